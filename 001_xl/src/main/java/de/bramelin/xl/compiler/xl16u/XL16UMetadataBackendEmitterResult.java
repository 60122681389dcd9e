package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Explicit emitter-result placeholder for XL16U metadata emission.
 *
 * <p>
 * This layer keeps emission outputs separate from emission inputs: it derives
 * emitted units, artifacts, backend nodes, construction plans and constructed
 * nodes from prepared work without replacing the prepared work in place. It
 * does not emit real bytecode.
 * </p>
 */
final class XL16UMetadataBackendEmitterResult {

	/**
	 * Explicit prepared-work unit consumed by metadata emission.
	 */
	public static final class EmittedUnit {

		private final XL16UMetadataBackendPreparedWork.Unit unit;

		private EmittedUnit(XL16UMetadataBackendPreparedWork.Unit unit) {
			this.unit = XL16UContracts.requireNotNull(unit, "unit");
		}

		private static EmittedUnit fromUnit(
				XL16UMetadataBackendPreparedWork.Unit unit) {
			return new EmittedUnit(unit);
		}

		/**
		 * Returns the prepared-work unit that emission consumed.
		 *
		 * @return prepared-work unit
		 */
		public XL16UMetadataBackendPreparedWork.Unit getUnit() {
			return unit;
		}

		/**
		 * Returns the propagated backend migration slice.
		 *
		 * @return backend migration slice
		 */
		public XL16UBackendMigrationSlice getSlice() {
			// This reads through to the wrapped unit on every call rather than keeping a copy. It
			// therefore always agrees with getUnit().
			return unit.getSlice();
		}

		/**
		 * Returns the emitted unit kind.
		 *
		 * @return emitted unit kind
		 */
		public XL16UMetadataBackendEmissionPlan.Item.Kind getKind() {
			return unit.getKind();
		}

		/**
		 * Returns the emitted unit name.
		 *
		 * @return emitted unit name
		 */
		public String getName() {
			return unit.getName();
		}

		/**
		 * Returns whether emission consumed a symbol metadata unit.
		 *
		 * @return {@code true} for symbol metadata
		 */
		public boolean isSymbolMetadata() {
			return unit.isSymbolMetadata();
		}

		/**
		 * Returns whether emission consumed an alias definition unit.
		 *
		 * @return {@code true} for alias definitions
		 */
		public boolean isAliasDefinition() {
			return unit.isAliasDefinition();
		}
	}

	/**
	 * Explicit artifact derived from one prepared-work unit.
	 */
	public static final class Artifact {

		private final EmittedUnit emittedUnit;
		private final String artifactId;

		private Artifact(EmittedUnit emittedUnit) {
			this.emittedUnit = XL16UContracts.requireNotNull(emittedUnit,
					"emittedUnit");
			// The identifier is computed once and cached here. The node, plan and constructed-node
			// identifiers are then built from this stored value.
			this.artifactId = createArtifactId(emittedUnit);
		}

		private static Artifact fromEmittedUnit(EmittedUnit emittedUnit) {
			return new Artifact(emittedUnit);
		}

		private static String createArtifactId(EmittedUnit emittedUnit) {
			XL16UMetadataBackendEmissionPlan.Item item =
					emittedUnit.getUnit().getItem();
			// The identifier joins the slice name, the item's slice index, the kind name and the
			// unit name with colons, in that order. For a unit named "x" of kind K at index 2 of
			// slice S, the result is "S:2:K:x". Every later identifier extends this string.
			return emittedUnit.getSlice().name() + ":" + item.getSliceIndex()
					+ ":" + emittedUnit.getKind().name() + ":"
					+ emittedUnit.getName();
		}

		/**
		 * Returns the emitted unit consumed to produce this artifact.
		 *
		 * @return emitted unit
		 */
		public EmittedUnit getEmittedUnit() {
			return emittedUnit;
		}

		/**
		 * Returns the explicit artifact identifier.
		 *
		 * @return artifact identifier
		 */
		public String getArtifactId() {
			return artifactId;
		}

		/**
		 * Returns the propagated backend migration slice.
		 *
		 * @return backend migration slice
		 */
		public XL16UBackendMigrationSlice getSlice() {
			return emittedUnit.getSlice();
		}

		/**
		 * Returns the emitted artifact kind.
		 *
		 * @return emitted artifact kind
		 */
		public XL16UMetadataBackendEmissionPlan.Item.Kind getKind() {
			return emittedUnit.getKind();
		}

		/**
		 * Returns the emitted artifact name.
		 *
		 * @return emitted artifact name
		 */
		public String getName() {
			return emittedUnit.getName();
		}
	}

	/**
	 * Explicit backend-node placeholder derived from one artifact.
	 */
	public static final class BackendNode {

		private final Artifact artifact;
		private final String nodeId;
		private final String nodeKind;

		private BackendNode(Artifact artifact) {
			this.artifact = XL16UContracts.requireNotNull(artifact, "artifact");
			// Suffixing the artifact identifier gives one node identifier per artifact. In the
			// example, "S:2:K:x" becomes "S:2:K:x#backend".
			this.nodeId = artifact.getArtifactId() + "#backend";
			// The node kind depends only on the item kind, so all nodes of one kind share it. Kind
			// K gives "K_BACKEND_NODE".
			this.nodeKind = artifact.getKind().name() + "_BACKEND_NODE";
		}

		private static BackendNode fromArtifact(Artifact artifact) {
			return new BackendNode(artifact);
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

		public XL16UBackendMigrationSlice getSlice() {
			return artifact.getSlice();
		}

		public XL16UMetadataBackendEmissionPlan.Item.Kind getKind() {
			return artifact.getKind();
		}

		public String getName() {
			return artifact.getName();
		}
	}

	/**
	 * Explicit construction-plan placeholder derived from one backend node.
	 */
	public static final class ConstructionPlan {

		private final BackendNode backendNode;
		private final String planId;

		private ConstructionPlan(BackendNode backendNode) {
			this.backendNode = XL16UContracts.requireNotNull(backendNode,
					"backendNode");
			// Continuing the example, the plan identifier is "S:2:K:x#backend#construct".
			this.planId = backendNode.getNodeId() + "#construct";
		}

		private static ConstructionPlan fromBackendNode(BackendNode backendNode) {
			return new ConstructionPlan(backendNode);
		}

		public BackendNode getBackendNode() {
			return backendNode;
		}

		public String getPlanId() {
			return planId;
		}
	}

	/**
	 * Explicit constructed-node placeholder derived from one construction plan.
	 */
	public static final class ConstructedNode {

		private final ConstructionPlan constructionPlan;
		private final String constructedNodeId;

		private ConstructedNode(ConstructionPlan constructionPlan) {
			this.constructionPlan = XL16UContracts.requireNotNull(
					constructionPlan, "constructionPlan");
			// The chain ends here as "S:2:K:x#backend#construct#constructed". Stripping the
			// suffixes leads back to the artifact identifier.
			this.constructedNodeId = constructionPlan.getPlanId()
					+ "#constructed";
		}

		private static ConstructedNode fromConstructionPlan(
				ConstructionPlan constructionPlan) {
			return new ConstructedNode(constructionPlan);
		}

		public ConstructionPlan getConstructionPlan() {
			return constructionPlan;
		}

		public String getConstructedNodeId() {
			return constructedNodeId;
		}
	}

	private final XL16UMetadataBackendPreparedWork preparedWork;
	private final List<EmittedUnit> emittedUnits;
	private final List<EmittedUnit> symbolEmittedUnits;
	private final List<EmittedUnit> aliasEmittedUnits;
	private final List<Artifact> artifacts;
	private final List<Artifact> symbolArtifacts;
	private final List<Artifact> aliasArtifacts;
	private final List<BackendNode> backendNodes;
	private final List<BackendNode> symbolBackendNodes;
	private final List<BackendNode> aliasBackendNodes;
	private final List<ConstructionPlan> constructionPlans;
	private final List<ConstructionPlan> symbolConstructionPlans;
	private final List<ConstructionPlan> aliasConstructionPlans;
	private final List<ConstructedNode> constructedNodes;
	private final List<ConstructedNode> symbolConstructedNodes;
	private final List<ConstructedNode> aliasConstructedNodes;

	private XL16UMetadataBackendEmitterResult(
			XL16UMetadataBackendPreparedWork preparedWork) {
		this.preparedWork = XL16UContracts.requireNotNull(preparedWork,
				"preparedWork");
		// Order matters here. Each combined list is built by concatenating the symbol and alias
		// lists of the same stage, not by re-deriving from the previous combined list. The
		// combined and per-category lists of a stage therefore share the same instances, and index
		// i of every combined list traces back to the same prepared unit. Symbol entries always
		// come before alias entries. Each per-category list must be built before the combined list
		// and the next stage that read it.
		this.symbolEmittedUnits = createEmittedUnits(preparedWork
				.getSymbolUnits());
		this.aliasEmittedUnits = createEmittedUnits(preparedWork
				.getAliasUnits());
		this.emittedUnits = createEmittedUnits(symbolEmittedUnits,
				aliasEmittedUnits);
		// Artifacts are derived from the per-category emitted units, never from the combined list.
		// This carries the symbol and alias split forward without testing isSymbolMetadata or
		// isAliasDefinition again.
		this.symbolArtifacts = createArtifacts(symbolEmittedUnits);
		this.aliasArtifacts = createArtifacts(aliasEmittedUnits);
		this.artifacts = createArtifacts(symbolArtifacts, aliasArtifacts);
		this.symbolBackendNodes = createBackendNodes(symbolArtifacts);
		this.aliasBackendNodes = createBackendNodes(aliasArtifacts);
		this.backendNodes = createBackendNodes(symbolBackendNodes,
				aliasBackendNodes);
		this.symbolConstructionPlans = createConstructionPlans(symbolBackendNodes);
		this.aliasConstructionPlans = createConstructionPlans(aliasBackendNodes);
		this.constructionPlans = createConstructionPlans(symbolConstructionPlans,
				aliasConstructionPlans);
		this.symbolConstructedNodes = createConstructedNodes(
				symbolConstructionPlans);
		this.aliasConstructedNodes =
				createConstructedNodes(aliasConstructionPlans);
		this.constructedNodes = createConstructedNodes(symbolConstructedNodes,
				aliasConstructedNodes);
	}

	/**
	 * Creates an emitter result from prepared work.
	 *
	 * @param preparedWork prepared work to emit
	 * @return emitter result
	 */
	static XL16UMetadataBackendEmitterResult fromPreparedWork(
			XL16UMetadataBackendPreparedWork preparedWork) {
		return new XL16UMetadataBackendEmitterResult(preparedWork);
	}

	/**
	 * This produces one entry per input unit, in input order, and an empty input gives an empty
	 * list. The result is an unmodifiable view over a list that only this method created, so it
	 * does not change after construction.
	 */
	private static List<EmittedUnit> createEmittedUnits(
			List<XL16UMetadataBackendPreparedWork.Unit> units) {
		ArrayList<EmittedUnit> emitted = new ArrayList<EmittedUnit>(
				units.size());
		for (XL16UMetadataBackendPreparedWork.Unit unit : units) {
			emitted.add(EmittedUnit.fromUnit(unit));
		}
		return Collections.unmodifiableList(emitted);
	}

	/**
	 * The two lists are concatenated with symbols first, then aliases. The entries are the same
	 * instances as in the inputs, and every later stage repeats this pattern.
	 */
	private static List<EmittedUnit> createEmittedUnits(
			List<EmittedUnit> symbolEmittedUnits,
			List<EmittedUnit> aliasEmittedUnits) {
		ArrayList<EmittedUnit> emitted = new ArrayList<EmittedUnit>(
				symbolEmittedUnits.size() + aliasEmittedUnits.size());
		emitted.addAll(symbolEmittedUnits);
		emitted.addAll(aliasEmittedUnits);
		return Collections.unmodifiableList(emitted);
	}

	private static List<Artifact> createArtifacts(List<EmittedUnit> emittedUnits) {
		ArrayList<Artifact> artifacts = new ArrayList<Artifact>(
				emittedUnits.size());
		for (EmittedUnit emittedUnit : emittedUnits) {
			artifacts.add(Artifact.fromEmittedUnit(emittedUnit));
		}
		return Collections.unmodifiableList(artifacts);
	}

	private static List<BackendNode> createBackendNodes(List<Artifact> artifacts) {
		ArrayList<BackendNode> nodes = new ArrayList<BackendNode>(
				artifacts.size());
		for (Artifact artifact : artifacts) {
			nodes.add(BackendNode.fromArtifact(artifact));
		}
		return Collections.unmodifiableList(nodes);
	}

	private static List<ConstructionPlan> createConstructionPlans(
			List<BackendNode> backendNodes) {
		ArrayList<ConstructionPlan> plans = new ArrayList<ConstructionPlan>(
				backendNodes.size());
		for (BackendNode backendNode : backendNodes) {
			plans.add(ConstructionPlan.fromBackendNode(backendNode));
		}
		return Collections.unmodifiableList(plans);
	}

	private static List<ConstructionPlan> createConstructionPlans(
			List<ConstructionPlan> symbolConstructionPlans,
			List<ConstructionPlan> aliasConstructionPlans) {
		ArrayList<ConstructionPlan> plans = new ArrayList<ConstructionPlan>(
				symbolConstructionPlans.size() + aliasConstructionPlans.size());
		plans.addAll(symbolConstructionPlans);
		plans.addAll(aliasConstructionPlans);
		return Collections.unmodifiableList(plans);
	}

	private static List<ConstructedNode> createConstructedNodes(
			List<ConstructionPlan> constructionPlans) {
		ArrayList<ConstructedNode> nodes = new ArrayList<ConstructedNode>(
				constructionPlans.size());
		for (ConstructionPlan constructionPlan : constructionPlans) {
			nodes.add(ConstructedNode.fromConstructionPlan(constructionPlan));
		}
		return Collections.unmodifiableList(nodes);
	}

	private static List<ConstructedNode> createConstructedNodes(
			List<ConstructedNode> symbolConstructedNodes,
			List<ConstructedNode> aliasConstructedNodes) {
		ArrayList<ConstructedNode> nodes = new ArrayList<ConstructedNode>(
				symbolConstructedNodes.size() + aliasConstructedNodes.size());
		nodes.addAll(symbolConstructedNodes);
		nodes.addAll(aliasConstructedNodes);
		return Collections.unmodifiableList(nodes);
	}

	private static List<BackendNode> createBackendNodes(
			List<BackendNode> symbolBackendNodes,
			List<BackendNode> aliasBackendNodes) {
		ArrayList<BackendNode> nodes = new ArrayList<BackendNode>(
				symbolBackendNodes.size() + aliasBackendNodes.size());
		nodes.addAll(symbolBackendNodes);
		nodes.addAll(aliasBackendNodes);
		return Collections.unmodifiableList(nodes);
	}

	private static List<Artifact> createArtifacts(
			List<Artifact> symbolArtifacts, List<Artifact> aliasArtifacts) {
		ArrayList<Artifact> artifacts = new ArrayList<Artifact>(
				symbolArtifacts.size() + aliasArtifacts.size());
		artifacts.addAll(symbolArtifacts);
		artifacts.addAll(aliasArtifacts);
		return Collections.unmodifiableList(artifacts);
	}

	/**
	 * Returns the prepared work consumed by this emitter result.
	 *
	 * @return prepared backend work
	 */
	public XL16UMetadataBackendPreparedWork getPreparedWork() {
		return preparedWork;
	}

	/**
	 * Returns all emitted units in emission order.
	 *
	 * @return emitted units
	 */
	public List<EmittedUnit> getEmittedUnits() {
		return emittedUnits;
	}

	/**
	 * Returns emitted symbol metadata units in symbol-unit order.
	 *
	 * @return symbol emitted units
	 */
	public List<EmittedUnit> getSymbolEmittedUnits() {
		return symbolEmittedUnits;
	}

	/**
	 * Returns emitted alias units in alias-unit order.
	 *
	 * @return alias emitted units
	 */
	public List<EmittedUnit> getAliasEmittedUnits() {
		return aliasEmittedUnits;
	}

	/**
	 * Returns all artifact placeholders derived from emitted units.
	 *
	 * @return artifact placeholders
	 */
	public List<Artifact> getArtifacts() {
		return artifacts;
	}

	/**
	 * Returns symbol artifact placeholders derived from symbol emitted units.
	 *
	 * @return symbol artifact placeholders
	 */
	public List<Artifact> getSymbolArtifacts() {
		return symbolArtifacts;
	}

	/**
	 * Returns alias artifact placeholders derived from alias emitted units.
	 *
	 * @return alias artifact placeholders
	 */
	public List<Artifact> getAliasArtifacts() {
		return aliasArtifacts;
	}

	/**
	 * Returns backend-node placeholders derived from artifact placeholders.
	 *
	 * @return backend-node placeholders
	 */
	public List<BackendNode> getBackendNodes() {
		return backendNodes;
	}

	/**
	 * Returns symbol backend-node placeholders derived from symbol artifacts.
	 *
	 * @return symbol backend-node placeholders
	 */
	public List<BackendNode> getSymbolBackendNodes() {
		return symbolBackendNodes;
	}

	/**
	 * Returns alias backend-node placeholders derived from alias artifacts.
	 *
	 * @return alias backend-node placeholders
	 */
	public List<BackendNode> getAliasBackendNodes() {
		return aliasBackendNodes;
	}

	/**
	 * Returns construction-plan placeholders derived from backend nodes.
	 *
	 * @return construction-plan placeholders
	 */
	public List<ConstructionPlan> getConstructionPlans() {
		return constructionPlans;
	}

	/**
	 * Returns symbol construction-plan placeholders derived from symbol backend
	 * nodes.
	 *
	 * @return symbol construction-plan placeholders
	 */
	public List<ConstructionPlan> getSymbolConstructionPlans() {
		return symbolConstructionPlans;
	}

	/**
	 * Returns alias construction-plan placeholders derived from alias backend
	 * nodes.
	 *
	 * @return alias construction-plan placeholders
	 */
	public List<ConstructionPlan> getAliasConstructionPlans() {
		return aliasConstructionPlans;
	}

	/**
	 * Returns constructed-node placeholders derived from construction plans.
	 *
	 * @return constructed-node placeholders
	 */
	public List<ConstructedNode> getConstructedNodes() {
		return constructedNodes;
	}

	/**
	 * Returns symbol constructed-node placeholders derived from symbol
	 * construction plans.
	 *
	 * @return symbol constructed-node placeholders
	 */
	public List<ConstructedNode> getSymbolConstructedNodes() {
		return symbolConstructedNodes;
	}

	/**
	 * Returns alias constructed-node placeholders derived from alias
	 * construction plans.
	 *
	 * @return alias constructed-node placeholders
	 */
	public List<ConstructedNode> getAliasConstructedNodes() {
		return aliasConstructedNodes;
	}

	/**
	 * Returns the first emitted unit, if present.
	 *
	 * @return first emitted unit or {@code null}
	 */
	public EmittedUnit getFirstEmittedUnit() {
		// This returns null instead of throwing when nothing was emitted. If there are symbol
		// units, this is the first symbol unit; otherwise it is the first alias unit.
		return emittedUnits.isEmpty() ? null : emittedUnits.get(0);
	}

	/**
	 * Returns the first artifact placeholder, if present.
	 *
	 * @return first artifact placeholder or {@code null}
	 */
	public Artifact getFirstArtifact() {
		return artifacts.isEmpty() ? null : artifacts.get(0);
	}

	/**
	 * Returns the first backend-node placeholder, if present.
	 *
	 * @return first backend-node placeholder or {@code null}
	 */
	public BackendNode getFirstBackendNode() {
		return backendNodes.isEmpty() ? null : backendNodes.get(0);
	}

	/**
	 * Returns the first construction-plan placeholder, if present.
	 *
	 * @return first construction-plan placeholder or {@code null}
	 */
	public ConstructionPlan getFirstConstructionPlan() {
		return constructionPlans.isEmpty() ? null : constructionPlans.get(0);
	}

	/**
	 * Returns the first constructed-node placeholder, if present.
	 *
	 * @return first constructed-node placeholder or {@code null}
	 */
	public ConstructedNode getFirstConstructedNode() {
		return constructedNodes.isEmpty() ? null : constructedNodes.get(0);
	}

	/**
	 * Returns the number of emitted units.
	 *
	 * @return emitted unit count
	 */
	public int getEmittedUnitCount() {
		return emittedUnits.size();
	}

	/**
	 * Returns the number of artifact placeholders.
	 *
	 * @return artifact placeholder count
	 */
	public int getArtifactCount() {
		return artifacts.size();
	}

	/**
	 * Returns the number of backend-node placeholders.
	 *
	 * @return backend-node placeholder count
	 */
	public int getBackendNodeCount() {
		return backendNodes.size();
	}

	/**
	 * Returns the number of construction-plan placeholders.
	 *
	 * @return construction-plan placeholder count
	 */
	public int getConstructionPlanCount() {
		return constructionPlans.size();
	}

	/**
	 * Returns the number of constructed-node placeholders.
	 *
	 * @return constructed-node placeholder count
	 */
	public int getConstructedNodeCount() {
		return constructedNodes.size();
	}

	/**
	 * Returns whether emission has no units to consume.
	 *
	 * @return {@code true} when emitted units are absent
	 */
	public boolean isEmpty() {
		return emittedUnits.isEmpty();
	}

	/**
	 * Returns whether all prepared-work units were consumed by emission.
	 *
	 * @return {@code true} when emitted unit count matches prepared unit count
	 */
	public boolean consumedAllPreparedUnits() {
		// Emitted units come only from the symbol and alias lists. This therefore holds exactly
		// when the prepared work's unit count equals the combined size of those two lists.
		return getEmittedUnitCount() == preparedWork.getUnitCount();
	}

	/**
	 * Returns whether every emitted unit has a matching artifact placeholder.
	 *
	 * @return {@code true} when artifact count matches emitted unit count
	 */
	public boolean createdArtifactForEveryEmittedUnit() {
		// Each stage is built with one item per input item, so with the constructor as written
		// this check and the three after it are true. They turn false only if a stage starts
		// dropping or adding items.
		return getArtifactCount() == getEmittedUnitCount();
	}

	/**
	 * Returns whether every artifact placeholder has a matching backend-node
	 * placeholder.
	 *
	 * @return {@code true} when backend-node count matches artifact count
	 */
	public boolean createdBackendNodeForEveryArtifact() {
		return getBackendNodeCount() == getArtifactCount();
	}

	/**
	 * Returns whether every backend-node placeholder has a matching
	 * construction-plan placeholder.
	 *
	 * @return {@code true} when construction-plan count matches backend-node
	 *         count
	 */
	public boolean createdConstructionPlanForEveryBackendNode() {
		return getConstructionPlanCount() == getBackendNodeCount();
	}

	/**
	 * Returns whether every construction-plan placeholder has a matching
	 * constructed-node placeholder.
	 *
	 * @return {@code true} when constructed-node count matches construction-plan
	 *         count
	 */
	public boolean createdConstructedNodeForEveryConstructionPlan() {
		return getConstructedNodeCount() == getConstructionPlanCount();
	}

	/**
	 * Returns whether emission still requires compatibility-source fallback
	 * placeholders.
	 *
	 * @return {@code true} when prepared work or emitter result remains
	 *         compatibility-bound
	 */
	public boolean requiresCompatibilitySourceFallback() {
		// Fallback is needed if any stage count differs or if the prepared work itself still needs
		// fallback. The count checks run first and short-circuit, so the prepared work is asked
		// only when all counts match.
		return !consumedAllPreparedUnits()
				|| !createdArtifactForEveryEmittedUnit()
				|| !createdBackendNodeForEveryArtifact()
				|| !createdConstructionPlanForEveryBackendNode()
				|| !createdConstructedNodeForEveryConstructionPlan()
				|| preparedWork.requiresCompatibilitySourceFallback();
	}
}
