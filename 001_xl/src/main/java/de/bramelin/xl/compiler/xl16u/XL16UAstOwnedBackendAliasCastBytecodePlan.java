/*
 * Turns prepared alias-cast work into an ordered list of bytecode helper-call operations and
 * records which of them cannot be emitted. The constructor walks the prepared casts once and adds
 * up to two operations per cast, unit normalization before range check. It then filters out the
 * operations whose own validation left a reason behind. Each operation derives its runtime owner
 * class, helper method name, JVM descriptor and stack-slot effect from its kind and numeric type
 * when it is built, and nothing changes afterwards. The plan is ready when the operation count
 * matches the flags on the prepared casts and no operation is unsupported.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UAstOwnedBackendAliasCastBytecodePlan {

	/**
	 * Internal, slash-separated JVM class names used as the owner of the generated static calls:
	 * normalization calls target the unit runtime and range checks the range runtime.
	 */
	private static final String UNIT_RUNTIME = "de/bramelin/xl/lang/XL16UUnitRuntime";
	private static final String RANGE_RUNTIME = "de/bramelin/xl/lang/XL16URangeRuntime";

	enum OperationKind {
		NORMALIZE_DEFAULT_UNIT,
		CHECK_DEFAULT_RANGE
	}

	static XL16UAstOwnedBackendAliasCastBytecodePlan fromPreparedWork(
			XL16UAstOwnedBackendAliasCastPreparedWork preparedWork) {
		return new XL16UAstOwnedBackendAliasCastBytecodePlan(preparedWork);
	}

	private final XL16UAstOwnedBackendAliasCastPreparedWork preparedWork;
	private final List<AliasCastBytecodeOperation> operations;
	private final List<AliasCastBytecodeOperation> unsupportedOperations;

	private XL16UAstOwnedBackendAliasCastBytecodePlan(
			XL16UAstOwnedBackendAliasCastPreparedWork preparedWork) {
		this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
		// The unsupported list is filtered from the list that was just built, so it holds the same
		// operation instances in the same relative order.
		this.operations = Collections.unmodifiableList(createOperations(preparedWork));
		this.unsupportedOperations = Collections.unmodifiableList(filterUnsupportedOperations(this.operations));
	}

	private static List<AliasCastBytecodeOperation> createOperations(
			XL16UAstOwnedBackendAliasCastPreparedWork preparedWork) {
		ArrayList<AliasCastBytecodeOperation> operations = new ArrayList<>();
		for (XL16UAstOwnedBackendAliasCastPreparedWork.PreparedAliasCast aliasCast
				: preparedWork.getAliasCasts()) {
			// For one cast, normalization is added before the range check, and the index passed is
			// the list size so far, so ids count across the whole plan: cast A needing both and
			// cast B needing only a range check get ids ending #0, #1 and #2.
			if (aliasCast.isUnitNormalizationRequired()) {
				operations.add(AliasCastBytecodeOperation.of(
						aliasCast,
						OperationKind.NORMALIZE_DEFAULT_UNIT,
						operations.size()));
			}
			if (aliasCast.isRangeCheckRequired()) {
				operations.add(AliasCastBytecodeOperation.of(
						aliasCast,
						OperationKind.CHECK_DEFAULT_RANGE,
						operations.size()));
			}
		}
		return operations;
	}

	private static List<AliasCastBytecodeOperation> filterUnsupportedOperations(
			List<AliasCastBytecodeOperation> operations) {
		ArrayList<AliasCastBytecodeOperation> unsupported = new ArrayList<>();
		for (AliasCastBytecodeOperation operation : operations) {
			if (!operation.readyForAstOwnedAliasCastBytecodePlan()) {
				unsupported.add(operation);
			}
		}
		return unsupported;
	}

	public XL16UAstOwnedBackendAliasCastPreparedWork getPreparedWork() {
		return preparedWork;
	}

	public List<AliasCastBytecodeOperation> getOperations() {
		return operations;
	}

	public List<AliasCastBytecodeOperation> getUnsupportedOperations() {
		return unsupportedOperations;
	}

	public AliasCastBytecodeOperation getFirstOperation() {
		// Returns null instead of throwing when no cast required any operation.
		return operations.isEmpty() ? null : operations.get(0);
	}

	public AliasCastBytecodeOperation getFirstUnsupportedOperation() {
		return unsupportedOperations.isEmpty() ? null : unsupportedOperations.get(0);
	}

	public int getOperationCount() {
		return operations.size();
	}

	public int getUnsupportedOperationCount() {
		return unsupportedOperations.size();
	}

	/**
	 * Linear scan by identity; a null kind yields 0 because every operation's kind was checked
	 * non-null at construction.
	 */
	public int getOperationCount(OperationKind kind) {
		int count = 0;
		for (AliasCastBytecodeOperation operation : operations) {
			if (operation.getOperationKind() == kind) {
				count++;
			}
		}
		return count;
	}

	public boolean hasOperations() {
		return !operations.isEmpty();
	}

	public boolean hasUnsupportedOperations() {
		return !unsupportedOperations.isEmpty();
	}

	/**
	 * Recounts the required flags directly from the prepared work instead of trusting the
	 * operation list, so the result can only be false if the casts or their flags report
	 * differently now than when the constructor ran.
	 */
	public boolean plannedEveryRequiredAliasCastOperation() {
		int required = 0;
		for (XL16UAstOwnedBackendAliasCastPreparedWork.PreparedAliasCast aliasCast
				: preparedWork.getAliasCasts()) {
			if (aliasCast.isUnitNormalizationRequired()) {
				required++;
			}
			if (aliasCast.isRangeCheckRequired()) {
				required++;
			}
		}
		return getOperationCount() == required;
	}

	public boolean readyForAstOwnedAliasCastBytecodePlan() {
		// The count check and the unsupported check must both pass; a plan with no casts and no
		// operations counts as ready.
		return plannedEveryRequiredAliasCastOperation() && !hasUnsupportedOperations();
	}

	/**
	 * One static helper call for one alias cast. All metadata is computed eagerly in the
	 * constructor, and a non-null unsupportedReason marks it as not emittable.
	 */
	public static final class AliasCastBytecodeOperation {

		private final XL16UAstOwnedBackendAliasCastPreparedWork.PreparedAliasCast aliasCast;
		private final OperationKind operationKind;
		private final String operationId;
		private final String ownerInternalName;
		private final String methodName;
		private final String methodDescriptor;
		private final XL16UNumericType numericType;
		private final List<XL16UAstOwnedBackendAliasCastPreparedWork.PreparedOperand> operands;
		private final XL16URangeInterval range;
		private final int consumedStackSlots;
		private final int producedStackSlots;
		private final String unsupportedReason;

		private static AliasCastBytecodeOperation of(
				XL16UAstOwnedBackendAliasCastPreparedWork.PreparedAliasCast aliasCast,
				OperationKind operationKind,
				int index) {
			return new AliasCastBytecodeOperation(aliasCast, operationKind, index);
		}

		private AliasCastBytecodeOperation(
				XL16UAstOwnedBackendAliasCastPreparedWork.PreparedAliasCast aliasCast,
				OperationKind operationKind,
				int index) {
			this.aliasCast = XL16UContracts.requireNotNull(aliasCast, "aliasCast");
			this.operationKind = XL16UContracts.requireNotNull(operationKind, "operationKind");
			this.operationId = aliasCast.getPreparedId()
					+ "#alias-cast-bytecode-operation#"
					+ index;
			// The numeric type may be null; the helpers below then return null or 0 rather than
			// failing, and the validation step reports the missing metadata.
			this.numericType = aliasCast.getRequest().getNumericType();
			this.ownerInternalName = ownerInternalName(operationKind);
			this.methodName = methodName(operationKind, numericType);
			this.methodDescriptor = methodDescriptor(operationKind, numericType);
			this.operands = operands(aliasCast, operationKind);
			this.range = aliasCast.getRange();
			// Consumed slots cover every argument of the descriptor; produced slots are the single
			// return value, for example 1 for int and 2 for long or double.
			this.consumedStackSlots = consumedStackSlots(operationKind, numericType);
			this.producedStackSlots = slotCount(numericDescriptor(numericType));
			this.unsupportedReason = unsupportedReasonForAliasCast(
					aliasCast,
					operationKind,
					numericType,
					ownerInternalName,
					methodName,
					methodDescriptor,
					operands,
					range);
		}

		private static String ownerInternalName(OperationKind kind) {
			return kind == OperationKind.NORMALIZE_DEFAULT_UNIT ? UNIT_RUNTIME : RANGE_RUNTIME;
		}

		private static String methodName(OperationKind kind, XL16UNumericType numericType) {
			if (numericType == null) {
				return null;
			}
			// Range checks use the helper name the numeric type supplies itself, while
			// normalization uses fixed names, and any numeric type outside the four listed gets
			// null.
			if (kind == OperationKind.CHECK_DEFAULT_RANGE) {
				return numericType.getHelperMethod();
			}
			switch (numericType) {
				case INT:
					return "toCanonicalIntExact";
				case LONG:
					return "toCanonicalLongExact";
				case FLOAT:
					return "toCanonicalFloat";
				case DOUBLE:
					return "toCanonicalDouble";
				default:
					return null;
			}
		}

		private static String methodDescriptor(OperationKind kind, XL16UNumericType numericType) {
			String descriptor = numericDescriptor(numericType);
			if (descriptor == null) {
				return null;
			}
			if (kind == OperationKind.NORMALIZE_DEFAULT_UNIT) {
				// Normalization takes the value, two doubles and a boolean and returns the same
				// type, for example "(IDDZ)I" for int.
				return "(" + descriptor + "DDZ)" + descriptor;
			}
			// Range-check signature: two Strings, two values, a boolean, a value and two booleans,
			// returning the value type; for double this is
			// "(Ljava/lang/String;Ljava/lang/String;DDZDZZ)D".
			return "(Ljava/lang/String;Ljava/lang/String;"
					+ descriptor
					+ descriptor
					+ "Z"
					+ descriptor
					+ "ZZ)"
					+ descriptor;
		}

		private static String numericDescriptor(XL16UNumericType numericType) {
			if (numericType == null) {
				return null;
			}
			switch (numericType) {
				case INT:
					return "I";
				case LONG:
					return "J";
				case FLOAT:
					return "F";
				case DOUBLE:
					return "D";
				default:
					return null;
			}
		}

		private static List<XL16UAstOwnedBackendAliasCastPreparedWork.PreparedOperand> operands(
				XL16UAstOwnedBackendAliasCastPreparedWork.PreparedAliasCast aliasCast,
				OperationKind operationKind) {
			// Only normalization passes operands along; range checks keep an empty list, which the
			// validation does not inspect.
			if (operationKind == OperationKind.NORMALIZE_DEFAULT_UNIT) {
				return aliasCast.getOperands();
			}
			return Collections.emptyList();
		}

		private static int consumedStackSlots(OperationKind kind, XL16UNumericType numericType) {
			int valueSlots = slotCount(numericDescriptor(numericType));
			// Normalization consumes the value plus two doubles (2+2) and a boolean, giving v+5,
			// so int gives 6. A range check consumes two references, three values and three
			// booleans, giving 5+3v, so long gives 11.
			return kind == OperationKind.NORMALIZE_DEFAULT_UNIT
					? valueSlots + 5
					: 5 + 3 * valueSlots;
		}

		private static int slotCount(String descriptor) {
			// Null, empty and void descriptors count as zero slots, long and double take two JVM
			// slots, and every other descriptor takes one.
			if (descriptor == null || descriptor.isEmpty() || "V".equals(descriptor)) {
				return 0;
			}
			return "J".equals(descriptor) || "D".equals(descriptor) ? 2 : 1;
		}

		private static String unsupportedReasonForAliasCast(
				XL16UAstOwnedBackendAliasCastPreparedWork.PreparedAliasCast aliasCast,
				OperationKind operationKind,
				XL16UNumericType numericType,
				String ownerInternalName,
				String methodName,
				String methodDescriptor,
				List<XL16UAstOwnedBackendAliasCastPreparedWork.PreparedOperand> operands,
				XL16URangeInterval range) {
			// Checks run in a fixed order and the first failure's message wins, so a cast that is
			// already unsupported keeps its own reason rather than a metadata message.
			if (!aliasCast.readyForAstOwnedAliasCastEmission()) {
				return aliasCast.getUnsupportedReason();
			}
			if (numericType == null
					|| ownerInternalName == null
					|| methodName == null
					|| methodDescriptor == null) {
				return "Nominal alias cast bytecode operation is missing numeric helper target metadata.";
			}
			if (operationKind == OperationKind.NORMALIZE_DEFAULT_UNIT) {
				// A normalization needs exactly four operands, and each of them must report itself
				// ready; one incomplete operand makes the whole operation unsupported.
				if (operands.size() != 4) {
					return "Nominal alias cast unit-normalization operation requires value, scale, offset, and temperature operands.";
				}
				for (XL16UAstOwnedBackendAliasCastPreparedWork.PreparedOperand operand : operands) {
					if (!operand.readyForEmission()) {
						return "Nominal alias cast unit-normalization operation contains an incomplete operand.";
					}
				}
			}
			// Range checks are only rejected for a missing range; their operands are not examined.
			if (operationKind == OperationKind.CHECK_DEFAULT_RANGE && range == null) {
				return "Nominal alias cast range-check operation is missing range metadata.";
			}
			return null;
		}

		public XL16UAstOwnedBackendAliasCastPreparedWork.PreparedAliasCast getAliasCast() {
			return aliasCast;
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

		public XL16UNumericType getNumericType() {
			return numericType;
		}

		public List<XL16UAstOwnedBackendAliasCastPreparedWork.PreparedOperand> getOperands() {
			return operands;
		}

		public XL16URangeInterval getRange() {
			return range;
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

		public boolean readyForAstOwnedAliasCastBytecodePlan() {
			return unsupportedReason == null;
		}
	}
}
