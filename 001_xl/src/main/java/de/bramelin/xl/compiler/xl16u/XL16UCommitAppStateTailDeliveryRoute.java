/*
 * Turns a commit-app-state tail delivery payload index into one fixed delivery decision. Payloads
 * own the tail only when the index reports it is ready and needs no compatibility source fallback;
 * otherwise the fallback is chosen. The static factory is the only way to build a route. The
 * constructor rejects a null index and computes the decision once. Counts and readiness queries
 * are passed on to the same index each time they are called, while the decision stays as it was
 * computed.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * XL16U-owned route that prefers commit-app-state tail payload records before
 * any compatibility source fallback.
 */
final class XL16UCommitAppStateTailDeliveryRoute
{

	/**
	 * Delivery route decision for the commit-app-state tail.
	 */
	public enum Decision
	{

		/** Commit-app-state tail payload records own the tail emission route. */
		XL16U_OWNED_COMMIT_APP_STATE_TAIL_PAYLOADS,

		/** Compatibility source-owned fallback remains required. */
		COMPATIBILITY_SOURCE_FALLBACK
	}

	private final XL16UCommitAppStateTailDeliveryPayloadIndex payloadIndex;

	private final Decision decision;

	static XL16UCommitAppStateTailDeliveryRoute fromPayloadIndex (
		XL16UCommitAppStateTailDeliveryPayloadIndex payloadIndex)
	{
		return new XL16UCommitAppStateTailDeliveryRoute (payloadIndex);
	}

	private XL16UCommitAppStateTailDeliveryRoute (
		XL16UCommitAppStateTailDeliveryPayloadIndex payloadIndex)
	{
		this.payloadIndex =
			XL16UContracts.requireNotNull (payloadIndex, "payloadIndex");
		// Both conditions must hold for the owned route: ready=true together with
		// fallback-required=true still yields COMPATIBILITY_SOURCE_FALLBACK. Per-operation
		// readiness plays no part in this choice.
		this.decision =
			payloadIndex.readyForCommitAppStateTailPayloadDelivery ()
				&& !payloadIndex.requiresCompatibilitySourceFallback ()
					? Decision.XL16U_OWNED_COMMIT_APP_STATE_TAIL_PAYLOADS
					: Decision.COMPATIBILITY_SOURCE_FALLBACK;
	}

	public XL16UCommitAppStateTailDeliveryPayloadIndex getPayloadIndex ()
	{
		return payloadIndex;
	}

	public Decision getDecision ()
	{
		return decision;
	}

	/**
	 * Builds the id from the enum constant's name, for example
	 * XL16U_COMMIT_APP_STATE_TAIL_DELIVERY:COMPATIBILITY_SOURCE_FALLBACK, so renaming a constant
	 * changes the id.
	 */
	public String getDecisionId ()
	{
		return "XL16U_COMMIT_APP_STATE_TAIL_DELIVERY:"
			+ decision.name ();
	}

	public int getPayloadCount ()
	{
		return payloadIndex.getPayloadCount ();
	}

	public int getPayloadCount (
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return payloadIndex.getPayloadCount (XL16UContracts
			.requireNotNull (operation, "operation"));
	}

	public boolean readyForCommitAppStateTailPayloadDelivery ()
	{
		return payloadIndex.readyForCommitAppStateTailPayloadDelivery ();
	}

	public boolean readyForCommitAppStateTailPayloadDelivery (
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		// Passes the operation on as given; only the count overload above applies the null check.
		return payloadIndex.readyForCommitAppStateTailPayloadDelivery (
			operation);
	}

	public boolean requiresCompatibilitySourceFallback ()
	{
		return payloadIndex.requiresCompatibilitySourceFallback ();
	}

	public boolean usesXL16UOwnedCommitAppStateTailPayloads ()
	{
		// The decision is always one of the two constants, so exactly one of this method and
		// usesCompatibilitySourceFallback returns true.
		return decision == Decision.XL16U_OWNED_COMMIT_APP_STATE_TAIL_PAYLOADS;
	}

	public boolean usesCompatibilitySourceFallback ()
	{
		return decision == Decision.COMPATIBILITY_SOURCE_FALLBACK;
	}
}
