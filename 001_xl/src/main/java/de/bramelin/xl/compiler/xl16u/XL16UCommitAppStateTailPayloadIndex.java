/*
 * Fetches a route's six per-operation tail record lists once, at construction, and answers
 * first-record, count and presence queries over them. Totals sum all six lists, while the
 * operation overloads pick a single list through a switch. Completeness compares these counts with
 * the route's own tail record counts. Delivery readiness additionally requires the route to report
 * itself ready. getPayloadCount is an alias for the indexed record count.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

/**
 * Immutable payload index over commitAppState tail records.
 */
final class XL16UCommitAppStateTailPayloadIndex {

	private final XL16UCommitAppStateTailRoute route;
	private final List<XL16UCommitAppStateTailResult.TailRecord> atomRecords;
	private final List<XL16UCommitAppStateTailResult.TailRecord> returnRecords;
	private final List<XL16UCommitAppStateTailResult.TailRecord> assignmentRecords;
	private final List<XL16UCommitAppStateTailResult.TailRecord> incrementRecords;
	private final List<XL16UCommitAppStateTailResult.TailRecord> variableDefRecords;
	private final List<XL16UCommitAppStateTailResult.TailRecord> unsupportedRecords;

	static XL16UCommitAppStateTailPayloadIndex fromRoute(
			XL16UCommitAppStateTailRoute route) {
		return new XL16UCommitAppStateTailPayloadIndex(route);
	}

	private XL16UCommitAppStateTailPayloadIndex(
			XL16UCommitAppStateTailRoute route) {
		// The list getters are called only here; getFirstIndexedRecord and the completeness and
		// readiness checks still query the route on each call.
		this.route = XL16UContracts.requireNotNull(route, "route");
		this.atomRecords = route.getAtomRecords();
		this.returnRecords = route.getReturnRecords();
		this.assignmentRecords = route.getAssignmentRecords();
		this.incrementRecords = route.getIncrementRecords();
		this.variableDefRecords = route.getVariableDefRecords();
		this.unsupportedRecords = route.getUnsupportedRecords();
	}

	public XL16UCommitAppStateTailRoute getRoute() {
		return route;
	}

	public List<XL16UCommitAppStateTailResult.TailRecord> getAtomRecords() {
		return atomRecords;
	}

	public List<XL16UCommitAppStateTailResult.TailRecord> getReturnRecords() {
		return returnRecords;
	}

	public List<XL16UCommitAppStateTailResult.TailRecord>
			getAssignmentRecords() {
		return assignmentRecords;
	}

	public List<XL16UCommitAppStateTailResult.TailRecord>
			getIncrementRecords() {
		return incrementRecords;
	}

	public List<XL16UCommitAppStateTailResult.TailRecord>
			getVariableDefRecords() {
		return variableDefRecords;
	}

	public List<XL16UCommitAppStateTailResult.TailRecord>
			getUnsupportedRecords() {
		return unsupportedRecords;
	}

	/**
	 * Delegates to the route instead of choosing among the six lists, so the route decides which
	 * record comes first.
	 */
	public XL16UCommitAppStateTailResult.TailRecord getFirstIndexedRecord() {
		return route.getFirstTailRecord();
	}

	public XL16UCommitAppStateTailResult.TailRecord getFirstAtomRecord() {
		// Returns null for an empty list; the other getFirst methods follow the same rule.
		return atomRecords.isEmpty() ? null : atomRecords.get(0);
	}

	public XL16UCommitAppStateTailResult.TailRecord getFirstReturnRecord() {
		return returnRecords.isEmpty() ? null : returnRecords.get(0);
	}

	public XL16UCommitAppStateTailResult.TailRecord
			getFirstAssignmentRecord() {
		return assignmentRecords.isEmpty() ? null : assignmentRecords.get(0);
	}

	public XL16UCommitAppStateTailResult.TailRecord
			getFirstIncrementRecord() {
		return incrementRecords.isEmpty() ? null : incrementRecords.get(0);
	}

	public XL16UCommitAppStateTailResult.TailRecord
			getFirstVariableDefRecord() {
		return variableDefRecords.isEmpty() ? null : variableDefRecords.get(0);
	}

	public XL16UCommitAppStateTailResult.TailRecord
			getFirstUnsupportedRecord() {
		return unsupportedRecords.isEmpty() ? null : unsupportedRecords.get(0);
	}

	public int getAtomRecordCount() {
		return atomRecords.size();
	}

	public int getReturnRecordCount() {
		return returnRecords.size();
	}

	public int getAssignmentRecordCount() {
		return assignmentRecords.size();
	}

	public int getIncrementRecordCount() {
		return incrementRecords.size();
	}

	public int getVariableDefRecordCount() {
		return variableDefRecords.size();
	}

	public int getUnsupportedRecordCount() {
		return unsupportedRecords.size();
	}

	public boolean hasAtomRecords() {
		return !atomRecords.isEmpty();
	}

	public boolean hasReturnRecords() {
		return !returnRecords.isEmpty();
	}

	public boolean hasAssignmentRecords() {
		return !assignmentRecords.isEmpty();
	}

	public boolean hasIncrementRecords() {
		return !incrementRecords.isEmpty();
	}

	public boolean hasVariableDefRecords() {
		return !variableDefRecords.isEmpty();
	}

	public boolean hasUnsupportedRecords() {
		return !unsupportedRecords.isEmpty();
	}

	/**
	 * Example: 2 atom records, 1 return record and none elsewhere give 3.
	 */
	public int getIndexedRecordCount() {
		return getAtomRecordCount()
				+ getReturnRecordCount()
				+ getAssignmentRecordCount()
				+ getIncrementRecordCount()
				+ getVariableDefRecordCount()
				+ getUnsupportedRecordCount();
	}

	public int getIndexedRecordCount(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork
					.Operation operation) {
		// Null is rejected before the switch. The default case throws AssertionError, so any
		// Operation constant without a case here fails at runtime.
		switch (XL16UContracts.requireNotNull(operation, "operation")) {
			case EMIT_ATOM:
				return getAtomRecordCount();
			case EMIT_RETURN:
				return getReturnRecordCount();
			case EMIT_ASSIGNMENT:
				return getAssignmentRecordCount();
			case EMIT_INCREMENT:
				return getIncrementRecordCount();
			case EMIT_VARIABLE_DEF:
				return getVariableDefRecordCount();
			case UNSUPPORTED:
				return getUnsupportedRecordCount();
			default:
				throw new AssertionError(operation);
		}
	}

	public int getPayloadCount() {
		return getIndexedRecordCount();
	}

	public int getPayloadCount(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork
					.Operation operation) {
		return getIndexedRecordCount(operation);
	}

	/**
	 * Example: the route reports 4 tail records and the six lists hold 4 in total, so this is
	 * true; any mismatch makes it false.
	 */
	public boolean indexedAllRouteRecords() {
		return getIndexedRecordCount()
				== route.getTailRecordCount();
	}

	public boolean indexedAllRouteRecords(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork
					.Operation operation) {
		return getIndexedRecordCount(operation)
				== route.getTailRecordCount(operation);
	}

	/**
	 * Both the route's readiness and full index coverage must hold.
	 */
	public boolean readyForCommitAppStateTailPayloadDelivery() {
		return route.readyForCommitAppStateTail()
				&& indexedAllRouteRecords();
	}

	public boolean readyForCommitAppStateTailPayloadDelivery(
			XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork
					.Operation operation) {
		return route.readyForCommitAppStateTail(operation)
				&& indexedAllRouteRecords(operation);
	}
}
