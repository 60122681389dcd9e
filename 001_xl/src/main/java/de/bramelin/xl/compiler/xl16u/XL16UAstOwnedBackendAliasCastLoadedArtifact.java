/*
 * Turns generated bytecode for an alias-cast helper into a method that can be called at run time.
 * The constructor defines the artifact's class in a fresh child class loader. It then finds the
 * declared method whose name, return type and parameter types match the artifact's descriptor, and
 * wraps that method in a MethodHandle. If a linkage or reflection step fails, or the artifact
 * already asks for the compatibility source fallback, the instance is left blocked instead of
 * throwing. Both invoke methods refuse to run unless loading succeeded.
 */
package de.bramelin.xl.compiler.xl16u;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

import org.objectweb.asm.Type;

final class XL16UAstOwnedBackendAliasCastLoadedArtifact {

    private final XL16UAstOwnedBackendAliasCastBytecodeArtifact bytecodeArtifact;
    private final Class<?> loadedClass;
    private final Method aliasCastMethod;
    private final MethodHandle aliasCastMethodHandle;
    /**
     * Set once in the constructor. It is true when loading was skipped or failed, or when any of
     * the three loaded references is null, and both readiness queries read it.
     */
    private final boolean loadedArtifactBlocked;

    static XL16UAstOwnedBackendAliasCastLoadedArtifact fromBytecodeArtifact(
            XL16UAstOwnedBackendAliasCastBytecodeArtifact bytecodeArtifact) {
        return new XL16UAstOwnedBackendAliasCastLoadedArtifact(bytecodeArtifact);
    }

    private XL16UAstOwnedBackendAliasCastLoadedArtifact(
            XL16UAstOwnedBackendAliasCastBytecodeArtifact bytecodeArtifact) {
        this.bytecodeArtifact = XL16UContracts.requireNotNull(bytecodeArtifact, "bytecodeArtifact");
        Class<?> definedClass = null;
        Method method = null;
        MethodHandle methodHandle = null;
        // An artifact that already needs the source fallback is never loaded, so the class, method
        // and handle all stay null.
        boolean blocked = bytecodeArtifact.requiresCompatibilitySourceFallback();
        if (!blocked) {
            try {
                // Each instance gets its own loader, so artifacts with the same owner name can be
                // defined side by side; one loader defining the same name twice would raise a
                // LinkageError. The parent is this class's loader, so types the bytecode refers to
                // are resolved through it.
                ArtifactClassLoader loader = new ArtifactClassLoader(
                        XL16UAstOwnedBackendAliasCastLoadedArtifact.class.getClassLoader());
                definedClass = loader.define(
                        toBinaryName(bytecodeArtifact.getArtifactOwnerInternalName()),
                        bytecodeArtifact.getBytecode());
                method = findAliasCastMethod(
                        definedClass,
                        bytecodeArtifact.getMethodName(),
                        bytecodeArtifact.getMethodDescriptor());
                // setAccessible was already called in findAliasCastMethod, so unreflect skips the
                // access check it would otherwise make against this lookup class.
                methodHandle = MethodHandles.lookup().unreflect(method);
            } catch (LinkageError error) {
                blocked = true;
            } catch (ReflectiveOperationException error) {
                blocked = true;
            }
        }
        this.loadedClass = definedClass;
        this.aliasCastMethod = method;
        this.aliasCastMethodHandle = methodHandle;
        this.loadedArtifactBlocked = blocked
                || loadedClass == null
                || aliasCastMethod == null
                || aliasCastMethodHandle == null;
    }

    /**
     * Turns a JVM internal name such as a/b/C into the binary name a.b.C that defineClass expects.
     */
    private static String toBinaryName(String internalName) {
        return internalName.replace('/', '.');
    }

    /**
     * Resolves the descriptor's types through the defined class's own loader, then scans the
     * declared methods for the same name, return type and parameter types. A class cannot declare
     * two methods with the same name and descriptor, so at most one method matches. A miss throws
     * NoSuchMethodException, which the constructor turns into a blocked artifact.
     */
    private static Method findAliasCastMethod(Class<?> type,
            String methodName,
            String methodDescriptor) throws ReflectiveOperationException {
        Class<?>[] parameterTypes = parameterTypes(methodDescriptor, type.getClassLoader());
        Class<?> returnType = type(Type.getReturnType(methodDescriptor), type.getClassLoader());
        for (Method method : type.getDeclaredMethods()) {
            if (methodName.equals(method.getName())
                    && returnType.equals(method.getReturnType())
                    && parameterTypesMatch(parameterTypes, method.getParameterTypes())) {
                method.setAccessible(true);
                return method;
            }
        }
        throw new NoSuchMethodException(methodName + methodDescriptor);
    }

    private static Class<?>[] parameterTypes(String methodDescriptor,
            ClassLoader loader) throws ClassNotFoundException {
        Type[] argumentTypes = Type.getArgumentTypes(methodDescriptor);
        Class<?>[] parameters = new Class<?>[argumentTypes.length];
        for (int i = 0; i < argumentTypes.length; i++) {
            parameters[i] = type(argumentTypes[i], loader);
        }
        return parameters;
    }

    /**
     * Reference types are loaded with initialization switched off, so no static initializer runs
     * during the lookup.
     */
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
                return Class.forName(type.getDescriptor().replace('/', '.'), false, loader);
            case Type.OBJECT:
                return Class.forName(type.getClassName(), false, loader);
            // A sort such as METHOD has no Class. Throwing ClassNotFoundException keeps this
            // failure inside the ReflectiveOperationException that the constructor catches.
            default:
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

    public XL16UAstOwnedBackendAliasCastBytecodeArtifact getBytecodeArtifact() {
        return bytecodeArtifact;
    }

    public Class<?> getLoadedClass() {
        return loadedClass;
    }

    public Method getAliasCastMethod() {
        return aliasCastMethod;
    }

    public MethodHandle getAliasCastMethodHandle() {
        return aliasCastMethodHandle;
    }

    public Object invokeAliasCast(Object... arguments) throws ReflectiveOperationException {
        requireReadyForInvocation();
        // Passes a null receiver, so the call can only reach a static method.
        return aliasCastMethod.invoke(null, arguments);
    }

    public Object invokeAliasCastHandle(Object... arguments) throws Throwable {
        requireReadyForInvocation();
        return aliasCastMethodHandle.invokeWithArguments(arguments);
    }

    private void requireReadyForInvocation() {
        if (!readyForAstOwnedAliasCastLoadedArtifact()) {
            throw new IllegalStateException("XL 1.6U alias-cast loaded artifact is not ready.");
        }
    }

    public boolean readyForAstOwnedAliasCastLoadedArtifact() {
        return !loadedArtifactBlocked;
    }

    public boolean requiresCompatibilitySourceFallback() {
        return loadedArtifactBlocked;
    }

    private static final class ArtifactClassLoader extends ClassLoader {
        private ArtifactClassLoader(ClassLoader parent) {
            super(parent);
        }

        private Class<?> define(String binaryName, byte[] bytecode) {
            return defineClass(binaryName, bytecode, 0, bytecode.length);
        }
    }
}
