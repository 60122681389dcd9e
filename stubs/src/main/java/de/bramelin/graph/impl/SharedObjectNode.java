// Stand-in for the platform's de.bramelin.graph.impl.SharedObjectNode: a graph node that refers to a shared object.
package de.bramelin.graph.impl;

public class SharedObjectNode extends Node
{
	Object object;

	public SharedObjectNode (Object object)
	{
		this.object = object;
	}

	public Object getObject ()
	{
		return object;
	}

	public static final NType.Field object$FIELD = new NType.Field (null, "object", 0, null, null)
	{
		@Override
		protected void setObjectImpl (Object o, Object value)
		{
			((SharedObjectNode) o).object = value;
		}

		@Override
		public Object getObject (Object o)
		{
			return ((SharedObjectNode) o).object;
		}
	};
}
