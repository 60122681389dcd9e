/*
 * Wraps a final AST-owned codegen plan by turning each of its work items into an indexed Command
 * whose kind follows the item's state. The constructor builds the command list first, then two
 * indexes over it (by command kind and by route kind), and finally a readiness object that
 * receives this plan and queries its counts. That order matters, because readiness reads commands
 * during its own construction. Per-kind counts and first-of-kind lookups scan the command list
 * through the route-family support helpers rather than using the kind index.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;
import java.util.Map;

import de.bramelin.xl.compiler.xl16u.XL16UFinalAstOwnedCodegenPipeline.RouteKind;
import de.bramelin.xl.compiler.xl16u.XL16UFinalAstOwnedCodegenPlan.WorkItem;
import de.bramelin.xl.compiler.xl16u.XL16UFinalAstOwnedCodegenPlan.WorkItemState;

final class XL16UFinalAstOwnedCodegenCommandPlan {

	/**
	 * The source plan, kept so callers can reach it; commands are derived from its work items once
	 * at construction.
	 */
	private final XL16UFinalAstOwnedCodegenPlan plan;
	private final List<Command> commands;
	private final Map<CommandKind, List<Command>> commandsByKind;
	/**
	 * Route-kind lookup built by indexFirstByRouteKind; getCommand answers from this map only.
	 */
	private final Map<RouteKind, Command> commandsByRouteKind;
	/**
	 * Assigned last because its factory reads counts from this partly built object.
	 */
	private final XL16UFinalAstOwnedCodegenCommandReadiness readiness;

	public enum CommandKind {
		EXECUTE_DIRECT_CODEGEN,
		USE_COMPATIBILITY_SOURCE_FALLBACK,
		BLOCKED
	}

	/**
	 * Immutable view of one work item paired with its position and a command kind that is fixed at
	 * construction from the item's state.
	 */
	public static final class Command implements XL16UFinalAstOwnedCodegenRouteFamilySupport.RouteKindRecord
			, XL16UFinalAstOwnedCodegenRouteFamilySupport.CommandKindRecord {

		private final WorkItem workItem;
		private final int commandIndex;
		private final CommandKind commandKind;

		/**
		 * commandIndex is whatever index transformIndexed supplies for this item's position in the
		 * plan's work-item list.
		 */
		private Command(WorkItem workItem, int commandIndex) {
			this.workItem = XL16UContracts.requireNotNull(workItem, "workItem");
			this.commandIndex = commandIndex;
			this.commandKind = commandKindFor(workItem.getState());
		}

		/**
		 * Maps each work-item state one to one onto a command kind; a state with no case here
		 * fails fast with an AssertionError instead of producing a command.
		 */
		private static CommandKind commandKindFor(WorkItemState state) {
			switch (XL16UContracts.requireNotNull(state, "state")) {
				case READY:
					return CommandKind.EXECUTE_DIRECT_CODEGEN;
				case COMPATIBILITY_SOURCE_FALLBACK:
					return CommandKind.USE_COMPATIBILITY_SOURCE_FALLBACK;
				case BLOCKED:
					return CommandKind.BLOCKED;
				default:
					throw new AssertionError(state);
			}
		}

		public WorkItem getWorkItem() {
			return workItem;
		}

		public int getCommandIndex() {
			return commandIndex;
		}

		@Override
		public CommandKind getCommandKind() {
			return commandKind;
		}

		@Override
		public RouteKind getRouteKind() {
			return workItem.getRouteKind();
		}

		public WorkItemState getState() {
			return workItem.getState();
		}

		public int getWorkItemCount() {
			return workItem.getWorkItemCount();
		}
	}

	static XL16UFinalAstOwnedCodegenCommandPlan fromPlan(XL16UFinalAstOwnedCodegenPlan plan) {
		return new XL16UFinalAstOwnedCodegenCommandPlan(plan);
	}

	/**
	 * Commands must exist before either index and before readiness, since both indexes and the
	 * readiness counts are computed from this.commands.
	 */
	private XL16UFinalAstOwnedCodegenCommandPlan(XL16UFinalAstOwnedCodegenPlan plan) {
		this.plan = XL16UContracts.requireNotNull(plan, "plan");
		this.commands = createCommands(plan);
		this.commandsByKind = XL16UFinalAstOwnedCodegenRouteFamilySupport.indexByCommandKind(commands);
		this.commandsByRouteKind = XL16UFinalAstOwnedCodegenRouteFamilySupport.indexFirstByRouteKind(commands);
		this.readiness = XL16UFinalAstOwnedCodegenCommandReadiness.fromCommandPlan(this);
	}

	/**
	 * An anonymous IndexedRecordFactory lets transformIndexed pass each item with its index to the
	 * private Command constructor.
	 */
	private static List<Command> createCommands(XL16UFinalAstOwnedCodegenPlan plan) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.transformIndexed(plan.getWorkItems(),
				new XL16UFinalAstOwnedCodegenRouteFamilySupport.IndexedRecordFactory<WorkItem, Command>() {

					@Override
					public Command create(WorkItem item, int index) {
						return new Command(item, index);
					}
				});
	}

	public XL16UFinalAstOwnedCodegenPlan getPlan() {
		return plan;
	}

	public List<Command> getCommands() {
		return commands;
	}

	public int getCommandCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(commands);
	}

	public XL16UFinalAstOwnedCodegenCommandReadiness getReadiness() {
		return readiness;
	}

	public Command getFirstCommand() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(commands);
	}

	public boolean hasFirstCommand() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstCommand());
	}

	/**
	 * Answers from the map built once in the constructor.
	 */
	public List<Command> getCommands(CommandKind commandKind) {
		return commandsByKind.get(XL16UContracts.requireNotNull(commandKind, "commandKind"));
	}

	/**
	 * Counts by scanning the command list with countCommandKind rather than reading the size of
	 * the commandsByKind entry.
	 */
	public int getCommandCount(CommandKind commandKind) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCommandKind(commands, commandKind);
	}

	public Command getFirstCommand(CommandKind commandKind) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCommandKind(commands, commandKind);
	}

	public boolean hasFirstCommand(CommandKind commandKind) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstCommand(commandKind));
	}

	public Command getCommand(RouteKind routeKind) {
		return commandsByRouteKind.get(XL16UContracts.requireNotNull(routeKind, "routeKind"));
	}

	/**
	 * False when the route-kind map has no entry for the kind.
	 */
	public boolean hasCommand(RouteKind routeKind) {
		return getCommand(routeKind) != null;
	}

	/**
	 * The three per-kind counts below are the inputs readiness uses to classify the plan.
	 */
	public int getDirectCodegenCommandCount() {
		return getCommandCount(CommandKind.EXECUTE_DIRECT_CODEGEN);
	}

	public int getCompatibilityFallbackCommandCount() {
		return getCommandCount(CommandKind.USE_COMPATIBILITY_SOURCE_FALLBACK);
	}

	public int getBlockedCommandCount() {
		return getCommandCount(CommandKind.BLOCKED);
	}
}
