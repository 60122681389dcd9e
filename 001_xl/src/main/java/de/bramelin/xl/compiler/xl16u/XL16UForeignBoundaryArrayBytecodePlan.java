/*
 * Maps each prepared conversion of a prepared-work result to one bytecode operation, in order, and
 * collects the operations whose conversion is not ready. Every operation gets the single kind
 * INVOKE_ARRAY_HELPER and takes an id built from the conversion's prepared id and its position.
 * The helper owner, name, descriptors, cast and ranks are read from the conversion on each call
 * rather than stored. The plan counts as ready only when there is one operation per prepared
 * conversion and none is unsupported. The emission step builds its emissions from this plan.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * XL/16U foreign-boundary array bytecode plan contract.
 */
final class XL16UForeignBoundaryArrayBytecodePlan
{
	/**
	 * Has a single constant, which the operation constructor assigns to every operation.
	 */
	enum OperationKind
	{
		INVOKE_ARRAY_HELPER
	}

	private final XL16UForeignBoundaryArrayPreparedWork preparedWork;
	private final List<ArrayBytecodeOperation> operations;
	private final List<ArrayBytecodeOperation> unsupportedOperations;

	public static XL16UForeignBoundaryArrayBytecodePlan fromPreparedWork(
		XL16UForeignBoundaryArrayPreparedWork preparedWork)
	{
		return new XL16UForeignBoundaryArrayBytecodePlan(preparedWork);
	}

	private XL16UForeignBoundaryArrayBytecodePlan(XL16UForeignBoundaryArrayPreparedWork preparedWork)
	{
		this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
		// Operations are built first, because the unsupported list is filtered from them.
		this.operations = Collections.unmodifiableList(createOperations(preparedWork));
		this.unsupportedOperations = Collections.unmodifiableList(
			filterUnsupportedOperations(this.operations));
	}

	private static List<ArrayBytecodeOperation> createOperations(
		XL16UForeignBoundaryArrayPreparedWork preparedWork)
	{
		// Each operation's index is the list size before it is added, which gives positions 0, 1,
		// 2 in conversion order.
		java.util.ArrayList<ArrayBytecodeOperation> result =
			new java.util.ArrayList<ArrayBytecodeOperation>(preparedWork.getConversionCount());
		for (XL16UForeignBoundaryArrayPreparedWork.ArrayPreparedConversion conversion
		: preparedWork.getConversions())
		{
			result.add(ArrayBytecodeOperation.fromConversion(conversion, result.size()));
		}
		return result;
	}

	/**
	 * Keeps the operations whose reason is non-null, in their original order.
	 */
	private static List<ArrayBytecodeOperation> filterUnsupportedOperations(
		List<ArrayBytecodeOperation> operations)
	{
		java.util.ArrayList<ArrayBytecodeOperation> unsupported =
			new java.util.ArrayList<ArrayBytecodeOperation>();
		for (ArrayBytecodeOperation operation : operations)
		{
			if (!operation.readyForArrayBytecodePlan())
			{
				unsupported.add(operation);
			}
		}
		return unsupported;
	}

	public XL16UForeignBoundaryArrayPreparedWork getPreparedWork()
	{
		return preparedWork;
	}

	public List<ArrayBytecodeOperation> getOperations()
	{
		return operations;
	}

	public List<ArrayBytecodeOperation> getUnsupportedOperations()
	{
		return unsupportedOperations;
	}

	public ArrayBytecodeOperation getFirstOperation()
	{
		return operations.isEmpty() ? null : operations.get(0);
	}

	public ArrayBytecodeOperation getFirstUnsupportedOperation()
	{
		return unsupportedOperations.isEmpty() ? null : unsupportedOperations.get(0);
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
	 * Compares the operation count with the prepared work's current conversion count.
	 */
	public boolean plannedEveryArrayPreparedConversion()
	{
		return getOperationCount() == preparedWork.getConversionCount();
	}

	/**
	 * Needs the counts to match and no unsupported operation; an empty prepared work with no
	 * conversions passes.
	 */
	public boolean readyForArrayBytecodePlan()
	{
		return plannedEveryArrayPreparedConversion() && unsupportedOperations.isEmpty();
	}

	/**
	 * Holds one prepared conversion together with its position; its readiness comes only from the
	 * reason copied at construction.
	 */
	public static final class ArrayBytecodeOperation
	{
		private final XL16UForeignBoundaryArrayPreparedWork.ArrayPreparedConversion conversion;
		private final int operationIndex;
		private final String operationId;
		private final OperationKind operationKind;
		private final String unsupportedReason;

		private static ArrayBytecodeOperation fromConversion(
			XL16UForeignBoundaryArrayPreparedWork.ArrayPreparedConversion conversion,
			int operationIndex)
		{
			return new ArrayBytecodeOperation(conversion, operationIndex);
		}

		private ArrayBytecodeOperation(
			XL16UForeignBoundaryArrayPreparedWork.ArrayPreparedConversion conversion,
			int operationIndex)
		{
			this.conversion = XL16UContracts.requireNotNull(conversion, "conversion");
			this.operationIndex = operationIndex;
			// For example, a conversion with prepared id "p" at index 0 gets the id
			// "p#array-bytecode-operation#0".
			this.operationId = conversion.getPreparedId() + "#array-bytecode-operation#"
				+ operationIndex;
			this.operationKind = OperationKind.INVOKE_ARRAY_HELPER;
			// A reason is copied only when the conversion reports it is not ready; a ready
			// conversion leaves the reason null.
			this.unsupportedReason = conversion.readyForArrayPreparedWork()
				? null : conversion.getUnsupportedReason();
		}

		public XL16UForeignBoundaryArrayPreparedWork.ArrayPreparedConversion getConversion()
		{
			return conversion;
		}

		public int getOperationIndex()
		{
			return operationIndex;
		}

		public String getOperationId()
		{
			return operationId;
		}

		public OperationKind getOperationKind()
		{
			return operationKind;
		}

		/**
		 * This getter and those below it call the conversion on each use, so they reflect its
		 * current answers.
		 */
		public String getRuntimeOwnerInternalName()
		{
			return conversion.getRuntimeOwnerInternalName();
		}

		public String getRuntimeMethodName()
		{
			return conversion.getRuntimeMethodName();
		}

		public String getRuntimeMethodDescriptor()
		{
			return conversion.getRuntimeMethodDescriptor();
		}

		public String getRuntimeHelperMethodDescriptor()
		{
			return conversion.getRuntimeHelperMethodDescriptor();
		}

		public boolean requiresRuntimeResultCast()
		{
			return conversion.requiresRuntimeResultCast();
		}

		public String getRuntimeResultCastDescriptor()
		{
			return conversion.getRuntimeResultCastDescriptor();
		}

		public int getSourceArrayRank()
		{
			return conversion.getSourceArrayRank();
		}

		public int getLoweredArrayRank()
		{
			return conversion.getLoweredArrayRank();
		}

		public String getUnsupportedReason()
		{
			return unsupportedReason;
		}

		public boolean isPrimitiveOneDimensionalArrayOperation()
		{
			return conversion.isPrimitiveOneDimensionalArrayPreparedWork();
		}

		public boolean readyForArrayBytecodePlan()
		{
			return unsupportedReason == null;
		}
	}
}
