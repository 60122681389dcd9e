package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Read-only plan for future committed runtime-hook writer calls.
 *
 * <p>The writer plan is derived from a committed runtime-hook instruction
 * result. Each committed hook instruction becomes one planned writer call, but
 * no JVM method invocation, runtime call, registry mutation, or executable
 * bytecode metadata is created here.
 */
final class XL16URuntimeHookWriterPlan {
    /**
     * Static helper kinds used by future writer calls.
     */
    enum WriterCallKind {
        /**
         * Any committed instruction that is not a physical value instruction gets the range-check
         * helper kind, as writerCallKindForInstruction shows, so this constant is also the
         * fallback.
         */
        INVOKESTATIC_RANGE_CHECK_HELPER,
        INVOKESTATIC_PHYSICAL_VALUE_HELPER
    }

    /**
     * The source result is kept as a reference. Execution state, blockers and scheduling flags are
     * read from it on every call rather than copied here.
     */
    private final XL16URuntimeHookInstructionResult runtimeHookInstructionResult;

    private final List<RuntimeHookWriterCall> writerCalls;

    private final List<RuntimeHookWriterCall> rangeCheckWriterCalls;

    private final List<RuntimeHookWriterCall> physicalValueWriterCalls;

    private final boolean runtimeHookWriterPlanBlocked;

    /**
     * Creates a runtime-hook writer plan from a committed hook instruction
     * result.
     *
     * @param runtimeHookInstructionResult source runtime-hook instruction
     * result
     * @return runtime-hook writer plan that may still be blocked
     */
    static XL16URuntimeHookWriterPlan fromRuntimeHookInstructionResult(
            final XL16URuntimeHookInstructionResult runtimeHookInstructionResult) {
        return new XL16URuntimeHookWriterPlan(runtimeHookInstructionResult);
    }

    private XL16URuntimeHookWriterPlan(
            final XL16URuntimeHookInstructionResult runtimeHookInstructionResult) {
        this.runtimeHookInstructionResult = XL16UContracts.requireNotNull(
                runtimeHookInstructionResult,
                "runtimeHookInstructionResult"
        );

        // The list holds one writer call per committed instruction, in the order the source
        // returns them. It is wrapped unmodifiable over a fresh list that no other object holds.
        this.writerCalls = Collections.unmodifiableList(
                createWriterCalls(runtimeHookInstructionResult)
        );

        // Filtering goes by the call's runtime hook kind, not by its WriterCallKind. A call whose
        // hook kind is neither RANGE_CHECK nor PHYSICAL_VALUE_NORMALIZATION stays in writerCalls
        // but appears in neither sublist.
        this.rangeCheckWriterCalls = Collections.unmodifiableList(
                filterByHookKind(
                        this.writerCalls,
                        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                                .RuntimeHookKind
                                .RANGE_CHECK
                )
        );

        this.physicalValueWriterCalls = Collections.unmodifiableList(
                filterByHookKind(
                        this.writerCalls,
                        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                                .RuntimeHookKind
                                .PHYSICAL_VALUE_NORMALIZATION
                )
        );

        // This must run after writerCalls is assigned, because
        // plannedEveryCommittedRuntimeHookInstruction() reads it. The flag is fixed here and does
        // not follow later changes in the source result. With no committed instructions the count
        // check and the readiness loop both pass, so only the source's own blocked flag can block
        // an empty plan.
        this.runtimeHookWriterPlanBlocked =
                runtimeHookInstructionResult.blocksRuntimeHookInstructionResult()
                        || !plannedEveryCommittedRuntimeHookInstruction()
                        || !readyForRuntimeHookWriterPlan(this.writerCalls);
    }

    /**
     * Exactly one call is added per committed instruction, so the list size equals the number of
     * instructions iterated.
     */
    private static List<RuntimeHookWriterCall> createWriterCalls(
            final XL16URuntimeHookInstructionResult runtimeHookInstructionResult
    ) {
        final ArrayList<RuntimeHookWriterCall> calls = new ArrayList<RuntimeHookWriterCall>();

        for (final XL16URuntimeHookInstructionResult.CommittedRuntimeHookInstruction instruction
                : runtimeHookInstructionResult.getCommittedInstructions()) {
            calls.add(RuntimeHookWriterCall.fromCommittedRuntimeHookInstruction(instruction));
        }

        return calls;
    }

    /**
     * Enum constants are compared by identity, and the input order is kept in the filtered list.
     */
    private static List<RuntimeHookWriterCall> filterByHookKind(
            final List<RuntimeHookWriterCall> writerCalls,
            final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind
    ) {
        final ArrayList<RuntimeHookWriterCall> filtered = new ArrayList<RuntimeHookWriterCall>();

        for (final RuntimeHookWriterCall writerCall : writerCalls) {
            if (writerCall.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(writerCall);
            }
        }

        return filtered;
    }

    /**
     * An empty list counts as ready. The loop stops at the first call that is not ready.
     */
    private static boolean readyForRuntimeHookWriterPlan(
            final List<RuntimeHookWriterCall> writerCalls
    ) {
        for (final RuntimeHookWriterCall writerCall : writerCalls) {
            if (!writerCall.readyForRuntimeHookWriterPlan()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the source committed runtime-hook instruction result.
     *
     * @return committed runtime-hook instruction result
     */
    public XL16URuntimeHookInstructionResult getRuntimeHookInstructionResult() {
        return runtimeHookInstructionResult;
    }

    /**
     * Returns planned future writer calls.
     *
     * @return ordered planned writer calls
     */
    public List<RuntimeHookWriterCall> getWriterCalls() {
        return writerCalls;
    }

    /**
     * Returns planned future range-check writer calls.
     *
     * @return ordered range-check writer calls
     */
    public List<RuntimeHookWriterCall> getRangeCheckWriterCalls() {
        return rangeCheckWriterCalls;
    }

    /**
     * Returns planned future physical value writer calls.
     *
     * @return ordered physical value writer calls
     */
    public List<RuntimeHookWriterCall> getPhysicalValueWriterCalls() {
        return physicalValueWriterCalls;
    }

    /**
     * Returns the number of planned future writer calls.
     *
     * @return planned writer call count
     */
    public int getWriterCallCount() {
        return writerCalls.size();
    }

    /**
     * Returns whether any future writer call is planned.
     *
     * @return {@code true} when at least one writer call is planned
     */
    public boolean hasWriterCalls() {
        return !writerCalls.isEmpty();
    }

    /**
     * Returns the number of planned future range-check writer calls.
     *
     * @return range-check writer call count
     */
    public int getRangeCheckWriterCallCount() {
        return rangeCheckWriterCalls.size();
    }

    /**
     * Returns whether any future range-check writer call is planned.
     *
     * @return {@code true} when at least one range-check writer call is planned
     */
    public boolean hasRangeCheckWriterCalls() {
        return !rangeCheckWriterCalls.isEmpty();
    }

    /**
     * Returns the number of planned future physical value writer calls.
     *
     * @return physical value writer call count
     */
    public int getPhysicalValueWriterCallCount() {
        return physicalValueWriterCalls.size();
    }

    /**
     * Returns whether any future physical value writer call is planned.
     *
     * @return {@code true} when at least one physical value writer call is
     * planned
     */
    public boolean hasPhysicalValueWriterCalls() {
        return !physicalValueWriterCalls.isEmpty();
    }

    /**
     * Returns whether every committed runtime-hook instruction received exactly
     * one future writer call.
     *
     * @return {@code true} when writer call count equals committed instruction
     * count
     */
    public boolean plannedEveryCommittedRuntimeHookInstruction() {
        // This compares against the count the source reports, not the size of the list it returned
        // for iteration. The check holds only while those two agree.
        return getWriterCallCount()
                == runtimeHookInstructionResult.getCommittedInstructionCount();
    }

    /**
     * Returns the current backend execution state inherited from the committed
     * runtime-hook instruction result.
     *
     * @return inherited execution state
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return runtimeHookInstructionResult.getExecutionState();
    }

    /**
     * Returns blockers inherited from the committed runtime-hook instruction
     * result.
     *
     * @return inherited execution blockers
     */
    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return runtimeHookInstructionResult.getExecutionBlockers();
    }

    /**
     * Returns the number of inherited execution blockers.
     *
     * @return inherited blocker count
     */
    public int getExecutionBlockerCount() {
        return runtimeHookInstructionResult.getExecutionBlockerCount();
    }

    /**
     * Returns whether the backend execution state is scheduled for AST-owned
     * execution.
     *
     * @return {@code true} when execution is scheduled
     */
    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeHookInstructionResult.scheduledForAstOwnedBackendExecution();
    }

    /**
     * Returns whether backend execution is waiting for readiness.
     *
     * @return {@code true} when readiness is pending
     */
    public boolean waitingForBackendExecutionReadiness() {
        return runtimeHookInstructionResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Returns whether the writer plan is ready.
     *
     * @return {@code true} when no writer-plan readiness rule blocks the plan
     */
    public boolean readyForRuntimeHookWriterPlan() {
        return !runtimeHookWriterPlanBlocked;
    }

    /**
     * Returns whether the writer plan is blocked.
     *
     * @return {@code true} when the writer plan is blocked
     */
    public boolean blocksRuntimeHookWriterPlan() {
        return runtimeHookWriterPlanBlocked;
    }

    /**
     * Returns the first planned future writer call.
     *
     * @return first writer call, or {@code null} when none exists
     */
    public RuntimeHookWriterCall getFirstWriterCall() {
        // Returns null instead of throwing on an empty plan, so callers must check for null.
        return writerCalls.isEmpty() ? null : writerCalls.get(0);
    }

    /**
     * Returns the first planned future range-check writer call.
     *
     * @return first range-check writer call, or {@code null} when none exists
     */
    public RuntimeHookWriterCall getFirstRangeCheckWriterCall() {
        return rangeCheckWriterCalls.isEmpty() ? null : rangeCheckWriterCalls.get(0);
    }

    /**
     * Returns the first planned future physical value writer call.
     *
     * @return first physical value writer call, or {@code null} when none exists
     */
    public RuntimeHookWriterCall getFirstPhysicalValueWriterCall() {
        return physicalValueWriterCalls.isEmpty() ? null : physicalValueWriterCalls.get(0);
    }

    /**
     * Creates a metadata-only writer result from this planned writer-call list.
     *
     * @return result that commits every planned writer call for a later
     * invocation frame
     */
    public XL16URuntimeHookWriterResult createRuntimeHookWriterResult() {
        // Each call builds a new result from the current plan; nothing is cached.
        return XL16URuntimeHookWriterResult.fromRuntimeHookWriterPlan(this);
    }

    /**
     * A future static writer-call descriptor for one committed runtime hook.
     */
    public static final class RuntimeHookWriterCall {
        /**
         * All values are copied from the committed instruction when the call is built. The kind
         * checks below still ask the instruction itself.
         */
        private final XL16URuntimeHookInstructionResult.CommittedRuntimeHookInstruction committedInstruction;

        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;

        private final WriterCallKind writerCallKind;

        private final String symbolName;

        private final XL16UNumericType erasedNumericType;

        private final String targetOwner;

        private final String targetOwnerInternalName;

        private final String targetMethodName;

        private final String targetDescriptor;

        private final String targetJvmDescriptor;

        private final String writerCallId;

        private final String writerCallDescriptor;

        private final boolean ready;

        static RuntimeHookWriterCall fromCommittedRuntimeHookInstruction(
                final XL16URuntimeHookInstructionResult.CommittedRuntimeHookInstruction committedInstruction) {
            return new RuntimeHookWriterCall(committedInstruction);
        }

        private RuntimeHookWriterCall(
                final XL16URuntimeHookInstructionResult.CommittedRuntimeHookInstruction committedInstruction
        ) {
            this.committedInstruction = XL16UContracts.requireNotNull(
                    committedInstruction,
                    "committedInstruction"
            );
            this.runtimeHookKind = committedInstruction.getRuntimeHookKind();
            // Kind selection uses isPhysicalValueCommittedInstruction(), while runtimeHookKind
            // comes straight from the instruction; the two are read separately.
            this.writerCallKind = writerCallKindForInstruction(committedInstruction);
            this.symbolName = committedInstruction.getSymbolName();
            this.erasedNumericType = committedInstruction.getErasedNumericType();
            this.targetOwner = committedInstruction.getTargetOwner();
            // This reads the field assigned just above, so targetOwner must be set first. For
            // example, "a.b.Helper" becomes "a/b/Helper", and null stays null.
            this.targetOwnerInternalName = toInternalName(targetOwner);
            this.targetMethodName = committedInstruction.getTargetMethodName();
            this.targetDescriptor = committedInstruction.getTargetDescriptor();
            // This depends on targetDescriptor already being assigned. A null result here makes
            // the call not ready.
            this.targetJvmDescriptor = toJvmMethodDescriptor(targetDescriptor);
            // For example, an instruction id of "X" gives "X#runtime-hook-writer-call".
            this.writerCallId = committedInstruction.getCommittedInstructionId()
                    + "#runtime-hook-writer-call";
            this.writerCallDescriptor = "WRITE_INVOKESTATIC_RUNTIME_HOOK:"
                    + committedInstruction.getCommittedInstructionDescriptor();
            // Readiness needs only the owner, method name and a convertible descriptor. The symbol
            // name and numeric type are not checked and may be null.
            this.ready = committedInstruction.readyForRuntimeHookInstructionResult()
                    && targetOwnerInternalName != null
                    && targetMethodName != null
                    && targetJvmDescriptor != null;
        }

        /**
         * Only the physical value flag is tested; every other instruction is treated as a range
         * check.
         */
        private static WriterCallKind writerCallKindForInstruction(
                final XL16URuntimeHookInstructionResult.CommittedRuntimeHookInstruction committedInstruction
        ) {
            if (committedInstruction.isPhysicalValueCommittedInstruction()) {
                return WriterCallKind.INVOKESTATIC_PHYSICAL_VALUE_HELPER;
            }

            return WriterCallKind.INVOKESTATIC_RANGE_CHECK_HELPER;
        }

        private static String toInternalName(final String owner) {
            return owner == null ? null : owner.replace('.', '/');
        }

        /**
         * Converts a source form such as "(int, double)boolean" into "(ID)Z". Any text before the
         * first '(' is ignored. The result is null when the parentheses are missing, when the
         * return type is empty, or when any type cannot be mapped.
         */
        private static String toJvmMethodDescriptor(final String targetDescriptor) {
            if (targetDescriptor == null) {
                return null;
            }

            final int open = targetDescriptor.indexOf('(');
            // When there is no '(' the search starts at -1, which String.indexOf treats as 0. The
            // check below rejects that case anyway because open is negative.
            final int close = targetDescriptor.indexOf(')', open);

            // close < open also covers close == -1, meaning no ')' follows the '('.
            if (open < 0 || close < open) {
                return null;
            }

            final String arguments = targetDescriptor.substring(open + 1, close);
            final String returnType = targetDescriptor.substring(close + 1);

            final StringBuilder builder = new StringBuilder();
            builder.append('(');

            // "()" gives no arguments, but "( )" is not empty and yields one blank piece that maps
            // to null. String.split drops trailing empty pieces, so a trailing comma is ignored,
            // while an empty piece elsewhere makes the whole result null.
            if (!arguments.isEmpty()) {
                final String[] parts = arguments.split(",");

                for (int i = 0; i < parts.length; i++) {
                    final String descriptor = toJvmTypeDescriptor(parts[i].trim());

                    if (descriptor == null) {
                        return null;
                    }

                    builder.append(descriptor);
                }
            }

            // An empty return type, as in "(int)", trims to "" and makes the whole result null.
            final String returnDescriptor = toJvmTypeDescriptor(returnType.trim());

            if (returnDescriptor == null) {
                return null;
            }

            builder.append(')');
            builder.append(returnDescriptor);

            return builder.toString();
        }

        /**
         * Only void, boolean, int, long, float, double, String and dotted class names are mapped.
         * byte, short, char, arrays and unqualified names other than String return null.
         */
        private static String toJvmTypeDescriptor(final String typeName) {
            if ("void".equals(typeName)) {
                return "V";
            }

            if ("boolean".equals(typeName)) {
                return "Z";
            }

            if ("int".equals(typeName)) {
                return "I";
            }

            if ("long".equals(typeName)) {
                return "J";
            }

            if ("float".equals(typeName)) {
                return "F";
            }

            if ("double".equals(typeName)) {
                return "D";
            }

            if ("String".equals(typeName) || "java.lang.String".equals(typeName)) {
                return "Ljava/lang/String;";
            }

            // Any name containing a dot becomes an object type, for example "java.util.List"
            // becomes "Ljava/util/List;".
            if (typeName.indexOf('.') >= 0) {
                return "L" + typeName.replace('.', '/') + ";";
            }

            return null;
        }

        /**
         * Returns the source committed runtime-hook instruction.
         *
         * @return committed runtime-hook instruction
         */
        public XL16URuntimeHookInstructionResult.CommittedRuntimeHookInstruction getCommittedInstruction() {
            return committedInstruction;
        }

        /**
         * Returns the runtime hook kind for this planned writer call.
         *
         * @return runtime hook kind
         */
        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        /**
         * Returns the future writer-call kind.
         *
         * @return writer-call kind
         */
        public WriterCallKind getWriterCallKind() {
            return writerCallKind;
        }

        /**
         * Returns whether this planned writer call is for a range-check hook.
         *
         * @return {@code true} when this writer call is for a range-check hook
         */
        public boolean isRangeCheckWriterCall() {
            // This asks the committed instruction each time instead of comparing the stored
            // runtimeHookKind.
            return committedInstruction.isRangeCheckCommittedInstruction();
        }

        /**
         * Returns whether this planned writer call is for physical value
         * normalization.
         *
         * @return {@code true} when this writer call normalizes a physical value
         */
        public boolean isPhysicalValueWriterCall() {
            return committedInstruction.isPhysicalValueCommittedInstruction();
        }

        /**
         * Returns the runtime symbol name passed to this writer call.
         *
         * @return runtime symbol name
         */
        public String getSymbolName() {
            return symbolName;
        }

        /**
         * Returns the erased numeric type passed to this writer call.
         *
         * @return erased numeric type, or {@code null} for non-numeric hooks
         */
        public XL16UNumericType getErasedNumericType() {
            return erasedNumericType;
        }

        /**
         * Returns the erased numeric type keyword for this writer call.
         *
         * @return erased numeric type keyword, or {@code null} for non-numeric hooks
         */
        public String getErasedNumericTypeKeyword() {
            // A null numeric type gives a null keyword instead of throwing.
            return erasedNumericType == null ? null : erasedNumericType.getKeyword();
        }

        /**
         * Returns the source target owner.
         *
         * @return target owner name
         */
        public String getTargetOwner() {
            return targetOwner;
        }

        /**
         * Returns the JVM owner internal name for the future static call.
         *
         * @return owner internal name, or {@code null} when unavailable
         */
        public String getTargetOwnerInternalName() {
            return targetOwnerInternalName;
        }

        /**
         * Returns the source target method name.
         *
         * @return target method name
         */
        public String getTargetMethodName() {
            return targetMethodName;
        }

        /**
         * Returns the source target descriptor.
         *
         * @return source target descriptor
         */
        public String getTargetDescriptor() {
            return targetDescriptor;
        }

        /**
         * Returns the JVM method descriptor planned for the future static call.
         *
         * @return JVM method descriptor, or {@code null} when unavailable
         */
        public String getTargetJvmDescriptor() {
            return targetJvmDescriptor;
        }

        /**
         * Returns the deterministic planned writer-call id.
         *
         * @return writer-call id
         */
        public String getWriterCallId() {
            return writerCallId;
        }

        /**
         * Returns the deterministic writer-call descriptor.
         *
         * @return writer-call descriptor
         */
        public String getWriterCallDescriptor() {
            return writerCallDescriptor;
        }

        /**
         * Returns whether this planned writer call is ready for the writer plan.
         *
         * @return {@code true} when the committed hook instruction is ready and
         * the target owner, method name and JVM descriptor are available
         */
        public boolean readyForRuntimeHookWriterPlan() {
            return ready;
        }
    }
}
