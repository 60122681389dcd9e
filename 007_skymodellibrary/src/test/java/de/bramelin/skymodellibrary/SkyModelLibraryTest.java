/*
 * Checks the sky model library: each factory gives a new shader of its model, and the panel
 * updates the code, the documentation and a painted hemisphere preview for each of the six models
 * listed first in ALL_NAMES. The test also checks that the observer altitude slider writes a
 * locale-independent number into the code. Components are found by type and by position in a
 * depth-first walk of the panel's component tree.
 */
package de.bramelin.skymodellibrary;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import de.bramelin.imp3d.shading.HosekWilkieSkyLight;
import de.bramelin.imp3d.shading.PragueSkyModelLight;
import de.bramelin.imp3d.shading.Preetham;
import de.bramelin.pf.registry.Registry;
import de.bramelin.pf.ui.Workbench;
import de.bramelin.pf.ui.swing.SwingPanel;

class SkyModelLibraryTest
{
	static
	{
		// Set in the static initializer, before the panel and its Swing components are built.
		System.setProperty ("java.awt.headless", "true");
	}

	@Test
	void factoriesGiveEachSkyItsOwnShader ()
	{
		assertInstanceOf (Preetham.class, SkyModelLibrary.createPreetham ().getShader ());
		assertInstanceOf (HosekWilkieSkyLight.class, SkyModelLibrary.createHosekWilkie ().getShader ());
		assertInstanceOf (PragueSkyModelLight.class, SkyModelLibrary.createPrague ().getShader ());
		// Two factory calls must not share a shader object.
		assertNotSame (SkyModelLibrary.createPreetham ().getShader (), SkyModelLibrary.createPreetham ().getShader ());
	}

	@Test
	void panelShowsPreviewDocAndCodeForEachModel () throws Exception
	{
		SwingPanel p = (SwingPanel) SkyModelLibraryPanel.createSkyModelLibraryPanel (new Workbench (new Registry ()), null).getComponent ();
		List<Component> all = new ArrayList<> ();
		collect (p.getContentPane (), all);
		JList<?> list = find (all, JList.class, 0);
		JTextArea code = find (all, JTextArea.class, 0);
		JEditorPane doc = find (all, JEditorPane.class, 0);
		// The copy button is taken as the last JButton in tree order.
		JButton copy = find (all, JButton.class, all.stream ().filter (c -> c instanceof JButton).count () - 1);
		JComponent view = (JComponent) all.stream ().filter (c -> c.getClass ().getSimpleName ().equals ("SkyHemisphereView")).findFirst ().get ();
		// The view is never laid out in a shown frame, so it gets a size by hand before painting.
		view.setSize (300, 300);
		assertTrue (copy.isEnabled ());
		String[] classes = {"Preetham", "HosekWilkieSkyLight", "PragueSkyModelLight", "SkyDome", "PerezSunSky", "CIELighting"};
		// The names and the classes array are paired by index, and the loop expects the first six
		// names in that order.
		for (int i = 0; i < 6; i++)
		{
			String name = SkyModelLibrary.ALL_NAMES[i];
			list.setSelectedValue (name, false);
			assertTrue (code.getText ().contains ("new " + classes[i] + "()"), name);
			assertTrue (doc.getDocument ().getText (0, doc.getDocument ().getLength ()).contains ("SkyModelLibrary.create"), name);
			BufferedImage img = new BufferedImage (300, 300, BufferedImage.TYPE_INT_RGB);
			view.paint (img.getGraphics ());
			// Alpha is masked off; the centre pixel must differ from the background colour, which
			// shows that something was painted.
			assertNotEquals (view.getBackground ().getRGB () & 0xffffff, img.getRGB (150, 150) & 0xffffff, name);
		}
		list.setSelectedValue (SkyModelLibrary.PRAGUE, false);
		// The eleventh slider in tree order; the assertion below ties it to the observer altitude.
		JSlider alt = find (all, JSlider.class, 10);
		Locale locale = Locale.getDefault ();
		// A German default locale formats decimals with a comma; the code must still show 2.5 for
		// the slider value 25, and the finally block restores the locale for the other tests.
		Locale.setDefault (Locale.GERMANY);
		try
		{
			alt.setValue (25);
		}
		finally
		{
			Locale.setDefault (locale);
		}
		assertTrue (code.getText ().contains ("prague.setObserverAltitude(2.5);"));
		list.setSelectedIndex (0);
		// Selecting index 0 is expected to leave no selected value.
		assertNull (list.getSelectedValue ());
	}

	/**
	 * Pre-order walk, so each container comes before its children; find relies on this order.
	 */
	private static void collect (Component c, List<Component> out)
	{
		out.add (c);
		if (c instanceof Container)
		{
			for (Component k : ((Container) c).getComponents ())
			{
				collect (k, out);
			}
		}
	}

	/**
	 * Returns the index-th component of the given type in walk order; if there are fewer, get
	 * throws and the test fails.
	 */
	private static <T> T find (List<Component> all, Class<T> cls, long index)
	{
		return cls.cast (all.stream ().filter (cls::isInstance).skip (index).findFirst ().get ());
	}
}
