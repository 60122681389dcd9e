/*
 * Expands each bound runtime hook of a binding result into helper-method target candidates. A
 * range-check binding yields four overloads (int, long, float, double) and a physical-value
 * binding yields two (float, double). For physical-value bindings the method name depends on
 * whether the binding is a projection or a normalization. The constructor builds all candidates
 * once, keeps them in unmodifiable lists and splits them by hook kind. It then records whether
 * resolution is blocked. Execution-state queries are forwarded to the binding result, and this
 * object is the input for the overload-selection stage.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runtime hook target-resolution boundary for typed XL16U AST execution plans.
 *
 * <p>This boundary maps bound runtime hook families to runtime helper owner/method candidates only.
 * It does not load the target classes or verify method existence.</p>
 */
public final class XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult {
    /**
     * A candidate can be ready only when its owner equals one of these two names exactly, compared
     * with String.equals; any other owner leaves it not ready.
     */
    private static final String RANGE_RUNTIME_OWNER = "de.bramelin.xl.lang.XL16URangeRuntime";
    private static final String UNIT_RUNTIME_OWNER = "de.bramelin.xl.lang.XL16UUnitRuntime";

    private final XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult runtimeHookBindingResult;
    /**
     * Candidates in binding order, with the overloads of one binding next to each other in the
     * order they were added.
     */
    private final List<AstOwnedRuntimeHookTargetCandidate> targetCandidates;
    private final List<AstOwnedRuntimeHookTargetCandidate> rangeCheckTargetCandidates;
    private final List<AstOwnedRuntimeHookTargetCandidate> physicalValueTargetCandidates;
    /**
     * Computed once in the constructor from the state at that moment; later queries only read it.
     */
    private final boolean runtimeHookTargetResolutionBlocked;

    private XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult(
            XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult runtimeHookBindingResult) {
        this.runtimeHookBindingResult = XL16UContracts.requireNotNull(
                runtimeHookBindingResult,
                "runtimeHookBindingResult"
        );
        // The order of assignment matters. The two filtered lists read targetCandidates, and the
        // blocked check below calls resolvedAllBoundRuntimeHooks(), which reads both
        // targetCandidates and runtimeHookBindingResult. So both fields must be assigned before
        // that point.
        targetCandidates = Collections.unmodifiableList(createTargetCandidates(runtimeHookBindingResult));
        rangeCheckTargetCandidates = Collections.unmodifiableList(filterByHookKind(
                targetCandidates,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK
        ));
        physicalValueTargetCandidates = Collections.unmodifiableList(filterByHookKind(
                targetCandidates,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind
                        .PHYSICAL_VALUE_NORMALIZATION
        ));
        // Blocked if any one holds: the binding result blocks, some binding got no candidate, or
        // any candidate is not ready. With no bindings and no candidates, only the first condition
        // can block.
        runtimeHookTargetResolutionBlocked = runtimeHookBindingResult.blocksRuntimeHookBindings()
                || !resolvedAllBoundRuntimeHooks()
                || !readyForRuntimeHookTargetResolution(targetCandidates);
    }

    static XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult fromRuntimeHookBindingResult(
            XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult runtimeHookBindingResult
    ) {
        return new XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult(runtimeHookBindingResult);
    }

    private static List<AstOwnedRuntimeHookTargetCandidate> createTargetCandidates(
            XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult runtimeHookBindingResult) {
        ArrayList<AstOwnedRuntimeHookTargetCandidate> candidates = new ArrayList<>();
        // A binding that is neither a range-check nor a physical-value binding adds nothing.
        // resolvedAllBoundRuntimeHooks() then returns false for it, which blocks the whole result.
        for (XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult.AstOwnedRuntimeHookBinding binding
                : runtimeHookBindingResult.getHookBindings()) {
            // Range check is tested first, so a binding that reports both kinds receives only the
            // four range-check candidates.
            if (binding.isRangeCheckHookBinding()) {
                addRangeCheckCandidates(candidates, runtimeHookBindingResult, binding);
            } else if (binding.isPhysicalValueHookBinding()) {
                addPhysicalValueCandidates(candidates, runtimeHookBindingResult, binding);
            }
        }
        return candidates;
    }

    private static void addRangeCheckCandidates(
            List<AstOwnedRuntimeHookTargetCandidate> candidates,
            XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult runtimeHookBindingResult,
            XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult.AstOwnedRuntimeHookBinding binding) {
        // Each descriptor is the parameter list in parentheses followed by the return type. The
        // value type appears in four parameter slots and as the return type, and all four
        // overloads point to the same binding.
        candidates.add(AstOwnedRuntimeHookTargetCandidate.fromRuntimeHookBinding(
                runtimeHookBindingResult,
                binding,
                "checkInt",
                "int",
                "(String,String,int,int,boolean,int,boolean,boolean)int"
        ));
        candidates.add(AstOwnedRuntimeHookTargetCandidate.fromRuntimeHookBinding(
                runtimeHookBindingResult,
                binding,
                "checkLong",
                "long",
                "(String,String,long,long,boolean,long,boolean,boolean)long"
        ));
        candidates.add(AstOwnedRuntimeHookTargetCandidate.fromRuntimeHookBinding(
                runtimeHookBindingResult,
                binding,
                "checkFloat",
                "float",
                "(String,String,float,float,boolean,float,boolean,boolean)float"
        ));
        candidates.add(AstOwnedRuntimeHookTargetCandidate.fromRuntimeHookBinding(
                runtimeHookBindingResult,
                binding,
                "checkDouble",
                "double",
                "(String,String,double,double,boolean,double,boolean,boolean)double"
        ));
    }

    private static void addPhysicalValueCandidates(
            List<AstOwnedRuntimeHookTargetCandidate> candidates,
            XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult runtimeHookBindingResult,
            XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult.AstOwnedRuntimeHookBinding binding) {
        // A projection binding maps from canonical values and any other physical-value binding
        // maps to them. For example, a non-projection binding gets toCanonicalFloat and
        // toCanonicalDouble.
        String floatMethod = binding.isPhysicalValueProjectionBinding()
                ? "fromCanonicalFloat"
                : "toCanonicalFloat";
        String doubleMethod = binding.isPhysicalValueProjectionBinding()
                ? "fromCanonicalDouble"
                : "toCanonicalDouble";
        // The float overload takes one float and two doubles. The double overload below uses
        // doubles in all three numeric slots.
        candidates.add(AstOwnedRuntimeHookTargetCandidate.fromRuntimeHookBinding(
                runtimeHookBindingResult,
                binding,
                floatMethod,
                "float",
                "(float,double,double,boolean)float"
        ));
        candidates.add(AstOwnedRuntimeHookTargetCandidate.fromRuntimeHookBinding(
                runtimeHookBindingResult,
                binding,
                doubleMethod,
                "double",
                "(double,double,double,boolean)double"
        ));
    }

    /**
     * Keeps the input order and compares enum constants by identity. The kind comes from the
     * binding, not from the method that added the candidate, so a candidate lands in a filtered
     * list only if its binding reports that kind.
     */
    private static List<AstOwnedRuntimeHookTargetCandidate> filterByHookKind(
            List<AstOwnedRuntimeHookTargetCandidate> candidates,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind) {
        ArrayList<AstOwnedRuntimeHookTargetCandidate> filtered = new ArrayList<>();
        for (AstOwnedRuntimeHookTargetCandidate candidate : candidates) {
            if (candidate.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(candidate);
            }
        }
        return filtered;
    }

    /**
     * An empty list counts as ready, so an empty candidate set does not block on this check.
     */
    private static boolean readyForRuntimeHookTargetResolution(
            List<AstOwnedRuntimeHookTargetCandidate> candidates) {
        for (AstOwnedRuntimeHookTargetCandidate candidate : candidates) {
            if (!candidate.readyForRuntimeHookTargetResolution()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult getRuntimeHookBindingResult() {
        return runtimeHookBindingResult;
    }

    public List<AstOwnedRuntimeHookTargetCandidate> getTargetCandidates() {
        return targetCandidates;
    }

    public List<AstOwnedRuntimeHookTargetCandidate> getRangeCheckTargetCandidates() {
        return rangeCheckTargetCandidates;
    }

    public List<AstOwnedRuntimeHookTargetCandidate> getPhysicalValueTargetCandidates() {
        return physicalValueTargetCandidates;
    }

    public int getTargetCandidateCount() {
        return targetCandidates.size();
    }

    public boolean hasTargetCandidates() {
        return !targetCandidates.isEmpty();
    }

    public int getRangeCheckTargetCandidateCount() {
        return rangeCheckTargetCandidates.size();
    }

    public boolean hasRangeCheckTargetCandidates() {
        return !rangeCheckTargetCandidates.isEmpty();
    }

    public int getPhysicalValueTargetCandidateCount() {
        return physicalValueTargetCandidates.size();
    }

    public boolean hasPhysicalValueTargetCandidates() {
        return !physicalValueTargetCandidates.isEmpty();
    }

    /**
     * Checks that every binding has at least one candidate. For example, one range-check binding
     * and one physical-value binding give 6 candidates, counts of 4 and 2, and the result true.
     */
    public boolean resolvedAllBoundRuntimeHooks() {
        // With no bindings the answer is true only when no candidates exist.
        if (runtimeHookBindingResult.getHookBindingCount() == 0) {
            return targetCandidates.isEmpty();
        }
        for (XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult.AstOwnedRuntimeHookBinding binding
                : runtimeHookBindingResult.getHookBindings()) {
            if (countCandidatesForBinding(binding) == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts by reference identity, not equals, so only candidates built from this exact binding
     * object are counted. A range-check binding counts 4.
     */
    private int countCandidatesForBinding(
            XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult.AstOwnedRuntimeHookBinding binding) {
        int count = 0;
        for (AstOwnedRuntimeHookTargetCandidate candidate : targetCandidates) {
            if (candidate.getRuntimeHookBinding() == binding) {
                count++;
            }
        }
        return count;
    }

    /**
     * Execution state, blockers and scheduling flags are not kept here; they are read from the
     * binding result on each call.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return runtimeHookBindingResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return runtimeHookBindingResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return runtimeHookBindingResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeHookBindingResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return runtimeHookBindingResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Reports the value stored at construction and does not recheck candidates or bindings.
     */
    public boolean readyForRuntimeHookTargetResolution() {
        return !runtimeHookTargetResolutionBlocked;
    }

    public boolean blocksRuntimeHookTargetResolution() {
        return runtimeHookTargetResolutionBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return runtimeHookBindingResult.compactCommitAppStateTailClosed();
    }

    /**
     * Returns null rather than throwing when there are no candidates; the two methods below do the
     * same for their filtered lists.
     */
    public AstOwnedRuntimeHookTargetCandidate getFirstTargetCandidate() {
        return targetCandidates.isEmpty() ? null : targetCandidates.get(0);
    }

    public AstOwnedRuntimeHookTargetCandidate getFirstRangeCheckTargetCandidate() {
        return rangeCheckTargetCandidates.isEmpty() ? null : rangeCheckTargetCandidates.get(0);
    }

    public AstOwnedRuntimeHookTargetCandidate getFirstPhysicalValueTargetCandidate() {
        return physicalValueTargetCandidates.isEmpty() ? null : physicalValueTargetCandidates.get(0);
    }

    /**
     * Passes this whole result to the next stage and builds a new selection result on every call.
     */
    public XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult
            createAstOwnedRuntimeHookOverloadSelectionResult() {
        return XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult
                .fromRuntimeHookTargetResolutionResult(this);
    }

    /**
     * One possible helper method for one binding: owner, method name, value type and descriptor,
     * plus the readiness of this pairing.
     */
    public static final class AstOwnedRuntimeHookTargetCandidate {
        private final XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult.AstOwnedRuntimeHookBinding
                runtimeHookBinding;
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
        private final String targetCandidateId;
        private final String targetOwner;
        private final String targetMethodName;
        private final String valueTypeName;
        private final XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection
                physicalValueDirection;
        private final String invocationDescriptor;
        private final String targetDescriptor;
        /**
         * Fixed at construction from the binding result, the binding and the owner check.
         */
        private final boolean ready;

        private AstOwnedRuntimeHookTargetCandidate(
                XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult runtimeHookBindingResult,
                XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult.AstOwnedRuntimeHookBinding runtimeHookBinding,
                String targetMethodName,
                String valueTypeName,
                String invocationDescriptor) {
            // The binding result is checked but not stored; it is used only for the ready flag
            // below.
            XL16UContracts.requireNotNull(runtimeHookBindingResult, "runtimeHookBindingResult");
            this.runtimeHookBinding = XL16UContracts.requireNotNull(runtimeHookBinding, "runtimeHookBinding");
            this.targetMethodName = XL16UContracts.requireNotNull(targetMethodName, "targetMethodName");
            this.valueTypeName = XL16UContracts.requireNotNull(valueTypeName, "valueTypeName");
            // Copied from the binding whatever the hook kind; it is not checked for null.
            physicalValueDirection = runtimeHookBinding.getPhysicalValueDirection();
            this.invocationDescriptor = XL16UContracts.requireNotNull(
                    invocationDescriptor,
                    "invocationDescriptor"
            );
            // Kind and owner come from the binding, so the method name passed in is combined with
            // whatever owner that binding reports.
            runtimeHookKind = runtimeHookBinding.getRuntimeHookKind();
            targetOwner = runtimeHookBinding.getRuntimeHookOwner();
            // Example: for owner de.bramelin.xl.lang.XL16URangeRuntime and method checkInt this
            // gives
            // "de.bramelin.xl.lang.XL16URangeRuntime.checkInt(String,String,int,int,boolean,int,boolean,boolean)int".
            targetDescriptor = targetOwner + "." + targetMethodName + invocationDescriptor;
            // For example, binding id b1 with method checkInt gives b1#target-checkInt. The method
            // names differ within one binding, so these ids differ for candidates of the same
            // binding.
            targetCandidateId = runtimeHookBinding.getRuntimeHookBindingId() + "#target-" + targetMethodName;
            // All three conditions must hold: the binding result is ready for bindings, this
            // binding is ready, and the owner is one of the two known runtime owners.
            ready = runtimeHookBindingResult.readyForRuntimeHookBindings()
                    && runtimeHookBinding.readyForRuntimeHookBinding()
                    && (RANGE_RUNTIME_OWNER.equals(targetOwner) || UNIT_RUNTIME_OWNER.equals(targetOwner));
        }

        static AstOwnedRuntimeHookTargetCandidate fromRuntimeHookBinding(
                XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult runtimeHookBindingResult,
                XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult.AstOwnedRuntimeHookBinding runtimeHookBinding,
                String targetMethodName,
                String valueTypeName,
                String invocationDescriptor) {
            return new AstOwnedRuntimeHookTargetCandidate(
                    runtimeHookBindingResult,
                    runtimeHookBinding,
                    targetMethodName,
                    valueTypeName,
                    invocationDescriptor
            );
        }

        public XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult.AstOwnedRuntimeHookBinding
                getRuntimeHookBinding() {
            return runtimeHookBinding;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        public String getTargetCandidateId() {
            return targetCandidateId;
        }

        public String getTargetOwner() {
            return targetOwner;
        }

        public String getTargetMethodName() {
            return targetMethodName;
        }

        public String getValueTypeName() {
            return valueTypeName;
        }

        public XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection getPhysicalValueDirection() {
            return physicalValueDirection;
        }

        /**
         * Forwards to the binding at each call instead of using a stored flag, as do the
         * range-check and physical-value checks below.
         */
        public boolean isPhysicalValueNormalizationTargetCandidate() {
            return runtimeHookBinding.isPhysicalValueNormalizationBinding();
        }

        public boolean isPhysicalValueProjectionTargetCandidate() {
            return runtimeHookBinding.isPhysicalValueProjectionBinding();
        }

        public String getInvocationDescriptor() {
            return invocationDescriptor;
        }

        public String getTargetDescriptor() {
            return targetDescriptor;
        }

        public boolean isRangeCheckTargetCandidate() {
            return runtimeHookBinding.isRangeCheckHookBinding();
        }

        public boolean isPhysicalValueTargetCandidate() {
            return runtimeHookBinding.isPhysicalValueHookBinding();
        }

        /**
         * Returns the flag computed in the constructor; the outer result is blocked if this is
         * false for any candidate.
         */
        public boolean readyForRuntimeHookTargetResolution() {
            return ready;
        }
    }
}
