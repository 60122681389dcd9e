/*
 * Classifies words as declaration, callable or contract modifiers. final and const are in all
 * three sets, native, abstract and synchronized are only in the callable set, and transient and
 * volatile are only in the declaration set.
 */
package de.bramelin.xl.compiler.xl16u.frontend;

public final class XL16UModifierUtil {
	private XL16UModifierUtil() {}

	public static boolean isDeclarationModifier(String word) {
		return "public".equals(word)
				|| "protected".equals(word)
				|| "private".equals(word)
				|| "static".equals(word)
				|| "final".equals(word)
				|| "transient".equals(word)
				|| "volatile".equals(word)
				|| "const".equals(word);
	}

	public static boolean isContractModifier(String word) {
		return "final".equals(word) || "const".equals(word);
	}

	public static boolean isCallableModifier(String word) {
		return "public".equals(word)
				|| "protected".equals(word)
				|| "private".equals(word)
				|| "static".equals(word)
				|| "final".equals(word)
				|| "native".equals(word)
				|| "abstract".equals(word)
				|| "synchronized".equals(word)
				|| "const".equals(word);
	}
}
