/*
 * Bundles an intrinsic call's plan result, method-body template, bytecode artifact and loaded
 * artifact, and decides once, at construction, whether they form a usable binding. The constructor
 * takes the single plan when the plan result has exactly one. It pulls that plan's source text and
 * argument texts, then computes an unsupported reason by running checks in a fixed order; a null
 * reason means ready. Readiness gates emitting the body into an ASM MethodVisitor and invoking the
 * loaded intrinsic, both reflectively and through a handle. Through the source-expression emission
 * interface it reports the intrinsic-call method-body kind, the call text and the method
 * descriptor, and asks for compatibility fallback whenever a reason exists.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult
        implements XL16UAstOwnedSourceExpressionEmission {
    private final XL16UAstOwnedBackendIntrinsicCallPlanResult planResult;
    private final XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate methodBodyTemplate;
    private final XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact bytecodeArtifact;
    private final XL16UAstOwnedBackendIntrinsicCallLoadedArtifact loadedArtifact;
    /**
     * Set only when the plan result holds exactly one plan; otherwise null, and the source text
     * and argument list derived from it fall back to null and an empty list.
     */
    private final XL16UAstOwnedBackendIntrinsicCallPlanResult.IntrinsicCallPlan plan;
    private final String sourceCallExpression;
    private final List<String> sourceArgumentExpressions;
    private final String methodDescriptor;
    /**
     * Null when the binding is usable, otherwise the first failed check's message; every readiness
     * query and both guards on emit and invoke read this one field.
     */
    private final String unsupportedReason;

    static XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult fromLoadedArtifact(
            XL16UAstOwnedBackendIntrinsicCallPlanResult planResult,
            XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate methodBodyTemplate,
            XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact bytecodeArtifact,
            XL16UAstOwnedBackendIntrinsicCallLoadedArtifact loadedArtifact) {
        return new XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult(
                planResult,
                methodBodyTemplate,
                bytecodeArtifact,
                loadedArtifact);
    }

    private XL16UAstOwnedBackendIntrinsicCallSourceExpressionMethodBodyResult(
            XL16UAstOwnedBackendIntrinsicCallPlanResult planResult,
            XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate methodBodyTemplate,
            XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact bytecodeArtifact,
            XL16UAstOwnedBackendIntrinsicCallLoadedArtifact loadedArtifact) {
        this.planResult = XL16UContracts.requireNotNull(planResult, "planResult");
        this.methodBodyTemplate = XL16UContracts.requireNotNull(methodBodyTemplate, "methodBodyTemplate");
        this.bytecodeArtifact = XL16UContracts.requireNotNull(bytecodeArtifact, "bytecodeArtifact");
        this.loadedArtifact = XL16UContracts.requireNotNull(loadedArtifact, "loadedArtifact");
        // With a plan count of 0 or 2 the plan stays null, and the reason check below reports the
        // count first, so callers get the count message rather than the missing-metadata one.
        this.plan = planResult.getPlanCount() == 1 ? planResult.getFirstPlan() : null;
        this.sourceCallExpression = plan != null ? plan.getSyntax().getSourceText() : null;
        this.sourceArgumentExpressions = plan != null ? plan.getArgumentTexts() : Collections.emptyList();
        // Read from the template whatever the readiness, so getExecutionDescriptor returns a
        // descriptor even for an unsupported binding.
        this.methodDescriptor = methodBodyTemplate.getMethodDescriptor();
        // Must come after the assignments above, because it is handed the plan and texts they
        // derive.
        this.unsupportedReason = unsupportedReasonForBinding(planResult, methodBodyTemplate, bytecodeArtifact,
                loadedArtifact, plan, sourceCallExpression, sourceArgumentExpressions);
    }

    /**
     * Checks run in order and the first failure wins: plan count, plan readiness, call text,
     * argument count, template, bytecode artifact, loaded artifact. For example, a plan expecting
     * 2 arguments with only 1 text reports the missing arguments even if the template is also not
     * ready.
     */
    private static String unsupportedReasonForBinding(
            XL16UAstOwnedBackendIntrinsicCallPlanResult planResult,
            XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate methodBodyTemplate,
            XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact bytecodeArtifact,
            XL16UAstOwnedBackendIntrinsicCallLoadedArtifact loadedArtifact,
            XL16UAstOwnedBackendIntrinsicCallPlanResult.IntrinsicCallPlan plan,
            String sourceCallExpression,
            List<String> sourceArgumentExpressions) {
        if (planResult.getPlanCount() != 1) {
            return "Intrinsic-call source-expression method-body binding currently requires exactly one intrinsic call source expression.";
        }
        // A plan that exists but is not ready passes on its own unsupported reason instead of a
        // message from this class.
        if (plan == null || !plan.readyForAstOwnedIntrinsicCall()) {
            return plan != null
                    ? plan.getUnsupportedReason()
                    : "Intrinsic-call source-expression binding is missing plan metadata.";
        }
        // Text made only of whitespace counts as missing, because it is trimmed before the
        // emptiness test.
        if (sourceCallExpression == null || sourceCallExpression.trim().isEmpty()) {
            return "Intrinsic-call source-expression binding is missing the source call expression.";
        }
        // Only counts are compared: a plan with 2 arguments and 2 texts passes this check even if
        // one text is blank.
        if (sourceArgumentExpressions.size() != plan.getArgumentCount()) {
            return "Intrinsic-call source-expression binding is missing source argument expressions.";
        }
        if (!methodBodyTemplate.readyForAstOwnedIntrinsicCallMethodBodyTemplate()) {
            return "Intrinsic-call source-expression binding has no ready method-body template.";
        }
        if (!bytecodeArtifact.readyForAstOwnedIntrinsicCallBytecodeArtifact()) {
            return "Intrinsic-call source-expression binding has no ready bytecode artifact.";
        }
        if (!loadedArtifact.readyForAstOwnedIntrinsicCallLoadedArtifact()) {
            return "Intrinsic-call source-expression binding has no ready loaded artifact.";
        }
        return null;
    }

    public XL16UAstOwnedBackendIntrinsicCallPlanResult getPlanResult() {
        return planResult;
    }

    public XL16UAstOwnedBackendIntrinsicCallMethodBodyTemplate getMethodBodyTemplate() {
        return methodBodyTemplate;
    }

    public XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact getBytecodeArtifact() {
        return bytecodeArtifact;
    }

    public XL16UAstOwnedBackendIntrinsicCallLoadedArtifact getLoadedArtifact() {
        return loadedArtifact;
    }

    public XL16UAstOwnedBackendIntrinsicCallPlanResult.IntrinsicCallPlan getPlan() {
        return plan;
    }

    public String getSourceCallExpression() {
        return sourceCallExpression;
    }

    @Override
    public XL16UAstOwnedSourceExpressionEmission.Kind getSourceExpressionEmissionKind() {
        return XL16UAstOwnedSourceExpressionEmission.Kind.INTRINSIC_CALL_METHOD_BODY;
    }

    @Override
    public String getSourceExpressionText() {
        return getSourceCallExpression();
    }

    @Override
    public String getExecutionDescriptor() {
        return getMethodDescriptor();
    }

    public List<String> getSourceArgumentExpressions() {
        return sourceArgumentExpressions;
    }

    public String getMethodDescriptor() {
        return methodDescriptor;
    }

    /**
     * Delegates straight to the bytecode artifact with no readiness guard, so it can be called on
     * an unsupported binding.
     */
    @Override
    public int getEmittedInstructionCount() {
        return bytecodeArtifact.getEmittedInstructionCount();
    }

    /**
     * Throws IllegalStateException when not ready; otherwise returns whatever the template's
     * emitBodyTo returns for the visitor.
     */
    public int emitMethodBodyTo(MethodVisitor methodVisitor) {
        requireReadyForMethodBody();
        return methodBodyTemplate.emitBodyTo(methodVisitor);
    }

    /**
     * The arguments go unchanged to the loaded artifact, and reflective failures propagate to the
     * caller as ReflectiveOperationException.
     */
    public Object invokeIntrinsicSourceValue(Object... arguments) throws ReflectiveOperationException {
        requireReadyForMethodBody();
        return loadedArtifact.invokeIntrinsic(arguments);
    }

    /**
     * Same guard as the reflective path, but this goes through the artifact's handle invocation,
     * hence the broader Throwable.
     */
    public Object invokeIntrinsicSourceValueHandle(Object... arguments) throws Throwable {
        requireReadyForMethodBody();
        return loadedArtifact.invokeIntrinsicHandle(arguments);
    }

    @Override
    public String getUnsupportedReason() {
        return unsupportedReason;
    }

    /**
     * Gives the same answer as readyForAstOwnedIntrinsicCallSourceExpressionMethodBody; both test
     * only that no unsupported reason was found.
     */
    public boolean hasSourceExpressionMethodBody() {
        return unsupportedReason == null;
    }

    public boolean readyForAstOwnedIntrinsicCallSourceExpressionMethodBody() {
        return unsupportedReason == null;
    }

    @Override
    public boolean readyForAstOwnedSourceExpressionEmission() {
        return readyForAstOwnedIntrinsicCallSourceExpressionMethodBody();
    }

    /**
     * Exactly the inverse of readiness: any unsupported reason sends the caller to the
     * compatibility source path.
     */
    @Override
    public boolean requiresCompatibilitySourceFallback() {
        return unsupportedReason != null;
    }

    /**
     * The exception message carries the stored reason, so a failed emit or invoke names the check
     * that blocked it.
     */
    private void requireReadyForMethodBody() {
        if (!readyForAstOwnedIntrinsicCallSourceExpressionMethodBody()) {
            throw new IllegalStateException("XL 1.6U intrinsic-call source-expression method body is not ready: "
                    + unsupportedReason);
        }
    }
}
