/*
 * Turns each prepared conversion of a foreign-boundary prepared work into one bytecode operation,
 * then reports whether the whole set can go to a stack-preserving backend. The constructor builds
 * the operation list in the order the prepared work yields its conversions. It then derives the
 * subset of operations that carry an unsupported reason, and both lists stay fixed for the life of
 * the object. The readiness queries build on each other: first all conversions planned with none
 * unsupported, then also every operation counted as a stack-preserving scalar.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UForeignBoundaryBytecodePlan
{
	private final XL16UForeignBoundaryPreparedWork preparedWork;
	/**
	 * Unmodifiable view over a list built only inside this constructor, so no other code holds a
	 * reference through which it could change.
	 */
	private final List<ForeignBoundaryBytecodeOperation> operations;
	/**
	 * Operations whose unsupportedReason is non-null, kept in the same relative order as in
	 * operations.
	 */
	private final List<ForeignBoundaryBytecodeOperation> unsupportedOperations;

	/**
	 * There is one constant and every operation is given it, so the kind test in
	 * isStackPreservingScalarForeignBoundaryOperation never excludes an operation on its own.
	 */
	enum OperationKind
	{
		PRESERVE_STACK_VALUE
	}

	static XL16UForeignBoundaryBytecodePlan fromPreparedWork(
		XL16UForeignBoundaryPreparedWork preparedWork)
	{
		return new XL16UForeignBoundaryBytecodePlan(preparedWork);
	}

	private XL16UForeignBoundaryBytecodePlan(
		XL16UForeignBoundaryPreparedWork preparedWork)
	{
		this.preparedWork = XL16UContracts.requireNotNull(preparedWork,
			"preparedWork");
		this.operations =
			Collections.unmodifiableList(createOperations(preparedWork));
		// Must run after operations is assigned, because the filter reads that field.
		this.unsupportedOperations =
			Collections.unmodifiableList(filterUnsupportedOperations(
				operations));
	}

	private static List<ForeignBoundaryBytecodeOperation>
		createOperations(XL16UForeignBoundaryPreparedWork preparedWork)
	{
		ArrayList<ForeignBoundaryBytecodeOperation> operations =
			new ArrayList<ForeignBoundaryBytecodeOperation>(preparedWork
				.getConversionCount());
		for (XL16UForeignBoundaryPreparedWork.PreparedConversion conversion
			: preparedWork.getConversions())
		{
			// operations.size() before the add is the zero-based position of this conversion, so
			// the third conversion gets index 2 and an id ending in
			// #foreign-boundary-bytecode-operation#2.
			operations.add(ForeignBoundaryBytecodeOperation.fromConversion(
				conversion, operations.size()));
		}
		return operations;
	}

	private static List<ForeignBoundaryBytecodeOperation>
		filterUnsupportedOperations(
			List<ForeignBoundaryBytecodeOperation> operations)
	{
		ArrayList<ForeignBoundaryBytecodeOperation> unsupported =
			new ArrayList<ForeignBoundaryBytecodeOperation>();
		for (ForeignBoundaryBytecodeOperation operation : operations)
		{
			if (!operation.readyForForeignBoundaryBytecodePlan())
			{
				unsupported.add(operation);
			}
		}
		return unsupported;
	}

	public XL16UForeignBoundaryPreparedWork getPreparedWork()
	{
		return preparedWork;
	}

	public List<ForeignBoundaryBytecodeOperation> getOperations()
	{
		return operations;
	}

	public List<ForeignBoundaryBytecodeOperation>
		getUnsupportedOperations()
	{
		return unsupportedOperations;
	}

	public ForeignBoundaryBytecodeOperation getFirstOperation()
	{
		// Yields null instead of throwing when the prepared work produced no conversions.
		return operations.isEmpty() ? null : operations.get(0);
	}

	public ForeignBoundaryBytecodeOperation
		getFirstUnsupportedOperation()
	{
		return unsupportedOperations.isEmpty() ? null
			: unsupportedOperations.get(0);
	}

	public int getOperationCount()
	{
		return operations.size();
	}

	public int getUnsupportedOperationCount()
	{
		return unsupportedOperations.size();
	}

	/**
	 * Recomputed by scanning every operation on each call; the count is not cached.
	 */
	public int getStackPreservingScalarOperationCount()
	{
		int count = 0;
		for (ForeignBoundaryBytecodeOperation operation : operations)
		{
			if (operation.isStackPreservingScalarForeignBoundaryOperation())
			{
				count++;
			}
		}
		return count;
	}

	public boolean plannedEveryPreparedConversion()
	{
		return getOperationCount() == preparedWork
			.getConversionCount();
	}

	public boolean readyForForeignBoundaryBytecodePlan()
	{
		return plannedEveryPreparedConversion()
			&& unsupportedOperations.isEmpty();
	}

	/**
	 * An empty plan passes when the prepared work also reports zero conversions, since zero
	 * operations equal zero stack-preserving ones.
	 */
	public boolean
		readyForStackPreservingScalarForeignBoundaryBackend()
	{
		return readyForForeignBoundaryBytecodePlan()
			&& getOperationCount() == getStackPreservingScalarOperationCount();
	}

	public static final class ForeignBoundaryBytecodeOperation
	{
		private final XL16UForeignBoundaryPreparedWork.PreparedConversion conversion;
		private final String operationId;
		private final OperationKind operationKind;
		private final String sourceDescriptor;
		private final String loweredDescriptor;
		private final int consumedStackSlots;
		private final int producedStackSlots;
		private final String unsupportedReason;

		private static ForeignBoundaryBytecodeOperation fromConversion(
			XL16UForeignBoundaryPreparedWork.PreparedConversion conversion,
			int index)
		{
			return new ForeignBoundaryBytecodeOperation(conversion, index);
		}

		private ForeignBoundaryBytecodeOperation(
			XL16UForeignBoundaryPreparedWork.PreparedConversion conversion,
			int index)
		{
			this.conversion = XL16UContracts.requireNotNull(conversion,
				"conversion");
			this.operationId = conversion.getPreparedId()
				+ "#foreign-boundary-bytecode-operation#" + index;
			this.operationKind = OperationKind.PRESERVE_STACK_VALUE;
			this.sourceDescriptor = conversion.getSourceDescriptor();
			this.loweredDescriptor = conversion.getLoweredDescriptor();
			this.consumedStackSlots = conversion.getConsumedStackSlots();
			this.producedStackSlots = conversion.getProducedStackSlots();
			this.unsupportedReason =
				unsupportedReasonForConversion(conversion);
		}

		/**
		 * Checks run in order. A conversion that is not ready for emission passes its own reason
		 * through unchanged. A ready one is accepted only if it both emits no instructions and
		 * preserves the stack shape. Any other ready conversion, for example one that emits
		 * instructions, gets the fixed message below.
		 */
		private static String unsupportedReasonForConversion(
			XL16UForeignBoundaryPreparedWork.PreparedConversion conversion)
		{
			if (!conversion.readyForForeignBoundaryEmission())
			{
				return conversion.getUnsupportedReason();
			}
			if (conversion.emitsNoInstructions()
				&& conversion.preservesStackShape())
			{
				return null;
			}
			return "Foreign-boundary bytecode operation currently requires "
				+ "stack-preserving prepared work.";
		}

		public XL16UForeignBoundaryPreparedWork
			.PreparedConversion getConversion()
		{
			return conversion;
		}

		public String getOperationId()
		{
			return operationId;
		}

		public OperationKind getOperationKind()
		{
			return operationKind;
		}

		public String getSourceDescriptor()
		{
			return sourceDescriptor;
		}

		public String getLoweredDescriptor()
		{
			return loweredDescriptor;
		}

		public int getConsumedStackSlots()
		{
			return consumedStackSlots;
		}

		public int getProducedStackSlots()
		{
			return producedStackSlots;
		}

		public boolean preservesStackShape()
		{
			return conversion.preservesStackShape();
		}

		public boolean
			isStackPreservingScalarForeignBoundaryOperation()
		{
			// Readiness alone is not enough: the conversion must also classify itself as a
			// stack-preserving scalar conversion, so a ready operation can still be left out of
			// getStackPreservingScalarOperationCount.
			return conversion.isStackPreservingScalarForeignBoundaryConversion()
				&& operationKind == OperationKind.PRESERVE_STACK_VALUE
				&& preservesStackShape()
				&& readyForForeignBoundaryBytecodePlan();
		}

		public String getUnsupportedReason()
		{
			return unsupportedReason;
		}

		public boolean readyForForeignBoundaryBytecodePlan()
		{
			// True exactly when unsupportedReasonForConversion returned null in the constructor;
			// the value cannot change afterwards.
			return unsupportedReason == null;
		}
	}
}
