package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

/**
 * Typed AST node for one syntactic construct.
 *
 * <p>Nodes keep syntax facts: spelling, ranges, symbol metadata, callable
 * signatures, alias definitions and an optional detail payload.</p>
 */

public final class XL16UTypedAstNode {

	/** One syntactic category of typed AST node. */
	public enum Kind {
		/** Package declaration node. */
		PACKAGE,
		/** Import declaration node. */
		IMPORT,
		/** Annotation node. */
		ANNOTATION,
		/** Class declaration node. */
		CLASS,
		/** Interface declaration node. */
		INTERFACE,
		/** Enum declaration node. */
		ENUM,
		/** Constructor declaration node. */
		CONSTRUCTOR,
		/** Rewrite rule node. */
		REWRITE_RULE,
		/** Graph-element node. */
		GRAPH_ELEMENT,
		/** Alias or attribute binding node. */
		ALIAS,
		/** Variable or parameter contract node. */
		DECLARATION,
		/** Callable declaration node. */
		CALLABLE,
		/** Module node. */
		MODULE,
		/** Statement node. */
		STATEMENT,
		/** Assignment statement node. */
		ASSIGNMENT,
		/** Control-flow statement node. */
		CONTROL,
		/** Increment or decrement statement node. */
		INCREMENT,
		/** Call node. */
		CALL,
		/** Indexed expression node. */
		INDEXED_EXPRESSION,
		/** Physical quantity literal node. */
		QUANTITY_LITERAL,
		/** {@code new} expression node. */
		NEW_EXPRESSION,
		/** Cast expression node. */
		CAST,
		/** Range-contract node. */
		RANGE_CONTRACT
	}

	/** Node kind. */
	private final Kind kind;

	/** Symbol or callable name when the node has one, or {@code null}. */
	private final String name;

	/** Half-open source range. */
	private final XL16UOffsetRange range;

	/** Source text for the node, or an empty string. */
	private final String sourceText;

	/** Optional symbol metadata facts. */
	private final XL16USymbolMetadata symbolMetadata;

	/** Optional callable signature facts. */
	private final XL16UCallableSignature callableSignature;

	/** Optional alias-definition facts. */
	private final XL16UAliasDefinition aliasDefinition;

	/** Optional less frequently used detail payload. */
	private final XL16UTypedAstDetail detail;

	/**
	 * Create one typed AST node.
	 *
	 * @param kind kind of syntactic entry
	 * @param name symbol or callable name when available, or {@code null}
	 * @param range half-open source range of the syntactic entry
	 * @param sourceText source text for the syntactic entry
	 * @param symbolMetadata optional symbol metadata facts for declarations or attribute bindings
	 * @param callableSignature optional callable signature facts for callables
	 * @param aliasDefinition optional alias or metadata-binding facts
	 * @param detail optional detail payload; {@code null} means empty
	 * @return immutable typed AST node
	 */
	public static XL16UTypedAstNode of(Kind kind, String name, XL16UOffsetRange range, String sourceText, XL16USymbolMetadata symbolMetadata, XL16UCallableSignature callableSignature, XL16UAliasDefinition aliasDefinition, XL16UTypedAstDetail detail) {
		// Symbol metadata, callable signature and alias definition are stored as given and may be
		// null. Callers should test the matching has method before using the getter.
		return new XL16UTypedAstNode(kind, name, range, sourceText, symbolMetadata, callableSignature, aliasDefinition, detail);
	}

	/**
	 * Create one typed AST node.
	 *
	 * @param kind kind of syntactic entry
	 * @param name symbol or callable name when available, or {@code null}
	 * @param range half-open source range of the syntactic entry
	 * @param sourceText source text for the syntactic entry
	 * @param symbolMetadata optional symbol metadata facts for declarations or attribute bindings
	 * @param callableSignature optional callable signature facts for callables
	 * @param aliasDefinition optional alias or metadata-binding facts
	 * @param detail optional detail payload; {@code null} means empty
	 */
	private XL16UTypedAstNode(Kind kind, String name, XL16UOffsetRange range, String sourceText, XL16USymbolMetadata symbolMetadata, XL16UCallableSignature callableSignature, XL16UAliasDefinition aliasDefinition, XL16UTypedAstDetail detail) {
		// Kind and range are mandatory. Name stays nullable, and a null source text becomes an
		// empty string.
		this.kind = XL16UContracts.requireNotNull(kind, "kind");
		this.name = name;
		this.range = XL16UContracts.requireNotNull(range, "range");
		this.sourceText = sourceText == null ? "" : sourceText;
		this.symbolMetadata = symbolMetadata;
		this.callableSignature = callableSignature;
		this.aliasDefinition = aliasDefinition;
		// A null detail is replaced by an empty payload, so getDetail() never returns null and
		// hasDetail() never dereferences null.
		this.detail = detail == null ? XL16UTypedAstDetail.empty() : detail;
	}

	/**
	 * Return the node category for traversal and filtering.
	 *
	 * @return node kind
	 */
	public Kind getKind() {
		return this.kind;
	}

	/**
	 * Return the symbol or callable name when available.
	 *
	 * @return symbol or callable name, or {@code null}
	 */
	public String getName() {
		return this.name;
	}

	/** Return whether this node has one symbol or callable name. */
	public boolean hasName() {
		// Only null counts as absent. An empty-string name still reports true.
		return this.name != null;
	}

	/**
	 * Return the half-open source range.
	 *
	 * @return source range
	 */
	public XL16UOffsetRange getRange() {
		return this.range;
	}

	/** Return the source text for this node. */
	public String getSourceText() {
		return this.sourceText;
	}

	/** Return the optional symbol metadata facts. */
	public XL16USymbolMetadata getSymbolMetadata() {
		return this.symbolMetadata;
	}

	/** Return whether this node carries symbol metadata. */
	public boolean hasSymbolMetadata() {
		return this.symbolMetadata != null;
	}

	/** Return the optional callable signature facts. */
	public XL16UCallableSignature getCallableSignature() {
		return this.callableSignature;
	}

	/** Return whether this node carries signature metadata. */
	public boolean hasCallableSignature() {
		return this.callableSignature != null;
	}

	/** Return the optional alias-definition facts. */
	public XL16UAliasDefinition getAliasDefinition() {
		return this.aliasDefinition;
	}

	/** Return whether this node carries alias-definition metadata. */
	public boolean hasAliasDefinition() {
		return this.aliasDefinition != null;
	}

	/** Return the less frequently used detail payload. */
	public XL16UTypedAstDetail getDetail() {
		return this.detail;
	}

	/** Return whether this node carries non-empty detail payload. */
	public boolean hasDetail() {
		// This is false both when no detail was supplied and when an explicitly empty payload was
		// passed.
		return !this.detail.isEmpty();
	}
}
