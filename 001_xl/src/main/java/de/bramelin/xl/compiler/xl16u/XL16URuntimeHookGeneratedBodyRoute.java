/*
 * Wraps one integration result and serves two kinds of query from it. Questions about the
 * generated method body go to the builder: work counts, the first template, emission and artifact
 * creation. Questions about readiness, blockers and backend execution state go to the integration
 * result itself. The builder is read from the result once, at construction, and every later body
 * query uses that instance. The first-template accessors each fetch the template again and fall
 * back to null or 0 when there is none, so an empty route can be probed without null checks.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.List;

import org.objectweb.asm.MethodVisitor;

/**
 * Thin routing view; it holds no state beyond the integration result and the builder taken from
 * it.
 */
final class XL16URuntimeHookGeneratedBodyRoute {

    private final XL16URuntimeHookGeneratedMethodBodyIntegrationResult integrationResult;
    private final XL16URuntimeHookGeneratedMethodBodyBuilder methodBodyBuilder;

    static XL16URuntimeHookGeneratedBodyRoute of(
            XL16URuntimeHookGeneratedMethodBodyIntegrationResult integrationResult) {
        return new XL16URuntimeHookGeneratedBodyRoute(integrationResult);
    }

    private XL16URuntimeHookGeneratedBodyRoute(
            XL16URuntimeHookGeneratedMethodBodyIntegrationResult integrationResult) {
        this.integrationResult = XL16UContracts.requireNotNull(integrationResult, "integrationResult");
        // Taken after the null check on the line above, so getMethodBodyBuilder is only called on
        // a non-null result.
        this.methodBodyBuilder = integrationResult.getMethodBodyBuilder();
    }

    public XL16URuntimeHookGeneratedMethodBodyIntegrationResult getIntegrationResult() {
        return integrationResult;
    }

    public XL16URuntimeHookGeneratedMethodBodyBuilder getMethodBodyBuilder() {
        return methodBodyBuilder;
    }

    public int getIntegrationRecordCount() {
        return integrationResult.getIntegrationRecordCount();
    }

    public int getPreparedWorkCount() {
        return methodBodyBuilder.getPreparedWorkCount();
    }

    public boolean hasMethodBodyWork() {
        return methodBodyBuilder.hasRuntimeHookMethodBodyWork();
    }

    public boolean usesGuardedBackendTargetResult() {
        return methodBodyBuilder.usesGuardedBackendTargetResult();
    }

    public boolean usesCompatibilitySourceFallback() {
        return false;
    }

    public boolean requiresCompatibilitySourceFallback() {
        return false;
    }

    public XL16URuntimeHookMethodBodyTemplate getFirstMethodBodyTemplate() {
        return methodBodyBuilder.getFirstMethodBodyTemplate();
    }

    public String getFirstMethodBodyTemplateDescriptor() {
        // With no first template, the descriptor is null rather than an empty string.
        XL16URuntimeHookMethodBodyTemplate template = getFirstMethodBodyTemplate();
        return template == null ? null : template.getMethodDescriptor();
    }

    public int getFirstMethodBodyTemplateLocalSlotCount() {
        XL16URuntimeHookMethodBodyTemplate template = getFirstMethodBodyTemplate();
        // Returns 0 when no template exists, so a count of 0 does not by itself tell an empty
        // route from a template with no local slots.
        return template == null ? 0 : template.getLocalSlotCount();
    }

    public int getFirstMethodBodyTemplateReturnOpcode() {
        XL16URuntimeHookMethodBodyTemplate template = getFirstMethodBodyTemplate();
        // The 0 fallback is not a return instruction, so check for a template before emitting with
        // this opcode.
        return template == null ? 0 : template.getReturnOpcode();
    }

    public int getFirstMethodBodyTemplateEmissionCount() {
        XL16URuntimeHookMethodBodyTemplate template = getFirstMethodBodyTemplate();
        return template == null ? 0 : template.getRuntimeHookEmissionCount();
    }

    /**
     * Emits only the first prepared work's body; the builder picks which source emits and passes
     * its int result back.
     */
    public int emitFirstMethodBodyTo(MethodVisitor methodVisitor) {
        return methodBodyBuilder.emitRuntimeHookMethodBodyTo(methodVisitor);
    }

    public XL16URuntimeHookBytecodeArtifact createFirstMethodBodyArtifact(String artifactOwnerInternalName,
            String methodName) {
        // Both names are handed to the builder unchanged; the builder forwards them to whichever
        // source it wraps.
        return methodBodyBuilder.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
    }

    /**
     * Readiness comes from the integration result, not from the builder's own
     * readyForRuntimeHookGeneratedMethodBody flag, so the two can disagree.
     */
    public boolean readyForGeneratedBodyRoute() {
        return integrationResult.readyForRuntimeHookGeneratedMethodBodyIntegration();
    }

    /**
     * Like readiness, this reads only the integration result and never consults the builder.
     */
    public boolean blocksGeneratedBodyRoute() {
        return integrationResult.blocksRuntimeHookGeneratedMethodBodyIntegration();
    }

    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return integrationResult.getExecutionState();
    }

    /**
     * Returned as supplied by the integration result; this route makes no copy.
     */
    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return integrationResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return integrationResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return integrationResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return integrationResult.waitingForBackendExecutionReadiness();
    }
}
