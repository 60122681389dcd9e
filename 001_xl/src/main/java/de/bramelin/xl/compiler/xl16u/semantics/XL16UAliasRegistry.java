package de.bramelin.xl.compiler.xl16u.semantics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Names-aware access to static aliases.
 *
 * <p>Names are matched exactly after trimming.</p>
 */
public final class XL16UAliasRegistry {

    /**
     * Insertion order is kept for values() and names(). Replacing an existing name keeps that
     * name's original position.
     */
    private final Map<String, XL16UAliasDefinition> byName = new LinkedHashMap<>();

    /**
     * Registers or replaces an alias definition by exact name.
     *
     * @param definition alias definition.
     * @return the stored definition.
     */
    public XL16UAliasDefinition define(XL16UAliasDefinition definition) {
        definition = requireDefinition(definition);
        // The key is the already-trimmed definition name. A later definition with the same name
        // replaces the earlier one.
        byName.put(definition.getName(), definition);
        return definition;
    }

    /**
     * Resolves an alias by exact name.
     *
     * @param name alias name.
     * @return definition or null if not found.
     */
    public XL16UAliasDefinition resolve(String name) {
        String trimmedName = normalizedName(name);
        // Null, empty and whitespace-only names resolve to null without a map lookup. contains()
        // therefore returns false for them.
        if (!isPresent(trimmedName)) {
            return null;
        }
        return byName.get(trimmedName);
    }

    /**
     * Returns whether the name is registered.
     *
     * @param name alias name.
     * @return true if registered.
     */
    public boolean contains(String name) {
        return isPresent(resolve(name));
    }

    /**
     * Returns the number of registered aliases.
     *
     * @return number of aliases.
     */
    public int size() {
        return byName.size();
    }

    /**
     * Returns an immutable view of registered alias values.
     *
     * @return immutable values.
     */
    public Collection<XL16UAliasDefinition> values() {
        return immutableValues();
    }

    /**
     * Returns an immutable view of registered alias names.
     *
     * @return immutable names.
     */
    public Collection<String> names() {
        return immutableNames();
    }

    /**
     * Returns whether no aliases are registered.
     *
     * @return true if empty.
     */
    public boolean isEmpty() {
        return byName.isEmpty();
    }

    private static XL16UAliasDefinition requireDefinition(XL16UAliasDefinition definition) {
        if (!isPresent(definition)) {
            throw new IllegalArgumentException("definition must not be null.");
        }
        return definition;
    }

    private static String normalizedName(String name) {
        if (!isPresent(name)) {
            return null;
        }
        String trimmedName = name.trim();
        if (trimmedName.isEmpty()) {
            return null;
        }
        return trimmedName;
    }

    private Collection<XL16UAliasDefinition> immutableValues() {
        // The values are copied before wrapping. Returned collections do not change on later
        // define() calls, and they cannot be modified.
        return Collections.unmodifiableCollection(new ArrayList<XL16UAliasDefinition>(byName.values()));
    }

    private Collection<String> immutableNames() {
        // A copy of the key set in insertion order, wrapped so it cannot be modified.
        return Collections.unmodifiableSet(new LinkedHashSet<String>(byName.keySet()));
    }

    private static boolean isPresent(Object value) {
        return value != null;
    }
}
