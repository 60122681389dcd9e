/*
 * Enumerates the sixteen runtime route stages. Each stage records a phase, a stage-stack depth
 * from 2 to 5, and whether it belongs to the deprecated stage stack. Each depth has exactly one
 * stage per phase. The deprecated flag is set exactly on the depth 4 and depth 5 stages.
 */
package de.bramelin.xl.compiler.xl16u;

enum XL16UBehaviorBackendRuntimeRouteStage {
	STATE_TAIL2_RUNTIME(Phase.STAGE, 2, false),
	STATE_TAIL2_OUTPUT_RUNTIME(Phase.OUTPUT, 2, false),
	STATE_TAIL2_HANDOFF_RUNTIME(Phase.HANDOFF, 2, false),
	STATE_TAIL2_GUARDED_MUTATION_RUNTIME(Phase.GUARDED_MUTATION, 2, false),
	STATE_TAIL3_RUNTIME(Phase.STAGE, 3, false),
	STATE_TAIL3_OUTPUT_RUNTIME(Phase.OUTPUT, 3, false),
	STATE_TAIL3_HANDOFF_RUNTIME(Phase.HANDOFF, 3, false),
	STATE_TAIL3_GUARDED_MUTATION_RUNTIME(Phase.GUARDED_MUTATION, 3, false),
	DEPRECATED_STAGE_STACK_LEVEL_4_RUNTIME(Phase.STAGE, 4, true),
	DEPRECATED_STAGE_STACK_LEVEL_4_OUTPUT_RUNTIME(Phase.OUTPUT, 4, true),
	DEPRECATED_STAGE_STACK_LEVEL_4_HANDOFF_RUNTIME(Phase.HANDOFF, 4, true),
	DEPRECATED_STAGE_STACK_LEVEL_4_GUARDED_MUTATION_RUNTIME(Phase.GUARDED_MUTATION, 4, true),
	DEPRECATED_STAGE_STACK_LEVEL_5_RUNTIME(Phase.STAGE, 5, true),
	DEPRECATED_STAGE_STACK_LEVEL_5_OUTPUT_RUNTIME(Phase.OUTPUT, 5, true),
	DEPRECATED_STAGE_STACK_LEVEL_5_HANDOFF_RUNTIME(Phase.HANDOFF, 5, true),
	DEPRECATED_STAGE_STACK_LEVEL_5_GUARDED_MUTATION_RUNTIME(Phase.GUARDED_MUTATION, 5, true);

	/**
	 * These four phases repeat in this order at every depth in the constants above.
	 */
	enum Phase {
		STAGE,
		OUTPUT,
		HANDOFF,
		GUARDED_MUTATION
	}

	private final Phase phase;
	/**
	 * Takes the values 2, 3, 4 or 5 across the constants. Depths 2 and 3 use the STATE_TAIL names,
	 * while depths 4 and 5 use the DEPRECATED_STAGE_STACK names.
	 */
	private final int stageStackDepth;
	private final boolean deprecatedStageStack;

	XL16UBehaviorBackendRuntimeRouteStage(Phase phase, int stageStackDepth, boolean deprecatedStageStack) {
		// The phase passes through XL16UContracts.requireNotNull, and the value it returns is the
		// one stored.
		this.phase = XL16UContracts.requireNotNull(phase, "phase");
		this.stageStackDepth = stageStackDepth;
		this.deprecatedStageStack = deprecatedStageStack;
	}

	Phase getPhase() {
		return phase;
	}

	int getStageStackDepth() {
		return stageStackDepth;
	}

	boolean isDeprecatedStageStack() {
		return deprecatedStageStack;
	}

	/**
	 * Returns true for every constant, with no per-stage field behind it.
	 */
	boolean isRuntime() {
		return true;
	}
}
