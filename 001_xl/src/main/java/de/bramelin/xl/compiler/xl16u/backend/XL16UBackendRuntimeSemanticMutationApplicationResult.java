package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Immutable handoff from runtime-owned semantic-mutation state to the later
 * semantic-mutation application slice.
 */
public final class XL16UBackendRuntimeSemanticMutationApplicationResult
{
	private final XL16UBackendRuntimeSemanticMutationStateResult									mutationStateResult;
	private final List<RuntimeSemanticMutationApplicationRecord>									applications;
	private final Map<XL16UBackendExecutionPlan.Slice, RuntimeSemanticMutationApplicationRecord>	applicationsBySlice;
	private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<RuntimeSemanticMutationApplicationRecord>>			applicationsByActionKind;
	private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<RuntimeSemanticMutationApplicationRecord>>			applicationsByOperation;
	private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<RuntimeSemanticMutationApplicationRecord>>
		applicationsByKind;
	private final List<RuntimeSemanticMutationApplicationRecord>									semanticAstApplications;
	private final List<RuntimeSemanticMutationApplicationRecord>									semanticEffectApplications;
	private final List<RuntimeSemanticMutationApplicationRecord>									commitTailApplications;
	private final int																			consumedStateRecordCount;
	private final boolean																		applicationBlocked;

	/**
	 * Creates a semantic-mutation application handoff from runtime state.
	 */
	public static XL16UBackendRuntimeSemanticMutationApplicationResult fromSemanticMutationStateResult(
		XL16UBackendRuntimeSemanticMutationStateResult mutationStateResult)
	{
		return new XL16UBackendRuntimeSemanticMutationApplicationResult(mutationStateResult);
	}

	private XL16UBackendRuntimeSemanticMutationApplicationResult(
		XL16UBackendRuntimeSemanticMutationStateResult mutationStateResult)
	{
		this.mutationStateResult = XL16UBackendContracts.requireNotNull(mutationStateResult, "mutationStateResult");
		// The list is wrapped once and never touched again, so every getter can hand out this same
		// instance. The three per-kind lists below are wrapped the same way.
		this.applications = Collections.unmodifiableList(createApplications(mutationStateResult));
		// Built after applications, because it indexes those records.
		this.applicationsBySlice = createApplicationsBySlice(this.applications);
		// The three selections must exist before the three index maps are built. Those maps store
		// these exact list instances rather than copies.
		this.semanticAstApplications = Collections.unmodifiableList(selectByStateRecords(
			this.applications,
			mutationStateResult.getSemanticAstStates()));
		this.semanticEffectApplications = Collections.unmodifiableList(selectByStateRecords(
			this.applications,
			mutationStateResult.getSemanticEffectStates()));
		this.commitTailApplications = Collections.unmodifiableList(selectByStateRecords(
			this.applications,
			mutationStateResult.getCommitTailStates()));
		// Membership in each map comes from which state-result list holds the state record. It
		// does not come from the record's own getSemanticResultKind, getRuntimeOperation or
		// getActionKind.
		this.applicationsByKind = createApplicationsByKind(
			this.semanticAstApplications,
			this.semanticEffectApplications,
			this.commitTailApplications);
		this.applicationsByOperation = createApplicationsByOperation(
			this.semanticAstApplications,
			this.semanticEffectApplications,
			this.commitTailApplications);
		this.applicationsByActionKind = createApplicationsByActionKind(
			this.semanticAstApplications,
			this.semanticEffectApplications,
			this.commitTailApplications);
		// This always equals applications.size(), which is one per state record yielded by
		// getStateRecords().
		this.consumedStateRecordCount = this.applications.size();
		// Blocked if the state result blocks, or if any record is not ready. With no records,
		// readyForApplication returns true, so only the state result can block. Each record's
		// readiness already includes the state result's readiness. So a state result that is not
		// ready marks every record not ready.
		this.applicationBlocked = mutationStateResult.blocksRuntimeSemanticMutationState()
			|| !readyForApplication(this.applications);
	}

	/**
	 * Builds exactly one application record per state record, in the order getStateRecords()
	 * yields them.
	 */
	private static List<RuntimeSemanticMutationApplicationRecord> createApplications(
		XL16UBackendRuntimeSemanticMutationStateResult mutationStateResult)
	{
		ArrayList<RuntimeSemanticMutationApplicationRecord> records =
			new ArrayList<RuntimeSemanticMutationApplicationRecord>(mutationStateResult.getStateRecordCount());
		for (XL16UBackendRuntimeSemanticMutationStateResult.RuntimeSemanticMutationStateRecord stateRecord
			: mutationStateResult.getStateRecords())
		{
			records.add(RuntimeSemanticMutationApplicationRecord.fromStateRecord(mutationStateResult, stateRecord));
		}
		return records;
	}

	/**
	 * Gives exactly one record per slice. If two records share a slice, the later one in
	 * runtime-state order replaces the earlier. A slice with no record maps to null.
	 */
	private static Map<XL16UBackendExecutionPlan.Slice, RuntimeSemanticMutationApplicationRecord> createApplicationsBySlice(
		List<RuntimeSemanticMutationApplicationRecord> records)
	{
		EnumMap<XL16UBackendExecutionPlan.Slice, RuntimeSemanticMutationApplicationRecord> indexed =
			new EnumMap<XL16UBackendExecutionPlan.Slice, RuntimeSemanticMutationApplicationRecord>(XL16UBackendExecutionPlan.Slice.class);
		for (RuntimeSemanticMutationApplicationRecord record : records)
		{
			indexed.put(record.getSlice(), record);
		}
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Keeps the order of records, which is runtime-state order, not the order of sourceRecords.
	 * Matching uses the state record's equals and hashCode. A duplicate in sourceRecords therefore
	 * selects a record only once. A record found in none of the three source lists appears only in
	 * getApplications().
	 */
	private static List<RuntimeSemanticMutationApplicationRecord> selectByStateRecords(
		List<RuntimeSemanticMutationApplicationRecord> records,
		List<XL16UBackendRuntimeSemanticMutationStateResult.RuntimeSemanticMutationStateRecord> sourceRecords)
	{
		Set<XL16UBackendRuntimeSemanticMutationStateResult.RuntimeSemanticMutationStateRecord> selected =
			new HashSet<XL16UBackendRuntimeSemanticMutationStateResult.RuntimeSemanticMutationStateRecord>(
				sourceRecords);
		ArrayList<RuntimeSemanticMutationApplicationRecord> filtered =
			new ArrayList<RuntimeSemanticMutationApplicationRecord>();
		for (RuntimeSemanticMutationApplicationRecord record : records)
		{
			if (selected.contains(record.getStateRecord()))
			{
				filtered.add(record);
			}
		}
		return filtered;
	}

	/**
	 * Only these three kinds get an entry. Each maps to the same list instance that its typed
	 * getter returns.
	 */
	private static Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<RuntimeSemanticMutationApplicationRecord>>
		createApplicationsByKind(
			List<RuntimeSemanticMutationApplicationRecord> semanticAstApplications,
			List<RuntimeSemanticMutationApplicationRecord> semanticEffectApplications,
			List<RuntimeSemanticMutationApplicationRecord> commitTailApplications)
	{
		EnumMap<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<RuntimeSemanticMutationApplicationRecord>>
			indexed = new EnumMap<
				XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind,
				List<RuntimeSemanticMutationApplicationRecord>>(
				XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.class);
		indexed.put(
			XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.SEMANTIC_AST_CONSUMED,
			semanticAstApplications);
		indexed.put(
			XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.SEMANTIC_EFFECT_APPLIED,
			semanticEffectApplications);
		indexed.put(
			XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind.COMMIT_TAIL_APPLIED,
			commitTailApplications);
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Only these three operations get an entry. Each shares its list with the matching result kind
	 * and action kind.
	 */
	private static Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<RuntimeSemanticMutationApplicationRecord>>
		createApplicationsByOperation(
			List<RuntimeSemanticMutationApplicationRecord> semanticAstApplications,
			List<RuntimeSemanticMutationApplicationRecord> semanticEffectApplications,
			List<RuntimeSemanticMutationApplicationRecord> commitTailApplications)
	{
		EnumMap<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<RuntimeSemanticMutationApplicationRecord>>
			indexed = new EnumMap<
				XL16UBackendRuntimeBehaviorResult.RuntimeOperation,
				List<RuntimeSemanticMutationApplicationRecord>>(
				XL16UBackendRuntimeBehaviorResult.RuntimeOperation.class);
		indexed.put(
			XL16UBackendRuntimeBehaviorResult.RuntimeOperation.CONSUME_SEMANTIC_AST_PAYLOAD,
			semanticAstApplications);
		indexed.put(
			XL16UBackendRuntimeBehaviorResult.RuntimeOperation.APPLY_SEMANTIC_EFFECT_PAYLOAD,
			semanticEffectApplications);
		indexed.put(
			XL16UBackendRuntimeBehaviorResult.RuntimeOperation.APPLY_COMMIT_TAIL_PAYLOAD,
			commitTailApplications);
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Only these three action kinds get an entry. Each shares its list with the matching result
	 * kind and runtime operation.
	 */
	private static Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<RuntimeSemanticMutationApplicationRecord>>
		createApplicationsByActionKind(
			List<RuntimeSemanticMutationApplicationRecord> semanticAstApplications,
			List<RuntimeSemanticMutationApplicationRecord> semanticEffectApplications,
			List<RuntimeSemanticMutationApplicationRecord> commitTailApplications)
	{
		EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<RuntimeSemanticMutationApplicationRecord>>
			indexed = new EnumMap<
				XL16UBackendRuntimeActionConsumerResult.ActionKind,
				List<RuntimeSemanticMutationApplicationRecord>>(
				XL16UBackendRuntimeActionConsumerResult.ActionKind.class);
		indexed.put(
			XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_AST_RUNTIME_ACTION,
			semanticAstApplications);
		indexed.put(
			XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION,
			semanticEffectApplications);
		indexed.put(
			XL16UBackendRuntimeActionConsumerResult.ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION,
			commitTailApplications);
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Returns true for an empty list. It stops at the first record that is not ready.
	 */
	private static boolean readyForApplication(List<RuntimeSemanticMutationApplicationRecord> records)
	{
		for (RuntimeSemanticMutationApplicationRecord record : records)
		{
			if (!record.readyForRuntimeSemanticMutationApplication())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the runtime semantic-mutation state handoff this result applies.
	 */
	public XL16UBackendRuntimeSemanticMutationStateResult getMutationStateResult()
	{
		return this.mutationStateResult;
	}

	/**
	 * Returns semantic-mutation application records in runtime-state order.
	 */
	public List<RuntimeSemanticMutationApplicationRecord> getApplications()
	{
		return this.applications;
	}

	/**
	 * Returns the semantic-mutation application record for a body slice.
	 */
	public RuntimeSemanticMutationApplicationRecord getApplication(XL16UBackendExecutionPlan.Slice slice)
	{
		slice = XL16UBackendContracts.requireNotNull(slice, "slice");
		return this.applicationsBySlice.get(slice);
	}

	/**
	 * Returns semantic-mutation application records for an action kind.
	 */
	public List<RuntimeSemanticMutationApplicationRecord> getApplications(
		XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind)
	{
		actionKind = XL16UBackendContracts.requireNotNull(actionKind, "actionKind");
		// Only the three action kinds put in createApplicationsByActionKind have entries. Any
		// other constant maps to null.
		return this.applicationsByActionKind.get(actionKind);
	}

	/**
	 * Returns the number of semantic-mutation application records for an action kind.
	 */
	public int getApplicationCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind)
	{
		return getApplications(actionKind).size();
	}

	/**
	 * Returns true when an action kind has applied semantic-mutation records.
	 */
	public boolean hasApplications(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind)
	{
		return getApplicationCount(actionKind) > 0;
	}

	/**
	 * Returns semantic-mutation application records for a runtime operation.
	 */
	public List<RuntimeSemanticMutationApplicationRecord> getApplications(
		XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation)
	{
		operation = XL16UBackendContracts.requireNotNull(operation, "operation");
		// Only the three operations put in createApplicationsByOperation have entries. Any other
		// constant maps to null.
		return this.applicationsByOperation.get(operation);
	}

	/**
	 * Returns the number of semantic-mutation application records for a runtime operation.
	 */
	public int getApplicationCount(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation)
	{
		return getApplications(operation).size();
	}

	/**
	 * Returns true when a runtime operation has applied semantic-mutation records.
	 */
	public boolean hasApplications(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation)
	{
		return getApplicationCount(operation) > 0;
	}

	/**
	 * Returns semantic-mutation application records for a semantic result kind.
	 */
	public List<RuntimeSemanticMutationApplicationRecord> getApplications(
		XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind)
	{
		kind = XL16UBackendContracts.requireNotNull(kind, "kind");
		// Only the three kinds put in createApplicationsByKind have entries. Any other constant
		// maps to null.
		return this.applicationsByKind.get(kind);
	}

	/**
	 * Returns the number of semantic-mutation application records for a semantic result kind.
	 */
	public int getApplicationCount(
		XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind)
	{
		return getApplications(kind).size();
	}

	/**
	 * Returns true when a semantic result kind has applied semantic-mutation records.
	 */
	public boolean hasApplications(
		XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind)
	{
		return getApplicationCount(kind) > 0;
	}

	/**
	 * Returns the source-owned semantic AST application records.
	 */
	public List<RuntimeSemanticMutationApplicationRecord> getSemanticAstApplications()
	{
		return this.semanticAstApplications;
	}

	/**
	 * Returns the source-owned semantic effect application records.
	 */
	public List<RuntimeSemanticMutationApplicationRecord> getSemanticEffectApplications()
	{
		return this.semanticEffectApplications;
	}

	/**
	 * Returns the source-owned commit-tail application records.
	 */
	public List<RuntimeSemanticMutationApplicationRecord> getCommitTailApplications()
	{
		return this.commitTailApplications;
	}

	/**
	 * Returns the total applied semantic-mutation record count.
	 */
	public int getApplicationCount()
	{
		return this.applications.size();
	}

	/**
	 * Returns true when this result has applied semantic-mutation records.
	 */
	public boolean hasApplications()
	{
		return !this.applications.isEmpty();
	}

	/**
	 * Returns the number of runtime semantic-mutation records consumed by this result.
	 */
	public int getConsumedStateRecordCount()
	{
		return this.consumedStateRecordCount;
	}

	/**
	 * Returns true when this result consumed at least one runtime mutation record.
	 */
	public boolean hasConsumedStateRecords()
	{
		return this.consumedStateRecordCount > 0;
	}

	/**
	 * Returns the applied semantic AST record count.
	 */
	public int getSemanticAstApplicationCount()
	{
		return this.semanticAstApplications.size();
	}

	/**
	 * Returns true when this result applied semantic AST mutation records.
	 */
	public boolean hasSemanticAstApplications()
	{
		return !this.semanticAstApplications.isEmpty();
	}

	/**
	 * Returns the applied semantic effect record count.
	 */
	public int getSemanticEffectApplicationCount()
	{
		return this.semanticEffectApplications.size();
	}

	/**
	 * Returns true when this result applied semantic effect mutation records.
	 */
	public boolean hasSemanticEffectApplications()
	{
		return !this.semanticEffectApplications.isEmpty();
	}

	/**
	 * Returns the applied commit-tail record count.
	 */
	public int getCommitTailApplicationCount()
	{
		return this.commitTailApplications.size();
	}

	/**
	 * Returns true when this result applied commit-tail mutation records.
	 */
	public boolean hasCommitTailApplications()
	{
		return !this.commitTailApplications.isEmpty();
	}

	/**
	 * Returns true when every runtime mutation state record was applied by this result.
	 */
	public boolean appliedEveryRuntimeSemanticMutationState()
	{
		// Because one record is made per state record, this is true exactly when getStateRecords()
		// yields getStateRecordCount() entries.
		return getConsumedStateRecordCount() == this.mutationStateResult.getStateRecordCount();
	}

	/**
	 * Returns the source-owned AST execution-plan state.
	 */
	public XL16UBackendExecutionPlan.ExecutionState getExecutionState()
	{
		return this.mutationStateResult.getExecutionState();
	}

	/**
	 * Returns the source-owned AST execution-plan blockers.
	 */
	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers()
	{
		return this.mutationStateResult.getExecutionBlockers();
	}

	/**
	 * Returns the source-owned AST execution-plan blocker count.
	 */
	public int getExecutionBlockerCount()
	{
		return this.mutationStateResult.getExecutionBlockerCount();
	}

	/**
	 * Returns true when the underlying mutation state is scheduled for AST-owned backend execution.
	 */
	public boolean scheduledForAstOwnedBackendExecution()
	{
		return this.mutationStateResult.scheduledForAstOwnedBackendExecution();
	}

	/**
	 * Returns true when this application still waits for backend execution readiness.
	 */
	public boolean waitingForBackendExecutionReadiness()
	{
		return this.mutationStateResult.waitingForBackendExecutionReadiness();
	}

	/**
	 * Returns true when the mutation state does not block and every record is ready for
	 * semantic-mutation application.
	 */
	public boolean readyForRuntimeSemanticMutationApplication()
	{
		return !this.applicationBlocked;
	}

	/**
	 * Returns true when application remains blocked.
	 */
	public boolean blocksRuntimeSemanticMutationApplication()
	{
		return this.applicationBlocked;
	}

	/**
	 * Returns true when the underlying mutation state has closed the commit-tail state compactly.
	 */
	public boolean compactCommitAppStateTailClosed()
	{
		return this.mutationStateResult.compactCommitAppStateTailClosed();
	}

	/**
	 * Returns the first semantic-mutation application record or {@code null}.
	 */
	public RuntimeSemanticMutationApplicationRecord getFirstApplication()
	{
		// First in runtime-state order, that is, the record made from the first state record.
		return this.applications.isEmpty() ? null : this.applications.get(0);
	}

	/**
	 * Returns the next AST-owned runtime mutation consumer result after application.
	 */
	public XL16UBackendRuntimeAstMutationConsumerResult createAstRuntimeMutationConsumerResult()
	{
		// Hands this whole result to the next stage, including its blocked flag and its indexes.
		return XL16UBackendRuntimeAstMutationConsumerResult.fromSemanticMutationApplicationResult(this);
	}

	/**
	 * Compact application record accepted by the runtime semantic-mutation boundary.
	 */
	public static final class RuntimeSemanticMutationApplicationRecord
	{
		private final XL16UBackendRuntimeSemanticMutationStateResult.RuntimeSemanticMutationStateRecord	stateRecord;
		private final String																			applicationId;
		private final boolean																			ready;

		static RuntimeSemanticMutationApplicationRecord fromStateRecord(
			XL16UBackendRuntimeSemanticMutationStateResult mutationStateResult,
			XL16UBackendRuntimeSemanticMutationStateResult.RuntimeSemanticMutationStateRecord stateRecord)
		{
			return new RuntimeSemanticMutationApplicationRecord(
				mutationStateResult,
				stateRecord);
		}

		private RuntimeSemanticMutationApplicationRecord(
			XL16UBackendRuntimeSemanticMutationStateResult mutationStateResult,
			XL16UBackendRuntimeSemanticMutationStateResult.RuntimeSemanticMutationStateRecord stateRecord)
		{
			// The state result is checked here but not stored. It is used only to compute
			// readiness below.
			XL16UBackendContracts.requireNotNull(mutationStateResult, "mutationStateResult");
			this.stateRecord = XL16UBackendContracts.requireNotNull(stateRecord, "stateRecord");
			// A state id of "s1" gives "s1#semantic-mutation-applied". Distinct state ids
			// therefore give distinct application ids.
			this.applicationId = stateRecord.getStateId() + "#semantic-mutation-applied";
			// Computed once at construction. The getter returns this stored value rather than
			// checking the state record again.
			this.ready = stateRecord.readyForRuntimeSemanticMutationState()
				&& mutationStateResult.readyForRuntimeSemanticMutationState();
		}

		/**
		 * Returns the runtime semantic-mutation state record being applied.
		 */
		public XL16UBackendRuntimeSemanticMutationStateResult.RuntimeSemanticMutationStateRecord getStateRecord()
		{
			return this.stateRecord;
		}

		/**
		 * Returns the semantic execution result kind.
		 */
		public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind()
		{
			return this.stateRecord.getSemanticResultKind();
		}

		/**
		 * Returns the source-owned export slice.
		 */
		public XL16UBackendExecutionPlan.Slice getSlice()
		{
			return this.stateRecord.getSlice();
		}

		/**
		 * Returns the runtime action kind.
		 */
		public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind()
		{
			return this.stateRecord.getActionKind();
		}

		/**
		 * Returns the runtime operation contract represented by the application.
		 */
		public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation()
		{
			return this.stateRecord.getRuntimeOperation();
		}

		/**
		 * Returns the deterministic semantic-mutation application identifier.
		 */
		public String getApplicationId()
		{
			return this.applicationId;
		}

		/**
		 * Returns the work item count of the runtime mutation state record.
		 */
		public int getWorkItemCount()
		{
			return this.stateRecord.getWorkItemCount();
		}

		/**
		 * Returns true when both the state record and its mutation state result are ready
		 * for semantic-mutation application.
		 */
		public boolean readyForRuntimeSemanticMutationApplication()
		{
			return this.ready;
		}
	}
}
