/*
 * Binds one alias-cast request result to its method-body template, bytecode artifact and loaded
 * artifact, and presents them as a source-expression emission of kind ALIAS_CAST_METHOD_BODY. The
 * constructor keeps the request only when exactly one exists and uses its operand text as the
 * source expression. It copies the template's method descriptor, which doubles as the execution
 * descriptor, and computes a single unsupported reason, where null means ready. Emitting the body
 * or invoking the loaded artifact first checks that reason and throws IllegalStateException when
 * it is set, so callers should check readiness first.
 */
package de.bramelin.xl.compiler.xl16u;

import org.objectweb.asm.MethodVisitor;

/**
 * Method-body template, bytecode, and loaded artifact bound to one alias-cast source-expression plan.
 */
final class XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult implements XL16UAstOwnedSourceExpressionEmission {

	private final XL16UAstOwnedBackendAliasCastBytecodeRequestResult requestResult;
	private final XL16UAstOwnedBackendAliasCastMethodBodyTemplate methodBodyTemplate;
	private final XL16UAstOwnedBackendAliasCastBytecodeArtifact bytecodeArtifact;
	private final XL16UAstOwnedBackendAliasCastLoadedArtifact loadedArtifact;
	private final XL16UAstOwnedBackendAliasCastBytecodeRequestResult.AliasCastBytecodeRequest request;
	private final String sourceValueExpression;
	private final String methodDescriptor;
	private final String unsupportedReason;

	static XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult fromLoadedArtifact(
			final XL16UAstOwnedBackendAliasCastBytecodeRequestResult requestResult,
			final XL16UAstOwnedBackendAliasCastMethodBodyTemplate methodBodyTemplate,
			final XL16UAstOwnedBackendAliasCastBytecodeArtifact bytecodeArtifact,
			final XL16UAstOwnedBackendAliasCastLoadedArtifact loadedArtifact) {
		return new XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult(
				requestResult,
				methodBodyTemplate,
				bytecodeArtifact,
				loadedArtifact);
	}

	private XL16UAstOwnedBackendAliasCastSourceExpressionMethodBodyResult(
			final XL16UAstOwnedBackendAliasCastBytecodeRequestResult requestResult,
			final XL16UAstOwnedBackendAliasCastMethodBodyTemplate methodBodyTemplate,
			final XL16UAstOwnedBackendAliasCastBytecodeArtifact bytecodeArtifact,
			final XL16UAstOwnedBackendAliasCastLoadedArtifact loadedArtifact) {
		this.requestResult = XL16UContracts.requireNotNull(requestResult, "requestResult");
		this.methodBodyTemplate = XL16UContracts.requireNotNull(methodBodyTemplate, "methodBodyTemplate");
		this.bytecodeArtifact = XL16UContracts.requireNotNull(bytecodeArtifact, "bytecodeArtifact");
		this.loadedArtifact = XL16UContracts.requireNotNull(loadedArtifact, "loadedArtifact");
		// With 0 or 2 requests no request is chosen, and the source expression below is then null
		// as well.
		this.request = requestResult.getRequestCount() == 1 ? requestResult.getFirstRequest() : null;
		this.sourceValueExpression = request != null ? request.getOperandText() : null;
		// The descriptor is copied even when the binding is not ready.
		this.methodDescriptor = methodBodyTemplate.getMethodDescriptor();
		this.unsupportedReason = unsupportedReasonForBinding(
				requestResult,
				methodBodyTemplate,
				bytecodeArtifact,
				loadedArtifact,
				request,
				sourceValueExpression);
	}

	/**
	 * Checks run in a fixed order and the first failure wins: request count, request readiness, a
	 * non-blank source expression, then the template, the bytecode artifact and the loaded
	 * artifact. One ready request with operand text "  " yields the missing-expression message
	 * even if every artifact is ready.
	 */
	private static String unsupportedReasonForBinding(
			final XL16UAstOwnedBackendAliasCastBytecodeRequestResult requestResult,
			final XL16UAstOwnedBackendAliasCastMethodBodyTemplate methodBodyTemplate,
			final XL16UAstOwnedBackendAliasCastBytecodeArtifact bytecodeArtifact,
			final XL16UAstOwnedBackendAliasCastLoadedArtifact loadedArtifact,
			final XL16UAstOwnedBackendAliasCastBytecodeRequestResult.AliasCastBytecodeRequest request,
			final String sourceValueExpression) {
		if (requestResult.getRequestCount() != 1) {
			return "Alias-cast source-expression method-body binding currently requires exactly one nominal alias-cast source expression.";
		}
		// With exactly one counted request, request is null only when getFirstRequest returned
		// null; a request that is present but not ready supplies its own reason.
		if (request == null || !request.readyForAstOwnedAliasCastBytecodeRequest()) {
			return request != null
					? request.getUnsupportedReason()
					: "Alias-cast source-expression binding is missing request metadata.";
		}
		if (sourceValueExpression == null || sourceValueExpression.trim().isEmpty()) {
			return "Alias-cast source-expression binding is missing the source value expression.";
		}
		if (!methodBodyTemplate.readyForAstOwnedAliasCastMethodBodyTemplate()) {
			return "Alias-cast source-expression binding has no ready method-body template.";
		}
		if (!bytecodeArtifact.readyForAstOwnedAliasCastBytecodeArtifact()) {
			return "Alias-cast source-expression binding has no ready bytecode artifact.";
		}
		if (!loadedArtifact.readyForAstOwnedAliasCastLoadedArtifact()) {
			return "Alias-cast source-expression binding has no ready loaded artifact.";
		}
		return null;
	}

	public XL16UAstOwnedBackendAliasCastBytecodeRequestResult getRequestResult() {
		return requestResult;
	}

	public XL16UAstOwnedBackendAliasCastMethodBodyTemplate getMethodBodyTemplate() {
		return methodBodyTemplate;
	}

	public XL16UAstOwnedBackendAliasCastBytecodeArtifact getBytecodeArtifact() {
		return bytecodeArtifact;
	}

	public XL16UAstOwnedBackendAliasCastLoadedArtifact getLoadedArtifact() {
		return loadedArtifact;
	}

	public XL16UAstOwnedBackendAliasCastBytecodeRequestResult.AliasCastBytecodeRequest getRequest() {
		return request;
	}

	public String getSourceValueExpression() {
		return sourceValueExpression;
	}

	@Override
	public XL16UAstOwnedSourceExpressionEmission.Kind getSourceExpressionEmissionKind() {
		return XL16UAstOwnedSourceExpressionEmission.Kind.ALIAS_CAST_METHOD_BODY;
	}

	@Override
	public String getSourceExpressionText() {
		return getSourceValueExpression();
	}

	@Override
	public String getExecutionDescriptor() {
		return getMethodDescriptor();
	}

	public String getMethodDescriptor() {
		return methodDescriptor;
	}

	/**
	 * Taken from the bytecode artifact whether or not the binding is ready.
	 */
	@Override
	public int getEmittedInstructionCount() {
		return bytecodeArtifact.getEmittedInstructionCount();
	}

	/**
	 * Returns whatever count the template's emitBodyTo returns, but only after the readiness guard
	 * passes.
	 */
	public int emitMethodBodyTo(final MethodVisitor methodVisitor) {
		requireReadyForMethodBody();
		return methodBodyTemplate.emitBodyTo(methodVisitor);
	}

	/**
	 * Guarded like emitMethodBodyTo; the source value is passed on to the loaded artifact
	 * unchanged.
	 */
	public Object invokeAliasCastSourceValue(final Object sourceValue) throws ReflectiveOperationException {
		requireReadyForMethodBody();
		return loadedArtifact.invokeAliasCast(sourceValue);
	}

	/**
	 * Same guard, but it goes through the loaded artifact's handle-based call, which declares
	 * Throwable.
	 */
	public Object invokeAliasCastSourceValueHandle(final Object sourceValue) throws Throwable {
		requireReadyForMethodBody();
		return loadedArtifact.invokeAliasCastHandle(sourceValue);
	}

	@Override
	public String getUnsupportedReason() {
		return unsupportedReason;
	}

	/**
	 * Same test as the readiness method below; requiresCompatibilitySourceFallback is its
	 * negation, so exactly one of them is true.
	 */
	public boolean hasSourceExpressionMethodBody() {
		return unsupportedReason == null;
	}

	public boolean readyForAstOwnedAliasCastSourceExpressionMethodBody() {
		return unsupportedReason == null;
	}

	@Override
	public boolean readyForAstOwnedSourceExpressionEmission() {
		return readyForAstOwnedAliasCastSourceExpressionMethodBody();
	}

	@Override
	public boolean requiresCompatibilitySourceFallback() {
		return unsupportedReason != null;
	}

	/**
	 * The exception message ends with the stored reason, so the cause of a failure is visible to
	 * callers.
	 */
	private void requireReadyForMethodBody() {
		if (!readyForAstOwnedAliasCastSourceExpressionMethodBody()) {
			throw new IllegalStateException(
					"XL 1.6U alias-cast source-expression method body is not ready: " + unsupportedReason);
		}
	}
}
