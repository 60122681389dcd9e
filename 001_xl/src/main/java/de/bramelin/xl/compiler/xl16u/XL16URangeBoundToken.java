/*
 * Slice of source text holding one range bound, with its start and end offsets checked by
 * validateRange on construction.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16URangeBoundToken {
	final String text;
	final int start;
	final int end;

	XL16URangeBoundToken(String text, int start, int end) {
		this.text = XL16UContracts.requireNotNull(text, "text");
		XL16UDeclarationEntryIndexes.validateRange(start, end, "start", "end");
		this.start = start;
		this.end = end;
	}
}
