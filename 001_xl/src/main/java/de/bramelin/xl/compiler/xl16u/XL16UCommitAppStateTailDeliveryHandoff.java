/*
 * Bundles the output of each commit-app-state tail stage, from route and prepared work through
 * delivery, activation, finalization, commit intent, commit and handoff, into one immutable holder
 * read through getters. Instances are created only through of, which forwards to the private
 * constructor.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UCommitAppStateTailDeliveryHandoff {

	private final XL16UCommitAppStateTailDeliveryRoute deliveryRoute;
	private final XL16UCommitAppStateTailPreparedDeliveryWork preparedDeliveryWork;
	private final XL16UCommitAppStateTailDeliveryResult deliveryResult;
	/**
	 * deliveryResult is also reachable through deliveryActivationResult.getDeliveryResult();
	 * nothing here checks that the two are the same object.
	 */
	private final XL16UCommitAppStateTailDeliveryActivationResult deliveryActivationResult;
	private final XL16UCommitAppStateTailFinalizationResult finalizationResult;
	private final XL16UCommitAppStateTailCommitIntentResult commitIntentResult;
	private final XL16UCommitAppStateTailCommitResult commitResult;
	private final XL16UCommitAppStateTailHandoffResult handoffResult;

	/**
	 * Every parameter has a distinct type, so arguments passed in the wrong order fail to compile
	 * instead of being stored in the wrong field.
	 */
	static XL16UCommitAppStateTailDeliveryHandoff of(
			XL16UCommitAppStateTailDeliveryRoute deliveryRoute,
			XL16UCommitAppStateTailPreparedDeliveryWork preparedDeliveryWork,
			XL16UCommitAppStateTailDeliveryResult deliveryResult,
			XL16UCommitAppStateTailDeliveryActivationResult deliveryActivationResult,
			XL16UCommitAppStateTailFinalizationResult finalizationResult,
			XL16UCommitAppStateTailCommitIntentResult commitIntentResult,
			XL16UCommitAppStateTailCommitResult commitResult,
			XL16UCommitAppStateTailHandoffResult handoffResult) {
		return new XL16UCommitAppStateTailDeliveryHandoff(deliveryRoute, preparedDeliveryWork,
			deliveryResult, deliveryActivationResult, finalizationResult, commitIntentResult,
			commitResult, handoffResult);
	}

	private XL16UCommitAppStateTailDeliveryHandoff(
			XL16UCommitAppStateTailDeliveryRoute deliveryRoute,
			XL16UCommitAppStateTailPreparedDeliveryWork preparedDeliveryWork,
			XL16UCommitAppStateTailDeliveryResult deliveryResult,
			XL16UCommitAppStateTailDeliveryActivationResult deliveryActivationResult,
			XL16UCommitAppStateTailFinalizationResult finalizationResult,
			XL16UCommitAppStateTailCommitIntentResult commitIntentResult,
			XL16UCommitAppStateTailCommitResult commitResult,
			XL16UCommitAppStateTailHandoffResult handoffResult) {
		// Each argument is checked with XL16UContracts.requireNotNull in parameter order, under
		// its own field name. The objects are not compared with one another, so keeping them from
		// the same run is up to the caller.
		this.deliveryRoute = XL16UContracts.requireNotNull(deliveryRoute, "deliveryRoute");
		this.preparedDeliveryWork = XL16UContracts.requireNotNull(preparedDeliveryWork, "preparedDeliveryWork");
		this.deliveryResult = XL16UContracts.requireNotNull(deliveryResult, "deliveryResult");
		this.deliveryActivationResult = XL16UContracts.requireNotNull(deliveryActivationResult,
			"deliveryActivationResult");
		this.finalizationResult = XL16UContracts.requireNotNull(finalizationResult, "finalizationResult");
		this.commitIntentResult = XL16UContracts.requireNotNull(commitIntentResult, "commitIntentResult");
		this.commitResult = XL16UContracts.requireNotNull(commitResult, "commitResult");
		this.handoffResult = XL16UContracts.requireNotNull(handoffResult, "handoffResult");
	}

	public XL16UCommitAppStateTailDeliveryRoute getDeliveryRoute() {
		return deliveryRoute;
	}

	public XL16UCommitAppStateTailPreparedDeliveryWork getPreparedDeliveryWork() {
		return preparedDeliveryWork;
	}

	public XL16UCommitAppStateTailDeliveryResult getDeliveryResult() {
		return deliveryResult;
	}

	public XL16UCommitAppStateTailDeliveryActivationResult getDeliveryActivationResult() {
		return deliveryActivationResult;
	}

	public XL16UCommitAppStateTailFinalizationResult getFinalizationResult() {
		return finalizationResult;
	}

	public XL16UCommitAppStateTailCommitIntentResult getCommitIntentResult() {
		return commitIntentResult;
	}

	public XL16UCommitAppStateTailCommitResult getCommitResult() {
		return commitResult;
	}

	public XL16UCommitAppStateTailHandoffResult getHandoffResult() {
		return handoffResult;
	}
}
