package de.bramelin.xl.compiler.xl16u;

/**
 * Backend path chosen for a call-expression site.
 */
public enum XL16UBackendCallSitePath {
    AST_OWNED,
    COMPATIBILITY_SOURCE_FALLBACK
}
