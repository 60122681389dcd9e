// Stand-in for the XL compiler's de.bramelin.xl.compiler.pattern.Place: a parameter place of a pattern.
package de.bramelin.xl.compiler.pattern;

public final class Place
{
}
