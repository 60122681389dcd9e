/*
 * Wraps an invocation result and, only when that result reports itself ready, builds one adapted
 * record per invocation in the same order; otherwise every list here is empty. The five category
 * lists are filtered views of that adapted list, chosen by finding each record's underlying
 * invocation in the invocation result's matching category list. Counts and readiness checks
 * compare the adapted records with the invocation result, either overall or for one operation. A
 * compatibility-source fallback is required when the upstream result asks for it or when this
 * binding is not ready. All fields are final and every list is wrapped unmodifiable.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter over {@link XL16UCommitAppMutationApplicationStateApplicationInvocationResult}. It binds the
 * immutable call-site-derived invocation list one-for-one to backend-local StateApplication binding
 * records.
 */
final class XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult {
	private final XL16UCommitAppMutationApplicationStateApplicationInvocationResult invocationResult;
	/**
	 * Empty unless the invocation result was ready at construction; otherwise holds one record per
	 * upstream invocation, in upstream order.
	 */
	private final List<AdaptedStateApplicationInvocation> adaptedInvocations;
	/**
	 * Each category list is a subset of adaptedInvocations in that list's order, not in the order
	 * of the upstream category list.
	 */
	private final List<AdaptedStateApplicationInvocation> atomInvocations;
	private final List<AdaptedStateApplicationInvocation> returnInvocations;
	private final List<AdaptedStateApplicationInvocation> assignmentInvocations;
	private final List<AdaptedStateApplicationInvocation> incrementInvocations;
	private final List<AdaptedStateApplicationInvocation> variableDefInvocations;

	/**
	 * Has a single constant, so every adapted record carries the same mode.
	 */
	public enum StageMode {
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_INVOCATION_BINDING
	}

	static XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult fromInvocationResult(
		XL16UCommitAppMutationApplicationStateApplicationInvocationResult invocationResult
	) {
		return new XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult(invocationResult);
	}

	private XL16UCommitAppMutationApplicationStateApplicationInvocationBindingResult(
		XL16UCommitAppMutationApplicationStateApplicationInvocationResult invocationResult
	) {
		this.invocationResult = XL16UContracts.requireNotNull(invocationResult, "invocationResult");
		// adaptedInvocations must be assigned before the selections below, because each selection
		// filters this list.
		this.adaptedInvocations = adaptInvocations(invocationResult);
		this.atomInvocations = selectInvocations(this.adaptedInvocations, invocationResult.getAtomInvocations());
		this.returnInvocations = selectInvocations(this.adaptedInvocations, invocationResult.getReturnInvocations());
		this.assignmentInvocations = selectInvocations(this.adaptedInvocations, invocationResult.getAssignmentInvocations());
		this.incrementInvocations = selectInvocations(this.adaptedInvocations, invocationResult.getIncrementInvocations());
		this.variableDefInvocations = selectInvocations(this.adaptedInvocations, invocationResult.getVariableDefInvocations());
	}

	private static List<AdaptedStateApplicationInvocation> adaptInvocations(
		XL16UCommitAppMutationApplicationStateApplicationInvocationResult invocationResult
	) {
		ArrayList<AdaptedStateApplicationInvocation> adapted = new ArrayList<AdaptedStateApplicationInvocation>();
		// Readiness is checked once, here; if the result is not ready nothing is adapted, and
		// adaptedEveryStateApplicationInvocation then compares zero with the upstream count.
		if (invocationResult.readyForCommitAppMutationApplicationStateApplicationInvocation()) {
			for (XL16UCommitAppMutationApplicationStateApplicationInvocationResult.StateApplicationInvocation invocation : invocationResult
				.getInvocations()) {
				adapted.add(AdaptedStateApplicationInvocation.fromInvocation(invocation));
			}
		}
		return Collections.unmodifiableList(adapted);
	}

	private static List<AdaptedStateApplicationInvocation> selectInvocations(
		List<AdaptedStateApplicationInvocation> invocations,
		List<XL16UCommitAppMutationApplicationStateApplicationInvocationResult.StateApplicationInvocation> selected
	) {
		// The selected list goes into a HashSet, so each lookup is constant time and repeated
		// entries collapse. StateApplicationInvocation declares no equals or hashCode, so matching
		// is by object identity. This works because each adapted record keeps the very invocation
		// object it was built from.
		Set<XL16UCommitAppMutationApplicationStateApplicationInvocationResult.StateApplicationInvocation> selectedInvocations =
			new HashSet<XL16UCommitAppMutationApplicationStateApplicationInvocationResult.StateApplicationInvocation>(selected);
		ArrayList<AdaptedStateApplicationInvocation> filtered = new ArrayList<AdaptedStateApplicationInvocation>();
		// Iterating the adapted list, not the selected one, keeps adapted order and drops selected
		// invocations that were never adapted; with adapted [a, b, c] and selected [c, a] the
		// result is [a, c].
		for (AdaptedStateApplicationInvocation invocation : invocations) {
			if (selectedInvocations.contains(invocation.getInvocation())) {
				filtered.add(invocation);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16UCommitAppMutationApplicationStateApplicationInvocationResult getInvocationResult() {
		return invocationResult;
	}

	public List<AdaptedStateApplicationInvocation> getAdaptedInvocations() {
		return adaptedInvocations;
	}

	public List<AdaptedStateApplicationInvocation> getAtomInvocations() {
		return atomInvocations;
	}

	public List<AdaptedStateApplicationInvocation> getReturnInvocations() {
		return returnInvocations;
	}

	public List<AdaptedStateApplicationInvocation> getAssignmentInvocations() {
		return assignmentInvocations;
	}

	public List<AdaptedStateApplicationInvocation> getIncrementInvocations() {
		return incrementInvocations;
	}

	public List<AdaptedStateApplicationInvocation> getVariableDefInvocations() {
		return variableDefInvocations;
	}

	public AdaptedStateApplicationInvocation getFirstAdaptedInvocation() {
		// Returns null rather than throwing when nothing was adapted.
		return adaptedInvocations.isEmpty() ? null : adaptedInvocations.get(0);
	}

	public int getAdaptedInvocationCount() {
		return adaptedInvocations.size();
	}

	/**
	 * The operation passes through requireNotNull before the full adapted list is scanned, so each
	 * call costs one pass over the list.
	 */
	public int getAdaptedInvocationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
			XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (AdaptedStateApplicationInvocation invocation : adaptedInvocations) {
			// Operations are compared with ==, so a record counts only when it holds the same
			// instance.
			if (invocation.getOperation() == required) {
				count++;
			}
		}
		return count;
	}

	public boolean hasAdaptedInvocations() {
		return getAdaptedInvocationCount() > 0;
	}

	public boolean hasAdaptedInvocations(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	) {
		return getAdaptedInvocationCount(operation) > 0;
	}

	public boolean adaptedEveryStateApplicationInvocation() {
		// When the invocation result is ready there is one record per invocation, so this holds;
		// when it is not ready, this holds only if the invocation result reports zero invocations.
		return getAdaptedInvocationCount() == invocationResult.getInvocationCount();
	}

	public boolean adaptedEveryStateApplicationInvocation(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	) {
		// If the whole invocation result was not ready, the adapted count here is 0; with two
		// upstream invocations of this operation the check becomes 0 against 2 and fails.
		return getAdaptedInvocationCount(operation) == invocationResult.getInvocationCount(operation);
	}

	public boolean readyForCommitAppMutationApplicationStateApplicationInvocationBinding() {
		// Both conditions are needed: upstream readiness alone does not show that every invocation
		// was adapted, and a count match alone also passes when both sides are zero.
		return invocationResult.readyForCommitAppMutationApplicationStateApplicationInvocation() &&
			adaptedEveryStateApplicationInvocation();
	}

	public boolean readyForCommitAppMutationApplicationStateApplicationInvocationBinding(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	) {
		return invocationResult.readyForCommitAppMutationApplicationStateApplicationInvocation(operation) &&
			adaptedEveryStateApplicationInvocation(operation);
	}

	public boolean requiresCompatibilitySourceFallback() {
		// Any unready binding asks for fallback, even when the upstream result does not.
		return invocationResult.requiresCompatibilitySourceFallback() ||
			!readyForCommitAppMutationApplicationStateApplicationInvocationBinding();
	}

	/**
	 * Pairs one invocation with a stage id and a mode; every other getter forwards to that
	 * invocation, so the AST, token, text, operation and slice are exactly the invocation's.
	 */
	public static final class AdaptedStateApplicationInvocation {
		private final XL16UCommitAppMutationApplicationStateApplicationInvocationResult.StateApplicationInvocation invocation;
		private final String stageId;
		private final StageMode stageMode;

		private static AdaptedStateApplicationInvocation fromInvocation(
			XL16UCommitAppMutationApplicationStateApplicationInvocationResult.StateApplicationInvocation invocation
		) {
			return new AdaptedStateApplicationInvocation(invocation);
		}

		private AdaptedStateApplicationInvocation(
			XL16UCommitAppMutationApplicationStateApplicationInvocationResult.StateApplicationInvocation invocation
		) {
			this.invocation = XL16UContracts.requireNotNull(invocation, "invocation");
			this.stageMode = StageMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_INVOCATION_BINDING;
			// The suffix is appended to an invocation id that already ends in its own suffix, so a
			// call-site id cs1 gives
			// cs1#commitAppApplicationStateApplicationInvoked#commitAppApplicationStateApplicationStage.
			this.stageId = invocation.getInvocationId() + "#commitAppApplicationStateApplicationStage";
		}

		public XL16UCommitAppMutationApplicationStateApplicationInvocationResult.StateApplicationInvocation getInvocation() {
			return invocation;
		}

		/**
		 * A deterministic id naming the guarded binding adaptation of this invocation, derived from
		 * the invocation id.
		 */
		public String getStageId() {
			return stageId;
		}

		public StageMode getStageMode() {
			return stageMode;
		}

		public String getTargetBackendNodeKind() {
			return invocation.getTargetBackendNodeKind();
		}

		public AST getStageAst() {
			return invocation.getInvocationAst();
		}

		public int getStageTokenType() {
			return invocation.getInvocationTokenType();
		}

		public String getStageText() {
			return invocation.getInvocationText();
		}

		public AST getStageFirstChild() {
			return invocation.getInvocationFirstChild();
		}

		public int getStageChildCount() {
			return invocation.getInvocationChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return invocation.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return invocation.getSlice();
		}

		public boolean isGuardedCommitAppMutationApplicationStateApplicationInvocationBinding() {
			// Constant true for every record, since records are built only through the private
			// factory above.
			return true;
		}
	}
}
