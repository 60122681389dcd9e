/*
 * Checks calls that cross XL 1.6U boundaries. For XL-declared callables, it first rejects a wrong
 * argument count, then checks each argument against its parameter's contract by position, and
 * returns the declared return contract. For foreign Java calls, each argument gets a conversion
 * record: physical scalars are lowered to plain numeric contracts, and physical arrays are rebuilt
 * with a plain innermost element. The result object copies the lowered contracts, conversions and
 * diagnostics into unmodifiable lists and works out its filtered views once, in its constructor.
 * Foreign numeric results come back as plain contracts and re-enter physical targets only through
 * the assignment check.
 */
package de.bramelin.xl.compiler.xl16u.semantics;

import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnostic;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.XL16UNumericType;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Small semantics layer for XL 1.6U function, module, and foreign-Java call
 * boundaries.
 */
public final class XL16UCallBoundary
{
	private XL16UCallBoundary()
	{
	}

	/**
	 * A null varargs array counts as zero arguments, so it is accepted only by a parameterless
	 * callable. Arity is checked before any parameter check, which keeps arguments[i] in range.
	 * Example: a callable with 2 parameters given 3 arguments throws XL16U-CALL-ARITY, and no
	 * parameter check runs.
	 */
	public static XL16UValueContract checkXLInvocation(XL16UCallableSignature callable,
		XL16UValueContract... arguments) throws XL16USemanticViolation
	{
		if (!isPresent(callable))
		{
			throw new IllegalArgumentException("callable must not be null.");
		}
		List<XL16USymbolMetadata> parameters = callable.getParameters();
		int expected = parameters.size();
		int actual = argumentCount(arguments);
		if (expected != actual)
		{
			throw new XL16USemanticViolation(
				"XL16U-CALL-ARITY",
				"call.boundary",
				"The XL 1.6U " + callable.getKind().getDisplayName() + " '" + callable.getName()
					+ "' expects " + expected + " arguments, but " + actual
					+ " were supplied.",
				"Adjust the argument count to match the declaration.",
				null
			);
		}
		// Parameters and arguments are paired by index, and the first failing check throws and
		// ends the loop.
		for (int i = 0; i < expected; i++)
		{
			XL16USymbolMetadata parameter = parameters.get(i);
			XL16USemanticRules.checkParameter(parameter.toValueContract(), arguments[i]);
		}
		return callable.getReturnContract();
	}

	/**
	 * Return expressions are checked only when the callable declares a return contract; otherwise
	 * any expression, including null, passes.
	 */
	public static void checkXLReturn(XL16UCallableSignature callable,
		XL16UValueContract expression) throws XL16USemanticViolation
	{
		if (!isPresent(callable))
		{
			throw new IllegalArgumentException("callable must not be null.");
		}
		if (!callable.hasReturnContract())
		{
			return;
		}
		XL16USemanticRules.checkReturn(callable.getReturnContract(), expression);
	}

	/**
	 * Never throws a semantic violation; it only reports through the result's diagnostics. A null
	 * argument array gives empty lists. A null entry still produces a NULL_ARGUMENT conversion and
	 * a null lowered contract, so both lists stay aligned with the argument positions.
	 */
	public static XL16UForeignBoundaryResult lowerToForeignJava(String callableName,
		CompilerOptions options, XL16UValueContract... arguments)
	{
		List<XL16UValueContract> lowered = new ArrayList<XL16UValueContract>();
		List<XL16UForeignBoundaryArgumentConversion> conversions
			= new ArrayList<XL16UForeignBoundaryArgumentConversion>();
		boolean sawPhysical = false;
		if (isPresent(arguments))
		{
			for (int i = 0; i < arguments.length; i++)
			{
				XL16UValueContract argument = arguments[i];
				XL16UForeignBoundaryArgumentConversion conversion
					= XL16UForeignBoundaryArgumentConversion.fromArgument(
						i,
						argument
					);
				// Becomes true once any argument is a physical scalar or a physical array, and
				// stays true for the rest of the loop.
				sawPhysical = sawPhysical || conversion.crossesPhysicalForeignBoundary();
				lowered.add(conversion.getLoweredContract());
				conversions.add(conversion);
			}
		}

		// Stays an empty list unless a warning is due. At most one warning is emitted, however
		// many arguments are physical.
		List<XLDiagnostic> diagnostics = Collections.emptyList();
		if (sawPhysical && shouldWarnOnForeignBoundary(options))
		{
			XLDiagnostic warning = new XLDiagnostic(
				XLDiagnosticSeverity.WARNING,
				"XL16U-FOREIGN-BOUNDARY-PHYSICAL-OUTBOUND",
				"call.foreign-boundary",
				"Foreign Java calls remain unit-unaware in XL 1.6U, "
					+ "so physically typed arguments are lowered to normalized primitive values when calling '"
					+ callableName + "'.",
				"Keep the foreign call if normalized primitive semantics are intended, or "
					+ "move the logic into XL 1.6U-aware code if you need physical "
					+ "contracts to remain visible.",
				null
			);
			diagnostics = Collections.singletonList(warning);
		}
		return new XL16UForeignBoundaryResult(lowered, conversions, diagnostics);
	}

	/**
	 * Foreign Java values carry no unit, so the result is always a plain contract of the given
	 * numeric type.
	 */
	public static XL16UValueContract foreignNumericReturn(XL16UNumericType numericType)
	{
		return XL16UValueContract.plain(numericType);
	}

	/**
	 * Delegates to the ordinary assignment rule, so a plain foreign value reaches a physical
	 * target only if checkAssignment accepts it; otherwise its violation propagates to the caller.
	 */
	public static void requireExplicitPhysicalReentry(XL16UValueContract target,
		XL16UValueContract foreignNumeric) throws XL16USemanticViolation
	{
		XL16USemanticRules.checkAssignment(target, foreignNumeric);
	}

	/**
	 * Null options mean no warning. Otherwise both the foreign-call flag must be set and the
	 * warning level must be non-zero.
	 */
	private static boolean shouldWarnOnForeignBoundary(CompilerOptions options)
	{
		if (!isPresent(options))
		{
			return false;
		}
		return options.xl16uWarnForeignJavaBoundaryCalls
			&& options.xl16uWarningLevel != 0;
	}

	/**
	 * Treats a contract as physical at the boundary if it is a physical scalar or an array whose
	 * innermost element is physical; null yields false.
	 */
	private static boolean crossesPhysicalForeignBoundary(XL16UValueContract argument)
	{
		if (!isPresent(argument))
		{
			return false;
		}
		if (argument.isPhysical())
		{
			return true;
		}
		if (!argument.isArray())
		{
			return false;
		}
		return isPhysicalArrayContract(argument);
	}

	/**
	 * The checks run in the same order as conversionKindFor, so the lowered contract always
	 * matches the recorded kind. Contracts that are not physical are returned as the same
	 * instance.
	 */
	private static XL16UValueContract lowerForeignArgument(XL16UValueContract argument)
	{
		if (!isPresent(argument))
		{
			return null;
		}
		if (argument.isPhysical())
		{
			return XL16UValueContract.plain(argument.getNumericType());
		}
		if (isPhysicalArrayContract(argument))
		{
			return lowerPhysicalArrayArgument(argument);
		}
		return argument;
	}

	/**
	 * Only the innermost element is inspected, so an array of arrays of physical values qualifies
	 * just like a one-level array.
	 */
	private static boolean isPhysicalArrayContract(XL16UValueContract contract)
	{
		if (contract == null || !contract.isArray())
		{
			return false;
		}
		XL16UValueContract innermost = contract.getInnermostElementContract();
		return innermost != null && innermost.isPhysical();
	}

	// Rebuilds the array nesting with a plain numeric innermost element.
	private static XL16UValueContract lowerPhysicalArrayArgument(XL16UValueContract contract)
	{
		// This branch ends the recursion at the innermost element and keeps its numeric type.
		// Example: an array of arrays of a physical value becomes arrayOf(arrayOf(plain(type))),
		// so the nesting depth is kept. It is reached only after isPhysicalArrayContract has
		// passed.
		if (!contract.isArray())
		{
			return XL16UValueContract.plain(contract.getNumericType());
		}
		return XL16UValueContract.arrayOf(lowerPhysicalArrayArgument(contract.getElementContract()));
	}

	private static int argumentCount(XL16UValueContract[] arguments)
	{
		if (!isPresent(arguments))
		{
			return 0;
		}
		return arguments.length;
	}

	private static boolean isPresent(Object value)
	{
		return value != null;
	}

	/**
	 * Holds the outcome of one foreign-call lowering. Input lists are copied before being wrapped,
	 * so later changes to the caller's lists do not show through.
	 */
	public static final class XL16UForeignBoundaryResult
	{
		private final List<XL16UValueContract> loweredArguments;
		private final List<XL16UForeignBoundaryArgumentConversion> argumentConversions;
		private final List<XL16UForeignBoundaryArgumentConversion> physicalScalarArgumentConversions;
		private final List<XL16UForeignBoundaryArgumentConversion> physicalArrayArgumentConversions;
		private final List<XL16UForeignBoundaryArgumentConversion> shapeChangingPhysicalArrayArgumentConversions;
		private final List<XL16UForeignBoundaryArgumentConversion> backendUnsupportedArgumentConversions;
		private final List<XLDiagnostic> diagnostics;

		private XL16UForeignBoundaryResult(List<XL16UValueContract> loweredArguments,
			List<XL16UForeignBoundaryArgumentConversion> argumentConversions,
			List<XLDiagnostic> diagnostics)
		{
			this.loweredArguments = Collections.unmodifiableList(
				new ArrayList<XL16UValueContract>(loweredArguments)
			);
			this.argumentConversions = Collections.unmodifiableList(
				new ArrayList<XL16UForeignBoundaryArgumentConversion>(argumentConversions)
			);
			// Each filtered view is computed once here from the full conversion list, in argument
			// order.
			this.physicalScalarArgumentConversions = Collections.unmodifiableList(
				filterPhysicalScalarConversions(argumentConversions)
			);
			this.physicalArrayArgumentConversions = Collections.unmodifiableList(
				filterPhysicalArrayConversions(argumentConversions)
			);
			// This filter runs only over the physical array subset, so scalar, NONE and
			// NULL_ARGUMENT conversions never appear here, whatever their shape check returns.
			this.shapeChangingPhysicalArrayArgumentConversions = Collections.unmodifiableList(
				filterShapeChangingPhysicalArrayConversions(this.physicalArrayArgumentConversions)
			);
			// Only physical array conversions give a backend-unsupported reason, so this list
			// currently holds the same conversions as the physical array list.
			this.backendUnsupportedArgumentConversions = Collections.unmodifiableList(
				filterBackendUnsupportedConversions(argumentConversions)
			);
			this.diagnostics = Collections.unmodifiableList(
				new ArrayList<XLDiagnostic>(diagnostics)
			);
		}

		private static List<XL16UForeignBoundaryArgumentConversion> filterPhysicalScalarConversions(
			List<XL16UForeignBoundaryArgumentConversion> conversions)
		{
			ArrayList<XL16UForeignBoundaryArgumentConversion> filtered
				= new ArrayList<XL16UForeignBoundaryArgumentConversion>();
			for (XL16UForeignBoundaryArgumentConversion conversion : conversions)
			{
				if (conversion.isPhysicalScalarConversion())
				{
					filtered.add(conversion);
				}
			}
			return filtered;
		}

		private static List<XL16UForeignBoundaryArgumentConversion> filterBackendUnsupportedConversions(
			List<XL16UForeignBoundaryArgumentConversion> conversions)
		{
			ArrayList<XL16UForeignBoundaryArgumentConversion> filtered
				= new ArrayList<XL16UForeignBoundaryArgumentConversion>();
			for (XL16UForeignBoundaryArgumentConversion conversion : conversions)
			{
				if (!conversion.readyForCurrentForeignBoundaryBackend())
				{
					filtered.add(conversion);
				}
			}
			return filtered;
		}

		private static List<XL16UForeignBoundaryArgumentConversion> filterPhysicalArrayConversions(
			List<XL16UForeignBoundaryArgumentConversion> conversions)
		{
			ArrayList<XL16UForeignBoundaryArgumentConversion> filtered
				= new ArrayList<XL16UForeignBoundaryArgumentConversion>();
			for (XL16UForeignBoundaryArgumentConversion conversion : conversions)
			{
				if (conversion.isPhysicalArrayConversion())
				{
					filtered.add(conversion);
				}
			}
			return filtered;
		}

		private static List<XL16UForeignBoundaryArgumentConversion> filterShapeChangingPhysicalArrayConversions(
			List<XL16UForeignBoundaryArgumentConversion> conversions)
		{
			ArrayList<XL16UForeignBoundaryArgumentConversion> filtered
				= new ArrayList<XL16UForeignBoundaryArgumentConversion>();
			for (XL16UForeignBoundaryArgumentConversion conversion : conversions)
			{
				if (!conversion.preservesContractShape())
				{
					filtered.add(conversion);
				}
			}
			return filtered;
		}

		public List<XL16UValueContract> getLoweredArguments()
		{
			return loweredArguments;
		}

		public List<XLDiagnostic> getDiagnostics()
		{
			return diagnostics;
		}

		public List<XL16UForeignBoundaryArgumentConversion> getArgumentConversions()
		{
			return argumentConversions;
		}

		/**
		 * Returns null when the call had no arguments.
		 */
		public XL16UForeignBoundaryArgumentConversion getFirstArgumentConversion()
		{
			return argumentConversions.isEmpty() ? null : argumentConversions.get(0);
		}

		public List<XL16UForeignBoundaryArgumentConversion> getPhysicalScalarArgumentConversions()
		{
			return physicalScalarArgumentConversions;
		}

		public List<XL16UForeignBoundaryArgumentConversion> getPhysicalArrayArgumentConversions()
		{
			return physicalArrayArgumentConversions;
		}

		public List<XL16UForeignBoundaryArgumentConversion>
			getShapeChangingPhysicalArrayArgumentConversions()
		{
			return shapeChangingPhysicalArrayArgumentConversions;
		}

		public List<XL16UForeignBoundaryArgumentConversion> getBackendUnsupportedArgumentConversions()
		{
			return backendUnsupportedArgumentConversions;
		}

		public XL16UForeignBoundaryArgumentConversion getFirstPhysicalScalarArgumentConversion()
		{
			return physicalScalarArgumentConversions.isEmpty() ? null
				: physicalScalarArgumentConversions.get(0);
		}

		public XL16UForeignBoundaryArgumentConversion getFirstPhysicalArrayArgumentConversion()
		{
			return physicalArrayArgumentConversions.isEmpty() ? null
				: physicalArrayArgumentConversions.get(0);
		}

		public XL16UForeignBoundaryArgumentConversion
			getFirstShapeChangingPhysicalArrayArgumentConversion()
		{
			return shapeChangingPhysicalArrayArgumentConversions.isEmpty() ? null
				: shapeChangingPhysicalArrayArgumentConversions.get(0);
		}

		public XL16UForeignBoundaryArgumentConversion getFirstBackendUnsupportedArgumentConversion()
		{
			return backendUnsupportedArgumentConversions.isEmpty() ? null
				: backendUnsupportedArgumentConversions.get(0);
		}

		public int getArgumentConversionCount()
		{
			return argumentConversions.size();
		}

		public int getPhysicalScalarArgumentConversionCount()
		{
			return physicalScalarArgumentConversions.size();
		}

		public int getPhysicalArrayArgumentConversionCount()
		{
			return physicalArrayArgumentConversions.size();
		}

		public int getShapeChangingPhysicalArrayArgumentConversionCount()
		{
			return shapeChangingPhysicalArrayArgumentConversions.size();
		}

		public int getBackendUnsupportedArgumentConversionCount()
		{
			return backendUnsupportedArgumentConversions.size();
		}

		public boolean hasLoweredArguments()
		{
			return !loweredArguments.isEmpty();
		}

		public boolean hasDiagnostics()
		{
			return !diagnostics.isEmpty();
		}

		public boolean hasPhysicalScalarArgumentConversions()
		{
			return !physicalScalarArgumentConversions.isEmpty();
		}

		public boolean hasPhysicalArrayArgumentConversions()
		{
			return !physicalArrayArgumentConversions.isEmpty();
		}

		public boolean hasShapeChangingPhysicalArrayArgumentConversions()
		{
			return !shapeChangingPhysicalArrayArgumentConversions.isEmpty();
		}

		public boolean hasBackendUnsupportedArgumentConversions()
		{
			return !backendUnsupportedArgumentConversions.isEmpty();
		}

		/**
		 * True exactly when no conversion lacks backend support, which is the same condition
		 * readyForCurrentForeignBoundaryBackend uses.
		 */
		public boolean readyForStackPreservingScalarForeignBoundaryBackend()
		{
			return !hasBackendUnsupportedArgumentConversions();
		}

		/**
		 * True as soon as any argument is a physical array, whatever its nesting depth.
		 */
		public boolean requiresArrayForeignBoundaryBackendSupport()
		{
			return hasPhysicalArrayArgumentConversions();
		}

		public boolean readyForCurrentForeignBoundaryBackend()
		{
			return !hasBackendUnsupportedArgumentConversions();
		}

		/**
		 * The inverse of readyForCurrentForeignBoundaryBackend: a fallback is required whenever
		 * any conversion lacks backend support.
		 */
		public boolean requiresCompatibilitySourceFallback()
		{
			return hasBackendUnsupportedArgumentConversions();
		}

		/**
		 * Reports the reason for the earliest unsupported argument position, or null when every
		 * conversion is supported.
		 */
		public String getFirstBackendUnsupportedReason()
		{
			XL16UForeignBoundaryArgumentConversion conversion
				= getFirstBackendUnsupportedArgumentConversion();
			return conversion == null ? null : conversion.getBackendUnsupportedReason();
		}
	}

	/**
	 * Records how one argument position was lowered. The lowered contract and kind are both
	 * derived from the source contract in the constructor, so they always agree.
	 */
	public static final class XL16UForeignBoundaryArgumentConversion
	{
		private final int argumentIndex;
		private final XL16UValueContract sourceContract;
		private final XL16UValueContract loweredContract;
		private final ConversionKind conversionKind;

		/**
		 * NONE covers both non-physical contracts passed through unchanged, and NULL_ARGUMENT
		 * marks a null entry in the argument array.
		 */
		public enum ConversionKind
		{
			NONE,
			NULL_ARGUMENT,
			PHYSICAL_SCALAR_TO_PLAIN_NUMERIC,
			PHYSICAL_ARRAY_TO_PLAIN_NUMERIC_ARRAY
		}

		private static XL16UForeignBoundaryArgumentConversion fromArgument(int argumentIndex,
			XL16UValueContract sourceContract)
		{
			return new XL16UForeignBoundaryArgumentConversion(argumentIndex, sourceContract);
		}

		/**
		 * The lowered contract is computed before the kind; conversionKindFor receives it but
		 * decides from the source contract alone.
		 */
		private XL16UForeignBoundaryArgumentConversion(int argumentIndex,
			XL16UValueContract sourceContract)
		{
			this.argumentIndex = argumentIndex;
			this.sourceContract = sourceContract;
			this.loweredContract = lowerForeignArgument(sourceContract);
			this.conversionKind = conversionKindFor(sourceContract, this.loweredContract);
		}

		/**
		 * Checks run in order: null, then physical scalar, then physical array. A contract that
		 * reports as physical is therefore classified as a scalar before the array test runs.
		 */
		private static ConversionKind conversionKindFor(
			XL16UValueContract sourceContract,
			XL16UValueContract loweredContract)
		{
			if (!isPresent(sourceContract))
			{
				return ConversionKind.NULL_ARGUMENT;
			}
			if (sourceContract.isPhysical())
			{
				return ConversionKind.PHYSICAL_SCALAR_TO_PLAIN_NUMERIC;
			}
			if (isPhysicalArrayContract(sourceContract))
			{
				return ConversionKind.PHYSICAL_ARRAY_TO_PLAIN_NUMERIC_ARRAY;
			}
			return ConversionKind.NONE;
		}

		public int getArgumentIndex()
		{
			return argumentIndex;
		}

		public XL16UValueContract getSourceContract()
		{
			return sourceContract;
		}

		public XL16UValueContract getLoweredContract()
		{
			return loweredContract;
		}

		public ConversionKind getConversionKind()
		{
			return conversionKind;
		}

		public boolean isPhysicalScalarConversion()
		{
			return conversionKind == ConversionKind.PHYSICAL_SCALAR_TO_PLAIN_NUMERIC;
		}

		public boolean isPhysicalArrayConversion()
		{
			return conversionKind == ConversionKind.PHYSICAL_ARRAY_TO_PLAIN_NUMERIC_ARRAY;
		}

		public boolean crossesPhysicalForeignBoundary()
		{
			return isPhysicalScalarConversion() || isPhysicalArrayConversion();
		}

		/**
		 * True only for a physical scalar whose lowered contract keeps the source's array rank.
		 */
		public boolean isStackPreservingScalarBackendConversion()
		{
			return isPhysicalScalarConversion() && preservesContractShape();
		}

		public boolean requiresArrayForeignBoundaryBackendSupport()
		{
			return isPhysicalArrayConversion();
		}

		public boolean readyForCurrentForeignBoundaryBackend()
		{
			return getBackendUnsupportedReason() == null;
		}

		/**
		 * Only physical array conversions return a reason; scalar, NONE and NULL_ARGUMENT
		 * conversions return null and count as ready.
		 */
		public String getBackendUnsupportedReason()
		{
			if (requiresArrayForeignBoundaryBackendSupport())
			{
				return "Physical array foreign-boundary conversions require the array backend conversion model.";
			}
			return null;
		}

		/**
		 * If either contract is null, the shape counts as preserved only when both are null, as in
		 * a NULL_ARGUMENT conversion. Otherwise only the array ranks are compared; the numeric
		 * type and physical-ness are ignored.
		 */
		public boolean preservesContractShape()
		{
			if (!isPresent(sourceContract) || !isPresent(loweredContract))
			{
				return sourceContract == loweredContract;
			}
			return sourceContract.getArrayRank() == loweredContract.getArrayRank();
		}
	}
}
