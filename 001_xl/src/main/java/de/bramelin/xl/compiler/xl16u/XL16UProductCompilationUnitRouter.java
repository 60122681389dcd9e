/*
 * Decides how a prepared program becomes a processed compilation unit, and wraps the outcome in a
 * routing result that records the route taken. The backend handoff of the checked prepared program
 * supplies a product execution plan. Its no-reparse gate is consulted first. Next, a route plan
 * built from the same execution plan decides on the mixed route, then an empty-direct builder is
 * tried, and otherwise the compatibility path runs. The mixed and compatibility paths both start
 * from the direct backend-handoff emission of a processed unit, which they pass to a builder. The
 * class holds no state and cannot be instantiated.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.RecognitionException;
import de.bramelin.reflect.Annotation;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.scope.ClassPath;
import de.bramelin.xl.compiler.scope.Scope;

import java.util.Collection;

final class XL16UProductCompilationUnitRouter {
    private XL16UProductCompilationUnitRouter() {
    }

    /**
     * Runs the same routing as processPreparedProgramResult and keeps only the processed unit.
     */
    static XL16UProcessedCompilationUnit processPreparedProgram(
            XL16UPreparedProgram prepared,
            ClassPath classPath,
            Scope defaultImports,
            CompilerOptions options,
            Collection<Annotation> annotations)
            throws RecognitionException {
        return processPreparedProgramResult(
                prepared,
                classPath,
                defaultImports,
                options,
                annotations).getProcessedUnit();
    }

    // Tries direct no-reparse, then mixed, then empty direct, and finally the compatibility fallback.
    static XL16UProductCompilationUnitRoutingResult processPreparedProgramResult(
            XL16UPreparedProgram prepared,
            ClassPath classPath,
            Scope defaultImports,
            CompilerOptions options,
            Collection<Annotation> annotations)
            throws RecognitionException {
        // The checked program replaces the parameter, so every later step reads the value returned
        // by the contract check.
        prepared = XL16UContracts.requirePreparedWithOptionsAndProgramSourcesChecked(
                prepared,
                options);
        XL16UBackendMigrationHandoff handoff = prepared.getBackendMigrationHandoff();
        XL16UBackendNoReparseProductExecutionGate noReparseGate =
                handoff.getBackendProductExecutionPlan().getNoReparseProductExecutionGate();
        // When the gate selects direct no-reparse, no later route is considered and no route plan
        // is built.
        if (noReparseGate.selectsDirectNoReparse()) {
            return processDirectNoReparsePreparedProgram(
                    prepared,
                    classPath,
                    defaultImports,
                    options,
                    annotations,
                    noReparseGate);
        }
        XL16UProductCompilationUnitRoutePlan routePlan =
                XL16UProductCompilationUnitRoutePlan.fromProductExecutionPlan(
                        handoff.getBackendProductExecutionPlan());
        // Both conditions are needed. A plan that selects the mixed route while its execution hook
        // is not ready falls through to the empty-direct attempt.
        if (routePlan.selectsMixedAstOwnedWithCompatibilityFallback()
                && routePlan.mixedRouteExecutionHookReady()) {
            return processMixedPreparedProgram(
                    prepared,
                    classPath,
                    defaultImports,
                    options,
                    annotations,
                    noReparseGate,
                    routePlan);
        }
        // Every program that reaches this point runs through the empty-direct builder before the
        // compatibility path, and a result that is not ready is dropped.
        XL16UNoBackendWorkDirectProductUnitBuilder.Result emptyDirectResult =
                XL16UNoBackendWorkDirectProductUnitBuilder.tryBuild(
                        prepared,
                        classPath,
                        defaultImports,
                        options,
                        annotations);
        if (emptyDirectResult.ready()) {
            return XL16UProductCompilationUnitRoutingResult.emptyDirectProductUnit(
                    noReparseGate,
                    emptyDirectResult);
        }
        // Reached only when the direct, mixed and empty-direct routes have all declined.
        return processCompatibilityFallbackPreparedProgram(
                prepared,
                classPath,
                defaultImports,
                options,
                annotations,
                routePlan);
    }

    /**
     * Direct-only entry point. It returns null, instead of falling back, when the gate does not
     * select direct no-reparse, so callers must handle null. It checks options and the prepared
     * program with two separate contract calls instead of the combined one.
     */
    static XL16UProductCompilationUnitRoutingResult tryProcessDirectNoReparsePreparedProgram(
            XL16UPreparedProgram prepared,
            ClassPath classPath,
            Scope defaultImports,
            CompilerOptions options,
            Collection<Annotation> annotations)
            throws RecognitionException {
        XL16UContracts.requireOptions(options);
        prepared = XL16UContracts.requirePreparedWithProgramSourcesChecked(prepared);
        XL16UBackendNoReparseProductExecutionGate noReparseGate =
                prepared.getBackendMigrationHandoff()
                        .getBackendProductExecutionPlan()
                        .getNoReparseProductExecutionGate();
        if (!noReparseGate.selectsDirectNoReparse()) {
            return null;
        }
        return processDirectNoReparsePreparedProgram(
                prepared,
                classPath,
                defaultImports,
                options,
                annotations,
                noReparseGate);
    }

    /**
     * This method declares no checked exception, so the emitter call here cannot throw
     * RecognitionException. The same gate is passed to both the emitter and the result.
     */
    private static XL16UProductCompilationUnitRoutingResult processDirectNoReparsePreparedProgram(
            XL16UPreparedProgram prepared,
            ClassPath classPath,
            Scope defaultImports,
            CompilerOptions options,
            Collection<Annotation> annotations,
            XL16UBackendNoReparseProductExecutionGate noReparseGate) {
        return XL16UProductCompilationUnitRoutingResult.direct(
                noReparseGate,
                XL16UDirectNoReparseCompilationUnitEmitter.emitPreparedProgramResult(
                        prepared,
                        classPath,
                        defaultImports,
                        options,
                        annotations,
                        noReparseGate));
    }

    private static XL16UProductCompilationUnitRoutingResult processMixedPreparedProgram(
            XL16UPreparedProgram prepared,
            ClassPath classPath,
            Scope defaultImports,
            CompilerOptions options,
            Collection<Annotation> annotations,
            XL16UBackendNoReparseProductExecutionGate noReparseGate,
            XL16UProductCompilationUnitRoutePlan routePlan)
            throws RecognitionException {
        // This processed unit is only an input to the mixed builder. The returned result carries
        // the builder's emission result instead.
        XL16UProcessedCompilationUnit processedUnit =
                XL16UDirectNoReparseCompilationUnitEmitter.emitDirectBackendHandoffProcessedUnit(
                        prepared,
                        classPath,
                        defaultImports,
                        options,
                        annotations);
        XL16UMixedDirectProductUnitBuilder.Result mixedBuilderResult =
                XL16UMixedDirectProductUnitBuilder.tryBuild(
                        prepared,
                        routePlan,
                        processedUnit);
        // The route plan already reported the mixed hook as ready, so a builder that still blocks
        // aborts with its blocker reason instead of falling back.
        if (!mixedBuilderResult.ready()) {
            throw new IllegalStateException(
                    "mixed product route hook was ready but direct builder was blocked: "
                            + mixedBuilderResult.getBlockerReason());
        }
        return XL16UProductCompilationUnitRoutingResult.mixed(
                noReparseGate,
                mixedBuilderResult.getEmissionResult());
    }

    private static XL16UProductCompilationUnitRoutingResult
            processCompatibilityFallbackPreparedProgram(
                    XL16UPreparedProgram prepared,
                    ClassPath classPath,
                    Scope defaultImports,
                    CompilerOptions options,
                    Collection<Annotation> annotations,
                    XL16UProductCompilationUnitRoutePlan routePlan)
                    throws RecognitionException {
        XL16UProcessedCompilationUnit processedUnit =
                XL16UDirectNoReparseCompilationUnitEmitter.emitDirectBackendHandoffProcessedUnit(
                        prepared,
                        classPath,
                        defaultImports,
                        options,
                        annotations);
        // A ready diagnostic builder takes precedence over the plain compatibility fallback, and
        // in that case the emitted processed unit is left out of the result.
        XL16UFallbackOnlyDiagnosticProductUnitBuilder.Result diagnosticBuilderResult =
                XL16UFallbackOnlyDiagnosticProductUnitBuilder.tryBuild(
                        prepared,
                        routePlan,
                        processedUnit);
        if (diagnosticBuilderResult.ready()) {
            // The gate is not passed into this method, so it is read again from the prepared
            // program through the same chain the caller used.
            return XL16UProductCompilationUnitRoutingResult.fallbackOnlyUnsupportedDiagnostic(
                    prepared.getBackendMigrationHandoff()
                            .getBackendProductExecutionPlan()
                            .getNoReparseProductExecutionGate(),
                    diagnosticBuilderResult.getDiagnosticResult());
        }
        return XL16UProductCompilationUnitRoutingResult.compatibilityFallback(
                prepared.getBackendMigrationHandoff()
                        .getBackendProductExecutionPlan()
                        .getNoReparseProductExecutionGate(),
                processedUnit);
    }
}
