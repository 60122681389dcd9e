/*
 * Turns each consumed mutation of an AST mutation consumer result into a materialization record,
 * keeping the consumer's order. It then splits those records into semantic AST, semantic effect
 * and commit-tail lists by checking which of the consumer's matching lists holds each record's
 * consumed mutation. It builds lookup indexes by slice, semantic kind, runtime operation and
 * action kind. All of this state is computed once in the private constructor. The blocked flag
 * joins the consumer stage's blocking with the readiness of each record.
 * createAstRuntimeMutationCommitPlanResult passes the finished result on to the commit-plan stage.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances come only from fromAstMutationConsumerResult, because the constructor is private.
 */
public final class XL16UBackendRuntimeAstMutationMaterializationResult
{
	private final XL16UBackendRuntimeAstMutationConsumerResult astMutationConsumerResult;
	/**
	 * Holds one record per element of the consumer's getConsumedMutations, in that order; the
	 * three filtered lists and the slice index are all derived from it.
	 */
	private final List<AstRuntimeMutationMaterializationRecord> materializedMutations;
	/**
	 * Built from every materialized record, unlike the three indexes below.
	 */
	private final Map<XL16UBackendExecutionPlan.Slice, AstRuntimeMutationMaterializationRecord> materializedMutationsBySlice;
	/**
	 * Built only from the three filtered lists, so a record that is in none of them can be found
	 * by slice but not by action kind, operation or semantic kind.
	 */
	private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<AstRuntimeMutationMaterializationRecord>> materializedMutationsByActionKind;
	private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<AstRuntimeMutationMaterializationRecord>> materializedMutationsByOperation;
	private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<AstRuntimeMutationMaterializationRecord>> materializedMutationsByKind;
	private final List<AstRuntimeMutationMaterializationRecord> semanticAstMutations;
	private final List<AstRuntimeMutationMaterializationRecord> semanticEffectMutations;
	private final List<AstRuntimeMutationMaterializationRecord> commitTailMutations;
	/**
	 * Set to materializedMutations.size(), which is one per consumed mutation.
	 */
	private final int consumedMutationCount;
	private final boolean materializationBlocked;

	static XL16UBackendRuntimeAstMutationMaterializationResult fromAstMutationConsumerResult(
		XL16UBackendRuntimeAstMutationConsumerResult astMutationConsumerResult)
	{
		return new XL16UBackendRuntimeAstMutationMaterializationResult(astMutationConsumerResult);
	}

	private XL16UBackendRuntimeAstMutationMaterializationResult(
		XL16UBackendRuntimeAstMutationConsumerResult astMutationConsumerResult)
	{
		this.astMutationConsumerResult = XL16UContracts.requireNotNull(astMutationConsumerResult, "astMutationConsumerResult");
		// Must run first, because the slice index, the filtered lists and the count all read
		// materializedMutations.
		this.materializedMutations = Collections.unmodifiableList(createMaterializedMutations(astMutationConsumerResult));
		this.materializedMutationsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(materializedMutations, AstRuntimeMutationMaterializationRecord::getSlice);
		// Selection matches consumer records through the HashSet in selectByConsumedMutations, so
		// it relies on the consumer record's equals and hashCode.
		this.semanticAstMutations = Collections.unmodifiableList(selectByConsumedMutations(
			materializedMutations,
			astMutationConsumerResult.getSemanticAstMutations()));
		this.semanticEffectMutations = Collections.unmodifiableList(selectByConsumedMutations(
			materializedMutations,
			astMutationConsumerResult.getSemanticEffectMutations()));
		this.commitTailMutations = Collections.unmodifiableList(selectByConsumedMutations(
			materializedMutations,
			astMutationConsumerResult.getCommitTailMutations()));
		this.materializedMutationsByKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(
			semanticAstMutations,
			semanticEffectMutations,
			commitTailMutations);
		this.materializedMutationsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
			semanticAstMutations,
			semanticEffectMutations,
			commitTailMutations);
		this.materializedMutationsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(
			semanticAstMutations,
			semanticEffectMutations,
			commitTailMutations);
		this.consumedMutationCount = materializedMutations.size();
		// blocked if the consumer stage is blocked or any single record is not ready
		this.materializationBlocked = astMutationConsumerResult.blocksAstRuntimeMutationConsumption()
			|| !readyForMaterialization(materializedMutations);
	}

	private static List<AstRuntimeMutationMaterializationRecord> createMaterializedMutations(
		XL16UBackendRuntimeAstMutationConsumerResult astMutationConsumerResult)
	{
		// Presized with the consumer's count, and filled in the order of getConsumedMutations,
		// which fixes the order of every list derived later.
		ArrayList<AstRuntimeMutationMaterializationRecord> records = new ArrayList<>(astMutationConsumerResult.getConsumedMutationCount());
		for (XL16UBackendRuntimeAstMutationConsumerResult.AstRuntimeMutationConsumerRecord consumedMutation :
			astMutationConsumerResult.getConsumedMutations())
		{
			records.add(AstRuntimeMutationMaterializationRecord.fromConsumedMutation(
				astMutationConsumerResult,
				consumedMutation));
		}
		return records;
	}

	// keeps those records whose consumed mutation is among sourceRecords, in the order of records
	private static List<AstRuntimeMutationMaterializationRecord> selectByConsumedMutations(
		List<AstRuntimeMutationMaterializationRecord> records,
		List<XL16UBackendRuntimeAstMutationConsumerResult.AstRuntimeMutationConsumerRecord> sourceRecords)
	{
		// Copying into a set makes each lookup cheap and collapses duplicate source entries; for
		// example, records [A, B, C] with sources [C, A] give [A, C], because the output follows
		// records rather than sourceRecords.
		Set<XL16UBackendRuntimeAstMutationConsumerResult.AstRuntimeMutationConsumerRecord> selected = new HashSet<>(sourceRecords);
		ArrayList<AstRuntimeMutationMaterializationRecord> filtered = new ArrayList<>();
		for (AstRuntimeMutationMaterializationRecord record : records)
		{
			if (selected.contains(record.getConsumedMutation()))
			{
				filtered.add(record);
			}
		}
		return filtered;
	}

	/**
	 * Stops at the first record that is not ready; an empty list counts as ready.
	 */
	private static boolean readyForMaterialization(List<AstRuntimeMutationMaterializationRecord> records)
	{
		for (AstRuntimeMutationMaterializationRecord record : records)
		{
			if (!record.readyForAstRuntimeMutationMaterialization())
			{
				return false;
			}
		}
		return true;
	}

	public XL16UBackendRuntimeAstMutationConsumerResult getAstMutationConsumerResult()
	{
		return astMutationConsumerResult;
	}

	public List<AstRuntimeMutationMaterializationRecord> getMaterializedMutations()
	{
		return materializedMutations;
	}

	/**
	 * Returns whatever the slice index maps to; per Map.get this is null when the slice has no
	 * entry.
	 */
	public AstRuntimeMutationMaterializationRecord getMaterializedMutation(XL16UBackendExecutionPlan.Slice slice)
	{
		slice = XL16UContracts.requireNotNull(slice, "slice");
		return materializedMutationsBySlice.get(slice);
	}

	public List<AstRuntimeMutationMaterializationRecord> getMaterializedMutations(
		XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind)
	{
		actionKind = XL16UContracts.requireNotNull(actionKind, "actionKind");
		// The count and has variants for action kind call size() on this result, so they depend on
		// the index holding a list for the given kind.
		return materializedMutationsByActionKind.get(actionKind);
	}

	/**
	 * Counts only records in the three filtered lists, since the action-kind index is built from
	 * them.
	 */
	public int getMaterializedMutationCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind)
	{
		return getMaterializedMutations(actionKind).size();
	}

	public boolean hasMaterializedMutations(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind)
	{
		return getMaterializedMutationCount(actionKind) > 0;
	}

	public List<AstRuntimeMutationMaterializationRecord> getMaterializedMutations(
		XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation)
	{
		operation = XL16UContracts.requireNotNull(operation, "operation");
		return materializedMutationsByOperation.get(operation);
	}

	/**
	 * Counts only records in the three filtered lists, since the operation index is built from
	 * them.
	 */
	public int getMaterializedMutationCount(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation)
	{
		return getMaterializedMutations(operation).size();
	}

	public boolean hasMaterializedMutations(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation)
	{
		return getMaterializedMutationCount(operation) > 0;
	}

	public List<AstRuntimeMutationMaterializationRecord> getMaterializedMutations(
		XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind)
	{
		kind = XL16UContracts.requireNotNull(kind, "kind");
		return materializedMutationsByKind.get(kind);
	}

	/**
	 * Counts only records in the three filtered lists, since the kind index is built from them.
	 */
	public int getMaterializedMutationCount(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind)
	{
		return getMaterializedMutations(kind).size();
	}

	public boolean hasMaterializedMutations(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind)
	{
		return getMaterializedMutationCount(kind) > 0;
	}

	public List<AstRuntimeMutationMaterializationRecord> getSemanticAstMutations()
	{
		return semanticAstMutations;
	}

	public List<AstRuntimeMutationMaterializationRecord> getSemanticEffectMutations()
	{
		return semanticEffectMutations;
	}

	public List<AstRuntimeMutationMaterializationRecord> getCommitTailMutations()
	{
		return commitTailMutations;
	}

	/**
	 * Gives the same value as getConsumedMutationCount, because both come from
	 * materializedMutations.
	 */
	public int getMaterializedMutationCount()
	{
		return materializedMutations.size();
	}

	public boolean hasMaterializedMutations()
	{
		return !materializedMutations.isEmpty();
	}

	public int getConsumedMutationCount()
	{
		return consumedMutationCount;
	}

	public boolean hasConsumedMutations()
	{
		return consumedMutationCount > 0;
	}

	public int getSemanticAstMutationCount()
	{
		return semanticAstMutations.size();
	}

	public boolean hasSemanticAstMutations()
	{
		return !semanticAstMutations.isEmpty();
	}

	public int getSemanticEffectMutationCount()
	{
		return semanticEffectMutations.size();
	}

	public boolean hasSemanticEffectMutations()
	{
		return !semanticEffectMutations.isEmpty();
	}

	public int getCommitTailMutationCount()
	{
		return commitTailMutations.size();
	}

	public boolean hasCommitTailMutations()
	{
		return !commitTailMutations.isEmpty();
	}

	/**
	 * The own count is one record per element of the consumer's getConsumedMutations, so this is
	 * true when the consumer's reported count matches the size of that list.
	 */
	public boolean materializedEveryAstRuntimeMutation()
	{
		return getConsumedMutationCount() == astMutationConsumerResult.getConsumedMutationCount();
	}

	/**
	 * Execution state and blockers are read from the consumer result each time, not copied into
	 * this object.
	 */
	public XL16UBackendExecutionPlan.ExecutionState getExecutionState()
	{
		return astMutationConsumerResult.getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers()
	{
		return astMutationConsumerResult.getExecutionBlockers();
	}

	public int getExecutionBlockerCount()
	{
		return astMutationConsumerResult.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution()
	{
		// Delegated to the consumer stage; materialization adds no scheduling state of its own.
		return astMutationConsumerResult.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness()
	{
		return astMutationConsumerResult.waitingForBackendExecutionReadiness();
	}

	/**
	 * Reflects the flag computed at construction; it does not re-check the records.
	 */
	public boolean readyForAstRuntimeMutationMaterialization()
	{
		return !materializationBlocked;
	}

	public boolean blocksAstRuntimeMutationMaterialization()
	{
		return materializationBlocked;
	}

	public boolean compactCommitAppStateTailClosed()
	{
		// Delegated to the consumer stage; this stage does not track the commit tail itself.
		return astMutationConsumerResult.compactCommitAppStateTailClosed();
	}

	/**
	 * Returns null when nothing was materialized, otherwise the record built from the consumer's
	 * first consumed mutation.
	 */
	public AstRuntimeMutationMaterializationRecord getFirstMaterializedMutation()
	{
		return materializedMutations.isEmpty() ? null : materializedMutations.get(0);
	}

	/**
	 * Passes this whole result, so the commit-plan stage reads the lists, indexes and blocked flag
	 * built here.
	 */
	public XL16UBackendRuntimeAstMutationCommitPlanResult createAstRuntimeMutationCommitPlanResult()
	{
		return XL16UBackendRuntimeAstMutationCommitPlanResult.fromAstMutationMaterializationResult(this);
	}

	/**
	 * Pairs one consumer record with a derived id and a readiness value that is fixed at
	 * construction.
	 */
	public static final class AstRuntimeMutationMaterializationRecord
	{
		private final XL16UBackendRuntimeAstMutationConsumerResult.AstRuntimeMutationConsumerRecord consumedMutation;
		private final String materializedMutationId;
		private final boolean ready;

		static AstRuntimeMutationMaterializationRecord fromConsumedMutation(
			XL16UBackendRuntimeAstMutationConsumerResult astMutationConsumerResult,
			XL16UBackendRuntimeAstMutationConsumerResult.AstRuntimeMutationConsumerRecord consumedMutation)
		{
			return new AstRuntimeMutationMaterializationRecord(astMutationConsumerResult, consumedMutation);
		}

		private AstRuntimeMutationMaterializationRecord(
			XL16UBackendRuntimeAstMutationConsumerResult astMutationConsumerResult,
			XL16UBackendRuntimeAstMutationConsumerResult.AstRuntimeMutationConsumerRecord consumedMutation)
		{
			// The stage result is checked but not kept; the constructor uses it only for the
			// readiness value.
			XL16UContracts.requireNotNull(astMutationConsumerResult, "astMutationConsumerResult");
			this.consumedMutation = XL16UContracts.requireNotNull(consumedMutation, "consumedMutation");
			// Adds a fixed suffix to the consumer id, so a consumed id "m1" becomes
			// "m1#ast-runtime-materialized".
			this.materializedMutationId = consumedMutation.getConsumedMutationId() + "#ast-runtime-materialized";
			// Ready only when both the single consumed mutation and the whole consumer stage are
			// ready for consumption; the value is computed once and not refreshed later.
			this.ready = consumedMutation.readyForAstRuntimeMutationConsumption()
				&& astMutationConsumerResult.readyForAstRuntimeMutationConsumption();
		}

		public XL16UBackendRuntimeAstMutationConsumerResult.AstRuntimeMutationConsumerRecord getConsumedMutation()
		{
			return consumedMutation;
		}

		/**
		 * Slice, action kind, operation and semantic kind are all read through to the consumer
		 * record; these are the keys the outer indexes group by.
		 */
		public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind()
		{
			return consumedMutation.getSemanticResultKind();
		}

		public XL16UBackendExecutionPlan.Slice getSlice()
		{
			return consumedMutation.getSlice();
		}

		public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind()
		{
			return consumedMutation.getActionKind();
		}

		public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation()
		{
			return consumedMutation.getRuntimeOperation();
		}

		public String getMaterializedMutationId()
		{
			return materializedMutationId;
		}

		/**
		 * Read through to the consumer record; this stage adds no work items of its own.
		 */
		public int getWorkItemCount()
		{
			return consumedMutation.getWorkItemCount();
		}

		public boolean readyForAstRuntimeMutationMaterialization()
		{
			return ready;
		}
	}
}
