package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Source-owned semantic-backend lowering prepared work.
 *
 * <p>The prepared work binds the concrete emission items to source-owned
 * lowering segments and hands them to the backend emitter.</p>
 */
final class XL16USourceOwnedLoweringPreparedBackendWork {

    /**
     * Creates prepared work for the supplied emission plan.
     *
     * @param emissionPlan the source-owned semantic-backend emission plan
     * @return the immutable prepared work
     * @throws NullPointerException if {@code emissionPlan} is {@code null}
     */
    public static XL16USourceOwnedLoweringPreparedBackendWork fromEmissionPlan(
            XL16USourceOwnedLoweringEmissionPlan emissionPlan) {
        return new XL16USourceOwnedLoweringPreparedBackendWork(emissionPlan);
    }

    private final XL16USourceOwnedLoweringEmissionPlan emissionPlan;
    private final List<Unit> units;
    private final List<Unit> declarationUnits;
    private final List<Unit> statementUnits;

    private XL16USourceOwnedLoweringPreparedBackendWork(
            XL16USourceOwnedLoweringEmissionPlan emissionPlan) {
        // The null check comes first because the three list builds below dereference emissionPlan.
        this.emissionPlan = XL16UContracts.requireNotNull(emissionPlan, "emissionPlan");
        // Units are built per slice first so the combined list reuses the same Unit instances.
        // Each Item yields exactly one Unit, so getUnits lines up one-to-one, in order, with the
        // emission plan's getItems.
        this.declarationUnits = createUnits(emissionPlan.getDeclarationItems());
        this.statementUnits = createUnits(emissionPlan.getStatementItems());
        this.units = createUnits(this.declarationUnits, this.statementUnits);
    }

    private static List<Unit> createUnits(
            List<XL16USourceOwnedLoweringEmissionPlan.Item> items) {
        ArrayList<Unit> list = new ArrayList<Unit>(items.size());
        // Units keep the emission plan's item order, which follows each slice's entry order.
        for (XL16USourceOwnedLoweringEmissionPlan.Item item : items) {
            list.add(Unit.fromItem(item));
        }
        return Collections.unmodifiableList(list);
    }

    private static List<Unit> createUnits(
            List<Unit> declarationUnits,
            List<Unit> statementUnits) {
        ArrayList<Unit> list = new ArrayList<Unit>(
                declarationUnits.size() + statementUnits.size());
        // Declaration units go first, matching the order of the emission plan's combined item
        // list.
        list.addAll(declarationUnits);
        list.addAll(statementUnits);
        return Collections.unmodifiableList(list);
    }

    /**
     * Returns the source-owned emission plan used by this prepared work.
     *
     * @return the source-owned emission plan
     */
    public XL16USourceOwnedLoweringEmissionPlan getEmissionPlan() {
        return emissionPlan;
    }

    /**
     * Returns all prepared work units, declaration units first, followed by
     * statement units.
     *
     * @return immutable work units
     */
    public List<Unit> getUnits() {
        return units;
    }

    /**
     * Returns all declaration prepared work units.
     *
     * @return immutable declaration work units
     */
    public List<Unit> getDeclarationUnits() {
        return declarationUnits;
    }

    /**
     * Returns all statement prepared work units.
     *
     * @return immutable statement work units
     */
    public List<Unit> getStatementUnits() {
        return statementUnits;
    }

    /**
     * Returns the first prepared work unit, or {@code null} when empty.
     *
     * @return the first prepared work unit or {@code null}
     */
    public Unit getFirstUnit() {
        // Returns null when both slices are empty.
        return units.isEmpty() ? null : units.get(0);
    }

    /**
     * Returns the total number of prepared work units.
     *
     * @return the unit count
     */
    public int getUnitCount() {
        return units.size();
    }

    /**
     * Returns whether this prepared work contains no units.
     *
     * @return {@code true} when no source-owned lowering work is required
     */
    public boolean isEmpty() {
        return units.isEmpty();
    }

    /**
     * Returns whether any prepared work still depends on compatibility-source
     * rewriting.
     *
     * @return always {@code false}
     */
    public boolean requiresCompatibilitySourceFallback() {
        // This is a constant: prepared work never requests a compatibility-source fallback,
        // whatever its units contain.
        return false;
    }


    /**
     * Runs the package-specific emitter for this prepared work.
     *
     * @return emitter result
     */
    public XL16USourceOwnedLoweringBackendEmitterResult toEmitterResult() {
        // Builds a new emitter result on every call.
        return XL16USourceOwnedLoweringBackendEmitterResult.fromPreparedWork(this);
    }

    /**
     * Source-owned lowering prepared work unit.
     *
     * <p>A prepared unit binds one lowering segment to the compatibility text
     * that should be emitted in place of the Space XL source range.</p>
     */
    public static final class Unit {

        private static Unit fromItem(
                XL16USourceOwnedLoweringEmissionPlan.Item item) {
            return new Unit(item);
        }

        private final XL16USourceOwnedLoweringEmissionPlan.Item item;
        private final XL16UBackendMigrationSlice slice;
        private final XL16ULoweringSegment.Kind kind;
        private final XL16UOffsetRange sourceRange;
        private final XL16UOffsetRange compatibilityRange;
        private final String sourceText;
        private final String compatibilityText;
        private final XL16USymbolMetadata symbolMetadata;

        /**
         * Every value is read from the item once, here. Later getters return these captured values
         * without calling back into the item or its entry.
         */
        private Unit(XL16USourceOwnedLoweringEmissionPlan.Item item) {
            this.item = XL16UContracts.requireNotNull(item, "item");
            this.slice = item.getSlice();
            this.kind = item.getKind();
            this.sourceRange = item.getSourceRange();
            this.compatibilityRange = item.getCompatibilityRange();
            this.sourceText = item.getSourceText();
            this.compatibilityText = item.getCompatibilityText();
            this.symbolMetadata = item.getSymbolMetadata();
        }

        /**
         * Returns the source-owned emission item represented by this work unit.
         *
         * @return the emission item
         */
        public XL16USourceOwnedLoweringEmissionPlan.Item getItem() {
            return item;
        }

        /**
         * Returns the migration slice of this work unit.
         *
         * @return declaration or statement lowering
         */
        public XL16UBackendMigrationSlice getSlice() {
            return slice;
        }

        /**
         * Returns the source-owned lowering kind.
         *
         * @return lowering kind
         */
        public XL16ULoweringSegment.Kind getKind() {
            return kind;
        }

        /**
         * Returns the Space XL source range replaced by this work unit.
         *
         * @return source range
         */
        public XL16UOffsetRange getSourceRange() {
            return sourceRange;
        }

        /**
         * Returns the compatibility range in the emitted compatibility source.
         *
         * @return compatibility range
         */
        public XL16UOffsetRange getCompatibilityRange() {
            return compatibilityRange;
        }

        /**
         * Returns the exact Space XL source text covered by this work unit.
         *
         * @return source text
         */
        public String getSourceText() {
            return sourceText;
        }

        /**
         * Returns the compatibility text emitted for this work unit.
         *
         * @return compatibility text
         */
        public String getCompatibilityText() {
            return compatibilityText;
        }

        /**
         * Returns source-owned symbol metadata for this work unit, if available.
         *
         * @return source-owned symbol metadata or {@code null}
         */
        public XL16USymbolMetadata getSymbolMetadata() {
            return symbolMetadata;
        }

        /**
         * Returns whether source-owned symbol metadata is available.
         *
         * @return {@code true} when metadata is attached
         */
        public boolean hasSymbolMetadata() {
            // Decided by whether the captured metadata is non-null, without asking the item again.
            return symbolMetadata != null;
        }

        /**
         * Returns the length delta produced by this work unit inside the
         * compatibility-source patch stream.
         *
         * @return compatibility text length minus source text length
         */
        public int getLengthDelta() {
            // Positive when the compatibility text is longer, negative when it is shorter. For
            // example, source text "a+b" (3 chars) replaced by "add(a,b)" (8 chars) gives 5. Both
            // texts must be non-null, or this throws NullPointerException.
            return compatibilityText.length() - sourceText.length();
        }

        /**
         * Returns whether this work unit changes text length.
         *
         * @return {@code true} when the compatibility length delta is non-zero
         */
        public boolean changesLength() {
            // Tests length only: equal lengths with different content still return false.
            return getLengthDelta() != 0;
        }

        /**
         * Returns whether this work unit belongs to declaration lowering.
         *
         * @return {@code true} for declaration work
         */
        public boolean isDeclaration() {
            // Delegates to the item's slice-constant comparison. The slice field captured above
            // holds the same constant.
            return item.isDeclaration();
        }

        /**
         * Returns whether this work unit belongs to statement lowering.
         *
         * @return {@code true} for statement work
         */
        public boolean isStatement() {
            return item.isStatement();
        }
    }
}
