// Stand-in for the platform's de.bramelin.util.WrapException: an unchecked wrapper for a checked exception.
package de.bramelin.util;

public class WrapException extends RuntimeException
{
	public WrapException (Throwable cause)
	{
		super (cause);
	}
}
