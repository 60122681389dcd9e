/*
 * Lists the six migration work slices; their declaration order sets the plan's processing order.
 */
package de.bramelin.xl.compiler.xl16u;

enum XL16UBackendMigrationSlice {
  DECLARATION_LOWERING,
  STATEMENT_LOWERING,
  EXPRESSION_SITES,
  CALLABLE_RESOLUTION,
  SYMBOL_METADATA,
  COMPATIBILITY_REPARSE_RETIREMENT
}
