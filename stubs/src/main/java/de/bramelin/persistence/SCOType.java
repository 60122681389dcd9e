// Stand-in for the platform's persistence type de.bramelin.persistence.SCOType: managed fields that are read and written by id.
package de.bramelin.persistence;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import de.bramelin.reflect.Type;

public class SCOType implements ManageableType
{
	public static final SCOType $TYPE = new SCOType (Object.class, null);

	private final Class c;
	private final SCOType supertype;
	private final List<Field> fields = new ArrayList<> ();
	private boolean validated;

	public SCOType (Class c, SCOType supertype)
	{
		this.c = c;
		this.supertype = supertype;
	}

	public SCOType (Object representative, SCOType supertype)
	{
		this (representative.getClass (), supertype);
	}

	protected Field addManagedField (String name, int modifiers, Type type, Type componentType, int id)
	{
		if (validated)
		{
			throw new IllegalStateException ("type already validated: " + name);
		}
		Field f = new Field (this, name, id);
		fields.add (f);
		return f;
	}

	/**
	 * Completes the type. The id of every managed field must be its index in the list of
	 * managed fields, which starts with those of the supertype.
	 */
	public void validate ()
	{
		for (int i = 0; i < getManagedFieldCount (); i++)
		{
			if (((Field) getManagedField (i)).id != i)
			{
				throw new IllegalStateException (c.getName () + ": field " + i + " has id " + ((Field) getManagedField (i)).id);
			}
		}
		validated = true;
	}

	public int getManagedFieldCount ()
	{
		return ((supertype != null) ? supertype.getManagedFieldCount () : 0) + fields.size ();
	}

	public de.bramelin.reflect.Field getManagedField (int index)
	{
		int s = (supertype != null) ? supertype.getManagedFieldCount () : 0;
		return (index < s) ? supertype.getManagedField (index) : fields.get (index - s);
	}

	public Object newInstance ()
	{
		try
		{
			return c.getDeclaredConstructor ().newInstance ();
		}
		catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e)
		{
			throw new IllegalStateException (e);
		}
	}

	protected void setFloat (Object o, int id, float value)
	{
		throw new IllegalArgumentException ("no float field with id " + id);
	}

	protected float getFloat (Object o, int id)
	{
		throw new IllegalArgumentException ("no float field with id " + id);
	}

	protected void setObject (Object o, int id, Object value)
	{
		throw new IllegalArgumentException ("no object field with id " + id);
	}

	protected Object getObject (Object o, int id)
	{
		throw new IllegalArgumentException ("no object field with id " + id);
	}

	public static class Field implements de.bramelin.reflect.Field
	{
		private final SCOType declaringType;
		private final String name;
		private final int id;

		Field (SCOType declaringType, String name, int id)
		{
			this.declaringType = declaringType;
			this.name = name;
			this.id = id;
		}

		public String getName ()
		{
			return name;
		}

		public float getFloat (Object o)
		{
			return declaringType.getFloat (o, id);
		}

		public void setFloat (Object o, float value)
		{
			declaringType.setFloat (o, id, value);
		}

		public Object getObject (Object o)
		{
			return declaringType.getObject (o, id);
		}

		public void setObject (Object o, Object value)
		{
			declaringType.setObject (o, id, value);
		}
	}
}
