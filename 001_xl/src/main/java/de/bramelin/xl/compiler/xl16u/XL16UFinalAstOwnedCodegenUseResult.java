package de.bramelin.xl.compiler.xl16u;

import java.util.List;

/**
 * Use result for final AST-owned codegen routes.
 * <p>
 * When the integration result is ready for final codegen use, every integrated output is recorded
 * as used, including outputs that require compatibility source fallback. Otherwise no output is
 * used and the blocker reason explains why.
 * </p>
 */
final class XL16UFinalAstOwnedCodegenUseResult {
	private final XL16UFinalAstOwnedCodegenUseIntegrationResult useIntegrationResult;
	/**
	 * Empty whenever the integration result was not ready for final codegen use.
	 */
	private final List<UsedOutput> usedOutputs;
	private final String blockerReason;
	private final XL16UFinalAstOwnedCodegenRouteExecutionResult routeExecutionResult;

	/**
	 * One integrated final codegen output with its use-boundary state.
	 */
	public static final class UsedOutput implements XL16UFinalAstOwnedCodegenRouteFamilySupport.RouteKindRecord,
			XL16UFinalAstOwnedCodegenRouteFamilySupport.TargetRecord,
			XL16UFinalAstOwnedCodegenRouteFamilySupport.CommandKindRecord,
			XL16UFinalAstOwnedCodegenRouteFamilySupport.DirectCodegenStateRecord {
		/**
		 * This and the derived id are the only state. Every route, target, command and readiness
		 * answer delegates to the integrated output, so those flags cannot diverge from it.
		 */
		private final XL16UFinalAstOwnedCodegenUseIntegrationResult.IntegratedOutput integratedOutput;
		private final String usedOutputId;

		private UsedOutput(XL16UFinalAstOwnedCodegenUseIntegrationResult.IntegratedOutput integratedOutput, int index) {
			this.integratedOutput = XL16UContracts.requireNotNull(integratedOutput, "integratedOutput");
			// Derived id: the integrated output id, then "#final-used-output#", then the index
			// from createUsedOutputs. For example, id "a" at index 2 gives
			// "a#final-used-output#2". The id therefore only stays unique while integrated output
			// ids are unique.
			this.usedOutputId = integratedOutput.getIntegratedOutputId() + "#final-used-output#" + index;
		}

		/**
		 * Returns the integrated output.
		 */
		public XL16UFinalAstOwnedCodegenUseIntegrationResult.IntegratedOutput getIntegratedOutput() {
			return integratedOutput;
		}

		/**
		 * Returns the use-boundary output id.
		 */
		public String getUsedOutputId() {
			return usedOutputId;
		}

		/**
		 * Returns the backend target.
		 */
		@Override
		public XL16UFinalAstOwnedCodegenTargetSchedule.Target getTarget() {
			return integratedOutput.getTarget();
		}

		/**
		 * Returns the backend route.
		 */
		@Override
		public XL16UFinalAstOwnedCodegenPipeline.RouteKind getRouteKind() {
			return integratedOutput.getRouteKind();
		}

		/**
		 * Returns the semantic route input.
		 */
		public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getRouteInput() {
			return integratedOutput.getRouteInput();
		}

		/**
		 * Returns the route payload shape.
		 */
		public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getRoutePayload() {
			return integratedOutput.getRoutePayload();
		}

		/**
		 * Returns the codegen command kind.
		 */
		@Override
		public XL16UFinalAstOwnedCodegenCommandPlan.CommandKind getCommandKind() {
			return integratedOutput.getCommandKind();
		}

		/**
		 * Whether this output can be used directly from AST-owned codegen paths.
		 */
		@Override
		public boolean readyForDirectCodegen() {
			return integratedOutput.readyForDirectCodegen();
		}

		/**
		 * Whether an explicit source fallback is required for this output.
		 */
		@Override
		public boolean requiresCompatibilitySourceFallback() {
			return integratedOutput.requiresCompatibilitySourceFallback();
		}

		/**
		 * Whether this output blocks final codegen use.
		 */
		@Override
		public boolean blockedForDirectCodegen() {
			return integratedOutput.blockedForDirectCodegen();
		}

		@Override
		public boolean equals(Object object) {
			if (object == this) {
				return true;
			} else if (!(object instanceof UsedOutput)) {
				return false;
			} else {
				UsedOutput other = (UsedOutput) object;
				// Both the integrated output and the derived id must match. The same integrated
				// output wrapped at a different index is a different used output.
				return integratedOutput.equals(other.integratedOutput) && usedOutputId.equals(other.usedOutputId);
			}
		}

		@Override
		public int hashCode() {
			// Combines the same two fields that equals compares, so equal used outputs always hash
			// alike.
			return 31 * integratedOutput.hashCode() + usedOutputId.hashCode();
		}
	}

	/**
	 * Creates a use result from one integration result.
	 */
	static XL16UFinalAstOwnedCodegenUseResult fromUseIntegrationResult(
			XL16UFinalAstOwnedCodegenUseIntegrationResult useIntegrationResult) {
		return new XL16UFinalAstOwnedCodegenUseResult(useIntegrationResult);
	}

	private XL16UFinalAstOwnedCodegenUseResult(
			XL16UFinalAstOwnedCodegenUseIntegrationResult useIntegrationResult) {
		this.useIntegrationResult = XL16UContracts.requireNotNull(useIntegrationResult, "useIntegrationResult");
		// Must be built before the blocker reason, because determineBlockerReason counts these
		// outputs.
		this.usedOutputs = createUsedOutputs(useIntegrationResult);
		this.blockerReason = determineBlockerReason(useIntegrationResult, usedOutputs);
		// Assigned last because this object is handed over here. Every other field is already set
		// if the execution result reads it during construction.
		this.routeExecutionResult = XL16UFinalAstOwnedCodegenRouteExecutionResult.fromUseResult(this);
	}

	/**
	 * Returns the integration result.
	 */
	public XL16UFinalAstOwnedCodegenUseIntegrationResult getUseIntegrationResult() {
		return useIntegrationResult;
	}

	/**
	 * Returns the usable final codegen outputs.
	 */
	public List<UsedOutput> getUsedOutputs() {
		return usedOutputs;
	}

	/**
	 * Returns the count of used final codegen outputs.
	 */
	public int getUsedOutputCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(usedOutputs);
	}

	/**
	 * Returns whether this use result has final outputs.
	 */
	public boolean hasUsedOutputs() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasRecords(usedOutputs);
	}

	/**
	 * Returns the first usable final codegen output in route order.
	 */
	public UsedOutput getFirstUsedOutput() {
		// Null when no output was used, for example when the integration result was not ready. The
		// hasFirst methods test for exactly this.
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(usedOutputs);
	}

	/**
	 * Returns whether this use result has a first usable final codegen output.
	 */
	public boolean hasFirstUsedOutput() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstUsedOutput());
	}

	/**
	 * Returns used final codegen outputs for one route kind.
	 */
	public List<UsedOutput> getUsedOutputs(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectRouteKind(usedOutputs, routeKind);
	}

	/**
	 * Returns the count of used final codegen outputs for one route kind.
	 */
	public int getUsedOutputCount(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRouteKind(usedOutputs, routeKind);
	}

	/**
	 * Returns the first used final codegen output for one route kind.
	 */
	public UsedOutput getFirstUsedOutput(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstRouteKind(usedOutputs, routeKind);
	}

	/**
	 * Returns whether this use result has a first used final codegen output for one route kind.
	 */
	public boolean hasFirstUsedOutput(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstUsedOutput(routeKind));
	}

	/**
	 * Returns used final codegen outputs for one backend target.
	 */
	public List<UsedOutput> getUsedOutputs(XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectTarget(usedOutputs, target);
	}

	/**
	 * Returns the count of used final codegen outputs for one backend target.
	 */
	public int getUsedOutputCount(XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countTarget(usedOutputs, target);
	}

	/**
	 * Returns the first used final codegen output for one backend target.
	 */
	public UsedOutput getFirstUsedOutput(XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstTarget(usedOutputs, target);
	}

	/**
	 * Returns whether this use result has a first used final codegen output for one backend target.
	 */
	public boolean hasFirstUsedOutput(XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstUsedOutput(target));
	}

	/**
	 * Returns used final codegen outputs for one final codegen command kind.
	 */
	public List<UsedOutput> getUsedOutputs(XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectCommandKind(usedOutputs, commandKind);
	}

	/**
	 * Returns the count of used final codegen outputs for one final codegen command kind.
	 */
	public int getUsedOutputCount(XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCommandKind(usedOutputs, commandKind);
	}

	/**
	 * Returns the first used final codegen output for one final codegen command kind.
	 */
	public UsedOutput getFirstUsedOutput(XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCommandKind(usedOutputs, commandKind);
	}

	/**
	 * Returns whether this use result has a first used final codegen output for one final codegen command kind.
	 */
	public boolean hasFirstUsedOutput(XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstUsedOutput(commandKind));
	}

	/**
	 * Returns used final codegen outputs that are ready for direct codegen use.
	 */
	public List<UsedOutput> getReadyUsedOutputs() {
		// This can be fewer than getUsedOutputs, because used outputs also include those that need
		// compatibility source fallback.
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectReady(usedOutputs);
	}

	/**
	 * Returns the count of used final codegen outputs that are ready for direct codegen use.
	 */
	public int getReadyUsedOutputCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countReady(usedOutputs);
	}

	/**
	 * Returns the first used final codegen output that is ready for direct codegen use.
	 */
	public UsedOutput getFirstReadyUsedOutput() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstReady(usedOutputs);
	}

	/**
	 * Returns whether this use result has a first used final codegen output ready for direct codegen use.
	 */
	public boolean hasFirstReadyUsedOutput() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstReadyUsedOutput());
	}

	/**
	 * Returns used final codegen outputs that still require explicit source fallback.
	 */
	public List<UsedOutput> getCompatibilityFallbackUsedOutputs() {
		// These outputs count as used even though they still need source fallback. They do not
		// stop this result from being ready.
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectCompatibilityFallback(usedOutputs);
	}

	/**
	 * Returns the count of used final codegen outputs that still require explicit source fallback.
	 */
	public int getCompatibilityFallbackUsedOutputCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCompatibilityFallback(usedOutputs);
	}

	/**
	 * Returns the first used final codegen output that still requires explicit source fallback.
	 */
	public UsedOutput getFirstCompatibilityFallbackUsedOutput() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCompatibilityFallback(usedOutputs);
	}

	/**
	 * Returns whether this use result has a first used final codegen output that still requires explicit source fallback.
	 */
	public boolean hasFirstCompatibilityFallbackUsedOutput() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstCompatibilityFallbackUsedOutput());
	}

	/**
	 * Returns used final codegen outputs that block direct codegen use.
	 */
	public List<UsedOutput> getBlockedUsedOutputs() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectBlocked(usedOutputs);
	}

	/**
	 * Returns the count of used final codegen outputs that block direct codegen use.
	 */
	public int getBlockedUsedOutputCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countBlocked(usedOutputs);
	}

	/**
	 * Returns the first used final codegen output that blocks direct codegen use.
	 */
	public UsedOutput getFirstBlockedUsedOutput() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstBlocked(usedOutputs);
	}

	/**
	 * Returns whether this use result has a first used final codegen output that blocks direct codegen use.
	 */
	public boolean hasFirstBlockedUsedOutput() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstBlockedUsedOutput());
	}

	/**
	 * Whether every integrated output is used.
	 */
	public boolean usedEveryIntegratedOutput() {
		// The hasIntegratedOutputs check keeps an empty integration result from passing as fully
		// used. Without it, 0 used == 0 integrated would return true.
		return useIntegrationResult.hasIntegratedOutputs()
				&& getUsedOutputCount() == useIntegrationResult.getIntegratedOutputCount();
	}

	/**
	 * Whether this use result is ready for final codegen parity-stage output.
	 */
	public boolean readyForFinalCodegenUse() {
		// Readiness comes from the stored blocker reason and the two counts. It is not asked of
		// the integration result again, so it agrees with getBlockerReason.
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.readyForParityStageOutput(
				blockerReason, getUsedOutputCount(), useIntegrationResult.getIntegratedOutputCount());
	}

	/**
	 * Returns why this use result is not ready, or {@code null}.
	 */
	public String getBlockerReason() {
		return blockerReason;
	}

	/**
	 * Returns the concrete route execution result built on this use result.
	 */
	public XL16UFinalAstOwnedCodegenRouteExecutionResult getRouteExecutionResult() {
		return routeExecutionResult;
	}

	private static List<UsedOutput> createUsedOutputs(
			XL16UFinalAstOwnedCodegenUseIntegrationResult useIntegrationResult) {
		// The integration result's readiness gates the whole list. When it is not ready, no output
		// becomes used, and this holds even when it has integrated outputs. When it is ready,
		// fallback outputs are wrapped as well, not filtered out.
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.transformIndexedIf(
				useIntegrationResult.readyForFinalCodegenUse(),
				useIntegrationResult.getIntegratedOutputs(),
				new XL16UFinalAstOwnedCodegenRouteFamilySupport.IndexedRecordFactory<
						XL16UFinalAstOwnedCodegenUseIntegrationResult.IntegratedOutput, UsedOutput>() {
					@Override
					public UsedOutput create(
							XL16UFinalAstOwnedCodegenUseIntegrationResult.IntegratedOutput output,
							int index) {
						return new UsedOutput(output, index);
					}
				});
	}

	private static String determineBlockerReason(
			XL16UFinalAstOwnedCodegenUseIntegrationResult useIntegrationResult,
			List<UsedOutput> usedOutputs) {
		// The integration result's readiness and reason are passed together with the used and
		// integrated counts. The first message covers counts that differ and the second covers an
		// empty result.
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.determineParityStageBlockerReason(
				useIntegrationResult.readyForFinalCodegenUse(),
				useIntegrationResult.getBlockerReason(),
				XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(usedOutputs),
				useIntegrationResult.getIntegratedOutputCount(),
				"Final AST-owned codegen use result did not use every integrated output",
				"Final AST-owned codegen use result has no outputs");
	}
}
