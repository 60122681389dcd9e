/*
 * Turns one guarded-mutation result into a fixed set of tail records, plus per-operation views
 * over them. The constructor wraps each guarded mutation in a TailRecord, but only when the
 * guarded result reports that it is ready; otherwise every list stays empty. The six operation
 * lists are filtered once from the full record list, so callers read them without rescanning. The
 * counting and readiness methods compare record counts with the guarded result's own mutation
 * counts. Any shortfall becomes a compatibility-source fallback requirement.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Current-plan XL16U guarded-mutation to CommitAppMutation.ApplicationState
 * tail result.
 *
 * <p>Callers consume tail records and their original
 * {@link antlr.collections.AST} references directly.</p>
 */
final class XL16UCommitAppStateTailResult {

	/** Current-plan commit application-state tail mode. */
	public enum TailMode {

		/** Direct current-plan CommitAppMutation.ApplicationState tail. */
		XL16U_COMMIT_APP_STATE_TAIL
	}

	/**
	 * Kept so that the later readiness and fallback checks can compare this result's record counts
	 * with the mutations the source result reports.
	 */
	private final XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult guardedMutationResult;
	/**
	 * Holds every captured record in the order getMutations returned them; the operation lists
	 * below are filtered from it and keep that order.
	 */
	private final List<TailRecord> tailRecords;
	/**
	 * Each per-operation list holds only records whose operation matches exactly, so a record
	 * whose operation is none of these six constants appears only in tailRecords.
	 */
	private final List<TailRecord> atomRecords;
	private final List<TailRecord> returnRecords;
	private final List<TailRecord> assignmentRecords;
	private final List<TailRecord> incrementRecords;
	private final List<TailRecord> variableDefRecords;
	private final List<TailRecord> unsupportedRecords;

	private XL16UCommitAppStateTailResult(
			XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult guardedMutationResult) {
		this.guardedMutationResult = XL16UContracts.requireNotNull(
				guardedMutationResult, "guardedMutationResult");
		// tailRecords must be assigned before the partitions, because each partitionByOperation
		// call below reads it; moving this line after them would pass a null list.
		this.tailRecords = createTailRecords(guardedMutationResult);
		this.atomRecords = partitionByOperation(tailRecords,
				XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_ATOM);
		this.returnRecords = partitionByOperation(tailRecords,
				XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_RETURN);
		this.assignmentRecords = partitionByOperation(tailRecords,
				XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_ASSIGNMENT);
		this.incrementRecords = partitionByOperation(tailRecords,
				XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_INCREMENT);
		this.variableDefRecords = partitionByOperation(tailRecords,
				XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.EMIT_VARIABLE_DEF);
		this.unsupportedRecords = partitionByOperation(tailRecords,
				XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation.UNSUPPORTED);
	}

	/**
	 * Factory for the canonical tail result shape.
	 *
	 * @param guardedMutationResult source guarded mutation result
	 * @return tail result object
	 */
	static XL16UCommitAppStateTailResult fromGuardedMutationResult(
			XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult guardedMutationResult) {
		return new XL16UCommitAppStateTailResult(guardedMutationResult);
	}

	private static List<TailRecord> createTailRecords(
			XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult guardedMutationResult) {
		ArrayList<TailRecord> records = new ArrayList<>();
		// If the guarded result is not ready, no mutation is wrapped and the record list stays
		// empty, so the capture checks later pass only when the source reports zero mutations.
		if (guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationStateTail5GuardedMutation()) {
			for (XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult.StageGuardedMutation mutation
					: guardedMutationResult.getMutations()) {
				records.add(TailRecord.fromMutation(mutation));
			}
		}
		// Made unmodifiable so that the getters can return the list directly without callers being
		// able to change the record set.
		return Collections.unmodifiableList(records);
	}

	private static List<TailRecord> partitionByOperation(List<TailRecord> records,
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		ArrayList<TailRecord> partition = new ArrayList<>();
		for (TailRecord record : records) {
			// The wanted operation is always one of the fixed constants passed by the constructor,
			// so a record whose operation is null falls into no partition.
			if (record.getOperation() == operation) {
				partition.add(record);
			}
		}
		return Collections.unmodifiableList(partition);
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult getGuardedMutationResult() {
		return guardedMutationResult;
	}

	public List<TailRecord> getTailRecords() {
		return tailRecords;
	}

	public List<TailRecord> getAtomRecords() {
		return atomRecords;
	}

	public List<TailRecord> getReturnRecords() {
		return returnRecords;
	}

	public List<TailRecord> getAssignmentRecords() {
		return assignmentRecords;
	}

	public List<TailRecord> getIncrementRecords() {
		return incrementRecords;
	}

	public List<TailRecord> getVariableDefRecords() {
		return variableDefRecords;
	}

	public List<TailRecord> getUnsupportedRecords() {
		return unsupportedRecords;
	}

	public TailRecord getFirstTailRecord() {
		// Returns null rather than failing when nothing was captured, for example when the guarded
		// result was not ready.
		return tailRecords.isEmpty() ? null : tailRecords.get(0);
	}

	public int getTailRecordCount() {
		return tailRecords.size();
	}

	public int getTailRecordCount(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		// Counts by scanning every record instead of reading a partition list, so it also works
		// for operations without their own list; with two EMIT_ATOM records and one EMIT_RETURN
		// record, asking for EMIT_ATOM gives 2.
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
				XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (TailRecord record : tailRecords) {
			if (record.getOperation() == required) {
				count++;
			}
		}
		return count;
	}

	public boolean hasTailRecords() {
		return getTailRecordCount() > 0;
	}

	public int getAtomRecordCount() {
		return atomRecords.size();
	}

	public int getReturnRecordCount() {
		return returnRecords.size();
	}

	public int getAssignmentRecordCount() {
		return assignmentRecords.size();
	}

	public int getIncrementRecordCount() {
		return incrementRecords.size();
	}

	public int getVariableDefRecordCount() {
		return variableDefRecords.size();
	}

	public int getUnsupportedRecordCount() {
		return unsupportedRecords.size();
	}

	public boolean hasTailRecords(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getTailRecordCount(operation) > 0;
	}

	public boolean capturedEveryGuardedMutation() {
		// True when every reported mutation got a record; if the guarded result was not ready the
		// record list is empty, so this holds only when the source reports a mutation count of 0.
		return getTailRecordCount() == guardedMutationResult.getMutationCount();
	}

	public boolean capturedEveryGuardedMutation(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		// Compares per-operation counts on both sides; for example, 3 EMIT_ASSIGNMENT mutations
		// reported and 3 EMIT_ASSIGNMENT records captured gives true, even if other operations
		// fall short.
		return getTailRecordCount(operation) == guardedMutationResult.getMutationCount(operation);
	}

	public boolean readyForCommitAppStateTail() {
		return guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationStateTail5GuardedMutation()
				&& capturedEveryGuardedMutation();
	}

	public boolean readyForCommitAppStateTail(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		// This overload asks the source for its readiness for this one operation and checks
		// capture for that operation only, so it can be true while the overall readiness check is
		// false.
		return guardedMutationResult.readyForCommitAppMutationApplicationStateApplicationStateTail5GuardedMutation(operation)
				&& capturedEveryGuardedMutation(operation);
	}

	public boolean requiresCompatibilitySourceFallback() {
		// Fallback is needed when the guarded result already asks for it or when this tail is not
		// fully ready, so a single missing record keeps compatibility source active.
		return guardedMutationResult.requiresCompatibilitySourceFallback()
				|| !readyForCommitAppStateTail();
	}

	/**
	 * One AST-backed current-plan commit application-state tail record.
	 */
	public static final class TailRecord {

		private final XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult.StageGuardedMutation mutation;
		private final String tailId;
		private final TailMode tailMode;

		private TailRecord(XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult.StageGuardedMutation mutation) {
			this.mutation = XL16UContracts.requireNotNull(mutation, "mutation");
			this.tailMode = TailMode.XL16U_COMMIT_APP_STATE_TAIL;
			// The tail id appends a fixed suffix to the mutation id; for example, mutation id m7
			// gives m7#commitAppStateTail.
			this.tailId = mutation.getMutationId() + "#commitAppStateTail";
		}

		private static TailRecord fromMutation(
				XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult.StageGuardedMutation mutation) {
			return new TailRecord(mutation);
		}

		public XL16UCommitAppMutationApplicationStateApplicationStateTail5GuardedMutationResult.StageGuardedMutation getMutation() {
			return mutation;
		}

		public String getTailId() {
			return tailId;
		}

		public TailMode getTailMode() {
			return tailMode;
		}

		/**
		 * This getter and the AST, token, text, child, operation and slice getters below read
		 * through to the wrapped mutation on each call rather than holding their own copies of its
		 * values.
		 */
		public String getTargetBackendNodeKind() {
			return mutation.getTargetBackendNodeKind();
		}

		public AST getTailAst() {
			return mutation.getMutationAst();
		}

		public int getTailTokenType() {
			return mutation.getMutationTokenType();
		}

		public String getTailText() {
			return mutation.getMutationText();
		}

		public AST getTailFirstChild() {
			return mutation.getMutationFirstChild();
		}

		public int getTailChildCount() {
			return mutation.getMutationChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return mutation.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return mutation.getSlice();
		}

		public boolean isCommitAppStateTailRecord() {
			return true;
		}
	}
}
