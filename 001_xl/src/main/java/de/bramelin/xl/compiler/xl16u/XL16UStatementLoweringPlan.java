/*
 * Wraps a lowering plan that holds only statement entries, giving each delegate entry one wrapper
 * object and answering queries through the wrapped plan. Both factory methods end in
 * `fromLoweringPlan`, which builds a fresh delegate plan from the statement entries of the input.
 * The constructor wraps each entry of that delegate once and records wrapper and delegate in an
 * identity map. Queries that return entries ask the delegate and translate each result back
 * through that map. Queries that return counts, offsets, ranges, text or booleans pass the
 * delegate's answer through unchanged.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the delegate plan, its wrapper entries, the identity map between them, a wrapped summary
 * and a layout object built from this instance.
 */
final class XL16UStatementLoweringPlan {
	private final XL16ULoweringPlan plan;
	/**
	 * Same order as the delegate's `getEntries()`: the constructor appends one wrapper per
	 * delegate entry while iterating that list.
	 */
	private final List<Entry> entries;
	/**
	 * Keyed by object identity, not `equals`, so two delegate entries that compare equal still map
	 * to their own wrappers.
	 */
	private final Map<XL16ULoweringPlan.Entry, Entry> entriesByDelegate;
	private final Summary summary;
	private final XL16UStatementLoweringLayout layout;

	/**
	 * Private, so instances come only from the static factories, and the plan passed in already
	 * holds just statement entries.
	 */
	private XL16UStatementLoweringPlan(XL16ULoweringPlan plan) {
		this.plan = XL16UContracts.requireNotNull(plan, "plan");
		// An identity map matches lookups to the very objects the delegate hands out, which is how
		// `wrap` later finds the wrapper for a returned entry.
		this.entriesByDelegate = new IdentityHashMap<>();

		ArrayList<Entry> wrapped = new ArrayList<>();
		// Each iteration creates one wrapper and registers it, so for every entry in the list the
		// map and the list refer to the same wrapper object.
		for (XL16ULoweringPlan.Entry entry : plan.getEntries()) {
			Entry wrappedEntry = new Entry(entry);
			wrapped.add(wrappedEntry);
			this.entriesByDelegate.put(entry, wrappedEntry);
		}
		// Read-only view of the wrappers, so callers cannot add or remove entries and put the list
		// out of step with the map.
		this.entries = Collections.unmodifiableList(wrapped);
		this.summary = new Summary(plan.getSummary());
		// Built last and handed `this`, so `entries`, `entriesByDelegate` and `summary` are
		// already assigned by the time the layout constructor runs.
		this.layout = new XL16UStatementLoweringLayout(this);
	}

	/**
	 * Builds a full delegate plan from the segments first, then narrows it to statement entries
	 * through `fromLoweringPlan`.
	 */
	static XL16UStatementLoweringPlan fromSegments(List<XL16ULoweringSegment> loweringSegments) {
		return fromLoweringPlan(XL16ULoweringPlan.fromSegments(loweringSegments));
	}

	// Keeps only the statement entries of the given plan.
	static XL16UStatementLoweringPlan fromLoweringPlan(XL16ULoweringPlan loweringPlan) {
		// A null plan fails here, before `getStatementEntries` is called on it. For example, an
		// input whose delegate reports three statement entries yields a wrapped plan whose
		// `size()` is three.
		XL16UContracts.requireNotNull(loweringPlan, "loweringPlan");
		return new XL16UStatementLoweringPlan(
				XL16ULoweringPlan.fromEntries(loweringPlan.getStatementEntries()));
	}

	XL16UStatementLoweringLayout getLayout() {
		return layout;
	}

	Summary getSummary() {
		return summary;
	}

	List<Entry> getEntries() {
		return entries;
	}

	/**
	 * These accessors and the counts, offsets and flags below are answered by the delegate alone
	 * and touch neither the wrapper list nor the map.
	 */
	List<XL16ULoweringSegment> getSegments() {
		return plan.getSegments();
	}

	List<XL16UOffsetRange> getSourceRanges() {
		return plan.getSourceRanges();
	}

	XL16UOffsetRange getSourceRange() {
		return plan.getSourceRange();
	}

	XL16UOffsetRange getCompatibilityRange() {
		return plan.getCompatibilityRange();
	}

	boolean isEmpty() {
		return plan.isEmpty();
	}

	/**
	 * Counts the delegate's entry list, not the wrapper list. The constructor builds one wrapper
	 * per element of that list, so the two sizes agree when the delegate returns the same list
	 * each time.
	 */
	int size() {
		return plan.getEntries().size();
	}

	String replay(String originalSource) {
		return plan.replay(originalSource);
	}

	List<String> getSymbolNames() {
		return plan.getSymbolNames();
	}

	int getSourceStart() {
		return plan.getSourceStart();
	}

	int getSourceEnd() {
		return plan.getSourceEnd();
	}

	int getCompatibilityStart() {
		return plan.getCompatibilityStart();
	}

	int getCompatibilityEnd() {
		return plan.getCompatibilityEnd();
	}

	/**
	 * Each kind filter asks the delegate for its list and converts it with the list form of
	 * `wrap`. For example, a delegate that returns [B] from a plan whose map holds {A→a, B→b}
	 * yields [b].
	 */
	List<Entry> getBooleanInitializerEntries() {
		return wrap(plan.getBooleanInitializerEntries());
	}

	List<Entry> getPlainInitializerEntries() {
		return wrap(plan.getPlainInitializerEntries());
	}

	List<Entry> getReturnEntries() {
		return wrap(plan.getReturnEntries());
	}

	List<Entry> getAssignmentEntries() {
		return wrap(plan.getAssignmentEntries());
	}

	List<Entry> getIncrementEntries() {
		return wrap(plan.getIncrementEntries());
	}

	List<Entry> getExpressionEntries() {
		return wrap(plan.getExpressionEntries());
	}

	/**
	 * Counts come straight from the delegate, with no wrapper list built, so they are cheaper than
	 * taking `size()` of the matching entry list.
	 */
	int getBooleanInitializerCount() {
		return plan.getBooleanInitializerCount();
	}

	int getPlainInitializerCount() {
		return plan.getPlainInitializerCount();
	}

	int getReturnCount() {
		return plan.getReturnCount();
	}

	int getAssignmentCount() {
		return plan.getAssignmentCount();
	}

	int getIncrementCount() {
		return plan.getIncrementCount();
	}

	int getExpressionCount() {
		return plan.getExpressionCount();
	}

	boolean hasBooleanInitializers() {
		return plan.hasBooleanInitializers();
	}

	boolean hasPlainInitializers() {
		return plan.hasPlainInitializers();
	}

	boolean hasReturns() {
		return plan.hasReturns();
	}

	boolean hasAssignments() {
		return plan.hasAssignments();
	}

	boolean hasIncrements() {
		return plan.hasIncrements();
	}

	boolean hasExpressions() {
		return plan.hasExpressions();
	}

	/**
	 * Returns null when the delegate finds no entry for the name, because the single-entry `wrap`
	 * passes null through.
	 */
	Entry getFirstEntryForSymbol(String symbolName) {
		return wrap(plan.getFirstEntryForSymbol(symbolName));
	}

	List<Entry> getEntriesForSymbol(String symbolName) {
		return wrap(plan.getEntriesForSymbol(symbolName));
	}

	boolean hasEntryForSymbol(String symbolName) {
		return plan.hasEntryForSymbol(symbolName);
	}

	/**
	 * Checks the name against the delegate summary's symbol set. It does not go through
	 * `hasEntryForSymbol`, which asks the delegate plan itself.
	 */
	boolean hasSymbolName(String symbolName) {
		return plan.getSummary().containsSymbol(symbolName);
	}

	/**
	 * Every single-entry lookup in this group may return null. That happens when the delegate
	 * finds nothing, or when the returned object is not a key in the identity map.
	 */
	Entry getEntryContainingSourceOffset(int sourceOffset) {
		return wrap(plan.getEntryContainingSourceOffset(sourceOffset));
	}

	Entry getEntryContainingSourceRange(int sourceStart, int sourceEnd) {
		return wrap(plan.getEntryContainingSourceRange(sourceStart, sourceEnd));
	}

	Entry getEntryContainingSourceRange(XL16UOffsetRange sourceRange) {
		return wrap(plan.getEntryContainingSourceRange(sourceRange));
	}

	Entry getEntryContainingCompatibilityOffset(int compatibilityOffset) {
		return wrap(plan.getEntryContainingCompatibilityOffset(compatibilityOffset));
	}

	Entry getEntryContainingCompatibilityRange(int compatibilityStart, int compatibilityEnd) {
		return wrap(plan.getEntryContainingCompatibilityRange(compatibilityStart, compatibilityEnd));
	}

	Entry getEntryContainingCompatibilityRange(XL16UOffsetRange compatibilityRange) {
		return wrap(plan.getEntryContainingCompatibilityRange(compatibilityRange));
	}

	Entry getEntryStartingAtSourceOffset(int sourceStart) {
		return wrap(plan.getEntryStartingAtSourceOffset(sourceStart));
	}

	Entry getEntryEndingAtSourceOffset(int sourceEnd) {
		return wrap(plan.getEntryEndingAtSourceOffset(sourceEnd));
	}

	Entry getEntryPrecedingSourceOffset(int sourceOffset) {
		return wrap(plan.getEntryPrecedingSourceOffset(sourceOffset));
	}

	Entry getEntryFollowingSourceOffset(int sourceOffset) {
		return wrap(plan.getEntryFollowingSourceOffset(sourceOffset));
	}

	Entry getEntryWithExactSourceRange(int sourceStart, int sourceEnd) {
		return wrap(plan.getEntryWithExactSourceRange(sourceStart, sourceEnd));
	}

	Entry getEntryWithExactSourceRange(XL16UOffsetRange sourceRange) {
		return wrap(plan.getEntryWithExactSourceRange(sourceRange));
	}

	/**
	 * Returns a new read-only list of wrappers on each call, in the order the delegate reports its
	 * matches.
	 */
	List<Entry> getEntriesIntersectingSourceRange(int sourceStart, int sourceEnd) {
		return wrap(plan.getEntriesIntersectingSourceRange(sourceStart, sourceEnd));
	}

	List<Entry> getEntriesIntersectingSourceRange(XL16UOffsetRange sourceRange) {
		return wrap(plan.getEntriesIntersectingSourceRange(sourceRange));
	}

	/**
	 * Offset and range translations return plain numbers or `XL16UOffsetRange` values, so they
	 * need no wrapping and come straight from the delegate.
	 */
	int getLengthDeltaBeforeSourceOffset(int sourceOffset) {
		return plan.getLengthDeltaBeforeSourceOffset(sourceOffset);
	}

	int getCompatibilityOffsetForSourceOffset(int sourceOffset) {
		return plan.getCompatibilityOffsetForSourceOffset(sourceOffset);
	}

	XL16UOffsetRange getCompatibilityRangeForSourceRange(int sourceStart, int sourceEnd) {
		return plan.getCompatibilityRangeForSourceRange(sourceStart, sourceEnd);
	}

	XL16UOffsetRange getCompatibilityRangeForSourceRange(XL16UOffsetRange sourceRange) {
		return plan.getCompatibilityRangeForSourceRange(sourceRange);
	}

	int getSourceOffsetForCompatibilityOffset(int compatibilityOffset) {
		return plan.getSourceOffsetForCompatibilityOffset(compatibilityOffset);
	}

	XL16UOffsetRange getSourceRangeForCompatibilityRange(
			int compatibilityStart,
			int compatibilityEnd) {
		return plan.getSourceRangeForCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	XL16UOffsetRange getSourceRangeForCompatibilityRange(XL16UOffsetRange compatibilityRange) {
		return plan.getSourceRangeForCompatibilityRange(compatibilityRange);
	}

	boolean containsSourceOffset(int sourceOffset) {
		return plan.containsSourceOffset(sourceOffset);
	}

	boolean containsSourceRange(int sourceStart, int sourceEnd) {
		return plan.containsSourceRange(sourceStart, sourceEnd);
	}

	boolean containsSourceRange(XL16UOffsetRange sourceRange) {
		return plan.containsSourceRange(sourceRange);
	}

	boolean intersectsSourceRange(int sourceStart, int sourceEnd) {
		return plan.intersectsSourceRange(sourceStart, sourceEnd);
	}

	boolean intersectsSourceRange(XL16UOffsetRange sourceRange) {
		return plan.intersectsSourceRange(sourceRange);
	}

	/**
	 * These six checks call the wrapping lookups above and test for null, so they return true only
	 * when both the delegate finds an entry and that entry maps to a wrapper.
	 */
	boolean hasEntryContainingSourceOffset(int sourceOffset) {
		return getEntryContainingSourceOffset(sourceOffset) != null;
	}

	boolean hasEntryContainingSourceRange(int sourceStart, int sourceEnd) {
		return getEntryContainingSourceRange(sourceStart, sourceEnd) != null;
	}

	boolean hasEntryContainingSourceRange(XL16UOffsetRange sourceRange) {
		return getEntryContainingSourceRange(sourceRange) != null;
	}

	boolean hasEntryContainingCompatibilityOffset(int compatibilityOffset) {
		return getEntryContainingCompatibilityOffset(compatibilityOffset) != null;
	}

	boolean hasEntryContainingCompatibilityRange(int compatibilityStart, int compatibilityEnd) {
		return getEntryContainingCompatibilityRange(compatibilityStart, compatibilityEnd) != null;
	}

	boolean hasEntryContainingCompatibilityRange(XL16UOffsetRange compatibilityRange) {
		return getEntryContainingCompatibilityRange(compatibilityRange) != null;
	}

	/**
	 * Unlike the group above, these checks return the delegate's own boolean without looking up a
	 * wrapper.
	 */
	boolean hasEntryWithExactSourceRange(int sourceStart, int sourceEnd) {
		return plan.hasEntryWithExactSourceRange(sourceStart, sourceEnd);
	}

	boolean hasEntryWithExactSourceRange(XL16UOffsetRange sourceRange) {
		return plan.hasEntryWithExactSourceRange(sourceRange);
	}

	boolean hasEntryStartingAtSourceOffset(int sourceStart) {
		return plan.hasEntryStartingAtSourceOffset(sourceStart);
	}

	boolean hasEntryEndingAtSourceOffset(int sourceEnd) {
		return plan.hasEntryEndingAtSourceOffset(sourceEnd);
	}

	boolean hasEntryPrecedingSourceOffset(int sourceOffset) {
		return plan.hasEntryPrecedingSourceOffset(sourceOffset);
	}

	boolean hasEntryFollowingSourceOffset(int sourceOffset) {
		return plan.hasEntryFollowingSourceOffset(sourceOffset);
	}

	// Maps a delegate entry back to the wrapper created for it in the constructor.
	private Entry wrap(XL16ULoweringPlan.Entry entry) {
		// A null from the delegate stays null. A non-null entry resolves by identity to the
		// wrapper the constructor registered. An entry the constructor never saw gets no new
		// wrapper; the map lookup yields null.
		return entry == null ? null : entriesByDelegate.get(entry);
	}

	/**
	 * Builds a new list on every call, so callers may keep it. An empty source yields an empty
	 * read-only list. Each element goes through the single-entry `wrap`, including its null
	 * handling.
	 */
	private List<Entry> wrap(List<XL16ULoweringPlan.Entry> source) {
		ArrayList<Entry> wrapped = new ArrayList<>();
		for (XL16ULoweringPlan.Entry entry : source) {
			wrapped.add(wrap(entry));
		}
		return Collections.unmodifiableList(wrapped);
	}

	/**
	 * Thin view over one delegate entry. Apart from the kind tests, every method forwards to that
	 * entry.
	 */
	static final class Entry {
		private final XL16ULoweringPlan.Entry entry;

		Entry(XL16ULoweringPlan.Entry entry) {
			// A null delegate fails here, so every forwarding method below can call through
			// `entry` without a null check.
			this.entry = XL16UContracts.requireNotNull(entry, "entry");
		}

		/**
		 * Gives access to the underlying entry, which is the key this wrapper is stored under in
		 * the plan's identity map.
		 */
		XL16ULoweringPlan.Entry getDelegate() {
			return entry;
		}

		XL16ULoweringSegment getSegment() {
			return entry.getSegment();
		}

		XL16ULoweringSegment.Kind getKind() {
			return entry.getKind();
		}

		int getSourceStart() {
			return entry.getSourceStart();
		}

		int getSourceEnd() {
			return entry.getSourceEnd();
		}

		XL16UOffsetRange getSourceRange() {
			return entry.getSourceRange();
		}

		String getSourceText() {
			return entry.getSourceText();
		}

		String getCompatibilityText() {
			return entry.getCompatibilityText();
		}

		int getCompatibilityStart() {
			return entry.getCompatibilityStart();
		}

		int getCompatibilityEnd() {
			return entry.getCompatibilityEnd();
		}

		XL16UOffsetRange getCompatibilityRange() {
			return entry.getCompatibilityRange();
		}

		int getSourceLength() {
			return entry.getSourceLength();
		}

		int getCompatibilityLength() {
			return entry.getCompatibilityLength();
		}

		int getLengthDelta() {
			return entry.getLengthDelta();
		}

		boolean changesLength() {
			return entry.changesLength();
		}

		XL16USymbolMetadata getSymbolMetadata() {
			return entry.getSymbolMetadata();
		}

		boolean hasSymbolMetadata() {
			return entry.hasSymbolMetadata();
		}

		XL16URangedSymbol getRangedSymbol() {
			return entry.getRangedSymbol();
		}

		boolean hasRangedSymbol() {
			return entry.hasRangedSymbol();
		}

		XL16UWriteSite getWriteSite() {
			return entry.getWriteSite();
		}

		boolean hasWriteSite() {
			return entry.hasWriteSite();
		}

		String getSymbolName() {
			return entry.getSymbolName();
		}

		/**
		 * The six kind tests compare `getKind()` with one `XL16ULoweringSegment.Kind` constant
		 * each, so at most one of them is true for a given entry.
		 */
		boolean isBooleanInitializer() {
			return getKind() == XL16ULoweringSegment.Kind.BOOLEAN_INITIALIZER_STATEMENT;
		}

		boolean isPlainInitializer() {
			return getKind() == XL16ULoweringSegment.Kind.PLAIN_INITIALIZER_STATEMENT;
		}

		boolean isReturn() {
			return getKind() == XL16ULoweringSegment.Kind.RETURN_STATEMENT;
		}

		boolean isAssignment() {
			return getKind() == XL16ULoweringSegment.Kind.ASSIGNMENT_STATEMENT;
		}

		boolean isIncrement() {
			return getKind() == XL16ULoweringSegment.Kind.INCREMENT_STATEMENT;
		}

		boolean isExpression() {
			return getKind() == XL16ULoweringSegment.Kind.EXPRESSION_STATEMENT;
		}

		/**
		 * Containment, intersection and exact-match checks on both offset spaces use the delegate
		 * entry's own rules for inclusive or exclusive ends.
		 */
		boolean containsSourceOffset(int sourceOffset) {
			return entry.containsSourceOffset(sourceOffset);
		}

		boolean containsSourceRange(int sourceStart, int sourceEnd) {
			return entry.containsSourceRange(sourceStart, sourceEnd);
		}

		boolean containsSourceRange(XL16UOffsetRange sourceRange) {
			return entry.containsSourceRange(sourceRange);
		}

		boolean intersectsSourceRange(int sourceStart, int sourceEnd) {
			return entry.intersectsSourceRange(sourceStart, sourceEnd);
		}

		boolean intersectsSourceRange(XL16UOffsetRange sourceRange) {
			return entry.intersectsSourceRange(sourceRange);
		}

		boolean hasExactSourceRange(int sourceStart, int sourceEnd) {
			return entry.hasExactSourceRange(sourceStart, sourceEnd);
		}

		boolean hasExactSourceRange(XL16UOffsetRange sourceRange) {
			return entry.hasExactSourceRange(sourceRange);
		}

		boolean containsCompatibilityOffset(int compatibilityOffset) {
			return entry.containsCompatibilityOffset(compatibilityOffset);
		}

		boolean containsCompatibilityRange(int compatibilityStart, int compatibilityEnd) {
			return entry.containsCompatibilityRange(compatibilityStart, compatibilityEnd);
		}

		boolean containsCompatibilityRange(XL16UOffsetRange compatibilityRange) {
			return entry.containsCompatibilityRange(compatibilityRange);
		}

		boolean intersectsCompatibilityRange(int compatibilityStart, int compatibilityEnd) {
			return entry.intersectsCompatibilityRange(compatibilityStart, compatibilityEnd);
		}

		boolean intersectsCompatibilityRange(XL16UOffsetRange compatibilityRange) {
			return entry.intersectsCompatibilityRange(compatibilityRange);
		}

		boolean hasExactCompatibilityRange(int compatibilityStart, int compatibilityEnd) {
			return entry.hasExactCompatibilityRange(compatibilityStart, compatibilityEnd);
		}

		boolean hasExactCompatibilityRange(XL16UOffsetRange compatibilityRange) {
			return entry.hasExactCompatibilityRange(compatibilityRange);
		}
	}

	/**
	 * Read-only view over the delegate summary. Every method returns the delegate's value
	 * unchanged.
	 */
	static final class Summary {
		private final XL16ULoweringPlan.Summary summary;

		Summary(XL16ULoweringPlan.Summary summary) {
			// A null summary fails here. Because the plan constructor passes `plan.getSummary()`,
			// this wrapper reflects the statement-only delegate plan.
			this.summary = XL16UContracts.requireNotNull(summary, "summary");
		}

		int getEntryCount() {
			return summary.getEntryCount();
		}

		int getBooleanInitializerCount() {
			return summary.getBooleanInitializerCount();
		}

		int getPlainInitializerCount() {
			return summary.getPlainInitializerCount();
		}

		int getReturnCount() {
			return summary.getReturnCount();
		}

		int getAssignmentCount() {
			return summary.getAssignmentCount();
		}

		int getIncrementCount() {
			return summary.getIncrementCount();
		}

		int getExpressionCount() {
			return summary.getExpressionCount();
		}

		int getSourceStart() {
			return summary.getSourceStart();
		}

		int getSourceEnd() {
			return summary.getSourceEnd();
		}

		XL16UOffsetRange getSourceRange() {
			return summary.getSourceRange();
		}

		int getCompatibilityStart() {
			return summary.getCompatibilityStart();
		}

		int getCompatibilityEnd() {
			return summary.getCompatibilityEnd();
		}

		XL16UOffsetRange getCompatibilityRange() {
			return summary.getCompatibilityRange();
		}

		/**
		 * Totals and the delta come from the delegate summary as stored. No value is computed from
		 * this plan's wrapper entries.
		 */
		int getTotalSourceLength() {
			return summary.getTotalSourceLength();
		}

		int getTotalCompatibilityLength() {
			return summary.getTotalCompatibilityLength();
		}

		int getTotalLengthDelta() {
			return summary.getTotalLengthDelta();
		}

		/**
		 * Returns whatever list the delegate summary returns, with no copy or wrapping added.
		 */
		List<String> getSymbolNames() {
			return summary.getSymbolNames();
		}

		boolean isEmpty() {
			return summary.isEmpty();
		}

		boolean hasBooleanInitializers() {
			return summary.hasBooleanInitializers();
		}

		boolean hasPlainInitializers() {
			return summary.hasPlainInitializers();
		}

		boolean hasReturns() {
			return summary.hasReturns();
		}

		boolean hasAssignments() {
			return summary.hasAssignments();
		}

		boolean hasIncrements() {
			return summary.hasIncrements();
		}

		boolean hasExpressions() {
			return summary.hasExpressions();
		}

		boolean changesLength() {
			return summary.changesLength();
		}

		/**
		 * This is the check that the plan's `hasSymbolName` delegates to.
		 */
		boolean containsSymbol(String symbolName) {
			return summary.containsSymbol(symbolName);
		}
	}
}
