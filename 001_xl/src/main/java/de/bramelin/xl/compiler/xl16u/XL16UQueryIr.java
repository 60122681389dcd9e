/*
 * Immutable, ordered collection of query expressions with summary queries over it. Each count
 * method walks the list and either counts the expressions that have a flag set or sums a figure
 * from each expression, so results reflect only the expressions held here. getCliqueElements joins
 * each expression's clique list in order, and toExecutionPlan passes the whole collection to the
 * execution plan builder.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XL16UQueryIr {
	private final List<XL16UQueryExpressionIr> queryExpressions;

	public static XL16UQueryIr of(List<XL16UQueryExpressionIr> queryExpressions) {
		return new XL16UQueryIr(queryExpressions);
	}

	public static XL16UQueryIr empty() {
		return of(Collections.<XL16UQueryExpressionIr>emptyList());
	}

	private XL16UQueryIr(List<XL16UQueryExpressionIr> queryExpressions) {
		// Copies the given list so the caller's later changes have no effect; empty() also goes
		// through this path, which gives zero for every count.
		this.queryExpressions = Collections.unmodifiableList(new ArrayList<XL16UQueryExpressionIr>(
			XL16UContracts.requireNotNull(queryExpressions, "queryExpressions")));
	}

	public List<XL16UQueryExpressionIr> getQueryExpressions() {
		return queryExpressions;
	}

	public int getQueryExpressionCount() {
		return queryExpressions.size();
	}

	public boolean isEmpty() {
		return queryExpressions.isEmpty();
	}

	public boolean hasQueryExpressions() {
		return !isEmpty();
	}

	/**
	 * Counts expressions whose containsClique flag is set, not clique elements: one flagged
	 * expression holding two CLIQUE elements adds 1 here but 2 to getCliqueElements.
	 */
	public int getCliqueQueryCount() {
		int count = 0;
		for (XL16UQueryExpressionIr query : queryExpressions) {
			if (query.containsClique()) {
				count++;
			}
		}
		return count;
	}

	public boolean hasCliqueQueries() {
		return getCliqueQueryCount() > 0;
	}

	public int getOpenQueryCount() {
		int count = 0;
		for (XL16UQueryExpressionIr query : queryExpressions) {
			if (query.isOpenQuery()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Sums the counts of all expressions, each already clamped to zero or more; expressions with 2
	 * and 0 give 2.
	 */
	public int getQueryLocalDeclarationCount() {
		int count = 0;
		for (XL16UQueryExpressionIr query : queryExpressions) {
			count += query.getQueryLocalDeclarationCount();
		}
		return count;
	}

	public int getPatternElementCount() {
		int count = 0;
		for (XL16UQueryExpressionIr query : queryExpressions) {
			count += query.getPatternElementCount();
		}
		return count;
	}

	public int countPatternElements(XL16UQueryPatternElementIr.Kind kind) {
		int count = 0;
		for (XL16UQueryExpressionIr query : queryExpressions) {
			count += query.countPatternElements(kind);
		}
		return count;
	}

	public boolean hasPatternElements(XL16UQueryPatternElementIr.Kind kind) {
		return countPatternElements(kind) > 0;
	}

	public List<XL16UQueryCliqueIr> getCliqueElements() {
		ArrayList<XL16UQueryCliqueIr> cliques = new ArrayList<XL16UQueryCliqueIr>();
		for (XL16UQueryExpressionIr query : queryExpressions) {
			cliques.addAll(query.getCliqueElements());
		}
		return Collections.unmodifiableList(cliques);
	}

	public XL16UQueryExecutionPlan toExecutionPlan() {
		return XL16UQueryExecutionPlan.fromQueryIr(this);
	}
}
