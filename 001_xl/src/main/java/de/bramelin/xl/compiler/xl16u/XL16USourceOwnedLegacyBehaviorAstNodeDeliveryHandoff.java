/*
 * Collects the ten AST node object values of the behavior pipeline, from the node object update to
 * the final delivery result, into one immutable value. Besides plain results it carries a payload
 * index, a delivery route and prepared delivery work, which sit between materialization and
 * delivery in build order. The static of method creates instances by calling the private
 * constructor. The constructor runs requireNotNull on each argument and stores the returned values
 * in final fields. Getters only return those stored references, so every holder of a handoff sees
 * the same ten objects.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Holds the ten AST node object results of the behavior pipeline, from node object update through
 * delivery, in build order. Every result must be non-null.
 */
final class XL16USourceOwnedLegacyBehaviorAstNodeDeliveryHandoff {

    /**
     * First in build order. Unlike the other nine, its type names a node object update rather than
     * an AST node object step.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult nodeObjectUpdateResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult astNodeObjectMutationResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult astNodeObjectCommitResult;
    /**
     * Holds the retirement gate result, which build order places between the commit result and the
     * execution result.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult astNodeObjectRetirementGateResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult astNodeObjectExecutionResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult astNodeObjectMaterializationResult;
    /**
     * The payload index, delivery route and prepared delivery work are not result types, but they
     * are required, checked and stored exactly like the results.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPayloadIndex astNodeObjectPayloadIndex;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryRoute astNodeObjectDeliveryRoute;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork astNodeObjectPreparedDeliveryWork;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult astNodeObjectDeliveryResult;

    /**
     * Takes ten positional arguments in build order and passes them through unchanged. With this
     * many parameters, the signature is the only guide to the order callers must use, because this
     * method adds no checks.
     */
    static XL16USourceOwnedLegacyBehaviorAstNodeDeliveryHandoff of(
            final XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult nodeObjectUpdateResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult astNodeObjectMutationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult astNodeObjectCommitResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult astNodeObjectRetirementGateResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult astNodeObjectExecutionResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult astNodeObjectMaterializationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPayloadIndex astNodeObjectPayloadIndex,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryRoute astNodeObjectDeliveryRoute,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork astNodeObjectPreparedDeliveryWork,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult astNodeObjectDeliveryResult) {
        return new XL16USourceOwnedLegacyBehaviorAstNodeDeliveryHandoff(
                nodeObjectUpdateResult,
                astNodeObjectMutationResult,
                astNodeObjectCommitResult,
                astNodeObjectRetirementGateResult,
                astNodeObjectExecutionResult,
                astNodeObjectMaterializationResult,
                astNodeObjectPayloadIndex,
                astNodeObjectDeliveryRoute,
                astNodeObjectPreparedDeliveryWork,
                astNodeObjectDeliveryResult);
    }

    /**
     * Private, so of is the only way other classes can create an instance. All ten non-null checks
     * happen here before the object reaches any caller.
     */
    private XL16USourceOwnedLegacyBehaviorAstNodeDeliveryHandoff(
            final XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult nodeObjectUpdateResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult astNodeObjectMutationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult astNodeObjectCommitResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult astNodeObjectRetirementGateResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult astNodeObjectExecutionResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult astNodeObjectMaterializationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPayloadIndex astNodeObjectPayloadIndex,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryRoute astNodeObjectDeliveryRoute,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork astNodeObjectPreparedDeliveryWork,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult astNodeObjectDeliveryResult) {
        // Assignments follow field order, so the update result is checked first and the delivery
        // result last. Each check gets the parameter name as its label.
        this.nodeObjectUpdateResult = XL16UContracts.requireNotNull(nodeObjectUpdateResult, "nodeObjectUpdateResult");
        this.astNodeObjectMutationResult = XL16UContracts.requireNotNull(astNodeObjectMutationResult, "astNodeObjectMutationResult");
        this.astNodeObjectCommitResult = XL16UContracts.requireNotNull(astNodeObjectCommitResult, "astNodeObjectCommitResult");
        this.astNodeObjectRetirementGateResult = XL16UContracts.requireNotNull(astNodeObjectRetirementGateResult, "astNodeObjectRetirementGateResult");
        this.astNodeObjectExecutionResult = XL16UContracts.requireNotNull(astNodeObjectExecutionResult, "astNodeObjectExecutionResult");
        this.astNodeObjectMaterializationResult = XL16UContracts.requireNotNull(astNodeObjectMaterializationResult, "astNodeObjectMaterializationResult");
        // From here on the checked values are the delivery inputs: the index, the route and the
        // prepared work, followed by the delivery result they come before.
        this.astNodeObjectPayloadIndex = XL16UContracts.requireNotNull(astNodeObjectPayloadIndex, "astNodeObjectPayloadIndex");
        this.astNodeObjectDeliveryRoute = XL16UContracts.requireNotNull(astNodeObjectDeliveryRoute, "astNodeObjectDeliveryRoute");
        this.astNodeObjectPreparedDeliveryWork = XL16UContracts.requireNotNull(astNodeObjectPreparedDeliveryWork, "astNodeObjectPreparedDeliveryWork");
        this.astNodeObjectDeliveryResult = XL16UContracts.requireNotNull(astNodeObjectDeliveryResult, "astNodeObjectDeliveryResult");
    }

    /**
     * Getters return the stored references without checks, in the same order as build order.
     */
    public XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult getNodeObjectUpdateResult() {
        return nodeObjectUpdateResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult getAstNodeObjectMutationResult() {
        return astNodeObjectMutationResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult getAstNodeObjectCommitResult() {
        return astNodeObjectCommitResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectRetirementGateResult getAstNodeObjectRetirementGateResult() {
        return astNodeObjectRetirementGateResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectExecutionResult getAstNodeObjectExecutionResult() {
        return astNodeObjectExecutionResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult getAstNodeObjectMaterializationResult() {
        return astNodeObjectMaterializationResult;
    }

    /**
     * Returns the payload index, the seventh of the ten values and the first of the three delivery
     * inputs.
     */
    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPayloadIndex getAstNodeObjectPayloadIndex() {
        return astNodeObjectPayloadIndex;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryRoute getAstNodeObjectDeliveryRoute() {
        return astNodeObjectDeliveryRoute;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork getAstNodeObjectPreparedDeliveryWork() {
        return astNodeObjectPreparedDeliveryWork;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryResult getAstNodeObjectDeliveryResult() {
        // Returns the delivery result, the last value in build order.
        return astNodeObjectDeliveryResult;
    }
}
