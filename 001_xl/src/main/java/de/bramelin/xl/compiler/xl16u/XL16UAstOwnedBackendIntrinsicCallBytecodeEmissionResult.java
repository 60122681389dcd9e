/*
 * Turns each operation of an intrinsic-call bytecode plan into an emission record that carries the
 * owner, name and descriptor of a static call, and sets apart the records that cannot be emitted.
 * All work happens once in the constructor. createEmissions walks the plan's operations in order,
 * and filterUnsupportedEmissions then keeps those that have an unsupported reason. Both lists are
 * unmodifiable and fixed afterwards. emitInvokeTo writes its instruction without consulting the
 * unsupported reason, so whoever emits must test the ready flags first.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendIntrinsicCallBytecodePlan.IntrinsicCallBytecodeOperation;

final class XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult {

	private final XL16UAstOwnedBackendIntrinsicCallBytecodePlan bytecodePlan;
	private final List<IntrinsicCallBytecodeEmission> emissions;
	private final List<IntrinsicCallBytecodeEmission> unsupportedEmissions;

	static XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult fromBytecodePlan(
			XL16UAstOwnedBackendIntrinsicCallBytecodePlan bytecodePlan) {
		return new XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult(bytecodePlan);
	}

	private XL16UAstOwnedBackendIntrinsicCallBytecodeEmissionResult(
			XL16UAstOwnedBackendIntrinsicCallBytecodePlan bytecodePlan) {
		this.bytecodePlan = XL16UContracts.requireNotNull(bytecodePlan, "bytecodePlan"); //$NON-NLS-1$
		// The emissions field is assigned before the filter runs because the next line passes that
		// field in; reversing the two lines would hand the filter a null list.
		this.emissions = Collections.unmodifiableList(createEmissions(bytecodePlan));
		this.unsupportedEmissions = Collections.unmodifiableList(filterUnsupportedEmissions(emissions));
	}

	private static List<IntrinsicCallBytecodeEmission> createEmissions(
			XL16UAstOwnedBackendIntrinsicCallBytecodePlan bytecodePlan) {
		ArrayList<IntrinsicCallBytecodeEmission> result = new ArrayList<IntrinsicCallBytecodeEmission>(
				bytecodePlan.getOperationCount());
		for (XL16UAstOwnedBackendIntrinsicCallBytecodePlan.IntrinsicCallBytecodeOperation operation : bytecodePlan
				.getOperations()) {
			// result.size() is read before add, so it equals this operation's position: the first
			// operation gets index 0, the third gets index 2.
			result.add(IntrinsicCallBytecodeEmission.fromOperation(operation, result.size()));
		}
		return result;
	}

	private static List<IntrinsicCallBytecodeEmission> filterUnsupportedEmissions(
			List<IntrinsicCallBytecodeEmission> emissions) {
		ArrayList<IntrinsicCallBytecodeEmission> result = new ArrayList<IntrinsicCallBytecodeEmission>();
		for (IntrinsicCallBytecodeEmission emission : emissions) {
			// An emission counts as unsupported exactly when its unsupportedReason is non-null.
			if (!emission.readyForAstOwnedIntrinsicCallBytecodeEmission()) {
				result.add(emission);
			}
		}
		return result;
	}

	public XL16UAstOwnedBackendIntrinsicCallBytecodePlan getBytecodePlan() {
		return bytecodePlan;
	}

	public List<IntrinsicCallBytecodeEmission> getEmissions() {
		return emissions;
	}

	public List<IntrinsicCallBytecodeEmission> getUnsupportedEmissions() {
		return unsupportedEmissions;
	}

	public IntrinsicCallBytecodeEmission getFirstEmission() {
		// Returns null rather than throwing when the plan had no operations.
		return emissions.isEmpty() ? null : emissions.get(0);
	}

	public IntrinsicCallBytecodeEmission getFirstUnsupportedEmission() {
		return unsupportedEmissions.isEmpty() ? null : unsupportedEmissions.get(0);
	}

	public int getEmissionCount() {
		return emissions.size();
	}

	public int getUnsupportedEmissionCount() {
		return unsupportedEmissions.size();
	}

	public boolean hasEmissions() {
		return !emissions.isEmpty();
	}

	public boolean hasUnsupportedEmissions() {
		return !unsupportedEmissions.isEmpty();
	}

	public boolean emittedEveryBytecodeOperation() {
		// createEmissions adds one emission per operation from the same list whose size
		// getOperationCount reports, so for plans built by the shown code this holds; readiness
		// then depends on the unsupported list.
		return getEmissionCount() == bytecodePlan.getOperationCount();
	}

	public boolean readyForAstOwnedIntrinsicCallBytecodeEmission() {
		// An empty plan counts as ready: the counts are 0 and 0, and the unsupported list is
		// empty.
		return emittedEveryBytecodeOperation() && !hasUnsupportedEmissions();
	}

	/**
	 * Immutable description of one static-method call instruction, copied from a bytecode
	 * operation at construction together with a possible reason why it cannot be emitted.
	 */
	public static final class IntrinsicCallBytecodeEmission {

		private final IntrinsicCallBytecodeOperation operation;
		private final String emissionId;
		private final String ownerInternalName;
		private final String methodName;
		private final String methodDescriptor;
		private final List<String> operandSourceExpressions;
		private final int helperInvokeOpcode;
		private final boolean interfaceInvocation;
		private final String unsupportedReason;

		private static IntrinsicCallBytecodeEmission fromOperation(
				IntrinsicCallBytecodeOperation operation,
				int index) {
			return new IntrinsicCallBytecodeEmission(operation, index);
		}

		private IntrinsicCallBytecodeEmission(
				IntrinsicCallBytecodeOperation operation,
				int index) {
			this.operation = XL16UContracts.requireNotNull(operation, "operation"); //$NON-NLS-1$
			// For an operation id "p#intrinsic-call-bytecode-operation#0" at index 0, this yields
			// "p#intrinsic-call-bytecode-operation#0#intrinsic-call-bytecode-emission#0".
			this.emissionId = operation.getOperationId() + "#intrinsic-call-bytecode-emission#" + index;
			this.ownerInternalName = operation.getOwnerInternalName();
			this.methodName = operation.getMethodName();
			this.methodDescriptor = operation.getMethodDescriptor();
			// Shares the operation's list, which that class already copied and wrapped as
			// unmodifiable.
			this.operandSourceExpressions = operation.getOperandSourceExpressions();
			// Every emission is a non-interface INVOKESTATIC; nothing in this class sets any other
			// opcode or interface flag.
			this.helperInvokeOpcode = Opcodes.INVOKESTATIC;
			this.interfaceInvocation = false;
			this.unsupportedReason = unsupportedReasonForOperation(
				operation,
				ownerInternalName,
				methodName,
				methodDescriptor,
				operandSourceExpressions);
		}

		/**
		 * Checks run in order and the first failure wins, so an operation that was already
		 * unsupported keeps its own reason rather than gaining a new one.
		 */
		private static String unsupportedReasonForOperation(
				IntrinsicCallBytecodeOperation operation,
				String ownerInternalName,
				String methodName,
				String methodDescriptor,
				List<String> operandSourceExpressions) {
			if (!operation.readyForAstOwnedIntrinsicCallBytecodePlan()) {
				return operation.getUnsupportedReason();
			}
			if (ownerInternalName == null || methodName == null || methodDescriptor == null) {
				return "Intrinsic bytecode emission is missing Math target.";
			}
			// Compares with the exact argument count the plan reports, whereas the operation
			// checked only acceptsArity, so an operand list that the intrinsic kind accepts can
			// still be rejected here.
			if (operandSourceExpressions.size() != operation.getPlan().getArgumentCount()) {
				return "Intrinsic bytecode emission operand count does not match intrinsic arity.";
			}
			return null;
		}

		public XL16UAstOwnedBackendIntrinsicCallBytecodePlan.IntrinsicCallBytecodeOperation getOperation() {
			return operation;
		}

		public String getEmissionId() {
			return emissionId;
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

		public int getHelperInvokeOpcode() {
			return helperInvokeOpcode;
		}

		public boolean isInterfaceInvocation() {
			return interfaceInvocation;
		}

		public String getUnsupportedReason() {
			return unsupportedReason;
		}

		public boolean hasUnsupportedReason() {
			return unsupportedReason != null;
		}

		/**
		 * Appends exactly one method instruction to the visitor and returns 1, the number of
		 * instructions written; the operands must already be on the stack.
		 */
		public int emitInvokeTo(MethodVisitor visitor) {
			XL16UContracts.requireNotNull(visitor, "visitor"); //$NON-NLS-1$
			visitor.visitMethodInsn(
				helperInvokeOpcode,
				ownerInternalName,
				methodName,
				methodDescriptor,
				interfaceInvocation);
			return 1;
		}

		public boolean readyForAstOwnedIntrinsicCallBytecodeEmission() {
			return !hasUnsupportedReason();
		}
	}
}
