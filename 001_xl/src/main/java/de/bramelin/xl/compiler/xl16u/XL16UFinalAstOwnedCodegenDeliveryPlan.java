/*
 * Turns a writer commit result into delivery items, one for each committed output. It then derives
 * a blocker reason and a delivery result from those items. Each item forwards its target, route
 * kind, command kind and readiness flags to its committed output. This lets the shared
 * route-family helpers filter, count and pick the first item by any of those keys. The constructor
 * builds the items first, then the reason from them, and finally the delivery result, which is
 * given this once every other field is set.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

final class XL16UFinalAstOwnedCodegenDeliveryPlan {

	/**
	 * Wraps one committed writer output with an id that includes its position; every route,
	 * target, command and readiness query is forwarded to that output.
	 */
	public static final class DeliveryItem
			implements
				XL16UFinalAstOwnedCodegenRouteFamilySupport.RouteKindRecord,
				XL16UFinalAstOwnedCodegenRouteFamilySupport.TargetRecord,
				XL16UFinalAstOwnedCodegenRouteFamilySupport.CommandKindRecord,
				XL16UFinalAstOwnedCodegenRouteFamilySupport.DirectCodegenStateRecord {

		private final XL16UFinalAstOwnedCodegenWriterCommitResult.CommittedWriterOutput committedOutput;

		private final String deliveryItemId;

		private DeliveryItem(
				XL16UFinalAstOwnedCodegenWriterCommitResult.CommittedWriterOutput committedOutput,
				int index) {
			this.committedOutput = XL16UContracts.requireNotNull(committedOutput, "committedOutput");
			// Example: a committed output id "out" at index 2 gives "out#final-delivery#2", so two
			// items over the same output at different indices get different ids.
			this.deliveryItemId = committedOutput.getCommittedOutputId() + "#final-delivery#" + index;
		}

		public XL16UFinalAstOwnedCodegenWriterCommitResult.CommittedWriterOutput getCommittedOutput() {
			return committedOutput;
		}

		public String getDeliveryItemId() {
			return deliveryItemId;
		}

		@Override
		public XL16UFinalAstOwnedCodegenTargetSchedule.Target getTarget() {
			return committedOutput.getTarget();
		}

		@Override
		public XL16UFinalAstOwnedCodegenPipeline.RouteKind getRouteKind() {
			return committedOutput.getRouteKind();
		}

		public XL16UFinalAstOwnedCodegenRouteInputPlan.RouteInput getRouteInput() {
			return committedOutput.getRouteInput();
		}

		public XL16UFinalAstOwnedCodegenRoutePayloadPlan.RoutePayload getRoutePayload() {
			return committedOutput.getRoutePayload();
		}

		@Override
		public XL16UFinalAstOwnedCodegenCommandPlan.CommandKind getCommandKind() {
			return committedOutput.getCommandKind();
		}

		@Override
		public boolean readyForDirectCodegen() {
			return committedOutput.readyForDirectCodegen();
		}

		@Override
		public boolean requiresCompatibilitySourceFallback() {
			return committedOutput.requiresCompatibilitySourceFallback();
		}

		@Override
		public boolean blockedForDirectCodegen() {
			return committedOutput.blockedForDirectCodegen();
		}

		@Override
		public boolean equals(Object object) {
			if (object == this) {
				return true;
			}

			if (!(object instanceof DeliveryItem)) {
				return false;
			}

			DeliveryItem other = (DeliveryItem) object;

			// Both the wrapped output and the id are compared, so equal outputs at different
			// indices are not equal items.
			return committedOutput.equals(other.committedOutput)
					&& deliveryItemId.equals(other.deliveryItemId);
		}

		@Override
		public int hashCode() {
			// Combines the same two fields equals compares, keeping hashCode consistent with
			// equals.
			return 31 * committedOutput.hashCode() + deliveryItemId.hashCode();
		}
	}

	static XL16UFinalAstOwnedCodegenDeliveryPlan fromCommitResult(
			XL16UFinalAstOwnedCodegenWriterCommitResult commitResult) {
		return new XL16UFinalAstOwnedCodegenDeliveryPlan(commitResult);
	}

	private final XL16UFinalAstOwnedCodegenWriterCommitResult commitResult;

	private final List<DeliveryItem> deliveryItems;

	private final String blockerReason;

	private final XL16UFinalAstOwnedCodegenDeliveryResult deliveryResult;

	private XL16UFinalAstOwnedCodegenDeliveryPlan(
			XL16UFinalAstOwnedCodegenWriterCommitResult commitResult) {
		this.commitResult = XL16UContracts.requireNotNull(commitResult, "commitResult");
		this.deliveryItems = createDeliveryItems(commitResult);
		this.blockerReason = determineBlockerReason(commitResult, deliveryItems);
		// Built last because the delivery result is created from this plan and can read the items
		// and blocker reason already assigned above.
		this.deliveryResult = XL16UFinalAstOwnedCodegenDeliveryResult.fromDeliveryPlan(this);
	}

	public XL16UFinalAstOwnedCodegenWriterCommitResult getCommitResult() {
		return commitResult;
	}

	public List<DeliveryItem> getDeliveryItems() {
		return deliveryItems;
	}

	public int getDeliveryItemCount() {
		// The count, presence and first-item queries all go through the route-family helpers on
		// the same deliveryItems list fixed at construction.
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(deliveryItems);
	}

	public boolean hasDeliveryItems() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasRecords(deliveryItems);
	}

	public DeliveryItem getFirstDeliveryItem() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstOrNull(deliveryItems);
	}

	public boolean hasFirstDeliveryItem() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
				getFirstDeliveryItem()
		);
	}

	/**
	 * This overload and the target and command-kind overloads below follow one pattern: a filtered
	 * list, its count, its first match and whether that first match exists, each keyed through the
	 * matching record interface on DeliveryItem.
	 */
	public List<DeliveryItem> getDeliveryItems(
			XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectRouteKind(
				deliveryItems,
				routeKind
		);
	}

	public int getDeliveryItemCount(
			XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countRouteKind(
				deliveryItems,
				routeKind
		);
	}

	public DeliveryItem getFirstDeliveryItem(
			XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstRouteKind(
				deliveryItems,
				routeKind
		);
	}

	public boolean hasFirstDeliveryItem(
			XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
				getFirstDeliveryItem(routeKind)
		);
	}

	public List<DeliveryItem> getDeliveryItems(
			XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectTarget(
				deliveryItems,
				target
		);
	}

	public int getDeliveryItemCount(
			XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countTarget(
				deliveryItems,
				target
		);
	}

	public DeliveryItem getFirstDeliveryItem(
			XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstTarget(
				deliveryItems,
				target
		);
	}

	public boolean hasFirstDeliveryItem(
			XL16UFinalAstOwnedCodegenTargetSchedule.Target target) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
				getFirstDeliveryItem(target)
		);
	}

	public List<DeliveryItem> getDeliveryItems(
			XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectCommandKind(
				deliveryItems,
				commandKind
		);
	}

	public int getDeliveryItemCount(
			XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCommandKind(
				deliveryItems,
				commandKind
		);
	}

	public DeliveryItem getFirstDeliveryItem(
			XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCommandKind(
				deliveryItems,
				commandKind
		);
	}

	public boolean hasFirstDeliveryItem(
			XL16UFinalAstOwnedCodegenCommandPlan.CommandKind commandKind) {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
				getFirstDeliveryItem(commandKind)
		);
	}

	/**
	 * Ready, fallback and blocked groups are chosen by the readiness flags each item forwards from
	 * its committed output.
	 */
	public List<DeliveryItem> getReadyDeliveryItems() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectReady(deliveryItems);
	}

	public int getReadyDeliveryItemCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countReady(deliveryItems);
	}

	public DeliveryItem getFirstReadyDeliveryItem() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstReady(deliveryItems);
	}

	public boolean hasFirstReadyDeliveryItem() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
				getFirstReadyDeliveryItem()
		);
	}

	public List<DeliveryItem> getCompatibilityFallbackDeliveryItems() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectCompatibilityFallback(deliveryItems);
	}

	public int getCompatibilityFallbackDeliveryItemCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countCompatibilityFallback(deliveryItems);
	}

	public DeliveryItem getFirstCompatibilityFallbackDeliveryItem() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstCompatibilityFallback(
				deliveryItems
		);
	}

	public boolean hasFirstCompatibilityFallbackDeliveryItem() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
				getFirstCompatibilityFallbackDeliveryItem()
		);
	}

	public List<DeliveryItem> getBlockedDeliveryItems() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.selectBlocked(deliveryItems);
	}

	public int getBlockedDeliveryItemCount() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.countBlocked(deliveryItems);
	}

	public DeliveryItem getFirstBlockedDeliveryItem() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.firstBlocked(deliveryItems);
	}

	public boolean hasFirstBlockedDeliveryItem() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.hasValue(
				getFirstBlockedDeliveryItem()
		);
	}

	/**
	 * Readiness is decided by the route-family helper from the blocker reason together with the
	 * item count.
	 */
	public boolean readyForDelivery() {
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.readyForStageOutput(
				blockerReason,
				getDeliveryItemCount()
		);
	}

	public String getBlockerReason() {
		return blockerReason;
	}

	public XL16UFinalAstOwnedCodegenDeliveryResult getDeliveryResult() {
		return deliveryResult;
	}

	private static List<DeliveryItem> createDeliveryItems(
			XL16UFinalAstOwnedCodegenWriterCommitResult commitResult) {
		// The commit's readiness flag is passed as the condition for turning committed outputs
		// into items; the same flag is passed again when the blocker reason is worked out.
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.transformIndexedIf(
				commitResult.readyForFinalCodegenDelivery(),
				commitResult.getCommittedOutputs(),
				new XL16UFinalAstOwnedCodegenRouteFamilySupport.IndexedRecordFactory<
						XL16UFinalAstOwnedCodegenWriterCommitResult.CommittedWriterOutput,
						DeliveryItem>() {

					@Override
					public DeliveryItem create(
							XL16UFinalAstOwnedCodegenWriterCommitResult.CommittedWriterOutput output,
							int index) {
						// The index supplied by the helper is stored only inside the item's id.
						return new DeliveryItem(output, index);
					}
				}
		);
	}

	private static String determineBlockerReason(
			XL16UFinalAstOwnedCodegenWriterCommitResult commitResult,
			List<DeliveryItem> deliveryItems) {
		// Combines commit readiness, the commit's own reason and the number of items built, with a
		// separate message for the case of a plan that has no items.
		return XL16UFinalAstOwnedCodegenRouteFamilySupport.determineStageBlockerReason(
				commitResult.readyForFinalCodegenDelivery(),
				commitResult.getBlockerReason(),
				XL16UFinalAstOwnedCodegenRouteFamilySupport.countRecords(deliveryItems),
				"Final AST-owned codegen delivery plan has no items"
		);
	}

}
