package de.bramelin.xl.compiler.xl16u;

import java.util.List;

/**
 * Commit plan for the final AST-owned codegen path.
 * <p>
 * Consumes a target schedule and separates the target writer results that are ready for a final
 * commit from blocked target writer results. The plan does not generate bytecode or write buffers.
 * Blocked writer results make the commit plan not ready.
 * </p>
 */
final class XL16UFinalAstOwnedCodegenWriterCommitPlan {
	private final XL16UFinalAstOwnedCodegenTargetSchedule targetSchedule;
	private final List<XL16UFinalAstOwnedCodegenTargetWriterResult> writerResults;
	private final List<XL16UFinalAstOwnedCodegenTargetWriterResult> readyWriterResults;
	private final List<XL16UFinalAstOwnedCodegenTargetWriterResult> blockedWriterResults;
	private final XL16UFinalAstOwnedCodegenWriterCommitReadiness readiness;
	private final XL16UFinalAstOwnedCodegenWriterCommitResult commitResult;

	/**
	 * Creates a commit plan from one target schedule.
	 */
	static XL16UFinalAstOwnedCodegenWriterCommitPlan fromTargetSchedule(
			XL16UFinalAstOwnedCodegenTargetSchedule targetSchedule) {
		return new XL16UFinalAstOwnedCodegenWriterCommitPlan(targetSchedule);
	}

	private XL16UFinalAstOwnedCodegenWriterCommitPlan(
			XL16UFinalAstOwnedCodegenTargetSchedule targetSchedule) {
		this.targetSchedule = XL16UContracts.requireNotNull(targetSchedule, "targetSchedule");
		this.writerResults = createWriterResults(targetSchedule);
		// Both selections are filtered from writerResults. Only the lists are split; the writer
		// results themselves are not copied.
		this.readyWriterResults = XL16UFinalAstOwnedCodegenRouteFamilySupport.selectReadyForWriterCommit(writerResults);
		this.blockedWriterResults = XL16UFinalAstOwnedCodegenRouteFamilySupport.selectBlockedForWriterCommit(writerResults);
		// Readiness and the commit result receive this object, so they are built last, once all
		// three lists are set. Readiness reads the ready and blocked counts.
		this.readiness = XL16UFinalAstOwnedCodegenWriterCommitReadiness.fromCommitPlan(this);
		this.commitResult = XL16UFinalAstOwnedCodegenWriterCommitResult.fromCommitPlan(this);
	}

	/**
	 * Returns the target schedule.
	 */
	public XL16UFinalAstOwnedCodegenTargetSchedule getTargetSchedule() {
		return targetSchedule;
	}

	/**
	 * Returns planned target writer results.
	 */
	public List<XL16UFinalAstOwnedCodegenTargetWriterResult> getWriterResults() {
		return writerResults;
	}

	/**
	 * Returns the number of planned target writer results.
	 */
	public int getWriterResultCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(writerResults);
	}

	/**
	 * Returns the first planned target writer result.
	 */
	public XL16UFinalAstOwnedCodegenTargetWriterResult getFirstWriterResult() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(writerResults);
	}

	/**
	 * Returns ready target writer results.
	 */
	public List<XL16UFinalAstOwnedCodegenTargetWriterResult> getReadyWriterResults() {
		return readyWriterResults;
	}

	/**
	 * Returns the number of ready target writer results.
	 */
	public int getReadyWriterResultCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(readyWriterResults);
	}

	/**
	 * Returns the first ready target writer result.
	 */
	public XL16UFinalAstOwnedCodegenTargetWriterResult getFirstReadyWriterResult() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(readyWriterResults);
	}

	/**
	 * Returns blocked target writer results.
	 */
	public List<XL16UFinalAstOwnedCodegenTargetWriterResult> getBlockedWriterResults() {
		return blockedWriterResults;
	}

	/**
	 * Returns the number of blocked target writer results.
	 */
	public int getBlockedWriterResultCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(blockedWriterResults);
	}

	/**
	 * Returns the first blocked target writer result.
	 */
	public XL16UFinalAstOwnedCodegenTargetWriterResult getFirstBlockedWriterResult() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(blockedWriterResults);
	}

	/**
	 * Whether this commit plan has ready writer results and no blocked ones.
	 */
	public boolean readyForCommit() {
		// An empty plan is not ready, and neither is a plan with even one blocked result. This
		// matches the READY state of the readiness result.
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasRecords(readyWriterResults)
				&& !XL16UFinalAstOwnedCodegenRouteFamilySupport.hasRecords(blockedWriterResults);
	}

	/**
	 * Returns the explicit commit-readiness result.
	 */
	public XL16UFinalAstOwnedCodegenWriterCommitReadiness getReadiness() {
		return readiness;
	}

	/**
	 * Returns the commit result created for this plan.
	 */
	public XL16UFinalAstOwnedCodegenWriterCommitResult createCommitResult() {
		// Returns the one instance built in the constructor. Repeated calls do not build a new
		// result.
		return commitResult;
	}

	private static List<XL16UFinalAstOwnedCodegenTargetWriterResult> createWriterResults(
			XL16UFinalAstOwnedCodegenTargetSchedule targetSchedule) {
		// Copied into a final local so that the anonymous factory can capture it.
		final XL16UFinalAstOwnedCodegenTargetSchedule schedule = targetSchedule;
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.transformIndexed(targetSchedule.getBatches(),
				new XL16UFinalAstOwnedCodegenRouteFamilySupport.IndexedRecordFactory<
						XL16UFinalAstOwnedCodegenTargetSchedule.TargetBatch,
						XL16UFinalAstOwnedCodegenTargetWriterResult>() {
					@Override
					public XL16UFinalAstOwnedCodegenTargetWriterResult create(
							XL16UFinalAstOwnedCodegenTargetSchedule.TargetBatch batch,
							int index) {
						// The index is unused. There is exactly one writer result per batch, taken
						// from the writer input of that batch's target. The writer result count
						// therefore equals the batch count.
						return schedule.getWriterInput(batch.getTarget()).createWriterResult();
					}
				});
	}
}
