/*
 * Wraps a backend invocation result in a staged binding. When the source result reports itself
 * ready, each of its invocations is wrapped in an AdaptedBackendInvocation, in source order; when
 * it is not ready, no wrappers are made. The five category lists (atom, return, assignment,
 * increment, variable definition) are filtered from that single wrapped list. A wrapper is kept in
 * a category when its invocation appears in the source's matching category list. All six lists are
 * built once in the constructor and kept unmodifiable. The readiness and fallback checks combine
 * the source's own flags with a comparison of the wrapper count and the source invocation count.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult
{
	/**
	 * Has one constant only, and every AdaptedBackendInvocation receives it in its constructor, so
	 * getStageMode never tells wrappers apart.
	 */
	enum StageMode
	{
		XL16U_GUARDED_LEGACY_BACKEND_INVOCATION_BINDING
	}

	private final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult backendInvocationResult;
	/**
	 * Master list in source order. The five category lists below hold these same wrapper instances
	 * rather than new ones, so a wrapper that appears in two lists is one object.
	 */
	private final List<AdaptedBackendInvocation> adaptedInvocations;
	private final List<AdaptedBackendInvocation> atomInvocations;
	private final List<AdaptedBackendInvocation> returnInvocations;
	private final List<AdaptedBackendInvocation> assignmentInvocations;
	private final List<AdaptedBackendInvocation> incrementInvocations;
	private final List<AdaptedBackendInvocation> variableDefInvocations;

	static XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult
		fromBackendInvocationResult(XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult sourceInvocationResult)
	{
		return new XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult(sourceInvocationResult);
	}

	private XL16USourceOwnedLegacyBackendBehaviorBackendInvocationBindingResult(XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult sourceInvocationResult)
	{
		// The argument is checked here, before adaptInvocations and the category getters below
		// call into it.
		backendInvocationResult = XL16UContracts.requireNotNull(sourceInvocationResult, "backendInvocationResult");
		adaptedInvocations = adaptInvocations(sourceInvocationResult);
		// Categories are selected from the wrappers already built, not wrapped anew, so an entry
		// here is the identical object found in adaptedInvocations. If the source was not ready,
		// the wrapper list is empty and every category stays empty, even when the source's
		// category list has entries.
		atomInvocations = selectInvocations(adaptedInvocations, sourceInvocationResult.getAtomInvocations());
		returnInvocations = selectInvocations(adaptedInvocations, sourceInvocationResult.getReturnInvocations());
		assignmentInvocations = selectInvocations(adaptedInvocations, sourceInvocationResult.getAssignmentInvocations());
		incrementInvocations = selectInvocations(adaptedInvocations, sourceInvocationResult.getIncrementInvocations());
		variableDefInvocations = selectInvocations(adaptedInvocations, sourceInvocationResult.getVariableDefInvocations());
	}

	private static List<AdaptedBackendInvocation> adaptInvocations(
		XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult sourceInvocationResult
	) {
		ArrayList<AdaptedBackendInvocation> sourceAdaptedInvocations = new ArrayList<AdaptedBackendInvocation>();
		// When the source is not ready, nothing is wrapped, so the result is an empty list rather
		// than a partial one. adaptedEveryInvocation then compares 0 with the source count.
		if (sourceInvocationResult.readyForGuardedLegacyBackendInvocation()) {
			for (XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult.BackendInvocation sourceInvocation
				: sourceInvocationResult.getInvocations()) {
				sourceAdaptedInvocations.add(AdaptedBackendInvocation.fromInvocation(sourceInvocation));
			}
		}
		return Collections.unmodifiableList(sourceAdaptedInvocations);
	}

	private static List<AdaptedBackendInvocation> selectInvocations(
		List<AdaptedBackendInvocation> sourceAdaptedInvocations,
		List<XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult.BackendInvocation> sourceInvocations
	) {
		// BackendInvocation does not override equals or hashCode, so the set matches only the very
		// same invocation object. The output order follows sourceAdaptedInvocations, not the
		// category list, and duplicates in the category list collapse. A null category list makes
		// the HashSet constructor throw NullPointerException.
		Set<XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult.BackendInvocation> selectedInvocations =
			new HashSet<XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult.BackendInvocation>(sourceInvocations);
		ArrayList<AdaptedBackendInvocation> sourceSelectedInvocations = new ArrayList<AdaptedBackendInvocation>();
		for (AdaptedBackendInvocation sourceAdaptedInvocation : sourceAdaptedInvocations) {
			if (selectedInvocations.contains(sourceAdaptedInvocation.getInvocation())) {
				sourceSelectedInvocations.add(sourceAdaptedInvocation);
			}
		}
		return Collections.unmodifiableList(sourceSelectedInvocations);
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult getBackendInvocationResult()
	{
		return backendInvocationResult;
	}

	public List<AdaptedBackendInvocation> getAdaptedInvocations()
	{
		return adaptedInvocations;
	}

	public List<AdaptedBackendInvocation> getAtomInvocations()
	{
		return atomInvocations;
	}

	public List<AdaptedBackendInvocation> getReturnInvocations()
	{
		return returnInvocations;
	}

	public List<AdaptedBackendInvocation> getAssignmentInvocations()
	{
		return assignmentInvocations;
	}

	public List<AdaptedBackendInvocation> getIncrementInvocations()
	{
		return incrementInvocations;
	}

	public List<AdaptedBackendInvocation> getVariableDefInvocations()
	{
		return variableDefInvocations;
	}

	/**
	 * Returns null instead of throwing when the list is empty. That happens whenever the source
	 * was not ready or had no invocations, so callers need a null check.
	 */
	public AdaptedBackendInvocation getFirstAdaptedInvocation()
	{
		return adaptedInvocations.isEmpty() ? null : adaptedInvocations.get(0);
	}

	public AdaptedBackendInvocation getFirstAssignmentInvocation()
	{
		return assignmentInvocations.isEmpty() ? null : assignmentInvocations.get(0);
	}

	public AdaptedBackendInvocation getFirstAtomInvocation()
	{
		return atomInvocations.isEmpty() ? null : atomInvocations.get(0);
	}

	public int getAdaptedInvocationCount()
	{
		return adaptedInvocations.size();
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

	public boolean hasAdaptedInvocations()
	{
		return !adaptedInvocations.isEmpty();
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
	 * Compares counts only. A ready source with 3 invocations gives 3 wrappers and true. A
	 * not-ready source with 3 invocations gives 0 wrappers and false. A source with 0 invocations
	 * gives true even though nothing was wrapped.
	 */
	public boolean adaptedEveryInvocation()
	{
		return getAdaptedInvocationCount() == backendInvocationResult.getInvocationCount();
	}

	/**
	 * Both parts are needed. The source flag alone does not show that the wrapper count matches,
	 * and the count check alone passes for an empty source.
	 */
	public boolean readyForGuardedLegacyBackendInvocationBinding()
	{
		return backendInvocationResult.readyForGuardedLegacyBackendInvocation()
			&& adaptedEveryInvocation();
	}

	/**
	 * True when either the source already asks for fallback or this binding is not ready. A ready
	 * binding still returns true if its source asks for fallback.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return backendInvocationResult.requiresCompatibilitySourceFallback()
			|| !readyForGuardedLegacyBackendInvocationBinding();
	}

	/**
	 * A read-only view over one source invocation. Apart from getStageId and getStageMode, each
	 * getter forwards to the wrapped invocation on every call instead of holding its own copy of
	 * the value.
	 */
	public static final class AdaptedBackendInvocation
	{
		private final XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult.BackendInvocation invocation;
		private final String stageId;
		private final StageMode stageMode;

		private static AdaptedBackendInvocation fromInvocation(
			XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult.BackendInvocation sourceInvocation
		) {
			return new AdaptedBackendInvocation(sourceInvocation);
		}

		private AdaptedBackendInvocation(XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult.BackendInvocation sourceInvocation)
		{
			invocation = XL16UContracts.requireNotNull(sourceInvocation, "invocation");
			stageMode = StageMode.XL16U_GUARDED_LEGACY_BACKEND_INVOCATION_BINDING;
			// Derived from the invocation id. For a call site id c1, the invocation id is
			// c1#invoked and this stage id becomes c1#invoked#stage. A null invocation id yields
			// the text null#stage through string concatenation rather than an error.
			stageId = invocation.getInvocationId() + "#stage";
		}

		public XL16USourceOwnedLegacyBackendBehaviorBackendInvocationResult.BackendInvocation getInvocation()
		{
			return invocation;
		}

		public String getStageId()
		{
			return stageId;
		}

		public StageMode getStageMode()
		{
			return stageMode;
		}

		public String getTargetBackendNodeKind()
		{
			return invocation.getTargetBackendNodeKind();
		}

		public AST getStageAst()
		{
			return invocation.getInvocationAst();
		}

		public int getStageTokenType()
		{
			return invocation.getInvocationTokenType();
		}

		public String getStageText()
		{
			return invocation.getInvocationText();
		}

		public AST getStageFirstChild()
		{
			return invocation.getInvocationFirstChild();
		}

		public int getStageChildCount()
		{
			return invocation.getInvocationChildCount();
		}

		/**
		 * The operation is taken over unchanged from the adapted invocation.
		 */
		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return invocation.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return invocation.getSlice();
		}

		/**
		 * This staged record stores only the guarded source invocation and
		 * stage metadata.
		 */
		public boolean isGuardedLegacyBackendStageRecord()
		{
			return true;
		}
	}
}
