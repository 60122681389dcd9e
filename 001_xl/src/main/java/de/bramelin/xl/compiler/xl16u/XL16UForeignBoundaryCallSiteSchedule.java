/*
 * Groups the foreign-boundary call sites of a program, or of a given list, into one batch and
 * answers questions about them. Counts come straight from the batch. Readiness checks, the blocker
 * reason, the first compatibility fallback route and the handoff invocation all go through a
 * readiness gate that the constructor asks the batch for once. Both objects are fixed at
 * construction, so every query on one schedule sees the same batch and the same gate.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

final class XL16UForeignBoundaryCallSiteSchedule
{
	private final XL16UForeignBoundaryCallSiteBatch callSiteBatch;
	private final XL16UForeignBoundaryArrayBackendHandoffReadinessGate arrayBackendHandoffGate;

	/**
	 * Reads the program's foreign-boundary call sites and delegates to fromCallSites, so both
	 * factories end in the same batch construction.
	 */
	public static XL16UForeignBoundaryCallSiteSchedule fromProgram (final XL16UProgram program)
	{
		XL16UContracts.requireNotNull (program, "program");
		return fromCallSites (program.getForeignBoundaryCallSites ());
	}

	public static XL16UForeignBoundaryCallSiteSchedule fromCallSites (final List<XL16UForeignBoundaryCallSite> callSites)
	{
		return new XL16UForeignBoundaryCallSiteSchedule (XL16UForeignBoundaryCallSiteBatch.fromList (callSites));
	}

	private XL16UForeignBoundaryCallSiteSchedule (final XL16UForeignBoundaryCallSiteBatch callSiteBatch)
	{
		this.callSiteBatch = XL16UContracts.requireNotNull (callSiteBatch, "callSiteBatch");
		// The gate is built once, after the batch is stored, and is reused by every later
		// readiness and invocation query rather than being created per call.
		this.arrayBackendHandoffGate = callSiteBatch.createArrayBackendHandoffGate ();
	}

	public XL16UForeignBoundaryCallSiteBatch getCallSiteBatch ()
	{
		return callSiteBatch;
	}

	/**
	 * Comes from the batch, not from the gate held by this schedule.
	 */
	public XL16UForeignBoundaryArrayBackendHandoffBatch getArrayBackendHandoffBatch ()
	{
		return callSiteBatch.getArrayBackendHandoffBatch ();
	}

	public XL16UForeignBoundaryArrayBackendHandoffReadinessGate getArrayBackendHandoffGate ()
	{
		return arrayBackendHandoffGate;
	}

	public int getCallSiteCount ()
	{
		return callSiteBatch.getCallSiteCount ();
	}

	public int getReadyArrayCallSiteCount ()
	{
		return callSiteBatch.getReadyArrayCallSiteCount ();
	}

	public int getNoArrayWorkCallSiteCount ()
	{
		return callSiteBatch.getNoArrayWorkCallSiteCount ();
	}

	public int getFallbackCallSiteCount ()
	{
		return callSiteBatch.getFallbackCallSiteCount ();
	}

	public boolean readyForArrayBackendHandoff ()
	{
		return arrayBackendHandoffGate.readyForArrayBackendHandoff ();
	}

	public boolean hasNoArrayWork ()
	{
		return arrayBackendHandoffGate.hasNoArrayWork ();
	}

	public boolean requiresCompatibilitySourceFallback ()
	{
		return arrayBackendHandoffGate.requiresCompatibilitySourceFallback ();
	}

	public String getBlockerReason ()
	{
		return arrayBackendHandoffGate.getBlockerReason ();
	}

	public String getFirstCompatibilityFallbackRouteKindId ()
	{
		return arrayBackendHandoffGate.getFirstCompatibilityFallbackRouteKindId ();
	}

	public String getFirstCompatibilityFallbackRouteReason ()
	{
		return arrayBackendHandoffGate.getFirstCompatibilityFallbackRouteReason ();
	}

	/**
	 * Hands the owner object to the gate's invokeFirstReady. Whatever that call throws passes
	 * through unchanged, because this method declares Throwable.
	 */
	public Object invokeFirstReadyArrayBackendHandoff (
		final Object encodedCallTableOwner) throws Throwable
	{
		return arrayBackendHandoffGate.invokeFirstReady (encodedCallTableOwner);
	}
}
