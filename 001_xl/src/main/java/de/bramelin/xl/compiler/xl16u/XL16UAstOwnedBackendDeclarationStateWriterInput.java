/*
 * Exposes the part of an action target schedule that belongs to the declaration-state writer. The
 * constructor looks up the DECLARATION_STATE_WRITER batch and readiness once and keeps them. Every
 * other query forwards to one of those two: action lists and counts come from the batch, and
 * readiness, emptiness, fallback and blocker details come from the readiness object.
 * XL16UAstOwnedBackendDeclarationStateWriterResult reads this input to decide whether to build
 * state updates.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;
import java.util.Objects;

final class XL16UAstOwnedBackendDeclarationStateWriterInput {
    private final XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule;
    private final XL16UAstOwnedBackendExecutableActionTargetSchedule.TargetBatch targetBatch;
    private final XL16UAstOwnedBackendExecutableActionTargetReadiness readiness;

    /**
     * The schedule passes through XL16UContracts.requireNotNull before getBatch and getReadiness
     * are called on it, so both lookups use the same checked schedule, and the stored batch and
     * readiness stay fixed for this object's lifetime.
     */
    private XL16UAstOwnedBackendDeclarationStateWriterInput(
        XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule
    ) {
        this.targetSchedule = XL16UContracts.requireNotNull(targetSchedule, "targetSchedule");
        this.targetBatch = targetSchedule.getBatch(
            XL16UAstOwnedBackendExecutableActionTargetSchedule.Target.DECLARATION_STATE_WRITER
        );
        this.readiness = targetSchedule.getReadiness(
            XL16UAstOwnedBackendExecutableActionTargetSchedule.Target.DECLARATION_STATE_WRITER
        );
    }

    public static XL16UAstOwnedBackendDeclarationStateWriterInput fromTargetSchedule(
        XL16UAstOwnedBackendExecutableActionTargetSchedule targetSchedule
    ) {
        return new XL16UAstOwnedBackendDeclarationStateWriterInput(targetSchedule);
    }

    public XL16UAstOwnedBackendExecutableActionTargetSchedule getTargetSchedule() {
        return targetSchedule;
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
     * Writing is allowed only when the target readiness reports it ready for AST-owned execution;
     * otherwise the result class builds no state updates.
     */
    public boolean readyForDeclarationStateWriting() {
        return readiness.readyForAstOwnedExecution();
    }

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

    @Override
    public boolean equals(
        Object object
    ) {
        if (this == object) {
            return true;
        }
        // Equality covers the schedule and both values looked up from it, and hashCode hashes the
        // same three fields so equal inputs hash alike.
        if (!(object instanceof XL16UAstOwnedBackendDeclarationStateWriterInput other)) {
            return false;
        }
        return Objects.equals(targetSchedule, other.targetSchedule)
            && Objects.equals(targetBatch, other.targetBatch)
            && Objects.equals(readiness, other.readiness);
    }

    @Override
    public int hashCode() {
        return Objects.hash(targetSchedule, targetBatch, readiness);
    }
}
