/*
 * Wraps each runtime-hook generated-method-body execution in an integration record tied to the
 * behavior artifact it came from. It then decides once, at construction, whether integration is
 * blocked. The behavior code-generation result is reached through the execution result's artifact
 * result and that result's generated-method-body result. Integration is blocked when the execution
 * result blocks, when any integration is not ready, or when the integration count differs from the
 * behavior artifact count. The first integration is the entry point for argument checks and hook
 * invocation. The nested class wraps one execution, forwards to it, and keeps its readiness from
 * construction time.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UBehaviorRuntimeHookBodyIntegrationResult {

    private final XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult executionResult;
    private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult behaviorCodeGenerationResult;
    private final List<BehaviorRuntimeHookBodyIntegration> integrations;
    private final boolean integrationBlocked;

    static XL16UBehaviorRuntimeHookBodyIntegrationResult of(
            final XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult executionResult) {
        return new XL16UBehaviorRuntimeHookBodyIntegrationResult(executionResult);
    }

    private XL16UBehaviorRuntimeHookBodyIntegrationResult(
            final XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult executionResult) {
        this.executionResult = XL16UContracts.requireNotNull(executionResult, "executionResult");
        this.behaviorCodeGenerationResult = executionResult.getArtifactResult()
                .getGeneratedMethodBodyResult().getBehaviorCodeGenerationResult();
        // The list is wrapped as unmodifiable, so callers of getIntegrations cannot add or remove
        // entries.
        this.integrations = Collections.unmodifiableList(createIntegrations(executionResult));
        // behaviorCodeGenerationResult and integrations must already be assigned here, because
        // integratedEveryBehaviorArtifact reads both. Moving this assignment above them would make
        // that call read null fields.
        this.integrationBlocked = executionResult.blocksBehaviorRuntimeHookGeneratedMethodBodyExecution()
                || !readyForIntegrations(integrations)
                || !integratedEveryBehaviorArtifact();
    }

    private static List<BehaviorRuntimeHookBodyIntegration> createIntegrations(
            final XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult executionResult) {
        // The execution count only sizes the list's initial capacity. The list gets one entry per
        // element of getExecutions, in that order.
        ArrayList<BehaviorRuntimeHookBodyIntegration> values = new ArrayList<>(executionResult.getExecutionCount());
        for (XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult.BehaviorRuntimeHookGeneratedMethodBodyExecution item
                : executionResult.getExecutions()) {
            values.add(BehaviorRuntimeHookBodyIntegration.fromExecution(item));
        }
        return values;
    }

    /**
     * An empty list returns true, so with no executions this check never blocks. The
     * artifact-count comparison then decides: zero integrations pass only when the artifact count
     * is also zero.
     */
    private static boolean readyForIntegrations(
            final List<BehaviorRuntimeHookBodyIntegration> integrations) {
        for (BehaviorRuntimeHookBodyIntegration integration : integrations) {
            if (!integration.readyForBehaviorRuntimeHookBodyIntegration()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult getExecutionResult() {
        return executionResult;
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult getBehaviorCodeGenerationResult() {
        return behaviorCodeGenerationResult;
    }

    public List<BehaviorRuntimeHookBodyIntegration> getIntegrations() {
        return integrations;
    }

    public int getIntegrationCount() {
        return integrations.size();
    }

    public boolean hasIntegrations() {
        return !integrations.isEmpty();
    }

    public BehaviorRuntimeHookBodyIntegration getFirstIntegration() {
        // Returns null rather than throwing on an empty list. The two first-hook methods below
        // rely on this null.
        return integrations.isEmpty() ? null : integrations.get(0);
    }

    /**
     * Compares counts only, not identities. Example: three behavior artifacts and two executions
     * give 2 != 3, so integration is blocked.
     */
    public boolean integratedEveryBehaviorArtifact() {
        return getIntegrationCount() == behaviorCodeGenerationResult.getArtifactCount();
    }

    /**
     * Gives false when there is no integration, instead of failing.
     */
    public boolean acceptsFirstRuntimeHookArguments(final Object... arguments) {
        BehaviorRuntimeHookBodyIntegration integration = getFirstIntegration();
        return integration != null && integration.acceptsRuntimeHookArguments(arguments);
    }

    /**
     * Throws IllegalStateException when no integration exists. Otherwise it delegates to the first
     * integration, and anything the hook throws propagates as Throwable.
     */
    public Object invokeFirstRuntimeHook(final Object... arguments) throws Throwable {
        BehaviorRuntimeHookBodyIntegration integration = getFirstIntegration();
        if (integration == null) {
            throw new IllegalStateException("No behavior runtime-hook body integration is available");
        }
        return integration.invokeRuntimeHook(arguments);
    }

    public boolean readyForBehaviorRuntimeHookBodyIntegration() {
        return !integrationBlocked;
    }

    public boolean blocksBehaviorRuntimeHookBodyIntegration() {
        return integrationBlocked;
    }

    /**
     * Holds one execution together with the behavior artifact reached through the execution's
     * artifact and generated method body.
     */
    public static final class BehaviorRuntimeHookBodyIntegration {

        private final XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult.BehaviorRuntimeHookGeneratedMethodBodyExecution execution;
        private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.Artifact behaviorArtifact;
        private final String integrationId;
        private final boolean ready;

        static BehaviorRuntimeHookBodyIntegration fromExecution(
                final XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult.BehaviorRuntimeHookGeneratedMethodBodyExecution execution) {
            return new BehaviorRuntimeHookBodyIntegration(execution);
        }

        private BehaviorRuntimeHookBodyIntegration(
                final XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult.BehaviorRuntimeHookGeneratedMethodBodyExecution execution) {
            this.execution = XL16UContracts.requireNotNull(execution, "execution");
            this.behaviorArtifact = execution.getArtifact().getGeneratedMethodBody().getBehaviorArtifact();
            // Derived from the behavior artifact id plus a fixed suffix. Example: an artifact id
            // "a" gives "a#runtime-hook-body-integrated".
            this.integrationId = behaviorArtifact.getArtifactId() + "#runtime-hook-body-integrated";
            // Captured once here, and readyForBehaviorRuntimeHookBodyIntegration returns this
            // stored value instead of asking the execution again.
            this.ready = execution.readyForBehaviorRuntimeHookGeneratedMethodBodyExecution();
        }

        public XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyExecutionResult.BehaviorRuntimeHookGeneratedMethodBodyExecution getExecution() {
            return execution;
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.Artifact getBehaviorArtifact() {
            return behaviorArtifact;
        }

        public String getIntegrationId() {
            return integrationId;
        }

        /**
         * Returns the execution's artifact, the same object from which behaviorArtifact was
         * derived in the constructor.
         */
        public XL16UBehaviorCodegenRuntimeHookGeneratedMethodBodyArtifactResult.
                BehaviorRuntimeHookGeneratedMethodBodyArtifact getRuntimeHookArtifact() {
            return execution.getArtifact();
        }

        public XL16URuntimeHookLoadedArtifact getRuntimeHookLoadedArtifact() {
            return execution.getLoadedArtifact();
        }

        public XL16URuntimeHookInvocationDispatcher getRuntimeHookDispatcher() {
            return execution.getDispatcher();
        }

        /**
         * Forwards the argument check to the wrapped execution. The loaded artifact and dispatcher
         * above are likewise taken straight from it.
         */
        public boolean acceptsRuntimeHookArguments(final Object... arguments) {
            return execution.acceptsRuntimeHookArguments(arguments);
        }

        public Object invokeRuntimeHook(final Object... arguments) throws Throwable {
            return execution.invokeRuntimeHook(arguments);
        }

        public boolean readyForBehaviorRuntimeHookBodyIntegration() {
            return ready;
        }
    }
}
