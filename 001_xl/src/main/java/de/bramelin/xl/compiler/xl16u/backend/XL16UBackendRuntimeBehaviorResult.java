/*
 * Turns each final-handoff record into a behavior record that pairs it with a runtime operation, a
 * derived id and a ready flag, then indexes those records by slice, by action kind and by
 * operation. All indexing happens once in the private constructor, reached through
 * fromFinalHandoffResult, so the result is fixed after creation and its getters only read prebuilt
 * lists and maps. The per-kind lists are filtered from the full record list in its original order,
 * and the by-kind and by-operation maps share those same list objects. Blocking combines the
 * handoff result's own blocking flag with the readiness of every record, while status queries such
 * as execution state and blockers pass straight through to the handoff result.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import static de.bramelin.xl.compiler.xl16u.backend.XL16UBackendContracts.requireNotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runtime-behavior boundary for XL16U backend runtime actions.
 *
 * <p>This class consumes final-handoff records and turns the semantic AST,
 * semantic-effect, and compact commit-tail actions into behavior records.
 * The behavior records are value objects.</p>
 */
public final class XL16UBackendRuntimeBehaviorResult {

	/**
	 * One operation per supported action kind; operationForActionKind fixes the mapping, and the
	 * by-operation map holds an entry for each of these three constants.
	 */
	public enum RuntimeOperation {
		CONSUME_SEMANTIC_AST_PAYLOAD,
		APPLY_SEMANTIC_EFFECT_PAYLOAD,
		APPLY_COMMIT_TAIL_PAYLOAD
	}

	private final XL16UBackendRuntimeFinalHandoffResult finalHandoffResult;
	private final List<RuntimeBehaviorRecord> behaviorRecords;
	/**
	 * Holds at most one record per slice; when two records report the same slice, the later one in
	 * handoff order replaces the earlier.
	 */
	private final Map<XL16UBackendExecutionPlan.Slice, RuntimeBehaviorRecord> behaviorRecordsBySlice;
	/**
	 * Maps the three supported action kinds to the same list objects as the three per-kind fields
	 * below, so these maps and those fields always agree.
	 */
	private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<RuntimeBehaviorRecord>> behaviorRecordsByActionKind;
	private final Map<RuntimeOperation, List<RuntimeBehaviorRecord>> behaviorRecordsByOperation;
	private final List<RuntimeBehaviorRecord> semanticAstBehaviors;
	private final List<RuntimeBehaviorRecord> semanticEffectBehaviors;
	private final List<RuntimeBehaviorRecord> commitTailBehaviors;
	/**
	 * Set from the number of behavior records, which matches the number of handoff records because
	 * createBehaviorRecords adds exactly one for each.
	 */
	private final int consumedHandoffRecordCount;
	/**
	 * True when the handoff result blocks the final handoff or any behavior record is not ready;
	 * readyForRuntimeBehavior returns its inverse.
	 */
	private final boolean behaviorBlocked;

	/**
	 * Sole way to create a result; the private constructor does all indexing in one pass.
	 */
	public static XL16UBackendRuntimeBehaviorResult fromFinalHandoffResult(
		XL16UBackendRuntimeFinalHandoffResult finalHandoffResult) {
		return new XL16UBackendRuntimeBehaviorResult(finalHandoffResult);
	}

	/**
	 * The steps run in a fixed order: the full record list must exist before the slice index and
	 * the three per-kind filters read it, and the two maps are built from the filtered lists so
	 * they share them.
	 */
	private XL16UBackendRuntimeBehaviorResult(
		XL16UBackendRuntimeFinalHandoffResult finalHandoffResult) {
		this.finalHandoffResult = requireNotNull(finalHandoffResult, "finalHandoffResult");
		// Wrapped as unmodifiable so callers of getBehaviorRecords cannot change the list the
		// indexes were built from.
		this.behaviorRecords = Collections.unmodifiableList(
			createBehaviorRecords(finalHandoffResult));
		this.behaviorRecordsBySlice = createBehaviorRecordsBySlice(this.behaviorRecords);
		// Each per-kind list keeps the records whose handoff record is among those the handoff
		// result returns for that kind, in the order of the full list; for example, handoff
		// records A (AST), B (effect) and C (AST) give [A, C] here.
		this.semanticAstBehaviors = Collections.unmodifiableList(
			selectByHandoffRecords(
				this.behaviorRecords,
				finalHandoffResult.getHandoffRecords(
					XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_AST_RUNTIME_ACTION)));
		this.semanticEffectBehaviors = Collections.unmodifiableList(
			selectByHandoffRecords(
				this.behaviorRecords,
				finalHandoffResult.getHandoffRecords(
					XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION)));
		this.commitTailBehaviors = Collections.unmodifiableList(
			selectByHandoffRecords(
				this.behaviorRecords,
				finalHandoffResult.getHandoffRecords(
					XL16UBackendRuntimeActionConsumerResult.ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION)));
		this.behaviorRecordsByOperation = createBehaviorRecordsByOperation(
			this.semanticAstBehaviors,
			this.semanticEffectBehaviors,
			this.commitTailBehaviors);
		this.behaviorRecordsByActionKind = createBehaviorRecordsByActionKind(
			this.semanticAstBehaviors,
			this.semanticEffectBehaviors,
			this.commitTailBehaviors);
		this.consumedHandoffRecordCount = behaviorRecords.size();
		// With no records, readyForBehaviors returns true, so an empty result is blocked only when
		// the handoff result itself blocks.
		this.behaviorBlocked = finalHandoffResult.blocksFinalRuntimeHandoff() ||
			!readyForBehaviors(behaviorRecords);
	}

	/**
	 * Presizes the list to the handoff result's reported count and adds one record per handoff
	 * record in iteration order; a record with an unsupported action kind makes
	 * operationForActionKind throw, so construction fails instead of skipping that record.
	 */
	private static List<RuntimeBehaviorRecord> createBehaviorRecords(
		XL16UBackendRuntimeFinalHandoffResult finalHandoffResult) {
		ArrayList<RuntimeBehaviorRecord> records =
			new ArrayList<RuntimeBehaviorRecord>(finalHandoffResult.getHandoffRecordCount());
		List<XL16UBackendRuntimeFinalHandoffResult.FinalRuntimeHandoffRecord> handoffRecords =
			finalHandoffResult.getHandoffRecords();
		for(XL16UBackendRuntimeFinalHandoffResult.FinalRuntimeHandoffRecord handoffRecord
			: handoffRecords) {
			records.add(
				RuntimeBehaviorRecord.fromHandoffRecord(finalHandoffResult, handoffRecord));
		}
		return records;
	}

	private static Map<XL16UBackendExecutionPlan.Slice, RuntimeBehaviorRecord> createBehaviorRecordsBySlice(
		List<RuntimeBehaviorRecord> behaviorRecords) {
		EnumMap<XL16UBackendExecutionPlan.Slice, RuntimeBehaviorRecord> indexed =
			new EnumMap<XL16UBackendExecutionPlan.Slice,
				RuntimeBehaviorRecord>(XL16UBackendExecutionPlan.Slice.class);
		for(RuntimeBehaviorRecord record : behaviorRecords) {
			indexed.put(record.getSlice(), record);
		}
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Membership uses a HashSet of the source records, so matching relies on the equals and
	 * hashCode of FinalRuntimeHandoffRecord and each lookup avoids a scan of sourceRecords.
	 */
	private static List<RuntimeBehaviorRecord> selectByHandoffRecords(
		List<RuntimeBehaviorRecord> behaviorRecords,
		List<XL16UBackendRuntimeFinalHandoffResult.FinalRuntimeHandoffRecord> sourceRecords) {
		Set<XL16UBackendRuntimeFinalHandoffResult.FinalRuntimeHandoffRecord> selected =
			new HashSet<XL16UBackendRuntimeFinalHandoffResult.FinalRuntimeHandoffRecord>(
				sourceRecords);
		ArrayList<RuntimeBehaviorRecord> filtered = new ArrayList<RuntimeBehaviorRecord>();
		for(RuntimeBehaviorRecord record : behaviorRecords) {
			if(selected.contains(record.getHandoffRecord())) {
				filtered.add(record);
			}
		}
		// The returned list is mutable; the constructor wraps it as unmodifiable before storing
		// it.
		return filtered;
	}

	private static Map<RuntimeOperation, List<RuntimeBehaviorRecord>> createBehaviorRecordsByOperation(
		List<RuntimeBehaviorRecord> semanticAstBehaviors,
		List<RuntimeBehaviorRecord> semanticEffectBehaviors,
		List<RuntimeBehaviorRecord> commitTailBehaviors) {
		EnumMap<RuntimeOperation, List<RuntimeBehaviorRecord>> indexed =
			new EnumMap<RuntimeOperation, List<RuntimeBehaviorRecord>>(RuntimeOperation.class);
		indexed.put(RuntimeOperation.CONSUME_SEMANTIC_AST_PAYLOAD, semanticAstBehaviors);
		indexed.put(RuntimeOperation.APPLY_SEMANTIC_EFFECT_PAYLOAD, semanticEffectBehaviors);
		indexed.put(RuntimeOperation.APPLY_COMMIT_TAIL_PAYLOAD, commitTailBehaviors);
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Only these three action kinds get an entry, matching the cases operationForActionKind
	 * accepts.
	 */
	private static Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<RuntimeBehaviorRecord>> createBehaviorRecordsByActionKind(
		List<RuntimeBehaviorRecord> semanticAstBehaviors,
		List<RuntimeBehaviorRecord> semanticEffectBehaviors,
		List<RuntimeBehaviorRecord> commitTailBehaviors) {
		EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<RuntimeBehaviorRecord>> indexed
			= new EnumMap<XL16UBackendRuntimeActionConsumerResult.ActionKind,
				List<RuntimeBehaviorRecord>>(XL16UBackendRuntimeActionConsumerResult.ActionKind.class);
		indexed.put(
			XL16UBackendRuntimeActionConsumerResult.ActionKind.SEMANTIC_AST_RUNTIME_ACTION,
			semanticAstBehaviors);
		indexed.put(
			XL16UBackendRuntimeActionConsumerResult.ActionKind
				.SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION,
			semanticEffectBehaviors);
		indexed.put(
			XL16UBackendRuntimeActionConsumerResult.ActionKind.COMMIT_APP_STATE_RUNTIME_ACTION,
			commitTailBehaviors);
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Returns false at the first record that is not ready; an empty list counts as ready.
	 */
	private static boolean readyForBehaviors(List<RuntimeBehaviorRecord> behaviorRecords) {
		for(RuntimeBehaviorRecord record : behaviorRecords) {
			if(!record.readyForRuntimeBehavior()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Static on the outer class so the nested record can call it while it is being built; any kind
	 * outside the three cases reaches the default branch and throws IllegalArgumentException.
	 */
	private static RuntimeOperation operationForActionKind(
		XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
		switch(requireNotNull(actionKind, "actionKind")) {
			case SEMANTIC_AST_RUNTIME_ACTION:
				return RuntimeOperation.CONSUME_SEMANTIC_AST_PAYLOAD;
			case SEMANTIC_EFFECT_APPLICATION_RUNTIME_ACTION:
				return RuntimeOperation.APPLY_SEMANTIC_EFFECT_PAYLOAD;
			case COMMIT_APP_STATE_RUNTIME_ACTION:
				return RuntimeOperation.APPLY_COMMIT_TAIL_PAYLOAD;
			default:
				throw new IllegalArgumentException("Unsupported runtime action kind: " + actionKind);
		}
	}

	public XL16UBackendRuntimeFinalHandoffResult getFinalHandoffResult() {
		return finalHandoffResult;
	}

	public List<RuntimeBehaviorRecord> getBehaviorRecords() {
		return behaviorRecords;
	}

	/**
	 * Returns null when no record reports the given slice, since the EnumMap then has no entry for
	 * it.
	 */
	public RuntimeBehaviorRecord getBehaviorRecord(XL16UBackendExecutionPlan.Slice slice) {
		slice = requireNotNull(slice, "slice");
		return behaviorRecordsBySlice.get(slice);
	}

	public List<RuntimeBehaviorRecord> getBehaviorRecords(
		XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
		actionKind = requireNotNull(actionKind, "actionKind");
		return behaviorRecordsByActionKind.get(actionKind);
	}

	/**
	 * Counts through the shared per-kind list, so it equals the matching per-kind getter; for
	 * example, SEMANTIC_AST_RUNTIME_ACTION gives the same value as getSemanticAstBehaviorCount.
	 */
	public int getBehaviorRecordCount(
		XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
		return getBehaviorRecords(actionKind).size();
	}

	public boolean hasBehaviorRecords(
		XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
		return getBehaviorRecordCount(actionKind) > 0;
	}

	public List<RuntimeBehaviorRecord> getBehaviorRecords(RuntimeOperation operation) {
		operation = requireNotNull(operation, "operation");
		return behaviorRecordsByOperation.get(operation);
	}

	public int getBehaviorRecordCount(RuntimeOperation operation) {
		return getBehaviorRecords(operation).size();
	}

	public boolean hasBehaviorRecords(RuntimeOperation operation) {
		return getBehaviorRecordCount(operation) > 0;
	}

	public List<RuntimeBehaviorRecord> getSemanticAstBehaviors() {
		return semanticAstBehaviors;
	}

	public List<RuntimeBehaviorRecord> getSemanticEffectBehaviors() {
		return semanticEffectBehaviors;
	}

	public List<RuntimeBehaviorRecord> getCommitTailBehaviors() {
		return commitTailBehaviors;
	}

	public int getBehaviorRecordCount() {
		return behaviorRecords.size();
	}

	public boolean hasBehaviorRecords() {
		return getBehaviorRecordCount() > 0;
	}

	public int getConsumedHandoffRecordCount() {
		return consumedHandoffRecordCount;
	}

	public int getSemanticAstBehaviorCount() {
		return semanticAstBehaviors.size();
	}

	public int getSemanticEffectBehaviorCount() {
		return semanticEffectBehaviors.size();
	}

	public int getCommitTailBehaviorCount() {
		return commitTailBehaviors.size();
	}

	/**
	 * Compares the record count with the handoff result's own reported count; both come from the
	 * same handoff result, but through different getters.
	 */
	public boolean consumedEveryFinalHandoffRecord() {
		return getConsumedHandoffRecordCount() == finalHandoffResult.getHandoffRecordCount();
	}

	/**
	 * The execution-state, blocker and scheduling queries below read the handoff result directly
	 * and do not depend on behavior readiness.
	 */
	public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
		return finalHandoffResult.getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
		return finalHandoffResult.getExecutionBlockers();
	}

	public int getExecutionBlockerCount() {
		return finalHandoffResult.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution() {
		return finalHandoffResult.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness() {
		return finalHandoffResult.waitingForBackendExecutionReadiness();
	}

	public boolean readyForRuntimeBehavior() {
		return !behaviorBlocked;
	}

	public boolean blocksRuntimeBehavior() {
		return behaviorBlocked;
	}

	public boolean compactCommitAppStateTailClosed() {
		return finalHandoffResult.compactCommitAppStateTailClosed();
	}

	/**
	 * Returns null instead of throwing when there are no records.
	 */
	public RuntimeBehaviorRecord getFirstBehaviorRecord() {
		return behaviorRecords.isEmpty() ? null : behaviorRecords.get(0);
	}

	/**
	 * Passes this fully built result, so the execution result sees the same fixed lists and maps.
	 */
	public XL16UBackendRuntimeBehaviorExecutionResult createRuntimeBehaviorExecutionResult() {
		return XL16UBackendRuntimeBehaviorExecutionResult.fromBehaviorResult(this);
	}

	/**
	 * Value object that wraps one handoff record; slice, action kind and work-item count are read
	 * through from that record, while operation, id and readiness are fixed at construction.
	 */
	public static final class RuntimeBehaviorRecord {
		private final XL16UBackendRuntimeFinalHandoffResult.FinalRuntimeHandoffRecord handoffRecord;
		private final RuntimeOperation runtimeOperation;
		private final String behaviorId;
		private final boolean ready;

		static RuntimeBehaviorRecord fromHandoffRecord(
			XL16UBackendRuntimeFinalHandoffResult finalHandoffResult,
			XL16UBackendRuntimeFinalHandoffResult.FinalRuntimeHandoffRecord handoffRecord) {
			return new RuntimeBehaviorRecord(finalHandoffResult, handoffRecord);
		}

		/**
		 * The handoff result is used only to compute readiness and is not stored.
		 */
		private RuntimeBehaviorRecord(
			XL16UBackendRuntimeFinalHandoffResult finalHandoffResult,
			XL16UBackendRuntimeFinalHandoffResult.FinalRuntimeHandoffRecord handoffRecord) {
			requireNotNull(finalHandoffResult, "finalHandoffResult");
			this.handoffRecord = requireNotNull(handoffRecord, "handoffRecord");
			this.runtimeOperation = operationForActionKind(handoffRecord.getActionKind());
			// For a handoff id of h7 and a semantic-effect action kind the id is
			// h7#APPLY_SEMANTIC_EFFECT_PAYLOAD, so two records with the same handoff id get
			// different ids only when their operations differ.
			this.behaviorId = handoffRecord.getHandoffId() + "#" + runtimeOperation.name();
			// A record is ready only when both its own handoff record and the whole handoff result
			// are ready, so a handoff result that is not ready marks every record not ready and,
			// with at least one record, blocks the whole behavior result.
			this.ready = handoffRecord.readyForFinalRuntimeHandoff() &&
				finalHandoffResult.readyForFinalRuntimeHandoff();
		}

		public XL16UBackendRuntimeFinalHandoffResult.FinalRuntimeHandoffRecord getHandoffRecord() {
			return handoffRecord;
		}

		public XL16UBackendExecutionPlan.Slice getSlice() {
			return handoffRecord.getSlice();
		}

		public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
			return handoffRecord.getActionKind();
		}

		public RuntimeOperation getRuntimeOperation() {
			return runtimeOperation;
		}

		public String getBehaviorId() {
			return behaviorId;
		}

		public int getWorkItemCount() {
			return handoffRecord.getWorkItemCount();
		}

		public boolean readyForRuntimeBehavior() {
			return ready;
		}
	}
}
