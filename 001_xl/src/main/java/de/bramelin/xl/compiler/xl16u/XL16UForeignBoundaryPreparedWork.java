/*
 * Prepares one emission step for each foreign-boundary bytecode request, in request order, and
 * collects the steps that cannot be emitted yet. A step is emittable only when its request is
 * ready, keeps the stack shape and needs no runtime helper; in that case no instructions are
 * emitted for it. The outer object then answers whether every request was prepared and whether all
 * steps are stack-preserving scalar conversions.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UForeignBoundaryPreparedWork
{
	private final XL16UForeignBoundaryBytecodeRequestResult requestResult;
	/**
	 * One prepared conversion per request, in request order; the position also ends each prepared
	 * id.
	 */
	private final List<PreparedConversion> conversions;
	private final List<PreparedConversion> unsupportedConversions;

	static XL16UForeignBoundaryPreparedWork fromRequestResult (
		final XL16UForeignBoundaryBytecodeRequestResult requestResult)
	{
		return new XL16UForeignBoundaryPreparedWork (requestResult);
	}

	private XL16UForeignBoundaryPreparedWork (
		final XL16UForeignBoundaryBytecodeRequestResult requestResult)
	{
		this.requestResult = XL16UContracts.requireNotNull (requestResult, "requestResult");
		this.conversions = Collections.unmodifiableList (createConversions (requestResult));
		this.unsupportedConversions = Collections.unmodifiableList (
			filterUnsupportedConversions (conversions));
	}

	private static List<PreparedConversion> createConversions (
		final XL16UForeignBoundaryBytecodeRequestResult requestResult)
	{
		final ArrayList<PreparedConversion> conversions = new ArrayList<PreparedConversion> (
			requestResult.getRequestCount ());
		for (final XL16UForeignBoundaryBytecodeRequestResult.ForeignBoundaryBytecodeRequest
			request : requestResult.getRequests ())
		{
			// conversions.size() before the add gives the 0-based request position, so the second
			// request gets index 1.
			conversions.add (PreparedConversion.fromRequest (request, conversions.size ()));
		}
		return conversions;
	}

	private static List<PreparedConversion> filterUnsupportedConversions (
		final List<PreparedConversion> conversions)
	{
		final ArrayList<PreparedConversion> unsupported = new ArrayList<PreparedConversion> ();
		for (final PreparedConversion conversion : conversions)
		{
			if (!conversion.readyForForeignBoundaryEmission ())
			{
				unsupported.add (conversion);
			}
		}
		return unsupported;
	}

	public XL16UForeignBoundaryBytecodeRequestResult getRequestResult ()
	{
		return requestResult;
	}

	public List<PreparedConversion> getConversions ()
	{
		return conversions;
	}

	public List<PreparedConversion> getUnsupportedConversions ()
	{
		return unsupportedConversions;
	}

	public PreparedConversion getFirstConversion ()
	{
		return conversions.isEmpty () ? null : conversions.get (0);
	}

	public PreparedConversion getFirstUnsupportedConversion ()
	{
		return unsupportedConversions.isEmpty () ? null : unsupportedConversions.get (0);
	}

	public int getConversionCount ()
	{
		return conversions.size ();
	}

	public int getUnsupportedConversionCount ()
	{
		return unsupportedConversions.size ();
	}

	public int getStackPreservingScalarConversionCount ()
	{
		int count = 0;
		for (final PreparedConversion conversion : conversions)
		{
			if (conversion.isStackPreservingScalarForeignBoundaryConversion ())
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Both sides are 0 for an empty request result, so having nothing to prepare counts as fully
	 * prepared and, with no unsupported steps, as ready.
	 */
	public boolean preparedEveryBytecodeRequest ()
	{
		return getConversionCount () == requestResult.getRequestCount ();
	}

	public boolean readyForForeignBoundaryPreparedWork ()
	{
		return preparedEveryBytecodeRequest ()
			&& unsupportedConversions.isEmpty ();
	}

	/**
	 * Requires every prepared conversion to qualify as a stack-preserving scalar conversion; a
	 * single conversion that fails any of those checks makes this false.
	 */
	public boolean readyForStackPreservingScalarForeignBoundaryBackend ()
	{
		return readyForForeignBoundaryPreparedWork ()
			&& getConversionCount () == getStackPreservingScalarConversionCount ();
	}

	/**
	 * Emission-side view of one bytecode request. Descriptors and stack slot counts are copied
	 * from the request at construction, and readiness is decided once, from the request and from
	 * whether it needs any instructions.
	 */
	public static final class PreparedConversion
	{
		private final XL16UForeignBoundaryBytecodeRequestResult.ForeignBoundaryBytecodeRequest
			request;
		private final String preparedId;
		private final boolean noInstructionEmission;
		private final String sourceDescriptor;
		private final String loweredDescriptor;
		private final int consumedStackSlots;
		private final int producedStackSlots;
		private final String unsupportedReason;

		private static PreparedConversion fromRequest (
			final XL16UForeignBoundaryBytecodeRequestResult.ForeignBoundaryBytecodeRequest request,
			final int index)
		{
			return new PreparedConversion (request, index);
		}

		private PreparedConversion (
			final XL16UForeignBoundaryBytecodeRequestResult.ForeignBoundaryBytecodeRequest request,
			final int index)
		{
			this.request = XL16UContracts.requireNotNull (request, "request");
			this.preparedId = request.getRequestId ()
				+ "#foreign-boundary-prepared-work#"
				+ index;
			// Computed before the unsupported reason, which reads it.
			this.noInstructionEmission = noInstructionEmissionFor (request);
			this.sourceDescriptor = request.getSourceDescriptor ();
			this.loweredDescriptor = request.getLoweredDescriptor ();
			this.consumedStackSlots = request.getConsumedStackSlots ();
			this.producedStackSlots = request.getProducedStackSlots ();
			this.unsupportedReason = unsupportedReasonForRequest (
				request,
				noInstructionEmission);
		}

		private static boolean noInstructionEmissionFor (
			final XL16UForeignBoundaryBytecodeRequestResult.ForeignBoundaryBytecodeRequest request)
		{
			// A conversion emits nothing only when the value already has the right stack shape and
			// no helper call is needed; if either condition fails, instructions would be required.
			return request.preservesStackShape () && !request.requiresRuntimeHelper ();
		}

		private static String unsupportedReasonForRequest (
			final XL16UForeignBoundaryBytecodeRequestResult.ForeignBoundaryBytecodeRequest request,
			final boolean noInstructionEmission)
		{
			// The request's own reason wins, so a request already rejected upstream keeps its
			// original message here.
			if (!request.readyForForeignBoundaryBytecodeRequest ())
			{
				return request.getUnsupportedReason ();
			}
			if (!noInstructionEmission)
			{
				return "Foreign-boundary prepared work currently supports only stack-shape-preserving scalar conversions.";
			}
			return null;
		}

		public XL16UForeignBoundaryBytecodeRequestResult.ForeignBoundaryBytecodeRequest getRequest ()
		{
			return request;
		}

		public String getPreparedId ()
		{
			return preparedId;
		}

		public String getCallableName ()
		{
			return request.getCallableName ();
		}

		public String getGeneratedName ()
		{
			return request.getGeneratedName ();
		}

		public int getParameterIndex ()
		{
			return request.getParameterIndex ();
		}

		public String getParameterName ()
		{
			return request.getParameterName ();
		}

		public String getSourceDescriptor ()
		{
			return sourceDescriptor;
		}

		public String getLoweredDescriptor ()
		{
			return loweredDescriptor;
		}

		public int getConsumedStackSlots ()
		{
			return consumedStackSlots;
		}

		public int getProducedStackSlots ()
		{
			return producedStackSlots;
		}

		public boolean emitsNoInstructions ()
		{
			return noInstructionEmission;
		}

		public boolean preservesStackShape ()
		{
			return request.preservesStackShape ();
		}

		/**
		 * Since readiness requires emitting nothing, and emitting nothing requires a
		 * stack-preserving request, this reduces to the request's own flag combined with
		 * readiness.
		 */
		public boolean isStackPreservingScalarForeignBoundaryConversion ()
		{
			return request.isStackPreservingScalarForeignBoundaryRequest ()
				&& emitsNoInstructions ()
				&& preservesStackShape ()
				&& readyForForeignBoundaryEmission ();
		}

		public String getUnsupportedReason ()
		{
			return unsupportedReason;
		}

		public boolean readyForForeignBoundaryEmission ()
		{
			return unsupportedReason == null;
		}
	}
}
