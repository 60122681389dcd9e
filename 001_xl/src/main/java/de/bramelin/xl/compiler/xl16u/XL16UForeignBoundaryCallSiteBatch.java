/*
 * Groups foreign-boundary call sites and sorts them into three views by array backend state: ready
 * for handoff, no array work, and needing a compatibility source fallback. The constructor copies
 * the input, runs each filter over it, and collects each site's handoff into a handoff batch. That
 * handoff batch also decides whether the whole group is ready. Everything is computed once at
 * construction, and the getters only return the stored lists, first elements and sizes.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UForeignBoundaryCallSiteBatch
{
	private final List<XL16UForeignBoundaryCallSite> callSites;
	private final List<XL16UForeignBoundaryCallSite> readyArrayCallSites;
	private final List<XL16UForeignBoundaryCallSite> noArrayWorkCallSites;
	private final List<XL16UForeignBoundaryCallSite> fallbackCallSites;
	private final XL16UForeignBoundaryArrayBackendHandoffBatch
		arrayBackendHandoffBatch;

	public static XL16UForeignBoundaryCallSiteBatch of(
		XL16UForeignBoundaryCallSite... callSites)
	{
		ArrayList<XL16UForeignBoundaryCallSite> copy =
			new ArrayList<XL16UForeignBoundaryCallSite>();
		// A null varargs array yields an empty batch, while each element still goes through
		// requireNotNull on its own.
		if (callSites != null)
		{
			for (XL16UForeignBoundaryCallSite callSite : callSites)
			{
				copy.add(XL16UContracts.requireNotNull(callSite,
					"callSite"));
			}
		}
		return new XL16UForeignBoundaryCallSiteBatch(copy);
	}

	public static XL16UForeignBoundaryCallSiteBatch fromList(
		List<XL16UForeignBoundaryCallSite> callSites)
	{
		return new XL16UForeignBoundaryCallSiteBatch(
			XL16UContracts.snapshotList(callSites, "callSites"));
	}

	private XL16UForeignBoundaryCallSiteBatch(
		List<XL16UForeignBoundaryCallSite> callSites)
	{
		// Copied into a new list, so later changes to the list a factory received cannot show
		// through this view.
		this.callSites = Collections.unmodifiableList(
			new ArrayList<XL16UForeignBoundaryCallSite>(callSites));
		// Each filter tests its own predicate on every call site and keeps input order. Nothing
		// here makes the three views disjoint, or makes them cover every site.
		this.readyArrayCallSites = Collections.unmodifiableList(
			filterReadyArray(this.callSites));
		this.noArrayWorkCallSites = Collections.unmodifiableList(
			filterNoArrayWork(this.callSites));
		this.fallbackCallSites = Collections.unmodifiableList(
			filterFallback(this.callSites));
		this.arrayBackendHandoffBatch =
			createArrayBackendHandoffBatch(this.callSites);
	}

	private static List<XL16UForeignBoundaryCallSite> filterReadyArray(
		List<XL16UForeignBoundaryCallSite> callSites)
	{
		ArrayList<XL16UForeignBoundaryCallSite> copy =
			new ArrayList<XL16UForeignBoundaryCallSite>();
		for (XL16UForeignBoundaryCallSite callSite : callSites)
		{
			if (callSite.readyForArrayBackendHandoff())
			{
				copy.add(callSite);
			}
		}
		return copy;
	}

	private static List<XL16UForeignBoundaryCallSite> filterNoArrayWork(
		List<XL16UForeignBoundaryCallSite> callSites)
	{
		ArrayList<XL16UForeignBoundaryCallSite> copy =
			new ArrayList<XL16UForeignBoundaryCallSite>();
		for (XL16UForeignBoundaryCallSite callSite : callSites)
		{
			if (callSite.hasNoArrayWork())
			{
				copy.add(callSite);
			}
		}
		return copy;
	}

	private static List<XL16UForeignBoundaryCallSite> filterFallback(
		List<XL16UForeignBoundaryCallSite> callSites)
	{
		ArrayList<XL16UForeignBoundaryCallSite> copy =
			new ArrayList<XL16UForeignBoundaryCallSite>();
		for (XL16UForeignBoundaryCallSite callSite : callSites)
		{
			if (callSite.requiresCompatibilitySourceFallback())
			{
				copy.add(callSite);
			}
		}
		return copy;
	}

	private static XL16UForeignBoundaryArrayBackendHandoffBatch
		createArrayBackendHandoffBatch(
			List<XL16UForeignBoundaryCallSite> callSites)
	{
		// One handoff per call site, handed to the handoff batch in call-site order.
		ArrayList<XL16UForeignBoundaryArrayBackendHandoff> handoffs =
			new ArrayList<XL16UForeignBoundaryArrayBackendHandoff>();
		for (XL16UForeignBoundaryCallSite callSite : callSites)
		{
			handoffs.add(callSite.getArrayBackendHandoff());
		}
		return XL16UForeignBoundaryArrayBackendHandoffBatch.fromList(
			handoffs);
	}

	public List<XL16UForeignBoundaryCallSite> getCallSites()
	{
		return callSites;
	}

	public List<XL16UForeignBoundaryCallSite> getReadyArrayCallSites()
	{
		return readyArrayCallSites;
	}

	public List<XL16UForeignBoundaryCallSite> getNoArrayWorkCallSites()
	{
		return noArrayWorkCallSites;
	}

	public List<XL16UForeignBoundaryCallSite> getFallbackCallSites()
	{
		return fallbackCallSites;
	}

	public XL16UForeignBoundaryArrayBackendHandoffBatch
		getArrayBackendHandoffBatch()
	{
		return arrayBackendHandoffBatch;
	}

	public XL16UForeignBoundaryArrayBackendHandoffReadinessGate
		createArrayBackendHandoffGate()
	{
		// Creates a new gate on every call rather than caching one.
		return XL16UForeignBoundaryArrayBackendHandoffReadinessGate
			.fromBatch(arrayBackendHandoffBatch);
	}

	public XL16UForeignBoundaryCallSite getFirstCallSite()
	{
		// Returns null for an empty batch, as the other getFirst methods do for their empty views.
		return callSites.isEmpty() ? null : callSites.get(0);
	}

	public XL16UForeignBoundaryCallSite getFirstReadyArrayCallSite()
	{
		return readyArrayCallSites.isEmpty() ? null
			: readyArrayCallSites.get(0);
	}

	public XL16UForeignBoundaryCallSite getFirstNoArrayWorkCallSite()
	{
		return noArrayWorkCallSites.isEmpty() ? null
			: noArrayWorkCallSites.get(0);
	}

	public XL16UForeignBoundaryCallSite getFirstFallbackCallSite()
	{
		return fallbackCallSites.isEmpty() ? null
			: fallbackCallSites.get(0);
	}

	public int getCallSiteCount()
	{
		return callSites.size();
	}

	public int getReadyArrayCallSiteCount()
	{
		return readyArrayCallSites.size();
	}

	public int getNoArrayWorkCallSiteCount()
	{
		return noArrayWorkCallSites.size();
	}

	public int getFallbackCallSiteCount()
	{
		return fallbackCallSites.size();
	}

	public boolean readyForArrayBackendHandoff()
	{
		// Decided by the handoff batch, not by comparing readyArrayCallSites with callSites.
		return arrayBackendHandoffBatch.readyForArrayBackendHandoffBatch();
	}
}
