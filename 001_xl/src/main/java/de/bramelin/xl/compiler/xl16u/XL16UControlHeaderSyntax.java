package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

/**
 * Parsed representation of one XL16U control header such as {@code if (ok)},
 * {@code while (more)}, {@code switch (value)}, or
 * {@code for (init; condition; update)}. The snapshot preserves the original
 * header range plus the split segments carried inside the parentheses.
 */
final class XL16UControlHeaderSyntax {

	/**
	 * XL16U control-header kind.
	 */
	enum Kind {

		IF,
		WHILE,
		FOR,
		SWITCH,
		SYNCHRONIZED
	}

	/**
	 * One control-header segment. For non-for forms this is the single header
	 * expression; for {@code for} it may represent {@code init}, the condition,
	 * or the update clause.
	 */
	public static final class Segment {

		private final String text;
		private final int startOffset;
		private final int endOffset;

		public Segment(String text, int startOffset, int endOffset) {
			// Text must be non-null but may be empty, as with the empty clauses of for (;;).
			this.text = XL16UContracts.requireNotNull(text, "text");
			XL16UDeclarationEntryIndexes.validateOffsets(startOffset, endOffset, "startOffset", "endOffset");
			this.startOffset = startOffset;
			this.endOffset = endOffset;
		}

		public String getText() {
			return text;
		}

		public int getStartOffset() {
			return startOffset;
		}

		public int getEndOffset() {
			return endOffset;
		}

		public XL16UOffsetRange getRange() {
			return XL16UOffsetRange.of(startOffset, endOffset);
		}
	}

	private final String sourceText;
	private final Kind kind;
	private final XL16UOffsetRange sourceRange;
	private final XL16UOffsetRange keywordRange;
	private final Segment[] segments;

	/**
	 * Creates a parsed control-header snapshot.
	 *
	 * @param sourceText source text
	 * @param kind parsed kind
	 * @param keywordStartOffset offset of the keyword
	 * @param headerEndOffset exclusive offset after the closing {@code )}
	 * @param segments preserved segments, may be {@code null}
	 */
	public XL16UControlHeaderSyntax(String sourceText, Kind kind, int keywordStartOffset, int headerEndOffset,
			Segment[] segments) {
		this.sourceText = XL16UContracts.requireNotNull(sourceText, "sourceText");
		this.kind = XL16UContracts.requireNotNull(kind, "kind");
		XL16UDeclarationEntryIndexes.validateRange(keywordStartOffset, headerEndOffset, "keywordStartOffset",
				"headerEndOffset");
		this.sourceRange = XL16UOffsetRange.of(keywordStartOffset, headerEndOffset);
		// The keyword length is taken from the lower-cased enum name. Each constant must therefore
		// be spelled exactly like its keyword, e.g. SYNCHRONIZED gives 12.
		this.keywordRange = XL16UOffsetRange.forLength(
				keywordStartOffset,
				getKeywordLength(),
				"keywordStartOffset",
				"keyword.length");
		// The array is copied first and then its elements are checked, so a null element is
		// rejected and a caller changing its array later has no effect. A null array becomes an
		// empty one.
		this.segments = snapshotSegments(segments);
		for (Segment segment : this.segments) {
			XL16UContracts.requireNotNull(segment, "segments");
		}
	}

	public String getSourceText() {
		return sourceText;
	}

	public XL16UOffsetRange getSourceRange() {
		return sourceRange;
	}

	public Kind getKind() {
		return kind;
	}

	public int getKeywordStartOffset() {
		return keywordRange.getStart();
	}

	public XL16UOffsetRange getKeywordRange() {
		return keywordRange;
	}

	public int getHeaderEndOffset() {
		return sourceRange.getEnd();
	}

	public Segment[] getSegments() {
		// Returns a copy so callers cannot replace entries in the stored array.
		return segments.clone();
	}

	private int getKeywordLength() {
		return kind.name().toLowerCase().length();
	}

	private static Segment[] snapshotSegments(Segment[] segments) {
		if (!isPresent(segments)) {
			return new Segment[0];
		}
		return segments.clone();
	}

	private static boolean isPresent(Object value) {
		return value != null;
	}
}
