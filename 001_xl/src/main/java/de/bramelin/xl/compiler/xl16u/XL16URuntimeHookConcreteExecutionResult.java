/*
 * Turns each concrete runtime-hook artifact into an execution that holds a loaded artifact and an
 * invocation dispatcher, then offers argument checks and invocation through the first execution.
 * The constructor requires a non-null artifact result and builds one execution per artifact, in
 * artifact order. Each execution calls createRuntimeHookLoadedArtifact and the dispatcher factory
 * during that construction, not on first use. The blocked flag combines the artifact result's own
 * verdict with the readiness of every execution. Execution state, blockers and scheduling queries
 * delegate to the artifact result.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16URuntimeHookConcreteExecutionResult {
    private final XL16URuntimeHookConcreteArtifactResult artifactResult;
    private final List<ConcreteRuntimeHookExecution> executions;
    /**
     * True when the artifact result blocks or any execution is not ready. With no artifacts, only
     * the artifact result decides.
     */
    private final boolean concreteExecutionBlocked;

    private XL16URuntimeHookConcreteExecutionResult(XL16URuntimeHookConcreteArtifactResult artifactResult) {
        this.artifactResult = XL16UContracts.requireNotNull(artifactResult, "artifactResult");
        // The executions field must be set before the flag, because readyForExecutions reads that
        // field.
        this.executions = Collections.unmodifiableList(createExecutions(artifactResult));
        this.concreteExecutionBlocked = artifactResult.blocksConcreteRuntimeHookArtifactResult()
                || !readyForExecutions(executions);
    }

    static XL16URuntimeHookConcreteExecutionResult of(XL16URuntimeHookConcreteArtifactResult artifactResult) {
        return new XL16URuntimeHookConcreteExecutionResult(artifactResult);
    }

    /**
     * Maps artifacts one-to-one with no filtering, so the execution count always equals the
     * artifact count, including artifacts that are not ready.
     */
    private static List<ConcreteRuntimeHookExecution> createExecutions(
            XL16URuntimeHookConcreteArtifactResult artifactResult) {
        ArrayList<ConcreteRuntimeHookExecution> executions = new ArrayList<ConcreteRuntimeHookExecution>();
        for (XL16URuntimeHookConcreteArtifactResult.ConcreteRuntimeHookArtifact artifact
                : artifactResult.getArtifacts()) {
            executions.add(ConcreteRuntimeHookExecution.of(artifact));
        }
        return executions;
    }

    /**
     * Returns false at the first execution that is not ready, and true for an empty list.
     */
    private static boolean readyForExecutions(List<ConcreteRuntimeHookExecution> executions) {
        for (ConcreteRuntimeHookExecution execution : executions) {
            if (!execution.readyForConcreteRuntimeHookExecution()) {
                return false;
            }
        }
        return true;
    }

    public XL16URuntimeHookConcreteArtifactResult getArtifactResult() {
        return artifactResult;
    }

    public List<ConcreteRuntimeHookExecution> getExecutions() {
        return executions;
    }

    public int getExecutionCount() {
        return executions.size();
    }

    public boolean hasExecutions() {
        return !executions.isEmpty();
    }

    public ConcreteRuntimeHookExecution getFirstExecution() {
        return executions.isEmpty() ? null : executions.get(0);
    }

    /**
     * Answers false, rather than throwing, when there is no execution or that execution has no
     * dispatcher.
     */
    public boolean acceptsFirstRuntimeHookArguments(Object... arguments) {
        ConcreteRuntimeHookExecution execution = getFirstExecution();
        return execution != null && execution.acceptsRuntimeHookArguments(arguments);
    }

    /**
     * Unlike the argument check, invocation fails loudly when there is no execution. Anything the
     * dispatcher throws propagates unchanged.
     */
    public Object invokeFirstRuntimeHook(Object... arguments) throws Throwable {
        ConcreteRuntimeHookExecution execution = getFirstExecution();
        if (execution == null) {
            throw new IllegalStateException("No concrete runtime-hook execution is available");
        }
        return execution.invokeRuntimeHook(arguments);
    }

    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return artifactResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return artifactResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return artifactResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return artifactResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return artifactResult.waitingForBackendExecutionReadiness();
    }

    public boolean readyForConcreteRuntimeHookExecutionResult() {
        return !concreteExecutionBlocked;
    }

    public boolean blocksConcreteRuntimeHookExecutionResult() {
        return concreteExecutionBlocked;
    }

    /**
     * One artifact with its loaded artifact and dispatcher. The loaded artifact and dispatcher may
     * each be null, and readiness is fixed at construction.
     */
    public static final class ConcreteRuntimeHookExecution {
        private final XL16URuntimeHookConcreteArtifactResult.ConcreteRuntimeHookArtifact artifact;
        private final XL16URuntimeHookLoadedArtifact loadedArtifact;
        private final XL16URuntimeHookInvocationDispatcher dispatcher;
        private final String executionId;
        private final boolean ready;

        private ConcreteRuntimeHookExecution(XL16URuntimeHookConcreteArtifactResult.ConcreteRuntimeHookArtifact artifact) {
            this.artifact = XL16UContracts.requireNotNull(artifact, "artifact");
            this.loadedArtifact = artifact.createRuntimeHookLoadedArtifact();
            // The dispatcher is created only from a loaded artifact. A null loaded artifact
            // therefore leaves the dispatcher null as well.
            this.dispatcher = loadedArtifact == null ? null : loadedArtifact.createRuntimeHookInvocationDispatcher();
            // The id is the artifact id with a fixed suffix. For example, "a1" becomes
            // "a1#concrete-runtime-hook-execution".
            this.executionId = artifact.getArtifactId() + "#concrete-runtime-hook-execution";
            // The null checks come before the readiness calls, so short-circuiting avoids a
            // NullPointerException. For example, a null loaded artifact yields false without
            // calling readyForRuntimeHookLoadedArtifact or touching the dispatcher.
            this.ready = artifact.readyForConcreteRuntimeHookArtifact()
                    && loadedArtifact != null
                    && loadedArtifact.readyForRuntimeHookLoadedArtifact()
                    && dispatcher != null
                    && dispatcher.readyForRuntimeHookInvocationDispatcher();
        }

        static ConcreteRuntimeHookExecution of(XL16URuntimeHookConcreteArtifactResult.ConcreteRuntimeHookArtifact artifact) {
            return new ConcreteRuntimeHookExecution(artifact);
        }

        public XL16URuntimeHookConcreteArtifactResult.ConcreteRuntimeHookArtifact getArtifact() {
            return artifact;
        }

        public XL16URuntimeHookLoadedArtifact getLoadedArtifact() {
            return loadedArtifact;
        }

        public XL16URuntimeHookInvocationDispatcher getDispatcher() {
            return dispatcher;
        }

        public String getExecutionId() {
            return executionId;
        }

        public boolean acceptsRuntimeHookArguments(Object... arguments) {
            // Returns false when there is no dispatcher, so callers can test arguments without
            // first checking readiness.
            return dispatcher != null && dispatcher.acceptsRuntimeHookArguments(arguments);
        }

        public Object invokeRuntimeHook(Object... arguments) throws Throwable {
            // Throws IllegalStateException instead of returning a value when loading produced no
            // dispatcher.
            if (dispatcher == null) {
                throw new IllegalStateException("Concrete runtime-hook dispatcher is not available");
            }
            return dispatcher.invokeRuntimeHook(arguments);
        }

        public boolean readyForConcreteRuntimeHookExecution() {
            return ready;
        }
    }
}
