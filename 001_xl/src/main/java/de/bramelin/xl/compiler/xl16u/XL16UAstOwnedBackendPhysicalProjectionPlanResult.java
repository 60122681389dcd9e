/*
 * Turns each physical-value projection instruction from a codegen IR result into a plan that names
 * the runtime helper method to call and builds its descriptor from the helper call's numeric type,
 * or records why the plan cannot be used. The constructor does all the work: plans are built in
 * instruction order, then a second pass collects those that carry an unsupported reason, and both
 * lists are wrapped as unmodifiable. The result counts as ready only when there is a plan for
 * every projection instruction the IR reports and no plan is unsupported. singletonPlanResult
 * rebuilds a result around one plan and keeps the same IR result.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UAstOwnedBackendPhysicalProjectionPlanResult {
    /**
     * Every plan's targetOwner is this name, and targetDescriptorForHelperCall puts it in front of
     * the descriptor, so changing it changes both.
     */
    private static final String UNIT_RUNTIME_OWNER = "de.bramelin.xl.lang.XL16UUnitRuntime";

    private final XL16UAstOwnedBackendCodegenIrResult codegenIrResult;
    private final List<PhysicalProjectionPlan> plans;
    /**
     * Plans whose unsupported reason is set, kept in the same order as plans; each constructor
     * derives it from plans, so it never holds a plan that plans lacks.
     */
    private final List<PhysicalProjectionPlan> unsupportedPlans;

    static XL16UAstOwnedBackendPhysicalProjectionPlanResult fromCodegenIrResult(
            XL16UAstOwnedBackendCodegenIrResult codegenIrResult) {
        return new XL16UAstOwnedBackendPhysicalProjectionPlanResult(codegenIrResult);
    }

    private XL16UAstOwnedBackendPhysicalProjectionPlanResult(XL16UAstOwnedBackendCodegenIrResult codegenIrResult) {
        this.codegenIrResult = XL16UContracts.requireNotNull(codegenIrResult, "codegenIrResult");
        // createPlans must run before filterUnsupportedPlans, because the filter reads the plans
        // field assigned here.
        this.plans = Collections.unmodifiableList(createPlans(codegenIrResult));
        this.unsupportedPlans = Collections.unmodifiableList(filterUnsupportedPlans(this.plans));
    }

    /**
     * Only singletonPlanResult uses this constructor; the given list is copied into a new
     * ArrayList before wrapping, so later changes to the caller's list do not reach this result.
     */
    private XL16UAstOwnedBackendPhysicalProjectionPlanResult(
            XL16UAstOwnedBackendCodegenIrResult codegenIrResult,
            List<PhysicalProjectionPlan> plans) {
        this.codegenIrResult = XL16UContracts.requireNotNull(codegenIrResult, "codegenIrResult");
        this.plans = Collections.unmodifiableList(new ArrayList<PhysicalProjectionPlan>(
                XL16UContracts.requireNotNull(plans, "plans")));
        this.unsupportedPlans = Collections.unmodifiableList(filterUnsupportedPlans(this.plans));
    }

    /**
     * The new result keeps this result's IR, so its plannedEveryProjectionInstruction compares one
     * plan against the IR's full projection instruction count and is true only when that count is
     * 1. The plan keeps its original id, including its index in the original list.
     */
    XL16UAstOwnedBackendPhysicalProjectionPlanResult singletonPlanResult(PhysicalProjectionPlan plan) {
        ArrayList<PhysicalProjectionPlan> singleton = new ArrayList<PhysicalProjectionPlan>(1);
        singleton.add(XL16UContracts.requireNotNull(plan, "plan"));
        return new XL16UAstOwnedBackendPhysicalProjectionPlanResult(codegenIrResult, singleton);
    }

    private static List<PhysicalProjectionPlan> createPlans(
            XL16UAstOwnedBackendCodegenIrResult codegenIrResult) {
        // The list is sized to the reported instruction count, and plans.size() serves as the
        // running index, so the third instruction, with id x, gets plan id
        // x#physical-projection-plan#2.
        ArrayList<PhysicalProjectionPlan> plans = new ArrayList<PhysicalProjectionPlan>(
                codegenIrResult.getPhysicalValueProjectionInstructionCount());
        for (XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction
                : codegenIrResult.getPhysicalValueProjectionInstructions()) {
            plans.add(PhysicalProjectionPlan.fromInstruction(instruction, plans.size()));
        }
        return plans;
    }

    private static List<PhysicalProjectionPlan> filterUnsupportedPlans(List<PhysicalProjectionPlan> plans) {
        ArrayList<PhysicalProjectionPlan> unsupported = new ArrayList<PhysicalProjectionPlan>();
        for (PhysicalProjectionPlan plan : plans) {
            if (!plan.readyForAstOwnedPhysicalProjection()) {
                unsupported.add(plan);
            }
        }
        return unsupported;
    }

    public XL16UAstOwnedBackendCodegenIrResult getCodegenIrResult() {
        return codegenIrResult;
    }

    public List<PhysicalProjectionPlan> getPlans() {
        return plans;
    }

    public List<PhysicalProjectionPlan> getUnsupportedPlans() {
        return unsupportedPlans;
    }

    /**
     * Returns null rather than throwing when no projection instruction was planned.
     */
    public PhysicalProjectionPlan getFirstPlan() {
        return plans.isEmpty() ? null : plans.get(0);
    }

    public PhysicalProjectionPlan getFirstUnsupportedPlan() {
        return unsupportedPlans.isEmpty() ? null : unsupportedPlans.get(0);
    }

    public int getPlanCount() {
        return plans.size();
    }

    public int getUnsupportedPlanCount() {
        return unsupportedPlans.size();
    }

    public boolean hasPlans() {
        return !plans.isEmpty();
    }

    public boolean hasUnsupportedPlans() {
        return !unsupportedPlans.isEmpty();
    }

    /**
     * Compares against the count the IR reports, not the list createPlans iterated, so it is false
     * when those two disagree or when a singleton result's IR holds a count other than 1.
     */
    public boolean plannedEveryProjectionInstruction() {
        return getPlanCount() == codegenIrResult.getPhysicalValueProjectionInstructionCount();
    }

    public boolean readyForAstOwnedPhysicalProjectionPlanning() {
        return plannedEveryProjectionInstruction() && !hasUnsupportedPlans();
    }

    /**
     * One planned helper call for a single IR instruction. Every field is fixed in the
     * constructor, and the unsupported reason is computed last because it reads the method name
     * and descriptor derived before it.
     */
    public static final class PhysicalProjectionPlan {
        private final XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction;
        private final String planId;
        private final XL16UAstOwnedBackendCodegenIrResult.PhysicalValueRuntimeHelperCall helperCall;
        private final String targetOwner;
        private final String targetMethodName;
        private final String targetDescriptor;
        private final String unsupportedReason;

        private static PhysicalProjectionPlan fromInstruction(
                XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction,
                int index) {
            return new PhysicalProjectionPlan(instruction, index);
        }

        private PhysicalProjectionPlan(XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction, int index) {
            this.instruction = XL16UContracts.requireNotNull(instruction, "instruction");
            this.planId = instruction.getInstructionId() + "#physical-projection-plan#" + index;
            this.helperCall = instruction.getPhysicalValueRuntimeHelperCall();
            this.targetOwner = UNIT_RUNTIME_OWNER;
            // A missing helper call leaves the method name null, and the descriptor below becomes
            // null too; unsupportedReasonForInstruction then reports the missing operands.
            this.targetMethodName = helperCall == null ? null : helperCall.getMethodName();
            this.targetDescriptor = targetDescriptorForHelperCall(helperCall);
            this.unsupportedReason = unsupportedReasonForInstruction(
                    instruction,
                    helperCall,
                    targetMethodName,
                    targetDescriptor);
        }

        private static String targetDescriptorForHelperCall(
                XL16UAstOwnedBackendCodegenIrResult.PhysicalValueRuntimeHelperCall helperCall) {
            // Without a numeric type there is no keyword for the parameter and return types, so
            // the descriptor stays null even when a method name exists.
            if (helperCall == null || helperCall.getNumericType() == null) {
                return null;
            }
            String keyword = helperCall.getNumericType().getKeyword();
            // With method name m and keyword K this gives
            // "de.bramelin.xl.lang.XL16UUnitRuntime.m(K,double,double,boolean)K". The parameters
            // stand for value, scale, offset and temperature flag, the same order PreparedWork
            // expects.
            return UNIT_RUNTIME_OWNER + "." + helperCall.getMethodName()
                    + "(" + keyword + ",double,double,boolean)" + keyword;
        }

        /**
         * The checks run in order and the first one that fails sets the reason. An instruction
         * that is not a projection reports that even if it also lacks a helper call. A null return
         * means the plan is ready.
         */
        private static String unsupportedReasonForInstruction(
                XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction,
                XL16UAstOwnedBackendCodegenIrResult.PhysicalValueRuntimeHelperCall helperCall,
                String targetMethodName,
                String targetDescriptor) {
            if (!instruction.isPhysicalValueProjectionInstruction()) {
                return "Instruction is not a preferred-unit projection.";
            }
            if (helperCall == null) {
                return "Preferred-unit projection helper operands are not available.";
            }
            // Only PROJECT_FROM_CANONICAL passes; any other direction, including null, yields a
            // reason.
            if (helperCall.getDirection()
                    != XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection.PROJECT_FROM_CANONICAL) {
                return "Projection helper direction is not from canonical.";
            }
            if (targetMethodName == null || targetDescriptor == null) {
                return "Preferred-unit projection target is incomplete.";
            }
            return null;
        }

        public XL16UAstOwnedBackendCodegenIrResult.IrInstruction getInstruction() {
            return instruction;
        }

        public String getPlanId() {
            return planId;
        }

        public XL16UAstOwnedBackendCodegenIrResult.PhysicalValueRuntimeHelperCall getHelperCall() {
            return helperCall;
        }

        public String getTargetOwner() {
            return targetOwner;
        }

        public String getTargetMethodName() {
            return targetMethodName;
        }

        public String getTargetDescriptor() {
            return targetDescriptor;
        }

        public XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection getDirection() {
            return helperCall == null ? null : helperCall.getDirection();
        }

        public XL16UNumericType getNumericType() {
            return helperCall == null ? null : helperCall.getNumericType();
        }

        public String getValueExpression() {
            return helperCall == null ? null : helperCall.getValueExpression();
        }

        /**
         * Returns NaN, not 0, when there is no helper call. NaN compares unequal to everything, so
         * callers must test it with Double.isNaN. isTemperatureDifference below falls back to
         * false instead.
         */
        public double getScaleToCanonical() {
            return helperCall == null ? Double.NaN : helperCall.getScaleToCanonical();
        }

        public double getOffsetToCanonical() {
            return helperCall == null ? Double.NaN : helperCall.getOffsetToCanonical();
        }

        public boolean isTemperatureDifference() {
            return helperCall != null && helperCall.isTemperatureDifference();
        }

        public String getUnsupportedReason() {
            return unsupportedReason;
        }

        /**
         * True exactly when every check in unsupportedReasonForInstruction passed.
         */
        public boolean readyForAstOwnedPhysicalProjection() {
            return unsupportedReason == null;
        }
    }
}
