package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UIdentifierUtil;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAggregateKind;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UBuiltInAliases;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallBoundary;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UIntrinsicKind;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UIntrinsicRules;
import de.bramelin.xl.compiler.xl16u.semantics.XL16USemanticRules;
import de.bramelin.xl.compiler.xl16u.semantics.XL16USemanticViolation;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.XL16UBuiltInPhysicalTypes;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16UTemperatureConversions;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;
import de.bramelin.xl.compiler.xl16u.units.XL16UBuiltInUnitRegistry;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseContext;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites XL 1.6U calls (Math intrinsics, unit-label intrinsics and aggregates) into lowered
 * expression text. Semantic and unit errors go into the shared diagnostics list and are never
 * thrown, so every path still returns an ExpressionRewrite.
 */
public final class XL16UNumericRangeFrontend {

    private static final XL16UUnitExpressionParser UNIT_PARSER =
        new XL16UUnitExpressionParser ();

    private static final XL16UBuiltInUnitRegistry BUILT_IN_UNITS =
        XL16UBuiltInUnitRegistry.getInstance ();

    private static final XL16UNumericType[] NUMERIC_TYPES =
        XL16UNumericType.values ();

    /**
     * Matches an optional "this." prefix, one identifier, then ".x", ".y" or ".z", with whitespace
     * allowed around the dot. Group 1 is the vector variable and group 2 the component. Text such
     * as "a.b.x" or "pos.w" does not match.
     */
    private static final Pattern VECMATH_COMPONENT_EXPRESSION_PATTERN =
        Pattern.compile ("^\\s*(?:this\\.)?([A-Za-z_$][A-Za-z0-9_$]*)\\s*\\.\\s*([xyz])\\s*$");

    private static final XL16UPhysicalTypeRegistry PHYSICAL_TYPES =
        XL16UPhysicalTypeRegistry.getInstance ();

    /**
     * Tries the numeric types in their enum declaration order, and the first type that parses the
     * exponent text wins. That order therefore decides which Number type a literal such as "2"
     * becomes. Returns null for a one-argument call or for a non-literal exponent such as "n", and
     * powResult then receives null.
     */
    private static Number powExponentLiteral (XL16UCallExpressionSyntax syntax)
    {
        List<XL16UCallExpressionSyntax.Argument> arguments = syntax.getArguments ();
        if (arguments.size () <= 1)
        {
            return null;
        }
        // Only argument 1, the exponent, is examined. It is trimmed so that " 2 " still parses.
        String powExponentText = arguments.get (1).getText ().trim ();
        for (XL16UNumericType type : NUMERIC_TYPES)
        {
            Number literal = type.parseLiteral (powExponentText);
            if (isPresent (literal))
            {
                return literal;
            }
        }
        return null;
    }

    /**
     * Maps XL intrinsic names to java.lang.Math method names. ln maps to Math.log (natural
     * logarithm) and log maps to Math.log10. Every other kind uses its XL name unchanged as the
     * Math method name.
     */
    private static String intrinsicRuntimeHelper (XL16UIntrinsicKind kind)
    {
        switch (kind)
        {
            case LN:
                return "log";
            case LOG:
                return "log10";
            default:
                return kind.getXlName ();
        }
    }

    /**
     * WEIGHTED_AVERAGE uses the first two contracts (value and weight); every other kind uses only
     * the first. The list must therefore hold at least two entries for a weighted average.
     */
    private static XL16UValueContract aggregateResult (XL16UCallExpressionSyntax syntax,
                                                       List<XL16UValueContract> argumentContracts)
        throws XL16USemanticViolation
    {
        if (syntax.getAggregateKind () == XL16UAggregateKind.WEIGHTED_AVERAGE)
        {
            return XL16USemanticRules.aggregateResult (syntax.getAggregateKind (),
                                                       argumentContracts.get (0),
                                                       argumentContracts.get (1));
        }
        return XL16USemanticRules.aggregateResult (syntax.getAggregateKind (),
                                                   argumentContracts.get (0));
    }

    /**
     * If any argument contract is unknown, the declared return contract is used without checking.
     * Only when all contracts are known does checkXLInvocation validate the arguments, and it may
     * throw.
     */
    private static XL16UValueContract knownCallableResult (XL16UCallableSignature knownCallable,
                                                           List<XL16UValueContract> argumentContracts)
        throws XL16USemanticViolation
    {
        if (!allContractsKnown (argumentContracts))
        {
            return knownCallable.getReturnContract ();
        }
        return XL16UCallBoundary.checkXLInvocation (knownCallable,
                                                   argumentContracts.<XL16UValueContract>toArray (
                                                       new XL16UValueContract[argumentContracts.size ()]));
    }

    /**
     * Returns null when the result contract is known. Only an unknown result is marked as a plain
     * foreign numeric argument.
     */
    private static XL16UCallableRegistry.InvocationArgument foreignInvocationHint (XL16UValueContract resultContract)
    {
        if (isPresent (resultContract))
        {
            return null;
        }
        return XL16UCallableRegistry.InvocationArgument.plainForeignNumeric ();
    }

    /**
     * Known callables are emitted under their generated name; other calls keep the callee text as
     * written in the source.
     */
    private static String calleeNameFor (XL16UCallExpressionSyntax syntax,
                                         XL16UCallableSignature knownCallable)
    {
        if (isPresent (knownCallable))
        {
            return knownCallable.getGeneratedName ();
        }
        return syntax.getCalleeText ();
    }

    private static ExpressionRewrite lowerIntrinsicCall (String expression,
                                                        int trimmedOffset,
                                                        int trimmedStart,
                                                        XL16UCallExpressionSyntax syntax,
                                                        String loweredCall,
                                                        List<XL16UValueContract> argumentContracts,
                                                        Input input,
                                                        CompilerOptions options,
                                                        RecognitionExceptionList diagnostics,
                                                        List<List<VisibleSymbol>> scopes)
    {
        // Label intrinsics are resolved from symbol metadata, not from argument contracts, so they
        // branch off before any contract check.
        if (syntax.getIntrinsicKind ().isMetadataLabel ())
        {
            return lowerMetadataLabelIntrinsic (expression,
                                                trimmedOffset,
                                                trimmedStart,
                                                syntax,
                                                loweredCall,
                                                input,
                                                options,
                                                diagnostics,
                                                scopes);
        }

        XL16UValueContract resultContract = null;
        try
        {
            // When any argument contract is unknown, resultContract stays null. The call is still
            // rewritten to Math, but it carries no contract and is not narrowed.
            if (allContractsKnown (argumentContracts))
            {
                if (syntax.getIntrinsicKind () == XL16UIntrinsicKind.POW)
                {
                    resultContract = XL16UIntrinsicRules.powResult (argumentContracts.get (0),
                                                                    argumentContracts.get (1),
                                                                    powExponentLiteral (syntax));
                }
                else if (syntax.getIntrinsicKind () == XL16UIntrinsicKind.ATAN2)
                {
                    resultContract = XL16UIntrinsicRules.atan2Result (argumentContracts.get (0),
                                                                      argumentContracts.get (1));
                }
                else
                {
                    resultContract = XL16UIntrinsicRules.intrinsicResult (syntax.getIntrinsicKind (),
                                                                          argumentContracts.get (0));
                }
            }
        }
        catch (XL16USemanticViolation e)
        {
            // The syntax range is relative to the trimmed expression. Shifting by trimmedStart
            // places the diagnostic at the call's position in the input.
            XL16UOffsetRange callRange = syntax.getSourceRange ().shift (trimmedStart);
            diagnostics.add (XL16UDiagnosticFactory.setRange (
                XL16UDiagnosticFactory.newDiagnostic (XLDiagnosticSeverity.ERROR,
                                                      e.getRuleId (),
                                                      e.getCategoryId (),
                                                      e.getExplanation (),
                                                      XL16UDiagnosticFactory.createHint (options,
                                                                                         e.getHint ()),
                                                      null),
                input,
                callRange));
            // After a rule violation the call is left as lowered, with no contract, so translation
            // of the surrounding expression can continue.
            return wrapRewrittenExpression (expression,
                                            trimmedOffset,
                                            loweredCall,
                                            false,
                                            null,
                                            null);
        }

        // Drops the callee text and reuses the lowered argument list. For example, "ln(x)" with
        // callee "ln" becomes "java.lang.Math.log(x)". This requires loweredCall to start with
        // exactly the callee text.
        String runtimeCall = "java.lang.Math." + intrinsicRuntimeHelper (syntax.getIntrinsicKind ()) +
            loweredCall.substring (syntax.getCalleeText ().length ());
        // Math methods return double, so the call is narrowed only when the result contract names
        // another numeric type. With no contract the double expression is kept.
        if (isPresent (resultContract)
            && resultContract.getNumericType () != XL16UNumericType.DOUBLE)
        {
            runtimeCall = narrowExpression (resultContract.getNumericType (), runtimeCall);
        }
        return wrapRewrittenExpression (expression,
                                        trimmedOffset,
                                        runtimeCall,
                                        false,
                                        resultContract,
                                        null);
    }

    /**
     * Handles UNIT_OF, BASE_UNIT_OF, PHYSICAL_TYPE_OF, FORMAT_QUANTITY and CONVERT_TO. The first
     * argument must resolve to one visible symbol with a physical type; otherwise a single ERROR
     * is reported over the whole call.
     */
    private static ExpressionRewrite lowerMetadataLabelIntrinsic (String expression,
                                                                  int trimmedOffset,
                                                                  int trimmedStart,
                                                                  XL16UCallExpressionSyntax syntax,
                                                                  String loweredCall,
                                                                  Input input,
                                                                  CompilerOptions options,
                                                                  RecognitionExceptionList diagnostics,
                                                                  List<List<VisibleSymbol>> scopes)
    {
        XL16USymbolMetadata metadata = metadataForLabelIntrinsicArgument (syntax, scopes);
        // Untyped or unresolved symbols fall through to the error at the end of this method.
        if (isPresent (metadata) && metadata.hasPhysicalType ())
        {
            String label = metadataIntrinsicLabel (syntax.getIntrinsicKind (), metadata);
            if (syntax.getIntrinsicKind () == XL16UIntrinsicKind.FORMAT_QUANTITY)
            {
                XL16UUnit unit = formatQuantityUnit (syntax,
                                                     metadata,
                                                     input,
                                                     options,
                                                     diagnostics,
                                                     trimmedStart);
                // A null unit from an explicit unit argument means a diagnostic has already been
                // added. The call is then returned as lowered, without a contract.
                if (!isPresent (unit))
                {
                    return wrapRewrittenExpression (expression,
                                                    trimmedOffset,
                                                    loweredCall,
                                                    false,
                                                    null,
                                                    null);
                }
                String symbolName = syntax.getArguments ().get (0).getText ().trim ();
                // The runtime call receives the value, the display unit symbol, that unit's scale
                // and offset to canonical, and whether the physical type is a temperature
                // difference.
                String runtimeCall = "de.bramelin.xl.lang.XL16UUnitRuntime.formatPreferredQuantity(("
                    + symbolName + "), "
                    + stringLiteral (isPresent (unit) ? unit.getSymbol () : "")
                    + ", "
                    + formatDoubleLiteral (unit.getScaleToCanonical ())
                    + ", "
                    + formatDoubleLiteral (unit.getOffsetToCanonical ())
                    + ", "
                    + Boolean.toString (XL16UTemperatureConversions.isTemperatureDifference (metadata.getPhysicalType ()))
                    + ")";
                return wrapRewrittenExpression (expression,
                                                trimmedOffset,
                                                runtimeCall,
                                                false,
                                                null,
                                                null);
            }
            // CONVERT_TO needs a second argument. With only one, explicitUnitArgument returns null
            // without adding a diagnostic, and the call is returned as lowered.
            if (syntax.getIntrinsicKind () == XL16UIntrinsicKind.CONVERT_TO)
            {
                XL16UUnit unit = explicitUnitArgument (syntax,
                                                      metadata,
                                                      input,
                                                      options,
                                                      diagnostics,
                                                      trimmedStart,
                                                      "XL16U-CONVERT-TO-UNIT",
                                                      "unit.conversion",
                                                      "Requested conversion unit");
                if (!isPresent (unit))
                {
                    return wrapRewrittenExpression (expression,
                                                    trimmedOffset,
                                                    loweredCall,
                                                    false,
                                                    null,
                                                    null);
                }
                String symbolName = syntax.getArguments ().get (0).getText ().trim ();
                // The runtime helper is chosen by the symbol's erased numeric type. The same
                // scale, offset and temperature-difference arguments as in formatQuantity are
                // passed.
                String runtimeCall = "de.bramelin.xl.lang.XL16UUnitRuntime."
                    + fromCanonicalRuntimeHelper (metadata.getErasedNumericType ())
                    + "((" + symbolName + "), "
                    + formatDoubleLiteral (unit.getScaleToCanonical ())
                    + ", "
                    + formatDoubleLiteral (unit.getOffsetToCanonical ())
                    + ", "
                    + Boolean.toString (XL16UTemperatureConversions.isTemperatureDifference (metadata.getPhysicalType ()))
                    + ")";
                return wrapRewrittenExpression (expression,
                                                trimmedOffset,
                                                runtimeCall,
                                                false,
                                                null,
                                                null);
            }
            // The remaining label kinds become a compile-time string literal holding the computed
            // label.
            return wrapRewrittenExpression (expression,
                                            trimmedOffset,
                                            stringLiteral (label),
                                            false,
                                            null,
                                            null);
        }

        // Reached when the argument count is wrong, the argument is neither a simple identifier
        // nor a vector component, the symbol is not visible, or it has no physical type.
        XL16UOffsetRange callRange = syntax.getSourceRange ().shift (trimmedStart);
        diagnostics.add (XL16UDiagnosticFactory.setRange (
            XL16UDiagnosticFactory.newDiagnostic (XLDiagnosticSeverity.ERROR,
                                                  "XL16U-UNIT-LABEL-INTRINSIC-SYMBOL",
                                                  "unit.label.intrinsic",
                                                  "XL 1.6U unit label intrinsic '" + syntax.getCalleeText ()
                                                  + "' requires one visible physically typed symbol.",
                                                  XL16UDiagnosticFactory.createHint (options,
                                                                                     "Use a declared XL 1.6U physical variable such as "
                                                                                     + "unitOf(length); expression-level unit formatting "
                                                                                     + "will be handled by explicit formatting helpers."),
                                                  null),
            input,
            callRange));
        return wrapRewrittenExpression (expression,
                                        trimmedOffset,
                                        loweredCall,
                                        false,
                                        null,
                                        null);
    }

    private static XL16UUnit formatQuantityUnit (XL16UCallExpressionSyntax syntax,
                                                 XL16USymbolMetadata metadata,
                                                 Input input,
                                                 CompilerOptions options,
                                                 RecognitionExceptionList diagnostics,
                                                 int trimmedStart)
    {
        // With one argument the preferred (or canonical) unit is used, and no diagnostic is added
        // here.
        if (syntax.getArguments ().size () == 1)
        {
            return preferredOrCanonicalUnit (metadata.getPhysicalType ());
        }
        return explicitUnitArgument (syntax,
                                     metadata,
                                     input,
                                     options,
                                     diagnostics,
                                     trimmedStart,
                                     "XL16U-FORMAT-QUANTITY-UNIT",
                                     "unit.format",
                                     "Requested format unit");
    }

    /**
     * Returns null silently when the call has fewer than two arguments. It returns null after
     * adding an ERROR when the unit text fails to parse or is incompatible with the symbol.
     */
    private static XL16UUnit explicitUnitArgument (XL16UCallExpressionSyntax syntax,
                                                   XL16USymbolMetadata metadata,
                                                   Input input,
                                                   CompilerOptions options,
                                                   RecognitionExceptionList diagnostics,
                                                   int trimmedStart,
                                                   String ruleId,
                                                   String categoryId,
                                                   String unitRole)
    {
        if (syntax.getArguments ().size () < 2)
        {
            return null;
        }
        XL16UCallExpressionSyntax.Argument unitArgument = syntax.getArguments ().get (1);
        try
        {
            XL16UUnit unit = UNIT_PARSER.parseUnitExpression (unitArgument.getText ().trim (),
                                                              XL16UUnitParseContext.PREFERRED_UNIT).getUnit ();
            XL16UPhysicalType targetType = metadata.getPhysicalType ();
            // Matching dimension alone is not enough: the unit must also be allowed as a preferred
            // unit for the target physical type.
            if (unit.getDimensionVector ().equals (targetType.getCanonicalDimensionVector ())
                && XL16UBuiltInPhysicalTypes.isPreferredUnitAllowed (targetType, unit))
            {
                return unit;
            }
            addFormatQuantityUnitDiagnostic (diagnostics,
                                             input,
                                             options,
                                             unitArgument.getRange ().shift (trimmedStart),
                                             ruleId,
                                             categoryId,
                                             unitRole + " '" + unit.getSymbol ()
                                             + "' is not compatible with the physical type of '"
                                             + syntax.getArguments ().get (0).getText ().trim () + "'.",
                                             "Choose a display unit with the same dimension, e.g. cm for "
                                             + "LENGTH or degC/K for TEMPERATURE.",
                                             unitDiagnosticDetails (metadata, unit));
            return null;
        }
        catch (XL16UUnitParseException e)
        {
            // requestedUnit is passed as null here because nothing was parsed, so the details omit
            // the requested-unit fields.
            addFormatQuantityUnitDiagnostic (diagnostics,
                                             input,
                                             options,
                                             unitArgument.getRange ().shift (trimmedStart),
                                             ruleId,
                                             categoryId,
                                             e.getMessage (),
                                             "Write a known XL 1.6U unit symbol such as cm, m, degC, W*m^-2, or umol*m^-2*s^-1.",
                                             unitDiagnosticDetails (metadata, null));
            return null;
        }
    }

    private static void addFormatQuantityUnitDiagnostic (RecognitionExceptionList diagnostics,
                                                         Input input,
                                                         CompilerOptions options,
                                                         XL16UOffsetRange range,
                                                         String ruleId,
                                                         String categoryId,
                                                         String explanation,
                                                         String hint,
                                                         String normalizedDetails)
    {
        diagnostics.add (XL16UDiagnosticFactory.setRange (
            XL16UDiagnosticFactory.newDiagnostic (XLDiagnosticSeverity.ERROR,
                                                  ruleId,
                                                  categoryId,
                                                  explanation,
                                                  XL16UDiagnosticFactory.createHint (options, hint),
                                                  normalizedDetails),
            input,
            range));
    }

    private static String unitDiagnosticDetails (XL16USymbolMetadata metadata,
                                                 XL16UUnit requestedUnit)
    {
        if (isPresent (metadata) && metadata.hasPhysicalType ())
        {
            XL16UPhysicalType physicalType = metadata.getPhysicalType ();
            XL16UUnit preferred = preferredOrCanonicalUnit (physicalType);
            XL16UUnit canonical = canonicalUnitForMetadataLabel (physicalType);
            StringBuilder details = new StringBuilder ();
            details.append ("symbol=").append (metadata.getSymbolName ());
            details.append (", physicalType=").append (physicalTypeLabel (physicalType));
            details.append (", dimension=").append (physicalType.getCanonicalDimensionVector ());
            details.append (", preferredUnit=").append (isPresent (preferred) ? preferred.getSymbol () : "<none>");
            details.append (", canonical/baseUnit=").append (isPresent (canonical) ? canonical.getSymbol () : "<unknown>");
            if (isPresent (requestedUnit))
            {
                details.append (", requestedUnit=").append (requestedUnit.getSymbol ());
                details.append (", requestedDimension=").append (requestedUnit.getDimensionVector ());
            }
            details.append (", temperatureDifference=")
                .append (XL16UTemperatureConversions.isTemperatureDifference (physicalType));
            if (isPresent (preferred))
            {
                details.append (", preferredScaleToCanonical=").append (preferred.getScaleToCanonical ());
                details.append (", preferredOffsetToCanonical=").append (preferred.getOffsetToCanonical ());
            }
            return details.toString ();
        }
        return null;
    }

    private static XL16USymbolMetadata metadataForLabelIntrinsicArgument (XL16UCallExpressionSyntax syntax,
                                                                          List<List<VisibleSymbol>> scopes)
    {
        // Label intrinsics take the symbol plus at most one unit argument. Zero arguments, or
        // three or more, yield null, which leads to the label error.
        if (syntax.getArguments ().size () < 1 || syntax.getArguments ().size () > 2)
        {
            return null;
        }
        String symbolName = syntax.getArguments ().get (0).getText ().trim ();
        // For a vector component, the metadata comes from the vector's component contract.
        // symbolName keeps the full text, such as "pos.x", not just the variable name.
        if (!XL16UIdentifierUtil.isSimpleIdentifier (symbolName))
        {
            // Accept a vector component access such as pos.x or this.pos.y
            Matcher matcher = VECMATH_COMPONENT_EXPRESSION_PATTERN.matcher (symbolName);
            if (!matcher.matches ())
            {
                return null;
            }
            VisibleSymbol visible = resolveVisibleSymbol (scopes, matcher.group (1));
            if (isPresent (visible) && visible.hasVecmathComponentContract ())
            {
                XL16UValueContract contract = visible.getVecmathComponentContract ();
                return new XL16USymbolMetadata (symbolName,
                                                contract.getNumericType (),
                                                contract.getPhysicalType (),
                                                contract.getRange ());
            }
            return null;
        }
        return metadataOf (resolveVisibleSymbol (scopes, symbolName));
    }

    /**
     * Labels fall back to "" when no unit is found. CONVERT_TO takes the default branch and is
     * never given a label here.
     */
    private static String metadataIntrinsicLabel (XL16UIntrinsicKind kind,
                                                  XL16USymbolMetadata metadata)
    {
        switch (kind)
        {
            case UNIT_OF:
                XL16UUnit preferred = preferredOrCanonicalUnit (metadata.getPhysicalType ());
                return isPresent (preferred) ? preferred.getSymbol () : "";
            case BASE_UNIT_OF:
                XL16UUnit canonical = canonicalUnitForMetadataLabel (metadata.getPhysicalType ());
                return isPresent (canonical) ? canonical.getSymbol () : "";
            case PHYSICAL_TYPE_OF:
                return physicalTypeLabel (metadata.getPhysicalType ());
            case FORMAT_QUANTITY:
                XL16UUnit formatUnit = preferredOrCanonicalUnit (metadata.getPhysicalType ());
                return isPresent (formatUnit) ? formatUnit.getSymbol () : "";
            default:
                return "";
        }
    }

    /**
     * Angle types always report the built-in "rad" unit instead of the registry's canonical base
     * unit.
     */
    private static XL16UUnit canonicalUnitForMetadataLabel (XL16UPhysicalType physicalType)
    {
        if (XL16UBuiltInAliases.isAngle (physicalType))
        {
            return BUILT_IN_UNITS.resolve ("rad");
        }
        return PHYSICAL_TYPES.canonicalBaseUnitFor (physicalType);
    }

    /**
     * Precedence is nominal alias name, then semantic type name, then the dimension vector's text.
     * A null type gives "".
     */
    private static String physicalTypeLabel (XL16UPhysicalType physicalType)
    {
        if (!isPresent (physicalType))
        {
            return "";
        }
        if (physicalType.hasNominalAliasName ())
        {
            return physicalType.getNominalAliasName ();
        }
        if (physicalType.hasSemanticTypeName ())
        {
            return physicalType.getSemanticTypeName ();
        }
        return physicalType.getCanonicalDimensionVector ().toString ();
    }

    private static String stringLiteral (String value)
    {
        // Null becomes the empty literal. Escaping keeps labels that contain quotes or backslashes
        // valid as Java source.
        return "\"" + XL16UDiagnosticFactory.escapeJavaString (isPresent (value) ? value : "") + "\"";
    }

    private static ExpressionRewrite lowerAggregateCall (String expression,
                                                        int trimmedOffset,
                                                        int trimmedStart,
                                                        XL16UCallExpressionSyntax syntax,
                                                        String loweredCall,
                                                        List<XL16UValueContract> argumentContracts,
                                                        Input input,
                                                        CompilerOptions options,
                                                        RecognitionExceptionList diagnostics,
                                                        XL16UCallableRegistry callables)
    {
        // "avg" is renamed to "mean" before projection lowering, so "avg(x)" becomes "mean(x)" and
        // later steps only ever see "mean".
        if ("avg".equals (syntax.getCalleeText ()))
        {
            loweredCall = "mean" + loweredCall.substring (syntax.getCalleeText ().length ());
        }
        // Projection lowering runs before the contract check, so the error path also returns the
        // projected call.
        loweredCall = lowerBackendAggregateProjectionCall (loweredCall, syntax, callables);
        XL16UValueContract resultContract = null;
        try
        {
            if (allContractsKnown (argumentContracts))
            {
                resultContract = aggregateResult (syntax, argumentContracts);
            }
        }
        catch (XL16USemanticViolation e)
        {
            XL16UOffsetRange callRange = syntax.getSourceRange ().shift (trimmedStart);
            diagnostics.add (XL16UDiagnosticFactory.setRange (
                XL16UDiagnosticFactory.newDiagnostic (XLDiagnosticSeverity.ERROR,
                                                      e.getRuleId (),
                                                      e.getCategoryId (),
                                                      e.getExplanation (),
                                                      XL16UDiagnosticFactory.createHint (options,
                                                                                         e.getHint ()),
                                                      null),
                input,
                callRange));
            return wrapRewrittenExpression (expression,
                                            trimmedOffset,
                                            loweredCall,
                                            false,
                                            null,
                                            null);
        }
        return wrapRewrittenExpression (expression,
                                        trimmedOffset,
                                        loweredCall,
                                        false,
                                        resultContract,
                                        null);
    }

    /**
     * COUNT calls and null inputs are returned unchanged.
     */
    private static String lowerBackendAggregateProjectionCall (String loweredCall,
                                                               XL16UCallExpressionSyntax syntax,
                                                               XL16UCallableRegistry callables)
    {
        if (!isPresent (loweredCall)
            || !isPresent (syntax)
            || !isPresent (callables)
            || syntax.getAggregateKind () == XL16UAggregateKind.COUNT)
        {
            return loweredCall;
        }
        int open = loweredCall.indexOf ('(');
        if (open < 0)
        {
            return loweredCall;
        }
        // Parentheses inside string or char literals are skipped, so a literal such as ")" cannot
        // end the argument list early.
        int close = XL16UParenMatcher.findMatchingParenSkippingLiterals (loweredCall, open);
        // Rewrites only when the whole text is a single "name(args)" with non-empty arguments. For
        // example, "sum(f(a)) + 1" and "sum()" are returned unchanged.
        if (close != loweredCall.length () - 1 || close <= open + 1)
        {
            return loweredCall;
        }
        String argument = loweredCall.substring (open + 1, close).trim ();
        // Weighted averages are delegated. A null result there leaves the call unchanged.
        if (syntax.getAggregateKind () == XL16UAggregateKind.WEIGHTED_AVERAGE)
        {
            String rewritten = lowerBackendWeightedAggregateProjectionCall (loweredCall,
                                                                            open,
                                                                            close,
                                                                            callables);
            return isPresent (rewritten) ? rewritten : loweredCall;
        }
        String strippedArgument = stripBackendAggregateQueryProjection (argument, callables);
        // An unchanged argument means no query projection was found, so the call is kept as it is.
        if (strippedArgument.equals (argument))
        {
            return loweredCall;
        }
        if (syntax.getAggregateKind () == XL16UAggregateKind.AVERAGE)
        {
            return "(sum(0) / count(0))";
        }
        return loweredCall.substring (0, open + 1) + "0" + loweredCall.substring (close);
    }

}
