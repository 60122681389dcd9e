package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UOperatorScanUtil;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallBoundary;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XL16UNumericRangeFrontend {

	/**
	 * The error range is relative to the start of the trimmed expression, not to the statement.
	 */
	private static void addExpressionParserDiagnostic(Input input, CompilerOptions options,
			RecognitionExceptionList diagnostics, int trimmedStart, String ruleId, String categoryId,
			String errorMessage, String hint, XL16UOffsetRange errorRange)
	{
		addParserDiagnostic(input, options, diagnostics, trimmedStart, ruleId, categoryId, errorMessage, hint,
			errorRange, Collections.<String>emptyList());
	}

	private static void addExpressionParserDiagnostic(Input input, CompilerOptions options,
			RecognitionExceptionList diagnostics, int trimmedStart, String ruleId, String categoryId,
			String errorMessage, String hint, XL16UOffsetRange errorRange, List<String> expectedTokenNames)
	{
		addParserDiagnostic(input, options, diagnostics, trimmedStart, ruleId, categoryId, errorMessage, hint,
			errorRange, expectedTokenNames);
	}

	private static void addParserDiagnostic(
		Input input, CompilerOptions options, RecognitionExceptionList diagnostics,
		int baseOffset, String ruleId, String categoryId, String errorMessage, String hint,
		XL16UOffsetRange errorRange)
	{
		addParserDiagnostic(input, options, diagnostics, baseOffset, ruleId, categoryId, errorMessage, hint,
			errorRange, Collections.<String>emptyList());
	}

	private static void addParserDiagnostic(
		Input input, CompilerOptions options, RecognitionExceptionList diagnostics,
		int baseOffset, String ruleId, String categoryId, String errorMessage, String hint,
		XL16UOffsetRange errorRange, List<String> expectedTokenNames)
	{
		addParserDiagnostic(input, options, diagnostics, baseOffset, ruleId, categoryId,
			errorMessage, hint, errorRange, expectedTokenNames, Collections.<XL16UParserDiagnosticContract.RelatedSpan>emptyList());
	}

	/**
	 * errorRange and every related span are relative to baseOffset. They are shifted here so the
	 * reported positions are absolute in the input. The severity is always ERROR and no recovery
	 * is offered.
	 */
	private static void addParserDiagnostic(
		Input input, CompilerOptions options, RecognitionExceptionList diagnostics,
		int baseOffset, String ruleId, String categoryId, String errorMessage, String hint,
		XL16UOffsetRange errorRange, List<String> expectedTokenNames,
		List<XL16UParserDiagnosticContract.RelatedSpan> relatedSpans)
	{
		XL16UOffsetRange absoluteRange = errorRange.shift(baseOffset);
		XL16UParserDiagnosticContract.ParserDiagnostic parserDiagnostic =
			XL16UParserDiagnosticContract.syntaxError(
				XLDiagnosticSeverity.ERROR, ruleId, categoryId, categoryId,
				XL16UParserDiagnosticContract.token("SOURCE_SLICE", sourceSlice(input, absoluteRange), absoluteRange),
				expectedTokenNames, XL16UParserDiagnosticContract.RecoveryAction.NONE,
				errorMessage, XL16UDiagnosticFactory.createHint(options, hint),
				shiftRelatedSpans(relatedSpans, baseOffset));
		diagnostics.add(parserDiagnostic.toRecognitionException(input));
	}

	/**
	 * Builds a new list and leaves the argument unchanged. An empty input gives an empty list.
	 */
	private static List<XL16UParserDiagnosticContract.RelatedSpan> shiftRelatedSpans(
		List<XL16UParserDiagnosticContract.RelatedSpan> relatedSpans, int baseOffset)
	{
		ArrayList<XL16UParserDiagnosticContract.RelatedSpan> shifted =
			new ArrayList<XL16UParserDiagnosticContract.RelatedSpan>(relatedSpans.size());
		for (XL16UParserDiagnosticContract.RelatedSpan span : relatedSpans) {
			shifted.add(XL16UParserDiagnosticContract.relatedSpan(span.getLabel(),
				span.getRange().shift(baseOffset)));
		}
		return shifted;
	}

	/**
	 * Returns the first operator the checked subset rejects, or null if there is none. Text inside
	 * string and char literals is skipped, and so is an old-style `(* ... *)` query. The returned
	 * range is end-exclusive, so "a << b" gives 2..4.
	 */
	private static ForbiddenOperator findForbiddenOperator(String source) {
		boolean inString = false;
		boolean inChar = false;
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			if (inString) {
				if (c == '"' && !XL16UOperatorScanUtil.isEscaped(source, i)) {
					inString = false;
				}
				continue;
			}
			if (inChar) {
				if (c == '\'' && !XL16UOperatorScanUtil.isEscaped(source, i)) {
					inChar = false;
				}
				continue;
			}
			if (c == '"') {
				inString = true;
				continue;
			}
			if (c == '\'') {
				inChar = true;
				continue;
			}
			// If the query has no closing `*)`, scanning goes on normally from the `(`. The `*`
			// that follows is not a forbidden operator.
			if (c == '(' && i + 1 < source.length() && source.charAt(i + 1) == '*') {
				int queryEnd = findOldXlQueryEnd(source, i + 2);
				if (queryEnd >= 0) {
					// the loop increment moves past the closing ')'
					i = queryEnd;
					continue;
				}
			}
			if (c == '<' && i + 1 < source.length() && source.charAt(i + 1) == '<') {
				return new ForbiddenOperator(i, i + 2, "XL16U-OPERATOR-SHIFT-FORBIDDEN");
			}
			if (c == '>' && i + 1 < source.length() && source.charAt(i + 1) == '>') {
				// An unsigned shift covers three characters. For "a >>> 2" the range is 2..5, not
				// 2..4.
				int end = i + 2 < source.length() && source.charAt(i + 2) == '>' ? i + 3 : i + 2;
				return new ForbiddenOperator(i, end, "XL16U-OPERATOR-SHIFT-FORBIDDEN");
			}
			if (c == '&' || c == '|') {
				if (i + 1 < source.length() && source.charAt(i + 1) == c) {
					// A doubled `&&` or `||` is logical and allowed. Stepping over the second
					// character keeps it from being reported as a lone bitwise operator.
					i++;
					continue;
				}
				return new ForbiddenOperator(i, i + 1, "XL16U-OPERATOR-BITWISE-FORBIDDEN");
			}
			// A caret counts as bitwise only when it does not look like a unit exponent such as
			// "m^2".
			if (c == '^' && !isUnitExponentCaret(source, i)) {
				return new ForbiddenOperator(i, i + 1, "XL16U-OPERATOR-BITWISE-FORBIDDEN");
			}
		}
		return null;
	}

	/**
	 * Returns the index of the `)` that closes the query, or -1 if the query is never closed. A
	 * `*)` inside a string or char literal does not end it. For "(*a*)" with start 2, the result
	 * is 4.
	 */
	private static int findOldXlQueryEnd(String source, int start) {
		boolean inString = false;
		boolean inChar = false;
		// Stopping one character early keeps the lookahead on charAt(i + 1) inside the string.
		for (int i = start; i + 1 < source.length(); i++) {
			char c = source.charAt(i);
			if (inString) {
				if (c == '"' && !XL16UOperatorScanUtil.isEscaped(source, i)) {
					inString = false;
				}
				continue;
			}
			if (inChar) {
				if (c == '\'' && !XL16UOperatorScanUtil.isEscaped(source, i)) {
					inChar = false;
				}
				continue;
			}
			if (c == '"') {
				inString = true;
				continue;
			}
			if (c == '\'') {
				inChar = true;
				continue;
			}
			if (c == '*' && source.charAt(i + 1) == ')') {
				return i + 1;
			}
		}
		return -1;
	}

	/**
	 * A missing target is never checked. Otherwise the target must be physical or ranged.
	 */
	private static boolean isCheckedOperatorContext(XL16UValueContract expectedTarget) {
		return isPresent(expectedTarget) && (expectedTarget.isPhysical() || expectedTarget.hasRange());
	}

	/**
	 * True when the caret follows an identifier character (digits count too) and is followed by an
	 * optional sign and a digit. "m^2" and "s^-1" qualify. "a ^ b" does not, and neither does a
	 * caret at the start or end.
	 */
	private static boolean isUnitExponentCaret(String source, int caret) {
		if (caret <= 0 || caret + 1 >= source.length()
			|| !Character.isJavaIdentifierPart(source.charAt(caret - 1)))
		{
			return false;
		}
		int exponentStart = caret + 1;
		if (source.charAt(exponentStart) == '+' || source.charAt(exponentStart) == '-') {
			exponentStart++;
		}
		return exponentStart < source.length() && Character.isDigit(source.charAt(exponentStart));
	}

	/**
	 * Both ends are clamped to the input length, so a range running past the end gives a shorter
	 * or empty slice instead of throwing.
	 */
	private static String sourceSlice(Input input, XL16UOffsetRange range) {
		String source = input.toString();
		int start = Math.min(range.getStart(), source.length());
		int end = Math.min(range.getEnd(), source.length());
		return source.substring(start, end);
	}

	/**
	 * A null segment list means lowering output is not being collected, so the call does nothing.
	 * resolved must be non-null.
	 */
	private static void addLoweringSegment(
		List<XL16ULoweringSegment> loweringSegments, XL16ULoweringSegment.Kind kind,
		int absoluteStart, String sourceText, String compatibilityText, ResolvedDeclaration resolved)
	{
		if (!isPresent(loweringSegments)) {
			return;
		}
		loweringSegments.add(new XL16ULoweringSegment(kind,
			sourceRange(absoluteStart, sourceText), sourceText, compatibilityText,
			resolved.getMetadata(), resolved.getRangedSymbol(), resolved.getWriteSite()));
	}

	/**
	 * Each optional output list is filled only when it is non-null. A symbol with a visible
	 * contract goes into the innermost scope, which then must exist. An empty scopes list would
	 * throw here.
	 */
	private static void registerResolvedDeclaration(
		ResolvedDeclaration resolved, List<XL16URangedSymbol> symbols,
		List<XL16UWriteSite> declarationWrites,
		List<XL16USymbolMetadata> metadataDeclarations,
		List<List<VisibleSymbol>> scopes)
	{
		if (resolved.hasMetadata() && isPresent(metadataDeclarations)) {
			metadataDeclarations.add(resolved.getMetadata());
		}
		if (resolved.hasVisibleContract()) {
			scopes.get(scopes.size() - 1).add(new VisibleSymbol(resolved.getSymbolName(),
				resolved.getMetadata(), resolved.getValueContract(), resolved.getRangedSymbol()));
		}
		if (resolved.hasRangedSymbol() && isPresent(symbols)) {
			symbols.add(resolved.getRangedSymbol());
		}
		if (resolved.hasWriteSite() && isPresent(declarationWrites)) {
			declarationWrites.add(resolved.getWriteSite());
		}
	}

	/**
	 * Registers a name that has only a plain numeric contract and no ranged symbol. It does
	 * nothing when there is no declaration or no open scope.
	 */
	private static void registerPlainInitializerSymbol(
		XL16UPlainInitializerDeclarationSyntax declaration,
		List<List<VisibleSymbol>> scopes)
	{
		if (!isPresent(declaration) || !isPresent(scopes) || scopes.isEmpty()) {
			return;
		}

		XL16USymbolMetadata metadata = new XL16USymbolMetadata(declaration.getName(),
			declaration.getNumericType(), null, null);
		scopes.get(scopes.size() - 1).add(new VisibleSymbol(declaration.getName(), metadata,
			XL16UValueContract.plain(declaration.getNumericType()), null));
	}

	/**
	 * Only parameters that declare a range get a ranged symbol. Any other parameter yields null.
	 */
	private static XL16URangedSymbol rangedSymbolForParameter(XL16USymbolMetadata parameter) {
		if (!isPresent(parameter) || !parameter.hasRange()) {
			return null;
		}
		return new XL16URangedSymbol(parameter.getSymbolName(), parameter.getErasedNumericType(),
			parameter.getRange(), 0, 0);
	}

	/**
	 * No segment is recorded when lowering left the statement text unchanged, so segments describe
	 * real rewrites only. sourceText must be non-null.
	 */
	private static void addStatementLoweringSegment(
		List<XL16ULoweringSegment> loweringSegments, XL16ULoweringSegment.Kind kind,
		int absoluteStart, String sourceText, String compatibilityText,
		XL16USymbolMetadata symbolMetadata, XL16URangedSymbol rangedSymbol,
		XL16UWriteSite writeSite)
	{
		if (!isPresent(loweringSegments) || sourceText.equals(compatibilityText)) {
			return;
		}
		loweringSegments.add(new XL16ULoweringSegment(kind,
			sourceRange(absoluteStart, sourceText), sourceText, compatibilityText,
			symbolMetadata, rangedSymbol, writeSite));
	}

	/**
	 * The end is exclusive: a start of 10 and the text "x = 3;" give 10..16.
	 */
	private static XL16UOffsetRange sourceRange(int absoluteStart, String sourceText) {
		XL16UContracts.requireNotNull(sourceText, "sourceText");
		return XL16UOffsetRange.of(absoluteStart, absoluteStart + sourceText.length());
	}

	/**
	 * Returns the write added since previousSize was taken. It returns null if the list did not
	 * grow or is null.
	 */
	private static XL16UWriteSite lastAddedWriteSite(List<XL16UWriteSite> writes, int previousSize) {
		if (!isPresent(writes) || writes.size() <= previousSize) {
			return null;
		}
		return writes.get(writes.size() - 1);
	}

	private static boolean isPresent(Object value) {
		return value != null;
	}

	/**
	 * Holds the alias registry together with the diagnostics produced while building it.
	 */
	static final class AliasSeedResult {

		private final XL16UAliasRegistry aliases;

		private final RecognitionExceptionList diagnostics;

		private AliasSeedResult(XL16UAliasRegistry aliases, RecognitionExceptionList diagnostics) {
			this.aliases = aliases;
			this.diagnostics = diagnostics;
		}

		XL16UAliasRegistry getAliases() {
			return aliases;
		}

		RecognitionExceptionList getDiagnostics() {
			return diagnostics;
		}
	}

	private static final class NormalizedValue {

		private final Number number;

		private final String literal;

		private NormalizedValue(Number number, String literal) {
			this.number = number;
			this.literal = literal;
		}
	}

	/**
	 * Holds the rewritten text of an expression and its result contract. The call-related hint and
	 * the foreign boundary result stay null unless supplied.
	 */
	private static final class ExpressionRewrite {

		private final String rewrittenExpression;

		private final boolean requiresExplicitPhysicalReentry;

		private final XL16UValueContract resultContract;

		private final XL16UCallableRegistry.InvocationArgument invocationArgumentHint;

		private final XL16UCallBoundary.XL16UForeignBoundaryResult foreignBoundaryResult;

		private ExpressionRewrite(
			String rewrittenExpression,
			boolean requiresExplicitPhysicalReentry,
			XL16UValueContract resultContract)
		{
			this(rewrittenExpression, requiresExplicitPhysicalReentry, resultContract, null, null);
		}

		private ExpressionRewrite(
			String rewrittenExpression,
			boolean requiresExplicitPhysicalReentry,
			XL16UValueContract resultContract,
			XL16UCallableRegistry.InvocationArgument invocationArgumentHint)
		{
			this(rewrittenExpression, requiresExplicitPhysicalReentry, resultContract,
				invocationArgumentHint, null);
		}

		private ExpressionRewrite(
			String rewrittenExpression,
			boolean requiresExplicitPhysicalReentry,
			XL16UValueContract resultContract,
			XL16UCallableRegistry.InvocationArgument invocationArgumentHint,
			XL16UCallBoundary.XL16UForeignBoundaryResult foreignBoundaryResult)
		{
			this.rewrittenExpression = rewrittenExpression;
			this.requiresExplicitPhysicalReentry = requiresExplicitPhysicalReentry;
			this.resultContract = resultContract;
			this.invocationArgumentHint = invocationArgumentHint;
			this.foreignBoundaryResult = foreignBoundaryResult;
		}
	}

	private static final class EmbeddedQuantityReplacement {

		private final String unitText;

		private final int endOffset;

		private EmbeddedQuantityReplacement(String unitText, int endOffset) {
			this.unitText = unitText;
			this.endOffset = endOffset;
		}
	}

	/**
	 * Holds the rewritten initializer and the preferred unit inferred for it. It also records
	 * whether a runtime check was inserted.
	 */
	private static final class InitializerRewrite {

		private final String rewrittenInitializer;

		private final XL16UUnit inferredPreferredUnit;

		private final boolean runtimeCheckInjected;

		private InitializerRewrite(
			String rewrittenInitializer,
			XL16UUnit inferredPreferredUnit,
			boolean runtimeCheckInjected)
		{
			this.rewrittenInitializer = rewrittenInitializer;
			this.inferredPreferredUnit = inferredPreferredUnit;
			this.runtimeCheckInjected = runtimeCheckInjected;
		}
	}

	private static final class VisibleSymbol {

		private final String symbolName;

		private final XL16USymbolMetadata metadata;

		private final XL16UValueContract valueContract;

		private final XL16URangedSymbol rangedSymbol;

		private final XL16UValueContract vecmathComponentContract;

		private VisibleSymbol(XL16USymbolMetadata metadata, XL16URangedSymbol rangedSymbol) {
			this(metadata.getSymbolName(), metadata, metadata.toValueContract(), rangedSymbol, null);
		}

		private VisibleSymbol(
			String symbolName,
			XL16USymbolMetadata metadata,
			XL16UValueContract valueContract,
			XL16URangedSymbol rangedSymbol)
		{
			this(symbolName, metadata, valueContract, rangedSymbol, null);
		}

		private VisibleSymbol(
			String symbolName,
			XL16USymbolMetadata metadata,
			XL16UValueContract valueContract,
			XL16URangedSymbol rangedSymbol,
			XL16UValueContract vecmathComponentContract)
		{
			this.symbolName = symbolName;
			this.metadata = metadata;
			this.valueContract = valueContract;
			this.rangedSymbol = rangedSymbol;
			this.vecmathComponentContract = vecmathComponentContract;
		}

		/**
		 * This entry carries only a name and the contract of its components. Its metadata, plain
		 * contract and ranged symbol are null.
		 */
		private static VisibleSymbol vecmathPhysical(String symbolName, XL16UValueContract componentContract) {
			return new VisibleSymbol(symbolName, null, null, null, componentContract);
		}

		private XL16USymbolMetadata getMetadata() {
			return metadata;
		}

		private XL16URangedSymbol getRangedSymbol() {
			return rangedSymbol;
		}

		private XL16UValueContract getValueContract() {
			return valueContract;
		}

		private XL16UValueContract getVecmathComponentContract() {
			return vecmathComponentContract;
		}

		private boolean hasVecmathComponentContract() {
			return XL16UNumericRangeFrontend.isPresent(vecmathComponentContract);
		}

		/**
		 * Null-safe: an entry without a name matches nothing.
		 */
		private boolean matchesName(String name) {
			return XL16UNumericRangeFrontend.isPresent(symbolName)
				&& symbolName.equals(name);
		}
	}

	private static final class BareAliasInitializerDeclaration {

		private final String leadingPrefix;

		private final XL16UAliasDefinition alias;

		private final XL16UOffsetRange aliasRange;

		private final String name;

		private final XL16UOffsetRange nameRange;

		private final String initializerText;

		private final XL16UOffsetRange initializerRange;

		private final XL16UOffsetRange declarationRange;

		private BareAliasInitializerDeclaration(
			String leadingPrefix,
			XL16UAliasDefinition alias,
			int aliasStart,
			int aliasEnd,
			String name,
			int nameStart,
			int nameEnd,
			String initializerText,
			int initializerStart,
			int initializerEnd,
			int declarationEnd)
		{
			this.leadingPrefix = XL16UContracts.requireNotNull(leadingPrefix, "leadingPrefix");
			this.alias = XL16UContracts.requireNotNull(alias, "alias");
			this.aliasRange = XL16UOffsetRange.of(aliasStart, aliasEnd);
			this.name = XL16UContracts.requireNotNull(name, "name");
			this.nameRange = XL16UOffsetRange.of(nameStart, nameEnd);
			this.initializerText = XL16UContracts.requireNotNull(initializerText,
				"initializerText");
			this.initializerRange = XL16UOffsetRange.of(initializerStart, initializerEnd);
			// The declaration range starts at the alias. The leading prefix is kept separately and
			// lies outside it.
			this.declarationRange = XL16UOffsetRange.of(aliasStart, declarationEnd);
		}

		private String getLeadingPrefix() {
			return leadingPrefix;
		}

		private XL16UAliasDefinition getAlias() {
			return alias;
		}

		/**
		 * Spans from the start of the alias to the end of the name, leaving out the initializer.
		 */
		private XL16UOffsetRange getTypeAndNameRange() {
			return XL16UOffsetRange.of(aliasRange.getStart(), nameRange.getEnd());
		}

		private String getName() {
			return name;
		}

		private XL16UOffsetRange getNameRange() {
			return nameRange;
		}

		private String getInitializerText() {
			return initializerText;
		}

		private XL16UOffsetRange getInitializerRange() {
			return initializerRange;
		}

		private XL16UOffsetRange getDeclarationRange() {
			return declarationRange;
		}
	}

	private static final class ResolvedDeclaration {

		private final String rewrittenCore;

		private final String symbolName;

		private final XL16UValueContract valueContract;

		private final XL16USymbolMetadata metadata;

		private final XL16URangedSymbol rangedSymbol;

		private final XL16UWriteSite writeSite;

		/**
		 * The name and contract come from metadata. With null metadata both are null, so
		 * hasVisibleContract is false and the declaration is not added to any scope.
		 */
		private ResolvedDeclaration(
			String rewrittenCore,
			XL16USymbolMetadata metadata,
			XL16URangedSymbol rangedSymbol,
			XL16UWriteSite writeSite)
		{
			this(rewrittenCore, symbolNameOf(metadata), valueContractOf(metadata),
				metadata, rangedSymbol, writeSite);
		}

		private ResolvedDeclaration(
			String rewrittenCore,
			String symbolName,
			XL16UValueContract valueContract,
			XL16USymbolMetadata metadata,
			XL16URangedSymbol rangedSymbol,
			XL16UWriteSite writeSite)
		{
			this.rewrittenCore = rewrittenCore;
			this.symbolName = symbolName;
			this.valueContract = valueContract;
			this.metadata = metadata;
			this.rangedSymbol = rangedSymbol;
			this.writeSite = writeSite;
		}

		private String getRewrittenCore() {
			return rewrittenCore;
		}

		private XL16USymbolMetadata getMetadata() {
			return metadata;
		}

		private String getSymbolName() {
			return symbolName;
		}

		private XL16UValueContract getValueContract() {
			return valueContract;
		}

		private boolean hasVisibleContract() {
			return XL16UNumericRangeFrontend.isPresent(symbolName)
				&& XL16UNumericRangeFrontend.isPresent(valueContract);
		}

		private boolean hasMetadata() {
			return XL16UNumericRangeFrontend.isPresent(metadata);
		}

		private XL16URangedSymbol getRangedSymbol() {
			return rangedSymbol;
		}

		private boolean hasRangedSymbol() {
			return XL16UNumericRangeFrontend.isPresent(rangedSymbol);
		}

		private XL16UWriteSite getWriteSite() {
			return writeSite;
		}

		private boolean hasWriteSite() {
			return XL16UNumericRangeFrontend.isPresent(writeSite);
		}

		private static String symbolNameOf(XL16USymbolMetadata metadata) {
			return XL16UNumericRangeFrontend.isPresent(metadata)
				? metadata.getSymbolName() : null;
		}

		private static XL16UValueContract valueContractOf(XL16USymbolMetadata metadata) {
			return XL16UNumericRangeFrontend.isPresent(metadata)
				? metadata.toValueContract() : null;
		}
	}

	/**
	 * A forbidden operator occurrence with an end-exclusive range, relative to the scanned source.
	 */
	private static final class ForbiddenOperator {

		private final int start;

		private final int end;

		private final String ruleId;

		private ForbiddenOperator(int start, int end, String ruleId) {
			this.start = start;
			this.end = end;
			this.ruleId = ruleId;
		}

		private int getStart() {
			return start;
		}

		private int getEnd() {
			return end;
		}

		private String getRuleId() {
			return ruleId;
		}
	}
}
