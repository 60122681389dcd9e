/*
 * Wraps each primary runtime-hook artifact in an execution that loads the artifact, builds an
 * invocation dispatcher from the loaded form, and records whether every step in that chain
 * reported ready. The outer result builds one execution per artifact, in the artifact result's
 * order. It is blocked when the artifact result itself blocks or when any execution is not ready.
 * Argument checks and invocation go through each execution's dispatcher, and the convenience
 * methods act only on the first execution. Execution state, blockers and scheduling flags are
 * passed through unchanged from the artifact result.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16URuntimeHookPrimaryExecutionResult {

	/**
	 * Creates the loaded artifact and its dispatcher once, in the constructor; if either comes
	 * back null it is kept as null rather than raising an error, and the execution is then not
	 * ready.
	 */
	public static final class PrimaryRuntimeHookExecution {

		private final XL16URuntimeHookPrimaryArtifactResult.PrimaryRuntimeHookArtifact artifact;
		private final XL16URuntimeHookLoadedArtifact loadedArtifact;
		private final XL16URuntimeHookInvocationDispatcher dispatcher;
		private final String executionId;
		private final boolean ready;

		static PrimaryRuntimeHookExecution of(XL16URuntimeHookPrimaryArtifactResult.PrimaryRuntimeHookArtifact artifact) {
			return new PrimaryRuntimeHookExecution(artifact);
		}

		/**
		 * The loaded artifact must exist before a dispatcher can be made from it. The readiness
		 * chain short-circuits, so a ready check is only called on objects that are non-null; a
		 * null loaded artifact leaves the dispatcher null and ready false.
		 */
		private PrimaryRuntimeHookExecution(XL16URuntimeHookPrimaryArtifactResult.PrimaryRuntimeHookArtifact artifact) {
			this.artifact = XL16UContracts.requireNotNull(artifact, "artifact");
			this.loadedArtifact = artifact.createRuntimeHookLoadedArtifact();
			this.dispatcher = loadedArtifact == null ? null : loadedArtifact.createRuntimeHookInvocationDispatcher();
			// Appends a fixed suffix to the artifact id, so an artifact id "a" gives
			// "a#primary-runtime-hook-execution".
			this.executionId = artifact.getArtifactId() + "#primary-runtime-hook-execution";
			this.ready = artifact.readyForPrimaryRuntimeHookArtifact()
					&& loadedArtifact != null
					&& loadedArtifact.readyForRuntimeHookLoadedArtifact()
					&& dispatcher != null
					&& dispatcher.readyForRuntimeHookInvocationDispatcher();
		}

		public XL16URuntimeHookPrimaryArtifactResult.PrimaryRuntimeHookArtifact getArtifact() {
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

		/**
		 * Returns false instead of throwing when no dispatcher was created; otherwise the
		 * dispatcher decides.
		 */
		public boolean acceptsRuntimeHookArguments(Object... arguments) {
			return dispatcher != null && dispatcher.acceptsRuntimeHookArguments(arguments);
		}

		/**
		 * Unlike the argument check, this throws IllegalStateException when the dispatcher is
		 * missing; the ready flag is not consulted, so a dispatcher that is not ready is still
		 * called.
		 */
		public Object invokeRuntimeHook(Object... arguments) throws Throwable {
			if (dispatcher == null) {
				throw new IllegalStateException("Primary runtime-hook dispatcher is not available");
			}
			return dispatcher.invokeRuntimeHook(arguments);
		}

		public boolean readyForPrimaryRuntimeHookExecution() {
			return ready;
		}
	}

	private final XL16URuntimeHookPrimaryArtifactResult artifactResult;
	private final List<PrimaryRuntimeHookExecution> executions;
	private final boolean primaryExecutionBlocked;

	static XL16URuntimeHookPrimaryExecutionResult of(
			XL16URuntimeHookPrimaryArtifactResult artifactResult) {
		return new XL16URuntimeHookPrimaryExecutionResult(artifactResult);
	}

	private XL16URuntimeHookPrimaryExecutionResult(
			XL16URuntimeHookPrimaryArtifactResult artifactResult) {
		this.artifactResult = XL16UContracts.requireNotNull(artifactResult, "artifactResult");
		// Builds the list before the blocked flag, because readiness is read from it; the
		// unmodifiable view keeps callers from changing the set of executions that the flag was
		// computed over.
		this.executions = Collections.unmodifiableList(createExecutions(artifactResult));
		// An empty artifact list counts as ready, so in that case the result is blocked only if
		// the artifact result blocks.
		this.primaryExecutionBlocked = artifactResult.blocksPrimaryRuntimeHookArtifactResult()
				|| !readyForExecutions(executions);
	}

	private static List<PrimaryRuntimeHookExecution> createExecutions(
			XL16URuntimeHookPrimaryArtifactResult artifactResult) {
		ArrayList<PrimaryRuntimeHookExecution> executions = new ArrayList<PrimaryRuntimeHookExecution>();
		for (XL16URuntimeHookPrimaryArtifactResult.PrimaryRuntimeHookArtifact artifact : artifactResult.getArtifacts()) {
			executions.add(PrimaryRuntimeHookExecution.of(artifact));
		}
		return executions;
	}

	/**
	 * Returns true for an empty list and stops at the first execution that is not ready.
	 */
	private static boolean readyForExecutions(List<PrimaryRuntimeHookExecution> executions) {
		for (PrimaryRuntimeHookExecution execution : executions) {
			if (!execution.readyForPrimaryRuntimeHookExecution()) {
				return false;
			}
		}
		return true;
	}

	public XL16URuntimeHookPrimaryArtifactResult getArtifactResult() {
		return artifactResult;
	}

	public List<PrimaryRuntimeHookExecution> getExecutions() {
		return executions;
	}

	public int getExecutionCount() {
		return executions.size();
	}

	public boolean hasExecutions() {
		return !executions.isEmpty();
	}

	/**
	 * Returns null when there are no executions; the two helpers below turn that into false or an
	 * exception.
	 */
	public PrimaryRuntimeHookExecution getFirstExecution() {
		return executions.isEmpty() ? null : executions.get(0);
	}

	public boolean acceptsFirstRuntimeHookArguments(Object... arguments) {
		PrimaryRuntimeHookExecution execution = getFirstExecution();
		return execution != null && execution.acceptsRuntimeHookArguments(arguments);
	}

	/**
	 * Throws here only when there is no execution at all; a first execution without a dispatcher
	 * throws from invokeRuntimeHook instead.
	 */
	public Object invokeFirstRuntimeHook(Object... arguments) throws Throwable {
		PrimaryRuntimeHookExecution execution = getFirstExecution();
		if (execution == null) {
			throw new IllegalStateException("No primary runtime-hook execution is available");
		}
		return execution.invokeRuntimeHook(arguments);
	}

	/**
	 * These accessors forward to the artifact result and do not reflect primaryExecutionBlocked,
	 * which also folds in per-execution readiness.
	 */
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

	public boolean readyForPrimaryRuntimeHookExecutionResult() {
		return !primaryExecutionBlocked;
	}

	public boolean blocksPrimaryRuntimeHookExecutionResult() {
		return primaryExecutionBlocked;
	}
}
