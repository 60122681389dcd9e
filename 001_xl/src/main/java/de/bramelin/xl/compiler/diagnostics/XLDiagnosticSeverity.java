/*
 * Three diagnostic severities, each holding the lowercase name shown in rendered diagnostics and
 * in XLDiagnostic's category description.
 */
package de.bramelin.xl.compiler.diagnostics;

public enum XLDiagnosticSeverity
{
	INFO("info"),
	WARNING("warning"),
	ERROR("error");

	private final String displayName;

	private XLDiagnosticSeverity(String displayName)
	{
		this.displayName = displayName;
	}

	public String getDisplayName()
	{
		return displayName;
	}

}
