/*
 * Holds five artifacts of the runtime-hook bytecode path as one immutable value. The static
 * factory passes them straight to the private constructor, which rejects any null argument through
 * the contracts helper. The getters hand back the stored references unchanged.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Compact backend-facing handoff for the XL16u runtime-hook bytecode path.
 *
 * <p>
 * This type does not replace the focused results that it references; it only
 * bundles the bytecode boundary result, emission plan, prepared work,
 * emission result and instruction plan behind one backend-owner boundary.
 * </p>
 */
final class XL16URuntimeHookBytecodeBackendHandoff {

	/**
	 * All five fields are final and set once in the constructor, so a handoff never changes after
	 * it is built and is never partly filled.
	 */
	private final XL16URuntimeHookBytecodeBoundaryResult boundaryResult;
	private final XL16URuntimeHookBytecodeEmissionPlan emissionPlan;
	private final XL16URuntimeHookBytecodePreparedWork preparedWork;
	private final XL16URuntimeHookBytecodeEmissionResult emissionResult;
	private final XL16URuntimeHookInstructionPlan instructionPlan;

	/**
	 * This factory is the only way to build an instance. It does no checks of its own and relies
	 * on the constructor, so a null for any argument fails before a handoff exists.
	 */
	static XL16URuntimeHookBytecodeBackendHandoff of(
			XL16URuntimeHookBytecodeBoundaryResult boundaryResult,
			XL16URuntimeHookBytecodeEmissionPlan emissionPlan,
			XL16URuntimeHookBytecodePreparedWork preparedWork,
			XL16URuntimeHookBytecodeEmissionResult emissionResult,
			XL16URuntimeHookInstructionPlan instructionPlan) {
		return new XL16URuntimeHookBytecodeBackendHandoff(
			boundaryResult,
			emissionPlan,
			preparedWork,
			emissionResult,
			instructionPlan);
	}

	private XL16URuntimeHookBytecodeBackendHandoff(
			XL16URuntimeHookBytecodeBoundaryResult boundaryResult,
			XL16URuntimeHookBytecodeEmissionPlan emissionPlan,
			XL16URuntimeHookBytecodePreparedWork preparedWork,
			XL16URuntimeHookBytecodeEmissionResult emissionResult,
			XL16URuntimeHookInstructionPlan instructionPlan) {
		// The helper returns its argument, which is why each call can be assigned directly. The
		// checks run in parameter order, each labelled with its parameter's name.
		this.boundaryResult = XL16UContracts.requireNotNull(
			boundaryResult,
			"boundaryResult");
		this.emissionPlan = XL16UContracts.requireNotNull(
			emissionPlan,
			"emissionPlan");
		this.preparedWork = XL16UContracts.requireNotNull(
			preparedWork,
			"preparedWork");
		this.emissionResult = XL16UContracts.requireNotNull(
			emissionResult,
			"emissionResult");
		this.instructionPlan = XL16UContracts.requireNotNull(
			instructionPlan,
			"instructionPlan");
	}

	/**
	 * The constructor checks only for null. Whether the five values come from the same run is left
	 * to whoever calls the factory.
	 */
	public XL16URuntimeHookBytecodeBoundaryResult getBoundaryResult() {
		return boundaryResult;
	}

	public XL16URuntimeHookBytecodeEmissionPlan getEmissionPlan() {
		return emissionPlan;
	}

	public XL16URuntimeHookBytecodePreparedWork getPreparedWork() {
		return preparedWork;
	}

	public XL16URuntimeHookBytecodeEmissionResult getEmissionResult() {
		return emissionResult;
	}

	public XL16URuntimeHookInstructionPlan getInstructionPlan() {
		return instructionPlan;
	}
}
