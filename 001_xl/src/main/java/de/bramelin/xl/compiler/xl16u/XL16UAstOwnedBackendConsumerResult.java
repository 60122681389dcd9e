/*
 * Turns a semantic-AST consumption result into a list of ConsumedFamilyNode items, sorting each
 * into one Family and one Capability, and answers count, presence and readiness queries about
 * them. fromConsumptionResult maps each semantic node in order. It then builds a per-family index,
 * a per-capability index and finally a per-family compatibility-fallback flag.
 * forUnsupportedFixture builds a one-node result with no consumption result behind it. All state
 * is fixed in the constructors, and the many count and has methods are thin wrappers over the two
 * indexes.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Immutable result from the compile-owned AST-family consumer.
 */
final class XL16UAstOwnedBackendConsumerResult implements XL16UAstOwnedBackendConsumer
{

    /**
     * Null only for results made by forUnsupportedFixture; consumedAllSemanticAstNodes,
     * readyForAstOwnedBackendConsumer and the fallback index all branch on that null.
     */
    private final XL16USemanticAstBackendConsumptionResult consumptionResult;

    /**
     * Unmodifiable, one entry per semantic node, kept in the order the consumption result lists
     * them.
     */
    private final List<ConsumedFamilyNode> consumedNodes;

    /**
     * Holds an entry for every Family constant, empty when no node has that family, so a lookup
     * with any constant gives a list rather than null.
     */
    private final Map<Family, List<ConsumedFamilyNode>> consumedNodesByFamily;

    /**
     * Same shape as the family index, with an entry for every Capability constant; each node
     * appears in exactly one capability list.
     */
    private final Map<Capability, List<ConsumedFamilyNode>> consumedNodesByCapability;

    /**
     * Computed once by indexCompatibilityFallbackByFamily and only read afterwards through
     * familyRequiresCompatibilitySourceFallback.
     */
    private final Map<Family, Boolean> compatibilityFallbackByFamily;

    static XL16UAstOwnedBackendConsumerResult fromConsumptionResult(
        XL16USemanticAstBackendConsumptionResult consumptionResult)
    {
        return new XL16UAstOwnedBackendConsumerResult(consumptionResult);
    }

    /**
     * Builds a result holding a single UNSUPPORTED node of the given family and text, with no
     * consumption result. For example, forUnsupportedFixture(STATEMENT, text) flags only STATEMENT
     * as needing fallback, and readyForAstOwnedBackendConsumer returns false.
     */
    static XL16UAstOwnedBackendConsumerResult forUnsupportedFixture(
        Family family, String text)
    {
        ArrayList<ConsumedFamilyNode> nodes = new ArrayList<ConsumedFamilyNode>(1);
        nodes.add(ConsumedFamilyNode.forUnsupportedFixture(family, text));
        return new XL16UAstOwnedBackendConsumerResult(
            Collections.unmodifiableList(nodes));
    }

    private XL16UAstOwnedBackendConsumerResult(
        XL16USemanticAstBackendConsumptionResult consumptionResult)
    {
        this.consumptionResult = XL16UContracts.requireNotNull(
            consumptionResult, "consumptionResult");
        this.consumedNodes = consumeNodes(consumptionResult.getConsumedNodes());
        this.consumedNodesByFamily = indexByFamily(consumedNodes);
        this.consumedNodesByCapability = indexByCapability(consumedNodes);
        // Must stay last: it calls getConsumedNodes(Family), which reads consumedNodesByFamily,
        // and it reads consumptionResult, so both must already be assigned.
        this.compatibilityFallbackByFamily = indexCompatibilityFallbackByFamily();
    }

    /**
     * Fixture path: the caller hands over a list that is already unmodifiable, and
     * consumptionResult stays null, so the fallback index applies only the unsupported-node rule.
     */
    private XL16UAstOwnedBackendConsumerResult(List<ConsumedFamilyNode> consumedNodes)
    {
        this.consumptionResult = null;
        this.consumedNodes = XL16UContracts.requireNotNull(consumedNodes, "consumedNodes");
        this.consumedNodesByFamily = indexByFamily(consumedNodes);
        this.consumedNodesByCapability = indexByCapability(consumedNodes);
        this.compatibilityFallbackByFamily = indexCompatibilityFallbackByFamily();
    }

    /**
     * Maps each semantic node to one ConsumedFamilyNode in the same order, so the output size
     * equals the input size. Family and capability are classified inside the ConsumedFamilyNode
     * constructor.
     */
    private static List<ConsumedFamilyNode> consumeNodes(
        List<XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode> semanticNodes)
    {
        ArrayList<ConsumedFamilyNode> nodes =
            new ArrayList<ConsumedFamilyNode>(semanticNodes.size());
        for (XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode semanticNode
            : semanticNodes) {
            nodes.add(ConsumedFamilyNode.fromSemanticNode(semanticNode));
        }
        return Collections.unmodifiableList(nodes);
    }

    /**
     * Runs in three passes: seed an empty list for every Family, append each node to its family's
     * list in input order, then wrap each list as unmodifiable. Seeding first lets the append step
     * call get without a null check. It also gives readers an empty list for families no node has.
     */
    private static Map<Family, List<ConsumedFamilyNode>> indexByFamily(
        List<ConsumedFamilyNode> nodes)
    {
        EnumMap<Family, List<ConsumedFamilyNode>> indexed =
            new EnumMap<Family, List<ConsumedFamilyNode>>(Family.class);
        for (Family family : Family.values()) {
            indexed.put(family, new ArrayList<ConsumedFamilyNode>());
        }
        for (ConsumedFamilyNode node : nodes) {
            indexed.get(node.getFamily()).add(node);
        }
        for (Family family : Family.values()) {
            indexed.put(family, Collections.unmodifiableList(indexed.get(family)));
        }
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Uses the same three-pass scheme as indexByFamily, keyed by each node's capability.
     * Capability lists can span families; for example, EXPRESSION_STATEMENT collects nodes from
     * both STATEMENT and EXPRESSION.
     */
    private static Map<Capability, List<ConsumedFamilyNode>> indexByCapability(
        List<ConsumedFamilyNode> nodes)
    {
        EnumMap<Capability, List<ConsumedFamilyNode>> indexed =
            new EnumMap<Capability, List<ConsumedFamilyNode>>(Capability.class);
        for (Capability capability : Capability.values()) {
            indexed.put(capability, new ArrayList<ConsumedFamilyNode>());
        }
        for (ConsumedFamilyNode node : nodes) {
            indexed.get(node.getCapability()).add(node);
        }
        for (Capability capability : Capability.values()) {
            indexed.put(capability, Collections.unmodifiableList(indexed.get(capability)));
        }
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * The first pass flags each family that holds at least one UNSUPPORTED node. When a
     * consumption result either did not consume every semantic node or did not retire the
     * compatibility source reparse, that pass is overwritten, and every family with any consumed
     * node is flagged. A family with an unsupported node also has a consumed node, so it stays
     * flagged. Example: two supported DECLARATION nodes and one supported STATEMENT node, with the
     * reparse not retired, flag DECLARATION and STATEMENT and leave every other family false.
     */
    private Map<Family, Boolean> indexCompatibilityFallbackByFamily()
    {
        EnumMap<Family, Boolean> indexed =
            new EnumMap<Family, Boolean>(Family.class);
        for (Family family : Family.values()) {
            indexed.put(family, Boolean.valueOf(hasUnsupportedNodes(family)));
        }
        // Skipped entirely for fixture results, whose consumptionResult is null.
        if (consumptionResult != null
            && (!consumptionResult.consumedAllSemanticAstNodes()
                || !consumptionResult.retiredCompatibilitySourceReparse())) {
            for (Family family : Family.values()) {
                indexed.put(family, Boolean.valueOf(hasConsumedNodes(family)));
            }
        }
        return Collections.unmodifiableMap(indexed);
    }

    /**
     * Linear scan of the family's list that stops at the first UNSUPPORTED node; it depends on
     * consumedNodesByFamily being built already.
     */
    private boolean hasUnsupportedNodes(Family family)
    {
        for (ConsumedFamilyNode node : getConsumedNodes(family)) {
            if (node.getCapability() == Capability.UNSUPPORTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for fixture results.
     */
    public XL16USemanticAstBackendConsumptionResult getConsumptionResult()
    {
        return consumptionResult;
    }

    @Override
    public List<ConsumedFamilyNode> getConsumedNodes()
    {
        return consumedNodes;
    }

    @Override
    public List<ConsumedFamilyNode> getConsumedNodes(Family family)
    {
        // Callers must pass a non-null family: an EnumMap lookup with a null key finds no list and
        // returns null.
        return consumedNodesByFamily.get(family);
    }

    @Override
    public List<ConsumedFamilyNode> getConsumedNodes(Capability capability)
    {
        return consumedNodesByCapability.get(capability);
    }

    /**
     * Returns null rather than throwing when nothing was consumed; otherwise it gives the first
     * semantic node in consumption order.
     */
    public ConsumedFamilyNode getFirstConsumedNode()
    {
        return consumedNodes.isEmpty() ? null : consumedNodes.get(0);
    }

    /**
     * Gives the earliest node of this family in consumption order, or null when that family's list
     * is empty.
     */
    public ConsumedFamilyNode getFirstConsumedNode(Family family)
    {
        List<ConsumedFamilyNode> nodes = getConsumedNodes(family);
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    public ConsumedFamilyNode getFirstConsumedNode(Capability capability)
    {
        List<ConsumedFamilyNode> nodes = getConsumedNodes(capability);
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    /**
     * Covers nodes whose classification fell back to UNSUPPORTED, plus any fixture node; these
     * drive the first pass of the fallback index.
     */
    public List<ConsumedFamilyNode> getUnsupportedNodes()
    {
        return getConsumedNodes(Capability.UNSUPPORTED);
    }

    public ConsumedFamilyNode getFirstUnsupportedNode()
    {
        return getFirstConsumedNode(Capability.UNSUPPORTED);
    }

    @Override
    public int getConsumedNodeCount()
    {
        return consumedNodes.size();
    }

    @Override
    public int getConsumedNodeCount(Family family)
    {
        return getConsumedNodes(family).size();
    }

    @Override
    public int getConsumedNodeCount(Capability capability)
    {
        return getConsumedNodes(capability).size();
    }

    public boolean hasConsumedNodes()
    {
        return getConsumedNodeCount() > 0;
    }

    /**
     * Counts by family, so the total includes declaration nodes of every capability, UNSUPPORTED
     * ones too, unlike the capability counts below.
     */
    public int getDeclarationNodeCount()
    {
        return getConsumedNodeCount(Family.DECLARATION);
    }

    /**
     * VARIABLE_DEFINITION arises only for DECLARATION nodes with neither a physical nor a
     * plain-range lowering kind and with token type 35.
     */
    public int getVariableDeclarationNodeCount()
    {
        return getConsumedNodeCount(Capability.VARIABLE_DEFINITION);
    }

    /**
     * RANGED_DECLARATION comes from a PLAIN_RANGE_DECLARATION lowering kind or, when no such kind
     * is set, from token type 98.
     */
    public int getRangedDeclarationNodeCount()
    {
        return getConsumedNodeCount(Capability.RANGED_DECLARATION);
    }

    public int getPhysicalDeclarationNodeCount()
    {
        return getConsumedNodeCount(Capability.PHYSICAL_DECLARATION);
    }

    public int getStatementNodeCount()
    {
        return getConsumedNodeCount(Family.STATEMENT);
    }

    public int getReturnStatementNodeCount()
    {
        return getConsumedNodeCount(Capability.RETURN_STATEMENT);
    }

    public int getAssignmentStatementNodeCount()
    {
        return getConsumedNodeCount(Capability.ASSIGNMENT_STATEMENT);
    }

    public int getIncrementStatementNodeCount()
    {
        return getConsumedNodeCount(Capability.INCREMENT_STATEMENT);
    }

    /**
     * Counts EXPRESSION_STATEMENT across both families. That covers statement nodes with no
     * matching lowering kind or token type, and expression nodes that are neither call nor cast
     * sites.
     */
    public int getExpressionStatementNodeCount()
    {
        return getConsumedNodeCount(Capability.EXPRESSION_STATEMENT);
    }

    public int getExpressionNodeCount()
    {
        return getConsumedNodeCount(Family.EXPRESSION);
    }

    public int getCallExpressionNodeCount()
    {
        return getConsumedNodeCount(Capability.CALL_EXPRESSION);
    }

    /**
     * CAST_EXPRESSION comes from a CAST_EXPRESSION_SITE kind or, for other expression nodes, from
     * token type 105.
     */
    public int getCastExpressionNodeCount()
    {
        return getConsumedNodeCount(Capability.CAST_EXPRESSION);
    }

    public int getCallableNodeCount()
    {
        return getConsumedNodeCount(Family.CALLABLE);
    }

    /**
     * CALLABLE_SIGNATURE is only assigned inside the CALLABLE family, so this equals
     * getCallableNodeCount unless some callable node is UNSUPPORTED, such as a CALLABLE fixture.
     */
    public int getCallableSignatureNodeCount()
    {
        return getConsumedNodeCount(Capability.CALLABLE_SIGNATURE);
    }

    public int getMetadataNodeCount()
    {
        return getConsumedNodeCount(Family.METADATA);
    }

    public int getAliasMetadataNodeCount()
    {
        return getConsumedNodeCount(Capability.ALIAS_METADATA);
    }

    public int getPreferredUnitMetadataNodeCount()
    {
        return getConsumedNodeCount(Capability.PREFERRED_UNIT_METADATA);
    }

    /**
     * Token type 35 maps to SYMBOL_METADATA only inside the METADATA family; in the DECLARATION
     * family the same token type gives VARIABLE_DEFINITION.
     */
    public int getSymbolMetadataNodeCount()
    {
        return getConsumedNodeCount(Capability.SYMBOL_METADATA);
    }

    public int getUnsupportedNodeCount()
    {
        return getConsumedNodeCount(Capability.UNSUPPORTED);
    }

    /**
     * Reads the index list, so the result is false for any family with no consumed nodes,
     * including every family except the fixture's own in a fixture result.
     */
    @Override
    public boolean hasConsumedNodes(Family family)
    {
        return !getConsumedNodes(family).isEmpty();
    }

    @Override
    public boolean hasConsumedNodes(Capability capability)
    {
        return !getConsumedNodes(capability).isEmpty();
    }

    public boolean hasVariableDeclarationNodes()
    {
        return hasConsumedNodes(Capability.VARIABLE_DEFINITION);
    }

    public boolean hasRangedDeclarationNodes()
    {
        return hasConsumedNodes(Capability.RANGED_DECLARATION);
    }

    public boolean hasPhysicalDeclarationNodes()
    {
        return hasConsumedNodes(Capability.PHYSICAL_DECLARATION);
    }

    public boolean hasReturnStatementNodes()
    {
        return hasConsumedNodes(Capability.RETURN_STATEMENT);
    }

    public boolean hasAssignmentStatementNodes()
    {
        return hasConsumedNodes(Capability.ASSIGNMENT_STATEMENT);
    }

    public boolean hasIncrementStatementNodes()
    {
        return hasConsumedNodes(Capability.INCREMENT_STATEMENT);
    }

    public boolean hasExpressionStatementNodes()
    {
        return hasConsumedNodes(Capability.EXPRESSION_STATEMENT);
    }

    public boolean hasCallExpressionNodes()
    {
        return hasConsumedNodes(Capability.CALL_EXPRESSION);
    }

    public boolean hasCastExpressionNodes()
    {
        return hasConsumedNodes(Capability.CAST_EXPRESSION);
    }

    public boolean hasCallableSignatureNodes()
    {
        return hasConsumedNodes(Capability.CALLABLE_SIGNATURE);
    }

    public boolean hasAliasMetadataNodes()
    {
        return hasConsumedNodes(Capability.ALIAS_METADATA);
    }

    public boolean hasPreferredUnitMetadataNodes()
    {
        return hasConsumedNodes(Capability.PREFERRED_UNIT_METADATA);
    }

    public boolean hasSymbolMetadataNodes()
    {
        return hasConsumedNodes(Capability.SYMBOL_METADATA);
    }

    public boolean hasUnsupportedNodes()
    {
        return hasConsumedNodes(Capability.UNSUPPORTED);
    }

    /**
     * Java binds && tighter than ||, so this means: no consumption result, or else both the node
     * counts match and the consumption result reports that it consumed everything. A fixture
     * result therefore returns true.
     */
    @Override
    public boolean consumedAllSemanticAstNodes()
    {
        return consumptionResult == null
            || getConsumedNodeCount() == consumptionResult.getConsumedNodeCount()
            && consumptionResult.consumedAllSemanticAstNodes();
    }

    /**
     * Adds no separate per-family check; the answer is exactly consumedAllSemanticAstNodes.
     */
    @Override
    public boolean consumesAllSupportedFamilies()
    {
        return consumedAllSemanticAstNodes();
    }

    /**
     * All four conditions must hold, so a fixture result fails on its null consumption result.
     * When the reparse is retired and every node was consumed, the fallback index holds only the
     * unsupported-node flags. In that case the last condition comes down to there being no
     * UNSUPPORTED node.
     */
    @Override
    public boolean readyForAstOwnedBackendConsumer()
    {
        return consumesAllSupportedFamilies()
            && consumptionResult != null
            && consumptionResult.retiredCompatibilitySourceReparse()
            && !requiresCompatibilitySourceFallback();
    }

    @Override
    public boolean familyRequiresCompatibilitySourceFallback(Family family)
    {
        // A family with no stored flag, which can only happen for a null argument, reads as false
        // instead of failing on unboxing.
        Boolean fallback = compatibilityFallbackByFamily.get(family);
        return fallback != null && fallback.booleanValue();
    }

    /**
     * Returns true as soon as any Family constant is flagged, checking the families in declaration
     * order.
     */
    @Override
    public boolean requiresCompatibilitySourceFallback()
    {
        for (Family family : Family.values()) {
            if (familyRequiresCompatibilitySourceFallback(family)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One family/capability item consumed from a semantic AST node.
     */
    public static final class ConsumedFamilyNode
    {

        /**
         * Null for fixture nodes; the getters that derive from it (hasPreferredUnitMetadata,
         * getMigrationPackage, getSlice) check for that null.
         */
        private final XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode
            semanticNode;

        private final Family family;

        /**
         * Derived after the family, because classifyCapability takes the family as input; the same
         * token type can therefore map to different capabilities in different families.
         */
        private final Capability capability;

        /**
         * A semantic node appends a fixed suffix to its consumption id. A fixture builds its id
         * from the family name; for example, METADATA gives
         * UNSUPPORTED_METADATA#fixture#ast-owned-family-consumed.
         */
        private final String consumerId;

        private final AST ast;

        /**
         * Copied from the semantic node; 0 for fixture nodes.
         */
        private final int tokenType;

        private final String text;

        /**
         * This field and the three below are captured from the semantic node at construction and
         * are null for fixture nodes; the has methods test them for null.
         */
        private final XL16USymbolMetadata symbolMetadata;

        private final XL16UAliasDefinition aliasDefinition;

        private final XL16UCallExpressionSite callSite;

        private final XL16UCastExpressionSite castSite;

        private static ConsumedFamilyNode fromSemanticNode(
            XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode semanticNode)
        {
            return new ConsumedFamilyNode(semanticNode);
        }

        private static ConsumedFamilyNode forUnsupportedFixture(
            Family family, String text)
        {
            return new ConsumedFamilyNode(family, text);
        }

        /**
         * The family must be classified before the capability, which takes it as input; the
         * remaining fields are copied from the semantic node as they stand at this moment.
         */
        private ConsumedFamilyNode(
            XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode semanticNode)
        {
            this.semanticNode = XL16UContracts.requireNotNull(
                semanticNode, "semanticNode");
            this.family = classifyFamily(semanticNode);
            this.capability = classifyCapability(semanticNode, family);
            this.consumerId = semanticNode.getConsumptionId()
                + "#ast-owned-family-consumed";
            this.ast = semanticNode.getSemanticAst();
            this.tokenType = semanticNode.getSemanticAstTokenType();
            this.text = semanticNode.getSemanticAstText();
            this.symbolMetadata = semanticNode.getSymbolMetadata();
            this.aliasDefinition = semanticNode.getAliasDefinition();
            this.callSite = semanticNode.getCallSite();
            this.castSite = semanticNode.getCastSite();
        }

        /**
         * Fixture nodes carry only a family and text. Their capability is forced to UNSUPPORTED,
         * so they set the fallback flag for their family.
         */
        private ConsumedFamilyNode(Family family, String text)
        {
            this.semanticNode = null;
            this.family = XL16UContracts.requireNotNull(family, "family");
            this.capability = Capability.UNSUPPORTED;
            this.consumerId = "UNSUPPORTED_" + family.name()
                + "#fixture#ast-owned-family-consumed";
            this.ast = null;
            this.tokenType = 0;
            this.text = XL16UContracts.requireNotNull(text, "text");
            this.symbolMetadata = null;
            this.aliasDefinition = null;
            this.callSite = null;
            this.castSite = null;
        }

        /**
         * Order decides ties. The migration slice is checked first, so a declaration- or
         * statement-lowering node is never classed as metadata or callable. Among the rest,
         * metadata is checked before expression-callable, and a callable item of kind
         * CALLABLE_SIGNATURE becomes CALLABLE. Every other node, callable item or not, falls back
         * to EXPRESSION.
         */
        private static Family classifyFamily(
            XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode semanticNode)
        {
            if (semanticNode.getSlice()
                == XL16UBackendMigrationSlice.DECLARATION_LOWERING) {
                return Family.DECLARATION;
            }
            if (semanticNode.getSlice()
                == XL16UBackendMigrationSlice.STATEMENT_LOWERING) {
                return Family.STATEMENT;
            }
            if (semanticNode.isMetadata()) {
                return Family.METADATA;
            }
            if (semanticNode.isExpressionCallable()) {
                return semanticNode.getExpressionCallableKind()
                        == XL16UExpressionCallableEmissionPlan.Item.Kind
                            .CALLABLE_SIGNATURE
                    ? Family.CALLABLE
                    : Family.EXPRESSION;
            }
            return Family.EXPRESSION;
        }

        /**
         * Dispatches to one classifier per family; a family that no case matches yields
         * UNSUPPORTED.
         */
        private static Capability classifyCapability(
            XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode semanticNode,
            Family family)
        {
            int tokenType = semanticNode.getSemanticAstTokenType();
            switch (family) {
                case DECLARATION:
                    return classifyDeclarationCapability(semanticNode, tokenType);
                case STATEMENT:
                    return classifyStatementCapability(semanticNode, tokenType);
                case EXPRESSION:
                    return classifyExpressionCapability(semanticNode, tokenType);
                case CALLABLE:
                    return classifyCallableCapability(semanticNode, tokenType);
                case METADATA:
                    return classifyMetadataCapability(semanticNode, tokenType);
            }
            return Capability.UNSUPPORTED;
        }

        /**
         * A lowering kind of PHYSICAL_DECLARATION or PLAIN_RANGE_DECLARATION wins over the token
         * type. For example, kind PLAIN_RANGE_DECLARATION with token type 35 yields
         * RANGED_DECLARATION, not VARIABLE_DEFINITION. Any other kind and token type gives
         * UNSUPPORTED.
         */
        private static Capability classifyDeclarationCapability(
            XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode semanticNode,
            int tokenType)
        {
            XL16ULoweringSegment.Kind kind =
                semanticNode.getSourceOwnedLoweringKind();
            if (kind == XL16ULoweringSegment.Kind.PHYSICAL_DECLARATION) {
                return Capability.PHYSICAL_DECLARATION;
            }
            if (kind == XL16ULoweringSegment.Kind.PLAIN_RANGE_DECLARATION) {
                return Capability.RANGED_DECLARATION;
            }
            // no lowering kind: classify by parser token type
            if (tokenType == 35) {
                return Capability.VARIABLE_DEFINITION;
            }
            if (tokenType == 98) {
                return Capability.RANGED_DECLARATION;
            }
            return Capability.UNSUPPORTED;
        }

        /**
         * Lowering kinds are checked before token types, and there is no UNSUPPORTED outcome: a
         * statement that matches neither is treated as an expression statement. Example: no
         * lowering kind and token type 170 falls in the assignment set and gives
         * ASSIGNMENT_STATEMENT.
         */
        private static Capability classifyStatementCapability(
            XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode semanticNode,
            int tokenType)
        {
            XL16ULoweringSegment.Kind kind =
                semanticNode.getSourceOwnedLoweringKind();
            if (kind == XL16ULoweringSegment.Kind.RETURN_STATEMENT) {
                return Capability.RETURN_STATEMENT;
            }
            if (kind == XL16ULoweringSegment.Kind.ASSIGNMENT_STATEMENT) {
                return Capability.ASSIGNMENT_STATEMENT;
            }
            if (kind == XL16ULoweringSegment.Kind.INCREMENT_STATEMENT) {
                return Capability.INCREMENT_STATEMENT;
            }
            if (kind == XL16ULoweringSegment.Kind.EXPRESSION_STATEMENT) {
                return Capability.EXPRESSION_STATEMENT;
            }
            if (tokenType == 134) {
                return Capability.RETURN_STATEMENT;
            }
            if (isAssignmentTokenType(tokenType)) {
                return Capability.ASSIGNMENT_STATEMENT;
            }
            if (isIncrementTokenType(tokenType)) {
                return Capability.INCREMENT_STATEMENT;
            }
            return Capability.EXPRESSION_STATEMENT;
        }

        /**
         * Only a CALL_EXPRESSION_SITE or CAST_EXPRESSION_SITE kind, or token type 105, gives a
         * specific capability. Everything else becomes EXPRESSION_STATEMENT, never UNSUPPORTED.
         */
        private static Capability classifyExpressionCapability(
            XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode semanticNode,
            int tokenType)
        {
            XL16UExpressionCallableEmissionPlan.Item.Kind kind =
                semanticNode.getExpressionCallableKind();
            if (kind == XL16UExpressionCallableEmissionPlan.Item.Kind
                .CALL_EXPRESSION_SITE) {
                return Capability.CALL_EXPRESSION;
            }
            if (kind == XL16UExpressionCallableEmissionPlan.Item.Kind
                .CAST_EXPRESSION_SITE) {
                return Capability.CAST_EXPRESSION;
            }
            if (tokenType == 105) {
                return Capability.CAST_EXPRESSION;
            }
            return Capability.EXPRESSION_STATEMENT;
        }

        /**
         * The CALLABLE_SIGNATURE kind is checked before token type 31; a node matching neither is
         * UNSUPPORTED.
         */
        private static Capability classifyCallableCapability(
            XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode semanticNode,
            int tokenType)
        {
            if (semanticNode.getExpressionCallableKind()
                == XL16UExpressionCallableEmissionPlan.Item.Kind
                    .CALLABLE_SIGNATURE) {
                return Capability.CALLABLE_SIGNATURE;
            }
            if (tokenType == 31) {
                return Capability.CALLABLE_SIGNATURE;
            }
            return Capability.UNSUPPORTED;
        }

        /**
         * Preferred-unit metadata is checked before the metadata kind, so a node carrying it is
         * PREFERRED_UNIT_METADATA even when its kind is ALIAS_DEFINITION. Token types 76 and 35
         * are consulted only when neither kind matches.
         */
        private static Capability classifyMetadataCapability(
            XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode semanticNode,
            int tokenType)
        {
            if (semanticNode.hasPreferredUnitMetadata()) {
                return Capability.PREFERRED_UNIT_METADATA;
            }
            if (semanticNode.getMetadataKind()
                == XL16UMetadataBackendEmissionPlan.Item.Kind.ALIAS_DEFINITION) {
                return Capability.ALIAS_METADATA;
            }
            if (semanticNode.getMetadataKind()
                == XL16UMetadataBackendEmissionPlan.Item.Kind.SYMBOL_METADATA) {
                return Capability.SYMBOL_METADATA;
            }
            if (tokenType == 76) {
                return Capability.ALIAS_METADATA;
            }
            if (tokenType == 35) {
                return Capability.SYMBOL_METADATA;
            }
            return Capability.UNSUPPORTED;
        }

        /**
         * Accepts thirteen values: 36 and the contiguous run 168 through 179.
         */
        private static boolean isAssignmentTokenType(int tokenType)
        {
            return tokenType == 36
                || tokenType == 168
                || tokenType == 169
                || tokenType == 170
                || tokenType == 171
                || tokenType == 172
                || tokenType == 173
                || tokenType == 174
                || tokenType == 175
                || tokenType == 176
                || tokenType == 177
                || tokenType == 178
                || tokenType == 179;
        }

        /**
         * Accepts the contiguous run 194 through 197.
         */
        private static boolean isIncrementTokenType(int tokenType)
        {
            return tokenType == 194
                || tokenType == 195
                || tokenType == 196
                || tokenType == 197;
        }

        public XL16USemanticAstBackendConsumptionResult.ConsumedSemanticAstNode
            getSemanticNode()
        {
            return semanticNode;
        }

        public Family getFamily()
        {
            return family;
        }

        public Capability getCapability()
        {
            return capability;
        }

        public String getConsumerId()
        {
            return consumerId;
        }

        public AST getAst()
        {
            return ast;
        }

        public int getTokenType()
        {
            return tokenType;
        }

        public String getText()
        {
            return text;
        }

        public XL16USymbolMetadata getSymbolMetadata()
        {
            return symbolMetadata;
        }

        public XL16UAliasDefinition getAliasDefinition()
        {
            return aliasDefinition;
        }

        public XL16UCallExpressionSite getCallSite()
        {
            return callSite;
        }

        public XL16UCastExpressionSite getCastSite()
        {
            return castSite;
        }

        public boolean hasSymbolMetadata()
        {
            return symbolMetadata != null;
        }

        public boolean hasAliasDefinition()
        {
            return aliasDefinition != null;
        }

        public boolean hasCallSite()
        {
            return callSite != null;
        }

        public boolean hasCastSite()
        {
            return castSite != null;
        }

        /**
         * Asks the semantic node on each call instead of caching the answer; returns false for
         * fixture nodes.
         */
        public boolean hasPreferredUnitMetadata()
        {
            return semanticNode != null && semanticNode.hasPreferredUnitMetadata();
        }

        /**
         * Returns null for fixture nodes.
         */
        public XL16UBackendMigrationPackage getMigrationPackage()
        {
            return semanticNode == null
                ? null
                : semanticNode.getMigrationPackage();
        }

        /**
         * Returns null for fixture nodes, which have no semantic node to supply a slice.
         */
        public XL16UBackendMigrationSlice getSlice()
        {
            return semanticNode == null ? null : semanticNode.getSlice();
        }

        /**
         * The family predicates compare the stored family, so a node answers true to at most one
         * of them.
         */
        public boolean isDeclarationFamily()
        {
            return family == Family.DECLARATION;
        }

        public boolean isStatementFamily()
        {
            return family == Family.STATEMENT;
        }

        public boolean isExpressionFamily()
        {
            return family == Family.EXPRESSION;
        }

        public boolean isCallableFamily()
        {
            return family == Family.CALLABLE;
        }

        public boolean isMetadataFamily()
        {
            return family == Family.METADATA;
        }
    }
}
