/*
 * Turns each route input of a route-input plan into a RoutePayload and records a stage blocker
 * reason based on how many payloads were built. Each payload forwards its target, route-kind,
 * command-kind, readiness and backend-artifact queries to the input it wraps, and adds its own id.
 * The selection and counting queries hand the payload list to the family support helpers, which
 * read payloads through the record interfaces RoutePayload implements. The constructor does all
 * the work once: it builds the payloads first and then the blocker reason, because the reason is
 * derived from the payload list.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

final class XL16UFinalAstOwnedCodegenRoutePayloadPlan
{
	private final XL16UFinalAstOwnedCodegenRouteInputPlan routeInputPlan;
	private final List<RoutePayload> routePayloads;
	private final String blockerReason;

	/**
	 * Holds no codegen state of its own: every interface method reads straight through to the
	 * wrapped route input. For example, an input whose id is x, created with index 2, gets the
	 * payload id x#final-route-payload#2.
	 */
	public static final class RoutePayload
		implements XL16UFinalAstOwnedCodegenRouteFamilySupport.RouteKindRecord,
			XL16UFinalAstOwnedCodegenRouteFamilySupport.TargetRecord,
			XL16UFinalAstOwnedCodegenRouteFamilySupport.CommandKindRecord,
			XL16UFinalAstOwnedCodegenRouteFamilySupport.DirectCodegenStateRecord
	{
		private final XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput routeInput;
		private final String routePayloadId;

		/**
		 * Private, so within this file payloads are created only by createRoutePayloads, which
		 * supplies the index. The input must be non-null, because the id is built from its route
		 * input id.
		 */
		private RoutePayload(
			XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput routeInput,
			int index
		)
		{
			this.routeInput = XL16UContracts.requireNotNull(routeInput, "routeInput");
			this.routePayloadId = routeInput.getRouteInputId() + "#final-route-payload#" + index;
		}

		public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getRouteInput()
		{
			return routeInput;
		}

		public String getRoutePayloadId()
		{
			return routePayloadId;
		}

		@Override
		public XL16UFinalAstOwnedCodegenTargetSchedule.Target getTarget()
		{
			return routeInput.getTarget();
		}

		@Override
		public XL16UFinalAstOwnedCodegenPipeline.RouteKind getRouteKind()
		{
			return routeInput.getRouteKind();
		}

		@Override
		public XL16UFinalAstOwnedCodegenCommandPlan.CommandKind getCommandKind()
		{
			return routeInput.getCommandKind();
		}

		@Override
		public boolean readyForDirectCodegen()
		{
			return routeInput.readyForDirectCodegen();
		}

		@Override
		public boolean requiresCompatibilitySourceFallback()
		{
			return routeInput.requiresCompatibilitySourceFallback();
		}

		@Override
		public boolean blockedForDirectCodegen()
		{
			return routeInput.blockedForDirectCodegen();
		}

		public XL16UAstOwnedBackendFinalCodegenContract getFinalCodegenContract()
		{
			return routeInput.getFinalCodegenContract();
		}

		public XL16UAstOwnedBackendWriterManifest getWriterManifest()
		{
			return routeInput.getWriterManifest();
		}

		public XL16URuntimeHookGeneratedBodyRoute getRuntimeHookRoute()
		{
			return routeInput.getRuntimeHookRoute();
		}

		public XL16USourceExpressionConcreteBackendRoute getSourceExpressionRoute()
		{
			return routeInput.getSourceExpressionRoute();
		}

		public XL16UForeignBoundaryCallSiteSchedule getForeignBoundaryCallSiteSchedule()
		{
			return routeInput.getForeignBoundaryCallSiteSchedule();
		}

		/**
		 * Equality uses the identity of the wrapped input, not its equals. Two payloads that wrap
		 * distinct but equal inputs are therefore unequal, even when their ids match.
		 */
		@Override
		public boolean equals(Object object)
		{
			if (object == this)
			{
				return true;
			}
			if (!(object instanceof RoutePayload other))
			{
				return false;
			}
			return routeInput == other.routeInput
				&& routePayloadId.equals(other.routePayloadId);
		}

		@Override
		public int hashCode()
		{
			// Uses identityHashCode to match the identity comparison in equals, then combines it
			// with the id hash using the usual 31 multiplier.
			return 31 * System.identityHashCode(routeInput) + routePayloadId.hashCode();
		}
	}

	/**
	 * Static entry point; the constructor is private, so plans can be created only through this
	 * method.
	 */
	static XL16UFinalAstOwnedCodegenRoutePayloadPlan fromRouteInputPlan(
		XL16UFinalAstOwnedCodegenRouteInputPlan routeInputPlan
	)
	{
		return new XL16UFinalAstOwnedCodegenRoutePayloadPlan(routeInputPlan);
	}

	/**
	 * The order matters: determineBlockerReason reads the payload list, so createRoutePayloads
	 * must run before it.
	 */
	private XL16UFinalAstOwnedCodegenRoutePayloadPlan(
		XL16UFinalAstOwnedCodegenRouteInputPlan routeInputPlan
	)
	{
		this.routeInputPlan = XL16UContracts.requireNotNull(routeInputPlan, "routeInputPlan");
		this.routePayloads = createRoutePayloads(routeInputPlan);
		this.blockerReason = determineBlockerReason(routePayloads);
	}

	public XL16UFinalAstOwnedCodegenRouteInputPlan getRouteInputPlan()
	{
		return routeInputPlan;
	}

	public List<RoutePayload> getRoutePayloads()
	{
		return routePayloads;
	}

	/**
	 * The count comes from the support helper rather than from calling size directly, so it uses
	 * the same counting rule as the blocker and readiness checks.
	 */
	public int getRoutePayloadCount()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(routePayloads);
	}

	public boolean hasRoutePayloads()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasRecords(routePayloads);
	}

	public RoutePayload getFirstRoutePayload()
	{
		// Returns null when there are no payloads, so the hasFirst variants test the result
		// instead of checking the list.
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(routePayloads);
	}

	public boolean hasFirstRoutePayload()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstRoutePayload());
	}

	/**
	 * Selects by command kind EXECUTE_DIRECT_CODEGEN, not by the payload's readyForDirectCodegen
	 * flag. The two selections match only if the input keeps them consistent.
	 */
	public RoutePayload getFirstReadyRoutePayload()
	{
		return getFirstRoutePayload(
			XL16UFinalAstOwnedCodegenCommandPlan.CommandKind.EXECUTE_DIRECT_CODEGEN
		);
	}

	public boolean hasFirstReadyRoutePayload()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstReadyRoutePayload());
	}

	public RoutePayload getFirstCompatibilityFallbackRoutePayload()
	{
		return getFirstRoutePayload(
			XL16UFinalAstOwnedCodegenCommandPlan.CommandKind.USE_COMPATIBILITY_SOURCE_FALLBACK
		);
	}

	public boolean hasFirstCompatibilityFallbackRoutePayload()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstCompatibilityFallbackRoutePayload());
	}

	public RoutePayload getFirstBlockedRoutePayload()
	{
		return getFirstRoutePayload(
			XL16UFinalAstOwnedCodegenCommandPlan.CommandKind.BLOCKED
		);
	}

	public boolean hasFirstBlockedRoutePayload()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(getFirstBlockedRoutePayload());
	}

	public String getBlockerReason()
	{
		return blockerReason;
	}

	/**
	 * Combines the stored blocker reason with the current payload count through
	 * readyForStageOutput. The same count is used when the blocker reason is first computed.
	 */
	public boolean readyForRoutePayloadEmission()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.readyForStageOutput(
			blockerReason,
			getRoutePayloadCount()
		);
	}

	/**
	 * The route-kind, target and command-kind overloads differ only in their parameter type. A
	 * literal null argument is therefore ambiguous at compile time and needs a cast to pick an
	 * overload.
	 */
	public List<RoutePayload> getRoutePayloads(
		XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind
	)
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectRouteKind(
			routePayloads,
			routeKind
		);
	}

	public RoutePayload getFirstRoutePayload(
		XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind
	)
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstRouteKind(
			routePayloads,
			routeKind
		);
	}

	public boolean hasFirstRoutePayload(
		XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind
	)
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
			getFirstRoutePayload(routeKind)
		);
	}

	public int getRoutePayloadCount(
		XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind
	)
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRouteKind(
			routePayloads,
			routeKind
		);
	}

	public List<RoutePayload> getRoutePayloads(
		XL16UFinalAstOwnedCodegenTargetSchedule.Target target
	)
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectTarget(
			routePayloads,
			target
		);
	}

	public RoutePayload getFirstRoutePayload(
		XL16UFinalAstOwnedCodegenTargetSchedule.Target target
	)
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstTarget(
			routePayloads,
			target
		);
	}

	public boolean hasFirstRoutePayload(
		XL16UFinalAstOwnedCodegenTargetSchedule.Target target
	)
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
			getFirstRoutePayload(target)
		);
	}

	public int getRoutePayloadCount(
		XL16UFinalAstOwnedCodegenTargetSchedule.Target target
	)
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countTarget(
			routePayloads,
			target
		);
	}

	/**
	 * The ready, compatibility-fallback and blocked list and count helpers below are shorthands
	 * for the command-kind overloads, each with a fixed CommandKind.
	 */
	public List<RoutePayload> getReadyRoutePayloads()
	{
		return getRoutePayloads(
			XL16UFinalAstOwnedCodegenCommandPlan.CommandKind.EXECUTE_DIRECT_CODEGEN
		);
	}

	public int getReadyRoutePayloadCount()
	{
		return getRoutePayloadCount(
			XL16UFinalAstOwnedCodegenCommandPlan.CommandKind.EXECUTE_DIRECT_CODEGEN
		);
	}

	public List<RoutePayload> getCompatibilityFallbackRoutePayloads()
	{
		return getRoutePayloads(
			XL16UFinalAstOwnedCodegenCommandPlan.CommandKind.USE_COMPATIBILITY_SOURCE_FALLBACK
		);
	}

	public int getCompatibilityFallbackRoutePayloadCount()
	{
		return getRoutePayloadCount(
			XL16UFinalAstOwnedCodegenCommandPlan.CommandKind.USE_COMPATIBILITY_SOURCE_FALLBACK
		);
	}

	public List<RoutePayload> getBlockedRoutePayloads()
	{
		return getRoutePayloads(
			XL16UFinalAstOwnedCodegenCommandPlan.CommandKind.BLOCKED
		);
	}

	public int getBlockedRoutePayloadCount()
	{
		return getRoutePayloadCount(
			XL16UFinalAstOwnedCodegenCommandPlan.CommandKind.BLOCKED
		);
	}

	public List<RoutePayload> getRoutePayloads(
		XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind
	)
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectCommandKind(
			routePayloads,
			commandKind
		);
	}

	public RoutePayload getFirstRoutePayload(
		XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind
	)
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCommandKind(
			routePayloads,
			commandKind
		);
	}

	public boolean hasFirstRoutePayload(
		XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind
	)
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
			getFirstRoutePayload(commandKind)
		);
	}

	public int getRoutePayloadCount(
		XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind
	)
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCommandKind(
			routePayloads,
			commandKind
		);
	}

	/**
	 * transformIndexed calls the anonymous factory with each input and its index. That index
	 * becomes part of the payload id, so changing how the helper numbers inputs changes every
	 * payload id.
	 */
	private static List<RoutePayload> createRoutePayloads(
		XL16UFinalAstOwnedCodegenRouteInputPlan routeInputPlan
	)
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport
			.<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput, RoutePayload>
				transformIndexed(
					routeInputPlan.getRouteInputs(),
					new XL16UFinalAstOwnedCodegenRouteFamilySupport
						.IndexedRecordFactory<XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput, RoutePayload>()
					{
						@Override
						public RoutePayload create(
							XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput input,
							int index
						)
						{
							return new RoutePayload(input, index);
						}
					}
				);
	}

	/**
	 * The first two arguments are fixed at true and null, so the result here depends only on the
	 * payload count. The message names the case where the input plan produced no payloads.
	 */
	private static String determineBlockerReason(List<RoutePayload> routePayloads)
	{
		return
			XL16UFinalAstOwnedCodegenRouteFamilySupport.determineStageBlockerReason(
				true,
				null,
				XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(routePayloads),
				"Final AST-owned codegen route payload plan has no inputs"
			);
	}
}
