package de.bramelin.xl.compiler.xl16u.semantics;

/**
 * Arithmetic operator checked by the XL 1.6U physical-contract rules.
 */
public enum XL16UBinaryOperator {
    ADD("+"),
    SUBTRACT("-"),
    MULTIPLY("*"),
    DIVIDE("/"),
    REMAINDER("%");

    private final String symbol;

    XL16UBinaryOperator(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Returns the source operator, for example "+" for ADD.
     */
    public String getSymbol() {
        return symbol;
    }
}
