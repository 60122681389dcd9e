/*
 * Wraps one runtime semantic mutation application result, turning each of its application records
 * into a consumer record and indexing those records for lookup. All work happens in the
 * constructor, in one pass. Records are created in the iteration order of getApplications and
 * indexed by slice. They are then split into three lists by membership in the source's
 * semantic-AST, semantic-effect and commit-tail application lists, and only those three lists feed
 * the kind, operation and action-kind indexes. Execution state, blockers and scheduling queries
 * are delegated to the wrapped source. The blocked flag combines the source's own blocking with
 * the readiness of every consumer record.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.ExecutionBlocker;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.ExecutionState;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.Slice;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeActionConsumerResult.ActionKind;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeBehaviorResult.RuntimeOperation;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeSemanticMutationApplicationResult.RuntimeSemanticMutationApplicationRecord;

/**
 * AST-runtime mutation-consumer result reached after runtime semantic
 * mutation application.
 *
 * <p>
 * This class keeps one consumer record for each runtime semantic mutation
 * application record. The same slice contract is preserved, so direct slice
 * lookup remains available. Records are additionally indexed by semantic
 * result kind, runtime operation and action kind.
 * </p>
 *
 * <p>
 * It does not patch a graph, spawn a node, publish app-state data, or invoke a
 * backend method.
 * </p>
 */
public final class XL16UBackendRuntimeAstMutationConsumerResult
{
	/**
	 * Kept for the delegating queries below and passed to each record while it is built.
	 */
	private final XL16UBackendRuntimeSemanticMutationApplicationResult mutationApplicationResult;
	/**
	 * Unmodifiable, with one record per element of getApplications, in that order.
	 */
	private final List<AstRuntimeMutationConsumerRecord> consumedMutations;
	/**
	 * Derived from consumedMutations through the lookup index, so getConsumedMutation(Slice) needs
	 * no scan.
	 */
	private final Map<Slice, AstRuntimeMutationConsumerRecord> consumedMutationsBySlice;
	/**
	 * Built only from the three category lists. A record whose application record sits in none of
	 * the source's three category lists is therefore in consumedMutations but absent from this
	 * index and the two below.
	 */
	private final Map<ActionKind, List<AstRuntimeMutationConsumerRecord>> consumedMutationsByActionKind;
	private final Map<RuntimeOperation, List<AstRuntimeMutationConsumerRecord>> consumedMutationsByOperation;
	private final Map<RuntimeSemanticResultKind, List<AstRuntimeMutationConsumerRecord>> consumedMutationsByKind;
	private final List<AstRuntimeMutationConsumerRecord> semanticAstMutations;
	private final List<AstRuntimeMutationConsumerRecord> semanticEffectMutations;
	private final List<AstRuntimeMutationConsumerRecord> commitTailMutations;
	/**
	 * Set from consumedMutations.size(), so it always equals getConsumedMutationCount.
	 */
	private final int consumedApplicationCount;
	/**
	 * True when the source blocks or any record is not ready, fixed once at construction.
	 */
	private final boolean consumerBlocked;

	/**
	 * Converts one runtime semantic mutation application result into
	 * source-side AST-runtime mutation-consumer records.
	 */
	public static XL16UBackendRuntimeAstMutationConsumerResult fromSemanticMutationApplicationResult(
			XL16UBackendRuntimeSemanticMutationApplicationResult mutationApplicationResult)
	{
		return new XL16UBackendRuntimeAstMutationConsumerResult(mutationApplicationResult);
	}

	private XL16UBackendRuntimeAstMutationConsumerResult(
			XL16UBackendRuntimeSemanticMutationApplicationResult mutationApplicationResult)
	{
		// Checked first because every later step reads from the source.
		this.mutationApplicationResult = XL16UContracts.requireNotNull(mutationApplicationResult,
				"mutationApplicationResult");
		// Must run before the slice index and the category lists, which are both derived from it.
		this.consumedMutations = Collections.unmodifiableList(createConsumedMutations(mutationApplicationResult));
		this.consumedMutationsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(consumedMutations,
				AstRuntimeMutationConsumerRecord::getSlice);
		// The category lists filter consumedMutations by membership instead of building new
		// records, so the same record objects appear here and in consumedMutations.
		this.semanticAstMutations = Collections
				.unmodifiableList(selectByApplicationRecords(consumedMutations, mutationApplicationResult
						.getSemanticAstApplications()));
		this.semanticEffectMutations = Collections
				.unmodifiableList(selectByApplicationRecords(consumedMutations, mutationApplicationResult
						.getSemanticEffectApplications()));
		this.commitTailMutations = Collections
				.unmodifiableList(selectByApplicationRecords(consumedMutations, mutationApplicationResult
						.getCommitTailApplications()));
		// These three indexes are built after the category lists because they take those lists as
		// their input.
		this.consumedMutationsByKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(semanticAstMutations,
				semanticEffectMutations, commitTailMutations);
		this.consumedMutationsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(semanticAstMutations,
				semanticEffectMutations, commitTailMutations);
		this.consumedMutationsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(semanticAstMutations,
				semanticEffectMutations, commitTailMutations);
		this.consumedApplicationCount = consumedMutations.size();
		// For a source with no applications, readyForConsumer returns true, so blocking then
		// depends only on the source's own flag.
		this.consumerBlocked = mutationApplicationResult.blocksRuntimeSemanticMutationApplication()
				|| !readyForConsumer(consumedMutations);
	}

	private static List<AstRuntimeMutationConsumerRecord> createConsumedMutations(
			XL16UBackendRuntimeSemanticMutationApplicationResult mutationApplicationResult)
	{
		// getApplicationCount only presizes the list; the actual number of records comes from the
		// loop over getApplications.
		ArrayList<AstRuntimeMutationConsumerRecord> records = new ArrayList<>(
				mutationApplicationResult.getApplicationCount());
		for (RuntimeSemanticMutationApplicationRecord applicationRecord : mutationApplicationResult
				.getApplications())
		{
			// Each record also receives the whole source result, because its readiness depends on
			// the source being ready too.
			records.add(AstRuntimeMutationConsumerRecord.fromApplicationRecord(mutationApplicationResult,
					applicationRecord));
		}
		return records;
	}

	/**
	 * Keeps the records whose application record is in sourceRecords, in the order of records, not
	 * of sourceRecords. For example, records [A, B, C] built from applications a, b, c and
	 * sourceRecords [c, a] give [A, C]. Matching uses equals and hashCode of the application
	 * records, and a duplicate in sourceRecords adds nothing.
	 */
	private static List<AstRuntimeMutationConsumerRecord> selectByApplicationRecords(
			List<AstRuntimeMutationConsumerRecord> records,
			List<RuntimeSemanticMutationApplicationRecord> sourceRecords)
	{
		// A hash set gives a constant-time membership check per record instead of scanning
		// sourceRecords each time.
		Set<RuntimeSemanticMutationApplicationRecord> selected = new HashSet<>(sourceRecords);
		ArrayList<AstRuntimeMutationConsumerRecord> filtered = new ArrayList<>();
		for (AstRuntimeMutationConsumerRecord record : records)
		{
			if (selected.contains(record.getApplicationRecord()))
			{
				filtered.add(record);
			}
		}
		return filtered;
	}

	/**
	 * Returns false at the first record that is not ready; an empty list yields true.
	 */
	private static boolean readyForConsumer(List<AstRuntimeMutationConsumerRecord> records)
	{
		for (AstRuntimeMutationConsumerRecord record : records)
		{
			if (!record.readyForAstRuntimeMutationConsumption())
			{
				return false;
			}
		}
		return true;
	}

	public XL16UBackendRuntimeSemanticMutationApplicationResult getMutationApplicationResult()
	{
		return mutationApplicationResult;
	}

	public List<AstRuntimeMutationConsumerRecord> getConsumedMutations()
	{
		return consumedMutations;
	}

	/**
	 * Map.get gives null when no record was indexed under this slice.
	 */
	public AstRuntimeMutationConsumerRecord getConsumedMutation(Slice slice)
	{
		slice = XL16UContracts.requireNotNull(slice, "slice");
		return consumedMutationsBySlice.get(slice);
	}

	/**
	 * Returns whatever list the action-kind index holds for this key. The count and presence
	 * methods below go through this call, so they see the same entry.
	 */
	public List<AstRuntimeMutationConsumerRecord> getConsumedMutations(ActionKind actionKind)
	{
		actionKind = XL16UContracts.requireNotNull(actionKind, "actionKind");
		return consumedMutationsByActionKind.get(actionKind);
	}

	public int getConsumedMutationCount(ActionKind actionKind)
	{
		return getConsumedMutations(actionKind).size();
	}

	public boolean hasConsumedMutations(ActionKind actionKind)
	{
		return getConsumedMutationCount(actionKind) > 0;
	}

	/**
	 * Same pattern as the action-kind lookup, keyed by runtime operation.
	 */
	public List<AstRuntimeMutationConsumerRecord> getConsumedMutations(RuntimeOperation operation)
	{
		operation = XL16UContracts.requireNotNull(operation, "operation");
		return consumedMutationsByOperation.get(operation);
	}

	public int getConsumedMutationCount(RuntimeOperation operation)
	{
		return getConsumedMutations(operation).size();
	}

	public boolean hasConsumedMutations(RuntimeOperation operation)
	{
		return getConsumedMutationCount(operation) > 0;
	}

	/**
	 * Same pattern again, keyed by semantic result kind.
	 */
	public List<AstRuntimeMutationConsumerRecord> getConsumedMutations(RuntimeSemanticResultKind kind)
	{
		kind = XL16UContracts.requireNotNull(kind, "kind");
		return consumedMutationsByKind.get(kind);
	}

	public int getConsumedMutationCount(RuntimeSemanticResultKind kind)
	{
		return getConsumedMutations(kind).size();
	}

	public boolean hasConsumedMutations(RuntimeSemanticResultKind kind)
	{
		return getConsumedMutationCount(kind) > 0;
	}

	public List<AstRuntimeMutationConsumerRecord> getSemanticAstMutations()
	{
		return semanticAstMutations;
	}

	public List<AstRuntimeMutationConsumerRecord> getSemanticEffectMutations()
	{
		return semanticEffectMutations;
	}

	public List<AstRuntimeMutationConsumerRecord> getCommitTailMutations()
	{
		return commitTailMutations;
	}

	public int getConsumedMutationCount()
	{
		return consumedMutations.size();
	}

	public boolean hasConsumedMutations()
	{
		return !consumedMutations.isEmpty();
	}

	public int getConsumedApplicationCount()
	{
		return consumedApplicationCount;
	}

	public boolean hasConsumedApplications()
	{
		return consumedApplicationCount > 0;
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
	 * Records are built one per element of getApplications, so this compares that list's length
	 * with the count the source reports.
	 */
	public boolean consumedEveryRuntimeSemanticMutationApplication()
	{
		return getConsumedApplicationCount() == mutationApplicationResult.getApplicationCount();
	}

	/**
	 * Not recomputed here; the source's plan state is returned as is.
	 */
	public ExecutionState getExecutionState()
	{
		return mutationApplicationResult.getExecutionState();
	}

	public List<ExecutionBlocker> getExecutionBlockers()
	{
		return mutationApplicationResult.getExecutionBlockers();
	}

	public int getExecutionBlockerCount()
	{
		return mutationApplicationResult.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution()
	{
		return mutationApplicationResult.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness()
	{
		return mutationApplicationResult.waitingForBackendExecutionReadiness();
	}

	/**
	 * This method and the next both read the flag fixed at construction, so they always return
	 * opposite values.
	 */
	public boolean readyForAstRuntimeMutationConsumption()
	{
		return !consumerBlocked;
	}

	public boolean blocksAstRuntimeMutationConsumption()
	{
		return consumerBlocked;
	}

	public boolean compactCommitAppStateTailClosed()
	{
		return mutationApplicationResult.compactCommitAppStateTailClosed();
	}

	/**
	 * Returns null for an empty result instead of throwing.
	 */
	public AstRuntimeMutationConsumerRecord getFirstConsumedMutation()
	{
		return consumedMutations.isEmpty() ? null : consumedMutations.get(0);
	}

	/**
	 * Creates the AST-runtime mutation materialization result for this
	 * consumer result.
	 */
	public XL16UBackendRuntimeAstMutationMaterializationResult createAstRuntimeMutationMaterializationResult()
	{
		// Passes this whole object to the materialization stage, which reads its records and flags
		// from it.
		return XL16UBackendRuntimeAstMutationMaterializationResult.fromAstMutationConsumerResult(this);
	}

	/**
	 * Source-side AST-runtime mutation consumer record for one runtime semantic
	 * mutation application record.
	 */
	public static final class AstRuntimeMutationConsumerRecord
	{
		/**
		 * The slice, kind, action kind, operation and work item count are read from this record on
		 * each call rather than copied.
		 */
		private final RuntimeSemanticMutationApplicationRecord applicationRecord;
		private final String consumedMutationId;
		private final boolean ready;

		static AstRuntimeMutationConsumerRecord fromApplicationRecord(
				XL16UBackendRuntimeSemanticMutationApplicationResult mutationApplicationResult,
				RuntimeSemanticMutationApplicationRecord applicationRecord)
		{
			return new AstRuntimeMutationConsumerRecord(mutationApplicationResult, applicationRecord);
		}

		private AstRuntimeMutationConsumerRecord(
				XL16UBackendRuntimeSemanticMutationApplicationResult mutationApplicationResult,
				RuntimeSemanticMutationApplicationRecord applicationRecord)
		{
			// The source result is checked but not stored; it is used only to compute readiness.
			XL16UContracts.requireNotNull(mutationApplicationResult, "mutationApplicationResult");
			this.applicationRecord = XL16UContracts.requireNotNull(applicationRecord, "applicationRecord");
			// For example, an application id "app-7" yields "app-7#ast-runtime-consumed".
			this.consumedMutationId = applicationRecord.getApplicationId() + "#ast-runtime-consumed";
			// Ready only when both the application record and the whole source result report
			// readiness, so an unready source marks every record unready.
			this.ready = applicationRecord.readyForRuntimeSemanticMutationApplication()
					&& mutationApplicationResult.readyForRuntimeSemanticMutationApplication();
		}

		public RuntimeSemanticMutationApplicationRecord getApplicationRecord()
		{
			return applicationRecord;
		}

		public RuntimeSemanticResultKind getSemanticResultKind()
		{
			return applicationRecord.getSemanticResultKind();
		}

		public Slice getSlice()
		{
			return applicationRecord.getSlice();
		}

		public ActionKind getActionKind()
		{
			return applicationRecord.getActionKind();
		}

		public RuntimeOperation getRuntimeOperation()
		{
			return applicationRecord.getRuntimeOperation();
		}

		public String getConsumedMutationId()
		{
			return consumedMutationId;
		}

		public int getWorkItemCount()
		{
			return applicationRecord.getWorkItemCount();
		}

		public boolean readyForAstRuntimeMutationConsumption()
		{
			return ready;
		}
	}
}
