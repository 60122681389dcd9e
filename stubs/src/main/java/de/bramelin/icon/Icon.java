// Stand-in for the platform's de.bramelin.icon.Icon: an icon handed out by an icon source.
package de.bramelin.icon;

public interface Icon
{
}
