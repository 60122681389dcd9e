package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Read-only logical result for future committed runtime-hook writer calls.
 *
 * <p>The writer result consumes the planned writer calls from
 * {@link XL16URuntimeHookWriterPlan}. It performs no JVM method emission,
 * runtime service invocation, registry mutation, backend mutation, or backend
 * activation. It exists only to prove that every planned future call committed
 * its static descriptor metadata.
 */
final class XL16URuntimeHookWriterResult {
    /**
     * The plan is kept by reference, and the execution getters below delegate to it on every call.
     */
    private final XL16URuntimeHookWriterPlan runtimeHookWriterPlan;

    private final List<CommittedRuntimeHookWriterCall> committedWriterCalls;

    private final List<CommittedRuntimeHookWriterCall> rangeCheckCommittedWriterCalls;

    private final List<CommittedRuntimeHookWriterCall> physicalValueCommittedWriterCalls;

    private final boolean runtimeHookWriterResultBlocked;

    /**
     * Creates a runtime-hook writer result from a runtime-hook writer plan.
     *
     * @param runtimeHookWriterPlan source runtime-hook writer plan
     * @return writer result that commits every planned writer call
     */
    static XL16URuntimeHookWriterResult fromRuntimeHookWriterPlan(
            final XL16URuntimeHookWriterPlan runtimeHookWriterPlan) {
        return new XL16URuntimeHookWriterResult(runtimeHookWriterPlan);
    }

    private XL16URuntimeHookWriterResult(final XL16URuntimeHookWriterPlan runtimeHookWriterPlan) {
        this.runtimeHookWriterPlan = XL16UContracts.requireNotNull(
                runtimeHookWriterPlan,
                "runtimeHookWriterPlan"
        );

        // There is one committed call per planned call, in plan order, held in an unmodifiable
        // wrapper over a new list.
        this.committedWriterCalls = Collections.unmodifiableList(
                createCommittedWriterCalls(runtimeHookWriterPlan)
        );

        // As in the plan, filtering uses the runtime hook kind. Calls of any other kind stay only
        // in committedWriterCalls.
        this.rangeCheckCommittedWriterCalls = Collections.unmodifiableList(
                filterByHookKind(
                        this.committedWriterCalls,
                        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                                .RuntimeHookKind
                                .RANGE_CHECK
                )
        );

        this.physicalValueCommittedWriterCalls = Collections.unmodifiableList(
                filterByHookKind(
                        this.committedWriterCalls,
                        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                                .RuntimeHookKind
                                .PHYSICAL_VALUE_NORMALIZATION
                )
        );

        // This must follow the assignment of committedWriterCalls, which both later checks read. A
        // blocked plan always blocks the result, even when every call is individually ready. The
        // flag is fixed at construction.
        this.runtimeHookWriterResultBlocked =
                runtimeHookWriterPlan.blocksRuntimeHookWriterPlan()
                        || !committedEveryRuntimeHookWriterCall()
                        || !readyForRuntimeHookWriterResult(this.committedWriterCalls);
    }

    /**
     * The loop walks the plan's unmodifiable writer-call list, adding exactly one committed call
     * per entry.
     */
    private static List<CommittedRuntimeHookWriterCall> createCommittedWriterCalls(
            final XL16URuntimeHookWriterPlan runtimeHookWriterPlan
    ) {
        final ArrayList<CommittedRuntimeHookWriterCall> committedWriterCalls =
                new ArrayList<CommittedRuntimeHookWriterCall>();

        for (final XL16URuntimeHookWriterPlan.RuntimeHookWriterCall writerCall
                : runtimeHookWriterPlan.getWriterCalls()) {
            committedWriterCalls.add(
                    CommittedRuntimeHookWriterCall.fromRuntimeHookWriterCall(writerCall)
            );
        }

        return committedWriterCalls;
    }

    private static List<CommittedRuntimeHookWriterCall> filterByHookKind(
            final List<CommittedRuntimeHookWriterCall> committedWriterCalls,
            final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind
    ) {
        final ArrayList<CommittedRuntimeHookWriterCall> filtered =
                new ArrayList<CommittedRuntimeHookWriterCall>();

        for (final CommittedRuntimeHookWriterCall writerCall : committedWriterCalls) {
            if (writerCall.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(writerCall);
            }
        }

        return filtered;
    }

    /**
     * An empty list counts as ready, and the loop stops at the first call that is not ready.
     */
    private static boolean readyForRuntimeHookWriterResult(
            final List<CommittedRuntimeHookWriterCall> committedWriterCalls
    ) {
        for (final CommittedRuntimeHookWriterCall writerCall : committedWriterCalls) {
            if (!writerCall.readyForRuntimeHookWriterResult()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the source runtime-hook writer plan.
     *
     * @return runtime-hook writer plan
     */
    public XL16URuntimeHookWriterPlan getRuntimeHookWriterPlan() {
        return runtimeHookWriterPlan;
    }

    /**
     * Returns committed writer calls.
     *
     * @return ordered committed writer calls
     */
    public List<CommittedRuntimeHookWriterCall> getCommittedWriterCalls() {
        return committedWriterCalls;
    }

    /**
     * Returns committed range-check writer calls.
     *
     * @return ordered range-check committed writer calls
     */
    public List<CommittedRuntimeHookWriterCall> getRangeCheckCommittedWriterCalls() {
        return rangeCheckCommittedWriterCalls;
    }

    /**
     * Returns committed physical value writer calls.
     *
     * @return ordered physical value committed writer calls
     */
    public List<CommittedRuntimeHookWriterCall> getPhysicalValueCommittedWriterCalls() {
        return physicalValueCommittedWriterCalls;
    }

    /**
     * Returns the number of committed writer calls.
     *
     * @return committed writer call count
     */
    public int getCommittedWriterCallCount() {
        return committedWriterCalls.size();
    }

    /**
     * Returns whether any committed writer call exists.
     *
     * @return {@code true} when at least one writer call is committed
     */
    public boolean hasCommittedWriterCalls() {
        return !committedWriterCalls.isEmpty();
    }

    /**
     * Returns the number of committed range-check writer calls.
     *
     * @return committed range-check writer call count
     */
    public int getRangeCheckCommittedWriterCallCount() {
        return rangeCheckCommittedWriterCalls.size();
    }

    /**
     * Returns whether any committed range-check writer call exists.
     *
     * @return {@code true} when at least one range-check writer call is committed
     */
    public boolean hasRangeCheckCommittedWriterCalls() {
        return !rangeCheckCommittedWriterCalls.isEmpty();
    }

    /**
     * Returns the number of committed physical value writer calls.
     *
     * @return committed physical value writer call count
     */
    public int getPhysicalValueCommittedWriterCallCount() {
        return physicalValueCommittedWriterCalls.size();
    }

    /**
     * Returns whether any committed physical value writer call exists.
     *
     * @return {@code true} when at least one physical value writer call is committed
     */
    public boolean hasPhysicalValueCommittedWriterCalls() {
        return !physicalValueCommittedWriterCalls.isEmpty();
    }

    /**
     * Returns whether every planned writer call was committed.
     *
     * @return {@code true} when committed writer call count equals planned writer
     * call count
     */
    public boolean committedEveryRuntimeHookWriterCall() {
        // Because createCommittedWriterCalls adds one entry per element of the plan's fixed list,
        // the counts always match for results built by this class.
        return getCommittedWriterCallCount() == runtimeHookWriterPlan.getWriterCallCount();
    }

    /**
     * Returns the current backend execution state inherited from the writer plan.
     *
     * @return inherited execution state
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return runtimeHookWriterPlan.getExecutionState();
    }

    /**
     * Returns blockers inherited from the writer plan.
     *
     * @return inherited execution blockers
     */
    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return runtimeHookWriterPlan.getExecutionBlockers();
    }

    /**
     * Returns the number of inherited execution blockers.
     *
     * @return inherited blocker count
     */
    public int getExecutionBlockerCount() {
        return runtimeHookWriterPlan.getExecutionBlockerCount();
    }

    /**
     * Returns whether the backend execution state is scheduled for
     * AST-owned execution.
     *
     * @return {@code true} when execution is scheduled
     */
    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeHookWriterPlan.scheduledForAstOwnedBackendExecution();
    }

    /**
     * Returns whether backend execution is waiting for readiness.
     *
     * @return {@code true} when readiness is pending
     */
    public boolean waitingForBackendExecutionReadiness() {
        return runtimeHookWriterPlan.waitingForBackendExecutionReadiness();
    }

    /**
     * Returns whether this writer result is ready for later invocation-frame mode.
     *
     * @return {@code true} when no writer-result readiness rule blocks the result
     */
    public boolean readyForRuntimeHookWriterResult() {
        return !runtimeHookWriterResultBlocked;
    }

    /**
     * Returns whether this writer result blocks later invocation-frame handling.
     *
     * @return {@code true} when the writer result is blocked
     */
    public boolean blocksRuntimeHookWriterResult() {
        return runtimeHookWriterResultBlocked;
    }

    /**
     * Returns the first committed writer call.
     *
     * @return first committed writer call, or {@code null} when none exists
     */
    public CommittedRuntimeHookWriterCall getFirstCommittedWriterCall() {
        // Returns null instead of throwing when nothing was committed.
        return committedWriterCalls.isEmpty()
                ? null
                : committedWriterCalls.get(0);
    }

    /**
     * Returns the first committed range-check writer call.
     *
     * @return first range-check committed writer call, or {@code null} when none exists
     */
    public CommittedRuntimeHookWriterCall getFirstRangeCheckCommittedWriterCall() {
        return rangeCheckCommittedWriterCalls.isEmpty()
                ? null
                : rangeCheckCommittedWriterCalls.get(0);
    }

    /**
     * Returns the first committed physical value writer call.
     *
     * @return first physical value committed writer call, or {@code null} when none
     * exists
     */
    public CommittedRuntimeHookWriterCall getFirstPhysicalValueCommittedWriterCall() {
        return physicalValueCommittedWriterCalls.isEmpty()
                ? null
                : physicalValueCommittedWriterCalls.get(0);
    }

    /**
     * Creates a metadata-only invocation frame from this committed writer result.
     *
     * @return future JVM invocation frame without creating a real method context
     */
    public XL16URuntimeHookInvocationFrame createRuntimeHookInvocationFrame() {
        // Each call builds a new frame from this result; nothing is cached.
        return XL16URuntimeHookInvocationFrame.fromRuntimeHookWriterResult(this);
    }

    /**
     * A committed future static runtime-hook writer call.
     *
     * <p>This record means only that the writer plan entry has been logically
     * committed. It is not an emitted {@code invokestatic}, not an executed runtime
     * hook, and not Janino-visible bytecode.
     */
    public static final class CommittedRuntimeHookWriterCall {
        /**
         * The values are taken from the writer call as already derived there. The internal name
         * and JVM descriptor are not recomputed.
         */
        private final XL16URuntimeHookWriterPlan.RuntimeHookWriterCall writerCall;

        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;

        private final XL16URuntimeHookWriterPlan.WriterCallKind writerCallKind;

        private final String symbolName;

        private final XL16UNumericType erasedNumericType;

        private final String targetOwner;

        private final String targetOwnerInternalName;

        private final String targetMethodName;

        private final String targetDescriptor;

        private final String targetJvmDescriptor;

        private final String committedWriterCallId;

        private final String committedWriterCallDescriptor;

        private final boolean ready;

        static CommittedRuntimeHookWriterCall fromRuntimeHookWriterCall(
                final XL16URuntimeHookWriterPlan.RuntimeHookWriterCall writerCall
        ) {
            return new CommittedRuntimeHookWriterCall(writerCall);
        }

        private CommittedRuntimeHookWriterCall(
                final XL16URuntimeHookWriterPlan.RuntimeHookWriterCall writerCall
        ) {
            this.writerCall = XL16UContracts.requireNotNull(writerCall, "writerCall");
            this.runtimeHookKind = writerCall.getRuntimeHookKind();
            this.writerCallKind = writerCall.getWriterCallKind();
            this.symbolName = writerCall.getSymbolName();
            this.erasedNumericType = writerCall.getErasedNumericType();
            this.targetOwner = writerCall.getTargetOwner();
            this.targetOwnerInternalName = writerCall.getTargetOwnerInternalName();
            this.targetMethodName = writerCall.getTargetMethodName();
            this.targetDescriptor = writerCall.getTargetDescriptor();
            this.targetJvmDescriptor = writerCall.getTargetJvmDescriptor();
            // For an instruction id "X" this gives
            // "X#runtime-hook-writer-call#runtime-hook-writer-call-committed".
            this.committedWriterCallId = writerCall.getWriterCallId()
                    + "#runtime-hook-writer-call-committed";
            // The descriptor stacks both prefixes, giving
            // "COMMIT_RUNTIME_HOOK_WRITER_CALL:WRITE_INVOKESTATIC_RUNTIME_HOOK:" followed by the
            // instruction descriptor.
            this.committedWriterCallDescriptor =
                    "COMMIT_RUNTIME_HOOK_WRITER_CALL:"
                            + writerCall.getWriterCallDescriptor();
            // The writer call's readiness already requires a non-null JVM descriptor, so the
            // second condition adds nothing for calls built by the plan.
            this.ready = writerCall.readyForRuntimeHookWriterPlan()
                    && targetJvmDescriptor != null;
        }

        /**
         * Returns the source runtime-hook writer call.
         *
         * @return runtime-hook writer call
         */
        public XL16URuntimeHookWriterPlan.RuntimeHookWriterCall getWriterCall() {
            return writerCall;
        }

        /**
         * Returns the runtime hook kind for this committed writer call.
         *
         * @return runtime hook kind
         */
        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        /**
         * Returns the planned future writer-call kind.
         *
         * @return writer-call kind
         */
        public XL16URuntimeHookWriterPlan.WriterCallKind getWriterCallKind() {
            return writerCallKind;
        }

        /**
         * Returns whether this committed writer call is for range checking.
         *
         * @return {@code true} when this call is for a range-check hook
         */
        public boolean isRangeCheckCommittedWriterCall() {
            // This asks the source instruction through the writer call, not the stored
            // runtimeHookKind.
            return writerCall.isRangeCheckWriterCall();
        }

        /**
         * Returns whether this committed writer call is for physical value
         * normalization.
         *
         * @return {@code true} when this call normalizes a physical value
         */
        public boolean isPhysicalValueCommittedWriterCall() {
            return writerCall.isPhysicalValueWriterCall();
        }

        /**
         * Returns the runtime symbol name.
         *
         * @return runtime symbol name
         */
        public String getSymbolName() {
            return symbolName;
        }

        /**
         * Returns the erased numeric type.
         *
         * @return erased numeric type, or {@code null} for non-numeric hooks
         */
        public XL16UNumericType getErasedNumericType() {
            return erasedNumericType;
        }

        /**
         * Returns the erased numeric type keyword.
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
         * Returns the JVM owner internal name.
         *
         * @return owner internal name, or {@code null} when unavailable
         */
        public String getTargetOwnerInternalName() {
            return targetOwnerInternalName;
        }

        /**
         * Returns the target method name.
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
         * Returns the JVM method descriptor.
         *
         * @return JVM method descriptor, or {@code null} when unavailable
         */
        public String getTargetJvmDescriptor() {
            return targetJvmDescriptor;
        }

        /**
         * Returns the committed writer-call id.
         *
         * @return committed writer-call id
         */
        public String getCommittedWriterCallId() {
            return committedWriterCallId;
        }

        /**
         * Returns the committed writer-call descriptor.
         *
         * @return committed writer-call descriptor
         */
        public String getCommittedWriterCallDescriptor() {
            return committedWriterCallDescriptor;
        }

        /**
         * Returns whether this committed writer call is ready for the writer result.
         *
         * @return {@code true} when the source writer-call descriptor is valid
         */
        public boolean readyForRuntimeHookWriterResult() {
            return ready;
        }
    }
}
