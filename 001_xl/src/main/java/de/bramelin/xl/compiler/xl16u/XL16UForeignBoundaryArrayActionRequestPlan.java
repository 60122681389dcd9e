/*
 * Turns a batch of foreign-boundary array scheduler candidates into an ordered plan with one
 * action request per candidate. Each request fixes its action kind once from its candidate:
 * execute the array body, no array work, or compatibility fallback. The plan keeps three filtered
 * views of the same requests, one per kind, and all four lists are unmodifiable and built once in
 * the constructor. readyForArrayActions combines the ready and fallback views into a single go or
 * no-go answer.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UForeignBoundaryArrayActionRequestPlan {
	/**
	 * Each request gets exactly one of these kinds, and each filter tests one kind, so every
	 * request appears in exactly one filtered list.
	 */
	static enum ActionKind {
		EXECUTE_ARRAY_BODY,
		NO_ARRAY_WORK,
		COMPATIBILITY_FALLBACK
	}

	public static XL16UForeignBoundaryArrayActionRequestPlan fromBatch(
			XL16UForeignBoundaryArraySchedulerCandidateBatch batch) {
		return new XL16UForeignBoundaryArrayActionRequestPlan(batch);
	}

	private final XL16UForeignBoundaryArraySchedulerCandidateBatch batch;
	private final List<ArrayActionRequest> actionRequests;
	private final List<ArrayActionRequest> readyActionRequests;
	private final List<ArrayActionRequest> noWorkActionRequests;
	private final List<ArrayActionRequest> fallbackActionRequests;

	private XL16UForeignBoundaryArrayActionRequestPlan(
			XL16UForeignBoundaryArraySchedulerCandidateBatch batch) {
		this.batch = XL16UContracts.requireNotNull(batch, "batch");
		// actionRequests must be assigned before the three filters run, since each of them scans
		// it.
		this.actionRequests =
				Collections.unmodifiableList(createRequests(batch));
		this.readyActionRequests =
				Collections.unmodifiableList(filterReady(actionRequests));
		this.noWorkActionRequests =
				Collections.unmodifiableList(filterNoWork(actionRequests));
		this.fallbackActionRequests =
				Collections.unmodifiableList(filterFallback(actionRequests));
	}

	private static List<ArrayActionRequest> createRequests(
			XL16UForeignBoundaryArraySchedulerCandidateBatch batch) {
		// The candidate count only sizes the list up front; the number of requests follows what
		// getCandidates iterates.
		ArrayList<ArrayActionRequest> requests =
				new ArrayList<>(batch.getCandidateCount());

		for (XL16UForeignBoundaryArraySchedulerCandidate candidate : batch.getCandidates()) {
			// The list size before adding becomes the index, so indexes run 0, 1, 2 in candidate
			// order.
			requests.add(ArrayActionRequest.fromCandidate(candidate, requests.size()));
		}

		return requests;
	}

	private static List<ArrayActionRequest> filterReady(
			List<ArrayActionRequest> requests) {
		// Keeps input order, so the first ready request is also the earliest ready one in the
		// batch; the other two filters work the same way.
		ArrayList<ArrayActionRequest> result = new ArrayList<>();

		for (ArrayActionRequest request : requests) {
			if (request.readyForArrayAction()) {
				result.add(request);
			}
		}

		return result;
	}

	private static List<ArrayActionRequest> filterNoWork(
			List<ArrayActionRequest> requests) {
		ArrayList<ArrayActionRequest> result = new ArrayList<>();

		for (ArrayActionRequest request : requests) {
			if (request.hasNoArrayWork()) {
				result.add(request);
			}
		}

		return result;
	}

	private static List<ArrayActionRequest> filterFallback(
			List<ArrayActionRequest> requests) {
		ArrayList<ArrayActionRequest> result = new ArrayList<>();

		for (ArrayActionRequest request : requests) {
			if (request.requiresCompatibilitySourceFallback()) {
				result.add(request);
			}
		}

		return result;
	}

	public XL16UForeignBoundaryArraySchedulerCandidateBatch getBatch() {
		return batch;
	}

	public List<ArrayActionRequest> getActionRequests() {
		return actionRequests;
	}

	public List<ArrayActionRequest> getReadyActionRequests() {
		return readyActionRequests;
	}

	public List<ArrayActionRequest> getNoWorkActionRequests() {
		return noWorkActionRequests;
	}

	public List<ArrayActionRequest> getFallbackActionRequests() {
		return fallbackActionRequests;
	}

	public ArrayActionRequest getFirstActionRequest() {
		// Returns null instead of failing when the batch had no candidates; the other
		// first-getters do the same for their own lists.
		return actionRequests.isEmpty() ? null : actionRequests.get(0);
	}

	public ArrayActionRequest getFirstReadyActionRequest() {
		return readyActionRequests.isEmpty()
				? null
				: readyActionRequests.get(0);
	}

	public ArrayActionRequest getFirstNoWorkActionRequest() {
		return noWorkActionRequests.isEmpty()
				? null
				: noWorkActionRequests.get(0);
	}

	public ArrayActionRequest getFirstFallbackActionRequest() {
		return fallbackActionRequests.isEmpty()
				? null
				: fallbackActionRequests.get(0);
	}

	public int getActionRequestCount() {
		return actionRequests.size();
	}

	public int getReadyActionRequestCount() {
		return readyActionRequests.size();
	}

	public int getNoWorkActionRequestCount() {
		return noWorkActionRequests.size();
	}

	public int getFallbackActionRequestCount() {
		return fallbackActionRequests.size();
	}

	public String getFirstCompatibilityFallbackRouteKindId() {
		// Reads only from the earliest fallback request, and returns null when no request fell
		// back.
		ArrayActionRequest request = getFirstFallbackActionRequest();
		return request == null
				? null
				: request.getFirstCompatibilityFallbackRouteKindId();
	}

	public String getFirstCompatibilityFallbackRouteReason() {
		ArrayActionRequest request = getFirstFallbackActionRequest();
		return request == null
				? null
				: request.getFirstCompatibilityFallbackRouteReason();
	}

	/**
	 * No-work requests neither help nor block. Kinds [EXECUTE_ARRAY_BODY, NO_ARRAY_WORK] give
	 * true, [NO_ARRAY_WORK] alone gives false, and [EXECUTE_ARRAY_BODY, COMPATIBILITY_FALLBACK]
	 * gives false because a single fallback vetoes the plan.
	 */
	public boolean readyForArrayActions() {
		return !readyActionRequests.isEmpty()
				&& fallbackActionRequests.isEmpty();
	}

	/**
	 * Wraps one candidate with its position in the batch and a kind decided at construction; the
	 * text, descriptor, instruction-count and blocker getters read through to the candidate.
	 */
	static final class ArrayActionRequest {
		private final XL16UForeignBoundaryArraySchedulerCandidate candidate;
		private final int requestIndex;
		private final String requestId;
		private final ActionKind actionKind;

		private static ArrayActionRequest fromCandidate(
				XL16UForeignBoundaryArraySchedulerCandidate candidate,
				int index) {
			return new ArrayActionRequest(candidate, index);
		}

		private ArrayActionRequest(
				XL16UForeignBoundaryArraySchedulerCandidate candidate,
				int index) {
			this.candidate = XL16UContracts.requireNotNull(candidate, "candidate");
			this.requestIndex = index;
			// The id is derived from the index alone, e.g. index 2 gives array-action-request#2,
			// so it is unique only within one plan.
			this.requestId = "array-action-request#" + index;
			// Scheduling readiness is checked first, so a ready candidate is executed even if it
			// also reports no array work. Only a candidate that is neither ready nor empty falls
			// back.
			this.actionKind = candidate.readyForScheduling()
					? ActionKind.EXECUTE_ARRAY_BODY
					: (candidate.hasNoArrayWork()
							? ActionKind.NO_ARRAY_WORK
							: ActionKind.COMPATIBILITY_FALLBACK);
		}

		public XL16UForeignBoundaryArraySchedulerCandidate getCandidate() {
			return candidate;
		}

		public int getRequestIndex() {
			return requestIndex;
		}

		public String getRequestId() {
			return requestId;
		}

		public ActionKind getActionKind() {
			return actionKind;
		}

		public String getSourceExpressionText() {
			return candidate.getSourceExpressionText();
		}

		public String getExecutionDescriptor() {
			return candidate.getExecutionDescriptor();
		}

		public int getEmittedInstructionCount() {
			return candidate.getEmittedInstructionCount();
		}

		public String getBlockerReason() {
			return candidate.getBlockerReason();
		}

		/**
		 * Fallback route details are exposed only for fallback requests; other kinds return null
		 * without asking the candidate.
		 */
		public String getFirstCompatibilityFallbackRouteKindId() {
			return requiresCompatibilitySourceFallback()
					? candidate.getFirstCompatibilityFallbackRouteKindId()
					: null;
		}

		public String getFirstCompatibilityFallbackRouteReason() {
			return requiresCompatibilitySourceFallback()
					? candidate.getFirstCompatibilityFallbackRouteReason()
					: null;
		}

		public boolean readyForArrayAction() {
			return actionKind == ActionKind.EXECUTE_ARRAY_BODY;
		}

		public boolean hasNoArrayWork() {
			return actionKind == ActionKind.NO_ARRAY_WORK;
		}

		public boolean requiresCompatibilitySourceFallback() {
			return actionKind == ActionKind.COMPATIBILITY_FALLBACK;
		}
	}
}
