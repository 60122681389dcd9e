package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeActionConsumerResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeBehaviorResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeSemanticExecutionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * AST-owned code generation slice boundary after semantic/AST backend
 * consumption has been bound to app/state application publication.
 *
 * This boundary schedules code-generation slices from application-owned state
 * publication data. It does not emit executable bytecode.
 */
final class XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult {
  /**
   * Each operation corresponds to exactly one runtime semantic result kind; see
   * operationForSemanticResultKind.
   */
  public enum CodeGenerationOperation {
    EMIT_SEMANTIC_AST_PAYLOAD,
    APPLY_SEMANTIC_EFFECT_PUBLICATION,
    APPLY_COMMIT_TAIL_PUBLICATION
  }

  private final XL16UBackendRuntimeAstMutationStateApplicationPublicationResult
      stateApplicationPublicationResult;
  private final XL16USemanticAstBackendConsumptionResult semanticAstBackendConsumptionResult;
  private final List<AstOwnedCodeGenerationSlice> codeGenerationSlices;
  private final Map<XL16UBackendExecutionPlan.Slice, AstOwnedCodeGenerationSlice>
      codeGenerationSlicesBySlice;
  private final Map<
          XL16UBackendRuntimeActionConsumerResult.ActionKind,
          List<AstOwnedCodeGenerationSlice>>
      codeGenerationSlicesByActionKind;
  private final Map<
          XL16UBackendRuntimeBehaviorResult.RuntimeOperation,
          List<AstOwnedCodeGenerationSlice>>
      codeGenerationSlicesByOperation;
  private final Map<
          XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind,
          List<AstOwnedCodeGenerationSlice>>
      codeGenerationSlicesBySemanticKind;
  private final Map<CodeGenerationOperation, List<AstOwnedCodeGenerationSlice>>
      codeGenerationSlicesByCodeGenerationOperation;
  private final List<AstOwnedCodeGenerationSlice> semanticAstSlices;
  private final List<AstOwnedCodeGenerationSlice> semanticEffectSlices;
  private final List<AstOwnedCodeGenerationSlice> commitTailSlices;
  private final int consumedPublicationCount;
  /**
   * This is computed once in the constructor. It is true when upstream blocks or when any slice is
   * not ready.
   */
  private final boolean codeGenerationBlocked;

  /**
   * Construction order matters. The slice list comes first, then the three partitions, then the
   * indexes built from those partitions, and the blocked flag last.
   */
  private XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult(
      XL16UBackendRuntimeAstMutationStateApplicationPublicationResult stateApplicationPublicationResult,
      XL16USemanticAstBackendConsumptionResult semanticAstBackendConsumptionResult) {
    this.stateApplicationPublicationResult =
        XL16UContracts.requireNotNull(
            stateApplicationPublicationResult, "stateApplicationPublicationResult");
    this.semanticAstBackendConsumptionResult =
        XL16UContracts.requireNotNull(
            semanticAstBackendConsumptionResult, "semanticAstBackendConsumptionResult");
    // Every slice is created here, before any index is built. All later fields are derived from
    // this one list.
    this.codeGenerationSlices =
        Collections.unmodifiableList(
            createCodeGenerationSlices(stateApplicationPublicationResult, semanticAstBackendConsumptionResult));
    // The index is keyed by the backend slice of each publication.
    this.codeGenerationSlicesBySlice =
        XL16URuntimeSemanticLookupIndex.bySlice(
            codeGenerationSlices, AstOwnedCodeGenerationSlice::getSlice);
    // Each partition must be built after codeGenerationSlices exists. It keeps publication order
    // and takes only the slices whose publication record is in the given upstream list.
    this.semanticAstSlices =
        Collections.unmodifiableList(
            selectByPublications(
                codeGenerationSlices, stateApplicationPublicationResult.getSemanticAstPublications()));
    this.semanticEffectSlices =
        Collections.unmodifiableList(
            selectByPublications(
                codeGenerationSlices,
                stateApplicationPublicationResult.getSemanticEffectPublications()));
    this.commitTailSlices =
        Collections.unmodifiableList(
            selectByPublications(
                codeGenerationSlices, stateApplicationPublicationResult.getCommitTailPublications()));
    // The semantic-kind, runtime-operation and action-kind indexes are built from the three
    // partition lists, not from codeGenerationSlices. A slice whose publication is in none of the
    // three upstream publication lists is still counted and reachable by backend slice, but these
    // lookups never return it.
    this.codeGenerationSlicesBySemanticKind =
        XL16URuntimeSemanticLookupIndex.bySemanticKind(
            semanticAstSlices, semanticEffectSlices, commitTailSlices);
    this.codeGenerationSlicesByOperation =
        XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
            semanticAstSlices, semanticEffectSlices, commitTailSlices);
    this.codeGenerationSlicesByActionKind =
        XL16URuntimeSemanticLookupIndex.byActionKind(
            semanticAstSlices, semanticEffectSlices, commitTailSlices);
    this.codeGenerationSlicesByCodeGenerationOperation =
        createCodeGenerationSlicesByOperation(
            semanticAstSlices, semanticEffectSlices, commitTailSlices);
    // This is always the number of records iterated from getPublishedStateApplications(), one
    // slice per record with none skipped.
    this.consumedPublicationCount = codeGenerationSlices.size();
    // An empty slice list counts as ready, so with zero publications the boundary blocks only when
    // the upstream publication blocks.
    this.codeGenerationBlocked =
        stateApplicationPublicationResult.blocksAstRuntimeMutationStateApplicationPublication()
            || !readyForCodeGeneration(codeGenerationSlices);
  }

  static XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult of(
      XL16UBackendRuntimeAstMutationStateApplicationPublicationResult stateApplicationPublicationResult,
      XL16USemanticAstBackendConsumptionResult semanticAstBackendConsumptionResult) {
    return new XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult(
        stateApplicationPublicationResult, semanticAstBackendConsumptionResult);
  }

  private static List<AstOwnedCodeGenerationSlice> createCodeGenerationSlices(
      XL16UBackendRuntimeAstMutationStateApplicationPublicationResult stateApplicationPublicationResult,
      XL16USemanticAstBackendConsumptionResult semanticAstBackendConsumptionResult) {
    // The list is presized from the upstream count and filled in publication order, one slice per
    // record.
    ArrayList<AstOwnedCodeGenerationSlice> slices =
        new ArrayList<>(stateApplicationPublicationResult.getPublishedStateApplicationCount());
    for (XL16UBackendRuntimeAstMutationStateApplicationPublicationResult.AstRuntimeMutationStateApplicationPublicationRecord publication :
        stateApplicationPublicationResult.getPublishedStateApplications()) {
      slices.add(
          AstOwnedCodeGenerationSlice.fromPublication(
              stateApplicationPublicationResult,
              semanticAstBackendConsumptionResult,
              publication));
    }
    return slices;
  }

  private static List<AstOwnedCodeGenerationSlice> selectByPublications(
      List<AstOwnedCodeGenerationSlice> slices,
      List<XL16UBackendRuntimeAstMutationStateApplicationPublicationResult.AstRuntimeMutationStateApplicationPublicationRecord>
          publications) {
    // Membership depends on the equals and hashCode of the publication record. Duplicate records
    // in the upstream list collapse here, so a slice is added at most once per partition.
    Set<XL16UBackendRuntimeAstMutationStateApplicationPublicationResult.AstRuntimeMutationStateApplicationPublicationRecord>
        selected = new HashSet<>(publications);
    ArrayList<AstOwnedCodeGenerationSlice> filtered = new ArrayList<>();
    // Iterating the slices rather than the publications keeps the result in publication order,
    // whatever the order of the upstream list.
    for (AstOwnedCodeGenerationSlice slice : slices) {
      if (selected.contains(slice.getPublication())) {
        filtered.add(slice);
      }
    }
    return filtered;
  }

  /**
   * The partition lists are already unmodifiable, so only the map needs wrapping.
   */
  private static Map<CodeGenerationOperation, List<AstOwnedCodeGenerationSlice>>
      createCodeGenerationSlicesByOperation(
          List<AstOwnedCodeGenerationSlice> semanticAstSlices,
          List<AstOwnedCodeGenerationSlice> semanticEffectSlices,
          List<AstOwnedCodeGenerationSlice> commitTailSlices) {
    // All three operations are always put as keys, so lookups by CodeGenerationOperation never
    // return null. An operation with no slices maps to an empty list, and its count is 0.
    EnumMap<CodeGenerationOperation, List<AstOwnedCodeGenerationSlice>> indexed =
        new EnumMap<>(CodeGenerationOperation.class);
    indexed.put(CodeGenerationOperation.EMIT_SEMANTIC_AST_PAYLOAD, semanticAstSlices);
    indexed.put(
        CodeGenerationOperation.APPLY_SEMANTIC_EFFECT_PUBLICATION, semanticEffectSlices);
    indexed.put(CodeGenerationOperation.APPLY_COMMIT_TAIL_PUBLICATION, commitTailSlices);
    return Collections.unmodifiableMap(indexed);
  }

  /**
   * This returns false at the first slice that is not ready. With no slices it returns true.
   */
  private static boolean readyForCodeGeneration(List<AstOwnedCodeGenerationSlice> slices) {
    for (AstOwnedCodeGenerationSlice slice : slices) {
      if (!slice.readyForAstOwnedCodeGeneration()) {
        return false;
      }
    }
    return true;
  }

  /** Returns the app/state application publication result used by this boundary. */
  public XL16UBackendRuntimeAstMutationStateApplicationPublicationResult
      getStateApplicationPublicationResult() {
    return stateApplicationPublicationResult;
  }

  /** Returns the semantic AST backend consumption result bound by this boundary. */
  public XL16USemanticAstBackendConsumptionResult getSemanticAstBackendConsumptionResult() {
    return semanticAstBackendConsumptionResult;
  }

  /** Returns all AST-owned code-generation slices in publication order. */
  public List<AstOwnedCodeGenerationSlice> getCodeGenerationSlices() {
    return codeGenerationSlices;
  }

  /** Returns the code-generation slice for a backend slice, if one was published. */
  public AstOwnedCodeGenerationSlice getCodeGenerationSlice(
      XL16UBackendExecutionPlan.Slice slice) {
    slice = XL16UContracts.requireNotNull(slice, "slice");
    return codeGenerationSlicesBySlice.get(slice);
  }

  /** Returns code-generation slices that originated from one action kind. */
  public List<AstOwnedCodeGenerationSlice> getCodeGenerationSlices(
      XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
    actionKind = XL16UContracts.requireNotNull(actionKind, "actionKind");
    return codeGenerationSlicesByActionKind.get(actionKind);
  }

  /** Returns code-generation slices that originated from one semantic/backend consumer operation. */
  public List<AstOwnedCodeGenerationSlice> getCodeGenerationSlices(
      XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
    operation = XL16UContracts.requireNotNull(operation, "operation");
    return codeGenerationSlicesByOperation.get(operation);
  }

  /** Returns code-generation slices grouped by semantic/backend consumption kind. */
  public List<AstOwnedCodeGenerationSlice> getCodeGenerationSlices(
      XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
    kind = XL16UContracts.requireNotNull(kind, "kind");
    return codeGenerationSlicesBySemanticKind.get(kind);
  }

  /**
   * Returns code-generation slices grouped by the AST owner operation consumed by the backend, or an
   * empty list when none was published.
   */
  public List<AstOwnedCodeGenerationSlice> getCodeGenerationSlices(
      CodeGenerationOperation operation) {
    operation = XL16UContracts.requireNotNull(operation, "operation");
    return codeGenerationSlicesByCodeGenerationOperation.get(operation);
  }

  /** Returns the number of code-generation slices that originated from one action kind. */
  public int getCodeGenerationSliceCount(
      XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
    return getCodeGenerationSlices(actionKind).size();
  }

  /** Returns the number of code-generation slices that originated from one consumer operation. */
  public int getCodeGenerationSliceCount(
      XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
    return getCodeGenerationSlices(operation).size();
  }

  /** Returns the number of code-generation slices in one semantic consumption bucket. */
  public int getCodeGenerationSliceCount(
      XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
    return getCodeGenerationSlices(kind).size();
  }

  /**
   * Returns the number of code-generation slices for one AST owner operation. Missing lookups return
   * {@code 0}.
   */
  public int getCodeGenerationSliceCount(CodeGenerationOperation operation) {
    return getCodeGenerationSlices(operation).size();
  }

  /** Returns whether at least one code-generation slice originated from one action kind. */
  public boolean hasCodeGenerationSlices(
      XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
    return !getCodeGenerationSlices(actionKind).isEmpty();
  }

  /** Returns whether at least one code-generation slice originated from one consumer operation. */
  public boolean hasCodeGenerationSlices(
      XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
    return !getCodeGenerationSlices(operation).isEmpty();
  }

  /** Returns whether at least one code-generation slice belongs to one semantic consumption bucket. */
  public boolean hasCodeGenerationSlices(
      XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
    return !getCodeGenerationSlices(kind).isEmpty();
  }

  /** Returns whether at least one code-generation slice belongs to one AST owner operation. */
  public boolean hasCodeGenerationSlices(CodeGenerationOperation operation) {
    return !getCodeGenerationSlices(operation).isEmpty();
  }

  /** Returns the AST-owned slices scheduled to emit semantic payloads. */
  public List<AstOwnedCodeGenerationSlice> getSemanticAstSlices() {
    return semanticAstSlices;
  }

  /** Returns the slices scheduled to apply published semantic effects through backend state. */
  public List<AstOwnedCodeGenerationSlice> getSemanticEffectSlices() {
    return semanticEffectSlices;
  }

  /** Returns the slices scheduled to apply published commit tails through backend state. */
  public List<AstOwnedCodeGenerationSlice> getCommitTailSlices() {
    return commitTailSlices;
  }

  /** Returns how many AST-owned code-generation slices are in this boundary. */
  public int getCodeGenerationSliceCount() {
    return codeGenerationSlices.size();
  }

  /** Returns whether at least one AST-owned code-generation slice is present. */
  public boolean hasCodeGenerationSlices() {
    return !codeGenerationSlices.isEmpty();
  }

  /** Returns how many app/state publication records were consumed. */
  public int getConsumedPublicationCount() {
    return consumedPublicationCount;
  }

  /** Returns whether at least one app/state publication record was consumed. */
  public boolean hasConsumedPublications() {
    return consumedPublicationCount > 0;
  }

  /** Returns how many AST-owned code-generation slices emit semantic payloads. */
  public int getSemanticAstSliceCount() {
    return semanticAstSlices.size();
  }

  /** Returns whether at least one AST-owned semantic payload slice is present. */
  public boolean hasSemanticAstSlices() {
    return !semanticAstSlices.isEmpty();
  }

  /** Returns how many semantic backend effect publications are scheduled for application. */
  public int getSemanticEffectSliceCount() {
    return semanticEffectSlices.size();
  }

  /** Returns whether at least one semantic backend effect publication is scheduled for application. */
  public boolean hasSemanticEffectSlices() {
    return !semanticEffectSlices.isEmpty();
  }

  /** Returns how many backend commit-tail publications are scheduled for application. */
  public int getCommitTailSliceCount() {
    return commitTailSlices.size();
  }

  /** Returns whether at least one backend commit-tail publication is scheduled for application. */
  public boolean hasCommitTailSlices() {
    return !commitTailSlices.isEmpty();
  }

  /** Returns whether every published app/state publication record was converted into a code slice. */
  public boolean consumedEveryStateApplicationPublication() {
    // This is true only when the iterated record list has the same size as the count the upstream
    // result reports for it.
    return getConsumedPublicationCount()
        == stateApplicationPublicationResult.getPublishedStateApplicationCount();
  }

  /** Returns the compact execution state observed by the AST-owned code-generation slice boundary. */
  public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
    return stateApplicationPublicationResult.getExecutionState();
  }

  /** Returns compact execution blockers bound to the code-generation slice boundary. */
  public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
    return stateApplicationPublicationResult.getExecutionBlockers();
  }

  /** Returns how many compact execution blockers are bound to this boundary. */
  public int getExecutionBlockerCount() {
    return stateApplicationPublicationResult.getExecutionBlockerCount();
  }

  /** Returns whether the upstream publication is scheduled for AST-owned backend execution. */
  public boolean scheduledForAstOwnedBackendExecution() {
    return stateApplicationPublicationResult.scheduledForAstOwnedBackendExecution();
  }

  /** Returns whether the upstream publication waits for backend execution readiness. */
  public boolean waitingForBackendExecutionReadiness() {
    return stateApplicationPublicationResult.waitingForBackendExecutionReadiness();
  }

  /**
   * Returns true when the upstream publication does not block and every consumed slice is ready for
   * AST-owned code generation.
   */
  public boolean readyForAstOwnedCodeGeneration() {
    return !codeGenerationBlocked;
  }

  /** Returns true when a slice is not ready or the upstream publication blocks code generation. */
  public boolean blocksAstOwnedCodeGeneration() {
    return codeGenerationBlocked;
  }

  /** Returns whether the upstream compact commit app/state tail is closed. */
  public boolean compactCommitAppStateTailClosed() {
    return stateApplicationPublicationResult.compactCommitAppStateTailClosed();
  }

  /** Returns the first AST-owned code-generation slice, or null when none was published. */
  public AstOwnedCodeGenerationSlice getFirstCodeGenerationSlice() {
    // With no published records this returns null, not an empty slice.
    return codeGenerationSlices.isEmpty() ? null : codeGenerationSlices.get(0);
  }

  /** Creates the output-dispatch boundary for these AST-owned slices. */
  public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
      createAstOwnedCodeGenerationOutputResult() {
    return XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.fromCodeGenerationSliceResult(this);
  }

  /**
   * One app/state publication record bound to AST-owned code-generation input.
   */
  public static final class AstOwnedCodeGenerationSlice {
    private final XL16UBackendRuntimeAstMutationStateApplicationPublicationResult
        .AstRuntimeMutationStateApplicationPublicationRecord publication;
    private final CodeGenerationOperation codeGenerationOperation;
    private final String codeGenerationSliceId;
    private final List<XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode>
        consumedSemanticAstNodes;
    private final List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild>
        semanticAstChildren;
    /**
     * This is computed once in the constructor and never recomputed after upstream state changes.
     */
    private final boolean ready;

    static AstOwnedCodeGenerationSlice fromPublication(
        XL16UBackendRuntimeAstMutationStateApplicationPublicationResult stateApplicationPublicationResult,
        XL16USemanticAstBackendConsumptionResult semanticAstBackendConsumptionResult,
        XL16UBackendRuntimeAstMutationStateApplicationPublicationResult.AstRuntimeMutationStateApplicationPublicationRecord publication) {
      return new AstOwnedCodeGenerationSlice(
          stateApplicationPublicationResult, semanticAstBackendConsumptionResult, publication);
    }

    private AstOwnedCodeGenerationSlice(
        XL16UBackendRuntimeAstMutationStateApplicationPublicationResult stateApplicationPublicationResult,
        XL16USemanticAstBackendConsumptionResult semanticAstBackendConsumptionResult,
        XL16UBackendRuntimeAstMutationStateApplicationPublicationResult.AstRuntimeMutationStateApplicationPublicationRecord publication) {
      // These two arguments are checked but not stored. They are used only to derive the payload
      // nodes and the readiness flag.
      XL16UContracts.requireNotNull(
          stateApplicationPublicationResult, "stateApplicationPublicationResult");
      XL16UContracts.requireNotNull(
          semanticAstBackendConsumptionResult, "semanticAstBackendConsumptionResult");
      this.publication = XL16UContracts.requireNotNull(publication, "publication");
      // The operation is fixed by the publication's semantic result kind and must be set before
      // semanticPayloadReady reads it.
      this.codeGenerationOperation = operationForSemanticResultKind(publication.getSemanticResultKind());
      // Both payload lists are built fresh here and wrapped as unmodifiable, so no caller can
      // change them through a getter.
      this.consumedSemanticAstNodes =
          Collections.unmodifiableList(
              semanticNodesForPublication(semanticAstBackendConsumptionResult, publication));
      this.semanticAstChildren =
          Collections.unmodifiableList(semanticChildrenOf(consumedSemanticAstNodes));
      // The id is derived from the publication id, for example "p1" becomes
      // "p1#ast-owned-codegen-slice". Distinct publication ids give distinct slice ids.
      this.codeGenerationSliceId =
          publication.getStateApplicationPublicationId() + "#ast-owned-codegen-slice";
      // All three must hold. Upstream result readiness is checked per slice, so an upstream result
      // that is not ready marks every slice as not ready.
      this.ready =
          publication.readyForAstRuntimeMutationStateApplicationPublication()
              && stateApplicationPublicationResult
                  .readyForAstRuntimeMutationStateApplicationPublication()
              && semanticPayloadReady();
    }

    private static CodeGenerationOperation operationForSemanticResultKind(
        XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
      // An unsupported kind throws IllegalArgumentException. That aborts construction of the whole
      // boundary, because slices are built eagerly in its constructor.
      switch (XL16UContracts.requireNotNull(kind, "kind")) {
        case SEMANTIC_AST_CONSUMED:
          return CodeGenerationOperation.EMIT_SEMANTIC_AST_PAYLOAD;
        case SEMANTIC_EFFECT_APPLIED:
          return CodeGenerationOperation.APPLY_SEMANTIC_EFFECT_PUBLICATION;
        case COMMIT_TAIL_APPLIED:
          return CodeGenerationOperation.APPLY_COMMIT_TAIL_PUBLICATION;
        default:
          throw new IllegalArgumentException("Unsupported runtime semantic result kind: " + kind);
      }
    }

    private static List<XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode>
        semanticNodesForPublication(
            XL16USemanticAstBackendConsumptionResult semanticAstBackendConsumptionResult,
            XL16UBackendRuntimeAstMutationStateApplicationPublicationResult.AstRuntimeMutationStateApplicationPublicationRecord publication) {
      ArrayList<XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode> nodes =
          new ArrayList<>();
      // Only SEMANTIC_AST_CONSUMED publications receive payload nodes. Every such slice receives
      // all nodes of the consumption result, not a subset tied to its own publication, so two AST
      // slices built from the same consumption result carry the same node list.
      if (publication.getSemanticResultKind()
          != XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind
              .SEMANTIC_AST_CONSUMED) {
        return nodes;
      }
      for (XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode node :
          semanticAstBackendConsumptionResult.getConsumedNodes()) {
        nodes.add(node);
      }
      return nodes;
    }

    /**
     * Children are flattened in node order and then in each node's own child order. Nodes without
     * children add nothing.
     */
    private static List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild>
        semanticChildrenOf(
            List<XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode> nodes) {
      ArrayList<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> children =
          new ArrayList<>();
      for (XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode node : nodes) {
        children.addAll(node.getSemanticAstChildren());
      }
      return children;
    }

    /**
     * Effect and commit-tail slices never need payload nodes. An AST payload slice is ready only
     * if the consumption result supplied at least one consumed node.
     */
    private boolean semanticPayloadReady() {
      return codeGenerationOperation != CodeGenerationOperation.EMIT_SEMANTIC_AST_PAYLOAD
          || !consumedSemanticAstNodes.isEmpty();
    }

    /** Returns the app/state publication record behind this slice. */
    public XL16UBackendRuntimeAstMutationStateApplicationPublicationResult
        .AstRuntimeMutationStateApplicationPublicationRecord getPublication() {
      return publication;
    }

    /** Returns the code-generation owner operation for this slice. */
    public CodeGenerationOperation getCodeGenerationOperation() {
      return codeGenerationOperation;
    }

    /** Returns the runtime semantic/backend consumption result kind behind this slice. */
    public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind
        getSemanticResultKind() {
      return publication.getSemanticResultKind();
    }

    /** Returns the backend slice that owns this code-generation slice. */
    public XL16UBackendExecutionPlan.Slice getSlice() {
      return publication.getSlice();
    }

    /** Returns the action kind behind this code-generation slice. */
    public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
      return publication.getActionKind();
    }

    /** Returns the semantic/backend consumer operation behind this code-generation slice. */
    public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
      return publication.getRuntimeOperation();
    }

    /** Returns the code-generation slice id. */
    public String getCodeGenerationSliceId() {
      return codeGenerationSliceId;
    }

    /** Returns the number of work items represented by the slice. */
    public int getWorkItemCount() {
      return publication.getWorkItemCount();
    }

    /** Returns consumed AST payload nodes when this slice emits an AST payload. */
    public List<XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode>
        getConsumedSemanticAstNodes() {
      return consumedSemanticAstNodes;
    }

    /** Returns how many consumed AST payload nodes are attached to this slice. */
    public int getConsumedSemanticAstNodeCount() {
      return consumedSemanticAstNodes.size();
    }

    /** Returns the first consumed AST payload node bound to this slice, or null. */
    public XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode
        getFirstConsumedSemanticAstNode() {
      // This is null for every effect and commit-tail slice, because those slices never receive
      // payload nodes.
      return consumedSemanticAstNodes.isEmpty() ? null : consumedSemanticAstNodes.get(0);
    }

    /** Returns flattened AST child payloads for code generation lowering. */
    public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getSemanticAstChildren() {
      return semanticAstChildren;
    }

    /** Returns how many flattened AST child payloads are attached to this slice. */
    public int getSemanticAstChildCount() {
      return semanticAstChildren.size();
    }

    /** Returns the first flattened AST child payload bound to this slice, or null. */
    public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstSemanticAstChild() {
      return semanticAstChildren.isEmpty() ? null : semanticAstChildren.get(0);
    }

    /** Returns whether this slice carries at least one flattened AST child payload. */
    public boolean hasSemanticAstChildren() {
      return !semanticAstChildren.isEmpty();
    }

    /** Returns true when this slice is ready for AST-owned code generation. */
    public boolean readyForAstOwnedCodeGeneration() {
      return ready;
    }
  }
}
