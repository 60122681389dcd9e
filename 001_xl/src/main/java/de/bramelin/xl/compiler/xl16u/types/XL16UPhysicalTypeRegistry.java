package de.bramelin.xl.compiler.xl16u.types;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Framework-independent catalog of shipped pure-physical type names for XL16U.
 *
 * <p>This registry is local to XL16U and depends only on the XL16U physical
 * type model.</p>
 */
public final class XL16UPhysicalTypeRegistry {

    /** Canonical name for dimensionless values. */
    public static final String DIMENSIONLESS = "DIMENSIONLESS";

    /** Canonical physical length name. */
    public static final String LENGTH = "LENGTH";

    /** Canonical physical mass name. */
    public static final String MASS = "MASS";

    /** Canonical physical time name. */
    public static final String TIME = "TIME";

    /** Canonical electric current name. */
    public static final String ELECTRIC_CURRENT = "ELECTRIC_CURRENT";

    /** Canonical absolute temperature name. */
    public static final String TEMPERATURE = "TEMPERATURE";

    /** Canonical temperature-difference name. */
    public static final String TEMPERATURE_DIFF = "TEMPERATURE_DIFF";

    /** Canonical amount-of-substance name. */
    public static final String AMOUNT_OF_SUBSTANCE = "AMOUNT_OF_SUBSTANCE";

    /** Canonical luminous-intensity name. */
    public static final String LUMINOUS_INTENSITY = "LUMINOUS_INTENSITY";

    /** Canonical luminous-flux name. */
    public static final String LUMINOUS_FLUX = "LUMINOUS_FLUX";

    /** Canonical illuminance name. */
    public static final String ILLUMINANCE = "ILLUMINANCE";

    /** Canonical luminance name. */
    public static final String LUMINANCE = "LUMINANCE";

    /** Canonical area name. */
    public static final String AREA = "AREA";

    /** Canonical volume name. */
    public static final String VOLUME = "VOLUME";

    /** Canonical velocity name. */
    public static final String VELOCITY = "VELOCITY";

    /** Canonical acceleration name. */
    public static final String ACCELERATION = "ACCELERATION";

    /** Canonical density name. */
    public static final String DENSITY = "DENSITY";

    /** Canonical mass-concentration name. */
    public static final String MASS_CONCENTRATION = "MASS_CONCENTRATION";

    /** Canonical molar-concentration name. */
    public static final String MOLAR_CONCENTRATION = "MOLAR_CONCENTRATION";

    /** Canonical volumetric-flow-rate name. */
    public static final String VOLUME_FLOW_RATE = "VOLUME_FLOW_RATE";

    /** Canonical mass-flow-rate name. */
    public static final String MASS_FLOW_RATE = "MASS_FLOW_RATE";

    /** Canonical molar-flow-rate name. */
    public static final String MOLAR_FLOW_RATE = "MOLAR_FLOW_RATE";

    /** Canonical mass-flux name. */
    public static final String MASS_FLUX = "MASS_FLUX";

    /** Canonical molar-flux name. */
    public static final String MOLAR_FLUX = "MOLAR_FLUX";

    /** Canonical specific-leaf-area name. */
    public static final String SPECIFIC_LEAF_AREA = "SPECIFIC_LEAF_AREA";

    /** Canonical leaf-mass-per-area name. */
    public static final String LEAF_MASS_PER_AREA = "LEAF_MASS_PER_AREA";

    /** Canonical pressure name. */
    public static final String PRESSURE = "PRESSURE";

    /** Canonical force name. */
    public static final String FORCE = "FORCE";

    /** Canonical energy name. */
    public static final String ENERGY = "ENERGY";

    /** Canonical power name. */
    public static final String POWER = "POWER";

    /** Canonical irradiance name. */
    public static final String IRRADIANCE = "IRRADIANCE";

    /** Canonical photon-flux-density name. */
    public static final String PHOTON_FLUX_DENSITY = "PHOTON_FLUX_DENSITY";

    /** Canonical stomatal-conductance name. */
    public static final String STOMATAL_CONDUCTANCE = "STOMATAL_CONDUCTANCE";

    /** Canonical transpiration-rate name. */
    public static final String TRANSPIRATION_RATE = "TRANSPIRATION_RATE";

    /** Canonical carbon-flux name. */
    public static final String CARBON_FLUX = "CARBON_FLUX";

    /** Canonical hydraulic-conductance name. */
    public static final String HYDRAULIC_CONDUCTANCE = "HYDRAULIC_CONDUCTANCE";

    /** Canonical frequency name. */
    public static final String FREQUENCY = "FREQUENCY";

    /** Canonical electric-charge name. */
    public static final String CHARGE = "CHARGE";

    /** Canonical electric-voltage name. */
    public static final String VOLTAGE = "VOLTAGE";

    /** Canonical electric-resistance name. */
    public static final String RESISTANCE = "RESISTANCE";

    /**
     * Built eagerly when the class loads; the constructor fills both lookup maps once, and they
     * are never modified afterwards.
     */
    private static final XL16UPhysicalTypeRegistry INSTANCE = new XL16UPhysicalTypeRegistry();

    /**
     * Framework-independent representation of one named shipped physical type.
     */
    public static final class NamedType {

        private final String name;

        private final DimensionVector dimensionVector;

        private final XL16UUnit canonicalUnit;

        /**
         * Only the registry creates instances, so every NamedType comes from the shipped catalog.
         */
        private NamedType(String name,
                   DimensionVector dimensionVector,
                   XL16UUnit canonicalUnit) {
            this.name = name;
            this.dimensionVector = dimensionVector;
            this.canonicalUnit = canonicalUnit;
        }

        /**
         * Returns the canonical type name.
         *
         * @return type name, never {@code null}
         */
        public String getName() {
            return name;
        }

        /**
         * Returns the canonical dimension vector.
         *
         * @return dimension vector, never {@code null}
         */
        public DimensionVector getDimensionVector() {
            return dimensionVector;
        }

        /**
         * Returns the canonical reference unit for the named type.
         *
         * @return canonical unit, or {@code null} for pure-physical dimensionless
         */
        public XL16UUnit getCanonicalUnit() {
            return canonicalUnit;
        }

        /**
         * Indicates whether this named type has a canonical reference unit.
         *
         * @return {@code true} if present
         */
        public boolean hasCanonicalUnit() {
            // Among the shipped types, only DIMENSIONLESS is registered without a unit.
            return isPresent(canonicalUnit);
        }

        /**
         * Creates a fresh physical type with this named type metadata.
         *
         * @return new immutable physical type instance
         */
        public XL16UPhysicalType createType() {
            // Returns a new instance on every call, so two calls never yield the same object.
            return new XL16UPhysicalType(dimensionVector,
                    canonicalUnit,
                    name,
                    null);
        }
    }

    private final Map<String, NamedType> byName;

    /**
     * Maps each dimension vector to its single named type, or to null when two or more shipped
     * types share that vector.
     */
    private final Map<DimensionVector, NamedType> uniqueByDimension;

    private XL16UPhysicalTypeRegistry() {
        Map<String, NamedType> names = new LinkedHashMap<String, NamedType>();

        // Base indices 0 to 6 are length, mass, time, current, temperature, amount and luminous
        // intensity. structuralCanonicalUnitFor relies on the same numbering.
        DimensionVector length = DimensionVector.base(DimensionVector.LENGTH);
        DimensionVector mass = DimensionVector.base(DimensionVector.MASS);
        DimensionVector time = DimensionVector.base(DimensionVector.TIME);
        DimensionVector current = DimensionVector.base(DimensionVector.ELECTRIC_CURRENT);
        DimensionVector temperature = DimensionVector.base(DimensionVector.THERMODYNAMIC_TEMPERATURE);
        DimensionVector amount = DimensionVector.base(DimensionVector.AMOUNT_OF_SUBSTANCE);
        DimensionVector luminousIntensity = DimensionVector.base(DimensionVector.LUMINOUS_INTENSITY);

        // Luminous flux reuses the luminous-intensity vector. LUMINOUS_INTENSITY and LUMINOUS_FLUX
        // are therefore ambiguous by dimension, and only a semantic name or a preferred unit tells
        // them apart.
        DimensionVector luminousFlux = luminousIntensity;
        // Illuminance and luminance both come out as intensity 1 and length -2, which is another
        // ambiguous pair.
        DimensionVector illuminance = luminousFlux.add(length.scale(-2));
        DimensionVector luminance = luminousIntensity.add(length.scale(-2));
        DimensionVector velocity = length.subtract(time);
        DimensionVector acceleration = length.subtract(time.scale(2));
        DimensionVector density = mass.subtract(length.scale(3));
        DimensionVector molarConcentration = amount.subtract(length.scale(3));
        DimensionVector volumeFlowRate = length.scale(3).subtract(time);
        DimensionVector massFlowRate = mass.subtract(time);
        DimensionVector molarFlowRate = amount.subtract(time);
        // Mass flux: mass 1, length -2, time -1.
        DimensionVector massFlux = mass.add(length.scale(-2))
                .add(time.scale(-1));
        DimensionVector molarFlux = amount.add(length.scale(-2))
                .add(time.scale(-1));
        DimensionVector specificLeafArea = length.scale(2).subtract(mass);
        DimensionVector leafMassPerArea = mass.add(length.scale(-2));
        DimensionVector pressure = mass.add(length.scale(-1))
                .add(time.scale(-2));
        DimensionVector force = mass.add(length).add(time.scale(-2));
        DimensionVector energy = force.add(length);
        DimensionVector power = energy.add(time.scale(-1));
        DimensionVector irradiance = power.add(length.scale(-2));
        // Same vector as molar flux (amount 1, length -2, time -1). STOMATAL_CONDUCTANCE,
        // TRANSPIRATION_RATE and CARBON_FLUX reuse it below, so five names share one ambiguous
        // dimension.
        DimensionVector photonFluxDensity = amount.add(length.scale(-2))
                .add(time.scale(-1));
        // Volume flow rate minus pressure: length 3-(-1)=4, mass 0-1=-1, time -1-(-2)=1.
        DimensionVector hydraulicConductance =
                volumeFlowRate.subtract(pressure);
        DimensionVector frequency = time.scale(-1);
        DimensionVector charge = current.add(time);
        // Energy (mass 1, length 2, time -2) minus charge (current 1, time 1) gives mass 1, length
        // 2, time -3, current -1. Resistance then lowers current to -2.
        DimensionVector voltage = energy.subtract(charge);
        DimensionVector resistance = voltage.subtract(current);

        // Registration order fixes the order returned by names() and the order of the
        // unique-dimension pass below.
        register(names, DIMENSIONLESS, DimensionVector.dimensionless(), null);
        register(names, LENGTH, length, new XL16UUnit("m", length, 1.0));
        register(names, MASS, mass, new XL16UUnit("kg", mass, 1.0));
        register(names, TIME, time, new XL16UUnit("s", time, 1.0));
        register(names, ELECTRIC_CURRENT, current,
                new XL16UUnit("A", current, 1.0));
        register(names, TEMPERATURE, temperature,
                new XL16UUnit("K", temperature, 1.0));
        // TEMPERATURE_DIFF shares both vector and unit symbol with TEMPERATURE. Only the name
        // distinguishes an absolute temperature from a difference.
        register(names, TEMPERATURE_DIFF, temperature,
                new XL16UUnit("K", temperature, 1.0));
        register(names, AMOUNT_OF_SUBSTANCE, amount,
                new XL16UUnit("mol", amount, 1.0));
        register(names, LUMINOUS_INTENSITY, luminousIntensity,
                new XL16UUnit("cd", luminousIntensity, 1.0));
        register(names, LUMINOUS_FLUX, luminousFlux,
                new XL16UUnit("lm", luminousFlux, 1.0));
        register(names, ILLUMINANCE, illuminance,
                new XL16UUnit("lx", illuminance, 1.0));
        register(names, LUMINANCE, luminance,
                new XL16UUnit("cd*m^-2", luminance, 1.0));
        // AREA and VOLUME vectors are built here separately from the derived ones. Lookups by
        // dimension depend on DimensionVector keys matching by value rather than by identity.
        register(names, AREA, length.scale(2),
                new XL16UUnit("m^2", length.scale(2), 1.0));
        register(names, VOLUME, length.scale(3),
                new XL16UUnit("m^3", length.scale(3), 1.0));
        register(names, VELOCITY, velocity,
                new XL16UUnit("m*s^-1", velocity, 1.0));
        register(names, ACCELERATION, acceleration,
                new XL16UUnit("m*s^-2", acceleration, 1.0));
        register(names, DENSITY, density,
                new XL16UUnit("kg*m^-3", density, 1.0));
        // MASS_CONCENTRATION reuses the density vector, so that dimension has no unique named
        // type.
        register(names, MASS_CONCENTRATION, density,
                new XL16UUnit("kg*m^-3", density, 1.0));
        register(names, MOLAR_CONCENTRATION, molarConcentration,
                new XL16UUnit("mol*m^-3", molarConcentration, 1.0));
        register(names, VOLUME_FLOW_RATE, volumeFlowRate,
                new XL16UUnit("m^3*s^-1", volumeFlowRate, 1.0));
        register(names, MASS_FLOW_RATE, massFlowRate,
                new XL16UUnit("kg*s^-1", massFlowRate, 1.0));
        register(names, MOLAR_FLOW_RATE, molarFlowRate,
                new XL16UUnit("mol*s^-1", molarFlowRate, 1.0));
        register(names, MASS_FLUX, massFlux,
                new XL16UUnit("kg*m^-2*s^-1", massFlux, 1.0));
        register(names, MOLAR_FLUX, molarFlux,
                new XL16UUnit("mol*m^-2*s^-1", molarFlux, 1.0));
        register(names, SPECIFIC_LEAF_AREA, specificLeafArea,
                new XL16UUnit("m^2*kg^-1", specificLeafArea, 1.0));
        register(names, LEAF_MASS_PER_AREA, leafMassPerArea,
                new XL16UUnit("kg*m^-2", leafMassPerArea, 1.0));
        register(names, PRESSURE, pressure,
                new XL16UUnit("Pa", pressure, 1.0));
        register(names, FORCE, force,
                new XL16UUnit("N", force, 1.0));
        register(names, ENERGY, energy,
                new XL16UUnit("J", energy, 1.0));
        register(names, POWER, power,
                new XL16UUnit("W", power, 1.0));
        register(names, IRRADIANCE, irradiance,
                new XL16UUnit("W*m^-2", irradiance, 1.0));
        register(names, PHOTON_FLUX_DENSITY, photonFluxDensity,
                new XL16UUnit("mol*m^-2*s^-1", photonFluxDensity, 1.0));
        register(names, STOMATAL_CONDUCTANCE, photonFluxDensity,
                new XL16UUnit("mol*m^-2*s^-1", photonFluxDensity, 1.0));
        register(names, TRANSPIRATION_RATE, photonFluxDensity,
                new XL16UUnit("mol*m^-2*s^-1", photonFluxDensity, 1.0));
        register(names, CARBON_FLUX, photonFluxDensity,
                new XL16UUnit("mol*m^-2*s^-1", photonFluxDensity, 1.0));
        register(names, HYDRAULIC_CONDUCTANCE, hydraulicConductance,
                new XL16UUnit("m^3*s^-1*Pa^-1",
                        hydraulicConductance, 1.0));
        register(names, FREQUENCY, frequency,
                new XL16UUnit("Hz", frequency, 1.0));
        register(names, CHARGE, charge,
                new XL16UUnit("C", charge, 1.0));
        register(names, VOLTAGE, voltage,
                new XL16UUnit("V", voltage, 1.0));
        register(names, RESISTANCE, resistance,
                new XL16UUnit("Ohm", resistance, 1.0));

        // Copied into a read-only map, so registration order survives and callers cannot change
        // the catalog.
        this.byName = immutableMap(names);

        LinkedHashMap<DimensionVector, NamedType> unique = new LinkedHashMap<DimensionVector, NamedType>();

        // The result does not depend on order: once a vector is seen twice its entry becomes null
        // and stays null.
        for (NamedType type : names.values()) {
            registerUniqueDimensionCandidate(unique, type);
        }

        this.uniqueByDimension = immutableMap(unique);
    }

    /** Singleton instance. */
    public static XL16UPhysicalTypeRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Resolves one named type.
     *
     * @param name type name
     * @return named type, or {@code null}
     */
    public NamedType resolve(String name) {
        // Trims surrounding whitespace but is otherwise exact and case-sensitive: " LENGTH "
        // resolves, "length" does not. Null or blank names return null.
        String key = normalizedName(name);

        if (!isPresent(key)) {
            return null;
        }

        return byName.get(key);
    }

    /**
     * Indicates whether the named type exists.
     *
     * @param name type name
     * @return {@code true} if present
     */
    public boolean contains(String name) {
        return isPresent(resolve(name));
    }

    /**
     * Returns all shipped type names in registration order.
     *
     * @return immutable view, never {@code null}
     */
    public Set<String> names() {
        return Collections.unmodifiableSet(byName.keySet());
    }

    /** Returns the number of shipped type names. */
    public int size() {
        return byName.size();
    }

    /**
     * Resolves the unique named type for one dimension vector.
     *
     * @param vector dimension vector
     * @return unique named type, or {@code null}
     */
    public NamedType resolveUniqueByDimension(
            DimensionVector vector) {
        // Returns null for an unregistered vector as well as for an ambiguous one; callers cannot
        // tell the two apart.
        return uniqueByDimension.get(vector);
    }

    /**
     * Returns a canonical preferred unit for one physical type.
     *
     * <p>Named types sharing a dimension vector are ambiguous at the
     * dimension level and are resolved by the preferred unit or the semantic
     * type name attached to the physical type itself.</p>
     *
     * @param physicalType source physical type
     * @return canonical unit, or {@code null}
     */
    public XL16UUnit canonicalUnitFor(
            XL16UPhysicalType physicalType) {
        // Precedence is preferred unit, then the catalog unit for the semantic type name, then the
        // unit of the unique type for the dimension, then a unit built from the exponents. An
        // unknown semantic name, or DIMENSIONLESS with its null unit, falls through to the
        // dimension step.
        if (!isPresent(physicalType)) {
            return null;
        }

        if (physicalType.hasPreferredUnit()) {
            return physicalType.getPreferredUnit();
        }

        if (physicalType.hasSemanticTypeName()) {
            XL16UUnit semanticUnit = canonicalUnitForSemanticType(
                    physicalType);

            if (isPresent(semanticUnit)) {
                return semanticUnit;
            }
        }

        return canonicalUnitForDimension(
                physicalType.getCanonicalDimensionVector());
    }

    /**
     * Returns the canonical, preferred-unit-independent unit for one
     * physical type.
     *
     * <p>Unlike {@link #canonicalUnitFor(XL16UPhysicalType)}, this method
     * ignores any preferred output unit already attached to the physical type
     * and returns the semantic catalog unit, the unit of the unique catalog
     * type for the canonical dimension vector, or a structural fallback
     * derived directly from that dimension vector.</p>
     *
     * @param physicalType source physical type
     * @return canonical unit, or {@code null}
     */
    public XL16UUnit canonicalBaseUnitFor(
            XL16UPhysicalType physicalType) {
        // Same chain as canonicalUnitFor without the preferred-unit step. A type carrying a
        // preferred unit still yields its catalog or structural unit here.
        if (!isPresent(physicalType)) {
            return null;
        }

        if (physicalType.hasSemanticTypeName()) {
            XL16UUnit semanticUnit = canonicalUnitForSemanticType(
                    physicalType);

            if (isPresent(semanticUnit)) {
                return semanticUnit;
            }
        }

        return canonicalUnitForDimension(
                physicalType.getCanonicalDimensionVector());
    }

    private static void registerUniqueDimensionCandidate(
            Map<DimensionVector, NamedType> unique,
            NamedType type) {
        // Uses containsKey rather than get, so a vector already marked ambiguous with null stays
        // null when a third type with that vector arrives.
        if (!unique.containsKey(type.dimensionVector)) {
            unique.put(type.dimensionVector, type);
            return;
        }

        // a dimension shared by several named types stays ambiguous
        unique.put(type.dimensionVector, null);
    }

    private XL16UUnit canonicalUnitForSemanticType(
            XL16UPhysicalType physicalType) {
        NamedType named = resolve(physicalType.getSemanticTypeName());

        return canonicalUnitOf(named);
    }

    private XL16UUnit canonicalUnitForDimension(
            DimensionVector dimensionVector) {
        NamedType named = resolveUniqueByDimension(dimensionVector);
        XL16UUnit namedUnit = canonicalUnitOf(named);

        if (isPresent(namedUnit)) {
            return namedUnit;
        }

        return structuralCanonicalUnitFor(dimensionVector);
    }

    private static XL16UUnit structuralCanonicalUnitFor(
            DimensionVector dimensionVector) {
        // Dimensionless vectors get no unit, which is also why DIMENSIONLESS resolves to null at
        // every step.
        if (!isPresent(dimensionVector) || dimensionVector.isDimensionless()) {
            return null;
        }

        StringBuilder symbol = new StringBuilder();

        // components: 0 length, 1 mass, 2 time, 3 current,
        // 4 temperature, 5 amount, 6 luminous intensity
        appendStructuralCanonicalFactor(symbol, dimensionVector,
                1, "kg");
        appendStructuralCanonicalFactor(symbol, dimensionVector,
                5, "mol");
        appendStructuralCanonicalFactor(symbol, dimensionVector,
                6, "cd");
        appendStructuralCanonicalFactor(symbol, dimensionVector,
                3, "A");
        appendStructuralCanonicalFactor(symbol, dimensionVector,
                4, "K");
        appendStructuralCanonicalFactor(symbol, dimensionVector,
                0, "m");
        appendStructuralCanonicalFactor(symbol, dimensionVector,
                2, "s");

        if (symbol.length() == 0) {
            return null;
        }

        // The scale is 1.0 because every factor is a coherent base unit.
        return new XL16UUnit(symbol.toString(), dimensionVector, 1.0);
    }

    private static void appendStructuralCanonicalFactor(
            StringBuilder symbol,
            DimensionVector dimensionVector,
            int component,
            String unitSymbol) {
        int exponent = dimensionVector.getExponent(component);

        if (exponent == 0) {
            return;
        }

        if (symbol.length() > 0) {
            symbol.append('*');
        }

        symbol.append(unitSymbol);

        // An exponent of 1 is omitted, and negative exponents keep their sign: length -2 appends
        // "m^-2".
        if (exponent != 1) {
            symbol.append('^').append(exponent);
        }
    }

    private static XL16UUnit canonicalUnitOf(NamedType named) {
        if (!isPresent(named)) {
            return null;
        }

        return named.canonicalUnit;
    }

    private static void register(Map<String, NamedType> map,
                   String name,
                   DimensionVector dimensionVector,
                   XL16UUnit canonicalUnit) {
        // put replaces an existing entry of the same name but keeps that entry's original
        // position.
        map.put(name, namedType(name, dimensionVector, canonicalUnit));
    }

    private static NamedType namedType(String name,
                        DimensionVector dimensionVector,
                        XL16UUnit canonicalUnit) {
        return new NamedType(name, dimensionVector,
                canonicalUnit);
    }

    private static String normalizedName(String name) {
        if (!isPresent(name)) {
            return null;
        }

        String normalized = name.trim();
        if (normalized.isEmpty()) {
            return null;
        }

        return normalized;
    }

    private static <K, V> Map<K, V> immutableMap(
            Map<K, V> source) {
        // Copies before wrapping, so later changes to the source map do not show through.
        return Collections.unmodifiableMap(
                new LinkedHashMap<K, V>(source));
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }
}
