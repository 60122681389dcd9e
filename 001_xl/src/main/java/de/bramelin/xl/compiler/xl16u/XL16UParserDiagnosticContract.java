/*
 * Defines value types that a parser uses to describe tokens, rule enter and exit events, related
 * spans and syntax errors, plus static factories that are the only way to build them from outside
 * this class, since every constructor is private. A ParserDiagnostic combines the found token, the
 * expected token names, a recovery action and optional related spans. It turns them into a fixed
 * details string and converts itself into an XLDiagnostic or a RecognitionException through
 * XL16UDiagnosticFactory, passing the found token's range in both cases. Lists handed in are
 * copied into new unmodifiable lists, so later changes to a caller's list do not reach these
 * objects.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionException;
import de.bramelin.xl.compiler.diagnostics.XLDiagnostic;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XL16UParserDiagnosticContract {
	private XL16UParserDiagnosticContract() {
	}

	/**
	 * A token's type name, text and source range, each passed through requireNotNull when the
	 * token is built.
	 */
	public static final class ParserToken {
		private final String typeName;
		private final String text;
		private final XL16UOffsetRange range;

		private ParserToken(String typeName, String text,
			XL16UOffsetRange range) {
			this.typeName = XL16UContracts.requireNotNull(typeName,
				"typeName");
			this.text = XL16UContracts.requireNotNull(text, "text");
			this.range = XL16UContracts.requireNotNull(range, "range");
		}

		public String getTypeName() {
			return typeName;
		}

		public String getText() {
			return text;
		}

		public XL16UOffsetRange getRange() {
			return range;
		}

		/**
		 * Gives, for example, NAME 'x' followed by the range's own string form;
		 * getNormalizedDetails embeds this text.
		 */
		public String describe() {
			return typeName + " '" + text + "' " + range;
		}

	}

	/**
	 * Keeps tokens in the order given; the lookups below depend on that order and do not sort by
	 * offset.
	 */
	public static final class ParserTokenStream {
		private final List<ParserToken> tokens;

		private ParserTokenStream(List<ParserToken> tokens) {
			this.tokens = immutableTokens(tokens);
		}

		/**
		 * Copies one element at a time so that each token goes through the null check and the
		 * stored list is separate from the caller's list; the copy is then wrapped as
		 * unmodifiable, which is why getTokens can return it directly.
		 */
		private static List<ParserToken> immutableTokens(
			List<ParserToken> tokens) {
			XL16UContracts.requireNotNull(tokens, "tokens");
			ArrayList<ParserToken> copy = new ArrayList<ParserToken>(
				tokens.size());
			for (ParserToken token : tokens) {
				copy.add(XL16UContracts.requireNotNull(token, "token"));
			}
			return Collections.unmodifiableList(copy);
		}

		public List<ParserToken> getTokens() {
			return tokens;
		}

		public int getTokenCount() {
			return tokens.size();
		}

		public boolean hasTokens() {
			return !tokens.isEmpty();
		}

		/**
		 * An index outside the list throws IndexOutOfBoundsException from List.get; unlike
		 * getFirstToken, this method does not return null.
		 */
		public ParserToken getToken(int index) {
			return tokens.get(index);
		}

		/**
		 * Returns null instead of throwing when the stream is empty; getLastToken does the same.
		 */
		public ParserToken getFirstToken() {
			return hasTokens() ? tokens.get(0) : null;
		}

		public ParserToken getLastToken() {
			return hasTokens() ? tokens.get(tokens.size() - 1) : null;
		}

		/**
		 * Scans linearly and returns the first token in list order whose range contains the
		 * offset, so if ranges overlap the earlier token wins; returns null when no token's range
		 * contains it.
		 */
		public ParserToken findTokenCoveringOffset(int offset) {
			XL16UDeclarationEntryIndexes.validateOffset(offset, "offset");
			for (ParserToken token : tokens) {
				if (token.getRange().containsOffset(offset)) {
					return token;
				}
			}
			return null;
		}

		/**
		 * Joins only the first and last tokens' ranges, so tokens between them do not affect the
		 * result; an empty stream yields the empty range rather than null.
		 */
		public XL16UOffsetRange getCoveredRange() {
			if (!hasTokens()) {
				return XL16UOffsetRange.empty();
			}
			return getFirstToken().getRange().spanTo(getLastToken().getRange());
		}

	}

	public enum RuleEventKind {
		ENTER,
		EXIT
	}

	/**
	 * One enter or exit notification for a named grammar rule, together with the source range it
	 * covers.
	 */
	public static final class ParserRuleEvent {
		private final RuleEventKind kind;
		private final String ruleName;
		private final XL16UOffsetRange range;

		private ParserRuleEvent(RuleEventKind kind, String ruleName,
			XL16UOffsetRange range) {
			this.kind = XL16UContracts.requireNotNull(kind, "kind");
			this.ruleName = XL16UContracts.requireNotNull(ruleName, "ruleName");
			this.range = XL16UContracts.requireNotNull(range, "range");
		}

		public RuleEventKind getKind() {
			return kind;
		}

		public String getRuleName() {
			return ruleName;
		}

		public XL16UOffsetRange getRange() {
			return range;
		}

		public boolean isEnterEvent() {
			return kind == RuleEventKind.ENTER;
		}

		public boolean isExitEvent() {
			return kind == RuleEventKind.EXIT;
		}

	}

	public enum RecoveryAction {
		NONE,
		INSERT_MISSING_TOKEN,
		DELETE_UNEXPECTED_TOKEN,
		SKIP_UNTIL_EXPECTED_TOKEN,
		REPARSE_LEGACY_COMPATIBILITY_SOURCE
	}

	/**
	 * A labelled secondary source range attached to a diagnostic; describe gives the label, a
	 * space, then the range.
	 */
	public static final class RelatedSpan {
		private final String label;
		private final XL16UOffsetRange range;

		private RelatedSpan(String label, XL16UOffsetRange range) {
			this.label = XL16UContracts.requireNotNull(label, "label");
			this.range = XL16UContracts.requireNotNull(range, "range");
		}

		public String getLabel() {
			return label;
		}

		public XL16UOffsetRange getRange() {
			return range;
		}

		public String describe() {
			return label + " " + range;
		}

	}

	/**
	 * Every field except hint goes through requireNotNull or a checked copy; hint may be null and
	 * is passed on to the factory unchanged.
	 */
	public static final class ParserDiagnostic {
		private final XLDiagnosticSeverity severity;
		private final String ruleId;
		private final String categoryId;
		private final String grammarRule;
		private final ParserToken foundToken;
		private final List<String> expectedTokenNames;
		private final RecoveryAction recoveryAction;
		private final String explanation;
		private final String hint;
		private final List<RelatedSpan> relatedSpans;

		private ParserDiagnostic(XLDiagnosticSeverity severity, String ruleId,
			String categoryId, String grammarRule, ParserToken foundToken,
			List<String> expectedTokenNames, RecoveryAction recoveryAction,
			String explanation, String hint, List<RelatedSpan> relatedSpans) {
			this.severity = XL16UContracts.requireNotNull(severity, "severity");
			this.ruleId = XL16UContracts.requireNotNull(ruleId, "ruleId");
			this.categoryId = XL16UContracts.requireNotNull(categoryId,
				"categoryId");
			this.grammarRule = XL16UContracts.requireNotNull(grammarRule,
				"grammarRule");
			this.foundToken = XL16UContracts.requireNotNull(foundToken,
				"foundToken");
			this.expectedTokenNames = immutableExpectedTokens(
				expectedTokenNames);
			this.recoveryAction = XL16UContracts.requireNotNull(recoveryAction,
				"recoveryAction");
			this.explanation = XL16UContracts.requireNotNull(explanation,
				"explanation");
			this.hint = hint;
			this.relatedSpans = immutableRelatedSpans(relatedSpans);
		}

		private static List<String> immutableExpectedTokens(
			List<String> expectedTokenNames) {
			XL16UContracts.requireNotNull(expectedTokenNames,
				"expectedTokenNames");
			ArrayList<String> copy = new ArrayList<String>(
				expectedTokenNames.size());
			for (String tokenName : expectedTokenNames) {
				copy.add(XL16UContracts.requireNotNull(tokenName,
					"expectedTokenName"));
			}
			return Collections.unmodifiableList(copy);
		}

		private static List<RelatedSpan> immutableRelatedSpans(
			List<RelatedSpan> relatedSpans) {
			XL16UContracts.requireNotNull(relatedSpans, "relatedSpans");
			ArrayList<RelatedSpan> copy = new ArrayList<RelatedSpan>(
				relatedSpans.size());
			for (RelatedSpan span : relatedSpans) {
				copy.add(XL16UContracts.requireNotNull(span, "relatedSpan"));
			}
			return Collections.unmodifiableList(copy);
		}

		public XLDiagnosticSeverity getSeverity() {
			return severity;
		}

		public String getRuleId() {
			return ruleId;
		}

		public String getCategoryId() {
			return categoryId;
		}

		public String getGrammarRule() {
			return grammarRule;
		}

		public ParserToken getFoundToken() {
			return foundToken;
		}

		public List<String> getExpectedTokenNames() {
			return expectedTokenNames;
		}

		public RecoveryAction getRecoveryAction() {
			return recoveryAction;
		}

		public String getHint() {
			return hint;
		}

		public String getExplanation() {
			return explanation;
		}

		public List<RelatedSpan> getRelatedSpans() {
			return relatedSpans;
		}

		public boolean hasRelatedSpans() {
			return !relatedSpans.isEmpty();
		}

		/**
		 * Produces a fixed-format string, for example found=NAME 'x' <range>; expected=[SEMI,
		 * RPAREN]; recovery=INSERT_MISSING_TOKEN; related=[]. The expected names use the list's
		 * own toString, while the spans go through describeRelatedSpans.
		 */
		public String getNormalizedDetails() {
			return "found=" + foundToken.describe() + "; expected="
					+ expectedTokenNames + "; recovery=" + recoveryAction.name()
					+ "; related=" + describeRelatedSpans();
		}

		/**
		 * Builds the same bracketed, comma-separated shape as a list's toString, but from each
		 * span's describe text; an empty list gives [].
		 */
		private String describeRelatedSpans() {
			if (relatedSpans.isEmpty()) {
				return "[]";
			}
			StringBuilder b = new StringBuilder("[");
			for (int i = 0; i < relatedSpans.size(); i++) {
				if (i > 0) {
					b.append(", ");
				}
				b.append(relatedSpans.get(i).describe());
			}
			b.append(']');
			return b.toString();
		}

		/**
		 * Checks input, then builds the XLDiagnostic and has the factory attach it to the input at
		 * the found token's range.
		 */
		public RecognitionException toRecognitionException(Input input) {
			XL16UContracts.requireNotNull(input, "input");
			return XL16UDiagnosticFactory.setRange(toDiagnostic(), input,
				foundToken.getRange());
		}

		/**
		 * The last argument is a tag made from the grammar rule and the recovery action, for
		 * example parser:expression:SKIP_UNTIL_EXPECTED_TOKEN; details come from
		 * getNormalizedDetails, and the found token's range is passed as the range.
		 */
		public XLDiagnostic toDiagnostic() {
			return XL16UDiagnosticFactory.newDiagnostic(severity, ruleId,
				categoryId, getExplanation(), hint, getNormalizedDetails(),
				foundToken.getRange(), relatedSpans,
				"parser:" + grammarRule + ":" + recoveryAction.name());
		}

	}

	public static ParserToken token(String typeName, String text,
		XL16UOffsetRange range) {
		return new ParserToken(typeName, text, range);
	}

	public static ParserTokenStream tokenStream(List<ParserToken> tokens) {
		return new ParserTokenStream(tokens);
	}

	public static ParserRuleEvent ruleEvent(RuleEventKind kind, String ruleName,
		XL16UOffsetRange range) {
		return new ParserRuleEvent(kind, ruleName, range);
	}

	public static RelatedSpan relatedSpan(String label,
		XL16UOffsetRange range) {
		return new RelatedSpan(label, range);
	}

	/**
	 * Fixes severity ERROR, rule id XL16U-PARSER-UNEXPECTED-TOKEN and category parser.syntax, and
	 * composes the explanation. For example, text ')' in rule argumentList with expected [NAME,
	 * NUMBER] gives: Unexpected token ')' while parsing argumentList; expected NAME or NUMBER. No
	 * related spans are attached.
	 */
	public static ParserDiagnostic unexpectedToken(String grammarRule,
		ParserToken foundToken, List<String> expectedTokenNames,
		RecoveryAction recoveryAction, String hint) {
		return syntaxError(XLDiagnosticSeverity.ERROR,
			"XL16U-PARSER-UNEXPECTED-TOKEN",
			"parser.syntax", grammarRule, foundToken,
			expectedTokenNames, recoveryAction,
			"Unexpected token '" + foundToken.getText() + "' while parsing "
					+ grammarRule + "; expected "
					+ describeExpectedTokens(expectedTokenNames) + ".",
			hint);
	}

	/**
	 * Convenience overload that supplies an empty related-span list.
	 */
	public static ParserDiagnostic syntaxError(XLDiagnosticSeverity severity,
		String ruleId, String categoryId, String grammarRule,
		ParserToken foundToken, List<String> expectedTokenNames,
		RecoveryAction recoveryAction, String explanation, String hint) {
		return syntaxError(severity, ruleId, categoryId, grammarRule, foundToken,
			expectedTokenNames, recoveryAction, explanation, hint,
			Collections.<RelatedSpan> emptyList());
	}

	public static ParserDiagnostic syntaxError(XLDiagnosticSeverity severity,
		String ruleId, String categoryId, String grammarRule,
		ParserToken foundToken, List<String> expectedTokenNames,
		RecoveryAction recoveryAction, String explanation, String hint,
		List<RelatedSpan> relatedSpans) {
		return new ParserDiagnostic(severity, ruleId, categoryId, grammarRule,
			foundToken, expectedTokenNames, recoveryAction, explanation, hint,
			relatedSpans);
	}

	/**
	 * Joins names as alternatives in plain language: [] gives no further token, [A] gives A, [A,
	 * B] gives A or B, and [A, B, C] gives A, B or C, because only the separator before the last
	 * name is or.
	 */
	private static String describeExpectedTokens(List<String> expectedTokenNames) {
		XL16UContracts.requireNotNull(expectedTokenNames,
			"expectedTokenNames");
		if (expectedTokenNames.isEmpty()) {
			return "no further token";
		}
		if (expectedTokenNames.size() == 1) {
			return expectedTokenNames.get(0);
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < expectedTokenNames.size(); i++) {
			if (i > 0) {
				// For size 3: at i=1, 1+1 is not 3, so a comma is added; at i=2, 2+1 equals 3, so
				// " or " is added.
				b.append(i + 1 == expectedTokenNames.size() ? " or " : ", ");
			}
			b.append(expectedTokenNames.get(i));
		}
		return b.toString();
	}
}
