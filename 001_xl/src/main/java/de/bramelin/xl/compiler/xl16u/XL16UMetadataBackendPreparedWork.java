/*
 * Converts an emission plan's symbol items and alias items into emitter units. Each unit wraps one
 * plan item and forwards its slice, kind, name and symbol or alias flags. The combined unit list
 * places every symbol unit before every alias unit. toEmitterResult hands this prepared work to
 * the emitter result factory. The fallback query is a constant false.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Backend-emitter-ready metadata work.
 */
final class XL16UMetadataBackendPreparedWork {

    private final XL16UMetadataBackendEmissionPlan emissionPlan;
    private final List<Unit> units;
    private final List<Unit> symbolUnits;
    private final List<Unit> aliasUnits;

    static XL16UMetadataBackendPreparedWork fromEmissionPlan(
            XL16UMetadataBackendEmissionPlan emissionPlan) {
        return new XL16UMetadataBackendPreparedWork(emissionPlan);
    }

    private XL16UMetadataBackendPreparedWork(
            XL16UMetadataBackendEmissionPlan emissionPlan) {
        // The null check must come first because both createUnits calls read the plan.
        this.emissionPlan = XL16UContracts.requireNotNull(
                emissionPlan,
                "emissionPlan");
        // The two per-kind lists are built before units because the combining overload reads them
        // from the fields.
        this.symbolUnits = createUnits(emissionPlan.getSymbolItems());
        this.aliasUnits = createUnits(emissionPlan.getAliasItems());
        this.units = createUnits(this.symbolUnits, this.aliasUnits);
    }

    private static List<Unit> createUnits(
            List<XL16UMetadataBackendEmissionPlan.Item> items) {
        // Sized to the item count, and item order is kept, so unit n wraps item n; an empty item
        // list gives an empty unmodifiable list.
        ArrayList<Unit> units = new ArrayList<Unit>(items.size());
        for (XL16UMetadataBackendEmissionPlan.Item item : items) {
            units.add(Unit.fromItem(item));
        }
        return Collections.unmodifiableList(units);
    }

    private static List<Unit> createUnits(
            List<Unit> symbolUnits,
            List<Unit> aliasUnits) {
        // Symbol units come first, then alias units, for example 2 symbol items and 1 alias item
        // give [s0, s1, a0].
        ArrayList<Unit> units = new ArrayList<Unit>(
                symbolUnits.size() + aliasUnits.size());
        units.addAll(symbolUnits);
        units.addAll(aliasUnits);
        return Collections.unmodifiableList(units);
    }

    XL16UMetadataBackendEmitterResult toEmitterResult() {
        return XL16UMetadataBackendEmitterResult.fromPreparedWork(this);
    }

    public XL16UMetadataBackendEmissionPlan getEmissionPlan() {
        return emissionPlan;
    }

    public List<Unit> getUnits() {
        return units;
    }

    public List<Unit> getSymbolUnits() {
        return symbolUnits;
    }

    public List<Unit> getAliasUnits() {
        return aliasUnits;
    }

    /**
     * Returns a symbol unit whenever one exists; an alias unit comes first only when there are no
     * symbol units, and null is returned when both lists are empty.
     */
    public Unit getFirstUnit() {
        return units.isEmpty() ? null : units.get(0);
    }

    public int getUnitCount() {
        return units.size();
    }

    public boolean isEmpty() {
        return units.isEmpty();
    }

    /**
     * Returns false for every plan, including an empty one.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return false;
    }

    /**
     * Thin wrapper over one emission plan item; every accessor forwards to that item, and a null
     * item throws at construction.
     */
    public static final class Unit {

        private final XL16UMetadataBackendEmissionPlan.Item item;

        private static Unit fromItem(
                XL16UMetadataBackendEmissionPlan.Item item) {
            return new Unit(item);
        }

        private Unit(XL16UMetadataBackendEmissionPlan.Item item) {
            this.item = XL16UContracts.requireNotNull(item, "item");
        }

        public XL16UMetadataBackendEmissionPlan.Item getItem() {
            return item;
        }

        public XL16UBackendMigrationSlice getSlice() {
            return item.getSliceKind();
        }

        public XL16UMetadataBackendEmissionPlan.Item.Kind getKind() {
            return item.getKind();
        }

        public String getName() {
            return item.getName();
        }

        public boolean isSymbolMetadata() {
            return item.isSymbolMetadata();
        }

        public boolean isAliasDefinition() {
            return item.isAliasDefinition();
        }

    }

}
