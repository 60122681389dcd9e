/*
 * Turns a direct-query expression request into a plan in one of three states. A literal node whose
 * trimmed text parses as a boolean, null, quoted string or number gives a ready Expression. A
 * literal node that does not parse is marked unsupported, and every other kind waits. The private
 * helpers signal an unparseable literal by returning null.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.reflect.Type;
import de.bramelin.xl.expr.Expression;
import de.bramelin.xl.expr.ObjectConst;

/**
 * Plan that converts a direct-query expression request to an expression object.
 * Only literal constants are turned into {@link Expression} objects; other request
 * kinds wait for a scope-bound expression compiler.
 */
public final class XL16UDirectQueryExpressionObjectPlan {
	/**
	 * Reason for any non-literal kind; those plans carry no expression object.
	 */
	public static final String REASON_SCOPE_BOUND_COMPILER_REQUIRED =
			"XL16U-DIRECT-QUERY-SCOPE-BOUND-EXPRESSION-COMPILER-REQUIRED";
	/**
	 * Reason when the literal text gives no constant, such as blank text or "12abc".
	 */
	public static final String REASON_UNSUPPORTED_LITERAL =
			"XL16U-DIRECT-QUERY-LITERAL-EXPRESSION-UNSUPPORTED";

	/** State of the plan. */
	public enum State {
		READY_EXPRESSION_OBJECT,
		WAITING_FOR_SCOPE_BOUND_COMPILER,
		UNSUPPORTED_LITERAL
	}

	private final XL16UDirectQueryExpressionRequest request;
	private final State state;
	private final String blockerReasonId;
	private final Expression expressionObject;

	/** Builds from a request. */
	public static XL16UDirectQueryExpressionObjectPlan fromRequest (XL16UDirectQueryExpressionRequest request)
	{
		XL16UContracts.requireNotNull (request, "request");
		// Kind is tested before the text, so a GUARD whose source is "true" still waits.
		if (request.getKind () != XL16UDirectQueryExpressionRequest.Kind.LITERAL_NODE)
		{
			return new XL16UDirectQueryExpressionObjectPlan (request,
					State.WAITING_FOR_SCOPE_BOUND_COMPILER,
					REASON_SCOPE_BOUND_COMPILER_REQUIRED, null);
		}
		Expression expression = expressionObjectForLiteral (request.getExpressionSource ());
		if (expression == null)
		{
			return new XL16UDirectQueryExpressionObjectPlan (request,
					State.UNSUPPORTED_LITERAL, REASON_UNSUPPORTED_LITERAL, null);
		}
		// Ready plans get an empty reason id, never null.
		return new XL16UDirectQueryExpressionObjectPlan (request,
				State.READY_EXPRESSION_OBJECT, "", expression);
	}

	private XL16UDirectQueryExpressionObjectPlan (XL16UDirectQueryExpressionRequest request,
			State state, String blockerReasonId, Expression expressionObject)
	{
		this.request = XL16UContracts.requireNotNull (request, "request");
		this.state = XL16UContracts.requireNotNull (state, "state");
		this.blockerReasonId = blockerReasonId == null ? "" : blockerReasonId;
		this.expressionObject = expressionObject;
	}

	/** Returns the request. */
	public XL16UDirectQueryExpressionRequest getRequest ()
	{
		return request;
	}

	/** Returns the state. */
	public State getState ()
	{
		return state;
	}

	/** Returns the blocker reason id. */
	public String getBlockerReasonId ()
	{
		return blockerReasonId;
	}

	/** Returns whether this object is ready. */
	public boolean isReady ()
	{
		return state == State.READY_EXPRESSION_OBJECT;
	}

	/** Returns the expression object. */
	public Expression getExpressionObject ()
	{
		return expressionObject;
	}

	/** Returns whether this object has an expression object. */
	public boolean hasExpressionObject ()
	{
		return expressionObject != null;
	}

	private static Expression expressionObjectForLiteral (String source)
	{
		// Whitespace is trimmed, so " true " gives TRUE, and blank or null source gives null.
		String text = source == null ? "" : source.trim ();
		if (text.length () == 0)
		{
			return null;
		}
		if ("true".equals (text))
		{
			return Expression.createConst (Type.BOOLEAN, Boolean.TRUE);
		}
		if ("false".equals (text))
		{
			return Expression.createConst (Type.BOOLEAN, Boolean.FALSE);
		}
		if ("null".equals (text))
		{
			return new ObjectConst (null, Type.NULL);
		}
		// Quotes are checked before numbers, so a quoted 42 becomes the STRING "42", not an INT.
		if (isQuotedString (text))
		{
			// A null from unescaping means an escape that is not decoded, and it makes the whole
			// literal unsupported.
			String value = unescapeStringLiteral (text.substring (1, text.length () - 1));
			return value == null ? null : Expression.createConst (Type.STRING, value);
		}
		// The last character picks the type, trying float first, then long, then double. "1.5f" is
		// FLOAT 1.5 and "7L" is LONG 7, while "2d" and "1e3" are DOUBLE 2.0 and 1000.0. "42" falls
		// through to INT, and any parse failure, such as an int beyond range, yields null.
		try
		{
			if (hasFloatSuffix (text))
			{
				return Expression.createConst (Type.FLOAT,
						Float.valueOf (text.substring (0, text.length () - 1)));
			}
			if (hasLongSuffix (text))
			{
				return Expression.createConst (Type.LONG,
						Long.valueOf (text.substring (0, text.length () - 1)));
			}
			if (looksDouble (text))
			{
				String value = hasDoubleSuffix (text)
						? text.substring (0, text.length () - 1) : text;
				return Expression.createConst (Type.DOUBLE, Double.valueOf (value));
			}
			return Expression.createConst (Type.INT, Integer.valueOf (text));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * A lone quote is too short to count, so it falls through to number parsing, which fails.
	 */
	private static boolean isQuotedString (String text)
	{
		return text.length () >= 2
				&& text.charAt (0) == '"'
				&& text.charAt (text.length () - 1) == '"';
	}

	private static boolean hasFloatSuffix (String text)
	{
		char last = text.charAt (text.length () - 1);
		return last == 'f' || last == 'F';
	}

	private static boolean hasDoubleSuffix (String text)
	{
		char last = text.charAt (text.length () - 1);
		return last == 'd' || last == 'D';
	}

	private static boolean hasLongSuffix (String text)
	{
		char last = text.charAt (text.length () - 1);
		return last == 'l' || last == 'L';
	}

	/**
	 * Runs after the float and long checks, so "1.5f" is already handled before this test.
	 */
	private static boolean looksDouble (String text)
	{
		return text.indexOf ('.') >= 0 || text.indexOf ('e') >= 0 || text.indexOf ('E') >= 0
				|| hasDoubleSuffix (text);
	}

	/**
	 * Escapes b, t, n, f and r become control characters. Any other escaped character is kept as
	 * itself, so a backslash before a quote gives a quote. A unicode or octal escape makes the
	 * method return null.
	 */
	private static String unescapeStringLiteral (String text)
	{
		StringBuilder out = new StringBuilder (text.length ());
		boolean escaped = false;
		for (int i = 0; i < text.length (); i++)
		{
			char c = text.charAt (i);
			if (!escaped)
			{
				if (c == '\\')
				{
					escaped = true;
				}
				else
				{
					out.append (c);
				}
				continue;
			}
			switch (c)
			{
				case 'b':
					out.append ('\b');
					break;
				case 't':
					out.append ('\t');
					break;
				case 'n':
					out.append ('\n');
					break;
				case 'f':
					out.append ('\f');
					break;
				case 'r':
					out.append ('\r');
					break;
				default:
					if (c == 'u' || (c >= '0' && c <= '7'))
					{
						return null;
					}
					out.append (c);
					break;
			}
			escaped = false;
		}
		// A trailing lone backslash is kept as a literal backslash.
		if (escaped)
		{
			out.append ('\\');
		}
		return out.toString ();
	}
}
