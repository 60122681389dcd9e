/*
 * Turns a runtime semantic execution result into a read-only set of state-update records, one for
 * each semantic record, and answers lookups over them. The constructor wraps every semantic record
 * in source order. It then picks out the records that also appear in the result's semantic-AST,
 * semantic-effect and commit-tail lists, and files those three lists under matching result kinds,
 * runtime operations and action kinds, with a separate index keyed by slice. Readiness is decided
 * once, during construction: the view is blocked when the source result blocks execution or any
 * wrapped record is not ready. All fields are final and the exposed collections are unmodifiable,
 * so an instance can be read repeatedly and passed on to build a mutation-intent result.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * State-update view of XL16U backend runtime semantic records.
 *
 * <p>Wraps each semantic-AST, semantic-effect and commit-tail execution record
 * of a runtime semantic execution result as a state-update record, indexed by
 * slice, action kind, runtime operation and semantic result kind.</p>
 */
public final class XL16UBackendRuntimeSemanticStateUpdateResult {

	/**
	 * Source result; execution state, blocker and scheduling queries are forwarded straight to it.
	 */
	private final XL16UBackendRuntimeSemanticExecutionResult semanticExecutionResult;
	/**
	 * Every wrapped record, in the order the source's getSemanticRecords returns them.
	 */
	private final List<RuntimeSemanticStateUpdateRecord> updateRecords;
	/**
	 * When two records share a slice, the later one in updateRecords overwrites the earlier, so
	 * each slice maps to at most one record.
	 */
	private final Map<XL16UBackendExecutionPlan.Slice, RuntimeSemanticStateUpdateRecord> updateRecordsBySlice;
	/**
	 * Filled from the three category lists, not by reading each record's own action kind.
	 */
	private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind,
		List<RuntimeSemanticStateUpdateRecord>> updateRecordsByActionKind;
	private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation,
		List<RuntimeSemanticStateUpdateRecord>> updateRecordsByOperation;
	private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind,
		List<RuntimeSemanticStateUpdateRecord>> updateRecordsByKind;
	/**
	 * Records whose semantic record is in the source's semantic-AST list; the same list instance
	 * is also the value stored in the three index maps.
	 */
	private final List<RuntimeSemanticStateUpdateRecord> semanticAstUpdates;
	private final List<RuntimeSemanticStateUpdateRecord> semanticEffectUpdates;
	private final List<RuntimeSemanticStateUpdateRecord> commitTailUpdates;
	/**
	 * Set from updateRecords.size(), so it always equals getUpdateRecordCount().
	 */
	private final int consumedSemanticRecordCount;
	/**
	 * True when the source blocks semantic execution or any record is not ready; computed once in
	 * the constructor.
	 */
	private final boolean stateUpdateBlocked;

	public static XL16UBackendRuntimeSemanticStateUpdateResult fromSemanticExecutionResult(
		XL16UBackendRuntimeSemanticExecutionResult semanticExecutionResult)
	{
		return new XL16UBackendRuntimeSemanticStateUpdateResult(semanticExecutionResult);
	}

	private XL16UBackendRuntimeSemanticStateUpdateResult(
		XL16UBackendRuntimeSemanticExecutionResult semanticExecutionResult)
	{
		this.semanticExecutionResult = XL16UBackendContracts.requireNotNull(
			semanticExecutionResult, "semanticExecutionResult");
		// Must be built first, because the three selections and the slice index below all read
		// from this list.
		this.updateRecords = Collections.unmodifiableList(createUpdateRecords(semanticExecutionResult));
		this.updateRecordsBySlice = createUpdateRecordsBySlice(updateRecords);
		// The category lists are built before the index maps because each map stores these exact
		// lists as its values.
		this.semanticAstUpdates = Collections.unmodifiableList(selectBySemanticRecords(
			updateRecords, semanticExecutionResult.getSemanticAstRecords()));
		this.semanticEffectUpdates = Collections.unmodifiableList(selectBySemanticRecords(
			updateRecords, semanticExecutionResult.getSemanticEffectRecords()));
		this.commitTailUpdates = Collections.unmodifiableList(selectBySemanticRecords(
			updateRecords, semanticExecutionResult.getCommitTailRecords()));
		this.updateRecordsByKind = createUpdateRecordsByKind(
			semanticAstUpdates, semanticEffectUpdates, commitTailUpdates);
		this.updateRecordsByOperation = createUpdateRecordsByOperation(
			semanticAstUpdates, semanticEffectUpdates, commitTailUpdates);
		this.updateRecordsByActionKind = createUpdateRecordsByActionKind(
			semanticAstUpdates, semanticEffectUpdates, commitTailUpdates);
		this.consumedSemanticRecordCount = updateRecords.size();
		// Example: if the source does not block and one of three records is not ready,
		// readyForStateUpdate returns false and the view is blocked. With zero records the loop
		// returns true, so blocking then depends on the source alone.
		this.stateUpdateBlocked = semanticExecutionResult.blocksRuntimeSemanticExecution()
			|| !readyForStateUpdate(updateRecords);
	}

	/**
	 * Wraps each semantic record one for one and keeps source order. The list is pre-sized from
	 * the reported record count.
	 */
	private static List<RuntimeSemanticStateUpdateRecord> createUpdateRecords(
		XL16UBackendRuntimeSemanticExecutionResult semanticExecutionResult)
	{
		ArrayList<RuntimeSemanticStateUpdateRecord> records = new ArrayList<RuntimeSemanticStateUpdateRecord>(
			semanticExecutionResult.getSemanticRecordCount());
		for (XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticRecord semanticRecord
			: semanticExecutionResult.getSemanticRecords())
		{
			records.add(RuntimeSemanticStateUpdateRecord.fromSemanticRecord(
				semanticExecutionResult, semanticRecord));
		}
		return records;
	}

	private static Map<XL16UBackendExecutionPlan.Slice, RuntimeSemanticStateUpdateRecord>
		createUpdateRecordsBySlice(List<RuntimeSemanticStateUpdateRecord> records)
	{
		// EnumMap rejects a null key, so a record whose slice is null makes construction throw
		// NullPointerException.
		EnumMap<XL16UBackendExecutionPlan.Slice, RuntimeSemanticStateUpdateRecord> indexed
			= new EnumMap<XL16UBackendExecutionPlan.Slice, RuntimeSemanticStateUpdateRecord>(
				XL16UBackendExecutionPlan.Slice.class);
		for (RuntimeSemanticStateUpdateRecord record : records)
		{
			indexed.put(record.getSlice(), record);
		}
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Keeps the records whose semantic record is in sourceRecords, using the HashSet's equals and
	 * hashCode, and preserves the order of records rather than that of sourceRecords. Duplicates
	 * in sourceRecords count once, and source records that have no wrapper are skipped. Example:
	 * records wrapping A, B and C with sourceRecords [C, A] yields the wrappers of A and then C.
	 */
	private static List<RuntimeSemanticStateUpdateRecord> selectBySemanticRecords(
		List<RuntimeSemanticStateUpdateRecord> records,
		List<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticRecord> sourceRecords)
	{
		Set<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticRecord> selected
			= new HashSet<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticRecord>(sourceRecords);
		ArrayList<RuntimeSemanticStateUpdateRecord> filtered
			= new ArrayList<RuntimeSemanticStateUpdateRecord>();
		for (RuntimeSemanticStateUpdateRecord record : records)
		{
			if (selected.contains(record.getSemanticRecord()))
			{
				filtered.add(record);
			}
		}
		return filtered;
	}

	/**
	 * Files records by which source list held them, not by each record's getSemanticResultKind, so
	 * the two agree only as far as the source's lists do. Only the three constants put here have
	 * entries.
	 */
	private static Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind,
		List<RuntimeSemanticStateUpdateRecord>> createUpdateRecordsByKind(
		List<RuntimeSemanticStateUpdateRecord> semanticAstUpdates,
		List<RuntimeSemanticStateUpdateRecord> semanticEffectUpdates,
		List<RuntimeSemanticStateUpdateRecord> commitTailUpdates)
	{
		EnumMap<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind,
			List<RuntimeSemanticStateUpdateRecord>> indexed
			= new EnumMap<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind,
				List<RuntimeSemanticStateUpdateRecord>>(
					XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.class);
		indexed.put(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.SEMANTIC_AST_CONSUMED,
			semanticAstUpdates);
		indexed.put(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.SEMANTIC_EFFECT_APPLIED,
			semanticEffectUpdates);
		indexed.put(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.COMMIT_TAIL_APPLIED,
			commitTailUpdates);
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Same grouping as the kind index: each of the three payload operations maps to its category
	 * list.
	 */
	private static Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation,
		List<RuntimeSemanticStateUpdateRecord>> createUpdateRecordsByOperation(
		List<RuntimeSemanticStateUpdateRecord> semanticAstUpdates,
		List<RuntimeSemanticStateUpdateRecord> semanticEffectUpdates,
		List<RuntimeSemanticStateUpdateRecord> commitTailUpdates)
	{
		EnumMap<XL16UBackendRuntimeBehaviorResult.RuntimeOperation,
			List<RuntimeSemanticStateUpdateRecord>> indexed
			= new EnumMap<XL16UBackendRuntimeBehaviorResult.RuntimeOperation,
				List<RuntimeSemanticStateUpdateRecord>>(
					XL16UBackendRuntimeBehaviorResult.RuntimeOperation.class);
		indexed.put(XL16UBackendRuntimeBehaviorResult.RuntimeOperation.CONSUME_SEMANTIC_AST_PAYLOAD,
			semanticAstUpdates);
		indexed.put(XL16UBackendRuntimeBehaviorResult.RuntimeOperation.APPLY_SEMANTIC_EFFECT_PAYLOAD,
			semanticEffectUpdates);
		indexed.put(XL16UBackendRuntimeBehaviorResult.RuntimeOperation.APPLY_COMMIT_TAIL_PAYLOAD,
			commitTailUpdates);
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Same grouping again; commit-tail records are filed under the commit-app-state action kind.
	 */
	private static Map<XL16UBackendRuntimeActionConsumerResult.ActionKind,
		List<RuntimeSemanticStateUpdateRecord>> createUpdateRecordsByActionKind(
		List<RuntimeSemanticStateUpdateRecord> semanticAstUpdates,
		List<RuntimeSemanticStateUpdateRecord> semanticEffectUpdates,
		List<RuntimeSemanticStateUpdateRecord> commitTailUpdates)
	{
		EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind,
			List<RuntimeSemanticStateUpdateRecord>> indexed
			= new EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind,
				List<RuntimeSemanticStateUpdateRecord>>(
					XL16UBackendRuntimeActionConsumerResult.ActionKind.class);
		indexed.put(XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_AST_RUNTIME_ACTION,
			semanticAstUpdates);
		indexed.put(XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION,
			semanticEffectUpdates);
		indexed.put(XL16UBackendRuntimeActionConsumerResult.ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION,
			commitTailUpdates);
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Returns true for an empty list; otherwise stops at the first record that is not ready.
	 */
	private static boolean readyForStateUpdate(List<RuntimeSemanticStateUpdateRecord> records)
	{
		for (RuntimeSemanticStateUpdateRecord record : records)
		{
			if (!record.readyForRuntimeSemanticStateUpdate())
			{
				return false;
			}
		}
		return true;
	}

	public XL16UBackendRuntimeSemanticExecutionResult getSemanticExecutionResult()
	{
		return semanticExecutionResult;
	}

	public List<RuntimeSemanticStateUpdateRecord> getUpdateRecords()
	{
		return updateRecords;
	}

	/**
	 * Returns null when no record carries that slice; a null slice is rejected before the lookup.
	 */
	public RuntimeSemanticStateUpdateRecord getUpdateRecord(XL16UBackendExecutionPlan.Slice slice)
	{
		slice = XL16UBackendContracts.requireNotNull(slice, "slice");
		return updateRecordsBySlice.get(slice);
	}

	/**
	 * Returns the shared, unmodifiable category list, which is the same instance the matching
	 * get...Updates method returns.
	 */
	public List<RuntimeSemanticStateUpdateRecord> getUpdateRecords(
		XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind)
	{
		actionKind = XL16UBackendContracts.requireNotNull(actionKind, "actionKind");
		return updateRecordsByActionKind.get(actionKind);
	}

	/**
	 * Relies on the lookup returning a list, which holds for the three action kinds the index
	 * fills.
	 */
	public int getUpdateRecordCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind)
	{
		return getUpdateRecords(actionKind).size();
	}

	public boolean hasUpdateRecords(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind)
	{
		return getUpdateRecordCount(actionKind) > 0;
	}

	/**
	 * Looks up the category list stored for the operation; the list is shared with the other
	 * indexes.
	 */
	public List<RuntimeSemanticStateUpdateRecord> getUpdateRecords(
		XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation)
	{
		operation = XL16UBackendContracts.requireNotNull(operation, "operation");
		return updateRecordsByOperation.get(operation);
	}

	/**
	 * Relies on the lookup returning a list, which holds for the three operations the index fills.
	 */
	public int getUpdateRecordCount(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation)
	{
		return getUpdateRecords(operation).size();
	}

	public boolean hasUpdateRecords(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation)
	{
		return getUpdateRecordCount(operation) > 0;
	}

	/**
	 * Looks up the category list stored for the result kind; the list is shared with the other
	 * indexes.
	 */
	public List<RuntimeSemanticStateUpdateRecord> getUpdateRecords(
		XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind)
	{
		kind = XL16UBackendContracts.requireNotNull(kind, "kind");
		return updateRecordsByKind.get(kind);
	}

	/**
	 * Relies on the lookup returning a list, which holds for the three kinds the index fills.
	 */
	public int getUpdateRecordCount(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind)
	{
		return getUpdateRecords(kind).size();
	}

	public boolean hasUpdateRecords(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind)
	{
		return getUpdateRecordCount(kind) > 0;
	}

	public List<RuntimeSemanticStateUpdateRecord> getSemanticAstUpdates()
	{
		return semanticAstUpdates;
	}

	public List<RuntimeSemanticStateUpdateRecord> getSemanticEffectUpdates()
	{
		return semanticEffectUpdates;
	}

	public List<RuntimeSemanticStateUpdateRecord> getCommitTailUpdates()
	{
		return commitTailUpdates;
	}

	public int getUpdateRecordCount()
	{
		return updateRecords.size();
	}

	public boolean hasUpdateRecords()
	{
		return !updateRecords.isEmpty();
	}

	/**
	 * Same value as getUpdateRecordCount(), because both come from updateRecords.
	 */
	public int getConsumedSemanticRecordCount()
	{
		return consumedSemanticRecordCount;
	}

	public boolean hasConsumedSemanticRecords()
	{
		return consumedSemanticRecordCount > 0;
	}

	public int getSemanticAstUpdateCount()
	{
		return semanticAstUpdates.size();
	}

	public boolean hasSemanticAstUpdates()
	{
		return !semanticAstUpdates.isEmpty();
	}

	public int getSemanticEffectUpdateCount()
	{
		return semanticEffectUpdates.size();
	}

	public boolean hasSemanticEffectUpdates()
	{
		return !semanticEffectUpdates.isEmpty();
	}

	public int getCommitTailUpdateCount()
	{
		return commitTailUpdates.size();
	}

	public boolean hasCommitTailUpdates()
	{
		return !commitTailUpdates.isEmpty();
	}

	/**
	 * Compares the number wrapped from getSemanticRecords with the count the source reports.
	 * Example: a reported count of 4 with 4 wrapped records gives true.
	 */
	public boolean updatedEveryRuntimeSemanticRecord()
	{
		return getConsumedSemanticRecordCount() == semanticExecutionResult.getSemanticRecordCount();
	}

	public XL16UBackendExecutionPlan.ExecutionState getExecutionState()
	{
		return semanticExecutionResult.getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers()
	{
		return semanticExecutionResult.getExecutionBlockers();
	}

	public int getExecutionBlockerCount()
	{
		return semanticExecutionResult.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution()
	{
		return semanticExecutionResult.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness()
	{
		return semanticExecutionResult.waitingForBackendExecutionReadiness();
	}

	/**
	 * Reads the flag fixed during construction rather than rechecking the records.
	 */
	public boolean readyForRuntimeSemanticStateUpdate()
	{
		return !stateUpdateBlocked;
	}

	public boolean blocksRuntimeSemanticStateUpdate()
	{
		return stateUpdateBlocked;
	}

	public boolean compactCommitAppStateTailClosed()
	{
		return semanticExecutionResult.compactCommitAppStateTailClosed();
	}

	/**
	 * Returns null when there are no records, instead of throwing.
	 */
	public RuntimeSemanticStateUpdateRecord getFirstUpdateRecord()
	{
		return updateRecords.isEmpty() ? null : updateRecords.get(0);
	}

	/**
	 * Hands this whole view to the mutation-intent result, which builds from it.
	 */
	public XL16UBackendRuntimeSemanticMutationIntentResult createRuntimeSemanticMutationIntentResult()
	{
		return XL16UBackendRuntimeSemanticMutationIntentResult
			.fromSemanticStateUpdateResult(this);
	}

	/**
	 * Wraps one semantic record with an update id and a readiness flag fixed at construction; its
	 * other getters read through to the wrapped record.
	 */
	public static final class RuntimeSemanticStateUpdateRecord
	{

		private final XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticRecord semanticRecord;
		private final String updateId;
		private final boolean ready;

		static RuntimeSemanticStateUpdateRecord fromSemanticRecord(
			XL16UBackendRuntimeSemanticExecutionResult semanticExecutionResult,
			XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticRecord semanticRecord)
		{
			return new RuntimeSemanticStateUpdateRecord(semanticExecutionResult, semanticRecord);
		}

		private RuntimeSemanticStateUpdateRecord(
			XL16UBackendRuntimeSemanticExecutionResult semanticExecutionResult,
			XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticRecord semanticRecord)
		{
			// The source result is checked here but not stored; it is used only to compute ready.
			XL16UBackendContracts.requireNotNull(semanticExecutionResult, "semanticExecutionResult");
			this.semanticRecord = XL16UBackendContracts.requireNotNull(semanticRecord, "semanticRecord");
			// Example: a semantic execution id of exec-1 gives the update id
			// exec-1#semantic-state-update.
			this.updateId = semanticRecord.getSemanticExecutionId() + "#semantic-state-update";
			// Needs both the record and the whole source result to be ready for semantic
			// execution, so a source that is not ready makes every record not ready.
			this.ready = semanticRecord.readyForRuntimeSemanticExecution()
				&& semanticExecutionResult.readyForRuntimeSemanticExecution();
		}

		public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticRecord getSemanticRecord()
		{
			return semanticRecord;
		}

		public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind()
		{
			return semanticRecord.getSemanticResultKind();
		}

		public XL16UBackendExecutionPlan.Slice getSlice()
		{
			return semanticRecord.getSlice();
		}

		public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind()
		{
			return semanticRecord.getActionKind();
		}

		public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation()
		{
			return semanticRecord.getRuntimeOperation();
		}

		public String getUpdateId()
		{
			return updateId;
		}

		/**
		 * Read through from the wrapped record each time, not cached.
		 */
		public int getWorkItemCount()
		{
			return semanticRecord.getWorkItemCount();
		}

		/**
		 * Reflects both conditions combined in the constructor, not the wrapped record alone.
		 */
		public boolean readyForRuntimeSemanticStateUpdate()
		{
			return ready;
		}
	}
}
