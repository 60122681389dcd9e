/*
 * Turns a commit result into a two-way decision, ready or compatibility source fallback, and
 * carries along the committed mutations that pass that gate. The constructor reads the commit
 * result's readiness once to pick the decision and, when ready, copies the committed mutations
 * into the gated list; otherwise that list stays empty. The per-operation lists are filtered out
 * of the gated list, and the count, has and ready queries compare them with the counts the commit
 * result reports.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

final class XL16UCommitAppMutationApplicationStateGateResult
{
	/**
	 * There are only two outcomes, and usesXL16UOwnedCommitAppMutationApplicationState and
	 * requiresCompatibilitySourceFallback each test one of them, so for any instance exactly one
	 * of those methods returns true.
	 */
	public enum ApplicationDecision
	{
		XL16U_COMMIT_APP_MUTATION_APPLICATION_STATE_READY,
		COMPATIBILITY_SOURCE_FALLBACK
	}

	private final XL16UCommitAppMutationApplicationStateCommitResult commitResult;
	private final ApplicationDecision applicationDecision;
	private final List<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation> gatedMutations;
	private final List<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation> atomMutations;
	private final List<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation> returnMutations;
	private final List<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation> assignmentMutations;
	private final List<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation> incrementMutations;
	private final List<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation> variableDefMutations;

	static XL16UCommitAppMutationApplicationStateGateResult fromCommitResult(
		XL16UCommitAppMutationApplicationStateCommitResult commitResult)
	{
		return new XL16UCommitAppMutationApplicationStateGateResult(commitResult);
	}

	private XL16UCommitAppMutationApplicationStateGateResult(
		XL16UCommitAppMutationApplicationStateCommitResult commitResult)
	{
		this.commitResult = XL16UContracts.requireNotNull(
			commitResult, "commitResult");
		// The decision is computed once here and is never null; every later query reads this field
		// instead of asking the commit result again.
		this.applicationDecision = commitResult.readyForCommitAppMutationApplicationStateCommit() ?
			ApplicationDecision.XL16U_COMMIT_APP_MUTATION_APPLICATION_STATE_READY :
			ApplicationDecision.COMPATIBILITY_SOURCE_FALLBACK;
		// Built after the decision and before the per-operation filters, which select from it.
		// Both this list and the decision come from
		// readyForCommitAppMutationApplicationStateCommit().
		this.gatedMutations = createGatedMutations(commitResult);
		this.atomMutations = selectByCommittedMutations(gatedMutations, commitResult.getAtomMutations());
		this.returnMutations = selectByCommittedMutations(gatedMutations, commitResult.getReturnMutations());
		this.assignmentMutations = selectByCommittedMutations(gatedMutations, commitResult.getAssignmentMutations());
		this.incrementMutations = selectByCommittedMutations(gatedMutations, commitResult.getIncrementMutations());
		this.variableDefMutations = selectByCommittedMutations(gatedMutations, commitResult.getVariableDefMutations());
	}

	private static List<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation> createGatedMutations(
		XL16UCommitAppMutationApplicationStateCommitResult commitResult)
	{
		// When the commit result is not ready, this returns an empty unmodifiable list, so every
		// per-operation list below is also empty and every count is 0.
		if (!commitResult.readyForCommitAppMutationApplicationStateCommit())
		{
			return java.util.Collections.unmodifiableList(
				new java.util.ArrayList<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation>());
		}
		// Copies the committed mutations into a new list before wrapping it, so the gated list
		// keeps its contents and order even if the list returned by getCommittedMutations() is
		// later changed.
		return java.util.Collections.unmodifiableList(
			new java.util.ArrayList<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation>(
				commitResult.getCommittedMutations()));
	}

	/**
	 * Same membership filter as in the finalization result. Lookup uses the mutations' equals and
	 * hashCode, the result follows the order of mutations, and entries of selectedMutations that
	 * are not in mutations are ignored.
	 */
	private static List<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation> selectByCommittedMutations(
		List<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation> mutations,
		List<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation> selectedMutations)
	{
		java.util.Set<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation> selectedSet =
			new java.util.HashSet<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation>(selectedMutations);
		java.util.ArrayList<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation> selected =
			new java.util.ArrayList<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation>();
		for (XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation mutation : mutations)
		{
			if (selectedSet.contains(mutation))
			{
				selected.add(mutation);
			}
		}
		return java.util.Collections.unmodifiableList(selected);
	}

	public XL16UCommitAppMutationApplicationStateCommitResult getCommitResult()
	{
		return commitResult;
	}

	public ApplicationDecision getApplicationDecision()
	{
		return applicationDecision;
	}

	/**
	 * For example, a fallback decision yields
	 * "XL16U_COMMIT_APP_MUTATION_APPLICATION_STATE#COMPATIBILITY_SOURCE_FALLBACK". The suffix is
	 * the constant's name(), so renaming a constant changes the id.
	 */
	public String getDecisionId()
	{
		return "XL16U_COMMIT_APP_MUTATION_APPLICATION_STATE#" +
			applicationDecision.name();
	}

	public List<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation> getGatedMutations()
	{
		return gatedMutations;
	}

	public List<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation> getAtomMutations()
	{
		return atomMutations;
	}

	public List<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation> getReturnMutations()
	{
		return returnMutations;
	}

	public List<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation> getAssignmentMutations()
	{
		return assignmentMutations;
	}

	public List<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation> getIncrementMutations()
	{
		return incrementMutations;
	}

	public List<XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation> getVariableDefMutations()
	{
		return variableDefMutations;
	}

	/**
	 * Returns null when the gate let nothing through, which includes every fallback case.
	 */
	public XL16UCommitAppMutationApplicationStateCommitResult.CommittedStateMutation getFirstGatedMutation()
	{
		return gatedMutations.isEmpty() ? null : gatedMutations.get(0);
	}

	public int getGatedMutationCount()
	{
		return gatedMutations.size();
	}

	public int getAtomMutationCount()
	{
		return atomMutations.size();
	}

	public int getReturnMutationCount()
	{
		return returnMutations.size();
	}

	public int getAssignmentMutationCount()
	{
		return assignmentMutations.size();
	}

	public int getIncrementMutationCount()
	{
		return incrementMutations.size();
	}

	public int getVariableDefMutationCount()
	{
		return variableDefMutations.size();
	}

	/**
	 * The operation goes through requireNotNull before the switch reads it, and any Operation
	 * constant without a case ends in AssertionError.
	 */
	public int getGatedMutationCount(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		switch (XL16UContracts.requireNotNull(operation, "operation"))
		{
			case EMIT_ASSIGNMENT:
				return getAssignmentMutationCount();
			case EMIT_RETURN:
				return getReturnMutationCount();
			case EMIT_INCREMENT:
				return getIncrementMutationCount();
			case EMIT_VARIABLE_DEF:
				return getVariableDefMutationCount();
			case EMIT_ATOM:
				return getAtomMutationCount();
			default:
				throw new AssertionError(
					"Unhandled operation " + operation);
		}
	}

	public boolean hasGatedMutations()
	{
		return getGatedMutationCount() > 0;
	}

	public boolean hasAtomMutations()
	{
		return getAtomMutationCount() > 0;
	}

	public boolean hasReturnMutations()
	{
		return getReturnMutationCount() > 0;
	}

	public boolean hasAssignmentMutations()
	{
		return getAssignmentMutationCount() > 0;
	}

	public boolean hasIncrementMutations()
	{
		return getIncrementMutationCount() > 0;
	}

	public boolean hasVariableDefMutations()
	{
		return getVariableDefMutationCount() > 0;
	}

	public boolean hasGatedMutations(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getGatedMutationCount(operation) > 0;
	}

	/**
	 * Compares sizes only. Under fallback the gated count is 0, so this holds only if
	 * commitResult.getCommittedMutationCount() is also 0.
	 */
	public boolean gatedEveryCommittedStateMutation()
	{
		return getGatedMutationCount() == commitResult.getCommittedMutationCount();
	}

	public boolean gatedEveryCommittedStateMutation(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getGatedMutationCount(operation) == commitResult.getCommittedMutationCount(operation);
	}

	/**
	 * Needs both the ready decision and matching counts. In the ready case the gated list is a
	 * copy of getCommittedMutations(), so this fails only if getCommittedMutationCount() reports a
	 * number other than that list's size.
	 */
	public boolean readyForCommitAppMutationApplicationStateGate()
	{
		return applicationDecision ==
			ApplicationDecision.XL16U_COMMIT_APP_MUTATION_APPLICATION_STATE_READY &&
			gatedEveryCommittedStateMutation();
	}

	/**
	 * In the per-operation form the overall decision must still be ready, and only the chosen
	 * operation's counts are compared.
	 */
	public boolean readyForCommitAppMutationApplicationStateGate(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return applicationDecision ==
			ApplicationDecision.XL16U_COMMIT_APP_MUTATION_APPLICATION_STATE_READY &&
			gatedEveryCommittedStateMutation(operation);
	}

	public boolean usesXL16UOwnedCommitAppMutationApplicationState()
	{
		return applicationDecision ==
			ApplicationDecision.XL16U_COMMIT_APP_MUTATION_APPLICATION_STATE_READY;
	}

	/**
	 * Looks only at the decision. The finalization result's method of the same name also consults
	 * its input's own fallback flag.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return applicationDecision ==
			ApplicationDecision.COMPATIBILITY_SOURCE_FALLBACK;
	}
}
