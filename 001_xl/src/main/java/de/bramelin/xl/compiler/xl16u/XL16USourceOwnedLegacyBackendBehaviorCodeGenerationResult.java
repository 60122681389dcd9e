package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Typed result container converting source-owned legacy-backend behavior-code
 * generation preparation into concrete generated-unit, backend-node, artifact,
 * and construction-plan records.
 *
 * <p>Generated units are only recorded when the preparation phase is internally
 * ready, so a blocked or partial preparation result yields no generated work.
 */
final class XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult {

    /**
     * Kept so that readiness, the fallback flag and the per-kind prepared counts are read from the
     * preparation on each call, not cached at construction.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork preparedWork;

    // @invar generatedUnits != null
    // @invar generatedUnits.size() <= preparedWork.getPreparedUnitCount()
    private final List<GeneratedBehaviorUnit> generatedUnits;

    // @invar declarationUnits != null
    private final List<GeneratedBehaviorUnit> declarationUnits;

    // @invar statementUnits != null
    private final List<GeneratedBehaviorUnit> statementUnits;

    // @invar atomUnits != null
    private final List<GeneratedBehaviorUnit> atomUnits;

    // @invar returnUnits != null
    private final List<GeneratedBehaviorUnit> returnUnits;

    // @invar assignmentUnits != null
    private final List<GeneratedBehaviorUnit> assignmentUnits;

    // @invar incrementUnits != null
    private final List<GeneratedBehaviorUnit> incrementUnits;

    // @invar variableDefUnits != null
    private final List<GeneratedBehaviorUnit> variableDefUnits;

    // @invar artifacts != null
    private final List<Artifact> artifacts;

    // @invar backendNodes != null
    private final List<BackendNode> backendNodes;

    // @invar constructionPlans != null
    private final List<ConstructionPlan> constructionPlans;

    /**
     * The constructor runs the whole generation here, so the returned result is fully built and
     * its lists do not change afterwards.
     */
    static XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult fromPreparedWork(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork preparedWork) {
        return new XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult(preparedWork);
    }

    /**
     * Order matters here. Every per-kind list filters generatedUnits, and each later stage maps
     * the one before it, so generatedUnits must be built first, then artifacts, backend nodes and
     * plans in that order. Each stage maps one element to one element in the same order, so index
     * i of artifacts, backendNodes and constructionPlans traces back to index i of generatedUnits.
     */
    private XL16USourceOwnedLegacyBackendBehaviorCodeGenerationResult(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork preparedWork) {
        this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
        this.generatedUnits = generateUnits(preparedWork);
        this.declarationUnits = selectGeneratedUnits(
                generatedUnits,
                preparedWork.getDeclarationUnits());
        this.statementUnits = selectGeneratedUnits(
                generatedUnits,
                preparedWork.getStatementUnits());
        this.atomUnits = selectGeneratedUnits(
                generatedUnits,
                preparedWork.getAtomUnits());
        this.returnUnits = selectGeneratedUnits(
                generatedUnits,
                preparedWork.getReturnUnits());
        this.assignmentUnits = selectGeneratedUnits(
                generatedUnits,
                preparedWork.getAssignmentUnits());
        this.incrementUnits = selectGeneratedUnits(
                generatedUnits,
                preparedWork.getIncrementUnits());
        this.variableDefUnits = selectGeneratedUnits(
                generatedUnits,
                preparedWork.getVariableDefUnits());
        this.artifacts = createArtifacts(generatedUnits);
        this.backendNodes = createBackendNodes(artifacts);
        this.constructionPlans = createConstructionPlans(backendNodes);
    }

    private static List<GeneratedBehaviorUnit> generateUnits(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork preparedWork) {
        // The capacity is sized for the ready case and is kept even when the early return below
        // hands back an empty list. A negative prepared-unit count makes the ArrayList constructor
        // throw IllegalArgumentException.
        ArrayList<GeneratedBehaviorUnit> units =
                new ArrayList<GeneratedBehaviorUnit>(preparedWork.getPreparedUnitCount());

        // @pre preparedWork != null
        if (!preparedWork.readyForBehaviorCodeGenerationPreparation()) {
            return Collections.unmodifiableList(units);
        }

        // Generated units follow the iteration order of getPreparedUnits, and every other list in
        // this result inherits that order.
        for (XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.PreparedBehaviorUnit unit
                : preparedWork.getPreparedUnits()) {
            units.add(GeneratedBehaviorUnit.fromPreparedUnit(unit));
        }
        return Collections.unmodifiableList(units);
    }

    /**
     * Keeps the order of units, not the order of preparedUnits. Each generated unit appears at
     * most once, because the prepared units go into a HashSet and duplicates collapse. Matching
     * uses the equals and hashCode of PreparedBehaviorUnit. A listed prepared unit that produced
     * no generated unit is silently absent. Example: units from prepared A, B and C with
     * preparedUnits [C, A, A] give the units for A and C, in that order. The set makes each lookup
     * constant time, so the cost grows with units plus preparedUnits rather than with their
     * product.
     */
    private static List<GeneratedBehaviorUnit> selectGeneratedUnits(
            List<GeneratedBehaviorUnit> units,
            List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.PreparedBehaviorUnit> preparedUnits) {
        Set<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.PreparedBehaviorUnit> selected =
                new HashSet<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.PreparedBehaviorUnit>(preparedUnits);
        // The capacity is only an upper bound. The result is shorter when some prepared units were
        // not generated, and empty when preparation was not ready.
        ArrayList<GeneratedBehaviorUnit> selectedUnits =
                new ArrayList<GeneratedBehaviorUnit>(preparedUnits.size());

        // @pre units != null && preparedUnits != null
        for (GeneratedBehaviorUnit unit : units) {
            // Membership alone decides selection, and the unit's kind is not checked here. A unit
            // listed under several kinds therefore appears in each of those lists.
            if (selected.contains(unit.getPreparedUnit())) {
                selectedUnits.add(unit);
            }
        }
        return Collections.unmodifiableList(selectedUnits);
    }

    private static List<Artifact> createArtifacts(List<GeneratedBehaviorUnit> units) {
        // One artifact per generated unit, in the same order; an empty input gives an empty list.
        ArrayList<Artifact> artifactList = new ArrayList<Artifact>(units.size());

        // @pre units != null
        for (GeneratedBehaviorUnit unit : units) {
            artifactList.add(Artifact.fromGeneratedUnit(unit));
        }
        return Collections.unmodifiableList(artifactList);
    }

    private static List<BackendNode> createBackendNodes(List<Artifact> artifacts) {
        // One backend node per artifact, in the same order.
        ArrayList<BackendNode> nodes = new ArrayList<BackendNode>(artifacts.size());

        // @pre artifacts != null
        for (Artifact artifact : artifacts) {
            nodes.add(BackendNode.fromArtifact(artifact));
        }
        return Collections.unmodifiableList(nodes);
    }

    private static List<ConstructionPlan> createConstructionPlans(List<BackendNode> nodes) {
        // One construction plan per backend node, in the same order.
        ArrayList<ConstructionPlan> plans = new ArrayList<ConstructionPlan>(nodes.size());

        // @pre nodes != null
        for (BackendNode node : nodes) {
            plans.add(ConstructionPlan.fromBackendNode(node));
        }
        return Collections.unmodifiableList(plans);
    }

    /**
     * Returns the preparation work consumed to create this generation result.
     *
     * @result non-null preparation work
     */
    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork getPreparedWork() {
        return preparedWork;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return preparedWork.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return preparedWork.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * A selected replacement counts as consumed only when this result is ready. With a blocked
     * preparation the replacement is present but not consumed.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return hasSelectedSemanticAstBytecodeCallSiteReplacement()
                && readyForBehaviorCodeGenerationResult();
    }

    /**
     * Returns all generated units in preparation order.
     *
     * @result non-null immutable generated-unit list
     */
    // @post result != null
    // @post result.size() == generatedUnits.size()
    public List<GeneratedBehaviorUnit> getGeneratedUnits() {
        return generatedUnits;
    }

    /**
     * Returns generated declaration-lowering units.
     *
     * @result non-null immutable declaration-unit list
     */
    // @post result != null
    // @post result.size() == declarationUnits.size()
    public List<GeneratedBehaviorUnit> getDeclarationUnits() {
        return declarationUnits;
    }

    /**
     * Returns generated statement-lowering units.
     *
     * @result non-null immutable statement-unit list
     */
    // @post result != null
    // @post result.size() == statementUnits.size()
    public List<GeneratedBehaviorUnit> getStatementUnits() {
        return statementUnits;
    }

    /**
     * Returns generated ATOM units.
     *
     * @result non-null immutable ATOM-unit list
     */
    // @post result != null
    // @post result.size() == atomUnits.size()
    public List<GeneratedBehaviorUnit> getAtomUnits() {
        return atomUnits;
    }

    /**
     * Returns generated RETURN units.
     *
     * @result non-null immutable RETURN-unit list
     */
    // @post result != null
    // @post result.size() == returnUnits.size()
    public List<GeneratedBehaviorUnit> getReturnUnits() {
        return returnUnits;
    }

    /**
     * Returns generated ASSIGNMENT units.
     *
     * @result non-null immutable ASSIGNMENT-unit list
     */
    // @post result != null
    // @post result.size() == assignmentUnits.size()
    public List<GeneratedBehaviorUnit> getAssignmentUnits() {
        return assignmentUnits;
    }

    /**
     * Returns generated INCREMENT units.
     *
     * @result non-null immutable INCREMENT-unit list
     */
    // @post result != null
    // @post result.size() == incrementUnits.size()
    public List<GeneratedBehaviorUnit> getIncrementUnits() {
        return incrementUnits;
    }

    /**
     * Returns generated VARIABLE_DEF units.
     *
     * @result non-null immutable VARIABLE_DEF-unit list
     */
    // @post result != null
    // @post result.size() == variableDefUnits.size()
    public List<GeneratedBehaviorUnit> getVariableDefUnits() {
        return variableDefUnits;
    }

    /**
     * Returns artifacts derived from generated units.
     *
     * @result non-null immutable artifact list
     */
    // @post result != null
    // @post result.size() == artifacts.size()
    public List<Artifact> getArtifacts() {
        return artifacts;
    }

    /**
     * Returns backend nodes derived from artifacts.
     *
     * @result non-null immutable backend-node list
     */
    // @post result != null
    // @post result.size() == backendNodes.size()
    public List<BackendNode> getBackendNodes() {
        return backendNodes;
    }

    /**
     * Returns construction plans derived from backend nodes.
     *
     * @result non-null immutable construction-plan list
     */
    // @post result != null
    // @post result.size() == constructionPlans.size()
    public List<ConstructionPlan> getConstructionPlans() {
        return constructionPlans;
    }

    /**
     * Returns the first generated unit.
     *
     * @result generated unit, or {@code null}
     */
    public GeneratedBehaviorUnit getFirstGeneratedUnit() {
        // The list is empty whenever preparation was not ready, so null here means a blocked
        // preparation or zero prepared units.
        return generatedUnits.isEmpty() ? null : generatedUnits.get(0);
    }

    /**
     * Returns the first ATOM generated unit.
     *
     * @result ATOM generated unit, or {@code null}
     */
    public GeneratedBehaviorUnit getFirstAtomUnit() {
        // Per-kind lists follow preparation order, so this is the earliest generated ATOM unit,
        // which need not be the first entry of preparedWork.getAtomUnits().
        return atomUnits.isEmpty() ? null : atomUnits.get(0);
    }

    /**
     * Returns the first RETURN generated unit.
     *
     * @result RETURN generated unit, or {@code null}
     */
    public GeneratedBehaviorUnit getFirstReturnUnit() {
        return returnUnits.isEmpty() ? null : returnUnits.get(0);
    }

    /**
     * Returns the first ASSIGNMENT generated unit.
     *
     * @result ASSIGNMENT generated unit, or {@code null}
     */
    public GeneratedBehaviorUnit getFirstAssignmentUnit() {
        return assignmentUnits.isEmpty() ? null : assignmentUnits.get(0);
    }

    /**
     * Returns the first INCREMENT generated unit.
     *
     * @result INCREMENT generated unit, or {@code null}
     */
    public GeneratedBehaviorUnit getFirstIncrementUnit() {
        return incrementUnits.isEmpty() ? null : incrementUnits.get(0);
    }

    /**
     * Returns the first VARIABLE_DEF generated unit.
     *
     * @result VARIABLE_DEF generated unit, or {@code null}
     */
    public GeneratedBehaviorUnit getFirstVariableDefUnit() {
        return variableDefUnits.isEmpty() ? null : variableDefUnits.get(0);
    }

    /**
     * Returns the first artifact.
     *
     * @result artifact, or {@code null}
     */
    public Artifact getFirstArtifact() {
        return artifacts.isEmpty() ? null : artifacts.get(0);
    }

    /**
     * Returns the first backend node.
     *
     * @result backend node, or {@code null}
     */
    public BackendNode getFirstBackendNode() {
        return backendNodes.isEmpty() ? null : backendNodes.get(0);
    }

    /**
     * Returns the first construction plan.
     *
     * @result construction plan, or {@code null}
     */
    public ConstructionPlan getFirstConstructionPlan() {
        return constructionPlans.isEmpty() ? null : constructionPlans.get(0);
    }

    /**
     * Returns the generated-unit count.
     *
     * @result generated-unit count
     */
    // @post result == generatedUnits.size()
    public int getGeneratedUnitCount() {
        return generatedUnits.size();
    }

    /**
     * Returns the declaration generated-unit count.
     *
     * @result declaration generated-unit count
     */
    // @post result == declarationUnits.size()
    public int getDeclarationUnitCount() {
        return declarationUnits.size();
    }

    /**
     * Returns the statement generated-unit count.
     *
     * @result statement generated-unit count
     */
    // @post result == statementUnits.size()
    public int getStatementUnitCount() {
        return statementUnits.size();
    }

    /**
     * Returns the ATOM generated-unit count.
     *
     * @result ATOM generated-unit count
     */
    // @post result == atomUnits.size()
    public int getAtomUnitCount() {
        return atomUnits.size();
    }

    /**
     * Returns the RETURN generated-unit count.
     *
     * @result RETURN generated-unit count
     */
    // @post result == returnUnits.size()
    public int getReturnUnitCount() {
        return returnUnits.size();
    }

    /**
     * Returns the ASSIGNMENT generated-unit count.
     *
     * @result ASSIGNMENT generated-unit count
     */
    // @post result == assignmentUnits.size()
    public int getAssignmentUnitCount() {
        return assignmentUnits.size();
    }

    /**
     * Returns the INCREMENT generated-unit count.
     *
     * @result INCREMENT generated-unit count
     */
    // @post result == incrementUnits.size()
    public int getIncrementUnitCount() {
        return incrementUnits.size();
    }

    /**
     * Returns the VARIABLE_DEF generated-unit count.
     *
     * @result VARIABLE_DEF generated-unit count
     */
    // @post result == variableDefUnits.size()
    public int getVariableDefUnitCount() {
        return variableDefUnits.size();
    }

    /**
     * Returns the artifact count.
     *
     * @result artifact count
     */
    // @post result == artifacts.size()
    public int getArtifactCount() {
        return artifacts.size();
    }

    /**
     * Returns the backend-node count.
     *
     * @result backend-node count
     */
    // @post result == backendNodes.size()
    public int getBackendNodeCount() {
        return backendNodes.size();
    }

    /**
     * Returns the construction-plan count.
     *
     * @result construction-plan count
     */
    // @post result == constructionPlans.size()
    public int getConstructionPlanCount() {
        return constructionPlans.size();
    }

    /**
     * Returns the amount of generated units for the given operation kind.
     *
     * @param operation requested operation kind
     * @result generated units for {@code operation}
     */
    // @pre operation != null
    // @post result >= 0
    // @post result == number of generatedUnits with operation == {@code operation}
    public int getGeneratedUnitCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        int count = 0;
        // Linear scan on every call, with nothing cached; hasGeneratedUnits(operation) and the
        // readiness checks repeat it. Operations are compared with ==, so only the identical
        // operation object matches.
        for (GeneratedBehaviorUnit unit : generatedUnits) {
            if (unit.getOperation() == operation) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the amount of artifacts for the given operation kind.
     *
     * @param operation requested operation kind
     * @result artifacts for {@code operation}
     */
    // @pre operation != null
    // @post result >= 0
    // @post result == number of artifacts with operation == {@code operation}
    public int getArtifactCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        int count = 0;
        for (Artifact artifact : artifacts) {
            if (artifact.getOperation() == operation) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the amount of backend nodes for the given operation kind.
     *
     * @param operation requested operation kind
     * @result backend nodes for {@code operation}
     */
    // @pre operation != null
    // @post result >= 0
    // @post result == number of backendNodes with operation == {@code operation}
    public int getBackendNodeCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        int count = 0;
        for (BackendNode node : backendNodes) {
            if (node.getOperation() == operation) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the amount of construction plans for the given operation kind.
     *
     * @param operation requested operation kind
     * @result construction plans for {@code operation}
     */
    // @pre operation != null
    // @post result >= 0
    // @post result == number of constructionPlans with operation == {@code operation}
    public int getConstructionPlanCount(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        int count = 0;
        for (ConstructionPlan plan : constructionPlans) {
            if (plan.getOperation() == operation) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns {@code true} if at least one unit of the given operation was
     * generated.
     *
     * @param operation requested operation kind
     * @result {@code true} if a generated unit exists
     */
    // @pre operation != null
    // @post result == (getGeneratedUnitCount(operation) > 0)
    public boolean hasGeneratedUnits(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        // Counts the whole list rather than stopping at the first match.
        return getGeneratedUnitCount(operation) > 0;
    }

    /**
     * Returns {@code true} if generated units exist.
     *
     * @result {@code true} if at least one generated unit exists
     */
    // @post result == (getGeneratedUnitCount() > 0)
    public boolean hasGeneratedUnits() {
        return getGeneratedUnitCount() > 0;
    }

    /**
     * Returns {@code true} if at least one artifact of the given operation was
     * created.
     *
     * @param operation requested operation kind
     * @result {@code true} if an artifact exists
     */
    // @pre operation != null
    // @post result == (getArtifactCount(operation) > 0)
    public boolean hasArtifacts(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getArtifactCount(operation) > 0;
    }

    /**
     * Returns {@code true} if artifacts exist.
     *
     * @result {@code true} if at least one artifact exists
     */
    // @post result == (getArtifactCount() > 0)
    public boolean hasArtifacts() {
        return getArtifactCount() > 0;
    }

    /**
     * Returns {@code true} if at least one backend node of the given operation
     * was created.
     *
     * @param operation requested operation kind
     * @result {@code true} if a backend node exists
     */
    // @pre operation != null
    // @post result == (getBackendNodeCount(operation) > 0)
    public boolean hasBackendNodes(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getBackendNodeCount(operation) > 0;
    }

    /**
     * Returns {@code true} if backend nodes exist.
     *
     * @result {@code true} if at least one backend node exists
     */
    // @post result == (getBackendNodeCount() > 0)
    public boolean hasBackendNodes() {
        return getBackendNodeCount() > 0;
    }

    /**
     * Returns {@code true} if at least one construction plan of the given
     * operation was created.
     *
     * @param operation requested operation kind
     * @result {@code true} if a construction plan exists
     */
    // @pre operation != null
    // @post result == (getConstructionPlanCount(operation) > 0)
    public boolean hasConstructionPlans(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        return getConstructionPlanCount(operation) > 0;
    }

    /**
     * Returns {@code true} if construction plans exist.
     *
     * @result {@code true} if at least one construction plan exists
     */
    // @post result == (getConstructionPlanCount() > 0)
    public boolean hasConstructionPlans() {
        return getConstructionPlanCount() > 0;
    }

    /**
     * Returns {@code true} when every prepared unit produced a generated unit.
     *
     * @result {@code true} if generated units cover all prepared units
     */
    // @post result == (getGeneratedUnitCount() == preparedWork.getPreparedUnitCount())
    public boolean generatedAllPreparedUnits() {
        // Compares counts only, not unit identity. With zero prepared units this is true even when
        // preparation is not ready. With three prepared units and a blocked preparation it is 0 ==
        // 3, which is false.
        return getGeneratedUnitCount() == preparedWork.getPreparedUnitCount();
    }

    /**
     * Returns {@code true} when prepared and generated units agree for one
     * operation kind.
     *
     * @param operation operation kind to compare
     * @result {@code true} if generated units cover all prepared units for operation
     */
    // @pre operation != null
    // @post result == (getGeneratedUnitCount(operation) == preparedWork.getPreparedUnitCount(operation))
    public boolean generatedAllPreparedUnits(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        // The generated side is counted from each generated unit's own operation, not from the
        // per-kind lists built in the constructor, so every call scans all generated units.
        return getGeneratedUnitCount(operation) == preparedWork.getPreparedUnitCount(operation);
    }

    /**
     * Returns {@code true} when artifacts were allocated for every generated
     * unit.
     *
     * @result {@code true} if artifacts cover all generated units
     */
    // @post result == (getArtifactCount() == getGeneratedUnitCount())
    public boolean createdArtifactForEveryGeneratedUnit() {
        return getArtifactCount() == getGeneratedUnitCount();
    }

    /**
     * Returns {@code true} when artifacts cover generated units for one
     * operation kind.
     *
     * @param operation operation kind to compare
     * @result {@code true} if artifacts cover generated units for operation
     */
    // @pre operation != null
    // @post result == (getArtifactCount(operation) == getGeneratedUnitCount(operation))
    public boolean createdArtifactForEveryGeneratedUnit(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        // Each artifact reports the operation of its own generated unit, so with artifacts built
        // one per unit this holds for every operation.
        return getArtifactCount(operation) == getGeneratedUnitCount(operation);
    }

    /**
     * Returns {@code true} when backend nodes were allocated for every artifact.
     *
     * @result {@code true} if backend nodes cover all artifacts
     */
    // @post result == (getBackendNodeCount() == getArtifactCount())
    public boolean createdBackendNodeForEveryArtifact() {
        return getBackendNodeCount() == getArtifactCount();
    }

    /**
     * Returns {@code true} when backend nodes cover artifacts for one operation
     * kind.
     *
     * @param operation operation kind to compare
     * @result {@code true} if backend nodes cover artifacts for operation
     */
    // @pre operation != null
    // @post result == (getBackendNodeCount(operation) == getArtifactCount(operation))
    public boolean createdBackendNodeForEveryArtifact(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        return getBackendNodeCount(operation) == getArtifactCount(operation);
    }

    /**
     * Returns {@code true} when construction plans were allocated for every
     * backend node.
     *
     * @result {@code true} if construction plans cover all backend nodes
     */
    // @post result == (getConstructionPlanCount() == getBackendNodeCount())
    public boolean createdConstructionPlanForEveryBackendNode() {
        return getConstructionPlanCount() == getBackendNodeCount();
    }

    /**
     * Returns {@code true} when construction plans cover backend nodes for one
     * operation kind.
     *
     * @param operation operation kind to compare
     * @result {@code true} if construction plans cover backend nodes for operation
     */
    // @pre operation != null
    // @post result == (getConstructionPlanCount(operation) == getBackendNodeCount(operation))
    public boolean createdConstructionPlanForEveryBackendNode(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        return getConstructionPlanCount(operation) == getBackendNodeCount(operation);
    }

    /**
     * Returns {@code true} when the generation result is ready for the next
     * backend phase.
     *
     * @param operation operation kind to inspect
     * @result {@code true} if all generation invariants hold for operation
     */
    // @pre operation != null
    // @post result == (readyForBehaviorCodeGenerationResult() && generatedAllPreparedUnits(operation) &&
    // createdArtifactForEveryGeneratedUnit(operation) && createdBackendNodeForEveryArtifact(operation) &&
    // createdConstructionPlanForEveryBackendNode(operation))
    public boolean readyForBehaviorCodeGenerationResult(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        // Overall readiness is one of the conjuncts, so a gap in any other operation kind makes
        // this false for every kind. Each call scans the generated units, artifacts, backend nodes
        // and plans several times, and callers looping over kinds pay that cost repeatedly.
        return readyForBehaviorCodeGenerationResult()
                && generatedAllPreparedUnits(operation)
                && createdArtifactForEveryGeneratedUnit(operation)
                && createdBackendNodeForEveryArtifact(operation)
                && createdConstructionPlanForEveryBackendNode(operation);
    }

    /**
     * Returns {@code true} when the generation result is ready for the next
     * backend phase.
     *
     * @result {@code true} if all generated, artifact, node, and plan invariants hold
     */
    // @post result == (preparedWork.readyForBehaviorCodeGenerationPreparation() &&
    // generatedAllPreparedUnits() && createdArtifactForEveryGeneratedUnit() &&
    // createdBackendNodeForEveryArtifact() && createdConstructionPlanForEveryBackendNode())
    public boolean readyForBehaviorCodeGenerationResult() {
        // Artifacts, backend nodes and plans are built one per element of the previous stage, so
        // the three coverage checks hold for any result built by this class. Only preparation
        // readiness and generatedAllPreparedUnits can fail. Preparation readiness is checked
        // first, so a blocked preparation returns false without any counting.
        return preparedWork.readyForBehaviorCodeGenerationPreparation()
                && generatedAllPreparedUnits()
                && createdArtifactForEveryGeneratedUnit()
                && createdBackendNodeForEveryArtifact()
                && createdConstructionPlanForEveryBackendNode();
    }

    /**
     * Returns {@code true} if the compatibility source fallback must still be used.
     *
     * @result {@code true} if the preparation requires the fallback or this result is not ready
     */
    // @post result == (preparedWork.requiresCompatibilitySourceFallback() || !readyForBehaviorCodeGenerationResult())
    public boolean requiresCompatibilitySourceFallback() {
        // The fallback is required whenever this result is not ready, even if the preparation
        // itself does not ask for it, so a blocked preparation always leads to the fallback.
        return preparedWork.requiresCompatibilitySourceFallback()
                || !readyForBehaviorCodeGenerationResult();
    }

    /**
     * Typed generated-unit fact produced from one prepared behavior unit.
     *
     * <p>No new ASTs are constructed; the generated AST accessors expose the
     * ANTLR {@link AST} values of the prepared unit.
     */
    public static final class GeneratedBehaviorUnit {

        /**
         * Apart from its id, a generated unit holds no data of its own; every accessor below reads
         * from this prepared unit on each call.
         */
        private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.PreparedBehaviorUnit preparedUnit;

        // @invar generatedUnitId != null && generatedUnitId.length() > 0 && generatedUnitId == preparedUnit.getPreparedUnitId() + "#generated"
        private final String generatedUnitId;

        private static GeneratedBehaviorUnit fromPreparedUnit(
                XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.PreparedBehaviorUnit preparedUnit) {
            return new GeneratedBehaviorUnit(preparedUnit);
        }

        private GeneratedBehaviorUnit(
                XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.PreparedBehaviorUnit preparedUnit) {
            this.preparedUnit = XL16UContracts.requireNotNull(preparedUnit, "preparedUnit");
            // Each stage appends a fixed suffix to the id of the stage before it, so ids stay
            // traceable. A prepared id "u1" becomes "u1#generated", then "u1#generated#artifact",
            // "u1#generated#artifact#backend" and "u1#generated#artifact#backend#construction".
            this.generatedUnitId = preparedUnit.getPreparedUnitId() + "#generated";
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.PreparedBehaviorUnit getPreparedUnit() {
            return preparedUnit;
        }

        public String getGeneratedUnitId() {
            return generatedUnitId;
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return preparedUnit.getOperation();
        }

        public AST getGeneratedAst() {
            return preparedUnit.getPreparedAst();
        }

        public int getGeneratedTokenType() {
            return preparedUnit.getPreparedTokenType();
        }

        public String getGeneratedText() {
            return preparedUnit.getPreparedText();
        }

        public AST getGeneratedFirstChild() {
            return preparedUnit.getPreparedFirstChild();
        }

        public int getGeneratedChildCount() {
            return preparedUnit.getPreparedChildCount();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return preparedUnit.getSlice();
        }

        public boolean isDeclarationLowering() {
            return preparedUnit.isDeclarationLowering();
        }

        public boolean isStatementLowering() {
            return preparedUnit.isStatementLowering();
        }

        public boolean isAtomGeneration() {
            return preparedUnit.isAtomOperation();
        }

        public boolean isReturnGeneration() {
            return preparedUnit.isReturnOperation();
        }

        public boolean isAssignmentGeneration() {
            return preparedUnit.isAssignmentOperation();
        }

        public boolean isIncrementGeneration() {
            return preparedUnit.isIncrementOperation();
        }

        public boolean isVariableDefGeneration() {
            return preparedUnit.isVariableDefOperation();
        }
    }

    /**
     * Typed artifact derived from a generated behavior unit.
     */
    public static final class Artifact {

        /**
         * Operation, slice and lowering flags are read down the chain, so every stage reports the
         * operation of the same prepared unit.
         */
        private final GeneratedBehaviorUnit generatedUnit;

        // @invar artifactId != null && artifactId.length() > 0 && artifactId == generatedUnit.getGeneratedUnitId() + "#artifact"
        private final String artifactId;

        private static Artifact fromGeneratedUnit(GeneratedBehaviorUnit generatedUnit) {
            return new Artifact(generatedUnit);
        }

        private Artifact(GeneratedBehaviorUnit generatedUnit) {
            this.generatedUnit = XL16UContracts.requireNotNull(generatedUnit, "generatedUnit");
            this.artifactId = generatedUnit.getGeneratedUnitId() + "#artifact";
        }

        public GeneratedBehaviorUnit getGeneratedUnit() {
            return generatedUnit;
        }

        public String getArtifactId() {
            return artifactId;
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return generatedUnit.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return generatedUnit.getSlice();
        }

        public boolean isDeclarationLowering() {
            return generatedUnit.isDeclarationLowering();
        }

        public boolean isStatementLowering() {
            return generatedUnit.isStatementLowering();
        }
    }

    /**
     * Typed backend-node descriptor derived from an artifact.
     */
    public static final class BackendNode {

        private final Artifact artifact;

        // @invar nodeId != null && nodeId.length() > 0 && nodeId == artifact.getArtifactId() + "#backend"
        private final String nodeId;

        // @invar nodeKind != null && nodeKind.length() > 0 && nodeKind == artifact.getOperation().name() + "_NODE"
        private final String nodeKind;

        private static BackendNode fromArtifact(Artifact artifact) {
            return new BackendNode(artifact);
        }

        private BackendNode(Artifact artifact) {
            this.artifact = XL16UContracts.requireNotNull(artifact, "artifact");
            this.nodeId = artifact.getArtifactId() + "#backend";
            // Computed once, from the operation name at construction time. For an operation named
            // ATOM this is "ATOM_NODE", and the construction plan turns it into "XL16U_ATOM_NODE".
            this.nodeKind = artifact.getOperation().name() + "_NODE";
        }

        public Artifact getArtifact() {
            return artifact;
        }

        public String getNodeId() {
            return nodeId;
        }

        public String getNodeKind() {
            return nodeKind;
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return artifact.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return artifact.getSlice();
        }
    }

    /**
     * Typed construction plan derived from a backend node.
     */
    public static final class ConstructionPlan {

        private final BackendNode backendNode;

        // @invar planId != null && planId.length() > 0 && planId == backendNode.getNodeId() + "#construction"
        private final String planId;

        // @invar targetNodeKind != null && targetNodeKind.length() > 0 && targetNodeKind == "XL16U_" + backendNode.getNodeKind()
        private final String targetNodeKind;

        private static ConstructionPlan fromBackendNode(BackendNode backendNode) {
            return new ConstructionPlan(backendNode);
        }

        private ConstructionPlan(BackendNode backendNode) {
            this.backendNode = XL16UContracts.requireNotNull(backendNode, "backendNode");
            this.planId = backendNode.getNodeId() + "#construction";
            // The prefix goes before the backend node kind, for example "ATOM_NODE" becomes
            // "XL16U_ATOM_NODE".
            this.targetNodeKind = "XL16U_" + backendNode.getNodeKind();
        }

        public BackendNode getBackendNode() {
            return backendNode;
        }

        public String getPlanId() {
            return planId;
        }

        public String getTargetNodeKind() {
            return targetNodeKind;
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
            return backendNode.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return backendNode.getSlice();
        }
    }
}
