/*
 * Turns each invocation in a runtime-hook invocation plan into a binding that records a runtime
 * owner class name and a method-name pattern, then keeps the range-check and physical-value
 * bindings in separate read-only lists. The constructor builds every binding first, filters the
 * two kind lists from that full list, and only then computes a single blocked flag, because that
 * flag reads hookBindings through boundAllPlannedRuntimeHooks. Execution state, blockers and
 * scheduling queries are forwarded to the wrapped plan rather than stored. The finished result
 * passes itself on to the target-resolution step.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** AST-owned runtime-hook binding result. */
public final class XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult {
    /**
     * Owner class names and method-name patterns reported by the bindings; the trailing asterisk
     * is stored verbatim and this class never expands or matches it.
     */
    private static final String RANGE_RUNTIME_OWNER = "de.bramelin.xl.lang.XL16URangeRuntime";
    private static final String RANGE_RUNTIME_METHOD_PATTERN = "check*";
    private static final String UNIT_RUNTIME_OWNER = "de.bramelin.xl.lang.XL16UUnitRuntime";
    /**
     * Normalization uses toCanonical* and projection uses fromCanonical*;
     * physicalValueMethodPattern picks between them from the invocation's direction.
     */
    private static final String UNIT_RUNTIME_NORMALIZATION_METHOD_PATTERN = "toCanonical*";
    private static final String UNIT_RUNTIME_PROJECTION_METHOD_PATTERN = "fromCanonical*";

    private final XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan
        runtimeHookInvocationPlan;
    private final List<AstOwnedRuntimeHookBinding> hookBindings;
    private final List<AstOwnedRuntimeHookBinding> rangeCheckHookBindings;
    private final List<AstOwnedRuntimeHookBinding> physicalValueHookBindings;
    /**
     * Computed once in the constructor and never changed, so both readiness accessors always
     * agree.
     */
    private final boolean runtimeHookBindingBlocked;

    static XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult
            fromRuntimeHookInvocationPlan(
                    XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan runtimeHookInvocationPlan) {
        return new XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult(
            runtimeHookInvocationPlan);
    }

    private XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult(
            XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan runtimeHookInvocationPlan) {
        this.runtimeHookInvocationPlan =
            XL16UContracts.requireNotNull(runtimeHookInvocationPlan, "runtimeHookInvocationPlan");
        this.hookBindings = Collections.unmodifiableList(
            createHookBindings(runtimeHookInvocationPlan));
        this.rangeCheckHookBindings = Collections.unmodifiableList(filterByHookKind(hookBindings,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK));
        this.physicalValueHookBindings = Collections.unmodifiableList(filterByHookKind(hookBindings,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind
                .PHYSICAL_VALUE_NORMALIZATION));
        // Blocked if the plan blocks invocations, if the binding count differs from the plan's
        // reported invocation count, or if any binding is not ready. For example, three ready
        // invocations in a non-blocking plan give an unblocked result, but one invocation whose
        // kind has no owner makes that binding not ready and blocks the whole result. An empty
        // plan is blocked only when the plan itself blocks, since 0 equals 0 and the readiness
        // loop returns true.
        this.runtimeHookBindingBlocked = runtimeHookInvocationPlan.blocksRuntimeHookInvocations()
            || !boundAllPlannedRuntimeHooks()
            || !readyForRuntimeHookBindings(hookBindings);
    }

    /**
     * Produces exactly one binding per invocation, in the plan's iteration order, so binding
     * positions line up with invocation positions.
     */
    private static List<AstOwnedRuntimeHookBinding> createHookBindings(
            XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan runtimeHookInvocationPlan) {
        ArrayList<AstOwnedRuntimeHookBinding> bindings = new ArrayList<AstOwnedRuntimeHookBinding>();
        for (XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan.AstOwnedRuntimeHookInvocation
                invocation : runtimeHookInvocationPlan.getHookInvocations()) {
            bindings.add(AstOwnedRuntimeHookBinding.fromRuntimeHookInvocation(
                runtimeHookInvocationPlan, invocation));
        }
        return bindings;
    }

    /**
     * Keeps the input order and compares enum constants by identity; the returned list is wrapped
     * as unmodifiable by the constructor.
     */
    private static List<AstOwnedRuntimeHookBinding> filterByHookKind(
            List<AstOwnedRuntimeHookBinding> bindings,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind) {
        ArrayList<AstOwnedRuntimeHookBinding> filtered = new ArrayList<AstOwnedRuntimeHookBinding>();
        for (AstOwnedRuntimeHookBinding binding : bindings) {
            if (binding.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(binding);
            }
        }
        return filtered;
    }

    /**
     * Returns false at the first binding that is not ready; an empty list counts as ready.
     */
    private static boolean readyForRuntimeHookBindings(List<AstOwnedRuntimeHookBinding> bindings) {
        for (AstOwnedRuntimeHookBinding binding : bindings) {
            if (!binding.readyForRuntimeHookBinding()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan getRuntimeHookInvocationPlan() {
        return runtimeHookInvocationPlan;
    }

    public List<AstOwnedRuntimeHookBinding> getHookBindings() {
        return hookBindings;
    }

    public List<AstOwnedRuntimeHookBinding> getRangeCheckHookBindings() {
        return rangeCheckHookBindings;
    }

    public List<AstOwnedRuntimeHookBinding> getPhysicalValueHookBindings() {
        return physicalValueHookBindings;
    }

    public int getHookBindingCount() {
        return hookBindings.size();
    }

    public boolean hasHookBindings() {
        return !hookBindings.isEmpty();
    }

    public int getRangeCheckHookBindingCount() {
        return rangeCheckHookBindings.size();
    }

    public boolean hasRangeCheckHookBindings() {
        return !rangeCheckHookBindings.isEmpty();
    }

    public int getPhysicalValueHookBindingCount() {
        return physicalValueHookBindings.size();
    }

    public boolean hasPhysicalValueHookBindings() {
        return !physicalValueHookBindings.isEmpty();
    }

    /**
     * Counts only, not contents: the list is built from getHookInvocations, so a mismatch arises
     * only if the plan's count disagrees with that list's size.
     */
    public boolean boundAllPlannedRuntimeHooks() {
        return getHookBindingCount()
            == runtimeHookInvocationPlan.getHookInvocationCount();
    }

    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return runtimeHookInvocationPlan.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return runtimeHookInvocationPlan.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return runtimeHookInvocationPlan.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeHookInvocationPlan.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return runtimeHookInvocationPlan.waitingForBackendExecutionReadiness();
    }

    public boolean readyForRuntimeHookBindings() {
        return !runtimeHookBindingBlocked;
    }

    public boolean blocksRuntimeHookBindings() {
        return runtimeHookBindingBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return runtimeHookInvocationPlan.compactCommitAppStateTailClosed();
    }

    /**
     * These three accessors return null rather than throwing when the matching list is empty, so
     * callers must check for null.
     */
    public AstOwnedRuntimeHookBinding getFirstHookBinding() {
        return hookBindings.isEmpty() ? null : hookBindings.get(0);
    }

    public AstOwnedRuntimeHookBinding getFirstRangeCheckHookBinding() {
        return rangeCheckHookBindings.isEmpty() ? null : rangeCheckHookBindings.get(0);
    }

    public AstOwnedRuntimeHookBinding getFirstPhysicalValueHookBinding() {
        return physicalValueHookBindings.isEmpty() ? null : physicalValueHookBindings.get(0);
    }

    /**
     * Hands this whole result to the next step, which reads the bindings and readiness exposed
     * here.
     */
    public XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult
            createAstOwnedRuntimeHookTargetResolutionResult() {
        return XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult
            .fromRuntimeHookBindingResult(this);
    }

    /** Binding metadata for one AST-owned runtime hook invocation. */
    public static final class AstOwnedRuntimeHookBinding {
        /**
         * Every field is final and set in the constructor, whose assignment order matters because
         * later helpers read earlier fields.
         */
        private final XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan.AstOwnedRuntimeHookInvocation
            runtimeHookInvocation;
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind
            runtimeHookKind;
        private final String runtimeHookBindingId;
        private final String runtimeHookBindingDescriptor;
        private final String runtimeHookOwner;
        private final String runtimeHookMethodPattern;
        private final boolean ready;

        static AstOwnedRuntimeHookBinding fromRuntimeHookInvocation(
                XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan runtimeHookInvocationPlan,
                XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan.AstOwnedRuntimeHookInvocation
                    runtimeHookInvocation) {
            return new AstOwnedRuntimeHookBinding(
                runtimeHookInvocationPlan, runtimeHookInvocation);
        }

        private AstOwnedRuntimeHookBinding(
                XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan runtimeHookInvocationPlan,
                XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan.AstOwnedRuntimeHookInvocation
                        runtimeHookInvocation) {
            XL16UContracts.requireNotNull(runtimeHookInvocationPlan, "runtimeHookInvocationPlan");
            this.runtimeHookInvocation = XL16UContracts.requireNotNull(
                runtimeHookInvocation, "runtimeHookInvocation");
            this.runtimeHookKind = runtimeHookInvocation.getRuntimeHookKind();
            // The id is the invocation id with a fixed suffix; an invocation id inv-1 gives
            // inv-1#ast-owned-runtime-hook-bound.
            this.runtimeHookBindingId =
                runtimeHookInvocation.getRuntimeHookInvocationId() + "#ast-owned-runtime-hook-bound";
            // Owner and pattern must come after runtimeHookKind is assigned, since both helpers
            // switch on it; the physical-value pattern also reads the invocation through
            // getPhysicalValueDirection.
            this.runtimeHookOwner = createRuntimeHookOwner();
            this.runtimeHookMethodPattern = createRuntimeHookMethodPattern();
            this.runtimeHookBindingDescriptor = createRuntimeHookBindingDescriptor();
            // A binding is ready only when the plan and its own invocation are ready and its kind
            // mapped to both an owner and a pattern; any kind besides the two handled ones leaves
            // them null and so is never ready.
            this.ready = runtimeHookInvocationPlan.readyForRuntimeHookInvocations()
                && runtimeHookInvocation.readyForRuntimeHookInvocation()
                && runtimeHookOwner != null
                && runtimeHookMethodPattern != null;
        }

        private String createRuntimeHookOwner() {
            // A null runtimeHookKind makes this switch throw NullPointerException, as Java enum
            // switches do; unhandled kinds fall to the default and yield null.
            switch (runtimeHookKind) {
                case RANGE_CHECK:
                    return RANGE_RUNTIME_OWNER;
                case PHYSICAL_VALUE_NORMALIZATION:
                    return UNIT_RUNTIME_OWNER;
                default:
                    return null;
            }
        }

        /**
         * Range checks always get check*, while physical-value hooks depend on direction, so two
         * bindings of the same kind can carry different patterns.
         */
        private String createRuntimeHookMethodPattern() {
            switch (runtimeHookKind) {
                case RANGE_CHECK:
                    return RANGE_RUNTIME_METHOD_PATTERN;
                case PHYSICAL_VALUE_NORMALIZATION:
                    return physicalValueMethodPattern(getPhysicalValueDirection());
                default:
                    return null;
            }
        }

        /**
         * Only PROJECT_FROM_CANONICAL selects fromCanonical*; every other direction, including
         * null, falls through to toCanonical*.
         */
        private static String physicalValueMethodPattern(
                XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection physicalValueDirection) {
            return physicalValueDirection
                == XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection
                    .PROJECT_FROM_CANONICAL
                ? UNIT_RUNTIME_PROJECTION_METHOD_PATTERN
                : UNIT_RUNTIME_NORMALIZATION_METHOD_PATTERN;
        }

        /**
         * Joins the invocation's target and invocation descriptors after a BIND: prefix, giving
         * BIND:<target>:<invocation>.
         */
        private String createRuntimeHookBindingDescriptor() {
            return "BIND:"
                + runtimeHookInvocation.getRuntimeHookTargetDescriptor()
                + ":"
                + runtimeHookInvocation.getRuntimeHookInvocationDescriptor();
        }

        public XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan.AstOwnedRuntimeHookInvocation
                getRuntimeHookInvocation() {
            return runtimeHookInvocation;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind
                getRuntimeHookKind() {
            return runtimeHookKind;
        }

        public String getRuntimeHookBindingId() {
            return runtimeHookBindingId;
        }

        public String getRuntimeHookBindingDescriptor() {
            return runtimeHookBindingDescriptor;
        }

        public String getRuntimeHookOwner() {
            return runtimeHookOwner;
        }

        public String getRuntimeHookMethodPattern() {
            return runtimeHookMethodPattern;
        }

        /**
         * Read from the invocation on each call instead of being stored, so it reflects whatever
         * the invocation reports.
         */
        public XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection
                getPhysicalValueDirection() {
            return runtimeHookInvocation.getPhysicalValueDirection();
        }

        /**
         * These kind tests ask the invocation, not the runtimeHookKind field cached in this
         * binding.
         */
        public boolean isPhysicalValueNormalizationBinding() {
            return runtimeHookInvocation.isPhysicalValueNormalizationInvocation();
        }

        public boolean isPhysicalValueProjectionBinding() {
            return runtimeHookInvocation.isPhysicalValueProjectionInvocation();
        }

        public String getRuntimeHookTargetDescriptor() {
            return runtimeHookInvocation.getRuntimeHookTargetDescriptor();
        }

        public boolean isRangeCheckHookBinding() {
            return runtimeHookInvocation.isRangeCheckHookInvocation();
        }

        public boolean isPhysicalValueHookBinding() {
            return runtimeHookInvocation.isPhysicalValueHookInvocation();
        }

        /**
         * Returns the flag fixed at construction; the result's readyForRuntimeHookBindings loop
         * relies on it.
         */
        public boolean readyForRuntimeHookBinding() {
            return ready;
        }

    }
}
