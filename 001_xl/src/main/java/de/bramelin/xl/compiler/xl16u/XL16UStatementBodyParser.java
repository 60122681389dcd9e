/*
 * Splits a method-body string into a structural prefix and a statement core, then classifies only
 * the core. The prefix end is the farther of two points. One is just past the last structural
 * brace and its trailing trivia. The other is past any leading ']' closures. When searching for
 * braces, the scan ignores string and char literals, "(*...*)" query spans, and initializer braces
 * that follow '='. The core goes to the control-wrapper parser first and then to the declaration
 * parser; the first applicable one decides the kind, otherwise the kind is OTHER. The Result keeps
 * the prefix and core text along with their offset ranges in the original source.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.frontend.XL16UOperatorScanUtil;
import de.bramelin.xl.compiler.xl16u.frontend.XL16UTriviaScanner;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

/**
 * Parses a method body as an optional structural prefix plus the
 * actual statement core.
 *
 * <p>Leading rule-block closures ({@code ]}) and everything up to the last
 * structural brace belong to the prefix, so they do not disturb declaration
 * or control-wrapper parsing. This parser keeps the prefix separate while
 * delegating control-wrapper and declaration recovery only to the core.</p>
 */
public final class XL16UStatementBodyParser {

    public enum Kind {
        CONTROL_WRAPPER,
        DECLARATION,
        OTHER
    }

    /**
     * These delegate parsers are created once per body parser and reused for every parseBody call.
     */
    private final XL16UControlWrapperStatementParser controlWrapperParser =
        new XL16UControlWrapperStatementParser();
    private final XL16UDeclarationSegmentParser declarationParser =
        new XL16UDeclarationSegmentParser();

    public Result parseBody(String source) {
        XL16UContracts.requireNotNull(source, "source");
        // Returns -1 when there is no structural brace, so the trivia skip below starts at offset
        // 0.
        int lastBrace = findLastStructuralBrace(source);
        // Trivia after the last brace is put into the prefix, so the core starts at real statement
        // text.
        int prefixEnd = XL16UTriviaScanner.skipLeadingTrivia(source, lastBrace + 1);
        // The farther of the two ends wins. For "]]x" with no braces and no trivia, the brace path
        // gives 0 and the closure scan gives 2, so the prefix is "]]" and the core is "x".
        prefixEnd = Math.max(prefixEnd, skipLeadingRuleBlockClosures(source));
        String prefix = source.substring(0, prefixEnd);
        String core = source.substring(prefixEnd);

        // The control-wrapper parser is tried before the declaration parser, so a core that both
        // accept is classified as CONTROL_WRAPPER.
        XL16UControlWrapperStatementParser.Result controlWrapper =
            controlWrapperParser.parseStatement(core);
        if (controlWrapper.isApplicable()) {
            return new Result(Kind.CONTROL_WRAPPER, prefix, core, prefixEnd,
                controlWrapper, null);
        }

        XL16UDeclarationSegmentParser.Result declaration = declarationParser.parseDeclaration(core);
        if (declaration.isApplicable()) {
            return new Result(Kind.DECLARATION, prefix, core, prefixEnd, null, declaration);
        }

        return new Result(Kind.OTHER, prefix, core, prefixEnd, null, null);
    }

    private static int skipLeadingRuleBlockClosures(String source) {
        int p = 0;
        while (true) {
            p = XL16UTriviaScanner.skipLeadingTrivia(source, p);
            // Stops at the end of the text or at the first character after trivia that is not ']'.
            if (p >= source.length() || source.charAt(p) != ']') {
                return p;
            }
            p++;
        }
    }

    private static int findLastStructuralBrace(String source) {
        int lastBrace = -1;
        int expressionBraceDepth = 0;
        boolean inString = false;
        boolean inChar = false;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // '\0' marks that no next character exists, so an escape at the very end does not skip
            // past the text.
            char next = i + 1 < source.length() ? source.charAt(i + 1) : '\0';
            if (inString) {
                // A backslash skips the following character, so an escaped quote does not close
                // the literal.
                if (c == '\\' && next != '\0') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
                continue;
            }
            if (inChar) {
                if (c == '\\' && next != '\0') {
                    i++;
                } else if (c == '\'') {
                    inChar = false;
                }
                continue;
            }
            if (c == '"') {
                inString = true;
            } else if (c == '\'') {
                inChar = true;
            } else if (c == '(' && next == '*') {
                // When the query end is found, the loop jumps to its closing ')', and braces
                // inside the span are not counted. When it is not found, the '(' is treated as an
                // ordinary character.
                int queryEnd = findOldXlQueryEnd(source, i + 2);
                if (queryEnd >= 0) {
                    i = queryEnd;
                    continue;
                }
            }

            // Do not treat an expression-level initializer brace as a statement
            // boundary.  Example: {@code nil<Picture> frame = {new Picture[...], ...};}
            // starts after an initializer equals sign; if we split there, the
            // declaration parser sees only the processor-expression text.
            if (expressionBraceDepth > 0) {
                // Nested braces inside an initializer only change the depth and never update
                // lastBrace. Literals and query spans are still skipped by the checks above.
                if (c == '{') {
                    expressionBraceDepth++;
                } else if (c == '}') {
                    expressionBraceDepth--;
                }
                continue;
            }
            if (c == '{') {
                if (isExpressionInitializerBrace(source, i)) {
                    expressionBraceDepth = 1;
                } else {
                    // Only an opening brace not preceded by '=' counts as a structural boundary.
                    lastBrace = i;
                }
            } else if (c == '}') {
                // At depth zero, every closing brace moves the boundary.
                lastBrace = i;
            }
        }
        return lastBrace;
    }

    private static boolean isExpressionInitializerBrace(String source, int braceIndex) {
        int p = braceIndex - 1;
        // Skips back only over whitespace. For example, "x = {" and "x ={" give true, but "if (a)
        // {" gives false.
        while (p >= 0 && Character.isWhitespace(source.charAt(p))) {
            p--;
        }
        return p >= 0 && source.charAt(p) == '=';
    }

    private static int findOldXlQueryEnd(String source, int start) {
        boolean inString = false;
        boolean inChar = false;
        // The loop bound keeps charAt(i + 1) in range. An unterminated span runs to the end and
        // returns -1.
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
                // Returns the index of ')' so that the caller's loop increment resumes just after
                // it.
                return i + 1;
            }
        }
        return -1;
    }

    public static final class Result {
        private final Kind kind;
        private final String prefix;
        private final String core;
        private final XL16UOffsetRange prefixRange;
        private final XL16UOffsetRange coreRange;
        private final XL16UControlWrapperStatementParser.Result controlWrapper;
        private final XL16UDeclarationSegmentParser.Result declaration;

        private Result(Kind kind,
                       String prefix,
                       String core,
                       int prefixEnd,
                       XL16UControlWrapperStatementParser.Result controlWrapper,
                       XL16UDeclarationSegmentParser.Result declaration) {
            this.kind = XL16UContracts.requireNotNull(kind, "kind");
            this.prefix = XL16UContracts.requireNotNull(prefix, "prefix");
            this.core = XL16UContracts.requireNotNull(core, "core");
            // prefixRange covers [0, prefixEnd). coreRange starts at prefixEnd and spans
            // core.length() characters, which reaches the end of the source because core is the
            // substring from prefixEnd.
            XL16UDeclarationEntryIndexes.validateOffset(prefixEnd, "prefixEnd");
            this.prefixRange = XL16UOffsetRange.of(0, prefixEnd);
            this.coreRange = XL16UOffsetRange.forLength(prefixEnd, core.length(),
                "prefixEnd", "core.length");
            // parseBody sets exactly one of these two fields for CONTROL_WRAPPER and DECLARATION,
            // and leaves both null for OTHER.
            this.controlWrapper = controlWrapper;
            this.declaration = declaration;
        }

        public Kind getKind() {
            return kind;
        }

        public String getPrefix() {
            return prefix;
        }

        public boolean hasPrefix() {
            return !prefix.isEmpty();
        }

        public String getCore() {
            return core;
        }

        public int getPrefixEnd() {
            return prefixRange.getEnd();
        }

        public XL16UOffsetRange getPrefixRange() {
            return prefixRange;
        }

        public XL16UOffsetRange getCoreRange() {
            return coreRange;
        }

        public XL16UControlWrapperStatementParser.Result getControlWrapper() {
            return controlWrapper;
        }

        public boolean hasControlWrapper() {
            return isPresent(controlWrapper);
        }

        public XL16UDeclarationSegmentParser.Result getDeclaration() {
            return declaration;
        }

        public boolean hasDeclaration() {
            return isPresent(declaration);
        }

        private static boolean isPresent(Object value) {
            return value != null;
        }
    }
}
