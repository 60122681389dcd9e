/*
 * Builds one invocation record for each call site of a call-site result, but only when that result
 * reports itself ready for guarded call sites; otherwise every list here stays empty. The
 * constructor builds the full invocation list first and then derives five per-operation lists by
 * filtering it against the result's atom, return, assignment, increment and variable-def call
 * sites, so each sublist keeps the full list's order. All lists are unmodifiable and fixed at
 * construction. The readiness and fallback checks compare these counts back against the same
 * call-site result, and each invocation reads its AST, token and operation data through from its
 * call site.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult.StateMutationCommitApplicationCallSite;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult {

    /**
     * Single-constant mode that is stamped on every invocation this class creates.
     */
    public enum InvocationMode {
        XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_INVOCATION
    }

    private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult callSiteResult;
    /**
     * All invocations in call-site order; the five lists below are filtered views taken from this
     * one, not built on their own.
     */
    private final List<StateMutationCommitApplicationInvocation> invocations;
    private final List<StateMutationCommitApplicationInvocation> atomInvocations;
    private final List<StateMutationCommitApplicationInvocation> returnInvocations;
    private final List<StateMutationCommitApplicationInvocation> assignmentInvocations;
    private final List<StateMutationCommitApplicationInvocation> incrementInvocations;
    private final List<StateMutationCommitApplicationInvocation> variableDefInvocations;

    static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult fromCallSiteResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult callSiteResult) {
        return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult(callSiteResult);
    }

    private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult callSiteResult) {
        // Kept because the readiness checks later read their counts from this same result.
        this.callSiteResult = XL16UContracts.requireNotNull(callSiteResult, "callSiteResult");
        // Must run before the selections, which filter this list; if the result is not ready it is
        // empty, and so are all five sublists.
        invocations = createInvocations(callSiteResult);
        atomInvocations = selectInvocations(
                invocations,
                callSiteResult.getAtomCallSites());
        returnInvocations = selectInvocations(
                invocations,
                callSiteResult.getReturnCallSites());
        assignmentInvocations = selectInvocations(
                invocations,
                callSiteResult.getAssignmentCallSites());
        incrementInvocations = selectInvocations(
                invocations,
                callSiteResult.getIncrementCallSites());
        variableDefInvocations = selectInvocations(
                invocations,
                callSiteResult.getVariableDefCallSites());
    }

    private static List<StateMutationCommitApplicationInvocation> createInvocations(
            XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult callSiteResult) {
        List<StateMutationCommitApplicationInvocation> created =
                new ArrayList<StateMutationCommitApplicationInvocation>();
        // When the call-site result is not ready, no invocations are made at all;
        // readyForGuardedLegacyBackendStateMutationCommitApplicationInvocation then fails on its
        // first clause, whatever the counts say.
        if (callSiteResult.readyForGuardedLegacyBackendStateMutationCommitApplicationCallSites()) {
            for (StateMutationCommitApplicationCallSite callSite : callSiteResult.getCallSites()) {
                created.add(StateMutationCommitApplicationInvocation.fromCallSite(callSite));
            }
        }
        return Collections.unmodifiableList(created);
    }

    /**
     * Keeps the invocations of source whose call site is among selectedCallSites, in source order;
     * matching goes through the call sites' equals and hashCode, and a call site listed twice
     * still yields one invocation. For example, invocations for call sites A, B, C with selected
     * [C, A, A] give the invocations for A and C, in that order.
     */
    private static List<StateMutationCommitApplicationInvocation> selectInvocations(
            List<StateMutationCommitApplicationInvocation> source,
            List<?> selectedCallSites) {
        // A set makes each membership test a hash lookup instead of a scan of the selected list.
        Set<Object> selectedCallSiteSet =
                new HashSet<Object>();
        for (Object selectedCallSite : selectedCallSites) {
            selectedCallSiteSet.add(selectedCallSite);
        }
        List<StateMutationCommitApplicationInvocation> filtered =
                new ArrayList<StateMutationCommitApplicationInvocation>();
        for (StateMutationCommitApplicationInvocation invocation : source) {
            if (selectedCallSiteSet.contains(invocation.getCallSite())) {
                filtered.add(invocation);
            }
        }
        return Collections.unmodifiableList(filtered);
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationCallSiteResult getCallSiteResult() {
        return callSiteResult;
    }

    public List<StateMutationCommitApplicationInvocation> getInvocations() {
        return invocations;
    }

    public List<StateMutationCommitApplicationInvocation> getAtomInvocations() {
        return atomInvocations;
    }

    public List<StateMutationCommitApplicationInvocation> getReturnInvocations() {
        return returnInvocations;
    }

    public List<StateMutationCommitApplicationInvocation> getAssignmentInvocations() {
        return assignmentInvocations;
    }

    public List<StateMutationCommitApplicationInvocation> getIncrementInvocations() {
        return incrementInvocations;
    }

    public List<StateMutationCommitApplicationInvocation> getVariableDefInvocations() {
        return variableDefInvocations;
    }

    /**
     * Returns null rather than throwing when there are no invocations, as do the two first-of-kind
     * getters below, so callers must check for null.
     */
    public StateMutationCommitApplicationInvocation getFirstInvocation() {
        return invocations.isEmpty() ? null : invocations.get(0);
    }

    public StateMutationCommitApplicationInvocation getFirstAssignmentInvocation() {
        return assignmentInvocations.isEmpty() ? null : assignmentInvocations.get(0);
    }

    public StateMutationCommitApplicationInvocation getFirstAtomInvocation() {
        return atomInvocations.isEmpty() ? null : atomInvocations.get(0);
    }

    public int getInvocationCount() {
        return invocations.size();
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

    /**
     * Maps each of the five handled operations to its sublist size; any other Operation constant
     * reaches the AssertionError, so a new constant needs both a case here and a matching sublist.
     */
    public int getInvocationCount(Operation operation) {
        switch (XL16UContracts.requireNotNull(operation, "operation")) {
        case EMIT_ASSIGNMENT:
            return getAssignmentInvocationCount();
        case EMIT_RETURN:
            return getReturnInvocationCount();
        case EMIT_INCREMENT:
            return getIncrementInvocationCount();
        case EMIT_VARIABLE_DEF:
            return getVariableDefInvocationCount();
        case EMIT_ATOM:
            return getAtomInvocationCount();
        default:
            throw new AssertionError("Unhandled operation " + operation);
        }
    }

    /**
     * Goes through getInvocationCount(operation), so an unhandled operation throws here as well.
     */
    public boolean hasInvocations(Operation operation) {
        return getInvocationCount(operation) > 0;
    }

    public boolean hasInvocations() {
        return !invocations.isEmpty();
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

    /**
     * Compares the whole list with the call-site result's count: with a ready result and 3 call
     * sites, 3 invocations are made and this is true; with a result that is not ready and 3 call
     * sites, 0 against 3 gives false.
     */
    public boolean invokedEveryCommitApplicationCallSite() {
        return getInvocationCount() == callSiteResult.getCallSiteCount();
    }

    /**
     * Same comparison narrowed to one operation, e.g. 2 assignment invocations against 2
     * assignment call sites gives true; unhandled operations throw from getInvocationCount.
     */
    public boolean invokedEveryCommitApplicationCallSite(Operation operation) {
        return getInvocationCount(operation) == callSiteResult.getCallSiteCount(operation);
    }

    /**
     * Needs both the upstream readiness flag and a full count match.
     */
    public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationInvocation() {
        return callSiteResult.readyForGuardedLegacyBackendStateMutationCommitApplicationCallSites()
                && invokedEveryCommitApplicationCallSite();
    }

    public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationInvocation(
            Operation operation) {
        // The overall check runs first and short-circuits, so the per-operation counts are only
        // compared when the whole result is ready.
        return readyForGuardedLegacyBackendStateMutationCommitApplicationInvocation()
                && invokedEveryCommitApplicationCallSite(operation);
    }

    /**
     * True when the call-site result already asks for the fallback or when this stage is not
     * ready, so a call-site result that is not ready always leads to the fallback.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return callSiteResult.requiresCompatibilitySourceFallback()
                || !readyForGuardedLegacyBackendStateMutationCommitApplicationInvocation();
    }

    /**
     * Pairs one call site with a derived id and the fixed mode; every other accessor reads through
     * to the call site on each call instead of holding its own copy.
     */
    public static final class StateMutationCommitApplicationInvocation {
        private final StateMutationCommitApplicationCallSite callSite;
        private final String invocationId;
        private final InvocationMode invocationMode;

        private static StateMutationCommitApplicationInvocation fromCallSite(
                StateMutationCommitApplicationCallSite callSite) {
            return new StateMutationCommitApplicationInvocation(callSite);
        }

        private StateMutationCommitApplicationInvocation(
                StateMutationCommitApplicationCallSite callSite) {
            this.callSite = XL16UContracts.requireNotNull(callSite, "callSite");
            invocationMode =
                    InvocationMode.XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_INVOCATION;
            // Derives the id by adding a suffix to the call-site id, e.g. call-site id a1 gives
            // a1#stateCommitInvoked, so invocation ids are distinct whenever call-site ids are.
            invocationId = callSite.getCallSiteId() + "#stateCommitInvoked";
        }

        public StateMutationCommitApplicationCallSite getCallSite() {
            return callSite;
        }

        public String getInvocationId() {
            return invocationId;
        }

        public InvocationMode getInvocationMode() {
            return invocationMode;
        }

        public String getTargetBackendNodeKind() {
            return callSite.getTargetBackendNodeKind();
        }

        public AST getInvocationAst() {
            return callSite.getCallSiteAst();
        }

        public int getInvocationTokenType() {
            return callSite.getCallSiteTokenType();
        }

        public String getInvocationText() {
            return callSite.getCallSiteText();
        }

        public AST getInvocationFirstChild() {
            return callSite.getCallSiteFirstChild();
        }

        public int getInvocationChildCount() {
            return callSite.getCallSiteChildCount();
        }

        public Operation getOperation() {
            return callSite.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return callSite.getSlice();
        }

        /**
         * Constant true for every invocation; nothing in this class varies it.
         */
        public boolean isSideEffectFreeStateMutationCommitApplicationInvocation() {
            return true;
        }
    }
}
