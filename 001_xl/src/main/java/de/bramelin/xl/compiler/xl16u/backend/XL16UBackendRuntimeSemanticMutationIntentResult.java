/*
 * Turns each record of a runtime semantic state update result into a mutation intent record. It
 * exposes the intents as one ordered list and as views by slice, action kind, runtime operation
 * and semantic result kind. The constructor does all the work once: it builds the intents in
 * update-record order and indexes them by slice. It then splits them into the semantic AST,
 * semantic effect and commit tail groups that the state update result names, and reuses those
 * three lists as the values of the three enum maps. Readiness is fixed at construction, while
 * execution state and blockers are read through to the wrapped result.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class XL16UBackendRuntimeSemanticMutationIntentResult
{
	private final XL16UBackendRuntimeSemanticStateUpdateResult stateUpdateResult;
	private final List<RuntimeSemanticMutationIntentRecord> intents;
	/**
	 * One intent per slice. When two intents share a slice, the later one in update order replaces
	 * the earlier, so this map can hold fewer entries than intents.
	 */
	private final Map<XL16UBackendExecutionPlan.Slice, RuntimeSemanticMutationIntentRecord> intentsBySlice;
	/**
	 * These three maps share their list values with semanticAstIntents, semanticEffectIntents and
	 * commitTailIntents, so each key's list is the same unmodifiable object as the matching group.
	 */
	private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind,
		List<RuntimeSemanticMutationIntentRecord>> intentsByActionKind;
	private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation,
		List<RuntimeSemanticMutationIntentRecord>> intentsByOperation;
	private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind,
		List<RuntimeSemanticMutationIntentRecord>> intentsByKind;
	private final List<RuntimeSemanticMutationIntentRecord> semanticAstIntents;
	private final List<RuntimeSemanticMutationIntentRecord> semanticEffectIntents;
	private final List<RuntimeSemanticMutationIntentRecord> commitTailIntents;
	/**
	 * Set to the number of intents built, which is one per update record iterated.
	 */
	private final int consumedStateUpdateRecordCount;
	/**
	 * True when the upstream result blocks state update or when at least one intent is not ready.
	 * It is computed once and never updated.
	 */
	private final boolean intentBlocked;

	public static XL16UBackendRuntimeSemanticMutationIntentResult
		fromSemanticStateUpdateResult(XL16UBackendRuntimeSemanticStateUpdateResult stateUpdateResult)
	{
		return new XL16UBackendRuntimeSemanticMutationIntentResult(stateUpdateResult);
	}

	private XL16UBackendRuntimeSemanticMutationIntentResult(XL16UBackendRuntimeSemanticStateUpdateResult stateUpdateResult)
	{
		this.stateUpdateResult =
			XL16UBackendContracts.requireNotNull(stateUpdateResult, "stateUpdateResult");
		// The intents must exist before any index below, since every later step reads this list.
		this.intents = Collections.unmodifiableList(createIntents(stateUpdateResult));
		this.intentsBySlice = createIntentsBySlice(intents);
		// Each group keeps the order of intents, not the order of its source list. An intent whose
		// update record is in none of the three source lists appears only in intents and
		// intentsBySlice.
		this.semanticAstIntents =
			Collections.unmodifiableList(selectByUpdateRecords(
				intents, stateUpdateResult.getSemanticAstUpdates()));
		this.semanticEffectIntents =
			Collections.unmodifiableList(selectByUpdateRecords(
				intents, stateUpdateResult.getSemanticEffectUpdates()));
		this.commitTailIntents =
			Collections.unmodifiableList(selectByUpdateRecords(
				intents, stateUpdateResult.getCommitTailUpdates()));
		// Built from the already selected groups, so these maps always return the same lists as
		// getSemanticAstIntents, getSemanticEffectIntents and getCommitTailIntents.
		this.intentsByKind = createIntentsByKind(
			semanticAstIntents, semanticEffectIntents, commitTailIntents);
		this.intentsByOperation = createIntentsByOperation(
			semanticAstIntents, semanticEffectIntents, commitTailIntents);
		this.intentsByActionKind = createIntentsByActionKind(
			semanticAstIntents, semanticEffectIntents, commitTailIntents);
		this.consumedStateUpdateRecordCount = intents.size();
		// With no update records, readyForIntent returns true, so an empty result is blocked only
		// when the upstream result blocks.
		this.intentBlocked =
			stateUpdateResult.blocksRuntimeSemanticStateUpdate() || !readyForIntent(intents);
	}

	private static List<RuntimeSemanticMutationIntentRecord>
		createIntents(XL16UBackendRuntimeSemanticStateUpdateResult stateUpdateResult)
	{
		// Presized to the reported update record count. It creates one intent per record in
		// iteration order, passing the whole result so each intent can fold in result-level
		// readiness.
		ArrayList<RuntimeSemanticMutationIntentRecord> records = new ArrayList<RuntimeSemanticMutationIntentRecord>(
			stateUpdateResult.getUpdateRecordCount());
		for (XL16UBackendRuntimeSemanticStateUpdateResult.RuntimeSemanticStateUpdateRecord updateRecord
				: stateUpdateResult.getUpdateRecords())
		{
			records.add(RuntimeSemanticMutationIntentRecord.fromUpdateRecord(stateUpdateResult, updateRecord));
		}
		return records;
	}

	private static Map<XL16UBackendExecutionPlan.Slice, RuntimeSemanticMutationIntentRecord>
		createIntentsBySlice(List<RuntimeSemanticMutationIntentRecord> records)
	{
		EnumMap<XL16UBackendExecutionPlan.Slice, RuntimeSemanticMutationIntentRecord> indexed = new EnumMap<
			XL16UBackendExecutionPlan.Slice, RuntimeSemanticMutationIntentRecord>(
				XL16UBackendExecutionPlan.Slice.class);
		for (RuntimeSemanticMutationIntentRecord record : records)
		{
			// A later record with the same slice overwrites the earlier entry.
			indexed.put(record.getSlice(), record);
		}
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Keeps the intents whose update record is a member of sourceRecords. Matching goes through a
	 * HashSet, so it follows the update record's equals and hashCode, and duplicates in
	 * sourceRecords make no difference. Example: intents for update records u1, u2, u3 and
	 * sourceRecords [u3, u1] give [intent u1, intent u3].
	 */
	private static List<RuntimeSemanticMutationIntentRecord> selectByUpdateRecords(
			List<RuntimeSemanticMutationIntentRecord> records,
			List<XL16UBackendRuntimeSemanticStateUpdateResult.RuntimeSemanticStateUpdateRecord> sourceRecords)
	{
		Set<XL16UBackendRuntimeSemanticStateUpdateResult.RuntimeSemanticStateUpdateRecord> selected =
			new HashSet<XL16UBackendRuntimeSemanticStateUpdateResult.RuntimeSemanticStateUpdateRecord>(sourceRecords);
		ArrayList<RuntimeSemanticMutationIntentRecord> filtered = new ArrayList<RuntimeSemanticMutationIntentRecord>();
		for (RuntimeSemanticMutationIntentRecord record : records)
		{
			if (selected.contains(record.getUpdateRecord()))
			{
				filtered.add(record);
			}
		}
		return filtered;
	}

	/**
	 * Only the three listed result kinds get an entry, so any other constant of the enum yields
	 * null from getIntents(kind).
	 */
	private static Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind,
		List<RuntimeSemanticMutationIntentRecord>> createIntentsByKind(
			List<RuntimeSemanticMutationIntentRecord> semanticAstIntents,
			List<RuntimeSemanticMutationIntentRecord> semanticEffectIntents,
			List<RuntimeSemanticMutationIntentRecord> commitTailIntents)
	{
		EnumMap<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind,
			List<RuntimeSemanticMutationIntentRecord>> indexed = new EnumMap<
				XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind,
				List<RuntimeSemanticMutationIntentRecord>>(
					XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.class);
		indexed.put(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.SEMANTIC_AST_CONSUMED,
			semanticAstIntents);
		indexed.put(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.SEMANTIC_EFFECT_APPLIED,
			semanticEffectIntents);
		indexed.put(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.COMMIT_TAIL_APPLIED,
			commitTailIntents);
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Only the three payload operations get an entry, so any other operation yields null from
	 * getIntents(operation).
	 */
	private static Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation,
		List<RuntimeSemanticMutationIntentRecord>> createIntentsByOperation(
			List<RuntimeSemanticMutationIntentRecord> semanticAstIntents,
			List<RuntimeSemanticMutationIntentRecord> semanticEffectIntents,
			List<RuntimeSemanticMutationIntentRecord> commitTailIntents)
	{
		EnumMap<XL16UBackendRuntimeBehaviorResult.RuntimeOperation,
			List<RuntimeSemanticMutationIntentRecord>> indexed = new EnumMap<
				XL16UBackendRuntimeBehaviorResult.RuntimeOperation,
				List<RuntimeSemanticMutationIntentRecord>>(
					XL16UBackendRuntimeBehaviorResult.RuntimeOperation.class);
		indexed.put(XL16UBackendRuntimeBehaviorResult.RuntimeOperation.CONSUME_SEMANTIC_AST_PAYLOAD,
			semanticAstIntents);
		indexed.put(XL16UBackendRuntimeBehaviorResult.RuntimeOperation.APPLY_SEMANTIC_EFFECT_PAYLOAD,
			semanticEffectIntents);
		indexed.put(XL16UBackendRuntimeBehaviorResult.RuntimeOperation.APPLY_COMMIT_TAIL_PAYLOAD,
			commitTailIntents);
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Only the three listed action kinds get an entry, so any other action kind yields null from
	 * getIntents(actionKind).
	 */
	private static Map<XL16UBackendRuntimeActionConsumerResult.ActionKind,
		List<RuntimeSemanticMutationIntentRecord>> createIntentsByActionKind(
			List<RuntimeSemanticMutationIntentRecord> semanticAstIntents,
			List<RuntimeSemanticMutationIntentRecord> semanticEffectIntents,
			List<RuntimeSemanticMutationIntentRecord> commitTailIntents)
	{
		EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind,
			List<RuntimeSemanticMutationIntentRecord>> indexed = new EnumMap<
				XL16UBackendRuntimeActionConsumerResult.ActionKind,
				List<RuntimeSemanticMutationIntentRecord>>(
					XL16UBackendRuntimeActionConsumerResult.ActionKind.class);
		indexed.put(XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_AST_RUNTIME_ACTION,
			semanticAstIntents);
		indexed.put(XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION,
			semanticEffectIntents);
		indexed.put(XL16UBackendRuntimeActionConsumerResult.ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION,
			commitTailIntents);
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Returns false at the first intent that is not ready, and true for an empty list.
	 */
	private static boolean readyForIntent(List<RuntimeSemanticMutationIntentRecord> records)
	{
		for (RuntimeSemanticMutationIntentRecord record : records)
		{
			if (!record.readyForRuntimeSemanticMutationIntent())
			{
				return false;
			}
		}
		return true;
	}

	public XL16UBackendRuntimeSemanticStateUpdateResult getStateUpdateResult()
	{
		return stateUpdateResult;
	}

	public List<RuntimeSemanticMutationIntentRecord> getIntents()
	{
		return intents;
	}

	/**
	 * Returns null when no intent has the given slice. A null slice is rejected by requireNotNull
	 * before the lookup.
	 */
	public RuntimeSemanticMutationIntentRecord getIntent(XL16UBackendExecutionPlan.Slice slice)
	{
		slice = XL16UBackendContracts.requireNotNull(slice, "slice");
		return intentsBySlice.get(slice);
	}

	public List<RuntimeSemanticMutationIntentRecord> getIntents(
			XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind)
	{
		actionKind = XL16UBackendContracts.requireNotNull(actionKind, "actionKind");
		// For the three mapped action kinds, this returns the same list object as the matching
		// group getter.
		return intentsByActionKind.get(actionKind);
	}

	/**
	 * Counts the list from getIntents for the action kind. For the three mapped kinds, this equals
	 * the size of the matching group.
	 */
	public int getIntentCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind)
	{
		return getIntents(actionKind).size();
	}

	public boolean hasIntents(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind)
	{
		return getIntentCount(actionKind) > 0;
	}

	public List<RuntimeSemanticMutationIntentRecord> getIntents(
			XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation)
	{
		operation = XL16UBackendContracts.requireNotNull(operation, "operation");
		return intentsByOperation.get(operation);
	}

	public int getIntentCount(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation)
	{
		return getIntents(operation).size();
	}

	public boolean hasIntents(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation)
	{
		return getIntentCount(operation) > 0;
	}

	public List<RuntimeSemanticMutationIntentRecord> getIntents(
			XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind)
	{
		kind = XL16UBackendContracts.requireNotNull(kind, "kind");
		// For the three mapped result kinds, this returns the same list object as the matching
		// group getter.
		return intentsByKind.get(kind);
	}

	public int getIntentCount(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind)
	{
		return getIntents(kind).size();
	}

	public boolean hasIntents(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind)
	{
		return getIntentCount(kind) > 0;
	}

	public List<RuntimeSemanticMutationIntentRecord> getSemanticAstIntents()
	{
		return semanticAstIntents;
	}

	public List<RuntimeSemanticMutationIntentRecord> getSemanticEffectIntents()
	{
		return semanticEffectIntents;
	}

	public List<RuntimeSemanticMutationIntentRecord> getCommitTailIntents()
	{
		return commitTailIntents;
	}

	public int getIntentCount()
	{
		return intents.size();
	}

	public boolean hasIntents()
	{
		return !intents.isEmpty();
	}

	/**
	 * Always equals getIntentCount, since both come from the same intents list.
	 */
	public int getConsumedStateUpdateRecordCount()
	{
		return consumedStateUpdateRecordCount;
	}

	public boolean hasConsumedStateUpdateRecords()
	{
		return consumedStateUpdateRecordCount > 0;
	}

	public int getSemanticAstIntentCount()
	{
		return semanticAstIntents.size();
	}

	public boolean hasSemanticAstIntents()
	{
		return !semanticAstIntents.isEmpty();
	}

	public int getSemanticEffectIntentCount()
	{
		return semanticEffectIntents.size();
	}

	public boolean hasSemanticEffectIntents()
	{
		return !semanticEffectIntents.isEmpty();
	}

	public int getCommitTailIntentCount()
	{
		return commitTailIntents.size();
	}

	public boolean hasCommitTailIntents()
	{
		return !commitTailIntents.isEmpty();
	}

	/**
	 * Compares the number of intents built with the count the state update result reports. It is
	 * true whenever getUpdateRecordCount agrees with the number of records getUpdateRecords
	 * yields.
	 */
	public boolean createdIntentForEveryRuntimeSemanticStateUpdate()
	{
		return getConsumedStateUpdateRecordCount() == stateUpdateResult.getUpdateRecordCount();
	}

	public XL16UBackendExecutionPlan.ExecutionState getExecutionState()
	{
		return stateUpdateResult.getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers()
	{
		return stateUpdateResult.getExecutionBlockers();
	}

	public int getExecutionBlockerCount()
	{
		return stateUpdateResult.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution()
	{
		return stateUpdateResult.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness()
	{
		return stateUpdateResult.waitingForBackendExecutionReadiness();
	}

	/**
	 * Reads the flag fixed in the constructor, so this and blocksRuntimeSemanticMutationIntent
	 * always return opposite values.
	 */
	public boolean readyForRuntimeSemanticMutationIntent()
	{
		return !intentBlocked;
	}

	public boolean blocksRuntimeSemanticMutationIntent()
	{
		return intentBlocked;
	}

	public boolean compactCommitAppStateTailClosed()
	{
		return stateUpdateResult.compactCommitAppStateTailClosed();
	}

	/**
	 * Returns null for an empty result rather than throwing; otherwise it returns the intent built
	 * from the first update record.
	 */
	public RuntimeSemanticMutationIntentRecord getFirstIntent()
	{
		return intents.isEmpty() ? null : intents.get(0);
	}

	/**
	 * Each call passes this whole result to the next stage's factory.
	 */
	public XL16UBackendRuntimeSemanticMutationStateResult createRuntimeSemanticMutationStateResult()
	{
		return XL16UBackendRuntimeSemanticMutationStateResult.fromSemanticMutationIntentResult(this);
	}

	/**
	 * Wraps one update record and adds a derived intent id and a readiness flag. Slice, action
	 * kind, operation, result kind and work item count are read through to the update record.
	 */
	public static final class RuntimeSemanticMutationIntentRecord
	{
		private final XL16UBackendRuntimeSemanticStateUpdateResult.RuntimeSemanticStateUpdateRecord updateRecord;
		private final String intentId;
		private final boolean ready;

		static RuntimeSemanticMutationIntentRecord fromUpdateRecord(
			XL16UBackendRuntimeSemanticStateUpdateResult stateUpdateResult,
			XL16UBackendRuntimeSemanticStateUpdateResult.RuntimeSemanticStateUpdateRecord updateRecord)
		{
			return new RuntimeSemanticMutationIntentRecord(stateUpdateResult, updateRecord);
		}

		private RuntimeSemanticMutationIntentRecord(
			XL16UBackendRuntimeSemanticStateUpdateResult stateUpdateResult,
			XL16UBackendRuntimeSemanticStateUpdateResult.RuntimeSemanticStateUpdateRecord updateRecord)
		{
			// The state update result is checked for null and read for readiness only; the record
			// keeps no reference to it.
			XL16UBackendContracts.requireNotNull(stateUpdateResult, "stateUpdateResult");
			this.updateRecord = XL16UBackendContracts.requireNotNull(updateRecord, "updateRecord");
			// Example: update id u7 gives intent id u7#semantic-mutation-intent.
			this.intentId = updateRecord.getUpdateId() + "#semantic-mutation-intent";
			// Ready only when both this update record and the whole state update result are ready.
			// If the result as a whole is not ready, every intent is marked not ready, and that in
			// turn blocks the enclosing intent result.
			this.ready = updateRecord.readyForRuntimeSemanticStateUpdate()
				&& stateUpdateResult.readyForRuntimeSemanticStateUpdate();
		}

		public XL16UBackendRuntimeSemanticStateUpdateResult.RuntimeSemanticStateUpdateRecord getUpdateRecord()
		{
			return updateRecord;
		}

		public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind()
		{
			return updateRecord.getSemanticResultKind();
		}

		public XL16UBackendExecutionPlan.Slice getSlice()
		{
			return updateRecord.getSlice();
		}

		public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind()
		{
			return updateRecord.getActionKind();
		}

		public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation()
		{
			return updateRecord.getRuntimeOperation();
		}

		public String getIntentId()
		{
			return intentId;
		}

		public int getWorkItemCount()
		{
			return updateRecord.getWorkItemCount();
		}

		public boolean readyForRuntimeSemanticMutationIntent()
		{
			return ready;
		}
	}
}
