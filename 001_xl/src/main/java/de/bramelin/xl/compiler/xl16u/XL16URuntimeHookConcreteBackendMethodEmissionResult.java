/*
 * Matches the call-site replacements that need a runtime hook with their generated method-body
 * integration records, producing emissions that can write method bodies through an ASM
 * MethodVisitor. The constructor requires both inputs to be non-null and builds the emission list
 * once, in call-site order, as an unmodifiable list. It then derives a single blocked flag from
 * both inputs and from the readiness of each emission. Body emission and artifact creation act on
 * the first emission only. Execution state, blockers and scheduling come from the call-site
 * replacement result. Each nested emission joins one call site to its record, derives its id from
 * the call-site id, and delegates body writing and artifact creation to the record.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16URuntimeHookConcreteBackendMethodEmissionResult {
    private final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult;
    private final XL16URuntimeHookGeneratedMethodBodyIntegrationResult methodBodyIntegrationResult;
    private final List<ConcreteRuntimeHookBackendMethodEmission> emissions;
    /**
     * True when the call-site replacement result blocks, when the integration result blocks, or
     * when any emission is not ready. An empty emission list counts as ready, so with no emissions
     * the flag depends only on the two inputs.
     */
    private final boolean concreteBackendMethodEmissionBlocked;

    private XL16URuntimeHookConcreteBackendMethodEmissionResult(
            XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult,
            XL16URuntimeHookGeneratedMethodBodyIntegrationResult methodBodyIntegrationResult) {
        this.callSiteReplacementResult = XL16UContracts.requireNotNull(callSiteReplacementResult,
                "callSiteReplacementResult");
        this.methodBodyIntegrationResult = XL16UContracts.requireNotNull(methodBodyIntegrationResult,
                "methodBodyIntegrationResult");
        // The emissions field must be assigned before the flag below, because readyForEmissions
        // reads that field. Reversing the two steps would pass null and fail in the loop.
        this.emissions = Collections.unmodifiableList(createEmissions(callSiteReplacementResult,
                methodBodyIntegrationResult));
        this.concreteBackendMethodEmissionBlocked = callSiteReplacementResult.blocksAstOwnedCallSiteReplacement()
                || methodBodyIntegrationResult.blocksRuntimeHookGeneratedMethodBodyIntegration()
                || !readyForEmissions(emissions);
    }

    static XL16URuntimeHookConcreteBackendMethodEmissionResult of(
            XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult,
            XL16URuntimeHookGeneratedMethodBodyIntegrationResult methodBodyIntegrationResult) {
        return new XL16URuntimeHookConcreteBackendMethodEmissionResult(callSiteReplacementResult,
                methodBodyIntegrationResult);
    }

    /**
     * Walks the call-site replacements in order. Call sites that do not require a runtime hook are
     * skipped, and so are those for which the integration result returns no record. For example,
     * three call sites with two needing hooks, one of which has no record, give a single emission.
     * The skipped ones do not block anything.
     */
    private static List<ConcreteRuntimeHookBackendMethodEmission> createEmissions(
            XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult,
            XL16URuntimeHookGeneratedMethodBodyIntegrationResult methodBodyIntegrationResult) {
        ArrayList<ConcreteRuntimeHookBackendMethodEmission> records =
                new ArrayList<ConcreteRuntimeHookBackendMethodEmission>();
        for (XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement callSite
                : callSiteReplacementResult.getCallSiteReplacements()) {
            if (callSite.requiresRuntimeHook()) {
                XL16URuntimeHookGeneratedMethodBodyIntegrationResult.RuntimeHookGeneratedMethodBodyIntegrationRecord
                        integrationRecord = methodBodyIntegrationResult.getIntegrationRecord(callSite);
                // A missing record drops the call site silently instead of producing a not-ready
                // emission.
                if (integrationRecord != null) {
                    records.add(ConcreteRuntimeHookBackendMethodEmission.of(callSite, integrationRecord));
                }
            }
        }
        return records;
    }

    /**
     * Stops at the first emission that is not ready. It returns true for an empty list.
     */
    private static boolean readyForEmissions(List<ConcreteRuntimeHookBackendMethodEmission> emissions) {
        for (ConcreteRuntimeHookBackendMethodEmission emission : emissions) {
            if (!emission.readyForConcreteBackendMethodEmission()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult getCallSiteReplacementResult() {
        return callSiteReplacementResult;
    }

    public XL16URuntimeHookGeneratedMethodBodyIntegrationResult getMethodBodyIntegrationResult() {
        return methodBodyIntegrationResult;
    }

    public List<ConcreteRuntimeHookBackendMethodEmission> getEmissions() {
        return emissions;
    }

    public int getEmissionCount() {
        return emissions.size();
    }

    public boolean hasEmissions() {
        return !emissions.isEmpty();
    }

    public ConcreteRuntimeHookBackendMethodEmission getFirstEmission() {
        // Returns null when no call site produced an emission.
        return emissions.isEmpty() ? null : emissions.get(0);
    }

    public int emitFirstConcreteBackendMethodBodyTo(MethodVisitor methodVisitor) {
        ConcreteRuntimeHookBackendMethodEmission emission = getFirstEmission();
        // Returns 0 when there is no emission. Otherwise it returns whatever the first emission's
        // integration record returns from emitMethodBodyTo. Emissions after the first are not
        // written.
        return emission == null ? 0 : emission.emitMethodBodyTo(methodVisitor);
    }

    /**
     * Returns null when there is no emission. Otherwise the first emission's integration record
     * builds the artifact from the given owner internal name and method name.
     */
    public XL16URuntimeHookBytecodeArtifact createFirstConcreteBackendMethodArtifact(
            String artifactOwnerInternalName, String methodName) {
        ConcreteRuntimeHookBackendMethodEmission emission = getFirstEmission();
        return emission == null
                ? null
                : emission.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
    }

    /**
     * State, blockers and scheduling come only from the call-site replacement result. The
     * integration result only contributes to the blocked flag.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return callSiteReplacementResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return callSiteReplacementResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return callSiteReplacementResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return callSiteReplacementResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return callSiteReplacementResult.waitingForBackendExecutionReadiness();
    }

    public boolean readyForConcreteBackendMethodEmission() {
        return !concreteBackendMethodEmissionBlocked;
    }

    public boolean blocksConcreteBackendMethodEmission() {
        return concreteBackendMethodEmissionBlocked;
    }

    /**
     * One call site paired with its integration record. Both parts are required non-null, and
     * readiness is fixed when the pair is built.
     */
    public static final class ConcreteRuntimeHookBackendMethodEmission {
        private final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement callSiteReplacement;
        private final XL16URuntimeHookGeneratedMethodBodyIntegrationResult.RuntimeHookGeneratedMethodBodyIntegrationRecord integrationRecord;
        private final String emissionId;
        private final boolean ready;

        private ConcreteRuntimeHookBackendMethodEmission(
                XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement callSiteReplacement,
                XL16URuntimeHookGeneratedMethodBodyIntegrationResult.RuntimeHookGeneratedMethodBodyIntegrationRecord integrationRecord) {
            this.callSiteReplacement = XL16UContracts.requireNotNull(callSiteReplacement, "callSiteReplacement");
            this.integrationRecord = XL16UContracts.requireNotNull(integrationRecord, "integrationRecord");
            // The id is the call-site replacement id with a fixed suffix. For example, "cs1"
            // becomes "cs1#concrete-runtime-hook-backend-method-emission".
            this.emissionId = callSiteReplacement.getCallSiteReplacementId() + "#concrete-runtime-hook-backend-method-emission";
            // Ready only when the call site is ready for replacement and the record is ready for
            // body integration.
            this.ready = callSiteReplacement.readyForAstOwnedCallSiteReplacement()
                    && integrationRecord.readyForRuntimeHookGeneratedMethodBodyIntegration();
        }

        static ConcreteRuntimeHookBackendMethodEmission of(
                XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement callSiteReplacement,
                XL16URuntimeHookGeneratedMethodBodyIntegrationResult.RuntimeHookGeneratedMethodBodyIntegrationRecord integrationRecord) {
            return new ConcreteRuntimeHookBackendMethodEmission(callSiteReplacement, integrationRecord);
        }

        public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement() {
            return callSiteReplacement;
        }

        public XL16URuntimeHookGeneratedMethodBodyIntegrationResult.RuntimeHookGeneratedMethodBodyIntegrationRecord getIntegrationRecord() {
            return integrationRecord;
        }

        public String getEmissionId() {
            return emissionId;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            // The hook kind comes from the call site, while the template, body emission and
            // artifact creation come from the integration record.
            return callSiteReplacement.getRuntimeHookKind();
        }

        public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
            return integrationRecord.getMethodBodyTemplate();
        }

        public int emitMethodBodyTo(MethodVisitor methodVisitor) {
            return integrationRecord.emitMethodBodyTo(methodVisitor);
        }

        public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(String artifactOwnerInternalName,
                String methodName) {
            return integrationRecord.createRuntimeHookBytecodeArtifact(artifactOwnerInternalName, methodName);
        }

        public boolean readyForConcreteBackendMethodEmission() {
            return ready;
        }
    }
}
