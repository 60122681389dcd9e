/*
 * Second step after XL16URuntimeHookConcreteMethodBodyPlan: wraps each plan record in a prepared
 * work that holds that record's method body template. It can emit the first work's body to an ASM
 * MethodVisitor and create a bytecode artifact from it. As in the plan, the work list and the
 * blocked flag are fixed in the constructor. Execution state and blockers are read through the
 * plan to its action result. This class emits, or turns into an artifact, only the first prepared
 * work; the others are reachable only through getPreparedWorks.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16URuntimeHookConcreteMethodBodyPreparedWork {
    private final XL16URuntimeHookConcreteMethodBodyPlan methodBodyPlan;
    private final List<ConcretePreparedRuntimeHookMethodBodyWork> preparedWorks;
    private final boolean concretePreparationBlocked;

    static XL16URuntimeHookConcreteMethodBodyPreparedWork fromPlan(
        XL16URuntimeHookConcreteMethodBodyPlan methodBodyPlan) {
        return new XL16URuntimeHookConcreteMethodBodyPreparedWork(methodBodyPlan);
    }

    private XL16URuntimeHookConcreteMethodBodyPreparedWork(
        XL16URuntimeHookConcreteMethodBodyPlan methodBodyPlan) {
        this.methodBodyPlan = XL16UContracts.requireNotNull(methodBodyPlan, "methodBodyPlan");
        List<ConcretePreparedRuntimeHookMethodBodyWork> works =
            createPreparedWorks(methodBodyPlan);
        this.preparedWorks = Collections.unmodifiableList(works);
        // Blocked when the plan is blocked or any work is not ready. A work is only ready when its
        // record is, so a record that is not ready blocks both the plan and this preparation.
        this.concretePreparationBlocked = methodBodyPlan
            .blocksConcreteRuntimeHookMethodBodyPlan() ||
            !readyForPreparedWorks(works);
    }

    private static List<ConcretePreparedRuntimeHookMethodBodyWork> createPreparedWorks(
        XL16URuntimeHookConcreteMethodBodyPlan methodBodyPlan) {
        ArrayList<ConcretePreparedRuntimeHookMethodBodyWork> works =
            new ArrayList<ConcretePreparedRuntimeHookMethodBodyWork>();
        // One work per plan record, in record order, so the first work wraps the first record.
        for (XL16URuntimeHookConcreteMethodBodyPlan.ConcreteRuntimeHookMethodBodyPlanRecord
            planRecord : methodBodyPlan.getPlanRecords()) {
            works.add(ConcretePreparedRuntimeHookMethodBodyWork.fromPlanRecord(planRecord));
        }
        return works;
    }

    /**
     * Returns false at the first work that is not ready; an empty list gives true, leaving the
     * decision to the plan.
     */
    private static boolean readyForPreparedWorks(
        List<ConcretePreparedRuntimeHookMethodBodyWork> works) {
        for (ConcretePreparedRuntimeHookMethodBodyWork preparedWork : works) {
            if (!preparedWork.readyForConcreteRuntimeHookMethodBodyPreparation()) {
                return false;
            }
        }
        return true;
    }

    public XL16URuntimeHookConcreteMethodBodyPlan getMethodBodyPlan() {
        return methodBodyPlan;
    }

    public List<ConcretePreparedRuntimeHookMethodBodyWork> getPreparedWorks() {
        return preparedWorks;
    }

    public int getPreparedWorkCount() {
        return preparedWorks.size();
    }

    public boolean hasPreparedWorks() {
        return !preparedWorks.isEmpty();
    }

    public ConcretePreparedRuntimeHookMethodBodyWork getFirstPreparedWork() {
        return preparedWorks.isEmpty() ? null : preparedWorks.get(0);
    }

    /**
     * Returns 0 when there are no prepared works; otherwise it returns whatever the first work's
     * template returns from emitBodyTo. The blocked flag is not consulted here.
     */
    public int emitFirstPreparedWorkTo(MethodVisitor methodVisitor) {
        ConcretePreparedRuntimeHookMethodBodyWork preparedWork = getFirstPreparedWork();
        return preparedWork == null ? 0 : preparedWork.emitBodyTo(methodVisitor);
    }

    /**
     * Returns null when there are no prepared works; otherwise the first work's template builds
     * the artifact under the given owner internal name and method name.
     */
    public XL16URuntimeHookBytecodeArtifact createFirstRuntimeHookBytecodeArtifact(
        String artifactOwnerInternalName, String methodName) {
        ConcretePreparedRuntimeHookMethodBodyWork preparedWork = getFirstPreparedWork();
        return preparedWork == null
            ? null
            : preparedWork.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName,
                methodName);
    }

    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return methodBodyPlan.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return methodBodyPlan.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return methodBodyPlan.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return methodBodyPlan.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return methodBodyPlan.waitingForBackendExecutionReadiness();
    }

    public boolean readyForConcreteRuntimeHookMethodBodyPreparation() {
        return !concretePreparationBlocked;
    }

    public boolean blocksConcreteRuntimeHookMethodBodyPreparation() {
        return concretePreparationBlocked;
    }

    /**
     * Binds one plan record to the method body template it refers to and forwards body emission
     * and artifact creation to that template.
     */
    public static final class ConcretePreparedRuntimeHookMethodBodyWork {
        private final XL16URuntimeHookConcreteMethodBodyPlan.ConcreteRuntimeHookMethodBodyPlanRecord planRecord;
        private final XL16URuntimeHookMethodBodyTemplate methodBodyTemplate;
        private final String preparedWorkId;
        private final boolean ready;

        static ConcretePreparedRuntimeHookMethodBodyWork fromPlanRecord(
            XL16URuntimeHookConcreteMethodBodyPlan.ConcreteRuntimeHookMethodBodyPlanRecord planRecord) {
            return new ConcretePreparedRuntimeHookMethodBodyWork(planRecord);
        }

        private ConcretePreparedRuntimeHookMethodBodyWork(
            XL16URuntimeHookConcreteMethodBodyPlan.ConcreteRuntimeHookMethodBodyPlanRecord planRecord) {
            this.planRecord = XL16UContracts.requireNotNull(planRecord, "planRecord");
            // Re-reads the template through the same action chain the plan record used, instead of
            // taking it from the record. It is null when the record found no template.
            this.methodBodyTemplate =
                planRecord.getAction().getExecution().getArtifact().getEmission().getMethodBodyTemplate();
            // A plan id "a1#concrete-method-body-plan" gives
            // "a1#concrete-method-body-plan#concrete-prepared-work".
            this.preparedWorkId = planRecord.getPlanId() + "#concrete-prepared-work";
            // If the record is not ready, which includes a null template, && stops before the
            // template is dereferenced, so construction still succeeds.
            this.ready = planRecord.readyForConcreteRuntimeHookMethodBodyPlan() &&
                methodBodyTemplate.readyForRuntimeHookMethodBodyTemplate();
        }

        public XL16URuntimeHookConcreteMethodBodyPlan.ConcreteRuntimeHookMethodBodyPlanRecord getPlanRecord() {
            return planRecord;
        }

        public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
            return methodBodyTemplate;
        }

        public String getPreparedWorkId() {
            return preparedWorkId;
        }

        /**
         * These delegations use the template without a null check, so they need a work whose
         * record found a template; every ready work has one.
         */
        public String getMethodDescriptor() {
            return methodBodyTemplate.getMethodDescriptor();
        }

        public int getRuntimeHookEmissionCount() {
            return methodBodyTemplate.getRuntimeHookEmissionCount();
        }

        public int emitBodyTo(MethodVisitor methodVisitor) {
            return methodBodyTemplate.emitBodyTo(methodVisitor);
        }

        public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
            String artifactOwnerInternalName, String methodName) {
            return methodBodyTemplate.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName,
                methodName);
        }

        public boolean readyForConcreteRuntimeHookMethodBodyPreparation() {
            return ready;
        }
    }
}
