/*
 * Classifies a codegen command plan into one of four readiness states using the plan's total,
 * fallback and blocked command counts. It attaches a fixed blocker message to every state other
 * than READY, then builds prepared work from itself. It is created inside the command plan's
 * constructor, so it relies on that plan already holding its commands. Its command accessors
 * delegate back to the plan, grouping commands by kind.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

final class XL16UFinalAstOwnedCodegenCommandReadiness {

	/**
	 * Back-reference to the owning plan; every command list and count below is read from it on
	 * demand.
	 */
	private final XL16UFinalAstOwnedCodegenCommandPlan commandPlan;
	private final ReadinessState state;
	/**
	 * Null only when state is READY.
	 */
	private final String blockerReason;
	private final XL16UFinalAstOwnedCodegenPreparedWork preparedWork;

	public enum ReadinessState {
		READY,
		NO_COMMANDS,
		COMPATIBILITY_FALLBACK_REQUIRED,
		BLOCKED
	}

	static XL16UFinalAstOwnedCodegenCommandReadiness fromCommandPlan(XL16UFinalAstOwnedCodegenCommandPlan commandPlan) {
		return new XL16UFinalAstOwnedCodegenCommandReadiness(commandPlan);
	}

	/**
	 * state must be set before blockerReason, which switches on it, and preparedWork comes last
	 * because fromReadiness is given this object with both already filled in.
	 */
	private XL16UFinalAstOwnedCodegenCommandReadiness(XL16UFinalAstOwnedCodegenCommandPlan commandPlan) {
		this.commandPlan = XL16UContracts.requireNotNull(commandPlan, "commandPlan");
		this.state = determineState(commandPlan);
		this.blockerReason = determineBlockerReason(commandPlan, state);
		this.preparedWork = XL16UFinalAstOwnedCodegenPreparedWork.fromReadiness(this);
	}

	public XL16UFinalAstOwnedCodegenCommandPlan getCommandPlan() {
		return commandPlan;
	}

	public ReadinessState getState() {
		return state;
	}

	public boolean readyForFinalCodegenCommandExecution() {
		return state == ReadinessState.READY;
	}

	/**
	 * Exact negation of the ready check, so NO_COMMANDS, COMPATIBILITY_FALLBACK_REQUIRED and
	 * BLOCKED all block execution.
	 */
	public boolean blocksFinalCodegenCommandExecution() {
		return state != ReadinessState.READY;
	}

	public boolean hasNoCommands() {
		return state == ReadinessState.NO_COMMANDS;
	}

	public boolean requiresCompatibilitySourceFallback() {
		return state == ReadinessState.COMPATIBILITY_FALLBACK_REQUIRED;
	}

	public boolean hasBlockedCommands() {
		return state == ReadinessState.BLOCKED;
	}

	public String getBlockerReason() {
		return blockerReason;
	}

	public XL16UFinalAstOwnedCodegenPreparedWork getPreparedWork() {
		return preparedWork;
	}

	/**
	 * Commands counted as ready are those of kind EXECUTE_DIRECT_CODEGEN, i.e. work items in the
	 * READY state.
	 */
	public List<XL16UFinalAstOwnedCodegenCommandPlan.Command> getReadyCommands() {
		return commandPlan.getCommands(
				XL16UFinalAstOwnedCodegenCommandPlan.CommandKind.EXECUTE_DIRECT_CODEGEN);
	}

	public int getReadyCommandCount() {
		return commandPlan.getDirectCodegenCommandCount();
	}

	public XL16UFinalAstOwnedCodegenCommandPlan.Command getFirstReadyCommand() {
		return commandPlan.getFirstCommand(
				XL16UFinalAstOwnedCodegenCommandPlan.CommandKind.EXECUTE_DIRECT_CODEGEN);
	}

	public List<XL16UFinalAstOwnedCodegenCommandPlan.Command> getCompatibilityFallbackCommands() {
		return commandPlan.getCommands(
				XL16UFinalAstOwnedCodegenCommandPlan.CommandKind.USE_COMPATIBILITY_SOURCE_FALLBACK);
	}

	public int getCompatibilityFallbackCommandCount() {
		return commandPlan.getCompatibilityFallbackCommandCount();
	}

	public XL16UFinalAstOwnedCodegenCommandPlan.Command getFirstCompatibilityFallbackCommand() {
		return commandPlan.getFirstCommand(
				XL16UFinalAstOwnedCodegenCommandPlan.CommandKind.USE_COMPATIBILITY_SOURCE_FALLBACK);
	}

	public List<XL16UFinalAstOwnedCodegenCommandPlan.Command> getBlockedCommands() {
		return commandPlan.getCommands(XL16UFinalAstOwnedCodegenCommandPlan.CommandKind.BLOCKED);
	}

	public int getBlockedCommandCount() {
		return commandPlan.getBlockedCommandCount();
	}

	public XL16UFinalAstOwnedCodegenCommandPlan.Command getFirstBlockedCommand() {
		return commandPlan.getFirstCommand(XL16UFinalAstOwnedCodegenCommandPlan.CommandKind.BLOCKED);
	}

	/**
	 * Passes the total, fallback and blocked counts but not the direct-codegen count, along with
	 * the four enum constants the support helper may return.
	 */
	private static ReadinessState determineState(XL16UFinalAstOwnedCodegenCommandPlan commandPlan) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.determineDirectCodegenReadinessState(
				commandPlan.getCommandCount(),
				commandPlan.getCompatibilityFallbackCommandCount(),
				commandPlan.getBlockedCommandCount(),
				ReadinessState.READY,
				ReadinessState.NO_COMMANDS,
				ReadinessState.COMPATIBILITY_FALLBACK_REQUIRED,
				ReadinessState.BLOCKED);
	}

	/**
	 * Gives a fixed message per non-ready state; an unknown state raises an AssertionError rather
	 * than returning null, so null always means READY.
	 */
	private static String determineBlockerReason(
			XL16UFinalAstOwnedCodegenCommandPlan commandPlan,
			ReadinessState state) {
		switch (state) {
			case READY:
				return null;
			case NO_COMMANDS:
				return "Final AST-owned codegen command plan has no commands";
			case COMPATIBILITY_FALLBACK_REQUIRED:
				return "Final AST-owned codegen requires compatibility source fallback";
			case BLOCKED:
				return "Final AST-owned codegen command plan contains blocked commands";
			default:
				throw new AssertionError(state);
		}
	}
}
