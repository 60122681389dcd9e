/*
 * Turns a commit-plan result into one AppliedBehaviorEffect per commit plan, in the order the
 * plans are given. It then builds per-kind sublists by keeping those effects whose plan also
 * appears in the result's atom, return, assignment, increment or variable-def plan lists. Every
 * list is built once in the constructor and wrapped as unmodifiable. An effect counts as ready
 * only when the commit-plan result is ready and each commit plan produced one effect. A fallback
 * is required when the commit-plan result asks for one or that readiness fails.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult {
	private final XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult commitPlanResult;
	/**
	 * This is the master list; the per-kind lists hold the very same effect objects, not copies.
	 */
	private final List<AppliedBehaviorEffect> appliedEffects;
	private final List<AppliedBehaviorEffect> atomEffects;
	private final List<AppliedBehaviorEffect> returnEffects;
	private final List<AppliedBehaviorEffect> assignmentEffects;
	private final List<AppliedBehaviorEffect> incrementEffects;
	private final List<AppliedBehaviorEffect> variableDefEffects;

	static XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult fromCommitPlanResult(
			XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult commitPlanResult) {
		return new XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult(commitPlanResult);
	}

	private XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult(
			XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult commitPlanResult) {
		this.commitPlanResult = XL16UContracts.requireNotNull(commitPlanResult, "commitPlanResult");
		// appliedEffects must be assigned before the selections below, because each selection
		// filters this list.
		this.appliedEffects = createAppliedEffects(commitPlanResult.getCommitPlans());
		this.atomEffects = selectByCommitPlans(appliedEffects, commitPlanResult.getAtomPlans());
		this.returnEffects = selectByCommitPlans(appliedEffects, commitPlanResult.getReturnPlans());
		this.assignmentEffects = selectByCommitPlans(appliedEffects, commitPlanResult.getAssignmentPlans());
		this.incrementEffects = selectByCommitPlans(appliedEffects, commitPlanResult.getIncrementPlans());
		this.variableDefEffects = selectByCommitPlans(appliedEffects, commitPlanResult.getVariableDefPlans());
	}

	private static List<AppliedBehaviorEffect> createAppliedEffects(
			List<XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult.BehaviorCommitPlan> commitPlans) {
		// Builds one effect per plan, so the list's size and order match getCommitPlans().
		ArrayList<AppliedBehaviorEffect> applied = new ArrayList<AppliedBehaviorEffect>(commitPlans.size());
		for (XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult.BehaviorCommitPlan commitPlan : commitPlans) {
			applied.add(AppliedBehaviorEffect.fromCommitPlan(commitPlan));
		}
		return Collections.unmodifiableList(applied);
	}

	/**
	 * Membership uses a HashSet of the kind's plans, so it depends on BehaviorCommitPlan's equals
	 * and hashCode. The output keeps the order of appliedEffects, not of the kind list. Duplicate
	 * plans therefore collapse into one entry, and plans with no applied effect are skipped. For
	 * example, with commit plans [A, B, C] and assignment plans [C, A], the result is [effect(A),
	 * effect(C)].
	 */
	private static List<AppliedBehaviorEffect> selectByCommitPlans(
			List<AppliedBehaviorEffect> appliedEffects,
			List<XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult.BehaviorCommitPlan> commitPlans) {
		Set<XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult.BehaviorCommitPlan> selectedPlans =
				new HashSet<XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult.BehaviorCommitPlan>(commitPlans);
		ArrayList<AppliedBehaviorEffect> selected = new ArrayList<AppliedBehaviorEffect>();
		for (AppliedBehaviorEffect appliedEffect : appliedEffects) {
			if (selectedPlans.contains(appliedEffect.getCommitPlan())) {
				selected.add(appliedEffect);
			}
		}
		return Collections.unmodifiableList(selected);
	}

	public XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult getCommitPlanResult() {
		return commitPlanResult;
	}

	public List<AppliedBehaviorEffect> getAppliedEffects() {
		return appliedEffects;
	}

	public List<AppliedBehaviorEffect> getAtomEffects() {
		return atomEffects;
	}

	public List<AppliedBehaviorEffect> getReturnEffects() {
		return returnEffects;
	}

	public List<AppliedBehaviorEffect> getAssignmentEffects() {
		return assignmentEffects;
	}

	public List<AppliedBehaviorEffect> getIncrementEffects() {
		return incrementEffects;
	}

	public List<AppliedBehaviorEffect> getVariableDefEffects() {
		return variableDefEffects;
	}

	public AppliedBehaviorEffect getFirstAppliedEffect() {
		return appliedEffects.isEmpty() ? null : appliedEffects.get(0);
	}

	public AppliedBehaviorEffect getFirstAssignmentEffect() {
		return assignmentEffects.isEmpty() ? null : assignmentEffects.get(0);
	}

	public AppliedBehaviorEffect getFirstAtomEffect() {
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
	 * Compares the number of built effects with the count the commit-plan result reports, not with
	 * the size of its plan list.
	 */
	public boolean appliedEveryCommitPlan() {
		return getAppliedEffectCount() == commitPlanResult.getCommitPlanCount();
	}

	public boolean readyForBehaviorEffectApplication() {
		return commitPlanResult.readyForBehaviorCommitPlan()
				&& appliedEveryCommitPlan();
	}

	/**
	 * Negating readiness means an incomplete application or a commit plan that is not ready also
	 * forces the fallback.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return commitPlanResult.requiresCompatibilitySourceFallback()
				|| !readyForBehaviorEffectApplication();
	}

	/**
	 * Pairs a commit plan with that plan's planned AST and a derived id. Token type and text are
	 * read from the AST, while the operation and slice are forwarded to the plan.
	 */
	public static final class AppliedBehaviorEffect {
		private final XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult.BehaviorCommitPlan commitPlan;
		private final String applicationId;
		private final AST appliedAst;

		private static AppliedBehaviorEffect fromCommitPlan(
				XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult.BehaviorCommitPlan commitPlan) {
			return new AppliedBehaviorEffect(commitPlan);
		}

		private AppliedBehaviorEffect(
				XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult.BehaviorCommitPlan commitPlan) {
			this.commitPlan = XL16UContracts.requireNotNull(commitPlan, "commitPlan");
			// Holds the plan's AST reference as returned, with no copy made here.
			this.appliedAst = commitPlan.getPlannedAst();
			// For example, a plan id of "p1" gives the application id "p1#effect-applied".
			this.applicationId = commitPlan.getCommitPlanId() + "#effect-applied";
		}

		public XL16USourceOwnedLegacyBackendBehaviorCommitPlanResult.BehaviorCommitPlan getCommitPlan() {
			return commitPlan;
		}

		public String getApplicationId() {
			return applicationId;
		}

		public AST getAppliedAst() {
			return appliedAst;
		}

		/**
		 * This and getAppliedText dereference appliedAst, so a plan whose planned AST was null
		 * makes them throw NullPointerException.
		 */
		public int getAppliedTokenType() {
			return appliedAst.getType();
		}

		public String getAppliedText() {
			return appliedAst.getText();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return commitPlan.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return commitPlan.getSlice();
		}
	}
}
