/*
 * Plans the backend route for one product compilation unit from a product execution plan.
 * Construction reads the plan's no-reparse gate and execution schedule, splits the schedule's
 * candidates into AST-owned and compatibility-fallback work with batch counts, and creates the
 * mixed-route hook. It then picks a route, a transition action and a blocker reason, and builds
 * the mixed unit contract last. All of these are held in final fields, and most other methods
 * return them or delegate to the work plan, hook or contract. Fallback-only figures are instead
 * recomputed from the schedule on each call, and are zero or null unless the fallback route was
 * chosen.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

/**
 * All fields are final and set in the private constructor, so the route decision is fixed by the
 * time fromProductExecutionPlan returns.
 */
final class XL16UProductCompilationUnitRoutePlan
{
	/**
	 * Chosen by determinePlannedRoute, which tests three things in order: whether the gate selects
	 * direct no-reparse, whether the gate blocks no-reparse execution, and whether the plan has
	 * mixed candidates. If none hold, the result is COMPATIBILITY_FALLBACK.
	 */
	enum PlannedRoute
	{
		DIRECT_NO_REPARSE,
		MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK,
		COMPATIBILITY_FALLBACK,
		BLOCKED
	}

	/**
	 * The next step for the planned route. Each route maps to one action, except the mixed route,
	 * which executes or builds depending on hook readiness.
	 */
	enum TransitionAction
	{
		EXECUTE_DIRECT_NO_REPARSE,
		EXECUTE_MIXED_AST_OWNED_ROUTE,
		DEFER_MIXED_AST_OWNED_ROUTE,
		BUILD_MIXED_AST_OWNED_ROUTE,
		KEEP_COMPATIBILITY_FALLBACK,
		REPORT_BLOCKED
	}

	/**
	 * The only way to create a plan; the argument goes through XL16UContracts.requireNotNull
	 * before any of its getters are called.
	 */
	static XL16UProductCompilationUnitRoutePlan fromProductExecutionPlan(
		XL16UBackendProductExecutionPlan productExecutionPlan)
	{
		return new XL16UProductCompilationUnitRoutePlan(productExecutionPlan);
	}

	/**
	 * Snapshot of the schedule's candidate work, split into items the AST-owned backend supports
	 * and items that need compatibility fallback. For each side it stores how many distinct
	 * families, capabilities and work kinds occur, plus a signature string. It also records
	 * whether both sides are non-empty, which is the condition for building the mixed route.
	 */
	static final class WorkPlan
	{
		private final XL16UAstOwnedBackendExecutionSchedule executionSchedule;
		private final List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> astOwnedWorkItems;
		private final List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> fallbackWorkItems;
		/**
		 * Batch counts are numbers of distinct enum values, not item counts: three items that
		 * share one family give a family batch count of 1.
		 */
		private final int astOwnedFamilyBatchCount;
		private final int fallbackFamilyBatchCount;
		private final int astOwnedCapabilityBatchCount;
		private final int fallbackCapabilityBatchCount;
		private final int astOwnedWorkKindBatchCount;
		private final int fallbackWorkKindBatchCount;
		/**
		 * Signatures are built only from the three distinct counts and the item count, so two
		 * sides with different items but equal counts produce the same signature.
		 */
		private final String astOwnedBatchSignature;
		private final String fallbackBatchSignature;
		private final boolean buildable;
		/**
		 * blockerId and blockerReason are both null exactly when buildable is true; otherwise they
		 * name the side that is empty.
		 */
		private final String blockerId;
		private final String blockerReason;

		static WorkPlan fromExecutionSchedule(
			XL16UAstOwnedBackendExecutionSchedule executionSchedule)
		{
			return new WorkPlan(executionSchedule);
		}

		/**
		 * The lists are copied into new ArrayLists before being wrapped, so later changes to the
		 * lists the schedule returned do not reach this plan, and callers cannot modify the
		 * wrapped lists. Assignment order matters: the counts and signatures read the copied
		 * fields, and both determine methods for the blocker read buildable, so determineBuildable
		 * must run before them.
		 */
		private WorkPlan(XL16UAstOwnedBackendExecutionSchedule executionSchedule)
		{
			this.executionSchedule = XL16UContracts.requireNotNull(executionSchedule, "executionSchedule");
			this.astOwnedWorkItems = Collections.unmodifiableList(
				new ArrayList<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>(
					executionSchedule.getSupportedAstOwnedCandidateWorkItems()));
			this.fallbackWorkItems = Collections.unmodifiableList(
				new ArrayList<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem>(
					executionSchedule.getUnsupportedCompatibilityFallbackCandidateWorkItems()));
			this.astOwnedFamilyBatchCount = countFamilyBatches(this.astOwnedWorkItems);
			this.fallbackFamilyBatchCount = countFamilyBatches(this.fallbackWorkItems);
			this.astOwnedCapabilityBatchCount = countCapabilityBatches(this.astOwnedWorkItems);
			this.fallbackCapabilityBatchCount = countCapabilityBatches(this.fallbackWorkItems);
			this.astOwnedWorkKindBatchCount = countWorkKindBatches(this.astOwnedWorkItems);
			this.fallbackWorkKindBatchCount = countWorkKindBatches(this.fallbackWorkItems);
			this.astOwnedBatchSignature = createBatchSignature("ast-owned", this.astOwnedWorkItems);
			this.fallbackBatchSignature = createBatchSignature("compatibility-fallback", this.fallbackWorkItems);
			this.buildable = determineBuildable();
			this.blockerId = determineBlockerId();
			this.blockerReason = determineBlockerReason();
		}

		XL16UAstOwnedBackendExecutionSchedule getExecutionSchedule()
		{
			return executionSchedule;
		}

		List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> getAstOwnedWorkItems()
		{
			return astOwnedWorkItems;
		}

		int getAstOwnedWorkItemCount()
		{
			return astOwnedWorkItems.size();
		}

		/**
		 * Returns null for an empty side instead of throwing, and getFirstAstOwnedWorkItemId
		 * passes that null through.
		 */
		XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem getFirstAstOwnedWorkItem()
		{
			return astOwnedWorkItems.isEmpty() ? null : astOwnedWorkItems.get(0);
		}

		String getFirstAstOwnedWorkItemId()
		{
			return getFirstAstOwnedWorkItem() != null ? getFirstAstOwnedWorkItem().getWorkId() : null;
		}

		int getAstOwnedFamilyBatchCount()
		{
			return astOwnedFamilyBatchCount;
		}

		int getAstOwnedCapabilityBatchCount()
		{
			return astOwnedCapabilityBatchCount;
		}

		int getAstOwnedWorkKindBatchCount()
		{
			return astOwnedWorkKindBatchCount;
		}

		String getAstOwnedBatchSignature()
		{
			return astOwnedBatchSignature;
		}

		List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> getCompatibilityFallbackWorkItems()
		{
			return fallbackWorkItems;
		}

		int getCompatibilityFallbackWorkItemCount()
		{
			return fallbackWorkItems.size();
		}

		XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem getFirstCompatibilityFallbackWorkItem()
		{
			return fallbackWorkItems.isEmpty() ? null : fallbackWorkItems.get(0);
		}

		String getFirstCompatibilityFallbackWorkItemId()
		{
			return getFirstCompatibilityFallbackWorkItem() != null
				? getFirstCompatibilityFallbackWorkItem().getWorkId()
				: null;
		}

		int getCompatibilityFallbackFamilyBatchCount()
		{
			return fallbackFamilyBatchCount;
		}

		int getCompatibilityFallbackCapabilityBatchCount()
		{
			return fallbackCapabilityBatchCount;
		}

		int getCompatibilityFallbackWorkKindBatchCount()
		{
			return fallbackWorkKindBatchCount;
		}

		String getCompatibilityFallbackBatchSignature()
		{
			return fallbackBatchSignature;
		}

		boolean buildable()
		{
			return buildable;
		}

		String getBlockerReason()
		{
			return blockerReason;
		}

		String getBlockerId()
		{
			return blockerId;
		}

		/**
		 * The mixed route needs both kinds of work. One item on each side is enough, while 3
		 * AST-owned items and 0 fallback items give false.
		 */
		private boolean determineBuildable()
		{
			return !astOwnedWorkItems.isEmpty() && !fallbackWorkItems.isEmpty();
		}

		/**
		 * When both sides are empty, the AST-owned check comes first, so the reason reports the
		 * missing AST-owned work. determineBlockerId tests in the same order, so the id and the
		 * reason always agree.
		 */
		private String determineBlockerReason()
		{
			if (buildable)
			{
				return null;
			}
			if (astOwnedWorkItems.isEmpty())
			{
				return "mixed product route has no AST-owned work items";
			}
			return "mixed product route has no compatibility-fallback work items";
		}

		private String determineBlockerId()
		{
			if (buildable)
			{
				return null;
			}
			if (astOwnedWorkItems.isEmpty())
			{
				return "XL16U_MIXED_PRODUCT_ROUTE_WORK_PLAN_BLOCKER:NO_AST_OWNED_WORK";
			}
			return "XL16U_MIXED_PRODUCT_ROUTE_WORK_PLAN_BLOCKER:NO_COMPATIBILITY_FALLBACK_WORK";
		}

		/**
		 * Adds each item's family to an EnumSet, which drops duplicates, so the size is the number
		 * of distinct families; an empty list gives 0. EnumSet rejects null elements, so an item
		 * whose family is null raises NullPointerException here.
		 */
		private static int countFamilyBatches(
			List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> items)
		{
			EnumSet<XL16UAstOwnedBackendConsumer.Family> families =
				EnumSet.noneOf(XL16UAstOwnedBackendConsumer.Family.class);
			for (XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem item : items)
			{
				families.add(item.getFamily());
			}
			return families.size();
		}

		/**
		 * Same distinct-count scheme as countFamilyBatches, keyed by capability, with the same
		 * handling of empty lists and null values.
		 */
		private static int countCapabilityBatches(
			List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> items)
		{
			EnumSet<XL16UAstOwnedBackendConsumer.Capability> capabilities =
				EnumSet.noneOf(XL16UAstOwnedBackendConsumer.Capability.class);
			for (XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem item : items)
			{
				capabilities.add(item.getCapability());
			}
			return capabilities.size();
		}

		/**
		 * Same distinct-count scheme, keyed by work kind.
		 */
		private static int countWorkKindBatches(
			List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> items)
		{
			EnumSet<XL16UAstOwnedBackendWorkPlanResult.WorkKind> workKinds =
				EnumSet.noneOf(XL16UAstOwnedBackendWorkPlanResult.WorkKind.class);
			for (XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem item : items)
			{
				workKinds.add(item.getWorkKind());
			}
			return workKinds.size();
		}

		/**
		 * Recounts the list it is given instead of reading the stored count fields; the
		 * constructor passes the same list, so both agree. Example: side "ast-owned" with 4 items
		 * over 2 families, 3 capabilities and 1 work kind gives
		 * "XL16U_MIXED_PRODUCT_ROUTE_BATCH:ast-owned:families=2:capabilities=3:workKinds=1:items=4".
		 */
		private static String createBatchSignature(
			String side,
			List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> items)
		{
			return "XL16U_MIXED_PRODUCT_ROUTE_BATCH"
				+ ":" + side
				+ ":families=" + countFamilyBatches(items)
				+ ":capabilities=" + countCapabilityBatches(items)
				+ ":workKinds=" + countWorkKindBatches(items)
				+ ":items=" + items.size();
		}

		/**
		 * Compares the schedule, both item lists and every derived field. hashCode hashes the same
		 * fields, so equal work plans hash equally; a field added to one method must also be added
		 * to the other.
		 */
		@Override
		public boolean equals(Object object)
		{
			if (this == object)
			{
				return true;
			}
			if (!(object instanceof WorkPlan))
			{
				return false;
			}
			WorkPlan other = (WorkPlan) object;
			return Objects.equals(executionSchedule, other.executionSchedule)
				&& Objects.equals(astOwnedWorkItems, other.astOwnedWorkItems)
				&& Objects.equals(fallbackWorkItems, other.fallbackWorkItems)
				&& buildable == other.buildable
				&& Objects.equals(blockerId, other.blockerId)
				&& Objects.equals(blockerReason, other.blockerReason)
				&& astOwnedFamilyBatchCount == other.astOwnedFamilyBatchCount
				&& fallbackFamilyBatchCount == other.fallbackFamilyBatchCount
				&& astOwnedCapabilityBatchCount == other.astOwnedCapabilityBatchCount
				&& fallbackCapabilityBatchCount == other.fallbackCapabilityBatchCount
				&& astOwnedWorkKindBatchCount == other.astOwnedWorkKindBatchCount
				&& fallbackWorkKindBatchCount == other.fallbackWorkKindBatchCount
				&& Objects.equals(astOwnedBatchSignature, other.astOwnedBatchSignature)
				&& Objects.equals(fallbackBatchSignature, other.fallbackBatchSignature);
		}

		@Override
		public int hashCode()
		{
			return Objects.hash(executionSchedule, astOwnedWorkItems, fallbackWorkItems, buildable,
				blockerId, blockerReason, astOwnedFamilyBatchCount, fallbackFamilyBatchCount,
				astOwnedCapabilityBatchCount, fallbackCapabilityBatchCount, astOwnedWorkKindBatchCount,
				fallbackWorkKindBatchCount, astOwnedBatchSignature, fallbackBatchSignature);
		}
	}

	private final XL16UBackendProductExecutionPlan productExecutionPlan;
	/**
	 * Taken from the product plan once and read by determinePlannedRoute and
	 * determineBlockerReason.
	 */
	private final XL16UBackendNoReparseProductExecutionGate noReparseGate;
	private final WorkPlan mixedRouteWorkPlan;
	private final XL16UMixedProductRouteExecutionHook mixedRouteExecutionHook;
	private final XL16UMixedProductUnitContract mixedProductUnitContract;
	private final PlannedRoute plannedRoute;
	private final TransitionAction transitionAction;
	/**
	 * The route-level reason, separate from the work plan's, hook's and contract's own blocker
	 * reasons exposed further down.
	 */
	private final String blockerReason;

	/**
	 * The order of assignments is required. The hook is created from this partly built plan after
	 * the gate and work plan exist, while plannedRoute, transitionAction, blockerReason and the
	 * contract are still null. determineTransitionAction and determineBlockerReason read both the
	 * hook and plannedRoute, so they must come after both. The contract is created last, once
	 * every other field is set.
	 */
	private XL16UProductCompilationUnitRoutePlan(
		XL16UBackendProductExecutionPlan productExecutionPlan)
	{
		this.productExecutionPlan = XL16UContracts.requireNotNull(productExecutionPlan, "productExecutionPlan");
		this.noReparseGate = productExecutionPlan.getNoReparseProductExecutionGate();
		this.mixedRouteWorkPlan = WorkPlan.fromExecutionSchedule(
			productExecutionPlan.getBackendExecutionSchedule());
		this.mixedRouteExecutionHook = XL16UMixedProductRouteExecutionHook.fromRoutePlan(this);
		this.plannedRoute = determinePlannedRoute();
		this.transitionAction = determineTransitionAction();
		this.blockerReason = determineBlockerReason();
		this.mixedProductUnitContract = XL16UMixedProductUnitContract.fromRoutePlan(this);
	}

	XL16UBackendProductExecutionPlan getProductExecutionPlan()
	{
		return productExecutionPlan;
	}

	XL16UBackendNoReparseProductExecutionGate getNoReparseGate()
	{
		return noReparseGate;
	}

	WorkPlan getMixedRouteWorkPlan()
	{
		return mixedRouteWorkPlan;
	}

	XL16UMixedProductRouteExecutionHook getMixedRouteExecutionHook()
	{
		return mixedRouteExecutionHook;
	}

	XL16UMixedProductUnitContract getMixedProductUnitContract()
	{
		return mixedProductUnitContract;
	}

	PlannedRoute getPlannedRoute()
	{
		return plannedRoute;
	}

	/**
	 * The suffix is the enum constant's name, so a blocked plan yields
	 * "XL16U_PRODUCT_COMPILATION_UNIT_ROUTE_PLAN:BLOCKED", and renaming a constant changes the id.
	 */
	String getPlannedRouteId()
	{
		return "XL16U_PRODUCT_COMPILATION_UNIT_ROUTE_PLAN:" + plannedRoute.name();
	}

	TransitionAction getTransitionAction()
	{
		return transitionAction;
	}

	String getTransitionActionId()
	{
		return "XL16U_PRODUCT_COMPILATION_UNIT_ROUTE_TRANSITION:" + transitionAction.name();
	}

	/**
	 * Only the two execute actions give null; every other action maps to a fixed id.
	 * transitionBlocked is therefore true for a kept fallback and for a mixed route still to be
	 * built, not only for the BLOCKED route. The default branch is reached only if a constant is
	 * added to TransitionAction without a case here.
	 */
	String getTransitionBlockerId()
	{
		switch (transitionAction)
		{
			case EXECUTE_DIRECT_NO_REPARSE:
			case EXECUTE_MIXED_AST_OWNED_ROUTE:
				return null;
			case DEFER_MIXED_AST_OWNED_ROUTE:
				return "XL16U_PRODUCT_COMPILATION_UNIT_ROUTE_TRANSITION_BLOCKER:MIXED_ROUTE_DEFERRED_UNTIL_DIRECT_BUILDER";
			case BUILD_MIXED_AST_OWNED_ROUTE:
				return "XL16U_PRODUCT_COMPILATION_UNIT_ROUTE_TRANSITION_BLOCKER:MIXED_HOOK_NOT_READY";
			case KEEP_COMPATIBILITY_FALLBACK:
				return "XL16U_PRODUCT_COMPILATION_UNIT_ROUTE_TRANSITION_BLOCKER:COMPATIBILITY_FALLBACK_SELECTED";
			case REPORT_BLOCKED:
				return "XL16U_PRODUCT_COMPILATION_UNIT_ROUTE_TRANSITION_BLOCKER:NO_REPARSE_BLOCKED";
			default:
				throw new AssertionError(transitionAction);
		}
	}

	boolean transitionBlocked()
	{
		return getTransitionBlockerId() != null;
	}

	/**
	 * These four test plannedRoute alone, and since it is set once to one constant, exactly one of
	 * them is true for any plan.
	 */
	boolean selectsDirectNoReparse()
	{
		return plannedRoute == PlannedRoute.DIRECT_NO_REPARSE;
	}

	boolean selectsMixedAstOwnedWithCompatibilityFallback()
	{
		return plannedRoute == PlannedRoute.MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK;
	}

	boolean selectsCompatibilityFallback()
	{
		return plannedRoute == PlannedRoute.COMPATIBILITY_FALLBACK;
	}

	boolean blocked()
	{
		return plannedRoute == PlannedRoute.BLOCKED;
	}

	/**
	 * These test transitionAction. For a mixed route, determineTransitionAction makes exactly one
	 * of buildsMixedAstOwnedRoute and executesMixedAstOwnedRoute true, depending on hook
	 * readiness.
	 */
	boolean buildsMixedAstOwnedRoute()
	{
		return transitionAction == TransitionAction.BUILD_MIXED_AST_OWNED_ROUTE;
	}

	boolean defersMixedAstOwnedRoute()
	{
		return transitionAction == TransitionAction.DEFER_MIXED_AST_OWNED_ROUTE;
	}

	boolean executesMixedAstOwnedRoute()
	{
		return transitionAction == TransitionAction.EXECUTE_MIXED_AST_OWNED_ROUTE;
	}

	/**
	 * The work plan and hook are built for every plan, so these mixed-route figures are filled
	 * even when the route is direct, blocked or fallback.
	 */
	boolean mixedRouteWorkPlanBuildable()
	{
		return mixedRouteWorkPlan.buildable();
	}

	/**
	 * Asks the hook again on each call; determineTransitionAction called the same method once
	 * during construction to choose between execute and build.
	 */
	boolean mixedRouteExecutionHookReady()
	{
		return mixedRouteExecutionHook.readyForMixedRouteConstruction();
	}

	boolean mixedRouteExecutionHookBlocked()
	{
		return mixedRouteExecutionHook.blocked();
	}

	String getMixedRouteExecutionHookStateId()
	{
		return mixedRouteExecutionHook.getStateId();
	}

	String getMixedRouteExecutionHookId()
	{
		return mixedRouteExecutionHook.getHookId();
	}

	String getMixedRouteExecutionHookCommandSpineSignature()
	{
		return mixedRouteExecutionHook.getCommandSpineSignature();
	}

	String getMixedRouteExecutionHookBlockerReason()
	{
		return mixedRouteExecutionHook.getBlockerReason();
	}

	String getMixedRouteExecutionHookBlockerId()
	{
		return mixedRouteExecutionHook.getBlockerId();
	}

	/**
	 * Contract views delegate to the contract, which was created after every other field of this
	 * plan was assigned.
	 */
	boolean mixedProductUnitContractReadyForDirectBuilder()
	{
		return mixedProductUnitContract.readyForDirectMixedUnitBuilder();
	}

	String getMixedProductUnitContractStateId()
	{
		return mixedProductUnitContract.getStateId();
	}

	String getMixedProductUnitContractId()
	{
		return mixedProductUnitContract.getContractId();
	}

	String getMixedProductUnitContractBlockerId()
	{
		return mixedProductUnitContract.getBlockerId();
	}

	String getMixedProductUnitContractBlockerReason()
	{
		return mixedProductUnitContract.getBlockerReason();
	}

	String getMixedProductUnitContractAstOwnedRecordSignature()
	{
		return mixedProductUnitContract.getAstOwnedRecordSignature();
	}

	String getMixedProductUnitContractFallbackDiagnosticSignature()
	{
		return mixedProductUnitContract.getFallbackDiagnosticSignature();
	}

	String getMixedProductUnitContractMergeSignature()
	{
		return mixedProductUnitContract.getMergeSignature();
	}

	boolean mixedProductUnitContractRequiresFallbackDiagnostics()
	{
		return mixedProductUnitContract.requiresFallbackDiagnostics();
	}

	boolean mixedProductUnitContractRequiresCompatibilitySourceBridge()
	{
		return mixedProductUnitContract.requiresCompatibilitySourceBridge();
	}

	boolean mixedProductUnitContractRetiresCompatibilitySourceBridge()
	{
		return mixedProductUnitContract.retiresCompatibilitySourceBridge();
	}

	/**
	 * Command and action counts are passed straight through from the hook, with no arithmetic in
	 * this class.
	 */
	int getMixedRouteExecutionHookReadyCommandCount()
	{
		return mixedRouteExecutionHook.getReadyCommandCount();
	}

	int getMixedRouteExecutionHookCompatibilityFallbackCommandCount()
	{
		return mixedRouteExecutionHook.getCompatibilityFallbackCommandCount();
	}

	int getMixedRouteExecutionHookAstOwnedExecutableActionCount()
	{
		return mixedRouteExecutionHook.getAstOwnedExecutableActionCount();
	}

	int getMixedRouteExecutionHookCompatibilityFallbackExecutableActionCount()
	{
		return mixedRouteExecutionHook.getCompatibilityFallbackExecutableActionCount();
	}

	int getMixedRouteExecutionHookTargetBatchCount()
	{
		return mixedRouteExecutionHook.getTargetBatchCount();
	}

	int getMixedRouteExecutionHookCompatibilityFallbackWriterActionCount()
	{
		return mixedRouteExecutionHook.getCompatibilityFallbackWriterActionCount();
	}

	/**
	 * Work-plan views. This blocker only reflects whether both sides have items, and is
	 * independent of the route-level getBlockerReason.
	 */
	String getMixedRouteWorkPlanBlockerReason()
	{
		return mixedRouteWorkPlan.getBlockerReason();
	}

	String getMixedRouteWorkPlanBlockerId()
	{
		return mixedRouteWorkPlan.getBlockerId();
	}

	int getMixedRouteAstOwnedWorkItemCount()
	{
		return mixedRouteWorkPlan.getAstOwnedWorkItemCount();
	}

	String getMixedRouteFirstAstOwnedWorkItemId()
	{
		return mixedRouteWorkPlan.getFirstAstOwnedWorkItemId();
	}

	int getMixedRouteAstOwnedFamilyBatchCount()
	{
		return mixedRouteWorkPlan.getAstOwnedFamilyBatchCount();
	}

	int getMixedRouteAstOwnedCapabilityBatchCount()
	{
		return mixedRouteWorkPlan.getAstOwnedCapabilityBatchCount();
	}

	int getMixedRouteAstOwnedWorkKindBatchCount()
	{
		return mixedRouteWorkPlan.getAstOwnedWorkKindBatchCount();
	}

	String getMixedRouteAstOwnedBatchSignature()
	{
		return mixedRouteWorkPlan.getAstOwnedBatchSignature();
	}

	int getMixedRouteCompatibilityFallbackWorkItemCount()
	{
		return mixedRouteWorkPlan.getCompatibilityFallbackWorkItemCount();
	}

	String getMixedRouteFirstCompatibilityFallbackWorkItemId()
	{
		return mixedRouteWorkPlan.getFirstCompatibilityFallbackWorkItemId();
	}

	int getMixedRouteCompatibilityFallbackFamilyBatchCount()
	{
		return mixedRouteWorkPlan.getCompatibilityFallbackFamilyBatchCount();
	}

	int getMixedRouteCompatibilityFallbackCapabilityBatchCount()
	{
		return mixedRouteWorkPlan.getCompatibilityFallbackCapabilityBatchCount();
	}

	int getMixedRouteCompatibilityFallbackWorkKindBatchCount()
	{
		return mixedRouteWorkPlan.getCompatibilityFallbackWorkKindBatchCount();
	}

	String getMixedRouteCompatibilityFallbackBatchSignature()
	{
		return mixedRouteWorkPlan.getCompatibilityFallbackBatchSignature();
	}

	/**
	 * Fallback-only figures read getCompatibilityFallbackWorkItems from the schedule. That is a
	 * different list from the unsupported-candidate list the WorkPlan copies, and it is fetched
	 * again on every call rather than kept as a snapshot. For any route other than
	 * COMPATIBILITY_FALLBACK these figures are 0.
	 */
	int getFallbackOnlyWorkItemCount()
	{
		return selectsCompatibilityFallback() ? getFallbackOnlyWorkItems().size() : 0;
	}

	/**
	 * Returns null both when the route is not fallback and when the fallback list is empty.
	 */
	String getFallbackOnlyFirstWorkItemId()
	{
		if (!selectsCompatibilityFallback() || getFallbackOnlyWorkItems().isEmpty())
		{
			return null;
		}
		return getFallbackOnlyWorkItems().get(0).getWorkId();
	}

	int getFallbackOnlyFamilyBatchCount()
	{
		return selectsCompatibilityFallback() ? countFallbackOnlyFamilyBatches() : 0;
	}

	int getFallbackOnlyCapabilityBatchCount()
	{
		return selectsCompatibilityFallback() ? countFallbackOnlyCapabilityBatches() : 0;
	}

	int getFallbackOnlyWorkKindBatchCount()
	{
		return selectsCompatibilityFallback() ? countFallbackOnlyWorkKindBatches() : 0;
	}

	/**
	 * The route kind and reason come from the product plan's first fallback entry, and are null
	 * unless the fallback route was chosen.
	 */
	String getFallbackOnlyRouteKindId()
	{
		return selectsCompatibilityFallback() ? productExecutionPlan.getFirstCompatibilityFallbackRouteKindId() : null;
	}

	String getFallbackOnlyRouteReason()
	{
		return selectsCompatibilityFallback() ? productExecutionPlan.getFirstCompatibilityFallbackRouteReason() : null;
	}

	/**
	 * Items come first here, unlike in the mixed signature. An empty list puts the text "null"
	 * after first=, because string concatenation renders a null id that way. Example: 2 items in 1
	 * family with 2 capabilities, 1 work kind and first id w1 give
	 * "XL16U_FALLBACK_ONLY_PRODUCT_ROUTE_BATCH:items=2:families=1:capabilities=2:workKinds=1:first=w1".
	 */
	String getFallbackOnlyBatchSignature()
	{
		if (!selectsCompatibilityFallback())
		{
			return null;
		}
		return "XL16U_FALLBACK_ONLY_PRODUCT_ROUTE_BATCH"
			+ ":items=" + getFallbackOnlyWorkItemCount()
			+ ":families=" + getFallbackOnlyFamilyBatchCount()
			+ ":capabilities=" + getFallbackOnlyCapabilityBatchCount()
			+ ":workKinds=" + getFallbackOnlyWorkKindBatchCount()
			+ ":first=" + getFallbackOnlyFirstWorkItemId();
	}

	/**
	 * True only for the two execute actions, which are exactly the actions getTransitionBlockerId
	 * maps to null, so this is always the negation of transitionBlocked.
	 */
	boolean transitionExecutableNow()
	{
		return transitionAction == TransitionAction.EXECUTE_DIRECT_NO_REPARSE
			|| transitionAction == TransitionAction.EXECUTE_MIXED_AST_OWNED_ROUTE;
	}

	/**
	 * Same condition as buildsMixedAstOwnedRoute.
	 */
	boolean transitionRequiresConstruction()
	{
		return transitionAction == TransitionAction.BUILD_MIXED_AST_OWNED_ROUTE;
	}

	boolean keepsCompatibilityFallback()
	{
		return transitionAction == TransitionAction.KEEP_COMPATIBILITY_FALLBACK;
	}

	/**
	 * Fixed at construction by determineBlockerReason. It is null for the direct route; for other
	 * routes it is whatever its source holds, which may also be null.
	 */
	String getBlockerReason()
	{
		return blockerReason;
	}

	/**
	 * The direct check comes first, so a gate that both selects direct and blocks still yields
	 * DIRECT_NO_REPARSE. A blocking gate yields BLOCKED even when mixed candidates exist. Only
	 * after both gate checks does the plan's mixed-candidate flag choose between the mixed route
	 * and the pure fallback route.
	 */
	private PlannedRoute determinePlannedRoute()
	{
		if (noReparseGate.selectsDirectNoReparse())
		{
			return PlannedRoute.DIRECT_NO_REPARSE;
		}
		if (noReparseGate.blocksNoReparseExecution())
		{
			return PlannedRoute.BLOCKED;
		}
		if (productExecutionPlan.backendExecutionHasMixedCandidates())
		{
			return PlannedRoute.MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK;
		}
		return PlannedRoute.COMPATIBILITY_FALLBACK;
	}

	private TransitionAction determineTransitionAction()
	{
		switch (plannedRoute)
		{
			case DIRECT_NO_REPARSE:
				return TransitionAction.EXECUTE_DIRECT_NO_REPARSE;
			case MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK:
				// The mixed route executes only once the hook is ready for mixed route
				// construction; otherwise it still needs to be built.
				return mixedRouteExecutionHook.readyForMixedRouteConstruction()
					? TransitionAction.EXECUTE_MIXED_AST_OWNED_ROUTE
					: TransitionAction.BUILD_MIXED_AST_OWNED_ROUTE;
			case COMPATIBILITY_FALLBACK:
				return TransitionAction.KEEP_COMPATIBILITY_FALLBACK;
			case BLOCKED:
				return TransitionAction.REPORT_BLOCKED;
			default:
				throw new AssertionError(plannedRoute);
		}
	}

	/**
	 * A mixed route reports the hook's reason. For the fallback route, a profile-switch reason
	 * from the product plan takes precedence, and the gate's reason is used only when that one is
	 * null. The blocked route always uses the gate's reason.
	 */
	private String determineBlockerReason()
	{
		switch (plannedRoute)
		{
			case DIRECT_NO_REPARSE:
				return null;
			case MIXED_AST_OWNED_WITH_COMPATIBILITY_FALLBACK:
				return mixedRouteExecutionHook.getBlockerReason();
			case COMPATIBILITY_FALLBACK:
				if (productExecutionPlan.getBackendExecutionCandidateProfileSwitchBlockerReason() != null)
				{
					return productExecutionPlan.getBackendExecutionCandidateProfileSwitchBlockerReason();
				}
				return noReparseGate.getBlockerReason();
			case BLOCKED:
				return noReparseGate.getBlockerReason();
			default:
				throw new AssertionError(plannedRoute);
		}
	}

	/**
	 * Fetched from the schedule anew on each call; each counting helper below iterates it once per
	 * call.
	 */
	private List<XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem> getFallbackOnlyWorkItems()
	{
		return productExecutionPlan.getBackendExecutionSchedule().getCompatibilityFallbackWorkItems();
	}

	/**
	 * Same distinct-count scheme as WorkPlan.countFamilyBatches, but over the schedule's fallback
	 * list; an empty list gives 0.
	 */
	private int countFallbackOnlyFamilyBatches()
	{
		EnumSet<XL16UAstOwnedBackendConsumer.Family> families =
			EnumSet.noneOf(XL16UAstOwnedBackendConsumer.Family.class);
		for (XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem item : getFallbackOnlyWorkItems())
		{
			families.add(item.getFamily());
		}
		return families.size();
	}

	private int countFallbackOnlyCapabilityBatches()
	{
		EnumSet<XL16UAstOwnedBackendConsumer.Capability> capabilities =
			EnumSet.noneOf(XL16UAstOwnedBackendConsumer.Capability.class);
		for (XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem item : getFallbackOnlyWorkItems())
		{
			capabilities.add(item.getCapability());
		}
		return capabilities.size();
	}

	private int countFallbackOnlyWorkKindBatches()
	{
		EnumSet<XL16UAstOwnedBackendWorkPlanResult.WorkKind> workKinds =
			EnumSet.noneOf(XL16UAstOwnedBackendWorkPlanResult.WorkKind.class);
		for (XL16UAstOwnedBackendWorkPlanResult.BackendWorkItem item : getFallbackOnlyWorkItems())
		{
			workKinds.add(item.getWorkKind());
		}
		return workKinds.size();
	}

	/**
	 * hashCode hashes exactly the fields compared here, which keeps the two consistent; a change
	 * to one must be mirrored in the other.
	 */
	@Override
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}
		if (!(object instanceof XL16UProductCompilationUnitRoutePlan))
		{
			return false;
		}
		XL16UProductCompilationUnitRoutePlan other = (XL16UProductCompilationUnitRoutePlan) object;
		return Objects.equals(productExecutionPlan, other.productExecutionPlan)
			&& Objects.equals(noReparseGate, other.noReparseGate)
			&& Objects.equals(mixedRouteWorkPlan, other.mixedRouteWorkPlan)
			&& Objects.equals(mixedRouteExecutionHook, other.mixedRouteExecutionHook)
			&& plannedRoute == other.plannedRoute
			&& transitionAction == other.transitionAction
			&& Objects.equals(blockerReason, other.blockerReason);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(productExecutionPlan, noReparseGate, mixedRouteWorkPlan,
			mixedRouteExecutionHook, plannedRoute, transitionAction, blockerReason);
	}
}
