/*
 * Builds one bytecode request for each conversion in an array conversion model, in model order,
 * and collects the requests that cannot go on. A request is unsupported when its conversion is not
 * ready, in which case it carries the conversion's reason, or when the conversion needs no runtime
 * helper, in which case it carries a fixed message. Requests delegate their argument index, helper
 * target, cast and source and lowered descriptors to the conversion. The result is ready only when
 * there is one request per conversion and none is unsupported.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * XL/16U foreign-boundary array bytecode request result contract.
 */
final class XL16UForeignBoundaryArrayBytecodeRequestResult
{
	/**
	 * The unsupported list is filtered from the request list after that list is built.
	 */
	private final XL16UForeignBoundaryArrayConversionModel conversionModel;
	private final List<ArrayBytecodeRequest> requests;
	private final List<ArrayBytecodeRequest> unsupportedRequests;

	public static XL16UForeignBoundaryArrayBytecodeRequestResult fromModel(
		XL16UForeignBoundaryArrayConversionModel conversionModel)
	{
		return new XL16UForeignBoundaryArrayBytecodeRequestResult(conversionModel);
	}

	private XL16UForeignBoundaryArrayBytecodeRequestResult(
		XL16UForeignBoundaryArrayConversionModel conversionModel)
	{
		this.conversionModel = XL16UContracts.requireNotNull(
			conversionModel, "conversionModel");
		this.requests = Collections.unmodifiableList(createRequests(conversionModel));
		this.unsupportedRequests = Collections.unmodifiableList(
			filterUnsupportedRequests(this.requests));
	}

	private static List<ArrayBytecodeRequest> createRequests(
		XL16UForeignBoundaryArrayConversionModel conversionModel)
	{
		// Each request's index is the list size before it is added, so the first conversion gets
		// index 0.
		java.util.ArrayList<ArrayBytecodeRequest> result =
			new java.util.ArrayList<ArrayBytecodeRequest>(conversionModel.getConversionCount());
		for (XL16UForeignBoundaryArrayConversionModel.ArrayConversion conversion
			: conversionModel.getConversions())
		{
			result.add(ArrayBytecodeRequest.fromConversion(conversion, result.size()));
		}
		return result;
	}

	/**
	 * Keeps the original order, so getFirstUnsupportedRequest returns the earliest failing
	 * conversion.
	 */
	private static List<ArrayBytecodeRequest> filterUnsupportedRequests(
		List<ArrayBytecodeRequest> requests)
	{
		java.util.ArrayList<ArrayBytecodeRequest> unsupported =
			new java.util.ArrayList<ArrayBytecodeRequest>();
		for (ArrayBytecodeRequest request : requests)
		{
			if (!request.readyForArrayBytecodeRequest())
			{
				unsupported.add(request);
			}
		}
		return unsupported;
	}

	public XL16UForeignBoundaryArrayConversionModel getConversionModel()
	{
		return conversionModel;
	}

	public List<ArrayBytecodeRequest> getRequests()
	{
		return requests;
	}

	public List<ArrayBytecodeRequest> getUnsupportedRequests()
	{
		return unsupportedRequests;
	}

	public ArrayBytecodeRequest getFirstRequest()
	{
		return requests.isEmpty() ? null : requests.get(0);
	}

	public ArrayBytecodeRequest getFirstUnsupportedRequest()
	{
		return unsupportedRequests.isEmpty() ? null : unsupportedRequests.get(0);
	}

	public int getRequestCount()
	{
		return requests.size();
	}

	public int getUnsupportedRequestCount()
	{
		return unsupportedRequests.size();
	}

	/**
	 * Compares the request count with the model's current conversion count.
	 */
	public boolean requestedEveryArrayConversion()
	{
		return getRequestCount() == conversionModel.getConversionCount();
	}

	/**
	 * Needs the counts to match and no unsupported request; a model with no conversions passes.
	 */
	public boolean readyForArrayBytecodeRequests()
	{
		return requestedEveryArrayConversion() && unsupportedRequests.isEmpty();
	}

	/**
	 * Holds one conversion together with its position; its reason, computed once in the
	 * constructor, decides whether it is ready.
	 */
	public static final class ArrayBytecodeRequest
	{
		private final XL16UForeignBoundaryArrayConversionModel.ArrayConversion conversion;
		private final int requestIndex;
		private final String requestId;
		private final String unsupportedReason;

		private static ArrayBytecodeRequest fromConversion(
			XL16UForeignBoundaryArrayConversionModel.ArrayConversion conversion,
			int requestIndex)
		{
			return new ArrayBytecodeRequest(conversion, requestIndex);
		}

		private ArrayBytecodeRequest(
			XL16UForeignBoundaryArrayConversionModel.ArrayConversion conversion,
			int requestIndex)
		{
			this.conversion = XL16UContracts.requireNotNull(conversion, "conversion");
			this.requestIndex = requestIndex;
			// For example, a conversion with id "c" at index 1 gets the id
			// "c#array-bytecode-request#1".
			this.requestId = conversion.getConversionId() + "#array-bytecode-request#"
				+ requestIndex;
			this.unsupportedReason = unsupportedReasonFor(conversion);
		}

		/**
		 * The model's own reason is checked first, so a conversion that is not ready and also has
		 * no helper reports the model's reason, not the fixed message.
		 */
		private static String unsupportedReasonFor(
			XL16UForeignBoundaryArrayConversionModel.ArrayConversion conversion)
		{
			if (!conversion.readyForArrayConversionModel())
			{
				return conversion.getUnsupportedReason();
			}
			// Only a ready conversion that does not require a runtime helper reaches this check
			// and gets the fixed message.
			if (!conversion.requiresRuntimeHelper())
			{
				return "Foreign-boundary array bytecode request requires a runtime helper target.";
			}
			return null;
		}

		public XL16UForeignBoundaryArrayConversionModel.ArrayConversion getConversion()
		{
			return conversion;
		}

		public int getRequestIndex()
		{
			return requestIndex;
		}

		public String getRequestId()
		{
			return requestId;
		}

		/**
		 * The index of the argument this conversion applies to, read from the conversion on each
		 * call.
		 */
		public int getArgumentIndex()
		{
			return conversion.getArgumentIndex();
		}

		public String getRuntimeOwnerInternalName()
		{
			return conversion.getRuntimeOwnerInternalName();
		}

		public String getRuntimeMethodName()
		{
			return conversion.getRuntimeMethodName();
		}

		public String getRuntimeMethodDescriptor()
		{
			return conversion.getRuntimeMethodDescriptor();
		}

		public String getRuntimeHelperMethodDescriptor()
		{
			return conversion.getRuntimeHelperMethodDescriptor();
		}

		public boolean requiresRuntimeResultCast()
		{
			return conversion.requiresRuntimeResultCast();
		}

		public String getRuntimeResultCastDescriptor()
		{
			return conversion.getRuntimeResultCastDescriptor();
		}

		/**
		 * The source and lowered descriptors are read from the conversion on each call and are not
		 * stored on the request.
		 */
		public String getSourceDescriptor()
		{
			return conversion.getSourceDescriptor();
		}

		public String getLoweredDescriptor()
		{
			return conversion.getLoweredDescriptor();
		}

		public int getSourceArrayRank()
		{
			return conversion.getSourceArrayRank();
		}

		public int getLoweredArrayRank()
		{
			return conversion.getLoweredArrayRank();
		}

		public String getUnsupportedReason()
		{
			return unsupportedReason;
		}

		public boolean isPrimitiveOneDimensionalArrayRequest()
		{
			return conversion.isPrimitiveOneDimensionalArrayConversion();
		}

		/**
		 * True exactly when neither check in unsupportedReasonFor produced a reason.
		 */
		public boolean readyForArrayBytecodeRequest()
		{
			return unsupportedReason == null;
		}
	}
}
