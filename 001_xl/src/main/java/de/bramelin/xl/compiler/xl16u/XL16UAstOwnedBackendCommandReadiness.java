/*
 * Classifies one command plan into a readiness state at construction and derives a human-readable
 * blocker reason from that state. The state checks run in a fixed order: empty plan first, then
 * fallback route, then unsupported commands, otherwise ready. The command-list accessors delegate
 * straight to the plan and return the same data whatever the state. The fallback route kind and
 * reason getters return null unless the state is COMPATIBILITY_FALLBACK_REQUIRED.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;
import java.util.Objects;

final class XL16UAstOwnedBackendCommandReadiness
{
	private final XL16UAstOwnedBackendExecutionCommandPlan commandPlan;
	private final ReadinessState state;
	private final String blockerReason;

	/**
	 * Only READY permits AST-owned command execution; every other constant is a blocking state.
	 */
	enum ReadinessState
	{
		READY,
		NO_COMMANDS,
		COMPATIBILITY_FALLBACK_REQUIRED,
		UNSUPPORTED_COMMANDS
	}

	public static XL16UAstOwnedBackendCommandReadiness fromCommandPlan(
		XL16UAstOwnedBackendExecutionCommandPlan commandPlan)
	{
		return new XL16UAstOwnedBackendCommandReadiness(commandPlan);
	}

	private XL16UAstOwnedBackendCommandReadiness(
		XL16UAstOwnedBackendExecutionCommandPlan commandPlan)
	{
		this.commandPlan = XL16UContracts.requireNotNull(commandPlan, "commandPlan");
		// The state is computed before the reason because determineBlockerReason switches on it.
		this.state = determineState(commandPlan);
		this.blockerReason = determineBlockerReason(commandPlan, state);
	}

	public XL16UAstOwnedBackendExecutionCommandPlan getCommandPlan()
	{
		return commandPlan;
	}

	public ReadinessState getState()
	{
		return state;
	}

	public boolean readyForAstOwnedCommandExecution()
	{
		return state == ReadinessState.READY;
	}

	public boolean blocksAstOwnedCommandExecution()
	{
		// True for every blocking state, including NO_COMMANDS, so an empty plan also blocks
		// execution.
		return state != ReadinessState.READY;
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		return state == ReadinessState.COMPATIBILITY_FALLBACK_REQUIRED;
	}

	public boolean hasUnsupportedCommands()
	{
		return state == ReadinessState.UNSUPPORTED_COMMANDS;
	}

	public boolean hasNoCommands()
	{
		return state == ReadinessState.NO_COMMANDS;
	}

	public String getBlockerReason()
	{
		return blockerReason;
	}

	/**
	 * Returns null outside the fallback state, even if the plan itself could report a fallback
	 * route kind.
	 */
	public String getFirstCompatibilityFallbackRouteKindId()
	{
		return requiresCompatibilitySourceFallback()
			? commandPlan.getFirstCompatibilityFallbackRouteKindId()
			: null;
	}

	public String getFirstCompatibilityFallbackRouteReason()
	{
		return requiresCompatibilitySourceFallback()
			? commandPlan.getFirstCompatibilityFallbackRouteReason()
			: null;
	}

	public java.util.List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand>
		getReadyCommands()
	{
		// Returns the plan's AST-owned commands regardless of state, so this list can be non-empty
		// while execution is blocked.
		return commandPlan.getAstOwnedCommands();
	}

	public int getReadyCommandCount()
	{
		return commandPlan.getAstOwnedCommandCount();
	}

	public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand getFirstReadyCommand()
	{
		return commandPlan.getFirstAstOwnedCommand();
	}

	public java.util.List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand>
		getCompatibilityFallbackCommands()
	{
		return commandPlan.getCompatibilityFallbackCommands();
	}

	public int getCompatibilityFallbackCommandCount()
	{
		return commandPlan.getCompatibilityFallbackCommandCount();
	}

	public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand
		getFirstCompatibilityFallbackCommand()
	{
		return commandPlan.getFirstCompatibilityFallbackCommand();
	}

	public java.util.List<XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand>
		getUnsupportedCommands()
	{
		// Reads the UNSUPPORTED command kind from the plan directly rather than consulting the
		// state.
		return commandPlan.getCommands(XL16UAstOwnedBackendExecutionCommandPlan.CommandKind.UNSUPPORTED);
	}

	public int getUnsupportedCommandCount()
	{
		return getUnsupportedCommands().size();
	}

	public XL16UAstOwnedBackendExecutionCommandPlan.ExecutionCommand
		getFirstUnsupportedCommand()
	{
		return commandPlan.getFirstCommand(XL16UAstOwnedBackendExecutionCommandPlan.CommandKind.UNSUPPORTED);
	}

	/**
	 * Check order decides ties. A plan with no commands is NO_COMMANDS even on the fallback route.
	 * A plan with 3 commands on the fallback route, one of them unsupported, is
	 * COMPATIBILITY_FALLBACK_REQUIRED, not UNSUPPORTED_COMMANDS.
	 */
	private static ReadinessState determineState(
		XL16UAstOwnedBackendExecutionCommandPlan commandPlan)
	{
		if (!commandPlan.hasCommands())
		{
			return ReadinessState.NO_COMMANDS;
		}
		if (commandPlan.usesCompatibilitySourceFallbackRoute())
		{
			return ReadinessState.COMPATIBILITY_FALLBACK_REQUIRED;
		}
		if (commandPlan.getCommandCount(
			XL16UAstOwnedBackendExecutionCommandPlan.CommandKind.UNSUPPORTED) > 0)
		{
			return ReadinessState.UNSUPPORTED_COMMANDS;
		}
		return ReadinessState.READY;
	}

	private static String determineBlockerReason(
		XL16UAstOwnedBackendExecutionCommandPlan commandPlan,
		ReadinessState state)
	{
		switch (state)
		{
		case READY:
			// READY has no blocker, so getBlockerReason returns null only in this state.
			return null;
		case NO_COMMANDS:
			return "AST-owned backend command plan has no selected commands";
		case COMPATIBILITY_FALLBACK_REQUIRED:
			// For the fallback state, the reason comes from the plan's route instead of a fixed
			// message.
			return commandPlan.getRouteBlockerReason();
		case UNSUPPORTED_COMMANDS:
			return "AST-owned backend command plan contains unsupported commands";
		default:
			// Reached only by a state constant not handled above; each of the four current
			// constants has its own case.
			return "AST-owned backend command readiness is blocked";
		}
	}

	@Override
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}
		if (!(object instanceof XL16UAstOwnedBackendCommandReadiness other))
		{
			return false;
		}
		// Compares the plan, state and reason; since state and reason are derived from the plan,
		// the plan comparison carries most of the meaning.
		return state == other.state
			&& Objects.equals(commandPlan, other.commandPlan)
			&& Objects.equals(blockerReason, other.blockerReason);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(commandPlan, state, blockerReason);
	}
}
