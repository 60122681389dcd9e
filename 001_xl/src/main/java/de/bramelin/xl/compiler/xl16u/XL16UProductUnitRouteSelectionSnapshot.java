/*
 * Freezes the route-selection outcome of one product compilation-unit routing result into an
 * immutable value. It records the actual and planned routes with their ids, the transition action
 * and its blocker, the selection and mismatch reasons, the bridge state with its
 * compatibility-source-bridge flags, and the mixed execution hook ids. The private constructor
 * reads every value from the routing result once, through the static factory, and keeps each in a
 * final field, so later reads of the snapshot never go back to the routing result. Equality and
 * hashing cover all captured fields, so two snapshots are equal only when every recorded value
 * agrees.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

final class XL16UProductUnitRouteSelectionSnapshot
{
	/**
	 * Route the routing result actually chose; equals compares it by reference rather than with
	 * Objects.equals.
	 */
	private final XL16UProductCompilationUnitRoutingResult.Route actualRoute;

	private final String actualRouteId;

	/**
	 * Planned route, transition action and bridge state are also compared by reference in equals,
	 * while every String field uses null-tolerant Objects.equals.
	 */
	private final XL16UProductCompilationUnitRoutePlan.PlannedRoute plannedRoute;

	private final String plannedRouteId;

	private final XL16UProductCompilationUnitRoutePlan.TransitionAction transitionAction;

	private final String transitionActionId;

	private final String transitionBlockerId;

	private final boolean transitionBlocked;

	private final String selectionReasonId;

	private final String selectionReason;

	private final boolean actualRouteMatchesPlannedRoute;

	private final String mismatchId;

	private final String mismatchReason;

	private final XL16UProductUnitRouteBridgeState bridgeState;

	private final String bridgeStateId;

	private final boolean keptFallbackBecauseMixedHookBlocked;

	private final boolean requiresCompatibilitySourceBridge;

	private final boolean retiresCompatibilitySourceBridge;

	private final String mixedHookStateId;

	private final String mixedHookId;

	private final String mixedHookBlockerId;

	private final String mixedHookBlockerReason;

	/**
	 * This factory is the only way to obtain a snapshot, because the constructor is private.
	 */
	static XL16UProductUnitRouteSelectionSnapshot fromRoutingResult(
			XL16UProductCompilationUnitRoutingResult routingResult
	)
	{
		return new XL16UProductUnitRouteSelectionSnapshot(routingResult);
	}

	private XL16UProductUnitRouteSelectionSnapshot(XL16UProductCompilationUnitRoutingResult routingResult)
	{
		// The check has to come before the getters below, since a null routingResult would
		// otherwise fail at the first getRoute call instead of at the named contract check.
		XL16UContracts.requireNotNull(routingResult, "routingResult");
		actualRoute = routingResult.getRoute();
		actualRouteId = routingResult.getProductUnitRouteId();
		// The planned route and transition action objects are read through getRoutePlan(), while
		// their ids come from separate getters on the routing result, so each object and its id
		// are captured independently.
		plannedRoute = routingResult.getRoutePlan().getPlannedRoute();
		plannedRouteId = routingResult.getPlannedRouteId();
		transitionAction = routingResult.getRoutePlan().getTransitionAction();
		transitionActionId = routingResult.getTransitionActionId();
		transitionBlockerId = routingResult.getTransitionBlockerId();
		transitionBlocked = routingResult.routePlanTransitionBlocked();
		selectionReasonId = routingResult.getRouteSelectionReasonId();
		selectionReason = routingResult.getRouteSelectionReason();
		actualRouteMatchesPlannedRoute = routingResult.actualRouteMatchesPlannedRoute();
		mismatchId = routingResult.getActualRouteMismatchId();
		mismatchReason = routingResult.getActualRouteMismatchReason();
		// The bridge state comes from the route execution directive, and its id is taken from it
		// right away, so a null bridge state would fail here with a NullPointerException.
		bridgeState = routingResult.getRouteExecutionDirective().getBridgeState();
		bridgeStateId = bridgeState.getStateId();
		keptFallbackBecauseMixedHookBlocked = routingResult.keptFallbackBecauseMixedHookBlocked();
		// The requires and retires flags are read from the same execution directive that supplied
		// the bridge state.
		requiresCompatibilitySourceBridge =
				routingResult.getRouteExecutionDirective().requiresCompatibilitySourceBridge();
		retiresCompatibilitySourceBridge =
				routingResult.getRouteExecutionDirective().retiresCompatibilitySourceBridge();
		mixedHookStateId = routingResult.getMixedRouteExecutionHookStateId();
		mixedHookId = routingResult.getMixedRouteExecutionHookId();
		mixedHookBlockerId = routingResult.getMixedRouteExecutionHookBlockerId();
		mixedHookBlockerReason = routingResult.getMixedRouteExecutionHookBlockerReason();
	}

	/**
	 * The typed route, planned route and transition action getters are package-private, while the
	 * ids, reasons and flags are public, so code outside the package sees only the String and
	 * boolean views.
	 */
	XL16UProductCompilationUnitRoutingResult.Route getActualRoute()
	{
		return actualRoute;
	}

	public String getActualRouteId()
	{
		return actualRouteId;
	}

	XL16UProductCompilationUnitRoutePlan.PlannedRoute getPlannedRoute()
	{
		return plannedRoute;
	}

	public String getPlannedRouteId()
	{
		return plannedRouteId;
	}

	XL16UProductCompilationUnitRoutePlan.TransitionAction getTransitionAction()
	{
		return transitionAction;
	}

	public String getTransitionActionId()
	{
		return transitionActionId;
	}

	public String getTransitionBlockerId()
	{
		return transitionBlockerId;
	}

	public boolean transitionBlocked()
	{
		return transitionBlocked;
	}

	public String getSelectionReasonId()
	{
		return selectionReasonId;
	}

	public String getSelectionReason()
	{
		return selectionReason;
	}

	public boolean actualRouteMatchesPlannedRoute()
	{
		return actualRouteMatchesPlannedRoute;
	}

	public String getMismatchReason()
	{
		return mismatchReason;
	}

	public String getMismatchId()
	{
		return mismatchId;
	}

	public boolean keptFallbackBecauseMixedHookBlocked()
	{
		return keptFallbackBecauseMixedHookBlocked;
	}

	public String getBridgeStateId()
	{
		return bridgeStateId;
	}

	public XL16UProductUnitRouteBridgeState getBridgeState()
	{
		return bridgeState;
	}

	public boolean requiresCompatibilitySourceBridge()
	{
		return requiresCompatibilitySourceBridge;
	}

	public boolean retiresCompatibilitySourceBridge()
	{
		return retiresCompatibilitySourceBridge;
	}

	public String getMixedHookStateId()
	{
		return mixedHookStateId;
	}

	public String getMixedHookId()
	{
		return mixedHookId;
	}

	public String getMixedHookBlockerReason()
	{
		return mixedHookBlockerReason;
	}

	public String getMixedHookBlockerId()
	{
		return mixedHookBlockerId;
	}

	/**
	 * Same reference, or an instance of this class with all 22 fields matching, gives true. A null
	 * argument fails the instanceof test and gives false.
	 */
	@Override
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}
		if (!(object instanceof XL16UProductUnitRouteSelectionSnapshot))
		{
			return false;
		}
		XL16UProductUnitRouteSelectionSnapshot other = (XL16UProductUnitRouteSelectionSnapshot) object;
		// The five boolean fields and the reference comparisons come first, so most mismatching
		// snapshots are rejected before any String comparison runs.
		return actualRouteMatchesPlannedRoute == other.actualRouteMatchesPlannedRoute
				&& keptFallbackBecauseMixedHookBlocked == other.keptFallbackBecauseMixedHookBlocked
				&& transitionBlocked == other.transitionBlocked
				&& requiresCompatibilitySourceBridge == other.requiresCompatibilitySourceBridge
				&& retiresCompatibilitySourceBridge == other.retiresCompatibilitySourceBridge
				&& actualRoute == other.actualRoute
				&& bridgeState == other.bridgeState
				&& Objects.equals(actualRouteId, other.actualRouteId)
				&& plannedRoute == other.plannedRoute
				&& Objects.equals(plannedRouteId, other.plannedRouteId)
				&& transitionAction == other.transitionAction
				&& Objects.equals(transitionActionId, other.transitionActionId)
				&& Objects.equals(transitionBlockerId, other.transitionBlockerId)
				&& Objects.equals(selectionReasonId, other.selectionReasonId)
				&& Objects.equals(selectionReason, other.selectionReason)
				&& Objects.equals(mismatchId, other.mismatchId)
				&& Objects.equals(mismatchReason, other.mismatchReason)
				&& Objects.equals(bridgeStateId, other.bridgeStateId)
				&& Objects.equals(mixedHookStateId, other.mixedHookStateId)
				&& Objects.equals(mixedHookId, other.mixedHookId)
				&& Objects.equals(mixedHookBlockerId, other.mixedHookBlockerId)
				&& Objects.equals(mixedHookBlockerReason, other.mixedHookBlockerReason);
	}

	@Override
	public int hashCode()
	{
		// Hashes the same 22 fields that equals compares, which keeps equal snapshots hashing
		// alike. A new field must be added to both methods together.
		return Objects.hash(
				actualRoute,
				actualRouteId,
				plannedRoute,
				plannedRouteId,
				transitionAction,
				transitionActionId,
				transitionBlockerId,
				transitionBlocked,
				selectionReasonId,
				selectionReason,
				actualRouteMatchesPlannedRoute,
				mismatchId,
				mismatchReason,
				bridgeState,
				bridgeStateId,
				keptFallbackBecauseMixedHookBlocked,
				requiresCompatibilitySourceBridge,
				retiresCompatibilitySourceBridge,
				mixedHookStateId,
				mixedHookId,
				mixedHookBlockerId,
				mixedHookBlockerReason
		);
	}

}
