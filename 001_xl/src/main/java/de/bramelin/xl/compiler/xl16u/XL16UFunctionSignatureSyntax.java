/*
 * Holds one parsed function signature: either a numeric return type or void, an optional physical
 * annotation and array marker on the return, the name, the parameter entries, the return metadata,
 * and source offsets. The constructor rejects inconsistent return combinations and turns raw
 * offsets into XL16UOffsetRange values. The getters turn those ranges back into offsets, giving -1
 * for an absent annotation and recovering the closing parenthesis from an exclusive end.
 * ParameterEntry stores each parameter's source text, offset range and parsed parameter syntax.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.List;

final class XL16UFunctionSignatureSyntax {

    private final String leadingPrefix;
    private final XL16UNumericType returnNumericType;
    private final boolean voidReturn;
    private final String returnPhysicalAnnotation;
    private final boolean returnArray;
    private final String name;
    private final List<ParameterEntry> parameters;
    private final XL16UReturnMetadataSyntax returnMetadata;
    private final boolean hasXL16USyntax;
    private final XL16UOffsetRange returnTypeRange;
    private final XL16UOffsetRange returnPhysicalAnnotationRange;
    private final XL16UOffsetRange nameRange;
    private final XL16UOffsetRange parameterListRange;

    public XL16UFunctionSignatureSyntax(
            String leadingPrefix,
            XL16UNumericType returnNumericType,
            boolean voidReturn,
            String returnPhysicalAnnotation,
            boolean returnArray,
            String name,
            List<ParameterEntry> parameters,
            XL16UReturnMetadataSyntax returnMetadata,
            boolean hasXL16USyntax,
            int returnTypeStart,
            int returnTypeKeywordEnd,
            int returnPhysicalAnnotationStart,
            int returnPhysicalAnnotationEnd,
            int nameStart,
            int openParen,
            int closeParen) {
        this.leadingPrefix = XL16UContracts.requireNotNull(leadingPrefix, "leadingPrefix");
        // Exactly one of the two must be present. voidReturn=true with a non-null type throws, and
        // so does voidReturn=false with a null type.
        if (voidReturn == isPresent(returnNumericType)) {
            throw new IllegalArgumentException(
                    "function signatures require either voidReturn or returnNumericType");
        }
        // A void return may carry neither a physical annotation nor the array marker. Only the
        // null check on the annotation matters here, not its text.
        if (voidReturn && isPresent(returnPhysicalAnnotation)) {
            throw new IllegalArgumentException("void returns cannot carry returnPhysicalAnnotation");
        }
        if (voidReturn && returnArray) {
            throw new IllegalArgumentException("void returns cannot be marked as returnArray");
        }
        this.returnNumericType = returnNumericType;
        this.voidReturn = voidReturn;
        this.returnPhysicalAnnotation = returnPhysicalAnnotation;
        this.returnArray = returnArray;
        this.name = XL16UContracts.requireNotNull(name, "name");
        this.parameters = XL16UContracts.snapshotListOrEmpty(parameters, "parameters");
        this.returnMetadata = returnMetadata;
        this.hasXL16USyntax = hasXL16USyntax;
        XL16UDeclarationEntryIndexes.validateRange(returnTypeStart, returnTypeKeywordEnd,
                "returnTypeStart", "returnTypeKeywordEnd");
        this.returnTypeRange = XL16UOffsetRange.of(returnTypeStart, returnTypeKeywordEnd);
        // The annotation offsets are validated only when an annotation string is present. Without
        // one they may hold any values, because the range below is built as absent.
        if (isPresent(returnPhysicalAnnotation)) {
            XL16UDeclarationEntryIndexes.validateRange(returnPhysicalAnnotationStart,
                    returnPhysicalAnnotationEnd, "returnPhysicalAnnotationStart",
                    "returnPhysicalAnnotationEnd");
        }
        // hasReturnPhysicalAnnotation reads the field assigned above, so this line must stay after
        // that assignment.
        this.returnPhysicalAnnotationRange = XL16UOffsetRange.optional(
                hasReturnPhysicalAnnotation(), returnPhysicalAnnotationStart,
                returnPhysicalAnnotationEnd);
        XL16UDeclarationEntryIndexes.validateOffset(nameStart, "nameStart");
        // The name range spans name.length() characters from nameStart. For example, nameStart 10
        // with name "scale" covers 10 up to 15.
        this.nameRange = XL16UOffsetRange.forLength(nameStart, name.length(),
                "nameStart", "name.length");
        // the parameter list range ends just past the closing parenthesis
        XL16UDeclarationEntryIndexes.validateRange(openParen, closeParen + 1,
                "openParen", "closeParen + 1");
        // For example, openParen 20 and closeParen 27 are stored as the range 20 to 28.
        this.parameterListRange = XL16UOffsetRange.of(openParen, closeParen + 1);
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }

    public String getLeadingPrefix() {
        return leadingPrefix;
    }

    public XL16UNumericType getReturnNumericType() {
        return returnNumericType;
    }

    public boolean isVoidReturn() {
        return voidReturn;
    }

    public String getReturnPhysicalAnnotation() {
        return returnPhysicalAnnotation;
    }

    public boolean hasReturnPhysicalAnnotation() {
        return isPresent(returnPhysicalAnnotation);
    }

    public boolean isReturnArray() {
        return returnArray;
    }

    public String getName() {
        return name;
    }

    public List<ParameterEntry> getParameters() {
        return parameters;
    }

    public XL16UReturnMetadataSyntax getReturnMetadata() {
        return returnMetadata;
    }

    public boolean hasReturnMetadata() {
        // This is false both when no metadata object was supplied and when the supplied one
        // reports no metadata.
        return isPresent(returnMetadata) && returnMetadata.hasMetadata();
    }

    public boolean hasXL16USyntax() {
        return hasXL16USyntax;
    }

    public int getReturnTypeStart() {
        return returnTypeRange.getStart();
    }

    public int getReturnTypeKeywordEnd() {
        return returnTypeRange.getEnd();
    }

    public XL16UOffsetRange getReturnTypeRange() {
        return returnTypeRange;
    }

    public int getReturnPhysicalAnnotationStart() {
        // Without an annotation this and the end getter return -1 and never consult the stored
        // range. getReturnPhysicalAnnotationRange still returns that range object as built.
        return hasReturnPhysicalAnnotation() ? returnPhysicalAnnotationRange.getStart() : -1;
    }

    public int getReturnPhysicalAnnotationEnd() {
        return hasReturnPhysicalAnnotation() ? returnPhysicalAnnotationRange.getEnd() : -1;
    }

    public XL16UOffsetRange getReturnPhysicalAnnotationRange() {
        return returnPhysicalAnnotationRange;
    }

    public int getNameStart() {
        return nameRange.getStart();
    }

    public XL16UOffsetRange getNameRange() {
        return nameRange;
    }

    public int getOpenParen() {
        return parameterListRange.getStart();
    }

    public int getCloseParen() {
        // This undoes the +1 added in the constructor. A stored end of 28 gives back closeParen
        // 27.
        return parameterListRange.getEnd() - 1;
    }

    public XL16UOffsetRange getParameterListRange() {
        return parameterListRange;
    }

    /**
     * Holds one parameter as it appeared in the source: its raw text, its validated start and end
     * offsets, and its parsed parameter syntax.
     */
    public static final class ParameterEntry {

        private final String sourceText;
        private final XL16UOffsetRange range;
        private final XL16UCallableParameterSyntax parameterSyntax;

        /**
         * sourceText is null-checked and the offsets go through validateRange, but parameterSyntax
         * is stored without any check.
         */
        public ParameterEntry(String sourceText, int startOffset, int endOffset,
                XL16UCallableParameterSyntax parameterSyntax) {
            this.sourceText = XL16UContracts.requireNotNull(sourceText, "sourceText");
            XL16UDeclarationEntryIndexes.validateRange(startOffset, endOffset,
                    "startOffset", "endOffset");
            this.range = XL16UOffsetRange.of(startOffset, endOffset);
            this.parameterSyntax = parameterSyntax;
        }

        public String getSourceText() {
            return sourceText;
        }

        public int getStartOffset() {
            return range.getStart();
        }

        public int getEndOffset() {
            return range.getEnd();
        }

        public XL16UOffsetRange getRange() {
            return range;
        }

        public XL16UCallableParameterSyntax getParameterSyntax() {
            return parameterSyntax;
        }

    }

}
