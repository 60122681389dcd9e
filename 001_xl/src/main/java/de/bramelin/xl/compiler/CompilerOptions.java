package de.bramelin.xl.compiler;

/**
 * Options for one compiler invocation. The defaults describe the older compiler with the XL 1.6U
 * settings that "--warnings=default" of the migration reporter also uses; a caller that wants the
 * XL 1.6U front end sets xlCompilerVersion to 1.
 */
public class CompilerOptions
{
	/**
	 * 0 selects the older compiler, 1 the XL 1.6U front end.
	 */
	public int xlCompilerVersion = 0;

	/**
	 * 0 turns XL 1.6U warnings off, 1 is the default set, 2 is verbose.
	 */
	public int xl16uWarningLevel = 1;

	/**
	 * Passed as the strict flag of the generated runtime range checks.
	 */
	public boolean xl16uStrictRuntimeRangeHandling = false;

	public boolean xl16uWarnForeignJavaBoundaryCalls = false;

	public boolean xl16uWarnPreferredUnitMismatch = true;

	public boolean xl16uShowNormalizedUnitDetails = false;

	public boolean xl16uShowFixHints = true;

	/**
	 * User unit definitions of the form "symbol = value unit", applied in order. Null or empty
	 * means only the built-in units.
	 */
	public String[] xl16uUserUnitDefinitions = null;

	public CompilerOptions()
	{
	}
}
