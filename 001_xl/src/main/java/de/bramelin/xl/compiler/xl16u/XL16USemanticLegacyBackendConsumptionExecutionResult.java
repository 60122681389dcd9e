/*
 * Turns a prepared semantic legacy backend work set into executed units, one wrapper per prepared
 * unit, and answers readiness questions about them. The constructor does all the work at once. It
 * wraps each prepared unit only when the prepared work reports it is ready, then builds the
 * source-owned, expression-callable and metadata sublists by filtering the executed list against
 * the prepared work's matching lists. All lists are unmodifiable and fixed after construction. The
 * readiness checks compare executed counts with prepared counts, and fallback is required whenever
 * the prepared work asks for it or execution is incomplete.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class XL16USemanticLegacyBackendConsumptionExecutionResult
{
	/**
	 * Kept so that the readiness, count and fallback checks can consult the prepared work's own
	 * state after construction.
	 */
	private final XL16USemanticLegacyBackendConsumptionPreparedWork preparedWork;
	/**
	 * Executed units in the order the prepared work returns its prepared units; empty when the
	 * prepared work was not ready.
	 */
	private final List<ExecutedUnit> executedUnits;
	/**
	 * Each sublist holds the same ExecutedUnit instances as executedUnits, so a unit matched by
	 * more than one prepared sublist appears in each matching sublist here.
	 */
	private final List<ExecutedUnit> sourceOwnedUnits;
	private final List<ExecutedUnit> expressionCallableUnits;
	private final List<ExecutedUnit> metadataUnits;

	static XL16USemanticLegacyBackendConsumptionExecutionResult fromPreparedWork (XL16USemanticLegacyBackendConsumptionPreparedWork preparedWork)
	{
		return new XL16USemanticLegacyBackendConsumptionExecutionResult (preparedWork);
	}

	private XL16USemanticLegacyBackendConsumptionExecutionResult (XL16USemanticLegacyBackendConsumptionPreparedWork preparedWork)
	{
		this.preparedWork = XL16UContracts.requireNotNull (preparedWork, "preparedWork");
		// executedUnits must be built first, because the three selections below filter it.
		this.executedUnits = executeUnits (preparedWork);
		this.sourceOwnedUnits = selectByPreparedUnits (
			this.executedUnits,
			preparedWork.getSourceOwnedUnits ());
		this.expressionCallableUnits = selectByPreparedUnits (
			this.executedUnits,
			preparedWork.getExpressionCallableUnits ());
		this.metadataUnits = selectByPreparedUnits (
			this.executedUnits,
			preparedWork.getMetadataUnits ());
	}

	private static List<ExecutedUnit> executeUnits (
		XL16USemanticLegacyBackendConsumptionPreparedWork preparedWork )
	{
		ArrayList<ExecutedUnit> units = new ArrayList<ExecutedUnit> (preparedWork.getPreparedUnitCount ());

		// nothing is executed unless the prepared work is ready
		if (!preparedWork.readyForSemanticLegacyBackendPreparation ())
		{
			return Collections.unmodifiableList (units);
		}

		for (XL16USemanticLegacyBackendConsumptionPreparedWork.PreparedUnit unit : preparedWork.getPreparedUnits ())
		{
			units.add (ExecutedUnit.fromPreparedUnit (unit));
		}

		return Collections.unmodifiableList (units);
	}

	/**
	 * Keeps each executed unit whose prepared unit is in preparedUnits, with membership decided by
	 * PreparedUnit's equals and hashCode through a HashSet. The result follows the order of units,
	 * not of preparedUnits, and duplicate entries in preparedUnits collapse, so each executed unit
	 * is kept at most once.
	 */
	private static List<ExecutedUnit> selectByPreparedUnits (
		List<ExecutedUnit> units,
		List<XL16USemanticLegacyBackendConsumptionPreparedWork.PreparedUnit> preparedUnits )
	{
		Set<XL16USemanticLegacyBackendConsumptionPreparedWork.PreparedUnit> selectedPreparedUnits =
			new HashSet<XL16USemanticLegacyBackendConsumptionPreparedWork.PreparedUnit> (preparedUnits);
		ArrayList<ExecutedUnit> selected = new ArrayList<ExecutedUnit> ();

		for (ExecutedUnit unit : units)
		{
			if (selectedPreparedUnits.contains (unit.getPreparedUnit ()))
			{
				selected.add (unit);
			}
		}

		return Collections.unmodifiableList (selected);
	}

	public XL16USemanticLegacyBackendConsumptionPreparedWork getPreparedWork ()
	{
		return this.preparedWork;
	}

	public List<ExecutedUnit> getExecutedUnits ()
	{
		return this.executedUnits;
	}

	public List<ExecutedUnit> getSourceOwnedUnits ()
	{
		return this.sourceOwnedUnits;
	}

	public List<ExecutedUnit> getExpressionCallableUnits ()
	{
		return this.expressionCallableUnits;
	}

	public List<ExecutedUnit> getMetadataUnits ()
	{
		return this.metadataUnits;
	}

	public ExecutedUnit getFirstExecutedUnit ()
	{
		// Returns null rather than throwing when nothing was executed, as the other getFirst
		// accessors do.
		return this.executedUnits.isEmpty () ? null : this.executedUnits.get (0);
	}

	public ExecutedUnit getFirstSourceOwnedUnit ()
	{
		return this.sourceOwnedUnits.isEmpty () ? null : this.sourceOwnedUnits.get (0);
	}

	public ExecutedUnit getFirstExpressionCallableUnit ()
	{
		return this.expressionCallableUnits.isEmpty () ? null : this.expressionCallableUnits.get (0);
	}

	public ExecutedUnit getFirstMetadataUnit ()
	{
		return this.metadataUnits.isEmpty () ? null : this.metadataUnits.get (0);
	}

	public int getExecutedUnitCount ()
	{
		return this.executedUnits.size ();
	}

	/**
	 * Counts executed units whose operation is the same constant as the given one, after checking
	 * the operation through XL16UContracts.requireNotNull. A not-ready prepared work gives 0 for
	 * every operation.
	 */
	public int getExecutedUnitCount (
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation )
	{
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation required =
			XL16UContracts.requireNotNull (operation, "operation");
		int count = 0;

		for (ExecutedUnit unit : this.executedUnits)
		{
			if (unit.getOperation () == required)
			{
				count++;
			}
		}

		return count;
	}

	public boolean hasExecutedUnits (
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation )
	{
		return this.getExecutedUnitCount (operation) > 0;
	}

	public boolean hasExecutedUnits ()
	{
		return this.getExecutedUnitCount () > 0;
	}

	public int getSourceOwnedUnitCount ()
	{
		return this.sourceOwnedUnits.size ();
	}

	public int getExpressionCallableUnitCount ()
	{
		return this.expressionCallableUnits.size ();
	}

	public int getMetadataUnitCount ()
	{
		return this.metadataUnits.size ();
	}

	/**
	 * Compares counts only, not identities. With 3 prepared units and a not-ready prepared work, 0
	 * executed gives 0 == 3 and false; with 0 prepared units it gives 0 == 0 and true.
	 */
	public boolean executedAllPreparedUnits ()
	{
		return this.getExecutedUnitCount () == this.preparedWork.getPreparedUnitCount ();
	}

	public boolean executedAllPreparedUnits (
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation )
	{
		return this.getExecutedUnitCount (operation) ==
			this.preparedWork.getPreparedUnitCount (operation);
	}

	/**
	 * Requires both preparation readiness and a complete count match. Because executeUnits skips
	 * all work when preparation is not ready, the first test alone decides that case.
	 */
	public boolean readyForSemanticLegacyBackendExecution ()
	{
		return this.preparedWork.readyForSemanticLegacyBackendPreparation ()
			&& this.executedAllPreparedUnits ();
	}

	public boolean readyForSemanticLegacyBackendExecution (
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation )
	{
		return this.preparedWork.readyForSemanticLegacyBackendPreparation (operation)
			&& this.executedAllPreparedUnits (operation);
	}

	/**
	 * True when the prepared work already asks for fallback or execution is not ready, so a gap at
	 * preparation carries forward to callers of this stage.
	 */
	public boolean requiresCompatibilitySourceFallback ()
	{
		return this.preparedWork.requiresCompatibilitySourceFallback ()
			|| !this.readyForSemanticLegacyBackendExecution ();
	}

	/**
	 * Read-only view of one prepared unit after execution. Each accessor except getExecutionId
	 * delegates to the wrapped prepared unit, so the AST, token type, text, slice and operation
	 * flags are those of the prepared unit.
	 */
	public static final class ExecutedUnit
	{
		private final XL16USemanticLegacyBackendConsumptionPreparedWork.PreparedUnit preparedUnit;
		private final String executionId;

		private static ExecutedUnit fromPreparedUnit (
			XL16USemanticLegacyBackendConsumptionPreparedWork.PreparedUnit preparedUnit )
		{
			return new ExecutedUnit (preparedUnit);
		}

		private ExecutedUnit (
			XL16USemanticLegacyBackendConsumptionPreparedWork.PreparedUnit preparedUnit )
		{
			this.preparedUnit = XL16UContracts.requireNotNull (preparedUnit, "preparedUnit");
			// A prepared unit id P gives the execution id P#semantic-legacy-backend-executed,
			// which the materialization stage extends further.
			this.executionId = preparedUnit.getPreparedUnitId () + "#semantic-legacy-backend-executed";
		}

		public XL16USemanticLegacyBackendConsumptionPreparedWork.PreparedUnit getPreparedUnit ()
		{
			return this.preparedUnit;
		}

		public String getExecutionId ()
		{
			return this.executionId;
		}

		public XL16USemanticLegacyBackendConsumptionPreparedWork.Operation getOperation ()
		{
			return this.preparedUnit.getOperation ();
		}

		public AST getExecutedAst ()
		{
			return this.preparedUnit.getPreparedAst ();
		}

		public int getExecutedTokenType ()
		{
			return this.preparedUnit.getPreparedTokenType ();
		}

		public String getExecutedText ()
		{
			return this.preparedUnit.getPreparedText ();
		}

		public XL16UBackendMigrationSlice getSlice ()
		{
			return this.preparedUnit.getSlice ();
		}

		public boolean isSourceOwnedExecution ()
		{
			return this.preparedUnit.isSourceOwnedOperation ();
		}

		public boolean isExpressionCallableExecution ()
		{
			return this.preparedUnit.isExpressionCallableOperation ();
		}

		public boolean isMetadataExecution ()
		{
			return this.preparedUnit.isMetadataOperation ();
		}
	}
}
