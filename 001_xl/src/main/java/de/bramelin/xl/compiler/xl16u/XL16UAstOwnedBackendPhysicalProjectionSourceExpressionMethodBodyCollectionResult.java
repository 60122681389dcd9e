/*
 * Builds one source-expression method-body binding for each physical-projection plan and reduces
 * them to a single collection state. The constructor splits the incoming plan result into one-plan
 * results. It passes each through a fixed chain: bytecode request, prepared work, bytecode plan,
 * emission, method-body template, artifact, loaded artifact and binding. Bindings that report not
 * ready are copied into a second list in the same order. The state, counts and blocker reasons are
 * recomputed on each call from those two unmodifiable lists and the plan count.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyCollectionResult {

   /**
    * Constants are listed in check priority: a coverage gap is reported before any unsupported
    * binding is considered.
    */
   enum SourceExpressionMethodBodyCollectionState {
      READY,
      BINDING_COVERAGE_GAP,
      UNSUPPORTED_BINDING
   }

   private final XL16UAstOwnedBackendPhysicalProjectionPlanResult planResult;
   private final List<XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult> bindings;
   /**
    * Same order as bindings, holding only those whose readiness check is false.
    */
   private final List<XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult> unsupportedBindings;

   static XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyCollectionResult fromPlanResult(
         XL16UAstOwnedBackendPhysicalProjectionPlanResult planResult) {
      return new XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyCollectionResult(planResult);
   }

   private XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyCollectionResult(
         XL16UAstOwnedBackendPhysicalProjectionPlanResult planResult) {
      // The null check runs before createBindings, so a null plan result fails here through the
      // contract helper instead of partway through the chain.
      this.planResult = XL16UContracts.requireNotNull(planResult, "planResult");
      this.bindings = Collections.unmodifiableList(createBindings(planResult));
      // Filters the field assigned just above, so the two assignments must stay in this order.
      this.unsupportedBindings = Collections.unmodifiableList(filterUnsupportedBindings(bindings));
   }

   private static List<XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult> createBindings(
         XL16UAstOwnedBackendPhysicalProjectionPlanResult planResult) {
      // Presized to the plan count because the loop adds exactly one binding for each plan it
      // iterates, in plan order.
      ArrayList<XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult> bindings = new ArrayList<XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult>(
            planResult.getPlanCount());
      for (XL16UAstOwnedBackendPhysicalProjectionPlanResult.PhysicalProjectionPlan plan : planResult.getPlans()) {
         // Each plan is wrapped alone so that the binding's exactly-one-plan check can pass; a
         // plan result with several plans would make every binding unsupported.
         XL16UAstOwnedBackendPhysicalProjectionPlanResult singletonPlanResult = planResult.singletonPlanResult(plan);
         XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult requestResult =
               XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult.fromPlanResult(singletonPlanResult);
         XL16UAstOwnedBackendPhysicalProjectionPreparedWork preparedWork =
               XL16UAstOwnedBackendPhysicalProjectionPreparedWork.fromRequestResult(requestResult);
         XL16UAstOwnedBackendPhysicalProjectionBytecodePlan bytecodePlan =
               XL16UAstOwnedBackendPhysicalProjectionBytecodePlan.fromPreparedWork(preparedWork);
         XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult emissionResult =
               XL16UAstOwnedBackendPhysicalProjectionBytecodeEmissionResult.fromBytecodePlan(bytecodePlan);
         XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate methodBodyTemplate =
               XL16UAstOwnedBackendPhysicalProjectionMethodBodyTemplate.fromEmissionResult(emissionResult);
         XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact artifact =
               XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact.fromMethodBodyTemplate(methodBodyTemplate);
         // Every plan is compiled and loaded eagerly at construction, including plans that later
         // turn out unsupported.
         XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact loadedArtifact =
               artifact.createAstOwnedPhysicalProjectionLoadedArtifact();
         bindings.add(
               XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult.fromLoadedArtifact(
                     singletonPlanResult,
                     methodBodyTemplate,
                     artifact,
                     loadedArtifact));
      }
      return bindings;
   }

   private static List<XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult> filterUnsupportedBindings(
         List<XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult> bindings) {
      ArrayList<XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult> unsupported =
            new ArrayList<XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult>();
      for (XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult binding : bindings) {
         // Not ready means the binding holds a non-null unsupported reason.
         if (!binding.readyForAstOwnedPhysicalProjectionSourceExpressionMethodBody()) {
            unsupported.add(binding);
         }
      }
      return unsupported;
   }

   public XL16UAstOwnedBackendPhysicalProjectionPlanResult getPlanResult() {
      return planResult;
   }

   public List<XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult> getBindings() {
      return bindings;
   }

   public List<XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult> getUnsupportedBindings() {
      return unsupportedBindings;
   }

   public XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult getFirstBinding() {
      // Returns null when the plan result had no plans.
      return bindings.isEmpty() ? null : bindings.get(0);
   }

   public XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult getFirstUnsupportedBinding() {
      return unsupportedBindings.isEmpty() ? null : unsupportedBindings.get(0);
   }

   public int getBindingCount() {
      return bindings.size();
   }

   public int getUnsupportedBindingCount() {
      return unsupportedBindings.size();
   }

   /**
    * Example: 5 bindings with 2 unsupported gives 3 ready.
    */
   public int getReadyBindingCount() {
      return getBindingCount() - getUnsupportedBindingCount();
   }

   /**
    * Sums the artifact instruction counts of all bindings, unsupported ones included.
    */
   public int getEmittedInstructionCount() {
      int count = 0;
      for (XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult binding : bindings) {
         count += binding.getEmittedInstructionCount();
      }
      return count;
   }

   /**
    * Compares the loop's output size with the reported plan count; they differ only if getPlans
    * yields a different number of plans than getPlanCount.
    */
   public boolean boundEveryProjectionPlan() {
      return getBindingCount() == planResult.getPlanCount();
   }

   public boolean readyForAstOwnedPhysicalProjectionSourceExpressionMethodBodyCollection() {
      return getSourceExpressionMethodBodyCollectionState() ==
            SourceExpressionMethodBodyCollectionState.READY;
   }

   /**
    * True only when coverage is complete and at least one binding is unsupported; a coverage gap
    * alone does not ask for fallback.
    */
   public boolean requiresCompatibilitySourceFallback() {
      return getSourceExpressionMethodBodyCollectionState() ==
            SourceExpressionMethodBodyCollectionState.UNSUPPORTED_BINDING;
   }

   /**
    * Example: 3 plans, 3 bindings, 1 unsupported gives UNSUPPORTED_BINDING; 0 plans gives 0 == 0
    * with no unsupported bindings, so READY.
    */
   public SourceExpressionMethodBodyCollectionState getSourceExpressionMethodBodyCollectionState() {
      if (!boundEveryProjectionPlan()) {
         return SourceExpressionMethodBodyCollectionState.BINDING_COVERAGE_GAP;
      }
      return unsupportedBindings.isEmpty()
            ? SourceExpressionMethodBodyCollectionState.READY
            : SourceExpressionMethodBodyCollectionState.UNSUPPORTED_BINDING;
   }

   /**
    * Null when every binding is ready.
    */
   public String getFirstUnsupportedReason() {
      XL16UAstOwnedBackendPhysicalProjectionSourceExpressionMethodBodyResult binding =
            getFirstUnsupportedBinding();
      return binding == null ? null : binding.getUnsupportedReason();
   }

   /**
    * The blocker kind is fixed; it is returned only in the fallback state and is null otherwise.
    */
   public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackBlockerKind() {
      return requiresCompatibilitySourceFallback()
            ? XL16UAstOwnedSourceExpressionEmission.Kind.PHYSICAL_PROJECTION_METHOD_BODY
            : null;
   }

   /**
    * Uses the reason of the earliest unsupported binding in plan order.
    */
   public String getFirstCompatibilityFallbackBlockerReason() {
      return requiresCompatibilitySourceFallback()
            ? getFirstUnsupportedReason()
            : null;
   }

   /**
    * A coverage gap gets a fixed message because no binding carries a reason for it.
    */
   public String getSourceExpressionMethodBodyCollectionBlockerReason() {
      switch (getSourceExpressionMethodBodyCollectionState()) {
         case READY:
            return null;
         case BINDING_COVERAGE_GAP:
            return "Physical-projection source-expression method-body binding coverage is incomplete.";
         case UNSUPPORTED_BINDING:
            return getFirstUnsupportedReason();
         default:
            // Cannot be reached while the enum has only the three handled constants.
            throw new AssertionError(getSourceExpressionMethodBodyCollectionState());
      }
   }
}
