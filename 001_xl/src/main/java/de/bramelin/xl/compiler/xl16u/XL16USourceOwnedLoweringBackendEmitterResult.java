package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Emitter-result boundary after prepared backend work exists.
 *
 * <p>
 * This result does not format generated Java and does not construct
 * {@code .model} AST. It derives emitted units, artifacts, node descriptors,
 * backend nodes and construction plans from the declaration and statement
 * units of the prepared work, declarations first.
 */
final class XL16USourceOwnedLoweringBackendEmitterResult
{
	private final XL16USourceOwnedLoweringPreparedBackendWork preparedWork;
	/**
	 * The five combined lists hold the same element instances as their declaration and statement
	 * lists, declarations first; each element is derived only once.
	 */
	private final List<EmittedUnit> emittedUnits;
	private final List<EmittedUnit> declarationEmittedUnits;
	private final List<EmittedUnit> statementEmittedUnits;
	private final List<Artifact> artifacts;
	private final List<Artifact> declarationArtifacts;
	private final List<Artifact> statementArtifacts;
	private final List<NodeDescriptor> nodeDescriptors;
	private final List<NodeDescriptor> declarationNodeDescriptors;
	private final List<NodeDescriptor> statementNodeDescriptors;
	private final List<BackendNode> backendNodes;
	private final List<BackendNode> declarationBackendNodes;
	private final List<BackendNode> statementBackendNodes;
	private final List<ConstructionPlan> constructionPlans;
	private final List<ConstructionPlan> declarationConstructionPlans;
	private final List<ConstructionPlan> statementConstructionPlans;

	/**
	 * Creates an emitter result for the given prepared backend work.
	 *
	 * @param preparedWork prepared backend work consumed by the emitter result
	 * @return emitter result for {@code preparedWork}
	 */
	public static XL16USourceOwnedLoweringBackendEmitterResult fromPreparedWork(
		XL16USourceOwnedLoweringPreparedBackendWork preparedWork)
	{
		return new XL16USourceOwnedLoweringBackendEmitterResult(preparedWork);
	}

	private XL16USourceOwnedLoweringBackendEmitterResult(
		XL16USourceOwnedLoweringPreparedBackendWork preparedWork)
	{
		this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
		// Order matters here. Each stage reads the per-category lists of the stage before it, so a
		// field must be assigned before a later line reads it. The combined lists are
		// concatenations, not a second derivation, so getEmittedUnits().get(i) is the same object
		// as the matching entry in the declaration or statement list.
		this.declarationEmittedUnits = createEmittedUnits(preparedWork.getDeclarationUnits());
		this.statementEmittedUnits = createEmittedUnits(preparedWork.getStatementUnits());
		// Declarations come first in every combined list. With 2 declaration units and 3 statement
		// units, indexes 0 to 1 are declarations and indexes 2 to 4 are statements, in all five
		// stages.
		this.emittedUnits = createEmittedUnits(declarationEmittedUnits, statementEmittedUnits);
		this.declarationArtifacts = createArtifacts(declarationEmittedUnits);
		this.statementArtifacts = createArtifacts(statementEmittedUnits);
		this.artifacts = createArtifacts(declarationArtifacts, statementArtifacts);
		this.declarationNodeDescriptors = createNodeDescriptors(declarationArtifacts);
		this.statementNodeDescriptors = createNodeDescriptors(statementArtifacts);
		this.nodeDescriptors = createNodeDescriptors(declarationNodeDescriptors, statementNodeDescriptors);
		this.declarationBackendNodes = createBackendNodes(declarationNodeDescriptors);
		this.statementBackendNodes = createBackendNodes(statementNodeDescriptors);
		this.backendNodes = createBackendNodes(declarationBackendNodes, statementBackendNodes);
		this.declarationConstructionPlans = createConstructionPlans(declarationBackendNodes);
		this.statementConstructionPlans = createConstructionPlans(statementBackendNodes);
		this.constructionPlans = createConstructionPlans(declarationConstructionPlans, statementConstructionPlans);
	}

	/**
	 * Maps each prepared unit to one emitted unit in input order. Duplicates are kept and an empty
	 * input yields an empty list. The returned list wraps a local list that nothing else
	 * references, so callers cannot add or remove elements.
	 */
	private static List<EmittedUnit> createEmittedUnits(
		List<XL16USourceOwnedLoweringPreparedBackendWork.Unit> units)
	{
		ArrayList<EmittedUnit> emitted = new ArrayList<EmittedUnit>(units.size());
		for (XL16USourceOwnedLoweringPreparedBackendWork.Unit unit: units)
		{
			emitted.add(EmittedUnit.fromUnit(unit));
		}
		return Collections.unmodifiableList(emitted);
	}

	/**
	 * Same one-to-one mapping as for emitted units: one artifact per emitted unit, in the same
	 * order.
	 */
	private static List<Artifact> createArtifacts(List<EmittedUnit> emittedUnits)
	{
		ArrayList<Artifact> artifacts = new ArrayList<Artifact>(emittedUnits.size());
		for (EmittedUnit emittedUnit: emittedUnits)
		{
			artifacts.add(Artifact.fromEmittedUnit(emittedUnit));
		}
		return Collections.unmodifiableList(artifacts);
	}

	/**
	 * One descriptor per artifact, in the same order.
	 */
	private static List<NodeDescriptor> createNodeDescriptors(List<Artifact> artifacts)
	{
		ArrayList<NodeDescriptor> descriptors =
			new ArrayList<NodeDescriptor>(artifacts.size());
		for (Artifact artifact: artifacts)
		{
			descriptors.add(NodeDescriptor.fromArtifact(artifact));
		}
		return Collections.unmodifiableList(descriptors);
	}

	/**
	 * One backend node per descriptor, in the same order.
	 */
	private static List<BackendNode> createBackendNodes(List<NodeDescriptor> nodeDescriptors)
	{
		ArrayList<BackendNode> nodes =
			new ArrayList<BackendNode>(nodeDescriptors.size());
		for (NodeDescriptor descriptor: nodeDescriptors)
		{
			nodes.add(BackendNode.fromNodeDescriptor(descriptor));
		}
		return Collections.unmodifiableList(nodes);
	}

	/**
	 * The overloads differ in arity on purpose. A one-list concatenation variant would have the
	 * same erasure as the mapping overload and would not compile.
	 */
	private static List<BackendNode> createBackendNodes(
		List<BackendNode> declarationBackendNodes,
		List<BackendNode> statementBackendNodes)
	{
		// Capacity is the sum of both sizes, so the two addAll calls never grow the backing array.
		ArrayList<BackendNode> nodes =
			new ArrayList<BackendNode>(declarationBackendNodes.size()
				+ statementBackendNodes.size());
		nodes.addAll(declarationBackendNodes);
		nodes.addAll(statementBackendNodes);
		return Collections.unmodifiableList(nodes);
	}

	/**
	 * One construction plan per backend node, in the same order.
	 */
	private static List<ConstructionPlan> createConstructionPlans(
		List<BackendNode> backendNodes)
	{
		ArrayList<ConstructionPlan> plans =
			new ArrayList<ConstructionPlan>(backendNodes.size());
		for (BackendNode backendNode: backendNodes)
		{
			plans.add(ConstructionPlan.fromBackendNode(backendNode));
		}
		return Collections.unmodifiableList(plans);
	}

	private static List<ConstructionPlan> createConstructionPlans(
		List<ConstructionPlan> declarationConstructionPlans,
		List<ConstructionPlan> statementConstructionPlans)
	{
		ArrayList<ConstructionPlan> plans =
			new ArrayList<ConstructionPlan>(declarationConstructionPlans.size()
				+ statementConstructionPlans.size());
		plans.addAll(declarationConstructionPlans);
		plans.addAll(statementConstructionPlans);
		return Collections.unmodifiableList(plans);
	}

	private static List<NodeDescriptor> createNodeDescriptors(
		List<NodeDescriptor> declarationNodeDescriptors,
		List<NodeDescriptor> statementNodeDescriptors)
	{
		ArrayList<NodeDescriptor> descriptors =
			new ArrayList<NodeDescriptor>(declarationNodeDescriptors.size()
				+ statementNodeDescriptors.size());
		descriptors.addAll(declarationNodeDescriptors);
		descriptors.addAll(statementNodeDescriptors);
		return Collections.unmodifiableList(descriptors);
	}

	private static List<Artifact> createArtifacts(
		List<Artifact> declarationArtifacts,
		List<Artifact> statementArtifacts)
	{
		ArrayList<Artifact> artifacts =
			new ArrayList<Artifact>(declarationArtifacts.size()
				+ statementArtifacts.size());
		artifacts.addAll(declarationArtifacts);
		artifacts.addAll(statementArtifacts);
		return Collections.unmodifiableList(artifacts);
	}

	private static List<EmittedUnit> createEmittedUnits(
		List<EmittedUnit> declarationEmittedUnits,
		List<EmittedUnit> statementEmittedUnits)
	{
		ArrayList<EmittedUnit> emitted =
			new ArrayList<EmittedUnit>(declarationEmittedUnits.size()
				+ statementEmittedUnits.size());
		emitted.addAll(declarationEmittedUnits);
		emitted.addAll(statementEmittedUnits);
		return Collections.unmodifiableList(emitted);
	}

	/**
	 * Prepared backend work consumed by this result.
	 *
	 * @return prepared backend work
	 */
	public XL16USourceOwnedLoweringPreparedBackendWork getPreparedWork()
	{
		return preparedWork;
	}

	/**
	 * Emitted units, declarations first.
	 *
	 * @return emitted units
	 */
	public List<EmittedUnit> getEmittedUnits()
	{
		return emittedUnits;
	}

	/**
	 * Emitted declaration units.
	 *
	 * @return declaration emitted units
	 */
	public List<EmittedUnit> getDeclarationEmittedUnits()
	{
		return declarationEmittedUnits;
	}

	/**
	 * Emitted statement units.
	 *
	 * @return statement emitted units
	 */
	public List<EmittedUnit> getStatementEmittedUnits()
	{
		return statementEmittedUnits;
	}

	/**
	 * Model-neutral emitted artifacts derived from emitted units.
	 *
	 * @return emitted artifacts
	 */
	public List<Artifact> getArtifacts()
	{
		return artifacts;
	}

	/**
	 * Model-neutral declaration artifacts derived from declaration emit units.
	 *
	 * @return declaration emitted artifacts
	 */
	public List<Artifact> getDeclarationArtifacts()
	{
		return declarationArtifacts;
	}

	/**
	 * Model-neutral statement artifacts derived from statement emit units.
	 *
	 * @return statement emitted artifacts
	 */
	public List<Artifact> getStatementArtifacts()
	{
		return statementArtifacts;
	}

	/**
	 * Model-neutral AST node descriptors derived from emitted artifacts.
	 *
	 * @return node descriptors
	 */
	public List<NodeDescriptor> getNodeDescriptors()
	{
		return nodeDescriptors;
	}

	/**
	 * Declaration node descriptors derived from declaration artifacts.
	 *
	 * @return declaration node descriptors
	 */
	public List<NodeDescriptor> getDeclarationNodeDescriptors()
	{
		return declarationNodeDescriptors;
	}

	/**
	 * Statement node descriptors derived from statement artifacts.
	 *
	 * @return statement node descriptors
	 */
	public List<NodeDescriptor> getStatementNodeDescriptors()
	{
		return statementNodeDescriptors;
	}

	/**
	 * Model-neutral internal AST backend nodes derived from descriptors.
	 *
	 * @return backend nodes
	 */
	public List<BackendNode> getBackendNodes()
	{
		return backendNodes;
	}

	/**
	 * Declaration backend nodes derived from declaration node descriptors.
	 *
	 * @return declaration backend nodes
	 */
	public List<BackendNode> getDeclarationBackendNodes()
	{
		return declarationBackendNodes;
	}

	/**
	 * Statement backend nodes derived from statement node descriptors.
	 *
	 * @return statement backend nodes
	 */
	public List<BackendNode> getStatementBackendNodes()
	{
		return statementBackendNodes;
	}

	/**
	 * Model-neutral internal AST construction plans for backend nodes.
	 *
	 * @return construction plans
	 */
	public List<ConstructionPlan> getConstructionPlans()
	{
		return constructionPlans;
	}

	/**
	 * Declaration construction plans derived from declaration backend nodes.
	 *
	 * @return declaration construction plans
	 */
	public List<ConstructionPlan> getDeclarationConstructionPlans()
	{
		return declarationConstructionPlans;
	}

	/**
	 * Statement construction plans derived from statement backend nodes.
	 *
	 * @return statement construction plans
	 */
	public List<ConstructionPlan> getStatementConstructionPlans()
	{
		return statementConstructionPlans;
	}

	/**
	 * First emitted unit.
	 *
	 * @return first emitted unit, or {@code null} if there is none
	 */
	public EmittedUnit getFirstEmittedUnit()
	{
		// Because declarations come first, this is the first declaration unit when any exists,
		// otherwise the first statement unit.
		return emittedUnits.isEmpty() ? null : emittedUnits.get(0);
	}

	/**
	 * First emitted artifact.
	 *
	 * @return first emitted artifact, or {@code null} if there is none
	 */
	public Artifact getFirstArtifact()
	{
		return artifacts.isEmpty() ? null : artifacts.get(0);
	}

	/**
	 * First model-neutral AST node descriptor.
	 *
	 * @return first node descriptor, or {@code null} if there is none
	 */
	public NodeDescriptor getFirstNodeDescriptor()
	{
		// Every stage holds one element per emitted unit, so all getFirst methods return null
		// together, on an empty result.
		return nodeDescriptors.isEmpty() ? null : nodeDescriptors.get(0);
	}

	/**
	 * First model-neutral internal AST backend node.
	 *
	 * @return first backend node, or {@code null} if there is none
	 */
	public BackendNode getFirstBackendNode()
	{
		return backendNodes.isEmpty() ? null : backendNodes.get(0);
	}

	/**
	 * First model-neutral internal AST construction plan.
	 *
	 * @return first construction plan, or {@code null} if there is none
	 */
	public ConstructionPlan getFirstConstructionPlan()
	{
		return constructionPlans.isEmpty() ? null : constructionPlans.get(0);
	}

	/**
	 * Number of emitted units exposed by the result.
	 *
	 * @return number of emitted units
	 */
	public int getEmittedUnitCount()
	{
		return emittedUnits.size();
	}

	/**
	 * Number of emitted artifacts exposed by the result.
	 *
	 * @return number of emitted artifacts
	 */
	public int getArtifactCount()
	{
		return artifacts.size();
	}

	/**
	 * Number of model-neutral node descriptors exposed by the result.
	 *
	 * @return number of node descriptors
	 */
	public int getNodeDescriptorCount()
	{
		return nodeDescriptors.size();
	}

	/**
	 * Number of model-neutral internal AST backend nodes exposed by the result.
	 *
	 * @return number of backend nodes
	 */
	public int getBackendNodeCount()
	{
		return backendNodes.size();
	}

	/**
	 * Number of model-neutral construction plans exposed by the result.
	 *
	 * @return number of construction plans
	 */
	public int getConstructionPlanCount()
	{
		return constructionPlans.size();
	}

	/**
	 * Returns whether there are no emitted units.
	 *
	 * @return {@code true} if no units were emitted
	 */
	public boolean isEmpty()
	{
		// Only emitted units are checked. This is true exactly when the prepared work supplied
		// neither declaration nor statement units.
		return emittedUnits.isEmpty();
	}

	/**
	 * Returns whether the emitter result consumed every prepared unit.
	 *
	 * @return {@code true} if all prepared units are visible as emitted units
	 */
	public boolean consumedAllPreparedUnits()
	{
		// getUnitCount comes from the prepared work, not from the two unit lists read in the
		// constructor. This is false whenever that count differs from their combined size.
		return getEmittedUnitCount() == preparedWork.getUnitCount();
	}

	/**
	 * Returns whether every emitted unit has a model-neutral artifact.
	 *
	 * @return {@code true} if artifacts cover all emitted units
	 */
	public boolean createdArtifactForEveryEmittedUnit()
	{
		// Each stage maps its input one-to-one, so this check and the next three compare equal as
		// long as no stage drops or adds elements.
		return getArtifactCount() == getEmittedUnitCount();
	}

	/**
	 * Returns whether every artifact has a node descriptor.
	 *
	 * @return {@code true} if descriptors cover all artifacts
	 */
	public boolean createdNodeDescriptorForEveryArtifact()
	{
		return getNodeDescriptorCount() == getArtifactCount();
	}

	/**
	 * Returns whether every node descriptor has a backend node.
	 *
	 * @return {@code true} if backend nodes cover all descriptors
	 */
	public boolean createdBackendNodeForEveryDescriptor()
	{
		return getBackendNodeCount() == getNodeDescriptorCount();
	}

	/**
	 * Returns whether every backend node has a construction plan.
	 *
	 * @return {@code true} if construction plans cover all backend nodes
	 */
	public boolean createdConstructionPlanForEveryBackendNode()
	{
		return getConstructionPlanCount() == getBackendNodeCount();
	}

	/**
	 * Returns whether the source-owned compatibility fallback must stay required.
	 *
	 * @return {@code true} if any stage does not cover the previous one, or the
	 *         prepared work itself requires the fallback
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		// Evaluated left to right with short-circuit. The prepared work's own fallback flag is
		// queried only when every coverage check passes.
		return !consumedAllPreparedUnits()
			|| !createdArtifactForEveryEmittedUnit()
			|| !createdNodeDescriptorForEveryArtifact()
			|| !createdBackendNodeForEveryDescriptor()
			|| !createdConstructionPlanForEveryBackendNode()
			|| preparedWork.requiresCompatibilitySourceFallback();
	}

	/**
	 * Emitted unit descriptor consumed from one prepared backend-work unit.
	 */
	public static final class EmittedUnit
	{
		/**
		 * Every accessor delegates to this unit, and the later stages delegate to this object. So
		 * all stages built for one unit report the same slice, kind, ranges and metadata.
		 */
		private final XL16USourceOwnedLoweringPreparedBackendWork.Unit unit;

		/**
		 * Private factory: only the enclosing result creates emitted units, each one from a
		 * prepared unit it consumed.
		 */
		private static EmittedUnit fromUnit(
			XL16USourceOwnedLoweringPreparedBackendWork.Unit unit)
		{
			return new EmittedUnit(unit);
		}

		private EmittedUnit(XL16USourceOwnedLoweringPreparedBackendWork.Unit unit)
		{
			this.unit = XL16UContracts.requireNotNull(unit, "unit");
		}

		/**
		 * Prepared unit represented by this emitted descriptor.
		 *
		 * @return prepared unit
		 */
		public XL16USourceOwnedLoweringPreparedBackendWork.Unit getUnit()
		{
			return unit;
		}

		/**
		 * Slice for this emitted unit.
		 *
		 * @return backend migration slice
		 */
		public XL16UBackendMigrationSlice getSlice()
		{
			return unit.getSlice();
		}

		/**
		 * Kind of segment represented by this emitted unit.
		 *
		 * @return lowering segment kind
		 */
		public XL16ULoweringSegment.Kind getKind()
		{
			return unit.getKind();
		}

		/**
		 * Source range owned by this emitted unit.
		 *
		 * @return source range
		 */
		public XL16UOffsetRange getSourceRange()
		{
			return unit.getSourceRange();
		}

		/**
		 * Compatibility range produced by this emitted unit.
		 *
		 * @return compatibility range
		 */
		public XL16UOffsetRange getCompatibilityRange()
		{
			return unit.getCompatibilityRange();
		}

		/**
		 * Optional symbol metadata inherited from prepared work.
		 *
		 * @return symbol metadata, or {@code null}
		 */
		public XL16USymbolMetadata getSymbolMetadata()
		{
			return unit.getSymbolMetadata();
		}

		/**
		 * Returns whether this emitted unit carries symbol metadata.
		 *
		 * @return {@code true} if symbol metadata is present
		 */
		public boolean hasSymbolMetadata()
		{
			return unit.hasSymbolMetadata();
		}

		/**
		 * Returns whether this emitted unit represents a declaration.
		 *
		 * @return {@code true} for declaration slices
		 */
		public boolean isDeclaration()
		{
			return unit.isDeclaration();
		}

		/**
		 * Returns whether this emitted unit represents a statement.
		 *
		 * @return {@code true} for statement slices
		 */
		public boolean isStatement()
		{
			return unit.isStatement();
		}
	}

	/**
	 * Model-neutral emitted artifact derived from one emitted unit.
	 *
	 * <p>
	 * Its identifier is built from the slice, the slice index, the segment
	 * kind and the source range of the emitted unit.
	 */
	public static final class Artifact
	{
		private final EmittedUnit emittedUnit;
		private final String artifactId;

		private static Artifact fromEmittedUnit(EmittedUnit emittedUnit)
		{
			return new Artifact(emittedUnit);
		}

		private Artifact(EmittedUnit emittedUnit)
		{
			this.emittedUnit = XL16UContracts.requireNotNull(emittedUnit, "emittedUnit");
			// The id is computed once and stored; later reads return this string without
			// rebuilding it.
			this.artifactId = createArtifactId(emittedUnit);
		}

		/**
		 * The format is SLICE:index:KIND:start-end. For slice S, slice index 3, kind K and source
		 * range 40 to 52, the id is "S:3:K:40-52". The slice index is read from the prepared
		 * unit's item because EmittedUnit does not expose it. Nothing here checks that ids are
		 * distinct, so two units that match in all four parts get the same id.
		 */
		private static String createArtifactId(EmittedUnit emittedUnit)
		{
			XL16USourceOwnedLoweringPreparedBackendWork.Unit unit =
				emittedUnit.getUnit();
			return emittedUnit.getSlice().name()
				+ ":" + unit.getItem().getSliceIndex()
				+ ":" + emittedUnit.getKind().name()
				+ ":" + emittedUnit.getSourceRange().getStart()
				+ "-" + emittedUnit.getSourceRange().getEnd();
		}

		/**
		 * Emitted unit represented by this artifact.
		 *
		 * @return emitted unit
		 */
		public EmittedUnit getEmittedUnit()
		{
			return emittedUnit;
		}

		/**
		 * Model-neutral artifact identifier.
		 *
		 * @return artifact identifier
		 */
		public String getArtifactId()
		{
			return artifactId;
		}

		/**
		 * Slice for this emitted artifact.
		 *
		 * @return backend migration slice
		 */
		public XL16UBackendMigrationSlice getSlice()
		{
			return emittedUnit.getSlice();
		}

		/**
		 * Kind of segment represented by this emitted artifact.
		 *
		 * @return lowering segment kind
		 */
		public XL16ULoweringSegment.Kind getKind()
		{
			return emittedUnit.getKind();
		}

		/**
		 * Source range owned by this emitted artifact.
		 *
		 * @return source range
		 */
		public XL16UOffsetRange getSourceRange()
		{
			return emittedUnit.getSourceRange();
		}

		/**
		 * Compatibility range produced by this emitted artifact.
		 *
		 * @return compatibility range
		 */
		public XL16UOffsetRange getCompatibilityRange()
		{
			return emittedUnit.getCompatibilityRange();
		}

		/**
		 * Optional symbol metadata inherited from the emitted unit.
		 *
		 * @return symbol metadata, or {@code null}
		 */
		public XL16USymbolMetadata getSymbolMetadata()
		{
			return emittedUnit.getSymbolMetadata();
		}

		/**
		 * Returns whether this artifact carries symbol metadata.
		 *
		 * @return {@code true} if symbol metadata is present
		 */
		public boolean hasSymbolMetadata()
		{
			return emittedUnit.hasSymbolMetadata();
		}

		/**
		 * Returns whether this artifact represents a declaration.
		 *
		 * @return {@code true} for declaration slices
		 */
		public boolean isDeclaration()
		{
			return emittedUnit.isDeclaration();
		}

		/**
		 * Returns whether this artifact represents a statement.
		 *
		 * @return {@code true} for statement slices
		 */
		public boolean isStatement()
		{
			return emittedUnit.isStatement();
		}
	}

	/**
	 * Model-neutral descriptor for an internal AST node derived from one
	 * artifact.
	 */
	public static final class NodeDescriptor
	{
		private final Artifact artifact;
		private final String descriptorId;
		private final String nodeKind;

		private static NodeDescriptor fromArtifact(Artifact artifact)
		{
			return new NodeDescriptor(artifact);
		}

		private NodeDescriptor(Artifact artifact)
		{
			this.artifact = XL16UContracts.requireNotNull(artifact, "artifact");
			// The id chain starts here. Artifact id "S:3:K:40-52" gives descriptor id
			// "S:3:K:40-52#node"; the backend node and the plan then append "#backend" and
			// "#construct".
			this.descriptorId = artifact.getArtifactId() + "#node";
			// The node kind is the segment kind's enum name plus "_NODE", so kind K gives
			// "K_NODE". It is a plain string, not tied to any AST class.
			this.nodeKind = artifact.getKind().name() + "_NODE";
		}

		/**
		 * Model-neutral artifact represented by this descriptor.
		 *
		 * @return emitted artifact
		 */
		public Artifact getArtifact()
		{
			return artifact;
		}

		/**
		 * Model-neutral node descriptor identifier.
		 *
		 * @return descriptor identifier
		 */
		public String getDescriptorId()
		{
			return descriptorId;
		}

		/**
		 * Model-neutral intended node kind.
		 *
		 * @return node kind name
		 */
		public String getNodeKind()
		{
			return nodeKind;
		}

		/**
		 * Slice for this node descriptor.
		 *
		 * @return backend migration slice
		 */
		public XL16UBackendMigrationSlice getSlice()
		{
			return artifact.getSlice();
		}

		/**
		 * Kind of segment represented by this node descriptor.
		 *
		 * @return lowering segment kind
		 */
		public XL16ULoweringSegment.Kind getKind()
		{
			return artifact.getKind();
		}

		/**
		 * Source range owned by this node descriptor.
		 *
		 * @return source range
		 */
		public XL16UOffsetRange getSourceRange()
		{
			return artifact.getSourceRange();
		}

		/**
		 * Compatibility range produced by this node descriptor.
		 *
		 * @return compatibility range
		 */
		public XL16UOffsetRange getCompatibilityRange()
		{
			return artifact.getCompatibilityRange();
		}

		/**
		 * Optional symbol metadata inherited from the artifact.
		 *
		 * @return symbol metadata, or {@code null}
		 */
		public XL16USymbolMetadata getSymbolMetadata()
		{
			return artifact.getSymbolMetadata();
		}

		/**
		 * Returns whether this descriptor carries symbol metadata.
		 *
		 * @return {@code true} if symbol metadata is present
		 */
		public boolean hasSymbolMetadata()
		{
			return artifact.hasSymbolMetadata();
		}

		/**
		 * Returns whether this descriptor represents a declaration.
		 *
		 * @return {@code true} for declaration slices
		 */
		public boolean isDeclaration()
		{
			return artifact.isDeclaration();
		}

		/**
		 * Returns whether this descriptor represents a statement.
		 *
		 * @return {@code true} for statement slices
		 */
		public boolean isStatement()
		{
			return artifact.isStatement();
		}
	}

	/**
	 * Model-neutral internal AST backend node.
	 *
	 * <p>
	 * Carries one emitted source segment together with its source and
	 * compatibility text.
	 */
	public static final class BackendNode
	{
		private final NodeDescriptor descriptor;
		private final String nodeId;

		private static BackendNode fromNodeDescriptor(NodeDescriptor descriptor)
		{
			return new BackendNode(descriptor);
		}

		private BackendNode(NodeDescriptor descriptor)
		{
			this.descriptor = XL16UContracts.requireNotNull(descriptor, "descriptor");
			// Continues the id chain: "S:3:K:40-52#node" becomes "S:3:K:40-52#node#backend".
			this.nodeId = descriptor.getDescriptorId() + "#backend";
		}

		/**
		 * Model-neutral node descriptor represented by this backend node.
		 *
		 * @return node descriptor
		 */
		public NodeDescriptor getDescriptor()
		{
			return descriptor;
		}

		/**
		 * Model-neutral backend node identifier.
		 *
		 * @return backend node identifier
		 */
		public String getNodeId()
		{
			return nodeId;
		}

		/**
		 * Intended model-neutral node kind.
		 *
		 * @return node kind name
		 */
		public String getNodeKind()
		{
			return descriptor.getNodeKind();
		}

		/**
		 * Slice for this backend node.
		 *
		 * @return backend migration slice
		 */
		public XL16UBackendMigrationSlice getSlice()
		{
			return descriptor.getSlice();
		}

		/**
		 * Kind of segment represented by this backend node.
		 *
		 * @return lowering segment kind
		 */
		public XL16ULoweringSegment.Kind getKind()
		{
			return descriptor.getKind();
		}

		/**
		 * Source range owned by this backend node.
		 *
		 * @return source range
		 */
		public XL16UOffsetRange getSourceRange()
		{
			return descriptor.getSourceRange();
		}

		/**
		 * Compatibility range produced by this backend node.
		 *
		 * @return compatibility range
		 */
		public XL16UOffsetRange getCompatibilityRange()
		{
			return descriptor.getCompatibilityRange();
		}

		/**
		 * Optional symbol metadata inherited from the descriptor.
		 *
		 * @return symbol metadata, or {@code null}
		 */
		public XL16USymbolMetadata getSymbolMetadata()
		{
			return descriptor.getSymbolMetadata();
		}

		/**
		 * Returns whether this backend node carries symbol metadata.
		 *
		 * @return {@code true} if symbol metadata is present
		 */
		public boolean hasSymbolMetadata()
		{
			return descriptor.hasSymbolMetadata();
		}

		/**
		 * Source text of the underlying prepared unit.
		 *
		 * @return source text
		 */
		public String getSourceText()
		{
			// Text and length values are read from the prepared unit on every call, not stored in
			// the node.
			return getUnit().getSourceText();
		}

		/**
		 * Compatibility text of the underlying prepared unit.
		 *
		 * @return compatibility text
		 */
		public String getCompatibilityText()
		{
			return getUnit().getCompatibilityText();
		}

		/**
		 * Length delta between source and compatibility text.
		 *
		 * @return length delta
		 */
		public int getLengthDelta()
		{
			return getUnit().getLengthDelta();
		}

		/**
		 * Returns whether compatibility text has a different length.
		 *
		 * @return {@code true} for length-changing slices
		 */
		public boolean changesLength()
		{
			return getUnit().changesLength();
		}

		/**
		 * Returns whether this backend node represents a declaration.
		 *
		 * @return {@code true} for declaration slices
		 */
		public boolean isDeclaration()
		{
			return descriptor.isDeclaration();
		}

		/**
		 * Returns whether this backend node represents a statement.
		 *
		 * @return {@code true} for statement slices
		 */
		public boolean isStatement()
		{
			return descriptor.isStatement();
		}

		private XL16USourceOwnedLoweringPreparedBackendWork.Unit getUnit()
		{
			// Walks descriptor, artifact and emitted unit back to the prepared unit that holds the
			// text.
			return descriptor.getArtifact().getEmittedUnit().getUnit();
		}
	}

	/**
	 * Model-neutral construction plan for an internal AST backend node.
	 *
	 * <p>
	 * Names the construction target for one {@link BackendNode} without
	 * depending on concrete AST classes.
	 */
	public static final class ConstructionPlan
	{
		private final BackendNode backendNode;
		private final String planId;
		private final String targetNodeKind;

		/**
		 * Private factory: only the enclosing result creates plans, one per backend node.
		 */
		private static ConstructionPlan fromBackendNode(BackendNode backendNode)
		{
			return new ConstructionPlan(backendNode);
		}

		private ConstructionPlan(BackendNode backendNode)
		{
			this.backendNode = XL16UContracts.requireNotNull(backendNode, "backendNode");
			// Ends the id chain, for example "S:3:K:40-52#node#backend#construct".
			this.planId = backendNode.getNodeId() + "#construct";
			// Copied from the backend node, which reads it from its descriptor. The target kind
			// therefore always equals the descriptor's node kind.
			this.targetNodeKind = backendNode.getNodeKind();
		}

		/**
		 * Model-neutral backend node represented by this construction plan.
		 *
		 * @return backend node
		 */
		public BackendNode getBackendNode()
		{
			return backendNode;
		}

		/**
		 * Model-neutral construction plan identifier.
		 *
		 * @return construction plan identifier
		 */
		public String getPlanId()
		{
			return planId;
		}

		/**
		 * Intended model-neutral target node kind.
		 *
		 * @return target node kind name
		 */
		public String getTargetNodeKind()
		{
			return targetNodeKind;
		}

		/**
		 * Returns whether this plan is ready for AST node construction.
		 *
		 * @return always {@code true}
		 */
		public boolean isReadyForAstConstruction()
		{
			return true;
		}

		/**
		 * Slice for this construction plan.
		 *
		 * @return backend migration slice
		 */
		public XL16UBackendMigrationSlice getSlice()
		{
			return backendNode.getSlice();
		}

		/**
		 * Kind of segment represented by this construction plan.
		 *
		 * @return lowering segment kind
		 */
		public XL16ULoweringSegment.Kind getKind()
		{
			return backendNode.getKind();
		}

		/**
		 * Source range owned by this construction plan.
		 *
		 * @return source range
		 */
		public XL16UOffsetRange getSourceRange()
		{
			return backendNode.getSourceRange();
		}

		/**
		 * Compatibility range produced by this construction plan.
		 *
		 * @return compatibility range
		 */
		public XL16UOffsetRange getCompatibilityRange()
		{
			return backendNode.getCompatibilityRange();
		}

		/**
		 * Optional symbol metadata inherited from the backend node.
		 *
		 * @return symbol metadata, or {@code null}
		 */
		public XL16USymbolMetadata getSymbolMetadata()
		{
			return backendNode.getSymbolMetadata();
		}

		/**
		 * Returns whether this plan carries symbol metadata.
		 *
		 * @return {@code true} if symbol metadata is present
		 */
		public boolean hasSymbolMetadata()
		{
			return backendNode.hasSymbolMetadata();
		}

		/**
		 * Source text carried by this construction plan.
		 *
		 * @return source text
		 */
		public String getSourceText()
		{
			return backendNode.getSourceText();
		}

		/**
		 * Compatibility text carried by this construction plan.
		 *
		 * @return compatibility text
		 */
		public String getCompatibilityText()
		{
			return backendNode.getCompatibilityText();
		}

		/**
		 * Length delta between source and compatibility text.
		 *
		 * @return length delta
		 */
		public int getLengthDelta()
		{
			return backendNode.getLengthDelta();
		}

		/**
		 * Returns whether compatibility text has a different length.
		 *
		 * @return {@code true} for length-changing slices
		 */
		public boolean changesLength()
		{
			return backendNode.changesLength();
		}

		/**
		 * Returns whether this plan represents a declaration.
		 *
		 * @return {@code true} for declaration slices
		 */
		public boolean isDeclaration()
		{
			return backendNode.isDeclaration();
		}

		/**
		 * Returns whether this plan represents a statement.
		 *
		 * @return {@code true} for statement slices
		 */
		public boolean isStatement()
		{
			return backendNode.isStatement();
		}
	}
}
