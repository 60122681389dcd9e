/*
 * Turns a query expression's pattern elements, in source order, into operations. Each operation
 * records a kind, its source element, a blocker reason id (empty means the emitter supports it)
 * and, for some kinds, an expression request. fromQuery maps each element through operationFor,
 * which builds a supported, blocked or expression-backed operation by element kind. Later queries
 * scan that fixed list: counts and the first blocker give readiness, and expression object plans
 * are rebuilt from the requests on each call.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Source-ordered direct query text IR to pattern-builder emitter plan. */
public final class XL16UDirectQueryBuilderPlan {
    public enum OperationKind {
        DECLARE_QUERY_LOCAL,
        SET_EXTENT_VISIBILITY,
        ADD_BOUND_NODE,
        ADD_NODE,
        ADD_ANY_NODE,
        ADD_THIS_NODE,
        ADD_ROOT,
        ADD_STANDARD_OR_NAMED_EDGE,
        ADD_TRAVERSAL,
        ADD_GUARD,
        ADD_GROUP,
        ADD_CONTEXT,
        ADD_CONTROL,
        ADD_BLOCK,
        ADD_QUOTE,
        ADD_LITERAL,
        ADD_CLIQUE,
        UNSUPPORTED
    }

    /**
     * These ids are stored on blocked operations and read back through getFirstBlockerReasonId by
     * the artifact request.
     */
    public static final String REASON_EXPRESSION_COMPILER_REQUIRED =
            "XL16U-DIRECT-QUERY-EXPRESSION-COMPILER-REQUIRED";
    public static final String REASON_CONTROL_EMITTER_REQUIRED =
            "XL16U-DIRECT-QUERY-CONTROL-EMITTER-REQUIRED";
    public static final String REASON_CLIQUE_EMITTER_REQUIRED =
            "XL16U-DIRECT-QUERY-CLIQUE-EMITTER-REQUIRED";
    public static final String REASON_QUOTE_EMITTER_REQUIRED =
            "XL16U-DIRECT-QUERY-QUOTE-EMITTER-REQUIRED";
    public static final String REASON_UNKNOWN_ELEMENT =
            "XL16U-DIRECT-QUERY-UNKNOWN-ELEMENT";

    private final XL16UQueryExpressionIr query;
    private final List<Operation> operations;

    /**
     * One planned emitter step per pattern element; it has no index, so its position in the
     * operations list is the only record of source order.
     */
    public static final class Operation {
        private final OperationKind kind;
        private final XL16UQueryPatternElementIr sourceElement;
        private final String blockerReasonId;
        private final XL16UDirectQueryExpressionRequest expressionRequest;

        private Operation(
                OperationKind kind,
                XL16UQueryPatternElementIr sourceElement,
                String blockerReasonId,
                XL16UDirectQueryExpressionRequest expressionRequest) {
            this.kind = XL16UContracts.requireNotNull(kind, "kind");
            this.sourceElement =
                    XL16UContracts.requireNotNull(sourceElement, "sourceElement");
            // Storing "" for null lets isEmitterSupported test only the length.
            this.blockerReasonId = blockerReasonId == null ? "" : blockerReasonId;
            // May stay null; only expressionBacked supplies a request, and hasExpressionRequest
            // tests for it.
            this.expressionRequest = expressionRequest;
        }

        public OperationKind getKind() {
            return kind;
        }

        public XL16UQueryPatternElementIr getSourceElement() {
            return sourceElement;
        }

        public String getBlockerReasonId() {
            return blockerReasonId;
        }

        public boolean isEmitterSupported() {
            return blockerReasonId.length() == 0;
        }

        public XL16UDirectQueryExpressionRequest getExpressionRequest() {
            return expressionRequest;
        }

        public boolean hasExpressionRequest() {
            return expressionRequest != null;
        }
    }

    /**
     * An empty query gives an empty plan, which reads as emitter-ready with no blocker.
     */
    public static XL16UDirectQueryBuilderPlan fromQuery(XL16UQueryExpressionIr query) {
        if (query == null) {
            throw new IllegalArgumentException("query must not be null");
        }
        ArrayList<Operation> operations = new ArrayList<Operation>();
        for (XL16UQueryPatternElementIr element : query.getPatternElements()) {
            operations.add(operationFor(element));
        }
        return new XL16UDirectQueryBuilderPlan(query, operations);
    }

    private static Operation operationFor(XL16UQueryPatternElementIr element) {
        // CONTROL, FOR_PRODUCTION and BLOCK all become ADD_CONTROL with the control reason.
        switch (element.getKind()) {
            case QUERY_LOCAL_DECLARATION:
                return supported(OperationKind.DECLARE_QUERY_LOCAL, element);
            case EXTENT_VISIBILITY:
                // Expression-backed kinds other than LITERAL keep the empty reason passed in and
                // so count as supported while still carrying a request.
                return expressionBacked(OperationKind.SET_EXTENT_VISIBILITY, element, XL16UDirectQueryExpressionRequest.Kind.EXTENT_VISIBILITY, "");
            case BOUND_NODE:
                return supported(OperationKind.ADD_BOUND_NODE, element);
            case NODE:
                return supported(OperationKind.ADD_NODE, element);
            case ANY_NODE:
                return supported(OperationKind.ADD_ANY_NODE, element);
            case THIS_NODE:
                return expressionBacked(OperationKind.ADD_THIS_NODE, element, XL16UDirectQueryExpressionRequest.Kind.THIS_NODE, "");
            case ROOT:
                return supported(OperationKind.ADD_ROOT, element);
            case EDGE:
                return supported(OperationKind.ADD_STANDARD_OR_NAMED_EDGE, element);
            case TRAVERSAL:
                return supported(OperationKind.ADD_TRAVERSAL, element);
            case GUARD:
                return expressionBacked(OperationKind.ADD_GUARD, element, XL16UDirectQueryExpressionRequest.Kind.GUARD, "");
            case GROUP:
                return supported(OperationKind.ADD_GROUP, element);
            case CONTEXT:
                return supported(OperationKind.ADD_CONTEXT, element);
            case CONTROL:
            case FOR_PRODUCTION:
            case BLOCK:
                return blocked(OperationKind.ADD_CONTROL, element, REASON_CONTROL_EMITTER_REQUIRED);
            case QUOTE:
                return blocked(OperationKind.ADD_QUOTE, element, REASON_QUOTE_EMITTER_REQUIRED);
            case LITERAL:
                // For LITERAL, expressionBacked replaces this reason with the readiness of the
                // literal's expression object plan.
                return expressionBacked(OperationKind.ADD_LITERAL, element, XL16UDirectQueryExpressionRequest.Kind.LITERAL_NODE, REASON_EXPRESSION_COMPILER_REQUIRED);
            case CLIQUE:
                // A clique is supported only when its execution plan reports an executable shape;
                // otherwise the whole clique is blocked with the clique reason.
                return simpleCliqueReady(element)
                        ? supported(OperationKind.ADD_CLIQUE, element)
                        : blocked(OperationKind.ADD_CLIQUE, element, REASON_CLIQUE_EMITTER_REQUIRED);
            // Element kinds not listed become UNSUPPORTED with the unknown-element reason, which
            // keeps the plan from being emitter-ready.
            default:
                return blocked(OperationKind.UNSUPPORTED, element, REASON_UNKNOWN_ELEMENT);
        }
    }

    private static boolean simpleCliqueReady(XL16UQueryPatternElementIr element) {
        return XL16UQueryCliqueIr.fromPatternElement(element)
                .toExecutionPlan()
                .isExecutableShape();
    }

    private static Operation supported(
            OperationKind kind, XL16UQueryPatternElementIr element) {
        return new Operation(kind, element, "", null);
    }

    private static Operation blocked(
            OperationKind kind, XL16UQueryPatternElementIr element, String reason) {
        return new Operation(kind, element, reason, null);
    }

    private static Operation expressionBacked(
            OperationKind kind,
            XL16UQueryPatternElementIr element,
            XL16UDirectQueryExpressionRequest.Kind expressionKind,
            String reason) {
        XL16UDirectQueryExpressionRequest request = XL16UDirectQueryExpressionRequest.of(
                expressionKind, expressionSourceOf(element), element.getRange());
        String blockerReason = reason;
        // Only literal nodes are checked here: a ready object plan clears the blocker, otherwise
        // the object plan's own blocker id is stored.
        if (expressionKind == XL16UDirectQueryExpressionRequest.Kind.LITERAL_NODE) {
            XL16UDirectQueryExpressionObjectPlan objectPlan = request.toExpressionObjectPlan();
            blockerReason = objectPlan.isReady()
                    ? ""
                    : objectPlan.getBlockerReasonId();
        }
        return new Operation(kind, element, blockerReason, request);
    }

    /**
     * Picks the most specific text: secondary text, else the name, else the element's full source
     * text.
     */
    private static String expressionSourceOf(XL16UQueryPatternElementIr element) {
        if (element.hasSecondaryText()) {
            return element.getSecondaryText();
        }
        if (element.hasName()) {
            return element.getName();
        }
        return element.getSourceText();
    }

    private XL16UDirectQueryBuilderPlan(
            XL16UQueryExpressionIr query, List<Operation> operations) {
        this.query = query;
        // Copied and then wrapped, so later changes to the caller's list do not reach the plan and
        // callers of getOperations cannot modify it.
        this.operations = Collections.unmodifiableList(
                new ArrayList<Operation>(
                        XL16UContracts.requireNotNull(operations, "operations")));
    }

    public XL16UQueryExpressionIr getQuery() {
        return query;
    }

    public List<Operation> getOperations() {
        return operations;
    }

    public int getOperationCount() {
        return operations.size();
    }

    /**
     * Counts operations with a non-empty blocker id, e.g. 2 for a plan of a node, a quote and an
     * unknown element.
     */
    public int getUnsupportedOperationCount() {
        int count = 0;
        for (Operation operation : operations) {
            if (!operation.isEmitterSupported()) {
                count++;
            }
        }
        return count;
    }

    public boolean isEmitterReady() {
        return getUnsupportedOperationCount() == 0;
    }

    /**
     * Returns the reason of the earliest blocked operation in source order, or "" when none is
     * blocked; the artifact request takes its state from this alone.
     */
    public String getFirstBlockerReasonId() {
        for (Operation operation : operations) {
            if (!operation.isEmitterSupported()) {
                return operation.getBlockerReasonId();
            }
        }
        return "";
    }

    /**
     * Builds a new unmodifiable list on every call, so getExpressionRequestCount rebuilds it just
     * to count.
     */
    public List<XL16UDirectQueryExpressionRequest> getExpressionRequests() {
        ArrayList<XL16UDirectQueryExpressionRequest> requests =
                new ArrayList<XL16UDirectQueryExpressionRequest>();
        for (Operation operation : operations) {
            if (operation.hasExpressionRequest()) {
                requests.add(operation.getExpressionRequest());
            }
        }
        return Collections.unmodifiableList(requests);
    }

    public int getExpressionRequestCount() {
        return getExpressionRequests().size();
    }

    /**
     * Calls toExpressionObjectPlan again on every request, in operation order; the ready-count and
     * first-blocker methods below each repeat this.
     */
    public List<XL16UDirectQueryExpressionObjectPlan> getExpressionObjectPlans() {
        ArrayList<XL16UDirectQueryExpressionObjectPlan> plans =
                new ArrayList<XL16UDirectQueryExpressionObjectPlan>();
        for (XL16UDirectQueryExpressionRequest request : getExpressionRequests()) {
            plans.add(request.toExpressionObjectPlan());
        }
        return Collections.unmodifiableList(plans);
    }

    public int getReadyExpressionObjectPlanCount() {
        int count = 0;
        for (XL16UDirectQueryExpressionObjectPlan plan : getExpressionObjectPlans()) {
            if (plan.isReady()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Looks only at expression object plans, so a plan whose only blocker is a quote and which has
     * no expression requests returns "" here.
     */
    public String getFirstExpressionObjectPlanBlockerReasonId() {
        for (XL16UDirectQueryExpressionObjectPlan plan : getExpressionObjectPlans()) {
            if (!plan.isReady()) {
                return plan.getBlockerReasonId();
            }
        }
        return "";
    }

    public XL16UDirectQueryBuilderArtifactRequest toArtifactRequest() {
        return XL16UDirectQueryBuilderArtifactRequest.fromBuilderPlan(this);
    }
}
