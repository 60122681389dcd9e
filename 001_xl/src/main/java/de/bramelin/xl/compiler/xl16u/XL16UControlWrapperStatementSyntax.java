/*
 * Holds one parsed statement that may be wrapped in an if, while or for header, optionally
 * preceded by else, together with the header text, its parsed header syntax and an optional
 * trailing statement, each tied to offset ranges in the source text. The constructor requires
 * header data exactly when the kind is not NONE, and it validates offsets only for parts that are
 * present. The offset accessors then report -1 for absent parts.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

final class XL16UControlWrapperStatementSyntax {
	/**
	 * NONE marks a statement without a control header; every other kind requires header text,
	 * header syntax and valid header offsets.
	 */
	enum Kind {
		NONE,
		IF,
		WHILE,
		FOR
	}

	private final String sourceText;
	private final XL16UOffsetRange sourceRange;
	private final boolean leadingElse;
	private final Kind kind;
	private final String headerText;
	private final XL16UControlHeaderSyntax controlHeaderSyntax;
	private final XL16UOffsetRange headerRange;
	private final String trailingStatementText;
	private final XL16UOffsetRange trailingStatementRange;

	public XL16UControlWrapperStatementSyntax(String sourceText, boolean leadingElse,
											  Kind kind, String headerText,
											  XL16UControlHeaderSyntax controlHeaderSyntax,
											  int headerStartOffset, int headerEndOffset,
											  String trailingStatementText,
											  int trailingStatementStartOffset,
											  int trailingStatementEndOffset) {
		this.sourceText = XL16UContracts.requireNotNull(sourceText, "sourceText");
		// The whole-source range is derived from the text itself rather than passed in as offsets.
		this.sourceRange = XL16UDeclarationEntryIndexes.sourceRange(sourceText, "sourceText");
		this.leadingElse = leadingElse;

		this.kind = XL16UContracts.requireNotNull(kind, "kind");
		this.headerText = headerText;
		this.controlHeaderSyntax = controlHeaderSyntax;
		// A NONE wrapper that is given either header value throws, so header metadata is never
		// stored without a kind.
		if (kind != Kind.NONE) {
			XL16UContracts.requireNotNull(headerText, "headerText");
			XL16UContracts.requireNotNull(controlHeaderSyntax, "controlHeaderSyntax");
			XL16UDeclarationEntryIndexes.validateRange(headerStartOffset, headerEndOffset, "headerStartOffset", "headerEndOffset");
		} else if (isPresent(headerText) || isPresent(controlHeaderSyntax)) {
			throw new IllegalArgumentException("header metadata requires a control-wrapper kind");
		}
		// The presence flag is the same condition checked above, so hasHeader and headerRange
		// always agree.
		this.headerRange = XL16UOffsetRange.optional(kind != Kind.NONE,
				headerStartOffset, headerEndOffset);

		this.trailingStatementText = trailingStatementText;
		// Only null counts as absent, so an empty trailing text still has its offsets validated.
		if (isPresent(trailingStatementText)) {
			XL16UDeclarationEntryIndexes.validateRange(trailingStatementStartOffset,
					trailingStatementEndOffset, "trailingStatementStartOffset",
					"trailingStatementEndOffset");
		}
		this.trailingStatementRange = XL16UOffsetRange.optional(
				isPresent(trailingStatementText), trailingStatementStartOffset,
				trailingStatementEndOffset);
	}

	private static boolean isPresent(Object value) {
		return value != null;
	}

	public String getSourceText() {
		return sourceText;
	}

	public XL16UOffsetRange getSourceRange() {
		return sourceRange;
	}

	public boolean hasLeadingElse() {
		return leadingElse;
	}

	public Kind getKind() {
		return kind;
	}

	public boolean hasHeader() {
		return kind != Kind.NONE;
	}

	public String getHeaderText() {
		return headerText;
	}

	public XL16UControlHeaderSyntax getControlHeaderSyntax() {
		return controlHeaderSyntax;
	}

	public int getHeaderStartOffset() {
		// An absent header reports -1 without reading headerRange; for example, a NONE wrapper
		// returns -1 for both offsets.
		return hasHeader() ? headerRange.getStart() : -1;
	}

	public int getHeaderEndOffset() {
		return hasHeader() ? headerRange.getEnd() : -1;
	}

	public XL16UOffsetRange getHeaderRange() {
		return headerRange;
	}

	public boolean hasTrailingStatement() {
		return isPresent(trailingStatementText);
	}

	public String getTrailingStatementText() {
		return trailingStatementText;
	}

	public int getTrailingStatementStartOffset() {
		return hasTrailingStatement() ? trailingStatementRange.getStart() : -1;
	}

	public int getTrailingStatementEndOffset() {
		return hasTrailingStatement() ? trailingStatementRange.getEnd() : -1;
	}

	public XL16UOffsetRange getTrailingStatementRange() {
		// without a trailing statement, an empty range at the end of the source
		if (!hasTrailingStatement()) {
			// For example, a 12-character source gives start and end 12, while the trailing offset
			// getters still return -1.
			return XL16UOffsetRange.of(sourceText.length(), sourceText.length());
		}
		return trailingStatementRange;
	}
}
