/*
 * Summarizes a direct-execution breakdown of three producer families (runtime hook, source
 * expression, foreign boundary) into one coverage state plus per-status family counts. The
 * constructor counts the families in each status and derives the state from the breakdown's
 * aggregate status and those counts. It then picks the first family that is not ready, along with
 * its reason. Route activation is allowed only in the READY state; otherwise
 * getRouteActivationBlockerReason explains why. All values are computed once in the constructor.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

/**
 * Aggregate no-reparse execution coverage over the direct AST-owned producer families.
 */
final class XL16UNoReparseExecutionCoverageMatrix
{
	enum MatrixState
	{
		READY,
		NO_ROUTE_EXECUTION,
		COMPATIBILITY_FALLBACK_REQUIRED,
		BLOCKED
	}

	/**
	 * Builds the breakdown from the direct execution first and then summarizes it; fromBreakdown
	 * skips that step when a breakdown already exists.
	 */
	public static XL16UNoReparseExecutionCoverageMatrix fromDirectExecution(
		XL16UFinalAstOwnedCodegenDirectExecution directExecution)
	{
		return new XL16UNoReparseExecutionCoverageMatrix(
			XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.fromDirectExecution(directExecution));
	}

	static XL16UNoReparseExecutionCoverageMatrix fromBreakdown(
		XL16UFinalAstOwnedCodegenDirectExecutionBreakdown breakdown)
	{
		return new XL16UNoReparseExecutionCoverageMatrix(breakdown);
	}

	private final XL16UFinalAstOwnedCodegenDirectExecutionBreakdown breakdown;
	private final MatrixState state;
	private final int presentFamilyCount;
	private final int readyFamilyCount;
	private final int compatibilityFallbackFamilyCount;
	private final int blockedFamilyCount;
	private final int noRouteFamilyCount;
	private final XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.Family firstNonReadyFamily;
	private final String firstNonReadyFamilyReason;

	/**
	 * Matches the three family statuses that countFamiliesWithStatus inspects, and
	 * presentFamilyCount relies on the two staying in step.
	 */
	private static final int FAMILY_COUNT = 3;

	private XL16UNoReparseExecutionCoverageMatrix(XL16UFinalAstOwnedCodegenDirectExecutionBreakdown breakdown)
	{
		this.breakdown = XL16UContracts.requireNotNull(breakdown, "breakdown");
		// Counts come first because determineState reads them. State must come before
		// determineFirstNonReadyFamily, and the reason step reads that family in turn. Reordering
		// these assignments would make later steps see default zero or null values.
		this.readyFamilyCount = countFamiliesWithStatus(
			XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.FamilyStatus.READY);
		this.compatibilityFallbackFamilyCount = countFamiliesWithStatus(
			XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.FamilyStatus.COMPATIBILITY_FALLBACK_REQUIRED);
		this.blockedFamilyCount = countFamiliesWithStatus(
			XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.FamilyStatus.BLOCKED);
		this.noRouteFamilyCount = countFamiliesWithStatus(
			XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.FamilyStatus.NO_ROUTE_EXECUTION);
		// Families without route execution count as absent. For example, statuses READY,
		// NO_ROUTE_EXECUTION, NO_ROUTE_EXECUTION give 3 - 2 = 1 present family.
		this.presentFamilyCount = FAMILY_COUNT - noRouteFamilyCount;
		this.state = determineState();
		this.firstNonReadyFamily = determineFirstNonReadyFamily();
		this.firstNonReadyFamilyReason = determineFirstNonReadyFamilyReason();
	}

	public XL16UFinalAstOwnedCodegenDirectExecutionBreakdown getBreakdown()
	{
		return breakdown;
	}

	public MatrixState getState()
	{
		return state;
	}

	public String getMatrixId()
	{
		return "XL16U_NO_REPARSE_EXECUTION_COVERAGE:" + state.name();
	}

	public boolean ready()
	{
		return state == MatrixState.READY;
	}

	public boolean readyForRouteActivation()
	{
		return ready();
	}

	public int getMissingFamilyCount()
	{
		return 0;
	}

	public XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.Family getFirstMissingFamily()
	{
		return null;
	}

	public String getFirstMissingFamilyId()
	{
		XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.Family family = getFirstMissingFamily();
		return family == null ? null :
			"XL16U_NO_REPARSE_EXECUTION_COVERAGE_MISSING_FAMILY:" + family.name();
	}

	public int getPresentFamilyCount()
	{
		return presentFamilyCount;
	}

	public int getReadyFamilyCount()
	{
		return readyFamilyCount;
	}

	public int getCompatibilityFallbackFamilyCount()
	{
		return compatibilityFallbackFamilyCount;
	}

	public int getBlockedFamilyCount()
	{
		return blockedFamilyCount;
	}

	public int getNoRouteFamilyCount()
	{
		return noRouteFamilyCount;
	}

	public XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.Family getFirstNonReadyFamily()
	{
		return firstNonReadyFamily;
	}

	public String getFirstNonReadyFamilyId()
	{
		return firstNonReadyFamily == null ? null :
			"XL16U_NO_REPARSE_EXECUTION_COVERAGE_FAMILY:" + firstNonReadyFamily.name();
	}

	public String getFirstNonReadyFamilyReason()
	{
		return firstNonReadyFamilyReason;
	}

	/**
	 * Null when ready. Otherwise it returns the first non-ready family's reason or, when no reason
	 * is known, a message ending in the matrix id, such as
	 * XL16U_NO_REPARSE_EXECUTION_COVERAGE:BLOCKED.
	 */
	public String getRouteActivationBlockerReason()
	{
		if (readyForRouteActivation())
		{
			return null;
		}
		if (!ready())
		{
			return firstNonReadyFamilyReason != null ?
				   firstNonReadyFamilyReason :
				   "direct execution coverage is not ready: " + getMatrixId();
		}
		return null;
	}

	/**
	 * Checks run in priority order, and an aggregate READY wins outright. Otherwise, any ready
	 * family with no fallback or blocked family still gives READY, so READY plus two absent
	 * families is READY. Fallback outranks blocked: READY, BLOCKED and
	 * COMPATIBILITY_FALLBACK_REQUIRED yield COMPATIBILITY_FALLBACK_REQUIRED. The state is
	 * NO_ROUTE_EXECUTION only when no family is ready, falling back or blocked.
	 */
	private MatrixState determineState()
	{
		if (breakdown.getAggregateStatus() == XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.FamilyStatus.READY)
		{
			return MatrixState.READY;
		}
		if (readyFamilyCount > 0 && compatibilityFallbackFamilyCount == 0 && blockedFamilyCount == 0)
		{
			return MatrixState.READY;
		}
		if (compatibilityFallbackFamilyCount > 0)
		{
			return MatrixState.COMPATIBILITY_FALLBACK_REQUIRED;
		}
		if (blockedFamilyCount > 0)
		{
			return MatrixState.BLOCKED;
		}
		return MatrixState.NO_ROUTE_EXECUTION;
	}

	/**
	 * Each family adds at most one, so the result lies in 0 to 3.
	 */
	private int countFamiliesWithStatus(XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.FamilyStatus status)
	{
		int count = 0;
		if (breakdown.getRuntimeHookStatus() == status)
		{
			count++;
		}
		if (breakdown.getSourceExpressionStatus() == status)
		{
			count++;
		}
		if (breakdown.getForeignBoundaryStatus() == status)
		{
			count++;
		}
		return count;
	}

	/**
	 * Takes the breakdown's first incomplete family. When the breakdown names none, or only the
	 * aggregate, RUNTIME_HOOK is reported in the no-route state so that state still names a
	 * family; any other state then reports none.
	 */
	private XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.Family determineFirstNonReadyFamily()
	{
		XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.Family family = breakdown.getFirstIncompleteFamily();
		if (family == null || family == XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.Family.AGGREGATE)
		{
			if (state == MatrixState.NO_ROUTE_EXECUTION)
			{
				return XL16UFinalAstOwnedCodegenDirectExecutionBreakdown.Family.RUNTIME_HOOK;
			}
			return null;
		}
		return family;
	}

	/**
	 * A null family means no reason. In the no-route state the fixed text is used even if the
	 * breakdown named a specific family; in every other state the breakdown's own reason is taken.
	 */
	private String determineFirstNonReadyFamilyReason()
	{
		if (firstNonReadyFamily == null)
		{
			return null;
		}
		if (state == MatrixState.NO_ROUTE_EXECUTION)
		{
			return "no direct execution family is present";
		}
		return breakdown.getFirstIncompleteFamilyReason();
	}

	/**
	 * The source breakdown is not compared, so matrices built from different breakdowns with the
	 * same derived values are equal; hashCode uses the same fields.
	 */
	@Override
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}
		if (!(object instanceof XL16UNoReparseExecutionCoverageMatrix))
		{
			return false;
		}
		XL16UNoReparseExecutionCoverageMatrix other = (XL16UNoReparseExecutionCoverageMatrix)object;
		return presentFamilyCount == other.presentFamilyCount &&
			   readyFamilyCount == other.readyFamilyCount &&
			   compatibilityFallbackFamilyCount == other.compatibilityFallbackFamilyCount &&
			   blockedFamilyCount == other.blockedFamilyCount &&
			   noRouteFamilyCount == other.noRouteFamilyCount &&
			   state == other.state &&
			   firstNonReadyFamily == other.firstNonReadyFamily &&
			   Objects.equals(firstNonReadyFamilyReason, other.firstNonReadyFamilyReason);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(state,
							  presentFamilyCount,
							  readyFamilyCount,
							  compatibilityFallbackFamilyCount,
							  blockedFamilyCount,
							  noRouteFamilyCount,
							  firstNonReadyFamily,
							  firstNonReadyFamilyReason);
	}
}
