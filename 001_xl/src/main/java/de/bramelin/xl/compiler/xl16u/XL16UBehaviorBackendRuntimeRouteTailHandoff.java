/*
 * Bundles sixteen route results into one immutable handoff: four per tail level from 2 to 5,
 * namely stage, output, handoff and guarded mutation. The static factory forwards to a private
 * constructor, which passes every argument through XL16UContracts.requireNotNull under its own
 * parameter name. Besides the per-route getters, two shortcut getters expose the first route in
 * that order (level 2 stage) as the entry and the last (level 5 guarded mutation) as the terminal.
 * The stage list is not built from the routes. The constructor takes it from
 * XL16UBehaviorBackendRuntimeRouteRecords.commitStateApplicationStateStages(), and every counting
 * method delegates to that records class with this list, so the counts describe that stage list
 * rather than which routes were passed in.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

/**
 * The class is final and its constructor is private, so instances come only from of(...), and
 * because every field is final a handoff never changes its routes after construction.
 */
final class XL16UBehaviorBackendRuntimeRouteTailHandoff {

	/**
	 * This is the level 2 group. Each level repeats the same four kinds in the same order, and the
	 * fields, factory, constructor and getters all follow that order, so a new kind has to be
	 * added at every level in each of those places.
	 */
	private final XL16UBehaviorBackendCommitStateApplicationStateTail2RuntimeRouteResult level2StageRoute;
	private final XL16UBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRouteResult level2OutputRoute;
	private final XL16UBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRouteResult level2HandoffRoute;
	private final XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult level2GuardedMutationRoute;
	/**
	 * The level 3 group holds the same four kinds as level 2, in the same order.
	 */
	private final XL16UBehaviorBackendCommitStateApplicationStateTail3RuntimeRouteResult level3StageRoute;
	private final XL16UBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRouteResult level3OutputRoute;
	private final XL16UBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRouteResult level3HandoffRoute;
	private final XL16UBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRouteResult level3GuardedMutationRoute;
	private final XL16UBehaviorBackendCommitStateApplicationStateTail4RuntimeRouteResult level4StageRoute;
	private final XL16UBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRouteResult level4OutputRoute;
	private final XL16UBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRouteResult level4HandoffRoute;
	private final XL16UBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRouteResult level4GuardedMutationRoute;
	private final XL16UBehaviorBackendCommitStateApplicationStateTail5RuntimeRouteResult level5StageRoute;
	private final XL16UBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRouteResult level5OutputRoute;
	private final XL16UBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRouteResult level5HandoffRoute;
	private final XL16UBehaviorBackendCommitStateApplicationStateTail5GuardedMutationRuntimeRouteResult level5GuardedMutationRoute;

	/**
	 * The stage list is assigned from the records class rather than from any argument, and its
	 * size is what getRouteResultCount reports, which need not be sixteen.
	 */
	private final List<XL16UBehaviorBackendRuntimeRouteStage> stages;

	/**
	 * Takes the sixteen routes positionally in level order; every parameter has a distinct type,
	 * so passing two routes of different kinds or levels in swapped positions fails to compile
	 * instead of silently storing them in the wrong fields.
	 */
	static XL16UBehaviorBackendRuntimeRouteTailHandoff of(
			XL16UBehaviorBackendCommitStateApplicationStateTail2RuntimeRouteResult level2StageRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRouteResult level2OutputRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRouteResult level2HandoffRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult level2GuardedMutationRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail3RuntimeRouteResult level3StageRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRouteResult level3OutputRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRouteResult level3HandoffRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRouteResult level3GuardedMutationRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail4RuntimeRouteResult level4StageRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRouteResult level4OutputRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRouteResult level4HandoffRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRouteResult level4GuardedMutationRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail5RuntimeRouteResult level5StageRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRouteResult level5OutputRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRouteResult level5HandoffRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail5GuardedMutationRuntimeRouteResult level5GuardedMutationRoute) {
		return new XL16UBehaviorBackendRuntimeRouteTailHandoff(
				level2StageRoute,
				level2OutputRoute,
				level2HandoffRoute,
				level2GuardedMutationRoute,
				level3StageRoute,
				level3OutputRoute,
				level3HandoffRoute,
				level3GuardedMutationRoute,
				level4StageRoute,
				level4OutputRoute,
				level4HandoffRoute,
				level4GuardedMutationRoute,
				level5StageRoute,
				level5OutputRoute,
				level5HandoffRoute,
				level5GuardedMutationRoute);
	}

	private XL16UBehaviorBackendRuntimeRouteTailHandoff(
			XL16UBehaviorBackendCommitStateApplicationStateTail2RuntimeRouteResult level2StageRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRouteResult level2OutputRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRouteResult level2HandoffRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult level2GuardedMutationRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail3RuntimeRouteResult level3StageRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRouteResult level3OutputRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRouteResult level3HandoffRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRouteResult level3GuardedMutationRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail4RuntimeRouteResult level4StageRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRouteResult level4OutputRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRouteResult level4HandoffRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRouteResult level4GuardedMutationRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail5RuntimeRouteResult level5StageRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRouteResult level5OutputRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRouteResult level5HandoffRoute,
			XL16UBehaviorBackendCommitStateApplicationStateTail5GuardedMutationRuntimeRouteResult level5GuardedMutationRoute) {
		// Each route is checked and stored in parameter order, with the parameter name passed as
		// the label to requireNotNull.
		this.level2StageRoute =
				XL16UContracts.requireNotNull(level2StageRoute, "level2StageRoute");
		this.level2OutputRoute =
				XL16UContracts.requireNotNull(level2OutputRoute, "level2OutputRoute");
		this.level2HandoffRoute =
				XL16UContracts.requireNotNull(level2HandoffRoute, "level2HandoffRoute");
		this.level2GuardedMutationRoute =
				XL16UContracts.requireNotNull(
						level2GuardedMutationRoute, "level2GuardedMutationRoute");
		this.level3StageRoute =
				XL16UContracts.requireNotNull(level3StageRoute, "level3StageRoute");
		this.level3OutputRoute =
				XL16UContracts.requireNotNull(level3OutputRoute, "level3OutputRoute");
		this.level3HandoffRoute =
				XL16UContracts.requireNotNull(level3HandoffRoute, "level3HandoffRoute");
		this.level3GuardedMutationRoute =
				XL16UContracts.requireNotNull(
						level3GuardedMutationRoute, "level3GuardedMutationRoute");
		this.level4StageRoute =
				XL16UContracts.requireNotNull(level4StageRoute, "level4StageRoute");
		this.level4OutputRoute =
				XL16UContracts.requireNotNull(level4OutputRoute, "level4OutputRoute");
		this.level4HandoffRoute =
				XL16UContracts.requireNotNull(level4HandoffRoute, "level4HandoffRoute");
		this.level4GuardedMutationRoute =
				XL16UContracts.requireNotNull(
						level4GuardedMutationRoute, "level4GuardedMutationRoute");
		this.level5StageRoute =
				XL16UContracts.requireNotNull(level5StageRoute, "level5StageRoute");
		this.level5OutputRoute =
				XL16UContracts.requireNotNull(level5OutputRoute, "level5OutputRoute");
		this.level5HandoffRoute =
				XL16UContracts.requireNotNull(level5HandoffRoute, "level5HandoffRoute");
		this.level5GuardedMutationRoute =
				XL16UContracts.requireNotNull(
						level5GuardedMutationRoute, "level5GuardedMutationRoute");
		// Assigned last; the call takes no arguments, so the list is the same kind of result for
		// every instance and does not depend on the routes checked above.
		this.stages = XL16UBehaviorBackendRuntimeRouteRecords.commitStateApplicationStateStages();
	}

	/**
	 * The entry of the tail is the same object getLevel2StageRoute returns, because the level 2
	 * stage route is the first route in level order.
	 */
	XL16UBehaviorBackendCommitStateApplicationStateTail2RuntimeRouteResult getEntryRoute() {
		return level2StageRoute;
	}

	/**
	 * The terminal of the tail is the same object getLevel5GuardedMutationRoute returns, the last
	 * route in level order.
	 */
	XL16UBehaviorBackendCommitStateApplicationStateTail5GuardedMutationRuntimeRouteResult getTerminalRoute() {
		return level5GuardedMutationRoute;
	}

	/**
	 * The per-route getters return the stored references unchanged, in the same level and kind
	 * order as the fields.
	 */
	XL16UBehaviorBackendCommitStateApplicationStateTail2RuntimeRouteResult getLevel2StageRoute() {
		return level2StageRoute;
	}

	XL16UBehaviorBackendCommitStateApplicationStateTail2OutputRuntimeRouteResult getLevel2OutputRoute() {
		return level2OutputRoute;
	}

	XL16UBehaviorBackendCommitStateApplicationStateTail2HandoffRuntimeRouteResult getLevel2HandoffRoute() {
		return level2HandoffRoute;
	}

	XL16UBehaviorBackendCommitStateApplicationStateTail2GuardedMutationRuntimeRouteResult
			getLevel2GuardedMutationRoute() {
		return level2GuardedMutationRoute;
	}

	XL16UBehaviorBackendCommitStateApplicationStateTail3RuntimeRouteResult getLevel3StageRoute() {
		return level3StageRoute;
	}

	XL16UBehaviorBackendCommitStateApplicationStateTail3OutputRuntimeRouteResult getLevel3OutputRoute() {
		return level3OutputRoute;
	}

	XL16UBehaviorBackendCommitStateApplicationStateTail3HandoffRuntimeRouteResult getLevel3HandoffRoute() {
		return level3HandoffRoute;
	}

	XL16UBehaviorBackendCommitStateApplicationStateTail3GuardedMutationRuntimeRouteResult
			getLevel3GuardedMutationRoute() {
		return level3GuardedMutationRoute;
	}

	XL16UBehaviorBackendCommitStateApplicationStateTail4RuntimeRouteResult getLevel4StageRoute() {
		return level4StageRoute;
	}

	XL16UBehaviorBackendCommitStateApplicationStateTail4OutputRuntimeRouteResult getLevel4OutputRoute() {
		return level4OutputRoute;
	}

	XL16UBehaviorBackendCommitStateApplicationStateTail4HandoffRuntimeRouteResult getLevel4HandoffRoute() {
		return level4HandoffRoute;
	}

	XL16UBehaviorBackendCommitStateApplicationStateTail4GuardedMutationRuntimeRouteResult
			getLevel4GuardedMutationRoute() {
		return level4GuardedMutationRoute;
	}

	XL16UBehaviorBackendCommitStateApplicationStateTail5RuntimeRouteResult getLevel5StageRoute() {
		return level5StageRoute;
	}

	XL16UBehaviorBackendCommitStateApplicationStateTail5OutputRuntimeRouteResult getLevel5OutputRoute() {
		return level5OutputRoute;
	}

	XL16UBehaviorBackendCommitStateApplicationStateTail5HandoffRuntimeRouteResult getLevel5HandoffRoute() {
		return level5HandoffRoute;
	}

	XL16UBehaviorBackendCommitStateApplicationStateTail5GuardedMutationRuntimeRouteResult
			getLevel5GuardedMutationRoute() {
		return level5GuardedMutationRoute;
	}

	/**
	 * Returns the stored list reference itself, the same list every count method below works on.
	 */
	List<XL16UBehaviorBackendRuntimeRouteStage> getStages() {
		return stages;
	}

	/**
	 * Counts entries of the stage list, not the stored route fields.
	 */
	int getRouteResultCount() {
		return stages.size();
	}

	/**
	 * Filtering by phase is left to the records class, applied to this handoff's stage list.
	 */
	int getStageCount(XL16UBehaviorBackendRuntimeRouteStage.Phase phase) {
		return XL16UBehaviorBackendRuntimeRouteRecords.countStages(stages, phase);
	}

	/**
	 * This whole-list variant counts deprecated stage stack stages; the overload below narrows the
	 * same count to one phase.
	 */
	int getDeprecatedStageStackStageCount() {
		return XL16UBehaviorBackendRuntimeRouteRecords.countDeprecatedStageStackStages(stages);
	}

	int getDeprecatedStageStackStageCount(XL16UBehaviorBackendRuntimeRouteStage.Phase phase) {
		return XL16UBehaviorBackendRuntimeRouteRecords
				.countDeprecatedStageStackStages(stages, phase);
	}

	/**
	 * The depth is passed through without any check here, so whatever range the records class
	 * accepts applies.
	 */
	int getStageCountAtDepth(int stageStackDepth) {
		return XL16UBehaviorBackendRuntimeRouteRecords.countStagesAtDepth(
				stages, stageStackDepth);
	}

	/**
	 * Combines the depth filter with the deprecated stage stack filter, both applied by the
	 * records class over the same list.
	 */
	int getDeprecatedStageStackStageCountAtDepth(int stageStackDepth) {
		return XL16UBehaviorBackendRuntimeRouteRecords
				.countDeprecatedStageStackStagesAtDepth(stages, stageStackDepth);
	}
}
