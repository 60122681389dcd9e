package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendBehaviorMaterializedEffectResult.MaterializedBackendEffect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Source-owned legacy XL backend behavior phase effect commit-intent result.
 *
 * This boundary turns materialized backend effect descriptors into explicit commit intents, but it
 * does not execute effects, emit bytecode, mutate bytecode, mutate scope tables, mutate
 * closure metadata, mutate jump resolution, or modify frames/buffers/GPU resources.
 */
final class XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult {

  /**
   * Commit intent kind for one materialized backend effect.
   */
  enum CommitIntentKind {

    /**
     * Commit an atom/expression-statement backend effect.
     */
    COMMIT_ATOM_BACKEND_EFFECT,

    /**
     * Commit a return backend effect.
     */
    COMMIT_RETURN_BACKEND_EFFECT,

    /**
     * Commit an assignment backend effect.
     */
    COMMIT_ASSIGNMENT_BACKEND_EFFECT,

    /**
     * Commit an increment backend effect.
     */
    COMMIT_INCREMENT_BACKEND_EFFECT,

    /**
     * Commit a variable definition backend effect.
     */
    COMMIT_VARIABLE_DEF_BACKEND_EFFECT;
  }

  /**
   * The per-kind intent lists below are subsets of commitIntents and share its instances.
   */
  private final XL16USourceOwnedLegacyBackendBehaviorMaterializedEffectResult
      materializedEffectResult;
  private final List<BackendEffectCommitIntent> commitIntents;
  private final List<BackendEffectCommitIntent> atomIntents;
  private final List<BackendEffectCommitIntent> returnIntents;
  private final List<BackendEffectCommitIntent> assignmentIntents;
  private final List<BackendEffectCommitIntent> incrementIntents;
  private final List<BackendEffectCommitIntent> variableDefIntents;

  /**
   * Creates a commit-intent result from the materialized backend effect result.
   *
   * @param materializedEffectResult backend effect result supplied by the previous slice.
   * @return immutable, side-effect-free commit-intent result.
   */
  static XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult fromMaterializedEffectResult(
      final XL16USourceOwnedLegacyBackendBehaviorMaterializedEffectResult materializedEffectResult) {
    return new XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult(
        materializedEffectResult);
  }

  /**
   * Creates a commit-intent result from the materialized backend effect result.
   *
   * @param materializedEffectResult backend effect result supplied by the previous slice.
   */
  private XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult(
      final XL16USourceOwnedLegacyBackendBehaviorMaterializedEffectResult
          materializedEffectResult) {
    // Checked before any upstream list is read.
    this.materializedEffectResult =
        XL16UContracts.requireNotNull(
            materializedEffectResult, "materializedEffectResult");
    // Intents are created once from the full effect list. Each per-kind list is filtered from that
    // list, so the subsets share intent instances and follow upstream effect order.
    this.commitIntents = createCommitIntents(materializedEffectResult.getBackendEffects());
    this.atomIntents = selectIntents(commitIntents, materializedEffectResult.getAtomEffects());
    this.returnIntents =
        selectIntents(commitIntents, materializedEffectResult.getReturnEffects());
    this.assignmentIntents =
        selectIntents(commitIntents, materializedEffectResult.getAssignmentEffects());
    this.incrementIntents =
        selectIntents(commitIntents, materializedEffectResult.getIncrementEffects());
    this.variableDefIntents =
        selectIntents(commitIntents, materializedEffectResult.getVariableDefEffects());
  }

  /**
   * Converts materialized backend effects into commit intents.
   *
   * @param backendEffects materialized backend effects.
   * @return immutable commit intents.
   */
  private static List<BackendEffectCommitIntent> createCommitIntents(
      final List<MaterializedBackendEffect> backendEffects) {
    // One intent per effect, in effect order. An empty effect list gives an empty list, and a
    // single unsupported operation fails the whole conversion.
    final ArrayList<BackendEffectCommitIntent> intents =
        new ArrayList<BackendEffectCommitIntent>(backendEffects.size());

    for (final MaterializedBackendEffect backendEffect : backendEffects) {
      intents.add(BackendEffectCommitIntent.fromBackendEffect(backendEffect));
    }

    // The backing list is never exposed, so the view stays fixed.
    return Collections.unmodifiableList(intents);
  }

  /**
   * Selects commit intents that decorate the requested upstream effects.
   *
   * @param intents full commit-intent list.
   * @param selectedUpstream selected materialized effects.
   * @return immutable commit-intent subset.
   */
  private static List<BackendEffectCommitIntent> selectIntents(
      final List<BackendEffectCommitIntent> intents, final List<?> selectedUpstream) {
    // Copies the upstream selection into a set for linear filtering. The element type is
    // unchecked, so entries that are not MaterializedBackendEffect values match nothing rather
    // than failing. Membership uses equals and hashCode, and duplicates collapse.
    final Set<Object> selected = new HashSet<Object>();
    for (final Object upstream : selectedUpstream) {
      selected.add(upstream);
    }

    final ArrayList<BackendEffectCommitIntent> filtered =
        new ArrayList<BackendEffectCommitIntent>();
    // Iterates the intents, not the selection, so the output keeps upstream effect order. A
    // selected effect with no intent is dropped without notice.
    for (final BackendEffectCommitIntent intent : intents) {
      if (selected.contains(intent.getBackendEffect())) {
        filtered.add(intent);
      }
    }

    return Collections.unmodifiableList(filtered);
  }

  /**
   * Returns the backend effect result used as commit-intent input.
   *
   * @return backend effect result.
   */
  public XL16USourceOwnedLegacyBackendBehaviorMaterializedEffectResult getMaterializedEffectResult() {
    return materializedEffectResult;
  }

  /**
   * Returns every backend effect commit intent in upstream effect order.
   *
   * @return immutable commit-intent list.
   */
  public List<BackendEffectCommitIntent> getCommitIntents() {
    return commitIntents;
  }

  /**
   * Returns commit intents for atom/expression-statement effects.
   *
   * @return immutable atom commit intent list.
   */
  public List<BackendEffectCommitIntent> getAtomIntents() {
    return atomIntents;
  }

  /**
   * Returns commit intents for return effects.
   *
   * @return immutable return commit intent list.
   */
  public List<BackendEffectCommitIntent> getReturnIntents() {
    return returnIntents;
  }

  /**
   * Returns commit intents for assignment effects.
   *
   * @return immutable assignment commit intent list.
   */
  public List<BackendEffectCommitIntent> getAssignmentIntents() {
    return assignmentIntents;
  }

  /**
   * Returns commit intents for increment effects.
   *
   * @return immutable increment commit intent list.
   */
  public List<BackendEffectCommitIntent> getIncrementIntents() {
    return incrementIntents;
  }

  /**
   * Returns commit intents for variable-definition effects.
   *
   * @return immutable variable-definition commit intent list.
   */
  public List<BackendEffectCommitIntent> getVariableDefIntents() {
    return variableDefIntents;
  }

  /**
   * Returns the first commit intent, or null when none was produced.
   *
   * @return first commit intent or null.
   */
  public BackendEffectCommitIntent getFirstCommitIntent() {
    // Returns null, not an exception, when there are no intents.
    return commitIntents.isEmpty() ? null : commitIntents.get(0);
  }

  /**
   * Returns the first assignment commit intent, or null when none was produced.
   *
   * @return first assignment commit intent or null.
   */
  public BackendEffectCommitIntent getFirstAssignmentIntent() {
    return assignmentIntents.isEmpty() ? null : assignmentIntents.get(0);
  }

  /**
   * Returns the first atom commit intent, or null when none was produced.
   *
   * @return first atom commit intent or null.
   */
  public BackendEffectCommitIntent getFirstAtomIntent() {
    return atomIntents.isEmpty() ? null : atomIntents.get(0);
  }

  /**
   * Returns the number of commit intents.
   *
   * @return commit-intent count.
   */
  public int getCommitIntentCount() {
    return commitIntents.size();
  }

  /**
   * Returns the number of atom commit intents.
   *
   * @return atom commit-intent count.
   */
  public int getAtomIntentCount() {
    return atomIntents.size();
  }

  /**
   * Returns the number of return commit intents.
   *
   * @return return commit-intent count.
   */
  public int getReturnIntentCount() {
    return returnIntents.size();
  }

  /**
   * Returns the number of assignment commit intents.
   *
   * @return assignment commit-intent count.
   */
  public int getAssignmentIntentCount() {
    return assignmentIntents.size();
  }

  /**
   * Returns the number of increment commit intents.
   *
   * @return increment commit-intent count.
   */
  public int getIncrementIntentCount() {
    return incrementIntents.size();
  }

  /**
   * Returns the number of variable-definition commit intents.
   *
   * @return variable-definition commit-intent count.
   */
  public int getVariableDefIntentCount() {
    return variableDefIntents.size();
  }

  /**
   * Indicates whether this result contains commit intents.
   *
   * @return true when commit intents are present.
   */
  public boolean hasCommitIntents() {
    return getCommitIntentCount() > 0;
  }

  /**
   * Indicates whether atom commit intents are present.
   *
   * @return true when atom commit intents are present.
   */
  public boolean hasAtomIntents() {
    return getAtomIntentCount() > 0;
  }

  /**
   * Indicates whether return commit intents are present.
   *
   * @return true when return commit intents are present.
   */
  public boolean hasReturnIntents() {
    return getReturnIntentCount() > 0;
  }

  /**
   * Indicates whether assignment commit intents are present.
   *
   * @return true when assignment commit intents are present.
   */
  public boolean hasAssignmentIntents() {
    return getAssignmentIntentCount() > 0;
  }

  /**
   * Indicates whether increment commit intents are present.
   *
   * @return true when increment commit intents are present.
   */
  public boolean hasIncrementIntents() {
    return getIncrementIntentCount() > 0;
  }

  /**
   * Indicates whether variable-definition commit intents are present.
   *
   * @return true when variable-definition commit intents are present.
   */
  public boolean hasVariableDefIntents() {
    return getVariableDefIntentCount() > 0;
  }

  /**
   * Indicates whether the number of commit intents equals the number of materialized backend
   * effects.
   *
   * @return true when every upstream backend effect has one commit intent.
   */
  public boolean createdCommitIntentForEveryMaterializedEffect() {
    // Compares counts only. createCommitIntents makes exactly one intent per entry of
    // getBackendEffects() or throws, so this tests whether the upstream count agrees with that
    // list's size.
    return getCommitIntentCount() == materializedEffectResult.getBackendEffectCount();
  }

  /**
   * Indicates whether the materialized effects are ready and every effect has a commit intent.
   *
   * @return true when commit intents cover every upstream backend effect.
   */
  public boolean readyForBackendEffectCommit() {
    // Upstream readiness and full coverage must both hold.
    return materializedEffectResult.readyForMaterializedBackendEffects()
        && createdCommitIntentForEveryMaterializedEffect();
  }

  /**
   * Compatibility fallback marker.
   *
   * @return true when the upstream result requires fallback or commit intents are not ready.
   */
  public boolean requiresCompatibilitySourceFallback() {
    // Any result that is not ready forces fallback. Upstream unreadiness therefore forces fallback
    // even when the upstream fallback flag is false.
    return materializedEffectResult.requiresCompatibilitySourceFallback()
        || !readyForBackendEffectCommit();
  }

  /**
   * Backend-effect commit intent retained for diagnostics.
   */
  public static final class BackendEffectCommitIntent {

    private final MaterializedBackendEffect backendEffect;
    private final String commitIntentId;
    private final CommitIntentKind commitIntentKind;

    /**
     * Creates a commit intent for one backend effect.
     *
     * @param backendEffect materialized backend effect.
     * @return immutable commit intent.
     */
    private static BackendEffectCommitIntent fromBackendEffect(
        final MaterializedBackendEffect backendEffect) {
      return new BackendEffectCommitIntent(backendEffect);
    }

    /**
     * Creates a commit intent for one backend effect.
     *
     * @param backendEffect materialized backend effect.
     */
    private BackendEffectCommitIntent(final MaterializedBackendEffect backendEffect) {
      this.backendEffect =
          XL16UContracts.requireNotNull(
              backendEffect, "backendEffect");
      // The kind comes from the effect's operation alone, not from which upstream per-kind list
      // holds the effect. An operation outside the five handled cases throws here, and that aborts
      // construction of the whole result.
      this.commitIntentKind = commitIntentKindFor(backendEffect.getOperation());
      // Derived from the effect id, so an effect id of effect-7 gives effect-7#commit-intent.
      // These ids are only as distinct as the effect ids.
      this.commitIntentId = backendEffect.getBackendEffectId() + "#commit-intent";
    }

    /**
     * Maps a source-owned behavior operation to a commit-intent kind.
     *
     * @param operation source-owned behavior operation.
     * @return commit-intent kind.
     */
    private static CommitIntentKind commitIntentKindFor(
        final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
      // Switching on a null enum reference throws NullPointerException before any case is tested.
      switch (operation) {
        case EMIT_ATOM:
          return CommitIntentKind.COMMIT_ATOM_BACKEND_EFFECT;
        case EMIT_RETURN:
          return CommitIntentKind.COMMIT_RETURN_BACKEND_EFFECT;
        case EMIT_ASSIGNMENT:
          return CommitIntentKind.COMMIT_ASSIGNMENT_BACKEND_EFFECT;
        case EMIT_INCREMENT:
          return CommitIntentKind.COMMIT_INCREMENT_BACKEND_EFFECT;
        case EMIT_VARIABLE_DEF:
          return CommitIntentKind.COMMIT_VARIABLE_DEF_BACKEND_EFFECT;
        // Reached for any Operation constant other than the five listed. A new constant in
        // Operation needs a case here and a matching CommitIntentKind, or every effect using it
        // fails.
        default:
          throw new IllegalArgumentException("Unsupported behavior operation: " + operation);
      }
    }

    /**
     * Returns the source backend effect.
     *
     * @return materialized backend effect.
     */
    public MaterializedBackendEffect getBackendEffect() {
      return backendEffect;
    }

    /**
     * Returns stable diagnostic metadata identifier for the commit intent.
     *
     * @return commit-intent id.
     */
    public String getCommitIntentId() {
      return commitIntentId;
    }

    /**
     * Returns the commit-intent kind.
     *
     * @return commit-intent kind.
     */
    public CommitIntentKind getCommitIntentKind() {
      return commitIntentKind;
    }

    /**
     * Returns the target generated backend node kind copied from upstream metadata.
     *
     * @return target backend node kind.
     */
    public String getTargetBackendNodeKind() {
      // This and the accessors below read the backend effect on each call. Only the kind and id
      // are computed at construction.
      return backendEffect.getTargetBackendNodeKind();
    }

    /**
     * Returns the generated backend effect command AST metadata.
     *
     * @return generated backend effect command AST metadata.
     */
    public AST getCommitAst() {
      return backendEffect.getBackendEffectAst();
    }

    /**
     * Returns the generated backend effect command AST token type.
     *
     * @return generated backend effect command AST token type.
     */
    public int getCommitTokenType() {
      return backendEffect.getBackendEffectTokenType();
    }

    /**
     * Returns the generated backend effect command AST text.
     *
     * @return generated backend effect command AST text.
     */
    public String getCommitText() {
      return backendEffect.getBackendEffectText();
    }
    /**
     * Returns the generated backend effect command first-child AST metadata.
     *
     * @return generated backend effect command first-child AST metadata or null.
     */
    public AST getCommitFirstChild() {
      return backendEffect.getBackendEffectFirstChild();
    }

    /**
     * Returns the generated backend effect command direct child count.
     *
     * @return generated backend effect command direct child count.
     */
    public int getCommitChildCount() {
      return backendEffect.getBackendEffectChildCount();
    }

    /**
     * Returns the source-owned behavior operation.
     *
     * @return source-owned behavior operation.
     */
    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
    getOperation() {
      // This is the effect's current operation, the value commitIntentKind was computed from.
      return backendEffect.getOperation();
    }

    /**
     * Returns the mapped migration slice.
     *
     * @return backend migration slice.
     */
    public XL16UBackendMigrationSlice getSlice() {
      return backendEffect.getSlice();
    }
  }
}
