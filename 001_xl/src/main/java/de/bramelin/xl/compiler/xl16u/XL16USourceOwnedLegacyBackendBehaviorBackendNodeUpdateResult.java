/*
 * Turns the applied mutations of a guarded mutation stage into updated-node records and groups
 * them by emit operation; the node-object result then builds on these records. The constructor
 * creates one record per applied mutation, but only when the mutation stage reports ready. It then
 * filters that full list against the stage's own per-operation mutation lists. Counts, readiness
 * and the fallback flag compare this stage's lists with the mutation stage's, so a missing record
 * or an unready upstream makes requiresCompatibilitySourceFallback true.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult {

	/**
	 * Source stage; its readiness and applied-mutation counts are what this stage's checks compare
	 * against.
	 */
	private final XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult mutationStageResult;
	/**
	 * Every record, in the order of getAppliedMutations(); the per-operation lists below are
	 * subsets of it holding the same instances.
	 */
	private final List<UpdatedBackendNode> updatedNodes;
	private final List<UpdatedBackendNode> atomNodes;
	private final List<UpdatedBackendNode> returnNodes;
	private final List<UpdatedBackendNode> assignmentNodes;
	private final List<UpdatedBackendNode> incrementNodes;
	private final List<UpdatedBackendNode> variableDefNodes;

	private XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult( XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult mutationStageResult) {
		this.mutationStageResult =  XL16UContracts . requireNotNull( mutationStageResult , "mutationStageResult" );
		// Must run before the selections below, which iterate this list.
		this.updatedNodes = createUpdatedNodes( mutationStageResult );
		this.atomNodes = selectNodes( updatedNodes , mutationStageResult .getAtomMutations() );
		this.returnNodes = selectNodes( updatedNodes , mutationStageResult .getReturnMutations() );
		this.assignmentNodes = selectNodes( updatedNodes , mutationStageResult .getAssignmentMutations() );
		this.incrementNodes = selectNodes( updatedNodes , mutationStageResult .getIncrementMutations() );
		this.variableDefNodes = selectNodes( updatedNodes , mutationStageResult .getVariableDefMutations() );
	}

	static XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult fromMutationStageResult( XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult mutationStageResult) {
		return new  XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult( mutationStageResult );
	}

	/**
	 * One record per applied mutation, in order. When the mutation stage is not ready, the result
	 * is an empty unmodifiable list whatever the number of applied mutations.
	 */
	private static List< UpdatedBackendNode > createUpdatedNodes( XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult mutationStageResult) {
		ArrayList< UpdatedBackendNode > nodes = new ArrayList< UpdatedBackendNode >();
		if ( mutationStageResult .readyForGuardedLegacyBackendMutationStage() ) {
			for ( XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult . AppliedBackendMutation appliedMutation : mutationStageResult .getAppliedMutations() ) {
				nodes .add( UpdatedBackendNode .fromAppliedMutation( appliedMutation ) );
			}
		}
		return Collections .unmodifiableList( nodes );
	}

	/**
	 * Keeps the nodes whose applied mutation is in selected, matched through the HashSet and so
	 * through AppliedBackendMutation's equals and hashCode. The output follows the order of nodes,
	 * and duplicates in selected add nothing.
	 */
	private static List< UpdatedBackendNode > selectNodes( List< UpdatedBackendNode > nodes , List< XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult . AppliedBackendMutation > selected) {
		Set< XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult . AppliedBackendMutation > selectedMutations = new HashSet< XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult . AppliedBackendMutation >( selected );
		ArrayList< UpdatedBackendNode > filtered = new ArrayList< UpdatedBackendNode >();
		for ( UpdatedBackendNode node : nodes ) {
			if ( selectedMutations .contains( node .getAppliedMutation() ) ) {
				filtered .add( node );
			}
		}
		return Collections .unmodifiableList( filtered );
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult getMutationStageResult() { return mutationStageResult ; }
	public List< UpdatedBackendNode > getUpdatedNodes() { return updatedNodes ; }
	public List< UpdatedBackendNode > getAtomNodes() { return atomNodes ; }
	public List< UpdatedBackendNode > getReturnNodes() { return returnNodes ; }
	public List< UpdatedBackendNode > getAssignmentNodes() { return assignmentNodes ; }
	public List< UpdatedBackendNode > getIncrementNodes() { return incrementNodes ; }
	public List< UpdatedBackendNode > getVariableDefNodes() { return variableDefNodes ; }

	/**
	 * Null when no mutation produced a record, including the unready case.
	 */
	public UpdatedBackendNode getFirstUpdatedNode() {
		return updatedNodes .isEmpty() ? null : updatedNodes .get( 0 );
	}

	public UpdatedBackendNode getFirstAssignmentNode() {
		return assignmentNodes .isEmpty() ? null : assignmentNodes .get( 0 );
	}

	public UpdatedBackendNode getFirstAtomNode() {
		return atomNodes .isEmpty() ? null : atomNodes .get( 0 );
	}

	public int getUpdatedNodeCount() { return updatedNodes .size(); }
	public int getAtomNodeCount() { return atomNodes .size(); }
	public int getReturnNodeCount() { return returnNodes .size(); }
	public int getAssignmentNodeCount() { return assignmentNodes .size(); }
	public int getIncrementNodeCount() { return incrementNodes .size(); }
	public int getVariableDefNodeCount() { return variableDefNodes .size(); }

	/**
	 * The operation passes through XL16UContracts.requireNotNull before dispatch; a constant not
	 * handled by a case reaches the AssertionError.
	 */
	public int getUpdatedNodeCount( XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork . Operation operation) {
		switch ( XL16UContracts .requireNotNull( operation , "operation" ) ) {
			case EMIT_ATOM :
				return getAtomNodeCount();
			case EMIT_RETURN :
				return getReturnNodeCount();
			case EMIT_ASSIGNMENT :
				return getAssignmentNodeCount();
			case EMIT_INCREMENT :
				return getIncrementNodeCount();
			case EMIT_VARIABLE_DEF :
				return getVariableDefNodeCount();
		}
		throw new AssertionError ( "Unhandled operation " + operation );
	}

	public boolean hasUpdatedNodes( XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork . Operation operation) { return getUpdatedNodeCount( operation ) > 0; }
	public boolean hasUpdatedNodes() { return !updatedNodes .isEmpty(); }
	public boolean hasAtomNodes() { return !atomNodes .isEmpty(); }
	public boolean hasReturnNodes() { return !returnNodes .isEmpty(); }
	public boolean hasAssignmentNodes() { return !assignmentNodes .isEmpty(); }
	public boolean hasIncrementNodes() { return !incrementNodes .isEmpty(); }
	public boolean hasVariableDefNodes() { return !variableDefNodes .isEmpty(); }
	/**
	 * With 3 applied mutations on a ready stage, 3 records give true. On an unready stage 0
	 * records are built, so this is true only if the applied count is also 0.
	 */
	public boolean updatedEveryAppliedMutation() { return getUpdatedNodeCount() == mutationStageResult .getAppliedMutationCount(); }
	public boolean updatedEveryAppliedMutation( XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork . Operation operation) { return getUpdatedNodeCount( operation ) == mutationStageResult .getAppliedMutationCount( operation ); }
	/**
	 * The upstream readiness check comes first and short-circuits, so an unready mutation stage
	 * makes this false without comparing counts.
	 */
	public boolean readyForGuardedLegacyBackendNodeUpdate() { return mutationStageResult .readyForGuardedLegacyBackendMutationStage() && updatedEveryAppliedMutation(); }
	public boolean readyForGuardedLegacyBackendNodeUpdate( XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork . Operation operation) { return readyForGuardedLegacyBackendNodeUpdate() && updatedEveryAppliedMutation( operation ); }
	/**
	 * True if the mutation stage already needs the fallback or if this stage is not ready.
	 */
	public boolean requiresCompatibilitySourceFallback() { return mutationStageResult .requiresCompatibilitySourceFallback() || !readyForGuardedLegacyBackendNodeUpdate(); }

	/**
	 * Read-only record for one applied mutation. It stores the mutation, a derived id and a fixed
	 * mode, and forwards all node data to the mutation.
	 */
	public static final class UpdatedBackendNode {

		/**
		 * Has a single constant, which the constructor assigns to every record.
		 */
		enum UpdateMode {
			XL16U_GUARDED_BACKEND_NODE_UPDATE
		}

		private final XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult . AppliedBackendMutation appliedMutation;
		private final String updateId;
		private final UpdateMode updateMode;

		private UpdatedBackendNode( XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult . AppliedBackendMutation appliedMutation) {
			this.appliedMutation =  XL16UContracts . requireNotNull( appliedMutation , "appliedMutation" );
			this.updateMode = UpdateMode . XL16U_GUARDED_BACKEND_NODE_UPDATE;
			// An application id m1 gives the update id m1#nodeUpdated, which the object stage
			// extends further.
			this.updateId = appliedMutation .getApplicationId() + "#nodeUpdated";
		}

		private static UpdatedBackendNode fromAppliedMutation( XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult . AppliedBackendMutation appliedMutation) {
			return new  UpdatedBackendNode( appliedMutation );
		}

		public XL16USourceOwnedLegacyBackendBehaviorBackendGuardedMutationStageResult . AppliedBackendMutation getAppliedMutation() { return appliedMutation ; }
		public String getUpdateId() { return updateId ; }
		public UpdateMode getUpdateMode() { return updateMode ; }
		/**
		 * From here the getters forward to the applied mutation under Updated names; this record
		 * stores no copy, so each returns whatever the mutation returns.
		 */
		public String getTargetBackendNodeKind() { return appliedMutation .getTargetBackendNodeKind(); }
		public AST getUpdatedAst() { return appliedMutation .getApplicationAst(); }
		public int getUpdatedTokenType() { return appliedMutation .getApplicationTokenType(); }
		public String getUpdatedText() { return appliedMutation .getApplicationText(); }
		public AST getUpdatedFirstChild() { return appliedMutation .getApplicationFirstChild(); }
		public int getUpdatedChildCount() { return appliedMutation .getApplicationChildCount(); }
		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork . Operation getOperation() { return appliedMutation .getOperation(); }
		public XL16UBackendMigrationSlice getSlice() { return appliedMutation .getSlice(); }
		public boolean isGuardedBackendNodeUpdateRecord() { return true; }
	}
}
