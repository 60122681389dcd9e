/*
 * Registers a new SPD as a user item named red in a led spectra directory and fetches the two
 * project directories that are listed later. It runs the renderer's four static actions with a
 * null first argument; apply runs last, after a LightNode with an anonymous Light has been added
 * to the project graph and selected. It prints every item of both directories and every graph
 * node, marking where a spectrum is the item's own SPD. Finally it builds the preview and code
 * example components and shows them side by side in a window.
 */
package de.bramelin.examples;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import de.bramelin.gpuflux.imp3d.objects.SpectralLight;
import de.bramelin.gpuflux.imp3d.objects.SpectralLightMapNode;
import de.bramelin.gpuflux.imp3d.shading.SPD;
import de.bramelin.graph.impl.Node;
import de.bramelin.graph.impl.SharedObjectNode;
import de.bramelin.imp3d.objects.LightNode;
import de.bramelin.imp3d.shading.Light;
import de.bramelin.lightlibrary.ui.SPDLibraryPreviewRenderer;
import de.bramelin.pf.registry.Directory;
import de.bramelin.pf.registry.Item;
import de.bramelin.pf.registry.ObjectItem;
import de.bramelin.pf.registry.Registry;
import de.bramelin.pf.ui.UIProperty;
import de.bramelin.pf.ui.Workbench;
import de.bramelin.pf.ui.edit.GraphSelection;
import de.bramelin.pf.ui.registry.FileObjectItem;

/**
 * Plays the platform's library viewer for an SPD item: registers it, runs its four actions,
 * prints what the registry and the project graph hold, and shows the preview and code example.
 */
public class SpdLibraryExample
{
	public static void main (String[] args)
	{
		Registry registry = new Registry ();
		Workbench wb = new Workbench (registry);
		SPD spd = new SPD ();
		FileObjectItem item = new FileObjectItem ("red", spd);
		registry.getDirectory ("/objects/maps/spectrumsDB/led").addUserItemWithUniqueName (item, "red");
		// Both directories are fetched before the actions run. The loops below later resolve them
		// by path and cast the result to Directory.
		registry.getDirectory ("/project/objects/spectra");
		registry.getDirectory ("/project/objects/3d/lights/lightSources");

		SPDLibraryPreviewRenderer.addAsSpectralLightMapNode (null, item, wb);
		SPDLibraryPreviewRenderer.addAsLightSource (null, item, wb);
		SPDLibraryPreviewRenderer.addToScene (null, item, wb);
		LightNode lamp = new LightNode ();
		lamp.setLight (new Light () {});
		registry.getProjectGraph ().addNode (lamp);
		// The selection is set only after the other three actions, so they run with no workbench
		// selection.
		UIProperty.WORKBENCH_SELECTION.setValue (wb, new GraphSelection (lamp));
		SPDLibraryPreviewRenderer.apply (null, item, wb);

		System.out.println ("SPD item: " + item.getAbsoluteName ());
		for (String dir : new String[] {"/project/objects/spectra", "/project/objects/3d/lights/lightSources"})
		{
			for (Item i : ((Directory) Item.resolveItem (registry, dir)).getItems ())
			{
				System.out.println ("registry " + i.getAbsoluteName () + " -> " + describe (((ObjectItem) i).getObject (), spd));
			}
		}
		for (Node n : registry.getProjectGraph ().getNodes ())
		{
			// Every node in the project graph must be a LightNode here, since each is cast before
			// getLight is called.
			System.out.println ("graph " + describe (n, spd) + " with " + describe (((LightNode) n).getLight (), spd));
		}

		SPDLibraryPreviewRenderer renderer = new SPDLibraryPreviewRenderer ();
		Component preview = (Component) renderer.draw (item, wb).getComponent ();
		Component code = (Component) renderer.makeCodeExample (item, wb).getComponent ();
		SwingUtilities.invokeLater (() -> {
			JFrame f = new JFrame ("SPD library: " + item.getAbsoluteName ());
			f.add (preview, BorderLayout.WEST);
			f.add (new JScrollPane (code), BorderLayout.CENTER);
			f.setSize (1000, 450);
			f.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
			f.setVisible (true);
		});
	}

	/**
	 * Gives the simple class name of o. When o is a SpectralLightMapNode, or a SpectralLight whose
	 * spectrum field holds one, it adds whether that node's spectral distribution is the very same
	 * object as spd: an identity test, not equals.
	 */
	private static String describe (Object o, SPD spd)
	{
		Object s = (o instanceof SpectralLight) ? SpectralLight.spectrum$FIELD.getObject (o) : o;
		String name = o.getClass ().getSimpleName ();
		return (s instanceof SpectralLightMapNode)
			? name + " (spectrum is the item's SPD: " + (SpectralLightMapNode.spectraldistribution$FIELD.getObject (s) == spd) + ")"
			: name;
	}
}
