/*
 * Wraps a backend implementation completion result and turns each of its finalized results into a
 * CompletedBackendHandoff record, but only when that result reports
 * readyForGuardedLegacyBackendFinalization. The constructor builds the full list first, then
 * derives the atom, return, assignment, increment and variable-definition lists by matching each
 * record's finalized result against the wrapped result's per-kind lists. Per-operation queries map
 * an Operation value onto one of these five lists. The readiness checks compare the counts here
 * with the wrapped result's finalized-result counts, overall and per operation, before deciding
 * whether compatibility-source fallback is needed.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult
{
    /**
     * Has a single constant, so every completed handoff carries the same mode.
     */
    enum CompletionMode
    {
        XL16U_GUARDED_LEGACY_BACKEND_HANDOFF_COMPLETION
    }

    /**
     * Kept for the count comparisons and flags read by the readiness and fallback checks after
     * construction.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult backendFinalizationResult;
    /**
     * One record per finalized result, in the wrapped result's order, or empty when it was not
     * ready for finalization; the five per-kind lists are subsets holding the same instances.
     */
    private final List<CompletedBackendHandoff> completedHandoffs;
    private final List<CompletedBackendHandoff> atomHandoffs;
    private final List<CompletedBackendHandoff> returnHandoffs;
    private final List<CompletedBackendHandoff> assignmentHandoffs;
    private final List<CompletedBackendHandoff> incrementHandoffs;
    private final List<CompletedBackendHandoff> variableDefHandoffs;

    static XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult fromBackendFinalizationResult(
        XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult backendFinalizationResult)
    {
        return new XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult(backendFinalizationResult);
    }

    private XL16USourceOwnedLegacyBackendBehaviorBackendCompletionResult(
        XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult backendFinalizationResult)
    {
        this.backendFinalizationResult = XL16UContracts.requireNotNull(backendFinalizationResult, "backendFinalizationResult");
        // Must run before the selections below, which only filter this list and create no new
        // records.
        this.completedHandoffs = createCompletedHandoffs(backendFinalizationResult);
        this.atomHandoffs = selectHandoffs(completedHandoffs, backendFinalizationResult.getAtomResults());
        this.returnHandoffs = selectHandoffs(completedHandoffs, backendFinalizationResult.getReturnResults());
        this.assignmentHandoffs = selectHandoffs(completedHandoffs,
            backendFinalizationResult.getAssignmentResults());
        this.incrementHandoffs = selectHandoffs(completedHandoffs,
            backendFinalizationResult.getIncrementResults());
        this.variableDefHandoffs = selectHandoffs(completedHandoffs,
            backendFinalizationResult.getVariableDefResults());
    }

    private static List<CompletedBackendHandoff> createCompletedHandoffs(
        XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult backendFinalizationResult)
    {
        ArrayList<CompletedBackendHandoff> handoffs = new ArrayList<CompletedBackendHandoff>();

        // If the wrapped result is not ready, nothing is created, so every list and count in this
        // object is empty or zero even when finalized results exist.
        if (backendFinalizationResult.readyForGuardedLegacyBackendFinalization())
        {
            for (XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult.FinalizedBackendResult
                finalizedResult : backendFinalizationResult.getFinalizedResults())
            {
                handoffs.add(CompletedBackendHandoff.fromFinalizedResult(finalizedResult));
            }
        }

        return Collections.unmodifiableList(handoffs);
    }

    /**
     * Keeps the handoffs whose finalized result is in selected, preserving the order of handoffs,
     * not of selected. The set collapses duplicates and matches through the result type's equals
     * and hashCode. Example: handoffs for results [A, R, I] with selected [I, I, A] give
     * [handoff(A), handoff(I)].
     */
    private static List<CompletedBackendHandoff> selectHandoffs(
        List<CompletedBackendHandoff> handoffs,
        List<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult.FinalizedBackendResult> selected)
    {
        Set<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult.FinalizedBackendResult> selectedResults =
            new HashSet<XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult.FinalizedBackendResult>(
                selected);
        ArrayList<CompletedBackendHandoff> filtered = new ArrayList<CompletedBackendHandoff>();

        for (CompletedBackendHandoff handoff : handoffs)
        {
            if (selectedResults.contains(handoff.getFinalizedResult()))
            {
                filtered.add(handoff);
            }
        }

        return Collections.unmodifiableList(filtered);
    }

    public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult getBackendFinalizationResult()
    {
        return backendFinalizationResult;
    }

    public List<CompletedBackendHandoff> getCompletedHandoffs()
    {
        return completedHandoffs;
    }

    public List<CompletedBackendHandoff> getAtomHandoffs()
    {
        return atomHandoffs;
    }

    public List<CompletedBackendHandoff> getReturnHandoffs()
    {
        return returnHandoffs;
    }

    public List<CompletedBackendHandoff> getAssignmentHandoffs()
    {
        return assignmentHandoffs;
    }

    public List<CompletedBackendHandoff> getIncrementHandoffs()
    {
        return incrementHandoffs;
    }

    public List<CompletedBackendHandoff> getVariableDefHandoffs()
    {
        return variableDefHandoffs;
    }

    /**
     * Null, not an exception, when nothing was completed.
     */
    public CompletedBackendHandoff getFirstCompletedHandoff()
    {
        return completedHandoffs.isEmpty() ? null : completedHandoffs.get(0);
    }

    public CompletedBackendHandoff getFirstAssignmentHandoff()
    {
        return assignmentHandoffs.isEmpty() ? null : assignmentHandoffs.get(0);
    }

    public CompletedBackendHandoff getFirstAtomHandoff()
    {
        return atomHandoffs.isEmpty() ? null : atomHandoffs.get(0);
    }

    public int getCompletedHandoffCount()
    {
        return completedHandoffs.size();
    }

    public int getAtomHandoffCount()
    {
        return atomHandoffs.size();
    }

    public int getReturnHandoffCount()
    {
        return returnHandoffs.size();
    }

    public int getAssignmentHandoffCount()
    {
        return assignmentHandoffs.size();
    }

    public int getIncrementHandoffCount()
    {
        return incrementHandoffs.size();
    }

    public int getVariableDefHandoffCount()
    {
        return variableDefHandoffs.size();
    }

    /**
     * Maps the operation to one of the five per-kind counts by comparing with ==. An operation
     * that none of the five checks matches yields 0 instead of an error. Example: EMIT_RETURN with
     * two return handoffs returns 2.
     */
    public int getCompletedHandoffCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
    {
        operation = XL16UContracts.requireNotNull(operation, "operation");

        if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_ATOM)
        {
            return getAtomHandoffCount();
        }
        if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_RETURN)
        {
            return getReturnHandoffCount();
        }
        if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_ASSIGNMENT)
        {
            return getAssignmentHandoffCount();
        }
        if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_INCREMENT)
        {
            return getIncrementHandoffCount();
        }
        if (operation == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_VARIABLE_DEF)
        {
            return getVariableDefHandoffCount();
        }
        return 0;
    }

    /**
     * Goes through the per-operation count, so an operation none of the five checks matches
     * reports false.
     */
    public boolean hasCompletedHandoffs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
    {
        return getCompletedHandoffCount(operation) > 0;
    }

    public boolean hasCompletedHandoffs()
    {
        return !completedHandoffs.isEmpty();
    }

    public boolean hasAtomHandoffs()
    {
        return !atomHandoffs.isEmpty();
    }

    public boolean hasReturnHandoffs()
    {
        return !returnHandoffs.isEmpty();
    }

    public boolean hasAssignmentHandoffs()
    {
        return !assignmentHandoffs.isEmpty();
    }

    public boolean hasIncrementHandoffs()
    {
        return !incrementHandoffs.isEmpty();
    }

    public boolean hasVariableDefHandoffs()
    {
        return !variableDefHandoffs.isEmpty();
    }

    /**
     * Compares sizes only. If the wrapped result was not ready, the completed count is 0, so this
     * is true only when that result also reports zero finalized results; for example, 4 finalized
     * results gives 0 == 4, false.
     */
    public boolean completedEveryFinalizedStageResult()
    {
        return getCompletedHandoffCount() == backendFinalizationResult.getFinalizedResultCount();
    }

    /**
     * Per-operation form: for an operation that none of the five checks matches, the left side is
     * 0, so the answer depends on what the wrapped result counts for that operation.
     */
    public boolean completedEveryFinalizedStageResult(
        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
    {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        return getCompletedHandoffCount(operation) == backendFinalizationResult.getFinalizedResultCount(operation);
    }

    /**
     * Requires both the wrapped result's readiness and the overall count match. Neither implies
     * the other, since an unready result with zero finalized results still matches counts.
     */
    public boolean readyForGuardedLegacyBackendCompletion()
    {
        return backendFinalizationResult.readyForGuardedLegacyBackendFinalization()
            && completedEveryFinalizedStageResult();
    }

    /**
     * Adds the per-operation count match to the overall readiness check, so an overall mismatch
     * makes this false for every operation even when the given operation's own counts agree.
     */
    public boolean readyForGuardedLegacyBackendCompletion(
        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
    {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        return readyForGuardedLegacyBackendCompletion()
            && completedEveryFinalizedStageResult(operation);
    }

    /**
     * Fallback is required when the wrapped result already requires it or this stage is not ready
     * overall; per-operation readiness is not consulted.
     */
    public boolean requiresCompatibilitySourceFallback()
    {
        return backendFinalizationResult.requiresCompatibilitySourceFallback()
            || !readyForGuardedLegacyBackendCompletion();
    }

    /**
     * Wraps one finalized result with a derived id and the fixed mode; the remaining accessors
     * read directly from that finalized result.
     */
    public static final class CompletedBackendHandoff
    {
        private final XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult.FinalizedBackendResult finalizedResult;
        private final String completionId;
        private final CompletionMode completionMode;

        private static CompletedBackendHandoff fromFinalizedResult(
            XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult.FinalizedBackendResult finalizedResult)
        {
            return new CompletedBackendHandoff(finalizedResult);
        }

        private CompletedBackendHandoff(
            XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult.FinalizedBackendResult finalizedResult)
        {
            this.finalizedResult = XL16UContracts.requireNotNull(finalizedResult, "finalizedResult");
            this.completionMode = CompletionMode.XL16U_GUARDED_LEGACY_BACKEND_HANDOFF_COMPLETION;
            // The id appends #handoffComplete to the finalization id; for example, f7 becomes
            // f7#handoffComplete.
            this.completionId = finalizedResult.getFinalizationId() + "#handoffComplete";
        }

        public XL16USourceOwnedLegacyBackendBehaviorBackendImplementationCompletionResult.FinalizedBackendResult getFinalizedResult()
        {
            return finalizedResult;
        }

        public String getCompletionId()
        {
            return completionId;
        }

        public CompletionMode getCompletionMode()
        {
            return completionMode;
        }

        public String getTargetBackendNodeKind()
        {
            return finalizedResult.getTargetBackendNodeKind();
        }

        public AST getCompletedAst()
        {
            return finalizedResult.getFinalizedAst();
        }

        public int getCompletedTokenType()
        {
            return finalizedResult.getFinalizedTokenType();
        }

        public String getCompletedText()
        {
            return finalizedResult.getFinalizedText();
        }

        public AST getCompletedFirstChild()
        {
            return finalizedResult.getFinalizedFirstChild();
        }

        public int getCompletedChildCount()
        {
            return finalizedResult.getFinalizedChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
        {
            return finalizedResult.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice()
        {
            return finalizedResult.getSlice();
        }

        /**
         * Returns true unconditionally for every instance.
         */
        public boolean isGuardedLegacyBackendCompletionRecord()
        {
            return true;
        }
    }
}
