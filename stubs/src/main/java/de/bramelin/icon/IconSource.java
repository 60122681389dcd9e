// Stand-in for the platform's de.bramelin.icon.IconSource: hands out icons of a given size and state.
package de.bramelin.icon;

import java.awt.Dimension;

public interface IconSource
{
	Icon getIcon (Dimension size, int state);
}
