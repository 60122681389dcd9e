/*
 * Prints which shader class the Preetham factory gives its Sky. Then, on the Swing event thread,
 * it creates the library panel for a workbench over a new registry and shows the panel's component
 * in a packed window that ends the program when closed.
 */
package de.bramelin.examples;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import de.bramelin.pf.registry.Registry;
import de.bramelin.pf.ui.Panel;
import de.bramelin.pf.ui.Workbench;
import de.bramelin.skymodellibrary.SkyModelLibrary;
import de.bramelin.skymodellibrary.SkyModelLibraryPanel;

/**
 * Opens the Sky Model Library panel in a window, as the platform does from its panel menu.
 */
public class SkyModelLibraryExample
{
	public static void main (String[] args)
	{
		System.out.println ("Preetham factory gives a Sky with " + SkyModelLibrary.createPreetham ().getShader ().getClass ().getSimpleName ());
		SwingUtilities.invokeLater (() -> {
			Panel panel = SkyModelLibraryPanel.createSkyModelLibraryPanel (new Workbench (new Registry ()), null);
			JFrame f = new JFrame ("Sky Model Library");
			f.add ((Component) panel.getComponent ());
			f.pack ();
			f.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
			f.setVisible (true);
		});
	}
}
