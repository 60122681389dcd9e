/*
 * Loads a set of final-body bytecode artifacts and makes each artifact's method callable through
 * reflection and through a method handle. The constructor defines each artifact's bytes as a class
 * in a new class loader, finds the method named by the artifact's name and descriptor, and
 * unreflects it. Any load or lookup failure is caught and stored as a per-artifact blocked flag,
 * so construction does not throw for it. The aggregate state is recomputed on every call in a
 * fixed order: the bytecode artifacts' own readiness first, then the count comparison, then every
 * loaded artifact's flag. The blocker-reason and fallback-route getters are derived from that
 * state or from the bytecode artifacts.
 */
package de.bramelin.xl.compiler.xl16u;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.Type;

/**
 * Loads source-expression final-body bytecode artifacts, each in its own
 * artifact class loader, and resolves the artifact method as a reflective
 * method and a method handle.
 */
final class XL16USourceExpressionFinalBodyLoadedArtifacts {
    /**
     * States in the order getFinalBodyLoadedArtifactsState tests them, so an earlier problem hides
     * any later one.
     */
    enum FinalBodyLoadedArtifactsState {
        READY,
        BYTECODE_ARTIFACTS_FALLBACK_REQUIRED,
        BYTECODE_ARTIFACTS_NOT_READY,
        LOADED_ARTIFACT_COVERAGE_GAP,
        LOADED_ARTIFACT_NOT_READY
    }

    /**
     * One artifact's loaded class, method and handle, built once in the constructor, plus whether
     * it can be invoked.
     */
    public static final class LoadedFinalBodyArtifact {
        private final XL16USourceExpressionFinalBodyArtifacts.FinalBodyArtifact bytecodeArtifact;
        private final Class<?> loadedClass;
        private final Method method;
        private final MethodHandle methodHandle;
        /**
         * True when the bytecode artifact already asked for fallback or any loading step failed;
         * both invoke paths check it first.
         */
        private final boolean loadedArtifactBlocked;

        private LoadedFinalBodyArtifact(XL16USourceExpressionFinalBodyArtifacts.FinalBodyArtifact bytecodeArtifact) {
            this.bytecodeArtifact = XL16UContracts.requireNotNull(bytecodeArtifact, "bytecodeArtifact");

            Class<?> definedClass = null;
            Method resolvedMethod = null;
            MethodHandle resolvedHandle = null;
            // An artifact that already needs source fallback is never defined, so its class,
            // method and handle stay null.
            boolean blocked = bytecodeArtifact.requiresCompatibilitySourceFallback();
            if (!blocked) {
                try {
                    // A fresh loader per artifact lets two artifacts share an owner name, because
                    // defining the same binary name twice in one loader throws a LinkageError.
                    ArtifactClassLoader loader = new ArtifactClassLoader(
                            XL16USourceExpressionFinalBodyLoadedArtifacts.class.getClassLoader());
                    // defineClass takes a binary name with dots, so the ASM internal name with
                    // slashes is converted first.
                    definedClass = loader.define(
                            toBinaryName(bytecodeArtifact.getArtifactOwnerInternalName()),
                            bytecodeArtifact.getBytecode());
                    resolvedMethod = findMethod(
                            definedClass,
                            bytecodeArtifact.getMethodName(),
                            bytecodeArtifact.getMethodDescriptor());
                    // unreflect succeeds for non-public methods because findMethod has already
                    // called setAccessible(true).
                    resolvedHandle = MethodHandles.lookup().unreflect(resolvedMethod);
                } catch (LinkageError e) {
                    blocked = true;
                } catch (ReflectiveOperationException e) {
                    blocked = true;
                }
            }

            this.loadedClass = definedClass;
            this.method = resolvedMethod;
            this.methodHandle = resolvedHandle;
            // Checking all three references means that a ready artifact always has a non-null
            // class, method and handle.
            this.loadedArtifactBlocked = blocked || loadedClass == null || method == null || methodHandle == null;
        }

        /**
         * Searches only the methods declared by the defined class, not inherited ones, and returns
         * the first exact match on name, return type and parameter types. Descriptor types are
         * resolved through the defined class's own loader, so a reference to the artifact class
         * itself matches by identity.
         */
        private static Method findMethod(Class<?> type, String methodName, String methodDescriptor)
                throws ReflectiveOperationException {
            // Types are resolved before the loop, so a descriptor that names a class nobody can
            // load fails with ClassNotFoundException even if no method would match.
            Class<?>[] parameterTypes = parameterTypes(methodDescriptor, type.getClassLoader());
            Class<?> returnType = type(Type.getReturnType(methodDescriptor), type.getClassLoader());
            for (Method candidate : type.getDeclaredMethods()) {
                if (!methodName.equals(candidate.getName())) {
                    continue;
                }
                if (!returnType.equals(candidate.getReturnType())) {
                    continue;
                }
                if (!parameterTypesMatch(parameterTypes, candidate.getParameterTypes())) {
                    continue;
                }
                // Makes private or package-private artifact methods callable through Method.invoke
                // and unreflect.
                candidate.setAccessible(true);
                return candidate;
            }
            // The message joins the name and descriptor directly, for example "apply(I)I".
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

        /**
         * Maps an ASM type to its Class. Classes are looked up with initialize set to false, so
         * resolving a descriptor never runs static initializers.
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
                    // Class.forName wants array descriptors with dots, so "[Ljava/lang/String;"
                    // becomes "[Ljava.lang.String;". Primitive arrays such as "[I" pass through
                    // unchanged.
                    return Class.forName(type.getDescriptor().replace('/', '.'), false, loader);
                case Type.OBJECT:
                    return Class.forName(type.getClassName(), false, loader);
                // Reached for sorts with no class, such as a METHOD type. Throwing a
                // ReflectiveOperationException keeps it inside the constructor's catch.
                default:
                    throw new ClassNotFoundException("Unsupported JVM type: " + type);
            }
        }

        /**
         * Requires identical classes at every position; no widening, boxing or subtype matching is
         * done.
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

        private static String toBinaryName(String internalName) {
            return internalName.replace('/', '.');
        }

        public XL16USourceExpressionFinalBodyArtifacts.FinalBodyArtifact getBytecodeArtifact() {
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

        public Object invoke(Object... arguments) throws ReflectiveOperationException {
            requireReadyForInvocation();
            // The receiver is null, so only a static method can run here. Failures thrown by the
            // target come back wrapped in InvocationTargetException.
            return method.invoke(null, arguments);
        }

        public Object invokeHandle(Object... arguments) throws Throwable {
            requireReadyForInvocation();
            // invokeWithArguments adapts the boxed array to the handle's type and rethrows the
            // target's exceptions unwrapped.
            return methodHandle.invokeWithArguments(arguments);
        }

        public boolean readyForSourceExpressionFinalBodyLoadedArtifact() {
            return !loadedArtifactBlocked;
        }

        public boolean requiresCompatibilitySourceFallback() {
            return loadedArtifactBlocked;
        }

        /**
         * Always reads from the bytecode artifact, even when the block came from a load failure
         * here.
         */
        public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackRouteKind() {
            return bytecodeArtifact.getFirstCompatibilityFallbackRouteKind();
        }

        public String getFirstCompatibilityFallbackRouteReason() {
            return bytecodeArtifact.getFirstCompatibilityFallbackRouteReason();
        }

        private void requireReadyForInvocation() {
            if (!readyForSourceExpressionFinalBodyLoadedArtifact()) {
                throw new IllegalStateException(
                        "XL 1.6U source-expression final-body loaded artifact is not ready.");
            }
        }
    }

    /**
     * Delegates lookups to the parent loader and exposes the protected defineClass for a single
     * class.
     */
    private static final class ArtifactClassLoader extends ClassLoader {
        private ArtifactClassLoader(ClassLoader parent) {
            super(parent);
        }

        private Class<?> define(String binaryName, byte[] bytecode) {
            return defineClass(binaryName, bytecode, 0, bytecode.length);
        }
    }

    static XL16USourceExpressionFinalBodyLoadedArtifacts fromArtifacts(
            XL16USourceExpressionFinalBodyArtifacts bytecodeArtifacts) {
        return new XL16USourceExpressionFinalBodyLoadedArtifacts(bytecodeArtifacts);
    }

    private final XL16USourceExpressionFinalBodyArtifacts bytecodeArtifacts;
    private final List<LoadedFinalBodyArtifact> loadedArtifacts;

    private XL16USourceExpressionFinalBodyLoadedArtifacts(XL16USourceExpressionFinalBodyArtifacts bytecodeArtifacts) {
        this.bytecodeArtifacts = XL16UContracts.requireNotNull(bytecodeArtifacts, "bytecodeArtifacts");
        // All loading happens here, eagerly, and the resulting list cannot be modified afterwards.
        this.loadedArtifacts = Collections.unmodifiableList(createLoadedArtifacts(bytecodeArtifacts));
    }

    private static List<LoadedFinalBodyArtifact> createLoadedArtifacts(
            XL16USourceExpressionFinalBodyArtifacts bytecodeArtifacts) {
        // Presized to the reported count. One loaded entry is added per iterated artifact,
        // including blocked ones, so indexes line up with the bytecode artifacts.
        ArrayList<LoadedFinalBodyArtifact> loaded = new ArrayList<LoadedFinalBodyArtifact>(
                bytecodeArtifacts.getArtifactCount());
        for (XL16USourceExpressionFinalBodyArtifacts.FinalBodyArtifact artifact
                : bytecodeArtifacts.getArtifacts()) {
            loaded.add(new LoadedFinalBodyArtifact(artifact));
        }
        return loaded;
    }

    public XL16USourceExpressionFinalBodyArtifacts getBytecodeArtifacts() {
        return bytecodeArtifacts;
    }

    public List<LoadedFinalBodyArtifact> getLoadedArtifacts() {
        return loadedArtifacts;
    }

    public LoadedFinalBodyArtifact getLoadedArtifact(int index) {
        return loadedArtifacts.get(index);
    }

    public LoadedFinalBodyArtifact getFirstLoadedArtifact() {
        // Returns null rather than throwing when no artifacts exist.
        return loadedArtifacts.isEmpty() ? null : loadedArtifacts.get(0);
    }

    public int getLoadedArtifactCount() {
        return loadedArtifacts.size();
    }

    public boolean loadedArtifactsCoverBytecodeArtifacts() {
        // Compares counts only, not which artifacts were loaded.
        return getLoadedArtifactCount() == bytecodeArtifacts.getArtifactCount();
    }

    public boolean readyForSourceExpressionFinalBodyLoadedArtifacts() {
        return getFinalBodyLoadedArtifactsState() == FinalBodyLoadedArtifactsState.READY;
    }

    public boolean requiresCompatibilitySourceFallback() {
        return getFinalBodyLoadedArtifactsState() != FinalBodyLoadedArtifactsState.READY;
    }

    /**
     * Example: if the bytecode artifacts are ready and the counts match, but one of three loaded
     * artifacts failed to link, the result is LOADED_ARTIFACT_NOT_READY. If the bytecode artifacts
     * are not ready, the loaded artifacts are never examined.
     */
    public FinalBodyLoadedArtifactsState getFinalBodyLoadedArtifactsState() {
        if (!bytecodeArtifacts.readyForSourceExpressionFinalBodyArtifacts()) {
            return bytecodeArtifacts.requiresCompatibilitySourceFallback()
                    ? FinalBodyLoadedArtifactsState.BYTECODE_ARTIFACTS_FALLBACK_REQUIRED
                    : FinalBodyLoadedArtifactsState.BYTECODE_ARTIFACTS_NOT_READY;
        }
        if (!loadedArtifactsCoverBytecodeArtifacts()) {
            return FinalBodyLoadedArtifactsState.LOADED_ARTIFACT_COVERAGE_GAP;
        }
        return everyLoadedArtifactReady()
                ? FinalBodyLoadedArtifactsState.READY
                : FinalBodyLoadedArtifactsState.LOADED_ARTIFACT_NOT_READY;
    }

    /**
     * Returns null only for READY. In the fallback case the reason is forwarded from the bytecode
     * artifacts; the other cases use fixed messages.
     */
    public String getFinalBodyLoadedArtifactsBlockerReason() {
        switch (getFinalBodyLoadedArtifactsState()) {
            case READY:
                return null;
            case BYTECODE_ARTIFACTS_FALLBACK_REQUIRED:
                return bytecodeArtifacts.getFinalBodyArtifactsBlockerReason();
            case BYTECODE_ARTIFACTS_NOT_READY:
                return "Source-expression final-body bytecode artifacts are not ready.";
            case LOADED_ARTIFACT_COVERAGE_GAP:
                return "Loaded final-body artifact coverage is incomplete.";
            case LOADED_ARTIFACT_NOT_READY:
                return "One or more loaded final-body artifacts are not ready.";
            default:
                // Reached only if a new enum constant is added without a matching case.
                throw new AssertionError(getFinalBodyLoadedArtifactsState());
        }
    }

    public XL16UAstOwnedSourceExpressionEmission.Kind
            getFirstCompatibilityFallbackRouteKind() {
        // Prefers the bytecode-level route. Otherwise it uses the first loaded artifact, whether
        // or not that artifact is the one that is blocked, and returns null when the list is
        // empty.
        if (bytecodeArtifacts.requiresCompatibilitySourceFallback()) {
            return bytecodeArtifacts.getFirstCompatibilityFallbackRouteKind();
        }
        LoadedFinalBodyArtifact artifact = getFirstLoadedArtifact();
        return artifact == null ? null : artifact.getFirstCompatibilityFallbackRouteKind();
    }

    public String getFirstCompatibilityFallbackRouteReason() {
        if (bytecodeArtifacts.requiresCompatibilitySourceFallback()) {
            return bytecodeArtifacts.getFirstCompatibilityFallbackRouteReason();
        }
        LoadedFinalBodyArtifact artifact = getFirstLoadedArtifact();
        return artifact == null ? null : artifact.getFirstCompatibilityFallbackRouteReason();
    }

    /**
     * Yields true for an empty list. The coverage check runs before it in the state computation.
     */
    private boolean everyLoadedArtifactReady() {
        for (LoadedFinalBodyArtifact loaded : loadedArtifacts) {
            if (!loaded.readyForSourceExpressionFinalBodyLoadedArtifact()) {
                return false;
            }
        }
        return true;
    }
}
