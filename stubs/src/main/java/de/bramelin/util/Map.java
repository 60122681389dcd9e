// Stand-in for the platform's parameter map de.bramelin.util.Map: the parameters a panel is opened with.
package de.bramelin.util;

public interface Map
{
}
