/*
 * Turns the foreign Java callable signatures held by a resolver queue into conversion plans, one
 * per signature in queue order. Each plan holds one conversion per parameter that carries a
 * physical type. A plan is unsupported when its callable is not FOREIGN_JAVA or when any parameter
 * conversion lacks a JVM numeric descriptor; such plans are also kept in a second list. Parameter
 * conversions are further checked against the current backend, which accepts only conversions
 * whose source and lowered descriptors are equal. The outer result sums per-plan counts into
 * readiness and fallback answers, and all lists are built in the constructor and exposed
 * unmodifiable.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableKind;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UForeignBoundaryConversionPlanResult
{
	private final XL16UBackendResolverQueue resolverQueue;
	/**
	 * One plan per signature returned by the queue, in the queue's order; each plan's position
	 * here matches the suffix of its plan id.
	 */
	private final List<ForeignCallableConversionPlan> signaturePlans;
	/**
	 * Subset of signaturePlans that have a non-null unsupported reason, kept in the same relative
	 * order.
	 */
	private final List<ForeignCallableConversionPlan> unsupportedSignaturePlans;

	static XL16UForeignBoundaryConversionPlanResult fromResolverQueue (
		final XL16UBackendResolverQueue resolverQueue)
	{
		return new XL16UForeignBoundaryConversionPlanResult (resolverQueue);
	}

	private XL16UForeignBoundaryConversionPlanResult (
		final XL16UBackendResolverQueue resolverQueue)
	{
		this.resolverQueue = XL16UContracts.requireNotNull (resolverQueue, "resolverQueue");
		// signaturePlans must be assigned before the filter on the next line reads it.
		this.signaturePlans = Collections.unmodifiableList (createSignaturePlans (resolverQueue));
		this.unsupportedSignaturePlans = Collections.unmodifiableList (filterUnsupportedPlans (signaturePlans));
	}

	private static List<ForeignCallableConversionPlan> createSignaturePlans (
		final XL16UBackendResolverQueue resolverQueue)
	{
		final ArrayList<ForeignCallableConversionPlan> plans =
			new ArrayList<ForeignCallableConversionPlan> (resolverQueue.getForeignJavaSignatureCount ());
		for (final XL16UCallableSignature signature : resolverQueue.getForeignJavaSignatures ())
		{
			// plans.size() before the add is the 0-based position of this signature, so the third
			// signature gets index 2.
			plans.add (ForeignCallableConversionPlan.fromSignature (signature, plans.size ()));
		}
		return plans;
	}

	private static List<ForeignCallableConversionPlan> filterUnsupportedPlans (
		final List<ForeignCallableConversionPlan> plans)
	{
		final ArrayList<ForeignCallableConversionPlan> unsupported = new ArrayList<ForeignCallableConversionPlan> ();
		for (final ForeignCallableConversionPlan plan : plans)
		{
			if (!plan.readyForForeignBoundaryConversionPlan ())
			{
				unsupported.add (plan);
			}
		}
		return unsupported;
	}

	public XL16UBackendResolverQueue getResolverQueue ()
	{
		return resolverQueue;
	}

	public List<ForeignCallableConversionPlan> getSignaturePlans ()
	{
		return signaturePlans;
	}

	public List<ForeignCallableConversionPlan> getUnsupportedSignaturePlans ()
	{
		return unsupportedSignaturePlans;
	}

	public ForeignCallableConversionPlan getFirstSignaturePlan ()
	{
		return signaturePlans.isEmpty () ? null : signaturePlans.get (0);
	}

	public ForeignCallableConversionPlan getFirstUnsupportedSignaturePlan ()
	{
		return unsupportedSignaturePlans.isEmpty () ? null : unsupportedSignaturePlans.get (0);
	}

	public int getSignaturePlanCount ()
	{
		return signaturePlans.size ();
	}

	public int getUnsupportedSignaturePlanCount ()
	{
		return unsupportedSignaturePlans.size ();
	}

	/**
	 * Total across all plans, unsupported plans included.
	 */
	public int getParameterConversionCount ()
	{
		int count = 0;
		for (final ForeignCallableConversionPlan plan : signaturePlans)
		{
			count += plan.getParameterConversionCount ();
		}
		return count;
	}

	public int getPhysicalScalarParameterConversionCount ()
	{
		int count = 0;
		for (final ForeignCallableConversionPlan plan : signaturePlans)
		{
			count += plan.getPhysicalScalarParameterConversionCount ();
		}
		return count;
	}

	public int getStackPreservingScalarParameterConversionCount ()
	{
		int count = 0;
		for (final ForeignCallableConversionPlan plan : signaturePlans)
		{
			count += plan.getStackPreservingScalarParameterConversionCount ();
		}
		return count;
	}

	public int getBackendUnsupportedParameterConversionCount ()
	{
		int count = 0;
		for (final ForeignCallableConversionPlan plan : signaturePlans)
		{
			count += plan.getBackendUnsupportedParameterConversionCount ();
		}
		return count;
	}

	/**
	 * Scans plans in order and returns the first plan's first backend-unsupported conversion, so
	 * the earliest plan wins even if a later plan has several; null when every conversion is
	 * accepted.
	 */
	public ParameterConversion getFirstBackendUnsupportedParameterConversion ()
	{
		for (final ForeignCallableConversionPlan plan : signaturePlans)
		{
			final ParameterConversion conversion = plan.getFirstBackendUnsupportedParameterConversion ();
			if (conversion != null)
			{
				return conversion;
			}
		}
		return null;
	}

	public String getFirstBackendUnsupportedReason ()
	{
		final ParameterConversion conversion = getFirstBackendUnsupportedParameterConversion ();
		return conversion == null ? null : conversion.getBackendUnsupportedReason ();
	}

	/**
	 * With no signatures both sides are 0, so an empty queue counts as fully planned.
	 */
	public boolean plannedEveryForeignJavaSignature ()
	{
		return getSignaturePlanCount () == resolverQueue.getForeignJavaSignatureCount ();
	}

	public boolean readyForForeignBoundaryConversionPlanning ()
	{
		return plannedEveryForeignJavaSignature () && unsupportedSignaturePlans.isEmpty ();
	}

	/**
	 * Requires every parameter conversion across all plans to be stack-preserving; for example, 4
	 * conversions of which 3 are stack-preserving gives false.
	 */
	public boolean readyForStackPreservingScalarForeignBoundaryBackend ()
	{
		return readyForForeignBoundaryConversionPlanning ()
			&& getParameterConversionCount () == getStackPreservingScalarParameterConversionCount ();
	}

	/**
	 * For a ParameterConversion, being accepted by the current backend is the same as being ready
	 * and stack-preserving, so this gives the same answer as
	 * readyForStackPreservingScalarForeignBoundaryBackend.
	 */
	public boolean readyForCurrentForeignBoundaryBackend ()
	{
		return readyForForeignBoundaryConversionPlanning ()
			&& getBackendUnsupportedParameterConversionCount () == 0;
	}

	public boolean requiresArrayForeignBoundaryBackendSupport ()
	{
		return false;
	}

	/**
	 * Unlike the negation of readyForCurrentForeignBoundaryBackend, this ignores
	 * plannedEveryForeignJavaSignature, so a count mismatch alone does not request fallback.
	 */
	public boolean requiresCompatibilitySourceFallback ()
	{
		return !unsupportedSignaturePlans.isEmpty ()
			|| getBackendUnsupportedParameterConversionCount () > 0;
	}

	/**
	 * Conversion plan for one callable signature: it holds that signature's parameter conversions
	 * and the first reason that blocks planning, both computed once at construction.
	 */
	public static final class ForeignCallableConversionPlan
	{
		private final XL16UCallableSignature signature;
		private final String planId;
		private final List<ParameterConversion> parameterConversions;
		private final String unsupportedReason;

		private static ForeignCallableConversionPlan fromSignature (
			final XL16UCallableSignature signature,
			final int index)
		{
			return new ForeignCallableConversionPlan (signature, index);
		}

		private ForeignCallableConversionPlan (
			final XL16UCallableSignature signature,
			final int index)
		{
			this.signature = XL16UContracts.requireNotNull (signature, "signature");
			// For example, generated name g at index 0 yields
			// "g#foreign-boundary-conversion-plan#0".
			this.planId = signature.getGeneratedName () + "#foreign-boundary-conversion-plan#"
				+ index;
			this.parameterConversions = Collections.unmodifiableList (
				createParameterConversions (signature));
			// Must run after parameterConversions is assigned, because the reason is derived from
			// those conversions.
			this.unsupportedReason = unsupportedReasonFor (signature, this.parameterConversions);
		}

		private static List<ParameterConversion> createParameterConversions (
			final XL16UCallableSignature signature)
		{
			final ArrayList<ParameterConversion> conversions = new ArrayList<ParameterConversion> ();
			final List<XL16USymbolMetadata> parameters = signature.getParameters ();
			// i counts every parameter, skipped ones included, so each recorded index keeps its
			// position in the signature: parameters [a without a physical type, b with one] give a
			// single conversion with index 1.
			for (int i = 0; i < parameters.size (); i++)
			{
				final XL16USymbolMetadata parameter = parameters.get (i);
				// Null parameters and parameters without a physical type get no conversion, so
				// they can never block the plan.
				if (parameter != null && parameter.hasPhysicalType ())
				{
					conversions.add (ParameterConversion.fromParameter (signature, parameter, i));
				}
			}
			return conversions;
		}

		private static String unsupportedReasonFor (
			final XL16UCallableSignature signature,
			final List<ParameterConversion> parameterConversions)
		{
			// The kind check comes first, so a non-FOREIGN_JAVA signature reports this message
			// even when its parameters also have problems.
			if (signature.getKind () != XL16UCallableKind.FOREIGN_JAVA)
			{
				return "Foreign-boundary conversion plans require a FOREIGN_JAVA callable signature.";
			}
			// Returns only the first failing parameter's reason; later failures are not reported
			// here.
			for (final ParameterConversion conversion : parameterConversions)
			{
				if (!conversion.readyForForeignBoundaryParameterConversion ())
				{
					return conversion.getUnsupportedReason ();
				}
			}
			return null;
		}

		public XL16UCallableSignature getSignature ()
		{
			return signature;
		}

		public String getPlanId ()
		{
			return planId;
		}

		public String getCallableName ()
		{
			return signature.getName ();
		}

		public String getGeneratedName ()
		{
			return signature.getGeneratedName ();
		}

		public List<ParameterConversion> getParameterConversions ()
		{
			return parameterConversions;
		}

		public ParameterConversion getFirstParameterConversion ()
		{
			return parameterConversions.isEmpty () ? null : parameterConversions.get (0);
		}

		public int getParameterConversionCount ()
		{
			return parameterConversions.size ();
		}

		public int getPhysicalScalarParameterConversionCount ()
		{
			int count = 0;
			for (final ParameterConversion conversion : parameterConversions)
			{
				if (conversion.isPhysicalScalarConversion ())
				{
					count++;
				}
			}
			return count;
		}

		public int getStackPreservingScalarParameterConversionCount ()
		{
			int count = 0;
			for (final ParameterConversion conversion : parameterConversions)
			{
				if (conversion.isStackPreservingScalarBackendConversion ())
				{
					count++;
				}
			}
			return count;
		}

		/**
		 * Counts conversions the current backend rejects: those not ready for planning and those
		 * whose two descriptors differ.
		 */
		public int getBackendUnsupportedParameterConversionCount ()
		{
			int count = 0;
			for (final ParameterConversion conversion : parameterConversions)
			{
				if (!conversion.readyForCurrentForeignBoundaryBackend ())
				{
					count++;
				}
			}
			return count;
		}

		public ParameterConversion getFirstBackendUnsupportedParameterConversion ()
		{
			for (final ParameterConversion conversion : parameterConversions)
			{
				if (!conversion.readyForCurrentForeignBoundaryBackend ())
				{
					return conversion;
				}
			}
			return null;
		}

		public boolean hasParameterConversions ()
		{
			return !parameterConversions.isEmpty ();
		}

		public String getUnsupportedReason ()
		{
			return unsupportedReason;
		}

		public String getFirstBackendUnsupportedReason ()
		{
			final ParameterConversion conversion = getFirstBackendUnsupportedParameterConversion ();
			return conversion == null ? null : conversion.getBackendUnsupportedReason ();
		}

		public boolean readyForForeignBoundaryConversionPlan ()
		{
			return unsupportedReason == null;
		}

		public boolean readyForCurrentForeignBoundaryBackend ()
		{
			// An unsupported plan is never backend-ready, whatever its parameters.
			return readyForForeignBoundaryConversionPlan ()
				&& getBackendUnsupportedParameterConversionCount () == 0;
		}

		public boolean requiresCompatibilitySourceFallback ()
		{
			return unsupportedReason != null
				|| getBackendUnsupportedParameterConversionCount () > 0;
		}
	}

	/**
	 * Describes lowering one physical-typed parameter to its plain numeric form, with the JVM
	 * descriptors before and after and the reason, if any, it is rejected.
	 */
	public static final class ParameterConversion
	{
		enum ConversionKind
		{
			PHYSICAL_SCALAR_TO_PLAIN_NUMERIC
		}

		private final XL16UCallableSignature signature;
		private final XL16USymbolMetadata parameterMetadata;
		private final int parameterIndex;
		private final ConversionKind conversionKind;
		private final XL16UValueContract sourceContract;
		private final XL16UValueContract loweredContract;
		private final String sourceDescriptor;
		private final String loweredDescriptor;
		private final String unsupportedReason;

		private static ParameterConversion fromParameter (
			final XL16UCallableSignature signature,
			final XL16USymbolMetadata parameterMetadata,
			final int parameterIndex)
		{
			return new ParameterConversion (signature, parameterMetadata, parameterIndex);
		}

		private ParameterConversion (
			final XL16UCallableSignature signature,
			final XL16USymbolMetadata parameterMetadata,
			final int parameterIndex)
		{
			this.signature = XL16UContracts.requireNotNull (signature, "signature");
			this.parameterMetadata = XL16UContracts.requireNotNull (
				parameterMetadata, "parameterMetadata");
			this.parameterIndex = parameterIndex;
			// Every conversion is created with this single kind, so isPhysicalScalarConversion is
			// true for all of them.
			this.conversionKind = ConversionKind.PHYSICAL_SCALAR_TO_PLAIN_NUMERIC;
			this.sourceContract = parameterMetadata.toValueContract ();
			// The lowered contract is a plain contract over the parameter's erased numeric type.
			// The lowered descriptor is read back from that contract, while the source descriptor
			// comes from the erased type directly.
			this.loweredContract = XL16UValueContract.plain (
				parameterMetadata.getErasedNumericType ());
			this.sourceDescriptor = descriptorFor (parameterMetadata.getErasedNumericType ());
			this.loweredDescriptor = descriptorFor (loweredContract.getNumericType ());
			this.unsupportedReason = unsupportedReasonFor (
				parameterMetadata,
				sourceDescriptor,
				loweredDescriptor);
		}

		private static String unsupportedReasonFor (
			final XL16USymbolMetadata parameterMetadata,
			final String sourceDescriptor,
			final String loweredDescriptor)
		{
			if (!parameterMetadata.hasPhysicalType ())
			{
				return "Foreign-boundary parameter conversion requires physical parameter metadata.";
			}
			// A descriptor is null when its numeric type is null or is outside the four mapped
			// types.
			if (sourceDescriptor == null || loweredDescriptor == null)
			{
				return "Foreign-boundary parameter conversion is missing a JVM numeric descriptor.";
			}
			return null;
		}

		/**
		 * Maps four numeric types to JVM field descriptors: INT to "I", LONG to "J", FLOAT to "F"
		 * and DOUBLE to "D". Null input or any other constant yields null.
		 */
		private static String descriptorFor (final XL16UNumericType numericType)
		{
			if (numericType == null)
			{
				return null;
			}
			switch (numericType)
			{
				case INT:
					return "I";
				case LONG:
					return "J";
				case FLOAT:
					return "F";
				case DOUBLE:
					return "D";
				default:
					return null;
			}
		}

		public XL16UCallableSignature getSignature ()
		{
			return signature;
		}

		public XL16USymbolMetadata getParameterMetadata ()
		{
			return parameterMetadata;
		}

		public int getParameterIndex ()
		{
			return parameterIndex;
		}

		public String getParameterName ()
		{
			return parameterMetadata.getSymbolName ();
		}

		public ConversionKind getConversionKind ()
		{
			return conversionKind;
		}

		public XL16UValueContract getSourceContract ()
		{
			return sourceContract;
		}

		public XL16UValueContract getLoweredContract ()
		{
			return loweredContract;
		}

		public XL16UNumericType getSourceNumericType ()
		{
			return parameterMetadata.getErasedNumericType ();
		}

		public XL16UNumericType getLoweredNumericType ()
		{
			return loweredContract.getNumericType ();
		}

		public XL16UPhysicalType getSourcePhysicalType ()
		{
			return parameterMetadata.getPhysicalType ();
		}

		public XL16UUnit getPreferredUnit ()
		{
			return parameterMetadata.getPreferredUnit ();
		}

		public String getSourceDescriptor ()
		{
			return sourceDescriptor;
		}

		public String getLoweredDescriptor ()
		{
			return loweredDescriptor;
		}

		public String getUnsupportedReason ()
		{
			return unsupportedReason;
		}

		public boolean readyForForeignBoundaryParameterConversion ()
		{
			return unsupportedReason == null;
		}

		public boolean isPhysicalScalarConversion ()
		{
			return conversionKind == ConversionKind.PHYSICAL_SCALAR_TO_PLAIN_NUMERIC;
		}

		/**
		 * Equal non-null descriptors mean the argument already has the JVM type expected, as with
		 * "D" to "D". A pair such as "I" to "J" would change the value from one stack slot to two
		 * and gives false.
		 */
		public boolean preservesStackShape ()
		{
			return sourceDescriptor != null && sourceDescriptor.equals (loweredDescriptor);
		}

		public boolean isStackPreservingScalarBackendConversion ()
		{
			return isPhysicalScalarConversion ()
				&& preservesStackShape ()
				&& readyForForeignBoundaryParameterConversion ();
		}

		public boolean readyForCurrentForeignBoundaryBackend ()
		{
			return getBackendUnsupportedReason () == null;
		}

		/**
		 * Planning problems take precedence, so a conversion missing a descriptor reports that
		 * reason rather than the stack-preserving message. Because the kind is fixed, the second
		 * branch fires exactly when both descriptors exist but differ.
		 */
		public String getBackendUnsupportedReason ()
		{
			if (!readyForForeignBoundaryParameterConversion ())
			{
				return unsupportedReason;
			}
			if (!isStackPreservingScalarBackendConversion ())
			{
				return "Foreign-boundary scalar conversion requires a non-stack-preserving backend conversion model.";
			}
			return null;
		}

		public boolean requiresArrayForeignBoundaryBackendSupport ()
		{
			return false;
		}
	}
}
