/*
 * Holds the fixed sequence of runtime route stages for the commit-state-application-state route
 * and small static helpers for counting stages in any such list. Counts can filter by phase, by
 * stage-stack depth or by the deprecated flag. Separate helpers test and compare those counts. Two
 * more helpers map a readiness flag to a call-site path and back.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class XL16UBehaviorBackendRuntimeRouteRecords {
	/**
	 * The sixteen stages cover four phases at each depth from 2 to 5, in depth order. The last
	 * eight, at depths 4 and 5, are the deprecated stage-stack ones. The list is wrapped
	 * unmodifiable because the same instance is handed to every caller.
	 */
	private static final List<XL16UBehaviorBackendRuntimeRouteStage> COMMIT_STATE_APPLICATION_STATE_STAGES = Collections.unmodifiableList(Arrays.asList(
			XL16UBehaviorBackendRuntimeRouteStage.STATE_TAIL2_RUNTIME,
			XL16UBehaviorBackendRuntimeRouteStage.STATE_TAIL2_OUTPUT_RUNTIME,
			XL16UBehaviorBackendRuntimeRouteStage.STATE_TAIL2_HANDOFF_RUNTIME,
			XL16UBehaviorBackendRuntimeRouteStage.STATE_TAIL2_GUARDED_MUTATION_RUNTIME,
			XL16UBehaviorBackendRuntimeRouteStage.STATE_TAIL3_RUNTIME,
			XL16UBehaviorBackendRuntimeRouteStage.STATE_TAIL3_OUTPUT_RUNTIME,
			XL16UBehaviorBackendRuntimeRouteStage.STATE_TAIL3_HANDOFF_RUNTIME,
			XL16UBehaviorBackendRuntimeRouteStage.STATE_TAIL3_GUARDED_MUTATION_RUNTIME,
			XL16UBehaviorBackendRuntimeRouteStage.DEPRECATED_STAGE_STACK_LEVEL_4_RUNTIME,
			XL16UBehaviorBackendRuntimeRouteStage.DEPRECATED_STAGE_STACK_LEVEL_4_OUTPUT_RUNTIME,
			XL16UBehaviorBackendRuntimeRouteStage.DEPRECATED_STAGE_STACK_LEVEL_4_HANDOFF_RUNTIME,
			XL16UBehaviorBackendRuntimeRouteStage.DEPRECATED_STAGE_STACK_LEVEL_4_GUARDED_MUTATION_RUNTIME,
			XL16UBehaviorBackendRuntimeRouteStage.DEPRECATED_STAGE_STACK_LEVEL_5_RUNTIME,
			XL16UBehaviorBackendRuntimeRouteStage.DEPRECATED_STAGE_STACK_LEVEL_5_OUTPUT_RUNTIME,
			XL16UBehaviorBackendRuntimeRouteStage.DEPRECATED_STAGE_STACK_LEVEL_5_HANDOFF_RUNTIME,
			XL16UBehaviorBackendRuntimeRouteStage.DEPRECATED_STAGE_STACK_LEVEL_5_GUARDED_MUTATION_RUNTIME));

	/**
	 * Static helpers only; never instantiated.
	 */
	private XL16UBehaviorBackendRuntimeRouteRecords() {
	}

	static List<XL16UBehaviorBackendRuntimeRouteStage> commitStateApplicationStateStages() {
		return COMMIT_STATE_APPLICATION_STATE_STAGES;
	}

	/**
	 * Counts deprecated stages across all phases and depths; for the shared list the result is 8.
	 * A null list throws NullPointerException from the for-each loop.
	 */
	static int countDeprecatedStageStackStages(List<XL16UBehaviorBackendRuntimeRouteStage> stages) {
		int count = 0;
		for (XL16UBehaviorBackendRuntimeRouteStage stage : stages) {
			if (stage.isDeprecatedStageStack()) {
				++count;
			}
		}
		return count;
	}

	/**
	 * The phase is checked before the loop. For the shared list, each of the four phases yields 4.
	 */
	static int countStages(List<XL16UBehaviorBackendRuntimeRouteStage> stages, XL16UBehaviorBackendRuntimeRouteStage.Phase phase) {
		XL16UContracts.requireNotNull(phase, "phase");
		int count = 0;
		for (XL16UBehaviorBackendRuntimeRouteStage stage : stages) {
			if (stage.getPhase() == phase) {
				++count;
			}
		}
		return count;
	}

	/**
	 * Counts only stages that match the phase and also carry the deprecated flag. For the shared
	 * list, each phase yields 2, one at depth 4 and one at depth 5.
	 */
	static int countDeprecatedStageStackStages(List<XL16UBehaviorBackendRuntimeRouteStage> stages,
			XL16UBehaviorBackendRuntimeRouteStage.Phase phase) {
		XL16UContracts.requireNotNull(phase, "phase");
		int count = 0;
		for (XL16UBehaviorBackendRuntimeRouteStage stage : stages) {
			if (stage.getPhase() != phase) {
				continue;
			}
			if (stage.isDeprecatedStageStack()) {
				++count;
			}
		}
		return count;
	}

	/**
	 * Takes any int; for the shared list, depths 2 to 5 each give 4 and any other depth gives 0.
	 */
	static int countStagesAtDepth(List<XL16UBehaviorBackendRuntimeRouteStage> stages, int stageStackDepth) {
		int count = 0;
		for (XL16UBehaviorBackendRuntimeRouteStage stage : stages) {
			if (stage.getStageStackDepth() == stageStackDepth) {
				++count;
			}
		}
		return count;
	}

	/**
	 * For the shared list, depths 4 and 5 give 4 each, because every stage there is deprecated.
	 * Depths 2 and 3 give 0.
	 */
	static int countDeprecatedStageStackStagesAtDepth(List<XL16UBehaviorBackendRuntimeRouteStage> stages,
			int stageStackDepth) {
		int count = 0;
		for (XL16UBehaviorBackendRuntimeRouteStage stage : stages) {
			if (stage.getStageStackDepth() != stageStackDepth) {
				continue;
			}
			if (stage.isDeprecatedStageStack()) {
				++count;
			}
		}
		return count;
	}

	/**
	 * Zero and negative counts both give false.
	 */
	static boolean hasCount(int count) {
		return count > 0;
	}

	static boolean countsMatch(int left, int right) {
		return left == right;
	}

	/**
	 * Two comparisons are enough because equality is transitive: if first equals second and second
	 * equals third, all three match.
	 */
	static boolean countsMatch(int first, int second, int third) {
		return first == second && second == third;
	}

	/**
	 * A ready call site takes the AST-owned path; any other value falls back to the compatibility
	 * source.
	 */
	static XL16UBackendCallSitePath pathForReady(boolean ready) {
		return ready ? XL16UBackendCallSitePath.AST_OWNED : XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
	}

	/**
	 * True only for the fallback path, so applying this to pathForReady(ready) gives !ready.
	 */
	static boolean requiresCompatibilitySourceFallback(XL16UBackendCallSitePath path) {
		return path == XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
	}
}
