package de.bramelin.xl.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The unit conversions and range checks that lowered XL 1.6U source and generated helpers call.
 */
class XL16URuntimeTest
{
	@Test
	void unitConversionsKeepTemperatureOffsetsAndExactness()
	{
		// 25 degC (scale 1, offset 273.15): absolute and as a difference
		assertEquals(298.15, XL16UUnitRuntime.toCanonicalDouble(25, 1, 273.15, false), 1e-9);
		assertEquals(25.0, XL16UUnitRuntime.toCanonicalDouble(25, 1, 273.15, true), 1e-9);
		assertEquals(25.0, XL16UUnitRuntime.fromCanonicalDouble(298.15, 1, 273.15, false), 1e-9);
		assertEquals(3000, XL16UUnitRuntime.toCanonicalIntExact(3, 1000, 0, false));
		assertThrows(ArithmeticException.class, () -> XL16UUnitRuntime.toCanonicalIntExact(5, 0.01, 0, false));
		assertThrows(ArithmeticException.class, () -> XL16UUnitRuntime.toCanonicalLongExact(Long.MAX_VALUE, 10, 0, false));
		assertEquals("50.0 mm", XL16UUnitRuntime.formatPreferredQuantity(0.05, "mm", 0.001, 0, false));
	}

	@Test
	void rangeChecksHonourBoundsAndStrictHandling()
	{
		assertEquals(10, XL16URangeRuntime.checkInt("M.rgg:1:1", "n", 10, 0, true, 10, true, true));
		assertEquals(0.1f, XL16URangeRuntime.checkFloat("M.rgg:1:1", "x", 0.1f, 0f, true, 0.1f, false, false));
		assertThrows(IllegalArgumentException.class,
			() -> XL16URangeRuntime.checkDouble("M.rgg:1:1", "q", Double.NaN, -1, false, 1, true, true));
		assertThrows(IllegalArgumentException.class,
			() -> XL16URangeRuntime.checkLong("M.rgg:1:1", "n", -1L, -1L, false, 4L, true, true));
	}
}
