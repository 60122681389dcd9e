/*
 * Builds the guarded-emission handoff for a legacy backend consumption result by running a fixed
 * chain: eligibility, then plan, prepared work, result, summary, route and payload index, each
 * built from earlier stages. The handoff receives all seven intermediate objects, and the
 * construction object keeps only that handoff. A second factory wraps a handoff that was built
 * elsewhere.
 */
package de.bramelin.xl.compiler.xl16u;

public final class XL16USourceOwnedLegacyGuardedEmissionConstruction {
    private final XL16USourceOwnedLegacyBackendGuardedEmissionHandoff guardedEmissionHandoff;

    static XL16USourceOwnedLegacyGuardedEmissionConstruction fromConsumptionResult(
            XL16USourceOwnedLegacyBackendConsumptionResult consumptionResult) {
        // Checked before the chain starts, so no stage is handed a null consumption result.
        XL16UContracts.requireNotNull(consumptionResult, "consumptionResult");
        XL16USourceOwnedLegacyBackendEmissionEligibilityResult eligibilityResult =
                XL16USourceOwnedLegacyBackendEmissionEligibilityResult.fromConsumptionResult(consumptionResult);
        XL16USourceOwnedLegacyBackendGuardedEmissionPlan plan =
                XL16USourceOwnedLegacyBackendGuardedEmissionPlan.fromEligibilityResult(eligibilityResult);
        XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork preparedWork =
                XL16USourceOwnedLegacyBackendGuardedEmissionPreparedWork.fromPlan(plan);
        // The result comes from the prepared work itself rather than from a static factory, so it
        // depends only on that prepared work.
        XL16USourceOwnedLegacyBackendGuardedEmissionResult result = preparedWork.toResult();
        XL16USourceOwnedLegacyBackendGuardedEmissionSummary summary =
                XL16USourceOwnedLegacyBackendGuardedEmissionSummary.of(
                        eligibilityResult, plan, preparedWork, result);
        XL16USourceOwnedLegacyBackendGuardedEmissionRoute route =
                XL16USourceOwnedLegacyBackendGuardedEmissionRoute.fromSummary(summary);
        XL16USourceOwnedLegacyBackendGuardedEmissionPayloadIndex payloadIndex =
                XL16USourceOwnedLegacyBackendGuardedEmissionPayloadIndex.fromRoute(route);
        // All earlier stages are passed alongside the route and payload index, so the handoff is
        // given every intermediate result, not only the last one.
        XL16USourceOwnedLegacyBackendGuardedEmissionHandoff handoff =
                XL16USourceOwnedLegacyBackendGuardedEmissionHandoff.of(
                        eligibilityResult, plan, preparedWork, result, summary, route, payloadIndex);
        return new XL16USourceOwnedLegacyGuardedEmissionConstruction(handoff);
    }

    static XL16USourceOwnedLegacyGuardedEmissionConstruction of(
            XL16USourceOwnedLegacyBackendGuardedEmissionHandoff guardedEmissionHandoff) {
        return new XL16USourceOwnedLegacyGuardedEmissionConstruction(guardedEmissionHandoff);
    }

    private XL16USourceOwnedLegacyGuardedEmissionConstruction(
            XL16USourceOwnedLegacyBackendGuardedEmissionHandoff guardedEmissionHandoff) {
        this.guardedEmissionHandoff = XL16UContracts.requireNotNull(guardedEmissionHandoff, "guardedEmissionHandoff");
    }

    public XL16USourceOwnedLegacyBackendGuardedEmissionHandoff getGuardedEmissionHandoff() {
        return this.guardedEmissionHandoff;
    }
}
