/*
 * Assembles the runtime-hook backend handoff in one static step. It first checks all four inputs,
 * then derives a guarded method-body builder from the guarded mutation runtime target. That
 * builder is integrated with the code-generation output of the AST emission handoff, and the
 * integration is wrapped in a generated-body route. The handoff is then built from the primary
 * construction's concrete and primary pieces, the concrete emitter result and the three guarded
 * pieces; this object only holds it.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Builds the runtime-hook backend handoff from the primary construction,
 * the concrete emitter result and the guarded mutation runtime target.
 */
final class XL16URuntimeHookBackendConstruction {
    private final XL16URuntimeHookBackendHandoff handoff;

    static XL16URuntimeHookBackendConstruction fromPrimaryAndGuardedTarget(
            XL16URuntimeHookPrimaryConstruction primaryConstruction,
            XL16UBackendRuntimeAstEmissionHandoff astEmissionHandoff,
            XL16UConcreteGeneratedMethodBodyEmitterResult
                    concreteEmitterResult,
            XL16UBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTargetResult
                    guardedMutationRuntimeTargetResult) {
        // All four inputs are checked before any derived object is built, so no guarded builder or
        // integration is made from a missing input.
        XL16UContracts.requireNotNull(primaryConstruction,
                "primaryConstruction");
        XL16UContracts.requireNotNull(astEmissionHandoff,
                "astEmissionHandoff");
        XL16UContracts.requireNotNull(concreteEmitterResult,
                "concreteEmitterResult");
        XL16UContracts.requireNotNull(guardedMutationRuntimeTargetResult,
                "guardedMutationRuntimeTargetResult");
        // This guarded builder is the only builder created here. The builders from the primary
        // construction are passed through as they are.
        XL16URuntimeHookGeneratedMethodBodyBuilder guardedBuilder =
                XL16URuntimeHookGeneratedMethodBodyBuilder
                        .fromGuardedBackendTargetResult(
                                guardedMutationRuntimeTargetResult);
        // The AST emission handoff is used only for its code-generation output, which is paired
        // with the guarded builder.
        XL16URuntimeHookGeneratedMethodBodyIntegrationResult guardedIntegrationResult =
                XL16URuntimeHookGeneratedMethodBodyIntegrationResult.of(
                        astEmissionHandoff.getCodeGenerationOutputResult(),
                        guardedBuilder);
        // Built from the guarded integration only, not from the primary construction's routes.
        XL16URuntimeHookGeneratedBodyRoute generatedBodyRoute =
                XL16URuntimeHookGeneratedBodyRoute
                        .of(guardedIntegrationResult);
        // Arguments are positional: the concrete group comes first, then the primary group, then
        // the concrete emitter result, and the three guarded pieces come last in the order they
        // were built. Any reordering must match the factory's parameter list.
        XL16URuntimeHookBackendHandoff handoff =
                XL16URuntimeHookBackendHandoff.of(
                        primaryConstruction.getGeneratedMethodBodyBuilder(),
                        primaryConstruction.getGeneratedMethodBodyIntegrationResult(),
                        primaryConstruction.getConcreteBackendMethodEmissionResult(),
                        primaryConstruction.getConcreteArtifactResult(),
                        primaryConstruction.getConcreteExecutionResult(),
                        primaryConstruction.getConcreteBackendExecutionBinding(),
                        primaryConstruction.getConcreteBackendActionResult(),
                        primaryConstruction.getConcreteMethodBodyPlan(),
                        primaryConstruction.getConcreteMethodBodyPreparedWork(),
                        primaryConstruction.getConcreteGeneratedMethodBodyBuilder(),
                        primaryConstruction.getConcreteGeneratedMethodBodyIntegrationResult(),
                        primaryConstruction.getPrimaryMethodBodyRoute(),
                        primaryConstruction.getPrimaryBackendRoute(),
                        primaryConstruction.getPrimaryBackendSnapshot(),
                        primaryConstruction.getPrimaryBackendMethodEmissionResult(),
                        primaryConstruction.getPrimaryArtifactResult(),
                        primaryConstruction.getPrimaryExecutionResult(),
                        primaryConstruction.getPrimaryBackendExecutionBinding(),
                        primaryConstruction.getPrimaryBackendActionResult(),
                        primaryConstruction.getPrimaryMethodBodyPlan(),
                        primaryConstruction.getPrimaryMethodBodyPreparedWork(),
                        primaryConstruction.getSelectedPrimaryGeneratedMethodBodyBuilder(),
                        primaryConstruction.getSelectedPrimaryGeneratedMethodBodyIntegrationResult(),
                        concreteEmitterResult,
                        guardedBuilder,
                        guardedIntegrationResult,
                        generatedBodyRoute);
        return new XL16URuntimeHookBackendConstruction(handoff);
    }

    /**
     * Private, so a construction exists only through the static factory, after the inputs were
     * checked and the handoff assembled.
     */
    private XL16URuntimeHookBackendConstruction(XL16URuntimeHookBackendHandoff handoff) {
        this.handoff = XL16UContracts.requireNotNull(handoff, "handoff");
    }

    public XL16URuntimeHookBackendHandoff getHandoff() {
        return handoff;
    }
}
