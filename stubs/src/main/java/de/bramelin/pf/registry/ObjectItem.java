// Stand-in for the platform's registry item de.bramelin.pf.registry.ObjectItem: an item that holds an object.
package de.bramelin.pf.registry;

public class ObjectItem extends Item
{
	private final Object object;
	private boolean objDescribes;

	public ObjectItem (String key, Object object)
	{
		super (key);
		this.object = object;
	}

	public static ObjectItem createReference (Registry registry, Object object, String name)
	{
		return new ObjectItem (name, object);
	}

	public void setObjDescribes (boolean value)
	{
		objDescribes = value;
	}

	public Object getObject ()
	{
		return object;
	}
}
