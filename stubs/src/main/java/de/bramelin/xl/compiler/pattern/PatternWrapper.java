// Stand-in for the XL compiler's de.bramelin.xl.compiler.pattern.PatternWrapper: the pattern a type declares, used inside another pattern.
package de.bramelin.xl.compiler.pattern;

import de.bramelin.reflect.Type;
import de.bramelin.xl.query.Pattern;

public class PatternWrapper extends Pattern
{
	private final Type<?> patternType;

	public PatternWrapper (Type<?> patternType, Pattern pattern)
	{
		super (parameterTypes (pattern));
		this.patternType = patternType;
	}

	private static Type<?>[] parameterTypes (Pattern p)
	{
		Type<?>[] t = new Type<?>[p.getDeclaredParameterCount ()];
		for (int i = 0; i < t.length; i++)
		{
			t[i] = p.getParameterType (i);
		}
		return t;
	}

	/** The type that declares the pattern. */
	public Type<?> getPatternType ()
	{
		return patternType;
	}
}
