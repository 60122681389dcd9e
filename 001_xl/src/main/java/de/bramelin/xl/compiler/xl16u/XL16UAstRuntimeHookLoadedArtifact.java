/*
 * Turns a generated runtime-hook bytecode artifact into a callable method. The constructor defines
 * the class bytes in a fresh child class loader, finds the declared method whose name and
 * descriptor match the artifact, and unreflects that method into a MethodHandle. A LinkageError or
 * reflective failure on that path is caught and recorded as a blocked state instead of being
 * thrown, and whichever of class, method or handle was not reached stays null.
 * readyForAstRuntimeHookLoadedArtifact and requiresCompatibilitySourceFallback report that state,
 * and the invoke methods dereference the possibly null method and handle fields.
 */
package de.bramelin.xl.compiler.xl16u;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

import org.objectweb.asm.Type;

final class XL16UAstRuntimeHookLoadedArtifact {
    private final XL16UAstRuntimeHookBytecodeArtifact bytecodeArtifact;
    private final Class<?> loadedClass;
    private final Method runtimeHookMethod;
    private final MethodHandle runtimeHookMethodHandle;
    private final boolean loadedArtifactBlocked;

    static XL16UAstRuntimeHookLoadedArtifact fromBytecodeArtifact(XL16UAstRuntimeHookBytecodeArtifact
            bytecodeArtifact) {
        return new XL16UAstRuntimeHookLoadedArtifact(bytecodeArtifact);
    }

    private XL16UAstRuntimeHookLoadedArtifact(XL16UAstRuntimeHookBytecodeArtifact bytecodeArtifact) {
        this.bytecodeArtifact = XL16UContracts.requireNotNull(bytecodeArtifact, "bytecodeArtifact");
        Class<?> definedClass = null;
        Method method = null;
        MethodHandle methodHandle = null;
        // The block starts from the upstream artifact's own fallback flag, but loading is still
        // attempted, so a class and method can be present while the artifact counts as blocked.
        boolean blocked = bytecodeArtifact.requiresCompatibilitySourceFallback();
        try {
            // A new loader per artifact lets later artifacts define the same owner name again
            // without a duplicate-definition LinkageError. Classes the bytecode refers to resolve
            // through the parent, which is this class's own loader.
            ArtifactClassLoader loader = new ArtifactClassLoader(XL16UAstRuntimeHookLoadedArtifact.class
                    .getClassLoader());
            definedClass = loader.define(toBinaryName(bytecodeArtifact.getArtifactOwnerInternalName()),
                    bytecodeArtifact.getBytecode());
            method = findRuntimeHookMethod(definedClass, bytecodeArtifact.getMethodName(),
                    bytecodeArtifact.getMethodDescriptor());
            methodHandle = MethodHandles.lookup().unreflect(method);
        } catch (LinkageError error) {
            blocked = true;
        } catch (ReflectiveOperationException error) {
            blocked = true;
        }
        this.loadedClass = definedClass;
        this.runtimeHookMethod = method;
        this.runtimeHookMethodHandle = methodHandle;
        // Keeps the flag true whenever any of the three values is missing, so a ready artifact
        // always has a non-null class, method and handle.
        this.loadedArtifactBlocked = blocked || loadedClass == null || runtimeHookMethod == null
                || runtimeHookMethodHandle == null;
    }

    private static String toBinaryName(String internalName) {
        return internalName.replace('/', '.');
    }

    /**
     * Looks only at methods declared on the class itself and matches name, return type and
     * parameter types resolved from the descriptor. A class file cannot hold two methods with the
     * same name and descriptor, so at most one matches. Example: "hook" with
     * "(ILjava/lang/String;)V" needs an int and a String parameter and a void return.
     */
    private static Method findRuntimeHookMethod(Class<?> type, String methodName, String methodDescriptor)
            throws ReflectiveOperationException {
        // Types resolve through the defined class's own loader, so a descriptor that names the
        // artifact class resolves to that same Class object and compares equal.
        Class<?>[] parameterTypes = parameterTypes(methodDescriptor, type.getClassLoader());
        Class<?> returnType = type(Type.getReturnType(methodDescriptor), type.getClassLoader());
        for (Method method : type.getDeclaredMethods()) {
            if (methodName.equals(method.getName()) && returnType.equals(method.getReturnType())
                    && parameterTypesMatch(parameterTypes, method.getParameterTypes())) {
                // Opens a non-public hook so that reflective invocation and unreflect both work
                // from this class.
                method.setAccessible(true);
                return method;
            }
        }
        throw new NoSuchMethodException(methodName + methodDescriptor);
    }

    private static Class<?>[] parameterTypes(String methodDescriptor, ClassLoader loader)
            throws ClassNotFoundException {
        Type[] argumentTypes = Type.getArgumentTypes(methodDescriptor);
        Class<?>[] parameters = new Class[argumentTypes.length];
        for (int i = 0; i < argumentTypes.length; i++) {
            parameters[i] = type(argumentTypes[i], loader);
        }
        return parameters;
    }

    /**
     * Maps an ASM Type to a Class. initialize=false loads referenced classes without running their
     * static initializers. For arrays, "[Ljava/lang/String;" becomes "[Ljava.lang.String;", the
     * form Class.forName accepts. Sorts such as METHOD reach the default, and the resulting
     * ClassNotFoundException makes the constructor block the artifact.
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

    /**
     * Returns the input artifact from which this loaded artifact was produced.
     */
    public XL16UAstRuntimeHookBytecodeArtifact getBytecodeArtifact() {
        return bytecodeArtifact;
    }

    /**
     * Returns the class loaded from the bytecode artifact, or null if loading
     * failed and the compatibility source fallback is already required.
     */
    public Class<?> getLoadedClass() {
        return loadedClass;
    }

    /**
     * Returns the loaded runtime hook method, or null when the compatibility
     * source path is required.
     */
    public Method getRuntimeHookMethod() {
        return runtimeHookMethod;
    }

    /**
     * Returns a MethodHandle for the loaded runtime hook method, or null when
     * the compatibility source path is required.
     */
    public MethodHandle getRuntimeHookMethodHandle() {
        return runtimeHookMethodHandle;
    }

    /**
     * Invokes the loaded AST runtime hook reflectively as a static method.
     */
    public Object invokeRuntimeHook(Object... arguments) throws ReflectiveOperationException {
        // The null receiver only works for a static hook. The field is null after a failed load,
        // and the call then throws NullPointerException.
        return runtimeHookMethod.invoke(null, arguments);
    }

    /**
     * Invokes the loaded AST runtime hook through a MethodHandle.
     */
    public Object invokeRuntimeHookHandle(Object... arguments) throws Throwable {
        // invokeWithArguments adapts boxed arguments to the handle's parameter types, and the
        // argument count must match. The handle is null after a failed load.
        return runtimeHookMethodHandle.invokeWithArguments(arguments);
    }

    /**
     * Returns true only when the bytecode artifact was not blocked and the
     * runtime hook class, method and handle were all obtained.
     */
    public boolean readyForAstRuntimeHookLoadedArtifact() {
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
            // defineClass throws NoClassDefFoundError when the binary name differs from the name
            // inside the bytecode, and the constructor catches that as a LinkageError.
            return defineClass(binaryName, bytecode, 0, bytecode.length);
        }
    }
}
