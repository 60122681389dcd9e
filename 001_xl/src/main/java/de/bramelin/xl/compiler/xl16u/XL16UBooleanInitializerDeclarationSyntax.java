/*
 * Holds the pieces of one parsed boolean declaration: the full source text, the prefix before the
 * type, and the type, name and initializer as offset ranges into that text. The name and
 * initializer are also kept as strings. The constructor checks each required string and each
 * offset pair before storing it, and no field changes afterwards; the getters only read the stored
 * values.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

/**
 * Immutable syntax for {@code boolean NAME = expr}.
 */
final class XL16UBooleanInitializerDeclarationSyntax {

    private final String sourceText;
    private final XL16UOffsetRange sourceRange;
    private final String leadingPrefix;
    private final XL16UOffsetRange typeRange;
    private final String name;
    private final XL16UOffsetRange nameRange;
    private final String initializerText;
    private final XL16UOffsetRange initializerRange;

    public XL16UBooleanInitializerDeclarationSyntax(String sourceText, String leadingPrefix,
            int typeStartOffset, int typeEndOffset, String name, int nameStartOffset,
            int nameEndOffset, String initializerText, int initializerStartOffset,
            int initializerEndOffset) {
        // sourceText is checked first because sourceRange below is computed from it.
        this.sourceText = XL16UContracts.requireNotNull(sourceText, "sourceText");
        this.leadingPrefix = XL16UContracts.requireNotNull(leadingPrefix, "leadingPrefix");

        // Each offset pair goes through validateRange before an XL16UOffsetRange is built from it.
        XL16UDeclarationEntryIndexes.validateRange(typeStartOffset, typeEndOffset,
            "typeStartOffset", "typeEndOffset");
        this.sourceRange = XL16UDeclarationEntryIndexes.sourceRange(sourceText, "sourceText");
        this.typeRange = XL16UOffsetRange.of(typeStartOffset, typeEndOffset);

        // The constructor does not compare name or initializerText with the text at their ranges.
        // The parser cuts both from the same offsets it passes, so they agree for its results.
        this.name = XL16UContracts.requireNotNull(name, "name");
        XL16UDeclarationEntryIndexes.validateRange(nameStartOffset, nameEndOffset,
            "nameStartOffset", "nameEndOffset");
        this.nameRange = XL16UOffsetRange.of(nameStartOffset, nameEndOffset);

        this.initializerText = XL16UContracts.requireNotNull(initializerText,
            "initializerText");
        XL16UDeclarationEntryIndexes.validateRange(initializerStartOffset,
            initializerEndOffset, "initializerStartOffset", "initializerEndOffset");
        this.initializerRange = XL16UOffsetRange.of(initializerStartOffset,
            initializerEndOffset);
    }

    public String getSourceText() {
        return sourceText;
    }

    public XL16UOffsetRange getSourceRange() {
        return sourceRange;
    }

    public String getLeadingPrefix() {
        return leadingPrefix;
    }

    /**
     * The offset getters read through the stored ranges, so they always match getTypeRange,
     * getNameRange and getInitializerRange.
     */
    public int getTypeStartOffset() {
        return typeRange.getStart();
    }

    public int getTypeEndOffset() {
        return typeRange.getEnd();
    }

    public XL16UOffsetRange getTypeRange() {
        return typeRange;
    }

    public String getName() {
        return name;
    }

    public int getNameStartOffset() {
        return nameRange.getStart();
    }

    public int getNameEndOffset() {
        return nameRange.getEnd();
    }

    public XL16UOffsetRange getNameRange() {
        return nameRange;
    }

    public String getInitializerText() {
        return initializerText;
    }

    public int getInitializerStartOffset() {
        return initializerRange.getStart();
    }

    public int getInitializerEndOffset() {
        return initializerRange.getEnd();
    }

    public XL16UOffsetRange getInitializerRange() {
        return initializerRange;
    }
}
