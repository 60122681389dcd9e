/*
 * Wraps the call, cast and callable units of an XL16UExpressionCallablePreparedBackendWork in a
 * fixed chain of five stages: EmittedUnit, Artifact, BackendNode, ConstructionPlan and
 * ConstructedNode, each holding a reference to the one before it. Every stage is built eagerly in
 * the constructor. Each stage is kept both per category and as one combined list in call, cast,
 * callable order. The count checks and requiresCompatibilitySourceFallback then report whether
 * each stage matched the stage before it, and whether the prepared work itself asked for a
 * fallback.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All fields are final, and every list is a read-only view over an ArrayList that only this class
 * holds, so a built result does not change afterwards.
 */
final class XL16UExpressionCallableBackendEmitterResult {

	private final XL16UExpressionCallablePreparedBackendWork preparedWork;
	/**
	 * Each combined list holds the same element objects as its three per-category lists, in call,
	 * cast, callable order. Every stage maps one-to-one and keeps order, so index i of any
	 * combined list refers to the same source unit as index i of the combined list of the next
	 * stage.
	 */
	private final List<EmittedUnit> emittedUnits;
	private final List<EmittedUnit> callEmittedUnits;
	private final List<EmittedUnit> castEmittedUnits;
	private final List<EmittedUnit> callableEmittedUnits;
	private final List<Artifact> artifacts;
	private final List<Artifact> callArtifacts;
	private final List<Artifact> castArtifacts;
	private final List<Artifact> callableArtifacts;
	private final List<BackendNode> backendNodes;
	private final List<BackendNode> callBackendNodes;
	private final List<BackendNode> castBackendNodes;
	private final List<BackendNode> callableBackendNodes;
	private final List<ConstructionPlan> constructionPlans;
	private final List<ConstructionPlan> callConstructionPlans;
	private final List<ConstructionPlan> castConstructionPlans;
	private final List<ConstructionPlan> callableConstructionPlans;
	private final List<ConstructedNode> constructedNodes;
	private final List<ConstructedNode> callConstructedNodes;
	private final List<ConstructedNode> castConstructedNodes;
	private final List<ConstructedNode> callableConstructedNodes;

	/**
	 * Sole factory. All five stages are computed here at once, so the getters afterwards only
	 * return stored lists.
	 */
	static XL16UExpressionCallableBackendEmitterResult fromPreparedWork(final XL16UExpressionCallablePreparedBackendWork preparedWork) {
		return new XL16UExpressionCallableBackendEmitterResult(preparedWork);
	}

	private XL16UExpressionCallableBackendEmitterResult(final XL16UExpressionCallablePreparedBackendWork preparedWork) {
		// Each following line reads preparedWork or a field assigned above it, so the stages must
		// stay in this order.
		this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
		// Per-category stages are built directly from the prepared lists, so each category keeps
		// its own chain through all five stages.
		this.callEmittedUnits = createEmittedUnits(preparedWork.getCallUnits());
		this.castEmittedUnits = createEmittedUnits(preparedWork.getCastUnits());
		this.callableEmittedUnits = createEmittedUnits(preparedWork.getCallableUnits());
		// The combined list is built only after all three category lists exist. For example, 2
		// call units, 1 cast unit and 0 callable units give 3 emitted units, with the cast unit at
		// index 2.
		this.emittedUnits = createEmittedUnits(this.callEmittedUnits, this.castEmittedUnits, this.callableEmittedUnits);
		// Later stages are derived from the per-category lists, and their combined lists come from
		// concatenating those lists, not from mapping the previous combined list; both routes give
		// the same order.
		this.callArtifacts = createArtifacts(this.callEmittedUnits);
		this.castArtifacts = createArtifacts(this.castEmittedUnits);
		this.callableArtifacts = createArtifacts(this.callableEmittedUnits);
		this.artifacts = createArtifacts(this.callArtifacts, this.castArtifacts, this.callableArtifacts);
		this.callBackendNodes = createBackendNodes(this.callArtifacts);
		this.castBackendNodes = createBackendNodes(this.castArtifacts);
		this.callableBackendNodes = createBackendNodes(this.callableArtifacts);
		this.backendNodes = createBackendNodes(this.callBackendNodes, this.castBackendNodes, this.callableBackendNodes);
		this.callConstructionPlans = createConstructionPlans(this.callBackendNodes);
		this.castConstructionPlans = createConstructionPlans(this.castBackendNodes);
		this.callableConstructionPlans = createConstructionPlans(this.callableBackendNodes);
		this.constructionPlans = createConstructionPlans(this.callConstructionPlans, this.castConstructionPlans, this.callableConstructionPlans);
		this.callConstructedNodes = createConstructedNodes(this.callConstructionPlans);
		this.castConstructedNodes = createConstructedNodes(this.castConstructionPlans);
		this.callableConstructedNodes = createConstructedNodes(this.callableConstructionPlans);
		this.constructedNodes = createConstructedNodes(this.callConstructedNodes, this.castConstructedNodes, this.callableConstructedNodes);
	}

	/**
	 * Maps each prepared unit to exactly one EmittedUnit in input order, so the capacity is sized
	 * to the input length. An empty input gives an empty list.
	 */
	private static List<EmittedUnit> createEmittedUnits(final List<XL16UExpressionCallablePreparedBackendWork.Unit> units) {
		final ArrayList<EmittedUnit> emitted = new ArrayList<>(units.size());
		for (final XL16UExpressionCallablePreparedBackendWork.Unit unit : units) {
			emitted.add(EmittedUnit.fromUnit(unit));
		}
		return Collections.unmodifiableList(emitted);
	}

	/**
	 * Concatenates lists that are already built, sharing the element objects rather than creating
	 * new ones. The call, cast, callable order set here is the order that getEmittedUnits exposes.
	 */
	private static List<EmittedUnit> createEmittedUnits(
		final List<EmittedUnit> callEmittedUnits,
		final List<EmittedUnit> castEmittedUnits,
		final List<EmittedUnit> callableEmittedUnits) {
		final ArrayList<EmittedUnit> emitted = new ArrayList<>(
			callEmittedUnits.size() + castEmittedUnits.size() + callableEmittedUnits.size());
		emitted.addAll(callEmittedUnits);
		emitted.addAll(castEmittedUnits);
		emitted.addAll(callableEmittedUnits);
		return Collections.unmodifiableList(emitted);
	}

	/**
	 * One Artifact per emitted unit, in the same order, so artifact i wraps emitted unit i.
	 */
	private static List<Artifact> createArtifacts(final List<EmittedUnit> emittedUnits) {
		final ArrayList<Artifact> artifacts = new ArrayList<>(emittedUnits.size());
		for (final EmittedUnit emittedUnit : emittedUnits) {
			artifacts.add(Artifact.fromEmittedUnit(emittedUnit));
		}
		return Collections.unmodifiableList(artifacts);
	}

	/**
	 * One BackendNode per artifact, in the same order.
	 */
	private static List<BackendNode> createBackendNodes(final List<Artifact> artifacts) {
		final ArrayList<BackendNode> nodes = new ArrayList<>(artifacts.size());
		for (final Artifact artifact : artifacts) {
			nodes.add(BackendNode.fromArtifact(artifact));
		}
		return Collections.unmodifiableList(nodes);
	}

	/**
	 * One ConstructionPlan per backend node, in the same order.
	 */
	private static List<ConstructionPlan> createConstructionPlans(final List<BackendNode> backendNodes) {
		final ArrayList<ConstructionPlan> plans = new ArrayList<>(backendNodes.size());
		for (final BackendNode backendNode : backendNodes) {
			plans.add(ConstructionPlan.fromBackendNode(backendNode));
		}
		return Collections.unmodifiableList(plans);
	}

	/**
	 * Concatenation only, with the same call, cast, callable order as the other combining
	 * overloads.
	 */
	private static List<ConstructionPlan> createConstructionPlans(
		final List<ConstructionPlan> callConstructionPlans,
		final List<ConstructionPlan> castConstructionPlans,
		final List<ConstructionPlan> callableConstructionPlans) {
		final ArrayList<ConstructionPlan> plans = new ArrayList<>(
			callConstructionPlans.size() + castConstructionPlans.size() + callableConstructionPlans.size());
		plans.addAll(callConstructionPlans);
		plans.addAll(castConstructionPlans);
		plans.addAll(callableConstructionPlans);
		return Collections.unmodifiableList(plans);
	}

	/**
	 * One ConstructedNode per plan, in the same order, ending the chain that started with the
	 * prepared units.
	 */
	private static List<ConstructedNode> createConstructedNodes(final List<ConstructionPlan> constructionPlans) {
		final ArrayList<ConstructedNode> nodes = new ArrayList<>(constructionPlans.size());
		for (final ConstructionPlan constructionPlan : constructionPlans) {
			nodes.add(ConstructedNode.fromConstructionPlan(constructionPlan));
		}
		return Collections.unmodifiableList(nodes);
	}

	/**
	 * Concatenation only; these elements are the same objects as in the per-category constructed
	 * lists.
	 */
	private static List<ConstructedNode> createConstructedNodes(
		final List<ConstructedNode> callConstructedNodes,
		final List<ConstructedNode> castConstructedNodes,
		final List<ConstructedNode> callableConstructedNodes) {
		final ArrayList<ConstructedNode> nodes = new ArrayList<>(
			callConstructedNodes.size() + castConstructedNodes.size() + callableConstructedNodes.size());
		nodes.addAll(callConstructedNodes);
		nodes.addAll(castConstructedNodes);
		nodes.addAll(callableConstructedNodes);
		return Collections.unmodifiableList(nodes);
	}

	/**
	 * Concatenation only; it is declared after the plan and node overloads but is called before
	 * them in the constructor.
	 */
	private static List<BackendNode> createBackendNodes(
		final List<BackendNode> callBackendNodes,
		final List<BackendNode> castBackendNodes,
		final List<BackendNode> callableBackendNodes) {
		final ArrayList<BackendNode> nodes = new ArrayList<>(
			callBackendNodes.size() + castBackendNodes.size() + callableBackendNodes.size());
		nodes.addAll(callBackendNodes);
		nodes.addAll(castBackendNodes);
		nodes.addAll(callableBackendNodes);
		return Collections.unmodifiableList(nodes);
	}

	/**
	 * Concatenation only, combining the three per-category artifact lists.
	 */
	private static List<Artifact> createArtifacts(
		final List<Artifact> callArtifacts,
		final List<Artifact> castArtifacts,
		final List<Artifact> callableArtifacts) {
		final ArrayList<Artifact> artifacts = new ArrayList<>(
			callArtifacts.size() + castArtifacts.size() + callableArtifacts.size());
		artifacts.addAll(callArtifacts);
		artifacts.addAll(castArtifacts);
		artifacts.addAll(callableArtifacts);
		return Collections.unmodifiableList(artifacts);
	}

	public XL16UExpressionCallablePreparedBackendWork getPreparedWork() {
		return preparedWork;
	}

	public List<EmittedUnit> getEmittedUnits() {
		return emittedUnits;
	}

	public List<EmittedUnit> getCallEmittedUnits() {
		return callEmittedUnits;
	}

	public List<EmittedUnit> getCastEmittedUnits() {
		return castEmittedUnits;
	}

	public List<EmittedUnit> getCallableEmittedUnits() {
		return callableEmittedUnits;
	}

	public List<Artifact> getArtifacts() {
		return artifacts;
	}

	public List<Artifact> getCallArtifacts() {
		return callArtifacts;
	}

	public List<Artifact> getCastArtifacts() {
		return castArtifacts;
	}

	public List<Artifact> getCallableArtifacts() {
		return callableArtifacts;
	}

	public List<BackendNode> getBackendNodes() {
		return backendNodes;
	}

	public List<BackendNode> getCallBackendNodes() {
		return callBackendNodes;
	}

	public List<BackendNode> getCastBackendNodes() {
		return castBackendNodes;
	}

	public List<BackendNode> getCallableBackendNodes() {
		return callableBackendNodes;
	}

	public List<ConstructionPlan> getConstructionPlans() {
		return constructionPlans;
	}

	public List<ConstructionPlan> getCallConstructionPlans() {
		return callConstructionPlans;
	}

	public List<ConstructionPlan> getCastConstructionPlans() {
		return castConstructionPlans;
	}

	public List<ConstructionPlan> getCallableConstructionPlans() {
		return callableConstructionPlans;
	}

	public List<ConstructedNode> getConstructedNodes() {
		return constructedNodes;
	}

	public List<ConstructedNode> getCallConstructedNodes() {
		return callConstructedNodes;
	}

	public List<ConstructedNode> getCastConstructedNodes() {
		return castConstructedNodes;
	}

	public List<ConstructedNode> getCallableConstructedNodes() {
		return callableConstructedNodes;
	}

	/**
	 * Returns null rather than throwing when there are no units. Otherwise the first call unit is
	 * returned if one exists, else the first cast unit, else the first callable unit; the other
	 * getFirst methods follow the same rule for their stage.
	 */
	public EmittedUnit getFirstEmittedUnit() {
		return this.emittedUnits.isEmpty() ? null : this.emittedUnits.get(0);
	}

	public Artifact getFirstArtifact() {
		return this.artifacts.isEmpty() ? null : this.artifacts.get(0);
	}

	public BackendNode getFirstBackendNode() {
		return this.backendNodes.isEmpty() ? null : this.backendNodes.get(0);
	}

	public ConstructionPlan getFirstConstructionPlan() {
		return this.constructionPlans.isEmpty() ? null : this.constructionPlans.get(0);
	}

	public ConstructedNode getFirstConstructedNode() {
		return this.constructedNodes.isEmpty() ? null : this.constructedNodes.get(0);
	}

	/**
	 * These counts read the combined lists, so each one is the sum of the three category sizes for
	 * that stage.
	 */
	public int getEmittedUnitCount() {
		return this.emittedUnits.size();
	}

	public int getArtifactCount() {
		return this.artifacts.size();
	}

	public int getBackendNodeCount() {
		return this.backendNodes.size();
	}

	public int getConstructionPlanCount() {
		return this.constructionPlans.size();
	}

	public int getConstructedNodeCount() {
		return this.constructedNodes.size();
	}

	/**
	 * Checks only the first stage. Each later stage has one entry per entry of the stage before
	 * it, so all of them are empty exactly when this one is.
	 */
	public boolean isEmpty() {
		return this.emittedUnits.isEmpty();
	}

	/**
	 * Compares the emitted count with preparedWork.getUnitCount(), a figure reported by the
	 * prepared work itself and not by the three unit lists read here.
	 */
	public boolean consumedAllPreparedUnits() {
		return getEmittedUnitCount() == this.preparedWork.getUnitCount();
	}

	/**
	 * Each stage check compares one stage with the stage before it. Every builder adds exactly one
	 * item per input, so these checks hold whenever construction completed.
	 */
	public boolean createdArtifactForEveryEmittedUnit() {
		return getArtifactCount() == getEmittedUnitCount();
	}

	public boolean createdBackendNodeForEveryArtifact() {
		return getBackendNodeCount() == getArtifactCount();
	}

	public boolean createdConstructionPlanForEveryBackendNode() {
		return getConstructionPlanCount() == getBackendNodeCount();
	}

	public boolean createdConstructedNodeForEveryConstructionPlan() {
		return getConstructedNodeCount() == getConstructionPlanCount();
	}

	/**
	 * Returns true if any count check fails or the prepared work asks for a fallback. The || chain
	 * short-circuits, so preparedWork.requiresCompatibilitySourceFallback is called only when
	 * every count check passes.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return !consumedAllPreparedUnits()
			|| !createdArtifactForEveryEmittedUnit()
			|| !createdBackendNodeForEveryArtifact()
			|| !createdConstructionPlanForEveryBackendNode()
			|| !createdConstructedNodeForEveryConstructionPlan()
			|| this.preparedWork.requiresCompatibilitySourceFallback();
	}

	/**
	 * Thin wrapper over one prepared unit; every accessor delegates to that unit.
	 */
	public static final class EmittedUnit {

		private final XL16UExpressionCallablePreparedBackendWork.Unit unit;

		/**
		 * Private, but reachable from the enclosing class, so only the outer result creates these
		 * objects; the same holds for the other stage factories.
		 */
		private static EmittedUnit fromUnit(final XL16UExpressionCallablePreparedBackendWork.Unit unit) {
			return new EmittedUnit(unit);
		}

		private EmittedUnit(final XL16UExpressionCallablePreparedBackendWork.Unit unit) {
			this.unit = XL16UContracts.requireNotNull(unit, "unit");
		}

		public XL16UExpressionCallablePreparedBackendWork.Unit getUnit() {
			return unit;
		}

		public XL16UBackendMigrationSlice getSlice() {
			return unit.getSlice();
		}

		public XL16UExpressionCallableEmissionPlan.Item.Kind getKind() {
			return unit.getKind();
		}

		public XL16UOffsetRange getSourceRange() {
			return unit.getSourceRange();
		}

		public String getSourceText() {
			return unit.getSourceText();
		}

		public boolean isCallSite() {
			return unit.isCallSite();
		}

		public boolean isCastSite() {
			return unit.isCastSite();
		}

		public boolean isCallableSignature() {
			return unit.isCallableSignature();
		}
	}

	/**
	 * Adds a string id to an emitted unit. Slice, kind, range and text are still read through the
	 * chain down to the prepared unit.
	 */
	public static final class Artifact {

		private final EmittedUnit emittedUnit;
		/**
		 * Computed once in the constructor and reused by the later stages as the prefix of their
		 * ids.
		 */
		private final String artifactId;

		private static Artifact fromEmittedUnit(final EmittedUnit emittedUnit) {
			return new Artifact(emittedUnit);
		}

		private Artifact(final EmittedUnit emittedUnit) {
			this.emittedUnit = XL16UContracts.requireNotNull(emittedUnit, "emittedUnit");
			this.artifactId = createArtifactId(emittedUnit);
		}

		// Builds "SLICE:sliceIndex:KIND:start-end", using "callable" when there is no source range.
		private static String createArtifactId(final EmittedUnit emittedUnit) {
			// The slice index comes from the plan item behind the unit, while the slice and kind
			// come through the unit's own accessors.
			final XL16UExpressionCallableEmissionPlan.Item item = emittedUnit.getUnit().getItem();
			// Example: a unit in slice A at slice index 3 with kind B and a range from 10 to 15
			// gives "A:3:B:10-15"; with a null range it gives "A:3:B:callable".
			final String suffix = emittedUnit.getSourceRange() == null
				? "callable"
				: emittedUnit.getSourceRange().getStart() + "-" + emittedUnit.getSourceRange().getEnd();
			return emittedUnit.getSlice().name()
				+ ":"
				+ item.getSliceIndex()
				+ ":"
				+ emittedUnit.getKind().name()
				+ ":"
				+ suffix;
		}

		public EmittedUnit getEmittedUnit() {
			return emittedUnit;
		}

		public String getArtifactId() {
			return artifactId;
		}

		public XL16UBackendMigrationSlice getSlice() {
			return emittedUnit.getSlice();
		}

		public XL16UExpressionCallableEmissionPlan.Item.Kind getKind() {
			return emittedUnit.getKind();
		}

		public XL16UOffsetRange getSourceRange() {
			return emittedUnit.getSourceRange();
		}

		public String getSourceText() {
			return emittedUnit.getSourceText();
		}
	}

	/**
	 * Fixes its id and kind string from the artifact at construction and delegates the remaining
	 * accessors.
	 */
	public static final class BackendNode {

		private final Artifact artifact;
		private final String nodeId;
		private final String nodeKind;

		private static BackendNode fromArtifact(final Artifact artifact) {
			return new BackendNode(artifact);
		}

		private BackendNode(final Artifact artifact) {
			this.artifact = XL16UContracts.requireNotNull(artifact, "artifact");
			// Example: artifact id "A:3:B:10-15" becomes node id "A:3:B:10-15#backend", and kind B
			// gives node kind "B_BACKEND_NODE".
			this.nodeId = artifact.getArtifactId() + "#backend";
			this.nodeKind = artifact.getKind().name() + "_BACKEND_NODE";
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

		public XL16UExpressionCallableEmissionPlan.Item.Kind getKind() {
			return artifact.getKind();
		}

		public XL16UOffsetRange getSourceRange() {
			return artifact.getSourceRange();
		}

		public String getSourceText() {
			return artifact.getSourceText();
		}
	}

	/**
	 * Unlike the earlier stages, this exposes no slice, kind or source accessors; those are
	 * reached through getBackendNode().
	 */
	public static final class ConstructionPlan {

		private final BackendNode backendNode;
		private final String planId;

		private static ConstructionPlan fromBackendNode(final BackendNode backendNode) {
			return new ConstructionPlan(backendNode);
		}

		private ConstructionPlan(final BackendNode backendNode) {
			this.backendNode = XL16UContracts.requireNotNull(backendNode, "backendNode");
			// Appends to the node id, so "A:3:B:10-15#backend" becomes
			// "A:3:B:10-15#backend#construct".
			this.planId = backendNode.getNodeId() + "#construct";
		}

		public BackendNode getBackendNode() {
			return backendNode;
		}

		public String getPlanId() {
			return planId;
		}
	}

	/**
	 * Last stage of the chain. It holds only its plan and a derived id.
	 */
	public static final class ConstructedNode {

		private final ConstructionPlan constructionPlan;
		private final String constructedNodeId;

		private static ConstructedNode fromConstructionPlan(final ConstructionPlan constructionPlan) {
			return new ConstructedNode(constructionPlan);
		}

		private ConstructedNode(final ConstructionPlan constructionPlan) {
			this.constructionPlan = XL16UContracts.requireNotNull(constructionPlan, "constructionPlan");
			// Example: "A:3:B:10-15#backend#construct#constructed". The id still begins with the
			// artifact id, so it can be traced back to its source unit.
			this.constructedNodeId = constructionPlan.getPlanId() + "#constructed";
		}

		public ConstructionPlan getConstructionPlan() {
			return constructionPlan;
		}

		public String getConstructedNodeId() {
			return constructedNodeId;
		}
	}
}
