package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

/**
 * Small syntax carrier for XL 1.6U direct expressions that are either a
 * symbol reference or a numeric literal.
 */
final class XL16UDirectExpressionSyntax {
    /**
     * Exactly one payload is set per kind: symbolName for SYMBOL_REFERENCE, literalType for
     * NUMERIC_LITERAL.
     */
    enum Kind {
        SYMBOL_REFERENCE,
        NUMERIC_LITERAL
    }

    private final String sourceText;
    private final Kind kind;
    private final String symbolName;
    private final XL16UNumericType literalType;
    private final int parenthesizedDepth;

    public XL16UDirectExpressionSyntax(
            String sourceText,
            Kind kind,
            String symbolName,
            XL16UNumericType literalType,
            int parenthesizedDepth) {
        // Holds the text as handed in by the parser, so it may include outer parentheses and
        // surrounding whitespace.
        this.sourceText = XL16UContracts.requireNotNull(sourceText, "sourceText");
        this.kind = XL16UContracts.requireNotNull(kind, "kind");
        // A symbol reference needs a non-null symbolName and a null literalType; a numeric literal
        // needs the reverse. Mismatches throw IllegalArgumentException.
        validateKindPayload(kind, symbolName, literalType);
        // Depth goes through the shared offset validation before the payload fields are assigned.
        XL16UDeclarationEntryIndexes.validateOffset(
                parenthesizedDepth, "parenthesizedDepth");
        this.symbolName = symbolName;
        this.literalType = literalType;
        this.parenthesizedDepth = parenthesizedDepth;
    }

    private static void validateKindPayload(
            Kind kind, String symbolName, XL16UNumericType literalType) {
        if (kind == Kind.SYMBOL_REFERENCE) {
            XL16UContracts.requireNotNull(symbolName, "symbolName");
            if (isPresent(literalType)) {
                throw new IllegalArgumentException(
                        "literalType requires numeric literal kind");
            }
            return;
        }
        if (kind == Kind.NUMERIC_LITERAL) {
            XL16UContracts.requireNotNull(literalType, "literalType");
            if (isPresent(symbolName)) {
                throw new IllegalArgumentException(
                        "symbolName requires symbol reference kind");
            }
        }
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }

    public String getSourceText() {
        return sourceText;
    }

    /**
     * Computed from sourceText on each call rather than stored.
     */
    public XL16UOffsetRange getSourceRange() {
        return XL16UDeclarationEntryIndexes.sourceRange(sourceText, "sourceText");
    }

    public Kind getKind() {
        return kind;
    }

    /**
     * Returns the direct symbolic reference when this expression resolves to a
     * binding/symbol name, otherwise {@code null}.
     */
    public String getSymbolName() {
        return symbolName;
    }

    /**
     * Returns the primitive numeric literal type when the expression is a
     * direct numeric literal, otherwise {@code null}.
     */
    public XL16UNumericType getLiteralType() {
        return literalType;
    }

    public boolean hasLiteralType() {
        return isPresent(literalType);
    }

    /**
     * Returns the number of parenthesized direct-expression wrappers stripped
     * before parsing the symbol or literal payload.
     */
    public int getParenthesizedDepth() {
        return parenthesizedDepth;
    }
}
