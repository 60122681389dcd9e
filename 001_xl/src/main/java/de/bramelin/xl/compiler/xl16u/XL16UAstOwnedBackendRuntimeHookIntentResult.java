package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;
import de.bramelin.xl.compiler.xl16u.types.DimensionVector;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runtime-hook intents derived from AST-owned backend codegen IR.
 *
 * <p>Each runtime-hook candidate instruction of the IR result becomes one
 * typed intent. No code generation, runtime linking or bytecode generation
 * happens here.</p>
 */
final class XL16UAstOwnedBackendRuntimeHookIntentResult {
    /**
     * Enumerates categories of AST-owned runtime-hook intents.
     */
    enum IntentKind {
        /**
         * Checks a declaration or value against its numeric range.
         */
        RANGE_CHECK,

        /**
         * Checks a physical value against its expected dimension and unit.
         */
        PHYSICAL_VALUE_CHECK,

        /**
         * Checks an assignment, return or increment value at a typed boundary.
         */
        ASSIGNMENT_BOUNDARY_CHECK,

        /**
         * Checks an explicit call boundary.
         */
        CALL_BOUNDARY_CHECK,

        /**
         * Checks a cast-like boundary.
         */
        CAST_BOUNDARY_CHECK,

        /**
         * Represents an unsupported AST-owned runtime-hook intent.
         *
         * <p>This category keeps unknown instruction kinds visible.</p>
         */
        UNSUPPORTED
    }

    private final XL16UAstOwnedBackendCodegenIrResult codegenIrResult;
    /**
     * Every list held here is unmodifiable. The per-kind and per-direction lists keep the IR order
     * of this list.
     */
    private final List<RuntimeHookIntent> intents;
    private final Map<IntentKind, List<RuntimeHookIntent>> intentsByKind;
    private final List<RuntimeHookIntent> rangeCheckIntents;
    private final List<RuntimeHookIntent> physicalValueCheckIntents;
    private final List<RuntimeHookIntent> physicalValueNormalizationIntents;
    private final List<RuntimeHookIntent> physicalValueProjectionIntents;
    private final List<RuntimeHookIntent> unsupportedIntents;

    private XL16UAstOwnedBackendRuntimeHookIntentResult(XL16UAstOwnedBackendCodegenIrResult codegenIrResult) {
        this.codegenIrResult = XL16UContracts.requireNotNull(codegenIrResult, "codegenIrResult");
        // Intents must be built first: the per-kind index and both direction filters below read
        // this list.
        this.intents = Collections.unmodifiableList(createIntents(codegenIrResult));
        this.intentsByKind = indexByKind(intents);
        // Never null, because indexByKind puts a list for every kind, including kinds with no
        // intents.
        this.rangeCheckIntents = intentsByKind.get(IntentKind.RANGE_CHECK);
        this.physicalValueCheckIntents = intentsByKind.get(IntentKind.PHYSICAL_VALUE_CHECK);
        // Normalization and projection lists are filtered by direction, not by intent kind, so an
        // intent of any kind whose instruction carries a direction appears here. An intent with a
        // null direction is in neither list.
        this.physicalValueNormalizationIntents = Collections.unmodifiableList(
                filterByPhysicalValueDirection(intents, XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection
                        .NORMALIZE_TO_CANONICAL));
        this.physicalValueProjectionIntents = Collections.unmodifiableList(
                filterByPhysicalValueDirection(intents, XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection
                        .PROJECT_FROM_CANONICAL));
        this.unsupportedIntents = intentsByKind.get(IntentKind.UNSUPPORTED);
    }

    /**
     * Builds an intent result from AST-owned backend IR.
     *
     * @param codegenIrResult AST-owned backend IR result
     * @return intent result
     */
    static XL16UAstOwnedBackendRuntimeHookIntentResult fromCodegenIrResult(
            XL16UAstOwnedBackendCodegenIrResult codegenIrResult) {
        return new XL16UAstOwnedBackendRuntimeHookIntentResult(codegenIrResult);
    }

    private static List<RuntimeHookIntent> createIntents(XL16UAstOwnedBackendCodegenIrResult codegenIrResult) {
        // Capacity is presized from the candidate count. The loop below adds exactly one intent
        // per candidate it yields.
        ArrayList<RuntimeHookIntent> result =
                new ArrayList<RuntimeHookIntent>(codegenIrResult.getRuntimeHookCandidateInstructionCount());
        for (XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction
                : codegenIrResult.getRuntimeHookCandidateInstructions()) {
            // Every candidate becomes an intent, including ones whose kind maps to UNSUPPORTED.
            // None are dropped here.
            result.add(RuntimeHookIntent.fromInstruction(instruction));
        }
        return result;
    }

    private static Map<IntentKind, List<RuntimeHookIntent>> indexByKind(List<RuntimeHookIntent> intents) {
        EnumMap<IntentKind, List<RuntimeHookIntent>> result = new EnumMap<IntentKind, List<RuntimeHookIntent>>(
                IntentKind.class);
        // Every kind gets a list up front so that lookups by kind never return null, even for
        // kinds with no intents.
        for (IntentKind kind : IntentKind.values()) {
            result.put(kind, new ArrayList<RuntimeHookIntent>());
        }
        for (RuntimeHookIntent intent : intents) {
            // Insertion follows the input order, so each per-kind list stays in IR order.
            result.get(intent.getIntentKind()).add(intent);
        }
        for (IntentKind kind : IntentKind.values()) {
            // Wrapped only after all intents are added. Replacing values for existing keys does
            // not disturb the iteration, because it runs over values(), not the map.
            result.put(kind, Collections.unmodifiableList(result.get(kind)));
        }
        return Collections.unmodifiableMap(result);
    }

    private static List<RuntimeHookIntent> filterByPhysicalValueDirection(
            List<RuntimeHookIntent> intents,
            XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection direction) {
        ArrayList<RuntimeHookIntent> result = new ArrayList<RuntimeHookIntent>();
        for (RuntimeHookIntent intent : intents) {
            // Identity comparison works because directions are enum constants. A null intent
            // direction never equals a non-null direction argument.
            if (intent.getPhysicalValueDirection() == direction) {
                result.add(intent);
            }
        }
        return result;
    }

    private static IntentKind mapIntentKind(XL16UAstOwnedBackendCodegenIrResult.InstructionKind instructionKind) {
        // A null instruction kind makes this switch throw a NullPointerException. Any kind not
        // listed below maps to UNSUPPORTED.
        switch (instructionKind) {
            case DECLARE_RANGE:
                return IntentKind.RANGE_CHECK;
            case DECLARE_PHYSICAL:
                return IntentKind.PHYSICAL_VALUE_CHECK;
            // Assignments, returns and increments all share one boundary-check kind. Callers
            // cannot tell them apart by intent kind alone.
            case ASSIGN_VALUE:
            case RETURN_VALUE:
            case INCREMENT_VALUE:
                return IntentKind.ASSIGNMENT_BOUNDARY_CHECK;
            case INVOKE_CALL:
                return IntentKind.CALL_BOUNDARY_CHECK;
            case CAST_VALUE:
                return IntentKind.CAST_BOUNDARY_CHECK;
            default:
                return IntentKind.UNSUPPORTED;
        }
    }

    /**
     * Returns the AST-owned source IR result.
     *
     * @return source IR result
     */
    public XL16UAstOwnedBackendCodegenIrResult getCodegenIrResult() {
        return codegenIrResult;
    }

    /**
     * Returns all AST-owned runtime-hook intents in IR order.
     *
     * @return immutable intent list
     */
    public List<RuntimeHookIntent> getIntents() {
        return intents;
    }

    /**
     * Returns intents for one owned intent kind.
     *
     * @param intentKind owned intent kind
     * @return immutable intent list
     */
    public List<RuntimeHookIntent> getIntents(IntentKind intentKind) {
        // The map has an entry for every non-null kind. A null kind yields null here, and the
        // count and first-intent lookups built on this method then throw.
        return intentsByKind.get(intentKind);
    }

    /**
     * Returns all AST-owned range-check intents in IR order.
     *
     * @return immutable range-check intent list
     */
    public List<RuntimeHookIntent> getRangeCheckIntents() {
        return rangeCheckIntents;
    }

    /**
     * Returns all AST-owned physical-value check intents in IR order.
     *
     * @return immutable physical-value intent list
     */
    public List<RuntimeHookIntent> getPhysicalValueCheckIntents() {
        return physicalValueCheckIntents;
    }

    /**
     * Returns physical-value intents that normalize to canonical runtime
     * storage.
     *
     * @return immutable canonical-normalization intent list
     */
    public List<RuntimeHookIntent> getPhysicalValueNormalizationIntents() {
        return physicalValueNormalizationIntents;
    }

    /**
     * Returns physical-value intents that project canonical runtime values
     * into source-visible units.
     *
     * @return immutable projection intent list
     */
    public List<RuntimeHookIntent> getPhysicalValueProjectionIntents() {
        return physicalValueProjectionIntents;
    }

    /**
     * Returns all intents that could not be mapped to a supported owned
     * runtime-hook kind.
     *
     * @return immutable unsupported intent list
     */
    public List<RuntimeHookIntent> getUnsupportedIntents() {
        return unsupportedIntents;
    }

    /**
     * Returns the first runtime-hook intent, or {@code null} when none exist.
     *
     * @return first runtime-hook intent or {@code null}
     */
    public RuntimeHookIntent getFirstIntent() {
        // Returns null rather than throwing when there are no candidates.
        return intents.isEmpty() ? null : intents.get(0);
    }

    /**
     * Returns the first intent for one kind, or {@code null} when none exist.
     *
     * @param intentKind owned intent kind
     * @return first matching intent or {@code null}
     */
    public RuntimeHookIntent getFirstIntent(IntentKind intentKind) {
        List<RuntimeHookIntent> matching = getIntents(intentKind);
        // Null when this kind has no intents. Throws for a null kind because the lookup then
        // yields null.
        return matching.isEmpty() ? null : matching.get(0);
    }

    /**
     * Returns the number of owned intent records.
     *
     * @return owned intent count
     */
    public int getIntentCount() {
        return intents.size();
    }

    /**
     * Returns the number of owned intent records for one kind.
     *
     * @param intentKind owned intent kind
     * @return owned intent count for that kind
     */
    public int getIntentCount(IntentKind intentKind) {
        return getIntents(intentKind).size();
    }

    /**
     * Returns the number of owned range-check intent records.
     *
     * @return range-check intent count
     */
    public int getRangeCheckIntentCount() {
        return rangeCheckIntents.size();
    }

    /**
     * Returns the number of owned physical-value check intent records.
     *
     * @return physical-value intent count
     */
    public int getPhysicalValueCheckIntentCount() {
        return physicalValueCheckIntents.size();
    }

    /**
     * Returns the number of physical-value canonical-normalization intents.
     *
     * @return canonical-normalization intent count
     */
    public int getPhysicalValueNormalizationIntentCount() {
        return physicalValueNormalizationIntents.size();
    }

    /**
     * Returns the number of physical-value projection intents.
     *
     * @return projection intent count
     */
    public int getPhysicalValueProjectionIntentCount() {
        return physicalValueProjectionIntents.size();
    }

    /**
     * Returns the number of unsupported owned runtime-hook intent records.
     *
     * @return unsupported intent count
     */
    public int getUnsupportedIntentCount() {
        return unsupportedIntents.size();
    }

    /**
     * Returns whether every AST-owned runtime-hook candidate has a typed
     * intent.
     *
     * @return true when no candidate is missing an emitted intent
     */
    public boolean materializedEveryRuntimeHookCandidate() {
        // Compares the intent count with the count the IR reports for its candidates. If the IR's
        // iteration yields a different number of instructions than that count, this becomes false.
        return getIntentCount() == codegenIrResult.getRuntimeHookCandidateInstructionCount();
    }

    /**
     * Returns whether this result has AST-owned runtime-hook intents.
     *
     * @return true when intents exist
     */
    public boolean hasIntents() {
        return !intents.isEmpty();
    }

    /**
     * Returns whether range-check intents exist.
     *
     * @return true when range-check intents exist
     */
    public boolean hasRangeCheckIntents() {
        return !rangeCheckIntents.isEmpty();
    }

    /**
     * Returns whether physical-value check intents exist.
     *
     * @return true when physical-value intents exist
     */
    public boolean hasPhysicalValueCheckIntents() {
        return !physicalValueCheckIntents.isEmpty();
    }

    /**
     * Returns whether canonical-normalization intents exist.
     *
     * @return true when normalization intents exist
     */
    public boolean hasPhysicalValueNormalizationIntents() {
        return !physicalValueNormalizationIntents.isEmpty();
    }

    /**
     * Returns whether projection intents exist.
     *
     * @return true when projection intents exist
     */
    public boolean hasPhysicalValueProjectionIntents() {
        return !physicalValueProjectionIntents.isEmpty();
    }

    /**
     * Returns whether unsupported owned runtime-hook intent records exist.
     *
     * @return true when unsupported intents exist
     */
    public boolean hasUnsupportedIntents() {
        return !unsupportedIntents.isEmpty();
    }

    /**
     * Returns whether this result is ready for AST-owned runtime-hook intents.
     *
     * @return true when every candidate has a supported owned intent and the
     *     source IR is ready
     */
    public boolean readyForAstOwnedRuntimeHookIntents() {
        // All three must hold: every candidate materialized, the source IR ready, and no intent
        // mapped to UNSUPPORTED. The per-intent readiness check is not consulted here.
        return materializedEveryRuntimeHookCandidate()
                && codegenIrResult.readyForAstOwnedBackendCodegenIr()
                && !hasUnsupportedIntents();
    }

    /**
     * Returns whether compatibility source fallback remains required.
     *
     * @return true when source fallback is still needed
     */
    public boolean requiresCompatibilitySourceFallback() {
        // A single unsupported intent forces the fallback, even when the source IR itself would
        // not require it.
        return codegenIrResult.requiresCompatibilitySourceFallback() || hasUnsupportedIntents();
    }

    /**
     * Describes one AST-owned runtime-hook requirement.
     *
     * <p>This record does not emit code or choose a bytecode shape by itself.</p>
     */
    public static final class RuntimeHookIntent {
        private final XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction;
        private final IntentKind intentKind;
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
        private final XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection physicalValueDirection;
        private final String intentId;
        private final String descriptor;

        private static RuntimeHookIntent fromInstruction(XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction) {
            return new RuntimeHookIntent(instruction);
        }

        private RuntimeHookIntent(XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction) {
            this.instruction = XL16UContracts.requireNotNull(instruction, "instruction");
            // The intent kind is computed first because the runtime-hook kind, id and descriptor
            // below all derive from it.
            this.intentKind = XL16UAstOwnedBackendRuntimeHookIntentResult.mapIntentKind(instruction.getInstructionKind());
            this.runtimeHookKind = mapRuntimeHookKind(intentKind);
            // Copied once from the instruction and may be null. This is the value the direction
            // filters and direction predicates compare against.
            this.physicalValueDirection = instruction.getPhysicalValueDirection();
            // Example: instruction id "ir-3" with kind CAST_BOUNDARY_CHECK gives
            // "ir-3#runtime-hook-intent#cast_boundary_check".
            this.intentId = instruction.getInstructionId() + "#runtime-hook-intent#" + intentKind.name().toLowerCase(Locale.ROOT);
            // Example: a CAST_BOUNDARY_CHECK intent for instruction text "x = (int) y" gives
            // "CAST_BOUNDARY_CHECK:RANGE_CHECK:x = (int) y".
            this.descriptor = intentKind.name()
                    + ":"
                    + runtimeHookKind.name()
                    + ":"
                    + instruction.getText();
        }

        private static XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind mapRuntimeHookKind(
                IntentKind intentKind) {
            // All range and boundary checks share the RANGE_CHECK hook kind, so the hook kind
            // alone does not distinguish a declaration range check from a call or cast boundary.
            switch (intentKind) {
                case RANGE_CHECK:
                case ASSIGNMENT_BOUNDARY_CHECK:
                case CALL_BOUNDARY_CHECK:
                case CAST_BOUNDARY_CHECK:
                    return XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK;
                // A physical-value check always maps to the normalization hook kind, whatever its
                // physical-value direction, including PROJECT_FROM_CANONICAL or null.
                case PHYSICAL_VALUE_CHECK:
                    return XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind
                            .PHYSICAL_VALUE_NORMALIZATION;
                // Reached only for UNSUPPORTED. NONE makes readyForAstOwnedRuntimeHookIntent
                // return false.
                default:
                    return XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.NONE;
            }
        }

        /**
         * Returns the AST-owned instruction that generated this intent.
         *
         * @return source IR instruction
         */
        public XL16UAstOwnedBackendCodegenIrResult.IrInstruction getInstruction() {
            return instruction;
        }

        /**
         * Returns the owned intent kind.
         *
         * @return intent kind
         */
        public IntentKind getIntentKind() {
            return intentKind;
        }

        /**
         * Returns the runtime-hook kind represented by this intent.
         *
         * @return runtime-hook kind
         */
        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        /**
         * Returns a stable intent identifier.
         *
         * @return stable intent ID
         */
        public String getIntentId() {
            return intentId;
        }

        /**
         * Returns a stable human-readable intent descriptor.
         *
         * @return intent descriptor
         */
        public String getDescriptor() {
            return descriptor;
        }

        /**
         * Returns the physical-value direction carried by the source
         * instruction.
         *
         * @return physical-value direction or {@code null}
         */
        public XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection getPhysicalValueDirection() {
            return physicalValueDirection;
        }

        /**
         * Returns whether this intent carries a physical-value direction.
         *
         * @return true when a direction exists
         */
        public boolean hasPhysicalValueDirection() {
            return physicalValueDirection != null;
        }

        /**
         * Returns whether this intent expects canonical runtime storage.
         *
         * @return true for physical-value normalization intents
         */
        public boolean isPhysicalValueNormalizationIntent() {
            return physicalValueDirection
                    == XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection.NORMALIZE_TO_CANONICAL;
        }

        /**
         * Returns whether this intent expects source-visible projection.
         *
         * @return true for physical-value projection intents
         */
        public boolean isPhysicalValueProjectionIntent() {
            return physicalValueDirection
                    == XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection.PROJECT_FROM_CANONICAL;
        }

        /**
         * Returns the shared symbol metadata associated with this intent.
         *
         * @return symbol metadata or {@code null}
         */
        public XL16USymbolMetadata getSymbolMetadata() {
            // This getter and the ones after it read the instruction on each call. Only the kinds,
            // direction, id and descriptor are fixed at construction.
            return instruction.getSymbolMetadata();
        }

        /**
         * Returns whether shared symbol metadata is associated with this
         * intent.
         *
         * @return true when symbol metadata exists
         */
        public boolean hasSymbolMetadata() {
            return instruction.hasSymbolMetadata();
        }

        /**
         * Returns the erased numeric type carried by the instruction.
         *
         * @return erased numeric type or {@code null}
         */
        public XL16UNumericType getErasedNumericType() {
            return instruction.getErasedNumericType();
        }

        /**
         * Returns the physical type assigned to the target symbol.
         *
         * @return physical type or {@code null}
         */
        public XL16UPhysicalType getPhysicalType() {
            return instruction.getPhysicalType();
        }

        /**
         * Returns whether a target physical type is present.
         *
         * @return true when the target has a physical type
         */
        public boolean hasPhysicalType() {
            return instruction.hasPhysicalType();
        }

        /**
         * Returns the canonical physical dimension vector.
         *
         * @return canonical dimension vector or {@code null}
         */
        public DimensionVector getCanonicalPhysicalType() {
            return instruction.getCanonicalPhysicalType();
        }

        /**
         * Returns the source-visible unit preserved for projection.
         *
         * @return preferred unit or {@code null}
         */
        public XL16UUnit getPreferredUnit() {
            return instruction.getPreferredUnit();
        }

        /**
         * Returns whether a preferred unit is present.
         *
         * @return true when the preferred unit exists
         */
        public boolean hasPreferredUnit() {
            return instruction.hasPreferredUnit();
        }

        /**
         * Returns the nominal dimension alias name.
         *
         * @return alias name or {@code null}
         */
        public String getNominalAliasName() {
            return instruction.getNominalAliasName();
        }

        /**
         * Returns whether a nominal alias name is present.
         *
         * @return true when an alias name exists
         */
        public boolean hasNominalAliasName() {
            return instruction.hasNominalAliasName();
        }

        /**
         * Returns the numeric range carried by the instruction.
         *
         * @return range interval or {@code null}
         */
        public XL16URangeInterval getRange() {
            return instruction.getRange();
        }

        /**
         * Returns whether this intent carries a numeric range.
         *
         * @return true when a range exists
         */
        public boolean hasRange() {
            return instruction.hasRange();
        }

        /**
         * Returns whether this is a range check intent.
         *
         * @return true for range-check intents
         */
        public boolean isRangeCheckIntent() {
            return intentKind == IntentKind.RANGE_CHECK;
        }

        /**
         * Returns whether this is a physical-value check intent.
         *
         * @return true for physical-value-check intents
         */
        public boolean isPhysicalValueCheckIntent() {
            return intentKind == IntentKind.PHYSICAL_VALUE_CHECK;
        }

        /**
         * Returns whether this intent is supported and maps to a concrete
         * runtime-hook kind.
         *
         * @return true when the source instruction is supported, may require a
         *     runtime hook and the intent maps to a runtime-hook kind
         */
        public boolean readyForAstOwnedRuntimeHookIntent() {
            // Stricter than the kind mapping alone: the instruction must also report itself as
            // supported and as possibly needing a runtime hook. A mapped kind does not make this
            // true by itself.
            return instruction.isSupportedInstruction()
                    && instruction.mayRequireRuntimeHook()
                    && intentKind != IntentKind.UNSUPPORTED
                    && runtimeHookKind != XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult
                            .RuntimeHookKind.NONE;
        }
    }
}
