// Stand-in for the platform's de.bramelin.gpuflux.imp3d.objects.SpectralLight: a light whose spectrum is a SpectralLightMapNode.
package de.bramelin.gpuflux.imp3d.objects;

import de.bramelin.gpuflux.imp3d.shading.SPD;
import de.bramelin.graph.impl.Node;
import de.bramelin.imp3d.shading.Light;

public class SpectralLight extends Node implements Light
{
	SpectralLightMapNode spectrum = new SpectralLightMapNode ();
	Light source;
	float power;

	public SpectralLight (SPD spd)
	{
		spectrum.setSpectraldistribution (spd);
	}

	/**
	 * A light with the spectrum spd that takes its emission from source, at the given power.
	 */
	public SpectralLight (Light source, SPD spd, float power)
	{
		this (spd);
		this.source = source;
		this.power = power;
	}

	public static final NType.Field spectrum$FIELD = new NType.Field (null, "spectrum", 0, null, null)
	{
		@Override
		protected void setObjectImpl (Object o, Object value)
		{
			((SpectralLight) o).spectrum = (SpectralLightMapNode) value;
		}

		@Override
		public Object getObject (Object o)
		{
			return ((SpectralLight) o).spectrum;
		}
	};
}
