/*
 * Defines a runtime-hook class from generated bytecode in its own class loader, finds the declared
 * method that matches the artifact's method name and descriptor, and turns it into a method
 * handle. All loading happens in the constructor. Link errors and reflective failures do not
 * escape; they mark the artifact blocked and leave the class, method or handle null. Callers read
 * readyForRuntimeHookLoadedArtifact before using invokeRuntimeHook or invokeRuntimeHookHandle, or
 * wrap the artifact in an invocation dispatcher. Emission counts and execution state queries are
 * forwarded to the bytecode artifact.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.List;

import org.objectweb.asm.Type;

final class XL16URuntimeHookLoadedArtifact
{
	/**
	 * A fresh loader per artifact lets each artifact define its own class, since one loader can
	 * define a given binary name only once; lookups of other classes go to the parent first.
	 */
	private static final class ArtifactClassLoader
		extends ClassLoader
	{
		private ArtifactClassLoader ( ClassLoader p_parent )
		{
			super ( p_parent );
		}

		private Class<?> define ( String p_binaryName, byte[] p_bytecode )
		{
			return defineClass ( p_binaryName, p_bytecode, 0, p_bytecode.length );
		}
	}

	private final XL16URuntimeHookBytecodeArtifact bytecodeArtifact;
	private final Class<?> loadedClass;
	private final Method runtimeHookMethod;
	private final MethodHandle runtimeHookMethodHandle;
	private final boolean runtimeHookLoadedArtifactBlocked;

	static XL16URuntimeHookLoadedArtifact fromRuntimeHookBytecodeArtifact (
		XL16URuntimeHookBytecodeArtifact p_bytecodeArtifact )
	{
		return new XL16URuntimeHookLoadedArtifact ( p_bytecodeArtifact );
	}

	private XL16URuntimeHookLoadedArtifact ( XL16URuntimeHookBytecodeArtifact p_bytecodeArtifact )
	{
		bytecodeArtifact = XL16UContracts.requireNotNull ( p_bytecodeArtifact, "bytecodeArtifact" );
		Class<?> definedClass = null;
		Method method = null;
		MethodHandle methodHandle = null;
		// Starts from the bytecode artifact's own blocked state; loading is still attempted when
		// that is already true.
		boolean blocked = p_bytecodeArtifact.blocksRuntimeHookBytecodeArtifact ();

		try
		{
			ArtifactClassLoader loader = new ArtifactClassLoader (
				XL16URuntimeHookLoadedArtifact.class.getClassLoader () );
			definedClass = loader.define (
				toBinaryName ( p_bytecodeArtifact.getArtifactOwnerInternalName () ),
				p_bytecodeArtifact.getBytecode () );
			method = findRuntimeHookMethod (
				definedClass,
				p_bytecodeArtifact.getMethodName (),
				p_bytecodeArtifact.getMethodDescriptor () );
			// The lookup belongs to this class and can unreflect the method because
			// findRuntimeHookMethod already called setAccessible on it.
			methodHandle = MethodHandles.lookup ().unreflect ( method );
		}
		catch ( LinkageError error )
		{
			// defineClass reports malformed bytecode, or a name that differs from the one inside
			// the bytecode, as a LinkageError subclass.
			blocked = true;
		}
		catch ( ReflectiveOperationException error )
		{
			// Reached when no matching method exists, a descriptor type cannot be loaded, or the
			// lookup refuses the method.
			blocked = true;
		}

		loadedClass = definedClass;
		runtimeHookMethod = method;
		runtimeHookMethodHandle = methodHandle;
		// Blocked unless all three results exist, so a non-null handle implies a defined class and
		// a found method.
		runtimeHookLoadedArtifactBlocked = blocked
			|| loadedClass == null
			|| runtimeHookMethod == null
			|| runtimeHookMethodHandle == null;
	}

	private static String toBinaryName ( String p_internalName )
	{
		// Converts an internal name such as "a/b/C" to the binary name "a.b.C" that defineClass
		// expects.
		return p_internalName.replace ( '/', '.' );
	}

	/**
	 * Resolves the descriptor's types through the defined class's loader so types visible to the
	 * generated class are used. It returns the first declared method whose name, return type and
	 * parameter types all match exactly; otherwise it throws NoSuchMethodException naming the
	 * method and descriptor.
	 */
	private static Method findRuntimeHookMethod ( Class<?> p_definedClass, String p_methodName, String p_methodDescriptor )
		throws ReflectiveOperationException
	{
		Class<?>[] parameterTypes = parameterTypes ( p_methodDescriptor, p_definedClass.getClassLoader () );
		Class<?> returnType = type ( Type.getReturnType ( p_methodDescriptor ), p_definedClass.getClassLoader () );

		for ( Method method : p_definedClass.getDeclaredMethods () )
		{
			if ( !p_methodName.equals ( method.getName () )
				|| !returnType.equals ( method.getReturnType () )
				|| !parameterTypesMatch ( parameterTypes, method.getParameterTypes () ) )
			{
				continue;
			}

			method.setAccessible ( true );
			return method;
		}

		throw new NoSuchMethodException ( p_methodName + p_methodDescriptor );
	}

	private static Class<?>[] parameterTypes ( String p_methodDescriptor, ClassLoader p_loader )
		throws ClassNotFoundException
	{
		Type[] argumentTypes = Type.getArgumentTypes ( p_methodDescriptor );
		Class<?>[] parameterTypes = new Class<?>[argumentTypes.length];

		for ( int i = 0; i < argumentTypes.length; i++ )
		{
			parameterTypes[i] = type ( argumentTypes[i], p_loader );
		}

		return parameterTypes;
	}

	private static Class<?> type ( Type p_type, ClassLoader p_loader )
		throws ClassNotFoundException
	{
		switch ( p_type.getSort () )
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
				// Class.forName takes array names in descriptor form with dots, so
				// "[Ljava/lang/String;" becomes "[Ljava.lang.String;"; initialize is false, so no
				// static initializer runs during the lookup.
				return Class.forName ( p_type.getDescriptor ().replace ( '/', '.' ), false, p_loader );
			case Type.OBJECT:
				return Class.forName ( p_type.getClassName (), false, p_loader );
			default:
				// Any other sort, such as a method type, is reported as ClassNotFoundException so
				// the constructor's reflective catch marks the artifact blocked.
				throw new ClassNotFoundException ( "Unsupported JVM type: " + p_type );
		}
	}

	private static boolean parameterTypesMatch ( Class<?>[] p_expected, Class<?>[] p_actual )
	{
		if ( p_expected.length != p_actual.length ) return false;

		for ( int i = 0; i < p_expected.length; i++ )
		{
			if ( !p_expected[i].equals ( p_actual[i] ) ) return false;
		}

		return true;
	}

	public XL16URuntimeHookBytecodeArtifact getBytecodeArtifact ()
	{
		return bytecodeArtifact;
	}

	public Class<?> getLoadedClass ()
	{
		return loadedClass;
	}

	public Method getRuntimeHookMethod ()
	{
		return runtimeHookMethod;
	}

	public MethodHandle getRuntimeHookMethodHandle ()
	{
		return runtimeHookMethodHandle;
	}

	public int getRangeCheckRuntimeHookEmissionCount ()
	{
		return bytecodeArtifact.getRangeCheckRuntimeHookEmissionCount ();
	}

	public boolean hasRangeCheckRuntimeHookEmissions ()
	{
		return bytecodeArtifact.hasRangeCheckRuntimeHookEmissions ();
	}

	public int getPhysicalValueRuntimeHookEmissionCount ()
	{
		return bytecodeArtifact.getPhysicalValueRuntimeHookEmissionCount ();
	}

	public boolean hasPhysicalValueRuntimeHookEmissions ()
	{
		return bytecodeArtifact.hasPhysicalValueRuntimeHookEmissions ();
	}

	public boolean isSinglePhysicalValueRuntimeHookArtifact ()
	{
		return bytecodeArtifact.isSinglePhysicalValueRuntimeHookArtifact ();
	}

	public Object invokeRuntimeHook ( Object... p_arguments )
		throws ReflectiveOperationException
	{
		// The receiver is null, so this targets a static method; reflective invoke wraps
		// exceptions thrown by the hook in InvocationTargetException.
		return runtimeHookMethod.invoke ( null, p_arguments );
	}

	public Object invokeRuntimeHookHandle ( Object... p_arguments )
		throws Throwable
	{
		// Unlike invokeRuntimeHook, the handle path lets the hook's own exceptions propagate
		// unwrapped.
		return runtimeHookMethodHandle.invokeWithArguments ( p_arguments );
	}

	public XL16URuntimeHookInvocationDispatcher createRuntimeHookInvocationDispatcher ()
	{
		return XL16URuntimeHookInvocationDispatcher.fromLoadedArtifact ( this );
	}

	public XL16UBackendExecutionPlan.ExecutionState getExecutionState ()
	{
		return bytecodeArtifact.getExecutionState ();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers ()
	{
		return bytecodeArtifact.getExecutionBlockers ();
	}

	public int getExecutionBlockerCount ()
	{
		return bytecodeArtifact.getExecutionBlockerCount ();
	}

	public boolean scheduledForAstOwnedBackendExecution ()
	{
		return bytecodeArtifact.scheduledForAstOwnedBackendExecution ();
	}

	public boolean waitingForBackendExecutionReadiness ()
	{
		return bytecodeArtifact.waitingForBackendExecutionReadiness ();
	}

	public boolean readyForRuntimeHookLoadedArtifact ()
	{
		return !runtimeHookLoadedArtifactBlocked;
	}

	public boolean blocksRuntimeHookLoadedArtifact ()
	{
		return runtimeHookLoadedArtifactBlocked;
	}
}
