/*
 * Wraps each output of a state-application output result in a finalized record and groups those
 * records by the kind of emitted node: atom, return, assignment, increment or variable definition.
 * fromOutputResult builds the full list first. Each kind's list is then filtered from it by
 * matching against the output result's own per-kind lists, so every kind list keeps the full
 * list's order. Records are created only when the output result reports itself ready; otherwise
 * every list is empty. The ready and fallback queries compare these counts with the output
 * result's counts to decide whether this stage can go on or must fall back to compatibility
 * source.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UCommitAppMutationApplicationStateApplicationFinalizationResult {

    /**
     * The enum has a single constant, and every finalized record is given it in its constructor.
     */
    public static enum FinalizationMode {
        XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_FINALIZATION
    }

    /**
     * Record pairing one output with its finalization id and mode. The AST, token, text, child,
     * operation and slice getters read straight through to the wrapped output rather than holding
     * values of their own.
     */
    public static final class FinalizedStateApplicationOutput {

        private final XL16UCommitAppMutationApplicationStateApplicationOutputResult.StateApplicationOutput output;
        private final FinalizationMode finalizationMode;
        private final String finalizationId;

        private FinalizedStateApplicationOutput(XL16UCommitAppMutationApplicationStateApplicationOutputResult.StateApplicationOutput output) {
            this.output = XL16UContracts.requireNotNull(output, "output");
            this.finalizationMode = FinalizationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_FINALIZATION;
            // The id is the output's id plus a fixed suffix, for example an output id "out3" gives
            // "out3#commitAppApplicationStateApplicationFinalized"; it is computed once, here.
            this.finalizationId = output.getOutputId() + "#commitAppApplicationStateApplicationFinalized";
        }

        /**
         * Private, so records can only be built from within this class; createFinalizedOutputs is
         * the caller.
         */
        private static FinalizedStateApplicationOutput fromOutput(XL16UCommitAppMutationApplicationStateApplicationOutputResult.StateApplicationOutput output) {
            return new FinalizedStateApplicationOutput(output);
        }

        public XL16UCommitAppMutationApplicationStateApplicationOutputResult.StateApplicationOutput getOutput() {
            return this.output;
        }

        public String getFinalizationId() {
            return this.finalizationId;
        }

        public FinalizationMode getFinalizationMode() {
            return this.finalizationMode;
        }

        public String getTargetBackendNodeKind() {
            return this.output.getTargetBackendNodeKind();
        }

        public antlr.collections.AST getFinalizedAst() {
            return this.output.getOutputAst();
        }

        public int getFinalizedTokenType() {
            return this.output.getOutputTokenType();
        }

        public String getFinalizedText() {
            return this.output.getOutputText();
        }

        public antlr.collections.AST getFinalizedFirstChild() {
            return this.output.getOutputFirstChild();
        }

        public int getFinalizedChildCount() {
            return this.output.getOutputChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return this.output.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return this.output.getSlice();
        }

        /**
         * Returns true for every instance; it marks the record type rather than testing any state.
         */
        public boolean isGuardedCommitAppMutationApplicationStateApplicationFinalization() {
            return true;
        }
    }

    /**
     * The output result this stage was built from; the ready, fallback and "every output" queries
     * read its counts and flags on each call rather than caching them.
     */
    private final XL16UCommitAppMutationApplicationStateApplicationOutputResult outputResult;
    /**
     * Every finalized record, in the order the output result's getOutputs returned them; empty
     * when the output result was not ready.
     */
    private final java.util.List<FinalizedStateApplicationOutput> finalizedOutputs;
    /**
     * This list and the next four are filtered from finalizedOutputs by selectOutputs, so they
     * keep its order and hold the same record objects rather than new wrappers.
     */
    private final java.util.List<FinalizedStateApplicationOutput> atomOutputs;
    private final java.util.List<FinalizedStateApplicationOutput> returnOutputs;
    private final java.util.List<FinalizedStateApplicationOutput> assignmentOutputs;
    private final java.util.List<FinalizedStateApplicationOutput> incrementOutputs;
    private final java.util.List<FinalizedStateApplicationOutput> variableDefOutputs;

    private XL16UCommitAppMutationApplicationStateApplicationFinalizationResult(XL16UCommitAppMutationApplicationStateApplicationOutputResult outputResult) {
        this.outputResult = XL16UContracts.requireNotNull(outputResult, "outputResult");
        // The full list has to be assigned first, because each kind list below is filtered from
        // it.
        this.finalizedOutputs = createFinalizedOutputs(outputResult);
        this.atomOutputs = selectOutputs(this.finalizedOutputs, outputResult.getAtomOutputs());
        this.returnOutputs = selectOutputs(this.finalizedOutputs, outputResult.getReturnOutputs());
        this.assignmentOutputs = selectOutputs(this.finalizedOutputs, outputResult.getAssignmentOutputs());
        this.incrementOutputs = selectOutputs(this.finalizedOutputs, outputResult.getIncrementOutputs());
        this.variableDefOutputs = selectOutputs(this.finalizedOutputs, outputResult.getVariableDefOutputs());
    }

    static XL16UCommitAppMutationApplicationStateApplicationFinalizationResult fromOutputResult(XL16UCommitAppMutationApplicationStateApplicationOutputResult outputResult) {
        return new XL16UCommitAppMutationApplicationStateApplicationFinalizationResult(outputResult);
    }

    /**
     * Returns an empty list when the output result is not ready, even if it has outputs; otherwise
     * it makes one record per output, in iteration order. The list is wrapped unmodifiable, so
     * callers of getFinalizedOutputs cannot change it.
     */
    private static java.util.List<FinalizedStateApplicationOutput> createFinalizedOutputs(XL16UCommitAppMutationApplicationStateApplicationOutputResult outputResult) {
        java.util.ArrayList<FinalizedStateApplicationOutput> finalized = new java.util.ArrayList<FinalizedStateApplicationOutput>();
        if (outputResult.readyForCommitAppMutationApplicationStateApplicationOutput()) {
            for (XL16UCommitAppMutationApplicationStateApplicationOutputResult.StateApplicationOutput output : outputResult.getOutputs()) {
                finalized.add(FinalizedStateApplicationOutput.fromOutput(output));
            }
        }
        return java.util.Collections.unmodifiableList(finalized);
    }

    /**
     * Keeps the records whose wrapped output is in selected, in the order of outputs, not of
     * selected. For example, records for outputs [a, b, c] with selected [c, a] yield the records
     * for [a, c]. A duplicate in selected collapses in the set, and an entry of selected with no
     * record is dropped. Matching uses the outputs' equals and hashCode.
     */
    private static java.util.List<FinalizedStateApplicationOutput> selectOutputs(java.util.List<FinalizedStateApplicationOutput> outputs,
            java.util.List<XL16UCommitAppMutationApplicationStateApplicationOutputResult.StateApplicationOutput> selected) {
        // Copying selected into a HashSet makes each contains check a hash lookup instead of a
        // scan of the list.
        java.util.Set<XL16UCommitAppMutationApplicationStateApplicationOutputResult.StateApplicationOutput> selectedOutputs =
                new java.util.HashSet<XL16UCommitAppMutationApplicationStateApplicationOutputResult.StateApplicationOutput>(selected);
        java.util.ArrayList<FinalizedStateApplicationOutput> filtered = new java.util.ArrayList<FinalizedStateApplicationOutput>();
        for (FinalizedStateApplicationOutput output : outputs) {
            if (selectedOutputs.contains(output.getOutput())) {
                filtered.add(output);
            }
        }
        return java.util.Collections.unmodifiableList(filtered);
    }

    public XL16UCommitAppMutationApplicationStateApplicationOutputResult getOutputResult() {
        return this.outputResult;
    }

    public java.util.List<FinalizedStateApplicationOutput> getFinalizedOutputs() {
        return this.finalizedOutputs;
    }

    public java.util.List<FinalizedStateApplicationOutput> getAtomOutputs() {
        return this.atomOutputs;
    }

    public java.util.List<FinalizedStateApplicationOutput> getReturnOutputs() {
        return this.returnOutputs;
    }

    public java.util.List<FinalizedStateApplicationOutput> getAssignmentOutputs() {
        return this.assignmentOutputs;
    }

    public java.util.List<FinalizedStateApplicationOutput> getIncrementOutputs() {
        return this.incrementOutputs;
    }

    public java.util.List<FinalizedStateApplicationOutput> getVariableDefOutputs() {
        return this.variableDefOutputs;
    }

    /**
     * Returns null when no records exist, which includes every case where the output result was
     * not ready.
     */
    public FinalizedStateApplicationOutput getFirstFinalizedOutput() {
        return this.finalizedOutputs.isEmpty() ? null : this.finalizedOutputs.get(0);
    }

    public int getFinalizedOutputCount() {
        return this.finalizedOutputs.size();
    }

    public int getAtomOutputCount() {
        return this.atomOutputs.size();
    }

    public int getReturnOutputCount() {
        return this.returnOutputs.size();
    }

    public int getAssignmentOutputCount() {
        return this.assignmentOutputs.size();
    }

    public int getIncrementOutputCount() {
        return this.incrementOutputs.size();
    }

    public int getVariableDefOutputCount() {
        return this.variableDefOutputs.size();
    }

    /**
     * Counts from the per-kind lists, so an operation's count is the number of records the output
     * result placed in that kind's list; it does not scan each record's getOperation. An operation
     * outside the five handled cases raises AssertionError.
     */
    public int getFinalizedOutputCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
                XL16UContracts.requireNotNull(operation, "operation");
        switch (required) {
            case EMIT_ATOM:
                return getAtomOutputCount();
            case EMIT_RETURN:
                return getReturnOutputCount();
            case EMIT_ASSIGNMENT:
                return getAssignmentOutputCount();
            case EMIT_INCREMENT:
                return getIncrementOutputCount();
            case EMIT_VARIABLE_DEF:
                return getVariableDefOutputCount();
            default:
                throw new AssertionError("Unhandled operation " + required);
        }
    }

    public boolean hasFinalizedOutputs() {
        return getFinalizedOutputCount() > 0;
    }

    public boolean hasAtomOutputs() {
        return getAtomOutputCount() > 0;
    }

    public boolean hasReturnOutputs() {
        return getReturnOutputCount() > 0;
    }

    public boolean hasAssignmentOutputs() {
        return getAssignmentOutputCount() > 0;
    }

    public boolean hasIncrementOutputs() {
        return getIncrementOutputCount() > 0;
    }

    public boolean hasVariableDefOutputs() {
        return getVariableDefOutputCount() > 0;
    }

    public boolean hasFinalizedOutputs(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getFinalizedOutputCount(operation) > 0;
    }

    /**
     * Compares the number of records with the output result's own count. When the output result is
     * not ready there are no records, so this is true then only if that count is 0 as well.
     */
    public boolean finalizedEveryApplicationOutput() {
        return getFinalizedOutputCount() == this.outputResult.getOutputCount();
    }

    /**
     * Per-operation form of the check above: the per-kind list count on this side against the
     * output result's per-operation count on the other.
     */
    public boolean finalizedEveryApplicationOutput(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getFinalizedOutputCount(operation) == this.outputResult.getOutputCount(operation);
    }

    /**
     * Needs both the upstream ready flag and a record for every upstream output; with the flag off
     * this is false whatever the counts are.
     */
    public boolean readyForCommitAppMutationApplicationStateApplicationFinalization() {
        return this.outputResult.readyForCommitAppMutationApplicationStateApplicationOutput()
                && finalizedEveryApplicationOutput();
    }

    public boolean readyForCommitAppMutationApplicationStateApplicationFinalization(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return this.outputResult.readyForCommitAppMutationApplicationStateApplicationOutput(operation)
                && finalizedEveryApplicationOutput(operation);
    }

    /**
     * Fallback is needed when the output result already asks for it or when this stage is not
     * ready, so an upstream fallback always carries through.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return this.outputResult.requiresCompatibilitySourceFallback()
                || !readyForCommitAppMutationApplicationStateApplicationFinalization();
    }
}
