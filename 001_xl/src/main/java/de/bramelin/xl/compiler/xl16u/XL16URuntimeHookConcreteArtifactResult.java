/*
 * Wraps each concrete backend method emission in an artifact and numbers them by position, so each
 * one gets an owner and a method name formed from a fixed prefix plus its index. The overall
 * blocked flag is set when the emission result blocks or when any artifact is not ready. The
 * first-artifact helpers follow the chain from bytecode artifact to loaded artifact to invocation
 * dispatcher and return null at the first missing link. Execution state and blockers come straight
 * from the emission result.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Concrete runtime-hook artifact result.
 */
final class XL16URuntimeHookConcreteArtifactResult {

    /**
     * The index is appended as a decimal number, so the artifact at index 2 gets this prefix
     * followed by 2 as its owner and invokeRuntimeHook2 as its method name.
     */
    private static final String ARTIFACT_OWNER_PREFIX =
            "de/grogra/xl/compiler/xl16u/generated/XL16UConcreteRuntimeHook";
    private static final String METHOD_NAME_PREFIX = "invokeRuntimeHook";

    /**
     * Source of every artifact and of all execution-state queries; rejected if null before the
     * artifacts are built.
     */
    private final XL16URuntimeHookConcreteBackendMethodEmissionResult emissionResult;
    private final List<ConcreteRuntimeHookArtifact> artifacts;
    /**
     * Fixed at construction from the emission result's blocking and the readiness of every
     * artifact.
     */
    private final boolean concreteArtifactBlocked;

    static XL16URuntimeHookConcreteArtifactResult of(
            XL16URuntimeHookConcreteBackendMethodEmissionResult emissionResult
    ) {
        return new XL16URuntimeHookConcreteArtifactResult(emissionResult);
    }

    private XL16URuntimeHookConcreteArtifactResult(
            XL16URuntimeHookConcreteBackendMethodEmissionResult emissionResult
    ) {
        this.emissionResult = XL16UContracts.requireNotNull(emissionResult, "emissionResult");
        this.artifacts = Collections.unmodifiableList(createArtifacts(emissionResult));
        // Artifacts are assigned first because readyForArtifacts reads them; an empty list does
        // not block by itself, so only the emission result can block an empty inventory.
        this.concreteArtifactBlocked = emissionResult.blocksConcreteBackendMethodEmission()
                || !readyForArtifacts(artifacts);
    }

    private static List<ConcreteRuntimeHookArtifact> createArtifacts(
            XL16URuntimeHookConcreteBackendMethodEmissionResult emissionResult
    ) {
        ArrayList<ConcreteRuntimeHookArtifact> artifacts = new ArrayList<>();
        // Counts emissions in iteration order from 0, so names are distinct within one result;
        // each new result starts again at 0 and so reuses the same names.
        int index = 0;

        for (XL16URuntimeHookConcreteBackendMethodEmissionResult.ConcreteRuntimeHookBackendMethodEmission emission
                : emissionResult.getEmissions()) {
            artifacts.add(ConcreteRuntimeHookArtifact.of(emission, index));
            index++;
        }

        return artifacts;
    }

    /**
     * Returns false at the first artifact that is not ready and true for an empty list.
     */
    private static boolean readyForArtifacts(List<ConcreteRuntimeHookArtifact> artifacts) {
        for (ConcreteRuntimeHookArtifact artifact : artifacts) {
            if (!artifact.readyForConcreteRuntimeHookArtifact()) {
                return false;
            }
        }

        return true;
    }

    public XL16URuntimeHookConcreteBackendMethodEmissionResult getEmissionResult() {
        return emissionResult;
    }

    public List<ConcreteRuntimeHookArtifact> getArtifacts() {
        return artifacts;
    }

    public int getArtifactCount() {
        return artifacts.size();
    }

    public boolean hasArtifacts() {
        return !artifacts.isEmpty();
    }

    public ConcreteRuntimeHookArtifact getFirstArtifact() {
        return artifacts.isEmpty() ? null : artifacts.get(0);
    }

    /**
     * Looks only at the first artifact and returns null when there are none.
     */
    public XL16URuntimeHookBytecodeArtifact getFirstRuntimeHookBytecodeArtifact() {
        ConcreteRuntimeHookArtifact artifact = getFirstArtifact();
        return artifact == null ? null : artifact.getBytecodeArtifact();
    }

    /**
     * Like the bytecode lookup above, it uses only the first artifact, and it returns null if
     * there is none or if that artifact has no bytecode artifact.
     */
    public XL16URuntimeHookLoadedArtifact createFirstRuntimeHookLoadedArtifact() {
        ConcreteRuntimeHookArtifact artifact = getFirstArtifact();
        return artifact == null ? null : artifact.createRuntimeHookLoadedArtifact();
    }

    /**
     * Null when there is no first artifact, or when that artifact yields no loaded artifact or no
     * dispatcher.
     */
    public XL16URuntimeHookInvocationDispatcher createFirstRuntimeHookInvocationDispatcher() {
        ConcreteRuntimeHookArtifact artifact = getFirstArtifact();
        return artifact == null ? null : artifact.createRuntimeHookInvocationDispatcher();
    }

    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return emissionResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return emissionResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return emissionResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return emissionResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return emissionResult.waitingForBackendExecutionReadiness();
    }

    public boolean readyForConcreteRuntimeHookArtifactResult() {
        return !concreteArtifactBlocked;
    }

    public boolean blocksConcreteRuntimeHookArtifactResult() {
        return concreteArtifactBlocked;
    }

    /**
     * One concrete artifact derived from backend method emission.
     */
    public static final class ConcreteRuntimeHookArtifact {

        private final XL16URuntimeHookConcreteBackendMethodEmissionResult.ConcreteRuntimeHookBackendMethodEmission
                emission;
        /**
         * Emission id with a fixed suffix, for example e1#concrete-runtime-hook-artifact.
         */
        private final String artifactId;
        private final XL16URuntimeHookBytecodeArtifact bytecodeArtifact;
        private final boolean ready;

        static ConcreteRuntimeHookArtifact of(
                XL16URuntimeHookConcreteBackendMethodEmissionResult.ConcreteRuntimeHookBackendMethodEmission
                        emission,
                int index
        ) {
            return new ConcreteRuntimeHookArtifact(emission, index);
        }

        private ConcreteRuntimeHookArtifact(
                XL16URuntimeHookConcreteBackendMethodEmissionResult.ConcreteRuntimeHookBackendMethodEmission
                        emission,
                int index
        ) {
            this.emission = XL16UContracts.requireNotNull(emission, "emission");
            this.artifactId = emission.getEmissionId() + "#concrete-runtime-hook-artifact";
            // Owner and method names are fixed here from the position index, so reordering the
            // emissions changes which names each emission receives.
            this.bytecodeArtifact = emission.createRuntimeHookBytecodeArtifact(
                    ARTIFACT_OWNER_PREFIX + index,
                    METHOD_NAME_PREFIX + index);
            // Ready only when the emission is ready, a bytecode artifact was produced, and that
            // artifact reports itself ready; a null artifact is checked before it is called, so it
            // makes this false without an exception.
            this.ready = emission.readyForConcreteBackendMethodEmission()
                    && bytecodeArtifact != null
                    && bytecodeArtifact.readyForRuntimeHookBytecodeArtifact();
        }

        public XL16URuntimeHookConcreteBackendMethodEmissionResult.ConcreteRuntimeHookBackendMethodEmission
        getEmission() {
            return emission;
        }

        public String getArtifactId() {
            return artifactId;
        }

        public XL16URuntimeHookBytecodeArtifact getBytecodeArtifact() {
            return bytecodeArtifact;
        }

        public XL16URuntimeHookLoadedArtifact createRuntimeHookLoadedArtifact() {
            // Creates a fresh loaded artifact on each call; null when no bytecode artifact was
            // produced.
            return bytecodeArtifact == null ? null : bytecodeArtifact.createRuntimeHookLoadedArtifact();
        }

        public XL16URuntimeHookInvocationDispatcher createRuntimeHookInvocationDispatcher() {
            // Builds a new loaded artifact first, then asks it for a dispatcher, so each call
            // repeats both steps; null at either missing step.
            XL16URuntimeHookLoadedArtifact loadedArtifact = createRuntimeHookLoadedArtifact();
            return loadedArtifact == null ? null : loadedArtifact.createRuntimeHookInvocationDispatcher();
        }

        public boolean readyForConcreteRuntimeHookArtifact() {
            return ready;
        }
    }
}
