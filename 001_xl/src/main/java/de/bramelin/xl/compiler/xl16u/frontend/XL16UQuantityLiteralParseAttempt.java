/*
 * Holds the three outcomes of trying to read a quantity literal: the text does not look like a
 * literal, the literal parsed, or the parse failed. isPresent is true in both the literal case and
 * the error case, so callers use hasLiteral or hasError to tell them apart.
 */
package de.bramelin.xl.compiler.xl16u.frontend;

import de.bramelin.xl.compiler.xl16u.units.XL16UQuantityLiteral;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseException;

public final class XL16UQuantityLiteralParseAttempt {

	/**
	 * One shared instance is used because the absent case carries no data.
	 */
	private static final XL16UQuantityLiteralParseAttempt NOT_PRESENT
			= new XL16UQuantityLiteralParseAttempt(false, null, null);

	private final boolean present;
	private final XL16UQuantityLiteral literal;
	private final XL16UUnitParseException error;

	private XL16UQuantityLiteralParseAttempt(boolean present,
			XL16UQuantityLiteral literal, XL16UUnitParseException error) {
		this.present = present;
		this.literal = literal;
		this.error = error;
	}

	public static XL16UQuantityLiteralParseAttempt notPresent() {
		return NOT_PRESENT;
	}

	public static XL16UQuantityLiteralParseAttempt of(XL16UQuantityLiteral literal) {
		return new XL16UQuantityLiteralParseAttempt(true, literal, null);
	}

	/**
	 * Present with a null literal: the text looked like a quantity, but the unit parser rejected
	 * it.
	 */
	public static XL16UQuantityLiteralParseAttempt error(XL16UUnitParseException error) {
		return new XL16UQuantityLiteralParseAttempt(true, null, error);
	}

	public boolean isPresent() {
		return present;
	}

	private static boolean isObjectPresent(Object value) {
		return value != null;
	}

	public XL16UQuantityLiteral getLiteral() {
		return literal;
	}

	public boolean hasLiteral() {
		return isObjectPresent(literal);
	}

	public XL16UUnitParseException getError() {
		return error;
	}

	public boolean hasError() {
		return isObjectPresent(error);
	}
}
