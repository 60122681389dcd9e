/*
 * Selects one target's slice of an executable-action target schedule, either the callable-registry
 * writer or the metadata writer, as input for a model writer. The constructor looks up the batch
 * and the readiness for that target once. Action accessors then delegate to the batch, while
 * readiness, blocker and fallback accessors delegate to the readiness. Equality and hash code
 * cover the schedule, batch and readiness together.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;
import java.util.Objects;

final class XL16UAstOwnedBackendModelWriterInput {
    private final XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule;
    private final XL16UAstOwnedBackendExecutableActionTargetSchedule.TargetBatch targetBatch;
    private final XL16UAstOwnedBackendExecutableActionTargetReadiness readiness;

    /**
     * Builds input from the schedule's callable-registry writer batch and readiness.
     */
    public static XL16UAstOwnedBackendModelWriterInput forCallableRegistry(
            XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule) {
        return new XL16UAstOwnedBackendModelWriterInput(
                targetSchedule,
                XL16UAstOwnedBackendExecutableActionTargetSchedule.Target.CALLABLE_REGISTRY_WRITER);
    }

    /**
     * Builds input from the schedule's metadata writer batch and readiness.
     */
    public static XL16UAstOwnedBackendModelWriterInput forMetadataModel(
            XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule) {
        return new XL16UAstOwnedBackendModelWriterInput(
                targetSchedule,
                XL16UAstOwnedBackendExecutableActionTargetSchedule.Target.METADATA_WRITER);
    }

    /**
     * Private, so the two factories above are the only way to choose a target.
     */
    private XL16UAstOwnedBackendModelWriterInput(
            XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule,
            XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target) {
        this.targetSchedule = XL16UContracts.requireNotNull(targetSchedule, "targetSchedule");
        // The target passes through requireNotNull before it is used as the batch key, and the
        // readiness lookup on the next line uses the same target.
        this.targetBatch = targetSchedule.getBatch(XL16UContracts.requireNotNull(target, "target"));
        this.readiness = targetSchedule.getReadiness(target);
    }

    public XL16UAstOwnedBackendExecutableActionTargetSchedule getTargetSchedule() {
        return targetSchedule;
    }

    /**
     * Not stored separately; it is read back from the batch the schedule returned.
     */
    public XL16UAstOwnedBackendExecutableActionTargetSchedule.Target getTarget() {
        return targetBatch.getTarget();
    }

    public XL16UAstOwnedBackendExecutableActionTargetSchedule.TargetBatch getTargetBatch() {
        return targetBatch;
    }

    public XL16UAstOwnedBackendExecutableActionTargetReadiness getReadiness() {
        return readiness;
    }

    public List<XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction> getExecutableActions() {
        return targetBatch.getExecutableActions();
    }

    public int getExecutableActionCount() {
        return targetBatch.getExecutableActionCount();
    }

    public boolean hasExecutableActions() {
        return targetBatch.hasExecutableActions();
    }

    public XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction getFirstExecutableAction() {
        return targetBatch.getFirstExecutableAction();
    }

    /**
     * The model writer result uses this to decide whether to build any updates at all.
     */
    public boolean readyForModelWriting() {
        return readiness.readyForAstOwnedExecution();
    }

    /**
     * Taken from the readiness rather than the batch; the writer result uses it to choose between
     * its own no-actions message and the readiness blocker reason.
     */
    public boolean empty() {
        return readiness.empty();
    }

    public boolean requiresCompatibilitySourceFallback() {
        return readiness.requiresCompatibilitySourceFallback();
    }

    public String getBlockerReason() {
        return readiness.getBlockerReason();
    }

    public String getFirstCompatibilityFallbackRouteKindId() {
        return readiness.getFirstCompatibilityFallbackRouteKindId();
    }

    public String getFirstCompatibilityFallbackRouteReason() {
        return readiness.getFirstCompatibilityFallbackRouteReason();
    }

    /**
     * Two inputs are equal only when schedule, batch and readiness are all equal, matching the
     * fields hashed below.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UAstOwnedBackendModelWriterInput)) {
            return false;
        }
        XL16UAstOwnedBackendModelWriterInput other = (XL16UAstOwnedBackendModelWriterInput) object;
        return Objects.equals(targetSchedule, other.targetSchedule)
                && Objects.equals(targetBatch, other.targetBatch)
                && Objects.equals(readiness, other.readiness);
    }

    @Override
    public int hashCode() {
        return Objects.hash(targetSchedule, targetBatch, readiness);
    }
}
