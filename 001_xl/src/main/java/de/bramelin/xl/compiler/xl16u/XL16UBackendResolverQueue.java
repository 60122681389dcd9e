/*
 * Sorts the callable signatures of a checked program into fixed, read-only groups that the backend
 * can query without filtering again. fromProgram first runs the program through
 * XL16UContracts.requireProgramWithSources. The constructor then copies the values of the
 * callables map once and builds every group from that one copy: all signatures, those with
 * physical metadata, those with a generated name override, and one list each for FUNCTION, MODULE
 * and FOREIGN_JAVA. No state changes after construction, and the get, has and count methods only
 * read these lists.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableKind;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UBackendResolverQueue {
	private final List<XL16UCallableSignature> callableSignatures;
	private final List<XL16UCallableSignature> physicalCallableSignatures;
	private final List<XL16UCallableSignature> generatedNameSignatures;
	private final List<XL16UCallableSignature> functionSignatures;
	private final List<XL16UCallableSignature> moduleSignatures;
	private final List<XL16UCallableSignature> foreignJavaSignatures;

	static XL16UBackendResolverQueue fromProgram(XL16UProgram program) {
		XL16UProgram checked = XL16UContracts.requireProgramWithSources(program);
		return new XL16UBackendResolverQueue(checked);
	}

	private XL16UBackendResolverQueue(XL16UProgram program) {
		// Building every list from this one copy gives all six lists the iteration order of
		// program.getCallables().values(). A signature can land in several lists: a FUNCTION with
		// physical metadata appears in the all, physical and function lists.
		ArrayList<XL16UCallableSignature> callables = new ArrayList<XL16UCallableSignature>(program.getCallables()
				.values());
		// The snapshot copies again before wrapping, so later changes to this local list or to the
		// program's map do not show through.
		this.callableSignatures = immutableSnapshot(callables);
		this.physicalCallableSignatures = filteredPhysical(callables);
		this.generatedNameSignatures = filteredGeneratedName(callables);
		this.functionSignatures = filteredKind(callables, XL16UCallableKind.FUNCTION);
		this.moduleSignatures = filteredKind(callables, XL16UCallableKind.MODULE);
		this.foreignJavaSignatures = filteredKind(callables, XL16UCallableKind.FOREIGN_JAVA);
	}

	List<XL16UCallableSignature> getCallableSignatures() {
		return callableSignatures;
	}

	List<XL16UCallableSignature> getPhysicalCallableSignatures() {
		return physicalCallableSignatures;
	}

	List<XL16UCallableSignature> getGeneratedNameSignatures() {
		return generatedNameSignatures;
	}

	List<XL16UCallableSignature> getFunctionSignatures() {
		return functionSignatures;
	}

	List<XL16UCallableSignature> getModuleSignatures() {
		return moduleSignatures;
	}

	List<XL16UCallableSignature> getForeignJavaSignatures() {
		return foreignJavaSignatures;
	}

	/**
	 * For FUNCTION, MODULE or FOREIGN_JAVA this returns the same cached list instance as the
	 * matching dedicated getter. Any other kind yields an empty list rather than an error, so for
	 * that kind hasSignaturesOfKind gives false and getSignatureCountOfKind gives 0.
	 */
	List<XL16UCallableSignature> getSignaturesOfKind(XL16UCallableKind kind) {
		XL16UContracts.requireNotNull(kind, "kind");
		if (kind == XL16UCallableKind.FUNCTION) {
			return functionSignatures;
		}
		if (kind == XL16UCallableKind.MODULE) {
			return moduleSignatures;
		}
		if (kind == XL16UCallableKind.FOREIGN_JAVA) {
			return foreignJavaSignatures;
		}
		return Collections.emptyList();
	}

	boolean hasCallableSignatures() {
		return !callableSignatures.isEmpty();
	}

	boolean hasPhysicalCallableSignatures() {
		return !physicalCallableSignatures.isEmpty();
	}

	boolean hasGeneratedNameSignatures() {
		return !generatedNameSignatures.isEmpty();
	}

	boolean hasFunctionSignatures() {
		return !functionSignatures.isEmpty();
	}

	boolean hasModuleSignatures() {
		return !moduleSignatures.isEmpty();
	}

	boolean hasForeignJavaSignatures() {
		return !foreignJavaSignatures.isEmpty();
	}

	boolean hasSignaturesOfKind(XL16UCallableKind kind) {
		return !getSignaturesOfKind(kind).isEmpty();
	}

	int getCallableSignatureCount() {
		return callableSignatures.size();
	}

	int getPhysicalCallableSignatureCount() {
		return physicalCallableSignatures.size();
	}

	int getGeneratedNameSignatureCount() {
		return generatedNameSignatures.size();
	}

	int getFunctionSignatureCount() {
		return functionSignatures.size();
	}

	int getModuleSignatureCount() {
		return moduleSignatures.size();
	}

	int getForeignJavaSignatureCount() {
		return foreignJavaSignatures.size();
	}

	int getSignatureCountOfKind(XL16UCallableKind kind) {
		return getSignaturesOfKind(kind).size();
	}

	/**
	 * Keeps only signatures whose hasPhysicalMetadata is true, in input order. An empty input
	 * gives an empty read-only list.
	 */
	private static List<XL16UCallableSignature> filteredPhysical(List<XL16UCallableSignature> signatures) {
		ArrayList<XL16UCallableSignature> filtered = new ArrayList<XL16UCallableSignature>();
		for (XL16UCallableSignature signature : signatures) {
			if (signature.hasPhysicalMetadata()) {
				filtered.add(signature);
			}
		}
		return immutableSnapshot(filtered);
	}

	/**
	 * Same pattern as filteredPhysical, but the test is hasGeneratedNameOverride.
	 */
	private static List<XL16UCallableSignature> filteredGeneratedName(List<XL16UCallableSignature> signatures) {
		ArrayList<XL16UCallableSignature> filtered = new ArrayList<XL16UCallableSignature>();
		for (XL16UCallableSignature signature : signatures) {
			if (signature.hasGeneratedNameOverride()) {
				filtered.add(signature);
			}
		}
		return immutableSnapshot(filtered);
	}

	/**
	 * Matches kinds with reference equality (==) and keeps the input order.
	 */
	private static List<XL16UCallableSignature> filteredKind(List<XL16UCallableSignature> signatures,
			XL16UCallableKind kind) {
		ArrayList<XL16UCallableSignature> filtered = new ArrayList<XL16UCallableSignature>();
		for (XL16UCallableSignature signature : signatures) {
			if (signature.getKind() == kind) {
				filtered.add(signature);
			}
		}
		return immutableSnapshot(filtered);
	}

	private static List<XL16UCallableSignature> immutableSnapshot(List<XL16UCallableSignature> signatures) {
		// Collections.unmodifiableList on its own is only a view of its argument. Copying first
		// means the returned list cannot change through the caller's list, and any add or remove
		// on it throws UnsupportedOperationException.
		return Collections.unmodifiableList(new ArrayList<XL16UCallableSignature>(signatures));
	}
}
