/*
 * Turns each array bytecode emission, in order, into an ArrayRuntimeInvocation that looks up the
 * matching static helper on XL16UForeignBoundaryRuntime both by reflection and as a public-lookup
 * method handle, so the emitted conversion can be run directly in the JVM. The lookup happens once
 * per emission inside the constructor. Any lookup failure is kept as an unsupported reason rather
 * than thrown, and such invocations are gathered into a second unmodifiable list. invokeFirst and
 * ArrayRuntimeInvocation.invoke then call the resolved handle, refusing with IllegalStateException
 * when no helper was resolved.
 */
package de.bramelin.xl.compiler.xl16u;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UForeignBoundaryArrayRuntimeInvocationResult
{
  private final XL16UForeignBoundaryArrayBytecodeEmissionResult emissionResult;
  private final List<ArrayRuntimeInvocation> invocations;
  private final List<ArrayRuntimeInvocation> unsupportedInvocations;

  public static XL16UForeignBoundaryArrayRuntimeInvocationResult fromEmissionResult(
    XL16UForeignBoundaryArrayBytecodeEmissionResult emissionResult)
  {
    return new XL16UForeignBoundaryArrayRuntimeInvocationResult(emissionResult);
  }

  private XL16UForeignBoundaryArrayRuntimeInvocationResult(
    XL16UForeignBoundaryArrayBytecodeEmissionResult emissionResult)
  {
    this.emissionResult = XL16UContracts.requireNotNull(emissionResult, "emissionResult");
    this.invocations = Collections.unmodifiableList(createInvocations(emissionResult));
    // Filtering reads the invocations field, so it must be assigned first.
    this.unsupportedInvocations = Collections.unmodifiableList(
      filterUnsupportedInvocations(invocations));
  }

  private static List<ArrayRuntimeInvocation> createInvocations(
    XL16UForeignBoundaryArrayBytecodeEmissionResult emissionResult)
  {
    ArrayList<ArrayRuntimeInvocation> result = new ArrayList<ArrayRuntimeInvocation>(
      emissionResult.getEmissionCount());
    for (XL16UForeignBoundaryArrayBytecodeEmissionResult.ArrayBytecodeEmission emission
      : emissionResult.getEmissions())
    {
      // The index is the list size before adding, giving 0, 1, 2 in emission order.
      result.add(ArrayRuntimeInvocation.fromEmission(emission, result.size()));
    }
    return result;
  }

  private static List<ArrayRuntimeInvocation> filterUnsupportedInvocations(
    List<ArrayRuntimeInvocation> invocations)
  {
    ArrayList<ArrayRuntimeInvocation> unsupported = new ArrayList<ArrayRuntimeInvocation>();
    for (ArrayRuntimeInvocation invocation : invocations)
    {
      if (!invocation.readyForArrayRuntimeInvocation())
      {
        unsupported.add(invocation);
      }
    }
    return unsupported;
  }

  public XL16UForeignBoundaryArrayBytecodeEmissionResult getEmissionResult()
  {
    return emissionResult;
  }

  public List<ArrayRuntimeInvocation> getInvocations()
  {
    return invocations;
  }

  public List<ArrayRuntimeInvocation> getUnsupportedInvocations()
  {
    return unsupportedInvocations;
  }

  public ArrayRuntimeInvocation getFirstInvocation()
  {
    return invocations.isEmpty() ? null : invocations.get(0);
  }

  public ArrayRuntimeInvocation getFirstUnsupportedInvocation()
  {
    return unsupportedInvocations.isEmpty() ? null : unsupportedInvocations.get(0);
  }

  public int getInvocationCount()
  {
    return invocations.size();
  }

  public int getUnsupportedInvocationCount()
  {
    return unsupportedInvocations.size();
  }

  /**
   * False only when the number of invocations built from getEmissions differs from the separately
   * reported getEmissionCount.
   */
  public boolean invokedEveryArrayBytecodeEmission()
  {
    return getInvocationCount() == emissionResult.getEmissionCount();
  }

  public boolean readyForArrayRuntimeInvocations()
  {
    return invokedEveryArrayBytecodeEmission() && unsupportedInvocations.isEmpty();
  }

  /**
   * Uses only the first invocation, whatever its readiness: an empty list throws here, and an
   * unsupported first invocation throws from invoke with its stored reason.
   */
  public Object invokeFirst(Object argument) throws Throwable
  {
    ArrayRuntimeInvocation invocation = getFirstInvocation();
    if (invocation == null)
    {
      throw new IllegalStateException("XL 1.6U foreign-boundary array runtime has no invocation.");
    }
    return invocation.invoke(argument);
  }

  /**
   * Holds one emission with its position, a derived id and the resolved helper; a null
   * unsupportedReason means method and methodHandle were both found.
   */
  public static final class ArrayRuntimeInvocation
  {
    private final XL16UForeignBoundaryArrayBytecodeEmissionResult.ArrayBytecodeEmission emission;
    private final int invocationIndex;
    private final String invocationId;
    private final Method method;
    private final MethodHandle methodHandle;
    private final String unsupportedReason;

    private static ArrayRuntimeInvocation fromEmission(
      XL16UForeignBoundaryArrayBytecodeEmissionResult.ArrayBytecodeEmission emission,
      int index)
    {
      return new ArrayRuntimeInvocation(emission, index);
    }

    private ArrayRuntimeInvocation(
      XL16UForeignBoundaryArrayBytecodeEmissionResult.ArrayBytecodeEmission emission,
      int index)
    {
      this.emission = XL16UContracts.requireNotNull(emission, "emission");
      this.invocationIndex = index;
      // An emission id "e" at index 1 gives "e#array-runtime-invocation#1".
      this.invocationId = emission.getEmissionId() + "#array-runtime-invocation#" + index;
      // Resolution returns all three values together so the final fields are set in one place; a
      // failed lookup leaves method and handle null.
      ResolvedHelper helper = resolveHelper(emission);
      this.method = helper.method;
      this.methodHandle = helper.methodHandle;
      this.unsupportedReason = helper.unsupportedReason;
    }

    private static ResolvedHelper resolveHelper(
      XL16UForeignBoundaryArrayBytecodeEmissionResult.ArrayBytecodeEmission emission)
    {
      // An emission that is already unsupported keeps its own reason, and no lookup is attempted.
      if (!emission.readyForArrayBytecodeEmission())
      {
        return ResolvedHelper.unsupported(emission.getUnsupportedReason());
      }
      // Emissions needing a result cast bypass the descriptor table and bind a helper taking and
      // returning Object.
      if (emission.requiresRuntimeResultCast())
      {
        return resolveGenericHelper(emission);
      }

      // The typed path only accepts the descriptors recognised by arrayTypeForDescriptor; any
      // other descriptor becomes an unsupported reason that names it.
      Class<?> arrayType = arrayTypeForDescriptor(emission.getRuntimeMethodDescriptor());
      if (arrayType == null)
      {
        return ResolvedHelper.unsupported(
          "Unsupported foreign-boundary array helper descriptor: " +
            emission.getRuntimeMethodDescriptor());
      }
      try
      {
        // getMethod matches only the name and single parameter, while findStatic also requires the
        // return type to equal the parameter type, so a helper with another return type fails
        // there with NoSuchMethodException. publicLookup also needs the helper to be public,
        // otherwise IllegalAccessException.
        Method method = XL16UForeignBoundaryRuntime.class.getMethod(
          emission.getRuntimeMethodName(), new Class<?>[] {arrayType});
        MethodHandle handle = MethodHandles.publicLookup().findStatic(
          XL16UForeignBoundaryRuntime.class,
          emission.getRuntimeMethodName(),
          MethodType.methodType(arrayType, arrayType));
        return new ResolvedHelper(method, handle, null);
      }
      catch (NoSuchMethodException e)
      {
        // Lookup exceptions are turned into an unsupported reason carrying the exception message
        // instead of being propagated, so construction does not throw for a missing helper.
        return ResolvedHelper.unsupported(e.getMessage());
      }
      catch (IllegalAccessException e)
      {
        return ResolvedHelper.unsupported(e.getMessage());
      }
    }

    private static ResolvedHelper resolveGenericHelper(
      XL16UForeignBoundaryArrayBytecodeEmissionResult.ArrayBytecodeEmission emission)
    {
      try
      {
        Method method = XL16UForeignBoundaryRuntime.class.getMethod(
          emission.getRuntimeMethodName(), new Class<?>[] {Object.class});
        MethodHandle handle = MethodHandles.publicLookup().findStatic(
          XL16UForeignBoundaryRuntime.class,
          emission.getRuntimeMethodName(),
          MethodType.methodType(Object.class, Object.class));
        return new ResolvedHelper(method, handle, null);
      }
      catch (NoSuchMethodException e)
      {
        return ResolvedHelper.unsupported(e.getMessage());
      }
      catch (IllegalAccessException e)
      {
        return ResolvedHelper.unsupported(e.getMessage());
      }
    }

    /**
     * Exact string match over twelve descriptors, each taking and returning the same array type:
     * int, long, float or double arrays of rank one to three. For example "([[J)[[J" maps to
     * long[][].class; other element types, rank four or mismatched parameter and return types give
     * null.
     */
    private static Class<?> arrayTypeForDescriptor(String descriptor)
    {
      if ("([I)[I".equals(descriptor))
      {
        return int[].class;
      }
      if ("([[I)[[I".equals(descriptor))
      {
        return int[][].class;
      }
      if ("([[[I)[[[I".equals(descriptor))
      {
        return int[][][].class;
      }
      if ("([J)[J".equals(descriptor))
      {
        return long[].class;
      }
      if ("([[J)[[J".equals(descriptor))
      {
        return long[][].class;
      }
      if ("([[[J)[[[J".equals(descriptor))
      {
        return long[][][].class;
      }
      if ("([F)[F".equals(descriptor))
      {
        return float[].class;
      }
      if ("([[F)[[F".equals(descriptor))
      {
        return float[][].class;
      }
      if ("([[[F)[[[F".equals(descriptor))
      {
        return float[][][].class;
      }
      if ("([D)[D".equals(descriptor))
      {
        return double[].class;
      }
      if ("([[D)[[D".equals(descriptor))
      {
        return double[][].class;
      }
      if ("([[[D)[[[D".equals(descriptor))
      {
        return double[][][].class;
      }
      return null;
    }

    public XL16UForeignBoundaryArrayBytecodeEmissionResult.ArrayBytecodeEmission getEmission()
    {
      return emission;
    }

    public int getInvocationIndex()
    {
      return invocationIndex;
    }

    public String getInvocationId()
    {
      return invocationId;
    }

    public Method getMethod()
    {
      return method;
    }

    public MethodHandle getMethodHandle()
    {
      return methodHandle;
    }

    public String getUnsupportedReason()
    {
      return unsupportedReason;
    }

    public int getSourceArrayRank()
    {
      return emission.getSourceArrayRank();
    }

    public int getLoweredArrayRank()
    {
      return emission.getLoweredArrayRank();
    }

    public boolean isPrimitiveOneDimensionalArrayInvocation()
    {
      return emission.isPrimitiveOneDimensionalArrayEmission();
    }

    /**
     * MethodHandle.invoke adapts the Object argument to the handle's parameter type, so an
     * argument of another array type fails with ClassCastException. Anything the helper throws
     * propagates unchanged, hence the Throwable clause.
     */
    public Object invoke(Object argument) throws Throwable
    {
      if (!readyForArrayRuntimeInvocation())
      {
        throw new IllegalStateException(unsupportedReason);
      }
      return methodHandle.invoke(argument);
    }

    public boolean readyForArrayRuntimeInvocation()
    {
      return unsupportedReason == null;
    }
  }

  /**
   * Carries one lookup's outcome: either method and handle with a null reason, or only a reason.
   */
  private static final class ResolvedHelper
  {
    private final Method method;
    private final MethodHandle methodHandle;
    private final String unsupportedReason;

    private ResolvedHelper(Method method, MethodHandle methodHandle, String unsupportedReason)
    {
      this.method = method;
      this.methodHandle = methodHandle;
      this.unsupportedReason = unsupportedReason;
    }

    private static ResolvedHelper unsupported(String reason)
    {
      return new ResolvedHelper(null, null, reason);
    }
  }
}
