/*
 * Builds a read-only view of a program's symbol metadata and alias definitions for backend use.
 * The private constructor copies the program's two map value collections once. It then derives
 * full snapshots, filtered sublists and name-keyed indexes from those same copies, so every list
 * keeps the iteration order of the program's maps. No method changes state after construction: the
 * getters return unmodifiable lists, the has- and count- methods test the emptiness or size of
 * those lists, and the name lookups trim the query before consulting the indexes.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class XL16UBackendMetadataQueue {

	/**
	 * Every symbol from the program, in the order its map yields them; the four symbol lists below
	 * are subsets of it, and one symbol may appear in several of them.
	 */
	private final List<XL16USymbolMetadata> symbolMetadata;
	private final List<XL16USymbolMetadata> physicalSymbols;
	private final List<XL16USymbolMetadata> rangedSymbols;
	private final List<XL16USymbolMetadata> preferredUnitSymbols;
	private final List<XL16USymbolMetadata> nominalAliasSymbols;
	/**
	 * Every alias definition from the program; the ranged and preferred-unit alias lists are
	 * subsets of it and may overlap.
	 */
	private final List<XL16UAliasDefinition> aliasDefinitions;
	private final List<XL16UAliasDefinition> rangedAliasDefinitions;
	private final List<XL16UAliasDefinition> preferredUnitAliasDefinitions;
	/**
	 * Keyed by getSymbolName() exactly as returned, while lookups trim only the query, so a query
	 * matches only when its trimmed form equals the stored name character for character.
	 */
	private final Map<String, XL16USymbolMetadata> symbolMetadataByName;
	private final Map<String, XL16UAliasDefinition> aliasDefinitionsByName;

	/**
	 * Sole entry point; the program passes through XL16UContracts.requireProgramWithSources before
	 * any copying, so the constructor only sees programs that pass that check.
	 */
	static XL16UBackendMetadataQueue fromProgram(XL16UProgram program) {
		return new XL16UBackendMetadataQueue(
			XL16UContracts.requireProgramWithSources(program));
	}

	private XL16UBackendMetadataQueue(XL16UProgram program) {
		// The values are copied into local lists once, and every derived field below is built from
		// these copies, which keeps the order the same across snapshots, filters and indexes.
		ArrayList<XL16USymbolMetadata> metadata = new ArrayList<>(
			program.getSymbolMetadata().values());
		ArrayList<XL16UAliasDefinition> aliases = new ArrayList<>(
			program.getAliasDefinitions().values());
		this.symbolMetadata = immutableSymbolSnapshot(metadata);
		this.physicalSymbols = filteredPhysicalSymbols(metadata);
		this.rangedSymbols = filteredRangedSymbols(metadata);
		this.preferredUnitSymbols = filteredPreferredUnitSymbols(metadata);
		this.nominalAliasSymbols = filteredNominalAliasSymbols(metadata);
		this.aliasDefinitions = immutableAliasSnapshot(aliases);
		this.rangedAliasDefinitions = filteredRangedAliases(aliases);
		this.preferredUnitAliasDefinitions = filteredPreferredUnitAliases(aliases);
		this.symbolMetadataByName = indexSymbolMetadata(metadata);
		this.aliasDefinitionsByName = indexAliasDefinitions(aliases);
	}

	List<XL16USymbolMetadata> getSymbolMetadata() {
		return symbolMetadata;
	}

	List<XL16USymbolMetadata> getPhysicalSymbols() {
		return physicalSymbols;
	}

	List<XL16USymbolMetadata> getRangedSymbols() {
		return rangedSymbols;
	}

	List<XL16USymbolMetadata> getPreferredUnitSymbols() {
		return preferredUnitSymbols;
	}

	List<XL16USymbolMetadata> getNominalAliasSymbols() {
		return nominalAliasSymbols;
	}

	List<XL16UAliasDefinition> getAliasDefinitions() {
		return aliasDefinitions;
	}

	List<XL16UAliasDefinition> getRangedAliasDefinitions() {
		return rangedAliasDefinitions;
	}

	List<XL16UAliasDefinition> getPreferredUnitAliasDefinitions() {
		return preferredUnitAliasDefinitions;
	}

	/**
	 * Trims the name, so "  speed " looks up the key "speed". Null, empty or whitespace-only names
	 * return null without touching the index, as does a name with no entry.
	 */
	XL16USymbolMetadata getSymbolMetadata(String symbolName) {
		String normalizedName = normalizedName(symbolName);
		if (normalizedName == null) {
			return null;
		}
		return symbolMetadataByName.get(normalizedName);
	}

	XL16UAliasDefinition getAliasDefinition(String name) {
		String normalizedName = normalizedName(name);
		if (normalizedName == null) {
			return null;
		}
		return aliasDefinitionsByName.get(normalizedName);
	}

	boolean hasSymbolMetadata() {
		return !symbolMetadata.isEmpty();
	}

	/**
	 * True when the trimmed name has an entry; false for null or blank names.
	 */
	boolean hasSymbolMetadata(String symbolName) {
		return getSymbolMetadata(symbolName) != null;
	}

	boolean hasPhysicalSymbols() {
		return !physicalSymbols.isEmpty();
	}

	boolean hasRangedSymbols() {
		return !rangedSymbols.isEmpty();
	}

	boolean hasPreferredUnitSymbols() {
		return !preferredUnitSymbols.isEmpty();
	}

	boolean hasNominalAliasSymbols() {
		return !nominalAliasSymbols.isEmpty();
	}

	boolean hasAliasDefinitions() {
		return !aliasDefinitions.isEmpty();
	}

	boolean hasAliasDefinition(String name) {
		return getAliasDefinition(name) != null;
	}

	boolean hasRangedAliasDefinitions() {
		return !rangedAliasDefinitions.isEmpty();
	}

	boolean hasPreferredUnitAliasDefinitions() {
		return !preferredUnitAliasDefinitions.isEmpty();
	}

	int getSymbolMetadataCount() {
		return symbolMetadata.size();
	}

	int getPhysicalSymbolCount() {
		return physicalSymbols.size();
	}

	int getRangedSymbolCount() {
		return rangedSymbols.size();
	}

	int getPreferredUnitSymbolCount() {
		return preferredUnitSymbols.size();
	}

	int getNominalAliasSymbolCount() {
		return nominalAliasSymbols.size();
	}

	int getAliasDefinitionCount() {
		return aliasDefinitions.size();
	}

	int getRangedAliasDefinitionCount() {
		return rangedAliasDefinitions.size();
	}

	int getPreferredUnitAliasDefinitionCount() {
		return preferredUnitAliasDefinitions.size();
	}

	/**
	 * Keeps symbols whose hasPhysicalType() is true, in input order; the three symbol filters
	 * below follow the same pattern with hasRange, hasPreferredUnit and hasNominalAliasName.
	 */
	private static List<XL16USymbolMetadata> filteredPhysicalSymbols(
		List<XL16USymbolMetadata> metadata
	) {
		ArrayList<XL16USymbolMetadata> filtered = new ArrayList<>();
		for (XL16USymbolMetadata symbol : metadata) {
			if (symbol.hasPhysicalType()) {
				filtered.add(symbol);
			}
		}
		return immutableSymbolSnapshot(filtered);
	}

	private static List<XL16USymbolMetadata> filteredRangedSymbols(
		List<XL16USymbolMetadata> metadata
	) {
		ArrayList<XL16USymbolMetadata> filtered = new ArrayList<>();
		for (XL16USymbolMetadata symbol : metadata) {
			if (symbol.hasRange()) {
				filtered.add(symbol);
			}
		}
		return immutableSymbolSnapshot(filtered);
	}

	private static List<XL16USymbolMetadata> filteredPreferredUnitSymbols(
		List<XL16USymbolMetadata> metadata
	) {
		ArrayList<XL16USymbolMetadata> filtered = new ArrayList<>();
		for (XL16USymbolMetadata symbol : metadata) {
			if (symbol.hasPreferredUnit()) {
				filtered.add(symbol);
			}
		}
		return immutableSymbolSnapshot(filtered);
	}

	private static List<XL16USymbolMetadata> filteredNominalAliasSymbols(
		List<XL16USymbolMetadata> metadata
	) {
		ArrayList<XL16USymbolMetadata> filtered = new ArrayList<>();
		for (XL16USymbolMetadata symbol : metadata) {
			if (symbol.hasNominalAliasName()) {
				filtered.add(symbol);
			}
		}
		return immutableSymbolSnapshot(filtered);
	}

	/**
	 * Keeps aliases whose hasDefaultRange() is true, in input order; when none match, it returns
	 * an empty unmodifiable list rather than null.
	 */
	private static List<XL16UAliasDefinition> filteredRangedAliases(
		List<XL16UAliasDefinition> aliases
	) {
		ArrayList<XL16UAliasDefinition> filtered = new ArrayList<>();
		for (XL16UAliasDefinition alias : aliases) {
			if (alias.hasDefaultRange()) {
				filtered.add(alias);
			}
		}
		return immutableAliasSnapshot(filtered);
	}

	private static List<XL16UAliasDefinition> filteredPreferredUnitAliases(
		List<XL16UAliasDefinition> aliases
	) {
		ArrayList<XL16UAliasDefinition> filtered = new ArrayList<>();
		for (XL16UAliasDefinition alias : aliases) {
			if (alias.hasDefaultPreferredUnit()) {
				filtered.add(alias);
			}
		}
		return immutableAliasSnapshot(filtered);
	}

	private static List<XL16USymbolMetadata> immutableSymbolSnapshot(
		List<XL16USymbolMetadata> metadata
	) {
		// Copies before wrapping, so later changes to the argument list do not show through the
		// returned read-only view.
		return Collections.unmodifiableList(new ArrayList<>(metadata));
	}

	private static List<XL16UAliasDefinition> immutableAliasSnapshot(
		List<XL16UAliasDefinition> aliases
	) {
		return Collections.unmodifiableList(new ArrayList<>(aliases));
	}

	/**
	 * Empty input returns the shared immutable empty map. Otherwise a later symbol with the same
	 * name replaces the earlier value, while the key keeps its first insertion position. For
	 * example, entries named a, b, a leave two keys, a then b, with a mapped to the last entry.
	 */
	private static Map<String, XL16USymbolMetadata> indexSymbolMetadata(
		List<XL16USymbolMetadata> metadata
	) {
		if (metadata.isEmpty()) {
			return Collections.emptyMap();
		}
		LinkedHashMap<String, XL16USymbolMetadata> indexed = new LinkedHashMap<>();
		for (XL16USymbolMetadata symbol : metadata) {
			indexed.put(symbol.getSymbolName(), symbol);
		}
		return Collections.unmodifiableMap(new LinkedHashMap<>(indexed));
	}

	private static Map<String, XL16UAliasDefinition> indexAliasDefinitions(
		List<XL16UAliasDefinition> aliases
	) {
		if (aliases.isEmpty()) {
			return Collections.emptyMap();
		}
		LinkedHashMap<String, XL16UAliasDefinition> indexed = new LinkedHashMap<>();
		for (XL16UAliasDefinition alias : aliases) {
			indexed.put(alias.getName(), alias);
		}
		return Collections.unmodifiableMap(new LinkedHashMap<>(indexed));
	}

	/**
	 * Returns the trimmed name, or null when the name is null or trims to empty, so callers can
	 * treat both as absent.
	 */
	private static String normalizedName(String name) {
		if (name == null) {
			return null;
		}
		String trimmedName = name.trim();
		return trimmedName.isEmpty() ? null : trimmedName;
	}
}
