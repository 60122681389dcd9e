package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UIdentifierScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UModifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UPhysicalTypeAnnotationResolver;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16USemanticViolation;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;
import java.util.List;

public final class XL16UNumericRangeFrontend {
    private static final XL16UUnitExpressionParser UNIT_PARSER = new XL16UUnitExpressionParser();
    private static final XL16UStatementBodyParser STATEMENT_BODY_PARSER = new XL16UStatementBodyParser();
    private static final XL16UExpressionParser EXPRESSION_PARSER = new XL16UExpressionParser();

    /**
     * Rewrites a Point3d/Vector3d physical initializer so that each constructor component is
     * checked against the vector's physical type. Every path that cannot handle the text returns
     * the initializer unchanged. A recognised vector-return call such as cross(a,b) also returns
     * it unchanged.
     */
    private static String rewriteVecmathPhysicalInitializer(String initializer, int absoluteStart,
            String vectorSimpleName, XL16UPhysicalType physicalType, Input input,
            CompilerOptions options, RecognitionExceptionList diagnostics, XL16UAliasRegistry aliases,
            List<List<VisibleSymbol>> scopes, XL16UCallableRegistry callables,
            List<XL16UCallExpressionSite> callExpressions,
            List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
            List<XL16UCastExpressionSite> castExpressions) {
        // This check runs first because a vector-return call is never a "new" expression. Once it
        // returns true, no constructor rewrite is attempted.
        if (validateVecmathVectorReturnInitializer(initializer, absoluteStart, physicalType, input,
                options, diagnostics, aliases, scopes, callables, callExpressions,
                foreignBoundaryCallSites, castExpressions)) {
            return initializer;
        }
        int start = XL16UWhitespace.skipWs(initializer, 0);
        String constructorPrefix = "new " + vectorSimpleName;
        // The prefix is matched as written, with exactly one space after "new". A longer name such
        // as "Vector3dX" passes this test but fails the '(' check below.
        if (!initializer.startsWith(constructorPrefix, start)) {
            return initializer;
        }
        int open = XL16UWhitespace.skipWs(initializer, start + constructorPrefix.length());
        if (open >= initializer.length() || initializer.charAt(open) != '(') {
            return initializer;
        }
        // If the parentheses are unbalanced, the text is returned untouched.
        int close = XL16UParenMatcher.findMatchingParenSkippingLiterals(initializer, open);
        if (close < 0) {
            return initializer;
        }
        List<XL16UOffsetRange> arguments = splitEmbeddedArguments(initializer, open + 1, close);
        // Zero arguments is accepted, and the loop below then copies the text unchanged. Any count
        // other than 0 or 3 is reported over the whole parenthesised list, using absolute offsets.
        if (!arguments.isEmpty() && arguments.size() != 3) {
            addVecmathConstructorDiagnostic(input, options, diagnostics,
                    XL16UOffsetRange.of(absoluteStart + open, absoluteStart + close + 1));
            return initializer;
        }
        // Each constructor component is rewritten against a double of the vector's physical type.
        XL16UValueContract componentTarget = XL16UValueContract.of(XL16UNumericType.DOUBLE, physicalType, null);
        // The extra 32 characters leave room for rewritten components that grow longer than their
        // source.
        StringBuilder rewritten = new StringBuilder(initializer.length() + 32);
        rewritten.append(initializer, 0, open + 1);
        int copied = open + 1;
        for (XL16UOffsetRange argument : arguments) {
            String text = initializer.substring(argument.getStart(), argument.getEnd());
            ExpressionRewrite expression = rewriteExpressionForTarget(text, absoluteStart + argument.getStart(),
                    input, options, diagnostics, aliases, componentTarget, scopes, callables,
                    callExpressions, foreignBoundaryCallSites, castExpressions);
            // A single incompatible component abandons the whole rewrite and returns the original
            // text.
            if (!isAssignmentCompatible(componentTarget, expression.resultContract, input, options,
                    diagnostics, argument.shift(absoluteStart))) {
                return initializer;
            }
            // Copying the gap before each argument keeps the commas and whitespace between
            // components exactly as written.
            rewritten.append(initializer, copied, argument.getStart());
            rewritten.append(expression.rewrittenExpression);
            copied = argument.getEnd();
        }
        rewritten.append(initializer, copied, initializer.length());
        return rewritten.toString();
    }

    /**
     * Validates that an expression initializing a Point3d/Vector3d physical
     * declaration returns one of the known vecmath vector operations.
     */
    private static boolean validateVecmathVectorReturnInitializer(String initializer, int absoluteStart,
            XL16UPhysicalType targetType, Input input, CompilerOptions options,
            RecognitionExceptionList diagnostics, XL16UAliasRegistry aliases,
            List<List<VisibleSymbol>> scopes, XL16UCallableRegistry callables,
            List<XL16UCallExpressionSite> callExpressions,
            List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
            List<XL16UCastExpressionSite> castExpressions) {
        XL16UExpressionParser.Result parsed = EXPRESSION_PARSER.parseExpression(
                initializer, aliases.names());
        // Only a call expression can be a vector-return operation. Anything else returns false,
        // and the caller then tries the constructor form.
        if (parsed.getKind() != XL16UExpressionParser.Kind.CALL) {
            return false;
        }
        XL16UCallExpressionParser.Result call = parsed.getCallResult();
        if (!call.isSuccess()) {
            return false;
        }
        XL16UCallExpressionSyntax syntax = call.getSyntax();
        XL16UValueContract result = vecmathVectorReturnContract(syntax,
                absoluteStart + parsed.getTrimmedOffset(), input, options, diagnostics,
                aliases, scopes, callables, callExpressions, foreignBoundaryCallSites,
                castExpressions);
        if (!isPresent(result)) {
            return false;
        }
        XL16UValueContract target = XL16UValueContract.of(
                XL16UNumericType.DOUBLE, targetType, null);
        // The result of this check is not used. A recognised operation returns true either way, so
        // the caller leaves the initializer text as written.
        isAssignmentCompatible(target, result, input, options, diagnostics,
                syntax.getSourceRange().shift(absoluteStart + parsed.getTrimmedOffset()));
        return true;
    }

    /** Infers the component unit contract of supported vecmath vector operations. */
    private static XL16UValueContract vecmathVectorReturnContract(XL16UCallExpressionSyntax syntax,
            int trimmedStart, Input input, CompilerOptions options,
            RecognitionExceptionList diagnostics, XL16UAliasRegistry aliases,
            List<List<VisibleSymbol>> scopes, XL16UCallableRegistry callables,
            List<XL16UCallExpressionSite> callExpressions,
            List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
            List<XL16UCastExpressionSite> castExpressions) {
        // Only ordinary calls whose callee text is exactly cross, normalize, normalized, scale or
        // scaled are recognised. Any other call kind or name yields null.
        if (syntax.getKind() != XL16UCallExpressionSyntax.Kind.ORDINARY_CALL) {
            return null;
        }
        String callee = syntax.getCalleeText();
        if ("cross".equals(callee)) {
            return vecmathCrossReturnContract(syntax, trimmedStart, input, options, diagnostics, scopes);
        }
        if ("normalize".equals(callee) || "normalized".equals(callee)) {
            return vecmathNormalizeReturnContract(syntax, scopes);
        }
        if ("scale".equals(callee) || "scaled".equals(callee)) {
            return vecmathScaleReturnContract(syntax, trimmedStart, input, options, diagnostics,
                    aliases, scopes, callables, callExpressions, foreignBoundaryCallSites,
                    castExpressions);
        }
        return null;
    }

    /** cross(a,b) produces a Cartesian vector whose components are product terms. */
    private static XL16UValueContract vecmathCrossReturnContract(XL16UCallExpressionSyntax syntax,
            int trimmedStart, Input input, CompilerOptions options,
            RecognitionExceptionList diagnostics, List<List<VisibleSymbol>> scopes) {
        if (syntax.getArguments().size() != 2) {
            addVecmathVectorReturnArityDiagnostic(input, options, diagnostics, syntax,
                    trimmedStart, 2);
            return null;
        }
        XL16UValueContract first = vecmathArgumentComponentContract(syntax, 0, scopes);
        XL16UValueContract second = vecmathArgumentComponentContract(syntax, 1, scopes);
        if (!isPresent(first) || !isPresent(second)) {
            return null;
        }
        if (!vecmathComponentsCompatible(first, second, syntax, trimmedStart, input, options, diagnostics)) {
            return null;
        }
        XL16UPhysicalType firstType = first.getPhysicalType();
        XL16UPhysicalType secondType = second.getPhysicalType();
        // Component dimensions multiply, so their exponent vectors add. For example, m^1 crossed
        // with m^1 gives m^2. The new type is built only from the summed vector, and its other
        // three constructor arguments are null.
        XL16UPhysicalType crossType = new XL16UPhysicalType(
                firstType.getCanonicalDimensionVector().add(secondType.getCanonicalDimensionVector()),
                null, null, null);
        return XL16UValueContract.of(XL16UNumericType.DOUBLE, crossType, null);
    }

    /** normalize(v)/normalized(v) returns a dimensionless unit vector. */
    private static XL16UValueContract vecmathNormalizeReturnContract(XL16UCallExpressionSyntax syntax,
            List<List<VisibleSymbol>> scopes) {
        // Unlike cross and scale, a wrong argument count here returns null without a diagnostic.
        if (syntax.getArguments().size() != 1) {
            return null;
        }
        // The argument must still resolve to a unit-aware vector. Otherwise the call is not
        // treated as a vecmath normalisation.
        XL16UValueContract component = vecmathArgumentComponentContract(syntax, 0, scopes);
        if (!isPresent(component)) {
            return null;
        }
        return XL16UValueContract.of(XL16UNumericType.DOUBLE, XL16UPhysicalType.dimensionless(), null);
    }

    /** scale/scaled(v, scalar) preserves the input vector unit; the scalar is checked as a plain double. */
    private static XL16UValueContract vecmathScaleReturnContract(XL16UCallExpressionSyntax syntax,
            int trimmedStart, Input input, CompilerOptions options,
            RecognitionExceptionList diagnostics, XL16UAliasRegistry aliases,
            List<List<VisibleSymbol>> scopes, XL16UCallableRegistry callables,
            List<XL16UCallExpressionSite> callExpressions,
            List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
            List<XL16UCastExpressionSite> castExpressions) {
        if (syntax.getArguments().size() != 2) {
            addVecmathVectorReturnArityDiagnostic(input, options, diagnostics, syntax,
                    trimmedStart, 2);
            return null;
        }
        XL16UValueContract component = vecmathArgumentComponentContract(syntax, 0, scopes);
        if (!isPresent(component)) {
            return null;
        }
        XL16UCallExpressionSyntax.Argument factor = syntax.getArguments().get(1);
        // The factor is checked only against a plain double, and its rewritten text is discarded.
        // The returned contract is the vector's own, so the factor's unit never enters the result.
        ExpressionRewrite rewrittenFactor = rewriteExpressionForTarget(
                factor.getText(), trimmedStart + factor.getStartOffset(), input, options, diagnostics,
                aliases, XL16UValueContract.plain(XL16UNumericType.DOUBLE), scopes, callables,
                callExpressions, foreignBoundaryCallSites, castExpressions);
        isAssignmentCompatible(XL16UValueContract.plain(XL16UNumericType.DOUBLE), rewrittenFactor.resultContract,
                input, options, diagnostics, factor.getRange().shift(trimmedStart));
        return component;
    }

    /** Reports a vector-return operation with the wrong ordinary-argument count. */
    private static void addVecmathVectorReturnArityDiagnostic(Input input, CompilerOptions options,
            RecognitionExceptionList diagnostics, XL16UCallExpressionSyntax syntax,
            int trimmedStart, int expectedArity) {
        // The diagnostic covers the whole call expression, shifted from trimmed-expression offsets
        // to absolute ones.
        diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
                XLDiagnosticSeverity.ERROR,
                "XL16U-VECMATH-VECTOR-RETURN-ARITY",
                "vecmath.operation",
                "XL 1.6U vecmath vector-return operation '" + syntax.getCalleeText()
                        + "' requires " + expectedArity + " argument(s).",
                XL16UDiagnosticFactory.createHint(options,
                        "Use cross(a,b), normalize(v), normalized(v), or scale(v, scalar) with unit-aware vecmath symbols."),
                null), input, syntax.getSourceRange().shift(trimmedStart)));
    }


    /** Reports unsupported Point3d/Vector3d physical declaration constructors. */
    private static void addVecmathConstructorDiagnostic(Input input, CompilerOptions options,
            RecognitionExceptionList diagnostics, XL16UOffsetRange range) {
        diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
                XLDiagnosticSeverity.ERROR,
                "XL16U-VECMATH-CONSTRUCTOR",
                "vecmath.constructor",
                "XL 1.6U unit-aware vecmath declarations currently support zero-argument and three-component Point3d/Vector3d constructors.",
                XL16UDiagnosticFactory.createHint(options,
                        "Use new Point3d(x, y, z) or new Vector3d(x, y, z) with compatible unit-bearing component expressions."),
                null), input, range));
    }

    /**
     * For example, "a.b.Point3d" gives "Point3d", and a name without a dot is returned as is.
     */
    private static String simpleName(String typeName) {
        int dot = typeName.lastIndexOf('.');
        return dot >= 0 ? typeName.substring(dot + 1) : typeName;
    }

    /**
     * Resolves "[modifiers] ALIAS name = expr" into a plain numeric declaration. For example,
     * "final Len x = e" becomes "final <keyword> x = <rewritten e>". The modifier prefix is kept,
     * and the spacing around '=' is normalised to " = ".
     */
    private static ResolvedDeclaration resolveBareAliasInitializerDeclaration(String core, int absoluteStart,
            Input input, CompilerOptions options, RecognitionExceptionList diagnostics,
            XL16UAliasRegistry aliases, List<List<VisibleSymbol>> scopes,
            XL16UCallableRegistry callables, List<XL16UCallExpressionSite> callExpressions,
            List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
            List<XL16UCastExpressionSite> castExpressions) {
        BareAliasInitializerDeclaration declaration = parseBareAliasInitializerDeclaration(core, aliases);
        if (!isPresent(declaration)) {
            return null;
        }
        XL16UAliasDefinition alias = declaration.getAlias();
        XL16UValueContract target;
        try {
            // Declaring an alias can throw. The violation is reported over the type-and-name span,
            // and no declaration is produced.
            target = alias.declare(null, null);
        } catch (XL16USemanticViolation e) {
            diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
                    XLDiagnosticSeverity.ERROR, e.getRuleId(), e.getCategoryId(), e.getExplanation(),
                    XL16UDiagnosticFactory.createHint(options, e.getHint()), null), input,
                    absoluteStart, declaration.getTypeAndNameRange()));
            return null;
        }
        XL16UOffsetRange initializerRange = declaration.getInitializerRange().shift(absoluteStart);
        ExpressionRewrite rewritten = rewriteExpressionForTarget(declaration.getInitializerText(),
                initializerRange.getStart(), input, options, diagnostics, aliases, target,
                scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);
        if (!isAssignmentCompatible(target, rewritten.resultContract, input, options, diagnostics, initializerRange)) {
            return null;
        }
        XL16USymbolMetadata metadata = new XL16USymbolMetadata(declaration.getName(), alias.getNumericType(),
                target.getPhysicalType(), target.getRange());
        XL16URangedSymbol rangedSymbol = rangedSymbolForDeclaration(declaration.getName(), alias.getNumericType(),
                target.getRange(), declaration.getNameRange(), declaration.getDeclarationRange(), absoluteStart);
        // A write site is recorded only when the alias carries a range interval. It receives the
        // relative initializer range together with absoluteStart.
        XL16UWriteSite writeSite = isPresent(target.getRange())
                ? initializerWriteSite(declaration.getName(), declaration.getInitializerRange(),
                        absoluteStart, false)
                : null;
        String rewrittenCore = declaration.getLeadingPrefix() + alias.getNumericType().getKeyword()
                + ' ' + declaration.getName() + " = " + rewritten.rewrittenExpression;
        return new ResolvedDeclaration(rewrittenCore, declaration.getName(), target, metadata, rangedSymbol, writeSite);
    }

    /** Parses "[modifier] ALIAS name = expression" without classifying ordinary call expressions as aliases. */
    private static BareAliasInitializerDeclaration parseBareAliasInitializerDeclaration(String core,
            XL16UAliasRegistry aliases) {
        // With no aliases registered, nothing can match, so parsing is skipped.
        if (!isPresent(core) || !isPresent(aliases) || aliases.isEmpty()) {
            return null;
        }
        int p = XL16UWhitespace.skipWs(core, 0);
        int prefixEnd = p;
        // Leading declaration modifiers are consumed one by one. prefixEnd lands after the
        // whitespace following the last one, so the prefix keeps that spacing.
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
        int aliasStart = p;
        int aliasEnd = XL16UIdentifierScanner.readIdentifierEnd(core, aliasStart);
        if (aliasEnd < 0) {
            return null;
        }
        String aliasName = core.substring(aliasStart, aliasEnd);
        // The first non-modifier word must name a registered alias. Otherwise this is not an alias
        // declaration.
        XL16UAliasDefinition alias = aliases.resolve(aliasName);
        if (!isPresent(alias)) {
            return null;
        }
        p = XL16UWhitespace.skipWs(core, aliasEnd);
        // A following '<', '[' or '(' means a generic type, an array or a call. These forms are
        // left to other parsing so that "ALIAS(...)" is not taken as a declaration.
        if (p < core.length()
                && (core.charAt(p) == '<' || core.charAt(p) == '[' || core.charAt(p) == '(')) {
            return null;
        }
        int nameStart = p;
        int nameEnd = XL16UIdentifierScanner.readIdentifierEnd(core, nameStart);
        if (nameEnd < 0) {
            return null;
        }
        p = XL16UWhitespace.skipWs(core, nameEnd);
        // Exactly one name followed directly by '=' is required. Forms such as "ALIAS a, b = e" or
        // "ALIAS x;" return null.
        if (p >= core.length() || core.charAt(p) != '=') {
            return null;
        }
        int initializerStart = XL16UWhitespace.skipWs(core, p + 1);
        int initializerEnd = XL16UWhitespace.trimRight(core, core.length());
        // An empty or whitespace-only initializer is rejected.
        if (initializerStart >= initializerEnd) {
            return null;
        }
        return new BareAliasInitializerDeclaration(
                core.substring(0, prefixEnd), alias, aliasStart,
                aliasEnd, core.substring(nameStart, nameEnd), nameStart, nameEnd,
                core.substring(initializerStart, initializerEnd), initializerStart, initializerEnd,
                core.length());
    }

    /**
     * Defines an alias only if the physical type, the optional preferred unit and the optional
     * range all resolve. The first failure returns false and registers nothing, so later uses of
     * the name are not resolved as this alias.
     */
    private static boolean defineAlias(XL16UAliasDeclarationSyntax declaration, int absoluteStart,
            Input input, CompilerOptions options, RecognitionExceptionList diagnostics,
            XL16UAliasRegistry aliases) {
        XL16UPhysicalType physicalType = XL16UPhysicalTypeAnnotationResolver.resolve(
                declaration.getPhysicalAnnotation(),
                declaration.getPhysicalAnnotationRange().shift(absoluteStart),
                input, options, diagnostics, UNIT_PARSER, "alias.nominal",
                "Use a named physical type such as LENGTH or a canonical unit-dimension expression such as kg*m^-3 or umol*m^-2*s^-1 in the alias declaration.");
        if (!isPresent(physicalType)) {
            return false;
        }
        XL16UUnit explicitPreferredUnit = null;
        if (declaration.hasPreferredUnitAnnotation()) {
            explicitPreferredUnit = resolvePreferredUnit(
                    declaration.getPreferredUnitAnnotation(),
                    declaration.getPreferredUnitAnnotationRange(), declaration.getName(), physicalType,
                    absoluteStart, input, options, diagnostics);
            if (!isPresent(explicitPreferredUnit)) {
                return false;
            }
        }
        XL16URangeInterval range = null;
        // The bounds are built against the physical type carrying the explicit preferred unit,
        // when one was given.
        if (declaration.hasRange()) {
            range = buildInterval(declaration.getType(), declaration.getName(),
                    declaration.getLowerBound(), declaration.getUpperBound(),
                    declaration.isLowerInclusive(), declaration.isUpperInclusive(),
                    declaration.getLowerBoundRange(), declaration.getUpperBoundRange(),
                    physicalType.withPreferredUnit(explicitPreferredUnit), input, absoluteStart,
                    diagnostics, options);
            if (!isPresent(range)) {
                return false;
            }
        }
        aliases.define(new XL16UAliasDefinition(declaration.getName(), declaration.getType(),
                physicalType, explicitPreferredUnit, range));
        return true;
    }

    /**
     * Only complete statements ending in ';' are considered. The ';' is stripped before parsing,
     * and any statement that is not an alias declaration is ignored.
     */
    private static void collectAliasFromStatement(String statement, int statementStart, Input input,
            CompilerOptions options, RecognitionExceptionList diagnostics, XL16UAliasRegistry aliases) {
        if (!isPresent(statement) || !statement.endsWith(";")) {
            return;
        }
        String body = statement.substring(0, statement.length() - 1);
        XL16UStatementBodyParser.Result parsedBody = STATEMENT_BODY_PARSER.parseBody(body);
        if (parsedBody.getKind() != XL16UStatementBodyParser.Kind.DECLARATION) {
            return;
        }
        XL16UDeclarationSegmentParser.Result parsedDeclaration = parsedBody.getDeclaration();
        if (!parsedDeclaration.isSuccess()
                || parsedDeclaration.getKind() != XL16UDeclarationSegmentParser.Kind.ALIAS) {
            return;
        }
        // The body starts at offset 0 of the statement, so the core range start plus
        // statementStart is absolute. Failures from defineAlias reach the caller only as
        // diagnostics.
        defineAlias(parsedDeclaration.getAliasDeclaration(), statementStart + parsedBody.getCoreRange().getStart(),
                input, options, diagnostics, aliases);
    }

}
