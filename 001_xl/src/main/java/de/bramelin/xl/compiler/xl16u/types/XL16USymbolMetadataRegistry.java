package de.bramelin.xl.compiler.xl16u.types;

import antlr.collections.AST;

import de.bramelin.reflect.Member;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lightweight symbol metadata registry for XL16U.
 *
 * <p>This registry stores semantic symbol metadata by symbol name, by Java
 * member and by AST node.</p>
 */
public final class XL16USymbolMetadataRegistry {

    /**
     * Keyed by the trimmed symbol name; insertion order drives values().
     */
    private final Map<String, XL16USymbolMetadata> byName;

    /**
     * Identity maps: a member or AST node matches only the exact object passed to attach, never an
     * equal copy.
     */
    private final IdentityHashMap<Member, XL16USymbolMetadata> byMember;

    private final IdentityHashMap<AST, XL16USymbolMetadata> byAst;

    /** Creates an empty registry. */
    public XL16USymbolMetadataRegistry() {
        this.byName = new LinkedHashMap<String, XL16USymbolMetadata>();
        this.byMember = new IdentityHashMap<Member, XL16USymbolMetadata>();
        this.byAst = new IdentityHashMap<AST, XL16USymbolMetadata>();
    }

    /**
     * Declares metadata for one symbol name.
     *
     * @param metadata metadata object
     * @return the stored metadata object
     */
    public XL16USymbolMetadata declare(XL16USymbolMetadata metadata) {
        XL16USymbolMetadata checked = requireMetadata(metadata);
        // A second declaration with the same name replaces the first in this map only. Member and
        // AST entries attached earlier keep pointing at the old object.
        byName.put(checked.getSymbolName(), checked);
        return checked;
    }

    /**
     * Attaches metadata to one Java member and records its declaration-level
     * metadata by symbol name.
     *
     * @param member Java member
     * @param metadata metadata object
     * @return the stored metadata object, or {@code null}
     */
    public XL16USymbolMetadata attach(Member member, XL16USymbolMetadata metadata) {
        // Null metadata is ignored and returns null, whereas declare throws for it.
        if (!isPresent(metadata)) {
            return null;
        }

        // The name entry is recorded even when member is null.
        declare(metadata);

        if (isPresent(member)) {
            byMember.put(member, metadata);
        }

        return metadata;
    }

    /**
     * Attaches metadata to one AST node and records its declaration-level
     * metadata by symbol name.
     *
     * @param ast AST node
     * @param metadata metadata object
     * @return the stored metadata object, or {@code null}
     */
    public XL16USymbolMetadata attach(AST ast, XL16USymbolMetadata metadata) {
        if (!isPresent(metadata)) {
            return null;
        }

        declare(metadata);

        if (isPresent(ast)) {
            byAst.put(ast, metadata);
        }

        return metadata;
    }

    /**
     * Attaches an already declared metadata object to one Java member.
     *
     * @param member Java member
     * @param symbolName source symbol name
     * @return attached metadata, or {@code null}
     */
    public XL16USymbolMetadata attach(Member member, String symbolName) {
        // Links only metadata already declared under that name. An unknown name attaches nothing
        // and returns null; a null member still returns the metadata found.
        XL16USymbolMetadata metadata = get(symbolName);

        if (isPresent(member) && isPresent(metadata)) {
            byMember.put(member, metadata);
        }

        return metadata;
    }

    /**
     * Attaches an already declared metadata object to one AST node.
     *
     * @param ast AST node
     * @param symbolName source symbol name
     * @return attached metadata, or {@code null}
     */
    public XL16USymbolMetadata attach(AST ast, String symbolName) {
        XL16USymbolMetadata metadata = get(symbolName);

        if (isPresent(ast) && isPresent(metadata)) {
            byAst.put(ast, metadata);
        }

        return metadata;
    }

    /**
     * Returns metadata by symbol name.
     *
     * @param symbolName symbol name
     * @return metadata, or {@code null}
     */
    public XL16USymbolMetadata get(String symbolName) {
        String key = normalizedSymbolName(symbolName);

        if (!isPresent(key)) {
            return null;
        }

        return byName.get(key);
    }

    /**
     * Returns metadata by Java member, falling back to simple-name lookup.
     *
     * @param member Java member
     * @return metadata, or {@code null}
     */
    public XL16USymbolMetadata get(Member member) {
        XL16USymbolMetadata metadata = byMember.get(member);

        // The name fallback runs only when no member-specific entry exists, so an attached entry
        // wins over a same-named declaration.
        if (!isPresent(metadata) && isPresent(member)) {
            metadata = byName.get(member.getSimpleName());
        }

        return metadata;
    }

    /**
     * Returns metadata by AST node.
     *
     * @param ast AST node
     * @return metadata, or {@code null}
     */
    public XL16USymbolMetadata get(AST ast) {
        // Unlike the member lookup, there is no fallback by name.
        return byAst.get(ast);
    }

    /**
     * Returns all declaration-level metadata objects by symbol name.
     *
     * @return immutable snapshot of metadata values
     */
    public Collection<XL16USymbolMetadata> values() {
        return immutableValues();
    }

    /**
     * Indicates whether metadata exists for one symbol name.
     *
     * @param symbolName symbol name
     * @return {@code true} if present
     */
    public boolean contains(String symbolName) {
        return isPresent(get(symbolName));
    }

    /**
     * Returns the number of declaration-level metadata entries.
     *
     * @return entry count
     */
    public int size() {
        return byName.size();
    }

    /**
     * Indicates whether the symbol-name registry is empty.
     *
     * @return {@code true} if no entries exist
     */
    public boolean isEmpty() {
        return byName.isEmpty();
    }

    private static XL16USymbolMetadata requireMetadata(XL16USymbolMetadata metadata) {
        if (!isPresent(metadata)) {
            throw new IllegalArgumentException("metadata must not be null.");
        }

        return metadata;
    }

    private static String normalizedSymbolName(String symbolName) {
        if (!isPresent(symbolName)) {
            return null;
        }

        String normalized = symbolName.trim();
        if (normalized.isEmpty()) {
            return null;
        }

        return normalized;
    }

    private Collection<XL16USymbolMetadata> immutableValues() {
        // Copied, so the returned snapshot is unaffected by later declarations.
        return Collections.unmodifiableCollection(
                new ArrayList<XL16USymbolMetadata>(byName.values()));
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }
}
