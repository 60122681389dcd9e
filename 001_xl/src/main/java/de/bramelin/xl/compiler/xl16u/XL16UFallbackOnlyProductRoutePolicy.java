/*
 * Turns the fallback-only inventory reported by a product compilation-unit routing result or route
 * plan into one of three replacement decisions, each with fixed action, reason and blocker
 * strings. Both factories copy the same eight inventory values and then apply the same three-way
 * test. The first test is whether compatibility fallback is selected at all; the second is whether
 * any work items exist. Every boolean query is derived from the decision alone. equals and
 * hashCode cover all fourteen fields, so two policies built from sources reporting identical
 * values compare equal.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

final class XL16UFallbackOnlyProductRoutePolicy {

	/**
	 * The three possible outcomes; exactly one is chosen by the if/else-if/else chain in whichever
	 * constructor runs.
	 */
	enum Decision {
		NO_FALLBACK_REPLACEMENT_NEEDED,
		EXPLICIT_UNSUPPORTED_OR_DEPRECATED_DIAGNOSTIC_REQUIRED,
		FALLBACK_INVENTORY_MISSING
	}

	/**
	 * Every other string except the copied inventory values is fixed by this value, so the
	 * decision is the single source of the policy's meaning.
	 */
	private final Decision decision;
	private final String decisionId;
	private final String actionId;
	private final String reason;
	private final String blockerId;
	private final String blockerReason;
	/**
	 * Copied unchanged from the source and appended to blockerReason only when work items remain.
	 */
	private final String inventorySignature;
	/**
	 * Of the copied counts, only this one affects the decision; the three batch counts are kept
	 * for getters, equals and hashCode only.
	 */
	private final int workItemCount;
	private final int familyBatchCount;
	private final int capabilityBatchCount;
	private final int workKindBatchCount;
	private final String firstWorkItemId;
	private final String firstRouteKindId;
	private final String firstRouteReason;

	/**
	 * Builds from a routing result; the resulting decision is the same as fromRoutePlan for a plan
	 * reporting the same values.
	 */
	static XL16UFallbackOnlyProductRoutePolicy fromRoutingResult(XL16UProductCompilationUnitRoutingResult routingResult) {
		return new XL16UFallbackOnlyProductRoutePolicy(routingResult);
	}

	static XL16UFallbackOnlyProductRoutePolicy fromRoutePlan(XL16UProductCompilationUnitRoutePlan routePlan) {
		return new XL16UFallbackOnlyProductRoutePolicy(routePlan);
	}

	/**
	 * The eight inventory fields are assigned before the branch because the else branch reads
	 * inventorySignature and the else-if reads workItemCount, and Java forbids reading a final
	 * field before assignment.
	 */
	private XL16UFallbackOnlyProductRoutePolicy(XL16UProductCompilationUnitRoutingResult routingResult) {
		XL16UContracts.requireNotNull(routingResult, "routingResult");
		this.workItemCount = routingResult.getFallbackOnlyWorkItemCount();
		this.familyBatchCount = routingResult.getFallbackOnlyFamilyBatchCount();
		this.capabilityBatchCount = routingResult.getFallbackOnlyCapabilityBatchCount();
		this.workKindBatchCount = routingResult.getFallbackOnlyWorkKindBatchCount();
		this.firstWorkItemId = routingResult.getFallbackOnlyFirstWorkItemId();
		this.firstRouteKindId = routingResult.getFallbackOnlyRouteKindId();
		this.firstRouteReason = routingResult.getFallbackOnlyRouteReason();
		this.inventorySignature = routingResult.getFallbackOnlyBatchSignature();

		// An unselected fallback wins regardless of inventory, so a source reporting 5 work items
		// but no fallback selection still yields NO_FALLBACK_REPLACEMENT_NEEDED with null blocker
		// fields.
		if (!routingResult.selectsCompatibilityFallback()) {
			decision = Decision.NO_FALLBACK_REPLACEMENT_NEEDED;
			actionId = "XL16U_FALLBACK_ONLY_REPLACEMENT_ACTION:NONE";
			reason = "product route does not select fallback-only work";
			blockerId = null;
			blockerReason = null;
		} else if (workItemCount <= 0) {
			decision = Decision.FALLBACK_INVENTORY_MISSING;
			actionId = "XL16U_FALLBACK_ONLY_REPLACEMENT_ACTION:BLOCKED";
			reason = "fallback-only route selected without inventory";
			blockerId = "XL16U_FALLBACK_ONLY_REPLACEMENT_BLOCKER:EMPTY_INVENTORY";
			blockerReason = "bridge deletion needs concrete fallback work-item inventory";
		} else {
			decision = Decision.EXPLICIT_UNSUPPORTED_OR_DEPRECATED_DIAGNOSTIC_REQUIRED;
			actionId = "XL16U_FALLBACK_ONLY_REPLACEMENT_ACTION:EMIT_UNSUPPORTED_OR_DEPRECATED_DIAGNOSTIC";
			reason = "fallback-only product route must be replaced by a typed direct consumer or an explicit unsupported/deprecated diagnostic before compatibility bridge deletion";
			blockerId = "XL16U_FALLBACK_ONLY_REPLACEMENT_BLOCKER:DIAGNOSTIC_OR_TYPED_CONSUMER_NOT_INSTALLED";
			blockerReason = "remaining fallback-only work: " + inventorySignature;
		}
		// Derived from the enum constant name, e.g.
		// "XL16U_FALLBACK_ONLY_PRODUCT_ROUTE_REPLACEMENT:FALLBACK_INVENTORY_MISSING".
		this.decisionId = "XL16U_FALLBACK_ONLY_PRODUCT_ROUTE_REPLACEMENT:"
				+ decision.name();
	}

	/**
	 * Mirrors the routing-result constructor branch for branch, so a change to any decision string
	 * or condition needs to be made in both constructors to keep the two factories consistent.
	 */
	private XL16UFallbackOnlyProductRoutePolicy(XL16UProductCompilationUnitRoutePlan routePlan) {
		XL16UContracts.requireNotNull(routePlan, "routePlan");
		this.workItemCount = routePlan.getFallbackOnlyWorkItemCount();
		this.familyBatchCount = routePlan.getFallbackOnlyFamilyBatchCount();
		this.capabilityBatchCount = routePlan.getFallbackOnlyCapabilityBatchCount();
		this.workKindBatchCount = routePlan.getFallbackOnlyWorkKindBatchCount();
		this.firstWorkItemId = routePlan.getFallbackOnlyFirstWorkItemId();
		this.firstRouteKindId = routePlan.getFallbackOnlyRouteKindId();
		this.firstRouteReason = routePlan.getFallbackOnlyRouteReason();
		this.inventorySignature = routePlan.getFallbackOnlyBatchSignature();

		if (!routePlan.selectsCompatibilityFallback()) {
			decision = Decision.NO_FALLBACK_REPLACEMENT_NEEDED;
			actionId = "XL16U_FALLBACK_ONLY_REPLACEMENT_ACTION:NONE";
			reason = "product route does not select fallback-only work";
			blockerId = null;
			blockerReason = null;
		} else if (workItemCount <= 0) {
			decision = Decision.FALLBACK_INVENTORY_MISSING;
			actionId = "XL16U_FALLBACK_ONLY_REPLACEMENT_ACTION:BLOCKED";
			reason = "fallback-only route selected without inventory";
			blockerId = "XL16U_FALLBACK_ONLY_REPLACEMENT_BLOCKER:EMPTY_INVENTORY";
			blockerReason = "bridge deletion needs concrete fallback work-item inventory";
		} else {
			decision = Decision.EXPLICIT_UNSUPPORTED_OR_DEPRECATED_DIAGNOSTIC_REQUIRED;
			actionId = "XL16U_FALLBACK_ONLY_REPLACEMENT_ACTION:EMIT_UNSUPPORTED_OR_DEPRECATED_DIAGNOSTIC";
			reason = "fallback-only product route must be replaced by a typed direct consumer or an explicit unsupported/deprecated diagnostic before compatibility bridge deletion";
			blockerId = "XL16U_FALLBACK_ONLY_REPLACEMENT_BLOCKER:DIAGNOSTIC_OR_TYPED_CONSUMER_NOT_INSTALLED";
			blockerReason = "remaining fallback-only work: " + inventorySignature;
		}
		this.decisionId = "XL16U_FALLBACK_ONLY_PRODUCT_ROUTE_REPLACEMENT:"
				+ decision.name();
	}

	Decision getDecision() {
		return decision;
	}

	String getDecisionId() {
		return decisionId;
	}

	String getActionId() {
		return actionId;
	}

	String getReason() {
		return reason;
	}

	String getBlockerId() {
		return blockerId;
	}

	String getBlockerReason() {
		return blockerReason;
	}

	String getInventorySignature() {
		return inventorySignature;
	}

	int getWorkItemCount() {
		return workItemCount;
	}

	int getFamilyBatchCount() {
		return familyBatchCount;
	}

	int getCapabilityBatchCount() {
		return capabilityBatchCount;
	}

	int getWorkKindBatchCount() {
		return workKindBatchCount;
	}

	String getFirstWorkItemId() {
		return firstWorkItemId;
	}

	String getFirstRouteKindId() {
		return firstRouteKindId;
	}

	String getFirstRouteReason() {
		return firstRouteReason;
	}

	/**
	 * True only for the decision where work items remain under a selected fallback.
	 */
	boolean replacementRequired() {
		return decision == Decision.EXPLICIT_UNSUPPORTED_OR_DEPRECATED_DIAGNOSTIC_REQUIRED;
	}

	/**
	 * Same answer as replacementRequired; both names read the same decision.
	 */
	boolean requiresExplicitUnsupportedDiagnostic() {
		return replacementRequired();
	}

	boolean inventoryMissing() {
		return decision == Decision.FALLBACK_INVENTORY_MISSING;
	}

	/**
	 * True for both FALLBACK_INVENTORY_MISSING and the diagnostic-required decision, so an empty
	 * inventory also blocks.
	 */
	boolean bridgeDeletionBlocked() {
		return decision != Decision.NO_FALLBACK_REPLACEMENT_NEEDED;
	}

	/**
	 * Constant false for every decision.
	 */
	boolean keepsCompatibilityReplayAsFinalBehavior() {
		return false;
	}

	/**
	 * Compares all fourteen fields, including the derived strings, with null-tolerant
	 * Objects.equals for the string fields.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof XL16UFallbackOnlyProductRoutePolicy other)) {
			return false;
		}
		return workItemCount == other.workItemCount && familyBatchCount == other.familyBatchCount
				&& capabilityBatchCount == other.capabilityBatchCount && workKindBatchCount == other.workKindBatchCount
				&& decision == other.decision && Objects.equals(decisionId, other.decisionId)
				&& Objects.equals(actionId, other.actionId) && Objects.equals(reason, other.reason)
				&& Objects.equals(blockerId, other.blockerId) && Objects.equals(blockerReason, other.blockerReason)
				&& Objects.equals(inventorySignature, other.inventorySignature)
				&& Objects.equals(firstWorkItemId, other.firstWorkItemId)
				&& Objects.equals(firstRouteKindId, other.firstRouteKindId)
				&& Objects.equals(firstRouteReason, other.firstRouteReason);
	}

	/**
	 * Hashes the same fourteen fields that equals compares, so equal policies always produce equal
	 * hash codes.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(decision, decisionId, actionId, reason, blockerId, blockerReason, inventorySignature,
				workItemCount, familyBatchCount, capabilityBatchCount, workKindBatchCount, firstWorkItemId,
				firstRouteKindId, firstRouteReason);
	}
}
