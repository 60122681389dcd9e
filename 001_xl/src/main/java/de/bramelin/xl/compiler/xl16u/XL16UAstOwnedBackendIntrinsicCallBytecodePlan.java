/*
 * Converts each intrinsic call plan from a plan result into a bytecode operation describing one
 * static call: its target owner, name and descriptor, the operand source texts, and the
 * operand-stack slots the call consumes and produces. The constructor builds the operations in
 * plan order and then collects those that carry an unsupported reason; both lists are
 * unmodifiable. Slot counts are read from the JVM method descriptor, with long and double counting
 * as two slots. The emission result in this package reads these operations and their readiness.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UAstOwnedBackendIntrinsicCallBytecodePlan {

	private final XL16UAstOwnedBackendIntrinsicCallPlanResult planResult;
	private final List<IntrinsicCallBytecodeOperation> operations;
	private final List<IntrinsicCallBytecodeOperation> unsupportedOperations;

	/**
	 * Holds a single constant, and the operation constructor assigns it to every operation.
	 */
	enum OperationKind {
		INVOKESTATIC_MATH_INTRINSIC
	}

	static XL16UAstOwnedBackendIntrinsicCallBytecodePlan fromPlanResult(
			XL16UAstOwnedBackendIntrinsicCallPlanResult planResult) {
		return new XL16UAstOwnedBackendIntrinsicCallBytecodePlan(planResult);
	}

	private XL16UAstOwnedBackendIntrinsicCallBytecodePlan(
			XL16UAstOwnedBackendIntrinsicCallPlanResult planResult) {
		this.planResult = XL16UContracts.requireNotNull(planResult, "planResult"); //$NON-NLS-1$
		this.operations = Collections.unmodifiableList(createOperations(planResult));
		this.unsupportedOperations = Collections.unmodifiableList(filterUnsupportedOperations(operations));
	}

	private static List<IntrinsicCallBytecodeOperation> createOperations(
			XL16UAstOwnedBackendIntrinsicCallPlanResult planResult) {
		ArrayList<IntrinsicCallBytecodeOperation> result = new ArrayList<IntrinsicCallBytecodeOperation>(
			planResult.getPlanCount());
		for (XL16UAstOwnedBackendIntrinsicCallPlanResult.IntrinsicCallPlan plan : planResult.getPlans()) {
			// The index passed is the plan's position in the list, which becomes the suffix of the
			// operation id.
			result.add(IntrinsicCallBytecodeOperation.fromPlan(plan, result.size()));
		}
		return result;
	}

	private static List<IntrinsicCallBytecodeOperation> filterUnsupportedOperations(
			List<IntrinsicCallBytecodeOperation> operations) {
		ArrayList<IntrinsicCallBytecodeOperation> result = new ArrayList<IntrinsicCallBytecodeOperation>();
		for (IntrinsicCallBytecodeOperation operation : operations) {
			if (!operation.readyForAstOwnedIntrinsicCallBytecodePlan()) {
				result.add(operation);
			}
		}
		return result;
	}

	public XL16UAstOwnedBackendIntrinsicCallPlanResult getPlanResult() {
		return planResult;
	}

	public List<IntrinsicCallBytecodeOperation> getOperations() {
		return operations;
	}

	public List<IntrinsicCallBytecodeOperation> getUnsupportedOperations() {
		return unsupportedOperations;
	}

	public IntrinsicCallBytecodeOperation getFirstOperation() {
		return operations.isEmpty() ? null : operations.get(0);
	}

	public IntrinsicCallBytecodeOperation getFirstUnsupportedOperation() {
		return unsupportedOperations.isEmpty() ? null : unsupportedOperations.get(0);
	}

	public int getOperationCount() {
		return operations.size();
	}

	public int getUnsupportedOperationCount() {
		return unsupportedOperations.size();
	}

	public boolean hasOperations() {
		return !operations.isEmpty();
	}

	public boolean hasUnsupportedOperations() {
		return !unsupportedOperations.isEmpty();
	}

	public boolean plannedEveryIntrinsicCallPlan() {
		return getOperationCount() == planResult.getPlanCount();
	}

	/**
	 * An empty plan result counts as ready: both counts are 0 and nothing is unsupported.
	 */
	public boolean readyForAstOwnedIntrinsicCallBytecodePlan() {
		return plannedEveryIntrinsicCallPlan() && !hasUnsupportedOperations();
	}

	/**
	 * Immutable record of one planned static intrinsic call, with stack effect and readiness
	 * computed once from its plan.
	 */
	public static final class IntrinsicCallBytecodeOperation {

		private final XL16UAstOwnedBackendIntrinsicCallPlanResult.IntrinsicCallPlan plan;
		private final String operationId;
		private final OperationKind operationKind;
		private final String ownerInternalName;
		private final String methodName;
		private final String methodDescriptor;
		private final List<String> operandSourceExpressions;
		private final int consumedStackSlots;
		private final int producedStackSlots;
		private final String unsupportedReason;

		private static IntrinsicCallBytecodeOperation fromPlan(
				XL16UAstOwnedBackendIntrinsicCallPlanResult.IntrinsicCallPlan plan,
				int index) {
			return new IntrinsicCallBytecodeOperation(plan, index);
		}

		private IntrinsicCallBytecodeOperation(
				XL16UAstOwnedBackendIntrinsicCallPlanResult.IntrinsicCallPlan plan,
				int index) {
			this.plan = XL16UContracts.requireNotNull(plan, "plan"); //$NON-NLS-1$
			// For a plan id "c" at index 1, this yields "c#intrinsic-call-bytecode-operation#1".
			this.operationId = plan.getPlanId() + "#intrinsic-call-bytecode-operation#" + index;
			this.operationKind = OperationKind.INVOKESTATIC_MATH_INTRINSIC;
			this.ownerInternalName = plan.getTargetInternalOwner();
			this.methodName = plan.getTargetMethodName();
			this.methodDescriptor = plan.getTargetDescriptor();
			// The argument texts are copied before wrapping, so later changes to the list the plan
			// returned do not reach this operation.
			this.operandSourceExpressions = Collections.unmodifiableList(new ArrayList<String>(plan.getArgumentTexts()));
			this.consumedStackSlots = consumedSlotsFor(methodDescriptor);
			this.producedStackSlots = producedSlotsFor(methodDescriptor);
			this.unsupportedReason = unsupportedReasonForPlan(
				plan,
				ownerInternalName,
				methodName,
				methodDescriptor,
				operandSourceExpressions);
		}

		/**
		 * Checks run in order and the first failure wins: the plan's own reason, then missing
		 * target parts, then arity, then operands. An operand of "  " trims to empty and is
		 * rejected.
		 */
		private static String unsupportedReasonForPlan(
				XL16UAstOwnedBackendIntrinsicCallPlanResult.IntrinsicCallPlan plan,
				String ownerInternalName,
				String methodName,
				String methodDescriptor,
				List<String> operandSourceExpressions) {
			if (!plan.readyForAstOwnedIntrinsicCall()) {
				return plan.getUnsupportedReason();
			}
			if (ownerInternalName == null || methodName == null || methodDescriptor == null) {
				return "Intrinsic bytecode operation is missing Math target.";
			}
			if (!plan.getIntrinsicKind().acceptsArity(operandSourceExpressions.size())) {
				return "Intrinsic bytecode operation operand count does not match intrinsic arity.";
			}
			for (String operand : operandSourceExpressions) {
				if (operand == null || operand.trim().isEmpty()) {
					return "Intrinsic bytecode operation has an empty operand.";
				}
			}
			return null;
		}

		/**
		 * Sums slotCount over each descriptor character between the parentheses. For "(DD)D" that
		 * is 2 + 2 = 4, and for "(I)I" it is 1. A null descriptor or one without parentheses gives
		 * 0.
		 */
		private static int consumedSlotsFor(String methodDescriptor) {
			if (methodDescriptor == null) {
				return 0;
			}
			int open = methodDescriptor.indexOf('(');
			// When '(' is absent, open is -1 and indexOf still searches from the start; the open <
			// 0 test below then returns 0 anyway.
			int close = methodDescriptor.indexOf(')', open);
			if (open < 0 || close < open) {
				return 0;
			}
			int slots = 0;
			for (int i = open + 1; i < close; i++) {
				slots += slotCount(methodDescriptor.charAt(i));
			}
			return slots;
		}

		/**
		 * Reads the single character right after ')': "(DD)D" gives 2, "(I)I" gives 1, and "(I)V"
		 * gives 0. A missing ')' or nothing after it gives 0.
		 */
		private static int producedSlotsFor(String methodDescriptor) {
			if (methodDescriptor == null) {
				return 0;
			}
			int close = methodDescriptor.indexOf(')');
			if (close < 0 || close + 1 >= methodDescriptor.length()) {
				return 0;
			}
			return slotCount(methodDescriptor.charAt(close + 1));
		}

		/**
		 * Void and the NUL character take no slots, long ('J') and double ('D') take two, and any
		 * other character takes one.
		 */
		private static int slotCount(char descriptor) {
			if (descriptor == 'V' || descriptor == 0) {
				return 0;
			}
			return descriptor == 'J' || descriptor == 'D' ? 2 : 1;
		}

		public XL16UAstOwnedBackendIntrinsicCallPlanResult.IntrinsicCallPlan getPlan() {
			return plan;
		}

		public String getOperationId() {
			return operationId;
		}

		public OperationKind getOperationKind() {
			return operationKind;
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

		public List<String> getOperandSourceExpressions() {
			return operandSourceExpressions;
		}

		public int getConsumedStackSlots() {
			return consumedStackSlots;
		}

		public int getProducedStackSlots() {
			return producedStackSlots;
		}

		public String getUnsupportedReason() {
			return unsupportedReason;
		}

		public boolean hasUnsupportedReason() {
			return unsupportedReason != null;
		}

		public boolean readyForAstOwnedIntrinsicCallBytecodePlan() {
			return !hasUnsupportedReason();
		}
	}
}
