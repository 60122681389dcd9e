/*
 * Decides whether a committed state-mutation result may move on to application, and exposes the
 * mutations it lets through, both together and split by emit operation. The constructor reads the
 * upstream commit result once. Its readiness flag picks one of two decisions, the full committed
 * list is copied only when ready, and each per-kind list is then filtered out of that copy. All
 * lists are unmodifiable and built in the constructor, so every later query reads fixed state. The
 * ready checks compare these counts with the upstream commit counts.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** XL16U-owned state-mutation commit application gate for migrated AST behavior only. */
final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationGateResult
{

	/**
	 * The two outcomes of the gate; every readiness or fallback query below reads this value, so a
	 * third constant would leave both usesXL16UOwnedStateMutationCommitApplication and
	 * requiresCompatibilitySourceFallback false for it.
	 */
	public enum ApplicationDecision
	{
		XL16U_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_READY,
		COMPATIBILITY_SOURCE_FALLBACK
	}

	private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult stateMutationCommitResult;
	private final ApplicationDecision applicationDecision;
	/**
	 * Full committed list copied from upstream when it was ready, otherwise empty; the per-kind
	 * lists below are subsets of it, in its order.
	 */
	private final List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation> gatedMutations;
	/**
	 * Each per-kind list holds the gated mutations that also appear in the matching upstream list,
	 * so all five are empty when the gate falls back.
	 */
	private final List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation> atomMutations;
	private final List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation> returnMutations;
	private final List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation> assignmentMutations;
	private final List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation> incrementMutations;
	private final List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation> variableDefMutations;

	static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationGateResult fromStateMutationCommitResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult stateMutationCommitResult)
	{
		return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationGateResult(
			stateMutationCommitResult);
	}

	private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitApplicationGateResult(
		XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult stateMutationCommitResult)
	{
		// The upstream result goes through requireNotNull before any of its methods are read
		// below.
		this.stateMutationCommitResult =
			XL16UContracts.requireNotNull(stateMutationCommitResult, "stateMutationCommitResult");
		// The readiness flag is read here and again in createGatedMutations, so the decision and
		// the gated list follow the same upstream answer.
		this.applicationDecision = stateMutationCommitResult
			.readyForGuardedLegacyBackendStateMutationCommit()
				? ApplicationDecision.XL16U_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_READY
				: ApplicationDecision.COMPATIBILITY_SOURCE_FALLBACK;
		// Must run before the selections below, since each one filters this list rather than the
		// upstream lists.
		this.gatedMutations = createGatedMutations(stateMutationCommitResult);
		this.atomMutations = selectMutations(gatedMutations,
			stateMutationCommitResult.getAtomMutations());
		this.returnMutations = selectMutations(gatedMutations,
			stateMutationCommitResult.getReturnMutations());
		this.assignmentMutations = selectMutations(gatedMutations,
			stateMutationCommitResult.getAssignmentMutations());
		this.incrementMutations = selectMutations(gatedMutations,
			stateMutationCommitResult.getIncrementMutations());
		this.variableDefMutations = selectMutations(gatedMutations,
			stateMutationCommitResult.getVariableDefMutations());
	}

	/**
	 * Copies the references of the upstream committed list into a new ArrayList when upstream is
	 * ready, so later changes to the upstream list are not seen here.
	 */
	private static List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation> createGatedMutations(
		XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult stateMutationCommitResult)
	{
		// Not ready gives an empty list, so getGatedMutationCount is 0 and the fallback decision
		// carries no mutations.
		if (!stateMutationCommitResult.readyForGuardedLegacyBackendStateMutationCommit())
		{
			return Collections.unmodifiableList(
				new ArrayList<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation>());
		}
		return Collections.unmodifiableList(
			new ArrayList<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation>(
				stateMutationCommitResult.getCommittedMutations()));
	}

	/**
	 * Keeps the entries of mutations that equal some element of selectedUpstream, in the order of
	 * mutations; for example gated [a, b, c] with upstream [c, a] gives [a, c].
	 */
	private static List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation> selectMutations(
		List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation> mutations,
		List<?> selectedUpstream)
	{
		// A hash set turns each membership test into a lookup based on equals and hashCode;
		// duplicates in the upstream list collapse into one entry.
		Set<Object> selected = new HashSet<Object>();
		for (Object upstream : selectedUpstream)
		{
			selected.add(upstream);
		}
		ArrayList<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation> filtered =
			new ArrayList<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation>();
		// A mutation that occurs twice in the gated list is kept twice, while upstream entries
		// absent from the gated list are ignored.
		for (XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation mutation
			: mutations)
		{
			if (selected.contains(mutation))
			{
				filtered.add(mutation);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult getStateMutationCommitResult()
	{
		return stateMutationCommitResult;
	}

	public ApplicationDecision getApplicationDecision()
	{
		return applicationDecision;
	}

	/**
	 * Stable text key for the decision, e.g. COMPATIBILITY_SOURCE_FALLBACK yields
	 * XL16U_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION#COMPATIBILITY_SOURCE_FALLBACK.
	 */
	public String getDecisionId()
	{
		return "XL16U_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION#"
			+ applicationDecision.name();
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation> getGatedMutations()
	{
		return gatedMutations;
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation> getAtomMutations()
	{
		return atomMutations;
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation> getReturnMutations()
	{
		return returnMutations;
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation> getAssignmentMutations()
	{
		return assignmentMutations;
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation> getIncrementMutations()
	{
		return incrementMutations;
	}

	public List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation> getVariableDefMutations()
	{
		return variableDefMutations;
	}

	/**
	 * Returns null rather than throwing when nothing was gated, which is the case whenever the
	 * decision is fallback.
	 */
	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation getFirstGatedMutation()
	{
		return gatedMutations.isEmpty() ? null : gatedMutations.get(0);
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation getFirstAssignmentMutation()
	{
		return assignmentMutations.isEmpty()
			? null
			: assignmentMutations.get(0);
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectStateMutationCommitResult.CommittedStateMutation getFirstAtomMutation()
	{
		return atomMutations.isEmpty() ? null : atomMutations.get(0);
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
	 * Maps each of the five emit operations to its per-kind count; the operation goes through
	 * requireNotNull before the switch.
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
			// Any other Operation constant reaches this branch, so a new operation needs its own
			// list and case here.
			default:
				throw new AssertionError("Unhandled operation " + operation);
		}
	}

	public boolean hasGatedMutations(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getGatedMutationCount(operation) > 0;
	}

	public boolean hasGatedMutations()
	{
		return !gatedMutations.isEmpty();
	}

	public boolean hasAtomMutations()
	{
		return !atomMutations.isEmpty();
	}

	public boolean hasReturnMutations()
	{
		return !returnMutations.isEmpty();
	}

	public boolean hasAssignmentMutations()
	{
		return !assignmentMutations.isEmpty();
	}

	public boolean hasIncrementMutations()
	{
		return !incrementMutations.isEmpty();
	}

	public boolean hasVariableDefMutations()
	{
		return !variableDefMutations.isEmpty();
	}

	/**
	 * Only compares sizes: with a fallback decision the gated count is 0, so this holds only when
	 * upstream reports zero committed mutations.
	 */
	public boolean gatedEveryCommittedStateMutation()
	{
		return getGatedMutationCount()
			== stateMutationCommitResult.getCommittedMutationCount();
	}

	/**
	 * Same size check for one operation, against the upstream result's own per-operation count.
	 */
	public boolean gatedEveryCommittedStateMutation(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getGatedMutationCount(operation)
			== stateMutationCommitResult.getCommittedMutationCount(operation);
	}

	/**
	 * Both conditions are needed: the decision says upstream was ready, and the count check says
	 * the gated list is as large as the upstream committed count.
	 */
	public boolean readyForGuardedLegacyBackendStateMutationCommitApplication()
	{
		return applicationDecision
			== ApplicationDecision.XL16U_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_READY
			&& gatedEveryCommittedStateMutation();
	}

	/**
	 * Per-operation readiness also requires overall readiness, so a fully gated operation still
	 * reports false when the whole gate is not ready.
	 */
	public boolean readyForGuardedLegacyBackendStateMutationCommitApplication(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return readyForGuardedLegacyBackendStateMutationCommitApplication()
			&& gatedEveryCommittedStateMutation(operation);
	}

	/**
	 * Unlike the ready check, this looks only at the decision and ignores any count mismatch.
	 */
	public boolean usesXL16UOwnedStateMutationCommitApplication()
	{
		return applicationDecision
			== ApplicationDecision.XL16U_BACKEND_OBJECT_STATE_MUTATION_COMMIT_APPLICATION_READY;
	}

	/**
	 * With two decision constants this is always the opposite of
	 * usesXL16UOwnedStateMutationCommitApplication.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return applicationDecision == ApplicationDecision.COMPATIBILITY_SOURCE_FALLBACK;
	}
}
