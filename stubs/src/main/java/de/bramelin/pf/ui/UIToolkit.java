// Stand-in for the platform's Swing UI toolkit de.bramelin.pf.ui.UIToolkit: makes panels and graphics panes (no 3D renderer).
package de.bramelin.pf.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

import de.bramelin.pf.ui.swing.SwingPanel;
import de.bramelin.util.Map;

public class UIToolkit
{
	private static final UIToolkit SWING = new UIToolkit ();

	public static UIToolkit get (Context ctx)
	{
		return SWING;
	}

	public Panel createPanel (Context ctx, Object disposable, Map params)
	{
		return new SwingPanel ();
	}

	public Object createGraphicsPane (Context ctx, Object scene, int x, int y, int width, int height)
	{
		GraphicsPane p = new GraphicsPane (scene);
		p.setBounds (x, y, width, height);
		p.setPreferredSize (new Dimension (width, height));
		return p;
	}

	/**
	 * Shows its scene object by name where the platform's renderer would draw it.
	 */
	public static class GraphicsPane extends JComponent
	{
		private final Object scene;

		GraphicsPane (Object scene)
		{
			this.scene = scene;
		}

		public Object getScene ()
		{
			return scene;
		}

		@Override
		protected void paintComponent (Graphics g)
		{
			g.setColor (Color.BLACK);
			g.fillRect (0, 0, getWidth (), getHeight ());
			g.setColor (Color.WHITE);
			g.drawString (scene.getClass ().getSimpleName (), 10, getHeight () / 2);
		}
	}
}
