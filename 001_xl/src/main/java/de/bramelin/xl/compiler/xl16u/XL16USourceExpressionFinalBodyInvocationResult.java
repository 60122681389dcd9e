/*
 * Wraps each loaded final-body artifact in an invocation handle and reports whether the set can be
 * called. Invocations are built once, in the loaded-artifact order, and each takes its readiness,
 * fallback answers and invoke behaviour from its loaded artifact. The aggregate state is
 * recomputed per call. It checks the loaded-artifact set first, then that there is one invocation
 * per loaded artifact, then each invocation. Callers can invoke by index, and each invocation
 * refuses to run unless it is ready.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16USourceExpressionFinalBodyInvocationResult
{
	/**
	 * INVOCATION_NOT_READY covers two cases: the loaded set is not ready without needing a
	 * fallback, or all checks pass except that some invocation is not ready.
	 */
	enum InvocationState
	{
		READY,
		COMPATIBILITY_FALLBACK_REQUIRED,
		LOADED_ARTIFACT_GAP,
		INVOCATION_NOT_READY
	}

	/**
	 * Thin per-artifact handle whose only state of its own is the invocation id; every other
	 * answer is delegated to the loaded artifact.
	 */
	public static final class FinalBodyInvocation
	{
		private final XL16USourceExpressionFinalBodyLoadedArtifacts.LoadedFinalBodyArtifact loadedArtifact;
		private final String invocationId;

		private FinalBodyInvocation (XL16USourceExpressionFinalBodyLoadedArtifacts.LoadedFinalBodyArtifact loadedArtifact,
									 int index)
		{
			this.loadedArtifact = XL16UContracts.requireNotNull (loadedArtifact, "loadedArtifact");
			// Example: execution id "x" at position 1 gives "x#final-body-invocation#1"; the
			// position is the list index, not the artifact index.
			this.invocationId = loadedArtifact.getBytecodeArtifact ().getExecutionId ()
					+ "#final-body-invocation#" + index;
		}

		public XL16USourceExpressionFinalBodyLoadedArtifacts.LoadedFinalBodyArtifact getLoadedArtifact ()
		{
			return loadedArtifact;
		}

		public XL16USourceExpressionFinalBodyArtifacts.FinalBodyArtifact getBytecodeArtifact ()
		{
			return loadedArtifact.getBytecodeArtifact ();
		}

		public String getInvocationId ()
		{
			return invocationId;
		}

		public String getExecutionId ()
		{
			return getBytecodeArtifact ().getExecutionId ();
		}

		public XL16UAstOwnedSourceExpressionEmission.Kind getKind ()
		{
			return getBytecodeArtifact ().getKind ();
		}

		public String getSourceExpressionText ()
		{
			return getBytecodeArtifact ().getSourceExpressionText ();
		}

		public String getMethodDescriptor ()
		{
			return getBytecodeArtifact ().getMethodDescriptor ();
		}

		/**
		 * Delegates entirely to the loaded artifact, so readiness can change only as that
		 * artifact's answer changes.
		 */
		public boolean readyForSourceExpressionFinalBodyInvocation ()
		{
			return loadedArtifact.readyForSourceExpressionFinalBodyLoadedArtifact ();
		}

		public boolean requiresCompatibilitySourceFallback ()
		{
			return loadedArtifact.requiresCompatibilitySourceFallback ();
		}

		public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackRouteKind ()
		{
			return loadedArtifact.getFirstCompatibilityFallbackRouteKind ();
		}

		public String getFirstCompatibilityFallbackRouteReason ()
		{
			return loadedArtifact.getFirstCompatibilityFallbackRouteReason ();
		}

		/**
		 * Both invoke paths check readiness first and throw IllegalStateException with the
		 * invocation id when it fails; they delegate to the loaded artifact's invoke and
		 * invokeHandle and differ in the checked exceptions they declare.
		 */
		public Object invoke (Object... arguments) throws ReflectiveOperationException
		{
			requireReady ();
			return loadedArtifact.invoke (arguments);
		}

		public Object invokeHandle (Object... arguments) throws Throwable
		{
			requireReady ();
			return loadedArtifact.invokeHandle (arguments);
		}

		private void requireReady ()
		{
			if (!readyForSourceExpressionFinalBodyInvocation ())
			{
				throw new IllegalStateException (
						"XL 1.6U source-expression final-body invocation is not ready: "
								+ invocationId);
			}
		}
	}

	static XL16USourceExpressionFinalBodyInvocationResult fromLoadedArtifacts (XL16USourceExpressionFinalBodyLoadedArtifacts loadedArtifacts)
	{
		return new XL16USourceExpressionFinalBodyInvocationResult (loadedArtifacts);
	}

	private final XL16USourceExpressionFinalBodyLoadedArtifacts loadedArtifacts;
	private final List<FinalBodyInvocation> invocations;

	private XL16USourceExpressionFinalBodyInvocationResult (XL16USourceExpressionFinalBodyLoadedArtifacts loadedArtifacts)
	{
		this.loadedArtifacts = XL16UContracts.requireNotNull (loadedArtifacts, "loadedArtifacts");
		// Read-only so list positions stay equal to the index baked into each invocation id.
		this.invocations = Collections.unmodifiableList (createInvocations (loadedArtifacts));
	}

	private static List<FinalBodyInvocation> createInvocations (XL16USourceExpressionFinalBodyLoadedArtifacts loadedArtifacts)
	{
		ArrayList<FinalBodyInvocation> invocations = new ArrayList<FinalBodyInvocation> (
				loadedArtifacts.getLoadedArtifactCount ());
		for (XL16USourceExpressionFinalBodyLoadedArtifacts.LoadedFinalBodyArtifact loaded
				: loadedArtifacts.getLoadedArtifacts ())
		{
			// Taking the size before adding gives zero-based positions in loaded order.
			invocations.add (new FinalBodyInvocation (loaded, invocations.size ()));
		}
		return invocations;
	}

	public XL16USourceExpressionFinalBodyLoadedArtifacts getLoadedArtifacts ()
	{
		return loadedArtifacts;
	}

	public List<FinalBodyInvocation> getInvocations ()
	{
		return invocations;
	}

	public FinalBodyInvocation getInvocation (int index)
	{
		return invocations.get (index);
	}

	public FinalBodyInvocation getFirstInvocation ()
	{
		return invocations.isEmpty () ? null : invocations.get (0);
	}

	public int getInvocationCount ()
	{
		return invocations.size ();
	}

	/**
	 * Compares against the loaded set's reported count, catching a disagreement between that count
	 * and its artifact list.
	 */
	public boolean invocationsCoverLoadedArtifacts ()
	{
		return getInvocationCount () == loadedArtifacts.getLoadedArtifactCount ();
	}

	/**
	 * Example: the loaded set is ready and counts 2, with 2 invocations built, and the first
	 * invocation's loaded artifact is not ready; the result is INVOCATION_NOT_READY.
	 */
	public InvocationState getInvocationState ()
	{
		// Loaded-set problems win; its fallback flag separates COMPATIBILITY_FALLBACK_REQUIRED
		// from INVOCATION_NOT_READY.
		if (!loadedArtifacts.readyForSourceExpressionFinalBodyLoadedArtifacts ())
		{
			return loadedArtifacts.requiresCompatibilitySourceFallback ()
					? InvocationState.COMPATIBILITY_FALLBACK_REQUIRED
					: InvocationState.INVOCATION_NOT_READY;
		}
		if (!invocationsCoverLoadedArtifacts ())
		{
			return InvocationState.LOADED_ARTIFACT_GAP;
		}
		return everyInvocationReady ()
				? InvocationState.READY
				: InvocationState.INVOCATION_NOT_READY;
	}

	/**
	 * Only the fallback case forwards the loaded set's reason; the others use fixed text, and null
	 * means READY.
	 */
	public String getInvocationBlockerReason ()
	{
		switch (getInvocationState ())
		{
			case READY:
				return null;
			case COMPATIBILITY_FALLBACK_REQUIRED:
				return loadedArtifacts.getFinalBodyLoadedArtifactsBlockerReason ();
			case LOADED_ARTIFACT_GAP:
				return "Final-body invocation coverage is incomplete.";
			case INVOCATION_NOT_READY:
				return "One or more final-body invocations are not ready.";
			default:
				throw new AssertionError (getInvocationState ());
		}
	}

	/**
	 * When the loaded set needs no fallback, only the first invocation is asked, and an empty list
	 * gives null.
	 */
	public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackRouteKind ()
	{
		if (loadedArtifacts.requiresCompatibilitySourceFallback ())
		{
			return loadedArtifacts.getFirstCompatibilityFallbackRouteKind ();
		}
		FinalBodyInvocation invocation = getFirstInvocation ();
		return invocation == null ? null : invocation.getFirstCompatibilityFallbackRouteKind ();
	}

	public String getFirstCompatibilityFallbackRouteReason ()
	{
		if (loadedArtifacts.requiresCompatibilitySourceFallback ())
		{
			return loadedArtifacts.getFirstCompatibilityFallbackRouteReason ();
		}
		FinalBodyInvocation invocation = getFirstInvocation ();
		return invocation == null ? null : invocation.getFirstCompatibilityFallbackRouteReason ();
	}

	public boolean readyForSourceExpressionFinalBodyInvocations ()
	{
		return getInvocationState () == InvocationState.READY;
	}

	/**
	 * True only for COMPATIBILITY_FALLBACK_REQUIRED, so coverage gaps and unready invocations
	 * report neither ready nor fallback.
	 */
	public boolean requiresCompatibilitySourceFallback ()
	{
		return getInvocationState () == InvocationState.COMPATIBILITY_FALLBACK_REQUIRED;
	}

	/**
	 * Index errors surface from List.get before any readiness check; readiness is then checked per
	 * invocation, not for the whole set.
	 */
	public Object invoke (int index, Object... arguments) throws ReflectiveOperationException
	{
		return getInvocation (index).invoke (arguments);
	}

	public Object invokeHandle (int index, Object... arguments) throws Throwable
	{
		return getInvocation (index).invokeHandle (arguments);
	}

	/**
	 * True for an empty list, so zero loaded artifacts with a matching count reach READY.
	 */
	private boolean everyInvocationReady ()
	{
		for (FinalBodyInvocation invocation : invocations)
		{
			if (!invocation.readyForSourceExpressionFinalBodyInvocation ())
			{
				return false;
			}
		}
		return true;
	}
}
