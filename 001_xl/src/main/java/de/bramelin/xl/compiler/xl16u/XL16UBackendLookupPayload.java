/*
 * Bundles what a backend needs after analysis into one lookup object that of builds once: symbol
 * metadata, callable and alias registries, ranged symbols, write, call and cast sites, and three
 * lowering plans. The constructor replaces each null registry or plan with an empty one and builds
 * two name indexes from the stored site lists. Nearly every other method forwards to one of the
 * held objects. Only the name indexes, the metadata fallback to the combined lowering plan and
 * hasExpressionOrRangeSites add logic of their own. The attach methods change the held symbol
 * metadata registry in place, so later reads through this payload see what was attached.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.reflect.Member;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadataRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The only constructor is private, so instances come only from of. Every field is final, so the
 * registries, lists and plans a payload holds never change after construction, though the
 * registries themselves may still be changed.
 */
final class XL16UBackendLookupPayload {
	/**
	 * Becomes a new, empty registry when of receives null. Metadata attached later is stored here,
	 * and getSymbolMetadata(String) consults it before the lowering plan.
	 */
	private final XL16USymbolMetadataRegistry symbolMetadata;
	private final XL16UCallableRegistry callables;
	private final XL16UAliasRegistry aliasDefinitions;
	/**
	 * This is the exact list that rangedSymbolsByName is derived from, so the list and the index
	 * always describe the same elements.
	 */
	private final List<XL16URangedSymbol> rangedSymbols;
	/**
	 * Name index built once in the constructor. When a name repeats, only the earliest symbol in
	 * rangedSymbols can be reached by name; the later ones appear only in the full list.
	 */
	private final Map<String, XL16URangedSymbol> rangedSymbolsByName;
	/**
	 * All write sites, across every symbol, in the order the snapshot helper returned them.
	 */
	private final List<XL16UWriteSite> writeSites;
	/**
	 * Each symbol name maps to a read-only list of its write sites in list order. The map itself
	 * is read-only as well.
	 */
	private final Map<String, List<XL16UWriteSite>> writeSitesBySymbolName;
	private final List<XL16UCallExpressionSite> callExpressionSites;
	private final List<XL16UCastExpressionSite> castExpressionSites;
	/**
	 * None of the three plans is null after construction, because a missing plan becomes one built
	 * from an empty segment list.
	 */
	private final XL16ULoweringPlan loweringPlan;
	private final XL16UDeclarationLoweringPlan declarationLoweringPlan;
	private final XL16UStatementLoweringPlan statementLoweringPlan;

	/**
	 * Forwards every argument, in the same order, to the private constructor. Any argument may be
	 * null, and the constructor supplies the default for each.
	 */
	static XL16UBackendLookupPayload of(XL16USymbolMetadataRegistry symbolMetadata,
			XL16UCallableRegistry callables,
			XL16UAliasRegistry aliasDefinitions,
			List<XL16URangedSymbol> rangedSymbols,
			List<XL16UWriteSite> writeSites,
			List<XL16UCallExpressionSite> callExpressionSites,
			List<XL16UCastExpressionSite> castExpressionSites,
			XL16ULoweringPlan loweringPlan,
			XL16UDeclarationLoweringPlan declarationLoweringPlan,
			XL16UStatementLoweringPlan statementLoweringPlan) {
		// Parameter order must match the constructor exactly. Several neighbouring parameters
		// share a type, such as the List parameters, so swapping two of them would still compile.
		return new XL16UBackendLookupPayload(
				symbolMetadata,
				callables,
				aliasDefinitions,
				rangedSymbols,
				writeSites,
				callExpressionSites,
				castExpressionSites,
				loweringPlan,
				declarationLoweringPlan,
				statementLoweringPlan);
	}

	private XL16UBackendLookupPayload(XL16USymbolMetadataRegistry symbolMetadata,
			XL16UCallableRegistry callables,
			XL16UAliasRegistry aliasDefinitions,
			List<XL16URangedSymbol> rangedSymbols,
			List<XL16UWriteSite> writeSites,
			List<XL16UCallExpressionSite> callExpressionSites,
			List<XL16UCastExpressionSite> castExpressionSites,
			XL16ULoweringPlan loweringPlan,
			XL16UDeclarationLoweringPlan declarationLoweringPlan,
			XL16UStatementLoweringPlan statementLoweringPlan) {
		// A null registry is swapped for a fresh one that no other object references. Attaching
		// metadata to a defaulted registry therefore affects only this payload.
		this.symbolMetadata = symbolMetadata != null ? symbolMetadata : new XL16USymbolMetadataRegistry();
		this.callables = callables != null ? callables : new XL16UCallableRegistry();
		this.aliasDefinitions = aliasDefinitions != null ? aliasDefinitions : new XL16UAliasRegistry();
		// Each list goes through the contracts helper together with its parameter name. The
		// indexes below are built from the value the helper returns, not from the raw argument.
		this.rangedSymbols = XL16UContracts.snapshotListOrEmpty(
				rangedSymbols,
				"rangedSymbols");
		// Must stay after the assignment above, because it reads the stored field. The indexer
		// calls isEmpty on the list, so this step needs the helper to have returned a list.
		this.rangedSymbolsByName = indexRangedSymbols(this.rangedSymbols);
		this.writeSites = XL16UContracts.snapshotListOrEmpty(
				writeSites,
				"writeSites");
		// Same ordering rule as for the ranged symbols: writeSites must be assigned before it is
		// indexed.
		this.writeSitesBySymbolName = indexWriteSites(this.writeSites);
		this.callExpressionSites = XL16UContracts.snapshotListOrEmpty(
				callExpressionSites,
				"callExpressionSites");
		this.castExpressionSites = XL16UContracts.snapshotListOrEmpty(
				castExpressionSites,
				"castExpressionSites");
		// An empty default plan lets every forwarding query run without null checks. What such a
		// plan answers for offsets, ranges or symbols is decided by XL16ULoweringPlan itself.
		this.loweringPlan = loweringPlan != null
				? loweringPlan
				: XL16ULoweringPlan.fromSegments(Collections.emptyList());
		// The declaration plan gets the same empty default, so declarationLayout() always has a
		// plan to ask for its layout.
		this.declarationLoweringPlan = declarationLoweringPlan != null
				? declarationLoweringPlan
				: XL16UDeclarationLoweringPlan.fromSegments(Collections.emptyList());
		// The statement plan is defaulted the same way, so statementLayout() and
		// statementSummary() always have a plan to call.
		this.statementLoweringPlan = statementLoweringPlan != null
				? statementLoweringPlan
				: XL16UStatementLoweringPlan.fromSegments(Collections.emptyList());
	}

	// Indexes symbols by name; the first symbol with a given name wins.
	private static Map<String, XL16URangedSymbol> indexRangedSymbols(List<XL16URangedSymbol> symbols) {
		// An empty list returns the shared immutable empty map and skips the allocation.
		if (symbols.isEmpty()) {
			return Collections.emptyMap();
		}
		HashMap<String, XL16URangedSymbol> indexed = new HashMap<>();
		for (XL16URangedSymbol symbol : symbols) {
			String name = symbol.getName();
			// Later duplicates are skipped. For symbols a at 0, b at 4 and a at 9, the index maps
			// a to the symbol at 0 and b to the symbol at 4.
			if (!indexed.containsKey(name)) {
				indexed.put(name, symbol);
			}
		}
		// The result is copied and wrapped read-only, so the index cannot change once the
		// constructor returns.
		return Collections.unmodifiableMap(new HashMap<>(indexed));
	}

	// Groups write sites by symbol name, keeping their original order.
	private static Map<String, List<XL16UWriteSite>> indexWriteSites(List<XL16UWriteSite> sites) {
		// An empty site list yields the immutable empty map, and getWriteSites then falls back to
		// an empty list for every name.
		if (sites.isEmpty()) {
			return Collections.emptyMap();
		}
		HashMap<String, List<XL16UWriteSite>> indexed = new HashMap<>();
		for (XL16UWriteSite site : sites) {
			String symbolName = site.getSymbolName();
			// The first site seen for a name creates its bucket, and later sites append to it. For
			// sites x at 1, y at 2 and x at 5, x maps to the sites at 1 and 5, and y maps to the
			// site at 2.
			List<XL16UWriteSite> matches = indexed.get(symbolName);
			if (matches == null) {
				matches = new ArrayList<>();
				indexed.put(symbolName, matches);
			}
			matches.add(site);
		}
		// Replacing values through setValue while iterating is allowed because it adds and removes
		// no keys. Each bucket becomes a read-only copy, so callers of getWriteSites(String)
		// cannot edit the index.
		for (Map.Entry<String, List<XL16UWriteSite>> entry : indexed.entrySet()) {
			entry.setValue(Collections.unmodifiableList(new ArrayList<>(entry.getValue())));
		}
		return Collections.unmodifiableMap(new HashMap<>(indexed));
	}

	/**
	 * These private helpers read the summary or layout from the plan on every call instead of
	 * caching it in a field. Each call returns whatever the plan returns at that moment.
	 */
	private XL16UDeclarationLoweringPlan.Summary declarationSummary() {
		return declarationLoweringPlan.getSummary();
	}

	private XL16UDeclarationLoweringLayout declarationLayout() {
		return declarationLoweringPlan.getLayout();
	}

	private XL16UStatementLoweringPlan.Summary statementSummary() {
		return statementLoweringPlan.getSummary();
	}

	private XL16UStatementLoweringLayout statementLayout() {
		return statementLoweringPlan.getLayout();
	}

	private XL16ULoweringPlan.Summary loweringSummary() {
		return loweringPlan.getSummary();
	}

	XL16USymbolMetadataRegistry getSymbolMetadata() {
		return symbolMetadata;
	}

	/**
	 * Registry entries win. Only when the registry has nothing for the name is the first
	 * combined-plan entry for that symbol consulted, and null means neither source knows the name.
	 */
	XL16USymbolMetadata getSymbolMetadata(String symbolName) {
		XL16USymbolMetadata metadata = symbolMetadata.get(symbolName);
		if (metadata != null) {
			return metadata;
		}
		// Example: if the registry lacks count but the lowering plan has two entries for count,
		// the metadata of the first of those entries is returned.
		XL16ULoweringPlan.Entry entry = getLoweringEntryForSymbol(symbolName);
		return entry != null ? entry.getSymbolMetadata() : null;
	}

	/**
	 * Unlike the name lookup, the member lookup reads only the registry and has no lowering-plan
	 * fallback.
	 */
	XL16USymbolMetadata getSymbolMetadata(Member member) {
		return symbolMetadata.get(member);
	}

	/**
	 * Writes into the held registry in place, so a later getSymbolMetadata(member) on this payload
	 * reads the registry's updated state. The return value is whatever the registry's attach
	 * returns.
	 */
	XL16USymbolMetadata attachSymbolMetadata(Member member, XL16USymbolMetadata metadata) {
		return symbolMetadata.attach(member, metadata);
	}

	/**
	 * Name-based variant of attach. How the name is turned into stored metadata is left to the
	 * registry.
	 */
	XL16USymbolMetadata attachSymbolMetadata(Member member, String symbolName) {
		return symbolMetadata.attach(member, symbolName);
	}

	/**
	 * Goes through the name lookup and so inherits its lowering-plan fallback. It can be true for
	 * a name the registry itself does not hold.
	 */
	boolean hasSymbolMetadata(String symbolName) {
		return getSymbolMetadata(symbolName) != null;
	}

	/**
	 * Null when neither the registry nor the lowering plan yields metadata. Otherwise the contract
	 * is derived from the metadata afresh on each call.
	 */
	XL16UValueContract getValueContract(String symbolName) {
		XL16USymbolMetadata metadata = getSymbolMetadata(symbolName);
		return metadata != null ? metadata.toValueContract() : null;
	}

	/**
	 * Member-based, so only metadata held in the registry can produce a contract here.
	 */
	XL16UValueContract getValueContract(Member member) {
		XL16USymbolMetadata metadata = getSymbolMetadata(member);
		return metadata != null ? metadata.toValueContract() : null;
	}

	/**
	 * Returns the held registry object itself, so the caller and this payload share one registry.
	 */
	XL16UCallableRegistry getCallables() {
		return callables;
	}

	/**
	 * Single-signature lookup by source name. getCallableSignatures(String) returns every
	 * signature the registry holds under that name.
	 */
	XL16UCallableSignature getCallableSignature(String name) {
		return callables.get(name);
	}

	boolean hasCallableSignature(String name) {
		return callables.containsName(name);
	}

	List<XL16UCallableSignature> getCallableSignatures(String name) {
		return callables.getAll(name);
	}

	/**
	 * Looks up by generated name, which is a key separate from the source names used by
	 * getCallableSignature and hasCallableSignature.
	 */
	XL16UCallableSignature getCallableSignatureByGeneratedName(String generatedName) {
		return callables.findByGeneratedName(generatedName);
	}

	boolean hasCallableGeneratedName(String generatedName) {
		return callables.containsGeneratedName(generatedName);
	}

	Collection<XL16UCallableSignature> getCallableSignatures() {
		return callables.values();
	}

	/**
	 * Matching against a prototype signature is done entirely by the registry.
	 */
	XL16UCallableSignature findDeclaredCallable(XL16UCallableSignature prototype) {
		return callables.findDeclaredCallable(prototype);
	}

	/**
	 * Resolves a call from bare argument contracts. Choosing among the candidates is left to the
	 * registry.
	 */
	XL16UCallableRegistry.InvocationResolution resolveInvocation(String name,
			XL16UValueContract... arguments) {
		return callables.resolveInvocation(name, arguments);
	}

	/**
	 * The typed empty array selects the contract-based overload on the registry and stands for a
	 * call with zero arguments. A bare call with no varargs could match both array overloads.
	 */
	XL16UCallableRegistry.InvocationResolution resolveInvocation(String name) {
		return callables.resolveInvocation(name, new XL16UValueContract[0]);
	}

	/**
	 * Takes InvocationArgument values instead of bare contracts, and reaches the same registry as
	 * the contract form.
	 */
	XL16UCallableRegistry.InvocationResolution resolveInvocation(String name,
			XL16UCallableRegistry.InvocationArgument... arguments) {
		return callables.resolveInvocation(name, arguments);
	}

	XL16UAliasRegistry getAliasDefinitions() {
		return aliasDefinitions;
	}

	/**
	 * Goes through the registry's resolve rather than a plain lookup. Whatever resolve gives for
	 * an unknown name is passed back unchanged.
	 */
	XL16UAliasDefinition getAliasDefinition(String name) {
		return aliasDefinitions.resolve(name);
	}

	boolean hasAliasDefinition(String name) {
		return aliasDefinitions.contains(name);
	}

	/**
	 * The collection comes straight from values() on the registry, and this method makes no copy
	 * of its own.
	 */
	Collection<XL16UAliasDefinition> getAliasDefinitionsSnapshot() {
		return aliasDefinitions.values();
	}

	Collection<String> getAliasNames() {
		return aliasDefinitions.names();
	}

	/**
	 * True as soon as the registry holds one alias.
	 */
	boolean hasAliasDefinitions() {
		return !aliasDefinitions.isEmpty();
	}

	/**
	 * Returns the stored list, which is the same list the name index was built from.
	 */
	List<XL16URangedSymbol> getRangedSymbols() {
		return rangedSymbols;
	}

	/**
	 * A null name returns null without consulting the index. A name that occurs several times
	 * yields its earliest symbol.
	 */
	XL16URangedSymbol getRangedSymbol(String symbolName) {
		if (symbolName == null) {
			return null;
		}
		return rangedSymbolsByName.get(symbolName);
	}

	boolean hasRangedSymbol(String symbolName) {
		return getRangedSymbol(symbolName) != null;
	}

	List<XL16UWriteSite> getWriteSites() {
		return writeSites;
	}

	/**
	 * Never returns null. A null or unknown name yields the immutable empty list, and a known name
	 * yields its read-only bucket.
	 */
	List<XL16UWriteSite> getWriteSites(String symbolName) {
		if (symbolName == null) {
			return Collections.emptyList();
		}
		List<XL16UWriteSite> matches = writeSitesBySymbolName.get(symbolName);
		return matches != null ? matches : Collections.emptyList();
	}

	/**
	 * True only when the name has at least one recorded write site. A null name counts as having
	 * none.
	 */
	boolean hasWriteSites(String symbolName) {
		return !getWriteSites(symbolName).isEmpty();
	}

	List<XL16UCallExpressionSite> getCallExpressionSites() {
		return callExpressionSites;
	}

	List<XL16UCastExpressionSite> getCastExpressionSites() {
		return castExpressionSites;
	}

	/**
	 * Looks only at the four site lists and ignores the registries and lowering plans. One cast
	 * site and nothing else gives true, while a payload with lowering entries but no sites gives
	 * false.
	 */
	boolean hasExpressionOrRangeSites() {
		return !rangedSymbols.isEmpty()
				|| !writeSites.isEmpty()
				|| !callExpressionSites.isEmpty()
				|| !castExpressionSites.isEmpty();
	}

	/**
	 * From here to getSourceRangeForCompatibilityRange the methods use the combined plan, which
	 * the constructor never leaves null. Symbol names, null included, pass through unchanged,
	 * unlike getRangedSymbol and getWriteSites, which test for null first.
	 */
	XL16ULoweringPlan getLoweringPlan() {
		return loweringPlan;
	}

	/**
	 * Returns only the first entry for the symbol. getLoweringEntriesForSymbol returns all of them
	 * when a symbol is lowered at several places.
	 */
	XL16ULoweringPlan.Entry getLoweringEntryForSymbol(String symbolName) {
		return loweringPlan.getFirstEntryForSymbol(symbolName);
	}

	List<XL16ULoweringPlan.Entry> getLoweringEntriesForSymbol(String symbolName) {
		return loweringPlan.getEntriesForSymbol(symbolName);
	}

	/**
	 * Source and compatibility offsets are separate coordinate spaces. Each source-range query
	 * here has a compatibility twin.
	 */
	List<XL16UOffsetRange> getLoweringSourceRangesForSymbol(String symbolName) {
		return loweringPlan.getSourceRangesForSymbol(symbolName);
	}

	List<XL16UOffsetRange> getLoweringCompatibilityRangesForSymbol(String symbolName) {
		return loweringPlan.getCompatibilityRangesForSymbol(symbolName);
	}

	boolean hasLoweringEntryForSymbol(String symbolName) {
		return loweringPlan.hasEntryForSymbol(symbolName);
	}

	/**
	 * Goes through the private loweringSummary helper, which reads the summary from the plan on
	 * each call.
	 */
	XL16ULoweringPlan.Summary getLoweringSummary() {
		return loweringSummary();
	}

	int getLoweringEntryCount() {
		return loweringPlan.size();
	}

	List<String> getLoweringSymbolNames() {
		return loweringPlan.getSymbolNames();
	}

	boolean isLoweringEmpty() {
		return loweringPlan.isEmpty();
	}

	/**
	 * The kind queries take XL16ULoweringSegment.Kind values. The presence test, the per-kind
	 * count and the full count map all describe the same plan.
	 */
	boolean hasLoweringEntriesOfKind(XL16ULoweringSegment.Kind kind) {
		return loweringPlan.hasEntriesOfKind(kind);
	}

	int getLoweringCountOfKind(XL16ULoweringSegment.Kind kind) {
		return loweringPlan.getCountOfKind(kind);
	}

	Map<XL16ULoweringSegment.Kind, Integer> getLoweringKindCounts() {
		return loweringPlan.getKindCounts();
	}

	/**
	 * These read declaration and statement entries from the combined plan, not from the separate
	 * declarationLoweringPlan and statementLoweringPlan fields.
	 */
	boolean hasLoweringDeclarationEntries() {
		return loweringPlan.hasDeclarationEntries();
	}

	boolean hasLoweringStatementEntries() {
		return loweringPlan.hasStatementEntries();
	}

	List<XL16ULoweringPlan.Entry> getLoweringEntries() {
		return loweringPlan.getEntries();
	}

	List<XL16ULoweringSegment> getLoweringSegments() {
		return loweringPlan.getSegments();
	}

	List<XL16ULoweringPlan.Entry> getLoweringDeclarationEntries() {
		return loweringPlan.getDeclarationEntries();
	}

	List<XL16ULoweringPlan.Entry> getLoweringStatementEntries() {
		return loweringPlan.getStatementEntries();
	}

	List<XL16ULoweringSegment> getLoweringDeclarationSegments() {
		return loweringPlan.getDeclarationSegments();
	}

	List<XL16ULoweringSegment> getLoweringStatementSegments() {
		return loweringPlan.getStatementSegments();
	}

	List<XL16UOffsetRange> getLoweringDeclarationSourceRanges() {
		return loweringPlan.getDeclarationSourceRanges();
	}

	List<XL16UOffsetRange> getLoweringStatementSourceRanges() {
		return loweringPlan.getStatementSourceRanges();
	}

	List<XL16UOffsetRange> getLoweringDeclarationCompatibilityRanges() {
		return loweringPlan.getDeclarationCompatibilityRanges();
	}

	List<XL16UOffsetRange> getLoweringStatementCompatibilityRanges() {
		return loweringPlan.getStatementCompatibilityRanges();
	}

	/**
	 * Shortcuts for plain range declarations, returns and assignments exist only for the combined
	 * plan. Any other kind goes through the OfKind methods below.
	 */
	List<XL16UOffsetRange> getLoweringPlainRangeDeclarationSourceRanges() {
		return loweringPlan.getPlainRangeDeclarationSourceRanges();
	}

	List<XL16UOffsetRange> getLoweringReturnSourceRanges() {
		return loweringPlan.getReturnSourceRanges();
	}

	List<XL16UOffsetRange> getLoweringAssignmentSourceRanges() {
		return loweringPlan.getAssignmentSourceRanges();
	}

	List<XL16UOffsetRange> getLoweringPlainRangeDeclarationCompatibilityRanges() {
		return loweringPlan.getPlainRangeDeclarationCompatibilityRanges();
	}

	List<XL16UOffsetRange> getLoweringReturnCompatibilityRanges() {
		return loweringPlan.getReturnCompatibilityRanges();
	}

	List<XL16UOffsetRange> getLoweringAssignmentCompatibilityRanges() {
		return loweringPlan.getAssignmentCompatibilityRanges();
	}

	List<XL16ULoweringPlan.Entry> getLoweringEntriesOfKind(XL16ULoweringSegment.Kind kind) {
		return loweringPlan.getEntriesOfKind(kind);
	}

	List<XL16ULoweringSegment> getLoweringSegmentsOfKind(XL16ULoweringSegment.Kind kind) {
		return loweringPlan.getSegmentsOfKind(kind);
	}

	List<XL16UOffsetRange> getLoweringSourceRangesOfKind(XL16ULoweringSegment.Kind kind) {
		return loweringPlan.getSourceRangesOfKind(kind);
	}

	List<XL16UOffsetRange> getLoweringCompatibilityRangesOfKind(XL16ULoweringSegment.Kind kind) {
		return loweringPlan.getCompatibilityRangesOfKind(kind);
	}

	List<XL16UOffsetRange> getLoweringSourceRanges() {
		return loweringPlan.getSourceRanges();
	}

	List<XL16UOffsetRange> getLoweringCompatibilityRanges() {
		return loweringPlan.getCompatibilityRanges();
	}

	/**
	 * A single covering range in each space, as the plan defines it, alongside the per-entry lists
	 * above.
	 */
	XL16UOffsetRange getLoweringSourceRange() {
		return loweringPlan.getSourceRange();
	}

	XL16UOffsetRange getLoweringCompatibilityRange() {
		return loweringPlan.getCompatibilityRange();
	}

	/**
	 * The totals, the delta and changesLoweringLength are all computed by the plan; the payload
	 * adds no arithmetic of its own.
	 */
	int getLoweringTotalSourceLength() {
		return loweringPlan.getTotalSourceLength();
	}

	int getLoweringTotalCompatibilityLength() {
		return loweringPlan.getTotalCompatibilityLength();
	}

	int getLoweringTotalLengthDelta() {
		return loweringPlan.getTotalLengthDelta();
	}

	boolean changesLoweringLength() {
		return loweringPlan.changesLength();
	}

	/**
	 * Source-offset lookups: containing, exact-range, starting, ending and preceding queries each
	 * have a boolean has-variant. The plan decides the result when no entry matches.
	 */
	XL16ULoweringPlan.Entry getLoweringEntryContainingSourceOffset(int sourceOffset) {
		return loweringPlan.getEntryContainingSourceOffset(sourceOffset);
	}

	XL16ULoweringPlan.Entry getLoweringEntryContainingSourceRange(XL16UOffsetRange sourceRange) {
		return loweringPlan.getEntryContainingSourceRange(sourceRange);
	}

	XL16ULoweringPlan.Entry getLoweringEntryWithExactSourceRange(XL16UOffsetRange sourceRange) {
		return loweringPlan.getEntryWithExactSourceRange(sourceRange);
	}

	boolean hasLoweringEntryWithExactSourceRange(XL16UOffsetRange sourceRange) {
		return loweringPlan.hasEntryWithExactSourceRange(sourceRange);
	}

	XL16ULoweringPlan.Entry getLoweringEntryStartingAtSourceOffset(int sourceStart) {
		return loweringPlan.getEntryStartingAtSourceOffset(sourceStart);
	}

	XL16ULoweringPlan.Entry getLoweringEntryEndingAtSourceOffset(int sourceEnd) {
		return loweringPlan.getEntryEndingAtSourceOffset(sourceEnd);
	}

	XL16ULoweringPlan.Entry getLoweringEntryPrecedingSourceOffset(int sourceOffset) {
		return loweringPlan.getEntryPrecedingSourceOffset(sourceOffset);
	}

	boolean hasLoweringEntryStartingAtSourceOffset(int sourceStart) {
		return loweringPlan.hasEntryStartingAtSourceOffset(sourceStart);
	}

	boolean hasLoweringEntryEndingAtSourceOffset(int sourceEnd) {
		return loweringPlan.hasEntryEndingAtSourceOffset(sourceEnd);
	}

	boolean hasLoweringEntryPrecedingSourceOffset(int sourceOffset) {
		return loweringPlan.hasEntryPrecedingSourceOffset(sourceOffset);
	}

	int getLoweringLengthDeltaBeforeSourceOffset(int sourceOffset) {
		return loweringPlan.getLengthDeltaBeforeSourceOffset(sourceOffset);
	}

	/**
	 * Returns every combined-plan entry that the plan counts as intersecting the range, rather
	 * than just the first match.
	 */
	List<XL16ULoweringPlan.Entry> getLoweringEntriesIntersectingSourceRange(XL16UOffsetRange sourceRange) {
		return loweringPlan.getEntriesIntersectingSourceRange(sourceRange);
	}

	boolean containsLoweringSourceOffset(int sourceOffset) {
		return loweringPlan.containsSourceOffset(sourceOffset);
	}

	boolean containsLoweringSourceRange(XL16UOffsetRange sourceRange) {
		return loweringPlan.containsSourceRange(sourceRange);
	}

	boolean intersectsLoweringSourceRange(XL16UOffsetRange sourceRange) {
		return loweringPlan.intersectsSourceRange(sourceRange);
	}

	/**
	 * The compatibility-offset group mirrors the source-offset group above method for method, with
	 * the same get and has pairs.
	 */
	XL16ULoweringPlan.Entry getLoweringEntryContainingCompatibilityOffset(int compatibilityOffset) {
		return loweringPlan.getEntryContainingCompatibilityOffset(compatibilityOffset);
	}

	XL16ULoweringPlan.Entry getLoweringEntryContainingCompatibilityRange(XL16UOffsetRange compatibilityRange) {
		return loweringPlan.getEntryContainingCompatibilityRange(compatibilityRange);
	}

	XL16ULoweringPlan.Entry getLoweringEntryWithExactCompatibilityRange(XL16UOffsetRange compatibilityRange) {
		return loweringPlan.getEntryWithExactCompatibilityRange(compatibilityRange);
	}

	boolean hasLoweringEntryWithExactCompatibilityRange(XL16UOffsetRange compatibilityRange) {
		return loweringPlan.hasEntryWithExactCompatibilityRange(compatibilityRange);
	}

	XL16ULoweringPlan.Entry getLoweringEntryStartingAtCompatibilityOffset(int compatibilityStart) {
		return loweringPlan.getEntryStartingAtCompatibilityOffset(compatibilityStart);
	}

	XL16ULoweringPlan.Entry getLoweringEntryEndingAtCompatibilityOffset(int compatibilityEnd) {
		return loweringPlan.getEntryEndingAtCompatibilityOffset(compatibilityEnd);
	}

	XL16ULoweringPlan.Entry getLoweringEntryPrecedingCompatibilityOffset(int compatibilityOffset) {
		return loweringPlan.getEntryPrecedingCompatibilityOffset(compatibilityOffset);
	}

	boolean hasLoweringEntryStartingAtCompatibilityOffset(int compatibilityStart) {
		return loweringPlan.hasEntryStartingAtCompatibilityOffset(compatibilityStart);
	}

	boolean hasLoweringEntryEndingAtCompatibilityOffset(int compatibilityEnd) {
		return loweringPlan.hasEntryEndingAtCompatibilityOffset(compatibilityEnd);
	}

	boolean hasLoweringEntryPrecedingCompatibilityOffset(int compatibilityOffset) {
		return loweringPlan.hasEntryPrecedingCompatibilityOffset(compatibilityOffset);
	}

	int getLoweringLengthDeltaBeforeCompatibilityOffset(int compatibilityOffset) {
		return loweringPlan.getLengthDeltaBeforeCompatibilityOffset(compatibilityOffset);
	}

	/**
	 * Intersection in compatibility coordinates, the counterpart of
	 * getLoweringEntriesIntersectingSourceRange.
	 */
	List<XL16ULoweringPlan.Entry> getLoweringEntriesIntersectingCompatibilityRange(
			XL16UOffsetRange compatibilityRange) {
		return loweringPlan.getEntriesIntersectingCompatibilityRange(compatibilityRange);
	}

	boolean containsLoweringCompatibilityOffset(int compatibilityOffset) {
		return loweringPlan.containsCompatibilityOffset(compatibilityOffset);
	}

	boolean containsLoweringCompatibilityRange(XL16UOffsetRange compatibilityRange) {
		return loweringPlan.containsCompatibilityRange(compatibilityRange);
	}

	boolean intersectsLoweringCompatibilityRange(XL16UOffsetRange compatibilityRange) {
		return loweringPlan.intersectsCompatibilityRange(compatibilityRange);
	}

	/**
	 * These four conversions give the combined plan a mapping in both directions. The declaration
	 * and statement plans below offer only source-to-compatibility, while their layouts offer
	 * both.
	 */
	int getCompatibilityOffsetForSourceOffset(int sourceOffset) {
		return loweringPlan.getCompatibilityOffsetForSourceOffset(sourceOffset);
	}

	XL16UOffsetRange getCompatibilityRangeForSourceRange(XL16UOffsetRange sourceRange) {
		return loweringPlan.getCompatibilityRangeForSourceRange(sourceRange);
	}

	int getSourceOffsetForCompatibilityOffset(int compatibilityOffset) {
		return loweringPlan.getSourceOffsetForCompatibilityOffset(compatibilityOffset);
	}

	XL16UOffsetRange getSourceRangeForCompatibilityRange(XL16UOffsetRange compatibilityRange) {
		return loweringPlan.getSourceRangeForCompatibilityRange(compatibilityRange);
	}

	/**
	 * In the declaration section, DeclarationLayout methods query the layout returned by the
	 * plan's getLayout. DeclarationLowering methods query the plan itself or its summary.
	 */
	XL16UDeclarationLoweringPlan getDeclarationLoweringPlan() {
		return declarationLoweringPlan;
	}

	/**
	 * The summary is fetched again from the plan through the private helper on each call.
	 */
	XL16UDeclarationLoweringPlan.Summary getDeclarationLoweringSummary() {
		return declarationSummary();
	}

	XL16UDeclarationLoweringLayout getDeclarationLoweringLayout() {
		return declarationLayout();
	}

	/**
	 * The layout summary is a different type from the plan summary returned by
	 * getDeclarationLoweringSummary, so the two are not interchangeable.
	 */
	XL16UDeclarationLoweringLayout.Summary getDeclarationLoweringLayoutSummary() {
		return declarationLayout().getSummary();
	}

	/**
	 * Every layout getter calls declarationLayout(), so each one asks the plan for its layout
	 * again.
	 */
	List<String> getDeclarationLayoutSymbolNames() {
		return declarationLayout().getSymbolNames();
	}

	List<XL16UOffsetRange> getDeclarationLayoutSourceRanges() {
		return declarationLayout().getSourceRanges();
	}

	List<XL16UOffsetRange> getDeclarationLayoutCompatibilityRanges() {
		return declarationLayout().getCompatibilityRanges();
	}

	XL16UOffsetRange getDeclarationLayoutSourceRange() {
		return declarationLayout().getSourceRange();
	}

	XL16UOffsetRange getDeclarationLayoutCompatibilityRange() {
		return declarationLayout().getCompatibilityRange();
	}

	int getDeclarationLayoutTotalSourceLength() {
		return declarationLayout().getTotalSourceLength();
	}

	int getDeclarationLayoutTotalCompatibilityLength() {
		return declarationLayout().getTotalCompatibilityLength();
	}

	int getDeclarationLayoutTotalLengthDelta() {
		return declarationLayout().getTotalLengthDelta();
	}

	boolean changesDeclarationLayoutLength() {
		return declarationLayout().changesLength();
	}

	List<XL16UDeclarationLoweringLayout.Entry> getDeclarationLayoutEntries() {
		return declarationLayout().getEntries();
	}

	boolean isDeclarationLayoutEmpty() {
		return declarationLayout().isEmpty();
	}

	int getDeclarationLayoutEntryCount() {
		return declarationLayout().size();
	}

	/**
	 * Layout entries fall into four groups, each with has, list and count accessors: plain range
	 * declarations, physical declarations, entries with physical contracts and entries with range
	 * contracts.
	 */
	boolean hasDeclarationLayoutPlainRangeDeclarations() {
		return declarationLayout().hasPlainRangeDeclarations();
	}

	List<XL16UDeclarationLoweringLayout.Entry> getDeclarationLayoutPlainRangeEntries() {
		return declarationLayout().getPlainRangeEntries();
	}

	int getDeclarationLayoutPlainRangeDeclarationCount() {
		return declarationLayout().getPlainRangeDeclarationCount();
	}

	boolean hasDeclarationLayoutPhysicalDeclarations() {
		return declarationLayout().hasPhysicalDeclarations();
	}

	List<XL16UDeclarationLoweringLayout.Entry> getDeclarationLayoutPhysicalEntries() {
		return declarationLayout().getPhysicalEntries();
	}

	int getDeclarationLayoutPhysicalDeclarationCount() {
		return declarationLayout().getPhysicalDeclarationCount();
	}

	boolean hasDeclarationLayoutPhysicalContracts() {
		return declarationLayout().hasPhysicalContracts();
	}

	List<XL16UDeclarationLoweringLayout.Entry> getDeclarationLayoutEntriesWithPhysicalContracts() {
		return declarationLayout().getEntriesWithPhysicalContracts();
	}

	int getDeclarationLayoutPhysicalContractCount() {
		return declarationLayout().getPhysicalContractCount();
	}

	boolean hasDeclarationLayoutRangeContracts() {
		return declarationLayout().hasRangeContracts();
	}

	List<XL16UDeclarationLoweringLayout.Entry> getDeclarationLayoutEntriesWithRangeContracts() {
		return declarationLayout().getEntriesWithRangeContracts();
	}

	int getDeclarationLayoutRangeContractCount() {
		return declarationLayout().getRangeContractCount();
	}

	/**
	 * Compatibility-offset containment, paired with its has-variant below. Both are answered by
	 * the layout.
	 */
	XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryContainingCompatibilityOffset(int compatibilityOffset) {
		return declarationLayout().getEntryContainingCompatibilityOffset(compatibilityOffset);
	}

	boolean hasDeclarationLayoutEntryContainingCompatibilityOffset(int compatibilityOffset) {
		return declarationLayout().hasEntryContainingCompatibilityOffset(compatibilityOffset);
	}

	/**
	 * Calls the layout's getEntryForSymbol, whereas the statement layout accessor further down
	 * calls getFirstEntryForSymbol.
	 */
	XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryForSymbol(String symbolName) {
		return declarationLayout().getEntryForSymbol(symbolName);
	}

	List<XL16UDeclarationLoweringLayout.Entry> getDeclarationLayoutEntriesForSymbol(String symbolName) {
		return declarationLayout().getEntriesForSymbol(symbolName);
	}

	boolean hasDeclarationLayoutEntryForSymbol(String symbolName) {
		return declarationLayout().hasEntryForSymbol(symbolName);
	}

	/**
	 * Source-side layout queries. Every get-variant in this group, whether containing, exact,
	 * starting, ending or preceding, has a matching has-variant.
	 */
	XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryContainingSourceOffset(int sourceOffset) {
		return declarationLayout().getEntryContainingSourceOffset(sourceOffset);
	}

	boolean hasDeclarationLayoutEntryContainingSourceOffset(int sourceOffset) {
		return declarationLayout().hasEntryContainingSourceOffset(sourceOffset);
	}

	XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryContainingSourceRange(
			XL16UOffsetRange sourceRange) {
		return declarationLayout().getEntryContainingSourceRange(sourceRange);
	}

	boolean hasDeclarationLayoutEntryContainingSourceRange(XL16UOffsetRange sourceRange) {
		return declarationLayout().hasEntryContainingSourceRange(sourceRange);
	}

	XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryWithExactSourceRange(
			XL16UOffsetRange sourceRange) {
		return declarationLayout().getEntryWithExactSourceRange(sourceRange);
	}

	boolean hasDeclarationLayoutEntryWithExactSourceRange(XL16UOffsetRange sourceRange) {
		return declarationLayout().hasEntryWithExactSourceRange(sourceRange);
	}

	XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryStartingAtSourceOffset(int sourceStart) {
		return declarationLayout().getEntryStartingAtSourceOffset(sourceStart);
	}

	XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryEndingAtSourceOffset(int sourceEnd) {
		return declarationLayout().getEntryEndingAtSourceOffset(sourceEnd);
	}

	XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryPrecedingSourceOffset(int sourceOffset) {
		return declarationLayout().getEntryPrecedingSourceOffset(sourceOffset);
	}

	boolean hasDeclarationLayoutEntryStartingAtSourceOffset(int sourceStart) {
		return declarationLayout().hasEntryStartingAtSourceOffset(sourceStart);
	}

	boolean hasDeclarationLayoutEntryEndingAtSourceOffset(int sourceEnd) {
		return declarationLayout().hasEntryEndingAtSourceOffset(sourceEnd);
	}

	boolean hasDeclarationLayoutEntryPrecedingSourceOffset(int sourceOffset) {
		return declarationLayout().hasEntryPrecedingSourceOffset(sourceOffset);
	}

	int getDeclarationLayoutLengthDeltaBeforeSourceOffset(int sourceOffset) {
		return declarationLayout().getLengthDeltaBeforeSourceOffset(sourceOffset);
	}

	/**
	 * Returns layout entries, not declaration plan entries, for the overlapping source range.
	 */
	List<XL16UDeclarationLoweringLayout.Entry> getDeclarationLayoutEntriesIntersectingSourceRange(
			XL16UOffsetRange sourceRange) {
		return declarationLayout().getEntriesIntersectingSourceRange(sourceRange);
	}

	boolean containsDeclarationLayoutSourceOffset(int sourceOffset) {
		return declarationLayout().containsSourceOffset(sourceOffset);
	}

	boolean containsDeclarationLayoutSourceRange(XL16UOffsetRange sourceRange) {
		return declarationLayout().containsSourceRange(sourceRange);
	}

	boolean intersectsDeclarationLayoutSourceRange(XL16UOffsetRange sourceRange) {
		return declarationLayout().intersectsSourceRange(sourceRange);
	}

	/**
	 * Compatibility-side layout queries, the mirror of the source-side group above.
	 */
	XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryWithExactCompatibilityRange(
			XL16UOffsetRange compatibilityRange) {
		return declarationLayout().getEntryWithExactCompatibilityRange(compatibilityRange);
	}

	XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryContainingCompatibilityRange(
			XL16UOffsetRange compatibilityRange) {
		return declarationLayout().getEntryContainingCompatibilityRange(compatibilityRange);
	}

	boolean hasDeclarationLayoutEntryContainingCompatibilityRange(
			XL16UOffsetRange compatibilityRange) {
		return declarationLayout().hasEntryContainingCompatibilityRange(compatibilityRange);
	}

	boolean hasDeclarationLayoutEntryWithExactCompatibilityRange(XL16UOffsetRange compatibilityRange) {
		return declarationLayout().hasEntryWithExactCompatibilityRange(compatibilityRange);
	}

	XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryStartingAtCompatibilityOffset(int compatibilityStart) {
		return declarationLayout().getEntryStartingAtCompatibilityOffset(compatibilityStart);
	}

	XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryEndingAtCompatibilityOffset(int compatibilityEnd) {
		return declarationLayout().getEntryEndingAtCompatibilityOffset(compatibilityEnd);
	}

	XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryPrecedingCompatibilityOffset(int compatibilityOffset) {
		return declarationLayout().getEntryPrecedingCompatibilityOffset(compatibilityOffset);
	}

	boolean hasDeclarationLayoutEntryStartingAtCompatibilityOffset(int compatibilityStart) {
		return declarationLayout().hasEntryStartingAtCompatibilityOffset(compatibilityStart);
	}

	boolean hasDeclarationLayoutEntryEndingAtCompatibilityOffset(int compatibilityEnd) {
		return declarationLayout().hasEntryEndingAtCompatibilityOffset(compatibilityEnd);
	}

	boolean hasDeclarationLayoutEntryPrecedingCompatibilityOffset(int compatibilityOffset) {
		return declarationLayout().hasEntryPrecedingCompatibilityOffset(compatibilityOffset);
	}

	int getDeclarationLayoutLengthDeltaBeforeCompatibilityOffset(int compatibilityOffset) {
		return declarationLayout().getLengthDeltaBeforeCompatibilityOffset(compatibilityOffset);
	}

	List<XL16UDeclarationLoweringLayout.Entry> getDeclarationLayoutEntriesIntersectingCompatibilityRange(
			XL16UOffsetRange compatibilityRange) {
		return declarationLayout().getEntriesIntersectingCompatibilityRange(compatibilityRange);
	}

	boolean containsDeclarationLayoutCompatibilityOffset(int compatibilityOffset) {
		return declarationLayout().containsCompatibilityOffset(compatibilityOffset);
	}

	boolean containsDeclarationLayoutCompatibilityRange(XL16UOffsetRange compatibilityRange) {
		return declarationLayout().containsCompatibilityRange(compatibilityRange);
	}

	boolean intersectsDeclarationLayoutCompatibilityRange(XL16UOffsetRange compatibilityRange) {
		return declarationLayout().intersectsCompatibilityRange(compatibilityRange);
	}

	/**
	 * The layout converts in both directions, unlike the declaration plan, which only maps source
	 * to compatibility.
	 */
	int getDeclarationLayoutCompatibilityOffsetForSourceOffset(int sourceOffset) {
		return declarationLayout().getCompatibilityOffsetForSourceOffset(sourceOffset);
	}

	XL16UOffsetRange getDeclarationLayoutCompatibilityRangeForSourceRange(XL16UOffsetRange sourceRange) {
		return declarationLayout().getCompatibilityRangeForSourceRange(sourceRange);
	}

	int getDeclarationLayoutSourceOffsetForCompatibilityOffset(int compatibilityOffset) {
		return declarationLayout().getSourceOffsetForCompatibilityOffset(compatibilityOffset);
	}

	XL16UOffsetRange getDeclarationLayoutSourceRangeForCompatibilityRange(XL16UOffsetRange compatibilityRange) {
		return declarationLayout().getSourceRangeForCompatibilityRange(compatibilityRange);
	}

	/**
	 * From here on the declaration plan is queried directly. Size, entries, segments and emptiness
	 * come from the plan, while symbol names, the covering source range and the totals come from
	 * its summary.
	 */
	int getDeclarationLoweringEntryCount() {
		return declarationLoweringPlan.size();
	}

	List<XL16UDeclarationLoweringPlan.Entry> getDeclarationLoweringEntries() {
		return declarationLoweringPlan.getEntries();
	}

	List<XL16ULoweringSegment> getDeclarationLoweringSegments() {
		return declarationLoweringPlan.getSegments();
	}

	boolean isDeclarationLoweringEmpty() {
		return declarationLoweringPlan.isEmpty();
	}

	/**
	 * Symbol names come from the declaration summary here, whereas the statement section reads its
	 * names from the plan itself.
	 */
	List<String> getDeclarationLoweringSymbolNames() {
		return declarationSummary().getSymbolNames();
	}

	/**
	 * The per-entry range list comes from the plan, while the single covering range just below
	 * comes from the summary.
	 */
	List<XL16UOffsetRange> getDeclarationLoweringSourceRanges() {
		return declarationLoweringPlan.getSourceRanges();
	}

	XL16UOffsetRange getDeclarationLoweringSourceRange() {
		return declarationSummary().getSourceRange();
	}

	int getDeclarationLoweringTotalSourceLength() {
		return declarationSummary().getTotalSourceLength();
	}

	int getDeclarationLoweringTotalCompatibilityLength() {
		return declarationSummary().getTotalCompatibilityLength();
	}

	int getDeclarationLoweringTotalLengthDelta() {
		return declarationSummary().getTotalLengthDelta();
	}

	boolean changesDeclarationLoweringLength() {
		return declarationSummary().changesLength();
	}

	/**
	 * The same four groups as the layout accessors, answered here from the plan's own entries.
	 */
	List<XL16UDeclarationLoweringPlan.Entry> getDeclarationLoweringPlainRangeEntries() {
		return declarationLoweringPlan.getPlainRangeEntries();
	}

	boolean hasDeclarationLoweringPlainRangeDeclarations() {
		return declarationLoweringPlan.hasPlainRangeDeclarations();
	}

	int getDeclarationLoweringPlainRangeDeclarationCount() {
		return declarationLoweringPlan.getPlainRangeDeclarationCount();
	}

	List<XL16UDeclarationLoweringPlan.Entry> getDeclarationLoweringPhysicalEntries() {
		return declarationLoweringPlan.getPhysicalEntries();
	}

	boolean hasDeclarationLoweringPhysicalDeclarations() {
		return declarationLoweringPlan.hasPhysicalDeclarations();
	}

	int getDeclarationLoweringPhysicalDeclarationCount() {
		return declarationLoweringPlan.getPhysicalDeclarationCount();
	}

	List<XL16UDeclarationLoweringPlan.Entry> getDeclarationLoweringEntriesWithPhysicalContracts() {
		return declarationLoweringPlan.getEntriesWithPhysicalContracts();
	}

	boolean hasDeclarationLoweringPhysicalContracts() {
		return declarationLoweringPlan.hasPhysicalContracts();
	}

	int getDeclarationLoweringPhysicalContractCount() {
		return declarationLoweringPlan.getPhysicalContractCount();
	}

	List<XL16UDeclarationLoweringPlan.Entry> getDeclarationLoweringEntriesWithRangeContracts() {
		return declarationLoweringPlan.getEntriesWithRangeContracts();
	}

	boolean hasDeclarationLoweringRangeContracts() {
		return declarationLoweringPlan.hasRangeContracts();
	}

	int getDeclarationLoweringRangeContractCount() {
		return declarationLoweringPlan.getRangeContractCount();
	}

	/**
	 * First entry only. getDeclarationLoweringEntriesForSymbol returns every entry for the name.
	 */
	XL16UDeclarationLoweringPlan.Entry getDeclarationLoweringEntryForSymbol(String symbolName) {
		return declarationLoweringPlan.getFirstEntryForSymbol(symbolName);
	}

	List<XL16UDeclarationLoweringPlan.Entry> getDeclarationLoweringEntriesForSymbol(String symbolName) {
		return declarationLoweringPlan.getEntriesForSymbol(symbolName);
	}

	boolean hasDeclarationLoweringEntryForSymbol(String symbolName) {
		return declarationLoweringPlan.hasEntryForSymbol(symbolName);
	}

	/**
	 * At plan level the offset and range queries are has-only. Fetching the matching entry itself
	 * needs the DeclarationLayout methods above.
	 */
	boolean hasDeclarationLoweringEntryContainingSourceOffset(int sourceOffset) {
		return declarationLoweringPlan.hasEntryContainingSourceOffset(sourceOffset);
	}

	boolean hasDeclarationLoweringEntryContainingSourceRange(XL16UOffsetRange sourceRange) {
		return declarationLoweringPlan.hasEntryContainingSourceRange(sourceRange);
	}

	boolean hasDeclarationLoweringEntryWithExactSourceRange(XL16UOffsetRange sourceRange) {
		return declarationLoweringPlan.hasEntryWithExactSourceRange(sourceRange);
	}

	boolean hasDeclarationLoweringEntryStartingAtSourceOffset(int sourceStart) {
		return declarationLoweringPlan.hasEntryStartingAtSourceOffset(sourceStart);
	}

	boolean hasDeclarationLoweringEntryEndingAtSourceOffset(int sourceEnd) {
		return declarationLoweringPlan.hasEntryEndingAtSourceOffset(sourceEnd);
	}

	boolean hasDeclarationLoweringEntryPrecedingSourceOffset(int sourceOffset) {
		return declarationLoweringPlan.hasEntryPrecedingSourceOffset(sourceOffset);
	}

	int getDeclarationLoweringLengthDeltaBeforeSourceOffset(int sourceOffset) {
		return declarationLoweringPlan.getLengthDeltaBeforeSourceOffset(sourceOffset);
	}

	/**
	 * The declaration plan converts only from source to compatibility. Converting back uses
	 * getDeclarationLayoutSourceOffsetForCompatibilityOffset or its range form.
	 */
	int getDeclarationLoweringCompatibilityOffsetForSourceOffset(int sourceOffset) {
		return declarationLoweringPlan.getCompatibilityOffsetForSourceOffset(sourceOffset);
	}

	XL16UOffsetRange getDeclarationLoweringCompatibilityRangeForSourceRange(XL16UOffsetRange sourceRange) {
		return declarationLoweringPlan.getCompatibilityRangeForSourceRange(sourceRange);
	}

	/**
	 * Returns declaration plan entries, which are a different type from the layout entries
	 * returned by the layout's intersection query.
	 */
	List<XL16UDeclarationLoweringPlan.Entry> getDeclarationLoweringEntriesIntersectingSourceRange(
			XL16UOffsetRange sourceRange) {
		return declarationLoweringPlan.getEntriesIntersectingSourceRange(sourceRange);
	}

	/**
	 * Containment and intersection tests on the plan's source ranges, with no compatibility-side
	 * counterparts at plan level.
	 */
	boolean containsDeclarationLoweringSourceOffset(int sourceOffset) {
		return declarationLoweringPlan.containsSourceOffset(sourceOffset);
	}

	boolean containsDeclarationLoweringSourceRange(XL16UOffsetRange sourceRange) {
		return declarationLoweringPlan.containsSourceRange(sourceRange);
	}

	boolean intersectsDeclarationLoweringSourceRange(XL16UOffsetRange sourceRange) {
		return declarationLoweringPlan.intersectsSourceRange(sourceRange);
	}

	/**
	 * The statement section follows the declaration pattern: StatementLayout methods query the
	 * plan's layout, and StatementLowering methods query the plan or its summary.
	 */
	XL16UStatementLoweringPlan getStatementLoweringPlan() {
		return statementLoweringPlan;
	}

	XL16UStatementLoweringPlan.Summary getStatementLoweringSummary() {
		return statementSummary();
	}

	XL16UStatementLoweringLayout getStatementLoweringLayout() {
		return statementLayout();
	}

	/**
	 * The layout summary type differs from XL16UStatementLoweringPlan.Summary, which
	 * getStatementLoweringSummary returns.
	 */
	XL16UStatementLoweringLayout.Summary getStatementLoweringLayoutSummary() {
		return statementLayout().getSummary();
	}

	List<String> getStatementLayoutSymbolNames() {
		return statementLayout().getSymbolNames();
	}

	List<XL16UOffsetRange> getStatementLayoutSourceRanges() {
		return statementLayout().getSourceRanges();
	}

	List<XL16UOffsetRange> getStatementLayoutCompatibilityRanges() {
		return statementLayout().getCompatibilityRanges();
	}

	XL16UOffsetRange getStatementLayoutSourceRange() {
		return statementLayout().getSourceRange();
	}

	XL16UOffsetRange getStatementLayoutCompatibilityRange() {
		return statementLayout().getCompatibilityRange();
	}

	int getStatementLayoutTotalSourceLength() {
		return statementLayout().getTotalSourceLength();
	}

	int getStatementLayoutTotalCompatibilityLength() {
		return statementLayout().getTotalCompatibilityLength();
	}

	int getStatementLayoutTotalLengthDelta() {
		return statementLayout().getTotalLengthDelta();
	}

	boolean changesStatementLayoutLength() {
		return statementLayout().changesLength();
	}

	List<XL16UStatementLoweringLayout.Entry> getStatementLayoutEntries() {
		return statementLayout().getEntries();
	}

	boolean isStatementLayoutEmpty() {
		return statementLayout().isEmpty();
	}

	int getStatementLayoutEntryCount() {
		return statementLayout().size();
	}

	/**
	 * Statement layout entries fall into six groups, each with has, list and count accessors:
	 * boolean initializers, plain initializers, returns, assignments, increments and expressions.
	 */
	boolean hasStatementLayoutBooleanInitializers() {
		return statementLayout().hasBooleanInitializers();
	}

	List<XL16UStatementLoweringLayout.Entry> getStatementLayoutBooleanInitializerEntries() {
		return statementLayout().getBooleanInitializerEntries();
	}

	int getStatementLayoutBooleanInitializerCount() {
		return statementLayout().getBooleanInitializerCount();
	}

	boolean hasStatementLayoutPlainInitializers() {
		return statementLayout().hasPlainInitializers();
	}

	List<XL16UStatementLoweringLayout.Entry> getStatementLayoutPlainInitializerEntries() {
		return statementLayout().getPlainInitializerEntries();
	}

	int getStatementLayoutPlainInitializerCount() {
		return statementLayout().getPlainInitializerCount();
	}

	boolean hasStatementLayoutReturns() {
		return statementLayout().hasReturns();
	}

	List<XL16UStatementLoweringLayout.Entry> getStatementLayoutReturnEntries() {
		return statementLayout().getReturnEntries();
	}

	int getStatementLayoutReturnCount() {
		return statementLayout().getReturnCount();
	}

	boolean hasStatementLayoutAssignments() {
		return statementLayout().hasAssignments();
	}

	List<XL16UStatementLoweringLayout.Entry> getStatementLayoutAssignmentEntries() {
		return statementLayout().getAssignmentEntries();
	}

	int getStatementLayoutAssignmentCount() {
		return statementLayout().getAssignmentCount();
	}

	boolean hasStatementLayoutIncrements() {
		return statementLayout().hasIncrements();
	}

	List<XL16UStatementLoweringLayout.Entry> getStatementLayoutIncrementEntries() {
		return statementLayout().getIncrementEntries();
	}

	int getStatementLayoutIncrementCount() {
		return statementLayout().getIncrementCount();
	}

	boolean hasStatementLayoutExpressions() {
		return statementLayout().hasExpressions();
	}

	List<XL16UStatementLoweringLayout.Entry> getStatementLayoutExpressionEntries() {
		return statementLayout().getExpressionEntries();
	}

	int getStatementLayoutExpressionCount() {
		return statementLayout().getExpressionCount();
	}

	/**
	 * Compatibility-offset containment on the statement layout, with its has-variant below.
	 */
	XL16UStatementLoweringLayout.Entry getStatementLayoutEntryContainingCompatibilityOffset(int compatibilityOffset) {
		return statementLayout().getEntryContainingCompatibilityOffset(compatibilityOffset);
	}

	boolean hasStatementLayoutEntryContainingCompatibilityOffset(int compatibilityOffset) {
		return statementLayout().hasEntryContainingCompatibilityOffset(compatibilityOffset);
	}

	XL16UStatementLoweringLayout.Entry getStatementLayoutEntryContainingCompatibilityRange(
			XL16UOffsetRange compatibilityRange) {
		return statementLayout().getEntryContainingCompatibilityRange(compatibilityRange);
	}

	boolean hasStatementLayoutEntryContainingCompatibilityRange(XL16UOffsetRange compatibilityRange) {
		return statementLayout().hasEntryContainingCompatibilityRange(compatibilityRange);
	}

	/**
	 * Uses the layout's getFirstEntryForSymbol, unlike the declaration layout accessor, which
	 * calls getEntryForSymbol.
	 */
	XL16UStatementLoweringLayout.Entry getStatementLayoutEntryForSymbol(String symbolName) {
		return statementLayout().getFirstEntryForSymbol(symbolName);
	}

	List<XL16UStatementLoweringLayout.Entry> getStatementLayoutEntriesForSymbol(String symbolName) {
		return statementLayout().getEntriesForSymbol(symbolName);
	}

	boolean hasStatementLayoutEntryForSymbol(String symbolName) {
		return statementLayout().hasEntryForSymbol(symbolName);
	}

	/**
	 * A separate layout call from hasEntryForSymbol above. Both answers come from the layout.
	 */
	boolean hasStatementLayoutSymbolName(String symbolName) {
		return statementLayout().hasSymbolName(symbolName);
	}

	/**
	 * Source-side statement layout queries. Each get-variant has a matching has-variant.
	 */
	XL16UStatementLoweringLayout.Entry getStatementLayoutEntryContainingSourceOffset(int sourceOffset) {
		return statementLayout().getEntryContainingSourceOffset(sourceOffset);
	}

	boolean hasStatementLayoutEntryContainingSourceOffset(int sourceOffset) {
		return statementLayout().hasEntryContainingSourceOffset(sourceOffset);
	}

	XL16UStatementLoweringLayout.Entry getStatementLayoutEntryContainingSourceRange(
			XL16UOffsetRange sourceRange) {
		return statementLayout().getEntryContainingSourceRange(sourceRange);
	}

	boolean hasStatementLayoutEntryContainingSourceRange(XL16UOffsetRange sourceRange) {
		return statementLayout().hasEntryContainingSourceRange(sourceRange);
	}

	XL16UStatementLoweringLayout.Entry getStatementLayoutEntryWithExactSourceRange(
			XL16UOffsetRange sourceRange) {
		return statementLayout().getEntryWithExactSourceRange(sourceRange);
	}

	boolean hasStatementLayoutEntryWithExactSourceRange(XL16UOffsetRange sourceRange) {
		return statementLayout().hasEntryWithExactSourceRange(sourceRange);
	}

	XL16UStatementLoweringLayout.Entry getStatementLayoutEntryStartingAtSourceOffset(int sourceStart) {
		return statementLayout().getEntryStartingAtSourceOffset(sourceStart);
	}

	XL16UStatementLoweringLayout.Entry getStatementLayoutEntryEndingAtSourceOffset(int sourceEnd) {
		return statementLayout().getEntryEndingAtSourceOffset(sourceEnd);
	}

	XL16UStatementLoweringLayout.Entry getStatementLayoutEntryPrecedingSourceOffset(int sourceOffset) {
		return statementLayout().getEntryPrecedingSourceOffset(sourceOffset);
	}

	boolean hasStatementLayoutEntryStartingAtSourceOffset(int sourceStart) {
		return statementLayout().hasEntryStartingAtSourceOffset(sourceStart);
	}

	boolean hasStatementLayoutEntryEndingAtSourceOffset(int sourceEnd) {
		return statementLayout().hasEntryEndingAtSourceOffset(sourceEnd);
	}

	boolean hasStatementLayoutEntryPrecedingSourceOffset(int sourceOffset) {
		return statementLayout().hasEntryPrecedingSourceOffset(sourceOffset);
	}

	int getStatementLayoutLengthDeltaBeforeSourceOffset(int sourceOffset) {
		return statementLayout().getLengthDeltaBeforeSourceOffset(sourceOffset);
	}

	List<XL16UStatementLoweringLayout.Entry> getStatementLayoutEntriesIntersectingSourceRange(
			XL16UOffsetRange sourceRange) {
		return statementLayout().getEntriesIntersectingSourceRange(sourceRange);
	}

	boolean containsStatementLayoutSourceOffset(int sourceOffset) {
		return statementLayout().containsSourceOffset(sourceOffset);
	}

	boolean containsStatementLayoutSourceRange(XL16UOffsetRange sourceRange) {
		return statementLayout().containsSourceRange(sourceRange);
	}

	boolean intersectsStatementLayoutSourceRange(XL16UOffsetRange sourceRange) {
		return statementLayout().intersectsSourceRange(sourceRange);
	}

	/**
	 * Compatibility-side statement layout queries, mirroring the source-side group.
	 */
	XL16UStatementLoweringLayout.Entry getStatementLayoutEntryWithExactCompatibilityRange(
			XL16UOffsetRange compatibilityRange) {
		return statementLayout().getEntryWithExactCompatibilityRange(compatibilityRange);
	}

	boolean hasStatementLayoutEntryWithExactCompatibilityRange(XL16UOffsetRange compatibilityRange) {
		return statementLayout().hasEntryWithExactCompatibilityRange(compatibilityRange);
	}

	XL16UStatementLoweringLayout.Entry getStatementLayoutEntryStartingAtCompatibilityOffset(int compatibilityStart) {
		return statementLayout().getEntryStartingAtCompatibilityOffset(compatibilityStart);
	}

	XL16UStatementLoweringLayout.Entry getStatementLayoutEntryEndingAtCompatibilityOffset(int compatibilityEnd) {
		return statementLayout().getEntryEndingAtCompatibilityOffset(compatibilityEnd);
	}

	XL16UStatementLoweringLayout.Entry getStatementLayoutEntryPrecedingCompatibilityOffset(
			int compatibilityOffset) {
		return statementLayout().getEntryPrecedingCompatibilityOffset(compatibilityOffset);
	}

	boolean hasStatementLayoutEntryStartingAtCompatibilityOffset(int compatibilityStart) {
		return statementLayout().hasEntryStartingAtCompatibilityOffset(compatibilityStart);
	}

	boolean hasStatementLayoutEntryEndingAtCompatibilityOffset(int compatibilityEnd) {
		return statementLayout().hasEntryEndingAtCompatibilityOffset(compatibilityEnd);
	}

	boolean hasStatementLayoutEntryPrecedingCompatibilityOffset(int compatibilityOffset) {
		return statementLayout().hasEntryPrecedingCompatibilityOffset(compatibilityOffset);
	}

	int getStatementLayoutLengthDeltaBeforeCompatibilityOffset(int compatibilityOffset) {
		return statementLayout().getLengthDeltaBeforeCompatibilityOffset(compatibilityOffset);
	}

	List<XL16UStatementLoweringLayout.Entry> getStatementLayoutEntriesIntersectingCompatibilityRange(
			XL16UOffsetRange compatibilityRange) {
		return statementLayout().getEntriesIntersectingCompatibilityRange(compatibilityRange);
	}

	boolean containsStatementLayoutCompatibilityOffset(int compatibilityOffset) {
		return statementLayout().containsCompatibilityOffset(compatibilityOffset);
	}

	boolean containsStatementLayoutCompatibilityRange(XL16UOffsetRange compatibilityRange) {
		return statementLayout().containsCompatibilityRange(compatibilityRange);
	}

	boolean intersectsStatementLayoutCompatibilityRange(XL16UOffsetRange compatibilityRange) {
		return statementLayout().intersectsCompatibilityRange(compatibilityRange);
	}

	/**
	 * The statement layout converts in both directions, unlike the statement plan, which converts
	 * only source to compatibility.
	 */
	int getStatementLayoutCompatibilityOffsetForSourceOffset(int sourceOffset) {
		return statementLayout().getCompatibilityOffsetForSourceOffset(sourceOffset);
	}

	XL16UOffsetRange getStatementLayoutCompatibilityRangeForSourceRange(XL16UOffsetRange sourceRange) {
		return statementLayout().getCompatibilityRangeForSourceRange(sourceRange);
	}

	int getStatementLayoutSourceOffsetForCompatibilityOffset(int compatibilityOffset) {
		return statementLayout().getSourceOffsetForCompatibilityOffset(compatibilityOffset);
	}

	XL16UOffsetRange getStatementLayoutSourceRangeForCompatibilityRange(
			XL16UOffsetRange compatibilityRange) {
		return statementLayout().getSourceRangeForCompatibilityRange(compatibilityRange);
	}

	/**
	 * For the statement plan, size, entries, segments, symbol names and the covering source range
	 * come from the plan itself. Only the length totals come from its summary.
	 */
	int getStatementLoweringEntryCount() {
		return statementLoweringPlan.size();
	}

	List<XL16UStatementLoweringPlan.Entry> getStatementLoweringEntries() {
		return statementLoweringPlan.getEntries();
	}

	List<XL16ULoweringSegment> getStatementLoweringSegments() {
		return statementLoweringPlan.getSegments();
	}

	boolean isStatementLoweringEmpty() {
		return statementLoweringPlan.isEmpty();
	}

	/**
	 * Names come from the plan here, while the declaration section reads them from its summary.
	 */
	List<String> getStatementLoweringSymbolNames() {
		return statementLoweringPlan.getSymbolNames();
	}

	List<XL16UOffsetRange> getStatementLoweringSourceRanges() {
		return statementLoweringPlan.getSourceRanges();
	}

	XL16UOffsetRange getStatementLoweringSourceRange() {
		return statementLoweringPlan.getSourceRange();
	}

	/**
	 * The totals and changesStatementLoweringLength read the summary, which is fetched again on
	 * each call.
	 */
	int getStatementLoweringTotalSourceLength() {
		return statementSummary().getTotalSourceLength();
	}

	int getStatementLoweringTotalCompatibilityLength() {
		return statementSummary().getTotalCompatibilityLength();
	}

	int getStatementLoweringTotalLengthDelta() {
		return statementSummary().getTotalLengthDelta();
	}

	boolean changesStatementLoweringLength() {
		return statementSummary().changesLength();
	}

	/**
	 * The same six groups as the statement layout, answered from the plan's own entries.
	 */
	List<XL16UStatementLoweringPlan.Entry> getStatementLoweringBooleanInitializerEntries() {
		return statementLoweringPlan.getBooleanInitializerEntries();
	}

	boolean hasStatementLoweringBooleanInitializers() {
		return statementLoweringPlan.hasBooleanInitializers();
	}

	int getStatementLoweringBooleanInitializerCount() {
		return statementLoweringPlan.getBooleanInitializerCount();
	}

	List<XL16UStatementLoweringPlan.Entry> getStatementLoweringPlainInitializerEntries() {
		return statementLoweringPlan.getPlainInitializerEntries();
	}

	boolean hasStatementLoweringPlainInitializers() {
		return statementLoweringPlan.hasPlainInitializers();
	}

	int getStatementLoweringPlainInitializerCount() {
		return statementLoweringPlan.getPlainInitializerCount();
	}

	List<XL16UStatementLoweringPlan.Entry> getStatementLoweringReturnEntries() {
		return statementLoweringPlan.getReturnEntries();
	}

	boolean hasStatementLoweringReturns() {
		return statementLoweringPlan.hasReturns();
	}

	int getStatementLoweringReturnCount() {
		return statementLoweringPlan.getReturnCount();
	}

	List<XL16UStatementLoweringPlan.Entry> getStatementLoweringAssignmentEntries() {
		return statementLoweringPlan.getAssignmentEntries();
	}

	boolean hasStatementLoweringAssignments() {
		return statementLoweringPlan.hasAssignments();
	}

	int getStatementLoweringAssignmentCount() {
		return statementLoweringPlan.getAssignmentCount();
	}

	List<XL16UStatementLoweringPlan.Entry> getStatementLoweringIncrementEntries() {
		return statementLoweringPlan.getIncrementEntries();
	}

	boolean hasStatementLoweringIncrements() {
		return statementLoweringPlan.hasIncrements();
	}

	int getStatementLoweringIncrementCount() {
		return statementLoweringPlan.getIncrementCount();
	}

	List<XL16UStatementLoweringPlan.Entry> getStatementLoweringExpressionEntries() {
		return statementLoweringPlan.getExpressionEntries();
	}

	boolean hasStatementLoweringExpressions() {
		return statementLoweringPlan.hasExpressions();
	}

	int getStatementLoweringExpressionCount() {
		return statementLoweringPlan.getExpressionCount();
	}

	/**
	 * First entry only. getStatementLoweringEntriesForSymbol returns all entries for the name.
	 */
	XL16UStatementLoweringPlan.Entry getStatementLoweringEntryForSymbol(String symbolName) {
		return statementLoweringPlan.getFirstEntryForSymbol(symbolName);
	}

	List<XL16UStatementLoweringPlan.Entry> getStatementLoweringEntriesForSymbol(String symbolName) {
		return statementLoweringPlan.getEntriesForSymbol(symbolName);
	}

	boolean hasStatementLoweringEntryForSymbol(String symbolName) {
		return statementLoweringPlan.hasEntryForSymbol(symbolName);
	}

	/**
	 * Distinct from hasEntryForSymbol above, and like it answered by the plan.
	 */
	boolean hasStatementLoweringSymbolName(String symbolName) {
		return statementLoweringPlan.hasSymbolName(symbolName);
	}

	/**
	 * Containing-offset lookup is has-only here. Containing range, exact range and the start, end
	 * and preceding offsets each also have a get-variant returning a plan entry.
	 */
	boolean hasStatementLoweringEntryContainingSourceOffset(int sourceOffset) {
		return statementLoweringPlan.hasEntryContainingSourceOffset(sourceOffset);
	}

	XL16UStatementLoweringPlan.Entry getStatementLoweringEntryContainingSourceRange(
			XL16UOffsetRange sourceRange) {
		return statementLoweringPlan.getEntryContainingSourceRange(sourceRange);
	}

	boolean hasStatementLoweringEntryContainingSourceRange(XL16UOffsetRange sourceRange) {
		return statementLoweringPlan.hasEntryContainingSourceRange(sourceRange);
	}

	XL16UStatementLoweringPlan.Entry getStatementLoweringEntryWithExactSourceRange(
			XL16UOffsetRange sourceRange) {
		return statementLoweringPlan.getEntryWithExactSourceRange(sourceRange);
	}

	boolean hasStatementLoweringEntryWithExactSourceRange(XL16UOffsetRange sourceRange) {
		return statementLoweringPlan.hasEntryWithExactSourceRange(sourceRange);
	}

	XL16UStatementLoweringPlan.Entry getStatementLoweringEntryStartingAtSourceOffset(int sourceStart) {
		return statementLoweringPlan.getEntryStartingAtSourceOffset(sourceStart);
	}

	XL16UStatementLoweringPlan.Entry getStatementLoweringEntryEndingAtSourceOffset(int sourceEnd) {
		return statementLoweringPlan.getEntryEndingAtSourceOffset(sourceEnd);
	}

	XL16UStatementLoweringPlan.Entry getStatementLoweringEntryPrecedingSourceOffset(int sourceOffset) {
		return statementLoweringPlan.getEntryPrecedingSourceOffset(sourceOffset);
	}

	boolean hasStatementLoweringEntryStartingAtSourceOffset(int sourceStart) {
		return statementLoweringPlan.hasEntryStartingAtSourceOffset(sourceStart);
	}

	boolean hasStatementLoweringEntryEndingAtSourceOffset(int sourceEnd) {
		return statementLoweringPlan.hasEntryEndingAtSourceOffset(sourceEnd);
	}

	boolean hasStatementLoweringEntryPrecedingSourceOffset(int sourceOffset) {
		return statementLoweringPlan.hasEntryPrecedingSourceOffset(sourceOffset);
	}

	int getStatementLoweringLengthDeltaBeforeSourceOffset(int sourceOffset) {
		return statementLoweringPlan.getLengthDeltaBeforeSourceOffset(sourceOffset);
	}

	/**
	 * One-way conversion. Going from compatibility back to source uses the StatementLayout
	 * conversion methods above.
	 */
	int getStatementLoweringCompatibilityOffsetForSourceOffset(int sourceOffset) {
		return statementLoweringPlan.getCompatibilityOffsetForSourceOffset(sourceOffset);
	}

	XL16UOffsetRange getStatementLoweringCompatibilityRangeForSourceRange(XL16UOffsetRange sourceRange) {
		return statementLoweringPlan.getCompatibilityRangeForSourceRange(sourceRange);
	}

	/**
	 * Returns statement plan entries rather than layout entries for the overlapping source range.
	 */
	List<XL16UStatementLoweringPlan.Entry> getStatementLoweringEntriesIntersectingSourceRange(
			XL16UOffsetRange sourceRange) {
		return statementLoweringPlan.getEntriesIntersectingSourceRange(sourceRange);
	}

	/**
	 * Containment and intersection tests cover only the plan's source ranges, with no
	 * compatibility-side counterparts at plan level.
	 */
	boolean containsStatementLoweringSourceOffset(int sourceOffset) {
		return statementLoweringPlan.containsSourceOffset(sourceOffset);
	}

	boolean containsStatementLoweringSourceRange(XL16UOffsetRange sourceRange) {
		return statementLoweringPlan.containsSourceRange(sourceRange);
	}

	boolean intersectsStatementLoweringSourceRange(XL16UOffsetRange sourceRange) {
		return statementLoweringPlan.intersectsSourceRange(sourceRange);
	}

}
