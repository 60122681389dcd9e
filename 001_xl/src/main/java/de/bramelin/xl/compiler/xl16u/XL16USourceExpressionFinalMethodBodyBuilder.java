/*
 * Exposes a final method-body plan as a builder: work counts, first-work lookups, bytecode
 * emission to an ASM method visitor, and calls into generated helpers are all passed through to
 * the plan or its work items. Readiness is captured once at construction from the plan, while the
 * state and blocker reason are read from the plan on each call. The emit and invoke methods do not
 * consult that readiness flag; they act on whatever work the plan returns.
 */
package de.bramelin.xl.compiler.xl16u;

import org.objectweb.asm.MethodVisitor;

/**
 * Source-expression method-body builder over a final method-body plan.
 *
 * <p>Emits the plan's work items to a method visitor and invokes generated
 * helpers through reflection or method handles.</p>
 */
final class XL16USourceExpressionFinalMethodBodyBuilder {
    static XL16USourceExpressionFinalMethodBodyBuilder fromPlan(
            XL16USourceExpressionFinalMethodBodyPlan plan) {
        return new XL16USourceExpressionFinalMethodBodyBuilder(plan);
    }

    private final XL16USourceExpressionFinalMethodBodyPlan plan;
    /**
     * A snapshot taken in the constructor. Unlike the state and reason getters, which ask the plan
     * on each call, it is not recomputed.
     */
    private final boolean blocked;

    private XL16USourceExpressionFinalMethodBodyBuilder(XL16USourceExpressionFinalMethodBodyPlan plan) {
        this.plan = XL16UContracts.requireNotNull(plan, "plan");
        this.blocked = !plan.readyForSourceExpressionFinalMethodBodyPlan();
    }

    public XL16USourceExpressionFinalMethodBodyPlan getPlan() {
        return plan;
    }

    /**
     * True exactly when the plan reports at least one work item.
     */
    public boolean hasMethodBodyWork() {
        return plan.getWorkCount() > 0;
    }

    public int getMethodBodyWorkCount() {
        return plan.getWorkCount();
    }

    public int getMethodBodyWorkCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return plan.getWorkCount(kind);
    }

    public int getGeneratedHelperMethodBodyWorkCount() {
        return plan.getGeneratedHelperWorkCount();
    }

    public int getGeneratedHelperMethodBodyWorkCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return plan.getGeneratedHelperWorkCount(kind);
    }

    public int getAfterExistingStackValueMethodBodyWorkCount() {
        return plan.getAfterExistingStackValueWorkCount();
    }

    public int getAfterExistingStackValueMethodBodyWorkCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return plan.getAfterExistingStackValueWorkCount(kind);
    }

    public XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork getFirstMethodBodyWork() {
        return plan.getFirstWork();
    }

    public XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork
            getFirstMethodBodyWork(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return plan.getFirstWork(kind);
    }

    public XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork getFirstGeneratedHelperMethodBodyWork() {
        return plan.getFirstGeneratedHelperWork();
    }

    public XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork getFirstGeneratedHelperMethodBodyWork(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return plan.getFirstGeneratedHelperWork(kind);
    }

    public XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork
            getFirstAfterExistingStackValueMethodBodyWork() {
        return plan.getFirstAfterExistingStackValueWork();
    }

    public XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork getFirstAfterExistingStackValueMethodBodyWork(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return plan.getFirstAfterExistingStackValueWork(kind);
    }

    /**
     * Returns 0 when the plan has no work. Otherwise it returns the value produced by that single
     * work item's emitBodyTo.
     */
    public int emitFirstMethodBodyTo(MethodVisitor methodVisitor) {
        XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork work = getFirstMethodBodyWork();
        return work == null ? 0 : work.emitBodyTo(methodVisitor);
    }

    public int emitFirstMethodBodyTo(XL16UAstOwnedSourceExpressionEmission.Kind kind,
            MethodVisitor methodVisitor) {
        XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork work = getFirstMethodBodyWork(kind);
        return work == null ? 0 : work.emitBodyTo(methodVisitor);
    }

    /**
     * Emission of every item, and the combined return value, are left to the plan.
     */
    public int emitAllMethodBodiesTo(MethodVisitor methodVisitor) {
        return plan.emitAllWorkTo(methodVisitor);
    }

    /**
     * Adds up each work item's emitBodyTo result in the order the plan lists them for this kind. A
     * kind with no work emits nothing and returns 0.
     */
    public int emitMethodBodiesTo(XL16UAstOwnedSourceExpressionEmission.Kind kind,
            MethodVisitor methodVisitor) {
        int emitted = 0;
        for (XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork work : plan.getWork(kind)) {
            emitted += work.emitBodyTo(methodVisitor);
        }
        return emitted;
    }

    public Object invokeFirstGeneratedHelper(Object... arguments) throws ReflectiveOperationException {
        XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork work = getFirstGeneratedHelperMethodBodyWork();
        if (work == null) {
            throw new IllegalStateException(
                    "XL 1.6U source-expression final method-body builder has no generated-helper work.");
        }
        return work.invoke(arguments);
    }

    /**
     * Same as the unfiltered variant, but restricted to work of the given kind. The kind is named
     * in the exception message.
     */
    public Object invokeFirstGeneratedHelper(
            XL16UAstOwnedSourceExpressionEmission.Kind kind,
            Object... arguments) throws ReflectiveOperationException {
        XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork work = getFirstGeneratedHelperMethodBodyWork(kind);
        if (work == null) {
            throw new IllegalStateException(
                    "XL 1.6U source-expression final method-body builder has no generated-helper work for "
                            + kind + '.');
        }
        return work.invoke(arguments);
    }

    /**
     * Method-handle counterpart of invokeFirstGeneratedHelper; it is declared to throw Throwable
     * because the call goes through work.invokeHandle.
     */
    public Object invokeFirstGeneratedHelperHandle(Object... arguments) throws Throwable {
        XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork work = getFirstGeneratedHelperMethodBodyWork();
        if (work == null) {
            throw new IllegalStateException(
                    "XL 1.6U source-expression final method-body builder has no generated-helper work.");
        }
        return work.invokeHandle(arguments);
    }

    public Object invokeFirstGeneratedHelperHandle(
            XL16UAstOwnedSourceExpressionEmission.Kind kind,
            Object... arguments) throws Throwable {
        XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork work = getFirstGeneratedHelperMethodBodyWork(kind);
        if (work == null) {
            throw new IllegalStateException(
                    "XL 1.6U source-expression final method-body builder has no generated-helper work for "
                            + kind + '.');
        }
        return work.invokeHandle(arguments);
    }

    /**
     * Opposite of blocksSourceExpressionFinalMethodBodyBuilder; both read the flag captured at
     * construction.
     */
    public boolean readyForSourceExpressionFinalMethodBodyBuilder() {
        return !blocked;
    }

    public boolean blocksSourceExpressionFinalMethodBodyBuilder() {
        return blocked;
    }

    /**
     * Read from the plan on each call, so it can differ from the readiness flag captured at
     * construction.
     */
    public XL16USourceExpressionFinalMethodBodyPlan.MethodBodyPlanState getSourceExpressionFinalMethodBodyBuilderState() {
        return plan.getMethodBodyPlanState();
    }

    public String getSourceExpressionFinalMethodBodyBuilderBlockerReason() {
        return plan.getMethodBodyPlanBlockerReason();
    }

    /**
     * Both fallback-route getters pass straight through to the plan.
     */
    public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackRouteKind() {
        return plan.getFirstCompatibilityFallbackRouteKind();
    }

    public String getFirstCompatibilityFallbackRouteReason() {
        return plan.getFirstCompatibilityFallbackRouteReason();
    }
}
