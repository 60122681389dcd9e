// Stand-in for the platform's reflection field de.bramelin.reflect.XField: a field of a class, read through Java reflection.
package de.bramelin.reflect;

import java.util.ArrayList;
import java.util.List;

public class XField implements Field, Member
{
	private final java.lang.reflect.Field field;

	public XField (java.lang.reflect.Field field)
	{
		this.field = field;
	}

	@Override
	public String getSimpleName ()
	{
		return field.getName ();
	}

	@Override
	public int getModifiers ()
	{
		return field.getModifiers ();
	}

	public Type<?> getType ()
	{
		return new Type (field.getType ());
	}

	@Override
	public float getFloat (Object object) throws IllegalAccessException
	{
		return field.getFloat (object);
	}

	@Override
	public void setFloat (Object object, float value) throws IllegalAccessException
	{
		field.setFloat (object, value);
	}

	public List<Annotation> getDeclaredAnnotations ()
	{
		List<Annotation> list = new ArrayList<Annotation> ();
		for (java.lang.annotation.Annotation a : field.getDeclaredAnnotations ())
		{
			list.add (new Annotation (a));
		}
		return list;
	}
}
