/*
 * Sorts the used writer records of a writer use index into seven read-only lists, one per input
 * family, and works out from them whether the plan is ready. The private constructor fills each
 * list with createInputs for one commit kind. It then passes all seven lists to
 * determineBlockerReason, so every field is final and set exactly once. When the index is not
 * ready for backend use, every list is empty and the blocker reason comes from the index. The
 * ready checks, counts and plan state id are all read from these lists and the blocker reason.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Builds typed inputs for the final AST-owned backend writer families from a
 * {@link XL16UAstOwnedBackendWriterUseIndex}.
 *
 * <p>This view only groups the used writer records by commit kind. It does not
 * stage bytecode, emit frames, synthesize declarations, execute lexical
 * resolution or run type checking.</p>
 */
final class XL16UFinalAstOwnedCodegenWriterTypedInputPlan {

    /**
     * Each constant is paired with exactly one commit kind in the constructor, for example
     * METADATA_MODEL with METADATA_UPDATE, and its lowercased name ends the id of every input in
     * that family.
     */
    public enum WriterInputFamily {

        DECLARATION_STATE,

        STATEMENT_BYTECODE,

        EXPRESSION_BYTECODE,

        SOURCE_EXPRESSION_BODY,

        CALLABLE_REGISTRY,

        METADATA_MODEL,

        RUNTIME_HOOK_BODY
    }

    /**
     * Wraps one used writer record with the family it was sorted into and an id that also encodes
     * its position; the commit kind, target, source id and source text getters all read through to
     * the wrapped record.
     */
    public static final class WriterTypedInput {

        private final WriterInputFamily family;

        private final XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord usedRecord;

        private final String writerTypedInputId;

        private WriterTypedInput(WriterInputFamily family,
                                 XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord usedRecord,
                                 int index) {
            this.family = XL16UContracts.requireNotNull(family, "family");
            this.usedRecord = XL16UContracts.requireNotNull(usedRecord, "usedRecord");
            // For a record id "r1" at index 0 in DECLARATION_STATE this yields
            // "r1#final-writer-typed-input#0#declaration_state"; Locale.ROOT keeps the lowercase
            // suffix the same under any default locale.
            this.writerTypedInputId = usedRecord.getUsedRecordId()
                    + "#final-writer-typed-input#"
                    + index
                    + "#"
                    + family.name().toLowerCase(Locale.ROOT);
        }

        public WriterInputFamily getFamily() {
            return family;
        }

        public XL16UAstOwnedBackendWriterCommitPlan.CommitKind getCommitKind() {
            return usedRecord.getCommitKind();
        }

        public XL16UAstOwnedBackendExecutableActionTargetSchedule.Target getTarget() {
            return usedRecord.getTarget();
        }

        public String getSourceId() {
            return usedRecord.getSourceId();
        }

        public String getSourceText() {
            return usedRecord.getSourceText();
        }

        public XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord getUsedRecord() {
            return usedRecord;
        }

        public String getWriterTypedInputId() {
            return writerTypedInputId;
        }

        /**
         * Equality covers the family, the record and the id, and the id contains the list index,
         * so the same record at two positions or in two families gives unequal inputs.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof WriterTypedInput other)) {
                return false;
            }
            return family == other.family
                    && Objects.equals(usedRecord, other.usedRecord)
                    && Objects.equals(writerTypedInputId, other.writerTypedInputId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(family, usedRecord, writerTypedInputId);
        }
    }

    /**
     * The only way to build a plan, since the constructor is private; a null index fails in the
     * constructor's requireNotNull.
     */
    public static XL16UFinalAstOwnedCodegenWriterTypedInputPlan fromWriterUseIndex(
            XL16UAstOwnedBackendWriterUseIndex writerUseIndex) {
        return new XL16UFinalAstOwnedCodegenWriterTypedInputPlan(writerUseIndex);
    }

    /**
     * Kept so that getPlanStateId can ask it again whether upstream is ready.
     */
    private final XL16UAstOwnedBackendWriterUseIndex writerUseIndex;

    private final List<WriterTypedInput> declarationStateInputs;

    private final List<WriterTypedInput> statementBytecodeInputs;

    private final List<WriterTypedInput> expressionBytecodeInputs;

    private final List<WriterTypedInput> sourceExpressionBodyInputs;

    private final List<WriterTypedInput> callableRegistryInputs;

    private final List<WriterTypedInput> metadataModelInputs;

    private final List<WriterTypedInput> runtimeHookBodyInputs;

    /**
     * Null means nothing blocks; otherwise it holds the index's own reason or the no-inputs
     * message, as chosen in determineBlockerReason.
     */
    private final String blockerReason;

    private XL16UFinalAstOwnedCodegenWriterTypedInputPlan(
            XL16UAstOwnedBackendWriterUseIndex writerUseIndex) {
        // The null check has to run before the createInputs calls, because each of them reads
        // readiness from the index.
        this.writerUseIndex = XL16UContracts.requireNotNull(writerUseIndex, "writerUseIndex");
        this.declarationStateInputs = createInputs(writerUseIndex,
                XL16UAstOwnedBackendWriterCommitPlan.CommitKind.DECLARATION_STATE_UPDATE,
                WriterInputFamily.DECLARATION_STATE);
        this.statementBytecodeInputs = createInputs(writerUseIndex,
                XL16UAstOwnedBackendWriterCommitPlan.CommitKind.STATEMENT_BYTECODE_EMISSION,
                WriterInputFamily.STATEMENT_BYTECODE);
        this.expressionBytecodeInputs = createInputs(writerUseIndex,
                XL16UAstOwnedBackendWriterCommitPlan.CommitKind.EXPRESSION_BYTECODE_EMISSION,
                WriterInputFamily.EXPRESSION_BYTECODE);
        this.sourceExpressionBodyInputs = createInputs(writerUseIndex,
                XL16UAstOwnedBackendWriterCommitPlan.CommitKind.SOURCE_EXPRESSION_BODY_EMISSION,
                WriterInputFamily.SOURCE_EXPRESSION_BODY);
        this.callableRegistryInputs = createInputs(writerUseIndex,
                XL16UAstOwnedBackendWriterCommitPlan.CommitKind.CALLABLE_REGISTRY_UPDATE,
                WriterInputFamily.CALLABLE_REGISTRY);
        this.metadataModelInputs = createInputs(writerUseIndex,
                XL16UAstOwnedBackendWriterCommitPlan.CommitKind.METADATA_UPDATE,
                WriterInputFamily.METADATA_MODEL);
        this.runtimeHookBodyInputs = createInputs(writerUseIndex,
                XL16UAstOwnedBackendWriterCommitPlan.CommitKind.RUNTIME_HOOK_BODY_EMISSION,
                WriterInputFamily.RUNTIME_HOOK_BODY);
        // Runs last because it needs all seven lists that were just built, and they are passed in
        // rather than read from fields.
        this.blockerReason = determineBlockerReason(writerUseIndex,
                declarationStateInputs,
                statementBytecodeInputs,
                expressionBytecodeInputs,
                sourceExpressionBodyInputs,
                callableRegistryInputs,
                metadataModelInputs,
                runtimeHookBodyInputs);
    }

    public XL16UAstOwnedBackendWriterUseIndex getWriterUseIndex() {
        return writerUseIndex;
    }

    public List<WriterTypedInput> getDeclarationStateInputs() {
        return declarationStateInputs;
    }

    public int getDeclarationStateInputCount() {
        return declarationStateInputs.size();
    }

    public boolean hasDeclarationStateInputs() {
        return !declarationStateInputs.isEmpty();
    }

    /**
     * Returns null instead of throwing when the family is empty; the same pattern holds for every
     * getFirst method below.
     */
    public WriterTypedInput getFirstDeclarationStateInput() {
        return declarationStateInputs.isEmpty() ? null : declarationStateInputs.get(0);
    }

    public List<WriterTypedInput> getStatementBytecodeInputs() {
        return statementBytecodeInputs;
    }

    public int getStatementBytecodeInputCount() {
        return statementBytecodeInputs.size();
    }

    public boolean hasStatementBytecodeInputs() {
        return !statementBytecodeInputs.isEmpty();
    }

    public WriterTypedInput getFirstStatementBytecodeInput() {
        return statementBytecodeInputs.isEmpty() ? null : statementBytecodeInputs.get(0);
    }

    public List<WriterTypedInput> getExpressionBytecodeInputs() {
        return expressionBytecodeInputs;
    }

    public int getExpressionBytecodeInputCount() {
        return expressionBytecodeInputs.size();
    }

    public boolean hasExpressionBytecodeInputs() {
        return !expressionBytecodeInputs.isEmpty();
    }

    public WriterTypedInput getFirstExpressionBytecodeInput() {
        return expressionBytecodeInputs.isEmpty() ? null : expressionBytecodeInputs.get(0);
    }

    public List<WriterTypedInput> getSourceExpressionBodyInputs() {
        return sourceExpressionBodyInputs;
    }

    public int getSourceExpressionBodyInputCount() {
        return sourceExpressionBodyInputs.size();
    }

    public boolean hasSourceExpressionBodyInputs() {
        return !sourceExpressionBodyInputs.isEmpty();
    }

    public WriterTypedInput getFirstSourceExpressionBodyInput() {
        return sourceExpressionBodyInputs.isEmpty() ? null : sourceExpressionBodyInputs.get(0);
    }

    /**
     * Combines two families, so with 2 expression bytecode inputs and 1 source expression body
     * input this returns 3.
     */
    public int getSourceExpressionTypedInputCount() {
        return getExpressionBytecodeInputCount()
                + getSourceExpressionBodyInputCount();
    }

    /**
     * Does not look at the blocker reason; readyForSourceExpressionWriterTypedInputUse adds that
     * check.
     */
    public boolean hasSourceExpressionTypedInputs() {
        return getSourceExpressionTypedInputCount() > 0;
    }

    public List<WriterTypedInput> getCallableRegistryInputs() {
        return callableRegistryInputs;
    }

    public int getCallableRegistryInputCount() {
        return callableRegistryInputs.size();
    }

    public boolean hasCallableRegistryInputs() {
        return !callableRegistryInputs.isEmpty();
    }

    public WriterTypedInput getFirstCallableRegistryInput() {
        return callableRegistryInputs.isEmpty() ? null : callableRegistryInputs.get(0);
    }

    public List<WriterTypedInput> getMetadataModelInputs() {
        return metadataModelInputs;
    }

    public int getMetadataModelInputCount() {
        return metadataModelInputs.size();
    }

    public boolean hasMetadataModelInputs() {
        return !metadataModelInputs.isEmpty();
    }

    public WriterTypedInput getFirstMetadataModelInput() {
        return metadataModelInputs.isEmpty() ? null : metadataModelInputs.get(0);
    }

    /**
     * Combines the callable registry and metadata model families, which
     * readyForCallableMetadataWriterTypedInputUse treats as one group.
     */
    public int getCallableMetadataTypedInputCount() {
        return getCallableRegistryInputCount()
                + getMetadataModelInputCount();
    }

    public boolean hasCallableMetadataTypedInputs() {
        return getCallableMetadataTypedInputCount() > 0;
    }

    public List<WriterTypedInput> getRuntimeHookBodyInputs() {
        return runtimeHookBodyInputs;
    }

    public int getRuntimeHookBodyInputCount() {
        return runtimeHookBodyInputs.size();
    }

    public boolean hasRuntimeHookBodyInputs() {
        return !runtimeHookBodyInputs.isEmpty();
    }

    public WriterTypedInput getFirstRuntimeHookBodyInput() {
        return runtimeHookBodyInputs.isEmpty() ? null : runtimeHookBodyInputs.get(0);
    }

    /**
     * Adds the sizes of all seven lists, so a record is counted once for each list that holds it.
     */
    public int getWriterTypedInputCount() {
        return getDeclarationStateInputCount()
                + getStatementBytecodeInputCount()
                + getExpressionBytecodeInputCount()
                + getSourceExpressionBodyInputCount()
                + getCallableRegistryInputCount()
                + getMetadataModelInputCount()
                + getRuntimeHookBodyInputCount();
    }

    public boolean hasWriterTypedInputs() {
        return getWriterTypedInputCount() > 0;
    }

    /**
     * Needs both no blocker and at least one input in any family; when the index is not ready, the
     * blocker is set and every list is empty, so this is false.
     */
    public boolean readyForWriterTypedInputUse() {
        return blockerReason == null && hasWriterTypedInputs();
    }

    /**
     * Checks are ordered so READY wins, then upstream readiness, and any other case falls to
     * NO_INPUTS; a ready index whose seven lists are all empty gives NO_INPUTS.
     */
    public String getPlanStateId() {
        if (readyForWriterTypedInputUse()) {
            return "XL16U_FINAL_AST_OWNED_WRITER_TYPED_INPUT_PLAN:READY";
        }
        if (!writerUseIndex.readyForBackendUse()) {
            return "XL16U_FINAL_AST_OWNED_WRITER_TYPED_INPUT_PLAN:UPSTREAM_NOT_READY";
        }
        return "XL16U_FINAL_AST_OWNED_WRITER_TYPED_INPUT_PLAN:NO_INPUTS";
    }

    /**
     * True when there is no blocker and either the declaration state or the statement bytecode
     * list has an entry, even if the other one is empty.
     */
    public boolean readyForDeclarationStatementWriterTypedInputUse() {
        return blockerReason == null
                && (hasDeclarationStateInputs() || hasStatementBytecodeInputs());
    }

    public boolean readyForSourceExpressionWriterTypedInputUse() {
        return blockerReason == null && hasSourceExpressionTypedInputs();
    }

    public boolean readyForCallableMetadataWriterTypedInputUse() {
        return blockerReason == null && hasCallableMetadataTypedInputs();
    }

    /**
     * Like the other group checks, this still fails on a blocker even if this family has inputs,
     * though while the index is ready any non-empty list keeps the blocker null.
     */
    public boolean readyForRuntimeHookWriterTypedInputUse() {
        return blockerReason == null && hasRuntimeHookBodyInputs();
    }

    public String getBlockerReason() {
        return blockerReason;
    }

    /**
     * Returns an empty list without calling getUsedRecords when the index is not ready; otherwise
     * it wraps each record of the given commit kind in the order the index returns them.
     */
    private static List<WriterTypedInput> createInputs(
            XL16UAstOwnedBackendWriterUseIndex writerUseIndex,
            XL16UAstOwnedBackendWriterCommitPlan.CommitKind commitKind,
            WriterInputFamily family) {
        if (!writerUseIndex.readyForBackendUse()) {
            return Collections.emptyList();
        }
        List<XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord> records =
                writerUseIndex.getUsedRecords(commitKind);
        // Presized to the record count because exactly one input is added per record.
        ArrayList<WriterTypedInput> inputs = new ArrayList<WriterTypedInput>(records.size());
        // Numbering starts at 0 in every family, so index values repeat across lists and only the
        // family suffix keeps ids apart.
        int index = 0;
        for (XL16UAstOwnedBackendWriterUseResult.UsedWriterRecord record : records) {
            inputs.add(new WriterTypedInput(family, record, index++));
        }
        // Unmodifiable so the public list getters can hand out the field directly without callers
        // changing the plan.
        return Collections.unmodifiableList(inputs);
    }

    /**
     * Upstream readiness is checked first, so an index that is not ready always reports its own
     * reason before any emptiness check.
     */
    private static String determineBlockerReason(
            XL16UAstOwnedBackendWriterUseIndex writerUseIndex,
            List<WriterTypedInput> declarationStateInputs,
            List<WriterTypedInput> statementBytecodeInputs,
            List<WriterTypedInput> expressionBytecodeInputs,
            List<WriterTypedInput> sourceExpressionBodyInputs,
            List<WriterTypedInput> callableRegistryInputs,
            List<WriterTypedInput> metadataModelInputs,
            List<WriterTypedInput> runtimeHookBodyInputs) {
        if (!writerUseIndex.readyForBackendUse()) {
            String blocker = writerUseIndex.getBlockerReason();
            // Falls back to a fixed message when the index is not ready but gives no reason of its
            // own, so the blocker is never null in that case.
            return blocker != null ? blocker : "AST-owned backend writer use index is not ready";
        }
        // Reached only with a ready index, and the blocker is set only when all seven families are
        // empty; a single input in any family clears it.
        if (declarationStateInputs.isEmpty()
                && statementBytecodeInputs.isEmpty()
                && expressionBytecodeInputs.isEmpty()
                && sourceExpressionBodyInputs.isEmpty()
                && callableRegistryInputs.isEmpty()
                && metadataModelInputs.isEmpty()
                && runtimeHookBodyInputs.isEmpty()) {
            return "AST-owned backend writer typed input plan has no supported typed inputs";
        }
        return null;
    }

    /**
     * Compares every field, and the list comparisons go element by element through
     * WriterTypedInput.equals, so both order and ids must match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof XL16UFinalAstOwnedCodegenWriterTypedInputPlan other)) {
            return false;
        }
        return Objects.equals(writerUseIndex, other.writerUseIndex)
                && declarationStateInputs.equals(other.declarationStateInputs)
                && statementBytecodeInputs.equals(other.statementBytecodeInputs)
                && expressionBytecodeInputs.equals(other.expressionBytecodeInputs)
                && sourceExpressionBodyInputs.equals(other.sourceExpressionBodyInputs)
                && callableRegistryInputs.equals(other.callableRegistryInputs)
                && metadataModelInputs.equals(other.metadataModelInputs)
                && runtimeHookBodyInputs.equals(other.runtimeHookBodyInputs)
                && Objects.equals(blockerReason, other.blockerReason);
    }

    /**
     * Hashes the same nine fields that equals compares, which keeps equal plans at equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(writerUseIndex,
                declarationStateInputs,
                statementBytecodeInputs,
                expressionBytecodeInputs,
                sourceExpressionBodyInputs,
                callableRegistryInputs,
                metadataModelInputs,
                runtimeHookBodyInputs,
                blockerReason);
    }
}
