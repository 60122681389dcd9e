/*
 * Turns each concrete runtime-hook backend action of an
 * XL16URuntimeHookConcreteBackendActionResult into a plan record that captures the method
 * descriptor, local slot count and return opcode from the action's method body template. It
 * decides once, in the constructor, whether the whole plan is blocked, so every later query is a
 * plain read of fixed state. Execution state and blockers are not copied; each call reads them
 * through to the action result. The plan feeds XL16URuntimeHookConcreteMethodBodyPreparedWork,
 * which it creates by passing itself.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16URuntimeHookConcreteMethodBodyPlan {
    private final XL16URuntimeHookConcreteBackendActionResult actionResult;
    private final List<ConcreteRuntimeHookMethodBodyPlanRecord> planRecords;
    private final boolean concreteMethodBodyPlanBlocked;

    static XL16URuntimeHookConcreteMethodBodyPlan fromActionResult(
        XL16URuntimeHookConcreteBackendActionResult actionResult) {
        return new XL16URuntimeHookConcreteMethodBodyPlan(actionResult);
    }

    private XL16URuntimeHookConcreteMethodBodyPlan(
        XL16URuntimeHookConcreteBackendActionResult actionResult) {
        this.actionResult = XL16UContracts.requireNotNull(actionResult, "actionResult");
        // Records are built before the blocked flag because the flag is computed from them.
        List<ConcreteRuntimeHookMethodBodyPlanRecord> records =
            createPlanRecords(actionResult);
        // Read-only view over a list local to this constructor, so callers of getPlanRecords
        // cannot change the records the blocked flag was computed from.
        this.planRecords = Collections.unmodifiableList(records);
        // Blocked when the action result already blocks concrete backend actions or any record is
        // not ready; the || skips the record scan when the action result blocks. With no actions
        // the scan yields true, so the action result alone decides.
        this.concreteMethodBodyPlanBlocked = actionResult
            .blocksConcreteRuntimeHookBackendActions() ||
            !readyForPlanRecords(records);
    }

    private static List<ConcreteRuntimeHookMethodBodyPlanRecord> createPlanRecords(
        XL16URuntimeHookConcreteBackendActionResult actionResult) {
        ArrayList<ConcreteRuntimeHookMethodBodyPlanRecord> records =
            new ArrayList<ConcreteRuntimeHookMethodBodyPlanRecord>();
        // One record per action, in the action result's order, so planRecords.get(0) belongs to
        // the first action.
        for (XL16URuntimeHookConcreteBackendActionResult.ConcreteRuntimeHookBackendAction
            action : actionResult.getActions()) {
            records.add(ConcreteRuntimeHookMethodBodyPlanRecord.fromAction(action));
        }
        return records;
    }

    /**
     * Stops at the first record that is not ready: for records ready, not ready, ready it returns
     * false at the second. An empty list gives true.
     */
    private static boolean readyForPlanRecords(
        List<ConcreteRuntimeHookMethodBodyPlanRecord> records) {
        for (ConcreteRuntimeHookMethodBodyPlanRecord
            record : records) {
            if (!record.readyForConcreteRuntimeHookMethodBodyPlan()) {
                return false;
            }
        }
        return true;
    }

    public XL16URuntimeHookConcreteBackendActionResult getActionResult() {
        return actionResult;
    }

    public List<ConcreteRuntimeHookMethodBodyPlanRecord> getPlanRecords() {
        return planRecords;
    }

    public int getPlanRecordCount() {
        return planRecords.size();
    }

    public boolean hasPlanRecords() {
        return !planRecords.isEmpty();
    }

    /**
     * Returns null instead of throwing when there are no records.
     */
    public ConcreteRuntimeHookMethodBodyPlanRecord getFirstPlanRecord() {
        return planRecords.isEmpty() ? null : planRecords.get(0);
    }

    /**
     * The prepared work reads this plan's records and blocked flag, which are final once the
     * constructor has run.
     */
    public XL16URuntimeHookConcreteMethodBodyPreparedWork
        createConcreteRuntimeHookMethodBodyPreparedWork() {
        return XL16URuntimeHookConcreteMethodBodyPreparedWork.fromPlan(this);
    }

    /**
     * Execution state, blockers and scheduling flags are read from the action result on every call
     * rather than cached.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return actionResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return actionResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return actionResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return actionResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return actionResult.waitingForBackendExecutionReadiness();
    }

    public boolean readyForConcreteRuntimeHookMethodBodyPlan() {
        return !concreteMethodBodyPlanBlocked;
    }

    public boolean blocksConcreteRuntimeHookMethodBodyPlan() {
        return concreteMethodBodyPlanBlocked;
    }

    /**
     * Per-action snapshot of the method body template's shape plus a readiness flag, fixed at
     * construction.
     */
    public static final class ConcreteRuntimeHookMethodBodyPlanRecord {
        private final XL16URuntimeHookConcreteBackendActionResult.ConcreteRuntimeHookBackendAction action;
        private final String planId;
        private final String methodDescriptor;
        private final int localSlotCount;
        private final int returnOpcode;
        private final boolean ready;

        static ConcreteRuntimeHookMethodBodyPlanRecord fromAction(
            XL16URuntimeHookConcreteBackendActionResult.ConcreteRuntimeHookBackendAction action) {
            return new ConcreteRuntimeHookMethodBodyPlanRecord(action);
        }

        private ConcreteRuntimeHookMethodBodyPlanRecord(
            XL16URuntimeHookConcreteBackendActionResult.ConcreteRuntimeHookBackendAction action) {
            this.action = XL16UContracts.requireNotNull(action, "action");
            // The chain from action to template is dereferenced without checks; only the template
            // at its end may be null, and the fallbacks below cover that case.
            XL16URuntimeHookMethodBodyTemplate template =
                action.getExecution().getArtifact().getEmission().getMethodBodyTemplate();
            // Without a template the record keeps a null descriptor, 0 local slots and return
            // opcode -1, and it can never be ready.
            this.methodDescriptor = template == null ? null : template.getMethodDescriptor();
            this.localSlotCount = template == null ? 0 : template.getLocalSlotCount();
            this.returnOpcode = template == null ? -1 : template.getReturnOpcode();
            // An action id "a1" gives the plan id "a1#concrete-method-body-plan".
            this.planId = action.getActionId() + "#concrete-method-body-plan";
            // The && order matters: template.readyForRuntimeHookMethodBodyTemplate() is only
            // called after the null check has passed.
            this.ready = action.readyForConcreteRuntimeHookBackendAction() && template != null &&
                template.readyForRuntimeHookMethodBodyTemplate();
        }

        public XL16URuntimeHookConcreteBackendActionResult.ConcreteRuntimeHookBackendAction getAction() {
            return action;
        }

        public String getPlanId() {
            return planId;
        }

        public String getMethodDescriptor() {
            return methodDescriptor;
        }

        public int getLocalSlotCount() {
            return localSlotCount;
        }

        public int getReturnOpcode() {
            return returnOpcode;
        }

        public boolean readyForConcreteRuntimeHookMethodBodyPlan() {
            return ready;
        }
    }
}
