/*
 * Wraps each step of a source-expression emission plan in a prepared emission, in step order, and
 * keeps a second read-only list of those whose step is not ready for AST-owned emission. Counts,
 * the summed emitted-instruction total and the readiness checks are all derived from these two
 * lists and the plan's step count. Fallback blockers come from the first unsupported prepared
 * emission, and every per-emission accessor forwards to its wrapped step.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmissionPlan.EmissionPlacement;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmissionPlan.SourceExpressionEmissionStep;

final class XL16UAstOwnedSourceExpressionPreparedEmissionWork {
   private final XL16UAstOwnedSourceExpressionEmissionPlan plan;
   private final List<PreparedSourceExpressionEmission> preparedEmissions;
   /**
    * A subset of preparedEmissions in the same order, holding the entries whose step reports it is
    * not ready.
    */
   private final List<PreparedSourceExpressionEmission> unsupportedEmissions;

   static XL16UAstOwnedSourceExpressionPreparedEmissionWork fromPlan(XL16UAstOwnedSourceExpressionEmissionPlan plan) {
      return new XL16UAstOwnedSourceExpressionPreparedEmissionWork(plan);
   }

   private XL16UAstOwnedSourceExpressionPreparedEmissionWork(XL16UAstOwnedSourceExpressionEmissionPlan plan) {
      this.plan = XL16UContracts.requireNotNull(plan, "plan");
      // The plan is null-checked before getSteps is called on it; the unsupported list is then
      // filtered from the already built prepared list.
      this.preparedEmissions = Collections.unmodifiableList(createPreparedEmissions(plan.getSteps()));
      this.unsupportedEmissions = Collections.unmodifiableList(filterUnsupportedEmissions(this.preparedEmissions));
   }

   private static List<PreparedSourceExpressionEmission> createPreparedEmissions(List<SourceExpressionEmissionStep> steps) {
      ArrayList<PreparedSourceExpressionEmission> prepared = new ArrayList<>(steps.size());

      for (SourceExpressionEmissionStep step : steps) {
         prepared.add(new PreparedSourceExpressionEmission(step));
      }

      return prepared;
   }

   /**
    * Keeps the emissions that are not ready, so an empty result means every prepared emission is
    * ready.
    */
   private static List<PreparedSourceExpressionEmission> filterUnsupportedEmissions(List<PreparedSourceExpressionEmission> preparedEmissions) {
      ArrayList<PreparedSourceExpressionEmission> unsupported = new ArrayList<>();

      for (PreparedSourceExpressionEmission prepared : preparedEmissions) {
         if (!prepared.readyForAstOwnedSourceExpressionEmission()) {
            unsupported.add(prepared);
         }
      }

      return unsupported;
   }

   public XL16UAstOwnedSourceExpressionEmissionPlan getPlan() {
      return this.plan;
   }

   public List<PreparedSourceExpressionEmission> getPreparedEmissions() {
      return this.preparedEmissions;
   }

   public List<PreparedSourceExpressionEmission> getUnsupportedEmissions() {
      return this.unsupportedEmissions;
   }

   public PreparedSourceExpressionEmission getFirstPreparedEmission() {
      return this.preparedEmissions.isEmpty() ? null : this.preparedEmissions.get(0);
   }

   public PreparedSourceExpressionEmission getFirstUnsupportedEmission() {
      return this.unsupportedEmissions.isEmpty() ? null : this.unsupportedEmissions.get(0);
   }

   public int getPreparedEmissionCount() {
      return this.preparedEmissions.size();
   }

   public int getUnsupportedEmissionCount() {
      return this.unsupportedEmissions.size();
   }

   /**
    * Derived by subtraction rather than by a separate scan; for example, 5 prepared with 2
    * unsupported gives 3.
    */
   public int getReadyEmissionCount() {
      return this.getPreparedEmissionCount() - this.getUnsupportedEmissionCount();
   }

   /**
    * Sums over all prepared emissions, unsupported ones included; steps reporting 3, 0 and 4 give
    * 7.
    */
   public int getEmittedInstructionCount() {
      int count = 0;

      for (PreparedSourceExpressionEmission prepared : this.preparedEmissions) {
         count += prepared.getEmittedInstructionCount();
      }

      return count;
   }

   /**
    * Compares the list built from getSteps with the plan's separately reported step count; true
    * when both agree.
    */
   public boolean preparedEveryEmissionStep() {
      return this.getPreparedEmissionCount() == this.plan.getStepCount();
   }

   /**
    * Requires both that the counts agree and that no emission is unsupported.
    */
   public boolean readyForAstOwnedSourceExpressionPreparedEmissionWork() {
      return this.preparedEveryEmissionStep() && this.unsupportedEmissions.isEmpty();
   }

   /**
    * Looks only at unsupported emissions, so a step-count mismatch alone makes the work not ready
    * without requiring fallback.
    */
   public boolean requiresCompatibilitySourceFallback() {
      return !this.unsupportedEmissions.isEmpty();
   }

   /**
    * Null when no emission is unsupported; otherwise the blocker of the first unsupported one in
    * step order.
    */
   public Kind getFirstCompatibilityFallbackBlockerKind() {
      PreparedSourceExpressionEmission emission = this.getFirstUnsupportedEmission();
      return emission == null ? null : emission.getFirstCompatibilityFallbackBlockerKind();
   }

   public String getFirstCompatibilityFallbackBlockerReason() {
      PreparedSourceExpressionEmission emission = this.getFirstUnsupportedEmission();
      return emission == null ? null : emission.getFirstCompatibilityFallbackBlockerReason();
   }

   public static final class PreparedSourceExpressionEmission {
      private final SourceExpressionEmissionStep step;
      private final String workId;

      private PreparedSourceExpressionEmission(SourceExpressionEmissionStep step) {
         this.step = XL16UContracts.requireNotNull(step, "step");
         // Built from the step's own index, not its position in the list; step index 3 gives
         // "sourceExpressionEmission#3".
         this.workId = "sourceExpressionEmission#" + step.getIndex();
      }

      public SourceExpressionEmissionStep getStep() {
         return this.step;
      }

      public XL16UAstOwnedSourceExpressionEmission getEmission() {
         return this.step.getEmission();
      }

      public String getWorkId() {
         return this.workId;
      }

      public Kind getKind() {
         return this.step.getKind();
      }

      public EmissionPlacement getPlacement() {
         return this.step.getPlacement();
      }

      public String getSourceExpressionText() {
         return this.step.getSourceExpressionText();
      }

      public String getExecutionDescriptor() {
         return this.step.getExecutionDescriptor();
      }

      public int getEmittedInstructionCount() {
         return this.step.getEmittedInstructionCount();
      }

      public boolean readyForAstOwnedSourceExpressionEmission() {
         return this.step.readyForAstOwnedSourceExpressionEmission();
      }

      public boolean requiresCompatibilitySourceFallback() {
         return this.step.requiresCompatibilitySourceFallback();
      }

      public String getUnsupportedReason() {
         return this.step.getUnsupportedReason();
      }

      public Kind getFirstCompatibilityFallbackBlockerKind() {
         return this.step.getFirstCompatibilityFallbackBlockerKind();
      }

      public String getFirstCompatibilityFallbackBlockerReason() {
         return this.step.getFirstCompatibilityFallbackBlockerReason();
      }
   }
}
