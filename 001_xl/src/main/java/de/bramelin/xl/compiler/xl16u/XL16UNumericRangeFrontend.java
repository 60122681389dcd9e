package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.xl16u.frontend.XL16USourceScanner;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UBuiltInAliases;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadataRegistry;
import de.bramelin.xl.compiler.xl16u.units.XL16UBuiltInUnitRegistry;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Rewrites XL 1.6U source in scanner-driven passes. Aliases are gathered first, then statements
 * and structural headers are rewritten into the backend source while symbols, writes, call, cast
 * and lowering sites are recorded.
 */
public final class XL16UNumericRangeFrontend {
    /**
     * Aliases collected by analyzeAliases, together with the diagnostics reported while collecting
     * them.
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

    private static final XL16UUnitExpressionParser UNIT_PARSER = new XL16UUnitExpressionParser();

    private static final XL16UBuiltInUnitRegistry BUILT_IN_UNITS = XL16UBuiltInUnitRegistry.getInstance();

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

    private static final XL16UNumericType[] NUMERIC_TYPES = XL16UNumericType.values();

    private static final XL16USourceScanner SOURCE_SCANNER = new XL16USourceScanner();

    /**
     * Matches "name : Type" bindings. Group 1 captures the identifier after the colon.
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

    private static final XL16UPhysicalTypeRegistry PHYSICAL_TYPES = XL16UPhysicalTypeRegistry.getInstance();

    private XL16UNumericRangeFrontend() {}

    public static String rewriteExpressionSnippetForBackend(String expression, String systemId) throws IOException {
        final CompilerOptions options = new CompilerOptions();
        // A null expression is treated as empty, and a null systemId gets a fixed descriptive
        // name.
        final Input expressionInput = XL16UInputLoader.createLoadedInput(expression == null ? "" : expression, systemId == null ? "XL 1.6U expression snippet" : systemId);
        final RecognitionExceptionList diagnostics = new RecognitionExceptionList();
        final XL16UAliasRegistry aliases = XL16UBuiltInAliases.createRegistry();
        final List<List<VisibleSymbol>> scopes = new ArrayList<List<VisibleSymbol>>();
        scopes.add(new ArrayList<VisibleSymbol>());
        // A snippet is rewritten in a single empty scope with a fresh callable registry and no
        // site collectors.
        final ExpressionRewrite rewritten = rewriteExpressionForTarget(expression == null ? "" : expression, 0, expressionInput, options, diagnostics, aliases, null, scopes, new XL16UCallableRegistry(), null, null, null);
        // Any error fails the whole snippet. The individual diagnostics are not passed to the
        // caller.
        if (diagnostics.containsErrors()) {
            throw new IllegalArgumentException("Unable to rewrite XL 1.6U expression snippet for backend: " + expression);
        }
        return rewritten.rewrittenExpression;
    }

    static AliasSeedResult analyzeAliases(final String source, final String systemId, final CompilerOptions options) throws IOException {
        final Input input = XL16UInputLoader.createLoadedInput(source, systemId);
        final XL16UAliasRegistry aliases = XL16UBuiltInAliases.createRegistry();
        final RecognitionExceptionList diagnostics = new RecognitionExceptionList();
        SOURCE_SCANNER.scan(source, new XL16USourceScanner.Listener() {

            @Override
            public void onStatement(String s, int statementStart, int endExclusive) {
                collectAliasFromStatement(s.substring(statementStart, endExclusive), statementStart, input, options, diagnostics, aliases);
            }

            // Braces are left to the scanner here. In this pass only statements contribute
            // aliases, regardless of nesting.
            @Override
            public boolean onBraceOpen(String s, int statementStart, int braceIndex) {
                return false;
            }

            @Override
            public boolean onBraceClose(String s, int statementStart, int braceIndex) {
                return false;
            }
        });
        return new AliasSeedResult(aliases, diagnostics);
    }

    static XL16UProgram processStatementPass(String source, String systemId, CompilerOptions options, XL16UCallableRegistry callables, XL16UAliasRegistry seedAliases, List<XL16UCallableFrontend.HeaderMatch> callableHeaders) throws IOException {
        final Input input = XL16UInputLoader.createLoadedInput(source, systemId);
        final RecognitionExceptionList diagnostics = new RecognitionExceptionList();
        final List<XL16URangedSymbol> symbols = new ArrayList<XL16URangedSymbol>();
        final List<XL16UWriteSite> writes = new ArrayList<XL16UWriteSite>();
        final List<XL16UCallExpressionSite> callExpressions = new ArrayList<XL16UCallExpressionSite>();
        final List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites = new ArrayList<XL16UForeignBoundaryCallSite>();
        final List<XL16UCastExpressionSite> castExpressions = new ArrayList<XL16UCastExpressionSite>();
        final List<XL16ULoweringSegment> loweringSegments = new ArrayList<XL16ULoweringSegment>();
        final List<XL16USymbolMetadata> metadataDeclarations = new ArrayList<XL16USymbolMetadata>();
        // Aliases seeded by analyzeAliases are reused. That makes aliases declared anywhere in the
        // source visible to every statement in this pass, including earlier ones.
        final XL16UAliasRegistry aliases = isPresent(seedAliases) ? seedAliases : XL16UBuiltInAliases.createRegistry();
        final List<List<VisibleSymbol>> scopes = new ArrayList<List<VisibleSymbol>>();
        scopes.add(new ArrayList<VisibleSymbol>());
        final List<XL16UCallableSignature> callableScopes = new ArrayList<XL16UCallableSignature>();
        // The top-level entry has no owning callable. This list runs parallel to scopes, one entry
        // per open structural block.
        callableScopes.add(null);
        final List<Boolean> braceKinds = new ArrayList<Boolean>();
        final XL16UCallableRegistry effectiveCallables = mergeCallableHeaders(callables, callableHeaders);
        final HashMap<Long, XL16UCallableFrontend.HeaderMatch> callableHeadersByPair = new HashMap<Long, XL16UCallableFrontend.HeaderMatch>();
        final HashMap<Integer, XL16UCallableFrontend.HeaderMatch> callableHeadersByBrace = new HashMap<Integer, XL16UCallableFrontend.HeaderMatch>();
        if (isPresent(callableHeaders)) {
            for (XL16UCallableFrontend.HeaderMatch header : callableHeaders) {
                XL16UOffsetRange headerRange = header.getHeaderRange();
                // Headers are keyed by their start offset in the high 32 bits and their end offset
                // in the low 32 bits. For start 10 and end 25 the key is (10 << 32) ^ 25 =
                // 42949672985. Masking the end keeps a negative int from sign-extending over the
                // start bits.
                callableHeadersByPair.put(Long.valueOf((((long) headerRange.getStart()) << 32) ^ (headerRange.getEnd() & 0xFFFFFFFFL)), header);
                // This is the fallback key for a brace. It is used when the scanner's statement
                // start differs from the header's recorded start but the opening brace position
                // matches.
                callableHeadersByBrace.put(Integer.valueOf(headerRange.getEnd()), header);
            }
        }
        final StringBuilder transformed = new StringBuilder(source.length() + 128);
        final int trailingStart = SOURCE_SCANNER.scan(source, new XL16USourceScanner.Listener() {

            @Override
            public void onStatement(String s, int statementStart, int endExclusive) {
                // A statement's header range ends at its terminator, so the key uses endExclusive
                // - 1, the index of that last character, rather than endExclusive itself.
                XL16UCallableFrontend.HeaderMatch callableHeader = callableHeadersByPair.get(Long.valueOf((((long) statementStart) << 32) ^ ((endExclusive - 1) & 0xFFFFFFFFL)));
                if (isPresent(callableHeader)) {
                    transformed.append(callableHeader.getRenderedHeader()).append(';');
                    return;
                }
                String statement = s.substring(statementStart, endExclusive);
                // The statement holds only whitespace before its final terminator character, so it
                // is copied through unchanged.
                if (XL16UWhitespace.skipWs(statement, 0) == statement.length() - 1) {
                    transformed.append(statement);
                    return;
                }
                // The final terminator character is removed before the body is processed.
                transformed.append(processStatementBody(statement.substring(0, statement.length() - 1), statementStart, input, options, diagnostics, symbols, writes, callExpressions, foreignBoundaryCallSites, castExpressions, metadataDeclarations, aliases, scopes, callableScopes, effectiveCallables, loweringSegments));
            }

            @Override
            public boolean onBraceOpen(String s, int statementStart, int braceIndex) {
                XL16UCallableFrontend.HeaderMatch callableHeader = callableHeadersByPair.get(Long.valueOf((((long) statementStart) << 32) ^ (braceIndex & 0xFFFFFFFFL)));
                if (!isPresent(callableHeader)) {
                    callableHeader = callableHeadersByBrace.get(Integer.valueOf(braceIndex));
                }
                XL16UStructuralHeaderParser.Result structuralHeader = null;
                if (!isPresent(callableHeader)) {
                    structuralHeader = STRUCTURAL_HEADER_PARSER.parseHeader(s.substring(statementStart, braceIndex));
                }
                boolean graphActionBlock = isGraphRuleActionBlock(s, statementStart, braceIndex);
                boolean structuralBlock = isPresent(callableHeader) || (isPresent(structuralHeader) && structuralHeader.isSuccess()) || graphActionBlock || isStandaloneStatementBlock(s, statementStart, braceIndex);
                // One entry is pushed for every opening brace, structural or not, so onBraceClose
                // can pop the entry that matches its own brace.
                braceKinds.add(Boolean.valueOf(structuralBlock));
                if (!structuralBlock) {
                    return false;
                }
                ArrayList<VisibleSymbol> scope = new ArrayList<VisibleSymbol>();
                scopes.add(scope);
                callableScopes.add(null);
                String rawHeader = s.substring(statementStart, braceIndex);
                // Header text is chosen in priority order: the rendered callable header, then the
                // raw text for graph rule or production action headers, and only then the
                // structural rewrite.
                String rewrittenHeader = isPresent(callableHeader) ? callableHeader.getRenderedHeader() : null;
                if (!isPresent(rewrittenHeader) && graphActionBlock) {
                    rewrittenHeader = rawHeader;
                }
                if (!isPresent(rewrittenHeader) && isGraphProductionActionHeader(rawHeader, structuralHeader)) {
                    rewrittenHeader = rawHeader;
                }
                if (!isPresent(rewrittenHeader)) {
                    rewrittenHeader = rewriteStructuralHeader(rawHeader, statementStart, structuralHeader, input, options, symbols, writes, diagnostics, aliases, callExpressions, foreignBoundaryCallSites, castExpressions, metadataDeclarations, scopes, effectiveCallables, loweringSegments);
                }
                transformed.append(rewrittenHeader).append('{');
                XL16UCallableSignature scopeOwner = null;
                if (isPresent(callableHeader)) {
                    scopeOwner = callableHeader.getSignature();
                    if (isPresent(scopeOwner)) {
                        // Callable parameters are placed in the body's own scope, so they are
                        // visible only until the matching closing brace.
                        for (XL16USymbolMetadata parameter : scopeOwner.getParameters()) {
                            scope.add(new VisibleSymbol(parameter, rangedSymbolForParameter(parameter)));
                        }
                    }
                }
                // This replaces the null placeholder pushed above. It stays null for blocks that
                // are not callable bodies.
                callableScopes.set(callableScopes.size() - 1, scopeOwner);
                return true;
            }

            @Override
            public boolean onBraceClose(String s, int statementStart, int braceIndex) {
                // An unmatched closing brace finds the stack empty and is treated as
                // non-structural instead of throwing.
                boolean structuralBlock = !braceKinds.isEmpty() && braceKinds.remove(braceKinds.size() - 1).booleanValue();
                if (!structuralBlock) {
                    return false;
                }
                // Text between the last statement and the closing brace is copied verbatim.
                transformed.append(s, statementStart, braceIndex);
                // The root scope is never popped. scopes and callableScopes are always pushed and
                // popped together, so their sizes stay equal.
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
        // The scanner returns where unscanned text begins. That remainder goes only through the
        // call-argument rewriter, and a null result means it is kept unchanged.
        if (trailingStart < source.length()) {
            String trailing = source.substring(trailingStart);
            String rewrittenTrailing = rewriteEmbeddedCallArguments(trailing, trailingStart, input, options, diagnostics, aliases, scopes, callables, callExpressions, foreignBoundaryCallSites, castExpressions);
            transformed.append(isPresent(rewrittenTrailing) ? rewrittenTrailing : trailing);
        }
        // This second pass runs over the whole emitted text after all statements have been
        // collected.
        String transformedSource = rewriteTransformedEmbeddedCallArguments(transformed.toString(), input, options, diagnostics, aliases, effectiveCallables, metadataDeclarations);
        XL16USymbolMetadataRegistry metadata = new XL16USymbolMetadataRegistry();
        for (XL16USymbolMetadata declaration : metadataDeclarations) {
            metadata.declare(declaration);
        }
        XL16UProgram program = new XL16UProgram(systemId, transformedSource, diagnostics, symbols, writes, callExpressions, castExpressions, loweringSegments, foreignBoundaryCallSites, metadata, aliases, effectiveCallables);
        return program;
    }

    /**
     * A brace preceded only by whitespace opens a bare block, which still gets its own scope.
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
        if (!isPresent(base) && !isPresent(callableHeaders)) {
            return null;
        }
        XL16UCallableRegistry merged = new XL16UCallableRegistry();
        if (isPresent(base)) {
            for (XL16UCallableSignature signature : base.values()) {
                merged.define(signature);
            }
        }
        if (isPresent(callableHeaders)) {
            for (XL16UCallableFrontend.HeaderMatch header : callableHeaders) {
                // Signatures from the base registry win over header signatures with the same
                // generated name. Among headers, the first one listed wins.
                if (header.hasSignature() && !merged.containsGeneratedName(header.getSignature().getGeneratedName())) {
                    merged.define(header.getSignature());
                }
            }
        }
        return merged;
    }

    private static boolean isGraphRuleActionBlock(String source, int statementStart, int braceIndex) {
        String prefix = source.substring(statementStart, braceIndex);
        return prefix.indexOf("::>") >= 0 || prefix.indexOf("==>") >= 0 || prefix.indexOf("==>>") >= 0;
    }

    /**
     * A successfully parsed structural header whose trimmed text ends with '(' is emitted unchanged.
     */
    private static boolean isGraphProductionActionHeader(String rawHeader, XL16UStructuralHeaderParser.Result structuralHeader) {
        if (!isPresent(structuralHeader) || !structuralHeader.isSuccess()) {
            return false;
        }
        int end = XL16UWhitespace.trimRight(rawHeader, rawHeader.length(), 0);
        // The end > 0 check keeps an empty or all-whitespace header from indexing at -1.
        return end > 0 && rawHeader.charAt(end - 1) == '(';
    }

    /**
     * Runs the array declaration, call-argument and query-projection rewriters once more over the emitted source,
     * with all collected metadata declarations visible in a single scope.
     */
    private static String rewriteTransformedEmbeddedCallArguments(String transformedSource, Input input, CompilerOptions options, RecognitionExceptionList diagnostics, XL16UAliasRegistry aliases, XL16UCallableRegistry callables, List<XL16USymbolMetadata> metadataDeclarations) {
        // All metadata declarations share one flat scope here, so block nesting no longer affects
        // lookup.
        ArrayList<VisibleSymbol> metadataScope = new ArrayList<VisibleSymbol>();
        for (XL16USymbolMetadata metadata : metadataDeclarations) {
            metadataScope.add(new VisibleSymbol(metadata, rangedSymbolForParameter(metadata)));
        }
        ArrayList<List<VisibleSymbol>> metadataScopes = new ArrayList<List<VisibleSymbol>>();
        metadataScopes.add(metadataScope);
        // The call-argument and query-projection passes report into this discarded list, so
        // re-running them over already emitted text adds no diagnostics. Only the
        // array-declaration pass reports into the real list.
        RecognitionExceptionList ignoredDiagnostics = new RecognitionExceptionList();
        String arrayDeclarationRewritten = lowerMissedPhysicalArrayDeclarations(transformedSource, input, options, diagnostics, aliases, metadataScopes, callables);
        String rewritten = rewriteEmbeddedCallArguments(arrayDeclarationRewritten, 0, input, options, ignoredDiagnostics, aliases, metadataScopes, callables, null, null, null);
        String callRewritten = isPresent(rewritten) ? rewritten : arrayDeclarationRewritten;
        String quantityRewritten = lowerQuantityLiteralsInsideQueryProjection(callRewritten, 0, input, options, ignoredDiagnostics);
        String normalized = normalizeDoubleArrayFloatSuffixes(quantityRewritten);
        // The original instance is returned when nothing changed.
        return normalized.equals(transformedSource) ? transformedSource : normalized;
    }

    private static String normalizeDoubleArrayFloatSuffixes(String source) {
        // This is a fast exit when there is no double array creation or no f or F anywhere in the
        // text.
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
            // The first '{' after the marker is taken as the initializer. Without one, or without
            // a matching close, normalization stops and everything processed so far is kept.
            int open = source.indexOf('{', marker);
            if (open < 0) {
                break;
            }
            int close = findMatchingArrayInitializerBrace(source, open);
            if (close < 0) {
                break;
            }
            String body = source.substring(open + 1, close);
            // This removes an f or F suffix that directly follows a digit and precedes a comma or
            // the end of the body. For example, "1.5f, 2F " becomes "1.5, 2 ".
            String normalizedBody = body.replaceAll("(?<=\\d)[fF](?=\\s*(?:,|$))", "");
            if (!body.equals(normalizedBody)) {
                if (!isPresent(rewritten)) {
                    rewritten = new StringBuilder(source.length());
                }
                rewritten.append(source, copyFrom, open + 1).append(normalizedBody);
                // copyFrom points at the closing brace, so the brace is copied by the next append.
                copyFrom = close;
            }
            // The search resumes after the closing brace. A marker nested inside a body that was
            // just handled is not visited separately.
            searchFrom = close + 1;
        }
        if (!isPresent(rewritten)) {
            return source;
        }
        rewritten.append(source, copyFrom, source.length());
        return rewritten.toString();
    }

    /**
     * Counts every brace character starting at open, which is depth 1. Returns the index where
     * depth drops back to 0, or -1 when the text ends first.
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
}
