/*
 * Parses a unit expression. On an XL16UUnitParseException it adds an error diagnostic at the given
 * range, carrying the exception message, the caller's rule and category ids, and a hint that
 * depends on the compiler options. It then returns null, so callers only need to test for null and
 * need no catch of their own.
 */
package de.bramelin.xl.compiler.xl16u.frontend;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnostic;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.xl16u.XL16UDiagnosticFactory;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.units.XL16UParsedUnitExpression;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseContext;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseException;

public final class XL16UUnitParseDiagnosticUtil {
	private XL16UUnitParseDiagnosticUtil() {}

	public static XL16UParsedUnitExpression parseUnitExpressionOrReport(XL16UUnitExpressionParser parser,
			String text,
			XL16UUnitParseContext context,
			Input input,
			XL16UOffsetRange range,
			CompilerOptions options,
			RecognitionExceptionList diagnostics,
			String ruleId,
			String categoryId,
			String hint) {
		try {
			return parser.parseUnitExpression(text, context);
		} catch (XL16UUnitParseException e) {
			diagnostics.add(XL16UDiagnosticFactory.setRange(
					new XLDiagnostic(
							XLDiagnosticSeverity.ERROR,
							ruleId,
							categoryId,
							e.getMessage(),
							XL16UDiagnosticFactory.createHint(options, hint),
							null),
					input,
					range));
			// Null means the diagnostic has already been added; reporting the same failure again
			// would duplicate the error.
			return null;
		}
	}
}
