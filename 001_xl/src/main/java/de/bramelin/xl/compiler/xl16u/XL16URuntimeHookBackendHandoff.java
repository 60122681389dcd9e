/*
 * Collects twenty-seven backend stage objects for a runtime hook into one value that can be handed
 * on as a unit. Callers outside the class build it only through the static factory, which forwards
 * every argument in the same position to the private constructor. The constructor passes each
 * argument through XL16UContracts.requireNotNull together with its parameter name and stores the
 * returned value in a final field, so no reference can be reassigned after construction. Several
 * parameters share a type, so the compiler checks only part of the ordering; the rest depends on
 * keeping the factory, the constructor and the field list aligned.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Immutable holder for the runtime-hook backend stages: the generated method bodies, concrete and
 * primary stages taken over from the primary construction, followed by the concrete emitter
 * result and the guarded builder, integration result and generated body route. Every stage must
 * be non-null.
 */
final class XL16URuntimeHookBackendHandoff {

    /**
     * First of a builder and integration result pair; the same two types recur three more times
     * below, at the concrete, selected primary and guarded positions, so these eight fields are
     * told apart only by name and place.
     */
    private final XL16URuntimeHookGeneratedMethodBodyBuilder generatedMethodBodyBuilder;
    private final XL16URuntimeHookGeneratedMethodBodyIntegrationResult generatedMethodBodyIntegrationResult;
    /**
     * From here through the concrete pair the fields keep the order of the factory parameters,
     * which lets a reader check one list against the other line by line.
     */
    private final XL16URuntimeHookConcreteBackendMethodEmissionResult concreteBackendMethodEmissionResult;
    private final XL16URuntimeHookConcreteArtifactResult concreteArtifactResult;
    private final XL16URuntimeHookConcreteExecutionResult concreteExecutionResult;
    private final XL16URuntimeHookConcreteBackendExecutionBinding concreteBackendExecutionBinding;
    private final XL16URuntimeHookConcreteBackendActionResult concreteBackendActionResult;
    private final XL16URuntimeHookConcreteMethodBodyPlan concreteMethodBodyPlan;
    private final XL16URuntimeHookConcreteMethodBodyPreparedWork concreteMethodBodyPreparedWork;
    /**
     * Same type as the builder declared nine lines up; passing that builder here and this one
     * there would still compile and still pass every null check.
     */
    private final XL16URuntimeHookGeneratedMethodBodyBuilder concreteGeneratedMethodBodyBuilder;
    private final XL16URuntimeHookGeneratedMethodBodyIntegrationResult concreteGeneratedMethodBodyIntegrationResult;
    /**
     * The primary stages mirror the concrete ones: emission, artifact, execution, binding, action,
     * plan and prepared work appear in the same order on both sides. The primary side adds a
     * method body route, a backend route and a snapshot in front of them.
     */
    private final XL16URuntimeHookPrimaryMethodBodyRoute primaryMethodBodyRoute;
    private final XL16URuntimeHookPrimaryBackendRoute primaryBackendRoute;
    private final XL16URuntimeHookPrimaryBackendSnapshot primaryBackendSnapshot;
    private final XL16URuntimeHookPrimaryBackendMethodEmissionResult primaryBackendMethodEmissionResult;
    private final XL16URuntimeHookPrimaryArtifactResult primaryArtifactResult;
    private final XL16URuntimeHookPrimaryExecutionResult primaryExecutionResult;
    private final XL16URuntimeHookPrimaryBackendExecutionBinding primaryBackendExecutionBinding;
    private final XL16URuntimeHookPrimaryBackendActionResult primaryBackendActionResult;
    private final XL16URuntimeHookPrimaryMethodBodyPlan primaryMethodBodyPlan;
    private final XL16URuntimeHookPrimaryMethodBodyPreparedWork primaryMethodBodyPreparedWork;
    /**
     * The word selected is what separates this builder from the three others of the same type; the
     * value is stored as received, and this class makes no choice between builders.
     */
    private final XL16URuntimeHookGeneratedMethodBodyBuilder selectedPrimaryGeneratedMethodBodyBuilder;
    private final XL16URuntimeHookGeneratedMethodBodyIntegrationResult selectedPrimaryGeneratedMethodBodyIntegrationResult;
    /**
     * Its type is the only one here without RuntimeHook in its name; it is stored like the others,
     * and no link between it and the earlier stages is checked in this class.
     */
    private final XL16UConcreteGeneratedMethodBodyEmitterResult concreteEmitterResult;
    private final XL16URuntimeHookGeneratedMethodBodyBuilder guardedGeneratedMethodBodyBuilder;
    private final XL16URuntimeHookGeneratedMethodBodyIntegrationResult guardedGeneratedMethodBodyIntegrationResult;
    /**
     * Last field in the list, and the last argument checked in the constructor.
     */
    private final XL16URuntimeHookGeneratedBodyRoute generatedBodyRoute;

    /**
     * Static factory and the only way for outside code to obtain an instance, since the
     * constructor is private. It adds no checks of its own and relies on the constructor for them.
     * A call that leaves out a stage does not compile, because all twenty-seven parameters are
     * required.
     */
    static XL16URuntimeHookBackendHandoff of(
            final XL16URuntimeHookGeneratedMethodBodyBuilder generatedMethodBodyBuilder,
            final XL16URuntimeHookGeneratedMethodBodyIntegrationResult generatedMethodBodyIntegrationResult,
            final XL16URuntimeHookConcreteBackendMethodEmissionResult concreteBackendMethodEmissionResult,
            final XL16URuntimeHookConcreteArtifactResult concreteArtifactResult,
            final XL16URuntimeHookConcreteExecutionResult concreteExecutionResult,
            final XL16URuntimeHookConcreteBackendExecutionBinding concreteBackendExecutionBinding,
            final XL16URuntimeHookConcreteBackendActionResult concreteBackendActionResult,
            final XL16URuntimeHookConcreteMethodBodyPlan concreteMethodBodyPlan,
            final XL16URuntimeHookConcreteMethodBodyPreparedWork concreteMethodBodyPreparedWork,
            final XL16URuntimeHookGeneratedMethodBodyBuilder concreteGeneratedMethodBodyBuilder,
            final XL16URuntimeHookGeneratedMethodBodyIntegrationResult concreteGeneratedMethodBodyIntegrationResult,
            final XL16URuntimeHookPrimaryMethodBodyRoute primaryMethodBodyRoute,
            final XL16URuntimeHookPrimaryBackendRoute primaryBackendRoute,
            final XL16URuntimeHookPrimaryBackendSnapshot primaryBackendSnapshot,
            final XL16URuntimeHookPrimaryBackendMethodEmissionResult primaryBackendMethodEmissionResult,
            final XL16URuntimeHookPrimaryArtifactResult primaryArtifactResult,
            final XL16URuntimeHookPrimaryExecutionResult primaryExecutionResult,
            final XL16URuntimeHookPrimaryBackendExecutionBinding primaryBackendExecutionBinding,
            final XL16URuntimeHookPrimaryBackendActionResult primaryBackendActionResult,
            final XL16URuntimeHookPrimaryMethodBodyPlan primaryMethodBodyPlan,
            final XL16URuntimeHookPrimaryMethodBodyPreparedWork primaryMethodBodyPreparedWork,
            final XL16URuntimeHookGeneratedMethodBodyBuilder selectedPrimaryGeneratedMethodBodyBuilder,
            final XL16URuntimeHookGeneratedMethodBodyIntegrationResult selectedPrimaryGeneratedMethodBodyIntegrationResult,
            final XL16UConcreteGeneratedMethodBodyEmitterResult concreteEmitterResult,
            final XL16URuntimeHookGeneratedMethodBodyBuilder guardedGeneratedMethodBodyBuilder,
            final XL16URuntimeHookGeneratedMethodBodyIntegrationResult guardedGeneratedMethodBodyIntegrationResult,
            final XL16URuntimeHookGeneratedBodyRoute generatedBodyRoute) {
        // Arguments are forwarded by position, not by name, so this list must keep the
        // constructor's parameter order; for the four builder and four integration result
        // arguments, a swap is not caught by the compiler.
        return new XL16URuntimeHookBackendHandoff(
                generatedMethodBodyBuilder,
                generatedMethodBodyIntegrationResult,
                concreteBackendMethodEmissionResult,
                concreteArtifactResult,
                concreteExecutionResult,
                concreteBackendExecutionBinding,
                concreteBackendActionResult,
                concreteMethodBodyPlan,
                concreteMethodBodyPreparedWork,
                concreteGeneratedMethodBodyBuilder,
                concreteGeneratedMethodBodyIntegrationResult,
                primaryMethodBodyRoute,
                primaryBackendRoute,
                primaryBackendSnapshot,
                primaryBackendMethodEmissionResult,
                primaryArtifactResult,
                primaryExecutionResult,
                primaryBackendExecutionBinding,
                primaryBackendActionResult,
                primaryMethodBodyPlan,
                primaryMethodBodyPreparedWork,
                selectedPrimaryGeneratedMethodBodyBuilder,
                selectedPrimaryGeneratedMethodBodyIntegrationResult,
                concreteEmitterResult,
                guardedGeneratedMethodBodyBuilder,
                guardedGeneratedMethodBodyIntegrationResult,
                generatedBodyRoute);
    }

    /**
     * Private, so every instance passes through the factory; its parameter list repeats the
     * factory's list one for one.
     */
    private XL16URuntimeHookBackendHandoff(
            final XL16URuntimeHookGeneratedMethodBodyBuilder generatedMethodBodyBuilder,
            final XL16URuntimeHookGeneratedMethodBodyIntegrationResult generatedMethodBodyIntegrationResult,
            final XL16URuntimeHookConcreteBackendMethodEmissionResult concreteBackendMethodEmissionResult,
            final XL16URuntimeHookConcreteArtifactResult concreteArtifactResult,
            final XL16URuntimeHookConcreteExecutionResult concreteExecutionResult,
            final XL16URuntimeHookConcreteBackendExecutionBinding concreteBackendExecutionBinding,
            final XL16URuntimeHookConcreteBackendActionResult concreteBackendActionResult,
            final XL16URuntimeHookConcreteMethodBodyPlan concreteMethodBodyPlan,
            final XL16URuntimeHookConcreteMethodBodyPreparedWork concreteMethodBodyPreparedWork,
            final XL16URuntimeHookGeneratedMethodBodyBuilder concreteGeneratedMethodBodyBuilder,
            final XL16URuntimeHookGeneratedMethodBodyIntegrationResult concreteGeneratedMethodBodyIntegrationResult,
            final XL16URuntimeHookPrimaryMethodBodyRoute primaryMethodBodyRoute,
            final XL16URuntimeHookPrimaryBackendRoute primaryBackendRoute,
            final XL16URuntimeHookPrimaryBackendSnapshot primaryBackendSnapshot,
            final XL16URuntimeHookPrimaryBackendMethodEmissionResult primaryBackendMethodEmissionResult,
            final XL16URuntimeHookPrimaryArtifactResult primaryArtifactResult,
            final XL16URuntimeHookPrimaryExecutionResult primaryExecutionResult,
            final XL16URuntimeHookPrimaryBackendExecutionBinding primaryBackendExecutionBinding,
            final XL16URuntimeHookPrimaryBackendActionResult primaryBackendActionResult,
            final XL16URuntimeHookPrimaryMethodBodyPlan primaryMethodBodyPlan,
            final XL16URuntimeHookPrimaryMethodBodyPreparedWork primaryMethodBodyPreparedWork,
            final XL16URuntimeHookGeneratedMethodBodyBuilder selectedPrimaryGeneratedMethodBodyBuilder,
            final XL16URuntimeHookGeneratedMethodBodyIntegrationResult selectedPrimaryGeneratedMethodBodyIntegrationResult,
            final XL16UConcreteGeneratedMethodBodyEmitterResult concreteEmitterResult,
            final XL16URuntimeHookGeneratedMethodBodyBuilder guardedGeneratedMethodBodyBuilder,
            final XL16URuntimeHookGeneratedMethodBodyIntegrationResult guardedGeneratedMethodBodyIntegrationResult,
            final XL16URuntimeHookGeneratedBodyRoute generatedBodyRoute) {
        // Each stage is checked and stored in one statement, in field order. If requireNotNull
        // throws, the constructor ends there, later arguments are never reached and no instance
        // reaches the caller.
        this.generatedMethodBodyBuilder = XL16UContracts.requireNotNull(generatedMethodBodyBuilder, "generatedMethodBodyBuilder");
        // The string in each call is the parameter's own name, spelled as in the list above;
        // renaming a parameter needs the same change in its string.
        this.generatedMethodBodyIntegrationResult = XL16UContracts.requireNotNull(generatedMethodBodyIntegrationResult, "generatedMethodBodyIntegrationResult");
        this.concreteBackendMethodEmissionResult = XL16UContracts.requireNotNull(concreteBackendMethodEmissionResult, "concreteBackendMethodEmissionResult");
        this.concreteArtifactResult = XL16UContracts.requireNotNull(concreteArtifactResult, "concreteArtifactResult");
        this.concreteExecutionResult = XL16UContracts.requireNotNull(concreteExecutionResult, "concreteExecutionResult");
        this.concreteBackendExecutionBinding = XL16UContracts.requireNotNull(concreteBackendExecutionBinding, "concreteBackendExecutionBinding");
        this.concreteBackendActionResult = XL16UContracts.requireNotNull(concreteBackendActionResult, "concreteBackendActionResult");
        this.concreteMethodBodyPlan = XL16UContracts.requireNotNull(concreteMethodBodyPlan, "concreteMethodBodyPlan");
        this.concreteMethodBodyPreparedWork = XL16UContracts.requireNotNull(concreteMethodBodyPreparedWork, "concreteMethodBodyPreparedWork");
        // The concrete builder and integration result are checked on their own, apart from the
        // generated pair at the top, even though they share its types; both pairs must be non-null
        // even when they refer to the same objects.
        this.concreteGeneratedMethodBodyBuilder = XL16UContracts.requireNotNull(concreteGeneratedMethodBodyBuilder, "concreteGeneratedMethodBodyBuilder");
        this.concreteGeneratedMethodBodyIntegrationResult = XL16UContracts.requireNotNull(concreteGeneratedMethodBodyIntegrationResult, "concreteGeneratedMethodBodyIntegrationResult");
        // The primary group starts here and runs to the selected primary integration result, in
        // the same order as the fields.
        this.primaryMethodBodyRoute = XL16UContracts.requireNotNull(primaryMethodBodyRoute, "primaryMethodBodyRoute");
        this.primaryBackendRoute = XL16UContracts.requireNotNull(primaryBackendRoute, "primaryBackendRoute");
        this.primaryBackendSnapshot = XL16UContracts.requireNotNull(primaryBackendSnapshot, "primaryBackendSnapshot");
        this.primaryBackendMethodEmissionResult = XL16UContracts.requireNotNull(primaryBackendMethodEmissionResult, "primaryBackendMethodEmissionResult");
        this.primaryArtifactResult = XL16UContracts.requireNotNull(primaryArtifactResult, "primaryArtifactResult");
        this.primaryExecutionResult = XL16UContracts.requireNotNull(primaryExecutionResult, "primaryExecutionResult");
        this.primaryBackendExecutionBinding = XL16UContracts.requireNotNull(primaryBackendExecutionBinding, "primaryBackendExecutionBinding");
        this.primaryBackendActionResult = XL16UContracts.requireNotNull(primaryBackendActionResult, "primaryBackendActionResult");
        this.primaryMethodBodyPlan = XL16UContracts.requireNotNull(primaryMethodBodyPlan, "primaryMethodBodyPlan");
        this.primaryMethodBodyPreparedWork = XL16UContracts.requireNotNull(primaryMethodBodyPreparedWork, "primaryMethodBodyPreparedWork");
        this.selectedPrimaryGeneratedMethodBodyBuilder = XL16UContracts.requireNotNull(selectedPrimaryGeneratedMethodBodyBuilder, "selectedPrimaryGeneratedMethodBodyBuilder");
        this.selectedPrimaryGeneratedMethodBodyIntegrationResult = XL16UContracts.requireNotNull(selectedPrimaryGeneratedMethodBodyIntegrationResult, "selectedPrimaryGeneratedMethodBodyIntegrationResult");
        // Checked between the primary and guarded groups, so a missing emitter result stops
        // construction before the guarded builder is reached.
        this.concreteEmitterResult = XL16UContracts.requireNotNull(concreteEmitterResult, "concreteEmitterResult");
        this.guardedGeneratedMethodBodyBuilder = XL16UContracts.requireNotNull(guardedGeneratedMethodBodyBuilder, "guardedGeneratedMethodBodyBuilder");
        this.guardedGeneratedMethodBodyIntegrationResult = XL16UContracts.requireNotNull(guardedGeneratedMethodBodyIntegrationResult, "guardedGeneratedMethodBodyIntegrationResult");
        // Final check; once it returns, all twenty-seven fields hold the values that
        // requireNotNull returned, not the raw parameters.
        this.generatedBodyRoute = XL16UContracts.requireNotNull(generatedBodyRoute, "generatedBodyRoute");
    }
}
