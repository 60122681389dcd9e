/*
 * Builds one output record per backend implementation of a guarded commit application
 * implementation result, but only when that result reports it is ready for backend implementation;
 * otherwise the snapshot holds no outputs. The full output list is split into five per-operation
 * lists by matching each output's implementation against the result's atom, return, assignment,
 * increment and variable definition implementation lists. The accessors read those lists. The
 * readiness and fallback checks compare their sizes with the implementation counts reported
 * upstream. All lists are fixed in the constructor, which is reached through
 * fromBackendImplementationResult.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Snapshot of the outputs produced from the guarded commit application backend implementations.
 */
final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult {
  /**
   * This is the only entry point. The private constructor builds every list at once, and nothing
   * recomputes them later.
   */
  static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult fromBackendImplementationResult(
      XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult backendImplementationResult) {
    return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult(
        backendImplementationResult);
  }

  /**
   * Kept so that readiness, implementation counts and the fallback flag can still be read from
   * upstream after construction.
   */
  private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult backendImplementationResult;
  /**
   * Holds one output per implementation, in upstream iteration order, or nothing when upstream was
   * not ready. Each per-operation list holds the same output objects as a subsequence of this one.
   */
  private final List<StateMutationCommitApplicationOutput> outputs;
  private final List<StateMutationCommitApplicationOutput> atomOutputs;
  private final List<StateMutationCommitApplicationOutput> returnOutputs;
  private final List<StateMutationCommitApplicationOutput> assignmentOutputs;
  private final List<StateMutationCommitApplicationOutput> incrementOutputs;
  private final List<StateMutationCommitApplicationOutput> variableDefOutputs;

  private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationSnapshotResult(
      XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult backendImplementationResult) {
    this.backendImplementationResult = XL16UContracts.requireNotNull(backendImplementationResult,
        "backendImplementationResult");
    // Built first because each selectOutputs call filters this list instead of making new outputs.
    this.outputs = createOutputs(backendImplementationResult);
    this.atomOutputs = selectOutputs(outputs, backendImplementationResult.getAtomImplementations());
    this.returnOutputs = selectOutputs(outputs, backendImplementationResult.getReturnImplementations());
    this.assignmentOutputs = selectOutputs(outputs,
        backendImplementationResult.getAssignmentImplementations());
    this.incrementOutputs = selectOutputs(outputs,
        backendImplementationResult.getIncrementImplementations());
    this.variableDefOutputs = selectOutputs(outputs,
        backendImplementationResult.getVariableDefImplementations());
  }

  private static List<StateMutationCommitApplicationOutput> createOutputs(
      XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult backendImplementationResult) {
    ArrayList<StateMutationCommitApplicationOutput> outputs = new ArrayList<StateMutationCommitApplicationOutput>();
    // Skipping the loop here leaves every list empty. All counts are then zero, every has accessor
    // is false and every first accessor returns null.
    if (backendImplementationResult.readyForGuardedLegacyBackendStateMutationCommitApplicationBackendImplementation()) {
      for (XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult.StateMutationCommitApplicationImplementation implementation : backendImplementationResult
          .getImplementations()) {
        outputs.add(StateMutationCommitApplicationOutput.fromImplementation(implementation));
      }
    }
    return Collections.unmodifiableList(outputs);
  }

  /**
   * Set membership uses the implementations' equals and hashCode, and the result keeps the order
   * of outputs, not of selectedUpstream. With outputs o1, o2 and o3 for implementations i1, i2 and
   * i3, and an upstream list of i2 and i2, the set holds i2 once and the result is just o2. An
   * implementation found in no per-operation list appears only in the full list.
   */
  private static List<StateMutationCommitApplicationOutput> selectOutputs(
      List<StateMutationCommitApplicationOutput> outputs, List<?> selectedUpstream) {
    Set<Object> selected = new HashSet<Object>();
    for (Object upstream : selectedUpstream) {
      selected.add(upstream);
    }
    ArrayList<StateMutationCommitApplicationOutput> filtered = new ArrayList<StateMutationCommitApplicationOutput>();
    for (StateMutationCommitApplicationOutput output : outputs) {
      if (selected.contains(output.getImplementation())) {
        filtered.add(output);
      }
    }
    return Collections.unmodifiableList(filtered);
  }

  public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult getBackendImplementationResult() {
    return backendImplementationResult;
  }

  public List<StateMutationCommitApplicationOutput> getOutputs() {
    return outputs;
  }

  public List<StateMutationCommitApplicationOutput> getAtomOutputs() {
    return atomOutputs;
  }

  public List<StateMutationCommitApplicationOutput> getReturnOutputs() {
    return returnOutputs;
  }

  public List<StateMutationCommitApplicationOutput> getAssignmentOutputs() {
    return assignmentOutputs;
  }

  public List<StateMutationCommitApplicationOutput> getIncrementOutputs() {
    return incrementOutputs;
  }

  public List<StateMutationCommitApplicationOutput> getVariableDefOutputs() {
    return variableDefOutputs;
  }

  /**
   * Returns null rather than throwing when no output exists.
   */
  public StateMutationCommitApplicationOutput getFirstOutput() {
    return outputs.isEmpty() ? null : outputs.get(0);
  }

  public StateMutationCommitApplicationOutput getFirstAssignmentOutput() {
    return assignmentOutputs.isEmpty() ? null : assignmentOutputs.get(0);
  }

  public StateMutationCommitApplicationOutput getFirstAtomOutput() {
    return atomOutputs.isEmpty() ? null : atomOutputs.get(0);
  }

  public int getOutputCount() {
    return outputs.size();
  }

  public int getAtomOutputCount() {
    return atomOutputs.size();
  }

  public int getReturnOutputCount() {
    return returnOutputs.size();
  }

  public int getAssignmentOutputCount() {
    return assignmentOutputs.size();
  }

  public int getIncrementOutputCount() {
    return incrementOutputs.size();
  }

  public int getVariableDefOutputCount() {
    return variableDefOutputs.size();
  }

  /**
   * Dispatches each of the five operations to its count after XL16UContracts.requireNotNull checks
   * the argument. A constant outside these five ends in the AssertionError.
   */
  public int getOutputCount(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    switch (XL16UContracts.requireNotNull(operation, "operation")) {
    case EMIT_ASSIGNMENT:
      return getAssignmentOutputCount();
    case EMIT_RETURN:
      return getReturnOutputCount();
    case EMIT_INCREMENT:
      return getIncrementOutputCount();
    case EMIT_VARIABLE_DEF:
      return getVariableDefOutputCount();
    case EMIT_ATOM:
      return getAtomOutputCount();
    default:
      throw new AssertionError("Unhandled operation " + operation);
    }
  }

  /**
   * True once at least one output of that operation exists.
   */
  public boolean hasOutputs(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return getOutputCount(operation) > 0;
  }

  public boolean hasOutputs() {
    return !outputs.isEmpty();
  }

  public boolean hasAtomOutputs() {
    return !atomOutputs.isEmpty();
  }

  public boolean hasReturnOutputs() {
    return !returnOutputs.isEmpty();
  }

  public boolean hasAssignmentOutputs() {
    return !assignmentOutputs.isEmpty();
  }

  public boolean hasIncrementOutputs() {
    return !incrementOutputs.isEmpty();
  }

  public boolean hasVariableDefOutputs() {
    return !variableDefOutputs.isEmpty();
  }

  /**
   * Matches the output count against the upstream implementation count. When upstream was not
   * ready and reports two implementations, this gives 0 against 2, so false. With zero
   * implementations it gives true, which is why readiness also checks upstream itself.
   */
  public boolean producedOutputForEveryBackendImplementation() {
    return getOutputCount() == backendImplementationResult.getImplementationCount();
  }

  public boolean producedOutputForEveryBackendImplementation(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return getOutputCount(operation) == backendImplementationResult.getImplementationCount(operation);
  }

  /**
   * Requires upstream readiness and full coverage together; if either fails,
   * requiresCompatibilitySourceFallback returns true.
   */
  public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationOutput() {
    return backendImplementationResult
        .readyForGuardedLegacyBackendStateMutationCommitApplicationBackendImplementation()
        && producedOutputForEveryBackendImplementation();
  }

  /**
   * Also requires that the given operation's output count equals its upstream implementation
   * count, on top of the overall check.
   */
  public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationOutput(
      XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
    return readyForGuardedLegacyBackendStateMutationCommitApplicationOutput()
        && producedOutputForEveryBackendImplementation(operation);
  }

  /**
   * True when upstream already asks for the fallback or when this snapshot is not ready for
   * output, so the fallback also covers gaps that only this snapshot detects.
   */
  public boolean requiresCompatibilitySourceFallback() {
    return backendImplementationResult.requiresCompatibilitySourceFallback()
        || !readyForGuardedLegacyBackendStateMutationCommitApplicationOutput();
  }

  /**
   * Output record for one implementation. Only its id and mode are stored, and every other
   * accessor reads the implementation on each call.
   */
  public static final class StateMutationCommitApplicationOutput {
    private static StateMutationCommitApplicationOutput fromImplementation(
        de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult.StateMutationCommitApplicationImplementation implementation) {
      return new StateMutationCommitApplicationOutput(implementation);
    }

    private final de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult.StateMutationCommitApplicationImplementation implementation;
    private final String outputId;
    private final OutputMode outputMode;

    private StateMutationCommitApplicationOutput(
        de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult.StateMutationCommitApplicationImplementation implementation) {
      this.implementation = XL16UContracts.requireNotNull(implementation,
          "implementation");
      this.outputMode = OutputMode.XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_OUTPUT;
      // Adds a fixed suffix to the implementation id, so an implementation id i1 becomes
      // i1#stateCommitStageOutput.
      this.outputId = implementation.getImplementationId() + "#stateCommitStageOutput";
    }

    public de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationImplementationResult.StateMutationCommitApplicationImplementation getImplementation() {
      return implementation;
    }

    public String getOutputId() {
      return outputId;
    }

    public OutputMode getOutputMode() {
      return outputMode;
    }

    public String getTargetBackendNodeKind() {
      return implementation.getTargetBackendNodeKind();
    }

    /**
     * The AST, token type, text, first child and child count all come from the implementation's
     * implementation-prefixed getters, exposed here under output-prefixed names.
     */
    public AST getOutputAst() {
      return implementation.getImplementationAst();
    }

    public int getOutputTokenType() {
      return implementation.getImplementationTokenType();
    }

    public String getOutputText() {
      return implementation.getImplementationText();
    }

    public AST getOutputFirstChild() {
      return implementation.getImplementationFirstChild();
    }

    public int getOutputChildCount() {
      return implementation.getImplementationChildCount();
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
      return implementation.getOperation();
    }

    public XL16UBackendMigrationSlice getSlice() {
      return implementation.getSlice();
    }

    /**
     * Returns true for every output, since outputs are only built by fromImplementation inside
     * createOutputs.
     */
    public boolean isGuardedStateMutationCommitApplicationOutputRecord() {
      return true;
    }
  }

  /**
   * Single mode value carried by every output.
   */
  public enum OutputMode {
    XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_OUTPUT
  }
}
