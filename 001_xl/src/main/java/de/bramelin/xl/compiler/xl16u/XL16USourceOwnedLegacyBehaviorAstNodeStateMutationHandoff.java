/*
 * Packs the six AST node state mutation results, from the boundary result to the commit result,
 * into one immutable value. The static of method passes its arguments unchanged to the private
 * constructor. The constructor checks each argument with requireNotNull under its own name and
 * stores the returned reference in a final field. Getters return those references as stored.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Holds the six AST node state mutation results, from boundary through commit, in build order.
 * Every result must be non-null.
 */
final class XL16USourceOwnedLegacyBehaviorAstNodeStateMutationHandoff {

    /**
     * Fields follow build order: boundary, application, output, finalization, commit intent,
     * commit.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult boundaryResult;
    /**
     * Holds the state mutation application result, which the field name and its getter call the
     * stage result.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult stageResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult outputResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult finalizationResult;
    /**
     * The commit intent comes before the commit result in build order. Both are required, so a
     * handoff cannot hold an intent without a commit, or a commit without an intent.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult commitIntentResult;
    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult commitResult;

    /**
     * Package-private creation entry. The arguments are positional and must follow build order,
     * and this method passes them on without any checks of its own.
     */
    static XL16USourceOwnedLegacyBehaviorAstNodeStateMutationHandoff of(
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult boundaryResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult stageResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult outputResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult finalizationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult commitIntentResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult commitResult) {
        return new XL16USourceOwnedLegacyBehaviorAstNodeStateMutationHandoff(
                boundaryResult,
                stageResult,
                outputResult,
                finalizationResult,
                commitIntentResult,
                commitResult);
    }

    private XL16USourceOwnedLegacyBehaviorAstNodeStateMutationHandoff(
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult boundaryResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult stageResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult outputResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult finalizationResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult commitIntentResult,
            final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult commitResult) {
        // Checks run in field order. The string passed with each value is the parameter name,
        // which requireNotNull receives as a label.
        this.boundaryResult = XL16UContracts.requireNotNull(boundaryResult, "boundaryResult");
        this.stageResult = XL16UContracts.requireNotNull(stageResult, "stageResult");
        this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
        this.finalizationResult = XL16UContracts.requireNotNull(finalizationResult, "finalizationResult");
        this.commitIntentResult = XL16UContracts.requireNotNull(commitIntentResult, "commitIntentResult");
        this.commitResult = XL16UContracts.requireNotNull(commitResult, "commitResult");
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationBoundaryResult getBoundaryResult() {
        return boundaryResult;
    }

    /**
     * Returns the application result that is stored under the stage result name.
     */
    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationApplicationResult getStageResult() {
        return stageResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationOutputResult getOutputResult() {
        return outputResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationFinalizationResult getFinalizationResult() {
        return finalizationResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitIntentResult getCommitIntentResult() {
        return commitIntentResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult getCommitResult() {
        // Returns the commit result, the last of the six.
        return commitResult;
    }
}
