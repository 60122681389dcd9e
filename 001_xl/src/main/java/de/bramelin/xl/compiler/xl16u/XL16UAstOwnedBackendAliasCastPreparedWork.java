/*
 * Turns each alias-cast bytecode request of a request result into a PreparedAliasCast, in request
 * order, and keeps a second list of the casts that are not ready for emission. Each
 * PreparedAliasCast builds its operand list, copies the request's default range-check flag and
 * range, and computes one unsupported reason, where null means ready. The whole work is ready only
 * when one cast exists per counted request and none is unsupported. Everything is computed once in
 * the constructors and exposed through unmodifiable list wrappers, so getters never rebuild or
 * filter again.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AST-owned alias-cast bytecode preparation.
 */
final class XL16UAstOwnedBackendAliasCastPreparedWork {

	private final XL16UAstOwnedBackendAliasCastBytecodeRequestResult requestResult;
	private final List<PreparedAliasCast> aliasCasts;
	private final List<PreparedAliasCast> unsupportedAliasCasts;

	static XL16UAstOwnedBackendAliasCastPreparedWork fromRequestResult(
			final XL16UAstOwnedBackendAliasCastBytecodeRequestResult requestResult) {
		return new XL16UAstOwnedBackendAliasCastPreparedWork(requestResult);
	}

	private XL16UAstOwnedBackendAliasCastPreparedWork(
			final XL16UAstOwnedBackendAliasCastBytecodeRequestResult requestResult) {
		this.requestResult = XL16UContracts.requireNotNull(requestResult, "requestResult");
		// Must run before the next line, because the filter reads the aliasCasts field assigned
		// here.
		this.aliasCasts = Collections.unmodifiableList(createAliasCasts(requestResult));
		this.unsupportedAliasCasts = Collections.unmodifiableList(filterUnsupportedAliasCasts(aliasCasts));
	}

	private static List<PreparedAliasCast> createAliasCasts(
			final XL16UAstOwnedBackendAliasCastBytecodeRequestResult requestResult) {
		// getRequestCount only sizes the list; the loop adds one entry per element that
		// getRequests yields.
		final ArrayList<PreparedAliasCast> aliasCasts = new ArrayList<PreparedAliasCast>(
				requestResult.getRequestCount());
		for (XL16UAstOwnedBackendAliasCastBytecodeRequestResult.AliasCastBytecodeRequest request
				: requestResult.getRequests()) {
			// The index is the list size before the add, so it is the zero-based position: the
			// third request gets index 2.
			aliasCasts.add(PreparedAliasCast.fromRequest(request, aliasCasts.size()));
		}
		return aliasCasts;
	}

	private static List<PreparedAliasCast> filterUnsupportedAliasCasts(
			final List<PreparedAliasCast> aliasCasts) {
		final ArrayList<PreparedAliasCast> unsupported = new ArrayList<PreparedAliasCast>();
		for (PreparedAliasCast aliasCast : aliasCasts) {
			// Keeps the request order, so the first unsupported cast is the earliest failing
			// request.
			if (!aliasCast.readyForAstOwnedAliasCastEmission()) {
				unsupported.add(aliasCast);
			}
		}
		return unsupported;
	}

	public XL16UAstOwnedBackendAliasCastBytecodeRequestResult getRequestResult() {
		return requestResult;
	}

	public List<PreparedAliasCast> getAliasCasts() {
		return aliasCasts;
	}

	public List<PreparedAliasCast> getUnsupportedAliasCasts() {
		return unsupportedAliasCasts;
	}

	public PreparedAliasCast getFirstAliasCast() {
		// Returns null on an empty list instead of throwing.
		return aliasCasts.isEmpty() ? null : aliasCasts.get(0);
	}

	public PreparedAliasCast getFirstUnsupportedAliasCast() {
		return unsupportedAliasCasts.isEmpty() ? null : unsupportedAliasCasts.get(0);
	}

	public int getAliasCastCount() {
		return aliasCasts.size();
	}

	public int getUnsupportedAliasCastCount() {
		return unsupportedAliasCasts.size();
	}

	public boolean hasAliasCasts() {
		return !aliasCasts.isEmpty();
	}

	public boolean hasUnsupportedAliasCasts() {
		return !unsupportedAliasCasts.isEmpty();
	}

	/**
	 * True when getRequests yielded exactly getRequestCount entries, because createAliasCasts adds
	 * one cast per yielded request.
	 */
	public boolean preparedEveryAliasCastRequest() {
		return getAliasCastCount() == requestResult.getRequestCount();
	}

	/**
	 * Needs both full coverage and an empty unsupported list; with zero requests both hold, so
	 * empty work counts as ready.
	 */
	public boolean readyForAstOwnedAliasCastPreparedWork() {
		return preparedEveryAliasCastRequest() && !hasUnsupportedAliasCasts();
	}

	/**
	 * One request prepared for emission: its operands in a fixed order, the range check to apply
	 * and the first reason it cannot be emitted.
	 */
	public static final class PreparedAliasCast {

		private final XL16UAstOwnedBackendAliasCastBytecodeRequestResult.AliasCastBytecodeRequest request;
		private final String preparedId;
		private final List<PreparedOperand> operands;
		private final boolean rangeCheckRequired;
		private final XL16URangeInterval range;
		private final String unsupportedReason;

		private static PreparedAliasCast fromRequest(
				final XL16UAstOwnedBackendAliasCastBytecodeRequestResult.AliasCastBytecodeRequest request,
				final int index) {
			return new PreparedAliasCast(request, index);
		}

		private PreparedAliasCast(
				final XL16UAstOwnedBackendAliasCastBytecodeRequestResult.AliasCastBytecodeRequest request,
				final int index) {
			this.request = XL16UContracts.requireNotNull(request, "request");
			// For a request id "r1" at index 2 this gives "r1#alias-cast-prepared-work#2", so two
			// casts with the same request id still get different ids.
			this.preparedId = request.getRequestId() + "#alias-cast-prepared-work#" + index;
			this.operands = Collections.unmodifiableList(createOperands(request));
			// The range flag and range are copied here once, while isUnitNormalizationRequired
			// asks the request again on every call.
			this.rangeCheckRequired = request.isDefaultRangeCheckRequired();
			this.range = request.getDefaultRange();
			// Must run after the operands are built, since the reason checks each of them.
			this.unsupportedReason = unsupportedReasonForRequest(request, operands);
		}

		private static List<PreparedOperand> createOperands(
				final XL16UAstOwnedBackendAliasCastBytecodeRequestResult.AliasCastBytecodeRequest request) {
			// Capacity 4 is the largest list this builds. Index 0 is always the value expression;
			// with unit normalization, index 1 is the scale, 2 the offset and 3 the
			// temperature-difference flag, which is the layout getOperand callers rely on.
			final ArrayList<PreparedOperand> operands = new ArrayList<PreparedOperand>(4);
			operands.add(PreparedOperand.valueExpression(request.getOperandText()));
			if (request.isDefaultUnitNormalizationRequired()) {
				operands.add(PreparedOperand.doubleConstant(request.getScaleToCanonical()));
				operands.add(PreparedOperand.doubleConstant(request.getOffsetToCanonical()));
				operands.add(PreparedOperand.booleanConstant(request.isTemperatureDifference()));
			}
			return operands;
		}

		/**
		 * Returns the first failure in this order: the request's own reason, an empty operand
		 * list, then the first incomplete operand; null means the cast can be emitted.
		 */
		private static String unsupportedReasonForRequest(
				final XL16UAstOwnedBackendAliasCastBytecodeRequestResult.AliasCastBytecodeRequest request,
				final List<PreparedOperand> operands) {
			if (!request.readyForAstOwnedAliasCastBytecodeRequest()) {
				return request.getUnsupportedReason();
			}
			if (operands.isEmpty()) {
				return "Nominal alias cast prepared work requires a value operand.";
			}
			for (PreparedOperand operand : operands) {
				if (!operand.readyForEmission()) {
					return "Nominal alias cast prepared operand is incomplete.";
				}
			}
			return null;
		}

		public XL16UAstOwnedBackendAliasCastBytecodeRequestResult.AliasCastBytecodeRequest getRequest() {
			return request;
		}

		public String getPreparedId() {
			return preparedId;
		}

		public List<PreparedOperand> getOperands() {
			return operands;
		}

		/**
		 * Throws IndexOutOfBoundsException for an index outside the list, for example 1 when no
		 * unit normalization was added.
		 */
		public PreparedOperand getOperand(final int index) {
			return operands.get(index);
		}

		public boolean isUnitNormalizationRequired() {
			return request.isDefaultUnitNormalizationRequired();
		}

		public boolean isRangeCheckRequired() {
			return rangeCheckRequired;
		}

		public XL16URangeInterval getRange() {
			return range;
		}

		public String getUnsupportedReason() {
			return unsupportedReason;
		}

		public boolean readyForAstOwnedAliasCastEmission() {
			return unsupportedReason == null;
		}
	}

	/**
	 * A tagged operand value: only the field that matches the kind carries meaning, and the others
	 * hold null, NaN or false.
	 */
	public static final class PreparedOperand {

		enum Kind {
			VALUE_EXPRESSION,
			DOUBLE_CONSTANT,
			BOOLEAN_CONSTANT
		}

		private final Kind kind;
		private final String valueExpression;
		private final double doubleValue;
		private final boolean booleanValue;

		private static PreparedOperand valueExpression(final String valueExpression) {
			return new PreparedOperand(Kind.VALUE_EXPRESSION, valueExpression, Double.NaN, false);
		}

		private static PreparedOperand doubleConstant(final double value) {
			return new PreparedOperand(Kind.DOUBLE_CONSTANT, null, value, false);
		}

		private static PreparedOperand booleanConstant(final boolean value) {
			return new PreparedOperand(Kind.BOOLEAN_CONSTANT, null, Double.NaN, value);
		}

		private PreparedOperand(
				final Kind kind,
				final String valueExpression,
				final double doubleValue,
				final boolean booleanValue) {
			this.kind = kind;
			this.valueExpression = valueExpression;
			this.doubleValue = doubleValue;
			this.booleanValue = booleanValue;
		}

		public Kind getKind() {
			return kind;
		}

		public String getValueExpression() {
			return valueExpression;
		}

		public double getDoubleValue() {
			return doubleValue;
		}

		public boolean getBooleanValue() {
			return booleanValue;
		}

		/**
		 * A null kind is never ready, constants are always ready, and a value expression needs
		 * text that is not null and not all whitespace, so "  " fails.
		 */
		public boolean readyForEmission() {
			if (kind == null) {
				return false;
			}
			return kind != Kind.VALUE_EXPRESSION
					|| (valueExpression != null && !valueExpression.trim().isEmpty());
		}
	}
}
