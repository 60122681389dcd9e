/*
 * Enumerates the four backend migration packages tracked by the migration audit types.
 */
package de.bramelin.xl.compiler.xl16u;

enum XL16UBackendMigrationPackage {
	SOURCE_OWNED_LOWERING,
	EXPRESSION_CALLABLE_BACKEND,
	METADATA_BACKEND_HANDOFF,
	COMPATIBILITY_REPARSE_RETIREMENT;
}
