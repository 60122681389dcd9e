/*
 * Exposes an effect-application route's applied effects, grouped by kind, but only when the route
 * chose XL16U-owned behavior effects; on a fallback route every list is empty. fromRoute reads the
 * route's result once, and the constructor caches one list per kind. The count and first-effect
 * getters work only on those cached lists. The readiness and fallback checks combine the route's
 * fixed decision with a comparison between the cached count and the result's own count.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16USourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex {
	private final XL16USourceOwnedLegacyBackendBehaviorEffectApplicationRoute route;
	/**
	 * Either all six lists come from the route's result or all six are empty, because the route's
	 * decision cannot change once the route is built.
	 */
	private final List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> appliedEffects;
	private final List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> atomEffects;
	private final List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> returnEffects;
	private final List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> assignmentEffects;
	private final List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> incrementEffects;
	private final List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> variableDefEffects;

	static XL16USourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex fromRoute(
			XL16USourceOwnedLegacyBackendBehaviorEffectApplicationRoute route) {
		return new XL16USourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex(route);
	}

	private XL16USourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex(
			XL16USourceOwnedLegacyBackendBehaviorEffectApplicationRoute route) {
		// The result is read before the decision is tested, so a fallback route's result still has
		// to be reachable here even though none of its lists are kept.
		this.route = XL16UContracts.requireNotNull(route, "route");
		XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult result = route.getEffectApplicationResult();
		// Each field repeats the same decision test, giving either the result's own list for that
		// kind or a fresh empty one.
		this.appliedEffects = route.usesXL16UOwnedBehaviorEffects()
				? result.getAppliedEffects()
				: emptyEffects();
		this.atomEffects = route.usesXL16UOwnedBehaviorEffects()
				? result.getAtomEffects()
				: emptyEffects();
		this.returnEffects = route.usesXL16UOwnedBehaviorEffects()
				? result.getReturnEffects()
				: emptyEffects();
		this.assignmentEffects = route.usesXL16UOwnedBehaviorEffects()
				? result.getAssignmentEffects()
				: emptyEffects();
		this.incrementEffects = route.usesXL16UOwnedBehaviorEffects()
				? result.getIncrementEffects()
				: emptyEffects();
		this.variableDefEffects = route.usesXL16UOwnedBehaviorEffects()
				? result.getVariableDefEffects()
				: emptyEffects();
	}

	/**
	 * Each call builds a new unmodifiable empty list, so fallback lists are never null: counts
	 * read 0 and the getFirst methods return null.
	 */
	private static List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> emptyEffects() {
		return Collections.unmodifiableList(
				new ArrayList<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect>());
	}

	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationRoute getRoute() {
		return route;
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> getAppliedEffects() {
		return appliedEffects;
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> getAtomEffects() {
		return atomEffects;
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> getReturnEffects() {
		return returnEffects;
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> getAssignmentEffects() {
		return assignmentEffects;
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> getIncrementEffects() {
		return incrementEffects;
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> getVariableDefEffects() {
		return variableDefEffects;
	}

	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect getFirstAppliedEffect() {
		// Returns null rather than throwing when the list is empty, which is always the case for a
		// fallback route.
		return appliedEffects.isEmpty() ? null : appliedEffects.get(0);
	}

	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect getFirstAssignmentEffect() {
		return assignmentEffects.isEmpty() ? null : assignmentEffects.get(0);
	}

	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect getFirstAtomEffect() {
		return atomEffects.isEmpty() ? null : atomEffects.get(0);
	}

	public int getAppliedEffectCount() {
		return appliedEffects.size();
	}

	public int getAtomEffectCount() {
		return atomEffects.size();
	}

	public int getReturnEffectCount() {
		return returnEffects.size();
	}

	public int getAssignmentEffectCount() {
		return assignmentEffects.size();
	}

	public int getIncrementEffectCount() {
		return incrementEffects.size();
	}

	public int getVariableDefEffectCount() {
		return variableDefEffects.size();
	}

	/**
	 * On a fallback route this is true because the cached list is empty. On an owned route it
	 * compares the cached list's size with the count the result reports for the list it handed
	 * out.
	 */
	public boolean indexedEveryAppliedEffect() {
		if (!route.usesXL16UOwnedBehaviorEffects()) {
			return getAppliedEffectCount() == 0;
		}
		return getAppliedEffectCount() == route.getEffectApplicationResult().getAppliedEffectCount();
	}

	/**
	 * Both conditions are needed. For example, a fallback route gives indexedEveryAppliedEffect()
	 * true because 0 == 0, but this method still returns false.
	 */
	public boolean readyForBehaviorEffectExecution() {
		return route.usesXL16UOwnedBehaviorEffects()
				&& indexedEveryAppliedEffect();
	}

	/**
	 * On a fallback route both operands are true. On an owned route this returns true only if the
	 * indexed count disagrees with the result's count.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return route.usesCompatibilitySourceFallback()
				|| !readyForBehaviorEffectExecution();
	}
}
