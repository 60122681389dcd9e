/*
 * Turns a call-site result into invocation records: when the call-site result is ready it creates
 * one invocation per call site, in call-site order, and otherwise creates none. Five category
 * lists are filtered from that list by matching each invocation's call site against the call-site
 * result's category lists. Counts, the every-call-site-invoked checks and readiness compare these
 * invocations with the call-site result, either overall or for one operation. Fallback is required
 * when the call-site result asks for it or when this result is not ready. The binding result reads
 * this class's readiness, invocations and category lists to build its own records.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter over {@link XL16UCommitAppMutationApplicationStateApplicationCallSiteResult}. It creates one
 * StateApplicationInvocation for every call site, but only once the call-site result is ready.
 */
final class XL16UCommitAppMutationApplicationStateApplicationInvocationResult {
	private final XL16UCommitAppMutationApplicationStateApplicationCallSiteResult callSiteResult;
	/**
	 * Empty unless the call sites were ready at construction; otherwise holds one invocation per
	 * call site, in the same order.
	 */
	private final List<StateApplicationInvocation> invocations;
	private final List<StateApplicationInvocation> atomInvocations;
	private final List<StateApplicationInvocation> returnInvocations;
	private final List<StateApplicationInvocation> assignmentInvocations;
	private final List<StateApplicationInvocation> incrementInvocations;
	private final List<StateApplicationInvocation> variableDefInvocations;

	public enum InvocationMode {
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_INVOCATION
	}

	static XL16UCommitAppMutationApplicationStateApplicationInvocationResult fromCallSiteResult(
		XL16UCommitAppMutationApplicationStateApplicationCallSiteResult callSiteResult
	) {
		return new XL16UCommitAppMutationApplicationStateApplicationInvocationResult(callSiteResult);
	}

	private XL16UCommitAppMutationApplicationStateApplicationInvocationResult(
		XL16UCommitAppMutationApplicationStateApplicationCallSiteResult callSiteResult
	) {
		this.callSiteResult = XL16UContracts.requireNotNull(callSiteResult, "callSiteResult");
		// Must be assigned before the selections, which filter this list.
		this.invocations = createInvocations(callSiteResult);
		this.atomInvocations = selectInvocations(this.invocations, callSiteResult.getAtomCallSites());
		this.returnInvocations = selectInvocations(this.invocations, callSiteResult.getReturnCallSites());
		this.assignmentInvocations = selectInvocations(this.invocations, callSiteResult.getAssignmentCallSites());
		this.incrementInvocations = selectInvocations(this.invocations, callSiteResult.getIncrementCallSites());
		this.variableDefInvocations = selectInvocations(this.invocations, callSiteResult.getVariableDefCallSites());
	}

	private static List<StateApplicationInvocation> createInvocations(
		XL16UCommitAppMutationApplicationStateApplicationCallSiteResult callSiteResult
	) {
		ArrayList<StateApplicationInvocation> invocations = new ArrayList<StateApplicationInvocation>();
		// If the call sites are not ready no invocation is created, and overall readiness below is
		// then false, because its call-site check fails first.
		if (callSiteResult.readyForCommitAppMutationApplicationStateApplicationCallSites()) {
			for (XL16UCommitAppMutationApplicationStateApplicationCallSiteResult.StateApplicationCallSite callSite : callSiteResult
				.getCallSites()) {
				// Each call site maps to exactly one invocation, so when ready, the invocation
				// count equals the number of entries returned by getCallSites.
				invocations.add(StateApplicationInvocation.fromCallSite(callSite));
			}
		}
		return Collections.unmodifiableList(invocations);
	}

	private static List<StateApplicationInvocation> selectInvocations(
		List<StateApplicationInvocation> invocations,
		List<XL16UCommitAppMutationApplicationStateApplicationCallSiteResult.StateApplicationCallSite> selected
	) {
		// Membership uses whatever equals and hashCode the call-site type defines; the set also
		// collapses repeated entries in the selected list.
		Set<XL16UCommitAppMutationApplicationStateApplicationCallSiteResult.StateApplicationCallSite> selectedCallSites =
			new HashSet<XL16UCommitAppMutationApplicationStateApplicationCallSiteResult.StateApplicationCallSite>(selected);
		ArrayList<StateApplicationInvocation> filtered = new ArrayList<StateApplicationInvocation>();
		// The output keeps invocation order, and a selected call site without an invocation is
		// simply absent; when the call sites were not ready, every category list is therefore
		// empty.
		for (StateApplicationInvocation invocation : invocations) {
			if (selectedCallSites.contains(invocation.getCallSite())) {
				filtered.add(invocation);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16UCommitAppMutationApplicationStateApplicationCallSiteResult getCallSiteResult() {
		return callSiteResult;
	}

	public List<StateApplicationInvocation> getInvocations() {
		return invocations;
	}

	public List<StateApplicationInvocation> getAtomInvocations() {
		return atomInvocations;
	}

	public List<StateApplicationInvocation> getReturnInvocations() {
		return returnInvocations;
	}

	public List<StateApplicationInvocation> getAssignmentInvocations() {
		return assignmentInvocations;
	}

	public List<StateApplicationInvocation> getIncrementInvocations() {
		return incrementInvocations;
	}

	public List<StateApplicationInvocation> getVariableDefInvocations() {
		return variableDefInvocations;
	}

	public StateApplicationInvocation getFirstInvocation() {
		// Returns null rather than throwing when there are no invocations.
		return invocations.isEmpty() ? null : invocations.get(0);
	}

	public int getInvocationCount() {
		return invocations.size();
	}

	/**
	 * The operation passes through requireNotNull, then every invocation is scanned, so each call
	 * costs one pass over the list.
	 */
	public int getInvocationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation required =
			XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (StateApplicationInvocation invocation : invocations) {
			// Operations are compared with ==, so only the same instance counts.
			if (invocation.getOperation() == required) {
				count++;
			}
		}
		return count;
	}

	public boolean hasInvocations() {
		return getInvocationCount() > 0;
	}

	public boolean hasInvocations(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return getInvocationCount(operation) > 0;
	}

	public boolean invokedEveryStateApplicationCallSite() {
		// Compares against getCallSiteCount, not the size of getCallSites; overall readiness
		// therefore needs both of those call-site figures to agree.
		return getInvocationCount() == callSiteResult.getCallSiteCount();
	}

	public boolean invokedEveryStateApplicationCallSite(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		// Counts only invocations holding this operation instance; with three call sites of that
		// operation and three matching invocations the result is true, and with none of either it
		// is also true.
		return getInvocationCount(operation) == callSiteResult.getCallSiteCount(operation);
	}

	/**
	 * True when the call sites are ready and every call site has an invocation.
	 */
	public boolean readyForCommitAppMutationApplicationStateApplicationInvocation() {
		return callSiteResult.readyForCommitAppMutationApplicationStateApplicationCallSites() &&
			invokedEveryStateApplicationCallSite();
	}

	public boolean readyForCommitAppMutationApplicationStateApplicationInvocation(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	) {
		// Uses the call-site result's per-operation readiness, but invocations exist only if the
		// whole call-site result was ready, so otherwise this compares zero invocations with that
		// operation's call-site count.
		return callSiteResult.readyForCommitAppMutationApplicationStateApplicationCallSites(operation) &&
			invokedEveryStateApplicationCallSite(operation);
	}

	public boolean requiresCompatibilitySourceFallback() {
		// Any unready result asks for fallback here, and the binding result inherits that through
		// its own upstream check.
		return callSiteResult.requiresCompatibilitySourceFallback() ||
			!readyForCommitAppMutationApplicationStateApplicationInvocation();
	}

	/**
	 * Holds one call site plus an id and a mode; every other getter forwards to that call site, so
	 * AST, token type, text, children, operation and slice are the call site's own.
	 */
	public static final class StateApplicationInvocation {
		private final XL16UCommitAppMutationApplicationStateApplicationCallSiteResult.StateApplicationCallSite callSite;
		private final String invocationId;
		private final InvocationMode invocationMode;

		private static StateApplicationInvocation fromCallSite(
			XL16UCommitAppMutationApplicationStateApplicationCallSiteResult.StateApplicationCallSite callSite
		) {
			return new StateApplicationInvocation(callSite);
		}

		private StateApplicationInvocation(
			XL16UCommitAppMutationApplicationStateApplicationCallSiteResult.StateApplicationCallSite callSite
		) {
			this.callSite = XL16UContracts.requireNotNull(callSite, "callSite");
			// Every invocation gets the single InvocationMode constant.
			this.invocationMode = InvocationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_STATE_APPLICATION_INVOCATION;
			// A call-site id cs1 gives cs1#commitAppApplicationStateApplicationInvoked, and the
			// binding stage later appends its own suffix to that id.
			this.invocationId = callSite.getCallSiteId() + "#commitAppApplicationStateApplicationInvoked";
		}

		public XL16UCommitAppMutationApplicationStateApplicationCallSiteResult.StateApplicationCallSite getCallSite() {
			return callSite;
		}

		/**
		 * A deterministic id naming this guarded invocation, derived from the call-site id.
		 */
		public String getInvocationId() {
			return invocationId;
		}

		public InvocationMode getInvocationMode() {
			return invocationMode;
		}

		public String getTargetBackendNodeKind() {
			return callSite.getTargetBackendNodeKind();
		}

		public AST getInvocationAst() {
			return callSite.getCallSiteAst();
		}

		public int getInvocationTokenType() {
			return callSite.getCallSiteTokenType();
		}

		public String getInvocationText() {
			return callSite.getCallSiteText();
		}

		public AST getInvocationFirstChild() {
			return callSite.getCallSiteFirstChild();
		}

		public int getInvocationChildCount() {
			return callSite.getCallSiteChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return callSite.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return callSite.getSlice();
		}

		public boolean isGuardedCommitAppMutationApplicationStateApplicationInvocation() {
			// Constant true for every invocation, since invocations are built only through the
			// private factory above.
			return true;
		}
	}
}
