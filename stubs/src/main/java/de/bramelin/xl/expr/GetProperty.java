// Stand-in for the XL compiler's de.bramelin.xl.expr.GetProperty: reads a property of the object its child gives.
package de.bramelin.xl.expr;

import de.bramelin.xl.property.CompiletimeModel;

public class GetProperty extends Expression
{
	private final CompiletimeModel.Property property;

	public GetProperty (CompiletimeModel.Property property)
	{
		super (property.getType ());
		this.property = property;
	}
}
