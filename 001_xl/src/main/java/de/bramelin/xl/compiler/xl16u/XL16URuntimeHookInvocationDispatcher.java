/*
 * Wraps a loaded runtime-hook artifact so its method handle can be called with argument checking.
 * The constructor reads the handle from the artifact once and caches its parameter types and
 * return type. It also folds the artifact's blocked state and a missing handle into one blocked
 * flag. Callers check readyForRuntimeHookInvocationDispatcher, and may test arguments with
 * acceptsRuntimeHookArguments before calling invokeRuntimeHook, which repeats that test and throws
 * on a mismatch. Emission counts and execution state queries are passed straight through to the
 * artifact.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.lang.invoke.MethodHandle;
import java.util.List;

final class XL16URuntimeHookInvocationDispatcher
{
	private final XL16URuntimeHookLoadedArtifact loadedArtifact;
	private final MethodHandle methodHandle;
	private final Class<?>[] parameterTypes;
	private final Class<?> returnType;
	private final boolean runtimeHookInvocationDispatcherBlocked;

	static XL16URuntimeHookInvocationDispatcher fromLoadedArtifact ( XL16URuntimeHookLoadedArtifact p_loadedArtifact )
	{
		return new XL16URuntimeHookInvocationDispatcher ( p_loadedArtifact );
	}

	private XL16URuntimeHookInvocationDispatcher ( XL16URuntimeHookLoadedArtifact p_loadedArtifact )
	{
		loadedArtifact = XL16UContracts.requireNotNull ( p_loadedArtifact, "loadedArtifact" );
		methodHandle = loadedArtifact.getRuntimeHookMethodHandle ();
		// With no handle the parameter list is empty rather than null, so getParameterCount
		// returns 0 and the length check in acceptsRuntimeHookArguments still works.
		parameterTypes = methodHandle == null ? new Class<?>[0] : parameterTypes ( methodHandle );
		returnType = methodHandle == null ? null : methodHandle.type ().returnType ();
		// Blocked when the artifact itself blocks or no handle exists; returnType is null only
		// when the handle is null, so that last term adds no separate case.
		runtimeHookInvocationDispatcherBlocked = loadedArtifact.blocksRuntimeHookLoadedArtifact ()
			|| methodHandle == null
			|| returnType == null;
	}

	private static Class<?>[] parameterTypes ( MethodHandle p_methodHandle )
	{
		// Copies the handle type's parameters into an array, one entry per parameter position, in
		// order.
		Class<?>[] types = new Class<?>[p_methodHandle.type ().parameterCount ()];

		for ( int i = 0; i < types.length; i++ )
		{
			types[i] = p_methodHandle.type ().parameterType ( i );
		}

		return types;
	}

	public XL16URuntimeHookLoadedArtifact getLoadedArtifact ()
	{
		return loadedArtifact;
	}

	public MethodHandle getMethodHandle ()
	{
		return methodHandle;
	}

	public Class<?>[] getParameterTypes ()
	{
		// Returns a copy so callers cannot alter the cached array that the argument checks rely
		// on.
		return parameterTypes.clone ();
	}

	public int getParameterCount ()
	{
		return parameterTypes.length;
	}

	public Class<?> getReturnType ()
	{
		return returnType;
	}

	public int getRangeCheckRuntimeHookEmissionCount ()
	{
		return loadedArtifact.getRangeCheckRuntimeHookEmissionCount ();
	}

	public boolean hasRangeCheckRuntimeHookEmissions ()
	{
		return loadedArtifact.hasRangeCheckRuntimeHookEmissions ();
	}

	public int getPhysicalValueRuntimeHookEmissionCount ()
	{
		return loadedArtifact.getPhysicalValueRuntimeHookEmissionCount ();
	}

	public boolean hasPhysicalValueRuntimeHookEmissions ()
	{
		return loadedArtifact.hasPhysicalValueRuntimeHookEmissions ();
	}

	public boolean isSinglePhysicalValueRuntimeHookDispatcher ()
	{
		return loadedArtifact.isSinglePhysicalValueRuntimeHookArtifact ();
	}

	public boolean acceptsRuntimeHookArguments ( Object... p_arguments )
	{
		// A null array or a wrong count fails at once; for a zero-parameter handle only an empty
		// argument array is accepted.
		if ( p_arguments == null || p_arguments.length != parameterTypes.length )
		{
			return false;
		}

		for ( int i = 0; i < p_arguments.length; i++ )
		{
			if ( !acceptsArgument ( parameterTypes[i], p_arguments[i] ) )
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Checks one argument against one declared type: null fits any reference type but no
	 * primitive, and a boxed value fits a primitive only through its exact wrapper class. For
	 * example, an Integer is accepted for an int parameter but rejected for a long one, even
	 * though the handle's invocation could widen it.
	 */
	private static boolean acceptsArgument ( Class<?> p_type, Object p_argument )
	{
		if ( p_argument == null )
		{
			return !p_type.isPrimitive ();
		}

		if ( !p_type.isPrimitive () )
		{
			return p_type.isInstance ( p_argument );
		}

		return primitiveWrapper ( p_type ).isInstance ( p_argument );
	}

	private static Class<?> primitiveWrapper ( Class<?> p_primitiveType )
	{
		if ( p_primitiveType == boolean.class ) return Boolean.class;
		if ( p_primitiveType == char.class ) return Character.class;
		if ( p_primitiveType == byte.class ) return Byte.class;
		if ( p_primitiveType == short.class ) return Short.class;
		if ( p_primitiveType == int.class ) return Integer.class;
		if ( p_primitiveType == float.class ) return Float.class;
		if ( p_primitiveType == long.class ) return Long.class;
		if ( p_primitiveType == double.class ) return Double.class;
		// Void.class is the fallback for void, which never occurs as a JVM parameter type, so only
		// the eight branches above are reached from acceptsArgument.
		return Void.class;
	}

	public Object invokeRuntimeHook ( Object... p_arguments )
		throws Throwable
	{
		if ( !acceptsRuntimeHookArguments ( p_arguments ) )
		{
			// The message names the artifact's method descriptor so the expected signature shows
			// in the failure.
			throw new IllegalArgumentException (
				"Runtime-hook arguments do not match " + loadedArtifact.getBytecodeArtifact ().getMethodDescriptor () );
		}

		MethodHandle invoker = methodHandle;
		// invokeWithArguments spreads the array over the handle's parameters and unboxes values
		// for primitive slots; exceptions thrown by the hook itself propagate unchanged.
		return invoker.invokeWithArguments ( p_arguments );
	}

	public XL16UBackendExecutionPlan.ExecutionState getExecutionState ()
	{
		return loadedArtifact.getExecutionState ();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers ()
	{
		return loadedArtifact.getExecutionBlockers ();
	}

	public int getExecutionBlockerCount ()
	{
		return loadedArtifact.getExecutionBlockerCount ();
	}

	public boolean scheduledForAstOwnedBackendExecution ()
	{
		return loadedArtifact.scheduledForAstOwnedBackendExecution ();
	}

	public boolean waitingForBackendExecutionReadiness ()
	{
		return loadedArtifact.waitingForBackendExecutionReadiness ();
	}

	public boolean readyForRuntimeHookInvocationDispatcher ()
	{
		return !runtimeHookInvocationDispatcherBlocked;
	}

	public boolean blocksRuntimeHookInvocationDispatcher ()
	{
		return runtimeHookInvocationDispatcherBlocked;
	}
}
