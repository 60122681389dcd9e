/*
 * Turns a commit-intent result into one committed mutation per commit intent, but only when that
 * result reports it is ready for commit intent; otherwise no mutation is recorded at all. The
 * constructor first builds the full committed list, then derives the atom, return, assignment,
 * increment and variable-definition lists by checking each committed mutation's intent against the
 * intent result's per-kind intent lists. Count, first-element and has-queries read these
 * unmodifiable lists. Readiness needs both the intent result's readiness and a committed count
 * equal to its intent count, and fallback is reported when the intent result asks for it or
 * readiness fails.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * XL16U AST-level commit mutation result that records guarded committed AST mutations from commit intents.
 */
final class XL16UCommitAppMutationCommitResult {
    /**
     * The only mode, stamped on every committed mutation by its constructor.
     */
    public enum CommitMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_COMMIT
    }

    private final XL16UCommitAppMutationCommitIntentResult commitIntentResult;
    /**
     * Full list in the order the intent result returns its commit intents; unmodifiable, and empty
     * when the intent result was not ready.
     */
    private final List<CommittedCommitAppMutation> committedMutations;
    /**
     * These per-kind lists are each a subset of committedMutations, kept in the same relative
     * order and also unmodifiable.
     */
    private final List<CommittedCommitAppMutation> atomMutations;
    private final List<CommittedCommitAppMutation> returnMutations;
    private final List<CommittedCommitAppMutation> assignmentMutations;
    private final List<CommittedCommitAppMutation> incrementMutations;
    private final List<CommittedCommitAppMutation> variableDefMutations;

    static XL16UCommitAppMutationCommitResult fromCommitIntentResult(
            final XL16UCommitAppMutationCommitIntentResult commitIntentResult) {
        return new XL16UCommitAppMutationCommitResult(commitIntentResult);
    }

    private XL16UCommitAppMutationCommitResult(final XL16UCommitAppMutationCommitIntentResult commitIntentResult) {
        // The null check runs first because every later step dereferences commitIntentResult.
        this.commitIntentResult = XL16UContracts.requireNotNull(commitIntentResult, "commitIntentResult");
        // The committed list must exist before the per-kind selections below, since each of them
        // filters this list rather than the intents.
        this.committedMutations = commitMutations(commitIntentResult);
        this.atomMutations = selectByCommitIntents(committedMutations, commitIntentResult.getAtomIntents());
        this.returnMutations = selectByCommitIntents(committedMutations, commitIntentResult.getReturnIntents());
        this.assignmentMutations = selectByCommitIntents(committedMutations, commitIntentResult.getAssignmentIntents());
        this.incrementMutations = selectByCommitIntents(committedMutations, commitIntentResult.getIncrementIntents());
        this.variableDefMutations = selectByCommitIntents(committedMutations, commitIntentResult.getVariableDefIntents());
    }

    private static List<CommittedCommitAppMutation> commitMutations(
            final XL16UCommitAppMutationCommitIntentResult commitIntentResult) {
        final ArrayList<CommittedCommitAppMutation> mutations = new ArrayList<CommittedCommitAppMutation>();
        // Readiness gate: when it fails, the list stays empty, so every count is zero,
        // readyForCommitAppMutationCommit is false and fallback is required.
        if (commitIntentResult.readyForCommitAppMutationCommitIntent()) {
            for (final XL16UCommitAppMutationCommitIntentResult.CommitAppMutationCommitIntent intent
                    : commitIntentResult.getCommitIntents()) {
                mutations.add(CommittedCommitAppMutation.fromCommitIntent(intent));
            }
        }
        return Collections.unmodifiableList(mutations);
    }

    private static List<CommittedCommitAppMutation> selectByCommitIntents(
            final List<CommittedCommitAppMutation> mutations,
            final List<XL16UCommitAppMutationCommitIntentResult.CommitAppMutationCommitIntent> commitIntents) {
        // Copying the intents into a HashSet gives constant-time membership checks, which rely on
        // the intent type's equals and hashCode; duplicate intents collapse into one entry.
        final Set<XL16UCommitAppMutationCommitIntentResult.CommitAppMutationCommitIntent> selectedIntents =
                new HashSet<XL16UCommitAppMutationCommitIntentResult.CommitAppMutationCommitIntent>(commitIntents);
        final ArrayList<CommittedCommitAppMutation> selected = new ArrayList<CommittedCommitAppMutation>();
        // Iterating the mutations rather than the intents keeps committed order and skips intents
        // with no mutation; for example, committed [a, b, c] with kind intents [c, a] selects [a,
        // c].
        for (final CommittedCommitAppMutation mutation : mutations) {
            if (selectedIntents.contains(mutation.getCommitIntent())) {
                selected.add(mutation);
            }
        }
        return Collections.unmodifiableList(selected);
    }

    public XL16UCommitAppMutationCommitIntentResult getCommitIntentResult() {
        return commitIntentResult;
    }

    public List<CommittedCommitAppMutation> getCommittedMutations() {
        return committedMutations;
    }

    public List<CommittedCommitAppMutation> getAtomMutations() {
        return atomMutations;
    }

    public List<CommittedCommitAppMutation> getReturnMutations() {
        return returnMutations;
    }

    public List<CommittedCommitAppMutation> getAssignmentMutations() {
        return assignmentMutations;
    }

    public List<CommittedCommitAppMutation> getIncrementMutations() {
        return incrementMutations;
    }

    public List<CommittedCommitAppMutation> getVariableDefMutations() {
        return variableDefMutations;
    }

    public CommittedCommitAppMutation getFirstCommittedMutation() {
        // Returns null instead of throwing when nothing was committed.
        return committedMutations.isEmpty() ? null : committedMutations.get(0);
    }

    public CommittedCommitAppMutation getFirstAssignmentMutation() {
        return assignmentMutations.isEmpty() ? null : assignmentMutations.get(0);
    }

    public CommittedCommitAppMutation getFirstAtomMutation() {
        return atomMutations.isEmpty() ? null : atomMutations.get(0);
    }

    public int getCommittedMutationCount() {
        return committedMutations.size();
    }

    public int getAtomMutationCount() {
        return atomMutations.size();
    }

    public int getReturnMutationCount() {
        return returnMutations.size();
    }

    public int getAssignmentMutationCount() {
        return assignmentMutations.size();
    }

    public int getIncrementMutationCount() {
        return incrementMutations.size();
    }

    public int getVariableDefMutationCount() {
        return variableDefMutations.size();
    }

    /**
     * Maps each emit operation to its per-kind count; any Operation constant without a case here
     * throws AssertionError, so a new constant needs a new case.
     */
    public int getCommittedMutationCount(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        switch (XL16UContracts.requireNotNull(operation, "operation")) {
            case EMIT_ASSIGNMENT:
                return getAssignmentMutationCount();
            case EMIT_RETURN:
                return getReturnMutationCount();
            case EMIT_INCREMENT:
                return getIncrementMutationCount();
            case EMIT_VARIABLE_DEF:
                return getVariableDefMutationCount();
            case EMIT_ATOM:
                return getAtomMutationCount();
            default:
                throw new AssertionError("Unhandled operation " + operation);
        }
    }

    public boolean hasCommittedMutations(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Inherits the null check and AssertionError of the count lookup.
        return getCommittedMutationCount(operation) > 0;
    }

    public boolean hasCommittedMutations() {
        return !committedMutations.isEmpty();
    }

    public boolean hasAtomMutations() {
        return !atomMutations.isEmpty();
    }

    public boolean hasReturnMutations() {
        return !returnMutations.isEmpty();
    }

    public boolean hasAssignmentMutations() {
        return !assignmentMutations.isEmpty();
    }

    public boolean hasIncrementMutations() {
        return !incrementMutations.isEmpty();
    }

    public boolean hasVariableDefMutations() {
        return !variableDefMutations.isEmpty();
    }

    /**
     * Compares totals only; if the intent result was not ready and reports 3 intents, 0 committed
     * against 3 gives false, while 0 intents gives 0 == 0 and true.
     */
    public boolean committedEveryCommitAppMutationCommitIntent() {
        return getCommittedMutationCount() == commitIntentResult.getCommitIntentCount();
    }

    public boolean committedEveryCommitAppMutationCommitIntent(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Same comparison restricted to one operation, using the intent result's per-operation
        // intent count.
        return getCommittedMutationCount(operation) == commitIntentResult.getCommitIntentCount(operation);
    }

    public boolean readyForCommitAppMutationCommit() {
        // Both checks are needed: the count match alone holds trivially when no intents exist.
        return commitIntentResult.readyForCommitAppMutationCommitIntent() && committedEveryCommitAppMutationCommitIntent();
    }

    public boolean readyForCommitAppMutationCommit(
            final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Per-operation variant; uses the intent result's per-operation readiness rather than its
        // overall readiness.
        return commitIntentResult.readyForCommitAppMutationCommitIntent(operation)
                && committedEveryCommitAppMutationCommitIntent(operation);
    }

    /**
     * True when the intent result already demands fallback or when this commit is not fully ready,
     * so any missing mutation forces fallback.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return commitIntentResult.requiresCompatibilitySourceFallback()
                || !readyForCommitAppMutationCommit();
    }

    /**
     * Wraps exactly one commit intent; the AST, token type, text, first child, child count, kind,
     * operation and slice accessors all delegate to that intent on each call.
     */
    public static final class CommittedCommitAppMutation {
        private final XL16UCommitAppMutationCommitIntentResult.CommitAppMutationCommitIntent commitIntent;
        private final String committedMutationId;
        private final CommitMode commitMode;

        private static CommittedCommitAppMutation fromCommitIntent(
                final XL16UCommitAppMutationCommitIntentResult.CommitAppMutationCommitIntent commitIntent) {
            return new CommittedCommitAppMutation(commitIntent);
        }

        private CommittedCommitAppMutation(
                final XL16UCommitAppMutationCommitIntentResult.CommitAppMutationCommitIntent commitIntent) {
            // A mutation cannot exist without its intent, which the selection step compares
            // against the intent lists.
            this.commitIntent = XL16UContracts.requireNotNull(commitIntent, "commitIntent");
            this.commitMode = CommitMode.XL16U_GUARDED_COMMIT_APP_MUTATION_COMMIT;
            // Id is the intent id plus a fixed suffix, so an intent id of i1 yields
            // i1#commitAppCommitted.
            this.committedMutationId = commitIntent.getCommitIntentId() + "#commitAppCommitted";
        }

        public XL16UCommitAppMutationCommitIntentResult.CommitAppMutationCommitIntent getCommitIntent() {
            return commitIntent;
        }

        public String getCommittedMutationId() {
            return committedMutationId;
        }

        public CommitMode getCommitMode() {
            return commitMode;
        }

        public String getTargetBackendNodeKind() {
            return commitIntent.getTargetBackendNodeKind();
        }

        /**
         * Returns whatever the intent's getCommitAst returns at call time; nothing is stored on
         * this object.
         */
        public AST getCommittedAst() {
            return commitIntent.getCommitAst();
        }

        public int getCommittedTokenType() {
            return commitIntent.getCommitTokenType();
        }

        public String getCommittedText() {
            return commitIntent.getCommitText();
        }

        public AST getCommittedFirstChild() {
            return commitIntent.getCommitFirstChild();
        }

        public int getCommittedChildCount() {
            return commitIntent.getCommitChildCount();
        }

        public XL16UCommitAppMutationCommitIntentResult.CommitIntentKind getCommitIntentKind() {
            return commitIntent.getCommitIntentKind();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return commitIntent.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return commitIntent.getSlice();
        }

        /**
         * Constant true, matching the single commit mode assigned in the constructor.
         */
        public boolean isGuardedCommitAppMutationCommit() {
            return true;
        }
    }
}
