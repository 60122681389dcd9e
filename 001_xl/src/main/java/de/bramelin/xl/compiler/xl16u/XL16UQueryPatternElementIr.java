/*
 * Immutable description of one element of a query pattern: its kind, source offsets, source text,
 * an optional name and secondary text, and a child count. The factory forwards to the constructor,
 * which replaces null strings and clamps the count, so the has... methods can test length or sign
 * without null checks.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

public final class XL16UQueryPatternElementIr {
	/**
	 * Kinds that query expressions count and filter on; XL16UQueryExpressionIr singles out CLIQUE
	 * when it collects cliques.
	 */
	public enum Kind {
		EXTENT_VISIBILITY,
		QUERY_LOCAL_DECLARATION,
		BOUND_NODE,
		NODE,
		ROOT,
		ANY_NODE,
		THIS_NODE,
		EDGE,
		TRAVERSAL,
		CLIQUE,
		GUARD,
		GROUP,
		CONTEXT,
		CONTROL,
		FOR_PRODUCTION,
		BLOCK,
		QUOTE,
		LITERAL,
		OTHER
	}

	private final Kind kind;
	private final XL16UOffsetRange range;
	private final String sourceText;
	private final String name;
	private final String secondaryText;
	private final int childCount;

	public static XL16UQueryPatternElementIr of(Kind kind,
	                                            XL16UOffsetRange range,
	                                            String sourceText,
	                                            String name,
	                                            String secondaryText,
	                                            int childCount) {
		return new XL16UQueryPatternElementIr(kind, range, sourceText, name, secondaryText, childCount);
	}

	private XL16UQueryPatternElementIr(Kind kind,
	                                   XL16UOffsetRange range,
	                                   String sourceText,
	                                   String name,
	                                   String secondaryText,
	                                   int childCount) {
		this.kind = XL16UContracts.requireNotNull(kind, "kind");
		this.range = XL16UContracts.requireNotNull(range, "range");
		this.sourceText = sourceText == null ? "" : sourceText;
		// Null name and secondary text are normalized the same way as sourceText, so hasName and
		// hasSecondaryText need no null check.
		this.name = name == null ? "" : name;
		this.secondaryText = secondaryText == null ? "" : secondaryText;
		// A negative child count is stored as 0, e.g. -1 makes hasChildren return false.
		this.childCount = Math.max(0, childCount);
	}

	public Kind getKind() {
		return kind;
	}

	public XL16UOffsetRange getRange() {
		return range;
	}

	public String getSourceText() {
		return sourceText;
	}

	public String getName() {
		return name;
	}

	public boolean hasName() {
		return name.length() > 0;
	}

	public String getSecondaryText() {
		return secondaryText;
	}

	public boolean hasSecondaryText() {
		return secondaryText.length() > 0;
	}

	public int getChildCount() {
		return childCount;
	}

	public boolean hasChildren() {
		return childCount > 0;
	}
}
