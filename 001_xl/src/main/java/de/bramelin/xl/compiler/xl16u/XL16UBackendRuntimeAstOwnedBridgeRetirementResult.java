/*
 * Builds one bridge-retirement record for each final handoff of an emission final-handoff result
 * and groups those records for lookup. The constructor first builds the full list. It then splits
 * that list into three per-kind lists, using the retirement kind each record maps from its handoff
 * kind. From those lists it builds the slice, action-kind, runtime-operation, semantic-kind and
 * retirement-kind indexes. A record is ready only when both its own handoff and the whole upstream
 * result are ready, and the overall result is blocked when the upstream result blocks or any
 * record is not ready. Execution state and blockers are read straight from the upstream result.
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
 * Internal retirement model for the AST-owned XL16U backend bridge.
 *
 * Records, for each final handoff of an emission final-handoff result, which
 * runtime bridge it retires and whether it is ready for retirement.
 */
final class XL16UBackendRuntimeAstOwnedBridgeRetirementResult {

	/**
	 * AST-owned bridge foundations that retiring a final handoff may affect.
	 */
	public enum BridgeRetirementKind {
		/**
		 * Each constant is reached from exactly one final-handoff kind in mapBridgeRetirementKind,
		 * so adding a constant here also needs a matching case there.
		 */
		RETIRE_SEMANTIC_AST_BYTECODE_BRIDGE,
		RETIRE_SEMANTIC_EFFECT_RUNTIME_BRIDGE,
		RETIRE_COMMIT_TAIL_RUNTIME_BRIDGE
	}

	/**
	 * Upstream result that every record is derived from; the execution-state, blocker and tail
	 * queries delegate to it on each call instead of caching.
	 */
	private final XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult emissionFinalHandoffResult;
	/**
	 * Every record, in the order getFinalHandoffs yields the handoffs; the three per-kind lists
	 * below are filtered from this list in that order.
	 */
	private final List<AstOwnedBridgeRetirement> bridgeRetirements;
	private final List<AstOwnedBridgeRetirement> semanticAstBridgeRetirements;
	private final List<AstOwnedBridgeRetirement> semanticEffectBridgeRetirements;
	private final List<AstOwnedBridgeRetirement> commitTailBridgeRetirements;
	/**
	 * Built by the lookup index from each record's slice; how repeated slices are handled is left
	 * to that index.
	 */
	private final Map<XL16UBackendExecutionPlan.Slice, AstOwnedBridgeRetirement> bridgeRetirementsBySlice;
	private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<AstOwnedBridgeRetirement>> bridgeRetirementsByActionKind;
	private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<AstOwnedBridgeRetirement>> bridgeRetirementsByOperation;
	private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<AstOwnedBridgeRetirement>> bridgeRetirementsBySemanticKind;
	/**
	 * Holds all three retirement kinds as keys, each mapped to the same unmodifiable per-kind list
	 * exposed by the matching getter, so lookups by a non-null kind never return null.
	 */
	private final Map<BridgeRetirementKind, List<AstOwnedBridgeRetirement>> bridgeRetirementsByBridgeRetirementKind;
	/**
	 * Equals the size of bridgeRetirements, because the constructor creates exactly one record per
	 * handoff.
	 */
	private final int consumedFinalHandoffCount;
	/**
	 * Computed once at construction; later changes in the upstream result's readiness are not
	 * reflected here.
	 */
	private final boolean bridgeRetirementBlocked;

	static XL16UBackendRuntimeAstOwnedBridgeRetirementResult fromEmissionFinalHandoffResult(
			XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult emissionFinalHandoffResult
	) {
		return new XL16UBackendRuntimeAstOwnedBridgeRetirementResult(emissionFinalHandoffResult);
	}

	private XL16UBackendRuntimeAstOwnedBridgeRetirementResult(
			XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult emissionFinalHandoffResult
	) {
		this.emissionFinalHandoffResult = XL16UContracts.requireNotNull(emissionFinalHandoffResult, "emissionFinalHandoffResult");
		// Must run before the filters and indexes below, which all read this field.
		this.bridgeRetirements = Collections.unmodifiableList(createBridgeRetirements(emissionFinalHandoffResult));
		// Because every record has exactly one of the three kinds, these three filtered lists
		// together partition bridgeRetirements with no overlap.
		this.semanticAstBridgeRetirements = Collections.unmodifiableList(filterByBridgeRetirementKind(
				this.bridgeRetirements,
				BridgeRetirementKind.RETIRE_SEMANTIC_AST_BYTECODE_BRIDGE
		));
		this.semanticEffectBridgeRetirements = Collections.unmodifiableList(filterByBridgeRetirementKind(
				this.bridgeRetirements,
				BridgeRetirementKind.RETIRE_SEMANTIC_EFFECT_RUNTIME_BRIDGE
		));
		this.commitTailBridgeRetirements = Collections.unmodifiableList(filterByBridgeRetirementKind(
				this.bridgeRetirements,
				BridgeRetirementKind.RETIRE_COMMIT_TAIL_RUNTIME_BRIDGE
		));
		// The anonymous Function supplies each record's slice as the index key.
		this.bridgeRetirementsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(
				this.bridgeRetirements,
				new Function<AstOwnedBridgeRetirement, XL16UBackendExecutionPlan.Slice>() {
					@Override
					public XL16UBackendExecutionPlan.Slice apply(AstOwnedBridgeRetirement bridgeRetirement) {
						return bridgeRetirement.getSlice();
					}
				}
		);
		// The three per-kind lists are passed instead of the full list; since they partition it,
		// every record is still covered.
		this.bridgeRetirementsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(
				this.semanticAstBridgeRetirements,
				this.semanticEffectBridgeRetirements,
				this.commitTailBridgeRetirements
		);
		this.bridgeRetirementsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
				this.semanticAstBridgeRetirements,
				this.semanticEffectBridgeRetirements,
				this.commitTailBridgeRetirements
		);
		this.bridgeRetirementsBySemanticKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(
				this.semanticAstBridgeRetirements,
				this.semanticEffectBridgeRetirements,
				this.commitTailBridgeRetirements
		);
		this.bridgeRetirementsByBridgeRetirementKind = createBridgeRetirementsByBridgeRetirementKind(
				this.semanticAstBridgeRetirements,
				this.semanticEffectBridgeRetirements,
				this.commitTailBridgeRetirements
		);
		// Counts records rather than asking the upstream result, so
		// retiredEveryAstOwnedEmissionFinalHandoff can compare the two.
		this.consumedFinalHandoffCount = this.bridgeRetirements.size();
		// Evaluated last because it needs the finished record list. Example: with three records
		// where the second is not ready and the upstream result does not block, the flag becomes
		// true.
		this.bridgeRetirementBlocked = emissionFinalHandoffResult.blocksAstOwnedEmissionFinalHandoff()
				|| !readyForBridgeRetirement(this.bridgeRetirements);
	}

	private static List<AstOwnedBridgeRetirement> createBridgeRetirements(
			XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult emissionFinalHandoffResult
	) {
		// The upstream handoff count only presizes the list; the actual contents come from
		// iterating getFinalHandoffs.
		ArrayList<AstOwnedBridgeRetirement> retirements =
				new ArrayList<AstOwnedBridgeRetirement>(emissionFinalHandoffResult.getFinalHandoffCount());
		for (XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult.AstOwnedEmissionFinalHandoff finalHandoff : emissionFinalHandoffResult.getFinalHandoffs()) {
			// The whole upstream result is passed along with each handoff so that each record's
			// readiness can include the result-level readiness.
			retirements.add(AstOwnedBridgeRetirement.fromFinalHandoff(emissionFinalHandoffResult, finalHandoff));
		}
		return retirements;
	}

	/**
	 * Linear scan that keeps the input order; it returns an empty mutable list when nothing
	 * matches, and the caller wraps it as unmodifiable.
	 */
	private static List<AstOwnedBridgeRetirement> filterByBridgeRetirementKind(
			List<AstOwnedBridgeRetirement> bridgeRetirements,
			BridgeRetirementKind bridgeRetirementKind
	) {
		ArrayList<AstOwnedBridgeRetirement> filtered = new ArrayList<AstOwnedBridgeRetirement>();
		for (AstOwnedBridgeRetirement retirement : bridgeRetirements) {
			if (retirement.getBridgeRetirementKind() == bridgeRetirementKind) {
				filtered.add(retirement);
			}
		}
		return filtered;
	}

	private static Map<BridgeRetirementKind, List<AstOwnedBridgeRetirement>> createBridgeRetirementsByBridgeRetirementKind(
			List<AstOwnedBridgeRetirement> semanticAstBridgeRetirements,
			List<AstOwnedBridgeRetirement> semanticEffectBridgeRetirements,
			List<AstOwnedBridgeRetirement> commitTailBridgeRetirements
	) {
		EnumMap<BridgeRetirementKind, List<AstOwnedBridgeRetirement>> indexed =
				new EnumMap<BridgeRetirementKind, List<AstOwnedBridgeRetirement>>(BridgeRetirementKind.class);
		indexed.put(BridgeRetirementKind.RETIRE_SEMANTIC_AST_BYTECODE_BRIDGE,
				semanticAstBridgeRetirements);
		indexed.put(BridgeRetirementKind.RETIRE_SEMANTIC_EFFECT_RUNTIME_BRIDGE,
				semanticEffectBridgeRetirements);
		indexed.put(BridgeRetirementKind.RETIRE_COMMIT_TAIL_RUNTIME_BRIDGE,
				commitTailBridgeRetirements);
		// The map is read-only, but its values are the lists passed in, so they are only as
		// read-only as the caller made them.
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Stops at the first record that is not ready. An empty list yields true, which leaves the
	 * blocked flag to depend only on the upstream result.
	 */
	private static boolean readyForBridgeRetirement(List<AstOwnedBridgeRetirement> bridgeRetirements) {
		for (AstOwnedBridgeRetirement bridgeRetirement : bridgeRetirements) {
			if (!bridgeRetirement.readyForAstOwnedBridgeRetirement()) {
				return false;
			}
		}
		return true;
	}

	public XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult getEmissionFinalHandoffResult() {
		return emissionFinalHandoffResult;
	}

	public List<AstOwnedBridgeRetirement> getBridgeRetirements() {
		return bridgeRetirements;
	}

	public List<AstOwnedBridgeRetirement> getSemanticAstBridgeRetirements() {
		return semanticAstBridgeRetirements;
	}

	public List<AstOwnedBridgeRetirement> getSemanticEffectBridgeRetirements() {
		return semanticEffectBridgeRetirements;
	}

	public List<AstOwnedBridgeRetirement> getCommitTailBridgeRetirements() {
		return commitTailBridgeRetirements;
	}

	/**
	 * Returns null when no record has the given slice.
	 */
	public AstOwnedBridgeRetirement getBridgeRetirement(XL16UBackendExecutionPlan.Slice slice) {
		return bridgeRetirementsBySlice.get(slice);
	}

	/**
	 * Whether an absent action kind gives null or an empty list depends on the lookup index; the
	 * count and has overloads below call size or isEmpty on this result directly.
	 */
	public List<AstOwnedBridgeRetirement> getBridgeRetirements(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
		return bridgeRetirementsByActionKind.get(actionKind);
	}

	public List<AstOwnedBridgeRetirement> getBridgeRetirements(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
		return bridgeRetirementsByOperation.get(operation);
	}

	public List<AstOwnedBridgeRetirement> getBridgeRetirements(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
		return bridgeRetirementsBySemanticKind.get(semanticKind);
	}

	/**
	 * Never null for a non-null kind, because all three keys are filled at construction.
	 */
	public List<AstOwnedBridgeRetirement> getBridgeRetirements(BridgeRetirementKind bridgeRetirementKind) {
		return bridgeRetirementsByBridgeRetirementKind.get(bridgeRetirementKind);
	}

	public int getBridgeRetirementCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
		return getBridgeRetirements(actionKind).size();
	}

	public int getBridgeRetirementCount(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
		return getBridgeRetirements(operation).size();
	}

	public int getBridgeRetirementCount(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
		return getBridgeRetirements(semanticKind).size();
	}

	public int getBridgeRetirementCount(BridgeRetirementKind bridgeRetirementKind) {
		return getBridgeRetirements(bridgeRetirementKind).size();
	}

	public boolean hasBridgeRetirements(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
		return !getBridgeRetirements(actionKind).isEmpty();
	}

	public boolean hasBridgeRetirements(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
		return !getBridgeRetirements(operation).isEmpty();
	}

	public boolean hasBridgeRetirements(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
		return !getBridgeRetirements(semanticKind).isEmpty();
	}

	public boolean hasBridgeRetirements(BridgeRetirementKind bridgeRetirementKind) {
		return !getBridgeRetirements(bridgeRetirementKind).isEmpty();
	}

	/**
	 * Same value as getConsumedFinalHandoffCount, since both come from the size of the full list.
	 */
	public int getBridgeRetirementCount() {
		return bridgeRetirements.size();
	}

	public boolean hasBridgeRetirements() {
		return getBridgeRetirementCount() > 0;
	}

	public int getConsumedFinalHandoffCount() {
		return consumedFinalHandoffCount;
	}

	public boolean hasConsumedFinalHandoffs() {
		return consumedFinalHandoffCount > 0;
	}

	public int getSemanticAstBridgeRetirementCount() {
		return semanticAstBridgeRetirements.size();
	}

	public boolean hasSemanticAstBridgeRetirements() {
		return !semanticAstBridgeRetirements.isEmpty();
	}

	public int getSemanticEffectBridgeRetirementCount() {
		return semanticEffectBridgeRetirements.size();
	}

	public boolean hasSemanticEffectBridgeRetirements() {
		return !semanticEffectBridgeRetirements.isEmpty();
	}

	public int getCommitTailBridgeRetirementCount() {
		return commitTailBridgeRetirements.size();
	}

	public boolean hasCommitTailBridgeRetirements() {
		return !commitTailBridgeRetirements.isEmpty();
	}

	/**
	 * True when getFinalHandoffs yielded as many handoffs as getFinalHandoffCount reports.
	 * Example: a count of 3 and three iterated handoffs give 3 == 3.
	 */
	public boolean retiredEveryAstOwnedEmissionFinalHandoff() {
		return getConsumedFinalHandoffCount() == emissionFinalHandoffResult.getFinalHandoffCount();
	}

	public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
		return emissionFinalHandoffResult.getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
		return emissionFinalHandoffResult.getExecutionBlockers();
	}

	public int getExecutionBlockerCount() {
		return emissionFinalHandoffResult.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution() {
		return emissionFinalHandoffResult.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness() {
		return emissionFinalHandoffResult.waitingForBackendExecutionReadiness();
	}

	/**
	 * Inverse of the stored flag, so it is false whenever the upstream result blocks, even if
	 * every record is individually ready.
	 */
	public boolean readyForAstOwnedBridgeRetirement() {
		return !bridgeRetirementBlocked;
	}

	public boolean blocksAstOwnedBridgeRetirement() {
		return bridgeRetirementBlocked;
	}

	public boolean compactCommitAppStateTailClosed() {
		return emissionFinalHandoffResult.compactCommitAppStateTailClosed();
	}

	public AstOwnedBridgeRetirement getFirstBridgeRetirement() {
		// Returns null instead of throwing when there are no records.
		return bridgeRetirements.isEmpty() ? null : bridgeRetirements.get(0);
	}

	/**
	 * Creates the bridge-removal result based on this retirement result.
	 */
	public XL16UBackendRuntimeAstOwnedBridgeRemovalResult createAstOwnedBridgeRemovalResult() {
		// Passes this fully constructed instance, so the removal result sees the final lists,
		// indexes and blocked flag.
		return XL16UBackendRuntimeAstOwnedBridgeRemovalResult.fromBridgeRetirementResult(this);
	}

	/**
	 * One retired final handoff and the bridge foundation it affects.
	 */
	public static final class AstOwnedBridgeRetirement {
		/**
		 * The handoff this record wraps; most accessors below delegate to it on each call.
		 */
		private final XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult.AstOwnedEmissionFinalHandoff finalHandoff;
		private final BridgeRetirementKind bridgeRetirementKind;
		/**
		 * Suffixes the handoff id with a fixed marker, so handoff "h" becomes
		 * "h#ast-owned-bridge-retired".
		 */
		private final String bridgeRetirementId;
		private final String bridgeRetirementDescriptor;
		/**
		 * Read once at construction, unlike the delegating accessors, so later calls return this
		 * stored value.
		 */
		private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
		/**
		 * Defensive snapshot of the handoff's children taken at construction, so later changes to
		 * the handoff's list are not visible here.
		 */
		private final List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> semanticAstChildren;
		private final boolean ready;

		static AstOwnedBridgeRetirement fromFinalHandoff(
				XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult emissionFinalHandoffResult,
				XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult.AstOwnedEmissionFinalHandoff finalHandoff
		) {
			return new AstOwnedBridgeRetirement(emissionFinalHandoffResult, finalHandoff);
		}

		private AstOwnedBridgeRetirement(
				XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult emissionFinalHandoffResult,
				XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult.AstOwnedEmissionFinalHandoff finalHandoff
		) {
			// Only checked, not stored; the result is used only for the readiness flag below.
			XL16UContracts.requireNotNull(emissionFinalHandoffResult, "emissionFinalHandoffResult");
			this.finalHandoff = XL16UContracts.requireNotNull(finalHandoff, "finalHandoff");
			// Must be assigned before createBridgeRetirementDescriptor runs, because that method
			// reads this field and would fail on null.
			this.bridgeRetirementKind = mapBridgeRetirementKind(finalHandoff);
			this.bridgeRetirementId = finalHandoff.getFinalHandoffId() + "#ast-owned-bridge-retired";
			this.runtimeHookKind = finalHandoff.getRuntimeHookKind();
			this.semanticAstChildren = Collections.unmodifiableList(new ArrayList<XL16USemanticAstBackendConsumptionResult.SemanticAstChild>(
					finalHandoff.getSemanticAstChildren()));
			this.bridgeRetirementDescriptor = createBridgeRetirementDescriptor();
			// Both the single handoff and the whole upstream result must be ready. If the result
			// is not ready, every record reports not ready, and the outer blocked flag becomes
			// true through either path.
			this.ready = finalHandoff.readyForAstOwnedEmissionFinalHandoff()
					&& emissionFinalHandoffResult.readyForAstOwnedEmissionFinalHandoff();
		}

		private static BridgeRetirementKind mapBridgeRetirementKind(XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult.AstOwnedEmissionFinalHandoff finalHandoff) {
			switch (finalHandoff.getFinalHandoffKind()) {
				case PUBLISH_SEMANTIC_AST_BYTECODE_STATE:
					return BridgeRetirementKind.RETIRE_SEMANTIC_AST_BYTECODE_BRIDGE;
				case PUBLISH_SEMANTIC_EFFECT_RUNTIME_STATE:
					return BridgeRetirementKind.RETIRE_SEMANTIC_EFFECT_RUNTIME_BRIDGE;
				case PUBLISH_COMMIT_TAIL_RUNTIME_STATE:
					return BridgeRetirementKind.RETIRE_COMMIT_TAIL_RUNTIME_BRIDGE;
				default:
					// Any handoff kind without a case here makes construction fail, and with it
					// the whole outer result.
					throw new AssertionError(finalHandoff.getFinalHandoffKind());
			}
		}

		private String createBridgeRetirementDescriptor() {
			// Joins the enum name and the handoff descriptor with a colon, so a commit-tail
			// handoff with descriptor "d" gives "RETIRE_COMMIT_TAIL_RUNTIME_BRIDGE:d".
			return bridgeRetirementKind.name() + ":" + finalHandoff.getFinalHandoffDescriptor();
		}

		public XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult.AstOwnedEmissionFinalHandoff getFinalHandoff() {
			return finalHandoff;
		}

		public BridgeRetirementKind getBridgeRetirementKind() {
			return bridgeRetirementKind;
		}

		public String getBridgeRetirementId() {
			return bridgeRetirementId;
		}

		public String getBridgeRetirementDescriptor() {
			return bridgeRetirementDescriptor;
		}

		public String getFinalHandoffDescriptor() {
			return finalHandoff.getFinalHandoffDescriptor();
		}

		public XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult.FinalHandoffKind getFinalHandoffKind() {
			return finalHandoff.getFinalHandoffKind();
		}

		public XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.StateCommitKind getStateCommitKind() {
			return finalHandoff.getStateCommitKind();
		}

		public XL16UBackendRuntimeAstOwnedEmissionExecutionResult.ExecutionKind getExecutionKind() {
			return finalHandoff.getExecutionKind();
		}

		public XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind getIntegrationStepKind() {
			return finalHandoff.getIntegrationStepKind();
		}

		public XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind getEmissionKind() {
			return finalHandoff.getEmissionKind();
		}

		public XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind getArtifactKind() {
			return finalHandoff.getArtifactKind();
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation getCodeGenerationOperation() {
			return finalHandoff.getCodeGenerationOperation();
		}

		public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind() {
			return finalHandoff.getSemanticResultKind();
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
			// Returns the value captured at construction, not a fresh read from the handoff.
			return runtimeHookKind;
		}

		public boolean requiresRuntimeHook() {
			return finalHandoff.requiresRuntimeHook();
		}

		public XL16UBackendExecutionPlan.Slice getSlice() {
			return finalHandoff.getSlice();
		}

		public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
			return finalHandoff.getActionKind();
		}

		public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
			return finalHandoff.getRuntimeOperation();
		}

		public int getWorkItemCount() {
			return finalHandoff.getWorkItemCount();
		}

		public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getSemanticAstChildren() {
			return semanticAstChildren;
		}

		public int getSemanticAstChildCount() {
			return semanticAstChildren.size();
		}

		public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstSemanticAstChild() {
			// Returns null instead of throwing when the snapshot taken at construction is empty.
			return semanticAstChildren.isEmpty() ? null : semanticAstChildren.get(0);
		}

		public boolean hasSemanticAstChildren() {
			return !semanticAstChildren.isEmpty();
		}

		public boolean readyForAstOwnedBridgeRetirement() {
			// Returns the stored flag computed at construction.
			return ready;
		}
	}
}
