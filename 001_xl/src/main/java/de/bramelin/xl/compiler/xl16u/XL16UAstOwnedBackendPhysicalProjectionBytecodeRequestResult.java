/*
 * Turns each physical-projection plan of a plan result into a bytecode request that describes a
 * helper method call in JVM terms. The constructor builds the requests in plan order, numbering
 * each by its position, then copies the not-ready ones into a second list, and wraps both lists
 * unmodifiable. Each request maps the plan's dotted owner to an internal name, converts a
 * source-style descriptor such as "(double)double" into a JVM one, splits that into argument and
 * return parts, and counts stack slots. A request is unsupported when its plan is not ready or a
 * conversion fails. The result is ready only when every plan got a request and none is
 * unsupported.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendPhysicalProjectionPlanResult.PhysicalProjectionPlan;

/**
 * XL 1.6U bytecode request descriptors for AST-owned physical projection plans.
 */
final class XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult {

    private final XL16UAstOwnedBackendPhysicalProjectionPlanResult planResult;
    /**
     * One request per plan, in the order getPlans returns them; the list is unmodifiable once the
     * constructor finishes.
     */
    private final List<PhysicalProjectionBytecodeRequest> requests;
    /**
     * The requests whose unsupportedReason is non-null, kept in the same relative order as in
     * requests.
     */
    private final List<PhysicalProjectionBytecodeRequest> unsupportedRequests;

    static XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult fromPlanResult(
        final XL16UAstOwnedBackendPhysicalProjectionPlanResult planResult
    ) {
        return new XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult(planResult);
    }

    private XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult(
        final XL16UAstOwnedBackendPhysicalProjectionPlanResult planResult
    ) {
        this.planResult = XL16UContracts.requireNotNull(
            planResult,
            "planResult"
        );
        // The next statement passes this field to filterUnsupportedRequests, so this field must be
        // assigned first.
        this.requests = Collections.unmodifiableList(createRequests(planResult));
        this.unsupportedRequests = Collections.unmodifiableList(
            filterUnsupportedRequests(requests)
        );
    }

    private static List<PhysicalProjectionBytecodeRequest> createRequests(
        final XL16UAstOwnedBackendPhysicalProjectionPlanResult planResult
    ) {
        // getPlanCount only sizes the list; the loop adds one entry for each element of getPlans.
        final ArrayList<PhysicalProjectionBytecodeRequest> requests =
            new ArrayList<PhysicalProjectionBytecodeRequest>(
                planResult.getPlanCount()
            );

        for (PhysicalProjectionPlan plan : planResult.getPlans()) {
            // requests.size() is read before add, which gives each request its zero-based
            // position: the first plan gets index 0, the third gets 2, and that index ends up in
            // the request id.
            requests.add(
                PhysicalProjectionBytecodeRequest.fromPlan(
                    plan,
                    requests.size()
                )
            );
        }

        return requests;
    }

    private static List<PhysicalProjectionBytecodeRequest>
            filterUnsupportedRequests(
        final List<PhysicalProjectionBytecodeRequest> requests
    ) {
        final ArrayList<PhysicalProjectionBytecodeRequest> unsupported =
            new ArrayList<PhysicalProjectionBytecodeRequest>();

        for (PhysicalProjectionBytecodeRequest request : requests) {
            // A request counts as unsupported exactly when its constructor recorded a reason.
            if (!request.readyForAstOwnedPhysicalProjectionBytecodeRequest()) {
                unsupported.add(request);
            }
        }

        return unsupported;
    }

    public XL16UAstOwnedBackendPhysicalProjectionPlanResult getPlanResult() {
        return planResult;
    }

    public List<PhysicalProjectionBytecodeRequest> getRequests() {
        return requests;
    }

    public List<PhysicalProjectionBytecodeRequest> getUnsupportedRequests() {
        return unsupportedRequests;
    }

    public PhysicalProjectionBytecodeRequest getFirstRequest() {
        // Returns null rather than throwing when the plan result produced no requests.
        return requests.isEmpty() ? null : requests.get(0);
    }

    public PhysicalProjectionBytecodeRequest getFirstUnsupportedRequest() {
        return unsupportedRequests.isEmpty()
            ? null
            : unsupportedRequests.get(0);
    }

    public int getRequestCount() {
        return requests.size();
    }

    public int getUnsupportedRequestCount() {
        return unsupportedRequests.size();
    }

    public boolean hasRequests() {
        return !requests.isEmpty();
    }

    public boolean hasUnsupportedRequests() {
        return !unsupportedRequests.isEmpty();
    }

    public boolean requestedEveryProjectionPlan() {
        // Compares against the plan result's reported count, not against the list iterated in
        // createRequests, so it is true only when both agree.
        return getRequestCount() == planResult.getPlanCount();
    }

    public boolean readyForAstOwnedPhysicalProjectionBytecodeRequests() {
        // Ready means full coverage and no unsupported request; an empty plan result whose count
        // is zero passes both checks and counts as ready.
        return requestedEveryProjectionPlan() && !hasUnsupportedRequests();
    }

    /**
     * One helper static projection invocation that can be emitted as bytecode.
     */
    public static final class PhysicalProjectionBytecodeRequest {

        /**
         * Source of this request's descriptor and owner; the value, scale, offset and temperature
         * getters delegate to it.
         */
        private final PhysicalProjectionPlan plan;
        private final String requestId;
        private final String targetOwner;
        private final String targetInternalName;
        private final String targetMethodName;
        private final String targetDescriptor;
        private final String targetJvmDescriptor;
        private final List<String> argumentJvmDescriptors;
        private final String returnJvmDescriptor;
        /**
         * Operand stack slots the arguments occupy: 2 for each J or D argument and 1 for every
         * other argument.
         */
        private final int consumedStackSlots;
        /**
         * Slots the return value leaves on the stack: 0 for V, 2 for J or D, and 1 otherwise.
         */
        private final int producedStackSlots;
        /**
         * Null means ready; otherwise this holds either the plan's own reason or the
         * descriptor-conversion message.
         */
        private final String unsupportedReason;

        private static PhysicalProjectionBytecodeRequest fromPlan(
            final PhysicalProjectionPlan plan,
            final int index
        ) {
            return new PhysicalProjectionBytecodeRequest(plan, index);
        }

        private PhysicalProjectionBytecodeRequest(
            final PhysicalProjectionPlan plan,
            final int index
        ) {
            this.plan = XL16UContracts.requireNotNull(plan, "plan");
            // Example: index 2 appends "#physical-projection-bytecode-request#2" to the plan id,
            // so requests built from one plan result get distinct ids.
            this.requestId = plan.getPlanId()
                + "#physical-projection-bytecode-request#"
                + index;
            // Each derived field below depends on the one before it: owner, then internal name;
            // descriptor, then JVM descriptor, then its argument and return parts and their slot
            // counts; the reason check reads all of them.
            this.targetOwner = plan.getTargetOwner();
            this.targetInternalName = toInternalName(targetOwner);
            this.targetMethodName = plan.getTargetMethodName();
            this.targetDescriptor = plan.getTargetDescriptor();
            this.targetJvmDescriptor = toJvmMethodDescriptor(targetDescriptor);
            this.argumentJvmDescriptors = Collections.unmodifiableList(
                argumentDescriptors(targetJvmDescriptor)
            );
            this.returnJvmDescriptor = returnDescriptor(targetJvmDescriptor);
            this.consumedStackSlots = countSlots(argumentJvmDescriptors);
            this.producedStackSlots = slotCount(returnJvmDescriptor);
            this.unsupportedReason = unsupportedReasonForPlan(
                plan,
                targetInternalName,
                targetJvmDescriptor,
                argumentJvmDescriptors,
                returnJvmDescriptor
            );
        }

        private static String unsupportedReasonForPlan(
            final PhysicalProjectionPlan plan,
            final String targetInternalName,
            final String targetJvmDescriptor,
            final List<String> argumentJvmDescriptors,
            final String returnJvmDescriptor
        ) {
            // A plan that is not ready passes its own reason through unchanged, so descriptor
            // problems are reported only for ready plans.
            if (!plan.readyForAstOwnedPhysicalProjection()) {
                return plan.getUnsupportedReason();
            }

            // An empty argument list is rejected as well, so a helper with no parameters such as
            // "()double" is unsupported even though its descriptor converts.
            if (
                targetInternalName == null ||
                targetJvmDescriptor == null ||
                returnJvmDescriptor == null ||
                argumentJvmDescriptors.isEmpty()
            ) {
                return "Preferred-unit projection helper descriptor cannot be converted to JVM bytecode metadata.";
            }

            return null;
        }

        private static String toInternalName(final String owner) {
            // A null owner stays null here, and for a ready plan that makes the request
            // unsupported.
            return owner == null ? null : owner.replace('.', '/');
        }

        private static String toJvmMethodDescriptor(final String descriptor) {
            if (descriptor == null) {
                return null;
            }

            // Only the first '(' and the first ')' after it are used; if either is missing, the
            // conversion gives null.
            final int open = descriptor.indexOf('(');
            final int close = descriptor.indexOf(')', open);

            if (open < 0 || close < open) {
                return null;
            }

            // Example: "(double, int)long" splits into arguments "double, int" and return type
            // "long", and becomes "(DI)J".
            final String arguments = descriptor.substring(open + 1, close);
            final String returnType = descriptor.substring(close + 1);
            final StringBuilder builder = new StringBuilder();

            builder.append('(');

            if (!arguments.isEmpty()) {
                // Parameters are comma-separated names, each trimmed; any name that is not a
                // primitive type or void makes the whole descriptor null.
                final String[] parts = arguments.split(",");
                for (int i = 0; i < parts.length; i++) {
                    final String jvmDescriptor =
                        toJvmTypeDescriptor(parts[i].trim());
                    if (jvmDescriptor == null) {
                        return null;
                    }
                    builder.append(jvmDescriptor);
                }
            }

            // The return name is mapped the same way, so an empty return type after ')' also gives
            // null.
            final String returnDescriptor = toJvmTypeDescriptor(returnType.trim());
            if (returnDescriptor == null) {
                return null;
            }

            builder.append(')').append(returnDescriptor);
            return builder.toString();
        }

        /**
         * Maps Java primitive type names and void to their one-letter JVM descriptors; array
         * names, class names and any other text return null.
         */
        private static String toJvmTypeDescriptor(final String typeName) {
            if ("boolean".equals(typeName)) {
                return "Z";
            }
            if ("byte".equals(typeName)) {
                return "B";
            }
            if ("char".equals(typeName)) {
                return "C";
            }
            if ("short".equals(typeName)) {
                return "S";
            }
            if ("int".equals(typeName)) {
                return "I";
            }
            if ("long".equals(typeName)) {
                return "J";
            }
            if ("float".equals(typeName)) {
                return "F";
            }
            if ("double".equals(typeName)) {
                return "D";
            }
            if ("void".equals(typeName)) {
                return "V";
            }
            return null;
        }

        private static List<String> argumentDescriptors(
            final String methodDescriptor
        ) {
            final ArrayList<String> descriptors = new ArrayList<String>();

            if (methodDescriptor == null) {
                return descriptors;
            }

            final int open = methodDescriptor.indexOf('(');
            final int close = methodDescriptor.indexOf(')', open);

            if (open < 0 || close < open) {
                return descriptors;
            }

            // Each step consumes one single-letter descriptor, so "(DI)J" yields "D" and then "I".
            int index = open + 1;
            while (index < close) {
                final int next = nextDescriptorEnd(methodDescriptor, index, close);
                if (next < 0) {
                    // An unrecognised character discards what was already collected; the empty
                    // list then makes unsupportedReasonForPlan report a conversion failure.
                    return new ArrayList<String>();
                }
                descriptors.add(methodDescriptor.substring(index, next));
                index = next;
            }

            return descriptors;
        }

        private static int nextDescriptorEnd(
            final String descriptor,
            final int start,
            final int limit
        ) {
            if (start >= limit) {
                return -1;
            }

            final char c = descriptor.charAt(start);
            // Only the primitive and void letters are recognised; object ('L') and array ('[')
            // descriptors end the parse.
            if ("ZBCSIJFDV".indexOf(c) >= 0) {
                return start + 1;
            }

            return -1;
        }

        private static String returnDescriptor(final String methodDescriptor) {
            if (methodDescriptor == null) {
                return null;
            }

            // Everything after the first ')' is the return descriptor; "(D)" with nothing after it
            // gives null.
            final int close = methodDescriptor.indexOf(')');
            if (close < 0 || close + 1 >= methodDescriptor.length()) {
                return null;
            }

            return methodDescriptor.substring(close + 1);
        }

        private static int countSlots(final List<String> descriptors) {
            int slots = 0;
            for (String descriptor : descriptors) {
                slots += slotCount(descriptor);
            }
            return slots;
        }

        private static int slotCount(final String descriptor) {
            if (descriptor == null || descriptor.isEmpty() || "V".equals(descriptor)) {
                return 0;
            }
            // long and double take two JVM slots; for "(DI)J" this gives 3 consumed and 2
            // produced.
            return "J".equals(descriptor) || "D".equals(descriptor) ? 2 : 1;
        }

        public PhysicalProjectionPlan getPlan() {
            return plan;
        }

        public String getRequestId() {
            return requestId;
        }

        public String getTargetOwner() {
            return targetOwner;
        }

        public String getTargetInternalName() {
            return targetInternalName;
        }

        public String getTargetMethodName() {
            return targetMethodName;
        }

        public String getTargetDescriptor() {
            return targetDescriptor;
        }

        public String getTargetJvmDescriptor() {
            return targetJvmDescriptor;
        }

        public List<String> getArgumentJvmDescriptors() {
            return argumentJvmDescriptors;
        }

        public String getReturnJvmDescriptor() {
            return returnJvmDescriptor;
        }

        public int getConsumedStackSlots() {
            return consumedStackSlots;
        }

        public int getProducedStackSlots() {
            return producedStackSlots;
        }

        public String getValueExpression() {
            return plan.getValueExpression();
        }

        public double getScaleToCanonical() {
            return plan.getScaleToCanonical();
        }

        public double getOffsetToCanonical() {
            return plan.getOffsetToCanonical();
        }

        public boolean isTemperatureDifference() {
            return plan.isTemperatureDifference();
        }

        public String getUnsupportedReason() {
            return unsupportedReason;
        }

        public boolean readyForAstOwnedPhysicalProjectionBytecodeRequest() {
            return unsupportedReason == null;
        }
    }
}
