package de.bramelin.xl.compiler.xl16u.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.Slice;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan.SliceExecutionState;

/**
 * Immutable result object produced when an XL16U backend execution plan is
 * lowered into an executable runtime shape.
 *
 * <p>The result models the transition from a prepared execution plan to
 * backend slice execution records, runtime artifacts, backend runtime nodes,
 * runtime-construction execution plans, and guarded runtime execution
 * records, each indexed by slice.</p>
 */
public final class XL16UBackendExecutableRuntimeResult {

	/**
	 * Creates an executable-result object from a backend execution plan.
	 *
	 * @param executionPlan prepared backend execution plan
	 * @return executable result object
	 */
	public static XL16UBackendExecutableRuntimeResult fromExecutionPlan(
			XL16UBackendExecutionPlan executionPlan) {
		// The plan must be non-null; the constructor checks it before anything else reads it.
		return new XL16UBackendExecutableRuntimeResult(executionPlan);
	}

	private final XL16UBackendExecutionPlan executionPlan;
	private final List<SliceExecutionRecord> sliceExecutionRecords;
	private final Map<Slice, SliceExecutionRecord> sliceExecutionRecordsBySlice;
	private final List<RuntimeArtifact> runtimeArtifacts;
	private final Map<Slice, RuntimeArtifact> runtimeArtifactsBySlice;
	private final List<BackendRuntimeNode> backendRuntimeNodes;
	private final Map<Slice, BackendRuntimeNode> backendRuntimeNodesBySlice;
	private final List<RuntimeConstructionExecutionPlan> runtimeConstructionExecutionPlans;
	private final Map<Slice, RuntimeConstructionExecutionPlan> runtimeConstructionExecutionPlansBySlice;
	private final List<GuardedRuntimeExecutionRecord> guardedRuntimeExecutionRecords;
	private final Map<Slice, GuardedRuntimeExecutionRecord> guardedRuntimeExecutionRecordsBySlice;
	private final int executableWorkItemCount;
	private final boolean executionBlocked;

	/**
	 * Each stage is built from the list of the stage before it, so these assignments must stay in
	 * this order. Every list therefore has one entry per required slice, in the order returned by
	 * getRequiredSlices.
	 */
	private XL16UBackendExecutableRuntimeResult(
			XL16UBackendExecutionPlan executionPlan) {
		this.executionPlan = XL16UBackendContracts.requireNotNull(
				executionPlan, "executionPlan");
		// The wrapped lists are local to the create methods and not kept elsewhere, so these
		// read-only views cannot change after construction.
		this.sliceExecutionRecords = Collections
				.unmodifiableList(createSliceExecutionRecords(executionPlan));
		this.sliceExecutionRecordsBySlice = createSliceExecutionRecordsBySlice(sliceExecutionRecords);
		this.runtimeArtifacts = Collections
				.unmodifiableList(createRuntimeArtifacts(sliceExecutionRecords));
		this.runtimeArtifactsBySlice = createRuntimeArtifactsBySlice(runtimeArtifacts);
		this.backendRuntimeNodes = Collections
				.unmodifiableList(createBackendRuntimeNodes(runtimeArtifacts));
		this.backendRuntimeNodesBySlice = createBackendRuntimeNodesBySlice(backendRuntimeNodes);
		this.runtimeConstructionExecutionPlans = Collections
				.unmodifiableList(createRuntimeConstructionExecutionPlans(backendRuntimeNodes));
		this.runtimeConstructionExecutionPlansBySlice = createRuntimeConstructionExecutionPlansBySlice(runtimeConstructionExecutionPlans);
		this.guardedRuntimeExecutionRecords = Collections
				.unmodifiableList(createGuardedRuntimeExecutionRecords(runtimeConstructionExecutionPlans));
		this.guardedRuntimeExecutionRecordsBySlice = createGuardedRuntimeExecutionRecordsBySlice(guardedRuntimeExecutionRecords);
		this.executableWorkItemCount = countExecutableWorkItems(sliceExecutionRecords);
		// This is read once, here, so blocksRuntimeExecution reports the plan's state when this
		// result was built. The other plan queries below are delegated and read the plan on every
		// call.
		this.executionBlocked = executionPlan.blocksExecution();
	}

	/**
	 * One record per required slice, in the plan's order. An empty slice list leaves every stage
	 * empty and the work-item count at 0.
	 */
	private static List<SliceExecutionRecord> createSliceExecutionRecords(
			XL16UBackendExecutionPlan executionPlan) {
		ArrayList<SliceExecutionRecord> records = new ArrayList<SliceExecutionRecord>();
		for (Slice slice : executionPlan.getRequiredSlices()) {
			records.add(SliceExecutionRecord.fromPlanSlice(executionPlan, slice));
		}
		return records;
	}

	private static Map<Slice, SliceExecutionRecord> createSliceExecutionRecordsBySlice(
			List<SliceExecutionRecord> sliceExecutionRecords) {
		EnumMap<Slice, SliceExecutionRecord> indexed =
				new EnumMap<Slice, SliceExecutionRecord>(Slice.class);
		for (SliceExecutionRecord record : sliceExecutionRecords) {
			// With a duplicate slice, the later record replaces the earlier one in the map while
			// the list keeps both. The list size and the map size would then differ.
			indexed.put(record.getSlice(), record);
		}
		return Collections.unmodifiableMap(indexed);
	}

	private static List<RuntimeArtifact> createRuntimeArtifacts(
			List<SliceExecutionRecord> sliceExecutionRecords) {
		// The size is known from the previous stage, since exactly one artifact is made per
		// record. The same holds for the later stages.
		ArrayList<RuntimeArtifact> artifacts = new ArrayList<RuntimeArtifact>(
				sliceExecutionRecords.size());
		for (SliceExecutionRecord record : sliceExecutionRecords) {
			artifacts.add(RuntimeArtifact.fromSliceExecutionRecord(record));
		}
		return artifacts;
	}

	private static Map<Slice, RuntimeArtifact> createRuntimeArtifactsBySlice(
			List<RuntimeArtifact> runtimeArtifacts) {
		EnumMap<Slice, RuntimeArtifact> indexed =
				new EnumMap<Slice, RuntimeArtifact>(Slice.class);
		for (RuntimeArtifact artifact : runtimeArtifacts) {
			indexed.put(artifact.getSlice(), artifact);
		}
		return Collections.unmodifiableMap(indexed);
	}

	private static List<BackendRuntimeNode> createBackendRuntimeNodes(
			List<RuntimeArtifact> runtimeArtifacts) {
		ArrayList<BackendRuntimeNode> nodes = new ArrayList<BackendRuntimeNode>(
				runtimeArtifacts.size());
		for (RuntimeArtifact artifact : runtimeArtifacts) {
			nodes.add(BackendRuntimeNode.fromRuntimeArtifact(artifact));
		}
		return nodes;
	}

	private static Map<Slice, BackendRuntimeNode> createBackendRuntimeNodesBySlice(
			List<BackendRuntimeNode> backendRuntimeNodes) {
		EnumMap<Slice, BackendRuntimeNode> indexed =
				new EnumMap<Slice, BackendRuntimeNode>(Slice.class);
		for (BackendRuntimeNode node : backendRuntimeNodes) {
			indexed.put(node.getSlice(), node);
		}
		return Collections.unmodifiableMap(indexed);
	}

	private static List<RuntimeConstructionExecutionPlan> createRuntimeConstructionExecutionPlans(
			List<BackendRuntimeNode> backendRuntimeNodes) {
		ArrayList<RuntimeConstructionExecutionPlan> plans =
				new ArrayList<RuntimeConstructionExecutionPlan>(backendRuntimeNodes.size());
		for (BackendRuntimeNode node : backendRuntimeNodes) {
			plans.add(RuntimeConstructionExecutionPlan.fromBackendRuntimeNode(node));
		}
		return plans;
	}

	private static Map<Slice, RuntimeConstructionExecutionPlan> createRuntimeConstructionExecutionPlansBySlice(
			List<RuntimeConstructionExecutionPlan> runtimeConstructionExecutionPlans) {
		EnumMap<Slice, RuntimeConstructionExecutionPlan> indexed =
				new EnumMap<Slice, RuntimeConstructionExecutionPlan>(Slice.class);
		for (RuntimeConstructionExecutionPlan plan : runtimeConstructionExecutionPlans) {
			indexed.put(plan.getSlice(), plan);
		}
		return Collections.unmodifiableMap(indexed);
	}

	private static List<GuardedRuntimeExecutionRecord> createGuardedRuntimeExecutionRecords(
			List<RuntimeConstructionExecutionPlan> runtimeConstructionExecutionPlans) {
		ArrayList<GuardedRuntimeExecutionRecord> records =
				new ArrayList<GuardedRuntimeExecutionRecord>(runtimeConstructionExecutionPlans.size());
		for (RuntimeConstructionExecutionPlan plan : runtimeConstructionExecutionPlans) {
			records.add(GuardedRuntimeExecutionRecord.fromRuntimeConstructionExecutionPlan(plan));
		}
		return records;
	}

	private static Map<Slice, GuardedRuntimeExecutionRecord> createGuardedRuntimeExecutionRecordsBySlice(
			List<GuardedRuntimeExecutionRecord> guardedRuntimeExecutionRecords) {
		EnumMap<Slice, GuardedRuntimeExecutionRecord> indexed =
				new EnumMap<Slice, GuardedRuntimeExecutionRecord>(Slice.class);
		for (GuardedRuntimeExecutionRecord record : guardedRuntimeExecutionRecords) {
			indexed.put(record.getSlice(), record);
		}
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Sums per-slice work items in plan order. For example, slices with 3, 0 and 2 items give 5.
	 * This is plain int addition, so a total above Integer.MAX_VALUE wraps.
	 */
	private static int countExecutableWorkItems(List<SliceExecutionRecord> records) {
		int count = 0;
		for (SliceExecutionRecord record : records) {
			count += record.getWorkItemCount();
		}
		return count;
	}

	/** Returns the source XL16U backend execution plan. */
	public XL16UBackendExecutionPlan getExecutionPlan() {
		return executionPlan;
	}

	/** Returns the slice execution records in plan order. */
	public List<SliceExecutionRecord> getSliceExecutionRecords() {
		return sliceExecutionRecords;
	}

	/** Returns the execution record for the given slice, or {@code null} if missing. */
	public SliceExecutionRecord getSliceExecutionRecord(Slice slice) {
		slice = XL16UBackendContracts.requireNotNull(slice, "slice");
		// Returns null for a slice that was not among the plan's required slices.
		return sliceExecutionRecordsBySlice.get(slice);
	}

	/** Returns the runtime artifacts in plan order. */
	public List<RuntimeArtifact> getRuntimeArtifacts() {
		return runtimeArtifacts;
	}

	/** Returns the runtime artifact for the given slice, or {@code null} if missing. */
	public RuntimeArtifact getRuntimeArtifact(Slice slice) {
		slice = XL16UBackendContracts.requireNotNull(slice, "slice");
		return runtimeArtifactsBySlice.get(slice);
	}

	/** Returns the backend runtime nodes in plan order. */
	public List<BackendRuntimeNode> getBackendRuntimeNodes() {
		return backendRuntimeNodes;
	}

	/** Returns the backend runtime node for the given slice, or {@code null} if missing. */
	public BackendRuntimeNode getBackendRuntimeNode(Slice slice) {
		slice = XL16UBackendContracts.requireNotNull(slice, "slice");
		return backendRuntimeNodesBySlice.get(slice);
	}

	/** Returns the runtime-construction execution plans in plan order. */
	public List<RuntimeConstructionExecutionPlan> getRuntimeConstructionExecutionPlans() {
		return runtimeConstructionExecutionPlans;
	}

	/** Returns the runtime-construction execution plan for the given slice, or {@code null} if missing. */
	public RuntimeConstructionExecutionPlan getRuntimeConstructionExecutionPlan(Slice slice) {
		slice = XL16UBackendContracts.requireNotNull(slice, "slice");
		return runtimeConstructionExecutionPlansBySlice.get(slice);
	}

	/** Returns the guarded runtime execution records in plan order. */
	public List<GuardedRuntimeExecutionRecord> getGuardedRuntimeExecutionRecords() {
		return guardedRuntimeExecutionRecords;
	}

	/** Returns the guarded runtime execution record for the given slice, or {@code null} if missing. */
	public GuardedRuntimeExecutionRecord getGuardedRuntimeExecutionRecord(Slice slice) {
		slice = XL16UBackendContracts.requireNotNull(slice, "slice");
		return guardedRuntimeExecutionRecordsBySlice.get(slice);
	}

	/** Returns the number of slice execution records. */
	public int getSliceExecutionRecordCount() {
		return sliceExecutionRecords.size();
	}

	/** Returns the number of runtime artifacts. */
	public int getRuntimeArtifactCount() {
		return runtimeArtifacts.size();
	}

	/** Returns the number of backend runtime nodes. */
	public int getBackendRuntimeNodeCount() {
		return backendRuntimeNodes.size();
	}

	/** Returns the number of runtime-construction execution plans. */
	public int getRuntimeConstructionExecutionPlanCount() {
		return runtimeConstructionExecutionPlans.size();
	}

	/** Returns the number of guarded runtime execution records. */
	public int getGuardedRuntimeExecutionRecordCount() {
		return guardedRuntimeExecutionRecords.size();
	}

	/** Returns the total number of executable work items represented by slice records. */
	public int getExecutableWorkItemCount() {
		return executableWorkItemCount;
	}

	/** Returns whether this executable result represents runtime work. */
	public boolean hasExecutableRuntimeWork() {
		// False when all slices report zero work items, even if records exist.
		return executableWorkItemCount > 0;
	}

	/** Returns whether the backing plan was ready for runtime execution. */
	public boolean readyForRuntimeExecution() {
		// Unlike blocksRuntimeExecution, this asks the plan on each call.
		return executionPlan.readyForExecution();
	}

	/** Returns the backing execution plan state. */
	public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
		return executionPlan.getExecutionState();
	}

	/** Returns the execution blockers retained from the backing plan. */
	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
		return executionPlan.getExecutionBlockers();
	}

	/** Returns the number of execution blockers retained from the backing plan. */
	public int getExecutionBlockerCount() {
		return executionPlan.getExecutionBlockerCount();
	}

	/** Returns whether the backing plan retained the given blocker. */
	public boolean hasExecutionBlocker(XL16UBackendExecutionPlan.ExecutionBlocker blocker) {
		return executionPlan.hasExecutionBlocker(blocker);
	}

	/** Returns whether the backing plan is scheduled for AST-owned backend execution. */
	public boolean scheduledForAstOwnedBackendExecution() {
		return executionPlan.scheduledForAstOwnedBackendExecution();
	}

	/** Returns whether execution is waiting for backend execution readiness. */
	public boolean waitingForBackendExecutionReadiness() {
		return executionPlan.waitingForBackendExecutionReadiness();
	}

	/** Returns whether the backing plan requires compatibility-source fallback. */
	public boolean requiresCompatibilitySourceFallback() {
		return executionPlan.requiresCompatibilitySourceFallback();
	}

	/** Returns whether the compact commitAppState tail is closed in the backing plan. */
	public boolean compactCommitAppStateTailClosed() {
		return executionPlan.compactCommitAppStateTailClosed();
	}

	/** Returns whether compatibility-source retirement remains blocked by the backing plan. */
	public boolean blocksCompatibilitySourceRetirement() {
		return executionPlan.blocksCompatibilitySourceRetirement();
	}

	/** Returns whether execution was blocked by the backing plan. */
	public boolean blocksRuntimeExecution() {
		// Returns the value captured at construction, not the plan's current state.
		return executionBlocked;
	}

	/** Returns whether execution is unblocked and all planned slices are represented in execution records. */
	public boolean executedAllPlannedSlices() {
		// True only when the plan was not blocked at construction and there is one record per
		// required slice. The record count follows getRequiredSlices, while the right-hand side
		// comes from getRequiredSliceCount.
		return !executionBlocked
				&& getSliceExecutionRecordCount() == executionPlan.getRequiredSliceCount();
	}

	/** Returns whether every slice execution record has a matching runtime artifact. */
	public boolean createdArtifactForEverySliceExecutionRecord() {
		// Each stage creates exactly one output per input, so these counts match for any result
		// built by this class. Only sizes are compared, not slice identity.
		return getRuntimeArtifactCount() == getSliceExecutionRecordCount();
	}

	/** Returns whether every runtime artifact has a matching backend runtime node. */
	public boolean createdBackendRuntimeNodeForEveryArtifact() {
		return getBackendRuntimeNodeCount() == getRuntimeArtifactCount();
	}

	/** Returns whether every backend runtime node has a matching construction execution plan. */
	public boolean createdConstructionExecutionPlanForEveryBackendRuntimeNode() {
		return getRuntimeConstructionExecutionPlanCount() == getBackendRuntimeNodeCount();
	}

	/** Returns whether every construction execution plan has a matching guarded runtime execution record. */
	public boolean createdGuardedRuntimeExecutionRecordForEveryPlan() {
		return getGuardedRuntimeExecutionRecordCount() == getRuntimeConstructionExecutionPlanCount();
	}

	/** Returns the first runtime artifact, or {@code null} if none exists. */
	public RuntimeArtifact getFirstRuntimeArtifact() {
		// The first entry is the first required slice in plan order. The result is null only when
		// the plan had no required slices.
		return runtimeArtifacts.isEmpty() ? null : runtimeArtifacts.get(0);
	}

	/** Returns the first backend runtime node, or {@code null} if none exists. */
	public BackendRuntimeNode getFirstBackendRuntimeNode() {
		return backendRuntimeNodes.isEmpty() ? null : backendRuntimeNodes.get(0);
	}

	/** Returns the first construction execution plan, or {@code null} if none exists. */
	public RuntimeConstructionExecutionPlan getFirstRuntimeConstructionExecutionPlan() {
		return runtimeConstructionExecutionPlans.isEmpty()
				? null
				: runtimeConstructionExecutionPlans.get(0);
	}

	/** Returns the first guarded runtime execution record, or {@code null} if none exists. */
	public GuardedRuntimeExecutionRecord getFirstGuardedRuntimeExecutionRecord() {
		return guardedRuntimeExecutionRecords.isEmpty()
				? null
				: guardedRuntimeExecutionRecords.get(0);
	}

	/**
	 * Creates the backend runtime-action consumer result for this executable
	 * runtime result.
	 */
	public XL16UBackendRuntimeActionConsumerResult createRuntimeActionConsumerResult() {
		// Passes this whole result, so the consumer sees every stage list and the cached blocked
		// flag.
		return XL16UBackendRuntimeActionConsumerResult.fromRuntimeResult(this);
	}

	/**
	 * Immutable execution record for one backend slice.
	 */
	public static final class SliceExecutionRecord {
		static SliceExecutionRecord fromPlanSlice(
				XL16UBackendExecutionPlan executionPlan,
				Slice slice) {
			return new SliceExecutionRecord(executionPlan, slice);
		}

		private final XL16UBackendExecutionPlan executionPlan;
		private final Slice slice;
		private final SliceExecutionState sliceExecutionState;
		private final int workItemCount;
		private final boolean ready;

		/**
		 * Immutable snapshot of one slice's state, work-item count and readiness, taken from the
		 * plan.
		 */
		private SliceExecutionRecord(
				XL16UBackendExecutionPlan executionPlan,
				Slice slice) {
			this.executionPlan = XL16UBackendContracts.requireNotNull(
					executionPlan, "executionPlan");
			this.slice = XL16UBackendContracts.requireNotNull(slice, "slice");
			// State, work-item count and readiness are captured once at construction. Later
			// changes in the plan do not reach this record or anything derived from it.
			this.sliceExecutionState = executionPlan.getSliceExecutionState(slice);
			this.workItemCount = executionPlan.getWorkItemCount(slice);
			this.ready = executionPlan.readyForExecution(slice);
		}

		public XL16UBackendExecutionPlan getExecutionPlan() {
			return executionPlan;
		}

		public Slice getSlice() {
			return slice;
		}

		public int getWorkItemCount() {
			return workItemCount;
		}

		public SliceExecutionState getSliceExecutionState() {
			return sliceExecutionState;
		}

		/** Returns whether this slice was ready for execution. */
		public boolean readyForSliceExecution() {
			return ready;
		}
	}

	/**
	 * Immutable runtime artifact produced from a slice execution record.
	 */
	public static final class RuntimeArtifact {
		static RuntimeArtifact fromSliceExecutionRecord(
				SliceExecutionRecord sliceExecutionRecord) {
			return new RuntimeArtifact(sliceExecutionRecord);
		}

		private final SliceExecutionRecord sliceExecutionRecord;
		private final String artifactId;

		/**
		 * The slice, work-item count and readiness are all read through the wrapped record; only
		 * the ID is stored here.
		 */
		private RuntimeArtifact(SliceExecutionRecord sliceExecutionRecord) {
			this.sliceExecutionRecord = XL16UBackendContracts.requireNotNull(
					sliceExecutionRecord, "sliceExecutionRecord");
			this.artifactId = createArtifactId(sliceExecutionRecord);
		}

		/**
		 * The ID depends only on the slice name, so two records for the same slice get equal IDs.
		 */
		private static String createArtifactId(SliceExecutionRecord sliceExecutionRecord) {
			return "XL16U_BACKEND_RUNTIME:" + sliceExecutionRecord.getSlice().name()
					+ "#runtime-artifact";
		}

		public SliceExecutionRecord getSliceExecutionRecord() {
			return sliceExecutionRecord;
		}

		public Slice getSlice() {
			return sliceExecutionRecord.getSlice();
		}

		public String getArtifactId() {
			return artifactId;
		}

		public int getWorkItemCount() {
			return sliceExecutionRecord.getWorkItemCount();
		}

		/** Returns whether the source slice was ready for artifact execution. */
		public boolean readyForRuntimeArtifactExecution() {
			return sliceExecutionRecord.readyForSliceExecution();
		}
	}

	/**
	 * Immutable backend runtime-node model derived from a runtime artifact.
	 */
	public static final class BackendRuntimeNode {
		static BackendRuntimeNode fromRuntimeArtifact(RuntimeArtifact runtimeArtifact) {
			return new BackendRuntimeNode(runtimeArtifact);
		}

		private final RuntimeArtifact runtimeArtifact;
		private final String nodeId;
		private final String nodeKind;

		private BackendRuntimeNode(RuntimeArtifact runtimeArtifact) {
			this.runtimeArtifact = XL16UBackendContracts.requireNotNull(
					runtimeArtifact, "runtimeArtifact");
			this.nodeId = runtimeArtifact.getArtifactId() + "#backend-runtime-node";
			// For a slice named X this gives "X_BACKEND_RUNTIME_NODE".
			this.nodeKind = runtimeArtifact.getSlice().name() + "_BACKEND_RUNTIME_NODE";
		}

		public RuntimeArtifact getRuntimeArtifact() {
			return runtimeArtifact;
		}

		public Slice getSlice() {
			return runtimeArtifact.getSlice();
		}

		public String getNodeId() {
			return nodeId;
		}

		public String getNodeKind() {
			return nodeKind;
		}

		public int getWorkItemCount() {
			return runtimeArtifact.getWorkItemCount();
		}

		/** Returns whether the backend runtime node came from an execution-ready slice. */
		public boolean readyForBackendRuntimeNodeExecution() {
			return runtimeArtifact.readyForRuntimeArtifactExecution();
		}
	}

	/**
	 * Immutable runtime-construction execution plan derived from a backend
	 * runtime node.
	 */
	public static final class RuntimeConstructionExecutionPlan {
		static RuntimeConstructionExecutionPlan fromBackendRuntimeNode(
				BackendRuntimeNode backendRuntimeNode) {
			return new RuntimeConstructionExecutionPlan(backendRuntimeNode);
		}

		private final BackendRuntimeNode backendRuntimeNode;
		private final String planId;
		private final String planKind;

		private RuntimeConstructionExecutionPlan(BackendRuntimeNode backendRuntimeNode) {
			this.backendRuntimeNode = XL16UBackendContracts.requireNotNull(
					backendRuntimeNode, "backendRuntimeNode");
			this.planId = backendRuntimeNode.getNodeId() + "#construction-execution-plan";
			// For a slice named X this gives "X_BACKEND_RUNTIME_NODE_CONSTRUCTION_EXECUTION_PLAN".
			this.planKind = backendRuntimeNode.getNodeKind() + "_CONSTRUCTION_EXECUTION_PLAN";
		}

		public BackendRuntimeNode getBackendRuntimeNode() {
			return backendRuntimeNode;
		}

		public Slice getSlice() {
			return backendRuntimeNode.getSlice();
		}

		public String getPlanId() {
			return planId;
		}

		public String getPlanKind() {
			return planKind;
		}

		public int getWorkItemCount() {
			return backendRuntimeNode.getWorkItemCount();
		}

		/** Returns whether the backend runtime node was ready for construction execution. */
		public boolean readyForRuntimeConstructionExecution() {
			return backendRuntimeNode.readyForBackendRuntimeNodeExecution();
		}
	}

	/**
	 * Immutable guarded runtime execution record derived from a runtime-construction execution plan.
	 */
	public static final class GuardedRuntimeExecutionRecord {
		static GuardedRuntimeExecutionRecord fromRuntimeConstructionExecutionPlan(
				RuntimeConstructionExecutionPlan runtimeConstructionExecutionPlan) {
			return new GuardedRuntimeExecutionRecord(runtimeConstructionExecutionPlan);
		}

		private final RuntimeConstructionExecutionPlan runtimeConstructionExecutionPlan;
		private final String executionRecordId;
		private final String executionRecordKind;
		private final boolean executionAllowed;

		private GuardedRuntimeExecutionRecord(
				RuntimeConstructionExecutionPlan runtimeConstructionExecutionPlan) {
			this.runtimeConstructionExecutionPlan = XL16UBackendContracts.requireNotNull(
					runtimeConstructionExecutionPlan, "runtimeConstructionExecutionPlan");
			// IDs and kinds grow by one suffix per stage. For a slice named X, the artifact ID is
			// "XL16U_BACKEND_RUNTIME:X#runtime-artifact". This record's ID is that string plus
			// "#backend-runtime-node#construction-execution-plan#guarded-runtime-execution-record".
			this.executionRecordId =
					runtimeConstructionExecutionPlan.getPlanId() + "#guarded-runtime-execution-record";
			this.executionRecordKind =
					runtimeConstructionExecutionPlan.getPlanKind() + "_GUARDED_RUNTIME_EXECUTION_RECORD";
			// This is the readiness captured from the plan when the slice record was created,
			// passed unchanged through the artifact, node and construction plan.
			this.executionAllowed =
					runtimeConstructionExecutionPlan.readyForRuntimeConstructionExecution();
		}

		public RuntimeConstructionExecutionPlan getRuntimeConstructionExecutionPlan() {
			return runtimeConstructionExecutionPlan;
		}

		public Slice getSlice() {
			return runtimeConstructionExecutionPlan.getSlice();
		}

		public String getExecutionRecordId() {
			return executionRecordId;
		}

		public String getExecutionRecordKind() {
			return executionRecordKind;
		}

		public int getWorkItemCount() {
			return runtimeConstructionExecutionPlan.getWorkItemCount();
		}

		/** Returns whether guarded runtime execution was allowed for this construction plan. */
		public boolean readyForGuardedRuntimeExecution() {
			return executionAllowed;
		}
	}
}
