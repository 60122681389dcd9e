/*
 * Turns each concrete method-body artifact of an artifact result into a live class and method.
 * Each artifact's bytecode is defined in its own class loader, the named method is found by an
 * exact descriptor match, and a MethodHandle is made for it. Load failures are recorded as a
 * per-artifact blocked flag rather than thrown. The outer result keeps the loaded artifacts in
 * artifact order, an index by emission kind, and parallel lists of ids, descriptors, texts and
 * kinds, all fixed at construction. Its state is recomputed on every query from the source
 * result's fallback flag, the coverage count and each artifact's readiness, and invocation goes
 * through an artifact index.
 */
package de.bramelin.xl.compiler.xl16u;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.Type;

final class XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult
{
	/**
	 * Listed in the precedence order used by getConcreteMethodBodyLoadedArtifactState; any state
	 * other than READY makes
	 * requiresCompatibilitySourceFallbackForConcreteMethodBodyLoadedArtifacts return true.
	 */
	enum ConcreteMethodBodyLoadedArtifactState
	{
		READY,
		ARTIFACT_FALLBACK_REQUIRED,
		LOADED_ARTIFACT_COVERAGE_GAP,
		LOADED_ARTIFACT_NOT_READY
	}

	private final XL16USourceExpressionConcreteMethodBodyArtifactResult artifactResult;
	/**
	 * Holds one entry per artifact returned by the source result, in the same order. The id,
	 * execution id, descriptor, text and kind lists below run parallel to it, so index i in each
	 * of them refers to the same artifact.
	 */
	private final List<LoadedConcreteSourceExpressionMethodBodyArtifact> loadedArtifacts;
	/**
	 * Has an entry for every Kind, empty when no artifact has that kind, and each list keeps
	 * artifact order.
	 */
	private final Map<XL16UAstOwnedSourceExpressionEmission.Kind, List<LoadedConcreteSourceExpressionMethodBodyArtifact>> loadedArtifactsByKind;
	private final List<String> loadedArtifactIds;
	private final List<String> loadedArtifactExecutionIds;
	private final List<String> loadedArtifactMethodDescriptors;
	private final List<String> loadedArtifactSourceExpressionTexts;
	private final List<XL16UAstOwnedSourceExpressionEmission.Kind> loadedArtifactKinds;
	private final boolean blocked;

	static XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult of(
		XL16USourceExpressionConcreteMethodBodyArtifactResult artifactResult)
	{
		return new XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult(artifactResult);
	}

	/**
	 * All loading happens here, eagerly. Every derived list is built from loadedArtifacts after it
	 * has been filled, so all of them agree on order and length.
	 */
	private XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult(
		XL16USourceExpressionConcreteMethodBodyArtifactResult artifactResult)
	{
		this.artifactResult = XL16UContracts.requireNotNull(artifactResult, "artifactResult");
		this.loadedArtifacts = Collections.unmodifiableList(createLoadedArtifacts(artifactResult));
		this.loadedArtifactsByKind = indexByKind(loadedArtifacts);
		this.loadedArtifactIds = Collections.unmodifiableList(collectLoadedArtifactIds(loadedArtifacts));
		this.loadedArtifactExecutionIds = Collections.unmodifiableList(
			collectExecutionIds(loadedArtifacts));
		this.loadedArtifactMethodDescriptors = Collections.unmodifiableList(
			collectMethodDescriptors(loadedArtifacts));
		this.loadedArtifactSourceExpressionTexts = Collections.unmodifiableList(
			collectSourceExpressionTexts(loadedArtifacts));
		this.loadedArtifactKinds = Collections.unmodifiableList(collectKinds(loadedArtifacts));
		this.blocked = artifactResult.requiresCompatibilitySourceFallbackForConcreteMethodBodyArtifacts()
			|| !loadedArtifactsCoverArtifacts() || !everyLoadedArtifactReady();
	}

	private static List<LoadedConcreteSourceExpressionMethodBodyArtifact> createLoadedArtifacts(
		XL16USourceExpressionConcreteMethodBodyArtifactResult artifactResult)
	{
		// A failure while loading one artifact only marks that artifact blocked; the remaining
		// artifacts still load.
		List<LoadedConcreteSourceExpressionMethodBodyArtifact> loaded = new ArrayList<
			LoadedConcreteSourceExpressionMethodBodyArtifact>(artifactResult.getArtifactCount());
		for (XL16USourceExpressionConcreteMethodBodyArtifactResult.ConcreteSourceExpressionMethodBodyArtifact artifact
			: artifactResult.getArtifacts())
			loaded.add(new LoadedConcreteSourceExpressionMethodBodyArtifact(artifact));
		return loaded;
	}

	private static Map<XL16UAstOwnedSourceExpressionEmission.Kind,
		List<LoadedConcreteSourceExpressionMethodBodyArtifact>> indexByKind(
			List<LoadedConcreteSourceExpressionMethodBodyArtifact> loaded)
	{
		EnumMap<XL16UAstOwnedSourceExpressionEmission.Kind,
			List<LoadedConcreteSourceExpressionMethodBodyArtifact>> indexed =
				new EnumMap<XL16UAstOwnedSourceExpressionEmission.Kind,
				List<LoadedConcreteSourceExpressionMethodBodyArtifact>>(
					XL16UAstOwnedSourceExpressionEmission.Kind.class);
		// Every kind is pre-filled before artifacts are distributed, so a lookup for any kind
		// finds a list rather than a missing entry.
		for (XL16UAstOwnedSourceExpressionEmission.Kind kind
			: XL16UAstOwnedSourceExpressionEmission.Kind.values())
			indexed.put(kind, new ArrayList<LoadedConcreteSourceExpressionMethodBodyArtifact>());
		for (LoadedConcreteSourceExpressionMethodBodyArtifact artifact : loaded)
			indexed.get(artifact.getArtifact().getKind()).add(artifact);
		// The lists are wrapped only after all artifacts are added, so callers cannot change the
		// index.
		for (XL16UAstOwnedSourceExpressionEmission.Kind kind
			: XL16UAstOwnedSourceExpressionEmission.Kind.values())
			indexed.put(kind, Collections.unmodifiableList(indexed.get(kind)));
		return Collections.unmodifiableMap(indexed);
	}

	private static List<String> collectLoadedArtifactIds(
		List<LoadedConcreteSourceExpressionMethodBodyArtifact> loaded)
	{
		List<String> ids = new ArrayList<String>();
		for (LoadedConcreteSourceExpressionMethodBodyArtifact item : loaded)
			ids.add(item.getArtifact().getArtifactId());
		return ids;
	}

	private static List<String> collectExecutionIds(
		List<LoadedConcreteSourceExpressionMethodBodyArtifact> loaded)
	{
		List<String> ids = new ArrayList<String>();
		for (LoadedConcreteSourceExpressionMethodBodyArtifact item : loaded)
			ids.add(item.getArtifact().getExecutionId());
		return ids;
	}

	private static List<String> collectMethodDescriptors(
		List<LoadedConcreteSourceExpressionMethodBodyArtifact> loaded)
	{
		List<String> descriptors = new ArrayList<String>();
		for (LoadedConcreteSourceExpressionMethodBodyArtifact item : loaded)
			descriptors.add(item.getArtifact().getMethodDescriptor());
		return descriptors;
	}

	private static List<String> collectSourceExpressionTexts(
		List<LoadedConcreteSourceExpressionMethodBodyArtifact> loaded)
	{
		List<String> sourceTexts = new ArrayList<String>();
		for (LoadedConcreteSourceExpressionMethodBodyArtifact item : loaded)
			sourceTexts.add(item.getArtifact().getSourceExpressionText());
		return sourceTexts;
	}

	private static List<XL16UAstOwnedSourceExpressionEmission.Kind> collectKinds(
		List<LoadedConcreteSourceExpressionMethodBodyArtifact> loaded)
	{
		List<XL16UAstOwnedSourceExpressionEmission.Kind> kinds =
			new ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind>();
		for (LoadedConcreteSourceExpressionMethodBodyArtifact item : loaded)
			kinds.add(item.getArtifact().getKind());
		return kinds;
	}

	public XL16USourceExpressionConcreteMethodBodyArtifactResult getArtifactResult()
	{
		return artifactResult;
	}

	public List<LoadedConcreteSourceExpressionMethodBodyArtifact> getLoadedArtifacts()
	{
		return loadedArtifacts;
	}

	/**
	 * Returns an empty list for a kind that no artifact has.
	 */
	public List<LoadedConcreteSourceExpressionMethodBodyArtifact> getLoadedArtifacts(
		XL16UAstOwnedSourceExpressionEmission.Kind kind)
	{
		return loadedArtifactsByKind.get(kind);
	}

	public List<String> getLoadedArtifactIds()
	{
		return loadedArtifactIds;
	}

	public List<String> getLoadedArtifactExecutionIds()
	{
		return loadedArtifactExecutionIds;
	}

	public List<String> getLoadedArtifactMethodDescriptors()
	{
		return loadedArtifactMethodDescriptors;
	}

	public List<String> getLoadedArtifactSourceExpressionTexts()
	{
		return loadedArtifactSourceExpressionTexts;
	}

	public List<XL16UAstOwnedSourceExpressionEmission.Kind> getLoadedArtifactKinds()
	{
		return loadedArtifactKinds;
	}

	/**
	 * The index follows artifact order. An index out of range throws IndexOutOfBoundsException
	 * from the list.
	 */
	public LoadedConcreteSourceExpressionMethodBodyArtifact getLoadedArtifact(int index)
	{
		return loadedArtifacts.get(index);
	}

	public LoadedConcreteSourceExpressionMethodBodyArtifact getFirstLoadedArtifact()
	{
		// Returns null rather than throwing when there are no artifacts; the kind overload below
		// behaves the same way.
		return loadedArtifacts.isEmpty() ? null : loadedArtifacts.get(0);
	}

	public LoadedConcreteSourceExpressionMethodBodyArtifact getFirstLoadedArtifact(
		XL16UAstOwnedSourceExpressionEmission.Kind kind)
	{
		List<LoadedConcreteSourceExpressionMethodBodyArtifact> matching = getLoadedArtifacts(kind);
		return matching.isEmpty() ? null : matching.get(0);
	}

	public int getLoadedArtifactCount()
	{
		return loadedArtifacts.size();
	}

	public int getLoadedArtifactCount(XL16UAstOwnedSourceExpressionEmission.Kind kind)
	{
		return getLoadedArtifacts(kind).size();
	}

	/**
	 * Compares against the count the source result reports, not against the size of its
	 * getArtifacts list.
	 */
	public boolean loadedArtifactsCoverArtifacts()
	{
		return getLoadedArtifactCount() == artifactResult.getArtifactCount();
	}

	public Object invoke(int index, Object... arguments) throws ReflectiveOperationException
	{
		return getLoadedArtifact(index).invoke(arguments);
	}

	public Object invokeHandle(int index, Object... arguments) throws Throwable
	{
		return getLoadedArtifact(index).invokeHandle(arguments);
	}

	public boolean readyForSourceExpressionConcreteMethodBodyLoadedArtifacts()
	{
		return getConcreteMethodBodyLoadedArtifactState()
			== ConcreteMethodBodyLoadedArtifactState.READY;
	}

	public boolean requiresCompatibilitySourceFallbackForConcreteMethodBodyLoadedArtifacts()
	{
		return getConcreteMethodBodyLoadedArtifactState()
			!= ConcreteMethodBodyLoadedArtifactState.READY;
	}

	/**
	 * Recomputed on each call. For example, suppose the source result needs no fallback and three
	 * of three artifacts are loaded, but the second one's bytecode failed at defineClass. Coverage
	 * holds, everyLoadedArtifactReady stops at the second artifact, and the state is
	 * LOADED_ARTIFACT_NOT_READY.
	 */
	public ConcreteMethodBodyLoadedArtifactState getConcreteMethodBodyLoadedArtifactState()
	{
		if (artifactResult.requiresCompatibilitySourceFallbackForConcreteMethodBodyArtifacts())
			return ConcreteMethodBodyLoadedArtifactState.ARTIFACT_FALLBACK_REQUIRED;
		if (!loadedArtifactsCoverArtifacts())
			return ConcreteMethodBodyLoadedArtifactState.LOADED_ARTIFACT_COVERAGE_GAP;
		return everyLoadedArtifactReady() ? ConcreteMethodBodyLoadedArtifactState.READY
			: ConcreteMethodBodyLoadedArtifactState.LOADED_ARTIFACT_NOT_READY;
	}

	/**
	 * Returns null exactly when the state is READY. In the fallback state the reason comes from
	 * the source result; the two load-related states use fixed texts.
	 */
	public String getConcreteMethodBodyLoadedArtifactBlockerReason()
	{
		switch (getConcreteMethodBodyLoadedArtifactState())
		{
			case READY:
				return null;
			case ARTIFACT_FALLBACK_REQUIRED:
				return artifactResult.getConcreteMethodBodyArtifactBlockerReason();
			case LOADED_ARTIFACT_COVERAGE_GAP:
				return "Loaded concrete method-body artifact coverage is incomplete.";
			case LOADED_ARTIFACT_NOT_READY:
				return "One or more loaded concrete method-body artifacts are not ready.";
			default:
				throw new AssertionError(getConcreteMethodBodyLoadedArtifactState());
		}
	}

	/**
	 * Forwarded only in ARTIFACT_FALLBACK_REQUIRED. A coverage gap or a not-ready loaded artifact
	 * yields null here, as does READY.
	 */
	public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackRouteKind()
	{
		return getConcreteMethodBodyLoadedArtifactState()
			== ConcreteMethodBodyLoadedArtifactState.ARTIFACT_FALLBACK_REQUIRED
				? artifactResult.getFirstCompatibilityFallbackRouteKind() : null;
	}

	public String getFirstCompatibilityFallbackRouteReason()
	{
		return getConcreteMethodBodyLoadedArtifactState()
			== ConcreteMethodBodyLoadedArtifactState.ARTIFACT_FALLBACK_REQUIRED
				? artifactResult.getFirstCompatibilityFallbackRouteReason() : null;
	}

	/**
	 * Returns true for an empty list.
	 */
	private boolean everyLoadedArtifactReady()
	{
		for (LoadedConcreteSourceExpressionMethodBodyArtifact artifact : loadedArtifacts)
			if (!artifact.readyForSourceExpressionConcreteMethodBodyLoadedArtifact())
				return false;
		return true;
	}

	public static final class LoadedConcreteSourceExpressionMethodBodyArtifact
	{
		private final XL16USourceExpressionConcreteMethodBodyArtifactResult
			.ConcreteSourceExpressionMethodBodyArtifact artifact;
		private final Class<?> loadedClass;
		private final Method method;
		private final MethodHandle methodHandle;
		private final boolean blocked;

		private LoadedConcreteSourceExpressionMethodBodyArtifact(
			XL16USourceExpressionConcreteMethodBodyArtifactResult
				.ConcreteSourceExpressionMethodBodyArtifact artifact)
		{
			this.artifact = XL16UContracts.requireNotNull(artifact, "artifact");
			Class<?> definedClass = null;
			Method resolvedMethod = null;
			MethodHandle resolvedHandle = null;
			// An artifact that already requires fallback is never defined, so its class, method
			// and handle stay null.
			boolean loadBlocked = artifact.requiresCompatibilitySourceFallback();
			if (!loadBlocked)
			{
				try
				{
					// Each artifact gets a fresh loader, so two artifacts may declare the same
					// owner name without a duplicate definition. Types the bytecode references are
					// resolved through the parent, the loader of this class.
					ArtifactClassLoader loader = new ArtifactClassLoader(
						XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult.class
						.getClassLoader());
					definedClass = loader.define(
						toBinaryName(artifact.getArtifactOwnerInternalName()),
						artifact.getBytecode());
					resolvedMethod = findMethod(
						definedClass, artifact.getMethodName(), artifact.getMethodDescriptor());
					// The lookup belongs to this class. Because findMethod set the accessible
					// flag, unreflect skips the access check, so private artifact methods also
					// work.
					resolvedHandle = MethodHandles.lookup().unreflect(resolvedMethod);
				}
				catch (LinkageError error)
				{
					loadBlocked = true;
				}
				catch (ReflectiveOperationException error)
				{
					loadBlocked = true;
				}
			}
			this.loadedClass = definedClass;
			this.method = resolvedMethod;
			this.methodHandle = resolvedHandle;
			// The artifact is blocked whenever any part is missing, so invoke and invokeHandle
			// never reach a null method or handle.
			this.blocked = loadBlocked || loadedClass == null || method == null
				|| methodHandle == null;
		}

		/**
		 * The name, return type and every parameter type must match exactly. Only declared methods
		 * are searched, not inherited ones. For example, the name apply with descriptor
		 * (I)Ljava/lang/String; matches only String apply(int).
		 */
		private static Method findMethod(Class<?> type, String methodName, String methodDescriptor)
			throws ReflectiveOperationException
		{
			// Descriptor types resolve through the defined class's own loader. A reference to the
			// artifact class itself therefore finds the class just defined, and other names go to
			// the parent.
			Class<?>[] parameterTypes = parameterTypes(methodDescriptor, type.getClassLoader());
			Class<?> returnType = type(Type.getReturnType(methodDescriptor), type.getClassLoader());
			for (Method candidate : type.getDeclaredMethods())
			{
				if (methodName.equals(candidate.getName())
					&& returnType.equals(candidate.getReturnType())
					&& parameterTypesMatch(parameterTypes, candidate.getParameterTypes()))
				{
					candidate.setAccessible(true);
					return candidate;
				}
			}
			throw new NoSuchMethodException(methodName + methodDescriptor);
		}

		private static Class<?>[] parameterTypes(String methodDescriptor, ClassLoader loader)
			throws ClassNotFoundException
		{
			Type[] argumentTypes = Type.getArgumentTypes(methodDescriptor);
			Class<?>[] parameters = new Class<?>[argumentTypes.length];
			for (int i = 0; i < argumentTypes.length; i++)
				parameters[i] = type(argumentTypes[i], loader);
			return parameters;
		}

		/**
		 * Maps an ASM Type to its Class. Class.forName is called with initialize set to false, so
		 * no static initializer runs while methods are being matched.
		 */
		private static Class<?> type(Type type, ClassLoader loader) throws ClassNotFoundException
		{
			switch (type.getSort())
			{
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
					// Class.forName expects array names in descriptor form with dots
					return Class.forName(
						type.getDescriptor().replace('/', '.'), false, loader);
				case Type.OBJECT:
					// getClassName gives the dotted name, with nested classes keeping their $.
					return Class.forName(type.getClassName(), false, loader);
				default:
					// ClassNotFoundException is a ReflectiveOperationException, so an unsupported
					// sort ends up marking the artifact blocked in the constructor.
					throw new ClassNotFoundException("Unsupported JVM type: " + type);
			}
		}

		private static boolean parameterTypesMatch(Class<?>[] expected, Class<?>[] actual)
		{
			if (expected.length != actual.length)
				return false;
			for (int i = 0; i < expected.length; i++)
				if (!expected[i].equals(actual[i]))
					return false;
			return true;
		}

		/**
		 * For example, a/b/C becomes a.b.C. The result must match the name inside the bytecode, or
		 * defineClass throws a LinkageError, which is caught as blocked.
		 */
		private static String toBinaryName(String internalName)
		{
			return internalName.replace('/', '.');
		}

		public XL16USourceExpressionConcreteMethodBodyArtifactResult
			.ConcreteSourceExpressionMethodBodyArtifact getArtifact()
		{
			return artifact;
		}

		public Class<?> getLoadedClass()
		{
			return loadedClass;
		}

		public Method getMethod()
		{
			return method;
		}

		public MethodHandle getMethodHandle()
		{
			return methodHandle;
		}

		/**
		 * The method is invoked with a null receiver, so it must be static, or Method.invoke
		 * throws NullPointerException. Exceptions thrown by the method itself arrive wrapped in
		 * InvocationTargetException.
		 */
		public Object invoke(Object... arguments) throws ReflectiveOperationException
		{
			requireReadyForInvocation();
			return method.invoke(null, arguments);
		}

		/**
		 * invokeWithArguments spreads the array over the handle's parameters, with boxing and
		 * unboxing. Unlike invoke, it throws the method's own exceptions unwrapped.
		 */
		public Object invokeHandle(Object... arguments) throws Throwable
		{
			requireReadyForInvocation();
			return methodHandle.invokeWithArguments(arguments);
		}

		public boolean readyForSourceExpressionConcreteMethodBodyLoadedArtifact()
		{
			return !blocked;
		}

		public boolean requiresCompatibilitySourceFallback()
		{
			return blocked;
		}

		/**
		 * Both invocation paths call this first, so a blocked artifact fails with
		 * IllegalStateException before any reflective call.
		 */
		private void requireReadyForInvocation()
		{
			if (!readyForSourceExpressionConcreteMethodBodyLoadedArtifact())
				throw new IllegalStateException(
					"XL 1.6U source-expression concrete method-body loaded artifact is not ready.");
		}
	}

	/**
	 * Only exposes defineClass and does not override findClass, so any name it has not defined
	 * itself is delegated to the parent.
	 */
	private static final class ArtifactClassLoader extends ClassLoader
	{
		private ArtifactClassLoader(ClassLoader parent)
		{
			super(parent);
		}

		/**
		 * binaryName must be in dotted form. Defining a second class with the same name in one
		 * loader would throw a LinkageError, which the per-artifact loader avoids.
		 */
		private Class<?> define(String binaryName, byte[] bytecode)
		{
			return defineClass(binaryName, bytecode, 0, bytecode.length);
		}
	}
}
