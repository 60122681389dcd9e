/*
 * Wraps each loaded helper artifact in a per-helper dispatcher that reads the parameter and return
 * types from the artifact's MethodHandle, checks arguments against them and calls the handle. The
 * aggregate builds one dispatcher per loaded artifact when it is constructed, in the order the
 * artifacts are iterated, and keeps them in a read-only list. Its readiness state is recomputed on
 * every call from three sources: the artifact collection's own fallback flag, a count comparison,
 * and each dispatcher's blocked flag. Blocker kind and reason come from the artifact collection
 * when it needs fallback, and otherwise from the first dispatcher.
 */
package de.bramelin.xl.compiler.xl16u;

import java.lang.invoke.MethodHandle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UAstOwnedSourceExpressionHelperInvocationDispatcher {

	/**
	 * getHelperDispatcherState tests for these states in this order, so an earlier cause hides any
	 * later one.
	 */
	enum HelperDispatcherState {
		READY, LOADED_HELPERS_FALLBACK_REQUIRED, DISPATCHER_COVERAGE_GAP, DISPATCHER_NOT_READY
	}

	public static final class SourceExpressionHelperDispatcher {
		private final XL16UAstOwnedSourceExpressionLoadedHelperArtifacts.SourceExpressionLoadedHelperArtifact loadedArtifact;
		private final MethodHandle methodHandle;
		private final Class<?>[] parameterTypes;
		private final Class<?> returnType;
		/**
		 * Computed once in the constructor, so later readiness queries never re-inspect the
		 * handle.
		 */
		private final boolean dispatcherBlocked;

		private SourceExpressionHelperDispatcher(
				XL16UAstOwnedSourceExpressionLoadedHelperArtifacts.SourceExpressionLoadedHelperArtifact loadedArtifact) {
			this.loadedArtifact = XL16UContracts.requireNotNull(loadedArtifact, "loadedArtifact");
			this.methodHandle = loadedArtifact.getMethodHandle();
			// An empty array keeps the parameter count at 0 and lets argument matching run without
			// a null check when there is no handle.
			this.parameterTypes = methodHandle == null ? new Class<?>[0] : parameterTypes(methodHandle);
			this.returnType = methodHandle == null ? null : methodHandle.type().returnType();
			// Blocked if the artifact already asks for fallback or no callable handle exists; a
			// void helper still has void.class as its return type, not null.
			this.dispatcherBlocked = loadedArtifact.requiresCompatibilitySourceFallback() || methodHandle == null
					|| returnType == null;
		}

		/**
		 * Copies each type out of the handle's MethodType, so a handle typed (String,int)Object
		 * yields [String.class, int.class].
		 */
		private static Class<?>[] parameterTypes(MethodHandle methodHandle) {
			Class<?>[] parameters = new Class<?>[methodHandle.type().parameterCount()];
			for (int i = 0; i < parameters.length; i++) {
				parameters[i] = methodHandle.type().parameterType(i);
			}
			return parameters;
		}

		public XL16UAstOwnedSourceExpressionLoadedHelperArtifacts.SourceExpressionLoadedHelperArtifact getLoadedArtifact() {
			return loadedArtifact;
		}

		public MethodHandle getMethodHandle() {
			return methodHandle;
		}

		public Class<?>[] getParameterTypes() {
			// Returns a copy so callers cannot alter the array used for argument matching.
			return parameterTypes.clone();
		}

		public int getParameterCount() {
			return parameterTypes.length;
		}

		public Class<?> getReturnType() {
			return returnType;
		}

		/**
		 * Needs an exact count match. A bare null passed as the varargs becomes a null array and
		 * is rejected.
		 */
		public boolean acceptsSourceExpressionArguments(Object... arguments) {
			if (arguments == null || arguments.length != parameterTypes.length) {
				return false;
			}
			for (int i = 0; i < arguments.length; i++) {
				if (!acceptsArgument(parameterTypes[i], arguments[i])) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Null fits only reference parameters, because it cannot be unboxed. A primitive parameter
		 * needs its exact wrapper, with no widening, so an Integer argument is rejected for a long
		 * parameter.
		 */
		private static boolean acceptsArgument(Class<?> parameterType, Object argument) {
			if (argument == null) {
				return !parameterType.isPrimitive();
			}
			if (!parameterType.isPrimitive()) {
				return parameterType.isInstance(argument);
			}
			return primitiveWrapper(parameterType).isInstance(argument);
		}

		/**
		 * Only void.class reaches the final return, and a MethodType never has void parameters.
		 */
		private static Class<?> primitiveWrapper(Class<?> primitiveType) {
			if (primitiveType == boolean.class) {
				return Boolean.class;
			}
			if (primitiveType == char.class) {
				return Character.class;
			}
			if (primitiveType == byte.class) {
				return Byte.class;
			}
			if (primitiveType == short.class) {
				return Short.class;
			}
			if (primitiveType == int.class) {
				return Integer.class;
			}
			if (primitiveType == float.class) {
				return Float.class;
			}
			if (primitiveType == long.class) {
				return Long.class;
			}
			if (primitiveType == double.class) {
				return Double.class;
			}
			return Void.class;
		}

		/**
		 * Checking first turns a mismatch into an IllegalArgumentException that names the method
		 * descriptor. Anything the helper itself throws propagates unchanged through
		 * invokeWithArguments.
		 */
		public Object invokeSourceExpressionHelper(Object... arguments) throws Throwable {
			if (!acceptsSourceExpressionArguments(arguments)) {
				throw new IllegalArgumentException("Source-expression helper arguments do not match "
						+ loadedArtifact.getBytecodeArtifact().getMethodDescriptor());
			}
			return methodHandle.invokeWithArguments(arguments);
		}

		public boolean readyForSourceExpressionHelperDispatcher() {
			return !dispatcherBlocked;
		}

		public boolean requiresCompatibilitySourceFallback() {
			return dispatcherBlocked;
		}

		/**
		 * Kind and reason are read from the artifact alone, so a dispatcher blocked only by a
		 * missing handle reports whatever its artifact reports.
		 */
		public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackBlockerKind() {
			return loadedArtifact.getFirstCompatibilityFallbackBlockerKind();
		}

		public String getFirstCompatibilityFallbackBlockerReason() {
			return loadedArtifact.getFirstCompatibilityFallbackBlockerReason();
		}
	}

	private final XL16UAstOwnedSourceExpressionLoadedHelperArtifacts loadedHelperArtifacts;
	private final List<SourceExpressionHelperDispatcher> dispatchers;

	static XL16UAstOwnedSourceExpressionHelperInvocationDispatcher fromLoadedHelperArtifacts(
			XL16UAstOwnedSourceExpressionLoadedHelperArtifacts loadedHelperArtifacts) {
		return new XL16UAstOwnedSourceExpressionHelperInvocationDispatcher(loadedHelperArtifacts);
	}

	private XL16UAstOwnedSourceExpressionHelperInvocationDispatcher(
			XL16UAstOwnedSourceExpressionLoadedHelperArtifacts loadedHelperArtifacts) {
		this.loadedHelperArtifacts = XL16UContracts.requireNotNull(loadedHelperArtifacts, "loadedHelperArtifacts");
		// Wraps a list no other object holds, so the dispatcher set is fixed once the constructor
		// returns.
		this.dispatchers = Collections.unmodifiableList(createDispatchers(loadedHelperArtifacts));
	}

	private static List<SourceExpressionHelperDispatcher> createDispatchers(
			XL16UAstOwnedSourceExpressionLoadedHelperArtifacts loadedHelperArtifacts) {
		// Presized to the reported artifact count, then filled from the artifact iteration.
		ArrayList<SourceExpressionHelperDispatcher> dispatchers = new ArrayList<SourceExpressionHelperDispatcher>(
				loadedHelperArtifacts.getLoadedArtifactCount());
		for (XL16UAstOwnedSourceExpressionLoadedHelperArtifacts.SourceExpressionLoadedHelperArtifact artifact : loadedHelperArtifacts
				.getLoadedArtifacts()) {
			dispatchers.add(new SourceExpressionHelperDispatcher(artifact));
		}
		return dispatchers;
	}

	public XL16UAstOwnedSourceExpressionLoadedHelperArtifacts getLoadedHelperArtifacts() {
		return loadedHelperArtifacts;
	}

	public List<SourceExpressionHelperDispatcher> getDispatchers() {
		return dispatchers;
	}

	/**
	 * Returns null rather than throwing when no artifacts were loaded.
	 */
	public SourceExpressionHelperDispatcher getFirstDispatcher() {
		return dispatchers.isEmpty() ? null : dispatchers.get(0);
	}

	public SourceExpressionHelperDispatcher getDispatcher(int index) {
		// An out-of-range index throws IndexOutOfBoundsException from List.get.
		return dispatchers.get(index);
	}

	public int getDispatcherCount() {
		return dispatchers.size();
	}

	/**
	 * Walks every dispatcher on each call, with no caching.
	 */
	public int getReadyDispatcherCount() {
		int count = 0;
		for (SourceExpressionHelperDispatcher dispatcher : dispatchers) {
			if (dispatcher.readyForSourceExpressionHelperDispatcher()) {
				count++;
			}
		}
		return count;
	}

	public boolean hasSourceExpressionHelperDispatchers() {
		return !dispatchers.isEmpty();
	}

	public boolean readyForSourceExpressionHelperDispatchers() {
		return getHelperDispatcherState() == HelperDispatcherState.READY;
	}

	public boolean requiresCompatibilitySourceFallback() {
		return getHelperDispatcherState() != HelperDispatcherState.READY;
	}

	/**
	 * Example: 3 artifacts, 3 dispatchers, 2 of them ready gives DISPATCHER_NOT_READY. With no
	 * artifacts and no collection-level fallback, 0 == 0 on both checks gives READY.
	 */
	public HelperDispatcherState getHelperDispatcherState() {
		if (loadedHelperArtifacts.requiresCompatibilitySourceFallback()) {
			return HelperDispatcherState.LOADED_HELPERS_FALLBACK_REQUIRED;
		}
		// The list was built from getLoadedArtifacts at construction and is compared here with
		// getLoadedArtifactCount as it stands now.
		if (getDispatcherCount() != loadedHelperArtifacts.getLoadedArtifactCount()) {
			return HelperDispatcherState.DISPATCHER_COVERAGE_GAP;
		}
		return getDispatcherCount() == getReadyDispatcherCount() ? HelperDispatcherState.READY
				: HelperDispatcherState.DISPATCHER_NOT_READY;
	}

	/**
	 * Returns null only for READY. The default branch guards against enum constants added later.
	 */
	public String getHelperDispatcherBlockerReason() {
		switch (getHelperDispatcherState()) {
		case READY:
			return null;
		case LOADED_HELPERS_FALLBACK_REQUIRED:
			return loadedHelperArtifacts.getLoadedHelperArtifactsBlockerReason();
		case DISPATCHER_COVERAGE_GAP:
			return "Source-expression helper dispatcher coverage is incomplete.";
		case DISPATCHER_NOT_READY:
			return "One or more source-expression helper dispatchers are not ready.";
		default:
			throw new AssertionError(getHelperDispatcherState());
		}
	}

	/**
	 * Looks only at the first dispatcher, so with dispatchers [ready, blocked] it reports the
	 * first one's artifact kind, not the blocked one's.
	 */
	public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackBlockerKind() {
		if (loadedHelperArtifacts.requiresCompatibilitySourceFallback()) {
			return loadedHelperArtifacts.getFirstCompatibilityFallbackBlockerKind();
		}
		SourceExpressionHelperDispatcher dispatcher = getFirstDispatcher();
		return dispatcher == null ? null : dispatcher.getFirstCompatibilityFallbackBlockerKind();
	}

	public String getFirstCompatibilityFallbackBlockerReason() {
		if (loadedHelperArtifacts.requiresCompatibilitySourceFallback()) {
			return loadedHelperArtifacts.getFirstCompatibilityFallbackBlockerReason();
		}
		SourceExpressionHelperDispatcher dispatcher = getFirstDispatcher();
		return dispatcher == null ? null : dispatcher.getFirstCompatibilityFallbackBlockerReason();
	}
}
