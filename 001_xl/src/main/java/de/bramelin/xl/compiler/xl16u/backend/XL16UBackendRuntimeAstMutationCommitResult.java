/*
 * Builds a read-only summary of committed AST mutations from a commit-plan result by turning each
 * commit-plan record into a committed record. The constructor first builds the full record list
 * and a slice index. It then splits the records into semantic-AST, semantic-effect and commit-tail
 * lists by matching them against the plan result's own category lists, and indexes those three
 * lists by semantic kind, runtime operation and action kind. Readiness combines the plan result's
 * blocking flag with every record's readiness. Execution state, blockers and scheduling flags are
 * passed straight through from the plan result.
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
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstMutationCommitPlanResult.AstRuntimeMutationCommitPlanRecord;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeBehaviorResult.RuntimeOperation;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind;

/**
 * Runtime-readable summary of committed AST semantic mutation records.
 */
public final class XL16UBackendRuntimeAstMutationCommitResult {

	/** Committed mutation record for one commit-plan record. */
	public static final class AstRuntimeMutationCommitRecord {

		private final AstRuntimeMutationCommitPlanRecord commitPlan;
		/**
		 * Derived once from the plan's id plus a fixed suffix, so it changes only if the plan id
		 * changes.
		 */
		private final String committedMutationId;
		/**
		 * True only when both the single plan record and the whole plan result report readiness,
		 * so a plan result that is not ready makes every record not ready.
		 */
		private final boolean ready;

		/**
		 * Takes the owning plan result so that its overall readiness can be folded into this
		 * record.
		 */
		static AstRuntimeMutationCommitRecord fromCommitPlan(
				XL16UBackendRuntimeAstMutationCommitPlanResult astMutationCommitPlanResult,
				AstRuntimeMutationCommitPlanRecord commitPlan) {
			return new AstRuntimeMutationCommitRecord(
					astMutationCommitPlanResult,
					commitPlan);
		}

		private AstRuntimeMutationCommitRecord(
				XL16UBackendRuntimeAstMutationCommitPlanResult astMutationCommitPlanResult,
				AstRuntimeMutationCommitPlanRecord commitPlan) {
			// The plan result is only null-checked and read for readiness; it is not kept in the
			// record.
			XL16UContracts.requireNotNull(
					astMutationCommitPlanResult,
					"astMutationCommitPlanResult");
			this.commitPlan = XL16UContracts.requireNotNull(commitPlan, "commitPlan");
			// For example, a plan id "p7" gives "p7#ast-runtime-committed".
			this.committedMutationId = commitPlan.getCommitPlanId() + "#ast-runtime-committed";
			this.ready = commitPlan.readyForAstRuntimeMutationCommitPlan()
					&& astMutationCommitPlanResult
							.readyForAstRuntimeMutationCommitPlan();
		}

		public AstRuntimeMutationCommitPlanRecord getCommitPlan() {
			return commitPlan;
		}

		/**
		 * This getter and the ones below it, except the id and readiness, read through to the
		 * wrapped plan record instead of copying its values.
		 */
		public RuntimeSemanticResultKind getSemanticResultKind() {
			return commitPlan.getSemanticResultKind();
		}

		public Slice getSlice() {
			return commitPlan.getSlice();
		}

		public ActionKind getActionKind() {
			return commitPlan.getActionKind();
		}

		public RuntimeOperation getRuntimeOperation() {
			return commitPlan.getRuntimeOperation();
		}

		public String getCommittedMutationId() {
			return committedMutationId;
		}

		public int getWorkItemCount() {
			return commitPlan.getWorkItemCount();
		}

		public boolean readyForAstRuntimeMutationCommit() {
			return ready;
		}
	}

	private final XL16UBackendRuntimeAstMutationCommitPlanResult
			astMutationCommitPlanResult;
	/**
	 * Holds one record per entry of the plan result's getCommitPlans(), in the same order.
	 */
	private final List<AstRuntimeMutationCommitRecord> committedMutations;
	/**
	 * Lookup by slice, built from the full record list.
	 */
	private final Map<Slice, AstRuntimeMutationCommitRecord>
			committedMutationsBySlice;
	/**
	 * These three indexes are built from the category lists, not from the full list.
	 */
	private final Map<ActionKind, List<AstRuntimeMutationCommitRecord>>
			committedMutationsByActionKind;
	private final Map<RuntimeOperation, List<AstRuntimeMutationCommitRecord>>
			committedMutationsByOperation;
	private final Map<
			RuntimeSemanticResultKind,
			List<AstRuntimeMutationCommitRecord>>
					committedMutationsByKind;
	/**
	 * These three lists are subsets of committedMutations, kept in committedMutations order.
	 */
	private final List<AstRuntimeMutationCommitRecord> semanticAstCommits;
	private final List<AstRuntimeMutationCommitRecord> semanticEffectCommits;
	private final List<AstRuntimeMutationCommitRecord> commitTailCommits;
	/**
	 * Fixed at construction to the size of committedMutations.
	 */
	private final int consumedCommitPlanCount;
	/**
	 * Cached once, because the records and the plan result it depends on are final.
	 */
	private final boolean commitBlocked;

	static XL16UBackendRuntimeAstMutationCommitResult fromAstMutationCommitPlanResult(
			XL16UBackendRuntimeAstMutationCommitPlanResult astMutationCommitPlanResult) {
		return new XL16UBackendRuntimeAstMutationCommitResult(astMutationCommitPlanResult);
	}

	private XL16UBackendRuntimeAstMutationCommitResult(
			XL16UBackendRuntimeAstMutationCommitPlanResult astMutationCommitPlanResult) {
		this.astMutationCommitPlanResult =
				XL16UContracts.requireNotNull(astMutationCommitPlanResult, "astMutationCommitPlanResult");
		// The full list must be built first, because the slice index and all three category lists
		// are derived from it.
		this.committedMutations =
				Collections.unmodifiableList(createCommittedMutations(astMutationCommitPlanResult));
		this.committedMutationsBySlice =
				XL16URuntimeSemanticLookupIndex.bySlice(
						committedMutations,
						AstRuntimeMutationCommitRecord::getSlice);
		// A record goes into a category when its own plan record appears in the plan result's
		// matching category list, so a plan listed in several categories yields a record in each.
		this.semanticAstCommits =
				Collections.unmodifiableList(
						selectByCommitPlans(
								committedMutations,
								astMutationCommitPlanResult.getSemanticAstCommitPlans()));
		this.semanticEffectCommits =
				Collections.unmodifiableList(
						selectByCommitPlans(
								committedMutations,
								astMutationCommitPlanResult.getSemanticEffectCommitPlans()));
		this.commitTailCommits =
				Collections.unmodifiableList(
						selectByCommitPlans(
								committedMutations,
								astMutationCommitPlanResult.getCommitTailCommitPlans()));
		// A record whose plan is in none of the three category lists is not reachable through the
		// kind, operation or action-kind lookups.
		this.committedMutationsByKind =
				XL16URuntimeSemanticLookupIndex.bySemanticKind(
						semanticAstCommits,
						semanticEffectCommits,
						commitTailCommits);
		this.committedMutationsByOperation =
				XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
						semanticAstCommits,
						semanticEffectCommits,
						commitTailCommits);
		this.committedMutationsByActionKind =
				XL16URuntimeSemanticLookupIndex.byActionKind(
						semanticAstCommits,
						semanticEffectCommits,
						commitTailCommits);
		this.consumedCommitPlanCount = committedMutations.size();
		// With zero records readyForCommit returns true, so only the plan result's blocking flag
		// can block. With records present, a plan result that is not ready already makes each
		// record not ready, which blocks the commit.
		this.commitBlocked = astMutationCommitPlanResult
						.blocksAstRuntimeMutationCommitPlan()
						|| !readyForCommit(committedMutations);
	}

	private static List<AstRuntimeMutationCommitRecord> createCommittedMutations(
			XL16UBackendRuntimeAstMutationCommitPlanResult astMutationCommitPlanResult) {
		// Presized from the plan count the result reports, while the loop below iterates
		// getCommitPlans().
		ArrayList<AstRuntimeMutationCommitRecord> records =
				new ArrayList<AstRuntimeMutationCommitRecord>(
						astMutationCommitPlanResult.getCommitPlanCount());
		for (AstRuntimeMutationCommitPlanRecord commitPlan
				: astMutationCommitPlanResult.getCommitPlans()) {
			records.add(
					AstRuntimeMutationCommitRecord.fromCommitPlan(
							astMutationCommitPlanResult,
							commitPlan));
		}
		return records;
	}

	private static List<AstRuntimeMutationCommitRecord> selectByCommitPlans(
			List<AstRuntimeMutationCommitRecord> records,
			List<AstRuntimeMutationCommitPlanRecord> sourceRecords) {
		// Membership relies on the plan record's equals and hashCode, and duplicates in
		// sourceRecords collapse into one entry. The output follows the order of records, not the
		// order of sourceRecords.
		Set<AstRuntimeMutationCommitPlanRecord> selected =
				new HashSet<AstRuntimeMutationCommitPlanRecord>(sourceRecords);
		ArrayList<AstRuntimeMutationCommitRecord> filtered =
				new ArrayList<AstRuntimeMutationCommitRecord>();
		for (AstRuntimeMutationCommitRecord record : records) {
			if (selected.contains(record.getCommitPlan())) {
				filtered.add(record);
			}
		}
		return filtered;
	}

	private static boolean readyForCommit(
			List<AstRuntimeMutationCommitRecord> records) {
		// Returns false at the first record that is not ready, and true for an empty list.
		for (AstRuntimeMutationCommitRecord record : records) {
			if (!record.readyForAstRuntimeMutationCommit()) {
				return false;
			}
		}
		return true;
	}

	public XL16UBackendRuntimeAstMutationCommitPlanResult
			getAstMutationCommitPlanResult() {
		return astMutationCommitPlanResult;
	}

	public List<AstRuntimeMutationCommitRecord> getCommittedMutations() {
		return committedMutations;
	}

	/**
	 * Returns whatever the slice index maps the slice to. The slice must be non-null.
	 */
	public AstRuntimeMutationCommitRecord getCommittedMutation(Slice slice) {
		slice = XL16UContracts.requireNotNull(slice, "slice");
		return committedMutationsBySlice.get(slice);
	}

	public List<AstRuntimeMutationCommitRecord> getCommittedMutations(
			ActionKind actionKind) {
		actionKind = XL16UContracts.requireNotNull(actionKind, "actionKind");
		return committedMutationsByActionKind.get(actionKind);
	}

	/**
	 * The count and has-check overloads for each key type go through the matching list lookup and
	 * take its size.
	 */
	public int getCommittedMutationCount(ActionKind actionKind) {
		return getCommittedMutations(actionKind).size();
	}

	public boolean hasCommittedMutations(ActionKind actionKind) {
		return getCommittedMutationCount(actionKind) > 0;
	}

	public List<AstRuntimeMutationCommitRecord> getCommittedMutations(
			RuntimeOperation operation) {
		operation = XL16UContracts.requireNotNull(operation, "operation");
		return committedMutationsByOperation.get(operation);
	}

	public int getCommittedMutationCount(RuntimeOperation operation) {
		return getCommittedMutations(operation).size();
	}

	public boolean hasCommittedMutations(RuntimeOperation operation) {
		return getCommittedMutationCount(operation) > 0;
	}

	public List<AstRuntimeMutationCommitRecord> getCommittedMutations(
			RuntimeSemanticResultKind kind) {
		kind = XL16UContracts.requireNotNull(kind, "kind");
		return committedMutationsByKind.get(kind);
	}

	public int getCommittedMutationCount(RuntimeSemanticResultKind kind) {
		return getCommittedMutations(kind).size();
	}

	public boolean hasCommittedMutations(RuntimeSemanticResultKind kind) {
		return getCommittedMutationCount(kind) > 0;
	}

	public List<AstRuntimeMutationCommitRecord> getSemanticAstCommits() {
		return semanticAstCommits;
	}

	public List<AstRuntimeMutationCommitRecord> getSemanticEffectCommits() {
		return semanticEffectCommits;
	}

	public List<AstRuntimeMutationCommitRecord> getCommitTailCommits() {
		return commitTailCommits;
	}

	public int getCommittedMutationCount() {
		return committedMutations.size();
	}

	public boolean hasCommittedMutations() {
		return !committedMutations.isEmpty();
	}

	public int getConsumedCommitPlanCount() {
		return consumedCommitPlanCount;
	}

	public boolean hasConsumedCommitPlans() {
		return consumedCommitPlanCount > 0;
	}

	public int getSemanticAstCommitCount() {
		return semanticAstCommits.size();
	}

	public boolean hasSemanticAstCommits() {
		return !semanticAstCommits.isEmpty();
	}

	public int getSemanticEffectCommitCount() {
		return semanticEffectCommits.size();
	}

	public boolean hasSemanticEffectCommits() {
		return !semanticEffectCommits.isEmpty();
	}

	public int getCommitTailCommitCount() {
		return commitTailCommits.size();
	}

	public boolean hasCommitTailCommits() {
		return !commitTailCommits.isEmpty();
	}

	/**
	 * Compares the number of records built from getCommitPlans() with the count the plan result
	 * reports.
	 */
	public boolean committedEveryAstRuntimeMutationCommitPlan() {
		return getConsumedCommitPlanCount()
				== astMutationCommitPlanResult.getCommitPlanCount();
	}

	/**
	 * Execution state and blockers are not computed here and always reflect the source plan
	 * result.
	 */
	public ExecutionState getExecutionState() {
		return astMutationCommitPlanResult.getExecutionState();
	}

	public List<ExecutionBlocker> getExecutionBlockers() {
		return astMutationCommitPlanResult.getExecutionBlockers();
	}

	public int getExecutionBlockerCount() {
		return astMutationCommitPlanResult.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution() {
		return astMutationCommitPlanResult.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness() {
		return astMutationCommitPlanResult.waitingForBackendExecutionReadiness();
	}

	/**
	 * Always the exact negation of blocksAstRuntimeMutationCommit(), because both read the same
	 * cached flag.
	 */
	public boolean readyForAstRuntimeMutationCommit() {
		return !commitBlocked;
	}

	public boolean blocksAstRuntimeMutationCommit() {
		return commitBlocked;
	}

	public boolean compactCommitAppStateTailClosed() {
		return astMutationCommitPlanResult.compactCommitAppStateTailClosed();
	}

	public AstRuntimeMutationCommitRecord getFirstCommittedMutation() {
		// Returns null rather than throwing when nothing was committed.
		return committedMutations.isEmpty() ? null : committedMutations.get(0);
	}

	public XL16UBackendRuntimeAstMutationPublicationResult
			createAstRuntimeMutationPublicationResult() {
		// Hands this whole result to the next stage, which builds the publication result from it.
		return XL16UBackendRuntimeAstMutationPublicationResult
				.fromAstMutationCommitResult(this);
	}

}
