package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.List;
import java.util.Map;

/**
 * Package-private residual migration work queue.
 *
 * <p>This queue wraps a lowering plan and exposes its entries, segments,
 * ranges and counts as residual migration work.</p>
 */
final class XL16UBackendMigrationWorkQueue {

	/** Underlying lowering plan. */
	private final XL16ULoweringPlan loweringPlan;

	/**
	 * Creates a migration work queue from a lowering plan.
	 *
	 * @param loweringPlan lowering plan
	 *
	 * @return migration work queue
	 */
	static XL16UBackendMigrationWorkQueue fromLoweringPlan(
			XL16ULoweringPlan loweringPlan) {
		return new XL16UBackendMigrationWorkQueue(loweringPlan);
	}

	/**
	 * Creates a migration work queue.
	 *
	 * @param loweringPlan lowering plan
	 */
	private XL16UBackendMigrationWorkQueue(XL16ULoweringPlan loweringPlan) {
		// The queue holds no state apart from the plan. Every query below reads the plan at call
		// time, so the results follow any change the plan itself exposes.
		this.loweringPlan = XL16UContracts.requireNotNull(
				loweringPlan, "loweringPlan");
	}

	/**
	 * Returns the underlying lowering plan.
	 *
	 * @return lowering plan
	 */
	XL16ULoweringPlan getLoweringPlan() {
		return loweringPlan;
	}

	/**
	 * Returns residual work entries.
	 *
	 * @return residual work entries
	 */
	List<XL16ULoweringPlan.Entry> getEntries() {
		return loweringPlan.getEntries();
	}

	/**
	 * Returns residual declaration work entries.
	 *
	 * @return declaration work entries
	 */
	List<XL16ULoweringPlan.Entry> getDeclarationEntries() {
		return loweringPlan.getDeclarationEntries();
	}

	/**
	 * Returns residual statement work entries.
	 *
	 * @return statement work entries
	 */
	List<XL16ULoweringPlan.Entry> getStatementEntries() {
		return loweringPlan.getStatementEntries();
	}

	/**
	 * Returns all residual work segments.
	 *
	 * @return work segments
	 */
	List<XL16ULoweringSegment> getSegments() {
		return loweringPlan.getSegments();
	}

	/**
	 * Returns all source ranges requiring residual work.
	 *
	 * @return source ranges
	 */
	List<XL16UOffsetRange> getSourceRanges() {
		return loweringPlan.getSourceRanges();
	}

	/**
	 * Returns all compatibility ranges requiring residual work.
	 *
	 * @return compatibility ranges
	 */
	List<XL16UOffsetRange> getCompatibilityRanges() {
		return loweringPlan.getCompatibilityRanges();
	}

	/**
	 * Returns residual work entries of one kind.
	 *
	 * @param kind segment kind
	 *
	 * @return residual work entries
	 */
	List<XL16ULoweringPlan.Entry> getEntriesOfKind(
			XL16ULoweringSegment.Kind kind) {
		return loweringPlan.getEntriesOfKind(kind);
	}

	/**
	 * Returns residual work segments of one kind.
	 *
	 * @param kind segment kind
	 *
	 * @return work segments
	 */
	List<XL16ULoweringSegment> getSegmentsOfKind(
			XL16ULoweringSegment.Kind kind) {
		return loweringPlan.getSegmentsOfKind(kind);
	}

	/**
	 * Returns source ranges for one residual work kind.
	 *
	 * @param kind segment kind
	 *
	 * @return source ranges
	 */
	List<XL16UOffsetRange> getSourceRangesOfKind(
			XL16ULoweringSegment.Kind kind) {
		return loweringPlan.getSourceRangesOfKind(kind);
	}

	/**
	 * Returns compatibility ranges for one residual work kind.
	 *
	 * @param kind segment kind
	 *
	 * @return compatibility ranges
	 */
	List<XL16UOffsetRange> getCompatibilityRangesOfKind(
			XL16ULoweringSegment.Kind kind) {
		return loweringPlan.getCompatibilityRangesOfKind(kind);
	}

	/**
	 * Returns whether declaration work remains.
	 *
	 * @return {@code true} when declaration work remains
	 */
	boolean hasDeclarationWork() {
		// This is derived from the declaration entry list instead of a stored flag, so it always
		// agrees with getDeclarationEntries and getDeclarationWorkCount.
		return !getDeclarationEntries().isEmpty();
	}

	/**
	 * Returns whether statement work remains.
	 *
	 * @return {@code true} when statement work remains
	 */
	boolean hasStatementWork() {
		// This is derived from the statement entry list, so it always agrees with
		// getStatementEntries and getStatementWorkCount.
		return !getStatementEntries().isEmpty();
	}

	/**
	 * Returns total residual work count.
	 *
	 * @return residual work count
	 */
	int getWorkCount() {
		// This is the plan's own size. It is not computed here from the declaration and statement
		// counts.
		return loweringPlan.size();
	}

	/**
	 * Returns declaration residual work count.
	 *
	 * @return declaration residual work count
	 */
	int getDeclarationWorkCount() {
		// The count is taken from the list size on each call rather than cached.
		return getDeclarationEntries().size();
	}

	/**
	 * Returns statement residual work count.
	 *
	 * @return statement residual work count
	 */
	int getStatementWorkCount() {
		return getStatementEntries().size();
	}

	/**
	 * Returns whether residual work of one kind remains.
	 *
	 * @param kind segment kind
	 *
	 * @return {@code true} when work of the kind remains
	 */
	boolean hasWorkOfKind(XL16ULoweringSegment.Kind kind) {
		return loweringPlan.hasEntriesOfKind(kind);
	}

	/**
	 * Returns residual work count for one kind.
	 *
	 * @param kind segment kind
	 *
	 * @return residual work count
	 */
	int getWorkCountOfKind(XL16ULoweringSegment.Kind kind) {
		// The per-kind count, presence check and map are all answered by the plan. The queue
		// applies no filtering of its own.
		return loweringPlan.getCountOfKind(kind);
	}

	/**
	 * Returns kind counts for residual work.
	 *
	 * @return kind counts
	 */
	Map<XL16ULoweringSegment.Kind, Integer> getKindCounts() {
		return loweringPlan.getKindCounts();
	}

}
