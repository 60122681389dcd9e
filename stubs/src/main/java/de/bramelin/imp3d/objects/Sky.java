// Stand-in for the platform's de.bramelin.imp3d.objects.Sky: a scene node showing its shader as the sky.
package de.bramelin.imp3d.objects;

import de.bramelin.graph.impl.Node;
import de.bramelin.imp3d.shading.Shader;

public class Sky extends Node
{
	private Shader shader;

	public Shader getShader ()
	{
		return shader;
	}

	public void setShader (Shader value)
	{
		shader = value;
	}
}
