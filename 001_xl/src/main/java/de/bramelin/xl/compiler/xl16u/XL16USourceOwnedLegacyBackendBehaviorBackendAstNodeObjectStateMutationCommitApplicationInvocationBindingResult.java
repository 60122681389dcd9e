/*
 * Wraps each invocation of an upstream state-mutation commit-application invocation result in a
 * binding stage object, and sorts those stages into per-operation lists. The constructor adapts
 * the upstream invocations only when the upstream result reports itself ready. It then builds the
 * atom, return, assignment, increment and variable-definition lists by keeping each adapted stage
 * whose wrapped invocation appears in the matching upstream list. All lists are fixed at
 * construction and handed out unmodifiable. The counting and readiness queries compare these lists
 * with the upstream counts, and the fallback query turns any shortfall into a request for the
 * compatibility source path.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Guarded bridge result that represents state-mutation commit-application invocations as
 * backend AST-node object binding stages.
 */
final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult {
	/**
	 * Has a single constant, so every stage carries the same mode; it tags a stage rather than
	 * choosing between behaviours.
	 */
	public enum StageMode {
		XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_INVOCATION_BINDING
	}

	/**
	 * Read-only view over one upstream invocation: apart from its own id and mode, each accessor
	 * reads straight through to the wrapped invocation, so the stage reports whatever that object
	 * returns at call time.
	 */
	public static final class AdaptedStateMutationCommitApplicationInvocation {
		private final
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult.StateMutationCommitApplicationInvocation
			invocation;
		private final String stageId;
		private final StageMode stageMode;

		private AdaptedStateMutationCommitApplicationInvocation (
			final
				XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult.StateMutationCommitApplicationInvocation invocation) {
			this.invocation = XL16UContracts.requireNotNull (invocation, "invocation");
			this.stageMode =
				StageMode.XL16U_GUARDED_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_INVOCATION_BINDING;
			// The stage id is the upstream invocation id with a fixed suffix, so an invocation
			// with id inv7 gives the stage id inv7#stateCommitStage.
			this.stageId = invocation.getInvocationId () + "#stateCommitStage";
		}

		/**
		 * Called only from adaptInvocations, so stages exist only for invocations of an upstream
		 * result that reported itself ready.
		 */
		private static AdaptedStateMutationCommitApplicationInvocation fromInvocation (
			final
				XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult.StateMutationCommitApplicationInvocation invocation) {
			return new AdaptedStateMutationCommitApplicationInvocation (invocation);
		}

		public
		XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult.StateMutationCommitApplicationInvocation
		getInvocation () {
			return invocation;
		}

		public String getStageId () {
			return stageId;
		}

		public StageMode getStageMode () {
			return stageMode;
		}

		public String getTargetBackendNodeKind () {
			return invocation.getTargetBackendNodeKind ();
		}

		/**
		 * The AST, token type, text, first child and child count all come from the wrapped
		 * invocation unchanged; the stage keeps no copies of them.
		 */
		public AST getStageAst () {
			return invocation.getInvocationAst ();
		}

		public int getStageTokenType () {
			return invocation.getInvocationTokenType ();
		}

		public String getStageText () {
			return invocation.getInvocationText ();
		}

		public AST getStageFirstChild () {
			return invocation.getInvocationFirstChild ();
		}

		public int getStageChildCount () {
			return invocation.getInvocationChildCount ();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation () {
			return invocation.getOperation ();
		}

		public XL16UBackendMigrationSlice getSlice () {
			return invocation.getSlice ();
		}

		/**
		 * Returns true for every stage, whatever the wrapped invocation holds.
		 */
		public boolean isGuardedBackendObjectStateMutationCommitApplicationStage () {
			return true;
		}
	}

	private final
		XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult
		invocationResult;
	/**
	 * Every stage adapted from the upstream result, in the upstream iteration order; empty when
	 * the upstream result was not ready.
	 */
	private final List<AdaptedStateMutationCommitApplicationInvocation> adaptedInvocations;
	/**
	 * Each per-operation list is a subset of adaptedInvocations that holds the very same stage
	 * objects, kept in adaptedInvocations order.
	 */
	private final List<AdaptedStateMutationCommitApplicationInvocation> atomInvocations;
	private final List<AdaptedStateMutationCommitApplicationInvocation> returnInvocations;
	private final List<AdaptedStateMutationCommitApplicationInvocation> assignmentInvocations;
	private final List<AdaptedStateMutationCommitApplicationInvocation> incrementInvocations;
	private final List<AdaptedStateMutationCommitApplicationInvocation> variableDefInvocations;

	private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult (
		final
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult invocationResult) {
		this.invocationResult =
			XL16UContracts.requireNotNull (invocationResult, "invocationResult");
		// adaptedInvocations has to be built first, because each selectInvocations call below
		// filters it.
		this.adaptedInvocations = adaptInvocations (invocationResult);
		this.atomInvocations = selectInvocations (adaptedInvocations, invocationResult.getAtomInvocations ());
		this.returnInvocations = selectInvocations (adaptedInvocations, invocationResult.getReturnInvocations ());
		this.assignmentInvocations = selectInvocations (adaptedInvocations, invocationResult.getAssignmentInvocations ());
		this.incrementInvocations = selectInvocations (adaptedInvocations, invocationResult.getIncrementInvocations ());
		this.variableDefInvocations =
			selectInvocations (adaptedInvocations, invocationResult.getVariableDefInvocations ());
	}

	static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult fromInvocationResult (
		final
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult invocationResult) {
		return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationBindingResult (
			invocationResult);
	}

	/**
	 * Builds the stage list from the upstream invocations, or returns an empty list without
	 * reading them when the upstream result is not ready; an empty list here also leaves every
	 * per-operation list empty.
	 */
	private static List<AdaptedStateMutationCommitApplicationInvocation> adaptInvocations (
		final
			XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult invocationResult) {
		final ArrayList<AdaptedStateMutationCommitApplicationInvocation> adapted =
			new ArrayList<AdaptedStateMutationCommitApplicationInvocation> ();

		if (invocationResult.readyForGuardedLegacyBackendStateMutationCommitApplicationInvocation ()) {
			for (final
				XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult.StateMutationCommitApplicationInvocation invocation : invocationResult
				.getInvocations ()) {
				adapted.add (AdaptedStateMutationCommitApplicationInvocation.fromInvocation (invocation));
			}
		}

		return Collections.unmodifiableList (adapted);
	}

	/**
	 * Keeps each stage whose wrapped invocation is in selectedUpstream. Matching goes through a
	 * HashSet, so it relies on the upstream invocation type's equals and hashCode, duplicates in
	 * selectedUpstream count once, and upstream entries with no adapted stage add nothing. For
	 * example, with stages for invocations A, B and C and selectedUpstream [C, A, C], the result
	 * is [stage of A, stage of C].
	 */
	private static List<AdaptedStateMutationCommitApplicationInvocation> selectInvocations (
		final List<AdaptedStateMutationCommitApplicationInvocation> invocations,
		final List<?> selectedUpstream) {
		final Set<Object> selected = new HashSet<Object> ();

		for (final Object upstream : selectedUpstream) {
			selected.add (upstream);
		}

		final ArrayList<AdaptedStateMutationCommitApplicationInvocation> filtered =
			new ArrayList<AdaptedStateMutationCommitApplicationInvocation> ();

		// The output follows the order of the adapted list, not the order of selectedUpstream.
		for (final AdaptedStateMutationCommitApplicationInvocation invocation : invocations) {
			if (selected.contains (invocation.getInvocation ())) {
				filtered.add (invocation);
			}
		}

		return Collections.unmodifiableList (filtered);
	}

	public
	XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationInvocationResult
	getInvocationResult () {
		return invocationResult;
	}

	public List<AdaptedStateMutationCommitApplicationInvocation> getAdaptedInvocations () {
		return adaptedInvocations;
	}

	public List<AdaptedStateMutationCommitApplicationInvocation> getAtomInvocations () {
		return atomInvocations;
	}

	public List<AdaptedStateMutationCommitApplicationInvocation> getReturnInvocations () {
		return returnInvocations;
	}

	public List<AdaptedStateMutationCommitApplicationInvocation> getAssignmentInvocations () {
		return assignmentInvocations;
	}

	public List<AdaptedStateMutationCommitApplicationInvocation> getIncrementInvocations () {
		return incrementInvocations;
	}

	public List<AdaptedStateMutationCommitApplicationInvocation> getVariableDefInvocations () {
		return variableDefInvocations;
	}

	/**
	 * Returns null rather than throwing when the list is empty; the assignment and atom variants
	 * below behave the same way.
	 */
	public AdaptedStateMutationCommitApplicationInvocation getFirstAdaptedInvocation () {
		return adaptedInvocations.isEmpty () ? null : adaptedInvocations.get (0);
	}

	public AdaptedStateMutationCommitApplicationInvocation getFirstAssignmentInvocation () {
		return assignmentInvocations.isEmpty () ? null : assignmentInvocations.get (0);
	}

	public AdaptedStateMutationCommitApplicationInvocation getFirstAtomInvocation () {
		return atomInvocations.isEmpty () ? null : atomInvocations.get (0);
	}

	public int getAdaptedInvocationCount () {
		return adaptedInvocations.size ();
	}

	public int getAtomInvocationCount () {
		return atomInvocations.size ();
	}

	public int getReturnInvocationCount () {
		return returnInvocations.size ();
	}

	public int getAssignmentInvocationCount () {
		return assignmentInvocations.size ();
	}

	public int getIncrementInvocationCount () {
		return incrementInvocations.size ();
	}

	public int getVariableDefInvocationCount () {
		return variableDefInvocations.size ();
	}

	/**
	 * Maps each of the five handled operations to the size of its list; the operation first passes
	 * the contract null check, and any other constant reaches the default branch and throws
	 * AssertionError.
	 */
	public int getAdaptedInvocationCount (
		final
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		switch (XL16UContracts.requireNotNull (operation, "operation")) {
			case EMIT_ASSIGNMENT:
				return getAssignmentInvocationCount ();
			case EMIT_RETURN:
				return getReturnInvocationCount ();
			case EMIT_INCREMENT:
				return getIncrementInvocationCount ();
			case EMIT_VARIABLE_DEF:
				return getVariableDefInvocationCount ();
			case EMIT_ATOM:
				return getAtomInvocationCount ();
			default:
				throw new AssertionError ("Unhandled operation " + operation);
		}
	}

	/**
	 * Goes through the switch above, so an unhandled operation throws here as well instead of
	 * returning false.
	 */
	public boolean hasAdaptedInvocations (
		final
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getAdaptedInvocationCount (operation) > 0;
	}

	public boolean hasAdaptedInvocations () {
		return !adaptedInvocations.isEmpty ();
	}

	public boolean hasAtomInvocations () {
		return !atomInvocations.isEmpty ();
	}

	public boolean hasReturnInvocations () {
		return !returnInvocations.isEmpty ();
	}

	public boolean hasAssignmentInvocations () {
		return !assignmentInvocations.isEmpty ();
	}

	public boolean hasIncrementInvocations () {
		return !incrementInvocations.isEmpty ();
	}

	public boolean hasVariableDefInvocations () {
		return !variableDefInvocations.isEmpty ();
	}

	/**
	 * Compares counts only, not identities. When the upstream result is not ready nothing is
	 * adapted, so this holds only if the upstream count is zero; for example, an upstream count of
	 * 3 with nothing adapted gives false.
	 */
	public boolean adaptedEveryCommitApplicationInvocation () {
		return getAdaptedInvocationCount () == invocationResult.getInvocationCount ();
	}

	/**
	 * Compares the size of this operation's list with the upstream result's count for the same
	 * operation.
	 */
	public boolean adaptedEveryCommitApplicationInvocation (
		final
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getAdaptedInvocationCount (operation) == invocationResult.getInvocationCount (operation);
	}

	/**
	 * Both conditions are needed: the count match alone would be true for a not-ready upstream
	 * result with zero invocations, because 0 equals 0.
	 */
	public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationInvocationBinding () {
		return invocationResult.readyForGuardedLegacyBackendStateMutationCommitApplicationInvocation () &&
			adaptedEveryCommitApplicationInvocation ();
	}

	/**
	 * Adds the per-operation count check on top of overall readiness, so one operation can fail
	 * this even when the whole result is ready.
	 */
	public boolean readyForGuardedLegacyBackendStateMutationCommitApplicationInvocationBinding (
		final
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return readyForGuardedLegacyBackendStateMutationCommitApplicationInvocationBinding () &&
			adaptedEveryCommitApplicationInvocation (operation);
	}

	/**
	 * True when the upstream result already asks for fallback or when this binding is not ready,
	 * so a not-ready binding always routes to the compatibility source path.
	 */
	public boolean requiresCompatibilitySourceFallback () {
		return invocationResult.requiresCompatibilitySourceFallback () ||
			!readyForGuardedLegacyBackendStateMutationCommitApplicationInvocationBinding ();
	}
}
