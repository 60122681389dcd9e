/*
 * Builds the per-target inputs for the final codegen routes from a target schedule. It follows the
 * schedule's chain of plans back to the pipeline's input set. It then creates one RouteInput for
 * each executable action in each target batch, and each of them carries that one shared input set.
 * The inputs are kept in one list and also indexed by target. Queries by state, route kind,
 * command kind or target filter the list anew on each call. Only the list lookup by target uses
 * the index. A route payload plan can be derived from the finished plan.
 */
package de.bramelin.xl.compiler.xl16u;

import static de.bramelin.xl.compiler.xl16u.XL16UContracts.requireNotNull;
import static de.bramelin.xl.compiler.xl16u.XL16UFinalAstOwnedCodegenRouteFamilySupport.*;

import java.util.List;
import java.util.Locale;
import java.util.Map;

final class XL16UFinalAstOwnedCodegenRouteInputPlan {
    /**
     * Pairs one executable action with the shared codegen input set. Route kind, command kind,
     * work item count and the three state predicates come from the action, while the input state,
     * contract, writer manifest and the route and call-site schedules come from the input set.
     */
    public static final class RouteInput
            implements RouteKindRecord, TargetRecord, CommandKindRecord, DirectCodegenStateRecord {
        private final XL16UFinalAstOwnedCodegenInputSet inputSet;
        private final XL16UFinalAstOwnedCodegenTargetSchedule.Target target;
        private final XL16UFinalAstOwnedCodegenExecutableActionPlan.ExecutableAction
                executableAction;
        private final String routeInputId;

        private RouteInput(
                XL16UFinalAstOwnedCodegenInputSet inputSet,
                XL16UFinalAstOwnedCodegenExecutableActionPlan.ExecutableAction executableAction,
                int index
        ) {
            this.inputSet = requireNotNull(inputSet, "inputSet");
            this.executableAction = requireNotNull(executableAction, "executableAction");
            // The target is taken from the action and is not checked separately; a null target
            // fails with a NullPointerException when the id below calls name() on it.
            this.target = executableAction.getTarget();
            // Lower-casing with Locale.ROOT keeps the id the same whatever the default locale; for
            // action id A, a target named FOO_BAR and index 0 the id is
            // A#final-route-input#foo_bar#0.
            this.routeInputId = executableAction.getExecutableActionId()
                    + "#final-route-input#"
                    + target.name().toLowerCase(Locale.ROOT)
                    + "#"
                    + index;
        }

        public XL16UFinalAstOwnedCodegenInputSet getInputSet() {
            return inputSet;
        }

        @Override
        public XL16UFinalAstOwnedCodegenTargetSchedule.Target getTarget() {
            return target;
        }

        public XL16UFinalAstOwnedCodegenExecutableActionPlan.ExecutableAction getExecutableAction() {
            return executableAction;
        }

        public String getRouteInputId() {
            return routeInputId;
        }

        @Override
        public XL16UFinalAstOwnedCodegenPipeline.RouteKind getRouteKind() {
            return executableAction.getRouteKind();
        }

        @Override
        public XL16UFinalAstOwnedCodegenCommandPlan.CommandKind getCommandKind() {
            return executableAction.getCommandKind();
        }

        public XL16UFinalAstOwnedCodegenPlan.WorkItemState getWorkItemState() {
            // Reaches the state through the action's prepared command, which in turn reads it from
            // the underlying command plan entry.
            return executableAction.getPreparedCommand().getState();
        }

        public int getWorkItemCount() {
            return executableAction.getWorkItemCount();
        }

        @Override
        public boolean readyForDirectCodegen() {
            return executableAction.readyForDirectCodegen();
        }

        @Override
        public boolean requiresCompatibilitySourceFallback() {
            return executableAction.requiresCompatibilitySourceFallback();
        }

        @Override
        public boolean blockedForDirectCodegen() {
            return executableAction.blockedForDirectCodegen();
        }

        /**
         * This and the accessors below read the same input set object for every RouteInput of a
         * plan, so they return the same values whichever route input is asked.
         */
        public XL16UFinalAstOwnedCodegenInputSet.InputState getInputState() {
            return inputSet.getState();
        }

        public XL16UAstOwnedBackendFinalCodegenContract getFinalCodegenContract() {
            return inputSet.getFinalCodegenContract();
        }

        public XL16UAstOwnedBackendWriterManifest getWriterManifest() {
            return inputSet.getWriterManifest();
        }

        public XL16URuntimeHookGeneratedBodyRoute getRuntimeHookRoute() {
            return inputSet.getRuntimeHookRoute();
        }

        public XL16USourceExpressionConcreteBackendRoute getSourceExpressionRoute() {
            return inputSet.getSourceExpressionRoute();
        }

        public XL16UForeignBoundaryCallSiteSchedule getForeignBoundaryCallSiteSchedule() {
            return inputSet.getForeignBoundaryCallSiteSchedule();
        }
    }

    private final XL16UFinalAstOwnedCodegenTargetSchedule targetSchedule;
    private final XL16UFinalAstOwnedCodegenInputSet inputSet;
    private final List<RouteInput> routeInputs;
    private final Map<
            XL16UFinalAstOwnedCodegenTargetSchedule.Target,
            List<RouteInput>>
            routeInputsByTarget;

    static XL16UFinalAstOwnedCodegenRouteInputPlan fromTargetSchedule(
            XL16UFinalAstOwnedCodegenTargetSchedule targetSchedule
    ) {
        return new XL16UFinalAstOwnedCodegenRouteInputPlan(targetSchedule);
    }

    private XL16UFinalAstOwnedCodegenRouteInputPlan(
            XL16UFinalAstOwnedCodegenTargetSchedule targetSchedule
    ) {
        this.targetSchedule = requireNotNull(targetSchedule, "targetSchedule");
        // Each link in this chain is dereferenced without a check, so a null anywhere along it
        // ends construction with a NullPointerException.
        this.inputSet = targetSchedule.getExecutableActionPlan()
                .getPreparedWork()
                .getReadiness()
                .getCommandPlan()
                .getPlan()
                .getPipeline()
                .getInputSet();
        // Route inputs must be created before the target index, which is built from the finished
        // list.
        this.routeInputs = createRouteInputs(targetSchedule, inputSet);
        this.routeInputsByTarget = indexByTarget(routeInputs);
    }

    public XL16UFinalAstOwnedCodegenTargetSchedule getTargetSchedule() {
        return targetSchedule;
    }

    public XL16UFinalAstOwnedCodegenInputSet getInputSet() {
        return inputSet;
    }

    public List<RouteInput> getRouteInputs() {
        return routeInputs;
    }

    public int getRouteInputCount() {
        return countRecords(routeInputs);
    }

    public boolean hasRouteInputs() {
        return hasRecords(routeInputs);
    }

    public RouteInput getFirstRouteInput() {
        return firstOrNull(routeInputs);
    }

    public boolean hasFirstRouteInput() {
        return hasValue(getFirstRouteInput());
    }

    /**
     * Builds a new payload plan on each call, handing it this whole route input plan.
     */
    public XL16UFinalAstOwnedCodegenRoutePayloadPlan createRoutePayloadPlan() {
        return XL16UFinalAstOwnedCodegenRoutePayloadPlan.fromRouteInputPlan(this);
    }

    /**
     * Unlike the prepared work, which selects its state lists once, these state queries filter the
     * full route input list again on every call.
     */
    public List<RouteInput> getReadyRouteInputs() {
        return selectReady(routeInputs);
    }

    public int getReadyRouteInputCount() {
        return countReady(routeInputs);
    }

    public RouteInput getFirstReadyRouteInput() {
        return firstReady(routeInputs);
    }

    public boolean hasFirstReadyRouteInput() {
        return hasValue(getFirstReadyRouteInput());
    }

    public List<RouteInput> getCompatibilityFallbackRouteInputs() {
        return selectCompatibilityFallback(routeInputs);
    }

    public int getCompatibilityFallbackRouteInputCount() {
        return countCompatibilityFallback(routeInputs);
    }

    public RouteInput getFirstCompatibilityFallbackRouteInput() {
        return firstCompatibilityFallback(routeInputs);
    }

    public boolean hasFirstCompatibilityFallbackRouteInput() {
        return hasValue(getFirstCompatibilityFallbackRouteInput());
    }

    public List<RouteInput> getBlockedRouteInputs() {
        return selectBlocked(routeInputs);
    }

    public int getBlockedRouteInputCount() {
        return countBlocked(routeInputs);
    }

    public RouteInput getFirstBlockedRouteInput() {
        return firstBlocked(routeInputs);
    }

    public boolean hasFirstBlockedRouteInput() {
        return hasValue(getFirstBlockedRouteInput());
    }

    /**
     * The target must not be null; Map.get returns null for a target that indexByTarget left
     * without an entry.
     */
    public List<RouteInput> getRouteInputs(
            XL16UFinalAstOwnedCodegenTargetSchedule.Target target
    ) {
        return routeInputsByTarget.get(requireNotNull(target, "target"));
    }

    /**
     * Counts over the full list rather than the target index, so it does not depend on the map
     * having an entry for the target.
     */
    public int getRouteInputCount(XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
        return countTarget(routeInputs, target);
    }

    /**
     * The route kind and command kind overloads pass their argument straight to the shared helpers
     * without a null check here.
     */
    public List<RouteInput> getRouteInputs(
            XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind
    ) {
        return selectRouteKind(routeInputs, routeKind);
    }

    public int getRouteInputCount(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
        return countRouteKind(routeInputs, routeKind);
    }

    public RouteInput getFirstRouteInput(
            XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind
    ) {
        return firstRouteKind(routeInputs, routeKind);
    }

    public boolean hasFirstRouteInput(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
        return hasValue(getFirstRouteInput(routeKind));
    }

    public List<RouteInput> getRouteInputs(
            XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind
    ) {
        return selectCommandKind(routeInputs, commandKind);
    }

    public int getRouteInputCount(XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
        return countCommandKind(routeInputs, commandKind);
    }

    public RouteInput getFirstRouteInput(
            XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind
    ) {
        return firstCommandKind(routeInputs, commandKind);
    }

    public boolean hasFirstRouteInput(
            XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind
    ) {
        return hasValue(getFirstRouteInput(commandKind));
    }

    /**
     * Searches the full list, not the target index, for the first input with this target.
     */
    public RouteInput getFirstRouteInput(
            XL16UFinalAstOwnedCodegenTargetSchedule.Target target
    ) {
        return firstTarget(routeInputs, target);
    }

    public boolean hasFirstRouteInput(XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
        return hasValue(getFirstRouteInput(target));
    }

    private static List<RouteInput> createRouteInputs(
            XL16UFinalAstOwnedCodegenTargetSchedule targetSchedule,
            XL16UFinalAstOwnedCodegenInputSet inputSet
    ) {
        // Walks the schedule's batches, taking each batch's executable actions through inputsFrom
        // and turning every action into a RouteInput through create, with the shared input set and
        // the index the helper supplies.
        return transformNestedIndexedIf(
                true,
                targetSchedule.getBatches(),
                new NestedIndexedRecordFactory<XL16UFinalAstOwnedCodegenTargetSchedule.TargetBatch, XL16UFinalAstOwnedCodegenExecutableActionPlan.ExecutableAction, RouteInput>() {
                    @Override
                    public List<XL16UFinalAstOwnedCodegenExecutableActionPlan.ExecutableAction> inputsFrom(
                            XL16UFinalAstOwnedCodegenTargetSchedule.TargetBatch batch
                    ) {
                        return batch.getExecutableActions();
                    }

                    @Override
                    public RouteInput create(
                            XL16UFinalAstOwnedCodegenExecutableActionPlan.ExecutableAction executableAction,
                            int index
                    ) {
                        // Every route input receives the same input set instance resolved by the
                        // constructor, so none of them holds its own copy.
                        return new RouteInput(
                                inputSet, executableAction, index
                        );
                    }
                }
        );
    }
}
