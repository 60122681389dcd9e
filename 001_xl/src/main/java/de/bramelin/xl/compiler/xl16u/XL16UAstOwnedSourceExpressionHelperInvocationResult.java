/*
 * Presents the dispatcher aggregate as an indexed list of invocations, one per dispatcher in the
 * same order. Each invocation delegates types, argument checks, calls and blocker details to its
 * dispatcher. The result's state puts the aggregate's fallback need first, then compares counts,
 * then checks each invocation's readiness, which is its dispatcher's blocked flag. Blocker details
 * follow the chain from the loaded artifacts to the aggregate to the first invocation, and
 * convenience methods act on the first invocation only.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UAstOwnedSourceExpressionHelperInvocationResult {

	/**
	 * getHelperInvocationState tests for these states in this order, so an aggregate-level
	 * fallback hides the later causes.
	 */
	enum HelperInvocationState {
		READY, DISPATCHER_FALLBACK_REQUIRED, INVOCATION_COVERAGE_GAP, INVOCATION_NOT_READY
	}

	/**
	 * Pairs a dispatcher with its position in the aggregate's dispatcher list.
	 */
	public static final class SourceExpressionHelperInvocation {
		private final int index;
		private final XL16UAstOwnedSourceExpressionHelperInvocationDispatcher.SourceExpressionHelperDispatcher dispatcher;

		private SourceExpressionHelperInvocation(int index,
				XL16UAstOwnedSourceExpressionHelperInvocationDispatcher.SourceExpressionHelperDispatcher dispatcher) {
			this.index = index;
			this.dispatcher = XL16UContracts.requireNotNull(dispatcher, "dispatcher");
		}

		public int getIndex() {
			return index;
		}

		public XL16UAstOwnedSourceExpressionHelperInvocationDispatcher.SourceExpressionHelperDispatcher getDispatcher() {
			return dispatcher;
		}

		public int getParameterCount() {
			return dispatcher.getParameterCount();
		}

		public Class<?>[] getParameterTypes() {
			return dispatcher.getParameterTypes();
		}

		public Class<?> getReturnType() {
			return dispatcher.getReturnType();
		}

		public boolean acceptsSourceExpressionArguments(Object... arguments) {
			return dispatcher.acceptsSourceExpressionArguments(arguments);
		}

		public Object invokeSourceExpressionHelper(Object... arguments) throws Throwable {
			return dispatcher.invokeSourceExpressionHelper(arguments);
		}

		/**
		 * Reads the same blocked flag as requiresCompatibilitySourceFallback, so exactly one of
		 * the two is true.
		 */
		public boolean readyForSourceExpressionHelperInvocation() {
			return dispatcher.readyForSourceExpressionHelperDispatcher();
		}

		public boolean requiresCompatibilitySourceFallback() {
			return dispatcher.requiresCompatibilitySourceFallback();
		}

		public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackBlockerKind() {
			return dispatcher.getFirstCompatibilityFallbackBlockerKind();
		}

		public String getFirstCompatibilityFallbackBlockerReason() {
			return dispatcher.getFirstCompatibilityFallbackBlockerReason();
		}
	}

	private final XL16UAstOwnedSourceExpressionHelperInvocationDispatcher dispatcherAggregate;
	private final List<SourceExpressionHelperInvocation> invocations;

	static XL16UAstOwnedSourceExpressionHelperInvocationResult fromDispatcher(
			XL16UAstOwnedSourceExpressionHelperInvocationDispatcher dispatcherAggregate) {
		return new XL16UAstOwnedSourceExpressionHelperInvocationResult(dispatcherAggregate);
	}

	private XL16UAstOwnedSourceExpressionHelperInvocationResult(
			XL16UAstOwnedSourceExpressionHelperInvocationDispatcher dispatcherAggregate) {
		this.dispatcherAggregate = XL16UContracts.requireNotNull(dispatcherAggregate, "dispatcherAggregate");
		// The aggregate's dispatcher list is fixed, so these invocations stay aligned with it for
		// the life of this object.
		this.invocations = Collections.unmodifiableList(createInvocations(dispatcherAggregate));
	}

	private static List<SourceExpressionHelperInvocation> createInvocations(
			XL16UAstOwnedSourceExpressionHelperInvocationDispatcher dispatcherAggregate) {
		ArrayList<SourceExpressionHelperInvocation> invocations = new ArrayList<SourceExpressionHelperInvocation>(
				dispatcherAggregate.getDispatcherCount());
		// Using i for both the index and the lookup keeps getInvocation(i).getDispatcher()
		// identical to dispatcherAggregate.getDispatcher(i).
		for (int i = 0; i < dispatcherAggregate.getDispatcherCount(); i++) {
			invocations.add(new SourceExpressionHelperInvocation(i, dispatcherAggregate.getDispatcher(i)));
		}
		return invocations;
	}

	public XL16UAstOwnedSourceExpressionHelperInvocationDispatcher getDispatcherAggregate() {
		return dispatcherAggregate;
	}

	public List<SourceExpressionHelperInvocation> getInvocations() {
		return invocations;
	}

	public SourceExpressionHelperInvocation getFirstInvocation() {
		// Returns null on an empty result. The two "first" convenience methods depend on this.
		return invocations.isEmpty() ? null : invocations.get(0);
	}

	public SourceExpressionHelperInvocation getInvocation(int index) {
		return invocations.get(index);
	}

	public int getInvocationCount() {
		return invocations.size();
	}

	/**
	 * Recounted on each call by asking every dispatcher again.
	 */
	public int getReadyInvocationCount() {
		int count = 0;
		for (SourceExpressionHelperInvocation invocation : invocations) {
			if (invocation.readyForSourceExpressionHelperInvocation()) {
				count++;
			}
		}
		return count;
	}

	public boolean hasSourceExpressionHelperInvocations() {
		return !invocations.isEmpty();
	}

	public boolean readyForSourceExpressionHelperInvocations() {
		return getHelperInvocationState() == HelperInvocationState.READY;
	}

	public boolean requiresCompatibilitySourceFallback() {
		return getHelperInvocationState() != HelperInvocationState.READY;
	}

	/**
	 * Example: an aggregate whose artifacts need fallback yields DISPATCHER_FALLBACK_REQUIRED
	 * here, whatever the invocations report.
	 */
	public HelperInvocationState getHelperInvocationState() {
		if (dispatcherAggregate.requiresCompatibilitySourceFallback()) {
			return HelperInvocationState.DISPATCHER_FALLBACK_REQUIRED;
		}
		if (getInvocationCount() != dispatcherAggregate.getDispatcherCount()) {
			return HelperInvocationState.INVOCATION_COVERAGE_GAP;
		}
		return getInvocationCount() == getReadyInvocationCount() ? HelperInvocationState.READY
				: HelperInvocationState.INVOCATION_NOT_READY;
	}

	/**
	 * For DISPATCHER_FALLBACK_REQUIRED the text comes from the aggregate, which may pass on the
	 * artifact collection's reason in turn.
	 */
	public String getHelperInvocationBlockerReason() {
		switch (getHelperInvocationState()) {
		case READY:
			return null;
		case DISPATCHER_FALLBACK_REQUIRED:
			return dispatcherAggregate.getHelperDispatcherBlockerReason();
		case INVOCATION_COVERAGE_GAP:
			return "Source-expression helper invocation coverage is incomplete.";
		case INVOCATION_NOT_READY:
			return "One or more source-expression helper invocations are not ready.";
		default:
			throw new AssertionError(getHelperInvocationState());
		}
	}

	/**
	 * Inspects only the first invocation, and returns null when there are none.
	 */
	public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackBlockerKind() {
		if (dispatcherAggregate.requiresCompatibilitySourceFallback()) {
			return dispatcherAggregate.getFirstCompatibilityFallbackBlockerKind();
		}
		SourceExpressionHelperInvocation invocation = getFirstInvocation();
		return invocation == null ? null : invocation.getFirstCompatibilityFallbackBlockerKind();
	}

	public String getFirstCompatibilityFallbackBlockerReason() {
		if (dispatcherAggregate.requiresCompatibilitySourceFallback()) {
			return dispatcherAggregate.getFirstCompatibilityFallbackBlockerReason();
		}
		SourceExpressionHelperInvocation invocation = getFirstInvocation();
		return invocation == null ? null : invocation.getFirstCompatibilityFallbackBlockerReason();
	}

	/**
	 * Returns false instead of throwing when there are no invocations.
	 */
	public boolean acceptsFirstSourceExpressionArguments(Object... arguments) {
		SourceExpressionHelperInvocation invocation = getFirstInvocation();
		return invocation != null && invocation.acceptsSourceExpressionArguments(arguments);
	}

	/**
	 * Readiness is not consulted here. The call fails only when no invocation exists, when the
	 * arguments do not match (IllegalArgumentException), or when the helper throws.
	 */
	public Object invokeFirstSourceExpressionHelper(Object... arguments) throws Throwable {
		SourceExpressionHelperInvocation invocation = getFirstInvocation();
		if (invocation == null) {
			throw new IllegalStateException("No source-expression helper invocation is available");
		}
		return invocation.invokeSourceExpressionHelper(arguments);
	}
}
