package de.bramelin.xl.compiler.xl16u;

/**
 * Assembles the runtime-hook codegen stages into one immutable result. Each stage is built from
 * the one before it. Every intermediate result is kept in the Handoff, so later consumers can
 * reach any stage without rebuilding the chain.
 */
final class XL16UBehaviorRuntimeHookCodegenConstruction {

    private final Handoff handoff;
    private final XL16UConcreteGeneratedMethodBodyEmitterResult concreteGeneratedMethodBodyEmitterResult;
    private final XL16UConcreteEmitterCallSiteReplacementResult concreteEmitterCallSiteReplacementResult;

    /**
     * Runs the stages strictly in order because each factory takes the previous stage's result:
     * attachment, generated body, artifact, execution, body integration, AST body bridge, concrete
     * emitter, then call-site replacement. The two AST handoffs join the chain only at the bridge
     * step and the replacement step. Reordering or dropping a stage would leave a later factory
     * without its input.
     */
    static XL16UBehaviorRuntimeHookCodegenConstruction fromSelectedPrimaryAttachment(
        XL16UBehaviorCodegenSelectedCallSiteLinkResult selectedCallSiteLinkResult,
        XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult selectedPrimaryAttachmentResult,
        XL16UBackendRuntimeAstEmissionHandoff astEmissionHandoff,
        XL16UBackendRuntimeAstBridgeHandoff astBridgeHandoff) {
        // All four inputs are checked before anything else, so a null input fails before any stage
        // object is created rather than partway through the chain.
        XL16UContracts.requireNotNull(selectedCallSiteLinkResult, "selectedCallSiteLinkResult");
        XL16UContracts.requireNotNull(selectedPrimaryAttachmentResult, "selectedPrimaryAttachmentResult");
        XL16UContracts.requireNotNull(astEmissionHandoff, "astEmissionHandoff");
        XL16UContracts.requireNotNull(astBridgeHandoff, "astBridgeHandoff");

        // Pairs the selected call-site link with the selected primary attachment. Every later
        // stage derives from this single pairing.
        XL16UBehaviorCodegenSelectedPrimaryRuntimeHookAttachmentResult selectedPrimaryRuntimeHookAttachmentResult =
            XL16UBehaviorCodegenSelectedPrimaryRuntimeHookAttachmentResult.of(
                selectedCallSiteLinkResult,
                selectedPrimaryAttachmentResult
            );
        XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyResult generatedMethodBodyResult =
            XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyResult.of(selectedPrimaryRuntimeHookAttachmentResult);
        XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyArtifactResult generatedMethodBodyArtifactResult =
            XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyArtifactResult.of(generatedMethodBodyResult);
        XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult
            generatedMethodBodyExecutionResult =
                XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult.of(generatedMethodBodyArtifactResult);
        XL16UBehaviorRuntimeHookBodyIntegrationResult bodyIntegrationResult =
            XL16UBehaviorRuntimeHookBodyIntegrationResult.of(generatedMethodBodyExecutionResult);
        // The AST emission handoff enters here for the first time: its execution result is
        // combined with the integrated body.
        XL16UAstEmissionRuntimeHookBodyBridgeResult bodyBridgeResult =
            XL16UAstEmissionRuntimeHookBodyBridgeResult.of(
                astEmissionHandoff.getEmissionExecutionResult(),
                bodyIntegrationResult
            );
        XL16UConcreteGeneratedMethodBodyEmitterResult concreteEmitterResult =
            XL16UConcreteGeneratedMethodBodyEmitterResult.of(bodyBridgeResult);
        // The second AST input enters here. The bridge handoff's call-site replacement is combined
        // with the concrete emitter result, so this step must run after the emitter step.
        XL16UConcreteEmitterCallSiteReplacementResult concreteCallSiteReplacementResult =
            XL16UConcreteEmitterCallSiteReplacementResult.of(
                astBridgeHandoff.getCallSiteReplacementResult(),
                concreteEmitterResult
            );

        // The argument order matches Handoff.of. All eight parameter types are distinct, so
        // swapping two arguments fails to compile instead of silently mixing stages.
        Handoff handoff = Handoff.of(
            selectedPrimaryRuntimeHookAttachmentResult,
            generatedMethodBodyResult,
            generatedMethodBodyArtifactResult,
            generatedMethodBodyExecutionResult,
            bodyIntegrationResult,
            bodyBridgeResult,
            concreteEmitterResult,
            concreteCallSiteReplacementResult
        );

        // The emitter and call-site replacement results go both into the handoff and into direct
        // fields. They are the same instances, so the top-level getters and the handoff getters
        // return identical objects.
        return new XL16UBehaviorRuntimeHookCodegenConstruction(
            handoff,
            concreteEmitterResult,
            concreteCallSiteReplacementResult
        );
    }

    /**
     * Private, so instances come only from fromSelectedPrimaryAttachment. Each field is
     * null-checked again here.
     */
    private XL16UBehaviorRuntimeHookCodegenConstruction(
        Handoff handoff,
        XL16UConcreteGeneratedMethodBodyEmitterResult concreteGeneratedMethodBodyEmitterResult,
        XL16UConcreteEmitterCallSiteReplacementResult concreteEmitterCallSiteReplacementResult
    ) {
        this.handoff = XL16UContracts.requireNotNull(handoff, "handoff");
        this.concreteGeneratedMethodBodyEmitterResult = XL16UContracts.requireNotNull(
            concreteGeneratedMethodBodyEmitterResult,
            "concreteGeneratedMethodBodyEmitterResult"
        );
        this.concreteEmitterCallSiteReplacementResult = XL16UContracts.requireNotNull(
            concreteEmitterCallSiteReplacementResult,
            "concreteEmitterCallSiteReplacementResult"
        );
    }

    /**
     * @xl16u.kind hook
     * @xl16u.id runtime-hook-codegen.full-build-handoff
     * @xl16u.pipeline-locations full-build: runtime-hook codegen handoff from selected call-site link evidence through concrete emitter evidence
     * @xl16u.owned-artifacts StableRuntimeHookCodegenHandoff
     * @xl16u.side-effects none; returns typed staged handoff evidence only
     * @xl16u.determinism deterministic for non-null selected call-site, selected primary attachment, and AST handoff inputs, preserving supplied order
     * @xl16u.provenance inputs: selected call-site link result, selected primary runtime-hook attachment, AST emission handoff, AST bridge handoff; outputs: selected primary attachment, generated method-body body/artifact/execution, body integration, AST body bridge, concrete emitter, and concrete call-site replacement evidence
     */
    public Handoff getHandoff() {
        return handoff;
    }

    /**
     * Returns the same instance as getHandoff().getConcreteGeneratedMethodBodyEmitterResult().
     */
    public XL16UConcreteGeneratedMethodBodyEmitterResult getConcreteGeneratedMethodBodyEmitterResult() {
        return concreteGeneratedMethodBodyEmitterResult;
    }

    /**
     * Returns the same instance as getHandoff().getConcreteEmitterCallSiteReplacementResult().
     */
    public XL16UConcreteEmitterCallSiteReplacementResult getConcreteEmitterCallSiteReplacementResult() {
        return concreteEmitterCallSiteReplacementResult;
    }

    /**
     * @xl16u.kind hook
     * @xl16u.id runtime-hook-codegen.handoff
     * @xl16u.pipeline-locations full-build: runtime-hook codegen handoff evidence for downstream construction.
     * @xl16u.owned-artifacts none
     * @xl16u.side-effects none
     * @xl16u.determinism deterministic for non-null subsystem results
     * @xl16u.provenance inputs: selected primary runtime-hook attachment, generated method-body body/artifact/execution, body integration, bridge, concrete emitter, and concrete call-site evidence; outputs: an immutable handoff only
     */
    public static final class Handoff {

        private final XL16UBehaviorCodegenSelectedPrimaryRuntimeHookAttachmentResult
            selectedPrimaryRuntimeHookAttachmentResult;
        private final XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyResult generatedMethodBodyResult;
        private final XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyArtifactResult
            generatedMethodBodyArtifactResult;
        private final XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult
            generatedMethodBodyExecutionResult;
        private final XL16UBehaviorRuntimeHookBodyIntegrationResult bodyIntegrationResult;
        private final XL16UAstEmissionRuntimeHookBodyBridgeResult astEmissionBodyBridgeResult;
        private final XL16UConcreteGeneratedMethodBodyEmitterResult concreteGeneratedMethodBodyEmitterResult;
        private final XL16UConcreteEmitterCallSiteReplacementResult concreteEmitterCallSiteReplacementResult;

        /**
         * Passes straight through to the constructor, which rejects a null for any of the eight
         * results.
         */
        static Handoff of(
            XL16UBehaviorCodegenSelectedPrimaryRuntimeHookAttachmentResult selectedPrimaryRuntimeHookAttachmentResult,
            XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyResult generatedMethodBodyResult,
            XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyArtifactResult generatedMethodBodyArtifactResult,
            XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult generatedMethodBodyExecutionResult,
            XL16UBehaviorRuntimeHookBodyIntegrationResult bodyIntegrationResult,
            XL16UAstEmissionRuntimeHookBodyBridgeResult astEmissionBodyBridgeResult,
            XL16UConcreteGeneratedMethodBodyEmitterResult concreteGeneratedMethodBodyEmitterResult,
            XL16UConcreteEmitterCallSiteReplacementResult concreteEmitterCallSiteReplacementResult
        ) {
            return new Handoff(
                selectedPrimaryRuntimeHookAttachmentResult,
                generatedMethodBodyResult,
                generatedMethodBodyArtifactResult,
                generatedMethodBodyExecutionResult,
                bodyIntegrationResult,
                astEmissionBodyBridgeResult,
                concreteGeneratedMethodBodyEmitterResult,
                concreteEmitterCallSiteReplacementResult
            );
        }

        /**
         * Every field is required, so a Handoff never holds a partial chain. The fields are final,
         * but they hold the references they were given; they are not copies.
         */
        private Handoff(
            XL16UBehaviorCodegenSelectedPrimaryRuntimeHookAttachmentResult selectedPrimaryRuntimeHookAttachmentResult,
            XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyResult generatedMethodBodyResult,
            XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyArtifactResult generatedMethodBodyArtifactResult,
            XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult generatedMethodBodyExecutionResult,
            XL16UBehaviorRuntimeHookBodyIntegrationResult bodyIntegrationResult,
            XL16UAstEmissionRuntimeHookBodyBridgeResult astEmissionBodyBridgeResult,
            XL16UConcreteGeneratedMethodBodyEmitterResult concreteGeneratedMethodBodyEmitterResult,
            XL16UConcreteEmitterCallSiteReplacementResult concreteEmitterCallSiteReplacementResult
        ) {
            this.selectedPrimaryRuntimeHookAttachmentResult = XL16UContracts.requireNotNull(
                selectedPrimaryRuntimeHookAttachmentResult,
                "selectedPrimaryRuntimeHookAttachmentResult"
            );
            this.generatedMethodBodyResult = XL16UContracts.requireNotNull(
                generatedMethodBodyResult,
                "generatedMethodBodyResult"
            );
            this.generatedMethodBodyArtifactResult = XL16UContracts.requireNotNull(
                generatedMethodBodyArtifactResult,
                "generatedMethodBodyArtifactResult"
            );
            this.generatedMethodBodyExecutionResult = XL16UContracts.requireNotNull(
                generatedMethodBodyExecutionResult,
                "generatedMethodBodyExecutionResult"
            );
            this.bodyIntegrationResult = XL16UContracts.requireNotNull(bodyIntegrationResult, "bodyIntegrationResult");
            this.astEmissionBodyBridgeResult = XL16UContracts.requireNotNull(
                astEmissionBodyBridgeResult,
                "astEmissionBodyBridgeResult"
            );
            this.concreteGeneratedMethodBodyEmitterResult = XL16UContracts.requireNotNull(
                concreteGeneratedMethodBodyEmitterResult,
                "concreteGeneratedMethodBodyEmitterResult"
            );
            this.concreteEmitterCallSiteReplacementResult = XL16UContracts.requireNotNull(
                concreteEmitterCallSiteReplacementResult,
                "concreteEmitterCallSiteReplacementResult"
            );
        }

        /**
         * @xl16u.kind hook
         * @xl16u.id runtime-hook-codegen.handoff.selected-primary-runtime-hook-attachment
         * @xl16u.pipeline-locations full-build: selected primary runtime-hook attachment retained from the staged codegen handoff.
         * @xl16u.owned-artifacts none
         * @xl16u.side-effects none
         * @xl16u.determinism deterministic for the same selected attachment evidence
         * @xl16u.provenance inputs: selected call-site, selected primary attachment; outputs: exact linked evidence retained by the handoff
         */
        public XL16UBehaviorCodegenSelectedPrimaryRuntimeHookAttachmentResult getSelectedPrimaryRuntimeHookAttachmentResult() {
            return selectedPrimaryRuntimeHookAttachmentResult;
        }

        /**
         * @xl16u.kind hook
         * @xl16u.id runtime-hook-codegen.handoff.generated-method-body
         * @xl16u.pipeline-locations full-build: generated runtime-hook method-body evidence retained from the staged codegen handoff.
         * @xl16u.owned-artifacts none
         * @xl16u.side-effects none
         * @xl16u.determinism deterministic for the same generated body evidence
         * @xl16u.provenance inputs: selected primary runtime-hook attachment; outputs: generated method-body evidence retained by the handoff
         */
        public XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyResult getGeneratedMethodBodyResult() {
            return generatedMethodBodyResult;
        }

        /**
         * @xl16u.kind hook
         * @xl16u.id runtime-hook-codegen.handoff.generated-method-body-artifact
         * @xl16u.pipeline-locations full-build: generated runtime-hook method-body artifact evidence retained from the staged codegen handoff.
         * @xl16u.owned-artifacts none
         * @xl16u.side-effects none
         * @xl16u.determinism deterministic for the same generated body evidence
         * @xl16u.provenance inputs: generated method-body result; outputs: artifact evidence retained by the handoff
         */
        public XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyArtifactResult getGeneratedMethodBodyArtifactResult() {
            return generatedMethodBodyArtifactResult;
        }

        /**
         * @xl16u.kind hook
         * @xl16u.id runtime-hook-codegen.handoff.generated-method-body-execution
         * @xl16u.pipeline-locations full-build: generated runtime-hook method-body execution evidence retained from the staged codegen handoff.
         * @xl16u.owned-artifacts none
         * @xl16u.side-effects none
         * @xl16u.determinism deterministic for the same generated body evidence
         * @xl16u.provenance inputs: generated method-body artifact result; outputs: execution evidence retained by the handoff
         */
        public XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult getGeneratedMethodBodyExecutionResult() {
            return generatedMethodBodyExecutionResult;
        }

        /**
         * @xl16u.kind hook
         * @xl16u.id runtime-hook-codegen.handoff.body-integration
         * @xl16u.pipeline-locations full-build: generated runtime-hook body integration evidence retained from the staged codegen handoff.
         * @xl16u.owned-artifacts none
         * @xl16u.side-effects none
         * @xl16u.determinism deterministic for the same integration evidence
         * @xl16u.provenance inputs: generated method-body execution evidence; outputs: body-integration evidence retained by the handoff
         */
        public XL16UBehaviorRuntimeHookBodyIntegrationResult getBodyIntegrationResult() {
            return bodyIntegrationResult;
        }

        /**
         * @xl16u.kind hook
         * @xl16u.id runtime-hook-codegen.handoff.ast-emission-body-bridge
         * @xl16u.pipeline-locations full-build: AST-emission runtime-hook body bridge evidence retained from the staged codegen handoff.
         * @xl16u.owned-artifacts none
         * @xl16u.side-effects none
         * @xl16u.determinism deterministic for the same bridge evidence
         * @xl16u.provenance inputs: AST emission execution result and body integration; outputs: bridge evidence retained by the handoff
         */
        public XL16UAstEmissionRuntimeHookBodyBridgeResult getAstEmissionBodyBridgeResult() {
            return astEmissionBodyBridgeResult;
        }

        /**
         * @xl16u.kind hook
         * @xl16u.id runtime-hook-codegen.handoff.concrete-generated-method-body-emitter
         * @xl16u.pipeline-locations full-build: concrete generated runtime-hook method-body emitter evidence retained from the staged codegen handoff.
         * @xl16u.owned-artifacts none
         * @xl16u.side-effects none
         * @xl16u.determinism deterministic for the same emitter evidence
         * @xl16u.provenance inputs: AST-emission body bridge evidence; outputs: concrete emitter evidence retained by the handoff
         */
        public XL16UConcreteGeneratedMethodBodyEmitterResult getConcreteGeneratedMethodBodyEmitterResult() {
            return concreteGeneratedMethodBodyEmitterResult;
        }

        /**
         * @xl16u.kind hook
         * @xl16u.id runtime-hook-codegen.handoff.concrete-emitter-call-site-replacement
         * @xl16u.pipeline-locations full-build: concrete emitter call-site replacement evidence retained from the staged codegen handoff.
         * @xl16u.owned-artifacts none
         * @xl16u.side-effects none
         * @xl16u.determinism deterministic for the same replacement evidence
         * @xl16u.provenance inputs: AST bridge call-site replacement and concrete emitter evidence; outputs: concrete call-site replacement evidence retained by the handoff
         */
        public XL16UConcreteEmitterCallSiteReplacementResult getConcreteEmitterCallSiteReplacementResult() {
            return concreteEmitterCallSiteReplacementResult;
        }
    }
}
