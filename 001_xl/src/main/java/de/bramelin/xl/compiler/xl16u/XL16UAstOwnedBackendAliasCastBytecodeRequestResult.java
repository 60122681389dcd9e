/*
 * Converts each alias-cast plan of a plan result into one bytecode request. The request snapshots
 * the alias name, the numeric and physical type, the default unit and range, and the operand text,
 * and adds derived flags and unit conversion factors. Requests are built in plan order in the
 * constructor. Those whose validation produced a reason are collected into a separate unmodifiable
 * list. Readiness requires one request per reported plan and no unsupported request.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UAstOwnedBackendAliasCastBytecodeRequestResult {

	static XL16UAstOwnedBackendAliasCastBytecodeRequestResult fromPlanResult(
			XL16UAstOwnedBackendAliasCastPlanResult planResult) {
		return new XL16UAstOwnedBackendAliasCastBytecodeRequestResult(planResult);
	}

	private final XL16UAstOwnedBackendAliasCastPlanResult planResult;
	private final List<AliasCastBytecodeRequest> requests;
	private final List<AliasCastBytecodeRequest> unsupportedRequests;

	private XL16UAstOwnedBackendAliasCastBytecodeRequestResult(
			XL16UAstOwnedBackendAliasCastPlanResult planResult) {
		this.planResult = XL16UContracts.requireNotNull(planResult, "planResult");
		this.requests = Collections.unmodifiableList(createRequests(planResult));
		this.unsupportedRequests = Collections.unmodifiableList(filterUnsupportedRequests(this.requests));
	}

	private static List<AliasCastBytecodeRequest> createRequests(
			XL16UAstOwnedBackendAliasCastPlanResult planResult) {
		ArrayList<AliasCastBytecodeRequest> requests =
				new ArrayList<>(planResult.getPlanCount());
		for (XL16UAstOwnedBackendAliasCastPlanResult.AliasCastPlan plan : planResult.getPlans()) {
			// The index is the request's position in the list, so request ids are numbered 0, 1, 2
			// in plan order.
			requests.add(AliasCastBytecodeRequest.fromPlan(plan, requests.size()));
		}
		return requests;
	}

	private static List<AliasCastBytecodeRequest> filterUnsupportedRequests(
			List<AliasCastBytecodeRequest> requests) {
		ArrayList<AliasCastBytecodeRequest> unsupported = new ArrayList<>();
		for (AliasCastBytecodeRequest request : requests) {
			if (!request.readyForAstOwnedAliasCastBytecodeRequest()) {
				unsupported.add(request);
			}
		}
		return unsupported;
	}

	public XL16UAstOwnedBackendAliasCastPlanResult getPlanResult() {
		return planResult;
	}

	public List<AliasCastBytecodeRequest> getRequests() {
		return requests;
	}

	public List<AliasCastBytecodeRequest> getUnsupportedRequests() {
		return unsupportedRequests;
	}

	public AliasCastBytecodeRequest getFirstRequest() {
		return requests.isEmpty() ? null : requests.get(0);
	}

	public AliasCastBytecodeRequest getFirstUnsupportedRequest() {
		return unsupportedRequests.isEmpty() ? null : unsupportedRequests.get(0);
	}

	public int getRequestCount() {
		return requests.size();
	}

	public int getUnsupportedRequestCount() {
		return unsupportedRequests.size();
	}

	public boolean hasRequests() {
		return !requests.isEmpty();
	}

	public boolean hasUnsupportedRequests() {
		return !unsupportedRequests.isEmpty();
	}

	public boolean requestedEveryAliasCastPlan() {
		// Compares against getPlanCount rather than iterating the plans again, so it fails only if
		// that count disagrees with what getPlans returned.
		return getRequestCount() == planResult.getPlanCount();
	}

	public boolean readyForAstOwnedAliasCastBytecodeRequests() {
		return requestedEveryAliasCastPlan() && !hasUnsupportedRequests();
	}

	/**
	 * Immutable per-plan snapshot with a validation reason fixed at construction.
	 */
	public static final class AliasCastBytecodeRequest {

		private final XL16UAstOwnedBackendAliasCastPlanResult.AliasCastPlan plan;
		private final String requestId;
		private final String aliasName;
		private final XL16UNumericType numericType;
		private final XL16UPhysicalType underlyingType;
		private final XL16UUnit defaultPreferredUnit;
		private final XL16URangeInterval defaultRange;
		private final String operandText;
		private final boolean defaultUnitNormalizationRequired;
		private final boolean defaultRangeCheckRequired;
		private final double scaleToCanonical;
		private final double offsetToCanonical;
		private final boolean temperatureDifference;
		private final String unsupportedReason;

		private static AliasCastBytecodeRequest fromPlan(
				XL16UAstOwnedBackendAliasCastPlanResult.AliasCastPlan plan,
				int index) {
			return new AliasCastBytecodeRequest(plan, index);
		}

		private AliasCastBytecodeRequest(
				XL16UAstOwnedBackendAliasCastPlanResult.AliasCastPlan plan,
				int index) {
			this.plan = XL16UContracts.requireNotNull(plan, "plan");
			this.requestId = plan.getPlanId()
					+ "#alias-cast-bytecode-request#"
					+ index;
			this.aliasName = plan.getAliasName();
			this.numericType = plan.getNumericType();
			this.underlyingType = plan.getUnderlyingType();
			this.defaultPreferredUnit = plan.getDefaultPreferredUnit();
			this.defaultRange = plan.getDefaultRange();
			this.operandText = plan.getOperandText();
			// Both flags follow only from nullness: a preferred unit means normalization is
			// needed, and a default range means a range check is needed.
			this.defaultUnitNormalizationRequired = defaultPreferredUnit != null;
			this.defaultRangeCheckRequired = defaultRange != null;
			// Without a preferred unit, scale falls back to 1.0 and offset to 0.0, so these fields
			// always hold defined numbers.
			this.scaleToCanonical = defaultPreferredUnit != null
					? defaultPreferredUnit.getScaleToCanonical()
					: 1.0;
			this.offsetToCanonical = defaultPreferredUnit != null
					? defaultPreferredUnit.getOffsetToCanonical()
					: 0.0;
			// A null physical type gives false here instead of failing; validation separately
			// reports the missing type.
			this.temperatureDifference = underlyingType != null
					&& underlyingType.isTemperatureDifference();
			this.unsupportedReason = unsupportedReasonForPlan(
					plan,
					aliasName,
					numericType,
					underlyingType,
					operandText);
		}

		private static String unsupportedReasonForPlan(
				XL16UAstOwnedBackendAliasCastPlanResult.AliasCastPlan plan,
				String aliasName,
				XL16UNumericType numericType,
				XL16UPhysicalType underlyingType,
				String operandText) {
			// Validation checks the plan's own readiness first, then alias name, numeric type,
			// physical type and operand text, and returns only the first failure. Having no
			// default unit or range is not a failure.
			if (!plan.readyForAstOwnedAliasCast()) {
				return plan.getUnsupportedReason();
			}
			if (aliasName == null) {
				return "Nominal alias cast request is missing alias name.";
			}
			if (numericType == null) {
				return "Nominal alias cast request is missing numeric type.";
			}
			if (underlyingType == null) {
				return "Nominal alias cast request is missing physical type.";
			}
			// Operand text made only of whitespace counts as missing.
			if (operandText == null || operandText.trim().isEmpty()) {
				return "Nominal alias cast request is missing operand text.";
			}
			return null;
		}

		public XL16UAstOwnedBackendAliasCastPlanResult.AliasCastPlan getPlan() {
			return plan;
		}

		public String getRequestId() {
			return requestId;
		}

		public String getAliasName() {
			return aliasName;
		}

		public XL16UNumericType getNumericType() {
			return numericType;
		}

		public XL16UPhysicalType getUnderlyingType() {
			return underlyingType;
		}

		public XL16UUnit getDefaultPreferredUnit() {
			return defaultPreferredUnit;
		}

		public XL16URangeInterval getDefaultRange() {
			return defaultRange;
		}

		public String getOperandText() {
			return operandText;
		}

		public boolean isDefaultUnitNormalizationRequired() {
			return defaultUnitNormalizationRequired;
		}

		public boolean isDefaultRangeCheckRequired() {
			return defaultRangeCheckRequired;
		}

		public double getScaleToCanonical() {
			return scaleToCanonical;
		}

		public double getOffsetToCanonical() {
			return offsetToCanonical;
		}

		public boolean isTemperatureDifference() {
			return temperatureDifference;
		}

		public String getUnsupportedReason() {
			return unsupportedReason;
		}

		public boolean readyForAstOwnedAliasCastBytecodeRequest() {
			return unsupportedReason == null;
		}
	}
}
