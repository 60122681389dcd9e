/*
 * Pairs a program that has sources with an optional legacy ANTLR tree and a tag recording how that
 * tree was obtained. Each of the three factories fixes one origin. The constructor demands a
 * legacy tree for both legacy origins and stores the given tree unchecked for the direct AST-owned
 * origin, whose factory passes null. Lowering-plan accessors delegate to the wrapped program. The
 * backend migration handoff is built lazily from this object on first request and cached under the
 * instance lock.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

public final class XL16UPreparedProgram {

    /**
     * The first two origins require a legacy tree at construction, and DIRECT_AST_OWNED does not.
     */
    public enum LegacyTreeOrigin {
        REPARSED_COMPATIBILITY_SOURCE,
        PROVIDED_LEGACY_TREE,
        DIRECT_AST_OWNED
    }

    private final XL16UProgram program;
    private final AST legacyTree;
    private final LegacyTreeOrigin legacyTreeOrigin;
    /**
     * The one mutable field, written just inside the synchronized getBackendMigrationHandoff.
     */
    private XL16UBackendMigrationHandoff backendMigrationHandoff;

    private XL16UPreparedProgram(
            XL16UProgram program,
            AST legacyTree,
            LegacyTreeOrigin legacyTreeOrigin) {
        // The origin is checked before the tree because the origin decides whether the tree must
        // be validated.
        this.program = XL16UContracts.requireProgramWithSources(program);
        this.legacyTreeOrigin = XL16UContracts.requireNotNull(legacyTreeOrigin, "legacyTreeOrigin");
        if (requiresLegacyTree(this.legacyTreeOrigin)) {
            this.legacyTree = XL16UContracts.requireLegacyTree(legacyTree);
        } else {
            // Through ofDirectAstOwnedProgram this is null, so hasLegacyTree returns false and
            // getLegacyTree throws.
            this.legacyTree = legacyTree;
        }
    }

    public static XL16UPreparedProgram ofReparsedCompatibilityTree(
            XL16UProgram program,
            AST legacyTree) {
        return new XL16UPreparedProgram(
                program,
                legacyTree,
                LegacyTreeOrigin.REPARSED_COMPATIBILITY_SOURCE);
    }

    public static XL16UPreparedProgram ofProvidedLegacyTree(
            XL16UProgram program,
            AST legacyTree) {
        return new XL16UPreparedProgram(
                program,
                legacyTree,
                LegacyTreeOrigin.PROVIDED_LEGACY_TREE);
    }

    public static XL16UPreparedProgram ofDirectAstOwnedProgram(XL16UProgram program) {
        return new XL16UPreparedProgram(
                program,
                null,
                LegacyTreeOrigin.DIRECT_AST_OWNED);
    }

    public XL16UProgram getProgram() {
        return program;
    }

    /**
     * Callers that may hold a direct AST-owned program should test hasLegacyTree first, since a
     * null tree here raises IllegalStateException instead of returning null.
     */
    public AST getLegacyTree() {
        if (!hasLegacyTree()) {
            throw new IllegalStateException(
                    "prepared XL 1.6U direct AST-owned program has no legacy tree");
        }
        return legacyTree;
    }

    public boolean hasLegacyTree() {
        return legacyTree != null;
    }

    public LegacyTreeOrigin getLegacyTreeOrigin() {
        return legacyTreeOrigin;
    }

    public boolean usesCompatibilitySourceReparse() {
        return legacyTreeOrigin == LegacyTreeOrigin.REPARSED_COMPATIBILITY_SOURCE;
    }

    public boolean usesProvidedLegacyTree() {
        return legacyTreeOrigin == LegacyTreeOrigin.PROVIDED_LEGACY_TREE;
    }

    public boolean usesDirectAstOwnedPreparation() {
        return legacyTreeOrigin == LegacyTreeOrigin.DIRECT_AST_OWNED;
    }

    public XL16ULoweringPlan getLoweringPlan() {
        return program.getLoweringPlan();
    }

    public XL16UDeclarationLoweringPlan getDeclarationLoweringPlan() {
        return program.getDeclarationLoweringPlan();
    }

    public XL16UStatementLoweringPlan getStatementLoweringPlan() {
        return program.getStatementLoweringPlan();
    }

    /**
     * True when the program's lowering plan has at least one entry.
     */
    public boolean hasLowering() {
        return !program.getLoweringPlan().isEmpty();
    }

    /**
     * The lock keeps concurrent first calls from building two handoffs, and later calls return the
     * cached one. The handoff is derived from this whole prepared program.
     */
    public synchronized XL16UBackendMigrationHandoff getBackendMigrationHandoff() {
        if (!isPresent(backendMigrationHandoff)) {
            backendMigrationHandoff = XL16UBackendMigrationHandoff.fromPreparedProgram(this);
        }
        return backendMigrationHandoff;
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }

    private static boolean requiresLegacyTree(LegacyTreeOrigin legacyTreeOrigin) {
        return legacyTreeOrigin != LegacyTreeOrigin.DIRECT_AST_OWNED;
    }
}
