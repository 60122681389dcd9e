/*
 * Loads the bytecode of a physical-projection helper class into the running JVM and exposes its
 * projection method both as a reflective Method and as a MethodHandle. All the work happens once,
 * in the constructor. Unless the bytecode artifact already needs the compatibility source
 * fallback, it defines the class in a private class loader, finds the method that matches the
 * artifact's name and descriptor, and unreflects it. A linkage or reflective failure, or a missing
 * piece, leaves the artifact blocked, and both invocation methods then throw IllegalStateException
 * instead of calling the helper.
 */
package de.bramelin.xl.compiler.xl16u;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

import org.objectweb.asm.Type;

/**
 * Loaded in-memory artifact for XL 1.6U physical-projection helper classes.
 */
final class XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact {

    private final XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact bytecodeArtifact;
    private final Class<?> loadedClass;
    private final Method projectionMethod;
    private final MethodHandle projectionMethodHandle;
    /**
     * True when loading was skipped or failed; the two readiness queries return this flag and its
     * negation.
     */
    private final boolean loadedArtifactBlocked;

    static XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact fromBytecodeArtifact(
        final XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact bytecodeArtifact
    ) {
        return new XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact(
            bytecodeArtifact
        );
    }

    private XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact(
        final XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact bytecodeArtifact
    ) {
        this.bytecodeArtifact = XL16UContracts.requireNotNull(
            bytecodeArtifact,
            "bytecodeArtifact"
        );

        Class<?> definedClass = null;
        Method method = null;
        MethodHandle methodHandle = null;
        // An artifact that already requires the fallback is never loaded, so its class, method and
        // handle stay null.
        boolean blocked = bytecodeArtifact.requiresCompatibilitySourceFallback();

        if (!blocked) {
            try {
                // Each artifact gets a new loader whose parent is this class's loader. Classes the
                // helper refers to are looked up through that parent, and separate artifacts can
                // each define a class with the same binary name.
                final ArtifactClassLoader loader =
                    new ArtifactClassLoader(
                        XL16UAstOwnedBackendPhysicalProjectionLoadedArtifact.class
                            .getClassLoader()
                    );
                // defineClass takes a dotted binary name, so the artifact's slash-separated
                // internal name is converted first.
                definedClass = loader.define(
                    toBinaryName(bytecodeArtifact.getArtifactOwnerInternalName()),
                    bytecodeArtifact.getBytecode()
                );
                method = findProjectionMethod(
                    definedClass,
                    bytecodeArtifact.getMethodName(),
                    bytecodeArtifact.getMethodDescriptor()
                );
                // findProjectionMethod already set the method accessible, so unreflect skips
                // access checks and a non-public helper still yields a handle.
                methodHandle = MethodHandles.lookup().unreflect(method);
            } catch (LinkageError ignored) {
                blocked = true;
            } catch (ReflectiveOperationException ignored) {
                blocked = true;
            }
        }

        this.loadedClass = definedClass;
        this.projectionMethod = method;
        this.projectionMethodHandle = methodHandle;
        // The null checks cover any path that neither threw nor set blocked but still left a piece
        // unset.
        this.loadedArtifactBlocked =
            blocked || loadedClass == null || projectionMethod == null || projectionMethodHandle == null;
    }

    private static String toBinaryName(final String internalName) {
        return internalName.replace('/', '.');
    }

    private static Method findProjectionMethod(
        final Class<?> type,
        final String methodName,
        final String methodDescriptor
    ) throws ReflectiveOperationException {
        // Parameter and return classes are resolved through the defined class's own loader, so
        // non-primitive types are found the way the helper itself sees them.
        final Class<?>[] parameterTypes = parameterTypes(
            methodDescriptor,
            type.getClassLoader()
        );
        final Class<?> returnType = type(
            Type.getReturnType(methodDescriptor),
            type.getClassLoader()
        );

        // A match needs the exact name, return type and parameter list; for example, "(D)D"
        // matches only a method that takes one double and returns double.
        for (Method method : type.getDeclaredMethods()) {
            if (
                methodName.equals(method.getName()) &&
                returnType.equals(method.getReturnType()) &&
                parameterTypesMatch(parameterTypes, method.getParameterTypes())
            ) {
                // This lets both Method.invoke and the later unreflect reach the method whatever
                // its modifiers.
                method.setAccessible(true);
                return method;
            }
        }

        // NoSuchMethodException is a ReflectiveOperationException, so the constructor turns it
        // into a blocked artifact.
        throw new NoSuchMethodException(methodName + methodDescriptor);
    }

    private static Class<?>[] parameterTypes(
        final String methodDescriptor,
        final ClassLoader loader
    ) throws ClassNotFoundException {
        final Type[] argumentTypes = Type.getArgumentTypes(methodDescriptor);
        final Class<?>[] parameters = new Class<?>[argumentTypes.length];

        for (int i = 0; i < argumentTypes.length; i++) {
            parameters[i] = type(argumentTypes[i], loader);
        }

        return parameters;
    }

    private static Class<?> type(
        final Type type,
        final ClassLoader loader
    ) throws ClassNotFoundException {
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
                // Class.forName expects array names in descriptor form with dots, such as
                // "[Ljava.lang.String;", so only the slashes are replaced.
                return Class.forName(type.getDescriptor().replace('/', '.'), false, loader);
            case Type.OBJECT:
                // Passing false resolves the class without running its static initializer.
                return Class.forName(type.getClassName(), false, loader);
            default:
                // Method-type sorts end up here and are reported as ClassNotFoundException, which
                // blocks the artifact.
                throw new ClassNotFoundException("Unsupported JVM type: " + type);
        }
    }

    private static boolean parameterTypesMatch(
        final Class<?>[] expected,
        final Class<?>[] actual
    ) {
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

    public XL16UAstOwnedBackendPhysicalProjectionBytecodeArtifact getBytecodeArtifact() {
        return bytecodeArtifact;
    }

    public Class<?> getLoadedClass() {
        return loadedClass;
    }

    public Method getProjectionMethod() {
        return projectionMethod;
    }

    public MethodHandle getProjectionMethodHandle() {
        return projectionMethodHandle;
    }

    public Object invokeProjection(Object... arguments)
        throws ReflectiveOperationException {
        requireReadyForInvocation();
        // The null receiver calls the helper as a static method; exceptions it throws arrive
        // wrapped in InvocationTargetException.
        return projectionMethod.invoke(null, arguments);
    }

    public Object invokeProjectionHandle(Object... arguments) throws Throwable {
        requireReadyForInvocation();
        // Unlike Method.invoke, this lets exceptions from the helper propagate unwrapped, which is
        // why the method declares Throwable.
        return projectionMethodHandle.invokeWithArguments(arguments);
    }

    private void requireReadyForInvocation() {
        if (!readyForAstOwnedPhysicalProjectionLoadedArtifact()) {
            throw new IllegalStateException(
                "XL 1.6U physical-projection loaded artifact is not ready."
            );
        }
    }

    public boolean readyForAstOwnedPhysicalProjectionLoadedArtifact() {
        return !loadedArtifactBlocked;
    }

    public boolean requiresCompatibilitySourceFallback() {
        return loadedArtifactBlocked;
    }

    /**
     * Exists to expose the protected defineClass; loading any other class still goes through the
     * parent loader as usual.
     */
    private static final class ArtifactClassLoader extends ClassLoader {

        private ArtifactClassLoader(final ClassLoader parent) {
            super(parent);
        }

        private Class<?> define(
            final String binaryName,
            final byte[] bytecode
        ) {
            // The whole byte array is defined as one class; defining the same name twice in one
            // loader fails, which the one-loader-per-artifact rule avoids.
            return defineClass(binaryName, bytecode, 0, bytecode.length);
        }
    }
}
