/*
 * Turns a runtime-hook bytecode request result into an ordered, read-only list of INVOKESTATIC
 * helper operations, with one operation for each request that reports itself ready, kept in
 * request order. The constructor builds the full list first and then filters it into range-check
 * and physical-value sublists. Only after that does it compute the blocked flag, which reads the
 * operation count, so that order has to stay. All state is final and fixed at construction. The
 * readiness and fallback queries read the same single flag, so one is always the inverse of the
 * other.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ordered AST-owned bytecode-plan work for runtime-hook helper dispatch.
 *
 * <p>The plan is built from AST-owned runtime-hook bytecode requests and stores
 * immutable {@code INVOKESTATIC} operation data.  Only requests that are ready
 * for AST-owned bytecode become operations.</p>
 *
 * <p>The plan is blocked, and requires the compatibility source fallback, when
 * the request result itself requires that fallback, when not every supported
 * request was planned, or when any planned operation is not ready.</p>
 */
final class XL16UAstRuntimeHookBytecodePlan {

	/** Planned operation category; always {@code INVOKESTATIC} into a runtime-hook helper. */
	static enum OperationKind {
		/**
		 * Only constant; the BytecodeOperation constructor sets every operation to it.
		 */
		INVOKESTATIC_HELPER
	}

	/**
	 * Kept so plannedEveryBytecodeRequest can compare the planned count against the request and
	 * unsupported counts.
	 */
	private final XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult requestResult;
	private final List<BytecodeOperation> operations;
	/**
	 * These sublists are filtered from operations, so they share its elements and keep its order.
	 */
	private final List<BytecodeOperation> rangeCheckOperations;
	private final List<BytecodeOperation> physicalValueOperations;
	/**
	 * Computed once in the constructor; both readiness getters just return this flag or its
	 * inverse.
	 */
	private final boolean bytecodePlanBlocked;

	static XL16UAstRuntimeHookBytecodePlan fromRequestResult(
			XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult requestResult) {
		return new XL16UAstRuntimeHookBytecodePlan(requestResult);
	}

	private XL16UAstRuntimeHookBytecodePlan(
			XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult requestResult) {
		this.requestResult = XL16UContracts.requireNotNull(requestResult, "requestResult");
		// operations must be assigned before the blocked flag is computed, because
		// plannedEveryBytecodeRequest reads it through getOperationCount.
		this.operations = Collections.unmodifiableList(createOperations(requestResult));
		this.rangeCheckOperations = Collections.unmodifiableList(filterRangeCheckOperations(operations));
		this.physicalValueOperations = Collections.unmodifiableList(filterPhysicalValueOperations(operations));
		// Any one condition blocks the plan. For example, with 5 requests, 1 of them unsupported
		// and 4 ready operations, only the request result's own fallback or a not-ready operation
		// can block it. If only 3 operations were planned, it is blocked.
		this.bytecodePlanBlocked = requestResult.requiresCompatibilitySourceFallback()
				|| !plannedEveryBytecodeRequest()
				|| !readyForAstRuntimeHookBytecodePlan(operations);
	}

	private static List<BytecodeOperation> createOperations(
			XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult requestResult) {
		ArrayList<BytecodeOperation> created =
				new ArrayList<BytecodeOperation>(requestResult.getRequestCount());
		for (XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult.RuntimeHookBytecodeRequest request
				: requestResult.getRequests()) {
			// Requests that are not ready are skipped without an error; the missing operation
			// shows up later as a count mismatch in plannedEveryBytecodeRequest.
			if (request.readyForAstOwnedRuntimeHookBytecodeRequest()) {
				created.add(BytecodeOperation.fromRequest(request));
			}
		}
		return created;
	}

	private static List<BytecodeOperation> filterRangeCheckOperations(
			List<BytecodeOperation> operations) {
		ArrayList<BytecodeOperation> filtered = new ArrayList<BytecodeOperation>();
		for (BytecodeOperation operation : operations) {
			if (operation.isRangeCheckOperation()) {
				filtered.add(operation);
			}
		}
		return filtered;
	}

	private static List<BytecodeOperation> filterPhysicalValueOperations(
			List<BytecodeOperation> operations) {
		ArrayList<BytecodeOperation> filtered = new ArrayList<BytecodeOperation>();
		for (BytecodeOperation operation : operations) {
			if (operation.isPhysicalValueOperation()) {
				filtered.add(operation);
			}
		}
		return filtered;
	}

	/**
	 * Returns true for an empty list, so an empty plan can only be blocked by the other two
	 * conditions.
	 */
	private static boolean readyForAstRuntimeHookBytecodePlan(List<BytecodeOperation> operations) {
		for (BytecodeOperation operation : operations) {
			if (!operation.readyForAstRuntimeHookBytecodePlan()) {
				return false;
			}
		}
		return true;
	}

	public XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult getRequestResult() {
		return requestResult;
	}

	public List<BytecodeOperation> getOperations() {
		return operations;
	}

	public List<BytecodeOperation> getRangeCheckOperations() {
		return rangeCheckOperations;
	}

	public List<BytecodeOperation> getPhysicalValueOperations() {
		return physicalValueOperations;
	}

	public int getOperationCount() {
		return operations.size();
	}

	public int getRangeCheckOperationCount() {
		return rangeCheckOperations.size();
	}

	public int getPhysicalValueOperationCount() {
		return physicalValueOperations.size();
	}

	public boolean hasOperations() {
		return !operations.isEmpty();
	}

	/**
	 * Expects exactly one operation per supported request. For example, 6 requests with 2
	 * unsupported need exactly 4 operations; 3 or 5 make this false and block the plan.
	 */
	public boolean plannedEveryBytecodeRequest() {
		return getOperationCount()
				== requestResult.getRequestCount() - requestResult.getUnsupportedRequestCount();
	}

	public boolean readyForAstRuntimeHookBytecodePlan() {
		return !bytecodePlanBlocked;
	}

	public boolean requiresCompatibilitySourceFallback() {
		return bytecodePlanBlocked;
	}

	/**
	 * Returns null rather than throwing when the plan has no operations; the two getters below
	 * behave the same way for their sublists.
	 */
	public BytecodeOperation getFirstOperation() {
		return operations.isEmpty() ? null : operations.get(0);
	}

	public BytecodeOperation getFirstRangeCheckOperation() {
		return rangeCheckOperations.isEmpty() ? null : rangeCheckOperations.get(0);
	}

	public BytecodeOperation getFirstPhysicalValueOperation() {
		return physicalValueOperations.isEmpty() ? null : physicalValueOperations.get(0);
	}

	/** One immutable {@code INVOKESTATIC} bytecode-plan operation. */
	public static final class BytecodeOperation {
		/**
		 * The source request is kept because kind queries such as isRangeCheckOperation ask it
		 * directly instead of copying the kind.
		 */
		private final XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult.RuntimeHookBytecodeRequest request;
		private final OperationKind operationKind;
		private final String operationId;
		private final String ownerInternalName;
		private final String methodName;
		private final String methodDescriptor;
		private final XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection physicalValueDirection;
		private final String helperMethodDescriptor;
		private final List<String> argumentJvmDescriptors;
		private final List<String> helperArgumentJvmDescriptors;
		private final String returnJvmDescriptor;
		private final int consumedStackSlots;
		private final int helperConsumedStackSlots;
		private final int producedStackSlots;
		private final boolean ready;

		private static BytecodeOperation fromRequest(
				XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult.RuntimeHookBytecodeRequest request) {
			return new BytecodeOperation(request);
		}

		private BytecodeOperation(
				XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult.RuntimeHookBytecodeRequest request) {
			this.request = XL16UContracts.requireNotNull(request, "request");
			this.operationKind = OperationKind.INVOKESTATIC_HELPER;
			// The ID is the request ID plus a fixed suffix, e.g. "r1" becomes
			// "r1#ast-runtime-hook-bytecode-operation".
			this.operationId = request.getRequestId() + "#ast-runtime-hook-bytecode-operation";
			this.ownerInternalName = request.getTargetOwnerInternalName();
			this.methodName = request.getTargetMethodName();
			// methodDescriptor takes the request's wrapper descriptor, while
			// helperMethodDescriptor takes its target descriptor. The argument lists and consumed
			// stack slots are split the same way between wrapper and helper values.
			this.methodDescriptor = request.getWrapperJvmDescriptor();
			this.physicalValueDirection = request.getPhysicalValueDirection();
			this.helperMethodDescriptor = request.getTargetJvmDescriptor();
			this.argumentJvmDescriptors = request.getWrapperArgumentJvmDescriptors();
			this.helperArgumentJvmDescriptors = request.getArgumentJvmDescriptors();
			this.returnJvmDescriptor = request.getReturnJvmDescriptor();
			this.consumedStackSlots = request.getWrapperConsumedStackSlots();
			this.helperConsumedStackSlots = request.getConsumedStackSlots();
			this.producedStackSlots = request.getProducedStackSlots();
			// Repeats the request's readiness check and also requires non-null names and
			// descriptors and non-empty wrapper and helper argument lists. An operation for a call
			// with no arguments is therefore never ready.
			this.ready = request.readyForAstOwnedRuntimeHookBytecodeRequest()
					&& ownerInternalName != null && methodName != null && methodDescriptor != null
					&& helperMethodDescriptor != null && !argumentJvmDescriptors.isEmpty()
					&& !helperArgumentJvmDescriptors.isEmpty() && returnJvmDescriptor != null;
		}

		public XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult.RuntimeHookBytecodeRequest getRequest() {
			return request;
		}

		public OperationKind getOperationKind() {
			return operationKind;
		}

		public String getOperationId() {
			return operationId;
		}

		public String getOwnerInternalName() {
			return ownerInternalName;
		}

		public String getMethodName() {
			return methodName;
		}

		public String getMethodDescriptor() {
			return methodDescriptor;
		}

		public XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection getPhysicalValueDirection() {
			return physicalValueDirection;
		}

		public boolean isPhysicalValueNormalizationOperation() {
			return request.isPhysicalValueNormalizationRequest();
		}

		public boolean isPhysicalValueProjectionOperation() {
			return request.isPhysicalValueProjectionRequest();
		}

		public String getHelperMethodDescriptor() {
			return helperMethodDescriptor;
		}

		public List<String> getArgumentJvmDescriptors() {
			return argumentJvmDescriptors;
		}

		public List<String> getHelperArgumentJvmDescriptors() {
			return helperArgumentJvmDescriptors;
		}

		public String getReturnJvmDescriptor() {
			return returnJvmDescriptor;
		}

		public int getConsumedStackSlots() {
			return consumedStackSlots;
		}

		public int getHelperConsumedStackSlots() {
			return helperConsumedStackSlots;
		}

		public int getProducedStackSlots() {
			return producedStackSlots;
		}

		public boolean isRangeCheckOperation() {
			// Classification is by runtime-hook kind alone. An operation of any other kind lands
			// in neither sublist but still counts in operations.
			return request.getRuntimeHookKind()
					== XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK;
		}

		public boolean isPhysicalValueOperation() {
			// Only the PHYSICAL_VALUE_NORMALIZATION kind counts here. The normalization and
			// projection queries above ask the request separately.
			return request.getRuntimeHookKind()
					== XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION;
		}

		public boolean readyForAstRuntimeHookBytecodePlan() {
			return ready;
		}
	}
}
