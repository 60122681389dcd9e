// Stand-in for the platform's de.bramelin.pf.ui.JobManager: runs the platform's background jobs (not rebuilt).
package de.bramelin.pf.ui;

public interface JobManager
{
}
