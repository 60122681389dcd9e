package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.grammar.RecognitionException;
import de.bramelin.reflect.Annotation;
import de.bramelin.xl.compiler.CompilationUnit;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.scope.ClassPath;
import de.bramelin.xl.compiler.scope.Scope;

import java.util.Collection;

/**
 * Helper for the backend bridge into the existing compiler pipeline.
 *
 * <p>It creates {@link CompilationUnit} objects from a checked XL16U program
 * together with its legacy tree, passing the backend migration handoff of the
 * prepared program to the compilation unit.</p>
 */
final class XL16UCompatibilityUnitBridge {
    /**
     * Private constructor: the class only offers static helpers and is never instantiated.
     */
    private XL16UCompatibilityUnitBridge() {
    }

    /**
     * Returns the removal plan for this compatibility bridge.
     */
    static XL16UCompatibilityBridgeRemovalPlan getRemovalPlan() {
        return XL16UCompatibilityBridgeRemovalPlan.currentReleaseState();
    }

    /**
     * Creates a compatibility compile unit from an XL16U program and the
     * legacy tree provided by the caller.
     *
     * <p>It does not parse by itself; the caller must provide the matching
     * {@link AST}.</p>
     */
    static CompilationUnit toCompatibilityUnit(final XL16UProgram program,
                                               final AST legacyTree,
                                               final ClassPath classPath,
                                               final Scope defaultImports,
                                               final CompilerOptions options,
                                               final Collection<Annotation> annotations)
        throws RecognitionException {
        // Program, options, sources and legacy tree are checked together. The checked program
        // returned here is the one that gets wrapped, not the raw argument.
        final XL16UProgram checkedProgram =
            XL16UContracts.requireProgramWithOptionsAndSourcesCheckedAndLegacyTree(
                program,
                legacyTree,
                options);

        // The provided tree is wrapped as a prepared program so this overload shares the
        // prepared-program path. That path checks it again against the same options.
        return toCompatibilityUnit(
            XL16UPreparedProgram.ofProvidedLegacyTree(checkedProgram, legacyTree),
            classPath,
            defaultImports,
            options,
            annotations);
    }

    /**
     * Creates a compatibility compile unit from an XL16U prepared program.
     */
    static CompilationUnit toCompatibilityUnit(final XL16UPreparedProgram prepared,
                                               final ClassPath classPath,
                                               final Scope defaultImports,
                                               final CompilerOptions options,
                                               final Collection<Annotation> annotations)
        throws RecognitionException {
        // Only the unit is returned. The prepared program and handoff carried by the processed
        // result are dropped here.
        return toProcessedCompilationUnit(
            prepared,
            classPath,
            defaultImports,
            options,
            annotations)
            .getCompilationUnit();
    }

    /**
     * Creates a compile unit together with the prepared program and the
     * backend migration handoff that was passed to it.
     */
    static XL16UProcessedCompilationUnit toProcessedCompilationUnit(
            final XL16UPreparedProgram prepared,
            final ClassPath classPath,
            final Scope defaultImports,
            final CompilerOptions options,
            final Collection<Annotation> annotations)
        throws RecognitionException {
        final XL16UPreparedProgram checkedPrepared =
            XL16UContracts.requirePreparedWithOptionsAndProgramSourcesChecked(
                prepared,
                options);
        // The handoff is read once. The same instance goes both into the compilation unit and into
        // the processed result, so the two always refer to the same handoff.
        final XL16UBackendMigrationHandoff backendHandoff =
            checkedPrepared.getBackendMigrationHandoff();
        final CompilationUnit unit = CompilationUnit.forXL16UBackendMigrationHandoff(
            classPath,
            defaultImports,
            options,
            annotations,
            backendHandoff);

        // The checked prepared program is stored here, not the argument as passed in.
        return XL16UProcessedCompilationUnit.of(checkedPrepared, backendHandoff, unit);
    }
}
