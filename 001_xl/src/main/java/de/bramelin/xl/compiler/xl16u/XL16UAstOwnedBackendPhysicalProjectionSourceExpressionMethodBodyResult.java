/*
 * Ties one plan result to its method-body template, bytecode artifact and loaded artifact. It also
 * computes, once at construction, a single unsupported reason that gates everything else. The
 * reason comes from checks run in a fixed order, and the first failure wins; null means ready.
 * Readiness, fallback and the method-body flag are all derived from that one field. Emission and
 * both invocation paths refuse to run when it is non-null. Through the emission interface the
 * value expression serves as the source text and the method descriptor as the execution
 * descriptor.
 */
package de.bramelin.xl.compiler.xl16u;

import org.objectweb.asm.MethodVisitor;

/**
 * Value object linking one AST/source owned physical-projection value expression to the
 * emitted method-body template, loaded bytecode artifact, and execution surface.
 */
final class XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult implements XL16UAstOwnedSourceExpressionEmission {

   private final XL16UAstOwnedBackendPhysicalProjectionPlanResult planResult;
   private final XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate methodBodyTemplate;
   private final XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact bytecodeArtifact;
   private final XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact loadedArtifact;
   /**
    * Null unless the plan result holds exactly one plan.
    */
   private final XL16UAstOwnedBackendPhysicalProjectionPlanResult.PhysicalProjectionPlan plan;
   private final String sourceValueExpression;
   private final String methodDescriptor;
   private final String unsupportedReason;

   static XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult fromLoadedArtifact(
         XL16UAstOwnedBackendPhysicalProjectionPlanResult planResult,
         XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate methodBodyTemplate,
         XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact bytecodeArtifact,
         XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact loadedArtifact) {
      return new XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult(
            planResult,
            methodBodyTemplate,
            bytecodeArtifact,
            loadedArtifact);
   }

   private XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult(
         XL16UAstOwnedBackendPhysicalProjectionPlanResult planResult,
         XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate methodBodyTemplate,
         XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact bytecodeArtifact,
         XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact loadedArtifact) {
      this.planResult = XL16UContracts.requireNotNull(planResult, "planResult");
      this.methodBodyTemplate = XL16UContracts.requireNotNull(methodBodyTemplate, "methodBodyTemplate");
      this.bytecodeArtifact = XL16UContracts.requireNotNull(bytecodeArtifact, "bytecodeArtifact");
      this.loadedArtifact = XL16UContracts.requireNotNull(loadedArtifact, "loadedArtifact");
      // Example: with two plans, plan and sourceValueExpression stay null and the reason becomes
      // the exactly-one message.
      this.plan = planResult.getPlanCount() == 1 ? planResult.getFirstPlan() : null;
      this.sourceValueExpression = plan == null ? null : plan.getValueExpression();
      // Read from the template even when the binding turns out unsupported.
      this.methodDescriptor = methodBodyTemplate.getMethodDescriptor();
      // Called last so that plan and sourceValueExpression, which it receives as arguments, are
      // already derived.
      this.unsupportedReason = unsupportedReasonForBinding(
            planResult,
            methodBodyTemplate,
            bytecodeArtifact,
            loadedArtifact,
            plan,
            sourceValueExpression);
   }

   /**
    * Check order: plan count, plan readiness, expression text, template, bytecode artifact, loaded
    * artifact. Example: a ready plan with expression "  " reports the missing-expression message
    * even if the artifacts are also not ready.
    */
   private static String unsupportedReasonForBinding(
         XL16UAstOwnedBackendPhysicalProjectionPlanResult planResult,
         XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate methodBodyTemplate,
         XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact bytecodeArtifact,
         XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact loadedArtifact,
         XL16UAstOwnedBackendPhysicalProjectionPlanResult.PhysicalProjectionPlan plan,
         String sourceValueExpression) {
      if (planResult.getPlanCount() != 1) {
         return "Physical-projection source-expression method-body binding currently requires exactly one projection source expression.";
      }
      if (plan == null
            || !plan.readyForAstOwnedPhysicalProjection()) {
         // A present but unready plan passes its own reason through unchanged.
         return plan == null ? "Physical-projection source-expression binding is missing plan metadata." : plan.getUnsupportedReason();
      }
      // Whitespace-only text counts as missing because it is trimmed before the emptiness test.
      if (sourceValueExpression == null
            || sourceValueExpression.trim().isEmpty()) {
         return "Physical-projection source-expression binding is missing the source value expression.";
      }
      if (!methodBodyTemplate.readyForAstOwnedPhysicalProjectionMethodBodyTemplate()) {
         return "Physical-projection source-expression binding has no ready method-body template.";
      }
      if (!bytecodeArtifact.readyForAstOwnedPhysicalProjectionBytecodeArtifact()) {
         return "Physical-projection source-expression binding has no ready bytecode artifact.";
      }
      if (!loadedArtifact.readyForAstOwnedPhysicalProjectionLoadedArtifact()) {
         return "Physical-projection source-expression binding has no ready loaded artifact.";
      }
      return null;
   }

   public XL16UAstOwnedBackendPhysicalProjectionPlanResult getPlanResult() {
      return planResult;
   }

   public XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate getMethodBodyTemplate() {
      return methodBodyTemplate;
   }

   public XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact getBytecodeArtifact() {
      return bytecodeArtifact;
   }

   public XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact getLoadedArtifact() {
      return loadedArtifact;
   }

   public XL16UAstOwnedBackendPhysicalProjectionPlanResult.PhysicalProjectionPlan getPlan() {
      return plan;
   }

   public String getSourceValueExpression() {
      return sourceValueExpression;
   }

   @Override
   public Kind getSourceExpressionEmissionKind() {
      return Kind.PHYSICAL_PROJECTION_METHOD_BODY;
   }

   @Override
   public String getSourceExpressionText() {
      return getSourceValueExpression();
   }

   @Override
   public String getExecutionDescriptor() {
      return getMethodDescriptor();
   }

   public String getMethodDescriptor() {
      return methodDescriptor;
   }

   @Override
   public int getEmittedInstructionCount() {
      // Taken from the artifact regardless of readiness, so unsupported bindings still contribute
      // to collection totals.
      return bytecodeArtifact.getEmittedInstructionCount();
   }

   /**
    * Throws before the visitor is touched when not ready; otherwise returns whatever the
    * template's emitBodyTo returns.
    */
   public int emitMethodBodyTo(MethodVisitor methodVisitor) {
      requireReadyForMethodBody();
      return methodBodyTemplate.emitBodyTo(methodVisitor);
   }

   /**
    * Reflective invocation path; it declares ReflectiveOperationException, while the handle path
    * below declares Throwable.
    */
   public Object invokeProjectionSourceValue(Object sourceValue) throws ReflectiveOperationException {
      requireReadyForMethodBody();
      return loadedArtifact.invokeProjection(sourceValue);
   }

   public Object invokeProjectionSourceValueHandle(Object sourceValue) throws Throwable {
      requireReadyForMethodBody();
      return loadedArtifact.invokeProjectionHandle(sourceValue);
   }

   @Override
   public String getUnsupportedReason() {
      return unsupportedReason;
   }

   /**
    * Same condition as the readiness check below.
    */
   public boolean hasSourceExpressionMethodBody() {
      return unsupportedReason == null;
   }

   public boolean readyForAstOwnedPhysicalProjectionSourceExpressionMethodBody() {
      return unsupportedReason == null;
   }

   @Override
   public boolean readyForAstOwnedSourceExpressionEmission() {
      return readyForAstOwnedPhysicalProjectionSourceExpressionMethodBody();
   }

   @Override
   public boolean requiresCompatibilitySourceFallback() {
      // Exact inverse of readiness, so every unsupported binding needs fallback.
      return unsupportedReason != null;
   }

   /**
    * Shared guard for emission and both invocation paths; the exception message carries the
    * unsupported reason.
    */
   private void requireReadyForMethodBody() {
      if (!readyForAstOwnedPhysicalProjectionSourceExpressionMethodBody()) {
         throw new IllegalStateException(
               "XL 1.6U physical-projection source-expression method body is not ready: " +
                     unsupportedReason);
      }
   }
}
