package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable detail payload for one typed AST node.
 *
 * <p>This value groups less frequently used node attributes of
 * {@link XL16UTypedAstNode}, such as modifiers.</p>
 */
public final class XL16UTypedAstDetail {

	/** Optional parser-specific category. */
	private final String category;

	/** Optional primary syntax text. */
	private final String primaryText;

	/** Optional secondary syntax text. */
	private final String secondaryText;

	/** Optional tertiary syntax text. */
	private final String tertiaryText;

	/** Immutable modifier facts. */
	private final List<String> modifiers;

	/** Optional non-negative count-like payload. */
	private final int count;

	/** Optional primary boolean payload. */
	private final boolean flag;

	/** Optional secondary boolean payload. */
	private final boolean secondaryFlag;

	/**
	 * Create one detail payload.
	 *
	 * @param category optional category
	 * @param primaryText optional primary text
	 * @param secondaryText optional secondary text
	 * @param tertiaryText optional tertiary text
	 * @param modifiers optional modifier list
	 * @param count optional count payload
	 * @param flag optional primary flag payload
	 * @param secondaryFlag optional secondary flag payload
	 * @return immutable detail payload
	 */
	public static XL16UTypedAstDetail of(String category, String primaryText, String secondaryText, String tertiaryText, List<String> modifiers, int count, boolean flag, boolean secondaryFlag) {
		return new XL16UTypedAstDetail(category, primaryText, secondaryText, tertiaryText, modifiers, count, flag, secondaryFlag);
	}

	/**
	 * Return an empty detail payload.
	 *
	 * @return immutable empty detail payload
	 */
	public static XL16UTypedAstDetail empty() {
		// These are the same defaults that null arguments are normalized to, so empty().isEmpty()
		// is true.
		return of("", "", "", "", Collections.<String>emptyList(), 0, false, false);
	}

	/**
	 * Create one detail payload.
	 *
	 * @param category optional category
	 * @param primaryText optional primary text
	 * @param secondaryText optional secondary text
	 * @param tertiaryText optional tertiary text
	 * @param modifiers optional modifier list
	 * @param count optional count payload
	 * @param flag optional primary flag payload
	 * @param secondaryFlag optional secondary flag payload
	 */
	private XL16UTypedAstDetail(String category, String primaryText, String secondaryText, String tertiaryText, List<String> modifiers, int count, boolean flag, boolean secondaryFlag) {
		// Null texts become empty strings, so the getters never return null and isEmpty() can test
		// lengths.
		this.category = category == null ? "" : category;
		this.primaryText = primaryText == null ? "" : primaryText;
		this.secondaryText = secondaryText == null ? "" : secondaryText;
		this.tertiaryText = tertiaryText == null ? "" : tertiaryText;
		// The modifier list is copied and a null list is treated as empty. Later changes to the
		// caller's list do not affect this payload.
		this.modifiers = Collections.unmodifiableList(new ArrayList<String>(modifiers == null ? Collections.<String>emptyList() : modifiers));
		// A negative count is rejected. Zero doubles as the absent value because isEmpty() treats
		// it that way.
		if (count < 0) {
			throw new IllegalArgumentException("count must be non-negative");
		}
		this.count = count;
		this.flag = flag;
		this.secondaryFlag = secondaryFlag;
	}

	/** Return whether this detail payload carries no information. */
	public boolean isEmpty() {
		// The payload is empty only when every field holds its default. A single true flag or a
		// count of 1 makes it non-empty, and hasDetail() then reports true.
		return this.category.length() == 0 && this.primaryText.length() == 0 && this.secondaryText.length() == 0 && this.tertiaryText.length() == 0 && this.modifiers.isEmpty() && this.count == 0 && !this.flag && !this.secondaryFlag;
	}

	/** Return the optional category, or an empty string. */
	public String getCategory() {
		return this.category;
	}

	/** Return the optional primary text, or an empty string. */
	public String getPrimaryText() {
		return this.primaryText;
	}

	/** Return the optional secondary text, or an empty string. */
	public String getSecondaryText() {
		return this.secondaryText;
	}

	/** Return the optional tertiary text, or an empty string. */
	public String getTertiaryText() {
		return this.tertiaryText;
	}

	/** Return the immutable modifier list. */
	public List<String> getModifiers() {
		return this.modifiers;
	}

	/** Return whether the given modifier is present. */
	public boolean hasModifier(String modifier) {
		return this.modifiers.contains(modifier);
	}

	/** Return the optional count payload. */
	public int getCount() {
		return this.count;
	}

	/** Return the optional primary flag payload. */
	public boolean getFlag() {
		return this.flag;
	}

	/** Return the optional secondary flag payload. */
	public boolean getSecondaryFlag() {
		return this.secondaryFlag;
	}
}
