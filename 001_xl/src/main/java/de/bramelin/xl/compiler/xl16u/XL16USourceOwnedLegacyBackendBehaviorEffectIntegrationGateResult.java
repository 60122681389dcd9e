/*
 * Decides whether a stage result's accepted backend effects go on to behavior backend integration,
 * and sorts the effects that pass by kind. If the stage reports it is ready, every accepted effect
 * is copied into an unmodifiable gated list and the decision is READY. Otherwise the gated list is
 * empty and the decision is COMPATIBILITY_SOURCE_FALLBACK. Each per-kind list is then cut from the
 * gated list by matching it against the stage's own list for that kind, so all state is fixed in
 * the constructor and the getters only read it.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult
{

	/**
	 * Only READY allows integration; every other case takes the fallback.
	 */
	enum IntegrationDecision
	{

		XL16U_BEHAVIOR_BACKEND_INTEGRATION_READY,
		COMPATIBILITY_SOURCE_FALLBACK
	}

	private final XL16USourceOwnedLegacyBackendBehaviorEffectStageResult	stageResult;

	private final IntegrationDecision										integrationDecision;

	/**
	 * Holds either every accepted effect of the stage, in the stage's order, or nothing; each
	 * per-kind list below is a subset of it.
	 */
	private final List<CommittedBackendEffect>							gatedEffects;

	private final List<CommittedBackendEffect>							atomEffects;

	private final List<CommittedBackendEffect>							returnEffects;

	private final List<CommittedBackendEffect>							assignmentEffects;

	private final List<CommittedBackendEffect>							incrementEffects;

	private final List<CommittedBackendEffect>							variableDefEffects;

	static XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult fromStageResult(
			final XL16USourceOwnedLegacyBackendBehaviorEffectStageResult stageResult)
	{
		return new XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult(stageResult);
	}

	private XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult(
			final XL16USourceOwnedLegacyBackendBehaviorEffectStageResult stageResult)
	{
		this.stageResult = XL16UContracts
				.requireNotNull(stageResult, "stageResult"); //$NON-NLS-1$
		// Both this line and createGatedEffects ask readyForBackendStageIntegration, so the
		// decision and the gated list only agree if that call gives the same answer each time.
		integrationDecision = stageResult.readyForBackendStageIntegration()
				? IntegrationDecision.XL16U_BEHAVIOR_BACKEND_INTEGRATION_READY
				: IntegrationDecision.COMPATIBILITY_SOURCE_FALLBACK;
		// Must come before the per-kind selections, which filter this list; in fallback it is
		// empty, so all five per-kind lists end up empty too.
		gatedEffects = createGatedEffects(stageResult);
		atomEffects = selectEffects(gatedEffects,
				stageResult.getAtomEffects());
		returnEffects = selectEffects(gatedEffects,
				stageResult.getReturnEffects());
		assignmentEffects = selectEffects(gatedEffects,
				stageResult.getAssignmentEffects());
		incrementEffects = selectEffects(gatedEffects,
				stageResult.getIncrementEffects());
		variableDefEffects = selectEffects(gatedEffects,
				stageResult.getVariableDefEffects());
	}

	private static List<CommittedBackendEffect> createGatedEffects(
			final XL16USourceOwnedLegacyBackendBehaviorEffectStageResult stageResult)
	{
		// With no readiness, nothing is gated, whatever the stage accepted.
		if (!stageResult.readyForBackendStageIntegration())
		{
			return Collections
					.unmodifiableList(new ArrayList<CommittedBackendEffect>());
		}
		return Collections.unmodifiableList(new ArrayList<CommittedBackendEffect>(
				stageResult.getAcceptedEffects()));
	}

	/**
	 * Keeps the entries of effects that equal some element of selectedUpstream, in the order of
	 * effects; upstream items not in effects are dropped and duplicates in effects are kept.
	 * Example: effects [a, b, c] and upstream [c, a, x] give [a, c].
	 */
	private static List<CommittedBackendEffect> selectEffects(
			final List<CommittedBackendEffect> effects,
			final List<?> selectedUpstream)
	{
		// The upstream list is typed as List<?>, so it is copied into a set of plain objects;
		// matching relies on equals and hashCode.
		final Set<Object> selected = new HashSet<Object>();
		for (final Object upstream : selectedUpstream)
		{
			selected.add(upstream);
		}

		final ArrayList<CommittedBackendEffect> filtered = new ArrayList<CommittedBackendEffect>();
		for (final CommittedBackendEffect effect : effects)
		{
			if (selected.contains(effect))
			{
				filtered.add(effect);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16USourceOwnedLegacyBackendBehaviorEffectStageResult getStageResult()
	{
		return stageResult;
	}

	public IntegrationDecision getIntegrationDecision()
	{
		return integrationDecision;
	}

	public String getDecisionId()
	{
		// Example: a fallback decision yields
		// "XL16U_BEHAVIOR_EFFECT_INTEGRATION#COMPATIBILITY_SOURCE_FALLBACK".
		return "XL16U_BEHAVIOR_EFFECT_INTEGRATION#" + integrationDecision.name(); //$NON-NLS-1$
	}

	public List<CommittedBackendEffect> getGatedEffects()
	{
		return gatedEffects;
	}

	public List<CommittedBackendEffect> getAtomEffects()
	{
		return atomEffects;
	}

	public List<CommittedBackendEffect> getReturnEffects()
	{
		return returnEffects;
	}

	public List<CommittedBackendEffect> getAssignmentEffects()
	{
		return assignmentEffects;
	}

	public List<CommittedBackendEffect> getIncrementEffects()
	{
		return incrementEffects;
	}

	public List<CommittedBackendEffect> getVariableDefEffects()
	{
		return variableDefEffects;
	}

	/**
	 * Returns null, not an exception, when nothing was gated; the two methods after it do the same
	 * for their lists.
	 */
	public CommittedBackendEffect getFirstGatedEffect()
	{
		return gatedEffects.isEmpty() ? null : gatedEffects.get(0);
	}

	public CommittedBackendEffect getFirstAssignmentEffect()
	{
		return assignmentEffects.isEmpty() ? null : assignmentEffects.get(0);
	}

	public CommittedBackendEffect getFirstAtomEffect()
	{
		return atomEffects.isEmpty() ? null : atomEffects.get(0);
	}

	public int getGatedEffectCount()
	{
		return gatedEffects.size();
	}

	public int getAtomEffectCount()
	{
		return atomEffects.size();
	}

	public int getReturnEffectCount()
	{
		return returnEffects.size();
	}

	public int getAssignmentEffectCount()
	{
		return assignmentEffects.size();
	}

	public int getIncrementEffectCount()
	{
		return incrementEffects.size();
	}

	public int getVariableDefEffectCount()
	{
		return variableDefEffects.size();
	}

	public boolean hasGatedEffects()
	{
		return !gatedEffects.isEmpty();
	}

	public boolean hasAtomEffects()
	{
		return !atomEffects.isEmpty();
	}

	public boolean hasReturnEffects()
	{
		return !returnEffects.isEmpty();
	}

	public boolean hasAssignmentEffects()
	{
		return !assignmentEffects.isEmpty();
	}

	public boolean hasIncrementEffects()
	{
		return !incrementEffects.isEmpty();
	}

	public boolean hasVariableDefEffects()
	{
		return !variableDefEffects.isEmpty();
	}

	/**
	 * In fallback the gated count is 0, so this is true only when the stage reports 0 accepted
	 * effects. When ready, it checks the copied list's size against the stage's separate count.
	 */
	public boolean gatedEveryAcceptedEffect()
	{
		return getGatedEffectCount() == stageResult.getAcceptedEffectCount();
	}

	/**
	 * Stricter than usesXL16UOwnedBehaviorBackendIntegration: it also needs the gated count to
	 * match the accepted count.
	 */
	public boolean readyForBehaviorBackendIntegration()
	{
		return integrationDecision == IntegrationDecision.XL16U_BEHAVIOR_BACKEND_INTEGRATION_READY
				&& gatedEveryAcceptedEffect();
	}

	public boolean usesXL16UOwnedBehaviorBackendIntegration()
	{
		return integrationDecision == IntegrationDecision.XL16U_BEHAVIOR_BACKEND_INTEGRATION_READY;
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		return integrationDecision == IntegrationDecision.COMPATIBILITY_SOURCE_FALLBACK;
	}
}
