package de.bramelin.xl.compiler.xl16u.semantics;

/**
 * Boundary kind for compile-time and language-visible conversions.
 */
public enum XL16UBoundaryKind {
    /**
     * Constant order fixes ordinal() and values(). Each rule prefix starts with "XL16U-", and each
     * constant has its own category identifier and display name.
     */
    ASSIGNMENT("XL16U-ASSIGNMENT", "assignment.boundary", "assignment"),
    PARAMETER("XL16U-PARAMETER", "parameter.contract", "parameter"),
    RETURN("XL16U-RETURN", "return.contract", "return"),
    ARRAY_ELEMENT("XL16U-ARRAY-ELEMENT", "array.element", "array element");

    private final String rulePrefix;

    private final String categoryId;

    private final String displayName;

    XL16UBoundaryKind(String rulePrefix, String categoryId, String displayName) {
        this.rulePrefix = rulePrefix;
        this.categoryId = categoryId;
        this.displayName = displayName;
    }

    /**
     * Returns the diagnostic rule prefix for the boundary.
     *
     * @return rule prefix.
     */
    public String getRulePrefix() {
        return rulePrefix;
    }

    /**
     * Returns the diagnostic category identifier for the boundary.
     *
     * @return category identifier.
     */
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Returns the user-facing boundary name.
     *
     * @return display name.
     */
    public String getDisplayName() {
        return displayName;
    }
}
