// Stand-in for the platform's de.bramelin.imp3d.objects.LightNode: a scene node that carries a light.
package de.bramelin.imp3d.objects;

import de.bramelin.graph.impl.Node;
import de.bramelin.imp3d.shading.Light;

/**
 * Holds a Light that light$FIELD reads and writes by cast.
 */
public class LightNode extends Node
{
	Light light;

	public Light getLight ()
	{
		return light;
	}

	public void setLight (Light light)
	{
		this.light = light;
	}

	public static final NType.Field light$FIELD = new NType.Field (null, "light", 0, null, null)
	{
		@Override
		protected void setObjectImpl (Object o, Object value)
		{
			((LightNode) o).light = (Light) value;
		}

		@Override
		public Object getObject (Object o)
		{
			return ((LightNode) o).light;
		}
	};
}
