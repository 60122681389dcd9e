package de.bramelin.xl.compiler.xl16u;

import de.bramelin.reflect.Member;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadataRegistry;

import java.util.Collections;
import java.util.List;

/**
 * Read-only view of the compiler's scope results. Each optional result reads as an empty list,
 * zero, null or false when it is absent, except the fallback predicates, which read as true. Only
 * the schedule field is non-final.
 */
public final class XL16UCompilerScopeHandoff
{
	/**
	 * The symbol registry, callables and lowering plan are dereferenced without null checks, so
	 * the symbol and callable lookups require them to be non-null. The other result fields are
	 * null-checked in every accessor.
	 */
	private final XL16USymbolMetadataRegistry symbolMetadata;
	private final XL16UCallableRegistry callables;
	private final XL16ULoweringPlan loweringPlan;
	private final XL16USourceOwnedLegacyCodeGenerationBoundaryResult sourceOwnedLegacyCodeGenerationBoundaryResult;
	private final XL16USourceOwnedLegacyBackendConsumptionResult sourceOwnedLegacyBackendConsumptionResult;
	private final XL16USourceOwnedLegacyBackendConsumptionPlan sourceOwnedLegacyBackendConsumptionPlan;
	private final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult backendRuntimeAstOwnedBridgeCallSiteReplacementResult;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult backendRuntimeAstOwnedRuntimeHookRequestResult;
	private XL16UAstOwnedBackendExecutionSchedule astOwnedBackendExecutionSchedule;

	/**
	 * Returns 0 when the schedule guard fails, so a zero count does not tell "no schedule" from
	 * "schedule with no fallback items".
	 */
	public int getAstOwnedBackendExecutionCompatibilityFallbackWorkItemCount()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getCompatibilityFallbackWorkItemCount()
			: 0;
	}

	public int getAstOwnedBackendExecutionUnsupportedCompatibilityFallbackCandidateWorkItemCount()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule
				.getUnsupportedCompatibilityFallbackCandidateWorkItemCount()
			: 0;
	}

	/**
	 * The fallback is Collections.emptyList(), which rejects modification. Callers must not add to
	 * the returned list.
	 */
	public List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> getAstOwnedBackendExecutionScheduledWorkItems()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getScheduledWorkItems()
			: Collections.emptyList();
	}

	/**
	 * Returns null both when there is no schedule and when it has no scheduled items. Callers
	 * cannot tell these cases apart from the result.
	 */
	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem getFirstAstOwnedBackendExecutionScheduledWorkItem()
	{
		final List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> items = getAstOwnedBackendExecutionScheduledWorkItems();
		return items.isEmpty() ? null : items.get(0);
	}

	public List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> getAstOwnedBackendExecutionAstOwnedWorkItems()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getAstOwnedWorkItems()
			: Collections.emptyList();
	}

	public List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> getAstOwnedBackendExecutionSupportedAstOwnedCandidateWorkItems()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getSupportedAstOwnedCandidateWorkItems()
			: Collections.emptyList();
	}

	/**
	 * Delegates to the schedule's own first-item accessor rather than taking index 0 of the list
	 * method above.
	 */
	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem getFirstAstOwnedBackendExecutionAstOwnedWorkItem()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getFirstAstOwnedWorkItem()
			: null;
	}

	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem getFirstAstOwnedBackendExecutionSupportedAstOwnedCandidateWorkItem()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule
				.getFirstSupportedAstOwnedCandidateWorkItem()
			: null;
	}

	public List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
	getAstOwnedBackendExecutionCompatibilityFallbackWorkItems()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getCompatibilityFallbackWorkItems()
			: Collections.emptyList();
	}

	public List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
	getAstOwnedBackendExecutionUnsupportedCompatibilityFallbackCandidateWorkItems()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule
				.getUnsupportedCompatibilityFallbackCandidateWorkItems()
			: Collections.emptyList();
	}

	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem getFirstAstOwnedBackendExecutionCompatibilityFallbackWorkItem()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getFirstCompatibilityFallbackWorkItem()
			: null;
	}

	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem
	getFirstAstOwnedBackendExecutionUnsupportedCompatibilityFallbackCandidateWorkItem()
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule
				.getFirstUnsupportedCompatibilityFallbackCandidateWorkItem()
			: null;
	}

	/**
	 * Per-family view. The count and first-item overloads below are derived from this list, so any
	 * filtering change here carries over to them.
	 */
	public List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
	getAstOwnedBackendExecutionScheduledWorkItems(final XL16UAstOwnedBackendConsumer.Family family)
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getScheduledWorkItems(family)
			: Collections.emptyList();
	}

	/**
	 * Computed from the list size, so it is 0 when the schedule is absent.
	 */
	public int getAstOwnedBackendExecutionScheduledWorkItemCount(final XL16UAstOwnedBackendConsumer.Family family)
	{
		return getAstOwnedBackendExecutionScheduledWorkItems(family).size();
	}

	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem getFirstAstOwnedBackendExecutionScheduledWorkItem(
		final XL16UAstOwnedBackendConsumer.Family family)
	{
		final List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> items =
			getAstOwnedBackendExecutionScheduledWorkItems(family);
		return items.isEmpty() ? null : items.get(0);
	}

	/**
	 * Per-capability view. The count and first-item overloads below build on it in the same way as
	 * the family overloads.
	 */
	public List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>
	getAstOwnedBackendExecutionScheduledWorkItems(final XL16UAstOwnedBackendConsumer.Capability capability)
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getScheduledWorkItems(capability)
			: Collections.emptyList();
	}

	public int getAstOwnedBackendExecutionScheduledWorkItemCount(
		final XL16UAstOwnedBackendConsumer.Capability capability)
	{
		return getAstOwnedBackendExecutionScheduledWorkItems(capability).size();
	}

	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem getFirstAstOwnedBackendExecutionScheduledWorkItem(
		final XL16UAstOwnedBackendConsumer.Capability capability)
	{
		final List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> items =
			getAstOwnedBackendExecutionScheduledWorkItems(capability);
		return items.isEmpty() ? null : items.get(0);
	}

	/**
	 * Per-work-kind view. Overload resolution picks this method by the static argument type, so
	 * passing null needs a cast to select it.
	 */
	public List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> getAstOwnedBackendExecutionScheduledWorkItems(
		final XL16UAstOwnedBackendWorkPlanResult.WorkKind kind)
	{
		return hasAstOwnedBackendExecutionSchedule()
			? astOwnedBackendExecutionSchedule.getScheduledWorkItems(kind)
			: Collections.emptyList();
	}

	public int getAstOwnedBackendExecutionScheduledWorkItemCount(final XL16UAstOwnedBackendWorkPlanResult.WorkKind kind)
	{
		return getAstOwnedBackendExecutionScheduledWorkItems(kind).size();
	}

	public XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem getFirstAstOwnedBackendExecutionScheduledWorkItem(
		final XL16UAstOwnedBackendWorkPlanResult.WorkKind kind)
	{
		final List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> items =
			getAstOwnedBackendExecutionScheduledWorkItems(kind);
		return items.isEmpty() ? null : items.get(0);
	}

	/**
	 * The direct registry wins over the lowering plan. The plan is consulted only when the
	 * registry has nothing for this name, and then only its first entry for the symbol. Null means
	 * neither source knows the name, or the plan entry carries no metadata.
	 */
	public XL16USymbolMetadata getSymbolMetadata(String symbolName)
	{
		XL16USymbolMetadata metadata = symbolMetadata.get(symbolName);

		if (metadata != null)
		{
			return metadata;
		}

		XL16ULoweringPlan.Entry entry = loweringPlan.getFirstEntryForSymbol(symbolName);
		
		return entry != null ? entry.getSymbolMetadata() : null;
	}

	/**
	 * Unlike the name lookup, this has no lowering-plan fallback, so a member missing from the
	 * registry yields null.
	 */
	public XL16USymbolMetadata getSymbolMetadata(Member member)
	{
		return symbolMetadata.get(member);
	}

	/**
	 * Returns exactly what the registry's attach returns. Nothing is cached here, so later member
	 * lookups see the attached metadata through the registry.
	 */
	public XL16USymbolMetadata attachSymbolMetadata(Member member,
		XL16USymbolMetadata metadata)
	{
		return symbolMetadata.attach(member, metadata);
	}

	public XL16UCallableSignature getCallableSignature(String name)
	{
		return callables.get(name);
	}

	/**
	 * Returns all signatures the registry holds for the name, whereas the single-result lookup
	 * above returns one.
	 */
	public List<XL16UCallableSignature> getCallableSignatures(String name)
	{
		return callables.getAll(name);
	}

	public XL16UCallableSignature getCallableSignatureByGeneratedName(
		String generatedName)
	{
		return callables.findByGeneratedName(generatedName);
	}

	/**
	 * The deprecated methods in this group hold the actual logic, and each non-deprecated name
	 * delegates to one of them. Removing or changing a deprecated method therefore changes its
	 * replacement too.
	 */
	@Deprecated
	public XL16USourceOwnedLegacyCodeGenerationBoundaryResult
	getSourceOwnedLegacyCodeGenerationBoundaryResult()
	{
		return sourceOwnedLegacyCodeGenerationBoundaryResult;
	}

	public XL16USourceOwnedLegacyCodeGenerationBoundaryResult
	getSourceOwnedCodeGenerationBoundaryResult()
	{
		return getSourceOwnedLegacyCodeGenerationBoundaryResult();
	}

	@Deprecated
	public XL16USourceOwnedLegacyBackendConsumptionResult
	getSourceOwnedLegacyBackendConsumptionResult()
	{
		return sourceOwnedLegacyBackendConsumptionResult;
	}

	public XL16USourceOwnedLegacyBackendConsumptionResult
	getSourceOwnedBackendConsumptionResult()
	{
		return getSourceOwnedLegacyBackendConsumptionResult();
	}

	@Deprecated
	public XL16USourceOwnedLegacyBackendConsumptionPlan
	getSourceOwnedLegacyBackendConsumptionPlan()
	{
		return sourceOwnedLegacyBackendConsumptionPlan;
	}

	public XL16USourceOwnedLegacyBackendConsumptionPlan
	getSourceOwnedBackendConsumptionPlan()
	{
		return getSourceOwnedLegacyBackendConsumptionPlan();
	}

	@Deprecated
	public List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>
	getSourceOwnedLegacyBackendConsumedNodes()
	{
		// Yields an empty list when no consumption result exists. The count method below is
		// therefore 0 in that case, not an error.
		return hasSourceOwnedLegacyBackendConsumptionResult()
			? sourceOwnedLegacyBackendConsumptionResult.getConsumedNodes()
			: Collections.emptyList();
	}

	public List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>
	getSourceOwnedBackendConsumedNodes()
	{
		return getSourceOwnedLegacyBackendConsumedNodes();
	}

	@Deprecated
	public List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>
	getSourceOwnedLegacyBackendDeclarationConsumedNodes()
	{
		return hasSourceOwnedLegacyBackendConsumptionResult()
			? sourceOwnedLegacyBackendConsumptionResult.getDeclarationNodes()
			: Collections.emptyList();
	}

	public List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>
	getSourceOwnedBackendDeclarationConsumedNodes()
	{
		return getSourceOwnedLegacyBackendDeclarationConsumedNodes();
	}

	@Deprecated
	public List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>
	getSourceOwnedLegacyBackendStatementConsumedNodes()
	{
		return hasSourceOwnedLegacyBackendConsumptionResult()
			? sourceOwnedLegacyBackendConsumptionResult.getStatementNodes()
			: Collections.emptyList();
	}

	public List<XL16USourceOwnedLegacyBackendConsumptionResult.ConsumedBoundaryNode>
	getSourceOwnedBackendStatementConsumedNodes()
	{
		return getSourceOwnedLegacyBackendStatementConsumedNodes();
	}

	@Deprecated
	public int getSourceOwnedLegacyBackendConsumedNodeCount()
	{
		return getSourceOwnedLegacyBackendConsumedNodes().size();
	}

	public int getSourceOwnedBackendConsumedNodeCount()
	{
		return getSourceOwnedLegacyBackendConsumedNodeCount();
	}

	@Deprecated
	public boolean hasSourceOwnedLegacyBackendConsumptionResult()
	{
		return sourceOwnedLegacyBackendConsumptionResult != null;
	}

	public boolean hasSourceOwnedBackendConsumptionResult()
	{
		return hasSourceOwnedLegacyBackendConsumptionResult();
	}

	@Deprecated
	public boolean consumedAllSourceOwnedLegacyBackendBoundaryNodes()
	{
		// False when no consumption result exists. A missing result never counts as having
		// consumed every boundary node.
		return hasSourceOwnedLegacyBackendConsumptionResult()
			&& sourceOwnedLegacyBackendConsumptionResult.consumedAllBoundaryNodes();
	}

	public boolean consumedAllSourceOwnedBackendBoundaryNodes()
	{
		return consumedAllSourceOwnedLegacyBackendBoundaryNodes();
	}

	@Deprecated
	public boolean sourceOwnedLegacyBackendConsumptionReady()
	{
		return hasSourceOwnedLegacyBackendConsumptionResult()
			&& sourceOwnedLegacyBackendConsumptionResult
				.readyForLegacyBackendConsumption();
	}

	public boolean sourceOwnedBackendConsumptionReady()
	{
		return sourceOwnedLegacyBackendConsumptionReady();
	}

	@Deprecated
	public boolean hasSourceOwnedLegacyBackendConsumptionPlan()
	{
		return sourceOwnedLegacyBackendConsumptionPlan != null;
	}

	public boolean hasSourceOwnedBackendConsumptionPlan()
	{
		return hasSourceOwnedLegacyBackendConsumptionPlan();
	}

	@Deprecated
	public boolean usesAstOwnedLegacyBackendConsumption()
	{
		// Requires a plan. Without one this is false, while the compatibility-fallback check below
		// is true.
		return hasSourceOwnedLegacyBackendConsumptionPlan()
			&& sourceOwnedLegacyBackendConsumptionPlan
				.usesAstOwnedLegacyBackendConsumption();
	}

	public boolean usesAstOwnedBackendConsumption()
	{
		return usesAstOwnedLegacyBackendConsumption();
	}

	@Deprecated
	public boolean usesCompatibilitySourceFallbackForLegacyBackend()
	{
		// Absence is treated as needing the fallback: with no consumption plan this returns true.
		// The matching readiness checks return false instead. Keep this asymmetry if you
		// restructure the null guard.
		return !hasSourceOwnedLegacyBackendConsumptionPlan()
			|| sourceOwnedLegacyBackendConsumptionPlan
				.usesCompatibilitySourceFallback();
	}

	public boolean usesCompatibilitySourceFallbackForSourceOwnedBackend()
	{
		return usesCompatibilitySourceFallbackForLegacyBackend();
	}

	@Deprecated
	public List<XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode>
	getSourceOwnedLegacyCodeGenerationBoundaryNodes()
	{
		// Yields an empty list without a boundary result, so all the boundary-node counts built on
		// it read 0.
		return hasSourceOwnedLegacyCodeGenerationBoundaryResult()
			? sourceOwnedLegacyCodeGenerationBoundaryResult.getBoundaryNodes()
			: Collections.emptyList();
	}

	public List<XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode>
	getSourceOwnedCodeGenerationBoundaryNodes()
	{
		return getSourceOwnedLegacyCodeGenerationBoundaryNodes();
	}

	@Deprecated
	public List<XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode>
	getSourceOwnedLegacyCodeGenerationDeclarationBoundaryNodes()
	{
		return hasSourceOwnedLegacyCodeGenerationBoundaryResult()
			? sourceOwnedLegacyCodeGenerationBoundaryResult.getDeclarationNodes()
			: Collections.emptyList();
	}

	public List<XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode>
	getSourceOwnedCodeGenerationDeclarationBoundaryNodes()
	{
		return getSourceOwnedLegacyCodeGenerationDeclarationBoundaryNodes();
	}

	@Deprecated
	public List<XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode>
	getSourceOwnedLegacyCodeGenerationStatementBoundaryNodes()
	{
		return hasSourceOwnedLegacyCodeGenerationBoundaryResult()
			? sourceOwnedLegacyCodeGenerationBoundaryResult.getStatementNodes()
			: Collections.emptyList();
	}

	public List<XL16USourceOwnedLegacyCodeGenerationBoundaryResult.BoundaryNode>
	getSourceOwnedCodeGenerationStatementBoundaryNodes()
	{
		return getSourceOwnedLegacyCodeGenerationStatementBoundaryNodes();
	}

	@Deprecated
	public int getSourceOwnedLegacyCodeGenerationBoundaryNodeCount()
	{
		return getSourceOwnedLegacyCodeGenerationBoundaryNodes().size();
	}

	public int getSourceOwnedCodeGenerationBoundaryNodeCount()
	{
		return getSourceOwnedLegacyCodeGenerationBoundaryNodeCount();
	}

	@Deprecated
	public int getSourceOwnedLegacyCodeGenerationDeclarationBoundaryNodeCount()
	{
		return getSourceOwnedLegacyCodeGenerationDeclarationBoundaryNodes().size();
	}

	public int getSourceOwnedCodeGenerationDeclarationBoundaryNodeCount()
	{
		return getSourceOwnedLegacyCodeGenerationDeclarationBoundaryNodeCount();
	}

	@Deprecated
	public int getSourceOwnedLegacyCodeGenerationStatementBoundaryNodeCount()
	{
		return getSourceOwnedLegacyCodeGenerationStatementBoundaryNodes().size();
	}

	public int getSourceOwnedCodeGenerationStatementBoundaryNodeCount()
	{
		return getSourceOwnedLegacyCodeGenerationStatementBoundaryNodeCount();
	}

	@Deprecated
	public boolean hasSourceOwnedLegacyCodeGenerationBoundaryResult()
	{
		return sourceOwnedLegacyCodeGenerationBoundaryResult != null;
	}

	public boolean hasSourceOwnedCodeGenerationBoundaryResult()
	{
		return hasSourceOwnedLegacyCodeGenerationBoundaryResult();
	}

	@Deprecated
	public boolean hasSourceOwnedLegacyCodeGenerationBoundaryWork()
	{
		// False without a boundary result, so "no work" and "no result" look the same to callers.
		return hasSourceOwnedLegacyCodeGenerationBoundaryResult()
			&& sourceOwnedLegacyCodeGenerationBoundaryResult.hasBoundaryWork();
	}

	public boolean hasSourceOwnedCodeGenerationBoundaryWork()
	{
		return hasSourceOwnedLegacyCodeGenerationBoundaryWork();
	}

	@Deprecated
	public boolean sourceOwnedLegacyCodeGenerationBoundaryReady()
	{
		return hasSourceOwnedLegacyCodeGenerationBoundaryResult()
			&& sourceOwnedLegacyCodeGenerationBoundaryResult
				.readyForLegacyCodeGenerationBoundary();
	}

	public boolean sourceOwnedCodeGenerationBoundaryReady()
	{
		return sourceOwnedLegacyCodeGenerationBoundaryReady();
	}

	@Deprecated
	public boolean sourceOwnedLegacyCodeGenerationRequiresCompatibilitySourceFallback()
	{
		// With no boundary result this returns true, so a missing result never looks as if it can
		// skip the compatibility fallback.
		return !hasSourceOwnedLegacyCodeGenerationBoundaryResult()
			|| sourceOwnedLegacyCodeGenerationBoundaryResult
				.requiresCompatibilitySourceFallback();
	}

	public boolean sourceOwnedCodeGenerationRequiresCompatibilitySourceFallback()
	{
		return sourceOwnedLegacyCodeGenerationRequiresCompatibilitySourceFallback();
	}

	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
	getBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
	{
		return backendRuntimeAstOwnedBridgeCallSiteReplacementResult;
	}

	public boolean hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
	{
		return backendRuntimeAstOwnedBridgeCallSiteReplacementResult != null;
	}

	public boolean backendRuntimeAstOwnedBridgeCallSiteReplacementReady()
	{
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
			&& backendRuntimeAstOwnedBridgeCallSiteReplacementResult
				.readyForAstOwnedCallSiteReplacement();
	}

	public boolean backendRuntimeAstOwnedBridgeCallSiteReplacementRequiresCompatibilitySourceFallback()
	{
		// With no replacement result this returns true, the inverse of the readiness check above
		// it. Both can be false at once only if the result exists but is neither ready nor
		// blocking.
		return !hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
			|| backendRuntimeAstOwnedBridgeCallSiteReplacementResult
				.blocksAstOwnedCallSiteReplacement();
	}

	/**
	 * False when no replacement result exists. It only forwards the result's own answer and adds
	 * no condition of its own.
	 */
	public boolean compactCommitAppStateTailClosed()
	{
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
			&& backendRuntimeAstOwnedBridgeCallSiteReplacementResult
				.compactCommitAppStateTailClosed();
	}

	public XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult
	getBackendRuntimeAstOwnedRuntimeHookRequestResult()
	{
		return backendRuntimeAstOwnedRuntimeHookRequestResult;
	}

	public boolean hasBackendRuntimeAstOwnedRuntimeHookRequestResult()
	{
		return backendRuntimeAstOwnedRuntimeHookRequestResult != null;
	}

	/**
	 * False when no hook request result exists.
	 */
	public boolean backendRuntimeAstOwnedRuntimeHookRequestsReady()
	{
		return hasBackendRuntimeAstOwnedRuntimeHookRequestResult()
			&& backendRuntimeAstOwnedRuntimeHookRequestResult
				.readyForRuntimeHookRequests();
	}

}
