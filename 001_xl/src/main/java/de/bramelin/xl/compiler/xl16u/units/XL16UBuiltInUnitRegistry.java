/*
 * Builds, once when the class loads, a fixed table from unit symbol to unit that covers SI base
 * units, common prefixed and derived units, and dimensionless ratios. Derived dimensions are first
 * composed from the seven base dimension vectors with add, subtract and scale, and then the units
 * are registered against them. Each unit's scale maps it onto the scale-1 unit of the same
 * dimension, e.g. m, kg, s or mM. Lookup is an exact, case-sensitive map query, and the table
 * cannot change after construction.
 */
package de.bramelin.xl.compiler.xl16u.units;

import de.bramelin.xl.compiler.xl16u.types.DimensionVector;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Built-in XL16U unit registry for canonical unit resolution.
 */
public final class XL16UBuiltInUnitRegistry implements XL16UUnitRegistry {
    /**
     * Created eagerly, so getInstance returns this one registry every time.
     */
    private static final XL16UBuiltInUnitRegistry INSTANCE = new XL16UBuiltInUnitRegistry();

    private final Map<String, XL16UUnit> units;

    private XL16UBuiltInUnitRegistry() {
        // Insertion-ordered so the reserved symbols come out in registration order; a repeated
        // symbol would replace the earlier entry.
        Map<String, XL16UUnit> aliases = new LinkedHashMap<String, XL16UUnit>();
        DimensionVector length = DimensionVector.base(DimensionVector.LENGTH);
        DimensionVector mass = DimensionVector.base(DimensionVector.MASS);
        DimensionVector time = DimensionVector.base(DimensionVector.TIME);
        DimensionVector current = DimensionVector.base(DimensionVector.ELECTRIC_CURRENT);
        DimensionVector temperature = DimensionVector.base(DimensionVector.THERMODYNAMIC_TEMPERATURE);
        DimensionVector amount = DimensionVector.base(DimensionVector.AMOUNT_OF_SUBSTANCE);
        DimensionVector candela = DimensionVector.base(DimensionVector.LUMINOUS_INTENSITY);

        DimensionVector area = length.scale(2);
        DimensionVector volume = length.scale(3);
        // Amount over volume; the canonical concentration is mol per cubic metre, which equals
        // mmol per litre, so mM gets scale 1 below.
        DimensionVector concentration = amount.subtract(volume);
        DimensionVector pressure = mass.add(length.scale(-1)).add(time.scale(-2));
        DimensionVector force = mass.add(length).add(time.scale(-2));
        DimensionVector energy = force.add(length);
        DimensionVector power = energy.add(time.scale(-1));
        DimensionVector frequency = time.scale(-1);
        DimensionVector charge = current.add(time);
        DimensionVector voltage = energy.subtract(charge);
        DimensionVector resistance = voltage.subtract(current);
        // Shares candela's dimension because sr is registered as dimensionless below, so the
        // steradian factor adds no dimension.
        DimensionVector luminousFlux = candela;
        DimensionVector illuminance = luminousFlux.add(area.scale(-1));

        add(aliases, "m", length, 1d);
        add(aliases, "cm", length, 1e-2d);
        add(aliases, "mm", length, 1e-3d);
        add(aliases, "um", length, 1e-6d);
        add(aliases, "nm", length, 1e-9d);
        add(aliases, "km", length, 1e3d);

        add(aliases, "kg", mass, 1d);
        add(aliases, "g", mass, 1e-3d);
        add(aliases, "mg", mass, 1e-6d);
        add(aliases, "ug", mass, 1e-9d);
        add(aliases, "t", mass, 1e3d);

        add(aliases, "s", time, 1d);
        add(aliases, "min", time, 60d);
        add(aliases, "h", time, 3_600d);
        add(aliases, "d", time, 86_400d);

        add(aliases, "A", current, 1d);
        add(aliases, "mA", current, 1e-3d);
        add(aliases, "uA", current, 1e-6d);

        add(aliases, "K", temperature, 1d);
        // Only unit with an offset: 25 degC maps to 25 * 1 + 273.15 = 298.15 K; temperature
        // differences skip this offset in XL16UTemperatureConversions.
        add(aliases, "degC", temperature, 1d, 273.15d);

        add(aliases, "mol", amount, 1d);
        add(aliases, "mmol", amount, 1e-3d);
        add(aliases, "umol", amount, 1e-6d);
        add(aliases, "nmol", amount, 1e-9d);

        // Scales are relative to mol per cubic metre: 2 M gives 2 * 1e3 = 2000, and 2 uM gives
        // 0.002.
        add(aliases, "M", concentration, 1e3d);
        add(aliases, "mM", concentration, 1d);
        add(aliases, "uM", concentration, 1e-3d);
        add(aliases, "nM", concentration, 1e-6d);

        add(aliases, "cd", candela, 1d);
        add(aliases, "lm", luminousFlux, 1d);
        add(aliases, "lx", illuminance, 1d);

        // Volume is length cubed, so a litre is 1e-3 cubic metres; ha below is 1e4 square metres.
        add(aliases, "L", volume, 1e-3d);
        add(aliases, "mL", volume, 1e-6d);
        add(aliases, "uL", volume, 1e-9d);
        add(aliases, "ha", area, 1e4d);

        add(aliases, "Pa", pressure, 1d);
        add(aliases, "kPa", pressure, 1e3d);
        add(aliases, "MPa", pressure, 1e6d);
        add(aliases, "bar", pressure, 1e5d);

        add(aliases, "N", force, 1d);
        add(aliases, "J", energy, 1d);
        add(aliases, "kJ", energy, 1e3d);
        add(aliases, "MJ", energy, 1e6d);
        add(aliases, "W", power, 1d);
        add(aliases, "kW", power, 1e3d);

        add(aliases, "Hz", frequency, 1d);
        // Bq has the same dimension and scale as Hz, so the two are compatible and convert one to
        // one.
        add(aliases, "Bq", frequency, 1d);
        add(aliases, "C", charge, 1d);
        add(aliases, "V", voltage, 1d);
        add(aliases, "Ohm", resistance, 1d);

        // Angles, steradians and ratios are dimensionless and so all compatible with each other;
        // deg scales by pi/180, so 180 deg gives pi rad.
        add(aliases, "rad", DimensionVector.dimensionless(), 1d);
        add(aliases, "deg", DimensionVector.dimensionless(), Math.PI / 180d);
        add(aliases, "sr", DimensionVector.dimensionless(), 1d);

        add(aliases, "percent", DimensionVector.dimensionless(), 1e-2d);
        add(aliases, "permille", DimensionVector.dimensionless(), 1e-3d);
        add(aliases, "ppm", DimensionVector.dimensionless(), 1e-6d);
        add(aliases, "ppb", DimensionVector.dimensionless(), 1e-9d);

        // Wrapped read-only so callers of this registry cannot change the table.
        this.units = Collections.unmodifiableMap(new LinkedHashMap<String, XL16UUnit>(aliases));
    }

    public static XL16UBuiltInUnitRegistry getInstance() {
        return INSTANCE;
    }

    @Override
    public XL16UUnit resolve(String symbol) {
        // Gives null for any symbol that is not registered, including a different letter case such
        // as MM or l.
        return units.get(symbol);
    }

    @Override
    public boolean isReservedSymbol(String symbol) {
        return units.containsKey(symbol);
    }

    @Override
    public Set<String> getReservedSymbols() {
        // Gives a fresh read-only copy in registration order, so iterating over it does not go
        // through the registry's own map.
        return Collections.unmodifiableSet(new LinkedHashSet<String>(units.keySet()));
    }

    private static void add(Map<String, XL16UUnit> target, String symbol, DimensionVector dimensionVector,
            double scaleToCanonical) {
        target.put(symbol, new XL16UUnit(symbol, dimensionVector, scaleToCanonical));
    }

    private static void add(Map<String, XL16UUnit> target, String symbol, DimensionVector dimensionVector,
            double scaleToCanonical, double offsetToCanonical) {
        target.put(symbol, new XL16UUnit(symbol, dimensionVector, scaleToCanonical, offsetToCanonical));
    }
}
