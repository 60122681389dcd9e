// Stand-in for the platform's graph node de.bramelin.graph.impl.Node: a node whose type lists its managed fields.
package de.bramelin.graph.impl;

import java.util.ArrayList;
import java.util.List;

import de.bramelin.reflect.Type;

/**
 * An NType takes fields only until validate, then throws IllegalStateException; a Field not
 * overriding setObjectImpl or getObject throws IllegalArgumentException.
 */
public class Node
{
	GraphManager graph;

	public GraphManager getGraph ()
	{
		return graph;
	}

	public static class NType
	{
		private final List<Field> fields = new ArrayList<> ();
		private boolean validated;

		public NType (Node representative)
		{
		}

		public void addManagedField (Field field)
		{
			if (validated)
			{
				throw new IllegalStateException ("type already validated: " + field.name);
			}
			fields.add (field);
		}

		public void validate ()
		{
			validated = true;
		}

		public static class Field
		{
			private final String name;

			public Field (NType declaringType, String name, int modifiers, Type type, Type componentType)
			{
				this.name = name;
			}

			public void setObject (Object o, Object value)
			{
				setObjectImpl (o, value);
			}

			public void set (Object o, int[] indices, Object value, de.bramelin.persistence.Transaction t)
			{
				setObject (o, value);
			}

			protected void setObjectImpl (Object o, Object value)
			{
				throw new IllegalArgumentException ("no managed field " + name);
			}

			public Object getObject (Object o)
			{
				throw new IllegalArgumentException ("no managed field " + name);
			}
		}
	}
}
