/*
 * Turns each AST-owned runtime-hook plan into a bytecode-emission request and groups those
 * requests for the code generator. The outer class builds one request per plan, in plan order, and
 * then builds read-only views from that list once: by hook kind, range checks, physical-value
 * checks, the two physical-value directions, and requests that are not ready. Each nested request
 * converts the plan's source-style target signature, such as "(double, java.lang.String)boolean",
 * into a JVM method descriptor. It then splits that descriptor into argument and return parts,
 * derives a wrapper descriptor for physical-value hooks, and counts operand-stack slots. Readiness
 * and fallback answers combine the plan result's own verdict with these per-request checks.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendRuntimeHookPlanResult.RuntimeHookPlan;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;
import de.bramelin.xl.compiler.xl16u.types.DimensionVector;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Bytecode-emission request view computed from AST-owned runtime-hook plans.
 *
 * <p>Each request exposes the JVM target descriptor and stack shape required
 * by its plan.</p>
 */
final class XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult
{
    private final XL16UAstOwnedBackendRuntimeHookPlanResult planResult;
    private final List<RuntimeHookBytecodeRequest> requests;
    /**
     * Holds an entry for every RuntimeHookKind constant, so a kind with no requests maps to an
     * empty list rather than being absent.
     */
    private final Map<RuntimeHookKind, List<RuntimeHookBytecodeRequest>> requestsByRuntimeHookKind;
    private final List<RuntimeHookBytecodeRequest> rangeCheckRequests;
    private final List<RuntimeHookBytecodeRequest> physicalValueRequests;
    private final List<RuntimeHookBytecodeRequest> physicalValueNormalizationRequests;
    private final List<RuntimeHookBytecodeRequest> physicalValueProjectionRequests;
    /**
     * Holds requests whose own readiness check fails; this list feeds both the readiness verdict
     * and the compatibility-fallback verdict.
     */
    private final List<RuntimeHookBytecodeRequest> unsupportedRequests;

    static XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult fromPlanResult(
        final XL16UAstOwnedBackendRuntimeHookPlanResult planResult)
    {
        return new XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult(planResult);
    }

    private XL16UAstOwnedBackendRuntimeHookBytecodeRequestResult(
        final XL16UAstOwnedBackendRuntimeHookPlanResult planResult)
    {
        // The request list must be built before every other field, because each index and filter
        // below is computed from it and stores a snapshot that is never rebuilt.
        this.planResult = XL16UContracts.requireNotNull(planResult, "planResult");
        this.requests = Collections.unmodifiableList(createRequests(planResult));
        this.requestsByRuntimeHookKind = indexByRuntimeHookKind(requests);
        this.rangeCheckRequests = Collections.unmodifiableList(filterRangeCheckRequests(requests));
        this.physicalValueRequests = Collections.unmodifiableList(filterPhysicalValueRequests(requests));
        // Selected by direction alone, independent of whether the plan is a physical-value check
        // plan; a request whose direction is null lands in neither directional list.
        this.physicalValueNormalizationRequests
            = Collections.unmodifiableList(filterPhysicalValueRequests(
                requests,
                PhysicalValueDirection.NORMALIZE_TO_CANONICAL));
        this.physicalValueProjectionRequests
            = Collections.unmodifiableList(filterPhysicalValueRequests(
                requests,
                PhysicalValueDirection.PROJECT_FROM_CANONICAL));
        this.unsupportedRequests
            = Collections.unmodifiableList(filterUnsupportedRequests(requests));
    }

    /**
     * Produces exactly one request per plan returned by getPlans(), in the same order, so list
     * positions line up with the plan result's plan order.
     */
    private static List<RuntimeHookBytecodeRequest> createRequests(
        final XL16UAstOwnedBackendRuntimeHookPlanResult planResult)
    {
        final ArrayList<RuntimeHookBytecodeRequest> requests
            = new ArrayList<RuntimeHookBytecodeRequest>(planResult.getPlanCount());
        for (RuntimeHookPlan plan : planResult.getPlans()) {
            requests.add(RuntimeHookBytecodeRequest.fromPlan(plan));
        }
        return requests;
    }

    private static Map<RuntimeHookKind, List<RuntimeHookBytecodeRequest>> indexByRuntimeHookKind(
        final List<RuntimeHookBytecodeRequest> requests)
    {
        final EnumMap<RuntimeHookKind, List<RuntimeHookBytecodeRequest>> indexed
            = new EnumMap<RuntimeHookKind, List<RuntimeHookBytecodeRequest>>(RuntimeHookKind.class);
        // Pre-filling every kind first lets the loop below append without a null check, and lets
        // getRequests(kind) return an empty list for a kind no plan uses.
        for (RuntimeHookKind kind : RuntimeHookKind.values()) {
            indexed.put(kind, new ArrayList<RuntimeHookBytecodeRequest>());
        }
        for (RuntimeHookBytecodeRequest request : requests) {
            indexed.get(request.getRuntimeHookKind()).add(request);
        }
        // Each bucket is wrapped only after all requests are added, because the wrappers are
        // read-only and the appends above need the mutable lists.
        for (RuntimeHookKind kind : RuntimeHookKind.values()) {
            indexed.put(kind, Collections.unmodifiableList(indexed.get(kind)));
        }
        return Collections.unmodifiableMap(indexed);
    }

    private static List<RuntimeHookBytecodeRequest> filterRangeCheckRequests(
        final List<RuntimeHookBytecodeRequest> requests)
    {
        final ArrayList<RuntimeHookBytecodeRequest> filtered = new ArrayList<RuntimeHookBytecodeRequest>();
        for (RuntimeHookBytecodeRequest request : requests) {
            if (request.isRangeCheckRequest()) {
                filtered.add(request);
            }
        }
        return filtered;
    }

    /**
     * A request counts as unsupported when its readiness check fails for any reason, whether from
     * the plan itself or from a descriptor that could not be converted or parsed.
     */
    private static List<RuntimeHookBytecodeRequest> filterUnsupportedRequests(
        final List<RuntimeHookBytecodeRequest> requests)
    {
        final ArrayList<RuntimeHookBytecodeRequest> filtered = new ArrayList<RuntimeHookBytecodeRequest>();
        for (RuntimeHookBytecodeRequest request : requests) {
            if (!request.readyForAstOwnedRuntimeHookBytecodeRequest()) {
                filtered.add(request);
            }
        }
        return filtered;
    }

    private static List<RuntimeHookBytecodeRequest> filterPhysicalValueRequests(
        final List<RuntimeHookBytecodeRequest> requests)
    {
        final ArrayList<RuntimeHookBytecodeRequest> filtered = new ArrayList<RuntimeHookBytecodeRequest>();
        for (RuntimeHookBytecodeRequest request : requests) {
            if (request.isPhysicalValueRequest()) {
                filtered.add(request);
            }
        }
        return filtered;
    }

    /**
     * Uses identity comparison on the enum, so the same call serves both NORMALIZE_TO_CANONICAL
     * and PROJECT_FROM_CANONICAL selection.
     */
    private static List<RuntimeHookBytecodeRequest> filterPhysicalValueRequests(
        final List<RuntimeHookBytecodeRequest> requests,
        final PhysicalValueDirection direction)
    {
        final ArrayList<RuntimeHookBytecodeRequest> filtered = new ArrayList<RuntimeHookBytecodeRequest>();
        for (RuntimeHookBytecodeRequest request : requests) {
            if (request.getPhysicalValueDirection() == direction) {
                filtered.add(request);
            }
        }
        return filtered;
    }

    public XL16UAstOwnedBackendRuntimeHookPlanResult getPlanResult() {
        return planResult;
    }

    public List<RuntimeHookBytecodeRequest> getRequests() {
        return requests;
    }

    public List<RuntimeHookBytecodeRequest> getRangeCheckRequests() {
        return rangeCheckRequests;
    }

    public List<RuntimeHookBytecodeRequest> getPhysicalValueRequests() {
        return physicalValueRequests;
    }

    public List<RuntimeHookBytecodeRequest> getPhysicalValueNormalizationRequests() {
        return physicalValueNormalizationRequests;
    }

    public List<RuntimeHookBytecodeRequest> getPhysicalValueProjectionRequests() {
        return physicalValueProjectionRequests;
    }

    public List<RuntimeHookBytecodeRequest> getUnsupportedRequests() {
        return unsupportedRequests;
    }

    /**
     * Returns the pre-built read-only bucket for the kind; for any kind constant this is non-null,
     * possibly empty.
     */
    public List<RuntimeHookBytecodeRequest> getRequests(final RuntimeHookKind kind) {
        return requestsByRuntimeHookKind.get(kind);
    }

    /**
     * Each getFirst method returns null instead of throwing when its list is empty, so callers
     * must test the result before use.
     */
    public RuntimeHookBytecodeRequest getFirstRequest() {
        return requests.isEmpty() ? null : requests.get(0);
    }

    public RuntimeHookBytecodeRequest getFirstRangeCheckRequest() {
        return rangeCheckRequests.isEmpty() ? null : rangeCheckRequests.get(0);
    }

    public RuntimeHookBytecodeRequest getFirstPhysicalValueRequest() {
        return physicalValueRequests.isEmpty() ? null : physicalValueRequests.get(0);
    }

    public RuntimeHookBytecodeRequest getFirstPhysicalValueNormalizationRequest() {
        return physicalValueNormalizationRequests.isEmpty() ? null
            : physicalValueNormalizationRequests.get(0);
    }

    public RuntimeHookBytecodeRequest getFirstPhysicalValueProjectionRequest() {
        return physicalValueProjectionRequests.isEmpty() ? null
            : physicalValueProjectionRequests.get(0);
    }

    public RuntimeHookBytecodeRequest getFirstUnsupportedRequest() {
        return unsupportedRequests.isEmpty() ? null : unsupportedRequests.get(0);
    }

    public int getRequestCount() {
        return requests.size();
    }

    public int getRangeCheckRequestCount() {
        return rangeCheckRequests.size();
    }

    public int getPhysicalValueRequestCount() {
        return physicalValueRequests.size();
    }

    public int getPhysicalValueNormalizationRequestCount() {
        return physicalValueNormalizationRequests.size();
    }

    public int getPhysicalValueProjectionRequestCount() {
        return physicalValueProjectionRequests.size();
    }

    public int getUnsupportedRequestCount() {
        return unsupportedRequests.size();
    }

    /**
     * Example: with three plans of which two share one kind, this returns 2 for that kind and 0
     * for any kind no plan uses.
     */
    public int getRequestCount(final RuntimeHookKind kind) {
        return getRequests(kind).size();
    }

    /**
     * True when the number of plans iterated during construction matches the plan count reported
     * by the plan result.
     */
    public boolean requestedEveryRuntimeHookPlan() {
        return getRequestCount() == planResult.getPlanCount();
    }

    public boolean hasRequests() {
        return !requests.isEmpty();
    }

    public boolean hasRangeCheckRequests() {
        return !rangeCheckRequests.isEmpty();
    }

    public boolean hasPhysicalValueRequests() {
        return !physicalValueRequests.isEmpty();
    }

    public boolean hasUnsupportedRequests() {
        return !unsupportedRequests.isEmpty();
    }

    /**
     * All three conditions must hold: one request per plan, the plan result's own readiness, and
     * no request failing its per-request checks.
     */
    public boolean readyForAstOwnedRuntimeHookBytecodeRequests() {
        return requestedEveryRuntimeHookPlan()
            && planResult.readyForAstOwnedRuntimeHookPlans()
            && !hasUnsupportedRequests();
    }

    /**
     * Fallback is needed when either side says so, so even a plan result that is fully ready still
     * falls back if a single request has an unusable descriptor.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return planResult.requiresCompatibilitySourceFallback()
            || hasUnsupportedRequests();
    }

    /**
     * Snapshot of one plan's emission data, computed entirely in the constructor; the plan is kept
     * so that readiness, kind flags and unsupported reasons can be read from it live.
     */
    public static final class RuntimeHookBytecodeRequest
    {
        private final RuntimeHookPlan plan;
        private final RuntimeHookKind runtimeHookKind;
        private final String requestId;
        private final String symbolName;
        private final XL16USymbolMetadata symbolMetadata;
        private final XL16UNumericType erasedNumericType;
        private final String targetOwner;
        private final String targetOwnerInternalName;
        private final String targetMethodName;
        private final String targetDescriptor;
        private final PhysicalValueDirection physicalValueDirection;
        private final String targetJvmDescriptor;
        private final List<String> argumentJvmDescriptors;
        private final String returnJvmDescriptor;
        private final String wrapperJvmDescriptor;
        private final List<String> wrapperArgumentJvmDescriptors;
        /**
         * Slots taken by the wrapper's arguments; this differs from consumedStackSlots only when
         * the wrapper descriptor differs from the target descriptor.
         */
        private final int wrapperConsumedStackSlots;
        private final int consumedStackSlots;
        private final int producedStackSlots;

        private static RuntimeHookBytecodeRequest fromPlan(final RuntimeHookPlan plan) {
            return new RuntimeHookBytecodeRequest(plan);
        }

        private RuntimeHookBytecodeRequest(final RuntimeHookPlan plan) {
            this.plan = XL16UContracts.requireNotNull(plan, "plan");
            this.runtimeHookKind = plan.getRuntimeHookKind();
            // The id is the plan id plus a fixed suffix, so requests stay distinguishable from
            // their plans while remaining traceable to them.
            this.requestId = plan.getPlanId() + "#bytecode-request";
            this.symbolName = plan.getIntent().getInstruction().getText();
            this.symbolMetadata = plan.getSymbolMetadata();
            // A missing erased type defaults to INT, so erasedNumericType is never null afterwards
            // and getErasedNumericTypeKeyword cannot fail on a null field.
            this.erasedNumericType = plan.getErasedNumericType() != null
                ? plan.getErasedNumericType() : XL16UNumericType.INT;
            this.targetOwner = plan.getTargetOwner();
            this.targetOwnerInternalName = toInternalName(targetOwner);
            this.targetMethodName = plan.getTargetMethodName();
            this.targetDescriptor = plan.getTargetDescriptor();
            this.physicalValueDirection = plan.getPhysicalValueDirection();
            // A null here, from an unconvertible signature, propagates: the argument list becomes
            // empty, the return descriptor becomes null, and the request is reported as not ready.
            this.targetJvmDescriptor = toJvmMethodDescriptor(targetDescriptor);
            this.argumentJvmDescriptors = Collections.unmodifiableList(
                parseArgumentDescriptors(targetJvmDescriptor));
            this.returnJvmDescriptor = parseReturnDescriptor(targetJvmDescriptor);
            // Must run after plan, erasedNumericType, targetJvmDescriptor and returnJvmDescriptor
            // are assigned, because the helper reads those fields from this partly built object.
            this.wrapperJvmDescriptor = createWrapperJvmDescriptor(this);
            this.wrapperArgumentJvmDescriptors = Collections.unmodifiableList(
                parseArgumentDescriptors(wrapperJvmDescriptor));
            // Example: arguments ["D", "Ljava/lang/String;"] count 2 + 1 = 3 slots, and a return
            // of "Z" produces 1 slot.
            this.wrapperConsumedStackSlots = countSlots(wrapperArgumentJvmDescriptors);
            this.consumedStackSlots = countSlots(argumentJvmDescriptors);
            this.producedStackSlots = slotCount(returnJvmDescriptor);
        }

        /**
         * Only physical-value requests with a parsed return type get their own wrapper signature:
         * one argument of the erased numeric type, keeping the target's return type. All other
         * requests reuse the target descriptor unchanged.
         */
        private static String createWrapperJvmDescriptor(
            final RuntimeHookBytecodeRequest request)
        {
            if (!request.isPhysicalValueRequest() || request.returnJvmDescriptor == null) {
                return request.targetJvmDescriptor;
            }
            final String valueDescriptor
                = numericJvmDescriptor(request.erasedNumericType);
            if (valueDescriptor == null) {
                return request.targetJvmDescriptor;
            }
            // Example: a target "(DLjava/lang/String;)Z" whose erased type keyword is "long"
            // yields the wrapper descriptor "(J)Z".
            return "(" + valueDescriptor + ")" + request.returnJvmDescriptor;
        }

        private static String numericJvmDescriptor(
            final XL16UNumericType type)
        {
            return type == null
                ? null
                : toJvmTypeDescriptor(type.getKeyword());
        }

        /**
         * Converts a dotted class name to JVM internal form, for example "a.b.C" to "a/b/C"; a
         * null owner stays null.
         */
        private static String toInternalName(final String owner) {
            return owner == null ? null : owner.replace('.', '/');
        }

        /**
         * Builds a JVM descriptor from a source-style signature by mapping each comma-separated
         * argument type and the text after ')' through toJvmTypeDescriptor. Example: "(double,
         * java.lang.String)boolean" becomes "(DLjava/lang/String;)Z". Any unmappable part makes
         * the whole result null.
         */
        private static String toJvmMethodDescriptor(final String targetDescriptor) {
            if (targetDescriptor == null) {
                return null;
            }
            final int open = targetDescriptor.indexOf('(');
            final int close = targetDescriptor.indexOf(')', open);
            // A missing '(' or a ')' with no '(' before it gives null; text before '(' is ignored.
            if (open < 0 || close < open) {
                return null;
            }
            final String arguments = targetDescriptor.substring(open + 1, close);
            final String returnType = targetDescriptor.substring(close + 1);
            final StringBuilder builder = new StringBuilder();
            builder.append('(');
            if (!arguments.isEmpty()) {
                // Each part is trimmed, so spacing after commas does not matter; an empty part
                // between commas maps to null and rejects the whole signature.
                final String[] parts = arguments.split(",");
                for (int i = 0; i < parts.length; i++) {
                    final String descriptor = toJvmTypeDescriptor(parts[i].trim());
                    if (descriptor == null) {
                        return null;
                    }
                    builder.append(descriptor);
                }
            }
            // The return type is required, so a signature ending right after ')' maps the empty
            // name to null and is rejected.
            final String returnDescriptor = toJvmTypeDescriptor(returnType.trim());
            if (returnDescriptor == null) {
                return null;
            }
            builder.append(')').append(returnDescriptor);
            return builder.toString();
        }

        /**
         * Maps a source type name to a JVM field descriptor. Only void, boolean, int, long, float
         * and double are handled as primitives, and String is accepted with or without its
         * package. Any other name must contain a dot to be treated as a class.
         */
        private static String toJvmTypeDescriptor(final String typeName) {
            if ("void".equals(typeName)) {
                return "V";
            }
            if ("boolean".equals(typeName)) {
                return "Z";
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
            if ("String".equals(typeName) || "java.lang.String".equals(typeName)) {
                return "Ljava/lang/String;";
            }
            // Names containing a dot are taken as fully qualified classes, for example "x.y.Z"
            // becomes "Lx/y/Z;"; any other name without a dot, such as "char" or "int[]", yields
            // null.
            if (typeName.indexOf('.') >= 0) {
                return "L" + typeName.replace('.', '/') + ";";
            }
            return null;
        }

        /**
         * Splits a JVM method descriptor into one string per argument, for example "(I[JLa/B;)V"
         * into ["I", "[J", "La/B;"]. A null or malformed descriptor yields an empty list.
         */
        private static List<String> parseArgumentDescriptors(final String methodDescriptor) {
            final ArrayList<String> descriptors = new ArrayList<String>();
            if (methodDescriptor == null) {
                return descriptors;
            }
            final int open = methodDescriptor.indexOf('(');
            final int close = methodDescriptor.indexOf(')', open);
            // The descriptor must start with '(' and contain a ')' after it; otherwise no
            // arguments are reported.
            if (open != 0 || close < open) {
                return descriptors;
            }
            int index = open + 1;
            while (index < close) {
                final int next = nextDescriptorEnd(methodDescriptor, index, close);
                if (next < 0) {
                    // A single malformed argument discards the ones already parsed, so callers
                    // never see a partial argument list.
                    return new ArrayList<String>();
                }
                descriptors.add(methodDescriptor.substring(index, next));
                index = next;
            }
            return descriptors;
        }

        /**
         * Returns the one descriptor after the first ')', or null when nothing follows it, the
         * text there is not a descriptor, or extra characters remain after it.
         */
        private static String parseReturnDescriptor(final String methodDescriptor) {
            if (methodDescriptor == null) {
                return null;
            }
            final int close = methodDescriptor.indexOf(')');
            if (close < 0 || close + 1 >= methodDescriptor.length()) {
                return null;
            }
            final int end = nextDescriptorEnd(methodDescriptor, close + 1, methodDescriptor.length());
            // Requiring the descriptor to end exactly at the string's end rejects trailing text;
            // for example, "(I)ZZ" gives null.
            return end == methodDescriptor.length()
                ? methodDescriptor.substring(close + 1, end)
                : null;
        }

        /**
         * Returns the index just past the descriptor that begins at start, or -1 if none fits
         * before limit. Any leading '[' characters are consumed as array dimensions, so "[[I" from
         * index 0 ends at 3.
         */
        private static int nextDescriptorEnd(
            final String descriptor,
            final int start,
            final int limit)
        {
            int index = start;
            while (index < limit && descriptor.charAt(index) == '[') {
                index++;
            }
            if (index >= limit) {
                return -1;
            }
            final char c = descriptor.charAt(index);
            if (isPrimitiveDescriptor(c)) {
                return index + 1;
            }
            if (c == 'L') {
                final int semicolon = descriptor.indexOf(';', index);
                // An object descriptor ends after its ';', which must lie before limit; a missing
                // or later semicolon gives -1.
                return semicolon >= index && semicolon < limit ? semicolon + 1 : -1;
            }
            return -1;
        }

        private static boolean isPrimitiveDescriptor(final char c) {
            return c == 'V' || c == 'Z' || c == 'B' || c == 'C' || c == 'S'
                || c == 'I' || c == 'J' || c == 'F' || c == 'D';
        }

        private static int countSlots(final List<String> descriptors) {
            int slots = 0;
            for (String descriptor : descriptors) {
                slots += slotCount(descriptor);
            }
            return slots;
        }

        /**
         * Long and double take two JVM stack slots, void and absent descriptors take none, and
         * every other descriptor, including arrays such as "[D", takes one.
         */
        private static int slotCount(final String descriptor) {
            if (descriptor == null || descriptor.isEmpty() || "V".equals(descriptor)) {
                return 0;
            }
            return "J".equals(descriptor) || "D".equals(descriptor) ? 2 : 1;
        }

        public RuntimeHookPlan getPlan() {
            return plan;
        }

        public String getRequestId() {
            return requestId;
        }

        public RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        public String getSymbolName() {
            return symbolName;
        }

        public XL16UNumericType getErasedNumericType() {
            return erasedNumericType;
        }

        public XL16USymbolMetadata getSymbolMetadata() {
            return symbolMetadata;
        }

        public boolean hasSymbolMetadata() {
            return symbolMetadata != null;
        }

        public XL16UPhysicalType getPhysicalType() {
            return hasSymbolMetadata() ? symbolMetadata.getPhysicalType() : null;
        }

        public boolean hasPhysicalType() {
            return hasSymbolMetadata() && symbolMetadata.hasPhysicalType();
        }

        public DimensionVector getCanonicalPhysicalType() {
            return hasSymbolMetadata() ? symbolMetadata.getCanonicalPhysicalType() : null;
        }

        public XL16UUnit getPreferredUnit() {
            return hasSymbolMetadata() ? symbolMetadata.getPreferredUnit() : null;
        }

        public boolean hasPreferredUnit() {
            return hasSymbolMetadata() && symbolMetadata.hasPreferredUnit();
        }

        /**
         * Returns NaN when there is no preferred unit or no metadata, so callers must test with
         * Double.isNaN rather than comparing against a number.
         */
        public double getPreferredUnitScaleToCanonical() {
            final XL16UUnit preferredUnit = getPreferredUnit();
            return preferredUnit == null
                ? Double.NaN
                : preferredUnit.getScaleToCanonical();
        }

        public double getPreferredUnitOffsetToCanonical() {
            final XL16UUnit preferredUnit = getPreferredUnit();
            return preferredUnit == null
                ? Double.NaN
                : preferredUnit.getOffsetToCanonical();
        }

        /**
         * Reads the symbol's physical type, not the unit itself; false whenever metadata or a
         * physical type is absent.
         */
        public boolean isPreferredUnitTemperatureDifference() {
            final XL16UPhysicalType physicalType = getPhysicalType();
            return physicalType != null && physicalType.isTemperatureDifference();
        }

        public String getNominalAliasName() {
            return hasSymbolMetadata() ? symbolMetadata.getNominalAliasName() : null;
        }

        public boolean hasNominalAliasName() {
            return hasSymbolMetadata() && symbolMetadata.hasNominalAliasName();
        }

        public XL16URangeInterval getRange() {
            return hasSymbolMetadata() ? symbolMetadata.getRange() : null;
        }

        public boolean hasRange() {
            return hasSymbolMetadata() && symbolMetadata.hasRange();
        }

        public String getErasedNumericTypeKeyword() {
            return erasedNumericType.getKeyword();
        }

        public String getTargetOwner() {
            return targetOwner;
        }

        public String getTargetOwnerInternalName() {
            return targetOwnerInternalName;
        }

        public String getTargetMethodName() {
            return targetMethodName;
        }

        public String getTargetDescriptor() {
            return targetDescriptor;
        }

        public PhysicalValueDirection getPhysicalValueDirection() {
            return physicalValueDirection;
        }

        public boolean isPhysicalValueNormalizationRequest() {
            return plan.isPhysicalValueNormalizationPlan();
        }

        public boolean isPhysicalValueProjectionRequest() {
            return plan.isPhysicalValueProjectionPlan();
        }

        /**
         * A reason recorded on the plan takes precedence; otherwise the reason comes from this
         * request's own descriptor checks, and it is null only when the request is ready.
         */
        public String getUnsupportedReason() {
            return plan.hasUnsupportedReason()
                ? plan.getUnsupportedReason()
                : unsupportedBytecodeReason();
        }

        public boolean hasUnsupportedReason() {
            return getUnsupportedReason() != null;
        }

        /**
         * Checks run from most specific to least: an unconvertible target descriptor first, then a
         * missing wrapper, then a generic message for any other failing condition, such as a plan
         * that is not ready and gave no reason.
         */
        private String unsupportedBytecodeReason() {
            if (readyForAstOwnedRuntimeHookBytecodeRequest()) {
                return null;
            }
            if (targetJvmDescriptor == null) {
                return "Runtime-hook target descriptor cannot be converted to a JVM descriptor.";
            }
            if (wrapperJvmDescriptor == null) {
                return "Runtime-hook wrapper descriptor cannot be constructed.";
            }
            return "Runtime-hook bytecode request is incomplete.";
        }

        public String getTargetJvmDescriptor() {
            return targetJvmDescriptor;
        }

        public String getWrapperJvmDescriptor() {
            return wrapperJvmDescriptor;
        }

        public List<String> getArgumentJvmDescriptors() {
            return argumentJvmDescriptors;
        }

        public List<String> getWrapperArgumentJvmDescriptors() {
            return wrapperArgumentJvmDescriptors;
        }

        public int getArgumentCount() {
            return argumentJvmDescriptors.size();
        }

        public String getReturnJvmDescriptor() {
            return returnJvmDescriptor;
        }

        public int getConsumedStackSlots() {
            return consumedStackSlots;
        }

        public int getWrapperConsumedStackSlots() {
            return wrapperConsumedStackSlots;
        }

        public int getProducedStackSlots() {
            return producedStackSlots;
        }

        public boolean isRangeCheckRequest() {
            return plan.isRangeCheckPlan();
        }

        public boolean isPhysicalValueRequest() {
            return plan.isPhysicalValueCheckPlan();
        }

        public boolean requiresPhysicalNarrowingPolicy() {
            return plan.requiresPhysicalNarrowingPolicy();
        }

        /**
         * Beyond plan readiness, every derived piece must exist. Because empty argument lists fail
         * here, a hook with no arguments, such as "()V", is never ready.
         */
        public boolean readyForAstOwnedRuntimeHookBytecodeRequest() {
            return plan.readyForAstOwnedRuntimeHookPlan()
                && targetOwner != null
                && targetMethodName != null
                && targetDescriptor != null
                && erasedNumericType != null
                && targetOwnerInternalName != null
                && targetJvmDescriptor != null
                && !argumentJvmDescriptors.isEmpty()
                && returnJvmDescriptor != null
                && wrapperJvmDescriptor != null
                && !wrapperArgumentJvmDescriptors.isEmpty();
        }
    }
}
