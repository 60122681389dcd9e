/*
 * Turns XL 1.6U source text into a checked program, then into a prepared program, then into a
 * compilation unit. processProgram strips source unit declarations into a unit registry, which is
 * pushed as context while the alias, callable and statement passes run and is restored afterwards.
 * Their diagnostics are merged in, and any error stops the pipeline at that point. Otherwise an
 * ANTLR validation pass yields a parse summary and an aggregate-query fallback gate, and the gate
 * steers a chain of text rewrites over the compatibility source. Preparation uses a
 * caller-supplied legacy tree, a pluggable strategy, or a direct AST-owned form; processing tries
 * the direct no-reparse route first and reparses the compatibility source with the legacy XLParser
 * only when that route returns null.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionException;
import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.reflect.Annotation;
import de.bramelin.xl.compiler.CompilationUnit;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnostic;
import de.bramelin.xl.compiler.diagnostics.XLDiagnosticSeverity;
import de.bramelin.xl.compiler.scope.ClassPath;
import de.bramelin.xl.compiler.scope.Scope;
import de.bramelin.xl.compiler.xl16u.antlr.XL16UAntlrParserFacade;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadataRegistry;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseException;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitRegistry;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitRegistryContext;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitRegistryFactory;
import de.bramelin.xl.compiler.xl16u.units.XL16UUserDefinedUnitRegistry;
import de.bramelin.xl.parser.XLParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.Collections;

/**
 * Static-only entry point with no instance state; every pass passes its data along through
 * arguments and immutable-style `with...` copies of the program.
 */
public final class XL16UDedicatedParsePath {

  private XL16UDedicatedParsePath() {}

  /**
   * Checks the program through the sources-checked contract first, so the reparse below only ever
   * sees a program that has passed it.
   */
  public static AST reparseCompatibilityTree(XL16UProgram program)
      throws IOException, RecognitionException {
    program = XL16UContracts.requireProgramWithSourcesChecked(program);
    return parseCompatibilityTreeCheckedProgram(program);
  }

  /**
   * The legacy parser reads the compatibility text, and the original source is passed as its
   * second argument. If merging the diagnostics throws, the tree is never returned; otherwise the
   * caller gets whatever tree the parser built, even after a caught failure.
   */
  private static AST parseCompatibilityTreeCheckedProgram(XL16UProgram program)
      throws IOException, RecognitionException {
    String source = program.getSource();
    String compatibilitySource = program.getCompatibilitySource();
    XLParser parser = new XLParser(new StringReader(compatibilitySource), source);
    // Catching the thrown failure rather than letting it escape means the parser's recorded
    // diagnostics are wrapped and merged first, and the thrown one is reported only as a fallback.
    RecognitionException parseFailure = null;
    try {
      parser.parse();
    } catch (RecognitionException e) {
      parseFailure = e;
    }
    RecognitionExceptionList parserDiagnostics = parser.getExceptionList();
    mergeParserDiagnostics(program, parserDiagnostics, parseFailure);
    return parser.getAST();
  }

  /**
   * The recorded diagnostics are always added. The thrown failure is added only when the recorded
   * list has no errors. checkDiagnostics runs last, so it sees both.
   */
  private static void mergeParserDiagnostics(
      XL16UProgram program,
      RecognitionExceptionList parserDiagnostics,
      RecognitionException parseFailure)
      throws RecognitionException {
    program.addDiagnostics(wrapLegacyParserDiagnostics(parserDiagnostics));
    if (shouldAddParseFailure(parserDiagnostics, parseFailure)) {
      // Goes straight to the diagnostics list because this adds one entry, not a whole list.
      program.getDiagnostics().add(wrapLegacyParserDiagnostic(parseFailure));
    }
    program.checkDiagnostics();
  }

  /**
   * Builds a new list and leaves the parser's own list untouched; an empty input gives an empty
   * list.
   */
  private static RecognitionExceptionList wrapLegacyParserDiagnostics(
      RecognitionExceptionList parserDiagnostics) {
    RecognitionExceptionList wrapped = new RecognitionExceptionList();
    RecognitionException[] diagnostics = parserDiagnostics.toArray();
    for (int i = 0; i < diagnostics.length; i++) {
      wrapped.add(wrapLegacyParserDiagnostic(diagnostics[i]));
    }
    return wrapped;
  }

  /**
   * Null and diagnostics that are already XLDiagnostic instances are returned as they are, so
   * wrapping twice changes nothing. Anything else becomes a fixed-code diagnostic whose text
   * carries the legacy message.
   */
  private static RecognitionException wrapLegacyParserDiagnostic(RecognitionException diagnostic) {
    if (diagnostic == null || diagnostic instanceof XLDiagnostic) {
      return diagnostic;
    }
    // Severity follows the legacy flag only: isError true gives ERROR, and anything else,
    // including warnings, gives WARNING.
    XLDiagnosticSeverity severity =
        diagnostic.isError() ? XLDiagnosticSeverity.ERROR : XLDiagnosticSeverity.WARNING;
    XLDiagnostic wrapped =
        XL16UDiagnosticFactory.newDiagnostic(
            severity,
            "XL16U-LEGACY-PARSER-FALLBACK",
            "parser.legacy-fallback",
            "Legacy compatibility parser reported a syntax error while processing XL 1.6U compatibility source.",
            "Use the XL 1.6U diagnostic location and simplify the surrounding source if this came from generated compatibility code.",
            "legacyMessage=" + diagnostic.getMessage());
    // The warning bits and the original exception (through set) travel with the wrapper, so
    // nothing the legacy diagnostic carried is dropped.
    wrapped.warningBits = diagnostic.warningBits;
    wrapped.set(diagnostic);
    return wrapped;
  }

  /**
   * Example: if the parser recorded one error and also threw, this returns false and the thrown
   * failure is not added a second time. If it recorded only warnings and threw, this returns true.
   */
  private static boolean shouldAddParseFailure(
      RecognitionExceptionList parserDiagnostics, RecognitionException parseFailure) {
    return isPresent(parseFailure) && !parserDiagnostics.containsErrors();
  }

  /**
   * The order matters: the contract checks, then unit preparation, then the alias, callable and
   * statement passes, then diagnostic merging, then the error stop, then ANTLR validation, then
   * lowering. Every later pass reads the stripped source, not the raw input.
   */
  public static XL16UProgram processProgram(String source, String systemId, CompilerOptions options)
      throws IOException, RecognitionException {
    source = XL16UContracts.requireSource(source);
    systemId = XL16UContracts.requireSystemId(systemId);
    options = XL16UContracts.requireOptions(options);
    // The route is computed once from the options and stamped onto every returned program,
    // including the early error returns.
    XL16UFrontendRouteGate routeGate = XL16UFrontendRouteGate.fromOptions(options);
    SourcePreparation prepared;
    try {
      prepared = prepareSource(source, options);
    } catch (XL16UUnitParseException e) {
      RecognitionExceptionList diagnostics = new RecognitionExceptionList();
      diagnostics.add(XL16UDiagnostics.sourceUnitDeclarationDiagnostic(e, source, systemId, options));
      return new XL16UProgram(
              source,
              source,
              diagnostics,
              Collections.emptyList(),
              Collections.emptyList(),
              Collections.emptyList(),
              Collections.emptyList(),
              new XL16USymbolMetadataRegistry(),
              new XL16UAliasRegistry(),
              new XL16UCallableRegistry())
          .withFrontendRoute(routeGate.getRoute());
    }
    // The stripped source's registry becomes current for every pass inside the try. The finally
    // block puts back the previous one even when a pass throws, so registries of nested or later
    // compilations are not leaked or lost.
    XL16UUnitRegistry previous = XL16UUnitRegistryContext.push(prepared.getUnitRegistry());
    try {
      // Aliases are analyzed first because the callable analysis consumes them, and the statement
      // pass needs both the aliases and the callable results.
      XL16UNumericRangeFrontend.AliasSeedResult aliasSeed =
          analyzeAliases(prepared.getSource(), systemId, options);
      XL16UCallableFrontend.AnalysisResult callableSeed =
          analyzeCallables(prepared.getSource(), systemId, options, aliasSeed.getAliases());
      XL16UProgram program =
          processStatementPass(prepared.getSource(), systemId, options, aliasSeed.getAliases(), callableSeed);
      // Source validation, alias and callable diagnostics are merged after the statement pass
      // built the program, so they all land in that program's list.
      mergeFrontendDiagnostics(program, prepared.getSource(), systemId, options, aliasSeed, callableSeed);
      // Names in the source are checked against the class name derived from the system id; see
      // generatedClassNameFrom.
      program.addDiagnostics(
          XL16UNameConflictValidator.validate(
              prepared.getSource(), systemId, options, generatedClassNameFrom(systemId)));
      // Any error returns now, before ANTLR validation and lowering. Such a program has a route
      // but no parse summary and no fallback gate.
      if (program.getDiagnostics().containsErrors()) {
        return program.withFrontendRoute(routeGate.getRoute());
      }
      // This validation can throw when the ANTLR facade reports diagnostics. Its fallback gate is
      // attached before lowering, and lowering then reads it.
      AntlrValidationResult antlrValidation = validateAntlrRoute(prepared.getSource(), systemId, routeGate);
      program =
          program.withAggregateQueryFallbackGate(antlrValidation.getAggregateQueryFallbackGate());
      // Graph production loops are lowered before the query rewrites, so the query passes see the
      // loop-lowered text.
      program = lowerGraphProductionLoops(program);
      program = lowerAdvancedQueries(program, antlrValidation.getAggregateQueryFallbackGate());
      return program
          .withFrontendRoute(routeGate.getRoute())
          .withFrontendParseSummary(antlrValidation.getFrontendParseSummary());
    } finally {
      XL16UUnitRegistryContext.restore(previous);
    }
  }

  /**
   * Takes the file name after the last slash or backslash, drops its extension and keeps the
   * longest Java-identifier prefix. Example: "models/Tree.xl" gives "Tree", and "3d-model.xl"
   * becomes "Model3d-model" and then "Model3d".
   */
  private static String generatedClassNameFrom(String systemId) {
    if (systemId == null) {
      return null;
    }
    // Taking the larger index handles both separator styles. When neither is present the index is
    // -1, so substring(0) keeps the whole id.
    int slash = Math.max(systemId.lastIndexOf('/'), systemId.lastIndexOf('\\'));
    String simple = systemId.substring(slash + 1);
    int dot = simple.lastIndexOf('.');
    // Requiring dot > 0 keeps a leading dot. ".hidden" stays ".hidden", fails the start check,
    // becomes "Model.hidden" and ends as "Model".
    if (dot > 0) {
      simple = simple.substring(0, dot);
    }
    // An empty name or a bad first character gets the "Model" prefix. After this the first
    // character is always a valid start, so the scan below begins at index 1 and the result is
    // never empty.
    if (simple.length() == 0 || !Character.isJavaIdentifierStart(simple.charAt(0))) {
      simple = "Model" + simple;
    }
    int i = 1;
    while (i < simple.length() && Character.isJavaIdentifierPart(simple.charAt(i))) {
      i++;
    }
    return simple.substring(0, i);
  }

  /**
   * The unit registry is seeded from the options, and the source's own unit declarations are
   * applied to it. The source comes back with those declarations stripped, and a declaration error
   * surfaces as XL16UUnitParseException.
   */
  private static SourcePreparation prepareSource(String source, CompilerOptions options)
      throws IOException, XL16UUnitParseException {
    XL16UUserDefinedUnitRegistry registry =
        XL16UUnitRegistryFactory.userDefinedFromOptions(options);
    XL16USourceUnitDeclarations.Result result =
        XL16USourceUnitDeclarations.applyTo(source, registry);
    return new SourcePreparation(result.getStrippedSource(), result.getRegistry());
  }

  /**
   * Pairs the stripped source with its registry. The constructor runs both values through the
   * contracts, so neither can be null once constructed.
   */
  private static final class SourcePreparation {
    private final String source;
    private final XL16UUnitRegistry unitRegistry;

    SourcePreparation(String source, XL16UUnitRegistry unitRegistry) {
      this.source = XL16UContracts.requireSource(source);
      this.unitRegistry = XL16UContracts.requireNotNull(unitRegistry, "unitRegistry");
    }

    String getSource() {
      return source;
    }

    XL16UUnitRegistry getUnitRegistry() {
      return unitRegistry;
    }
  }

  /**
   * Returns whatever the sources-checked contract returns for this program, the same check that
   * reparseCompatibilityTree performs.
   */
  public static XL16UProgram requireErrorFreeProgram(XL16UProgram program)
      throws RecognitionException {
    return XL16UContracts.requireProgramWithSourcesChecked(program);
  }

  private static XL16UNumericRangeFrontend.AliasSeedResult analyzeAliases(
      String source, String systemId, CompilerOptions options) throws IOException {
    return XL16UNumericRangeFrontend.analyzeAliases(source, systemId, options);
  }

  private static XL16UCallableFrontend.AnalysisResult analyzeCallables(
      String source,
      String systemId,
      CompilerOptions options,
      XL16UAliasRegistry seedAliases)
      throws IOException {
    return XL16UCallableFrontend.analyze(source, systemId, options, seedAliases);
  }

  private static XL16UProgram processStatementPass(
      String source,
      String systemId,
      CompilerOptions options,
      XL16UAliasRegistry seedAliases,
      XL16UCallableFrontend.AnalysisResult callableSeed)
      throws IOException {
    // The callable seed supplies two separate inputs here: the callables and the header matches.
    return XL16UNumericRangeFrontend.processStatementPass(
        source,
        systemId,
        options,
        callableSeed.getCallables(),
        seedAliases,
        callableSeed.getHeaderMatches());
  }

  /**
   * Returns the same program object unless the lowered text differs. The reference comparison
   * skips equals when the lowering handed back the identical string.
   */
  private static XL16UProgram lowerGraphProductionLoops(XL16UProgram program) {
    String compatibilitySource =
        XL16UGraphProductionLoopLowering.lowerConstantLoops(program.getCompatibilitySource());
    if (compatibilitySource != program.getCompatibilitySource()
        && !compatibilitySource.equals(program.getCompatibilitySource())) {
      return program.withCompatibilitySource(compatibilitySource);
    }
    return program;
  }

  /**
   * Each rewrite reads the previous one's output. Open-node aggregates are lowered only when the
   * gate allows the bridge fallback, and a new program is built only if the final text differs.
   */
  private static XL16UProgram lowerAdvancedQueries(
      XL16UProgram program, XL16UAggregateQueryFallbackGate aggregateQueryFallbackGate) {
    String compatibilitySource =
        XL16UAdvancedQueryLowering.lowerDefaultGraphSelections(program.getCompatibilitySource());
    compatibilitySource =
        XL16UAdvancedQueryLowering.lowerQueryLocalInitializers(compatibilitySource);
    compatibilitySource =
        lowerDirectWeightedAverageSecondaryQueries(compatibilitySource, aggregateQueryFallbackGate);
    compatibilitySource =
        lowerExecutableReadyAggregateArguments(compatibilitySource, aggregateQueryFallbackGate);
    if (allowsAggregateQueryBridgeFallback(aggregateQueryFallbackGate)) {
      compatibilitySource = XL16UAdvancedQueryLowering.lowerOpenNodeAggregates(compatibilitySource);
    }
    if (compatibilitySource != program.getCompatibilitySource()
        && !compatibilitySource.equals(program.getCompatibilitySource())) {
      return program.withCompatibilitySource(compatibilitySource);
    }
    return program;
  }

  /**
   * For each binding flagged as a same-query weighted-average weight source, this finds the call
   * text "name(args)" and replaces the weight expression inside it with "0". Without a gate or
   * plan the text is returned unchanged.
   */
  private static String lowerDirectWeightedAverageSecondaryQueries(
      String compatibilitySource, XL16UAggregateQueryFallbackGate aggregateQueryFallbackGate) {
    if (compatibilitySource == null
        || aggregateQueryFallbackGate == null
        || aggregateQueryFallbackGate.getPlan() == null) {
      return compatibilitySource;
    }
    String lowered = compatibilitySource;
    int searchFrom = 0;
    for (XL16UAggregateQueryExecutionPlan.Binding binding :
        aggregateQueryFallbackGate.getPlan().getBindings()) {
      if (!binding.isSameQueryWeightedAverageWeightSource()) {
        continue;
      }
      String callSource = binding.getAggregateName() + "(" + binding.getAggregateArgumentSource() + ")";
      // The search starts after the previous rewrite so repeated identical calls are matched in
      // order. If nothing is found there, it retries from the start of the text.
      int callStart = lowered.indexOf(callSource, searchFrom);
      if (callStart < 0) {
        callStart = lowered.indexOf(callSource);
      }
      if (callStart < 0) {
        continue;
      }
      int weightStart =
          lowered.indexOf(binding.getWeightedAverageWeightSource(), callStart);
      int callEnd = callStart + callSource.length();
      // The weight must start inside the call's span; a match after the call is ignored. Example:
      // "wavg(x, w)" at 10 has callEnd 20, so "w" at 18 is replaced, giving "wavg(x, 0)" and
      // searchFrom 19.
      if (weightStart < 0 || weightStart >= callEnd) {
        searchFrom = callEnd;
        continue;
      }
      int weightEnd = weightStart + binding.getWeightedAverageWeightSource().length();
      lowered = lowered.substring(0, weightStart) + "0" + lowered.substring(weightEnd);
      // Positions after the edit have shifted by the length difference, so the next search
      // restarts just past the inserted "0" rather than at the old callEnd.
      searchFrom = weightStart + 1;
    }
    return lowered;
  }

  /**
   * For bindings ready for direct emission, this replaces the whole argument of the aggregate call
   * with "0". Without a gate or plan the text is returned unchanged.
   */
  private static String lowerExecutableReadyAggregateArguments(
      String compatibilitySource, XL16UAggregateQueryFallbackGate aggregateQueryFallbackGate) {
    if (compatibilitySource == null
        || aggregateQueryFallbackGate == null
        || aggregateQueryFallbackGate.getPlan() == null) {
      return compatibilitySource;
    }
    String lowered = compatibilitySource;
    int searchFrom = 0;
    for (XL16UAggregateQueryExecutionPlan.Binding binding :
        aggregateQueryFallbackGate.getPlan().getBindings()) {
      if (!requiresExecutableReadyArgumentPlaceholder(binding)) {
        continue;
      }
      String callSource = binding.getAggregateName() + "(" + binding.getAggregateArgumentSource() + ")";
      int callStart = lowered.indexOf(callSource, searchFrom);
      if (callStart < 0) {
        callStart = lowered.indexOf(callSource);
      }
      if (callStart < 0) {
        continue;
      }
      // The argument starts just past the name and the opening parenthesis. Example: "sum(n.mass)"
      // at 5 gives argumentStart 9 and argumentEnd 15, and the text becomes "sum(0)".
      int argumentStart = callStart + binding.getAggregateName().length() + 1;
      int argumentEnd = argumentStart + binding.getAggregateArgumentSource().length();
      lowered = lowered.substring(0, argumentStart) + "0" + lowered.substring(argumentEnd);
      searchFrom = argumentStart + 1;
    }
    return lowered;
  }

  /**
   * Both conditions must hold: the query's direct builder plan is emitter-ready, and the binding's
   * aggregate projection is ready for the direct emitter.
   */
  private static boolean requiresExecutableReadyArgumentPlaceholder(
      XL16UAggregateQueryExecutionPlan.Binding binding) {
    return binding.getQueryDecision().getQuery().toDirectQueryBuilderPlan().isEmitterReady()
        && binding.isDirectAggregateEmitterProjectionReady();
  }

  /**
   * Returns false only when a gate exists, its directive is not NO_AGGREGATE_QUERIES, it does not
   * allow the compatibility bridge, and its plan is missing or has no bridge-compatible bindings.
   */
  private static boolean allowsAggregateQueryBridgeFallback(
      XL16UAggregateQueryFallbackGate aggregateQueryFallbackGate) {
    return aggregateQueryFallbackGate == null
        || aggregateQueryFallbackGate.getDirective()
            == XL16UAggregateQueryFallbackGate.Directive.NO_AGGREGATE_QUERIES
        || aggregateQueryFallbackGate.allowsCompatibilityBridge()
        || (aggregateQueryFallbackGate.getPlan() != null
            && aggregateQueryFallbackGate.getPlan().getBridgeCompatibleBindingCount() > 0);
  }

  /**
   * Merges source validation, then alias, then callable diagnostics, in that order, into the
   * program's list.
   */
  private static void mergeFrontendDiagnostics(
      XL16UProgram program,
      String source,
      String systemId,
      CompilerOptions options,
      XL16UNumericRangeFrontend.AliasSeedResult aliasSeed,
      XL16UCallableFrontend.AnalysisResult callableSeed)
      throws IOException {
    program.addDiagnostics(XL16UDiagnostics.validateSource(source, systemId, options));
    program.addDiagnostics(aliasSeed.getDiagnostics());
    program.addDiagnostics(callableSeed.getDiagnostics());
  }

  /**
   * Conversion and check run only when the facade reported diagnostics, and check may throw at
   * that point. Otherwise the parse summary and the plan's fallback gate are returned together.
   */
  private static AntlrValidationResult validateAntlrRoute(
      String source, String systemId, XL16UFrontendRouteGate routeGate)
      throws IOException, RecognitionException {
    XL16UAntlrParserFacade.ParseResult parseResult =
        new XL16UAntlrParserFacade().parseCompilationUnit(source, routeGate);
    if (!parseResult.getDiagnostics().isEmpty()) {
      toRecognitionDiagnostics(parseResult, source, systemId).check();
    }
    return AntlrValidationResult.of(
        frontendParseSummaryFromAntlr(routeGate, parseResult),
        parseResult.getAggregateQueryExecutionPlan().toFallbackGate());
  }

  /**
   * Carries the two products of ANTLR validation back to processProgram; both values are stored
   * exactly as given.
   */
  private static final class AntlrValidationResult {
    private final XL16UFrontendParseSummary frontendParseSummary;
    private final XL16UAggregateQueryFallbackGate aggregateQueryFallbackGate;

    private static AntlrValidationResult of(
        XL16UFrontendParseSummary frontendParseSummary,
        XL16UAggregateQueryFallbackGate aggregateQueryFallbackGate) {
      return new AntlrValidationResult(frontendParseSummary, aggregateQueryFallbackGate);
    }

    private AntlrValidationResult(
        XL16UFrontendParseSummary frontendParseSummary,
        XL16UAggregateQueryFallbackGate aggregateQueryFallbackGate) {
      this.frontendParseSummary = frontendParseSummary;
      this.aggregateQueryFallbackGate = aggregateQueryFallbackGate;
    }

    private XL16UFrontendParseSummary getFrontendParseSummary() {
      return frontendParseSummary;
    }

    private XL16UAggregateQueryFallbackGate getAggregateQueryFallbackGate() {
      return aggregateQueryFallbackGate;
    }
  }

  /**
   * Combines the route, the token count, the syntactic summary counts, the typed-AST counts per
   * node kind, the semantic owner counts and the construct-family summary. The factory takes these
   * by position, and many are ints, so swapping two arguments compiles without any error.
   */
  private static XL16UFrontendParseSummary frontendParseSummaryFromAntlr(
      XL16UFrontendRouteGate routeGate, XL16UAntlrParserFacade.ParseResult parseResult) {
    XL16UAntlrParserFacade.ParseSummary summary = parseResult.getSummary();
    XL16UTypedAst typedAst = parseResult.getOwnedTypedAst();
    XL16UTypedAstSemanticOwners semanticOwners = typedAst.toSemanticOwners();
    return XL16UFrontendParseSummary
        .ofWithSourceStructureTypedAstOwnersAndConstructFamilies(
            routeGate.getRoute(),
            parseResult.getTokenCount(),
            summary.getPackageCount(),
            summary.getImportCount(),
            summary.getAnnotationCount(),
            summary.getClassCount(),
            summary.getInterfaceCount(),
            summary.getEnumCount(),
            summary.getConstructorCount(),
            summary.getRewriteRuleCount(),
            summary.getAliasCount(),
            summary.getDeclarationCount(),
            summary.getStatementCount(),
            summary.getControlCount(),
            summary.getIncrementCount(),
            summary.getCallCount(),
            summary.getCastCount(),
            summary.getRangeCount(),
            summary.getCallableCount(),
            typedAst.getNodeCount(),
            typedAst.countKind(XL16UTypedAstNode.Kind.CLASS),
            semanticOwners.getAliasSemanticOwnerCount(),
            semanticOwners.getDeclarationSemanticOwnerCount(),
            typedAst.countKind(XL16UTypedAstNode.Kind.CALL),
            typedAst.countKind(XL16UTypedAstNode.Kind.CAST),
            semanticOwners.getRangeLoweringOwnerCount(),
            typedAst.countKind(XL16UTypedAstNode.Kind.CALLABLE),
            typedAst.countKind(XL16UTypedAstNode.Kind.MODULE),
            typedAst.countKind(XL16UTypedAstNode.Kind.INTERFACE),
            typedAst.countKind(XL16UTypedAstNode.Kind.ENUM),
            typedAst.countKind(XL16UTypedAstNode.Kind.CONSTRUCTOR),
            typedAst.countKind(XL16UTypedAstNode.Kind.REWRITE_RULE),
            semanticOwners.getSemanticOwnerCount(),
            semanticOwners.getLoweringOwnerCount(),
            semanticOwners.getExpressionOwnerCount(),
            semanticOwners.getGraphOwnerCount(),
            semanticOwners.getPhysicalValueOwnerCount(),
            XL16UFrontendTypedAstConstructFamilySummary.fromSemanticOwners(semanticOwners));
  }

  /**
   * Each facade diagnostic is converted against one shared Input holding the whole source.
   */
  private static RecognitionExceptionList toRecognitionDiagnostics(
      XL16UAntlrParserFacade.ParseResult parseResult, String source, String systemId)
      throws IOException, RecognitionException {
    RecognitionExceptionList diagnostics = new RecognitionExceptionList();
    Input input = loadedInput(source, systemId);
    for (XL16UParserDiagnosticContract.ParserDiagnostic diagnostic : parseResult.getDiagnostics()) {
      diagnostics.add(diagnostic.toRecognitionException(input));
    }
    return diagnostics;
  }

  /**
   * The empty loop drains the reader until getChar returns -1, so the Input has consumed the
   * entire source before any diagnostic is built from it.
   */
  private static Input loadedInput(String source, String systemId)
      throws IOException, RecognitionException {
    Input input = new Input(true);
    input.setSource(new StringReader(source), systemId);
    while (input.getChar() != -1) {}
    return input;
  }

  /**
   * Runs the full pipeline from raw text and unwraps just the compilation unit from the
   * product-path result.
   */
  public static CompilationUnit processUnit(
      String source,
      String systemId,
      CompilerOptions options,
      ClassPath classPath,
      Scope defaultImports,
      Collection<Annotation> annotations)
      throws IOException, RecognitionException {
    return processUnitWithProductPath(source, systemId, options, classPath, defaultImports, annotations)
        .getCompilationUnit();
  }

  /**
   * With no legacy tree supplied, this reaches the overload that tries the direct no-reparse route
   * first.
   */
  public static XL16UProcessedCompilationUnit processUnitWithProductPath(
      String source,
      String systemId,
      CompilerOptions options,
      ClassPath classPath,
      Scope defaultImports,
      Collection<Annotation> annotations)
      throws IOException, RecognitionException {
    return processProgramUnitWithProductPath(
        processProgram(source, systemId, options), classPath,
        defaultImports, options, annotations);
  }

  /**
   * Processes the text, then prepares the result with the default reparsing strategy.
   */
  public static XL16UPreparedProgram prepareProgram(String source, String systemId,
                                                    CompilerOptions options)
      throws IOException, RecognitionException {
    return prepareProgram(processProgram(source, systemId, options));
  }

  public static XL16UPreparedProgram prepareProgram(XL16UProgram program)
      throws IOException, RecognitionException {
    return prepareProgram(program, reparsingBackendStrategy());
  }

  /**
   * The caller's tree is used as the legacy tree and no reparse happens; the contract checks the
   * program and the tree together.
   */
  public static XL16UPreparedProgram prepareProgram(XL16UProgram program, AST legacyTree)
      throws RecognitionException {
    program = XL16UContracts.requireProgramWithSourcesCheckedAndLegacyTree(
        program, legacyTree);
    return XL16UPreparedProgram.ofProvidedLegacyTree(program, legacyTree);
  }

  /**
   * Both the program going in and the prepared program the strategy returns pass through the
   * contracts.
   */
  public static XL16UPreparedProgram prepareProgram(
      XL16UProgram program,
      XL16UBackendPreparationStrategy strategy)
      throws IOException, RecognitionException {
    program = XL16UContracts.requireProgramWithSourcesChecked(program);
    strategy = XL16UContracts.requireNotNull(strategy, "strategy");
    return XL16UContracts.requirePreparedWithProgramSourcesChecked(
        strategy.prepare(program));
  }

  public static CompilationUnit processPreparedProgram(
      XL16UPreparedProgram prepared,
      ClassPath classPath,
      Scope defaultImports,
      CompilerOptions options,
      Collection<Annotation> annotations)
      throws IOException, RecognitionException {
    return processPreparedProgramWithProductPath(
        prepared, classPath, defaultImports, options, annotations).getCompilationUnit();
  }

  /**
   * A legacy tree is demanded only for preparations that are not direct AST-owned. A direct
   * preparation first tries the no-reparse router; a null result falls back to reparsing the
   * compatibility source before the general router runs.
   */
  public static XL16UProcessedCompilationUnit processPreparedProgramWithProductPath(
      XL16UPreparedProgram prepared,
      ClassPath classPath,
      Scope defaultImports,
      CompilerOptions options,
      Collection<Annotation> annotations)
      throws IOException, RecognitionException {
    prepared = XL16UContracts.requirePrepared(prepared);
    XL16UContracts.requireOptions(options);
    if (!prepared.usesDirectAstOwnedPreparation()) {
      XL16UContracts.requirePreparedWithLegacyTree(prepared);
    }
    XL16UContracts.requireProgramWithSourcesChecked(prepared.getProgram());
    if (prepared.usesDirectAstOwnedPreparation()) {
      XL16UProductCompilationUnitRoutingResult directResult =
          XL16UProductCompilationUnitRouter.tryProcessDirectNoReparsePreparedProgram(
              prepared,
              classPath,
              defaultImports,
              options,
              annotations);
      if (directResult != null) {
        return directResult.getProcessedUnit();
      }
      prepared = prepareCheckedProgram(
          prepared.getProgram(), reparsingBackendStrategy());
    }
    return XL16UProductCompilationUnitRouter.processPreparedProgram(
        prepared, classPath, defaultImports, options, annotations);
  }

  public static CompilationUnit processProgramUnit(
      XL16UProgram program,
      AST legacyTree,
      ClassPath classPath,
      Scope defaultImports,
      CompilerOptions options,
      Collection<Annotation> annotations)
      throws RecognitionException {
    return processProgramUnitWithProductPath(
        program, legacyTree, classPath, defaultImports, options, annotations).getCompilationUnit();
  }

  /**
   * Uses the supplied tree as it is; the options also take part in the contract check.
   */
  public static XL16UProcessedCompilationUnit processProgramUnitWithProductPath(
      XL16UProgram program,
      AST legacyTree,
      ClassPath classPath,
      Scope defaultImports,
      CompilerOptions options,
      Collection<Annotation> annotations)
      throws RecognitionException {
    return XL16UProductCompilationUnitRouter.processPreparedProgram(
        XL16UPreparedProgram.ofProvidedLegacyTree(
            XL16UContracts.requireProgramWithOptionsAndSourcesCheckedAndLegacyTree(
                program, legacyTree, options),
            legacyTree),
        classPath,
        defaultImports,
        options,
        annotations);
  }

  public static CompilationUnit processProgramUnit(
      XL16UProgram program,
      ClassPath classPath,
      Scope defaultImports,
      CompilerOptions options,
      Collection<Annotation> annotations)
      throws IOException, RecognitionException {
    return processProgramUnitWithProductPath(
        program, classPath, defaultImports, options, annotations).getCompilationUnit();
  }

  /**
   * Always tries the direct no-reparse route first by wrapping the program as a direct AST-owned
   * preparation. If the router returns null, the compatibility source is reparsed and the result
   * goes through the prepared-program path.
   */
  public static XL16UProcessedCompilationUnit processProgramUnitWithProductPath(
      XL16UProgram program,
      ClassPath classPath,
      Scope defaultImports,
      CompilerOptions options,
      Collection<Annotation> annotations)
      throws IOException, RecognitionException {
    program = XL16UContracts.requireProgramWithOptionsAndSourcesChecked(program, options);
    XL16UProductCompilationUnitRoutingResult directResult =
        XL16UProductCompilationUnitRouter.tryProcessDirectNoReparsePreparedProgram(
            prepareDirectAstOwnedProgram(program),
            classPath,
            defaultImports,
            options,
            annotations);
    if (directResult != null) {
      return directResult.getProcessedUnit();
    }
    return processPreparedProgramWithProductPath(
        prepareCheckedProgram(program, reparsingBackendStrategy()),
        classPath,
        defaultImports,
        options,
        annotations);
  }

  private static XL16UPreparedProgram prepareDirectAstOwnedProgram(XL16UProgram program)
      throws RecognitionException {
    return XL16UContracts.requirePreparedWithProgramSourcesChecked(
        XL16UPreparedProgram.ofDirectAstOwnedProgram(program));
  }

  private static XL16UPreparedProgram prepareCheckedProgram(
      XL16UProgram program,
      XL16UBackendPreparationStrategy strategy)
      throws IOException, RecognitionException {
    return XL16UContracts.requirePreparedWithProgramSourcesChecked(strategy.prepare(program));
  }

  /**
   * Creates a new strategy on each call. It skips the contract check in reparseCompatibilityTree
   * because each caller has already checked the program before invoking it.
   */
  private static XL16UBackendPreparationStrategy reparsingBackendStrategy() {
    return new XL16UBackendPreparationStrategy() {
      @Override
      public XL16UPreparedProgram prepare(XL16UProgram program)
          throws IOException, RecognitionException {
        return XL16UPreparedProgram.ofReparsedCompatibilityTree(
            program, parseCompatibilityTreeCheckedProgram(program));
      }
    };
  }

  private static boolean isPresent(Object value) {
    return value != null;
  }
}
