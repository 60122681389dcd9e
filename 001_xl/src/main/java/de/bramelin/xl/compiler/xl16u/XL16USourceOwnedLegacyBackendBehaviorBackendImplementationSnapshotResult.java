/*
 * Builds a snapshot of backend output records from a backend implementation result, with one
 * output per implementation, but only when that result reports it is ready for guarded legacy
 * backend implementation; otherwise every list stays empty. The constructor builds the full output
 * list first and then derives one sublist per operation (atom, return, assignment, increment,
 * variable definition) by keeping the outputs whose implementation appears in the matching
 * per-operation list of the result. All lists are unmodifiable and fixed at construction, while
 * the readiness checks compare their sizes against counts read from the wrapped result on each
 * call. Fallback is reported whenever the wrapped result asks for it or the output counts fail to
 * match.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult {

	/**
	 * Kept so that the readiness and fallback checks can compare this snapshot's counts against
	 * the result's own counts and flags.
	 */
	private final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult backendImplementationResult;
	/**
	 * Holds outputs in the order that getImplementations returned them; every per-operation list
	 * below is a subset of this list in the same order.
	 */
	private final List<BackendOutput> outputs;
	private final List<BackendOutput> atomOutputs;
	private final List<BackendOutput> returnOutputs;
	private final List<BackendOutput> assignmentOutputs;
	private final List<BackendOutput> incrementOutputs;
	private final List<BackendOutput> variableDefOutputs;

	static XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult fromBackendImplementationResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult backendImplementationResult)
	{
		return new XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult(backendImplementationResult);
	}

	private XL16USourceOwnedLegacyBackendBehaviorBackendImplementationSnapshotResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult backendImplementationResult)
	{
		// The argument is validated here, before the helper calls below read from it.
		this.backendImplementationResult = XL16UContracts.requireNotNull(backendImplementationResult, "backendImplementationResult");
		this.outputs = createOutputs(backendImplementationResult);
		// This must run after outputs is assigned, because selectOutputs only filters that list;
		// when outputs is empty, each sublist is empty too, even if the result lists
		// implementations for that operation.
		this.atomOutputs = selectOutputs(outputs, backendImplementationResult.getAtomImplementations());
		this.returnOutputs = selectOutputs(outputs, backendImplementationResult.getReturnImplementations());
		this.assignmentOutputs = selectOutputs(outputs, backendImplementationResult.getAssignmentImplementations());
		this.incrementOutputs = selectOutputs(outputs, backendImplementationResult.getIncrementImplementations());
		this.variableDefOutputs = selectOutputs(outputs, backendImplementationResult.getVariableDefImplementations());
	}

	private static List<BackendOutput> createOutputs(
		XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult backendImplementationResult)
	{
		ArrayList<BackendOutput> outputs = new ArrayList<>();
		// If the result is not ready, no outputs are built at all, so
		// producedOutputForEveryBackendImplementation can then hold only when the result's
		// implementation count is zero.
		if (backendImplementationResult.readyForGuardedLegacyBackendImplementation()) {
			for (XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult.BackendImplementation implementation
				: backendImplementationResult.getImplementations()) {
				outputs.add(BackendOutput.fromImplementation(implementation));
			}
		}
		// Wrapped as unmodifiable so that callers of the getters cannot alter the snapshot's
		// lists.
		return Collections.unmodifiableList(outputs);
	}

	private static List<BackendOutput> selectOutputs(List<BackendOutput> outputs,
		List<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult.BackendImplementation> selected)
	{
		// The set gives constant-time membership tests on average, using the implementations'
		// equals and hashCode; duplicates in selected collapse, and the result follows the order
		// of outputs, e.g. outputs [a, b, c] with selected [c, a] gives [a, c].
		Set<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult.BackendImplementation> selectedImplementations
			= new HashSet<>(selected);
		ArrayList<BackendOutput> filtered = new ArrayList<>();
		for (BackendOutput output : outputs) {
			if (selectedImplementations.contains(output.getImplementation())) {
				filtered.add(output);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult getBackendImplementationResult() {
		return backendImplementationResult;
	}

	public List<BackendOutput> getOutputs() {
		return outputs;
	}

	public List<BackendOutput> getAtomOutputs() {
		return atomOutputs;
	}

	public List<BackendOutput> getReturnOutputs() {
		return returnOutputs;
	}

	public List<BackendOutput> getAssignmentOutputs() {
		return assignmentOutputs;
	}

	public List<BackendOutput> getIncrementOutputs() {
		return incrementOutputs;
	}

	public List<BackendOutput> getVariableDefOutputs() {
		return variableDefOutputs;
	}

	/**
	 * Returns null instead of throwing when no outputs were built, for example when the result was
	 * not ready.
	 */
	public BackendOutput getFirstOutput() {
		return outputs.isEmpty() ? null : outputs.get(0);
	}

	public BackendOutput getFirstAssignmentOutput() {
		return assignmentOutputs.isEmpty() ? null : assignmentOutputs.get(0);
	}

	public BackendOutput getFirstAtomOutput() {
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
	 * Matches by identity against five operation constants; any other operation yields 0 rather
	 * than an error, so hasOutputs then returns false.
	 */
	public int getOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		operation = XL16UContracts.requireNotNull(operation, "operation");
		if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_ATOM) {
			return getAtomOutputCount();
		}
		if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_RETURN) {
			return getReturnOutputCount();
		}
		if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_ASSIGNMENT) {
			return getAssignmentOutputCount();
		}
		if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_INCREMENT) {
			return getIncrementOutputCount();
		}
		if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_VARIABLE_DEF) {
			return getVariableDefOutputCount();
		}
		return 0;
	}

	public boolean hasOutputs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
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
	 * Compares the size of the built list with the count the result reports; this is what detects
	 * a result whose implementation list and reported count disagree.
	 */
	public boolean producedOutputForEveryBackendImplementation() {
		return getOutputCount() == backendImplementationResult.getImplementationCount();
	}

	public boolean producedOutputForEveryBackendImplementation(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		operation = XL16UContracts.requireNotNull(operation, "operation");
		// Per-operation form, e.g. 3 assignment implementations reported by the result but only 2
		// matched assignment outputs gives false.
		return getOutputCount(operation) == backendImplementationResult.getImplementationCount(operation);
	}

	public boolean readyForGuardedLegacyBackendOutput() {
		return backendImplementationResult.readyForGuardedLegacyBackendImplementation()
			&& producedOutputForEveryBackendImplementation();
	}

	public boolean readyForGuardedLegacyBackendOutput(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		operation = XL16UContracts.requireNotNull(operation, "operation");
		// Overall readiness is checked first, so a matching count for one operation cannot pass on
		// its own when the snapshot as a whole is not ready.
		return readyForGuardedLegacyBackendOutput()
			&& producedOutputForEveryBackendImplementation(operation);
	}

	/**
	 * True when the result itself asks for fallback, and also whenever the overall readiness check
	 * above fails.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return backendImplementationResult.requiresCompatibilitySourceFallback()
			|| !readyForGuardedLegacyBackendOutput();
	}

	/**
	 * Read-only record for one implementation; apart from its id and mode, every accessor forwards
	 * to the wrapped implementation, so the values it reports are the implementation's.
	 */
	public static final class BackendOutput {

		private final String outputId;
		private final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult.BackendImplementation implementation;
		private final OutputMode outputMode;

		private static BackendOutput fromImplementation(
			XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult.BackendImplementation implementation)
		{
			return new BackendOutput(implementation);
		}

		private BackendOutput(
			XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult.BackendImplementation implementation)
		{
			this.implementation
				= XL16UContracts.requireNotNull(implementation, "implementation");
			this.outputMode
				= OutputMode.XL16U_GUARDED_LEGACY_BACKEND_STAGE_OUTPUT;
			// The id is the implementation id with a fixed suffix, e.g. "impl-7" becomes
			// "impl-7#output".
			this.outputId = implementation.getImplementationId() + "#output";
		}

		public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationResult.BackendImplementation getImplementation() {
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
		 * Returns true for every instance, whatever implementation it wraps.
		 */
		public boolean isGuardedLegacyBackendOutputRecord() {
			return true;
		}
	}

	enum OutputMode {
		XL16U_GUARDED_LEGACY_BACKEND_STAGE_OUTPUT
	}
}
