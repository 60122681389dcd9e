/*
 * Turns a pipeline's decided state into an execution plan: one overall decision, an ordered list
 * of per-route work items, totals over those items, and a command plan built from the finished
 * plan. The constructor must run in its field order, because the totals read the work item list
 * and the command plan receives this plan once every other field is set. Inclusion, per-route
 * state and per-route count all come from route-family helpers given the pipeline, while fallback
 * and blocker text is forwarded to the pipeline.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UFinalAstOwnedCodegenPlan
{

	/**
	 * Overall outcome, derived only from the pipeline state; it can disagree with the per-item
	 * states, which are decided route by route.
	 */
	public enum Decision
	{
		EXECUTE_DIRECT_CODEGEN,
		NO_DIRECT_CODEGEN_WORK,
		USE_COMPATIBILITY_SOURCE_FALLBACK,
		BLOCKED,
	}

	/**
	 * Per-route status; one plan can mix ready, fallback and blocked items.
	 */
	public enum WorkItemState
	{
		READY,
		COMPATIBILITY_SOURCE_FALLBACK,
		BLOCKED,
	}

	/**
	 * Record of one included route: its kind, its state and how many units of work it holds. Kind
	 * and state must be non-null; the count is stored as given, with no range check.
	 */
	public static final class WorkItem
		implements XL16UFinalAstOwnedCodegenRouteFamilySupport.RouteKindRecord,
			XL16UFinalAstOwnedCodegenRouteFamilySupport.WorkItemCountRecord
	{

		private final XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind;
		private final XL16UFinalAstOwnedCodegenPlan.WorkItemState state;
		private final int workItemCount;

		private WorkItem(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind,
			XL16UFinalAstOwnedCodegenPlan.WorkItemState state, int workItemCount)
		{
			this.routeKind = XL16UContracts.requireNotNull(routeKind, "routeKind");
			this.state = XL16UContracts.requireNotNull(state, "state");
			// No validation here: a zero or negative count is kept and later added into the plan's
			// total.
			this.workItemCount = workItemCount;
		}

		@Override
		public XL16UFinalAstOwnedCodegenPipeline.RouteKind getRouteKind()
		{
			return this.routeKind;
		}

		public XL16UFinalAstOwnedCodegenPlan.WorkItemState getState()
		{
			return this.state;
		}

		@Override
		public int getWorkItemCount()
		{
			return this.workItemCount;
		}

		public boolean readyForDirectCodegen()
		{
			return this.state == XL16UFinalAstOwnedCodegenPlan.WorkItemState.READY;
		}

		public boolean usesCompatibilitySourceFallback()
		{
			return this.state
				== XL16UFinalAstOwnedCodegenPlan.WorkItemState.COMPATIBILITY_SOURCE_FALLBACK;
		}

		public boolean blockedForDirectCodegen()
		{
			return this.state == XL16UFinalAstOwnedCodegenPlan.WorkItemState.BLOCKED;
		}
	}

	private final XL16UFinalAstOwnedCodegenPipeline pipeline;
	private final XL16UFinalAstOwnedCodegenPlan.Decision decision;
	/**
	 * Taken from the work item list by the route-family helper; allWorkItemsReady compares the
	 * ready item count against it.
	 */
	private final int directRouteCount;
	/**
	 * Sum of the items' work counts; the plan's hasDirectCodegenWork tests this rather than the
	 * pipeline's own direct-work check.
	 */
	private final int directWorkItemCount;
	private final List<XL16UFinalAstOwnedCodegenPlan.WorkItem> workItems;
	private final XL16UFinalAstOwnedCodegenCommandPlan commandPlan;

	static XL16UFinalAstOwnedCodegenPlan fromPipeline(XL16UFinalAstOwnedCodegenPipeline pipeline)
	{
		return new XL16UFinalAstOwnedCodegenPlan(pipeline);
	}

	private XL16UFinalAstOwnedCodegenPlan(XL16UFinalAstOwnedCodegenPipeline pipeline)
	{
		this.pipeline = XL16UContracts.requireNotNull(pipeline, "pipeline");
		// Decision first, then items, then the two totals that read the items; the command plan
		// comes last so every other field is already set when it receives this plan.
		this.decision = this.determineDecision();
		this.workItems = this.createWorkItems();
		this.directRouteCount =
			XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(this.workItems);
		this.directWorkItemCount =
			XL16UFinalAstOwnedCodegenRouteFamilySupport.sumWorkItemCounts(this.workItems);
		this.commandPlan = XL16UFinalAstOwnedCodegenCommandPlan.fromPlan(this);
	}

	private XL16UFinalAstOwnedCodegenPlan.Decision determineDecision()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.determinePlanDecision(
			this.pipeline.getState());
	}

	/**
	 * Visits the route kinds in declaration order, each at most once, so the list holds no
	 * duplicate kinds and a lookup by kind finds at most one item. The returned list is
	 * unmodifiable.
	 */
	private List<XL16UFinalAstOwnedCodegenPlan.WorkItem> createWorkItems()
	{
		ArrayList<XL16UFinalAstOwnedCodegenPlan.WorkItem> items =
			new ArrayList<XL16UFinalAstOwnedCodegenPlan.WorkItem>();
		this.addWorkItemIfIncluded(
			items,
			XL16UFinalAstOwnedCodegenPipeline.RouteKind.FRONTEND_TYPED_AST);
		this.addWorkItemIfIncluded(
			items,
			XL16UFinalAstOwnedCodegenPipeline.RouteKind.TYPED_INPUT_SET);
		this.addWorkItemIfIncluded(
			items,
			XL16UFinalAstOwnedCodegenPipeline.RouteKind.FINAL_CODEGEN_CONTRACT);
		this.addWorkItemIfIncluded(
			items,
			XL16UFinalAstOwnedCodegenPipeline.RouteKind.WRITER_MANIFEST);
		this.addWorkItemIfIncluded(
			items,
			XL16UFinalAstOwnedCodegenPipeline.RouteKind.RUNTIME_HOOK_GENERATED_BODY);
		this.addWorkItemIfIncluded(
			items,
			XL16UFinalAstOwnedCodegenPipeline.RouteKind.SOURCE_EXPRESSION_CONCRETE_BACKEND);
		this.addWorkItemIfIncluded(
			items,
			XL16UFinalAstOwnedCodegenPipeline.RouteKind.FOREIGN_BOUNDARY_ARRAY_BACKEND);
		return Collections.unmodifiableList(items);
	}

	private void addWorkItemIfIncluded(List<XL16UFinalAstOwnedCodegenPlan.WorkItem> items,
		XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		// Routes the helper excludes get no item at all, which is why the lookups below must
		// handle a missing route.
		if (!XL16UFinalAstOwnedCodegenRouteFamilySupport.includePlanRoute(
			this.pipeline,
			routeKind))
		{
			return;
		}
		items.add(
			new XL16UFinalAstOwnedCodegenPlan.WorkItem(
				routeKind,
				this.getRouteState(routeKind),
				XL16UFinalAstOwnedCodegenRouteFamilySupport.planRouteWorkItemCount(
					this.pipeline,
					routeKind)));
	}

	private XL16UFinalAstOwnedCodegenPlan.WorkItemState getRouteState(
		XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.determinePlanRouteState(
			this.pipeline,
			routeKind);
	}

	public XL16UFinalAstOwnedCodegenPipeline getPipeline()
	{
		return this.pipeline;
	}

	public XL16UFinalAstOwnedCodegenPipeline.State getState()
	{
		return this.pipeline.getState();
	}

	public XL16UFinalAstOwnedCodegenPlan.Decision getDecision()
	{
		return this.decision;
	}

	public int getDirectRouteCount()
	{
		return this.directRouteCount;
	}

	public int getDirectWorkItemCount()
	{
		return this.directWorkItemCount;
	}

	public List<XL16UFinalAstOwnedCodegenPlan.WorkItem> getWorkItems()
	{
		return this.workItems;
	}

	public XL16UFinalAstOwnedCodegenPlan.WorkItem getFirstWorkItem()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(this.workItems);
	}

	public boolean hasFirstWorkItem()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(this.getFirstWorkItem());
	}

	public XL16UFinalAstOwnedCodegenCommandPlan getCommandPlan()
	{
		return this.commandPlan;
	}

	public int getWorkItemCount(XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		// A route with no item reports 0 work units.
		XL16UFinalAstOwnedCodegenPlan.WorkItem item =
			XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(
				XL16UFinalAstOwnedCodegenRouteFamilySupport.selectRouteKind(this.workItems, routeKind));
		return item == null ? 0 : item.getWorkItemCount();
	}

	public XL16UFinalAstOwnedCodegenPlan.WorkItemState getWorkItemState(
		XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind)
	{
		// Returns null rather than a WorkItemState when the route has no item, so callers must
		// check before comparing.
		XL16UFinalAstOwnedCodegenPlan.WorkItem item =
			XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(
				XL16UFinalAstOwnedCodegenRouteFamilySupport.selectRouteKind(this.workItems, routeKind));
		return item == null ? null : item.getState();
	}

	public int getReadyRouteCount()
	{
		return this.countRoutesInState(XL16UFinalAstOwnedCodegenPlan.WorkItemState.READY);
	}

	public int getCompatibilityFallbackRouteCount()
	{
		return this.countRoutesInState(
			XL16UFinalAstOwnedCodegenPlan.WorkItemState.COMPATIBILITY_SOURCE_FALLBACK);
	}

	public int getBlockedRouteCount()
	{
		return this.countRoutesInState(XL16UFinalAstOwnedCodegenPlan.WorkItemState.BLOCKED);
	}

	/**
	 * Counts items, not their work units: items in states READY, READY and BLOCKED give 2 ready
	 * and 1 blocked whatever their counts are.
	 */
	private int countRoutesInState(XL16UFinalAstOwnedCodegenPlan.WorkItemState state)
	{
		int count = 0;
		for (XL16UFinalAstOwnedCodegenPlan.WorkItem item : this.workItems)
		{
			if (item.getState() == state)
			{
				count++;
			}
		}
		return count;
	}

	public boolean hasDirectCodegenWork()
	{
		// Judged on the summed work units, not on the number of items.
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(this.directWorkItemCount);
	}

	public boolean readyForDirectCodegen()
	{
		// Reads the overall decision only; allWorkItemsReady additionally requires the item states
		// to line up.
		return this.decision == XL16UFinalAstOwnedCodegenPlan.Decision.EXECUTE_DIRECT_CODEGEN;
	}

	public boolean allWorkItemsReady()
	{
		// Requires direct work and a ready item count equal to directRouteCount; for example, a
		// ready count of 1 against a route count of 2 returns false.
		return this.hasDirectCodegenWork()
			&& this.getReadyRouteCount() == this.getDirectRouteCount();
	}

	public boolean usesCompatibilitySourceFallback()
	{
		return this.decision
			== XL16UFinalAstOwnedCodegenPlan.Decision.USE_COMPATIBILITY_SOURCE_FALLBACK;
	}

	public boolean hasCompatibilityFallbackWorkItems()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(
			this.getCompatibilityFallbackRouteCount());
	}

	public boolean blockedForDirectCodegen()
	{
		return this.decision == XL16UFinalAstOwnedCodegenPlan.Decision.BLOCKED;
	}

	public boolean hasBlockedWorkItems()
	{
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasAny(this.getBlockedRouteCount());
	}

	public String getFirstCompatibilityFallbackRouteKindId()
	{
		// Fallback identifiers, fallback reasons and blocker text are forwarded to the pipeline,
		// so plan and pipeline report the same values.
		return this.pipeline.getFirstCompatibilityFallbackRouteKindId();
	}

	public boolean hasFirstCompatibilityFallbackRouteKindId()
	{
		return this.pipeline.hasFirstCompatibilityFallbackRouteKindId();
	}

	public String getFirstCompatibilityFallbackRouteReason()
	{
		return this.pipeline.getFirstCompatibilityFallbackRouteReason();
	}

	public boolean hasFirstCompatibilityFallbackRouteReason()
	{
		return this.pipeline.hasFirstCompatibilityFallbackRouteReason();
	}

	public String getBlockerReason()
	{
		return this.pipeline.getBlockerReason();
	}
}
