package de.bramelin.xl.compiler.xl16u.migration;

/**
 * One actionable observation produced by XL 1.6U migration analysis.
 */
public final class XL16UMigrationFinding
{

	/** Severity of one migration finding. */
	public enum Severity
	{
		/**
		 * The declaration order runs from least to most severe, and ordinal and compareTo follow
		 * that order.
		 */
		INFO,
		WARNING,
		BLOCKER
	}

	private final Severity severity;
	private final String category;
	private final String message;
	private final String hint;

	/**
	 * Creates an informational migration finding.
	 * 
	 * @param category stable machine-readable category
	 * @param message user-facing message
	 * @param hint optional fix or review hint
	 *
	 * @return create an informational migration finding.
	 */
	public static XL16UMigrationFinding info (String category, String message, String hint)
	{
		return new XL16UMigrationFinding(Severity.INFO, category, message, hint);
	}

	/**
	 * Creates a warning migration finding.
	 * 
	 * @param category stable machine-readable category
	 * @param message user-facing message
	 * @param hint optional fix or review hint
	 *
	 * @return create a warning migration finding.
	 */
	public static XL16UMigrationFinding warning (String category, String message, String hint)
	{
		return new XL16UMigrationFinding(Severity.WARNING, category, message, hint);
	}

	/**
	 * Creates a blocking migration finding.
	 * 
	 * @param category stable machine-readable category
	 * @param message user-facing message
	 * @param hint optional fix or review hint
	 *
	 * @return create a blocking migration finding.
	 */
	public static XL16UMigrationFinding blocker (String category, String message, String hint)
	{
		return new XL16UMigrationFinding(Severity.BLOCKER, category, message, hint);
	}

	/**
	 * The category and message must contain non-whitespace text. The hint may be null or empty.
	 * Values are stored as given, not trimmed.
	 */
	private XL16UMigrationFinding (Severity severity, String category, String message, String hint)
	{
		this.severity = XL16UContracts.requireNotNull(severity, "severity");
		this.category = requireText(category, "category");
		this.message = requireText(message, "message");
		this.hint = hint;
	}

	/**
	 * Severity of this finding.
	 *
	 * @return severity of this finding.
	 */
	public Severity getSeverity ()
	{
		return severity;
	}

	/**
	 * Stable category.
	 *
	 * @return stable category.
	 */
	public String getCategory ()
	{
		return category;
	}

	/**
	 * User-facing message.
	 *
	 * @return user-facing message.
	 */
	public String getMessage ()
	{
		return message;
	}

	/**
	 * Optional fix or review hint.
	 *
	 * @return optional fix or review hint.
	 */
	public String getHint ()
	{
		return hint;
	}

	/**
	 * Whether this finding has a hint.
	 *
	 * @return whether this finding has a hint.
	 */
	public boolean hasHint ()
	{
		// An empty hint counts as absent, but a whitespace-only hint counts as present.
		return hint != null && hint.length() > 0;
	}

	private static String requireText (String value, String name)
	{
		// Trimming makes whitespace-only values count as empty, for example "  ".
		if (value == null || value.trim().length() == 0)
		{
			throw new IllegalArgumentException(name + " must not be empty.");
		}
		return value;
	}
}
