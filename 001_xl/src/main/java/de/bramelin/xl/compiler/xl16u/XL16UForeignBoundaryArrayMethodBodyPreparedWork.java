/*
 * Wraps one method-body plan as prepared works. The constructor turns each plan record, in plan
 * order, into a work that carries its list position. It then sorts those same work objects into
 * ready, no-work and fallback lists, asking each work's own plan record. All lists are built once
 * in the constructor and wrapped unmodifiable, so every getter, first-element and count accessor
 * just reads fixed state. A work can appear in several of these lists or in none, because each
 * filter tests its own predicate on its own. Emission and artifact creation use only the first
 * ready work and delegate to that work's method-body template.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

/**
 * Array-only prepared method-body work records for expanded XL 1.6 unboxed method bodies.
 *
 * <p>One prepared work record is created for every record of the source method-body plan. The
 * records are additionally grouped into ready, no-work and compatibility fallback lists.</p>
 */
final class XL16UForeignBoundaryArrayMethodBodyPreparedWork {

    /**
     * The plan passed to fromPlan; its own readiness is one of the three conditions in
     * readyForArrayMethodBodyPreparation.
     */
    private final XL16UForeignBoundaryArrayMethodBodyPlan methodBodyPlan;
    /**
     * All works in plan-record order; the work at position i has preparedWorkIndex i.
     */
    private final List<ArrayPreparedMethodBodyWork> preparedWorks;
    /**
     * Each of these three lists holds references to the same work objects as preparedWorks, in the
     * same relative order.
     */
    private final List<ArrayPreparedMethodBodyWork> readyPreparedWorks;
    private final List<ArrayPreparedMethodBodyWork> noWorkPreparedWorks;
    private final List<ArrayPreparedMethodBodyWork> fallbackPreparedWorks;

    /**
     * The only way to build an instance; the constructor does all of the derivation eagerly.
     */
    public static XL16UForeignBoundaryArrayMethodBodyPreparedWork fromPlan(
            XL16UForeignBoundaryArrayMethodBodyPlan methodBodyPlan) {
        return new XL16UForeignBoundaryArrayMethodBodyPreparedWork(methodBodyPlan);
    }

    private XL16UForeignBoundaryArrayMethodBodyPreparedWork(
            XL16UForeignBoundaryArrayMethodBodyPlan methodBodyPlan) {
        // The plan goes through the contract check before createPreparedWorks reads its records.
        this.methodBodyPlan = XL16UContracts.requireNotNull(methodBodyPlan, "methodBodyPlan");
        this.preparedWorks = Collections.unmodifiableList(createPreparedWorks(methodBodyPlan));
        // The filters read the finished preparedWorks field, so these assignments must stay after
        // the one above.
        this.readyPreparedWorks = Collections.unmodifiableList(filterReady(preparedWorks));
        this.noWorkPreparedWorks = Collections.unmodifiableList(filterNoWork(preparedWorks));
        this.fallbackPreparedWorks = Collections.unmodifiableList(filterFallback(preparedWorks));
    }

    private static List<ArrayPreparedMethodBodyWork> createPreparedWorks(
            XL16UForeignBoundaryArrayMethodBodyPlan methodBodyPlan) {
        // Presized from the record count; if getPlanRecords yields a different number, the list
        // simply grows or stays partly unused.
        ArrayList<ArrayPreparedMethodBodyWork> result =
                new ArrayList<ArrayPreparedMethodBodyWork>(methodBodyPlan.getPlanRecordCount());
        for (XL16UForeignBoundaryArrayMethodBodyPlan.ArrayMethodBodyPlanRecord record
                : methodBodyPlan.getPlanRecords()) {
            // result.size() before the add equals this record's position, so the first record gets
            // index 0 and the third gets index 2.
            result.add(ArrayPreparedMethodBodyWork.fromPlanRecord(record, result.size()));
        }
        return result;
    }

    /**
     * Keeps the works whose plan record reports readyForArrayMethodBodyPlan, preserving plan
     * order.
     */
    private static List<ArrayPreparedMethodBodyWork> filterReady(List<ArrayPreparedMethodBodyWork> works) {
        ArrayList<ArrayPreparedMethodBodyWork> result = new ArrayList<ArrayPreparedMethodBodyWork>();
        for (ArrayPreparedMethodBodyWork work : works) {
            if (work.readyForArrayMethodBodyPreparation()) {
                result.add(work);
            }
        }
        return result;
    }

    /**
     * Keeps the works whose plan record reports no array work; this is independent of the ready
     * and fallback tests.
     */
    private static List<ArrayPreparedMethodBodyWork> filterNoWork(List<ArrayPreparedMethodBodyWork> works) {
        ArrayList<ArrayPreparedMethodBodyWork> result = new ArrayList<ArrayPreparedMethodBodyWork>();
        for (ArrayPreparedMethodBodyWork work : works) {
            if (work.hasNoArrayWork()) {
                result.add(work);
            }
        }
        return result;
    }

    /**
     * Keeps the works whose plan record requires compatibility source fallback.
     */
    private static List<ArrayPreparedMethodBodyWork> filterFallback(List<ArrayPreparedMethodBodyWork> works) {
        ArrayList<ArrayPreparedMethodBodyWork> result = new ArrayList<ArrayPreparedMethodBodyWork>();
        for (ArrayPreparedMethodBodyWork work : works) {
            if (work.requiresCompatibilitySourceFallback()) {
                result.add(work);
            }
        }
        return result;
    }

    public XL16UForeignBoundaryArrayMethodBodyPlan getMethodBodyPlan() {
        return methodBodyPlan;
    }

    public List<ArrayPreparedMethodBodyWork> getPreparedWorks() {
        return preparedWorks;
    }

    public List<ArrayPreparedMethodBodyWork> getReadyPreparedWorks() {
        return readyPreparedWorks;
    }

    public List<ArrayPreparedMethodBodyWork> getNoWorkPreparedWorks() {
        return noWorkPreparedWorks;
    }

    public List<ArrayPreparedMethodBodyWork> getFallbackPreparedWorks() {
        return fallbackPreparedWorks;
    }

    public ArrayPreparedMethodBodyWork getFirstPreparedWork() {
        // Returns null rather than throwing when the plan had no records; the three other
        // first-accessors follow the same rule for their lists.
        return preparedWorks.isEmpty() ? null : preparedWorks.get(0);
    }

    public ArrayPreparedMethodBodyWork getFirstReadyPreparedWork() {
        return readyPreparedWorks.isEmpty() ? null : readyPreparedWorks.get(0);
    }

    public ArrayPreparedMethodBodyWork getFirstNoWorkPreparedWork() {
        return noWorkPreparedWorks.isEmpty() ? null : noWorkPreparedWorks.get(0);
    }

    public ArrayPreparedMethodBodyWork getFirstFallbackPreparedWork() {
        return fallbackPreparedWorks.isEmpty() ? null : fallbackPreparedWorks.get(0);
    }

    /**
     * Each count equals the size of its unmodifiable list, so none of them changes after
     * construction.
     */
    public int getPreparedWorkCount() {
        return preparedWorks.size();
    }

    public int getReadyPreparedWorkCount() {
        return readyPreparedWorks.size();
    }

    public int getNoWorkPreparedWorkCount() {
        return noWorkPreparedWorks.size();
    }

    public int getFallbackPreparedWorkCount() {
        return fallbackPreparedWorks.size();
    }

    /**
     * Reads from the first fallback work, whose own fallback guard passes because it was selected
     * by that same predicate; null only when no work needs fallback.
     */
    public String getFirstCompatibilityFallbackRouteKindId() {
        ArrayPreparedMethodBodyWork work = getFirstFallbackPreparedWork();
        return work == null ? null : work.getFirstCompatibilityFallbackRouteKindId();
    }

    public String getFirstCompatibilityFallbackRouteReason() {
        ArrayPreparedMethodBodyWork work = getFirstFallbackPreparedWork();
        return work == null ? null : work.getFirstCompatibilityFallbackRouteReason();
    }

    public boolean readyForArrayMethodBodyPreparation() {
        // For example, a ready plan with three works, two ready and one needing fallback, yields
        // false: a single fallback work vetoes readiness.
        return methodBodyPlan.readyForArrayMethodBodyPlan()
                && !readyPreparedWorks.isEmpty()
                && fallbackPreparedWorks.isEmpty();
    }

    /**
     * Emits the first ready prepared Array method body into the supplied MethodVisitor.
     *
     * <p>Returns the instruction count reported by the method-body template, or 0 when no
     * prepared work is ready.</p>
     */
    public int emitFirstPreparedWorkTo(MethodVisitor methodVisitor) {
        // Only the first ready work is emitted; any later ready works are ignored here.
        ArrayPreparedMethodBodyWork work = getFirstReadyPreparedWork();
        return work == null ? 0 : work.emitBodyTo(methodVisitor);
    }

    /**
     * Creates a bytecode artifact summary for the first ready prepared work, or {@code null} when
     * no prepared work is ready.
     */
    public XL16UForeignBoundaryArrayBytecodeArtifact createFirstArrayBytecodeArtifact() {
        // Null means no ready work exists; otherwise the artifact comes from that work's template.
        ArrayPreparedMethodBodyWork work = getFirstReadyPreparedWork();
        return work == null ? null : work.createArrayBytecodeArtifact();
    }

    /**
     * Prepared Array method-body work for one method-body plan record.
     *
     * <p>Fallback routes are exposed only when the source plan record requires compatibility
     * source fallback.</p>
     */
    public static final class ArrayPreparedMethodBodyWork {

        /**
         * Source of every descriptor, template and status flag; the work keeps no status of its
         * own, so its answers always match the record.
         */
        private final XL16UForeignBoundaryArrayMethodBodyPlan.ArrayMethodBodyPlanRecord planRecord;
        private final int preparedWorkIndex;
        /**
         * For a plan id "P" at index 2 this is "P#array-method-body-prepared-work#2".
         */
        private final String preparedWorkId;

        private static ArrayPreparedMethodBodyWork fromPlanRecord(
                XL16UForeignBoundaryArrayMethodBodyPlan.ArrayMethodBodyPlanRecord planRecord,
                int preparedWorkIndex) {
            return new ArrayPreparedMethodBodyWork(planRecord, preparedWorkIndex);
        }

        private ArrayPreparedMethodBodyWork(
                XL16UForeignBoundaryArrayMethodBodyPlan.ArrayMethodBodyPlanRecord planRecord,
                int preparedWorkIndex) {
            this.planRecord = XL16UContracts.requireNotNull(planRecord, "planRecord");
            this.preparedWorkIndex = preparedWorkIndex;
            // getPlanId is read only after the null check above, so a null record is reported by
            // name first.
            this.preparedWorkId = planRecord.getPlanId() + "#array-method-body-prepared-work#" + preparedWorkIndex;
        }

        public XL16UForeignBoundaryArrayMethodBodyPlan.ArrayMethodBodyPlanRecord getPlanRecord() {
            return planRecord;
        }

        public int getPreparedWorkIndex() {
            return preparedWorkIndex;
        }

        public String getPreparedWorkId() {
            return preparedWorkId;
        }

        public XL16UForeignBoundaryArrayMethodBodyTemplate getMethodBodyTemplate() {
            return planRecord.getMethodBodyTemplate();
        }

        public String getMethodDescriptor() {
            return planRecord.getMethodDescriptor();
        }

        public String getArgumentDescriptor() {
            return planRecord.getArgumentDescriptor();
        }

        public String getReturnDescriptor() {
            return planRecord.getReturnDescriptor();
        }

        /**
         * Taken from the plan record as stored, not measured by emitting the body.
         */
        public int getEmittedInstructionCount() {
            return planRecord.getEmittedInstructionCount();
        }

        public String getBlockerReason() {
            return planRecord.getBlockerReason();
        }

        public String getFirstCompatibilityFallbackRouteKindId() {
            // Null whenever the record does not require fallback, even if the record could still
            // name a route.
            return requiresCompatibilitySourceFallback()
                    ? planRecord.getFirstCompatibilityFallbackRouteKindId() : null;
        }

        public String getFirstCompatibilityFallbackRouteReason() {
            return requiresCompatibilitySourceFallback()
                    ? planRecord.getFirstCompatibilityFallbackRouteReason() : null;
        }

        /**
         * Emits this prepared Array method body through its method-body template.
         */
        public int emitBodyTo(MethodVisitor methodVisitor) {
            // The template decides between the full array body and a bare return.
            return getMethodBodyTemplate().emitBodyTo(methodVisitor);
        }

        /**
         * Converts this prepared method-body work into a bytecode artifact summary built from its
         * method-body template.
         */
        public XL16UForeignBoundaryArrayBytecodeArtifact createArrayBytecodeArtifact() {
            // Built from the same template that emitBodyTo uses.
            return XL16UForeignBoundaryArrayBytecodeArtifact.fromMethodBodyTemplate(getMethodBodyTemplate());
        }

        public boolean readyForArrayMethodBodyPreparation() {
            // Exactly the predicate that filterReady applies.
            return planRecord.readyForArrayMethodBodyPlan();
        }

        public boolean hasNoArrayWork() {
            return planRecord.hasNoArrayWork();
        }

        public boolean requiresCompatibilitySourceFallback() {
            return planRecord.requiresCompatibilitySourceFallback();
        }
    }
}
