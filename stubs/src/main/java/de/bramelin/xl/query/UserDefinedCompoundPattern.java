// Stand-in for the XL query runtime's de.bramelin.xl.query.UserDefinedCompoundPattern: the base of patterns declared in XL source.
package de.bramelin.xl.query;

import de.bramelin.reflect.Type;

public abstract class UserDefinedCompoundPattern extends CompoundPattern
{
	protected UserDefinedCompoundPattern (Pattern[] predicates, Type<?>[] parameterTypes, int outParameter)
	{
		super (predicates, parameterTypes, outParameter);
	}
}
