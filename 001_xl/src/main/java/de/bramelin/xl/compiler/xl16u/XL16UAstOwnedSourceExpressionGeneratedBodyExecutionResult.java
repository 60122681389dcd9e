/*
 * Wraps one prepared-work object in execution records, one per generated-helper work item and one
 * per after-existing-stack-value work item, both built once in the constructor in the order the
 * prepared work yields them. Each record forwards emission, invocation, kind and readiness to its
 * work item on every call, and adds a fixed execution id built from the work index. The outer
 * class derives kind-filtered lists, totals, ready counts and combined id, descriptor, text and
 * kind lists from the two record lists, always with helper entries ahead of after-stack entries.
 * Overall readiness, a blocker state with its reason, and a fallback flag combine these counts
 * with the prepared work's own readiness, route coverage and fallback answers.
 */
package de.bramelin.xl.compiler.xl16u;

import static de.bramelin.xl.compiler.xl16u.XL16UContracts.requireNotNull;
import static java.util.Collections.unmodifiableList;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork.AfterExistingStackValueBodyWork;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork.GeneratedHelperBodyWork;

/**
 * Holds no mutable state of its own: both record lists are fixed at construction, so every count
 * and filter below can only change through the readiness answers of the wrapped work items and the
 * prepared work.
 */
final class XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult {

    /**
     * Results of getGeneratedBodyExecutionState, which tests its conditions in a fixed order and
     * returns the first that matches, so at most one blocker is reported even when several apply.
     */
    enum GeneratedBodyExecutionState {
        READY,
        COMPATIBILITY_FALLBACK_REQUIRED,
        PREPARED_WORK_GAP,
        EXECUTION_GAP,
        EXECUTION_NOT_READY
    }

    /**
     * Execution record for one generated-helper work item; except for the id and getWork, every
     * accessor calls the work again, so kind, descriptor and readiness always reflect the work's
     * current answers.
     */
    public static final class GeneratedHelperBodyExecution {

        private final GeneratedHelperBodyWork work;
        private final String executionId;

        private GeneratedHelperBodyExecution(final GeneratedHelperBodyWork work) {
            this.work = requireNotNull(work, "work");
            // Built once from the index, so a work item with index 3 yields
            // "sourceExpressionGeneratedHelperBody#3#execution"; ids are only as distinct as the
            // indexes of the wrapped work items.
            this.executionId = "sourceExpressionGeneratedHelperBody#" + work.getIndex() + "#execution";
        }

        public GeneratedHelperBodyWork getWork() {
            return work;
        }

        public String getExecutionId() {
            return executionId;
        }

        public int getIndex() {
            return work.getIndex();
        }

        public String getExecutionDescriptor() {
            return work.getExecutionDescriptor();
        }

        public String getSourceExpressionText() {
            return work.getSourceExpressionText();
        }

        public XL16UAstOwnedSourceExpressionEmission.Kind getKind() {
            return work.getKind();
        }

        /**
         * Forwards the visitor to the work item and returns the work's int result unchanged; this
         * record writes no instructions of its own.
         */
        public int emitGeneratedHelperBodyTo(final MethodVisitor methodVisitor) {
            return work.emitGeneratedHelperBodyTo(methodVisitor);
        }

        /**
         * Forwards the arguments unchanged, so the work alone decides which arguments it accepts.
         */
        public boolean acceptsArguments(final Object... arguments) {
            return work.acceptsArguments(arguments);
        }

        /**
         * Any Throwable raised by the work's invoke propagates to the caller unchanged.
         */
        public Object invoke(final Object... arguments) throws Throwable {
            return work.invoke(arguments);
        }

        /**
         * Forwards to the work's readyForGeneratedHelperBodyWork; this is the check that the outer
         * class's ready filters and ready counts apply to helper records.
         */
        public boolean readyForGeneratedHelperBodyExecution() {
            return work.readyForGeneratedHelperBodyWork();
        }

        public boolean requiresCompatibilitySourceFallback() {
            return work.requiresCompatibilitySourceFallback();
        }
    }

    /**
     * Execution record for one after-existing-stack-value work item; it mirrors the helper record
     * but exposes emission onto a visitor only, with no argument check or invoke.
     */
    public static final class AfterExistingStackValueBodyExecution {

        private final AfterExistingStackValueBodyWork work;
        private final String executionId;

        private AfterExistingStackValueBodyExecution(final AfterExistingStackValueBodyWork work) {
            this.work = requireNotNull(work, "work");
            // For a work item with index 0 the id is
            // "sourceExpressionAfterExistingStackValueBody#0#execution"; the prefix differs from
            // the helper prefix, so a helper and an after-stack record with the same index still
            // get different ids.
            this.executionId = "sourceExpressionAfterExistingStackValueBody#" + work.getIndex() + "#execution";
        }

        public AfterExistingStackValueBodyWork getWork() {
            return work;
        }

        public String getExecutionId() {
            return executionId;
        }

        public int getIndex() {
            return work.getIndex();
        }

        public String getExecutionDescriptor() {
            return work.getExecutionDescriptor();
        }

        public String getSourceExpressionText() {
            return work.getSourceExpressionText();
        }

        public XL16UAstOwnedSourceExpressionEmission.Kind getKind() {
            return work.getKind();
        }

        /**
         * Forwards the visitor to the work item and returns its int result unchanged.
         */
        public int emitAfterExistingStackValueTo(final MethodVisitor methodVisitor) {
            return work.emitAfterExistingStackValueTo(methodVisitor);
        }

        /**
         * Forwards to the work's readyForAfterExistingStackValueBodyWork; used by the outer ready
         * filters and ready counts for after-stack records.
         */
        public boolean readyForAfterExistingStackValueBodyExecution() {
            return work.readyForAfterExistingStackValueBodyWork();
        }

        public boolean requiresCompatibilitySourceFallback() {
            return work.requiresCompatibilitySourceFallback();
        }
    }

    /**
     * Kept so state, blocker reason and fallback answers can consult the prepared work again on
     * every call.
     */
    private final XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork preparedWork;
    /**
     * Read-only list, in the order the prepared work's helper iteration yields items.
     */
    private final List<GeneratedHelperBodyExecution> generatedHelperBodyExecutions;
    /**
     * Read-only list, in the order the prepared work's after-stack iteration yields items.
     */
    private final List<AfterExistingStackValueBodyExecution> afterExistingStackValueBodyExecutions;

    /**
     * Only way to build an instance, since the constructor is private.
     */
    static XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult fromPreparedWork(
            final XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork preparedWork) {
        return new XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult(preparedWork);
    }

    private XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult(
            final XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork preparedWork) {
        // The prepared work passes through requireNotNull before either list is derived from it.
        this.preparedWork = requireNotNull(preparedWork, "preparedWork");
        // Wrapping the freshly built list, which nothing else refers to, lets the getters hand out
        // the field itself without a defensive copy.
        this.generatedHelperBodyExecutions = unmodifiableList(createGeneratedHelperBodyExecutions(preparedWork));
        this.afterExistingStackValueBodyExecutions = unmodifiableList(createAfterExistingStackValueBodyExecutions(
                preparedWork));
    }

    private static List<GeneratedHelperBodyExecution> createGeneratedHelperBodyExecutions(
            final XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork preparedWork) {
        // The reported count only sizes the list; its contents come from iterating the prepared
        // work, so if count and iteration disagree, coversPreparedBodyWork detects the mismatch
        // later.
        final List<GeneratedHelperBodyExecution> executions =
                new ArrayList<GeneratedHelperBodyExecution>(preparedWork.getGeneratedHelperBodyWorkCount());
        for (final GeneratedHelperBodyWork work : preparedWork.getGeneratedHelperBodyWork()) {
            executions.add(new GeneratedHelperBodyExecution(work));
        }
        return executions;
    }

    private static List<AfterExistingStackValueBodyExecution> createAfterExistingStackValueBodyExecutions(
            final XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork preparedWork) {
        // Same construction as the helper list: the count sets the capacity, iteration decides the
        // contents.
        final List<AfterExistingStackValueBodyExecution> executions =
                new ArrayList<AfterExistingStackValueBodyExecution>(
                        preparedWork.getAfterExistingStackValueBodyWorkCount());
        for (final AfterExistingStackValueBodyWork work : preparedWork.getAfterExistingStackValueBodyWork()) {
            executions.add(new AfterExistingStackValueBodyExecution(work));
        }
        return executions;
    }

    public XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork getPreparedWork() {
        return preparedWork;
    }

    /**
     * Returns the same read-only list on every call.
     */
    public List<GeneratedHelperBodyExecution> getGeneratedHelperBodyExecutions() {
        return generatedHelperBodyExecutions;
    }

    /**
     * Builds a new list on each call, keeping list order and comparing kinds with ==; a kind with
     * no matching record yields an empty list, not null.
     */
    public List<GeneratedHelperBodyExecution> getGeneratedHelperBodyExecutions(
            final XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        requireNotNull(kind, "kind");
        final List<GeneratedHelperBodyExecution> executions = new ArrayList<GeneratedHelperBodyExecution>();
        for (final GeneratedHelperBodyExecution execution : generatedHelperBodyExecutions) {
            if (execution.getKind() == kind) {
                executions.add(execution);
            }
        }
        return unmodifiableList(executions);
    }

    /**
     * Both tests must pass; readiness is asked again on every call, so two calls can return
     * different lists if the work's readiness changes.
     */
    public List<GeneratedHelperBodyExecution> getReadyGeneratedHelperBodyExecutions(
            final XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        requireNotNull(kind, "kind");
        final List<GeneratedHelperBodyExecution> executions = new ArrayList<GeneratedHelperBodyExecution>();
        for (final GeneratedHelperBodyExecution execution : generatedHelperBodyExecutions) {
            if (execution.getKind() == kind && execution.readyForGeneratedHelperBodyExecution()) {
                executions.add(execution);
            }
        }
        return unmodifiableList(executions);
    }

    /**
     * Returns the same read-only list on every call.
     */
    public List<AfterExistingStackValueBodyExecution> getAfterExistingStackValueBodyExecutions() {
        return afterExistingStackValueBodyExecutions;
    }

    /**
     * After-stack counterpart of the kind filter: == comparison, list order kept, empty when
     * nothing matches.
     */
    public List<AfterExistingStackValueBodyExecution> getAfterExistingStackValueBodyExecutions(
            final XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        requireNotNull(kind, "kind");
        final List<AfterExistingStackValueBodyExecution> executions = new ArrayList<AfterExistingStackValueBodyExecution>();
        for (final AfterExistingStackValueBodyExecution execution : afterExistingStackValueBodyExecutions) {
            if (execution.getKind() == kind) {
                executions.add(execution);
            }
        }
        return unmodifiableList(executions);
    }

    /**
     * Kind and after-stack readiness must both hold; readiness is re-evaluated on each call.
     */
    public List<AfterExistingStackValueBodyExecution> getReadyAfterExistingStackValueBodyExecutions(
            final XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        requireNotNull(kind, "kind");
        final List<AfterExistingStackValueBodyExecution> executions = new ArrayList<AfterExistingStackValueBodyExecution>();
        for (final AfterExistingStackValueBodyExecution execution : afterExistingStackValueBodyExecutions) {
            if (execution.getKind() == kind && execution.readyForAfterExistingStackValueBodyExecution()) {
                executions.add(execution);
            }
        }
        return unmodifiableList(executions);
    }

    /**
     * Ids in record order, one per helper record.
     */
    public List<String> getGeneratedHelperBodyExecutionIds() {
        final List<String> ids = new ArrayList<String>(generatedHelperBodyExecutions.size());
        for (final GeneratedHelperBodyExecution execution : generatedHelperBodyExecutions) {
            ids.add(execution.getExecutionId());
        }
        return unmodifiableList(ids);
    }

    /**
     * Ids in record order, one per after-stack record.
     */
    public List<String> getAfterExistingStackValueBodyExecutionIds() {
        final List<String> ids = new ArrayList<String>(afterExistingStackValueBodyExecutions.size());
        for (final AfterExistingStackValueBodyExecution execution : afterExistingStackValueBodyExecutions) {
            ids.add(execution.getExecutionId());
        }
        return unmodifiableList(ids);
    }

    /**
     * Helper ids come first, then after-stack ids; with helpers at indexes 0 and 1 and one
     * after-stack record at index 0 the result has three entries, the after-stack id last.
     */
    public List<String> getGeneratedBodyExecutionIds() {
        final List<String> ids = new ArrayList<String>(getGeneratedBodyExecutionCount());
        ids.addAll(getGeneratedHelperBodyExecutionIds());
        ids.addAll(getAfterExistingStackValueBodyExecutionIds());
        return unmodifiableList(ids);
    }

    /**
     * Descriptors are fetched from the work on each call, in record order.
     */
    public List<String> getGeneratedHelperBodyExecutionDescriptors() {
        final List<String> descriptors = new ArrayList<String>(generatedHelperBodyExecutions.size());
        for (final GeneratedHelperBodyExecution execution : generatedHelperBodyExecutions) {
            descriptors.add(execution.getExecutionDescriptor());
        }
        return unmodifiableList(descriptors);
    }

    public List<String> getAfterExistingStackValueBodyExecutionDescriptors() {
        final List<String> descriptors = new ArrayList<String>(afterExistingStackValueBodyExecutions.size());
        for (final AfterExistingStackValueBodyExecution execution : afterExistingStackValueBodyExecutions) {
            descriptors.add(execution.getExecutionDescriptor());
        }
        return unmodifiableList(descriptors);
    }

    /**
     * Same layout as the combined ids: helper descriptors first, then after-stack descriptors,
     * sized by the total count.
     */
    public List<String> getGeneratedBodyExecutionDescriptors() {
        final List<String> descriptors = new ArrayList<String>(getGeneratedBodyExecutionCount());
        descriptors.addAll(getGeneratedHelperBodyExecutionDescriptors());
        descriptors.addAll(getAfterExistingStackValueBodyExecutionDescriptors());
        return unmodifiableList(descriptors);
    }

    /**
     * Source texts come from the work items, in record order.
     */
    public List<String> getGeneratedHelperBodyExecutionSourceTexts() {
        final List<String> sourceTexts = new ArrayList<String>(generatedHelperBodyExecutions.size());
        for (final GeneratedHelperBodyExecution execution : generatedHelperBodyExecutions) {
            sourceTexts.add(execution.getSourceExpressionText());
        }
        return unmodifiableList(sourceTexts);
    }

    public List<String> getAfterExistingStackValueBodyExecutionSourceTexts() {
        final List<String> sourceTexts = new ArrayList<String>(afterExistingStackValueBodyExecutions.size());
        for (final AfterExistingStackValueBodyExecution execution : afterExistingStackValueBodyExecutions) {
            sourceTexts.add(execution.getSourceExpressionText());
        }
        return unmodifiableList(sourceTexts);
    }

    /**
     * Helper texts first, then after-stack texts, so positions line up with
     * getGeneratedBodyExecutionIds.
     */
    public List<String> getGeneratedBodyExecutionSourceTexts() {
        final List<String> sourceTexts = new ArrayList<String>(getGeneratedBodyExecutionCount());
        sourceTexts.addAll(getGeneratedHelperBodyExecutionSourceTexts());
        sourceTexts.addAll(getAfterExistingStackValueBodyExecutionSourceTexts());
        return unmodifiableList(sourceTexts);
    }

    /**
     * One kind per helper record, in record order, duplicates kept.
     */
    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getGeneratedHelperBodyExecutionKinds() {
        final List<XL16UAstOwnedSourceExpressionEmission.Kind> kinds =
                new ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind>(generatedHelperBodyExecutions.size());
        for (final GeneratedHelperBodyExecution execution : generatedHelperBodyExecutions) {
            kinds.add(execution.getKind());
        }
        return unmodifiableList(kinds);
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAfterExistingStackValueBodyExecutionKinds() {
        final List<XL16UAstOwnedSourceExpressionEmission.Kind> kinds =
                new ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind>(afterExistingStackValueBodyExecutions.size());
        for (final AfterExistingStackValueBodyExecution execution : afterExistingStackValueBodyExecutions) {
            kinds.add(execution.getKind());
        }
        return unmodifiableList(kinds);
    }

    /**
     * Helper kinds followed by after-stack kinds, positioned like the combined id list.
     */
    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getGeneratedBodyExecutionKinds() {
        final List<XL16UAstOwnedSourceExpressionEmission.Kind> kinds =
                new ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind>(getGeneratedBodyExecutionCount());
        kinds.addAll(getGeneratedHelperBodyExecutionKinds());
        kinds.addAll(getAfterExistingStackValueBodyExecutionKinds());
        return unmodifiableList(kinds);
    }

    /**
     * Returns null rather than throwing when there are no helper records.
     */
    public GeneratedHelperBodyExecution getFirstGeneratedHelperBodyExecution() {
        return generatedHelperBodyExecutions.isEmpty() ? null : generatedHelperBodyExecutions.get(0);
    }

    /**
     * First helper record in list order whose kind is the same object as the argument, or null
     * when none matches.
     */
    public GeneratedHelperBodyExecution getFirstGeneratedHelperBodyExecution(
            final XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        requireNotNull(kind, "kind");
        for (final GeneratedHelperBodyExecution execution : generatedHelperBodyExecutions) {
            if (execution.getKind() == kind) {
                return execution;
            }
        }
        return null;
    }

    /**
     * Null when the after-stack list is empty.
     */
    public AfterExistingStackValueBodyExecution getFirstAfterExistingStackValueBodyExecution() {
        return afterExistingStackValueBodyExecutions.isEmpty() ? null : afterExistingStackValueBodyExecutions.get(0);
    }

    /**
     * First after-stack record of the given kind in list order, or null.
     */
    public AfterExistingStackValueBodyExecution getFirstAfterExistingStackValueBodyExecution(
            final XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        requireNotNull(kind, "kind");
        for (final AfterExistingStackValueBodyExecution execution : afterExistingStackValueBodyExecutions) {
            if (execution.getKind() == kind) {
                return execution;
            }
        }
        return null;
    }

    public int getGeneratedHelperBodyExecutionCount() {
        return generatedHelperBodyExecutions.size();
    }

    public int getAfterExistingStackValueBodyExecutionCount() {
        return afterExistingStackValueBodyExecutions.size();
    }

    /**
     * Total over both lists; it also sizes the combined lists built above.
     */
    public int getGeneratedBodyExecutionCount() {
        return getGeneratedHelperBodyExecutionCount() + getAfterExistingStackValueBodyExecutionCount();
    }

    /**
     * Counts helper records whose kind is == to the argument, ignoring readiness.
     */
    public int getGeneratedHelperBodyExecutionCount(final XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        requireNotNull(kind, "kind");
        int count = 0;
        for (final GeneratedHelperBodyExecution execution : generatedHelperBodyExecutions) {
            if (execution.getKind() == kind) {
                count++;
            }
        }
        return count;
    }

    public int getAfterExistingStackValueBodyExecutionCount(
            final XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        requireNotNull(kind, "kind");
        int count = 0;
        for (final AfterExistingStackValueBodyExecution execution : afterExistingStackValueBodyExecutions) {
            if (execution.getKind() == kind) {
                count++;
            }
        }
        return count;
    }

    /**
     * Each half checks the kind itself, so a null kind reaches requireNotNull in the helper count
     * first.
     */
    public int getGeneratedBodyExecutionCount(final XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getGeneratedHelperBodyExecutionCount(kind) + getAfterExistingStackValueBodyExecutionCount(kind);
    }

    /**
     * Counts ready helper records across all kinds.
     */
    public int getReadyGeneratedHelperBodyExecutionCount() {
        int count = 0;
        for (final GeneratedHelperBodyExecution execution : generatedHelperBodyExecutions) {
            if (execution.readyForGeneratedHelperBodyExecution()) {
                count++;
            }
        }
        return count;
    }

    public int getReadyAfterExistingStackValueBodyExecutionCount() {
        int count = 0;
        for (final AfterExistingStackValueBodyExecution execution : afterExistingStackValueBodyExecutions) {
            if (execution.readyForAfterExistingStackValueBodyExecution()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Ready records over both lists; readiness compares this with the total count.
     */
    public int getReadyGeneratedBodyExecutionCount() {
        return getReadyGeneratedHelperBodyExecutionCount() + getReadyAfterExistingStackValueBodyExecutionCount();
    }

    /**
     * Counts helper records matching the kind that also report ready.
     */
    public int getReadyGeneratedHelperBodyExecutionCount(final XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        requireNotNull(kind, "kind");
        int count = 0;
        for (final GeneratedHelperBodyExecution execution : generatedHelperBodyExecutions) {
            if (execution.getKind() == kind
                    && execution.readyForGeneratedHelperBodyExecution()) {
                count++;
            }
        }
        return count;
    }

    public int getReadyAfterExistingStackValueBodyExecutionCount(
            final XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        requireNotNull(kind, "kind");
        int count = 0;
        for (final AfterExistingStackValueBodyExecution execution : afterExistingStackValueBodyExecutions) {
            if (execution.getKind() == kind
                    && execution.readyForAfterExistingStackValueBodyExecution()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sum of the two per-kind ready counts.
     */
    public int getReadyGeneratedBodyExecutionCount(
            final XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getReadyGeneratedHelperBodyExecutionCount(kind)
                + getReadyAfterExistingStackValueBodyExecutionCount(kind);
    }

    /**
     * True when either list has at least one record.
     */
    public boolean hasGeneratedBodyExecutions() {
        return getGeneratedBodyExecutionCount() > 0;
    }

    /**
     * True when either list has a record of the given kind.
     */
    public boolean hasGeneratedBodyExecutions(
            final XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getGeneratedBodyExecutionCount(kind) > 0;
    }

    /**
     * Compares sizes only: if the prepared work reports three helper items but its iteration
     * yielded two, this is false even though every record present is valid.
     */
    public boolean coversPreparedBodyWork() {
        return getGeneratedHelperBodyExecutionCount()
                == preparedWork.getGeneratedHelperBodyWorkCount()
                && getAfterExistingStackValueBodyExecutionCount()
                == preparedWork.getAfterExistingStackValueBodyWorkCount();
    }

    /**
     * With no records at all, the ready count 0 equals the total 0, so the answer then rests on
     * the prepared work's readiness and coverage alone.
     */
    public boolean readyForSourceExpressionGeneratedBodyExecution() {
        return preparedWork.readyForSourceExpressionGeneratedBodyPreparedWork()
                && coversPreparedBodyWork()
                && getReadyGeneratedBodyExecutionCount() == getGeneratedBodyExecutionCount();
    }

    /**
     * The first matching check wins, so a fallback demand outranks a route gap, which outranks an
     * execution gap; EXECUTION_NOT_READY is left when none of these hold, meaning a record is not
     * ready or the prepared work reported itself not ready.
     */
    public GeneratedBodyExecutionState getGeneratedBodyExecutionState() {
        if (readyForSourceExpressionGeneratedBodyExecution()) {
            return GeneratedBodyExecutionState.READY;
        }
        // Tested only after readiness failed, so this state reflects the prepared work's own
        // fallback flag, not this object's counts.
        if (preparedWork.requiresCompatibilitySourceFallback()) {
            return GeneratedBodyExecutionState.COMPATIBILITY_FALLBACK_REQUIRED;
        }
        // Route coverage is decided by the prepared work, before the execution lists are compared
        // with it.
        if (!preparedWork.coversGeneratedBodyRoute()) {
            return GeneratedBodyExecutionState.PREPARED_WORK_GAP;
        }
        // Prepared-work counts and the record lists disagree in size, as computed by
        // coversPreparedBodyWork.
        if (!coversPreparedBodyWork()) {
            return GeneratedBodyExecutionState.EXECUTION_GAP;
        }
        return GeneratedBodyExecutionState.EXECUTION_NOT_READY;
    }

    /**
     * Returns null only for READY; for fallback the prepared work supplies the reason, while the
     * other states use fixed texts here.
     */
    public String getGeneratedBodyExecutionBlockerReason() {
        final GeneratedBodyExecutionState state = getGeneratedBodyExecutionState();
        switch (state) {
            case READY:
                return null;
            case COMPATIBILITY_FALLBACK_REQUIRED:
                return preparedWork.getGeneratedBodyPreparedWorkBlockerReason();
            case PREPARED_WORK_GAP:
                return "source-expression generated-body prepared work does not cover route records";
            case EXECUTION_GAP:
                return "source-expression generated-body terminal execution does not cover prepared work";
            case EXECUTION_NOT_READY:
            // Sharing this branch means any state without its own case gets the not-ready text
            // instead of null.
            default:
                return "source-expression generated-body terminal execution is not ready";
        }
    }

    /**
     * Returns null unless the computed state is the fallback state, so once readiness holds no
     * blocker kind is reported even if the prepared work could name one.
     */
    public XL16UAstOwnedSourceExpressionGeneratedBodyRoute.GeneratedBodyRouteBlockerKind
            getFirstCompatibilityFallbackBlockerKind() {
        return getGeneratedBodyExecutionState()
                == GeneratedBodyExecutionState.COMPATIBILITY_FALLBACK_REQUIRED
                ? preparedWork.getFirstCompatibilityFallbackBlockerKind()
                : null;
    }

    /**
     * Same gate as the blocker kind: the prepared work's first reason is returned only in the
     * fallback state.
     */
    public String getFirstCompatibilityFallbackBlockerReason() {
        return getGeneratedBodyExecutionState()
                == GeneratedBodyExecutionState.COMPATIBILITY_FALLBACK_REQUIRED
                ? preparedWork.getFirstCompatibilityFallbackBlockerReason()
                : null;
    }

    /**
     * Broader than the fallback state: it is true for a coverage gap or any unready record too,
     * and never consults the prepared work's readiness or route coverage; with full coverage and
     * one of two records ready it returns true while the state would report EXECUTION_NOT_READY,
     * given no fallback flag and a covered route.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return preparedWork.requiresCompatibilitySourceFallback()
                || !coversPreparedBodyWork()
                || getReadyGeneratedBodyExecutionCount() != getGeneratedBodyExecutionCount();
    }
}
