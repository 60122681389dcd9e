/*
 * Loads an intrinsic-call artifact's bytecode into a fresh class loader, locates its method by
 * name and descriptor, and keeps both a reflective Method and a MethodHandle for calling it. All
 * loading happens in the constructor. If the artifact already asks for compatibility source
 * fallback, or defining, lookup or unreflecting fails with a linkage or reflective error, the
 * instance is marked blocked instead of throwing. A blocked instance reports
 * requiresCompatibilitySourceFallback as true, and both invoke methods throw
 * IllegalStateException. Each instance has its own ArtifactClassLoader, so separate instances can
 * define the same binary name.
 */
package de.bramelin.xl.compiler.xl16u;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

import org.objectweb.asm.Type;

final class XL16UAstOwnedBackendIntrinsicCallLoadedArtifact {

	private final XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact bytecodeArtifact;
	private final Class<?> loadedClass;
	private final Method intrinsicMethod;
	private final MethodHandle intrinsicMethodHandle;
	private final boolean loadedArtifactBlocked;

	static XL16UAstOwnedBackendIntrinsicCallLoadedArtifact fromBytecodeArtifact(
			XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact bytecodeArtifact) {
		return new XL16UAstOwnedBackendIntrinsicCallLoadedArtifact(bytecodeArtifact);
	}

	private XL16UAstOwnedBackendIntrinsicCallLoadedArtifact(
			XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact bytecodeArtifact) {
		this.bytecodeArtifact = XL16UContracts.requireNotNull(bytecodeArtifact, "bytecodeArtifact"); //$NON-NLS-1$
		Class<?> loadedClass = null;
		Method intrinsicMethod = null;
		MethodHandle intrinsicMethodHandle = null;
		// An artifact that already needs fallback is not loaded at all, and the fields stay null.
		boolean blocked = bytecodeArtifact.requiresCompatibilitySourceFallback();
		if (!blocked) {
			try {
				// The parent is this class's loader, so types that the artifact references resolve
				// through it.
				ArtifactClassLoader loader = new ArtifactClassLoader(XL16UAstOwnedBackendIntrinsicCallLoadedArtifact.class.getClassLoader());
				loadedClass = loader.define(
					toBinaryName(bytecodeArtifact.getArtifactOwnerInternalName()),
					bytecodeArtifact.getBytecode());
				intrinsicMethod = findIntrinsicMethod(
					loadedClass,
					bytecodeArtifact.getMethodName(),
					bytecodeArtifact.getMethodDescriptor());
				// unreflect succeeds on a non-public method here because findIntrinsicMethod has
				// already called setAccessible(true).
				intrinsicMethodHandle = MethodHandles.lookup().unreflect(intrinsicMethod);
			}
			catch (LinkageError e) {
				blocked = true;
			}
			catch (ReflectiveOperationException e) {
				blocked = true;
			}
		}
		this.loadedClass = loadedClass;
		this.intrinsicMethod = intrinsicMethod;
		this.intrinsicMethodHandle = intrinsicMethodHandle;
		// Any null field also blocks, so a ready instance always has the class, the Method and the
		// handle set.
		this.loadedArtifactBlocked = blocked || loadedClass == null || intrinsicMethod == null || intrinsicMethodHandle == null;
	}

	private static String toBinaryName(String internalName) {
		return internalName.replace('/', '.');
	}

	/**
	 * Resolves the descriptor's types through the artifact's loader, then returns the first
	 * declared method whose name, return type and parameter types all match exactly. Inherited
	 * methods are not searched. With no match it throws NoSuchMethodException, with the name and
	 * descriptor as its message.
	 */
	private static Method findIntrinsicMethod(
			Class<?> loadedClass,
			String methodName,
			String methodDescriptor) throws ReflectiveOperationException {
		Class<?>[] parameterTypes = parameterTypes(methodDescriptor, loadedClass.getClassLoader());
		Class<?> returnType = type(Type.getReturnType(methodDescriptor), loadedClass.getClassLoader());
		Method[] methods = loadedClass.getDeclaredMethods();
		for (Method method : methods) {
			if (!methodName.equals(method.getName())
				|| !returnType.equals(method.getReturnType())
				|| !parameterTypesMatch(parameterTypes, method.getParameterTypes())) {
				continue;
			}
			method.setAccessible(true);
			return method;
		}
		throw new NoSuchMethodException(methodName + methodDescriptor);
	}

	private static Class<?>[] parameterTypes(String methodDescriptor, ClassLoader classLoader)
			throws ClassNotFoundException {
		Type[] argumentTypes = Type.getArgumentTypes(methodDescriptor);
		Class<?>[] parameterTypes = new Class[argumentTypes.length];
		for (int i = 0; i < argumentTypes.length; i++) {
			parameterTypes[i] = type(argumentTypes[i], classLoader);
		}
		return parameterTypes;
	}

	private static Class<?> type(Type type, ClassLoader classLoader) throws ClassNotFoundException {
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
				// Class.forName takes arrays in descriptor form with dots, for example
				// "[Ljava.lang.String;" or "[D".
				return Class.forName(type.getDescriptor().replace('/', '.'), false, classLoader);
			case Type.OBJECT:
				return Class.forName(type.getClassName(), false, classLoader);
			default:
				// Any other sort is reported as ClassNotFoundException, so the constructor's
				// reflective catch blocks the artifact.
				throw new ClassNotFoundException("Unsupported JVM type: " + type);
		}
	}

	/**
	 * Requires identical classes position by position; subtypes or widening do not count as a
	 * match.
	 */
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

	public XL16UAstOwnedBackendIntrinsicCallBytecodeArtifact getBytecodeArtifact() {
		return bytecodeArtifact;
	}

	public Class<?> getLoadedClass() {
		return loadedClass;
	}

	public Method getIntrinsicMethod() {
		return intrinsicMethod;
	}

	public MethodHandle getIntrinsicMethodHandle() {
		return intrinsicMethodHandle;
	}

	public Object invokeIntrinsic(Object... arguments) throws ReflectiveOperationException {
		requireReadyForInvocation();
		// The receiver is null because the target is looked up as a static method. Exceptions
		// thrown by the target arrive wrapped in InvocationTargetException.
		return intrinsicMethod.invoke(null, arguments);
	}

	public Object invokeIntrinsicHandle(Object... arguments) throws Throwable {
		requireReadyForInvocation();
		// invokeWithArguments unboxes and adapts the arguments to the handle's type, and lets
		// exceptions from the target propagate unwrapped.
		return intrinsicMethodHandle.invokeWithArguments(arguments);
	}

	private void requireReadyForInvocation() {
		if (!readyForAstOwnedIntrinsicCallLoadedArtifact()) {
			throw new IllegalStateException("XL 1.6U intrinsic-call loaded artifact is not ready.");
		}
	}

	public boolean readyForAstOwnedIntrinsicCallLoadedArtifact() {
		return !loadedArtifactBlocked;
	}

	public boolean requiresCompatibilitySourceFallback() {
		return loadedArtifactBlocked;
	}

	/**
	 * Exposes the protected defineClass so the constructor can define the artifact bytes under a
	 * loader it owns.
	 */
	private static final class ArtifactClassLoader extends ClassLoader {

		private ArtifactClassLoader(ClassLoader parent) {
			super(parent);
		}

		private Class<?> define(String binaryName, byte[] bytecode) {
			// Defines the whole byte array as one class.
			return defineClass(binaryName, bytecode, 0, bytecode.length);
		}
	}
}
