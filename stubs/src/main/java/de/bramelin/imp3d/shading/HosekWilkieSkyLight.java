// Stand-in for the platform's Hosek-Wilkie sky shader de.bramelin.imp3d.shading.HosekWilkieSkyLight: turbidity, ground albedo, sun direction.
package de.bramelin.imp3d.shading;

import javax.vecmath.Vector3d;

/**
 * Keeps values only; setSun copies into the vector getSun returns.
 */
public class HosekWilkieSkyLight implements Shader
{
	private float turbidity = 3;
	private float albedo = 0.1f;
	private final Vector3d sun = new Vector3d (0, 0, 1);

	public float getTurbidity ()
	{
		return turbidity;
	}

	public void setTurbidity (float value)
	{
		turbidity = value;
	}

	public float getAlbedo ()
	{
		return albedo;
	}

	public void setAlbedo (float value)
	{
		albedo = value;
	}

	public Vector3d getSun ()
	{
		return sun;
	}

	public void setSun (Vector3d value)
	{
		sun.set (value);
	}
}
