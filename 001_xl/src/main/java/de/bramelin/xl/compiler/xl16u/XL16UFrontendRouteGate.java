/*
 * Chooses the frontend route for XL 1.6U compilation. ANTLR is the only route declared, so every
 * gate, whether built directly or from compiler options, uses it and reports no hand-built route,
 * no explicit opt-in and no silent fallback.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.CompilerOptions;

public final class XL16UFrontendRouteGate {
	
	
	public enum Route {
		
		ANTLR
	}

	private final Route route;

	private XL16UFrontendRouteGate(Route route) {
		this.route = requireRoute(route);
	}

	public static XL16UFrontendRouteGate antlr() {
		return new XL16UFrontendRouteGate(Route.ANTLR);
	}

	public static XL16UFrontendRouteGate antlrDefault() {
		return antlr();
	}

	/**
	 * Throws IllegalArgumentException for null options or for any xlCompilerVersion other than 1;
	 * otherwise returns the ANTLR gate.
	 */
	public static XL16UFrontendRouteGate fromOptions(CompilerOptions options) {
		if (options == null) {
			throw new IllegalArgumentException("options must not be null.");
		}
		if (options.xlCompilerVersion != 1) {
			throw new IllegalArgumentException("XL 1.6U frontend route requires XL 1.6U compiler options.");
		}
		return antlrDefault();
	}

	public Route getRoute() {
		return route;
	}

	public boolean usesHandBuiltRoute() {
		return false;
	}

	public boolean usesAntlrRoute() {
		return route == Route.ANTLR;
	}

	public boolean requiresExplicitOptIn() {
		return false;
	}

	public boolean allowsSilentFallback() {
		return false;
	}

	private static Route requireRoute(Route route) {
		if (route == null) {
			throw new IllegalArgumentException("route must not be null.");
		}
		return route;
	}
	
	
}
