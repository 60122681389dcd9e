/*
 * Wraps one materialization result and keeps the payload lists its getters return at construction:
 * one list for all payloads and one for each of the five emit operations. Callers ask it for
 * counts, first elements and emptiness, either per list or through an Operation value. It also
 * checks whether its total and per-operation counts match the counts the materialization result
 * reports. Delivery readiness and the need for the compatibility source fallback both rest on
 * those checks.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPayloadIndex
{
	/**
	 * The wrapped result, still consulted after construction for its own counts, its readiness and
	 * its fallback flag.
	 */
	private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult materializationResult;
	/**
	 * The full payload list; the five per-operation lists below are held beside it and are read
	 * from the result, not derived from this one.
	 */
	private final List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult.MaterializedBackendObjectPayload> payloads;
	private final List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult.MaterializedBackendObjectPayload> atomPayloads;
	private final List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult.MaterializedBackendObjectPayload> returnPayloads;
	private final List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult.MaterializedBackendObjectPayload> assignmentPayloads;
	private final List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult.MaterializedBackendObjectPayload> incrementPayloads;
	private final List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult.MaterializedBackendObjectPayload> variableDefPayloads;

	/**
	 * Only way to build an index; a null result fails in the constructor's requireNotNull before
	 * any getter is called.
	 */
	static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPayloadIndex fromMaterializationResult(
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult materializationResult)
	{
		return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPayloadIndex(
				materializationResult);
	}

	private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectPayloadIndex(
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult materializationResult)
	{
		this.materializationResult = XL16UContracts.requireNotNull(materializationResult, "materializationResult");
		// Each list is the reference the result's getter returned once, here, so later calls on
		// this index never call those getters again.
		payloads = materializationResult.getMaterializedPayloads();
		atomPayloads = materializationResult.getAtomPayloads();
		returnPayloads = materializationResult.getReturnPayloads();
		assignmentPayloads = materializationResult.getAssignmentPayloads();
		incrementPayloads = materializationResult.getIncrementPayloads();
		variableDefPayloads = materializationResult.getVariableDefPayloads();
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult getMaterializationResult()
	{
		return materializationResult;
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult.MaterializedBackendObjectPayload> getPayloads()
	{
		return payloads;
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult.MaterializedBackendObjectPayload> getAtomPayloads()
	{
		return atomPayloads;
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult.MaterializedBackendObjectPayload> getReturnPayloads()
	{
		return returnPayloads;
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult.MaterializedBackendObjectPayload> getAssignmentPayloads()
	{
		return assignmentPayloads;
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult.MaterializedBackendObjectPayload> getIncrementPayloads()
	{
		return incrementPayloads;
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult.MaterializedBackendObjectPayload> getVariableDefPayloads()
	{
		return variableDefPayloads;
	}

	/**
	 * Returns null rather than throwing when the full list is empty; the two getFirst methods
	 * below behave the same for their lists.
	 */
	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult.MaterializedBackendObjectPayload getFirstPayload()
	{
		return payloads.isEmpty() ? null : payloads.get(0);
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult.MaterializedBackendObjectPayload getFirstAssignmentPayload()
	{
		return assignmentPayloads.isEmpty() ? null : assignmentPayloads.get(0);
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMaterializationResult.MaterializedBackendObjectPayload getFirstAtomPayload()
	{
		return atomPayloads.isEmpty() ? null : atomPayloads.get(0);
	}

	public int getPayloadCount()
	{
		return payloads.size();
	}

	public int getAtomPayloadCount()
	{
		return atomPayloads.size();
	}

	public int getReturnPayloadCount()
	{
		return returnPayloads.size();
	}

	public int getAssignmentPayloadCount()
	{
		return assignmentPayloads.size();
	}

	public int getIncrementPayloadCount()
	{
		return incrementPayloads.size();
	}

	public int getVariableDefPayloadCount()
	{
		return variableDefPayloads.size();
	}

	/**
	 * Maps an operation to its list size; a null operation fails in requireNotNull before the
	 * switch runs.
	 */
	public int getPayloadCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		switch (XL16UContracts.requireNotNull(operation, "operation"))
		{
			case EMIT_ATOM:
				return getAtomPayloadCount();
			case EMIT_RETURN:
				return getReturnPayloadCount();
			case EMIT_ASSIGNMENT:
				return getAssignmentPayloadCount();
			case EMIT_INCREMENT:
				return getIncrementPayloadCount();
			case EMIT_VARIABLE_DEF:
				return getVariableDefPayloadCount();
			default:
				// Reached only by an Operation value with no case above, so a new operation needs
				// its own list and a case here.
				throw new AssertionError("Unhandled operation " + operation);
		}
	}

	public boolean hasPayloads(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getPayloadCount(operation) > 0;
	}

	public boolean hasPayloads()
	{
		return !payloads.isEmpty();
	}

	public boolean hasAtomPayloads()
	{
		return !atomPayloads.isEmpty();
	}

	public boolean hasReturnPayloads()
	{
		return !returnPayloads.isEmpty();
	}

	public boolean hasAssignmentPayloads()
	{
		return !assignmentPayloads.isEmpty();
	}

	public boolean hasIncrementPayloads()
	{
		return !incrementPayloads.isEmpty();
	}

	public boolean hasVariableDefPayloads()
	{
		return !variableDefPayloads.isEmpty();
	}

	/**
	 * Compares the size of the held full list with the count the result reports; for example, 3
	 * held against 3 reported gives true, and 2 against 3 gives false.
	 */
	public boolean indexedEveryMaterializedPayload()
	{
		return getPayloadCount() == materializationResult.getMaterializedPayloadCount();
	}

	public boolean indexedEveryMaterializedPayload(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		// Same check for one operation, through the per-operation switch, so an unhandled
		// operation also throws here.
		return getPayloadCount(operation) == materializationResult.getMaterializedPayloadCount(operation);
	}

	/**
	 * Needs both the result's own readiness and a matching total count; either one failing makes
	 * the index not ready.
	 */
	public boolean readyForBackendObjectPayloadDelivery()
	{
		return materializationResult.readyForBackendObjectPayloads() && indexedEveryMaterializedPayload();
	}

	public boolean readyForBackendObjectPayloadDelivery(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		// Checks the total readiness first, so a matching count for one operation does not help
		// when the total count is off.
		return readyForBackendObjectPayloadDelivery() && indexedEveryMaterializedPayload(operation);
	}

	/**
	 * True when the result itself asks for the fallback or when delivery is not ready; for
	 * example, a ready result with 2 of 3 payloads held still returns true.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return materializationResult.requiresCompatibilitySourceFallback()
				|| !readyForBackendObjectPayloadDelivery();
	}
}
