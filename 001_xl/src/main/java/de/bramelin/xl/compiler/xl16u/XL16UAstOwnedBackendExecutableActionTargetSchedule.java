/*
 * Splits the actions of one executable-action plan into one batch per writer target, using
 * targetFor to map each action kind to a target. Every batch is built eagerly in the constructor
 * and held in an unmodifiable enum map, empty ones included, while a second unmodifiable list
 * keeps only the non-empty batches in enum declaration order. Lookups by target go through the
 * map, so per-target queries work even for targets with no actions, whereas getBatches and
 * getFirstBatch see only non-empty ones. Readiness objects are created on request from the chosen
 * batch, and fallback route data is read straight from the plan.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Target-grouped schedule for AST-owned backend executable actions. */
final class XL16UAstOwnedBackendExecutableActionTargetSchedule
{
	/**
	 * Declaration order matters: it fixes the order of getBatches and which batch getFirstBatch
	 * returns.
	 */
	static enum Target
	{
		/** Declaration state update target. */
		DECLARATION_STATE_WRITER,

		/** Statement bytecode writer target. */
		STATEMENT_BYTECODE_WRITER,

		/** Expression bytecode writer target. */
		EXPRESSION_BYTECODE_WRITER,

		/** Runtime-hook execution target. */
		RUNTIME_HOOK_WRITER,

		/** Source-expression body writer target. */
		SOURCE_EXPRESSION_BODY_WRITER,

		/** Callable registry target. */
		CALLABLE_REGISTRY_WRITER,

		/** Metadata application target. */
		METADATA_WRITER,

		/** Compatibility source-target fallback lane; not proof of AST-owned execution. */
		COMPATIBILITY_FALLBACK_WRITER,

		/** Target for actions of any other kind. */
		UNSUPPORTED
	}

	private final XL16UAstOwnedBackendExecutableActionPlan executableActionPlan;
	/**
	 * Holds an entry for every Target value, so a lookup by any non-null target never returns
	 * null.
	 */
	private final Map<Target, TargetBatch> batchesByTarget;
	/**
	 * Subset of the map's values with at least one action, kept in Target declaration order.
	 */
	private final List<TargetBatch> nonEmptyBatches;

	public static XL16UAstOwnedBackendExecutableActionTargetSchedule fromExecutableActionPlan
		(XL16UAstOwnedBackendExecutableActionPlan executableActionPlan)
	{
		return new XL16UAstOwnedBackendExecutableActionTargetSchedule(executableActionPlan);
	}

	private XL16UAstOwnedBackendExecutableActionTargetSchedule
		(XL16UAstOwnedBackendExecutableActionPlan executableActionPlan)
	{
		this.executableActionPlan = XL16UContracts.requireNotNull(executableActionPlan, "executableActionPlan");
		// Order matters: the plan field must be set before the map is built, and
		// createNonEmptyBatches reads the map field, so it must run after.
		this.batchesByTarget = createBatchesByTarget();
		this.nonEmptyBatches = createNonEmptyBatches();
	}

	public XL16UAstOwnedBackendExecutableActionPlan getExecutableActionPlan()
	{
		return executableActionPlan;
	}

	/** Returns every non-empty target batch in target declaration order. */
	public List<TargetBatch> getBatches()
	{
		return nonEmptyBatches;
	}

	public int getBatchCount()
	{
		return nonEmptyBatches.size();
	}

	public boolean hasBatches()
	{
		return !nonEmptyBatches.isEmpty();
	}

	public TargetBatch getFirstBatch()
	{
		// Example: a plan with only metadata and runtime-hook actions yields the runtime-hook
		// batch here, since RUNTIME_HOOK_WRITER is declared before METADATA_WRITER.
		return nonEmptyBatches.isEmpty() ? null : nonEmptyBatches.get(0);
	}

	/** Returns a target batch, including empty batches. */
	public TargetBatch getBatch(Target target)
	{
		return batchesByTarget.get(XL16UContracts.requireNotNull(target, "target"));
	}

	public List<XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction> getExecutableActions(Target target)
	{
		return getBatch(target).getExecutableActions();
	}

	public int getExecutableActionCount(Target target)
	{
		return getBatch(target).getExecutableActionCount();
	}

	public XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction getFirstExecutableAction(Target target)
	{
		return getBatch(target).getFirstExecutableAction();
	}

	public XL16UAstOwnedBackendExecutableActionTargetReadiness getReadiness(Target target)
	{
		// Builds a fresh readiness object on each call rather than caching one.
		return XL16UAstOwnedBackendExecutableActionTargetReadiness.fromTargetBatch(getBatch(target));
	}

	public boolean hasDeclarationStateWriterActions()
	{
		// Each has* helper counts actions through getBatch, so an empty target returns false
		// rather than failing.
		return getExecutableActionCount(Target.DECLARATION_STATE_WRITER) > 0;
	}

	public boolean hasStatementBytecodeWriterActions()
	{
		return getExecutableActionCount(Target.STATEMENT_BYTECODE_WRITER) > 0;
	}

	public boolean hasExpressionBytecodeWriterActions()
	{
		return getExecutableActionCount(Target.EXPRESSION_BYTECODE_WRITER) > 0;
	}

	public boolean hasRuntimeHookWriterActions()
	{
		return getExecutableActionCount(Target.RUNTIME_HOOK_WRITER) > 0;
	}

	public boolean hasSourceExpressionBodyWriterActions()
	{
		return getExecutableActionCount(Target.SOURCE_EXPRESSION_BODY_WRITER) > 0;
	}

	public boolean hasCompatibilityFallbackWriterActions()
	{
		return getExecutableActionCount(Target.COMPATIBILITY_FALLBACK_WRITER) > 0;
	}

	public String getFirstCompatibilityFallbackRouteKindId()
	{
		// Reads from the whole plan, unlike the readiness accessors, which look only at the first
		// action of one batch.
		return executableActionPlan.getFirstCompatibilityFallbackRouteKindId();
	}

	public String getFirstCompatibilityFallbackRouteReason()
	{
		return executableActionPlan.getFirstCompatibilityFallbackRouteReason();
	}

	private Map<Target, TargetBatch> createBatchesByTarget()
	{
		EnumMap<Target, TargetBatch> batches = new EnumMap<>(Target.class);
		// Every target gets a batch, even with no matching actions, so the map holds one entry per
		// enum value.
		for (Target target : Target.values())
		{
			batches.put(target, TargetBatch.fromExecutableActionPlan(executableActionPlan, target));
		}
		// Wrapped unmodifiable so the map cannot change after construction.
		return Collections.unmodifiableMap(batches);
	}

	private List<TargetBatch> createNonEmptyBatches()
	{
		ArrayList<TargetBatch> batches = new ArrayList<>();
		for (Target target : Target.values())
		{
			TargetBatch batch = batchesByTarget.get(target);
			// Empty batches are dropped from this list but stay reachable through getBatch.
			if (batch.hasExecutableActions()) batches.add(batch);
		}
		return Collections.unmodifiableList(batches);
	}

	private static Target targetFor(XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction action)
	{
		// Each action kind maps to exactly one target, so each action of the plan lands in exactly
		// one batch.
		switch (action.getActionKind())
		{
			case UPDATE_DECLARATION_STATE:
				return Target.DECLARATION_STATE_WRITER;
			case EMIT_STATEMENT_BYTECODE:
				return Target.STATEMENT_BYTECODE_WRITER;
			case EMIT_EXPRESSION_BYTECODE:
				return Target.EXPRESSION_BYTECODE_WRITER;
			case EXECUTE_RUNTIME_HOOK:
				return Target.RUNTIME_HOOK_WRITER;
			case EXECUTE_SOURCE_EXPRESSION_BODY:
				return Target.SOURCE_EXPRESSION_BODY_WRITER;
			case REGISTER_CALLABLE:
				return Target.CALLABLE_REGISTRY_WRITER;
			case APPLY_METADATA:
				return Target.METADATA_WRITER;
			case COMPATIBILITY_FALLBACK:
				return Target.COMPATIBILITY_FALLBACK_WRITER;
			default:
				// Any action kind not listed above is routed to UNSUPPORTED, which readiness
				// treats as blocked.
				return Target.UNSUPPORTED;
		}
	}

	@Override
	public boolean equals(Object object)
	{
		if (this == object) return true;
		if (!(object instanceof XL16UAstOwnedBackendExecutableActionTargetSchedule other)) return false;
		// The per-target map is not compared; equality rests on the plan and its non-empty
		// batches.
		return Objects.equals(executableActionPlan, other.executableActionPlan)
			&& nonEmptyBatches.equals(other.nonEmptyBatches);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(executableActionPlan, nonEmptyBatches);
	}

	/**
	 * Immutable slice of one plan holding the actions for a single target; instances are only made
	 * by the enclosing schedule.
	 */
	public static final class TargetBatch
	{
		private final Target target;
		private final List<XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction> executableActions;

		private static TargetBatch fromExecutableActionPlan
			(XL16UAstOwnedBackendExecutableActionPlan executableActionPlan, Target target)
		{
			return new TargetBatch(executableActionPlan, target);
		}

		private TargetBatch(XL16UAstOwnedBackendExecutableActionPlan executableActionPlan, Target target)
		{
			XL16UContracts.requireNotNull(executableActionPlan, "executableActionPlan");
			this.target = XL16UContracts.requireNotNull(target, "target");
			// The selected actions go into a new list wrapped unmodifiable, so the batch is fixed
			// after construction.
			this.executableActions = Collections.unmodifiableList(selectActions(executableActionPlan, target));
		}

		public Target getTarget()
		{
			return target;
		}

		public List<XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction> getExecutableActions()
		{
			return executableActions;
		}

		public int getExecutableActionCount()
		{
			return executableActions.size();
		}

		public boolean hasExecutableActions()
		{
			return !executableActions.isEmpty();
		}

		public XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction getFirstExecutableAction()
		{
			// Null, not an exception, when the batch is empty; the route accessors below rely on
			// that.
			return executableActions.isEmpty() ? null : executableActions.get(0);
		}

		public String getFirstCompatibilityFallbackRouteKindId()
		{
			XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction action = getFirstExecutableAction();
			// Route data comes from the first action only; null for an empty batch.
			return action != null ? action.getFirstCompatibilityFallbackRouteKindId() : null;
		}

		public String getFirstCompatibilityFallbackRouteReason()
		{
			XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction action = getFirstExecutableAction();
			return action != null ? action.getFirstCompatibilityFallbackRouteReason() : null;
		}

		private static List<XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction> selectActions
			(XL16UAstOwnedBackendExecutableActionPlan executableActionPlan, Target target)
		{
			ArrayList<XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction> selected = new ArrayList<>();
			// Scans the whole plan once per target and keeps plan order within the batch; with
			// nine targets the plan is walked nine times per schedule.
			for (XL16UAstOwnedBackendExecutableActionPlan.ExecutableAction action :
				executableActionPlan.getExecutableActions())
			{
				if (targetFor(action) == target) selected.add(action);
			}
			return selected;
		}

		@Override
		public boolean equals(Object object)
		{
			if (this == object) return true;
			if (!(object instanceof TargetBatch other)) return false;
			// Two batches are equal when target and the ordered action lists match; the plan
			// itself is not part of a batch.
			return target == other.target && executableActions.equals(other.executableActions);
		}

		@Override
		public int hashCode()
		{
			return Objects.hash(target, executableActions);
		}
	}
}
