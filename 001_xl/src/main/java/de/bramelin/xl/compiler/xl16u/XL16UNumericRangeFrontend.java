/*
 * Rewrites XL 1.6U source text into Java text for the backend while checking numeric ranges,
 * physical units, casts and calls, and collects the facts later stages need. A source scanner
 * calls back per statement and per brace. Each statement body is classified by the statement
 * parsers and routed to a declaration, assignment, return or expression rewriter, and all of them
 * infer contracts through rewriteExpressionForTarget. A stack of scopes of visible symbols and a
 * parallel stack of enclosing callables grow on structural braces and shrink on their closes, so
 * lookups see the innermost, latest declaration. Aliases come from a first pass, analyzeAliases,
 * and seed processStatementPass, which appends rewritten text to one buffer, runs a cleanup over
 * the emitted source and packs diagnostics, symbols, write sites, call, cast and lowering records
 * into an XL16UProgram.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnostic;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UIdentifierScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UIdentifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UModifierUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UOperatorScanUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UPhysicalAnnotationChecks;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UPhysicalTypeAnnotationResolver;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UQuantityLiteralParseAttempt;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UQuantityLiteralParserUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16USourceScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UUnitParseDiagnosticUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAggregateKind;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UBinaryOperator;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UBuiltInAliases;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallBoundary;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableKind;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UIntrinsicKind;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UIntrinsicRules;
import de.bramelin.xl.compiler.xl16u.semantics.XL16USemanticRules;
import de.bramelin.xl.compiler.xl16u.semantics.XL16USemanticViolation;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.DimensionVector;
import de.bramelin.xl.compiler.xl16u.types.XL16UBuiltInPhysicalTypes;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadataRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16UTemperatureConversions;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;
import de.bramelin.xl.compiler.xl16u.units.XL16UBuiltInUnitRegistry;
import de.bramelin.xl.compiler.xl16u.units.XL16UParsedUnitExpression;
import de.bramelin.xl.compiler.xl16u.units.XL16UQuantityLiteral;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseContext;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class XL16UNumericRangeFrontend {
    /**
     * Pairs the alias registry built by the first scan with the diagnostics that scan produced.
     * The caller can seed processStatementPass with the registry and handle the alias errors
     * separately.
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

    /**
     * Shared unit-expression parser, used for quantity literals, preferred units, cast targets,
     * intrinsic unit arguments and quantities embedded in queries.
     */
    private static final XL16UUnitExpressionParser UNIT_PARSER = new XL16UUnitExpressionParser();

    /**
     * Built-in unit table; here it only supplies 'rad' as the canonical label unit for angles.
     */
    private static final XL16UBuiltInUnitRegistry BUILT_IN_UNITS = XL16UBuiltInUnitRegistry.getInstance();

    /**
     * Parser instances are held in static fields and reused by every run; per-run state lives only
     * in locals that are passed down as arguments.
     */
    private static final XL16UPhysicalDeclarationParser PHYSICAL_DECLARATION_PARSER = new XL16UPhysicalDeclarationParser();

    private static final XL16UPlainNumericRangeParser PLAIN_RANGE_PARSER = new XL16UPlainNumericRangeParser();

    private static final XL16UDeclarationSegmentParser DECLARATION_SEGMENT_PARSER = new XL16UDeclarationSegmentParser();

    private static final XL16UFunctionSignatureParser FUNCTION_SIGNATURE_PARSER = new XL16UFunctionSignatureParser();

    private static final XL16UAssignmentStatementParser ASSIGNMENT_STATEMENT_PARSER = new XL16UAssignmentStatementParser();

    private static final XL16UReturnStatementParser RETURN_STATEMENT_PARSER = new XL16UReturnStatementParser();

    private static final XL16UStructuralHeaderParser STRUCTURAL_HEADER_PARSER = new XL16UStructuralHeaderParser();

    private static final XL16UBooleanInitializerDeclarationParser BOOLEAN_INITIALIZER_DECLARATION_PARSER = new XL16UBooleanInitializerDeclarationParser();

    private static final XL16UPlainInitializerDeclarationParser PLAIN_INITIALIZER_DECLARATION_PARSER = new XL16UPlainInitializerDeclarationParser();

    private static final XL16USimpleStatementSegmentParser SIMPLE_STATEMENT_SEGMENT_PARSER = new XL16USimpleStatementSegmentParser();

    private static final XL16UStatementBodyParser STATEMENT_BODY_PARSER = new XL16UStatementBodyParser();

    private static final XL16UStatementCoreParser STATEMENT_CORE_PARSER = new XL16UStatementCoreParser();

    private static final XL16UExpressionParser EXPRESSION_PARSER = new XL16UExpressionParser();

    /**
     * Cached enum values, tried in declaration order when reading a pow exponent literal; the
     * first numeric type that parses the text wins.
     */
    private static final XL16UNumericType[] NUMERIC_TYPES = XL16UNumericType.values();

    /**
     * One scanner serves both the alias pass and the statement pass, each with its own listener.
     */
    private static final XL16USourceScanner SOURCE_SCANNER = new XL16USourceScanner();

    /**
     * Finds the first 'name : Type' binding in a query body; group 1 captures the type name, which
     * serves as the module name for projection lookups. For a body containing 'x:Leaf' the match
     * yields 'Leaf'.
     */
    private static final Pattern QUERY_BINDING_PATTERN = Pattern.compile("\\b[A-Za-z_$][A-Za-z0-9_$]*\\s*:\\s*([A-Za-z_$][A-Za-z0-9_$]*)\\b");

    /**
     * Matches a Point3d or Vector3d declaration with a unit argument in angle brackets and an optional initializer.
     */
    private static final Pattern VECMATH_PHYSICAL_DECLARATION_PATTERN = Pattern.compile("^((?:(?:public|protected|private|static|final)\\s+)*)((?:[A-Za-z_$][A-Za-z0-9_$]*\\.)*(?:Point3d|Vector3d))\\s*<\\s*([^>]+)\\s*>\\s+([A-Za-z_$][A-Za-z0-9_$]*)(?:\\s*=\\s*(.+))?$", Pattern.DOTALL);

    /**
     * Matches an access to the x, y or z component of a name, optionally qualified by {@code this.}.
     */
    private static final Pattern VECMATH_COMPONENT_EXPRESSION_PATTERN = Pattern.compile("^\\s*(?:this\\.)?([A-Za-z_$][A-Za-z0-9_$]*)\\s*\\.\\s*([xyz])\\s*$");

    /**
     * Registry of named physical types, used here to find canonical units, resolve LENGTH, and
     * look up a unique named type for a dimension.
     */
    private static final XL16UPhysicalTypeRegistry PHYSICAL_TYPES = XL16UPhysicalTypeRegistry.getInstance();

    /**
     * Every member is static, so instances are never created.
     */
    private XL16UNumericRangeFrontend() {}

    /**
     * Rewrites one standalone expression with only built-in aliases, a single empty scope and an
     * empty callable registry, recording no call, cast or foreign-boundary sites. A null
     * expression is treated as empty text and a null systemId gets a fixed label. Any error
     * diagnostic turns into an IllegalArgumentException naming the expression; warnings are
     * dropped. An empty expression parses as EMPTY and comes back unchanged.
     */
    public static String rewriteExpressionSnippetForBackend(String expression, String systemId) throws IOException {
        final CompilerOptions options = new CompilerOptions();
        final Input expressionInput = XL16UInputLoader.createLoadedInput(expression == null ? "" : expression, systemId == null ? "XL 1.6U expression snippet" : systemId);
        final RecognitionExceptionList diagnostics = new RecognitionExceptionList();
        final XL16UAliasRegistry aliases = XL16UBuiltInAliases.createRegistry();
        // A single root scope is enough here because a snippet declares nothing.
        final List<List<VisibleSymbol>> scopes = new ArrayList<List<VisibleSymbol>>();
        scopes.add(new ArrayList<VisibleSymbol>());
        // The three null site lists mean nothing is recorded; the recording code tests each list
        // for null before adding to it.
        final ExpressionRewrite rewritten = rewriteExpressionForTarget(expression == null ? "" : expression, 0, expressionInput, options, diagnostics, aliases, null, scopes, new XL16UCallableRegistry(), null, null, null);
        if (diagnostics.containsErrors()) {
            throw new IllegalArgumentException("Unable to rewrite XL 1.6U expression snippet for backend: " + expression);
        }
        return rewritten.rewrittenExpression;
    }

    /**
     * First pass: hands every scanned statement to collectAliasFromStatement, which defines each
     * successfully parsed alias in a registry seeded with the built-in aliases. Both brace
     * callbacks return false and build no scope, so all aliases land in one flat registry
     * regardless of nesting.
     */
    static AliasSeedResult analyzeAliases(final String source, final String systemId, final CompilerOptions options) throws IOException {
        final Input input = XL16UInputLoader.createLoadedInput(source, systemId);
        final XL16UAliasRegistry aliases = XL16UBuiltInAliases.createRegistry();
        final RecognitionExceptionList diagnostics = new RecognitionExceptionList();
        SOURCE_SCANNER.scan(source, new XL16USourceScanner.Listener() {

            @Override
            public void onStatement(String s, int statementStart, int endExclusive) {
                // The statement text passed on includes its terminating ';', which
                // collectAliasFromStatement requires.
                collectAliasFromStatement(s.substring(statementStart, endExclusive), statementStart, input, options, diagnostics, aliases);
            }

            @Override
            public boolean onBraceOpen(String s, int statementStart, int braceIndex) {
                return false;
            }

            @Override
            public boolean onBraceClose(String s, int statementStart, int braceIndex) {
                return false;
            }
        });
        // Alias errors are kept in their own list; parse failures of other statements are not
        // reported in this pass.
        return new AliasSeedResult(aliases, diagnostics);
    }

    /**
     * Second pass that produces the transformed program. seedAliases from the first pass is reused
     * when present, so aliases declared anywhere in the source already resolve; otherwise only
     * built-ins are known. Callable headers found beforehand are emitted in their rendered form
     * instead of being rewritten, and their parameters become visible in the body. All collected
     * lists fill in source order as the scanner calls back.
     */
    static XL16UProgram processStatementPass(String source, String systemId, CompilerOptions options, XL16UCallableRegistry callables, XL16UAliasRegistry seedAliases, List<XL16UCallableFrontend.HeaderMatch> callableHeaders) throws IOException {
        // The loaded input is what diagnostics are positioned against; every offset passed below
        // is absolute within it.
        final Input input = XL16UInputLoader.createLoadedInput(source, systemId);
        final RecognitionExceptionList diagnostics = new RecognitionExceptionList();
        final List<XL16URangedSymbol> symbols = new ArrayList<XL16URangedSymbol>();
        final List<XL16UWriteSite> writes = new ArrayList<XL16UWriteSite>();
        final List<XL16UCallExpressionSite> callExpressions = new ArrayList<XL16UCallExpressionSite>();
        final List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites = new ArrayList<XL16UForeignBoundaryCallSite>();
        final List<XL16UCastExpressionSite> castExpressions = new ArrayList<XL16UCastExpressionSite>();
        final List<XL16ULoweringSegment> loweringSegments = new ArrayList<XL16ULoweringSegment>();
        final List<XL16USymbolMetadata> metadataDeclarations = new ArrayList<XL16USymbolMetadata>();
        // The seed registry is used directly, not copied, so it ends up in the returned program as
        // is.
        final XL16UAliasRegistry aliases = isPresent(seedAliases) ? seedAliases : XL16UBuiltInAliases.createRegistry();
        // scopes and callableScopes grow and shrink together: each structural block pushes one
        // entry on both. The root entries are created here and are never popped.
        final List<List<VisibleSymbol>> scopes = new ArrayList<List<VisibleSymbol>>();
        scopes.add(new ArrayList<VisibleSymbol>());
        final List<XL16UCallableSignature> callableScopes = new ArrayList<XL16UCallableSignature>();
        callableScopes.add(null);
        // One entry per opened brace, true when that brace opened a structural block; the matching
        // close pops it to learn whether scope handling is needed.
        final List<Boolean> braceKinds = new ArrayList<Boolean>();
        // Null when both the registry and the header list are absent, in which case lookups
        // against callables are skipped where the code tests for null.
        final XL16UCallableRegistry effectiveCallables = mergeCallableHeaders(callables, callableHeaders);
        final HashMap<Long, XL16UCallableFrontend.HeaderMatch> callableHeadersByPair = new HashMap<Long, XL16UCallableFrontend.HeaderMatch>();
        final HashMap<Integer, XL16UCallableFrontend.HeaderMatch> callableHeadersByBrace = new HashMap<Integer, XL16UCallableFrontend.HeaderMatch>();
        if (isPresent(callableHeaders)) {
            for (XL16UCallableFrontend.HeaderMatch header : callableHeaders) {
                XL16UOffsetRange headerRange = header.getHeaderRange();
                // The key packs the header start into the high 32 bits and the end into the low 32
                // bits; the mask stops a negative end from flipping the start bits. For start 10
                // and end 42 the key is (10 << 32) ^ 42.
                callableHeadersByPair.put(Long.valueOf((((long) headerRange.getStart()) << 32) ^ (headerRange.getEnd() & 0xFFFFFFFFL)), header);
                // Fallback index by brace offset alone, for headers whose recorded start does not
                // equal the scanner's statement start.
                callableHeadersByBrace.put(Integer.valueOf(headerRange.getEnd()), header);
            }
        }
        // Output buffer; every callback appends to it in source order, and the result becomes the
        // transformed source.
        final StringBuilder transformed = new StringBuilder(source.length() + 128);
        // trailingStart is where the scanner stopped reporting; text after it is handled
        // separately below.
        final int trailingStart = SOURCE_SCANNER.scan(source, new XL16USourceScanner.Listener() {

            @Override
            public void onStatement(String s, int statementStart, int endExclusive) {
                // The statement text ends with its ';', so endExclusive - 1 is the semicolon's
                // offset, which must equal the recorded header end for a header that has no body.
                XL16UCallableFrontend.HeaderMatch callableHeader = callableHeadersByPair.get(Long.valueOf((((long) statementStart) << 32) ^ ((endExclusive - 1) & 0xFFFFFFFFL)));
                if (isPresent(callableHeader)) {
                    // A matched callable header is emitted in rendered form plus ';' and skips all
                    // statement rewriting.
                    transformed.append(callableHeader.getRenderedHeader()).append(';');
                    return;
                }
                String statement = s.substring(statementStart, endExclusive);
                // A statement made only of whitespace and ';' is copied verbatim; skipWs then
                // lands exactly on the semicolon.
                if (XL16UWhitespace.skipWs(statement, 0) == statement.length() - 1) {
                    transformed.append(statement);
                    return;
                }
                // The ';' is cut off before parsing; processStatementBody appends it again to its
                // result.
                transformed.append(processStatementBody(statement.substring(0, statement.length() - 1), statementStart, input, options, diagnostics, symbols, writes, callExpressions, foreignBoundaryCallSites, castExpressions, metadataDeclarations, aliases, scopes, callableScopes, effectiveCallables, loweringSegments));
            }

            @Override
            public boolean onBraceOpen(String s, int statementStart, int braceIndex) {
                // Looks for a callable header ending at this brace, first by the exact (start,
                // brace) pair, then by brace offset alone.
                XL16UCallableFrontend.HeaderMatch callableHeader = callableHeadersByPair.get(Long.valueOf((((long) statementStart) << 32) ^ (braceIndex & 0xFFFFFFFFL)));
                if (!isPresent(callableHeader)) {
                    callableHeader = callableHeadersByBrace.get(Integer.valueOf(braceIndex));
                }
                XL16UStructuralHeaderParser.Result structuralHeader = null;
                if (!isPresent(callableHeader)) {
                    // Comments in the text before the brace are blanked before it is parsed as a
                    // control header; the parse only runs when no callable header matched.
                    structuralHeader = STRUCTURAL_HEADER_PARSER.parseHeader(XL16USourceScanner.blankComments(s.substring(statementStart, braceIndex)));
                }
                boolean graphActionBlock = isGraphRuleActionBlock(s, statementStart, braceIndex);
                // A brace is structural when it belongs to a callable header, a successfully
                // parsed control header, a graph rule action, or stands alone after only
                // whitespace. Any other brace, such as a class body or array initializer, gets no
                // scope and no header rewriting here.
                boolean structuralBlock = isPresent(callableHeader) || (isPresent(structuralHeader) && structuralHeader.isSuccess()) || graphActionBlock || isStandaloneStatementBlock(s, statementStart, braceIndex);
                // Recorded even for non-structural braces, so every close pops exactly one entry
                // and the kinds stay paired with their braces.
                braceKinds.add(Boolean.valueOf(structuralBlock));
                if (!structuralBlock) {
                    return false;
                }
                // The new scope starts empty; callable parameters are added to it below.
                ArrayList<VisibleSymbol> scope = new ArrayList<VisibleSymbol>();
                scopes.add(scope);
                // Placeholder owner, replaced once the callable header, if any, is known.
                callableScopes.add(null);
                String rawHeader = s.substring(statementStart, braceIndex);
                // Header text is chosen in priority order: rendered callable header, raw text for
                // graph rule actions, raw text for production headers ending in '(', and only
                // otherwise the rewritten control header.
                String rewrittenHeader = isPresent(callableHeader) ? callableHeader.getRenderedHeader() : null;
                if (!isPresent(rewrittenHeader) && graphActionBlock) {
                    rewrittenHeader = rawHeader;
                }
                if (!isPresent(rewrittenHeader) && isGraphProductionActionHeader(rawHeader, structuralHeader)) {
                    rewrittenHeader = rawHeader;
                }
                if (!isPresent(rewrittenHeader)) {
                    // Runs after the new scope was pushed, so declarations made inside a for
                    // header land in the block's own scope.
                    rewrittenHeader = rewriteStructuralHeader(rawHeader, statementStart, structuralHeader, input, options, symbols, writes, diagnostics, aliases, callExpressions, foreignBoundaryCallSites, castExpressions, metadataDeclarations, scopes, effectiveCallables, loweringSegments);
                }
                transformed.append(rewrittenHeader).append('{');
                XL16UCallableSignature scopeOwner = null;
                if (isPresent(callableHeader)) {
                    scopeOwner = callableHeader.getSignature();
                    if (isPresent(scopeOwner)) {
                        // Callable parameters become visible symbols of the body scope; ranged
                        // parameters also get a range symbol so writes to them can be checked.
                        for (XL16USymbolMetadata parameter : scopeOwner.getParameters()) {
                            scope.add(new VisibleSymbol(parameter, rangedSymbolForParameter(parameter)));
                        }
                    }
                }
                // The block's owner is set last; returns inside it find this callable through
                // currentCallable.
                callableScopes.set(callableScopes.size() - 1, scopeOwner);
                return true;
            }

            @Override
            public boolean onBraceClose(String s, int statementStart, int braceIndex) {
                // An empty stack means more closes than opens; such a close is treated as
                // non-structural.
                boolean structuralBlock = !braceKinds.isEmpty() && braceKinds.remove(braceKinds.size() - 1).booleanValue();
                if (!structuralBlock) {
                    return false;
                }
                // Text between the last statement and the closing brace, such as whitespace or
                // comments, is copied verbatim before the '}'.
                transformed.append(s, statementStart, braceIndex);
                // The root scope survives even if closes outnumber opens.
                if (scopes.size() > 1) {
                    scopes.remove(scopes.size() - 1);
                    callableScopes.remove(callableScopes.size() - 1);
                }
                transformed.append('}');
                return true;
            }

            @Override
            public void onRuleBlock(String s, int blockStart, int endExclusive) {
                // Rule blocks are copied through unchanged.
                transformed.append(s, blockStart, endExclusive);
            }
        });
        // Text after the last reported statement only gets its embedded call arguments rewritten;
        // a null result means nothing changed and the text is copied as is.
        if (trailingStart < source.length()) {
            String trailing = source.substring(trailingStart);
            String rewrittenTrailing = rewriteEmbeddedCallArguments(trailing, trailingStart, input, options, diagnostics, aliases, scopes, effectiveCallables, callExpressions, foreignBoundaryCallSites, castExpressions);
            transformed.append(isPresent(rewrittenTrailing) ? rewrittenTrailing : trailing);
        }
        // A final cleanup over the emitted text lowers leftover physical array declarations, call
        // arguments and query quantities, and strips float suffixes inside double array
        // initializers.
        String transformedSource = rewriteTransformedEmbeddedCallArguments(transformed.toString(), input, options, diagnostics, aliases, effectiveCallables, metadataDeclarations);
        // Metadata is declared into the registry in collection order, which follows source order.
        XL16USymbolMetadataRegistry metadata = new XL16USymbolMetadataRegistry();
        for (XL16USymbolMetadata declaration : metadataDeclarations) {
            metadata.declare(declaration);
        }
        return new XL16UProgram(systemId, transformedSource, diagnostics, symbols, writes, callExpressions, castExpressions, loweringSegments, foreignBoundaryCallSites, metadata, aliases, effectiveCallables);
    }

    /**
     * True when only whitespace lies between the statement start and the brace, i.e. a bare '{'
     * block; an empty stretch, with the brace right at statementStart, counts too.
     */
    private static boolean isStandaloneStatementBlock(String source, int statementStart, int braceIndex) {
        for (int i = statementStart; i < braceIndex; i++) {
            if (!Character.isWhitespace(source.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Merges the given registry with the signatures of the source's callable headers. A header signature is only
     * added when no signature with the same generated name is defined yet. Returns null when both inputs are absent.
     */
    private static XL16UCallableRegistry mergeCallableHeaders(XL16UCallableRegistry base, List<XL16UCallableFrontend.HeaderMatch> callableHeaders) {
        // Returns null only when both inputs are absent; callers treat a null registry as having
        // no callables.
        if (!isPresent(base) && !isPresent(callableHeaders)) {
            return null;
        }
        // A fresh registry is built, so the caller's registry receives no new definitions.
        XL16UCallableRegistry merged = new XL16UCallableRegistry();
        if (isPresent(base)) {
            for (XL16UCallableSignature signature : base.values()) {
                merged.define(signature);
            }
        }
        if (isPresent(callableHeaders)) {
            for (XL16UCallableFrontend.HeaderMatch header : callableHeaders) {
                // A base signature wins over a header signature with the same generated name, and
                // headers without a signature are skipped.
                if (header.hasSignature() && !merged.containsGeneratedName(header.getSignature().getGeneratedName())) {
                    merged.define(header.getSignature());
                }
            }
        }
        return merged;
    }

    /**
     * Any '::>' or '==>' in the text before the brace marks a graph rule action block, whose
     * header is copied unchanged.
     */
    private static boolean isGraphRuleActionBlock(String source, int statementStart, int braceIndex) {
        String prefix = source.substring(statementStart, braceIndex);
        return prefix.indexOf("::>") >= 0 || prefix.indexOf("==>") >= 0 || prefix.indexOf("==>>") >= 0;
    }

    /**
     * A successfully parsed structural header whose trimmed text ends with '(' is emitted unchanged.
     */
    private static boolean isGraphProductionActionHeader(String rawHeader, XL16UStructuralHeaderParser.Result structuralHeader) {
        // Only successfully parsed structural headers qualify.
        if (!isPresent(structuralHeader) || !structuralHeader.isSuccess()) {
            return false;
        }
        // end is the index just past the last non-blank character; a header such as 'X(' ends with
        // '(' and keeps its raw text.
        int end = XL16UWhitespace.trimRight(rawHeader, rawHeader.length(), 0);
        return end > 0 && rawHeader.charAt(end - 1) == '(';
    }

    /**
     * Runs the array declaration, call-argument and query-projection rewriters once more over the emitted source,
     * with all collected metadata declarations visible in a single scope.
     */
    private static String rewriteTransformedEmbeddedCallArguments(String transformedSource, Input input, CompilerOptions options, RecognitionExceptionList diagnostics, XL16UAliasRegistry aliases, XL16UCallableRegistry callables, List<XL16USymbolMetadata> metadataDeclarations) {
        // All metadata gathered in the statement pass forms one flat scope, so lookups in this
        // pass ignore block structure and the latest declaration of a name wins.
        ArrayList<VisibleSymbol> metadataScope = new ArrayList<VisibleSymbol>();
        for (XL16USymbolMetadata metadata : metadataDeclarations) {
            metadataScope.add(new VisibleSymbol(metadata, rangedSymbolForParameter(metadata)));
        }
        ArrayList<List<VisibleSymbol>> metadataScopes = new ArrayList<List<VisibleSymbol>>();
        metadataScopes.add(metadataScope);
        // Diagnostics from the call-argument and query passes go to this throwaway list; only the
        // array pass reports into the real list.
        RecognitionExceptionList ignoredDiagnostics = new RecognitionExceptionList();
        String arrayDeclarationRewritten = lowerMissedPhysicalArrayDeclarations(transformedSource, input, options, diagnostics, aliases, metadataScopes, callables);
        // The start offset is 0 because this runs over the emitted text as a whole; no call, cast
        // or foreign sites are recorded.
        String rewritten = rewriteEmbeddedCallArguments(arrayDeclarationRewritten, 0, input, options, ignoredDiagnostics, aliases, metadataScopes, callables, null, null, null);
        // A null result from the call rewriter means nothing changed.
        String callRewritten = isPresent(rewritten) ? rewritten : arrayDeclarationRewritten;
        String quantityRewritten = lowerQuantityLiteralsInsideQueryProjection(callRewritten, 0, input, options, ignoredDiagnostics);
        String normalized = normalizeDoubleArrayFloatSuffixes(quantityRewritten);
        // Returns the original string instance when the passes changed nothing.
        return normalized.equals(transformedSource) ? transformedSource : normalized;
    }

    /**
     * Removes float suffixes from numeric literals inside 'new double[] {...}' initializers, so
     * '{1.5f, 2F}' becomes '{1.5, 2}'. The checks at the top return at once for text without the
     * marker or without any 'f' or 'F'. The builder is created lazily, so unchanged text returns
     * the same instance.
     */
    private static String normalizeDoubleArrayFloatSuffixes(String source) {
        if (!isPresent(source) || source.indexOf("new double[]") < 0 || (source.indexOf('f') < 0 && source.indexOf('F') < 0)) {
            return source;
        }
        StringBuilder rewritten = null;
        int copyFrom = 0;
        int searchFrom = 0;
        while (true) {
            int marker = source.indexOf("new double[]", searchFrom);
            if (marker < 0) {
                break;
            }
            // The first '{' after the marker is taken as the initializer's opening brace.
            int open = source.indexOf('{', marker);
            if (open < 0) {
                break;
            }
            int close = findMatchingArrayInitializerBrace(source, open);
            // An unbalanced initializer stops the scan; text from copyFrom on is copied unchanged.
            if (close < 0) {
                break;
            }
            String body = source.substring(open + 1, close);
            // A suffix is dropped only right after a digit and right before optional blanks
            // followed by a comma or the end of the body, so only element-ending suffixes go.
            String normalizedBody = body.replaceAll("(?<=\\d)[fF](?=\\s*(?:,|$))", "");
            if (!body.equals(normalizedBody)) {
                if (!isPresent(rewritten)) {
                    rewritten = new StringBuilder(source.length());
                }
                rewritten.append(source, copyFrom, open + 1).append(normalizedBody);
                // copyFrom moves to the closing brace, so the '}' is copied with the next chunk.
                copyFrom = close;
            }
            // The search resumes after this initializer's closing brace.
            searchFrom = close + 1;
        }
        if (!isPresent(rewritten)) {
            return source;
        }
        rewritten.append(source, copyFrom, source.length());
        return rewritten.toString();
    }

    /**
     * Counts braces from the opening '{' and returns the index of the '}' that brings the depth
     * back to zero, or -1 if the text ends first. Braces inside string or char literals are
     * counted like any other.
     */
    private static int findMatchingArrayInitializerBrace(String source, int open) {
        int depth = 0;
        for (int i = open; i < source.length(); i++) {
            char c = source.charAt(i);
            if (c == '{') {
                depth++;
            }
            else if (c == '}') {
                if (--depth == 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Lowers physical array declarations still present in the emitted source. The text is cut into
     * top-level segments at ';' and at block braces, and each segment that parses as an array
     * declaration is replaced by its lowered form. The quick exit skips text lacking either '<' or
     * '[]'. Returns the input instance when nothing was replaced.
     */
    private static String lowerMissedPhysicalArrayDeclarations(String source,
                                                               Input input,
                                                               CompilerOptions options,
                                                               RecognitionExceptionList diagnostics,
                                                               XL16UAliasRegistry aliases,
                                                               List<List<VisibleSymbol>> scopes,
                                                               XL16UCallableRegistry callables) {
        if (!isPresent(source) || source.indexOf('<') < 0 || source.indexOf("[]") < 0) {
            return source;
        }
        StringBuilder rewritten = null;
        int copyFrom = 0;
        int segmentStart = 0;
        int parenDepth = 0;
        int bracketDepth = 0;
        // Segments end only at a top-level ';' or brace boundary, where no parenthesis or bracket
        // is open. Closers never drive a depth below zero. Text after the last boundary is never
        // rewritten.
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (c == '(') {
                parenDepth++;
            } else if (c == ')' && parenDepth > 0) {
                parenDepth--;
            } else if (c == '[') {
                bracketDepth++;
            } else if (c == ']' && bracketDepth > 0) {
                bracketDepth--;
            } else if (parenDepth == 0
                       && bracketDepth == 0
                       && (c == ';' || isBlockBoundaryBrace(source, i, c))) {
                // The segment runs from segmentStart up to, but not including, the boundary
                // character.
                String replacement = rewriteMissedPhysicalArraySegment(source,
                                                                       segmentStart,
                                                                       i,
                                                                       input,
                                                                       options,
                                                                       diagnostics,
                                                                       aliases,
                                                                       scopes,
                                                                       callables);
                if (isPresent(replacement)) {
                    if (!isPresent(rewritten)) {
                        rewritten = new StringBuilder(source.length());
                    }
                    rewritten.append(source, copyFrom, segmentStart).append(replacement);
                    // copyFrom moves to the boundary index, so the ';' or brace is copied
                    // untouched after the replacement.
                    copyFrom = i;
                }
                // The next segment starts after the boundary whether or not this one was replaced.
                segmentStart = i + 1;
            }
        }
        if (!isPresent(rewritten)) {
            return source;
        }
        rewritten.append(source, copyFrom, source.length());
        return rewritten.toString();
    }

    /**
     * Any '}' ends a segment. A '{' ends one unless the nearest non-blank character before it is
     * ']', which keeps 'new float[] {1, 2}' inside its declaration segment.
     */
    private static boolean isBlockBoundaryBrace(String source, int index, char c) {
        if (c != '{' && c != '}') {
            return false;
        }
        if (c == '}') {
            return true;
        }
        // skipBackwardWs gives the position after the last non-blank character before the brace,
        // so subtracting 1 reaches that character; p below 0 means the brace starts the text.
        int p = XL16UWhitespace.skipBackwardWs(source, index) - 1;
        return p < 0 || source.charAt(p) != ']';
    }

    /**
     * Returns the lowered text for a segment that parses as a physical array declaration, or null
     * to keep the segment. No call, foreign-boundary or cast sites are recorded, and the resolved
     * symbol is not registered in any scope.
     */
    private static String rewriteMissedPhysicalArraySegment(
        String source,
        int start,
        int end,
        Input input,
        CompilerOptions options,
        RecognitionExceptionList diagnostics,
        XL16UAliasRegistry aliases,
        List<List<VisibleSymbol>> scopes,
        XL16UCallableRegistry callables) {
        String segment = source.substring(start, end);
        XL16UPhysicalDeclarationParser.Result parsed =
                PHYSICAL_DECLARATION_PARSER.parseDeclaration(segment);
        // Scalar physical declarations are left alone here; only array declarations are lowered in
        // this pass.
        if (!parsed.isSuccess() || !parsed.getDeclaration().isArrayDeclaration()) {
            return null;
        }
        ResolvedDeclaration resolved = resolvePhysicalDeclaration(
            parsed.getDeclaration(),
            start,
            input,
            options,
            diagnostics,
            aliases,
            scopes,
            callables,
            null,
            null,
            null);
        // Null means neither a physical type nor a range came out of the declaration.
        if (!isPresent(resolved)) {
            return null;
        }
        String rewritten = resolved.getRewrittenCore();
        // Double declarations drop float suffixes from their numeric literals.
        if (parsed.getDeclaration().getType() == XL16UNumericType.DOUBLE) {
            // A suffix counts only right after a digit and before a word boundary: '2.5f' becomes
            // '2.5', while a name such as 'f1' is untouched.
            rewritten = rewritten.replaceAll("(?<=\\d)[fF]\\b", "");
        }
        return rewritten;
    }

    /**
     * Rejects control keywords that are followed by '(' without being calls, so their
     * parenthesised headers are not treated as argument lists.
     */
    private static boolean isEmbeddedCallCandidate(String name) {
        return !"if".equals(name)
               && !"for".equals(name)
               && !"while".equals(name)
               && !"switch".equals(name)
               && !"synchronized".equals(name)
               && !"catch".equals(name);
    }

    private static String rewriteStructuralHeader(
        String rawHeader,
        int absoluteStart,
        XL16UStructuralHeaderParser.Result structuralHeader,
        Input input,
        CompilerOptions options,
        List<XL16URangedSymbol> symbols,
        List<XL16UWriteSite> writes,
        RecognitionExceptionList diagnostics,
        XL16UAliasRegistry aliases,
        List<XL16UCallExpressionSite> callExpressions,
        List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
        List<XL16UCastExpressionSite> castExpressions,
        List<XL16USymbolMetadata> metadataDeclarations,
        List<List<VisibleSymbol>> scopes,
        XL16UCallableRegistry callables,
        List<XL16ULoweringSegment> loweringSegments) {
        // Leading whitespace is set aside and re-emitted in front of the rebuilt header.
        int coreOffset = XL16UWhitespace.firstNonWhitespaceOffset(rawHeader);
        String core = rawHeader.substring(coreOffset);
        // A blank header is returned as it is.
        if (XL16UWhitespace.skipWs(core, 0) >= core.length()) {
            return rawHeader;
        }
        String leading = rawHeader.substring(0, coreOffset);
        if (!isPresent(structuralHeader) || !structuralHeader.isSuccess()) {
            return rawHeader;
        }
        XL16UControlHeaderSyntax syntax = structuralHeader.getControlHeaderSyntax();
        if (!isPresent(syntax)) {
            return rawHeader;
        }
        // A for header is rebuilt only when it splits into exactly three segments; any other for
        // header keeps its raw text.
        if (syntax.getKind() == XL16UControlHeaderSyntax.Kind.FOR
            && syntax.getSegments().length != 3) {
            return rawHeader;
        }
        // A leading 'else' is re-emitted before the keyword when rebuilding.
        boolean leadingElse = structuralHeader.isLeadingElse();
        XL16UControlHeaderSyntax.Segment[] segments = syntax.getSegments();
        String[] rewrittenSegments = new String[segments.length];
        for (int i = 0; i < segments.length; i++) {
            XL16UControlHeaderSyntax.Segment segment = segments[i];
            String segmentText = segment.getText();
            // Empty segments, as in 'for (;;)', become empty strings and are still joined with ';
            // '.
            if (XL16UWhitespace.skipWs(segmentText, 0) >= segmentText.length()) {
                rewrittenSegments[i] = "";
                continue;
            }
            // Segment offsets are relative to the header core, so the core offset and the header's
            // absolute start are both added.
            int absoluteExpressionStart =
                absoluteStart + coreOffset + segment.getStartOffset();
            if (syntax.getKind() == XL16UControlHeaderSyntax.Kind.FOR && (i == 0 || i == 2)) {
                // For initializer and update segments the text is parsed as a statement core, so a
                // declaration or assignment there registers symbols and write sites. No callable
                // stack is passed and return statements are disallowed, so such a segment is never
                // lowered as a return; writes goes in twice because declaration and
                // simple-statement writes share one list.
                rewrittenSegments[i] = rewriteStatementCore(
                    STATEMENT_CORE_PARSER.parseCore(segmentText, false, false),
                    segmentText,
                    absoluteExpressionStart,
                    input,
                    options,
                    diagnostics,
                    symbols,
                    writes,
                    writes,
                    callExpressions,
                    foreignBoundaryCallSites,
                    castExpressions,
                    metadataDeclarations,
                    aliases,
                    scopes,
                    null,
                    callables,
                    false,
                    false,
                    loweringSegments);
            } else {
                // Conditions and other segments are rewritten as plain expressions with no
                // expected target.
                rewrittenSegments[i] = rewriteExpressionForTarget(
                    segmentText,
                    absoluteExpressionStart,
                    input,
                    options,
                    diagnostics,
                    aliases,
                    null,
                    scopes,
                    callables,
                    callExpressions,
                    foreignBoundaryCallSites,
                    castExpressions).rewrittenExpression;
            }
        }
        return rebuildStructuralHeader(leading, leadingElse, syntax, rewrittenSegments);
    }

    /**
     * Emits fixed spacing: leading whitespace, optional 'else ', the keyword, ' (', the segments
     * and ')'. Spacing inside the original parentheses is not kept, so 'if(x>0)' comes back as 'if
     * (x>0)' when x>0 rewrites to itself. Any kind not listed falls back to 'synchronized'.
     */
    private static String rebuildStructuralHeader(
        String leading,
        boolean leadingElse,
        XL16UControlHeaderSyntax syntax,
        String[] rewrittenSegments) {
        StringBuilder rewritten = new StringBuilder();
        rewritten.append(leading);
        if (leadingElse) {
            rewritten.append("else ");
        }
        switch (syntax.getKind()) {
            case IF -> rewritten.append("if");
            case WHILE -> rewritten.append("while");
            case FOR -> rewritten.append("for");
            case SWITCH -> rewritten.append("switch");
            default -> rewritten.append("synchronized");
        }
        rewritten.append(" (");
        if (syntax.getKind() == XL16UControlHeaderSyntax.Kind.FOR) {
            // A for header always gets two '; ' separators, with absent segments left empty.
            for (int i = 0; i < 3; i++) {
                if (i > 0) {
                    rewritten.append("; ");
                }
                if (isPresent(rewrittenSegments) && i < rewrittenSegments.length
                    && isPresent(rewrittenSegments[i])) {
                    rewritten.append(rewrittenSegments[i]);
                }
            }
        } else if (isPresent(rewrittenSegments)
                   && rewrittenSegments.length > 0
                   && isPresent(rewrittenSegments[0])) {
            rewritten.append(rewrittenSegments[0]);
        }
        rewritten.append(')');
        return rewritten.toString();
    }

    /**
     * Rewrites one statement body given without its ';' and returns the result with ';' appended.
     * The body parser splits it into a prefix such as indentation and a core; the core offset is
     * added to statementStart so every diagnostic inside points into the original input.
     */
    private static String processStatementBody(
        String body,
        int statementStart,
        Input input,
        CompilerOptions options,
        RecognitionExceptionList diagnostics,
        List<XL16URangedSymbol> symbols,
        List<XL16UWriteSite> writes,
        List<XL16UCallExpressionSite> callExpressions,
        List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
        List<XL16UCastExpressionSite> castExpressions,
        List<XL16USymbolMetadata> metadataDeclarations,
        XL16UAliasRegistry aliases,
        List<List<VisibleSymbol>> scopes,
        List<XL16UCallableSignature> callableScopes,
        XL16UCallableRegistry callables,
        List<XL16ULoweringSegment> loweringSegments) {
        XL16UStatementBodyParser.Result parsedBody = STATEMENT_BODY_PARSER.parseBody(body);
        String prefix = parsedBody.getPrefix();
        String core = parsedBody.getCore();
        int coreStartOffset = parsedBody.getCoreRange().getStart();
        // A body whose core is blank but whose prefix is not collapses to the prefix plus ';'.
        if (parsedBody.getKind() == XL16UStatementBodyParser.Kind.OTHER
            && XL16UWhitespace.skipWs(core, 0) >= core.length()
            && !prefix.isEmpty()) {
            return prefix + ";";
        }

        // A braceless control statement such as 'if (c) x = 1' goes to its own rewriter, which
        // handles the header and the trailing statement.
        if (parsedBody.getKind() == XL16UStatementBodyParser.Kind.CONTROL_WRAPPER) {
            return rewriteControlWrapperStatement(prefix,
                                                  core,
                                                  parsedBody.getControlWrapper(),
                                                  statementStart + coreStartOffset,
                                                  input,
                                                  options,
                                                  diagnostics,
                                                  symbols,
                                                  writes,
                                                  callExpressions,
                                                  foreignBoundaryCallSites,
                                                  castExpressions,
                                                  metadataDeclarations,
                                                  aliases,
                                                  scopes,
                                                  callableScopes,
                                                  callables,
                                                  loweringSegments);
        }

        XL16UStatementCoreParser.Result parsedCore;
        // Declarations reuse the declaration the body parser already produced instead of parsing
        // the core again.
        if (parsedBody.getKind() == XL16UStatementBodyParser.Kind.DECLARATION) {
            parsedCore = STATEMENT_CORE_PARSER.parseCore(parsedBody.getDeclaration(), core, true, true);
        } else {
            parsedCore = STATEMENT_CORE_PARSER.parseCore(core, true, true);
        }
        // The prefix is re-emitted unchanged in front of the rewritten core.
        return prefix
               + rewriteStatementCore(parsedCore,
                                      core,
                                      statementStart + coreStartOffset,
                                      input,
                                      options,
                                      diagnostics,
                                      symbols,
                                      writes,
                                      writes,
                                      callExpressions,
                                      foreignBoundaryCallSites,
                                      castExpressions,
                                      metadataDeclarations,
                                      aliases,
                                      scopes,
                                      callableScopes,
                                      callables,
                                      true,
                                      true,
                                      loweringSegments)
               + ";";
    }

	/**
	 * Tries the rewriters in a fixed order and returns the first result: alias, plain range and
	 * physical declarations, declaration parse errors, vecmath declarations, range-shape errors,
	 * String declarations, plain multi-declarator passthrough, boolean and plain initializer
	 * declarations, bare alias declarations, returns, assignments and increments, expression
	 * statements and finally embedded call arguments. Each successful rewrite records a lowering
	 * segment linking source to replacement. A rewriter that fails after reporting returns the
	 * core unchanged, so the original text stays in the output.
	 */
	private static String rewriteStatementCore(
		XL16UStatementCoreParser.Result parsedCore,
		String core,
		int absoluteStart,
		Input input,
		CompilerOptions options,
		RecognitionExceptionList diagnostics,
		List<XL16URangedSymbol> symbols,
		List<XL16UWriteSite> declarationWrites,
		List<XL16UWriteSite> simpleStatementWrites,
		List<XL16UCallExpressionSite> callExpressions,
		List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
		List<XL16UCastExpressionSite> castExpressions,
		List<XL16USymbolMetadata> metadataDeclarations,
		XL16UAliasRegistry aliasRegistry,
		List<List<VisibleSymbol>> scopes,
		List<XL16UCallableSignature> callableScopes,
		XL16UCallableRegistry callableRegistry,
		boolean allowReturnStatement,
		boolean rangeShapeAddsDiagnostic,
		List<XL16ULoweringSegment> loweringSegments) {
		// Null when the core was not parsed as a declaration; kind stays null for failed
		// declaration parses.
		XL16UDeclarationSegmentParser.Result parsedDeclaration =
			declarationOf(parsedCore);
		boolean parsedDeclarationSuccess =
			isPresent(parsedDeclaration) && parsedDeclaration.isSuccess();
		XL16UDeclarationSegmentParser.Kind kind = parsedDeclarationSuccess
			? parsedDeclaration.getKind()
			: null;
		if (kind == XL16UDeclarationSegmentParser.Kind.ALIAS) {
			return "/* XL16U alias "
				+ parsedDeclaration.getAliasDeclaration().getName() + " */";
		}
		if (kind == XL16UDeclarationSegmentParser.Kind.PLAIN_RANGE) {
			ResolvedDeclaration resolved = resolvePlainRangeDeclaration(
				parsedDeclaration.getPlainRangeDeclaration(), absoluteStart,
				input, options, diagnostics, aliasRegistry, scopes,
				callableRegistry, callExpressions, foreignBoundaryCallSites,
				castExpressions);
			if (isPresent(resolved)) {
				// The symbol is registered in the current scope before the segment is recorded, so
				// later statements see it.
				registerResolvedDeclaration(resolved, symbols,
					declarationWrites, metadataDeclarations, scopes);
				addLoweringSegment(loweringSegments,
					XL16ULoweringSegment.Kind.PLAIN_RANGE_DECLARATION,
					absoluteStart, core, resolved.getRewrittenCore(), resolved);
				return resolved.getRewrittenCore();
			}
			// A null result means the interval was invalid and its diagnostic was added; the core
			// stays as written.
			return core;
		}
		if (kind == XL16UDeclarationSegmentParser.Kind.PHYSICAL) {
			ResolvedDeclaration resolved = resolvePhysicalDeclaration(
				parsedDeclaration.getPhysicalDeclaration(), absoluteStart, input,
				options, diagnostics, aliasRegistry, scopes,
				callableRegistry, callExpressions, foreignBoundaryCallSites,
				castExpressions);
			if (isPresent(resolved)) {
				registerResolvedDeclaration(resolved, symbols,
					declarationWrites, metadataDeclarations, scopes);
				addLoweringSegment(loweringSegments,
					XL16ULoweringSegment.Kind.PHYSICAL_DECLARATION, absoluteStart,
					core, resolved.getRewrittenCore(), resolved);
				return resolved.getRewrittenCore();
			}
			// Null here means neither a physical type nor a range was produced.
			return core;
		}

		// A parse that recognised declaration syntax but failed is reported with the parser's
		// rule, category and hint, or with generic range-declaration texts where the parser gave
		// none.
		if (isPresent(parsedDeclaration) && parsedDeclaration.isApplicable()) {
			addDeclarationParserDiagnostic(input, options, diagnostics,
				absoluteStart, parsedDeclaration);
			return core;
		}

		// Point3d or Vector3d declarations with a unit annotation are not handled by the
		// declaration parsers; a non-null result means the pattern matched.
		String vecmathCore = rewriteVecmathPhysicalDeclaration(core,
			absoluteStart, input, options, diagnostics, aliasRegistry, scopes,
			callableRegistry, callExpressions, foreignBoundaryCallSites,
			castExpressions);
		if (isPresent(vecmathCore)) {
			// registerVecmathPhysicalSymbol matches the same pattern again and adds the vector
			// name with a component contract, a double of the resolved physical type.
			registerVecmathPhysicalSymbol(core, absoluteStart, input,
				options, diagnostics, aliasRegistry, scopes);
			addStatementLoweringSegment(loweringSegments,
				XL16ULoweringSegment.Kind.PLAIN_INITIALIZER_STATEMENT,
				absoluteStart, core, vecmathCore, null, null, null);
			return vecmathCore;
		}

		// A range-shaped statement that is not a single declaration, for example two ranged
		// declarators, is an error; the core is kept.
		if (parsedCore.getKind() == XL16UStatementCoreParser.Kind.RANGE_SHAPE) {
			diagnostics.add(XL16UDiagnosticFactory.setRange(
				XL16UDiagnosticFactory.newDiagnostic(
					XLDiagnosticSeverity.ERROR,
					"XL16U-RANGE-DECLARATION-SHAPE",
					"range.frontend",
					"The current XL 1.6U range frontend supports only single declarations with optional initializers.",
					XL16UDiagnosticFactory.createHint(options,
						"Use one XL 1.6U declaration per statement, for example float<LENGTH> x<cm>[0,10] = 5 cm;"),
					null),
				input, absoluteStart,
				XL16UOffsetRange.of(0, core.length())));
			return core;
		}

		XL16USimpleStatementSegmentParser.Result parsedSimpleStatement =
			parsedCore.getSimpleStatement();

		// A 'String name = expr' declaration is matched before the numeric parsers and keeps its
		// String type.
		String stringDeclaration = rewriteStringInitializerDeclaration(core,
			absoluteStart, input, options, diagnostics, aliasRegistry, scopes,
			callableRegistry, callExpressions, foreignBoundaryCallSites,
			castExpressions);
		if (isPresent(stringDeclaration)) {
			addStatementLoweringSegment(loweringSegments,
				XL16ULoweringSegment.Kind.PLAIN_INITIALIZER_STATEMENT,
				absoluteStart, core, stringDeclaration, null, null, null);
			return stringDeclaration;
		}

		// Plain Java declarations with several comma-separated declarators are kept verbatim.
		if (isPlainJavaMultiDeclaratorDeclaration(core)) {
			return core;
		}

		// Boolean and plain initializer parses come from the simple-statement parse; either may be
		// null when not attempted.
		XL16UBooleanInitializerDeclarationParser.Result booleanDeclaration =
			parsedSimpleStatement.getBooleanDeclaration();
		if (isPresent(booleanDeclaration)) {
			if (booleanDeclaration.isSuccess()) {
				XL16UBooleanInitializerDeclarationSyntax declaration =
					booleanDeclaration.getDeclaration();
				// The initializer range is relative to the core and is shifted to absolute
				// offsets.
				XL16UOffsetRange initializerRange = declaration
					.getInitializerRange().shift(absoluteStart);
				ExpressionRewrite rewrittenInitializer =
					rewriteExpressionForTarget(
						declaration.getInitializerText(),
						initializerRange.getStart(), input, options,
						diagnostics, aliasRegistry, null, scopes,
						callableRegistry, callExpressions,
						foreignBoundaryCallSites, castExpressions);
				// Any numeric or physical contract on the initializer is an error here.
				// Comparisons yield no contract, so 'boolean b = x > 0' passes while 'boolean b =
				// x' with a numeric x does not.
				if (isPresent(rewrittenInitializer.resultContract)) {
					diagnostics.add(XL16UDiagnosticFactory.setRange(
						XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-BOOLEAN-NUMERIC-MISUSE", "boolean.assignment",
							"XL 1.6U boolean declarations require a boolean expression, not a numeric or physical value.",
							XL16UDiagnosticFactory.createHint(options,
								"Use an explicit comparison such as value > 0, or assign the value to a numeric variable instead."),
							null),
						input, initializerRange));
					return core;
				}
				// The declaration is re-emitted with canonical spacing: prefix, 'boolean', name, '
				// = ' and the rewritten initializer.
				String rewritten = declaration.getLeadingPrefix()
					+ "boolean " + declaration.getName() + " = "
					+ rewrittenInitializer.rewrittenExpression;
				addStatementLoweringSegment(loweringSegments,
					XL16ULoweringSegment.Kind.BOOLEAN_INITIALIZER_STATEMENT,
					absoluteStart, core, rewritten, null, null, null);
				return rewritten;
			}
			if (booleanDeclaration.isApplicable()) {
				// Parser errors for boolean declarations are reported only on the statement path,
				// where returns are allowed, not for for-loop segments.
				if (allowReturnStatement) {
					addParserDiagnostic(input, options, diagnostics,
						absoluteStart, booleanDeclaration.getRuleId(),
						booleanDeclaration.getCategoryId(),
						booleanDeclaration.getErrorMessage(),
						booleanDeclaration.getHint(),
						booleanDeclaration.getErrorRange(),
						booleanDeclaration.getExpectedTokenNames());
				}
				return core;
			}
		}

		XL16UPlainInitializerDeclarationParser.Result plainDeclaration =
			parsedSimpleStatement.getPlainDeclaration();
		if (isPresent(plainDeclaration)) {
			if (plainDeclaration.isSuccess()) {
				XL16UPlainInitializerDeclarationSyntax declaration =
					plainDeclaration.getDeclaration();
				// The declared numeric type becomes a plain contract that the initializer must
				// satisfy.
				XL16UNumericType targetType =
					declaration.getNumericType();
				XL16UOffsetRange initializerRange = declaration
					.getInitializerRange().shift(absoluteStart);
				ExpressionRewrite rewrittenInitializer =
					rewriteExpressionForTarget(
						declaration.getInitializerText(),
						initializerRange.getStart(), input, options,
						diagnostics, aliasRegistry,
						XL16UValueContract.plain(targetType), scopes,
						callableRegistry, callExpressions,
						foreignBoundaryCallSites, castExpressions);
				// On incompatibility the declaration's own source text is returned instead of the
				// core.
				if (!isAssignmentCompatible(
					XL16UValueContract.plain(targetType),
					rewrittenInitializer.resultContract, input, options,
					diagnostics, initializerRange)) {
					return declaration.getSourceText();
				}
				// The symbol is registered only after the compatibility check, so an invalid
				// declaration leaves no visible symbol.
				registerPlainInitializerSymbol(declaration, scopes);
				String rewritten = declaration.getLeadingPrefix()
					+ targetType.getKeyword() + " " + declaration.getName()
					+ " = " + rewrittenInitializer.rewrittenExpression;
				addStatementLoweringSegment(loweringSegments,
					XL16ULoweringSegment.Kind.PLAIN_INITIALIZER_STATEMENT,
					absoluteStart, core, rewritten, null, null, null);
				return rewritten;
			}
			if (plainDeclaration.isApplicable()) {
				if (allowReturnStatement) {
					// As for boolean declarations, parser errors are reported only when return
					// statements are allowed.
					addParserDiagnostic(input, options, diagnostics,
						absoluteStart, plainDeclaration.getRuleId(),
						plainDeclaration.getCategoryId(),
						plainDeclaration.getErrorMessage(),
						plainDeclaration.getHint(),
						plainDeclaration.getErrorRange(),
						plainDeclaration.getExpectedTokenNames());
				}
				return core;
			}
		}

		// Handles 'Alias name = expr' where the type word is a registered alias; it runs after the
		// other declaration parsers had their chance.
		ResolvedDeclaration bareAliasDeclaration =
			resolveBareAliasInitializerDeclaration(core, absoluteStart, input,
				options, diagnostics, aliasRegistry, scopes, callableRegistry,
				callExpressions, foreignBoundaryCallSites, castExpressions);
		if (isPresent(bareAliasDeclaration)) {
			registerResolvedDeclaration(bareAliasDeclaration, symbols,
				declarationWrites, metadataDeclarations, scopes);
			addLoweringSegment(loweringSegments,
				XL16ULoweringSegment.Kind.PHYSICAL_DECLARATION, absoluteStart,
				core, bareAliasDeclaration.getRewrittenCore(),
				bareAliasDeclaration);
			return bareAliasDeclaration.getRewrittenCore();
		}

		// Returns are only lowered on the statement path; for-loop segments skip this branch.
		if (allowReturnStatement) {
			XL16UReturnStatementParser.Result returnStatement =
				parsedSimpleStatement.getReturnStatement();
			if (isPresent(returnStatement) && returnStatement.isSuccess()) {
				XL16UReturnStatementSyntax syntax =
					returnStatement.getSyntax();
				// A bare 'return' is kept as written.
				if (!syntax.hasExpression()) {
					return core;
				}
				// Looks through the callable stack for the innermost enclosing callable; a return
				// outside any callable gets no expected contract and no boundary check.
				XL16UCallableSignature callable = currentCallable(callableScopes);
				XL16UValueContract expectedReturn =
					returnContractOf(callable);
				String expression = syntax.getExpressionText();
				XL16UOffsetRange expressionRange =
					syntax.getExpressionRange().shift(absoluteStart);
				ExpressionRewrite rewritten = rewriteExpressionForTarget(
					expression, expressionRange.getStart(), input, options,
					diagnostics, aliasRegistry, expectedReturn, scopes,
					callableRegistry, callExpressions,
					foreignBoundaryCallSites, castExpressions);
				// A foreign Java result entering a physical return contract must pass an explicit
				// physical cast, so the statement is kept and reported.
				if (isPresent(expectedReturn) && expectedReturn.isPhysical()
					&& rewritten.requiresExplicitPhysicalReentry) {
					addReturnBoundaryReentryDiagnostic(input, options,
						diagnostics, expressionRange);
					return core;
				}
				// The boundary check runs only when both the callable's return contract and the
				// expression's contract are known.
				if (canCheckReturnBoundary(callable, rewritten)) {
					try {
						XL16UCallBoundary.checkXLReturn(callable,
							rewritten.resultContract);
					} catch (XL16USemanticViolation diagnostic) {
						diagnostics.add(XL16UDiagnosticFactory.setRange(
							XL16UDiagnosticFactory.newDiagnostic(
								XLDiagnosticSeverity.ERROR, diagnostic.getRuleId(),
								diagnostic.getCategoryId(),
								diagnostic.getExplanation(),
								XL16UDiagnosticFactory.createHint(options,
									diagnostic.getHint()),
								null),
							input, expressionRange));
						return core;
					}
				}
				// Text before the 'return' keyword is kept, followed by 'return ' and the
				// rewritten expression, so the spacing after the keyword becomes one blank.
				String rewrittenCore = core.substring(0,
					syntax.getKeywordRange().getStart()) + "return "
					+ rewritten.rewrittenExpression;
				addStatementLoweringSegment(loweringSegments,
					XL16ULoweringSegment.Kind.RETURN_STATEMENT, absoluteStart,
					core, rewrittenCore, null, null, null);
				return rewrittenCore;
			}
		}

		XL16UAssignmentStatementParser.Result assignment =
			parsedSimpleStatement.getAssignment();
		if (assignment.isSuccess()) {
			XL16UAssignmentStatementSyntax syntax = assignment.getSyntax();
			// The target is looked up by name; an unknown target yields null, and the rewriters
			// then skip contract checks.
			VisibleSymbol target =
				resolveVisibleSymbol(scopes, syntax.getTargetName());
			// Remembers the write list size so the write site added by this statement, if any, can
			// be attached to its lowering segment.
			int previousWriteCount = writeSiteCount(simpleStatementWrites);
			String rewritten = rewriteAssignmentLikeStatement(core, syntax,
				absoluteStart, input, options, diagnostics,
				simpleStatementWrites, target, aliasRegistry, scopes,
				callableRegistry, callExpressions, foreignBoundaryCallSites,
				castExpressions);
			// Null means an assignment kind the rewriter does not know; the core is kept.
			if (!isPresent(rewritten)) {
				return core;
			}
			XL16ULoweringSegment.Kind segmentKind =
				syntax.getKind() == XL16UAssignmentStatementSyntax.Kind.ASSIGNMENT
					? XL16ULoweringSegment.Kind.ASSIGNMENT_STATEMENT
					: XL16ULoweringSegment.Kind.INCREMENT_STATEMENT;
			addStatementLoweringSegment(loweringSegments, segmentKind,
				absoluteStart, core, rewritten, metadataOf(target),
				rangedSymbolOf(target),
				lastAddedWriteSite(simpleStatementWrites, previousWriteCount));
			return rewritten;
		}

		// Recognised but malformed assignment syntax is reported with the parser's expected
		// tokens.
		if (assignment.isApplicable()) {
			addParserDiagnostic(input, options, diagnostics, absoluteStart,
				assignment.getRuleId(), assignment.getCategoryId(),
				assignment.getErrorMessage(), assignment.getHint(),
				assignment.getErrorRange(),
				assignment.getExpectedTokenNames());
			return core;
		}

		XL16UExpressionStatementParser.Result expressionStatement =
			parsedSimpleStatement.getExpressionStatement();
		if (isPresent(expressionStatement)
			&& expressionStatement.isSuccess()) {
			XL16UExpressionStatementSyntax syntax =
				expressionStatement.getSyntax();
			// The expression range is relative to the core; only that stretch is replaced below.
			XL16UOffsetRange range = syntax.getExpressionRange();
			ExpressionRewrite rewritten = rewriteExpressionForTarget(
				syntax.getExpressionText(),
				absoluteStart + range.getStart(), input, options, diagnostics,
				aliasRegistry, null, scopes, callableRegistry,
				callExpressions, foreignBoundaryCallSites, castExpressions);
			// Text around the expression within the core is kept verbatim.
			String rewrittenCore = core.substring(0, range.getStart())
				+ rewritten.rewrittenExpression
				+ core.substring(range.getEnd());
			addStatementLoweringSegment(loweringSegments,
				XL16ULoweringSegment.Kind.EXPRESSION_STATEMENT, absoluteStart,
				core, rewrittenCore, null, null, null);
			return rewrittenCore;
		}

		// Fallback: rewrite the arguments of calls embedded in the statement and keep the
		// enclosing call as it is.
		String embeddedRewrite = rewriteEmbeddedCallArguments(core, absoluteStart,
			input, options, diagnostics, aliasRegistry, scopes, callableRegistry,
			callExpressions, foreignBoundaryCallSites, castExpressions);
		if (isPresent(embeddedRewrite)) {
			addStatementLoweringSegment(loweringSegments,
				XL16ULoweringSegment.Kind.EXPRESSION_STATEMENT, absoluteStart,
				core, embeddedRewrite, null, null, null);
			return embeddedRewrite;
		}
		return core;
	}

	/**
	 * Handles a braceless control statement such as 'if (a) b = 1' or 'else x++'. The header is
	 * rewritten like a structural header and the trailing statement as a nested body inside a
	 * temporary scope. That scope is popped before returning, so declarations in the trailing
	 * statement do not stay visible afterwards. A failed parse is reported with its related spans
	 * and the text is kept.
	 */
	private static String rewriteControlWrapperStatement(
		String indentation,
		String core,
		XL16UControlWrapperStatementParser.Result parsed,
		int absoluteCoreStart,
		Input input,
		CompilerOptions options,
		RecognitionExceptionList diagnostics,
		List<XL16URangedSymbol> symbols,
		List<XL16UWriteSite> writeSites,
		List<XL16UCallExpressionSite> callExpressionSites,
		List<XL16UForeignBoundaryCallSite> boundarySites,
		List<XL16UCastExpressionSite> castSites,
		List<XL16USymbolMetadata> metadataDeclarations,
		XL16UAliasRegistry aliasRegistry,
		List<List<VisibleSymbol>> scopes,
		List<XL16UCallableSignature> callableScopes,
		XL16UCallableRegistry callableRegistry,
		List<XL16ULoweringSegment> loweringSegments) {
		// The parse failure is reported with its related spans, and the statement is returned
		// exactly as written.
		if (!parsed.isSuccess()) {
			addParserDiagnostic(input, options, diagnostics, absoluteCoreStart,
				parsed.getRuleId(), parsed.getCategoryId(),
				parsed.getErrorMessage(), parsed.getHint(), parsed.getErrorRange(),
				parsed.getExpectedTokenNames(), parsed.getRelatedSpans());
			return indentation + core + ";";
		}
		XL16UControlWrapperStatementSyntax syntax = parsed.getSyntax();
		// A wrapper whose trailing statement starts with a parenthesized expression is a graph
		// production guard, not control flow; it is kept verbatim.
		if (isGraphProductionControlWrapper(syntax)) {
			return indentation + core + ";";
		}
		// A temporary scope and a null callable entry are pushed, so declarations made in the
		// header or trailing statement are dropped afterwards.
		ArrayList<VisibleSymbol> scope = new ArrayList<VisibleSymbol>();
		scopes.add(scope);
		callableScopes.add(null);
		String rewrittenHeader = null;
		if (syntax.hasHeader()) {
			// Map the control header kind onto the structural header kind and rewrite the header.
			XL16UControlHeaderSyntax controlHeader = syntax.getControlHeaderSyntax();
			XL16UStructuralHeaderParser.Kind structuralKind;
			switch (controlHeader.getKind()) {
				case IF: structuralKind = XL16UStructuralHeaderParser.Kind.IF; break;
				case WHILE: structuralKind = XL16UStructuralHeaderParser.Kind.WHILE; break;
				case FOR: structuralKind = XL16UStructuralHeaderParser.Kind.FOR; break;
				case SWITCH: structuralKind = XL16UStructuralHeaderParser.Kind.SWITCH; break;
				default: structuralKind = XL16UStructuralHeaderParser.Kind.SYNCHRONIZED; break;
			}
			// A synthetic successful header result lets rewriteStructuralHeader be reused; a
			// leading else is carried as ELSE_IF.
			XL16UStructuralHeaderParser.Result structuralHeader =
				XL16UStructuralHeaderParser.Result.success(
					syntax.hasLeadingElse()
						? XL16UStructuralHeaderParser.Kind.ELSE_IF : structuralKind,
					syntax.hasLeadingElse(), controlHeader);
			XL16UOffsetRange headerRange = syntax.getHeaderRange();
			// The header text starts at its own offset within the core, which is added to the
			// absolute core start.
			rewrittenHeader = rewriteStructuralHeader(syntax.getHeaderText(),
				absoluteCoreStart + headerRange.getStart(), structuralHeader, input, options,
				symbols, writeSites, diagnostics, aliasRegistry,
				callExpressionSites, boundarySites, castSites,
				metadataDeclarations, scopes, callableRegistry,
				loweringSegments);
		}
		String rewritten;
		if (!syntax.hasTrailingStatement()) {
			// With no trailing statement, the rewritten header or else the whole core is emitted
			// with ';'.
			String header = isPresent(rewrittenHeader) ? rewrittenHeader : core;
			rewritten = indentation + header + ";";
		} else {
			XL16UOffsetRange trailingRange = syntax.getTrailingStatementRange();
			// The part before the trailing statement is used when the header was not rewritten.
			String leadingHeader = isPresent(rewrittenHeader) ? rewrittenHeader
				: core.substring(0, trailingRange.getStart());
			String trailingRaw = core.substring(trailingRange.getStart());
			if (XL16UWhitespace.skipWs(trailingRaw, 0) >= trailingRaw.length()) {
				rewritten = null;
			} else {
				// The trailing statement is processed like any statement body, so its result
				// already ends with ';'.
				String trailing = processStatementBody(trailingRaw,
					absoluteCoreStart + trailingRange.getStart(), input, options,
					diagnostics, symbols, writeSites, callExpressionSites,
					boundarySites, castSites, metadataDeclarations,
					aliasRegistry, scopes, callableScopes, callableRegistry,
					loweringSegments);
				// A blank is inserted when the header is empty or does not already end in
				// whitespace.
				String separator = leadingHeader.isEmpty()
					|| !Character.isWhitespace(leadingHeader.charAt(
						leadingHeader.length() - 1))
					? " " : "";
				rewritten = indentation + leadingHeader + separator + trailing;
			}
		}
		// Both stacks are popped in step with the pushes above.
		scopes.remove(scopes.size() - 1);
		callableScopes.remove(callableScopes.size() - 1);
		return rewritten;
	}

	/**
	 * True when the first non-blank character of the trailing statement is '('.
	 */
	private static boolean isGraphProductionControlWrapper(XL16UControlWrapperStatementSyntax syntax) {
		if (!syntax.hasTrailingStatement()) {
			return false;
		}
		String trailing = syntax.getTrailingStatementText();
		int p = XL16UWhitespace.skipWs(trailing, 0);
		return p < trailing.length() && trailing.charAt(p) == '(';
	}

	/**
	 * Local rewrite result for one initializer expression.
	 */
	private static final class InitializerRewrite {

		/**
		 * Replacement initializer text, or null when the declaration has no initializer.
		 */
		private final String rewrittenInitializer;

		/**
		 * Unit of an explicit quantity literal initializer, offered as the symbol's preferred unit
		 * when the declaration named none.
		 */
		private final XL16UUnit inferredPreferredUnit;

		/**
		 * True when the initializer was wrapped in a runtime range check; copied into the
		 * initializer write site.
		 */
		private final boolean runtimeCheckInjected;

		private InitializerRewrite(String rewrittenInitializer, XL16UUnit inferredPreferredUnit,
				boolean runtimeCheckInjected) {
			this.rewrittenInitializer = rewrittenInitializer;
			this.inferredPreferredUnit = inferredPreferredUnit;
			this.runtimeCheckInjected = runtimeCheckInjected;
		}

	}

	/**
	 * Lowers declarations such as 'int x[0,10] = e': builds the interval from the literal bounds,
	 * rewrites the initializer and emits '<prefix><keyword> <name>' plus ' = <initializer>',
	 * without the range text. Returns null only when the interval is invalid; initializer errors
	 * still yield a declaration carrying the original initializer text.
	 */
	private static ResolvedDeclaration resolvePlainRangeDeclaration(
			XL16UPlainNumericRangeDeclaration declaration, int absoluteStart, Input input,
			CompilerOptions options, RecognitionExceptionList diagnostics,
			XL16UAliasRegistry aliases, List<List<VisibleSymbol>> scopes,
			XL16UCallableRegistry callables,
			List<XL16UCallExpressionSite> callExpressions, List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
			List<XL16UCastExpressionSite> castExpressions) {
		// No physical type is passed, so bounds must be literals of the declared numeric type.
		XL16URangeInterval range = buildInterval(declaration.getType(), declaration.getName(),
				declaration.getLowerBound(), declaration.getUpperBound(),
				declaration.isLowerInclusive(), declaration.isUpperInclusive(),
				declaration.getLowerBoundRange(), declaration.getUpperBoundRange(), null,
				input, absoluteStart, diagnostics, options);
		if (!isPresent(range)) {
			return null;
		}
		InitializerRewrite initializer = rewritePlainRangeInitializer(declaration, range,
				absoluteStart, input, diagnostics, options, aliases, scopes, callables,
				callExpressions, foreignBoundaryCallSites, castExpressions);
		// Plain range declarations get metadata without a physical type.
		XL16USymbolMetadata metadata = new XL16USymbolMetadata(declaration.getName(),
				declaration.getType(), null, range);
		XL16URangedSymbol rangedSymbol = rangedSymbolForDeclaration(
				declaration.getName(), declaration.getType(), range, declaration.getNameRange(),
				declaration.getDeclarationRange(), absoluteStart);
		XL16UWriteSite writeSite = null;
		// A write site exists only when an initializer exists; its runtime-check flag mirrors the
		// initializer rewrite.
		if (declaration.hasInitializer()) {
			writeSite = initializerWriteSite(declaration.getName(),
					declaration.getInitializerRange(), absoluteStart,
					initializer.runtimeCheckInjected);
		}
		StringBuilder rewritten = new StringBuilder();
		rewritten.append(declaration.getLeadingPrefix()).append(declaration.getType().getKeyword())
				.append(' ').append(declaration.getName());
		if (isPresent(initializer.rewrittenInitializer)) {
			rewritten.append(" = ").append(initializer.rewrittenInitializer);
		}
		return new ResolvedDeclaration(rewritten.toString(), metadata, rangedSymbol, writeSite);
	}

	private static ResolvedDeclaration resolvePhysicalDeclaration(
			XL16UPhysicalDeclarationSyntax declaration, int absoluteStart, Input input,
			CompilerOptions options, RecognitionExceptionList diagnostics,
			XL16UAliasRegistry aliases, List<List<VisibleSymbol>> scopes,
			XL16UCallableRegistry callables,
			List<XL16UCallExpressionSite> callExpressions, List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
			List<XL16UCastExpressionSite> castExpressions) {
		// Resolve the physical annotation first, through a nominal alias if one matches.
		XL16UPhysicalType physicalType = null;
		// Set when the annotation names a registered alias, which then supplies the underlying
		// type, default unit and default range.
		XL16UAliasDefinition nominalAlias = null;
		boolean hadPhysicalError = false;
		// The annotation is resolved through a registered alias first, and parsed as a type name
		// or unit expression only when none matches.
		if (declaration.hasPhysicalAnnotation()) {
			String trimmedPhysicalAnnotation = declaration.getPhysicalAnnotation().trim();
			nominalAlias = aliases.resolve(trimmedPhysicalAnnotation);
			if (isPresent(nominalAlias)) {
				physicalType = nominalAlias.getUnderlyingType();
			} else {
				physicalType = resolvePhysicalTypeAnnotation(declaration, absoluteStart, input, options,
						diagnostics);
			}
			// Set when an annotation was written but did not resolve; later stages then emit plain
			// Java.
			hadPhysicalError = !isPresent(physicalType);
		}
		XL16UUnit explicitPreferredUnit = null;
		if (declaration.hasPreferredUnitAnnotation()) {
			// A preferred unit without any physical annotation is an error. When the annotation
			// itself failed, its error already stands and no second diagnostic is added.
			if (!isPresent(physicalType) && !hadPhysicalError) {
				diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
						XLDiagnosticSeverity.ERROR,
						"XL16U-PREFERRED-UNIT-WITHOUT-PHYSICAL-TYPE",
						"declaration.preferred-unit",
						"XL 1.6U symbol-level preferred units are allowed only on physical declarations.",
						XL16UDiagnosticFactory.createHint(options, "Add an explicit physical type such as float<LENGTH> before the symbol, or remove the preferred unit annotation."),
						null), input, absoluteStart,
						declaration.getPreferredUnitAnnotationRange()));
				hadPhysicalError = true;
			} else if (isPresent(physicalType)) {
				explicitPreferredUnit = resolvePreferredUnit(declaration.getPreferredUnitAnnotation(),
						declaration.getPreferredUnitAnnotationRange(), declaration.getName(),
						physicalType, absoluteStart, input, options, diagnostics);
				// A preferred unit that fails to parse, has the wrong dimension or is not allowed
				// also marks the declaration as failed.
				hadPhysicalError |= !isPresent(explicitPreferredUnit);
			}
		}
		// Concrete-unit shorthand such as 'float<cm> h' already sets the preferred unit, so also
		// writing 'h<mm>' is rejected.
		if (isPresent(physicalType) && isPresent(explicitPreferredUnit)
				&& XL16UPhysicalAnnotationChecks.isConcreteUnitShorthand(declaration.getPhysicalAnnotation(),
				PHYSICAL_TYPES, UNIT_PARSER)) {
			diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
					XLDiagnosticSeverity.ERROR,
					"XL16U-PREFERRED-UNIT-DUPLICATE",
					"declaration.preferred-unit",
					"Concrete-unit shorthand already defines the symbol's preferred unit, so an additional symbol-level preferred unit is ambiguous.",
					XL16UDiagnosticFactory.createHint(options, "Use either float<cm> h or float<LENGTH> h<cm>, but not both in the same declaration."),
					null), input, absoluteStart,
					declaration.getPreferredUnitAnnotationRange()));
			hadPhysicalError = true;
		}
		if (isPresent(physicalType)) {
			if (isPresent(nominalAlias)) {
				// For an alias, XL16USemanticRules.resolvePreferredUnit chooses among the explicit
				// unit, the alias default and the canonical unit.
				XL16UUnit canonical = PHYSICAL_TYPES.canonicalUnitFor(physicalType);
				XL16UUnit resolvedPreferred = XL16USemanticRules.resolvePreferredUnit(
						explicitPreferredUnit, nominalAlias.getDefaultPreferredUnit(), null, canonical);
				physicalType = physicalType.withPreferredUnit(resolvedPreferred);
			}
			// Store the symbol-level preferred unit on the physical type.
			physicalType = physicalType.withPreferredUnit(
					preferredUnitOrExisting(explicitPreferredUnit, physicalType));
		}
		// On any earlier error the declaration is emitted as plain Java with the original
		// initializer and no metadata, range symbol or write site, so nothing is registered for
		// it.
		if (hadPhysicalError) {
			return new ResolvedDeclaration(
					rewritePhysicalDeclaration(declaration, declaration.getInitializer()),
					null,
					null,
					null);
		}
		XL16URangeInterval range = null;
		// The range is built with the physical type, so quantity bounds such as '[5 cm, 250 cm]'
		// are normalised to canonical units.
		if (declaration.hasRange()) {
			range = buildInterval(declaration.getType(), declaration.getName(),
					declaration.getLowerBound(), declaration.getUpperBound(),
					declaration.isLowerInclusive(), declaration.isUpperInclusive(),
					declaration.getLowerBoundRange(), declaration.getUpperBoundRange(),
					physicalType, input, absoluteStart, diagnostics, options);
		}
		if (isPresent(nominalAlias)) {
			try {
				// The alias's declared contract replaces the locally built type and range. Its
				// declare call can throw a violation, which is reported over the span from the
				// annotation to the end of the declaration.
				XL16UValueContract aliasDeclared = nominalAlias.declare(explicitPreferredUnit, range);
				physicalType = aliasDeclared.getPhysicalType();
				range = aliasDeclared.getRange();
			} catch (XL16USemanticViolation e) {
				diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
						XLDiagnosticSeverity.ERROR,
						e.getRuleId(),
						e.getCategoryId(),
						e.getExplanation(),
						XL16UDiagnosticFactory.createHint(options, e.getHint()),
						null), input, absoluteStart, XL16UOffsetRange.of(
						declaration.getPhysicalAnnotationRange().getStart(),
						declaration.getDeclarationRange().getEnd())));
				return new ResolvedDeclaration(rewritePhysicalDeclaration(declaration, declaration.getInitializer()),
						null, null, null);
			}
		}
		// Arrays use the element-wise initializer rewrite; scalars use the full initializer
		// rewrite with range checks.
		InitializerRewrite initializer = declaration.isArrayDeclaration()
				? rewriteArrayInitializer(declaration, physicalType,
				absoluteStart, input, diagnostics, options, aliases, scopes, callables,
				callExpressions, foreignBoundaryCallSites, castExpressions)
				: rewriteInitializer(declaration, physicalType, range,
				absoluteStart, input, diagnostics, options, aliases, scopes, callables,
				callExpressions, foreignBoundaryCallSites, castExpressions);
		// Checked after the initializer rewrite, so initializer diagnostics are still reported for
		// a declaration that ends up unresolved.
		if (!isPresent(physicalType) && !isPresent(range)) {
			return null;
		}
		// A quantity literal initializer such as '25 cm' supplies the preferred unit when none was
		// declared or inherited.
		if (canApplyInferredPreferredUnit(physicalType, initializer)) {
			physicalType = physicalType.withPreferredUnit(initializer.inferredPreferredUnit);
		}
		// Arrays get no scalar metadata or range symbol; their visible contract is an array whose
		// elements have the physical type but no range.
		XL16USymbolMetadata metadata = declaration.isArrayDeclaration() ? null
				: new XL16USymbolMetadata(declaration.getName(), declaration.getType(),
				physicalType, range);
		XL16UValueContract valueContract = declaration.isArrayDeclaration()
				? XL16UValueContract.arrayOf(XL16UValueContract.of(declaration.getType(),
				physicalType, null))
				: metadata.toValueContract();
		XL16URangedSymbol rangedSymbol = declaration.isArrayDeclaration() ? null
				: rangedSymbolForDeclaration(declaration.getName(), declaration.getType(),
				range, declaration.getNameRange(), declaration.getDeclarationRange(),
				absoluteStart);
		XL16UWriteSite writeSite = null;
		// A write site is recorded only when the symbol is ranged and initialized.
		if (isPresent(range) && declaration.hasInitializer()) {
			writeSite = initializerWriteSite(declaration.getName(),
					declaration.getInitializerRange(), absoluteStart,
					initializer.runtimeCheckInjected);
		}
		return new ResolvedDeclaration(
				rewritePhysicalDeclaration(declaration, initializer.rewrittenInitializer),
				declaration.getName(),
				valueContract,
				metadata,
				rangedSymbol,
				writeSite);
	}

	/**
	 * Tries an element-by-element rewrite of a '{...}' or 'new T[] {...}' initializer first;
	 * otherwise the whole initializer is rewritten against the array contract. An incompatible
	 * result keeps the original text. Arrays never infer a preferred unit and never get a runtime
	 * check.
	 */
	private static InitializerRewrite rewriteArrayInitializer(
			XL16UPhysicalDeclarationSyntax declaration, XL16UPhysicalType physicalType,
			int absoluteStart, Input input, RecognitionExceptionList diagnostics,
			CompilerOptions options, XL16UAliasRegistry aliases, List<List<VisibleSymbol>> scopes,
			XL16UCallableRegistry callables,
			List<XL16UCallExpressionSite> callExpressions, List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
			List<XL16UCastExpressionSite> castExpressions) {
		if (!declaration.hasInitializer()) {
			return new InitializerRewrite(null, null, false);
		}
		String initializer = declaration.getInitializer();
		XL16UOffsetRange initializerRange = declaration.getInitializerRange().shift(absoluteStart);
		XL16UValueContract target = XL16UValueContract.arrayOf(XL16UValueContract.of(
				declaration.getType(), physicalType, null));
		InitializerRewrite arrayLiteral = rewriteArrayLiteralInitializer(initializer,
				initializerRange.getStart(), target, input, options, diagnostics, aliases,
				scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);
		if (isPresent(arrayLiteral)) {
			return arrayLiteral;
		}
		ExpressionRewrite rewritten = rewriteExpressionForTarget(initializer,
				initializerRange.getStart(), input, options, diagnostics, aliases, target,
				scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);
		if (!isAssignmentCompatible(target, rewritten.resultContract, input, options,
				diagnostics, initializerRange)) {
			return new InitializerRewrite(initializer, null, false);
		}
		return new InitializerRewrite(rewritten.rewrittenExpression, null, false);
	}

	private static InitializerRewrite rewriteArrayLiteralInitializer(String initializer,
			int absoluteStart, XL16UValueContract target, Input input,
			CompilerOptions options, RecognitionExceptionList diagnostics,
			XL16UAliasRegistry aliases, List<List<VisibleSymbol>> scopes,
			XL16UCallableRegistry callables,
			List<XL16UCallExpressionSite> callExpressions, List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
			List<XL16UCastExpressionSite> castExpressions) {
		// Null is returned below when the initializer is not a brace literal ending in '}', so the
		// caller falls back to whole-expression rewriting.
		int open = arrayInitializerOpenIndex(initializer);
		// close is the index of the last non-blank character, which must be the closing brace.
		int close = XL16UWhitespace.trimRight(initializer, initializer.length()) - 1;
		if (open < 0 || close < open || initializer.charAt(close) != '}') {
			return null;
		}
		// Elements are split at top-level commas only, so nested initializers such as
		// '{{1,2},{3}}' stay whole elements.
		List<XL16UOffsetRange> elements = splitEmbeddedArguments(initializer, open + 1, close);
		StringBuilder rewritten = new StringBuilder(initializer.length() + 32);
		rewritten.append(initializer, 0, open + 1);
		int copied = open + 1;
		XL16UValueContract elementTarget = target.getElementContract();
		for (XL16UOffsetRange element : elements) {
			String text = initializer.substring(element.getStart(), element.getEnd());
			ExpressionRewrite expression = rewriteExpressionForTarget(text,
					absoluteStart + element.getStart(), input, options, diagnostics, aliases,
					elementTarget, scopes, callables, callExpressions, foreignBoundaryCallSites,
					castExpressions);
			// The first incompatible element aborts and returns the original initializer
			// unchanged.
			if (!isArrayElementCompatible(target, expression.resultContract, input,
					options, diagnostics, element.shift(absoluteStart))) {
				return new InitializerRewrite(initializer, null, false);
			}
			// The text between elements, including commas and spacing, is copied verbatim and each
			// element is replaced by its rewritten form.
			rewritten.append(initializer, copied, element.getStart());
			rewritten.append(expression.rewrittenExpression);
			copied = element.getEnd();
		}
		rewritten.append(initializer, copied, initializer.length());
		return new InitializerRewrite(rewritten.toString(), null, false);
	}

	/**
	 * Returns the index of the '{' that opens an array literal: either the first non-blank
	 * character, or the brace after 'new Name' followed by one or more empty bracket pairs. Other
	 * shapes, such as 'new float[3] {...}' or a call, yield -1.
	 */
	private static int arrayInitializerOpenIndex(String initializer) {
		int start = XL16UWhitespace.skipWs(initializer, 0);
		if (start >= initializer.length()) {
			return -1;
		}
		if (initializer.charAt(start) == '{') {
			return start;
		}
		String prefix = initializer.substring(start);
		if (!prefix.startsWith("new")) {
			return -1;
		}
		int open = initializer.indexOf('{', start + 3);
		if (open < 0) {
			return -1;
		}
		String beforeOpen = initializer.substring(start, open).trim();
		// The text before the brace must be exactly 'new', a type name and empty '[]' pairs.
		return beforeOpen.matches("new\\s+[A-Za-z_$][A-Za-z0-9_$]*(?:\\s*\\[\\s*\\])+")
				? open : -1;
	}

	/**
	 * Lowers 'Point3d<LENGTH> p = new Point3d(1 cm, 2 cm, 3 cm)' to plain Java by dropping the
	 * angle-bracket annotation and rewriting the constructor components. Returns null when the
	 * core is not such a declaration, and the unchanged core when the annotation does not resolve,
	 * after its diagnostic. A qualified type name is kept in the output, while the constructor
	 * match uses its simple name.
	 */
	private static String rewriteVecmathPhysicalDeclaration(String core, int absoluteStart,
			Input input, CompilerOptions options, RecognitionExceptionList diagnostics,
			XL16UAliasRegistry aliases, List<List<VisibleSymbol>> scopes,
			XL16UCallableRegistry callables,
			List<XL16UCallExpressionSite> callExpressions, List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
			List<XL16UCastExpressionSite> castExpressions) {
		int leadingEnd = XL16UWhitespace.firstNonWhitespaceOffset(core);
		String leading = core.substring(0, leadingEnd);
		String trimmed = core.substring(leadingEnd);
		Matcher matcher = VECMATH_PHYSICAL_DECLARATION_PATTERN.matcher(trimmed);
		if (!matcher.matches()) {
			return null;
		}
		String modifiers = matcher.group(1);
		String vectorType = matcher.group(2);
		String physicalAnnotation = matcher.group(3);
		String name = matcher.group(4);
		String initializer = matcher.group(5);
		// Group offsets are relative to the trimmed text, so the leading whitespace length and the
		// absolute start are both added.
		XL16UOffsetRange annotationRange = XL16UOffsetRange.of(
				absoluteStart + leadingEnd + matcher.start(3),
				absoluteStart + leadingEnd + matcher.end(3));
		XL16UPhysicalType physicalType = resolveVecmathPhysicalType(physicalAnnotation,
				annotationRange, input, options, diagnostics, aliases);
		if (!isPresent(physicalType)) {
			return core;
		}
		StringBuilder rewritten = new StringBuilder(core.length());
		// The modifiers group keeps its own trailing blank, so no separator is added after it.
		rewritten.append(leading).append(modifiers).append(vectorType).append(' ').append(name);
		if (isPresent(initializer)) {
			int initializerStart = absoluteStart + leadingEnd + matcher.start(5);
			String rewrittenInitializer = rewriteVecmathPhysicalInitializer(initializer,
					initializerStart, simpleName(vectorType), physicalType, input, options,
					diagnostics, aliases, scopes, callables, callExpressions, foreignBoundaryCallSites,
					castExpressions);
			rewritten.append(" = ").append(rewrittenInitializer);
		}
		return rewritten.toString();
	}

	/**
	 * Adds the declared vector name to the innermost scope with a component contract, a double of
	 * the vector's physical type, and no scalar contract. This lets reads such as 'p.x' and calls
	 * such as 'p.set(...)' be checked. Does nothing when the pattern does not match or the
	 * annotation does not resolve.
	 */
	private static void registerVecmathPhysicalSymbol(String core, int absoluteStart,
			Input input, CompilerOptions options, RecognitionExceptionList diagnostics,
			XL16UAliasRegistry aliases, List<List<VisibleSymbol>> scopes) {
		if (!isPresent(scopes) || scopes.isEmpty()) {
			return;
		}
		int leadingEnd = XL16UWhitespace.firstNonWhitespaceOffset(core);
		String trimmed = core.substring(leadingEnd);
		Matcher matcher = VECMATH_PHYSICAL_DECLARATION_PATTERN.matcher(trimmed);
		if (!matcher.matches()) {
			return;
		}
		XL16UPhysicalType physicalType = resolveVecmathPhysicalType(matcher.group(3),
				XL16UOffsetRange.of(absoluteStart + leadingEnd + matcher.start(3),
						absoluteStart + leadingEnd + matcher.end(3)),
				input, options, diagnostics, aliases);
		if (!isPresent(physicalType)) {
			return;
		}
		XL16UValueContract componentContract = XL16UValueContract.of(
				XL16UNumericType.DOUBLE, physicalType, null);
		scopes.get(scopes.size() - 1).add(
				VisibleSymbol.vecmathPhysical(matcher.group(4), componentContract));
	}

	/**
	 * Alias names take priority; an alias is declared with no explicit unit or range and any
	 * violation is reported over the annotation. Otherwise the annotation is parsed as a physical
	 * type name or unit expression.
	 */
	private static XL16UPhysicalType resolveVecmathPhysicalType(String physicalAnnotation,
			XL16UOffsetRange annotationRange, Input input, CompilerOptions options,
			RecognitionExceptionList diagnostics, XL16UAliasRegistry aliases) {
		XL16UAliasDefinition alias = isPresent(aliases)
				? aliases.resolve(physicalAnnotation.trim())
				: null;
		if (isPresent(alias)) {
			try {
				return alias.declare(null, null).getPhysicalType();
			} catch (XL16USemanticViolation e) {
				diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
						XLDiagnosticSeverity.ERROR,
						e.getRuleId(),
						e.getCategoryId(),
						e.getExplanation(),
						XL16UDiagnosticFactory.createHint(options, e.getHint()),
						null), input, annotationRange));
				return null;
			}
		}
		return XL16UPhysicalTypeAnnotationResolver.resolve(physicalAnnotation, annotationRange,
				input, options, diagnostics, UNIT_PARSER, "vecmath.unit-syntax",
				"Use one shared physical type for all Point3d/Vector3d components, for example Point3d<LENGTH> p = new Point3d(1 cm, 2 cm, 3 cm).");
	}

    /**
     * Two initializer shapes are checked: a supported vector operation call, which is validated
     * and kept verbatim, or 'new <SimpleName>(...)' with zero or three arguments whose components
     * are rewritten as doubles of the vector's type. Any other initializer is returned untouched
     * without checks.
     */
    private static String rewriteVecmathPhysicalInitializer(String initializer, int absoluteStart,
            String vectorSimpleName, XL16UPhysicalType physicalType, Input input,
            CompilerOptions options, RecognitionExceptionList diagnostics, XL16UAliasRegistry aliases,
            List<List<VisibleSymbol>> scopes, XL16UCallableRegistry callables,
            List<XL16UCallExpressionSite> callExpressions,
            List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
            List<XL16UCastExpressionSite> castExpressions) {
        if (validateVecmathVectorReturnInitializer(initializer, absoluteStart, physicalType, input,
                options, diagnostics, aliases, scopes, callables, callExpressions,
                foreignBoundaryCallSites, castExpressions)) {
            return initializer;
        }
        int start = XL16UWhitespace.skipWs(initializer, 0);
        String constructorPrefix = "new " + vectorSimpleName;
        // The constructor must use the same simple name as the declared type, e.g. 'new Point3d'
        // for 'javax.vecmath.Point3d'.
        if (!initializer.startsWith(constructorPrefix, start)) {
            return initializer;
        }
        int open = XL16UWhitespace.skipWs(initializer, start + constructorPrefix.length());
        if (open >= initializer.length() || initializer.charAt(open) != '(') {
            return initializer;
        }
        int close = XL16UParenMatcher.findMatchingParenSkippingLiterals(initializer, open);
        if (close < 0) {
            return initializer;
        }
        List<XL16UOffsetRange> arguments = splitEmbeddedArguments(initializer, open + 1, close);
        // An empty argument list passes as the default constructor; any count other than 0 or 3 is
        // reported.
        if (!arguments.isEmpty() && arguments.size() != 3) {
            addVecmathConstructorDiagnostic(input, options, diagnostics,
                    XL16UOffsetRange.of(absoluteStart + open, absoluteStart + close + 1));
            return initializer;
        }
        // Each constructor component is rewritten against a double of the vector's physical type.
        XL16UValueContract componentTarget = XL16UValueContract.of(XL16UNumericType.DOUBLE, physicalType, null);
        StringBuilder rewritten = new StringBuilder(initializer.length() + 32);
        rewritten.append(initializer, 0, open + 1);
        int copied = open + 1;
        for (XL16UOffsetRange argument : arguments) {
            String text = initializer.substring(argument.getStart(), argument.getEnd());
            ExpressionRewrite expression = rewriteExpressionForTarget(text, absoluteStart + argument.getStart(),
                    input, options, diagnostics, aliases, componentTarget, scopes, callables,
                    callExpressions, foreignBoundaryCallSites, castExpressions);
            if (!isAssignmentCompatible(componentTarget, expression.resultContract, input, options,
                    diagnostics, argument.shift(absoluteStart))) {
                // The first incompatible component returns the original initializer unchanged.
                return initializer;
            }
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
        // Only a successfully parsed call can be a vector operation; everything else returns false
        // so the constructor path is tried.
        XL16UExpressionParser.Result parsed = EXPRESSION_PARSER.parseExpression(
                initializer, aliases.names());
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
        // The compatibility result only decides whether a diagnostic is added; a recognised
        // operation is accepted as the initializer either way.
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
        // Only unqualified callees match; 'a.cross(b)' has the callee 'a.cross' and yields null.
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
        // Arity errors are reported here, while operands that are not vecmath symbols return null
        // silently.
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
        // The component dimension is the sum of the operand dimension vectors, so two LENGTH
        // vectors give components with the dimension of an area; no unit or name is attached.
        XL16UPhysicalType crossType = new XL16UPhysicalType(
                firstType.getCanonicalDimensionVector().add(secondType.getCanonicalDimensionVector()),
                null, null, null);
        return XL16UValueContract.of(XL16UNumericType.DOUBLE, crossType, null);
    }

    /** normalize(v)/normalized(v) returns a dimensionless unit vector. */
    private static XL16UValueContract vecmathNormalizeReturnContract(XL16UCallExpressionSyntax syntax,
            List<List<VisibleSymbol>> scopes) {
        // A wrong argument count returns null silently, unlike cross and scale, which report it.
        if (syntax.getArguments().size() != 1) {
            return null;
        }
        XL16UValueContract component = vecmathArgumentComponentContract(syntax, 0, scopes);
        if (!isPresent(component)) {
            return null;
        }
        // The argument must be a unit-aware vector symbol, but the result is dimensionless
        // whatever its type.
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
        // The scalar factor is rewritten against a plain double target only to check it; its
        // rewritten text is not used, and a physical factor is reported by the assignment check.
        XL16UCallExpressionSyntax.Argument factor = syntax.getArguments().get(1);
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
        // Reports over the whole call, shifted by the trimmed start of the initializer.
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
     * 'javax.vecmath.Point3d' becomes 'Point3d'; a name without dots comes back unchanged.
     */
    private static String simpleName(String typeName) {
        int dot = typeName.lastIndexOf('.');
        return dot >= 0 ? typeName.substring(dot + 1) : typeName;
    }

    /**
     * Handles 'Height h = expr' where the type word is a registered alias. The alias's declared
     * contract is the target, and the declaration is lowered to the alias's numeric keyword. A
     * literal initializer is checked against the alias range at compile time; any other
     * initializer is wrapped in a runtime check. Returns null when the shape does not match, the
     * alias cannot be declared, or the initializer is incompatible.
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
            // Declared with no explicit unit or range, so the alias defaults apply.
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
        // A ranged alias checks a literal initializer at compile time and wraps any other
        // initializer in a runtime range check.
        String initializerText = rewritten.rewrittenExpression;
        boolean runtimeCheckInjected = false;
        if (isPresent(rangedSymbol)) {
            // Literal detection runs on the rewritten text, so a quantity literal already lowered
            // to a number can be checked at compile time too.
            Number literal = rangedSymbol.getType().parseLiteral(initializerText);
            if (isPresent(literal)) {
                if (!rangedSymbol.getType().contains(rangedSymbol.getRange(), literal)) {
                    diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
                            XLDiagnosticSeverity.ERROR,
                            "XL16U-RANGE-DECLARATION-VIOLATION",
                            "range.constraint",
                            "Initializer value is outside the declared XL 1.6U range of symbol '" + declaration.getName() + "'.",
                            XL16UDiagnosticFactory.createHint(options,
                                    rangeTooNarrowHint(declaration.getName(), literal, rangedSymbol.getRange())),
                            null), input, initializerRange));
                }
            } else {
                initializerText = wrapRuntimeCheck(rangedSymbol, initializerText,
                        XL16UDiagnosticFactory.locationString(input, initializerRange.getStart()), options);
                runtimeCheckInjected = true;
            }
        }
        // A write site is recorded only for ranged aliases.
        XL16UWriteSite writeSite = isPresent(target.getRange())
                ? initializerWriteSite(declaration.getName(), declaration.getInitializerRange(),
                        absoluteStart, runtimeCheckInjected)
                : null;
        // The alias name is replaced by its numeric keyword and spacing is normalised to single
        // blanks.
        String rewrittenCore = declaration.getLeadingPrefix() + alias.getNumericType().getKeyword()
                + ' ' + declaration.getName() + " = " + initializerText;
        return new ResolvedDeclaration(rewrittenCore, declaration.getName(), target, metadata, rangedSymbol, writeSite);
    }

    /** Parses "[modifier] ALIAS name = expression" without classifying ordinary call expressions as aliases. */
    private static BareAliasInitializerDeclaration parseBareAliasInitializerDeclaration(String core,
            XL16UAliasRegistry aliases) {
        // Absent or empty alias registries short-circuit.
        if (!isPresent(core) || !isPresent(aliases) || aliases.isEmpty()) {
            return null;
        }
        // Leading declaration modifiers are skipped; prefixEnd stays just after the last one and
        // its trailing blanks, so the prefix is re-emitted verbatim.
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
        int aliasStart = p;
        int aliasEnd = XL16UIdentifierScanner.readIdentifierEnd(core, aliasStart);
        if (aliasEnd < 0) {
            return null;
        }
        String aliasName = core.substring(aliasStart, aliasEnd);
        // The first word after the modifiers must name a registered alias.
        XL16UAliasDefinition alias = aliases.resolve(aliasName);
        if (!isPresent(alias)) {
            return null;
        }
        p = XL16UWhitespace.skipWs(core, aliasEnd);
        // A '<', '[' or '(' after the alias name means an annotation, a range or a call, which
        // other parsers handle.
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
        // The name must be followed directly by '=', so no range or preferred unit is accepted in
        // this form.
        if (p >= core.length() || core.charAt(p) != '=') {
            return null;
        }
        int initializerStart = XL16UWhitespace.skipWs(core, p + 1);
        // The initializer ends before trailing whitespace; an empty initializer rejects the match.
        int initializerEnd = XL16UWhitespace.trimRight(core, core.length());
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
     * Resolves an alias's physical annotation, optional preferred unit and optional range, and
     * defines the alias only when all of them succeed; otherwise returns false after the
     * resolvers' diagnostics. The range bounds are normalised with the physical type carrying the
     * explicit preferred unit.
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
        // A later alias with the same name is handed to define like any other; how a duplicate is
        // treated is up to the registry.
        aliases.define(new XL16UAliasDefinition(declaration.getName(), declaration.getType(),
                physicalType, explicitPreferredUnit, range));
        return true;
    }

    /**
     * Called by the first pass per scanned statement; ignores statements not ending in ';' and
     * everything except successfully parsed alias declarations. Parse failures are skipped
     * silently here. Offsets are shifted by the core start so diagnostics point into the original
     * input.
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
        defineAlias(parsedDeclaration.getAliasDeclaration(), statementStart + parsedBody.getCoreRange().getStart(),
                input, options, diagnostics, aliases);
    }

	/**
	 * A value after unit normalisation with the literal text to emit for it: number serves range
	 * comparisons, literal the output.
	 */
	private static final class NormalizedValue
	{
		private final Number number;
		private final String literal;

		private NormalizedValue(Number number, String literal)
		{
			this.number = number;
			this.literal = literal;
		}
	}

	/**
	 * A literal initializer is checked against the interval at compile time and emitted trimmed,
	 * with no runtime check even when it is out of range, so 'int x[0,10] = 12' reports a
	 * violation and still emits 12. Any other initializer is rewritten against a plain ranged
	 * contract and wrapped in a runtime range check. An incompatible initializer keeps its
	 * original text.
	 */
	private static InitializerRewrite rewritePlainRangeInitializer(
		XL16UPlainNumericRangeDeclaration declaration,
		XL16URangeInterval range,
		int absoluteStart,
		Input input,
		RecognitionExceptionList diagnostics,
		CompilerOptions options,
		XL16UAliasRegistry aliases,
		List<List<VisibleSymbol>> scopes,
		XL16UCallableRegistry callables,
		List<XL16UCallExpressionSite> callExpressions,
		List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
		List<XL16UCastExpressionSite> castExpressions)
	{
		if (!declaration.hasInitializer())
		{
			return new InitializerRewrite(null, null, false);
		}
		String initializer = declaration.getInitializer();
		String trimmedInitializer = initializer.trim();
		XL16UOffsetRange initializerRange = declaration.getInitializerRange().shift(absoluteStart);
		XL16UNumericType type = declaration.getType();
		// The untrimmed initializer is handed to parseLiteral; the trimmed text is what gets
		// emitted.
		Number literal = type.parseLiteral(initializer);
		if (isPresent(literal))
		{
			if (!type.contains(range, literal))
			{
				diagnostics.add(
					XL16UDiagnosticFactory.setRange(
						XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-RANGE-DECLARATION-VIOLATION",
							"range.constraint",
							"Initializer value is outside the declared XL 1.6U range of symbol '" + declaration.getName() + "'.",
							XL16UDiagnosticFactory.createHint(
								options,
								rangeTooNarrowHint(declaration.getName(), literal, range)),
							null),
						input,
						initializerRange));
			}
			return new InitializerRewrite(trimmedInitializer, null, false);
		}
		ExpressionRewrite rewritten = rewriteExpressionForTarget(
			initializer,
			initializerRange.getStart(),
			input,
			options,
			diagnostics,
			aliases,
			XL16UValueContract.of(type, null, range),
			scopes,
			callables,
			callExpressions,
			foreignBoundaryCallSites,
			castExpressions);
		if (!isAssignmentCompatible(XL16UValueContract.of(type, null, range), rewritten.resultContract, input, options, diagnostics, initializerRange))
		{
			return new InitializerRewrite(initializer, null, false);
		}
		// The runtime check is built from a range symbol made for this declaration alone; the
		// write site reads the true flag passed here.
		return new InitializerRewrite(
			wrapRuntimeCheck(
				rangedSymbolForDeclaration(declaration.getName(), type, range, declaration.getNameRange(), declaration.getDeclarationRange(), absoluteStart),
				rewritten.rewrittenExpression,
				XL16UDiagnosticFactory.locationString(input, initializerRange.getStart()),
				options),
			null,
			true);
	}
	/**
	 * Chooses the initializer handling by its form. With a physical type, a quantity literal is
	 * checked for dimension, converted to the canonical unit and normalised, while a bare numeric
	 * literal is taken as the canonical unit and warned about. Without a physical type only a
	 * plain literal is recognised. Literal results are range-checked at compile time and emitted
	 * as literals; anything else is rewritten as an expression and wrapped in a runtime check when
	 * a range exists.
	 */
	private static InitializerRewrite rewriteInitializer(
		XL16UPhysicalDeclarationSyntax declaration,
		XL16UPhysicalType physicalType,
		XL16URangeInterval range,
		int absoluteStart,
		Input input,
		RecognitionExceptionList diagnostics,
		CompilerOptions options,
		XL16UAliasRegistry aliases,
		List<List<VisibleSymbol>> scopes,
		XL16UCallableRegistry callables,
		List<XL16UCallExpressionSite> callExpressions,
		List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
		List<XL16UCastExpressionSite> castExpressions)
	{
		if (!declaration.hasInitializer())
		{
			return new InitializerRewrite(null, null, false);
		}
		String initializer = declaration.getInitializer();
		String trimmedInitializer = initializer.trim();
		XL16UOffsetRange initializerRange = declaration.getInitializerRange().shift(absoluteStart);
		NormalizedValue normalized = null;
		XL16UUnit inferredPreferredUnit = null;
		if (isPresent(physicalType))
		{
			// The spaced form '5 cm' is tried first, then the compact form '5cm'.
			XL16UQuantityLiteralParseAttempt quantity = XL16UQuantityLiteralParserUtil.parseIfPresent(initializer, UNIT_PARSER);
			if (!quantity.isPresent())
			{
				quantity = parseCompactQuantityLiteralExpression(initializer);
			}
			if (quantity.isPresent())
			{
				// The text looked like a quantity but did not parse, for example an unknown unit;
				// the rule id is derived from the error message.
				if (!quantity.hasLiteral())
				{
					diagnostics.add(
						XL16UDiagnosticFactory.setRange(
							XL16UDiagnosticFactory.newDiagnostic(
								XLDiagnosticSeverity.ERROR,
								quantityLiteralRuleId(quantity.getError()),
								"initializer.quantity",
								quantity.getError().getMessage(),
								XL16UDiagnosticFactory.createHint(
									options,
									"Use a blank between the numeric literal and the unit expression, for example 5 cm or 150 umol*m^-2*s^-1."),
								null),
							input,
							initializerRange));
					return new InitializerRewrite(initializer, null, false);
				}
				XL16UQuantityLiteral literal = quantity.getLiteral();
				XL16UUnit initializerUnit = literal.getUnitExpression().getUnit();
				// The unit's dimension must equal the declared type's canonical dimension, so 'm'
				// fits LENGTH while 's' does not.
				if (!initializerUnit.getDimensionVector().equals(physicalType.getCanonicalDimensionVector()))
				{
					diagnostics.add(
						XL16UDiagnosticFactory.setRange(
							XL16UDiagnosticFactory.newDiagnostic(
								XLDiagnosticSeverity.ERROR,
								"XL16U-PHYSICAL-INITIALIZER-INCOMPATIBLE",
								"initializer.physical-type",
								"Initializer quantity unit is not dimensionally compatible with the declared XL 1.6U physical type of symbol '" + declaration.getName() + "'.",
								XL16UDiagnosticFactory.createHint(
									options,
									incompatibleInitializerUnitHint(declaration.getName(), physicalType, initializerUnit)),
								null),
							input,
							initializerRange));
					return new InitializerRewrite(initializer, null, false);
				}
				// The conversion takes the physical type as well, so a temperature unit can be
				// converted with an offset as well as a scale.
				double canonical = XL16UTemperatureConversions.toCanonical(physicalType, initializerUnit, literal.getNumericValue().doubleValue());
				// Integral types reject values that are not exact integers after conversion; null
				// means that diagnostic was added.
				Number normalizedNumber = normalizeCanonicalNumber(
					declaration.getType(),
					canonical,
					declaration.getName(),
					initializerUnit.getSymbol(),
					initializerRange,
					input,
					options,
					diagnostics);
				if (!isPresent(normalizedNumber))
				{
					return new InitializerRewrite(initializer, null, false);
				}
				// The emitted literal is formatted from the normalised number in the declared
				// type, not copied from the source.
				normalized = new NormalizedValue(normalizedNumber, declaration.getType().formatLiteral(normalizedNumber));
				if (!physicalType.hasPreferredUnit())
				{
					// Without a declared preferred unit the literal's unit becomes the inferred
					// one, applied by the caller.
					inferredPreferredUnit = initializerUnit;
				}
				else if (shouldWarnPreferredUnitMismatch(options, physicalType, initializerUnit))
				{
					diagnostics.addWarning(
						XL16UDiagnosticFactory.setRange(
							XL16UDiagnosticFactory.newDiagnostic(
								XLDiagnosticSeverity.WARNING,
								"XL16U-PREFERRED-UNIT-MISMATCH",
								"initializer.preferred-unit",
								"Initializer quantity uses unit '" + initializerUnit.getSymbol()
									+ "', which differs from the symbol's preferred unit '"
									+ physicalType.getPreferredUnit().getSymbol() + "'.",
								XL16UDiagnosticFactory.createHint(
									options,
									preferredUnitMismatchHint(initializerUnit, physicalType.getPreferredUnit())),
								options.xl16uShowNormalizedUnitDetails
									? "Normalized/base-unit value: " + normalized.literal
									: null),
							input,
							initializerRange),
						XLDiagnostic.XL16U_WARNING);
				}
			}
			else
			{
				// A bare number in a physical context is assumed to be in the type's canonical
				// unit.
				Number literal = declaration.getType().parseLiteral(initializer);
				if (isPresent(literal))
				{
					XL16UUnit assumedUnit = PHYSICAL_TYPES.canonicalUnitFor(physicalType);
					Number normalizedNumber = literal;
					// When the registry has no canonical unit, the number is kept as written and
					// the warning names 'canonical/base unit'.
					if (isPresent(assumedUnit))
					{
						double canonical = XL16UTemperatureConversions.toCanonical(physicalType, assumedUnit, literal.doubleValue());
						normalizedNumber = normalizeCanonicalNumber(
							declaration.getType(),
							canonical,
							declaration.getName(),
							assumedUnit.getSymbol(),
							initializerRange,
							input,
							options,
							diagnostics);
						if (!isPresent(normalizedNumber))
						{
							return new InitializerRewrite(initializer, null, false);
						}
					}
					normalized = new NormalizedValue(normalizedNumber, declaration.getType().formatLiteral(normalizedNumber));
					addBareNumericWarning(declaration, assumedUnit, normalized, absoluteStart, input, diagnostics, options);
				}
			}
		}
		else
		{
			// Without a physical type only a literal of the declared type is recognised; its
			// trimmed text is emitted.
			Number literal = declaration.getType().parseLiteral(initializer);
			if (isPresent(literal))
			{
				normalized = new NormalizedValue(literal, trimmedInitializer);
			}
		}
		if (isPresent(range) && isPresent(normalized))
		{
			// Out-of-range literals are reported, but the literal is still emitted; the error
			// marks the problem.
			if (!declaration.getType().contains(range, normalized.number))
			{
				diagnostics.add(
					XL16UDiagnosticFactory.setRange(
						XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-RANGE-DECLARATION-VIOLATION",
							"range.constraint",
							"Initializer value is outside the declared XL 1.6U range of symbol '" + declaration.getName() + "'.",
							XL16UDiagnosticFactory.createHint(
								options,
								rangeTooNarrowHint(declaration.getName(), normalized.number, range)),
							null),
						input,
						initializerRange));
			}
			return new InitializerRewrite(normalized.literal, inferredPreferredUnit, false);
		}
		if (isPresent(normalized))
		{
			return new InitializerRewrite(normalized.literal, inferredPreferredUnit, false);
		}
		// A non-literal initializer is rewritten against the full declared contract, physical type
		// and range included.
		ExpressionRewrite rewritten = rewriteExpressionForTarget(
			initializer,
			initializerRange.getStart(),
			input,
			options,
			diagnostics,
			aliases,
			XL16UValueContract.of(declaration.getType(), physicalType, range),
			scopes,
			callables,
			callExpressions,
			foreignBoundaryCallSites,
			castExpressions);
		// A foreign Java result assigned into a physical declaration needs an explicit physical
		// cast.
		if (isPresent(physicalType) && rewritten.requiresExplicitPhysicalReentry)
		{
			addAssignmentBoundaryDiagnostic(input, options, diagnostics, initializerRange);
			return new InitializerRewrite(initializer, inferredPreferredUnit, false);
		}
		if (!isAssignmentCompatible(XL16UValueContract.of(declaration.getType(), physicalType, range), rewritten.resultContract, input, options, diagnostics, initializerRange))
		{
			return new InitializerRewrite(initializer, inferredPreferredUnit, false);
		}
		// A ranged symbol gets its initializer wrapped in a runtime range check, with the location
		// of the initializer as context.
		if (isPresent(range))
		{
			return new InitializerRewrite(
				wrapRuntimeCheck(
					rangedSymbolForDeclaration(declaration.getName(), declaration.getType(), range, declaration.getNameRange(), declaration.getDeclarationRange(), absoluteStart),
					rewritten.rewrittenExpression,
					XL16UDiagnosticFactory.locationString(input, initializerRange.getStart()),
					options),
				inferredPreferredUnit,
				true);
		}
		return new InitializerRewrite(rewritten.rewrittenExpression, inferredPreferredUnit, false);
	}

	/**
	 * Suppressed entirely at warning level 0. The relative initializer range is passed together
	 * with absoluteStart instead of being shifted here.
	 */
	private static void addBareNumericWarning(
		XL16UPhysicalDeclarationSyntax declaration,
		XL16UUnit assumedUnit,
		NormalizedValue normalized,
		int absoluteStart,
		Input input,
		RecognitionExceptionList diagnostics,
		CompilerOptions options)
	{
		if (options.xl16uWarningLevel == 0)
		{
			return;
		}
		String normalizedDetails = bareNumericNormalizedDetails(assumedUnit, normalized, options);
		diagnostics.addWarning(
			XL16UDiagnosticFactory.setRange(
				XL16UDiagnosticFactory.newDiagnostic(
					XLDiagnosticSeverity.WARNING,
					"XL16U-BARE-NUMERIC-PHYSICAL-INITIALIZER",
					"initializer.physical-type",
					"Bare numeric literals are allowed in XL 1.6U physical contexts, but the compiler must assume a unit for symbol '" + declaration.getName() + "'.",
					XL16UDiagnosticFactory.createHint(
						options,
						"Use an explicit quantity literal such as 5 cm if you want the source unit to be explicit."),
					normalizedDetails),
				input,
				absoluteStart,
				declaration.getInitializerRange()),
			XLDiagnostic.XL16U_WARNING);
	}

	/**
	 * Warns only when warnings are on, the mismatch option is set, and the unit symbols differ
	 * textually; 'cm' against 'mm' warns, the same symbol does not.
	 */
	private static boolean shouldWarnPreferredUnitMismatch(CompilerOptions options, XL16UPhysicalType physicalType, XL16UUnit initializerUnit)
	{
		if (options.xl16uWarningLevel == 0)
		{
			return false;
		}
		if (!options.xl16uWarnPreferredUnitMismatch)
		{
			return false;
		}
		XL16UUnit preferredUnit = physicalType.getPreferredUnit();
		return !preferredUnit.getSymbol().equals(initializerUnit.getSymbol());
	}

	/**
	 * Details are added only when the option is set; they name the assumed unit and the normalised
	 * value.
	 */
	private static String bareNumericNormalizedDetails(XL16UUnit assumedUnit, NormalizedValue normalized, CompilerOptions options)
	{
		if (!options.xl16uShowNormalizedUnitDetails)
		{
			return null;
		}
		return "Assumed unit: " + assumedUnitLabel(assumedUnit) + ". Normalized/base-unit value: " + normalized.literal;
	}

	/**
	 * Null assumed unit is labelled as the canonical or base unit.
	 */
	private static String assumedUnitLabel(XL16UUnit assumedUnit)
	{
		if (!isPresent(assumedUnit))
		{
			return "canonical/base unit";
		}
		return assumedUnit.getSymbol();
	}

	/**
	 * Normalises both bounds, to canonical units for physical types, and requires them to increase
	 * strictly after normalisation. With metre as canonical unit, '[1 m, 50 cm]' is rejected even
	 * though 1 is less than 50 in the text. Both bounds are normalised before either failure is
	 * checked, so errors in both are reported together.
	 */
	private static XL16URangeInterval buildInterval(
		XL16UNumericType type,
		String name,
		String lowerBound,
		String upperBound,
		boolean lowerInclusive,
		boolean upperInclusive,
		XL16UOffsetRange lowerBoundRange,
		XL16UOffsetRange upperBoundRange,
		XL16UPhysicalType physicalType,
		Input input,
		int baseOffset,
		RecognitionExceptionList diagnostics,
		CompilerOptions options)
	{
		NormalizedValue lower = normalizeBound(type, physicalType, lowerBound, name, lowerBoundRange.shift(baseOffset), input, diagnostics, options);
		NormalizedValue upper = normalizeBound(type, physicalType, upperBound, name, upperBoundRange.shift(baseOffset), input, diagnostics, options);
		if (!isPresent(lower) || !isPresent(upper))
		{
			return null;
		}
		String trimmedLowerBound = lowerBound.trim();
		String trimmedUpperBound = upperBound.trim();
		// The order check uses normalised numbers and reports over the span from the lower bound
		// to the upper bound.
		if (!XL16URangeInterval.hasStrictlyIncreasingBounds(lower.number, upper.number))
		{
			diagnostics.add(
				XL16UDiagnosticFactory.setRange(
					XL16UDiagnosticFactory.newDiagnostic(
						XLDiagnosticSeverity.ERROR,
						"XL16U-RANGE-BOUND-ORDER",
						"range.declaration",
						"XL 1.6U range lower bound must be smaller than upper bound for symbol '" + name + "'.",
						XL16UDiagnosticFactory.createHint(
							options,
							"Quick fix: use a range whose normalized lower bound is less than its upper bound, for example [0,10]; swap the bounds or widen them."),
						null),
					input,
					lowerBoundRange.shift(baseOffset).spanTo(upperBoundRange.shift(baseOffset))));
			return null;
		}
		// The interval keeps the trimmed source text of each bound beside its normalised number.
		return new XL16URangeInterval(
			trimmedLowerBound,
			lower.number,
			lowerInclusive,
			trimmedUpperBound,
			upper.number,
			upperInclusive);
	}

	/**
	 * Without a physical type a bound must be a literal of the declared numeric type. With one, a
	 * spaced quantity literal is checked for dimension and converted to canonical units, and a
	 * bare number is taken as the canonical unit when one exists. Each failure adds one diagnostic
	 * and returns null.
	 */
	private static NormalizedValue normalizeBound(
		XL16UNumericType type,
		XL16UPhysicalType physicalType,
		String bound,
		String name,
		XL16UOffsetRange absoluteRange,
		Input input,
		RecognitionExceptionList diagnostics,
		CompilerOptions options)
	{
		if (!isPresent(physicalType))
		{
			Number value = type.parseLiteral(bound);
			if (!isPresent(value))
			{
				diagnostics.add(
					XL16UDiagnosticFactory.setRange(
						XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-RANGE-BOUND-LITERAL",
							"range.declaration",
							"XL 1.6U range bounds must be literal numerics of the declared base type.",
							XL16UDiagnosticFactory.createHint(
								options,
								"Use literal bounds such as [0,10] or (0.0,1.0]."),
							null),
						input,
						absoluteRange));
				return null;
			}
			return new NormalizedValue(value, type.formatLiteral(value));
		}
		// Only the spaced quantity form is tried for bounds; the compact form is not.
		XL16UQuantityLiteralParseAttempt quantity = XL16UQuantityLiteralParserUtil.parseIfPresent(bound, UNIT_PARSER);
		if (quantity.isPresent())
		{
			if (!quantity.hasLiteral())
			{
				diagnostics.add(
					XL16UDiagnosticFactory.setRange(
						XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-PHYSICAL-RANGE-BOUND",
							"range.declaration",
							quantity.getError().getMessage(),
							XL16UDiagnosticFactory.createHint(
								options,
								"Use a canonical quantity literal such as 5 cm or a bare numeric bound interpreted in the symbol's preferred/base unit."),
							null),
						input,
						absoluteRange));
				return null;
			}
			XL16UQuantityLiteral literal = quantity.getLiteral();
			XL16UUnit unit = literal.getUnitExpression().getUnit();
			if (!unit.getDimensionVector().equals(physicalType.getCanonicalDimensionVector()))
			{
				diagnostics.add(
					XL16UDiagnosticFactory.setRange(
						XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-PHYSICAL-RANGE-BOUND",
							"range.declaration",
							"Range bound unit is not dimensionally compatible with the declared XL 1.6U physical type of symbol '" + name + "'.",
							XL16UDiagnosticFactory.createHint(
								options,
								"Use compatible units in the range, or change the declared physical type."),
							null),
						input,
						absoluteRange));
				return null;
			}
			double canonical = XL16UTemperatureConversions.toCanonical(physicalType, unit, literal.getNumericValue().doubleValue());
			Number normalized = normalizeCanonicalNumber(type, canonical, name, unit.getSymbol(), absoluteRange, input, options, diagnostics);
			if (!isPresent(normalized))
			{
				return null;
			}
			return new NormalizedValue(normalized, type.formatLiteral(normalized));
		}
		Number literal = type.parseLiteral(bound);
		if (!isPresent(literal))
		{
			diagnostics.add(
				XL16UDiagnosticFactory.setRange(
					XL16UDiagnosticFactory.newDiagnostic(
						XLDiagnosticSeverity.ERROR,
						"XL16U-PHYSICAL-RANGE-BOUND",
						"range.declaration",
						"XL 1.6U physical range bounds must be bare numerics or quantity literals.",
						XL16UDiagnosticFactory.createHint(
							options,
							"Use bounds like [0,300] with a preferred unit, or [5 cm, 250 cm] with explicit quantity literals."),
						null),
					input,
					absoluteRange));
			return null;
		}
		// A bare bound in a physical range is taken to be in the canonical unit, mirroring bare
		// initializers.
		XL16UUnit assumedUnit = PHYSICAL_TYPES.canonicalUnitFor(physicalType);
		Number normalized = literal;
		if (isPresent(assumedUnit))
		{
			double canonical = XL16UTemperatureConversions.toCanonical(physicalType, assumedUnit, literal.doubleValue());
			normalized = normalizeCanonicalNumber(type, canonical, name, assumedUnit.getSymbol(), absoluteRange, input, options, diagnostics);
			if (!isPresent(normalized))
			{
				return null;
			}
		}
		return new NormalizedValue(normalized, type.formatLiteral(normalized));
	}

	// Integral types only accept canonical values that are exact integers within their value range.
	private static Number normalizeCanonicalNumber(
		XL16UNumericType type,
		double canonical,
		String name,
		String sourceUnitSymbol,
		XL16UOffsetRange absoluteRange,
		Input input,
		CompilerOptions options,
		RecognitionExceptionList diagnostics)
	{
		// A conversion yielding 0.025 is rejected for int and long, and so are NaN, infinities and
		// values outside the type's range; float and double accept any value.
		if (type == XL16UNumericType.INT || type == XL16UNumericType.LONG)
		{
			if (!Double.isFinite(canonical)
				|| canonical != Math.rint(canonical)
				|| (type == XL16UNumericType.INT && (canonical < Integer.MIN_VALUE || canonical > Integer.MAX_VALUE))
				|| (type == XL16UNumericType.LONG && (canonical < Long.MIN_VALUE || canonical > Long.MAX_VALUE)))
			{
				diagnostics.add(
					XL16UDiagnosticFactory.setRange(
						XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-PHYSICAL-INTEGRAL-NORMALIZATION",
							"declaration.physical-type",
							"Physical " + type.getKeyword() + " symbol '" + name + "' cannot store the canonical value " + canonical
								+ " exactly after conversion from unit '" + sourceUnitSymbol + "'.",
							XL16UDiagnosticFactory.createHint(
								options,
								"Use an exact canonical-unit value, or use float/double for fractional physical quantities."),
							null),
						input,
						absoluteRange));
				return null;
			}
		}
		// The canonical double is turned into a Number of the declared type.
		return type.asNumber(canonical);
	}

	/**
	 * The annotation range is shifted to absolute offsets before the shared resolver reports
	 * against it.
	 */
	private static XL16UPhysicalType resolvePhysicalTypeAnnotation(XL16UPhysicalDeclarationSyntax declaration,
																   int absoluteStart,
																   Input input,
																   CompilerOptions options,
																   RecognitionExceptionList diagnostics) {
		XL16UOffsetRange physicalAnnotationRange = declaration.getPhysicalAnnotationRange().shift(absoluteStart);
		return XL16UPhysicalTypeAnnotationResolver.resolve(
			declaration.getPhysicalAnnotation(),
			physicalAnnotationRange,
			input,
			options,
			diagnostics,
			UNIT_PARSER,
			"declaration.unit-syntax",
			"Use a named physical type such as LENGTH or a canonical unit-dimension expression such as kg*m^-3 or umol*m^-2*s^-1.");
	}

	/**
	 * Parses the preferred unit in the PREFERRED_UNIT context, then requires the physical type's
	 * dimension and a unit the built-in rules allow for that type. Each failure adds one
	 * diagnostic and returns null.
	 */
	private static XL16UUnit resolvePreferredUnit(String preferredUnitAnnotation,
												  XL16UOffsetRange preferredUnitAnnotationRange,
												  String name,
												  XL16UPhysicalType physicalType,
												  int absoluteStart,
												  Input input,
												  CompilerOptions options,
												  RecognitionExceptionList diagnostics) {
		XL16UOffsetRange absoluteRange = preferredUnitAnnotationRange.shift(absoluteStart);
		XL16UParsedUnitExpression parsed = XL16UUnitParseDiagnosticUtil.parseUnitExpressionOrReport(
			UNIT_PARSER,
			preferredUnitAnnotation,
			XL16UUnitParseContext.PREFERRED_UNIT,
			input,
			absoluteRange,
			options,
			diagnostics,
			"XL16U-PREFERRED-UNIT-SYNTAX",
			"declaration.unit-syntax",
			"Use a canonical preferred-unit expression such as cm, degC, or umol*m^-2*s^-1.");
		if (!isPresent(parsed)) {
			return null;
		}
		XL16UUnit preferredUnit = parsed.getUnit();
		if (!preferredUnit.getDimensionVector().equals(physicalType.getCanonicalDimensionVector())) {
			diagnostics.add(XL16UDiagnosticFactory.setRange(
					XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-PREFERRED-UNIT-INCOMPATIBLE",
							"declaration.preferred-unit",
							"Preferred/display unit is not dimensionally compatible with the declared XL 1.6U physical type of symbol '"
									+ name + "'.",
							XL16UDiagnosticFactory.createHint(
									options,
									"Use a preferred unit whose dimension matches the declared physical type."),
							null),
					input,
					absoluteRange));
			return null;
		}
		// Beyond dimension, some types restrict their display units; angles, per the hint, accept
		// only rad and deg.
		if (!XL16UBuiltInPhysicalTypes.isPreferredUnitAllowed(physicalType, preferredUnit)) {
			diagnostics.add(XL16UDiagnosticFactory.setRange(
					XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-PREFERRED-UNIT-INCOMPATIBLE",
							"declaration.unit-syntax",
							"Preferred/display unit is not valid for the declared XL 1.6U physical contract.",
							XL16UDiagnosticFactory.createHint(
									options,
									"Angle supports only rad and deg as preferred/display units."),
							null),
					input,
					absoluteRange));
			return null;
		}
		return preferredUnit;
	}

	/**
	 * Lowers '=', compound assignments and ++ or -- on a target. The target contract comes from
	 * the visible symbol, replaced by a component contract for targets such as 'p.x' or a double
	 * LENGTH contract for TMatrix4d translation slots. Those replacements clear metadata and
	 * range, so no range check or write site follows. Returns null only for an assignment kind it
	 * does not know.
	 */
	private static String rewriteAssignmentLikeStatement(String core,
														 XL16UAssignmentStatementSyntax syntax,
														 int absoluteStart,
														 Input input,
														 CompilerOptions options,
														 RecognitionExceptionList diagnostics,
														 List<XL16UWriteSite> writes,
														 VisibleSymbol symbol,
														 XL16UAliasRegistry aliases,
														 List<List<VisibleSymbol>> scopes,
														 XL16UCallableRegistry callables,
														 List<XL16UCallExpressionSite> callExpressions,
														 List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
														 List<XL16UCastExpressionSite> castExpressions) {
		XL16USymbolMetadata metadata = metadataOf(symbol);
		XL16URangedSymbol rangedSymbol = rangedSymbolOf(symbol);
		XL16UValueContract targetContract = contractFor(symbol);
		// A vector component target takes the vector's component contract instead of the symbol's
		// own contract.
		XL16UValueContract componentTargetContract = vecmathComponentTargetContract(syntax.getTargetExpression(), symbol);
		if (isPresent(componentTargetContract)) {
			targetContract = componentTargetContract;
			metadata = null;
			rangedSymbol = null;
		}
		XL16UValueContract indexedTransformTargetContract =
			indexedTransformTargetContract(syntax.getTargetExpression());
		if (isPresent(indexedTransformTargetContract)) {
			targetContract = indexedTransformTargetContract;
			metadata = null;
			rangedSymbol = null;
		}
		if (syntax.getKind() == XL16UAssignmentStatementSyntax.Kind.ASSIGNMENT) {
			String targetExpression = syntax.getTargetExpression();
			String operator = syntax.getOperatorText();
			String rhs = syntax.getRightHandSideText();
			XL16UOffsetRange rhsRange = syntax.getRightHandSideRange().shift(absoluteStart);
			// The assignment range spans from the target to the end of the right-hand side and
			// positions the write site and runtime check.
			XL16UOffsetRange assignmentRange = syntax.getTargetRange()
				.spanTo(syntax.getRightHandSideRange())
				.shift(absoluteStart);
			ExpressionRewrite rewritten = rewriteExpressionForTarget(
					rhs,
					rhsRange.getStart(),
					input,
					options,
					diagnostics,
					aliases,
					targetContract,
					scopes,
					callables,
					callExpressions,
					foreignBoundaryCallSites,
					castExpressions);
			// Plain '=' is checked directly against the target contract; compound operators go
			// through arithmetic inference below.
			if ("=".equals(operator)) {
				if (isPresent(targetContract)
						&& targetContract.isPhysical()
						&& rewritten.requiresExplicitPhysicalReentry) {
					addAssignmentBoundaryDiagnostic(input, options, diagnostics, rhsRange);
					return core;
				}
				if (!isAssignmentCompatible(targetContract, rewritten.resultContract, input, options, diagnostics, rhsRange)) {
					return core;
				}
				// Unranged targets are emitted with ' = ' spacing and no runtime check.
				if (!isPresent(rangedSymbol)) {
					return targetExpression + " = " + rewritten.rewrittenExpression;
				}
				// A literal right-hand side is checked at compile time and its write site records
				// no runtime check; anything else is wrapped in a runtime check.
				Number value = rangedSymbol.getType().parseLiteral(rewritten.rewrittenExpression);
				if (isPresent(value)) {
					if (!rangedSymbol.getType().contains(rangedSymbol.getRange(), value)) {
						diagnostics.add(XL16UDiagnosticFactory.setRange(
								XL16UDiagnosticFactory.newDiagnostic(
										XLDiagnosticSeverity.ERROR,
										"XL16U-RANGE-ASSIGNMENT-VIOLATION",
										"range.constraint",
										"Assigned value is outside the declared XL 1.6U range of symbol '"
												+ rangedSymbol.getName() + "'.",
										XL16UDiagnosticFactory.createHint(options,
												"Adjust the assigned value or widen the declared range."),
										null),
								input,
								rhsRange));
					}
					addWriteSite(writes, rangedSymbol, XL16UWriteSite.Kind.ASSIGNMENT, assignmentRange, false);
					return targetExpression + " = " + rewritten.rewrittenExpression;
				}
				addWriteSite(writes, rangedSymbol, XL16UWriteSite.Kind.ASSIGNMENT, assignmentRange, true);
				return targetExpression + " = "
						+ wrapRuntimeCheck(rangedSymbol, rewritten.rewrittenExpression,
						XL16UDiagnosticFactory.locationString(input, assignmentRange.getStart()), options);
			}
			// A compound assignment to an unknown target keeps its operator and only rewrites the
			// right-hand side.
			if (!isPresent(symbol)) {
				return targetExpression + " " + operator + " " + rewritten.rewrittenExpression;
			}
			// The compound form is expanded so it can be narrowed and checked: 'x += e' becomes
			// the expression 'x + (e)', using the operator text without its trailing '='.
			String expr = targetExpression + " " + operator.substring(0, operator.length() - 1)
					+ " (" + rewritten.rewrittenExpression + ")";
			return rewriteCompoundAssignment(core, targetExpression, operator, expr, rewritten, metadata, rangedSymbol,
					targetContract, assignmentRange, rhsRange, input, options, diagnostics, writes);
		}
		if (syntax.getKind() == XL16UAssignmentStatementSyntax.Kind.POSTFIX_INCREMENT) {
			if (!isPresent(symbol)) {
				return core;
			}
			String targetExpression = syntax.getTargetExpression();
			String op = syntax.getOperatorText();
			// A postfix increment's range runs from the target to the operator, a prefix one from
			// the operator to the target.
			XL16UOffsetRange incrementRange = syntax.getTargetRange()
				.spanTo(syntax.getOperatorRange())
				.shift(absoluteStart);
			return rewriteIncrementStatement(core, targetExpression, incrementOperatorFor(op), incrementRange, input, options,
					diagnostics, writes, metadata, rangedSymbol, targetContract);
		}
		if (syntax.getKind() == XL16UAssignmentStatementSyntax.Kind.PREFIX_INCREMENT) {
			if (!isPresent(symbol)) {
				return core;
			}
			String targetExpression = syntax.getTargetExpression();
			String op = syntax.getOperatorText();
			XL16UOffsetRange incrementRange = syntax.getOperatorRange()
				.spanTo(syntax.getTargetRange())
				.shift(absoluteStart);
			return rewriteIncrementStatement(core, targetExpression, incrementOperatorFor(op), incrementRange, input, options,
					diagnostics, writes, metadata, rangedSymbol, targetContract);
		}
		return null;
	}

	/**
	 * Matches 'p.x' or 'this.p.y' where p is the given symbol and it has a component contract;
	 * anything else yields null.
	 */
	private static XL16UValueContract vecmathComponentTargetContract(String targetExpression, VisibleSymbol symbol) {
		if (!isPresent(symbol) || !symbol.hasVecmathComponentContract()) {
			return null;
		}
		Matcher matcher = VECMATH_COMPONENT_EXPRESSION_PATTERN.matcher(targetExpression);
		if (!matcher.matches() || !symbol.matchesName(matcher.group(1))) {
			return null;
		}
		return symbol.getVecmathComponentContract();
	}

	/**
	 * Translation slots of an indexed transform hold lengths, so assignments to them are checked
	 * as double LENGTH values. Returns null when LENGTH is not a registered type.
	 */
	private static XL16UValueContract indexedTransformTargetContract(String targetExpression) {
		String slot = indexedTransformTranslationSlot(targetExpression);
		if (!isPresent(slot)) {
			return null;
		}
		XL16UPhysicalTypeRegistry.NamedType length = PHYSICAL_TYPES.resolve("LENGTH");
		if (!isPresent(length)) {
			return null;
		}
		return XL16UValueContract.of(XL16UNumericType.DOUBLE, length.createType(), null);
	}

	// Returns the translation slot name (m03, m13 or m23) of an indexed TMatrix4d transform target.
	private static String indexedTransformTranslationSlot(String targetExpression) {
		if (!isPresent(targetExpression)) {
			return null;
		}
		String trimmed = targetExpression.trim();
		// Only targets ending in one of the three translation slots qualify.
		if (!trimmed.endsWith("[m03]") && !trimmed.endsWith("[m13]") && !trimmed.endsWith("[m23]")) {
			return null;
		}
		// Both 'TMatrix4d' and '[transform]' must appear somewhere in the target text.
		if (trimmed.indexOf("TMatrix4d") >= 0 && trimmed.indexOf("[transform]") >= 0) {
			// Takes the three characters before the final ']', giving 'm13' for a target ending in
			// '[m13]'.
			return trimmed.substring(trimmed.length() - 4, trimmed.length() - 1);
		}
		return null;
	}

	/**
	 * Checks the result of a compound assignment through arithmetic inference on the target and
	 * right-hand contracts, then against the target. On success emits 'target = <narrowed
	 * expression>', and for a ranged target wraps it in a runtime check and records a compound
	 * write site. A foreign result in a physical context, failed inference or an incompatible
	 * result keeps the original statement.
	 */
	private static String rewriteCompoundAssignment(String originalStatement,
													String targetExpression,
													String operator,
													String expression,
													ExpressionRewrite rewritten,
													XL16USymbolMetadata metadata,
													XL16URangedSymbol rangedSymbol,
													XL16UValueContract targetContract,
													XL16UOffsetRange assignmentRange,
													XL16UOffsetRange rhsRange,
													Input input,
													CompilerOptions options,
													RecognitionExceptionList diagnostics,
													List<XL16UWriteSite> writes) {
		// When no contract was passed, one is derived from the metadata.
		if (!isPresent(targetContract)) {
			targetContract = contractFor(metadata);
		}
		if (isPresent(targetContract)
				&& targetContract.isPhysical()
				&& rewritten.requiresExplicitPhysicalReentry) {
			addAssignmentBoundaryDiagnostic(input, options, diagnostics, rhsRange);
			return originalStatement;
		}
		XL16UValueContract compoundResult = inferCompoundResultContract(
				targetContract,
				rewritten.resultContract,
				compoundOperatorFor(operator),
				input,
				options,
				diagnostics,
				assignmentRange);
		// Inference returning null while both contracts are known means a diagnostic was added, so
		// the original statement is kept.
		if (isPresent(targetContract)
				&& isPresent(rewritten.resultContract)
				&& !isPresent(compoundResult)) {
			return originalStatement;
		}
		if (!isAssignmentCompatible(targetContract, compoundResult, input, options, diagnostics, rhsRange)) {
			return originalStatement;
		}
		// The cast type is the symbol's erased numeric type, else the range symbol's type, else
		// double, which needs no cast.
		XL16UNumericType writeType = writeTypeFor(metadata, rangedSymbol);
		// For an int target 'x += 2' the expression 'x + (2)' is wrapped as '(<cast>) (x + (2))'.
		String lowered = narrowExpression(writeType, expression);
		if (!isPresent(rangedSymbol)) {
			return targetExpression + " = " + lowered;
		}
		addWriteSite(writes, rangedSymbol, XL16UWriteSite.Kind.COMPOUND_ASSIGNMENT, assignmentRange, true);
		return targetExpression + " = "
				+ wrapRuntimeCheck(rangedSymbol, lowered,
				XL16UDiagnosticFactory.locationString(input, assignmentRange.getStart()), options);
	}

	/**
	 * Treats ++ and -- as adding or subtracting a plain int 1, checks that result against the
	 * target, and emits 'x = <narrowed x + 1>' or 'x - 1'. Ranged targets get a runtime check and
	 * an INCREMENT write site. Without a target contract inference yields null and the checks
	 * pass, so the rewrite still happens.
	 */
	private static String rewriteIncrementStatement(String originalStatement,
													String targetExpression,
													XL16UBinaryOperator operator,
													XL16UOffsetRange incrementRange,
													Input input,
													CompilerOptions options,
													RecognitionExceptionList diagnostics,
													List<XL16UWriteSite> writes,
													XL16USymbolMetadata metadata,
													XL16URangedSymbol rangedSymbol,
													XL16UValueContract targetContract) {
		if (!isPresent(targetContract)) {
			targetContract = contractFor(metadata);
		}
		XL16UValueContract increment = XL16UValueContract.plain(XL16UNumericType.INT);
		XL16UValueContract incremented = inferCompoundResultContract(
				targetContract,
				increment,
				operator,
				input,
				options,
				diagnostics,
				incrementRange);
		// Inference failure with a known target contract means a diagnostic was added.
		if (isPresent(targetContract) && !isPresent(incremented)) {
			return originalStatement;
		}
		if (!isAssignmentCompatible(targetContract, incremented, input, options, diagnostics, incrementRange)) {
			return originalStatement;
		}
		String expression = targetExpression + (operator == XL16UBinaryOperator.ADD ? " + 1" : " - 1");
		XL16UNumericType writeType = writeTypeFor(metadata, rangedSymbol);
		String lowered = narrowExpression(writeType, expression);
		if (!isPresent(rangedSymbol)) {
			return targetExpression + " = " + lowered;
		}
		addWriteSite(writes, rangedSymbol, XL16UWriteSite.Kind.INCREMENT, incrementRange, true);
		return targetExpression + " = "
				+ wrapRuntimeCheck(rangedSymbol, lowered,
				XL16UDiagnosticFactory.locationString(input, incrementRange.getStart()), options);
	}

	private static XL16USymbolMetadata metadataOf(VisibleSymbol symbol) {
		if (!isPresent(symbol)) {
			return null;
		}
		return symbol.getMetadata();
	}

	private static XL16URangedSymbol rangedSymbolOf(VisibleSymbol symbol) {
		if (!isPresent(symbol)) {
			return null;
		}
		return symbol.getRangedSymbol();
	}

	/**
	 * Null unless the core parsed as a declaration.
	 */
	private static XL16UDeclarationSegmentParser.Result declarationOf(XL16UStatementCoreParser.Result parsedCore) {
		if (parsedCore.getKind() != XL16UStatementCoreParser.Kind.DECLARATION) {
			return null;
		}
		return parsedCore.getDeclaration();
	}

	// Innermost non-null callable of the scope stack.
	private static XL16UCallableSignature currentCallable(List<XL16UCallableSignature> callableScopes) {
		// A null stack yields null, so return statements get no expected contract.
		if (!isPresent(callableScopes)) {
			return null;
		}
		for (int i = callableScopes.size() - 1; i >= 0; i--) {
			XL16UCallableSignature callable = callableScopes.get(i);
			if (isPresent(callable)) {
				return callable;
			}
		}
		return null;
	}

	/**
	 * Null when there is no callable or it declares no return contract.
	 */
	private static XL16UValueContract returnContractOf(XL16UCallableSignature callable) {
		if (isPresent(callable) && callable.hasReturnContract()) {
			return callable.getReturnContract();
		}
		return null;
	}

	private static String semanticNameOf(XL16UPhysicalTypeRegistry.NamedType named) {
		if (!isPresent(named)) {
			return null;
		}
		return named.getName();
	}

	private static XL16UCallableSignature selectedCallableOf(XL16UCallableRegistry.InvocationResolution resolution) {
		if (!isPresent(resolution)) {
			return null;
		}
		return resolution.getSelected();
	}

	/**
	 * All three parts must be known: the callable, its return contract and the expression's
	 * contract.
	 */
	private static boolean canCheckReturnBoundary(XL16UCallableSignature callable, ExpressionRewrite rewritten) {
		return isPresent(callable) && callable.hasReturnContract() && isPresent(rewritten.resultContract);
	}

	/**
	 * Only an ordinary call whose single member was already selected, outside the provisional
	 * family pass, gives an argument an expected contract, taken from the parameter at the same
	 * position. Extra arguments beyond the parameter list get none.
	 */
	private static XL16UValueContract expectedArgumentContract(boolean needsFamilyResolution,
															   XL16UCallExpressionSyntax syntax,
															   XL16UCallableSignature knownCallable,
															   int argumentIndex) {
		if (!needsFamilyResolution
				&& syntax.getKind() == XL16UCallExpressionSyntax.Kind.ORDINARY_CALL
				&& isPresent(knownCallable)) {
			List<XL16USymbolMetadata> parameters = knownCallable.getParameters();
			if (argumentIndex >= parameters.size()) {
				return null;
			}
			return parameters.get(argumentIndex).toValueContract();
		}
		return null;
	}

	/**
	 * Falls back to a generic range-declaration rule id when the parser gave none.
	 */
	private static String declarationDiagnosticRuleId(XL16UDeclarationSegmentParser.Result parsedDeclaration) {
		if (parsedDeclaration.hasRuleId()) {
			return parsedDeclaration.getRuleId();
		}
		return "XL16U-RANGE-DECLARATION-SYNTAX";
	}

	private static String declarationDiagnosticCategoryId(XL16UDeclarationSegmentParser.Result parsedDeclaration) {
		if (parsedDeclaration.hasCategoryId()) {
			return parsedDeclaration.getCategoryId();
		}
		return "range.declaration";
	}

	private static String declarationDiagnosticHint(XL16UDeclarationSegmentParser.Result parsedDeclaration) {
		if (parsedDeclaration.hasHint()) {
			return parsedDeclaration.getHint();
		}
		// Range-declaration rule ids get the interval syntax hint; any other rule gets the
		// physical declaration hint.
		if (declarationDiagnosticRuleId(parsedDeclaration).startsWith("XL16U-RANGE-DECLARATION")) {
			return "Use interval syntax such as int x[0,10], long n(-1L,4L], float p[0.0f,1.0f], or double q(-1.0,1.0] with an optional initializer.";
		}
		return "Use declaration syntax like float<LENGTH> x<cm>[0,300] = 25 cm, float<cm> h, or float x<cm>[0,1].";
	}

	private static void addDeclarationParserDiagnostic(Input input,
													   CompilerOptions options,
													   RecognitionExceptionList diagnostics,
													   int absoluteStart,
													   XL16UDeclarationSegmentParser.Result parsedDeclaration) {
		addParserDiagnostic(input, options, diagnostics, absoluteStart, declarationDiagnosticRuleId(parsedDeclaration),
				declarationDiagnosticCategoryId(parsedDeclaration), parsedDeclaration.getErrorMessage(),
				declarationDiagnosticHint(parsedDeclaration), parsedDeclaration.getErrorRange(),
				parsedDeclaration.getExpectedTokenNames());
	}

	/**
	 * A null list counts as empty.
	 */
	private static int writeSiteCount(List<XL16UWriteSite> writes) {
		if (!isPresent(writes)) {
			return 0;
		}
		return writes.size();
	}

	private static XL16UValueContract contractFor(XL16USymbolMetadata metadata) {
		if (!isPresent(metadata)) {
			return null;
		}
		return metadata.toValueContract();
	}

	private static XL16UValueContract contractFor(VisibleSymbol symbol) {
		if (!isPresent(symbol)) {
			return null;
		}
		return symbol.getValueContract();
	}

	/**
	 * Returns null for declarations without a range. The symbol's range runs from the name start
	 * to the declaration end, shifted to absolute offsets.
	 */
	private static XL16URangedSymbol rangedSymbolForDeclaration(String name,
																XL16UNumericType type,
																XL16URangeInterval range,
																XL16UOffsetRange nameRange,
																XL16UOffsetRange declarationRange,
																int absoluteStart) {
		if (!isPresent(range)) {
			return null;
		}
		return new XL16URangedSymbol(name, type, range,
				declarationRangeForSymbol(nameRange, declarationRange, absoluteStart));
	}

	private static XL16UOffsetRange declarationRangeForSymbol(XL16UOffsetRange nameRange,
															  XL16UOffsetRange declarationRange,
															  int absoluteStart) {
		return XL16UOffsetRange.of(nameRange.getStart(), declarationRange.getEnd()).shift(absoluteStart);
	}

	/**
	 * The initializer range is relative and is shifted here.
	 */
	private static XL16UWriteSite initializerWriteSite(String name,
													   XL16UOffsetRange initializerRange,
													   int absoluteStart,
													   boolean runtimeCheckInjected) {
		return new XL16UWriteSite(name, XL16UWriteSite.Kind.INITIALIZER, initializerRange.shift(absoluteStart),
				runtimeCheckInjected);
	}

	/**
	 * Null write lists are tolerated and skip recording; rangedSymbol must be non-null.
	 */
	private static void addWriteSite(List<XL16UWriteSite> writes,
									 XL16URangedSymbol rangedSymbol,
									 XL16UWriteSite.Kind kind,
									 XL16UOffsetRange range,
									 boolean runtimeCheckInjected) {
		if (!isPresent(writes)) {
			return;
		}
		writes.add(new XL16UWriteSite(rangedSymbol.getName(), kind, range, runtimeCheckInjected));
	}

	/**
	 * A forbidden operator hit; start and end are relative to the trimmed expression, and the
	 * caller shifts them by trimmedStart.
	 */
	private static final class ForbiddenOperator
	{
		private final int start;
		private final int end;
		private final String ruleId;

		private ForbiddenOperator (int start, int end, String ruleId)
		{
			this.start = start;
			this.end = end;
			this.ruleId = ruleId;
		}

		private int getStart ()
		{
			return this.start;
		}

		private int getEnd ()
		{
			return this.end;
		}

		private String getRuleId ()
		{
			return this.ruleId;
		}
	}

	/**
	 * An explicit unit wins; otherwise the type's own preferred unit is kept.
	 */
	private static XL16UUnit preferredUnitOrExisting (XL16UUnit explicitPreferredUnit,
		XL16UPhysicalType physicalType)
	{
		if (isPresent (explicitPreferredUnit))
		{
			return explicitPreferredUnit;
		}

		return physicalType.getPreferredUnit ();
	}

	/**
	 * An inferred unit is applied only when the type has none.
	 */
	private static boolean canApplyInferredPreferredUnit (XL16UPhysicalType physicalType,
		InitializerRewrite initializer)
	{
		return isPresent (physicalType)
			&& isPresent (initializer.inferredPreferredUnit)
			&& !physicalType.hasPreferredUnit ();
	}

	/**
	 * Metadata's erased type first, then the range symbol's type, then double.
	 */
	private static XL16UNumericType writeTypeFor (XL16USymbolMetadata metadata,
		XL16URangedSymbol rangedSymbol)
	{
		if (isPresent (metadata))
		{
			return metadata.getErasedNumericType ();
		}

		if (isPresent (rangedSymbol))
		{
			return rangedSymbol.getType ();
		}

		return XL16UNumericType.DOUBLE;
	}

	/**
	 * Maps compound operators to binary operators; any other text yields null, which makes
	 * inference skip the check.
	 */
	private static XL16UBinaryOperator compoundOperatorFor (String operator)
	{
		if ("+=".equals (operator))
		{
			return XL16UBinaryOperator.ADD;
		}
		if ("-=".equals (operator))
		{
			return XL16UBinaryOperator.SUBTRACT;
		}
		if ("*=".equals (operator))
		{
			return XL16UBinaryOperator.MULTIPLY;
		}
		if ("/=".equals (operator))
		{
			return XL16UBinaryOperator.DIVIDE;
		}
		if ("%=".equals (operator))
		{
			return XL16UBinaryOperator.REMAINDER;
		}

		return null;
	}

	/**
	 * Only the first character is inspected, so '++' maps to ADD and '--' to SUBTRACT.
	 */
	private static XL16UBinaryOperator incrementOperatorFor (String operator)
	{
		return operator.charAt (0) == '+' ? XL16UBinaryOperator.ADD : XL16UBinaryOperator.SUBTRACT;
	}

	/**
	 * Maps the binary operator text of a parsed expression; unknown operators yield null and the
	 * result stays unchecked.
	 */
	private static XL16UBinaryOperator binaryOperatorFor (String operator)
	{
		if ("+".equals (operator))
		{
			return XL16UBinaryOperator.ADD;
		}
		if ("-".equals (operator))
		{
			return XL16UBinaryOperator.SUBTRACT;
		}
		if ("*".equals (operator))
		{
			return XL16UBinaryOperator.MULTIPLY;
		}
		if ("/".equals (operator))
		{
			return XL16UBinaryOperator.DIVIDE;
		}
		if ("%".equals (operator))
		{
			return XL16UBinaryOperator.REMAINDER;
		}
		return null;
	}

	/**
	 * Returns null without a diagnostic when either side or the operator is unknown, so
	 * expressions with unresolved parts pass unchecked. A semantic violation is reported over the
	 * given range and also yields null.
	 */
	private static XL16UValueContract inferCompoundResultContract (XL16UValueContract left,
		XL16UValueContract right, XL16UBinaryOperator operator, Input input, CompilerOptions options,
		RecognitionExceptionList diagnostics, XL16UOffsetRange range)
	{
		if (!isPresent (left) || !isPresent (right) || !isPresent (operator))
		{
			return null;
		}

		try
		{
			return XL16USemanticRules.arithmetic (operator, left, right);
		}
		catch (XL16USemanticViolation e)
		{
			diagnostics.add (XL16UDiagnosticFactory.setRange (XL16UDiagnosticFactory.newDiagnostic (
				XLDiagnosticSeverity.ERROR, e.getRuleId (), e.getCategoryId (), e.getExplanation (),
				XL16UDiagnosticFactory.createHint (options, e.getHint ()), null), input, range));
			return null;
		}
	}

	/**
	 * Unknown contracts skip the check; a violation is reported over the whole comparison.
	 */
	private static void checkComparisonExpressionContracts (XL16UValueContract left,
		XL16UValueContract right, Input input, CompilerOptions options,
		RecognitionExceptionList diagnostics, XL16UOffsetRange range)
	{
		if (!isPresent (left) || !isPresent (right))
		{
			return;
		}

		try
		{
			XL16USemanticRules.checkComparison (left, right);
		}
		catch (XL16USemanticViolation e)
		{
			diagnostics.add (XL16UDiagnosticFactory.setRange (XL16UDiagnosticFactory.newDiagnostic (
				XLDiagnosticSeverity.ERROR, e.getRuleId (), e.getCategoryId (), e.getExplanation (),
				XL16UDiagnosticFactory.createHint (options, e.getHint ()), null), input, range));
		}
	}

	/**
	 * Convenience overload that takes the alias names from the registry for the expression parser.
	 */
	private static ExpressionRewrite rewriteExpressionForTarget (String expression, int absoluteStart,
		Input input, CompilerOptions options, RecognitionExceptionList diagnostics,
		XL16UAliasRegistry aliases, XL16UValueContract expectedTarget, List<List<VisibleSymbol>> scopes,
		XL16UCallableRegistry callables,
		List<XL16UCallExpressionSite> callExpressions,
		List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
		List<XL16UCastExpressionSite> castExpressions)
	{
		return rewriteExpressionForTarget (expression, absoluteStart, input, options, diagnostics,
			aliases, aliases.names (), expectedTarget, scopes, callables, callExpressions,
			foreignBoundaryCallSites, castExpressions);
	}

	/**
	 * Rewrites one expression and infers its contract. The parser classifies it once, and branches
	 * run in fixed order: empty, vecmath component, direct symbol or literal, quantity literal,
	 * unary sign, array element, forbidden operators, parentheses, comparison, binary, cast, call
	 * and query projection. Nested parts are rewritten recursively and spliced back, keeping the
	 * original outer whitespace. expectedTarget reaches parenthesised inner parts, quantity
	 * literal output and call lowering; comparison and binary operands, cast operands and, during
	 * family resolution, call arguments are rewritten without it.
	 */
	private static ExpressionRewrite rewriteExpressionForTarget (String expression, int absoluteStart,
		Input input, CompilerOptions options, RecognitionExceptionList diagnostics,
		XL16UAliasRegistry aliases, Collection<String> aliasNames, XL16UValueContract expectedTarget,
		List<List<VisibleSymbol>> scopes, XL16UCallableRegistry callables,
		List<XL16UCallExpressionSite> callExpressions,
		List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
		List<XL16UCastExpressionSite> castExpressions)
	{
		XL16UExpressionParser.Result parsed = EXPRESSION_PARSER.parseExpression (expression,
			aliasNames);
		// trimmedStart is the absolute offset of the first non-blank character; all sub-ranges
		// from the parser are relative to it.
		int trimmedStart = absoluteStart + parsed.getTrimmedOffset ();
		String trimmed = parsed.getTrimmed ();
		if (parsed.getKind () == XL16UExpressionParser.Kind.EMPTY)
		{
			// Empty text comes back unchanged with no contract.
			return new ExpressionRewrite (expression, false, null);
		}
		// Tried before the kind-specific branches, so 'p.x' on a vecmath symbol gets the component
		// contract.
		ExpressionRewrite vecmathComponent = resolveVecmathComponentExpressionContract (expression, scopes);
		if (isPresent (vecmathComponent))
		{
			return vecmathComponent;
		}
		if (parsed.getKind () == XL16UExpressionParser.Kind.DIRECT)
		{
			// Direct expressions, plain names or numeric literals, return here without text
			// changes.
			return resolveDirectExpressionContract (expression, scopes, parsed.getDirectResult ());
		}

		// Quantity literals are tried before operator parsing, so '5 cm' is lowered as one value.
		ExpressionRewrite quantityLiteral = rewriteQuantityLiteralExpression (expression,
			trimmedStart, input, options, diagnostics, expectedTarget);
		if (isPresent (quantityLiteral))
		{
			return quantityLiteral;
		}
		// Only '+name' or '-name' with a visible contract is handled here.
		ExpressionRewrite unary = rewriteUnaryPhysicalExpression (expression, trimmed, trimmedStart,
			input, options, diagnostics, scopes);
		if (isPresent (unary))
		{
			return unary;
		}
		ExpressionRewrite arrayElement = rewriteArrayElementExpression (expression, trimmed,
			trimmedStart, input, options, diagnostics, scopes);
		if (isPresent (arrayElement))
		{
			return arrayElement;
		}

		// Bitwise and shift operators are only rejected where the target is physical or ranged;
		// elsewhere they pass.
		ForbiddenOperator forbidden = isCheckedOperatorContext (expectedTarget) ? findForbiddenOperator (trimmed) : null;
		if (isPresent (forbidden))
		{
			diagnostics.add (XL16UDiagnosticFactory.setRange (
				XL16UDiagnosticFactory.newDiagnostic (XLDiagnosticSeverity.ERROR, forbidden.getRuleId (),
					"operator.forbidden",
					"XL 1.6U does not allow bitwise or shift operators in unit-aware expressions.",
					XL16UDiagnosticFactory.createHint (options,
						"Use arithmetic, comparison, or explicit helper methods instead; unit-aware values must not be manipulated with bit-level operators."),
					null),
				input, XL16UOffsetRange.of (trimmedStart + forbidden.getStart (),
					trimmedStart + forbidden.getEnd ())));
			return new ExpressionRewrite (expression, false, null);
		}

		if (parsed.getKind () == XL16UExpressionParser.Kind.PARENTHESIZED)
		{
			XL16UParenthesizedExpressionSyntax syntax = parsed.getParenthesizedSyntax ();
			XL16UOffsetRange innerRange = syntax.getInnerRange ();
			// The inner expression keeps the outer expected target, and its contract becomes the
			// result.
			ExpressionRewrite inner = rewriteExpressionForTarget (syntax.getInnerText (),
				trimmedStart + innerRange.getStart (), input, options, diagnostics, aliases, aliasNames, expectedTarget,
				scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);
			// The parentheses and any text around the inner range are kept; only the inner part is
			// replaced.
			String rewrittenTrimmed = trimmed.substring (0, innerRange.getStart ()) + inner.rewrittenExpression
				+ trimmed.substring (innerRange.getEnd ());
			return new ExpressionRewrite (
				expression.substring (0, parsed.getTrimmedOffset ()) + rewrittenTrimmed
					+ expression.substring (parsed.getTrimmedOffset () + trimmed.length ()),
				inner.requiresExplicitPhysicalReentry,
				inner.resultContract,
				inner.invocationArgumentHint);
		}

		if (parsed.getKind () == XL16UExpressionParser.Kind.COMPARISON)
		{
			XL16UComparisonExpressionSyntax syntax = parsed.getComparisonSyntax ();
			XL16UOffsetRange leftRange = syntax.getLeftRange ();
			XL16UOffsetRange rightRange = syntax.getRightRange ();
			// Both sides are rewritten without a target and checked for comparable contracts; a
			// comparison yields no contract, which boolean declarations rely on.
			ExpressionRewrite left = rewriteExpressionForTarget (syntax.getLeftText (),
				trimmedStart + leftRange.getStart (), input, options, diagnostics, aliases, aliasNames, null,
				scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);
			ExpressionRewrite right = rewriteExpressionForTarget (syntax.getRightText (),
				trimmedStart + rightRange.getStart (), input, options, diagnostics, aliases, aliasNames, null,
				scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);
			checkComparisonExpressionContracts (left.resultContract, right.resultContract, input,
				options, diagnostics,
				XL16UOffsetRange.of (trimmedStart + leftRange.getStart (),
					trimmedStart + rightRange.getEnd ()));
			String rewrittenTrimmed = trimmed.substring (0, leftRange.getStart ()) + left.rewrittenExpression
				+ trimmed.substring (leftRange.getEnd (), rightRange.getStart ()) + right.rewrittenExpression
				+ trimmed.substring (rightRange.getEnd ());
			return new ExpressionRewrite (
				expression.substring (0, parsed.getTrimmedOffset ()) + rewrittenTrimmed
					+ expression.substring (parsed.getTrimmedOffset () + trimmed.length ()),
				left.requiresExplicitPhysicalReentry || right.requiresExplicitPhysicalReentry,
				null);
		}

		if (parsed.getKind () == XL16UExpressionParser.Kind.BINARY)
		{
			XL16UBinaryExpressionSyntax syntax = parsed.getBinarySyntax ();
			XL16UOffsetRange leftRange = syntax.getLeftRange ();
			XL16UOffsetRange rightRange = syntax.getRightRange ();
			ExpressionRewrite left = rewriteExpressionForTarget (syntax.getLeftText (),
				trimmedStart + leftRange.getStart (), input, options, diagnostics, aliases, aliasNames, null,
				scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);
			ExpressionRewrite right = rewriteExpressionForTarget (syntax.getRightText (),
				trimmedStart + rightRange.getStart (), input, options, diagnostics, aliases, aliasNames, null,
				scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);
			String binaryOperatorText = syntax.getOperatorText ();
			// The result contract comes from arithmetic inference on both operand contracts and is
			// null when either is unknown.
			XL16UValueContract result = inferCompoundResultContract (left.resultContract,
				right.resultContract, binaryOperatorFor (binaryOperatorText), input, options, diagnostics,
				XL16UOffsetRange.of (trimmedStart + leftRange.getStart (),
					trimmedStart + rightRange.getEnd ()));
			String operatorText = binaryOperatorText;
			String rightExpression = right.rewrittenExpression;
			// a physical value divided by a plain number becomes a multiplication by its reciprocal
			if (("/".equals (binaryOperatorText) &&
					isPresent (left.resultContract) && left.resultContract.isPhysical ()
					&& isPresent (right.resultContract) && right.resultContract.isPlainNumeric ()))
			{
				// reciprocalLiteral needs a literal divisor: 'len / 4' becomes 'len *' followed by
				// a float literal for 0.25, while 'len / n' stays a division. The result contract
				// was already inferred for the division.
				String reciprocal = reciprocalLiteral (right.resultContract.getNumericType (),
					right.rewrittenExpression);
				if (isPresent (reciprocal))
				{
					operatorText = "*";
					rightExpression = reciprocal;
				}
			}
			// Text between operands and operator is copied from the trimmed source, so the
			// original spacing around the operator is kept.
			String rewrittenTrimmed = trimmed.substring (0, leftRange.getStart ()) + left.rewrittenExpression
				+ trimmed.substring (leftRange.getEnd (), syntax.getOperatorRange ().getStart ()) + operatorText
				+ trimmed.substring (syntax.getOperatorRange ().getEnd (), rightRange.getStart ())
				+ rightExpression
				+ trimmed.substring (rightRange.getEnd ());
			return new ExpressionRewrite (
				expression.substring (0, parsed.getTrimmedOffset ()) + rewrittenTrimmed
					+ expression.substring (parsed.getTrimmedOffset () + trimmed.length ()),
				left.requiresExplicitPhysicalReentry || right.requiresExplicitPhysicalReentry,
				result);
		}

		// Records the cast site before rewriting the operand, then lowers by cast kind: physical
		// reentry becomes a runtime toCanonical call, nominal alias casts keep or narrow the
		// operand text, ordinary Java casts keep their prefix, and unit conversion sugar becomes a
		// runtime fromCanonical call. A semantic violation from any kind is reported over the
		// whole cast.
		if (parsed.getKind () == XL16UExpressionParser.Kind.CAST)
		{
			XL16UCastExpressionParser.Result castResult = parsed.getCastResult ();
			if (!castResult.isSuccess ())
			{
				addExpressionParserDiagnostic (input, options, diagnostics, trimmedStart,
					castResult.getRuleId (), castResult.getCategoryId (), castResult.getErrorMessage (),
					castResult.getHint (), castResult.getErrorRange (), castResult.getExpectedTokenNames ());
				return new ExpressionRewrite (expression, false, null);
			}

			XL16UCastExpressionSyntax castSyntax = castResult.getSyntax ();
			if (isPresent (castExpressions))
			{
				castExpressions.add (new XL16UCastExpressionSite (castSyntax, trimmedStart));
			}
			XL16UOffsetRange operandRange = castSyntax.getOperandRange ();
			ExpressionRewrite operand = rewriteExpressionForTarget (castSyntax.getOperandText (),
				trimmedStart + operandRange.getStart (), input, options, diagnostics, aliases, aliasNames, null,
				scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);

			try
			{
				String lowered;
				XL16UValueContract resultContract;
				switch (castSyntax.getKind ())
				{
					case PHYSICAL_REENTRY_CAST:
						lowered = lowerPhysicalReentryCast (castSyntax, operand.rewrittenExpression,
							operand.resultContract);
						// A reentry cast yields a physical contract of the cast's numeric type and
						// resolved target.
						resultContract = XL16UValueContract.physical (
							castSyntax.getPhysicalNumericType (),
							resolvePhysicalCastTarget (castSyntax));
						break;
					case NOMINAL_ALIAS_CAST:
					{
						XL16UAliasDefinition alias = aliases.resolve (castSyntax.getAliasName ());
						if (!isPresent (alias))
						{
							throw new XL16USemanticViolation (
								"XL16U-CAST-ALIAS-UNKNOWN", "cast.type",
								"Nominal alias cast target '" + castSyntax.getAliasName ()
									+ "' is not defined in the current XL 1.6U source.",
								XL16UDidYouMean.hint (castSyntax.getAliasName (), aliases.names (),
									"Declare the alias before using it as an explicit cast target."),
								null);
						}
						if (!isPresent (operand.resultContract))
						{
							throw new XL16USemanticViolation (
								"XL16U-CAST-SOURCE-CONTRACT", "cast.type",
								"Nominal alias casts require a source operand with a resolved XL 1.6U contract.",
								"Cast a visible XL 1.6U symbol or another expression whose physical contract is already known.",
								null);
						}
						// The alias decides whether the operand's contract may be cast to it and
						// produces the resulting contract.
						resultContract = alias.cast (operand.resultContract, null, null);
						// A literal operand outside the alias range is rejected at compile time;
						// the expression is then kept unchanged with no contract.
						if (!checkAliasCastLiteralRange (alias, resultContract, operand, castSyntax,
								trimmedStart, input, options, diagnostics))
						{
							return new ExpressionRewrite (expression, false, null);
						}
						// The operand text is kept when numeric types agree and is narrowed by a
						// cast when they differ.
						lowered = operand.resultContract.getNumericType () == resultContract
							.getNumericType () ? operand.rewrittenExpression
								: narrowExpression (resultContract.getNumericType (),
									operand.rewrittenExpression);
						break;
					}
					case ORDINARY_XL_JAVA_CAST:
						// The ordinary cast prefix, such as '(int) ', is copied from the source
						// and followed by the rewritten operand.
						lowered = castSyntax.getSourceText ().substring (0, operandRange.getStart ())
							+ operand.rewrittenExpression;
						XL16UNumericType ordinaryCastNumericType = XL16UNumericType.forKeyword (
							castSyntax.getOrdinaryTargetText ());
						// Only casts to known numeric keywords yield a contract; casts to other
						// types yield none.
						resultContract = isPresent (ordinaryCastNumericType)
							? XL16UValueContract.plain (ordinaryCastNumericType) : null;
						break;
					case UNIT_CONVERSION_SUGAR:
						lowered = lowerUnitConversionCast (castSyntax, operand);
						// Unit conversion sugar leaves the physical system, so its result is a
						// plain number of the operand's numeric type.
						resultContract = isPresent (operand.resultContract)
							? XL16UValueContract.plain (operand.resultContract.getNumericType ()) : null;
						break;
					default:
						return new ExpressionRewrite (expression, false, null);
				}
				return new ExpressionRewrite (
					expression.substring (0, parsed.getTrimmedOffset ()) + lowered
						+ expression.substring (parsed.getTrimmedOffset () + trimmed.length ()),
					false, resultContract);
			}
			catch (XL16USemanticViolation e)
			{
				XL16UOffsetRange castRange = castSyntax.getSourceRange ().shift (trimmedStart);
				diagnostics.add (XL16UDiagnosticFactory.setRange (XL16UDiagnosticFactory.newDiagnostic (
					XLDiagnosticSeverity.ERROR, e.getRuleId (), e.getCategoryId (), e.getExplanation (),
					XL16UDiagnosticFactory.createHint (options, e.getHint ()), null), input, castRange));
				return new ExpressionRewrite (expression, false, null);
			}
		}

		if (parsed.getKind () == XL16UExpressionParser.Kind.CALL)
		{
			XL16UCallExpressionParser.Result callResult = parsed.getCallResult ();
			if (!callResult.isSuccess ())
			{
				addExpressionParserDiagnostic (input, options, diagnostics, trimmedStart,
					callResult.getRuleId (), callResult.getCategoryId (), callResult.getErrorMessage (),
					callResult.getHint (), callResult.getErrorRange (), callResult.getExpectedTokenNames ());
				return new ExpressionRewrite (expression, false, null);
			}
			XL16UCallExpressionSyntax callSyntax = callResult.getSyntax ();
			// The call site is recorded before the call is rewritten, so an outer call comes
			// before the calls nested in its arguments. An explicit constructor invocation,
			// "super(...)" or "this(...)", is no call expression.
			if (isPresent (callExpressions) && !"super".equals (callSyntax.getCalleeText ())
				&& !"this".equals (callSyntax.getCalleeText ()))
			{
				// The site uses the trimmed start so its offsets are absolute.
				callExpressions.add (new XL16UCallExpressionSite (callSyntax, trimmedStart));
			}
			ExpressionRewrite rewrittenCall = rewriteCallExpression (expression, parsed.getTrimmedOffset (),
				trimmedStart, callSyntax, input, options, diagnostics, aliases, aliasNames, expectedTarget,
				scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);
			// A foreign boundary result, set only for foreign Java calls, is recorded with its
			// call site after the rewrite.
			if (isPresent (foreignBoundaryCallSites) && isPresent (rewrittenCall.foreignBoundaryResult))
			{
				foreignBoundaryCallSites.add (new XL16UForeignBoundaryCallSite (new XL16UCallExpressionSite (
					callSyntax, trimmedStart), rewrittenCall.foreignBoundaryResult));
			}
			return rewrittenCall;
		}

		if (isPresent (expectedTarget) && expectedTarget.isPhysical ()
				&& parsed.getKind () == XL16UExpressionParser.Kind.CALL && parsed.hasCallResult ())
		{
			XL16UCallExpressionParser.Result callResult = parsed.getCallResult ();
			if (callResult.isSuccess () && foreignOrdinaryCall (callResult.getSyntax ()))
			{
				return new ExpressionRewrite (expression, true, XL16UCallBoundary.foreignNumericReturn (
					expectedTarget.getNumericType ()));
			}
		}

		quantityLiteral = rewriteQuantityLiteralExpression (expression, trimmedStart, input, options,
			diagnostics, expectedTarget);
		if (isPresent (quantityLiteral))
		{
			return quantityLiteral;
		}

		// A query projection such as '(* ... *).field' is the last recognised form; anything else
		// comes back unchanged with no contract.
		ExpressionRewrite queryProjection = rewriteQueryProjectionExpression (expression,
			parsed.getTrimmedOffset (), trimmed, trimmedStart, input, options, diagnostics, callables);
		if (isPresent (queryProjection))
		{
			return queryProjection;
		}

		return new ExpressionRewrite (expression, false, null);

	}

  /**
   * Returns null when the expression is no quantity literal. Otherwise the value is converted to
   * the canonical unit of the literal's physical type and emitted as a literal of the target's
   * numeric type, or float without a target, keeping the surrounding whitespace. The contract is
   * physical, so a literal such as '5 cm' carries its physical type into later checks.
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
    // A quantity-shaped text that failed to parse is reported and returned unchanged with no
    // contract.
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
    // The target's numeric type decides the literal format, e.g. a double target gets a double
    // literal.
    XL16UNumericType outputType = isPresent(expectedTarget) && isPresent(expectedTarget.getNumericType())
        ? expectedTarget.getNumericType()
        : XL16UNumericType.FLOAT;
    Number normalized = outputType.asNumber(canonical);
    return new ExpressionRewrite(
        expression.substring(0, XL16UWhitespace.skipWs(expression, 0))
            + outputType.formatLiteral(normalized)
            + expression.substring(XL16UWhitespace.trimRight(expression, expression.length())),
        false,
        XL16UValueContract.physical(outputType, physicalType));
  }

  /**
   * Accepts '5cm' or '2.5e3mm' with no blank by finding where the number ends and inserting one
   * before parsing. A bare Java suffix, as in '5f' or '2D', is not a unit. Returns notPresent when
   * no unit follows the number, and an error attempt when the unit parser rejects it.
   */
  private static XL16UQuantityLiteralParseAttempt parseCompactQuantityLiteralExpression(String expression) {
    int start = XL16UWhitespace.skipWs(expression, 0);
    int end = XL16UWhitespace.trimRight(expression, expression.length());
    if (start >= end) {
      return XL16UQuantityLiteralParseAttempt.notPresent();
    }
    int split = compactQuantityNumberEnd(expression, start, end);
    // The split must leave at least one character of number and one of unit.
    if (split <= start || split >= end) {
      return XL16UQuantityLiteralParseAttempt.notPresent();
    }
    char unitStart = expression.charAt(split);
    // A unit must start like a Java identifier, so '5*m' or '5)' are not compact quantities.
    if (!(Character.isJavaIdentifierStart(unitStart))) {
      return XL16UQuantityLiteralParseAttempt.notPresent();
    }
    String number = expression.substring(start, split);
    String unit = expression.substring(split, end);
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
   * Picks the rule id from the message text; a null error maps to the generic syntax rule.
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
   * Scans an optional sign, digits, an optional fraction, an optional exponent and an optional f,
   * F, d or D suffix, and returns the end index, or -1 when no digit was seen. An 'e' without
   * exponent digits ends the number before it, so '5em' splits into '5' and 'em'. A suffix letter
   * followed by an identifier character is left to the unit, so '5ft' ends after '5'.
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
    // A leading '.' is allowed, so '.5cm' reads the number '.5'.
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
    // A built-in mapping for the unit wins over dimension lookup.
    XL16UPhysicalType builtInType = XL16UBuiltInPhysicalTypes.quantityLiteralTypeForUnit(unit);
    if (isPresent(builtInType)) {
      return builtInType;
    }
    DimensionVector dimension = unit.getDimensionVector();
    XL16UPhysicalTypeRegistry.NamedType named = PHYSICAL_TYPES.resolveUniqueByDimension(dimension);
    if (isPresent(named)) {
      // A unique named type for the dimension gets the literal's unit as its preferred unit.
      return named.createType().withPreferredUnit(unit);
    }
    // Otherwise an unnamed type carrying the literal's dimension and unit is built.
    return new XL16UPhysicalType(dimension, unit, semanticNameOf(named), null);
  }

  /**
   * Handles only '+name' or '-name' where the name has a visible contract: the text is kept and
   * the operand's contract passes through. A sign on an absolute TEMPERATURE value is an error;
   * other semantic types, including TEMPERATURE_DIFF, may carry a sign.
   */
  private static ExpressionRewrite rewriteUnaryPhysicalExpression(
      String expression,
      String trimmed,
      int trimmedStart,
      Input input,
      CompilerOptions options,
      RecognitionExceptionList diagnostics,
      List<List<VisibleSymbol>> scopes) {
    // A single character cannot be a sign plus operand.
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
   * Handles 'name[index]' where name is a visible array symbol, yielding the element contract. An
   * index that is itself a visible symbol must be a plain int or long; literal and compound
   * indices are not checked.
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
    XL16UValueContract indexContract = contractFor(resolveVisibleSymbol(scopes, indexText));
    // An unknown index name passes; only a known non-integer or physical index is reported.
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

  /**
   * Applies only when queryProjectionContract finds an element contract. Quantity literals inside
   * the query are lowered and the whole expression becomes an array of that contract.
   */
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
    return new ExpressionRewrite(
        expression.substring(0, trimmedOffset)
            + lowered
            + expression.substring(trimmedOffset + trimmed.length()),
        false,
        XL16UValueContract.arrayOf(contract));
  }

  /**
   * Scans the text once, skipping string and char literals and comments, and replaces each 'number
   * unit' pair with at least one blank between by its canonical number. In 'x > 5 cm' the '5 cm'
   * is replaced, while '5cm' with no blank is skipped. Returns the input instance when nothing
   * changed.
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
      // Only characters that can start a number and do not continue a name or number are tried.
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
      // At least one blank must separate number and unit, and the unit must start like an
      // identifier.
      if (unitStart <= numberEnd
          || unitStart >= queryExpression.length()
          || !(
          Character.isJavaIdentifierStart(queryExpression.charAt(unitStart)))) {
        p = numberEnd;
        continue;
      }
      // The longest run of unit characters is taken first and then shortened until it parses.
      int unitEnd = embeddedQuantityUnitEnd(queryExpression, unitStart);
      String number = queryExpression.substring(p, numberEnd);
      EmbeddedQuantityReplacement replacement = parseEmbeddedQuantityReplacement(
          number, queryExpression, unitStart, unitEnd);
      if (!isPresent(replacement)) {
        p = unitEnd;
        continue;
      }
      // No target is given, so each embedded quantity becomes a float literal.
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
      // Scanning resumes after the accepted unit text; a shortened unit leaves its remaining
      // characters for further scanning.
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
   * Starts after the opening delimiter and returns the index just past the closing one, or the
   * text length when the literal is unterminated. A backslash skips the following character.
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

  /**
   * Returns the index of the newline, which the caller scans next.
   */
  private static int skipLineComment(String source, int offset) {
    int p = offset;
    while (p < source.length() && source.charAt(p) != '\n') {
      p++;
    }
    return p;
  }

  /**
   * An unterminated block comment runs to the end of the text.
   */
  private static int skipBlockComment(String source, int offset) {
    int end = source.indexOf("*/", offset);
    return end < 0 ? source.length() : end + 2;
  }

  /**
   * A number may start with a digit, sign or '.' that does not follow a letter, digit, '_' or '.'.
   * So the '2' in 'x2 cm' and the '.5' in 'a.5' are not taken as numbers.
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
   * Takes the longest run of identifier characters and '*', '/', '^', '-', which covers unit
   * expressions such as 'umol*m^-2*s^-1'.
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
   * Shortens the candidate unit from the right until the unit parser accepts 'number unit', and
   * returns null when no prefix parses. A run such as 'cm-d' is cut one character at a time and
   * can end as 'cm'.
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

  /**
   * The unit text that parsed and the offset just past it, where copying and scanning resume.
   */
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
    // Needs a callable registry and text starting with '(*'.
    if (!isPresent(trimmed) || !isPresent(callables) || !trimmed.startsWith("(*")) {
      return null;
    }
    // close is the ')' matching the opening '('; the query body runs from index 2 to close - 1,
    // skipping '(*' and '*)'.
    int close = XL16UParenMatcher.findMatchingParenSkippingLiterals(trimmed, 0);
    // Without a '.' right after the closing paren only a bare query gets a contract.
    if (close < 0 || close + 1 >= trimmed.length() || trimmed.charAt(close + 1) != '.') {
      return rawQueryContract(trimmed, close);
    }
    String queryBody = trimmed.substring(2, close - 1);
    String moduleName = firstQueryBindingModuleName(queryBody);
    String projection = trimmed.substring(close + 2).trim();
    // A projection ending in '()' is treated as a method call, 'q.name()', looked up among
    // functions.
    if (projection.endsWith("()")) {
      return queryMethodProjectionContract(
          projection.substring(0, projection.length() - 2).trim(),
          callables);
    }
    // Otherwise the projection is a field looked up among the bound module's parameters.
    return queryFieldProjectionContract(moduleName, projection, callables);
  }

  /** Returns a plain double contract only for a bare `(*query*)` expression. */
  private static XL16UValueContract rawQueryContract(String trimmed, int close) {
    // Only text that ends exactly at the matching paren counts as a bare query.
    if (close >= 0 && close == trimmed.length() - 1) {
      return XL16UValueContract.plain(XL16UNumericType.DOUBLE);
    }
    return null;
  }

  /**
   * Returns the type of the first binding, or null when the body has none.
   */
  private static String firstQueryBindingModuleName(String queryBody) {
    Matcher matcher = QUERY_BINDING_PATTERN.matcher(queryBody);
    if (!matcher.find()) {
      return null;
    }
    return matcher.group(1);
  }

  /**
   * Looks for a MODULE signature named after the binding type with a parameter named like the
   * projected field; the first match wins. No module name means no contract.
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
    // The first parameter with the same name wins.
    for (XL16USymbolMetadata parameter : signature.getParameters()) {
      if (fieldName.equals(parameter.getSymbolName())) {
        return parameter.toValueContract();
      }
    }
    return null;
  }

  /**
   * Accepts exactly one zero-parameter FUNCTION with a return contract; a second such candidate
   * makes it ambiguous and yields null.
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
   * Only a plain numeric operand cast to an alias with a default range is checked, and only when
   * the operand text parses as a literal. A literal outside the alias range is reported and false
   * is returned; non-literal operands pass and are left to runtime.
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

  /**
   * Absolute temperature is recognised by the exact semantic type name 'TEMPERATURE'.
   */
  private static boolean isAbsoluteTemperature(XL16UPhysicalType physicalType) {
    return isPresent(physicalType) && "TEMPERATURE".equals(physicalType.getSemanticTypeName());
  }

	/**
	 * Returns the literal for 1/value, double when the divisor type is double and float otherwise,
	 * so an int literal 4 gives a float literal for 0.25. Non-literals and zero yield null, so
	 * those divisions stay divisions.
	 */
	private static String reciprocalLiteral(XL16UNumericType type, String literal) {
		if (!isPresent(type) || !isPresent(literal)) {
			return null;
		}

		Number value = type.parseLiteral(literal);
		if (!isPresent(value)) {
			return null;
		}
		double doubleValue = value.doubleValue();
		if (doubleValue == 0.0d) {
			return null;
		}
		XL16UNumericType resultType = type == XL16UNumericType.DOUBLE ? XL16UNumericType.DOUBLE : XL16UNumericType.FLOAT;
		return resultType.formatLiteral(resultType.asNumber(1.0d / doubleValue));
	}

	private static boolean foreignOrdinaryCall(XL16UCallExpressionSyntax syntax) {
		String calleeText = syntax.getCalleeText();
		return syntax.getKind() == XL16UCallExpressionSyntax.Kind.ORDINARY_CALL
				&& isQualifiedCallee(calleeText);
	}

	/**
	 * Rewrites a call's arguments, selects an overload when the callee names a family, and lowers
	 * the call by kind. For an unqualified ordinary call the registry is first asked with unknown
	 * argument contracts; when that picks one member, arguments are rewritten against its
	 * parameters. When the family has several members, arguments are rewritten once into throwaway
	 * sinks, the family is resolved with their contracts, and they are rewritten again against the
	 * chosen member, so diagnostics and site records appear once.
	 */
	private static ExpressionRewrite rewriteCallExpression(String expression, int globalOffset, int localOffset,
		XL16UCallExpressionSyntax syntax, Input input, CompilerOptions options, RecognitionExceptionList diagnostics,
		XL16UAliasRegistry aliasRegistry, Collection<String> rangeTypeNames,
		XL16UValueContract expectedTargetContract, List<List<VisibleSymbol>> visibleScopes,
		XL16UCallableRegistry callableRegistry, List<XL16UCallExpressionSite> callExpressions,
		List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites, List<XL16UCastExpressionSite> castExpressions) {
		List<XL16UCallExpressionSyntax.Argument> arguments = syntax.getArguments();
		String calleeText = syntax.getCalleeText();
		boolean ordinaryCall = syntax.getKind() == XL16UCallExpressionSyntax.Kind.ORDINARY_CALL;
		boolean qualifiedCall = isQualifiedCallee(calleeText);
		// An array of nulls asks the registry which family the name belongs to without any
		// argument contracts.
		XL16UCallableRegistry.InvocationResolution familyResolution = (isPresent(callableRegistry)
				&& ordinaryCall && !qualifiedCall)
				? callableRegistry.resolveInvocation(calleeText,
					new XL16UValueContract[arguments.size()])
				: null;
		XL16UCallableSignature knownCallable = selectedCallableOf(familyResolution);
		ArrayList<ExpressionRewrite> argumentRewrites = new ArrayList<>();
		ArrayList<XL16UValueContract> argumentContracts = new ArrayList<>();
		ArrayList<XL16UCallableRegistry.InvocationArgument> invocationArguments =
				new ArrayList<>();
		int argumentCount = arguments.size();
		// Keeps the caller's list so diagnostics can be restored or merged after the provisional
		// pass.
		RecognitionExceptionList existingDiagnostics = diagnostics;
		boolean familyDiagnosticPass = isPresent(familyResolution)
				&& familyResolution.getFamily().size() > 1;
		// Site records of the provisional pass go to private lists and are only merged into the
		// caller's lists on the early-return paths.
		List<XL16UCallExpressionSite> callRecordSink =
				familyDiagnosticPass ? new ArrayList<XL16UCallExpressionSite>() : callExpressions;
		List<XL16UForeignBoundaryCallSite> foreignCallRecordSink =
				familyDiagnosticPass
						? new ArrayList<XL16UForeignBoundaryCallSite>() : foreignBoundaryCallSites;
		List<XL16UCastExpressionSite> castRecordSink =
				familyDiagnosticPass ? new ArrayList<XL16UCastExpressionSite>() : castExpressions;
		if (familyDiagnosticPass) {
			// Nested calls are rewritten before this call can choose a member from
			// an overloaded family.  The first rewrite may therefore produce
			// family-selection diagnostics for expression-level casts.  Keep that
			// diagnostic pass provisional, so the diagnostic is reported exactly once
			// after the final member has selected the real evaluation context.
			diagnostics = new RecognitionExceptionList();
		}

		for (int argumentIndex = 0; argumentIndex < argumentCount; argumentIndex++) {
			XL16UCallExpressionSyntax.Argument argument = arguments.get(argumentIndex);
			XL16UValueContract argumentTargetContract = expectedArgumentContract(
				familyDiagnosticPass, syntax, knownCallable, argumentIndex);
			ExpressionRewrite rewrite = rewriteExpressionForTarget(
				argument.getText(),
				localOffset + argument.getStartOffset(),
				input,
				options,
				diagnostics,
				aliasRegistry,
				rangeTypeNames,
				argumentTargetContract,
				visibleScopes,
				callableRegistry,
				callRecordSink,
				foreignCallRecordSink,
				castRecordSink);
			argumentRewrites.add(rewrite);
			argumentContracts.add(rewrite.resultContract);
			// Each argument gives overload resolution its contract if known, else its hint such as
			// a plain foreign numeric, else an unresolved marker.
			if (isPresent(rewrite.resultContract)) {
				invocationArguments.add(
						XL16UCallableRegistry.InvocationArgument.resolved(rewrite.resultContract));
			} else if (isPresent(rewrite.invocationArgumentHint)) {
				invocationArguments.add(rewrite.invocationArgumentHint);
			} else {
				invocationArguments.add(
						XL16UCallableRegistry.InvocationArgument.unresolved());
			}
		}

		if (familyDiagnosticPass) {
			if (diagnostics.containsErrors()) {
				// If the nested expression is already ill-formed, there is no reliable
				// argument list for overload selection.  Keep the nested diagnostics
				// and retain only the provisional site records.
				if (isPresent(callExpressions)) {
					callExpressions.addAll(callRecordSink);
				}
				if (isPresent(castExpressions)) {
					castExpressions.addAll(castRecordSink);
				}
				if (isPresent(foreignBoundaryCallSites)) {
					foreignBoundaryCallSites.addAll(foreignCallRecordSink);
				}
				// The provisional errors become the final diagnostics, because no second argument
				// pass runs on this path.
				existingDiagnostics.addAll(diagnostics);
				String callText = rebuildCallExpression(syntax, argumentRewrites, null);
				return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
			}
			// The family is resolved again, now with the collected argument information.
			familyResolution = callableRegistry.resolveInvocation(
				calleeText,
				invocationArguments.toArray(
						new XL16UCallableRegistry.InvocationArgument[invocationArguments.size()]));
			knownCallable = selectedCallableOf(familyResolution);
			if (isPresent(familyResolution)
					&& familyResolution.requiresDedicatedResolution()) {
				// Ambiguity and no match both keep the provisional records and report over the
				// whole call.
				if (familyResolution.isAmbiguous()) {
					XL16UOffsetRange callRange = syntax.getSourceRange().shift(localOffset);
					if (isPresent(callExpressions)) {
						callExpressions.addAll(callRecordSink);
					}
					if (isPresent(castExpressions)) {
						castExpressions.addAll(castRecordSink);
					}
					if (isPresent(foreignBoundaryCallSites)) {
						foreignBoundaryCallSites.addAll(foreignCallRecordSink);
					}
					existingDiagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-CALL-OVERLOAD-AMBIGUOUS",
							"call.boundary",
							"The XL 1.6U overload family for '" + calleeText
									+ "' remains ambiguous for the supplied argument contracts.",
							XL16UDiagnosticFactory.createHint(options,
								"Add an explicit cast or choose arguments whose XL 1.6U physical " +
								"contracts identify exactly one callable."),
							null),
						input,
						callRange));
					String callText = rebuildCallExpression(syntax, argumentRewrites, null);
					return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
				}
				if (!isPresent(knownCallable)) {
					XL16UOffsetRange callRange = syntax.getSourceRange().shift(localOffset);
					if (isPresent(callExpressions)) {
						callExpressions.addAll(callRecordSink);
					}
					if (isPresent(castExpressions)) {
						castExpressions.addAll(castRecordSink);
					}
					if (isPresent(foreignBoundaryCallSites)) {
						foreignBoundaryCallSites.addAll(foreignCallRecordSink);
					}
					existingDiagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
							XLDiagnosticSeverity.ERROR,
							"XL16U-CALL-OVERLOAD-NO-MATCH",
							"call.boundary",
							"No XL 1.6U callable overload named '" + calleeText
									+ "' accepts the supplied argument contracts.",
							XL16UDiagnosticFactory.createHint(options,
								XL16UDidYouMean.hint(calleeText, callableRegistry.names(),
									"Adjust the argument physical contracts, or add an explicit cast " +
									"to the intended XL 1.6U overload.")),
							null),
						input,
						callRange));
					String callText = rebuildCallExpression(syntax, argumentRewrites, null);
					return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
				}
			}
			// Diagnostics go to the caller's list again for the second argument pass.
			diagnostics = existingDiagnostics;
			// Re-run only the arguments against the selected member.  This emits exact
			// cast diagnostics for that member without duplicating provisional records.
			argumentRewrites.clear();
			argumentContracts.clear();
			for (int argumentIndex = 0; argumentIndex < argumentCount; argumentIndex++) {
				XL16UCallExpressionSyntax.Argument argument = arguments.get(argumentIndex);
				XL16UValueContract argumentTargetContract =
						expectedArgumentContract(false, syntax, knownCallable, argumentIndex);
				ExpressionRewrite rewrite = rewriteExpressionForTarget(
					argument.getText(),
					localOffset + argument.getStartOffset(),
					input,
					options,
					diagnostics,
					aliasRegistry,
					rangeTypeNames,
					argumentTargetContract,
					visibleScopes,
					callableRegistry,
					callExpressions,
					foreignBoundaryCallSites,
					castExpressions);
				argumentRewrites.add(rewrite);
				argumentContracts.add(rewrite.resultContract);
			}
		}

		// An unknown unqualified name is reported only in a physical context, where the expected
		// target or any argument is physical, and only when a similar callable name exists. Other
		// unknown calls pass as plain Java.
		if (ordinaryCall && !qualifiedCall
				&& !callableRegistry.containsName(calleeText)
				&& hasXL16USensitiveCallContext(expectedTargetContract, argumentContracts)) {
			String suggestion = XL16UDidYouMean.suggest(calleeText, callableRegistry.names());
			if (isPresent(suggestion)) {
				XL16UOffsetRange callRange = syntax.getSourceRange().shift(localOffset);
				diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
						XLDiagnosticSeverity.ERROR,
						"XL16U-CALL-UNKNOWN-NAME",
						"call.boundary",
						"No XL 1.6U callable named '" + calleeText
								+ "' is visible in this physical expression context.",
						XL16UDiagnosticFactory.createHint(options,
							"Did you mean '" + suggestion
									+ "'? Rename the call, or declare the callable before using it in a " +
									"unit/range-aware expression."),
						null),
					input,
					callRange));
				String callText = rebuildCallExpression(syntax, argumentRewrites, null);
				return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
			}
		}

		// The call text is rebuilt from the rewritten arguments with ', ' separators; a selected
		// callable's generated name replaces the callee.
		String callText = rebuildCallExpression(syntax, argumentRewrites, knownCallable);
		// Vector operations are tried first; null means the call is not one of them.
		ExpressionRewrite vecmath = lowerVecmathOperationCall(
			expression,
			globalOffset,
			localOffset,
			syntax,
			callText,
			visibleScopes,
			argumentContracts,
			input,
			options,
			diagnostics);
		if (isPresent(vecmath)) {
			return vecmath;
		}

		switch (syntax.getKind()) {
			case INTRINSIC_CALL:
				return lowerIntrinsicCall(
					expression,
					globalOffset,
					localOffset,
					syntax,
					callText,
					argumentContracts,
					input,
					options,
					diagnostics,
					visibleScopes);
			case AGGREGATE_CALL:
				return lowerAggregateCall(
					expression,
					globalOffset,
					localOffset,
					syntax,
					callText,
					argumentContracts,
					input,
					options,
					diagnostics,
					callableRegistry);
			case ORDINARY_CALL:
			default:
				// A selected XL callable takes precedence over the foreign call handling below.
				if (isPresent(knownCallable)) {
					return lowerKnownCallableCall(
						expression,
						globalOffset,
						localOffset,
						syntax,
						callText,
						argumentRewrites,
						argumentContracts,
						knownCallable,
						input,
						options,
						diagnostics);
				}
				// Qualified calls with no selected XL callable are treated as foreign Java calls.
				if (qualifiedCall) {
					return lowerForeignCall(
						expression,
						globalOffset,
						localOffset,
						syntax,
						callText,
						argumentContracts,
						expectedTargetContract,
						input,
						options,
						diagnostics);
				}
				// Any other unqualified call is emitted with rewritten arguments and no contract.
				return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
		}
	}

	/**
	 * Any '.' in the callee makes it qualified, e.g. 'Math.max' or 'p.set'.
	 */
	private static boolean isQualifiedCallee(String calleeText) {
		return isPresent(calleeText) && calleeText.indexOf('.') >= 0;
	}

	/**
	 * True when the expected target or any argument contract is physical.
	 */
	private static boolean hasXL16USensitiveCallContext(XL16UValueContract expectedTargetContract,
		List<XL16UValueContract> argumentContracts) {
		if (isPresent(expectedTargetContract) && expectedTargetContract.isPhysical()) {
			return true;
		}
		for (XL16UValueContract contract : argumentContracts) {
			if (isPresent(contract) && contract.isPhysical()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null list is not known; an empty list counts as fully known, so zero-argument calls are
	 * checked.
	 */
	private static boolean allContractsKnown(List<XL16UValueContract> contracts) {
		if (!isPresent(contracts)) {
			return false;
		}
		for (XL16UValueContract contract : contracts) {
			if (!isPresent(contract)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Dispatches unit-aware vector operations: qualified 'x.set(...)' setters, distance, norm or
	 * length, and dot. Returns null when the call is not one of these or its arguments are not
	 * vecmath symbols, so normal call lowering continues.
	 */
	private static ExpressionRewrite lowerVecmathOperationCall(String expression, int globalOffset, int localOffset,
		XL16UCallExpressionSyntax syntax, String callText, List<List<VisibleSymbol>> visibleScopes,
		List<XL16UValueContract> argumentContracts, Input input, CompilerOptions options,
		RecognitionExceptionList diagnostics) {
		if (syntax.getKind() != XL16UCallExpressionSyntax.Kind.ORDINARY_CALL) {
			return null;
		}
		String calleeText = syntax.getCalleeText();
		if (isQualifiedCallee(calleeText)) {
			return lowerVecmathSetterCall(expression, globalOffset, localOffset, syntax, callText,
				visibleScopes, argumentContracts, input, options, diagnostics);
		}
		if ("distance".equals(calleeText)) {
			return lowerVecmathDistanceCall(expression, globalOffset, localOffset, syntax, callText,
				visibleScopes, input, options, diagnostics);
		}
		if ("norm".equals(calleeText) || "length".equals(calleeText)) {
			return lowerVecmathNormCall(expression, globalOffset, syntax, callText, visibleScopes);
		}
		if ("dot".equals(calleeText)) {
			return lowerVecmathDotCall(expression, globalOffset, localOffset, syntax, callText,
				visibleScopes, input, options, diagnostics);
		}
		return null;
	}

	/**
	 * Checks 'p.set(x, y, z)' or 'this.p.set(...)' on a vecmath symbol: exactly three arguments,
	 * each assignment-compatible with the component contract. The call text is never changed; a
	 * wrong arity or mismatch only adds a diagnostic, and the result has no contract.
	 */
	private static ExpressionRewrite lowerVecmathSetterCall(String expression, int globalOffset, int localOffset,
		XL16UCallExpressionSyntax syntax, String callText, List<List<VisibleSymbol>> visibleScopes,
		List<XL16UValueContract> argumentContracts, Input input, CompilerOptions options,
		RecognitionExceptionList diagnostics) {
		String calleeText = syntax.getCalleeText();
		int lastDot = calleeText.lastIndexOf('.');
		// A qualified callee whose last part is not 'set' is no setter and yields null.
		if (lastDot <= 0 || !"set".equals(calleeText.substring(lastDot + 1))) {
			return null;
		}
		String qualifier = calleeText.substring(0, lastDot).trim();
		if (qualifier.startsWith("this.")) {
			qualifier = qualifier.substring("this.".length());
		}
		if (!XL16UIdentifierUtil.isSimpleIdentifier(qualifier)) {
			return null;
		}
		VisibleSymbol symbol = resolveVisibleSymbol(visibleScopes, qualifier);
		if (!isPresent(symbol) || !symbol.hasVecmathComponentContract()) {
			return null;
		}
		if (syntax.getArguments().size() != 3) {
			addVecmathSetterDiagnostic(input, options, diagnostics,
				syntax.getSourceRange().shift(localOffset));
			return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
		}
		XL16UValueContract target = symbol.getVecmathComponentContract();
		for (int i = 0; i < argumentContracts.size(); i++) {
			XL16UValueContract argument = argumentContracts.get(i);
			XL16UCallExpressionSyntax.Argument argumentSyntax = syntax.getArguments().get(i);
			if (!isAssignmentCompatible(target, argument, input, options, diagnostics,
				argumentSyntax.getRange().shift(localOffset))) {
				return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
			}
		}
		return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
	}

	/**
	 * Both arguments must be vecmath symbols with compatible component types; the distance takes
	 * the first argument's component contract.
	 */
	private static ExpressionRewrite lowerVecmathDistanceCall(String expression, int globalOffset, int localOffset,
		XL16UCallExpressionSyntax syntax, String callText, List<List<VisibleSymbol>> visibleScopes, Input input,
		CompilerOptions options, RecognitionExceptionList diagnostics) {
		if (syntax.getArguments().size() != 2) {
			return null;
		}
		XL16UValueContract left = vecmathArgumentComponentContract(syntax, 0, visibleScopes);
		XL16UValueContract right = vecmathArgumentComponentContract(syntax, 1, visibleScopes);
		if (!isPresent(left) || !isPresent(right)) {
			return null;
		}
		if (!vecmathComponentsCompatible(left, right, syntax, localOffset, input, options, diagnostics)) {
			return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
		}
		return wrapRewrittenExpression(expression, globalOffset, callText, false, left, null);
	}

	/**
	 * The norm or length of a vector has the vector's component contract.
	 */
	private static ExpressionRewrite lowerVecmathNormCall(String expression, int globalOffset,
		XL16UCallExpressionSyntax syntax, String callText, List<List<VisibleSymbol>> visibleScopes) {
		if (syntax.getArguments().size() != 1) {
			return null;
		}
		XL16UValueContract component = vecmathArgumentComponentContract(syntax, 0, visibleScopes);
		if (!isPresent(component)) {
			return null;
		}
		return wrapRewrittenExpression(expression, globalOffset, callText, false, component, null);
	}

	/**
	 * Both operands must be vecmath symbols with compatible component types; the result's
	 * dimension is the sum of their dimensions, as for cross.
	 */
	private static ExpressionRewrite lowerVecmathDotCall(String expression, int globalOffset, int localOffset,
		XL16UCallExpressionSyntax syntax, String callText, List<List<VisibleSymbol>> visibleScopes, Input input,
		CompilerOptions options, RecognitionExceptionList diagnostics) {
		if (syntax.getArguments().size() != 2) {
			return null;
		}
		XL16UValueContract left = vecmathArgumentComponentContract(syntax, 0, visibleScopes);
		XL16UValueContract right = vecmathArgumentComponentContract(syntax, 1, visibleScopes);
		if (!isPresent(left) || !isPresent(right)) {
			return null;
		}
		if (!vecmathComponentsCompatible(left, right, syntax, localOffset, input, options, diagnostics)) {
			return wrapRewrittenExpression(expression, globalOffset, callText, false, null, null);
		}
		XL16UPhysicalType leftType = left.getPhysicalType();
		XL16UPhysicalType rightType = right.getPhysicalType();
		XL16UPhysicalType product = new XL16UPhysicalType(
			leftType.getCanonicalDimensionVector().add(rightType.getCanonicalDimensionVector()),
			null,
			null,
			null);
		return wrapRewrittenExpression(expression, globalOffset, callText, false,
			XL16UValueContract.of(XL16UNumericType.DOUBLE, product, null), null);
	}

	/**
	 * Resolves an argument that is a plain name or 'this.name' to its component contract; anything
	 * more complex yields null.
	 */
	private static XL16UValueContract vecmathArgumentComponentContract(XL16UCallExpressionSyntax syntax,
		int argumentIndex, List<List<VisibleSymbol>> visibleScopes) {
		if (argumentIndex >= syntax.getArguments().size()) {
			return null;
		}
		String argumentText = syntax.getArguments().get(argumentIndex).getText().trim();
		if (argumentText.startsWith("this.")) {
			argumentText = argumentText.substring("this.".length());
		}
		if (!XL16UIdentifierUtil.isSimpleIdentifier(argumentText)) {
			return null;
		}
		VisibleSymbol symbol = resolveVisibleSymbol(visibleScopes, argumentText);
		if (isPresent(symbol) && symbol.hasVecmathComponentContract()) {
			return symbol.getVecmathComponentContract();
		}
		return null;
	}

	/**
	 * Compatibility is decided by the parameter rule; a violation is reported over the call with
	 * its explanation as details.
	 */
	private static boolean vecmathComponentsCompatible(XL16UValueContract left, XL16UValueContract right,
		XL16UCallExpressionSyntax syntax, int localOffset, Input input, CompilerOptions options,
		RecognitionExceptionList diagnostics) {
		try {
			XL16USemanticRules.checkParameter(left, right);
			return true;
		} catch (XL16USemanticViolation violation) {
			diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
				XLDiagnosticSeverity.ERROR,
				"XL16U-VECMATH-OPERATION-INCOMPATIBLE",
				"vecmath.operation",
				"XL 1.6U vecmath operation '" + syntax.getCalleeText() +
				"' requires compatible unit-aware component types.",
				XL16UDiagnosticFactory.createHint(options,
					"Use vectors with the same physical component type, or explicitly convert " +
					"components before the operation."),
				violation.getExplanation()),
				input,
				syntax.getSourceRange().shift(localOffset)));
			return false;
		}
	}

	private static void addVecmathSetterDiagnostic(Input input, CompilerOptions options,
		RecognitionExceptionList diagnostics, XL16UOffsetRange range) {
		diagnostics.add(XL16UDiagnosticFactory.setRange(XL16UDiagnosticFactory.newDiagnostic(
			XLDiagnosticSeverity.ERROR,
			"XL16U-VECMATH-SETTER-ARITY",
			"vecmath.setter",
			"XL 1.6U unit-aware vecmath setter checks currently support three-component " +
			"set(x, y, z) calls.",
			XL16UDiagnosticFactory.createHint(options,
				"Use p.set(x, y, z) with unit-bearing component expressions compatible " +
				"with the declared Point3d/Vector3d physical type."),
			null),
			input,
			range));
	}

    /**
     * Returns the second argument as a number when some numeric type parses it, trying types in
     * enum order, or null for a non-literal exponent or fewer than two arguments. The value is
     * passed to powResult alongside the argument contracts.
     */
    private static Number powExponentLiteral (XL16UCallExpressionSyntax syntax)
    {
        List<XL16UCallExpressionSyntax.Argument> arguments = syntax.getArguments ();
        if (arguments.size () <= 1)
        {
            return null;
        }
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
     * Maps intrinsics to java.lang.Math methods: LN becomes log, LOG becomes log10, and every
     * other intrinsic uses its XL name unchanged.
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
     * A weighted average takes two argument contracts, every other aggregate one.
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
     * With any unknown argument contract the declared return contract is used unchecked; otherwise
     * the invocation boundary check produces the result.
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
     * Gives overload resolution a plain-foreign-numeric hint when the foreign call has no
     * contract, which happens when there was no expected target.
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
     * A selected callable's generated name replaces the source callee in the emitted call.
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

    /**
     * Metadata label intrinsics are lowered separately. Others get a result contract when all
     * argument contracts are known: pow and atan2 use two arguments, the rest the first. The call
     * is emitted as 'java.lang.Math.<helper>(args)' and narrowed by a cast when the inferred
     * numeric type is not double.
     */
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

        // The callee text at the start of the lowered call is replaced, so 'ln(x)' becomes
        // 'java.lang.Math.log(x)'.
        String runtimeCall = "java.lang.Math." + intrinsicRuntimeHelper (syntax.getIntrinsicKind ()) +
            loweredCall.substring (syntax.getCalleeText ().length ());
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
     * Lowers intrinsics that need a symbol's declared physical metadata. FORMAT_QUANTITY becomes a
     * runtime formatting call and CONVERT_TO a runtime fromCanonical call; UNIT_OF, BASE_UNIT_OF
     * and PHYSICAL_TYPE_OF become string literals computed at compile time. Without a visible
     * physically typed symbol argument an error is reported and the call is kept.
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
                // The symbol is emitted in parentheses together with the display unit's symbol,
                // its scale and offset to canonical as double literals, and whether the type is a
                // temperature difference.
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
                // The runtime helper follows the symbol's erased numeric type and converts the
                // canonical value into the requested unit.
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
            // The label is computed now and emitted as an escaped string literal.
            return wrapRewrittenExpression (expression,
                                            trimmedOffset,
                                            stringLiteral (label),
                                            false,
                                            null,
                                            null);
        }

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

    /**
     * With only the symbol argument the preferred or canonical unit is used; a second argument
     * names the display unit explicitly.
     */
    private static XL16UUnit formatQuantityUnit (XL16UCallExpressionSyntax syntax,
                                                 XL16USymbolMetadata metadata,
                                                 Input input,
                                                 CompilerOptions options,
                                                 RecognitionExceptionList diagnostics,
                                                 int trimmedStart)
    {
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
     * Parses the second argument as a unit expression and accepts it only when its dimension
     * matches the symbol's type and the built-in rules allow it. Failures are reported with a
     * details string describing the symbol's units, and null is returned.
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

    /**
     * Shared error builder for unit arguments; the details string is attached as extra
     * information.
     */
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

    /**
     * Builds a comma-separated key=value summary of the symbol's type, dimension, preferred and
     * canonical units, temperature-difference flag and the requested unit if any. Null without
     * physical metadata.
     */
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
        // Accepts one or two arguments; any other count yields null and the caller reports the
        // missing symbol.
        if (syntax.getArguments ().size () < 1 || syntax.getArguments ().size () > 2)
        {
            return null;
        }
        String symbolName = syntax.getArguments ().get (0).getText ().trim ();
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
        // A plain name uses the visible symbol's metadata, which is null for vecmath symbols.
        return metadataOf (resolveVisibleSymbol (scopes, symbolName));
    }

    /**
     * Each label is empty when no unit is known; kinds without a label give an empty string.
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
     * Angles always use 'rad' as canonical label; other types ask the registry for their base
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
     * Prefers the nominal alias name, then the semantic type name, then the dimension vector's
     * text.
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

    /**
     * Null becomes an empty string literal; the value is escaped for Java source.
     */
    private static String stringLiteral (String value)
    {
        return "\"" + XL16UDiagnosticFactory.escapeJavaString (isPresent (value) ? value : "") + "\"";
    }

    /**
     * Renames avg to mean, rewrites calls over projected queries for the backend, infers a result
     * contract when all argument contracts are known and reports violations over the call.
     */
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
        if ("avg".equals (syntax.getCalleeText ()))
        {
            // Only the callee text at the start is replaced, so 'avg(xs)' becomes 'mean(xs)'.
            loweredCall = "mean" + loweredCall.substring (syntax.getCalleeText ().length ());
        }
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
     * For non-count aggregates whose argument is a projected query such as '(* x:Leaf *).size',
     * the argument is replaced: an average becomes the fixed text '(sum(0) / count(0))' and other
     * kinds get '0' as argument; weighted averages replace both arguments. Other shapes are
     * returned unchanged.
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
        int close = XL16UParenMatcher.findMatchingParenSkippingLiterals (loweredCall, open);
        // The matching paren must close the whole lowered call and enclose at least one character.
        if (close != loweredCall.length () - 1 || close <= open + 1)
        {
            return loweredCall;
        }
        String argument = loweredCall.substring (open + 1, close).trim ();
        if (syntax.getAggregateKind () == XL16UAggregateKind.WEIGHTED_AVERAGE)
        {
            String rewritten = lowerBackendWeightedAggregateProjectionCall (loweredCall,
                                                                            open,
                                                                            close,
                                                                            callables);
            return isPresent (rewritten) ? rewritten : loweredCall;
        }
        // A changed result signals that the argument is a projected query.
        String strippedArgument = stripBackendAggregateQueryProjection (argument, callables);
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

  /**
   * Replaces both call arguments with zeros when either one is a projected aggregate query;
   * returns null when the call is left unchanged.
   */
  private static String lowerBackendWeightedAggregateProjectionCall(
      String loweredCall, int open, int close, XL16UCallableRegistry callables) {
    // A weighted average must have exactly two top-level arguments.
    List<XL16UOffsetRange> ranges = splitEmbeddedArguments(loweredCall, open + 1, close);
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
    return loweredCall.substring(0, open + 1) + "0, 0" + loweredCall.substring(close);
  }

  /**
   * Returns the argument unchanged unless it is a '(*...*)' query followed by a '.name' or '[...]'
   * projection; then it returns the query part with square-bracket groups turned into parentheses.
   * The projection is dropped, so the result differs from the argument whenever such a projection
   * is present, which is what the callers test.
   */
  private static String stripBackendAggregateQueryProjection(
      String argument, XL16UCallableRegistry callables) {
    if (!argument.startsWith("(*")) {
      return argument;
    }
    int close = XL16UParenMatcher.findMatchingParenSkippingLiterals(argument, 0);
    if (close < 0 || close + 1 >= argument.length()) {
      return argument;
    }
    String querySource = argument.substring(0, close + 1);
    String queryBody = argument.substring(2, Math.max(2, close - 1));
    String moduleName = firstQueryBindingModuleName(queryBody);
    if (!isPresent(moduleName)) {
      moduleName = rawQueryModuleName(queryBody);
    }
    String projection = backendAggregateProjectionSuffix(argument.substring(close + 1));
    if (isPresent(projection)) {
      return normalizeBackendAggregateQueryPredicates(querySource);
    }
    return argument;
  }

  /**
   * '.field' yields 'field' and a single trailing '[...]' group yields its content; anything else
   * yields null.
   */
  private static String backendAggregateProjectionSuffix(String suffix) {
    if (!isPresent(suffix)) {
      return null;
    }
    String trimmed = suffix.trim();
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
   * Replaces each '[...]' group outside literals and comments with '(...)', copying its inside
   * verbatim, so a predicate written as '[x.len > 1]' becomes '(x.len > 1)'. Brackets inside a
   * converted group stay as they are, and an unmatched '[' is kept.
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
      int close = findMatchingSquareBracketSkippingLiterals(querySource, p);
      if (close < 0) {
        p++;
        continue;
      }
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
   * Returns the index of the ']' matching the '[' at open, skipping string and char literals and
   * comments, or -1 when open is not a '[' or no match exists.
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
    return "get" + Character.toUpperCase(parameterName.charAt(0)) + parameterName.substring(1);
  }

  /**
   * For a selected XL callable: rejects a foreign Java result passed to a physical parameter, then
   * checks the invocation at the call boundary and returns the callee's result contract. Any
   * violation is reported over the whole call and the result has no contract.
   */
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
      // When the argument count differs from the parameter count, the boundary check runs even if
      // some argument contracts are unknown.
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

  /**
   * Lowers a qualified call to foreign Java. Warnings from the call boundary are reported over the
   * call. With an expected target the result gets the contract foreignNumericReturn gives for its
   * numeric type and is marked as needing an explicit cast when that target is physical. The
   * boundary result travels back so the caller records a foreign boundary site.
   */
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
    for (XLDiagnostic warning : boundary.getDiagnostics()) {
      XL16UOffsetRange callRange = syntax.getSourceRange().shift(trimmedStart);
      diagnostics.addWarning(XL16UDiagnosticFactory.setRange(warning, input, callRange), XLDiagnostic.XL16U_WARNING);
    }
    // A physical expected target marks the foreign result as needing explicit physical reentry.
    XL16UValueContract resultContract = null;
    boolean requiresExplicitPhysicalReentry = false;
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
    // Leading declaration modifiers are skipped; prefixEnd marks their end including the trailing
    // blanks, so they are re-emitted verbatim.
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
    // Only the exact type word 'String' qualifies; arrays and qualified names fail the later name
    // or '=' checks.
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
    if (initializerStart >= initializerEnd) {
      return null;
    }
    // The initializer is rewritten without an expected contract, and its contract is not used.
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
    // The declaration is re-emitted with single blanks around the name and '='.
    return core.substring(0, prefixEnd)
        + "String "
        + core.substring(nameStart, nameEnd)
        + " = "
        + rewritten.rewrittenExpression;
  }

  /**
   * Walks the text for 'name(' outside control keywords and rewrites each top-level argument of
   * the matched call; arguments that rewrite to themselves are left alone. After a match the scan
   * resumes past the closing paren, so calls nested in arguments are handled by the argument
   * rewrite itself. Returns null when nothing changed.
   */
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
      // Non-identifier characters advance one at a time, while identifiers are skipped whole, so
      // 'xfoo(' is not seen as 'foo('.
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
        // copied moves to the closing paren, so the ')' is copied with the following text.
        copied = close;
      }
      i = close + 1;
    }
    if (!isPresent(rewritten)) {
      return null;
    }
    rewritten.append(core, copied, core.length());
    return rewritten.toString();
  }

  /**
   * Returns the rewritten text between start and end, or null when every argument came back
   * unchanged. Unchanged parts, including commas and spacing, are copied verbatim.
   */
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
   * Splits [start, end) at commas outside parentheses, brackets, braces and string or char
   * literals, trimming each piece. Blank pieces are dropped, so 'f()' yields no arguments and
   * 'f(a, , b)' yields two. Closers never push a depth below zero.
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
    addEmbeddedArgument(arguments, source, segmentStart, end);
    return arguments;
  }

  /**
   * True for Java declarations such as 'int a = 1, b = 2' or 'static Foo x, y': no '<' anywhere, a
   * top-level comma, and after stripping modifiers a primitive or String keyword or an identifier
   * type followed by a blank. The '<' test keeps XL annotations and generics out of this
   * passthrough.
   */
  private static boolean isPlainJavaMultiDeclaratorDeclaration(String core) {
    String trimmed = core.trim();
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

  /**
   * Matches a keyword alone, followed by a blank, or followed by '[' for arrays, so 'integer' does
   * not match 'int'.
   */
  private static boolean startsWithDeclarationTypeKeyword(String text) {
    String[] keywords =
        new String[] {"byte", "short", "int", "long", "float", "double", "boolean", "char", "String"};
    for (int i = 0; i < keywords.length; i++) {
      String keyword = keywords[i];
      if (text.equals(keyword)
          || text.startsWith(keyword + " ")
          || text.startsWith(keyword + "[")) {
        return true;
      }
    }
    return false;
  }

  /**
   * An identifier, optional '[]' pairs, then whitespace, as in 'Foo x' or 'Foo[] xs'; a qualified
   * name such as 'a.B x' stops at the '.' and fails.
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
   * Same depth and literal tracking as splitEmbeddedArguments, returning true at the first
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

  /**
   * Trims the piece and drops it when nothing is left.
   */
  private static void addEmbeddedArgument(
      List<XL16UOffsetRange> arguments, String source, int start, int end) {
    int argumentStart = XL16UWhitespace.trimLeft(source, start, end);
    int argumentEnd = XL16UWhitespace.trimRight(source, end, argumentStart);
    if (argumentStart < argumentEnd) {
      arguments.add(XL16UOffsetRange.of(argumentStart, argumentEnd));
    }
  }

    /**
     * Short form without a foreign boundary result.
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

    /**
     * Replaces the trimmed part of the expression with the rewritten text, keeping the original
     * leading and trailing whitespace; trimmedOffset is the count of leading blanks.
     */
    private static ExpressionRewrite wrapRewrittenExpression(String expression,
                                                             int trimmedOffset,
                                                             String rewrittenExpression,
                                                             boolean physicalBoundaryExpression,
                                                             XL16UValueContract resultContract,
                                                             XL16UCallableRegistry.InvocationArgument invocationArgument,
                                                             XL16UCallBoundary.XL16UForeignBoundaryResult foreignResult) {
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
     * Rebuilds 'callee(arg, arg)' from the rewritten arguments with ', ' separators.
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
        for (int i = 0; i < rewrittenArguments.size(); i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            buffer.append(rewrittenArguments.get(i).rewrittenExpression);
        }
    }

    /**
     * Reports a foreign Java result passed to a physically typed parameter, over that argument's
     * range.
     */
    private static void addPlainToPhysicalArgumentDiagnostic(XL16UCallExpressionSyntax.Argument argument,
                                                             int trimmedStart,
                                                             Input input,
                                                             CompilerOptions options,
                                                             RecognitionExceptionList diagnostics) {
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
     * Checks the explicit cast from the operand's contract, or from a plain value of the cast's
     * numeric type when unknown, to the target physical type. It then emits a runtime toCanonical
     * call with the target unit's scale and offset and whether the type is a temperature
     * difference. The operand is read as a value in the cast's unit and converted to canonical
     * units at runtime.
     */
    private static String lowerPhysicalReentryCast(XL16UCastExpressionSyntax syntax,
                                                   String rewrittenOperand,
                                                   XL16UValueContract sourceContract) throws XL16USemanticViolation {
        XL16UValueContract targetContract = XL16UValueContract.physical(
                syntax.getPhysicalNumericType(),
                resolvePhysicalCastTarget(syntax));
        XL16UValueContract effectiveSource = sourceContractOrPlain(syntax, sourceContract);
        XL16USemanticRules.explicitCast(effectiveSource, targetContract);
        XL16UPhysicalType targetType = targetContract.getPhysicalType();
        XL16UUnit targetUnit = targetType.getPreferredUnit();
        boolean delta = XL16UTemperatureConversions.isTemperatureDifference(targetType);
        String helper = toCanonicalRuntimeHelper(syntax.getPhysicalNumericType());
        return "de.bramelin.xl.lang.XL16UUnitRuntime." + helper + "((" + rewrittenOperand + "), "
                + formatDoubleLiteral(unitScaleToCanonical(targetUnit)) + ", "
                + formatDoubleLiteral(unitOffsetToCanonical(targetUnit)) + ", "
                + Boolean.toString(delta) + ")";
    }

    /**
     * An operand without a contract is treated as a plain number of the cast's numeric type.
     */
    private static XL16UValueContract sourceContractOrPlain(XL16UCastExpressionSyntax syntax,
                                                            XL16UValueContract sourceContract) {
        if (isPresent(sourceContract)) {
            return sourceContract;
        }
        return XL16UValueContract.plain(syntax.getPhysicalNumericType());
    }

    /**
     * Each numeric type has its own runtime helper; double is the fallback.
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
     * Only float has its own variant; int, long and double all use fromCanonicalDouble.
     */
    private static String fromCanonicalRuntimeHelper(XL16UNumericType numericType) {
        if (numericType == XL16UNumericType.FLOAT) {
            return "fromCanonicalFloat";
        }
        return "fromCanonicalDouble";
    }

    /**
     * A missing unit acts as identity: scale 1 here and offset 0 below.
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

    /**
     * Converts a physical value from canonical units to the requested unit at runtime; requires a
     * physical operand and a target unit of the same dimension. The caller gives the result a
     * plain contract, so the converted number leaves the physical system.
     */
    private static String lowerUnitConversionCast(XL16UCastExpressionSyntax syntax,
                                                  ExpressionRewrite operand) throws XL16USemanticViolation {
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
        if (!targetUnit.getDimensionVector().equals(sourceType.getCanonicalDimensionVector())) {
            throw new XL16USemanticViolation(
                    "XL16U-CAST-INCOMPATIBLE",
                    "cast.type",
                    "Unit-conversion sugar requires a canonically compatible target unit.",
                    "Choose a unit whose physical dimension matches the source contract.",
                    null);
        }
        String helper = fromCanonicalRuntimeHelper(operand.resultContract.getNumericType());
        boolean delta = XL16UTemperatureConversions.isTemperatureDifference(sourceType);
        return "de.bramelin.xl.lang.XL16UUnitRuntime." + helper + "((" + operand.rewrittenExpression + "), "
                + formatDoubleLiteral(targetUnit.getScaleToCanonical()) + ", "
                + formatDoubleLiteral(targetUnit.getOffsetToCanonical()) + ", "
                + Boolean.toString(delta) + ")";
    }

    /**
     * Resolves the cast annotation in order: built-in source type, registered named type with its
     * preferred unit cleared, or a unit expression whose dimension may match a unique named type.
     * An optional preferred unit annotation is applied if allowed, and the canonical unit fills in
     * when none is set. Unit parse errors become XL16U-CAST-SYNTAX violations.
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
                targetPhysicalType = namedType.createType().withPreferredUnit(null);
            } else {
                XL16UParsedUnitExpression parsed = UNIT_PARSER.parseUnitExpression(
                        physicalName,
                        XL16UUnitParseContext.UNIT_DECLARATION);
                XL16UUnit unit = parsed.getUnit();
                DimensionVector dimension = unit.getDimensionVector();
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
            // The preferred unit is what the reentry cast reads the operand in, so one is filled
            // in here.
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

    /**
     * Preferred unit first, then the registry's canonical unit, which may be null.
     */
    private static XL16UUnit preferredOrCanonicalUnit(XL16UPhysicalType physicalType) {
        if (physicalType.hasPreferredUnit()) {
            return physicalType.getPreferredUnit();
        }
        return PHYSICAL_TYPES.canonicalUnitFor(physicalType);
    }

    /**
     * Gives a Java double literal for generated code, e.g. 0.01 becomes '0.01d' and 1.0E-6 becomes
     * '1.0E-6d'.
     */
    private static String formatDoubleLiteral(double value) {
        String literal = Double.toString(value);
        if (literal.endsWith("d")) {
            return literal;
        }
        return literal + 'd';
    }

    /**
     * A symbol reference yields the visible symbol's contract and a numeric literal a plain
     * contract of its literal type. Unknown names and failed parses yield no contract, which later
     * checks treat as unchecked.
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
     * Matches 'p.x' on a vecmath symbol and yields its component contract; null lets the caller
     * continue.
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

    /**
     * Unknown contracts on either side pass. Otherwise checkAssignment decides, and a violation is
     * reported with a hint chosen for the plain or physical combination.
     */
    private static boolean isAssignmentCompatible(XL16UValueContract targetContract,
                                                  XL16UValueContract sourceContract,
                                                  Input input,
                                                  CompilerOptions options,
                                                  RecognitionExceptionList diagnostics,
                                                  XL16UOffsetRange range) {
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
            return false;
        }
    }

    /**
     * Element variant of the assignment check; it uses the violation's own hint.
     */
    private static boolean isArrayElementCompatible(XL16UValueContract targetContract,
                                                    XL16UValueContract sourceContract,
                                                    Input input,
                                                    CompilerOptions options,
                                                    RecognitionExceptionList diagnostics,
                                                    XL16UOffsetRange range) {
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
     * Builds the hint for out-of-range initializers from the interval text, the offending value
     * and the symbol name.
     */
    private static String rangeTooNarrowHint(String name, Number value, XL16URangeInterval interval) {
        return "Quick fix: the declared range " + interval.format()
                + " is too narrow for initializer " + value + " of '" + name
                + "'; widen the range to include this value, or reduce the initializer.";
    }

    /**
     * Builds the hint for an initializer unit of the wrong dimension, naming the declared type
     * and, when known, its preferred unit.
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

    /**
     * Builds the hint for a preferred-unit mismatch warning from both unit symbols.
     */
    private static String preferredUnitMismatchHint(XL16UUnit actualUnit, XL16UUnit preferredUnit) {
        return "Quick fix: the compiler will normalize from " + actualUnit.getSymbol()
                + " to " + preferredUnit.getSymbol()
                + ". If that conversion is intended, keep the code; otherwise write "
                + "the initializer in " + preferredUnit.getSymbol()
                + " or change the declaration preferred unit to <"
                + actualUnit.getSymbol() + ">.";
    }

    /**
     * Chooses a hint by the pair of contracts: physical target with plain source suggests
     * annotating the source, plain target with physical source suggests converting, and physical
     * types of different dimensions suggest rewriting the expression. Otherwise the violation's
     * own hint is used.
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
     * Null when the type is absent or has no preferred unit.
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
     * Emits a call to the range runtime's type-specific helper with the location text and symbol
     * name as escaped strings, the narrowed value, both bounds as literals with their
     * inclusiveness, and the strict-handling option. For an int symbol in [0,10] the call receives
     * the value, 0, true, 10 and true.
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
     * int, long and float get an explicit cast around the parenthesised expression; double is
     * returned unchanged.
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
     * Returns null for a null name or when no scope holds the name.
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
     * Produces the erased Java declaration: prefix, numeric keyword, '[]' for arrays, name and ' =
     * initializer' when one is given. Annotations, preferred units and ranges are dropped from the
     * text.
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

	private static void addExpressionParserDiagnostic(Input input, CompilerOptions options,
			RecognitionExceptionList diagnostics, int trimmedStart, String ruleId, String categoryId,
			String errorMessage, String hint, XL16UOffsetRange errorRange)
	{
		addParserDiagnostic(input, options, diagnostics, trimmedStart, ruleId, categoryId, errorMessage, hint,
			errorRange, Collections.<String>emptyList());
	}

	/**
	 * Forwards to the parser diagnostic builder with the expression's trimmed start as base
	 * offset.
	 */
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
	 * Shifts the relative error range by baseOffset, takes the matching slice of the input as the
	 * offending token, shifts the related spans the same way and turns the structured parser
	 * diagnostic into a recognition exception.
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
	 * Returns a new list; each span keeps its label and gets its range shifted.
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
	 * Scans outside string and char literals and skips '(* ... *)' queries. It flags '<<', '>>' or
	 * '>>>' as shifts, and a single '&' or '|' or a '^' that is no unit exponent as bitwise; '&&'
	 * and '||' are skipped. Returns the first hit with offsets relative to the text.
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
				// '>>>' is reported as one three-character operator.
				int end = i + 2 < source.length() && source.charAt(i + 2) == '>' ? i + 3 : i + 2;
				return new ForbiddenOperator(i, end, "XL16U-OPERATOR-SHIFT-FORBIDDEN");
			}
			if (c == '&' || c == '|') {
				if (i + 1 < source.length() && source.charAt(i + 1) == c) {
					// Skips the second character of '&&' or '||'.
					i++;
					continue;
				}
				return new ForbiddenOperator(i, i + 1, "XL16U-OPERATOR-BITWISE-FORBIDDEN");
			}
			if (c == '^' && !isUnitExponentCaret(source, i)) {
				return new ForbiddenOperator(i, i + 1, "XL16U-OPERATOR-BITWISE-FORBIDDEN");
			}
		}
		return null;
	}

	/**
	 * Returns the index of the ')' of the first '*)' outside literals, or -1 when the query is
	 * unterminated, in which case the caller scans on from the '('.
	 */
	private static int findOldXlQueryEnd(String source, int start) {
		boolean inString = false;
		boolean inChar = false;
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
	 * Operators are checked only where the expected target is physical or ranged, so plain integer
	 * bit arithmetic stays allowed.
	 */
	private static boolean isCheckedOperatorContext(XL16UValueContract expectedTarget) {
		return isPresent(expectedTarget) && (expectedTarget.isPhysical() || expectedTarget.hasRange());
	}

	/**
	 * A '^' counts as a unit exponent when it follows an identifier character and precedes an
	 * optionally signed digit, as in 'm^-2'; 'a ^ b' and 'x^y' count as bitwise.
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
	 * Clamps both ends to the input length, so a range past the end gives a shortened or empty
	 * slice.
	 */
	private static String sourceSlice(Input input, XL16UOffsetRange range) {
		String source = input.toString();
		int start = Math.min(range.getStart(), source.length());
		int end = Math.min(range.getEnd(), source.length());
		return source.substring(start, end);
	}

	/**
	 * Declaration segments are recorded even when the text did not change, and carry the resolved
	 * metadata, range symbol and write site.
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
	 * Publishes a resolved declaration: its metadata to the collected list, a visible symbol in
	 * the innermost scope when it has a name and contract, its range symbol and its initializer
	 * write site. Error results carry none of these and register nothing.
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
	 * Registers a plain, unranged, non-physical symbol in the innermost scope; it is not added to
	 * the collected metadata.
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
	 * Only ranged parameters get a range symbol, with both offsets 0.
	 */
	private static XL16URangedSymbol rangedSymbolForParameter(XL16USymbolMetadata parameter) {
		if (!isPresent(parameter) || !parameter.hasRange()) {
			return null;
		}
		return new XL16URangedSymbol(parameter.getSymbolName(), parameter.getErasedNumericType(),
			parameter.getRange(), 0, 0);
	}

	/**
	 * Statement segments are skipped when the rewrite equals the source text.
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
	 * The range covers the source text from its absolute start.
	 */
	private static XL16UOffsetRange sourceRange(int absoluteStart, String sourceText) {
		XL16UContracts.requireNotNull(sourceText, "sourceText");
		return XL16UOffsetRange.of(absoluteStart, absoluteStart + sourceText.length());
	}

	/**
	 * Returns the write site added since previousSize, or null when none was added.
	 */
	private static XL16UWriteSite lastAddedWriteSite(List<XL16UWriteSite> writes, int previousSize) {
		if (!isPresent(writes) || writes.size() <= previousSize) {
			return null;
		}
		return writes.get(writes.size() - 1);
	}

	/**
	 * Null test used throughout.
	 */
	private static boolean isPresent(Object value) {
		return value != null;
	}

	/**
	 * Result of rewriting one expression: the text, its contract and the flags the callers use for
	 * boundary checks.
	 */
	private static final class ExpressionRewrite {

		/**
		 * Rewritten text including the original outer whitespace.
		 */
		private final String rewrittenExpression;

		/**
		 * True when the value comes from a foreign Java call in a physical context and must pass
		 * an explicit physical cast; assignment, return and call rewriters report it.
		 */
		private final boolean requiresExplicitPhysicalReentry;

		/**
		 * Inferred contract, or null when unknown; null makes most compatibility checks pass.
		 */
		private final XL16UValueContract resultContract;

		/**
		 * Overload-resolution hint used when no contract is known, such as a plain foreign
		 * numeric.
		 */
		private final XL16UCallableRegistry.InvocationArgument invocationArgumentHint;

		/**
		 * Set only for foreign calls, so the call site can be recorded with its boundary result.
		 */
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

	/**
	 * Scope entry for name lookup. Ordinary symbols have a value contract and maybe metadata and a
	 * range symbol; vecmath symbols have only a component contract shared by x, y and z.
	 */
	private static final class VisibleSymbol {

		private final String symbolName;

		private final XL16USymbolMetadata metadata;

		private final XL16UValueContract valueContract;

		private final XL16URangedSymbol rangedSymbol;

		private final XL16UValueContract vecmathComponentContract;

		/**
		 * Takes the name and contract from the metadata, which must not be null.
		 */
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
		 * A vecmath entry has no metadata, value contract or range symbol, so scalar lookups of
		 * the name find no contract.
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
		 * Null names never match.
		 */
		private boolean matchesName(String name) {
			return XL16UNumericRangeFrontend.isPresent(symbolName)
				&& symbolName.equals(name);
		}
	}

	/**
	 * Parsed 'Alias name = expr' declaration; all ranges are relative to the statement core.
	 */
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
			// The declaration range starts at the alias name, not at any modifier, and ends at the
			// end of the core.
			this.declarationRange = XL16UOffsetRange.of(aliasStart, declarationEnd);
		}

		private String getLeadingPrefix() {
			return leadingPrefix;
		}

		private XL16UAliasDefinition getAlias() {
			return alias;
		}

		/**
		 * From the alias name to the end of the symbol name; alias declaration errors are reported
		 * over it.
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

	/**
	 * Outcome of lowering one declaration. The four-argument form derives the name and contract
	 * from metadata, so null metadata yields an entry that supplies text but registers nothing.
	 */
	private static final class ResolvedDeclaration {

		private final String rewrittenCore;

		private final String symbolName;

		private final XL16UValueContract valueContract;

		private final XL16USymbolMetadata metadata;

		private final XL16URangedSymbol rangedSymbol;

		private final XL16UWriteSite writeSite;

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

		/**
		 * A scope entry needs both a name and a contract; array declarations have both but no
		 * metadata.
		 */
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
}
