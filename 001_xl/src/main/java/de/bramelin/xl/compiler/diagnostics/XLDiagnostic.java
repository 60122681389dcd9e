/*
 * Holds one XL 1.6U compiler diagnostic as a SemanticException whose message is the explanation.
 * It carries severity, rule and category ids, an optional separate code, a hint, normalized
 * details, a primary source range, labeled related ranges and provenance, all set once in the
 * constructor. getDetailedMessage renders the fields that are set, as plain text or HTML, and then
 * appends the superclass's own detailed message. The nested SourceRange and RelatedRange have
 * private constructors, so only the static factories sourceRange and relatedRange build them, and
 * those factories enforce their checks.
 */
package de.bramelin.xl.compiler.diagnostics;

import de.bramelin.grammar.SemanticException;
import de.bramelin.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XLDiagnostic extends SemanticException
{
	public static final long XL16U_WARNING = 512L;

	private final XLDiagnosticSeverity severity;
	private final String ruleId;
	private final String diagnosticCode;
	private final String categoryId;
	private final String explanation;
	private final String hint;
	private final String normalizedDetails;
	private final SourceRange primaryRange;
	private final List<RelatedRange> relatedRanges;
	private final String provenance;

	public XLDiagnostic(XLDiagnosticSeverity severity, String ruleId, String categoryId,
		String explanation, String hint, String normalizedDetails)
	{
		// The rule id doubles as the diagnostic code here, so hasDistinctDiagnosticCode is false
		// and the rendered message omits the Code line; no ranges or provenance are attached.
		this(severity, ruleId, ruleId, categoryId, explanation, hint, normalizedDetails,
			null, Collections.<RelatedRange>emptyList(), null);
	}

	public XLDiagnostic(XLDiagnosticSeverity severity, String ruleId, String diagnosticCode,
		String categoryId, String explanation, String hint, String normalizedDetails,
		SourceRange primaryRange, List<RelatedRange> relatedRanges, String provenance)
	{
		super(explanation);
		this.severity = severity;
		this.ruleId = ruleId;
		this.diagnosticCode = diagnosticCode;
		this.categoryId = categoryId;
		this.explanation = explanation;
		this.hint = hint;
		this.normalizedDetails = normalizedDetails;
		this.primaryRange = primaryRange;
		// Copies the caller's list so later changes to it do not reach this diagnostic; a null
		// list becomes an empty list, and a null element throws IllegalArgumentException.
		this.relatedRanges = immutableRelatedRanges(relatedRanges);
		this.provenance = provenance;
	}

	public XLDiagnosticSeverity getSeverity()
	{
		return severity;
	}

	public String getRuleId()
	{
		return ruleId;
	}

	public String getDiagnosticCode()
	{
		return diagnosticCode;
	}

	public String getCategoryId()
	{
		return categoryId;
	}

	public String getExplanation()
	{
		return explanation;
	}

	public boolean hasExplanation()
	{
		return explanation != null;
	}

	public String getHint()
	{
		return hint;
	}

	public String getNormalizedDetails()
	{
		return normalizedDetails;
	}

	public boolean hasNormalizedDetails()
	{
		return normalizedDetails != null;
	}

	public SourceRange getPrimaryRange()
	{
		return primaryRange;
	}

	public boolean hasPrimaryRange()
	{
		return primaryRange != null;
	}

	public List<RelatedRange> getRelatedRanges()
	{
		return relatedRanges;
	}

	public boolean hasRelatedRanges()
	{
		return !relatedRanges.isEmpty();
	}

	public String getProvenance()
	{
		return provenance;
	}

	public boolean hasProvenance()
	{
		// An empty provenance counts as absent, matching appendField, which also skips empty
		// values.
		return provenance != null && provenance.length() > 0;
	}

	public String getCategoryDescription()
	{
		return "XL 1.6U " + severity.getDisplayName();
	}

	@Override
	public String getDetailedMessage(boolean html)
	{
		StringBuffer b = new StringBuffer();
		if (html)
		{
			b.append("<b>XL 1.6U diagnostic</b><br>\n");
		}
		else
		{
			b.append("XL 1.6U diagnostic\n");
		}
		appendField(b, html, "Severity", severity.getDisplayName());
		appendField(b, html, "Rule", ruleId);
		appendField(b, html, "Code", hasDistinctDiagnosticCode() ? diagnosticCode : null);
		appendField(b, html, "Category", categoryId);
		appendField(b, html, "Primary range",
			primaryRange == null ? null : primaryRange.describe());
		appendField(b, html, "Related ranges",
			relatedRanges.isEmpty() ? null : relatedRanges.toString());
		appendField(b, html, "Provenance", provenance);
		appendField(b, html, "Explanation", explanation);
		appendField(b, html, "Hint", hint);
		appendField(b, html, "Normalized/base-unit details", normalizedDetails);
		b.append(super.getDetailedMessage(html));
		return b.toString();
	}

	public static SourceRange sourceRange(int start, int end)
	{
		return new SourceRange(start, end);
	}

	public static RelatedRange relatedRange(String label, int start, int end)
	{
		return new RelatedRange(label, sourceRange(start, end));
	}

	/**
	 * True only when a code is set and differs from the rule id: rule "R1" with code "R1" gives
	 * false, code "C9" gives true, and a null rule id with any code gives true.
	 */
	private boolean hasDistinctDiagnosticCode()
	{
		return diagnosticCode != null && (ruleId == null || !diagnosticCode.equals(ruleId));
	}

	private static List<RelatedRange> immutableRelatedRanges(List<RelatedRange> ranges)
	{
		if (ranges == null || ranges.isEmpty())
		{
			return Collections.emptyList();
		}
		ArrayList<RelatedRange> copy = new ArrayList<>(ranges.size());
		for (RelatedRange range : ranges)
		{
			if (range == null)
			{
				throw new IllegalArgumentException("related range must not be null");
			}
			copy.add(range);
		}
		return Collections.unmodifiableList(copy);
	}

	/**
	 * Half-open character range [start, end): start must be at least 0 and end at least start, so
	 * [3,7) has length 4, and [5,5) is allowed but empty.
	 */
	public static final class SourceRange
	{
		private final int start;
		private final int end;

		private SourceRange(int start, int end)
		{
			if (start < 0)
			{
				throw new IllegalArgumentException("start must not be negative");
			}
			if (end < start)
			{
				throw new IllegalArgumentException("end must not be before start");
			}
			this.start = start;
			this.end = end;
		}

		public int getStart()
		{
			return start;
		}

		public int getEnd()
		{
			return end;
		}

		public int length()
		{
			return end - start;
		}

		public boolean isEmpty()
		{
			return start == end;
		}

		public String describe()
		{
			return "[" + start + "," + end + ")";
		}

		@Override
		public String toString()
		{
			return describe();
		}
	}

	public static final class RelatedRange
	{
		private final String label;
		private final SourceRange range;

		/**
		 * Only the label is checked here; the range is non-null because relatedRange, the only
		 * caller, builds it through sourceRange.
		 */
		private RelatedRange(String label, SourceRange range)
		{
			if (label == null)
			{
				throw new IllegalArgumentException("label must not be null");
			}
			this.label = label;
			this.range = range;
		}

		public String getLabel()
		{
			return label;
		}

		public SourceRange getRange()
		{
			return range;
		}

		public String describe()
		{
			return label + "=" + range.describe();
		}

		@Override
		public String toString()
		{
			return describe();
		}
	}

	private static void appendField(StringBuffer b, boolean html, String label, String value)
	{
		// Null and empty values produce no line at all, so optional fields vanish from the output
		// rather than printing an empty label.
		if (value == null || value.length() == 0)
		{
			return;
		}
		if (html)
		{
			b.append("<b>").append(label).append(":</b> ");
			// p marks where the value starts in the buffer and is passed to Utils.escapeForXML
			// along with it, so the value text is handled apart from the <b> label markup written
			// just before.
			int p = b.length();
			b.append(value);
			Utils.escapeForXML(b, p);
			b.append("<br>\n");
		}
		else
		{
			b.append(label).append(": ").append(value).append('\n');
		}
	}
}
