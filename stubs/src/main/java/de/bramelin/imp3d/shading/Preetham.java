// Stand-in for the platform's Preetham sky shader de.bramelin.imp3d.shading.Preetham: its turbidity and sun direction.
package de.bramelin.imp3d.shading;

import javax.vecmath.Vector3d;

public class Preetham implements Shader
{
	private float turbidity = 3;
	private final Vector3d sun = new Vector3d (0, 0, 1);

	public float getTurbidity ()
	{
		return turbidity;
	}

	public void setTurbidity (float value)
	{
		turbidity = value;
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
