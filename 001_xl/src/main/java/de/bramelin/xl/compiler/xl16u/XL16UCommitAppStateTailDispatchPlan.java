/*
 * Builds a dispatch plan from a commit-app-state tail payload index by wrapping each tail record
 * of the index's route in a DispatchItem. Items are built only when the route is ready and the
 * index has indexed every route record; otherwise the plan is empty. The items are then split into
 * per-operation lists by matching them against the index's per-category record lists, keeping
 * route order. Readiness requires the route gate, the indexing check and a match between item
 * counts and indexed-record counts. A compatibility fallback is required when the route asks for
 * one or the plan is not ready. All lists are unmodifiable.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * XL16U-owned dispatch plan for indexed commit-app-state tail records.
 */
final class XL16UCommitAppStateTailDispatchPlan
{

	/**
	 * One dispatch item prepared from an indexed commit-app-state tail record.
	 */
	public static final class DispatchItem
	{

		private final XL16UCommitAppStateTailResult.TailRecord tailRecord;

		private final String dispatchId;

		private static DispatchItem fromTailRecord (
			XL16UCommitAppStateTailResult.TailRecord tailRecord)
		{
			return new DispatchItem (tailRecord);
		}

		private DispatchItem (XL16UCommitAppStateTailResult.TailRecord tailRecord)
		{
			this.tailRecord =
				XL16UContracts.requireNotNull (tailRecord, "tailRecord");
			// Derived once from the tail record's id plus a fixed suffix, so tail id t1 gives
			// t1#commit-app-state-tail-dispatch.
			this.dispatchId = tailRecord.getTailId ()
				+ "#commit-app-state-tail-dispatch";
		}

		public XL16UCommitAppStateTailResult.TailRecord getTailRecord ()
		{
			return tailRecord;
		}

		public String getDispatchId ()
		{
			return dispatchId;
		}

		public String getTargetBackendNodeKind ()
		{
			return tailRecord.getTargetBackendNodeKind ();
		}

		/**
		 * The dispatch accessors read the wrapped tail record on each call and copy none of its
		 * values.
		 */
		public AST getDispatchAst ()
		{
			return tailRecord.getTailAst ();
		}

		public int getDispatchTokenType ()
		{
			return tailRecord.getTailTokenType ();
		}

		public String getDispatchText ()
		{
			return tailRecord.getTailText ();
		}

		public AST getDispatchFirstChild ()
		{
			return tailRecord.getTailFirstChild ();
		}

		public int getDispatchChildCount ()
		{
			return tailRecord.getTailChildCount ();
		}

		public XL16UBackendMigrationSlice getSlice ()
		{
			return tailRecord.getSlice ();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation ()
		{
			return tailRecord.getOperation ();
		}

		public boolean isAtomDispatch ()
		{
			// Each is*Dispatch test compares the record's operation by reference with one enum
			// constant, so at most one of them is true for a given item.
			return getOperation () == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_ATOM;
		}

		public boolean isReturnDispatch ()
		{
			return getOperation () == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_RETURN;
		}

		public boolean isAssignmentDispatch ()
		{
			return getOperation () == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_ASSIGNMENT;
		}

		public boolean isIncrementDispatch ()
		{
			return getOperation () == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_INCREMENT;
		}

		public boolean isVariableDefDispatch ()
		{
			return getOperation () == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_VARIABLE_DEF;
		}

		public boolean isUnsupportedDispatch ()
		{
			return getOperation () == XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.UNSUPPORTED;
		}
	}

	private final XL16UCommitAppStateTailPayloadIndex payloadIndex;

	/**
	 * All items in route order. The per-operation lists below are subsets that hold these same
	 * item instances.
	 */
	private final List<DispatchItem> dispatchItems;

	private final List<DispatchItem> atomItems;

	private final List<DispatchItem> returnItems;

	private final List<DispatchItem> assignmentItems;

	private final List<DispatchItem> incrementItems;

	private final List<DispatchItem> variableDefItems;

	private final List<DispatchItem> unsupportedItems;

	static XL16UCommitAppStateTailDispatchPlan fromPayloadIndex (
		XL16UCommitAppStateTailPayloadIndex payloadIndex)
	{
		return new XL16UCommitAppStateTailDispatchPlan (payloadIndex);
	}

	private XL16UCommitAppStateTailDispatchPlan (
		XL16UCommitAppStateTailPayloadIndex payloadIndex)
	{
		this.payloadIndex =
			XL16UContracts.requireNotNull (payloadIndex, "payloadIndex");
		// Must be assigned before the selections below, which filter this list and build no new
		// items.
		this.dispatchItems = createDispatchItems (payloadIndex);
		this.atomItems =
			selectByTailRecords (dispatchItems, payloadIndex.getAtomRecords ());
		this.returnItems = selectByTailRecords (dispatchItems,
			payloadIndex.getReturnRecords ());
		this.assignmentItems = selectByTailRecords (dispatchItems,
			payloadIndex.getAssignmentRecords ());
		this.incrementItems = selectByTailRecords (dispatchItems,
			payloadIndex.getIncrementRecords ());
		this.variableDefItems = selectByTailRecords (dispatchItems,
			payloadIndex.getVariableDefRecords ());
		this.unsupportedItems = selectByTailRecords (dispatchItems,
			payloadIndex.getUnsupportedRecords ());
	}

	private static List<DispatchItem> createDispatchItems (
		XL16UCommitAppStateTailPayloadIndex payloadIndex)
	{
		ArrayList<DispatchItem> items = new ArrayList<DispatchItem> ();
		// If either gate fails, the plan holds no items at all rather than a partial set.
		if (!payloadIndex.getRoute ().readyForCommitAppStateTail ()
			|| !payloadIndex.indexedAllRouteRecords ())
		{
			return Collections.unmodifiableList (items);
		}
		for (
			XL16UCommitAppStateTailResult.TailRecord record : payloadIndex.getRoute ()
				.getTailRecords ())
		{
			items.add (DispatchItem.fromTailRecord (record));
		}
		return Collections.unmodifiableList (items);
	}

	/**
	 * Keeps the items whose tail record appears in sourceRecords, matched through the record's
	 * equals and hashCode. The output follows the order of items, not of sourceRecords. Duplicates
	 * in sourceRecords have no effect, and records that have no item are ignored.
	 */
	private static List<DispatchItem> selectByTailRecords (
		List<DispatchItem> items,
		List<XL16UCommitAppStateTailResult.TailRecord> sourceRecords)
	{
		Set<XL16UCommitAppStateTailResult.TailRecord> selected =
			new HashSet<XL16UCommitAppStateTailResult.TailRecord> (
				sourceRecords);
		ArrayList<DispatchItem> filtered = new ArrayList<DispatchItem> ();
		for (DispatchItem item : items)
		{
			if (selected.contains (item.getTailRecord ()))
			{
				filtered.add (item);
			}
		}
		return Collections.unmodifiableList (filtered);
	}

	public XL16UCommitAppStateTailPayloadIndex getPayloadIndex ()
	{
		return payloadIndex;
	}

	public List<DispatchItem> getDispatchItems ()
	{
		return dispatchItems;
	}

	public List<DispatchItem> getAtomItems ()
	{
		return atomItems;
	}

	public List<DispatchItem> getReturnItems ()
	{
		return returnItems;
	}

	public List<DispatchItem> getAssignmentItems ()
	{
		return assignmentItems;
	}

	public List<DispatchItem> getIncrementItems ()
	{
		return incrementItems;
	}

	public List<DispatchItem> getVariableDefItems ()
	{
		return variableDefItems;
	}

	public List<DispatchItem> getUnsupportedItems ()
	{
		return unsupportedItems;
	}

	public DispatchItem getFirstDispatchItem ()
	{
		// Returns null instead of throwing when the list is empty; every getFirst method here
		// follows the same rule.
		return dispatchItems.isEmpty () ? null
			: dispatchItems.get (0);
	}

	public DispatchItem getFirstAtomItem ()
	{
		return atomItems.isEmpty () ? null
			: atomItems.get (0);
	}

	public DispatchItem getFirstReturnItem ()
	{
		return returnItems.isEmpty () ? null
			: returnItems.get (0);
	}

	public DispatchItem getFirstAssignmentItem ()
	{
		return assignmentItems.isEmpty () ? null
			: assignmentItems.get (0);
	}

	public DispatchItem getFirstIncrementItem ()
	{
		return incrementItems.isEmpty () ? null
			: incrementItems.get (0);
	}

	public DispatchItem getFirstVariableDefItem ()
	{
		return variableDefItems.isEmpty () ? null
			: variableDefItems.get (0);
	}

	public DispatchItem getFirstUnsupportedItem ()
	{
		return unsupportedItems.isEmpty () ? null
			: unsupportedItems.get (0);
	}

	public int getDispatchItemCount ()
	{
		return dispatchItems.size ();
	}

	/**
	 * Counts over the full item list by each item's own operation; it does not read the size of a
	 * per-operation list.
	 */
	public int getDispatchItemCount (
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
			XL16UContracts.requireNotNull (operation, "operation");
		int count = 0;
		for (DispatchItem item : dispatchItems)
		{
			if (item.getOperation () == required)
			{
				count++;
			}
		}
		return count;
	}

	public int getAtomItemCount ()
	{
		return atomItems.size ();
	}

	public int getReturnItemCount ()
	{
		return returnItems.size ();
	}

	public int getAssignmentItemCount ()
	{
		return assignmentItems.size ();
	}

	public int getIncrementItemCount ()
	{
		return incrementItems.size ();
	}

	public int getVariableDefItemCount ()
	{
		return variableDefItems.size ();
	}

	public int getUnsupportedItemCount ()
	{
		return unsupportedItems.size ();
	}

	public boolean hasDispatchItems ()
	{
		return !dispatchItems.isEmpty ();
	}

	public boolean dispatchesAllIndexedRecords ()
	{
		// When the gate has left the plan empty, this compares 0 with the indexed count: 3 indexed
		// records give false, and 0 give true.
		return getDispatchItemCount () == payloadIndex.getIndexedRecordCount ();
	}

	public boolean dispatchesAllIndexedRecords (
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getDispatchItemCount (operation) == payloadIndex
			.getIndexedRecordCount (operation);
	}

	public boolean readyForCommitAppStateTailDispatch ()
	{
		// Repeats the gate from createDispatchItems, so a plan emptied by the gate is never ready,
		// even when zero indexed records would match zero items.
		return payloadIndex.getRoute ().readyForCommitAppStateTail ()
			&& payloadIndex.indexedAllRouteRecords ()
			&& dispatchesAllIndexedRecords ();
	}

	public boolean readyForCommitAppStateTailDispatch (
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		// Items are built only when the whole-route gate passes. If that gate fails while this
		// operation's own gates pass with, say, 2 indexed records, the count check compares 0 with
		// 2 and the result is false.
		return payloadIndex.getRoute ().readyForCommitAppStateTail (operation)
			&& payloadIndex.indexedAllRouteRecords (operation)
			&& dispatchesAllIndexedRecords (operation);
	}

	public boolean requiresCompatibilitySourceFallback ()
	{
		// Either condition alone forces the fallback: the route's own request, or any failure of
		// overall dispatch readiness.
		return payloadIndex.getRoute ().requiresCompatibilitySourceFallback ()
			|| !readyForCommitAppStateTailDispatch ();
	}
}
