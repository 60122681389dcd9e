/*
 * Groups the commands of one execution command plan into batches along four independent
 * dimensions: command kind, consumer family, capability and work kind. The constructor stores the
 * plan, then builds one CommandBatch for every constant of each key enum and keeps them in
 * unmodifiable EnumMaps. It then filters each map into a list holding only the batches that have
 * commands. The keyed getters can return empty batches. The list, count and first-batch getters
 * see only non-empty ones, in enum declaration order. Equality and hashing use the plan and the
 * four filtered lists.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class XL16UAstOwnedBackendCommandBatchSchedule
{
	private final XL16UAstOwnedBackendExecutionCommandPlan commandPlan;
	/**
	 * Holds an entry for every CommandKind constant, including kinds with no commands, so a keyed
	 * lookup with a non-null constant never returns null.
	 */
	private final Map<XL16UAstOwnedBackendExecutionCommandPlan.CommandKind, CommandBatch> commandKindBatches;
	private final Map<XL16UAstOwnedBackendConsumer.Family, CommandBatch> familyBatches;
	private final Map<XL16UAstOwnedBackendConsumer.Capability, CommandBatch> capabilityBatches;
	private final Map<XL16UAstOwnedBackendWorkPlanResult.WorkKind, CommandBatch> workKindBatches;
	/**
	 * Derived from commandKindBatches by createNonEmptyBatches, so its order is CommandKind
	 * ordinal order; the other three lists follow their own enums the same way.
	 */
	private final List<CommandBatch> nonEmptyCommandKindBatches;
	private final List<CommandBatch> nonEmptyFamilyBatches;
	private final List<CommandBatch> nonEmptyCapabilityBatches;
	private final List<CommandBatch> nonEmptyWorkKindBatches;

	/**
	 * Tags each CommandBatch with the enum its Object key comes from, so a reader knows how to
	 * interpret getKey().
	 */
	enum BatchDimension
	{
		COMMAND_KIND,
		FAMILY,
		CAPABILITY,
		WORK_KIND
	}

	public static XL16UAstOwnedBackendCommandBatchSchedule fromCommandPlan(
		XL16UAstOwnedBackendExecutionCommandPlan commandPlan)
	{
		return new XL16UAstOwnedBackendCommandBatchSchedule(commandPlan);
	}

	private XL16UAstOwnedBackendCommandBatchSchedule(
		XL16UAstOwnedBackendExecutionCommandPlan commandPlan)
	{
		// The plan must be assigned first because every create*Batches method reads
		// this.commandPlan. The maps must exist before the non-empty lists are derived from them.
		this.commandPlan = XL16UContracts.requireNotNull(commandPlan, "commandPlan");
		this.commandKindBatches = createCommandKindBatches();
		this.familyBatches = createFamilyBatches();
		this.capabilityBatches = createCapabilityBatches();
		this.workKindBatches = createWorkKindBatches();
		this.nonEmptyCommandKindBatches = createNonEmptyBatches(commandKindBatches);
		this.nonEmptyFamilyBatches = createNonEmptyBatches(familyBatches);
		this.nonEmptyCapabilityBatches = createNonEmptyBatches(capabilityBatches);
		this.nonEmptyWorkKindBatches = createNonEmptyBatches(workKindBatches);
	}

	public XL16UAstOwnedBackendExecutionCommandPlan getCommandPlan()
	{
		return commandPlan;
	}

	public XL16UAstOwnedBackendExecutionSchedule.Route getRoute()
	{
		return commandPlan.getRoute();
	}

	public boolean usesAstOwnedBackendRoute()
	{
		return commandPlan.usesAstOwnedBackendRoute();
	}

	public boolean usesCompatibilitySourceFallbackRoute()
	{
		return commandPlan.usesCompatibilitySourceFallbackRoute();
	}

	public CommandBatch getCommandKindBatch(
		XL16UAstOwnedBackendExecutionCommandPlan.CommandKind commandKind)
	{
		// Rejects a null kind through requireNotNull. Otherwise it returns the stored batch, which
		// may have zero commands.
		return commandKindBatches.get(XL16UContracts.requireNotNull(commandKind, "commandKind"));
	}

	public CommandBatch getFamilyBatch(XL16UAstOwnedBackendConsumer.Family family)
	{
		return familyBatches.get(XL16UContracts.requireNotNull(family, "family"));
	}

	public CommandBatch getCapabilityBatch(
		XL16UAstOwnedBackendConsumer.Capability capability)
	{
		return capabilityBatches.get(XL16UContracts.requireNotNull(capability, "capability"));
	}

	public CommandBatch getWorkKindBatch(XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind)
	{
		return workKindBatches.get(XL16UContracts.requireNotNull(workKind, "workKind"));
	}

	/**
	 * Unmodifiable and limited to batches with commands; a kind with no commands appears only
	 * through getCommandKindBatch.
	 */
	public List<CommandBatch> getCommandKindBatches()
	{
		return nonEmptyCommandKindBatches;
	}

	public List<CommandBatch> getFamilyBatches()
	{
		return nonEmptyFamilyBatches;
	}

	public List<CommandBatch> getCapabilityBatches()
	{
		return nonEmptyCapabilityBatches;
	}

	public List<CommandBatch> getWorkKindBatches()
	{
		return nonEmptyWorkKindBatches;
	}

	/**
	 * Counts batches, not commands. For example, five commands spread over two kinds give 2.
	 */
	public int getCommandKindBatchCount()
	{
		return nonEmptyCommandKindBatches.size();
	}

	public int getFamilyBatchCount()
	{
		return nonEmptyFamilyBatches.size();
	}

	public int getCapabilityBatchCount()
	{
		return nonEmptyCapabilityBatches.size();
	}

	public int getWorkKindBatchCount()
	{
		return nonEmptyWorkKindBatches.size();
	}

	/**
	 * Null when no command kind has commands. Otherwise it is the batch of the lowest-ordinal kind
	 * that has any.
	 */
	public CommandBatch getFirstCommandKindBatch()
	{
		return nonEmptyCommandKindBatches.isEmpty() ? null : nonEmptyCommandKindBatches.get(0);
	}

	public CommandBatch getFirstFamilyBatch()
	{
		return nonEmptyFamilyBatches.isEmpty() ? null : nonEmptyFamilyBatches.get(0);
	}

	public CommandBatch getFirstCapabilityBatch()
	{
		return nonEmptyCapabilityBatches.isEmpty() ? null : nonEmptyCapabilityBatches.get(0);
	}

	public CommandBatch getFirstWorkKindBatch()
	{
		return nonEmptyWorkKindBatches.isEmpty() ? null : nonEmptyWorkKindBatches.get(0);
	}

	private Map<XL16UAstOwnedBackendExecutionCommandPlan.CommandKind, CommandBatch> createCommandKindBatches()
	{
		EnumMap<XL16UAstOwnedBackendExecutionCommandPlan.CommandKind, CommandBatch> batches =
			new EnumMap<XL16UAstOwnedBackendExecutionCommandPlan.CommandKind, CommandBatch>(
				XL16UAstOwnedBackendExecutionCommandPlan.CommandKind.class);
		// Iterates over values() so every constant gets a batch even when getCommands returns an
		// empty list. The returned list is stored as given.
		for (XL16UAstOwnedBackendExecutionCommandPlan.CommandKind kind :
			XL16UAstOwnedBackendExecutionCommandPlan.CommandKind.values())
		{
			batches.put(kind, CommandBatch.of(
				commandPlan.getRoute(),
				BatchDimension.COMMAND_KIND,
				kind,
				commandPlan.getCommands(kind)));
		}
		// EnumMap iterates in ordinal order, and that order carries through to the non-empty list
		// built from this map.
		return Collections.unmodifiableMap(batches);
	}

	private Map<XL16UAstOwnedBackendConsumer.Family, CommandBatch> createFamilyBatches()
	{
		EnumMap<XL16UAstOwnedBackendConsumer.Family, CommandBatch> batches =
			new EnumMap<XL16UAstOwnedBackendConsumer.Family, CommandBatch>(
				XL16UAstOwnedBackendConsumer.Family.class);
		// Same construction as for command kinds, keyed by consumer family and filled from
		// getCommands(family).
		for (XL16UAstOwnedBackendConsumer.Family family : XL16UAstOwnedBackendConsumer.Family.values())
		{
			batches.put(family, CommandBatch.of(
				commandPlan.getRoute(),
				BatchDimension.FAMILY,
				family,
				commandPlan.getCommands(family)));
		}
		return Collections.unmodifiableMap(batches);
	}

	private Map<XL16UAstOwnedBackendConsumer.Capability, CommandBatch> createCapabilityBatches()
	{
		EnumMap<XL16UAstOwnedBackendConsumer.Capability, CommandBatch> batches =
			new EnumMap<XL16UAstOwnedBackendConsumer.Capability, CommandBatch>(
				XL16UAstOwnedBackendConsumer.Capability.class);
		// Same construction, keyed by capability and filled from getCommands(capability).
		for (XL16UAstOwnedBackendConsumer.Capability capability :
			XL16UAstOwnedBackendConsumer.Capability.values())
		{
			batches.put(capability, CommandBatch.of(
				commandPlan.getRoute(),
				BatchDimension.CAPABILITY,
				capability,
				commandPlan.getCommands(capability)));
		}
		return Collections.unmodifiableMap(batches);
	}

	private Map<XL16UAstOwnedBackendWorkPlanResult.WorkKind, CommandBatch> createWorkKindBatches()
	{
		EnumMap<XL16UAstOwnedBackendWorkPlanResult.WorkKind, CommandBatch> batches =
			new EnumMap<XL16UAstOwnedBackendWorkPlanResult.WorkKind, CommandBatch>(
				XL16UAstOwnedBackendWorkPlanResult.WorkKind.class);
		// Same construction, keyed by work kind and filled from getCommands(workKind).
		for (XL16UAstOwnedBackendWorkPlanResult.WorkKind workKind :
			XL16UAstOwnedBackendWorkPlanResult.WorkKind.values())
		{
			batches.put(workKind, CommandBatch.of(
				commandPlan.getRoute(),
				BatchDimension.WORK_KIND,
				workKind,
				commandPlan.getCommands(workKind)));
		}
		return Collections.unmodifiableMap(batches);
	}

	/**
	 * Keeps the map's iteration order and drops batches whose command list is empty. For example,
	 * kinds A (empty), B (2 commands) and C (1) yield [B, C].
	 */
	private static List<CommandBatch> createNonEmptyBatches(
		Map<?, CommandBatch> batches)
	{
		ArrayList<CommandBatch> selected = new ArrayList<CommandBatch>();
		for (CommandBatch batch : batches.values())
		{
			if (batch.hasCommands())
			{
				selected.add(batch);
			}
		}
		return Collections.unmodifiableList(selected);
	}

	@Override
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}
		if (!(object instanceof XL16UAstOwnedBackendCommandBatchSchedule other))
		{
			return false;
		}
		// Only the filtered lists are compared alongside the plan; the full maps and their empty
		// batches are not.
		return Objects.equals(commandPlan, other.commandPlan)
			&& nonEmptyCommandKindBatches.equals(other.nonEmptyCommandKindBatches)
			&& nonEmptyFamilyBatches.equals(other.nonEmptyFamilyBatches)
			&& nonEmptyCapabilityBatches.equals(other.nonEmptyCapabilityBatches)
			&& nonEmptyWorkKindBatches.equals(other.nonEmptyWorkKindBatches);
	}

	@Override
	public int hashCode()
	{
		// Hashes exactly the fields equals compares, so equal schedules hash equally.
		return Objects.hash(
			commandPlan,
			nonEmptyCommandKindBatches,
			nonEmptyFamilyBatches,
			nonEmptyCapabilityBatches,
			nonEmptyWorkKindBatches);
	}

	/**
	 * One group of commands sharing a route and a key within one dimension. Instances are created
	 * only through the private factory, which the enclosing schedule calls.
	 */
	public static final class CommandBatch
	{
		private final XL16UAstOwnedBackendExecutionSchedule.Route route;
		private final BatchDimension dimension;
		private final Object key;
		private final List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> commands;

		private static CommandBatch of(
			XL16UAstOwnedBackendExecutionSchedule.Route route,
			BatchDimension dimension,
			Object key,
			List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> commands)
		{
			return new CommandBatch(route, dimension, key, commands);
		}

		private CommandBatch(
			XL16UAstOwnedBackendExecutionSchedule.Route route,
			BatchDimension dimension,
			Object key,
			List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> commands)
		{
			this.route = XL16UContracts.requireNotNull(route, "route");
			this.dimension = XL16UContracts.requireNotNull(dimension, "dimension");
			this.key = XL16UContracts.requireNotNull(key, "key");
			// Stores the command list reference as passed; a null list is rejected, but an empty
			// one is allowed and makes hasCommands false.
			this.commands = XL16UContracts.requireNotNull(commands, "commands");
		}

		public XL16UAstOwnedBackendExecutionSchedule.Route getRoute()
		{
			return route;
		}

		public BatchDimension getDimension()
		{
			return dimension;
		}

		public Object getKey()
		{
			return key;
		}

		public List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand> getCommands()
		{
			return commands;
		}

		public int getCommandCount()
		{
			return commands.size();
		}

		public boolean hasCommands()
		{
			return !commands.isEmpty();
		}

		public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstCommand()
		{
			return commands.isEmpty() ? null : commands.get(0);
		}

		/**
		 * Route is an enum, so identity comparison with the constant is exact.
		 */
		public boolean usesAstOwnedBackendRoute()
		{
			return route == XL16UAstOwnedBackendExecutionSchedule.Route.AST_OWNED_BACKEND;
		}

		public boolean usesCompatibilitySourceFallbackRoute()
		{
			return route == XL16UAstOwnedBackendExecutionSchedule.Route.COMPATIBILITY_SOURCE_FALLBACK;
		}

		@Override
		public boolean equals(Object object)
		{
			if (this == object)
			{
				return true;
			}
			if (!(object instanceof CommandBatch other))
			{
				return false;
			}
			// Enum fields are compared by identity, while the key and the command list use equals,
			// so two batches with the same key and equal lists match.
			return route == other.route
				&& dimension == other.dimension
				&& Objects.equals(key, other.key)
				&& commands.equals(other.commands);
		}

		@Override
		public int hashCode()
		{
			return Objects.hash(route, dimension, key, commands);
		}
	}
}
