/*
 * Turns a bytecode plan into prepared operations, one for each plan operation and in plan order.
 * Each prepared operation holds its wrapper arguments as typed JVM local-variable loads with
 * computed slot indices. Physical-value operations also get three constant pushes read from the
 * underlying request. As in the plan, the constructor builds the full list, filters range-check
 * and physical-value sublists from it by delegating kind checks to the plan operation, and only
 * then computes one blocked flag. That flag combines the plan's own flag, a count comparison and
 * per-operation readiness. Load opcodes come from ASM's Opcodes constants, and nothing changes
 * after construction.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.Opcodes;

/**
 * Prepared bytecode work derived from an AST-owned runtime-hook bytecode plan.
 *
 * <p>Each prepared operation carries the helper name, the typed local-variable
 * loads for the wrapper arguments, and, for physical-value operations, the
 * constant helper arguments taken from the request.</p>
 *
 * <p>The prepared work is blocked, and requires the compatibility source
 * fallback, when the plan is blocked, when not every plan operation was
 * prepared, or when any prepared operation is not ready.</p>
 */
final class XL16UAstRuntimeHookBytecodePreparedWork {
	/**
	 * Kept so the count comparison can read the plan's operation count, and so a blocked plan also
	 * blocks this work.
	 */
	private final XL16UAstRuntimeHookBytecodePlan bytecodePlan;
	private final List<PreparedOperation> preparedOperations;
	private final List<PreparedOperation> rangeCheckPreparedOperations;
	private final List<PreparedOperation> physicalValuePreparedOperations;
	/**
	 * Computed once; readyForAstRuntimeHookBytecodePreparedWork and
	 * requiresCompatibilitySourceFallback return it inverted and as is.
	 */
	private final boolean preparedWorkBlocked;

	static XL16UAstRuntimeHookBytecodePreparedWork fromBytecodePlan(
			XL16UAstRuntimeHookBytecodePlan bytecodePlan) {
		return new XL16UAstRuntimeHookBytecodePreparedWork(bytecodePlan);
	}

	private XL16UAstRuntimeHookBytecodePreparedWork(
			XL16UAstRuntimeHookBytecodePlan bytecodePlan) {
		this.bytecodePlan = XL16UContracts.requireNotNull(bytecodePlan, "bytecodePlan");
		this.preparedOperations = Collections.unmodifiableList(
				createPreparedOperations(bytecodePlan));
		this.rangeCheckPreparedOperations = Collections.unmodifiableList(
				filterRangeCheckOperations(preparedOperations));
		this.physicalValuePreparedOperations = Collections.unmodifiableList(
				filterPhysicalValueOperations(preparedOperations));
		// A blocked plan blocks the prepared work even when every prepared operation is ready.
		// preparedOperations must already be assigned because both later checks read it.
		this.preparedWorkBlocked = bytecodePlan.requiresCompatibilitySourceFallback()
				|| !preparedEveryBytecodeOperation()
				|| !readyForAstRuntimeHookBytecodePreparedWork(preparedOperations);
	}

	private static List<PreparedOperation> createPreparedOperations(
			XL16UAstRuntimeHookBytecodePlan bytecodePlan) {
		ArrayList<PreparedOperation> created =
				new ArrayList<PreparedOperation>(bytecodePlan.getOperationCount());
		for (XL16UAstRuntimeHookBytecodePlan.BytecodeOperation operation
				: bytecodePlan.getOperations()) {
			// Unlike plan creation, nothing is filtered here. Every plan operation, ready or not,
			// yields one prepared operation, and a not-ready one then blocks through its own ready
			// flag.
			created.add(PreparedOperation.fromBytecodeOperation(operation));
		}
		return created;
	}

	private static List<PreparedOperation> filterRangeCheckOperations(
			List<PreparedOperation> operations) {
		ArrayList<PreparedOperation> filtered = new ArrayList<PreparedOperation>();
		for (PreparedOperation operation : operations) {
			if (operation.isRangeCheckOperation()) {
				filtered.add(operation);
			}
		}
		return filtered;
	}

	private static List<PreparedOperation> filterPhysicalValueOperations(
			List<PreparedOperation> operations) {
		ArrayList<PreparedOperation> filtered = new ArrayList<PreparedOperation>();
		for (PreparedOperation operation : operations) {
			if (operation.isPhysicalValueOperation()) {
				filtered.add(operation);
			}
		}
		return filtered;
	}

	/**
	 * Returns true for an empty list, so empty prepared work is blocked only if the plan is.
	 */
	private static boolean readyForAstRuntimeHookBytecodePreparedWork(
			List<PreparedOperation> preparedOperations) {
		for (PreparedOperation operation : preparedOperations) {
			if (!operation.readyForAstRuntimeHookBytecodePreparedWork()) {
				return false;
			}
		}
		return true;
	}

	public XL16UAstRuntimeHookBytecodePlan getBytecodePlan() {
		return bytecodePlan;
	}

	public List<PreparedOperation> getPreparedOperations() {
		return preparedOperations;
	}

	public List<PreparedOperation> getRangeCheckPreparedOperations() {
		return rangeCheckPreparedOperations;
	}

	public List<PreparedOperation> getPhysicalValuePreparedOperations() {
		return physicalValuePreparedOperations;
	}

	public int getPreparedOperationCount() {
		return preparedOperations.size();
	}

	public int getRangeCheckPreparedOperationCount() {
		return rangeCheckPreparedOperations.size();
	}

	public int getPhysicalValuePreparedOperationCount() {
		return physicalValuePreparedOperations.size();
	}

	public boolean preparedEveryBytecodeOperation() {
		// createPreparedOperations adds exactly one prepared operation per plan operation, so
		// these counts match for any work built by fromBytecodePlan.
		return getPreparedOperationCount() == bytecodePlan.getOperationCount();
	}

	public boolean readyForAstRuntimeHookBytecodePreparedWork() {
		return !preparedWorkBlocked;
	}

	public boolean requiresCompatibilitySourceFallback() {
		return preparedWorkBlocked;
	}

	public PreparedOperation getFirstPreparedOperation() {
		return preparedOperations.isEmpty() ? null : preparedOperations.get(0);
	}

	public PreparedOperation getFirstRangeCheckPreparedOperation() {
		return rangeCheckPreparedOperations.isEmpty() ? null : rangeCheckPreparedOperations.get(0);
	}

	public PreparedOperation getFirstPhysicalValuePreparedOperation() {
		return physicalValuePreparedOperations.isEmpty() ? null : physicalValuePreparedOperations.get(0);
	}

	/** Immutable prepared bytecode work for one runtime-hook helper dispatch. */
	public static final class PreparedOperation {
		private final XL16UAstRuntimeHookBytecodePlan.BytecodeOperation bytecodeOperation;
		private final String preparedOperationId;
		private final String ownerInternalName;
		private final String methodName;
		private final String methodDescriptor;
		private final XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection physicalValueDirection;
		private final String helperMethodDescriptor;
		private final List<LocalLoad> localLoads;
		private final List<ConstantLoad> constantLoads;
		private final String returnJvmDescriptor;
		private final int consumedStackSlots;
		private final int helperConsumedStackSlots;
		private final int producedStackSlots;
		private final boolean ready;

		private static PreparedOperation fromBytecodeOperation(
				XL16UAstRuntimeHookBytecodePlan.BytecodeOperation bytecodeOperation) {
			return new PreparedOperation(bytecodeOperation);
		}

		private PreparedOperation(XL16UAstRuntimeHookBytecodePlan.BytecodeOperation bytecodeOperation) {
			this.bytecodeOperation = XL16UContracts.requireNotNull(bytecodeOperation, "bytecodeOperation");
			// Suffixes are chained, e.g. "r1#ast-runtime-hook-bytecode-operation" becomes
			// "r1#ast-runtime-hook-bytecode-operation#ast-runtime-hook-bytecode-prepared".
			this.preparedOperationId = bytecodeOperation.getOperationId() + "#ast-runtime-hook-bytecode-prepared";
			this.ownerInternalName = bytecodeOperation.getOwnerInternalName();
			this.methodName = bytecodeOperation.getMethodName();
			this.methodDescriptor = bytecodeOperation.getMethodDescriptor();
			this.physicalValueDirection = bytecodeOperation.getPhysicalValueDirection();
			this.helperMethodDescriptor = bytecodeOperation.getHelperMethodDescriptor();
			// Loads come from the wrapper argument descriptors, not the helper's, so they describe
			// the wrapper's own locals.
			this.localLoads = Collections.unmodifiableList(
					createLocalLoads(bytecodeOperation.getArgumentJvmDescriptors()));
			this.constantLoads = Collections.unmodifiableList(
					createConstantLoads(bytecodeOperation));
			this.returnJvmDescriptor = bytecodeOperation.getReturnJvmDescriptor();
			this.consumedStackSlots = bytecodeOperation.getConsumedStackSlots();
			this.helperConsumedStackSlots = bytecodeOperation.getHelperConsumedStackSlots();
			this.producedStackSlots = bytecodeOperation.getProducedStackSlots();
			// Plan readiness already demands non-empty argument descriptors, so the local-load
			// check normally agrees with it. Constant loads are not required, since most
			// operations have none.
			this.ready = bytecodeOperation.readyForAstRuntimeHookBytecodePlan()
					&& !localLoads.isEmpty()
					&& ownerInternalName != null && methodName != null && methodDescriptor != null
					&& helperMethodDescriptor != null && returnJvmDescriptor != null;
		}

		/**
		 * Local indices start at 0 and grow by each argument's slot count, while argument indices
		 * grow by 1. For example, ("D", "I", "J") gives argument indices 0, 1, 2 at local indices
		 * 0, 2, 3.
		 */
		private static List<LocalLoad> createLocalLoads(List<String> descriptors) {
			ArrayList<LocalLoad> loads = new ArrayList<LocalLoad>();
			int localIndex = 0;
			for (int i = 0; i < descriptors.size(); i++) {
				String descriptor = descriptors.get(i);
				loads.add(new LocalLoad(i, descriptor, localIndex));
				// long and double take two local slots, so the next argument's local index skips
				// one.
				localIndex += slotCount(descriptor);
			}
			return loads;
		}

		private static List<ConstantLoad> createConstantLoads(
				XL16UAstRuntimeHookBytecodePlan.BytecodeOperation bytecodeOperation) {
			ArrayList<ConstantLoad> loads = new ArrayList<ConstantLoad>();
			// The constants take helper argument indices 1, 2 and 3 and are read from the request.
			// No constant is given for index 0.
			if (bytecodeOperation.isPhysicalValueOperation()) {
				XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult.RuntimeHookBytecodeRequest request =
						bytecodeOperation.getRequest();
				loads.add(ConstantLoad.doubleConstant(1, request.getPreferredUnitScaleToCanonical()));
				loads.add(ConstantLoad.doubleConstant(2, request.getPreferredUnitOffsetToCanonical()));
				loads.add(ConstantLoad.booleanConstant(3, request.isPreferredUnitTemperatureDifference()));
			}
			return loads;
		}

		/** JVM local-variable load opcode for the given field descriptor. */
		private static int loadOpcode(String descriptor) {
			// J, F and D map to their typed loads. Object and array descriptors use ALOAD, and
			// every other value, including null, Z, B, C, S and I, falls through to ILOAD.
			if ("J".equals(descriptor)) {
				return Opcodes.LLOAD;
			}
			if ("F".equals(descriptor)) {
				return Opcodes.FLOAD;
			}
			if ("D".equals(descriptor)) {
				return Opcodes.DLOAD;
			}
			if (descriptor != null && (descriptor.startsWith("L") || descriptor.startsWith("["))) {
				return Opcodes.ALOAD;
			}
			return Opcodes.ILOAD;
		}

		private static int slotCount(String descriptor) {
			// null, empty and void descriptors count as zero slots, so such an argument does not
			// advance the next local index in createLocalLoads.
			if (descriptor == null || descriptor.isEmpty() || "V".equals(descriptor)) {
				return 0;
			}
			// Only J and D count as two slots; every other non-empty descriptor, object and array
			// types included, counts as one.
			return "J".equals(descriptor) || "D".equals(descriptor) ? 2 : 1;
		}

		public XL16UAstRuntimeHookBytecodePlan.BytecodeOperation getBytecodeOperation() {
			return bytecodeOperation;
		}

		public String getPreparedOperationId() {
			return preparedOperationId;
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
			return bytecodeOperation.isPhysicalValueNormalizationOperation();
		}

		public boolean isPhysicalValueProjectionOperation() {
			return bytecodeOperation.isPhysicalValueProjectionOperation();
		}

		public String getHelperMethodDescriptor() {
			return helperMethodDescriptor;
		}

		public List<LocalLoad> getLocalLoads() {
			return localLoads;
		}

		public List<ConstantLoad> getConstantLoads() {
			return constantLoads;
		}

		public int getLocalLoadCount() {
			return localLoads.size();
		}

		public int getConstantLoadCount() {
			return constantLoads.size();
		}

		public LocalLoad getFirstLocalLoad() {
			// Returns null when there are no loads; the ready flag rules that out for a ready
			// operation.
			return localLoads.isEmpty() ? null : localLoads.get(0);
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
			return bytecodeOperation.isRangeCheckOperation();
		}

		public boolean isPhysicalValueOperation() {
			return bytecodeOperation.isPhysicalValueOperation();
		}

		public boolean readyForAstRuntimeHookBytecodePreparedWork() {
			return ready;
		}

		/** Typed local-variable load prepared for one argument. */
		public static final class LocalLoad {
			/**
			 * argumentIndex is the position in the wrapper argument list. localIndex is the JVM
			 * local slot, and the two differ once a two-slot argument precedes.
			 */
			private final int argumentIndex;
			private final String descriptor;
			private final int localIndex;
			/**
			 * Derived from the descriptor through loadOpcode and slotCount at construction, so it
			 * always matches the descriptor.
			 */
			private final int opcode;
			private final int consumedLocalSlots;

			private LocalLoad(int argumentIndex, String descriptor, int localIndex) {
				this.argumentIndex = argumentIndex;
				this.descriptor = descriptor;
				this.localIndex = localIndex;
				this.opcode = loadOpcode(descriptor);
				this.consumedLocalSlots = slotCount(descriptor);
			}

			public int getArgumentIndex() {
				return argumentIndex;
			}

			public String getDescriptor() {
				return descriptor;
			}

			public int getLocalIndex() {
				return localIndex;
			}

			public int getOpcode() {
				return opcode;
			}

			public int getConsumedLocalSlots() {
				return consumedLocalSlots;
			}
		}

		/** Constant value prepared for one direct helper-argument push. */
		public static final class ConstantLoad {
			/**
			 * Position in the helper's argument list, not the wrapper's.
			 */
			private final int helperArgumentIndex;
			private final Kind kind;
			private final double doubleValue;
			private final boolean booleanValue;

			/**
			 * Tells which of the two value fields holds the constant; the other field keeps its
			 * default.
			 */
			enum Kind {
				DOUBLE,
				BOOLEAN
			}

			private static ConstantLoad doubleConstant(int helperArgumentIndex, double value) {
				// The unused boolean field is set to false; read the value according to kind.
				return new ConstantLoad(helperArgumentIndex, Kind.DOUBLE, value, false);
			}

			private static ConstantLoad booleanConstant(int helperArgumentIndex, boolean value) {
				// The unused double field is set to 0.0; read the value according to kind.
				return new ConstantLoad(helperArgumentIndex, Kind.BOOLEAN, 0.0, value);
			}

			private ConstantLoad(int helperArgumentIndex, Kind kind, double doubleValue,
					boolean booleanValue) {
				this.helperArgumentIndex = helperArgumentIndex;
				this.kind = kind;
				this.doubleValue = doubleValue;
				this.booleanValue = booleanValue;
			}

			public int getHelperArgumentIndex() {
				return helperArgumentIndex;
			}

			public Kind getKind() {
				return kind;
			}

			public double getDoubleValue() {
				return doubleValue;
			}

			public boolean getBooleanValue() {
				return booleanValue;
			}
		}
	}
}
