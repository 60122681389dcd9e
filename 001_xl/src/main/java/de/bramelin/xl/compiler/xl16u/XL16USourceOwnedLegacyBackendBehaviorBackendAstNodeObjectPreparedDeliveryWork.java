/*
 * Turns the payloads of a delivery route into prepared delivery records, one per payload in the
 * route's full list. It builds these only when the route uses XL16U-owned payloads; otherwise
 * every list stays empty. The five per-operation lists are then filtered out of the full prepared
 * list by matching against the payload index's per-operation lists. They keep the full list's
 * order. Count checks compare what was prepared with the route's counts, and they drive readiness
 * and the compatibility fallback decision.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork
{
	private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryRoute deliveryRoute;
	/**
	 * Unmodifiable list in the order of the index's full payload list; each per-operation list
	 * below holds a subset of these same delivery objects.
	 */
	private final List<PreparedBackendObjectDelivery> preparedDeliveries;
	private final List<PreparedBackendObjectDelivery> atomDeliveries;
	private final List<PreparedBackendObjectDelivery> returnDeliveries;
	private final List<PreparedBackendObjectDelivery> assignmentDeliveries;
	private final List<PreparedBackendObjectDelivery> incrementDeliveries;
	private final List<PreparedBackendObjectDelivery> variableDefDeliveries;

	static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork fromDeliveryRoute(
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryRoute deliveryRoute)
	{
		return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork(deliveryRoute);
	}

	private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPreparedDeliveryWork(
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryRoute deliveryRoute)
	{
		this.deliveryRoute = XL16UContracts.requireNotNull(deliveryRoute, "deliveryRoute");
		// The full list must exist before the filtering calls, because each per-operation list
		// reuses its delivery objects instead of building new ones.
		preparedDeliveries = prepareDeliveries(deliveryRoute);
		atomDeliveries = selectDeliveries(preparedDeliveries, deliveryRoute.getPayloadIndex().getAtomPayloads());
		returnDeliveries = selectDeliveries(preparedDeliveries, deliveryRoute.getPayloadIndex().getReturnPayloads());
		assignmentDeliveries = selectDeliveries(preparedDeliveries,
				deliveryRoute.getPayloadIndex().getAssignmentPayloads());
		incrementDeliveries = selectDeliveries(preparedDeliveries,
				deliveryRoute.getPayloadIndex().getIncrementPayloads());
		variableDefDeliveries = selectDeliveries(preparedDeliveries,
				deliveryRoute.getPayloadIndex().getVariableDefPayloads());
	}

	private static List<PreparedBackendObjectDelivery> prepareDeliveries(
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryRoute deliveryRoute)
	{
		ArrayList<PreparedBackendObjectDelivery> deliveries = new ArrayList<>();
		// A route not using XL16U-owned payloads yields an empty list, which also leaves every
		// per-operation list empty.
		if (deliveryRoute.usesXL16UOwnedBackendObjectPayloads())
		{
			for (XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult
					.MaterializedBackendObjectPayload payload
					: deliveryRoute.getPayloadIndex().getPayloads())
			{
				deliveries.add(PreparedBackendObjectDelivery.fromPayload(payload));
			}
		}
		// Wrapped unmodifiable so callers cannot add or remove deliveries behind the count checks.
		return Collections.unmodifiableList(deliveries);
	}

	/**
	 * Keeps each delivery whose payload appears in the selected list, in the order of the
	 * deliveries, not of the selected list.
	 */
	private static List<PreparedBackendObjectDelivery> selectDeliveries(
			List<PreparedBackendObjectDelivery> deliveries,
			List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult
					.MaterializedBackendObjectPayload> selected)
	{
		// Membership uses the payload's equals and hashCode; a payload listed twice in the
		// selected list still matches once per delivery, while duplicate deliveries are each kept.
		Set<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult
				.MaterializedBackendObjectPayload> selectedPayloads =
				new HashSet<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult
						.MaterializedBackendObjectPayload>(selected);
		ArrayList<PreparedBackendObjectDelivery> filtered = new ArrayList<PreparedBackendObjectDelivery>();
		for (PreparedBackendObjectDelivery delivery : deliveries)
		{
			if (selectedPayloads.contains(delivery.getPayload()))
			{
				filtered.add(delivery);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectDeliveryRoute getDeliveryRoute()
	{
		return deliveryRoute;
	}

	public List<PreparedBackendObjectDelivery> getPreparedDeliveries()
	{
		return preparedDeliveries;
	}

	public List<PreparedBackendObjectDelivery> getAtomDeliveries()
	{
		return atomDeliveries;
	}

	public List<PreparedBackendObjectDelivery> getReturnDeliveries()
	{
		return returnDeliveries;
	}

	public List<PreparedBackendObjectDelivery> getAssignmentDeliveries()
	{
		return assignmentDeliveries;
	}

	public List<PreparedBackendObjectDelivery> getIncrementDeliveries()
	{
		return incrementDeliveries;
	}

	public List<PreparedBackendObjectDelivery> getVariableDefDeliveries()
	{
		return variableDefDeliveries;
	}

	public PreparedBackendObjectDelivery getFirstDelivery()
	{
		return preparedDeliveries.isEmpty() ? null : preparedDeliveries.get(0);
	}

	public PreparedBackendObjectDelivery getFirstAssignmentDelivery()
	{
		return assignmentDeliveries.isEmpty() ? null : assignmentDeliveries.get(0);
	}

	public PreparedBackendObjectDelivery getFirstAtomDelivery()
	{
		return atomDeliveries.isEmpty() ? null : atomDeliveries.get(0);
	}

	public int getPreparedDeliveryCount()
	{
		return preparedDeliveries.size();
	}

	public int getAtomDeliveryCount()
	{
		return atomDeliveries.size();
	}

	public int getReturnDeliveryCount()
	{
		return returnDeliveries.size();
	}

	public int getAssignmentDeliveryCount()
	{
		return assignmentDeliveries.size();
	}

	public int getIncrementDeliveryCount()
	{
		return incrementDeliveries.size();
	}

	public int getVariableDefDeliveryCount()
	{
		return variableDefDeliveries.size();
	}

	public int getPreparedDeliveryCount(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		switch (XL16UContracts.requireNotNull(operation, "operation"))
		{
			case EMIT_ATOM:
				return getAtomDeliveryCount();
			case EMIT_RETURN:
				return getReturnDeliveryCount();
			case EMIT_ASSIGNMENT:
				return getAssignmentDeliveryCount();
			case EMIT_INCREMENT:
				return getIncrementDeliveryCount();
			case EMIT_VARIABLE_DEF:
				return getVariableDefDeliveryCount();
			default:
				throw new AssertionError("Unhandled operation " + operation);
		}
	}

	public boolean hasPreparedDeliveries(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getPreparedDeliveryCount(operation) > 0;
	}

	public boolean hasPreparedDeliveries()
	{
		return !preparedDeliveries.isEmpty();
	}

	public boolean hasAtomDeliveries()
	{
		return !atomDeliveries.isEmpty();
	}

	public boolean hasReturnDeliveries()
	{
		return !returnDeliveries.isEmpty();
	}

	public boolean hasAssignmentDeliveries()
	{
		return !assignmentDeliveries.isEmpty();
	}

	public boolean hasIncrementDeliveries()
	{
		return !incrementDeliveries.isEmpty();
	}

	public boolean hasVariableDefDeliveries()
	{
		return !variableDefDeliveries.isEmpty();
	}

	/**
	 * Checks that the prepared count fits the route's mode: zero for a route without owned
	 * payloads, or equal to the route's payload count otherwise.
	 */
	public boolean preparedEveryRoutePayload()
	{
		if (!deliveryRoute.usesXL16UOwnedBackendObjectPayloads())
		{
			return getPreparedDeliveryCount() == 0;
		}
		// Compares against the route's own count, not the index's full list size that the
		// deliveries were built from, so a mismatch between the two shows up here.
		return getPreparedDeliveryCount() == deliveryRoute.getPayloadCount();
	}

	public boolean preparedEveryRoutePayload(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		if (!deliveryRoute.usesXL16UOwnedBackendObjectPayloads())
		{
			return getPreparedDeliveryCount(operation) == 0;
		}
		// Per-operation counterpart: for example, 2 assignment deliveries against an index
		// assignment count of 2 gives true.
		return getPreparedDeliveryCount(operation)
				== deliveryRoute.getPayloadIndex().getPayloadCount(operation);
	}

	/**
	 * A route without owned payloads is never ready, even though its empty lists pass
	 * preparedEveryRoutePayload.
	 */
	public boolean readyForBackendObjectDeliveryResult()
	{
		return deliveryRoute.usesXL16UOwnedBackendObjectPayloads() && preparedEveryRoutePayload();
	}

	public boolean readyForBackendObjectDeliveryResult(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		// Total readiness is checked first, so a per-operation match alone is not enough.
		return readyForBackendObjectDeliveryResult() && preparedEveryRoutePayload(operation);
	}

	/**
	 * True when the route demands the fallback or when the delivery result is not ready, which
	 * covers every route without owned payloads.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return deliveryRoute.requiresCompatibilitySourceFallback()
				|| !readyForBackendObjectDeliveryResult();
	}

	/**
	 * Built only by fromPayload inside this class, so instances come from prepareDeliveries; most
	 * getters read through to the wrapped payload on each call.
	 */
	public static final class PreparedBackendObjectDelivery
	{
		private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult
				.MaterializedBackendObjectPayload payload;
		private final String deliveryId;
		private final String deliveryKind;

		private static PreparedBackendObjectDelivery fromPayload(
				XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult
						.MaterializedBackendObjectPayload payload)
		{
			return new PreparedBackendObjectDelivery(payload);
		}

		private PreparedBackendObjectDelivery(
				XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult
						.MaterializedBackendObjectPayload payload)
		{
			this.payload = XL16UContracts.requireNotNull(payload, "payload");
			// For example, a payload id "p1" gives the delivery id "p1#deliveryPrepared".
			deliveryId = payload.getPayloadId() + "#deliveryPrepared";
			// For example, a payload kind "K" gives the delivery kind "K_DELIVERY_PREPARED".
			deliveryKind = payload.getPayloadKind() + "_DELIVERY_PREPARED";
		}

		public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult
				.MaterializedBackendObjectPayload getPayload()
		{
			return payload;
		}

		public String getDeliveryId()
		{
			return deliveryId;
		}

		public String getDeliveryKind()
		{
			return deliveryKind;
		}

		/**
		 * Returns the payload's AST object itself; this record makes no copy of it.
		 */
		public AST getDeliveryAst()
		{
			return payload.getPayloadAst();
		}

		public String getTargetBackendNodeKind()
		{
			return payload.getTargetBackendNodeKind();
		}

		public int getDeliveryTokenType()
		{
			return payload.getPayloadTokenType();
		}

		public String getDeliveryText()
		{
			return payload.getPayloadText();
		}

		public AST getDeliveryFirstChild()
		{
			return payload.getPayloadFirstChild();
		}

		public int getDeliveryChildCount()
		{
			return payload.getPayloadChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return payload.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return payload.getSlice();
		}

		/**
		 * Returns true for every instance, whatever its payload.
		 */
		public boolean isPreparedBackendObjectDelivery()
		{
			return true;
		}
	}
}
