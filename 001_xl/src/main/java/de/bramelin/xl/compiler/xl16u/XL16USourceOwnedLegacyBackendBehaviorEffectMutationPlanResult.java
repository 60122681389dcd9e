/*
 * Turns each executed backend effect into a mutation plan and groups the plans by kind. Plans are
 * built one per executed effect, in the execution result's order. Each plan then goes into a
 * per-kind list when its executed effect appears in the execution result's list for that kind. A
 * plan's kind comes from the effect's operation, and its target node kind string comes from that
 * kind. Its AST comes from the execution, and its first child and child count come from the
 * generated unit, which it reaches through a chain of earlier stage results. Readiness and
 * fallback combine the upstream verdict with a check that every executed effect got a plan.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult.GeneratedBehaviorUnit;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorEffectExecutionResult.ExecutedBackendEffect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult
{

	private final XL16USourceOwnedLegacyBackendBehaviorEffectExecutionResult	effectExecutionResult;

	private final List<BehaviorEffectMutationPlan>								mutationPlans;

	private final List<BehaviorEffectMutationPlan>								atomPlans;

	private final List<BehaviorEffectMutationPlan>								returnPlans;

	private final List<BehaviorEffectMutationPlan>								assignmentPlans;

	private final List<BehaviorEffectMutationPlan>								incrementPlans;

	private final List<BehaviorEffectMutationPlan>								variableDefPlans;

	static XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult fromEffectExecutionResult(
			final XL16USourceOwnedLegacyBackendBehaviorEffectExecutionResult effectExecutionResult)
	{
		return new XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult(
				effectExecutionResult);
	}

	private XL16USourceOwnedLegacyBackendBehaviorEffectMutationPlanResult(
			final XL16USourceOwnedLegacyBackendBehaviorEffectExecutionResult effectExecutionResult)
	{
		this.effectExecutionResult = XL16UContracts.requireNotNull(
				effectExecutionResult,
				"effectExecutionResult"); //$NON-NLS-1$
		// Builds the plans first because each per-kind selection below filters this list. An
		// unsupported operation in any effect throws from here and aborts the whole result.
		mutationPlans = createMutationPlans(effectExecutionResult
				.getExecutedEffects());
		atomPlans = selectByExecutedEffects(mutationPlans,
				effectExecutionResult.getAtomEffects());
		returnPlans = selectByExecutedEffects(mutationPlans,
				effectExecutionResult.getReturnEffects());
		assignmentPlans = selectByExecutedEffects(mutationPlans,
				effectExecutionResult.getAssignmentEffects());
		incrementPlans = selectByExecutedEffects(mutationPlans,
				effectExecutionResult.getIncrementEffects());
		variableDefPlans = selectByExecutedEffects(mutationPlans,
				effectExecutionResult.getVariableDefEffects());
	}

	/**
	 * Produces exactly one plan per executed effect, in the same order, so the plan count equals
	 * the size of this list.
	 */
	private static List<BehaviorEffectMutationPlan> createMutationPlans(
			final List<ExecutedBackendEffect> executedEffects)
	{
		final ArrayList<BehaviorEffectMutationPlan> plans = new ArrayList<BehaviorEffectMutationPlan>(
				executedEffects.size());
		for (final ExecutedBackendEffect executedEffect : executedEffects)
		{
			plans.add(BehaviorEffectMutationPlan
					.fromExecutedEffect(executedEffect));
		}
		return Collections.unmodifiableList(plans);
	}

	/**
	 * Keeps the plans whose executed effect equals one in executedEffects, in plan order. Matching
	 * goes through equals and hashCode of ExecutedBackendEffect, and effects with no plan are
	 * ignored.
	 */
	private static List<BehaviorEffectMutationPlan> selectByExecutedEffects(
			final List<BehaviorEffectMutationPlan> mutationPlans,
			final List<ExecutedBackendEffect> executedEffects)
	{
		final Set<ExecutedBackendEffect> selectedEffects = new HashSet<ExecutedBackendEffect>(
				executedEffects);
		final ArrayList<BehaviorEffectMutationPlan> selected = new ArrayList<BehaviorEffectMutationPlan>();
		for (final BehaviorEffectMutationPlan mutationPlan : mutationPlans)
		{
			if (selectedEffects.contains(mutationPlan.getExecutedEffect()))
			{
				selected.add(mutationPlan);
			}
		}
		return Collections.unmodifiableList(selected);
	}

	public XL16USourceOwnedLegacyBackendBehaviorEffectExecutionResult getEffectExecutionResult()
	{
		return effectExecutionResult;
	}

	public List<BehaviorEffectMutationPlan> getMutationPlans()
	{
		return mutationPlans;
	}

	public List<BehaviorEffectMutationPlan> getAtomPlans()
	{
		return atomPlans;
	}

	public List<BehaviorEffectMutationPlan> getReturnPlans()
	{
		return returnPlans;
	}

	public List<BehaviorEffectMutationPlan> getAssignmentPlans()
	{
		return assignmentPlans;
	}

	public List<BehaviorEffectMutationPlan> getIncrementPlans()
	{
		return incrementPlans;
	}

	public List<BehaviorEffectMutationPlan> getVariableDefPlans()
	{
		return variableDefPlans;
	}

	public BehaviorEffectMutationPlan getFirstMutationPlan()
	{
		return mutationPlans.isEmpty() ? null : mutationPlans.get(0);
	}

	public BehaviorEffectMutationPlan getFirstAssignmentPlan()
	{
		return assignmentPlans.isEmpty() ? null : assignmentPlans.get(0);
	}

	public BehaviorEffectMutationPlan getFirstAtomPlan()
	{
		return atomPlans.isEmpty() ? null : atomPlans.get(0);
	}

	public int getMutationPlanCount()
	{
		return mutationPlans.size();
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
	 * Builds a new unmodifiable list on each call, in plan order; for example, an execution id
	 * "e1" shows up here as "e1#mutation-plan". The method after it does the same for target node
	 * kinds.
	 */
	public List<String> getMutationCommandIds()
	{
		final ArrayList<String> commandIds = new ArrayList<String>(
				mutationPlans.size());
		for (final BehaviorEffectMutationPlan mutationPlan : mutationPlans)
		{
			commandIds.add(mutationPlan.getMutationPlanId());
		}
		return Collections.unmodifiableList(commandIds);
	}

	public List<String> getTargetBackendNodeKinds()
	{
		final ArrayList<String> nodeKinds = new ArrayList<String>(
				mutationPlans.size());
		for (final BehaviorEffectMutationPlan mutationPlan : mutationPlans)
		{
			nodeKinds.add(mutationPlan.getTargetBackendNodeKind());
		}
		return Collections.unmodifiableList(nodeKinds);
	}

	/**
	 * Returns null when there are no plans. The same holds for getFirstTargetBackendNodeKind.
	 */
	public String getFirstMutationCommandId()
	{
		final BehaviorEffectMutationPlan first = getFirstMutationPlan();
		return first == null ? null : first.getMutationPlanId();
	}

	public String getFirstTargetBackendNodeKind()
	{
		final BehaviorEffectMutationPlan first = getFirstMutationPlan();
		return first == null ? null : first.getTargetBackendNodeKind();
	}

	/**
	 * Plans come from getExecutedEffects, so this holds when getExecutedEffectCount agrees with
	 * that list's size.
	 */
	public boolean plannedEveryExecutedEffect()
	{
		return getMutationPlanCount() == effectExecutionResult
				.getExecutedEffectCount();
	}

	public boolean readyForBehaviorEffectMutation()
	{
		return effectExecutionResult.readyForBehaviorBackendEffects()
				&& plannedEveryExecutedEffect();
	}

	/**
	 * True when upstream asks for fallback, or when upstream is not ready, or when the plan count
	 * falls short. For example, a ready upstream with 3 executed effects but only 2 plans gives
	 * true.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return effectExecutionResult.requiresCompatibilitySourceFallback()
				|| !readyForBehaviorEffectMutation();
	}

	/**
	 * Describes how one executed effect is turned into a mutation: its kind, the backend node kind
	 * it targets, and the AST pieces involved. Every field is set once in the constructor.
	 */
	public static final class BehaviorEffectMutationPlan
	{

		enum MutationKind
		{

			MUTATE_ATOM_BACKEND_EFFECT,
			MUTATE_RETURN_BACKEND_EFFECT,
			MUTATE_ASSIGNMENT_BACKEND_EFFECT,
			MUTATE_INCREMENT_BACKEND_EFFECT,
			MUTATE_VARIABLE_DEF_BACKEND_EFFECT
		}

		private final ExecutedBackendEffect		executedEffect;

		private final String					mutationPlanId;

		private final AST						mutationAst;

		private final MutationKind				mutationKind;

		private final String					targetBackendNodeKind;

		private final AST						mutationFirstChild;

		private final int						mutationChildCount;

		/**
		 * Private, so plans are only created by the outer class from its executed effects.
		 */
		private static BehaviorEffectMutationPlan fromExecutedEffect(
				final ExecutedBackendEffect executedEffect)
		{
			return new BehaviorEffectMutationPlan(executedEffect);
		}

		private BehaviorEffectMutationPlan(
				final ExecutedBackendEffect executedEffect)
		{
			this.executedEffect = XL16UContracts.requireNotNull(executedEffect,
					"executedEffect"); //$NON-NLS-1$
			// Stored as given and not checked for null, so a null execution AST first fails in
			// getMutationTokenType or getMutationText.
			mutationAst = executedEffect.getExecutionAst();
			mutationKind = mutationKindFor(executedEffect.getOperation());
			// Must follow mutationKind, because the target node kind is derived from it. Example:
			// EMIT_RETURN becomes MUTATE_RETURN_BACKEND_EFFECT, which becomes
			// "XL16U_RETURN_BACKEND_EFFECT".
			targetBackendNodeKind = targetBackendNodeKindFor(mutationKind);
			// Walks back through every earlier stage to the generated unit. Each getter in the
			// chain must return non-null, or construction throws NullPointerException.
			final GeneratedBehaviorUnit generatedUnit = executedEffect
					.getAppliedEffect().getCommitPlan().getEffect()
					.getExecutedAction().getAttachedAction().getEmittedNode()
					.getAstNode().getConstructedNode().getConstructionPlan()
					.getBackendNode().getArtifact().getGeneratedUnit();
			mutationFirstChild = generatedUnit.getGeneratedFirstChild();
			mutationChildCount = generatedUnit.getGeneratedChildCount();
			// Example: execution id "e1" gives plan id "e1#mutation-plan". The id is unique only
			// if execution ids are.
			mutationPlanId = executedEffect.getExecutionId()
					+ "#mutation-plan"; //$NON-NLS-1$
		}

		private static MutationKind mutationKindFor(
				final Operation operation)
		{
			// Handles exactly five operations. Any other throws IllegalArgumentException, and a
			// null operation throws NullPointerException, because the switch is on an enum.
			switch (operation)
			{
				case EMIT_ATOM:
					return MutationKind.MUTATE_ATOM_BACKEND_EFFECT;
				case EMIT_RETURN:
					return MutationKind.MUTATE_RETURN_BACKEND_EFFECT;
				case EMIT_ASSIGNMENT:
					return MutationKind.MUTATE_ASSIGNMENT_BACKEND_EFFECT;
				case EMIT_INCREMENT:
					return MutationKind.MUTATE_INCREMENT_BACKEND_EFFECT;
				case EMIT_VARIABLE_DEF:
					return MutationKind.MUTATE_VARIABLE_DEF_BACKEND_EFFECT;
				default:
					throw new IllegalArgumentException(
							"Unsupported behavior operation: " + operation); //$NON-NLS-1$
			}
		}

		private static String targetBackendNodeKindFor(
				final MutationKind mutationKind)
		{
			// Maps each of the five kinds to a fixed string. The default branch is reached only if
			// a new kind is added without a case here.
			switch (mutationKind)
			{
				case MUTATE_ATOM_BACKEND_EFFECT:
					return "XL16U_ATOM_BACKEND_EFFECT"; //$NON-NLS-1$
				case MUTATE_RETURN_BACKEND_EFFECT:
					return "XL16U_RETURN_BACKEND_EFFECT"; //$NON-NLS-1$
				case MUTATE_ASSIGNMENT_BACKEND_EFFECT:
					return "XL16U_ASSIGNMENT_BACKEND_EFFECT"; //$NON-NLS-1$
				case MUTATE_INCREMENT_BACKEND_EFFECT:
					return "XL16U_INCREMENT_BACKEND_EFFECT"; //$NON-NLS-1$
				case MUTATE_VARIABLE_DEF_BACKEND_EFFECT:
					return "XL16U_VARIABLE_DEF_BACKEND_EFFECT"; //$NON-NLS-1$
				default:
					throw new IllegalArgumentException(
							"Unsupported behavior mutation kind: " + mutationKind); //$NON-NLS-1$
			}
		}

		public ExecutedBackendEffect getExecutedEffect()
		{
			return executedEffect;
		}

		public String getMutationPlanId()
		{
			return mutationPlanId;
		}

		public AST getMutationAst()
		{
			return mutationAst;
		}

		public AST getMutationFirstChild()
		{
			return mutationFirstChild;
		}

		public int getMutationChildCount()
		{
			return mutationChildCount;
		}

		public MutationKind getMutationKind()
		{
			return mutationKind;
		}

		public String getTargetBackendNodeKind()
		{
			return targetBackendNodeKind;
		}

		/**
		 * Read from the stored AST at call time rather than cached; getMutationText does the same.
		 */
		public int getMutationTokenType()
		{
			return mutationAst.getType();
		}

		public String getMutationText()
		{
			return mutationAst.getText();
		}

		/**
		 * Delegates to the executed effect rather than storing the operation; getSlice does the
		 * same.
		 */
		public Operation getOperation()
		{
			return executedEffect.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return executedEffect.getSlice();
		}

		public boolean isAtomMutation()
		{
			return mutationKind == MutationKind.MUTATE_ATOM_BACKEND_EFFECT;
		}

		public boolean isReturnMutation()
		{
			return mutationKind == MutationKind.MUTATE_RETURN_BACKEND_EFFECT;
		}

		public boolean isAssignmentMutation()
		{
			return mutationKind == MutationKind.MUTATE_ASSIGNMENT_BACKEND_EFFECT;
		}

		public boolean isIncrementMutation()
		{
			return mutationKind == MutationKind.MUTATE_INCREMENT_BACKEND_EFFECT;
		}

		public boolean isVariableDefMutation()
		{
			return mutationKind == MutationKind.MUTATE_VARIABLE_DEF_BACKEND_EFFECT;
		}
	}
}
