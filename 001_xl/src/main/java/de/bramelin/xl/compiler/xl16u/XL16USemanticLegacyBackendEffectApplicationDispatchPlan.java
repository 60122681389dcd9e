/*
 * Turns the indexed applications of a payload index into dispatch items, one per applied effect,
 * in index order. It also exposes source-owned, expression-callable and metadata views, picked by
 * membership in the index's per-kind application lists. All lists are built once in the
 * constructor and wrapped unmodifiable. Readiness requires both a ready index and a dispatch count
 * equal to the index's indexed count, and fallback is requested whenever the index asks for it or
 * dispatch is not ready.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class XL16USemanticLegacyBackendEffectApplicationDispatchPlan {
	private final XL16USemanticLegacyBackendEffectApplicationPayloadIndex payloadIndex;
	private final List<DispatchItem> dispatchItems;
	private final List<DispatchItem> sourceOwnedItems;
	private final List<DispatchItem> expressionCallableItems;
	private final List<DispatchItem> metadataItems;

	static XL16USemanticLegacyBackendEffectApplicationDispatchPlan fromPayloadIndex(
			XL16USemanticLegacyBackendEffectApplicationPayloadIndex payloadIndex) {
		return new XL16USemanticLegacyBackendEffectApplicationDispatchPlan(payloadIndex);
	}

	private XL16USemanticLegacyBackendEffectApplicationDispatchPlan(
			XL16USemanticLegacyBackendEffectApplicationPayloadIndex payloadIndex) {
		this.payloadIndex = XL16UContracts.requireNotNull(payloadIndex, "payloadIndex");
		// dispatchItems must be built before the three selections, because each selection filters
		// this list rather than creating new items.
		this.dispatchItems = createDispatchItems(payloadIndex);
		this.sourceOwnedItems = selectByApplications(this.dispatchItems, payloadIndex.getSourceOwnedApplications());
		this.expressionCallableItems = selectByApplications(this.dispatchItems,
				payloadIndex.getExpressionCallableApplications());
		this.metadataItems = selectByApplications(this.dispatchItems, payloadIndex.getMetadataApplications());
	}

	private static List<DispatchItem> createDispatchItems(
			XL16USemanticLegacyBackendEffectApplicationPayloadIndex payloadIndex) {
		ArrayList<DispatchItem> items = new ArrayList<DispatchItem>();
		// An index that is not ready yields no items at all. Dispatch readiness then fails on the
		// index check itself, whatever the counts are.
		if (!payloadIndex.readyForSemanticLegacyBackendEffectApplicationIndex()) {
			return Collections.unmodifiableList(items);
		}
		for (XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect application
				: payloadIndex.getIndexedApplications()) {
			items.add(DispatchItem.fromAppliedEffect(application));
		}
		return Collections.unmodifiableList(items);
	}

	/**
	 * Keeps the order of items, not of applications. Duplicates in applications collapse in the
	 * set, and applications with no item are ignored. Example: items for A, B, C with applications
	 * C, A gives the items for A then C.
	 */
	private static List<DispatchItem> selectByApplications(List<DispatchItem> items,
			List<XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect> applications) {
		Set<XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect> selectedApplications =
				new HashSet<XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect>(applications);
		ArrayList<DispatchItem> selected = new ArrayList<DispatchItem>();
		for (DispatchItem item : items) {
			if (selectedApplications.contains(item.getApplication())) {
				selected.add(item);
			}
		}
		return Collections.unmodifiableList(selected);
	}

	public XL16USemanticLegacyBackendEffectApplicationPayloadIndex getPayloadIndex() {
		return payloadIndex;
	}

	public List<DispatchItem> getDispatchItems() {
		return dispatchItems;
	}

	public List<DispatchItem> getSourceOwnedItems() {
		return sourceOwnedItems;
	}

	public List<DispatchItem> getExpressionCallableItems() {
		return expressionCallableItems;
	}

	public List<DispatchItem> getMetadataItems() {
		return metadataItems;
	}

	/**
	 * These first-item getters return null rather than throwing when the list is empty, so callers
	 * must check.
	 */
	public DispatchItem getFirstDispatchItem() {
		return dispatchItems.isEmpty() ? null : dispatchItems.get(0);
	}

	public DispatchItem getFirstSourceOwnedItem() {
		return sourceOwnedItems.isEmpty() ? null : sourceOwnedItems.get(0);
	}

	public DispatchItem getFirstExpressionCallableItem() {
		return expressionCallableItems.isEmpty() ? null : expressionCallableItems.get(0);
	}

	public DispatchItem getFirstMetadataItem() {
		return metadataItems.isEmpty() ? null : metadataItems.get(0);
	}

	public int getDispatchItemCount() {
		return dispatchItems.size();
	}

	/**
	 * A linear scan over every item that compares the operation each item recorded when it was
	 * built; a null operation goes through requireNotNull first.
	 */
	public int getDispatchItemCount(XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation) {
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation required =
				XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (DispatchItem item : dispatchItems) {
			if (item.getOperation() == required) {
				count++;
			}
		}
		return count;
	}

	public int getSourceOwnedItemCount() {
		return sourceOwnedItems.size();
	}

	public int getExpressionCallableItemCount() {
		return expressionCallableItems.size();
	}

	public int getMetadataItemCount() {
		return metadataItems.size();
	}

	/**
	 * Compares counts only, not identities. Example: 3 indexed applications and 3 items gives
	 * true; an index that is not ready with 0 indexed also gives 0 == 0, which is why readiness
	 * checks the index separately.
	 */
	public boolean dispatchesAllIndexedApplications() {
		return getDispatchItemCount() == payloadIndex.getIndexedApplicationCount();
	}

	public boolean dispatchesAllIndexedApplications(XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation) {
		return getDispatchItemCount(operation) == payloadIndex.getIndexedApplicationCount(operation);
	}

	public boolean readyForSemanticLegacyBackendEffectApplicationDispatch() {
		return payloadIndex.readyForSemanticLegacyBackendEffectApplicationIndex()
				&& dispatchesAllIndexedApplications();
	}

	/**
	 * Per-operation variant: it asks the index for readiness and counts for that operation only,
	 * so one operation can be ready while the overall check fails.
	 */
	public boolean readyForSemanticLegacyBackendEffectApplicationDispatch(
			XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation) {
		return payloadIndex.readyForSemanticLegacyBackendEffectApplicationIndex(operation)
				&& dispatchesAllIndexedApplications(operation);
	}

	public boolean requiresCompatibilitySourceFallback() {
		return payloadIndex.requiresCompatibilitySourceFallback()
				|| !readyForSemanticLegacyBackendEffectApplicationDispatch();
	}

	/**
	 * One dispatchable applied effect. It holds its operation and id as captured at construction.
	 */
	public static final class DispatchItem {
		private final XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect application;
		private final XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation;
		private final String dispatchId;

		private static DispatchItem fromAppliedEffect(
				XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect application) {
			return new DispatchItem(application);
		}

		private DispatchItem(XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect application) {
			this.application = XL16UContracts.requireNotNull(application, "application");
			this.operation = application.getOperation();
			// Derived once from the application id. Example: id "a1" gives
			// "a1#semantic-legacy-backend-effect-dispatch".
			this.dispatchId = application.getApplicationId() + "#semantic-legacy-backend-effect-dispatch";
		}

		public XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect getApplication() {
			return application;
		}

		public XL16USemanticLegacyBackendConsumptionPreparedWork.Operation getOperation() {
			return operation;
		}

		public String getDispatchId() {
			return dispatchId;
		}

		/**
		 * These kind tests read the recorded operation, not membership in the plan's per-kind
		 * lists, so the two are decided independently.
		 */
		public boolean isSourceOwnedDispatch() {
			return operation == XL16USemanticLegacyBackendConsumptionPreparedWork.Operation.CONSUME_SOURCE_OWNED;
		}

		public boolean isExpressionCallableDispatch() {
			return operation == XL16USemanticLegacyBackendConsumptionPreparedWork.Operation.CONSUME_EXPRESSION_CALLABLE;
		}

		public boolean isMetadataDispatch() {
			return operation == XL16USemanticLegacyBackendConsumptionPreparedWork.Operation.CONSUME_METADATA;
		}
	}
}
