package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.MethodVisitor;

/**
 * Work plan that pairs the scheduled method-body emitters with invocation-capable final bodies.
 *
 * <p>The schedule knows where source-expression work should be attached. The invocation result
 * knows which standalone generated helper bodies have already been constructed. This class joins
 * those two views so the next source-expression emitter can ask one object for scheduled work,
 * generated-helper work, and after-existing-stack-value work instead of matching entries by
 * index.
 *
 * <p>It makes the readiness split explicit:
 *
 * <ul>
 *   <li>scheduled generated-helper bodies must have matching helper invocations,</li>
 *   <li>scheduled existing-stack-value bodies can be planned without a standalone invocation,</li>
 *   <li>fallback-required schedule entries stay fallback-required,</li>
 *   <li>helper-invocation gaps stay visible as method-body-plan gaps.</li>
 * </ul>
 */
final class XL16USourceExpressionFinalMethodBodyPlan {

    /** Readiness state of the source-expression method-body plan. */
    enum MethodBodyPlanState {

        /** Every scheduled body has a matching final body ready for the method-body emitter. */
        READY,

        /** The schedule itself still needs source compatibility code. */
        SCHEDULE_FALLBACK_REQUIRED,

        /** The schedule is sound but helper invocation coverage has not caught up. */
        INVOCATION_GAP,

        /** The remaining blocker is in scheduling or final-body readiness. */
        METHOD_BODY_NOT_READY
    }

    /**
     * One planned emitter slot for a scheduled source-expression body.
     */
    public static final class FinalMethodBodyWork {
        private final XL16USourceExpressionBodySchedule.ScheduledBody scheduledBody;
        private final XL16USourceExpressionFinalBodyInvocationResult.FinalBodyInvocation invocation;
        private final int planIndex;
        private final String planId;

        private FinalMethodBodyWork(
                XL16USourceExpressionBodySchedule.ScheduledBody scheduledBody,
                XL16USourceExpressionFinalBodyInvocationResult.FinalBodyInvocation invocation,
                int planIndex) {
            this.scheduledBody = XL16UContracts.requireNotNull(scheduledBody, "scheduledBody");
            // Null for every slot that is not a generated helper body, and for helper bodies left
            // without a matching invocation.
            this.invocation = invocation;
            this.planIndex = planIndex;
            // Example: execution id "a" at plan index 2 gives "a#final-method-body-plan#2". Slots
            // that share an execution id still get distinct plan ids.
            this.planId = scheduledBody.getExecutionId()
                + "#final-method-body-plan#"
                + planIndex;
        }

        /**
         * Returns the scheduled body that owns this method-body work slot.
         */
        public XL16USourceExpressionBodySchedule.ScheduledBody getScheduledBody() {
            return scheduledBody;
        }

        /**
         * Returns the matching helper invocation when this work slot emits a generated helper body.
         */
        public XL16USourceExpressionFinalBodyInvocationResult.FinalBodyInvocation getInvocation() {
            return invocation;
        }

        /**
         * Returns the zero-based work-plan order.
         */
        public int getPlanIndex() {
            return planIndex;
        }

        /**
         * Returns the method-body work-plan identifier.
         */
        public String getPlanId() {
            return planId;
        }

        /**
         * Returns the source-expression kind.
         */
        public XL16UAstOwnedSourceExpressionEmission.Kind getKind() {
            return scheduledBody.getKind();
        }

        /**
         * Returns the execution identifier of the underlying schedule entry.
         */
        public String getExecutionId() {
            return scheduledBody.getExecutionId();
        }

        /**
         * Returns the execution descriptor of the scheduled body.
         */
        public String getExecutionDescriptor() {
            return scheduledBody.getExecutionDescriptor();
        }

        /**
         * Returns the source-expression text of the scheduled body.
         */
        public String getSourceExpressionText() {
            return scheduledBody.getSourceExpressionText();
        }

        /**
         * Returns whether this work slot emits a standalone generated helper body.
         */
        public boolean emitsGeneratedHelperBody() {
            return scheduledBody.isGeneratedHelperBody();
        }

        /**
         * Returns whether this work slot emits in-place bytecode after an existing stack value.
         */
        public boolean emitsAfterExistingStackValueBody() {
            return scheduledBody.isAfterExistingStackValueBody();
        }

        /**
         * Returns whether this work slot has a helper invocation.
         */
        public boolean hasInvocation() {
            return invocation != null;
        }

        /**
         * Returns whether the argument array can bind this final helper.
         */
        public boolean acceptsArguments(Object... arguments) {
            // A slot without an invocation rejects every argument array, even if the scheduled
            // body would accept it. The argument check itself is delegated to the scheduled body.
            return hasInvocation() && scheduledBody.acceptsArguments(arguments);
        }

        /**
         * Emits the scheduled body into a method visitor.
         */
        public int emitBodyTo(MethodVisitor methodVisitor) {
            // Emission goes through the scheduled body whether or not an invocation exists, and
            // readiness is not checked.
            return scheduledBody.emitTo(methodVisitor);
        }

        /**
         * Invokes the final helper.
         */
        public Object invoke(Object... arguments) throws ReflectiveOperationException {
            requireInvocation();
            return invocation.invoke(arguments);
        }

        /**
         * Invokes the final helper through a method handle.
         */
        public Object invokeHandle(Object... arguments) throws Throwable {
            requireInvocation();
            return invocation.invokeHandle(arguments);
        }

        /**
         * Returns whether this work slot is ready for the method-body emitter or the in-place
         * existing-stack-value emitter.
         */
        public boolean readyForFinalMethodBodyWork() {
            // && binds tighter than ||. An after-existing-stack-value body is ready without any
            // invocation. Any other body is ready only when it has an invocation that reports
            // itself ready. A body that is neither kind never has an invocation, so it is never
            // ready.
            return scheduledBody.isAfterExistingStackValueBody()
                || invocation != null && invocation.readyForSourceExpressionFinalBodyInvocation();
        }

        /**
         * Returns whether this work slot still requires compatibility source generation.
         */
        public boolean requiresCompatibilitySourceFallback() {
            // Only generated helper bodies can demand fallback here, and a missing invocation
            // counts as needing it. After-stack bodies and other bodies always return false.
            return scheduledBody.isGeneratedHelperBody()
                && (invocation == null || invocation.requiresCompatibilitySourceFallback());
        }

        private void requireInvocation() {
            // After-existing-stack-value slots and unmatched helper slots have no invocation, so
            // invoke and invokeHandle fail here with IllegalStateException naming the plan id.
            if (invocation == null) {
                throw new IllegalStateException(
                    "XL 1.6U source-expression final method body does not expose a standalone invocation: "
                        + planId);
            }
        }
    }

    private final XL16USourceExpressionBodySchedule schedule;
    private final XL16USourceExpressionFinalBodyInvocationResult invocationResult;
    private final List<FinalMethodBodyWork> work;
    private final List<FinalMethodBodyWork> generatedHelperWork;
    private final List<FinalMethodBodyWork> afterExistingStackValueWork;
    private final Map<XL16UAstOwnedSourceExpressionEmission.Kind, List<FinalMethodBodyWork>> workByKind;
    private final Map<XL16UAstOwnedSourceExpressionEmission.Kind, List<FinalMethodBodyWork>> generatedHelperWorkByKind;
    private final Map<XL16UAstOwnedSourceExpressionEmission.Kind, List<FinalMethodBodyWork>> afterExistingStackValueWorkByKind;
    private final List<String> workPlanIds;
    private final List<String> workExecutionIds;
    private final List<String> workExecutionDescriptors;
    private final List<String> workSourceExpressionTexts;
    private final List<XL16UAstOwnedSourceExpressionEmission.Kind> workKinds;

    /**
     * Creates a source-expression final method-body plan.
     */
    static XL16USourceExpressionFinalMethodBodyPlan of(
            XL16USourceExpressionBodySchedule schedule,
            XL16USourceExpressionFinalBodyInvocationResult invocationResult) {
        return new XL16USourceExpressionFinalMethodBodyPlan(schedule, invocationResult);
    }

    private XL16USourceExpressionFinalMethodBodyPlan(
            XL16USourceExpressionBodySchedule schedule,
            XL16USourceExpressionFinalBodyInvocationResult invocationResult) {
        this.schedule = XL16UContracts.requireNotNull(schedule, "schedule");
        this.invocationResult = XL16UContracts.requireNotNull(invocationResult, "invocationResult");
        // Work must be built before every derived list and index below, since they are all
        // computed from it. They are computed once, so they stay in schedule order and do not
        // change after construction.
        this.work = Collections.unmodifiableList(createWork(schedule, invocationResult));
        this.generatedHelperWork = Collections.unmodifiableList(filterGeneratedHelperWork(work));
        this.afterExistingStackValueWork =
            Collections.unmodifiableList(filterAfterExistingStackValueWork(work));
        this.workByKind = indexByKind(work);
        this.generatedHelperWorkByKind = indexByKind(generatedHelperWork);
        this.afterExistingStackValueWorkByKind = indexByKind(afterExistingStackValueWork);
        this.workPlanIds = Collections.unmodifiableList(collectPlanIds(work));
        this.workExecutionIds = Collections.unmodifiableList(collectExecutionIds(work));
        this.workExecutionDescriptors =
            Collections.unmodifiableList(collectExecutionDescriptors(work));
        this.workSourceExpressionTexts =
            Collections.unmodifiableList(collectSourceExpressionTexts(work));
        this.workKinds = Collections.unmodifiableList(collectKinds(work));
    }

    private static List<FinalMethodBodyWork> createWork(
            XL16USourceExpressionBodySchedule schedule,
            XL16USourceExpressionFinalBodyInvocationResult invocationResult) {
        ArrayList<FinalMethodBodyWork> work =
            new ArrayList<FinalMethodBodyWork>(schedule.getScheduledBodyCount());
        int invocationIndex = 0;
        // Invocations are matched to generated-helper bodies by position. The n-th helper body in
        // schedule order takes the n-th invocation, and no other body ever consumes one. With
        // three helper bodies and two invocations, the third helper slot gets null. Surplus
        // invocations are left unused. Either mismatch surfaces later as INVOCATION_GAP, because
        // the helper count then differs from the invocation count.
        for (XL16USourceExpressionBodySchedule.ScheduledBody body
                : schedule.getScheduledBodies()) {
            XL16USourceExpressionFinalBodyInvocationResult.FinalBodyInvocation invocation = null;
            if (body.isGeneratedHelperBody()
                    && invocationIndex < invocationResult.getInvocationCount()) {
                invocation = invocationResult.getInvocation(invocationIndex);
                invocationIndex++;
            }
            // work.size() is read before the add, so planIndex is the zero-based position of the
            // slot in work and matches the index taken by getWork(int).
            work.add(new FinalMethodBodyWork(body, invocation, work.size()));
        }
        return work;
    }

    private static List<FinalMethodBodyWork> filterGeneratedHelperWork(
            List<FinalMethodBodyWork> work) {
        ArrayList<FinalMethodBodyWork> filtered =
            new ArrayList<FinalMethodBodyWork>();
        for (FinalMethodBodyWork item : work) {
            if (item.emitsGeneratedHelperBody()) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    private static List<FinalMethodBodyWork> filterAfterExistingStackValueWork(
            List<FinalMethodBodyWork> work) {
        ArrayList<FinalMethodBodyWork> filtered =
            new ArrayList<FinalMethodBodyWork>();
        for (FinalMethodBodyWork item : work) {
            if (item.emitsAfterExistingStackValueBody()) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    private static Map<XL16UAstOwnedSourceExpressionEmission.Kind, List<FinalMethodBodyWork>>
            indexByKind(List<FinalMethodBodyWork> work) {
        EnumMap<XL16UAstOwnedSourceExpressionEmission.Kind, List<FinalMethodBodyWork>> indexed =
            new EnumMap<XL16UAstOwnedSourceExpressionEmission.Kind, List<FinalMethodBodyWork>>(
                XL16UAstOwnedSourceExpressionEmission.Kind.class);
        for (XL16UAstOwnedSourceExpressionEmission.Kind kind
                : XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
            // Every kind gets a list up front, so the get below and the kind-based getters never
            // see null for a non-null kind. Kinds with no slots map to an empty list.
            indexed.put(kind, new ArrayList<FinalMethodBodyWork>());
        }
        for (FinalMethodBodyWork item : work) {
            indexed.get(item.getKind()).add(item);
        }
        for (XL16UAstOwnedSourceExpressionEmission.Kind kind
                : XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
            // Lists are wrapped only after filling, because adding through an unmodifiable view
            // would throw.
            indexed.put(kind, Collections.unmodifiableList(indexed.get(kind)));
        }
        return Collections.unmodifiableMap(indexed);
    }

    private static List<String> collectPlanIds(List<FinalMethodBodyWork> work) {
        ArrayList<String> ids = new ArrayList<String>();
        for (FinalMethodBodyWork item : work) {
            ids.add(item.getPlanId());
        }
        return ids;
    }

    private static List<String> collectExecutionIds(List<FinalMethodBodyWork> work) {
        ArrayList<String> ids = new ArrayList<String>();
        for (FinalMethodBodyWork item : work) {
            ids.add(item.getExecutionId());
        }
        return ids;
    }

    private static List<String> collectExecutionDescriptors(List<FinalMethodBodyWork> work) {
        ArrayList<String> descriptors = new ArrayList<String>();
        for (FinalMethodBodyWork item : work) {
            descriptors.add(item.getExecutionDescriptor());
        }
        return descriptors;
    }

    private static List<String> collectSourceExpressionTexts(List<FinalMethodBodyWork> work) {
        ArrayList<String> sourceTexts = new ArrayList<String>();
        for (FinalMethodBodyWork item : work) {
            sourceTexts.add(item.getSourceExpressionText());
        }
        return sourceTexts;
    }

    private static List<XL16UAstOwnedSourceExpressionEmission.Kind> collectKinds(
            List<FinalMethodBodyWork> work) {
        ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind> kinds =
            new ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind>();
        for (FinalMethodBodyWork item : work) {
            kinds.add(item.getKind());
        }
        return kinds;
    }

    /**
     * Returns the source schedule joined by this plan.
     */
    public XL16USourceExpressionBodySchedule getSchedule() {
        return schedule;
    }

    /**
     * Returns the helper invocation result joined by this plan.
     */
    public XL16USourceExpressionFinalBodyInvocationResult getInvocationResult() {
        return invocationResult;
    }

    /**
     * Returns all planned scheduled-body slots in schedule order.
     */
    public List<FinalMethodBodyWork> getWork() {
        return work;
    }

    /**
     * Returns planned slots for generated helper bodies.
     */
    public List<FinalMethodBodyWork> getGeneratedHelperWork() {
        return generatedHelperWork;
    }

    /**
     * Returns planned slots that emit in-place bytecode after an existing stack value.
     */
    public List<FinalMethodBodyWork> getAfterExistingStackValueWork() {
        return afterExistingStackValueWork;
    }

    /**
     * Returns planned slots for one source-expression kind.
     */
    public List<FinalMethodBodyWork> getWork(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        // EnumMap returns null for a null key, so a null kind makes the count, ready, fallback and
        // first-slot helpers fail with NullPointerException.
        return workByKind.get(kind);
    }

    /**
     * Returns planned helper slots for one source-expression kind.
     */
    public List<FinalMethodBodyWork> getGeneratedHelperWork(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedHelperWorkByKind.get(kind);
    }

    /**
     * Returns planned existing-stack slots for one source-expression kind.
     */
    public List<FinalMethodBodyWork> getAfterExistingStackValueWork(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return afterExistingStackValueWorkByKind.get(kind);
    }

    /**
     * Returns only slots whose emitter work is owned by the final plan.
     *
     * <p>This excludes fallback-only schedule entries.
     */
    public List<FinalMethodBodyWork> getOwnedWork() {
        // Owned work is recomputed on each call rather than cached, and each call returns a fresh
        // unmodifiable list.
        return filterOwnedWork(work);
    }

    /**
     * Returns owned work slots for one source-expression kind.
     */
    public List<FinalMethodBodyWork> getOwnedWork(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return filterOwnedWork(getWork(kind));
    }

    /**
     * Returns method-body work-plan identifiers in schedule order.
     */
    public List<String> getWorkPlanIds() {
        return workPlanIds;
    }

    /**
     * Returns execution identifiers in method-body work order.
     */
    public List<String> getWorkExecutionIds() {
        return workExecutionIds;
    }

    /**
     * Returns execution descriptors in method-body work order.
     */
    public List<String> getWorkExecutionDescriptors() {
        return workExecutionDescriptors;
    }

    /**
     * Returns source-expression texts in method-body work order.
     */
    public List<String> getWorkSourceExpressionTexts() {
        return workSourceExpressionTexts;
    }

    /**
     * Returns source-expression kinds in method-body work order.
     */
    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getWorkKinds() {
        return workKinds;
    }

    /**
     * Returns method-body work-plan identifiers for owned work slots.
     */
    public List<String> getOwnedWorkPlanIds() {
        // Built from a fresh owned-work filter on every call, so it stays consistent with
        // getOwnedWork at the time of the call.
        return Collections.unmodifiableList(collectPlanIds(getOwnedWork()));
    }

    /**
     * Returns execution identifiers for owned work slots.
     */
    public List<String> getOwnedWorkExecutionIds() {
        return Collections.unmodifiableList(collectExecutionIds(getOwnedWork()));
    }

    /**
     * Returns execution descriptors for owned work slots.
     */
    public List<String> getOwnedWorkExecutionDescriptors() {
        return Collections.unmodifiableList(collectExecutionDescriptors(getOwnedWork()));
    }

    /**
     * Returns source-expression texts for owned work slots.
     */
    public List<String> getOwnedWorkSourceExpressionTexts() {
        return Collections.unmodifiableList(collectSourceExpressionTexts(getOwnedWork()));
    }

    /**
     * Returns source-expression kinds for owned work slots.
     */
    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getOwnedWorkKinds() {
        return Collections.unmodifiableList(collectKinds(getOwnedWork()));
    }

    /**
     * Returns one planned scheduled-body slot.
     */
    public FinalMethodBodyWork getWork(int index) {
        // An out-of-range index throws IndexOutOfBoundsException from the list.
        return work.get(index);
    }

    /**
     * Returns the first planned slot, or {@code null} when the plan is empty.
     */
    public FinalMethodBodyWork getFirstWork() {
        // An empty schedule yields an empty plan, so callers must handle null here.
        return work.isEmpty() ? null : work.get(0);
    }

    /**
     * Returns the first planned helper slot.
     */
    public FinalMethodBodyWork getFirstGeneratedHelperWork() {
        return generatedHelperWork.isEmpty() ? null : generatedHelperWork.get(0);
    }

    /**
     * Returns the first planned after-stack slot.
     */
    public FinalMethodBodyWork getFirstAfterExistingStackValueWork() {
        return afterExistingStackValueWork.isEmpty()
            ? null
            : afterExistingStackValueWork.get(0);
    }

    /**
     * Returns the first planned slot for one source-expression kind.
     */
    public FinalMethodBodyWork getFirstWork(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        List<FinalMethodBodyWork> matching = getWork(kind);
        return matching.isEmpty() ? null : matching.get(0);
    }

    /**
     * Returns the first planned generated-helper slot for one source-expression kind.
     */
    public FinalMethodBodyWork getFirstGeneratedHelperWork(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        List<FinalMethodBodyWork> matching = getGeneratedHelperWork(kind);
        return matching.isEmpty() ? null : matching.get(0);
    }

    /**
     * Returns the first planned after-stack slot for one source-expression kind.
     */
    public FinalMethodBodyWork getFirstAfterExistingStackValueWork(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        List<FinalMethodBodyWork> matching = getAfterExistingStackValueWork(kind);
        return matching.isEmpty() ? null : matching.get(0);
    }

    /**
     * Returns the number of planned scheduled-body slots.
     */
    public int getWorkCount() {
        return work.size();
    }

    /**
     * Returns the number of planned slots for one source-expression kind.
     */
    public int getWorkCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getWork(kind).size();
    }

    /**
     * Returns the number of planned helper body slots.
     */
    public int getGeneratedHelperWorkCount() {
        return generatedHelperWork.size();
    }

    /**
     * Returns the number of planned helper body slots for one source-expression kind.
     */
    public int getGeneratedHelperWorkCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getGeneratedHelperWork(kind).size();
    }

    /**
     * Returns the number of planned after-stack body slots.
     */
    public int getAfterExistingStackValueWorkCount() {
        return afterExistingStackValueWork.size();
    }

    /**
     * Returns the number of planned after-stack body slots for one source-expression kind.
     */
    public int getAfterExistingStackValueWorkCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getAfterExistingStackValueWork(kind).size();
    }

    /**
     * Returns how many planned slots are ready for the next source-expression emitter.
     */
    public int getReadyWorkCount() {
        // After-existing-stack-value slots count as ready without an invocation.
        int count = 0;
        for (FinalMethodBodyWork item : work) {
            if (item.readyForFinalMethodBodyWork()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the number of planned slots whose emitter is owned by the final plan.
     */
    public int getOwnedWorkCount() {
        return getOwnedWork().size();
    }

    /**
     * Returns the number of owned planned slots for one source-expression kind.
     */
    public int getOwnedWorkCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getOwnedWork(kind).size();
    }

    /**
     * Returns how many planned slots for one source-expression kind are ready for emitters.
     */
    public int getReadyWorkCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        int count = 0;
        for (FinalMethodBodyWork item : getWork(kind)) {
            if (item.readyForFinalMethodBodyWork()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns how many planned slots still require compatibility source compilation.
     */
    public int getCompatibilityFallbackWorkCount() {
        // Only generated helper slots can add to this count.
        int count = 0;
        for (FinalMethodBodyWork item : work) {
            if (item.requiresCompatibilitySourceFallback()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns how many planned slots for one kind still require compatibility source compilation.
     */
    public int getCompatibilityFallbackWorkCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        int count = 0;
        for (FinalMethodBodyWork item : getWork(kind)) {
            if (item.requiresCompatibilitySourceFallback()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns whether every planned slot is owned by the final plan.
     */
    public boolean ownsAllScheduledWork() {
        // True for an empty plan, since both counts are zero.
        return getOwnedWorkCount() == getWorkCount();
    }

    /**
     * Returns whether every planned slot of one kind is owned by the final plan.
     */
    public boolean ownsAllScheduledWork(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getOwnedWorkCount(kind) == getWorkCount(kind);
    }

    /**
     * Returns whether the plan has one method-body work slot per scheduled body.
     */
    public boolean workCoversSchedule() {
        // This compares against the schedule's reported count, not the number of bodies it
        // iterated, so any disagreement between the two shows up as INVOCATION_GAP.
        return getWorkCount() == schedule.getScheduledBodyCount();
    }

    /**
     * Returns the method-body-plan readiness state.
     */
    public MethodBodyPlanState getMethodBodyPlanState() {
        // The checks run in a fixed order and are recomputed on every call. A schedule that is not
        // ready decides the state before any counts are compared, so a schedule fallback hides an
        // invocation gap. An invocation gap in turn hides slot-level unreadiness.
        if (!schedule.readyForSourceExpressionBodySchedule()) {
            return schedule.requiresCompatibilitySourceFallback()
                ? MethodBodyPlanState.SCHEDULE_FALLBACK_REQUIRED
                : MethodBodyPlanState.METHOD_BODY_NOT_READY;
        }
        // Comparing counts catches helper bodies left without invocations and also invocations
        // left over after matching.
        if (!workCoversSchedule()
                || getGeneratedHelperWorkCount()
                    != invocationResult.getInvocationCount()) {
            return MethodBodyPlanState.INVOCATION_GAP;
        }
        // Reached only when the counts agree; a matched invocation can still report itself not
        // ready.
        return everyWorkReady()
            ? MethodBodyPlanState.READY
            : MethodBodyPlanState.METHOD_BODY_NOT_READY;
    }

    /**
     * Returns whether every scheduled source-expression body can be emitted in the final method.
     */
    public boolean readyForSourceExpressionFinalMethodBodyPlan() {
        return getMethodBodyPlanState() == MethodBodyPlanState.READY;
    }

    /**
     * Returns whether the schedule still requires source compatibility code.
     */
    public boolean requiresCompatibilitySourceFallback() {
        // This reflects only the schedule-level state. Individual slots may still need fallback,
        // as counted by getCompatibilityFallbackWorkCount, while this returns false, for example
        // under INVOCATION_GAP.
        return getMethodBodyPlanState() == MethodBodyPlanState.SCHEDULE_FALLBACK_REQUIRED;
    }

    /**
     * Returns the first method-body-plan blocker, or {@code null} when fully ready.
     */
    public String getMethodBodyPlanBlockerReason() {
        switch (getMethodBodyPlanState()) {
            case READY:
                return null;
            case SCHEDULE_FALLBACK_REQUIRED:
                // The blocker text comes from the schedule itself, since this state is decided
                // before any plan-level check.
                return schedule.getBlockerReason();
            case INVOCATION_GAP:
                return "source-expression final method-body plan does not "
                    + "cover scheduled generated-helper bodies with invocations";
            case METHOD_BODY_NOT_READY:
                return "source-expression final method-body plan is not ready";
            default:
                // Reached only if MethodBodyPlanState gains a constant that this switch does not
                // handle.
                throw new AssertionError(getMethodBodyPlanState());
        }
    }

    /**
     * Returns the first compatibility fallback route kind, or {@code null} when none is required.
     */
    public XL16UAstOwnedSourceExpressionEmission.Kind
            getFirstCompatibilityFallbackRouteKind() {
        // Null under every other state, including INVOCATION_GAP, even when individual slots need
        // fallback.
        return getMethodBodyPlanState()
                == MethodBodyPlanState.SCHEDULE_FALLBACK_REQUIRED
            ? schedule.getFirstCompatibilityFallbackRouteKind()
            : null;
    }

    /**
     * Returns the first compatibility fallback route reason, or {@code null} when none is required.
     */
    public String getFirstCompatibilityFallbackRouteReason() {
        return getMethodBodyPlanState()
                == MethodBodyPlanState.SCHEDULE_FALLBACK_REQUIRED
            ? schedule.getFirstCompatibilityFallbackRouteReason()
            : null;
    }

    /**
     * Emits one planned scheduled body through its selected emitter.
     */
    public int emitWorkTo(int index, MethodVisitor methodVisitor) {
        return work.get(index).emitBodyTo(methodVisitor);
    }

    /**
     * Emits every planned body in schedule order through its emitter.
     */
    public int emitAllWorkTo(MethodVisitor methodVisitor) {
        int emitted = 0;
        for (FinalMethodBodyWork item : work) {
            // Sums whatever each body's emitTo returns. Every slot is emitted in schedule order,
            // with no readiness or fallback check.
            emitted += item.emitBodyTo(methodVisitor);
        }
        return emitted;
    }

    /**
     * Invokes one planned helper body.
     */
    public Object invoke(int index, Object... arguments)
            throws ReflectiveOperationException {
        // index addresses the full work list, not the helper-only list. A slot without an
        // invocation fails in requireInvocation.
        return work.get(index).invoke(arguments);
    }

    /**
     * Invokes one planned helper body through a method handle.
     */
    public Object invokeHandle(int index, Object... arguments) throws Throwable {
        return work.get(index).invokeHandle(arguments);
    }

    private boolean everyWorkReady() {
        for (FinalMethodBodyWork item : work) {
            if (!item.readyForFinalMethodBodyWork()) {
                return false;
            }
        }
        return true;
    }

    private static List<FinalMethodBodyWork> filterOwnedWork(
            List<FinalMethodBodyWork> work) {
        ArrayList<FinalMethodBodyWork> owned =
            new ArrayList<FinalMethodBodyWork>();
        for (FinalMethodBodyWork item : work) {
            // A slot is owned only when it is ready and needs no fallback. Fallback slots are
            // excluded, and so are non-ready slots that need no fallback, such as a body that is
            // neither a helper nor after-stack.
            if (item.readyForFinalMethodBodyWork()
                    && !item.requiresCompatibilitySourceFallback()) {
                owned.add(item);
            }
        }
        return Collections.unmodifiableList(owned);
    }
}
