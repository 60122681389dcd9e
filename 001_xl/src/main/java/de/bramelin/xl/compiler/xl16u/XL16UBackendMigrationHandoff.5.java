package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadataRegistry;

import java.util.List;

/**
 * Hands out backend migration data and decisions. It exposes accessors over the
 * retained backend handoffs, the effective compatibility-reparse retirement
 * decision, and its blockers.
 */
public final class XL16UBackendMigrationHandoff
{
	/**
	 * Source of the legacy tree, its origin, the reparse flags and the lowering plans.
	 */
	private final XL16UPreparedProgram prepared;
	/**
	 * All diagnostic accessors delegate here, so counts and flags match this handoff.
	 */
	private final XL16UDiagnosticsHandoff diagnosticsHandoff;
	/**
	 * Supplies the call and cast sites, including the per-kind call site lists.
	 */
	private final XL16UBackendExpressionSiteQueue expressionSiteQueue;
	/**
	 * Supplies the ranged symbols, write sites and the symbol, callable and alias registries.
	 */
	private final XL16UBackendLookupPayload backendLookupPayload;
	/**
	 * May be null. In that case the codegen input never blocks reparse retirement.
	 */
	private final XL16UFinalAstOwnedCodegenPipeline finalAstOwnedCodegenPipeline;

	/**
	 * Deprecated pass-through to the codegen direct execution. The arguments are forwarded
	 * unchanged, and the reflective exception is propagated rather than wrapped.
	 */
	@Deprecated
	public Object invokeFinalAstOwnedCodegenFirstSourceExpressionRoutePayloadGeneratedHelper(Object... arguments)
			throws ReflectiveOperationException
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeFirstSourceExpressionRoutePayloadGeneratedHelper(arguments);
	}

	@Deprecated
	public Object invokeFinalAstOwnedCodegenFirstReadySourceExpressionRoutePayloadGeneratedHelper(Object... arguments)
			throws ReflectiveOperationException
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeFirstReadySourceExpressionRoutePayloadGeneratedHelper(arguments);
	}

	@Deprecated
	public Object invokeFinalAstOwnedCodegenSourceExpressionRoutePayloadGeneratedHelper(
			XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
			Object... arguments) throws ReflectiveOperationException
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeSourceExpressionRoutePayloadGeneratedHelper(routePayload, arguments);
	}

	/**
	 * The Handle variants declare Throwable, because whatever the invoked helper throws can reach
	 * the caller unchanged.
	 */
	@Deprecated
	public Object invokeFinalAstOwnedCodegenFirstSourceExpressionGeneratedHelperHandle(Object... arguments)
			throws Throwable
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeFirstSourceExpressionGeneratedHelperHandle(arguments);
	}

	@Deprecated
	public Object invokeFinalAstOwnedCodegenFirstSourceExpressionRoutePayloadGeneratedHelperHandle(Object... arguments)
			throws Throwable
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeFirstSourceExpressionRoutePayloadGeneratedHelperHandle(arguments);
	}

	@Deprecated
	public Object invokeFinalAstOwnedCodegenFirstReadySourceExpressionRoutePayloadGeneratedHelperHandle(
			Object... arguments) throws Throwable
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeFirstReadySourceExpressionRoutePayloadGeneratedHelperHandle(arguments);
	}

	@Deprecated
	public Object invokeFinalAstOwnedCodegenSourceExpressionRoutePayloadGeneratedHelperHandle(
			XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
			Object... arguments) throws Throwable
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeSourceExpressionRoutePayloadGeneratedHelperHandle(routePayload, arguments);
	}

	/**
	 * Deprecated pass-through that forwards one argument to the foreign-boundary array handoff of
	 * the direct execution.
	 */
	@Deprecated
	public Object invokeFinalAstOwnedCodegenFirstReadyForeignBoundaryArrayBackendHandoff(Object argument)
			throws Throwable
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeFirstReadyForeignBoundaryArrayBackendHandoff(argument);
	}

	@Deprecated
	public Object invokeFinalAstOwnedCodegenFirstForeignBoundaryRoutePayloadArrayBackendHandoff(Object argument)
			throws Throwable
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeFirstForeignBoundaryRoutePayloadArrayBackendHandoff(argument);
	}

	@Deprecated
	public Object invokeFinalAstOwnedCodegenFirstReadyForeignBoundaryRoutePayloadArrayBackendHandoff(Object argument)
			throws Throwable
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeFirstReadyForeignBoundaryRoutePayloadArrayBackendHandoff(argument);
	}

	@Deprecated
	public Object invokeFinalAstOwnedCodegenForeignBoundaryRoutePayloadArrayBackendHandoff(
			XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload routePayload,
			Object argument) throws Throwable
	{
		return this.getFinalAstOwnedCodegenDirectExecution()
				.invokeForeignBoundaryRoutePayloadArrayBackendHandoff(routePayload, argument);
	}

	public String getSource()
	{
		// Forwards to the program's primary source. The compatibility source is a separate
		// accessor and may differ.
		return this.getProgram().getSource();
	}

	public RecognitionExceptionList getDiagnostics()
	{
		return this.diagnosticsHandoff.getDiagnostics();
	}

	public XL16UDiagnosticsHandoff getDiagnosticsHandoff()
	{
		return this.diagnosticsHandoff;
	}

	public int getDiagnosticCount()
	{
		return this.diagnosticsHandoff.getDiagnosticCount();
	}

	public List<XL16UDiagnosticsHandoff.DiagnosticRecord> getDiagnosticRecords()
	{
		return this.diagnosticsHandoff.getDiagnosticRecords();
	}

	public XL16UDiagnosticsHandoff.DiagnosticRecord getFirstDiagnosticRecord()
	{
		return this.diagnosticsHandoff.getFirstDiagnosticRecord();
	}

	public int getDiagnosticErrorCount()
	{
		return this.diagnosticsHandoff.getErrorCount();
	}

	public boolean hasDiagnostics()
	{
		return this.diagnosticsHandoff.hasDiagnostics();
	}

	public boolean hasDiagnosticErrors()
	{
		return this.diagnosticsHandoff.hasErrors();
	}

	public boolean hasDiagnosticWarnings()
	{
		return this.diagnosticsHandoff.hasWarnings();
	}

	public boolean diagnosticsClean()
	{
		return this.diagnosticsHandoff.diagnosticsClean();
	}

	public boolean diagnosticsHandoffReady()
	{
		return this.diagnosticsHandoff.readyForDiagnosticsHandoff();
	}

	public String getCompatibilitySource()
	{
		return this.getProgram().getCompatibilitySource();
	}

	public List<XL16URangedSymbol> getRangedSymbols()
	{
		return this.backendLookupPayload.getRangedSymbols();
	}

	public List<XL16UWriteSite> getWriteSites()
	{
		return this.backendLookupPayload.getWriteSites();
	}

	public List<XL16UCallExpressionSite> getCallExpressionSites()
	{
		return this.expressionSiteQueue.getCallSites();
	}

	public List<XL16UCastExpressionSite> getCastExpressionSites()
	{
		return this.expressionSiteQueue.getCastSites();
	}

	public List<XL16UCallExpressionSite> getOrdinaryCallExpressionSites()
	{
		return this.expressionSiteQueue.getOrdinaryCallSites();
	}

	public List<XL16UCallExpressionSite> getAggregateCallExpressionSites()
	{
		return this.expressionSiteQueue.getAggregateCallSites();
	}

	public List<XL16UCallExpressionSite> getIntrinsicCallExpressionSites()
	{
		return this.expressionSiteQueue.getIntrinsicCallSites();
	}

	/**
	 * The kind is passed through unchecked, so the queue decides how a null kind is handled.
	 */
	public List<XL16UCallExpressionSite> getCallExpressionSitesOfKind(XL16UCallExpressionSyntax.Kind kind)
	{
		return this.expressionSiteQueue.getCallSitesOfKind(kind);
	}

	public XL16USymbolMetadataRegistry getSymbolMetadata()
	{
		return this.backendLookupPayload.getSymbolMetadata();
	}

	public XL16UCallableRegistry getCallables()
	{
		return this.backendLookupPayload.getCallables();
	}

	public XL16UAliasRegistry getAliasDefinitions()
	{
		return this.backendLookupPayload.getAliasDefinitions();
	}

	public AST getLegacyTree()
	{
		return this.prepared.getLegacyTree();
	}

	public boolean hasLegacyTree()
	{
		return this.prepared.hasLegacyTree();
	}

	public XL16UPreparedProgram.LegacyTreeOrigin getLegacyTreeOrigin()
	{
		return this.prepared.getLegacyTreeOrigin();
	}

	public boolean usesCompatibilitySourceReparse()
	{
		return this.prepared.usesCompatibilitySourceReparse();
	}

	public boolean canUsePreparedLegacyTreeWithoutReparse()
	{
		// True only when the prepared program reports a provided legacy tree. This is the case in
		// which no compatibility-source reparse produced the tree.
		return this.prepared.usesProvidedLegacyTree();
	}

	public XL16UCompilerScopeHandoff toCompilerScopeHandoff()
	{
		// Starts from the retained compiler scope handoff and attaches the frontend parse summary,
		// the aggregate query fallback gate, the codegen pipeline together with its direct
		// execution, and the backend product execution plan. Each attach call works on the value
		// returned by the previous one.
		return this.getRetainedCompilerScopeHandoff()
				.attachFrontendParseSummary(this.getFrontendRoute(), this.getFrontendParseSummary())
				.attachAggregateQueryFallbackGate(this.getProgram().getAggregateQueryFallbackGate())
				.attachFinalAstOwnedCodegenPipeline(
						this.getFinalAstOwnedCodegenPipeline(),
						this.getFinalAstOwnedCodegenDirectExecution())
				.attachBackendProductExecutionPlan(this.getBackendProductExecutionPlan());
	}

	public XL16ULoweringPlan getLoweringPlan()
	{
		return this.prepared.getLoweringPlan();
	}

	public XL16UDeclarationLoweringPlan getDeclarationLoweringPlan()
	{
		return this.prepared.getDeclarationLoweringPlan();
	}

	public XL16UStatementLoweringPlan getStatementLoweringPlan()
	{
		return this.prepared.getStatementLoweringPlan();
	}

	public XL16USourceOwnedLoweringMigrationWork getSourceOwnedLoweringMigrationWork()
	{
		// The source-owned lowering accessors read from the same retained handoff, so their
		// results come from one snapshot.
		return this.getRetainedSourceOwnedLoweringBackendHandoff().getMigrationWork();
	}

	public XL16USourceOwnedLoweringBackendHandoff getSourceOwnedLoweringBackendHandoff()
	{
		return this.getRetainedSourceOwnedLoweringBackendHandoff();
	}

	public XL16USourceOwnedLoweringBackendBatch getSourceOwnedLoweringBackendBatch()
	{
		return this.getRetainedSourceOwnedLoweringBackendHandoff().getBackendBatch();
	}

	public XL16USourceOwnedLoweringEmissionPlan getSourceOwnedLoweringEmissionPlan()
	{
		return this.getRetainedSourceOwnedLoweringBackendHandoff().getEmissionPlan();
	}

	public XL16USourceOwnedLoweringPreparedBackendWork getSourceOwnedLoweringPreparedBackendWork()
	{
		return this.getRetainedSourceOwnedLoweringBackendHandoff().getPreparedWork();
	}

	public XL16USourceOwnedLoweringBackendEmitterResult getSourceOwnedLoweringBackendEmitterResult()
	{
		return this.getRetainedSourceOwnedLoweringBackendHandoff().getEmitterResult();
	}

	public XL16USourceOwnedLoweringAstConstructionResult getSourceOwnedLoweringAstConstructionResult()
	{
		return this.getRetainedSourceOwnedLoweringBackendHandoff().getAstConstructionResult();
	}

	public XL16UExpressionCallableBackendMigrationWork getExpressionCallableBackendMigrationWork()
	{
		// The expression-callable accessors all read from one retained handoff.
		return this.getRetainedExpressionCallableBackendHandoff().getMigrationWork();
	}

	public XL16UExpressionCallableBackendHandoff getExpressionCallableBackendHandoff()
	{
		return this.getRetainedExpressionCallableBackendHandoff();
	}

	public XL16UExpressionCallableBackendBatch getExpressionCallableBackendBatch()
	{
		return this.getRetainedExpressionCallableBackendHandoff().getBackendBatch();
	}

	public XL16UExpressionCallableEmissionPlan getExpressionCallableEmissionPlan()
	{
		return this.getRetainedExpressionCallableBackendHandoff().getEmissionPlan();
	}

	public XL16UExpressionCallablePreparedBackendWork getExpressionCallablePreparedBackendWork()
	{
		return this.getRetainedExpressionCallableBackendHandoff().getPreparedWork();
	}

	public XL16UExpressionCallableBackendEmitterResult getExpressionCallableBackendEmitterResult()
	{
		return this.getRetainedExpressionCallableBackendHandoff().getEmitterResult();
	}

	public XL16UExpressionCallableAstConstructionResult getExpressionCallableAstConstructionResult()
	{
		return this.getRetainedExpressionCallableBackendHandoff().getAstConstructionResult();
	}

	public XL16UMetadataBackendHandoffMigrationWork getMetadataBackendHandoffMigrationWork()
	{
		// The metadata accessors all read from one retained handoff.
		return this.getRetainedMetadataBackendHandoff().getMigrationWork();
	}

	public XL16UMetadataBackendHandoff getMetadataBackendHandoff()
	{
		return this.getRetainedMetadataBackendHandoff();
	}

	public XL16UMetadataBackendHandoffBatch getMetadataBackendHandoffBatch()
	{
		return this.getRetainedMetadataBackendHandoff().getBackendBatch();
	}

	public XL16UMetadataBackendEmissionPlan getMetadataBackendEmissionPlan()
	{
		return this.getRetainedMetadataBackendHandoff().getEmissionPlan();
	}

	public XL16UMetadataBackendPreparedWork getMetadataBackendPreparedWork()
	{
		return this.getRetainedMetadataBackendHandoff().getPreparedWork();
	}

	public XL16UMetadataBackendEmitterResult getMetadataBackendEmitterResult()
	{
		return this.getRetainedMetadataBackendHandoff().getEmitterResult();
	}

	public XL16UMetadataAstConstructionResult getMetadataAstConstructionResult()
	{
		return this.getRetainedMetadataBackendHandoff().getAstConstructionResult();
	}

	public XL16UCompatibilityReparseRetirementMigrationWork getCompatibilityReparseRetirementMigrationWork()
	{
		// These return the retained retirement data as it is. They do not include the two blockers
		// added in this class, so use the effective accessors to get the merged decision.
		return this.getRetainedCompatibilityReparseRetirementHandoff().getMigrationWork();
	}

	public XL16UCompatibilityReparseRetirementHandoff getCompatibilityReparseRetirementHandoff()
	{
		return this.getRetainedCompatibilityReparseRetirementHandoff();
	}

	public XL16UCompatibilityReparseRetirementBackendGate getCompatibilityReparseRetirementBackendGate()
	{
		return this.getRetainedCompatibilityReparseRetirementHandoff().getBackendGate();
	}

	public XL16UCompatibilityReparseRetirementPlan getCompatibilityReparseRetirementPlan()
	{
		return this.getRetainedCompatibilityReparseRetirementHandoff().getRetirementPlan();
	}

	public XL16UCompatibilityReparseRetirementResult getCompatibilityReparseRetirementResult()
	{
		return this.getRetainedCompatibilityReparseRetirementHandoff().getRetirementResult();
	}

	public XL16UCompatibilityReparseRetirementPlan.Decision getEffectiveCompatibilityReparseRetirementDecision()
	{
		// The effective decision depends only on the merged blocker list, not on the retained
		// retirement plan or result. It can therefore be REPARSE_REQUIRED even when only the
		// source-expression proof or the codegen input blocks.
		return this.hasCompatibilityReparseRetirementBlocker()
				? XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_REQUIRED
				: XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_FREE;
	}

	public String getEffectiveCompatibilityReparseRetirementDecisionId()
	{
		// Builds a stable id from the decision name. For example, an empty blocker list yields
		// "COMPATIBILITY_REPARSE_RETIREMENT:EFFECTIVE:REPARSE_FREE".
		return "COMPATIBILITY_REPARSE_RETIREMENT:EFFECTIVE:"
				+ this.getEffectiveCompatibilityReparseRetirementDecision().name();
	}

	public String getEffectiveCompatibilityReparseRetirementBlockerReason()
	{
		// Returns null exactly when no blocker exists. Otherwise it returns the reason of the
		// first blocker in merged order.
		if (this.effectiveCompatibilityReparseRetirementIsReparseFree())
		{
			return null;
		}
		return this.getFirstCompatibilityReparseRetirementBlockerReason();
	}

	public boolean effectiveCompatibilityReparseRetirementIsReparseRequired()
	{
		return this.getEffectiveCompatibilityReparseRetirementDecision()
				== XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_REQUIRED;
	}

	public boolean effectiveCompatibilityReparseRetirementIsReparseFree()
	{
		return this.getEffectiveCompatibilityReparseRetirementDecision()
				== XL16UCompatibilityReparseRetirementPlan.Decision.REPARSE_FREE;
	}

	public boolean effectiveCompatibilitySourceReparseRetired()
	{
		// Same value as effectiveCompatibilityReparseRetirementIsReparseFree, kept under a second
		// name.
		return this.effectiveCompatibilityReparseRetirementIsReparseFree();
	}

	public int getCompatibilityReparseRetirementBlockerCount()
	{
		return this.getCompatibilityReparseRetirementBlockers().size();
	}

	public List<XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind>
		getCompatibilityReparseRetirementBlockers()
	{
		// Retained blockers come first and keep their order.
		// SOURCE_EXPRESSION_OWNED_SCHEDULED_DEMAND is added next, then
		// FINAL_AST_OWNED_CODEGEN_INPUT. The first-blocker accessors and the effective blocker
		// reason read index 0, so changing this order changes which reason is reported. For
		// example, if only the codegen input check blocks, the retained list is
		// [METADATA_AST_CONSTRUCTION] and the result is [METADATA_AST_CONSTRUCTION,
		// FINAL_AST_OWNED_CODEGEN_INPUT].
		List<XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind> blockers =
				this.getRetainedCompatibilityReparseRetirementHandoff().getBlockers();
		if (!this.sourceExpressionOwnedScheduledDemandBlocksReparseRetirement())
		{
			if (!this.finalAstOwnedCodegenInputBlocksReparseRetirement())
			{
				// When neither extra check blocks, the retained list is returned as it is, with no
				// copy and no wrapper. Only the merged paths below return a fresh unmodifiable
				// copy.
				return blockers;
			}
			java.util.ArrayList<XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind> merged =
					new java.util.ArrayList<XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind>(blockers);
			merged.add(XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind.FINAL_AST_OWNED_CODEGEN_INPUT);
			return java.util.Collections.unmodifiableList(merged);
		}
		java.util.ArrayList<XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind> merged =
				new java.util.ArrayList<XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind>(blockers);
		merged.add(XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind
				.SOURCE_EXPRESSION_OWNED_SCHEDULED_DEMAND);
		if (this.finalAstOwnedCodegenInputBlocksReparseRetirement())
		{
			merged.add(XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind
					.FINAL_AST_OWNED_CODEGEN_INPUT);
		}
		return java.util.Collections.unmodifiableList(merged);
	}

	public XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind
		getFirstCompatibilityReparseRetirementBlocker()
	{
		List<XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind> blockers =
				this.getCompatibilityReparseRetirementBlockers();
		// Returns null on an empty list, which is the same condition as a REPARSE_FREE effective
		// decision.
		return blockers.isEmpty() ? null : blockers.get(0);
	}

	public String getFirstCompatibilityReparseRetirementBlockerId()
	{
		XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind blocker =
				this.getFirstCompatibilityReparseRetirementBlocker();
		// Returns the enum constant name, or null when nothing blocks.
		return blocker == null ? null : blocker.name();
	}

	public String getFirstCompatibilityReparseRetirementBlockerReason()
	{
		XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind blocker =
				this.getFirstCompatibilityReparseRetirementBlocker();
		if (blocker == null)
		{
			return null;
		}
		// Each blocker kind gets its reason from the part that raised it. The three
		// AST-construction kinds come from the retained retirement handoff. The two kinds added in
		// this class have their own reason accessors. Any other kind reaches the default branch
		// and throws AssertionError, so a new blocker kind also needs a case here.
		switch (blocker)
		{
			case SOURCE_OWNED_AST_CONSTRUCTION:
			case EXPRESSION_CALLABLE_AST_CONSTRUCTION:
			case METADATA_AST_CONSTRUCTION:
				return this.getRetainedCompatibilityReparseRetirementHandoff().getBlockerReason(blocker);
			case SOURCE_EXPRESSION_OWNED_SCHEDULED_DEMAND:
				return this.getSourceExpressionOwnedScheduledDemandReparseRetirementBlockerReason();
			case FINAL_AST_OWNED_CODEGEN_INPUT:
				return this.getFinalAstOwnedCodegenInputRetirementBlockerReason();
			default:
				throw new AssertionError(blocker);
		}
	}

	public boolean hasCompatibilityReparseRetirementBlocker()
	{
		// Rebuilds the merged list on every call, so the result always reflects the current state
		// of the retained handoffs and the pipeline.
		return this.getCompatibilityReparseRetirementBlockerCount() > 0;
	}

	public boolean hasCompatibilityReparseRetirementBlocker(
			XL16UCompatibilityReparseRetirementBackendGate.AstOwnedConsumerRetirementBlockerKind kind)
	{
		// A null kind is rejected by requireNotNull rather than answered with false.
		return this.getCompatibilityReparseRetirementBlockers()
				.contains(XL16UContracts.requireNotNull(kind, "kind"));
	}

	public boolean sourceOwnedAstConstructionBlocksReparseRetirement()
	{
		// Reports only the retained handoff's view. The merged list can still contain other
		// blockers.
		return this.getRetainedCompatibilityReparseRetirementHandoff().sourceOwnedAstConstructionBlocksRetirement();
	}

	public boolean expressionCallableAstConstructionBlocksReparseRetirement()
	{
		return this.getRetainedCompatibilityReparseRetirementHandoff()
				.expressionCallableAstConstructionBlocksRetirement();
	}

	public boolean metadataAstConstructionBlocksReparseRetirement()
	{
		return this.getRetainedCompatibilityReparseRetirementHandoff().metadataAstConstructionBlocksRetirement();
	}

	public boolean sourceExpressionOwnedScheduledDemandBlocksReparseRetirement()
	{
		// The check is inverted: scheduled demand blocks retirement whenever the ownership proof
		// does not allow it.
		return !this.getRetainedSourceExpressionBackendHandoff().ownershipProofAllowsReparseRetirement();
	}

	public String getSourceExpressionOwnedScheduledDemandReparseRetirementBlockerReason()
	{
		return this.getRetainedSourceExpressionBackendHandoff().getOwnershipProof().getBlockerReason();
	}

	public boolean finalAstOwnedCodegenInputBlocksReparseRetirement()
	{
		// With no codegen pipeline there is no codegen input to wait for, so this never blocks. It
		// blocks only when a pipeline exists and its input is not ready.
		return this.finalAstOwnedCodegenPipeline != null && !this.finalAstOwnedCodegenInputReady();
	}

	public String getFinalAstOwnedCodegenInputRetirementBlockerReason()
	{
		// Returns null when the codegen input does not block, even if the pipeline still reports a
		// blocker reason of its own.
		return this.finalAstOwnedCodegenInputBlocksReparseRetirement()
				? this.getFinalAstOwnedCodegenInputBlockerReason()
				: null;
	}

	public XL16USemanticAstBackendConsumerSnapshot getSemanticAstBackendConsumerSnapshot()
	{
		// The semantic AST accessors all read from one retained handoff.
		return this.getRetainedSemanticAstBackendHandoff().getConsumerSnapshot();
	}

	public XL16USemanticAstBackendHandoff getSemanticAstBackendHandoff()
	{
		return this.getRetainedSemanticAstBackendHandoff();
	}

	public XL16USemanticAstBackendConsumptionResult getSemanticAstBackendConsumptionResult()
	{
		return this.getRetainedSemanticAstBackendHandoff().getConsumptionResult();
	}

	public XL16USemanticAstBackendEmitterResult getSemanticAstBackendEmitterResult()
	{
		return this.getRetainedSemanticAstBackendHandoff().getEmitterResult();
	}

	public XL16UAstOwnedBackendConsumerResult getAstOwnedBackendConsumerResult()
	{
		// The AST-owned backend accessors all read from one retained handoff.
		return this.getRetainedAstOwnedBackendHandoff().getConsumerResult();
	}

	public XL16UAstOwnedBackendFamilyResult getAstOwnedBackendFamilyResult()
	{
		return this.getRetainedAstOwnedBackendHandoff().getFamilyResult();
	}

	public XL16UAstOwnedBackendFamilyEmissionResult getAstOwnedBackendFamilyEmissionResult()
	{
		return this.getRetainedAstOwnedBackendHandoff().getFamilyEmissionResult();
	}

	public XL16UAstOwnedBackendCodegenIrResult getAstOwnedBackendCodegenIrResult()
	{
		return this.getRetainedAstOwnedBackendHandoff().getCodegenIrResult();
	}
}
