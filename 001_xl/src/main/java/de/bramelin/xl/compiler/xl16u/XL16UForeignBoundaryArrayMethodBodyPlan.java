/*
 * Turns a backend action result into one plan record per backend action, kept in the order the
 * action result lists them. At construction it splits those records into ready, no-work and
 * fallback lists. Each record reaches its method-body template through a chain that runs from the
 * action through execution, prepared action, request and candidate to the route. It then takes the
 * method, argument and return descriptors from that template. The plan is ready only when the
 * action result is ready, at least one record is ready and no record needs fallback.
 * createArrayMethodBodyPreparedWork passes the plan on to the prepared-work stage.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UForeignBoundaryArrayMethodBodyPlan
{

	private final XL16UForeignBoundaryArrayBackendActionResult
	   actionResult;
	private final List<ArrayMethodBodyPlanRecord> planRecords;
	private final List<ArrayMethodBodyPlanRecord> readyPlanRecords;
	private final List<ArrayMethodBodyPlanRecord> noWorkPlanRecords;
	private final List<ArrayMethodBodyPlanRecord> fallbackPlanRecords;

	public static XL16UForeignBoundaryArrayMethodBodyPlan fromActionResult(
	   XL16UForeignBoundaryArrayBackendActionResult actionResult)
	{
		return new XL16UForeignBoundaryArrayMethodBodyPlan(actionResult);
	}

	private XL16UForeignBoundaryArrayMethodBodyPlan(
	   XL16UForeignBoundaryArrayBackendActionResult actionResult)
	{
		this.actionResult = XL16UContracts.requireNotNull(actionResult,
		   "actionResult");
		// planRecords must be set first, because the three filters read it.
		this.planRecords = Collections.unmodifiableList(
		   createPlanRecords(actionResult));
		this.readyPlanRecords = Collections.unmodifiableList(
		   filterReady(planRecords));
		this.noWorkPlanRecords = Collections.unmodifiableList(
		   filterNoWork(planRecords));
		this.fallbackPlanRecords = Collections.unmodifiableList(
		   filterFallback(planRecords));
	}

	private static List<ArrayMethodBodyPlanRecord> createPlanRecords(
	   XL16UForeignBoundaryArrayBackendActionResult actionResult)
	{
		// The index is records.size() at the moment of adding, so it equals the position. The
		// second action yields index 1 and the id "<backendActionId>#array-method-body-plan#1".
		List<ArrayMethodBodyPlanRecord> records = new ArrayList<>(
		   actionResult.getBackendActionCount());
		for (XL16UForeignBoundaryArrayBackendActionResult
		   .ArrayBackendAction action : actionResult.getBackendActions())
		{
			records.add(ArrayMethodBodyPlanRecord.fromAction(action,
			   records.size()));
		}
		return records;
	}

	private static List<ArrayMethodBodyPlanRecord> filterReady(
	   List<ArrayMethodBodyPlanRecord> records)
	{
		List<ArrayMethodBodyPlanRecord> result = new ArrayList<>();
		for (ArrayMethodBodyPlanRecord record : records)
		{
			if (record.readyForArrayMethodBodyPlan())
			{
				result.add(record);
			}
		}
		return result;
	}

	private static List<ArrayMethodBodyPlanRecord> filterNoWork(
	   List<ArrayMethodBodyPlanRecord> records)
	{
		List<ArrayMethodBodyPlanRecord> result = new ArrayList<>();
		for (ArrayMethodBodyPlanRecord record : records)
		{
			if (record.hasNoArrayWork())
			{
				result.add(record);
			}
		}
		return result;
	}

	/**
	 * These filters test independently, so one record may fall in several lists or in none.
	 */
	private static List<ArrayMethodBodyPlanRecord> filterFallback(
	   List<ArrayMethodBodyPlanRecord> records)
	{
		List<ArrayMethodBodyPlanRecord> result = new ArrayList<>();
		for (ArrayMethodBodyPlanRecord record : records)
		{
			if (record.requiresCompatibilitySourceFallback())
			{
				result.add(record);
			}
		}
		return result;
	}

	public XL16UForeignBoundaryArrayBackendActionResult getActionResult()
	{
		return actionResult;
	}

	public List<ArrayMethodBodyPlanRecord> getPlanRecords()
	{
		return planRecords;
	}

	public List<ArrayMethodBodyPlanRecord> getReadyPlanRecords()
	{
		return readyPlanRecords;
	}

	public List<ArrayMethodBodyPlanRecord> getNoWorkPlanRecords()
	{
		return noWorkPlanRecords;
	}

	public List<ArrayMethodBodyPlanRecord> getFallbackPlanRecords()
	{
		return fallbackPlanRecords;
	}

	public ArrayMethodBodyPlanRecord getFirstPlanRecord()
	{
		return planRecords.isEmpty() ? null : planRecords.get(0);
	}

	public ArrayMethodBodyPlanRecord getFirstReadyPlanRecord()
	{
		return readyPlanRecords.isEmpty() ? null
		   : readyPlanRecords.get(0);
	}

	public ArrayMethodBodyPlanRecord getFirstNoWorkPlanRecord()
	{
		return noWorkPlanRecords.isEmpty() ? null
		   : noWorkPlanRecords.get(0);
	}

	public ArrayMethodBodyPlanRecord getFirstFallbackPlanRecord()
	{
		return fallbackPlanRecords.isEmpty() ? null
		   : fallbackPlanRecords.get(0);
	}

	public int getPlanRecordCount()
	{
		return planRecords.size();
	}

	public int getReadyPlanRecordCount()
	{
		return readyPlanRecords.size();
	}

	public int getNoWorkPlanRecordCount()
	{
		return noWorkPlanRecords.size();
	}

	public int getFallbackPlanRecordCount()
	{
		return fallbackPlanRecords.size();
	}

	/**
	 * Only the first fallback record is consulted, and the result is null when there is none.
	 */
	public String getFirstCompatibilityFallbackRouteKindId()
	{
		ArrayMethodBodyPlanRecord record =
		   getFirstFallbackPlanRecord();
		return record == null ? null
		   : record.getFirstCompatibilityFallbackRouteKindId();
	}

	public String getFirstCompatibilityFallbackRouteReason()
	{
		ArrayMethodBodyPlanRecord record =
		   getFirstFallbackPlanRecord();
		return record == null ? null
		   : record.getFirstCompatibilityFallbackRouteReason();
	}

	/**
	 * Readiness needs all three conditions: for example, a ready action result with no ready
	 * records is still not ready.
	 */
	public boolean readyForArrayMethodBodyPlan()
	{
		return actionResult.readyForBackendArrayActions()
		   && !readyPlanRecords.isEmpty()
		   && fallbackPlanRecords.isEmpty();
	}

	/**
	 * The prepared work is built from this whole plan, not only from its ready records.
	 */
	public XL16UForeignBoundaryArrayMethodBodyPreparedWork
	   createArrayMethodBodyPreparedWork()
	{
		return XL16UForeignBoundaryArrayMethodBodyPreparedWork
		   .fromPlan(this);
	}

	public static final class ArrayMethodBodyPlanRecord
	{

		private final XL16UForeignBoundaryArrayBackendActionResult
		   .ArrayBackendAction action;
		private final int planIndex;
		private final String planId;

		private static ArrayMethodBodyPlanRecord fromAction(
		   XL16UForeignBoundaryArrayBackendActionResult.ArrayBackendAction action,
		   int planIndex)
		{
			return new ArrayMethodBodyPlanRecord(action, planIndex);
		}

		private ArrayMethodBodyPlanRecord(
		   XL16UForeignBoundaryArrayBackendActionResult
		      .ArrayBackendAction action,
		   int planIndex)
		{
			this.action = XL16UContracts.requireNotNull(action, "action");
			this.planIndex = planIndex;
			this.planId = action.getBackendActionId()
			   + "#array-method-body-plan#" + planIndex;
		}

		public XL16UForeignBoundaryArrayBackendActionResult
		   .ArrayBackendAction getAction()
		{
			return action;
		}

		public int getPlanIndex()
		{
			return planIndex;
		}

		public String getPlanId()
		{
			return planId;
		}

		/**
		 * The template is fetched again through the full chain on every call, and the result is
		 * not stored.
		 */
		public XL16UForeignBoundaryArrayMethodBodyTemplate
		   getMethodBodyTemplate()
		{
			return action.getExecution().getAction().getPreparedAction()
			   .getRequest().getCandidate().getRoute()
			   .getMethodBodyTemplate();
		}

		public String getMethodDescriptor()
		{
			return getMethodBodyTemplate().getMethodDescriptor();
		}

		public String getArgumentDescriptor()
		{
			return getMethodBodyTemplate().getArgumentDescriptor();
		}

		public String getReturnDescriptor()
		{
			return getMethodBodyTemplate().getReturnDescriptor();
		}

		public int getEmittedInstructionCount()
		{
			return action.getEmittedInstructionCount();
		}

		/**
		 * The reason is passed straight from the action, even when the record is ready.
		 */
		public String getBlockerReason()
		{
			return action.getBlockerReason();
		}

		/**
		 * This is null unless fallback is required. When only the template requires fallback, the
		 * kind id is still read from the action.
		 */
		public String getFirstCompatibilityFallbackRouteKindId()
		{
			return requiresCompatibilitySourceFallback()
			   ? action.getFirstCompatibilityFallbackRouteKindId()
			   : null;
		}

		public String getFirstCompatibilityFallbackRouteReason()
		{
			return requiresCompatibilitySourceFallback()
			   ? action.getFirstCompatibilityFallbackRouteReason()
			   : null;
		}

		/**
		 * A record with no array work is never ready. The template is checked only after the
		 * action itself is ready, because && stops at the first false.
		 */
		public boolean readyForArrayMethodBodyPlan()
		{
			return !hasNoArrayWork()
			   && action.readyForBackendArrayAction()
			   && getMethodBodyTemplate().readyForArrayMethodBodyTemplate();
		}

		public boolean hasNoArrayWork()
		{
			return action.hasNoArrayWork();
		}

		/**
		 * A record with no array work never needs fallback, whatever the action or template
		 * report. Otherwise either source is enough. For example, an action needing no fallback
		 * paired with a template needing fallback gives true.
		 */
		public boolean requiresCompatibilitySourceFallback()
		{
			return !hasNoArrayWork()
			   && (action.requiresCompatibilitySourceFallback()
			      || getMethodBodyTemplate()
			         .requiresCompatibilitySourceFallback());
		}

	}

}
