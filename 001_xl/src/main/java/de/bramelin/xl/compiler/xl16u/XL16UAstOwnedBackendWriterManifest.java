/*
 * Bundles the seven writer results of the AST-owned backend and its compatibility fallback input
 * into one immutable value, so later stages can ask a single object whether the writer outputs may
 * be committed. It is built through `fromWriterResults`, and each stored part is read back through
 * a getter. The count methods read each writer's own count and add them into one total.
 * `readyForWriterCommit` combines a per-writer "ready or empty" check with a non-zero total.
 * `getFirstBlockerReason` scans the fallback input and then the writers in a fixed order, and
 * returns the first blocker reason that is not empty.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Objects;

final class XL16UAstOwnedBackendWriterManifest {
    private final XL16UAstOwnedBackendDeclarationStateWriterResult declarationStateWriterResult;
    private final XL16UAstOwnedBackendBytecodeWriterResult statementBytecodeWriterResult;
    private final XL16UAstOwnedBackendBytecodeWriterResult expressionBytecodeWriterResult;
    private final XL16UAstOwnedBackendModelWriterResult callableRegistryWriterResult;
    private final XL16UAstOwnedBackendModelWriterResult metadataWriterResult;
    private final XL16UAstOwnedBackendExecutableBodyWriterResult runtimeHookWriterResult;
    private final XL16UAstOwnedBackendExecutableBodyWriterResult sourceExpressionBodyWriterResult;
    /**
     * Held beside the writer results but read only by `getFirstBlockerReason`, the route
     * accessors, equals and hashCode, never by the commit-readiness checks.
     */
    private final XL16UAstOwnedBackendCompatibilityFallbackWriterInput compatibilityFallbackWriterInput;

    /**
     * Static factory; it passes its arguments unchanged, in the same order, to the private
     * constructor, which is the only place the fields are set.
     */
    public static XL16UAstOwnedBackendWriterManifest fromWriterResults(
            XL16UAstOwnedBackendDeclarationStateWriterResult declarationStateWriterResult,
            XL16UAstOwnedBackendBytecodeWriterResult statementBytecodeWriterResult,
            XL16UAstOwnedBackendBytecodeWriterResult expressionBytecodeWriterResult,
            XL16UAstOwnedBackendModelWriterResult callableRegistryWriterResult,
            XL16UAstOwnedBackendModelWriterResult metadataWriterResult,
            XL16UAstOwnedBackendExecutableBodyWriterResult runtimeHookWriterResult,
            XL16UAstOwnedBackendExecutableBodyWriterResult sourceExpressionBodyWriterResult,
            XL16UAstOwnedBackendCompatibilityFallbackWriterInput compatibilityFallbackWriterInput) {
        return new XL16UAstOwnedBackendWriterManifest(
                declarationStateWriterResult,
                statementBytecodeWriterResult,
                expressionBytecodeWriterResult,
                callableRegistryWriterResult,
                metadataWriterResult,
                runtimeHookWriterResult,
                sourceExpressionBodyWriterResult,
                compatibilityFallbackWriterInput);
    }

    private XL16UAstOwnedBackendWriterManifest(
            XL16UAstOwnedBackendDeclarationStateWriterResult declarationStateWriterResult,
            XL16UAstOwnedBackendBytecodeWriterResult statementBytecodeWriterResult,
            XL16UAstOwnedBackendBytecodeWriterResult expressionBytecodeWriterResult,
            XL16UAstOwnedBackendModelWriterResult callableRegistryWriterResult,
            XL16UAstOwnedBackendModelWriterResult metadataWriterResult,
            XL16UAstOwnedBackendExecutableBodyWriterResult runtimeHookWriterResult,
            XL16UAstOwnedBackendExecutableBodyWriterResult sourceExpressionBodyWriterResult,
            XL16UAstOwnedBackendCompatibilityFallbackWriterInput compatibilityFallbackWriterInput) {
        // Each argument goes through `XL16UContracts.requireNotNull` with its own parameter name
        // before it is stored, so the getters and count methods below dereference the fields
        // without null checks.
        this.declarationStateWriterResult =
                XL16UContracts.requireNotNull(declarationStateWriterResult, "declarationStateWriterResult");
        this.statementBytecodeWriterResult =
                XL16UContracts.requireNotNull(statementBytecodeWriterResult, "statementBytecodeWriterResult");
        this.expressionBytecodeWriterResult =
                XL16UContracts.requireNotNull(expressionBytecodeWriterResult, "expressionBytecodeWriterResult");
        this.callableRegistryWriterResult =
                XL16UContracts.requireNotNull(callableRegistryWriterResult, "callableRegistryWriterResult");
        this.metadataWriterResult =
                XL16UContracts.requireNotNull(metadataWriterResult, "metadataWriterResult");
        this.runtimeHookWriterResult =
                XL16UContracts.requireNotNull(runtimeHookWriterResult, "runtimeHookWriterResult");
        this.sourceExpressionBodyWriterResult =
                XL16UContracts.requireNotNull(sourceExpressionBodyWriterResult, "sourceExpressionBodyWriterResult");
        this.compatibilityFallbackWriterInput =
                XL16UContracts.requireNotNull(compatibilityFallbackWriterInput, "compatibilityFallbackWriterInput");
    }

    public XL16UAstOwnedBackendDeclarationStateWriterResult getDeclarationStateWriterResult() {
        return declarationStateWriterResult;
    }

    public XL16UAstOwnedBackendBytecodeWriterResult getStatementBytecodeWriterResult() {
        return statementBytecodeWriterResult;
    }

    public XL16UAstOwnedBackendBytecodeWriterResult getExpressionBytecodeWriterResult() {
        return expressionBytecodeWriterResult;
    }

    public XL16UAstOwnedBackendModelWriterResult getCallableRegistryWriterResult() {
        return callableRegistryWriterResult;
    }

    public XL16UAstOwnedBackendModelWriterResult getMetadataWriterResult() {
        return metadataWriterResult;
    }

    public XL16UAstOwnedBackendExecutableBodyWriterResult getRuntimeHookWriterResult() {
        return runtimeHookWriterResult;
    }

    public XL16UAstOwnedBackendExecutableBodyWriterResult getSourceExpressionBodyWriterResult() {
        return sourceExpressionBodyWriterResult;
    }

    public XL16UAstOwnedBackendCompatibilityFallbackWriterInput getCompatibilityFallbackWriterInput() {
        return compatibilityFallbackWriterInput;
    }

    /**
     * Each count method below reads the count straight from its writer result on every call;
     * nothing is cached, so the answers follow whatever those objects report.
     */
    public int getDeclarationStateUpdateCount() {
        return declarationStateWriterResult.getStateUpdateCount();
    }

    public int getStatementBytecodeEmissionCount() {
        return statementBytecodeWriterResult.getBytecodeEmissionCount();
    }

    public int getExpressionBytecodeEmissionCount() {
        return expressionBytecodeWriterResult.getBytecodeEmissionCount();
    }

    public int getCallableRegistryUpdateCount() {
        return callableRegistryWriterResult.getModelUpdateCount();
    }

    public int getMetadataUpdateCount() {
        return metadataWriterResult.getModelUpdateCount();
    }

    public int getRuntimeHookBodyEmissionCount() {
        return runtimeHookWriterResult.getBodyEmissionCount();
    }

    public int getSourceExpressionBodyEmissionCount() {
        return sourceExpressionBodyWriterResult.getBodyEmissionCount();
    }

    /**
     * Sums the seven writer counts, leaving out the fallback input. For example, 2 state updates,
     * 5 statement emissions and 0 for every other writer give a total of 7.
     */
    public int getTotalWriterOutputCount() {
        return getDeclarationStateUpdateCount()
                + getStatementBytecodeEmissionCount()
                + getExpressionBytecodeEmissionCount()
                + getCallableRegistryUpdateCount()
                + getMetadataUpdateCount()
                + getRuntimeHookBodyEmissionCount()
                + getSourceExpressionBodyEmissionCount();
    }

    /**
     * The final gate of `readyForWriterCommit`: it is true only when at least one of the seven
     * writers reports a non-zero count.
     */
    public boolean hasWriterOutputs() {
        return getTotalWriterOutputCount() > 0;
    }

    /**
     * Each writer passes if it reports ready or produced nothing, and at least one output must
     * exist overall. For example, a declaration writer with 0 updates that is not ready still
     * passes, but a statement writer with 3 emissions that is not ready makes the result false.
     * When all seven counts are 0, every per-writer check passes, yet `hasWriterOutputs` is false,
     * so the manifest is not ready.
     */
    public boolean readyForWriterCommit() {
        return readyOrEmptyDeclarationState()
                && readyOrEmptyStatementBytecode()
                && readyOrEmptyExpressionBytecode()
                && readyOrEmptyCallableRegistry()
                && readyOrEmptyMetadata()
                && readyOrEmptyRuntimeHook()
                && readyOrEmptySourceExpressionBody()
                && hasWriterOutputs();
    }

    /**
     * Returns the first blocker reason that is neither null nor empty. The order is: fallback
     * input, declaration state, statement bytecode, expression bytecode, callable registry,
     * metadata, runtime hook, source expression body. For example, if the fallback reports "" and
     * the statement writer reports "x", the result is "x" even when a later writer also has a
     * reason.
     */
    public String getFirstBlockerReason() {
        // The fallback input is checked before any writer, so its reason hides every writer's
        // reason whenever it has one.
        String blocker = firstNonEmptyBlocker(compatibilityFallbackWriterInput.getBlockerReason());
        if (blocker != null) {
            return blocker;
        }
        blocker = firstNonEmptyBlocker(declarationStateWriterResult.getBlockerReason());
        if (blocker != null) {
            return blocker;
        }
        blocker = firstNonEmptyBlocker(statementBytecodeWriterResult.getBlockerReason());
        if (blocker != null) {
            return blocker;
        }
        blocker = firstNonEmptyBlocker(expressionBytecodeWriterResult.getBlockerReason());
        if (blocker != null) {
            return blocker;
        }
        blocker = firstNonEmptyBlocker(callableRegistryWriterResult.getBlockerReason());
        if (blocker != null) {
            return blocker;
        }
        blocker = firstNonEmptyBlocker(metadataWriterResult.getBlockerReason());
        if (blocker != null) {
            return blocker;
        }
        blocker = firstNonEmptyBlocker(runtimeHookWriterResult.getBlockerReason());
        if (blocker != null) {
            return blocker;
        }
        // The last writer's result is returned directly, so the method gives null when none of the
        // eight sources has a non-empty reason.
        return firstNonEmptyBlocker(sourceExpressionBodyWriterResult.getBlockerReason());
    }

    /**
     * Both route accessors pass straight through to the fallback input and add no logic of their
     * own.
     */
    public String getFirstCompatibilityFallbackRouteKindId() {
        return compatibilityFallbackWriterInput.getFirstCompatibilityFallbackRouteKindId();
    }

    public String getFirstCompatibilityFallbackRouteReason() {
        return compatibilityFallbackWriterInput.getFirstCompatibilityFallbackRouteReason();
    }

    /**
     * Each readyOrEmpty helper pairs the writer's own readiness flag with its zero-count case. A
     * writer that produced nothing therefore never blocks the commit, whatever its readiness flag
     * says.
     */
    private boolean readyOrEmptyDeclarationState() {
        return declarationStateWriterResult.readyForDeclarationStateCommit()
                || declarationStateWriterResult.getStateUpdateCount() == 0;
    }

    private boolean readyOrEmptyStatementBytecode() {
        return statementBytecodeWriterResult.readyForBytecodeEmission()
                || statementBytecodeWriterResult.getBytecodeEmissionCount() == 0;
    }

    private boolean readyOrEmptyExpressionBytecode() {
        return expressionBytecodeWriterResult.readyForBytecodeEmission()
                || expressionBytecodeWriterResult.getBytecodeEmissionCount() == 0;
    }

    private boolean readyOrEmptyCallableRegistry() {
        return callableRegistryWriterResult.readyForModelCommit()
                || callableRegistryWriterResult.getModelUpdateCount() == 0;
    }

    private boolean readyOrEmptyMetadata() {
        return metadataWriterResult.readyForModelCommit()
                || metadataWriterResult.getModelUpdateCount() == 0;
    }

    private boolean readyOrEmptyRuntimeHook() {
        return runtimeHookWriterResult.readyForBodyEmission()
                || runtimeHookWriterResult.getBodyEmissionCount() == 0;
    }

    private boolean readyOrEmptySourceExpressionBody() {
        return sourceExpressionBodyWriterResult.readyForBodyEmission()
                || sourceExpressionBodyWriterResult.getBodyEmissionCount() == 0;
    }

    /**
     * Turns the empty string into null, so the null checks in `getFirstBlockerReason` skip both
     * missing and blank reasons alike.
     */
    private static String firstNonEmptyBlocker(String blocker) {
        return blocker == null || blocker.length() == 0 ? null : blocker;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UAstOwnedBackendWriterManifest)) {
            return false;
        }
        XL16UAstOwnedBackendWriterManifest other = (XL16UAstOwnedBackendWriterManifest) object;
        // Two manifests are equal only when all eight stored parts are equal. The derived counts
        // and flags are not compared, since they follow from those parts.
        return Objects.equals(declarationStateWriterResult, other.declarationStateWriterResult)
                && Objects.equals(statementBytecodeWriterResult, other.statementBytecodeWriterResult)
                && Objects.equals(expressionBytecodeWriterResult, other.expressionBytecodeWriterResult)
                && Objects.equals(callableRegistryWriterResult, other.callableRegistryWriterResult)
                && Objects.equals(metadataWriterResult, other.metadataWriterResult)
                && Objects.equals(runtimeHookWriterResult, other.runtimeHookWriterResult)
                && Objects.equals(sourceExpressionBodyWriterResult, other.sourceExpressionBodyWriterResult)
                && Objects.equals(compatibilityFallbackWriterInput, other.compatibilityFallbackWriterInput);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, in the same order, which keeps the
        // equals/hashCode contract.
        return Objects.hash(declarationStateWriterResult,
                statementBytecodeWriterResult,
                expressionBytecodeWriterResult,
                callableRegistryWriterResult,
                metadataWriterResult,
                runtimeHookWriterResult,
                sourceExpressionBodyWriterResult,
                compatibilityFallbackWriterInput);
    }
}
