// Stand-in for the platform's de.bramelin.gpuflux.imp3d.objects.SpectralLightMapNode: a node holding a spectral distribution.
package de.bramelin.gpuflux.imp3d.objects;

import de.bramelin.gpuflux.imp3d.shading.SPD;
import de.bramelin.graph.impl.Node;

/**
 * Holds one SPD, which spectraldistribution$FIELD reads and writes by casting the node.
 */
public class SpectralLightMapNode extends Node
{
	SPD spectraldistribution;

	public void setSpectraldistribution (SPD value)
	{
		spectraldistribution = value;
	}

	public static final NType.Field spectraldistribution$FIELD = new NType.Field (null, "spectraldistribution", 0, null, null)
	{
		@Override
		protected void setObjectImpl (Object o, Object value)
		{
			((SpectralLightMapNode) o).spectraldistribution = (SPD) value;
		}

		@Override
		public Object getObject (Object o)
		{
			return ((SpectralLightMapNode) o).spectraldistribution;
		}
	};
}
