package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.ExecutionBlocker;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.ExecutionState;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.Slice;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeActionConsumerResult.ActionKind;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeBehaviorResult.RuntimeOperation;

/**
 * Metadata-only published runtime result derived from prepared runtime state metadata.
 *
 * <p>
 * This seam publishes runtime records after runtime-state preparation. It does not invoke the
 * runtime, mutate runtime state, execute actions, deliver payloads, or publish artifacts
 * beyond this metadata-only result.
 * </p>
 */
public final class XL16UBackendRuntimePublishedResult {

	private final XL16UBackendRuntimeStateResult runtimeStateResult;

	private final List<PublishedRuntimeRecord> publishedRecords;

	private final Map<Slice, PublishedRuntimeRecord> publishedRecordsBySlice;

	private final Map<ActionKind, List<PublishedRuntimeRecord>> publishedRecordsByActionKind;

	private final Map<RuntimeOperation, List<PublishedRuntimeRecord>> publishedRecordsByOperation;

	private final List<PublishedRuntimeRecord> semanticAstResults;

	private final List<PublishedRuntimeRecord> semanticEffectResults;

	private final List<PublishedRuntimeRecord> commitTailResults;

	private final int consumedStateRecordCount;

	private final boolean publicationBlocked;

	/**
	 * Creates published runtime metadata from runtime-state preparation metadata.
	 *
	 * @param runtimeStateResult prepared runtime state result
	 * @return metadata-only published runtime result
	 */
	public static XL16UBackendRuntimePublishedResult fromRuntimeStateResult(
			XL16UBackendRuntimeStateResult runtimeStateResult) {
		return new XL16UBackendRuntimePublishedResult(runtimeStateResult);
	}

	private XL16UBackendRuntimePublishedResult(
			XL16UBackendRuntimeStateResult runtimeStateResult) {
		this.runtimeStateResult = XL16UBackendContracts.requireNotNull(runtimeStateResult,
				"runtimeStateResult");
		publishedRecords = Collections.unmodifiableList(createPublishedRecords(runtimeStateResult));
		publishedRecordsBySlice = createPublishedRecordsBySlice(publishedRecords);
		// The three category lists follow the state result's own groupings, not each record's
		// action kind or operation. A record whose state record is in no grouping appears only in
		// publishedRecords and the slice index. A record in two groupings appears in both lists.
		semanticAstResults = Collections.unmodifiableList(
				selectByStateRecords(publishedRecords, runtimeStateResult.getSemanticAstStates()));
		semanticEffectResults =
				Collections.unmodifiableList(selectByStateRecords(publishedRecords,
						runtimeStateResult.getSemanticEffectStates()));
		commitTailResults = Collections.unmodifiableList(
				selectByStateRecords(publishedRecords, runtimeStateResult.getCommitTailStates()));
		// This must come after the three category assignments, because both maps reuse those list
		// instances as their values.
		publishedRecordsByOperation =
				createPublishedRecordsByOperation(semanticAstResults, semanticEffectResults,
						commitTailResults);
		publishedRecordsByActionKind = createPublishedRecordsByActionKind(semanticAstResults,
				semanticEffectResults, commitTailResults);
		// One record is published per state record iterated. publishedEveryRuntimeState compares
		// this count with the state result's getStateRecordCount.
		consumedStateRecordCount = publishedRecords.size();
		// Publication is blocked when the state result blocks or when any record is not ready.
		// With no records, readyForPublication returns true, so only the state result's flag
		// decides.
		publicationBlocked = runtimeStateResult.blocksRuntimeState()
				|| !readyForPublication(publishedRecords);
	}

	private static List<PublishedRuntimeRecord> createPublishedRecords(
			XL16UBackendRuntimeStateResult runtimeStateResult) {
		ArrayList<PublishedRuntimeRecord> records =
				new ArrayList<PublishedRuntimeRecord>(runtimeStateResult.getStateRecordCount());
		for (XL16UBackendRuntimeStateResult.RuntimeStateRecord stateRecord : runtimeStateResult
				.getStateRecords()) {
			records.add(PublishedRuntimeRecord.fromStateRecord(runtimeStateResult, stateRecord));
		}
		return records;
	}

	private static Map<Slice, PublishedRuntimeRecord> createPublishedRecordsBySlice(
			List<PublishedRuntimeRecord> publishedRecords) {
		EnumMap<Slice, PublishedRuntimeRecord> indexed =
				new EnumMap<Slice, PublishedRuntimeRecord>(Slice.class);
		for (PublishedRuntimeRecord record : publishedRecords) {
			// The index is filled with put, so if two records share a slice, the later one in
			// state-record order replaces the earlier one here. The list still keeps both.
			indexed.put(record.getSlice(), record);
		}
		return Collections.unmodifiableMap(indexed);
	}

	private static List<PublishedRuntimeRecord> selectByStateRecords(
			List<PublishedRuntimeRecord> records,
			List<XL16UBackendRuntimeStateResult.RuntimeStateRecord> sourceRecords) {
		// Membership uses the state records' equals and hashCode. The output keeps
		// publishedRecords order, not the order of sourceRecords. Building the set first avoids a
		// linear scan per record.
		Set<XL16UBackendRuntimeStateResult.RuntimeStateRecord> selected =
				new HashSet<XL16UBackendRuntimeStateResult.RuntimeStateRecord>(sourceRecords);
		ArrayList<PublishedRuntimeRecord> filtered = new ArrayList<PublishedRuntimeRecord>();
		for (PublishedRuntimeRecord record : records) {
			if (selected.contains(record.getStateRecord())) {
				filtered.add(record);
			}
		}
		return filtered;
	}

	private static Map<RuntimeOperation, List<PublishedRuntimeRecord>> createPublishedRecordsByOperation(
			List<PublishedRuntimeRecord> semanticAstResults,
			List<PublishedRuntimeRecord> semanticEffectResults,
			List<PublishedRuntimeRecord> commitTailResults) {
		EnumMap<RuntimeOperation, List<PublishedRuntimeRecord>> indexed =
				new EnumMap<RuntimeOperation, List<PublishedRuntimeRecord>>(RuntimeOperation.class);
		// Only these three operations get entries, and get returns null for any other constant.
		// Each value is a category list, so grouping follows the state result rather than the
		// record's getRuntimeOperation.
		indexed.put(RuntimeOperation.CONSUME_SEMANTIC_AST_PAYLOAD, semanticAstResults);
		indexed.put(RuntimeOperation.APPLY_SEMANTIC_EFFECT_PAYLOAD, semanticEffectResults);
		indexed.put(RuntimeOperation.APPLY_COMMIT_TAIL_PAYLOAD, commitTailResults);
		return Collections.unmodifiableMap(indexed);
	}

	private static Map<ActionKind, List<PublishedRuntimeRecord>> createPublishedRecordsByActionKind(
			List<PublishedRuntimeRecord> semanticAstResults,
			List<PublishedRuntimeRecord> semanticEffectResults,
			List<PublishedRuntimeRecord> commitTailResults) {
		EnumMap<ActionKind, List<PublishedRuntimeRecord>> indexed =
				new EnumMap<ActionKind, List<PublishedRuntimeRecord>>(ActionKind.class);
		// Only these three kinds get entries, and get returns null for any other constant. The
		// values are the same list objects held by the operation map and the result fields.
		indexed.put(ActionKind.SEMANTIC_AST_RUNTIME_ACTION, semanticAstResults);
		indexed.put(ActionKind.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION, semanticEffectResults);
		indexed.put(ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION, commitTailResults);
		return Collections.unmodifiableMap(indexed);
	}

	private static boolean readyForPublication(List<PublishedRuntimeRecord> records) {
		// Stops at the first record that is not ready. An empty list counts as ready.
		for (PublishedRuntimeRecord record : records) {
			if (!record.readyForRuntimePublication()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the runtime-state result this publication result is based on.
	 *
	 * @return runtime-state result
	 */
	public XL16UBackendRuntimeStateResult getRuntimeStateResult() {
		return runtimeStateResult;
	}

	/**
	 * Returns published records in runtime state-record order.
	 *
	 * @return immutable published runtime records
	 */
	public List<PublishedRuntimeRecord> getPublishedRecords() {
		return publishedRecords;
	}

	/**
	 * Returns the published record for one source slice.
	 *
	 * @param slice requested slice
	 * @return matching published record, or {@code null} when no record represents that slice
	 */
	public PublishedRuntimeRecord getPublishedRecord(Slice slice) {
		// The explicit check routes a null slice to requireNotNull instead of EnumMap.get, which
		// returns null for a null key.
		slice = XL16UBackendContracts.requireNotNull(slice, "slice");
		return publishedRecordsBySlice.get(slice);
	}

	/**
	 * Returns published records matching one action kind.
	 *
	 * @param actionKind requested action kind
	 * @return immutable published records in state-record order
	 */
	public List<PublishedRuntimeRecord> getPublishedRecords(ActionKind actionKind) {
		actionKind = XL16UBackendContracts.requireNotNull(actionKind, "actionKind");
		// Returns null for a kind that was not put into the by-kind map.
		return publishedRecordsByActionKind.get(actionKind);
	}

	/**
	 * Returns the number of published records matching one action kind.
	 *
	 * @param actionKind requested action kind
	 * @return published record count
	 */
	public int getPublishedRecordCount(ActionKind actionKind) {
		return getPublishedRecords(actionKind).size();
	}

	/**
	 * Returns whether one action kind has published records.
	 *
	 * @param actionKind requested action kind
	 * @return {@code true} when at least one matching published record exists
	 */
	public boolean hasPublishedRecords(ActionKind actionKind) {
		return getPublishedRecordCount(actionKind) > 0;
	}

	/**
	 * Returns published records matching one runtime operation.
	 *
	 * @param operation requested runtime operation
	 * @return immutable published records in state-record order
	 */
	public List<PublishedRuntimeRecord> getPublishedRecords(RuntimeOperation operation) {
		operation = XL16UBackendContracts.requireNotNull(operation, "operation");
		// Returns null for an operation that was not put into the by-operation map.
		return publishedRecordsByOperation.get(operation);
	}

	/**
	 * Returns the number of published records matching one runtime operation.
	 *
	 * @param operation requested runtime operation
	 * @return published record count
	 */
	public int getPublishedRecordCount(RuntimeOperation operation) {
		return getPublishedRecords(operation).size();
	}

	/**
	 * Returns whether one runtime operation has published records.
	 *
	 * @param operation requested runtime operation
	 * @return {@code true} when at least one matching published record exists
	 */
	public boolean hasPublishedRecords(RuntimeOperation operation) {
		return getPublishedRecordCount(operation) > 0;
	}

	/**
	 * Returns published semantic-AST results.
	 *
	 * @return immutable semantic-AST published records
	 */
	public List<PublishedRuntimeRecord> getSemanticAstResults() {
		return semanticAstResults;
	}

	/**
	 * Returns published semantic-effect results.
	 *
	 * @return immutable semantic-effect published records
	 */
	public List<PublishedRuntimeRecord> getSemanticEffectResults() {
		return semanticEffectResults;
	}

	/**
	 * Returns published commit/app-state tail results.
	 *
	 * @return immutable commit-tail published records
	 */
	public List<PublishedRuntimeRecord> getCommitTailResults() {
		return commitTailResults;
	}

	/**
	 * Returns the number of published records.
	 *
	 * @return published record count
	 */
	public int getPublishedRecordCount() {
		return publishedRecords.size();
	}

	/**
	 * Returns whether at least one runtime record was published.
	 *
	 * @return {@code true} when published records exist
	 */
	public boolean hasPublishedRecords() {
		return getPublishedRecordCount() > 0;
	}

	/**
	 * Returns the number of prepared runtime state records consumed for publication.
	 *
	 * @return consumed runtime state record count
	 */
	public int getConsumedStateRecordCount() {
		return consumedStateRecordCount;
	}

	/**
	 * Returns the number of published semantic-AST records.
	 *
	 * @return semantic-AST result count
	 */
	public int getSemanticAstResultCount() {
		return semanticAstResults.size();
	}

	/**
	 * Returns the number of published semantic-effect records.
	 *
	 * @return semantic-effect result count
	 */
	public int getSemanticEffectResultCount() {
		return semanticEffectResults.size();
	}

	/**
	 * Returns the number of published commit/app-state tail records.
	 *
	 * @return commit-tail result count
	 */
	public int getCommitTailResultCount() {
		return commitTailResults.size();
	}

	/**
	 * Returns whether every runtime state record was published.
	 *
	 * @return {@code true} when every state record has one published record
	 */
	public boolean publishedEveryRuntimeState() {
		// True only when the number of records iterated equals the count the state result reports.
		return getConsumedStateRecordCount() == runtimeStateResult.getStateRecordCount();
	}

	/** @return execution state inherited from runtime state metadata */
	public ExecutionState getExecutionState() {
		return runtimeStateResult.getExecutionState();
	}

	/** @return blockers inherited from runtime state metadata */
	public List<ExecutionBlocker> getExecutionBlockers() {
		return runtimeStateResult.getExecutionBlockers();
	}

	/** @return blocker count inherited from runtime state metadata */
	public int getExecutionBlockerCount() {
		return runtimeStateResult.getExecutionBlockerCount();
	}

	/** @return whether runtime state scheduling remains representable */
	public boolean scheduledForAstOwnedBackendExecution() {
		return runtimeStateResult.scheduledForAstOwnedBackendExecution();
	}

	/** @return whether runtime state scheduling is waiting for readiness */
	public boolean waitingForBackendExecutionReadiness() {
		return runtimeStateResult.waitingForBackendExecutionReadiness();
	}

	/**
	 * Returns whether published metadata is ready for a later runtime-state seam.
	 *
	 * @return {@code true} when no runtime-state or publication blocker is active
	 */
	public boolean readyForRuntimePublication() {
		return !publicationBlocked;
	}

	/**
	 * Returns whether an active blocker prevents runtime publication metadata.
	 *
	 * @return {@code true} when runtime publication must stay blocked
	 */
	public boolean blocksRuntimePublication() {
		return publicationBlocked;
	}

	/** @return inherited compact commit/app-state tail closure metadata */
	public boolean compactCommitAppStateTailClosed() {
		return runtimeStateResult.compactCommitAppStateTailClosed();
	}

	/** @return first published record, or {@code null} when none exist */
	public PublishedRuntimeRecord getFirstPublishedRecord() {
		return publishedRecords.isEmpty() ? null : publishedRecords.get(0);
	}

	/**
	 * Creates semantic-owned runtime execution result metadata from published records.
	 *
	 * @return metadata-only runtime semantic execution result
	 */
	public XL16UBackendRuntimeSemanticExecutionResult createRuntimeSemanticExecutionResult() {
		return XL16UBackendRuntimeSemanticExecutionResult.fromPublishedResult(this);
	}

	/**
	 * One metadata-only published runtime record for one prepared runtime state record.
	 */
	public static final class PublishedRuntimeRecord {

		private final XL16UBackendRuntimeStateResult.RuntimeStateRecord stateRecord;

		private final String publishedId;

		/**
		 * Computed once at construction. The getter returns this stored value.
		 */
		private final boolean ready;

		static PublishedRuntimeRecord fromStateRecord(
				XL16UBackendRuntimeStateResult runtimeStateResult,
				XL16UBackendRuntimeStateResult.RuntimeStateRecord stateRecord) {
			return new PublishedRuntimeRecord(runtimeStateResult, stateRecord);
		}

		private PublishedRuntimeRecord(
				XL16UBackendRuntimeStateResult runtimeStateResult,
				XL16UBackendRuntimeStateResult.RuntimeStateRecord stateRecord) {
			// The state result is only checked here and consulted for readiness. The record keeps
			// no reference to it.
			XL16UBackendContracts.requireNotNull(runtimeStateResult, "runtimeStateResult");
			this.stateRecord = XL16UBackendContracts.requireNotNull(stateRecord, "stateRecord");
			// The id depends only on the state id, so it is deterministic: state id "s3" gives
			// "s3#runtime-published". Equal state ids give equal published ids.
			publishedId = stateRecord.getStateId() + "#runtime-published";
			// A record is ready only when both its state record and the whole state result are
			// ready. A state result that is not ready therefore marks every record not ready.
			ready = stateRecord.readyForRuntimeState()
					&& runtimeStateResult.readyForRuntimeState();
		}

		/** @return prepared runtime state record source */
		public XL16UBackendRuntimeStateResult.RuntimeStateRecord getStateRecord() {
			return stateRecord;
		}

		/** @return published record slice */
		public Slice getSlice() {
			return stateRecord.getSlice();
		}

		/** @return published record action kind */
		public ActionKind getActionKind() {
			return stateRecord.getActionKind();
		}

		/** @return published record runtime operation */
		public RuntimeOperation getRuntimeOperation() {
			return stateRecord.getRuntimeOperation();
		}

		/** @return deterministic published identity */
		public String getPublishedId() {
			return publishedId;
		}

		/** @return carried backend-owned work-item count */
		public int getWorkItemCount() {
			return stateRecord.getWorkItemCount();
		}

		/** @return whether this published record is ready for a later runtime-state seam */
		public boolean readyForRuntimePublication() {
			return ready;
		}
	}
}
