/*
 * Turns an emission boundary result into a read-only integration plan. Each emission record
 * becomes one integration step, and its emission kind decides which of three step kinds it gets.
 * The constructor builds the full step list first and splits it into three per-kind lists. It then
 * indexes those lists under several enum keys and by slice, so every view is fixed once
 * construction ends. Readiness is computed once: the plan is blocked when the boundary blocks or
 * when any step is not ready. Execution-state queries are forwarded to the boundary result, and
 * the finished plan is passed on to build an emission execution result.
 */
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
 * AST-owned backend/runtime emission integration plan derived from the
 * emission boundary result.
 *
 * <p>This class consumes the boundary produced by
 * {@link XL16UBackendRuntimeAstOwnedEmissionBoundaryResult} and plans the
 * backend/runtime integration points: loading the semantic payload, applying
 * semantic effects at runtime, and applying commit-tail effects.  It performs
 * only deterministic integration-plan construction.  The source AST is not
 * re-parsed, code-generation fragments are not assembled, artifacts are not
 * emitted and runtime hooks are not executed.</p>
 */
final class XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan
{
    /** Consumed boundary result that owns the emission records. */
    private final XL16UBackendRuntimeAstOwnedEmissionBoundaryResult emissionBoundaryResult;

    /**
     * Kind of integration step derived from one emission record.
     *
     * <p>This serves the deterministic mapping from emission kind to
     * integration activity in the consumed boundary result.</p>
     */
    public enum IntegrationStepKind
    {
        /** Load the semantic AST bytecode payload. */
        LOAD_SEMANTIC_AST_BYTECODE_PAYLOAD,
        /** Apply a semantic effect at runtime. */
        APPLY_SEMANTIC_EFFECT_RUNTIME_RECORD,
        /** Apply a commit-tail effect at runtime. */
        APPLY_COMMIT_TAIL_RUNTIME_RECORD
    }

    /** Creates an integration plan from a boundary result and eagerly records the derived view. */
    static XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan fromEmissionBoundaryResult(
            XL16UBackendRuntimeAstOwnedEmissionBoundaryResult emissionBoundaryResult)
    {
        // All derivation happens in the constructor, so the returned plan has no lazily computed
        // state and its getters only read stored fields or forward to the boundary.
        return new XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan(emissionBoundaryResult);
    }

    /**
     * Holds all steps in the iteration order of the boundary's emission records. It is wrapped
     * unmodifiable, so callers cannot add or remove steps.
     */
    private final List<AstOwnedEmissionIntegrationStep> integrationSteps;
    /**
     * The three per-kind lists are filtered from integrationSteps by step kind and keep record
     * order. Each step has exactly one kind, so together they hold every step once.
     */
    private final List<AstOwnedEmissionIntegrationStep> semanticAstSteps;
    private final List<AstOwnedEmissionIntegrationStep> semanticEffectSteps;
    private final List<AstOwnedEmissionIntegrationStep> commitTailSteps;
    /**
     * Maps each slice to one step, using each step's getSlice value as the key.
     */
    private final Map<XL16UBackendExecutionPlan.Slice, AstOwnedEmissionIntegrationStep> integrationStepsBySlice;
    private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<AstOwnedEmissionIntegrationStep>> integrationStepsByActionKind;
    private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<AstOwnedEmissionIntegrationStep>> integrationStepsByOperation;
    private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<AstOwnedEmissionIntegrationStep>> integrationStepsBySemanticKind;
    /**
     * The code-generation, artifact, emission-kind and step-kind maps store the three per-kind
     * list objects themselves as values, not copies of them.
     */
    private final Map<XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation, List<AstOwnedEmissionIntegrationStep>> integrationStepsByCodeGenerationOperation;
    private final Map<XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind, List<AstOwnedEmissionIntegrationStep>> integrationStepsByArtifactKind;
    private final Map<XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind, List<AstOwnedEmissionIntegrationStep>> integrationStepsByEmissionKind;
    private final Map<IntegrationStepKind, List<AstOwnedEmissionIntegrationStep>> integrationStepsByStepKind;
    /**
     * Set from the size of the derived step list, which has one step per record iterated. It
     * therefore counts records actually consumed, not the count the boundary reports.
     */
    private final int consumedEmissionRecordCount;
    /**
     * Cached at construction. Neither the boundary nor the steps are rechecked on later calls.
     */
    private final boolean integrationPlanBlocked;

    private XL16UBackendRuntimeAstOwnedEmissionIntegrationPlan(
            XL16UBackendRuntimeAstOwnedEmissionBoundaryResult emissionBoundaryResult)
    {
        // The null check runs first, ahead of the derivation calls below that dereference the same
        // parameter.
        this.emissionBoundaryResult = XL16UContracts.requireNotNull(emissionBoundaryResult, "emissionBoundaryResult");
        // Must run before the filters and indexes, because all of them read this.integrationSteps.
        this.integrationSteps = Collections.unmodifiableList(createIntegrationSteps(emissionBoundaryResult));
        // Each filter builds a fresh list and wraps it, so the three kind views cannot be changed
        // through their getters.
        this.semanticAstSteps = Collections.unmodifiableList(filterByStepKind(
            this.integrationSteps, IntegrationStepKind.LOAD_SEMANTIC_AST_BYTECODE_PAYLOAD));
        this.semanticEffectSteps = Collections.unmodifiableList(filterByStepKind(
            this.integrationSteps, IntegrationStepKind.APPLY_SEMANTIC_EFFECT_RUNTIME_RECORD));
        this.commitTailSteps = Collections.unmodifiableList(filterByStepKind(
            this.integrationSteps, IntegrationStepKind.APPLY_COMMIT_TAIL_RUNTIME_RECORD));
        // The anonymous Function only reads each step's slice, so the key comes from the step's
        // emission record.
        this.integrationStepsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(
            this.integrationSteps, new Function<AstOwnedEmissionIntegrationStep, XL16UBackendExecutionPlan.Slice>()
            {
                @Override
                public XL16UBackendExecutionPlan.Slice apply(AstOwnedEmissionIntegrationStep step)
                {
                    return step.getSlice();
                }
            });
        // The remaining indexes take the three per-kind lists rather than the full list, so they
        // must be built after those lists exist.
        this.integrationStepsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(
            this.semanticAstSteps, this.semanticEffectSteps, this.commitTailSteps);
        this.integrationStepsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
            this.semanticAstSteps, this.semanticEffectSteps, this.commitTailSteps);
        this.integrationStepsBySemanticKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(
            this.semanticAstSteps, this.semanticEffectSteps, this.commitTailSteps);
        this.integrationStepsByCodeGenerationOperation = createIntegrationStepsByCodeGenerationOperation(
            this.semanticAstSteps, this.semanticEffectSteps, this.commitTailSteps);
        this.integrationStepsByArtifactKind = createIntegrationStepsByArtifactKind(
            this.semanticAstSteps, this.semanticEffectSteps, this.commitTailSteps);
        this.integrationStepsByEmissionKind = createIntegrationStepsByEmissionKind(
            this.semanticAstSteps, this.semanticEffectSteps, this.commitTailSteps);
        this.integrationStepsByStepKind = createIntegrationStepsByStepKind(
            this.semanticAstSteps, this.semanticEffectSteps, this.commitTailSteps);
        // Equals the number of records iterated in createIntegrationSteps, since one step is added
        // per record.
        this.consumedEmissionRecordCount = this.integrationSteps.size();
        // The plan is blocked if the boundary itself blocks or if some step reports not ready.
        // Example: a non-blocking boundary with three steps, where the second step's record is not
        // ready, makes readyForIntegration false, so the plan is blocked. With zero steps the loop
        // checks nothing, so only the boundary decides.
        this.integrationPlanBlocked = emissionBoundaryResult.blocksAstOwnedEmissionBoundary()
            || !readyForIntegration(this.integrationSteps);
    }

    private static List<AstOwnedEmissionIntegrationStep> createIntegrationSteps(
            XL16UBackendRuntimeAstOwnedEmissionBoundaryResult emissionBoundaryResult)
    {
        // The list is pre-sized from the boundary's reported count. The loop still adds exactly
        // one step per record returned by getEmissionRecords, whatever that count was.
        ArrayList<AstOwnedEmissionIntegrationStep> steps = new ArrayList<AstOwnedEmissionIntegrationStep>(
            emissionBoundaryResult.getEmissionRecordCount());
        for (XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.AstOwnedEmissionRecord emissionRecord
        : emissionBoundaryResult.getEmissionRecords())
        {
            // Each step receives the whole boundary as well as its record, because step readiness
            // also depends on the boundary being ready.
            steps.add(AstOwnedEmissionIntegrationStep.fromEmissionRecord(emissionBoundaryResult, emissionRecord));
        }
        return steps;
    }

    /**
     * Returns a new mutable list, in input order, holding only steps of the given kind. An empty
     * input or no match gives an empty list, not null.
     */
    private static List<AstOwnedEmissionIntegrationStep> filterByStepKind(
            List<AstOwnedEmissionIntegrationStep> steps, IntegrationStepKind stepKind)
    {
        ArrayList<AstOwnedEmissionIntegrationStep> filtered = new ArrayList<AstOwnedEmissionIntegrationStep>();
        for (AstOwnedEmissionIntegrationStep step : steps)
        {
            if (step.getIntegrationStepKind() == stepKind)
            {
                filtered.add(step);
            }
        }
        return filtered;
    }

    /**
     * Keys are chosen by which list is passed, not read from the steps. The load list goes under
     * EMIT_SEMANTIC_AST_PAYLOAD, the semantic-effect list under APPLY_SEMANTIC_EFFECT_PUBLICATION
     * and the commit-tail list under APPLY_COMMIT_TAIL_PUBLICATION. No step's
     * getCodeGenerationOperation is consulted. Only these three constants are put, so get with any
     * other constant returns null.
     */
    private static Map<XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation,
            List<AstOwnedEmissionIntegrationStep>> createIntegrationStepsByCodeGenerationOperation(
            List<AstOwnedEmissionIntegrationStep> semanticAstSteps,
            List<AstOwnedEmissionIntegrationStep> semanticEffectSteps,
            List<AstOwnedEmissionIntegrationStep> commitTailSteps)
    {
        EnumMap<XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation,
            List<AstOwnedEmissionIntegrationStep>> indexed = new EnumMap<
            XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation,
            List<AstOwnedEmissionIntegrationStep>>(XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation.class);
        indexed.put(XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation.EMIT_SEMANTIC_AST_PAYLOAD,
            semanticAstSteps);
        indexed.put(XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation.APPLY_SEMANTIC_EFFECT_PUBLICATION,
            semanticEffectSteps);
        indexed.put(XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation.APPLY_COMMIT_TAIL_PUBLICATION,
            commitTailSteps);
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Same pattern for artifact kinds: each per-kind list goes under the artifact constant that
     * matches its position, and the steps' own getArtifactKind values are not read.
     */
    private static Map<XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind,
            List<AstOwnedEmissionIntegrationStep>> createIntegrationStepsByArtifactKind(
            List<AstOwnedEmissionIntegrationStep> semanticAstSteps,
            List<AstOwnedEmissionIntegrationStep> semanticEffectSteps,
            List<AstOwnedEmissionIntegrationStep> commitTailSteps)
    {
        EnumMap<XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind,
            List<AstOwnedEmissionIntegrationStep>> indexed = new EnumMap<
            XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind,
            List<AstOwnedEmissionIntegrationStep>>(XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind.class);
        indexed.put(XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind.SEMANTIC_AST_BACKEND_ARTIFACT,
            semanticAstSteps);
        indexed.put(XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind.SEMANTIC_EFFECT_BACKEND_ARTIFACT,
            semanticEffectSteps);
        indexed.put(XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind.COMMIT_TAIL_BACKEND_ARTIFACT,
            commitTailSteps);
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Keyed to match mapIntegrationStepKind. A record of emission kind
     * SEMANTIC_AST_BYTECODE_PAYLOAD becomes a load step, so that step ends up in the list stored
     * under the same emission kind; the other two kinds work the same way.
     */
    private static Map<XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind,
            List<AstOwnedEmissionIntegrationStep>> createIntegrationStepsByEmissionKind(
            List<AstOwnedEmissionIntegrationStep> semanticAstSteps,
            List<AstOwnedEmissionIntegrationStep> semanticEffectSteps,
            List<AstOwnedEmissionIntegrationStep> commitTailSteps)
    {
        EnumMap<XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind,
            List<AstOwnedEmissionIntegrationStep>> indexed = new EnumMap<
            XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind,
            List<AstOwnedEmissionIntegrationStep>>(XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind.class);
        indexed.put(XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind.SEMANTIC_AST_BYTECODE_PAYLOAD,
            semanticAstSteps);
        indexed.put(XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind.SEMANTIC_EFFECT_RUNTIME_APPLICATION,
            semanticEffectSteps);
        indexed.put(XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind.COMMIT_TAIL_RUNTIME_COMMIT,
            commitTailSteps);
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * All three IntegrationStepKind constants are put, so a lookup by any non-null step kind
     * returns a list, possibly empty, never null. The values are the same list objects returned by
     * getSemanticAstSteps, getSemanticEffectSteps and getCommitTailSteps.
     */
    private static Map<IntegrationStepKind, List<AstOwnedEmissionIntegrationStep>> createIntegrationStepsByStepKind(
            List<AstOwnedEmissionIntegrationStep> semanticAstSteps,
            List<AstOwnedEmissionIntegrationStep> semanticEffectSteps,
            List<AstOwnedEmissionIntegrationStep> commitTailSteps)
    {
        EnumMap<IntegrationStepKind, List<AstOwnedEmissionIntegrationStep>> indexed = new EnumMap<
            IntegrationStepKind, List<AstOwnedEmissionIntegrationStep>>(IntegrationStepKind.class);
        indexed.put(IntegrationStepKind.LOAD_SEMANTIC_AST_BYTECODE_PAYLOAD, semanticAstSteps);
        indexed.put(IntegrationStepKind.APPLY_SEMANTIC_EFFECT_RUNTIME_RECORD, semanticEffectSteps);
        indexed.put(IntegrationStepKind.APPLY_COMMIT_TAIL_RUNTIME_RECORD, commitTailSteps);
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * True only when every step is ready, and an empty list counts as ready. The loop stops at the
     * first unready step.
     */
    private static boolean readyForIntegration(List<AstOwnedEmissionIntegrationStep> steps)
    {
        for (AstOwnedEmissionIntegrationStep step : steps)
        {
            if (!step.readyForAstOwnedEmissionIntegration())
            {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstOwnedEmissionBoundaryResult getEmissionBoundaryResult()
    {
        return emissionBoundaryResult;
    }

    public List<AstOwnedEmissionIntegrationStep> getIntegrationSteps()
    {
        return integrationSteps;
    }

    public List<AstOwnedEmissionIntegrationStep> getSemanticAstSteps()
    {
        return semanticAstSteps;
    }

    public List<AstOwnedEmissionIntegrationStep> getSemanticEffectSteps()
    {
        return semanticEffectSteps;
    }

    public List<AstOwnedEmissionIntegrationStep> getCommitTailSteps()
    {
        return commitTailSteps;
    }

    /**
     * Returns null when no step was indexed for the slice.
     */
    public AstOwnedEmissionIntegrationStep getIntegrationStep(XL16UBackendExecutionPlan.Slice slice)
    {
        return integrationStepsBySlice.get(slice);
    }

    public List<AstOwnedEmissionIntegrationStep> getIntegrationSteps(
            XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind)
    {
        // Returns whatever the index map holds for the key. How an absent key shows up depends on
        // the lookup index that built the map.
        return integrationStepsByActionKind.get(actionKind);
    }

    public List<AstOwnedEmissionIntegrationStep> getIntegrationSteps(
            XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation)
    {
        return integrationStepsByOperation.get(operation);
    }

    public List<AstOwnedEmissionIntegrationStep> getIntegrationSteps(
            XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind)
    {
        return integrationStepsBySemanticKind.get(semanticKind);
    }

    public List<AstOwnedEmissionIntegrationStep> getIntegrationSteps(
            XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation operation)
    {
        // Returns null for any constant other than the three put by
        // createIntegrationStepsByCodeGenerationOperation. The artifact-kind and emission-kind
        // lookups below behave the same way.
        return integrationStepsByCodeGenerationOperation.get(operation);
    }

    public List<AstOwnedEmissionIntegrationStep> getIntegrationSteps(
            XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind artifactKind)
    {
        return integrationStepsByArtifactKind.get(artifactKind);
    }

    public List<AstOwnedEmissionIntegrationStep> getIntegrationSteps(
            XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind emissionKind)
    {
        return integrationStepsByEmissionKind.get(emissionKind);
    }

    public List<AstOwnedEmissionIntegrationStep> getIntegrationSteps(IntegrationStepKind stepKind)
    {
        // Never null for a non-null step kind, because createIntegrationStepsByStepKind puts all
        // three constants.
        return integrationStepsByStepKind.get(stepKind);
    }

    // Integration-step counts and predicates derived from the indexed
    // integration step views.
    public int getIntegrationStepCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind)
    {
        // Calls size on the looked-up list, so a key with no stored list throws
        // NullPointerException instead of returning zero. The has methods below behave the same
        // way.
        return getIntegrationSteps(actionKind).size();
    }

    public int getIntegrationStepCount(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation)
    {
        return getIntegrationSteps(operation).size();
    }

    public int getIntegrationStepCount(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind)
    {
        return getIntegrationSteps(semanticKind).size();
    }

    public int getIntegrationStepCount(
            XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation operation)
    {
        // Example: with two commit-tail steps, APPLY_COMMIT_TAIL_PUBLICATION counts 2, because the
        // commit-tail list was stored under that key.
        return getIntegrationSteps(operation).size();
    }

    public int getIntegrationStepCount(
            XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind artifactKind)
    {
        return getIntegrationSteps(artifactKind).size();
    }

    public int getIntegrationStepCount(
            XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind emissionKind)
    {
        return getIntegrationSteps(emissionKind).size();
    }

    public int getIntegrationStepCount(IntegrationStepKind stepKind)
    {
        // Every step kind has a stored list, so this returns 0 rather than throwing when no step
        // of that kind exists.
        return getIntegrationSteps(stepKind).size();
    }

    public boolean hasIntegrationSteps(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind)
    {
        return !getIntegrationSteps(actionKind).isEmpty();
    }

    public boolean hasIntegrationSteps(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation)
    {
        return !getIntegrationSteps(operation).isEmpty();
    }

    public boolean hasIntegrationSteps(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind semanticKind)
    {
        return !getIntegrationSteps(semanticKind).isEmpty();
    }

    public boolean hasIntegrationSteps(
            XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation operation)
    {
        return !getIntegrationSteps(operation).isEmpty();
    }

    public boolean hasIntegrationSteps(
            XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind artifactKind)
    {
        return !getIntegrationSteps(artifactKind).isEmpty();
    }

    public boolean hasIntegrationSteps(
            XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind emissionKind)
    {
        return !getIntegrationSteps(emissionKind).isEmpty();
    }

    public boolean hasIntegrationSteps(IntegrationStepKind stepKind)
    {
        return !getIntegrationSteps(stepKind).isEmpty();
    }

    public int getIntegrationStepCount()
    {
        // Equals the sum of the three per-kind counts, because each step has exactly one step
        // kind.
        return integrationSteps.size();
    }

    /**
     * Returns whether any integration steps were derived from the consumed
     * boundary result.
     */
    public boolean hasIntegrationSteps()
    {
        return !integrationSteps.isEmpty();
    }

    public int getConsumedEmissionRecordCount()
    {
        return consumedEmissionRecordCount;
    }

    public boolean hasConsumedEmissionRecords()
    {
        // Gives the same answer as hasIntegrationSteps, since the consumed count is the step list
        // size.
        return consumedEmissionRecordCount > 0;
    }

    public int getSemanticAstStepCount()
    {
        return semanticAstSteps.size();
    }

    public boolean hasSemanticAstSteps()
    {
        return !semanticAstSteps.isEmpty();
    }

    public int getSemanticEffectStepCount()
    {
        return semanticEffectSteps.size();
    }

    public boolean hasSemanticEffectSteps()
    {
        return !semanticEffectSteps.isEmpty();
    }

    public int getCommitTailStepCount()
    {
        return commitTailSteps.size();
    }

    public boolean hasCommitTailSteps()
    {
        return !commitTailSteps.isEmpty();
    }

    /**
     * Returns whether the number of consumed emission records equals the
     * emission record count of the boundary result.
     */
    public boolean plannedEveryAstOwnedEmissionRecord()
    {
        // Compares the records actually iterated with the count the boundary reports. If
        // getEmissionRecords and getEmissionRecordCount disagree, this returns false.
        return getConsumedEmissionRecordCount() == emissionBoundaryResult.getEmissionRecordCount();
    }

    /**
     * Execution state, blockers and scheduling flags are read from the boundary result on each
     * call rather than copied into the plan.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState()
    {
        return emissionBoundaryResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers()
    {
        return emissionBoundaryResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount()
    {
        return emissionBoundaryResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution()
    {
        return emissionBoundaryResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness()
    {
        return emissionBoundaryResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Returns whether the consumed boundary result is not blocked and every
     * integration step is ready.
     */
    public boolean readyForAstOwnedEmissionIntegration()
    {
        // Reads the flag cached in the constructor, so it is always the negation of
        // blocksAstOwnedEmissionIntegration.
        return !integrationPlanBlocked;
    }

    /**
     * Returns whether the AST-owned emission integration plan is blocked.
     */
    public boolean blocksAstOwnedEmissionIntegration()
    {
        return integrationPlanBlocked;
    }

    /**
     * Returns the compact commit/app-state closure flag carried by the
     * consumed boundary result.
     */
    public boolean compactCommitAppStateTailClosed()
    {
        return emissionBoundaryResult.compactCommitAppStateTailClosed();
    }

    /**
     * Returns the first integration step, or {@code null} when no steps were
     * derived.
     */
    public AstOwnedEmissionIntegrationStep getFirstIntegrationStep()
    {
        // Steps follow record order, so the first step comes from the first record the boundary
        // returned.
        return integrationSteps.isEmpty() ? null : integrationSteps.get(0);
    }

    /**
     * Holds deterministic integration-step information for an AST-owned
     * emission integration plan.
     *
     * <p>This data does not start backend code generation, assemble fragments,
     * load semantic AST bytecode, emit semantic-effect or commit-tail payloads,
     * start generated runtime execution, or fire real effect consumers.</p>
     */
    public static final class AstOwnedEmissionIntegrationStep
    {
        /**
         * The step keeps its source record, and most getters below forward to it on each call
         * rather than copying its values.
         */
        private final XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.AstOwnedEmissionRecord emissionRecord;
        private final IntegrationStepKind integrationStepKind;
        private final String integrationStepId;
        private final String integrationPlanDescriptor;
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
        private final List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> semanticAstChildren;
        /**
         * Fixed at construction from both the record and the boundary.
         */
        private final boolean ready;

        /**
         * Creates an integration step from one emission-boundary record.
         *
         * <p>Neither the boundary result nor the emission record may be
         * null.</p>
         */
        static AstOwnedEmissionIntegrationStep fromEmissionRecord(
                XL16UBackendRuntimeAstOwnedEmissionBoundaryResult emissionBoundaryResult,
                XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.AstOwnedEmissionRecord emissionRecord)
        {
            return new AstOwnedEmissionIntegrationStep(emissionBoundaryResult, emissionRecord);
        }

        private AstOwnedEmissionIntegrationStep(
                XL16UBackendRuntimeAstOwnedEmissionBoundaryResult emissionBoundaryResult,
                XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.AstOwnedEmissionRecord emissionRecord)
        {
            // The boundary is checked but not stored; it is used only for the readiness flag
            // below.
            XL16UContracts.requireNotNull(emissionBoundaryResult, "emissionBoundaryResult");
            this.emissionRecord = XL16UContracts.requireNotNull(emissionRecord, "emissionRecord");
            // The kind is derived before the descriptor, which reads it.
            this.integrationStepKind = mapIntegrationStepKind(emissionRecord);
            // Example: a record id "r7" gives the step id
            // "r7#ast-owned-emission-integration-plan".
            this.integrationStepId = emissionRecord.getEmissionRecordId() + "#ast-owned-emission-integration-plan";
            // Unlike most record values, the hook kind is captured once here, while
            // requiresRuntimeHook still asks the record on each call.
            this.runtimeHookKind = emissionRecord.getRuntimeHookKind();
            // Copies the record's children into a new list before wrapping it, so later changes to
            // the record's list are not seen through this step.
            this.semanticAstChildren = Collections.unmodifiableList(
                new ArrayList<XL16USemanticAstBackendConsumptionResult.SemanticAstChild>(
                    emissionRecord.getSemanticAstChildren()));
            // Must come after the assignments of integrationStepKind and emissionRecord, since the
            // descriptor reads both fields; called earlier, it would find them null.
            this.integrationPlanDescriptor = createIntegrationPlanDescriptor();
            // A step is ready only when both its record and the whole boundary are ready, so an
            // unready boundary makes every step unready.
            this.ready = emissionRecord.readyForAstOwnedEmission()
                && emissionBoundaryResult.readyForAstOwnedEmissionBoundary();
        }

        /**
         * Maps the three known emission kinds one-to-one. Any other kind throws AssertionError
         * naming that kind, which stops construction of the whole plan.
         */
        private static IntegrationStepKind mapIntegrationStepKind(
                XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.AstOwnedEmissionRecord emissionRecord)
        {
            switch (emissionRecord.getEmissionKind())
            {
                case SEMANTIC_AST_BYTECODE_PAYLOAD:
                    return IntegrationStepKind.LOAD_SEMANTIC_AST_BYTECODE_PAYLOAD;
                case SEMANTIC_EFFECT_RUNTIME_APPLICATION:
                    return IntegrationStepKind.APPLY_SEMANTIC_EFFECT_RUNTIME_RECORD;
                case COMMIT_TAIL_RUNTIME_COMMIT:
                    return IntegrationStepKind.APPLY_COMMIT_TAIL_RUNTIME_RECORD;
                default:
                    throw new AssertionError(emissionRecord.getEmissionKind());
            }
        }

        private String createIntegrationPlanDescriptor()
        {
            // Example: a load step whose boundary descriptor is "d" gets
            // "LOAD_SEMANTIC_AST_BYTECODE_PAYLOAD:d".
            return integrationStepKind.name() + ":" + emissionRecord.getEmissionBoundaryDescriptor();
        }

        public XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.AstOwnedEmissionRecord getEmissionRecord()
        {
            return emissionRecord;
        }

        public IntegrationStepKind getIntegrationStepKind()
        {
            return integrationStepKind;
        }

        public String getIntegrationStepId()
        {
            return integrationStepId;
        }

        public String getIntegrationPlanDescriptor()
        {
            return integrationPlanDescriptor;
        }

        public String getEmissionBoundaryDescriptor()
        {
            // This getter and the ones below it forward to the record on each call, so they return
            // whatever the record currently returns.
            return emissionRecord.getEmissionBoundaryDescriptor();
        }

        public XL16UBackendRuntimeAstOwnedEmissionBoundaryResult.EmissionKind getEmissionKind()
        {
            return emissionRecord.getEmissionKind();
        }

        public XL16UBackendRuntimeAstOwnedBackendArtifactResult.ArtifactKind getArtifactKind()
        {
            return emissionRecord.getArtifactKind();
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation getCodeGenerationOperation()
        {
            return emissionRecord.getCodeGenerationOperation();
        }

        public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind()
        {
            return emissionRecord.getSemanticResultKind();
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind()
        {
            return runtimeHookKind;
        }

        public boolean requiresRuntimeHook()
        {
            return emissionRecord.requiresRuntimeHook();
        }

        public XL16UBackendExecutionPlan.Slice getSlice()
        {
            return emissionRecord.getSlice();
        }

        public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind()
        {
            return emissionRecord.getActionKind();
        }

        public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation()
        {
            return emissionRecord.getRuntimeOperation();
        }

        public int getWorkItemCount()
        {
            return emissionRecord.getWorkItemCount();
        }

        public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getSemanticAstChildren()
        {
            return semanticAstChildren;
        }

        public int getSemanticAstChildCount()
        {
            return semanticAstChildren.size();
        }

        public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstSemanticAstChild()
        {
            // Returns null for an empty child list instead of throwing.
            return semanticAstChildren.isEmpty() ? null : semanticAstChildren.get(0);
        }

        public boolean hasSemanticAstChildren()
        {
            return !semanticAstChildren.isEmpty();
        }

        public boolean readyForAstOwnedEmissionIntegration()
        {
            return ready;
        }
    }

    /**
     * Creates the AST-owned emission execution result from this integration
     * plan.
     */
    public XL16UBackendRuntimeAstOwnedEmissionExecutionResult createAstOwnedEmissionExecutionResult()
    {
        // Passes this fully constructed plan, so the execution result sees the views and the
        // readiness flag fixed in the constructor.
        return XL16UBackendRuntimeAstOwnedEmissionExecutionResult.fromEmissionIntegrationPlan(this);
    }
}
