/*
 * Regroups the nodes of an XL16UAstOwnedBackendConsumerResult into FamilyOperation entries, one
 * per consumed node, in consumption order. Each entry is tagged with an Operation derived from the
 * node's capability. The constructor builds the flat list once, then three frozen EnumMap indexes
 * over it, keyed by family, capability and Operation. The count, first and has queries read those
 * shared read-only lists, while the per-family and per-capability unsupported views are filtered
 * again on each call. Readiness and fallback combine these checks with the consumer result's own
 * flags.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * AST-owned family-specific result above {@link XL16UAstOwnedBackendConsumerResult}.
 *
 * <p>Whereas {@link XL16UAstOwnedBackendConsumerResult}
 * aggregates the AST-owned backend seams, this result organizes those seams by
 * declaration, statement, expression, callable, and metadata family.</p>
 */
final class XL16UAstOwnedBackendFamilyResult {

    /**
     * Kept so that readiness, fallback and the node-count check can defer to the source result.
     */
    private final XL16UAstOwnedBackendConsumerResult consumerResult;
    /**
     * Every operation in consumed-node order, unmodifiable; the three indexes below hold these
     * same FamilyOperation instances, not copies.
     */
    private final List<FamilyOperation> operations;
    /**
     * Holds a key for every Family constant, mapped to an empty list when no operation has that
     * family, so a lookup with a non-null key never yields null.
     */
    private final Map<XL16UAstOwnedBackendConsumer.Family, List<FamilyOperation>>
            operationsByFamily;
    /**
     * Same shape as the family index, keyed by every Capability constant.
     */
    private final Map<XL16UAstOwnedBackendConsumer.Capability, List<FamilyOperation>>
            operationsByCapability;
    /**
     * Keyed by every Operation constant; its UNSUPPORTED entry also backs unsupportedOperations.
     */
    private final Map<Operation, List<FamilyOperation>> operationsByOperation;
    /**
     * The same list object as the UNSUPPORTED entry of operationsByOperation, not a separate
     * collection.
     */
    private final List<FamilyOperation> unsupportedOperations;

    /**
     * Only way to build an instance. All indexing happens eagerly in the constructor, so later
     * queries are lookups, apart from the per-family and per-capability unsupported filters.
     */
    static XL16UAstOwnedBackendFamilyResult fromConsumerResult(
            XL16UAstOwnedBackendConsumerResult consumerResult) {
        return new XL16UAstOwnedBackendFamilyResult(consumerResult);
    }

    private XL16UAstOwnedBackendFamilyResult(
            XL16UAstOwnedBackendConsumerResult consumerResult) {
        this.consumerResult = XL16UContracts.requireNotNull(
                consumerResult,
                "consumerResult");
        // The indexes are built from this already-ordered list, so each index list keeps the order
        // produced by createOperations.
        this.operations = Collections.unmodifiableList(createOperations(consumerResult));
        this.operationsByFamily = indexByFamily(operations);
        this.operationsByCapability = indexByCapability(operations);
        this.operationsByOperation = indexByOperation(operations);
        // Must run after indexByOperation. Because that index is pre-seeded with every key, this
        // field is never null, even when there are no unsupported entries.
        this.unsupportedOperations = operationsByOperation.get(Operation.UNSUPPORTED);
    }

    private static List<FamilyOperation> createOperations(
            XL16UAstOwnedBackendConsumerResult consumerResult) {
        // The reported count is only a capacity hint. The list gets one entry per node actually
        // iterated, and consumedEveryFamilyNode later compares the two.
        ArrayList<FamilyOperation> operations =
                new ArrayList<FamilyOperation>(consumerResult.getConsumedNodeCount());
        for (XL16UAstOwnedBackendConsumerResult.ConsumedFamilyNode node
                : consumerResult.getConsumedNodes()) {
            operations.add(FamilyOperation.fromConsumedNode(node));
        }
        return operations;
    }

    private static Map<XL16UAstOwnedBackendConsumer.Family, List<FamilyOperation>> indexByFamily(
            List<FamilyOperation> operations) {
        EnumMap<XL16UAstOwnedBackendConsumer.Family, List<FamilyOperation>> indexed =
                new EnumMap<XL16UAstOwnedBackendConsumer.Family, List<FamilyOperation>>(
                        XL16UAstOwnedBackendConsumer.Family.class);
        // Seeding every constant first lets the add below call get without a null check, and gives
        // callers an empty list for families with no operations.
        for (XL16UAstOwnedBackendConsumer.Family family
                : XL16UAstOwnedBackendConsumer.Family.values()) {
            indexed.put(family, new ArrayList<FamilyOperation>());
        }
        for (FamilyOperation operation : operations) {
            // Appends in input order. For example, operations A(STATEMENT), B(DECLARATION),
            // C(STATEMENT) give STATEMENT -> [A, C] and DECLARATION -> [B].
            indexed.get(operation.getFamily()).add(operation);
        }
        return freezeFamilyIndex(indexed);
    }

    private static Map<XL16UAstOwnedBackendConsumer.Family, List<FamilyOperation>> freezeFamilyIndex(
            EnumMap<XL16UAstOwnedBackendConsumer.Family, List<FamilyOperation>> indexed) {
        for (XL16UAstOwnedBackendConsumer.Family family
                : XL16UAstOwnedBackendConsumer.Family.values()) {
            // Each list is wrapped, then the map itself is wrapped, so callers can change neither
            // the index nor its lists.
            indexed.put(family, Collections.unmodifiableList(indexed.get(family)));
        }
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Same seed, fill and freeze steps as indexByFamily, written inline instead of through a
     * shared freeze helper.
     */
    private static Map<XL16UAstOwnedBackendConsumer.Capability, List<FamilyOperation>>
            indexByCapability(List<FamilyOperation> operations) {
        EnumMap<XL16UAstOwnedBackendConsumer.Capability, List<FamilyOperation>> indexed =
                new EnumMap<XL16UAstOwnedBackendConsumer.Capability, List<FamilyOperation>>(
                        XL16UAstOwnedBackendConsumer.Capability.class);
        for (XL16UAstOwnedBackendConsumer.Capability capability
                : XL16UAstOwnedBackendConsumer.Capability.values()) {
            indexed.put(capability, new ArrayList<FamilyOperation>());
        }
        for (FamilyOperation operation : operations) {
            indexed.get(operation.getCapability()).add(operation);
        }
        for (XL16UAstOwnedBackendConsumer.Capability capability
                : XL16UAstOwnedBackendConsumer.Capability.values()) {
            indexed.put(capability, Collections.unmodifiableList(indexed.get(capability)));
        }
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Same pattern keyed by the derived Operation. Since unmapped capabilities become UNSUPPORTED,
     * every operation lands in exactly one list here.
     */
    private static Map<Operation, List<FamilyOperation>> indexByOperation(
            List<FamilyOperation> operations) {
        EnumMap<Operation, List<FamilyOperation>> indexed =
                new EnumMap<Operation, List<FamilyOperation>>(Operation.class);
        for (Operation operation : Operation.values()) {
            indexed.put(operation, new ArrayList<FamilyOperation>());
        }
        for (FamilyOperation operation : operations) {
            indexed.get(operation.getOperation()).add(operation);
        }
        for (Operation operation : Operation.values()) {
            indexed.put(operation, Collections.unmodifiableList(indexed.get(operation)));
        }
        return Collections.unmodifiableMap(indexed);
    }

    public XL16UAstOwnedBackendConsumerResult getConsumerResult() {
        return consumerResult;
    }

    public List<FamilyOperation> getOperations() {
        return operations;
    }

    /**
     * Returns the shared read-only index list, which for any Family constant is non-null and
     * possibly empty.
     */
    public List<FamilyOperation> getOperations(
            XL16UAstOwnedBackendConsumer.Family family) {
        return operationsByFamily.get(family);
    }

    public List<FamilyOperation> getOperations(
            XL16UAstOwnedBackendConsumer.Capability capability) {
        return operationsByCapability.get(capability);
    }

    public List<FamilyOperation> getOperations(Operation operation) {
        return operationsByOperation.get(operation);
    }

    /**
     * Returns null rather than throwing when there are no operations at all.
     */
    public FamilyOperation getFirstOperation() {
        return operations.isEmpty() ? null : operations.get(0);
    }

    /**
     * Picks the earliest entry in consumed-node order that has the given Operation, or null if
     * none does.
     */
    public FamilyOperation getFirstOperation(Operation operation) {
        List<FamilyOperation> matching = getOperations(operation);
        return matching.isEmpty() ? null : matching.get(0);
    }

    public int getOperationCount() {
        return operations.size();
    }

    /**
     * Depends on the index holding every Family key; the named per-kind counts below each pass one
     * fixed Operation to the Operation overload.
     */
    public int getOperationCount(
            XL16UAstOwnedBackendConsumer.Family family) {
        return getOperations(family).size();
    }

    public int getOperationCount(
            XL16UAstOwnedBackendConsumer.Capability capability) {
        return getOperations(capability).size();
    }

    public int getOperationCount(Operation operation) {
        return getOperations(operation).size();
    }

    public int getVariableDeclarationOperationCount() {
        return getOperationCount(Operation.DECLARE_VARIABLE);
    }

    public int getRangedDeclarationOperationCount() {
        return getOperationCount(Operation.DECLARE_RANGE);
    }

    public int getPhysicalDeclarationOperationCount() {
        return getOperationCount(Operation.DECLARE_PHYSICAL);
    }

    public int getAliasMetadataOperationCount() {
        return getOperationCount(Operation.APPLY_ALIAS_METADATA);
    }

    public int getPreferredUnitMetadataOperationCount() {
        return getOperationCount(Operation.APPLY_PREFERRED_UNIT_METADATA);
    }

    public int getReturnStatementOperationCount() {
        return getOperationCount(Operation.EMIT_RETURN);
    }

    public int getAssignmentStatementOperationCount() {
        return getOperationCount(Operation.EMIT_ASSIGNMENT);
    }

    public int getIncrementStatementOperationCount() {
        return getOperationCount(Operation.EMIT_INCREMENT);
    }

    public int getExpressionStatementOperationCount() {
        return getOperationCount(Operation.EMIT_EXPRESSION);
    }

    public int getCallExpressionOperationCount() {
        return getOperationCount(Operation.EMIT_CALL);
    }

    public int getCastExpressionOperationCount() {
        return getOperationCount(Operation.EMIT_CAST);
    }

    public int getCallableSignatureOperationCount() {
        return getOperationCount(Operation.REGISTER_CALLABLE_SIGNATURE);
    }

    public int getSymbolMetadataOperationCount() {
        return getOperationCount(Operation.APPLY_SYMBOL_METADATA);
    }

    /**
     * Reads the cached UNSUPPORTED list, so unlike the per-family and per-capability variants it
     * builds no new list.
     */
    public int getUnsupportedOperationCount() {
        return unsupportedOperations.size();
    }

    public int getUnsupportedOperationCount(
            XL16UAstOwnedBackendConsumer.Family family) {
        return getUnsupportedOperations(family).size();
    }

    public int getUnsupportedOperationCount(
            XL16UAstOwnedBackendConsumer.Capability capability) {
        return getUnsupportedOperations(capability).size();
    }

    public List<FamilyOperation> getUnsupportedOperations() {
        return unsupportedOperations;
    }

    public List<FamilyOperation> getUnsupportedOperations(
            XL16UAstOwnedBackendConsumer.Family family) {
        // The null check comes first so that a null family fails with the contracts error instead
        // of reaching the index lookup.
        return filterUnsupportedOperations(getOperations(
                XL16UContracts.requireNotNull(family, "family")));
    }

    public List<FamilyOperation> getUnsupportedOperations(
            XL16UAstOwnedBackendConsumer.Capability capability) {
        return filterUnsupportedOperations(getOperations(
                XL16UContracts.requireNotNull(capability, "capability")));
    }

    public FamilyOperation getFirstUnsupportedOperation() {
        return unsupportedOperations.isEmpty() ? null : unsupportedOperations.get(0);
    }

    public FamilyOperation getFirstUnsupportedOperation(
            XL16UAstOwnedBackendConsumer.Family family) {
        List<FamilyOperation> matching = getUnsupportedOperations(family);
        return matching.isEmpty() ? null : matching.get(0);
    }

    public FamilyOperation getFirstUnsupportedOperation(
            XL16UAstOwnedBackendConsumer.Capability capability) {
        List<FamilyOperation> matching = getUnsupportedOperations(capability);
        return matching.isEmpty() ? null : matching.get(0);
    }

    /**
     * Builds a fresh unmodifiable list on every call and keeps relative order. For example, an
     * input of [DECLARE_VARIABLE, UNSUPPORTED, EMIT_CALL] returns only the middle entry.
     */
    private static List<FamilyOperation> filterUnsupportedOperations(
            List<FamilyOperation> operations) {
        ArrayList<FamilyOperation> unsupported = new ArrayList<FamilyOperation>();
        for (FamilyOperation operation : operations) {
            if (!operation.isSupportedOperation()) {
                unsupported.add(operation);
            }
        }
        return Collections.unmodifiableList(unsupported);
    }

    /**
     * True when the number of operations built equals the count the consumer result reports. Since
     * createOperations makes one operation per iterated node, a mismatch means getConsumedNodes
     * and getConsumedNodeCount disagree.
     */
    public boolean consumedEveryFamilyNode() {
        return getOperationCount() == consumerResult.getConsumedNodeCount();
    }

    public boolean hasUnsupportedOperations() {
        return !unsupportedOperations.isEmpty();
    }

    public boolean hasUnsupportedOperations(
            XL16UAstOwnedBackendConsumer.Family family) {
        return getUnsupportedOperationCount(family) > 0;
    }

    public boolean hasUnsupportedOperations(
            XL16UAstOwnedBackendConsumer.Capability capability) {
        return getUnsupportedOperationCount(capability) > 0;
    }

    /**
     * The family-level has checks test the family index for emptiness, while the per-kind checks
     * go through the Operation counts.
     */
    public boolean hasDeclarationOperations() {
        return !getOperations(XL16UAstOwnedBackendConsumer.Family.DECLARATION)
                .isEmpty();
    }

    public boolean hasVariableDeclarationOperations() {
        return getVariableDeclarationOperationCount() > 0;
    }

    public boolean hasRangedDeclarationOperations() {
        return getRangedDeclarationOperationCount() > 0;
    }

    public boolean hasPhysicalDeclarationOperations() {
        return getPhysicalDeclarationOperationCount() > 0;
    }

    public boolean hasStatementOperations() {
        return !getOperations(XL16UAstOwnedBackendConsumer.Family.STATEMENT)
                .isEmpty();
    }

    public boolean hasReturnStatementOperations() {
        return getReturnStatementOperationCount() > 0;
    }

    public boolean hasAssignmentStatementOperations() {
        return getAssignmentStatementOperationCount() > 0;
    }

    public boolean hasIncrementStatementOperations() {
        return getIncrementStatementOperationCount() > 0;
    }

    public boolean hasExpressionStatementOperations() {
        return getExpressionStatementOperationCount() > 0;
    }

    public boolean hasExpressionOperations() {
        return !getOperations(XL16UAstOwnedBackendConsumer.Family.EXPRESSION)
                .isEmpty();
    }

    public boolean hasCallExpressionOperations() {
        return getCallExpressionOperationCount() > 0;
    }

    public boolean hasCastExpressionOperations() {
        return getCastExpressionOperationCount() > 0;
    }

    public boolean hasCallableOperations() {
        return !getOperations(XL16UAstOwnedBackendConsumer.Family.CALLABLE)
                .isEmpty();
    }

    public boolean hasCallableSignatureOperations() {
        return getCallableSignatureOperationCount() > 0;
    }

    public boolean hasMetadataOperations() {
        return !getOperations(XL16UAstOwnedBackendConsumer.Family.METADATA)
                .isEmpty();
    }

    public boolean hasAliasMetadataOperations() {
        return getAliasMetadataOperationCount() > 0;
    }

    public boolean hasPreferredUnitMetadataOperations() {
        return getPreferredUnitMetadataOperationCount() > 0;
    }

    public boolean hasSymbolMetadataOperations() {
        return getSymbolMetadataOperationCount() > 0;
    }

    /**
     * All three conditions must hold: the node count matches, the consumer result is itself ready,
     * and no operation fell through to UNSUPPORTED.
     */
    public boolean readyForAstOwnedBackendFamilyOperations() {
        return consumedEveryFamilyNode()
                && consumerResult.readyForAstOwnedBackendConsumer()
                && !hasUnsupportedOperations();
    }

    /**
     * Either source is enough: a consumer result that already needs fallback, or any unsupported
     * operation in this result.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return consumerResult.requiresCompatibilitySourceFallback()
                || hasUnsupportedOperations();
    }

    /**
     * The backend action for a consumed node. Each constant except UNSUPPORTED comes from exactly
     * one Capability case in operationForCapability.
     */
    enum Operation {
        DECLARE_VARIABLE,
        DECLARE_RANGE,
        DECLARE_PHYSICAL,
        APPLY_ALIAS_METADATA,
        APPLY_PREFERRED_UNIT_METADATA,
        EMIT_RETURN,
        EMIT_ASSIGNMENT,
        EMIT_INCREMENT,
        EMIT_EXPRESSION,
        EMIT_CALL,
        EMIT_CAST,
        REGISTER_CALLABLE_SIGNATURE,
        APPLY_SYMBOL_METADATA,
        UNSUPPORTED
    }

    /**
     * Wraps one consumed node with its derived Operation and id. Family, capability and attached
     * payloads are read from the node rather than stored here.
     */
    public static final class FamilyOperation {

        private final XL16UAstOwnedBackendConsumerResult.ConsumedFamilyNode consumedNode;
        private final Operation operation;
        private final String operationId;

        private static FamilyOperation fromConsumedNode(
                XL16UAstOwnedBackendConsumerResult.ConsumedFamilyNode consumedNode) {
            return new FamilyOperation(consumedNode);
        }

        private FamilyOperation(
                XL16UAstOwnedBackendConsumerResult.ConsumedFamilyNode consumedNode) {
            this.consumedNode = XL16UContracts.requireNotNull(
                    consumedNode,
                    "consumedNode");
            // Derived once here; isSupportedOperation and the Operation index both rely on this
            // stored value.
            this.operation = operationForCapability(consumedNode.getCapability());
            this.operationId = consumedNode.getConsumerId() + "#"
                    + operation.name().toLowerCase(Locale.ROOT);
        }

        /**
         * Any Capability constant not listed falls to default and yields UNSUPPORTED rather than
         * an error.
         */
        private static Operation operationForCapability(
                XL16UAstOwnedBackendConsumer.Capability capability) {
            switch (capability) {
                case VARIABLE_DEFINITION:
                    return Operation.DECLARE_VARIABLE;
                case RANGED_DECLARATION:
                    return Operation.DECLARE_RANGE;
                case PHYSICAL_DECLARATION:
                    return Operation.DECLARE_PHYSICAL;
                case ALIAS_METADATA:
                    return Operation.APPLY_ALIAS_METADATA;
                case PREFERRED_UNIT_METADATA:
                    return Operation.APPLY_PREFERRED_UNIT_METADATA;
                case RETURN_STATEMENT:
                    return Operation.EMIT_RETURN;
                case ASSIGNMENT_STATEMENT:
                    return Operation.EMIT_ASSIGNMENT;
                case INCREMENT_STATEMENT:
                    return Operation.EMIT_INCREMENT;
                case EXPRESSION_STATEMENT:
                    return Operation.EMIT_EXPRESSION;
                case CALL_EXPRESSION:
                    return Operation.EMIT_CALL;
                case CAST_EXPRESSION:
                    return Operation.EMIT_CAST;
                case CALLABLE_SIGNATURE:
                    return Operation.REGISTER_CALLABLE_SIGNATURE;
                case SYMBOL_METADATA:
                    return Operation.APPLY_SYMBOL_METADATA;
                default:
                    return Operation.UNSUPPORTED;
            }
        }

        public XL16UAstOwnedBackendConsumerResult.ConsumedFamilyNode getConsumedNode() {
            return consumedNode;
        }

        public Operation getOperation() {
            return operation;
        }

        public String getOperationId() {
            return operationId;
        }

        public XL16UAstOwnedBackendConsumer.Family getFamily() {
            return consumedNode.getFamily();
        }

        public XL16UAstOwnedBackendConsumer.Capability getCapability() {
            return consumedNode.getCapability();
        }

        /**
         * These payload getters return whatever the node holds; the has methods below report which
         * payloads are present.
         */
        public XL16USymbolMetadata getSymbolMetadata() {
            return consumedNode.getSymbolMetadata();
        }

        public XL16UAliasDefinition getAliasDefinition() {
            return consumedNode.getAliasDefinition();
        }

        public XL16UCallExpressionSite getCallSite() {
            return consumedNode.getCallSite();
        }

        public XL16UCastExpressionSite getCastSite() {
            return consumedNode.getCastSite();
        }

        public boolean hasSymbolMetadata() {
            return consumedNode.hasSymbolMetadata();
        }

        public boolean hasAliasDefinition() {
            return consumedNode.hasAliasDefinition();
        }

        public boolean hasCallSite() {
            return consumedNode.hasCallSite();
        }

        public boolean hasCastSite() {
            return consumedNode.hasCastSite();
        }

        public boolean hasPreferredUnitMetadata() {
            return consumedNode.hasPreferredUnitMetadata();
        }

        /**
         * Returns false only for UNSUPPORTED; filterUnsupportedOperations uses this test to pick
         * entries.
         */
        public boolean isSupportedOperation() {
            return operation != Operation.UNSUPPORTED;
        }
    }
}
