// Stand-in for the platform's XL query base de.bramelin.xl.query.UserDefinedPattern: a pattern declared by a static signature method.
package de.bramelin.xl.query;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;

/**
 * A subclass declares its parameters by a static method named signature: the parameter marked In
 * and Out is the matched node, the others are the values the pattern gives.
 */
public abstract class UserDefinedPattern
{
	@Retention (RetentionPolicy.RUNTIME) @Target (ElementType.PARAMETER)
	public @interface In
	{
	}

	@Retention (RetentionPolicy.RUNTIME) @Target (ElementType.PARAMETER)
	public @interface Out
	{
	}

	/** The type of the signature's parameter that is marked both In and Out. */
	protected Class<?> getNodeType ()
	{
		for (Method m : getClass ().getMethods ())
		{
			if (m.getName ().equals ("signature"))
			{
				for (int i = 0; i < m.getParameterCount (); i++)
				{
					if (m.getParameters ()[i].isAnnotationPresent (In.class)
						&& m.getParameters ()[i].isAnnotationPresent (Out.class))
					{
						return m.getParameterTypes ()[i];
					}
				}
			}
		}
		throw new IllegalStateException ("No signature with an In/Out node in " + getClass ());
	}
}
