/*
 * Maps each intrinsic's XL spelling to an enum constant with its expected argument count, and
 * resolves call names back to those constants. fromCallableName first tries the bare name, then
 * strips a leading "Math." or "java.lang.Math." prefix and looks up the remainder, so "Math.sqrt",
 * "java.lang.Math.sqrt" and "sqrt" all resolve to SQRT. Unknown or null names yield null rather
 * than an exception. The arity check and arity description treat FORMAT_QUANTITY specially,
 * accepting one or two arguments although its declared arity is 1.
 */
package de.bramelin.xl.compiler.xl16u.semantics;

/**
 * Fixed XL 1.6U intrinsic vocabulary.
 */
public enum XL16UIntrinsicKind {

    SQRT("sqrt", 1),
    POW("pow", 2),
    SIN("sin", 1),
    COS("cos", 1),
    TAN("tan", 1),
    ASIN("asin", 1),
    ACOS("acos", 1),
    ATAN("atan", 1),
    ATAN2("atan2", 2),
    EXP("exp", 1),
    LOG("log", 1),
    LN("ln", 1),
    UNIT_OF("unitOf", 1),
    BASE_UNIT_OF("baseUnitOf", 1),
    PHYSICAL_TYPE_OF("physicalTypeOf", 1),
    FORMAT_QUANTITY("formatQuantity", 1),
    CONVERT_TO("convertTo", 2);

    private final String xlName;
    private final int arity;

    XL16UIntrinsicKind(String xlName, int arity) {
        this.xlName = xlName;
        this.arity = arity;
    }

    public String getXlName() {
        return xlName;
    }

    public int getArity() {
        return arity;
    }

    /**
     * FORMAT_QUANTITY is the single exception to exact matching: it declares arity 1 but also
     * accepts 2. Every other constant requires actualArity to equal its declared arity exactly.
     */
    public boolean acceptsArity(int actualArity) {
        if (this == FORMAT_QUANTITY) {
            return actualArity == 1 || actualArity == 2;
        }
        return actualArity == arity;
    }

    public String getArityDescription() {
        if (this == FORMAT_QUANTITY) {
            return "1 or 2 arguments";
        }
        // Yields text such as "2 arguments" for POW and "1 argument" for SQRT, matching the
        // singular or plural form to the count.
        return arity + argumentNoun(arity);
    }

    public boolean isUnary() {
        return arity == 1;
    }

    public boolean isBinary() {
        return arity == 2;
    }

    /**
     * True only for the five constants UNIT_OF, BASE_UNIT_OF, PHYSICAL_TYPE_OF, FORMAT_QUANTITY
     * and CONVERT_TO; every math function from SQRT to LN returns false.
     */
    public boolean isMetadataLabel() {
        return this == UNIT_OF
                || this == BASE_UNIT_OF
                || this == PHYSICAL_TYPE_OF
                || this == FORMAT_QUANTITY
                || this == CONVERT_TO;
    }

    /**
     * Performs a linear scan over values(). Matching is exact and case-sensitive, so "Sqrt" yields
     * null, as does a null input or any unmatched name.
     */
    public static XL16UIntrinsicKind fromXlName(String xlName) {
        if (!isPresent(xlName)) {
            return null;
        }

        for (XL16UIntrinsicKind kind : values()) {
            if (kind.xlName.equals(xlName)) {
                return kind;
            }
        }
        return null;
    }

    public static XL16UIntrinsicKind fromCallableName(String callableName) {
        XL16UIntrinsicKind simple = fromXlName(callableName);
        if (isPresent(simple)) {
            return simple;
        }

        // Fallback for qualified names: "Math.pow" strips to "pow" and resolves to POW. A prefix
        // followed by an unknown remainder, such as "Math.floor", still gives null.
        String simpleMathName = mathIntrinsicSimpleName(callableName);
        return isPresent(simpleMathName) ? fromXlName(simpleMathName) : null;
    }

    /**
     * True for any name carrying either prefix, whether or not the remainder is a known intrinsic.
     */
    public static boolean isQualifiedMathIntrinsicName(String callableName) {
        return isPresent(mathIntrinsicSimpleName(callableName));
    }

    private static String mathIntrinsicSimpleName(String callableName) {
        if (!isPresent(callableName)) {
            return null;
        }
        if (callableName.startsWith("Math.")) {
            return callableName.substring("Math.".length());
        }
        if (callableName.startsWith("java.lang.Math.")) {
            return callableName.substring("java.lang.Math.".length());
        }
        return null;
    }

    public static boolean isKnownXlName(String xlName) {
        return isPresent(fromXlName(xlName));
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }

    private static String argumentNoun(int arity) {
        return arity == 1 ? " argument" : " arguments";
    }
}
