/*
 * Adapts the invocation records of a commit-app mutation application invocation result into stage
 * records, and does so only when that result reports that it is ready. The constructor checks its
 * input, wraps every invocation into a stage record, then filters those stage records into five
 * per-operation lists. Those lists use the result's atom, return, assignment, increment and
 * variable-def invocation lists. The lists cannot be modified and share the same record objects.
 * The count, readiness and fallback queries check the adapted records against the counts the
 * invocation result reports.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Package-private XL16U invocation-binding adapter for guarded
 * commit invocation. It maps invocation records onto adapted stage
 * records, but only when the invocation result is ready; otherwise
 * no records are created.
 */
final class XL16UCommitAppMutationApplicationInvocationBindingResult {
    /**
     * Has only one value, and every adapted invocation is given it in its constructor.
     */
    public enum StageMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_INVOCATION_BINDING
    }

    /**
     * The upstream invocation result, kept so that the readiness and fallback checks can query it
     * after construction.
     */
    private final XL16UCommitAppMutationApplicationInvocationResult invocationResult;
    /**
     * Every adapted record, in the order that getInvocations returns them. The list is empty
     * whenever the invocation result was not ready.
     */
    private final List<AdaptedCommitAppMutationApplicationInvocation> adaptedInvocations;
    /**
     * Per-operation subsets of adaptedInvocations that hold the same objects and keep their order.
     */
    private final List<AdaptedCommitAppMutationApplicationInvocation> atomInvocations;
    private final List<AdaptedCommitAppMutationApplicationInvocation> returnInvocations;
    private final List<AdaptedCommitAppMutationApplicationInvocation> assignmentInvocations;
    private final List<AdaptedCommitAppMutationApplicationInvocation> incrementInvocations;
    private final List<AdaptedCommitAppMutationApplicationInvocation> variableDefInvocations;

    static XL16UCommitAppMutationApplicationInvocationBindingResult fromInvocationResult(
            XL16UCommitAppMutationApplicationInvocationResult invocationResult) {
        return new XL16UCommitAppMutationApplicationInvocationBindingResult(invocationResult);
    }

    private XL16UCommitAppMutationApplicationInvocationBindingResult(
            XL16UCommitAppMutationApplicationInvocationResult invocationResult) {
        // Checked for null first, since every later line in the constructor calls methods on
        // invocationResult.
        this.invocationResult = XL16UContracts.requireNotNull(invocationResult, "invocationResult");
        // Has to come before the selectInvocations calls, which can only filter records that
        // already exist.
        adaptedInvocations = adaptInvocations(invocationResult);
        atomInvocations = selectInvocations(adaptedInvocations, invocationResult.getAtomInvocations());
        returnInvocations = selectInvocations(adaptedInvocations, invocationResult.getReturnInvocations());
        assignmentInvocations = selectInvocations(adaptedInvocations, invocationResult.getAssignmentInvocations());
        incrementInvocations = selectInvocations(adaptedInvocations, invocationResult.getIncrementInvocations());
        variableDefInvocations = selectInvocations(adaptedInvocations, invocationResult.getVariableDefInvocations());
    }

    private static List<AdaptedCommitAppMutationApplicationInvocation> adaptInvocations(
            XL16UCommitAppMutationApplicationInvocationResult invocationResult) {
        ArrayList<AdaptedCommitAppMutationApplicationInvocation> adapted = new ArrayList<>();

        // The readiness check is the only gate. When it fails, all six lists stay empty and every
        // count is zero.
        if (invocationResult.readyForCommitAppMutationApplicationInvocation()) {
            for (XL16UCommitAppMutationApplicationInvocationResult.CommitAppMutationApplicationInvocation invocation
                : invocationResult.getInvocations()) {
                // Each invocation yields exactly one adapted record, so the full list has one
                // entry per invocation returned.
                adapted.add(AdaptedCommitAppMutationApplicationInvocation.fromInvocation(invocation));
            }
        }

        // Unmodifiable, so getAdaptedInvocations cannot be used to change what the per-operation
        // lists and counts were derived from.
        return Collections.unmodifiableList(adapted);
    }

    private static List<AdaptedCommitAppMutationApplicationInvocation> selectInvocations(
            List<AdaptedCommitAppMutationApplicationInvocation> invocations,
            List<XL16UCommitAppMutationApplicationInvocationResult.CommitAppMutationApplicationInvocation> selected) {
        // Matching relies on the invocation's equals and hashCode, because membership is tested
        // through a HashSet. Duplicate entries in selected add nothing extra.
        Set<XL16UCommitAppMutationApplicationInvocationResult.CommitAppMutationApplicationInvocation> selectedInvocations = new HashSet<>(selected);
        ArrayList<AdaptedCommitAppMutationApplicationInvocation> filtered = new ArrayList<>();
        // The loop walks the adapted list, so the output follows its order and not the order of
        // selected. For example, adapted records for invocations X, Y, Z with selected = [Z, X]
        // give [X, Z].
        for (AdaptedCommitAppMutationApplicationInvocation invocation : invocations) {
            if (selectedInvocations.contains(invocation.getInvocation())) {
                filtered.add(invocation);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16UCommitAppMutationApplicationInvocationResult getInvocationResult() {
        return invocationResult;
    }

    public List<AdaptedCommitAppMutationApplicationInvocation> getAdaptedInvocations() {
        return adaptedInvocations;
    }

    public List<AdaptedCommitAppMutationApplicationInvocation> getAtomInvocations() {
        return atomInvocations;
    }

    public List<AdaptedCommitAppMutationApplicationInvocation> getReturnInvocations() {
        return returnInvocations;
    }

    public List<AdaptedCommitAppMutationApplicationInvocation> getAssignmentInvocations() {
        return assignmentInvocations;
    }

    public List<AdaptedCommitAppMutationApplicationInvocation> getIncrementInvocations() {
        return incrementInvocations;
    }

    public List<AdaptedCommitAppMutationApplicationInvocation> getVariableDefInvocations() {
        return variableDefInvocations;
    }

    public AdaptedCommitAppMutationApplicationInvocation getFirstAdaptedInvocation() {
        // Gives null when nothing was adapted, which includes every invocation result that was not
        // ready.
        return adaptedInvocations.isEmpty() ? null : adaptedInvocations.get(0);
    }

    public AdaptedCommitAppMutationApplicationInvocation getFirstAssignmentInvocation() {
        return assignmentInvocations.isEmpty() ? null : assignmentInvocations.get(0);
    }

    public AdaptedCommitAppMutationApplicationInvocation getFirstAtomInvocation() {
        return atomInvocations.isEmpty() ? null : atomInvocations.get(0);
    }

    public int getAdaptedInvocationCount() {
        return adaptedInvocations.size();
    }

    public int getAtomInvocationCount() {
        return atomInvocations.size();
    }

    public int getReturnInvocationCount() {
        return returnInvocations.size();
    }

    public int getAssignmentInvocationCount() {
        return assignmentInvocations.size();
    }

    public int getIncrementInvocationCount() {
        return incrementInvocations.size();
    }

    public int getVariableDefInvocationCount() {
        return variableDefInvocations.size();
    }

    public int getAdaptedInvocationCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // requireNotNull screens the operation before the switch, because a switch on a null enum
        // would fail with NullPointerException.
        switch (XL16UContracts.requireNotNull(operation, "operation")) {
            case EMIT_ATOM:
                return getAtomInvocationCount();
            case EMIT_RETURN:
                return getReturnInvocationCount();
            case EMIT_ASSIGNMENT:
                return getAssignmentInvocationCount();
            case EMIT_INCREMENT:
                return getIncrementInvocationCount();
            case EMIT_VARIABLE_DEF:
                return getVariableDefInvocationCount();
            default:
                // Reached only by an Operation constant with no case above. A new operation needs
                // its own list and branch here.
                throw new AssertionError("Unhandled operation " + operation);
        }
    }

    public boolean hasAdaptedInvocations(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getAdaptedInvocationCount(operation) > 0;
    }

    public boolean hasAdaptedInvocations() {
        // Equivalent to getAdaptedInvocationCount() > 0. The per-operation has methods below
        // follow the same isEmpty form.
        return !adaptedInvocations.isEmpty();
    }

    public boolean hasAtomInvocations() {
        return !atomInvocations.isEmpty();
    }

    public boolean hasReturnInvocations() {
        return !returnInvocations.isEmpty();
    }

    public boolean hasAssignmentInvocations() {
        return !assignmentInvocations.isEmpty();
    }

    public boolean hasIncrementInvocations() {
        return !incrementInvocations.isEmpty();
    }

    public boolean hasVariableDefInvocations() {
        return !variableDefInvocations.isEmpty();
    }

    public boolean adaptedEveryCommitAppMutationApplicationInvocation() {
        // For example, 4 reported invocations with a ready result give 4 adapted records, so this
        // returns true. When the result is not ready it compares 0 with 4 and returns false.
        return getAdaptedInvocationCount() == invocationResult.getInvocationCount();
    }

    public boolean adaptedEveryCommitAppMutationApplicationInvocation(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Compares the adapted count for one operation with the invocation count reported for that
        // operation.
        return getAdaptedInvocationCount(operation) == invocationResult.getInvocationCount(operation);
    }

    public boolean readyForCommitAppMutationApplicationInvocationBinding() {
        // Both conditions must hold. A result that is not ready adapts nothing, so this stays
        // false even if both counts are zero.
        return invocationResult.readyForCommitAppMutationApplicationInvocation()
            && adaptedEveryCommitAppMutationApplicationInvocation();
    }

    public boolean readyForCommitAppMutationApplicationInvocationBinding(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return invocationResult.readyForCommitAppMutationApplicationInvocation(operation)
            && adaptedEveryCommitAppMutationApplicationInvocation(operation);
    }

    public boolean requiresCompatibilitySourceFallback() {
        // True when the invocation result already needs fallback or when binding is not ready, so
        // fallback is never withdrawn at this stage.
        return invocationResult.requiresCompatibilitySourceFallback()
            || !readyForCommitAppMutationApplicationInvocationBinding();
    }

    /**
     * Stage record for one invocation. Apart from the id and mode set at construction, its getters
     * read through to that invocation.
     */
    public static final class AdaptedCommitAppMutationApplicationInvocation {
        private final XL16UCommitAppMutationApplicationInvocationResult.CommitAppMutationApplicationInvocation invocation;
        private final String stageId;
        private final StageMode stageMode;

        /**
         * The factory is private, so only adaptInvocations in the enclosing class creates these
         * records.
         */
        private static AdaptedCommitAppMutationApplicationInvocation fromInvocation(
                XL16UCommitAppMutationApplicationInvocationResult.CommitAppMutationApplicationInvocation invocation) {
            return new AdaptedCommitAppMutationApplicationInvocation(invocation);
        }

        private AdaptedCommitAppMutationApplicationInvocation(
                XL16UCommitAppMutationApplicationInvocationResult.CommitAppMutationApplicationInvocation invocation) {
            this.invocation = XL16UContracts.requireNotNull(invocation, "invocation");
            stageMode = StageMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_INVOCATION_BINDING;
            // The stage id is the invocation id plus a fixed suffix. For example, an invocation id
            // of "i7" becomes "i7#commitAppApplicationStage".
            stageId = invocation.getInvocationId() + "#commitAppApplicationStage";
        }

        public XL16UCommitAppMutationApplicationInvocationResult.CommitAppMutationApplicationInvocation getInvocation() {
            return invocation;
        }

        public String getStageId() {
            return stageId;
        }

        public StageMode getStageMode() {
            return stageMode;
        }

        public String getTargetBackendNodeKind() {
            // This and the getters after it call the wrapped invocation each time, so nothing
            // about the node is stored in this record.
            return invocation.getTargetBackendNodeKind();
        }

        public AST getStageAst() {
            return invocation.getInvocationAst();
        }

        public int getStageTokenType() {
            return invocation.getInvocationTokenType();
        }

        public String getStageText() {
            return invocation.getInvocationText();
        }

        public AST getStageFirstChild() {
            return invocation.getInvocationFirstChild();
        }

        public int getStageChildCount() {
            return invocation.getInvocationChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return invocation.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return invocation.getSlice();
        }

        public boolean isGuardedCommitAppMutationApplicationStage() {
            // Returns true for every instance.
            return true;
        }
    }
}
