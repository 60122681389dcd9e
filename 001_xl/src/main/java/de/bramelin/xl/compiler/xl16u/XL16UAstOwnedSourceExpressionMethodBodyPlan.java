/*
 * Turns each emission record of a method-body builder's emission result into an indexed plan
 * record and pre-sorts those records into read-only views by readiness and by placement. Callers
 * can then count, fetch or emit the ready helper-method-body and after-existing-stack-value
 * records by position. The record lists are built once in the constructor, but the builder's
 * readiness and blocker methods are asked again on every state query. The overall plan state joins
 * the builder's readiness with whether any record is unsupported. Emission is passed record by
 * record to the wrapped emission records, which write into an ASM MethodVisitor.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmissionPlan.EmissionPlacement;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmissionResult.SourceExpressionEmissionRecord;

final class XL16UAstOwnedSourceExpressionMethodBodyPlan {
   private final XL16UAstOwnedSourceExpressionMethodBodyBuilder builder;
   /**
    * Every emission record of the builder, in the builder's order; each record's planIndex equals
    * its position in this list.
    */
   private final List<SourceExpressionMethodBodyPlanRecord> planRecords;
   /**
    * Ready and unsupported records split planRecords in two: filterReady tests the same boolean
    * both times, so each record lands in exactly one of these lists, in its original order.
    */
   private final List<SourceExpressionMethodBodyPlanRecord> readyPlanRecords;
   private final List<SourceExpressionMethodBodyPlanRecord> unsupportedPlanRecords;
   /**
    * The unqualified placement lists keep records of that placement whether ready or not. The
    * ready variants drop unsupported ones, so the index given to the emit methods counts only
    * ready records of that placement.
    */
   private final List<SourceExpressionMethodBodyPlanRecord> generatedHelperMethodBodyPlanRecords;
   private final List<SourceExpressionMethodBodyPlanRecord> readyGeneratedHelperMethodBodyPlanRecords;
   private final List<SourceExpressionMethodBodyPlanRecord> afterExistingStackValuePlanRecords;
   private final List<SourceExpressionMethodBodyPlanRecord> readyAfterExistingStackValuePlanRecords;

   static XL16UAstOwnedSourceExpressionMethodBodyPlan fromBuilder(XL16UAstOwnedSourceExpressionMethodBodyBuilder builder) {
      return new XL16UAstOwnedSourceExpressionMethodBodyPlan(builder);
   }

   private XL16UAstOwnedSourceExpressionMethodBodyPlan(XL16UAstOwnedSourceExpressionMethodBodyBuilder builder) {
      // The null check runs before createPlanRecords reads the builder's emission result, so a
      // null builder fails here with the named argument.
      this.builder = XL16UContracts.requireNotNull(builder, "builder");
      this.planRecords = Collections.unmodifiableList(createPlanRecords(builder));
      // planRecords must be assigned before these filters run, because each of them reads
      // this.planRecords.
      this.readyPlanRecords = Collections.unmodifiableList(filterReady(this.planRecords, true));
      this.unsupportedPlanRecords = Collections.unmodifiableList(filterReady(this.planRecords, false));
      this.generatedHelperMethodBodyPlanRecords = Collections.unmodifiableList(filterPlacement(this.planRecords, EmissionPlacement.GENERATED_HELPER_METHOD_BODY, false));
      this.readyGeneratedHelperMethodBodyPlanRecords = Collections.unmodifiableList(
         filterPlacement(this.planRecords, EmissionPlacement.GENERATED_HELPER_METHOD_BODY, true)
      );
      this.afterExistingStackValuePlanRecords = Collections.unmodifiableList(filterPlacement(this.planRecords, EmissionPlacement.AFTER_EXISTING_STACK_VALUE, false));
      this.readyAfterExistingStackValuePlanRecords = Collections.unmodifiableList(
         filterPlacement(this.planRecords, EmissionPlacement.AFTER_EXISTING_STACK_VALUE, true)
      );
   }

   /**
    * Each plan index is the list size just before the add, so three emissions get plan indexes 0,
    * 1 and 2. An empty emission list gives an empty plan, and every "first" getter then returns
    * null.
    */
   private static List<SourceExpressionMethodBodyPlanRecord> createPlanRecords(XL16UAstOwnedSourceExpressionMethodBodyBuilder builder) {
      List<SourceExpressionEmissionRecord> emissions = builder.getEmissionResult().getEmissions();
      ArrayList<SourceExpressionMethodBodyPlanRecord> records = new ArrayList<>(emissions.size());

      for (SourceExpressionEmissionRecord emission : emissions) {
         records.add(new SourceExpressionMethodBodyPlanRecord(emission, records.size()));
      }

      return records;
   }

   /**
    * Keeps records whose readiness equals the flag and keeps their order; the constructor calls it
    * once with true and once with false.
    */
   private static List<SourceExpressionMethodBodyPlanRecord> filterReady(List<SourceExpressionMethodBodyPlanRecord> records, boolean ready) {
      ArrayList<SourceExpressionMethodBodyPlanRecord> filtered = new ArrayList<>();

      for (SourceExpressionMethodBodyPlanRecord record : records) {
         if (record.readyForSourceExpressionMethodBodyPlan() == ready) {
            filtered.add(record);
         }
      }

      return filtered;
   }

   /**
    * With readyOnly false only the placement must match; with readyOnly true the record must also
    * be ready. For example, [helper ready, helper unsupported, stack ready] gives two helper
    * records unfiltered and one with readyOnly.
    */
   private static List<SourceExpressionMethodBodyPlanRecord> filterPlacement(
      List<SourceExpressionMethodBodyPlanRecord> records, EmissionPlacement placement, boolean readyOnly
   ) {
      ArrayList<SourceExpressionMethodBodyPlanRecord> filtered = new ArrayList<>();

      for (SourceExpressionMethodBodyPlanRecord record : records) {
         if (record.getPlacement() == placement && (!readyOnly || record.readyForSourceExpressionMethodBodyPlan())) {
            filtered.add(record);
         }
      }

      return filtered;
   }

   public XL16UAstOwnedSourceExpressionMethodBodyBuilder getBuilder() {
      return this.builder;
   }

   public List<SourceExpressionMethodBodyPlanRecord> getPlanRecords() {
      return this.planRecords;
   }

   public List<SourceExpressionMethodBodyPlanRecord> getReadyPlanRecords() {
      return this.readyPlanRecords;
   }

   public List<SourceExpressionMethodBodyPlanRecord> getUnsupportedPlanRecords() {
      return this.unsupportedPlanRecords;
   }

   public List<SourceExpressionMethodBodyPlanRecord> getGeneratedHelperMethodBodyPlanRecords() {
      return this.generatedHelperMethodBodyPlanRecords;
   }

   public List<SourceExpressionMethodBodyPlanRecord> getReadyGeneratedHelperMethodBodyPlanRecords() {
      return this.readyGeneratedHelperMethodBodyPlanRecords;
   }

   public List<SourceExpressionMethodBodyPlanRecord> getAfterExistingStackValuePlanRecords() {
      return this.afterExistingStackValuePlanRecords;
   }

   public List<SourceExpressionMethodBodyPlanRecord> getReadyAfterExistingStackValuePlanRecords() {
      return this.readyAfterExistingStackValuePlanRecords;
   }

   /**
    * Returns null on an empty list instead of throwing, which is the same pattern as the two
    * getters below.
    */
   public SourceExpressionMethodBodyPlanRecord getFirstPlanRecord() {
      return this.planRecords.isEmpty() ? null : this.planRecords.get(0);
   }

   public SourceExpressionMethodBodyPlanRecord getFirstReadyPlanRecord() {
      return this.readyPlanRecords.isEmpty() ? null : this.readyPlanRecords.get(0);
   }

   public SourceExpressionMethodBodyPlanRecord getFirstUnsupportedPlanRecord() {
      return this.unsupportedPlanRecords.isEmpty() ? null : this.unsupportedPlanRecords.get(0);
   }

   /**
    * The index counts positions in the ready helper-method-body list, not planIndex; an index
    * outside that list throws IndexOutOfBoundsException.
    */
   public SourceExpressionMethodBodyPlanRecord getReadyGeneratedHelperMethodBodyPlanRecord(int index) {
      return this.readyGeneratedHelperMethodBodyPlanRecords.get(index);
   }

   public SourceExpressionMethodBodyPlanRecord getReadyAfterExistingStackValuePlanRecord(int index) {
      return this.readyAfterExistingStackValuePlanRecords.get(index);
   }

   public int getPlanRecordCount() {
      return this.planRecords.size();
   }

   public int getReadyPlanRecordCount() {
      return this.readyPlanRecords.size();
   }

   public int getUnsupportedPlanRecordCount() {
      return this.unsupportedPlanRecords.size();
   }

   public int getGeneratedHelperMethodBodyPlanRecordCount() {
      return this.generatedHelperMethodBodyPlanRecords.size();
   }

   public int getReadyGeneratedHelperMethodBodyPlanRecordCount() {
      return this.readyGeneratedHelperMethodBodyPlanRecords.size();
   }

   public int getAfterExistingStackValuePlanRecordCount() {
      return this.afterExistingStackValuePlanRecords.size();
   }

   public int getReadyAfterExistingStackValuePlanRecordCount() {
      return this.readyAfterExistingStackValuePlanRecords.size();
   }

   /**
    * Returns the int the emission record reports after writing to the visitor. Index 0 is the
    * first ready helper record even when unsupported helper records come before it in planRecords.
    */
   public int emitGeneratedHelperMethodBodyTo(int index, MethodVisitor methodVisitor) {
      return this.getReadyGeneratedHelperMethodBodyPlanRecord(index).emitGeneratedHelperMethodBodyTo(methodVisitor);
   }

   public int emitAfterExistingStackValueTo(int index, MethodVisitor methodVisitor) {
      return this.getReadyAfterExistingStackValuePlanRecord(index).emitAfterExistingStackValueTo(methodVisitor);
   }

   public boolean hasSourceExpressionMethodBodyPlanRecords() {
      return !this.planRecords.isEmpty();
   }

   public boolean hasReadySourceExpressionMethodBodyPlanRecords() {
      return !this.readyPlanRecords.isEmpty();
   }

   /**
    * True only when the builder is ready and no plan record is unsupported.
    */
   public boolean readyForSourceExpressionMethodBodyPlan() {
      return this.getSourceExpressionMethodBodyPlanState() == XL16UAstOwnedSourceExpressionMethodBodyPlan.SourceExpressionMethodBodyPlanState.READY;
   }

   /**
    * BUILDER_NOT_READY is not counted here, so a builder that is not ready but does not need
    * fallback makes both this and readyForSourceExpressionMethodBodyPlan false.
    */
   public boolean requiresCompatibilitySourceFallback() {
      XL16UAstOwnedSourceExpressionMethodBodyPlan.SourceExpressionMethodBodyPlanState state = this.getSourceExpressionMethodBodyPlanState();
      return state == XL16UAstOwnedSourceExpressionMethodBodyPlan.SourceExpressionMethodBodyPlanState.BUILDER_FALLBACK_REQUIRED
         || state == XL16UAstOwnedSourceExpressionMethodBodyPlan.SourceExpressionMethodBodyPlanState.UNSUPPORTED_PLAN_RECORD;
   }

   /**
    * Null when every record is ready, and also when the plan has no records at all.
    */
   public String getFirstUnsupportedReason() {
      XL16UAstOwnedSourceExpressionMethodBodyPlan.SourceExpressionMethodBodyPlanRecord record = this.getFirstUnsupportedPlanRecord();
      return record == null ? null : record.getUnsupportedReason();
   }

   /**
    * Blockers reported by the builder take precedence; only when the builder needs no fallback is
    * the first unsupported record asked, and null comes back if there is none.
    */
   public Kind getFirstCompatibilityFallbackBlockerKind() {
      if (this.builder.requiresCompatibilitySourceFallback()) {
         return this.builder.getFirstCompatibilityFallbackBlockerKind();
      } else {
         XL16UAstOwnedSourceExpressionMethodBodyPlan.SourceExpressionMethodBodyPlanRecord record = this.getFirstUnsupportedPlanRecord();
         return record == null ? null : record.getFirstCompatibilityFallbackBlockerKind();
      }
   }

   public String getFirstCompatibilityFallbackBlockerReason() {
      if (this.builder.requiresCompatibilitySourceFallback()) {
         return this.builder.getFirstCompatibilityFallbackBlockerReason();
      } else {
         XL16UAstOwnedSourceExpressionMethodBodyPlan.SourceExpressionMethodBodyPlanRecord record = this.getFirstUnsupportedPlanRecord();
         return record == null ? null : record.getFirstCompatibilityFallbackBlockerReason();
      }
   }

   /**
    * The builder checks come first, so an unready builder hides any unsupported records. For
    * example, a builder that is not ready and requires fallback gives BUILDER_FALLBACK_REQUIRED
    * whatever the record list holds.
    */
   public XL16UAstOwnedSourceExpressionMethodBodyPlan.SourceExpressionMethodBodyPlanState getSourceExpressionMethodBodyPlanState() {
      if (!this.builder.readyForAstOwnedSourceExpressionMethodBodyBuilder()) {
         return this.builder.requiresCompatibilitySourceFallback()
            ? XL16UAstOwnedSourceExpressionMethodBodyPlan.SourceExpressionMethodBodyPlanState.BUILDER_FALLBACK_REQUIRED
            : XL16UAstOwnedSourceExpressionMethodBodyPlan.SourceExpressionMethodBodyPlanState.BUILDER_NOT_READY;
      } else {
         return this.unsupportedPlanRecords.isEmpty()
            ? XL16UAstOwnedSourceExpressionMethodBodyPlan.SourceExpressionMethodBodyPlanState.READY
            : XL16UAstOwnedSourceExpressionMethodBodyPlan.SourceExpressionMethodBodyPlanState.UNSUPPORTED_PLAN_RECORD;
      }
   }

   /**
    * READY gives null. The other states give a fixed text, the builder's own blocker reason, or
    * the first unsupported record's reason.
    */
   public String getSourceExpressionMethodBodyPlanBlockerReason() {
      switch (this.getSourceExpressionMethodBodyPlanState()) {
         case READY:
            return null;
         case BUILDER_NOT_READY:
            return "Source-expression method-body builder is not ready.";
         case BUILDER_FALLBACK_REQUIRED:
            return this.builder.getSourceExpressionMethodBodyBuilderBlockerReason();
         case UNSUPPORTED_PLAN_RECORD:
            return this.getFirstUnsupportedReason();
      }

      // Reached by none of the four current constants; Java needs a statement here because it does
      // not treat the switch statement as covering every value.
      throw new AssertionError(this.getSourceExpressionMethodBodyPlanState());
   }

   static enum SourceExpressionMethodBodyPlanState {
      READY,
      BUILDER_FALLBACK_REQUIRED,
      BUILDER_NOT_READY,
      UNSUPPORTED_PLAN_RECORD;
   }

   /**
    * Ties one emission record to its position in the plan; every accessor apart from the id and
    * index forwards to that emission record.
    */
   public static final class SourceExpressionMethodBodyPlanRecord {
      private final SourceExpressionEmissionRecord emissionRecord;
      private final String planId;
      private final int planIndex;

      private SourceExpressionMethodBodyPlanRecord(SourceExpressionEmissionRecord emissionRecord, int planIndex) {
         this.emissionRecord = XL16UContracts.requireNotNull(emissionRecord, "emissionRecord");
         this.planIndex = planIndex;
         // An emission id "e" at plan index 2 gives "e#method-body-plan#2", so ids stay distinct
         // as long as emission ids or indexes differ.
         this.planId = emissionRecord.getEmissionId() + "#method-body-plan#" + planIndex;
      }

      public SourceExpressionEmissionRecord getEmissionRecord() {
         return this.emissionRecord;
      }

      public String getPlanId() {
         return this.planId;
      }

      public int getPlanIndex() {
         return this.planIndex;
      }

      public Kind getKind() {
         return this.emissionRecord.getKind();
      }

      public EmissionPlacement getPlacement() {
         return this.emissionRecord.getPlacement();
      }

      public String getSourceExpressionText() {
         return this.emissionRecord.getSourceExpressionText();
      }

      public String getExecutionDescriptor() {
         return this.emissionRecord.getExecutionDescriptor();
      }

      public int getEmittedInstructionCount() {
         return this.emissionRecord.getEmittedInstructionCount();
      }

      public boolean plansGeneratedHelperMethodBody() {
         return this.emissionRecord.emitsGeneratedHelperMethodBody();
      }

      public boolean plansAfterExistingStackValue() {
         return this.emissionRecord.emitsAfterExistingStackValue();
      }

      public int emitGeneratedHelperMethodBodyTo(MethodVisitor methodVisitor) {
         return this.emissionRecord.emitGeneratedHelperMethodBodyTo(methodVisitor);
      }

      public int emitAfterExistingStackValueTo(MethodVisitor methodVisitor) {
         return this.emissionRecord.emitAfterExistingStackValueTo(methodVisitor);
      }

      public boolean readyForSourceExpressionMethodBodyPlan() {
         return this.emissionRecord.readyForAstOwnedSourceExpressionEmission();
      }

      public boolean requiresCompatibilitySourceFallback() {
         return this.emissionRecord.requiresCompatibilitySourceFallback();
      }

      public String getUnsupportedReason() {
         return this.emissionRecord.getUnsupportedReason();
      }

      public Kind getFirstCompatibilityFallbackBlockerKind() {
         return this.emissionRecord.getFirstCompatibilityFallbackBlockerKind();
      }

      public String getFirstCompatibilityFallbackBlockerReason() {
         return this.emissionRecord.getFirstCompatibilityFallbackBlockerReason();
      }
   }
}
