package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UWhitespace;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import java.util.List;

public final class XL16UNumericRangeFrontend {
    private static final XL16UPhysicalDeclarationParser PHYSICAL_DECLARATION_PARSER = new XL16UPhysicalDeclarationParser();

    private static final XL16UStatementBodyParser STATEMENT_BODY_PARSER = new XL16UStatementBodyParser();

    private static final XL16UStatementCoreParser STATEMENT_CORE_PARSER = new XL16UStatementCoreParser();

    private static String lowerMissedPhysicalArrayDeclarations(String source,
                                                               Input input,
                                                               CompilerOptions options,
                                                               RecognitionExceptionList diagnostics,
                                                               XL16UAliasRegistry aliases,
                                                               List<List<VisibleSymbol>> scopes,
                                                               XL16UCallableRegistry callables) {
        // Without both a '<' and a "[]", no segment is treated as a candidate, so the source is
        // returned unchanged without scanning.
        if (!isPresent(source) || source.indexOf('<') < 0 || source.indexOf("[]") < 0) {
            return source;
        }
        StringBuilder rewritten = null;
        int copyFrom = 0;
        int segmentStart = 0;
        int parenDepth = 0;
        int bracketDepth = 0;
        int angleDepth = 0;
        // Segments end only at a top-level ';' or brace boundary, where no parenthesis, bracket or
        // angle bracket is open. Closers never drive a depth below zero. Text after the last
        // boundary is never rewritten.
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
            } else if (c == '<') {
                angleDepth++;
            } else if (c == '>' && angleDepth > 0) {
                angleDepth--;
            } else if (parenDepth == 0
                       && bracketDepth == 0
                       && angleDepth == 0
                       && (c == ';' || isBlockBoundaryBrace(source, i, c))) {
                String replacement = rewriteMissedPhysicalArraySegment(source,
                                                                       segmentStart,
                                                                       i,
                                                                       input,
                                                                       options,
                                                                       diagnostics,
                                                                       aliases,
                                                                       scopes,
                                                                       callables);
                // A missing replacement leaves that segment exactly as written. The builder is
                // only created once some segment actually changes, so an untouched source is
                // returned as the same string.
                if (isPresent(replacement)) {
                    if (!isPresent(rewritten)) {
                        rewritten = new StringBuilder(source.length());
                    }
                    rewritten.append(source, copyFrom, segmentStart).append(replacement);
                    // The terminator at i is not replaced. Copying restarts at it, so the ';' or
                    // brace that ended the segment is emitted again after the replacement.
                    copyFrom = i;
                }
                // The next segment starts just past the terminator, so the terminator never
                // becomes part of a segment.
                segmentStart = i + 1;
            }
        }
        if (!isPresent(rewritten)) {
            return source;
        }
        rewritten.append(source, copyFrom, source.length());
        return rewritten.toString();
    }

    private static boolean isBlockBoundaryBrace(String source, int index, char c) {
        if (c != '{' && c != '}') {
            return false;
        }
        if (c == '}') {
            return true;
        }
        int p = XL16UWhitespace.skipBackwardWs(source, index) - 1;
        // An opening brace counts as a boundary unless the nearest character before it, skipping
        // whitespace, is ']'. That keeps "new int[] { ... }" inside the declaration segment. A
        // brace at the very start of the source is always a boundary.
        return p < 0 || source.charAt(p) != ']';
    }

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
        // Only declarations that parse successfully and declare arrays are rewritten. Returning
        // null keeps the original text.
        if (!parsed.isSuccess() || !parsed.getDeclaration().isArrayDeclaration()) {
            return null;
        }
        // The segment start serves as the absolute source position for anything resolution
        // reports.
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
        if (!isPresent(resolved)) {
            return null;
        }
        String rewritten = resolved.getRewrittenCore();
        // Double declarations drop float suffixes from their numeric literals.
        if (parsed.getDeclaration().getType() == XL16UNumericType.DOUBLE) {
            // This strips an f or F that follows a digit and ends a word. For example, "1.5f"
            // becomes "1.5" and "2F" becomes "2", while "0xfF" is left alone because no digit
            // precedes the suffix.
            rewritten = rewritten.replaceAll("(?<=\\d)[fF]\\b", "");
        }
        return rewritten;
    }

    private static boolean isEmbeddedCallCandidate(String name) {
        // A keyword followed by parentheses is a control header, not a call. Only these six words
        // are excluded.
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
        int coreOffset = XL16UWhitespace.firstNonWhitespaceOffset(rawHeader);
        String core = rawHeader.substring(coreOffset);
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
        // A for header is rewritten only when it splits into exactly three segments: init,
        // condition and update. Any other shape is kept verbatim.
        if (syntax.getKind() == XL16UControlHeaderSyntax.Kind.FOR
            && syntax.getSegments().length != 3) {
            return rawHeader;
        }
        boolean leadingElse = structuralHeader.isLeadingElse();
        XL16UControlHeaderSyntax.Segment[] segments = syntax.getSegments();
        String[] rewrittenSegments = new String[segments.length];
        for (int i = 0; i < segments.length; i++) {
            XL16UControlHeaderSyntax.Segment segment = segments[i];
            String segmentText = segment.getText();
            // A blank segment becomes empty, so "for (;;)" keeps its empty parts.
            if (XL16UWhitespace.skipWs(segmentText, 0) >= segmentText.length()) {
                rewrittenSegments[i] = "";
                continue;
            }
            // Segment offsets are relative to the trimmed core. For example, an absoluteStart of
            // 100, two leading blanks and a segment at offset 5 give 107.
            int absoluteExpressionStart =
                absoluteStart + coreOffset + segment.getStartOffset();
            // The init and update parts of a for header are statements that may declare or assign.
            // Every other segment is rewritten as a plain expression.
            if (syntax.getKind() == XL16UControlHeaderSyntax.Kind.FOR && (i == 0 || i == 2)) {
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
        // Any kind other than the first four is written as synchronized, so only these five kinds
        // may reach this point.
        switch (syntax.getKind()) {
            case IF -> rewritten.append("if");
            case WHILE -> rewritten.append("while");
            case FOR -> rewritten.append("for");
            case SWITCH -> rewritten.append("switch");
            default -> rewritten.append("synchronized");
        }
        // The header is rebuilt with canonical spacing. Leading whitespace and a leading else
        // survive, but spacing inside the original header does not.
        rewritten.append(" (");
        if (syntax.getKind() == XL16UControlHeaderSyntax.Kind.FOR) {
            // A for header always gets three slots, so missing or null segments yield "for (; ;
            // )".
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
        // A non-control body with a blank core keeps only its prefix and gains the terminating
        // ';'.
        if (parsedBody.getKind() == XL16UStatementBodyParser.Kind.OTHER
            && XL16UWhitespace.skipWs(core, 0) >= core.length()
            && !prefix.isEmpty()) {
            return prefix + ";";
        }

        // The control-wrapper rewrite returns the whole statement. No ';' is appended here.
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
        // A declaration already recognised by the body parser is handed on, so the core is not
        // parsed again from scratch.
        if (parsedBody.getKind() == XL16UStatementBodyParser.Kind.DECLARATION) {
            parsedCore = STATEMENT_CORE_PARSER.parseCore(parsedBody.getDeclaration(), core, true, true);
        } else {
            parsedCore = STATEMENT_CORE_PARSER.parseCore(core, true, true);
        }
        // The body arrives without its ';', and every path below this one adds it back.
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

}
