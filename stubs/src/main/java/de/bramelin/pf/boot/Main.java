// Stand-in for the platform's start class de.bramelin.pf.boot.Main: hands out the loader that sees all plug-ins.
package de.bramelin.pf.boot;

public final class Main
{
	private Main ()
	{
	}

	/**
	 * All plug-ins are on one class path here, so the loader of this class sees them all.
	 */
	public static ClassLoader getLoaderForAll ()
	{
		return Main.class.getClassLoader ();
	}
}
