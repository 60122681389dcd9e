/*
 * Converts each payload handoff of a final-handoff result into a publication marker and fixes, at
 * construction, whether publication is blocked. The constructor builds markers in handoff order
 * and splits out range-check and physical-value-normalization markers by hook kind. It then
 * combines the final-handoff result's blocking, a count check and per-marker readiness into one
 * flag. Execution-state and blocker queries pass through to the final-handoff result. The instance
 * is then handed to the bytecode boundary result factory as the next stage.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Backend-runtime model for AST-owned runtime-hook payload publication rows.
 *
 * <p>Runtime-hook payload publication rows convert runtime-hook payload
 * final-handoff rows into publication markers for later bytecode boundary
 * emission. The model retains the payload final-handoff identity.</p>
 *
 * <p>The model does not emit bytecode, install classes, bind hooks, or execute
 * code.</p>
 */
public final class XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult {
    /**
     * The source final-handoff result, kept for the count check, readiness and execution-state
     * delegation.
     */
    private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult
            runtimeHookPayloadFinalHandoffResult;
    /**
     * One marker per handoff from getRuntimeHookPayloadHandoffs, in that order; the two lists
     * below reuse these same marker objects.
     */
    private final List<PublishedRuntimeHookPayload> publishedRuntimeHookPayloads;
    private final List<PublishedRuntimeHookPayload> rangeCheckPublishedRuntimeHookPayloads;
    /**
     * Only kind PHYSICAL_VALUE_NORMALIZATION is selected, so markers whose kind is neither this
     * nor RANGE_CHECK appear only in the full list.
     */
    private final List<PublishedRuntimeHookPayload> physicalValuePublishedRuntimeHookPayloads;
    /**
     * Set once in the constructor from the handoff result and the markers as they stood then;
     * later reads never recompute it.
     */
    private final boolean runtimeHookPayloadPublicationBlocked;

    /**
     * Only way to construct this result; all derivation happens in the private constructor.
     */
    public static XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult fromRuntimeHookPayloadFinalHandoffResult(
            XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult runtimeHookPayloadFinalHandoffResult) {
        return new XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult(
                runtimeHookPayloadFinalHandoffResult);
    }

    private XL16UBackendRuntimeAstOwnedRuntimeHookPayloadPublicationResult(
            XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult runtimeHookPayloadFinalHandoffResult) {
        // Must be assigned before the blocked flag is computed, since
        // publishedEveryRuntimeHookPayloadHandoff reads this field.
        this.runtimeHookPayloadFinalHandoffResult = XL16UContracts.requireNotNull(
                runtimeHookPayloadFinalHandoffResult,
                "runtimeHookPayloadFinalHandoffResult");
        this.publishedRuntimeHookPayloads = Collections.unmodifiableList(
                createPublishedRuntimeHookPayloads(runtimeHookPayloadFinalHandoffResult));
        this.rangeCheckPublishedRuntimeHookPayloads = Collections.unmodifiableList(
                filterByHookKind(publishedRuntimeHookPayloads,
                        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK));
        this.physicalValuePublishedRuntimeHookPayloads = Collections.unmodifiableList(
                filterByHookKind(publishedRuntimeHookPayloads,
                        XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));
        // Blocked when the final-handoff result blocks, when the marker count differs from the
        // handoff count it reports, or when any marker is not ready. Example: with three handoffs
        // where one is not ready for final handoff, that marker's ready is false. Publication is
        // then blocked even if the result itself does not block.
        this.runtimeHookPayloadPublicationBlocked = runtimeHookPayloadFinalHandoffResult
                .blocksRuntimeHookPayloadFinalHandoff()
                || !publishedEveryRuntimeHookPayloadHandoff()
                || !readyForRuntimeHookPayloadPublication(publishedRuntimeHookPayloads);
    }

    private static List<PublishedRuntimeHookPayload> createPublishedRuntimeHookPayloads(
            XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult runtimeHookPayloadFinalHandoffResult) {
        ArrayList<PublishedRuntimeHookPayload> published = new ArrayList<PublishedRuntimeHookPayload>();
        for (XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult.RuntimeHookPayloadHandoff handoff
                : runtimeHookPayloadFinalHandoffResult.getRuntimeHookPayloadHandoffs()) {
            // Markers are built from the handoff alone; result-level readiness is not folded into
            // each marker, only into the result-wide flag.
            published.add(PublishedRuntimeHookPayload.fromRuntimeHookPayloadHandoff(handoff));
        }
        return published;
    }

    /**
     * Compares enum constants with == and keeps input order; empty input or no matches yields an
     * empty list.
     */
    private static List<PublishedRuntimeHookPayload> filterByHookKind(
            List<PublishedRuntimeHookPayload> published,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind) {
        ArrayList<PublishedRuntimeHookPayload> filtered = new ArrayList<PublishedRuntimeHookPayload>();
        for (PublishedRuntimeHookPayload payload : published) {
            if (payload.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(payload);
            }
        }
        return filtered;
    }

    /**
     * True for an empty list, so zero handoffs leave publication blocked only by the handoff
     * result or by a count mismatch.
     */
    private static boolean readyForRuntimeHookPayloadPublication(
            List<PublishedRuntimeHookPayload> published) {
        for (PublishedRuntimeHookPayload payload : published) {
            if (!payload.readyForRuntimeHookPayloadPublication()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult getRuntimeHookPayloadFinalHandoffResult() {
        return runtimeHookPayloadFinalHandoffResult;
    }

    public List<PublishedRuntimeHookPayload> getPublishedRuntimeHookPayloads() {
        return publishedRuntimeHookPayloads;
    }

    public List<PublishedRuntimeHookPayload> getRangeCheckPublishedRuntimeHookPayloads() {
        return rangeCheckPublishedRuntimeHookPayloads;
    }

    public List<PublishedRuntimeHookPayload> getPhysicalValuePublishedRuntimeHookPayloads() {
        return physicalValuePublishedRuntimeHookPayloads;
    }

    public int getPublishedRuntimeHookPayloadCount() {
        return publishedRuntimeHookPayloads.size();
    }

    public boolean hasPublishedRuntimeHookPayloads() {
        return !publishedRuntimeHookPayloads.isEmpty();
    }

    public int getRangeCheckPublishedRuntimeHookPayloadCount() {
        return rangeCheckPublishedRuntimeHookPayloads.size();
    }

    public boolean hasRangeCheckPublishedRuntimeHookPayloads() {
        return !rangeCheckPublishedRuntimeHookPayloads.isEmpty();
    }

    public int getPhysicalValuePublishedRuntimeHookPayloadCount() {
        return physicalValuePublishedRuntimeHookPayloads.size();
    }

    public boolean hasPhysicalValuePublishedRuntimeHookPayloads() {
        return !physicalValuePublishedRuntimeHookPayloads.isEmpty();
    }

    /**
     * Since exactly one marker is made per handoff row, a false result means the reported handoff
     * count differs from the number of rows the handoff list yielded.
     */
    public boolean publishedEveryRuntimeHookPayloadHandoff() {
        return getPublishedRuntimeHookPayloadCount()
                == runtimeHookPayloadFinalHandoffResult.getRuntimeHookPayloadHandoffCount();
    }

    /**
     * These delegate unchanged to the final-handoff result; publication adds no execution blockers
     * of its own.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return runtimeHookPayloadFinalHandoffResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return runtimeHookPayloadFinalHandoffResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return runtimeHookPayloadFinalHandoffResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeHookPayloadFinalHandoffResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return runtimeHookPayloadFinalHandoffResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Reads the constructor-time flag, so this method and blocksRuntimeHookPayloadPublication
     * always return opposite values.
     */
    public boolean readyForRuntimeHookPayloadPublication() {
        return !runtimeHookPayloadPublicationBlocked;
    }

    public boolean blocksRuntimeHookPayloadPublication() {
        return runtimeHookPayloadPublicationBlocked;
    }

    /**
     * Each getFirst method returns null on an empty list rather than throwing.
     */
    public PublishedRuntimeHookPayload getFirstPublishedRuntimeHookPayload() {
        return publishedRuntimeHookPayloads.isEmpty() ? null : publishedRuntimeHookPayloads.get(0);
    }

    public PublishedRuntimeHookPayload getFirstRangeCheckPublishedRuntimeHookPayload() {
        return rangeCheckPublishedRuntimeHookPayloads.isEmpty()
                ? null
                : rangeCheckPublishedRuntimeHookPayloads.get(0);
    }

    public PublishedRuntimeHookPayload getFirstPhysicalValuePublishedRuntimeHookPayload() {
        return physicalValuePublishedRuntimeHookPayloads.isEmpty()
                ? null
                : physicalValuePublishedRuntimeHookPayloads.get(0);
    }

    /**
     * Hands this result to the bytecode boundary stage, which receives the markers and blocked
     * flag as computed here.
     */
    public XL16URuntimeHookBytecodeBoundaryResult createRuntimeHookBytecodeBoundaryResult() {
        return XL16URuntimeHookBytecodeBoundaryResult.fromRuntimeHookPayloadPublicationResult(this);
    }

    /**
     * Publication marker for an AST-owned runtime-hook payload final-handoff row.
     */
    public static final class PublishedRuntimeHookPayload {
        /**
         * Most marker queries delegate to this handoff; only kind, ids and readiness are captured
         * at construction.
         */
        private final XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult.RuntimeHookPayloadHandoff runtimeHookPayloadHandoff;
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
        private final String publicationId;
        private final String publicationDescriptor;
        private final boolean ready;

        static PublishedRuntimeHookPayload fromRuntimeHookPayloadHandoff(
                XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult.RuntimeHookPayloadHandoff runtimeHookPayloadHandoff) {
            return new PublishedRuntimeHookPayload(runtimeHookPayloadHandoff);
        }

        private PublishedRuntimeHookPayload(
                XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult.RuntimeHookPayloadHandoff runtimeHookPayloadHandoff) {
            this.runtimeHookPayloadHandoff = XL16UContracts.requireNotNull(
                    runtimeHookPayloadHandoff, "runtimeHookPayloadHandoff");
            this.runtimeHookKind = runtimeHookPayloadHandoff.getRuntimeHookKind();
            // Appends a fixed suffix to the handoff id, e.g. handoff id "h1" gives
            // "h1#runtime-hook-payload-published".
            this.publicationId = runtimeHookPayloadHandoff.getHandoffId()
                    + "#runtime-hook-payload-published";
            // Prefixes the handoff descriptor, e.g. a handoff descriptor "D" becomes
            // "PUBLISH_PAYLOAD:D".
            this.publicationDescriptor = "PUBLISH_PAYLOAD:"
                    + runtimeHookPayloadHandoff.getHandoffDescriptor();
            // Readiness is copied from the handoff once here, not re-read on each call to
            // readyForRuntimeHookPayloadPublication.
            this.ready = runtimeHookPayloadHandoff.readyForRuntimeHookPayloadFinalHandoff();
        }

        public XL16UBackendRuntimeAstOwnedRuntimeHookPayloadFinalHandoffResult.RuntimeHookPayloadHandoff getRuntimeHookPayloadHandoff() {
            return runtimeHookPayloadHandoff;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        /**
         * These predicates ask the handoff rather than testing runtimeHookKind, which is the field
         * the result's kind lists filter on.
         */
        public boolean isRangeCheckPublishedRuntimeHookPayload() {
            return runtimeHookPayloadHandoff.isRangeCheckRuntimeHookPayloadHandoff();
        }

        public boolean isPhysicalValuePublishedRuntimeHookPayload() {
            return runtimeHookPayloadHandoff.isPhysicalValueRuntimeHookPayloadHandoff();
        }

        public String getPublicationId() {
            return publicationId;
        }

        public String getPublicationDescriptor() {
            return publicationDescriptor;
        }

        public boolean readyForRuntimeHookPayloadPublication() {
            return ready;
        }
    }
}
