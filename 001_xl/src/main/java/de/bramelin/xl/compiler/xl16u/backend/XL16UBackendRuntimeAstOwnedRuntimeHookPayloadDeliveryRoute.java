/*
 * Turns each payload of a runtime hook payload index into a route, keeps all routes plus
 * range-check and physical-value subsets, and decides once, at construction, whether delivery is
 * blocked. Each route copies its hook kind and ready flag from its payload and builds an id and
 * descriptor from it. Delivery is blocked when the index blocks, when the route count differs from
 * the index's payload count, or when any route is not ready. Execution state and blockers are read
 * straight from the index, and the finished object feeds
 * createAstOwnedRuntimeHookPayloadPreparedDeliveryWork.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute {

	/**
	 * With a single constant, every route built below gets DIRECT_RUNTIME_HOOK, and its descriptor
	 * carries that name.
	 */
	public enum RouteKind {
		DIRECT_RUNTIME_HOOK
	}

	private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex runtimeHookPayloadIndex;
	private final List<RuntimeHookPayloadRoute> runtimeHookPayloadRoutes;
	private final List<RuntimeHookPayloadRoute> rangeCheckRuntimeHookPayloadRoutes;
	private final List<RuntimeHookPayloadRoute> physicalValueRuntimeHookPayloadRoutes;
	/**
	 * Computed once in the constructor; the ready and blocks accessors only return it or its
	 * negation, so later changes in the index are not seen.
	 */
	private final boolean runtimeHookPayloadDeliveryRouteBlocked;

	static XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute fromRuntimeHookPayloadIndex(
			XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex runtimeHookPayloadIndex) {
		return new XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute(runtimeHookPayloadIndex);
	}

	private XL16UBackendRuntimeAstOwnedRuntimeHookPayloadDeliveryRoute(
			XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex runtimeHookPayloadIndex) {
		this.runtimeHookPayloadIndex = XL16UContracts.requireNotNull(runtimeHookPayloadIndex, "runtimeHookPayloadIndex");
		// The full list must be assigned first: both filters read this field, and
		// routedAllRuntimeHookPayloads, called below, reads it and the index field, so the blocked
		// flag has to be the last assignment.
		this.runtimeHookPayloadRoutes = Collections.unmodifiableList(createRuntimeHookPayloadRoutes(runtimeHookPayloadIndex));
		this.rangeCheckRuntimeHookPayloadRoutes = Collections.unmodifiableList(filterByHookKind(
				runtimeHookPayloadRoutes,
				XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK));
		this.physicalValueRuntimeHookPayloadRoutes = Collections.unmodifiableList(filterByHookKind(
				runtimeHookPayloadRoutes,
				XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));
		// Example: the index does not block, reports 3 payloads, 3 routes are built and the second
		// is not ready; the first two terms are false, the readiness scan returns false at the
		// second route, so the flag is true. With no payloads the last check passes, since an
		// empty list counts as ready.
		this.runtimeHookPayloadDeliveryRouteBlocked = runtimeHookPayloadIndex.blocksRuntimeHookPayloadIndex()
				|| !routedAllRuntimeHookPayloads()
				|| !readyForRuntimeHookPayloadDeliveryRoute(runtimeHookPayloadRoutes);
	}

	private static List<RuntimeHookPayloadRoute> createRuntimeHookPayloadRoutes(
			XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex runtimeHookPayloadIndex) {
		// One route per payload, in the order the index returns them.
		ArrayList<RuntimeHookPayloadRoute> routes = new ArrayList<RuntimeHookPayloadRoute>();
		for (XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex.RuntimeHookPayload payload :
				runtimeHookPayloadIndex.getRuntimeHookPayloads()) {
			routes.add(RuntimeHookPayloadRoute.fromRuntimeHookPayload(payload));
		}
		return routes;
	}

	/**
	 * Keeps routes whose stored kind is identical to the given kind, in their original order; a
	 * route of any other kind, or with a null kind, lands in neither filtered list but stays in
	 * the full list.
	 */
	private static List<RuntimeHookPayloadRoute> filterByHookKind(List<RuntimeHookPayloadRoute> routes,
			XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind) {
		ArrayList<RuntimeHookPayloadRoute> filtered = new ArrayList<RuntimeHookPayloadRoute>();
		for (RuntimeHookPayloadRoute route : routes) {
			if (route.getRuntimeHookKind() == runtimeHookKind) {
				filtered.add(route);
			}
		}
		return filtered;
	}

	/**
	 * Stops at the first route that is not ready; an empty list counts as ready.
	 */
	private static boolean readyForRuntimeHookPayloadDeliveryRoute(List<RuntimeHookPayloadRoute> routes) {
		for (RuntimeHookPayloadRoute route : routes) {
			if (!route.readyForRuntimeHookPayloadDeliveryRoute()) {
				return false;
			}
		}
		return true;
	}

	public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex getRuntimeHookPayloadIndex() {
		return runtimeHookPayloadIndex;
	}

	public List<RuntimeHookPayloadRoute> getRuntimeHookPayloadRoutes() {
		return runtimeHookPayloadRoutes;
	}

	public List<RuntimeHookPayloadRoute> getRangeCheckRuntimeHookPayloadRoutes() {
		return rangeCheckRuntimeHookPayloadRoutes;
	}

	public List<RuntimeHookPayloadRoute> getPhysicalValueRuntimeHookPayloadRoutes() {
		return physicalValueRuntimeHookPayloadRoutes;
	}

	public int getRuntimeHookPayloadRouteCount() {
		return runtimeHookPayloadRoutes.size();
	}

	public boolean hasRuntimeHookPayloadRoutes() {
		return !runtimeHookPayloadRoutes.isEmpty();
	}

	public int getRangeCheckRuntimeHookPayloadRouteCount() {
		return rangeCheckRuntimeHookPayloadRoutes.size();
	}

	public boolean hasRangeCheckRuntimeHookPayloadRoutes() {
		return !rangeCheckRuntimeHookPayloadRoutes.isEmpty();
	}

	public int getPhysicalValueRuntimeHookPayloadRouteCount() {
		return physicalValueRuntimeHookPayloadRoutes.size();
	}

	public boolean hasPhysicalValueRuntimeHookPayloadRoutes() {
		return !physicalValueRuntimeHookPayloadRoutes.isEmpty();
	}

	public boolean routedAllRuntimeHookPayloads() {
		// createRuntimeHookPayloadRoutes adds one route per entry of getRuntimeHookPayloads, so
		// this holds whenever the index's reported count matches the length of that list.
		return runtimeHookPayloadRoutes.size() == runtimeHookPayloadIndex.getRuntimeHookPayloadCount();
	}

	public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
		// Like the next four methods, delegates to the index and keeps no state of its own.
		return runtimeHookPayloadIndex.getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
		return runtimeHookPayloadIndex.getExecutionBlockers();
	}

	public int getExecutionBlockerCount() {
		return runtimeHookPayloadIndex.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution() {
		return runtimeHookPayloadIndex.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness() {
		return runtimeHookPayloadIndex.waitingForBackendExecutionReadiness();
	}

	public boolean readyForRuntimeHookPayloadDeliveryRoute() {
		return !runtimeHookPayloadDeliveryRouteBlocked;
	}

	public boolean blocksRuntimeHookPayloadDeliveryRoute() {
		return runtimeHookPayloadDeliveryRouteBlocked;
	}

	public RuntimeHookPayloadRoute getFirstRuntimeHookPayloadRoute() {
		// Returns null rather than throwing when there are no routes; the two filtered variants
		// below behave the same way.
		return runtimeHookPayloadRoutes.isEmpty() ? null : runtimeHookPayloadRoutes.get(0);
	}

	public RuntimeHookPayloadRoute getFirstRangeCheckRuntimeHookPayloadRoute() {
		return rangeCheckRuntimeHookPayloadRoutes.isEmpty() ? null : rangeCheckRuntimeHookPayloadRoutes.get(0);
	}

	public RuntimeHookPayloadRoute getFirstPhysicalValueRuntimeHookPayloadRoute() {
		return physicalValueRuntimeHookPayloadRoutes.isEmpty() ? null : physicalValueRuntimeHookPayloadRoutes.get(0);
	}

	public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork
			createAstOwnedRuntimeHookPayloadPreparedDeliveryWork() {
		return XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPreparedDeliveryWork
				.fromRuntimeHookPayloadDeliveryRoute(this);
	}

	/**
	 * Wraps one index payload; its fields are final and set only in the constructor.
	 */
	public static final class RuntimeHookPayloadRoute {
		private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex.RuntimeHookPayload runtimeHookPayload;
		private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
		private final RouteKind routeKind;
		private final String routeId;
		private final String routeDescriptor;
		private final boolean ready;

		static RuntimeHookPayloadRoute fromRuntimeHookPayload(
				XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex.RuntimeHookPayload runtimeHookPayload) {
			return new RuntimeHookPayloadRoute(runtimeHookPayload);
		}

		private RuntimeHookPayloadRoute(
				XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex.RuntimeHookPayload runtimeHookPayload) {
			this.runtimeHookPayload = XL16UContracts.requireNotNull(runtimeHookPayload, "runtimeHookPayload");
			this.runtimeHookKind = runtimeHookPayload.getRuntimeHookKind();
			this.routeKind = RouteKind.DIRECT_RUNTIME_HOOK;
			// Example: payload id "p1" gives "p1#runtime-hook-payload-route"; the descriptor below
			// becomes "ROUTE:DIRECT_RUNTIME_HOOK:" followed by the payload descriptor, since the
			// enum constant prints as its name.
			this.routeId = runtimeHookPayload.getPayloadId() + "#runtime-hook-payload-route";
			this.routeDescriptor = "ROUTE:" + routeKind + ":" + runtimeHookPayload.getPayloadDescriptor();
			// Readiness is read from the payload once here;
			// readyForRuntimeHookPayloadDeliveryRoute returns this stored value.
			this.ready = runtimeHookPayload.readyForRuntimeHookPayloadIndex();
		}

		public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex.RuntimeHookPayload getRuntimeHookPayload() {
			return runtimeHookPayload;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
			return runtimeHookKind;
		}

		public RouteKind getRouteKind() {
			return routeKind;
		}

		public boolean isRangeCheckRuntimeHookPayloadRoute() {
			// Asks the payload instead of comparing the stored kind that filterByHookKind uses.
			return runtimeHookPayload.isRangeCheckRuntimeHookPayload();
		}

		public boolean isPhysicalValueRuntimeHookPayloadRoute() {
			return runtimeHookPayload.isPhysicalValueRuntimeHookPayload();
		}

		public String getRouteId() {
			return routeId;
		}

		public String getRouteDescriptor() {
			return routeDescriptor;
		}

		public boolean readyForRuntimeHookPayloadDeliveryRoute() {
			return ready;
		}
	}
}
