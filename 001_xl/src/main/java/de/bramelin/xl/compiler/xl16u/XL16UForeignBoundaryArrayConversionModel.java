/*
 * Turns a foreign-boundary result into one ArrayConversion per physical array argument conversion.
 * Each ArrayConversion works out JVM descriptors, array ranks and a helper target on
 * XL16UForeignBoundaryRuntime in its constructor, then records a reason string if the conversion
 * cannot be handled. The outer model keeps every conversion and, separately, those that have a
 * reason, in two unmodifiable lists that share the same instances. Readiness, shape counts and the
 * fallback route are all derived from these two lists and from the count that the boundary result
 * reports.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallBoundary;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UForeignBoundaryArrayConversionModel
{
	private final XL16UCallBoundary.XL16UForeignBoundaryResult boundaryResult;
	private final List<ArrayConversion> conversions;
	private final List<ArrayConversion> unsupportedConversions;

	public static XL16UForeignBoundaryArrayConversionModel fromBoundaryResult (
		XL16UCallBoundary.XL16UForeignBoundaryResult boundaryResult)
	{
		return new XL16UForeignBoundaryArrayConversionModel (boundaryResult);
	}

	private XL16UForeignBoundaryArrayConversionModel (
		XL16UCallBoundary.XL16UForeignBoundaryResult boundaryResult)
	{
		this.boundaryResult = XL16UContracts.requireNotNull (boundaryResult, "boundaryResult");
		// The unsupported list is filtered from the stored conversion list rather than rebuilt, so
		// both lists hold the same instances and the unsupported list keeps argument order.
		this.conversions = Collections.unmodifiableList (createConversions (boundaryResult));
		this.unsupportedConversions = Collections.unmodifiableList (
			filterUnsupportedConversions (this.conversions));
	}

	private static List<ArrayConversion> createConversions (
		XL16UCallBoundary.XL16UForeignBoundaryResult boundaryResult)
	{
		// The list is presized from the reported count, but its length comes from what the
		// iteration yields. The two can differ, and modeledEveryPhysicalArrayConversion compares
		// them.
		ArrayList<ArrayConversion> result =
			new ArrayList<ArrayConversion> (boundaryResult.getPhysicalArrayArgumentConversionCount ());
		for (XL16UCallBoundary.XL16UForeignBoundaryArgumentConversion conversion
			: boundaryResult.getPhysicalArrayArgumentConversions ())
		{
			// The index is the position in this list, not the argument index. For example,
			// conversions for arguments 2 and 5 get indices 0 and 1.
			result.add (ArrayConversion.fromConversion (conversion, result.size ()));
		}
		return result;
	}

	private static List<ArrayConversion> filterUnsupportedConversions (List<ArrayConversion> conversions)
	{
		ArrayList<ArrayConversion> unsupported = new ArrayList<ArrayConversion> ();
		for (ArrayConversion conversion : conversions)
		{
			// A conversion counts as unsupported exactly when its constructor produced a non-null
			// reason.
			if (!conversion.readyForArrayConversionModel ())
			{
				unsupported.add (conversion);
			}
		}
		return unsupported;
	}

	public XL16UCallBoundary.XL16UForeignBoundaryResult getBoundaryResult ()
	{
		return boundaryResult;
	}

	public List<ArrayConversion> getConversions ()
	{
		return conversions;
	}

	public List<ArrayConversion> getUnsupportedConversions ()
	{
		return unsupportedConversions;
	}

	public ArrayConversion getFirstConversion ()
	{
		return conversions.isEmpty () ? null : conversions.get (0);
	}

	public ArrayConversion getFirstUnsupportedConversion ()
	{
		return unsupportedConversions.isEmpty () ? null : unsupportedConversions.get (0);
	}

	/**
	 * Scans in list order and returns the first conversion whose array descriptors differ in rank,
	 * or null if there is none.
	 */
	public ArrayConversion getFirstShapeChangingConversion ()
	{
		for (ArrayConversion conversion : conversions)
		{
			if (conversion.isShapeChangingConversion ())
			{
				return conversion;
			}
		}
		return null;
	}

	public int getConversionCount ()
	{
		return conversions.size ();
	}

	public int getUnsupportedConversionCount ()
	{
		return unsupportedConversions.size ();
	}

	/**
	 * Conversions with a null or non-array descriptor count neither as preserving nor as
	 * shape-changing, so the two counts need not add up to the total.
	 */
	public int getShapePreservingConversionCount ()
	{
		int count = 0;
		for (ArrayConversion conversion : conversions)
		{
			if (conversion.preservesArrayShape ())
			{
				count += 1;
			}
		}
		return count;
	}

	public int getShapeChangingConversionCount ()
	{
		int count = 0;
		for (ArrayConversion conversion : conversions)
		{
			if (conversion.isShapeChangingConversion ())
			{
				count += 1;
			}
		}
		return count;
	}

	/**
	 * This is false when the boundary result's iteration yielded a different number of conversions
	 * than its reported count.
	 */
	public boolean modeledEveryPhysicalArrayConversion ()
	{
		return getConversionCount () == boundaryResult.getPhysicalArrayArgumentConversionCount ();
	}

	/**
	 * An empty model is ready here, because 0 equals 0 and there are no unsupported conversions.
	 */
	public boolean readyForArrayConversionModel ()
	{
		return modeledEveryPhysicalArrayConversion () && unsupportedConversions.isEmpty ();
	}

	public boolean preservesEveryArrayShape ()
	{
		// This is true for an empty model and false if any conversion lacks array descriptors.
		return getShapePreservingConversionCount () == getConversionCount ();
	}

	public boolean hasShapeChangingConversions ()
	{
		return getShapeChangingConversionCount () > 0;
	}

	public boolean requiresRuntimeHelper ()
	{
		// This is true whenever any conversion exists, including unsupported ones.
		return !conversions.isEmpty ();
	}

	public boolean readyForCurrentForeignBoundaryBackend ()
	{
		return readyForArrayConversionModel ();
	}

	public boolean requiresCompatibilitySourceFallback ()
	{
		return !readyForCurrentForeignBoundaryBackend ();
	}

	/**
	 * Returns the first unsupported conversion's reason. If the model is blocked only by a count
	 * mismatch, this still returns null.
	 */
	public String getCurrentBackendBlockerReason ()
	{
		if (unsupportedConversions.isEmpty () && conversions.isEmpty ())
		{
			return null;
		}
		if (!unsupportedConversions.isEmpty ())
		{
			return unsupportedConversions.get (0).getUnsupportedReason ();
		}
		return null;
	}

	public String getFirstCompatibilityFallbackRouteKindId ()
	{
		// Uses a fixed route kind only while a fallback is required.
		return requiresCompatibilitySourceFallback ()
			? "ARRAY_CONVERSION_MODEL"
			: null;
	}

	public String getFirstCompatibilityFallbackRouteReason ()
	{
		// This can be null even when a fallback is required (see getCurrentBackendBlockerReason).
		return requiresCompatibilitySourceFallback ()
			? getCurrentBackendBlockerReason ()
			: null;
	}

	/**
	 * Describes a single array argument conversion. Every value is fixed in the constructor, and
	 * the unsupported reason is derived from the values computed before it.
	 */
	public static final class ArrayConversion
	{
		private final XL16UCallBoundary.XL16UForeignBoundaryArgumentConversion conversion;
		private final int conversionIndex;
		/**
		 * Formatted as "foreign-boundary-array-conversion#<argumentIndex>#<position>". For
		 * example, argument 3 at position 0 gives "...#3#0".
		 */
		private final String conversionId;
		private final XL16UValueContract sourceElementContract;
		private final XL16UValueContract loweredElementContract;
		private final int sourceArrayRank;
		private final int loweredArrayRank;
		private final String sourceDescriptor;
		private final String loweredDescriptor;
		private final String sourceElementDescriptor;
		private final String loweredElementDescriptor;
		private final String runtimeOwnerInternalName;
		private final String runtimeMethodName;
		private final String runtimeMethodDescriptor;
		private final String runtimeHelperMethodDescriptor;
		private final String runtimeResultCastDescriptor;
		private final String unsupportedReason;

		private static ArrayConversion fromConversion (
			XL16UCallBoundary.XL16UForeignBoundaryArgumentConversion conversion,
			int index)
		{
			return new ArrayConversion (conversion, index);
		}

		private ArrayConversion (
			XL16UCallBoundary.XL16UForeignBoundaryArgumentConversion conversion,
			int index)
		{
			this.conversion = XL16UContracts.requireNotNull (conversion, "conversion");
			this.conversionIndex = index;
			this.conversionId = "foreign-boundary-array-conversion#"
				+ conversion.getArgumentIndex () + "#" + index;
			// An element contract is null when the side is not an array contract.
			this.sourceElementContract = elementContract (conversion.getSourceContract ());
			this.loweredElementContract = elementContract (conversion.getLoweredContract ());
			this.sourceArrayRank = contractArrayRank (conversion.getSourceContract ());
			this.loweredArrayRank = contractArrayRank (conversion.getLoweredContract ());
			// A descriptor is null when any nesting level has a numeric type other than int, long,
			// float or double.
			this.sourceDescriptor = descriptorFor (conversion.getSourceContract ());
			this.loweredDescriptor = descriptorFor (conversion.getLoweredContract ());
			this.sourceElementDescriptor = descriptorFor (sourceElementContract);
			this.loweredElementDescriptor = descriptorFor (loweredElementContract);
			this.runtimeOwnerInternalName =
				"de/bramelin/xl/compiler/xl16u/XL16UForeignBoundaryRuntime";
			// The helper name is chosen from the innermost lowered element type together with the
			// lowered rank taken from the contract.
			this.runtimeMethodName = runtimeMethodNameFor (
				innermostDescriptor (loweredDescriptor),
				loweredArrayRank);
			this.runtimeMethodDescriptor = runtimeMethodDescriptorFor (
				sourceDescriptor,
				loweredDescriptor);
			this.runtimeHelperMethodDescriptor = runtimeHelperMethodDescriptorFor (
				sourceDescriptor,
				loweredDescriptor,
				loweredArrayRank);
			this.runtimeResultCastDescriptor = runtimeResultCastDescriptorFor (
				loweredDescriptor,
				loweredArrayRank);
			// Must run last because it checks the descriptors, ranks and helper target assigned
			// above.
			this.unsupportedReason = unsupportedReasonFor (
				conversion,
				sourceDescriptor,
				loweredDescriptor,
				sourceArrayRank,
				loweredArrayRank,
				sourceElementDescriptor,
				loweredElementDescriptor,
				runtimeMethodName,
				runtimeMethodDescriptor,
				runtimeHelperMethodDescriptor);
		}

		private static XL16UValueContract elementContract (XL16UValueContract contract)
		{
			return contract != null && contract.isArray () ? contract.getElementContract () : null;
		}

		private static int contractArrayRank (XL16UValueContract contract)
		{
			return contract == null ? 0 : contract.getArrayRank ();
		}

		/**
		 * The checks run in a fixed order and the first failure's message is returned; null means
		 * the conversion is supported.
		 */
		private static String unsupportedReasonFor (
			XL16UCallBoundary.XL16UForeignBoundaryArgumentConversion conversion,
			String sourceDescriptor,
			String loweredDescriptor,
			int sourceArrayRank,
			int loweredArrayRank,
			String sourceElementDescriptor,
			String loweredElementDescriptor,
			String runtimeMethodName,
			String runtimeMethodDescriptor,
			String runtimeHelperMethodDescriptor)
		{
			if (!conversion.isPhysicalArrayConversion ())
			{
				return "Foreign-boundary array conversion model requires a physical-array conversion.";
			}
			if (sourceDescriptor == null || loweredDescriptor == null
				|| sourceElementDescriptor == null || loweredElementDescriptor == null)
			{
				return "Foreign-boundary array conversion model is missing JVM array descriptor metadata.";
			}
			if (!sourceDescriptor.startsWith ("[") || !loweredDescriptor.startsWith ("["))
			{
				return "Foreign-boundary array conversion model requires array JVM descriptors.";
			}
			// These ranks come from the contracts, while the shape check below compares ranks
			// counted from the descriptors.
			if (sourceArrayRank < 1 || loweredArrayRank < 1)
			{
				return "Primitive physical array foreign-boundary helpers require array rank of at least one.";
			}
			// For example, source "[[I" against lowered "[I" gives ranks 2 and 1, which is
			// rejected as shape-changing.
			if (!preservesArrayShape (sourceDescriptor, loweredDescriptor))
			{
				return "Shape-changing physical array foreign-boundary conversions are not supported by the primitive array helper backend.";
			}
			if (runtimeMethodName == null || runtimeMethodDescriptor == null
				|| runtimeHelperMethodDescriptor == null)
			{
				return "Foreign-boundary array conversion model is missing a runtime helper target.";
			}
			return null;
		}

		private static String runtimeMethodNameFor (
			String elementDescriptor,
			int arrayRank)
		{
			// Ranks above 3 select the "Generic" variant. For example, lowered "[[[[D" at rank 4
			// gives "toPlainDoubleArrayGeneric", and "[[I" at rank 2 gives "toPlainIntArray".
			String suffix = arrayRank > 3 ? "Generic" : "";
			if ("I".equals (elementDescriptor))
			{
				return "toPlainIntArray" + suffix;
			}
			if ("J".equals (elementDescriptor))
			{
				return "toPlainLongArray" + suffix;
			}
			if ("F".equals (elementDescriptor))
			{
				return "toPlainFloatArray" + suffix;
			}
			if ("D".equals (elementDescriptor))
			{
				return "toPlainDoubleArray" + suffix;
			}
			return null;
		}

		/**
		 * Strips the leading '[' characters: "[[J" becomes "J". A string that is all brackets, or
		 * empty, gives null.
		 */
		private static String innermostDescriptor (String descriptor)
		{
			if (descriptor == null)
			{
				return null;
			}
			int index = 0;
			while (index < descriptor.length () && descriptor.charAt (index) == '[')
			{
				index += 1;
			}
			return index < descriptor.length () ? descriptor.substring (index) : null;
		}

		private static String runtimeMethodDescriptorFor (
			String sourceDescriptor,
			String loweredDescriptor)
		{
			if (sourceDescriptor == null || loweredDescriptor == null)
			{
				return null;
			}
			// The lowered descriptor becomes the return type. For example, "[[F" and "[[D" give
			// "([[F)[[D".
			return "(" + sourceDescriptor + ")" + loweredDescriptor;
		}

		private static String runtimeHelperMethodDescriptorFor (
			String sourceDescriptor,
			String loweredDescriptor,
			int arrayRank)
		{
			// Above rank 3 the helper takes and returns Object, so the runtime result cast
			// descriptor is set to let the caller cast back to the lowered array type.
			if (arrayRank > 3)
			{
				return "(Ljava/lang/Object;)Ljava/lang/Object;";
			}
			return runtimeMethodDescriptorFor (sourceDescriptor, loweredDescriptor);
		}

		private static String runtimeResultCastDescriptorFor (
			String loweredDescriptor,
			int arrayRank)
		{
			// Non-null exactly when the helper descriptor is the Object-to-Object form, so
			// requiresRuntimeResultCast follows the same rank threshold.
			return arrayRank > 3 ? loweredDescriptor : null;
		}

		private static boolean preservesArrayShape (String sourceDescriptor, String loweredDescriptor)
		{
			return arrayRank (sourceDescriptor) == arrayRank (loweredDescriptor);
		}

		/**
		 * Counts the leading '[' characters. Null or non-array text gives 0.
		 */
		private static int arrayRank (String descriptor)
		{
			if (descriptor == null)
			{
				return 0;
			}
			int rank = 0;
			while (rank < descriptor.length () && descriptor.charAt (rank) == '[')
			{
				rank += 1;
			}
			return rank;
		}

		/**
		 * Builds the descriptor recursively, adding one '[' per array level. For example, an array
		 * of arrays of long gives "[[J", and a null at any level makes the whole result null.
		 */
		private static String descriptorFor (XL16UValueContract contract)
		{
			if (contract == null)
			{
				return null;
			}
			if (contract.isArray ())
			{
				String elementDescriptor = descriptorFor (contract.getElementContract ());
				return elementDescriptor == null ? null : "[" + elementDescriptor;
			}
			XL16UNumericType numericType = contract.getNumericType ();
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

		public XL16UCallBoundary.XL16UForeignBoundaryArgumentConversion getConversion ()
		{
			return conversion;
		}

		public int getConversionIndex ()
		{
			return conversionIndex;
		}

		public String getConversionId ()
		{
			return conversionId;
		}

		public int getArgumentIndex ()
		{
			return conversion.getArgumentIndex ();
		}

		public XL16UValueContract getSourceContract ()
		{
			return conversion.getSourceContract ();
		}

		public XL16UValueContract getLoweredContract ()
		{
			return conversion.getLoweredContract ();
		}

		public XL16UValueContract getSourceElementContract ()
		{
			return sourceElementContract;
		}

		public XL16UValueContract getLoweredElementContract ()
		{
			return loweredElementContract;
		}

		public int getSourceArrayRank ()
		{
			return sourceArrayRank;
		}

		public int getLoweredArrayRank ()
		{
			return loweredArrayRank;
		}

		public String getSourceDescriptor ()
		{
			return sourceDescriptor;
		}

		public String getLoweredDescriptor ()
		{
			return loweredDescriptor;
		}

		public String getSourceElementDescriptor ()
		{
			return sourceElementDescriptor;
		}

		public String getLoweredElementDescriptor ()
		{
			return loweredElementDescriptor;
		}

		public String getRuntimeOwnerInternalName ()
		{
			return runtimeOwnerInternalName;
		}

		public String getRuntimeMethodName ()
		{
			return runtimeMethodName;
		}

		public String getRuntimeMethodDescriptor ()
		{
			return runtimeMethodDescriptor;
		}

		public String getRuntimeHelperMethodDescriptor ()
		{
			return runtimeHelperMethodDescriptor;
		}

		public boolean requiresRuntimeResultCast ()
		{
			return runtimeResultCastDescriptor != null;
		}

		public String getRuntimeResultCastDescriptor ()
		{
			return runtimeResultCastDescriptor;
		}

		public String getUnsupportedReason ()
		{
			return unsupportedReason;
		}

		/**
		 * Unlike the static overload, which compares bracket counts only, this also requires both
		 * descriptors to be present and to be arrays.
		 */
		public boolean preservesArrayShape ()
		{
			return sourceDescriptor != null && loweredDescriptor != null
				&& sourceDescriptor.startsWith ("[")
				&& loweredDescriptor.startsWith ("[")
				&& preservesArrayShape (sourceDescriptor, loweredDescriptor);
		}

		public boolean isShapeChangingConversion ()
		{
			return sourceDescriptor != null && loweredDescriptor != null
				&& sourceDescriptor.startsWith ("[")
				&& loweredDescriptor.startsWith ("[")
				&& !preservesArrayShape ();
		}

		public boolean requiresRuntimeHelper ()
		{
			return readyForArrayConversionModel ();
		}

		/**
		 * True only for a supported conversion where both contracts have rank 1.
		 */
		public boolean isPrimitiveOneDimensionalArrayConversion ()
		{
			return sourceArrayRank == 1 && loweredArrayRank == 1 && readyForArrayConversionModel ();
		}

		public boolean readyForArrayConversionModel ()
		{
			return unsupportedReason == null;
		}
	}
}
