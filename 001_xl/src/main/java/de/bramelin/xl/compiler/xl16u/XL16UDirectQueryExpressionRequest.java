package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

/**
 * Request for a direct-query expression.
 * The request records only the kind, the source text and the source range. It does
 * not resolve fields, calls or type hierarchies.
 */
public final class XL16UDirectQueryExpressionRequest {
	/** Kind of the requested expression. */
	public enum Kind {
		EXTENT_VISIBILITY,
		GUARD,
		LITERAL_NODE,
		THIS_NODE
	}

	private final Kind kind;
	private final String expressionSource;
	private final XL16UOffsetRange sourceRange;

	/** Builds from kind, expression source and source range. */
	public static XL16UDirectQueryExpressionRequest of (Kind kind,
			String expressionSource, XL16UOffsetRange sourceRange)
	{
		return new XL16UDirectQueryExpressionRequest (kind, expressionSource, sourceRange);
	}

	private XL16UDirectQueryExpressionRequest (Kind kind,
			String expressionSource, XL16UOffsetRange sourceRange)
	{
		this.kind = XL16UContracts.requireNotNull (kind, "kind");
		// A null source is stored as "", so getExpressionSource never returns null.
		this.expressionSource = expressionSource == null ? "" : expressionSource;
		this.sourceRange = XL16UContracts.requireNotNull (sourceRange, "sourceRange");
	}

	/** Returns the kind. */
	public Kind getKind ()
	{
		return kind;
	}

	/** Returns the expression source. */
	public String getExpressionSource ()
	{
		return expressionSource;
	}

	/** Returns the source range. */
	public XL16UOffsetRange getSourceRange ()
	{
		return sourceRange;
	}

	/** Returns whether this request has an expression source. */
	public boolean hasExpressionSource ()
	{
		// Whitespace-only source counts as having no expression source.
		return expressionSource.trim ().length () > 0;
	}

	/** Returns whether this request is a boolean guard expression. */
	public boolean isBooleanGuard ()
	{
		return kind == Kind.GUARD;
	}

	/** Converts this object to an expression object plan. */
	public XL16UDirectQueryExpressionObjectPlan toExpressionObjectPlan ()
	{
		// Each call builds a new plan. Nothing is cached.
		return XL16UDirectQueryExpressionObjectPlan.fromRequest (this);
	}
}
