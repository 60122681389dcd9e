/*
 * Refines each runtime-hook overload selection into a typed target selection by finding the erased
 * numeric type of the symbol the hook works on and picking the matching helper candidate. The
 * outer result builds one nested selection per overload selection, in order, and derives filtered
 * views by hook kind, by concrete target and by missing type metadata. Symbol metadata comes from
 * a registry, then an optional lowering plan, then single-value fallbacks. A blocked flag,
 * computed once in the constructor, combines the upstream overload block, a completeness count and
 * each selection's own readiness. Execution-state queries are passed straight through to the
 * overload-selection result.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadataRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AST-owned runtime-hook typed-selection snapshot for XL16U runtime hooks.
 *
 * <p>This consumes the runtime-hook overload-selection result, optional
 * lowering-plan metadata, and optional symbol metadata to refine each runtime
 * hook into a typed helper-target or physical-value normalizer target
 * selection.</p>
 */
public final class XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult {
    /**
     * Upstream stage whose overload selections are typed here; it also answers all
     * execution-state, blocker and scheduling queries below.
     */
    private final XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult
            runtimeHookOverloadSelectionResult;
    /**
     * Never null after construction: a null argument is replaced by a fresh empty registry, so
     * lookups need no null check.
     */
    private final XL16USymbolMetadataRegistry symbolMetadata;
    /**
     * May be null; every use in the nested selection checks for null before reading the plan.
     */
    private final XL16ULoweringPlan loweringPlan;
    /**
     * One entry per upstream overload selection, in the same order as getOverloadSelections()
     * returns them.
     */
    private final List<AstOwnedRuntimeHookTypedSelection> typedSelections;
    private final List<AstOwnedRuntimeHookTypedSelection> rangeCheckTypedSelections;
    private final List<AstOwnedRuntimeHookTypedSelection> physicalValueTypedSelections;
    /**
     * Selections that matched a target candidate. This list and the pending list are not
     * complements: a selection with a known erased type but no matching candidate is in neither.
     */
    private final List<AstOwnedRuntimeHookTypedSelection> concreteTypedSelections;
    /**
     * Selections whose erased numeric type stayed unknown; they still count as ready when their
     * overload selection is ready.
     */
    private final List<AstOwnedRuntimeHookTypedSelection> pendingTypedSelections;
    private final List<AstOwnedRuntimeHookTypedSelection> pendingRangeCheckTypedSelections;
    private final List<AstOwnedRuntimeHookTypedSelection> pendingPhysicalValueTypedSelections;
    /**
     * Fixed at construction from the upstream block, the completeness count and per-selection
     * readiness; no later input changes it.
     */
    private final boolean runtimeHookTypedSelectionBlocked;

    /**
     * Creates an AST-owned runtime-hook typed-selection snapshot.
     *
     * @param runtimeHookOverloadSelectionResult runtime-hook overload-selection result being consumed
     * @param symbolMetadata optional symbol metadata by symbol name; missing symbols remain type-selection-pending
     * @param loweringPlan optional source lowering plan used to recover erased numeric type metadata
     * @return AST-owned runtime-hook typed-selection snapshot evaluated from runtime-hook overload-selection result
     */
    public static XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult fromRuntimeHookOverloadSelectionResult(
            XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult runtimeHookOverloadSelectionResult,
            XL16USymbolMetadataRegistry symbolMetadata,
            XL16ULoweringPlan loweringPlan) {
        // The only public way to build this result; the constructor does all evaluation eagerly,
        // so the snapshot is complete once returned.
        return new XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult(
                runtimeHookOverloadSelectionResult, symbolMetadata, loweringPlan);
    }

    private XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult(
            XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult runtimeHookOverloadSelectionResult,
            XL16USymbolMetadataRegistry symbolMetadata,
            XL16ULoweringPlan loweringPlan) {
        this.runtimeHookOverloadSelectionResult = XL16UContracts.requireNotNull(
                runtimeHookOverloadSelectionResult, "runtimeHookOverloadSelectionResult");
        // Substitutes an empty registry so the nested selections always receive a usable registry,
        // though they repeat the same guard themselves.
        this.symbolMetadata = symbolMetadata != null
                ? symbolMetadata
                : new XL16USymbolMetadataRegistry();
        this.loweringPlan = loweringPlan;
        // Must run before every filter below, since each filter reads the typedSelections field,
        // and before the blocked flag, whose checks read it too.
        this.typedSelections = Collections.unmodifiableList(createTypedSelections(
                runtimeHookOverloadSelectionResult, this.symbolMetadata, this.loweringPlan));
        this.rangeCheckTypedSelections = Collections.unmodifiableList(filterByHookKind(
                typedSelections, XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK));
        this.physicalValueTypedSelections = Collections.unmodifiableList(filterByHookKind(
                typedSelections,
                XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION));
        this.concreteTypedSelections = Collections.unmodifiableList(filterConcreteSelections(typedSelections));
        this.pendingTypedSelections = Collections.unmodifiableList(filterPendingSelections(typedSelections));
        // The pending range-check and physical-value lists are filtered from the kind-specific
        // lists, so each is the intersection of a hook kind with the pending test.
        this.pendingRangeCheckTypedSelections = Collections.unmodifiableList(filterPendingSelections(rangeCheckTypedSelections));
        this.pendingPhysicalValueTypedSelections = Collections.unmodifiableList(filterPendingSelections(physicalValueTypedSelections));
        // Example: three overload selections, none blocked upstream, one with an unknown type
        // (pending, ready), one matched (ready) and one with a known type but no matching
        // candidate (not ready) leaves this flag true.
        this.runtimeHookTypedSelectionBlocked =
                runtimeHookOverloadSelectionResult.blocksRuntimeHookOverloadSelection()
                || !typedAllOverloadSelections()
                || !readyForRuntimeHookTypedSelection(typedSelections);
    }

    /**
     * Builds the selections in upstream order; each nested selection resolves its own metadata and
     * target independently of the others.
     */
    private static List<AstOwnedRuntimeHookTypedSelection> createTypedSelections(
            XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult runtimeHookOverloadSelectionResult,
            XL16USymbolMetadataRegistry symbolMetadata,
            XL16ULoweringPlan loweringPlan) {
        ArrayList<AstOwnedRuntimeHookTypedSelection> selections =
                new ArrayList<AstOwnedRuntimeHookTypedSelection>();
        for (XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult.AstOwnedRuntimeHookOverloadSelection
                overloadSelection : runtimeHookOverloadSelectionResult.getOverloadSelections()) {
            selections.add(AstOwnedRuntimeHookTypedSelection.fromOverloadSelection(
                    overloadSelection, symbolMetadata, loweringPlan));
        }
        return selections;
    }

    /**
     * Compares hook kinds by identity, as they are enum constants; the input order is kept.
     */
    private static List<AstOwnedRuntimeHookTypedSelection> filterByHookKind(
            List<AstOwnedRuntimeHookTypedSelection> selections,
            XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind) {
        ArrayList<AstOwnedRuntimeHookTypedSelection> filtered =
                new ArrayList<AstOwnedRuntimeHookTypedSelection>();
        for (AstOwnedRuntimeHookTypedSelection selection : selections) {
            if (selection.getRuntimeHookKind() == runtimeHookKind) {
                filtered.add(selection);
            }
        }
        return filtered;
    }

    private static List<AstOwnedRuntimeHookTypedSelection> filterConcreteSelections(
            List<AstOwnedRuntimeHookTypedSelection> selections) {
        ArrayList<AstOwnedRuntimeHookTypedSelection> filtered =
                new ArrayList<AstOwnedRuntimeHookTypedSelection>();
        for (AstOwnedRuntimeHookTypedSelection selection : selections) {
            if (selection.hasConcreteTargetSelection()) {
                filtered.add(selection);
            }
        }
        return filtered;
    }

    private static List<AstOwnedRuntimeHookTypedSelection> filterPendingSelections(
            List<AstOwnedRuntimeHookTypedSelection> selections) {
        ArrayList<AstOwnedRuntimeHookTypedSelection> filtered =
                new ArrayList<AstOwnedRuntimeHookTypedSelection>();
        for (AstOwnedRuntimeHookTypedSelection selection : selections) {
            if (selection.requiresValueTypeMetadata()) {
                filtered.add(selection);
            }
        }
        return filtered;
    }

    /**
     * Returns true for an empty list, so a result with no overload selections is not blocked by
     * this check alone.
     */
    private static boolean readyForRuntimeHookTypedSelection(
            List<AstOwnedRuntimeHookTypedSelection> selections) {
        for (AstOwnedRuntimeHookTypedSelection selection : selections) {
            if (!selection.readyForRuntimeHookTypedSelection()) {
                return false;
            }
        }
        return true;
    }

    public XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult getRuntimeHookOverloadSelectionResult() {
        return runtimeHookOverloadSelectionResult;
    }

    public XL16USymbolMetadataRegistry getSymbolMetadata() {
        return symbolMetadata;
    }

    public XL16ULoweringPlan getLoweringPlan() {
        return loweringPlan;
    }

    public List<AstOwnedRuntimeHookTypedSelection> getTypedSelections() {
        return typedSelections;
    }

    public List<AstOwnedRuntimeHookTypedSelection> getRangeCheckTypedSelections() {
        return rangeCheckTypedSelections;
    }

    public List<AstOwnedRuntimeHookTypedSelection> getPhysicalValueTypedSelections() {
        return physicalValueTypedSelections;
    }

    public List<AstOwnedRuntimeHookTypedSelection> getConcreteTypedSelections() {
        return concreteTypedSelections;
    }

    public List<AstOwnedRuntimeHookTypedSelection> getPendingTypedSelections() {
        return pendingTypedSelections;
    }

    public List<AstOwnedRuntimeHookTypedSelection> getPendingRangeCheckTypedSelections() {
        return pendingRangeCheckTypedSelections;
    }

    public List<AstOwnedRuntimeHookTypedSelection> getPendingPhysicalValueTypedSelections() {
        return pendingPhysicalValueTypedSelections;
    }

    public int getTypedSelectionCount() {
        return typedSelections.size();
    }

    public boolean hasTypedSelections() {
        return !typedSelections.isEmpty();
    }

    public int getRangeCheckTypedSelectionCount() {
        return rangeCheckTypedSelections.size();
    }

    public boolean hasRangeCheckTypedSelections() {
        return !rangeCheckTypedSelections.isEmpty();
    }

    public int getPhysicalValueTypedSelectionCount() {
        return physicalValueTypedSelections.size();
    }

    public boolean hasPhysicalValueTypedSelections() {
        return !physicalValueTypedSelections.isEmpty();
    }

    public int getConcreteTypedSelectionCount() {
        return concreteTypedSelections.size();
    }

    public boolean hasConcreteTypedSelections() {
        return !concreteTypedSelections.isEmpty();
    }

    public int getPendingTypedSelectionCount() {
        return pendingTypedSelections.size();
    }

    public boolean hasPendingTypedSelections() {
        return !pendingTypedSelections.isEmpty();
    }

    public int getPendingRangeCheckTypedSelectionCount() {
        return pendingRangeCheckTypedSelections.size();
    }

    public boolean hasPendingRangeCheckTypedSelections() {
        return !pendingRangeCheckTypedSelections.isEmpty();
    }

    public int getPendingPhysicalValueTypedSelectionCount() {
        return pendingPhysicalValueTypedSelections.size();
    }

    public boolean hasPendingPhysicalValueTypedSelections() {
        return !pendingPhysicalValueTypedSelections.isEmpty();
    }

    /**
     * Compares the number of typed selections with the upstream count; createTypedSelections adds
     * exactly one per iterated overload selection, so this holds whenever that count matches the
     * iterated list.
     */
    public boolean typedAllOverloadSelections() {
        return typedSelections.size() == runtimeHookOverloadSelectionResult.getOverloadSelectionCount();
    }

    /**
     * Typing does not change execution state; this and the next three queries delegate to the
     * overload-selection result.
     */
    public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
        return runtimeHookOverloadSelectionResult.getExecutionState();
    }

    public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
        return runtimeHookOverloadSelectionResult.getExecutionBlockers();
    }

    public int getExecutionBlockerCount() {
        return runtimeHookOverloadSelectionResult.getExecutionBlockerCount();
    }

    public boolean scheduledForAstOwnedBackendExecution() {
        return runtimeHookOverloadSelectionResult.scheduledForAstOwnedBackendExecution();
    }

    public boolean waitingForBackendExecutionReadiness() {
        return runtimeHookOverloadSelectionResult.waitingForBackendExecutionReadiness();
    }

    /**
     * Reports whether this typed-selection layer is ready. This is false when
     * the overload selection is blocked, when not every overload selection was
     * typed, or when a typed selection with a known erased type found no
     * matching target.
     */
    public boolean readyForRuntimeHookTypedSelection() {
        return !runtimeHookTypedSelectionBlocked;
    }

    /**
     * Reports whether this runtime-hook typed-selection layer remains blocked;
     * the inverse of {@link #readyForRuntimeHookTypedSelection()}.
     */
    public boolean blocksRuntimeHookTypedSelection() {
        return runtimeHookTypedSelectionBlocked;
    }

    public boolean compactCommitAppStateTailClosed() {
        return runtimeHookOverloadSelectionResult.compactCommitAppStateTailClosed();
    }

    /**
     * Returns null rather than throwing when there are no typed selections; the other getFirst
     * methods below follow the same rule for their lists.
     */
    public AstOwnedRuntimeHookTypedSelection getFirstTypedSelection() {
        return typedSelections.isEmpty() ? null : typedSelections.get(0);
    }

    public AstOwnedRuntimeHookTypedSelection getFirstRangeCheckTypedSelection() {
        return rangeCheckTypedSelections.isEmpty() ? null : rangeCheckTypedSelections.get(0);
    }

    public AstOwnedRuntimeHookTypedSelection getFirstPhysicalValueTypedSelection() {
        return physicalValueTypedSelections.isEmpty() ? null : physicalValueTypedSelections.get(0);
    }

    public AstOwnedRuntimeHookTypedSelection getFirstConcreteTypedSelection() {
        return concreteTypedSelections.isEmpty() ? null : concreteTypedSelections.get(0);
    }

    public AstOwnedRuntimeHookTypedSelection getFirstPendingTypedSelection() {
        return pendingTypedSelections.isEmpty() ? null : pendingTypedSelections.get(0);
    }

    public AstOwnedRuntimeHookTypedSelection getFirstPendingRangeCheckTypedSelection() {
        return pendingRangeCheckTypedSelections.isEmpty() ? null : pendingRangeCheckTypedSelections.get(0);
    }

    public AstOwnedRuntimeHookTypedSelection getFirstPendingPhysicalValueTypedSelection() {
        return pendingPhysicalValueTypedSelections.isEmpty() ? null : pendingPhysicalValueTypedSelections.get(0);
    }

    /**
     * Hands this whole snapshot to the next stage, so call preparation sees the concrete, pending
     * and blocked views computed here.
     */
    public XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult createAstOwnedRuntimeHookCallPreparationResult() {
        return XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult
                .fromRuntimeHookTypedSelectionResult(this);
    }

    /**
     * One AST-owned runtime-hook typed target-selection snapshot. Physical
     * values select a canonical float/double normalizer; other hooks select
     * the helper method of the erased numeric type.
     */
    public static final class AstOwnedRuntimeHookTypedSelection {
        private final XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult.AstOwnedRuntimeHookOverloadSelection overloadSelection;
        private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
        private final String symbolName;
        /**
         * Metadata found by resolveSymbolMetadata; null when no lookup or fallback produced any.
         */
        private final XL16USymbolMetadata symbolMetadata;
        /**
         * Taken from the resolved metadata; null means the value type is unknown and the selection
         * is pending.
         */
        private final XL16UNumericType erasedNumericType;
        /**
         * Null when the type is unknown, when no helper name applies, or when no candidate carries
         * that method name.
         */
        private final XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult.AstOwnedRuntimeHookTargetCandidate selectedTargetCandidate;
        private final String typedSelectionId;
        private final String typedSelectionDescriptor;
        /**
         * True when the overload selection is ready and the selection is either pending or
         * concretely matched.
         */
        private final boolean ready;

        static AstOwnedRuntimeHookTypedSelection fromOverloadSelection(
                XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult.AstOwnedRuntimeHookOverloadSelection overloadSelection,
                XL16USymbolMetadataRegistry symbolMetadata,
                XL16ULoweringPlan loweringPlan) {
            return new AstOwnedRuntimeHookTypedSelection(overloadSelection, symbolMetadata, loweringPlan);
        }

        private AstOwnedRuntimeHookTypedSelection(
                XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult.AstOwnedRuntimeHookOverloadSelection overloadSelection,
                XL16USymbolMetadataRegistry symbolMetadata,
                XL16ULoweringPlan loweringPlan) {
            this.overloadSelection = XL16UContracts.requireNotNull(overloadSelection, "overloadSelection");
            // Guards direct calls to fromOverloadSelection that pass null, since
            // resolveSymbolMetadata reads the registry without a check.
            XL16USymbolMetadataRegistry safeSymbolMetadata = symbolMetadata != null
                    ? symbolMetadata
                    : new XL16USymbolMetadataRegistry();
            this.runtimeHookKind = overloadSelection.getRuntimeHookKind();
            String inferredSymbolName = inferSymbolName(overloadSelection);
            this.symbolMetadata = resolveSymbolMetadata(inferredSymbolName, safeSymbolMetadata, loweringPlan);
            // Falls back to the name stored in the resolved metadata when no child supplied one,
            // which can happen when metadata came from a single-entry fallback.
            this.symbolName = inferredSymbolName != null
                    ? inferredSymbolName
                    : this.symbolMetadata == null ? null : this.symbolMetadata.getSymbolName();
            this.erasedNumericType = this.symbolMetadata == null
                    ? null
                    : this.symbolMetadata.getErasedNumericType();
            // Needs erasedNumericType to be assigned first; a null type short-circuits to no
            // candidate.
            this.selectedTargetCandidate = selectTargetCandidate(overloadSelection, erasedNumericType);
            // Derived by suffixing the upstream overload-selection id, so it is unique only as far
            // as those ids are.
            this.typedSelectionId = overloadSelection.getOverloadSelectionId()
                    + "#ast-owned-runtime-hook-typed-selection";
            // Called after the candidate, symbol name and type are set, because the descriptor
            // reads all three.
            this.typedSelectionDescriptor = createTypedSelectionDescriptor();
            // A known type without a matching candidate fails the second test, so that selection
            // is not ready and blocks the outer result.
            this.ready = overloadSelection.readyForRuntimeHookOverloadSelection()
                    && (requiresValueTypeMetadata() || hasConcreteTargetSelection());
        }

        /**
         * Returns the text of the first qualifying child and ignores any later ones; returns null
         * when the invocation has no such child.
         */
        private static String inferSymbolName(
                XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult.AstOwnedRuntimeHookOverloadSelection overloadSelection) {
            // The first child with token type 11 carries the symbol name.
            for (XL16USemanticAstBackendConsumptionResult.SemanticAstChild child
                    : overloadSelection.getRuntimeHookBinding().getRuntimeHookInvocation().getSemanticAstChildren()) {
                if (child.getTokenType() == 11) {
                    return child.getText();
                }
            }
            return null;
        }

        /**
         * Tries, in order: the registry by name, the lowering plan's first entry for that name,
         * the registry's sole entry, and finally metadata shared by every lowering-plan entry that
         * has any.
         */
        private static XL16USymbolMetadata resolveSymbolMetadata(
                String symbolName,
                XL16USymbolMetadataRegistry symbolMetadata,
                XL16ULoweringPlan loweringPlan) {
            XL16USymbolMetadata metadata = symbolMetadata.get(symbolName);
            if (metadata != null) {
                return metadata;
            }
            // The plan is consulted only with a known name and only when its first entry for that
            // name carries metadata; a later entry with metadata is not looked at.
            if (symbolName != null && loweringPlan != null) {
                XL16ULoweringPlan.Entry entry = loweringPlan.getFirstEntryForSymbol(symbolName);
                if (entry != null && entry.hasSymbolMetadata()) {
                    return entry.getSymbolMetadata();
                }
            }
            // Uses a one-entry registry regardless of name; for example registry {a} with a hook
            // on symbol b that neither lookup found yields a's metadata.
            if (symbolMetadata.size() == 1) {
                return symbolMetadata.values().iterator().next();
            }
            return uniqueLoweringPlanMetadata(loweringPlan);
        }

        /**
         * Returns null when there is no plan, when no entry carries metadata, or when entries
         * carry different metadata objects.
         */
        private static XL16USymbolMetadata uniqueLoweringPlanMetadata(XL16ULoweringPlan loweringPlan) {
            if (loweringPlan == null) {
                return null;
            }
            XL16USymbolMetadata uniqueMetadata = null;
            for (XL16ULoweringPlan.Entry entry : loweringPlan.getEntries()) {
                if (entry.hasSymbolMetadata()) {
                    // Compares by reference, so two distinct but equal metadata objects make the
                    // result null.
                    if (uniqueMetadata != null && uniqueMetadata != entry.getSymbolMetadata()) {
                        return null;
                    }
                    uniqueMetadata = entry.getSymbolMetadata();
                }
            }
            return uniqueMetadata;
        }

        /**
         * Works for every hook kind: the helper method name is derived from the type, then matched
         * by name against the upstream candidates.
         */
        private static XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult.AstOwnedRuntimeHookTargetCandidate selectTargetCandidate(
                XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult.AstOwnedRuntimeHookOverloadSelection overloadSelection,
                XL16UNumericType erasedNumericType) {
            if (erasedNumericType == null) {
                return null;
            }
            // A null name means the hook kind has no helper for this type, so no candidate is
            // chosen.
            String helperMethod = helperMethodName(overloadSelection, erasedNumericType);
            if (helperMethod == null) {
                return null;
            }
            // Takes the first candidate whose target method name equals the helper name;
            // helperMethod is non-null here, so a candidate with a null name simply fails to
            // match.
            for (XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult.AstOwnedRuntimeHookTargetCandidate candidate
                    : overloadSelection.getTargetCandidates()) {
                if (helperMethod.equals(candidate.getTargetMethodName())) {
                    return candidate;
                }
            }
            return null;
        }

        private static String helperMethodName(
                XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult.AstOwnedRuntimeHookOverloadSelection overloadSelection,
                XL16UNumericType erasedNumericType) {
            // Physical-value hooks map only FLOAT and DOUBLE to a normalizer; any other erased
            // type returns null, so such a hook gets no candidate and is not ready.
            if (overloadSelection.isPhysicalValueOverloadSelection()) {
                switch (erasedNumericType) {
                    case FLOAT:
                        return "toCanonicalFloat";
                    case DOUBLE:
                        return "toCanonicalDouble";
                    default:
                        return null;
                }
            }
            // Non-physical hooks, range checks among them, use the helper method name the numeric
            // type itself reports.
            return erasedNumericType.getHelperMethod();
        }

        /**
         * Example: a matched range check on symbol x gives TYPE_SELECT, the target descriptor, the
         * overload descriptor, symbol=x and type= plus the keyword, joined by colons; an
         * unresolved one gives TYPE_SELECT_PENDING, symbol=null if no name was found, and
         * type=unknown.
         */
        private String createTypedSelectionDescriptor() {
            String prefix = hasConcreteTargetSelection()
                    ? "TYPE_SELECT:"
                            + selectedTargetCandidate.getTargetDescriptor()
                    : "TYPE_SELECT_PENDING";
            return prefix + ":" + overloadSelection.getOverloadSelectionDescriptor()
                    + ":symbol=" + symbolName
                    + ":type=" + (erasedNumericType == null ? "unknown" : erasedNumericType.getKeyword());
        }

        public XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult.AstOwnedRuntimeHookOverloadSelection getOverloadSelection() {
            return overloadSelection;
        }

        public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
            return runtimeHookKind;
        }

        public String getSymbolName() {
            return symbolName;
        }

        public XL16USymbolMetadata getSymbolMetadata() {
            return symbolMetadata;
        }

        public boolean hasSymbolMetadata() {
            return symbolMetadata != null;
        }

        public XL16UNumericType getErasedNumericType() {
            return erasedNumericType;
        }

        /**
         * Returns null rather than a placeholder; only the descriptor spells an unknown type as
         * unknown.
         */
        public String getErasedNumericTypeKeyword() {
            return erasedNumericType == null ? null : erasedNumericType.getKeyword();
        }

        public XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult.AstOwnedRuntimeHookTargetCandidate getSelectedTargetCandidate() {
            return selectedTargetCandidate;
        }

        /**
         * Independent of requiresValueTypeMetadata: both are false when a known type found no
         * candidate.
         */
        public boolean hasConcreteTargetSelection() {
            return selectedTargetCandidate != null;
        }

        /**
         * Decided by the erased type alone, not by whether symbol metadata was found, though a
         * null metadata always leaves the type null.
         */
        public boolean requiresValueTypeMetadata() {
            return erasedNumericType == null;
        }

        public String getTypedSelectionId() {
            return typedSelectionId;
        }

        public String getTypedSelectionDescriptor() {
            return typedSelectionDescriptor;
        }

        /**
         * Asks the overload selection directly rather than comparing the stored hook kind.
         */
        public boolean isRangeCheckTypedSelection() {
            return overloadSelection.isRangeCheckOverloadSelection();
        }

        public boolean isPhysicalValueTypedSelection() {
            return overloadSelection.isPhysicalValueOverloadSelection();
        }

        public boolean readyForRuntimeHookTypedSelection() {
            return ready;
        }
    }
}
