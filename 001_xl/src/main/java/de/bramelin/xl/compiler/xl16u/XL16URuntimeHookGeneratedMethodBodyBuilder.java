/*
 * Gives runtime-hook backend owners one interface over four alternative sources of prepared
 * method-body work. Each static factory fills one source slot and leaves the other three null. The
 * private constructor counts the non-null sources, rejects any count but one, and computes the
 * blocked flag once. Every later query checks the sources in the same fixed order: guarded target
 * result, primary work, concrete work, then the compiler-scope handoff. The one non-null source
 * therefore decides the counts, the first template, emission and artifact creation.
 */
package de.bramelin.xl.compiler.xl16u;

import org.objectweb.asm.MethodVisitor;

/**
 * Uniform method-body builder boundary for runtime-hook backend owners.
 *
 * <p>Each builder is created from exactly one source: a compiler-scope
 * handoff, concrete or primary prepared work, or a guarded backend target
 * result.</p>
 */
final class XL16URuntimeHookGeneratedMethodBodyBuilder {

    private final XL16UCompilerScopeHandoff compilerScopeHandoff;
    private final XL16URuntimeHookConcreteMethodBodyPreparedWork concretePreparedWork;
    private final XL16URuntimeHookPrimaryMethodBodyPreparedWork primaryPreparedWork;
    private final XL16UBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTargetResult guardedBackendTargetResult;
    /**
     * Fixed at construction, so readiness reflects the source as it was when the builder was made;
     * the source is not asked again.
     */
    private final boolean runtimeHookGeneratedMethodBodyBlocked;

    /**
     * Passing null to any factory leaves zero sources, so the constructor's count check throws
     * IllegalArgumentException.
     */
    static XL16URuntimeHookGeneratedMethodBodyBuilder fromCompilerScopeHandoff(
            XL16UCompilerScopeHandoff compilerScopeHandoff) {
        return new XL16URuntimeHookGeneratedMethodBodyBuilder(compilerScopeHandoff, null, null, null);
    }

    static XL16URuntimeHookGeneratedMethodBodyBuilder fromConcretePreparedWork(
            XL16URuntimeHookConcreteMethodBodyPreparedWork concretePreparedWork) {
        return new XL16URuntimeHookGeneratedMethodBodyBuilder(
                null, concretePreparedWork, null, null);
    }

    static XL16URuntimeHookGeneratedMethodBodyBuilder fromPrimaryPreparedWork(
            XL16URuntimeHookPrimaryMethodBodyPreparedWork primaryPreparedWork) {
        return new XL16URuntimeHookGeneratedMethodBodyBuilder(
                null, null, primaryPreparedWork, null);
    }

    static XL16URuntimeHookGeneratedMethodBodyBuilder fromGuardedBackendTargetResult(
            XL16UBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTargetResult guardedBackendTargetResult) {
        return new XL16URuntimeHookGeneratedMethodBodyBuilder(
                null, null, null, guardedBackendTargetResult);
    }

    private XL16URuntimeHookGeneratedMethodBodyBuilder(
            XL16UCompilerScopeHandoff compilerScopeHandoff,
            XL16URuntimeHookConcreteMethodBodyPreparedWork concretePreparedWork,
            XL16URuntimeHookPrimaryMethodBodyPreparedWork primaryPreparedWork,
            XL16UBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTargetResult guardedBackendTargetResult) {
        // Example: a call from fromConcretePreparedWork gives 0+1+0+0 = 1 and is accepted; any
        // call with two non-null arguments gives 2 and is rejected.
        int sourceCount = (compilerScopeHandoff == null ? 0 : 1)
                + (concretePreparedWork == null ? 0 : 1)
                + (primaryPreparedWork == null ? 0 : 1)
                + (guardedBackendTargetResult == null ? 0 : 1);
        if (sourceCount != 1) {
            throw new IllegalArgumentException(
                    "method-body builder requires exactly one source");
        }
        this.compilerScopeHandoff = compilerScopeHandoff;
        this.concretePreparedWork = concretePreparedWork;
        this.primaryPreparedWork = primaryPreparedWork;
        this.guardedBackendTargetResult = guardedBackendTargetResult;
        // The chain checks sources in the same order as the query methods. The final branch
        // dereferences the handoff without a null check, which is valid because the count check
        // guarantees it is the one non-null source. For the handoff, the blocked flag is the
        // negation of its readiness flag, because the handoff reports readiness rather than
        // blocking.
        this.runtimeHookGeneratedMethodBodyBlocked = guardedBackendTargetResult != null
                ? guardedBackendTargetResult
                        .blocksBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget()
                : primaryPreparedWork != null
                ? primaryPreparedWork.blocksPrimaryRuntimeHookMethodBodyPreparation()
                : concretePreparedWork != null
                ? concretePreparedWork.blocksConcreteRuntimeHookMethodBodyPreparation()
                : !compilerScopeHandoff.runtimeHookBackendMethodBodyPreparationReady();
    }

    public XL16UCompilerScopeHandoff getCompilerScopeHandoff() {
        return compilerScopeHandoff;
    }

    public XL16URuntimeHookConcreteMethodBodyPreparedWork
            getConcretePreparedWork() {
        return concretePreparedWork;
    }

    public XL16URuntimeHookPrimaryMethodBodyPreparedWork
            getPrimaryPreparedWork() {
        return primaryPreparedWork;
    }

    public XL16UBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTargetResult
            getGuardedBackendTargetResult() {
        return guardedBackendTargetResult;
    }

    public boolean usesConcretePreparedWork() {
        return concretePreparedWork != null;
    }

    public boolean usesPrimaryPreparedWork() {
        return primaryPreparedWork != null;
    }

    public boolean usesGuardedBackendTargetResult() {
        return guardedBackendTargetResult != null;
    }

    /**
     * True for the primary, concrete and compiler-scope sources; false only when the guarded
     * target result is the source.
     */
    public boolean hasBackendExecutionSchedulerStateSource() {
        return !requiresGuardedBackendExecutionSchedulerStateContract();
    }

    public boolean requiresGuardedBackendExecutionSchedulerStateContract() {
        return usesGuardedBackendTargetResult();
    }

    /**
     * A label for diagnostics; the guarded case is named as needing a contract rather than as a
     * state source.
     */
    public String getBackendExecutionSchedulerStateSourceName() {
        return usesGuardedBackendTargetResult()
                ? "guarded-backend-target-contract-required"
                : usesPrimaryPreparedWork()
                ? "primary-prepared-work"
                : usesConcretePreparedWork()
                ? "concrete-prepared-work"
                : "compiler-scope-prepared-work";
    }

    /**
     * A count of zero or less means no work, so an empty source reports false.
     */
    public boolean hasRuntimeHookMethodBodyWork() {
        return getPreparedWorkCount() > 0;
    }

    /**
     * For the guarded source, the value is the number of targets, not a prepared-work count.
     */
    public int getPreparedWorkCount() {
        return usesGuardedBackendTargetResult()
                ? guardedBackendTargetResult.getTargetCount()
                : usesPrimaryPreparedWork()
                ? primaryPreparedWork.getPreparedWorkCount()
                : usesConcretePreparedWork()
                ? concretePreparedWork.getPreparedWorkCount()
                : compilerScopeHandoff.getRuntimeHookBackendMethodBodyPreparedWorkCount();
    }

    /**
     * Each branch returns null when its source has no first item. The last branch is reached only
     * when the compiler-scope handoff is the source.
     */
    public XL16URuntimeHookMethodBodyTemplate getFirstMethodBodyTemplate() {
        if (usesGuardedBackendTargetResult()) {
            XL16UBehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTargetResult.BehaviorBackendConcreteCommitStateApplicationStateTail2GuardedMutationRuntimeTarget target =
                    guardedBackendTargetResult.getFirstTarget();
            return target == null ? null : target.getMethodBodyTemplate();
        }
        if (usesPrimaryPreparedWork()) {
            XL16URuntimeHookPrimaryMethodBodyPreparedWork.PrimaryPreparedRuntimeHookMethodBodyWork work =
                    primaryPreparedWork.getFirstPreparedWork();
            return work == null ? null : work.getMethodBodyTemplate();
        }
        if (usesConcretePreparedWork()) {
            XL16URuntimeHookConcreteMethodBodyPreparedWork.ConcretePreparedRuntimeHookMethodBodyWork work =
                    concretePreparedWork.getFirstPreparedWork();
            return work == null ? null : work.getMethodBodyTemplate();
        }
        XL16URuntimeHookBackendMethodBodyPreparedWork.PreparedRuntimeHookMethodBodyWork work =
                compilerScopeHandoff.getFirstRuntimeHookBackendMethodBodyPreparedWork();
        return work == null ? null : work.getMethodBodyTemplate();
    }

    /**
     * Returns whatever int the chosen source's emit method returns; this builder does not
     * interpret it.
     */
    public int emitRuntimeHookMethodBodyTo(MethodVisitor methodVisitor) {
        return usesGuardedBackendTargetResult()
                ? guardedBackendTargetResult.emitFirstTargetMethodBodyTo(methodVisitor)
                : usesPrimaryPreparedWork()
                ? primaryPreparedWork.emitFirstPreparedWorkTo(methodVisitor)
                : usesConcretePreparedWork()
                ? concretePreparedWork.emitFirstPreparedWorkTo(methodVisitor)
                : compilerScopeHandoff.emitFirstRuntimeHookBackendMethodBodyPreparedWorkTo(methodVisitor);
    }

    public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
            String artifactOwnerInternalName,
            String methodName) {
        // Creates an artifact only for the first item of the chosen source, with the owner name
        // and method name passed through unchanged.
        return usesGuardedBackendTargetResult()
                ? guardedBackendTargetResult.createFirstTargetArtifact(
                        artifactOwnerInternalName, methodName)
                : usesPrimaryPreparedWork()
                ? primaryPreparedWork.createFirstRuntimeHookBytecodeArtifact(
                        artifactOwnerInternalName, methodName)
                : usesConcretePreparedWork()
                ? concretePreparedWork.createFirstRuntimeHookBytecodeArtifact(
                        artifactOwnerInternalName, methodName)
                : compilerScopeHandoff.createFirstRuntimeHookBackendMethodBodyArtifact(
                        artifactOwnerInternalName, methodName);
    }

    /**
     * Exact inverse of blocksRuntimeHookGeneratedMethodBody; both read the same flag computed in
     * the constructor.
     */
    public boolean readyForRuntimeHookGeneratedMethodBody() {
        return !runtimeHookGeneratedMethodBodyBlocked;
    }

    public boolean blocksRuntimeHookGeneratedMethodBody() {
        return runtimeHookGeneratedMethodBodyBlocked;
    }
}
