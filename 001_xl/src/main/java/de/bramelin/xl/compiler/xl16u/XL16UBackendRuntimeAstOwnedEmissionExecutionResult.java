package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeActionConsumerResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeBehaviorResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeSemanticExecutionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Keeps concrete AST-owned backend emission execution records derived from an
 * emission integration plan, together with typed lookups over them.
 */
final class XL16UBackendRuntimeAstOwnedEmissionExecutionResult {

    /**
     * Concrete backend execution action of one emission execution record.
     */
    public enum ExecutionKind {
        /**
         * These three constants map one-to-one to the integration step kinds in mapExecutionKind.
         * Each one has its own filtered list and an entry in every index map, so adding a constant
         * means updating all of them.
         */
        LOAD_SEMANTIC_AST_BYTECODE,
        APPLY_SEMANTIC_EFFECT_RUNTIME,
        APPLY_COMMIT_TAIL_RUNTIME
    }

    private final XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan emissionIntegrationPlan;
    private final List<AstOwnedEmissionExecutionRecord> executionRecords;
    private final List<AstOwnedEmissionExecutionRecord> semanticAstExecutionRecords;
    private final List<AstOwnedEmissionExecutionRecord> semanticEffectExecutionRecords;
    private final List<AstOwnedEmissionExecutionRecord> commitTailExecutionRecords;
    /**
     * The slice index is built from executionRecords; the other index maps are built from the
     * three execution-kind buckets.
     */
    private final Map<XL16UBackendExecutionPlan.Slice, AstOwnedEmissionExecutionRecord> executionRecordsBySlice;
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<AstOwnedEmissionExecutionRecord>> executionRecordsByActionKind;
    private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<AstOwnedEmissionExecutionRecord>> executionRecordsByOperation;
    private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<AstOwnedEmissionExecutionRecord>> executionRecordsBySemanticKind;
    private final Map<XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation, List<AstOwnedEmissionExecutionRecord>> executionRecordsByCodeGenerationOperation;
    private final Map<XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind, List<AstOwnedEmissionExecutionRecord>> executionRecordsByArtifactKind;
    private final Map<XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind, List<AstOwnedEmissionExecutionRecord>> executionRecordsByEmissionKind;
    private final Map<XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind, List<AstOwnedEmissionExecutionRecord>> executionRecordsByStepKind;
    private final Map<ExecutionKind, List<AstOwnedEmissionExecutionRecord>> executionRecordsByExecutionKind;
    /**
     * This is set once from the record count and is never recomputed.
     */
    private final int consumedIntegrationStepCount;
    /**
     * This is true when the plan blocks integration or any record is unready, as fixed at
     * construction.
     */
    private final boolean emissionExecutionBlocked;

    static XL16UBackendRuntimeAstOwnedEmissionExecutionResult fromEmissionIntegrationPlan(
            XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan emissionIntegrationPlan) {
        // This delegates to the constructor, which rejects a null plan.
        return new XL16UBackendRuntimeAstOwnedEmissionExecutionResult(emissionIntegrationPlan);
    }

    /**
     * Constructs execution records from the emission-integration plan and derives
     * concrete, blocked, bytecode/runtime, semantic-kind and artifact-kind lookup
     * facts from them.
     *
     * @param emissionIntegrationPlan AST-owned emission integration plan to execute
     */
    private XL16UBackendRuntimeAstOwnedEmissionExecutionResult(
            XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan emissionIntegrationPlan) {
        // The null check comes first so that a null plan fails before any record is built.
        this.emissionIntegrationPlan = XL16UContracts.requireNotNull(emissionIntegrationPlan,
                "emissionIntegrationPlan");
        // Records keep the plan's step order. Since mapExecutionKind gives every record exactly
        // one of the three kinds, the three filtered lists below partition this list, and their
        // sizes always sum to its size.
        executionRecords = Collections.unmodifiableList(createExecutionRecords(emissionIntegrationPlan));
        // The filter returns a fresh list that nothing else references, so wrapping it makes the
        // bucket read-only for good.
        semanticAstExecutionRecords = Collections.unmodifiableList(
                filterByExecutionKind(executionRecords,
                        ExecutionKind.LOAD_SEMANTIC_AST_BYTECODE));
        semanticEffectExecutionRecords = Collections.unmodifiableList(
                filterByExecutionKind(executionRecords,
                        ExecutionKind.APPLY_SEMANTIC_EFFECT_RUNTIME));
        commitTailExecutionRecords = Collections.unmodifiableList(filterByExecutionKind(
                executionRecords, ExecutionKind.APPLY_COMMIT_TAIL_RUNTIME));
        // The slice index is built from the full record list in plan order. How it treats records
        // that share a slice is left to the lookup index.
        executionRecordsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(executionRecords,
                new Function<AstOwnedEmissionExecutionRecord,
                        XL16UBackendExecutionPlan.Slice>() {
                    @Override
                    public XL16UBackendExecutionPlan.Slice apply(
                            AstOwnedEmissionExecutionRecord record) {
                        return record.getSlice();
                    }
                });
        // These three indexes are delegated to the lookup index and receive the three
        // execution-kind buckets, not the full record list.
        executionRecordsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(
                semanticAstExecutionRecords, semanticEffectExecutionRecords,
                commitTailExecutionRecords);
        executionRecordsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
                semanticAstExecutionRecords, semanticEffectExecutionRecords,
                commitTailExecutionRecords);
        executionRecordsBySemanticKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(
                semanticAstExecutionRecords, semanticEffectExecutionRecords,
                commitTailExecutionRecords);
        // The next five indexes are built from the three execution-kind buckets, not from each
        // record's own getter. A record is listed under the code-generation operation, artifact
        // kind, emission kind and step kind that match its execution kind, whatever its own
        // getArtifactKind or similar returns. All five maps share the same three list instances.
        executionRecordsByCodeGenerationOperation = createExecutionRecordsByCodeGenerationOperation(
                semanticAstExecutionRecords, semanticEffectExecutionRecords,
                commitTailExecutionRecords);
        executionRecordsByArtifactKind = createExecutionRecordsByArtifactKind(
                semanticAstExecutionRecords, semanticEffectExecutionRecords,
                commitTailExecutionRecords);
        executionRecordsByEmissionKind = createExecutionRecordsByEmissionKind(
                semanticAstExecutionRecords, semanticEffectExecutionRecords,
                commitTailExecutionRecords);
        executionRecordsByStepKind = createExecutionRecordsByStepKind(
                semanticAstExecutionRecords, semanticEffectExecutionRecords,
                commitTailExecutionRecords);
        executionRecordsByExecutionKind = createExecutionRecordsByExecutionKind(
                semanticAstExecutionRecords, semanticEffectExecutionRecords,
                commitTailExecutionRecords);
        // This equals the number of steps the plan's iterator yielded, one record per step.
        // executedEveryAstOwnedEmissionIntegrationStep is therefore true exactly when the plan's
        // declared step count matches the number of steps it iterates.
        consumedIntegrationStepCount = executionRecords.size();
        // The result is blocked when the plan blocks integration or when any record is not ready.
        // Each record's ready flag already includes the plan's own integration readiness (see the
        // record constructor), so a plan that is not ready marks every record unready. An empty
        // plan that does not block is therefore never blocked by this second test, because
        // readyForExecution treats an empty list as ready.
        emissionExecutionBlocked = emissionIntegrationPlan.blocksAstOwnedEmissionIntegration()
                || !readyForExecution(executionRecords);
    }

    /**
     * Creates one execution record per emission integration step, in plan order.
     *
     * @param emissionIntegrationPlan AST-owned emission integration plan
     */
    private static List<AstOwnedEmissionExecutionRecord> createExecutionRecords(
            XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan emissionIntegrationPlan) {
        // The declared step count is only a capacity hint. The loop below adds one record per
        // iterated step, whatever that count says.
        ArrayList<AstOwnedEmissionExecutionRecord> records = new ArrayList<AstOwnedEmissionExecutionRecord>(
                emissionIntegrationPlan.getIntegrationStepCount());
        for (XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.AstOwnedEmissionIntegrationStep integrationStep
                : emissionIntegrationPlan.getIntegrationSteps()) {
            // Each record takes its readiness from both the step and the plan, so the plan is
            // passed along with the step.
            records.add(AstOwnedEmissionExecutionRecord.fromIntegrationStep(
                    emissionIntegrationPlan, integrationStep));
        }
        return records;
    }

    /**
     * Filters execution records by backend execution kind, keeping their order.
     *
     * @param records execution records to filter
     * @param executionKind execution kind to keep
     */
    private static List<AstOwnedEmissionExecutionRecord> filterByExecutionKind(
            List<AstOwnedEmissionExecutionRecord> records, ExecutionKind executionKind) {
        ArrayList<AstOwnedEmissionExecutionRecord> filtered = new ArrayList<AstOwnedEmissionExecutionRecord>();
        for (AstOwnedEmissionExecutionRecord record : records) {
            if (record.getExecutionKind() == executionKind) {
                filtered.add(record);
            }
        }
        return filtered;
    }

    /**
     * Indexes execution records exhaustively by AST-owned code-generation
     * operation for typed backend-state lookups.
     *
     * @param semanticAstRecords AST-bytecode execution records
     * @param semanticEffectRecords runtime-effect execution records
     * @param commitTailRecords commit-tail execution records
     */
    private static Map<XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation, List<AstOwnedEmissionExecutionRecord>>
            createExecutionRecordsByCodeGenerationOperation(
                    List<AstOwnedEmissionExecutionRecord> semanticAstRecords,
                    List<AstOwnedEmissionExecutionRecord> semanticEffectRecords,
                    List<AstOwnedEmissionExecutionRecord> commitTailRecords) {
        // Every constant of the key enum must be put here. A missing key makes get return null,
        // and the matching count and has methods would then throw NullPointerException when they
        // dereference the result.
        EnumMap<XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation, List<AstOwnedEmissionExecutionRecord>> indexed = new EnumMap<XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation, List<AstOwnedEmissionExecutionRecord>>(
                XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation.class);
        indexed.put(XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation.EMIT_SEMANTIC_AST_PAYLOAD, semanticAstRecords);
        indexed.put(XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation.APPLY_SEMANTIC_EFFECT_PUBLICATION, semanticEffectRecords);
        indexed.put(XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation.APPLY_COMMIT_TAIL_PUBLICATION, commitTailRecords);
        // The map is a read-only view, and its value lists are already unmodifiable, so callers
        // can change neither the keys nor the records.
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Indexes execution records exhaustively by backend artifact kind.
     *
     * @param semanticAstRecords AST-bytecode execution records
     * @param semanticEffectRecords runtime-effect execution records
     * @param commitTailRecords commit-tail execution records
     */
    private static Map<XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind, List<AstOwnedEmissionExecutionRecord>>
            createExecutionRecordsByArtifactKind(
                    List<AstOwnedEmissionExecutionRecord> semanticAstRecords,
                    List<AstOwnedEmissionExecutionRecord> semanticEffectRecords,
                    List<AstOwnedEmissionExecutionRecord> commitTailRecords) {
        EnumMap<XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind, List<AstOwnedEmissionExecutionRecord>> indexed = new EnumMap<XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind, List<AstOwnedEmissionExecutionRecord>>(
                XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind.class);
        indexed.put(XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind.SEMANTIC_AST_BACKEND_ARTIFACT, semanticAstRecords);
        indexed.put(XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind.SEMANTIC_EFFECT_BACKEND_ARTIFACT, semanticEffectRecords);
        indexed.put(XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind.COMMIT_TAIL_BACKEND_ARTIFACT, commitTailRecords);
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Indexes execution records exhaustively by concrete emission kind.
     *
     * @param semanticAstRecords AST-bytecode execution records
     * @param semanticEffectRecords runtime-effect execution records
     * @param commitTailRecords commit-tail execution records
     */
    private static Map<XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind, List<AstOwnedEmissionExecutionRecord>>
            createExecutionRecordsByEmissionKind(
                    List<AstOwnedEmissionExecutionRecord> semanticAstRecords,
                    List<AstOwnedEmissionExecutionRecord> semanticEffectRecords,
                    List<AstOwnedEmissionExecutionRecord> commitTailRecords) {
        EnumMap<XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind, List<AstOwnedEmissionExecutionRecord>> indexed = new EnumMap<XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind, List<AstOwnedEmissionExecutionRecord>>(
                XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind.class);
        indexed.put(XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind.SEMANTIC_AST_BYTECODE_PAYLOAD, semanticAstRecords);
        indexed.put(XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind.SEMANTIC_EFFECT_RUNTIME_APPLICATION, semanticEffectRecords);
        indexed.put(XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind.COMMIT_TAIL_RUNTIME_COMMIT, commitTailRecords);
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Indexes execution records exhaustively by emission integration step kind.
     *
     * @param semanticAstRecords AST-bytecode execution records
     * @param semanticEffectRecords runtime-effect execution records
     * @param commitTailRecords commit-tail execution records
     */
    private static Map<XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind, List<AstOwnedEmissionExecutionRecord>>
            createExecutionRecordsByStepKind(
                    List<AstOwnedEmissionExecutionRecord> semanticAstRecords,
                    List<AstOwnedEmissionExecutionRecord> semanticEffectRecords,
                    List<AstOwnedEmissionExecutionRecord> commitTailRecords) {
        EnumMap<XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind, List<AstOwnedEmissionExecutionRecord>> indexed = new EnumMap<XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind, List<AstOwnedEmissionExecutionRecord>>(
                XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind.class);
        indexed.put(XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind.LOAD_SEMANTIC_AST_BYTECODE_PAYLOAD, semanticAstRecords);
        indexed.put(XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind.APPLY_SEMANTIC_EFFECT_RUNTIME_RECORD, semanticEffectRecords);
        indexed.put(XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind.APPLY_COMMIT_TAIL_RUNTIME_RECORD, commitTailRecords);
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Indexes execution records exhaustively by concrete backend execution kind.
     *
     * @param semanticAstRecords AST-bytecode execution records
     * @param semanticEffectRecords runtime-effect execution records
     * @param commitTailRecords commit-tail execution records
     */
    private static Map<ExecutionKind, List<AstOwnedEmissionExecutionRecord>> createExecutionRecordsByExecutionKind(
            List<AstOwnedEmissionExecutionRecord> semanticAstRecords,
            List<AstOwnedEmissionExecutionRecord> semanticEffectRecords,
            List<AstOwnedEmissionExecutionRecord> commitTailRecords) {
        EnumMap<ExecutionKind, List<AstOwnedEmissionExecutionRecord>> indexed = new EnumMap<ExecutionKind, List<AstOwnedEmissionExecutionRecord>>(
                ExecutionKind.class);
        // ExecutionKind has exactly these three constants, so this map covers every key, and the
        // execution-kind count and has methods never see null.
        indexed.put(ExecutionKind.LOAD_SEMANTIC_AST_BYTECODE, semanticAstRecords);
        indexed.put(ExecutionKind.APPLY_SEMANTIC_EFFECT_RUNTIME, semanticEffectRecords);
        indexed.put(ExecutionKind.APPLY_COMMIT_TAIL_RUNTIME, commitTailRecords);
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Aggregates record readiness, rejecting any record that is not ready for
     * AST-owned emission execution; an empty list counts as ready.
     */
    private static boolean readyForExecution(
            List<AstOwnedEmissionExecutionRecord> records) {
        // Scanning stops at the first unready record. An empty list returns true.
        for (AstOwnedEmissionExecutionRecord record : records) {
            if (!record.readyForAstOwnedEmissionExecution()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the AST-owned emission integration plan from which concrete
     * execution records were derived.
     */
    public XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan getEmissionIntegrationPlan() {
        return emissionIntegrationPlan;
    }

    /**
     * Lists ordered concrete AST-owned emission execution records.
     */
    public List<AstOwnedEmissionExecutionRecord> getExecutionRecords() {
        return executionRecords;
    }

    /**
     * Lists concrete execution records that load preserved semantic AST bytecode
     * payloads.
     */
    public List<AstOwnedEmissionExecutionRecord> getSemanticAstExecutionRecords() {
        return semanticAstExecutionRecords;
    }

    /**
     * Lists concrete execution records that apply runtime semantic effects.
     */
    public List<AstOwnedEmissionExecutionRecord> getSemanticEffectExecutionRecords() {
        return semanticEffectExecutionRecords;
    }

    /**
     * Lists concrete execution records that apply the commit tail at runtime.
     */
    public List<AstOwnedEmissionExecutionRecord> getCommitTailExecutionRecords() {
        return commitTailExecutionRecords;
    }

    /**
     * Returns the indexed execution record for one slice, or {@code null}
     * when no slice record is present.
     *
     * @param slice slice to find
     */
    public AstOwnedEmissionExecutionRecord getExecutionRecord(XL16UBackendExecutionPlan.Slice slice) {
        // This returns null for a slice that has no record, so callers must check the result
        // before using it.
        return executionRecordsBySlice.get(slice);
    }

    /**
     * Returns concrete execution records for one backend action kind.
     *
     * @param actionKind backend action kind to inspect
     */
    public List<AstOwnedEmissionExecutionRecord> getExecutionRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        // The value comes from the lookup index; count and has methods below rely on it being
        // non-null for every key they receive.
        return executionRecordsByActionKind.get(actionKind);
    }

    /**
     * Returns concrete execution records for one runtime behavioral operation.
     *
     * @param operation runtime operation to inspect
     */
    public List<AstOwnedEmissionExecutionRecord> getExecutionRecords(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return executionRecordsByOperation.get(operation);
    }

    /**
     * Returns concrete execution records for one runtime semantic result kind.
     *
     * @param semanticKind semantic result kind to inspect
     */
    public List<AstOwnedEmissionExecutionRecord> getExecutionRecords(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
        return executionRecordsBySemanticKind.get(semanticKind);
    }

    /**
     * Returns concrete execution records for one code-generation operation.
     *
     * @param operation code-generation operation to inspect
     */
    public List<AstOwnedEmissionExecutionRecord> getExecutionRecords(
            XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation operation) {
        return executionRecordsByCodeGenerationOperation.get(operation);
    }

    /**
     * Returns concrete execution records for one backend artifact kind.
     *
     * @param artifactKind artifact kind to inspect
     */
    public List<AstOwnedEmissionExecutionRecord> getExecutionRecords(
            XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind artifactKind) {
        return executionRecordsByArtifactKind.get(artifactKind);
    }

    /**
     * Returns concrete execution records for one emission kind.
     *
     * @param emissionKind emission kind to inspect
     */
    public List<AstOwnedEmissionExecutionRecord> getExecutionRecords(
            XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind emissionKind) {
        return executionRecordsByEmissionKind.get(emissionKind);
    }

    /**
     * Returns concrete execution records for one emission integration step kind.
     *
     * @param stepKind integration step kind to inspect
     */
    public List<AstOwnedEmissionExecutionRecord> getExecutionRecords(
            XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind stepKind) {
        return executionRecordsByStepKind.get(stepKind);
    }

    /**
     * Returns concrete execution records for one backend execution kind.
     *
     * @param executionKind execution kind to inspect
     */
    public List<AstOwnedEmissionExecutionRecord> getExecutionRecords(ExecutionKind executionKind) {
        return executionRecordsByExecutionKind.get(executionKind);
    }

    /**
     * Counts concrete execution records for one backend action kind.
     *
     * @param actionKind backend action kind to count
     */
    public int getExecutionRecordCount(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        // This throws NullPointerException if the action-kind index has no entry for the key.
        return getExecutionRecords(actionKind).size();
    }

    /**
     * Counts concrete execution records for one runtime behavioral operation.
     *
     * @param operation runtime operation to count
     */
    public int getExecutionRecordCount(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return getExecutionRecords(operation).size();
    }

    /**
     * Counts concrete execution records for one runtime semantic result kind.
     *
     * @param semanticKind semantic result kind to count
     */
    public int getExecutionRecordCount(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
        return getExecutionRecords(semanticKind).size();
    }

    /**
     * Counts concrete execution records for one code-generation operation.
     *
     * @param operation code-generation operation to count
     */
    public int getExecutionRecordCount(
            XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation operation) {
        return getExecutionRecords(operation).size();
    }

    /**
     * Counts concrete execution records for one backend artifact kind.
     *
     * @param artifactKind artifact kind to count
     */
    public int getExecutionRecordCount(
            XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind artifactKind) {
        return getExecutionRecords(artifactKind).size();
    }

    /**
     * Counts concrete execution records for one emission kind.
     *
     * @param emissionKind emission kind to count
     */
    public int getExecutionRecordCount(
            XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind emissionKind) {
        return getExecutionRecords(emissionKind).size();
    }

    /**
     * Counts concrete execution records for one emission integration step kind.
     *
     * @param stepKind integration step kind to count
     */
    public int getExecutionRecordCount(
            XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind stepKind) {
        return getExecutionRecords(stepKind).size();
    }

    /**
     * Counts concrete execution records for one backend execution kind.
     *
     * @param executionKind execution kind to count
     */
    public int getExecutionRecordCount(ExecutionKind executionKind) {
        // This never returns null for a non-null key, because every ExecutionKind constant is
        // indexed.
        return getExecutionRecords(executionKind).size();
    }

    /**
     * Checks whether concrete execution records exist for one backend action
     * kind.
     *
     * @param actionKind backend action kind to check
     */
    public boolean hasExecutionRecords(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return !getExecutionRecords(actionKind).isEmpty();
    }

    /**
     * Checks whether concrete execution records exist for one runtime behavioral
     * operation.
     *
     * @param operation runtime operation to check
     */
    public boolean hasExecutionRecords(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return !getExecutionRecords(operation).isEmpty();
    }

    /**
     * Checks whether concrete execution records exist for one runtime semantic
     * result kind.
     *
     * @param semanticKind semantic result kind to check
     */
    public boolean hasExecutionRecords(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
        return !getExecutionRecords(semanticKind).isEmpty();
    }

    /**
     * Checks whether concrete execution records exist for one code-generation
     * operation.
     *
     * @param operation code-generation operation to check
     */
    public boolean hasExecutionRecords(
            XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation operation) {
        return !getExecutionRecords(operation).isEmpty();
    }

    /**
     * Checks whether concrete execution records exist for one backend artifact
     * kind.
     *
     * @param artifactKind artifact kind to check
     */
    public boolean hasExecutionRecords(
            XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind artifactKind) {
        return !getExecutionRecords(artifactKind).isEmpty();
    }

    /**
     * Checks whether concrete execution records exist for one emission kind.
     *
     * @param emissionKind emission kind to check
     */
    public boolean hasExecutionRecords(
            XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind emissionKind) {
        return !getExecutionRecords(emissionKind).isEmpty();
    }

    /**
     * Checks whether concrete execution records exist for one emission
     * integration step kind.
     *
     * @param stepKind integration step kind to check
     */
    public boolean hasExecutionRecords(
            XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind stepKind) {
        return !getExecutionRecords(stepKind).isEmpty();
    }

    /**
     * Checks whether concrete execution records exist for one backend execution
     * kind.
     *
     * @param executionKind execution kind to check
     */
    public boolean hasExecutionRecords(ExecutionKind executionKind) {
        return !getExecutionRecords(executionKind).isEmpty();
    }

    /**
     * Counts all concrete AST-owned emission execution records.
     */
    public int getExecutionRecordCount() {
        return executionRecords.size();
    }

    /**
     * Checks whether any concrete AST-owned emission execution records exist.
     */
    public boolean hasExecutionRecords() {
        return !executionRecords.isEmpty();
    }

    /**
     * Returns the number of emission integration steps consumed by execution
     * records.
     */
    public int getConsumedIntegrationStepCount() {
        return consumedIntegrationStepCount;
    }

    /**
     * Checks whether the execution result references at least one integration
     * step.
     */
    public boolean hasConsumedIntegrationSteps() {
        // This is true exactly when at least one step was iterated, which is the same fact as
        // hasExecutionRecords.
        return consumedIntegrationStepCount > 0;
    }

    /**
     * Counts concrete execution records that load semantic AST bytecode payloads.
     */
    public int getSemanticAstExecutionRecordCount() {
        return semanticAstExecutionRecords.size();
    }

    /**
     * Checks whether concrete semantic-AST bytecode execution records exist.
     */
    public boolean hasSemanticAstExecutionRecords() {
        return !semanticAstExecutionRecords.isEmpty();
    }

    /**
     * Counts concrete execution records that apply runtime semantic effects.
     */
    public int getSemanticEffectExecutionRecordCount() {
        return semanticEffectExecutionRecords.size();
    }

    /**
     * Checks whether concrete semantic-effect runtime execution records exist.
     */
    public boolean hasSemanticEffectExecutionRecords() {
        return !semanticEffectExecutionRecords.isEmpty();
    }

    /**
     * Counts concrete execution records that apply the commit tail.
     */
    public int getCommitTailExecutionRecordCount() {
        return commitTailExecutionRecords.size();
    }

    /**
     * Checks whether concrete commit-tail runtime execution records exist.
     */
    public boolean hasCommitTailExecutionRecords() {
        return !commitTailExecutionRecords.isEmpty();
    }

    /**
     * Checks whether every integration step appears as a concrete execution
     * record.
     */
    public boolean executedEveryAstOwnedEmissionIntegrationStep() {
        // Both sides come from the plan. The left side is the length of its iterated step list,
        // and the right side is its declared count; for example, 3 iterated steps against a
        // declared 3 give true.
        return getConsumedIntegrationStepCount()
                == emissionIntegrationPlan.getIntegrationStepCount();
    }

    /**
     * Returns the execution state inherited from the emission plan.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return emissionIntegrationPlan.getExecutionState();
    }

    /**
     * Returns execution blockers inherited from the emission plan.
     */
    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return emissionIntegrationPlan.getExecutionBlockers();
    }

    /**
     * Counts execution blockers inherited from the emission plan.
     */
    public int getExecutionBlockerCount() {
        return emissionIntegrationPlan.getExecutionBlockerCount();
    }

    /**
     * Checks the emission plan's scheduling fact for AST-owned backend
     * execution.
     */
    public boolean scheduledForAstOwnedBackendExecution() {
        return emissionIntegrationPlan.scheduledForAstOwnedBackendExecution();
    }

    /**
     * Checks whether the emission plan is still waiting for backend execution
     * readiness.
     */
    public boolean waitingForBackendExecutionReadiness() {
        return emissionIntegrationPlan.waitingForBackendExecutionReadiness();
    }

    /**
     * Checks whether the emission plan does not block integration and every
     * concrete execution record is ready for AST-owned emission execution.
     */
    public boolean readyForAstOwnedEmissionExecution() {
        // The value was computed once in the constructor and is not re-read from the plan. The
        // state, blocker and scheduling accessors, by contrast, delegate to the plan on every
        // call.
        return !emissionExecutionBlocked;
    }

    /**
     * Checks the inverse execution readiness fact.
     */
    public boolean blocksAstOwnedEmissionExecution() {
        return emissionExecutionBlocked;
    }

    /**
     * Checks whether the emission-plan-owned compact commit-app-state tail is
     * closed.
     */
    public boolean compactCommitAppStateTailClosed() {
        return emissionIntegrationPlan.compactCommitAppStateTailClosed();
    }

    /**
     * Returns the first concrete execution record, or {@code null} when there
     * are no records.
     */
    public AstOwnedEmissionExecutionRecord getFirstExecutionRecord() {
        // This returns null rather than throwing on an empty plan. The first record follows plan
        // order.
        return executionRecords.isEmpty() ? null : executionRecords.get(0);
    }

    /**
     * Creates the next typed backend-state stage from concrete execution records.
     */
    public XL16UBackendRuntimeAstOwnedEmissionStateCommitResult createAstOwnedEmissionStateCommitResult() {
        // The whole result is handed on, including the plan and the precomputed blocked flag.
        return XL16UBackendRuntimeAstOwnedEmissionStateCommitResult.fromEmissionExecutionResult(this);
    }

    /**
     * Concrete emission execution record for one AST-owned emission integration
     * step.
     */
    public static final class AstOwnedEmissionExecutionRecord {
        private final XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.AstOwnedEmissionIntegrationStep integrationStep;
        private final ExecutionKind executionKind;
        private final String executionRecordId;
        private final String executionDescriptor;
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
        private final List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> semanticAstChildren;
        /**
         * This combines step readiness and plan readiness, and is fixed at construction.
         */
        private final boolean ready;

        static AstOwnedEmissionExecutionRecord fromIntegrationStep(
                XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan emissionIntegrationPlan,
                XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.AstOwnedEmissionIntegrationStep integrationStep) {
            return new AstOwnedEmissionExecutionRecord(emissionIntegrationPlan, integrationStep);
        }

        /**
         * Builds one concrete execution record from an integration step and
         * preserves its backend kinds, runtime hook and semantic AST children as
         * typed records.
         */
        private AstOwnedEmissionExecutionRecord(
                XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan emissionIntegrationPlan,
                XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.AstOwnedEmissionIntegrationStep integrationStep) {
            // The plan is required only for the readiness check below and is not stored in the
            // record.
            XL16UContracts.requireNotNull(emissionIntegrationPlan, "emissionIntegrationPlan");
            this.integrationStep = XL16UContracts.requireNotNull(integrationStep, "integrationStep");
            this.executionKind = mapExecutionKind(integrationStep);
            // For example, a step id of "s1" gives the record id "s1#ast-owned-emission-executed".
            // Ids are unique only as far as the step ids are.
            this.executionRecordId = integrationStep.getIntegrationStepId()
                    + "#ast-owned-emission-executed";
            // The hook kind is copied from the step once. The other step facts are read through on
            // every call.
            this.runtimeHookKind = integrationStep.getRuntimeHookKind();
            // The children are copied, so later changes to the step's list do not show through
            // this record. The ArrayList copy constructor throws NullPointerException if the step
            // returns null.
            this.semanticAstChildren = Collections.unmodifiableList(new ArrayList<XL16USemanticAstBackendConsumptionResult.SemanticAstChild>(
                    integrationStep.getSemanticAstChildren()));
            // This must stay after the executionKind and integrationStep assignments, because
            // createExecutionDescriptor reads both fields. Moved earlier, it would read null and
            // throw NullPointerException on executionKind.name().
            this.executionDescriptor = createExecutionDescriptor();
            // Plan readiness is folded into each record here. A single unready plan makes all of
            // its records unready, even when their steps are ready. The plan is checked for null
            // above but kept nowhere; this line is its only use.
            this.ready = integrationStep.readyForAstOwnedEmissionIntegration()
                    && emissionIntegrationPlan.readyForAstOwnedEmissionIntegration();
        }

        /**
         * Maps an integration kind one-to-one to the backend execution action
         * kind; there is no fallback kind.
         *
         * @param integrationStep integration step to map
         */
        private static ExecutionKind mapExecutionKind(
                XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.AstOwnedEmissionIntegrationStep integrationStep) {
            // Switching on a null step kind throws NullPointerException. A new IntegrationStepKind
            // constant reaches the AssertionError below until it is mapped here. It also needs its
            // own ExecutionKind bucket, filter and index entries in the enclosing class.
            switch (integrationStep.getIntegrationStepKind()) {
            case LOAD_SEMANTIC_AST_BYTECODE_PAYLOAD:
                return ExecutionKind.LOAD_SEMANTIC_AST_BYTECODE;
            case APPLY_SEMANTIC_EFFECT_RUNTIME_RECORD:
                return ExecutionKind.APPLY_SEMANTIC_EFFECT_RUNTIME;
            case APPLY_COMMIT_TAIL_RUNTIME_RECORD:
                return ExecutionKind.APPLY_COMMIT_TAIL_RUNTIME;
            default:
                // This is reached only for a step kind that has no mapping. The unmapped kind is
                // the error message.
                throw new AssertionError(integrationStep.getIntegrationStepKind());
            }
        }

        /**
         * Creates the typed concrete-record descriptor from backend kind and
         * integration-plan descriptor.
         */
        private String createExecutionDescriptor() {
            // For example, a commit-tail step whose plan descriptor is "d" gives
            // "APPLY_COMMIT_TAIL_RUNTIME:d".
            return executionKind.name() + ":" + integrationStep.getIntegrationPlanDescriptor();
        }

        /**
         * Returns the integration step from which this execution record was
         * derived.
         */
        public XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.AstOwnedEmissionIntegrationStep getIntegrationStep() {
            return integrationStep;
        }

        /**
         * Returns the concrete backend execution action kind of this record.
         */
        public ExecutionKind getExecutionKind() {
            return executionKind;
        }

        /**
         * Returns the identifier of the concrete execution record, derived from
         * the integration step identifier.
         */
        public String getExecutionRecordId() {
            return executionRecordId;
        }

        /**
         * Returns the typed concrete execution descriptor.
         */
        public String getExecutionDescriptor() {
            return executionDescriptor;
        }

        /**
         * Returns the integration descriptor of the underlying step.
         */
        public String getIntegrationPlanDescriptor() {
            return integrationStep.getIntegrationPlanDescriptor();
        }

        /**
         * Returns the emission integration step kind.
         */
        public XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan.IntegrationStepKind getIntegrationStepKind() {
            return integrationStep.getIntegrationStepKind();
        }

        /**
         * Returns the emission kind.
         */
        public XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind getEmissionKind() {
            return integrationStep.getEmissionKind();
        }

        /**
         * Returns the backend artifact kind.
         */
        public XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind getArtifactKind() {
            return integrationStep.getArtifactKind();
        }

        /**
         * Returns the code-generation operation.
         */
        public XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation getCodeGenerationOperation() {
            return integrationStep.getCodeGenerationOperation();
        }

        /**
         * Returns the runtime semantic result kind.
         */
        public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind() {
            return integrationStep.getSemanticResultKind();
        }

        /**
         * Returns the runtime hook kind.
         */
        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        /**
         * Checks whether this execution applies an effect or tail through a
         * runtime hook.
         */
        public boolean requiresRuntimeHook() {
            // This delegates to the step; it is not derived from runtimeHookKind.
            return integrationStep.requiresRuntimeHook();
        }

        /**
         * Returns the original backend slice identity.
         */
        public XL16UBackendExecutionPlan.Slice getSlice() {
            return integrationStep.getSlice();
        }

        /**
         * Returns the backend runtime action kind of the slice.
         */
        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return integrationStep.getActionKind();
        }

        /**
         * Returns the backend runtime behavioral operation.
         */
        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
            return integrationStep.getRuntimeOperation();
        }

        /**
         * Returns the number of backend work items.
         */
        public int getWorkItemCount() {
            return integrationStep.getWorkItemCount();
        }

        /**
         * Returns unmodifiable preserved source-AST children for backend payload
         * execution.
         */
        public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getSemanticAstChildren() {
            return semanticAstChildren;
        }

        /**
         * Counts preserved source-AST children referenced by this record.
         */
        public int getSemanticAstChildCount() {
            return semanticAstChildren.size();
        }

        /**
         * Returns the first preserved source-AST child, or {@code null} for
         * records without AST payloads.
         */
        public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstSemanticAstChild() {
            // This returns null for records with no children; for example, an effect or
            // commit-tail record may carry none.
            return semanticAstChildren.isEmpty() ? null : semanticAstChildren.get(0);
        }

        /**
         * Checks whether this record loads or applies preserved source-AST
         * payloads.
         */
        public boolean hasSemanticAstChildren() {
            return !semanticAstChildren.isEmpty();
        }

        /**
         * Checks whether this record is ready for AST-owned emission execution.
         */
        public boolean readyForAstOwnedEmissionExecution() {
            return ready;
        }
    }
}
