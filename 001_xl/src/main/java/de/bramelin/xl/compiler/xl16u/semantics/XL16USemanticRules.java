/*
 * Decides whether XL 1.6U values may cross implicit boundaries and which casts, comparisons and
 * selections are legal. It also computes the contracts produced by arithmetic, aggregates, var
 * inference, preferred-unit resolution and range intersection. Every check works on
 * XL16UValueContract objects: arrays are unwrapped to their element contract, plain numerics are
 * compared only by width, and physical types carry a dimension vector, preferred unit, semantic
 * name and nominal alias. Checks run in a fixed order and throw an XL16USemanticViolation from
 * invalid at the first rule that fails, so that order decides which rule is reported. The class
 * holds no state and has only static methods.
 */
package de.bramelin.xl.compiler.xl16u.semantics;

import de.bramelin.xl.compiler.xl16u.XL16UNumericType;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;
import de.bramelin.xl.compiler.xl16u.types.DimensionVector;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalCompatibility;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16UTemperatureConversions;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;

/**
 * Central XL&nbsp;1.6U value-contract and type-flow rules.
 */
public final class XL16USemanticRules {

	/**
	 * Blocks instantiation; every rule is reached through static methods.
	 */
	private XL16USemanticRules() {
	}

	/**
	 * Applies the XL&nbsp;1.6U numeric promotion lattice.
	 *
	 * @param left left numeric type
	 * @param right right numeric type
	 * @return promoted numeric type
	 */
	public static XL16UNumericType promote(XL16UNumericType left, XL16UNumericType right) {
		// Picks the operand with the higher rank, and the left type wins a tie. A null type ranks
		// -1, so promote(null, INT) yields INT. Example: promote(LONG, FLOAT) compares 1 with 2
		// and returns FLOAT.
		return rank(left) >= rank(right) ? left : right;
	}

	/**
	 * Checks assignment semantics and returns the effective target contract.
	 *
	 * @param target assignment target
	 * @param source assigned value
	 * @return effective contract in the scope of the target location
	 * @throws XL16USemanticViolation if assignment is illegal
	 */
	public static XL16UValueContract checkAssignment(
		XL16UValueContract target, XL16UValueContract source) throws XL16USemanticViolation {
		// All four public boundary checks delegate to checkBoundary. Only the kind differs: it
		// selects the rule-id prefix, category and message wording, and RETURN also lets a
		// physical value into a plain numeric target.
		return checkBoundary(XL16UBoundaryKind.ASSIGNMENT, target, source);
	}

	/**
	 * Checks argument-to-parameter semantics.
	 *
	 * @param parameter parameter contract
	 * @param argument argument contract
	 * @return effective parameter-scoped contract
	 * @throws XL16USemanticViolation if the call boundary is illegal
	 */
	public static XL16UValueContract checkParameter(
		XL16UValueContract parameter, XL16UValueContract argument) throws XL16USemanticViolation {
		return checkBoundary(XL16UBoundaryKind.PARAMETER, parameter, argument);
	}

	/**
	 * Checks returned-expression semantics.
	 *
	 * @param returnContract contract of the enclosing return type
	 * @param expression returned expression contract
	 * @return effective return-scoped contract
	 * @throws XL16USemanticViolation if the return boundary is illegal
	 */
	public static XL16UValueContract checkReturn(
		XL16UValueContract returnContract, XL16UValueContract expression) throws XL16USemanticViolation {
		return checkBoundary(XL16UBoundaryKind.RETURN, returnContract, expression);
	}

	/**
	 * Checks array-element assignment semantics at one abstraction level below ordinary assignment.
	 *
	 * @param arrayContract array target contract
	 * @param elementValue value assigned into one element
	 * @return effective element contract of the target array
	 * @throws XL16USemanticViolation if the update is illegal
	 */
	public static XL16UValueContract checkArrayElementAssignment(
		XL16UValueContract arrayContract, XL16UValueContract elementValue)
		throws XL16USemanticViolation {
		// Unwraps the array first, so a null or scalar target fails with XL16U-ARRAY-ELEMENT-TYPE
		// before any boundary rule runs. The value is then checked against the element contract,
		// and that element contract is returned rather than the array.
		return checkBoundary(
			XL16UBoundaryKind.ARRAY_ELEMENT, arrayElementType(arrayContract), elementValue);
	}

	/**
	 * Checks one implicit value boundary and returns the effective target contract.
	 *
	 * @param kind boundary kind
	 * @param target receiving contract
	 * @param source crossing value contract
	 * @return effective target contract
	 * @throws XL16USemanticViolation if the boundary crossing is illegal
	 */
	public static XL16UValueContract checkBoundary(
		XL16UBoundaryKind kind, XL16UValueContract target, XL16UValueContract source)
		throws XL16USemanticViolation {
		// Null contracts on either side are rejected up front, so the later steps can call methods
		// on both without checks.
		if (!isPresent(target) || !isPresent(source)) {
			throw invalid(
				kind.getRulePrefix() + "-MISSING-CONTRACT",
				kind.getCategoryId(),
				"XL 1.6U " + kind.getDisplayName() + " checking requires both source and target contracts.",
				"Make sure the declaration and the expression both have a resolved XL 1.6U contract.");
		}
		// Array shape must match on both sides. Matching arrays are checked by recursing on their
		// element contracts, one nesting level per call.
		if (target.isArray() || source.isArray()) {
			if (!target.isArray() || !source.isArray()) {
				throw invalid(
					kind.getRulePrefix() + "-ARRAY-MISMATCH",
					kind.getCategoryId(),
					"An XL 1.6U " + kind.getDisplayName() + " boundary may not implicitly cross between array and scalar contracts.",
					"Match array-to-array and scalar-to-scalar contracts explicitly.");
			}
			// The recursive result is discarded and only its possible exception matters; the outer
			// target array is returned unchanged.
			checkBoundary(kind, target.getElementContract(), source.getElementContract());
			return target;
		}
		// With a plain target, a physical source is refused except at a RETURN boundary, where it
		// falls through to the width check. A plain source needs only the width check.
		if (target.isPlainNumeric()) {
			if (source.isPhysical()) {
				if (kind != XL16UBoundaryKind.RETURN) {
					throw invalid(
						kind.getRulePrefix() + "-PHYSICAL-TO-PLAIN",
						kind.getCategoryId(),
						"Physically typed values do not implicitly cross the XL 1.6U " + kind.getDisplayName() + " boundary into plain numerics.",
						"Use value_of(...), base_value_of(...), or an explicit conversion before crossing into a plain numeric contract.");
				}
			}
			// Widening only: the source rank must not exceed the target rank. Example: INT into
			// DOUBLE passes (0 <= 3), LONG into FLOAT passes (1 <= 2), and DOUBLE into FLOAT fails
			// (3 > 2).
			if (!isImplicitNumericAssignable(target.getNumericType(), source.getNumericType())) {
				throw invalid(
					kind.getRulePrefix() + "-NUMERIC-NARROWING",
					kind.getCategoryId(),
					"XL 1.6U follows normal numeric widening rules at the " + kind.getDisplayName() + " boundary, so narrowing from " + source.getNumericType()
					+ " to " + target.getNumericType() + " is not implicit.",
					"Use an explicit numeric cast or widen the target contract.");
			}
			return target;
		}
		// Reaching here means the target is physical, so any plain source is refused, even a
		// literal.
		if (source.isPlainNumeric()) {
			throw invalid(
				kind.getRulePrefix() + "-PLAIN-TO-PHYSICAL",
				kind.getCategoryId(),
				"Plain numerics do not implicitly cross the XL 1.6U " + kind.getDisplayName() + " boundary into physically typed contracts; a bare "
				+ "number has no unit and is not treated as a preferred unit such as degC.",
				"Declare the value with its unit, for example double<TEMPERATURE> t<degC> = 28 degC, or keep the receiving contract plain.");
		}
		XL16UPhysicalType targetPhysical = target.getPhysicalType();
		XL16UPhysicalType sourcePhysical = source.getPhysicalType();
		// Both sides are physical from here on. The relation is computed once and reused by the
		// compatibility and alias steps.
		XL16UPhysicalCompatibility compatibility = targetPhysical.relationTo(sourcePhysical);
		// Runs before the general compatibility check, so a TEMPERATURE/TEMPERATURE_DIFF pair
		// reports the specific temperature rule instead of the generic incompatibility.
		if (XL16UTemperatureConversions.isTemperatureSemanticMismatch(targetPhysical, sourcePhysical)) {
			throw invalid(
				kind.getRulePrefix() + "-TEMPERATURE-SEMANTIC",
				kind.getCategoryId(),
				"TEMPERATURE and TEMPERATURE_DIFF never implicitly cross the XL 1.6U " + kind.getDisplayName() + " boundary.",
				"Keep both sides in the same temperature semantic type, or convert through an explicit non-temperature representation.");
		}
		if (!compatibility.isCompatible()) {
			throw invalid(
				kind.getRulePrefix() + "-PHYSICAL-INCOMPATIBLE",
				kind.getCategoryId(),
				"The XL 1.6U " + kind.getDisplayName() + " boundary requires canonically compatible physical types.",
				"Use a compatible physical type or an explicit conversion with a matching concrete unit.");
		}
		// A compatible relation that is not EXACT is refused whenever either side carries a
		// nominal alias. Two values with the same alias (an EXACT relation) still pass, and so do
		// unaliased types with any compatible relation.
		if (compatibility != XL16UPhysicalCompatibility.EXACT
			&& (targetPhysical.hasNominalAlias() || sourcePhysical.hasNominalAlias())) {
			throw invalid(
				kind.getRulePrefix() + "-ALIAS-BOUNDARY",
				kind.getCategoryId(),
				"Nominal aliases are not implicitly interchangeable with other aliases or with their underlying physical type at the XL 1.6U " + kind.getDisplayName() + " boundary.",
				"Use an explicit cast if you intend to cross an alias boundary.");
		}
		// Physical contracts follow the same widening rule as plain ones. It is checked last, so
		// physical mismatches are reported first.
		if (!isImplicitNumericAssignable(target.getNumericType(), source.getNumericType())) {
			throw invalid(
				kind.getRulePrefix() + "-NUMERIC-NARROWING",
				kind.getCategoryId(),
				"XL 1.6U applies normal numeric widening rules to physically typed contracts, so narrowing from " + source.getNumericType()
				+ " to " + target.getNumericType() + " is not implicit.",
				"Use an explicit cast or widen the target contract.");
		}
		return target;
	}

	/**
	 * Checks comparison semantics for one pair of contracts.
	 *
	 * @param left left operand contract
	 * @param right right operand contract
	 * @throws XL16USemanticViolation if the comparison is illegal
	 */
	public static void checkComparison(XL16UValueContract left, XL16UValueContract right)
		throws XL16USemanticViolation {
		// Comparisons do no null check and never look at numeric types. Two plain scalars are
		// always comparable, and a physical pair is subject only to the three rules below.
		if (left.isArray() || right.isArray()) {
			throw invalid(
				"XL16U-COMPARE-ARRAY",
				"comparison.type",
				"Array contracts are not directly comparable in XL 1.6U.",
				"Compare individual array elements or derived scalar values instead.");
		}
		// Refuses a mixed plain/physical pair; after this, both sides are plain or both are
		// physical.
		if (left.isPhysical() != right.isPhysical()) {
			throw invalid(
				"XL16U-COMPARE-BOUNDARY",
				"comparison.type",
				"Comparisons between physically typed values and plain numerics are not implicit in XL 1.6U.",
				"Convert both operands to compatible physical or plain numeric contracts before comparing them.");
		}
		if (left.isPhysical()) {
			// Unlike checkBoundary, the alias rule runs here before the temperature rule. An
			// aliased pair that also mixes TEMPERATURE and TEMPERATURE_DIFF is therefore reported
			// as an alias violation.
			XL16UPhysicalType leftPhysical = left.getPhysicalType();
			XL16UPhysicalType rightPhysical = right.getPhysicalType();
			// Explicit nominal-alias comparison is strict.
			if (leftPhysical.relationTo(rightPhysical) != XL16UPhysicalCompatibility.EXACT
				&& (leftPhysical.hasNominalAlias() || rightPhysical.hasNominalAlias())) {
				throw invalid(
					"XL16U-COMPARE-ALIAS-BOUNDARY",
					"comparison.type",
					"Nominal aliases are compared by exact alias identity in XL 1.6U, not by transparent fallback to the underlying physical type.",
					"Compare two values of the same alias, or cast explicitly before crossing the alias boundary.");
			}
			if (XL16UTemperatureConversions.isTemperatureSemanticMismatch(leftPhysical, rightPhysical)) {
				throw invalid(
					"XL16U-COMPARE-TEMPERATURE-SEMANTIC",
					"comparison.type",
					"Comparisons between TEMPERATURE and TEMPERATURE_DIFF are forbidden in XL 1.6U.",
					"Compare two TEMPERATURE values or two TEMPERATURE_DIFF values after converting them to the same semantic type.");
			}
			// The last test uses isCanonicallyCompatibleWith rather than the relation, so an
			// unaliased compatible pair is accepted whatever its relation.
			if (!leftPhysical.isCanonicallyCompatibleWith(rightPhysical)) {
				throw invalid(
					"XL16U-COMPARE-INCOMPATIBLE",
					"comparison.type",
					"XL 1.6U comparisons require canonically compatible physical types.",
					"Convert one operand so both sides have compatible physical meaning before comparing them.");
			}
		}
	}

	/**
	 * Computes the result contract of an XL&nbsp;1.6U arithmetic operation.
	 *
	 * @param operator arithmetic operator
	 * @param left left operand contract
	 * @param right right operand contract
	 * @return result contract
	 * @throws XL16USemanticViolation if the arithmetic operation is not defined
	 */
	public static XL16UValueContract arithmetic(
		XL16UBinaryOperator operator,
		XL16UValueContract left,
		XL16UValueContract right) throws XL16USemanticViolation {
		// Dispatch order: any array operand goes to arrayArithmetic, two plain operands give a
		// plain contract of the promoted width, two physical operands go to physicalArithmetic,
		// and a mixed pair goes to scalarPhysicalArithmetic. Example: INT + FLOAT gives plain
		// FLOAT.
		if (left.isArray() || right.isArray()) {
			return arrayArithmetic(operator, left, right);
		}
		if (!left.isPhysical() && !right.isPhysical()) {
			return XL16UValueContract.plain(promote(left.getNumericType(), right.getNumericType()));
		}
		if (left.isPhysical() && right.isPhysical()) {
			return physicalArithmetic(operator, left, right);
		}
		return scalarPhysicalArithmetic(operator, left, right);
	}

	/**
	 * Broadcasts element-wise. The operator is applied through arithmetic to both element
	 * contracts, or to an element and the scalar operand, and the result is rewrapped as an array.
	 * Example: an array of LENGTH times a plain double gives an array of whatever LENGTH times a
	 * plain double yields. Nested arrays unwrap one level per recursion.
	 */
	private static XL16UValueContract arrayArithmetic(
		XL16UBinaryOperator operator, XL16UValueContract left, XL16UValueContract right)
		throws XL16USemanticViolation {
		if (left.isArray() && right.isArray()) {
			return XL16UValueContract.arrayOf(
				arithmetic(operator, left.getElementContract(), right.getElementContract()));
		}
		if (left.isArray()) {
			return XL16UValueContract.arrayOf(arithmetic(operator, left.getElementContract(), right));
		}
		return XL16UValueContract.arrayOf(arithmetic(operator, left, right.getElementContract()));
	}

	/**
	 * Checks explicit cast semantics.
	 *
	 * @param source source contract
	 * @param target target contract
	 * @return effective target contract
	 * @throws XL16USemanticViolation if the cast is illegal
	 */
	public static XL16UValueContract explicitCast(XL16UValueContract source, XL16UValueContract target)
		throws XL16USemanticViolation {
		// Casts use their own rule ids under the cast.type category. Unlike implicit boundaries
		// they never check numeric width, so a narrowing such as DOUBLE to INT is legal.
		if (!isPresent(source) || !isPresent(target)) {
			throw invalid(
				"XL16U-CAST-MISSING-CONTRACT",
				"cast.type",
				"XL 1.6U cast checking requires both source and target contracts.",
				"Provide both source and target contract metadata.");
		}
		// Shape must match; matching arrays are checked element-wise by recursion, and the
		// recursive result is discarded in favour of the outer target.
		if (source.isArray() || target.isArray()) {
			if (!source.isArray() || !target.isArray()) {
				throw invalid(
					"XL16U-CAST-ARRAY-SHAPE",
					"cast.type",
					"Explicit casts may not change between array and scalar contracts in XL 1.6U.",
					"Match the array shape on both sides of the cast.");
			}
			explicitCast(source.getElementContract(), target.getElementContract());
			return target;
		}
		// A plain target accepts a plain source of any width. A physical source must leave through
		// extraction helpers instead.
		if (target.isPlainNumeric()) {
			if (source.isPhysical()) {
				throw invalid(
					"XL16U-CAST-PHYSICAL-TO-PLAIN",
					"cast.type",
					"Leaving the XL 1.6U physical world requires explicit extraction or conversion helpers, not a plain numeric cast.",
					"Use value_of(...), base_value_of(...), or convert_to(...).");
			}
			return target;
		}
		if (source.isPlainNumeric()) {
			XL16UPhysicalType targetPhysical = target.getPhysicalType();
			// Re-entry from a plain number needs a unit to attach the number to, so the target
			// must have a preferred unit or be dimensionless.
			if (!targetPhysical.hasPreferredUnit() && !targetPhysical.isDimensionless()) {
				throw invalid(
					"XL16U-CAST-CONCRETE-UNIT",
					"cast.type",
					"Re-entry from a plain numeric into the XL 1.6U physical world requires a target contract with a concrete unit.",
					"Use a cast target with an explicit or inherited preferred unit, such as float<LENGTH><cm> or an alias with a default preferred unit.");
			}
			return target;
		}
		XL16UPhysicalType sourcePhysical = source.getPhysicalType();
		XL16UPhysicalType targetPhysical = target.getPhysicalType();
		// Between physical types only canonical compatibility is required, so a cast may cross
		// nominal aliases. The temperature-specific message is chosen only among pairs that are
		// already incompatible.
		if (!sourcePhysical.isCanonicallyCompatibleWith(targetPhysical)) {
			if (XL16UTemperatureConversions.isTemperatureSemanticMismatch(sourcePhysical, targetPhysical)) {
				throw invalid(
					"XL16U-CAST-TEMPERATURE-SEMANTIC",
					"cast.type",
					"TEMPERATURE and TEMPERATURE_DIFF are not directly cast-convertible in XL 1.6U.",
					"Keep the value in its current temperature semantic type, or convert explicitly through a non-temperature physical representation.");
			}
			throw invalid(
				"XL16U-CAST-INCOMPATIBLE",
				"cast.type",
				"Explicit casts never override XL 1.6U physical compatibility rules.",
				"Choose a target contract with a canonically compatible physical type.");
		}
		return target;
	}

	/**
	 * Resolves a branch-join contract for selection-style expressions.
	 *
	 * @param left first branch contract
	 * @param right second branch contract
	 * @return joined result contract
	 * @throws XL16USemanticViolation if the branches do not have a single legal join
	 */
	public static XL16UValueContract selectionResult(
		XL16UValueContract left, XL16UValueContract right) throws XL16USemanticViolation {
		// Branch joins are defined for scalars only; either side being an array fails at once.
		if (left.isArray() || right.isArray()) {
			throw invalid(
				"XL16U-SELECTION-ARRAY",
				"alias.nominal",
				"Selection-style XL 1.6U result typing is defined only for scalar contracts in this phase.",
				"Resolve array branches separately before combining them.");
		}
		// Two plain branches join at the promoted width; for example, INT and LONG give plain
		// LONG.
		if (!left.isPhysical() && !right.isPhysical()) {
			return XL16UValueContract.plain(promote(left.getNumericType(), right.getNumericType()));
		}
		if (left.isPhysical() != right.isPhysical()) {
			throw invalid(
				"XL16U-SELECTION-BOUNDARY",
				"alias.nominal",
				"Selection-style expressions may not implicitly mix plain and physical contracts in XL 1.6U.",
				"Make both branches plain or both branches physical before combining them.");
		}
		XL16UPhysicalType leftPhysical = left.getPhysicalType();
		XL16UPhysicalType rightPhysical = right.getPhysicalType();
		if (!leftPhysical.isCanonicallyCompatibleWith(rightPhysical)) {
			throw invalid(
				"XL16U-SELECTION-INCOMPATIBLE",
				"alias.nominal",
				"Selection-style expressions require canonically compatible physical branches in XL 1.6U.",
				"Convert one branch so both branches share a compatible physical meaning.");
		}
		XL16UNumericType numeric = promote(left.getNumericType(), right.getNumericType());
		// An alias survives only when both branches carry one and the relation is EXACT; then the
		// left type is kept whole. Otherwise the left type loses its alias but keeps its preferred
		// unit, so two compatible but different aliases join to the left branch's underlying type.
		if (leftPhysical.relationTo(rightPhysical) == XL16UPhysicalCompatibility.EXACT
			&& leftPhysical.hasNominalAlias()
			&& rightPhysical.hasNominalAlias()) {
			return XL16UValueContract.of(numeric, leftPhysical, null);
		}
		return XL16UValueContract.of(
			numeric,
			stripAliasKeepPreferred(leftPhysical),
			null);
	}

	/**
	 * Resolves the result contract of one aggregate operator over an array or scalar input.
	 *
	 * @param aggregateKind aggregate operator
	 * @param valueContract aggregate input contract
	 * @return aggregate result contract
	 * @throws XL16USemanticViolation if the aggregate is illegal
	 */
	public static XL16UValueContract aggregateResult(
		XL16UAggregateKind aggregateKind,
		XL16UValueContract valueContract) throws XL16USemanticViolation {
		// Delegates with no weight contract, so WEIGHTED_AVERAGE always fails through this
		// overload.
		return aggregateResult(aggregateKind, valueContract, null);
	}

	/**
	 * Resolves the result contract of one aggregate operator over an array or scalar input.
	 *
	 * @param aggregateKind aggregate operator
	 * @param valueContract aggregate input contract
	 * @param weightContract optional weight contract for {@code weighted_avg}
	 * @return aggregate result contract
	 * @throws XL16USemanticViolation if the aggregate is illegal
	 */
	public static XL16UValueContract aggregateResult(
		XL16UAggregateKind aggregateKind,
		XL16UValueContract valueContract,
		XL16UValueContract weightContract) throws XL16USemanticViolation {
		if (!isPresent(aggregateKind) || !isPresent(valueContract)) {
			throw invalid(
				"XL16U-AGGREGATE-MISSING-CONTRACT",
				"aggregate.type",
				"XL 1.6U aggregate typing requires an aggregate kind and a value contract.",
				"Provide both the aggregate operation and the aggregated value contract.");
		}
		// Arrays are unwrapped one level to their element contract, and a scalar is aggregated as
		// itself.
		XL16UValueContract input = aggregateInputContract(valueContract);
		if (!isPresent(input)) {
			throw invalid(
				"XL16U-AGGREGATE-MISSING-ELEMENT",
				"aggregate.type",
				"XL 1.6U aggregate typing could not resolve the input element contract.",
				"Aggregate over a scalar contract or an array with a resolved element contract.");
		}
		// The weight contract is only checked for presence; its content plays no part in the
		// result.
		if (aggregateKind == XL16UAggregateKind.WEIGHTED_AVERAGE && !isPresent(weightContract)) {
			throw invalid(
				"XL16U-AGGREGATE-WEIGHT-MISSING",
				"aggregate.type",
				"weighted_avg requires an explicit weight contract in XL 1.6U.",
				"Pass the weight contract when resolving weighted aggregate semantics.");
		}
		// COUNT and EMPTY return plain INT before any physical rule, so counting temperatures or
		// aliased values is always legal.
		if (aggregateKind == XL16UAggregateKind.COUNT) {
			return XL16UValueContract.plain(XL16UNumericType.INT);
		}
		if (aggregateKind == XL16UAggregateKind.EMPTY) {
			return XL16UValueContract.plain(XL16UNumericType.INT);
		}
		XL16UPhysicalType inputPhysical = input.isPhysical() ? input.getPhysicalType() : null;
		// A sum of absolute temperatures is refused. For plain input the physical type is null,
		// which skips this step and the alias step.
		if (aggregateKind == XL16UAggregateKind.SUM
			&& isPresent(inputPhysical)
			&& XL16UTemperatureConversions.isTemperature(inputPhysical)) {
			throw invalid(
				"XL16U-AGGREGATE-TEMPERATURE-SUM",
				"aggregate.type",
				"sum(TEMPERATURE) is forbidden in XL 1.6U.",
				"Use avg, min, max, or weighted_avg for TEMPERATURE values, or aggregate TEMPERATURE_DIFF instead.");
		}
		// MIN and MAX keep the nominal alias, and every other aggregate over an aliased input
		// drops it. In every branch the range is removed from the result.
		if (isPresent(inputPhysical) && inputPhysical.hasNominalAlias()) {
			switch (aggregateKind) {
				case MIN:
				case MAX:
					return input.withoutRange();
				default:
					return input.dropNominalAlias().withoutRange();
			}
		}
		return input.withoutRange();
	}

	/**
	 * Resolves the defined empty-input default for one aggregate operator.
	 *
	 * @param aggregateKind aggregate operator
	 * @param valueContract aggregate input contract
	 * @param weightContract optional weight contract for {@code weighted_avg}
	 * @return empty-input default metadata
	 * @throws XL16USemanticViolation if aggregate typing is not well-defined
	 */
	public static XL16UAggregateDefault aggregateEmptyDefault(
		XL16UAggregateKind aggregateKind,
		XL16UValueContract valueContract,
		XL16UValueContract weightContract) throws XL16USemanticViolation {
		// Types the aggregate first, so any violation from aggregateResult surfaces here too. The
		// default value then follows the result's numeric type.
		XL16UValueContract result = aggregateResult(aggregateKind, valueContract, weightContract);
		// COUNT defaults to Integer 0 and SUM to a zero of the result width, e.g. Float 0.0f for a
		// FLOAT result. EMPTY defaults to Integer 1 under the boolean empty-test policy, and every
		// other kind to null under the invalid-empty-input policy.
		switch (aggregateKind) {
			case COUNT:
				return new XL16UAggregateDefault(result, Integer.valueOf(0));
			case SUM:
				return new XL16UAggregateDefault(result, zeroOf(result.getNumericType()));
			case EMPTY:
				return new XL16UAggregateDefault(result, Integer.valueOf(1),
					XL16UAggregateDefault.EmptyInputPolicy.BOOLEAN_EMPTY_TEST);
			default:
				return new XL16UAggregateDefault(result, null,
					XL16UAggregateDefault.EmptyInputPolicy.INVALID_EMPTY_INPUT);
		}
	}

	/**
	 * Projects one array contract to its element contract.
	 *
	 * @param arrayContract array contract
	 * @return element contract
	 * @throws XL16USemanticViolation if the input is not an array contract
	 */
	public static XL16UValueContract arrayElementType(XL16UValueContract arrayContract)
		throws XL16USemanticViolation {
		// Rejects null and scalar contracts. Only the immediate element is returned, so a nested
		// array yields an inner array contract.
		if (!isPresent(arrayContract) || !arrayContract.isArray()) {
			throw invalid(
				"XL16U-ARRAY-ELEMENT-TYPE",
				"array.element",
				"XL 1.6U array element typing requires an array contract.",
				"Apply element-type queries only to array contracts.");
		}
		return arrayContract.getElementContract();
	}

	/**
	 * Infers the declared contract of a {@code var} declaration from its initializer result.
	 *
	 * @param initializerResult initializer result contract
	 * @return effective declaration contract
	 */
	public static XL16UValueContract inferVar(XL16UValueContract initializerResult) {
		// Null fails with IllegalArgumentException, not an XL16USemanticViolation, so a caller
		// that catches only violations will not handle it.
		if (!isPresent(initializerResult)) {
			throw new IllegalArgumentException("initializerResult must not be null.");
		}
		return initializerResult.forVarInference();
	}

	/**
	 * Resolves the preferred-unit precedence order for declarations.
	 *
	 * @param explicitSymbol unit declared explicitly at the use site
	 * @param aliasDefault default preferred unit from alias definition
	 * @param initializerInferred preferred unit inferred from initializer
	 * @param baseUnit base unit of the physical type
	 * @return resolved preferred unit
	 */
	public static XL16UUnit resolvePreferredUnit(
		XL16UUnit explicitSymbol,
		XL16UUnit aliasDefault,
		XL16UUnit initializerInferred,
		XL16UUnit baseUnit) {
		// The first present unit wins: explicit, then alias default, then initializer, then base
		// unit. Example: with no explicit unit, an alias default of cm and an initializer in m, cm
		// is returned. baseUnit is returned as given, even when it is null.
		if (isPresent(explicitSymbol)) {
			return explicitSymbol;
		}
		if (isPresent(aliasDefault)) {
			return aliasDefault;
		}
		if (isPresent(initializerInferred)) {
			return initializerInferred;
		}
		return baseUnit;
	}

	/**
	 * Intersects alias-default range metadata with declaration- or resolved-range metadata.
	 *
	 * @param numericType effective numeric type of the resolved contract
	 * @param left alias default range
	 * @param right declaration or resolved range
	 * @return intersected range interval
	 * @throws XL16USemanticViolation if the intersection is empty
	 */
	public static XL16URangeInterval intersectRanges(
		XL16UNumericType numericType,
		XL16URangeInterval left,
		XL16URangeInterval right) throws XL16USemanticViolation {
		// A null range on either side means no constraint there. The other range is returned
		// unchanged, null when both are null, and no numeric coercion happens.
		if (!isPresent(left)) {
			return right;
		}
		if (!isPresent(right)) {
			return left;
		}
		// The tighter bound wins on each side. Example: left [0, 10] and right (5, 20] give lower
		// 5 exclusive from right and upper 10 inclusive from left, i.e. (5, 10].
		RangeBound lowerBound = intersectionLowerBound(left, right);
		RangeBound upperBound = intersectionUpperBound(left, right);
		double lower = lowerBound.value.doubleValue();
		double upper = upperBound.value.doubleValue();
		// The intersection is empty when lower is above upper, or when the two are equal but not
		// both inclusive. Example: left [0, 5] and right [5, 9) meet at 5 inclusive on both sides
		// and give [5, 5], while left (5, 9] and right [0, 5] fail.
		if (lower > upper || (lower == upper && !(lowerBound.inclusive && upperBound.inclusive))) {
			throw invalid(
				"XL16U-ALIAS-RANGE-INTERSECTION",
				"alias.nominal",
				"Alias default ranges and declaration-level ranges must have a non-empty intersection in XL 1.6U.",
				"Adjust the alias range or the declaration range so they overlap.");
		}
		// Bound values are cast to the contract's width, so an INT contract truncates 2.7 to 2,
		// while each bound keeps its original text.
		return new XL16URangeInterval(
			lowerBound.text,
			coerceNumber(numericType, lowerBound.value.doubleValue()),
			lowerBound.inclusive,
			upperBound.text,
			coerceNumber(numericType, upperBound.value.doubleValue()),
			upperBound.inclusive);
	}

	/**
	 * Compares lower bounds as doubles and picks the larger. On equal values, the left bound's
	 * value and text are kept, and the bound is inclusive only if both sides are.
	 */
	private static RangeBound intersectionLowerBound(
		XL16URangeInterval left, XL16URangeInterval right) {
		double leftLower = left.getLowerValue().doubleValue();
		double rightLower = right.getLowerValue().doubleValue();
		if (leftLower > rightLower) {
			return RangeBound.lowerOf(left);
		}
		if (rightLower > leftLower) {
			return RangeBound.lowerOf(right);
		}
		return new RangeBound(
			left.getLowerValue(),
			left.getLowerText(),
			left.isLowerInclusive() && right.isLowerInclusive());
	}

	/**
	 * Mirrors the lower-bound logic: the smaller upper value wins, and a tie keeps the left value
	 * and text with inclusivity ANDed.
	 */
	private static RangeBound intersectionUpperBound(
		XL16URangeInterval left, XL16URangeInterval right) {
		double leftUpper = left.getUpperValue().doubleValue();
		double rightUpper = right.getUpperValue().doubleValue();
		if (leftUpper < rightUpper) {
			return RangeBound.upperOf(left);
		}
		if (rightUpper < leftUpper) {
			return RangeBound.upperOf(right);
		}
		return new RangeBound(
			left.getUpperValue(),
			left.getUpperText(),
			left.isUpperInclusive() && right.isUpperInclusive());
	}

	/**
	 * Resolves physical-by-physical arithmetic. Each operator first applies its own table for
	 * temperature-semantic operands and only then the general dimension rules. Additive results
	 * take the left type, or the temperature-side type, without its alias.
	 */
	private static XL16UValueContract physicalArithmetic(
		XL16UBinaryOperator operator, XL16UValueContract left, XL16UValueContract right)
		throws XL16USemanticViolation {
		XL16UNumericType numeric = promote(left.getNumericType(), right.getNumericType());
		XL16UPhysicalType leftType = left.getPhysicalType();
		XL16UPhysicalType rightType = right.getPhysicalType();
		switch (operator) {
			case ADD: {
				// Addition table for temperatures: T+T fails, T+DIFF and DIFF+T give the
				// TEMPERATURE side, and DIFF+DIFF gives DIFF. Any other pairing with a
				// temperature-semantic operand fails, so T plus a length is refused before
				// compatibility is checked.
				if (XL16UTemperatureConversions.isTemperature(leftType)
					&& XL16UTemperatureConversions.isTemperature(rightType)) {
					throw invalid(
						"XL16U-ARITHMETIC-TEMPERATURE-ADD",
						"arithmetic.type",
						"TEMPERATURE + TEMPERATURE is forbidden in XL 1.6U.",
						"Subtract temperatures to get TEMPERATURE_DIFF, or combine a TEMPERATURE with a TEMPERATURE_DIFF.");
				}
				if (XL16UTemperatureConversions.isTemperature(leftType)
					&& XL16UTemperatureConversions.isTemperatureDifference(rightType)) {
					return physicalContract(numeric, stripAliasKeepPreferred(leftType));
				}
				if (XL16UTemperatureConversions.isTemperatureDifference(leftType)
					&& XL16UTemperatureConversions.isTemperature(rightType)) {
					// The TEMPERATURE operand is kept even when it is on the right, so DIFF + T
					// carries the right operand's preferred unit.
					return physicalContract(numeric, stripAliasKeepPreferred(rightType));
				}
				if (XL16UTemperatureConversions.isTemperatureDifference(leftType)
					&& XL16UTemperatureConversions.isTemperatureDifference(rightType)) {
					return physicalContract(numeric, stripAliasKeepPreferred(leftType));
				}
				if (isTemperatureSemanticOperand(leftType, rightType)) {
					throw invalid(
						"XL16U-ARITHMETIC-TEMPERATURE-ADD",
						"arithmetic.type",
						"Only TEMPERATURE + TEMPERATURE_DIFF, TEMPERATURE_DIFF + TEMPERATURE, and TEMPERATURE_DIFF + TEMPERATURE_DIFF are legal XL 1.6U additions.",
						"Use one of the declared legal temperature combinations, or convert the operands to an ordinary physical type.");
				}
				// Non-temperature addition needs canonically compatible operands. The result keeps
				// the left type's preferred unit and semantic name but drops its alias; for
				// example, a cm length plus an m length gives a cm-preferred result.
				ensureCanonicallyCompatible(operator, leftType, rightType);
				return physicalContract(numeric, stripAliasKeepPreferred(leftType));
			}
			case SUBTRACT: {
				// T - T is the only case here that changes semantic type: it yields
				// TEMPERATURE_DIFF with the left operand's dimension and preferred unit.
				if (XL16UTemperatureConversions.isTemperature(leftType)
					&& XL16UTemperatureConversions.isTemperature(rightType)) {
					return physicalContract(numeric, temperatureDifferenceType(leftType));
				}
				if (XL16UTemperatureConversions.isTemperature(leftType)
					&& XL16UTemperatureConversions.isTemperatureDifference(rightType)) {
					return physicalContract(numeric, stripAliasKeepPreferred(leftType));
				}
				if (XL16UTemperatureConversions.isTemperatureDifference(leftType)
					&& XL16UTemperatureConversions.isTemperature(rightType)) {
					throw invalid(
						"XL16U-ARITHMETIC-TEMPERATURE-SUB",
						"arithmetic.type",
						"TEMPERATURE_DIFF - TEMPERATURE is not a valid XL 1.6U operation.",
						"Subtract temperatures from temperatures, or subtract TEMPERATURE_DIFF only from TEMPERATURE or TEMPERATURE_DIFF.");
				}
				if (XL16UTemperatureConversions.isTemperatureDifference(leftType)
					&& XL16UTemperatureConversions.isTemperatureDifference(rightType)) {
					return physicalContract(numeric, stripAliasKeepPreferred(leftType));
				}
				if (isTemperatureSemanticOperand(leftType, rightType)) {
					throw invalid(
						"XL16U-ARITHMETIC-TEMPERATURE-SUB",
						"arithmetic.type",
						"Only TEMPERATURE - TEMPERATURE, TEMPERATURE - TEMPERATURE_DIFF, and TEMPERATURE_DIFF - TEMPERATURE_DIFF are legal XL 1.6U temperature subtractions.",
						"Use one of the declared legal temperature combinations, or convert the operands to an ordinary physical type.");
				}
				ensureCanonicallyCompatible(operator, leftType, rightType);
				return physicalContract(numeric, stripAliasKeepPreferred(leftType));
			}
			// Remainder accepts no temperature-semantic operand and otherwise follows the additive
			// rule: operands must be canonically compatible, and the result is the left type
			// without its alias.
			case REMAINDER:
				if (isTemperatureSemanticOperand(leftType, rightType)) {
					throw invalid(
						"XL16U-ARITHMETIC-TEMPERATURE-REMAINDER",
						"arithmetic.type",
						"The XL 1.6U temperature operation table does not define remainder for TEMPERATURE or TEMPERATURE_DIFF.",
						"Use subtraction or an explicit conversion to a non-temperature physical type before applying %.");
				}
				ensureCanonicallyCompatible(operator, leftType, rightType);
				return physicalContract(numeric, stripAliasKeepPreferred(leftType));
			// All remaining operators refuse any temperature-semantic operand. They then build a
			// fresh type from the combined dimension, with no preferred unit, semantic name or
			// alias.
			default: {
				if (isTemperatureSemanticOperand(leftType, rightType)) {
					throw invalid(
						"XL16U-ARITHMETIC-TEMPERATURE-SCALAR",
						"arithmetic.type",
						"Scalar multiplication/division is allowed only for TEMPERATURE_DIFF in XL 1.6U.",
						"Keep TEMPERATURE values out of general multiplication/division, and use scalar multiplication/division only on TEMPERATURE_DIFF.");
				}
				return physicalContract(
					numeric,
					new XL16UPhysicalType(combinedDimension(operator, leftType, rightType), null, null, null));
			}
		}
	}

	/**
	 * True when either side is TEMPERATURE or TEMPERATURE_DIFF, as judged by
	 * isTemperatureSemantic.
	 */
	private static boolean isTemperatureSemanticOperand(
		XL16UPhysicalType leftType, XL16UPhysicalType rightType) {
		return XL16UTemperatureConversions.isTemperatureSemantic(leftType)
			|| XL16UTemperatureConversions.isTemperatureSemantic(rightType);
	}

	private static XL16UValueContract physicalContract(
		XL16UNumericType numeric, XL16UPhysicalType physicalType) {
		return XL16UValueContract.of(numeric, physicalType, null);
	}

	/**
	 * Keeps the dimension vector and preferred unit, sets the semantic name to TEMPERATURE_DIFF
	 * and drops any alias. For example, if the left temperature prefers degC, the difference also
	 * prefers degC.
	 */
	private static XL16UPhysicalType temperatureDifferenceType(XL16UPhysicalType temperatureType) {
		return new XL16UPhysicalType(
			temperatureType.getCanonicalDimensionVector(),
			temperatureType.getPreferredUnit(),
			"TEMPERATURE_DIFF",
			null);
	}

	private static DimensionVector combinedDimension(
		XL16UBinaryOperator operator,
		XL16UPhysicalType leftType,
		XL16UPhysicalType rightType) {
		// MULTIPLY adds the dimension vectors, and every other operator reaching here subtracts
		// right from left. A length divided by a time thus gives the length vector minus the time
		// vector.
		if (operator == XL16UBinaryOperator.MULTIPLY) {
			return leftType.getCanonicalDimensionVector()
				.add(rightType.getCanonicalDimensionVector());
		}
		return leftType.getCanonicalDimensionVector()
			.subtract(rightType.getCanonicalDimensionVector());
	}

	private static XL16UValueContract scalarPhysicalArithmetic(
		XL16UBinaryOperator operator, XL16UValueContract left, XL16UValueContract right)
		throws XL16USemanticViolation {
		// Exactly one operand is physical here, and these helpers pick it and the plain one
		// regardless of side. left.isPhysical() below still tells physical/scalar division apart
		// from scalar/physical division.
		XL16UValueContract physical = physicalOperand(left, right);
		XL16UValueContract plain = plainOperand(left, right);
		XL16UNumericType numeric = promote(physical.getNumericType(), plain.getNumericType());
		// Addition, subtraction and remainder with a plain operand are always refused.
		switch (operator) {
			case ADD:
			case SUBTRACT:
			case REMAINDER:
				throw invalid(
					"XL16U-ARITHMETIC-PLAIN-PHYSICAL",
					"arithmetic.type",
					"Plain numerics do not implicitly participate in XL 1.6U additive, subtractive, remainder, or comparison semantics with physically typed values.",
					"Use compatible physical values, or keep the expression plain.");
			case MULTIPLY:
				// Only absolute TEMPERATURE is refused, so a TEMPERATURE_DIFF may be scaled. The
				// physical side's type is kept minus its alias, unless it is a built-in angle
				// alias.
				if (XL16UTemperatureConversions.isTemperature(physical.getPhysicalType())) {
					throw invalid(
						"XL16U-ARITHMETIC-TEMPERATURE-SCALAR",
						"arithmetic.type",
						"TEMPERATURE values may not be multiplied by plain scalars in XL 1.6U.",
						"Use TEMPERATURE_DIFF for scalar multiplication, or keep the value as TEMPERATURE.");
				}
				return physicalContract(
					numeric,
					scalarPreservedType(physical.getPhysicalType()));
			case DIVIDE:
				// Physical divided by scalar behaves like multiplication: TEMPERATURE is refused
				// the same way and the type is preserved the same way.
				if (left.isPhysical()) {
					if (XL16UTemperatureConversions.isTemperature(physical.getPhysicalType())) {
						throw invalid(
							"XL16U-ARITHMETIC-TEMPERATURE-SCALAR",
							"arithmetic.type",
							"TEMPERATURE values may not be divided by plain scalars in XL 1.6U.",
							"Use TEMPERATURE_DIFF for scalar division, or keep the value as TEMPERATURE.");
					}
					return physicalContract(
						numeric,
						scalarPreservedType(physical.getPhysicalType()));
				}
				{
					XL16UPhysicalType physicalType = physical.getPhysicalType();
					// Scalar divided by physical refuses both temperature semantics. It inverts
					// the dimension by scaling it by -1, so 1 / time gives an inverse-time vector
					// with no unit, name or alias.
					if (XL16UTemperatureConversions.isTemperatureSemantic(physicalType)) {
						throw invalid(
							"XL16U-ARITHMETIC-TEMPERATURE-SCALAR",
							"arithmetic.type",
							"Plain numeric division by temperature-valued contracts is not supported in XL 1.6U.",
							"Reformulate the expression using compatible physical quantities.");
					}
					return physicalContract(
						numeric,
						new XL16UPhysicalType(
							physicalType.getCanonicalDimensionVector().scale(-1),
							null,
							null,
							null));
				}
			// Any operator other than the five handled above is reported as unknown.
			default:
				throw invalid(
					"XL16U-ARITHMETIC-UNKNOWN",
					"arithmetic.type",
					"Unsupported XL 1.6U arithmetic operator.",
					"Use one of the supported arithmetic operators.");
		}
	}

	private static XL16UValueContract aggregateInputContract(XL16UValueContract valueContract) {
		if (valueContract.isArray()) {
			return valueContract.getElementContract();
		}
		return valueContract;
	}

	private static XL16UValueContract physicalOperand(
		XL16UValueContract left, XL16UValueContract right) {
		if (left.isPhysical()) {
			return left;
		}
		return right;
	}

	private static XL16UValueContract plainOperand(
		XL16UValueContract left, XL16UValueContract right) {
		if (left.isPhysical()) {
			return right;
		}
		return left;
	}

	private static void ensureCanonicallyCompatible(
		XL16UBinaryOperator operator, XL16UPhysicalType left, XL16UPhysicalType right)
		throws XL16USemanticViolation {
		if (!left.isCanonicallyCompatibleWith(right)) {
			throw invalid(
				"XL16U-ARITHMETIC-INCOMPATIBLE",
				"arithmetic.type",
				"Operator " + operator.getSymbol() + " requires canonically compatible XL 1.6U physical operands.",
				"Convert one operand so both sides describe compatible physical quantities.");
		}
	}

	/**
	 * Rebuilds the type with the same dimension, preferred unit and semantic name but a null
	 * alias. Results use it so that they do not inherit nominal alias identity.
	 */
	private static XL16UPhysicalType stripAliasKeepPreferred(XL16UPhysicalType type) {
		return new XL16UPhysicalType(
			type.getCanonicalDimensionVector(),
			type.getPreferredUnit(),
			type.getSemanticTypeName(),
			null);
	}

	/**
	 * Built-in angle aliases survive scaling by a plain number; any other alias is removed.
	 */
	private static XL16UPhysicalType scalarPreservedType(XL16UPhysicalType type) {
		if (XL16UBuiltInAliases.isAngle(type)) {
			return type;
		}
		return stripAliasKeepPreferred(type);
	}

	private static boolean isImplicitNumericAssignable(
		XL16UNumericType target, XL16UNumericType source) {
		// A null source ranks -1 and is assignable to every target. A null target also ranks -1
		// and accepts only a null source.
		return rank(source) <= rank(target);
	}

	/**
	 * Fixed width order: INT 0, LONG 1, FLOAT 2, DOUBLE 3. Any other constant ranks like DOUBLE.
	 */
	private static int rank(XL16UNumericType type) {
		if (!isPresent(type)) {
			return -1;
		}
		switch (type) {
			case INT:
				return 0;
			case LONG:
				return 1;
			case FLOAT:
				return 2;
			case DOUBLE:
			default:
				return 3;
		}
	}

	/**
	 * Only builds the violation and callers throw it, which lets each check read as throw
	 * invalid(...). The last constructor argument is null for every rule in this class.
	 */
	private static XL16USemanticViolation invalid(
		String ruleId, String categoryId, String explanation, String hint) {
		return new XL16USemanticViolation(ruleId, categoryId, explanation, hint, null);
	}

	private static boolean isPresent(Object value) {
		return value != null;
	}

	/**
	 * Follows Java primitive narrowing: INT and LONG truncate toward zero, e.g. 3.9 becomes 3, and
	 * values beyond their range saturate. Unknown types fall back to Double.
	 */
	private static Number coerceNumber(XL16UNumericType type, double value) {
		switch (type) {
			case INT:
				return Integer.valueOf((int) value);
			case LONG:
				return Long.valueOf((long) value);
			case FLOAT:
				return Float.valueOf((float) value);
			case DOUBLE:
			default:
				return Double.valueOf(value);
		}
	}

	/**
	 * Returns a boxed zero whose Java type matches the numeric width; unknown types get Double
	 * 0.0.
	 */
	private static Number zeroOf(XL16UNumericType type) {
		switch (type) {
			case INT:
				return Integer.valueOf(0);
			case LONG:
				return Long.valueOf(0L);
			case FLOAT:
				return Float.valueOf(0.0f);
			case DOUBLE:
			default:
				return Double.valueOf(0.0);
		}
	}

	private static Number nanOf(XL16UNumericType type) {
		switch (type) {
			case FLOAT:
				return Float.valueOf(Float.NaN);
			case DOUBLE:
				return Double.valueOf(Double.NaN);
			case INT:
			case LONG:
			default:
				return Double.valueOf(Double.NaN);
		}
	}

	/**
	 * Holds one side of an interval: its numeric value, its original text and whether it is
	 * inclusive. It is used only while intersecting ranges.
	 */
	private static final class RangeBound {
		private final Number value;
		private final String text;
		private final boolean inclusive;

		private RangeBound(Number value, String text, boolean inclusive) {
			this.value = value;
			this.text = text;
			this.inclusive = inclusive;
		}

		private static RangeBound lowerOf(XL16URangeInterval range) {
			return new RangeBound(range.getLowerValue(), range.getLowerText(), range.isLowerInclusive());
		}

		private static RangeBound upperOf(XL16URangeInterval range) {
			return new RangeBound(range.getUpperValue(), range.getUpperText(), range.isUpperInclusive());
		}
	}
}
