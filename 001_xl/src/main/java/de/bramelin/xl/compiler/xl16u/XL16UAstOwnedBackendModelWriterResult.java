/*
 * Turns a model writer input into an unmodifiable list of model updates, one per executable action
 * in the input's target batch, plus a blocker reason. Updates are built only when the input is
 * ready for model writing. The blocker is then derived from the same input and the finished list,
 * so the constructor must build the list first. Each ModelUpdate pairs the target with one action
 * and gets an id from the action id, the lower-cased target name and its position. It reads
 * instruction kind, family, capability, symbol metadata, alias and text from the action's
 * execution command.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

final class XL16UAstOwnedBackendModelWriterResult {
    private final XL16UAstOwnedBackendModelWriterInput writerInput;
    private final List<ModelUpdate> modelUpdates;
    private final String blockerReason;

    public static XL16UAstOwnedBackendModelWriterResult fromWriterInput(
            XL16UAstOwnedBackendModelWriterInput writerInput) {
        return new XL16UAstOwnedBackendModelWriterResult(writerInput);
    }

    private XL16UAstOwnedBackendModelWriterResult(XL16UAstOwnedBackendModelWriterInput writerInput) {
        this.writerInput = XL16UContracts.requireNotNull(writerInput, "writerInput");
        // Wrapped as unmodifiable, so getModelUpdates hands out a list callers cannot change.
        this.modelUpdates = Collections.unmodifiableList(createModelUpdates(writerInput));
        // Must follow the list assignment because the blocker depends on whether any updates were
        // produced.
        this.blockerReason = determineBlockerReason(writerInput, modelUpdates);
    }

    public XL16UAstOwnedBackendModelWriterInput getWriterInput() {
        return writerInput;
    }

    public List<ModelUpdate> getModelUpdates() {
        return modelUpdates;
    }

    public int getModelUpdateCount() {
        return modelUpdates.size();
    }

    public boolean hasModelUpdates() {
        return !modelUpdates.isEmpty();
    }

    public ModelUpdate getFirstModelUpdate() {
        return modelUpdates.isEmpty() ? null : modelUpdates.get(0);
    }

    /**
     * The update check still matters when the blocker is null: an unready, non-empty input whose
     * readiness gives no blocker text leaves the list empty and must not count as committable.
     */
    public boolean readyForModelCommit() {
        return blockerReason == null && hasModelUpdates();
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
     * An unready input yields an empty list. Otherwise the index counts up from 0 in action order,
     * so three actions get positions 0, 1 and 2.
     */
    private static List<ModelUpdate> createModelUpdates(
            XL16UAstOwnedBackendModelWriterInput writerInput) {
        ArrayList<ModelUpdate> updates = new ArrayList<>();
        if (!writerInput.readyForModelWriting()) {
            return updates;
        }
        int index = 0;
        for (XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction executableAction
                : writerInput.getExecutableActions()) {
            updates.add(ModelUpdate.fromExecutableAction(writerInput.getTarget(), executableAction, index++));
        }
        return updates;
    }

    /**
     * An unready input reports the fixed no-actions message if it is empty, and the readiness
     * blocker otherwise. A ready input reports the no-updates message only when the list came out
     * empty, and null when it holds updates.
     */
    private static String determineBlockerReason(
            XL16UAstOwnedBackendModelWriterInput writerInput,
            List<ModelUpdate> modelUpdates) {
        if (!writerInput.readyForModelWriting()) {
            return writerInput.empty()
                    ? "AST-owned model writer input has no actions"
                    : writerInput.getBlockerReason();
        }
        return modelUpdates.isEmpty()
                ? "AST-owned model writer produced no updates"
                : null;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UAstOwnedBackendModelWriterResult)) {
            return false;
        }
        XL16UAstOwnedBackendModelWriterResult other = (XL16UAstOwnedBackendModelWriterResult) object;
        return Objects.equals(writerInput, other.writerInput)
                && modelUpdates.equals(other.modelUpdates)
                && Objects.equals(blockerReason, other.blockerReason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(writerInput, modelUpdates, blockerReason);
    }

    /**
     * One action assigned to one writer target, with a position-based id; its other accessors read
     * through to the action's execution command.
     */
    public static final class ModelUpdate {
        private final XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target;
        private final XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction executableAction;
        private final String modelUpdateId;

        /**
         * Private, so only createModelUpdates creates updates and assigns their indexes.
         */
        private static ModelUpdate fromExecutableAction(
                XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target,
                XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction executableAction,
                int index) {
            return new ModelUpdate(target, executableAction, index);
        }

        private ModelUpdate(XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target,
                XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction executableAction,
                int index) {
            this.target = XL16UContracts.requireNotNull(target, "target");
            this.executableAction = XL16UContracts.requireNotNull(executableAction, "executableAction");
            // For an action id "a1", target METADATA_WRITER and index 2 this gives
            // "a1#model-update#metadata_writer#2". Locale.ROOT keeps the lower-casing independent
            // of the default locale.
            this.modelUpdateId = executableAction.getExecutableActionId()
                    + "#model-update#"
                    + target.name().toLowerCase(Locale.ROOT)
                    + "#" + index;
        }

        public XL16UAstOwnedBackendExecutableActionTargetSchedule.Target getTarget() {
            return target;
        }

        public XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction getExecutableAction() {
            return executableAction;
        }

        public String getModelUpdateId() {
            return modelUpdateId;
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

        public XL16UAliasDefinition getAliasDefinition() {
            return getCommand().getAliasDefinition();
        }

        public String getText() {
            return getCommand().getText();
        }

        /**
         * Walks prepared action, then request, then command on each call; nothing is cached, so
         * the accessors above reflect the action's current chain.
         */
        private XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getCommand() {
            return executableAction.getPreparedAction().getRequest().getCommand();
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof ModelUpdate)) {
                return false;
            }
            ModelUpdate other = (ModelUpdate) object;
            // The id is compared too, so the same action at a different index yields a different
            // update.
            return target == other.target
                    && Objects.equals(executableAction, other.executableAction)
                    && Objects.equals(modelUpdateId, other.modelUpdateId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(target, executableAction, modelUpdateId);
        }
    }
}
