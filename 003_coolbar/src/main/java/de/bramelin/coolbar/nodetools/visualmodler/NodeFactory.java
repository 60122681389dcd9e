/*
 * Holds a class name in source and turns it into new objects: getType resolves that name through
 * reflection with the loader from Main.getLoaderForAll, and createNode instantiates the resolved
 * type. The static block builds the node type descriptor around a prototype instance and registers
 * source as its one managed field, whose _Field accessor reads and writes it by id 0.
 */
package de.bramelin.coolbar.nodetools.visualmodler;

import de.bramelin.graph.impl.Node;
import de.bramelin.pf.boot.Main;
import de.bramelin.pf.registry.Item;
import de.bramelin.reflect.Reflection;
import de.bramelin.reflect.Type;

import java.lang.reflect.InvocationTargetException;

public class NodeFactory  extends Item  {
	String source;

	
	/**
	 * The no-argument form passes a null key to the keyed constructor.
	 */
	public NodeFactory ()
	{
		this (null);
	}

	private static final class _Field extends Node.NType.Field
	{
		private final int id;

		_Field (String name, int modifiers, Type type, Type componentType, int id)
		{
			super (NodeFactory.$TYPE, name, modifiers, type, componentType);
			this.id = id;
		}

		@Override
		protected void setObjectImpl (Object o, Object value)
		{
			// Id 0 is the only id this accessor handles itself; any other id goes to the
			// superclass.
			switch (id)
			{
				case 0:
					((NodeFactory) o).source = (java.lang.String) value;
					return;
			}
			super.setObjectImpl (o, value);
		}

		@Override
		public Object getObject (Object o)
		{
			switch (id)
			{
				case 0:
					return ((NodeFactory) o).source;
			}
			return super.getObject (o);
		}
	}

	public static final Node.NType $TYPE;

	/**
	 * Type representation of the field <code>source</code>.
	 */
	public static final Node.NType.Field source$FIELD;

	static
	{
		// The descriptor is created from a prototype instance before the field is added, and
		// validate runs only after registration.
		$TYPE = new Node.NType (new NodeFactory ());
		$TYPE.addManagedField (source$FIELD = new _Field ("source", 8388608, de.bramelin.reflect.ClassAdapter.wrap(String.class), null, 0));
		$TYPE.validate();
	}

	protected Node.NType getNTypeImpl ()
	{
		return $TYPE;
	}

	protected Node newInstance ()
	{
		return new NodeFactory ();
	}

	public NodeFactory (String key)
	{
		super(key);
	}


	public Type getType()
	{
		
		return Reflection.getType(this.source,Main.getLoaderForAll());
	}

	public Object createNode() throws InvocationTargetException, InstantiationException, IllegalAccessException
	{
		// Reflection failures while creating the instance propagate to the caller as the declared
		// checked exceptions.
		return getType().newInstance ();
	
	}


}
