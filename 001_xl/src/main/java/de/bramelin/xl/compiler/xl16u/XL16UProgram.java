/*
 * Bundles what compiling one XL16U program yields: both program texts, the diagnostics list, the
 * symbol and site lists, the three registries, the frontend route with its parse summary, and the
 * aggregate-query fallback gate. Public constructors chain into one private constructor. That
 * constructor fills in defaults, null-checks the required parts and builds a combined lowering
 * plan from the segments, then builds declaration and statement plans from that combined plan. The
 * package-private with* methods return a new program with one part replaced and all plans rebuilt,
 * while addDiagnostics changes an instance in place. Nearly every other method forwards one query
 * to the combined plan, to a split plan or to a split plan's layout.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.RecognitionException;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangedSymbol;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadataRegistry;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Because the class is final, no subclass can answer the forwarding queries below from anything
 * other than the plans built in the constructor.
 */
public final class XL16UProgram
{
	/**
	 * The original program text is stored without a null check, so a null only surfaces when
	 * requireSource or requireSources is called.
	 */
	private final String source;
	/**
	 * The second program text is kept beside source and checked on demand in the same way;
	 * withCompatibilitySource is the one derivation that replaces it.
	 */
	private final String compatibilitySource;
	/**
	 * This is the one piece of state that can change after construction. addDiagnostics appends to
	 * it, and every with* copy is handed this same object rather than a new list. It is also not
	 * passed through snapshotList like the lists below.
	 */
	private final RecognitionExceptionList diagnostics;
	/**
	 * Each site list is passed through XL16UContracts.snapshotList in the constructor, labelled
	 * with its own field name. The getters return the stored result without any further wrapping.
	 */
	private final List<XL16URangedSymbol> rangedSymbols;
	private final List<XL16UWriteSite> writeSites;
	private final List<XL16UCallExpressionSite> callExpressions;
	private final List<XL16UCastExpressionSite> castExpressions;
	/**
	 * This list is empty for programs built through the two shorter public constructors, which
	 * fill it with Collections.emptyList().
	 */
	private final List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites;
	/**
	 * No field keeps the raw lowering segments. They live inside this plan, and
	 * getLoweringSegments reads them back out, which is how the with* methods carry them to a new
	 * instance.
	 */
	private final XL16ULoweringPlan loweringPlan;
	/**
	 * Both split plans are computed from loweringPlan inside the constructor and are never
	 * accepted as arguments. A caller therefore cannot supply declaration or statement plans built
	 * from a different segment list than the combined plan.
	 */
	private final XL16UDeclarationLoweringPlan declarationLoweringPlan;
	private final XL16UStatementLoweringPlan statementLoweringPlan;
	private final XL16USymbolMetadataRegistry symbolMetadata;
	private final XL16UAliasRegistry aliasDefinitions;
	private final XL16UCallableRegistry callables;
	/**
	 * The route is ANTLR for every instance made by a public constructor. Only withFrontendRoute
	 * and withFrontendParseSummary can set another route.
	 */
	private final XL16UFrontendRouteGate.Route frontendRoute;
	/**
	 * Whenever a route is chosen without a summary, this defaults to
	 * XL16UFrontendParseSummary.none(route). That includes withFrontendRoute, which discards any
	 * earlier summary.
	 */
	private final XL16UFrontendParseSummary frontendParseSummary;
	/**
	 * This defaults to XL16UAggregateQueryFallbackGate.fromPlan(null) for every public
	 * constructor; withAggregateQueryFallbackGate is the way to attach a different gate.
	 */
	private final XL16UAggregateQueryFallbackGate aggregateQueryFallbackGate;

	/**
	 * The shortest entry point, for a program with no lowering segments and no foreign boundary
	 * call sites. Every later default is filled in by the constructor chain below.
	 */
	public XL16UProgram(String source,
						String compatibilitySource,
						RecognitionExceptionList diagnostics,
						List<XL16URangedSymbol> rangedSymbols,
						List<XL16UWriteSite> writeSites,
						List<XL16UCallExpressionSite> callExpressions,
						List<XL16UCastExpressionSite> castExpressions,
						XL16USymbolMetadataRegistry symbolMetadata,
						XL16UAliasRegistry aliasDefinitions,
						XL16UCallableRegistry callables)
	{
		// Delegates with an empty segment list, so the combined, declaration and statement plans
		// are all built from zero segments.
		this(source, compatibilitySource, diagnostics, rangedSymbols, writeSites,
				callExpressions, castExpressions, Collections.<XL16ULoweringSegment>emptyList(),
				symbolMetadata, aliasDefinitions, callables);
	}

	/**
	 * Adds lowering segments but still no foreign boundary call sites. The segments are the only
	 * input from which the three lowering plans are derived.
	 */
	public XL16UProgram(String source,
						String compatibilitySource,
						RecognitionExceptionList diagnostics,
						List<XL16URangedSymbol> rangedSymbols,
						List<XL16UWriteSite> writeSites,
						List<XL16UCallExpressionSite> callExpressions,
						List<XL16UCastExpressionSite> castExpressions,
						List<XL16ULoweringSegment> loweringSegments,
						XL16USymbolMetadataRegistry symbolMetadata,
						XL16UAliasRegistry aliasDefinitions,
						XL16UCallableRegistry callables)
	{
		// Fills in an empty foreign boundary call site list, so
		// getPhysicalForeignBoundaryCallSiteHotspotCount returns 0 for programs built this way.
		this(source, compatibilitySource, diagnostics, rangedSymbols, writeSites,
				callExpressions, castExpressions, loweringSegments,
				Collections.<XL16UForeignBoundaryCallSite>emptyList(), symbolMetadata,
				aliasDefinitions, callables);
	}

	/**
	 * The widest public constructor. Callers that need a different frontend route, parse summary
	 * or fallback gate must derive a new program through the package-private with* methods,
	 * because the constructors taking those arguments are private.
	 */
	public XL16UProgram(String source,
						String compatibilitySource,
						RecognitionExceptionList diagnostics,
						List<XL16URangedSymbol> rangedSymbols,
						List<XL16UWriteSite> writeSites,
						List<XL16UCallExpressionSite> callExpressions,
						List<XL16UCastExpressionSite> castExpressions,
						List<XL16ULoweringSegment> loweringSegments,
						List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
						XL16USymbolMetadataRegistry symbolMetadata,
						XL16UAliasRegistry aliasDefinitions,
						XL16UCallableRegistry callables)
	{
		// Pins the route to ANTLR. That is why usesExperimentalAntlrFrontendRoute is true for a
		// freshly built program until withFrontendRoute or withFrontendParseSummary changes it.
		this(source, compatibilitySource, diagnostics, rangedSymbols, writeSites,
				callExpressions, castExpressions, loweringSegments,
				foreignBoundaryCallSites, symbolMetadata, aliasDefinitions, callables,
				XL16UFrontendRouteGate.Route.ANTLR);
	}

	/**
	 * A private step that still has no parse summary. It derives one from the route, so that the
	 * summary is built for the same route that gets stored.
	 */
	private XL16UProgram(String source,
						 String compatibilitySource,
						 RecognitionExceptionList diagnostics,
						 List<XL16URangedSymbol> rangedSymbols,
						 List<XL16UWriteSite> writeSites,
						 List<XL16UCallExpressionSite> callExpressions,
						 List<XL16UCastExpressionSite> castExpressions,
						 List<XL16ULoweringSegment> loweringSegments,
						 List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
						 XL16USymbolMetadataRegistry symbolMetadata,
						 XL16UAliasRegistry aliasDefinitions,
						 XL16UCallableRegistry callables,
						 XL16UFrontendRouteGate.Route frontendRoute)
	{
		// none(frontendRoute) receives the very route argument that is also passed along as
		// frontendRoute, so both come from one value.
		this(source, compatibilitySource, diagnostics, rangedSymbols, writeSites,
				callExpressions, castExpressions, loweringSegments, foreignBoundaryCallSites,
				symbolMetadata, aliasDefinitions, callables, frontendRoute,
				XL16UFrontendParseSummary.none(frontendRoute));
	}

	/**
	 * A private step that only adds the default aggregate-query fallback gate before reaching the
	 * assigning constructor.
	 */
	private XL16UProgram(String source,
						 String compatibilitySource,
						 RecognitionExceptionList diagnostics,
						 List<XL16URangedSymbol> rangedSymbols,
						 List<XL16UWriteSite> writeSites,
						 List<XL16UCallExpressionSite> callExpressions,
						 List<XL16UCastExpressionSite> castExpressions,
						 List<XL16ULoweringSegment> loweringSegments,
						 List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
						 XL16USymbolMetadataRegistry symbolMetadata,
						 XL16UAliasRegistry aliasDefinitions,
						 XL16UCallableRegistry callables,
						 XL16UFrontendRouteGate.Route frontendRoute,
						 XL16UFrontendParseSummary frontendParseSummary)
	{
		// fromPlan(null) builds the default gate from a null plan. getDirectAggregateEmitterPlan
		// later hands that gate's getPlan() result unchanged to
		// XL16UDirectAggregateEmitterPlan.fromAggregatePlan.
		this(source, compatibilitySource, diagnostics, rangedSymbols, writeSites,
				callExpressions, castExpressions, loweringSegments, foreignBoundaryCallSites,
				symbolMetadata, aliasDefinitions, callables, frontendRoute, frontendParseSummary,
				XL16UAggregateQueryFallbackGate.fromPlan(null));
	}

	/**
	 * This is the only constructor that assigns fields, and every with* method calls it directly
	 * with all fifteen values. Adding a field means threading it through this signature, the
	 * delegating constructors and all four with* methods.
	 */
	private XL16UProgram(String source,
						 String compatibilitySource,
						 RecognitionExceptionList diagnostics,
						 List<XL16URangedSymbol> rangedSymbols,
						 List<XL16UWriteSite> writeSites,
						 List<XL16UCallExpressionSite> callExpressions,
						 List<XL16UCastExpressionSite> castExpressions,
						 List<XL16ULoweringSegment> loweringSegments,
						 List<XL16UForeignBoundaryCallSite> foreignBoundaryCallSites,
						 XL16USymbolMetadataRegistry symbolMetadata,
						 XL16UAliasRegistry aliasDefinitions,
						 XL16UCallableRegistry callables,
						 XL16UFrontendRouteGate.Route frontendRoute,
						 XL16UFrontendParseSummary frontendParseSummary,
						 XL16UAggregateQueryFallbackGate aggregateQueryFallbackGate)
	{
		// The two texts are stored as given, null included. Their presence is checked lazily by
		// requireProgramText.
		this.source = source;
		this.compatibilitySource = compatibilitySource;
		// The diagnostics object is null-checked but not passed through snapshotList, since
		// addDiagnostics must append to the stored object later.
		this.diagnostics = XL16UContracts.requireNotNull(diagnostics, "diagnostics");
		// Each list goes through snapshotList labelled with its field name, the same way the
		// scalar parts below are labelled for requireNotNull.
		this.rangedSymbols = XL16UContracts.snapshotList(rangedSymbols, "rangedSymbols");
		this.writeSites = XL16UContracts.snapshotList(writeSites, "writeSites");
		this.callExpressions = XL16UContracts.snapshotList(callExpressions, "callExpressions");
		this.castExpressions = XL16UContracts.snapshotList(castExpressions, "castExpressions");
		this.foreignBoundaryCallSites =
			XL16UContracts.snapshotList(foreignBoundaryCallSites, "foreignBoundaryCallSites");
		// The segments get a local snapshot only, because they are not stored as a field; they
		// exist just to feed XL16ULoweringPlan.fromSegments.
		List<XL16ULoweringSegment> loweringSegmentSnapshot =
			XL16UContracts.snapshotList(loweringSegments, "loweringSegments");
		// The combined plan must be assigned before the next two lines read this.loweringPlan.
		// Java forbids reading a blank final field through this before it is definitely assigned,
		// so the order cannot be swapped.
		this.loweringPlan = XL16ULoweringPlan.fromSegments(loweringSegmentSnapshot);
		// The declaration and statement plans are derived independently from the same combined
		// plan, so both trace back to one segment list.
		this.declarationLoweringPlan = XL16UDeclarationLoweringPlan.fromLoweringPlan(this.loweringPlan);
		this.statementLoweringPlan = XL16UStatementLoweringPlan.fromLoweringPlan(this.loweringPlan);
		// Registries, route, summary and gate are null-checked and kept as given. A null gate
		// passed to withAggregateQueryFallbackGate fails here rather than in that method.
		this.symbolMetadata = XL16UContracts.requireNotNull(symbolMetadata, "symbolMetadata");
		this.aliasDefinitions = XL16UContracts.requireNotNull(aliasDefinitions, "aliasDefinitions");
		this.callables = XL16UContracts.requireNotNull(callables, "callables");
		this.frontendRoute = XL16UContracts.requireNotNull(frontendRoute, "frontendRoute");
		this.frontendParseSummary = XL16UContracts.requireNotNull(frontendParseSummary, "frontendParseSummary");
		this.aggregateQueryFallbackGate = XL16UContracts.requireNotNull(
			aggregateQueryFallbackGate, "aggregateQueryFallbackGate");
	}

	/**
	 * Returns a new program on another route. The parse summary is reset to none(route), so an
	 * earlier summary does not carry over to the new route. All three lowering plans are rebuilt
	 * from the current segments, and the same diagnostics object is passed on.
	 */
	XL16UProgram withFrontendRoute(XL16UFrontendRouteGate.Route route)
	{
		return new XL16UProgram(source, compatibilitySource, diagnostics, rangedSymbols,
			writeSites, callExpressions, castExpressions, getLoweringSegments(),
			foreignBoundaryCallSites, symbolMetadata, aliasDefinitions, callables, route,
			XL16UFrontendParseSummary.none(route), aggregateQueryFallbackGate);
	}

	/**
	 * Returns a copy with a replaced compatibility text and everything else unchanged. The new
	 * text is not checked here, so null is accepted until requireCompatibilitySource runs.
	 */
	XL16UProgram withCompatibilitySource(String newCompatibilitySource)
	{
		return new XL16UProgram(source, newCompatibilitySource, diagnostics, rangedSymbols,
			writeSites, callExpressions, castExpressions, getLoweringSegments(),
			foreignBoundaryCallSites, symbolMetadata, aliasDefinitions, callables,
			frontendRoute, frontendParseSummary, aggregateQueryFallbackGate);
	}

	XL16UProgram withFrontendParseSummary(XL16UFrontendParseSummary parseSummary)
	{
		// Checked up front because parseSummary.getRoute() is read in the next statement, where a
		// null would fail without the labelled message.
		parseSummary = XL16UContracts.requireNotNull(parseSummary, "parseSummary");
		// The route is taken from the summary itself and replaces the current frontendRoute. A
		// program derived this way therefore reports whatever route the summary carries.
		return new XL16UProgram(source, compatibilitySource, diagnostics, rangedSymbols,
			writeSites, callExpressions, castExpressions, getLoweringSegments(),
			foreignBoundaryCallSites, symbolMetadata, aliasDefinitions, callables,
			parseSummary.getRoute(), parseSummary, aggregateQueryFallbackGate);
	}

	/**
	 * Swaps only the fallback gate. There is no null check here; the constructor's requireNotNull
	 * on aggregateQueryFallbackGate is what rejects null.
	 */
	XL16UProgram withAggregateQueryFallbackGate(XL16UAggregateQueryFallbackGate fallbackGate)
	{
			return new XL16UProgram(source, compatibilitySource, diagnostics, rangedSymbols,
				writeSites, callExpressions, castExpressions, getLoweringSegments(),
				foreignBoundaryCallSites, symbolMetadata, aliasDefinitions, callables,
				frontendRoute, frontendParseSummary, fallbackGate);
	}

	/**
	 * These private accessors give each summary and layout lookup one access point. The layout
	 * ones are fetched from the split plans on every call rather than held in a field of this
	 * class.
	 */
	private XL16UDeclarationLoweringPlan.Summary declarationSummary()
	{
		return declarationLoweringPlan.getSummary();
	}

	private XL16UDeclarationLoweringLayout declarationLayout()
	{
		return declarationLoweringPlan.getLayout();
	}

	private XL16UStatementLoweringPlan.Summary statementSummary()
	{
		return statementLoweringPlan.getSummary();
	}

	private XL16UStatementLoweringLayout statementLayout()
	{
		return statementLoweringPlan.getLayout();
	}

	private XL16ULoweringPlan.Summary loweringSummary()
	{
		return loweringPlan.getSummary();
	}

    public String getSource()
    {
        return source;
    }

    /**
     * Returns source, or throws IllegalArgumentException with the message "program source must not
     * be null". An empty string passes, since only null is rejected.
     */
    public String requireSource()
    {
        return requireProgramText(source, "source");
    }

    public String getCompatibilitySource()
    {
        return compatibilitySource;
    }

    /**
     * Applies the same check to the second text, with compatibilitySource in the message.
     */
    public String requireCompatibilitySource()
    {
        return requireProgramText(compatibilitySource, "compatibilitySource");
    }

    /**
     * Checks source first, so when both texts are null the exception names source. It returns this
     * so the check can sit inside a call chain.
     */
    public XL16UProgram requireSources()
    {
        requireSource();
        requireCompatibilitySource();
        return this;
    }

    /**
     * Returns the stored object itself, so diagnostics added later through addDiagnostics are
     * visible through a reference obtained earlier.
     */
    public RecognitionExceptionList getDiagnostics()
    {
        return diagnostics;
    }

	public XL16UFrontendRouteGate.Route getFrontendRoute()
	{
		return frontendRoute;
	}

    /**
     * Uses the enum constant's name, so a program on the default route gives the string ANTLR.
     */
    public String getFrontendRouteId()
    {
        return frontendRoute.name();
    }

	// 手写前端路线已不再使用，这里始终返回 false。
	public boolean usesHandBuiltFrontendRoute()
	{
		return false;
	}

	// 这条只读 breaker 面回答“当前 program 是否从 experimental ANTLR route 建出来”。
	public boolean usesExperimentalAntlrFrontendRoute()
	{
		return frontendRoute == XL16UFrontendRouteGate.Route.ANTLR;
	}

    /**
     * For a program that never went through withFrontendParseSummary, this is the none(route)
     * summary set by a constructor or by withFrontendRoute. The count queries below read from it.
     */
    public XL16UFrontendParseSummary getFrontendParseSummary()
    {
        return frontendParseSummary;
    }

	public XL16UAggregateQueryFallbackGate getAggregateQueryFallbackGate()
	{
		return aggregateQueryFallbackGate;
	}

	// 把 aggregate plan 转成 direct-emitter plan。
	public XL16UDirectAggregateEmitterPlan getDirectAggregateEmitterPlan()
	{
		// Nothing is cached. A new emitter plan is made from the current gate's plan on every
		// call, and a program derived with another gate converts that gate's plan instead.
		XL16UAggregateQueryExecutionPlan plan = aggregateQueryFallbackGate.getPlan();
		return XL16UDirectAggregateEmitterPlan.fromAggregatePlan(plan);
	}

    /**
     * Answered by the parse summary. After withFrontendRoute, it reflects the fresh none summary,
     * not a parse done on the previous route.
     */
    public boolean parsedBySelectedFrontend()
    {
        return frontendParseSummary.parsedBySelectedFrontend();
    }

    /**
     * The token, declaration and callable counts are read from the summary. They are not computed
     * from the site lists or registries held in this class.
     */
    public int getFrontendParseTokenCount()
    {
        return frontendParseSummary.getTokenCount();
    }

    public int getFrontendParseDeclarationCount()
    {
        return frontendParseSummary.getDeclarationCount();
    }

    public int getFrontendParseCallableCount()
    {
        return frontendParseSummary.getCallableCount();
    }

    public List<XL16URangedSymbol> getRangedSymbols()
    {
        return rangedSymbols;
    }

	public List<XL16UWriteSite> getWriteSites()
	{
		return writeSites;
	}

	public List<XL16UCallExpressionSite> getCallExpressions()
	{
		return callExpressions;
	}

	public List<XL16UCastExpressionSite> getCastExpressions()
	{
		return castExpressions;
	}

	public List<XL16UForeignBoundaryCallSite> getForeignBoundaryCallSites()
	{
		return foreignBoundaryCallSites;
	}

	// 统计带有 physical scalar 或 array 参数转换的 foreign boundary call site 数。
	public int getPhysicalForeignBoundaryCallSiteHotspotCount()
	{
		// Counts each site at most once. For example, with three sites where one has scalar
		// conversions, one has both scalar and array conversions, and one has neither, the result
		// is 2.
		int count = 0;
		for (XL16UForeignBoundaryCallSite callSite : foreignBoundaryCallSites)
		{
			// The || short-circuits, so the array-conversion check runs only when the site has no
			// scalar conversions.
			if (callSite.getBoundaryResult().hasPhysicalScalarArgumentConversions()
				|| callSite.getBoundaryResult().hasPhysicalArrayArgumentConversions())
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * A new schedule object is made from this program on each call; nothing is cached on the
	 * program.
	 */
	public XL16UForeignBoundaryCallSiteSchedule getForeignBoundaryCallSiteSchedule()
	{
		return XL16UForeignBoundaryCallSiteSchedule.fromProgram(this);
	}

	/**
	 * This is the segment list the with* methods feed back into the constructor, so a derived
	 * program's plans are rebuilt from these segments.
	 */
	public List<XL16ULoweringSegment> getLoweringSegments()
	{
		return loweringPlan.getSegments();
	}

	/**
	 * Accessors from here to getDeclarationLoweringPlan read the combined plan, which holds
	 * declaration and statement entries together. The split-only answers are in the statement and
	 * declaration groups further down.
	 */
	public XL16ULoweringPlan getLoweringPlan()
		{
			return loweringPlan;
		}

		public XL16ULoweringPlan.Summary getLoweringSummary()
		{
			return loweringSummary();
		}

	/**
	 * Programs from the two shortest public constructors build this plan from an empty segment
	 * list.
	 */
	public boolean loweringIsEmpty()
	{
		return loweringPlan.isEmpty();
	}

	public int getLoweringEntryCount()
	{
		return loweringPlan.size();
	}

	/**
	 * Entries come back as XL16ULoweringPlan.Entry. The statement and declaration groups return
	 * their own Entry types, so results from different groups are not interchangeable.
	 */
	public List<XL16ULoweringPlan.Entry> getLoweringEntries()
	{
		return loweringPlan.getEntries();
	}

	public List<XL16ULoweringPlan.Entry> getLoweringDeclarationEntries()
	{
		return loweringPlan.getDeclarationEntries();
	}

	public List<XL16ULoweringPlan.Entry> getLoweringStatementEntries()
	{
		return loweringPlan.getStatementEntries();
	}

	/**
	 * Per-category data comes in three parallel forms, entries, segments and offset ranges. Each
	 * form is answered by its own method on the combined plan, and none is computed from another
	 * here.
	 */
	public List<XL16ULoweringSegment> getLoweringDeclarationSegments()
	{
		return loweringPlan.getDeclarationSegments();
	}

	public List<XL16ULoweringSegment> getLoweringStatementSegments()
	{
		return loweringPlan.getStatementSegments();
	}

	/**
	 * Source ranges and compatibility ranges are separate lists from the plan. A caller pairing
	 * them must take both lists from the same category and group.
	 */
	public List<XL16UOffsetRange> getLoweringDeclarationSourceRanges()
	{
		return loweringPlan.getDeclarationSourceRanges();
	}

	public List<XL16UOffsetRange> getLoweringStatementSourceRanges()
	{
		return loweringPlan.getStatementSourceRanges();
	}

	public List<XL16UOffsetRange> getLoweringDeclarationCompatibilityRanges()
	{
		return loweringPlan.getDeclarationCompatibilityRanges();
	}

	public List<XL16UOffsetRange> getLoweringStatementCompatibilityRanges()
	{
		return loweringPlan.getStatementCompatibilityRanges();
	}

	/**
	 * The category accessors cover plain-range declarations, physical declarations, boolean and
	 * plain initializers, returns, assignments, increments and expressions. Each one mirrors a
	 * named method on the combined plan.
	 */
	public List<XL16ULoweringPlan.Entry> getLoweringPlainRangeDeclarationEntries()
	{
		return loweringPlan.getPlainRangeDeclarationEntries();
	}

	public List<XL16ULoweringPlan.Entry> getLoweringPhysicalDeclarationEntries()
	{
		return loweringPlan.getPhysicalDeclarationEntries();
	}

	public List<XL16ULoweringPlan.Entry> getLoweringBooleanInitializerEntries()
	{
		return loweringPlan.getBooleanInitializerEntries();
	}

	public List<XL16ULoweringPlan.Entry> getLoweringPlainInitializerEntries()
	{
		return loweringPlan.getPlainInitializerEntries();
	}

	public List<XL16ULoweringPlan.Entry> getLoweringReturnEntries()
	{
		return loweringPlan.getReturnEntries();
	}

	public List<XL16ULoweringPlan.Entry> getLoweringAssignmentEntries()
	{
		return loweringPlan.getAssignmentEntries();
	}

	public List<XL16ULoweringPlan.Entry> getLoweringIncrementEntries()
	{
		return loweringPlan.getIncrementEntries();
	}

	public List<XL16ULoweringPlan.Entry> getLoweringExpressionEntries()
	{
		return loweringPlan.getExpressionEntries();
	}

	/**
	 * The Kind-parameterised forms reach any XL16ULoweringSegment.Kind through a single plan
	 * method, rather than one method per category.
	 */
	public List<XL16ULoweringSegment> getLoweringSegmentsOfKind(XL16ULoweringSegment.Kind kind)
	{
		return loweringPlan.getSegmentsOfKind(kind);
	}

	public List<XL16UOffsetRange> getLoweringSourceRangesOfKind(XL16ULoweringSegment.Kind kind)
	{
		return loweringPlan.getSourceRangesOfKind(kind);
	}

	public List<XL16UOffsetRange> getLoweringCompatibilityRangesOfKind(XL16ULoweringSegment.Kind kind)
	{
		return loweringPlan.getCompatibilityRangesOfKind(kind);
	}

	public List<XL16ULoweringSegment> getLoweringPlainRangeDeclarationSegments()
	{
		return loweringPlan.getPlainRangeDeclarationSegments();
	}

	public List<XL16ULoweringSegment> getLoweringPhysicalDeclarationSegments()
	{
		return loweringPlan.getPhysicalDeclarationSegments();
	}

	public List<XL16ULoweringSegment> getLoweringBooleanInitializerSegments()
	{
		return loweringPlan.getBooleanInitializerSegments();
	}

	public List<XL16ULoweringSegment> getLoweringPlainInitializerSegments()
	{
		return loweringPlan.getPlainInitializerSegments();
	}

	public List<XL16ULoweringSegment> getLoweringReturnSegments()
	{
		return loweringPlan.getReturnSegments();
	}

	public List<XL16ULoweringSegment> getLoweringAssignmentSegments()
	{
		return loweringPlan.getAssignmentSegments();
	}

	public List<XL16ULoweringSegment> getLoweringIncrementSegments()
	{
		return loweringPlan.getIncrementSegments();
	}

	public List<XL16ULoweringSegment> getLoweringExpressionSegments()
	{
		return loweringPlan.getExpressionSegments();
	}

	public List<XL16UOffsetRange> getLoweringPlainRangeDeclarationSourceRanges()
	{
		return loweringPlan.getPlainRangeDeclarationSourceRanges();
	}

	public List<XL16UOffsetRange> getLoweringPhysicalDeclarationSourceRanges()
	{
		return loweringPlan.getPhysicalDeclarationSourceRanges();
	}

	public List<XL16UOffsetRange> getLoweringBooleanInitializerSourceRanges()
	{
		return loweringPlan.getBooleanInitializerSourceRanges();
	}

	public List<XL16UOffsetRange> getLoweringPlainInitializerSourceRanges()
	{
		return loweringPlan.getPlainInitializerSourceRanges();
	}

	public List<XL16UOffsetRange> getLoweringReturnSourceRanges()
	{
		return loweringPlan.getReturnSourceRanges();
	}

	public List<XL16UOffsetRange> getLoweringAssignmentSourceRanges()
	{
		return loweringPlan.getAssignmentSourceRanges();
	}

	public List<XL16UOffsetRange> getLoweringIncrementSourceRanges()
	{
		return loweringPlan.getIncrementSourceRanges();
	}

	public List<XL16UOffsetRange> getLoweringExpressionSourceRanges()
	{
		return loweringPlan.getExpressionSourceRanges();
	}

	public List<XL16UOffsetRange> getLoweringPlainRangeDeclarationCompatibilityRanges()
	{
		return loweringPlan.getPlainRangeDeclarationCompatibilityRanges();
	}

	public List<XL16UOffsetRange> getLoweringPhysicalDeclarationCompatibilityRanges()
	{
		return loweringPlan.getPhysicalDeclarationCompatibilityRanges();
	}

	public List<XL16UOffsetRange> getLoweringBooleanInitializerCompatibilityRanges()
	{
		return loweringPlan.getBooleanInitializerCompatibilityRanges();
	}

	public List<XL16UOffsetRange> getLoweringPlainInitializerCompatibilityRanges()
	{
		return loweringPlan.getPlainInitializerCompatibilityRanges();
	}

	public List<XL16UOffsetRange> getLoweringReturnCompatibilityRanges()
	{
		return loweringPlan.getReturnCompatibilityRanges();
	}

	public List<XL16UOffsetRange> getLoweringAssignmentCompatibilityRanges()
	{
		return loweringPlan.getAssignmentCompatibilityRanges();
	}

	public List<XL16UOffsetRange> getLoweringIncrementCompatibilityRanges()
	{
		return loweringPlan.getIncrementCompatibilityRanges();
	}

	public List<XL16UOffsetRange> getLoweringExpressionCompatibilityRanges()
	{
		return loweringPlan.getExpressionCompatibilityRanges();
	}

	/**
	 * These whole-plan range lists are not filtered by category or split.
	 */
	public List<XL16UOffsetRange> getLoweringSourceRanges()
	{
		return loweringPlan.getSourceRanges();
	}

	public List<XL16UOffsetRange> getLoweringCompatibilityRanges()
	{
		return loweringPlan.getCompatibilityRanges();
	}

	/**
	 * The single covering range and its start and end come first for the source side, then for the
	 * compatibility side. Both come from the plan without any adjustment here.
	 */
	public XL16UOffsetRange getLoweringSourceRange()
	{
		return loweringPlan.getSourceRange();
	}

	public int getLoweringSourceStart()
	{
		return loweringPlan.getSourceStart();
	}

	public int getLoweringSourceEnd()
	{
		return loweringPlan.getSourceEnd();
	}

	public XL16UOffsetRange getLoweringCompatibilityRange()
	{
		return loweringPlan.getCompatibilityRange();
	}

	public int getLoweringCompatibilityStart()
	{
		return loweringPlan.getCompatibilityStart();
	}

	public int getLoweringCompatibilityEnd()
	{
		return loweringPlan.getCompatibilityEnd();
	}

	/**
	 * The symbol names are the plan's own list; entries for one symbol are found with the
	 * ForSymbol methods further down.
	 */
	public List<String> getLoweringSymbolNames()
	{
		return loweringPlan.getSymbolNames();
	}

	public List<XL16ULoweringPlan.Entry> getLoweringEntriesOfKind(XL16ULoweringSegment.Kind kind)
	{
		return loweringPlan.getEntriesOfKind(kind);
	}

	public boolean loweringHasEntriesOfKind(XL16ULoweringSegment.Kind kind)
	{
		return loweringPlan.hasEntriesOfKind(kind);
	}

	public int getLoweringCountOfKind(XL16ULoweringSegment.Kind kind)
	{
		return loweringPlan.getCountOfKind(kind);
	}

	/**
	 * Returns the map from kind to count as the plan builds it; getLoweringCountOfKind answers the
	 * same question for a single kind.
	 */
	public Map<XL16ULoweringSegment.Kind, Integer> getLoweringKindCounts()
	{
		return loweringPlan.getKindCounts();
	}

	/**
	 * These split-level checks and counts are asked of the combined plan.
	 * getDeclarationLoweringEntryCount and getStatementLoweringEntryCount below ask the split
	 * plans themselves.
	 */
	public boolean loweringHasDeclarationEntries()
	{
		return loweringPlan.hasDeclarationEntries();
	}

	public boolean loweringHasStatementEntries()
	{
		return loweringPlan.hasStatementEntries();
	}

	public int getLoweringDeclarationCount()
	{
		return loweringPlan.getDeclarationCount();
	}

	public int getLoweringStatementCount()
	{
		return loweringPlan.getStatementCount();
	}

	public int getLoweringPlainRangeDeclarationCount()
	{
		return loweringPlan.getPlainRangeDeclarationCount();
	}

	public int getLoweringPhysicalDeclarationCount()
	{
		return loweringPlan.getPhysicalDeclarationCount();
	}

	public int getLoweringBooleanInitializerCount()
	{
		return loweringPlan.getBooleanInitializerCount();
	}

	public int getLoweringPlainInitializerCount()
	{
		return loweringPlan.getPlainInitializerCount();
	}

	public int getLoweringReturnCount()
	{
		return loweringPlan.getReturnCount();
	}

	public int getLoweringAssignmentCount()
	{
		return loweringPlan.getAssignmentCount();
	}

	public int getLoweringIncrementCount()
	{
		return loweringPlan.getIncrementCount();
	}

	public int getLoweringExpressionCount()
	{
		return loweringPlan.getExpressionCount();
	}

	public boolean loweringHasPlainRangeDeclarations()
	{
		return loweringPlan.hasPlainRangeDeclarations();
	}

	public boolean loweringHasPhysicalDeclarations()
	{
		return loweringPlan.hasPhysicalDeclarations();
	}

	public boolean loweringHasBooleanInitializers()
	{
		return loweringPlan.hasBooleanInitializers();
	}

	public boolean loweringHasPlainInitializers()
	{
		return loweringPlan.hasPlainInitializers();
	}

	public boolean loweringHasReturns()
	{
		return loweringPlan.hasReturns();
	}

	public boolean loweringHasAssignments()
	{
		return loweringPlan.hasAssignments();
	}

	public boolean loweringHasIncrements()
	{
		return loweringPlan.hasIncrements();
	}

	public boolean loweringHasExpressions()
	{
		return loweringPlan.hasExpressions();
	}

	/**
	 * The length totals are given for both sides along with their delta. loweringChangesLength is
	 * the plan's own test; it is not derived from the delta here.
	 */
	public int getLoweringTotalSourceLength()
	{
		return loweringPlan.getTotalSourceLength();
	}

	public int getLoweringTotalCompatibilityLength()
	{
		return loweringPlan.getTotalCompatibilityLength();
	}

	public int getLoweringTotalLengthDelta()
	{
		return loweringPlan.getTotalLengthDelta();
	}

	public boolean loweringChangesLength()
	{
		return loweringPlan.changesLength();
	}

	/**
	 * Symbol lookups pass the name straight through, so a null or unknown name gets whatever the
	 * plan returns for it.
	 */
	public XL16ULoweringPlan.Entry getLoweringFirstEntryForSymbol(String symbolName)
	{
		return loweringPlan.getFirstEntryForSymbol(symbolName);
	}

	public List<XL16ULoweringPlan.Entry> getLoweringEntriesForSymbol(String symbolName)
	{
		return loweringPlan.getEntriesForSymbol(symbolName);
	}

	public List<XL16ULoweringSegment> getLoweringSegmentsForSymbol(String symbolName)
	{
		return loweringPlan.getSegmentsForSymbol(symbolName);
	}

	public List<XL16UOffsetRange> getLoweringSourceRangesForSymbol(String symbolName)
	{
		return loweringPlan.getSourceRangesForSymbol(symbolName);
	}

	public List<XL16UOffsetRange> getLoweringCompatibilityRangesForSymbol(String symbolName)
	{
		return loweringPlan.getCompatibilityRangesForSymbol(symbolName);
	}

	public boolean loweringHasEntryForSymbol(String symbolName)
	{
		return loweringPlan.hasEntryForSymbol(symbolName);
	}

	/**
	 * The source-offset queries are containing, exact, starting, ending, preceding and following.
	 * Each takes ints, and the range queries also accept an XL16UOffsetRange.
	 */
	public XL16ULoweringPlan.Entry getLoweringEntryContainingSourceOffset(int sourceOffset)
	{
		return loweringPlan.getEntryContainingSourceOffset(sourceOffset);
	}

	/**
	 * The two-int and XL16UOffsetRange overloads forward to the matching overloads on the plan; no
	 * conversion between the two forms happens in this class.
	 */
	public XL16ULoweringPlan.Entry getLoweringEntryContainingSourceRange(int sourceStart, int sourceEnd)
	{
		return loweringPlan.getEntryContainingSourceRange(sourceStart, sourceEnd);
	}

	public XL16ULoweringPlan.Entry getLoweringEntryContainingSourceRange(XL16UOffsetRange sourceRange)
	{
		return loweringPlan.getEntryContainingSourceRange(sourceRange);
	}

	public List<XL16ULoweringPlan.Entry> getLoweringEntriesIntersectingSourceRange(int sourceStart, int sourceEnd)
	{
		return loweringPlan.getEntriesIntersectingSourceRange(sourceStart, sourceEnd);
	}

	public List<XL16ULoweringPlan.Entry> getLoweringEntriesIntersectingSourceRange(XL16UOffsetRange sourceRange)
	{
		return loweringPlan.getEntriesIntersectingSourceRange(sourceRange);
	}

	public XL16ULoweringPlan.Entry getLoweringEntryWithExactSourceRange(int sourceStart, int sourceEnd)
	{
		return loweringPlan.getEntryWithExactSourceRange(sourceStart, sourceEnd);
	}

	public XL16ULoweringPlan.Entry getLoweringEntryWithExactSourceRange(XL16UOffsetRange sourceRange)
	{
		return loweringPlan.getEntryWithExactSourceRange(sourceRange);
	}

	public XL16ULoweringPlan.Entry getLoweringEntryStartingAtSourceOffset(int sourceStart)
	{
		return loweringPlan.getEntryStartingAtSourceOffset(sourceStart);
	}

	public XL16ULoweringPlan.Entry getLoweringEntryEndingAtSourceOffset(int sourceEnd)
	{
		return loweringPlan.getEntryEndingAtSourceOffset(sourceEnd);
	}

	public XL16ULoweringPlan.Entry getLoweringEntryPrecedingSourceOffset(int sourceOffset)
	{
		return loweringPlan.getEntryPrecedingSourceOffset(sourceOffset);
	}

	public XL16ULoweringPlan.Entry getLoweringEntryFollowingSourceOffset(int sourceOffset)
	{
		return loweringPlan.getEntryFollowingSourceOffset(sourceOffset);
	}

	/**
	 * Covers the length delta before a source offset and the translated compatibility offset or
	 * range. This class only forwards the query; the arithmetic lives in the plan.
	 */
	public int getLoweringLengthDeltaBeforeSourceOffset(int sourceOffset)
	{
		return loweringPlan.getLengthDeltaBeforeSourceOffset(sourceOffset);
	}

	public int getLoweringCompatibilityOffsetForSourceOffset(int sourceOffset)
	{
		return loweringPlan.getCompatibilityOffsetForSourceOffset(sourceOffset);
	}

	public XL16UOffsetRange getLoweringCompatibilityRangeForSourceRange(int sourceStart, int sourceEnd)
	{
		return loweringPlan.getCompatibilityRangeForSourceRange(sourceStart, sourceEnd);
	}

	public XL16UOffsetRange getLoweringCompatibilityRangeForSourceRange(XL16UOffsetRange sourceRange)
	{
		return loweringPlan.getCompatibilityRangeForSourceRange(sourceRange);
	}

	/**
	 * Compatibility-side counterparts of the source queries above, with the same shapes and
	 * overload pairs.
	 */
	public XL16ULoweringPlan.Entry getLoweringEntryContainingCompatibilityOffset(int compatibilityOffset)
	{
		return loweringPlan.getEntryContainingCompatibilityOffset(compatibilityOffset);
	}

	public XL16ULoweringPlan.Entry getLoweringEntryContainingCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return loweringPlan.getEntryContainingCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public XL16ULoweringPlan.Entry getLoweringEntryContainingCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return loweringPlan.getEntryContainingCompatibilityRange(compatibilityRange);
	}

	public List<XL16ULoweringPlan.Entry> getLoweringEntriesIntersectingCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return loweringPlan.getEntriesIntersectingCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public List<XL16ULoweringPlan.Entry> getLoweringEntriesIntersectingCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return loweringPlan.getEntriesIntersectingCompatibilityRange(compatibilityRange);
	}

	public XL16ULoweringPlan.Entry getLoweringEntryWithExactCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return loweringPlan.getEntryWithExactCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public XL16ULoweringPlan.Entry getLoweringEntryWithExactCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return loweringPlan.getEntryWithExactCompatibilityRange(compatibilityRange);
	}

	public XL16ULoweringPlan.Entry getLoweringEntryStartingAtCompatibilityOffset(int compatibilityStart)
	{
		return loweringPlan.getEntryStartingAtCompatibilityOffset(compatibilityStart);
	}

	public XL16ULoweringPlan.Entry getLoweringEntryEndingAtCompatibilityOffset(int compatibilityEnd)
	{
		return loweringPlan.getEntryEndingAtCompatibilityOffset(compatibilityEnd);
	}

	public XL16ULoweringPlan.Entry getLoweringEntryPrecedingCompatibilityOffset(int compatibilityOffset)
	{
		return loweringPlan.getEntryPrecedingCompatibilityOffset(compatibilityOffset);
	}

	public XL16ULoweringPlan.Entry getLoweringEntryFollowingCompatibilityOffset(int compatibilityOffset)
	{
		return loweringPlan.getEntryFollowingCompatibilityOffset(compatibilityOffset);
	}

	public int getLoweringLengthDeltaBeforeCompatibilityOffset(int compatibilityOffset)
	{
		return loweringPlan.getLengthDeltaBeforeCompatibilityOffset(compatibilityOffset);
	}

	/**
	 * Reverse mapping from compatibility offsets and ranges back to source positions, computed by
	 * the combined plan.
	 */
	public int getLoweringSourceOffsetForCompatibilityOffset(int compatibilityOffset)
	{
		return loweringPlan.getSourceOffsetForCompatibilityOffset(compatibilityOffset);
	}

	public XL16UOffsetRange getLoweringSourceRangeForCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return loweringPlan.getSourceRangeForCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public XL16UOffsetRange getLoweringSourceRangeForCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return loweringPlan.getSourceRangeForCompatibilityRange(compatibilityRange);
	}

	/**
	 * Boolean containment and intersection tests on the combined plan, first for source positions
	 * and then for compatibility positions.
	 */
	public boolean loweringContainsSourceOffset(int sourceOffset)
	{
		return loweringPlan.containsSourceOffset(sourceOffset);
	}

	public boolean loweringContainsSourceRange(int sourceStart, int sourceEnd)
	{
		return loweringPlan.containsSourceRange(sourceStart, sourceEnd);
	}

	public boolean loweringContainsSourceRange(XL16UOffsetRange sourceRange)
	{
		return loweringPlan.containsSourceRange(sourceRange);
	}

	public boolean loweringIntersectsSourceRange(int sourceStart, int sourceEnd)
	{
		return loweringPlan.intersectsSourceRange(sourceStart, sourceEnd);
	}

	public boolean loweringIntersectsSourceRange(XL16UOffsetRange sourceRange)
	{
		return loweringPlan.intersectsSourceRange(sourceRange);
	}

	public boolean loweringContainsCompatibilityOffset(int compatibilityOffset)
	{
		return loweringPlan.containsCompatibilityOffset(compatibilityOffset);
	}

	public boolean loweringContainsCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return loweringPlan.containsCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public boolean loweringContainsCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return loweringPlan.containsCompatibilityRange(compatibilityRange);
	}

	public boolean loweringIntersectsCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return loweringPlan.intersectsCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public boolean loweringIntersectsCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return loweringPlan.intersectsCompatibilityRange(compatibilityRange);
	}

	/**
	 * These are has-forms of the positional lookups. Each one asks the plan directly rather than
	 * testing the result of a get-form here.
	 */
	public boolean loweringHasEntryWithExactSourceRange(int sourceStart, int sourceEnd)
	{
		return loweringPlan.hasEntryWithExactSourceRange(sourceStart, sourceEnd);
	}

	public boolean loweringHasEntryWithExactSourceRange(XL16UOffsetRange sourceRange)
	{
		return loweringPlan.hasEntryWithExactSourceRange(sourceRange);
	}

	public boolean loweringHasEntryStartingAtSourceOffset(int sourceStart)
	{
		return loweringPlan.hasEntryStartingAtSourceOffset(sourceStart);
	}

	public boolean loweringHasEntryEndingAtSourceOffset(int sourceEnd)
	{
		return loweringPlan.hasEntryEndingAtSourceOffset(sourceEnd);
	}

	public boolean loweringHasEntryPrecedingSourceOffset(int sourceOffset)
	{
		return loweringPlan.hasEntryPrecedingSourceOffset(sourceOffset);
	}

	public boolean loweringHasEntryFollowingSourceOffset(int sourceOffset)
	{
		return loweringPlan.hasEntryFollowingSourceOffset(sourceOffset);
	}

	public boolean loweringHasEntryWithExactCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return loweringPlan.hasEntryWithExactCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public boolean loweringHasEntryWithExactCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return loweringPlan.hasEntryWithExactCompatibilityRange(compatibilityRange);
	}

	public boolean loweringHasEntryStartingAtCompatibilityOffset(int compatibilityStart)
	{
		return loweringPlan.hasEntryStartingAtCompatibilityOffset(compatibilityStart);
	}

	public boolean loweringHasEntryEndingAtCompatibilityOffset(int compatibilityEnd)
	{
		return loweringPlan.hasEntryEndingAtCompatibilityOffset(compatibilityEnd);
	}

	public boolean loweringHasEntryPrecedingCompatibilityOffset(int compatibilityOffset)
	{
		return loweringPlan.hasEntryPrecedingCompatibilityOffset(compatibilityOffset);
	}

	public boolean loweringHasEntryFollowingCompatibilityOffset(int compatibilityOffset)
	{
		return loweringPlan.hasEntryFollowingCompatibilityOffset(compatibilityOffset);
	}

	/**
	 * Returns the statement split that the constructor derived from the combined plan. Methods
	 * below named StatementLowering read this plan, while those named StatementLayout read its
	 * layout.
	 */
	public XL16UDeclarationLoweringPlan getDeclarationLoweringPlan()
	{
		return declarationLoweringPlan;
	}

	public XL16UStatementLoweringPlan getStatementLoweringPlan()
	{
		return statementLoweringPlan;
	}

	/**
	 * Fetched through statementLayout(), as every StatementLayout method is. The object is
	 * whatever statementLoweringPlan.getLayout() returns at call time.
	 */
	public XL16UStatementLoweringLayout getStatementLoweringLayout()
	{
		return statementLayout();
	}

	/**
	 * The size and entries reported here are the statement plan's own. They are separate from the
	 * combined plan's getLoweringStatementCount.
	 */
	public boolean statementLoweringIsEmpty()
	{
		return statementLoweringPlan.isEmpty();
	}

	public int getStatementLoweringEntryCount()
	{
		return statementLoweringPlan.size();
	}

	/**
	 * Returns XL16UStatementLoweringPlan.Entry, the statement plan's own entry type.
	 */
	public List<XL16UStatementLoweringPlan.Entry> getStatementLoweringEntries()
	{
		return statementLoweringPlan.getEntries();
	}

	public List<XL16ULoweringSegment> getStatementLoweringSegments()
	{
		return statementLoweringPlan.getSegments();
	}

	public XL16UStatementLoweringPlan.Summary getStatementLoweringSummary()
	{
		return statementSummary();
	}

	public List<String> getStatementLoweringSymbolNames()
	{
		return statementLoweringPlan.getSymbolNames();
	}

	public int getStatementLoweringSourceStart()
	{
		return statementLoweringPlan.getSourceStart();
	}

	public int getStatementLoweringSourceEnd()
	{
		return statementLoweringPlan.getSourceEnd();
	}

	/**
	 * Category list and count pairs for statement kinds. Each count comes from the plan's count
	 * method, not from the size of the list returned alongside it.
	 */
	public List<XL16UStatementLoweringPlan.Entry> getStatementLoweringBooleanInitializerEntries()
	{
		return statementLoweringPlan.getBooleanInitializerEntries();
	}

	public int getStatementLoweringBooleanInitializerEntryCount()
	{
		return statementLoweringPlan.getBooleanInitializerCount();
	}

	public List<XL16UStatementLoweringPlan.Entry> getStatementLoweringPlainInitializerEntries()
	{
		return statementLoweringPlan.getPlainInitializerEntries();
	}

	public int getStatementLoweringPlainInitializerEntryCount()
	{
		return statementLoweringPlan.getPlainInitializerCount();
	}

	public List<XL16UStatementLoweringPlan.Entry> getStatementLoweringReturnEntries()
	{
		return statementLoweringPlan.getReturnEntries();
	}

	public int getStatementLoweringReturnEntryCount()
	{
		return statementLoweringPlan.getReturnCount();
	}

	public List<XL16UStatementLoweringPlan.Entry> getStatementLoweringAssignmentEntries()
	{
		return statementLoweringPlan.getAssignmentEntries();
	}

	public int getStatementLoweringAssignmentEntryCount()
	{
		return statementLoweringPlan.getAssignmentCount();
	}

	public List<XL16UStatementLoweringPlan.Entry> getStatementLoweringIncrementEntries()
	{
		return statementLoweringPlan.getIncrementEntries();
	}

	public int getStatementLoweringIncrementEntryCount()
	{
		return statementLoweringPlan.getIncrementCount();
	}

	public List<XL16UStatementLoweringPlan.Entry> getStatementLoweringExpressionEntries()
	{
		return statementLoweringPlan.getExpressionEntries();
	}

	public int getStatementLoweringExpressionEntryCount()
	{
		return statementLoweringPlan.getExpressionCount();
	}

	/**
	 * The positional lookups in this plan group are all on the source side. Compatibility-position
	 * lookups for statements exist only in the StatementLayout group.
	 */
	public List<XL16UOffsetRange> getStatementLoweringSourceRanges()
	{
		return statementLoweringPlan.getSourceRanges();
	}

	public XL16UStatementLoweringPlan.Entry getStatementLoweringEntryContainingSourceOffset(int sourceOffset)
	{
		return statementLoweringPlan.getEntryContainingSourceOffset(sourceOffset);
	}

	public XL16UStatementLoweringPlan.Entry getStatementLoweringEntryContainingSourceRange(int sourceStart, int sourceEnd)
	{
		return statementLoweringPlan.getEntryContainingSourceRange(sourceStart, sourceEnd);
	}

	public XL16UStatementLoweringPlan.Entry getStatementLoweringEntryContainingSourceRange(XL16UOffsetRange sourceRange)
	{
		return statementLoweringPlan.getEntryContainingSourceRange(sourceRange);
	}

	public XL16UStatementLoweringPlan.Entry getStatementLoweringEntryStartingAtSourceOffset(int sourceStart)
	{
		return statementLoweringPlan.getEntryStartingAtSourceOffset(sourceStart);
	}

	public XL16UStatementLoweringPlan.Entry getStatementLoweringEntryEndingAtSourceOffset(int sourceEnd)
	{
		return statementLoweringPlan.getEntryEndingAtSourceOffset(sourceEnd);
	}

	public XL16UStatementLoweringPlan.Entry getStatementLoweringEntryPrecedingSourceOffset(int sourceOffset)
	{
		return statementLoweringPlan.getEntryPrecedingSourceOffset(sourceOffset);
	}

	public XL16UStatementLoweringPlan.Entry getStatementLoweringEntryFollowingSourceOffset(int sourceOffset)
	{
		return statementLoweringPlan.getEntryFollowingSourceOffset(sourceOffset);
	}

	/**
	 * Translation from source to compatibility positions for statements only, computed by the
	 * statement plan.
	 */
	public int getStatementLoweringLengthDeltaBeforeSourceOffset(int sourceOffset)
	{
		return statementLoweringPlan.getLengthDeltaBeforeSourceOffset(sourceOffset);
	}

	public int getStatementLoweringCompatibilityOffsetForSourceOffset(int sourceOffset)
	{
		return statementLoweringPlan.getCompatibilityOffsetForSourceOffset(sourceOffset);
	}

	public XL16UOffsetRange getStatementLoweringCompatibilityRangeForSourceRange(int sourceStart, int sourceEnd)
	{
		return statementLoweringPlan.getCompatibilityRangeForSourceRange(sourceStart, sourceEnd);
	}

	public XL16UOffsetRange getStatementLoweringCompatibilityRangeForSourceRange(XL16UOffsetRange sourceRange)
	{
		return statementLoweringPlan.getCompatibilityRangeForSourceRange(sourceRange);
	}

	public XL16UStatementLoweringPlan.Entry getStatementLoweringEntryWithExactSourceRange(int sourceStart, int sourceEnd)
	{
		return statementLoweringPlan.getEntryWithExactSourceRange(sourceStart, sourceEnd);
	}

	public XL16UStatementLoweringPlan.Entry getStatementLoweringEntryWithExactSourceRange(XL16UOffsetRange sourceRange)
	{
		return statementLoweringPlan.getEntryWithExactSourceRange(sourceRange);
	}

	public List<XL16UStatementLoweringPlan.Entry> getStatementLoweringEntriesIntersectingSourceRange(int sourceStart, int sourceEnd)
	{
		return statementLoweringPlan.getEntriesIntersectingSourceRange(sourceStart, sourceEnd);
	}

	public List<XL16UStatementLoweringPlan.Entry> getStatementLoweringEntriesIntersectingSourceRange(XL16UOffsetRange sourceRange)
	{
		return statementLoweringPlan.getEntriesIntersectingSourceRange(sourceRange);
	}

	/**
	 * The StatementLayout group queries the statement plan's layout. It answers both source and
	 * compatibility positions and returns XL16UStatementLoweringLayout.Entry.
	 */
	public List<XL16UStatementLoweringLayout.Entry> getStatementLayoutEntries()
	{
		return statementLayout().getEntries();
	}

	public XL16UStatementLoweringLayout.Summary getStatementLayoutSummary()
	{
		return statementLayout().getSummary();
	}

	public boolean statementLayoutIsEmpty()
	{
		return statementLayout().isEmpty();
	}

	public int getStatementLayoutEntryCount()
	{
		return statementLayout().size();
	}

	public List<XL16UOffsetRange> getStatementLayoutSourceRanges()
	{
		return statementLayout().getSourceRanges();
	}

	public List<XL16UOffsetRange> getStatementLayoutCompatibilityRanges()
	{
		return statementLayout().getCompatibilityRanges();
	}

	public List<String> getStatementLayoutSymbolNames()
	{
		return statementLayout().getSymbolNames();
	}

	public List<XL16UStatementLoweringLayout.Entry> getStatementLayoutBooleanInitializerEntries()
	{
		return statementLayout().getBooleanInitializerEntries();
	}

	public int getStatementLayoutBooleanInitializerEntryCount()
	{
		return statementLayout().getBooleanInitializerCount();
	}

	public List<XL16UStatementLoweringLayout.Entry> getStatementLayoutPlainInitializerEntries()
	{
		return statementLayout().getPlainInitializerEntries();
	}

	public int getStatementLayoutPlainInitializerEntryCount()
	{
		return statementLayout().getPlainInitializerCount();
	}

	public List<XL16UStatementLoweringLayout.Entry> getStatementLayoutReturnEntries()
	{
		return statementLayout().getReturnEntries();
	}

	public int getStatementLayoutReturnEntryCount()
	{
		return statementLayout().getReturnCount();
	}

	public List<XL16UStatementLoweringLayout.Entry> getStatementLayoutAssignmentEntries()
	{
		return statementLayout().getAssignmentEntries();
	}

	public int getStatementLayoutAssignmentEntryCount()
	{
		return statementLayout().getAssignmentCount();
	}

	public List<XL16UStatementLoweringLayout.Entry> getStatementLayoutIncrementEntries()
	{
		return statementLayout().getIncrementEntries();
	}

	public int getStatementLayoutIncrementEntryCount()
	{
		return statementLayout().getIncrementCount();
	}

	public List<XL16UStatementLoweringLayout.Entry> getStatementLayoutExpressionEntries()
	{
		return statementLayout().getExpressionEntries();
	}

	public int getStatementLayoutExpressionEntryCount()
	{
		return statementLayout().getExpressionCount();
	}

	/**
	 * Extent and length figures of the statement layout, for both sides.
	 */
	public int getStatementLayoutCompatibilityStart()
	{
		return statementLayout().getCompatibilityStart();
	}

	public int getStatementLayoutCompatibilityEnd()
	{
		return statementLayout().getCompatibilityEnd();
	}

	public int getStatementLayoutTotalLengthDelta()
	{
		return statementLayout().getTotalLengthDelta();
	}

	public int getStatementLayoutSourceStart()
	{
		return statementLayout().getSourceStart();
	}

	public int getStatementLayoutSourceEnd()
	{
		return statementLayout().getSourceEnd();
	}

	public int getStatementLayoutTotalSourceLength()
	{
		return statementLayout().getTotalSourceLength();
	}

	public int getStatementLayoutTotalCompatibilityLength()
	{
		return statementLayout().getTotalCompatibilityLength();
	}

	public boolean statementLayoutChangesLength()
	{
		return statementLayout().changesLength();
	}

	/**
	 * Source-side positional queries on the layout, in the same int and XL16UOffsetRange pairs as
	 * the plan group.
	 */
	public XL16UStatementLoweringLayout.Entry getStatementLayoutEntryContainingSourceOffset(int sourceOffset)
	{
		return statementLayout().getEntryContainingSourceOffset(sourceOffset);
	}

	public XL16UStatementLoweringLayout.Entry getStatementLayoutEntryContainingSourceRange(int sourceStart, int sourceEnd)
	{
		return statementLayout().getEntryContainingSourceRange(sourceStart, sourceEnd);
	}

	public XL16UStatementLoweringLayout.Entry getStatementLayoutEntryContainingSourceRange(XL16UOffsetRange sourceRange)
	{
		return statementLayout().getEntryContainingSourceRange(sourceRange);
	}

	public XL16UStatementLoweringLayout.Entry getStatementLayoutEntryStartingAtSourceOffset(int sourceStart)
	{
		return statementLayout().getEntryStartingAtSourceOffset(sourceStart);
	}

	public XL16UStatementLoweringLayout.Entry getStatementLayoutEntryEndingAtSourceOffset(int sourceEnd)
	{
		return statementLayout().getEntryEndingAtSourceOffset(sourceEnd);
	}

	public XL16UStatementLoweringLayout.Entry getStatementLayoutEntryPrecedingSourceOffset(int sourceOffset)
	{
		return statementLayout().getEntryPrecedingSourceOffset(sourceOffset);
	}

	public XL16UStatementLoweringLayout.Entry getStatementLayoutEntryFollowingSourceOffset(int sourceOffset)
	{
		return statementLayout().getEntryFollowingSourceOffset(sourceOffset);
	}

	public int getStatementLayoutLengthDeltaBeforeSourceOffset(int sourceOffset)
	{
		return statementLayout().getLengthDeltaBeforeSourceOffset(sourceOffset);
	}

	public int getStatementLayoutCompatibilityOffsetForSourceOffset(int sourceOffset)
	{
		return statementLayout().getCompatibilityOffsetForSourceOffset(sourceOffset);
	}

	public XL16UOffsetRange getStatementLayoutCompatibilityRangeForSourceRange(int sourceStart, int sourceEnd)
	{
		return statementLayout().getCompatibilityRangeForSourceRange(sourceStart, sourceEnd);
	}

	public XL16UOffsetRange getStatementLayoutCompatibilityRangeForSourceRange(XL16UOffsetRange sourceRange)
	{
		return statementLayout().getCompatibilityRangeForSourceRange(sourceRange);
	}

	public XL16UStatementLoweringLayout.Entry getStatementLayoutEntryWithExactSourceRange(int sourceStart, int sourceEnd)
	{
		return statementLayout().getEntryWithExactSourceRange(sourceStart, sourceEnd);
	}

	public XL16UStatementLoweringLayout.Entry getStatementLayoutEntryWithExactSourceRange(XL16UOffsetRange sourceRange)
	{
		return statementLayout().getEntryWithExactSourceRange(sourceRange);
	}

	public List<XL16UStatementLoweringLayout.Entry> getStatementLayoutEntriesIntersectingSourceRange(int sourceStart, int sourceEnd)
	{
		return statementLayout().getEntriesIntersectingSourceRange(sourceStart, sourceEnd);
	}

	public List<XL16UStatementLoweringLayout.Entry> getStatementLayoutEntriesIntersectingSourceRange(XL16UOffsetRange sourceRange)
	{
		return statementLayout().getEntriesIntersectingSourceRange(sourceRange);
	}

	/**
	 * Compatibility-side positional queries, which the statement plan group does not offer.
	 */
	public XL16UStatementLoweringLayout.Entry getStatementLayoutEntryContainingCompatibilityOffset(int compatibilityOffset)
	{
		return statementLayout().getEntryContainingCompatibilityOffset(compatibilityOffset);
	}

	public XL16UStatementLoweringLayout.Entry getStatementLayoutEntryContainingCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return statementLayout().getEntryContainingCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public XL16UStatementLoweringLayout.Entry getStatementLayoutEntryContainingCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return statementLayout().getEntryContainingCompatibilityRange(compatibilityRange);
	}

	public XL16UStatementLoweringLayout.Entry getStatementLayoutEntryStartingAtCompatibilityOffset(int compatibilityStart)
	{
		return statementLayout().getEntryStartingAtCompatibilityOffset(compatibilityStart);
	}

	public XL16UStatementLoweringLayout.Entry getStatementLayoutEntryEndingAtCompatibilityOffset(int compatibilityEnd)
	{
		return statementLayout().getEntryEndingAtCompatibilityOffset(compatibilityEnd);
	}

	public XL16UStatementLoweringLayout.Entry getStatementLayoutEntryPrecedingCompatibilityOffset(int compatibilityOffset)
	{
		return statementLayout().getEntryPrecedingCompatibilityOffset(compatibilityOffset);
	}

	public XL16UStatementLoweringLayout.Entry getStatementLayoutEntryFollowingCompatibilityOffset(int compatibilityOffset)
	{
		return statementLayout().getEntryFollowingCompatibilityOffset(compatibilityOffset);
	}

	public int getStatementLayoutLengthDeltaBeforeCompatibilityOffset(int compatibilityOffset)
	{
		return statementLayout().getLengthDeltaBeforeCompatibilityOffset(compatibilityOffset);
	}

	public int getStatementLayoutSourceOffsetForCompatibilityOffset(int compatibilityOffset)
	{
		return statementLayout().getSourceOffsetForCompatibilityOffset(compatibilityOffset);
	}

	public XL16UOffsetRange getStatementLayoutSourceRangeForCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return statementLayout().getSourceRangeForCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public XL16UOffsetRange getStatementLayoutSourceRangeForCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return statementLayout().getSourceRangeForCompatibilityRange(compatibilityRange);
	}

	public XL16UStatementLoweringLayout.Entry getStatementLayoutEntryWithExactCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return statementLayout().getEntryWithExactCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public XL16UStatementLoweringLayout.Entry getStatementLayoutEntryWithExactCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return statementLayout().getEntryWithExactCompatibilityRange(compatibilityRange);
	}

	public List<XL16UStatementLoweringLayout.Entry> getStatementLayoutEntriesIntersectingCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return statementLayout().getEntriesIntersectingCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public List<XL16UStatementLoweringLayout.Entry> getStatementLayoutEntriesIntersectingCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return statementLayout().getEntriesIntersectingCompatibilityRange(compatibilityRange);
	}

	/**
	 * Containment, intersection and has-forms for the statement layout, covering both sides.
	 */
	public boolean statementLayoutContainsCompatibilityOffset(int compatibilityOffset)
	{
		return statementLayout().containsCompatibilityOffset(compatibilityOffset);
	}

	public boolean statementLayoutContainsSourceOffset(int sourceOffset)
	{
		return statementLayout().containsSourceOffset(sourceOffset);
	}

	public boolean statementLayoutContainsSourceRange(int sourceStart, int sourceEnd)
	{
		return statementLayout().containsSourceRange(sourceStart, sourceEnd);
	}

	public boolean statementLayoutContainsSourceRange(XL16UOffsetRange sourceRange)
	{
		return statementLayout().containsSourceRange(sourceRange);
	}

	public boolean statementLayoutContainsCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return statementLayout().containsCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public boolean statementLayoutContainsCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return statementLayout().containsCompatibilityRange(compatibilityRange);
	}

	public boolean statementLayoutIntersectsCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return statementLayout().intersectsCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public boolean statementLayoutIntersectsSourceRange(int sourceStart, int sourceEnd)
	{
		return statementLayout().intersectsSourceRange(sourceStart, sourceEnd);
	}

	public boolean statementLayoutIntersectsSourceRange(XL16UOffsetRange sourceRange)
	{
		return statementLayout().intersectsSourceRange(sourceRange);
	}

	public boolean statementLayoutIntersectsCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return statementLayout().intersectsCompatibilityRange(compatibilityRange);
	}

	public boolean statementLayoutHasEntryWithExactCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return statementLayout().hasEntryWithExactCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public boolean statementLayoutHasEntryWithExactSourceRange(int sourceStart, int sourceEnd)
	{
		return statementLayout().hasEntryWithExactSourceRange(sourceStart, sourceEnd);
	}

	public boolean statementLayoutHasEntryWithExactSourceRange(XL16UOffsetRange sourceRange)
	{
		return statementLayout().hasEntryWithExactSourceRange(sourceRange);
	}

	public boolean statementLayoutHasEntryStartingAtSourceOffset(int sourceStart)
	{
		return statementLayout().hasEntryStartingAtSourceOffset(sourceStart);
	}

	public boolean statementLayoutHasEntryEndingAtSourceOffset(int sourceEnd)
	{
		return statementLayout().hasEntryEndingAtSourceOffset(sourceEnd);
	}

	public boolean statementLayoutHasEntryPrecedingSourceOffset(int sourceOffset)
	{
		return statementLayout().hasEntryPrecedingSourceOffset(sourceOffset);
	}

	public boolean statementLayoutHasEntryFollowingSourceOffset(int sourceOffset)
	{
		return statementLayout().hasEntryFollowingSourceOffset(sourceOffset);
	}

	public boolean statementLayoutHasEntryStartingAtCompatibilityOffset(int compatibilityStart)
	{
		return statementLayout().hasEntryStartingAtCompatibilityOffset(compatibilityStart);
	}

	public boolean statementLayoutHasEntryEndingAtCompatibilityOffset(int compatibilityEnd)
	{
		return statementLayout().hasEntryEndingAtCompatibilityOffset(compatibilityEnd);
	}

	public boolean statementLayoutHasEntryPrecedingCompatibilityOffset(int compatibilityOffset)
	{
		return statementLayout().hasEntryPrecedingCompatibilityOffset(compatibilityOffset);
	}

	public boolean statementLayoutHasEntryFollowingCompatibilityOffset(int compatibilityOffset)
	{
		return statementLayout().hasEntryFollowingCompatibilityOffset(compatibilityOffset);
	}

	public boolean statementLayoutHasEntryWithExactCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return statementLayout().hasEntryWithExactCompatibilityRange(compatibilityRange);
	}

	/**
	 * Despite the singular name, this asks the layout for getFirstEntryForSymbol. When a symbol
	 * has several entries, the first one in the layout's order is returned.
	 */
	public XL16UStatementLoweringLayout.Entry getStatementLayoutEntryForSymbol(String symbolName)
	{
		return statementLayout().getFirstEntryForSymbol(symbolName);
	}

	public List<XL16UStatementLoweringLayout.Entry> getStatementLayoutEntriesForSymbol(String symbolName)
	{
		return statementLayout().getEntriesForSymbol(symbolName);
	}

	public boolean statementLayoutHasEntryForSymbol(String symbolName)
	{
		return statementLayout().hasEntryForSymbol(symbolName);
	}

	/**
	 * hasEntryForSymbol and hasSymbolName are separate layout queries and are not combined or
	 * cross-checked here.
	 */
	public boolean statementLayoutHasSymbolName(String symbolName)
	{
		return statementLayout().hasSymbolName(symbolName);
	}

	public boolean statementLayoutHasAssignments()
	{
		return statementLayout().hasAssignments();
	}

	public boolean statementLayoutHasBooleanInitializers()
	{
		return statementLayout().hasBooleanInitializers();
	}

	public boolean statementLayoutHasPlainInitializers()
	{
		return statementLayout().hasPlainInitializers();
	}

	public boolean statementLayoutHasReturns()
	{
		return statementLayout().hasReturns();
	}

	public boolean statementLayoutHasIncrements()
	{
		return statementLayout().hasIncrements();
	}

	public boolean statementLayoutHasExpressions()
	{
		return statementLayout().hasExpressions();
	}

	/**
	 * Category presence checks asked of the statement plan rather than its layout.
	 */
	public boolean statementLoweringHasAssignments()
	{
		return statementLoweringPlan.hasAssignments();
	}

	public boolean statementLoweringHasBooleanInitializers()
	{
		return statementLoweringPlan.hasBooleanInitializers();
	}

	public boolean statementLoweringHasPlainInitializers()
	{
		return statementLoweringPlan.hasPlainInitializers();
	}

	public boolean statementLoweringHasReturns()
	{
		return statementLoweringPlan.hasReturns();
	}

	public boolean statementLoweringHasIncrements()
	{
		return statementLoweringPlan.hasIncrements();
	}

	public boolean statementLoweringHasExpressions()
	{
		return statementLoweringPlan.hasExpressions();
	}

	public boolean statementLoweringHasEntryForSymbol(String symbolName)
	{
		return statementLoweringPlan.hasEntryForSymbol(symbolName);
	}

	public boolean statementLoweringHasSymbolName(String symbolName)
	{
		return statementLoweringPlan.hasSymbolName(symbolName);
	}

	public boolean statementLoweringContainsSourceOffset(int sourceOffset)
	{
		return statementLoweringPlan.containsSourceOffset(sourceOffset);
	}

	public boolean statementLoweringContainsSourceRange(int sourceStart, int sourceEnd)
	{
		return statementLoweringPlan.containsSourceRange(sourceStart, sourceEnd);
	}

	public boolean statementLoweringContainsSourceRange(XL16UOffsetRange sourceRange)
	{
		return statementLoweringPlan.containsSourceRange(sourceRange);
	}

	public boolean statementLoweringIntersectsSourceRange(int sourceStart, int sourceEnd)
	{
		return statementLoweringPlan.intersectsSourceRange(sourceStart, sourceEnd);
	}

	public boolean statementLoweringIntersectsSourceRange(XL16UOffsetRange sourceRange)
	{
		return statementLoweringPlan.intersectsSourceRange(sourceRange);
	}

	public boolean statementLoweringHasEntryWithExactSourceRange(int sourceStart, int sourceEnd)
	{
		return statementLoweringPlan.hasEntryWithExactSourceRange(sourceStart, sourceEnd);
	}

	public boolean statementLoweringHasEntryWithExactSourceRange(XL16UOffsetRange sourceRange)
	{
		return statementLoweringPlan.hasEntryWithExactSourceRange(sourceRange);
	}

	public boolean statementLoweringHasEntryStartingAtSourceOffset(int sourceStart)
	{
		return statementLoweringPlan.hasEntryStartingAtSourceOffset(sourceStart);
	}

	public boolean statementLoweringHasEntryEndingAtSourceOffset(int sourceEnd)
	{
		return statementLoweringPlan.hasEntryEndingAtSourceOffset(sourceEnd);
	}

	public boolean statementLoweringHasEntryPrecedingSourceOffset(int sourceOffset)
	{
		return statementLoweringPlan.hasEntryPrecedingSourceOffset(sourceOffset);
	}

	public boolean statementLoweringHasEntryFollowingSourceOffset(int sourceOffset)
	{
		return statementLoweringPlan.hasEntryFollowingSourceOffset(sourceOffset);
	}

	/**
	 * Like its layout counterpart, this single-entry form maps to the plan's
	 * getFirstEntryForSymbol.
	 */
	public XL16UStatementLoweringPlan.Entry getStatementLoweringEntryForSymbol(String symbolName)
	{
		return statementLoweringPlan.getFirstEntryForSymbol(symbolName);
	}

	public List<XL16UStatementLoweringPlan.Entry> getStatementLoweringEntriesForSymbol(String symbolName)
	{
		return statementLoweringPlan.getEntriesForSymbol(symbolName);
	}

	/**
	 * The declaration split starts here. Methods named DeclarationLowering or DeclarationEntry
	 * read the plan, and those named DeclarationLayout read declarationLayout().
	 */
	public boolean declarationLoweringIsEmpty()
	{
		return declarationLoweringPlan.isEmpty();
	}

	public int getDeclarationLoweringEntryCount()
	{
		return declarationLoweringPlan.size();
	}

	public List<XL16UDeclarationLoweringPlan.Entry> getDeclarationLoweringEntries()
	{
		return declarationLoweringPlan.getEntries();
	}

	public List<XL16UOffsetRange> getDeclarationLoweringSourceRanges()
	{
		return declarationLoweringPlan.getSourceRanges();
	}

	public List<XL16ULoweringSegment> getDeclarationLoweringSegments()
	{
		return declarationLoweringPlan.getSegments();
	}

	public XL16UDeclarationLoweringPlan.Summary getDeclarationLoweringSummary()
	{
		return declarationSummary();
	}

	public List<XL16UDeclarationLoweringPlan.Entry> getDeclarationLoweringPlainRangeEntries()
	{
		return declarationLoweringPlan.getPlainRangeEntries();
	}

	/**
	 * The count getter is backed by getPlainRangeDeclarationCount on the plan, a different name
	 * from the list method above it.
	 */
	public int getDeclarationLoweringPlainRangeEntryCount()
	{
		return declarationLoweringPlan.getPlainRangeDeclarationCount();
	}

	public List<XL16UDeclarationLoweringPlan.Entry> getDeclarationLoweringPhysicalEntries()
	{
		return declarationLoweringPlan.getPhysicalEntries();
	}

	public int getDeclarationLoweringPhysicalEntryCount()
	{
		return declarationLoweringPlan.getPhysicalDeclarationCount();
	}

	public boolean declarationLoweringHasPlainRangeDeclarations()
	{
		return declarationLoweringPlan.hasPlainRangeDeclarations();
	}

	public boolean declarationLoweringHasPhysicalDeclarations()
	{
		return declarationLoweringPlan.hasPhysicalDeclarations();
	}

	public boolean declarationLoweringHasEntryForSymbol(String symbolName)
	{
		return declarationLoweringPlan.hasEntryForSymbol(symbolName);
	}

	public XL16UDeclarationLoweringPlan.Entry getDeclarationLoweringEntryForSymbol(String symbolName)
	{
		return declarationLoweringPlan.getFirstEntryForSymbol(symbolName);
	}

	public List<XL16UDeclarationLoweringPlan.Entry> getDeclarationLoweringEntriesForSymbol(String symbolName)
	{
		return declarationLoweringPlan.getEntriesForSymbol(symbolName);
	}

	/**
	 * Physical and range contracts are separate queries, each with its own presence check, entry
	 * list and count.
	 */
	public boolean declarationLoweringHasPhysicalContracts()
	{
		return declarationLoweringPlan.hasPhysicalContracts();
	}

	public boolean declarationLoweringHasRangeContracts()
	{
		return declarationLoweringPlan.hasRangeContracts();
	}

	public List<XL16UDeclarationLoweringPlan.Entry> getDeclarationEntriesWithPhysicalContracts()
	{
		return declarationLoweringPlan.getEntriesWithPhysicalContracts();
	}

	public int getDeclarationEntryWithPhysicalContractCount()
	{
		return declarationLoweringPlan.getPhysicalContractCount();
	}

	public List<XL16UDeclarationLoweringPlan.Entry> getDeclarationEntriesWithRangeContracts()
	{
		return declarationLoweringPlan.getEntriesWithRangeContracts();
	}

	public int getDeclarationEntryWithRangeContractCount()
	{
		return declarationLoweringPlan.getRangeContractCount();
	}

	/**
	 * Read from the declaration summary rather than the plan itself. By contrast,
	 * getStatementLoweringSymbolNames asks the statement plan directly.
	 */
	public List<String> getDeclarationLoweringSymbolNames()
	{
		return declarationSummary().getSymbolNames();
	}

	/**
	 * The layout is obtained through declarationLayout(), which fetches it from the plan on each
	 * call.
	 */
	public XL16UDeclarationLoweringLayout getDeclarationLoweringLayout()
	{
		return declarationLayout();
	}

	public boolean declarationLayoutIsEmpty()
	{
		return declarationLayout().isEmpty();
	}

	public int getDeclarationLayoutEntryCount()
	{
		return declarationLayout().size();
	}

	public List<XL16UDeclarationLoweringLayout.Entry> getDeclarationLayoutEntries()
	{
		return declarationLayout().getEntries();
	}

	public List<XL16UOffsetRange> getDeclarationLayoutSourceRanges()
	{
		return declarationLayout().getSourceRanges();
	}

	public List<XL16UOffsetRange> getDeclarationLayoutCompatibilityRanges()
	{
		return declarationLayout().getCompatibilityRanges();
	}

	public XL16UDeclarationLoweringLayout.Summary getDeclarationLayoutSummary()
	{
		return declarationLayout().getSummary();
	}

	/**
	 * Extent and length figures of the declaration layout, for both sides.
	 */
	public int getDeclarationLayoutCompatibilityStart()
	{
		return declarationLayout().getCompatibilityStart();
	}

	public int getDeclarationLayoutSourceStart()
	{
		return declarationLayout().getSourceStart();
	}

	public int getDeclarationLayoutSourceEnd()
	{
		return declarationLayout().getSourceEnd();
	}

	public int getDeclarationLayoutCompatibilityEnd()
	{
		return declarationLayout().getCompatibilityEnd();
	}

	public int getDeclarationLayoutTotalSourceLength()
	{
		return declarationLayout().getTotalSourceLength();
	}

	public int getDeclarationLayoutTotalCompatibilityLength()
	{
		return declarationLayout().getTotalCompatibilityLength();
	}

	public int getDeclarationLayoutTotalLengthDelta()
	{
		return declarationLayout().getTotalLengthDelta();
	}

	public boolean declarationLayoutChangesLength()
	{
		return declarationLayout().changesLength();
	}

	/**
	 * Unlike the statement plan group, the declaration plan also offers has-forms for containing
	 * lookups, alongside each get-form.
	 */
	public XL16UDeclarationLoweringPlan.Entry getDeclarationEntryContainingSourceOffset(int sourceOffset)
	{
		return declarationLoweringPlan.getEntryContainingSourceOffset(sourceOffset);
	}

	public boolean declarationLoweringHasEntryContainingSourceOffset(int sourceOffset)
	{
		return declarationLoweringPlan.hasEntryContainingSourceOffset(sourceOffset);
	}

	public XL16UDeclarationLoweringPlan.Entry getDeclarationEntryContainingSourceRange(int sourceStart, int sourceEnd)
	{
		return declarationLoweringPlan.getEntryContainingSourceRange(sourceStart, sourceEnd);
	}

	public boolean declarationLoweringHasEntryContainingSourceRange(int sourceStart, int sourceEnd)
	{
		return declarationLoweringPlan.hasEntryContainingSourceRange(sourceStart, sourceEnd);
	}

	public XL16UDeclarationLoweringPlan.Entry getDeclarationEntryContainingSourceRange(XL16UOffsetRange sourceRange)
	{
		return declarationLoweringPlan.getEntryContainingSourceRange(sourceRange);
	}

	public boolean declarationLoweringHasEntryContainingSourceRange(XL16UOffsetRange sourceRange)
	{
		return declarationLoweringPlan.hasEntryContainingSourceRange(sourceRange);
	}

	public boolean declarationLoweringContainsSourceOffset(int sourceOffset)
	{
		return declarationLoweringPlan.containsSourceOffset(sourceOffset);
	}

	public boolean declarationLoweringContainsSourceRange(int sourceStart, int sourceEnd)
	{
		return declarationLoweringPlan.containsSourceRange(sourceStart, sourceEnd);
	}

	public boolean declarationLoweringContainsSourceRange(XL16UOffsetRange sourceRange)
	{
		return declarationLoweringPlan.containsSourceRange(sourceRange);
	}

	public List<XL16UDeclarationLoweringPlan.Entry> getDeclarationEntriesIntersectingSourceRange(int sourceStart, int sourceEnd)
	{
		return declarationLoweringPlan.getEntriesIntersectingSourceRange(sourceStart, sourceEnd);
	}

	public List<XL16UDeclarationLoweringPlan.Entry> getDeclarationEntriesIntersectingSourceRange(XL16UOffsetRange sourceRange)
	{
		return declarationLoweringPlan.getEntriesIntersectingSourceRange(sourceRange);
	}

	public boolean declarationLoweringIntersectsSourceRange(int sourceStart, int sourceEnd)
	{
		return declarationLoweringPlan.intersectsSourceRange(sourceStart, sourceEnd);
	}

	public boolean declarationLoweringIntersectsSourceRange(XL16UOffsetRange sourceRange)
	{
		return declarationLoweringPlan.intersectsSourceRange(sourceRange);
	}

	public XL16UDeclarationLoweringPlan.Entry getDeclarationEntryWithExactSourceRange(int sourceStart, int sourceEnd)
	{
		return declarationLoweringPlan.getEntryWithExactSourceRange(sourceStart, sourceEnd);
	}

	public XL16UDeclarationLoweringPlan.Entry getDeclarationEntryWithExactSourceRange(XL16UOffsetRange sourceRange)
	{
		return declarationLoweringPlan.getEntryWithExactSourceRange(sourceRange);
	}

	public boolean declarationLoweringHasEntryWithExactSourceRange(int sourceStart, int sourceEnd)
	{
		return declarationLoweringPlan.hasEntryWithExactSourceRange(sourceStart, sourceEnd);
	}

	public boolean declarationLoweringHasEntryWithExactSourceRange(XL16UOffsetRange sourceRange)
	{
		return declarationLoweringPlan.hasEntryWithExactSourceRange(sourceRange);
	}

	public XL16UDeclarationLoweringPlan.Entry getDeclarationEntryStartingAtSourceOffset(int sourceStart)
	{
		return declarationLoweringPlan.getEntryStartingAtSourceOffset(sourceStart);
	}

	public boolean declarationLoweringHasEntryStartingAtSourceOffset(int sourceStart)
	{
		return declarationLoweringPlan.hasEntryStartingAtSourceOffset(sourceStart);
	}

	public XL16UDeclarationLoweringPlan.Entry getDeclarationEntryEndingAtSourceOffset(int sourceEnd)
	{
		return declarationLoweringPlan.getEntryEndingAtSourceOffset(sourceEnd);
	}

	public boolean declarationLoweringHasEntryEndingAtSourceOffset(int sourceEnd)
	{
		return declarationLoweringPlan.hasEntryEndingAtSourceOffset(sourceEnd);
	}

	public XL16UDeclarationLoweringPlan.Entry getDeclarationEntryPrecedingSourceOffset(int sourceOffset)
	{
		return declarationLoweringPlan.getEntryPrecedingSourceOffset(sourceOffset);
	}

	public boolean declarationLoweringHasEntryPrecedingSourceOffset(int sourceOffset)
	{
		return declarationLoweringPlan.hasEntryPrecedingSourceOffset(sourceOffset);
	}

	public XL16UDeclarationLoweringPlan.Entry getDeclarationEntryFollowingSourceOffset(int sourceOffset)
	{
		return declarationLoweringPlan.getEntryFollowingSourceOffset(sourceOffset);
	}

	public boolean declarationLoweringHasEntryFollowingSourceOffset(int sourceOffset)
	{
		return declarationLoweringPlan.hasEntryFollowingSourceOffset(sourceOffset);
	}

	/**
	 * Source-to-compatibility translation for declarations, computed by the declaration plan.
	 */
	public int getDeclarationLengthDeltaBeforeSourceOffset(int sourceOffset)
	{
		return declarationLoweringPlan.getLengthDeltaBeforeSourceOffset(sourceOffset);
	}

	public int getDeclarationCompatibilityOffsetForSourceOffset(int sourceOffset)
	{
		return declarationLoweringPlan.getCompatibilityOffsetForSourceOffset(sourceOffset);
	}

	public XL16UOffsetRange getDeclarationCompatibilityRangeForSourceRange(int sourceStart, int sourceEnd)
	{
		return declarationLoweringPlan.getCompatibilityRangeForSourceRange(sourceStart, sourceEnd);
	}

	public XL16UOffsetRange getDeclarationCompatibilityRangeForSourceRange(XL16UOffsetRange sourceRange)
	{
		return declarationLoweringPlan.getCompatibilityRangeForSourceRange(sourceRange);
	}

	/**
	 * Source-side lookups on the declaration layout, mostly in paired get- and has-forms.
	 */
	public XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryContainingSourceOffset(int sourceOffset)
	{
		return declarationLayout().getEntryContainingSourceOffset(sourceOffset);
	}

	public boolean declarationLayoutHasEntryContainingSourceOffset(int sourceOffset)
	{
		return declarationLayout().hasEntryContainingSourceOffset(sourceOffset);
	}

	public XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryContainingSourceRange(int sourceStart, int sourceEnd)
	{
		return declarationLayout().getEntryContainingSourceRange(sourceStart, sourceEnd);
	}

	public boolean declarationLayoutHasEntryContainingSourceRange(int sourceStart, int sourceEnd)
	{
		return declarationLayout().hasEntryContainingSourceRange(sourceStart, sourceEnd);
	}

	public XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryContainingSourceRange(XL16UOffsetRange sourceRange)
	{
		return declarationLayout().getEntryContainingSourceRange(sourceRange);
	}

	public boolean declarationLayoutHasEntryContainingSourceRange(XL16UOffsetRange sourceRange)
	{
		return declarationLayout().hasEntryContainingSourceRange(sourceRange);
	}

	public XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryStartingAtSourceOffset(int sourceStart)
	{
		return declarationLayout().getEntryStartingAtSourceOffset(sourceStart);
	}

	public boolean declarationLayoutHasEntryStartingAtSourceOffset(int sourceStart)
	{
		return declarationLayout().hasEntryStartingAtSourceOffset(sourceStart);
	}

	public XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryEndingAtSourceOffset(int sourceEnd)
	{
		return declarationLayout().getEntryEndingAtSourceOffset(sourceEnd);
	}

	public boolean declarationLayoutHasEntryEndingAtSourceOffset(int sourceEnd)
	{
		return declarationLayout().hasEntryEndingAtSourceOffset(sourceEnd);
	}

	public XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryWithExactSourceRange(int sourceStart, int sourceEnd)
	{
		return declarationLayout().getEntryWithExactSourceRange(sourceStart, sourceEnd);
	}

	public XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryWithExactSourceRange(XL16UOffsetRange sourceRange)
	{
		return declarationLayout().getEntryWithExactSourceRange(sourceRange);
	}

	public XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryPrecedingSourceOffset(int sourceOffset)
	{
		return declarationLayout().getEntryPrecedingSourceOffset(sourceOffset);
	}

	public XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryFollowingSourceOffset(int sourceOffset)
	{
		return declarationLayout().getEntryFollowingSourceOffset(sourceOffset);
	}

	/**
	 * Compatibility-side lookups on the declaration layout, in the same pairing.
	 */
	public XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryContainingCompatibilityOffset(int compatibilityOffset)
	{
		return declarationLayout().getEntryContainingCompatibilityOffset(compatibilityOffset);
	}

	public boolean declarationLayoutHasEntryContainingCompatibilityOffset(int compatibilityOffset)
	{
		return declarationLayout().hasEntryContainingCompatibilityOffset(compatibilityOffset);
	}

	public XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryContainingCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return declarationLayout().getEntryContainingCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public boolean declarationLayoutHasEntryContainingCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return declarationLayout().hasEntryContainingCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryContainingCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return declarationLayout().getEntryContainingCompatibilityRange(compatibilityRange);
	}

	public boolean declarationLayoutHasEntryContainingCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return declarationLayout().hasEntryContainingCompatibilityRange(compatibilityRange);
	}

	public boolean declarationLayoutContainsSourceOffset(int sourceOffset)
	{
		return declarationLayout().containsSourceOffset(sourceOffset);
	}

	public boolean declarationLayoutContainsSourceRange(int sourceStart, int sourceEnd)
	{
		return declarationLayout().containsSourceRange(sourceStart, sourceEnd);
	}

	public boolean declarationLayoutContainsSourceRange(XL16UOffsetRange sourceRange)
	{
		return declarationLayout().containsSourceRange(sourceRange);
	}

	public boolean declarationLayoutContainsCompatibilityOffset(int compatibilityOffset)
	{
		return declarationLayout().containsCompatibilityOffset(compatibilityOffset);
	}

	public boolean declarationLayoutContainsCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return declarationLayout().containsCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public boolean declarationLayoutContainsCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return declarationLayout().containsCompatibilityRange(compatibilityRange);
	}

	public XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryStartingAtCompatibilityOffset(int compatibilityStart)
	{
		return declarationLayout().getEntryStartingAtCompatibilityOffset(compatibilityStart);
	}

	public boolean declarationLayoutHasEntryStartingAtCompatibilityOffset(int compatibilityStart)
	{
		return declarationLayout().hasEntryStartingAtCompatibilityOffset(compatibilityStart);
	}

	public XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryEndingAtCompatibilityOffset(int compatibilityEnd)
	{
		return declarationLayout().getEntryEndingAtCompatibilityOffset(compatibilityEnd);
	}

	public boolean declarationLayoutHasEntryEndingAtCompatibilityOffset(int compatibilityEnd)
	{
		return declarationLayout().hasEntryEndingAtCompatibilityOffset(compatibilityEnd);
	}

	public XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryWithExactCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return declarationLayout().getEntryWithExactCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryWithExactCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return declarationLayout().getEntryWithExactCompatibilityRange(compatibilityRange);
	}

	public XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryPrecedingCompatibilityOffset(int compatibilityOffset)
	{
		return declarationLayout().getEntryPrecedingCompatibilityOffset(compatibilityOffset);
	}

	public XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryFollowingCompatibilityOffset(int compatibilityOffset)
	{
		return declarationLayout().getEntryFollowingCompatibilityOffset(compatibilityOffset);
	}

	/**
	 * Here the single-entry form calls getEntryForSymbol on the layout. Every other single-entry
	 * symbol lookup in this class calls getFirstEntryForSymbol instead.
	 */
	public XL16UDeclarationLoweringLayout.Entry getDeclarationLayoutEntryForSymbol(String symbolName)
	{
		return declarationLayout().getEntryForSymbol(symbolName);
	}

	public List<XL16UDeclarationLoweringLayout.Entry> getDeclarationLayoutEntriesForSymbol(String symbolName)
	{
		return declarationLayout().getEntriesForSymbol(symbolName);
	}

	/**
	 * Category and contract lists and counts, as seen by the declaration layout.
	 */
	public List<XL16UDeclarationLoweringLayout.Entry> getDeclarationLayoutPlainRangeEntries()
	{
		return declarationLayout().getPlainRangeEntries();
	}

	public int getDeclarationLayoutPlainRangeEntryCount()
	{
		return declarationLayout().getPlainRangeDeclarationCount();
	}

	public List<XL16UDeclarationLoweringLayout.Entry> getDeclarationLayoutPhysicalEntries()
	{
		return declarationLayout().getPhysicalEntries();
	}

	public int getDeclarationLayoutPhysicalEntryCount()
	{
		return declarationLayout().getPhysicalDeclarationCount();
	}

	public List<XL16UDeclarationLoweringLayout.Entry> getDeclarationLayoutEntriesWithPhysicalContracts()
	{
		return declarationLayout().getEntriesWithPhysicalContracts();
	}

	public int getDeclarationLayoutEntryWithPhysicalContractCount()
	{
		return declarationLayout().getPhysicalContractCount();
	}

	public List<XL16UDeclarationLoweringLayout.Entry> getDeclarationLayoutEntriesWithRangeContracts()
	{
		return declarationLayout().getEntriesWithRangeContracts();
	}

	public int getDeclarationLayoutEntryWithRangeContractCount()
	{
		return declarationLayout().getRangeContractCount();
	}

	public List<XL16UDeclarationLoweringLayout.Entry> getDeclarationLayoutEntriesIntersectingCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return declarationLayout().getEntriesIntersectingCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public List<XL16UDeclarationLoweringLayout.Entry> getDeclarationLayoutEntriesIntersectingCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return declarationLayout().getEntriesIntersectingCompatibilityRange(compatibilityRange);
	}

	public List<XL16UDeclarationLoweringLayout.Entry> getDeclarationLayoutEntriesIntersectingSourceRange(int sourceStart, int sourceEnd)
	{
		return declarationLayout().getEntriesIntersectingSourceRange(sourceStart, sourceEnd);
	}

	public List<XL16UDeclarationLoweringLayout.Entry> getDeclarationLayoutEntriesIntersectingSourceRange(XL16UOffsetRange sourceRange)
	{
		return declarationLayout().getEntriesIntersectingSourceRange(sourceRange);
	}

	public boolean declarationLayoutIntersectsSourceRange(int sourceStart, int sourceEnd)
	{
		return declarationLayout().intersectsSourceRange(sourceStart, sourceEnd);
	}

	public boolean declarationLayoutIntersectsSourceRange(XL16UOffsetRange sourceRange)
	{
		return declarationLayout().intersectsSourceRange(sourceRange);
	}

	public boolean declarationLayoutIntersectsCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return declarationLayout().intersectsCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public boolean declarationLayoutIntersectsCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return declarationLayout().intersectsCompatibilityRange(compatibilityRange);
	}

	public boolean declarationLayoutHasEntryWithExactCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return declarationLayout().hasEntryWithExactCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public boolean declarationLayoutHasEntryWithExactCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return declarationLayout().hasEntryWithExactCompatibilityRange(compatibilityRange);
	}

	public boolean declarationLayoutHasEntryWithExactSourceRange(int sourceStart, int sourceEnd)
	{
		return declarationLayout().hasEntryWithExactSourceRange(sourceStart, sourceEnd);
	}

	public boolean declarationLayoutHasEntryWithExactSourceRange(XL16UOffsetRange sourceRange)
	{
		return declarationLayout().hasEntryWithExactSourceRange(sourceRange);
	}

	public boolean declarationLayoutHasEntryPrecedingSourceOffset(int sourceOffset)
	{
		return declarationLayout().hasEntryPrecedingSourceOffset(sourceOffset);
	}

	public boolean declarationLayoutHasEntryFollowingSourceOffset(int sourceOffset)
	{
		return declarationLayout().hasEntryFollowingSourceOffset(sourceOffset);
	}

	/**
	 * Translation in both directions on the declaration layout, from source to compatibility
	 * positions and back.
	 */
	public int getDeclarationLayoutLengthDeltaBeforeSourceOffset(int sourceOffset)
	{
		return declarationLayout().getLengthDeltaBeforeSourceOffset(sourceOffset);
	}

	public int getDeclarationLayoutCompatibilityOffsetForSourceOffset(int sourceOffset)
	{
		return declarationLayout().getCompatibilityOffsetForSourceOffset(sourceOffset);
	}

	public XL16UOffsetRange getDeclarationLayoutCompatibilityRangeForSourceRange(int sourceStart, int sourceEnd)
	{
		return declarationLayout().getCompatibilityRangeForSourceRange(sourceStart, sourceEnd);
	}

	public XL16UOffsetRange getDeclarationLayoutCompatibilityRangeForSourceRange(XL16UOffsetRange sourceRange)
	{
		return declarationLayout().getCompatibilityRangeForSourceRange(sourceRange);
	}

	public boolean declarationLayoutHasEntryPrecedingCompatibilityOffset(int compatibilityOffset)
	{
		return declarationLayout().hasEntryPrecedingCompatibilityOffset(compatibilityOffset);
	}

	public boolean declarationLayoutHasEntryFollowingCompatibilityOffset(int compatibilityOffset)
	{
		return declarationLayout().hasEntryFollowingCompatibilityOffset(compatibilityOffset);
	}

	public int getDeclarationLayoutLengthDeltaBeforeCompatibilityOffset(int compatibilityOffset)
	{
		return declarationLayout().getLengthDeltaBeforeCompatibilityOffset(compatibilityOffset);
	}

	public int getDeclarationLayoutSourceOffsetForCompatibilityOffset(int compatibilityOffset)
	{
		return declarationLayout().getSourceOffsetForCompatibilityOffset(compatibilityOffset);
	}

	public XL16UOffsetRange getDeclarationLayoutSourceRangeForCompatibilityRange(int compatibilityStart, int compatibilityEnd)
	{
		return declarationLayout().getSourceRangeForCompatibilityRange(compatibilityStart, compatibilityEnd);
	}

	public XL16UOffsetRange getDeclarationLayoutSourceRangeForCompatibilityRange(XL16UOffsetRange compatibilityRange)
	{
		return declarationLayout().getSourceRangeForCompatibilityRange(compatibilityRange);
	}

	/**
	 * Presence checks on the declaration layout, ending with its symbol name list.
	 */
	public boolean declarationLayoutHasEntryForSymbol(String symbolName)
	{
		return declarationLayout().hasEntryForSymbol(symbolName);
	}

	public boolean declarationLayoutHasPlainRangeDeclarations()
	{
		return declarationLayout().hasPlainRangeDeclarations();
	}

	public boolean declarationLayoutHasPhysicalDeclarations()
	{
		return declarationLayout().hasPhysicalDeclarations();
	}

	public boolean declarationLayoutHasPhysicalContracts()
	{
		return declarationLayout().hasPhysicalContracts();
	}

	public boolean declarationLayoutHasRangeContracts()
	{
		return declarationLayout().hasRangeContracts();
	}

	public List<String> getDeclarationLayoutSymbolNames()
	{
		return declarationLayout().getSymbolNames();
	}

	/**
	 * Replays the combined segments over the given text instead of the stored source; the result
	 * is whatever the plan produces.
	 */
	public String replayLoweringSegments(String originalSource)
	{
		return loweringPlan.replay(originalSource);
	}

	/**
	 * Replays only the declaration split over the given text.
	 */
	public String replayDeclarationLowering(String originalSource)
	{
		return declarationLoweringPlan.replay(originalSource);
	}

	/**
	 * Replays only the statement split over the given text.
	 */
	public String replayStatementLowering(String originalSource)
	{
		return statementLoweringPlan.replay(originalSource);
	}

    public XL16USymbolMetadataRegistry getSymbolMetadata()
    {
        return symbolMetadata;
    }

    /**
     * Presence is decided by the metadata registry's contains method, by symbol name.
     */
    public boolean hasSymbolMetadata(String symbolName)
    {
        return symbolMetadata.contains(symbolName);
    }

    public XL16UAliasRegistry getAliasDefinitions()
    {
        return aliasDefinitions;
    }

	public XL16UCallableRegistry getCallables()
	{
		return callables;
	}

	/**
	 * Callable presence goes through containsName on the registry.
	 */
	public boolean hasCallable(String name)
	{
		return callables.containsName(name);
	}

	/**
	 * The one mutator. It appends to the stored diagnostics object, which the with* methods hand
	 * unchanged to the programs they derive.
	 */
	void addDiagnostics(RecognitionExceptionList additionalDiagnostics)
	{
		// A null argument is rejected under the label additionalDiagnostics before addAll runs, so
		// nothing is appended on failure.
		diagnostics.addAll(requireDiagnostics(additionalDiagnostics));
	}

	// 只有包含错误时才抛出诊断。
	void checkDiagnostics() throws RecognitionException
	{
		if (diagnostics.containsErrors())
		{
			// check() is declared to throw RecognitionException, which this method passes on to
			// its caller.
			diagnostics.check();
		}
	}

	/**
	 * Shared by requireSource and requireCompatibilitySource. The name argument only fills the
	 * message, giving for example "program compatibilitySource must not be null".
	 */
	private static String requireProgramText(String value, String name)
	{
		if (!isPresent(value))
		{
			throw new IllegalArgumentException("program " + name + " must not be null");
		}
		return value;
	}

	private static RecognitionExceptionList requireDiagnostics(RecognitionExceptionList diagnostics)
	{
		return XL16UContracts.requireNotNull(diagnostics, "additionalDiagnostics");
	}

	/**
	 * Presence here means non-null only, so an empty or blank text counts as present.
	 */
	private static boolean isPresent(Object value)
	{
		return value != null;
	}
}
