/*
 * Sorts the emitted candidates of a guarded emission route into five behavior families by token
 * type, so later code can ask for the atom, return, assignment, increment or variable-definition
 * candidates without checking types again. The constructor stores the route first, then runs
 * filterByFamily once per family. Each pass walks route.getEmittedCandidates in order and keeps
 * the matches in an unmodifiable list. Candidates mapped to UNSUPPORTED land in no list, and
 * indexedAllRouteCandidates detects this by comparing counts.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16USourceOwnedLegacyBackendGuardedEmissionPayloadIndex {

	private final XL16USourceOwnedLegacyBackendGuardedEmissionRoute route;
	private final List<XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate> atomCandidates;
	private final List<XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate> returnCandidates;
	private final List<XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate> assignmentCandidates;
	private final List<XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate> incrementCandidates;
	private final List<XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate> variableDefCandidates;

	static XL16USourceOwnedLegacyBackendGuardedEmissionPayloadIndex fromRoute(
		XL16USourceOwnedLegacyBackendGuardedEmissionRoute route
	) {
		return new XL16USourceOwnedLegacyBackendGuardedEmissionPayloadIndex(route);
	}

	private XL16USourceOwnedLegacyBackendGuardedEmissionPayloadIndex(
		XL16USourceOwnedLegacyBackendGuardedEmissionRoute route
	) {
		// This must be assigned before the filterByFamily calls below, which read the route field;
		// swapping the order would make them read a null route.
		this.route = XL16UContracts.requireNotNull(route, "route");
		this.atomCandidates = filterByFamily(
			XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.ATOM
		);
		this.returnCandidates = filterByFamily(
			XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.RETURN
		);
		this.assignmentCandidates = filterByFamily(
			XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.ASSIGNMENT
		);
		this.incrementCandidates = filterByFamily(
			XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.INCREMENT
		);
		this.variableDefCandidates = filterByFamily(
			XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.VARIABLE_DEF
		);
	}

	/**
	 * Each call makes a full pass over the route's candidates, so construction takes five passes.
	 * Order within each family follows route order.
	 */
	private List<XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate> filterByFamily(
		XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily family
	) {
		ArrayList<XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate> filtered =
			new ArrayList<XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate>();
		for (XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate candidate : route.getEmittedCandidates()) {
			if (getBehaviorFamily(candidate) == family) {
				filtered.add(candidate);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	// Maps legacy grammar token types to their behavior family.
	static XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily getBehaviorFamily(
		XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate candidate
	) {
		// Covers the same token types that isDirectLegacyCompatibleSemanticShape accepts. A type
		// added to one switch but not the other either gets rejected upstream or lands here in
		// UNSUPPORTED. Each candidate gets exactly one family, so no candidate is counted in two
		// lists.
		switch (candidate.getEmittedTokenType()) {
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 85:
		case 157:
			return XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.ATOM;
		case 35:
			return XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.VARIABLE_DEF;
		case 36:
		case 168:
		case 169:
		case 170:
		case 171:
		case 172:
			return XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.ASSIGNMENT;
		// Type 98 counts as a variable definition only under declaration lowering. A
		// statement-lowered 98 becomes UNSUPPORTED and appears in no list.
		case 98:
			return candidate.isDeclarationLowering()
				? XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.VARIABLE_DEF
				: XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.UNSUPPORTED;
		case 134:
			return XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.RETURN;
		case 194:
		case 195:
		case 196:
		case 197:
			return XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.INCREMENT;
		default:
			return XL16USourceOwnedLegacyBackendBehaviorConsumptionResult.BehaviorFamily.UNSUPPORTED;
		}
	}

	public XL16USourceOwnedLegacyBackendGuardedEmissionRoute getRoute() {
		return route;
	}

	public List<XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate> getAtomCandidates() {
		return atomCandidates;
	}

	public List<XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate> getReturnCandidates() {
		return returnCandidates;
	}

	public List<XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate> getAssignmentCandidates() {
		return assignmentCandidates;
	}

	public List<XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate> getIncrementCandidates() {
		return incrementCandidates;
	}

	public List<XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate> getVariableDefCandidates() {
		return variableDefCandidates;
	}

	public int getAtomCandidateCount() {
		return atomCandidates.size();
	}

	/**
	 * The first-candidate accessors return null for an empty family rather than throwing. Each has
	 * method gives the same answer as a non-null check on the matching first accessor.
	 */
	public XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate getFirstAtomCandidate() {
		return atomCandidates.isEmpty() ? null : atomCandidates.get(0);
	}

	public boolean hasAtomCandidates() {
		return !atomCandidates.isEmpty();
	}

	public int getReturnCandidateCount() {
		return returnCandidates.size();
	}

	public XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate getFirstReturnCandidate() {
		return returnCandidates.isEmpty() ? null : returnCandidates.get(0);
	}

	public boolean hasReturnCandidates() {
		return !returnCandidates.isEmpty();
	}

	public int getAssignmentCandidateCount() {
		return assignmentCandidates.size();
	}

	public XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate getFirstAssignmentCandidate() {
		return assignmentCandidates.isEmpty() ? null : assignmentCandidates.get(0);
	}

	public boolean hasAssignmentCandidates() {
		return !assignmentCandidates.isEmpty();
	}

	public int getIncrementCandidateCount() {
		return incrementCandidates.size();
	}

	public XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate getFirstIncrementCandidate() {
		return incrementCandidates.isEmpty() ? null : incrementCandidates.get(0);
	}

	public boolean hasIncrementCandidates() {
		return !incrementCandidates.isEmpty();
	}

	public int getVariableDefCandidateCount() {
		return variableDefCandidates.size();
	}

	public XL16USourceOwnedLegacyBackendGuardedEmissionResult.EmittedCandidate getFirstVariableDefCandidate() {
		return variableDefCandidates.isEmpty() ? null : variableDefCandidates.get(0);
	}

	public boolean hasVariableDefCandidates() {
		return !variableDefCandidates.isEmpty();
	}

	/**
	 * Sum of the five list sizes. The families are disjoint, so this is the number of route
	 * candidates that received a supported family.
	 */
	public int getIndexedCandidateCount() {
		return getAtomCandidateCount()
			+ getReturnCandidateCount()
			+ getAssignmentCandidateCount()
			+ getIncrementCandidateCount()
			+ getVariableDefCandidateCount();
	}

	/**
	 * Example: candidates of types 4, 134, 35 and a statement-lowered 98 give one atom, one return
	 * and one variable definition. That is 3 indexed against 4 emitted, so this returns false. The
	 * right side is the route's own count, not the size of the list walked during filtering.
	 */
	public boolean indexedAllRouteCandidates() {
		return getIndexedCandidateCount() == route.getEmittedCandidateCount();
	}
}
