// Stand-in for the platform's de.bramelin.pf.ui.RenderedIcon: an icon that renders itself into an image.
package de.bramelin.pf.ui;

import java.awt.image.BufferedImage;

public interface RenderedIcon
{
	int renderImage (JobManager jm, BufferedImage image, int y);
}
