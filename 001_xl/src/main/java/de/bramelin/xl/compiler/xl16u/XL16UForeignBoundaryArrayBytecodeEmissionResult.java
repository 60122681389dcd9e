/*
 * Turns every operation of an array bytecode plan into an emission, in plan order, and sets apart
 * the emissions whose operation carries an unsupported reason. Each emission delegates its helper
 * owner, name, descriptors and cast details to its operation. emitAfterValueTo writes an
 * INVOKESTATIC of the runtime helper into a caller's MethodVisitor for each ready emission,
 * followed by a CHECKCAST when the operation needs a result cast; unsupported emissions write
 * nothing. The helper call takes its operands from the stack, so the caller must already have
 * pushed them. Readiness requires one emission per plan operation and no unsupported ones.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * XL/16U foreign-boundary array bytecode emission result contract.
 */
final class XL16UForeignBoundaryArrayBytecodeEmissionResult
{
	/**
	 * Both lists are wrapped as unmodifiable at construction, and the getters return them
	 * directly.
	 */
	private final XL16UForeignBoundaryArrayBytecodePlan bytecodePlan;
	private final List<ArrayBytecodeEmission> emissions;
	private final List<ArrayBytecodeEmission> unsupportedEmissions;

	public static XL16UForeignBoundaryArrayBytecodeEmissionResult fromBytecodePlan(
		XL16UForeignBoundaryArrayBytecodePlan bytecodePlan)
	{
		return new XL16UForeignBoundaryArrayBytecodeEmissionResult(bytecodePlan);
	}

	private XL16UForeignBoundaryArrayBytecodeEmissionResult(
		XL16UForeignBoundaryArrayBytecodePlan bytecodePlan)
	{
		this.bytecodePlan = XL16UContracts.requireNotNull(bytecodePlan, "bytecodePlan");
		this.emissions = Collections.unmodifiableList(createEmissions(bytecodePlan));
		this.unsupportedEmissions = Collections.unmodifiableList(
			filterUnsupportedEmissions(this.emissions));
	}

	private static List<ArrayBytecodeEmission> createEmissions(
		XL16UForeignBoundaryArrayBytecodePlan bytecodePlan)
	{
		// Each emission's index is the list size before it is added, so the indexes run 0, 1, 2 in
		// plan order.
		java.util.ArrayList<ArrayBytecodeEmission> result =
			new java.util.ArrayList<ArrayBytecodeEmission>(bytecodePlan.getOperationCount());
		for (XL16UForeignBoundaryArrayBytecodePlan.ArrayBytecodeOperation operation
		: bytecodePlan.getOperations())
		{
			result.add(ArrayBytecodeEmission.fromOperation(operation, result.size()));
		}
		return result;
	}

	/**
	 * Keeps the original order, so the first unsupported emission is the earliest failing
	 * operation.
	 */
	private static List<ArrayBytecodeEmission> filterUnsupportedEmissions(
		List<ArrayBytecodeEmission> emissions)
	{
		java.util.ArrayList<ArrayBytecodeEmission> unsupported =
			new java.util.ArrayList<ArrayBytecodeEmission>();
		for (ArrayBytecodeEmission emission : emissions)
		{
			if (!emission.readyForArrayBytecodeEmission())
			{
				unsupported.add(emission);
			}
		}
		return unsupported;
	}

	public XL16UForeignBoundaryArrayBytecodePlan getBytecodePlan()
	{
		return bytecodePlan;
	}

	public List<ArrayBytecodeEmission> getEmissions()
	{
		return emissions;
	}

	public List<ArrayBytecodeEmission> getUnsupportedEmissions()
	{
		return unsupportedEmissions;
	}

	public ArrayBytecodeEmission getFirstEmission()
	{
		return emissions.isEmpty() ? null : emissions.get(0);
	}

	public ArrayBytecodeEmission getFirstUnsupportedEmission()
	{
		return unsupportedEmissions.isEmpty() ? null : unsupportedEmissions.get(0);
	}

	public int getEmissionCount()
	{
		return emissions.size();
	}

	public int getUnsupportedEmissionCount()
	{
		return unsupportedEmissions.size();
	}

	/**
	 * Compares the emission count with the plan's current operation count.
	 */
	public boolean emittedEveryArrayBytecodeOperation()
	{
		return getEmissionCount() == bytecodePlan.getOperationCount();
	}

	public boolean readyForArrayBytecodeEmission()
	{
		return emittedEveryArrayBytecodeOperation() && unsupportedEmissions.isEmpty();
	}

	/**
	 * Sums the count returned by each emission; for example, two ready emissions, one needing a
	 * cast, plus one unsupported emission give 2 + 1 + 0 = 3.
	 */
	public int emitAfterValueTo(MethodVisitor visitor)
	{
		XL16UContracts.requireNotNull(visitor, "visitor");
		int emitted = 0;
		for (ArrayBytecodeEmission emission : emissions)
		{
			emitted += emission.emitAfterValueTo(visitor);
		}
		return emitted;
	}

	/**
	 * Wraps one plan operation with its position and decides its readiness from that operation's
	 * unsupported reason, read once at construction.
	 */
	public static final class ArrayBytecodeEmission
	{
		private final XL16UForeignBoundaryArrayBytecodePlan.ArrayBytecodeOperation operation;
		private final int emissionIndex;
		private final String emissionId;
		private final String unsupportedReason;

		private static ArrayBytecodeEmission fromOperation(
			XL16UForeignBoundaryArrayBytecodePlan.ArrayBytecodeOperation operation,
			int emissionIndex)
		{
			return new ArrayBytecodeEmission(operation, emissionIndex);
		}

		private ArrayBytecodeEmission(
			XL16UForeignBoundaryArrayBytecodePlan.ArrayBytecodeOperation operation,
			int emissionIndex)
		{
			this.operation = XL16UContracts.requireNotNull(operation, "operation");
			this.emissionIndex = emissionIndex;
			// For example, an operation with id "x" at index 2 gets the id
			// "x#array-bytecode-emission#2".
			this.emissionId = operation.getOperationId() + "#array-bytecode-emission#"
				+ emissionIndex;
			this.unsupportedReason = operation.readyForArrayBytecodePlan()
				? null : operation.getUnsupportedReason();
		}

		public XL16UForeignBoundaryArrayBytecodePlan.ArrayBytecodeOperation getOperation()
		{
			return operation;
		}

		public int getEmissionIndex()
		{
			return emissionIndex;
		}

		public String getEmissionId()
		{
			return emissionId;
		}

		/**
		 * An unsupported emission counts 0, one with a cast counts 2 (INVOKESTATIC plus
		 * CHECKCAST), and any other counts 1.
		 */
		public int getEmittedInstructionCount()
		{
			if (!readyForArrayBytecodeEmission())
			{
				return 0;
			}
			return requiresRuntimeResultCast() ? 2 : 1;
		}

		public String getRuntimeOwnerInternalName()
		{
			return operation.getRuntimeOwnerInternalName();
		}

		public String getRuntimeMethodName()
		{
			return operation.getRuntimeMethodName();
		}

		public String getRuntimeMethodDescriptor()
		{
			return operation.getRuntimeMethodDescriptor();
		}

		public String getRuntimeHelperMethodDescriptor()
		{
			return operation.getRuntimeHelperMethodDescriptor();
		}

		public boolean requiresRuntimeResultCast()
		{
			return operation.requiresRuntimeResultCast();
		}

		public String getRuntimeResultCastDescriptor()
		{
			return operation.getRuntimeResultCastDescriptor();
		}

		public int getSourceArrayRank()
		{
			return operation.getSourceArrayRank();
		}

		public int getLoweredArrayRank()
		{
			return operation.getLoweredArrayRank();
		}

		public String getUnsupportedReason()
		{
			return unsupportedReason;
		}

		public boolean isPrimitiveOneDimensionalArrayEmission()
		{
			return operation.isPrimitiveOneDimensionalArrayOperation();
		}

		public int emitAfterValueTo(MethodVisitor visitor)
		{
			XL16UContracts.requireNotNull(visitor, "visitor");
			if (!readyForArrayBytecodeEmission())
			{
				return 0;
			}
			// The call uses the helper descriptor rather than the runtime method descriptor, and
			// is a non-interface static call.
			visitor.visitMethodInsn(Opcodes.INVOKESTATIC, getRuntimeOwnerInternalName(),
				getRuntimeMethodName(), getRuntimeHelperMethodDescriptor(), false);
			if (requiresRuntimeResultCast())
			{
				visitor.visitTypeInsn(Opcodes.CHECKCAST, getRuntimeResultCastDescriptor());
			}
			// Returns the same figure as getEmittedInstructionCount, so the reported count matches
			// the instructions just written.
			return getEmittedInstructionCount();
		}

		public boolean readyForArrayBytecodeEmission()
		{
			return unsupportedReason == null;
		}
	}
}
