/*
 * Turns each generated helper bytecode artifact into a defined class, a reflected static method
 * and a method handle, and reports whether the whole set can replace the compatibility source
 * fallback. The factory builds one SourceExpressionLoadedHelperArtifact per bytecode artifact, in
 * the order getArtifacts yields them. Each one defines its class in a fresh ArtifactClassLoader
 * and resolves the method from the artifact's name and descriptor. It marks itself blocked on any
 * linkage or reflective failure. All loading happens eagerly in the constructor, and the set-level
 * state is recomputed on every query from the bytecode set's own flag, a count check and the
 * per-artifact ready flags.
 */
package de.bramelin.xl.compiler.xl16u;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.Type;

final class XL16UAstOwnedSourceExpressionLoadedHelperArtifacts {

	/**
	 * States are tested in declaration order after READY by getLoadedHelperArtifactsState, and
	 * every state except READY makes requiresCompatibilitySourceFallback return true.
	 */
	enum LoadedHelperArtifactsState {

		READY,

		/**
		 * The upstream bytecode set already asks for fallback; this wins over the count and
		 * readiness checks.
		 */
		BYTECODE_ARTIFACTS_FALLBACK_REQUIRED,

		/**
		 * The loaded list holds a different number of entries than the bytecode set reports
		 * through getArtifactCount.
		 */
		LOADED_ARTIFACT_COVERAGE_GAP,

		/**
		 * Counts match, but at least one loaded artifact is blocked.
		 */
		LOADED_ARTIFACT_NOT_READY
	}

	/**
	 * When blocked, loadedClass, method and methodHandle may be null, and both invoke methods
	 * refuse to run.
	 */
	public static final class SourceExpressionLoadedHelperArtifact {

		private final XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts.SourceExpressionHelperBytecodeArtifact bytecodeArtifact;

		private final Class<?> loadedClass;

		private final Method method;

		private final MethodHandle methodHandle;

		private final boolean loadedArtifactBlocked;

		private SourceExpressionLoadedHelperArtifact(
				XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts.SourceExpressionHelperBytecodeArtifact bytecodeArtifact) {
			this.bytecodeArtifact = XL16UContracts.requireNotNull(bytecodeArtifact, "bytecodeArtifact");

			// Define the helper class in its own loader; any linkage or lookup failure only blocks this artifact
			Class<?> definedClass = null;
			Method resolvedMethod = null;
			MethodHandle resolvedHandle = null;
			// An artifact that already requires fallback is never defined, so its bytecode is not
			// handed to a class loader at all.
			boolean blocked = bytecodeArtifact.requiresCompatibilitySourceFallback();
			if (!blocked) {
				try {
					// A new loader per artifact means two artifacts with the same owner name do
					// not collide, since one loader cannot define a name twice. The parent is this
					// class's loader, so the helper resolves other classes through it.
					ArtifactClassLoader loader = new ArtifactClassLoader(
							XL16UAstOwnedSourceExpressionLoadedHelperArtifacts.class.getClassLoader());
					definedClass = loader.define(
							toBinaryName(bytecodeArtifact.getArtifactOwnerInternalName()),
							bytecodeArtifact.getBytecode());
					resolvedMethod = findMethod(
							definedClass,
							bytecodeArtifact.getMethodName(),
							bytecodeArtifact.getMethodDescriptor());
					// findMethod has already called setAccessible(true), which unreflect honours,
					// so non-public helper methods still yield a handle.
					resolvedHandle = MethodHandles.lookup().unreflect(resolvedMethod);
				} catch (LinkageError error) {
					blocked = true;
				} catch (ReflectiveOperationException error) {
					blocked = true;
				}
			}

			this.loadedClass = definedClass;
			this.method = resolvedMethod;
			this.methodHandle = resolvedHandle;
			// The null checks tie readiness to all three values being present, so invoke and
			// invokeHandle can use them directly.
			this.loadedArtifactBlocked = blocked || this.loadedClass == null ||
					this.method == null || this.methodHandle == null;
		}

		// Finds the declared method whose name, return type and parameter types match the JVM descriptor
		private static Method findMethod(Class<?> type, String methodName, String methodDescriptor)
				throws ReflectiveOperationException {
			// Types resolve through the helper's own loader, so classes reached from the helper
			// compare equal to the reflected method's types.
			Class<?>[] parameterTypes = parameterTypes(methodDescriptor, type.getClassLoader());
			Class<?> returnType = type(Type.getReturnType(methodDescriptor), type.getClassLoader());

			// Only methods declared on the helper itself are searched, and the first exact match
			// wins; for example, "(ILjava/lang/String;)J" needs parameters [int, String] and
			// return type long.
			for (Method candidate : type.getDeclaredMethods()) {
				if (methodName.equals(candidate.getName()) &&
						returnType.equals(candidate.getReturnType()) &&
						parameterTypesMatch(parameterTypes, candidate.getParameterTypes())) {
					candidate.setAccessible(true);
					return candidate;
				}
			}
			// The constructor catches this and turns it into a blocked artifact.
			throw new NoSuchMethodException(methodName + methodDescriptor);
		}

		private static Class<?>[] parameterTypes(String methodDescriptor, ClassLoader loader)
				throws ClassNotFoundException {
			Type[] argumentTypes = Type.getArgumentTypes(methodDescriptor);
			Class<?>[] parameters = new Class<?>[argumentTypes.length];
			for (int i = 0; i < argumentTypes.length; i++) {
				parameters[i] = type(argumentTypes[i], loader);
			}
			return parameters;
		}

		private static Class<?> type(Type type, ClassLoader loader) throws ClassNotFoundException {
			switch (type.getSort()) {
				case Type.VOID:
					return void.class;
				case Type.BOOLEAN:
					return boolean.class;
				case Type.CHAR:
					return char.class;
				case Type.BYTE:
					return byte.class;
				case Type.SHORT:
					return short.class;
				case Type.INT:
					return int.class;
				case Type.FLOAT:
					return float.class;
				case Type.LONG:
					return long.class;
				case Type.DOUBLE:
					return double.class;
				case Type.ARRAY:
					// Class.forName takes arrays in descriptor form with dots, so
					// "[Ljava/lang/String;" becomes "[Ljava.lang.String;" and "[I" is unchanged.
					return Class.forName(type.getDescriptor().replace('/', '.'), false, loader);
				case Type.OBJECT:
					// Passing false means resolving a type never runs its static initializer.
					return Class.forName(type.getClassName(), false, loader);
				default:
					// Reporting this as ClassNotFoundException lets the constructor's
					// ReflectiveOperationException handler block the artifact.
					throw new ClassNotFoundException("Unsupported JVM type: " + type);
			}
		}

		private static boolean parameterTypesMatch(Class<?>[] expected, Class<?>[] actual) {
			if (expected.length != actual.length) {
				return false;
			}
			for (int i = 0; i < expected.length; i++) {
				if (!expected[i].equals(actual[i])) {
					return false;
				}
			}
			return true;
		}

		/**
		 * For example, "a/b/Helper" becomes "a.b.Helper", the binary name defineClass expects.
		 */
		private static String toBinaryName(String internalName) {
			return internalName.replace('/', '.');
		}

		public XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts.SourceExpressionHelperBytecodeArtifact getBytecodeArtifact() {
			return bytecodeArtifact;
		}

		public Class<?> getLoadedClass() {
			return loadedClass;
		}

		public Method getMethod() {
			return method;
		}

		public MethodHandle getMethodHandle() {
			return methodHandle;
		}

		/**
		 * The receiver is null, so this only works for a static method; exceptions thrown by the
		 * helper arrive wrapped in InvocationTargetException.
		 */
		public Object invoke(Object... arguments) throws ReflectiveOperationException {
			requireReadyForInvocation();
			return method.invoke(null, arguments);
		}

		/**
		 * invokeWithArguments adapts boxing and the array to the handle's type, and exceptions
		 * thrown by the helper propagate unwrapped.
		 */
		public Object invokeHandle(Object... arguments) throws Throwable {
			requireReadyForInvocation();
			return methodHandle.invokeWithArguments(arguments);
		}

		public boolean readyForSourceExpressionLoadedHelperArtifact() {
			return !loadedArtifactBlocked;
		}

		public boolean requiresCompatibilitySourceFallback() {
			return loadedArtifactBlocked;
		}

		/**
		 * A load failure in the constructor records no kind or reason of its own; these two report
		 * only what the bytecode artifact holds.
		 */
		public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackBlockerKind() {
			return bytecodeArtifact.getFirstCompatibilityFallbackBlockerKind();
		}

		public String getFirstCompatibilityFallbackBlockerReason() {
			return bytecodeArtifact.getFirstCompatibilityFallbackBlockerReason();
		}

		private void requireReadyForInvocation() {
			if (!readyForSourceExpressionLoadedHelperArtifact()) {
				throw new IllegalStateException(
						"XL 1.6U source-expression loaded helper artifact is not ready.");
			}
		}
	}

	/**
	 * Exists only to expose the protected defineClass.
	 */
	private static final class ArtifactClassLoader extends ClassLoader {

		private ArtifactClassLoader(ClassLoader parent) {
			super(parent);
		}

		private Class<?> define(String binaryName, byte[] bytecode) {
			return defineClass(binaryName, bytecode, 0, bytecode.length);
		}
	}

	private final XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts bytecodeArtifacts;

	private final List<SourceExpressionLoadedHelperArtifact> loadedArtifacts;

	static XL16UAstOwnedSourceExpressionLoadedHelperArtifacts fromBytecodeArtifacts(
			XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts bytecodeArtifacts) {
		return new XL16UAstOwnedSourceExpressionLoadedHelperArtifacts(bytecodeArtifacts);
	}

	private XL16UAstOwnedSourceExpressionLoadedHelperArtifacts(
			XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts bytecodeArtifacts) {
		this.bytecodeArtifacts = XL16UContracts.requireNotNull(bytecodeArtifacts, "bytecodeArtifacts");
		// The list is read-only, so the counts compared in getLoadedHelperArtifactsState cannot
		// drift after construction.
		this.loadedArtifacts = Collections.unmodifiableList(createLoadedArtifacts(bytecodeArtifacts));
	}

	private static List<SourceExpressionLoadedHelperArtifact> createLoadedArtifacts(
			XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts bytecodeArtifacts) {
		ArrayList<SourceExpressionLoadedHelperArtifact> artifacts =
				new ArrayList<SourceExpressionLoadedHelperArtifact>(bytecodeArtifacts.getArtifactCount());
		for (XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts.SourceExpressionHelperBytecodeArtifact artifact :
				bytecodeArtifacts.getArtifacts()) {
			artifacts.add(new SourceExpressionLoadedHelperArtifact(artifact));
		}
		return artifacts;
	}

	public XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts getBytecodeArtifacts() {
		return bytecodeArtifacts;
	}

	public List<SourceExpressionLoadedHelperArtifact> getLoadedArtifacts() {
		return loadedArtifacts;
	}

	public SourceExpressionLoadedHelperArtifact getFirstLoadedArtifact() {
		// Returns null for an empty set instead of throwing.
		return loadedArtifacts.isEmpty() ? null : loadedArtifacts.get(0);
	}

	public SourceExpressionLoadedHelperArtifact getLoadedArtifact(int index) {
		return loadedArtifacts.get(index);
	}

	public int getLoadedArtifactCount() {
		return loadedArtifacts.size();
	}

	public int getReadyLoadedArtifactCount() {
		int count = 0;
		for (SourceExpressionLoadedHelperArtifact artifact : loadedArtifacts) {
			if (artifact.readyForSourceExpressionLoadedHelperArtifact()) {
				count++;
			}
		}
		return count;
	}

	public boolean hasLoadedHelperArtifacts() {
		return !loadedArtifacts.isEmpty();
	}

	public boolean readyForSourceExpressionLoadedHelperArtifacts() {
		return getLoadedHelperArtifactsState() == LoadedHelperArtifactsState.READY;
	}

	public boolean requiresCompatibilitySourceFallback() {
		return getLoadedHelperArtifactsState() != LoadedHelperArtifactsState.READY;
	}

	/**
	 * Example: the bytecode set reports 3 artifacts without fallback, 3 are loaded and 2 are
	 * ready, giving LOADED_ARTIFACT_NOT_READY. An empty set with no upstream fallback counts 0 of
	 * 0 and is READY.
	 */
	public LoadedHelperArtifactsState getLoadedHelperArtifactsState() {
		if (bytecodeArtifacts.requiresCompatibilitySourceFallback()) {
			return LoadedHelperArtifactsState.BYTECODE_ARTIFACTS_FALLBACK_REQUIRED;
		}
		if (getLoadedArtifactCount() != bytecodeArtifacts.getArtifactCount()) {
			return LoadedHelperArtifactsState.LOADED_ARTIFACT_COVERAGE_GAP;
		}
		return getLoadedArtifactCount() == getReadyLoadedArtifactCount() ?
				LoadedHelperArtifactsState.READY :
				LoadedHelperArtifactsState.LOADED_ARTIFACT_NOT_READY;
	}

	public String getLoadedHelperArtifactsBlockerReason() {
		switch (getLoadedHelperArtifactsState()) {
			case READY:
				return null;
			case BYTECODE_ARTIFACTS_FALLBACK_REQUIRED:
				return bytecodeArtifacts.getHelperBytecodeArtifactsBlockerReason();
			case LOADED_ARTIFACT_COVERAGE_GAP:
				return "Loaded source-expression helper artifact coverage is incomplete.";
			case LOADED_ARTIFACT_NOT_READY:
				return "One or more loaded source-expression helper artifacts are not ready.";
			default:
				// Reached only if a new state is added without a case here.
				throw new AssertionError(getLoadedHelperArtifactsState());
		}
	}

	/**
	 * Without upstream fallback, this reads the first loaded artifact even when that one is ready
	 * and a later one is blocked.
	 */
	public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackBlockerKind() {
		if (bytecodeArtifacts.requiresCompatibilitySourceFallback()) {
			return bytecodeArtifacts.getFirstCompatibilityFallbackBlockerKind();
		}

		SourceExpressionLoadedHelperArtifact artifact = getFirstLoadedArtifact();
		return artifact == null ? null : artifact.getFirstCompatibilityFallbackBlockerKind();
	}

	public String getFirstCompatibilityFallbackBlockerReason() {
		if (bytecodeArtifacts.requiresCompatibilitySourceFallback()) {
			return bytecodeArtifacts.getFirstCompatibilityFallbackBlockerReason();
		}

		SourceExpressionLoadedHelperArtifact artifact = getFirstLoadedArtifact();
		return artifact == null ? null : artifact.getFirstCompatibilityFallbackBlockerReason();
	}
}
