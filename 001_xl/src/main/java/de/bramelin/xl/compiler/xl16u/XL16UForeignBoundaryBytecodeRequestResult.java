/*
 * Flattens the parameter conversions of every foreign callable plan in a conversion plan result
 * into one list of bytecode requests. Each request holds its descriptors, its stack-slot sizes and
 * whether it needs a runtime helper. Requests are built in plan order, then in parameter order
 * within each plan. The constructor then filters out the ones that carry an unsupported reason.
 * Readiness is checked in two steps: every parameter conversion requested with none unsupported,
 * then also every request counted as a stack-preserving scalar that needs no runtime helper.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UForeignBoundaryBytecodeRequestResult
{
	private final XL16UForeignBoundaryConversionPlanResult planResult;
	private final List<ForeignBoundaryBytecodeRequest> requests;
	private final List<ForeignBoundaryBytecodeRequest> unsupportedRequests;

	static XL16UForeignBoundaryBytecodeRequestResult fromPlanResult(
		XL16UForeignBoundaryConversionPlanResult planResult)
	{
		return new XL16UForeignBoundaryBytecodeRequestResult(planResult);
	}

	private XL16UForeignBoundaryBytecodeRequestResult(
		XL16UForeignBoundaryConversionPlanResult planResult)
	{
		this.planResult = XL16UContracts.requireNotNull(planResult,
			"planResult");
		this.requests =
			Collections.unmodifiableList(createRequests(planResult));
		// Must follow the assignment of requests, which the filter reads.
		this.unsupportedRequests =
			Collections.unmodifiableList(filterUnsupportedRequests(
				requests));
	}

	private static List<ForeignBoundaryBytecodeRequest> createRequests(
		XL16UForeignBoundaryConversionPlanResult planResult)
	{
		ArrayList<ForeignBoundaryBytecodeRequest> requests =
			new ArrayList<ForeignBoundaryBytecodeRequest>(planResult
				.getParameterConversionCount());
		for (XL16UForeignBoundaryConversionPlanResult.ForeignCallableConversionPlan plan
			: planResult.getSignaturePlans())
		{
			for (XL16UForeignBoundaryConversionPlanResult.ParameterConversion conversion
				: plan.getParameterConversions())
			{
				// The index is the running position across all plans, not within one. With two
				// plans of two parameters each, the fourth request gets index 3, while its own
				// parameter index can be 1.
				requests.add(ForeignBoundaryBytecodeRequest.fromConversion(
					conversion, requests.size()));
			}
		}
		return requests;
	}

	private static List<ForeignBoundaryBytecodeRequest>
		filterUnsupportedRequests(List<ForeignBoundaryBytecodeRequest> requests)
	{
		ArrayList<ForeignBoundaryBytecodeRequest> unsupported =
			new ArrayList<ForeignBoundaryBytecodeRequest>();
		for (ForeignBoundaryBytecodeRequest request : requests)
		{
			if (!request.readyForForeignBoundaryBytecodeRequest())
			{
				unsupported.add(request);
			}
		}
		return unsupported;
	}

	public XL16UForeignBoundaryConversionPlanResult getPlanResult()
	{
		return planResult;
	}

	public List<ForeignBoundaryBytecodeRequest> getRequests()
	{
		return requests;
	}

	public List<ForeignBoundaryBytecodeRequest>
		getUnsupportedRequests()
	{
		return unsupportedRequests;
	}

	public ForeignBoundaryBytecodeRequest getFirstRequest()
	{
		return requests.isEmpty() ? null : requests.get(0);
	}

	public ForeignBoundaryBytecodeRequest getFirstUnsupportedRequest()
	{
		return unsupportedRequests.isEmpty() ? null
			: unsupportedRequests.get(0);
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
	 * Recomputed by scanning all requests on every call.
	 */
	public int getStackPreservingScalarRequestCount()
	{
		int count = 0;
		for (ForeignBoundaryBytecodeRequest request : requests)
		{
			if (request.isStackPreservingScalarForeignBoundaryRequest())
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Compares with the count the plan result reports; a mismatch leaves both readiness checks
	 * below false.
	 */
	public boolean requestedEveryParameterConversion()
	{
		return getRequestCount() == planResult.getParameterConversionCount();
	}

	public boolean readyForForeignBoundaryBytecodeRequests()
	{
		return requestedEveryParameterConversion()
			&& unsupportedRequests.isEmpty();
	}

	/**
	 * A request can be ready yet fail this check when its conversion kind needs a runtime helper,
	 * so this can be false while readyForForeignBoundaryBytecodeRequests is true. With no requests
	 * at all it holds whenever the plan result reports zero parameter conversions.
	 */
	public boolean
		readyForStackPreservingScalarForeignBoundaryBackend()
	{
		return readyForForeignBoundaryBytecodeRequests()
			&& getRequestCount() == getStackPreservingScalarRequestCount();
	}

	public static final class ForeignBoundaryBytecodeRequest
	{
		private final XL16UForeignBoundaryConversionPlanResult.ParameterConversion conversion;
		private final String requestId;
		private final String callableName;
		private final String generatedName;
		private final int parameterIndex;
		private final String parameterName;
		private final String sourceDescriptor;
		private final String loweredDescriptor;
		private final int consumedStackSlots;
		private final int producedStackSlots;
		private final boolean runtimeHelperRequired;
		private final String unsupportedReason;

		private static ForeignBoundaryBytecodeRequest fromConversion(
			XL16UForeignBoundaryConversionPlanResult.ParameterConversion conversion,
			int index)
		{
			return new ForeignBoundaryBytecodeRequest(conversion, index);
		}

		private ForeignBoundaryBytecodeRequest(
			XL16UForeignBoundaryConversionPlanResult.ParameterConversion conversion,
			int index)
		{
			this.conversion = XL16UContracts.requireNotNull(conversion,
				"conversion");
			// Built from the generated name plus the list-wide index, so two requests from the
			// same signature still get different ids.
			this.requestId = conversion.getSignature().getGeneratedName()
				+ "#foreign-boundary-bytecode-request#" + index;
			this.callableName = conversion.getSignature().getName();
			this.generatedName = conversion.getSignature().getGeneratedName();
			this.parameterIndex = conversion.getParameterIndex();
			this.parameterName = conversion.getParameterName();
			this.sourceDescriptor = conversion.getSourceDescriptor();
			this.loweredDescriptor = conversion.getLoweredDescriptor();
			// Slot sizes are derived here from the descriptors rather than read from the
			// conversion; a source descriptor J, for example, gives 2 consumed slots.
			this.consumedStackSlots = slotCount(sourceDescriptor);
			this.producedStackSlots = slotCount(loweredDescriptor);
			this.runtimeHelperRequired = runtimeHelperRequiredFor(conversion);
			this.unsupportedReason =
				unsupportedReasonForConversion(conversion, sourceDescriptor,
					loweredDescriptor, consumedStackSlots, producedStackSlots);
		}

		/**
		 * Only PHYSICAL_SCALAR_TO_PLAIN_NUMERIC avoids a helper; every other kind falls to default
		 * and reports true.
		 */
		private static boolean runtimeHelperRequiredFor(
			XL16UForeignBoundaryConversionPlanResult.ParameterConversion conversion)
		{
			switch (conversion.getConversionKind())
			{
				case PHYSICAL_SCALAR_TO_PLAIN_NUMERIC:
					return false;
				default:
					return true;
			}
		}

		private static String unsupportedReasonForConversion(
			XL16UForeignBoundaryConversionPlanResult.ParameterConversion conversion,
			String sourceDescriptor,
			String loweredDescriptor,
			int consumedStackSlots,
			int producedStackSlots)
		{
			if (!conversion.readyForForeignBoundaryParameterConversion())
			{
				return conversion.getUnsupportedReason();
			}
			if (sourceDescriptor == null || loweredDescriptor == null)
			{
				return "Foreign-boundary bytecode request is missing a JVM "
					+ "descriptor.";
			}
			if (consumedStackSlots <= 0 || producedStackSlots <= 0)
			{
				return "Foreign-boundary bytecode request has invalid "
					+ "stack-slot metadata.";
			}
			if (!sourceDescriptor.equals(loweredDescriptor))
			{
				return "Foreign-boundary scalar conversion currently requires "
					+ "stack-shape-preserving descriptors.";
			}
			return null;
		}

		/**
		 * In JVM descriptors, long (J) and double (D) take two stack slots. Void (V) and a null
		 * descriptor take none. Every other descriptor, including object and array types, takes
		 * one.
		 */
		private static int slotCount(String descriptor)
		{
			if ("D".equals(descriptor) || "J".equals(descriptor))
			{
				return 2;
			}
			return descriptor == null || "V".equals(descriptor) ? 0 : 1;
		}

		public XL16UForeignBoundaryConversionPlanResult.ParameterConversion
			getConversion()
		{
			return conversion;
		}

		public String getRequestId()
		{
			return requestId;
		}

		public String getCallableName()
		{
			return callableName;
		}

		public String getGeneratedName()
		{
			return generatedName;
		}

		public int getParameterIndex()
		{
			return parameterIndex;
		}

		public String getParameterName()
		{
			return parameterName;
		}

		public XL16UForeignBoundaryConversionPlanResult
			.ParameterConversion.ConversionKind getConversionKind()
		{
			return conversion.getConversionKind();
		}

		public String getSourceDescriptor()
		{
			return sourceDescriptor;
		}

		public String getLoweredDescriptor()
		{
			return loweredDescriptor;
		}

		public int getConsumedStackSlots()
		{
			return consumedStackSlots;
		}

		public int getProducedStackSlots()
		{
			return producedStackSlots;
		}

		public boolean requiresRuntimeHelper()
		{
			return runtimeHelperRequired;
		}

		public String getUnsupportedReason()
		{
			return unsupportedReason;
		}

		public boolean preservesStackShape()
		{
			// Slot counts derive from the descriptors, so equal descriptors already give equal
			// counts. The null test keeps equals from being called on a null source.
			return sourceDescriptor != null && sourceDescriptor.equals(
				loweredDescriptor)
				&& consumedStackSlots == producedStackSlots;
		}

		/**
		 * Adds two conditions beyond readiness: the conversion's own backend classification, and
		 * no runtime helper.
		 */
		public boolean isStackPreservingScalarForeignBoundaryRequest()
		{
			return conversion.isStackPreservingScalarBackendConversion()
				&& preservesStackShape()
				&& !requiresRuntimeHelper()
				&& readyForForeignBoundaryBytecodeRequest();
		}

		public boolean readyForForeignBoundaryBytecodeRequest()
		{
			// True exactly when the constructor found no unsupported reason; whether a runtime
			// helper is needed plays no part.
			return unsupportedReason == null;
		}
	}
}
