/*
 * Turns each generated output of an AST-owned code generation result into one backend artifact,
 * sorts the artifacts into three kinds, and exposes them through several read-only lookup views.
 * The static factory hands the upstream result to the private constructor. The constructor builds
 * the artifact list in upstream order, splits it by kind, builds indexes by slice, action kind,
 * runtime operation, semantic result kind, code generation operation and artifact kind, and then
 * derives one blocked flag. Execution state, blockers and scheduling questions are not stored but
 * forwarded to the upstream result on each call. A finished result can create the emission
 * boundary result for the next stage.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.AstOwnedGeneratedOutput;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.ExecutionBlocker;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.ExecutionState;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.Slice;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeActionConsumerResult.ActionKind;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeBehaviorResult.RuntimeOperation;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Instances come only from the static factory, because the constructor is private, and every field
 * is final and set once during construction.
 */
final class XL16UBackendRuntimeAstOwnedBackendArtifactResult {

  /**
   * The three kinds pair one to one with the three code generation operations, in the same order
   * used by mapArtifactKind and by the by-operation index.
   */
  public enum ArtifactKind {
    SEMANTIC_AST_BACKEND_ARTIFACT,
    SEMANTIC_EFFECT_BACKEND_ARTIFACT,
    COMMIT_TAIL_BACKEND_ARTIFACT
  }

  /**
   * Kept for the delegating getters and for the materialization count check.
   */
  private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult codeGenerationOutputResult;
  /**
   * Holds one artifact per upstream generated output, in upstream iteration order. The three
   * per-kind lists below are subsets of this list and together cover it, because every artifact
   * gets exactly one kind or construction fails.
   */
  private final List<AstOwnedBackendArtifact> backendArtifacts;
  private final List<AstOwnedBackendArtifact> semanticAstArtifacts;
  private final List<AstOwnedBackendArtifact> semanticEffectArtifacts;
  private final List<AstOwnedBackendArtifact> commitTailArtifacts;
  /**
   * Built by a shared lookup helper from the full artifact list, keyed on each artifact's slice.
   */
  private final Map<Slice, AstOwnedBackendArtifact> backendArtifactsBySlice;
  private final Map<ActionKind, List<AstOwnedBackendArtifact>> backendArtifactsByActionKind;
  private final Map<RuntimeOperation, List<AstOwnedBackendArtifact>> backendArtifactsByOperation;
  private final Map<RuntimeSemanticResultKind, List<AstOwnedBackendArtifact>>
      backendArtifactsBySemanticKind;
  private final Map<CodeGenerationOperation, List<AstOwnedBackendArtifact>>
      backendArtifactsByCodeGenerationOperation;
  /**
   * Holds the same list instances as the per-kind fields, so a lookup by kind returns the same
   * unmodifiable list that the dedicated getter returns.
   */
  private final Map<ArtifactKind, List<AstOwnedBackendArtifact>> backendArtifactsByArtifactKind;
  /**
   * Set to the artifact list size and compared against the upstream count by
   * materializedEveryAstOwnedGeneratedOutput.
   */
  private final int consumedGeneratedOutputCount;
  /**
   * True when the upstream result blocks generated output or any artifact is not ready; the ready
   * and blocks methods read it as exact opposites.
   */
  private final boolean backendArtifactBlocked;

  static XL16UBackendRuntimeAstOwnedBackendArtifactResult fromCodeGenerationOutputResult(
      XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult codeGenerationOutputResult) {
    return new XL16UBackendRuntimeAstOwnedBackendArtifactResult(codeGenerationOutputResult);
  }

  private XL16UBackendRuntimeAstOwnedBackendArtifactResult(
      XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult codeGenerationOutputResult) {
    // The null check comes first because every later step reads from this argument.
    this.codeGenerationOutputResult =
        XL16UContracts.requireNotNull(codeGenerationOutputResult, "codeGenerationOutputResult");
    // Must be assigned before the filters and indexes below, which all read this field. It is
    // wrapped so that callers of the getters cannot add or remove artifacts.
    this.backendArtifacts =
        Collections.unmodifiableList(createBackendArtifacts(codeGenerationOutputResult));
    // Each filter pass keeps upstream order. For outputs with the operations AST, effect, AST,
    // this list holds the first and third artifacts, in that order.
    this.semanticAstArtifacts =
        Collections.unmodifiableList(
            filterByArtifactKind(
                backendArtifacts, ArtifactKind.SEMANTIC_AST_BACKEND_ARTIFACT));
    this.semanticEffectArtifacts =
        Collections.unmodifiableList(
            filterByArtifactKind(
                backendArtifacts, ArtifactKind.SEMANTIC_EFFECT_BACKEND_ARTIFACT));
    this.commitTailArtifacts =
        Collections.unmodifiableList(
            filterByArtifactKind(
                backendArtifacts, ArtifactKind.COMMIT_TAIL_BACKEND_ARTIFACT));
    // The anonymous function tells the helper how to read the slice key from an artifact.
    this.backendArtifactsBySlice =
        XL16URuntimeSemanticLookupIndex.bySlice(
            backendArtifacts, new Function<AstOwnedBackendArtifact, Slice>() {
              @Override
              public Slice apply(AstOwnedBackendArtifact artifact) {
                return artifact.getSlice();
              }
            });
    // These three indexes are built from the per-kind lists rather than the full list, so those
    // lists must already be assigned here.
    this.backendArtifactsByActionKind =
        XL16URuntimeSemanticLookupIndex.byActionKind(
            semanticAstArtifacts, semanticEffectArtifacts, commitTailArtifacts);
    this.backendArtifactsByOperation =
        XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
            semanticAstArtifacts, semanticEffectArtifacts, commitTailArtifacts);
    this.backendArtifactsBySemanticKind =
        XL16URuntimeSemanticLookupIndex.bySemanticKind(
            semanticAstArtifacts, semanticEffectArtifacts, commitTailArtifacts);
    // Built in this class: each code generation operation maps to the list of the artifact kind it
    // produces.
    this.backendArtifactsByCodeGenerationOperation =
        createBackendArtifactsByCodeGenerationOperation(
            semanticAstArtifacts, semanticEffectArtifacts, commitTailArtifacts);
    this.backendArtifactsByArtifactKind =
        createBackendArtifactsByKind(
            semanticAstArtifacts, semanticEffectArtifacts, commitTailArtifacts);
    // createBackendArtifacts adds one artifact per generated output, so this equals the number of
    // outputs actually iterated.
    this.consumedGeneratedOutputCount = backendArtifacts.size();
    // An empty artifact list counts as ready, so with no outputs the flag depends only on the
    // upstream result. With two artifacts where the second is not ready, the flag is true even if
    // the upstream result does not block.
    this.backendArtifactBlocked =
        codeGenerationOutputResult.blocksAstOwnedGeneratedOutput()
            || !readyForBackendArtifacts(backendArtifacts);
  }

  /**
   * Presizes the list with the upstream count, then converts the outputs in iteration order. An
   * output whose operation has no artifact kind stops construction with an AssertionError.
   */
  private static List<AstOwnedBackendArtifact> createBackendArtifacts(
      XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult codeGenerationOutputResult) {
    ArrayList<AstOwnedBackendArtifact> artifacts =
        new ArrayList<AstOwnedBackendArtifact>(
            codeGenerationOutputResult.getGeneratedOutputCount());
    for (AstOwnedGeneratedOutput generatedOutput :
        codeGenerationOutputResult.getGeneratedOutputs()) {
      artifacts.add(
          AstOwnedBackendArtifact.fromGeneratedOutput(codeGenerationOutputResult, generatedOutput));
    }
    return artifacts;
  }

  /**
   * Linear scan that compares enum constants by identity. It returns a new mutable list, which the
   * constructor then wraps.
   */
  private static List<AstOwnedBackendArtifact> filterByArtifactKind(
      List<AstOwnedBackendArtifact> artifacts, ArtifactKind artifactKind) {
    ArrayList<AstOwnedBackendArtifact> filtered = new ArrayList<AstOwnedBackendArtifact>();
    for (AstOwnedBackendArtifact artifact : artifacts) {
      if (artifact.getArtifactKind() == artifactKind) {
        filtered.add(artifact);
      }
    }
    return filtered;
  }

  /**
   * Only the three operations named below get an entry, and each entry points at the same list
   * instance that the matching artifact kind uses.
   */
  private static Map<CodeGenerationOperation, List<AstOwnedBackendArtifact>>
      createBackendArtifactsByCodeGenerationOperation(
          List<AstOwnedBackendArtifact> semanticAstArtifacts,
          List<AstOwnedBackendArtifact> semanticEffectArtifacts,
          List<AstOwnedBackendArtifact> commitTailArtifacts) {
    EnumMap<CodeGenerationOperation, List<AstOwnedBackendArtifact>> indexed =
        new EnumMap<CodeGenerationOperation, List<AstOwnedBackendArtifact>>(
            CodeGenerationOperation.class);
    indexed.put(
        CodeGenerationOperation.EMIT_SEMANTIC_AST_PAYLOAD,
        semanticAstArtifacts);
    indexed.put(
        CodeGenerationOperation.APPLY_SEMANTIC_EFFECT_PUBLICATION,
        semanticEffectArtifacts);
    indexed.put(
        CodeGenerationOperation.APPLY_COMMIT_TAIL_PUBLICATION,
        commitTailArtifacts);
    // The lists inside this map are already unmodifiable views from the constructor, so neither
    // the map nor its values can be changed through it.
    return Collections.unmodifiableMap(indexed);
  }

  /**
   * Built the same way as the operation index, but keyed by artifact kind, with one entry for each
   * of the three kinds.
   */
  private static Map<ArtifactKind, List<AstOwnedBackendArtifact>> createBackendArtifactsByKind(
      List<AstOwnedBackendArtifact> semanticAstArtifacts,
      List<AstOwnedBackendArtifact> semanticEffectArtifacts,
      List<AstOwnedBackendArtifact> commitTailArtifacts) {
    EnumMap<ArtifactKind, List<AstOwnedBackendArtifact>> indexed =
        new EnumMap<ArtifactKind, List<AstOwnedBackendArtifact>>(ArtifactKind.class);
    indexed.put(ArtifactKind.SEMANTIC_AST_BACKEND_ARTIFACT, semanticAstArtifacts);
    indexed.put(ArtifactKind.SEMANTIC_EFFECT_BACKEND_ARTIFACT, semanticEffectArtifacts);
    indexed.put(ArtifactKind.COMMIT_TAIL_BACKEND_ARTIFACT, commitTailArtifacts);
    return Collections.unmodifiableMap(indexed);
  }

  /**
   * Stops at the first artifact that is not ready. It returns true for an empty list.
   */
  private static boolean readyForBackendArtifacts(List<AstOwnedBackendArtifact> artifacts) {
    for (AstOwnedBackendArtifact artifact : artifacts) {
      if (!artifact.readyForAstOwnedBackendArtifact()) {
        return false;
      }
    }
    return true;
  }

  public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult getCodeGenerationOutputResult() {
    return codeGenerationOutputResult;
  }

  public List<AstOwnedBackendArtifact> getBackendArtifacts() {
    return backendArtifacts;
  }

  public List<AstOwnedBackendArtifact> getSemanticAstArtifacts() {
    return semanticAstArtifacts;
  }

  public List<AstOwnedBackendArtifact> getSemanticEffectArtifacts() {
    return semanticEffectArtifacts;
  }

  public List<AstOwnedBackendArtifact> getCommitTailArtifacts() {
    return commitTailArtifacts;
  }

  /**
   * Returns whatever the slice map built by the lookup helper holds for this key.
   */
  public AstOwnedBackendArtifact getBackendArtifact(Slice slice) {
    return backendArtifactsBySlice.get(slice);
  }

  /**
   * The overloads choose the index by parameter type, so passing an enum constant selects the
   * matching map without a cast.
   */
  public List<AstOwnedBackendArtifact> getBackendArtifacts(ActionKind actionKind) {
    return backendArtifactsByActionKind.get(actionKind);
  }

  public List<AstOwnedBackendArtifact> getBackendArtifacts(RuntimeOperation operation) {
    return backendArtifactsByOperation.get(operation);
  }

  public List<AstOwnedBackendArtifact> getBackendArtifacts(RuntimeSemanticResultKind semanticKind) {
    return backendArtifactsBySemanticKind.get(semanticKind);
  }

  public List<AstOwnedBackendArtifact> getBackendArtifacts(
      CodeGenerationOperation operation) {
    return backendArtifactsByCodeGenerationOperation.get(operation);
  }

  public List<AstOwnedBackendArtifact> getBackendArtifacts(ArtifactKind artifactKind) {
    return backendArtifactsByArtifactKind.get(artifactKind);
  }

  /**
   * The count and presence overloads below call the list lookup for the same key and read its size
   * or emptiness.
   */
  public int getBackendArtifactCount(ActionKind actionKind) {
    return getBackendArtifacts(actionKind).size();
  }

  public int getBackendArtifactCount(RuntimeOperation operation) {
    return getBackendArtifacts(operation).size();
  }

  public int getBackendArtifactCount(RuntimeSemanticResultKind semanticKind) {
    return getBackendArtifacts(semanticKind).size();
  }

  public int getBackendArtifactCount(CodeGenerationOperation operation) {
    return getBackendArtifacts(operation).size();
  }

  public int getBackendArtifactCount(ArtifactKind artifactKind) {
    return getBackendArtifacts(artifactKind).size();
  }

  public boolean hasBackendArtifacts(ActionKind actionKind) {
    return !getBackendArtifacts(actionKind).isEmpty();
  }

  public boolean hasBackendArtifacts(RuntimeOperation operation) {
    return !getBackendArtifacts(operation).isEmpty();
  }

  public boolean hasBackendArtifacts(RuntimeSemanticResultKind semanticKind) {
    return !getBackendArtifacts(semanticKind).isEmpty();
  }

  public boolean hasBackendArtifacts(CodeGenerationOperation operation) {
    return !getBackendArtifacts(operation).isEmpty();
  }

  public boolean hasBackendArtifacts(ArtifactKind artifactKind) {
    return !getBackendArtifacts(artifactKind).isEmpty();
  }

  /**
   * Equals the sum of the three per-kind counts, since every artifact falls into exactly one kind.
   */
  public int getBackendArtifactCount() {
    return backendArtifacts.size();
  }

  public boolean hasBackendArtifacts() {
    return !backendArtifacts.isEmpty();
  }

  public int getConsumedGeneratedOutputCount() {
    return consumedGeneratedOutputCount;
  }

  public boolean hasConsumedGeneratedOutputs() {
    return consumedGeneratedOutputCount > 0;
  }

  public int getSemanticAstArtifactCount() {
    return semanticAstArtifacts.size();
  }

  public boolean hasSemanticAstArtifacts() {
    return !semanticAstArtifacts.isEmpty();
  }

  public int getSemanticEffectArtifactCount() {
    return semanticEffectArtifacts.size();
  }

  public boolean hasSemanticEffectArtifacts() {
    return !semanticEffectArtifacts.isEmpty();
  }

  public int getCommitTailArtifactCount() {
    return commitTailArtifacts.size();
  }

  public boolean hasCommitTailArtifacts() {
    return !commitTailArtifacts.isEmpty();
  }

  /**
   * True when the number of artifacts built matches the count the upstream result reports, for
   * example three outputs iterated and a reported count of three.
   */
  public boolean materializedEveryAstOwnedGeneratedOutput() {
    return getConsumedGeneratedOutputCount()
        == codeGenerationOutputResult.getGeneratedOutputCount();
  }

  /**
   * This and the following execution queries hold no state of their own and forward each call to
   * the upstream result.
   */
  public ExecutionState getExecutionState() {
    return codeGenerationOutputResult.getExecutionState();
  }

  public List<ExecutionBlocker> getExecutionBlockers() {
    return codeGenerationOutputResult.getExecutionBlockers();
  }

  public int getExecutionBlockerCount() {
    return codeGenerationOutputResult.getExecutionBlockerCount();
  }

  public boolean scheduledForAstOwnedBackendExecution() {
    return codeGenerationOutputResult.scheduledForAstOwnedBackendExecution();
  }

  public boolean waitingForBackendExecutionReadiness() {
    return codeGenerationOutputResult.waitingForBackendExecutionReadiness();
  }

  /**
   * Reads the flag computed once in the constructor, so later answers from the upstream result do
   * not change it.
   */
  public boolean readyForAstOwnedBackendArtifact() {
    return !backendArtifactBlocked;
  }

  public boolean blocksAstOwnedBackendArtifact() {
    return backendArtifactBlocked;
  }

  public boolean compactCommitAppStateTailClosed() {
    return codeGenerationOutputResult.compactCommitAppStateTailClosed();
  }

  /**
   * Returns null instead of throwing when no generated outputs were converted.
   */
  public AstOwnedBackendArtifact getFirstBackendArtifact() {
    return backendArtifacts.isEmpty() ? null : backendArtifacts.get(0);
  }

  /**
   * Passes this fully constructed result to the next stage's factory.
   */
  public XL16UBackendRuntimeAstOwnedEmissionBoundaryResult createAstOwnedEmissionBoundaryResult() {
    return XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.fromBackendArtifactResult(this);
  }

  /**
   * Backend view of one generated output. It keeps the output, its derived kind, an identifier, a
   * boundary descriptor, the runtime hook kind, a copy of the semantic AST children and a
   * readiness flag.
   */
  public static final class AstOwnedBackendArtifact {
    private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.AstOwnedGeneratedOutput
        generatedOutput;
    private final ArtifactKind artifactKind;
    private final String backendArtifactId;
    private final String bytecodeBoundaryDescriptor;
    private final RuntimeHookKind runtimeHookKind;
    private final List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild>
        semanticAstChildren;
    /**
     * Combines the output's own readiness with the readiness of the whole upstream result.
     */
    private final boolean ready;

    static AstOwnedBackendArtifact fromGeneratedOutput(
        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult codeGenerationOutputResult,
        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.AstOwnedGeneratedOutput
            generatedOutput) {
      return new AstOwnedBackendArtifact(codeGenerationOutputResult, generatedOutput);
    }

    private AstOwnedBackendArtifact(
        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult codeGenerationOutputResult,
        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.AstOwnedGeneratedOutput
            generatedOutput) {
      // The upstream result is checked for null but not stored; it is read only for the readiness
      // flag below.
      XL16UContracts.requireNotNull(codeGenerationOutputResult, "codeGenerationOutputResult");
      this.generatedOutput = XL16UContracts.requireNotNull(generatedOutput, "generatedOutput");
      // Assigned before the descriptor is built, because createBytecodeBoundaryDescriptor reads
      // this field and would fail on a null kind.
      this.artifactKind = mapArtifactKind(generatedOutput);
      // Appends a fixed suffix to the upstream id, so an output with id "a1" yields
      // "a1#ast-owned-backend-artifact".
      this.backendArtifactId = generatedOutput.getGeneratedOutputId() + "#ast-owned-backend-artifact";
      // The children are copied into a new list before wrapping, so later changes to the list
      // returned by the generated output do not appear in this artifact.
      this.semanticAstChildren =
          Collections.unmodifiableList(
              new ArrayList<XL16USemanticAstBackendConsumptionResult.SemanticAstChild>(
                  generatedOutput.getSemanticAstChildren()));
      this.runtimeHookKind = generatedOutput.getRuntimeHookKind();
      // Depends on artifactKind and generatedOutput, which are both assigned above.
      this.bytecodeBoundaryDescriptor = createBytecodeBoundaryDescriptor();
      // If the upstream result is not ready, no artifact is ready, and that makes the whole result
      // blocked.
      this.ready =
          generatedOutput.readyForAstOwnedGeneratedOutput()
              && codeGenerationOutputResult.readyForAstOwnedGeneratedOutput();
    }

    /**
     * Gives each code generation operation the artifact kind with the same meaning.
     */
    private static ArtifactKind mapArtifactKind(
        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.AstOwnedGeneratedOutput
            generatedOutput) {
      switch (generatedOutput.getCodeGenerationOperation()) {
        case EMIT_SEMANTIC_AST_PAYLOAD:
          return ArtifactKind.SEMANTIC_AST_BACKEND_ARTIFACT;

        case APPLY_SEMANTIC_EFFECT_PUBLICATION:
          return ArtifactKind.SEMANTIC_EFFECT_BACKEND_ARTIFACT;

        case APPLY_COMMIT_TAIL_PUBLICATION:
          return ArtifactKind.COMMIT_TAIL_BACKEND_ARTIFACT;

        // Any other operation constant makes construction of the artifact fail, and with it
        // construction of the whole result.
        default:
          throw new AssertionError(generatedOutput.getCodeGenerationOperation());
      }
    }

    /**
     * Builds the kind name, a colon, then the payload descriptor. A commit tail output with
     * payload descriptor "p" gives "COMMIT_TAIL_BACKEND_ARTIFACT:p".
     */
    private String createBytecodeBoundaryDescriptor() {
      return artifactKind.name()
          + ":"
          + generatedOutput.getGeneratedPayloadDescriptor();
    }

    public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.AstOwnedGeneratedOutput
        getGeneratedOutput() {
      return generatedOutput;
    }

    public ArtifactKind getArtifactKind() {
      return artifactKind;
    }

    public String getBackendArtifactId() {
      return backendArtifactId;
    }

    public String getBytecodeBoundaryDescriptor() {
      return bytecodeBoundaryDescriptor;
    }

    /**
     * Read from the generated output on each call, unlike the stored boundary descriptor that
     * embeds it.
     */
    public String getGeneratedPayloadDescriptor() {
      return generatedOutput.getGeneratedPayloadDescriptor();
    }

    public RuntimeHookKind getRuntimeHookKind() {
      return runtimeHookKind;
    }

    /**
     * Forwarded to the generated output rather than derived from the stored hook kind.
     */
    public boolean requiresRuntimeHook() {
      return generatedOutput.requiresRuntimeHook();
    }

    public CodeGenerationOperation getCodeGenerationOperation() {
      return generatedOutput.getCodeGenerationOperation();
    }

    public RuntimeSemanticResultKind getSemanticResultKind() {
      return generatedOutput.getSemanticResultKind();
    }

    public Slice getSlice() {
      return generatedOutput.getSlice();
    }

    public ActionKind getActionKind() {
      return generatedOutput.getActionKind();
    }

    public RuntimeOperation getRuntimeOperation() {
      return generatedOutput.getRuntimeOperation();
    }

    public int getWorkItemCount() {
      return generatedOutput.getWorkItemCount();
    }

    public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getSemanticAstChildren() {
      return semanticAstChildren;
    }

    public int getSemanticAstChildCount() {
      return semanticAstChildren.size();
    }

    /**
     * Returns null when the copied child list is empty.
     */
    public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstSemanticAstChild() {
      return semanticAstChildren.isEmpty() ? null : semanticAstChildren.get(0);
    }

    public boolean hasSemanticAstChildren() {
      return !semanticAstChildren.isEmpty();
    }

    public boolean readyForAstOwnedBackendArtifact() {
      return ready;
    }
  }
}
