/*
 * Wraps one AST mutation publication result and turns each of its published mutations into a gate
 * record that says whether that mutation may pass on to backend runtime state integration. The
 * constructor builds everything once: the gate records in publication order, a lookup by slice,
 * three category lists matched against the publication result's semantic-AST, semantic-effect and
 * commit-tail publications, and lookups by semantic kind, runtime operation and action kind built
 * from those three lists. It also fixes the blocked flag at that point. Execution state, blockers
 * and scheduling queries are passed through to the wrapped publication result. The next stage is
 * created from this object through createAstRuntimeMutationStateIntegrationResult.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Consumes AST/runtime mutation publication records before backend
 * runtime state integrates AST-owned semantic mutations.
 */
public final class XL16UBackendRuntimeAstMutationIntegrationGateResult {
	private final XL16UBackendRuntimeAstMutationPublicationResult astMutationPublicationResult;
	private final List<AstRuntimeMutationIntegrationGateRecord> gateRecords;
	/**
	 * Built from every gate record, unlike the three lookups below, which only see records that
	 * fall into one of the category lists.
	 */
	private final Map<XL16UBackendExecutionPlan.Slice, AstRuntimeMutationIntegrationGateRecord> gateRecordsBySlice;
	private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<AstRuntimeMutationIntegrationGateRecord>> gateRecordsByActionKind;
	private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<AstRuntimeMutationIntegrationGateRecord>> gateRecordsByOperation;
	/**
	 * A record whose publication is in none of the semantic-AST, semantic-effect or commit-tail
	 * lists cannot be found through this lookup or the operation and action-kind lookups.
	 */
	private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<AstRuntimeMutationIntegrationGateRecord>> gateRecordsByKind;
	private final List<AstRuntimeMutationIntegrationGateRecord> semanticAstGateRecords;
	private final List<AstRuntimeMutationIntegrationGateRecord> semanticEffectGateRecords;
	private final List<AstRuntimeMutationIntegrationGateRecord> commitTailGateRecords;
	/**
	 * Equals gateRecords.size(), because one gate record is created for each published mutation.
	 */
	private final int consumedPublicationCount;
	/**
	 * True if the upstream publication result blocks publication or any single gate record is not
	 * ready; it is fixed at construction and never recomputed.
	 */
	private final boolean integrationGateBlocked;

	static XL16UBackendRuntimeAstMutationIntegrationGateResult fromAstMutationPublicationResult(
			XL16UBackendRuntimeAstMutationPublicationResult astMutationPublicationResult) {
		return new XL16UBackendRuntimeAstMutationIntegrationGateResult(astMutationPublicationResult);
	}

	private XL16UBackendRuntimeAstMutationIntegrationGateResult(
			XL16UBackendRuntimeAstMutationPublicationResult astMutationPublicationResult) {
		this.astMutationPublicationResult = XL16UContracts.requireNotNull(astMutationPublicationResult,
				"astMutationPublicationResult");
		// The gate records must exist before the selections below, because each category list is
		// filtered from this list.
		this.gateRecords = Collections.unmodifiableList(createGateRecords(astMutationPublicationResult));
		this.gateRecordsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(this.gateRecords,
				AstRuntimeMutationIntegrationGateRecord::getSlice);
		this.semanticAstGateRecords = Collections.unmodifiableList(selectByPublishedMutations(this.gateRecords,
				astMutationPublicationResult.getSemanticAstPublications()));
		this.semanticEffectGateRecords = Collections.unmodifiableList(selectByPublishedMutations(this.gateRecords,
				astMutationPublicationResult.getSemanticEffectPublications()));
		this.commitTailGateRecords = Collections.unmodifiableList(selectByPublishedMutations(this.gateRecords,
				astMutationPublicationResult.getCommitTailPublications()));
		this.gateRecordsByKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(this.semanticAstGateRecords,
				this.semanticEffectGateRecords, this.commitTailGateRecords);
		this.gateRecordsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
				this.semanticAstGateRecords, this.semanticEffectGateRecords, this.commitTailGateRecords);
		this.gateRecordsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(this.semanticAstGateRecords,
				this.semanticEffectGateRecords, this.commitTailGateRecords);
		this.consumedPublicationCount = gateRecords.size();
		// With no published mutations readyForGate returns true, so an empty result is blocked
		// only when the upstream publication result blocks.
		this.integrationGateBlocked = astMutationPublicationResult.blocksAstRuntimeMutationPublication()
				|| !readyForGate(gateRecords);
	}

	private static List<AstRuntimeMutationIntegrationGateRecord> createGateRecords(
			XL16UBackendRuntimeAstMutationPublicationResult astMutationPublicationResult) {
		// The list is presized with the publication count, but the loop walks
		// getPublishedMutations(), so the record count follows that list rather than the number.
		ArrayList<AstRuntimeMutationIntegrationGateRecord> records = new ArrayList<>(
				astMutationPublicationResult.getPublishedMutationCount());
		for (XL16UBackendRuntimeAstMutationPublicationResult.AstRuntimeMutationPublicationRecord publishedMutation
				: astMutationPublicationResult.getPublishedMutations()) {
			records.add(AstRuntimeMutationIntegrationGateRecord.fromPublishedMutation(
					astMutationPublicationResult, publishedMutation));
		}
		return records;
	}

	/**
	 * Keeps the records whose publication appears in sourceRecords and preserves the order of
	 * records, not that of sourceRecords. For example, records for publications A, B, C with
	 * sources [C, A] give [A, C]. Matching uses the publication record's equals and hashCode
	 * through the HashSet.
	 */
	private static List<AstRuntimeMutationIntegrationGateRecord> selectByPublishedMutations(
			List<AstRuntimeMutationIntegrationGateRecord> records,
			List<XL16UBackendRuntimeAstMutationPublicationResult.AstRuntimeMutationPublicationRecord> sourceRecords) {
		Set<XL16UBackendRuntimeAstMutationPublicationResult.AstRuntimeMutationPublicationRecord> selected
				= new HashSet<>(sourceRecords);
		ArrayList<AstRuntimeMutationIntegrationGateRecord> filtered = new ArrayList<>();
		for (AstRuntimeMutationIntegrationGateRecord record : records) {
			if (selected.contains(record.getPublishedMutation())) {
				filtered.add(record);
			}
		}
		return filtered;
	}

	/**
	 * Stops at the first record that is not ready; an empty list counts as ready.
	 */
	private static boolean readyForGate(List<AstRuntimeMutationIntegrationGateRecord> records) {
		for (AstRuntimeMutationIntegrationGateRecord record : records) {
			if (!record.readyForAstRuntimeMutationIntegrationGate()) {
				return false;
			}
		}
		return true;
	}

	public XL16UBackendRuntimeAstMutationPublicationResult getAstMutationPublicationResult() {
		return astMutationPublicationResult;
	}

	public List<AstRuntimeMutationIntegrationGateRecord> getGateRecords() {
		return gateRecords;
	}

	/**
	 * Returns null when no gate record was indexed for the slice; a null slice is rejected rather
	 * than looked up.
	 */
	public AstRuntimeMutationIntegrationGateRecord getGateRecord(XL16UBackendExecutionPlan.Slice slice) {
		slice = XL16UContracts.requireNotNull(slice, "slice");
		return gateRecordsBySlice.get(slice);
	}

	/**
	 * Returns whatever the action-kind lookup holds for the key, and covers only records in the
	 * three category lists.
	 */
	public List<AstRuntimeMutationIntegrationGateRecord> getGateRecords(
			XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
		actionKind = XL16UContracts.requireNotNull(actionKind, "actionKind");
		return gateRecordsByActionKind.get(actionKind);
	}

	public List<AstRuntimeMutationIntegrationGateRecord> getGateRecords(
			XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
		operation = XL16UContracts.requireNotNull(operation, "operation");
		return gateRecordsByOperation.get(operation);
	}

	public List<AstRuntimeMutationIntegrationGateRecord> getGateRecords(
			XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
		kind = XL16UContracts.requireNotNull(kind, "kind");
		return gateRecordsByKind.get(kind);
	}

	/**
	 * Calls size() on the looked-up list directly, so it depends on the lookup returning a list
	 * for the key; the two other count overloads and the hasGateRecords overloads do the same.
	 */
	public int getGateRecordCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
		return getGateRecords(actionKind).size();
	}

	public int getGateRecordCount(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
		return getGateRecords(operation).size();
	}

	public int getGateRecordCount(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
		return getGateRecords(kind).size();
	}

	public boolean hasGateRecords(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
		return !getGateRecords(actionKind).isEmpty();
	}

	public boolean hasGateRecords(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
		return !getGateRecords(operation).isEmpty();
	}

	public boolean hasGateRecords(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
		return !getGateRecords(kind).isEmpty();
	}

	public List<AstRuntimeMutationIntegrationGateRecord> getSemanticAstGateRecords() {
		return semanticAstGateRecords;
	}

	public List<AstRuntimeMutationIntegrationGateRecord> getSemanticEffectGateRecords() {
		return semanticEffectGateRecords;
	}

	public List<AstRuntimeMutationIntegrationGateRecord> getCommitTailGateRecords() {
		return commitTailGateRecords;
	}

	public int getGateRecordCount() {
		return gateRecords.size();
	}

	public boolean hasGateRecords() {
		return !gateRecords.isEmpty();
	}

	public int getConsumedPublicationCount() {
		return consumedPublicationCount;
	}

	public boolean hasConsumedPublications() {
		return consumedPublicationCount > 0;
	}

	public int getSemanticAstGateRecordCount() {
		return semanticAstGateRecords.size();
	}

	public boolean hasSemanticAstGateRecords() {
		return !semanticAstGateRecords.isEmpty();
	}

	public int getSemanticEffectGateRecordCount() {
		return semanticEffectGateRecords.size();
	}

	public boolean hasSemanticEffectGateRecords() {
		return !semanticEffectGateRecords.isEmpty();
	}

	public int getCommitTailGateRecordCount() {
		return commitTailGateRecords.size();
	}

	public boolean hasCommitTailGateRecords() {
		return !commitTailGateRecords.isEmpty();
	}

	/**
	 * Compares the number of gate records with the count the publication result reports. With 3
	 * reported and 3 gate records this is true; if the two differ, it is false.
	 */
	public boolean gatedEveryAstRuntimeMutationPublication() {
		return getConsumedPublicationCount() == astMutationPublicationResult.getPublishedMutationCount();
	}

	public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
		return astMutationPublicationResult.getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
		return astMutationPublicationResult.getExecutionBlockers();
	}

	public int getExecutionBlockerCount() {
		return astMutationPublicationResult.getExecutionBlockerCount();
	}

	/**
	 * The scheduling, readiness and tail-closed queries below come from the wrapped publication
	 * result and do not look at the gate records.
	 */
	public boolean scheduledForAstOwnedBackendExecution() {
		return astMutationPublicationResult.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness() {
		return astMutationPublicationResult.waitingForBackendExecutionReadiness();
	}

	/**
	 * Reads the flag computed in the constructor; a later change to the wrapped publication result
	 * is not reflected here.
	 */
	public boolean readyForAstRuntimeMutationIntegrationGate() {
		return !integrationGateBlocked;
	}

	public boolean blocksAstRuntimeMutationIntegrationGate() {
		return integrationGateBlocked;
	}

	public boolean compactCommitAppStateTailClosed() {
		return astMutationPublicationResult.compactCommitAppStateTailClosed();
	}

	/**
	 * Returns null rather than throwing when no mutations were published.
	 */
	public AstRuntimeMutationIntegrationGateRecord getFirstGateRecord() {
		return gateRecords.isEmpty() ? null : gateRecords.get(0);
	}

	/**
	 * Passes this whole gate result to the next stage, which reads its records and flags.
	 */
	public XL16UBackendRuntimeAstMutationStateIntegrationResult createAstRuntimeMutationStateIntegrationResult() {
		return XL16UBackendRuntimeAstMutationStateIntegrationResult
				.fromAstMutationIntegrationGateResult(this);
	}

	/**
	 * Pairs one published mutation with a derived gate id and a readiness flag. The slice, kind,
	 * operation, action kind and work-item count getters all read through to the publication
	 * record.
	 */
	public static final class AstRuntimeMutationIntegrationGateRecord {
		private final XL16UBackendRuntimeAstMutationPublicationResult.AstRuntimeMutationPublicationRecord publishedMutation;
		private final String gateId;
		private final boolean ready;

		static AstRuntimeMutationIntegrationGateRecord fromPublishedMutation(
				XL16UBackendRuntimeAstMutationPublicationResult astMutationPublicationResult,
				XL16UBackendRuntimeAstMutationPublicationResult.AstRuntimeMutationPublicationRecord publishedMutation) {
			return new AstRuntimeMutationIntegrationGateRecord(astMutationPublicationResult, publishedMutation);
		}

		private AstRuntimeMutationIntegrationGateRecord(
				XL16UBackendRuntimeAstMutationPublicationResult astMutationPublicationResult,
				XL16UBackendRuntimeAstMutationPublicationResult.AstRuntimeMutationPublicationRecord publishedMutation) {
			// Checked only for null here, because just its readiness is read and it is not stored.
			XL16UContracts.requireNotNull(astMutationPublicationResult, "astMutationPublicationResult");
			this.publishedMutation = XL16UContracts.requireNotNull(publishedMutation, "publishedMutation");
			// The id is the publication id with a fixed suffix; publication id "p1" gives
			// "p1#ast-runtime-integration-gate".
			this.gateId = publishedMutation.getPublicationId() + "#ast-runtime-integration-gate";
			// A record is ready only when both its own publication and the whole publication
			// result are ready. If the whole result is not ready, every record built from it is
			// not ready either, even records that are themselves ready.
			this.ready = publishedMutation.readyForAstRuntimeMutationPublication()
					&& astMutationPublicationResult.readyForAstRuntimeMutationPublication();
		}

		public XL16UBackendRuntimeAstMutationPublicationResult.AstRuntimeMutationPublicationRecord getPublishedMutation() {
			return publishedMutation;
		}

		public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind() {
			return publishedMutation.getSemanticResultKind();
		}

		public XL16UBackendExecutionPlan.Slice getSlice() {
			return publishedMutation.getSlice();
		}

		public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
			return publishedMutation.getActionKind();
		}

		public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
			return publishedMutation.getRuntimeOperation();
		}

		public String getGateId() {
			return gateId;
		}

		public int getWorkItemCount() {
			return publishedMutation.getWorkItemCount();
		}

		public boolean readyForAstRuntimeMutationIntegrationGate() {
			return ready;
		}
	}
}
