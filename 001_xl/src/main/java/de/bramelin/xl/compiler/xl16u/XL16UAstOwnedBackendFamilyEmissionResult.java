/*
 * Turns each family operation of a family result into a FamilyEmission, in the order the result
 * yields them, and then builds read-only indexes of those emissions by family, capability and
 * operation. Callers use the indexes to list, count and test emissions, or to take the first one.
 * The global unsupported list is the UNSUPPORTED bucket of the operation index. The per-family and
 * per-capability unsupported queries instead filter that bucket's emissions by each emission's
 * supported flag. Readiness and fallback join this layer's own checks with the answers of the
 * wrapped family result, and every field is fixed once the constructor has run.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendConsumer.Capability;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendConsumer.Family;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendFamilyResult.FamilyOperation;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendFamilyResult.Operation;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * AST-owned family emission layer for neutral family operation records.
 */
final class XL16UAstOwnedBackendFamilyEmissionResult {
	/**
	 * Kept for its operation count and for its own readiness and fallback answers, which the
	 * checks at the end of the class combine with this layer's state.
	 */
	private final XL16UAstOwnedBackendFamilyResult familyResult;
	private final List<FamilyEmission> emissions;
	/**
	 * Every Family constant is a key, mapped to an empty list when no emission belongs to it, so a
	 * lookup with a non-null family never returns null.
	 */
	private final Map<Family, List<FamilyEmission>> emissionsByFamily;
	private final Map<Capability, List<FamilyEmission>> emissionsByCapability;
	private final Map<Operation, List<FamilyEmission>> emissionsByOperation;
	/**
	 * Shares the list held by emissionsByOperation under Operation.UNSUPPORTED rather than a
	 * separate copy.
	 */
	private final List<FamilyEmission> unsupportedEmissions;

	static XL16UAstOwnedBackendFamilyEmissionResult fromFamilyResult(
		XL16UAstOwnedBackendFamilyResult familyResult
	) {
		return new XL16UAstOwnedBackendFamilyEmissionResult(familyResult);
	}

	private XL16UAstOwnedBackendFamilyEmissionResult(XL16UAstOwnedBackendFamilyResult familyResult) {
		// The null check comes first because createEmissions dereferences familyResult right
		// after.
		this.familyResult = XL16UContracts.requireNotNull(familyResult, "familyResult");
		// The emissions must be assigned before the three index calls, which read this field; the
		// index lists hold the same FamilyEmission objects as this list.
		this.emissions = Collections.unmodifiableList(createEmissions(familyResult));
		this.emissionsByFamily = indexByFamily(emissions);
		this.emissionsByCapability = indexByCapability(emissions);
		this.emissionsByOperation = indexByOperation(emissions);
		// indexByOperation seeds every Operation constant, so this lookup never yields null, even
		// when nothing is unsupported.
		this.unsupportedEmissions = emissionsByOperation.get(Operation.UNSUPPORTED);
	}

	private static List<FamilyEmission> createEmissions(XL16UAstOwnedBackendFamilyResult familyResult) {
		// Sized to the operation count, the number of emissions expected when the operations
		// iterable yields that many entries.
		final List<FamilyEmission> emissions = new ArrayList<>(familyResult.getOperationCount());
		for (FamilyOperation operation : familyResult.getOperations()) {
			emissions.add(FamilyEmission.fromOperation(operation));
		}
		return emissions;
	}

	/**
	 * Works in three passes: it seeds every constant with an empty list, appends the emissions in
	 * input order, and then wraps each bucket as unmodifiable. If an emission reported a null
	 * family, EnumMap.get would return null and the add would throw NullPointerException.
	 */
	private static Map<Family, List<FamilyEmission>> indexByFamily(List<FamilyEmission> emissions) {
		final EnumMap<Family, List<FamilyEmission>> indexed = new EnumMap<>(Family.class);
		for (Family family : Family.values()) {
			indexed.put(family, new ArrayList<>());
		}
		for (FamilyEmission emission : emissions) {
			indexed.get(emission.getFamily()).add(emission);
		}
		for (Family family : Family.values()) {
			indexed.put(family, Collections.unmodifiableList(indexed.get(family)));
		}
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Same three-pass bucketing as indexByFamily, keyed by each emission's capability.
	 */
	private static Map<Capability, List<FamilyEmission>> indexByCapability(List<FamilyEmission> emissions) {
		final EnumMap<Capability, List<FamilyEmission>> indexed = new EnumMap<>(Capability.class);
		for (Capability capability : Capability.values()) {
			indexed.put(capability, new ArrayList<>());
		}
		for (FamilyEmission emission : emissions) {
			indexed.get(emission.getCapability()).add(emission);
		}
		for (Capability capability : Capability.values()) {
			indexed.put(capability, Collections.unmodifiableList(indexed.get(capability)));
		}
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Same three-pass bucketing, keyed by operation; the UNSUPPORTED bucket built here becomes
	 * unsupportedEmissions.
	 */
	private static Map<Operation, List<FamilyEmission>> indexByOperation(List<FamilyEmission> emissions) {
		final EnumMap<Operation, List<FamilyEmission>> indexed = new EnumMap<>(Operation.class);
		for (Operation operation : Operation.values()) {
			indexed.put(operation, new ArrayList<>());
		}
		for (FamilyEmission emission : emissions) {
			indexed.get(emission.getOperation()).add(emission);
		}
		for (Operation operation : Operation.values()) {
			indexed.put(operation, Collections.unmodifiableList(indexed.get(operation)));
		}
		return Collections.unmodifiableMap(indexed);
	}

	public XL16UAstOwnedBackendFamilyResult getFamilyResult() {
		return familyResult;
	}

	public List<FamilyEmission> getEmissions() {
		return emissions;
	}

	/**
	 * This overload has no null check, so a null family gets null back from the EnumMap rather
	 * than an exception.
	 */
	public List<FamilyEmission> getEmissions(Family family) {
		return emissionsByFamily.get(family);
	}

	public List<FamilyEmission> getEmissions(Capability capability) {
		return emissionsByCapability.get(capability);
	}

	public List<FamilyEmission> getEmissions(Operation operation) {
		return emissionsByOperation.get(operation);
	}

	/**
	 * Returns null, not an exception, when the family result had no operations.
	 */
	public FamilyEmission getFirstEmission() {
		return emissions.isEmpty() ? null : emissions.get(0);
	}

	/**
	 * Takes the first entry in source order among emissions of that operation, or null when the
	 * bucket is empty.
	 */
	public FamilyEmission getFirstEmission(Operation operation) {
		final List<FamilyEmission> matching = getEmissions(operation);
		return matching.isEmpty() ? null : matching.get(0);
	}

	public int getEmissionCount() {
		return emissions.size();
	}

	public int getEmissionCount(Operation operation) {
		return getEmissions(operation).size();
	}

	/**
	 * Each typed count below reads the size of one operation bucket; for example, two
	 * DECLARE_VARIABLE operations in the result give 2 here.
	 */
	public int getVariableDeclarationEmissionCount() {
		return getEmissionCount(Operation.DECLARE_VARIABLE);
	}

	public int getRangedDeclarationEmissionCount() {
		return getEmissionCount(Operation.DECLARE_RANGE);
	}

	public int getPhysicalDeclarationEmissionCount() {
		return getEmissionCount(Operation.DECLARE_PHYSICAL);
	}

	public int getReturnStatementEmissionCount() {
		return getEmissionCount(Operation.EMIT_RETURN);
	}

	public int getAssignmentStatementEmissionCount() {
		return getEmissionCount(Operation.EMIT_ASSIGNMENT);
	}

	public int getIncrementStatementEmissionCount() {
		return getEmissionCount(Operation.EMIT_INCREMENT);
	}

	public int getExpressionStatementEmissionCount() {
		return getEmissionCount(Operation.EMIT_EXPRESSION);
	}

	public int getCallExpressionEmissionCount() {
		return getEmissionCount(Operation.EMIT_CALL);
	}

	public int getCastExpressionEmissionCount() {
		return getEmissionCount(Operation.EMIT_CAST);
	}

	public int getCallableSignatureEmissionCount() {
		return getEmissionCount(Operation.REGISTER_CALLABLE_SIGNATURE);
	}

	public int getAliasMetadataEmissionCount() {
		return getEmissionCount(Operation.APPLY_ALIAS_METADATA);
	}

	public int getPreferredUnitMetadataEmissionCount() {
		return getEmissionCount(Operation.APPLY_PREFERRED_UNIT_METADATA);
	}

	public int getSymbolMetadataEmissionCount() {
		return getEmissionCount(Operation.APPLY_SYMBOL_METADATA);
	}

	/**
	 * Counts the UNSUPPORTED operation bucket, which the family and capability overloads below do
	 * not consult.
	 */
	public int getUnsupportedEmissionCount() {
		return unsupportedEmissions.size();
	}

	public int getUnsupportedEmissionCount(Family family) {
		return getUnsupportedEmissions(family).size();
	}

	public int getUnsupportedEmissionCount(Capability capability) {
		return getUnsupportedEmissions(capability).size();
	}

	public List<FamilyEmission> getUnsupportedEmissions() {
		return unsupportedEmissions;
	}

	/**
	 * The family is null-checked, its bucket is filtered, and a new list is built on each call.
	 * For example, a family with three emissions, one of which reports isSupportedEmission false,
	 * yields a one-element list.
	 */
	public List<FamilyEmission> getUnsupportedEmissions(Family family) {
		return filterUnsupportedEmissions(getEmissions(XL16UContracts.requireNotNull(family, "family")));
	}

	public List<FamilyEmission> getUnsupportedEmissions(Capability capability) {
		return filterUnsupportedEmissions(
			getEmissions(XL16UContracts.requireNotNull(capability, "capability"))
		);
	}

	public FamilyEmission getFirstUnsupportedEmission() {
		return unsupportedEmissions.isEmpty() ? null : unsupportedEmissions.get(0);
	}

	public FamilyEmission getFirstUnsupportedEmission(Family family) {
		final List<FamilyEmission> matching = getUnsupportedEmissions(family);
		return matching.isEmpty() ? null : matching.get(0);
	}

	public FamilyEmission getFirstUnsupportedEmission(Capability capability) {
		final List<FamilyEmission> matching = getUnsupportedEmissions(capability);
		return matching.isEmpty() ? null : matching.get(0);
	}

	/**
	 * Keeps the input order and returns a fresh unmodifiable list even when nothing matches.
	 */
	private static List<FamilyEmission> filterUnsupportedEmissions(List<FamilyEmission> emissions) {
		final List<FamilyEmission> unsupported = new ArrayList<>();
		for (FamilyEmission emission : emissions) {
			if (!emission.isSupportedEmission()) {
				unsupported.add(emission);
			}
		}
		return Collections.unmodifiableList(unsupported);
	}

	/**
	 * True when the operations iterable produced as many entries as getOperationCount reports,
	 * since createEmissions adds exactly one emission per iterated operation.
	 */
	public boolean emittedEveryFamilyOperation() {
		return getEmissionCount() == familyResult.getOperationCount();
	}

	public boolean hasUnsupportedEmissions() {
		return !unsupportedEmissions.isEmpty();
	}

	public boolean hasUnsupportedEmissions(Family family) {
		return getUnsupportedEmissionCount(family) > 0;
	}

	public boolean hasUnsupportedEmissions(Capability capability) {
		return getUnsupportedEmissionCount(capability) > 0;
	}

	/**
	 * The family-level checks test a whole family bucket, while the finer checks below test a
	 * single operation bucket through its count.
	 */
	public boolean hasDeclarationEmissions() {
		return !getEmissions(Family.DECLARATION).isEmpty();
	}

	public boolean hasVariableDeclarationEmissions() {
		return getVariableDeclarationEmissionCount() > 0;
	}

	public boolean hasRangedDeclarationEmissions() {
		return getRangedDeclarationEmissionCount() > 0;
	}

	public boolean hasPhysicalDeclarationEmissions() {
		return getPhysicalDeclarationEmissionCount() > 0;
	}

	public boolean hasStatementEmissions() {
		return !getEmissions(Family.STATEMENT).isEmpty();
	}

	public boolean hasReturnStatementEmissions() {
		return getReturnStatementEmissionCount() > 0;
	}

	public boolean hasAssignmentStatementEmissions() {
		return getAssignmentStatementEmissionCount() > 0;
	}

	public boolean hasIncrementStatementEmissions() {
		return getIncrementStatementEmissionCount() > 0;
	}

	public boolean hasExpressionStatementEmissions() {
		return getExpressionStatementEmissionCount() > 0;
	}

	public boolean hasExpressionEmissions() {
		return !getEmissions(Family.EXPRESSION).isEmpty();
	}

	public boolean hasCallExpressionEmissions() {
		return getCallExpressionEmissionCount() > 0;
	}

	public boolean hasCastExpressionEmissions() {
		return getCastExpressionEmissionCount() > 0;
	}

	public boolean hasCallableEmissions() {
		return !getEmissions(Family.CALLABLE).isEmpty();
	}

	public boolean hasCallableSignatureEmissions() {
		return getCallableSignatureEmissionCount() > 0;
	}

	public boolean hasMetadataEmissions() {
		return !getEmissions(Family.METADATA).isEmpty();
	}

	public boolean hasAliasMetadataEmissions() {
		return getAliasMetadataEmissionCount() > 0;
	}

	public boolean hasPreferredUnitMetadataEmissions() {
		return getPreferredUnitMetadataEmissionCount() > 0;
	}

	public boolean hasSymbolMetadataEmissions() {
		return getSymbolMetadataEmissionCount() > 0;
	}

	/**
	 * All three conditions must hold. For example, complete emission and a ready family result
	 * still give false if one operation mapped to UNSUPPORTED.
	 */
	public boolean readyForAstOwnedBackendFamilyEmission() {
		return emittedEveryFamilyOperation()
			&& familyResult.readyForAstOwnedBackendFamilyOperations()
			&& !hasUnsupportedEmissions();
	}

	/**
	 * True if either layer needs the fallback, so one unsupported emission forces it even when the
	 * family result itself does not ask for it.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return familyResult.requiresCompatibilitySourceFallback() || hasUnsupportedEmissions();
	}

	/**
	 * Single neutral emitted family action; it records the family operation plus its AST
	 * consumption state.
	 */
	public static final class FamilyEmission {
		/**
		 * Source record for family, capability, operation and metadata; those getters ask it on
		 * every call.
		 */
		private final FamilyOperation operationRecord;
		/**
		 * Formed by appending "#family-emitted" to the operation id; for example, id "op-3"
		 * becomes "op-3#family-emitted".
		 */
		private final String emissionId;
		private final AST emittedAst;
		private final int emittedTokenType;
		private final String emittedText;

		private static FamilyEmission fromOperation(FamilyOperation operation) {
			return new FamilyEmission(operation);
		}

		private FamilyEmission(FamilyOperation operationRecord) {
			this.operationRecord = XL16UContracts.requireNotNull(operationRecord, "operationRecord");
			this.emissionId = operationRecord.getOperationId() + "#family-emitted";
			// The AST, token type and text are read from the consumed node once, here, and the
			// getters return these stored values without going back to the node.
			this.emittedAst = operationRecord.getConsumedNode().getAst();
			this.emittedTokenType = operationRecord.getConsumedNode().getTokenType();
			this.emittedText = operationRecord.getConsumedNode().getText();
		}

		public FamilyOperation getOperationRecord() {
			return operationRecord;
		}

		public String getEmissionId() {
			return emissionId;
		}

		public AST getEmittedAst() {
			return emittedAst;
		}

		public int getEmittedTokenType() {
			return emittedTokenType;
		}

		public String getEmittedText() {
			return emittedText;
		}

		public Family getFamily() {
			return operationRecord.getFamily();
		}

		public Capability getCapability() {
			return operationRecord.getCapability();
		}

		public Operation getOperation() {
			return operationRecord.getOperation();
		}

		public XL16USymbolMetadata getSymbolMetadata() {
			return operationRecord.getSymbolMetadata();
		}

		public XL16UAliasDefinition getAliasDefinition() {
			return operationRecord.getAliasDefinition();
		}

		public XL16UCallExpressionSite getCallSite() {
			return operationRecord.getCallSite();
		}

		public XL16UCastExpressionSite getCastSite() {
			return operationRecord.getCastSite();
		}

		public boolean hasSymbolMetadata() {
			return operationRecord.hasSymbolMetadata();
		}

		public boolean hasAliasDefinition() {
			return operationRecord.hasAliasDefinition();
		}

		public boolean hasCallSite() {
			return operationRecord.hasCallSite();
		}

		public boolean hasCastSite() {
			return operationRecord.hasCastSite();
		}

		public boolean hasPreferredUnitMetadata() {
			return operationRecord.hasPreferredUnitMetadata();
		}

		/**
		 * Delegates to the operation record; filterUnsupportedEmissions in the outer class relies
		 * on this flag.
		 */
		public boolean isSupportedEmission() {
			return operationRecord.isSupportedOperation();
		}
	}
}
