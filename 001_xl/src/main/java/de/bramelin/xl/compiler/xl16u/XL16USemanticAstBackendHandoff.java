/*
 * Holds a consumer snapshot, the consumption result and the emitter result together as one value
 * with final fields, built through of(). The constructor checks each argument only for null, in
 * parameter order, and does not compare the given consumption result with the one the emitter
 * result carries.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16USemanticAstBackendHandoff {

    private final XL16USemanticAstBackendConsumerSnapshot consumerSnapshot;
    private final XL16USemanticAstBackendConsumptionResult consumptionResult;
    private final XL16USemanticAstBackendEmitterResult emitterResult;

    /**
     * Sole way to build a handoff, since the constructor is private; it forwards the three
     * arguments unchanged.
     */
    static XL16USemanticAstBackendHandoff of(
            final XL16USemanticAstBackendConsumerSnapshot consumerSnapshot,
            final XL16USemanticAstBackendConsumptionResult consumptionResult,
            final XL16USemanticAstBackendEmitterResult emitterResult) {
        return new XL16USemanticAstBackendHandoff(
                consumerSnapshot,
                consumptionResult,
                emitterResult);
    }

    private XL16USemanticAstBackendHandoff(
            final XL16USemanticAstBackendConsumerSnapshot consumerSnapshot,
            final XL16USemanticAstBackendConsumptionResult consumptionResult,
            final XL16USemanticAstBackendEmitterResult emitterResult) {
        this.consumerSnapshot = XL16UContracts.requireNotNull(
                consumerSnapshot,
                "consumerSnapshot");
        this.consumptionResult = XL16UContracts.requireNotNull(
                consumptionResult,
                "consumptionResult");
        this.emitterResult = XL16UContracts.requireNotNull(
                emitterResult,
                "emitterResult");
    }

    public XL16USemanticAstBackendConsumerSnapshot getConsumerSnapshot() {
        return consumerSnapshot;
    }

    public XL16USemanticAstBackendConsumptionResult getConsumptionResult() {
        return consumptionResult;
    }

    public XL16USemanticAstBackendEmitterResult getEmitterResult() {
        return emitterResult;
    }
}
