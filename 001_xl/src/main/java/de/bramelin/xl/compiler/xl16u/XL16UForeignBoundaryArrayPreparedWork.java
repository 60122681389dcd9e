/*
 * Wraps an array bytecode request result and turns each of its requests, in order, into an
 * ArrayPreparedConversion tagged with its position. It then keeps a second list holding only the
 * conversions that carry an unsupported reason. Both lists are built once in the constructor and
 * exposed as unmodifiable views, so the unsupported list is a subset of the conversions in the
 * same relative order. The whole batch counts as ready only when the conversion count equals the
 * request count reported by the source result and no conversion was marked unsupported.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UForeignBoundaryArrayPreparedWork
{
  private final XL16UForeignBoundaryArrayBytecodeRequestResult requestResult;
  private final List<ArrayPreparedConversion> conversions;
  private final List<ArrayPreparedConversion> unsupportedConversions;

  public static XL16UForeignBoundaryArrayPreparedWork fromRequestResult(
    XL16UForeignBoundaryArrayBytecodeRequestResult requestResult)
  {
    return new XL16UForeignBoundaryArrayPreparedWork(requestResult);
  }

  private XL16UForeignBoundaryArrayPreparedWork(
    XL16UForeignBoundaryArrayBytecodeRequestResult requestResult)
  {
    // The null check runs before createConversions, which dereferences requestResult to read its
    // count and requests.
    this.requestResult = XL16UContracts.requireNotNull(requestResult, "requestResult");
    this.conversions = Collections.unmodifiableList(createConversions(requestResult));
    // Filtering reads the conversions field, so it must already be assigned; reordering these two
    // assignments would pass null into the filter.
    this.unsupportedConversions = Collections.unmodifiableList(
      filterUnsupportedConversions(conversions));
  }

  private static List<ArrayPreparedConversion> createConversions(
    XL16UForeignBoundaryArrayBytecodeRequestResult requestResult)
  {
    ArrayList<ArrayPreparedConversion> result = new ArrayList<ArrayPreparedConversion>(
      requestResult.getRequestCount());
    // Each conversion's index is the list size just before it is added, so indices run 0, 1, 2 in
    // request order; the third request gets index 2.
    for (XL16UForeignBoundaryArrayBytecodeRequestResult.ArrayBytecodeRequest request
      : requestResult.getRequests())
    {
      result.add(ArrayPreparedConversion.fromRequest(request, result.size()));
    }
    return result;
  }

  private static List<ArrayPreparedConversion> filterUnsupportedConversions(
    List<ArrayPreparedConversion> conversions)
  {
    ArrayList<ArrayPreparedConversion> unsupported = new ArrayList<ArrayPreparedConversion>();
    for (ArrayPreparedConversion conversion : conversions)
    {
      // A conversion is unsupported exactly when its stored unsupported reason is non-null.
      if (!conversion.readyForArrayPreparedWork())
      {
        unsupported.add(conversion);
      }
    }
    return unsupported;
  }

  public XL16UForeignBoundaryArrayBytecodeRequestResult getRequestResult()
  {
    return requestResult;
  }

  public List<ArrayPreparedConversion> getConversions()
  {
    return conversions;
  }

  public List<ArrayPreparedConversion> getUnsupportedConversions()
  {
    return unsupportedConversions;
  }

  public ArrayPreparedConversion getFirstConversion()
  {
    return conversions.isEmpty() ? null : conversions.get(0);
  }

  public ArrayPreparedConversion getFirstUnsupportedConversion()
  {
    return unsupportedConversions.isEmpty() ? null : unsupportedConversions.get(0);
  }

  public int getConversionCount()
  {
    return conversions.size();
  }

  public int getUnsupportedConversionCount()
  {
    return unsupportedConversions.size();
  }

  /**
   * Compares the number of conversions built from getRequests against the separately reported
   * getRequestCount; it is false only when those two figures disagree.
   */
  public boolean preparedEveryArrayBytecodeRequest()
  {
    return getConversionCount() == requestResult.getRequestCount();
  }

  public boolean readyForArrayPreparedWork()
  {
    // Both conditions are needed: matching counts alone would still allow unsupported conversions,
    // and an empty unsupported list alone would not show that every request was covered.
    return preparedEveryArrayBytecodeRequest() && unsupportedConversions.isEmpty();
  }

  /**
   * Pairs one array bytecode request with its position, a derived id and an unsupported reason;
   * the remaining getters forward straight to the request.
   */
  public static final class ArrayPreparedConversion
  {
    private final XL16UForeignBoundaryArrayBytecodeRequestResult.ArrayBytecodeRequest request;
    private final int preparedIndex;
    private final String preparedId;
    private final String unsupportedReason;

    private static ArrayPreparedConversion fromRequest(
      XL16UForeignBoundaryArrayBytecodeRequestResult.ArrayBytecodeRequest request,
      int index)
    {
      return new ArrayPreparedConversion(request, index);
    }

    private ArrayPreparedConversion(
      XL16UForeignBoundaryArrayBytecodeRequestResult.ArrayBytecodeRequest request,
      int index)
    {
      this.request = XL16UContracts.requireNotNull(request, "request");
      this.preparedIndex = index;
      // For a request id "r" at index 2 the prepared id is "r#array-prepared-work#2", so ids stay
      // distinct per position even if request ids repeat.
      this.preparedId = request.getRequestId() + "#array-prepared-work#" + index;
      // The request's reason is copied only when the request is not ready; a ready request always
      // yields null, which readyForArrayPreparedWork then reports as ready.
      this.unsupportedReason = request.readyForArrayBytecodeRequest() ?
        null :
        request.getUnsupportedReason();
    }

    public XL16UForeignBoundaryArrayBytecodeRequestResult.ArrayBytecodeRequest getRequest()
    {
      return request;
    }

    public int getPreparedIndex()
    {
      return preparedIndex;
    }

    public String getPreparedId()
    {
      return preparedId;
    }

    public String getRuntimeOwnerInternalName()
    {
      return request.getRuntimeOwnerInternalName();
    }

    public String getRuntimeMethodName()
    {
      return request.getRuntimeMethodName();
    }

    public String getRuntimeMethodDescriptor()
    {
      return request.getRuntimeMethodDescriptor();
    }

    public String getRuntimeHelperMethodDescriptor()
    {
      return request.getRuntimeHelperMethodDescriptor();
    }

    public boolean requiresRuntimeResultCast()
    {
      return request.requiresRuntimeResultCast();
    }

    public String getRuntimeResultCastDescriptor()
    {
      return request.getRuntimeResultCastDescriptor();
    }

    public String getSourceDescriptor()
    {
      return request.getSourceDescriptor();
    }

    public String getLoweredDescriptor()
    {
      return request.getLoweredDescriptor();
    }

    public int getSourceArrayRank()
    {
      return request.getSourceArrayRank();
    }

    public int getLoweredArrayRank()
    {
      return request.getLoweredArrayRank();
    }

    public String getUnsupportedReason()
    {
      return unsupportedReason;
    }

    public boolean isPrimitiveOneDimensionalArrayPreparedWork()
    {
      return request.isPrimitiveOneDimensionalArrayRequest();
    }

    public boolean readyForArrayPreparedWork()
    {
      return unsupportedReason == null;
    }
  }
}
