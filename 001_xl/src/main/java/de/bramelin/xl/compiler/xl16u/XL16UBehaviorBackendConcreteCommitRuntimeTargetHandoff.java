/*
 * Bundles six independently built concrete commit target results into one read-only handoff and
 * answers per-target questions by forwarding them to the matching result. The static factory
 * passes the six results to a private constructor, which stores each one after a requireNotNull
 * check. Nothing is computed or cached here: every count, has-targets, selected, ready and blocked
 * query reads the held result at call time, so the answer is whatever that result reports. No
 * method combines the six flags, so a caller that needs every target ready must ask each result
 * itself.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Handoff for selected concrete commit-stage bridge targets.
 *
 * <p>This aggregate holds the concrete application, delivery, runtime invocation, stage runtime,
 * mutation runtime, and state runtime target results and exposes their target counts, selection,
 * readiness and blocked state.
 */
final class XL16UBehaviorBackendConcreteCommitRuntimeTargetHandoff {

    /**
     * The six fields are final and set only in the constructor; each holds one result, and the
     * handoff never replaces or rebuilds it.
     */
    private final XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult applicationRuntimeTargetResult;
    private final XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult deliveryRuntimeTargetResult;
    private final XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult invocationRuntimeTargetResult;
    private final XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult stageRuntimeTargetResult;
    private final XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult mutationRuntimeTargetResult;
    private final XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult stateRuntimeTargetResult;

    /**
     * The constructor is private, so this factory is the only way to create a handoff. The
     * parameter order is application, delivery, invocation, stage, mutation, state, and because
     * all six types differ, a swapped argument fails to compile.
     */
    static XL16UBehaviorBackendConcreteCommitRuntimeTargetHandoff of(
            XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult applicationRuntimeTargetResult,
            XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult deliveryRuntimeTargetResult,
            XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult invocationRuntimeTargetResult,
            XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult stageRuntimeTargetResult,
            XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult mutationRuntimeTargetResult,
            XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult stateRuntimeTargetResult) {
        return new XL16UBehaviorBackendConcreteCommitRuntimeTargetHandoff(applicationRuntimeTargetResult,
                deliveryRuntimeTargetResult, invocationRuntimeTargetResult, stageRuntimeTargetResult,
                mutationRuntimeTargetResult, stateRuntimeTargetResult);
    }

    private XL16UBehaviorBackendConcreteCommitRuntimeTargetHandoff(
            XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult applicationRuntimeTargetResult,
            XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult deliveryRuntimeTargetResult,
            XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult invocationRuntimeTargetResult,
            XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult stageRuntimeTargetResult,
            XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult mutationRuntimeTargetResult,
            XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult stateRuntimeTargetResult) {
        // Each argument goes through XL16UContracts.requireNotNull with its parameter name as the
        // label, and the value it returns is what gets stored and what the forwarding methods
        // below call into.
        this.applicationRuntimeTargetResult = XL16UContracts.requireNotNull(applicationRuntimeTargetResult,
                "applicationRuntimeTargetResult");
        this.deliveryRuntimeTargetResult = XL16UContracts.requireNotNull(deliveryRuntimeTargetResult,
                "deliveryRuntimeTargetResult");
        this.invocationRuntimeTargetResult = XL16UContracts.requireNotNull(invocationRuntimeTargetResult,
                "invocationRuntimeTargetResult");
        this.stageRuntimeTargetResult = XL16UContracts.requireNotNull(stageRuntimeTargetResult,
                "stageRuntimeTargetResult");
        this.mutationRuntimeTargetResult = XL16UContracts.requireNotNull(mutationRuntimeTargetResult,
                "mutationRuntimeTargetResult");
        this.stateRuntimeTargetResult = XL16UContracts.requireNotNull(stateRuntimeTargetResult,
                "stateRuntimeTargetResult");
    }

    /**
     * The getters hand out the stored result instances themselves, so a caller shares state with
     * this handoff rather than receiving a copy.
     */
    public XL16UBehaviorBackendConcreteCommitApplicationRuntimeTargetResult getApplicationRuntimeTargetResult() {
        return applicationRuntimeTargetResult;
    }

    public XL16UBehaviorBackendConcreteCommitDeliveryRuntimeTargetResult getDeliveryRuntimeTargetResult() {
        return deliveryRuntimeTargetResult;
    }

    public XL16UBehaviorBackendConcreteCommitInvocationRuntimeTargetResult getInvocationRuntimeTargetResult() {
        return invocationRuntimeTargetResult;
    }

    public XL16UBehaviorBackendConcreteCommitStageRuntimeTargetResult getStageRuntimeTargetResult() {
        return stageRuntimeTargetResult;
    }

    public XL16UBehaviorBackendConcreteCommitMutationRuntimeTargetResult getMutationRuntimeTargetResult() {
        return mutationRuntimeTargetResult;
    }

    public XL16UBehaviorBackendConcreteCommitStateRuntimeTargetResult getStateRuntimeTargetResult() {
        return stateRuntimeTargetResult;
    }

    /**
     * Counts are read live from each result. For the stage result this is the size of its
     * matching-target list, for example 0 when no selected call site exists and 1 in the only case
     * that result treats as targeted.
     */
    public int getApplicationRuntimeTargetCount() {
        return applicationRuntimeTargetResult.getTargetCount();
    }

    public int getDeliveryRuntimeTargetCount() {
        return deliveryRuntimeTargetResult.getTargetCount();
    }

    public int getInvocationRuntimeTargetCount() {
        return invocationRuntimeTargetResult.getTargetCount();
    }

    public int getStageRuntimeTargetCount() {
        return stageRuntimeTargetResult.getTargetCount();
    }

    public int getMutationRuntimeTargetCount() {
        return mutationRuntimeTargetResult.getTargetCount();
    }

    public int getStateRuntimeTargetCount() {
        return stateRuntimeTargetResult.getTargetCount();
    }

    /**
     * Has-targets flags forward to each result. For the stage result it is true exactly when its
     * count is above zero, which is weaker than being targeted: two matching targets still count
     * as having targets.
     */
    public boolean hasApplicationRuntimeTargets() {
        return applicationRuntimeTargetResult.hasTargets();
    }

    public boolean hasDeliveryRuntimeTargets() {
        return deliveryRuntimeTargetResult.hasTargets();
    }

    public boolean hasInvocationRuntimeTargets() {
        return invocationRuntimeTargetResult.hasTargets();
    }

    public boolean hasStageRuntimeTargets() {
        return stageRuntimeTargetResult.hasTargets();
    }

    public boolean hasMutationRuntimeTargets() {
        return mutationRuntimeTargetResult.hasTargets();
    }

    public boolean hasStateRuntimeTargets() {
        return stateRuntimeTargetResult.hasTargets();
    }

    /**
     * Selected-target flags forward unchanged; the stage result answers true only when its route
     * consumed the selected call-site replacement and exactly one target matched it.
     */
    public boolean targetedSelectedApplicationRuntime() {
        return applicationRuntimeTargetResult.targetedSelectedBehaviorBackendCommitApplicationRuntime();
    }

    public boolean targetedSelectedDeliveryRuntime() {
        return deliveryRuntimeTargetResult.targetedSelectedBehaviorBackendCommitDeliveryRuntime();
    }

    public boolean targetedSelectedInvocationRuntime() {
        return invocationRuntimeTargetResult.targetedSelectedBehaviorBackendCommitInvocationRuntime();
    }

    public boolean targetedSelectedStageRuntime() {
        return stageRuntimeTargetResult.targetedSelectedBehaviorBackendCommitStageRuntime();
    }

    public boolean targetedSelectedMutationRuntime() {
        return mutationRuntimeTargetResult.targetedSelectedBehaviorBackendCommitMutationRuntime();
    }

    public boolean targetedSelectedStateRuntime() {
        return stateRuntimeTargetResult.targetedSelectedBehaviorBackendCommitStateRuntime();
    }

    /**
     * Readiness is reported per result and never combined here. For the stage result it is the
     * negation of its stored blocked flag, so the stage ready and stage blocked queries always
     * disagree.
     */
    public boolean applicationRuntimeTargetReady() {
        return applicationRuntimeTargetResult.readyForBehaviorBackendConcreteCommitApplicationRuntimeTarget();
    }

    public boolean deliveryRuntimeTargetReady() {
        return deliveryRuntimeTargetResult.readyForBehaviorBackendConcreteCommitDeliveryRuntimeTarget();
    }

    public boolean invocationRuntimeTargetReady() {
        return invocationRuntimeTargetResult.readyForBehaviorBackendConcreteCommitInvocationRuntimeTarget();
    }

    public boolean stageRuntimeTargetReady() {
        return stageRuntimeTargetResult.readyForBehaviorBackendConcreteCommitStageRuntimeTarget();
    }

    public boolean mutationRuntimeTargetReady() {
        return mutationRuntimeTargetResult.readyForBehaviorBackendConcreteCommitMutationRuntimeTarget();
    }

    public boolean stateRuntimeTargetReady() {
        return stateRuntimeTargetResult.readyForBehaviorBackendConcreteCommitStateRuntimeTarget();
    }

    /**
     * Blocked flags forward per result; a caller deciding whether to proceed must check all six,
     * since one unblocked result says nothing about the others.
     */
    public boolean applicationRuntimeTargetBlocked() {
        return applicationRuntimeTargetResult.blocksBehaviorBackendConcreteCommitApplicationRuntimeTarget();
    }

    public boolean deliveryRuntimeTargetBlocked() {
        return deliveryRuntimeTargetResult.blocksBehaviorBackendConcreteCommitDeliveryRuntimeTarget();
    }

    public boolean invocationRuntimeTargetBlocked() {
        return invocationRuntimeTargetResult.blocksBehaviorBackendConcreteCommitInvocationRuntimeTarget();
    }

    public boolean stageRuntimeTargetBlocked() {
        return stageRuntimeTargetResult.blocksBehaviorBackendConcreteCommitStageRuntimeTarget();
    }

    public boolean mutationRuntimeTargetBlocked() {
        return mutationRuntimeTargetResult.blocksBehaviorBackendConcreteCommitMutationRuntimeTarget();
    }

    public boolean stateRuntimeTargetBlocked() {
        return stateRuntimeTargetResult.blocksBehaviorBackendConcreteCommitStateRuntimeTarget();
    }
}
