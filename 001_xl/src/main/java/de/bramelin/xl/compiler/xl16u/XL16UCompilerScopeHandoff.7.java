package de.bramelin.xl.compiler.xl16u;

import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

/**
 * Hands compiler-scope results to later backend stages: runtime-hook stage objects, backend
 * migration work packages and the call-site replacement result. Any of them may be null, and every
 * accessor then returns a neutral value (false, 0, null, an empty list or the compatibility
 * fallback path) rather than throwing. invokeRuntimeHook is the one exception.
 */
public final class XL16UCompilerScopeHandoff {

	private final XL16URuntimeHookMethodBodyTemplate runtimeHookMethodBodyTemplate;

	private final XL16URuntimeHookBytecodeArtifact runtimeHookBytecodeArtifact;

	private final XL16URuntimeHookLoadedArtifact runtimeHookLoadedArtifact;

	private final XL16URuntimeHookInvocationDispatcher runtimeHookInvocationDispatcher;

	private final XL16URuntimeHookBackendExecutionBinding runtimeHookBackendExecutionBinding;

	private final XL16URuntimeHookBackendActionResult runtimeHookBackendActionResult;

	private final XL16URuntimeHookBackendMethodBodyPlan runtimeHookBackendMethodBodyPlan;

	private final XL16URuntimeHookBackendMethodBodyPreparedWork runtimeHookBackendMethodBodyPreparedWork;

	public XL16URuntimeHookMethodBodyTemplate getRuntimeHookMethodBodyTemplate() {
		return runtimeHookMethodBodyTemplate;
	}

	public boolean hasRuntimeHookMethodBodyTemplate() {
		return runtimeHookMethodBodyTemplate != null;
	}

	/**
	 * Needs both presence and the template's own readiness, so a null template gives false instead
	 * of a NullPointerException.
	 */
	public boolean runtimeHookMethodBodyTemplateReady() {
		return hasRuntimeHookMethodBodyTemplate()
				&& runtimeHookMethodBodyTemplate.readyForRuntimeHookMethodBodyTemplate();
	}

	/**
	 * 0 when the template is absent, so the has-emissions check below is then false.
	 */
	public int getPhysicalValueRuntimeHookMethodBodyEmissionCount() {
		return hasRuntimeHookMethodBodyTemplate()
				? runtimeHookMethodBodyTemplate.getPhysicalValueRuntimeHookEmissionCount()
				: 0;
	}

	public boolean hasPhysicalValueRuntimeHookMethodBodyEmissions() {
		return getPhysicalValueRuntimeHookMethodBodyEmissionCount() > 0;
	}

	public XL16URuntimeHookBytecodeArtifact getRuntimeHookBytecodeArtifact() {
		return runtimeHookBytecodeArtifact;
	}

	public boolean hasRuntimeHookBytecodeArtifact() {
		return runtimeHookBytecodeArtifact != null;
	}

	/**
	 * False when the artifact is absent or reports itself not ready.
	 */
	public boolean runtimeHookBytecodeArtifactReady() {
		return hasRuntimeHookBytecodeArtifact()
				&& runtimeHookBytecodeArtifact.readyForRuntimeHookBytecodeArtifact();
	}

	public int getPhysicalValueRuntimeHookArtifactEmissionCount() {
		return hasRuntimeHookBytecodeArtifact()
				? runtimeHookBytecodeArtifact.getPhysicalValueRuntimeHookEmissionCount()
				: 0;
	}

	public boolean hasPhysicalValueRuntimeHookArtifactEmissions() {
		return getPhysicalValueRuntimeHookArtifactEmissionCount() > 0;
	}

	public XL16URuntimeHookLoadedArtifact getRuntimeHookLoadedArtifact() {
		return runtimeHookLoadedArtifact;
	}

	public boolean hasRuntimeHookLoadedArtifact() {
		return runtimeHookLoadedArtifact != null;
	}

	/**
	 * False when the loaded artifact is absent or reports itself not ready.
	 */
	public boolean runtimeHookLoadedArtifactReady() {
		return hasRuntimeHookLoadedArtifact()
				&& runtimeHookLoadedArtifact.readyForRuntimeHookLoadedArtifact();
	}

	public int getPhysicalValueRuntimeHookLoadedEmissionCount() {
		return hasRuntimeHookLoadedArtifact()
				? runtimeHookLoadedArtifact.getPhysicalValueRuntimeHookEmissionCount()
				: 0;
	}

	public boolean hasPhysicalValueRuntimeHookLoadedEmissions() {
		return getPhysicalValueRuntimeHookLoadedEmissionCount() > 0;
	}

	public XL16URuntimeHookInvocationDispatcher getRuntimeHookInvocationDispatcher() {
		return runtimeHookInvocationDispatcher;
	}

	public boolean hasRuntimeHookInvocationDispatcher() {
		return runtimeHookInvocationDispatcher != null;
	}

	/**
	 * False when the dispatcher is absent or reports itself not ready.
	 */
	public boolean runtimeHookInvocationDispatcherReady() {
		return hasRuntimeHookInvocationDispatcher()
				&& runtimeHookInvocationDispatcher.readyForRuntimeHookInvocationDispatcher();
	}

	public int getPhysicalValueRuntimeHookDispatcherEmissionCount() {
		return hasRuntimeHookInvocationDispatcher()
				? runtimeHookInvocationDispatcher.getPhysicalValueRuntimeHookEmissionCount()
				: 0;
	}

	public boolean hasPhysicalValueRuntimeHookDispatcherEmissions() {
		return getPhysicalValueRuntimeHookDispatcherEmissionCount() > 0;
	}

	/**
	 * A count of 0 may mean either no dispatcher or a dispatcher that takes no parameters.
	 */
	public int getRuntimeHookInvocationParameterCount() {
		return hasRuntimeHookInvocationDispatcher()
				? runtimeHookInvocationDispatcher.getParameterCount()
				: 0;
	}

	/**
	 * Null here means no dispatcher is present.
	 */
	public Class<?> getRuntimeHookInvocationReturnType() {
		return hasRuntimeHookInvocationDispatcher()
				? runtimeHookInvocationDispatcher.getReturnType()
				: null;
	}

	/**
	 * Without a dispatcher a new zero-length array is returned on each call, so callers must not
	 * compare it by identity.
	 */
	public Class<?>[] getRuntimeHookInvocationParameterTypes() {
		return hasRuntimeHookInvocationDispatcher()
				? runtimeHookInvocationDispatcher.getParameterTypes()
				: new Class<?>[0];
	}

	/**
	 * Returns false without a dispatcher, so checking acceptance first keeps callers away from the
	 * IllegalStateException in invokeRuntimeHook.
	 */
	public boolean acceptsRuntimeHookInvocationArguments(Object... arguments) {
		return hasRuntimeHookInvocationDispatcher()
				&& runtimeHookInvocationDispatcher.acceptsRuntimeHookArguments(arguments);
	}

	/**
	 * Unlike the other dispatcher accessors, a missing dispatcher is an error here. A null default
	 * could not be told apart from a hook that returned null. Whatever the dispatcher throws
	 * propagates unchanged as Throwable.
	 */
	public Object invokeRuntimeHook(Object... arguments) throws Throwable {
		if (!hasRuntimeHookInvocationDispatcher()) {
			throw new IllegalStateException(
				"XL 1.6U runtime-hook dispatcher is not available");
		}
		return runtimeHookInvocationDispatcher.invokeRuntimeHook(arguments);
	}

	public XL16URuntimeHookBackendExecutionBinding
			getRuntimeHookBackendExecutionBinding() {
		return runtimeHookBackendExecutionBinding;
	}

	public boolean hasRuntimeHookBackendExecutionBinding() {
		return runtimeHookBackendExecutionBinding != null;
	}

	/**
	 * False when the execution binding is absent or reports itself not ready.
	 */
	public boolean runtimeHookBackendExecutionReady() {
		return hasRuntimeHookBackendExecutionBinding()
				&& runtimeHookBackendExecutionBinding
						.readyForRuntimeHookBackendExecution();
	}

	/**
	 * Record count and executable work-item count are separate figures from the binding. Both are
	 * 0 when it is absent.
	 */
	public int getRuntimeHookBackendExecutionRecordCount() {
		return hasRuntimeHookBackendExecutionBinding()
				? runtimeHookBackendExecutionBinding
						.getBackendRuntimeExecutionRecordCount()
				: 0;
	}

	public int getRuntimeHookBackendExecutableWorkItemCount() {
		return hasRuntimeHookBackendExecutionBinding()
				? runtimeHookBackendExecutionBinding
						.getBackendRuntimeExecutableWorkItemCount()
				: 0;
	}

	public int getPhysicalValueRuntimeHookBackendExecutionEmissionCount() {
		return hasRuntimeHookBackendExecutionBinding()
				? runtimeHookBackendExecutionBinding
						.getPhysicalValueRuntimeHookEmissionCount()
				: 0;
	}

	public boolean hasPhysicalValueRuntimeHookBackendExecutionEmissions() {
		return getPhysicalValueRuntimeHookBackendExecutionEmissionCount() > 0;
	}

	public XL16URuntimeHookBackendActionResult getRuntimeHookBackendActionResult() {
		return runtimeHookBackendActionResult;
	}

	public boolean hasRuntimeHookBackendActionResult() {
		return runtimeHookBackendActionResult != null;
	}

	/**
	 * False when the action result is absent or reports itself not ready.
	 */
	public boolean runtimeHookBackendActionsReady() {
		return hasRuntimeHookBackendActionResult()
				&& runtimeHookBackendActionResult
						.readyForRuntimeHookBackendActions();
	}

	public int getRuntimeHookBackendActionCount() {
		return hasRuntimeHookBackendActionResult()
				? runtimeHookBackendActionResult.getActionCount()
				: 0;
	}

	public boolean hasRuntimeHookBackendActions() {
		return getRuntimeHookBackendActionCount() > 0;
	}

	/**
	 * Counts only the physical-value actions, a separate figure from the total action count above.
	 */
	public int getPhysicalValueRuntimeHookBackendActionCount() {
		return hasRuntimeHookBackendActionResult()
				? runtimeHookBackendActionResult.getPhysicalValueActionCount()
				: 0;
	}

	public boolean hasPhysicalValueRuntimeHookBackendActions() {
		return getPhysicalValueRuntimeHookBackendActionCount() > 0;
	}

	/**
	 * Null either because there is no action result or because the result itself returns null.
	 */
	public XL16URuntimeHookBackendActionResult.RuntimeHookBackendAction getFirstRuntimeHookBackendAction() {
		return hasRuntimeHookBackendActionResult()
				? runtimeHookBackendActionResult.getFirstAction()
				: null;
	}

	public XL16URuntimeHookBackendMethodBodyPlan
			getRuntimeHookBackendMethodBodyPlan() {
		return runtimeHookBackendMethodBodyPlan;
	}

	public boolean hasRuntimeHookBackendMethodBodyPlan() {
		return runtimeHookBackendMethodBodyPlan != null;
	}

	/**
	 * False when the plan is absent or reports itself not ready.
	 */
	public boolean runtimeHookBackendMethodBodyPlanReady() {
		return hasRuntimeHookBackendMethodBodyPlan()
				&& runtimeHookBackendMethodBodyPlan
						.readyForRuntimeHookMethodBodyPlan();
	}

	public int getRuntimeHookBackendMethodBodyPlanRecordCount() {
		return hasRuntimeHookBackendMethodBodyPlan()
				? runtimeHookBackendMethodBodyPlan.getPlanRecordCount()
				: 0;
	}

	public XL16URuntimeHookBackendMethodBodyPlan.RuntimeHookMethodBodyPlanRecord
			getFirstRuntimeHookBackendMethodBodyPlanRecord() {
		return hasRuntimeHookBackendMethodBodyPlan()
				? runtimeHookBackendMethodBodyPlan.getFirstPlanRecord()
				: null;
	}

	public XL16URuntimeHookBackendMethodBodyPreparedWork
			getRuntimeHookBackendMethodBodyPreparedWork() {
		return runtimeHookBackendMethodBodyPreparedWork;
	}

	public boolean hasRuntimeHookBackendMethodBodyPreparedWork() {
		return runtimeHookBackendMethodBodyPreparedWork != null;
	}

	/**
	 * False when the prepared work is absent or reports itself not ready.
	 */
	public boolean runtimeHookBackendMethodBodyPreparationReady() {
		return hasRuntimeHookBackendMethodBodyPreparedWork()
				&& runtimeHookBackendMethodBodyPreparedWork
						.readyForRuntimeHookMethodBodyPreparation();
	}

	public int getRuntimeHookBackendMethodBodyPreparedWorkCount() {
		return hasRuntimeHookBackendMethodBodyPreparedWork()
				? runtimeHookBackendMethodBodyPreparedWork.getPreparedWorkCount()
				: 0;
	}

	public XL16URuntimeHookBackendMethodBodyPreparedWork.PreparedRuntimeHookMethodBodyWork
			getFirstRuntimeHookBackendMethodBodyPreparedWork() {
		return hasRuntimeHookBackendMethodBodyPreparedWork()
				? runtimeHookBackendMethodBodyPreparedWork.getFirstPreparedWork()
				: null;
	}

	/**
	 * Without prepared work nothing is written to the visitor and 0 is returned. Otherwise the
	 * count comes from emitFirstPreparedWorkTo. Only the first prepared work item is emitted.
	 */
	public int emitFirstRuntimeHookBackendMethodBodyPreparedWorkTo(
			MethodVisitor methodVisitor) {
		return hasRuntimeHookBackendMethodBodyPreparedWork()
				? runtimeHookBackendMethodBodyPreparedWork
						.emitFirstPreparedWorkTo(methodVisitor)
				: 0;
	}

	/**
	 * Returns null when there is no prepared work, so callers must null-check before using the
	 * artifact.
	 */
	public XL16URuntimeHookBytecodeArtifact
			createFirstRuntimeHookBackendMethodBodyArtifact(
				String artifactOwnerInternalName,
				String methodName) {
		return hasRuntimeHookBackendMethodBodyPreparedWork()
				? runtimeHookBackendMethodBodyPreparedWork
						.createFirstRuntimeHookBytecodeArtifact(
							artifactOwnerInternalName,
							methodName)
				: null;
	}

	/**
	 * The builder is given this handoff itself, so it sees exactly the stage objects held here,
	 * including absent ones.
	 */
	public XL16URuntimeHookGeneratedMethodBodyBuilder
			createRuntimeHookGeneratedMethodBodyBuilder() {
		return XL16URuntimeHookGeneratedMethodBodyBuilder
				.fromCompilerScopeHandoff(this);
	}

	/**
	 * May be null. Every migration accessor below then answers with an empty list, null, 0 or
	 * false.
	 */
	private final XL16UBackendMigrationWorkPackages migrationWorkPackages;

	public XL16UBackendMigrationWorkPackages getBackendMigrationWorkPackages() {
		return migrationWorkPackages;
	}

	public boolean hasBackendMigrationWorkPackages() {
		return migrationWorkPackages != null;
	}

	/**
	 * Collections.emptyList is immutable, so callers must not add to the list returned when no
	 * work packages exist.
	 */
	public List<XL16UBackendMigrationPackageWork> getBackendMigrationPackageWorks() {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getPackageWorks()
				: Collections.<XL16UBackendMigrationPackageWork>emptyList();
	}

	public List<XL16UBackendMigrationPackageWork>
			getRequiredBackendMigrationPackageWorks() {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getRequiredPackageWorks()
				: Collections.<XL16UBackendMigrationPackageWork>emptyList();
	}

	public List<XL16UBackendMigrationPackageStatus> getBackendMigrationPackageStatuses() {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getPackageStatuses()
				: Collections.<XL16UBackendMigrationPackageStatus>emptyList();
	}

	public List<XL16UBackendMigrationPackageStatus> getRequiredBackendMigrationPackageStatuses() {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getRequiredPackageStatuses()
				: Collections.<XL16UBackendMigrationPackageStatus>emptyList();
	}

	public List<XL16UBackendMigrationPackage> getRequiredBackendMigrationPackages() {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getRequiredPackages()
				: Collections.<XL16UBackendMigrationPackage>emptyList();
	}

	/**
	 * Null when there are no work packages. The next package and next status below follow the same
	 * rule.
	 */
	public XL16UBackendMigrationPackageWork getNextBackendMigrationPackageWork() {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getNextRequiredPackageWork()
				: null;
	}

	public XL16UBackendMigrationPackage getNextBackendMigrationPackage() {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getNextRequiredPackage()
				: null;
	}

	public XL16UBackendMigrationPackageStatus getNextBackendMigrationPackageStatus() {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getNextRequiredPackageStatus()
				: null;
	}

	/**
	 * Null when there are no work packages, whatever package is asked for.
	 */
	public XL16UBackendMigrationPackageStatus getBackendMigrationPackageStatus(
			XL16UBackendMigrationPackage migrationPackage) {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getPackageStatus(migrationPackage)
				: null;
	}

	public XL16UBackendMigrationSliceStatus getBackendMigrationSliceStatus(
			XL16UBackendMigrationPackage migrationPackage,
			XL16UBackendMigrationSlice slice) {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getSliceStatus(migrationPackage, slice)
				: null;
	}

	/**
	 * Empty immutable list when there are no work packages, whatever package is asked for.
	 */
	public List<XL16UBackendMigrationSliceStatus> getRequiredBackendMigrationSliceStatuses(
			XL16UBackendMigrationPackage migrationPackage) {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getRequiredSliceStatuses(migrationPackage)
				: Collections.<XL16UBackendMigrationSliceStatus>emptyList();
	}

	public List<XL16UBackendMigrationSlice> getRequiredBackendMigrationSlices(
			XL16UBackendMigrationPackage migrationPackage) {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getRequiredSlices(migrationPackage)
				: Collections.<XL16UBackendMigrationSlice>emptyList();
	}

	public XL16UBackendMigrationSliceStatus getNextRequiredBackendMigrationSliceStatus(
			XL16UBackendMigrationPackage migrationPackage) {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getNextRequiredSliceStatus(migrationPackage)
				: null;
	}

	public XL16UBackendMigrationSlice getNextRequiredBackendMigrationSlice(
			XL16UBackendMigrationPackage migrationPackage) {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getNextRequiredSlice(migrationPackage)
				: null;
	}

	/**
	 * False when there are no work packages.
	 */
	public boolean requiresBackendMigrationPackage(
			XL16UBackendMigrationPackage migrationPackage) {
		return hasBackendMigrationWorkPackages()
				&& migrationWorkPackages.requiresPackage(migrationPackage);
	}

	/**
	 * Package-work count and total required work count are separate figures. Both are 0 without
	 * work packages.
	 */
	public int getRequiredBackendMigrationPackageWorkCount() {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getRequiredPackageWorkCount()
				: 0;
	}

	public int getTotalRequiredBackendMigrationWorkCount() {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getTotalRequiredWorkCount()
				: 0;
	}

	public boolean hasRequiredBackendMigrationPackageWork() {
		return hasBackendMigrationWorkPackages()
				&& migrationWorkPackages.hasRequiredPackageWork();
	}

	/**
	 * Per-package variant of the count above, also 0 when there are no work packages.
	 */
	public int getRequiredBackendMigrationPackageWorkCount(
			XL16UBackendMigrationPackage migrationPackage) {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getRequiredPackageWorkCount(migrationPackage)
				: 0;
	}

	public int getBackendMigrationPackageSliceWorkCount(
			XL16UBackendMigrationPackage migrationPackage,
			XL16UBackendMigrationSlice slice) {
		return hasBackendMigrationWorkPackages()
				? migrationWorkPackages.getWorkCountForSlice(
					migrationPackage,
					slice)
				: 0;
	}

	public boolean hasBackendMigrationPackageSliceWork(
			XL16UBackendMigrationPackage migrationPackage,
			XL16UBackendMigrationSlice slice) {
		return hasBackendMigrationWorkPackages()
				&& migrationWorkPackages.hasWorkForSlice(
					migrationPackage,
					slice);
	}

	/**
	 * False when there are no work packages, whatever package or slice is asked for.
	 */
	public boolean requiresBackendMigrationPackageSlice(
			XL16UBackendMigrationPackage migrationPackage,
			XL16UBackendMigrationSlice slice) {
		return hasBackendMigrationWorkPackages()
				&& migrationWorkPackages.requiresSlice(
					migrationPackage,
					slice);
	}

	private final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
		backendRuntimeAstOwnedBridgeCallSiteReplacementResult;

	/**
	 * False when no replacement result exists.
	 */
	public boolean semanticAstBytecodeCallSiteReplacementReady() {
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				&& backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.readyForSemanticAstBytecodeCallSiteReplacement();
	}

	/**
	 * A missing replacement result counts as requiring the fallback. This is not the plain
	 * negation of the readiness check above: with no result, ready is false and fallback is true.
	 * With a result, both come from the result and could disagree.
	 */
	public boolean semanticAstBytecodeCallSiteReplacementRequiresCompatibilitySourceFallback() {
		return !hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				|| backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.semanticAstBytecodeCallSiteReplacementRequiresCompatibilitySourceFallback();
	}

	/**
	 * Without a replacement result this always selects COMPATIBILITY_SOURCE_FALLBACK, matching the
	 * fallback check above.
	 */
	public XL16UBackendCallSitePath selectSemanticAstBytecodeCallSitePath() {
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				? backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.selectSemanticAstBytecodeCallSitePath()
				: XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
	}

	/**
	 * Null when no replacement result exists, even though the path selector then still returns the
	 * fallback path.
	 */
	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
			.AstOwnedBridgeCallSiteReplacement
			getSelectedSemanticAstBytecodeCallSiteReplacement() {
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				? backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.getSelectedSemanticAstBytecodeCallSiteReplacement()
				: null;
	}

	public boolean semanticEffectRuntimeCallSiteReplacementReady() {
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				&& backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.readyForSemanticEffectRuntimeCallSiteReplacement();
	}

	/**
	 * Same rule as the AST bytecode check: no replacement result means the compatibility source
	 * fallback is required.
	 */
	public boolean semanticEffectRuntimeCallSiteReplacementRequiresCompatibilitySourceFallback() {
		return !hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				|| backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.semanticEffectRuntimeCallSiteReplacementRequiresCompatibilitySourceFallback();
	}

	/**
	 * Defaults to COMPATIBILITY_SOURCE_FALLBACK when no replacement result exists.
	 */
	public XL16UBackendCallSitePath selectSemanticEffectRuntimeCallSitePath() {
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				? backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.selectSemanticEffectRuntimeCallSitePath()
				: XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
	}

	/**
	 * Null when no replacement result exists.
	 */
	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
			.AstOwnedBridgeCallSiteReplacement
			getSelectedSemanticEffectRuntimeCallSiteReplacement() {
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				? backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.getSelectedSemanticEffectRuntimeCallSiteReplacement()
				: null;
	}

	public boolean commitTailRuntimeCallSiteReplacementReady() {
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				&& backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.readyForCommitTailRuntimeCallSiteReplacement();
	}

	/**
	 * No replacement result means the commit-tail call site must use the compatibility source
	 * fallback.
	 */
	public boolean commitTailRuntimeCallSiteReplacementRequiresCompatibilitySourceFallback() {
		return !hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				|| backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.commitTailRuntimeCallSiteReplacementRequiresCompatibilitySourceFallback();
	}

	/**
	 * Defaults to COMPATIBILITY_SOURCE_FALLBACK when no replacement result exists.
	 */
	public XL16UBackendCallSitePath selectCommitTailRuntimeCallSitePath() {
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				? backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.selectCommitTailRuntimeCallSitePath()
				: XL16UBackendCallSitePath.COMPATIBILITY_SOURCE_FALLBACK;
	}

	/**
	 * Null when no replacement result exists.
	 */
	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
			.AstOwnedBridgeCallSiteReplacement
			getSelectedCommitTailRuntimeCallSiteReplacement() {
		return hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
				? backendRuntimeAstOwnedBridgeCallSiteReplacementResult
					.getSelectedCommitTailRuntimeCallSiteReplacement()
				: null;
	}

}
