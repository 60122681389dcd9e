/*
 * Packages an XL16UProgram with its diagnostics for callers. It exposes both the live
 * RecognitionExceptionList and a read-only list of flattened DiagnosticRecord values. The records
 * are built once in the constructor, in toArray order, whereas counts, snapshots and the error and
 * warning flags consult the list again on each call, so the two can differ if the list changes
 * after construction. DiagnosticRecord copies rule, category, text and position from an
 * XLDiagnostic, or uses legacy defaults for any other RecognitionException.
 * readyForDiagnosticsHandoff combines the error check with the presence of both source texts.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.RecognitionException;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.diagnostics.XLDiagnostic;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XL16UDiagnosticsHandoff
{
	private final XL16UProgram program;
	private final RecognitionExceptionList diagnostics;
	private final List<DiagnosticRecord> diagnosticRecords;

	/**
	 * The only way to create a handoff; the program's diagnostics list is captured at this point.
	 */
	static XL16UDiagnosticsHandoff fromProgram (XL16UProgram program)
	{
		return new XL16UDiagnosticsHandoff (program);
	}

	private XL16UDiagnosticsHandoff (XL16UProgram program)
	{
		// Both the program and its diagnostics list go through XL16UContracts.requireNotNull, and
		// its return value is what gets stored.
		this.program = XL16UContracts.requireNotNull (program, "program");
		this.diagnostics = XL16UContracts.requireNotNull (program.getDiagnostics (),
			"diagnostics");
		this.diagnosticRecords = createDiagnosticRecords (diagnostics);
	}

	private static List<DiagnosticRecord> createDiagnosticRecords (RecognitionExceptionList diagnostics)
	{
		RecognitionException[] exceptions = diagnostics.toArray ();
		DiagnosticRecord[] records = new DiagnosticRecord[exceptions.length];
		for (int i = 0; i < exceptions.length; i++)
		{
			records[i] = DiagnosticRecord.fromException (exceptions[i]);
		}
		// Fixed-size, unmodifiable view over an array filled once, with one record per exception.
		return Collections.unmodifiableList (Arrays.asList (records));
	}

	public XL16UProgram getProgram ()
	{
		return program;
	}

	public RecognitionExceptionList getDiagnostics ()
	{
		return diagnostics;
	}

	public String getSource ()
	{
		return program.getSource ();
	}

	public String getCompatibilitySource ()
	{
		return program.getCompatibilitySource ();
	}

	public int getDiagnosticCount ()
	{
		// Counts a fresh toArray copy, so it can differ from the size of getDiagnosticRecords if
		// the list changed since construction.
		return diagnostics.toArray ().length;
	}

	public List<RecognitionException> getDiagnosticSnapshot ()
	{
		// Unmodifiable list over a new array taken at call time.
		return Collections.unmodifiableList (Arrays.asList (diagnostics.toArray ()));
	}

	public List<DiagnosticRecord> getDiagnosticRecords ()
	{
		return diagnosticRecords;
	}

	public DiagnosticRecord getFirstDiagnosticRecord ()
	{
		List<DiagnosticRecord> records = getDiagnosticRecords ();
		// Null when there are no records.
		return records.isEmpty () ? null : records.get (0);
	}

	public int getErrorCount ()
	{
		return diagnostics.getErrorCount ();
	}

	public boolean hasDiagnostics ()
	{
		return !diagnostics.isEmpty ();
	}

	public boolean hasErrors ()
	{
		return diagnostics.containsErrors ();
	}

	public boolean hasWarnings ()
	{
		return diagnostics.containsWarnings ();
	}

	public boolean diagnosticsClean ()
	{
		// Only errors make diagnostics unclean; warnings do not.
		return !hasErrors ();
	}

	public boolean readyForDiagnosticsHandoff ()
	{
		// Needs no errors, plus a non-null source and a non-null compatibility source; warnings
		// never block the handoff.
		return diagnosticsClean () && getSource () != null && getCompatibilitySource () != null;
	}

	/**
	 * One diagnostic flattened into fields, all filled in the constructor for both XL16U and
	 * legacy exceptions.
	 */
	public static final class DiagnosticRecord
	{
		private final RecognitionException diagnostic;
		private final XLDiagnosticSeverity severity;
		private final String ruleId;
		private final String categoryId;
		private final String explanation;
		private final String hint;
		private final String normalizedDetails;
		private final String fileName;
		private final int line;
		private final int column;
		private final boolean xl16uDiagnostic;

		private static DiagnosticRecord fromException (RecognitionException diagnostic)
		{
			return new DiagnosticRecord (diagnostic);
		}

		private DiagnosticRecord (RecognitionException diagnostic)
		{
			this.diagnostic = XL16UContracts.requireNotNull (diagnostic, "diagnostic");
			if (diagnostic instanceof XLDiagnostic)
			{
				XLDiagnostic xlDiagnostic = (XLDiagnostic) diagnostic;
				this.severity = xlDiagnostic.getSeverity ();
				this.ruleId = xlDiagnostic.getRuleId ();
				this.categoryId = xlDiagnostic.getCategoryId ();
				this.explanation = xlDiagnostic.getExplanation ();
				this.hint = xlDiagnostic.getHint ();
				this.normalizedDetails = xlDiagnostic.getNormalizedDetails ();
				this.xl16uDiagnostic = true;
			}
			else
			{
				// For legacy exceptions, severity follows isError and the rule and category are
				// fixed labels. The message becomes the explanation, and hint and details stay
				// null.
				this.severity = diagnostic.isError ()
					? XLDiagnosticSeverity.ERROR
					: XLDiagnosticSeverity.WARNING;
				this.ruleId = "LEGACY-RECOGNITION-EXCEPTION";
				this.categoryId = "legacy";
				this.explanation = diagnostic.getMessage ();
				this.hint = null;
				this.normalizedDetails = null;
				this.xl16uDiagnostic = false;
			}
			// Position comes from the RecognitionException for both kinds.
			this.fileName = diagnostic.getFilename ();
			this.line = diagnostic.getLine ();
			this.column = diagnostic.getColumn ();
		}

		public RecognitionException getDiagnostic ()
		{
			return diagnostic;
		}

		public XLDiagnosticSeverity getSeverity ()
		{
			return severity;
		}

		public String getRuleId ()
		{
			return ruleId;
		}

		public String getCategoryId ()
		{
			return categoryId;
		}

		public String getExplanation ()
		{
			return explanation;
		}

		public String getHint ()
		{
			return hint;
		}

		public String getNormalizedDetails ()
		{
			return normalizedDetails;
		}

		public String getFileName ()
		{
			return fileName;
		}

		public int getLine ()
		{
			return line;
		}

		public int getColumn ()
		{
			return column;
		}

		public boolean isXL16UDiagnostic ()
		{
			return xl16uDiagnostic;
		}

		/**
		 * Exactly the negation of isXL16UDiagnostic: any exception that is not an XLDiagnostic
		 * counts as legacy.
		 */
		public boolean isLegacyDiagnostic ()
		{
			return !xl16uDiagnostic;
		}
	}
}
