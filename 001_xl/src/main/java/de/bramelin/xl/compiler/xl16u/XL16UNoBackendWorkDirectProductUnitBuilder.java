/*
 * Decides whether a prepared program can become a compilation unit on the no-backend-work route
 * and, if so, builds it. tryBuild validates its inputs, then reads the no-backend-work blocker
 * from the prepared program's handoff execution plan. It checks how the program was prepared, and
 * only then asks CompilationUnit for a direct-handoff unit. Every outcome comes back as a Result
 * value rather than an exception, so callers branch on ready() and read getBlockerReason() when it
 * is blocked.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.RecognitionException;
import de.bramelin.reflect.Annotation;
import de.bramelin.xl.compiler.CompilationUnit;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.scope.ClassPath;
import de.bramelin.xl.compiler.scope.Scope;

import java.util.Collection;
import java.util.Objects;

/**
 * Builds a product-shaped unit for prepared programs that contain no backend work.
 *
 * <p>This builder is deliberately narrow. It is used only when the no-backend-work product
 * blocker reports the route as blocked and the prepared program either has a legacy tree or
 * uses direct AST-owned preparation. It wraps the backend migration handoff into a
 * {@link CompilationUnit} and reports the result as a processed compilation unit.</p>
 */
final class XL16UNoBackendWorkDirectProductUnitBuilder
{
	/**
	 * Immutable outcome of tryBuild. The prepared program and handoff are kept in both outcomes,
	 * so callers can report on them even when nothing was built.
	 */
	static final class Result
	{
		private final XL16UPreparedProgram preparedProgram;
		private final XL16UBackendMigrationHandoff backendMigrationHandoff;
		private final String stateId;
		private final String blockerReason;
		private final XL16UProcessedCompilationUnit processedUnit;

		private Result(XL16UPreparedProgram preparedProgram,
					   XL16UBackendMigrationHandoff backendMigrationHandoff,
					   String stateId,
					   String blockerReason,
					   XL16UProcessedCompilationUnit processedUnit)
		{
			this.preparedProgram = preparedProgram;
			this.backendMigrationHandoff = backendMigrationHandoff;
			this.stateId = stateId;
			this.blockerReason = blockerReason;
			this.processedUnit = processedUnit;
		}

		/**
		 * The processed unit must be non-null, because ready() is derived from its presence rather
		 * than from the READY state id.
		 */
		static Result ready(XL16UPreparedProgram preparedProgram,
							XL16UBackendMigrationHandoff backendMigrationHandoff,
							XL16UProcessedCompilationUnit processedUnit)
		{
			return new Result(preparedProgram,
								backendMigrationHandoff,
								"XL16U_NO_BACKEND_WORK_DIRECT_PRODUCT_UNIT_BUILDER:READY",
								null,
								processedUnit);
		}

		/**
		 * Leaving the processed unit null is what makes ready() false for this outcome.
		 */
		static Result blocked(XL16UPreparedProgram preparedProgram,
								  XL16UBackendMigrationHandoff backendMigrationHandoff,
								  String blockerReason)
		{
			return new Result(preparedProgram,
								backendMigrationHandoff,
								"XL16U_NO_BACKEND_WORK_DIRECT_PRODUCT_UNIT_BUILDER:BLOCKED",
								blockerReason,
								null);
		}

		boolean ready()
		{
			return processedUnit != null;
		}

		boolean blocked()
		{
			return !ready();
		}

		String getStateId()
		{
			return stateId;
		}

		String getBlockerReason()
		{
			return blockerReason;
		}

		XL16UPreparedProgram getPreparedProgram()
		{
			return preparedProgram;
		}

		XL16UBackendMigrationHandoff getBackendMigrationHandoff()
		{
			return backendMigrationHandoff;
		}

		XL16UProcessedCompilationUnit getProcessedUnit()
		{
			return processedUnit;
		}

		/**
		 * Value equality over all five fields, so two blocked results with the same inputs and
		 * reason compare equal.
		 */
		@Override
		public boolean equals(Object object)
		{
			if (this == object)
			{
				return true;
			}
			if (!(object instanceof Result))
			{
				return false;
			}
			Result other = (Result)object;
			return Objects.equals(preparedProgram, other.preparedProgram) &&
				   Objects.equals(backendMigrationHandoff, other.backendMigrationHandoff) &&
				   Objects.equals(stateId, other.stateId) &&
				   Objects.equals(blockerReason, other.blockerReason) &&
				   Objects.equals(processedUnit, other.processedUnit);
		}

		@Override
		public int hashCode()
		{
			return Objects.hash(preparedProgram, backendMigrationHandoff, stateId, blockerReason, processedUnit);
		}
	}

	private XL16UNoBackendWorkDirectProductUnitBuilder()
	{
	}

	static Result tryBuild(XL16UPreparedProgram prepared,
						   ClassPath classPath,
						   Scope defaultImports,
						   CompilerOptions options,
						   Collection<Annotation> annotations) throws RecognitionException
	{
		// Inputs are validated before anything is read. The checked prepared program replaces the
		// argument, so later steps use the value the contract check returned.
		XL16UContracts.requireOptions(options);
		prepared = XL16UContracts.requirePreparedWithProgramSourcesChecked(prepared);

		XL16UBackendMigrationHandoff handoff = prepared.getBackendMigrationHandoff();
		// The blocker reports blocked() exactly when the plan has a no-backend-work candidate
		// profile, and that is the only case this builder handles.
		XL16UNoBackendWorkProductBlocker blocker = handoff.getBackendProductExecutionPlan()
														.getNoBackendWorkProductBlocker();
		// A route that has backend work gets a blocked result here instead of a unit.
		if (!blocker.blocked())
		{
			return Result.blocked(prepared,
									handoff,
									"prepared program is not a no-backend-work product route");
		}
		// Either a legacy tree or direct AST-owned preparation is enough; the build is refused
		// only when both are absent.
		if (!prepared.hasLegacyTree() && !prepared.usesDirectAstOwnedPreparation())
		{
			return Result.blocked(prepared,
									handoff,
									"no-backend-work direct product unit requires a prepared declaration tree");
		}

		// Reached only when both gates pass. The unit is built straight from the handoff, with the
		// class path, default imports, options and annotations passed along.
		CompilationUnit unit = CompilationUnit.forXL16UDirectBackendHandoff(classPath,
																			defaultImports,
																			options,
																			annotations,
																			handoff);
		// The processed unit pairs the prepared program and handoff with the new unit, and its
		// presence is what marks the Result as ready.
		return Result.ready(prepared,
							  handoff,
							  XL16UProcessedCompilationUnit.of(prepared,
																  handoff,
																  unit));
	}
}
