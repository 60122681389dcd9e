package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallBoundary;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;
import de.bramelin.xl.compiler.xl16u.semantics.XL16USemanticRules;
import de.bramelin.xl.compiler.xl16u.semantics.XL16USemanticViolation;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.DimensionVector;
import de.bramelin.xl.compiler.xl16u.types.XL16UBuiltInPhysicalTypes;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16UTemperatureConversions;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;
import de.bramelin.xl.compiler.xl16u.units.XL16UParsedUnitExpression;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseContext;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class XL16UNumericRangeFrontend {
    /**
     * Convenience overload for rewrites that carry no foreign call-boundary result.
     */
    private static ExpressionRewrite wrapRewrittenExpression(String expression,
                                                             int trimmedOffset,
                                                             String rewrittenExpression,
                                                             boolean physicalBoundaryExpression,
                                                             XL16UValueContract resultContract,
                                                             XL16UCallableRegistry.InvocationArgument invocationArgument) {
        return wrapRewrittenExpression(expression, trimmedOffset, rewrittenExpression,
                physicalBoundaryExpression, resultContract, invocationArgument, null);
    }

    private static ExpressionRewrite wrapRewrittenExpression(String expression,
                                                             int trimmedOffset,
                                                             String rewrittenExpression,
                                                             boolean physicalBoundaryExpression,
                                                             XL16UValueContract resultContract,
                                                             XL16UCallableRegistry.InvocationArgument invocationArgument,
                                                             XL16UCallBoundary.XL16UForeignBoundaryResult foreignResult) {
        // Only the span from trimmedOffset to trimmedEnd is replaced. Text before trimmedOffset
        // and from trimmedEnd on is kept, so surrounding whitespace survives the rewrite.
        int trimmedEnd = XL16UWhitespace.trimRight(expression, expression.length());
        return new ExpressionRewrite(
                expression.substring(0, trimmedOffset)
                        + rewrittenExpression
                        + expression.substring(trimmedEnd),
                physicalBoundaryExpression,
                resultContract,
                invocationArgument,
                foreignResult);
    }

    /**
     * Produces "callee(arg1, arg2)". The callee name may come from the matched callable rather
     * than the source text.
     */
    private static String rebuildCallExpression(XL16UCallExpressionSyntax syntax,
                                                List<ExpressionRewrite> rewrittenArguments,
                                                XL16UCallableSignature matchedCallable) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(calleeNameFor(syntax, matchedCallable)).append('(');
        appendRewrittenArguments(buffer, rewrittenArguments);
        return buffer.append(')').toString();
    }

    private static void appendRewrittenArguments(StringBuilder buffer,
                                                 List<ExpressionRewrite> rewrittenArguments) {
        // The separator goes only between arguments, so an empty list yields "callee()".
        for (int i = 0; i < rewrittenArguments.size(); i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            buffer.append(rewrittenArguments.get(i).rewrittenExpression);
        }
    }

    private static void addPlainToPhysicalArgumentDiagnostic(XL16UCallExpressionSyntax.Argument argument,
                                                             int trimmedStart,
                                                             Input input,
                                                             CompilerOptions options,
                                                             RecognitionExceptionList diagnostics) {
        // The argument range is relative to the trimmed call text; shifting by trimmedStart maps
        // it back onto the input for the diagnostic.
        XL16UOffsetRange range = argument.getRange().shift(trimmedStart);
        diagnostics.add(XL16UDiagnosticFactory.setRange(
                XL16UDiagnosticFactory.newDiagnostic(
                        XLDiagnosticSeverity.ERROR,
                        "XL16U-CALL-PLAIN-TO-PHYSICAL",
                        "call.boundary",
                        "Plain numeric foreign Java results do not implicitly cross into physically typed XL 1.6U call parameters.",
                        XL16UDiagnosticFactory.createHint(options,
                                "Use an explicit physical cast with a concrete unit before passing the value into the physically typed XL callable."),
                        null),
                input,
                range
        ));
    }

    /**
     * Validates the cast with explicitCast before emitting any code, so an illegal cast throws and
     * nothing is generated. The emitted call passes the operand with the target unit's scale and
     * offset to canonical, plus a temperature-difference flag.
     */
    private static String lowerPhysicalReentryCast(XL16UCastExpressionSyntax syntax,
                                                   String rewrittenOperand,
                                                   XL16UValueContract sourceContract) throws XL16USemanticViolation {
        XL16UValueContract targetContract = XL16UValueContract.physical(
                syntax.getPhysicalNumericType(),
                resolvePhysicalCastTarget(syntax));
        // A source with no known contract is treated as a plain value of the cast's numeric type,
        // so the cast check still runs.
        XL16UValueContract effectiveSource = sourceContractOrPlain(syntax, sourceContract);
        XL16USemanticRules.explicitCast(effectiveSource, targetContract);
        XL16UPhysicalType targetType = targetContract.getPhysicalType();
        // The resolved target always has a preferred unit set, but the helpers below still fall
        // back to identity if it is absent.
        XL16UUnit targetUnit = targetType.getPreferredUnit();
        // The delta flag is passed so the runtime can tell a temperature difference from an
        // absolute temperature when converting.
        boolean delta = XL16UTemperatureConversions.isTemperatureDifference(targetType);
        String helper = toCanonicalRuntimeHelper(syntax.getPhysicalNumericType());
        return "de.bramelin.xl.lang.XL16UUnitRuntime." + helper + "((" + rewrittenOperand + "), "
                + formatDoubleLiteral(unitScaleToCanonical(targetUnit)) + ", "
                + formatDoubleLiteral(unitOffsetToCanonical(targetUnit)) + ", "
                + Boolean.toString(delta) + ")";
    }

    private static XL16UValueContract sourceContractOrPlain(XL16UCastExpressionSyntax syntax,
                                                            XL16UValueContract sourceContract) {
        if (isPresent(sourceContract)) {
            return sourceContract;
        }
        return XL16UValueContract.plain(syntax.getPhysicalNumericType());
    }

    /**
     * Only int and long get the exact variants. Float has its own helper, and every other type,
     * including null, falls back to the double helper.
     */
    private static String toCanonicalRuntimeHelper(XL16UNumericType numericType) {
        if (numericType == XL16UNumericType.INT) {
            return "toCanonicalIntExact";
        }
        if (numericType == XL16UNumericType.LONG) {
            return "toCanonicalLongExact";
        }
        if (numericType == XL16UNumericType.FLOAT) {
            return "toCanonicalFloat";
        }
        return "toCanonicalDouble";
    }

    /**
     * Only float gets a dedicated helper; every other numeric type, int and long included, is
     * converted through the double helper.
     */
    private static String fromCanonicalRuntimeHelper(XL16UNumericType numericType) {
        if (numericType == XL16UNumericType.FLOAT) {
            return "fromCanonicalFloat";
        }
        return "fromCanonicalDouble";
    }

    /**
     * A missing unit yields the identity scale 1.0 and, below, the offset 0.0, so the emitted
     * conversion leaves the value unchanged.
     */
    private static double unitScaleToCanonical(XL16UUnit unit) {
        if (!isPresent(unit)) {
            return 1.0d;
        }
        return unit.getScaleToCanonical();
    }

    private static double unitOffsetToCanonical(XL16UUnit unit) {
        if (!isPresent(unit)) {
            return 0.0d;
        }
        return unit.getOffsetToCanonical();
    }

    private static String lowerUnitConversionCast(XL16UCastExpressionSyntax syntax,
                                                  ExpressionRewrite operand) throws XL16USemanticViolation {
        // Unlike the assignment checks, an unknown (null) source contract is rejected here rather
        // than let through.
        if (!isPresent(operand.resultContract) || !operand.resultContract.isPhysical()) {
            throw new XL16USemanticViolation(
                    "XL16U-CAST-UNIT-SOURCE-PHYSICAL",
                    "cast.type",
                    "Unit-conversion sugar requires a physically typed XL 1.6U source value.",
                    "Apply the conversion to a visible physical symbol or another expression with a resolved physical contract.",
                    null);
        }
        XL16UPhysicalType sourceType = operand.resultContract.getPhysicalType();
        XL16UUnit targetUnit = syntax.getUnitExpression().getUnit();
        // The target unit's dimension must equal the source type's canonical dimension; a unit
        // with a different dimension is rejected.
        if (!targetUnit.getDimensionVector().equals(sourceType.getCanonicalDimensionVector())) {
            throw new XL16USemanticViolation(
                    "XL16U-CAST-INCOMPATIBLE",
                    "cast.type",
                    "Unit-conversion sugar requires a canonically compatible target unit.",
                    "Choose a unit whose physical dimension matches the source contract.",
                    null);
        }
        // The helper follows the source's numeric type, since the value keeps that type after the
        // unit change.
        String helper = fromCanonicalRuntimeHelper(operand.resultContract.getNumericType());
        boolean delta = XL16UTemperatureConversions.isTemperatureDifference(sourceType);
        return "de.bramelin.xl.lang.XL16UUnitRuntime." + helper + "((" + operand.rewrittenExpression + "), "
                + formatDoubleLiteral(targetUnit.getScaleToCanonical()) + ", "
                + formatDoubleLiteral(targetUnit.getOffsetToCanonical()) + ", "
                + Boolean.toString(delta) + ")";
    }

    /**
     * The name is tried first as a built-in type, then as a registered named type, then parsed as
     * a unit expression. Both lookups run before the branch, and a built-in name wins over a
     * registered one of the same spelling. A named type has its preferred unit cleared here so
     * that only an explicit annotation or the canonical unit can set it below.
     */
    private static XL16UPhysicalType resolvePhysicalCastTarget(XL16UCastExpressionSyntax syntax) throws XL16USemanticViolation {
        try {
            String physicalName = syntax.getPhysicalAnnotation();
            XL16UPhysicalType builtIn = XL16UBuiltInPhysicalTypes.resolveSourceType(physicalName);
            XL16UPhysicalTypeRegistry.NamedType namedType = PHYSICAL_TYPES.resolve(physicalName);
            XL16UPhysicalType targetPhysicalType;
            if (isPresent(builtIn)) {
                targetPhysicalType = builtIn;
            } else if (isPresent(namedType)) {
                // Clearing the preferred unit leaves room for an explicit annotation or the
                // canonical unit below.
                targetPhysicalType = namedType.createType().withPreferredUnit(null);
            } else {
                XL16UParsedUnitExpression parsed = UNIT_PARSER.parseUnitExpression(
                        physicalName,
                        XL16UUnitParseContext.UNIT_DECLARATION);
                XL16UUnit unit = parsed.getUnit();
                DimensionVector dimension = unit.getDimensionVector();
                // The unit's dimension is matched to a registered type only to borrow its semantic
                // name; the type itself keeps the parsed unit.
                XL16UPhysicalTypeRegistry.NamedType resolved =
                        PHYSICAL_TYPES.resolveUniqueByDimension(dimension);
                targetPhysicalType = new XL16UPhysicalType(
                        dimension,
                        unit,
                        semanticNameOf(resolved),
                        null);
            }
            if (syntax.hasPreferredUnitAnnotation()) {
                XL16UParsedUnitExpression preferred = UNIT_PARSER.parseUnitExpression(
                        syntax.getPreferredUnitAnnotation(),
                        XL16UUnitParseContext.PREFERRED_UNIT);
                // Besides parsing, the preferred unit must be allowed for the target type;
                // otherwise the cast is rejected.
                if (!XL16UBuiltInPhysicalTypes.isPreferredUnitAllowed(targetPhysicalType, preferred.getUnit())) {
                    throw new XL16USemanticViolation(
                            "XL16U-PREFERRED-UNIT-INCOMPATIBLE",
                            "cast.type",
                            "Preferred/display unit is not valid for the declared XL 1.6U physical cast target.",
                            "Angle supports only rad and deg as preferred/display units.",
                            null);
                }
                targetPhysicalType = targetPhysicalType.withPreferredUnit(preferred.getUnit());
            }
            // After this line the returned type always has a preferred unit set: the annotated
            // one, otherwise the registry's canonical unit for the type.
            return targetPhysicalType.withPreferredUnit(preferredOrCanonicalUnit(targetPhysicalType));
        } catch (XL16UUnitParseException exception) {
            throw new XL16USemanticViolation(
                    "XL16U-CAST-SYNTAX",
                    "cast.type",
                    exception.getMessage(),
                    "Use a canonical XL 1.6U concrete unit in the cast target.",
                    null);
        }
    }

    private static XL16UUnit preferredOrCanonicalUnit(XL16UPhysicalType physicalType) {
        if (physicalType.hasPreferredUnit()) {
            return physicalType.getPreferredUnit();
        }
        return PHYSICAL_TYPES.canonicalUnitFor(physicalType);
    }

    /**
     * Double.toString output gets a 'd' suffix so it reads as a double literal in generated Java,
     * e.g. 1000.0 becomes "1000.0d".
     */
    private static String formatDoubleLiteral(double value) {
        String literal = Double.toString(value);
        if (literal.endsWith("d")) {
            return literal;
        }
        return literal + 'd';
    }

    /**
     * Only a symbol reference with a known contract, or a numeric literal, gets a contract. A
     * literal is always plain numeric, and anything else gets a null contract, meaning unknown.
     */
    private static ExpressionRewrite resolveDirectExpressionContract(String rewrittenExpression,
                                                                     List<List<VisibleSymbol>> visibleScopes,
                                                                     XL16UDirectExpressionParser.Result directExpressionResult) {
        if (directExpressionResult.isSuccess()) {
            XL16UDirectExpressionSyntax syntax = directExpressionResult.getSyntax();
            if (syntax.getKind() == XL16UDirectExpressionSyntax.Kind.SYMBOL_REFERENCE) {
                VisibleSymbol symbol = resolveVisibleSymbol(visibleScopes, syntax.getSymbolName());
                XL16UValueContract contract = contractFor(symbol);
                if (isPresent(contract)) {
                    return new ExpressionRewrite(rewrittenExpression, false, contract);
                }
            }
            if (syntax.getKind() == XL16UDirectExpressionSyntax.Kind.NUMERIC_LITERAL) {
                return new ExpressionRewrite(rewrittenExpression, false,
                        XL16UValueContract.plain(syntax.getLiteralType()));
            }
        }
        return new ExpressionRewrite(rewrittenExpression, false, null);
    }

    /**
     * Returns null rather than a rewrite with a null contract, so a caller can tell "not a
     * component access" apart from "unknown contract".
     */
    private static ExpressionRewrite resolveVecmathComponentExpressionContract(String rewrittenExpression,
                                                                               List<List<VisibleSymbol>> visibleScopes) {
        Matcher matcher = VECMATH_COMPONENT_EXPRESSION_PATTERN.matcher(rewrittenExpression);
        if (!matcher.matches()) {
            return null;
        }
        VisibleSymbol symbol = resolveVisibleSymbol(visibleScopes, matcher.group(1));
        if (isPresent(symbol) && symbol.hasVecmathComponentContract()) {
            return new ExpressionRewrite(rewrittenExpression, false, symbol.getVecmathComponentContract());
        }
        return null;
    }

    private static boolean isAssignmentCompatible(XL16UValueContract targetContract,
                                                  XL16UValueContract sourceContract,
                                                  Input input,
                                                  CompilerOptions options,
                                                  RecognitionExceptionList diagnostics,
                                                  XL16UOffsetRange range) {
        // A missing contract on either side counts as compatible and reports nothing, so
        // unresolved expressions never block assignment.
        if (!isPresent(targetContract) || !isPresent(sourceContract)) {
            return true;
        }
        try {
            XL16USemanticRules.checkAssignment(targetContract, sourceContract);
            return true;
        } catch (XL16USemanticViolation exception) {
            diagnostics.add(XL16UDiagnosticFactory.setRange(
                    XL16UDiagnosticFactory.newDiagnostic(
                            XLDiagnosticSeverity.ERROR,
                            exception.getRuleId(),
                            exception.getCategoryId(),
                            exception.getExplanation(),
                            XL16UDiagnosticFactory.createHint(options,
                                    assignmentQuickFixHint(targetContract, sourceContract, exception)),
                            null),
                    input,
                    range));
            // A mismatch is reported as a diagnostic and false is returned; the exception is not
            // rethrown, so compilation can go on collecting errors.
            return false;
        }
    }

    private static boolean isArrayElementCompatible(XL16UValueContract targetContract,
                                                    XL16UValueContract sourceContract,
                                                    Input input,
                                                    CompilerOptions options,
                                                    RecognitionExceptionList diagnostics,
                                                    XL16UOffsetRange range) {
        // Same leniency as assignment: an unknown contract on either side is accepted without a
        // diagnostic.
        if (!isPresent(targetContract) || !isPresent(sourceContract)) {
            return true;
        }
        try {
            XL16USemanticRules.checkArrayElementAssignment(targetContract, sourceContract);
            return true;
        } catch (XL16USemanticViolation exception) {
            diagnostics.add(XL16UDiagnosticFactory.setRange(
                    XL16UDiagnosticFactory.newDiagnostic(
                            XLDiagnosticSeverity.ERROR,
                            exception.getRuleId(),
                            exception.getCategoryId(),
                            exception.getExplanation(),
                            XL16UDiagnosticFactory.createHint(options, exception.getHint()),
                            null),
                    input,
                    range));
            return false;
        }
    }

    /**
     * Builds the quick-fix text when an initializer falls outside its declared range.
     */
    private static String rangeTooNarrowHint(String name, Number value, XL16URangeInterval interval) {
        return "Quick fix: the declared range " + interval.format()
                + " is too narrow for initializer " + value + " of '" + name
                + "'; widen the range to include this value, or reduce the initializer.";
    }

    /**
     * The "such as" suggestion appears only when the declared type has a preferred unit.
     */
    private static String incompatibleInitializerUnitHint(String name,
                                                          XL16UPhysicalType declaredPhysicalType,
                                                          XL16UUnit actualUnit) {
        String declared = physicalTypeLabel(declaredPhysicalType);
        String actual = actualUnit.getSymbol();
        String preferred = preferredUnitLabel(declaredPhysicalType);
        return "Quick fix: '" + name + "' is declared as " + declared
                + ", but the initializer uses unit '" + actual
                + "'. Replace it with a compatible unit"
                + (isPresent(preferred) ? " such as " + preferred : "")
                + ", or change the declaration's physical annotation if "
                + actual + " is intended.";
    }

    private static String preferredUnitMismatchHint(XL16UUnit actualUnit, XL16UUnit preferredUnit) {
        return "Quick fix: the compiler will normalize from " + actualUnit.getSymbol()
                + " to " + preferredUnit.getSymbol()
                + ". If that conversion is intended, keep the code; otherwise write "
                + "the initializer in " + preferredUnit.getSymbol()
                + " or change the declaration preferred unit to <"
                + actualUnit.getSymbol() + ">.";
    }

    /**
     * The tailored hints cover three cases: plain into physical, physical into plain, and physical
     * into physical with dimensions that are not canonically compatible. Every other case,
     * including missing contracts, falls back to the violation's hint.
     */
    private static String assignmentQuickFixHint(XL16UValueContract expected,
                                                 XL16UValueContract actual,
                                                 XL16USemanticViolation exception) {
        if (!isPresent(expected) || !isPresent(actual)) {
            return exception.getHint();
        }
        if (expected.isPhysical() && actual.isPlainNumeric()) {
            String typeLabel = physicalTypeLabel(expected.getPhysicalType());
            String preferredUnit = preferredUnitLabel(expected.getPhysicalType());
            // The example text adds a unit only when the expected type has a preferred unit, e.g.
            // double<LENGTH><cm> x = 5 cm.
            return "Quick fix: insert the missing physical annotation on the source declaration, for example double<"
                    + typeLabel + ">"
                    + (isPresent(preferredUnit) ? "<" + preferredUnit + ">" : "")
                    + " x = 5"
                    + (isPresent(preferredUnit) ? " " + preferredUnit : "")
                    + ", or use an explicit physical cast with a concrete unit.";
        }
        if (expected.isPlainNumeric() && actual.isPhysical()) {
            String preferredUnit = preferredUnitLabel(actual.getPhysicalType());
            return "Quick fix: convert the physical value before assigning to a plain number, "
                    + "for example "
                    + (isPresent(preferredUnit) ? "(" + preferredUnit + ") value" : "valueOf(value)")
                    + ", or make the receiving variable physically typed.";
        }
        if (expected.isPhysical() && actual.isPhysical()) {
            if (!expected.getPhysicalType().isCanonicallyCompatibleWith(actual.getPhysicalType())) {
                String preferredUnit = preferredUnitLabel(expected.getPhysicalType());
                return "Quick fix: convert or rewrite the expression so it has physical type "
                        + physicalTypeLabel(expected.getPhysicalType())
                        + (isPresent(preferredUnit) ? " with unit " + preferredUnit : "")
                        + "; incompatible dimensions cannot be fixed by a unit cast alone.";
            }
        }
        return exception.getHint();
    }

    /**
     * Returns null when there is no type or no preferred unit; callers use that to drop the unit
     * from hint text.
     */
    private static String preferredUnitLabel(XL16UPhysicalType physicalType) {
        if (!isPresent(physicalType) || !physicalType.hasPreferredUnit()) {
            return null;
        }
        return physicalType.getPreferredUnit().getSymbol();
    }

    private static void addAssignmentBoundaryDiagnostic(Input input,
                                                        CompilerOptions options,
                                                        RecognitionExceptionList diagnostics,
                                                        XL16UOffsetRange range) {
        diagnostics.add(XL16UDiagnosticFactory.setRange(
                XL16UDiagnosticFactory.newDiagnostic(
                        XLDiagnosticSeverity.ERROR,
                        "XL16U-ASSIGNMENT-PLAIN-TO-PHYSICAL",
                        "assignment.boundary",
                        "Plain numerics do not implicitly cross the XL 1.6U assignment boundary into physically typed contracts.",
                        XL16UDiagnosticFactory.createHint(options,
                                "Quick fix: insert the missing physical annotation on the source declaration, for example double<LENGTH> x<cm> = 5 cm, or use an explicit physical cast with a concrete unit before assigning."),
                        null),
                input,
                range
        ));
    }

    private static void addReturnBoundaryReentryDiagnostic(Input input,
                                                           CompilerOptions options,
                                                           RecognitionExceptionList diagnostics,
                                                           XL16UOffsetRange range) {
        diagnostics.add(XL16UDiagnosticFactory.setRange(
                XL16UDiagnosticFactory.newDiagnostic(
                        XLDiagnosticSeverity.ERROR,
                        "XL16U-RETURN-PLAIN-TO-PHYSICAL",
                        "return.boundary",
                        "Plain numeric foreign Java results do not implicitly cross the XL 1.6U return boundary into physically typed return contracts.",
                        XL16UDiagnosticFactory.createHint(options,
                                "Use an explicit physical cast with a concrete unit before returning the value from the physically typed XL 1.6U callable."),
                        null),
                input,
                range
        ));
    }

    /**
     * Both string arguments are escaped because they are embedded as Java string literals in
     * generated code. The bounds are formatted through the symbol's numeric type, and the
     * strict-handling flag comes from the compiler options.
     */
    private static String wrapRuntimeCheck(XL16URangedSymbol symbol,
                                           String expression,
                                           String contextDescription,
                                           CompilerOptions options) {
        XL16URangeInterval range = symbol.getRange();
        XL16UNumericType type = symbol.getType();
        String narrowedExpression = narrowExpression(type, expression);
        return "de.bramelin.xl.lang.XL16URangeRuntime." + type.getHelperMethod() + "(\""
                + XL16UDiagnosticFactory.escapeJavaString(contextDescription) + "\", \""
                + XL16UDiagnosticFactory.escapeJavaString(symbol.getName()) + "\", ("
                + narrowedExpression + "), " + type.formatLiteral(range.getLowerValue()) + ", "
                + range.isLowerInclusive() + ", " + type.formatLiteral(range.getUpperValue()) + ", "
                + range.isUpperInclusive() + ", " + options.xl16uStrictRuntimeRangeHandling + ")";
    }
    /**
     * For int, long and float the expression is cast to the symbol's type before the range check,
     * so the checked value is the narrowed one. Other types pass through unchanged.
     */
    private static String narrowExpression(XL16UNumericType type, String expression) {
        switch (type) {
            case INT: return "("+ type.getCastKeyword()+") ("+expression+")";
            case LONG: return "("+ type.getCastKeyword()+") ("+expression+")";
            case FLOAT: return "("+ type.getCastKeyword()+") ("+expression+")";
            default:  return expression;
        }
    }
    /**
     * A null name finds nothing. Otherwise the search walks scopes from last to first and symbols
     * within a scope from last to first, so shadowing declarations win.
     */
    private static VisibleSymbol resolveVisibleSymbol(List<List<VisibleSymbol>> visibleScopes, String name) {
        if (!isPresent(name)) {
            return null;
        }
        // Innermost scope and latest declaration win.
        for (int i = visibleScopes.size() - 1; i >= 0; i--) {
            List<VisibleSymbol> scope = visibleScopes.get(i);
            for (int j = scope.size() - 1; j >= 0; j--) {
                VisibleSymbol symbol = scope.get(j);
                if (symbol.matchesName(name)) {
                    return symbol;
                }
            }
        }
        return null;
    }
    /**
     * Emits a plain Java declaration: prefix, type keyword, [] for arrays, then the name. Physical
     * annotations are not carried over, and the initializer is appended only when present; no
     * semicolon is added.
     */
    private static String rewritePhysicalDeclaration(XL16UPhysicalDeclarationSyntax declaration, String rewrittenInitializer) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(declaration.getLeadingPrefix()).append(declaration.getType().getKeyword());
        if (declaration.isArrayDeclaration()) {
            buffer.append("[]");
        }
        buffer.append(' ').append(declaration.getName());
        if (isPresent(rewrittenInitializer)) {
            buffer.append(" = ").append(rewrittenInitializer);
        }
        return buffer.toString();
    }
    private static final XL16UUnitExpressionParser UNIT_PARSER = new XL16UUnitExpressionParser();
    // Matches a vector component access such as "pos.x" or "this.pos.z".
    private static final Pattern VECMATH_COMPONENT_EXPRESSION_PATTERN =
            Pattern.compile("^\\s*(?:this\\.)?([A-Za-z_$][A-Za-z0-9_$]*)\\s*\\.\\s*([xyz])\\s*$");

    private static final XL16UPhysicalTypeRegistry PHYSICAL_TYPES = XL16UPhysicalTypeRegistry.getInstance();

}
