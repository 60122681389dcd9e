/*
 * Reads the mixed route's two work-item counts and two batch signatures from a route plan, sorts
 * them into one of four states, and builds the contract id, the blocker id and reason, and the
 * merge signature once, in the constructor. Every value is final and fixed at construction, so the
 * getters only hand back what was computed there. The constructor's order matters: the counts must
 * be set before the state is chosen, and the state must be known before the ids and the blocker
 * text are built.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

final class XL16UMixedProductUnitContract
{
	enum State
	{
		READY_FOR_DIRECT_MIXED_UNIT_BUILDER,
		NO_MIXED_ROUTE_WORK,
		MISSING_AST_OWNED_RECORDS,
		MISSING_FALLBACK_DIAGNOSTIC_RECORDS
	}

	private final XL16UProductCompilationUnitRoutePlan routePlan;
	private final State state;
	private final String contractId;
	private final String blockerId;
	private final String blockerReason;
	private final String astOwnedRecordSignature;
	private final String fallbackDiagnosticSignature;
	private final String mergeSignature;
	private final int astOwnedWorkItemCount;
	private final int fallbackDiagnosticWorkItemCount;

	static XL16UMixedProductUnitContract fromRoutePlan(XL16UProductCompilationUnitRoutePlan routePlan)
	{
		return new XL16UMixedProductUnitContract(routePlan);
	}

	private XL16UMixedProductUnitContract(XL16UProductCompilationUnitRoutePlan routePlan)
	{
		this.routePlan = XL16UContracts.requireNotNull(routePlan, "routePlan");
		this.astOwnedWorkItemCount = routePlan.getMixedRouteAstOwnedWorkItemCount();
		this.fallbackDiagnosticWorkItemCount = routePlan.getMixedRouteCompatibilityFallbackWorkItemCount();
		this.astOwnedRecordSignature = routePlan.getMixedRouteAstOwnedBatchSignature();
		this.fallbackDiagnosticSignature = routePlan.getMixedRouteCompatibilityFallbackBatchSignature();
		// determineState reads astOwnedWorkItemCount and fallbackDiagnosticWorkItemCount, so both
		// must be assigned above this line. contractId and both blocker methods read state, so
		// they must come after it.
		this.state = determineState();
		this.contractId = "XL16U_MIXED_PRODUCT_UNIT_CONTRACT:" + state.name()
			+ ":ast=" + astOwnedRecordSignature
			+ ":diagnostics=" + fallbackDiagnosticSignature;
		this.blockerId = determineBlockerId();
		this.blockerReason = determineBlockerReason();
		// Built only from the two counts and a fixed bridge flag. For counts 3 and 2 this gives
		// "XL16U_MIXED_PRODUCT_UNIT_MERGE:astItems=3:fallbackDiagnosticItems=2:compatibilitySourceBridge=false".
		this.mergeSignature = "XL16U_MIXED_PRODUCT_UNIT_MERGE:" + "astItems=" + astOwnedWorkItemCount + ":"
			+ "fallbackDiagnosticItems=" + fallbackDiagnosticWorkItemCount + ":"
			+ "compatibilitySourceBridge=false";
	}

	State getState()
	{
		return state;
	}

	String getStateId()
	{
		return "XL16U_MIXED_PRODUCT_UNIT_CONTRACT_STATE:" + state.name();
	}

	String getContractId()
	{
		return contractId;
	}

	String getBlockerId()
	{
		return blockerId;
	}

	String getBlockerReason()
	{
		return blockerReason;
	}

	String getAstOwnedRecordSignature()
	{
		return astOwnedRecordSignature;
	}

	String getFallbackDiagnosticSignature()
	{
		return fallbackDiagnosticSignature;
	}

	String getMergeSignature()
	{
		return mergeSignature;
	}

	int getAstOwnedWorkItemCount()
	{
		return astOwnedWorkItemCount;
	}

	int getFallbackDiagnosticWorkItemCount()
	{
		return fallbackDiagnosticWorkItemCount;
	}

	boolean readyForDirectMixedUnitBuilder()
	{
		return state == State.READY_FOR_DIRECT_MIXED_UNIT_BUILDER;
	}

	/**
	 * Depends on the count alone, not on state, so it can be true even when the state is
	 * NO_MIXED_ROUTE_WORK.
	 */
	boolean requiresFallbackDiagnostics()
	{
		return fallbackDiagnosticWorkItemCount > 0;
	}

	boolean requiresCompatibilitySourceBridge()
	{
		return false;
	}

	/**
	 * True in exactly the state where readyForDirectMixedUnitBuilder is true.
	 */
	boolean retiresCompatibilitySourceBridge()
	{
		return readyForDirectMixedUnitBuilder();
	}

	/**
	 * The checks run in order and the first one that fails decides the state. If the plan does not
	 * select the mixed route, the counts 0 and 0 give NO_MIXED_ROUTE_WORK, not
	 * MISSING_AST_OWNED_RECORDS. With the mixed route selected, the counts 0 and 5 give
	 * MISSING_AST_OWNED_RECORDS, and 4 and 0 give MISSING_FALLBACK_DIAGNOSTIC_RECORDS. A negative
	 * count counts as missing.
	 */
	private State determineState()
	{
		if (!routePlan.selectsMixedAstOwnedWithCompatibilityFallback())
		{
			return State.NO_MIXED_ROUTE_WORK;
		}
		if (astOwnedWorkItemCount <= 0)
		{
			return State.MISSING_AST_OWNED_RECORDS;
		}
		if (fallbackDiagnosticWorkItemCount <= 0)
		{
			return State.MISSING_FALLBACK_DIAGNOSTIC_RECORDS;
		}
		return State.READY_FOR_DIRECT_MIXED_UNIT_BUILDER;
	}

	/**
	 * Returns null only for the ready state. The default branch throws, so adding a State constant
	 * without a case here fails at construction.
	 */
	private String determineBlockerId()
	{
		switch (state)
		{
		case READY_FOR_DIRECT_MIXED_UNIT_BUILDER:
			return null;
		case NO_MIXED_ROUTE_WORK:
			return "XL16U_MIXED_PRODUCT_UNIT_CONTRACT_BLOCKER:NO_MIXED_ROUTE_WORK";
		case MISSING_AST_OWNED_RECORDS:
			return "XL16U_MIXED_PRODUCT_UNIT_CONTRACT_BLOCKER:MISSING_AST_OWNED_RECORDS";
		case MISSING_FALLBACK_DIAGNOSTIC_RECORDS:
			return "XL16U_MIXED_PRODUCT_UNIT_CONTRACT_BLOCKER:MISSING_FALLBACK_DIAGNOSTIC_RECORDS";
		default:
			throw new AssertionError(state);
		}
	}

	/**
	 * Only NO_MIXED_ROUTE_WORK takes its reason from the route plan. The two missing-record states
	 * use fixed text, and the ready state returns null.
	 */
	private String determineBlockerReason()
	{
		switch (state)
		{
		case READY_FOR_DIRECT_MIXED_UNIT_BUILDER:
			return null;
		case NO_MIXED_ROUTE_WORK:
			return routePlan.getMixedRouteWorkPlanBlockerReason();
		case MISSING_AST_OWNED_RECORDS:
			return "mixed direct unit contract has no AST-owned records";
		case MISSING_FALLBACK_DIAGNOSTIC_RECORDS:
			return "mixed direct unit contract has no fallback diagnostic records";
		default:
			throw new AssertionError(state);
		}
	}

	/**
	 * Compares every field, including the derived ids and signatures, together with the route plan
	 * by its own equals.
	 */
	@Override public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}
		if (!(object instanceof XL16UMixedProductUnitContract))
		{
			return false;
		}
		XL16UMixedProductUnitContract other = (XL16UMixedProductUnitContract) object;
		return astOwnedWorkItemCount == other.astOwnedWorkItemCount
			&& fallbackDiagnosticWorkItemCount == other.fallbackDiagnosticWorkItemCount
			&& Objects.equals(routePlan, other.routePlan)
			&& state == other.state
			&& Objects.equals(contractId, other.contractId)
			&& Objects.equals(blockerId, other.blockerId)
			&& Objects.equals(blockerReason, other.blockerReason)
			&& Objects.equals(astOwnedRecordSignature, other.astOwnedRecordSignature)
			&& Objects.equals(fallbackDiagnosticSignature, other.fallbackDiagnosticSignature)
			&& Objects.equals(mergeSignature, other.mergeSignature);
	}

	@Override public int hashCode()
	{
		return Objects.hash(
			routePlan,
			state,
			contractId,
			blockerId,
			blockerReason,
			astOwnedRecordSignature,
			fallbackDiagnosticSignature,
			mergeSignature,
			astOwnedWorkItemCount,
			fallbackDiagnosticWorkItemCount);
	}
}
