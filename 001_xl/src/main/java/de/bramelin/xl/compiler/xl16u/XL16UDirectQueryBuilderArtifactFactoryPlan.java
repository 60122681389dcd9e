/*
 * Decides whether a PatternBuilder can be created by replaying a builder plan's operations, and if
 * not, what the plan waits for. fromRequest looks at the artifact request first. A request that is
 * not ready passes its translated state and its blocker id straight through. A ready request has
 * each operation classified by isReplayReady. For edges, that check parses the source element's
 * operator text into standard, named or parenthesised expression forms.
 */
package de.bramelin.xl.compiler.xl16u;

/** PatternBuilder replay factory plan derived from an artifact request. */
public final class XL16UDirectQueryBuilderArtifactFactoryPlan {
    public enum State {
        READY_TO_CREATE_BUILDER,
        WAITING_FOR_EXPRESSION_OBJECT_COMPILER,
        WAITING_FOR_CONTROL_OR_QUOTE_EMITTER,
        WAITING_FOR_CLIQUE_EMITTER,
        WAITING_FOR_NAME_RESOLVER,
        WAITING_FOR_OPERATION_REPLAY
    }

    /**
     * Blocker id set by fromRequest when the request itself is ready but at least one operation
     * fails isReplayReady.
     */
    public static final String REASON_OPERATION_REPLAY_REQUIRED =
            "XL16U-DIRECT-QUERY-PATTERNBUILDER-OPERATION-REPLAY-REQUIRED";
    public static final String REASON_NAME_RESOLVER_REQUIRED =
            "XL16U-DIRECT-QUERY-PATTERNBUILDER-NAME-RESOLVER-REQUIRED";

    private final XL16UDirectQueryBuilderArtifactRequest artifactRequest;
    private final State state;
    private final String blockerReasonId;
    /**
     * Operations that isReplayReady accepted; zero whenever the request was not ready.
     */
    private final int replayReadyOperationCount;
    /**
     * Operations not accepted for replay; for a request that is not ready this is the builder
     * plan's whole operation count, since no operation was examined.
     */
    private final int replayBlockedOperationCount;

    public static XL16UDirectQueryBuilderArtifactFactoryPlan fromRequest(
            XL16UDirectQueryBuilderArtifactRequest artifactRequest) {
        XL16UContracts.requireNotNull(artifactRequest, "artifactRequest");
        // The request's blocker wins over any replay check, so the plan mirrors the request's
        // waiting state and reason and counts all operations, e.g. 5 of 5, as blocked.
        if (!artifactRequest.isReadyForArtifactConstruction()) {
            return new XL16UDirectQueryBuilderArtifactFactoryPlan(
                    artifactRequest,
                    stateForBlockedRequest(artifactRequest),
                    artifactRequest.getBlockerReasonId(),
                    0,
                    artifactRequest.getBuilderPlan().getOperationCount());
        }

        // The request is ready here, so no operation carries a blocker id, and isReplayReady
        // decides only by kind and, for edges, by operator text.
        int ready = 0;
        int blocked = 0;
        for (XL16UDirectQueryBuilderPlan.Operation operation
                : artifactRequest.getBuilderPlan().getOperations()) {
            if (isReplayReady(operation)) {
                ready++;
            } else {
                blocked++;
            }
        }
        // Creation needs every operation to be replayable. An empty plan also lands here with
        // counts 0 and 0. Example: 4 operations, one of them DECLARE_QUERY_LOCAL, give 3 ready, 1
        // blocked and WAITING_FOR_OPERATION_REPLAY.
        if (blocked == 0) {
            return new XL16UDirectQueryBuilderArtifactFactoryPlan(
                    artifactRequest, State.READY_TO_CREATE_BUILDER, "", ready, blocked);
        }
        return new XL16UDirectQueryBuilderArtifactFactoryPlan(
                artifactRequest,
                State.WAITING_FOR_OPERATION_REPLAY,
                REASON_OPERATION_REPLAY_REQUIRED,
                ready,
                blocked);
    }

    /**
     * Maps the request's waiting state one to one; the ready state and any other value fall back
     * to WAITING_FOR_OPERATION_REPLAY, though fromRequest only calls this for requests that are
     * not ready.
     */
    private static State stateForBlockedRequest(XL16UDirectQueryBuilderArtifactRequest artifactRequest) {
        switch (artifactRequest.getState()) {
            case WAITING_FOR_EXPRESSION_OBJECT_COMPILER:
                return State.WAITING_FOR_EXPRESSION_OBJECT_COMPILER;
            case WAITING_FOR_CLIQUE_EMITTER:
                return State.WAITING_FOR_CLIQUE_EMITTER;
            case WAITING_FOR_CONTROL_OR_QUOTE_EMITTER:
                return State.WAITING_FOR_CONTROL_OR_QUOTE_EMITTER;
            case READY_FOR_ARTIFACT_CONSTRUCTION:
            default:
                return State.WAITING_FOR_OPERATION_REPLAY;
        }
    }

    /**
     * Node, literal, root, bound, this, extent-visibility, guard and clique kinds always pass.
     * Edges pass when their operator text is recognised. Query locals, traversals, groups,
     * contexts, control, block, quote and unsupported always fail.
     */
    private static boolean isReplayReady(XL16UDirectQueryBuilderPlan.Operation operation) {
        if (!operation.isEmitterSupported()) {
            return false;
        }
        switch (operation.getKind()) {
            case ADD_ANY_NODE:
            case ADD_LITERAL:
            case ADD_ROOT:
            case ADD_NODE:
            case ADD_BOUND_NODE:
            case SET_EXTENT_VISIBILITY:
            case ADD_THIS_NODE:
            case ADD_GUARD:
            case ADD_CLIQUE:
                return true;
            // Example: "->" passes as a standard operator, "-parent->" as a named edge and
            // "-(x+1)->" as an expression edge, while "-2x->" fails all three.
            case ADD_STANDARD_OR_NAMED_EDGE:
                return standardEdgeReplayReady(operation) || namedEdgeReplayReady(operation);
            case DECLARE_QUERY_LOCAL:
            case ADD_TRAVERSAL:
            case ADD_GROUP:
            case ADD_CONTEXT:
            case ADD_CONTROL:
            case ADD_BLOCK:
            case ADD_QUOTE:
            case UNSUPPORTED:
            default:
                return false;
        }
    }

    /**
     * Exact match against fixed spellings without trimming, so surrounding spaces fail here even
     * though the named and expression parsers trim; a null name matches nothing.
     */
    private static boolean standardEdgeReplayReady(XL16UDirectQueryBuilderPlan.Operation operation) {
        String op = operation.getSourceElement().getName();
        return "->".equals(op)
                || "-->".equals(op)
                || "<-".equals(op)
                || "<--".equals(op)
                || "--".equals(op)
                || "<->".equals(op)
                || "<-->".equals(op)
                || "+>".equals(op)
                || "<+".equals(op)
                || "-+-".equals(op)
                || "<+>".equals(op)
                || "/>".equals(op)
                || "</".equals(op)
                || "-/-".equals(op)
                || "</>".equals(op);
    }

    private static boolean namedEdgeReplayReady(XL16UDirectQueryBuilderPlan.Operation operation) {
        return namedEdgeDesignatorOf(operation.getSourceElement().getName()) != null
                || expressionEdgeDesignatorOf(operation.getSourceElement().getName()) != null;
    }

    /**
     * Strips the arrow ends and validates the rest as an identifier. The first matching shape
     * returns at once, so "-(x)->" gives null here instead of trying later shapes.
     */
    private static String namedEdgeDesignatorOf(String op) {
        String text = op == null ? "" : op.trim();
        // The length guard leaves room for inner text; "-->" passes it but yields an empty inner
        // text and so null.
        if (text.startsWith("-") && text.endsWith("->") && text.length() > 2) {
            return identifierDesignator(text.substring(1, text.length() - 2));
        }
        // "-foo-" gives "foo"; "-foo->" never gets here because the previous branch already
        // returned.
        if (text.startsWith("-") && text.endsWith("-") && text.length() > 2) {
            return identifierDesignator(text.substring(1, text.length() - 1));
        }
        // Length above 3 keeps "<->" out, where start index 2 would exceed end index 1; "<-a->"
        // gives "a".
        if (text.startsWith("<-") && text.endsWith("->") && text.length() > 3) {
            return identifierDesignator(text.substring(2, text.length() - 2));
        }
        // "<--" passes the length guard but leaves empty inner text, so null.
        if (text.startsWith("<-") && text.endsWith("-") && text.length() > 2) {
            return identifierDesignator(text.substring(2, text.length() - 1));
        }
        return null;
    }

    /**
     * The text between the brackets is only trimmed, not checked as an identifier, so "-(a + b)->"
     * gives "a + b".
     */
    private static String expressionEdgeDesignatorOf(String op) {
        String text = op == null ? "" : op.trim();
        if (text.startsWith("-(") && text.endsWith(")->")) {
            return expressionDesignator(text.substring(2, text.length() - 3));
        }
        if (text.startsWith("-(") && text.endsWith(")-")) {
            return expressionDesignator(text.substring(2, text.length() - 2));
        }
        if (text.startsWith("<-(") && text.endsWith(")->")) {
            return expressionDesignator(text.substring(3, text.length() - 3));
        }
        if (text.startsWith("<-(") && text.endsWith(")-")) {
            return expressionDesignator(text.substring(3, text.length() - 2));
        }
        return null;
    }

    /**
     * Whitespace-only contents count as no designator, e.g. "-( )-" gives null.
     */
    private static String expressionDesignator(String text) {
        String value = text == null ? "" : text.trim();
        return value.length() == 0 ? null : value;
    }

    /**
     * The whole untrimmed text must be a Java identifier, so "a1" passes while "1a" or "a-b" fail.
     */
    private static String identifierDesignator(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        if (!Character.isJavaIdentifierStart(text.charAt(0))) {
            return null;
        }
        for (int i = 1; i < text.length(); i++) {
            if (!Character.isJavaIdentifierPart(text.charAt(i))) {
                return null;
            }
        }
        return text;
    }

    /**
     * A null reason becomes "" and negative counts are clamped to 0, so getters never return null
     * or negative values.
     */
    private XL16UDirectQueryBuilderArtifactFactoryPlan(
            XL16UDirectQueryBuilderArtifactRequest artifactRequest,
            State state,
            String blockerReasonId,
            int replayReadyOperationCount,
            int replayBlockedOperationCount) {
        this.artifactRequest = XL16UContracts.requireNotNull(artifactRequest, "artifactRequest");
        this.state = XL16UContracts.requireNotNull(state, "state");
        this.blockerReasonId = blockerReasonId == null ? "" : blockerReasonId;
        this.replayReadyOperationCount = Math.max(0, replayReadyOperationCount);
        this.replayBlockedOperationCount = Math.max(0, replayBlockedOperationCount);
    }

    public XL16UDirectQueryBuilderArtifactRequest getArtifactRequest() {
        return artifactRequest;
    }

    public State getState() {
        return state;
    }

    public String getBlockerReasonId() {
        return blockerReasonId;
    }

    public int getReplayReadyOperationCount() {
        return replayReadyOperationCount;
    }

    public int getReplayBlockedOperationCount() {
        return replayBlockedOperationCount;
    }

    public boolean isReadyToCreateBuilder() {
        return state == State.READY_TO_CREATE_BUILDER;
    }
}
