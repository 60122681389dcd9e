/*
 * Static helpers build XLDiagnostic instances for XL16U phases and prepare their text and location
 * data. Offset ranges are applied to a diagnostic as start and end pairs through setRange, shifted
 * first when they are relative to a segment. The richer newDiagnostic overload instead converts
 * them into XLDiagnostic source and related ranges. The remaining helpers gate fix hints on
 * compiler options, format a source:line:col location and escape text for Java string literals,
 * and the private constructor prevents instances.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionException;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnostic;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Diagnostic builders for XL16U compiler phases.
 */
public final class XL16UDiagnosticFactory
{
	private XL16UDiagnosticFactory()
	{
	}

	/**
	 * Builds a diagnostic with no source ranges or provenance, passing the six values straight to
	 * XLDiagnostic.
	 */
	public static XLDiagnostic newDiagnostic(
		XLDiagnosticSeverity severity,
		String ruleId,
		String categoryId,
		String explanation,
		String hint,
		String normalizedDetails)
	{
		return new XLDiagnostic(
			severity,
			ruleId,
			categoryId,
			explanation,
			hint,
			normalizedDetails
		);
	}

	/**
	 * Package-only overload that also attaches a primary range, related spans and provenance; a
	 * null primary range becomes a null source range, and a null or empty span list becomes an
	 * empty list.
	 */
	static XLDiagnostic newDiagnostic(
		XLDiagnosticSeverity severity,
		String ruleId,
		String categoryId,
		String explanation,
		String hint,
		String normalizedDetails,
		XL16UOffsetRange primaryRange,
		List<XL16UParserDiagnosticContract.RelatedSpan> relatedSpans,
		String provenance)
	{
		return new XLDiagnostic(
			severity,
			ruleId,
			ruleId,
			categoryId,
			explanation,
			hint,
			normalizedDetails,
			toSourceRange(primaryRange),
			toRelatedRanges(relatedSpans),
			provenance
		);
	}

	/**
	 * Applies the given range to the diagnostic.
	 */
	public static RecognitionException setRange(
		XLDiagnostic diagnostic,
		Input input,
		XL16UOffsetRange range)
	{
		return diagnostic.set(input, range.getStart(), range.getEnd());
	}

	/**
	 * Applies a relative range shifted by <code>baseOffset</code>.
	 */
	static RecognitionException setRange(
		XLDiagnostic diagnostic,
		Input input,
		int baseOffset,
		XL16UOffsetRange range)
	{
		// Moves a segment-relative range to absolute input offsets; for example, a range 2..5 with
		// baseOffset 40 is applied as 42..45.
		return setRange(diagnostic, input, range.shift(baseOffset));
	}

	/**
	 * Creates a hint only when hint mode is enabled.
	 */
	public static String createHint(CompilerOptions options, String hint)
	{
		// Null options count as hints disabled, so the caller gets null instead of the hint text.
		if (options != null && options.xl16uShowFixHints)
		{
			return hint;
		}
		return null;
	}

	/**
	 * Formats a location in the <code>source:line:col</code> format.
	 */
	static String locationString(Input input, int position)
	{
		// Line and column from Input are zero-based, hence the +1; for example, line index 2 and
		// column index 7 print as source:3:8. The column is computed by passing 4 to getColumnAt.
		int line = input.getLineAt(position) + 1;
		int column = input.getColumnAt(position, 4) + 1;
		return input.getSourceName() + ":" + line + ":" + column;
	}

	/**
	 * Escapes <code>s</code> for use inside a Java string literal.
	 */
	static String escapeJavaString(String s)
	{
		// Reserves 16 extra characters because escapes lengthen the output; the builder still
		// grows when more are needed.
		StringBuilder b = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); ++i)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '"':
					b.append("\\\"");
					break;
				case '\\':
					b.append("\\\\");
					break;
				case '\n':
					b.append("\\n");
					break;
				case '\r':
					b.append("\\r");
					break;
				case '\t':
					b.append("\\t");
					break;
				default:
					// Other control characters below 0x20 become a backslash-u escape with four
					// lowercase hex digits, so char 0x01 is written with the digits 0001.
					// Characters at or above 0x20, including non-ASCII ones, are copied as they
					// are.
					if (c < 0x20)
					{
						b.append(String.format("\\u%04x", (int) c));
					}
					else
					{
						b.append(c);
					}
					break;
			}
		}
		return b.toString();
	}

	private static XLDiagnostic.SourceRange toSourceRange(XL16UOffsetRange range)
	{
		return range == null ? null
			: XLDiagnostic.sourceRange(range.getStart(), range.getEnd());
	}

	private static List<XLDiagnostic.RelatedRange> toRelatedRanges(
		List<XL16UParserDiagnosticContract.RelatedSpan> relatedSpans)
	{
		// Null and empty both yield an immutable empty list; otherwise each span's label and range
		// bounds are copied in order.
		if (relatedSpans == null || relatedSpans.isEmpty())
		{
			return Collections.emptyList();
		}
		ArrayList<XLDiagnostic.RelatedRange> ranges =
			new ArrayList<XLDiagnostic.RelatedRange>(relatedSpans.size());
		for (XL16UParserDiagnosticContract.RelatedSpan span : relatedSpans)
		{
			ranges.add(XLDiagnostic.relatedRange(
				span.getLabel(),
				span.getRange().getStart(),
				span.getRange().getEnd()));
		}
		return ranges;
	}
}
