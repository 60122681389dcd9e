/*
 * Turns each call site of a call-site result into an invocation record and groups those records by
 * operation kind for counting and readiness checks. The static factory passes the call-site result
 * to the constructor. The constructor first builds the full invocation list, then filters that
 * list once per kind against the matching call-site list. Everything is computed once at
 * construction and exposed as unmodifiable lists. The readiness and fallback checks compare these
 * counts with the counts reported by the call-site result.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16UCommitAppMutationApplicationInvocationResult {
	/**
	 * The only constant; every invocation gets it in its constructor, whatever its call site
	 * holds.
	 */
	public enum InvocationMode {
		XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_INVOCATION
	}

	/**
	 * One invocation per call site; apart from its id and mode, all data is read from the wrapped
	 * call site.
	 */
	public static final class CommitAppMutationApplicationInvocation {
		private final XL16UCommitAppMutationApplicationCallSiteResult.CommitAppMutationApplicationCallSite callSite;
		private final String invocationId;
		private final InvocationMode invocationMode;

		private static CommitAppMutationApplicationInvocation fromCallSite(
				XL16UCommitAppMutationApplicationCallSiteResult.CommitAppMutationApplicationCallSite callSite) {
			return new CommitAppMutationApplicationInvocation(callSite);
		}

		private CommitAppMutationApplicationInvocation(
				XL16UCommitAppMutationApplicationCallSiteResult.CommitAppMutationApplicationCallSite callSite) {
			// The call site passes through requireNotNull before the next lines dereference it to
			// build the id.
			this.callSite = XL16UContracts.requireNotNull(callSite, "callSite");
			this.invocationMode = InvocationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_APPLICATION_INVOCATION;
			// The id is the call-site id plus a fixed suffix, e.g. call-site id "s7" gives
			// "s7#commitAppApplicationInvoked"; ids are distinct only if call-site ids are.
			this.invocationId = callSite.getCallSiteId() + "#commitAppApplicationInvoked";
		}

		public XL16UCommitAppMutationApplicationCallSiteResult.CommitAppMutationApplicationCallSite getCallSite() {
			return callSite;
		}

		public String getInvocationId() {
			return invocationId;
		}

		public InvocationMode getInvocationMode() {
			return invocationMode;
		}

		/**
		 * This getter and the ones below cache nothing; each call reads straight through to the
		 * wrapped call site.
		 */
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

		/**
		 * Returns true unconditionally, without consulting the call site.
		 */
		public boolean isSideEffectFreeCommitAppMutationApplicationInvocation() {
			return true;
		}
	}

	/**
	 * Kept so the checks below can compare invocation counts against the call-site counts, overall
	 * and per operation.
	 */
	private final XL16UCommitAppMutationApplicationCallSiteResult callSiteResult;
	/**
	 * The full list follows the order of getCallSites(); it is empty when the call-site result was
	 * not ready.
	 */
	private final List<CommitAppMutationApplicationInvocation> invocations;
	/**
	 * The per-kind lists are subsets of the full list; an invocation's kind comes from which
	 * call-site list holds its call site, not from its own operation.
	 */
	private final List<CommitAppMutationApplicationInvocation> atomInvocations;
	private final List<CommitAppMutationApplicationInvocation> returnInvocations;
	private final List<CommitAppMutationApplicationInvocation> assignmentInvocations;
	private final List<CommitAppMutationApplicationInvocation> incrementInvocations;
	private final List<CommitAppMutationApplicationInvocation> variableDefInvocations;

	static XL16UCommitAppMutationApplicationInvocationResult fromCallSiteResult(
			XL16UCommitAppMutationApplicationCallSiteResult callSiteResult) {
		return new XL16UCommitAppMutationApplicationInvocationResult(callSiteResult);
	}

	private XL16UCommitAppMutationApplicationInvocationResult(
			XL16UCommitAppMutationApplicationCallSiteResult callSiteResult) {
		this.callSiteResult = XL16UContracts.requireNotNull(callSiteResult, "callSiteResult");
		// The full list must exist before the per-kind lists, because selectInvocations filters
		// it.
		this.invocations = createInvocations(callSiteResult);
		this.atomInvocations = selectInvocations(this.invocations, callSiteResult.getAtomCallSites());
		this.returnInvocations = selectInvocations(this.invocations, callSiteResult.getReturnCallSites());
		this.assignmentInvocations = selectInvocations(this.invocations, callSiteResult.getAssignmentCallSites());
		this.incrementInvocations = selectInvocations(this.invocations, callSiteResult.getIncrementCallSites());
		this.variableDefInvocations = selectInvocations(this.invocations, callSiteResult.getVariableDefCallSites());
	}

	private static List<CommitAppMutationApplicationInvocation> createInvocations(
			XL16UCommitAppMutationApplicationCallSiteResult callSiteResult) {
		ArrayList<CommitAppMutationApplicationInvocation> invocations = new ArrayList<CommitAppMutationApplicationInvocation>();
		// When the result is not ready, the list stays empty, so every per-kind list and count is
		// zero as well.
		if (callSiteResult.readyForCommitAppMutationApplicationCallSites()) {
			for (XL16UCommitAppMutationApplicationCallSiteResult.CommitAppMutationApplicationCallSite callSite : callSiteResult
					.getCallSites()) {
				invocations.add(CommitAppMutationApplicationInvocation.fromCallSite(callSite));
			}
		}
		return Collections.unmodifiableList(invocations);
	}

	private static List<CommitAppMutationApplicationInvocation> selectInvocations(
			List<CommitAppMutationApplicationInvocation> invocations,
			List<XL16UCommitAppMutationApplicationCallSiteResult.CommitAppMutationApplicationCallSite> selected) {
		// The hash set makes each lookup constant-time and relies on the call sites'
		// equals/hashCode. Duplicates in the selected list collapse. Call sites that have no
		// invocation (e.g. when not ready) add nothing.
		Set<XL16UCommitAppMutationApplicationCallSiteResult.CommitAppMutationApplicationCallSite> selectedCallSites =
				new HashSet<XL16UCommitAppMutationApplicationCallSiteResult.CommitAppMutationApplicationCallSite>(selected);
		ArrayList<CommitAppMutationApplicationInvocation> filtered = new ArrayList<CommitAppMutationApplicationInvocation>();
		// Iterating the full list, not the selected one, keeps each subset in the same order as
		// the full list.
		for (CommitAppMutationApplicationInvocation invocation : invocations) {
			if (selectedCallSites.contains(invocation.getCallSite())) {
				filtered.add(invocation);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16UCommitAppMutationApplicationCallSiteResult getCallSiteResult() {
		return callSiteResult;
	}

	public List<CommitAppMutationApplicationInvocation> getInvocations() {
		return invocations;
	}

	public List<CommitAppMutationApplicationInvocation> getAtomInvocations() {
		return atomInvocations;
	}

	public List<CommitAppMutationApplicationInvocation> getReturnInvocations() {
		return returnInvocations;
	}

	public List<CommitAppMutationApplicationInvocation> getAssignmentInvocations() {
		return assignmentInvocations;
	}

	public List<CommitAppMutationApplicationInvocation> getIncrementInvocations() {
		return incrementInvocations;
	}

	public List<CommitAppMutationApplicationInvocation> getVariableDefInvocations() {
		return variableDefInvocations;
	}

	/**
	 * Returns null rather than throwing when the list is empty; the two getters below do the same.
	 */
	public CommitAppMutationApplicationInvocation getFirstInvocation() {
		return invocations.isEmpty() ? null : invocations.get(0);
	}

	public CommitAppMutationApplicationInvocation getFirstAssignmentInvocation() {
		return assignmentInvocations.isEmpty() ? null : assignmentInvocations.get(0);
	}

	public CommitAppMutationApplicationInvocation getFirstAtomInvocation() {
		return atomInvocations.isEmpty() ? null : atomInvocations.get(0);
	}

	public int getInvocationCount() {
		return invocations.size();
	}

	public int getAtomInvocationCount() {
		return atomInvocations.size();
	}

	public int getReturnInvocationCount() {
		return returnInvocations.size();
	}

	public int getAssignmentInvocationCount() {
		return assignmentInvocations.size();
	}

	public int getIncrementInvocationCount() {
		return incrementInvocations.size();
	}

	public int getVariableDefInvocationCount() {
		return variableDefInvocations.size();
	}

	/**
	 * A null operation is rejected by requireNotNull before the switch. Any constant not listed,
	 * e.g. one added to the enum later, reaches the AssertionError.
	 */
	public int getInvocationCount(XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		switch (XL16UContracts.requireNotNull(operation, "operation")) {
		case EMIT_ASSIGNMENT:
			return getAssignmentInvocationCount();
		case EMIT_RETURN:
			return getReturnInvocationCount();
		case EMIT_INCREMENT:
			return getIncrementInvocationCount();
		case EMIT_VARIABLE_DEF:
			return getVariableDefInvocationCount();
		case EMIT_ATOM:
			return getAtomInvocationCount();
		default:
			throw new AssertionError("Unhandled operation " + operation);
		}
	}

	public boolean hasInvocations(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		// For example, three return call sites on a ready result give
		// getInvocationCount(EMIT_RETURN) = 3, so this is true.
		return getInvocationCount(operation) > 0;
	}

	public boolean hasInvocations() {
		return !invocations.isEmpty();
	}

	public boolean hasAtomInvocations() {
		return !atomInvocations.isEmpty();
	}

	public boolean hasReturnInvocations() {
		return !returnInvocations.isEmpty();
	}

	public boolean hasAssignmentInvocations() {
		return !assignmentInvocations.isEmpty();
	}

	public boolean hasIncrementInvocations() {
		return !incrementInvocations.isEmpty();
	}

	public boolean hasVariableDefInvocations() {
		return !variableDefInvocations.isEmpty();
	}

	public boolean invokedEveryCommitAppMutationApplicationCallSite() {
		// With 3 call sites and a ready result, 3 invocations are built and this is true. If the
		// result was not ready, 0 != 3 makes it false. It is still true when there are 0 call
		// sites.
		return getInvocationCount() == callSiteResult.getCallSiteCount();
	}

	public boolean invokedEveryCommitAppMutationApplicationCallSite(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		// The same comparison, limited to one operation's list and the call-site result's count
		// for that operation.
		return getInvocationCount(operation) == callSiteResult.getCallSiteCount(operation);
	}

	public boolean readyForCommitAppMutationApplicationInvocation() {
		// Both the upstream readiness and a full count match are required; this method does not
		// re-check the per-operation form.
		return callSiteResult.readyForCommitAppMutationApplicationCallSites()
				&& invokedEveryCommitAppMutationApplicationCallSite();
	}

	public boolean readyForCommitAppMutationApplicationInvocation(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
		return callSiteResult.readyForCommitAppMutationApplicationCallSites(operation)
				&& invokedEveryCommitAppMutationApplicationCallSite(operation);
	}

	public boolean requiresCompatibilitySourceFallback() {
		// Any failed readiness forces fallback, so a result built from a not-ready call-site
		// result requires it even when the call-site result itself does not.
		return callSiteResult.requiresCompatibilitySourceFallback() || !readyForCommitAppMutationApplicationInvocation();
	}
}
