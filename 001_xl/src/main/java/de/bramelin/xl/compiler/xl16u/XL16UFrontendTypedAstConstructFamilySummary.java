/*
 * Carries eight non-negative counts that describe construct families among typed AST owners. The
 * counts are either copied from an XL16UTypedAstSemanticOwners object or come from the shared
 * all-zero NONE instance. The parse summary holds one of these and reads its counts through
 * delegating getters. Every field is a final int, so instances cannot change and NONE can be
 * shared.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UFrontendTypedAstConstructFamilySummary {
	
	
	/**
	 * Created once when the class loads and returned by none(), so every summary without family
	 * data shares this single instance.
	 */
	private static final XL16UFrontendTypedAstConstructFamilySummary NONE =
			new XL16UFrontendTypedAstConstructFamilySummary(0, 0, 0, 0, 0, 0, 0, 0);

	private final int intrinsicCallOwnerCount;

	private final int aggregateCallOwnerCount;

	private final int foreignBoundaryCallOwnerCount;

	private final int plainCallOwnerCount;

	private final int normalizableQuantityOwnerCount;

	private final int literalRangeOwnerCount;

	private final int branchedGraphOwnerCount;

	private final int rewriteGraphElementPayloadCount;

	public static XL16UFrontendTypedAstConstructFamilySummary none() {
		return NONE;
	}

	/**
	 * Copies the eight counts in constructor order. Several source getter names differ from the
	 * stored field names; for example, the normalizable-quantity physical-value count becomes
	 * normalizableQuantityOwnerCount, and the literal-range lowering count becomes
	 * literalRangeOwnerCount. A negative value from any getter makes the constructor throw
	 * IllegalArgumentException.
	 */
	public static XL16UFrontendTypedAstConstructFamilySummary fromSemanticOwners(
			XL16UTypedAstSemanticOwners semanticOwners) {
		XL16UContracts.requireNotNull(semanticOwners, "semanticOwners");
		return new XL16UFrontendTypedAstConstructFamilySummary(
				semanticOwners.getIntrinsicCallExpressionOwnerCount(),
				semanticOwners.getAggregateCallExpressionOwnerCount(),
				semanticOwners.getForeignBoundaryCallExpressionOwnerCount(),
				semanticOwners.getPlainCallExpressionOwnerCount(),
				semanticOwners.getNormalizableQuantityPhysicalValueOwnerCount(),
				semanticOwners.getLiteralRangeLoweringOwnerCount(),
				semanticOwners.getBranchedGraphOwnerCount(),
				semanticOwners.getRewriteGraphElementPayloadCount());
	}

	/**
	 * Private, so none() and fromSemanticOwners are the only ways to build an instance. All eight
	 * arguments are ints, so the compiler cannot catch arguments passed in the wrong order.
	 */
	private XL16UFrontendTypedAstConstructFamilySummary(
			int intrinsicCallOwnerCount,
			int aggregateCallOwnerCount,
			int foreignBoundaryCallOwnerCount,
			int plainCallOwnerCount,
			int normalizableQuantityOwnerCount,
			int literalRangeOwnerCount,
			int branchedGraphOwnerCount,
			int rewriteGraphElementPayloadCount) {
		this.intrinsicCallOwnerCount = nonNegative(
				intrinsicCallOwnerCount,
				"intrinsicCallOwnerCount");
		this.aggregateCallOwnerCount = nonNegative(
				aggregateCallOwnerCount,
				"aggregateCallOwnerCount");
		this.foreignBoundaryCallOwnerCount = nonNegative(
				foreignBoundaryCallOwnerCount,
				"foreignBoundaryCallOwnerCount");
		this.plainCallOwnerCount = nonNegative(plainCallOwnerCount, "plainCallOwnerCount");
		this.normalizableQuantityOwnerCount = nonNegative(
				normalizableQuantityOwnerCount,
				"normalizableQuantityOwnerCount");
		this.literalRangeOwnerCount = nonNegative(
				literalRangeOwnerCount,
				"literalRangeOwnerCount");
		this.branchedGraphOwnerCount = nonNegative(
				branchedGraphOwnerCount,
				"branchedGraphOwnerCount");
		this.rewriteGraphElementPayloadCount = nonNegative(
				rewriteGraphElementPayloadCount,
				"rewriteGraphElementPayloadCount");
	}

	private static int nonNegative(int value, String name) {
		if (value < 0) {
			throw new IllegalArgumentException(name + " must be non-negative");
		}
		return value;
	}

	public int getIntrinsicCallOwnerCount() {
		return intrinsicCallOwnerCount;
	}

	public int getAggregateCallOwnerCount() {
		return aggregateCallOwnerCount;
	}

	public int getForeignBoundaryCallOwnerCount() {
		return foreignBoundaryCallOwnerCount;
	}

	public int getPlainCallOwnerCount() {
		return plainCallOwnerCount;
	}

	public int getNormalizableQuantityOwnerCount() {
		return normalizableQuantityOwnerCount;
	}

	public int getLiteralRangeOwnerCount() {
		return literalRangeOwnerCount;
	}

	public int getBranchedGraphOwnerCount() {
		return branchedGraphOwnerCount;
	}

	public int getRewriteGraphElementPayloadCount() {
		return rewriteGraphElementPayloadCount;
	}
	
	
}
