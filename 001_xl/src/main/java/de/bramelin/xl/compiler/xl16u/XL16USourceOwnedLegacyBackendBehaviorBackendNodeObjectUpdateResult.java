/*
 * Wraps each updated backend node from a node-update result in an object record and groups those
 * records by emit operation, adding one more stage on top of the node-update stage. The
 * constructor builds the full record list first. It then derives the five per-operation lists by
 * matching that list against the node-update result's own per-operation node lists, so each
 * grouped list holds the same instances as the full list. Records are built only when the
 * node-update result reports it is ready; otherwise every list is empty. The readiness and
 * fallback queries combine this stage's counts with the node-update result's, so a gap at either
 * stage forces the compatibility source fallback.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult {

	/**
	 * Source stage, kept so that readiness, fallback and per-operation counts can be checked
	 * against it.
	 */
	private final XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult nodeUpdateResult;
	/**
	 * All object records in the order of getUpdatedNodes(); the five lists below are filtered
	 * views drawn from this list.
	 */
	private final List<UpdatedBackendNodeObject> nodeObjects;
	private final List<UpdatedBackendNodeObject> atomNodeObjects;
	private final List<UpdatedBackendNodeObject> returnNodeObjects;
	private final List<UpdatedBackendNodeObject> assignmentNodeObjects;
	private final List<UpdatedBackendNodeObject> incrementNodeObjects;
	private final List<UpdatedBackendNodeObject> variableDefNodeObjects;

	private XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult( XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult nodeUpdateResult) {
		this.nodeUpdateResult =  XL16UContracts . requireNotNull( nodeUpdateResult , "nodeUpdateResult" );
		// The full list must be built before the selections that read it; moving this line later
		// would make selectNodeObjects iterate a null list and throw.
		this.nodeObjects = createNodeObjects( nodeUpdateResult );
		this.atomNodeObjects = selectNodeObjects( nodeObjects , nodeUpdateResult .getAtomNodes() );
		this.returnNodeObjects = selectNodeObjects( nodeObjects , nodeUpdateResult .getReturnNodes() );
		this.assignmentNodeObjects = selectNodeObjects( nodeObjects , nodeUpdateResult .getAssignmentNodes() );
		this.incrementNodeObjects = selectNodeObjects( nodeObjects , nodeUpdateResult .getIncrementNodes() );
		this.variableDefNodeObjects = selectNodeObjects( nodeObjects , nodeUpdateResult .getVariableDefNodes() );
	}

	static XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult fromNodeUpdateResult( XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult nodeUpdateResult) {
		return new  XL16USourceOwnedLegacyBackendBehaviorBackendNodeObjectUpdateResult( nodeUpdateResult );
	}

	/**
	 * Maps each updated node to exactly one record and keeps its order; when the node-update
	 * result is not ready the loop is skipped, so 3 updated nodes on an unready result give 0
	 * records.
	 */
	private static List< UpdatedBackendNodeObject > createNodeObjects( XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult nodeUpdateResult) {
		ArrayList< UpdatedBackendNodeObject > objects = new ArrayList< UpdatedBackendNodeObject >();
		if ( nodeUpdateResult .readyForGuardedLegacyBackendNodeUpdate() ) {
			for ( XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult . UpdatedBackendNode updatedNode : nodeUpdateResult .getUpdatedNodes() ) {
				objects .add( UpdatedBackendNodeObject .fromUpdatedNode( updatedNode ) );
			}
		}
		return Collections .unmodifiableList( objects );
	}

	/**
	 * Keeps the records whose updated node appears in selected, in the order of objects rather
	 * than of selected. UpdatedBackendNode does not override equals, so matching is by instance;
	 * duplicates in selected collapse in the set, and a selected node with no record is left out
	 * of the result.
	 */
	private static List< UpdatedBackendNodeObject > selectNodeObjects( List< UpdatedBackendNodeObject > objects , List< XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult . UpdatedBackendNode > selected) {
		Set< XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult . UpdatedBackendNode > selectedNodes = new HashSet< XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult . UpdatedBackendNode >( selected );
		ArrayList< UpdatedBackendNodeObject > filtered = new ArrayList< UpdatedBackendNodeObject >();
		for ( UpdatedBackendNodeObject object : objects ) {
			if ( selectedNodes .contains( object .getUpdatedNode() ) ) {
				filtered .add( object );
			}
		}
		return Collections .unmodifiableList( filtered );
	}

	public XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult getNodeUpdateResult() { return nodeUpdateResult ; }
	public List< UpdatedBackendNodeObject > getNodeObjects() { return nodeObjects ; }
	public List< UpdatedBackendNodeObject > getAtomNodeObjects() { return atomNodeObjects ; }
	public List< UpdatedBackendNodeObject > getReturnNodeObjects() { return returnNodeObjects ; }
	public List< UpdatedBackendNodeObject > getAssignmentNodeObjects() { return assignmentNodeObjects ; }
	public List< UpdatedBackendNodeObject > getIncrementNodeObjects() { return incrementNodeObjects ; }
	public List< UpdatedBackendNodeObject > getVariableDefNodeObjects() { return variableDefNodeObjects ; }

	/**
	 * Returns null rather than throwing when there are no records, so callers must check for null.
	 */
	public UpdatedBackendNodeObject getFirstNodeObject() {
		return nodeObjects .isEmpty() ? null : nodeObjects .get( 0 );
	}

	public UpdatedBackendNodeObject getFirstAssignmentNodeObject() {
		return assignmentNodeObjects .isEmpty() ? null : assignmentNodeObjects .get( 0 );
	}

	public UpdatedBackendNodeObject getFirstAtomNodeObject() {
		return atomNodeObjects .isEmpty() ? null : atomNodeObjects .get( 0 );
	}

	public int getNodeObjectCount() { return nodeObjects .size(); }
	public int getAtomNodeObjectCount() { return atomNodeObjects .size(); }
	public int getReturnNodeObjectCount() { return returnNodeObjects .size(); }
	public int getAssignmentNodeObjectCount() { return assignmentNodeObjects .size(); }
	public int getIncrementNodeObjectCount() { return incrementNodeObjects .size(); }
	public int getVariableDefNodeObjectCount() { return variableDefNodeObjects .size(); }

	/**
	 * The operation goes through XL16UContracts.requireNotNull before dispatch, and any constant
	 * with no case here falls through to the AssertionError.
	 */
	public int getNodeObjectCount( XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork . Operation operation) {
		switch ( XL16UContracts .requireNotNull( operation , "operation" ) ) {
			case EMIT_ATOM :
				return getAtomNodeObjectCount();
			case EMIT_RETURN :
				return getReturnNodeObjectCount();
			case EMIT_ASSIGNMENT :
				return getAssignmentNodeObjectCount();
			case EMIT_INCREMENT :
				return getIncrementNodeObjectCount();
			case EMIT_VARIABLE_DEF :
				return getVariableDefNodeObjectCount();
		}
		throw new AssertionError ( "Unhandled operation " + operation );
	}

	public boolean hasNodeObjects( XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork . Operation operation) { return getNodeObjectCount( operation ) > 0; }
	public boolean hasNodeObjects() { return !nodeObjects .isEmpty(); }
	public boolean hasAtomNodeObjects() { return !atomNodeObjects .isEmpty(); }
	public boolean hasReturnNodeObjects() { return !returnNodeObjects .isEmpty(); }
	public boolean hasAssignmentNodeObjects() { return !assignmentNodeObjects .isEmpty(); }
	public boolean hasIncrementNodeObjects() { return !incrementNodeObjects .isEmpty(); }
	public boolean hasVariableDefNodeObjects() { return !variableDefNodeObjects .isEmpty(); }
	/**
	 * Records are created one per updated node, so this holds whenever the node-update result was
	 * ready: 3 updated nodes give 3 == 3. When it was not ready, 0 records match only a result
	 * with 0 updated nodes.
	 */
	public boolean materializedObjectForEveryUpdatedNode() { return getNodeObjectCount() == nodeUpdateResult .getUpdatedNodeCount(); }
	public boolean materializedObjectForEveryUpdatedNode( XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork . Operation operation) { return getNodeObjectCount( operation ) == nodeUpdateResult .getUpdatedNodeCount( operation ); }
	/**
	 * Requires both upstream readiness and full materialization. The per-operation overload also
	 * compares that operation's counts, for example 2 assignment records against 2 assignment
	 * nodes.
	 */
	public boolean readyForGuardedLegacyBackendNodeObjectUpdate() { return nodeUpdateResult .readyForGuardedLegacyBackendNodeUpdate() && materializedObjectForEveryUpdatedNode(); }
	public boolean readyForGuardedLegacyBackendNodeObjectUpdate( XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork . Operation operation) { return readyForGuardedLegacyBackendNodeObjectUpdate() && materializedObjectForEveryUpdatedNode( operation ); }
	/**
	 * True when upstream already demands the fallback or when this stage is not ready, so being
	 * not ready at any earlier stage carries down to here.
	 */
	public boolean requiresCompatibilitySourceFallback() { return nodeUpdateResult .requiresCompatibilitySourceFallback() || !readyForGuardedLegacyBackendNodeObjectUpdate(); }

	/**
	 * Read-only record for one updated node: the constructor derives two strings once, and every
	 * other getter forwards to the wrapped node.
	 */
	public static final class UpdatedBackendNodeObject {

		private final XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult . UpdatedBackendNode updatedNode;
		private final String objectId;
		private final String objectKind;

		private UpdatedBackendNodeObject( XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult . UpdatedBackendNode updatedNode) {
			this.updatedNode =  XL16UContracts . requireNotNull( updatedNode , "updatedNode" );
			// Ids chain across stages: an application id m1 becomes m1#nodeUpdated upstream and
			// m1#nodeUpdated#nodeObject here.
			this.objectId = updatedNode .getUpdateId() + "#nodeObject";
			// A target kind K yields K_OBJECT here, while getTargetBackendNodeKind still returns
			// the bare K.
			this.objectKind = updatedNode .getTargetBackendNodeKind() + "_OBJECT";
		}

		private static UpdatedBackendNodeObject fromUpdatedNode( XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult . UpdatedBackendNode updatedNode) {
			return new  UpdatedBackendNodeObject( updatedNode );
		}

		public XL16USourceOwnedLegacyBackendBehaviorBackendNodeUpdateResult . UpdatedBackendNode getUpdatedNode() { return updatedNode ; }
		public String getObjectId() { return objectId ; }
		public String getObjectKind() { return objectKind ; }
		public String getTargetBackendNodeKind() { return updatedNode .getTargetBackendNodeKind(); }
		public AST getObjectAst() { return updatedNode .getUpdatedAst(); }
		public int getObjectTokenType() { return updatedNode .getUpdatedTokenType(); }
		public String getObjectText() { return updatedNode .getUpdatedText(); }
		public AST getObjectFirstChild() { return updatedNode .getUpdatedFirstChild(); }
		public int getObjectChildCount() { return updatedNode .getUpdatedChildCount(); }
		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork . Operation getOperation() { return updatedNode .getOperation(); }
		public XL16UBackendMigrationSlice getSlice() { return updatedNode .getSlice(); }
		/**
		 * Constant marker that does not inspect the wrapped node.
		 */
		public boolean isXL16UOwnedBackendNodeObject() { return true; }
	}
}
