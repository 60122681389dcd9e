/*
 * Makes a single choice, for one effect-application result, between XL16U-owned behavior effects
 * and the compatibility source fallback. It also forwards lists, counts and readiness queries to
 * that result. The choice is made in the constructor and never changes, and the two uses methods
 * are exact complements. The payload index tests usesXL16UOwnedBehaviorEffects to decide whether
 * to keep the result's lists or empty ones.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

final class XL16USourceOwnedLegacyBackendBehaviorEffectApplicationRoute {
	enum Decision {
		XL16U_OWNED_BEHAVIOR_EFFECTS,
		COMPATIBILITY_SOURCE_FALLBACK
	}

	private final XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult effectApplicationResult;
	private final Decision decision;

	static XL16USourceOwnedLegacyBackendBehaviorEffectApplicationRoute fromEffectApplicationResult(
			XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult effectApplicationResult) {
		return new XL16USourceOwnedLegacyBackendBehaviorEffectApplicationRoute(effectApplicationResult);
	}

	private XL16USourceOwnedLegacyBackendBehaviorEffectApplicationRoute(
			XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult effectApplicationResult) {
		this.effectApplicationResult = XL16UContracts.requireNotNull(effectApplicationResult, "effectApplicationResult");
		// The owned path needs both tests. The fallback flag also covers the commit-plan result's
		// own fallback request, so a result can be ready and still end here as
		// COMPATIBILITY_SOURCE_FALLBACK.
		this.decision = effectApplicationResult.readyForBehaviorEffectApplication()
				&& !effectApplicationResult.requiresCompatibilitySourceFallback()
				? Decision.XL16U_OWNED_BEHAVIOR_EFFECTS
				: Decision.COMPATIBILITY_SOURCE_FALLBACK;
	}

	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult getEffectApplicationResult() {
		return effectApplicationResult;
	}

	public Decision getDecision() {
		return decision;
	}

	/**
	 * Appends the enum constant name, giving for example
	 * "XL16U_BEHAVIOR_EFFECT_APPLICATION:COMPATIBILITY_SOURCE_FALLBACK".
	 */
	public String getDecisionId() {
		return "XL16U_BEHAVIOR_EFFECT_APPLICATION:" + decision.name();
	}

	public int getAppliedEffectCount() {
		return effectApplicationResult.getAppliedEffectCount();
	}

	public int getAtomEffectCount() {
		return effectApplicationResult.getAtomEffectCount();
	}

	public int getReturnEffectCount() {
		return effectApplicationResult.getReturnEffectCount();
	}

	public int getAssignmentEffectCount() {
		return effectApplicationResult.getAssignmentEffectCount();
	}

	public int getIncrementEffectCount() {
		return effectApplicationResult.getIncrementEffectCount();
	}

	public int getVariableDefEffectCount() {
		return effectApplicationResult.getVariableDefEffectCount();
	}

	/**
	 * The list getters forward to the result whatever the decision is, so unlike the payload index
	 * they return effects even on a fallback route.
	 */
	public List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> getAppliedEffects() {
		return effectApplicationResult.getAppliedEffects();
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> getAtomEffects() {
		return effectApplicationResult.getAtomEffects();
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> getReturnEffects() {
		return effectApplicationResult.getReturnEffects();
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> getAssignmentEffects() {
		return effectApplicationResult.getAssignmentEffects();
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> getIncrementEffects() {
		return effectApplicationResult.getIncrementEffects();
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> getVariableDefEffects() {
		return effectApplicationResult.getVariableDefEffects();
	}

	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect getFirstAppliedEffect() {
		// Both calls return the result's same final list, so the empty check and the get read the
		// same contents.
		return getAppliedEffects().isEmpty() ? null : getAppliedEffects().get(0);
	}

	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect getFirstAtomEffect() {
		return getAtomEffects().isEmpty() ? null : getAtomEffects().get(0);
	}

	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect getFirstAssignmentEffect() {
		return getAssignmentEffects().isEmpty() ? null : getAssignmentEffects().get(0);
	}

	/**
	 * The has methods test forwarded counts greater than zero, so they too ignore the decision.
	 */
	public boolean hasAppliedEffects() {
		return getAppliedEffectCount() > 0;
	}

	public boolean hasAtomEffects() {
		return getAtomEffectCount() > 0;
	}

	public boolean hasReturnEffects() {
		return getReturnEffectCount() > 0;
	}

	public boolean hasAssignmentEffects() {
		return getAssignmentEffectCount() > 0;
	}

	public boolean hasIncrementEffects() {
		return getIncrementEffectCount() > 0;
	}

	public boolean hasVariableDefEffects() {
		return getVariableDefEffectCount() > 0;
	}

	/**
	 * Forwards the result's own flag instead of the decision. This can be true while the decision
	 * is the fallback, when the commit-plan result requests one.
	 */
	public boolean readyForBehaviorEffectApplication() {
		return effectApplicationResult.readyForBehaviorEffectApplication();
	}

	public boolean requiresCompatibilitySourceFallback() {
		return effectApplicationResult.requiresCompatibilitySourceFallback();
	}

	/**
	 * Compares against the stored decision, so it stays consistent with getDecision and
	 * getDecisionId.
	 */
	public boolean usesXL16UOwnedBehaviorEffects() {
		return decision == Decision.XL16U_OWNED_BEHAVIOR_EFFECTS;
	}

	public boolean usesCompatibilitySourceFallback() {
		return decision == Decision.COMPATIBILITY_SOURCE_FALLBACK;
	}
}
