/*
 * Turns a declaration-state writer input into an immutable list of state updates plus a blocker
 * reason, both computed once at construction. When the input is not ready for writing, the list
 * stays empty and the reason comes from the input. Otherwise each executable action becomes one
 * StateUpdate, numbered in list order. A commit is reported ready only when there is no blocker
 * reason and at least one update. Each StateUpdate reads its instruction kind, family, capability,
 * symbol metadata and text through its action's prepared action, request and command on every
 * call, so it stores only the action and its id.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

final class XL16UAstOwnedBackendDeclarationStateWriterResult {
    private final XL16UAstOwnedBackendDeclarationStateWriterInput writerInput;
    private final List<StateUpdate> stateUpdates;
    private final String blockerReason;

    private XL16UAstOwnedBackendDeclarationStateWriterResult(
        XL16UAstOwnedBackendDeclarationStateWriterInput writerInput
    ) {
        this.writerInput = XL16UContracts.requireNotNull(writerInput, "writerInput");
        // The updates are built before the blocker reason because determineBlockerReason reads
        // this field to tell an empty ready batch from a populated one.
        this.stateUpdates = Collections.unmodifiableList(createStateUpdates(writerInput));
        this.blockerReason = determineBlockerReason(writerInput, stateUpdates);
    }

    public static XL16UAstOwnedBackendDeclarationStateWriterResult fromWriterInput(
        XL16UAstOwnedBackendDeclarationStateWriterInput writerInput
    ) {
        return new XL16UAstOwnedBackendDeclarationStateWriterResult(writerInput);
    }

    public XL16UAstOwnedBackendDeclarationStateWriterInput getWriterInput() {
        return writerInput;
    }

    public List<StateUpdate> getStateUpdates() {
        return stateUpdates;
    }

    public int getStateUpdateCount() {
        return stateUpdates.size();
    }

    public boolean hasStateUpdates() {
        return !stateUpdates.isEmpty();
    }

    public StateUpdate getFirstStateUpdate() {
        return stateUpdates.isEmpty() ? null : stateUpdates.get(0);
    }

    /**
     * The update check still matters when the input is not ready but its own blocker reason is
     * null, because the copied reason would then not block the commit on its own.
     */
    public boolean readyForDeclarationStateCommit() {
        return blockerReason == null && hasStateUpdates();
    }

    public String getBlockerReason() {
        return blockerReason;
    }

    public String getFirstCompatibilityFallbackRouteKindId() {
        return writerInput.getFirstCompatibilityFallbackRouteKindId();
    }

    public String getFirstCompatibilityFallbackRouteReason() {
        return writerInput.getFirstCompatibilityFallbackRouteReason();
    }

    /**
     * Returns an empty mutable list when the input is not ready. Otherwise it adds one update per
     * executable action in batch order, with the index counting from 0, so three actions give
     * updates numbered 0, 1 and 2.
     */
    private static List<StateUpdate> createStateUpdates(
        XL16UAstOwnedBackendDeclarationStateWriterInput writerInput
    ) {
        ArrayList<StateUpdate> updates = new ArrayList<>();
        if (!writerInput.readyForDeclarationStateWriting()) {
            return updates;
        }
        int index = 0;
        for (XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction action
            : writerInput.getExecutableActions()) {
            updates.add(StateUpdate.fromExecutableAction(action, index++));
        }
        return updates;
    }

    private static String determineBlockerReason(
        XL16UAstOwnedBackendDeclarationStateWriterInput writerInput,
        List<StateUpdate> stateUpdates
    ) {
        // A not-ready input splits two ways: an empty input gets the fixed no-actions message, and
        // any other gets the input's own blocker reason copied as is. A ready input still gets a
        // message if it produced no updates; only a ready input with at least one update gives
        // null.
        if (!writerInput.readyForDeclarationStateWriting()) {
            return writerInput.empty()
                ? "AST-owned declaration-state writer input has no actions"
                : writerInput.getBlockerReason();
        }
        return stateUpdates.isEmpty()
            ? "AST-owned declaration-state writer produced no state updates"
            : null;
    }

    @Override
    public boolean equals(
        Object object
    ) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UAstOwnedBackendDeclarationStateWriterResult other)) {
            return false;
        }
        return Objects.equals(writerInput, other.writerInput)
            && stateUpdates.equals(other.stateUpdates)
            && Objects.equals(blockerReason, other.blockerReason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(writerInput, stateUpdates, blockerReason);
    }

    /**
     * Pairs one executable action with a derived id made of the action id, the marker
     * #declaration-state-update# and the position, so action id A at position 2 gives
     * A#declaration-state-update#2.
     */
    public static final class StateUpdate {
        private final XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction executableAction;
        private final String stateUpdateId;

        private StateUpdate(
            XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction executableAction,
            int index
        ) {
            this.executableAction = XL16UContracts.requireNotNull(executableAction, "executableAction");
            this.stateUpdateId = executableAction.getExecutableActionId()
                + "#declaration-state-update#" + index;
        }

        private static StateUpdate fromExecutableAction(
            XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction executableAction,
            int index
        ) {
            return new StateUpdate(executableAction, index);
        }

        public XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction getExecutableAction() {
            return executableAction;
        }

        public String getStateUpdateId() {
            return stateUpdateId;
        }

        public XL16UAstOwnedBackendCodegenIrResult.InstructionKind getInstructionKind() {
            return getCommand().getInstructionKind();
        }

        public XL16UAstOwnedBackendConsumer.Family getFamily() {
            return getCommand().getFamily();
        }

        public XL16UAstOwnedBackendConsumer.Capability getCapability() {
            return getCommand().getCapability();
        }

        public XL16USymbolMetadata getSymbolMetadata() {
            return getCommand().getSymbolMetadata();
        }

        public boolean hasSymbolMetadata() {
            return getCommand().hasSymbolMetadata();
        }

        public String getText() {
            return getCommand().getText();
        }

        /**
         * Every delegating getter above walks this chain again on each call, so the values follow
         * whatever the prepared action and its request return at call time.
         */
        private XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getCommand() {
            return executableAction.getPreparedAction().getRequest().getCommand();
        }

        @Override
        public boolean equals(
            Object object
        ) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof StateUpdate other)) {
                return false;
            }
            return Objects.equals(executableAction, other.executableAction)
                && Objects.equals(stateUpdateId, other.stateUpdateId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(executableAction, stateUpdateId);
        }
    }
}
