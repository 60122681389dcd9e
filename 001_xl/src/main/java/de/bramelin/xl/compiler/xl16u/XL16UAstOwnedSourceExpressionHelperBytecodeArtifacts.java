/*
 * Turns each ready generated-helper record of a method-body plan into its own class file built
 * with ASM. Each class is public and final and holds one public static method; the method's
 * descriptor is the record's execution descriptor and its body is emitted by the record. All
 * artifacts are built eagerly in the constructor, in record order, with the list position as the
 * numeric suffix of both the class and method names. Each artifact fixes at construction whether
 * it is blocked. The aggregate's state combines the plan's readiness, a count comparison against
 * the plan and per-artifact readiness; blocker kinds and reasons come from the plan first, then
 * from the first artifact.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionMethodBodyPlan.SourceExpressionMethodBodyPlanRecord;

final class XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts {
    /**
     * Values returned by getHelperBytecodeArtifactsState, listed in the order that method tests
     * them.
     */
    enum HelperBytecodeArtifactsState {

        READY,

        METHOD_BODY_PLAN_FALLBACK_REQUIRED,

        METHOD_BODY_PLAN_NOT_READY,

        ARTIFACT_COVERAGE_GAP,

        ARTIFACT_NOT_READY
    }

    /**
     * JVM internal name with slashes; the artifact index is appended, giving names ending in
     * Helper0, Helper1 and so on.
     */
    private static final String DEFAULT_OWNER_PREFIX =
            "de/grogra/xl/compiler/xl16u/generated/XL16USourceExpressionHelper";

    private static final String DEFAULT_METHOD_PREFIX = "evaluateSourceExpression";

    static XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts fromPlan(
            XL16UAstOwnedSourceExpressionMethodBodyPlan methodBodyPlan) {
        return new XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts(methodBodyPlan);
    }

    private final XL16UAstOwnedSourceExpressionMethodBodyPlan methodBodyPlan;
    private final List<SourceExpressionHelperBytecodeArtifact> artifacts;

    private XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts(
            XL16UAstOwnedSourceExpressionMethodBodyPlan methodBodyPlan) {
        this.methodBodyPlan = XL16UContracts.requireNotNull(methodBodyPlan, "methodBodyPlan");
        // Bytecode for every artifact is generated here, once; the stored list is unmodifiable.
        this.artifacts = Collections.unmodifiableList(createArtifacts(methodBodyPlan));
    }

    private static List<SourceExpressionHelperBytecodeArtifact> createArtifacts(
            XL16UAstOwnedSourceExpressionMethodBodyPlan methodBodyPlan) {
        ArrayList<SourceExpressionHelperBytecodeArtifact> artifacts =
                new ArrayList<SourceExpressionHelperBytecodeArtifact>(
                        methodBodyPlan.getReadyGeneratedHelperMethodBodyPlanRecordCount());
        for (SourceExpressionMethodBodyPlanRecord record : methodBodyPlan
                .getReadyGeneratedHelperMethodBodyPlanRecords()) {
            // The list size before the add is the new artifact's index, so indices run 0, 1, 2 in
            // record order.
            artifacts.add(new SourceExpressionHelperBytecodeArtifact(record, artifacts.size()));
        }
        return artifacts;
    }

    public XL16UAstOwnedSourceExpressionMethodBodyPlan getMethodBodyPlan() {
        return methodBodyPlan;
    }

    public List<SourceExpressionHelperBytecodeArtifact> getArtifacts() {
        return artifacts;
    }

    public SourceExpressionHelperBytecodeArtifact getFirstArtifact() {
        return artifacts.isEmpty() ? null : artifacts.get(0);
    }

    public SourceExpressionHelperBytecodeArtifact getArtifact(int index) {
        return artifacts.get(index);
    }

    public int getArtifactCount() {
        return artifacts.size();
    }

    /**
     * Counts artifacts whose artifactBlocked flag is false.
     */
    public int getReadyArtifactCount() {
        int count = 0;
        for (SourceExpressionHelperBytecodeArtifact artifact : artifacts) {
            if (artifact.readyForSourceExpressionHelperBytecodeArtifact()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Blocked artifacts contribute zero, because a blocked emission records no instructions.
     */
    public int getEmittedInstructionCount() {
        int count = 0;
        for (SourceExpressionHelperBytecodeArtifact artifact : artifacts) {
            count += artifact.getEmittedInstructionCount();
        }
        return count;
    }

    public boolean hasSourceExpressionHelperBytecodeArtifacts() {
        return !artifacts.isEmpty();
    }

    public boolean readyForSourceExpressionHelperBytecodeArtifacts() {
        return getHelperBytecodeArtifactsState() == HelperBytecodeArtifactsState.READY;
    }

    public boolean requiresCompatibilitySourceFallback() {
        return getHelperBytecodeArtifactsState() != HelperBytecodeArtifactsState.READY;
    }

    /**
     * The artifacts were fixed at construction, while the plan's ready count is read at call time.
     * Example: the plan is ready with 3 ready records and there are 3 artifacts, but one has empty
     * bytecode, so the state is ARTIFACT_NOT_READY.
     */
    public HelperBytecodeArtifactsState getHelperBytecodeArtifactsState() {
        if (!methodBodyPlan.readyForSourceExpressionMethodBodyPlan()) {
            return methodBodyPlan.requiresCompatibilitySourceFallback()
                    ? HelperBytecodeArtifactsState.METHOD_BODY_PLAN_FALLBACK_REQUIRED
                    : HelperBytecodeArtifactsState.METHOD_BODY_PLAN_NOT_READY;
        }
        if (getArtifactCount() != methodBodyPlan.getReadyGeneratedHelperMethodBodyPlanRecordCount()) {
            return HelperBytecodeArtifactsState.ARTIFACT_COVERAGE_GAP;
        }
        return getArtifactCount() == getReadyArtifactCount()
                ? HelperBytecodeArtifactsState.READY
                : HelperBytecodeArtifactsState.ARTIFACT_NOT_READY;
    }

    public String getHelperBytecodeArtifactsBlockerReason() {
        switch (getHelperBytecodeArtifactsState()) {
        case READY:
            return null;
        // Fallback was already reported by the plan, so its own reason is passed through.
        case METHOD_BODY_PLAN_FALLBACK_REQUIRED:
            return methodBodyPlan.getSourceExpressionMethodBodyPlanBlockerReason();
        case METHOD_BODY_PLAN_NOT_READY:
            return "Source-expression method-body plan is not ready.";
        case ARTIFACT_COVERAGE_GAP:
            return "Source-expression helper bytecode artifact coverage is incomplete.";
        case ARTIFACT_NOT_READY:
            return "One or more source-expression helper bytecode artifacts are not ready.";
        default:
            throw new AssertionError(getHelperBytecodeArtifactsState());
        }
    }

    /**
     * The plan's kind takes priority; otherwise the kind is taken from the first artifact's plan
     * record, and it is null when there are no artifacts.
     */
    public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackBlockerKind() {
        if (methodBodyPlan.requiresCompatibilitySourceFallback()) {
            return methodBodyPlan.getFirstCompatibilityFallbackBlockerKind();
        }
        SourceExpressionHelperBytecodeArtifact artifact = getFirstArtifact();
        return artifact == null ? null : artifact.getFirstCompatibilityFallbackBlockerKind();
    }

    public String getFirstCompatibilityFallbackBlockerReason() {
        if (methodBodyPlan.requiresCompatibilitySourceFallback()) {
            return methodBodyPlan.getFirstCompatibilityFallbackBlockerReason();
        }
        SourceExpressionHelperBytecodeArtifact artifact = getFirstArtifact();
        return artifact == null ? null : artifact.getFirstCompatibilityFallbackBlockerReason();
    }

    /**
     * One generated class per ready generated-helper record, holding its names, descriptor,
     * bytecode and blocked flag.
     */
    public static final class SourceExpressionHelperBytecodeArtifact {
        private final SourceExpressionMethodBodyPlanRecord planRecord;
        private final String artifactOwnerInternalName;
        private final String methodName;
        private final String methodDescriptor;
        private final byte[] bytecode;
        private final int emittedInstructionCount;
        private final boolean artifactBlocked;

        /**
         * Names come from the index, so two artifacts from one aggregate never share an owner or
         * method name.
         */
        private SourceExpressionHelperBytecodeArtifact(SourceExpressionMethodBodyPlanRecord planRecord, int index) {
            this.planRecord = XL16UContracts.requireNotNull(planRecord, "planRecord");
            this.artifactOwnerInternalName = DEFAULT_OWNER_PREFIX + index;
            this.methodName = DEFAULT_METHOD_PREFIX + index;
            this.methodDescriptor = planRecord.getExecutionDescriptor();

            // Bytecode is produced only for records that are ready and plan a generated helper
            // body; any other record gets an empty array and zero instructions.
            Emission emission = planRecord.readyForSourceExpressionMethodBodyPlan()
                    && planRecord.plansGeneratedHelperMethodBody()
                    ? emitBytecode(planRecord, artifactOwnerInternalName, methodName)
                    : Emission.blocked();
            this.bytecode = emission.bytecode;
            this.emittedInstructionCount = emission.emittedInstructionCount;
            // Any empty-bytecode emission is always blocked. A count mismatch also blocks: if the
            // record expects 5 instructions and emission reports 4, the artifact is blocked.
            this.artifactBlocked = planRecord.requiresCompatibilitySourceFallback()
                    || !planRecord.plansGeneratedHelperMethodBody()
                    || emittedInstructionCount != planRecord.getEmittedInstructionCount()
                    || bytecode.length == 0;
        }

        private static Emission emitBytecode(
                SourceExpressionMethodBodyPlanRecord planRecord,
                String artifactOwnerInternalName,
                String methodName) {
            // ASM computes the stack size, local slots and stack map frames; frames are needed for
            // a Java 21 class file.
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
            // Only the static method is written below; no constructor is emitted.
            writer.visit(
                    Opcodes.V21,
                    Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL,
                    artifactOwnerInternalName,
                    null,
                    "java/lang/Object",
                    null);
            MethodVisitor method = writer.visitMethod(
                    Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC,
                    methodName,
                    planRecord.getExecutionDescriptor(),
                    null,
                    null);
            method.visitCode();
            // The count returned by the record is later compared with its expected instruction
            // count.
            int emitted = planRecord.emitGeneratedHelperMethodBodyTo(method);
            // The zero arguments are ignored because COMPUTE_MAXS recalculates them.
            method.visitMaxs(0, 0);
            method.visitEnd();
            writer.visitEnd();
            return new Emission(writer.toByteArray(), emitted);
        }

        public SourceExpressionMethodBodyPlanRecord getPlanRecord() {
            return planRecord;
        }

        public String getArtifactOwnerInternalName() {
            return artifactOwnerInternalName;
        }

        public String getMethodName() {
            return methodName;
        }

        public String getMethodDescriptor() {
            return methodDescriptor;
        }

        /**
         * Returns a fresh copy on each call, so callers cannot change the stored bytes.
         */
        public byte[] getBytecode() {
            return bytecode.clone();
        }

        /**
         * Reads the length without making a copy.
         */
        public int getBytecodeLength() {
            return bytecode.length;
        }

        public int getEmittedInstructionCount() {
            return emittedInstructionCount;
        }

        public boolean readyForSourceExpressionHelperBytecodeArtifact() {
            return !artifactBlocked;
        }

        public boolean requiresCompatibilitySourceFallback() {
            return artifactBlocked;
        }

        public Kind getFirstCompatibilityFallbackBlockerKind() {
            return planRecord.getFirstCompatibilityFallbackBlockerKind();
        }

        public String getFirstCompatibilityFallbackBlockerReason() {
            return planRecord.getFirstCompatibilityFallbackBlockerReason();
        }
    }

    /**
     * Pairs the class bytes with the instruction count reported while emitting them.
     */
    private static final class Emission {
        private final byte[] bytecode;
        private final int emittedInstructionCount;

        /**
         * Empty bytecode and zero instructions, which the artifact constructor always treats as
         * blocked.
         */
        private static Emission blocked() {
            return new Emission(new byte[0], 0);
        }

        private Emission(byte[] bytecode, int emittedInstructionCount) {
            this.bytecode = bytecode;
            this.emittedInstructionCount = emittedInstructionCount;
        }
    }
}
