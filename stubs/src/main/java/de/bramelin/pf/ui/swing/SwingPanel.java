// Stand-in for the platform's de.bramelin.pf.ui.swing.SwingPanel: a Swing panel whose content pane holds the panel's content.
package de.bramelin.pf.ui.swing;

import javax.swing.JRootPane;

import de.bramelin.pf.ui.Panel;

public class SwingPanel extends JRootPane implements Panel
{
	public Object getComponent ()
	{
		return this;
	}
}
