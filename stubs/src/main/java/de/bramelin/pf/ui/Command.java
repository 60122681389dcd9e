// Stand-in for the platform's command interface de.bramelin.pf.ui.Command: work run for a context.
package de.bramelin.pf.ui;

public interface Command
{
	void run (Object info, Context context);
}
