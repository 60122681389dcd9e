/*
 * Holds one parsed plain initializer declaration: the whole source text, its leading modifier
 * prefix, the numeric type, the symbol name and the initializer text. Each part is paired with an
 * offset range into the source. The constructor rejects null text and checks each start and end
 * pair before turning it into a range, so an instance only ever carries ranges that passed that
 * check. Nothing changes after construction, and the offset getters read their start and end back
 * from the stored ranges.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

final class XL16UPlainInitializerDeclarationSyntax {

    private final String sourceText;
    private final XL16UOffsetRange sourceRange;
    private final String leadingPrefix;
    private final XL16UNumericType numericType;
    private final XL16UOffsetRange typeRange;
    private final String name;
    private final XL16UOffsetRange nameRange;
    private final String initializerText;
    private final XL16UOffsetRange initializerRange;

    public XL16UPlainInitializerDeclarationSyntax(
            String sourceText,
            String leadingPrefix,
            XL16UNumericType numericType,
            int typeStartOffset,
            int typeEndOffset,
            String name,
            int nameStartOffset,
            int nameEndOffset,
            String initializerText,
            int initializerStartOffset,
            int initializerEndOffset
    ) {
        // A null for any text or for the type fails here through requireNotNull, with the field
        // name passed alongside for the message.
        this.sourceText = XL16UContracts.requireNotNull(sourceText, "sourceText");
        this.leadingPrefix = XL16UContracts.requireNotNull(leadingPrefix, "leadingPrefix");
        this.numericType = XL16UContracts.requireNotNull(numericType, "numericType");
        // Each offset pair is validated before XL16UOffsetRange.of builds it, so bad offsets are
        // reported with the parameter names given here.
        XL16UDeclarationEntryIndexes.validateRange(typeStartOffset, typeEndOffset, "typeStartOffset", "typeEndOffset");
        // The source range is derived from the source text itself, not from any offset passed in.
        this.sourceRange = XL16UDeclarationEntryIndexes.sourceRange(sourceText, "sourceText");
        this.typeRange = XL16UOffsetRange.of(typeStartOffset, typeEndOffset);
        this.name = XL16UContracts.requireNotNull(name, "name");
        XL16UDeclarationEntryIndexes.validateRange(nameStartOffset, nameEndOffset, "nameStartOffset", "nameEndOffset");
        this.nameRange = XL16UOffsetRange.of(nameStartOffset, nameEndOffset);
        this.initializerText = XL16UContracts.requireNotNull(initializerText, "initializerText");
        XL16UDeclarationEntryIndexes.validateRange(initializerStartOffset,
                initializerEndOffset, "initializerStartOffset", "initializerEndOffset");
        this.initializerRange = XL16UOffsetRange.of(initializerStartOffset, initializerEndOffset);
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

    public XL16UNumericType getNumericType() {
        return numericType;
    }

    /**
     * The start and end getters unpack the stored range, so they always agree with getTypeRange;
     * the name and initializer getters below work the same way.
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
