// Stand-in for the platform's de.bramelin.persistence.IndirectField: a field reached through the value of another field.
package de.bramelin.persistence;

import de.bramelin.graph.impl.Node;

public class IndirectField extends Node.NType.Field
{
	private final Node.NType.Field first;
	private final Node.NType.Field rest;

	private IndirectField (Node.NType.Field first, Node.NType.Field rest)
	{
		super (null, "indirect", 0, null, null);
		this.first = first;
		this.rest = rest;
	}

	/**
	 * The field rest of the object that field first of o holds.
	 */
	public static IndirectField concat (Node.NType.Field first, Node.NType.Field rest)
	{
		return new IndirectField (first, rest);
	}

	@Override
	protected void setObjectImpl (Object o, Object value)
	{
		rest.setObject (first.getObject (o), value);
	}

	@Override
	public Object getObject (Object o)
	{
		return rest.getObject (first.getObject (o));
	}
}
