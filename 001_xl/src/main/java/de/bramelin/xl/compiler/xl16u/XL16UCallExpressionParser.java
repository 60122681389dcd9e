/*
 * Recognizes whether a whole source string is a single call such as sum(values) or a.b(x, y), and
 * turns it into an XL16UCallExpressionSyntax wrapped in a Result. parseExpression reads the callee
 * name, finds the matching ')' and splits the text between the parentheses at top-level commas. It
 * then classifies the call: aggregate names are checked first, then intrinsic names through
 * XL16UIntrinsicKind.fromXlName, and anything else becomes an ordinary call. Each step can return
 * early, either with NOT_APPLICABLE when the text is not a call at all, or with an error Result
 * carrying a rule id, category, message, hint, offsets and expected token names. All offsets are
 * positions in the given source string.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UIdentifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAggregateKind;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UIntrinsicKind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class XL16UCallExpressionParser
{
	/**
	 * Shared result for text that is not a call. It has no syntax and no error message, so
	 * isApplicable returns false, and the -1 start means there is no error range.
	 */
	private static final XL16UCallExpressionParser.Result NOT_APPLICABLE = new XL16UCallExpressionParser.Result(
		null,
		null,
		null,
		null,
		null,
		-1,
		-1,
		Collections.<String>emptyList());

    /**
     * Returns one of three outcomes: a syntax on success, an error Result when the text commits to
     * call syntax but is malformed, or NOT_APPLICABLE. A null source is reported as an error with
     * range 0..0 rather than thrown; an empty string falls through to NOT_APPLICABLE because no
     * callee can be read.
     */
    public XL16UCallExpressionParser.Result parseExpression(String source)
		{
			if (!isPresent(source))
			{
				return new XL16UCallExpressionParser.Result(
					null,
					"XL16U-CALL-SYNTAX",
					"call.expression",
					"Call expression must not be null.",
					null,
					0,
					0,
					expected("IDENTIFIER"));
			}

			// A callee must begin with a Java identifier start character; otherwise
			// readQualifiedNameEnd gives -1 and the text is not treated as a call.
			int calleeStart = XL16UWhitespace.skipWs(source, 0);
			int calleeEnd = readQualifiedNameEnd(source, calleeStart);
			if (calleeEnd < 0)
			{
				return NOT_APPLICABLE;
			}

			// Only a '(' after the callee makes this a call, so a bare name 'x' or 'x + 1' is not
			// applicable.
			int open = XL16UWhitespace.skipWs(source, calleeEnd);
			if (open >= source.length() || source.charAt(open) != '(')
			{
				return NOT_APPLICABLE;
			}

			// A missing ')' is an error rather than not applicable, because a name followed by '('
			// has already committed to call syntax. The error range runs from the '(' to the end
			// of the source.
			int close = XL16UParenMatcher.findMatchingParenSkippingLiterals(source, open);
			if (close < 0)
			{
				return new XL16UCallExpressionParser.Result(
					null,
					"XL16U-CALL-SYNTAX",
					"call.expression",
					"Call expressions must close the argument list with ')'.",
					"Write calls like sum(values), weighted_avg(values, weights), or sqrt(x).",
					open,
					source.length(),
					expected(")"));
			}

			// The matched ')' must be the last character before the offset trimRight returns. Text
			// such as 'f(x) + 1' or 'f(x)(y)' is therefore not applicable.
			int end = XL16UWhitespace.trimRight(source, source.length());
			if (close != end - 1)
			{
				return NOT_APPLICABLE;
			}

			// The callee text keeps any whitespace around dots that readQualifiedNameEnd accepted,
			// as in 'a . b'.
			String callee = source.substring(calleeStart, calleeEnd);
			XL16UCallExpressionParser.ArgumentSplit split = splitArguments(source, open + 1, close);
			// A failed split has a null argument list, and its error fields are copied into the
			// Result unchanged. The empty list produced by 'f()' is not a failure.
			if (!split.hasArguments())
			{
				return new XL16UCallExpressionParser.Result(
					null,
					split.ruleId,
					split.categoryId,
					split.errorMessage,
					split.hint,
					split.getErrorStart(),
					split.getErrorEnd(),
					split.expectedTokenNames);
			}

			// Aggregate names are matched only for a simple-identifier callee and take precedence
			// over intrinsics. Both 'avg' and 'mean' map to AVERAGE.
			if (XL16UIdentifierUtil.isSimpleIdentifier(callee))
			{
				XL16UAggregateKind aggregateKind = null;
				if ("sum".equals(callee))
				{
					aggregateKind = XL16UAggregateKind.SUM;
				}
				else if ("avg".equals(callee) || "mean".equals(callee))
				{
					aggregateKind = XL16UAggregateKind.AVERAGE;
				}
				else if ("min".equals(callee))
				{
					aggregateKind = XL16UAggregateKind.MIN;
				}
				else if ("max".equals(callee))
				{
					aggregateKind = XL16UAggregateKind.MAX;
				}
				else if ("count".equals(callee))
				{
					aggregateKind = XL16UAggregateKind.COUNT;
				}
				else if ("weighted_avg".equals(callee))
				{
					aggregateKind = XL16UAggregateKind.WEIGHTED_AVERAGE;
				}

				if (isPresent(aggregateKind))
				{
					int expectedArity = expectedAggregateArity(aggregateKind);
					// Example: 'sum()' has 0 arguments against arity 1. It yields the message
					// "Aggregate 'sum' requires 1 argument in XL 1.6U.", with a range from the
					// callee start to just past ')'.
					if (split.arguments.size() != expectedArity)
					{
						return new XL16UCallExpressionParser.Result(
							null,
							"XL16U-AGGREGATE-ARITY",
							"aggregate.call",
							"Aggregate '" + callee + "' requires " + expectedArity + argumentNoun(expectedArity) + " in XL 1.6U.",
							aggregateArityHint(aggregateKind, callee),
							calleeStart,
							close + 1,
							expectedArguments(expectedArity));
					}

					// Both weighted slots stay null unless the kind is WEIGHTED_AVERAGE; in that
					// case the arity check above guarantees that indexes 0 and 1 exist.
					XL16UCallExpressionSyntax.Argument weightedValue =
						weightedArgument(aggregateKind, split, 0);
					XL16UCallExpressionSyntax.Argument weightedWeight =
						weightedArgument(aggregateKind, split, 1);
					return new XL16UCallExpressionParser.Result(
						new XL16UCallExpressionSyntax(
							XL16UCallExpressionSyntax.Kind.AGGREGATE_CALL,
							source,
							callee,
							calleeStart,
							calleeEnd,
							open,
							close,
							split.arguments,
							aggregateKind,
							null,
							weightedValue,
							weightedWeight),
						null,
						null,
						null,
						null,
						-1,
						-1);
				}
			}

			// Reached for every callee that is not an aggregate, including qualified names, for
			// which intrinsicKindForCallee returns null.
			XL16UIntrinsicKind intrinsicKind = intrinsicKindForCallee(callee);
			if (isPresent(intrinsicKind))
			{
				// acceptsArity decides which argument counts are allowed. The expected tokens come
				// from getArity through expectedArguments.
				if (!intrinsicKind.acceptsArity(split.arguments.size()))
				{
					String hint = "Write " + callee + "(" + intrinsicArgumentHint(intrinsicKind) + ").";
					return new XL16UCallExpressionParser.Result(
						null,
						"XL16U-INTRINSIC-ARITY",
						"intrinsic.call",
						"Intrinsic '" + callee + "' requires " + intrinsicKind.getArityDescription() + " in XL 1.6U.",
						hint,
						calleeStart,
						close + 1,
						expectedArguments(intrinsicKind.getArity()));
				}
				return new XL16UCallExpressionParser.Result(
					new XL16UCallExpressionSyntax(
						XL16UCallExpressionSyntax.Kind.INTRINSIC_CALL,
						source,
						callee,
						calleeStart,
						calleeEnd,
						open,
						close,
						split.arguments,
						null,
						intrinsicKind,
						null,
						null),
					null,
					null,
					null,
					null,
					-1,
					-1);
			}

			// Any other callee, simple or qualified, becomes an ordinary call with no kind
			// metadata.
			return new XL16UCallExpressionParser.Result(
				new XL16UCallExpressionSyntax(
					XL16UCallExpressionSyntax.Kind.ORDINARY_CALL,
					source,
					callee,
					calleeStart,
					calleeEnd,
					open,
					close,
					split.arguments,
					null,
					null,
					null,
					null),
				null,
				null,
				null,
				null,
				-1,
				-1);
		}

    private static XL16UIntrinsicKind intrinsicKindForCallee(String callee)
		{
			if (!XL16UIdentifierUtil.isSimpleIdentifier(callee))
			{
				return null;
			}
			XL16UIntrinsicKind kind = XL16UIntrinsicKind.fromXlName(callee);
			return isPresent(kind) ? kind : null;
		}

    /**
     * Returns the exclusive end of a dotted name such as 'a.b.c' starting at start. It returns -1
     * if start is not an identifier start, or if a dot is not followed by one, as in 'a.' or
     * 'a.1'. The result excludes whitespace before a following non-dot, so for 'max (x)' it is 3.
     */
    private static int readQualifiedNameEnd(String source, int start)
		{
			int p = start;
			if (p >= source.length() || !Character.isJavaIdentifierStart(source.charAt(p)))
			{
				return -1;
			}

			for (;;)
			{
				// Steps past the identifier start character already checked, then over the
				// remaining identifier part characters of this segment.
				p++;
				while (p < source.length() && Character.isJavaIdentifierPart(source.charAt(p)))
				{
					p++;
				}
				int ws = XL16UWhitespace.skipWs(source, p);
				if (ws >= source.length() || source.charAt(ws) != '.')
				{
					return p;
				}
				int next = XL16UWhitespace.skipWs(source, ws + 1);
				if (next >= source.length() || !Character.isJavaIdentifierStart(source.charAt(next)))
				{
					return -1;
				}
				p = next;
			}
		}

    /**
     * Splits the text between start and end, the offsets just inside the parentheses, at commas
     * outside nested (), [] and {} and outside string or char literals. Each argument is trimmed
     * and kept with its source offsets; for 'f(a, g(b, c))' the arguments are 'a' and 'g(b, c)'. A
     * blank list gives an empty argument list, while an empty slot such as in 'f(a,)' or 'f(,a)'
     * gives an error split.
     */
    private static XL16UCallExpressionParser.ArgumentSplit splitArguments(String source, int start, int end)
		{
			int emptyStart = XL16UWhitespace.trimLeft(source, start, end);
			int emptyEnd = XL16UWhitespace.trimRight(source, end, start);
			if (emptyStart >= emptyEnd)
			{
				return new XL16UCallExpressionParser.ArgumentSplit(Collections.<XL16UCallExpressionSyntax.Argument>emptyList());
			}

			List<XL16UCallExpressionSyntax.Argument> arguments = new ArrayList<XL16UCallExpressionSyntax.Argument>();
			int segmentStart = start;
			int parenDepth = 0;
			int bracketDepth = 0;
			int braceDepth = 0;
			boolean inString = false;
			boolean inChar = false;

			for (int i = start; i < end; i++)
			{
				char c = source.charAt(i);
				if (inString)
				{
					// A backslash skips the next character, so an escaped quote does not end the
					// literal. A backslash that is the last character in range is not skipped.
					if (c == '\\' && i + 1 < end)
					{
						i++;
					}
					else if (c == '"')
					{
						inString = false;
					}
					continue;
				}
				if (inChar)
				{
					if (c == '\\' && i + 1 < end)
					{
						i++;
					}
					else if (c == '\'')
					{
						inChar = false;
					}
					continue;
				}

				switch (c)
				{
				case '"':
					inString = true;
					break;
				case '\'':
					inChar = true;
					break;
				case '(':
					parenDepth++;
					break;
				case ')':
					// Depths are clamped at zero, so a stray closer cannot make later commas look
					// nested.
					if (parenDepth > 0)
					{
						parenDepth--;
					}
					break;
				case '[':
					bracketDepth++;
					break;
				case ']':
					if (bracketDepth > 0)
					{
						bracketDepth--;
					}
					break;
				case '{':
					braceDepth++;
					break;
				case '}':
					if (braceDepth > 0)
					{
						braceDepth--;
					}
					break;
				case ',':
					// Only a top-level comma ends an argument. The segment before it is trimmed
					// and must not be empty.
					if (parenDepth == 0 && bracketDepth == 0 && braceDepth == 0)
					{
						int argumentStart = XL16UWhitespace.trimLeft(source, segmentStart, i);
						int argumentEnd = XL16UWhitespace.trimRight(source, i, argumentStart);
						XL16UCallExpressionSyntax.Argument argument = argumentOrNull(source, argumentStart, argumentEnd);
						if (!isPresent(argument))
						{
							int errorStart = XL16UWhitespace.trimLeft(source, segmentStart, i);
							// The error range starts at the trimmed slot start, and Math.max keeps
							// its end no smaller than that start.
							return new XL16UCallExpressionParser.ArgumentSplit(
								null,
								"XL16U-CALL-ARGUMENT-SYNTAX",
								"call.expression",
								"Call expressions must not contain empty arguments.",
								"Provide an expression for each argument slot.",
								errorStart,
								Math.max(errorStart, i),
								expected("EXPRESSION"));
						}
						arguments.add(argument);
						segmentStart = i + 1;
					}
					break;
				default:
					break;
				}
			}

			// The text after the last comma, or the whole list when there is no comma, is the
			// final argument and must also be non-empty.
			int argumentStart = XL16UWhitespace.trimLeft(source, segmentStart, end);
			int argumentEnd = XL16UWhitespace.trimRight(source, end, argumentStart);
			XL16UCallExpressionSyntax.Argument argument = argumentOrNull(source, argumentStart, argumentEnd);
			if (!isPresent(argument))
			{
				int errorStart = XL16UWhitespace.trimLeft(source, segmentStart, end);
				return new XL16UCallExpressionParser.ArgumentSplit(
					null,
					"XL16U-CALL-ARGUMENT-SYNTAX",
					"call.expression",
					"Call expressions must not contain empty arguments.",
					"Provide an expression for each argument slot.",
					errorStart,
					Math.max(errorStart, end),
					expected("EXPRESSION"));
			}
			arguments.add(argument);
			return new XL16UCallExpressionParser.ArgumentSplit(arguments);
		}

    /**
     * Returns null for an empty trimmed span; the caller turns that into an empty-argument error.
     */
    private static XL16UCallExpressionSyntax.Argument argumentOrNull(String source, int argumentStart, int argumentEnd)
		{
			if (argumentStart >= argumentEnd)
			{
				return null;
			}
			return new XL16UCallExpressionSyntax.Argument(
				source.substring(argumentStart, argumentEnd),
				argumentStart,
				argumentEnd);
		}

    /**
     * Returns the argument at index only for WEIGHTED_AVERAGE. The caller must already have
     * checked that the split holds two arguments, or get would throw.
     */
    private static XL16UCallExpressionSyntax.Argument weightedArgument(
		XL16UAggregateKind aggregateKind,
		XL16UCallExpressionParser.ArgumentSplit split,
		int index)
		{
			if (aggregateKind != XL16UAggregateKind.WEIGHTED_AVERAGE)
			{
				return null;
			}
			return split.arguments.get(index);
		}

    /**
     * Weighted average takes values and weights; every other aggregate takes exactly one argument.
     */
    private static int expectedAggregateArity(XL16UAggregateKind aggregateKind)
		{
			if (aggregateKind == XL16UAggregateKind.WEIGHTED_AVERAGE)
			{
				return 2;
			}
			return 1;
		}

    private static String aggregateArityHint(XL16UAggregateKind aggregateKind, String callee)
		{
			if (aggregateKind == XL16UAggregateKind.WEIGHTED_AVERAGE)
			{
				return "Write weighted_avg(values, weights).";
			}
			return "Write " + callee + "(values).";
		}

    /**
     * Builds the parameter list shown in the arity hint. The brackets in 'value[, unit]' present
     * the unit as optional in the message.
     */
    private static String intrinsicArgumentHint(XL16UIntrinsicKind intrinsicKind)
		{
			if (intrinsicKind == XL16UIntrinsicKind.FORMAT_QUANTITY)
			{
				return "value[, unit]";
			}
			if (intrinsicKind == XL16UIntrinsicKind.CONVERT_TO)
			{
				return "value, unit";
			}
			if (intrinsicKind.getArity() == 2)
			{
				return "x, y";
			}
			return "x";
		}

    /**
     * The leading space separates the count from the noun, as in '2 arguments'.
     */
    private static String argumentNoun(int arity)
		{
			return arity == 1 ? " argument" : " arguments";
		}

    private static List<String> expected(String tokenName)
		{
			return Collections.singletonList(tokenName);
		}

    /**
     * Expected tokens for an arity error: arity 1 expects EXPRESSION, and any other count expects
     * EXPRESSION and COMMA.
     */
    private static List<String> expectedArguments(int arity)
		{
			return arity == 1
				? expected("EXPRESSION")
				: Arrays.asList("EXPRESSION", "COMMA");
		}

    private static boolean isPresent(Object value)
		{
			return value != null;
		}

    /**
     * Holds either a parsed syntax or an error description; when both are null, the result is not
     * applicable. A negative errorStart means there is no error range, and getErrorStart and
     * getErrorEnd then return -1.
     */
    public static final class Result
	{
        private final XL16UCallExpressionSyntax syntax;
        private final String ruleId;
        private final String categoryId;
        private final String errorMessage;
        private final String hint;
        private final XL16UOffsetRange errorRange;
        private final boolean hasErrorRange;
        private final List<String> expectedTokenNames;

        private Result(
			XL16UCallExpressionSyntax syntax,
			String ruleId,
			String categoryId,
			String errorMessage,
			String hint,
			int errorStart,
			int errorEnd,
			List<String> expectedTokenNames)
			{
				this.syntax = syntax;
				this.ruleId = ruleId;
				this.categoryId = categoryId;
				this.errorMessage = errorMessage;
				this.hint = hint;
				this.hasErrorRange = errorStart >= 0;
				this.errorRange = XL16UOffsetRange.optional(hasErrorRange, errorStart, errorEnd);
				// Expected token names are copied into an unmodifiable list, and null becomes an
				// empty list.
				this.expectedTokenNames = immutableExpectedTokens(expectedTokenNames);
			}

        private Result(
			XL16UCallExpressionSyntax syntax,
			String ruleId,
			String categoryId,
			String errorMessage,
			String hint,
			int errorStart,
			int errorEnd)
			{
				this(syntax, ruleId, categoryId, errorMessage, hint, errorStart, errorEnd, Collections.<String>emptyList());
			}

        /**
         * False only when neither a syntax nor an error message is set, as in NOT_APPLICABLE.
         */
        public boolean isApplicable()
			{
				return isPresent(syntax) || isPresent(errorMessage);
			}

        public boolean isSuccess()
			{
				return isPresent(syntax);
			}

        public boolean hasError()
			{
				return isPresent(errorMessage);
			}

        public XL16UCallExpressionSyntax getSyntax()
			{
				return syntax;
			}

        public String getRuleId()
			{
				return ruleId;
			}

        public String getCategoryId()
			{
				return categoryId;
			}

        public String getErrorMessage()
			{
				return errorMessage;
			}

        public String getHint()
			{
				return hint;
			}

        public boolean hasHint()
			{
				return isPresent(hint);
			}

        public int getErrorStart()
			{
				return hasErrorRange ? errorRange.getStart() : -1;
			}

        public int getErrorEnd()
			{
				return hasErrorRange ? errorRange.getEnd() : -1;
			}

        public XL16UOffsetRange getErrorRange()
			{
				return errorRange;
			}

        public List<String> getExpectedTokenNames()
			{
				return expectedTokenNames;
			}

    }

    /**
     * Outcome of splitArguments. On success it holds a non-null argument list; on failure the list
     * is null and the error fields are set for the parser to copy into its Result.
     */
    private static final class ArgumentSplit
	{
        private final List<XL16UCallExpressionSyntax.Argument> arguments;
        private final String ruleId;
        private final String categoryId;
        private final String errorMessage;
        private final String hint;
        private final XL16UOffsetRange errorRange;
        private final boolean hasErrorRange;
        private final List<String> expectedTokenNames;

        private ArgumentSplit(
			List<XL16UCallExpressionSyntax.Argument> arguments,
			String ruleId,
			String categoryId,
			String errorMessage,
			String hint,
			int errorStart,
			int errorEnd,
			List<String> expectedTokenNames)
			{
				this.arguments = arguments;
				this.ruleId = ruleId;
				this.categoryId = categoryId;
				this.errorMessage = errorMessage;
				this.hint = hint;
				this.hasErrorRange = errorStart >= 0;
				this.errorRange = XL16UOffsetRange.optional(hasErrorRange, errorStart, errorEnd);
				this.expectedTokenNames = immutableExpectedTokens(expectedTokenNames);
			}

        private ArgumentSplit(
			List<XL16UCallExpressionSyntax.Argument> arguments,
			String ruleId,
			String categoryId,
			String errorMessage,
			String hint,
			int errorStart,
			int errorEnd)
			{
				this(arguments, ruleId, categoryId, errorMessage, hint, errorStart, errorEnd, Collections.<String>emptyList());
			}

        private ArgumentSplit(List<XL16UCallExpressionSyntax.Argument> arguments)
			{
				this(arguments, null, null, null, null, -1, -1);
			}

        /**
         * True for any successful split, including the empty list from 'f()'; false only when the
         * list is null.
         */
        private boolean hasArguments()
			{
				return isPresent(arguments);
			}

        private int getErrorStart()
			{
				return hasErrorRange ? errorRange.getStart() : -1;
			}

        private int getErrorEnd()
			{
				return hasErrorRange ? errorRange.getEnd() : -1;
			}

    }

    private static List<String> immutableExpectedTokens(List<String> expectedTokenNames)
		{
			if (!isPresent(expectedTokenNames))
			{
				return Collections.emptyList();
			}
			return Collections.unmodifiableList(new ArrayList<String>(expectedTokenNames));
		}

}
