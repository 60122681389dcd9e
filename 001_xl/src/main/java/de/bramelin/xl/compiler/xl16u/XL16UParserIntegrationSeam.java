/*
 * Lets parser code build diagnostic-contract objects from plain int offsets by turning each start
 * and end pair into an XL16UOffsetRange and then delegating to the XL16UParserDiagnosticContract
 * factories. Enter and exit rule events share one private helper and differ only in the event
 * kind. Both syntaxError overloads end in the one that passes ERROR severity, and the shorter
 * overload supplies an empty related-span list.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.Collections;
import java.util.List;

public final class XL16UParserIntegrationSeam {
	private XL16UParserIntegrationSeam() {
	}

	/**
	 * The range is built from the two offsets alone; its length is not compared with the token
	 * text here.
	 */
	public static XL16UParserDiagnosticContract.ParserToken token(
		String typeName, String text, int startOffset, int endOffset) {
		return XL16UParserDiagnosticContract.token(typeName, text,
			XL16UOffsetRange.of(startOffset, endOffset));
	}

	public static XL16UParserDiagnosticContract.ParserRuleEvent enterRule(
		String ruleName, int startOffset, int endOffset) {
		return ruleEvent(XL16UParserDiagnosticContract.RuleEventKind.ENTER,
			ruleName, startOffset, endOffset);
	}

	public static XL16UParserDiagnosticContract.ParserRuleEvent exitRule(
		String ruleName, int startOffset, int endOffset) {
		return ruleEvent(XL16UParserDiagnosticContract.RuleEventKind.EXIT,
			ruleName, startOffset, endOffset);
	}

	/**
	 * Unlike XL16UParserDiagnosticContract.syntaxError, this method gives callers no choice of
	 * severity; the overload below always passes ERROR.
	 */
	public static XL16UParserDiagnosticContract.ParserDiagnostic syntaxError(
		String ruleId, String categoryId, String grammarRule,
		XL16UParserDiagnosticContract.ParserToken foundToken,
		List<String> expectedTokenNames,
		XL16UParserDiagnosticContract.RecoveryAction recoveryAction,
		String explanation, String hint) {
		return syntaxError(ruleId, categoryId, grammarRule, foundToken,
			expectedTokenNames, recoveryAction, explanation, hint,
			Collections.<XL16UParserDiagnosticContract.RelatedSpan> emptyList());
	}

	public static XL16UParserDiagnosticContract.ParserDiagnostic syntaxError(
		String ruleId, String categoryId, String grammarRule,
		XL16UParserDiagnosticContract.ParserToken foundToken,
		List<String> expectedTokenNames,
		XL16UParserDiagnosticContract.RecoveryAction recoveryAction,
		String explanation, String hint,
		List<XL16UParserDiagnosticContract.RelatedSpan> relatedSpans) {
		return XL16UParserDiagnosticContract.syntaxError(
			XLDiagnosticSeverity.ERROR, ruleId, categoryId, grammarRule,
			foundToken, expectedTokenNames, recoveryAction, explanation, hint,
			relatedSpans);
	}

	/**
	 * Used by both enterRule and exitRule, so both convert offsets the same way.
	 */
	private static XL16UParserDiagnosticContract.ParserRuleEvent ruleEvent(
		XL16UParserDiagnosticContract.RuleEventKind kind, String ruleName,
		int startOffset, int endOffset) {
		return XL16UParserDiagnosticContract.ruleEvent(kind, ruleName,
			XL16UOffsetRange.of(startOffset, endOffset));
	}
}
