/*
 * Scans the codegen IR for invoke-call instructions whose call-site syntax is an intrinsic call
 * and builds one plan per such instruction, numbering the plans in encounter order. At
 * construction each plan resolves the java.lang.Math method name, a double-only descriptor chosen
 * by arity, the argument source texts, and the first reason the call cannot be planned, if there
 * is one. The result keeps the full plan list and the subset with a reason as unmodifiable lists,
 * and derives its readiness and fallback flags from them. singletonPlanResult repackages one plan
 * with the same codegen IR so later stages can work on a single call.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UIntrinsicKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AST-owned intrinsic-call planning result for the backend pipeline.
 *
 * <p>It extracts one {@code java.lang.Math} invocation plan for each
 * intrinsic-call instruction of a codegen IR result, but it does not emit
 * bytecode.</p>
 */
final class XL16UAstOwnedBackendIntrinsicCallPlanResult {

    private final XL16UAstOwnedBackendCodegenIrResult codegenIrResult;
    private final List<IntrinsicCallPlan> plans;
    /**
     * Plans that carry an unsupported reason, kept in the same order as in plans.
     */
    private final List<IntrinsicCallPlan> unsupportedPlans;

    static XL16UAstOwnedBackendIntrinsicCallPlanResult fromCodegenIrResult(
            XL16UAstOwnedBackendCodegenIrResult codegenIrResult) {
        return new XL16UAstOwnedBackendIntrinsicCallPlanResult(codegenIrResult);
    }

    private XL16UAstOwnedBackendIntrinsicCallPlanResult(XL16UAstOwnedBackendCodegenIrResult codegenIrResult) {
        this.codegenIrResult = XL16UContracts.requireNotNull(codegenIrResult, "codegenIrResult");
        // The unsupported list is filtered from the unmodifiable plan list, so both lists hold the
        // same plan objects.
        this.plans = Collections.unmodifiableList(createPlans(codegenIrResult));
        this.unsupportedPlans = Collections.unmodifiableList(filterUnsupportedPlans(plans));
    }

    /**
     * Builds a result around a given plan list instead of scanning the IR; the list is copied into
     * a new ArrayList, so later changes to the caller's list are not seen.
     */
    private XL16UAstOwnedBackendIntrinsicCallPlanResult(
            XL16UAstOwnedBackendCodegenIrResult codegenIrResult, List<IntrinsicCallPlan> plans) {
        this.codegenIrResult = XL16UContracts.requireNotNull(codegenIrResult, "codegenIrResult");
        this.plans = Collections.unmodifiableList(new ArrayList<IntrinsicCallPlan>(
                XL16UContracts.requireNotNull(plans, "plans")));
        this.unsupportedPlans = Collections.unmodifiableList(filterUnsupportedPlans(this.plans));
    }

    /**
     * Keeps the same codegen IR but only the given plan, so getPlanCount is 1 while
     * getIntrinsicCallInstructionCount still scans the whole IR. With three intrinsic
     * instructions, plannedEveryIntrinsicCallInstruction on the singleton compares 1 with 3 and
     * returns false.
     */
    XL16UAstOwnedBackendIntrinsicCallPlanResult singletonPlanResult(IntrinsicCallPlan plan) {
        ArrayList<IntrinsicCallPlan> singleton = new ArrayList<IntrinsicCallPlan>(1);
        singleton.add(XL16UContracts.requireNotNull(plan, "plan"));
        return new XL16UAstOwnedBackendIntrinsicCallPlanResult(codegenIrResult, singleton);
    }

    private static List<IntrinsicCallPlan> createPlans(
            XL16UAstOwnedBackendCodegenIrResult codegenIrResult) {
        ArrayList<IntrinsicCallPlan> plans = new ArrayList<IntrinsicCallPlan>();
        for (XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction : codegenIrResult
                .getInstructions(XL16UAstOwnedBackendCodegenIrResult.InstructionKind.INVOKE_CALL)) {
            if (isIntrinsicCallInstruction(instruction)) {
                // The index is the number of plans made so far, so it counts intrinsic calls only:
                // with IR invoke calls A (intrinsic), B (not intrinsic) and C (intrinsic), A gets
                // 0 and C gets 1.
                plans.add(IntrinsicCallPlan.fromInstruction(instruction, plans.size()));
            }
        }
        return plans;
    }

    private static boolean isIntrinsicCallInstruction(
            XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction) {
        // An instruction without a call site is never counted as an intrinsic call, and the
        // short-circuit means the getCallSite chain runs only when a call site exists.
        return instruction.hasCallSite()
                && instruction.getCallSite().getSyntax().getKind()
                        == XL16UCallExpressionSyntax.Kind.INTRINSIC_CALL;
    }

    private static List<IntrinsicCallPlan> filterUnsupportedPlans(List<IntrinsicCallPlan> plans) {
        ArrayList<IntrinsicCallPlan> unsupported = new ArrayList<IntrinsicCallPlan>();
        for (IntrinsicCallPlan plan : plans) {
            if (!plan.readyForAstOwnedIntrinsicCall()) {
                unsupported.add(plan);
            }
        }
        return unsupported;
    }

    public XL16UAstOwnedBackendCodegenIrResult getCodegenIrResult() {
        return codegenIrResult;
    }

    public List<IntrinsicCallPlan> getPlans() {
        return plans;
    }

    public List<IntrinsicCallPlan> getUnsupportedPlans() {
        return unsupportedPlans;
    }

    public IntrinsicCallPlan getFirstPlan() {
        return plans.isEmpty() ? null : plans.get(0);
    }

    public IntrinsicCallPlan getFirstUnsupportedPlan() {
        return unsupportedPlans.isEmpty() ? null : unsupportedPlans.get(0);
    }

    public int getPlanCount() {
        return plans.size();
    }

    public int getUnsupportedPlanCount() {
        return unsupportedPlans.size();
    }

    /**
     * Rescans the IR on every call using the same filter as createPlans, so for a result built by
     * scanning, this equals the plan count.
     */
    public int getIntrinsicCallInstructionCount() {
        int count = 0;
        for (XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction : codegenIrResult
                .getInstructions(XL16UAstOwnedBackendCodegenIrResult.InstructionKind.INVOKE_CALL)) {
            if (isIntrinsicCallInstruction(instruction)) {
                count++;
            }
        }
        return count;
    }

    public boolean hasPlans() {
        return !plans.isEmpty();
    }

    public boolean hasUnsupportedPlans() {
        return !unsupportedPlans.isEmpty();
    }

    public boolean plannedEveryIntrinsicCallInstruction() {
        return getPlanCount() == getIntrinsicCallInstructionCount();
    }

    /**
     * Planning is ready only when the plan count matches the intrinsic instructions in the IR and
     * no plan carries a reason.
     */
    public boolean readyForAstOwnedIntrinsicCallPlanning() {
        return plannedEveryIntrinsicCallInstruction() && !hasUnsupportedPlans();
    }

    /**
     * Only unsupported plans request fallback; a count mismatch alone makes the result not ready
     * but does not ask for fallback.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return hasUnsupportedPlans();
    }

    /** Planned intrinsic-call shape for one codegen-IR instruction. */
    public static final class IntrinsicCallPlan {
        /**
         * Every plan targets java.lang.Math.
         */
        private static final String TARGET_OWNER = "java.lang.Math";
        /**
         * Slash-separated internal form of the owner, used to build the JVM invocation target.
         */
        private static final String TARGET_INTERNAL_OWNER = "java/lang/Math";

        private final XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction;
        private final String planId;
        private final XL16UCallExpressionSite callSite;
        private final XL16UCallExpressionSyntax syntax;
        private final XL16UIntrinsicKind intrinsicKind;
        private final String targetOwner;
        private final String targetInternalOwner;
        private final String targetMethodName;
        private final String targetDescriptor;
        private final List<String> argumentTexts;
        /**
         * Null when the plan is usable; otherwise the message from the first failing check in
         * unsupportedReasonFor.
         */
        private final String unsupportedReason;

        private static IntrinsicCallPlan fromInstruction(
                XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction, int index) {
            return new IntrinsicCallPlan(instruction, index);
        }

        private IntrinsicCallPlan(
                XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction, int index) {
            this.instruction = XL16UContracts.requireNotNull(instruction, "instruction");
            // For example, instruction id "i7" with index 2 gives "i7#intrinsic-call-plan#2".
            this.planId = instruction.getInstructionId() + "#intrinsic-call-plan#" + index;
            this.callSite = instruction.getCallSite();
            // Call site, syntax and kind are each null when the value before them is null, so a
            // plan can still be built and reports the gap through its reason.
            this.syntax = callSite != null ? callSite.getSyntax() : null;
            this.intrinsicKind = syntax != null ? syntax.getIntrinsicKind() : null;
            this.targetOwner = TARGET_OWNER;
            this.targetInternalOwner = TARGET_INTERNAL_OWNER;
            this.targetMethodName = runtimeMethodName(intrinsicKind);
            this.targetDescriptor = descriptorFor(syntax, intrinsicKind);
            // Argument texts are taken from the syntax in order even when the arity check fails,
            // so getArgumentCount can differ from what the descriptor expects.
            this.argumentTexts = Collections.unmodifiableList(argumentTextsFor(syntax));
            this.unsupportedReason = unsupportedReasonFor(
                    instruction, syntax, intrinsicKind, targetMethodName, targetDescriptor);
        }

        /**
         * Maps the kind to a Math method name: LOG becomes log10, LN becomes log, and every other
         * non-label kind uses its XL name unchanged; null means there is no Math target.
         */
        private static String runtimeMethodName(XL16UIntrinsicKind intrinsicKind) {
            // The metadata-label kinds (unitOf, formatQuantity, convertTo, ...) have no Math
            // method; the front end lowers them to unit-runtime calls or labels.
            if (intrinsicKind == null || intrinsicKind.isMetadataLabel()) {
                return null;
            }
            switch (intrinsicKind) {
            case LOG:
                return "log10";
            case LN:
                return "log";
            default:
                return intrinsicKind.getXlName();
            }
        }

        private static String descriptorFor(XL16UCallExpressionSyntax syntax,
                XL16UIntrinsicKind intrinsicKind) {
            // Every target takes and returns doubles: binary kinds get "(DD)D" and the rest get
            // "(D)D". A missing syntax or kind, or an argument count the kind does not accept,
            // gets no descriptor.
            if (syntax == null || intrinsicKind == null
                    || !intrinsicKind.acceptsArity(syntax.getArguments().size())) {
                return null;
            }
            return intrinsicKind.isBinary() ? "(DD)D" : "(D)D";
        }

        private static List<String> argumentTextsFor(XL16UCallExpressionSyntax syntax) {
            ArrayList<String> texts = new ArrayList<String>();
            if (syntax == null) {
                return texts;
            }
            for (XL16UCallExpressionSyntax.Argument argument : syntax.getArguments()) {
                texts.add(argument.getText());
            }
            return texts;
        }

        /**
         * The checks run in a fixed order and the first failure wins. A metadata-label kind with
         * correct arity therefore reports that the runtime target is unavailable, while the same
         * kind with the wrong arity reports the arity mismatch.
         */
        private static String unsupportedReasonFor(
                XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction,
                XL16UCallExpressionSyntax syntax,
                XL16UIntrinsicKind intrinsicKind,
                String targetMethodName,
                String targetDescriptor) {
            if (!instruction.isSupportedInstruction()) {
                return "codegen IR instruction is unsupported";
            }
            if (syntax == null) {
                return "intrinsic call syntax is missing";
            }
            if (syntax.getKind() != XL16UCallExpressionSyntax.Kind.INTRINSIC_CALL) {
                return "call is not an intrinsic call";
            }
            if (intrinsicKind == null) {
                return "intrinsic kind is missing";
            }
            if (!intrinsicKind.acceptsArity(syntax.getArguments().size())) {
                return "intrinsic argument count does not match intrinsic arity";
            }
            if (targetMethodName == null || targetDescriptor == null) {
                return "intrinsic runtime target is unavailable";
            }
            return null;
        }

        public XL16UAstOwnedBackendCodegenIrResult.IrInstruction getInstruction() {
            return instruction;
        }

        public String getPlanId() {
            return planId;
        }

        public XL16UCallExpressionSite getCallSite() {
            return callSite;
        }

        public XL16UCallExpressionSyntax getSyntax() {
            return syntax;
        }

        public XL16UIntrinsicKind getIntrinsicKind() {
            return intrinsicKind;
        }

        public String getTargetOwner() {
            return targetOwner;
        }

        public String getTargetInternalOwner() {
            return targetInternalOwner;
        }

        public String getTargetMethodName() {
            return targetMethodName;
        }

        public String getTargetDescriptor() {
            return targetDescriptor;
        }

        public List<String> getArgumentTexts() {
            return argumentTexts;
        }

        public int getArgumentCount() {
            return argumentTexts.size();
        }

        public String getUnsupportedReason() {
            return unsupportedReason;
        }

        public boolean hasUnsupportedReason() {
            return unsupportedReason != null;
        }

        public boolean readyForAstOwnedIntrinsicCall() {
            return !hasUnsupportedReason();
        }

        /**
         * Joins owner, name and descriptor as owner.name followed by the descriptor. For LN when
         * it is not binary this gives "java/lang/Math.log(D)D"; any missing part gives null.
         */
        public String getJvmInvocationTarget() {
            if (targetInternalOwner == null || targetMethodName == null || targetDescriptor == null) {
                return null;
            }
            return targetInternalOwner + "." + targetMethodName + targetDescriptor;
        }
    }
}
