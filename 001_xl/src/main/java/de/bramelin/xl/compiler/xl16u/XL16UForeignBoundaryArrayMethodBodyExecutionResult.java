/*
 * Turns prepared array method-body work into one execution per prepared work item, kept in the
 * order the prepared work lists them. At construction it splits those executions into ready,
 * no-work and fallback lists, and these lists are not rebuilt afterwards. Each execution builds a
 * bytecode artifact and then a loaded artifact from it, but only when its prepared work reports
 * readiness. The whole result counts as ready only when the prepared work is ready, at least one
 * execution is ready and no execution needs fallback. invokeFirst runs the conversion handle of
 * the first ready execution.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UForeignBoundaryArrayMethodBodyExecutionResult
{

	private final XL16UForeignBoundaryArrayMethodBodyPreparedWork
	   preparedWork;
	private final List<ArrayMethodBodyExecution> executions;
	/**
	 * Each of these three lists is filtered by its own predicate, so the code does not keep them
	 * disjoint, and an execution need not appear in any of them.
	 */
	private final List<ArrayMethodBodyExecution> readyExecutions;
	private final List<ArrayMethodBodyExecution> noWorkExecutions;
	private final List<ArrayMethodBodyExecution> fallbackExecutions;

	public static XL16UForeignBoundaryArrayMethodBodyExecutionResult
	   fromPreparedWork(
	      XL16UForeignBoundaryArrayMethodBodyPreparedWork preparedWork)
	{
		return new XL16UForeignBoundaryArrayMethodBodyExecutionResult(
		   preparedWork);
	}

	private XL16UForeignBoundaryArrayMethodBodyExecutionResult(
	   XL16UForeignBoundaryArrayMethodBodyPreparedWork preparedWork)
	{
		this.preparedWork = XL16UContracts.requireNotNull(preparedWork,
		   "preparedWork");
		// executions must be assigned before the filters run, because each filter reads this
		// field.
		this.executions = Collections.unmodifiableList(
		   createExecutions(preparedWork));
		this.readyExecutions = Collections.unmodifiableList(
		   filterReady(executions));
		this.noWorkExecutions = Collections.unmodifiableList(
		   filterNoWork(executions));
		this.fallbackExecutions = Collections.unmodifiableList(
		   filterFallback(executions));
	}

	private static List<ArrayMethodBodyExecution> createExecutions(
	   XL16UForeignBoundaryArrayMethodBodyPreparedWork preparedWork)
	{
		// The count is only a capacity hint. The index passed in is result.size(), so it equals
		// the execution's position: the third work item gets index 2 and the id
		// "<preparedWorkId>#array-method-body-execution#2".
		List<ArrayMethodBodyExecution> result = new ArrayList<>(
		   preparedWork.getPreparedWorkCount());
		for (XL16UForeignBoundaryArrayMethodBodyPreparedWork.ArrayPreparedMethodBodyWork
		   work : preparedWork.getPreparedWorks())
		{
			result.add(ArrayMethodBodyExecution.fromPreparedWork(work,
			   result.size()));
		}
		return result;
	}

	private static List<ArrayMethodBodyExecution> filterReady(
	   List<ArrayMethodBodyExecution> executions)
	{
		List<ArrayMethodBodyExecution> result = new ArrayList<>();
		for (ArrayMethodBodyExecution execution : executions)
		{
			if (execution.readyForArrayMethodBodyExecution())
			{
				result.add(execution);
			}
		}
		return result;
	}

	private static List<ArrayMethodBodyExecution> filterNoWork(
	   List<ArrayMethodBodyExecution> executions)
	{
		List<ArrayMethodBodyExecution> result = new ArrayList<>();
		for (ArrayMethodBodyExecution execution : executions)
		{
			if (execution.hasNoArrayWork())
			{
				result.add(execution);
			}
		}
		return result;
	}

	private static List<ArrayMethodBodyExecution> filterFallback(
	   List<ArrayMethodBodyExecution> executions)
	{
		List<ArrayMethodBodyExecution> result = new ArrayList<>();
		for (ArrayMethodBodyExecution execution : executions)
		{
			if (execution.requiresCompatibilitySourceFallback())
			{
				result.add(execution);
			}
		}
		return result;
	}

	public XL16UForeignBoundaryArrayMethodBodyPreparedWork getPreparedWork()
	{
		return preparedWork;
	}

	public List<ArrayMethodBodyExecution> getExecutions()
	{
		return executions;
	}

	public List<ArrayMethodBodyExecution> getReadyExecutions()
	{
		return readyExecutions;
	}

	public List<ArrayMethodBodyExecution> getNoWorkExecutions()
	{
		return noWorkExecutions;
	}

	public List<ArrayMethodBodyExecution> getFallbackExecutions()
	{
		return fallbackExecutions;
	}

	public ArrayMethodBodyExecution getFirstExecution()
	{
		// An empty list yields null rather than throwing, and the other getFirst methods follow
		// the same rule.
		return executions.isEmpty() ? null : executions.get(0);
	}

	public ArrayMethodBodyExecution getFirstReadyExecution()
	{
		return readyExecutions.isEmpty() ? null : readyExecutions.get(0);
	}

	public ArrayMethodBodyExecution getFirstNoWorkExecution()
	{
		return noWorkExecutions.isEmpty() ? null : noWorkExecutions.get(0);
	}

	public ArrayMethodBodyExecution getFirstFallbackExecution()
	{
		return fallbackExecutions.isEmpty() ? null
		   : fallbackExecutions.get(0);
	}

	public int getExecutionCount()
	{
		return executions.size();
	}

	public int getReadyExecutionCount()
	{
		return readyExecutions.size();
	}

	public int getNoWorkExecutionCount()
	{
		return noWorkExecutions.size();
	}

	public int getFallbackExecutionCount()
	{
		return fallbackExecutions.size();
	}

	/**
	 * Only the first fallback execution is consulted. The result is null when no execution needs
	 * fallback.
	 */
	public String getFirstCompatibilityFallbackRouteKindId()
	{
		ArrayMethodBodyExecution execution = getFirstFallbackExecution();
		return execution == null ? null
		   : execution.getFirstCompatibilityFallbackRouteKindId();
	}

	public String getFirstCompatibilityFallbackRouteReason()
	{
		ArrayMethodBodyExecution execution = getFirstFallbackExecution();
		return execution == null ? null
		   : execution.getFirstCompatibilityFallbackRouteReason();
	}

	/**
	 * For example, with two ready executions and one fallback execution this returns false,
	 * because any fallback blocks readiness.
	 */
	public boolean readyForArrayMethodBodyExecution()
	{
		return preparedWork.readyForArrayMethodBodyPreparation()
		   && !readyExecutions.isEmpty()
		   && fallbackExecutions.isEmpty();
	}

	/**
	 * Throws IllegalStateException when no execution is ready, even if executions exist. Anything
	 * thrown by the invoked handle reaches the caller unchanged.
	 */
	public Object invokeFirst(Object argument) throws Throwable
	{
		ArrayMethodBodyExecution execution = getFirstReadyExecution();
		if (execution == null)
		{
			throw new IllegalStateException(
			   "XL 1.6U foreign-boundary array method-body execution result "
			      + "has no ready execution.");
		}
		return execution.invoke(argument);
	}

	/**
	 * One prepared work item, together with the artifacts built for it at construction.
	 */
	public static final class ArrayMethodBodyExecution
	{

		private final XL16UForeignBoundaryArrayMethodBodyPreparedWork
		   .ArrayPreparedMethodBodyWork preparedWork;
		private final int executionIndex;
		private final String executionId;
		private final XL16UForeignBoundaryArrayBytecodeArtifact bytecodeArtifact;
		private final XL16UForeignBoundaryArrayLoadedArtifact loadedArtifact;

		private static ArrayMethodBodyExecution fromPreparedWork(
		   XL16UForeignBoundaryArrayMethodBodyPreparedWork
		      .ArrayPreparedMethodBodyWork preparedWork,
		   int executionIndex)
		{
			return new ArrayMethodBodyExecution(preparedWork,
			   executionIndex);
		}

		private ArrayMethodBodyExecution(
		   XL16UForeignBoundaryArrayMethodBodyPreparedWork
		      .ArrayPreparedMethodBodyWork preparedWork,
		   int executionIndex)
		{
			this.preparedWork = XL16UContracts.requireNotNull(preparedWork,
			   "preparedWork");
			this.executionIndex = executionIndex;
			// The id is derived from the prepared work's id plus the position index, so it is
			// unique within one result only as long as those work ids are.
			this.executionId = preparedWork.getPreparedWorkId()
			   + "#array-method-body-execution#" + executionIndex;
			// artifacts are only built when the prepared work is ready
			this.bytecodeArtifact = preparedWork.readyForArrayMethodBodyPreparation()
			   ? preparedWork.createArrayBytecodeArtifact() : null;
			// The loaded artifact is derived only from a non-null bytecode artifact, so for
			// prepared work that is not ready, both artifacts stay null.
			this.loadedArtifact = bytecodeArtifact == null ? null
			   : bytecodeArtifact.createArrayLoadedArtifact();
		}

		public XL16UForeignBoundaryArrayMethodBodyPreparedWork
		   .ArrayPreparedMethodBodyWork getPreparedWork()
		{
			return preparedWork;
		}

		public int getExecutionIndex()
		{
			return executionIndex;
		}

		public String getExecutionId()
		{
			return executionId;
		}

		public XL16UForeignBoundaryArrayBytecodeArtifact getBytecodeArtifact()
		{
			return bytecodeArtifact;
		}

		public XL16UForeignBoundaryArrayLoadedArtifact getLoadedArtifact()
		{
			return loadedArtifact;
		}

		public String getMethodDescriptor()
		{
			return preparedWork.getMethodDescriptor();
		}

		public int getEmittedInstructionCount()
		{
			return preparedWork.getEmittedInstructionCount();
		}

		/**
		 * Returns null when ready. When the prepared work is ready but an artifact check fails,
		 * the reason still comes from the prepared work.
		 */
		public String getBlockerReason()
		{
			return readyForArrayMethodBodyExecution() ? null
			   : preparedWork.getBlockerReason();
		}

		public String getFirstCompatibilityFallbackRouteKindId()
		{
			return requiresCompatibilitySourceFallback()
			   ? preparedWork.getFirstCompatibilityFallbackRouteKindId()
			   : null;
		}

		public String getFirstCompatibilityFallbackRouteReason()
		{
			return requiresCompatibilitySourceFallback()
			   ? preparedWork.getFirstCompatibilityFallbackRouteReason()
			   : null;
		}

		public Object invoke(Object argument) throws Throwable
		{
			// This guard is what makes the dereference of loadedArtifact below non-null.
			if (!readyForArrayMethodBodyExecution())
			{
				throw new IllegalStateException(
				   "XL 1.6U foreign-boundary array method-body execution "
				      + "is not ready.");
			}
			return loadedArtifact.invokeConversionHandle(argument);
		}

		public boolean readyForArrayMethodBodyExecution()
		{
			// The null checks come before each readiness call, so the && short-circuit prevents
			// calls on missing artifacts.
			return preparedWork.readyForArrayMethodBodyPreparation()
			   && bytecodeArtifact != null
			   && bytecodeArtifact.readyForArrayBytecodeArtifact()
			   && loadedArtifact != null
			   && loadedArtifact.readyForArrayLoadedArtifact();
		}

		public boolean hasNoArrayWork()
		{
			return preparedWork.hasNoArrayWork();
		}

		public boolean requiresCompatibilitySourceFallback()
		{
			return preparedWork.requiresCompatibilitySourceFallback();
		}

	}

}
