package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UIdentifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UQuantityLiteralParseAttempt;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UQuantityLiteralParserUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableKind;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.DimensionVector;
import de.bramelin.xl.compiler.xl16u.types.XL16UBuiltInPhysicalTypes;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16UTemperatureConversions;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;
import de.bramelin.xl.compiler.xl16u.units.XL16UQuantityLiteral;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class XL16UNumericRangeFrontend {

  private static final XL16UUnitExpressionParser UNIT_PARSER = new XL16UUnitExpressionParser();
  /**
   * Matches "name : Type" bindings in query text. Group 1 is the type name.
   */
  private static final Pattern QUERY_BINDING_PATTERN =
      Pattern.compile("\\b[A-Za-z_$][A-Za-z0-9_$]*\\s*:\\s*([A-Za-z_$][A-Za-z0-9_$]*)\\b");
  private static final XL16UPhysicalTypeRegistry PHYSICAL_TYPES = XL16UPhysicalTypeRegistry.getInstance();

  /**
   * Returns null when the expression is not a quantity literal, so other rewrites can try it. The
   * spaced form is tried before the compact one. A literal that is recognized but invalid is
   * reported and returned unchanged with no contract.
   */
  private static ExpressionRewrite rewriteQuantityLiteralExpression(String expression, int absoluteStart,
      Input input, CompilerOptions options, RecognitionExceptionList diagnostics, XL16UValueContract expectedTarget) {
    XL16UQuantityLiteralParseAttempt quantity = XL16UQuantityLiteralParserUtil.parseIfPresent(expression, UNIT_PARSER);
    if (!quantity.isPresent()) {
      quantity = parseCompactQuantityLiteralExpression(expression);
    }
    if (!quantity.isPresent()) {
      return null;
    }
    if (!quantity.hasLiteral()) {
      diagnostics.add(XL16UDiagnosticFactory.setRange(
          XL16UDiagnosticFactory.newDiagnostic(
              XLDiagnosticSeverity.ERROR,
              quantityLiteralRuleId(quantity.getError()),
              "expression.quantity",
              quantity.getError().getMessage(),
              XL16UDiagnosticFactory.createHint(options,
                  "Use a blank between the numeric literal and the unit expression, for example 5 cm or 150 umol*m^-2*s^-1."),
              null),
          input,
          absoluteStart,
          XL16UDeclarationEntryIndexes.sourceRange(expression, "expression")));
      return new ExpressionRewrite(expression, false, null);
    }
    XL16UQuantityLiteral literal = quantity.getLiteral();
    XL16UUnit unit = literal.getUnitExpression().getUnit();
    XL16UPhysicalType physicalType = physicalTypeForQuantityUnit(unit);
    double canonical = XL16UTemperatureConversions.toCanonical(
        physicalType, unit, literal.getNumericValue().doubleValue());
    // The numeric type of the expected target wins. Without one the value becomes FLOAT.
    XL16UNumericType outputType = isPresent(expectedTarget) && isPresent(expectedTarget.getNumericType())
        ? expectedTarget.getNumericType()
        : XL16UNumericType.FLOAT;
    Number normalized = outputType.asNumber(canonical);
    // Leading and trailing whitespace of the original text is kept around the new literal. For
    // example "  5 cm " keeps its two leading blanks and its one trailing blank.
    return new ExpressionRewrite(
        expression.substring(0, XL16UWhitespace.skipWs(expression, 0))
            + outputType.formatLiteral(normalized)
            + expression.substring(XL16UWhitespace.trimRight(expression, expression.length())),
        false,
        XL16UValueContract.physical(outputType, physicalType));
  }

  private static XL16UQuantityLiteralParseAttempt parseCompactQuantityLiteralExpression(String expression) {
    int start = XL16UWhitespace.skipWs(expression, 0);
    int end = XL16UWhitespace.trimRight(expression, expression.length());
    if (start >= end) {
      return XL16UQuantityLiteralParseAttempt.notPresent();
    }
    int split = compactQuantityNumberEnd(expression, start, end);
    if (split <= start || split >= end) {
      return XL16UQuantityLiteralParseAttempt.notPresent();
    }
    char unitStart = expression.charAt(split);
    if (!(Character.isJavaIdentifierStart(unitStart))) {
      return XL16UQuantityLiteralParseAttempt.notPresent();
    }
    String number = expression.substring(start, split);
    String unit = expression.substring(split, end);
    // A bare float or double suffix is not treated as a unit, so such text stays a plain numeric
    // literal.
    if (isJavaNumericLiteralSuffix(unit)) {
      return XL16UQuantityLiteralParseAttempt.notPresent();
    }
    try {
      return XL16UQuantityLiteralParseAttempt.of(UNIT_PARSER.parseQuantityLiteral(number + " " + unit));
    } catch (XL16UUnitParseException e) {
      return XL16UQuantityLiteralParseAttempt.error(e);
    }
  }

  private static boolean isJavaNumericLiteralSuffix(String unit) {
    return "f".equals(unit) || "F".equals(unit) || "d".equals(unit) || "D".equals(unit);
  }

  /**
   * The rule id is chosen by matching parser message text, so changing those messages changes the
   * reported id. A null error falls through to the syntax id.
   */
  private static String quantityLiteralRuleId(XL16UUnitParseException error) {
    String message = isPresent(error) ? error.getMessage() : "";
    if (message.contains("require a blank")) {
      return "XL16U-QUANTITY-LITERAL-WHITESPACE";
    }
    if (message.contains("Unknown XL 1.6U unit")) {
      return "XL16U-UNIT-UNKNOWN";
    }
    return "XL16U-QUANTITY-LITERAL-SYNTAX";
  }

  /**
   * Scans a number prefix: optional sign, digits, optional fraction and exponent, then an f/F/d/D
   * suffix. Returns -1 when no digit is seen. An exponent marker with no digits ends the number
   * before the 'e', so in "5em" the unit text is "em".
   */
  private static int compactQuantityNumberEnd(String source, int start, int end) {
    int p = start;
    if (p < end && (source.charAt(p) == '+' || source.charAt(p) == '-')) {
      p++;
    }
    boolean sawDigit = false;
    while (p < end && Character.isDigit(source.charAt(p))) {
      sawDigit = true;
      p++;
    }
    if (p < end && source.charAt(p) == '.') {
      p++;
      while (p < end && Character.isDigit(source.charAt(p))) {
        sawDigit = true;
        p++;
      }
    }
    if (!sawDigit) {
      return -1;
    }
    if (p < end && (source.charAt(p) == 'e' || source.charAt(p) == 'E')) {
      int exponentStart = p;
      p++;
      if (p < end && (source.charAt(p) == '+' || source.charAt(p) == '-')) {
        p++;
      }
      int exponentDigitStart = p;
      while (p < end && Character.isDigit(source.charAt(p))) {
        p++;
      }
      if (p == exponentDigitStart) {
        return exponentStart;
      }
    }
    // The suffix is consumed only when no identifier character follows, so "5f" keeps its float
    // suffix while "5ft" leaves "ft" as the unit.
    if (p < end && isJavaFloatOrDoubleLiteralSuffix(source.charAt(p))
        && (p + 1 >= end || !Character.isJavaIdentifierPart(source.charAt(p + 1)))) {
      p++;
    }
    return p;
  }

  private static boolean isJavaFloatOrDoubleLiteralSuffix(char c) {
    return c == 'f' || c == 'F' || c == 'd' || c == 'D';
  }

  /** Resolves the physical type of a quantity literal unit: built-in type first, then a unique registered type by dimension. */
  private static XL16UPhysicalType physicalTypeForQuantityUnit(XL16UUnit unit) {
    XL16UPhysicalType builtInType = XL16UBuiltInPhysicalTypes.quantityLiteralTypeForUnit(unit);
    if (isPresent(builtInType)) {
      return builtInType;
    }
    DimensionVector dimension = unit.getDimensionVector();
    XL16UPhysicalTypeRegistry.NamedType named = PHYSICAL_TYPES.resolveUniqueByDimension(dimension);
    if (isPresent(named)) {
      return named.createType().withPreferredUnit(unit);
    }
    return new XL16UPhysicalType(dimension, unit, semanticNameOf(named), null);
  }

  /**
   * Handles only a sign applied to a simple identifier, such as "-x". In the accepted case the
   * operand's contract passes through unchanged.
   */
  private static ExpressionRewrite rewriteUnaryPhysicalExpression(
      String expression,
      String trimmed,
      int trimmedStart,
      Input input,
      CompilerOptions options,
      RecognitionExceptionList diagnostics,
      List<List<VisibleSymbol>> scopes) {
    if (!isPresent(trimmed) || trimmed.length() < 2) {
      return null;
    }
    char operator = trimmed.charAt(0);
    if (operator != '-' && operator != '+') {
      return null;
    }
    String operand = trimmed.substring(1).trim();
    if (!XL16UIdentifierUtil.isSimpleIdentifier(operand)) {
      return null;
    }
    XL16UValueContract contract = contractFor(resolveVisibleSymbol(scopes, operand));
    if (!isPresent(contract)) {
      return null;
    }
    // Only the exact semantic name TEMPERATURE is rejected. TEMPERATURE_DIFF values may take a
    // sign.
    if (contract.isPhysical() && isAbsoluteTemperature(contract.getPhysicalType())) {
      diagnostics.add(XL16UDiagnosticFactory.setRange(
          XL16UDiagnosticFactory.newDiagnostic(
              XLDiagnosticSeverity.ERROR,
              "XL16U-ARITHMETIC-TEMPERATURE-UNARY",
              "arithmetic.type",
              "Unary sign is forbidden for absolute TEMPERATURE values in XL 1.6U.",
              XL16UDiagnosticFactory.createHint(options,
                  "Use TEMPERATURE_DIFF for signed temperature deltas, or convert the absolute temperature explicitly before applying numeric operations."),
              null),
          input,
          XL16UOffsetRange.of(trimmedStart, trimmedStart + trimmed.length())));
      return new ExpressionRewrite(expression, false, null);
    }
    return new ExpressionRewrite(expression, false, contract);
  }

  /**
   * Handles only "name[index]" with a simple identifier as the name. The first '[' splits the
   * text, so a nested index like "a[b[0]]" gives index text "b[0]".
   */
  private static ExpressionRewrite rewriteArrayElementExpression(
      String expression,
      String trimmed,
      int trimmedStart,
      Input input,
      CompilerOptions options,
      RecognitionExceptionList diagnostics,
      List<List<VisibleSymbol>> scopes) {
    if (!isPresent(trimmed) || !trimmed.endsWith("]")) {
      return null;
    }
    int bracket = trimmed.indexOf('[');
    if (bracket <= 0) {
      return null;
    }
    String arrayName = trimmed.substring(0, bracket).trim();
    String indexText = trimmed.substring(bracket + 1, trimmed.length() - 1).trim();
    if (!XL16UIdentifierUtil.isSimpleIdentifier(arrayName) || indexText.isEmpty()) {
      return null;
    }
    XL16UValueContract arrayContract = contractFor(resolveVisibleSymbol(scopes, arrayName));
    if (!isPresent(arrayContract) || !arrayContract.isArray()) {
      return null;
    }
    // The index is checked only when it resolves to a visible symbol with a contract. Literal
    // indexes and compound expressions are not checked here.
    XL16UValueContract indexContract = contractFor(resolveVisibleSymbol(scopes, indexText));
    if (isPresent(indexContract)
        && (!indexContract.isPlainNumeric()
            || (indexContract.getNumericType() != XL16UNumericType.INT
            && indexContract.getNumericType() != XL16UNumericType.LONG))) {
      diagnostics.add(XL16UDiagnosticFactory.setRange(
          XL16UDiagnosticFactory.newDiagnostic(
              XLDiagnosticSeverity.ERROR,
              "XL16U-ARRAY-INDEX-PLAIN-INTEGER",
              "array.index",
              "XL 1.6U array indices must be plain integer values, not physical quantities.",
              XL16UDiagnosticFactory.createHint(options,
                  "Use a plain int/long index, or convert the physical value explicitly before indexing."),
              null),
          input,
          XL16UOffsetRange.of(trimmedStart + bracket + 1, trimmedStart + trimmed.length() - 1)));
      return new ExpressionRewrite(expression, false, null);
    }
    return new ExpressionRewrite(expression, false, arrayContract.getElementContract());
  }

  private static ExpressionRewrite rewriteQueryProjectionExpression(
      String expression,
      int trimmedOffset,
      String trimmed,
      int trimmedStart,
      Input input,
      CompilerOptions options,
      RecognitionExceptionList diagnostics,
      XL16UCallableRegistry callables) {
    XL16UValueContract contract = queryProjectionContract(trimmed, callables);
    if (!isPresent(contract)) {
      return null;
    }
    String lowered = lowerQuantityLiteralsInsideQueryProjection(
        trimmed,
        trimmedStart,
        input,
        options,
        diagnostics);
    // Only the query text is replaced. The surrounding parts of the expression are kept, and the
    // result is an array of the projected element contract.
    return new ExpressionRewrite(
        expression.substring(0, trimmedOffset)
            + lowered
            + expression.substring(trimmedOffset + trimmed.length()),
        false,
        XL16UValueContract.arrayOf(contract));
  }

  /**
   * Replaces each spaced quantity literal in the query text with its normalized numeric literal.
   * String and char literals and comments are skipped. The builder is created only on the first
   * replacement, so the input string itself is returned when nothing changes.
   */
  private static String lowerQuantityLiteralsInsideQueryProjection(
      String queryExpression,
      int absoluteStart,
      Input input,
      CompilerOptions options,
      RecognitionExceptionList diagnostics) {
    StringBuilder rewritten = null;
    int copyFrom = 0;
    int p = 0;
    while (p < queryExpression.length()) {
      char current = queryExpression.charAt(p);
      if (current == '"') {
        p = skipJavaStringLiteral(queryExpression, p + 1, '"');
        continue;
      }
      if (current == '\'') {
        p = skipJavaStringLiteral(queryExpression, p + 1, '\'');
        continue;
      }
      if (current == '/' && p + 1 < queryExpression.length()) {
        char next = queryExpression.charAt(p + 1);
        if (next == '/') {
          p = skipLineComment(queryExpression, p + 2);
          continue;
        }
        if (next == '*') {
          p = skipBlockComment(queryExpression, p + 2);
          continue;
        }
      }
      if (!couldStartEmbeddedQuantityNumber(queryExpression, p)) {
        p++;
        continue;
      }
      int numberEnd = compactQuantityNumberEnd(
          queryExpression, p, queryExpression.length());
      if (numberEnd <= p) {
        p++;
        continue;
      }
      int unitStart = XL16UWhitespace.skipWs(queryExpression, numberEnd);
      // Inside a query only the spaced form "number unit" is lowered. Compact text such as "5cm"
      // is skipped, because unitStart equals numberEnd when no blank follows the number.
      if (unitStart <= numberEnd
          || unitStart >= queryExpression.length()
          || !(
          Character.isJavaIdentifierStart(queryExpression.charAt(unitStart)))) {
        p = numberEnd;
        continue;
      }
      int unitEnd = embeddedQuantityUnitEnd(queryExpression, unitStart);
      String number = queryExpression.substring(p, numberEnd);
      EmbeddedQuantityReplacement replacement = parseEmbeddedQuantityReplacement(
          number, queryExpression, unitStart, unitEnd);
      if (!isPresent(replacement)) {
        p = unitEnd;
        continue;
      }
      // No expected target is passed, so embedded literals are always emitted as FLOAT.
      // Diagnostics are placed at absoluteStart plus the literal's offset in the query.
      ExpressionRewrite lowered = rewriteQuantityLiteralExpression(
          number + " " + replacement.unitText,
          absoluteStart + p,
          input,
          options,
          diagnostics,
          null);
      if (!isPresent(lowered)) {
        p = unitEnd;
        continue;
      }
      if (!isPresent(rewritten)) {
        rewritten = new StringBuilder(queryExpression.length());
      }
      rewritten.append(queryExpression, copyFrom, p);
      rewritten.append(lowered.rewrittenExpression);
      // Copying resumes after the accepted unit text, not at unitEnd. Characters the unit parser
      // rejected stay in the output.
      copyFrom = replacement.endOffset;
      p = replacement.endOffset;
    }
    if (!isPresent(rewritten)) {
      return queryExpression;
    }
    rewritten.append(queryExpression, copyFrom, queryExpression.length());
    return rewritten.toString();
  }

  /**
   * Returns the offset just after the closing delimiter, or the string length when the literal is
   * unterminated. A backslash always consumes the next character, so an escaped delimiter does not
   * end the literal.
   */
  private static int skipJavaStringLiteral(String source, int offset, char delimiter) {
    int p = offset;
    while (p < source.length()) {
      char c = source.charAt(p++);
      if (c == '\\' && p < source.length()) {
        p++;
        continue;
      }
      if (c == delimiter) {
        return p;
      }
    }
    return p;
  }

  private static int skipLineComment(String source, int offset) {
    int p = offset;
    while (p < source.length() && source.charAt(p) != '\n') {
      p++;
    }
    return p;
  }

  /**
   * An unterminated block comment consumes the rest of the text.
   */
  private static int skipBlockComment(String source, int offset) {
    int end = source.indexOf("*/", offset);
    return end < 0 ? source.length() : end + 2;
  }

  /**
   * A number may not continue an identifier or a member access. The 2 in "x2" or the 5 in "a.5"
   * never starts a quantity.
   */
  private static boolean couldStartEmbeddedQuantityNumber(String source, int offset) {
    char c = source.charAt(offset);
    if (!Character.isDigit(c) && c != '+' && c != '-' && c != '.') {
      return false;
    }
    if (offset == 0) {
      return true;
    }
    char previous = source.charAt(offset - 1);
    return !Character.isLetterOrDigit(previous) && previous != '_' && previous != '.';
  }

  /**
   * Accepts '*', '/', '^' and '-' as well as identifier characters, so a whole unit expression
   * such as umol*m^-2*s^-1 is one candidate. The candidate may overrun, and
   * parseEmbeddedQuantityReplacement trims it back.
   */
  private static int embeddedQuantityUnitEnd(String source, int unitStart) {
    int p = unitStart;
    while (p < source.length()) {
      char c = source.charAt(p);
      if (!(Character.isJavaIdentifierPart(c))
          && c != '*'
          && c != '/'
          && c != '^'
          && c != '-') {
        break;
      }
      p++;
    }
    return p;
  }

  /**
   * Tries the longest unit text first and drops one character per attempt until the parser accepts
   * it. For "5 cm*x" it tries "cm*x", then "cm*", then "cm". Returns null if no prefix parses.
   */
  private static EmbeddedQuantityReplacement parseEmbeddedQuantityReplacement(
      String number, String source, int unitStart, int unitEnd) {
    int end = unitEnd;
    while (end > unitStart) {
      String unitText = source.substring(unitStart, end);
      try {
        UNIT_PARSER.parseQuantityLiteral(number + " " + unitText);
        return new EmbeddedQuantityReplacement(unitText, end);
      } catch (XL16UUnitParseException e) {
        end--;
      }
    }
    return null;
  }

  private static final class EmbeddedQuantityReplacement {
    private final String unitText;
    private final int endOffset;

    private EmbeddedQuantityReplacement(String unitText, int endOffset) {
      this.unitText = unitText;
      this.endOffset = endOffset;
    }
  }

  /** Derives the element contract of a query projection such as {@code (* ... *).field}. */
  private static XL16UValueContract queryProjectionContract(String trimmed,
      XL16UCallableRegistry callables) {
    if (!isPresent(trimmed) || !isPresent(callables) || !trimmed.startsWith("(*")) {
      return null;
    }
    int close = XL16UParenMatcher.findMatchingParenSkippingLiterals(trimmed, 0);
    // Anything other than ".projection" after the query falls back to the raw-query rule.
    if (close < 0 || close + 1 >= trimmed.length() || trimmed.charAt(close + 1) != '.') {
      return rawQueryContract(trimmed, close);
    }
    String queryBody = trimmed.substring(2, close - 1);
    String moduleName = firstQueryBindingModuleName(queryBody);
    String projection = trimmed.substring(close + 2).trim();
    if (projection.endsWith("()")) {
      return queryMethodProjectionContract(
          projection.substring(0, projection.length() - 2).trim(),
          callables);
    }
    return queryFieldProjectionContract(moduleName, projection, callables);
  }

  /** Returns a plain double contract only for a bare `(*query*)` expression. */
  private static XL16UValueContract rawQueryContract(String trimmed, int close) {
    if (close >= 0 && close == trimmed.length() - 1) {
      return XL16UValueContract.plain(XL16UNumericType.DOUBLE);
    }
    return null;
  }

  /**
   * Only the first "variable : Type" binding counts, and it yields the type name. For "p:Plant,
   * q:Leaf" the result is "Plant".
   */
  private static String firstQueryBindingModuleName(String queryBody) {
    Matcher matcher = QUERY_BINDING_PATTERN.matcher(queryBody);
    if (!matcher.find()) {
      return null;
    }
    return matcher.group(1);
  }

  /**
   * Only MODULE signatures are searched. The first one with a parameter of that name decides the
   * contract.
   */
  private static XL16UValueContract queryFieldProjectionContract(String moduleName,
      String fieldName, XL16UCallableRegistry callables) {
    if (!XL16UIdentifierUtil.isSimpleIdentifier(fieldName)) {
      return null;
    }
    if (isPresent(moduleName)) {
      for (XL16UCallableSignature signature
          : callables.getAll(moduleName)) {
        if (signature.getKind()
            != XL16UCallableKind.MODULE) {
          continue;
        }
        XL16UValueContract contract = parameterContractByName(signature, fieldName);
        if (isPresent(contract)) {
          return contract;
        }
      }
    }
    return null;
  }

  private static XL16UValueContract parameterContractByName(
      XL16UCallableSignature signature, String fieldName) {
    for (XL16USymbolMetadata parameter : signature.getParameters()) {
      if (fieldName.equals(parameter.getSymbolName())) {
        return parameter.toValueContract();
      }
    }
    return null;
  }

  /**
   * Exactly one zero-parameter FUNCTION with a return contract must exist. A second match makes
   * the projection ambiguous and yields null.
   */
  private static XL16UValueContract queryMethodProjectionContract(String methodName,
      XL16UCallableRegistry callables) {
    if (!XL16UIdentifierUtil.isSimpleIdentifier(methodName)) {
      return null;
    }
    XL16UCallableSignature selected = null;
    for (XL16UCallableSignature signature
        : callables.getAll(methodName)) {
      if (signature.getKind()
          != XL16UCallableKind.FUNCTION
          || !signature.getParameters().isEmpty()
          || !signature.hasReturnContract()) {
        continue;
      }
      if (isPresent(selected)) {
        return null;
      }
      selected = signature;
    }
    return isPresent(selected) ? selected.getReturnContract() : null;
  }

  /**
   * Returns false only after reporting an out-of-range literal. Every case the check does not
   * cover counts as passing, including a non-plain operand and operand text that does not parse as
   * a literal.
   */
  private static boolean checkAliasCastLiteralRange(
      XL16UAliasDefinition alias,
      XL16UValueContract resultContract,
      ExpressionRewrite operand,
      XL16UCastExpressionSyntax castSyntax,
      int trimmedStart,
      Input input,
      CompilerOptions options,
      RecognitionExceptionList diagnostics) {
    if (!isPresent(alias)
        || !alias.hasDefaultRange()
        || !isPresent(resultContract)
        || !isPresent(operand)
        || !isPresent(operand.resultContract)
        || !operand.resultContract.isPlainNumeric()) {
      return true;
    }
    Number literal = operand.resultContract.getNumericType().parseLiteral(castSyntax.getOperandText());
    if (!isPresent(literal) || resultContract.getNumericType().contains(resultContract.getRange(), literal)) {
      return true;
    }
    diagnostics.add(XL16UDiagnosticFactory.setRange(
        XL16UDiagnosticFactory.newDiagnostic(
            XLDiagnosticSeverity.ERROR,
            "XL16U-ALIAS-RANGE",
            "alias.range",
            "Alias cast target '" + alias.getName()
                + "' rejects literal value " + literal
                + " because it is outside the alias range " + resultContract.getRange().format() + ".",
            XL16UDiagnosticFactory.createHint(options,
                "Use a value inside the alias range, or widen the alias declaration if that range is intended."),
            null),
        input,
        castSyntax.getOperandRange().shift(trimmedStart)));
    return false;
  }

  private static boolean isAbsoluteTemperature(XL16UPhysicalType physicalType) {
    return isPresent(physicalType) && "TEMPERATURE".equals(physicalType.getSemanticTypeName());
  }
}
