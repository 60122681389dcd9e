/*
 * Pairs a call expression site with its foreign-boundary result and with the array backend handoff
 * derived from that result, so later stages can query one call in one place. Conversion counts are
 * forwarded to the boundary result, while the three array readiness flags are forwarded to the
 * handoff.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallBoundary;

final class XL16UForeignBoundaryCallSite
{
	private final XL16UCallExpressionSite callSite;
	private final XL16UCallBoundary.XL16UForeignBoundaryResult boundaryResult;
	private final XL16UForeignBoundaryArrayBackendHandoff arrayBackendHandoff;

	public XL16UForeignBoundaryCallSite(
		XL16UCallExpressionSite callSite,
		XL16UCallBoundary.XL16UForeignBoundaryResult boundaryResult)
	{
		this.callSite = XL16UContracts.requireNotNull(callSite, "callSite");
		this.boundaryResult = XL16UContracts.requireNotNull(boundaryResult,
			"boundaryResult");
		// Built once, from the value that passed the null check, so every readiness query on this
		// call site reads the same handoff object.
		this.arrayBackendHandoff = XL16UForeignBoundaryArrayBackendHandoff
			.fromBoundaryResult(this.boundaryResult);
	}

	public XL16UCallExpressionSite getCallSite()
	{
		return callSite;
	}

	public XL16UCallExpressionSyntax getSyntax()
	{
		return callSite.getSyntax();
	}

	public XL16UCallBoundary.XL16UForeignBoundaryResult getBoundaryResult()
	{
		return boundaryResult;
	}

	public XL16UForeignBoundaryArrayBackendHandoff
		getArrayBackendHandoff()
	{
		return arrayBackendHandoff;
	}

	/**
	 * Read from the boundary result on each call, not from the handoff.
	 */
	public int getArgumentConversionCount()
	{
		return boundaryResult.getArgumentConversionCount();
	}

	public int getPhysicalArrayArgumentConversionCount()
	{
		return boundaryResult.getPhysicalArrayArgumentConversionCount();
	}

	public int getBackendUnsupportedArgumentConversionCount()
	{
		return boundaryResult.getBackendUnsupportedArgumentConversionCount();
	}

	public boolean hasPhysicalArrayArgumentConversions()
	{
		return boundaryResult.hasPhysicalArrayArgumentConversions();
	}

	public boolean readyForArrayBackendHandoff()
	{
		return arrayBackendHandoff.readyForArrayBackendHandoff();
	}

	public boolean hasNoArrayWork()
	{
		return arrayBackendHandoff.hasNoArrayWork();
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		return arrayBackendHandoff.requiresCompatibilitySourceFallback();
	}
}
