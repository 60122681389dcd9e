/*
 * Turns each bytecode request for a preferred-unit projection into prepared work: the four
 * arguments of the runtime helper call as typed operands, each paired with the JVM descriptor the
 * request gives for that position. Projections follow request order, and a second pass collects
 * those that carry an unsupported reason; both lists are unmodifiable and fixed at construction. A
 * projection is unusable if its request was not ready, if the request did not supply exactly four
 * argument descriptors, or if an operand lacks a kind or a descriptor, or, for the value operand,
 * a non-empty expression. The whole result is ready only when there is one projection per counted
 * request and none is unsupported.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UAstOwnedBackendPhysicalProjectionPreparedWork {
    private final XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult requestResult;
    private final List<PreparedProjection> projections;
    private final List<PreparedProjection> unsupportedProjections;

    static XL16UAstOwnedBackendPhysicalProjectionPreparedWork fromRequestResult(
            XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult requestResult) {
        return new XL16UAstOwnedBackendPhysicalProjectionPreparedWork(requestResult);
    }

    private XL16UAstOwnedBackendPhysicalProjectionPreparedWork(
            XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult requestResult) {
        this.requestResult = XL16UContracts.requireNotNull(requestResult, "requestResult");
        this.projections = Collections.unmodifiableList(createProjections(requestResult));
        // filterUnsupportedProjections reads the projections field, so that field must be assigned
        // first.
        this.unsupportedProjections = Collections.unmodifiableList(filterUnsupportedProjections(projections));
    }

    private static List<PreparedProjection> createProjections(
            XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult requestResult) {
        // The current list size serves as the index, so a request with id r at position 1 gets
        // prepared id r#physical-projection-prepared-work#1.
        ArrayList<PreparedProjection> projections = new ArrayList<PreparedProjection>(
                requestResult.getRequestCount());
        for (XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult.PhysicalProjectionBytecodeRequest request
                : requestResult.getRequests()) {
            projections.add(PreparedProjection.fromRequest(request, projections.size()));
        }
        return projections;
    }

    private static List<PreparedProjection> filterUnsupportedProjections(List<PreparedProjection> projections) {
        ArrayList<PreparedProjection> unsupported = new ArrayList<PreparedProjection>();
        for (PreparedProjection projection : projections) {
            if (!projection.readyForAstOwnedPhysicalProjectionEmission()) {
                unsupported.add(projection);
            }
        }
        return unsupported;
    }

    public XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult getRequestResult() {
        return requestResult;
    }

    public List<PreparedProjection> getProjections() {
        return projections;
    }

    public List<PreparedProjection> getUnsupportedProjections() {
        return unsupportedProjections;
    }

    public PreparedProjection getFirstProjection() {
        return projections.isEmpty() ? null : projections.get(0);
    }

    public PreparedProjection getFirstUnsupportedProjection() {
        return unsupportedProjections.isEmpty() ? null : unsupportedProjections.get(0);
    }

    public int getProjectionCount() {
        return projections.size();
    }

    public int getUnsupportedProjectionCount() {
        return unsupportedProjections.size();
    }

    public boolean hasProjections() {
        return !projections.isEmpty();
    }

    public boolean hasUnsupportedProjections() {
        return !unsupportedProjections.isEmpty();
    }

    /**
     * Relies on getRequestCount matching the size of getRequests, because createProjections adds
     * exactly one projection for each request it iterates.
     */
    public boolean preparedEveryProjectionRequest() {
        return getProjectionCount() == requestResult.getRequestCount();
    }

    public boolean readyForAstOwnedPhysicalProjectionPreparedWork() {
        return preparedEveryProjectionRequest() && !hasUnsupportedProjections();
    }

    /**
     * The fields are set in order because the unsupported reason inspects the operand list built
     * just before it.
     */
    public static final class PreparedProjection {
        private final XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult.PhysicalProjectionBytecodeRequest request;
        private final String preparedId;
        private final List<PreparedOperand> operands;
        private final String unsupportedReason;

        private static PreparedProjection fromRequest(
                XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult.PhysicalProjectionBytecodeRequest request,
                int index) {
            return new PreparedProjection(request, index);
        }

        private PreparedProjection(
                XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult.PhysicalProjectionBytecodeRequest request,
                int index) {
            this.request = XL16UContracts.requireNotNull(request, "request");
            this.preparedId = request.getRequestId() + "#physical-projection-prepared-work#" + index;
            this.operands = Collections.unmodifiableList(createOperands(request));
            this.unsupportedReason = unsupportedReasonForRequest(request, operands);
        }

        private static List<PreparedOperand> createOperands(
                XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult.PhysicalProjectionBytecodeRequest request) {
            // Operands follow the helper's parameter order (value, scale, offset, temperature
            // flag), and descriptor i goes with operand i. For example, descriptors D, D, D, Z
            // give the value operand D and the flag Z.
            ArrayList<PreparedOperand> operands = new ArrayList<PreparedOperand>(4);
            List<String> descriptors = request.getArgumentJvmDescriptors();
            // Any other descriptor count returns an empty list instead of guessing positions.
            // unsupportedReasonForRequest then turns that into a reason, and getOperand would
            // throw.
            if (descriptors.size() != 4) {
                return operands;
            }
            operands.add(PreparedOperand.valueExpression(request.getValueExpression(), descriptors.get(0)));
            operands.add(PreparedOperand.doubleConstant(request.getScaleToCanonical(), descriptors.get(1)));
            operands.add(PreparedOperand.doubleConstant(request.getOffsetToCanonical(), descriptors.get(2)));
            operands.add(PreparedOperand.booleanConstant(request.isTemperatureDifference(), descriptors.get(3)));
            return operands;
        }

        /**
         * The request's own reason comes before the checks here, so a request that is not ready
         * reports its upstream message even when its operands are also missing.
         */
        private static String unsupportedReasonForRequest(
                XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult.PhysicalProjectionBytecodeRequest request,
                List<PreparedOperand> operands) {
            if (!request.readyForAstOwnedPhysicalProjectionBytecodeRequest()) {
                return request.getUnsupportedReason();
            }
            if (operands.size() != 4) {
                return "Preferred-unit projection prepared work requires value, scale, offset, and temperature operands.";
            }
            // The scan stops at the first incomplete operand, and the message does not say which
            // operand it was.
            for (PreparedOperand operand : operands) {
                if (!operand.readyForEmission()) {
                    return "Preferred-unit projection operand is incomplete.";
                }
            }
            return null;
        }

        public XL16UAstOwnedBackendPhysicalProjectionBytecodeRequestResult.PhysicalProjectionBytecodeRequest getRequest() {
            return request;
        }

        public String getPreparedId() {
            return preparedId;
        }

        public List<PreparedOperand> getOperands() {
            return operands;
        }

        /**
         * Indexes 0 to 3 are value, scale, offset and flag. Past the end, or on an empty operand
         * list, List.get throws IndexOutOfBoundsException rather than returning null.
         */
        public PreparedOperand getOperand(int index) {
            return operands.get(index);
        }

        public String getTargetInternalName() {
            return request.getTargetInternalName();
        }

        public String getTargetMethodName() {
            return request.getTargetMethodName();
        }

        public String getTargetJvmDescriptor() {
            return request.getTargetJvmDescriptor();
        }

        public String getUnsupportedReason() {
            return unsupportedReason;
        }

        /**
         * filterUnsupportedProjections uses this check; it is false once any step of
         * unsupportedReasonForRequest has set a message.
         */
        public boolean readyForAstOwnedPhysicalProjectionEmission() {
            return unsupportedReason == null;
        }
    }

    /**
     * One argument of the helper call, tagged by kind. Only the field that matches the kind
     * carries meaning, so readers must check getKind before reading a value.
     */
    public static final class PreparedOperand {
        enum Kind {
            VALUE_EXPRESSION,
            DOUBLE_CONSTANT,
            BOOLEAN_CONSTANT
        }

        private final Kind kind;
        private final String jvmDescriptor;
        private final String valueExpression;
        private final double doubleValue;
        private final boolean booleanValue;

        private static PreparedOperand valueExpression(String valueExpression, String jvmDescriptor) {
            // NaN and false fill the numeric and boolean fields this kind does not use.
            return new PreparedOperand(Kind.VALUE_EXPRESSION, jvmDescriptor, valueExpression, Double.NaN, false);
        }

        private static PreparedOperand doubleConstant(double value, String jvmDescriptor) {
            return new PreparedOperand(Kind.DOUBLE_CONSTANT, jvmDescriptor, null, value, false);
        }

        private static PreparedOperand booleanConstant(boolean value, String jvmDescriptor) {
            return new PreparedOperand(Kind.BOOLEAN_CONSTANT, jvmDescriptor, null, Double.NaN, value);
        }

        private PreparedOperand(
                Kind kind,
                String jvmDescriptor,
                String valueExpression,
                double doubleValue,
                boolean booleanValue) {
            this.kind = kind;
            this.jvmDescriptor = jvmDescriptor;
            this.valueExpression = valueExpression;
            this.doubleValue = doubleValue;
            this.booleanValue = booleanValue;
        }

        public Kind getKind() {
            return kind;
        }

        public String getJvmDescriptor() {
            return jvmDescriptor;
        }

        public String getValueExpression() {
            return valueExpression;
        }

        public double getDoubleValue() {
            return doubleValue;
        }

        public boolean getBooleanValue() {
            return booleanValue;
        }

        /**
         * Constant operands need only a kind and a descriptor, since their value is always set. A
         * value expression must also be non-null and non-empty.
         */
        public boolean readyForEmission() {
            if (kind == null || jvmDescriptor == null) {
                return false;
            }
            return kind != Kind.VALUE_EXPRESSION
                    || (valueExpression != null && !valueExpression.isEmpty());
        }
    }
}
