// Stand-in for the platform's XL runtime interface de.bramelin.xl.lang.FloatToFloat (a float function).
package de.bramelin.xl.lang;

public interface FloatToFloat
{
	float evaluateFloat (float x);
}
