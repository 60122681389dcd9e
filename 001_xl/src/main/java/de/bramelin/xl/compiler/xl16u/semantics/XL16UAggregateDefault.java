package de.bramelin.xl.compiler.xl16u.semantics;

/**
 * Immutable empty-input default for an aggregate kind.
 */
public final class XL16UAggregateDefault {

    /** Mechanical empty-input policy for an aggregate default. */
    public enum EmptyInputPolicy {
        DEFINED_DEFAULT,
        BOOLEAN_EMPTY_TEST,
        INVALID_EMPTY_INPUT
    }

    private final XL16UValueContract resultContract;

    private final Number emptyValue;

    private final EmptyInputPolicy emptyInputPolicy;

    /**
     * Creates a defined-default aggregate default.
     *
     * @param resultContract result contract.
     * @param emptyValue empty-input value.
     */
    public XL16UAggregateDefault(XL16UValueContract resultContract, Number emptyValue) {
        // The two-argument form always selects DEFINED_DEFAULT, even when emptyValue is null. In
        // that case hasDefinedDefault() is true while hasEmptyValue() is false.
        this(resultContract, emptyValue, EmptyInputPolicy.DEFINED_DEFAULT);
    }

    /**
     * Creates an aggregate default record.
     *
     * @param resultContract result contract.
     * @param emptyValue empty-input value, may be missing.
     * @param emptyInputPolicy empty-input policy.
     */
    public XL16UAggregateDefault(XL16UValueContract resultContract, Number emptyValue,
            EmptyInputPolicy emptyInputPolicy) {
        if (!isPresent(resultContract)) {
            throw new IllegalArgumentException("resultContract must not be null.");
        }
        if (!isPresent(emptyInputPolicy)) {
            throw new IllegalArgumentException("emptyInputPolicy must not be null.");
        }

        this.resultContract = resultContract;
        // emptyValue is not validated against the policy. Any policy may be combined with a
        // present or missing value.
        this.emptyValue = emptyValue;
        this.emptyInputPolicy = emptyInputPolicy;
    }

    /**
     * Returns the result contract.
     *
     * @return result contract.
     */
    public XL16UValueContract getResultContract() {
        return resultContract;
    }

    /**
     * Returns the optional empty-input value.
     *
     * @return empty-input value or null.
     */
    public Number getEmptyValue() {
        return emptyValue;
    }

    /**
     * Returns the empty-input policy.
     *
     * @return empty-input policy.
     */
    public EmptyInputPolicy getEmptyInputPolicy() {
        return emptyInputPolicy;
    }

    /**
     * Returns whether an empty-input value is present.
     *
     * @return true if an empty-input value is present.
     */
    public boolean hasEmptyValue() {
        return isPresent(emptyValue);
    }

    /**
     * Returns whether this default supplies a value for empty inputs.
     *
     * @return true if a defined default is supplied.
     */
    public boolean hasDefinedDefault() {
        // BOOLEAN_EMPTY_TEST is neither a defined default nor invalid, so both this check and
        // isInvalidOnEmptyInput() return false for it.
        return emptyInputPolicy == EmptyInputPolicy.DEFINED_DEFAULT;
    }

    /**
     * Returns whether empty input is invalid.
     *
     * @return true if empty input is invalid.
     */
    public boolean isInvalidOnEmptyInput() {
        return emptyInputPolicy == EmptyInputPolicy.INVALID_EMPTY_INPUT;
    }

    /**
     * Only null counts as missing. An empty-input value of zero is present.
     */
    private static boolean isPresent(Object value) {
        return value != null;
    }
}
