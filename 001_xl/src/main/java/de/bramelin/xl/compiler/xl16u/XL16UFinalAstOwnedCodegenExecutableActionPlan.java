/*
 * Turns prepared codegen work into executable actions, one per prepared command, and sorts them
 * once at construction into ready, compatibility-fallback and blocked lists. Each action passes
 * its command kind, route kind, work-item count and readiness flags through to its prepared
 * command, and adds its own id and schedule target. Once the lists are built, the plan hands
 * itself to the readiness and target-schedule factories. Those derived views are therefore
 * computed from a fully populated plan and then kept in fields.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

final class XL16UFinalAstOwnedCodegenExecutableActionPlan {

	private final XL16UFinalAstOwnedCodegenPreparedWork preparedWork;
	private final List<ExecutableAction> executableActions;
	private final List<ExecutableAction> readyExecutableActions;
	private final List<ExecutableAction> compatibilityFallbackActions;
	private final List<ExecutableAction> blockedActions;
	private final XL16UFinalAstOwnedCodegenExecutableActionReadiness readiness;
	private final XL16UFinalAstOwnedCodegenTargetSchedule targetSchedule;

	/**
	 * Wraps one prepared command. The three readiness flags come straight from that command, so
	 * the command fixes which of the plan's filtered lists the action can appear in.
	 */
	public static final class ExecutableAction
			implements
				XL16UFinalAstOwnedCodegenRouteFamilySupport.RouteKindRecord,
				XL16UFinalAstOwnedCodegenRouteFamilySupport.TargetRecord,
				XL16UFinalAstOwnedCodegenRouteFamilySupport.CommandKindRecord,
				XL16UFinalAstOwnedCodegenRouteFamilySupport.DirectCodegenStateRecord {

		private final XL16UFinalAstOwnedCodegenPreparedWork.PreparedCommand preparedCommand;
		private final String executableActionId;
		private final XL16UFinalAstOwnedCodegenTargetSchedule.Target target;

		private ExecutableAction(XL16UFinalAstOwnedCodegenPreparedWork.PreparedCommand preparedCommand, int index) {
			this.preparedCommand = XL16UContracts.requireNotNull(preparedCommand, "preparedCommand");
			// The id joins the prepared command id, a fixed marker and the index handed in by the
			// factory. For command id "c1" and index 2 it is "c1#final-codegen-executable#2".
			this.executableActionId = preparedCommand.getPreparedCommandId() + "#final-codegen-executable#" + index;
			// Assigned last, so that preparedCommand and the id are already set when the target
			// factory receives this partly built action.
			this.target = XL16UFinalAstOwnedCodegenTargetSchedule.Target
					.forExecutableAction(this);
		}

		public XL16UFinalAstOwnedCodegenPreparedWork.PreparedCommand getPreparedCommand() {
			return preparedCommand;
		}

		public String getExecutableActionId() {
			return executableActionId;
		}

		@Override
		public XL16UFinalAstOwnedCodegenCommandPlan.CommandKind getCommandKind() {
			return preparedCommand.getCommandKind();
		}

		@Override
		public XL16UFinalAstOwnedCodegenTargetSchedule.Target getTarget() {
			return target;
		}

		@Override
		public XL16UFinalAstOwnedCodegenPipeline.RouteKind getRouteKind() {
			return preparedCommand.getRouteKind();
		}

		public int getWorkItemCount() {
			return preparedCommand.getWorkItemCount();
		}

		@Override
		public boolean readyForDirectCodegen() {
			return preparedCommand.readyForDirectCodegen();
		}

		@Override
		public boolean requiresCompatibilitySourceFallback() {
			return preparedCommand.requiresCompatibilitySourceFallback();
		}

		@Override
		public boolean blockedForDirectCodegen() {
			return preparedCommand.blockedForDirectCodegen();
		}
	}

	static XL16UFinalAstOwnedCodegenExecutableActionPlan fromPreparedWork(
			XL16UFinalAstOwnedCodegenPreparedWork preparedWork) {
		return new XL16UFinalAstOwnedCodegenExecutableActionPlan(preparedWork);
	}

	private XL16UFinalAstOwnedCodegenExecutableActionPlan(
			XL16UFinalAstOwnedCodegenPreparedWork preparedWork) {
		this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
		this.executableActions = createExecutableActions(preparedWork);
		// The three filtered lists are selected from executableActions, so that list must be
		// assigned before any of them.
		this.readyExecutableActions = XL16UFinalAstOwnedCodegenRouteFamilySupport
				.selectReady(executableActions);
		this.compatibilityFallbackActions = XL16UFinalAstOwnedCodegenRouteFamilySupport
				.selectCompatibilityFallback(executableActions);
		this.blockedActions = XL16UFinalAstOwnedCodegenRouteFamilySupport
				.selectBlocked(executableActions);
		// Readiness and the target schedule receive this plan and read its lists and counts. They
		// must be created after every list field is assigned, or they would see null fields.
		this.readiness = XL16UFinalAstOwnedCodegenExecutableActionReadiness.fromPlan(this);
		this.targetSchedule = XL16UFinalAstOwnedCodegenTargetSchedule.fromExecutableActionPlan(this);
	}

	private static List<ExecutableAction> createExecutableActions(
			XL16UFinalAstOwnedCodegenPreparedWork preparedWork) {
		// Builds one ExecutableAction for each prepared command through the indexed factory, using
		// the index that transformIndexed passes to create.
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.transformIndexed(
				preparedWork.getPreparedCommands(),
				new XL16UFinalAstOwnedCodegenRouteFamilySupport.IndexedRecordFactory<XL16UFinalAstOwnedCodegenPreparedWork.PreparedCommand, ExecutableAction>() {
					@Override
					public ExecutableAction create(
							XL16UFinalAstOwnedCodegenPreparedWork.PreparedCommand preparedCommand,
							int index) {
						return new ExecutableAction(preparedCommand, index);
					}
				});
	}

	public XL16UFinalAstOwnedCodegenPreparedWork getPreparedWork() {
		return preparedWork;
	}

	public List<ExecutableAction> getExecutableActions() {
		return executableActions;
	}

	public int getExecutableActionCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport
				.countRecords(executableActions);
	}

	public ExecutableAction getFirstExecutableAction() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(executableActions);
	}

	public boolean hasFirstExecutableAction() {
		// Asks for the first action again on each call instead of using a stored value, so it
		// agrees with getFirstExecutableAction.
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstExecutableAction());
	}

	public List<ExecutableAction> getReadyExecutableActions() {
		return readyExecutableActions;
	}

	public int getReadyExecutableActionCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport
				.countRecords(readyExecutableActions);
	}

	public List<ExecutableAction> getCompatibilityFallbackActions() {
		return compatibilityFallbackActions;
	}

	public int getCompatibilityFallbackActionCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport
				.countRecords(compatibilityFallbackActions);
	}

	public List<ExecutableAction> getBlockedActions() {
		return blockedActions;
	}

	public int getBlockedActionCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(blockedActions);
	}

	public XL16UFinalAstOwnedCodegenExecutableActionReadiness getReadiness() {
		return readiness;
	}

	public XL16UFinalAstOwnedCodegenTargetSchedule getTargetSchedule() {
		return targetSchedule;
	}
}
