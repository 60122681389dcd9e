/*
 * Turns an emission plan's call, cast and callable items into Unit wrappers, keeping one
 * unmodifiable list per group plus a flat list that joins the three groups in that fixed order.
 * The flat list reuses the group lists' Unit instances rather than wrapping the items again. Each
 * Unit forwards its queries to its item, and toEmitterResult hands the whole prepared work to the
 * backend emitter result.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Prepared backend work for expression/callable migration.
 *
 * <p>Wraps the items of an emission plan as work units, grouped into call,
 * cast and callable units.</p>
 */
final class XL16UExpressionCallablePreparedBackendWork
{
	/**
	 * Holds only the plan item and forwards every query to it, so a Unit reports whatever the item
	 * reports at call time.
	 */
	public static final class Unit
	{
		private final XL16UExpressionCallableEmissionPlan.Item item;

		private static Unit fromItem(XL16UExpressionCallableEmissionPlan.Item item)
		{
			return new Unit(item);
		}

		private Unit(XL16UExpressionCallableEmissionPlan.Item item)
		{
			this.item = XL16UContracts.requireNotNull(item, "item"); //$NON-NLS-1$
		}

		public XL16UExpressionCallableEmissionPlan.Item getItem()
		{
			return this.item;
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return this.item.getSliceKind();
		}

		public XL16UExpressionCallableEmissionPlan.Item.Kind getKind()
		{
			return this.item.getKind();
		}

		public XL16UOffsetRange getSourceRange()
		{
			return this.item.getSourceRange();
		}

		public String getSourceText()
		{
			return this.item.getSourceText();
		}

		public boolean isCallSite()
		{
			return this.item.isCallSite();
		}

		public boolean isCastSite()
		{
			return this.item.isCastSite();
		}

		public boolean isCallableSignature()
		{
			return this.item.isCallableSignature();
		}
	}

	private final XL16UExpressionCallableEmissionPlan emissionPlan;
	private final List<Unit> units;
	private final List<Unit> callUnits;
	private final List<Unit> castUnits;
	private final List<Unit> callableUnits;

	static XL16UExpressionCallablePreparedBackendWork fromEmissionPlan(
		XL16UExpressionCallableEmissionPlan emissionPlan)
	{
		return new XL16UExpressionCallablePreparedBackendWork(emissionPlan);
	}

	XL16UExpressionCallableBackendEmitterResult toEmitterResult()
	{
		return XL16UExpressionCallableBackendEmitterResult.fromPreparedWork(this);
	}

	private XL16UExpressionCallablePreparedBackendWork(XL16UExpressionCallableEmissionPlan emissionPlan)
	{
		this.emissionPlan = XL16UContracts.requireNotNull(emissionPlan, "emissionPlan"); //$NON-NLS-1$
		// The three group lists must exist before the flat list is built, since the joining
		// overload reads them from the fields; an item that appears in two plan lists gets two
		// separate Units.
		this.callUnits = createUnits(emissionPlan.getCallItems());
		this.castUnits = createUnits(emissionPlan.getCastItems());
		this.callableUnits = createUnits(emissionPlan.getCallableItems());
		this.units = createUnits(this.callUnits, this.castUnits, this.callableUnits);
	}

	private static List<Unit> createUnits(
		List<XL16UExpressionCallableEmissionPlan.Item> items)
	{
		ArrayList<Unit> units = new ArrayList<>(items.size());
		for(XL16UExpressionCallableEmissionPlan.Item item : items)
		{
			units.add(Unit.fromItem(item));
		}
		return Collections.unmodifiableList(units);
	}

	/**
	 * Joins the groups call, then cast, then callable, regardless of how the items were ordered in
	 * the plan; e.g. 2 calls, 1 cast and 3 callables give 6 units with the cast at index 2.
	 */
	private static List<Unit> createUnits(
		List<Unit> callUnits,
		List<Unit> castUnits,
		List<Unit> callableUnits)
	{
		ArrayList<Unit> units = new ArrayList<>(callUnits.size() + castUnits.size() + callableUnits.size());
		units.addAll(callUnits);
		units.addAll(castUnits);
		units.addAll(callableUnits);
		return Collections.unmodifiableList(units);
	}

	public XL16UExpressionCallableEmissionPlan getEmissionPlan()
	{
		return this.emissionPlan;
	}

	public List<Unit> getUnits()
	{
		return this.units;
	}

	public List<Unit> getCallUnits()
	{
		return this.callUnits;
	}

	public List<Unit> getCastUnits()
	{
		return this.castUnits;
	}

	public List<Unit> getCallableUnits()
	{
		return this.callableUnits;
	}

	/**
	 * Null when the plan has no call, cast or callable items; otherwise the first call unit, or
	 * the first cast unit if there are no calls, and so on.
	 */
	public Unit getFirstUnit()
	{
		return this.units.isEmpty() ? null : this.units.get(0);
	}

	public int getUnitCount()
	{
		return this.units.size();
	}

	public boolean isEmpty()
	{
		return this.units.isEmpty();
	}

	/**
	 * Returns false for every instance, whatever the plan holds.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return false;
	}
}
