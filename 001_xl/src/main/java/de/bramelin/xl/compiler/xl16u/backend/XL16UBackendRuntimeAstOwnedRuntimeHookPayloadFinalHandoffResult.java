/*
 * Builds one final handoff per activated runtime hook payload, keeps them all plus range-check and
 * physical-value subsets, and fixes at construction whether the final handoff is blocked. Each
 * handoff copies its hook kind and ready flag from its activated payload and derives its id and
 * descriptor from the activation's. It is blocked when activation is blocked, when the handoff
 * count differs from the activated payload count, or when any handoff is not ready. Execution
 * state and blockers pass through to the activation result, and the finished object feeds the
 * publication result.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult {

	private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult runtimeHookPayloadActivationResult;
	private final List<RuntimeHookPayloadHandoff> runtimeHookPayloadHandoffs;
	private final List<RuntimeHookPayloadHandoff> rangeCheckRuntimeHookPayloadHandoffs;
	private final List<RuntimeHookPayloadHandoff> physicalValueRuntimeHookPayloadHandoffs;
	/**
	 * Stored once; readyForRuntimeHookPayloadFinalHandoff and blocksRuntimeHookPayloadFinalHandoff
	 * only return it or its negation.
	 */
	private final boolean runtimeHookPayloadFinalHandoffBlocked;

	static XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult fromRuntimeHookPayloadActivationResult(
			XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult runtimeHookPayloadActivationResult) {
		return new XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult(runtimeHookPayloadActivationResult);
	}

	private XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult(
			XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult runtimeHookPayloadActivationResult) {
		this.runtimeHookPayloadActivationResult = XL16UContracts.requireNotNull(
				runtimeHookPayloadActivationResult, "runtimeHookPayloadActivationResult");
		// Assigned before the filters and before handedOffEveryActivatedRuntimeHookPayload runs,
		// because both read this field; computing the blocked flag earlier would have that method
		// read an unset list.
		this.runtimeHookPayloadHandoffs = Collections.unmodifiableList(
				createRuntimeHookPayloadHandoffs(runtimeHookPayloadActivationResult));
		this.rangeCheckRuntimeHookPayloadHandoffs = Collections.unmodifiableList(filterByHookKind(
				runtimeHookPayloadHandoffs,
				XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK));
		this.physicalValueRuntimeHookPayloadHandoffs = Collections.unmodifiableList(filterByHookKind(
				runtimeHookPayloadHandoffs,
				XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));
		// Example: activation not blocked, 2 activated payloads, 2 handoffs, both ready; all three
		// terms are false, so the handoff is not blocked. With no activated payloads and a count
		// of 0 it is likewise not blocked unless activation itself blocks.
		this.runtimeHookPayloadFinalHandoffBlocked =
				runtimeHookPayloadActivationResult.blocksRuntimeHookPayloadActivation()
				|| !handedOffEveryActivatedRuntimeHookPayload()
				|| !readyForRuntimeHookPayloadFinalHandoff(runtimeHookPayloadHandoffs);
	}

	private static List<RuntimeHookPayloadHandoff> createRuntimeHookPayloadHandoffs(
			XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult runtimeHookPayloadActivationResult) {
		// Keeps the activation result's order, one handoff per activated payload.
		ArrayList<RuntimeHookPayloadHandoff> handoffs = new ArrayList<RuntimeHookPayloadHandoff>();
		for (XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult.ActivatedRuntimeHookPayload activated :
				runtimeHookPayloadActivationResult.getActivatedRuntimeHookPayloads()) {
			handoffs.add(RuntimeHookPayloadHandoff.fromActivatedRuntimeHookPayload(activated));
		}
		return handoffs;
	}

	/**
	 * Exact match on the stored hook kind, preserving order; a handoff of any other kind appears
	 * only in the full list.
	 */
	private static List<RuntimeHookPayloadHandoff> filterByHookKind(List<RuntimeHookPayloadHandoff> handoffs,
			XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind) {
		ArrayList<RuntimeHookPayloadHandoff> filtered = new ArrayList<RuntimeHookPayloadHandoff>();
		for (RuntimeHookPayloadHandoff handoff : handoffs) {
			if (handoff.getRuntimeHookKind() == runtimeHookKind) {
				filtered.add(handoff);
			}
		}
		return filtered;
	}

	/**
	 * Returns false at the first handoff whose ready flag is false; an empty list counts as ready.
	 */
	private static boolean readyForRuntimeHookPayloadFinalHandoff(List<RuntimeHookPayloadHandoff> handoffs) {
		for (RuntimeHookPayloadHandoff handoff : handoffs) {
			if (!handoff.readyForRuntimeHookPayloadFinalHandoff()) {
				return false;
			}
		}
		return true;
	}

	public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult getRuntimeHookPayloadActivationResult() {
		return runtimeHookPayloadActivationResult;
	}

	public List<RuntimeHookPayloadHandoff> getRuntimeHookPayloadHandoffs() {
		return runtimeHookPayloadHandoffs;
	}

	public List<RuntimeHookPayloadHandoff> getRangeCheckRuntimeHookPayloadHandoffs() {
		return rangeCheckRuntimeHookPayloadHandoffs;
	}

	public List<RuntimeHookPayloadHandoff> getPhysicalValueRuntimeHookPayloadHandoffs() {
		return physicalValueRuntimeHookPayloadHandoffs;
	}

	public int getRuntimeHookPayloadHandoffCount() {
		return runtimeHookPayloadHandoffs.size();
	}

	public boolean hasRuntimeHookPayloadHandoffs() {
		return !runtimeHookPayloadHandoffs.isEmpty();
	}

	public int getRangeCheckRuntimeHookPayloadHandoffCount() {
		return rangeCheckRuntimeHookPayloadHandoffs.size();
	}

	public boolean hasRangeCheckRuntimeHookPayloadHandoffs() {
		return !rangeCheckRuntimeHookPayloadHandoffs.isEmpty();
	}

	public int getPhysicalValueRuntimeHookPayloadHandoffCount() {
		return physicalValueRuntimeHookPayloadHandoffs.size();
	}

	public boolean hasPhysicalValueRuntimeHookPayloadHandoffs() {
		return !physicalValueRuntimeHookPayloadHandoffs.isEmpty();
	}

	/**
	 * One handoff is built per entry of getActivatedRuntimeHookPayloads, so this holds when the
	 * activation result's count agrees with the length of that list.
	 */
	public boolean handedOffEveryActivatedRuntimeHookPayload() {
		return getRuntimeHookPayloadHandoffCount()
				== runtimeHookPayloadActivationResult.getActivatedRuntimeHookPayloadCount();
	}

	public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
		// Like the next four methods, passes through to the activation result without caching.
		return runtimeHookPayloadActivationResult.getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
		return runtimeHookPayloadActivationResult.getExecutionBlockers();
	}

	public int getExecutionBlockerCount() {
		return runtimeHookPayloadActivationResult.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution() {
		return runtimeHookPayloadActivationResult.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness() {
		return runtimeHookPayloadActivationResult.waitingForBackendExecutionReadiness();
	}

	public boolean readyForRuntimeHookPayloadFinalHandoff() {
		return !runtimeHookPayloadFinalHandoffBlocked;
	}

	public boolean blocksRuntimeHookPayloadFinalHandoff() {
		return runtimeHookPayloadFinalHandoffBlocked;
	}

	public RuntimeHookPayloadHandoff getFirstRuntimeHookPayloadHandoff() {
		// Null, not an exception, when empty; the range-check and physical-value variants below
		// behave the same way.
		return runtimeHookPayloadHandoffs.isEmpty() ? null : runtimeHookPayloadHandoffs.get(0);
	}

	public RuntimeHookPayloadHandoff getFirstRangeCheckRuntimeHookPayloadHandoff() {
		return rangeCheckRuntimeHookPayloadHandoffs.isEmpty() ? null : rangeCheckRuntimeHookPayloadHandoffs.get(0);
	}

	public RuntimeHookPayloadHandoff getFirstPhysicalValueRuntimeHookPayloadHandoff() {
		return physicalValueRuntimeHookPayloadHandoffs.isEmpty()
				? null
				: physicalValueRuntimeHookPayloadHandoffs.get(0);
	}

	public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult
			createAstOwnedRuntimeHookPayloadPublicationResult() {
		return XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult
				.fromRuntimeHookPayloadFinalHandoffResult(this);
	}

	/**
	 * Wraps one activated payload; its fields are final and set only in the constructor.
	 */
	public static final class RuntimeHookPayloadHandoff {
		private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult.ActivatedRuntimeHookPayload
				activatedRuntimeHookPayload;
		private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
		private final String handoffId;
		private final String handoffDescriptor;
		private final boolean ready;

		static RuntimeHookPayloadHandoff fromActivatedRuntimeHookPayload(
				XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult.ActivatedRuntimeHookPayload
				activatedRuntimeHookPayload) {
			return new RuntimeHookPayloadHandoff(activatedRuntimeHookPayload);
		}

		private RuntimeHookPayloadHandoff(
				XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult.ActivatedRuntimeHookPayload
				activatedRuntimeHookPayload) {
			this.activatedRuntimeHookPayload = XL16UContracts.requireNotNull(
					activatedRuntimeHookPayload, "activatedRuntimeHookPayload");
			this.runtimeHookKind = activatedRuntimeHookPayload.getRuntimeHookKind();
			// Example: activation id "a7" gives "a7#runtime-hook-payload-final-handoff", and an
			// activation descriptor "D" gives the descriptor "FINAL_HANDOFF:D".
			this.handoffId = activatedRuntimeHookPayload.getActivationId()
					+ "#runtime-hook-payload-final-handoff";
			this.handoffDescriptor = "FINAL_HANDOFF:" + activatedRuntimeHookPayload.getActivationDescriptor();
			// The handoff's readiness is the activated payload's activation readiness, read once;
			// readyForRuntimeHookPayloadFinalHandoff returns this stored value.
			this.ready = activatedRuntimeHookPayload.readyForRuntimeHookPayloadActivation();
		}

		public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadActivationResult.ActivatedRuntimeHookPayload
				getActivatedRuntimeHookPayload() {
			return activatedRuntimeHookPayload;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
			return runtimeHookKind;
		}

		public boolean isRangeCheckRuntimeHookPayloadHandoff() {
			// Asks the activated payload directly rather than using the stored kind that
			// filterByHookKind compares.
			return activatedRuntimeHookPayload.isRangeCheckActivatedRuntimeHookPayload();
		}

		public boolean isPhysicalValueRuntimeHookPayloadHandoff() {
			return activatedRuntimeHookPayload.isPhysicalValueActivatedRuntimeHookPayload();
		}

		public String getHandoffId() {
			return handoffId;
		}

		public String getHandoffDescriptor() {
			return handoffDescriptor;
		}

		public boolean readyForRuntimeHookPayloadFinalHandoff() {
			return ready;
		}
	}
}
