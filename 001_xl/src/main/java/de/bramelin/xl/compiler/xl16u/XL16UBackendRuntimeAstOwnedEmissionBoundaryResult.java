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
 * Artifact-only AST-owned backend emission boundary.
 * <p>
 * This result turns already built AST-owned backend artifacts into explicit
 * semantic AST bytecode, semantic-effect runtime, and commit-tail emission
 * records. It does not write Java class bytes, register class metadata,
 * render runtime code, construct productions, publish announcements, or touch
 * application state.
 */
final class XL16UBackendRuntimeAstOwnedEmissionBoundaryResult {
    /**
     * Emission-boundary lane for one backend artifact.
     */
    public enum EmissionKind {
        /**
         * Constant names are written into every emission descriptor through name(), so renaming a
         * constant changes those strings.
         */
        SEMANTIC_AST_BYTECODE_PAYLOAD,
        SEMANTIC_EFFECT_RUNTIME_APPLICATION,
        COMMIT_TAIL_RUNTIME_COMMIT
    }

    /**
     * Backend artifact result consumed by this emission boundary.
     */
    private final XL16UBackendRuntimeAstOwnedBackendArtifactResult backendArtifactResult;
    /**
     * Compact emission records derived from the backend artifacts.
     */
    private final List<AstOwnedEmissionRecord> emissionRecords;
    /**
     * Compact emission records for semantic AST bytecode payloads.
     */
    private final List<AstOwnedEmissionRecord> semanticAstEmissionRecords;
    /**
     * Compact emission records for semantic-effect runtime payloads.
     */
    private final List<AstOwnedEmissionRecord> semanticEffectEmissionRecords;
    /**
     * Compact emission records for compact commit-tail runtime payloads.
     */
    private final List<AstOwnedEmissionRecord> commitTailEmissionRecords;
    /**
     * Backend-slice index for emission-record lookup.
     */
    private final Map<XL16UBackendExecutionPlan.Slice, AstOwnedEmissionRecord> emissionRecordsBySlice;
    /**
     * Runtime-action index for emission-record lookup.
     */
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<AstOwnedEmissionRecord>> emissionRecordsByActionKind;
    /**
     * Runtime behavior-operation index for emission-record lookup.
     */
    private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<AstOwnedEmissionRecord>> emissionRecordsByOperation;
    /**
     * Runtime semantic-kind index for emission-record lookup.
     */
    private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<AstOwnedEmissionRecord>> emissionRecordsBySemanticKind;
    /**
     * Code-generation operation index for emission-record lookup.
     */
    private final Map<XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation, List<AstOwnedEmissionRecord>> emissionRecordsByCodeGenerationOperation;
    /**
     * Artifact-kind index for emission-record lookup.
     */
    private final Map<XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind, List<AstOwnedEmissionRecord>> emissionRecordsByArtifactKind;
    /**
     * Emission-kind index for emission-record lookup.
     */
    private final Map<EmissionKind, List<AstOwnedEmissionRecord>> emissionRecordsByEmissionKind;
    /**
     * Number of backend artifacts consumed by this boundary.
     */
    private final int consumedBackendArtifactCount;
    /**
     * True when the backend artifact boundary is blocked or any record is not ready.
     */
    private final boolean emissionBoundaryBlocked;

    /**
     * Creates the artifact-only emission boundary result.
     *
     * @param backendArtifactResult AST-owned backend artifact boundary result
     * @return AST-owned emission boundary result
     */
    static XL16UBackendRuntimeAstOwnedEmissionBoundaryResult fromBackendArtifactResult(
            XL16UBackendRuntimeAstOwnedBackendArtifactResult backendArtifactResult) {
        // This is the only way to create the result. The constructor stays private so every
        // instance is built from one artifact result.
        return new XL16UBackendRuntimeAstOwnedEmissionBoundaryResult(
                backendArtifactResult);
    }

    private XL16UBackendRuntimeAstOwnedEmissionBoundaryResult(
            XL16UBackendRuntimeAstOwnedBackendArtifactResult backendArtifactResult) {
        // The null check runs first, so no record is built from a null result.
        this.backendArtifactResult = XL16UContracts.requireNotNull(
                backendArtifactResult,
                "backendArtifactResult");
        // Each record gets exactly one lane, because mapEmissionKind throws for any other kind.
        // The three lane lists below therefore split this list without overlap, and their sizes
        // add up to its size.
        this.emissionRecords = Collections.unmodifiableList(createEmissionRecords(
                backendArtifactResult));
        // Each lane keeps the records in the same relative order as the full list, which follows
        // the order of getBackendArtifacts().
        this.semanticAstEmissionRecords = Collections.unmodifiableList(
                filterByEmissionKind(this.emissionRecords,
                        EmissionKind.SEMANTIC_AST_BYTECODE_PAYLOAD));
        this.semanticEffectEmissionRecords = Collections.unmodifiableList(
                filterByEmissionKind(this.emissionRecords,
                        EmissionKind.SEMANTIC_EFFECT_RUNTIME_APPLICATION));
        this.commitTailEmissionRecords = Collections.unmodifiableList(
                filterByEmissionKind(this.emissionRecords,
                        EmissionKind.COMMIT_TAIL_RUNTIME_COMMIT));
        // Built from the full record list, with the slice read from each record's artifact.
        // getEmissionRecord returns whatever this index holds for a slice, or null when it holds
        // nothing.
        this.emissionRecordsBySlice =
                XL16URuntimeSemanticLookupIndex.bySlice(
                        this.emissionRecords,
                        new Function<AstOwnedEmissionRecord, XL16UBackendExecutionPlan.Slice>() {
                            @Override
                            public XL16UBackendExecutionPlan.Slice apply(
                                    AstOwnedEmissionRecord record) {
                                return record.getSlice();
                            }
                        });
        // The shared lookup helpers receive the lane lists in the fixed order semantic AST,
        // semantic effect, commit tail. This is the same order the local index builders below use.
        this.emissionRecordsByActionKind =
                XL16URuntimeSemanticLookupIndex.byActionKind(
                        this.semanticAstEmissionRecords,
                        this.semanticEffectEmissionRecords,
                        this.commitTailEmissionRecords);
        this.emissionRecordsByOperation =
                XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
                        this.semanticAstEmissionRecords,
                        this.semanticEffectEmissionRecords,
                        this.commitTailEmissionRecords);
        this.emissionRecordsBySemanticKind =
                XL16URuntimeSemanticLookupIndex.bySemanticKind(
                        this.semanticAstEmissionRecords,
                        this.semanticEffectEmissionRecords,
                        this.commitTailEmissionRecords);
        // This index is keyed by lane, not by each record's own value. A record is listed under
        // the operation paired with its lane, whatever its getCodeGenerationOperation returns. An
        // operation not put below has no entry, so a lookup for it returns null rather than an
        // empty list.
        this.emissionRecordsByCodeGenerationOperation =
                createEmissionRecordsByCodeGenerationOperation(
                        this.semanticAstEmissionRecords,
                        this.semanticEffectEmissionRecords,
                        this.commitTailEmissionRecords);
        // Keyed by lane, matching mapEmissionKind one to one. Each artifact kind maps to the same
        // unmodifiable lane list object held in the matching field, not a copy.
        this.emissionRecordsByArtifactKind =
                createEmissionRecordsByArtifactKind(
                        this.semanticAstEmissionRecords,
                        this.semanticEffectEmissionRecords,
                        this.commitTailEmissionRecords);
        // All three lanes are put, so a lookup with any non-null EmissionKind returns a list. A
        // null kind returns null from the EnumMap.
        this.emissionRecordsByEmissionKind =
                createEmissionRecordsByEmissionKind(
                        this.semanticAstEmissionRecords,
                        this.semanticEffectEmissionRecords,
                        this.commitTailEmissionRecords);
        // One record is created per artifact yielded by getBackendArtifacts(), so this equals the
        // number of artifacts actually iterated, not the count the result reports.
        this.consumedBackendArtifactCount = this.emissionRecords.size();
        // This is a snapshot taken once, after all records exist. The boundary is blocked when the
        // artifact result blocks, or when any record's ready flag is false. With no artifacts,
        // readyForEmission returns true, so only the result's own flag decides.
        this.emissionBoundaryBlocked = backendArtifactResult.blocksAstOwnedBackendArtifact()
                || !readyForEmission(this.emissionRecords);
    }

    /**
     * Creates one emission record for each backend artifact.
     *
     * @param backendArtifactResult backend artifact result to consume
     * @return immutable-friendly emission record list
     */
    private static List<AstOwnedEmissionRecord> createEmissionRecords(
            XL16UBackendRuntimeAstOwnedBackendArtifactResult backendArtifactResult) {
        // The capacity is only a sizing hint taken from the reported count. The loop below decides
        // the actual number of records.
        ArrayList<AstOwnedEmissionRecord> records =
                new ArrayList<AstOwnedEmissionRecord>(
                        backendArtifactResult.getBackendArtifactCount());
        // Records are added in artifact order. This order is the source order every lane list and
        // index preserves.
        for (XL16UBackendRuntimeAstOwnedBackendArtifactResult.AstOwnedBackendArtifact backendArtifact
                : backendArtifactResult.getBackendArtifacts()) {
            records.add(AstOwnedEmissionRecord.fromBackendArtifact(
                    backendArtifactResult,
                    backendArtifact));
        }
        return records;
    }

    /**
     * Filters emission records by emission-boundary lane.
     *
     * @param records emission records to filter
     * @param emissionKind lane to keep
     * @return filtered records in source order
     */
    private static List<AstOwnedEmissionRecord> filterByEmissionKind(
            List<AstOwnedEmissionRecord> records,
            EmissionKind emissionKind) {
        ArrayList<AstOwnedEmissionRecord> filtered =
                new ArrayList<AstOwnedEmissionRecord>();
        for (AstOwnedEmissionRecord record : records) {
            // Reference comparison is enough for enum constants.
            if (record.getEmissionKind() == emissionKind) {
                filtered.add(record);
            }
        }
        return filtered;
    }

    /**
     * Indexes records by code-generation operation.
     *
     * @param semanticAstRecords semantic AST bytecode records
     * @param semanticEffectRecords semantic-effect runtime records
     * @param commitTailRecords compact commit-tail records
     * @return immutable code-generation-operation index
     */
    private static Map<XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation,
            List<AstOwnedEmissionRecord>> createEmissionRecordsByCodeGenerationOperation(
            List<AstOwnedEmissionRecord> semanticAstRecords,
            List<AstOwnedEmissionRecord> semanticEffectRecords,
            List<AstOwnedEmissionRecord> commitTailRecords) {
        EnumMap<XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation,
                List<AstOwnedEmissionRecord>> indexed =
                new EnumMap<XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation,
                        List<AstOwnedEmissionRecord>>(
                        XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation.class);
        indexed.put(XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation.EMIT_SEMANTIC_AST_PAYLOAD,
                semanticAstRecords);
        indexed.put(XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation.APPLY_SEMANTIC_EFFECT_PUBLICATION,
                semanticEffectRecords);
        indexed.put(XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation.APPLY_COMMIT_TAIL_PUBLICATION,
                commitTailRecords);
        // The wrapper blocks changes to the key set. The lane lists it holds are already
        // unmodifiable.
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Indexes records by backend artifact kind.
     *
     * @param semanticAstRecords semantic AST bytecode records
     * @param semanticEffectRecords semantic-effect runtime records
     * @param commitTailRecords compact commit-tail records
     * @return immutable artifact-kind index
     */
    private static Map<XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind,
            List<AstOwnedEmissionRecord>> createEmissionRecordsByArtifactKind(
            List<AstOwnedEmissionRecord> semanticAstRecords,
            List<AstOwnedEmissionRecord> semanticEffectRecords,
            List<AstOwnedEmissionRecord> commitTailRecords) {
        EnumMap<XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind,
                List<AstOwnedEmissionRecord>> indexed =
                new EnumMap<XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind,
                        List<AstOwnedEmissionRecord>>(
                        XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind.class);
        indexed.put(XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind.SEMANTIC_AST_BACKEND_ARTIFACT,
                semanticAstRecords);
        indexed.put(XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind.SEMANTIC_EFFECT_BACKEND_ARTIFACT,
                semanticEffectRecords);
        indexed.put(XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind.COMMIT_TAIL_BACKEND_ARTIFACT,
                commitTailRecords);
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Indexes records by emission-boundary kind.
     *
     * @param semanticAstRecords semantic AST bytecode records
     * @param semanticEffectRecords semantic-effect runtime records
     * @param commitTailRecords compact commit-tail records
     * @return immutable emission-kind index
     */
    private static Map<EmissionKind, List<AstOwnedEmissionRecord>> createEmissionRecordsByEmissionKind(
            List<AstOwnedEmissionRecord> semanticAstRecords,
            List<AstOwnedEmissionRecord> semanticEffectRecords,
            List<AstOwnedEmissionRecord> commitTailRecords) {
        EnumMap<EmissionKind, List<AstOwnedEmissionRecord>> indexed =
                new EnumMap<EmissionKind, List<AstOwnedEmissionRecord>>(
                        EmissionKind.class);
        indexed.put(EmissionKind.SEMANTIC_AST_BYTECODE_PAYLOAD,
                semanticAstRecords);
        indexed.put(EmissionKind.SEMANTIC_EFFECT_RUNTIME_APPLICATION,
                semanticEffectRecords);
        indexed.put(EmissionKind.COMMIT_TAIL_RUNTIME_COMMIT,
                commitTailRecords);
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Checks whether every emission record is ready.
     *
     * @param records emission records to inspect
     * @return true when every record is ready
     */
    private static boolean readyForEmission(
            List<AstOwnedEmissionRecord> records) {
        // Stops at the first record that is not ready. An empty list counts as ready.
        for (AstOwnedEmissionRecord record : records) {
            if (!record.readyForAstOwnedEmission()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the backend artifact result consumed by this boundary.
     *
     * @return backend artifact result
     */
    public XL16UBackendRuntimeAstOwnedBackendArtifactResult getBackendArtifactResult() {
        return this.backendArtifactResult;
    }

    /**
     * Returns compact emission records.
     *
     * @return emission records
     */
    public List<AstOwnedEmissionRecord> getEmissionRecords() {
        return this.emissionRecords;
    }

    /**
     * Returns semantic AST bytecode emission records.
     *
     * @return semantic AST emission records
     */
    public List<AstOwnedEmissionRecord> getSemanticAstEmissionRecords() {
        return this.semanticAstEmissionRecords;
    }

    /**
     * Returns semantic-effect runtime application records.
     *
     * @return semantic-effect emission records
     */
    public List<AstOwnedEmissionRecord> getSemanticEffectEmissionRecords() {
        return this.semanticEffectEmissionRecords;
    }

    /**
     * Returns compact commit-tail runtime commit records.
     *
     * @return commit-tail emission records
     */
    public List<AstOwnedEmissionRecord> getCommitTailEmissionRecords() {
        return this.commitTailEmissionRecords;
    }

    /**
     * Returns the emission record for one backend slice.
     *
     * @param slice backend slice to look up
     * @return matching emission record, or null
     */
    public AstOwnedEmissionRecord getEmissionRecord(XL16UBackendExecutionPlan.Slice slice) {
        // The key is the slice taken from each record's artifact. A slice not present in the index
        // gives null.
        return this.emissionRecordsBySlice.get(slice);
    }

    /**
     * Returns emission records by runtime action kind.
     *
     * @param actionKind runtime action kind to observe
     * @return matching emission records in source order
     */
    public List<AstOwnedEmissionRecord> getEmissionRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        return this.emissionRecordsByActionKind.get(actionKind);
    }

    /**
     * Returns emission records by runtime behavior operation.
     *
     * @param operation runtime operation to observe
     * @return matching emission records in source order
     */
    public List<AstOwnedEmissionRecord> getEmissionRecords(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return this.emissionRecordsByOperation.get(operation);
    }

    /**
     * Returns emission records by runtime semantic kind.
     *
     * @param semanticKind runtime semantic kind to observe
     * @return matching emission records in source order
     */
    public List<AstOwnedEmissionRecord> getEmissionRecords(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
        return this.emissionRecordsBySemanticKind.get(semanticKind);
    }

    /**
     * Returns emission records by code-generation operation.
     *
     * @param operation code-generation operation to observe
     * @return matching emission records in source order
     */
    public List<AstOwnedEmissionRecord> getEmissionRecords(
            XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation operation) {
        return this.emissionRecordsByCodeGenerationOperation.get(operation);
    }

    /**
     * Returns emission records by backend artifact kind.
     *
     * @param artifactKind artifact kind to observe
     * @return matching emission records in source order
     */
    public List<AstOwnedEmissionRecord> getEmissionRecords(
            XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind artifactKind) {
        return this.emissionRecordsByArtifactKind.get(artifactKind);
    }

    /**
     * Returns emission records by emission-boundary lane.
     *
     * @param emissionKind emission-boundary lane to observe
     * @return matching emission records in source order
     */
    public List<AstOwnedEmissionRecord> getEmissionRecords(
            EmissionKind emissionKind) {
        // This returns the same list object held in the matching lane field, so callers see
        // identical contents through either path.
        return this.emissionRecordsByEmissionKind.get(emissionKind);
    }

    /**
     * Returns the number of emission records matching one action kind.
     *
     * @param actionKind runtime action kind to observe
     * @return matching emission record count
     */
    public int getEmissionRecordCount(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        // This relies on the action-kind index holding a list for the kind asked. A kind with no
        // entry makes the size call fail instead of returning zero.
        return getEmissionRecords(actionKind).size();
    }

    /**
     * Returns the number of emission records matching one runtime operation.
     *
     * @param operation runtime operation to observe
     * @return matching emission record count
     */
    public int getEmissionRecordCount(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return getEmissionRecords(operation).size();
    }

    /**
     * Returns the number of emission records matching one semantic kind.
     *
     * @param semanticKind runtime semantic kind to observe
     * @return matching emission record count
     */
    public int getEmissionRecordCount(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
        return getEmissionRecords(semanticKind).size();
    }

    /**
     * Returns the number of emission records matching one code-generation operation.
     *
     * @param operation code-generation operation to observe
     * @return matching emission record count
     */
    public int getEmissionRecordCount(
            XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation operation) {
        // This relies on the operation being one of the three put in the code-generation index.
        // Any other value has no list to count.
        return getEmissionRecords(operation).size();
    }

    /**
     * Returns the number of emission records matching one artifact kind.
     *
     * @param artifactKind artifact kind to observe
     * @return matching emission record count
     */
    public int getEmissionRecordCount(
            XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind artifactKind) {
        return getEmissionRecords(artifactKind).size();
    }

    /**
     * Returns the number of emission records matching one emission lane.
     *
     * @param emissionKind emission-boundary lane to observe
     * @return matching emission record count
     */
    public int getEmissionRecordCount(
            EmissionKind emissionKind) {
        return getEmissionRecords(emissionKind).size();
    }

    /**
     * True when at least one record matches one action kind.
     *
     * @param actionKind runtime action kind to observe
     * @return true when observed
     */
    public boolean hasEmissionRecords(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
        // Like the count methods, this needs a list in the index for the kind asked. Emptiness is
        // only tested once a list exists.
        return !getEmissionRecords(actionKind).isEmpty();
    }

    /**
     * True when at least one record matches one runtime operation.
     *
     * @param operation runtime operation to observe
     * @return true when observed
     */
    public boolean hasEmissionRecords(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
        return !getEmissionRecords(operation).isEmpty();
    }

    /**
     * True when at least one record matches one semantic kind.
     *
     * @param semanticKind runtime semantic kind to observe
     * @return true when observed
     */
    public boolean hasEmissionRecords(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind) {
        return !getEmissionRecords(semanticKind).isEmpty();
    }

    /**
     * True when at least one record matches one code-generation operation.
     *
     * @param operation code-generation operation to observe
     * @return true when observed
     */
    public boolean hasEmissionRecords(
            XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation operation) {
        return !getEmissionRecords(operation).isEmpty();
    }

    /**
     * True when at least one record matches one artifact kind.
     *
     * @param artifactKind artifact kind to observe
     * @return true when observed
     */
    public boolean hasEmissionRecords(
            XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind artifactKind) {
        return !getEmissionRecords(artifactKind).isEmpty();
    }

    /**
     * True when at least one record matches one emission lane.
     *
     * @param emissionKind emission-boundary lane to observe
     * @return true when observed
     */
    public boolean hasEmissionRecords(
            EmissionKind emissionKind) {
        return !getEmissionRecords(emissionKind).isEmpty();
    }

    /**
     * Returns the number of compact emission records.
     *
     * @return emission record count
     */
    public int getEmissionRecordCount() {
        return this.emissionRecords.size();
    }

    /**
     * Checks whether any emission records were created.
     *
     * @return true when at least one record exists
     */
    public boolean hasEmissionRecords() {
        // Matches hasConsumedBackendArtifacts, because each consumed artifact yields exactly one
        // record.
        return !this.emissionRecords.isEmpty();
    }

    /**
     * Returns the number of backend artifacts consumed.
     *
     * @return consumed backend artifact count
     */
    public int getConsumedBackendArtifactCount() {
        return this.consumedBackendArtifactCount;
    }

    /**
     * Checks whether backend artifacts were consumed.
     *
     * @return true when at least one backend artifact was consumed
     */
    public boolean hasConsumedBackendArtifacts() {
        // True exactly when at least one record exists, since the count is the record list's size.
        return this.consumedBackendArtifactCount > 0;
    }

    /**
     * Returns the number of semantic AST bytecode emission records.
     *
     * @return semantic AST emission record count
     */
    public int getSemanticAstEmissionRecordCount() {
        return this.semanticAstEmissionRecords.size();
    }

    /**
     * Checks whether semantic AST bytecode emission records exist.
     *
     * @return true when semantic AST records exist
     */
    public boolean hasSemanticAstEmissionRecords() {
        // The lane lists are fixed at construction, so this and the matching count never change
        // for one instance.
        return !this.semanticAstEmissionRecords.isEmpty();
    }

    /**
     * Returns the number of semantic-effect runtime records.
     *
     * @return semantic-effect emission record count
     */
    public int getSemanticEffectEmissionRecordCount() {
        return this.semanticEffectEmissionRecords.size();
    }

    /**
     * Checks whether semantic-effect emission records exist.
     *
     * @return true when semantic-effect records exist
     */
    public boolean hasSemanticEffectEmissionRecords() {
        return !this.semanticEffectEmissionRecords.isEmpty();
    }

    /**
     * Returns the number of compact commit-tail runtime records.
     *
     * @return commit-tail emission record count
     */
    public int getCommitTailEmissionRecordCount() {
        return this.commitTailEmissionRecords.size();
    }

    /**
     * Checks whether commit-tail emission records exist.
     *
     * @return true when commit-tail records exist
     */
    public boolean hasCommitTailEmissionRecords() {
        return !this.commitTailEmissionRecords.isEmpty();
    }

    /**
     * True when all backend artifacts crossed this emission boundary.
     *
     * @return true when the boundary is complete
     */
    public boolean emittedEveryAstOwnedBackendArtifact() {
        // Both numbers come from the same artifact result. This is false only when
        // getBackendArtifacts() yields a different number of entries than
        // getBackendArtifactCount() reports.
        return getConsumedBackendArtifactCount()
                == this.backendArtifactResult.getBackendArtifactCount();
    }

    /**
     * Returns the execution-plan state.
     *
     * @return execution state
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        // The plan state, blockers and scheduling flags below are read from the artifact result on
        // each call. They are not copied at construction, unlike the blocked flag.
        return this.backendArtifactResult.getExecutionState();
    }

    /**
     * Returns the execution-plan blockers.
     *
     * @return execution-plan blockers
     */
    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return this.backendArtifactResult.getExecutionBlockers();
    }

    /**
     * Returns the number of execution-plan blockers.
     *
     * @return execution blocker count
     */
    public int getExecutionBlockerCount() {
        return this.backendArtifactResult.getExecutionBlockerCount();
    }

    /**
     * Checks whether the backend execution plan is scheduled.
     *
     * @return true when the plan is scheduled
     */
    public boolean scheduledForAstOwnedBackendExecution() {
        return this.backendArtifactResult.scheduledForAstOwnedBackendExecution();
    }

    /**
     * Checks whether the backend execution plan is waiting for readiness.
     *
     * @return true when the plan is waiting
     */
    public boolean waitingForBackendExecutionReadiness() {
        return this.backendArtifactResult.waitingForBackendExecutionReadiness();
    }

    /**
     * True when this emission boundary is not blocked.
     *
     * @return true when no blockers are present
     */
    public boolean readyForAstOwnedEmissionBoundary() {
        return !this.emissionBoundaryBlocked;
    }

    /**
     * True when this emission boundary is blocked.
     *
     * @return true when blocked
     */
    public boolean blocksAstOwnedEmissionBoundary() {
        // Returns the flag fixed at construction. It does not reflect any later change in the
        // artifact result.
        return this.emissionBoundaryBlocked;
    }

    /**
     * Checks whether the compact commit/appState tail is closed by the backend artifact result.
     *
     * @return true when the delegated commit/appState tail is closed
     */
    public boolean compactCommitAppStateTailClosed() {
        // Answered entirely by the artifact result. This boundary adds no check of its own.
        return this.backendArtifactResult.compactCommitAppStateTailClosed();
    }

    /**
     * Returns the first emission record.
     *
     * @return first emission record, or null when no records exist
     */
    public AstOwnedEmissionRecord getFirstEmissionRecord() {
        // Returns null rather than throwing when no artifacts were consumed.
        return this.emissionRecords.isEmpty() ? null : this.emissionRecords.get(0);
    }

    /**
     * Creates the next planning boundary from this artifact-only emission boundary.
     *
     * @return AST-owned emission integration plan
     */
    public XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan createAstOwnedEmissionIntegrationPlan() {
        // Hands this whole result to the next planning step, including its blocked flag and all
        // indexes.
        return XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan
                .fromEmissionBoundaryResult(this);
    }

    /**
     * One artifact-only AST-owned emission boundary record.
     */
    public static final class AstOwnedEmissionRecord {
        /**
         * Backend artifact consumed by this emission record.
         */
        private final XL16UBackendRuntimeAstOwnedBackendArtifactResult.AstOwnedBackendArtifact backendArtifact;
        /**
         * Emission-boundary lane for this record.
         */
        private final EmissionKind emissionKind;
        /**
         * Compact emission-record identity.
         */
        private final String emissionRecordId;
        /**
         * Compact emission boundary descriptor.
         */
        private final String emissionBoundaryDescriptor;
        /**
         * Runtime hook kind required by the consumed artifact.
         */
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind
                runtimeHookKind;
        /**
         * AST-side children copied from the consumed backend artifact.
         */
        private final List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild>
                semanticAstChildren;
        /**
         * True when both the artifact and its artifact result are ready.
         */
        private final boolean ready;

        /**
         * Creates an emission record from one backend artifact.
         *
         * @param backendArtifactResult backend artifact boundary result
         * @param backendArtifact backend artifact
         * @return emission record
         */
        static AstOwnedEmissionRecord fromBackendArtifact(
                XL16UBackendRuntimeAstOwnedBackendArtifactResult backendArtifactResult,
                XL16UBackendRuntimeAstOwnedBackendArtifactResult.AstOwnedBackendArtifact backendArtifact) {
            // This is the only way to create a record. It is called once per artifact, while the
            // outer constructor builds its record list.
            return new AstOwnedEmissionRecord(
                    backendArtifactResult,
                    backendArtifact);
        }

        /**
         * Creates an emission record.
         *
         * @param backendArtifactResult backend artifact boundary result
         * @param backendArtifact backend artifact
         */
        private AstOwnedEmissionRecord(
                XL16UBackendRuntimeAstOwnedBackendArtifactResult backendArtifactResult,
                XL16UBackendRuntimeAstOwnedBackendArtifactResult.AstOwnedBackendArtifact backendArtifact) {
            // The result is not stored by the record. It is checked because the ready flag at the
            // end of this constructor reads it.
            XL16UContracts.requireNotNull(backendArtifactResult, "backendArtifactResult");
            this.backendArtifact = XL16UContracts.requireNotNull(
                    backendArtifact,
                    "backendArtifact");
            // The lane must be set before the descriptor is built at the end, because
            // createEmissionBoundaryDescriptor reads this.emissionKind. If that call moves above
            // this line, it fails with a NullPointerException.
            this.emissionKind = mapEmissionKind(backendArtifact);
            // The identity is the artifact id with a fixed suffix. For example, artifact id "a1"
            // gives "a1#ast-owned-emission-boundary".
            this.emissionRecordId = backendArtifact.getBackendArtifactId()
                    + "#ast-owned-emission-boundary";
            // The children are copied into a new list and then wrapped. Later changes to the
            // artifact's own list do not reach this record, but the child objects themselves are
            // shared.
            this.semanticAstChildren = Collections.unmodifiableList(
                    new ArrayList<XL16USemanticAstBackendConsumptionResult.SemanticAstChild>(
                            backendArtifact.getSemanticAstChildren()));
            // Captured once at construction, unlike requiresRuntimeHook, which asks the artifact
            // on each call.
            this.runtimeHookKind = backendArtifact.getRuntimeHookKind();
            this.emissionBoundaryDescriptor = createEmissionBoundaryDescriptor();
            // Both flags must hold. Every record reads the same artifact result, so when that
            // result is not ready, every record is not ready and the whole boundary is blocked.
            // The value is captured here and not re-read later.
            this.ready = backendArtifact.readyForAstOwnedBackendArtifact()
                    && backendArtifactResult.readyForAstOwnedBackendArtifact();
        }

        /**
         * Maps backend artifact kinds onto emission-boundary lanes.
         *
         * @param backendArtifact backend artifact
         * @return emission-boundary lane
         */
        private static EmissionKind mapEmissionKind(
                XL16UBackendRuntimeAstOwnedBackendArtifactResult.AstOwnedBackendArtifact backendArtifact) {
            switch (backendArtifact.getArtifactKind()) {
                case SEMANTIC_AST_BACKEND_ARTIFACT:
                    return EmissionKind.SEMANTIC_AST_BYTECODE_PAYLOAD;
                case SEMANTIC_EFFECT_BACKEND_ARTIFACT:
                    return EmissionKind.SEMANTIC_EFFECT_RUNTIME_APPLICATION;
                case COMMIT_TAIL_BACKEND_ARTIFACT:
                    return EmissionKind.COMMIT_TAIL_RUNTIME_COMMIT;
                default:
                    // An artifact kind without a lane aborts construction of the whole boundary
                    // result, not just this record. A null kind fails earlier, at the switch, with
                    // a NullPointerException.
                    throw new AssertionError(backendArtifact.getArtifactKind());
            }
        }

        /**
         * Creates the compact emission-boundary descriptor.
         *
         * @return emission descriptor
         */
        private String createEmissionBoundaryDescriptor() {
            // The lane name comes first, then the artifact's bytecode descriptor. For example,
            // lane COMMIT_TAIL_RUNTIME_COMMIT and descriptor "x" give
            // "COMMIT_TAIL_RUNTIME_COMMIT:x".
            return this.emissionKind.name() + ":"
                    + this.backendArtifact.getBytecodeBoundaryDescriptor();
        }

        /**
         * Returns the backend artifact consumed by this record.
         *
         * @return backend artifact
         */
        public XL16UBackendRuntimeAstOwnedBackendArtifactResult.AstOwnedBackendArtifact getBackendArtifact() {
            return this.backendArtifact;
        }

        /**
         * Returns the emission-boundary lane for this record.
         *
         * @return emission-boundary lane
         */
        public EmissionKind getEmissionKind() {
            return this.emissionKind;
        }

        /**
         * Returns the compact emission-record identity.
         *
         * @return emission-record id
         */
        public String getEmissionRecordId() {
            return this.emissionRecordId;
        }

        /**
         * Returns the compact emission-boundary descriptor.
         *
         * @return emission-boundary descriptor
         */
        public String getEmissionBoundaryDescriptor() {
            return this.emissionBoundaryDescriptor;
        }

        /**
         * Returns the bytecode-boundary descriptor of the consumed artifact.
         *
         * @return bytecode-boundary descriptor
         */
        public String getBytecodeBoundaryDescriptor() {
            return this.backendArtifact.getBytecodeBoundaryDescriptor();
        }

        /**
         * Returns the runtime hook kind required by the consumed artifact.
         *
         * @return runtime hook kind
         */
        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return this.runtimeHookKind;
        }

        /**
         * Checks whether the consumed artifact requires a runtime hook.
         *
         * @return true when a runtime hook is required
         */
        public boolean requiresRuntimeHook() {
            // Read through the artifact on each call rather than taken from the captured hook
            // kind.
            return this.backendArtifact.requiresRuntimeHook();
        }

        /**
         * Returns the consumed backend artifact kind.
         *
         * @return artifact kind
         */
        public XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind getArtifactKind() {
            return this.backendArtifact.getArtifactKind();
        }

        /**
         * Returns the consumed code-generation operation.
         *
         * @return code-generation operation
         */
        public XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation getCodeGenerationOperation() {
            return this.backendArtifact.getCodeGenerationOperation();
        }

        /**
         * Returns the consumed semantic-result kind.
         *
         * @return semantic-result kind
         */
        public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind() {
            return this.backendArtifact.getSemanticResultKind();
        }

        /**
         * Returns the consumed backend execution slice.
         *
         * @return backend slice
         */
        public XL16UBackendExecutionPlan.Slice getSlice() {
            return this.backendArtifact.getSlice();
        }

        /**
         * Returns the consumed runtime action kind.
         *
         * @return runtime action kind
         */
        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
            return this.backendArtifact.getActionKind();
        }

        /**
         * Returns the consumed runtime behavior operation.
         *
         * @return runtime behavior operation
         */
        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
            return this.backendArtifact.getRuntimeOperation();
        }

        /**
         * Returns the compact work-item count carried by the consumed artifact.
         *
         * @return work-item count
         */
        public int getWorkItemCount() {
            return this.backendArtifact.getWorkItemCount();
        }

        /**
         * Returns compact semantic AST payload children carried by this emission record.
         *
         * @return semantic AST payload children
         */
        public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getSemanticAstChildren() {
            return this.semanticAstChildren;
        }

        /**
         * Returns the number of compact semantic AST payload children.
         *
         * @return semantic AST child count
         */
        public int getSemanticAstChildCount() {
            return this.semanticAstChildren.size();
        }

        /**
         * Returns the first semantic AST payload child.
         *
         * @return first semantic AST payload child, or null
         */
        public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstSemanticAstChild() {
            // Returns null when the artifact carried no children.
            return this.semanticAstChildren.isEmpty() ? null : this.semanticAstChildren.get(0);
        }

        /**
         * Checks whether this emission record carries semantic AST payload children.
         *
         * @return true when AST-side children are present
         */
        public boolean hasSemanticAstChildren() {
            return !this.semanticAstChildren.isEmpty();
        }

        /**
         * Checks whether this emission record is ready for AST-owned emission.
         *
         * @return true when ready
         */
        public boolean readyForAstOwnedEmission() {
            // This is the snapshot from construction. It is false when either the artifact or its
            // artifact result was not ready at that time.
            return this.ready;
        }
    }
}
