// Stand-in for the XL query runtime's de.bramelin.xl.query.CompoundPattern: a pattern made of predicates over shared parameters.
package de.bramelin.xl.query;

import de.bramelin.reflect.Type;

public class CompoundPattern extends Pattern
{
	private final Pattern[] predicates;
	private final int outParameter;
	private short[] placeForLocal;

	/** outParameter: the index of the parameter a match gives, -1 for none. */
	public CompoundPattern (Pattern[] predicates, Type<?>[] parameterTypes, int outParameter)
	{
		super (parameterTypes);
		this.predicates = predicates;
		this.outParameter = outParameter;
	}

	public Pattern[] getPredicates ()
	{
		return predicates;
	}

	public int getOutParameter ()
	{
		return outParameter;
	}

	/** map[i]: the parameter index of the i-th declared local. */
	public void setPlaceForLocalMap (short[] map)
	{
		placeForLocal = map;
	}
}
