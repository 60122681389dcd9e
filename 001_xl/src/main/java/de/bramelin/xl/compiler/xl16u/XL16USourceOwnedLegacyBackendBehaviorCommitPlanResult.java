/*
 * Builds one commit plan per behavior effect of an effect result, in the order the effect result
 * lists them. It then derives five family views (atom, return, assignment, increment, variable
 * definition) by keeping plans whose effect appears in the matching effect list of the effect
 * result. Each family view keeps the order of the full plan list and shares its plan instances.
 * Each plan captures its effect's AST once at construction and takes its token type and text from
 * that captured AST, while the operation and slice are read from the effect on each call. Plan
 * readiness needs ready effects and a plan count equal to the effect count, and the fallback flag
 * is true if the effect result asks for fallback or the plans are not ready.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Commit-plan result for behavior effects.
 *
 * <p>One commit plan is created per behavior effect; the per-family plan lists
 * keep the order of the overall plan list.</p>
 */
final class XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult
{
	private final XL16USourceOwnedLegacyBackendBehaviorEffectResult effectResult;
	/**
	 * Holds one plan per effect, in the same order as effectResult.getEffects().
	 */
	private final List<BehaviorCommitPlan> commitPlans;
	private final List<BehaviorCommitPlan> atomPlans;
	private final List<BehaviorCommitPlan> returnPlans;
	private final List<BehaviorCommitPlan> assignmentPlans;
	private final List<BehaviorCommitPlan> incrementPlans;
	private final List<BehaviorCommitPlan> variableDefPlans;

	private XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult(
		XL16USourceOwnedLegacyBackendBehaviorEffectResult effectResult)
	{
		this.effectResult = XL16UContracts.requireNotNull(effectResult, "effectResult");
		// Must run before the selections below, because they filter this list instead of creating
		// new plans.
		this.commitPlans = createCommitPlans(effectResult.getEffects());
		// An effect found in none of the family lists appears only in commitPlans; an effect found
		// in several lists appears in each matching view.
		this.atomPlans = selectByEffects(commitPlans, effectResult.getAtomEffects());
		this.returnPlans = selectByEffects(commitPlans, effectResult.getReturnEffects());
		this.assignmentPlans = selectByEffects(commitPlans, effectResult.getAssignmentEffects());
		this.incrementPlans = selectByEffects(commitPlans, effectResult.getIncrementEffects());
		this.variableDefPlans = selectByEffects(commitPlans, effectResult.getVariableDefEffects());
	}

	static XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult fromEffectResult(
		XL16USourceOwnedLegacyBackendBehaviorEffectResult effectResult)
	{
		return new XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult(effectResult);
	}

	private static List<BehaviorCommitPlan> createCommitPlans(
		List<XL16USourceOwnedLegacyBackendBehaviorEffectResult.BehaviorEffect> effects)
	{
		ArrayList<BehaviorCommitPlan> plans = new ArrayList<BehaviorCommitPlan>(effects.size());
		for (XL16USourceOwnedLegacyBackendBehaviorEffectResult.BehaviorEffect effect : effects)
		{
			plans.add(BehaviorCommitPlan.fromEffect(effect));
		}
		return Collections.unmodifiableList(plans);
	}

	/**
	 * Keeps plans whose effect is in the given list, following plan order; for plans [P1, P2, P3]
	 * and effects [e3, e1] the result is [P1, P3]. Duplicate effects add nothing, and matching
	 * uses the effect type's equals and hashCode.
	 */
	private static List<BehaviorCommitPlan> selectByEffects(
		List<BehaviorCommitPlan> plans,
		List<XL16USourceOwnedLegacyBackendBehaviorEffectResult.BehaviorEffect> effects)
	{
		Set<XL16USourceOwnedLegacyBackendBehaviorEffectResult.BehaviorEffect> selectedEffects =
			new HashSet<XL16USourceOwnedLegacyBackendBehaviorEffectResult.BehaviorEffect>(effects);
		ArrayList<BehaviorCommitPlan> selected = new ArrayList<BehaviorCommitPlan>();
		for (BehaviorCommitPlan plan : plans)
		{
			if (selectedEffects.contains(plan.getEffect()))
			{
				selected.add(plan);
			}
		}
		return Collections.unmodifiableList(selected);
	}

	public XL16USourceOwnedLegacyBackendBehaviorEffectResult getEffectResult()
	{
		return effectResult;
	}

	public List<BehaviorCommitPlan> getCommitPlans()
	{
		return commitPlans;
	}

	public List<BehaviorCommitPlan> getAtomPlans()
	{
		return atomPlans;
	}

	public List<BehaviorCommitPlan> getReturnPlans()
	{
		return returnPlans;
	}

	public List<BehaviorCommitPlan> getAssignmentPlans()
	{
		return assignmentPlans;
	}

	public List<BehaviorCommitPlan> getIncrementPlans()
	{
		return incrementPlans;
	}

	public List<BehaviorCommitPlan> getVariableDefPlans()
	{
		return variableDefPlans;
	}

	/**
	 * Null when there are no plans; the other getFirst methods behave the same for their own
	 * lists.
	 */
	public BehaviorCommitPlan getFirstCommitPlan()
	{
		return commitPlans.isEmpty() ? null : commitPlans.get(0);
	}

	public BehaviorCommitPlan getFirstAssignmentPlan()
	{
		return assignmentPlans.isEmpty() ? null : assignmentPlans.get(0);
	}

	public BehaviorCommitPlan getFirstAtomPlan()
	{
		return atomPlans.isEmpty() ? null : atomPlans.get(0);
	}

	public int getCommitPlanCount()
	{
		return commitPlans.size();
	}

	public int getAtomPlanCount()
	{
		return atomPlans.size();
	}

	public int getReturnPlanCount()
	{
		return returnPlans.size();
	}

	public int getAssignmentPlanCount()
	{
		return assignmentPlans.size();
	}

	public int getIncrementPlanCount()
	{
		return incrementPlans.size();
	}

	public int getVariableDefPlanCount()
	{
		return variableDefPlans.size();
	}

	/**
	 * createCommitPlans adds exactly one plan per element of getEffects, so this is false only if
	 * getEffectCount reports a different number than that list's size.
	 */
	public boolean createdCommitPlanForEveryEffect()
	{
		return getCommitPlanCount() == effectResult.getEffectCount();
	}

	/**
	 * For example, ready effects with 4 effects and 4 plans gives true; effects that are not ready
	 * give false whatever the counts.
	 */
	public boolean readyForBehaviorCommitPlan()
	{
		return effectResult.readyForBehaviorEffects() && createdCommitPlanForEveryEffect();
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		return effectResult.requiresCompatibilitySourceFallback()
			|| !readyForBehaviorCommitPlan();
	}

	public static final class BehaviorCommitPlan
	{
		private final XL16USourceOwnedLegacyBackendBehaviorEffectResult.BehaviorEffect effect;
		private final String commitPlanId;
		private final AST plannedAst;

		private BehaviorCommitPlan(
			XL16USourceOwnedLegacyBackendBehaviorEffectResult.BehaviorEffect effect)
		{
			this.effect = XL16UContracts.requireNotNull(effect, "effect");
			// Captured once here; getPlannedTokenType and getPlannedText call getType and getText
			// on this reference, so a null effect AST throws NullPointerException in those two
			// methods only.
			this.plannedAst = effect.getEffectAst();
			// The id is the effect id with a fixed suffix, so it is unique only as far as effect
			// ids are.
			this.commitPlanId = effect.getEffectId() + "#commit-plan";
		}

		private static BehaviorCommitPlan fromEffect(
			XL16USourceOwnedLegacyBackendBehaviorEffectResult.BehaviorEffect effect)
		{
			return new BehaviorCommitPlan(effect);
		}

		public XL16USourceOwnedLegacyBackendBehaviorEffectResult.BehaviorEffect getEffect()
		{
			return effect;
		}

		public String getCommitPlanId()
		{
			return commitPlanId;
		}

		public AST getPlannedAst()
		{
			return plannedAst;
		}

		public int getPlannedTokenType()
		{
			return plannedAst.getType();
		}

		public String getPlannedText()
		{
			return plannedAst.getText();
		}

		/**
		 * Taken from the effect on each call, not stored in the plan.
		 */
		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return effect.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return effect.getSlice();
		}
	}
}
