/*
 * Turns a code-generation slice result into one generated-output record per slice and indexes
 * those records for lookup. The private constructor builds the output list first. It then splits
 * that list into three groups by membership in the slice result's semantic AST, semantic effect
 * and commit tail slice lists. The semantic-kind, runtime-operation, action-kind and
 * code-generation-operation indexes are built from those three groups only. Each nested output
 * derives an id, a payload descriptor, a runtime hook kind and a readiness flag from its slice and
 * the owning slice result. Execution state and blockers are read through to the slice result, and
 * createAstOwnedBackendArtifactResult hands the finished object to the artifact stage.
 */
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
 * Instances come only from fromCodeGenerationSlice, and every list built in this class is wrapped
 * unmodifiable before it is stored.
 */
public final class XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult {

	/**
	 * Hook a generated output asks for, chosen in classifyRuntimeHook; it is NONE for every
	 * operation other than EMIT_SEMANTIC_AST_PAYLOAD, and for payload slices with no matching node
	 * or child.
	 */
	public enum RuntimeHookKind {
		NONE,
		RANGE_CHECK,
		PHYSICAL_VALUE_NORMALIZATION
	}

	/**
	 * Kept so the execution-state, blocker, scheduling and tail-closure getters can delegate to it
	 * instead of copying those values.
	 */
	private final XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult codeGenerationSliceResult;
	private final List<AstOwnedGeneratedOutput> generatedOutputs;
	/**
	 * Built from all outputs, unlike the four per-kind indexes below, so a slice outside the three
	 * groups can still be found here.
	 */
	private final Map<XL16UBackendExecutionPlan.Slice, AstOwnedGeneratedOutput> generatedOutputsBySlice;
	/**
	 * This index and the three after it are filled only from semanticAstOutputs,
	 * semanticEffectOutputs and commitTailOutputs.
	 */
	private final Map<XL16UBackendRuntimeActionConsumerResult.ActionKind, List<AstOwnedGeneratedOutput>> generatedOutputsByActionKind;
	private final Map<XL16UBackendRuntimeBehaviorResult.RuntimeOperation, List<AstOwnedGeneratedOutput>> generatedOutputsByOperation;
	private final Map<XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind, List<AstOwnedGeneratedOutput>> generatedOutputsBySemanticKind;
	private final Map<XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation, List<AstOwnedGeneratedOutput>> generatedOutputsByCodeGenerationOperation;
	/**
	 * Subset of generatedOutputs whose slice is listed in the slice result's semantic AST slices,
	 * kept in generatedOutputs order; an output sits in more than one of the three groups if its
	 * slice is listed in more than one slice list.
	 */
	private final List<AstOwnedGeneratedOutput> semanticAstOutputs;
	private final List<AstOwnedGeneratedOutput> semanticEffectOutputs;
	private final List<AstOwnedGeneratedOutput> commitTailOutputs;
	/**
	 * Equals the number of slices iterated when the outputs were built, one output per slice.
	 */
	private final int consumedSliceCount;
	/**
	 * True when the slice result blocks generation or any single output is not ready; it is
	 * computed once, in the constructor.
	 */
	private final boolean codeGenerationOutputBlocked;

	/**
	 * Package-private factory and the only way to build an instance.
	 */
	static XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult fromCodeGenerationSliceResult(
			XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult codeGenerationSliceResult) {
		return new XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult(codeGenerationSliceResult);
	}

	private XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult(
			XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult codeGenerationSliceResult) {
		// Order matters below: generatedOutputs must exist before the groups are selected from it,
		// and the groups must exist before any index is built from them.
		this.codeGenerationSliceResult = XL16UContracts.requireNotNull(codeGenerationSliceResult,
				"codeGenerationSliceResult");
		this.generatedOutputs = Collections.unmodifiableList(createGeneratedOutputs(codeGenerationSliceResult));
		this.generatedOutputsBySlice = XL16URuntimeSemanticLookupIndex.bySlice(this.generatedOutputs, AstOwnedGeneratedOutput::getSlice);
		this.semanticAstOutputs = Collections.unmodifiableList(
				selectBySlices(this.generatedOutputs, codeGenerationSliceResult.getSemanticAstSlices()));
		this.semanticEffectOutputs = Collections.unmodifiableList(
				selectBySlices(this.generatedOutputs, codeGenerationSliceResult.getSemanticEffectSlices()));
		this.commitTailOutputs = Collections.unmodifiableList(
				selectBySlices(this.generatedOutputs, codeGenerationSliceResult.getCommitTailSlices()));
		// The three semantic indexes receive the grouped lists, so an output whose slice belongs
		// to no group is missing from them even though it is in generatedOutputs.
		this.generatedOutputsBySemanticKind = XL16URuntimeSemanticLookupIndex.bySemanticKind(
				this.semanticAstOutputs,
				this.semanticEffectOutputs,
				this.commitTailOutputs);
		this.generatedOutputsByOperation = XL16URuntimeSemanticLookupIndex.byRuntimeOperation(
				this.semanticAstOutputs,
				this.semanticEffectOutputs,
				this.commitTailOutputs);
		this.generatedOutputsByActionKind = XL16URuntimeSemanticLookupIndex.byActionKind(
				this.semanticAstOutputs,
				this.semanticEffectOutputs,
				this.commitTailOutputs);
		this.generatedOutputsByCodeGenerationOperation = createGeneratedOutputsByOperation(
				this.semanticAstOutputs,
				this.semanticEffectOutputs,
				this.commitTailOutputs);
		this.consumedSliceCount = this.generatedOutputs.size();
		// With no outputs the readiness loop returns true, so the flag then rests only on the
		// slice result's blocksAstOwnedCodeGeneration.
		this.codeGenerationOutputBlocked = codeGenerationSliceResult.blocksAstOwnedCodeGeneration()
				|| !readyForGeneratedOutputs(this.generatedOutputs);
	}

	private static List<AstOwnedGeneratedOutput> createGeneratedOutputs(
			XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult codeGenerationSliceResult) {
		// Presized from the reported slice count, while the list length comes from the slices
		// actually iterated; generatedEveryAstOwnedCodeGenerationSlice later compares the two.
		ArrayList<AstOwnedGeneratedOutput> outputs = new ArrayList<>(
				codeGenerationSliceResult.getCodeGenerationSliceCount());
		for (XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.AstOwnedCodeGenerationSlice slice
				: codeGenerationSliceResult.getCodeGenerationSlices()) {
			outputs.add(AstOwnedGeneratedOutput.fromCodeGenerationSlice(codeGenerationSliceResult, slice));
		}
		return outputs;
	}

	private static List<AstOwnedGeneratedOutput> selectBySlices(
			List<AstOwnedGeneratedOutput> outputs,
			List<XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.AstOwnedCodeGenerationSlice> slices) {
		// Membership goes through a HashSet, so matching uses the slice's equals and hashCode, and
		// a slice listed twice still selects its output only once.
		Set<XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.AstOwnedCodeGenerationSlice> selectedSlices = new HashSet<>(slices);
		ArrayList<AstOwnedGeneratedOutput> selected = new ArrayList<>();
		// Iterates outputs rather than slices, so the result keeps generatedOutputs order whatever
		// order the slice list has.
		for (AstOwnedGeneratedOutput output : outputs) {
			if (selectedSlices.contains(output.getCodeGenerationSlice())) {
				selected.add(output);
			}
		}
		return selected;
	}

	private static Map<XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation, List<AstOwnedGeneratedOutput>> createGeneratedOutputsByOperation(
			List<AstOwnedGeneratedOutput> semanticAstOutputs,
			List<AstOwnedGeneratedOutput> semanticEffectOutputs,
			List<AstOwnedGeneratedOutput> commitTailOutputs) {
		// Each operation maps straight to one group list: payload emission to the semantic AST
		// outputs, effect publication to the semantic effect outputs, and commit tail publication
		// to the commit tail outputs; no other key is put.
		EnumMap<XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation, List<AstOwnedGeneratedOutput>> indexed =
				new EnumMap<>(XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation.class);
		indexed.put(
				XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation.EMIT_SEMANTIC_AST_PAYLOAD,
				semanticAstOutputs);
		indexed.put(
				XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation
						.APPLY_SEMANTIC_EFFECT_PUBLICATION,
				semanticEffectOutputs);
		indexed.put(
				XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation
						.APPLY_COMMIT_TAIL_PUBLICATION,
				commitTailOutputs);
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Stops at the first output that is not ready; an empty list counts as ready.
	 */
	private static boolean readyForGeneratedOutputs(List<AstOwnedGeneratedOutput> outputs) {
		for (AstOwnedGeneratedOutput output : outputs) {
			if (!output.readyForAstOwnedGeneratedOutput()) {
				return false;
			}
		}
		return true;
	}

	public XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult getCodeGenerationSliceResult() {
		return codeGenerationSliceResult;
	}

	public List<AstOwnedGeneratedOutput> getGeneratedOutputs() {
		return generatedOutputs;
	}

	/**
	 * Looks up the execution-plan slice through the bySlice index, which is built over every
	 * output.
	 */
	public AstOwnedGeneratedOutput getGeneratedOutput(XL16UBackendExecutionPlan.Slice slice) {
		slice = XL16UContracts.requireNotNull(slice, "slice");
		return generatedOutputsBySlice.get(slice);
	}

	/**
	 * Returns the list held by the index as is; the count and has methods below call size or
	 * isEmpty on it, so they rely on the index holding the key.
	 */
	public List<AstOwnedGeneratedOutput> getGeneratedOutputs(
			XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
		actionKind = XL16UContracts.requireNotNull(actionKind, "actionKind");
		return generatedOutputsByActionKind.get(actionKind);
	}

	public List<AstOwnedGeneratedOutput> getGeneratedOutputs(
			XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
		operation = XL16UContracts.requireNotNull(operation, "operation");
		return generatedOutputsByOperation.get(operation);
	}

	public List<AstOwnedGeneratedOutput> getGeneratedOutputs(
			XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
		kind = XL16UContracts.requireNotNull(kind, "kind");
		return generatedOutputsBySemanticKind.get(kind);
	}

	/**
	 * Served from the three-key map built in createGeneratedOutputsByOperation.
	 */
	public List<AstOwnedGeneratedOutput> getGeneratedOutputs(
			XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation operation) {
		operation = XL16UContracts.requireNotNull(operation, "operation");
		return generatedOutputsByCodeGenerationOperation.get(operation);
	}

	public int getGeneratedOutputCount(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
		return getGeneratedOutputs(actionKind).size();
	}

	public int getGeneratedOutputCount(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
		return getGeneratedOutputs(operation).size();
	}

	public int getGeneratedOutputCount(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
		return getGeneratedOutputs(kind).size();
	}

	public int getGeneratedOutputCount(
			XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation operation) {
		return getGeneratedOutputs(operation).size();
	}

	public boolean hasGeneratedOutputs(XL16UBackendRuntimeActionConsumerResult.ActionKind actionKind) {
		return !getGeneratedOutputs(actionKind).isEmpty();
	}

	public boolean hasGeneratedOutputs(XL16UBackendRuntimeBehaviorResult.RuntimeOperation operation) {
		return !getGeneratedOutputs(operation).isEmpty();
	}

	public boolean hasGeneratedOutputs(XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind kind) {
		return !getGeneratedOutputs(kind).isEmpty();
	}

	public boolean hasGeneratedOutputs(
			XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation operation) {
		return !getGeneratedOutputs(operation).isEmpty();
	}

	public List<AstOwnedGeneratedOutput> getSemanticAstOutputs() {
		return semanticAstOutputs;
	}

	public List<AstOwnedGeneratedOutput> getSemanticEffectOutputs() {
		return semanticEffectOutputs;
	}

	public List<AstOwnedGeneratedOutput> getCommitTailOutputs() {
		return commitTailOutputs;
	}

	/**
	 * Same value as getConsumedSliceCount, since both come from generatedOutputs.size().
	 */
	public int getGeneratedOutputCount() {
		return generatedOutputs.size();
	}

	public boolean hasGeneratedOutputs() {
		return !generatedOutputs.isEmpty();
	}

	public int getConsumedSliceCount() {
		return consumedSliceCount;
	}

	public boolean hasConsumedSlices() {
		return consumedSliceCount > 0;
	}

	public int getSemanticAstOutputCount() {
		return semanticAstOutputs.size();
	}

	public boolean hasSemanticAstOutputs() {
		return !semanticAstOutputs.isEmpty();
	}

	public int getSemanticEffectOutputCount() {
		return semanticEffectOutputs.size();
	}

	public boolean hasSemanticEffectOutputs() {
		return !semanticEffectOutputs.isEmpty();
	}

	public int getCommitTailOutputCount() {
		return commitTailOutputs.size();
	}

	public boolean hasCommitTailOutputs() {
		return !commitTailOutputs.isEmpty();
	}

	/**
	 * True when the number of outputs built matches the count the slice result reports, for
	 * example 4 slices iterated against a reported count of 4.
	 */
	public boolean generatedEveryAstOwnedCodeGenerationSlice() {
		return getConsumedSliceCount() == codeGenerationSliceResult.getCodeGenerationSliceCount();
	}

	/**
	 * This getter and the ones that follow return the slice result's own values, unchanged.
	 */
	public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
		return codeGenerationSliceResult.getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
		return codeGenerationSliceResult.getExecutionBlockers();
	}

	public int getExecutionBlockerCount() {
		return codeGenerationSliceResult.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution() {
		return codeGenerationSliceResult.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness() {
		return codeGenerationSliceResult.waitingForBackendExecutionReadiness();
	}

	/**
	 * Inverse of blocksAstOwnedGeneratedOutput; both read the single flag set in the constructor.
	 */
	public boolean readyForAstOwnedGeneratedOutput() {
		return !codeGenerationOutputBlocked;
	}

	public boolean blocksAstOwnedGeneratedOutput() {
		return codeGenerationOutputBlocked;
	}

	public boolean compactCommitAppStateTailClosed() {
		return codeGenerationSliceResult.compactCommitAppStateTailClosed();
	}

	/**
	 * Returns null instead of throwing when no slice produced an output.
	 */
	public AstOwnedGeneratedOutput getFirstGeneratedOutput() {
		return generatedOutputs.isEmpty() ? null : generatedOutputs.get(0);
	}

	/**
	 * Passes this instance to the artifact stage, which reads the generated outputs from it.
	 */
	public XL16UBackendRuntimeAstOwnedBackendArtifactResult createAstOwnedBackendArtifactResult() {
		return XL16UBackendRuntimeAstOwnedBackendArtifactResult.fromCodeGenerationOutputResult(this);
	}

	/**
	 * One generated record per code-generation slice; all fields are fixed in the constructor, and
	 * the getters read either those fields or the wrapped slice.
	 */
	public static final class AstOwnedGeneratedOutput {

		private final XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.AstOwnedCodeGenerationSlice codeGenerationSlice;
		private final String generatedOutputId;
		private final String generatedPayloadDescriptor;
		private final RuntimeHookKind runtimeHookKind;
		private final List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> semanticAstChildren;
		/**
		 * True only when both the slice and the owning slice result report readiness for code
		 * generation.
		 */
		private final boolean ready;

		static AstOwnedGeneratedOutput fromCodeGenerationSlice(
				XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult codeGenerationSliceResult,
				XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.AstOwnedCodeGenerationSlice codeGenerationSlice) {
			return new AstOwnedGeneratedOutput(codeGenerationSliceResult, codeGenerationSlice);
		}

		private AstOwnedGeneratedOutput(
				XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult codeGenerationSliceResult,
				XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.AstOwnedCodeGenerationSlice codeGenerationSlice) {
			// The slice result is only null-checked and read for readiness here; it is not stored.
			XL16UContracts.requireNotNull(codeGenerationSliceResult, "codeGenerationSliceResult");
			this.codeGenerationSlice = XL16UContracts.requireNotNull(codeGenerationSlice, "codeGenerationSlice");
			// Example: a slice id "s1" yields "s1#ast-owned-generated-output".
			this.generatedOutputId = codeGenerationSlice.getCodeGenerationSliceId() + "#ast-owned-generated-output";
			// Copied into a new list, so getSemanticAstChildren and getSemanticAstChildCount
			// reflect the children at construction time, not later changes to the slice's list.
			this.semanticAstChildren = Collections.unmodifiableList(new ArrayList<>(codeGenerationSlice.getSemanticAstChildren()));
			this.generatedPayloadDescriptor = createGeneratedPayloadDescriptor(codeGenerationSlice);
			this.runtimeHookKind = classifyRuntimeHook(codeGenerationSlice);
			this.ready = codeGenerationSlice.readyForAstOwnedCodeGeneration()
					&& codeGenerationSliceResult.readyForAstOwnedCodeGeneration();
		}

		private static String createGeneratedPayloadDescriptor(
				XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.AstOwnedCodeGenerationSlice codeGenerationSlice) {
			// Example: EMIT_SEMANTIC_AST_PAYLOAD with 2 semantic children and 3 work items gives
			// "EMIT_SEMANTIC_AST_PAYLOAD:semanticChildren=2:workItems=3". The child count here is
			// read from the slice, not from the copied list.
			return codeGenerationSlice.getCodeGenerationOperation().name()
					+ ":semanticChildren=" + codeGenerationSlice.getSemanticAstChildCount()
					+ ":workItems=" + codeGenerationSlice.getWorkItemCount();
		}

		private static RuntimeHookKind classifyRuntimeHook(
				XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.AstOwnedCodeGenerationSlice codeGenerationSlice) {
			// Only payload-emission slices can need a hook; effect and commit-tail publication
			// slices always get NONE.
			if (codeGenerationSlice.getCodeGenerationOperation()
					!= XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation.EMIT_SEMANTIC_AST_PAYLOAD) {
				return RuntimeHookKind.NONE;
			}

			// Nodes are scanned in order and the first match wins, with the three tests applied to
			// each node in this order. For example, a first node of kind PLAIN_RANGE_DECLARATION
			// returns RANGE_CHECK even if a later node is a PHYSICAL_DECLARATION.
			for (XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode node
					: codeGenerationSlice.getConsumedSemanticAstNodes()) {
				if (node.getSourceOwnedLoweringKind() == XL16ULoweringSegment.Kind.PHYSICAL_DECLARATION) {
					return RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION;
				}
				if (node.getSourceOwnedLoweringKind() == XL16ULoweringSegment.Kind.PLAIN_RANGE_DECLARATION) {
					return RuntimeHookKind.RANGE_CHECK;
				}
				if (node.getSemanticAstTokenType() == 98) {
					return RuntimeHookKind.RANGE_CHECK;
				}
			}

			// Children are checked only when no consumed node matched, and only token type 98
			// selects RANGE_CHECK here.
			for (XL16USemanticAstBackendConsumptionResult.SemanticAstChild child
					: codeGenerationSlice.getSemanticAstChildren()) {
				if (child.getTokenType() == 98) {
					return RuntimeHookKind.RANGE_CHECK;
				}
			}
			return RuntimeHookKind.NONE;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.AstOwnedCodeGenerationSlice
				getCodeGenerationSlice() {
			return codeGenerationSlice;
		}

		public String getGeneratedOutputId() {
			return generatedOutputId;
		}

		public String getGeneratedPayloadDescriptor() {
			return generatedPayloadDescriptor;
		}

		public RuntimeHookKind getRuntimeHookKind() {
			return runtimeHookKind;
		}

		/**
		 * True for RANGE_CHECK and PHYSICAL_VALUE_NORMALIZATION.
		 */
		public boolean requiresRuntimeHook() {
			return runtimeHookKind != RuntimeHookKind.NONE;
		}

		/**
		 * This getter and the four after it read live from the wrapped slice rather than from
		 * copies.
		 */
		public XL16UBackendRuntimeAstOwnedCodeGenerationSliceResult.CodeGenerationOperation getCodeGenerationOperation() {
			return codeGenerationSlice.getCodeGenerationOperation();
		}

		public XL16UBackendRuntimeSemanticExecutionResult.RuntimeSemanticResultKind getSemanticResultKind() {
			return codeGenerationSlice.getSemanticResultKind();
		}

		public XL16UBackendExecutionPlan.Slice getSlice() {
			return codeGenerationSlice.getSlice();
		}

		public XL16UBackendRuntimeActionConsumerResult.ActionKind getActionKind() {
			return codeGenerationSlice.getActionKind();
		}

		public XL16UBackendRuntimeBehaviorResult.RuntimeOperation getRuntimeOperation() {
			return codeGenerationSlice.getRuntimeOperation();
		}

		public int getWorkItemCount() {
			return codeGenerationSlice.getWorkItemCount();
		}

		public List<XL16USemanticAstBackendConsumptionResult.SemanticAstChild> getSemanticAstChildren() {
			return semanticAstChildren;
		}

		public int getSemanticAstChildCount() {
			return semanticAstChildren.size();
		}

		/**
		 * Returns null when the copied children list is empty.
		 */
		public XL16USemanticAstBackendConsumptionResult.SemanticAstChild getFirstSemanticAstChild() {
			return semanticAstChildren.isEmpty() ? null : semanticAstChildren.get(0);
		}

		public boolean hasSemanticAstChildren() {
			return !semanticAstChildren.isEmpty();
		}

		public boolean readyForAstOwnedGeneratedOutput() {
			return ready;
		}
	}
}
