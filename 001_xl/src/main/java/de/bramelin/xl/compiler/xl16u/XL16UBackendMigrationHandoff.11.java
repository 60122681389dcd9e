package de.bramelin.xl.compiler.xl16u;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

// Public accessors that forward AST-owned source-expression body queries, executions and schedule
// lookups to the retained source-expression backend handoff.
public final class XL16UBackendMigrationHandoff {

	/**
	 * This class holds no fields. Every accessor calls getRetainedSourceExpressionBackendHandoff()
	 * again, so nothing is cached here and each result comes from whatever handoff that call
	 * returns.
	 */
	public int getAstOwnedSourceExpressionReadyAfterExistingStackValueBodyExecutionCount() {
		return getRetainedSourceExpressionBackendHandoff()
				.getReadyAfterExistingStackValueBodyExecutionCount();
	}

	public int getAstOwnedSourceExpressionReadyAfterExistingStackValueBodyExecutionCount(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getReadyAfterExistingStackValueBodyExecutionCount(kind);
	}

	public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution getAstOwnedSourceExpressionFirstGeneratedHelperBodyExecution() {
		return getRetainedSourceExpressionBackendHandoff().getFirstGeneratedHelperBodyExecution();
	}

	public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution getAstOwnedSourceExpressionFirstGeneratedHelperBodyExecution(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getFirstGeneratedHelperBodyExecution(kind);
	}

	public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution getAstOwnedSourceExpressionFirstAfterExistingStackValueBodyExecution() {
		return getRetainedSourceExpressionBackendHandoff()
				.getFirstAfterExistingStackValueBodyExecution();
	}

	public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution getAstOwnedSourceExpressionFirstAfterExistingStackValueBodyExecution(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getFirstAfterExistingStackValueBodyExecution(kind);
	}

	public List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution> getAstOwnedSourceExpressionGeneratedHelperBodyExecutions() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedHelperBodyExecutions();
	}

	public List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution> getAstOwnedSourceExpressionGeneratedHelperBodyExecutions(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedHelperBodyExecutions(kind);
	}

	public List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution> getAstOwnedSourceExpressionReadyGeneratedHelperBodyExecutions(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getReadyGeneratedHelperBodyExecutions(kind);
	}

	public List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution> getAstOwnedSourceExpressionAfterExistingStackValueBodyExecutions() {
		return getRetainedSourceExpressionBackendHandoff()
				.getAfterExistingStackValueBodyExecutions();
	}

	public List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution> getAstOwnedSourceExpressionAfterExistingStackValueBodyExecutions(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getAfterExistingStackValueBodyExecutions(kind);
	}

	public List<XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution> getAstOwnedSourceExpressionReadyAfterExistingStackValueBodyExecutions(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getReadyAfterExistingStackValueBodyExecutions(kind);
	}

	public List<String> getAstOwnedSourceExpressionGeneratedBodyExecutionDescriptors() {
		return getRetainedSourceExpressionBackendHandoff().getGeneratedBodyExecutionDescriptors();
	}

	public List<String> getAstOwnedSourceExpressionGeneratedHelperBodyExecutionDescriptors() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedHelperBodyExecutionDescriptors();
	}

	public List<String> getAstOwnedSourceExpressionAfterExistingStackValueBodyExecutionDescriptors() {
		return getRetainedSourceExpressionBackendHandoff()
				.getAfterExistingStackValueBodyExecutionDescriptors();
	}

	public List<String> getAstOwnedSourceExpressionGeneratedBodyExecutionSourceTexts() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedBodyExecutionSourceTexts();
	}

	public List<String> getAstOwnedSourceExpressionGeneratedHelperBodyExecutionSourceTexts() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedHelperBodyExecutionSourceTexts();
	}

	public List<String> getAstOwnedSourceExpressionAfterExistingStackValueBodyExecutionSourceTexts() {
		return getRetainedSourceExpressionBackendHandoff()
				.getAfterExistingStackValueBodyExecutionSourceTexts();
	}

	public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedSourceExpressionGeneratedBodyExecutionKinds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedBodyExecutionKinds();
	}

	public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedSourceExpressionGeneratedHelperBodyExecutionKinds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedHelperBodyExecutionKinds();
	}

	public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedSourceExpressionAfterExistingStackValueBodyExecutionKinds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getAfterExistingStackValueBodyExecutionKinds();
	}

	public List<String> getAstOwnedSourceExpressionGeneratedBodyExecutionIds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedBodyExecutionIds();
	}

	public List<String> getAstOwnedSourceExpressionGeneratedHelperBodyExecutionIds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedHelperBodyExecutionIds();
	}

	public List<String> getAstOwnedSourceExpressionAfterExistingStackValueBodyExecutionIds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getAfterExistingStackValueBodyExecutionIds();
	}

	/**
	 * Looks up the full helper list, not a per-kind or ready subset. Indices therefore match
	 * getAstOwnedSourceExpressionGeneratedHelperBodyExecutions() called without a kind. An index
	 * below 0, or at or past the list size, throws IndexOutOfBoundsException from List.get; unlike
	 * the "first" accessors, this never returns null.
	 */
	public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution getAstOwnedSourceExpressionGeneratedHelperBodyExecution(
			int index) {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedHelperBodyExecutions()
				.get(index);
	}

	/**
	 * Same indexing rule as the helper lookup above, applied to the unfiltered
	 * after-existing-stack-value list. A bad index throws instead of yielding null.
	 */
	public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution getAstOwnedSourceExpressionAfterExistingStackValueBodyExecution(
			int index) {
		return getRetainedSourceExpressionBackendHandoff()
				.getAfterExistingStackValueBodyExecutions()
				.get(index);
	}

	public boolean astOwnedSourceExpressionGeneratedBodyExecutionReady() {
		return getRetainedSourceExpressionBackendHandoff()
				.readyForGeneratedBodyExecution();
	}

	public boolean astOwnedSourceExpressionGeneratedBodyExecutionExists(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.hasGeneratedBodyExecutions(kind);
	}

	public boolean astOwnedSourceExpressionGeneratedBodyExecutionCoversPreparedWork() {
		return getRetainedSourceExpressionBackendHandoff()
				.generatedBodyExecutionCoversPreparedWork();
	}

	public boolean astOwnedSourceExpressionGeneratedBodyExecutionRequiresCompatibilitySourceFallback() {
		return getRetainedSourceExpressionBackendHandoff()
				.generatedBodyExecutionRequiresCompatibilitySourceFallback();
	}

	public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedBodyExecutionState getAstOwnedSourceExpressionGeneratedBodyExecutionState() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedBodyExecutionState();
	}

	public String getAstOwnedSourceExpressionGeneratedBodyExecutionBlockerReason() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedBodyExecutionBlockerReason();
	}

	public XL16UAstOwnedSourceExpressionGeneratedBodyRoute.GeneratedBodyRouteBlockerKind getAstOwnedSourceExpressionGeneratedBodyExecutionFirstCompatibilityFallbackBlockerKind() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedBodyExecutionFirstCompatibilityFallbackBlockerKind();
	}

	public String getAstOwnedSourceExpressionGeneratedBodyExecutionFirstCompatibilityFallbackBlockerReason() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedBodyExecutionFirstCompatibilityFallbackBlockerReason();
	}

	/**
	 * When no first execution exists, this returns 0 and never touches methodVisitor. A caller
	 * cannot tell that apart from an execution whose emit call also returned 0.
	 */
	public int emitAstOwnedSourceExpressionFirstGeneratedHelperBodyExecutionTo(
			MethodVisitor methodVisitor) {
		XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution execution =
				getRetainedSourceExpressionBackendHandoff().getFirstGeneratedHelperBodyExecution();
		return execution == null ? 0 : execution.emitGeneratedHelperBodyTo(methodVisitor);
	}

	/**
	 * Uses the kind-filtered accessor, so the same rule applies per kind: a missing execution
	 * returns 0 and emits nothing.
	 */
	public int emitAstOwnedSourceExpressionFirstGeneratedHelperBodyExecutionTo(
			XL16UAstOwnedSourceExpressionEmission.Kind kind,
			MethodVisitor methodVisitor) {
		XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution execution =
				getAstOwnedSourceExpressionFirstGeneratedHelperBodyExecution(kind);
		return execution == null ? 0 : execution.emitGeneratedHelperBodyTo(methodVisitor);
	}

	/**
	 * Unlike the first-execution variants, a bad index throws here rather than returning 0.
	 * methodVisitor receives nothing in that case.
	 */
	public int emitAstOwnedSourceExpressionGeneratedHelperBodyExecutionTo(
			int index,
			MethodVisitor methodVisitor) {
		return getAstOwnedSourceExpressionGeneratedHelperBodyExecution(index)
				.emitGeneratedHelperBodyTo(methodVisitor);
	}

	/**
	 * A missing first execution returns 0 and leaves methodVisitor untouched, as in the
	 * helper-body variant.
	 */
	public int emitAstOwnedSourceExpressionFirstAfterExistingStackValueBodyExecutionTo(
			MethodVisitor methodVisitor) {
		XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution execution =
				getRetainedSourceExpressionBackendHandoff()
						.getFirstAfterExistingStackValueBodyExecution();
		return execution == null ? 0 : execution.emitAfterExistingStackValueTo(methodVisitor);
	}

	/**
	 * Per-kind version of the method above, with the same null-to-0 rule.
	 */
	public int emitAstOwnedSourceExpressionFirstAfterExistingStackValueBodyExecutionTo(
			XL16UAstOwnedSourceExpressionEmission.Kind kind,
			MethodVisitor methodVisitor) {
		XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.AfterExistingStackValueBodyExecution execution =
				getAstOwnedSourceExpressionFirstAfterExistingStackValueBodyExecution(kind);
		return execution == null ? 0 : execution.emitAfterExistingStackValueTo(methodVisitor);
	}

	/**
	 * There is no null fallback here; an out-of-range index throws before anything is emitted.
	 */
	public int emitAstOwnedSourceExpressionAfterExistingStackValueBodyExecutionTo(
			int index,
			MethodVisitor methodVisitor) {
		return getAstOwnedSourceExpressionAfterExistingStackValueBodyExecution(index)
				.emitAfterExistingStackValueTo(methodVisitor);
	}

	/**
	 * A missing first execution yields false, not an exception. So false means either "nothing
	 * available" or "arguments rejected".
	 */
	public boolean acceptsAstOwnedSourceExpressionFirstGeneratedHelperBodyExecutionArguments(
			Object... arguments) {
		XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution execution =
				getRetainedSourceExpressionBackendHandoff().getFirstGeneratedHelperBodyExecution();
		return execution != null && execution.acceptsArguments(arguments);
	}

	/**
	 * Per-kind version of the method above: false also covers the case of no execution for that
	 * kind.
	 */
	public boolean acceptsAstOwnedSourceExpressionFirstGeneratedHelperBodyExecutionArguments(
			XL16UAstOwnedSourceExpressionEmission.Kind kind,
			Object... arguments) {
		XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution execution =
				getAstOwnedSourceExpressionFirstGeneratedHelperBodyExecution(kind);
		return execution != null && execution.acceptsArguments(arguments);
	}

	/**
	 * An out-of-range index throws rather than returning false, unlike the "first" variants.
	 */
	public boolean acceptsAstOwnedSourceExpressionGeneratedHelperBodyExecutionArguments(
			int index,
			Object... arguments) {
		return getAstOwnedSourceExpressionGeneratedHelperBodyExecution(index)
				.acceptsArguments(arguments);
	}

	/**
	 * Here a missing execution throws IllegalStateException instead of returning a placeholder.
	 * Any Throwable from invoke passes through unchanged.
	 */
	public Object invokeAstOwnedSourceExpressionFirstGeneratedHelperBodyExecution(
			Object... arguments) throws Throwable {
		XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution execution =
				getRetainedSourceExpressionBackendHandoff().getFirstGeneratedHelperBodyExecution();
		if (execution == null) {
			throw new IllegalStateException(
					"No AST-owned source-expression generated-helper body execution is available");
		}
		return execution.invoke(arguments);
	}

	/**
	 * The message includes the kind. A null kind appears as "null" through string concatenation.
	 */
	public Object invokeAstOwnedSourceExpressionFirstGeneratedHelperBodyExecution(
			XL16UAstOwnedSourceExpressionEmission.Kind kind,
			Object... arguments) throws Throwable {
		XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedHelperBodyExecution execution =
				getAstOwnedSourceExpressionFirstGeneratedHelperBodyExecution(kind);
		if (execution == null) {
			throw new IllegalStateException(
					"No AST-owned source-expression generated-helper body execution is available for "
							+ kind);
		}
		return execution.invoke(arguments);
	}

	/**
	 * There is no null or range check. A bad index throws IndexOutOfBoundsException before invoke
	 * runs.
	 */
	public Object invokeAstOwnedSourceExpressionGeneratedHelperBodyExecution(
			int index,
			Object... arguments) throws Throwable {
		return getAstOwnedSourceExpressionGeneratedHelperBodyExecution(index).invoke(arguments);
	}

	/**
	 * "Supply" is the schedule's scheduled-body count. The matching demand figure is
	 * getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodyDemandCount().
	 */
	public int getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodySupplyCount() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getScheduledBodyCount();
	}

	/**
	 * Reads the same schedule value as
	 * getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodyDemandCount(kind), so the two
	 * always agree.
	 */
	public int getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodyDemandCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule().getDemandCount(kind);
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodySupplyCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule().getScheduledBodyCount(kind);
	}

	/**
	 * The gap count is taken as the schedule reports it; nothing here compares demand and supply.
	 */
	public int getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodyCoverageGapCount() {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule().getCoverageGapCount();
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodyCoverageGapCount(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getCoverageGapCount(kind);
	}

	public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodyCoverageGapKinds() {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule().getCoverageGapKinds();
	}

	public XL16UAstOwnedSourceExpressionEmission.Kind getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodyFirstCoverageGapKind() {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule().getFirstCoverageGapKind();
	}

	/**
	 * This is the only kind-taking accessor that rejects a null kind up front, through
	 * XL16UContracts.requireNotNull. The other overloads pass null straight on to the handoff or
	 * schedule.
	 */
	public boolean astOwnedBackendFinalCodegenSourceExpressionGeneratedBodyHasCoverageGapKind(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		XL16UContracts.requireNotNull(kind, "sourceExpressionGeneratedBodyCoverageGapKind");
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().hasCoverageGapKind(kind);
	}

	public boolean astOwnedBackendFinalCodegenSourceExpressionGeneratedBodyDemandCovered() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().demandCovered();
	}

	public boolean astOwnedBackendFinalCodegenSourceExpressionGeneratedBodyDemandCovered(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule()
				.demandCovered(kind);
	}

	/**
	 * Whole-schedule readiness is asked of the schedule itself. The per-kind overload below asks
	 * the handoff instead, so the two answers come from different objects.
	 */
	public boolean astOwnedBackendFinalCodegenSourceExpressionGeneratedBodiesReady() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule()
				.readyForSourceExpressionBodySchedule();
	}

	/**
	 * Goes to the handoff, not to getBodySchedule(), unlike the no-argument overload.
	 */
	public boolean astOwnedBackendFinalCodegenSourceExpressionGeneratedBodiesReady(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().readyForBodySchedule(kind);
	}

	/**
	 * Reaches the state through getGeneratedBodyExecutionResult().
	 * getAstOwnedSourceExpressionGeneratedBodyExecutionState() asks the handoff directly instead.
	 */
	public XL16UAstOwnedSourceExpressionGeneratedBodyExecutionResult.GeneratedBodyExecutionState getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodyExecutionState() {
		return getRetainedSourceExpressionBackendHandoff()
				.getGeneratedBodyExecutionResult().getGeneratedBodyExecutionState();
	}

	/**
	 * The whole-schedule blocker reason comes from the schedule, while the per-kind reason below
	 * comes from the handoff.
	 */
	public String getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodyBlockerReason() {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule().getBlockerReason();
	}

	/**
	 * Asked of the handoff rather than the schedule, matching the per-kind readiness check above.
	 */
	public String getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodyBlockerReason(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getBodyScheduleBlockerReason(kind);
	}

	/**
	 * Scheduled bodies across the schedule. The helper and after-existing-stack-value lists below
	 * are views the schedule provides separately.
	 */
	public List<XL16USourceExpressionBodySchedule.ScheduledBody> getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodies() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getScheduledBodies();
	}

	public List<XL16USourceExpressionBodySchedule.ScheduledBody> getAstOwnedBackendFinalCodegenScheduledGeneratedHelperBodies() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getGeneratedHelperBodies();
	}

	public List<XL16USourceExpressionBodySchedule.ScheduledBody> getAstOwnedBackendFinalCodegenScheduledAfterExistingStackValueBodies() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getAfterExistingStackValueBodies();
	}

	public List<XL16USourceExpressionBodySchedule.ScheduledBody> getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodies(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getScheduledBodies(kind);
	}

	public List<String> getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodyExecutionIds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getScheduledBodyExecutionIds();
	}

	public List<String> getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodyExecutionDescriptors() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule()
				.getScheduledBodyExecutionDescriptors();
	}

	public List<String> getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodySourceTexts() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getScheduledBodySourceExpressionTexts();
	}

	public List<XL16UAstOwnedSourceExpressionEmission.Kind> getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodyKinds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getScheduledBodyKinds();
	}

	public XL16USourceExpressionBodySchedule.ScheduledBody getAstOwnedBackendFinalCodegenFirstScheduledSourceExpressionBody() {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule().getFirstScheduledBody();
	}

	public XL16USourceExpressionBodySchedule.ScheduledBody getAstOwnedBackendFinalCodegenFirstScheduledSourceExpressionBody(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getBodySchedule().getFirstScheduledBody(kind);
	}

	/**
	 * Same demand count that
	 * getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodySupplyCount() is compared against
	 * for coverage.
	 */
	public int getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodyDemandCount() {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule().getDemandCount();
	}

	/**
	 * Identical call to
	 * getAstOwnedBackendFinalCodegenSourceExpressionGeneratedBodyDemandCount(kind).
	 */
	public int getAstOwnedBackendFinalCodegenScheduledSourceExpressionBodyDemandCount(XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getBodySchedule().getDemandCount(kind);
	}

}
