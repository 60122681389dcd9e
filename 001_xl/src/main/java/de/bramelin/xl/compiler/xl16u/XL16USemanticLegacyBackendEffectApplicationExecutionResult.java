/*
 * Turns prepared work into executed-application records, one per prepared application, in the
 * order that preparedWork yields them. It builds source-owned, expression-callable and metadata
 * views by matching each record's prepared application against the prepared work's per-kind lists.
 * Every list is built once in the constructor and exposed unmodifiable. Execution counts as ready
 * only when preparation is ready and the number of executed records equals the prepared count,
 * either overall or for one operation. Fallback is needed whenever the prepared work asks for it
 * or execution is not ready.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class XL16USemanticLegacyBackendEffectApplicationExecutionResult {
	private final XL16USemanticLegacyBackendEffectApplicationPreparedWork preparedWork;
	private final List<ExecutedApplication> executedApplications;
	private final List<ExecutedApplication> sourceOwnedApplications;
	private final List<ExecutedApplication> expressionCallableApplications;
	private final List<ExecutedApplication> metadataApplications;

	static XL16USemanticLegacyBackendEffectApplicationExecutionResult fromPreparedWork(
			XL16USemanticLegacyBackendEffectApplicationPreparedWork preparedWork) {
		return new XL16USemanticLegacyBackendEffectApplicationExecutionResult(preparedWork);
	}

	private XL16USemanticLegacyBackendEffectApplicationExecutionResult(
			XL16USemanticLegacyBackendEffectApplicationPreparedWork preparedWork) {
		this.preparedWork = XL16UContracts.requireNotNull(preparedWork, "preparedWork");
		// executedApplications is built first, because the three per-kind lists below are filtered
		// out of it instead of creating new records.
		this.executedApplications = executeApplications(preparedWork);
		this.sourceOwnedApplications = selectByPreparedApplications(this.executedApplications,
				preparedWork.getSourceOwnedApplications());
		this.expressionCallableApplications = selectByPreparedApplications(this.executedApplications,
				preparedWork.getExpressionCallableApplications());
		this.metadataApplications = selectByPreparedApplications(this.executedApplications,
				preparedWork.getMetadataApplications());
	}

	private static List<ExecutedApplication> executeApplications(
			XL16USemanticLegacyBackendEffectApplicationPreparedWork preparedWork) {
		// The capacity is sized to the prepared count even on the not-ready path below, where the
		// list stays empty.
		ArrayList<ExecutedApplication> executed = new ArrayList<ExecutedApplication>(
				preparedWork.getPreparedApplicationCount());
		// If preparation is not ready, nothing is executed. Overall execution readiness then fails
		// on the preparation check, even when both counts are zero.
		if (!preparedWork.readyForSemanticLegacyBackendEffectApplicationPreparation()) {
			return Collections.unmodifiableList(executed);
		}
		for (XL16USemanticLegacyBackendEffectApplicationPreparedWork.PreparedApplication application
				: preparedWork.getPreparedApplications()) {
			executed.add(ExecutedApplication.fromPreparedApplication(application));
		}
		return Collections.unmodifiableList(executed);
	}

	/**
	 * Membership is tested through a HashSet of the prepared applications, and the output keeps
	 * the order of applications. Example: records for P1, P2, P3 with prepared list P3, P1 gives
	 * the records for P1 then P3; duplicates in the prepared list add nothing.
	 */
	private static List<ExecutedApplication> selectByPreparedApplications(
			List<ExecutedApplication> applications,
			List<XL16USemanticLegacyBackendEffectApplicationPreparedWork.PreparedApplication> preparedApplications) {
		Set<XL16USemanticLegacyBackendEffectApplicationPreparedWork.PreparedApplication> selectedPreparedApplications =
				new HashSet<XL16USemanticLegacyBackendEffectApplicationPreparedWork.PreparedApplication>(
						preparedApplications);
		ArrayList<ExecutedApplication> selected = new ArrayList<ExecutedApplication>();
		for (ExecutedApplication application : applications) {
			if (selectedPreparedApplications.contains(application.getPreparedApplication())) {
				selected.add(application);
			}
		}
		return Collections.unmodifiableList(selected);
	}

	public XL16USemanticLegacyBackendEffectApplicationPreparedWork getPreparedWork() {
		return preparedWork;
	}

	public List<ExecutedApplication> getExecutedApplications() {
		return executedApplications;
	}

	public List<ExecutedApplication> getSourceOwnedApplications() {
		return sourceOwnedApplications;
	}

	public List<ExecutedApplication> getExpressionCallableApplications() {
		return expressionCallableApplications;
	}

	public List<ExecutedApplication> getMetadataApplications() {
		return metadataApplications;
	}

	/**
	 * The first-record getters return null on an empty list instead of throwing.
	 */
	public ExecutedApplication getFirstExecutedApplication() {
		return executedApplications.isEmpty() ? null : executedApplications.get(0);
	}

	public ExecutedApplication getFirstSourceOwnedApplication() {
		return sourceOwnedApplications.isEmpty() ? null : sourceOwnedApplications.get(0);
	}

	public ExecutedApplication getFirstExpressionCallableApplication() {
		return expressionCallableApplications.isEmpty() ? null : expressionCallableApplications.get(0);
	}

	public ExecutedApplication getFirstMetadataApplication() {
		return metadataApplications.isEmpty() ? null : metadataApplications.get(0);
	}

	public int getExecutedApplicationCount() {
		return executedApplications.size();
	}

	/**
	 * A linear scan comparing each record's operation, captured at construction, against the
	 * required one; null is passed through requireNotNull before the loop.
	 */
	public int getExecutedApplicationCount(
			XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation) {
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation required =
				XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (ExecutedApplication application : executedApplications) {
			if (application.getOperation() == required) {
				count++;
			}
		}
		return count;
	}

	public int getSourceOwnedApplicationCount() {
		return sourceOwnedApplications.size();
	}

	public int getExpressionCallableApplicationCount() {
		return expressionCallableApplications.size();
	}

	public int getMetadataApplicationCount() {
		return metadataApplications.size();
	}

	/**
	 * Only sizes are compared. Example: 4 prepared and 4 executed gives true, without checking
	 * which prepared applications produced them.
	 */
	public boolean executedAllPreparedApplications() {
		return getExecutedApplicationCount() == preparedWork.getPreparedApplicationCount();
	}

	public boolean executedAllPreparedApplications(
			XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation) {
		return getExecutedApplicationCount(operation) == preparedWork.getPreparedApplicationCount(operation);
	}

	public boolean readyForSemanticLegacyBackendEffectApplicationExecution() {
		return preparedWork.readyForSemanticLegacyBackendEffectApplicationPreparation()
				&& executedAllPreparedApplications();
	}

	/**
	 * Per-operation form: both preparation readiness and the count comparison are narrowed to that
	 * operation, so it can be true while the overall check is false.
	 */
	public boolean readyForSemanticLegacyBackendEffectApplicationExecution(
			XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation) {
		return preparedWork.readyForSemanticLegacyBackendEffectApplicationPreparation(operation)
				&& executedAllPreparedApplications(operation);
	}

	/**
	 * Even when preparedWork does not ask for fallback, any execution that is not ready forces it.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return preparedWork.requiresCompatibilitySourceFallback()
				|| !readyForSemanticLegacyBackendEffectApplicationExecution();
	}

	/**
	 * The record of one executed prepared application, holding its source, its operation and a
	 * derived id.
	 */
	public static final class ExecutedApplication {
		private final XL16USemanticLegacyBackendEffectApplicationPreparedWork.PreparedApplication preparedApplication;
		private final XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation;
		private final String executionId;

		private static ExecutedApplication fromPreparedApplication(
				XL16USemanticLegacyBackendEffectApplicationPreparedWork.PreparedApplication preparedApplication) {
			return new ExecutedApplication(preparedApplication);
		}

		private ExecutedApplication(
				XL16USemanticLegacyBackendEffectApplicationPreparedWork.PreparedApplication preparedApplication) {
			this.preparedApplication = XL16UContracts.requireNotNull(preparedApplication, "preparedApplication");
			this.operation = preparedApplication.getOperation();
			// Example: a prepared id "p7" gives the execution id "p7#executed".
			this.executionId = preparedApplication.getPreparedApplicationId() + "#executed";
		}

		public XL16USemanticLegacyBackendEffectApplicationPreparedWork.PreparedApplication getPreparedApplication() {
			return preparedApplication;
		}

		public XL16USemanticLegacyBackendConsumptionPreparedWork.Operation getOperation() {
			return operation;
		}

		public String getExecutionId() {
			return executionId;
		}

		/**
		 * Unlike getOperation, these kind tests ask the prepared application each time instead of
		 * reading the stored operation.
		 */
		public boolean isSourceOwnedExecution() {
			return preparedApplication.isSourceOwnedPreparation();
		}

		public boolean isExpressionCallableExecution() {
			return preparedApplication.isExpressionCallablePreparation();
		}

		public boolean isMetadataExecution() {
			return preparedApplication.isMetadataPreparation();
		}
	}
}
