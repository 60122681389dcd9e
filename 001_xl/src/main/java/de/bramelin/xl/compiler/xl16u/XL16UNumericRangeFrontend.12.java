package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnostic;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UIdentifierScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UModifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallBoundary;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableKind;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;
import de.bramelin.xl.compiler.xl16u.semantics.XL16USemanticViolation;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import java.util.ArrayList;
import java.util.List;

/**
 * Static text-rewriting helpers for calls, call arguments and declarations. Each method returns
 * null, or its input unchanged, when it has nothing to rewrite, so callers can tell "no change"
 * apart from a rewrite.
 */
public final class XL16UNumericRangeFrontend {

  /**
   * Replaces both call arguments with zeros when either one is a projected aggregate query;
   * returns null when the call is left unchanged.
   */
  private static String lowerBackendWeightedAggregateProjectionCall(
      String loweredCall, int open, int close, XL16UCallableRegistry callables) {
    List<XL16UOffsetRange> ranges = splitEmbeddedArguments(loweredCall, open + 1, close);
    // Only calls with exactly two non-blank arguments qualify. Blank segments are already dropped
    // by the splitter.
    if (ranges.size() != 2) {
      return null;
    }
    String first =
        loweredCall.substring(ranges.get(0).getStart(), ranges.get(0).getEnd()).trim();
    String second =
        loweredCall.substring(ranges.get(1).getStart(), ranges.get(1).getEnd()).trim();
    String strippedFirst = stripBackendAggregateQueryProjection(first, callables);
    String strippedSecond = stripBackendAggregateQueryProjection(second, callables);
    if (strippedFirst.equals(first) && strippedSecond.equals(second)) {
      return null;
    }
    // Everything up to and including the opening parenthesis is kept, and so is everything from
    // the closing parenthesis on. For example, "f((* A[x>1] *).len, 3)" becomes "f(0, 0)".
    return loweredCall.substring(0, open + 1) + "0, 0" + loweredCall.substring(close);
  }

  private static String stripBackendAggregateQueryProjection(
      String argument, XL16UCallableRegistry callables) {
    if (!argument.startsWith("(*")) {
      return argument;
    }
    // The argument must end after the query's closing parenthesis. With nothing after it there is
    // no projection, and the argument stays as it is.
    int close = XL16UParenMatcher.findMatchingParenSkippingLiterals(argument, 0);
    if (close < 0 || close + 1 >= argument.length()) {
      return argument;
    }
    String querySource = argument.substring(0, close + 1);
    // This drops the leading "(*" and the trailing "*)". Math.max keeps the range valid for a very
    // short query such as "(*)", where close is 2 and the body is empty.
    String queryBody = argument.substring(2, Math.max(2, close - 1));
    String moduleName = firstQueryBindingModuleName(queryBody);
    if (!isPresent(moduleName)) {
      moduleName = rawQueryModuleName(queryBody);
    }
    String projection = backendAggregateProjectionSuffix(argument.substring(close + 1));
    if (isPresent(projection)) {
      // The projection suffix itself is dropped here. Because the query text stops at close, the
      // result is always shorter than the argument whenever a projection is found.
      return normalizeBackendAggregateQueryPredicates(querySource);
    }
    return argument;
  }

  private static String backendAggregateProjectionSuffix(String suffix) {
    if (!isPresent(suffix)) {
      return null;
    }
    String trimmed = suffix.trim();
    // ".len" yields "len". A bracketed suffix must be one balanced group covering the whole
    // suffix: "[len]" yields "len", but "[a][b]" yields null because the first group closes before
    // the end.
    if (trimmed.startsWith(".")) {
      return trimmed.substring(1).trim();
    }
    if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
      int close = findMatchingSquareBracketSkippingLiterals(trimmed, 0);
      if (close != trimmed.length() - 1) {
        return null;
      }
      return trimmed.substring(1, close).trim();
    }
    return null;
  }

  /**
   * Turns each outermost square-bracket group into a parenthesised one, for example "(* A[x > 1]
   * *)" into "(* A(x > 1) *)". Brackets inside string or character literals and comments are left
   * alone.
   */
  private static String normalizeBackendAggregateQueryPredicates(String querySource) {
    StringBuilder rewritten = null;
    int copyFrom = 0;
    for (int p = 0; p < querySource.length(); ) {
      char current = querySource.charAt(p);
      if (current == '"') {
        p = skipJavaStringLiteral(querySource, p + 1, '"');
        continue;
      }
      if (current == '\'') {
        p = skipJavaStringLiteral(querySource, p + 1, '\'');
        continue;
      }
      if (current == '/' && p + 1 < querySource.length()) {
        char next = querySource.charAt(p + 1);
        if (next == '/') {
          p = skipLineComment(querySource, p + 2);
          continue;
        }
        if (next == '*') {
          p = skipBlockComment(querySource, p + 2);
          continue;
        }
      }
      if (current != '[') {
        p++;
        continue;
      }
      // Scanning resumes after the matching bracket, so nested brackets inside a group are copied
      // as they are and not converted. An unmatched '[' is kept literally.
      int close = findMatchingSquareBracketSkippingLiterals(querySource, p);
      if (close < 0) {
        p++;
        continue;
      }
      // The builder is created lazily. When nothing is rewritten, the same string instance is
      // returned.
      if (!isPresent(rewritten)) {
        rewritten = new StringBuilder(querySource.length());
      }
      rewritten.append(querySource, copyFrom, p);
      rewritten.append('(');
      rewritten.append(querySource, p + 1, close);
      rewritten.append(')');
      copyFrom = close + 1;
      p = close + 1;
    }
    if (!isPresent(rewritten)) {
      return querySource;
    }
    rewritten.append(querySource, copyFrom, querySource.length());
    return rewritten.toString();
  }

  /**
   * Returns the index of the ']' that balances the '[' at open, or -1 if open is not a '[' or the
   * group never closes. Only square brackets count toward depth, and brackets inside literals and
   * comments are skipped.
   */
  private static int findMatchingSquareBracketSkippingLiterals(String source, int open) {
    if (open < 0 || open >= source.length() || source.charAt(open) != '[') {
      return -1;
    }
    int depth = 1;
    for (int p = open + 1; p < source.length(); ) {
      char current = source.charAt(p);
      if (current == '"') {
        p = skipJavaStringLiteral(source, p + 1, '"');
        continue;
      }
      if (current == '\'') {
        p = skipJavaStringLiteral(source, p + 1, '\'');
        continue;
      }
      if (current == '/' && p + 1 < source.length()) {
        char next = source.charAt(p + 1);
        if (next == '/') {
          p = skipLineComment(source, p + 2);
          continue;
        }
        if (next == '*') {
          p = skipBlockComment(source, p + 2);
          continue;
        }
      }
      if (current == '[') {
        depth++;
      } else if (current == ']') {
        depth--;
        if (depth == 0) {
          return p;
        }
      }
      p++;
    }
    return -1;
  }

  /**
   * Accepts a body that is a single identifier with optional surrounding whitespace. "Leaf" yields
   * "Leaf", while "Leaf x" or an empty body yields null.
   */
  private static String rawQueryModuleName(String queryBody) {
    if (!isPresent(queryBody)) {
      return null;
    }
    String trimmed = queryBody.trim();
    int end = XL16UIdentifierScanner.readIdentifierEnd(trimmed, 0);
    if (end <= 0 || XL16UWhitespace.skipWs(trimmed, end) != trimmed.length()) {
      return null;
    }
    return trimmed.substring(0, end);
  }

  /**
   * True when some MODULE overload of moduleName has exactly one parameter of erased type float or
   * double, and the projection names it. For a parameter "len", both "len" and "getLen()" match.
   */
  private static boolean matchesSingleParameterModuleProjection(
      String moduleName, String projection, XL16UCallableRegistry callables) {
    if (!isPresent(moduleName) || !isPresent(projection) || !isPresent(callables)) {
      return false;
    }
    for (XL16UCallableSignature signature : callables.getAll(moduleName)) {
      if (signature.getKind() != XL16UCallableKind.MODULE
          || signature.getParameters().size() != 1) {
        continue;
      }
      XL16USymbolMetadata parameter = signature.getParameters().get(0);
      if (!isPresent(parameter)
          || parameter.getErasedNumericType() != XL16UNumericType.FLOAT
              && parameter.getErasedNumericType() != XL16UNumericType.DOUBLE) {
        continue;
      }
      String parameterName = parameter.getSymbolName();
      if (projection.equals(parameterName)
          || projection.equals(defaultGetterNameForModuleParameter(parameterName) + "()")) {
        return true;
      }
    }
    return false;
  }

  private static String defaultGetterNameForModuleParameter(String parameterName) {
    if (!isPresent(parameterName) || parameterName.isEmpty()) {
      return "";
    }
    // "len" becomes "getLen". Only the first character is upper-cased.
    return "get" + Character.toUpperCase(parameterName.charAt(0)) + parameterName.substring(1);
  }

  private static ExpressionRewrite lowerKnownCallableCall(
      String expression,
      int trimmedOffset,
      int trimmedStart,
      XL16UCallExpressionSyntax syntax,
      String loweredCall,
      List<ExpressionRewrite> rewrittenArguments,
      List<XL16UValueContract> argumentContracts,
      XL16UCallableSignature knownCallable,
      Input input,
      CompilerOptions options,
      RecognitionExceptionList diagnostics) {
    List<XL16UCallExpressionSyntax.Argument> arguments = syntax.getArguments();
    // Physical-argument checks run before the signature check. The first plain value passed where
    // a physical one is expected reports one diagnostic and returns the call with no result
    // contract.
    for (int i = 0; i < rewrittenArguments.size(); i++) {
      XL16UValueContract expected =
          expectedArgumentContract(false, syntax, knownCallable, i);
      ExpressionRewrite rewrittenArgument = rewrittenArguments.get(i);
      if (isPresent(expected)
          && expected.isPhysical()
          && rewrittenArgument.requiresExplicitPhysicalReentry) {
        addPlainToPhysicalArgumentDiagnostic(
            arguments.get(i), trimmedStart, input, options, diagnostics);
        return wrapRewrittenExpression(expression, trimmedOffset, loweredCall, false, null, null);
      }
    }
    try {
      List<XL16USymbolMetadata> parameters = knownCallable.getParameters();
      int parameterCount = parameters.size();
      // The invocation check runs only when the argument count differs from the parameter count.
      if (parameterCount != argumentContracts.size()) {
        XL16UCallBoundary.checkXLInvocation(
            knownCallable,
            argumentContracts.toArray(new XL16UValueContract[argumentContracts.size()]));
      }
      XL16UValueContract result = knownCallableResult(knownCallable, argumentContracts);
      return wrapRewrittenExpression(expression, trimmedOffset, loweredCall, false, result, null);
    } catch (XL16USemanticViolation e) {
      XL16UOffsetRange callRange = syntax.getSourceRange().shift(trimmedStart);
      diagnostics.add(
          XL16UDiagnosticFactory.setRange(
              XL16UDiagnosticFactory.newDiagnostic(
                  XLDiagnosticSeverity.ERROR,
                  e.getRuleId(),
                  e.getCategoryId(),
                  e.getExplanation(),
                  XL16UDiagnosticFactory.createHint(options, e.getHint()),
                  null),
              input,
              callRange));
      return wrapRewrittenExpression(expression, trimmedOffset, loweredCall, false, null, null);
    }
  }

  private static ExpressionRewrite lowerForeignCall(
      String expression,
      int trimmedOffset,
      int trimmedStart,
      XL16UCallExpressionSyntax syntax,
      String loweredCall,
      List<XL16UValueContract> argumentContracts,
      XL16UValueContract expectedTarget,
      Input input,
      CompilerOptions options,
      RecognitionExceptionList diagnostics) {
    XL16UCallBoundary.XL16UForeignBoundaryResult boundary =
        XL16UCallBoundary.lowerToForeignJava(
            syntax.getCalleeText(),
            options,
            argumentContracts.toArray(new XL16UValueContract[argumentContracts.size()]));
    // Every diagnostic from the foreign boundary is added as a warning and re-ranged to cover the
    // whole call.
    for (XLDiagnostic warning : boundary.getDiagnostics()) {
      XL16UOffsetRange callRange = syntax.getSourceRange().shift(trimmedStart);
      diagnostics.addWarning(XL16UDiagnosticFactory.setRange(warning, input, callRange), 512L);
    }
    // A physical expected target marks the foreign result as needing explicit physical reentry.
    XL16UValueContract resultContract = null;
    boolean requiresExplicitPhysicalReentry = false;
    // Without an expected target, the result has no contract and no reentry requirement.
    if (isPresent(expectedTarget)) {
      resultContract = XL16UCallBoundary.foreignNumericReturn(expectedTarget.getNumericType());
      requiresExplicitPhysicalReentry = expectedTarget.isPhysical();
    }
    return wrapRewrittenExpression(
        expression,
        trimmedOffset,
        loweredCall,
        requiresExplicitPhysicalReentry,
        resultContract,
        foreignInvocationHint(resultContract),
        boundary);
  }

  /** Rewrites `String name = expr` declarations, preserving the declared String carrier. */
  private static String rewriteStringInitializerDeclaration(
      String core,
      int absoluteStart,
      Input input,
      CompilerOptions options,
      RecognitionExceptionList diagnostics,
      XL16UAliasRegistry aliases,
      List<List<VisibleSymbol>> scopes,
      XL16UCallableRegistry callables,
      List<XL16UCallExpressionSite> callExpressions,
      List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
      List<XL16UCastExpressionSite> castExpressions) {
    // Leading declaration modifiers are consumed first, and prefixEnd marks the end of the last
    // one including its trailing whitespace. That prefix is copied verbatim into the result.
    int p = XL16UWhitespace.skipWs(core, 0);
    int prefixEnd = p;
    while (true) {
      int wordEnd = XL16UIdentifierScanner.readIdentifierEnd(core, p);
      if (wordEnd < 0) {
        break;
      }
      String word = core.substring(p, wordEnd);
      if (!XL16UModifierUtil.isDeclarationModifier(word)) {
        break;
      }
      p = XL16UWhitespace.skipWs(core, wordEnd);
      prefixEnd = p;
    }
    int typeStart = p;
    int typeEnd = XL16UIdentifierScanner.readIdentifierEnd(core, typeStart);
    // Only a declared type of exactly String qualifies. Any other declaration returns null, so the
    // caller can try other forms.
    if (typeEnd < 0 || !"String".equals(core.substring(typeStart, typeEnd))) {
      return null;
    }
    p = XL16UWhitespace.skipWs(core, typeEnd);
    int nameStart = p;
    int nameEnd = XL16UIdentifierScanner.readIdentifierEnd(core, nameStart);
    if (nameEnd < 0) {
      return null;
    }
    p = XL16UWhitespace.skipWs(core, nameEnd);
    if (p >= core.length() || core.charAt(p) != '=') {
      return null;
    }
    int initializerStart = XL16UWhitespace.skipWs(core, p + 1);
    int initializerEnd = XL16UWhitespace.trimRight(core, core.length());
    // An empty initializer, as in "String s =", is not rewritten.
    if (initializerStart >= initializerEnd) {
      return null;
    }
    // The initializer is rewritten with no expected target contract. Its absolute offset keeps
    // diagnostics and recorded sites pointing into the original input.
    ExpressionRewrite rewritten =
        rewriteExpressionForTarget(
            core.substring(initializerStart, initializerEnd),
            absoluteStart + initializerStart,
            input,
            options,
            diagnostics,
            aliases,
            null,
            scopes,
            callables,
            callExpressions,
            foreignBoundaryCallSites,
            castExpressions);
    // The declaration is rebuilt with single spaces around the type and the '='. For example,
    // "final  String s=f(x)" becomes "final  String s = " followed by the rewritten f(x).
    return core.substring(0, prefixEnd)
        + "String "
        + core.substring(nameStart, nameEnd)
        + " = "
        + rewritten.rewrittenExpression;
  }

  private static String rewriteEmbeddedCallArguments(
      String core,
      int absoluteStart,
      Input input,
      CompilerOptions options,
      RecognitionExceptionList diagnostics,
      XL16UAliasRegistry aliases,
      List<List<VisibleSymbol>> scopes,
      XL16UCallableRegistry callables,
      List<XL16UCallExpressionSite> callExpressions,
      List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
      List<XL16UCastExpressionSite> castExpressions) {
    StringBuilder rewritten = null;
    int copied = 0;
    int i = 0;
    while (i < core.length()) {
      int nameEnd = XL16UIdentifierScanner.readIdentifierEnd(core, i);
      if (nameEnd < 0) {
        i++;
        continue;
      }
      if (!isEmbeddedCallCandidate(core.substring(i, nameEnd))) {
        i = nameEnd;
        continue;
      }
      int open = XL16UWhitespace.skipWs(core, nameEnd);
      if (open >= core.length() || core.charAt(open) != '(') {
        i = nameEnd;
        continue;
      }
      // Calls whose parentheses do not balance are skipped. Scanning continues after the name.
      int close = XL16UParenMatcher.findMatchingParenSkippingLiterals(core, open);
      if (close < 0) {
        i = nameEnd;
        continue;
      }
      String rewrittenArguments =
          rewriteEmbeddedArgumentList(
              core,
              open + 1,
              close,
              absoluteStart,
              input,
              options,
              diagnostics,
              aliases,
              scopes,
              callables,
              callExpressions,
              foreignBoundaryCallSites,
              castExpressions);
      if (isPresent(rewrittenArguments)) {
        if (!isPresent(rewritten)) {
          rewritten = new StringBuilder(core.length() + 32);
        }
        rewritten.append(core, copied, open + 1);
        rewritten.append(rewrittenArguments);
        // The copy position stops at the closing parenthesis, so the ')' is carried over by the
        // next copy.
        copied = close;
      }
      // Scanning resumes after the whole call. Nested calls inside the arguments are not scanned
      // again here, because each argument has already gone through rewriteExpressionForTarget.
      i = close + 1;
    }
    if (!isPresent(rewritten)) {
      return null;
    }
    rewritten.append(core, copied, core.length());
    return rewritten.toString();
  }

  private static String rewriteEmbeddedArgumentList(
      String source,
      int start,
      int end,
      int absoluteStart,
      Input input,
      CompilerOptions options,
      RecognitionExceptionList diagnostics,
      XL16UAliasRegistry aliases,
      List<List<VisibleSymbol>> scopes,
      XL16UCallableRegistry callables,
      List<XL16UCallExpressionSite> callExpressions,
      List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
      List<XL16UCastExpressionSite> castExpressions) {
    List<XL16UOffsetRange> arguments = splitEmbeddedArguments(source, start, end);
    StringBuilder rewritten = null;
    int copied = start;
    for (XL16UOffsetRange argument : arguments) {
      String text = source.substring(argument.getStart(), argument.getEnd());
      // Every argument is rewritten, even one that ends up unchanged, so its diagnostics and call,
      // cast and boundary sites are still recorded.
      ExpressionRewrite expression =
          rewriteExpressionForTarget(
              text,
              absoluteStart + argument.getStart(),
              input,
              options,
              diagnostics,
              aliases,
              null,
              scopes,
              callables,
              callExpressions,
              foreignBoundaryCallSites,
              castExpressions);
      // Only changed arguments are spliced in. Commas and whitespace between arguments are copied
      // from the source as they are.
      if (!text.equals(expression.rewrittenExpression)) {
        if (!isPresent(rewritten)) {
          rewritten = new StringBuilder((end - start) + 32);
        }
        rewritten.append(source, copied, argument.getStart());
        rewritten.append(expression.rewrittenExpression);
        copied = argument.getEnd();
      }
    }
    if (!isPresent(rewritten)) {
      return null;
    }
    rewritten.append(source, copied, end);
    return rewritten.toString();
  }

  /**
   * Splits source[start, end) at commas outside parentheses, brackets, braces and quoted literals.
   * The returned ranges are indices into source, trimmed of whitespace. A stray closer never
   * drives a depth below zero.
   */
  private static List<XL16UOffsetRange> splitEmbeddedArguments(
      String source, int start, int end) {
    ArrayList<XL16UOffsetRange> arguments = new ArrayList<XL16UOffsetRange>();
    int segmentStart = start;
    int parenDepth = 0;
    int bracketDepth = 0;
    int braceDepth = 0;
    boolean inString = false;
    boolean inChar = false;
    for (int i = start; i < end; i++) {
      char c = source.charAt(i);
      if (inString) {
        // A backslash skips the next character, so an escaped quote does not end the literal.
        if (c == '\\' && i + 1 < end) {
          i++;
        } else if (c == '"') {
          inString = false;
        }
        continue;
      }
      if (inChar) {
        if (c == '\\' && i + 1 < end) {
          i++;
        } else if (c == '\'') {
          inChar = false;
        }
        continue;
      }
      switch (c) {
        case '"' -> inString = true;
        case '\'' -> inChar = true;
        case '(' -> parenDepth++;
        case ')' -> {
          if (parenDepth > 0) {
            parenDepth--;
          }
        }
        case '[' -> bracketDepth++;
        case ']' -> {
          if (bracketDepth > 0) {
            bracketDepth--;
          }
        }
        case '{' -> braceDepth++;
        case '}' -> {
          if (braceDepth > 0) {
            braceDepth--;
          }
        }
        case ',' -> {
          if (parenDepth == 0 && bracketDepth == 0 && braceDepth == 0) {
            addEmbeddedArgument(arguments, source, segmentStart, i);
            segmentStart = i + 1;
          }
        }
        default -> {
        }
      }
    }
    // The last segment is always offered. Blank segments are dropped, so "f()" yields no ranges
    // and "a, , b" yields two.
    addEmbeddedArgument(arguments, source, segmentStart, end);
    return arguments;
  }

  private static boolean isPlainJavaMultiDeclaratorDeclaration(String core) {
    String trimmed = core.trim();
    // Any '<' rejects the text. This excludes generic types, and also initializers that contain a
    // less-than comparison.
    if (trimmed.indexOf('<') >= 0) {
      return false;
    }
    if (!hasTopLevelComma(trimmed)) {
      return false;
    }
    String prefix = trimmed;
    String[] modifiers =
        new String[] {"public ", "protected ", "private ", "static ", "final ", "const ",
          "abstract "};
    boolean consumed;
    // Modifiers can appear in any order and any number. Each must be followed by a space to count.
    // For example, "static final int a = 1, b = 2" reduces to "int a = 1, b = 2" and is accepted.
    do {
      consumed = false;
      for (int i = 0; i < modifiers.length; i++) {
        if (prefix.startsWith(modifiers[i])) {
          prefix = prefix.substring(modifiers[i].length()).trim();
          consumed = true;
          break;
        }
      }
    } while (consumed);
    return startsWithDeclarationTypeKeyword(prefix) || startsWithIdentifierType(prefix);
  }

  private static boolean startsWithDeclarationTypeKeyword(String text) {
    String[] keywords =
        new String[] {"byte", "short", "int", "long", "float", "double", "boolean", "char", "String"};
    for (int i = 0; i < keywords.length; i++) {
      String keyword = keywords[i];
      // The keyword must be the whole text or be followed by a space or '['. This keeps "integer
      // x" from matching "int".
      if (text.equals(keyword)
          || text.startsWith(keyword + " ")
          || text.startsWith(keyword + "[")) {
        return true;
      }
    }
    return false;
  }

  /**
   * Requires an identifier, optionally followed by "[]" pairs, and then whitespace. "Foo[] a"
   * passes, but "a, b" fails because a comma follows the identifier.
   */
  private static boolean startsWithIdentifierType(String text) {
    if (text.isEmpty() || !Character.isJavaIdentifierStart(text.charAt(0))) {
      return false;
    }
    int p = 1;
    while (p < text.length() && Character.isJavaIdentifierPart(text.charAt(p))) {
      p++;
    }
    while (text.startsWith("[]", p)) {
      p += 2;
    }
    return p < text.length() && Character.isWhitespace(text.charAt(p));
  }

  /**
   * Uses the same literal and depth rules as splitEmbeddedArguments, but returns at the first
   * top-level comma.
   */
  private static boolean hasTopLevelComma(String source) {
    int parenDepth = 0;
    int bracketDepth = 0;
    int braceDepth = 0;
    boolean inString = false;
    boolean inChar = false;
    for (int i = 0; i < source.length(); i++) {
      char c = source.charAt(i);
      if (inString) {
        if (c == '\\' && i + 1 < source.length()) {
          i++;
        } else if (c == '"') {
          inString = false;
        }
        continue;
      }
      if (inChar) {
        if (c == '\\' && i + 1 < source.length()) {
          i++;
        } else if (c == '\'') {
          inChar = false;
        }
        continue;
      }
      switch (c) {
        case '"' -> inString = true;
        case '\'' -> inChar = true;
        case '(' -> parenDepth++;
        case ')' -> {
          if (parenDepth > 0) {
            parenDepth--;
          }
        }
        case '[' -> bracketDepth++;
        case ']' -> {
          if (bracketDepth > 0) {
            bracketDepth--;
          }
        }
        case '{' -> braceDepth++;
        case '}' -> {
          if (braceDepth > 0) {
            braceDepth--;
          }
        }
        case ',' -> {
          if (parenDepth == 0 && bracketDepth == 0 && braceDepth == 0) {
            return true;
          }
        }
        default -> {
        }
      }
    }
    return false;
  }

  private static void addEmbeddedArgument(
      List<XL16UOffsetRange> arguments, String source, int start, int end) {
    int argumentStart = XL16UWhitespace.trimLeft(source, start, end);
    int argumentEnd = XL16UWhitespace.trimRight(source, end, argumentStart);
    // A segment that is empty after trimming is not recorded.
    if (argumentStart < argumentEnd) {
      arguments.add(XL16UOffsetRange.of(argumentStart, argumentEnd));
    }
  }
}
