/*
 * Presents an emission result as a method-body builder by delegating every ready-emission query
 * and both emit calls to it. It also derives a three-value state from the result's ready and
 * fallback flags. The result is its only state, so every query re-reads it. Emissions come in two
 * kinds: generated helper method bodies, and emissions placed after a value already on the stack.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UAstOwnedSourceExpressionMethodBodyBuilder {

	/**
	 * Only READY means usable. EMISSION_RESULT_NOT_READY is neither ready nor a fallback request.
	 */
	enum SourceExpressionMethodBodyBuilderState {

		READY,

		EMISSION_RESULT_FALLBACK_REQUIRED,

		EMISSION_RESULT_NOT_READY
	}

	private final XL16UAstOwnedSourceExpressionEmissionResult emissionResult;

	static XL16UAstOwnedSourceExpressionMethodBodyBuilder fromEmissionResult(
			XL16UAstOwnedSourceExpressionEmissionResult emissionResult) {
		return new XL16UAstOwnedSourceExpressionMethodBodyBuilder(emissionResult);
	}

	private XL16UAstOwnedSourceExpressionMethodBodyBuilder(
			XL16UAstOwnedSourceExpressionEmissionResult emissionResult) {
		this.emissionResult = XL16UContracts.requireNotNull(emissionResult, "emissionResult");
	}

	public XL16UAstOwnedSourceExpressionEmissionResult getEmissionResult() {
		return emissionResult;
	}

	public List<XL16UAstOwnedSourceExpressionEmissionResult.SourceExpressionEmissionRecord>
			getReadyGeneratedHelperMethodBodyEmissions() {
		return emissionResult.getReadyGeneratedHelperMethodBodyEmissions();
	}

	public List<XL16UAstOwnedSourceExpressionEmissionResult.SourceExpressionEmissionRecord>
			getReadyAfterExistingStackValueEmissions() {
		return emissionResult.getReadyAfterExistingStackValueEmissions();
	}

	public int getReadyGeneratedHelperMethodBodyEmissionCount() {
		return emissionResult.getReadyGeneratedHelperMethodBodyEmissionCount();
	}

	public int getReadyAfterExistingStackValueEmissionCount() {
		return emissionResult.getReadyAfterExistingStackValueEmissionCount();
	}

	public int getReadyEmissionCount() {
		return emissionResult.getReadyEmissionCount();
	}

	public XL16UAstOwnedSourceExpressionEmissionResult.SourceExpressionEmissionRecord
			getReadyGeneratedHelperMethodBodyEmission(int index) {
		return emissionResult.getReadyGeneratedHelperMethodBodyEmission(index);
	}

	public XL16UAstOwnedSourceExpressionEmissionResult.SourceExpressionEmissionRecord
			getReadyAfterExistingStackValueEmission(int index) {
		return emissionResult.getReadyAfterExistingStackValueEmission(index);
	}

	/**
	 * The index, the returned int and any range check all belong to the emission result's
	 * implementation.
	 */
	public int emitGeneratedHelperMethodBodyTo(int index, MethodVisitor methodVisitor) {
		return emissionResult.emitGeneratedHelperMethodBodyTo(index, methodVisitor);
	}

	public int emitAfterExistingStackValueTo(int index, MethodVisitor methodVisitor) {
		return emissionResult.emitAfterExistingStackValueTo(index, methodVisitor);
	}

	/**
	 * This depends only on the count of ready emissions of either kind, not on the builder state,
	 * so it can be true while the state is not READY.
	 */
	public boolean hasReadySourceExpressionMethodBodyWork() {
		return getReadyEmissionCount() > 0;
	}

	public boolean readyForAstOwnedSourceExpressionMethodBodyBuilder() {
		return getSourceExpressionMethodBodyBuilderState() == SourceExpressionMethodBodyBuilderState.READY;
	}

	/**
	 * This is false in EMISSION_RESULT_NOT_READY, so a caller checking only this flag treats that
	 * state as needing no fallback.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return getSourceExpressionMethodBodyBuilderState() ==
				SourceExpressionMethodBodyBuilderState.EMISSION_RESULT_FALLBACK_REQUIRED;
	}

	/**
	 * Readiness is tested first, so a result that reports both ready and fallback yields READY.
	 */
	public SourceExpressionMethodBodyBuilderState getSourceExpressionMethodBodyBuilderState() {
		if (emissionResult.readyForAstOwnedSourceExpressionEmissionResult()) {
			return SourceExpressionMethodBodyBuilderState.READY;
		}
		return emissionResult.requiresCompatibilitySourceFallback() ?
				SourceExpressionMethodBodyBuilderState.EMISSION_RESULT_FALLBACK_REQUIRED :
				SourceExpressionMethodBodyBuilderState.EMISSION_RESULT_NOT_READY;
	}

	/**
	 * Returns null when READY. Only the fallback state borrows the result's own reason; not-ready
	 * gets a fixed message.
	 */
	public String getSourceExpressionMethodBodyBuilderBlockerReason() {
		switch (getSourceExpressionMethodBodyBuilderState()) {
			case READY:
				return null;
			case EMISSION_RESULT_FALLBACK_REQUIRED:
				return emissionResult.getSourceExpressionEmissionResultBlockerReason();
			case EMISSION_RESULT_NOT_READY:
				return "Source-expression emission result is not ready.";
			default:
				throw new AssertionError(getSourceExpressionMethodBodyBuilderState());
		}
	}

	/**
	 * Both blocker getters return null outside the fallback state, including in
	 * EMISSION_RESULT_NOT_READY.
	 */
	public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackBlockerKind() {
		return requiresCompatibilitySourceFallback() ?
				emissionResult.getFirstCompatibilityFallbackBlockerKind() :
				null;
	}

	public String getFirstCompatibilityFallbackBlockerReason() {
		return requiresCompatibilitySourceFallback() ?
				emissionResult.getFirstCompatibilityFallbackBlockerReason() :
				null;
	}
}
