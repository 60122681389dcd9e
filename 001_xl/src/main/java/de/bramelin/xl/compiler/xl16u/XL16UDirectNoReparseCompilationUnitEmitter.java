/*
 * Builds an XL16U compilation unit from a prepared program's backend migration handoff and, on the
 * direct no-reparse route, checks that result against a no-reparse gate before handing it back.
 * The emit methods first check the prepared program and gate, then build the CompilationUnit from
 * the handoff and wrap it with the prepared program as a processed unit. For the gated route,
 * EmissionResult then checks the processed unit's execution plan: its writer typed-input execution
 * must be ready and its compatibility-source bridge retired. The class keeps no state between
 * calls.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.reflect.Annotation;
import de.bramelin.xl.compiler.CompilationUnit;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.scope.ClassPath;
import de.bramelin.xl.compiler.scope.Scope;

import java.util.Collection;
import java.util.Objects;

/**
 * Holds only static entry points; the private constructor below keeps it from being created.
 */
final class XL16UDirectNoReparseCompilationUnitEmitter {

	/**
	 * Immutable record of one gated emission; building it rejects any processed unit that is not
	 * fit for the direct no-reparse route, so a held instance has already passed every check
	 * below.
	 */
	static final class EmissionResult {

		private final XL16UBackendNoReparseProductExecutionGate gate;
		private final XL16UProcessedCompilationUnit processedUnit;
		private final String routeId;
		/**
		 * Set from the same gate call as routeId, so the two always hold the same value here.
		 */
		private final String gateRouteId;
		private final String executionStateId;
		private final String directExecutionBlockerReason;
		private final XL16UFinalAstOwnedCodegenDirectExecution directExecution;
		private final XL16UFinalAstOwnedCodegenWriterTypedInputPlan writerTypedInputPlan;
		private final XL16UFinalAstOwnedCodegenWriterTypedInputExecution writerTypedInputExecution;
		private final XL16UProductUnitRouteBridgeState bridgeState;
		private final String bridgeStateId;
		private final boolean producedCompatibilitySource;
		private final boolean requiresCompatibilitySourceBridge;
		private final boolean retiredCompatibilitySourceBridge;

		static EmissionResult of(XL16UBackendNoReparseProductExecutionGate gate,
				XL16UProcessedCompilationUnit processedUnit) {
			return new EmissionResult(gate, processedUnit);
		}

		/**
		 * The checks run in a fixed order: null checks, then the gate, then plan/execution
		 * agreement, then readiness, then the bridge. writerTypedInputExecutionReady() reads the
		 * field, so it must stay after that field is assigned.
		 */
		private EmissionResult(XL16UBackendNoReparseProductExecutionGate gate,
				XL16UProcessedCompilationUnit processedUnit) {
			this.gate = XL16UContracts.requireNotNull(gate, "gate");
			this.processedUnit = XL16UContracts.requireNotNull(processedUnit, "processedUnit");
			if (!gate.selectsDirectNoReparse()) {
				throw new IllegalArgumentException(
						"direct no-reparse emission result requires a direct gate, got " + gate.getRouteId());
			}
			this.routeId = gate.getRouteId();
			this.gateRouteId = gate.getRouteId();
			this.executionStateId = processedUnit.getNoReparseExecutionStateId();
			this.directExecution = processedUnit.getBackendProductExecutionPlan()
					.getFinalAstOwnedCodegenDirectExecution();
			this.directExecutionBlockerReason = directExecution.getBlockerReason();
			this.writerTypedInputPlan = directExecution.getWriterTypedInputPlan();
			this.writerTypedInputExecution = directExecution.getWriterTypedInputExecution();
			// A null execution passes this check; it is rejected by the readiness check that
			// follows.
			if (writerTypedInputExecution != null
					&& !Objects.equals(writerTypedInputPlan,
							writerTypedInputExecution.getWriterTypedInputPlan())) {
				throw new IllegalArgumentException(
						"direct no-reparse emission typed-input execution must match its typed-input plan");
			}
			if (!writerTypedInputExecutionReady()) {
				// The reason is taken from the direct execution rather than from the typed-input
				// execution, which may be null at this point.
				String blockerReason = directExecution.getWriterTypedInputExecutionBlockerReason();
				throw new IllegalArgumentException(
						"direct no-reparse emission requires ready writer typed-input execution"
								+ (blockerReason != null ? ": " + blockerReason : ""));
			}
			// This route always records the bridge as RETIRED and never as required; the check
			// below makes sure the processed unit agrees.
			this.bridgeState = XL16UProductUnitRouteBridgeState.RETIRED;
			this.bridgeStateId = bridgeState.getStateId();
			this.producedCompatibilitySource = processedUnit.producedCompilationUnitHasCompatibilitySource();
			this.requiresCompatibilitySourceBridge = false;
			this.retiredCompatibilitySourceBridge =
					processedUnit.noReparseProductExecutionRetiresCompatibilitySourceBridge();
			// A unit fails if it produced compatibility source, even with the bridge retired, or
			// if its execution does not retire the bridge. For example, produced=false with
			// retired=true passes, while produced=true with retired=true throws.
			if (producedCompatibilitySource || !retiredCompatibilitySourceBridge) {
				throw new IllegalArgumentException(
						"direct no-reparse emission requires the compatibility-source bridge to be retired, "
								+ "route " + routeId);
			}
		}

		XL16UBackendNoReparseProductExecutionGate getGate() {
			return gate;
		}

		XL16UProcessedCompilationUnit getProcessedUnit() {
			return processedUnit;
		}

		String getRouteId() {
			return routeId;
		}

		String getGateRouteId() {
			return gateRouteId;
		}

		String getExecutionStateId() {
			return executionStateId;
		}

		String getDirectExecutionBlockerReason() {
			return directExecutionBlockerReason;
		}

		XL16UFinalAstOwnedCodegenDirectExecution getDirectExecution() {
			return directExecution;
		}

		XL16UFinalAstOwnedCodegenWriterTypedInputPlan getWriterTypedInputPlan() {
			return writerTypedInputPlan;
		}

		boolean hasWriterTypedInputPlan() {
			return writerTypedInputPlan != null;
		}

		/**
		 * Yields 0 when there is no plan, so callers need no null check for a count.
		 */
		int getWriterTypedInputPlanCount() {
			return writerTypedInputPlan != null ? writerTypedInputPlan.getWriterTypedInputCount() : 0;
		}

		String getWriterTypedInputPlanStateId() {
			return writerTypedInputPlan != null ? writerTypedInputPlan.getPlanStateId() : null;
		}

		String getWriterTypedInputPlanBlockerReason() {
			return writerTypedInputPlan != null ? writerTypedInputPlan.getBlockerReason() : null;
		}

		XL16UFinalAstOwnedCodegenWriterTypedInputExecution getWriterTypedInputExecution() {
			return writerTypedInputExecution;
		}

		boolean hasWriterTypedInputExecution() {
			return writerTypedInputExecution != null;
		}

		/**
		 * Also used by the constructor, so on any built instance this returns true.
		 */
		boolean writerTypedInputExecutionReady() {
			return writerTypedInputExecution != null && writerTypedInputExecution.readyForExecution();
		}

		String getWriterTypedInputExecutionStateId() {
			return writerTypedInputExecution != null ? writerTypedInputExecution.getExecutionStateId() : null;
		}

		String getWriterTypedInputExecutionBlockerReason() {
			return writerTypedInputExecution != null ? writerTypedInputExecution.getBlockerReason() : null;
		}

		int getWriterTypedInputExecutionCount() {
			return writerTypedInputExecution != null ? writerTypedInputExecution.getExecutionCount() : 0;
		}

		String getBridgeStateId() {
			return bridgeStateId;
		}

		XL16UProductUnitRouteBridgeState getBridgeState() {
			return bridgeState;
		}

		boolean producedCompatibilitySource() {
			return producedCompatibilitySource;
		}

		boolean requiresCompatibilitySourceBridge() {
			return requiresCompatibilitySourceBridge;
		}

		boolean retiredCompatibilitySourceBridge() {
			return retiredCompatibilitySourceBridge;
		}

		/**
		 * Compares every field, including the derived ids and flags; bridgeState is compared by
		 * reference.
		 */
		@Override
		public boolean equals(Object object) {
			if (this == object) {
				return true;
			}
			if (!(object instanceof EmissionResult other)) {
				return false;
			}
			return producedCompatibilitySource == other.producedCompatibilitySource
					&& requiresCompatibilitySourceBridge == other.requiresCompatibilitySourceBridge
					&& retiredCompatibilitySourceBridge == other.retiredCompatibilitySourceBridge
					&& Objects.equals(gate, other.gate)
					&& Objects.equals(processedUnit, other.processedUnit)
					&& bridgeState == other.bridgeState
					&& Objects.equals(routeId, other.routeId)
					&& Objects.equals(gateRouteId, other.gateRouteId)
					&& Objects.equals(executionStateId, other.executionStateId)
					&& Objects.equals(directExecution, other.directExecution)
					&& Objects.equals(writerTypedInputPlan, other.writerTypedInputPlan)
					&& Objects.equals(writerTypedInputExecution, other.writerTypedInputExecution)
					&& Objects.equals(bridgeStateId, other.bridgeStateId)
					&& Objects.equals(directExecutionBlockerReason, other.directExecutionBlockerReason);
		}

		/**
		 * Hashes the same fields that equals compares, so equal results hash alike.
		 */
		@Override
		public int hashCode() {
			return Objects.hash(gate, processedUnit, routeId, gateRouteId, executionStateId,
					directExecutionBlockerReason, directExecution, writerTypedInputPlan,
					writerTypedInputExecution, bridgeState, bridgeStateId, producedCompatibilitySource,
					requiresCompatibilitySourceBridge, retiredCompatibilitySourceBridge);
		}
	}

	private XL16UDirectNoReparseCompilationUnitEmitter() {
	}

	/**
	 * Same checks as emitPreparedProgramResult, but returns only the processed unit and drops the
	 * gate details.
	 */
	static XL16UProcessedCompilationUnit emitPreparedProgram(XL16UPreparedProgram prepared,
			ClassPath classPath, Scope defaultImports, CompilerOptions options,
			Collection<Annotation> annotations, XL16UBackendNoReparseProductExecutionGate noReparseGate) {
		return emitPreparedProgramResult(prepared, classPath, defaultImports, options, annotations,
				noReparseGate).getProcessedUnit();
	}

	/**
	 * The gate is checked before the handoff is read, so a gate that does not select direct
	 * no-reparse fails before any unit is built.
	 */
	static EmissionResult emitPreparedProgramResult(XL16UPreparedProgram prepared,
			ClassPath classPath, Scope defaultImports, CompilerOptions options,
			Collection<Annotation> annotations, XL16UBackendNoReparseProductExecutionGate noReparseGate) {
		XL16UContracts.requirePreparedWithProgramSources(prepared);
		XL16UContracts.requireNotNull(noReparseGate, "noReparseGate");
		if (!noReparseGate.selectsDirectNoReparse()) {
			throw new IllegalArgumentException(
					"direct no-reparse emitter requires a direct gate, got " + noReparseGate.getRouteId());
		}
		XL16UBackendMigrationHandoff handoff = prepared.getBackendMigrationHandoff();
		// The ANTLR check applies only when the handoff uses the experimental ANTLR frontend
		// route. Such a handoff must also be eligible for the product route switch, and its
		// blocker reason is put into the message.
		if (handoff.usesExperimentalAntlrFrontendRoute() && !handoff.antlrProductRouteSwitchEligible()) {
			throw new IllegalArgumentException(
					"ANTLR-owned direct no-reparse emission requires a ready ANTLR product handoff: "
							+ handoff.getAntlrProductRouteSwitchBlockerReason());
		}
		// The unit is built straight from the handoff; the sources are not parsed again here.
		CompilationUnit unit = CompilationUnit.forXL16UDirectBackendHandoff(classPath, defaultImports, options,
				annotations, handoff);
		// Building the result runs the readiness and bridge checks, so this throws
		// IllegalArgumentException instead of returning a unit that fails them.
		return EmissionResult.of(noReparseGate, XL16UProcessedCompilationUnit.of(prepared, handoff, unit));
	}

	/**
	 * Skips the gate, the ANTLR eligibility check and all EmissionResult checks; it only requires
	 * a prepared program with sources and builds the unit from its handoff.
	 */
	static XL16UProcessedCompilationUnit emitDirectBackendHandoffProcessedUnit(XL16UPreparedProgram prepared,
			ClassPath classPath, Scope defaultImports, CompilerOptions options,
			Collection<Annotation> annotations) {
		XL16UContracts.requirePreparedWithProgramSources(prepared);
		XL16UBackendMigrationHandoff handoff = prepared.getBackendMigrationHandoff();
		CompilationUnit unit = CompilationUnit.forXL16UDirectBackendHandoff(classPath, defaultImports, options,
				annotations, handoff);
		return XL16UProcessedCompilationUnit.of(prepared, handoff, unit);
	}
}
