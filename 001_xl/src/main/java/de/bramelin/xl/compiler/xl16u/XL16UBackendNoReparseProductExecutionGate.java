package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

/**
 * Package-private no-reparse product execution gate descriptor.
 *
 * <p>This gate consumes a product execution plan and selects one of three
 * routes: direct no-reparse execution, compatibility fallback, or blocked,
 * together with the blocker reason for non-direct routes.</p>
 */
final class XL16UBackendNoReparseProductExecutionGate {
	/**
	 * No-reparse product execution route.
	 */
	enum Route {
		/** Direct no-reparse backend execution is ready. */
		DIRECT_NO_REPARSE,

		/** Compatibility fallback remains required. */
		COMPATIBILITY_FALLBACK,

		/** Direct and compatibility routes are both blocked. */
		BLOCKED
	}

	/** Product execution plan. */
	private final XL16UBackendProductExecutionPlan productExecutionPlan;

	/** Selected no-reparse product route. */
	private final Route route;

	/** Blocker reason for non-direct routes. */
	private final String blockerReason;

	/**
	 * Creates a gate from a product execution plan.
	 *
	 * @param productExecutionPlan product execution plan
	 *
	 * @return no-reparse product execution gate
	 */
	static XL16UBackendNoReparseProductExecutionGate fromProductExecutionPlan(
			XL16UBackendProductExecutionPlan productExecutionPlan) {
		return new XL16UBackendNoReparseProductExecutionGate(productExecutionPlan);
	}

	/**
	 * Creates a gate.
	 *
	 * @param productExecutionPlan product execution plan
	 */
	private XL16UBackendNoReparseProductExecutionGate(
			XL16UBackendProductExecutionPlan productExecutionPlan) {
		this.productExecutionPlan = XL16UContracts.requireNotNull(
				productExecutionPlan, "productExecutionPlan");
		// The route must be assigned before the blocker reason, because determineBlockerReason
		// switches on the route field. Switching on a null enum would throw.
		this.route = determineRoute();
		this.blockerReason = determineBlockerReason();
	}

	/**
	 * Returns the product execution plan.
	 *
	 * @return product execution plan
	 */
	public XL16UBackendProductExecutionPlan getProductExecutionPlan() {
		return productExecutionPlan;
	}

	/**
	 * Returns the selected no-reparse product route.
	 *
	 * @return route
	 */
	public Route getRoute() {
		return route;
	}

	/**
	 * Returns a stable route id.
	 *
	 * @return route id
	 */
	public String getRouteId() {
		// The id is built from the enum constant name, for example
		// "XL16U_NO_REPARSE_PRODUCT:BLOCKED". Renaming a Route constant therefore changes the id.
		return "XL16U_NO_REPARSE_PRODUCT:" + route.name();
	}

	/**
	 * Returns whether direct no-reparse execution is selected.
	 *
	 * @return {@code true} for direct no-reparse execution
	 */
	public boolean selectsDirectNoReparse() {
		return route == Route.DIRECT_NO_REPARSE;
	}

	/**
	 * Returns whether compatibility fallback is selected.
	 *
	 * @return {@code true} for compatibility fallback
	 */
	public boolean selectsCompatibilityFallback() {
		return route == Route.COMPATIBILITY_FALLBACK;
	}

	/**
	 * Returns whether no-reparse execution is blocked.
	 *
	 * @return {@code true} when blocked
	 */
	public boolean blocksNoReparseExecution() {
		return route == Route.BLOCKED;
	}

	/**
	 * Returns the blocker reason.
	 *
	 * @return blocker reason, or {@code null} for direct execution
	 */
	public String getBlockerReason() {
		return blockerReason;
	}

	/**
	 * Determines the product route.
	 *
	 * @return route
	 */
	private Route determineRoute() {
		// Readiness is checked first, so a ready plan selects direct execution whatever its
		// blocker flags say.
		if (productExecutionPlan.readyForNoReparseProductExecution()) {
			return Route.DIRECT_NO_REPARSE;
		}
		// Fallback is chosen only when none of the three blocking conditions hold. Any one of them
		// makes the route BLOCKED.
		if (!productExecutionPlan.blocksProductExecution()
				&& !productExecutionPlan
						.finalAstOwnedCodegenCoverageBlocked()
				&& !productExecutionPlan
						.finalAstOwnedCodegenDirectExecutionBlocked()) {
			return Route.COMPATIBILITY_FALLBACK;
		}
		return Route.BLOCKED;
	}

	/**
	 * Determines the blocker reason.
	 *
	 * @return blocker reason or {@code null}
	 */
	private String determineBlockerReason() {
		switch (route) {
		case DIRECT_NO_REPARSE:
			return null;

		case COMPATIBILITY_FALLBACK:
			// For fallback, reasons are taken in a fixed precedence: product path gate, coverage
			// switch, codegen coverage, codegen direct execution, and finally the plan's general
			// reason. The first non-null one wins. That last step may still return null.
			if (productExecutionPlan.getProductPathGate()
					.getNoReparseBlockerReason() != null) {
				return productExecutionPlan.getProductPathGate()
						.getNoReparseBlockerReason();
			}
			if (productExecutionPlan.getBackendExecutionCoverageSwitchBlockerReason()
					!= null) {
				return productExecutionPlan
						.getBackendExecutionCoverageSwitchBlockerReason();
			}
			if (productExecutionPlan
					.finalAstOwnedCodegenCoverageRequiresCompatibilityFallback()) {
				return productExecutionPlan
						.getFinalAstOwnedCodegenCoverageBlockerReason();
			}
			if (productExecutionPlan
					.finalAstOwnedCodegenDirectExecutionRequiresCompatibilityFallback()) {
				return productExecutionPlan
						.getFinalAstOwnedCodegenDirectExecutionBlockerReason();
			}
			return productExecutionPlan.getBlockerReason();

		case BLOCKED:
			// These checks follow the same order as determineRoute. If neither the plan block nor
			// the coverage block applies, the route was BLOCKED because of direct execution, so
			// that reason is returned.
			if (productExecutionPlan.blocksProductExecution()) {
				return productExecutionPlan.getBlockerReason();
			}
			if (productExecutionPlan.finalAstOwnedCodegenCoverageBlocked()) {
				return productExecutionPlan
						.getFinalAstOwnedCodegenCoverageBlockerReason();
			}
			return productExecutionPlan
					.getFinalAstOwnedCodegenDirectExecutionBlockerReason();

		default:
			// All three constants are handled above, so this is reached only if a constant is
			// added to Route without a matching case.
			throw new AssertionError(route);
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof XL16UBackendNoReparseProductExecutionGate)) {
			return false;
		}
		XL16UBackendNoReparseProductExecutionGate other =
				(XL16UBackendNoReparseProductExecutionGate) object;
		// The route and the reason are compared as well as the plan, so two gates are equal only
		// if their derived answers also matched when they were built.
		return Objects.equals(productExecutionPlan,
				other.productExecutionPlan)
				&& route == other.route
				&& Objects.equals(blockerReason, other.blockerReason);
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		return Objects.hash(productExecutionPlan, route, blockerReason);
	}
}
