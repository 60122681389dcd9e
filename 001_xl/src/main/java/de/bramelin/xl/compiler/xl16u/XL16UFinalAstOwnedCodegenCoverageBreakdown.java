/*
 * Reduces a coverage profile to a single first blocker, plus a prefixed blocker id, the profile's
 * reason text and the id of the route kind that caused the block. All four values are computed
 * once in the constructor and never change. The blocker is picked by a fixed priority: ready, then
 * no direct work, then compatibility fallback, then executable coverage gap, and otherwise blocked
 * route. Equality and hashing use only the four derived values, not the profile they came from.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

final class XL16UFinalAstOwnedCodegenCoverageBreakdown {

	/**
	 * Priority-ordered blocker categories; NONE means the profile is ready for no-reparse codegen
	 * and every other value names why it is not.
	 */
	public enum CoverageBlocker {

		NONE,

		NO_DIRECT_CODEGEN_WORK,

		COMPATIBILITY_FALLBACK_ROUTE,

		EXECUTABLE_COVERAGE_GAP,

		BLOCKED_ROUTE
	}
	public static XL16UFinalAstOwnedCodegenCoverageBreakdown fromCoverageProfile(
			XL16UFinalAstOwnedCodegenCoverageProfile coverageProfile) {
		return new XL16UFinalAstOwnedCodegenCoverageBreakdown(coverageProfile);
	}

	private final XL16UFinalAstOwnedCodegenCoverageProfile coverageProfile;

	private final CoverageBlocker firstBlocker;

	private final String firstBlockerId;

	private final String firstBlockerReason;

	private final String firstRouteKindId;

	private XL16UFinalAstOwnedCodegenCoverageBreakdown(XL16UFinalAstOwnedCodegenCoverageProfile coverageProfile) {
		this.coverageProfile = XL16UContracts.requireNotNull(coverageProfile, "coverageProfile");
		// The blocker must be set first, because the id, reason and route-kind helpers all read
		// firstBlocker; reordering these lines would make them see null.
		this.firstBlocker = determineFirstBlocker();
		this.firstBlockerId = determineFirstBlockerId();
		this.firstBlockerReason = determineFirstBlockerReason();
		this.firstRouteKindId = determineFirstRouteKindId();
	}

	public XL16UFinalAstOwnedCodegenCoverageProfile getCoverageProfile() {
		return coverageProfile;
	}

	public boolean ready() {
		return firstBlocker == CoverageBlocker.NONE;
	}

	public CoverageBlocker getFirstBlocker() {
		return firstBlocker;
	}

	public String getFirstBlockerId() {
		return firstBlockerId;
	}

	public String getFirstBlockerReason() {
		return firstBlockerReason;
	}

	public String getFirstRouteKindId() {
		return firstRouteKindId;
	}

	private CoverageBlocker determineFirstBlocker() {
		if (coverageProfile.readyForNoReparseCodegen()) {
			return CoverageBlocker.NONE;
		}

		// The profile holds exactly one state, so at most one of these first three checks can
		// match.
		if (coverageProfile.hasNoDirectCodegenWork()) {
			return CoverageBlocker.NO_DIRECT_CODEGEN_WORK;
		}

		if (coverageProfile.requiresCompatibilityFallback()) {
			return CoverageBlocker.COMPATIBILITY_FALLBACK_ROUTE;
		}

		// Reached only when the profile's state is BLOCKED; an executable coverage gap reported by
		// the input set then takes priority over a generic blocked route.
		if (coverageProfile.hasExecutableCoverageGap()) {
			return CoverageBlocker.EXECUTABLE_COVERAGE_GAP;
		}

		return CoverageBlocker.BLOCKED_ROUTE;
	}

	/**
	 * Example: BLOCKED_ROUTE gives "XL16U_FINAL_AST_OWNED_COVERAGE_BLOCKER:BLOCKED_ROUTE", while
	 * NONE gives null rather than an id.
	 */
	private String determineFirstBlockerId() {
		return firstBlocker == CoverageBlocker.NONE
				? null
				: "XL16U_FINAL_AST_OWNED_COVERAGE_BLOCKER:" + firstBlocker.name();
	}

	/**
	 * The reason is taken straight from the profile, and NONE gives null here as well.
	 */
	private String determineFirstBlockerReason() {
		return firstBlocker == CoverageBlocker.NONE
				? null
				: coverageProfile.getBlockerReason();
	}

	private String determineFirstRouteKindId() {
		// Ready and no-work states have no offending route; fallback uses the profile's string id,
		// and gap or blocked-route use the enum name of the first blocked route kind, or null when
		// there is none.
		switch (firstBlocker) {
			case NONE:
			case NO_DIRECT_CODEGEN_WORK:
				return null;
			case COMPATIBILITY_FALLBACK_ROUTE:
				return coverageProfile.getFirstCompatibilityFallbackRouteKindId();
			case BLOCKED_ROUTE:
			case EXECUTABLE_COVERAGE_GAP:
				XL16UFinalAstOwnedCodegenPipeline.RouteKind routeKind =
						coverageProfile.getFirstBlockedRouteKind();

				return routeKind == null
						? null
						: routeKind.name();
			default:
				// Guards against a new enum constant being added without a matching case.
				throw new AssertionError(firstBlocker);
		}
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}

		if (!(object instanceof XL16UFinalAstOwnedCodegenCoverageBreakdown)) {
			return false;
		}

		XL16UFinalAstOwnedCodegenCoverageBreakdown other =
				(XL16UFinalAstOwnedCodegenCoverageBreakdown) object;

		// The coverageProfile field is left out, so breakdowns built from different profiles are
		// equal whenever their derived values match.
		return firstBlocker == other.firstBlocker
				&& Objects.equals(firstBlockerId, other.firstBlockerId)
				&& Objects.equals(firstBlockerReason, other.firstBlockerReason)
				&& Objects.equals(firstRouteKindId, other.firstRouteKindId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(
				firstBlocker,
				firstBlockerId,
				firstBlockerReason,
				firstRouteKindId
		);
	}

}
