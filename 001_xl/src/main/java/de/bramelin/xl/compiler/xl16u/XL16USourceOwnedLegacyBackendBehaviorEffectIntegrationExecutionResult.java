/*
 * Turns the gated committed effects of an integration gate result into integrated backend effects,
 * but only when the gate reports it is ready; otherwise the integrated list stays empty. The
 * per-kind sublists are then filtered from that list by matching each wrapper's underlying
 * committed effect against the gate's kind lists, keeping integrated order. Readiness needs both a
 * ready gate and one integrated effect per gated effect the gate counts. The fallback flag is set
 * when the gate asks for it or readiness fails. The nested IntegratedBackendEffect reads
 * everything except its id and mode from the wrapped committed effect.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult {

	enum ExecutionMode {
		XL16U_GUARDED_BEHAVIOR_BACKEND_INTEGRATION
	}

	private final XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult integrationGateResult;
	/**
	 * Empty whenever the gate was not ready at construction; otherwise it holds one entry per
	 * gated effect in gate order, and it is unmodifiable.
	 */
	private final List<IntegratedBackendEffect> integratedEffects;
	private final List<IntegratedBackendEffect> atomEffects;
	private final List<IntegratedBackendEffect> returnEffects;
	private final List<IntegratedBackendEffect> assignmentEffects;
	private final List<IntegratedBackendEffect> incrementEffects;
	private final List<IntegratedBackendEffect> variableDefEffects;

	static XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult fromIntegrationGateResult(XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult integrationGateResult) {
		return new XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult(integrationGateResult);
	}

	private XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult(XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult integrationGateResult) {
		this.integrationGateResult = XL16UContracts.requireNotNull(integrationGateResult, "integrationGateResult");
		// Built before the sublists, which filter this field; when this list is empty, every
		// sublist is empty too, whatever the gate's kind lists contain.
		this.integratedEffects = integrateEffects(integrationGateResult);
		this.atomEffects = selectEffects(integratedEffects, integrationGateResult.getAtomEffects());
		this.returnEffects = selectEffects(integratedEffects, integrationGateResult.getReturnEffects());
		this.assignmentEffects = selectEffects(integratedEffects, integrationGateResult.getAssignmentEffects());
		this.incrementEffects = selectEffects(integratedEffects, integrationGateResult.getIncrementEffects());
		this.variableDefEffects = selectEffects(integratedEffects, integrationGateResult.getVariableDefEffects());
	}

	private static List<IntegratedBackendEffect> integrateEffects(XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult integrationGateResult) {
		ArrayList<IntegratedBackendEffect> integrated = new ArrayList<IntegratedBackendEffect>();
		// The gate's readiness is read once, at construction, and this list is never rebuilt
		// afterwards.
		if (integrationGateResult.readyForBehaviorBackendIntegration()) {
			Iterator<XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect> iterator = integrationGateResult.getGatedEffects().iterator();
			while (iterator.hasNext()) {
				XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect effect = iterator.next();
				integrated.add(IntegratedBackendEffect.fromGatedEffect(effect));
			}
		}
		return Collections.unmodifiableList(integrated);
	}

	/**
	 * Matches the same way as the commit stage: upstream kind entries go into a hash set, and an
	 * integrated effect is kept when its committed effect is found there by equals and hashCode.
	 */
	private static List<IntegratedBackendEffect> selectEffects(List<IntegratedBackendEffect> effects, List<? > selectedUpstream) {
		Set<Object> selected = new HashSet<Object>();
		Iterator<? > iterator = selectedUpstream.iterator();
		while (iterator.hasNext()) {
			selected.add(iterator.next());
		}
		// Output follows integrated order, so gated [E, F, G] with assignment effects [G, E] give
		// [E', G']; kind entries with no integrated wrapper are dropped.
		ArrayList<IntegratedBackendEffect> filtered = new ArrayList<IntegratedBackendEffect>();
		Iterator<IntegratedBackendEffect> effectIterator = effects.iterator();
		while (effectIterator.hasNext()) {
			IntegratedBackendEffect effect = effectIterator.next();
			if (selected.contains(effect.getGatedEffect())) {
				filtered.add(effect);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationGateResult getIntegrationGateResult() {
		return integrationGateResult;
	}

	public List<IntegratedBackendEffect> getIntegratedEffects() {
		return integratedEffects;
	}

	public List<IntegratedBackendEffect> getAtomEffects() {
		return atomEffects;
	}

	public List<IntegratedBackendEffect> getReturnEffects() {
		return returnEffects;
	}

	public List<IntegratedBackendEffect> getAssignmentEffects() {
		return assignmentEffects;
	}

	public List<IntegratedBackendEffect> getIncrementEffects() {
		return incrementEffects;
	}

	public List<IntegratedBackendEffect> getVariableDefEffects() {
		return variableDefEffects;
	}

	/**
	 * Yields null on an empty list, which includes every case where the gate was not ready.
	 */
	public IntegratedBackendEffect getFirstIntegratedEffect() {
		return integratedEffects.isEmpty() ? null : integratedEffects.get(0);
	}

	public IntegratedBackendEffect getFirstAssignmentEffect() {
		return assignmentEffects.isEmpty() ? null : assignmentEffects.get(0);
	}

	public IntegratedBackendEffect getFirstAtomEffect() {
		return atomEffects.isEmpty() ? null : atomEffects.get(0);
	}

	public int getIntegratedEffectCount() {
		return integratedEffects.size();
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
	 * Tests isEmpty directly rather than comparing the count, with the same result.
	 */
	public boolean hasIntegratedEffects() {
		return ! integratedEffects.isEmpty();
	}

	public boolean hasAtomEffects() {
		return ! atomEffects.isEmpty();
	}

	public boolean hasReturnEffects() {
		return ! returnEffects.isEmpty();
	}

	public boolean hasAssignmentEffects() {
		return ! assignmentEffects.isEmpty();
	}

	public boolean hasIncrementEffects() {
		return ! incrementEffects.isEmpty();
	}

	public boolean hasVariableDefEffects() {
		return ! variableDefEffects.isEmpty();
	}

	/**
	 * When the gate was not ready the integrated count is 0, so this holds only if the gate also
	 * counts 0 gated effects; with 3 gated effects it is false.
	 */
	public boolean integratedEveryGatedEffect() {
		return getIntegratedEffectCount() == integrationGateResult.getGatedEffectCount();
	}

	/**
	 * Requires both a ready gate and a full count, so an unready gate makes this false even when
	 * both counts are 0.
	 */
	public boolean readyForBehaviorBackendIntegrationExecution() {
		return integrationGateResult.readyForBehaviorBackendIntegration() && integratedEveryGatedEffect();
	}

	/**
	 * True if the gate already requests the fallback or this stage's readiness check fails; an
	 * unready gate therefore always makes this true.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return integrationGateResult.requiresCompatibilitySourceFallback() || ! readyForBehaviorBackendIntegrationExecution();
	}

	/**
	 * Wraps one committed effect with a fixed execution mode and a derived id; the AST, token,
	 * text, child, operation and slice accessors forward to the committed effect on each call.
	 */
	public static final class IntegratedBackendEffect {
		private final XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect gatedEffect;
		private final String integrationId;
		private final ExecutionMode executionMode;

		private static IntegratedBackendEffect fromGatedEffect(XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect gatedEffect) {
			return new IntegratedBackendEffect(gatedEffect);
		}

		private IntegratedBackendEffect(XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect gatedEffect) {
			this.gatedEffect = XL16UContracts.requireNotNull(gatedEffect, "gatedEffect");
			this.executionMode = ExecutionMode.XL16U_GUARDED_BEHAVIOR_BACKEND_INTEGRATION;
			// Builds on the committed id, so intent id "w7" ends up as "w7#committed#integrated".
			this.integrationId = gatedEffect.getCommittedEffectId() + "#integrated";
		}

		public XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult.CommittedBackendEffect getGatedEffect() {
			return gatedEffect;
		}

		public String getIntegrationId() {
			return integrationId;
		}

		public ExecutionMode getExecutionMode() {
			return executionMode;
		}

		public String getTargetBackendNodeKind() {
			return gatedEffect.getTargetBackendNodeKind();
		}

		public AST getIntegratedAst() {
			return gatedEffect.getCommittedAst();
		}

		public int getIntegratedTokenType() {
			return gatedEffect.getCommittedTokenType();
		}

		public String getIntegratedText() {
			return gatedEffect.getCommittedText();
		}

		public AST getIntegratedFirstChild() {
			return gatedEffect.getCommittedFirstChild();
		}

		public int getIntegratedChildCount() {
			return gatedEffect.getCommittedChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return gatedEffect.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return gatedEffect.getSlice();
		}
	}
}
