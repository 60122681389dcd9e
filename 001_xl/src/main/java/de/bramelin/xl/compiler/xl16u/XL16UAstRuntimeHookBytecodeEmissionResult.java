/*
 * Converts each prepared operation into one Emission that writes a static helper call into an ASM
 * MethodVisitor. The constructor builds the full emission list in the prepared work's order and
 * derives the range check and physical value sublists from it. It also computes a single blocked
 * flag. All lists are wrapped unmodifiable, and nothing changes afterwards. emitTo replays every
 * emission in order, and each one pushes its locals, then its constants, then invokes the helper.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import de.bramelin.xl.compiler.xl16u.XL16UAstRuntimeHookBytecodePreparedWork.PreparedOperation;
import de.bramelin.xl.compiler.xl16u.XL16UAstRuntimeHookBytecodePreparedWork.PreparedOperation.ConstantLoad;
import de.bramelin.xl.compiler.xl16u.XL16UAstRuntimeHookBytecodePreparedWork.PreparedOperation.LocalLoad;

final class XL16UAstRuntimeHookBytecodeEmissionResult {
    private final XL16UAstRuntimeHookBytecodePreparedWork preparedWork;
    private final List<Emission> emissions;
    private final List<Emission> rangeCheckEmissions;
    private final List<Emission> physicalValueEmissions;
    private final boolean emissionResultBlocked;

    static XL16UAstRuntimeHookBytecodeEmissionResult fromPreparedWork(
            XL16UAstRuntimeHookBytecodePreparedWork preparedWork) {
        return new XL16UAstRuntimeHookBytecodeEmissionResult(preparedWork);
    }

    private XL16UAstRuntimeHookBytecodeEmissionResult(XL16UAstRuntimeHookBytecodePreparedWork preparedWork) {
        this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
        // The sublists are filtered from the finished list, so they keep the same relative order
        // and share the same Emission objects.
        this.emissions = Collections.unmodifiableList(createEmissions(preparedWork));
        this.rangeCheckEmissions = Collections.unmodifiableList(filterRangeCheckEmissions(emissions));
        this.physicalValueEmissions = Collections.unmodifiableList(filterPhysicalValueEmissions(emissions));
        // Blocked if the prepared work is blocked, if the emission count differs from the reported
        // prepared operation count, or if any single emission is not ready.
        // emittedEveryPreparedOperation reads the preparedWork and emissions fields, so this must
        // run after both are assigned. With no prepared operations, no emission can fail, so
        // readiness then depends only on the prepared work.
        this.emissionResultBlocked = preparedWork.requiresCompatibilitySourceFallback()
                || !emittedEveryPreparedOperation()
                || !readyForAstRuntimeHookBytecodeEmission(emissions);
    }

    private static List<Emission> createEmissions(XL16UAstRuntimeHookBytecodePreparedWork preparedWork) {
        // The capacity is only a size hint. One emission is added for each operation that
        // getPreparedOperations returns.
        ArrayList<Emission> created = new ArrayList<Emission>(preparedWork.getPreparedOperationCount());
        for (XL16UAstRuntimeHookBytecodePreparedWork.PreparedOperation operation : preparedWork
                .getPreparedOperations()) {
            created.add(Emission.fromPreparedOperation(operation));
        }
        return created;
    }

    private static List<Emission> filterRangeCheckEmissions(List<Emission> emissions) {
        ArrayList<Emission> filtered = new ArrayList<Emission>();
        for (Emission emission : emissions) {
            if (emission.isRangeCheckEmission()) {
                filtered.add(emission);
            }
        }
        return filtered;
    }

    private static List<Emission> filterPhysicalValueEmissions(List<Emission> emissions) {
        ArrayList<Emission> filtered = new ArrayList<Emission>();
        for (Emission emission : emissions) {
            if (emission.isPhysicalValueEmission()) {
                filtered.add(emission);
            }
        }
        return filtered;
    }

    /**
     * Returns false at the first emission that is not ready, and true for an empty list.
     */
    private static boolean readyForAstRuntimeHookBytecodeEmission(List<Emission> emissions) {
        for (Emission emission : emissions) {
            if (!emission.readyForAstRuntimeHookBytecodeEmission()) {
                return false;
            }
        }
        return true;
    }

    public XL16UAstRuntimeHookBytecodePreparedWork getPreparedWork() {
        return preparedWork;
    }

    public List<Emission> getEmissions() {
        return emissions;
    }

    public List<Emission> getRangeCheckEmissions() {
        return rangeCheckEmissions;
    }

    public List<Emission> getPhysicalValueEmissions() {
        return physicalValueEmissions;
    }

    public int getEmissionCount() {
        return emissions.size();
    }

    public int getRangeCheckEmissionCount() {
        return rangeCheckEmissions.size();
    }

    public int getPhysicalValueEmissionCount() {
        return physicalValueEmissions.size();
    }

    /**
     * Compares the built list against the count the prepared work reports, not against the size of
     * its operation list.
     */
    public boolean emittedEveryPreparedOperation() {
        return getEmissionCount() == preparedWork.getPreparedOperationCount();
    }

    public boolean readyForAstRuntimeHookBytecodeEmission() {
        return !emissionResultBlocked;
    }

    public boolean requiresCompatibilitySourceFallback() {
        return emissionResultBlocked;
    }

    /**
     * Returns null instead of failing when there are no emissions. The two filtered variants below
     * behave the same way.
     */
    public Emission getFirstEmission() {
        return emissions.isEmpty() ? null : emissions.get(0);
    }

    public Emission getFirstRangeCheckEmission() {
        return rangeCheckEmissions.isEmpty() ? null : rangeCheckEmissions.get(0);
    }

    public Emission getFirstPhysicalValueEmission() {
        return physicalValueEmissions.isEmpty() ? null : physicalValueEmissions.get(0);
    }

    /**
     * Emissions are written in list order, so the helper calls appear in the same order as the
     * prepared operations. The return value is the number of emissions written, since each
     * Emission.emitTo returns 1.
     */
    public int emitTo(MethodVisitor visitor) {
        XL16UContracts.requireNotNull(visitor, "visitor");
        for (Emission emission : emissions) {
            emission.emitTo(visitor);
        }
        return emissions.size();
    }

    /**
     * One static helper invocation built from a prepared operation. It takes the owner, names,
     * descriptors and load lists from that operation at construction.
     */
    public static final class Emission {
        private final PreparedOperation preparedOperation;
        private final String emissionId;
        private final String ownerInternalName;
        private final String methodName;
        private final String methodDescriptor;
        private final String helperMethodDescriptor;
        private final List<LocalLoad> localLoads;
        private final List<ConstantLoad> constantLoads;
        private final int helperInvokeOpcode;
        private final boolean interfaceInvocation;
        private final boolean ready;

        private static Emission fromPreparedOperation(PreparedOperation preparedOperation) {
            return new Emission(preparedOperation);
        }

        private Emission(PreparedOperation preparedOperation) {
            this.preparedOperation = XL16UContracts.requireNotNull(preparedOperation, "preparedOperation");
            // The id is the prepared operation id plus a fixed suffix. For example, an id of op-3
            // becomes op-3#ast-runtime-hook-bytecode-emission.
            this.emissionId = preparedOperation.getPreparedOperationId() + "#ast-runtime-hook-bytecode-emission";
            this.ownerInternalName = preparedOperation.getOwnerInternalName();
            this.methodName = preparedOperation.getMethodName();
            this.methodDescriptor = preparedOperation.getMethodDescriptor();
            this.helperMethodDescriptor = preparedOperation.getHelperMethodDescriptor();
            this.localLoads = preparedOperation.getLocalLoads();
            this.constantLoads = preparedOperation.getConstantLoads();
            // Every emission uses INVOKESTATIC, and interfaceInvocation is fixed to false to
            // match.
            this.helperInvokeOpcode = Opcodes.INVOKESTATIC;
            this.interfaceInvocation = false;
            // Ready requires four things: the prepared operation is ready, owner, name and both
            // descriptors are present, and there is at least one local load. An operation with
            // only constant loads is therefore not ready, while having zero constants is allowed.
            this.ready = preparedOperation.readyForAstRuntimeHookBytecodePreparedWork()
                    && ownerInternalName != null
                    && methodName != null
                    && methodDescriptor != null
                    && helperMethodDescriptor != null
                    && !localLoads.isEmpty();
        }

        public PreparedOperation getPreparedOperation() {
            return preparedOperation;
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

        public String getHelperMethodDescriptor() {
            return helperMethodDescriptor;
        }

        public int getHelperInvokeOpcode() {
            return helperInvokeOpcode;
        }

        public boolean isInterfaceInvocation() {
            return interfaceInvocation;
        }

        public int getLocalLoadCount() {
            return localLoads.size();
        }

        public int getConstantLoadCount() {
            return constantLoads.size();
        }

        public boolean isRangeCheckEmission() {
            return preparedOperation.isRangeCheckOperation();
        }

        public boolean isPhysicalValueEmission() {
            return preparedOperation.isPhysicalValueOperation();
        }

        /**
         * All local loads are pushed first in list order, then all constants. The helper
         * descriptor's parameters must line up with that stack order for the call to verify. The
         * method returns 1 because each emission produces exactly one method call.
         */
        public int emitTo(MethodVisitor visitor) {
            XL16UContracts.requireNotNull(visitor, "visitor");
            for (LocalLoad localLoad : localLoads) {
                visitor.visitVarInsn(localLoad.getOpcode(), localLoad.getLocalIndex());
            }
            for (ConstantLoad constantLoad : constantLoads) {
                emitConstant(visitor, constantLoad);
            }
            // The call is made with helperMethodDescriptor, not methodDescriptor.
            visitor.visitMethodInsn(helperInvokeOpcode, ownerInternalName, methodName, helperMethodDescriptor,
                    interfaceInvocation);
            return 1;
        }

        private static void emitConstant(MethodVisitor visitor, ConstantLoad constantLoad) {
            // A DOUBLE goes through LDC, which ASM writes as a two-slot double constant. Every
            // other kind is treated as a boolean and pushed as ICONST_1 for true or ICONST_0 for
            // false.
            if (constantLoad.getKind() == ConstantLoad.Kind.DOUBLE) {
                visitor.visitLdcInsn(constantLoad.getDoubleValue());
            } else {
                visitor.visitInsn(constantLoad.getBooleanValue() ? Opcodes.ICONST_1 : Opcodes.ICONST_0);
            }
        }

        public boolean readyForAstRuntimeHookBytecodeEmission() {
            return ready;
        }
    }
}
