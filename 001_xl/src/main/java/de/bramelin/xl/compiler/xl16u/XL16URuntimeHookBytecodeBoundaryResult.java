/*
 * Turns the published runtime-hook payloads of one publication result into bytecode boundaries,
 * one per payload, in the order the publication result lists them. The constructor first builds
 * the full boundary list, then derives the range-check and physical-value sublists from it by hook
 * kind, and last computes a blocked flag that reads the list already assigned. Execution state and
 * blockers are not stored; they are read from the publication result on each call. Each nested
 * boundary copies hook target details from the payload's indexed entry, reached through a chain of
 * handoff, delivery and route objects. The finished result can seed an emission plan that receives
 * this object.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Backend-facing boundary for already published XL16u runtime-hook payloads.
 *
 * <p>
 * Each published payload is converted into a bytecode boundary shape. The
 * boundary is blocked when publication is blocked, when not every published
 * payload got a boundary, or when any boundary is not ready.
 * </p>
 */
final class XL16URuntimeHookBytecodeBoundaryResult {

	/**
	 * Only PHYSICAL_VALUE_NORMALIZATION maps to PHYSICAL_VALUE_HELPER_CALL; every other hook kind
	 * gets RANGE_CHECK_HELPER_CALL.
	 */
	enum BoundaryKind {
		RANGE_CHECK_HELPER_CALL,
		PHYSICAL_VALUE_HELPER_CALL
	}

	private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult
		runtimeHookPayloadPublicationResult;
	private final List<RuntimeHookBytecodeBoundary> bytecodeBoundaries;
	private final List<RuntimeHookBytecodeBoundary>
		rangeCheckBytecodeBoundaries;
	private final List<RuntimeHookBytecodeBoundary>
		physicalValueBytecodeBoundaries;
	/**
	 * Computed once in the constructor from the publication result and the per-boundary ready
	 * flags. Later calls report this snapshot rather than re-evaluating it.
	 */
	private final boolean runtimeHookBytecodeBoundaryBlocked;

	static XL16URuntimeHookBytecodeBoundaryResult
			fromRuntimeHookPayloadPublicationResult(
					XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult
						runtimeHookPayloadPublicationResult) {
		return new XL16URuntimeHookBytecodeBoundaryResult(
			runtimeHookPayloadPublicationResult);
	}

	private XL16URuntimeHookBytecodeBoundaryResult(
			XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult
				runtimeHookPayloadPublicationResult) {
		this.runtimeHookPayloadPublicationResult =
			XL16UContracts.requireNotNull(
				runtimeHookPayloadPublicationResult,
				"runtimeHookPayloadPublicationResult");
		this.bytecodeBoundaries =
			Collections.unmodifiableList(
				createBytecodeBoundaries(
					runtimeHookPayloadPublicationResult));
		// Both sublists filter on the stored hook kind. A boundary whose kind is neither of the
		// two appears only in the full list, so the two sublist counts can add up to less than the
		// total.
		this.rangeCheckBytecodeBoundaries =
			Collections.unmodifiableList(
				filterByHookKind(
					bytecodeBoundaries,
					XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
						.RuntimeHookKind.RANGE_CHECK));
		this.physicalValueBytecodeBoundaries =
			Collections.unmodifiableList(
				filterByHookKind(
					bytecodeBoundaries,
					XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
						.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));
		// This must stay after the list assignments, because the count check reads the
		// bytecodeBoundaries field. Example: the publication does not block, there are 3 published
		// payloads and 3 boundaries, but one boundary has a null target descriptor. The third test
		// then fails and the result is blocked. With zero payloads, 0 equals 0 and the empty loop
		// returns true, so only the publication's own blocking decides.
		this.runtimeHookBytecodeBoundaryBlocked =
			runtimeHookPayloadPublicationResult
				.blocksRuntimeHookPayloadPublication()
				|| !boundedEveryPublishedRuntimeHookPayload()
				|| !readyForRuntimeHookBytecodeBoundary(
					bytecodeBoundaries);
	}

	private static List<RuntimeHookBytecodeBoundary>
			createBytecodeBoundaries(
					XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult
						runtimeHookPayloadPublicationResult) {
		ArrayList<RuntimeHookBytecodeBoundary> boundaries =
			new ArrayList<RuntimeHookBytecodeBoundary>();
		List<XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult
			.PublishedRuntimeHookPayload> published =
				runtimeHookPayloadPublicationResult
					.getPublishedRuntimeHookPayloads();
		// The loop variable is a published payload, not yet a boundary. Any exception thrown while
		// building one boundary aborts the whole result.
		for (XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult
				.PublishedRuntimeHookPayload boundary : published) {
			boundaries.add(
				RuntimeHookBytecodeBoundary
					.fromPublishedRuntimeHookPayload(boundary));
		}
		return boundaries;
	}

	private static List<RuntimeHookBytecodeBoundary>
			filterByHookKind(
					List<RuntimeHookBytecodeBoundary> boundaries,
					XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
						.RuntimeHookKind runtimeHookKind) {
		ArrayList<RuntimeHookBytecodeBoundary> filtered =
			new ArrayList<RuntimeHookBytecodeBoundary>();
		for (RuntimeHookBytecodeBoundary boundary : boundaries) {
			if (boundary.getRuntimeHookKind() == runtimeHookKind) {
				filtered.add(boundary);
			}
		}
		return filtered;
	}

	/**
	 * Returns true for an empty list, so having no boundaries never blocks on its own.
	 */
	private static boolean readyForRuntimeHookBytecodeBoundary(
			List<RuntimeHookBytecodeBoundary> boundaries) {
		for (RuntimeHookBytecodeBoundary boundary : boundaries) {
			if (!boundary.readyForRuntimeHookBytecodeBoundary()) {
				return false;
			}
		}
		return true;
	}

	public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult
			getRuntimeHookPayloadPublicationResult() {
		return runtimeHookPayloadPublicationResult;
	}

	public List<RuntimeHookBytecodeBoundary>
			getBytecodeBoundaries() {
		return bytecodeBoundaries;
	}

	public List<RuntimeHookBytecodeBoundary>
			getRangeCheckBytecodeBoundaries() {
		return rangeCheckBytecodeBoundaries;
	}

	public List<RuntimeHookBytecodeBoundary>
			getPhysicalValueBytecodeBoundaries() {
		return physicalValueBytecodeBoundaries;
	}

	public int getBytecodeBoundaryCount() {
		return bytecodeBoundaries.size();
	}

	public boolean hasBytecodeBoundaries() {
		return !bytecodeBoundaries.isEmpty();
	}

	public int getRangeCheckBytecodeBoundaryCount() {
		return rangeCheckBytecodeBoundaries.size();
	}

	public boolean hasRangeCheckBytecodeBoundaries() {
		return !rangeCheckBytecodeBoundaries.isEmpty();
	}

	public int getPhysicalValueBytecodeBoundaryCount() {
		return physicalValueBytecodeBoundaries.size();
	}

	public boolean hasPhysicalValueBytecodeBoundaries() {
		return !physicalValueBytecodeBoundaries.isEmpty();
	}

	/**
	 * The list gets one entry per element of the published list, so this is false only if the
	 * publication result's reported count differs from the size of that list.
	 */
	public boolean boundedEveryPublishedRuntimeHookPayload() {
		return getBytecodeBoundaryCount()
			== runtimeHookPayloadPublicationResult
				.getPublishedRuntimeHookPayloadCount();
	}

	/**
	 * This and the following four methods delegate to the publication result at call time, so they
	 * follow its current answers rather than a copy.
	 */
	public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
		return runtimeHookPayloadPublicationResult.getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
		return runtimeHookPayloadPublicationResult
			.getExecutionBlockers();
	}

	public int getExecutionBlockerCount() {
		return runtimeHookPayloadPublicationResult
			.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution() {
		return runtimeHookPayloadPublicationResult
			.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness() {
		return runtimeHookPayloadPublicationResult
			.waitingForBackendExecutionReadiness();
	}

	public boolean readyForRuntimeHookBytecodeBoundary() {
		return !runtimeHookBytecodeBoundaryBlocked;
	}

	public boolean blocksRuntimeHookBytecodeBoundary() {
		return runtimeHookBytecodeBoundaryBlocked;
	}

	/**
	 * These three methods return null instead of throwing when the respective list is empty.
	 * Callers must check for null or use the has methods first.
	 */
	public RuntimeHookBytecodeBoundary
			getFirstBytecodeBoundary() {
		return bytecodeBoundaries.isEmpty()
			? null
			: bytecodeBoundaries.get(0);
	}

	public RuntimeHookBytecodeBoundary
			getFirstRangeCheckBytecodeBoundary() {
		return rangeCheckBytecodeBoundaries.isEmpty()
			? null
			: rangeCheckBytecodeBoundaries.get(0);
	}

	public RuntimeHookBytecodeBoundary
			getFirstPhysicalValueBytecodeBoundary() {
		return physicalValueBytecodeBoundaries.isEmpty()
			? null
			: physicalValueBytecodeBoundaries.get(0);
	}

	/**
	 * Passes this whole result, including its blocked flag and sublists, to the emission plan
	 * factory.
	 */
	public XL16URuntimeHookBytecodeEmissionPlan
			createRuntimeHookBytecodeEmissionPlan() {
		return XL16URuntimeHookBytecodeEmissionPlan
			.fromRuntimeHookBytecodeBoundaryResult(this);
	}

	/**
	 * One boundary per published payload. It copies the hook target details once at construction
	 * and keeps its own readiness flag.
	 */
	public static final class RuntimeHookBytecodeBoundary {

		private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult
			.PublishedRuntimeHookPayload
			publishedRuntimeHookPayload;
		private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
			.RuntimeHookKind runtimeHookKind;
		private final BoundaryKind boundaryKind;
		private final String symbolName;
		private final XL16UNumericType erasedNumericType;
		private final String targetOwner;
		private final String targetMethodName;
		private final String targetDescriptor;
		private final String bytecodeBoundaryId;
		private final String bytecodeBoundaryDescriptor;
		private final boolean ready;

		static RuntimeHookBytecodeBoundary
				fromPublishedRuntimeHookPayload(
						XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult
							.PublishedRuntimeHookPayload
								publishedRuntimeHookPayload) {
			return new RuntimeHookBytecodeBoundary(
				publishedRuntimeHookPayload);
		}

		private RuntimeHookBytecodeBoundary(
				XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult
					.PublishedRuntimeHookPayload
						publishedRuntimeHookPayload) {
			this.publishedRuntimeHookPayload =
				XL16UContracts.requireNotNull(
					publishedRuntimeHookPayload,
					"publishedRuntimeHookPayload");
			// The indexed payload is reached through a chain of six getters. If any step returns
			// null, construction fails with a NullPointerException.
			XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex
				.RuntimeHookPayload indexedPayload =
					getIndexedPayload(publishedRuntimeHookPayload);
			// The boundary kind is derived from the payload's hook kind. The target fields below
			// come from the indexed entry instead.
			this.runtimeHookKind =
				publishedRuntimeHookPayload.getRuntimeHookKind();
			this.boundaryKind =
				boundaryKindForRuntimeHookKind(runtimeHookKind);
			this.symbolName = indexedPayload.getSymbolName();
			this.erasedNumericType =
				indexedPayload.getErasedNumericType();
			this.targetOwner = indexedPayload.getTargetOwner();
			this.targetMethodName =
				indexedPayload.getTargetMethodName();
			this.targetDescriptor =
				indexedPayload.getTargetDescriptor();
			// Example: publication id p1 gives p1#runtime-hook-bytecode-boundary. The descriptor
			// likewise prefixes BYTECODE_BOUNDARY: to the publication descriptor.
			this.bytecodeBoundaryId =
				publishedRuntimeHookPayload.getPublicationId()
					+ "#runtime-hook-bytecode-boundary";
			this.bytecodeBoundaryDescriptor =
				"BYTECODE_BOUNDARY:"
					+ publishedRuntimeHookPayload
						.getPublicationDescriptor();
			// Readiness needs both a publication-ready payload and a non-null target descriptor.
			// Target owner, method name and symbol are not checked and may be null in a ready
			// boundary.
			this.ready =
				publishedRuntimeHookPayload
					.readyForRuntimeHookPayloadPublication()
					&& targetDescriptor != null;
		}

		private static BoundaryKind boundaryKindForRuntimeHookKind(
				XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
					.RuntimeHookKind runtimeHookKind) {
			if (runtimeHookKind
					== XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
						.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION) {
				return BoundaryKind.PHYSICAL_VALUE_HELPER_CALL;
			}
			return BoundaryKind.RANGE_CHECK_HELPER_CALL;
		}

		private static XL16UBackendRuntimeAstOwnedRuntimeHookPayloadIndex
				.RuntimeHookPayload getIndexedPayload(
						XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult
							.PublishedRuntimeHookPayload published) {
			return published.getRuntimeHookPayloadHandoff()
				.getActivatedRuntimeHookPayload()
				.getDeliveredRuntimeHookPayload()
				.getPreparedRuntimeHookPayloadDeliveryUnit()
				.getRuntimeHookPayloadRoute()
				.getRuntimeHookPayload();
		}

		public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult
				.PublishedRuntimeHookPayload
					getPublishedRuntimeHookPayload() {
			return publishedRuntimeHookPayload;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
				.RuntimeHookKind getRuntimeHookKind() {
			return runtimeHookKind;
		}

		public BoundaryKind getBoundaryKind() {
			return boundaryKind;
		}

		/**
		 * Unlike the sublist filter, this and the next method ask the published payload directly
		 * rather than using the stored hook kind.
		 */
		public boolean isRangeCheckBytecodeBoundary() {
			return publishedRuntimeHookPayload
				.isRangeCheckPublishedRuntimeHookPayload();
		}

		public boolean isPhysicalValueBytecodeBoundary() {
			return publishedRuntimeHookPayload
				.isPhysicalValuePublishedRuntimeHookPayload();
		}

		public String getSymbolName() {
			return symbolName;
		}

		public XL16UNumericType getErasedNumericType() {
			return erasedNumericType;
		}

		/**
		 * Returns null when no erased numeric type was recorded, instead of throwing.
		 */
		public String getErasedNumericTypeKeyword() {
			return erasedNumericType == null
				? null
				: erasedNumericType.getKeyword();
		}

		public String getTargetOwner() {
			return targetOwner;
		}

		public String getTargetMethodName() {
			return targetMethodName;
		}

		public String getTargetDescriptor() {
			return targetDescriptor;
		}

		public String getBytecodeBoundaryId() {
			return bytecodeBoundaryId;
		}

		public String getBytecodeBoundaryDescriptor() {
			return bytecodeBoundaryDescriptor;
		}

		public boolean readyForRuntimeHookBytecodeBoundary() {
			return ready;
		}
	}
}
