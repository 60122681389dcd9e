/*
 * Turns a writer typed input plan into a flat, numbered list of execution records, one per typed
 * input, and indexes the same records by input family. When the plan is not ready the list stays
 * empty, and the blocker reason carries the plan's own reason or a default. The families are
 * visited in a fixed order, and one running index numbers records across all of them, so each
 * execution id is distinct within one execution. Per-family counts and lookups read the prebuilt
 * family map. readyForExecution and getExecutionStateId report the outcome from the blocker reason
 * and the record count.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class XL16UFinalAstOwnedCodegenWriterTypedInputExecution {

    /**
     * Execution record for one typed input. Family, commit kind, target, source id and source text
     * all come straight from the wrapped input; only the execution id is added.
     */
    public static final class ExecutedWriterTypedInput {

        private final XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterTypedInput input;
        private final String executionId;

        /**
         * The id appends a fixed marker and the running index to the input's typed-input id, so
         * input "t" numbered 4 gets "t#typed-input-execution#4".
         */
        private ExecutedWriterTypedInput(
                XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterTypedInput input, int index) {
            this.input = XL16UContracts.requireNotNull(input, "input");
            this.executionId = input.getWriterTypedInputId() + "#typed-input-execution#" + index;
        }

        public XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterTypedInput getInput() {
            return input;
        }

        public XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily getFamily() {
            return input.getFamily();
        }

        public XL16UAstOwnedBackendWriterCommitPlan.CommitKind getCommitKind() {
            return input.getCommitKind();
        }

        public XL16UAstOwnedBackendExecutableActionTargetSchedule.Target getTarget() {
            return input.getTarget();
        }

        public String getSourceId() {
            return input.getSourceId();
        }

        public String getSourceText() {
            return input.getSourceText();
        }

        public String getExecutionId() {
            return executionId;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof ExecutedWriterTypedInput)) {
                return false;
            }
            ExecutedWriterTypedInput other = (ExecutedWriterTypedInput) object;
            // Matches on both the input and the id, so the same input recorded at two indexes
            // gives unequal records.
            return Objects.equals(input, other.input) && Objects.equals(executionId, other.executionId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(input, executionId);
        }
    }

    private final XL16UFinalAstOwnedCodegenWriterTypedInputPlan writerTypedInputPlan;
    private final List<ExecutedWriterTypedInput> executions;
    /**
     * Filled by indexByFamily with an entry for every family. Each entry is an unmodifiable list
     * that keeps the same order as executions, which is ascending index.
     */
    private final Map<
                    XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily,
                    List<ExecutedWriterTypedInput>>
            executionsByFamily;
    private final String blockerReason;

    public static XL16UFinalAstOwnedCodegenWriterTypedInputExecution fromWriterTypedInputPlan(
            XL16UFinalAstOwnedCodegenWriterTypedInputPlan writerTypedInputPlan) {
        return new XL16UFinalAstOwnedCodegenWriterTypedInputExecution(writerTypedInputPlan);
    }

    private XL16UFinalAstOwnedCodegenWriterTypedInputExecution(
            XL16UFinalAstOwnedCodegenWriterTypedInputPlan writerTypedInputPlan) {
        this.writerTypedInputPlan = XL16UContracts.requireNotNull(
                writerTypedInputPlan, "writerTypedInputPlan");
        // Order matters here: the family index and the blocker reason are both derived from the
        // list built on this line, so these three assignments cannot be reordered.
        this.executions = Collections.unmodifiableList(createExecutions(writerTypedInputPlan));
        this.executionsByFamily = indexByFamily(executions);
        this.blockerReason = determineBlockerReason(writerTypedInputPlan, executions);
    }

    public XL16UFinalAstOwnedCodegenWriterTypedInputPlan getWriterTypedInputPlan() {
        return writerTypedInputPlan;
    }

    public List<ExecutedWriterTypedInput> getExecutions() {
        return executions;
    }

    public int getExecutionCount() {
        return executions.size();
    }

    public boolean hasExecutions() {
        return !executions.isEmpty();
    }

    public ExecutedWriterTypedInput getFirstExecution() {
        return executions.isEmpty() ? null : executions.get(0);
    }

    public List<ExecutedWriterTypedInput> getExecutions(
            XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily family) {
        // A family with no records still has an empty list in the map. A null family is not a key,
        // so EnumMap.get returns null, and the null check turns that into an empty list.
        List<ExecutedWriterTypedInput> familyExecutions = executionsByFamily.get(family);
        return familyExecutions == null ? Collections.emptyList() : familyExecutions;
    }

    public int getExecutionCount(
            XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily family) {
        return getExecutions(family).size();
    }

    public ExecutedWriterTypedInput getFirstExecution(
            XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily family) {
        List<ExecutedWriterTypedInput> familyExecutions = getExecutions(family);
        // Yields null when the family has no records, including a null family.
        return familyExecutions.isEmpty() ? null : familyExecutions.get(0);
    }

    /**
     * The seven getters below are shorthands for getExecutionCount, each with one fixed family.
     */
    public int getDeclarationStateExecutionCount() {
        return getExecutionCount(
                XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily
                        .DECLARATION_STATE);
    }

    public int getStatementBytecodeExecutionCount() {
        return getExecutionCount(
                XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily
                        .STATEMENT_BYTECODE);
    }

    public int getExpressionBytecodeExecutionCount() {
        return getExecutionCount(
                XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily
                        .EXPRESSION_BYTECODE);
    }

    public int getSourceExpressionBodyExecutionCount() {
        return getExecutionCount(
                XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily
                        .SOURCE_EXPRESSION_BODY);
    }

    public int getCallableRegistryExecutionCount() {
        return getExecutionCount(
                XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily
                        .CALLABLE_REGISTRY);
    }

    public int getMetadataModelExecutionCount() {
        return getExecutionCount(
                XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily
                        .METADATA_MODEL);
    }

    public int getRuntimeHookBodyExecutionCount() {
        return getExecutionCount(
                XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily
                        .RUNTIME_HOOK_BODY);
    }

    public boolean readyForExecution() {
        // Needs both conditions: no blocker reason and at least one record.
        return blockerReason == null && hasExecutions();
    }

    public String getExecutionStateId() {
        // The checks run in priority order. A ready execution reports READY. Otherwise an unready
        // plan reports PLAN_NOT_READY before the empty-record case is considered, so a plan that
        // is not ready never reports NO_EXECUTIONS.
        if (readyForExecution()) {
            return "XL16U_FINAL_AST_OWNED_WRITER_TYPED_INPUT_EXECUTION:READY";
        }
        if (!writerTypedInputPlan.readyForWriterTypedInputUse()) {
            return "XL16U_FINAL_AST_OWNED_WRITER_TYPED_INPUT_EXECUTION:PLAN_NOT_READY";
        }
        return "XL16U_FINAL_AST_OWNED_WRITER_TYPED_INPUT_EXECUTION:NO_EXECUTIONS";
    }

    public String getBlockerReason() {
        return blockerReason;
    }

    private static List<ExecutedWriterTypedInput> createExecutions(
            XL16UFinalAstOwnedCodegenWriterTypedInputPlan writerTypedInputPlan) {
        // Capacity is the plan's typed-input count. The list is returned empty, without visiting
        // any family, when the plan is not ready for typed-input use.
        ArrayList<ExecutedWriterTypedInput> records =
                new ArrayList<ExecutedWriterTypedInput>(writerTypedInputPlan.getWriterTypedInputCount());
        if (!writerTypedInputPlan.readyForWriterTypedInputUse()) {
            return records;
        }
        // One counter runs across all families in this fixed order. With two declaration-state
        // inputs and one statement-bytecode input, the records get indexes 0, 1 and then 2.
        // Reordering these calls would renumber records and so change their execution ids.
        int index = 0;
        index = addExecutions(records, writerTypedInputPlan.getDeclarationStateInputs(), index);
        index = addExecutions(records, writerTypedInputPlan.getStatementBytecodeInputs(), index);
        index = addExecutions(records, writerTypedInputPlan.getExpressionBytecodeInputs(), index);
        index = addExecutions(records, writerTypedInputPlan.getSourceExpressionBodyInputs(), index);
        index = addExecutions(records, writerTypedInputPlan.getCallableRegistryInputs(), index);
        index = addExecutions(records, writerTypedInputPlan.getMetadataModelInputs(), index);
        // The index returned for the last family is dropped because no family follows it.
        addExecutions(records, writerTypedInputPlan.getRuntimeHookBodyInputs(), index);
        return records;
    }

    private static int addExecutions(
            List<ExecutedWriterTypedInput> records,
            List<XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterTypedInput> inputs,
            int index) {
        // Returns the index one past the last number used, which becomes the starting index for
        // the next family.
        for (XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterTypedInput input : inputs) {
            records.add(new ExecutedWriterTypedInput(input, index++));
        }
        return index;
    }

    private static Map<
                    XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily,
                    List<ExecutedWriterTypedInput>>
            indexByFamily(List<ExecutedWriterTypedInput> executions) {
        EnumMap<
                        XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily,
                        List<ExecutedWriterTypedInput>>
                index =
                        new EnumMap<
                                XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily,
                                List<ExecutedWriterTypedInput>>(
                                XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily
                                        .class);
        // Every family gets a list up front, so the add below always finds a list for a record's
        // family and later lookups see an empty list instead of a missing key.
        for (XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily family :
                XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily.values()) {
            index.put(family, new ArrayList<ExecutedWriterTypedInput>());
        }
        for (ExecutedWriterTypedInput execution : executions) {
            index.get(execution.getFamily()).add(execution);
        }
        // After filling, each list is wrapped read-only and the map itself is too, so callers
        // cannot change the per-family views.
        for (XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily family :
                XL16UFinalAstOwnedCodegenWriterTypedInputPlan.WriterInputFamily.values()) {
            index.put(family, Collections.unmodifiableList(index.get(family)));
        }
        return Collections.unmodifiableMap(index);
    }

    private static String determineBlockerReason(
            XL16UFinalAstOwnedCodegenWriterTypedInputPlan writerTypedInputPlan,
            List<ExecutedWriterTypedInput> executions) {
        // An unready plan takes precedence over the empty-record check: its own blocker reason is
        // reused, or a default message when it gives none. A ready plan with no records gets its
        // own message, and only a ready plan with records yields null.
        if (!writerTypedInputPlan.readyForWriterTypedInputUse()) {
            return writerTypedInputPlan.getBlockerReason() == null
                    ? "final AST-owned writer typed input plan is not ready"
                    : writerTypedInputPlan.getBlockerReason();
        }
        return executions.isEmpty()
                ? "final AST-owned writer typed input execution has no records"
                : null;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UFinalAstOwnedCodegenWriterTypedInputExecution)) {
            return false;
        }
        XL16UFinalAstOwnedCodegenWriterTypedInputExecution other =
                (XL16UFinalAstOwnedCodegenWriterTypedInputExecution) object;
        // The family map is left out of equality and hashing because it is derived entirely from
        // executions.
        return Objects.equals(writerTypedInputPlan, other.writerTypedInputPlan)
                && executions.equals(other.executions)
                && Objects.equals(blockerReason, other.blockerReason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(writerTypedInputPlan, executions, blockerReason);
    }
}
