/*
 * Builds executed backend effects from the applied effects held by a payload index, one per
 * applied effect. It exposes them as an ordered list plus atom, return, assignment, increment and
 * variable-definition sublists. The constructor wraps the full applied list first, then filters
 * that list by each kind list from the index, so the sublists reuse the same objects and keep the
 * full list's order. Readiness requires the index to be ready for execution and the executed count
 * to equal the index's applied-effect count. The fallback flag is true whenever readiness fails or
 * the index itself asks for fallback.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorEffectExecutionResult {

	private final XL16USourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex payloadIndex;
	/**
	 * Unmodifiable, with one entry per applied effect in index order; the kind sublists are drawn
	 * only from this list.
	 */
	private final List<ExecutedBackendEffect> executedEffects;
	private final List<ExecutedBackendEffect> atomEffects;
	private final List<ExecutedBackendEffect> returnEffects;
	private final List<ExecutedBackendEffect> assignmentEffects;
	private final List<ExecutedBackendEffect> incrementEffects;
	private final List<ExecutedBackendEffect> variableDefEffects;

	static XL16USourceOwnedLegacyBackendBehaviorEffectExecutionResult fromPayloadIndex(XL16USourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex payloadIndex) {
		return new XL16USourceOwnedLegacyBackendBehaviorEffectExecutionResult(payloadIndex);
	}

	private XL16USourceOwnedLegacyBackendBehaviorEffectExecutionResult(XL16USourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex payloadIndex) {
		this.payloadIndex = XL16UContracts.requireNotNull(payloadIndex, "payloadIndex");
		// Must come before the sublist filters below, because they read this field.
		this.executedEffects = executeEffects(payloadIndex.getAppliedEffects());
		this.atomEffects = selectByAppliedEffects(executedEffects, payloadIndex.getAtomEffects());
		this.returnEffects = selectByAppliedEffects(executedEffects, payloadIndex.getReturnEffects());
		this.assignmentEffects = selectByAppliedEffects(executedEffects, payloadIndex.getAssignmentEffects());
		this.incrementEffects = selectByAppliedEffects(executedEffects, payloadIndex.getIncrementEffects());
		this.variableDefEffects = selectByAppliedEffects(executedEffects, payloadIndex.getVariableDefEffects());
	}

	/**
	 * An empty applied list gives an empty list; the capacity is presized because each applied
	 * effect produces exactly one executed effect.
	 */
	private static List<ExecutedBackendEffect> executeEffects(List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> appliedEffects) {
		ArrayList<ExecutedBackendEffect> executed = new ArrayList<ExecutedBackendEffect>(appliedEffects.size());
		Iterator<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> iterator = appliedEffects.iterator();
		while (iterator.hasNext()) {
			XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect appliedEffect = iterator.next();
			executed.add(ExecutedBackendEffect.fromAppliedEffect(appliedEffect));
		}
		return Collections.unmodifiableList(executed);
	}

	private static List<ExecutedBackendEffect> selectByAppliedEffects(List<ExecutedBackendEffect> executedEffects, List<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> appliedEffects) {
		// Copies the kind list into a hash set so each executed effect is checked with one lookup,
		// using the applied effects' equals and hashCode; applied effects of a kind that are
		// missing from the full applied list are left out.
		Set<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect> selectedEffects = new HashSet<XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect>(appliedEffects);
		ArrayList<ExecutedBackendEffect> selected = new ArrayList<ExecutedBackendEffect>();
		// Iterates the executed list, not the kind list, so ordering follows getAppliedEffects:
		// applied [P, Q, R] with return effects [R, P] give [P', R'].
		Iterator<ExecutedBackendEffect> iterator = executedEffects.iterator();
		while (iterator.hasNext()) {
			ExecutedBackendEffect executedEffect = iterator.next();
			if (selectedEffects.contains(executedEffect.getAppliedEffect())) {
				selected.add(executedEffect);
			}
		}
		return Collections.unmodifiableList(selected);
	}

	public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationPayloadIndex getPayloadIndex() {
		return payloadIndex;
	}

	public List<ExecutedBackendEffect> getExecutedEffects() {
		return executedEffects;
	}

	public List<ExecutedBackendEffect> getAtomEffects() {
		return atomEffects;
	}

	public List<ExecutedBackendEffect> getReturnEffects() {
		return returnEffects;
	}

	public List<ExecutedBackendEffect> getAssignmentEffects() {
		return assignmentEffects;
	}

	public List<ExecutedBackendEffect> getIncrementEffects() {
		return incrementEffects;
	}

	public List<ExecutedBackendEffect> getVariableDefEffects() {
		return variableDefEffects;
	}

	/**
	 * Null signals an empty list, so callers must check before dereferencing.
	 */
	public ExecutedBackendEffect getFirstExecutedEffect() {
		return executedEffects.isEmpty() ? null : executedEffects.get(0);
	}

	public ExecutedBackendEffect getFirstAssignmentEffect() {
		return assignmentEffects.isEmpty() ? null : assignmentEffects.get(0);
	}

	public ExecutedBackendEffect getFirstAtomEffect() {
		return atomEffects.isEmpty() ? null : atomEffects.get(0);
	}

	public int getExecutedEffectCount() {
		return executedEffects.size();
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

	public boolean hasExecutedEffects() {
		return getExecutedEffectCount() > 0;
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
	 * True when the executed count matches what the index reports, for example 3 executed against
	 * a count of 3; if the index reports 4 while its list held 3, this returns false.
	 */
	public boolean executedEveryAppliedEffect() {
		return getExecutedEffectCount() == payloadIndex.getAppliedEffectCount();
	}

	public boolean readyForBehaviorBackendEffects() {
		return payloadIndex.readyForBehaviorEffectExecution() && executedEveryAppliedEffect();
	}

	/**
	 * Either the index's own fallback flag or a failed readiness check sends callers to the
	 * compatibility path.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return payloadIndex.requiresCompatibilitySourceFallback() || ! readyForBehaviorBackendEffects();
	}

	/**
	 * Pairs an applied effect with a derived id and with the applied AST captured once at
	 * construction; token type and text are read from that captured AST on each call.
	 */
	public static final class ExecutedBackendEffect {
		private final XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect appliedEffect;
		private final String executionId;
		private final AST executionAst;

		private static ExecutedBackendEffect fromAppliedEffect(XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect appliedEffect) {
			return new ExecutedBackendEffect(appliedEffect);
		}

		private ExecutedBackendEffect(XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect appliedEffect) {
			this.appliedEffect = XL16UContracts.requireNotNull(appliedEffect, "appliedEffect");
			// Only the AST reference is taken here, so if the applied effect later returns a
			// different AST, this record does not see it; the AST object itself is the same one
			// the applied effect held.
			this.executionAst = appliedEffect.getAppliedAst();
			// Appends a fixed suffix, so application id "k2" becomes "k2#backend-effect-executed".
			this.executionId = appliedEffect.getApplicationId() + "#backend-effect-executed";
		}

		public XL16USourceOwnedLegacyBackendBehaviorEffectApplicationResult.AppliedBehaviorEffect getAppliedEffect() {
			return appliedEffect;
		}

		public String getExecutionId() {
			return executionId;
		}

		public AST getExecutionAst() {
			return executionAst;
		}

		public int getExecutionTokenType() {
			return executionAst.getType();
		}

		public String getExecutionText() {
			return executionAst.getText();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return appliedEffect.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return appliedEffect.getSlice();
		}
	}
}
