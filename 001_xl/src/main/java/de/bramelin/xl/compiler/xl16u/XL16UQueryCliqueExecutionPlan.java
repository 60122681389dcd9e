/*
 * Turns a query clique into pairwise constraints: fromClique pairs every element name with each
 * name after it, and the constructor lowers each pair into an edge-adding direct-builder
 * operation. For names a, b, c this yields (a,b), (a,c), (b,c), which is n(n-1)/2 pairs in
 * nested-loop order. Readiness and shape checks then read the lowered list and the clique's
 * element count.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XL16UQueryCliqueExecutionPlan
{
	private final XL16UQueryCliqueIr clique;

	private final List<PairConstraint> pairConstraints;

	private final List<LoweredPairConstraint> loweredPairConstraints;

	/**
	 * One unordered pair of clique element names; null names are stored as empty strings.
	 */
	public static final class PairConstraint
	{
		private final String leftName;

		private final String rightName;

		private PairConstraint(String leftName, String rightName)
		{
			this.leftName = leftName == null ? "" : leftName;
			this.rightName = rightName == null ? "" : rightName;
		}

		public String getLeftName()
		{
			return leftName;
		}

		public String getRightName()
		{
			return rightName;
		}

	}

	/**
	 * Wraps a pair with the builder operation that realises it.
	 */
	public static final class LoweredPairConstraint
	{
		private final PairConstraint sourceConstraint;

		private final XL16UDirectQueryBuilderPlan.OperationKind operationKind;

		private LoweredPairConstraint(PairConstraint sourceConstraint)
		{
			this.sourceConstraint = XL16UContracts.requireNotNull(sourceConstraint, "sourceConstraint");
			// Every lowered pair gets ADD_STANDARD_OR_NAMED_EDGE, so isDirectBuilderReady returns
			// true for each lowered constraint built here.
			operationKind = XL16UDirectQueryBuilderPlan.OperationKind.ADD_STANDARD_OR_NAMED_EDGE;
		}

		public PairConstraint getSourceConstraint()
		{
			return sourceConstraint;
		}

		public XL16UDirectQueryBuilderPlan.OperationKind getOperationKind()
		{
			return operationKind;
		}

		public String getLeftName()
		{
			return sourceConstraint.getLeftName();
		}

		public String getRightName()
		{
			return sourceConstraint.getRightName();
		}

		public boolean isDirectBuilderReady()
		{
			return operationKind == XL16UDirectQueryBuilderPlan.OperationKind.ADD_STANDARD_OR_NAMED_EDGE;
		}

	}

	/**
	 * A null clique throws IllegalArgumentException. Duplicate names are paired like any others,
	 * so names a, a give the single pair (a,a).
	 */
	public static XL16UQueryCliqueExecutionPlan fromClique(XL16UQueryCliqueIr clique)
	{
		if (clique == null)
		{
			throw new IllegalArgumentException("clique must not be null");
		}
		ArrayList<PairConstraint> constraints = new ArrayList<PairConstraint>();
		List<String> names = clique.getElementNames();
		for (int i = 0; i < names.size(); i++)
		{
			// Starting j at i + 1 emits each index pair once and never pairs an index with itself.
			// With fewer than two names no pairs are produced.
			for (int j = i + 1; j < names.size(); j++)
			{
				constraints.add(new PairConstraint(names.get(i), names.get(j)));
			}
		}
		return new XL16UQueryCliqueExecutionPlan(clique, constraints);
	}

	private XL16UQueryCliqueExecutionPlan(XL16UQueryCliqueIr clique, List<PairConstraint> pairConstraints)
	{
		this.clique = clique;
		// The pair list is copied before it is wrapped, so changes to the caller's list cannot
		// reach the plan.
		this.pairConstraints = Collections.unmodifiableList(
				new ArrayList<PairConstraint>(XL16UContracts.requireNotNull(pairConstraints, "pairConstraints")));
		ArrayList<LoweredPairConstraint> lowered = new ArrayList<LoweredPairConstraint>();
		for (PairConstraint constraint : this.pairConstraints)
		{
			lowered.add(new LoweredPairConstraint(constraint));
		}
		loweredPairConstraints = Collections.unmodifiableList(lowered);
	}

	public XL16UQueryCliqueIr getClique()
	{
		return clique;
	}

	public List<PairConstraint> getPairConstraints()
	{
		return pairConstraints;
	}

	public int getPairConstraintCount()
	{
		return pairConstraints.size();
	}

	public List<LoweredPairConstraint> getLoweredPairConstraints()
	{
		return loweredPairConstraints;
	}

	public int getLoweredPairConstraintCount()
	{
		return loweredPairConstraints.size();
	}

	/**
	 * Returns false for an empty lowered list, for example a one-name clique, even though no
	 * constraint failed the readiness test.
	 */
	public boolean allPairConstraintsDirectBuilderReady()
	{
		for (LoweredPairConstraint constraint : loweredPairConstraints)
		{
			if (!constraint.isDirectBuilderReady())
			{
				return false;
			}
		}
		return !loweredPairConstraints.isEmpty();
	}

	/**
	 * Two or more names is exactly the condition under which fromClique produces at least one
	 * pair. Two names give one pair.
	 */
	public boolean isExecutableShape()
	{
		return clique.getElementCount() >= 2;
	}

	public boolean isTwoNodeExecutableShape()
	{
		return clique.getElementCount() == 2;
	}

}
