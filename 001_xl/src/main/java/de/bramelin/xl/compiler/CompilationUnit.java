/*
 * Holds one unit of compiler input together with everything later phases read from it: class path,
 * parse tree, source text, diagnostics, default imports, options and annotations. Three kinds of
 * factory fill it: parsed source with a tree, an XL16U backend migration handoff (with or without
 * compatibility source), or a compiled jar that carries only source text and bytes. The handoff
 * route copies the tree, diagnostics and three source-owned backend results out of the handoff and
 * builds an XL16U scope handoff. Most XL16U query methods here simply delegate to that scope
 * handoff. The other routes give it an empty scope handoff and leave the three results null, so
 * their has* checks answer false.
 */
package de.bramelin.xl.compiler;

import antlr.collections.AST;

import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.reflect.Annotation;
import de.bramelin.xl.compiler.scope.ClassPath;
import de.bramelin.xl.compiler.scope.CompilationUnitScope;
import de.bramelin.xl.compiler.scope.Scope;
import de.bramelin.xl.compiler.xl16u.XL16UBackendCallSitePath;
import de.bramelin.xl.compiler.xl16u.XL16UBackendMigrationHandoff;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult;
import de.bramelin.xl.compiler.xl16u.XL16UCompilerScopeHandoff;
import de.bramelin.xl.compiler.xl16u.XL16UFinalAstOwnedCodegenWriterTypedInputExecution;
import de.bramelin.xl.compiler.xl16u.XL16UFrontendParseSummary;
import de.bramelin.xl.compiler.xl16u.XL16UFrontendRouteGate;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendConsumptionPlan;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyBackendConsumptionResult;
import de.bramelin.xl.compiler.xl16u.XL16USourceOwnedLegacyCodeGenerationBoundaryResult;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.Collection;
import java.util.List;

public final class CompilationUnit
{
	private final ClassPath         classPath;
	/**
	 * Unlike most fields this one is not final. It is null for jar units and for direct handoffs
	 * that carry no legacy tree, which is why hasTree exists.
	 */
	private       AST               tree;
	private final String            source;
	private final RecognitionExceptionList problems;
	/**
	 * Set only by the forXL16UBackendMigrationHandoff route; every other route stores null here.
	 */
	private final String            compatibilitySource;
	private final Scope             defaultImports;
	private final CompilerOptions   options;
	private final Annotation[]      annotations;
	/**
	 * Non-null only when a unit is made through forCompiledJar with non-null bytes; the
	 * source-based routes always store null.
	 */
	private final byte[]            jarBytes;
	/**
	 * Every constructor assigns this field, either as an empty handoff or as one built from a
	 * migration handoff. The many delegating getters below dereference it with no null check, so a
	 * new constructor must also assign it.
	 */
	private final XL16UCompilerScopeHandoff xl16uScopeHandoff;
	/**
	 * These three results are copied from a migration handoff and are null on the parsed-source
	 * and jar routes; each matching has* method is just a null test.
	 */
	private final XL16USourceOwnedLegacyCodeGenerationBoundaryResult xl16uSourceOwnedLegacyCodeGenerationBoundaryResult;
	private final XL16USourceOwnedLegacyBackendConsumptionResult xl16uSourceOwnedLegacyBackendConsumptionResult;
	private final XL16USourceOwnedLegacyBackendConsumptionPlan xl16uSourceOwnedLegacyBackendConsumptionPlan;
	
	/**
	 * Passes its arguments through unchanged with no null checks. The only normalisation is in
	 * toAnnotations, where a null collection becomes an empty array.
	 */
	public static CompilationUnit forParsedSource(ClassPath classPath, AST tree, String source,
		RecognitionExceptionList problems, Scope defaultImports, CompilerOptions options,
		Collection<Annotation> annotations)
	{
		return new CompilationUnit(classPath, tree, source, problems, defaultImports,
			options, annotations);
	}

	/**
	 * Strict handoff route: it rejects a null handoff and a handoff whose legacy tree is null,
	 * both with IllegalArgumentException, so the resulting unit always has a tree. It also keeps
	 * the handoff's compatibility source.
	 */
	public static CompilationUnit forXL16UBackendMigrationHandoff(ClassPath classPath,
		Scope defaultImports, CompilerOptions options, Collection<Annotation> annotations,
		XL16UBackendMigrationHandoff handoff)
	{
		handoff = requireXL16UBackendMigrationHandoff(handoff);
		return new CompilationUnit(classPath, handoff, defaultImports, options, annotations, true);
	}

	/**
	 * Lenient handoff route: only a null handoff is rejected, so the legacy tree may be absent,
	 * leaving getTree null. It drops the compatibility source, so hasCompatibilitySource reports
	 * false even if the handoff has one.
	 */
	public static CompilationUnit forXL16UDirectBackendHandoff(ClassPath classPath,
		Scope defaultImports, CompilerOptions options, Collection<Annotation> annotations,
		XL16UBackendMigrationHandoff handoff)
	{
		handoff = requireXL16UBackendMigrationHandoffOnly(handoff);
		return new CompilationUnit(classPath, handoff, defaultImports, options, annotations, false);
	}
	
	/**
	 * Produces a unit with no class path, tree, problems, options or imports; only getSource and
	 * getJarBytes return data from it.
	 */
	public static CompilationUnit forCompiledJar(String source, byte[] code)
	{
		return new CompilationUnit(source, code);
	}

	/**
	 * Copies the collection into a fresh array and turns null into an empty array. As a result
	 * getAnnotations never returns null on any route.
	 */
	private static Annotation[] toAnnotations(Collection<Annotation> annotations)
	{
		return (annotations == null) ? new Annotation[0] : annotations.toArray(new Annotation[0]);
	}

	private static AST requireXL16ULegacyTree(AST tree)
	{
		if (tree == null)
		{
			throw new IllegalArgumentException("legacyTree must not be null");
		}
		return tree;
	}

	private static XL16UBackendMigrationHandoff requireXL16UBackendMigrationHandoff(
		XL16UBackendMigrationHandoff handoff)
	{
		// The null check has to come first, because the next line calls getLegacyTree on the
		// handoff and would otherwise fail with a NullPointerException.
		handoff = requireXL16UBackendMigrationHandoffOnly(handoff);
		requireXL16ULegacyTree(handoff.getLegacyTree());
		return handoff;
	}

	private static XL16UBackendMigrationHandoff requireXL16UBackendMigrationHandoffOnly(
		XL16UBackendMigrationHandoff handoff)
	{
		if (handoff == null)
		{
			throw new IllegalArgumentException("handoff must not be null");
		}
		return handoff;
	}
	
	/**
	 * Parsed-source constructor. It installs an empty scope handoff so the XL16U delegating
	 * queries still have an object to ask, and it leaves all source-owned backend results null.
	 */
	private CompilationUnit(ClassPath classPath, AST tree, String source,
		RecognitionExceptionList problems, Scope defaultImports, CompilerOptions options,
		Collection<Annotation> annotations)
	{
		this.classPath = classPath;
		this.tree = tree;
		this.source = source;
		this.problems = problems;
		this.compatibilitySource = null;
		this.xl16uScopeHandoff = XL16UCompilerScopeHandoff.empty();
		this.xl16uSourceOwnedLegacyCodeGenerationBoundaryResult = null;
		this.xl16uSourceOwnedLegacyBackendConsumptionResult = null;
		this.xl16uSourceOwnedLegacyBackendConsumptionPlan = null;
		this.defaultImports = defaultImports;
		this.options = options;
		this.annotations = toAnnotations(annotations);
		this.jarBytes = null;
	}

	private CompilationUnit(ClassPath classPath, XL16UBackendMigrationHandoff handoff,
		Scope defaultImports, CompilerOptions options, Collection<Annotation> annotations,
		boolean includeCompatibilitySource)
	{
		this.classPath = classPath;
		// A handoff without a legacy tree yields a null tree here. Only the strict factory has
		// already guaranteed that one exists.
		this.tree = handoff.hasLegacyTree() ? handoff.getLegacyTree() : null;
		this.source = handoff.getSource();
		this.problems = handoff.getDiagnostics();
		// The flag is true from forXL16UBackendMigrationHandoff and false from
		// forXL16UDirectBackendHandoff. That flag is the only difference between the two handoff
		// routes once validation has passed.
		this.compatibilitySource = includeCompatibilitySource ? handoff.getCompatibilitySource() : null;
		this.xl16uScopeHandoff = handoff.toCompilerScopeHandoff();
		// Attaches the handoff's frontend route and parse summary to the scope handoff that was
		// just built. The frontend route and parse getters of this class then query that same
		// object.
		this.xl16uScopeHandoff.attachFrontendParseSummary(handoff.getFrontendRoute(), handoff.getFrontendParseSummary());
		this.xl16uSourceOwnedLegacyCodeGenerationBoundaryResult =
			handoff.getSourceOwnedLegacyCodeGenerationBoundaryResult();
		this.xl16uSourceOwnedLegacyBackendConsumptionResult =
			handoff.getSourceOwnedLegacyBackendConsumptionResult();
		this.xl16uSourceOwnedLegacyBackendConsumptionPlan =
			handoff.getSourceOwnedLegacyBackendConsumptionPlan();
		this.defaultImports = defaultImports;
		this.options = options;
		this.annotations = toAnnotations(annotations);
		this.jarBytes = null;
	}
	
	/**
	 * Jar constructor. Everything except the source and bytes is null, the scope handoff is empty
	 * and annotations is an empty array, so callers must not expect a class path or options on
	 * this route.
	 */
	private CompilationUnit(String source, byte[] jarBytes)
	{
		this.classPath = null;
		this.tree = null;
		this.source = source;
		this.problems = null;
		this.compatibilitySource = null;
		this.xl16uScopeHandoff = XL16UCompilerScopeHandoff.empty();
		this.xl16uSourceOwnedLegacyCodeGenerationBoundaryResult = null;
		this.xl16uSourceOwnedLegacyBackendConsumptionResult = null;
		this.xl16uSourceOwnedLegacyBackendConsumptionPlan = null;
		this.defaultImports = null;
		this.options = null;
		this.annotations = new Annotation[0];
		this.jarBytes = jarBytes;
	}
	
	/**
	 * May be null; check hasTree first on the jar and direct-handoff routes.
	 */
	public AST getTree()
	{
		return tree;
	}

	public boolean hasTree()
	{
		return tree != null;
	}
	
	public ClassPath getClassPath()
	{
		return classPath;
	}
	
	public String getSource()
	{
		return source;
	}
	
	public RecognitionExceptionList getProblems()
	{
		return problems;
	}
	
	public Scope getDefaultImports()
	{
		return defaultImports;
	}
	
	public CompilerOptions getOptions()
	{
		return options;
	}
	
	/**
	 * Returns the field array itself rather than a copy, so writing into it changes this unit's
	 * annotations.
	 */
	public Annotation[] getAnnotations()
	{
		return annotations;
	}

	/**
	 * Builds a new scope on each call from the default imports, source, annotations and the XL16U
	 * scope handoff. On the jar route defaultImports is null and the scope receives that null.
	 */
	public CompilationUnitScope createCompilationUnitScope(Compiler compiler)
	{
		return new CompilationUnitScope(defaultImports, source, annotations,
			xl16uScopeHandoff, compiler);
	}

	public String getCompatibilitySource()
	{
		return compatibilitySource;
	}

	public boolean hasCompatibilitySource()
	{
		return compatibilitySource != null;
	}
	
	/**
	 * This method and the symbol, route and parse getters that follow only forward to the scope
	 * handoff. On non-handoff routes they answer from the empty handoff.
	 */
	public XL16UCallableSignature getXL16UCallableSignature(String name)
	{
		return xl16uScopeHandoff.getCallableSignature(name);
	}
	
	public List<XL16UCallableSignature> getXL16UCallableSignatures(String name)
	{
		return xl16uScopeHandoff.getCallableSignatures(name);
	}
	
	public XL16USymbolMetadata getXL16USymbolMetadata(String symbolName)
	{
		return xl16uScopeHandoff.getSymbolMetadata(symbolName);
	}
	
	public XL16UFrontendRouteGate.Route getXL16UFrontendRoute()
	{
		return xl16uScopeHandoff.getFrontendRoute();
	}
	
	public String getXL16UFrontendRouteId()
	{
		return xl16uScopeHandoff.getFrontendRouteId();
	}
	
	public boolean usesXL16UHandBuiltFrontendRoute()
	{
		return xl16uScopeHandoff.usesHandBuiltFrontendRoute();
	}

	public boolean usesXL16UExperimentalAntlrFrontendRoute()
	{
		return xl16uScopeHandoff.usesExperimentalAntlrFrontendRoute();
	}

	public XL16UFrontendParseSummary getXL16UFrontendParseSummary()
	{
		return xl16uScopeHandoff.getFrontendParseSummary();
	}

	public boolean xl16uParsedBySelectedFrontend()
	{
		return xl16uScopeHandoff.parsedBySelectedFrontend();
	}

	public int getXL16UFrontendParseTokenCount()
	{
		return xl16uScopeHandoff.getFrontendParseTokenCount();
	}

	public int getXL16UFrontendParseDeclarationCount()
	{
		return xl16uScopeHandoff.getFrontendParseDeclarationCount();
	}

	public int getXL16UFrontendParseCallableCount()
	{
		return xl16uScopeHandoff.getFrontendParseCallableCount();
	}
	
	public XL16UFinalAstOwnedCodegenWriterTypedInputExecution getXL16UFinalAstOwnedCodegenWriterTypedInputExecution()
	{
		return xl16uScopeHandoff.getFinalAstOwnedCodegenWriterTypedInputExecution();
	}
	
	public boolean hasXL16UFinalAstOwnedCodegenWriterTypedInputExecution()
	{
		return xl16uScopeHandoff.hasFinalAstOwnedCodegenWriterTypedInputExecution();
	}
	
	public boolean xl16uFinalAstOwnedCodegenWriterTypedInputExecutionReady()
	{
		return xl16uScopeHandoff.finalAstOwnedCodegenWriterTypedInputExecutionReady();
	}

	public int getXL16UFinalAstOwnedCodegenWriterTypedInputExecutionCount()
	{
		return xl16uScopeHandoff.getFinalAstOwnedCodegenWriterTypedInputExecutionCount();
	}
	
	public XL16USourceOwnedLegacyCodeGenerationBoundaryResult getXL16USourceOwnedCodeGenerationBoundaryResult()
	{
		return xl16uSourceOwnedLegacyCodeGenerationBoundaryResult;
	}

	/**
	 * Each deprecated method in this class keeps an older name that contains Legacy and forwards
	 * to its current counterpart, so both names give the same result.
	 */
	@Deprecated
	public XL16USourceOwnedLegacyCodeGenerationBoundaryResult getXL16USourceOwnedLegacyCodeGenerationBoundaryResult()
	{
		return getXL16USourceOwnedCodeGenerationBoundaryResult();
	}
	
	public boolean hasXL16USourceOwnedCodeGenerationBoundaryResult()
	{
		return xl16uSourceOwnedLegacyCodeGenerationBoundaryResult != null;
	}

	@Deprecated
	public boolean hasXL16USourceOwnedLegacyCodeGenerationBoundaryResult()
	{
		return hasXL16USourceOwnedCodeGenerationBoundaryResult();
	}
	
	public XL16USourceOwnedLegacyBackendConsumptionResult getXL16USourceOwnedBackendConsumptionResult()
	{
		return xl16uSourceOwnedLegacyBackendConsumptionResult;
	}

	@Deprecated
	public XL16USourceOwnedLegacyBackendConsumptionResult getXL16USourceOwnedLegacyBackendConsumptionResult()
	{
		return getXL16USourceOwnedBackendConsumptionResult();
	}
	
	public boolean hasXL16USourceOwnedBackendConsumptionResult()
	{
		return xl16uSourceOwnedLegacyBackendConsumptionResult != null;
	}

	@Deprecated
	public boolean hasXL16USourceOwnedLegacyBackendConsumptionResult()
	{
		return hasXL16USourceOwnedBackendConsumptionResult();
	}
	
	public XL16USourceOwnedLegacyBackendConsumptionPlan getXL16USourceOwnedBackendConsumptionPlan()
	{
		return xl16uSourceOwnedLegacyBackendConsumptionPlan;
	}

	@Deprecated
	public XL16USourceOwnedLegacyBackendConsumptionPlan getXL16USourceOwnedLegacyBackendConsumptionPlan()
	{
		return getXL16USourceOwnedBackendConsumptionPlan();
	}
	
	public boolean hasXL16USourceOwnedBackendConsumptionPlan()
	{
		return xl16uSourceOwnedLegacyBackendConsumptionPlan != null;
	}

	@Deprecated
	public boolean hasXL16USourceOwnedLegacyBackendConsumptionPlan()
	{
		return hasXL16USourceOwnedBackendConsumptionPlan();
	}

	/**
	 * Gives false when no consumption plan exists, because the && short-circuits before the plan
	 * is dereferenced.
	 */
	public boolean xl16uUsesAstOwnedLegacyBackendConsumption()
	{
		return hasXL16USourceOwnedBackendConsumptionPlan()
			&& xl16uSourceOwnedLegacyBackendConsumptionPlan.usesAstOwnedLegacyBackendConsumption();
	}

	public boolean xl16uUsesCompatibilitySourceFallbackForSourceOwnedBackend()
	{
		// An absent plan counts as needing the compatibility fallback. For example, a
		// parsed-source unit has a null plan, so this returns true without reading any plan.
		return !hasXL16USourceOwnedBackendConsumptionPlan()
			|| xl16uSourceOwnedLegacyBackendConsumptionPlan.usesCompatibilitySourceFallback();
	}

	@Deprecated
	public boolean xl16uUsesCompatibilitySourceFallbackForLegacyBackend()
	{
		return xl16uUsesCompatibilitySourceFallbackForSourceOwnedBackend();
	}

	public boolean consumedAllXL16USourceOwnedBackendBoundaryNodes()
	{
		// Without a consumption result this is false; only a present result can report that all
		// boundary nodes were consumed.
		return hasXL16USourceOwnedBackendConsumptionResult()
			&& xl16uSourceOwnedLegacyBackendConsumptionResult.consumedAllBoundaryNodes();
	}

	@Deprecated
	public boolean consumedAllXL16USourceOwnedLegacyBackendBoundaryNodes()
	{
		return consumedAllXL16USourceOwnedBackendBoundaryNodes();
	}

	public boolean xl16uSourceOwnedBackendConsumptionReady()
	{
		// Readiness needs a result to exist and to report itself ready for legacy backend
		// consumption; a missing result means not ready.
		return hasXL16USourceOwnedBackendConsumptionResult()
			&& xl16uSourceOwnedLegacyBackendConsumptionResult.readyForLegacyBackendConsumption();
	}

	@Deprecated
	public boolean xl16uSourceOwnedLegacyBackendConsumptionReady()
	{
		return xl16uSourceOwnedBackendConsumptionReady();
	}

	public boolean hasXL16USourceOwnedCodeGenerationBoundaryWork()
	{
		// False when there is no boundary result; otherwise it reports whether that result has
		// boundary work.
		return hasXL16USourceOwnedCodeGenerationBoundaryResult()
			&& xl16uSourceOwnedLegacyCodeGenerationBoundaryResult.hasBoundaryWork();
	}

	@Deprecated
	public boolean hasXL16USourceOwnedLegacyCodeGenerationBoundaryWork()
	{
		return hasXL16USourceOwnedCodeGenerationBoundaryWork();
	}

	public boolean xl16uSourceOwnedCodeGenerationBoundaryReady()
	{
		// Same pattern as above: a null boundary result reads as not ready.
		return hasXL16USourceOwnedCodeGenerationBoundaryResult()
			&& xl16uSourceOwnedLegacyCodeGenerationBoundaryResult.readyForLegacyCodeGenerationBoundary();
	}

	@Deprecated
	public boolean xl16uSourceOwnedLegacyCodeGenerationBoundaryReady()
	{
		return xl16uSourceOwnedCodeGenerationBoundaryReady();
	}

	public boolean xl16uSourceOwnedCodeGenerationRequiresCompatibilitySourceFallback()
	{
		// As with the consumption plan, a missing boundary result counts as requiring the
		// fallback. So parsed-source and jar units always answer true.
		return !hasXL16USourceOwnedCodeGenerationBoundaryResult()
			|| xl16uSourceOwnedLegacyCodeGenerationBoundaryResult.requiresCompatibilitySourceFallback();
	}

	@Deprecated
	public boolean xl16uSourceOwnedLegacyCodeGenerationRequiresCompatibilitySourceFallback()
	{
		return xl16uSourceOwnedCodeGenerationRequiresCompatibilitySourceFallback();
	}

	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult
			getXL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
	{
		// The runtime bridge and call-site methods from here down all delegate to the scope
		// handoff rather than to the fields copied in the constructor.
		return xl16uScopeHandoff.getBackendRuntimeAstOwnedBridgeCallSiteReplacementResult();
	}

	public boolean hasXL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult()
	{
		return xl16uScopeHandoff.hasBackendRuntimeAstOwnedBridgeCallSiteReplacementResult();
	}

	public boolean xl16uBackendRuntimeAstOwnedBridgeCallSiteReplacementReady()
	{
		return xl16uScopeHandoff.backendRuntimeAstOwnedBridgeCallSiteReplacementReady();
	}

	public boolean xl16uBackendRuntimeAstOwnedBridgeCallSiteReplacementRequiresCompatibilitySourceFallback()
	{
		return xl16uScopeHandoff.backendRuntimeAstOwnedBridgeCallSiteReplacementRequiresCompatibilitySourceFallback();
	}

	public boolean xl16uSemanticAstBytecodeCallSiteReplacementReady()
	{
		return xl16uScopeHandoff.semanticAstBytecodeCallSiteReplacementReady();
	}

	public boolean xl16uSemanticAstBytecodeCallSiteReplacementRequiresCompatibilitySourceFallback()
	{
		return xl16uScopeHandoff.semanticAstBytecodeCallSiteReplacementRequiresCompatibilitySourceFallback();
	}

	/**
	 * Path selection for semantic AST bytecode call sites is decided entirely by the scope
	 * handoff. The effect-runtime and commit-tail selectors below follow the same split into
	 * ready, fallback, path and selected replacement.
	 */
	public XL16UBackendCallSitePath selectXL16USemanticAstBytecodeCallSitePath()
	{
		return xl16uScopeHandoff.selectSemanticAstBytecodeCallSitePath();
	}

	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getSelectedXL16USemanticAstBytecodeCallSiteReplacement()
	{
		return xl16uScopeHandoff.getSelectedSemanticAstBytecodeCallSiteReplacement();
	}

	public boolean xl16uSemanticEffectRuntimeCallSiteReplacementReady()
	{
		return xl16uScopeHandoff.semanticEffectRuntimeCallSiteReplacementReady();
	}

	public boolean xl16uSemanticEffectRuntimeCallSiteReplacementRequiresCompatibilitySourceFallback()
	{
		return xl16uScopeHandoff.semanticEffectRuntimeCallSiteReplacementRequiresCompatibilitySourceFallback();
	}

	public XL16UBackendCallSitePath selectXL16USemanticEffectRuntimeCallSitePath()
	{
		return xl16uScopeHandoff.selectSemanticEffectRuntimeCallSitePath();
	}

	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getSelectedXL16USemanticEffectRuntimeCallSiteReplacement()
	{
		return xl16uScopeHandoff.getSelectedSemanticEffectRuntimeCallSiteReplacement();
	}

	public boolean xl16uCommitTailRuntimeCallSiteReplacementReady()
	{
		return xl16uScopeHandoff.commitTailRuntimeCallSiteReplacementReady();
	}

	public boolean xl16uCommitTailRuntimeCallSiteReplacementRequiresCompatibilitySourceFallback()
	{
		return xl16uScopeHandoff.commitTailRuntimeCallSiteReplacementRequiresCompatibilitySourceFallback();
	}

	public XL16UBackendCallSitePath selectXL16UCommitTailRuntimeCallSitePath()
	{
		return xl16uScopeHandoff.selectCommitTailRuntimeCallSitePath();
	}

	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getSelectedXL16UCommitTailRuntimeCallSiteReplacement()
	{
		return xl16uScopeHandoff.getSelectedCommitTailRuntimeCallSiteReplacement();
	}

	/**
	 * Null on every route except forCompiledJar. The source-based routes leave the bytes to be
	 * produced elsewhere.
	 */
	public byte[] getJarBytes()
	{
		return jarBytes;
	}

	@Override
	public String toString()
	{
		// Prints the source text instead of an object identity, so the result is null whenever the
		// unit was built with a null source.
		return getSource();
	}
	
}
