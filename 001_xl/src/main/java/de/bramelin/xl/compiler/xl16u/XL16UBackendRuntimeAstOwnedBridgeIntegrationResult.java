/*
 * Turns each bridge removal of a removal result into a bridge integration and offers them as one
 * ordered list and by several lookup keys. The private constructor wraps every removal, splits the
 * wrapped entries into three lists by integration kind, and builds indexes by slice, action kind,
 * runtime operation, semantic result kind and integration kind. The whole result counts as blocked
 * when the removal result blocks removal or any single integration is not ready. Execution state
 * and blockers are read through from the removal result, and a replacement result can be built on
 * top of this one.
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
 * Immutable once built: every list and index is filled in the constructor and never changed
 * afterwards, and instances come only from the static factory.
 */
final class XL16UBackendRuntimeAstOwnedBridgeIntegrationResult {
	/**
	 * One value for each of the three removal kinds handled in mapBridgeIntegrationKind; a new
	 * removal kind needs a matching value here and a new case there.
	 */
	public enum BridgeIntegrationKind {
		INTEGRATE_SEMANTIC_AST_BYTECODE_PATH,
		INTEGRATE_SEMANTIC_EFFECT_RUNTIME_PATH,
		INTEGRATE_COMMIT_TAIL_RUNTIME_PATH
	}

	private final XL16UBackendRuntimeAstOwnedBridgeRemovalResult bridgeRemovalResult;
	/**
	 * All integrations in the order the removal result yields its removals; the three kind lists
	 * below are ordered subsets of this list.
	 */
	private final List<AstOwnedBridgeIntegration> bridgeIntegrations;
	private final List<AstOwnedBridgeIntegration> semanticAstBridgeIntegrations;
	private final List<AstOwnedBridgeIntegration> semanticEffectBridgeIntegrations;
	private final List<AstOwnedBridgeIntegration> commitTailBridgeIntegrations;
	/**
	 * Built by the shared lookup helper from each integration's slice.
	 */
	private final Map<XL16UBackendExecutionPlan.Slice, AstOwnedBridgeIntegration> bridgeIntegrationsBySlice;
	/**
	 * This index and the two after it are built from the three kind lists rather than the full
	 * list.
	 */
	private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<AstOwnedBridgeIntegration>>
			bridgeIntegrationsByActionKind;
	private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<AstOwnedBridgeIntegration>>
			bridgeIntegrationsByOperation;
	private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<AstOwnedBridgeIntegration>>
			bridgeIntegrationsBySemanticKind;
	/**
	 * Always holds an entry for each of the three kinds, even when that kind's list is empty.
	 */
	private final Map<BridgeIntegrationKind, List<AstOwnedBridgeIntegration>> bridgeIntegrationsByBridgeIntegrationKind;
	/**
	 * Taken from the size of the built list, so it always equals getBridgeIntegrationCount().
	 */
	private final int consumedBridgeRemovalCount;
	/**
	 * True if the removal result blocks removal or at least one integration is not ready; the two
	 * readiness methods only read this flag.
	 */
	private final boolean bridgeIntegrationBlocked;

	/**
	 * The only way to create a result; a null argument fails in the constructor.
	 */
	static XL16UBackendRuntimeAstOwnedBridgeIntegrationResult fromBridgeRemovalResult(
			XL16UBackendRuntimeAstOwnedBridgeRemovalResult bridgeRemovalResult) {
		return new XL16UBackendRuntimeAstOwnedBridgeIntegrationResult(bridgeRemovalResult);
	}

	private XL16UBackendRuntimeAstOwnedBridgeIntegrationResult(
			XL16UBackendRuntimeAstOwnedBridgeRemovalResult bridgeRemovalResult) {
		// The null check comes first because createBridgeIntegrations dereferences the argument on
		// the next line.
		this.bridgeRemovalResult = XL16UContracts.requireNotNull(bridgeRemovalResult, "bridgeRemovalResult");
		// Each removal becomes exactly one integration, so the list has as many entries as
		// getBridgeRemovals() yields.
		this.bridgeIntegrations = Collections.unmodifiableList(createBridgeIntegrations(bridgeRemovalResult));
		// Three separate passes over the same list; each keeps the original order, and together
		// they cover every integration because each one has exactly one of the three kinds.
		this.semanticAstBridgeIntegrations = Collections.unmodifiableList(filterByBridgeIntegrationKind(
				bridgeIntegrations,
				BridgeIntegrationKind.INTEGRATE_SEMANTIC_AST_BYTECODE_PATH));
		this.semanticEffectBridgeIntegrations = Collections.unmodifiableList(filterByBridgeIntegrationKind(
				bridgeIntegrations,
				BridgeIntegrationKind.INTEGRATE_SEMANTIC_EFFECT_RUNTIME_PATH));
		this.commitTailBridgeIntegrations = Collections.unmodifiableList(filterByBridgeIntegrationKind(
				bridgeIntegrations,
				BridgeIntegrationKind.INTEGRATE_COMMIT_TAIL_RUNTIME_PATH));
		// The slice index is built from the full list, while the following indexes take the three
		// kind lists as separate inputs.
		this.bridgeIntegrationsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(
				bridgeIntegrations,
				new Function<AstOwnedBridgeIntegration, XL16UBackendExecutionPlan.Slice>() {
					@Override
					public XL16UBackendExecutionPlan.Slice apply(AstOwnedBridgeIntegration integration) {
						return integration.getSlice();
					}
				});
		this.bridgeIntegrationsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(
				semanticAstBridgeIntegrations,
				semanticEffectBridgeIntegrations,
				commitTailBridgeIntegrations);
		this.bridgeIntegrationsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
				semanticAstBridgeIntegrations,
				semanticEffectBridgeIntegrations,
				commitTailBridgeIntegrations);
		this.bridgeIntegrationsBySemanticKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(
				semanticAstBridgeIntegrations,
				semanticEffectBridgeIntegrations,
				commitTailBridgeIntegrations);
		this.bridgeIntegrationsByBridgeIntegrationKind = createBridgeIntegrationsByBridgeIntegrationKind(
				semanticAstBridgeIntegrations,
				semanticEffectBridgeIntegrations,
				commitTailBridgeIntegrations);
		// Counted after the list is built, so it reflects how many removals were actually
		// iterated, not the count the removal result reports.
		this.consumedBridgeRemovalCount = bridgeIntegrations.size();
		// Example: if the removal result does not block but one of three integrations has ready
		// false, the loop returns false and the result is blocked. With no removals the loop
		// returns true, so only the removal result decides.
		this.bridgeIntegrationBlocked = bridgeRemovalResult.blocksAstOwnedBridgeRemoval()
				|| !readyForBridgeIntegration(bridgeIntegrations);
	}

	/**
	 * The list is presized to the reported removal count; the number of entries still comes from
	 * iterating getBridgeRemovals().
	 */
	private static List<AstOwnedBridgeIntegration> createBridgeIntegrations(
			XL16UBackendRuntimeAstOwnedBridgeRemovalResult bridgeRemovalResult) {
		ArrayList<AstOwnedBridgeIntegration> integrations = new ArrayList<AstOwnedBridgeIntegration>(
				bridgeRemovalResult.getBridgeRemovalCount());
		for (XL16UBackendRuntimeAstOwnedBridgeRemovalResult.AstOwnedBridgeRemoval bridgeRemoval
				: bridgeRemovalResult.getBridgeRemovals()) {
			integrations.add(AstOwnedBridgeIntegration.fromBridgeRemoval(bridgeRemovalResult, bridgeRemoval));
		}
		return integrations;
	}

	/**
	 * Returns a new mutable list that the caller wraps as unmodifiable; integration kinds are
	 * enums, so identity comparison is enough.
	 */
	private static List<AstOwnedBridgeIntegration> filterByBridgeIntegrationKind(
			List<AstOwnedBridgeIntegration> integrations,
			BridgeIntegrationKind bridgeIntegrationKind) {
		ArrayList<AstOwnedBridgeIntegration> filtered = new ArrayList<AstOwnedBridgeIntegration>();
		for (AstOwnedBridgeIntegration integration : integrations) {
			if (integration.getBridgeIntegrationKind() == bridgeIntegrationKind) {
				filtered.add(integration);
			}
		}
		return filtered;
	}

	/**
	 * Puts all three keys unconditionally, so looking up any non-null integration kind returns a
	 * list, possibly empty, and never null.
	 */
	private static Map<BridgeIntegrationKind, List<AstOwnedBridgeIntegration>>
			createBridgeIntegrationsByBridgeIntegrationKind(
				List<AstOwnedBridgeIntegration> semanticAstBridgeIntegrations,
				List<AstOwnedBridgeIntegration> semanticEffectBridgeIntegrations,
				List<AstOwnedBridgeIntegration> commitTailBridgeIntegrations) {
		EnumMap<BridgeIntegrationKind, List<AstOwnedBridgeIntegration>> indexed =
				new EnumMap<BridgeIntegrationKind, List<AstOwnedBridgeIntegration>>(BridgeIntegrationKind.class);
		indexed.put(BridgeIntegrationKind.INTEGRATE_SEMANTIC_AST_BYTECODE_PATH, semanticAstBridgeIntegrations);
		indexed.put(BridgeIntegrationKind.INTEGRATE_SEMANTIC_EFFECT_RUNTIME_PATH, semanticEffectBridgeIntegrations);
		indexed.put(BridgeIntegrationKind.INTEGRATE_COMMIT_TAIL_RUNTIME_PATH, commitTailBridgeIntegrations);
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Returns false at the first integration that is not ready and true for an empty list.
	 */
	private static boolean readyForBridgeIntegration(List<AstOwnedBridgeIntegration> integrations) {
		for (AstOwnedBridgeIntegration integration : integrations) {
			if (!integration.readyForAstOwnedBridgeIntegration()) {
				return false;
			}
		}
		return true;
	}

	public XL16UBackendRuntimeAstOwnedBridgeRemovalResult getBridgeRemovalResult() {
		return bridgeRemovalResult;
	}

	public List<AstOwnedBridgeIntegration> getBridgeIntegrations() {
		return bridgeIntegrations;
	}

	public List<AstOwnedBridgeIntegration> getSemanticAstBridgeIntegrations() {
		return semanticAstBridgeIntegrations;
	}

	public List<AstOwnedBridgeIntegration> getSemanticEffectBridgeIntegrations() {
		return semanticEffectBridgeIntegrations;
	}

	public List<AstOwnedBridgeIntegration> getCommitTailBridgeIntegrations() {
		return commitTailBridgeIntegrations;
	}

	/**
	 * Reads the slice index directly; for a slice without an entry the result is whatever that map
	 * returns for a missing key.
	 */
	public AstOwnedBridgeIntegration getBridgeIntegration(XL16UBackendExecutionPlan.Slice slice) {
		return bridgeIntegrationsBySlice.get(slice);
	}

	/**
	 * The four overloads differ only in the index they read, chosen by the static type of the
	 * argument.
	 */
	public List<AstOwnedBridgeIntegration> getBridgeIntegrations(
			XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
		return bridgeIntegrationsByActionKind.get(actionKind);
	}

	public List<AstOwnedBridgeIntegration> getBridgeIntegrations(
			XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
		return bridgeIntegrationsByOperation.get(operation);
	}

	public List<AstOwnedBridgeIntegration> getBridgeIntegrations(
			XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
		return bridgeIntegrationsBySemanticKind.get(semanticKind);
	}

	public List<AstOwnedBridgeIntegration> getBridgeIntegrations(BridgeIntegrationKind bridgeIntegrationKind) {
		return bridgeIntegrationsByBridgeIntegrationKind.get(bridgeIntegrationKind);
	}

	/**
	 * The count and has methods call the list lookups directly, so they depend on the index
	 * returning a list for the given key.
	 */
	public int getBridgeIntegrationCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
		return getBridgeIntegrations(actionKind).size();
	}

	public int getBridgeIntegrationCount(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
		return getBridgeIntegrations(operation).size();
	}

	public int getBridgeIntegrationCount(
			XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
		return getBridgeIntegrations(semanticKind).size();
	}

	/**
	 * Safe from a missing key for any non-null kind because the integration-kind map always holds
	 * all three keys.
	 */
	public int getBridgeIntegrationCount(BridgeIntegrationKind bridgeIntegrationKind) {
		return getBridgeIntegrations(bridgeIntegrationKind).size();
	}

	public boolean hasBridgeIntegrations(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
		return !getBridgeIntegrations(actionKind).isEmpty();
	}

	public boolean hasBridgeIntegrations(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
		return !getBridgeIntegrations(operation).isEmpty();
	}

	public boolean hasBridgeIntegrations(
			XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
		return !getBridgeIntegrations(semanticKind).isEmpty();
	}

	public boolean hasBridgeIntegrations(BridgeIntegrationKind bridgeIntegrationKind) {
		return !getBridgeIntegrations(bridgeIntegrationKind).isEmpty();
	}

	public int getBridgeIntegrationCount() {
		return bridgeIntegrations.size();
	}

	public boolean hasBridgeIntegrations() {
		return getBridgeIntegrationCount() > 0;
	}

	/**
	 * Same value as getBridgeIntegrationCount(); it names the count from the removal side.
	 */
	public int getConsumedBridgeRemovalCount() {
		return consumedBridgeRemovalCount;
	}

	public boolean hasConsumedBridgeRemovals() {
		return consumedBridgeRemovalCount > 0;
	}

	public int getSemanticAstBridgeIntegrationCount() {
		return semanticAstBridgeIntegrations.size();
	}

	public boolean hasSemanticAstBridgeIntegrations() {
		return !semanticAstBridgeIntegrations.isEmpty();
	}

	public int getSemanticEffectBridgeIntegrationCount() {
		return semanticEffectBridgeIntegrations.size();
	}

	public boolean hasSemanticEffectBridgeIntegrations() {
		return !semanticEffectBridgeIntegrations.isEmpty();
	}

	public int getCommitTailBridgeIntegrationCount() {
		return commitTailBridgeIntegrations.size();
	}

	public boolean hasCommitTailBridgeIntegrations() {
		return !commitTailBridgeIntegrations.isEmpty();
	}

	/**
	 * Compares the number of integrations actually built against the count the removal result
	 * reports; both come from the removal result, so they differ only if its count and its list
	 * disagree.
	 */
	public boolean integratedEveryAstOwnedBridgeRemoval() {
		return getConsumedBridgeRemovalCount() == bridgeRemovalResult.getBridgeRemovalCount();
	}

	/**
	 * These read-through methods return values from the removal result unchanged, so callers see
	 * its execution state without a reference to it.
	 */
	public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
		return bridgeRemovalResult.getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
		return bridgeRemovalResult.getExecutionBlockers();
	}

	public int getExecutionBlockerCount() {
		return bridgeRemovalResult.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution() {
		return bridgeRemovalResult.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness() {
		return bridgeRemovalResult.waitingForBackendExecutionReadiness();
	}

	/**
	 * Both readiness methods read the flag fixed in the constructor; they do not check the
	 * integrations again.
	 */
	public boolean readyForAstOwnedBridgeIntegration() {
		return !bridgeIntegrationBlocked;
	}

	public boolean blocksAstOwnedBridgeIntegration() {
		return bridgeIntegrationBlocked;
	}

	public boolean compactCommitAppStateTailClosed() {
		return bridgeRemovalResult.compactCommitAppStateTailClosed();
	}

	/**
	 * Returns null instead of throwing when there are no integrations.
	 */
	public AstOwnedBridgeIntegration getFirstBridgeIntegration() {
		return bridgeIntegrations.isEmpty() ? null : bridgeIntegrations.get(0);
	}

	/**
	 * Passes this fully built result on to the next stage, which reads its lists and flags.
	 */
	public XL16UBackendRuntimeAstOwnedBridgeReplacementResult createAstOwnedBridgeReplacementResult() {
		return XL16UBackendRuntimeAstOwnedBridgeReplacementResult.fromBridgeIntegrationResult(this);
	}

	/**
	 * Wraps one bridge removal, adding an integration kind, id, descriptor, a copy of its semantic
	 * AST children and a readiness flag; other properties are read from the removal on each call.
	 */
	public static final class AstOwnedBridgeIntegration {
		private final XL16UBackendRuntimeAstOwnedBridgeRemovalResult.AstOwnedBridgeRemoval bridgeRemoval;
		private final BridgeIntegrationKind bridgeIntegrationKind;
		private final String bridgeIntegrationId;
		private final String bridgeIntegrationDescriptor;
		private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
		private final List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> semanticAstChildren;
		/**
		 * Fixed at construction from the removal's own readiness and the whole removal result's
		 * readiness.
		 */
		private final boolean ready;

		static AstOwnedBridgeIntegration fromBridgeRemoval(
				XL16UBackendRuntimeAstOwnedBridgeRemovalResult bridgeRemovalResult,
				XL16UBackendRuntimeAstOwnedBridgeRemovalResult.AstOwnedBridgeRemoval bridgeRemoval) {
			return new AstOwnedBridgeIntegration(bridgeRemovalResult, bridgeRemoval);
		}

		private AstOwnedBridgeIntegration(
				XL16UBackendRuntimeAstOwnedBridgeRemovalResult bridgeRemovalResult,
				XL16UBackendRuntimeAstOwnedBridgeRemovalResult.AstOwnedBridgeRemoval bridgeRemoval) {
			// The removal result is checked but not stored; it is used only for the readiness flag
			// below.
			XL16UContracts.requireNotNull(bridgeRemovalResult, "bridgeRemovalResult");
			this.bridgeRemoval = XL16UContracts.requireNotNull(bridgeRemoval, "bridgeRemoval");
			this.bridgeIntegrationKind = mapBridgeIntegrationKind(bridgeRemoval);
			// Example: a removal with id "r1" gives the integration id
			// "r1#ast-owned-bridge-integrated".
			this.bridgeIntegrationId = bridgeRemoval.getBridgeRemovalId() + "#ast-owned-bridge-integrated";
			this.runtimeHookKind = bridgeRemoval.getRuntimeHookKind();
			// Copied into a new list, so later changes to the removal's child list do not show
			// here, then wrapped to stay read-only.
			this.semanticAstChildren = Collections.unmodifiableList(new ArrayList<
					XL16USemanticAstBackendConsumptionResult.SemanticAstChild>(
					bridgeRemoval.getSemanticAstChildren()));
			// Must run after the kind and removal fields are set, since the descriptor reads both;
			// moving it earlier would read null fields.
			this.bridgeIntegrationDescriptor = createBridgeIntegrationDescriptor();
			// An integration is ready only when both its own removal and the whole removal result
			// are ready for removal.
			this.ready = bridgeRemoval.readyForAstOwnedBridgeRemoval()
					&& bridgeRemovalResult.readyForAstOwnedBridgeRemoval();
		}

		private static BridgeIntegrationKind mapBridgeIntegrationKind(
				XL16UBackendRuntimeAstOwnedBridgeRemovalResult.AstOwnedBridgeRemoval bridgeRemoval) {
			// Each removal kind maps one-to-one to an integration kind; any other kind reaches the
			// default and throws an AssertionError, which stops construction of the whole result.
			switch (bridgeRemoval.getBridgeRemovalKind()) {
			case REMOVE_SEMANTIC_AST_BYTECODE_BRIDGE:
				return BridgeIntegrationKind.INTEGRATE_SEMANTIC_AST_BYTECODE_PATH;
			case REMOVE_SEMANTIC_EFFECT_RUNTIME_BRIDGE:
				return BridgeIntegrationKind.INTEGRATE_SEMANTIC_EFFECT_RUNTIME_PATH;
			case REMOVE_COMMIT_TAIL_RUNTIME_BRIDGE:
				return BridgeIntegrationKind.INTEGRATE_COMMIT_TAIL_RUNTIME_PATH;
			default:
				throw new AssertionError(bridgeRemoval.getBridgeRemovalKind());
			}
		}

		/**
		 * Example: kind INTEGRATE_COMMIT_TAIL_RUNTIME_PATH and removal descriptor "d" give
		 * "INTEGRATE_COMMIT_TAIL_RUNTIME_PATH:d".
		 */
		private String createBridgeIntegrationDescriptor() {
			return bridgeIntegrationKind.name() + ":" + bridgeRemoval.getBridgeRemovalDescriptor();
		}

		public XL16UBackendRuntimeAstOwnedBridgeRemovalResult.AstOwnedBridgeRemoval getBridgeRemoval() {
			return bridgeRemoval;
		}

		public BridgeIntegrationKind getBridgeIntegrationKind() {
			return bridgeIntegrationKind;
		}

		public String getBridgeIntegrationId() {
			return bridgeIntegrationId;
		}

		public String getBridgeIntegrationDescriptor() {
			return bridgeIntegrationDescriptor;
		}

		/**
		 * These getters read through to the removal on each call, unlike the id, descriptor, hook
		 * kind and children, which are stored here.
		 */
		public String getBridgeRemovalDescriptor() {
			return bridgeRemoval.getBridgeRemovalDescriptor();
		}

		public XL16UBackendRuntimeAstOwnedBridgeRemovalResult.BridgeRemovalKind getBridgeRemovalKind() {
			return bridgeRemoval.getBridgeRemovalKind();
		}

		public XL16UBackendRuntimeAstOwnedBridgeRetirementResult.BridgeRetirementKind getBridgeRetirementKind() {
			return bridgeRemoval.getBridgeRetirementKind();
		}

		public XL16UBackendRuntimeAstOwnedEmissionFinalHandoffResult.FinalHandoffKind getFinalHandoffKind() {
			return bridgeRemoval.getFinalHandoffKind();
		}

		public XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.StateCommitKind getStateCommitKind() {
			return bridgeRemoval.getStateCommitKind();
		}

		public XL16UBackendRuntimeAstOwnedEmissionExecutionResult.ExecutionKind getExecutionKind() {
			return bridgeRemoval.getExecutionKind();
		}

		public XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind getIntegrationStepKind() {
			return bridgeRemoval.getIntegrationStepKind();
		}

		public XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind getEmissionKind() {
			return bridgeRemoval.getEmissionKind();
		}

		public XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind getArtifactKind() {
			return bridgeRemoval.getArtifactKind();
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation getCodeGenerationOperation() {
			return bridgeRemoval.getCodeGenerationOperation();
		}

		public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind() {
			return bridgeRemoval.getSemanticResultKind();
		}

		/**
		 * Returns the hook kind stored in the constructor rather than asking the removal again.
		 */
		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
			return runtimeHookKind;
		}

		public boolean requiresRuntimeHook() {
			return bridgeRemoval.requiresRuntimeHook();
		}

		/**
		 * This slice is the key the outer class uses for its slice index.
		 */
		public XL16UBackendExecutionPlan.Slice getSlice() {
			return bridgeRemoval.getSlice();
		}

		public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
			return bridgeRemoval.getActionKind();
		}

		public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
			return bridgeRemoval.getRuntimeOperation();
		}

		public int getWorkItemCount() {
			return bridgeRemoval.getWorkItemCount();
		}

		public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getSemanticAstChildren() {
			return semanticAstChildren;
		}

		public int getSemanticAstChildCount() {
			return semanticAstChildren.size();
		}

		/**
		 * Returns null instead of throwing when the copied child list is empty.
		 */
		public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstSemanticAstChild() {
			return semanticAstChildren.isEmpty() ? null : semanticAstChildren.get(0);
		}

		public boolean hasSemanticAstChildren() {
			return !semanticAstChildren.isEmpty();
		}

		/**
		 * Returns the stored flag; the outer class checks it for every integration when it
		 * computes its blocked state.
		 */
		public boolean readyForAstOwnedBridgeIntegration() {
			return ready;
		}
	}
}
