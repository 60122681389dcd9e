/*
 * Tests SPDLibraryPreviewRenderer against a registry that holds one SPD item named "red" under
 * /objects/maps/spectrumsDB/led. The checks cover the preview scene, the code example, the two
 * "add as" registry actions, adding to the scene, and applying the SPD to a selection of lights.
 * The spdOf helpers read the stored SPD back through field descriptors: a Light is followed to its
 * SpectralLightMapNode, and from there to the distribution.
 */
package de.bramelin.lightlibrary.ui;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JEditorPane;

import org.junit.jupiter.api.Test;

import de.bramelin.gpuflux.imp3d.objects.SpectralLight;
import de.bramelin.gpuflux.imp3d.objects.SpectralLightMapNode;
import de.bramelin.gpuflux.imp3d.shading.SPD;
import de.bramelin.graph.impl.SharedObjectNode;
import de.bramelin.imp3d.objects.LightNode;
import de.bramelin.imp3d.shading.Light;
import de.bramelin.pf.registry.Item;
import de.bramelin.pf.registry.ObjectItem;
import de.bramelin.pf.registry.Registry;
import de.bramelin.pf.ui.UIProperty;
import de.bramelin.pf.ui.UIToolkit;
import de.bramelin.pf.ui.Workbench;
import de.bramelin.pf.ui.edit.GraphSelection;
import de.bramelin.pf.ui.registry.FileObjectItem;

class SPDLibraryPreviewRendererTest
{
	static
	{
		// Set in the static initializer, so it takes effect before any test builds Swing or AWT
		// components.
		System.setProperty ("java.awt.headless", "true");
	}

	/**
	 * JUnit Jupiter makes a new instance per test by default, so each test gets its own registry,
	 * workbench and item.
	 */
	final SPD spd = new SPD ();
	final Registry reg = new Registry ();
	final Workbench wb = new Workbench (reg);
	final FileObjectItem item = new FileObjectItem ("red", spd);

	SPDLibraryPreviewRendererTest ()
	{
		// The directory below spectrumsDB together with the item name gives the library path
		// "led/red" that the code example must contain.
		reg.getDirectory ("/objects/maps/spectrumsDB/led").addUserItemWithUniqueName (item, "red");
	}

	static Object spdOf (SpectralLightMapNode n)
	{
		return SpectralLightMapNode.spectraldistribution$FIELD.getObject (n);
	}

	/**
	 * The cast fails for any light whose spectrum field does not hold a SpectralLightMapNode.
	 */
	static Object spdOf (Light l)
	{
		return spdOf ((SpectralLightMapNode) SpectralLight.spectrum$FIELD.getObject (l));
	}

	@Test
	void drawShowsSpectralLightMapNodeOfTheSpd ()
	{
		Object pane = new SPDLibraryPreviewRenderer ().draw (item, wb).getComponent ();
		assertSame (spd, spdOf ((SpectralLightMapNode) ((UIToolkit.GraphicsPane) pane).getScene ()));
		// An item whose object is not an SPD gets no preview.
		assertNull (new SPDLibraryPreviewRenderer ().draw (new FileObjectItem ("x", "no spd"), wb));
	}

	@Test
	void codeExampleUsesPathBelowSpectrumsDB () throws Exception
	{
		JEditorPane pane = (JEditorPane) new SPDLibraryPreviewRenderer ().makeCodeExample (item, wb).getComponent ();
		assertTrue (pane.getDocument ().getText (0, pane.getDocument ().getLength ()).contains ("spectralLightLib(\"led/red\")"));
		// A directory item gets no code example.
		assertNull (new SPDLibraryPreviewRenderer ().makeCodeExample (reg.getDirectory ("/objects/maps/spectrumsDB/led"), wb));
	}

	@Test
	void registryActionsAddUnderTheirDirectories ()
	{
		// The target directories are created first; the actions add their objects beneath them
		// under the item's name "red".
		reg.getDirectory ("/project/objects/spectra");
		reg.getDirectory ("/project/objects/3d/lights/lightSources");
		SPDLibraryPreviewRenderer.addAsSpectralLightMapNode (null, item, wb);
		SPDLibraryPreviewRenderer.addAsLightSource (null, item, wb);
		Object node = ((ObjectItem) Item.resolveItem (reg, "/project/objects/spectra/red")).getObject ();
		assertSame (spd, spdOf ((SpectralLightMapNode) node));
		Object light = ((ObjectItem) Item.resolveItem (reg, "/project/objects/3d/lights/lightSources/red")).getObject ();
		assertSame (spd, spdOf ((Light) light));
	}

	@Test
	void addToSceneAddsLightNodeWithSpectralLight ()
	{
		SPDLibraryPreviewRenderer.addToScene (null, item, wb);
		// The registry is fresh for this test, so the added light node is the first node of the
		// project graph.
		assertSame (spd, spdOf (((LightNode) reg.getProjectGraph ().getNodes ().get (0)).getLight ()));
	}

	@Test
	void applyWritesSpdOntoSelectedLights ()
	{
		// The selection mixes a map node and a shared SpectralLight, both wrapped in
		// SharedObjectNode, with a light node that already holds a spectral light and one whose
		// light is not spectral.
		SpectralLightMapNode map = new SpectralLightMapNode ();
		SpectralLight shared = new SpectralLight (new SPD ());
		LightNode spectral = new LightNode (), plain = new LightNode ();
		spectral.setLight (new SpectralLight (new SPD ()));
		Light old = new Light () {};
		plain.setLight (old);
		SharedObjectNode s1 = new SharedObjectNode (map), s2 = new SharedObjectNode (shared);
		for (var n : new de.bramelin.graph.impl.Node[] {s1, s2, spectral, plain})
		{
			reg.getProjectGraph ().addNode (n);
		}
		UIProperty.WORKBENCH_SELECTION.setValue (wb, new GraphSelection (s1, s2, spectral, plain));
		SPDLibraryPreviewRenderer.apply (null, item, wb);
		assertSame (spd, spdOf (map));
		assertSame (spd, spdOf (shared));
		assertSame (spd, spdOf (spectral.getLight ()));
		// The non-spectral light is replaced by a new light carrying the SPD, not changed in
		// place.
		assertNotSame (old, plain.getLight ());
		assertSame (spd, spdOf (plain.getLight ()));
	}
}
