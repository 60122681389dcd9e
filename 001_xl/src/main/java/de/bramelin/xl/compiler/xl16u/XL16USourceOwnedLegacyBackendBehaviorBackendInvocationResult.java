/*
 * Turns a backend call-site result into invocation records. When the call-site result reports
 * itself ready, each call site is wrapped in a BackendInvocation, in source order; otherwise none
 * are. The five category lists are filtered from that one list by checking each invocation's call
 * site against the call-site result's matching category list, so all lists share the same
 * invocation objects. Readiness requires the call-site result to be ready and the invocation count
 * to equal its call-site count. Fallback is required whenever either side calls for it. The
 * binding result later wraps these same invocations and matches its categories against them.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult
{
	/**
	 * Has one constant only, and the BackendInvocation constructor assigns it to every record.
	 */
	enum InvocationMode
	{
		XL16U_GUARDED_LEGACY_BACKEND_INVOCATION
	}

	private final XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult backendCallSiteResult;
	/**
	 * Master list. The category lists below hold the same instances, and the binding result
	 * selects its categories by object identity against this list. A category entry that was not
	 * one of these objects would therefore match nothing there.
	 */
	private final List<BackendInvocation> invocations;
	private final List<BackendInvocation> atomInvocations;
	private final List<BackendInvocation> returnInvocations;
	private final List<BackendInvocation> assignmentInvocations;
	private final List<BackendInvocation> incrementInvocations;
	private final List<BackendInvocation> variableDefInvocations;

	static XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult
		fromBackendCallSiteResult(XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult sourceCallSiteResult)
	{
		return new XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult(sourceCallSiteResult);
	}

	private XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult(XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult sourceCallSiteResult)
	{
		// The argument is checked here, before createInvocations and the category getters below
		// call into it.
		backendCallSiteResult = XL16UContracts.requireNotNull(sourceCallSiteResult, "backendCallSiteResult");
		invocations = createInvocations(sourceCallSiteResult);
		// Selection runs over the invocations just created, so if the call-site result is not
		// ready, every category is empty no matter what its call-site categories hold.
		atomInvocations = selectInvocations(invocations, sourceCallSiteResult.getAtomCallSites());
		returnInvocations = selectInvocations(invocations, sourceCallSiteResult.getReturnCallSites());
		assignmentInvocations = selectInvocations(invocations, sourceCallSiteResult.getAssignmentCallSites());
		incrementInvocations = selectInvocations(invocations, sourceCallSiteResult.getIncrementCallSites());
		variableDefInvocations = selectInvocations(invocations, sourceCallSiteResult.getVariableDefCallSites());
	}

	private static List<BackendInvocation> createInvocations(
		XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult sourceCallSiteResult
	) {
		ArrayList<BackendInvocation> sourceInvocations = new ArrayList<BackendInvocation>();
		// When the call-site result is not ready, no invocations are created at all, and an empty
		// list is returned rather than a partial one.
		if (sourceCallSiteResult.readyForGuardedLegacyBackendCallSites()) {
			for (XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult.BackendCallSite sourceCallSite : sourceCallSiteResult.getCallSites()) {
				sourceInvocations.add(BackendInvocation.fromCallSite(sourceCallSite));
			}
		}
		return Collections.unmodifiableList(sourceInvocations);
	}

	private static List<BackendInvocation> selectInvocations(
		List<BackendInvocation> sourceInvocations,
		List<XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult.BackendCallSite> sourceCallSites
	) {
		// The lookup relies on the equals and hashCode of BackendCallSite. The output keeps the
		// order of sourceInvocations, and each invocation is added at most once, even if its call
		// site is listed twice. A null category list makes the HashSet constructor throw
		// NullPointerException.
		Set<XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult.BackendCallSite> selectedCallSites =
			new HashSet<XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult.BackendCallSite>(sourceCallSites);
		ArrayList<BackendInvocation> selectedInvocations = new ArrayList<BackendInvocation>();
		for (BackendInvocation sourceInvocation : sourceInvocations) {
			if (selectedCallSites.contains(sourceInvocation.getCallSite())) {
				selectedInvocations.add(sourceInvocation);
			}
		}
		return Collections.unmodifiableList(selectedInvocations);
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult getBackendCallSiteResult()
	{
		return backendCallSiteResult;
	}

	public List<BackendInvocation> getInvocations()
	{
		return invocations;
	}

	public List<BackendInvocation> getAtomInvocations()
	{
		return atomInvocations;
	}

	public List<BackendInvocation> getReturnInvocations()
	{
		return returnInvocations;
	}

	public List<BackendInvocation> getAssignmentInvocations()
	{
		return assignmentInvocations;
	}

	public List<BackendInvocation> getIncrementInvocations()
	{
		return incrementInvocations;
	}

	public List<BackendInvocation> getVariableDefInvocations()
	{
		return variableDefInvocations;
	}

	/**
	 * Returns null instead of throwing when no invocations were created, for example when the
	 * call-site result was not ready.
	 */
	public BackendInvocation getFirstInvocation()
	{
		return invocations.isEmpty() ? null : invocations.get(0);
	}

	public BackendInvocation getFirstAssignmentInvocation()
	{
		return assignmentInvocations.isEmpty() ? null : assignmentInvocations.get(0);
	}

	public BackendInvocation getFirstAtomInvocation()
	{
		return atomInvocations.isEmpty() ? null : atomInvocations.get(0);
	}

	public int getInvocationCount()
	{
		return invocations.size();
	}

	public int getAtomInvocationCount()
	{
		return atomInvocations.size();
	}

	public int getReturnInvocationCount()
	{
		return returnInvocations.size();
	}

	public int getAssignmentInvocationCount()
	{
		return assignmentInvocations.size();
	}

	public int getIncrementInvocationCount()
	{
		return incrementInvocations.size();
	}

	public int getVariableDefInvocationCount()
	{
		return variableDefInvocations.size();
	}

	public boolean hasInvocations()
	{
		return !invocations.isEmpty();
	}

	public boolean hasAtomInvocations()
	{
		return !atomInvocations.isEmpty();
	}

	public boolean hasReturnInvocations()
	{
		return !returnInvocations.isEmpty();
	}

	public boolean hasAssignmentInvocations()
	{
		return !assignmentInvocations.isEmpty();
	}

	public boolean hasIncrementInvocations()
	{
		return !incrementInvocations.isEmpty();
	}

	public boolean hasVariableDefInvocations()
	{
		return !variableDefInvocations.isEmpty();
	}

	/**
	 * Compares counts only. If getCallSiteCount reports 4 and the result is ready, 4 invocations
	 * are created and this returns true. If the result is not ready, 0 are created and this
	 * returns false, unless the call-site count is also 0.
	 */
	public boolean invokedEveryCallSite()
	{
		return getInvocationCount() == backendCallSiteResult.getCallSiteCount();
	}

	/**
	 * The count check alone would pass for an empty, not-ready result, so the call-site readiness
	 * flag is required as well.
	 */
	public boolean readyForGuardedLegacyBackendInvocation()
	{
		return backendCallSiteResult.readyForGuardedLegacyBackendCallSites()
			&& invokedEveryCallSite();
	}

	/**
	 * True when the call-site result asks for fallback even if this result is ready, and also
	 * whenever this result is not ready.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return backendCallSiteResult.requiresCompatibilitySourceFallback() || !readyForGuardedLegacyBackendInvocation();
	}

	/**
	 * A view over one call site. Apart from getInvocationId and getInvocationMode, each getter
	 * forwards to the call site on every call, so changes visible through the call site show
	 * through here.
	 */
	public static final class BackendInvocation
	{
		private final XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult.BackendCallSite callSite;
		private final String invocationId;
		private final InvocationMode invocationMode;

		private static BackendInvocation fromCallSite(
			XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult.BackendCallSite sourceCallSite
		) {
			return new BackendInvocation(sourceCallSite);
		}

		private BackendInvocation(XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult.BackendCallSite sourceCallSite)
		{
			callSite = XL16UContracts.requireNotNull(sourceCallSite, "callSite");
			invocationMode = InvocationMode.XL16U_GUARDED_LEGACY_BACKEND_INVOCATION;
			// For a call site id c1, this gives c1#invoked, which the binding stage extends to
			// c1#invoked#stage. A null call site id becomes the text null#invoked.
			invocationId = callSite.getCallSiteId() + "#invoked";
		}

		public XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult.BackendCallSite getCallSite()
		{
			return callSite;
		}

		public String getInvocationId()
		{
			return invocationId;
		}

		public InvocationMode getInvocationMode()
		{
			return invocationMode;
		}

		public String getTargetBackendNodeKind()
		{
			return callSite.getTargetBackendNodeKind();
		}

		public AST getInvocationAst()
		{
			return callSite.getCallSiteAst();
		}

		public int getInvocationTokenType()
		{
			return callSite.getCallSiteTokenType();
		}

		public String getInvocationText()
		{
			return callSite.getCallSiteText();
		}

		public AST getInvocationFirstChild()
		{
			return callSite.getCallSiteFirstChild();
		}

		public int getInvocationChildCount()
		{
			return callSite.getCallSiteChildCount();
		}

		/**
		 * The operation is taken over unchanged from the call site.
		 */
		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return callSite.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return callSite.getSlice();
		}

		/**
		 * Marks this invocation record as carrying only source-owned backend
		 * invocation state.
		 */
		public boolean isSideEffectFreeInvocationRecord()
		{
			return true;
		}
	}
}
