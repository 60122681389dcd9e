/*
 * Contract for one source expression emitted as bytecode. It reports which of four kinds the
 * expression is and what was emitted, and, when the emission is not ready, whether a compatibility
 * source fallback is needed and why.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * AST-owned source-expression emission for XL16U∞ bytecode.
 */
interface XL16UAstOwnedSourceExpressionEmission {

	enum Kind {
		ALIAS_CAST_METHOD_BODY,
		PHYSICAL_PROJECTION_METHOD_BODY,
		INTRINSIC_CALL_METHOD_BODY,
		FOREIGN_BOUNDARY_STACK_PRESERVING_SCALAR
	}

	Kind getSourceExpressionEmissionKind();

	String getSourceExpressionText();

	String getExecutionDescriptor();

	int getEmittedInstructionCount();

	boolean readyForAstOwnedSourceExpressionEmission();

	boolean requiresCompatibilitySourceFallback();

	String getUnsupportedReason();
}
