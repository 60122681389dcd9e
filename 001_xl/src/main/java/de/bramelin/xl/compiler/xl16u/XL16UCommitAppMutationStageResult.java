/*
 * Wraps each guarded commit-app mutation from an upstream XL16UCommitAppGuardedMutationResult in
 * an AppliedCommitAppMutation. It then sorts the wrappers into atom, return, assignment, increment
 * and variable-definition lists by matching them against the upstream result's own per-operation
 * lists. The payload given to the constructor decides what counts as applied, and the upstream
 * result decides which list each wrapper lands in. Count and readiness checks compare this stage
 * with the upstream one. The fallback flag is set when the upstream asks for fallback or when this
 * stage falls short of it.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16UCommitAppMutationStageResult
{

	/**
	 * Immutable view of one guarded mutation that this stage marks as applied. Apart from the id,
	 * mode and isolation flag, every getter reads straight through to the wrapped mutation, so the
	 * AST and token data are those of the guarded mutation.
	 */
	public static final class AppliedCommitAppMutation
	{

		public enum ApplicationMode
		{
			XL16U_GUARDED_COMMIT_APP_MUTATION_STAGE
		}


		private final XL16UCommitAppGuardedMutationResult.CommitAppGuardedMutation mutation;
		private final String applicationId;
		private final ApplicationMode applicationMode;


		private static AppliedCommitAppMutation fromMutation
			(XL16UCommitAppGuardedMutationResult.CommitAppGuardedMutation mutation)
		{
			return new AppliedCommitAppMutation(mutation);
		}


		private AppliedCommitAppMutation
			(XL16UCommitAppGuardedMutationResult.CommitAppGuardedMutation mutation)
		{
			this.mutation = XL16UContracts.requireNotNull(mutation, "mutation");
			this.applicationMode = ApplicationMode.XL16U_GUARDED_COMMIT_APP_MUTATION_STAGE;
			// The id extends the upstream mutation id, so an applied mutation can be traced back
			// to the guarded one; a mutation id of m1 gives m1#commitAppStageApplied.
			this.applicationId = mutation.getMutationId() + "#commitAppStageApplied";
		}


		public XL16UCommitAppGuardedMutationResult.CommitAppGuardedMutation getMutation()
		{
			return mutation;
		}


		public String getApplicationId()
		{
			return applicationId;
		}


		public ApplicationMode getApplicationMode()
		{
			return applicationMode;
		}


		public String getTargetBackendNodeKind()
		{
			return mutation.getTargetBackendNodeKind();
		}


		public AST getApplicationAst()
		{
			return mutation.getMutationAst();
		}


		public int getApplicationTokenType()
		{
			return mutation.getMutationTokenType();
		}


		public String getApplicationText()
		{
			return mutation.getMutationText();
		}


		public AST getApplicationFirstChild()
		{
			return mutation.getMutationFirstChild();
		}


		public int getApplicationChildCount()
		{
			return mutation.getMutationChildCount();
		}


		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
		{
			return mutation.getOperation();
		}


		public XL16UBackendMigrationSlice getSlice()
		{
			return mutation.getSlice();
		}


		/**
		 * Always true, whatever the wrapped mutation holds.
		 */
		public boolean isIsolatedCommitAppStateTailMutation()
		{
			return true;
		}
	}


	private final XL16UCommitAppGuardedMutationResult guardedMutationResult;
	/**
	 * Every wrapper in payload order. The five per-operation lists below hold these same
	 * instances, not copies.
	 */
	private final List<AppliedCommitAppMutation> appliedMutations;
	private final List<AppliedCommitAppMutation> atomMutations;
	private final List<AppliedCommitAppMutation> returnMutations;
	private final List<AppliedCommitAppMutation> assignmentMutations;
	private final List<AppliedCommitAppMutation> incrementMutations;
	private final List<AppliedCommitAppMutation> variableDefMutations;


	/**
	 * Lets XL16UCommitAppMutationStage pick the applied payload. Use of() when the payload is
	 * already known.
	 */
	static XL16UCommitAppMutationStageResult fromGuardedMutationResult
		(XL16UCommitAppGuardedMutationResult guardedMutationResult)
	{
		return XL16UCommitAppMutationStage.create().apply(guardedMutationResult);
	}


	static XL16UCommitAppMutationStageResult of(
		XL16UCommitAppGuardedMutationResult guardedMutationResult,
		List<XL16UCommitAppGuardedMutationResult.CommitAppGuardedMutation>
			appliedMutationPayload)
	{
		return new XL16UCommitAppMutationStageResult(guardedMutationResult,
			appliedMutationPayload);
	}


	/**
	 * appliedMutations must be built before the five selections, because each per-operation list
	 * is filtered out of it.
	 */
	private XL16UCommitAppMutationStageResult(
		XL16UCommitAppGuardedMutationResult guardedMutationResult,
		List<XL16UCommitAppGuardedMutationResult.CommitAppGuardedMutation>
			appliedMutationPayload)
	{
		this.guardedMutationResult = XL16UContracts.requireNotNull(
			guardedMutationResult, "guardedMutationResult");
		this.appliedMutations = createAppliedMutations(XL16UContracts.requireNotNull(
			appliedMutationPayload, "appliedMutationPayload"));
		this.atomMutations = selectMutations(appliedMutations,
			guardedMutationResult.getAtomMutations());
		this.returnMutations = selectMutations(appliedMutations,
			guardedMutationResult.getReturnMutations());
		this.assignmentMutations = selectMutations(appliedMutations,
			guardedMutationResult.getAssignmentMutations());
		this.incrementMutations = selectMutations(appliedMutations,
			guardedMutationResult.getIncrementMutations());
		this.variableDefMutations = selectMutations(appliedMutations,
			guardedMutationResult.getVariableDefMutations());
	}


	/**
	 * Makes one wrapper per payload entry, keeping order and duplicates. The list is unmodifiable,
	 * so the getters can hand it out directly.
	 */
	private static List<AppliedCommitAppMutation> createAppliedMutations(
		List<XL16UCommitAppGuardedMutationResult.CommitAppGuardedMutation> mutationPayload)
	{
		ArrayList<AppliedCommitAppMutation> applied =
			new ArrayList<AppliedCommitAppMutation>(mutationPayload.size());
		for (XL16UCommitAppGuardedMutationResult.CommitAppGuardedMutation mutation
			: mutationPayload) {
			applied.add(AppliedCommitAppMutation.fromMutation(mutation));
		}
		return Collections.unmodifiableList(applied);
	}


	/**
	 * Keeps each wrapper whose guarded mutation appears in selectedUpstream, matched through the
	 * HashSet by equals and hashCode. The output follows the order of mutations, not
	 * selectedUpstream, and an upstream entry with no wrapper is simply dropped. For example,
	 * payload [a, b, c] with upstream assignments [c, a] yields wrappers for [a, c]. A mutation
	 * repeated in the payload is kept once per wrapper.
	 */
	private static List<AppliedCommitAppMutation> selectMutations(
		List<AppliedCommitAppMutation> mutations,
		List<?> selectedUpstream)
	{
		Set<Object> selected = new HashSet<Object>();
		for (Object upstream : selectedUpstream) {
			selected.add(upstream);
		}
		ArrayList<AppliedCommitAppMutation> filtered =
			new ArrayList<AppliedCommitAppMutation>();
		for (AppliedCommitAppMutation mutation : mutations) {
			if (selected.contains(mutation.getMutation())) {
				filtered.add(mutation);
			}
		}
		return Collections.unmodifiableList(filtered);
	}


	public XL16UCommitAppGuardedMutationResult getGuardedMutationResult()
	{
		return guardedMutationResult;
	}


	public List<AppliedCommitAppMutation> getAppliedMutations()
	{
		return appliedMutations;
	}


	public List<AppliedCommitAppMutation> getAtomMutations()
	{
		return atomMutations;
	}


	public List<AppliedCommitAppMutation> getReturnMutations()
	{
		return returnMutations;
	}


	public List<AppliedCommitAppMutation> getAssignmentMutations()
	{
		return assignmentMutations;
	}


	public List<AppliedCommitAppMutation> getIncrementMutations()
	{
		return incrementMutations;
	}


	public List<AppliedCommitAppMutation> getVariableDefMutations()
	{
		return variableDefMutations;
	}


	/**
	 * Returns null rather than throwing when nothing was applied; the two first-of getters below
	 * do the same.
	 */
	public AppliedCommitAppMutation getFirstAppliedMutation()
	{
		return appliedMutations.isEmpty() ? null : appliedMutations.get(0);
	}


	public AppliedCommitAppMutation getFirstAssignmentMutation()
	{
		return assignmentMutations.isEmpty() ? null : assignmentMutations.get(0);
	}


	public AppliedCommitAppMutation getFirstAtomMutation()
	{
		return atomMutations.isEmpty() ? null : atomMutations.get(0);
	}


	public int getAppliedMutationCount()
	{
		return appliedMutations.size();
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
	 * Maps each supported operation onto the size of its list. Any other Operation constant
	 * reaches the default branch and throws AssertionError, so a new constant needs a case here.
	 */
	public int getAppliedMutationCount(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		switch (XL16UContracts.requireNotNull(operation, "operation")) {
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
				throw new AssertionError("Unhandled operation " + operation);
		}
	}


	public boolean hasAppliedMutations(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getAppliedMutationCount(operation) > 0;
	}


	public boolean hasAppliedMutations()
	{
		return !appliedMutations.isEmpty();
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
	 * Compares counts only, not members: a payload the same size as the upstream mutation count
	 * passes even if it holds different mutations.
	 */
	public boolean appliedEveryGuardedMutation()
	{
		return getAppliedMutationCount() == guardedMutationResult.getMutationCount();
	}


	public boolean appliedEveryGuardedMutation(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return getAppliedMutationCount(operation)
			== guardedMutationResult.getMutationCount(operation);
	}


	/**
	 * Needs both the upstream guarded stage to be ready and every guarded mutation to be applied
	 * by count. For example, 3 guarded and 2 applied gives false.
	 */
	public boolean readyForCommitAppMutationStage()
	{
		return guardedMutationResult.readyForCommitAppGuardedMutation()
			&& appliedEveryGuardedMutation();
	}


	/**
	 * The per-operation variant uses the upstream per-operation readiness and compares counts from
	 * this result's list for that operation.
	 */
	public boolean readyForCommitAppMutationStage(
		XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation)
	{
		return guardedMutationResult.readyForCommitAppGuardedMutation(operation)
			&& appliedEveryGuardedMutation(operation);
	}


	/**
	 * True when the upstream already needs fallback or when this stage is not ready, so a fallback
	 * set upstream always carries through here.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return guardedMutationResult.requiresCompatibilitySourceFallback()
			|| !readyForCommitAppMutationStage();
	}
}
