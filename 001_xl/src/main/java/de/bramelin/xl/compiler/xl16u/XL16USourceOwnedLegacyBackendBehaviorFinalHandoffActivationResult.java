/*
 * Turns the integrated backend effects of an integration execution result into final handoff
 * records and sorts them into atom, return, assignment, increment and variable-definition groups.
 * There is one handoff per integrated effect. The constructor first builds the full handoff list,
 * which depends on the upstream readiness check. It then filters that list once per group against
 * the matching upstream effect list, so each group is an ordered subset of the full list. All
 * lists are unmodifiable and fixed at construction. The readiness and fallback checks combine the
 * upstream result's own flags with whether a handoff was made for each integrated effect.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult {

  /**
   * Has a single constant, so every handoff built here carries the same mode.
   */
  enum HandoffMode {
    XL16U_GUARDED_BEHAVIOR_BACKEND_FINAL_HANDOFF
  }

  /**
   * Sole way to build a result; all handoff lists are computed eagerly inside the constructor, so
   * later getters do no work.
   */
  static XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult
      fromIntegrationExecutionResult(
        final XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult
            integrationExecutionResult) {
    return new XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult(
        integrationExecutionResult);
  }
  private final XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult
      integrationExecutionResult;
  /**
   * Full handoff list in the order of the upstream integrated effects, and empty when the upstream
   * result was not ready; the five group lists below are filtered from it.
   */
  private final List<ActivatedBackendHandoff> activatedHandoffs;
  private final List<ActivatedBackendHandoff> atomHandoffs;
  private final List<ActivatedBackendHandoff> returnHandoffs;
  private final List<ActivatedBackendHandoff> assignmentHandoffs;
  private final List<ActivatedBackendHandoff> incrementHandoffs;
  private final List<ActivatedBackendHandoff> variableDefHandoffs;

  private XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult(
        final XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult
            integrationExecutionResult) {
    // Passed through XL16UContracts.requireNotNull before any list is built from it.
    this.integrationExecutionResult =
        XL16UContracts.requireNotNull(integrationExecutionResult, "integrationExecutionResult");
    // Must run before the group selections, which filter this list rather than the upstream
    // effects.
    activatedHandoffs = activateHandoffs(integrationExecutionResult);
    atomHandoffs = selectHandoffs(activatedHandoffs, integrationExecutionResult.getAtomEffects());
    returnHandoffs =
        selectHandoffs(activatedHandoffs, integrationExecutionResult.getReturnEffects());
    assignmentHandoffs =
        selectHandoffs(activatedHandoffs, integrationExecutionResult.getAssignmentEffects());
    incrementHandoffs =
        selectHandoffs(activatedHandoffs, integrationExecutionResult.getIncrementEffects());
    variableDefHandoffs =
        selectHandoffs(activatedHandoffs, integrationExecutionResult.getVariableDefEffects());
  }
  /**
   * Builds one handoff per integrated effect when the upstream result reports readiness; otherwise
   * it returns an empty list without looking at the effects. Example: three integrated effects and
   * a ready upstream give three handoffs, while the same effects with a non-ready upstream give
   * none.
   */
  private static List<ActivatedBackendHandoff> activateHandoffs(
      final XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult
          integrationExecutionResult) {
    final List<ActivatedBackendHandoff> activated = new ArrayList<>();
    if (integrationExecutionResult.readyForBehaviorBackendIntegrationExecution()) {
      for (XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult.IntegratedBackendEffect
          effect : integrationExecutionResult.getIntegratedEffects()) {
        activated.add(ActivatedBackendHandoff.fromIntegratedEffect(effect));
      }
    }
    return Collections.unmodifiableList(activated);
  }
  /**
   * Keeps the handoffs whose integrated effect is equal, by equals and hashCode, to some element
   * of the upstream list. Result order follows the handoff list, not the upstream list, and
   * duplicate upstream entries add nothing. Example: handoffs for effects A, B, C and an upstream
   * list of C, A yield the handoffs for A then C.
   */
  private static List<ActivatedBackendHandoff> selectHandoffs(
      final List<ActivatedBackendHandoff> handoffs, final List<?> selectedUpstream) {
    final Set<Object> selected = new HashSet<>();
    for (Object upstream : selectedUpstream) {
      selected.add(upstream);
    }
    final List<ActivatedBackendHandoff> filtered = new ArrayList<>();
    for (ActivatedBackendHandoff handoff : handoffs) {
      if (selected.contains(handoff.getIntegratedEffect())) {
        filtered.add(handoff);
      }
    }
    return Collections.unmodifiableList(filtered);
  }

  public XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult
      getIntegrationExecutionResult() {
    return integrationExecutionResult;
  }

  public List<ActivatedBackendHandoff> getActivatedHandoffs() {
    return activatedHandoffs;
  }

  public List<ActivatedBackendHandoff> getAtomHandoffs() {
    return atomHandoffs;
  }

  public List<ActivatedBackendHandoff> getReturnHandoffs() {
    return returnHandoffs;
  }

  public List<ActivatedBackendHandoff> getAssignmentHandoffs() {
    return assignmentHandoffs;
  }

  public List<ActivatedBackendHandoff> getIncrementHandoffs() {
    return incrementHandoffs;
  }

  public List<ActivatedBackendHandoff> getVariableDefHandoffs() {
    return variableDefHandoffs;
  }

  /**
   * Returns null rather than throwing when no handoff was activated, which happens whenever the
   * upstream result was not ready.
   */
  public ActivatedBackendHandoff getFirstActivatedHandoff() {
    return activatedHandoffs.isEmpty() ? null : activatedHandoffs.get(0);
  }

  public ActivatedBackendHandoff getFirstAssignmentHandoff() {
    return assignmentHandoffs.isEmpty() ? null : assignmentHandoffs.get(0);
  }

  public ActivatedBackendHandoff getFirstAtomHandoff() {
    return atomHandoffs.isEmpty() ? null : atomHandoffs.get(0);
  }

  public int getActivatedHandoffCount() {
    return activatedHandoffs.size();
  }

  public int getAtomHandoffCount() {
    return atomHandoffs.size();
  }

  public int getReturnHandoffCount() {
    return returnHandoffs.size();
  }

  public int getAssignmentHandoffCount() {
    return assignmentHandoffs.size();
  }

  public int getIncrementHandoffCount() {
    return incrementHandoffs.size();
  }

  public int getVariableDefHandoffCount() {
    return variableDefHandoffs.size();
  }

  public boolean hasActivatedHandoffs() {
    return !activatedHandoffs.isEmpty();
  }

  public boolean hasAtomHandoffs() {
    return !atomHandoffs.isEmpty();
  }

  public boolean hasReturnHandoffs() {
    return !returnHandoffs.isEmpty();
  }

  public boolean hasAssignmentHandoffs() {
    return !assignmentHandoffs.isEmpty();
  }

  public boolean hasIncrementHandoffs() {
    return !incrementHandoffs.isEmpty();
  }

  public boolean hasVariableDefHandoffs() {
    return !variableDefHandoffs.isEmpty();
  }

  /**
   * False whenever upstream readiness blocked activation while the upstream count is non-zero,
   * because the handoff list is then empty; for example, zero handoffs against two integrated
   * effects.
   */
  public boolean activatedEveryIntegratedEffect() {
    return getActivatedHandoffCount() == integrationExecutionResult.getIntegratedEffectCount();
  }

  /**
   * Both conditions are needed, because the upstream check alone does not confirm that the number
   * of handoffs matches the integrated effect count.
   */
  public boolean readyForFinalBehaviorBackendHandoff() {
    return integrationExecutionResult.readyForBehaviorBackendIntegrationExecution()
        && activatedEveryIntegratedEffect();
  }

  /**
   * True if the upstream result already asks for fallback or this stage is not ready, so a
   * non-ready upstream always leads to fallback here through the second operand.
   */
  public boolean requiresCompatibilitySourceFallback() {
    return integrationExecutionResult.requiresCompatibilitySourceFallback()
        || !readyForFinalBehaviorBackendHandoff();
  }

  /**
   * Wraps one integrated effect for the final handoff; every getter apart from the id and mode
   * reads straight through to that effect.
   */
  public static final class ActivatedBackendHandoff {
    private final
        XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult.IntegratedBackendEffect
            integratedEffect;
    private final String handoffId;
    private final HandoffMode handoffMode;

    private static ActivatedBackendHandoff fromIntegratedEffect(
          final
              XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult
                  .IntegratedBackendEffect
              integratedEffect) {
      return new ActivatedBackendHandoff(integratedEffect);
    }

    private ActivatedBackendHandoff(
          final
              XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult
                  .IntegratedBackendEffect
              integratedEffect) {
      this.integratedEffect =
          XL16UContracts.requireNotNull(integratedEffect, "integratedEffect");
      handoffMode = HandoffMode.XL16U_GUARDED_BEHAVIOR_BACKEND_FINAL_HANDOFF;
      // Derived once from the upstream integration id, so an effect with id abc gets
      // abc#finalHandoff; handoffs from effects that share an id share this id too.
      handoffId = integratedEffect.getIntegrationId() + "#finalHandoff";
    }

    public
        XL16USourceOwnedLegacyBackendBehaviorEffectIntegrationExecutionResult.IntegratedBackendEffect
            getIntegratedEffect() {
      return integratedEffect;
    }

    public String getHandoffId() {
      return handoffId;
    }

    public HandoffMode getHandoffMode() {
      return handoffMode;
    }

    public String getTargetBackendNodeKind() {
      return integratedEffect.getTargetBackendNodeKind();
    }

    public AST getHandoffAst() {
      return integratedEffect.getIntegratedAst();
    }

    public int getHandoffTokenType() {
      return integratedEffect.getIntegratedTokenType();
    }

    public String getHandoffText() {
      return integratedEffect.getIntegratedText();
    }

    public AST getHandoffFirstChild() {
      return integratedEffect.getIntegratedFirstChild();
    }

    public int getHandoffChildCount() {
      return integratedEffect.getIntegratedChildCount();
    }

    public
        XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
      return integratedEffect.getOperation();
    }

    public XL16UBackendMigrationSlice getSlice() {
      return integratedEffect.getSlice();
    }
  }
}
