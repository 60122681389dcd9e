/*
 * Describes one replaced slice of source text: its kind, offset range and original text, the text
 * that replaces it, and an optional symbol metadata, ranged symbol and write site. rewriteSource
 * applies a list of these to the full source in one left-to-right pass. The delta and
 * projected-range methods measure how each replacement shifts later offsets.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.List;

public final class XL16ULoweringSegment {
	/**
	 * Kinds split into two declaration kinds and six statement kinds; isDeclarationKind and
	 * isStatementKind together cover every constant, and no kind is in both.
	 */
	public enum Kind {
		PLAIN_RANGE_DECLARATION,
		PHYSICAL_DECLARATION,
		BOOLEAN_INITIALIZER_STATEMENT,
		PLAIN_INITIALIZER_STATEMENT,
		RETURN_STATEMENT,
		ASSIGNMENT_STATEMENT,
		INCREMENT_STATEMENT,
		EXPRESSION_STATEMENT
	}

	private final Kind kind;
	private final XL16UOffsetRange sourceRange;
	private final String sourceText;
	private final String compatibilityText;
	private final XL16USymbolMetadata symbolMetadata;
	private final XL16URangedSymbol rangedSymbol;
	private final XL16UWriteSite writeSite;

	public XL16ULoweringSegment(Kind kind, int sourceStart, int sourceEnd,
			String sourceText, String compatibilityText) {
		this(kind, sourceStart, sourceEnd, sourceText, compatibilityText, null, null, null);
	}

	public XL16ULoweringSegment(Kind kind, XL16UOffsetRange sourceRange,
			String sourceText, String compatibilityText) {
		this(kind, sourceRange, sourceText, compatibilityText, null, null, null);
	}

	public XL16ULoweringSegment(Kind kind, int sourceStart, int sourceEnd,
			String sourceText, String compatibilityText,
			XL16USymbolMetadata symbolMetadata, XL16URangedSymbol rangedSymbol,
			XL16UWriteSite writeSite) {
		this(kind, XL16UOffsetRange.of(sourceStart, sourceEnd), sourceText, compatibilityText,
				symbolMetadata, rangedSymbol, writeSite);
	}

	/**
	 * Kind, range, source text and compatibility text must be non-null, and the source text must
	 * be exactly as long as the range; the three trailing references may each be null, which the
	 * has methods report.
	 */
	public XL16ULoweringSegment(Kind kind, XL16UOffsetRange sourceRange,
			String sourceText, String compatibilityText,
			XL16USymbolMetadata symbolMetadata, XL16URangedSymbol rangedSymbol,
			XL16UWriteSite writeSite) {
		this.kind = XL16UContracts.requireNotNull(kind, "kind");
		this.sourceRange = XL16UContracts.requireNotNull(sourceRange, "sourceRange");
		this.sourceText = XL16UContracts.requireNotNull(sourceText, "sourceText");
		if (sourceText.length() != getSourceLength()) {
			throw new IllegalArgumentException("sourceText length must match source range");
		}
		this.compatibilityText = XL16UContracts.requireNotNull(compatibilityText, "compatibilityText");
		this.symbolMetadata = symbolMetadata;
		this.rangedSymbol = rangedSymbol;
		this.writeSite = writeSite;
	}

	public Kind getKind() {
		return kind;
	}

	public boolean isDeclaration() {
		return isDeclarationKind(kind);
	}

	public boolean isStatement() {
		return isStatementKind(kind);
	}

	public static boolean isDeclarationKind(Kind kind) {
		return kind == Kind.PLAIN_RANGE_DECLARATION
				|| kind == Kind.PHYSICAL_DECLARATION;
	}

	public static boolean isStatementKind(Kind kind) {
		return kind == Kind.BOOLEAN_INITIALIZER_STATEMENT
				|| kind == Kind.PLAIN_INITIALIZER_STATEMENT
				|| kind == Kind.RETURN_STATEMENT
				|| kind == Kind.ASSIGNMENT_STATEMENT
				|| kind == Kind.INCREMENT_STATEMENT
				|| kind == Kind.EXPRESSION_STATEMENT;
	}

	public int getSourceStart() {
		return sourceRange.getStart();
	}

	public int getSourceEnd() {
		return sourceRange.getEnd();
	}

	public XL16UOffsetRange getSourceRange() {
		return sourceRange;
	}

	public XL16UOffsetRange getCompatibilityRange(int compatibilityStart) {
		XL16UDeclarationEntryIndexes.validateOffset(compatibilityStart,
				"compatibilityStart");
		return XL16UOffsetRange.of(compatibilityStart,
				compatibilityStart + getCompatibilityLength());
	}

	/**
	 * Shifts the source start by the length change of earlier segments: a segment at source offset
	 * 10, after earlier deltas summing to 3 and with 5 chars of compatibility text, maps to the
	 * range 13 to 18.
	 */
	public XL16UOffsetRange getProjectedCompatibilityRange(int accumulatedDelta) {
		return getCompatibilityRange(getSourceStart() + accumulatedDelta);
	}

	public String getSourceText() {
		return sourceText;
	}

	public String getCompatibilityText() {
		return compatibilityText;
	}

	public int getSourceLength() {
		return sourceRange.length();
	}

	public int getCompatibilityLength() {
		return compatibilityText.length();
	}

	/**
	 * Positive when the replacement grows the text: a 2-char source slice replaced by 4 chars
	 * gives 2, and the reverse gives -2.
	 */
	public int getLengthDelta() {
		return getCompatibilityLength() - getSourceLength();
	}

	public boolean changesLength() {
		return XL16UDeclarationEntryIndexes.changesLength(getLengthDelta());
	}

	public XL16USymbolMetadata getSymbolMetadata() {
		return symbolMetadata;
	}

	public boolean hasSymbolMetadata() {
		return isPresent(symbolMetadata);
	}

	/**
	 * The value contract is derived from the symbol metadata on each call, so it and
	 * hasValueContract depend only on whether metadata is present.
	 */
	public XL16UValueContract getValueContract() {
		if (!hasSymbolMetadata()) {
			return null;
		}
		return symbolMetadata.toValueContract();
	}

	public boolean hasValueContract() {
		return hasSymbolMetadata();
	}

	public XL16URangedSymbol getRangedSymbol() {
		return rangedSymbol;
	}

	public boolean hasRangedSymbol() {
		return isPresent(rangedSymbol);
	}

	public XL16UWriteSite getWriteSite() {
		return writeSite;
	}

	public boolean hasWriteSite() {
		return isPresent(writeSite);
	}

	/**
	 * Takes the name from the first present source in the order symbol metadata, ranged symbol,
	 * write site, and returns null when all three are absent.
	 */
	public String getSymbolName() {
		if (hasSymbolMetadata()) {
			return symbolMetadata.getSymbolName();
		}
		if (hasRangedSymbol()) {
			return rangedSymbol.getName();
		}
		return !hasWriteSite()
				? null
				: writeSite.getSymbolName();
	}

	/**
	 * Copies the gaps between segments unchanged and substitutes each segment's compatibility
	 * text. For source x=1;y=2; and one segment over offsets 2 to 3 with text 1 and replacement
	 * 10, the result is x=10;y=2;. An empty list returns the source unchanged, and segments may
	 * touch but must come in ascending order.
	 */
	public static String rewriteSource(String source, List<XL16ULoweringSegment> segments) {
		XL16UContracts.requireNotNull(source, "source");
		XL16UContracts.requireNotNull(segments, "segments");
		StringBuilder rewritten = new StringBuilder(source.length());
		int cursor = 0;
		for (XL16ULoweringSegment segment : segments) {
			segment = XL16UContracts.requireNotNull(segment, "segment");
			validateSegmentSlice(source, segment, cursor);
			rewritten.append(source, cursor, segment.getSourceStart());
			rewritten.append(segment.compatibilityText);
			cursor = segment.getSourceEnd();
		}
		rewritten.append(source, cursor, source.length());
		return rewritten.toString();
	}

	private static boolean isPresent(Object value) {
		return value != null;
	}

	/**
	 * Rejects a segment that starts before the previous one ended, runs past the source end, or
	 * whose stored text differs from the source at its range.
	 */
	private static void validateSegmentSlice(String source,
			XL16ULoweringSegment segment, int cursor) {
		if (segment.getSourceStart() < cursor) {
			throw new IllegalArgumentException("lowering segments must be ordered"
					+ " and non-overlapping");
		}
		if (segment.getSourceEnd() > source.length()) {
			throw new IllegalArgumentException("lowering segment extends beyond source");
		}
		if (!segment.sourceText.equals(sourceSlice(source, segment))) {
			throw new IllegalArgumentException("lowering segment source text does not"
					+ " match source slice");
		}
	}

	private static String sourceSlice(String source, XL16ULoweringSegment segment) {
		return source.substring(segment.getSourceStart(), segment.getSourceEnd());
	}
}
