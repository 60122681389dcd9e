/*
 * Routes one declaration source string through three sub-parsers in fixed priority and folds
 * whichever one answers into a single immutable Result. Each sub-parser's result is checked first
 * for success, then for applicability. An applicable failure stops routing and is reported as an
 * error, so a later parser never sees input an earlier one claimed. Only when a parser is not
 * applicable does the next one run, and if none applies the shared NOT_APPLICABLE constant is
 * returned. A successful Result carries a non-null kind, and a failed one carries a non-null rule
 * id.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.Collections;
import java.util.List;

/**
 * XL16U declaration-segment parser.
 *
 * Routing order:
 * <ol>
 *   <li>XL16U alias declaration</li>
 *   <li>XL16U physical declaration</li>
 *   <li>plain XL16 range declaration</li>
 * </ol>
 */
public final class XL16UDeclarationSegmentParser
{
	/**
	 * Tells which sub-parser produced a successful result; it stays null on error results and on
	 * NOT_APPLICABLE.
	 */
	public enum Kind
	{
		ALIAS,
		PHYSICAL,
		PLAIN_RANGE
	}

	/**
	 * The three parsers are created once per segment parser and reused by every parseDeclaration
	 * call.
	 */
	private final XL16UAliasDeclarationParser aliasParser =
		new XL16UAliasDeclarationParser();
	private final XL16UPhysicalDeclarationParser physicalParser =
		new XL16UPhysicalDeclarationParser();
	private final XL16UPlainNumericRangeParser plainRangeParser =
		new XL16UPlainNumericRangeParser();

	/**
	 * Returns the first successful or applicable result in alias, physical, plain-range order; for
	 * example, input the alias parser marks applicable but rejects yields an alias error even if
	 * the physical parser would accept it.
	 */
	public Result parseDeclaration(String source)
	{
		XL16UAliasDeclarationParser.Result alias = aliasParser.parseDeclaration(source);
		if(alias.isSuccess())
		{
			return new Result(
				Kind.ALIAS,
				alias.getDeclaration(),
				null,
				null,
				null,
				null,
				null,
				null,
				-1,
				-1
			);
		}

		// An applicable but failed alias parse ends routing here; its rule, category, message,
		// hint, error range and expected tokens are copied over unchanged.
		if(alias.isApplicable())
		{
			XL16UOffsetRange errorRange = alias.getErrorRange();
			return new Result(
				null,
				null,
				null,
				null,
				alias.getRuleId(),
				alias.getCategoryId(),
				alias.getErrorMessage(),
				alias.getHint(),
				errorRange.getStart(),
				errorRange.getEnd(),
				alias.getExpectedTokenNames()
			);
		}

		XL16UPhysicalDeclarationParser.Result physical = physicalParser.parseDeclaration(source);
		if(physical.isSuccess())
		{
			return new Result(
				Kind.PHYSICAL,
				null,
				physical.getDeclaration(),
				null,
				null,
				null,
				null,
				null,
				-1,
				-1
			);
		}

		if(physical.isApplicable())
		{
			XL16UOffsetRange errorRange = physical.getErrorRange();
			return new Result(
				null,
				null,
				null,
				null,
				physical.getRuleId(),
				physical.getCategoryId(),
				physical.getErrorMessage(),
				physical.getHint(),
				errorRange.getStart(),
				errorRange.getEnd(),
				physical.getExpectedTokenNames()
			);
		}

		// Plain range is the last fallback, tried only after both the alias and physical parsers
		// declined the input.
		XL16UPlainNumericRangeParser.Result plainRange = plainRangeParser.parseDeclaration(source);
		if(plainRange.isSuccess())
		{
			return new Result(
				Kind.PLAIN_RANGE,
				null,
				null,
				plainRange.getDeclaration(),
				null,
				null,
				null,
				null,
				-1,
				-1
			);
		}

		if(plainRange.isApplicable())
		{
			XL16UOffsetRange errorRange = plainRange.getErrorRange();
			// The rule and category are fixed strings here rather than values read from
			// plainRange, and no hint is passed.
			return new Result(
				null,
				null,
				null,
				null,
				"XL16U-RANGE-DECLARATION-SYNTAX",
				"range.declaration",
				plainRange.getErrorMessage(),
				null,
				errorRange.getStart(),
				errorRange.getEnd(),
				plainRange.getExpectedTokenNames()
			);
		}

		return Result.NOT_APPLICABLE;
	}

	public static final class Result
	{
		/**
		 * Shared result for input no parser applies to: with every field null and offsets -1,
		 * isApplicable, isSuccess and hasError all return false.
		 */
		static final Result NOT_APPLICABLE = new Result(null, null, null, null, null, null, null, null, -1, -1);

		private final Kind kind;
		private final XL16UAliasDeclarationSyntax aliasDeclaration;
		private final XL16UPhysicalDeclarationSyntax physicalDeclaration;
		private final XL16UPlainNumericRangeDeclaration plainRangeDeclaration;
		private final String ruleId;
		private final String categoryId;
		private final String errorMessage;
		private final String hint;
		private final XL16UOffsetRange errorRange;
		private final boolean hasErrorRange;
		private final List<String> expectedTokenNames;

		/**
		 * Short form used by success and not-applicable results; it supplies an empty
		 * expected-token list.
		 */
		private Result(
			Kind kind,
			XL16UAliasDeclarationSyntax aliasDeclaration,
			XL16UPhysicalDeclarationSyntax physicalDeclaration,
			XL16UPlainNumericRangeDeclaration plainRangeDeclaration,
			String ruleId,
			String categoryId,
			String errorMessage,
			String hint,
			int errorStart,
			int errorEnd)
		{
			this(
				kind,
				aliasDeclaration,
				physicalDeclaration,
				plainRangeDeclaration,
				ruleId,
				categoryId,
				errorMessage,
				hint,
				errorStart,
				errorEnd,
				Collections.emptyList()
			);
		}

		private Result(
			Kind kind,
			XL16UAliasDeclarationSyntax aliasDeclaration,
			XL16UPhysicalDeclarationSyntax physicalDeclaration,
			XL16UPlainNumericRangeDeclaration plainRangeDeclaration,
			String ruleId,
			String categoryId,
			String errorMessage,
			String hint,
			int errorStart,
			int errorEnd,
			List<String> expectedTokenNames)
		{
			this.kind = kind;
			this.aliasDeclaration = aliasDeclaration;
			this.physicalDeclaration = physicalDeclaration;
			this.plainRangeDeclaration = plainRangeDeclaration;
			this.ruleId = ruleId;
			this.categoryId = categoryId;
			this.errorMessage = errorMessage;
			this.hint = hint;
			// A negative start means there is no range; success results pass -1, so getErrorStart
			// and getErrorEnd report -1 whatever XL16UOffsetRange.optional returns.
			this.hasErrorRange = errorStart >= 0;
			this.errorRange = XL16UOffsetRange.optional(hasErrorRange, errorStart, errorEnd);
			// Wrapped read-only so callers cannot change the list through getExpectedTokenNames.
			this.expectedTokenNames = Collections.unmodifiableList(expectedTokenNames);
		}

		/**
		 * True for a success or for an applicable failure; only a result with neither a kind nor a
		 * rule id returns false.
		 */
		public boolean isApplicable()
		{
			return isPresent(kind)
				|| isPresent(ruleId);
		}

		public boolean isSuccess()
		{
			return isPresent(kind);
		}

		public boolean hasError()
		{
			return isPresent(ruleId);
		}

		public boolean hasAliasDeclaration()
		{
			return isPresent(aliasDeclaration);
		}

		public boolean hasPhysicalDeclaration()
		{
			return isPresent(physicalDeclaration);
		}

		public boolean hasPlainRangeDeclaration()
		{
			return isPresent(plainRangeDeclaration);
		}

		public Kind getKind()
		{
			return kind;
		}

		public XL16UAliasDeclarationSyntax getAliasDeclaration()
		{
			return aliasDeclaration;
		}

		public XL16UPhysicalDeclarationSyntax getPhysicalDeclaration()
		{
			return physicalDeclaration;
		}

		public XL16UPlainNumericRangeDeclaration getPlainRangeDeclaration()
		{
			return plainRangeDeclaration;
		}

		public String getRuleId()
		{
			return ruleId;
		}

		public boolean hasRuleId()
		{
			return isPresent(ruleId);
		}

		public String getCategoryId()
		{
			return categoryId;
		}

		public boolean hasCategoryId()
		{
			return isPresent(categoryId);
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

		/**
		 * Guarded by hasErrorRange so callers get -1 rather than whatever the optional range
		 * reports when no range was given.
		 */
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
	 * The single null test behind every has and is predicate of Result.
	 */
	private static boolean isPresent(Object value)
	{
		return value != null;
	}
}
