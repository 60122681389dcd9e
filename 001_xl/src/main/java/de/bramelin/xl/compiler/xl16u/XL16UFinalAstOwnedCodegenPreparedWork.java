/*
 * Turns a command readiness result into prepared commands and sorts them once by how each can be
 * generated. Each command in the readiness's command plan is wrapped as a PreparedCommand with an
 * id built from its route kind and index. The wrapped list is then split into direct-codegen,
 * compatibility-fallback and blocked lists. Construction ends by building an executable action
 * plan from this object. After that, every accessor only reads lists fixed at construction.
 */
package de.bramelin.xl.compiler.xl16u;

import static de.bramelin.xl.compiler.xl16u.XL16UContracts.requireNotNull;
import static de.bramelin.xl.compiler.xl16u.XL16UFinalAstOwnedCodegenRouteFamilySupport.*;

import java.util.List;

final class XL16UFinalAstOwnedCodegenPreparedWork {
    /**
     * Wraps one command plan entry and forwards its route kind, command kind, state and work item
     * count, adding only a generated id; the implemented record interfaces let the shared
     * route-family helpers handle it.
     */
    public static final class PreparedCommand implements RouteKindRecord, CommandKindRecord, DirectCodegenStateRecord {
        private final XL16UFinalAstOwnedCodegenCommandPlan.Command command;
        private final String preparedCommandId;

        private PreparedCommand(XL16UFinalAstOwnedCodegenCommandPlan.Command command, int index) {
            this.command = requireNotNull(command, "command");
            // The id joins the route kind name, a fixed marker and the index, so a route kind
            // named R at index 3 gives R#final-codegen-prepared#3.
            this.preparedCommandId = command.getRouteKind().name()
                    + "#final-codegen-prepared#"
                    + index;
        }

        public XL16UFinalAstOwnedCodegenCommandPlan.Command getCommand() {
            return command;
        }

        public String getPreparedCommandId() {
            return preparedCommandId;
        }

        @Override
        public XL16UFinalAstOwnedCodegenCommandPlan.CommandKind getCommandKind() {
            return command.getCommandKind();
        }

        @Override
        public XL16UFinalAstOwnedCodegenPipeline.RouteKind getRouteKind() {
            return command.getRouteKind();
        }

        public XL16UFinalAstOwnedCodegenPlan.WorkItemState getState() {
            return command.getState();
        }

        public int getWorkItemCount() {
            return command.getWorkItemCount();
        }

        @Override
        public boolean readyForDirectCodegen() {
            // The three predicates compare the same command kind against three different
            // constants, so at most one of them is true for a command.
            return command.getCommandKind()
                    == XL16UFinalAstOwnedCodegenCommandPlan.CommandKind.EXECUTE_DIRECT_CODEGEN;
        }

        @Override
        public boolean requiresCompatibilitySourceFallback() {
            return command.getCommandKind()
                    == XL16UFinalAstOwnedCodegenCommandPlan.CommandKind
                    .USE_COMPATIBILITY_SOURCE_FALLBACK;
        }

        @Override
        public boolean blockedForDirectCodegen() {
            return command.getCommandKind()
                    == XL16UFinalAstOwnedCodegenCommandPlan.CommandKind.BLOCKED;
        }
    }

    private final XL16UFinalAstOwnedCodegenCommandReadiness readiness;
    private final List<PreparedCommand> preparedCommands;
    private final List<PreparedCommand> readyPreparedCommands;
    private final List<PreparedCommand> compatibilityFallbackPreparedCommands;
    private final List<PreparedCommand> blockedPreparedCommands;
    private final XL16UFinalAstOwnedCodegenExecutableActionPlan executableActionPlan;

    static XL16UFinalAstOwnedCodegenPreparedWork fromReadiness(
            XL16UFinalAstOwnedCodegenCommandReadiness readiness
    ) {
        return new XL16UFinalAstOwnedCodegenPreparedWork(readiness);
    }

    /**
     * Field order matters: the command list must exist before the three filtered lists are
     * selected from it, and all of them must be set before the action plan is built.
     */
    private XL16UFinalAstOwnedCodegenPreparedWork(
            XL16UFinalAstOwnedCodegenCommandReadiness readiness
    ) {
        this.readiness = requireNotNull(readiness, "readiness");
        this.preparedCommands = createPreparedCommands(readiness);
        this.readyPreparedCommands = selectReady(preparedCommands);
        this.compatibilityFallbackPreparedCommands =
                selectCompatibilityFallback(preparedCommands);
        this.blockedPreparedCommands = selectBlocked(preparedCommands);
        // The action plan receives this object before the constructor returns, so during
        // fromPreparedWork every field assigned above is readable, but getExecutableActionPlan
        // still returns null.
        this.executableActionPlan = XL16UFinalAstOwnedCodegenExecutableActionPlan.fromPreparedWork(
                this
        );
    }

    private static List<PreparedCommand> createPreparedCommands(
            XL16UFinalAstOwnedCodegenCommandReadiness readiness
    ) {
        // The index passed with each command becomes the numeric suffix of its prepared command
        // id.
        return transformIndexed(
                readiness.getCommandPlan().getCommands(),
                (command, index) -> new PreparedCommand(command, index)
        );
    }

    public XL16UFinalAstOwnedCodegenCommandReadiness getReadiness() {
        return readiness;
    }

    public List<PreparedCommand> getPreparedCommands() {
        return preparedCommands;
    }

    public int getPreparedCommandCount() {
        return countRecords(preparedCommands);
    }

    public PreparedCommand getFirstPreparedCommand() {
        return firstOrNull(preparedCommands);
    }

    public boolean hasFirstPreparedCommand() {
        // Reports whether getFirstPreparedCommand produced a value, as judged by hasValue.
        return hasValue(getFirstPreparedCommand());
    }

    public List<PreparedCommand> getReadyPreparedCommands() {
        return readyPreparedCommands;
    }

    public int getReadyPreparedCommandCount() {
        return countRecords(readyPreparedCommands);
    }

    public PreparedCommand getFirstReadyPreparedCommand() {
        return firstOrNull(readyPreparedCommands);
    }

    public boolean hasFirstReadyPreparedCommand() {
        return hasValue(getFirstReadyPreparedCommand());
    }

    public List<PreparedCommand> getCompatibilityFallbackPreparedCommands() {
        return compatibilityFallbackPreparedCommands;
    }

    public int getCompatibilityFallbackPreparedCommandCount() {
        return countRecords(compatibilityFallbackPreparedCommands);
    }

    public List<PreparedCommand> getBlockedPreparedCommands() {
        return blockedPreparedCommands;
    }

    public int getBlockedPreparedCommandCount() {
        return countRecords(blockedPreparedCommands);
    }

    public XL16UFinalAstOwnedCodegenExecutableActionPlan getExecutableActionPlan() {
        return executableActionPlan;
    }
}
