package de.bramelin.xl.compiler.xl16u;

/**
 * Parses a statement core (text after the last structural
 * {@code {...}} wrapper) into a statement classification:
 * declaration, range-shape, or general simple statement.
 *
 * <p>Wrapper processing (last structural block extraction) is done by
 * the statement-body parser ({@link XL16UStatementBodyParser}).</p>
 */
public final class XL16UStatementCoreParser {

	/** Kind of parsed statement core. */
	public enum Kind {
		DECLARATION,
		RANGE_SHAPE,
		SIMPLE
	}

	private final XL16UDeclarationSegmentParser declarationParser;
	private final XL16UPlainRangeDeclarationShapeProbe rangeShapeProbe;
	private final XL16USimpleStatementSegmentParser simpleStatementParser;

	/** Creates a parser with default delegates. */
	public XL16UStatementCoreParser() {
		this.declarationParser = new XL16UDeclarationSegmentParser();
		this.rangeShapeProbe = new XL16UPlainRangeDeclarationShapeProbe();
		this.simpleStatementParser = new XL16USimpleStatementSegmentParser();
	}

	/**
	 * Parses the given statement-core text.
	 *
	 * <p>Classification order:</p>
	 * <ol>
	 *   <li>Declaration parser first.</li>
	 *   <li>Range-shape probe second, yielding a {@code RANGE_SHAPE} result.</li>
	 *   <li>Simple statement parser last.</li>
	 * </ol>
	 *
	 * @param source the statement-core text
	 * @param includeReturn passed on to the simple-statement parser
	 * @param reportRangeShape whether range-shape detection is enabled;
	 *   when false, the range probe is skipped
	 * @return the classification result
	 */
	public Result parseCore(String source,
			boolean includeReturn,
			boolean reportRangeShape) {
		return parseCore(declarationParser.parseDeclaration(source),
			source, includeReturn, reportRangeShape);
	}

	/**
	 * Parses the given statement-core text, reusing a declaration parse result
	 * that is already available.
	 *
	 * @param declaration already parsed declaration result for the same
	 *   {@code source}
	 * @param source the statement-core text
	 * @param includeReturn passed on to the simple-statement parser
	 * @param reportRangeShape whether range-shape detection is enabled
	 * @return the classification result
	 */
	public Result parseCore(XL16UDeclarationSegmentParser.Result declaration,
			String source,
			boolean includeReturn,
			boolean reportRangeShape) {
		// declaration is dereferenced here and must not be null. An applicable declaration wins
		// over a range shape even when reportRangeShape is true.
		if (declaration.isApplicable()) {
			return new Result(Kind.DECLARATION, declaration, null);
		}

		// With reportRangeShape false the probe never runs. The probe result itself is dropped and
		// only the kind is kept.
		if (reportRangeShape && rangeShapeProbe.parseStatement(source).isApplicable()) {
			// The same shared instance is returned every time, and both of its getters return
			// null.
			return Result.RANGE_SHAPE;
		}

		// SIMPLE is the catch-all: the simple parser's result is stored without checking whether
		// it applies.
		return new Result(Kind.SIMPLE, null,
			simpleStatementParser.parseStatement(source, includeReturn));
	}

	/**
	 * Result of core classification.
	 *
	 * <p>The range-shape result is a shared sentinel. The classification
	 * is exactly one of:</p>
	 * <ul>
	 *   <li>{@code DECLARATION}: carries {@code declaration}</li>
	 *   <li>{@code RANGE_SHAPE}: no child results, just the kind</li>
	 *   <li>{@code SIMPLE}: carries {@code simpleStatement}</li>
	 * </ul>
	 */
	public static final class Result {
		private static final Result RANGE_SHAPE = new Result(Kind.RANGE_SHAPE, null, null);

		private final Kind kind;
		private final XL16UDeclarationSegmentParser.Result declaration;
		private final XL16USimpleStatementSegmentParser.Result simpleStatement;

		/**
		 * No null checks here, because the kind decides which of the two child results, if any, is
		 * set.
		 */
		private Result(Kind kind,
				XL16UDeclarationSegmentParser.Result declaration,
				XL16USimpleStatementSegmentParser.Result simpleStatement) {
			this.kind = kind;
			this.declaration = declaration;
			this.simpleStatement = simpleStatement;
		}

		public Kind getKind() {
			return kind;
		}

		public XL16UDeclarationSegmentParser.Result getDeclaration() {
			return declaration;
		}

		public boolean hasDeclaration() {
			return isPresent(declaration);
		}

		public XL16USimpleStatementSegmentParser.Result getSimpleStatement() {
			return simpleStatement;
		}

		public boolean hasSimpleStatement() {
			return isPresent(simpleStatement);
		}

		private static boolean isPresent(Object value) {
			return value != null;
		}
	}
}
