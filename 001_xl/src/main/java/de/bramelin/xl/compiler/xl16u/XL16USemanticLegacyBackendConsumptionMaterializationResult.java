/*
 * Builds the materialization stage on top of an execution result, deriving a chain of objects for
 * each executed unit: a materialized unit, then an artifact, a backend node and a construction
 * plan. The constructor does this at once in a fixed order, building each list from the one before
 * it. So each list after materializedUnits has one entry per materialized unit, in the same order.
 * Nothing is materialized unless the execution result reports it is ready, which leaves every list
 * empty. The readiness check compares the stages pairwise, and fallback is required when the
 * execution stage requires it or any comparison fails.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class XL16USemanticLegacyBackendConsumptionMaterializationResult
{
	/**
	 * Kept so that the readiness, count comparison and fallback checks can defer to the execution
	 * stage after construction.
	 */
	private final XL16USemanticLegacyBackendConsumptionExecutionResult executionResult;
	/**
	 * Materialized units in the execution result's executed-unit order; empty when execution was
	 * not ready.
	 */
	private final List<MaterializedUnit> materializedUnits;
	private final List<MaterializedUnit> sourceOwnedUnits;
	private final List<MaterializedUnit> expressionCallableUnits;
	private final List<MaterializedUnit> metadataUnits;
	/**
	 * Index-aligned with materializedUnits, because each list is built by walking the previous
	 * one. The artifact at index 2 wraps the materialized unit at index 2, the node at index 2
	 * wraps that artifact, and the plan at index 2 wraps that node.
	 */
	private final List<Artifact> artifacts;
	private final List<BackendNode> backendNodes;
	private final List<ConstructionPlan> constructionPlans;

	static XL16USemanticLegacyBackendConsumptionMaterializationResult fromExecutionResult (
		XL16USemanticLegacyBackendConsumptionExecutionResult executionResult )
	{
		return new XL16USemanticLegacyBackendConsumptionMaterializationResult (executionResult);
	}

	private XL16USemanticLegacyBackendConsumptionMaterializationResult (
		XL16USemanticLegacyBackendConsumptionExecutionResult executionResult )
	{
		this.executionResult = XL16UContracts.requireNotNull (executionResult, "executionResult");
		// Order matters: the three sublists filter materializedUnits, and artifacts, nodes and
		// plans each read the list built just before them.
		this.materializedUnits = materializeUnits (executionResult);
		this.sourceOwnedUnits = selectByExecutedUnits (
			this.materializedUnits,
			executionResult.getSourceOwnedUnits ());
		this.expressionCallableUnits = selectByExecutedUnits (
			this.materializedUnits,
			executionResult.getExpressionCallableUnits ());
		this.metadataUnits = selectByExecutedUnits (
			this.materializedUnits,
			executionResult.getMetadataUnits ());
		this.artifacts = createArtifacts (this.materializedUnits);
		this.backendNodes = createBackendNodes (this.artifacts);
		this.constructionPlans = createConstructionPlans (this.backendNodes);
	}

	private static List<MaterializedUnit> materializeUnits (
		XL16USemanticLegacyBackendConsumptionExecutionResult executionResult )
	{
		ArrayList<MaterializedUnit> units = new ArrayList<MaterializedUnit> (
			executionResult.getExecutedUnitCount ());

		// nothing is materialized unless the execution result is ready
		if (!executionResult.readyForSemanticLegacyBackendExecution ())
		{
			return Collections.unmodifiableList (units);
		}

		for (XL16USemanticLegacyBackendConsumptionExecutionResult.ExecutedUnit unit : executionResult
			.getExecutedUnits ())
		{
			units.add (MaterializedUnit.fromExecutedUnit (unit));
		}

		return Collections.unmodifiableList (units);
	}

	/**
	 * Selection works by ExecutedUnit identity, since ExecutedUnit does not override equals or
	 * hashCode. It still matches, because materializeUnits wraps the very instances that the
	 * execution result's sublists were filtered from. The output keeps the order of units, and
	 * each materialized unit appears at most once.
	 */
	private static List<MaterializedUnit> selectByExecutedUnits (
		List<MaterializedUnit> units,
		List<XL16USemanticLegacyBackendConsumptionExecutionResult.ExecutedUnit> executedUnits )
	{
		Set<XL16USemanticLegacyBackendConsumptionExecutionResult.ExecutedUnit> selectedExecutedUnits =
			new HashSet<XL16USemanticLegacyBackendConsumptionExecutionResult.ExecutedUnit> (executedUnits);
		ArrayList<MaterializedUnit> selected = new ArrayList<MaterializedUnit> ();

		for (MaterializedUnit unit : units)
		{
			if (selectedExecutedUnits.contains (unit.getExecutedUnit ()))
			{
				selected.add (unit);
			}
		}

		return Collections.unmodifiableList (selected);
	}

	/**
	 * Builds exactly one artifact per materialized unit, in order; an empty input gives an empty
	 * unmodifiable list.
	 */
	private static List<Artifact> createArtifacts (List<MaterializedUnit> units)
	{
		ArrayList<Artifact> artifacts = new ArrayList<Artifact> (units.size ());

		for (MaterializedUnit unit : units)
		{
			artifacts.add (Artifact.fromMaterializedUnit (unit));
		}

		return Collections.unmodifiableList (artifacts);
	}

	/**
	 * One backend node per artifact, in artifact order.
	 */
	private static List<BackendNode> createBackendNodes (List<Artifact> artifacts)
	{
		ArrayList<BackendNode> nodes = new ArrayList<BackendNode> (artifacts.size ());

		for (Artifact artifact : artifacts)
		{
			nodes.add (BackendNode.fromArtifact (artifact));
		}

		return Collections.unmodifiableList (nodes);
	}

	/**
	 * One construction plan per backend node, in node order.
	 */
	private static List<ConstructionPlan> createConstructionPlans (List<BackendNode> backendNodes)
	{
		ArrayList<ConstructionPlan> plans = new ArrayList<ConstructionPlan> (backendNodes.size ());

		for (BackendNode backendNode : backendNodes)
		{
			plans.add (ConstructionPlan.fromBackendNode (backendNode));
		}

		return Collections.unmodifiableList (plans);
	}

	public XL16USemanticLegacyBackendConsumptionExecutionResult getExecutionResult ()
	{
		return this.executionResult;
	}

	public List<MaterializedUnit> getMaterializedUnits ()
	{
		return this.materializedUnits;
	}

	public List<MaterializedUnit> getSourceOwnedUnits ()
	{
		return this.sourceOwnedUnits;
	}

	public List<MaterializedUnit> getExpressionCallableUnits ()
	{
		return this.expressionCallableUnits;
	}

	public List<MaterializedUnit> getMetadataUnits ()
	{
		return this.metadataUnits;
	}

	public List<Artifact> getArtifacts ()
	{
		return this.artifacts;
	}

	public List<BackendNode> getBackendNodes ()
	{
		return this.backendNodes;
	}

	public List<ConstructionPlan> getConstructionPlans ()
	{
		return this.constructionPlans;
	}

	public MaterializedUnit getFirstMaterializedUnit ()
	{
		// Each getFirst accessor returns null for an empty list, which is the case for every list
		// when execution was not ready.
		return this.materializedUnits.isEmpty () ? null : this.materializedUnits.get (0);
	}

	public MaterializedUnit getFirstSourceOwnedUnit ()
	{
		return this.sourceOwnedUnits.isEmpty () ? null : this.sourceOwnedUnits.get (0);
	}

	public MaterializedUnit getFirstExpressionCallableUnit ()
	{
		return this.expressionCallableUnits.isEmpty ()
			? null
			: this.expressionCallableUnits.get (0);
	}

	public MaterializedUnit getFirstMetadataUnit ()
	{
		return this.metadataUnits.isEmpty () ? null : this.metadataUnits.get (0);
	}

	public Artifact getFirstArtifact ()
	{
		return this.artifacts.isEmpty () ? null : this.artifacts.get (0);
	}

	public BackendNode getFirstBackendNode ()
	{
		return this.backendNodes.isEmpty () ? null : this.backendNodes.get (0);
	}

	public ConstructionPlan getFirstConstructionPlan ()
	{
		return this.constructionPlans.isEmpty () ? null : this.constructionPlans.get (0);
	}

	public int getMaterializedUnitCount ()
	{
		return this.materializedUnits.size ();
	}

	/**
	 * Counts by reference equality on the operation constant, after the null check through
	 * XL16UContracts.requireNotNull. The artifact, node and plan counters below follow the same
	 * pattern over their own lists.
	 */
	public int getMaterializedUnitCount (
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation )
	{
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation required =
			XL16UContracts.requireNotNull (operation, "operation");
		int count = 0;

		for (MaterializedUnit unit : this.materializedUnits)
		{
			if (unit.getOperation () == required)
			{
				count++;
			}
		}

		return count;
	}

	public boolean hasMaterializedUnits (
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation )
	{
		return this.getMaterializedUnitCount (operation) > 0;
	}

	public boolean hasMaterializedUnits ()
	{
		return this.getMaterializedUnitCount () > 0;
	}

	public int getSourceOwnedUnitCount ()
	{
		return this.sourceOwnedUnits.size ();
	}

	public int getExpressionCallableUnitCount ()
	{
		return this.expressionCallableUnits.size ();
	}

	public int getMetadataUnitCount ()
	{
		return this.metadataUnits.size ();
	}

	public int getArtifactCount ()
	{
		return this.artifacts.size ();
	}

	public int getArtifactCount (
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation )
	{
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation required =
			XL16UContracts.requireNotNull (operation, "operation");
		int count = 0;

		for (Artifact artifact : this.artifacts)
		{
			if (artifact.getOperation () == required)
			{
				count++;
			}
		}

		return count;
	}

	public int getBackendNodeCount ()
	{
		return this.backendNodes.size ();
	}

	public int getBackendNodeCount (
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation )
	{
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation required =
			XL16UContracts.requireNotNull (operation, "operation");
		int count = 0;

		for (BackendNode node : this.backendNodes)
		{
			if (node.getOperation () == required)
			{
				count++;
			}
		}

		return count;
	}

	public int getConstructionPlanCount ()
	{
		return this.constructionPlans.size ();
	}

	public int getConstructionPlanCount (
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation )
	{
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation required =
			XL16UContracts.requireNotNull (operation, "operation");
		int count = 0;

		for (ConstructionPlan plan : this.constructionPlans)
		{
			if (plan.getOperation () == required)
			{
				count++;
			}
		}

		return count;
	}

	/**
	 * Compares counts only. With 4 executed units but a not-ready execution result, nothing is
	 * materialized, so this gives 0 == 4 and false.
	 */
	public boolean materializedAllExecutedUnits ()
	{
		return this.getMaterializedUnitCount () == this.executionResult.getExecutedUnitCount ();
	}

	public boolean materializedAllExecutedUnits (
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation )
	{
		return this.getMaterializedUnitCount (operation) ==
			this.executionResult.getExecutedUnitCount (operation);
	}

	/**
	 * Holds for the totals by construction, since createArtifacts adds one artifact per
	 * materialized unit; the same applies to the node and plan checks below.
	 */
	public boolean createdArtifactForEveryMaterializedUnit ()
	{
		return this.getArtifactCount () == this.getMaterializedUnitCount ();
	}

	/**
	 * Compares counts gathered through each object's getOperation, which for artifacts delegates
	 * down to the same wrapped materialized unit.
	 */
	public boolean createdArtifactForEveryMaterializedUnit (
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation )
	{
		return this.getArtifactCount (operation) == this.getMaterializedUnitCount (operation);
	}

	public boolean createdBackendNodeForEveryArtifact ()
	{
		return this.getBackendNodeCount () == this.getArtifactCount ();
	}

	public boolean createdBackendNodeForEveryArtifact (
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation )
	{
		return this.getBackendNodeCount (operation) == this.getArtifactCount (operation);
	}

	public boolean createdConstructionPlanForEveryBackendNode ()
	{
		return this.getConstructionPlanCount () == this.getBackendNodeCount ();
	}

	public boolean createdConstructionPlanForEveryBackendNode (
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation )
	{
		return this.getConstructionPlanCount (operation) == this.getBackendNodeCount (operation);
	}

	/**
	 * Chains the execution stage's readiness with every pairwise stage comparison and stops at the
	 * first failure. A not-ready execution stage makes this false whatever the counts are.
	 */
	public boolean readyForSemanticLegacyBackendMaterialization ()
	{
		return this.executionResult.readyForSemanticLegacyBackendExecution ()
			&& this.materializedAllExecutedUnits ()
			&& this.createdArtifactForEveryMaterializedUnit ()
			&& this.createdBackendNodeForEveryArtifact ()
			&& this.createdConstructionPlanForEveryBackendNode ();
	}

	/**
	 * Same chain for one operation, using the execution result's per-operation readiness and
	 * counts; each per-operation count checks the operation for null.
	 */
	public boolean readyForSemanticLegacyBackendMaterialization (
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation )
	{
		return this.executionResult.readyForSemanticLegacyBackendExecution (operation)
			&& this.materializedAllExecutedUnits (operation)
			&& this.createdArtifactForEveryMaterializedUnit (operation)
			&& this.createdBackendNodeForEveryArtifact (operation)
			&& this.createdConstructionPlanForEveryBackendNode (operation);
	}

	/**
	 * True when execution already requires fallback or any materialization check fails, so a
	 * fallback raised at preparation carries through both stages.
	 */
	public boolean requiresCompatibilitySourceFallback ()
	{
		return this.executionResult.requiresCompatibilitySourceFallback ()
			|| !this.readyForSemanticLegacyBackendMaterialization ();
	}

	/**
	 * Wraps one executed unit. Its AST, token type, text, slice and operation are read through the
	 * executed unit, which reads them from its prepared unit.
	 */
	public static final class MaterializedUnit
	{
		private final XL16USemanticLegacyBackendConsumptionExecutionResult.ExecutedUnit executedUnit;
		private final String materializedUnitId;

		private static MaterializedUnit fromExecutedUnit (
			XL16USemanticLegacyBackendConsumptionExecutionResult.ExecutedUnit executedUnit )
		{
			return new MaterializedUnit (executedUnit);
		}

		private MaterializedUnit (
			XL16USemanticLegacyBackendConsumptionExecutionResult.ExecutedUnit executedUnit )
		{
			this.executedUnit = XL16UContracts.requireNotNull (executedUnit, "executedUnit");
			// Extends the execution id, so a prepared unit id P becomes
			// P#semantic-legacy-backend-executed#semantic-legacy-backend-materialized.
			this.materializedUnitId = executedUnit.getExecutionId ()
				+ "#semantic-legacy-backend-materialized";
		}

		public XL16USemanticLegacyBackendConsumptionExecutionResult.ExecutedUnit getExecutedUnit ()
		{
			return this.executedUnit;
		}

		public String getMaterializedUnitId ()
		{
			return this.materializedUnitId;
		}

		public XL16USemanticLegacyBackendConsumptionPreparedWork.Operation getOperation ()
		{
			return this.executedUnit.getOperation ();
		}

		public AST getMaterializedAst ()
		{
			return this.executedUnit.getExecutedAst ();
		}

		public int getMaterializedTokenType ()
		{
			return this.executedUnit.getExecutedTokenType ();
		}

		public String getMaterializedText ()
		{
			return this.executedUnit.getExecutedText ();
		}

		public XL16UBackendMigrationSlice getSlice ()
		{
			return this.executedUnit.getSlice ();
		}
	}

	/**
	 * Gives one materialized unit an artifact id; its operation is read from the materialized unit
	 * rather than stored.
	 */
	public static final class Artifact
	{
		private final MaterializedUnit materializedUnit;
		private final String artifactId;

		private static Artifact fromMaterializedUnit (MaterializedUnit materializedUnit)
		{
			return new Artifact (materializedUnit);
		}

		private Artifact (MaterializedUnit materializedUnit)
		{
			this.materializedUnit =
				XL16UContracts.requireNotNull (materializedUnit, "materializedUnit");
			// Continues the id chain. The materialized id gains #artifact, the node adds
			// #backend-node and the plan adds #construction-plan, so each id spells out its full
			// lineage.
			this.artifactId = materializedUnit.getMaterializedUnitId () + "#artifact";
		}

		public MaterializedUnit getMaterializedUnit ()
		{
			return this.materializedUnit;
		}

		public String getArtifactId ()
		{
			return this.artifactId;
		}

		public XL16USemanticLegacyBackendConsumptionPreparedWork.Operation getOperation ()
		{
			return this.materializedUnit.getOperation ();
		}
	}

	public static final class BackendNode
	{
		private final Artifact artifact;
		private final String backendNodeId;
		private final String backendNodeKind;

		private static BackendNode fromArtifact (Artifact artifact)
		{
			return new BackendNode (artifact);
		}

		private BackendNode (Artifact artifact)
		{
			this.artifact = XL16UContracts.requireNotNull (artifact, "artifact");
			this.backendNodeId = artifact.getArtifactId () + "#backend-node";
			// The kind is the operation constant's name followed by _SEMANTIC_LEGACY_BACKEND_NODE,
			// so all nodes for the same operation share one kind string.
			this.backendNodeKind = artifact.getOperation ().name ()
				+ "_SEMANTIC_LEGACY_BACKEND_NODE";
		}

		public Artifact getArtifact ()
		{
			return this.artifact;
		}

		public String getBackendNodeId ()
		{
			return this.backendNodeId;
		}

		public String getBackendNodeKind ()
		{
			return this.backendNodeKind;
		}

		public XL16USemanticLegacyBackendConsumptionPreparedWork.Operation getOperation ()
		{
			return this.artifact.getOperation ();
		}
	}

	/**
	 * Gives one backend node a construction plan id; the target node kind and the operation are
	 * read from the node rather than stored again.
	 */
	public static final class ConstructionPlan
	{
		private final BackendNode backendNode;
		private final String constructionPlanId;

		private static ConstructionPlan fromBackendNode (BackendNode backendNode)
		{
			return new ConstructionPlan (backendNode);
		}

		private ConstructionPlan (BackendNode backendNode)
		{
			this.backendNode = XL16UContracts.requireNotNull (backendNode, "backendNode");
			this.constructionPlanId = backendNode.getBackendNodeId () + "#construction-plan";
		}

		public BackendNode getBackendNode ()
		{
			return this.backendNode;
		}

		public String getConstructionPlanId ()
		{
			return this.constructionPlanId;
		}

		public String getTargetNodeKind ()
		{
			return this.backendNode.getBackendNodeKind ();
		}

		public XL16USemanticLegacyBackendConsumptionPreparedWork.Operation getOperation ()
		{
			return this.backendNode.getOperation ();
		}
	}
}
