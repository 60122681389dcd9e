/*
 * Immutable record of one query expression in the intermediate representation: its source offsets
 * and text, four flags, three nonnegative counts and an ordered list of pattern elements. The two
 * factories differ only in that the shorter one supplies an empty element list. Both end in the
 * private constructor, which normalizes every input once so the getters can return fields
 * directly. Derived queries such as countPatternElements and getCliqueElements scan the element
 * list on each call, and toDirectQueryBuilderPlan hands this object to the plan builder. The flags
 * and counts are stored as given and are not recomputed from the elements.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XL16UQueryExpressionIr {
	private final XL16UOffsetRange range;
	private final String sourceText;
	/**
	 * The flags and counts are taken from the caller and are not checked against patternElements,
	 * so containsClique can be true while no CLIQUE element is present, and the reverse.
	 */
	private final boolean contextQuery;
	private final boolean openQuery;
	private final boolean anyNodeOnlyQuery;
	private final boolean containsClique;
	private final int queryLocalDeclarationCount;
	private final int extentVisibilityCount;
	private final int graphElementCount;
	private final List<XL16UQueryPatternElementIr> patternElements;

	/**
	 * Factory for expressions without pattern elements; getPatternElementCount is then 0 and
	 * getCliqueElements returns an empty list.
	 */
	public static XL16UQueryExpressionIr of(XL16UOffsetRange range,
	                                        String sourceText,
	                                        boolean contextQuery,
	                                        boolean openQuery,
	                                        boolean anyNodeOnlyQuery,
	                                        boolean containsClique,
	                                        int queryLocalDeclarationCount,
	                                        int extentVisibilityCount,
	                                        int graphElementCount) {
		return new XL16UQueryExpressionIr(range,
		                                  sourceText,
		                                  contextQuery,
		                                  openQuery,
		                                  anyNodeOnlyQuery,
		                                  containsClique,
		                                  queryLocalDeclarationCount,
		                                  extentVisibilityCount,
		                                  graphElementCount,
		                                  Collections.<XL16UQueryPatternElementIr>emptyList());
	}

	public static XL16UQueryExpressionIr of(XL16UOffsetRange range,
	                                        String sourceText,
	                                        boolean contextQuery,
	                                        boolean openQuery,
	                                        boolean anyNodeOnlyQuery,
	                                        boolean containsClique,
	                                        int queryLocalDeclarationCount,
	                                        int extentVisibilityCount,
	                                        int graphElementCount,
	                                        List<XL16UQueryPatternElementIr> patternElements) {
		return new XL16UQueryExpressionIr(range,
		                                  sourceText,
		                                  contextQuery,
		                                  openQuery,
		                                  anyNodeOnlyQuery,
		                                  containsClique,
		                                  queryLocalDeclarationCount,
		                                  extentVisibilityCount,
		                                  graphElementCount,
		                                  patternElements);
	}

	private XL16UQueryExpressionIr(XL16UOffsetRange range,
	                               String sourceText,
	                               boolean contextQuery,
	                               boolean openQuery,
	                               boolean anyNodeOnlyQuery,
	                               boolean containsClique,
	                               int queryLocalDeclarationCount,
	                               int extentVisibilityCount,
	                               int graphElementCount,
	                               List<XL16UQueryPatternElementIr> patternElements) {
		this.range = XL16UContracts.requireNotNull(range, "range");
		// A null source text is stored as an empty string, so getSourceText never returns null.
		this.sourceText = sourceText == null ? "" : sourceText;
		this.contextQuery = contextQuery;
		this.openQuery = openQuery;
		this.anyNodeOnlyQuery = anyNodeOnlyQuery;
		this.containsClique = containsClique;
		// Negative counts are clamped to zero, e.g. -3 becomes 0, so each has... method reduces to
		// a test for a positive value.
		this.queryLocalDeclarationCount = Math.max(0, queryLocalDeclarationCount);
		this.extentVisibilityCount = Math.max(0, extentVisibilityCount);
		this.graphElementCount = Math.max(0, graphElementCount);
		// The caller's list is copied into a new ArrayList before wrapping, so later changes to
		// that list do not reach this object, and the wrapper keeps callers of getPatternElements
		// from changing it.
		this.patternElements = Collections.unmodifiableList(new ArrayList<XL16UQueryPatternElementIr>(
			XL16UContracts.requireNotNull(patternElements, "patternElements")));
	}

	public XL16UOffsetRange getRange() {
		return range;
	}

	public String getSourceText() {
		return sourceText;
	}

	public boolean isContextQuery() {
		return contextQuery;
	}

	public boolean isOpenQuery() {
		return openQuery;
	}

	public boolean isAnyNodeOnlyQuery() {
		return anyNodeOnlyQuery;
	}

	public boolean containsClique() {
		return containsClique;
	}

	public int getQueryLocalDeclarationCount() {
		return queryLocalDeclarationCount;
	}

	/**
	 * Reads the stored count, not the QUERY_LOCAL_DECLARATION elements, so the two can disagree.
	 */
	public boolean hasQueryLocalDeclarations() {
		return queryLocalDeclarationCount > 0;
	}

	public int getExtentVisibilityCount() {
		return extentVisibilityCount;
	}

	public boolean hasExtentVisibility() {
		return extentVisibilityCount > 0;
	}

	public int getGraphElementCount() {
		return graphElementCount;
	}

	public boolean hasGraphElements() {
		return graphElementCount > 0;
	}

	public List<XL16UQueryPatternElementIr> getPatternElements() {
		return patternElements;
	}

	public int getPatternElementCount() {
		return patternElements.size();
	}

	public boolean hasPatternElements() {
		return !patternElements.isEmpty();
	}

	/**
	 * Linear scan comparing kinds by identity; for elements of kinds NODE, EDGE, NODE, a call with
	 * NODE returns 2.
	 */
	public int countPatternElements(XL16UQueryPatternElementIr.Kind kind) {
		int count = 0;
		for (XL16UQueryPatternElementIr element : patternElements) {
			if (element.getKind() == kind) {
				count++;
			}
		}
		return count;
	}

	public boolean hasPatternElements(XL16UQueryPatternElementIr.Kind kind) {
		return countPatternElements(kind) > 0;
	}

	/**
	 * Builds a fresh read-only list on each call, converting each CLIQUE element in list order
	 * through XL16UQueryCliqueIr.fromPatternElement.
	 */
	public List<XL16UQueryCliqueIr> getCliqueElements() {
		ArrayList<XL16UQueryCliqueIr> cliques = new ArrayList<XL16UQueryCliqueIr>();
		for (XL16UQueryPatternElementIr element : patternElements) {
			if (element.getKind() == XL16UQueryPatternElementIr.Kind.CLIQUE) {
				cliques.add(XL16UQueryCliqueIr.fromPatternElement(element));
			}
		}
		return Collections.unmodifiableList(cliques);
	}

	/**
	 * Builds the whole clique list just to size it, at one conversion per CLIQUE element;
	 * countPatternElements with Kind.CLIQUE gives the same number without converting.
	 */
	public int getCliqueElementCount() {
		return getCliqueElements().size();
	}

	/**
	 * Delegates to XL16UDirectQueryBuilderPlan.fromQuery, passing this expression as its only
	 * input.
	 */
	public XL16UDirectQueryBuilderPlan toDirectQueryBuilderPlan() {
		return XL16UDirectQueryBuilderPlan.fromQuery(this);
	}
}
