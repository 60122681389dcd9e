package de.bramelin.xl.compiler.xl16u.semantics;

/**
 * Aggregate operation used by the XL16U aggregate default table.
 */
public enum XL16UAggregateKind {
    /** Cardinality. */
    COUNT,

    /** Emptiness test. */
    EMPTY,

    /** Arithmetic sum. */
    SUM,

    /** Arithmetic average. */
    AVERAGE,

    /** Minimum. */
    MIN,

    /** Maximum. */
    MAX,

    /** Weighted average. */
    WEIGHTED_AVERAGE
}
