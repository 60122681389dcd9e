/*
 * Wraps a helper invocation result and reaches the other three stages of the generated-body
 * pipeline through it: the loaded helper artifacts, their bytecode artifacts and the method-body
 * plan. All four stages are then exposed through one object. Counts and record lists come from the
 * method-body plan. Readiness is decided by checking each stage in pipeline order and then
 * requiring the bytecode-artifact, loaded-artifact and invocation counts to equal the number of
 * ready generated-helper bodies. Nothing is cached, so every query recomputes from the wrapped
 * stages. Callers can read the route state or its first blocker, emit plan bodies into an ASM
 * MethodVisitor, or invoke helpers by position.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionMethodBodyPlan.SourceExpressionMethodBodyPlanRecord;

final class XL16UAstOwnedSourceExpressionGeneratedBodyRoute {
    /**
     * Values returned by getGeneratedBodyRouteState, listed in the order that method tests them,
     * so the first failing check decides the state.
     */
    enum GeneratedBodyRouteState {

        READY,

        COMPATIBILITY_FALLBACK_REQUIRED,

        METHOD_BODY_PLAN_NOT_READY,

        HELPER_ARTIFACT_NOT_READY,

        LOADED_HELPER_ARTIFACT_NOT_READY,

        HELPER_INVOCATION_NOT_READY,

        HELPER_SUPPORT_COUNT_MISMATCH
    }

    /**
     * Stage reported by getFirstCompatibilityFallbackBlockerKind; there is no ready constant, and
     * that method returns null instead when nothing forces fallback.
     */
    public enum GeneratedBodyRouteBlockerKind {

        METHOD_BODY_PLAN,

        HELPER_BYTECODE_ARTIFACTS,

        LOADED_HELPER_ARTIFACTS,

        HELPER_INVOCATION,

        HELPER_SUPPORT_COUNT
    }

    static XL16UAstOwnedSourceExpressionGeneratedBodyRoute of(
            XL16UAstOwnedSourceExpressionHelperInvocationResult invocationResult) {
        return new XL16UAstOwnedSourceExpressionGeneratedBodyRoute(invocationResult);
    }

    private final XL16UAstOwnedSourceExpressionMethodBodyPlan methodBodyPlan;
    private final XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts bytecodeArtifacts;
    private final XL16UAstOwnedSourceExpressionLoadedHelperArtifacts loadedArtifacts;
    private final XL16UAstOwnedSourceExpressionHelperInvocationResult invocationResult;

    /**
     * Only the invocation result is null-checked; the other three stages are read from its chain
     * here and stay fixed for the life of the route.
     */
    private XL16UAstOwnedSourceExpressionGeneratedBodyRoute(
            XL16UAstOwnedSourceExpressionHelperInvocationResult invocationResult) {
        this.invocationResult = XL16UContracts.requireNotNull(invocationResult, "invocationResult");
        this.loadedArtifacts = invocationResult.getDispatcherAggregate().getLoadedHelperArtifacts();
        this.bytecodeArtifacts = loadedArtifacts.getBytecodeArtifacts();
        this.methodBodyPlan = bytecodeArtifacts.getMethodBodyPlan();
    }

    public XL16UAstOwnedSourceExpressionMethodBodyPlan getMethodBodyPlan() {
        return methodBodyPlan;
    }

    public XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts getBytecodeArtifacts() {
        return bytecodeArtifacts;
    }

    public XL16UAstOwnedSourceExpressionLoadedHelperArtifacts getLoadedArtifacts() {
        return loadedArtifacts;
    }

    public XL16UAstOwnedSourceExpressionHelperInvocationResult getInvocationResult() {
        return invocationResult;
    }

    public int getPlanRecordCount() {
        return methodBodyPlan.getPlanRecordCount();
    }

    public int getReadyPlanRecordCount() {
        return methodBodyPlan.getReadyPlanRecordCount();
    }

    /**
     * Counts only the ready records that plan a generated helper method body; this number is the
     * reference that the three coverage checks below compare against.
     */
    public int getGeneratedHelperBodyCount() {
        return methodBodyPlan.getReadyGeneratedHelperMethodBodyPlanRecordCount();
    }

    public int getAfterExistingStackValueBodyCount() {
        return methodBodyPlan.getReadyAfterExistingStackValuePlanRecordCount();
    }

    public List<SourceExpressionMethodBodyPlanRecord> getGeneratedHelperBodyRecords() {
        return methodBodyPlan.getReadyGeneratedHelperMethodBodyPlanRecords();
    }

    public List<SourceExpressionMethodBodyPlanRecord> getAfterExistingStackValueBodyRecords() {
        return methodBodyPlan.getReadyAfterExistingStackValuePlanRecords();
    }

    public List<String> getGeneratedHelperBodyDescriptors() {
        return descriptorsOf(getGeneratedHelperBodyRecords());
    }

    public List<String> getAfterExistingStackValueBodyDescriptors() {
        return descriptorsOf(getAfterExistingStackValueBodyRecords());
    }

    /**
     * Helper-body descriptors come first, then after-existing-stack-value descriptors; with 2
     * helper bodies and 1 after-existing body the result has 3 entries, positions 0 and 1 being
     * helper bodies.
     */
    public List<String> getGeneratedBodyDescriptors() {
        ArrayList<String> descriptors = new ArrayList<String>(
                (getGeneratedHelperBodyCount() + getAfterExistingStackValueBodyCount()));
        descriptors.addAll(getGeneratedHelperBodyDescriptors());
        descriptors.addAll(getAfterExistingStackValueBodyDescriptors());
        return Collections.unmodifiableList(descriptors);
    }

    /**
     * Maps records to their execution descriptors in list order; an empty list gives an empty
     * unmodifiable list.
     */
    private static List<String> descriptorsOf(List<SourceExpressionMethodBodyPlanRecord> records) {
        ArrayList<String> descriptors = new ArrayList<String>(records.size());
        for (SourceExpressionMethodBodyPlanRecord record : records) {
            descriptors.add(record.getExecutionDescriptor());
        }
        return Collections.unmodifiableList(descriptors);
    }

    /**
     * The index is a position among ready generated-helper records, not among all plan records.
     */
    public SourceExpressionMethodBodyPlanRecord getGeneratedHelperBodyRecord(int index) {
        return methodBodyPlan.getReadyGeneratedHelperMethodBodyPlanRecord(index);
    }

    public SourceExpressionMethodBodyPlanRecord getAfterExistingStackValueBodyRecord(int index) {
        return methodBodyPlan.getReadyAfterExistingStackValuePlanRecord(index);
    }

    public int getHelperArtifactCount() {
        return bytecodeArtifacts.getArtifactCount();
    }

    public int getLoadedHelperArtifactCount() {
        return loadedArtifacts.getLoadedArtifactCount();
    }

    public int getHelperInvocationCount() {
        return invocationResult.getInvocationCount();
    }

    public boolean hasGeneratedHelperBodies() {
        return getGeneratedHelperBodyCount() > 0;
    }

    public boolean hasAfterExistingStackValueBodies() {
        return getAfterExistingStackValueBodyCount() > 0;
    }

    public boolean hasExecutableHelperInvocations() {
        return invocationResult.hasSourceExpressionHelperInvocations();
    }

    /**
     * These coverage checks compare counts only, so equal counts do not by themselves show that
     * artifact i belongs to body i.
     */
    public boolean helperArtifactsCoverGeneratedHelperBodies() {
        return getHelperArtifactCount() == getGeneratedHelperBodyCount();
    }

    public boolean loadedHelperArtifactsCoverGeneratedHelperBodies() {
        return getLoadedHelperArtifactCount() == getGeneratedHelperBodyCount();
    }

    public boolean helperInvocationsCoverGeneratedHelperBodies() {
        return getHelperInvocationCount() == getGeneratedHelperBodyCount();
    }

    /**
     * All three counts must equal the body count; with 3 bodies, 3 artifacts, 3 loaded artifacts
     * and 2 invocations the result is false.
     */
    public boolean generatedHelperBodySupportCountsMatch() {
        return helperArtifactsCoverGeneratedHelperBodies()
                && loadedHelperArtifactsCoverGeneratedHelperBodies()
                && helperInvocationsCoverGeneratedHelperBodies();
    }

    public boolean usesCompatibilitySourceFallback() {
        return requiresCompatibilitySourceFallback();
    }

    public boolean requiresCompatibilitySourceFallback() {
        // A count mismatch forces fallback even when no stage reports fallback itself; with zero
        // bodies and zero of everything else the counts still match.
        return componentsRequireCompatibilitySourceFallback() || !helperCountsMatch();
    }

    private boolean componentsRequireCompatibilitySourceFallback() {
        return methodBodyPlan.requiresCompatibilitySourceFallback()
                || bytecodeArtifacts.requiresCompatibilitySourceFallback()
                || loadedArtifacts.requiresCompatibilitySourceFallback()
                || invocationResult.requiresCompatibilitySourceFallback();
    }

    private boolean helperCountsMatch() {
        return generatedHelperBodySupportCountsMatch();
    }

    /**
     * Checks the stages in pipeline order and then the counts, so it returns null exactly when
     * requiresCompatibilitySourceFallback is false.
     */
    public GeneratedBodyRouteBlockerKind getFirstCompatibilityFallbackBlockerKind() {
        if (methodBodyPlan.requiresCompatibilitySourceFallback()) {
            return GeneratedBodyRouteBlockerKind.METHOD_BODY_PLAN;
        }
        if (bytecodeArtifacts.requiresCompatibilitySourceFallback()) {
            return GeneratedBodyRouteBlockerKind.HELPER_BYTECODE_ARTIFACTS;
        }
        if (loadedArtifacts.requiresCompatibilitySourceFallback()) {
            return GeneratedBodyRouteBlockerKind.LOADED_HELPER_ARTIFACTS;
        }
        if (invocationResult.requiresCompatibilitySourceFallback()) {
            return GeneratedBodyRouteBlockerKind.HELPER_INVOCATION;
        }
        if (!helperCountsMatch()) {
            return GeneratedBodyRouteBlockerKind.HELPER_SUPPORT_COUNT;
        }
        return null;
    }

    /**
     * Stage kinds delegate to that stage's own blocker reason, which may itself be null; a count
     * mismatch uses fixed text.
     */
    public String getFirstCompatibilityFallbackBlockerReason() {
        GeneratedBodyRouteBlockerKind kind = getFirstCompatibilityFallbackBlockerKind();
        if (kind == null) {
            return null;
        }
        switch (kind) {
        case METHOD_BODY_PLAN:
            return methodBodyPlan.getSourceExpressionMethodBodyPlanBlockerReason();
        case HELPER_BYTECODE_ARTIFACTS:
            return bytecodeArtifacts.getHelperBytecodeArtifactsBlockerReason();
        case LOADED_HELPER_ARTIFACTS:
            return loadedArtifacts.getLoadedHelperArtifactsBlockerReason();
        case HELPER_INVOCATION:
            return invocationResult.getHelperInvocationBlockerReason();
        case HELPER_SUPPORT_COUNT:
            return "AST-owned source-expression generated-helper support counts do not match";
        default:
            // Reached only if a constant is added to GeneratedBodyRouteBlockerKind without a
            // matching case here.
            throw new AssertionError(kind);
        }
    }

    public boolean readyForSourceExpressionGeneratedBodyRoute() {
        return getGeneratedBodyRouteState() == GeneratedBodyRouteState.READY;
    }

    public boolean blocksSourceExpressionGeneratedBodyRoute() {
        return !readyForSourceExpressionGeneratedBodyRoute();
    }

    /**
     * Fallback reported by any stage wins first, then each stage's own ready flag in pipeline
     * order, then the counts. A count mismatch gets its own state here, although
     * requiresCompatibilitySourceFallback is also true in that case.
     */
    public GeneratedBodyRouteState getGeneratedBodyRouteState() {
        if (componentsRequireCompatibilitySourceFallback()) {
            return GeneratedBodyRouteState.COMPATIBILITY_FALLBACK_REQUIRED;
        }
        if (!methodBodyPlan.readyForSourceExpressionMethodBodyPlan()) {
            return GeneratedBodyRouteState.METHOD_BODY_PLAN_NOT_READY;
        }
        if (!bytecodeArtifacts.readyForSourceExpressionHelperBytecodeArtifacts()) {
            return GeneratedBodyRouteState.HELPER_ARTIFACT_NOT_READY;
        }
        if (!loadedArtifacts.readyForSourceExpressionLoadedHelperArtifacts()) {
            return GeneratedBodyRouteState.LOADED_HELPER_ARTIFACT_NOT_READY;
        }
        if (!invocationResult.readyForSourceExpressionHelperInvocations()) {
            return GeneratedBodyRouteState.HELPER_INVOCATION_NOT_READY;
        }
        if (!helperCountsMatch()) {
            return GeneratedBodyRouteState.HELPER_SUPPORT_COUNT_MISMATCH;
        }
        return GeneratedBodyRouteState.READY;
    }

    public String getGeneratedBodyRouteBlockerReason() {
        switch (getGeneratedBodyRouteState()) {
        case READY:
            return null;
        // The stage that forces fallback may report a null reason, so generic text stands in for
        // it.
        case COMPATIBILITY_FALLBACK_REQUIRED: {
            String firstBlockerReason = getFirstCompatibilityFallbackBlockerReason();
            return firstBlockerReason != null
                    ? firstBlockerReason
                    : "AST-owned source-expression generated-body route requires compatibility source fallback";
        }
        case METHOD_BODY_PLAN_NOT_READY:
            return "AST-owned source-expression method-body plan is not ready";
        case HELPER_ARTIFACT_NOT_READY:
            return "AST-owned source-expression helper artifacts are not ready";
        case LOADED_HELPER_ARTIFACT_NOT_READY:
            return "AST-owned source-expression loaded helper artifacts are not ready";
        case HELPER_INVOCATION_NOT_READY:
            return "AST-owned source-expression helper invocations are not ready";
        case HELPER_SUPPORT_COUNT_MISMATCH:
            return "AST-owned source-expression generated-helper support counts do not match";
        default:
            // Recomputes the state only to name it in the error; all current states are handled
            // above.
            throw new AssertionError(getGeneratedBodyRouteState());
        }
    }

    /**
     * Read from the first bytecode artifact, whose descriptor was copied from the first ready
     * generated-helper record; null when there are no artifacts.
     */
    public String getFirstGeneratedHelperBodyDescriptor() {
        XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts.SourceExpressionHelperBytecodeArtifact artifact =
                bytecodeArtifacts.getFirstArtifact();
        return artifact == null ? null : artifact.getMethodDescriptor();
    }

    /**
     * The index selects a ready generated-helper record in the plan, and the returned int is
     * passed through unchanged from the plan.
     */
    public int emitGeneratedHelperBodyTo(int index, MethodVisitor methodVisitor) {
        return methodBodyPlan.emitGeneratedHelperMethodBodyTo(index, methodVisitor);
    }

    public int emitAfterExistingStackValueBodyTo(int index, MethodVisitor methodVisitor) {
        return methodBodyPlan.emitAfterExistingStackValueTo(index, methodVisitor);
    }

    public boolean acceptsFirstHelperArguments(Object... arguments) {
        return invocationResult.acceptsFirstSourceExpressionArguments(arguments);
    }

    /**
     * The index selects an invocation in the invocation result; it lines up with helper body i
     * only by position.
     */
    public boolean acceptsHelperArguments(int index, Object... arguments) {
        return invocationResult.getInvocation(index).acceptsSourceExpressionArguments(arguments);
    }

    /**
     * Any Throwable from the helper call propagates unchanged to the caller.
     */
    public Object invokeFirstHelper(Object... arguments) throws Throwable {
        return invocationResult.invokeFirstSourceExpressionHelper(arguments);
    }

    public Object invokeHelper(int index, Object... arguments) throws Throwable {
        return invocationResult.getInvocation(index).invokeSourceExpressionHelper(arguments);
    }
}
