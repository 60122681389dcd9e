/*
 * Bundles seven pieces of guarded emission state into one object that is passed on as a unit: the
 * eligibility result, plan, prepared work, emission result, summary, route and payload index. It
 * does no work of its own. The static of factory forwards to the private constructor, which runs
 * each part through XL16UContracts.requireNotNull and stores it in a final field. The getters hand
 * back those same references.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Package-private, so only code in this package builds or reads a handoff directly.
 */
final class XL16USourceOwnedLegacyBackendGuardedEmissionHandoff {

	private final XL16USourceOwnedLegacyBackendEmissionEligibilityResult emissionEligibilityResult;
	private final XL16USourceOwnedLegacyBackendGuardedEmissionPlan guardedEmissionPlan;
	private final XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork guardedEmissionPreparedWork;
	private final XL16USourceOwnedLegacyBackendGuardedEmissionResult guardedEmissionResult;
	private final XL16USourceOwnedLegacyBackendGuardedEmissionSummary guardedEmissionSummary;
	private final XL16USourceOwnedLegacyBackendGuardedEmissionRoute guardedEmissionRoute;
	private final XL16USourceOwnedLegacyBackendGuardedEmissionPayloadIndex guardedEmissionPayloadIndex;

	/**
	 * Pure forwarding factory. All seven parameter types differ, so the compiler catches arguments
	 * passed in the wrong order.
	 */
	static XL16USourceOwnedLegacyBackendGuardedEmissionHandoff of(
		XL16USourceOwnedLegacyBackendEmissionEligibilityResult emissionEligibilityResult,
		XL16USourceOwnedLegacyBackendGuardedEmissionPlan guardedEmissionPlan,
		XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork guardedEmissionPreparedWork,
		XL16USourceOwnedLegacyBackendGuardedEmissionResult guardedEmissionResult,
		XL16USourceOwnedLegacyBackendGuardedEmissionSummary guardedEmissionSummary,
		XL16USourceOwnedLegacyBackendGuardedEmissionRoute guardedEmissionRoute,
		XL16USourceOwnedLegacyBackendGuardedEmissionPayloadIndex guardedEmissionPayloadIndex
	) {
		return new XL16USourceOwnedLegacyBackendGuardedEmissionHandoff(
			emissionEligibilityResult,
			guardedEmissionPlan,
			guardedEmissionPreparedWork,
			guardedEmissionResult,
			guardedEmissionSummary,
			guardedEmissionRoute,
			guardedEmissionPayloadIndex
		);
	}

	private XL16USourceOwnedLegacyBackendGuardedEmissionHandoff(
		XL16USourceOwnedLegacyBackendEmissionEligibilityResult emissionEligibilityResult,
		XL16USourceOwnedLegacyBackendGuardedEmissionPlan guardedEmissionPlan,
		XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork guardedEmissionPreparedWork,
		XL16USourceOwnedLegacyBackendGuardedEmissionResult guardedEmissionResult,
		XL16USourceOwnedLegacyBackendGuardedEmissionSummary guardedEmissionSummary,
		XL16USourceOwnedLegacyBackendGuardedEmissionRoute guardedEmissionRoute,
		XL16USourceOwnedLegacyBackendGuardedEmissionPayloadIndex guardedEmissionPayloadIndex
	) {
		// Only nullness is checked here. The parts are not compared with one another, so nothing
		// in this class ensures, for example, that the payload index was built from the route
		// stored beside it. Each check is labelled with its own field name.
		this.emissionEligibilityResult = XL16UContracts.requireNotNull(
			emissionEligibilityResult,
			"emissionEligibilityResult"
		);
		this.guardedEmissionPlan = XL16UContracts.requireNotNull(guardedEmissionPlan, "guardedEmissionPlan");
		this.guardedEmissionPreparedWork = XL16UContracts.requireNotNull(
			guardedEmissionPreparedWork,
			"guardedEmissionPreparedWork"
		);
		this.guardedEmissionResult = XL16UContracts.requireNotNull(guardedEmissionResult, "guardedEmissionResult");
		this.guardedEmissionSummary = XL16UContracts.requireNotNull(guardedEmissionSummary, "guardedEmissionSummary");
		this.guardedEmissionRoute = XL16UContracts.requireNotNull(guardedEmissionRoute, "guardedEmissionRoute");
		this.guardedEmissionPayloadIndex = XL16UContracts.requireNotNull(
			guardedEmissionPayloadIndex,
			"guardedEmissionPayloadIndex"
		);
	}

	/**
	 * Each getter returns the stored reference itself, so callers share the objects that were
	 * passed to of.
	 */
	public XL16USourceOwnedLegacyBackendEmissionEligibilityResult getEmissionEligibilityResult() {
		return emissionEligibilityResult;
	}

	public XL16USourceOwnedLegacyBackendGuardedEmissionPlan getGuardedEmissionPlan() {
		return guardedEmissionPlan;
	}

	public XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork getGuardedEmissionPreparedWork() {
		return guardedEmissionPreparedWork;
	}

	public XL16USourceOwnedLegacyBackendGuardedEmissionResult getGuardedEmissionResult() {
		return guardedEmissionResult;
	}

	public XL16USourceOwnedLegacyBackendGuardedEmissionSummary getGuardedEmissionSummary() {
		return guardedEmissionSummary;
	}

	public XL16USourceOwnedLegacyBackendGuardedEmissionRoute getGuardedEmissionRoute() {
		return guardedEmissionRoute;
	}

	public XL16USourceOwnedLegacyBackendGuardedEmissionPayloadIndex getGuardedEmissionPayloadIndex() {
		return guardedEmissionPayloadIndex;
	}
}
