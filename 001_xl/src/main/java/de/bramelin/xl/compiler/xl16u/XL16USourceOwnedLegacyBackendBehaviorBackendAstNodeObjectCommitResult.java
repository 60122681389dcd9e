/*
 * Commits the AST-backed node object mutations of a mutation result by wrapping each one in a
 * committed record, but only when that result reports it is ready for guarded mutation; otherwise
 * nothing is committed. The committed records are then split into atom, return, assignment,
 * increment and variable-definition lists by membership in the matching upstream category lists.
 * The constructor builds all lists once and exposes them unmodifiable. Count and readiness methods
 * compare them with upstream counts, and fallback is required whenever upstream requires it or the
 * commit is incomplete.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
{
	/**
	 * A single constant; every committed mutation is given it in its constructor.
	 */
	enum CommitMode
	{
		XL16U_AST_BACKED_NODE_OBJECT_BACKEND_COMMIT
	}

	private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult
		astNodeObjectMutationResult;

	private final List<CommittedAstNodeObjectMutation> committedMutations;
	private final List<CommittedAstNodeObjectMutation> atomMutations;
	private final List<CommittedAstNodeObjectMutation> returnMutations;
	private final List<CommittedAstNodeObjectMutation> assignmentMutations;
	private final List<CommittedAstNodeObjectMutation> incrementMutations;
	private final List<CommittedAstNodeObjectMutation> variableDefMutations;

	static XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult
		fromAstNodeObjectMutationResult(
			final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult
				astNodeObjectMutationResult
		)
	{
		return new XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult(
			astNodeObjectMutationResult
		);
	}

	private XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectCommitResult(
		final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult
			astNodeObjectMutationResult
	)
	{
		this.astNodeObjectMutationResult = XL16UContracts.requireNotNull(
			astNodeObjectMutationResult,
			"astNodeObjectMutationResult"
		);

		// commitMutations must run first because each selectMutations call filters its output. If
		// nothing was committed, every category list is empty too.
		this.committedMutations = commitMutations(astNodeObjectMutationResult);
		this.atomMutations = selectMutations(
			this.committedMutations,
			astNodeObjectMutationResult.getAtomMutations()
		);
		this.returnMutations = selectMutations(
			this.committedMutations,
			astNodeObjectMutationResult.getReturnMutations()
		);
		this.assignmentMutations = selectMutations(
			this.committedMutations,
			astNodeObjectMutationResult.getAssignmentMutations()
		);
		this.incrementMutations = selectMutations(
			this.committedMutations,
			astNodeObjectMutationResult.getIncrementMutations()
		);
		this.variableDefMutations = selectMutations(
			this.committedMutations,
			astNodeObjectMutationResult.getVariableDefMutations()
		);
	}

	private static List<CommittedAstNodeObjectMutation> commitMutations(
		final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult
			astNodeObjectMutationResult
	)
	{
		final ArrayList<CommittedAstNodeObjectMutation> committed = new ArrayList<CommittedAstNodeObjectMutation>();
		// This is the readiness gate. A mutation result that is not ready yields an empty
		// committed list, which makes readyForGuardedBackendAstNodeObjectCommit false and
		// requiresCompatibilitySourceFallback true.
		if(astNodeObjectMutationResult.readyForGuardedBackendAstNodeObjectMutation())
		{
			for(XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult.AstBackedNodeObjectMutation mutation :
				astNodeObjectMutationResult.getMutations())
			{
				committed.add(CommittedAstNodeObjectMutation.fromMutation(mutation));
			}
		}
		return Collections.unmodifiableList(committed);
	}

	private static List<CommittedAstNodeObjectMutation> selectMutations(
		final List<CommittedAstNodeObjectMutation> mutations,
		final List<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult.AstBackedNodeObjectMutation>
			selected
	)
	{
		// Matching relies on AstBackedNodeObjectMutation's equals and hashCode through a HashSet.
		// The result keeps committed order and drops committed mutations absent from the upstream
		// category list; for example, committed c1, c2, c3 wrapping m1, m2, m3 with selected [m3,
		// m1] gives c1 and c3.
		final Set<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult.AstBackedNodeObjectMutation>
			selectedMutations = new HashSet<XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult.AstBackedNodeObjectMutation>(
				selected
			);
		final ArrayList<CommittedAstNodeObjectMutation> filtered = new ArrayList<CommittedAstNodeObjectMutation>();
		for(CommittedAstNodeObjectMutation mutation : mutations)
		{
			if(selectedMutations.contains(mutation.getMutation()))
			{
				filtered.add(mutation);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult
		getAstNodeObjectMutationResult()
	{
		return this.astNodeObjectMutationResult;
	}

	public List<CommittedAstNodeObjectMutation> getCommittedMutations()
	{
		return this.committedMutations;
	}

	public List<CommittedAstNodeObjectMutation> getAtomMutations()
	{
		return this.atomMutations;
	}

	public List<CommittedAstNodeObjectMutation> getReturnMutations()
	{
		return this.returnMutations;
	}

	public List<CommittedAstNodeObjectMutation> getAssignmentMutations()
	{
		return this.assignmentMutations;
	}

	public List<CommittedAstNodeObjectMutation> getIncrementMutations()
	{
		return this.incrementMutations;
	}

	public List<CommittedAstNodeObjectMutation> getVariableDefMutations()
	{
		return this.variableDefMutations;
	}

	public CommittedAstNodeObjectMutation getFirstCommittedMutation()
	{
		// Returns null when nothing was committed, including when the upstream result was not
		// ready.
		return this.committedMutations.isEmpty() ? null : this.committedMutations.get(0);
	}

	public CommittedAstNodeObjectMutation getFirstAssignmentMutation()
	{
		return this.assignmentMutations.isEmpty() ? null : this.assignmentMutations.get(0);
	}

	public CommittedAstNodeObjectMutation getFirstAtomMutation()
	{
		return this.atomMutations.isEmpty() ? null : this.atomMutations.get(0);
	}

	public int getCommittedMutationCount()
	{
		return this.committedMutations.size();
	}

	public int getAtomMutationCount()
	{
		return this.atomMutations.size();
	}

	public int getReturnMutationCount()
	{
		return this.returnMutations.size();
	}

	public int getAssignmentMutationCount()
	{
		return this.assignmentMutations.size();
	}

	public int getIncrementMutationCount()
	{
		return this.incrementMutations.size();
	}

	public int getVariableDefMutationCount()
	{
		return this.variableDefMutations.size();
	}

	/**
	 * Unlike the AST construction result, this does not check each mutation's own operation; it
	 * maps each operation to the size of its category list, so EMIT_RETURN returns
	 * getReturnMutationCount().
	 */
	public int getCommittedMutationCount(
		final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	)
	{
		switch(XL16UContracts.requireNotNull(operation, "operation"))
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
		}
		// Reached only if Operation has a constant not listed above. Because the switch has no
		// default, the method needs a throw or return after it to compile.
		throw new AssertionError("Unhandled operation " + operation);
	}

	public boolean hasCommittedMutations(
		final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	)
	{
		return getCommittedMutationCount(operation) > 0;
	}

	public boolean hasCommittedMutations()
	{
		return !this.committedMutations.isEmpty();
	}

	public boolean hasAtomMutations()
	{
		return !this.atomMutations.isEmpty();
	}

	public boolean hasReturnMutations()
	{
		return !this.returnMutations.isEmpty();
	}

	public boolean hasAssignmentMutations()
	{
		return !this.assignmentMutations.isEmpty();
	}

	public boolean hasIncrementMutations()
	{
		return !this.incrementMutations.isEmpty();
	}

	public boolean hasVariableDefMutations()
	{
		return !this.variableDefMutations.isEmpty();
	}

	public boolean committedEveryAstNodeObjectMutation()
	{
		// Example: an upstream result that is ready with 3 mutations commits all 3, so 3 equals 3
		// and this is true. When upstream is not ready, 0 is compared with the upstream count,
		// which is true only if that count is also 0.
		return getCommittedMutationCount() ==
			this.astNodeObjectMutationResult.getMutationCount();
	}

	public boolean committedEveryAstNodeObjectMutation(
		final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	)
	{
		// Compares the category list size with the upstream per-operation count, so it depends on
		// upstream placing each mutation in the category list that matches its operation.
		return getCommittedMutationCount(operation) ==
			this.astNodeObjectMutationResult.getMutationCount(operation);
	}

	public boolean readyForGuardedBackendAstNodeObjectCommit()
	{
		return this.astNodeObjectMutationResult.readyForGuardedBackendAstNodeObjectMutation() &&
			committedEveryAstNodeObjectMutation();
	}

	public boolean readyForGuardedBackendAstNodeObjectCommit(
		final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation operation
	)
	{
		// Per-operation readiness needs overall readiness first, so a shortfall in any single
		// category makes this false for every operation.
		return readyForGuardedBackendAstNodeObjectCommit() &&
			committedEveryAstNodeObjectMutation(operation);
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		// True whenever the upstream stage requires fallback or this commit is not fully ready,
		// for example when upstream was not ready and nothing was committed.
		return this.astNodeObjectMutationResult.requiresCompatibilitySourceFallback() ||
			!readyForGuardedBackendAstNodeObjectCommit();
	}

	/**
	 * Wraps one upstream mutation. Apart from the id, the mode and isAstNodeObjectBackendCommit,
	 * every getter reads through to that mutation on each call, so values reflect the mutation's
	 * current state.
	 */
	public static final class CommittedAstNodeObjectMutation
	{
		private final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult.AstBackedNodeObjectMutation mutation;
		private final String committedMutationId;
		private final CommitMode commitMode;

		private static CommittedAstNodeObjectMutation fromMutation(
			final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult.AstBackedNodeObjectMutation mutation
		)
		{
			return new CommittedAstNodeObjectMutation(mutation);
		}

		private CommittedAstNodeObjectMutation(
			final XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult.AstBackedNodeObjectMutation mutation
		)
		{
			this.mutation = XL16UContracts.requireNotNull(mutation, "mutation");
			this.commitMode = CommitMode.XL16U_AST_BACKED_NODE_OBJECT_BACKEND_COMMIT;
			// The id is derived by suffixing: mutation id m4 becomes m4#objectCommitted.
			this.committedMutationId = mutation.getMutationId() + "#objectCommitted";
		}

		public XL16USourceOwnedLegacyBackendBehaviorBackendAstNodeObjectMutationResult.AstBackedNodeObjectMutation
			getMutation()
		{
			return this.mutation;
		}

		public String getCommittedMutationId()
		{
			return this.committedMutationId;
		}

		public CommitMode getCommitMode()
		{
			return this.commitMode;
		}

		public AST getCommittedAst()
		{
			return this.mutation.getMutationAst();
		}

		public String getTargetBackendNodeKind()
		{
			return this.mutation.getTargetBackendNodeKind();
		}

		public int getCommittedTokenType()
		{
			return this.mutation.getMutationTokenType();
		}

		public String getCommittedText()
		{
			return this.mutation.getMutationText();
		}

		public AST getCommittedFirstChild()
		{
			return this.mutation.getMutationFirstChild();
		}

		public int getCommittedChildCount()
		{
			return this.mutation.getMutationChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation
			getOperation()
		{
			return this.mutation.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return this.mutation.getSlice();
		}

		public boolean isAstNodeObjectBackendCommit()
		{
			// Returns a constant true for every instance, independent of the wrapped mutation.
			return true;
		}
	}
}
