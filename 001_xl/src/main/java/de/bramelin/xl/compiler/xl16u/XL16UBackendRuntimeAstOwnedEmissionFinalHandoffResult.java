/*
 * Turns each committed emission-state record of a state-commit result into one final handoff
 * record, then sorts those records into three lists by final handoff kind and builds lookup maps
 * over them by slice, action kind, runtime operation, semantic result kind, state commit kind and
 * final handoff kind. Each record maps its commit kind one-to-one onto a handoff kind, derives an
 * id and a descriptor from the commit, and answers most queries by delegating to the commit.
 * Everything is computed once in the private constructor reached through
 * fromEmissionStateCommitResult. Execution state and blockers pass straight through from the
 * state-commit result, and createAstOwnedBridgeRetirementResult hands the finished result to the
 * next stage.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeActionConsumerResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeBehaviorResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeSemanticExecutionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Final compact AST-owned emission handoff model inside the runtime.
 * <p>
 * The final-handoff layer consumes committed emission-state records and does
 * not itself publish compact runtime state, call backend wrappers, or execute
 * behavior. It keeps committed semantic AST bytecode state, semantic effect
 * runtime state, and commit-tail runtime state separated.
 */
final class XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult {

	/** Kind of final handoff. */
	public enum FinalHandoffKind {
		/**
		 * Each constant corresponds to exactly one StateCommitKind through mapFinalHandoffKind, so
		 * the three partitions and the two enum-keyed maps below each have exactly three buckets.
		 */
		PUBLISH_SEMANTIC_AST_BYTECODE_STATE,
		PUBLISH_SEMANTIC_EFFECT_RUNTIME_STATE,
		PUBLISH_COMMIT_TAIL_RUNTIME_STATE
	}

	/**
	 * Final handoff derived from one committed emission-state record.
	 */
	public static final class AstOwnedEmissionFinalHandoff {
		/**
		 * Source record; most getters below read it at call time instead of copying its values.
		 */
		private final XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.AstOwnedEmissionStateCommit stateCommit;
		private final FinalHandoffKind finalHandoffKind;
		/**
		 * Built as the commit id followed by a fixed suffix, so it stays unique as long as the
		 * commit ids are unique.
		 */
		private final String finalHandoffId;
		private final String finalHandoffDescriptor;
		/**
		 * Read once at construction, while requiresRuntimeHook still asks the commit on every
		 * call.
		 */
		private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
		/**
		 * Own snapshot of the commit's children, fixed at construction.
		 */
		private final List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> semanticAstChildren;
		/**
		 * True only when both this record's commit and the whole parent state-commit result
		 * reported readiness at construction.
		 */
		private final boolean ready;

		/**
		 * Only way to create a record; the parent result is passed along only so its readiness can
		 * be folded into this record.
		 */
		static AstOwnedEmissionFinalHandoff fromStateCommit(
				XL16UBackendRuntimeAstOwnedEmissionStateCommitResult emissionStateCommitResult,
				XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.AstOwnedEmissionStateCommit stateCommit) {
			return new AstOwnedEmissionFinalHandoff(emissionStateCommitResult, stateCommit);
		}

		private AstOwnedEmissionFinalHandoff(
				XL16UBackendRuntimeAstOwnedEmissionStateCommitResult emissionStateCommitResult,
				XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.AstOwnedEmissionStateCommit stateCommit) {
			// The parent result is checked but not stored; its only use is the readiness test at
			// the end of this constructor.
			XL16UContracts.requireNotNull(emissionStateCommitResult, "emissionStateCommitResult");
			this.stateCommit = XL16UContracts.requireNotNull(stateCommit, "stateCommit");
			// Field order matters: stateCommit and finalHandoffKind must be set before
			// createFinalHandoffDescriptor runs, because the descriptor reads both.
			this.finalHandoffKind = mapFinalHandoffKind(stateCommit);
			// Example: a commit id "s1" gives the handoff id
			// "s1#ast-owned-emission-final-handoff".
			this.finalHandoffId = stateCommit.getStateCommitId() + "#ast-owned-emission-final-handoff";
			this.runtimeHookKind = stateCommit.getRuntimeHookKind();
			// The ArrayList constructor copies the elements, and the wrapper blocks writes, so
			// later changes to the commit's list do not reach this record.
			this.semanticAstChildren = Collections.unmodifiableList(new ArrayList<XL16USemanticAstBackendConsumptionResult.SemanticAstChild>(stateCommit.getSemanticAstChildren()));
			this.finalHandoffDescriptor = createFinalHandoffDescriptor();
			// A record stays not ready if either side is not ready, so one non-ready parent makes
			// every record non-ready.
			this.ready = stateCommit.readyForAstOwnedEmissionStateCommit()
					&& emissionStateCommitResult.readyForAstOwnedEmissionStateCommit();
		}

		/**
		 * Translates COMMIT_* kinds to the matching PUBLISH_* kinds; any StateCommitKind constant
		 * not listed here ends in an AssertionError instead of a silent fallback.
		 */
		private static FinalHandoffKind mapFinalHandoffKind(
				XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.AstOwnedEmissionStateCommit stateCommit) {
			switch (stateCommit.getStateCommitKind()) {
				case COMMIT_SEMANTIC_AST_BYTECODE_STATE:
					return FinalHandoffKind.PUBLISH_SEMANTIC_AST_BYTECODE_STATE;
				case COMMIT_SEMANTIC_EFFECT_RUNTIME_STATE:
					return FinalHandoffKind.PUBLISH_SEMANTIC_EFFECT_RUNTIME_STATE;
				case COMMIT_COMMIT_TAIL_RUNTIME_STATE:
					return FinalHandoffKind.PUBLISH_COMMIT_TAIL_RUNTIME_STATE;
				default:
					throw new AssertionError(stateCommit.getStateCommitKind());
			}
		}

		/**
		 * Example: a commit-tail commit with descriptor "d" yields
		 * "PUBLISH_COMMIT_TAIL_RUNTIME_STATE:d".
		 */
		private String createFinalHandoffDescriptor() {
			return finalHandoffKind.name()
					+ ":"
					+ stateCommit.getStateCommitDescriptor();
		}

		/**
		 * Returns the source record itself, not a copy.
		 */
		public XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.AstOwnedEmissionStateCommit getStateCommit() {
			return stateCommit;
		}

		public FinalHandoffKind getFinalHandoffKind() {
			return finalHandoffKind;
		}

		public String getFinalHandoffId() {
			return finalHandoffId;
		}

		public String getFinalHandoffDescriptor() {
			return finalHandoffDescriptor;
		}

		/**
		 * Reads the commit's current descriptor, whereas getFinalHandoffDescriptor returns the
		 * string fixed at construction.
		 */
		public String getStateCommitDescriptor() {
			return stateCommit.getStateCommitDescriptor();
		}

		public XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.StateCommitKind getStateCommitKind() {
			return stateCommit.getStateCommitKind();
		}

		public XL16UBackendRuntimeAstOwnedEmissionExecutionResult.ExecutionKind getExecutionKind() {
			return stateCommit.getExecutionKind();
		}

		public XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind getIntegrationStepKind() {
			return stateCommit.getIntegrationStepKind();
		}

		public XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind getEmissionKind() {
			return stateCommit.getEmissionKind();
		}

		public XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind getArtifactKind() {
			return stateCommit.getArtifactKind();
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation getCodeGenerationOperation() {
			return stateCommit.getCodeGenerationOperation();
		}

		public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind() {
			return stateCommit.getSemanticResultKind();
		}

		/**
		 * Returns the value captured at construction, not a fresh read from the commit.
		 */
		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
			return runtimeHookKind;
		}

		/**
		 * Delegates to the commit on each call rather than deriving the answer from the captured
		 * runtimeHookKind.
		 */
		public boolean requiresRuntimeHook() {
			return stateCommit.requiresRuntimeHook();
		}

		public XL16UBackendExecutionPlan.Slice getSlice() {
			return stateCommit.getSlice();
		}

		public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
			return stateCommit.getActionKind();
		}

		public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
			return stateCommit.getRuntimeOperation();
		}

		public int getWorkItemCount() {
			return stateCommit.getWorkItemCount();
		}

		/**
		 * Returns the read-only snapshot; callers cannot add or remove children through it.
		 */
		public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getSemanticAstChildren() {
			return semanticAstChildren;
		}

		public int getSemanticAstChildCount() {
			return semanticAstChildren.size();
		}

		/**
		 * Returns null instead of throwing when the record has no children.
		 */
		public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstSemanticAstChild() {
			return semanticAstChildren.isEmpty() ? null : semanticAstChildren.get(0);
		}

		public boolean hasSemanticAstChildren() {
			return !semanticAstChildren.isEmpty();
		}

		/**
		 * Returns the flag fixed at construction; later changes in the commit or parent result are
		 * not reflected.
		 */
		public boolean readyForAstOwnedEmissionFinalHandoff() {
			return ready;
		}
	}


	private final XL16UBackendRuntimeAstOwnedEmissionStateCommitResult emissionStateCommitResult;
	/**
	 * One handoff per state commit, in the order getStateCommits returned them.
	 */
	private final List<AstOwnedEmissionFinalHandoff> finalHandoffs;
	/**
	 * The three partition lists split finalHandoffs by kind; since every record has exactly one of
	 * the three kinds, each handoff lands in exactly one of them, order preserved.
	 */
	private final List<AstOwnedEmissionFinalHandoff> semanticAstHandoffs;
	private final List<AstOwnedEmissionFinalHandoff> semanticEffectHandoffs;
	private final List<AstOwnedEmissionFinalHandoff> commitTailHandoffs;
	/**
	 * Maps a slice to a single handoff, indexed over the full list rather than the partitions.
	 */
	private final Map<XL16UBackendExecutionPlan.Slice, AstOwnedEmissionFinalHandoff> finalHandoffsBySlice;
	/**
	 * Together with the two maps below, indexed through the shared lookup helper by passing the
	 * three partitions separately.
	 */
	private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<AstOwnedEmissionFinalHandoff>> finalHandoffsByActionKind;
	private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<AstOwnedEmissionFinalHandoff>> finalHandoffsByOperation;
	private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<AstOwnedEmissionFinalHandoff>> finalHandoffsBySemanticKind;
	/**
	 * These two enum-keyed maps hold the same list objects as the partition fields, so a lookup
	 * and the matching partition getter return the identical list.
	 */
	private final Map<XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.StateCommitKind, List<AstOwnedEmissionFinalHandoff>> finalHandoffsByStateCommitKind;
	private final Map<FinalHandoffKind, List<AstOwnedEmissionFinalHandoff>> finalHandoffsByFinalHandoffKind;
	/**
	 * Equals finalHandoffs.size(), because createFinalHandoffs adds exactly one handoff per state
	 * commit.
	 */
	private final int consumedStateCommitCount;
	/**
	 * Fixed at construction; read by both readiness queries, which are negations of each other.
	 */
	private final boolean finalHandoffBlocked;

	static XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult fromEmissionStateCommitResult(
			XL16UBackendRuntimeAstOwnedEmissionStateCommitResult emissionStateCommitResult) {
		return new XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult(emissionStateCommitResult);
	}

	private XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult(
			XL16UBackendRuntimeAstOwnedEmissionStateCommitResult emissionStateCommitResult) {
		this.emissionStateCommitResult = XL16UContracts.requireNotNull(
				emissionStateCommitResult,
				"emissionStateCommitResult");
		// Order matters: the full list must exist before the partitions are filtered from it, and
		// the partitions before the maps that index them.
		this.finalHandoffs = Collections.unmodifiableList(createFinalHandoffs(emissionStateCommitResult));
		this.semanticAstHandoffs = Collections.unmodifiableList(filterByFinalHandoffKind(
				finalHandoffs,
				FinalHandoffKind.PUBLISH_SEMANTIC_AST_BYTECODE_STATE));
		this.semanticEffectHandoffs = Collections.unmodifiableList(filterByFinalHandoffKind(
				finalHandoffs,
				FinalHandoffKind.PUBLISH_SEMANTIC_EFFECT_RUNTIME_STATE));
		this.commitTailHandoffs = Collections.unmodifiableList(filterByFinalHandoffKind(
				finalHandoffs,
				FinalHandoffKind.PUBLISH_COMMIT_TAIL_RUNTIME_STATE));
		// The anonymous Function supplies the slice key for each handoff to the lookup helper.
		this.finalHandoffsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(
				finalHandoffs,
				new Function<AstOwnedEmissionFinalHandoff, XL16UBackendExecutionPlan.Slice>() {
					@Override
					public XL16UBackendExecutionPlan.Slice apply(AstOwnedEmissionFinalHandoff finalHandoff) {
						return finalHandoff.getSlice();
					}
				});
		this.finalHandoffsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(
				semanticAstHandoffs,
				semanticEffectHandoffs,
				commitTailHandoffs);
		this.finalHandoffsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
				semanticAstHandoffs,
				semanticEffectHandoffs,
				commitTailHandoffs);
		this.finalHandoffsBySemanticKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(
				semanticAstHandoffs,
				semanticEffectHandoffs,
				commitTailHandoffs);
		this.finalHandoffsByStateCommitKind = createFinalHandoffsByStateCommitKind(
				semanticAstHandoffs,
				semanticEffectHandoffs,
				commitTailHandoffs);
		this.finalHandoffsByFinalHandoffKind = createFinalHandoffsByFinalHandoffKind(
				semanticAstHandoffs,
				semanticEffectHandoffs,
				commitTailHandoffs);
		this.consumedStateCommitCount = finalHandoffs.size();
		// Blocked when the upstream result blocks or any record is not ready; with no state
		// commits readyForFinalHandoff returns true, so only the upstream flag decides.
		this.finalHandoffBlocked = emissionStateCommitResult.blocksAstOwnedEmissionStateCommit()
				|| !readyForFinalHandoff(finalHandoffs);
	}

	private static List<AstOwnedEmissionFinalHandoff> createFinalHandoffs(
			XL16UBackendRuntimeAstOwnedEmissionStateCommitResult emissionStateCommitResult) {
		// Presized to the upstream commit count, which is the number of handoffs added when that
		// count matches the iterated list.
		ArrayList<AstOwnedEmissionFinalHandoff> handoffs =
				new ArrayList<AstOwnedEmissionFinalHandoff>(emissionStateCommitResult.getStateCommitCount());
		for (XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.AstOwnedEmissionStateCommit stateCommit
				: emissionStateCommitResult.getStateCommits()) {
			handoffs.add(AstOwnedEmissionFinalHandoff.fromStateCommit(emissionStateCommitResult, stateCommit));
		}
		return handoffs;
	}

	/**
	 * Returns a new mutable list in input order; the constructor wraps it read-only before storing
	 * it.
	 */
	private static List<AstOwnedEmissionFinalHandoff> filterByFinalHandoffKind(
			List<AstOwnedEmissionFinalHandoff> handoffs,
			FinalHandoffKind finalHandoffKind) {
		ArrayList<AstOwnedEmissionFinalHandoff> filtered = new ArrayList<AstOwnedEmissionFinalHandoff>();
		for (AstOwnedEmissionFinalHandoff handoff : handoffs) {
			if (handoff.getFinalHandoffKind() == finalHandoffKind) {
				filtered.add(handoff);
			}
		}
		return filtered;
	}

	/**
	 * All three keys are always put, so a lookup by any StateCommitKind returns a list, possibly
	 * empty, never null.
	 */
	private static Map<XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.StateCommitKind, List<AstOwnedEmissionFinalHandoff>> createFinalHandoffsByStateCommitKind(
			List<AstOwnedEmissionFinalHandoff> semanticAstHandoffs,
			List<AstOwnedEmissionFinalHandoff> semanticEffectHandoffs,
			List<AstOwnedEmissionFinalHandoff> commitTailHandoffs) {
		EnumMap<XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.StateCommitKind, List<AstOwnedEmissionFinalHandoff>> indexed =
				new EnumMap<XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.StateCommitKind, List<AstOwnedEmissionFinalHandoff>>(
						XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.StateCommitKind.class);
		indexed.put(
				XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.StateCommitKind.COMMIT_SEMANTIC_AST_BYTECODE_STATE,
				semanticAstHandoffs);
		indexed.put(
				XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.StateCommitKind.COMMIT_SEMANTIC_EFFECT_RUNTIME_STATE,
				semanticEffectHandoffs);
		indexed.put(
				XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.StateCommitKind.COMMIT_COMMIT_TAIL_RUNTIME_STATE,
				commitTailHandoffs);
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Same shape as the state-commit-kind index, keyed by the PUBLISH_* constants instead; all
	 * three keys are always present.
	 */
	private static Map<FinalHandoffKind, List<AstOwnedEmissionFinalHandoff>> createFinalHandoffsByFinalHandoffKind(
			List<AstOwnedEmissionFinalHandoff> semanticAstHandoffs,
			List<AstOwnedEmissionFinalHandoff> semanticEffectHandoffs,
			List<AstOwnedEmissionFinalHandoff> commitTailHandoffs) {
		EnumMap<FinalHandoffKind, List<AstOwnedEmissionFinalHandoff>> indexed =
				new EnumMap<FinalHandoffKind, List<AstOwnedEmissionFinalHandoff>>(
						FinalHandoffKind.class);
		indexed.put(FinalHandoffKind.PUBLISH_SEMANTIC_AST_BYTECODE_STATE, semanticAstHandoffs);
		indexed.put(FinalHandoffKind.PUBLISH_SEMANTIC_EFFECT_RUNTIME_STATE, semanticEffectHandoffs);
		indexed.put(FinalHandoffKind.PUBLISH_COMMIT_TAIL_RUNTIME_STATE, commitTailHandoffs);
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Returns false at the first non-ready handoff, and true for an empty list.
	 */
	private static boolean readyForFinalHandoff(List<AstOwnedEmissionFinalHandoff> handoffs) {
		for (AstOwnedEmissionFinalHandoff handoff : handoffs) {
			if (!handoff.readyForAstOwnedEmissionFinalHandoff()) {
				return false;
			}
		}
		return true;
	}

	public XL16UBackendRuntimeAstOwnedEmissionStateCommitResult getEmissionStateCommitResult() {
		return emissionStateCommitResult;
	}

	public List<AstOwnedEmissionFinalHandoff> getFinalHandoffs() {
		return finalHandoffs;
	}

	public List<AstOwnedEmissionFinalHandoff> getSemanticAstHandoffs() {
		return semanticAstHandoffs;
	}

	public List<AstOwnedEmissionFinalHandoff> getSemanticEffectHandoffs() {
		return semanticEffectHandoffs;
	}

	public List<AstOwnedEmissionFinalHandoff> getCommitTailHandoffs() {
		return commitTailHandoffs;
	}

	/**
	 * Returns null when no handoff was indexed under the slice, per the Map contract.
	 */
	public AstOwnedEmissionFinalHandoff getFinalHandoff(XL16UBackendExecutionPlan.Slice slice) {
		return finalHandoffsBySlice.get(slice);
	}

	public List<AstOwnedEmissionFinalHandoff> getFinalHandoffs(
			XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
		return finalHandoffsByActionKind.get(actionKind);
	}

	public List<AstOwnedEmissionFinalHandoff> getFinalHandoffs(
			XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
		return finalHandoffsByOperation.get(operation);
	}

	public List<AstOwnedEmissionFinalHandoff> getFinalHandoffs(
			XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
		return finalHandoffsBySemanticKind.get(semanticKind);
	}

	public List<AstOwnedEmissionFinalHandoff> getFinalHandoffs(
			XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.StateCommitKind stateCommitKind) {
		return finalHandoffsByStateCommitKind.get(stateCommitKind);
	}

	public List<AstOwnedEmissionFinalHandoff> getFinalHandoffs(FinalHandoffKind finalHandoffKind) {
		return finalHandoffsByFinalHandoffKind.get(finalHandoffKind);
	}

	/**
	 * Each count and has method below takes the size or emptiness of the list the matching lookup
	 * returns; for the two enum-keyed maps that list is always present.
	 */
	public int getFinalHandoffCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
		return getFinalHandoffs(actionKind).size();
	}

	public int getFinalHandoffCount(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
		return getFinalHandoffs(operation).size();
	}

	public int getFinalHandoffCount(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
		return getFinalHandoffs(semanticKind).size();
	}

	public int getFinalHandoffCount(XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.StateCommitKind stateCommitKind) {
		return getFinalHandoffs(stateCommitKind).size();
	}

	/**
	 * Example: with two commit-tail handoffs, PUBLISH_COMMIT_TAIL_RUNTIME_STATE gives 2 here and
	 * the same value as getCommitTailHandoffCount.
	 */
	public int getFinalHandoffCount(FinalHandoffKind finalHandoffKind) {
		return getFinalHandoffs(finalHandoffKind).size();
	}

	public boolean hasFinalHandoffs(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
		return !getFinalHandoffs(actionKind).isEmpty();
	}

	public boolean hasFinalHandoffs(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
		return !getFinalHandoffs(operation).isEmpty();
	}

	public boolean hasFinalHandoffs(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
		return !getFinalHandoffs(semanticKind).isEmpty();
	}

	public boolean hasFinalHandoffs(XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.StateCommitKind stateCommitKind) {
		return !getFinalHandoffs(stateCommitKind).isEmpty();
	}

	public boolean hasFinalHandoffs(FinalHandoffKind finalHandoffKind) {
		return !getFinalHandoffs(finalHandoffKind).isEmpty();
	}

	/**
	 * Same value as getConsumedStateCommitCount, since both come from the full handoff list.
	 */
	public int getFinalHandoffCount() {
		return finalHandoffs.size();
	}

	public boolean hasFinalHandoffs() {
		return !finalHandoffs.isEmpty();
	}

	/**
	 * Fixed at construction; hasConsumedStateCommits tests it for greater than zero.
	 */
	public int getConsumedStateCommitCount() {
		return consumedStateCommitCount;
	}

	public boolean hasConsumedStateCommits() {
		return consumedStateCommitCount > 0;
	}

	/**
	 * Partition counts add up to getFinalHandoffCount, since every handoff sits in exactly one
	 * partition.
	 */
	public int getSemanticAstHandoffCount() {
		return semanticAstHandoffs.size();
	}

	public boolean hasSemanticAstHandoffs() {
		return !semanticAstHandoffs.isEmpty();
	}

	public int getSemanticEffectHandoffCount() {
		return semanticEffectHandoffs.size();
	}

	public boolean hasSemanticEffectHandoffs() {
		return !semanticEffectHandoffs.isEmpty();
	}

	public int getCommitTailHandoffCount() {
		return commitTailHandoffs.size();
	}

	public boolean hasCommitTailHandoffs() {
		return !commitTailHandoffs.isEmpty();
	}

	/**
	 * Compares the number of built handoffs with the count the upstream result reports now; it is
	 * true when that count equals the number of records its getStateCommits returned.
	 */
	public boolean handedOffEveryAstOwnedEmissionStateCommit() {
		return getConsumedStateCommitCount() == emissionStateCommitResult.getStateCommitCount();
	}

	/**
	 * Passes the upstream execution state through unchanged; this result adds no state of its own.
	 */
	public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
		return emissionStateCommitResult.getExecutionState();
	}

	/**
	 * Blocker list and count both come from the upstream result, not from this handoff layer.
	 */
	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
		return emissionStateCommitResult.getExecutionBlockers();
	}

	public int getExecutionBlockerCount() {
		return emissionStateCommitResult.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution() {
		return emissionStateCommitResult.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness() {
		return emissionStateCommitResult.waitingForBackendExecutionReadiness();
	}

	/**
	 * Negation of the stored blocked flag, so the two readiness queries always disagree.
	 */
	public boolean readyForAstOwnedEmissionFinalHandoff() {
		return !finalHandoffBlocked;
	}

	public boolean blocksAstOwnedEmissionFinalHandoff() {
		return finalHandoffBlocked;
	}

	/**
	 * Delegated unchanged to the upstream state-commit result.
	 */
	public boolean compactCommitAppStateTailClosed() {
		return emissionStateCommitResult.compactCommitAppStateTailClosed();
	}

	/**
	 * Returns null when there were no state commits to hand off.
	 */
	public AstOwnedEmissionFinalHandoff getFirstFinalHandoff() {
		return finalHandoffs.isEmpty() ? null : finalHandoffs.get(0);
	}

	/**
	 * Passes this whole result to the next stage's factory; a new retirement result is built on
	 * every call.
	 */
	public XL16UBackendRuntimeAstOwnedBridgeRetirementResult createAstOwnedBridgeRetirementResult() {
		return XL16UBackendRuntimeAstOwnedBridgeRetirementResult.fromEmissionFinalHandoffResult(this);
	}
}
