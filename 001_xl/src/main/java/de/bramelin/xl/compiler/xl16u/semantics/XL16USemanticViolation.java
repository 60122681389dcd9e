/*
 * Checked exception holding the structured parts of one rule failure, whose explanation also
 * serves as the exception message. Construction fails with IllegalArgumentException when ruleId,
 * categoryId or explanation is null, so those three getters never return null. hint and
 * normalizedDetails may be null, and hasHint and hasNormalizedDetails report whether they are set.
 */
package de.bramelin.xl.compiler.xl16u.semantics;

import de.bramelin.xl.compiler.diagnostics.XLDiagnostic;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;

/**
 * Checked exception representing one XL 1.6U semantic violation.
 * <p>
 * It carries a rule id, a category id, an explanation and an optional hint
 * and normalized details, and can be converted into an error diagnostic.
 */
public final class XL16USemanticViolation extends Exception {

    private static final long serialVersionUID = 1L;

    private final String ruleId;
    private final String categoryId;
    private final String explanation;
    private final String hint;
    private final String normalizedDetails;

    /**
     * Rejects null required fields with IllegalArgumentException rather than NullPointerException.
     * Empty strings are accepted as they are.
     */
    public XL16USemanticViolation(String ruleId, String categoryId, String explanation,
                                  String hint, String normalizedDetails) {
        super(explanation);
        this.ruleId = requireNotNull(ruleId, "ruleId");
        this.categoryId = requireNotNull(categoryId, "categoryId");
        this.explanation = requireNotNull(explanation, "explanation");
        this.hint = hint;
        this.normalizedDetails = normalizedDetails;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getHint() {
        return hint;
    }

    public boolean hasHint() {
        return isPresent(hint);
    }

    public String getNormalizedDetails() {
        return normalizedDetails;
    }

    public boolean hasNormalizedDetails() {
        return isPresent(normalizedDetails);
    }

    /**
     * Always uses severity ERROR. The hint and normalized details are passed through unchanged, so
     * either may be null in the resulting diagnostic.
     */
    public XLDiagnostic toDiagnostic() {
        return new XLDiagnostic(
                XLDiagnosticSeverity.ERROR,
                ruleId,
                categoryId,
                explanation,
                hint,
                normalizedDetails);
    }

    private static <T> T requireNotNull(T value, String name) {
        if (!isPresent(value)) {
            throw new IllegalArgumentException(name + " must not be null.");
        }
        return value;
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }
}
