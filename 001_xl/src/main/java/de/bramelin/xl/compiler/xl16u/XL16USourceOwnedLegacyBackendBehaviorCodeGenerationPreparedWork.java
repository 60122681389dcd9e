/*
 * Turns the items of a behavior code-generation dispatch plan into prepared units. Each unit is
 * tagged with an emit operation, derived from the item's dispatch flags, and an id made from the
 * dispatch id and that operation. From the full unit list the constructor then picks subsets by
 * matching against the plan's own declaration, statement and per-kind item lists. Units are made
 * only when the plan reports it is ready for dispatch. Preparation counts as ready only when the
 * plan is ready and one unit exists per plan item; otherwise the compatibility source fallback is
 * required.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork {

    /**
     * One value per kind of emit step. UNSUPPORTED marks a dispatch item for which none of the
     * five dispatch flags holds.
     */
    enum Operation {
        EMIT_ATOM,
        EMIT_RETURN,
        EMIT_ASSIGNMENT,
        EMIT_INCREMENT,
        EMIT_VARIABLE_DEF,
        UNSUPPORTED
    }

    /**
     * Wraps one dispatch item. The AST, token, text, child, slice and lowering accessors all read
     * straight through to that item; only the operation and the id are computed here.
     */
    public static final class PreparedBehaviorUnit {
        private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan.DispatchItem dispatchItem;
        private final Operation operation;
        private final String preparedUnitId;

        private static PreparedBehaviorUnit fromDispatchItem(
                XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan.DispatchItem dispatchItem) {
            return new PreparedBehaviorUnit(dispatchItem);
        }

        private PreparedBehaviorUnit(
                XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan.DispatchItem dispatchItem) {
            this.dispatchItem = XL16UContracts.requireNotNull(dispatchItem, "dispatchItem");
            this.operation = toOperation(dispatchItem);
            this.preparedUnitId = dispatchItem.getDispatchId() + "#" + operation.name().toLowerCase(Locale.ROOT);
        }

        /**
         * The flags are tested in a fixed order and the first true one wins. An item reporting
         * both atom and return dispatch therefore becomes EMIT_ATOM.
         */
        private static Operation toOperation(
                XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan.DispatchItem dispatchItem) {
            if (dispatchItem.isAtomDispatch()) {
                return Operation.EMIT_ATOM;
            }
            if (dispatchItem.isReturnDispatch()) {
                return Operation.EMIT_RETURN;
            }
            if (dispatchItem.isAssignmentDispatch()) {
                return Operation.EMIT_ASSIGNMENT;
            }
            if (dispatchItem.isIncrementDispatch()) {
                return Operation.EMIT_INCREMENT;
            }
            if (dispatchItem.isVariableDefDispatch()) {
                return Operation.EMIT_VARIABLE_DEF;
            }
            return Operation.UNSUPPORTED;
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan.DispatchItem getDispatchItem() {
            return dispatchItem;
        }

        public Operation getOperation() {
            return operation;
        }

        public String getPreparedUnitId() {
            return preparedUnitId;
        }

        public AST getPreparedAst() {
            return dispatchItem.getDispatchAst();
        }

        public int getPreparedTokenType() {
            return dispatchItem.getDispatchTokenType();
        }

        public String getPreparedText() {
            return dispatchItem.getDispatchText();
        }

        public AST getPreparedFirstChild() {
            return dispatchItem.getDispatchFirstChild();
        }

        public int getPreparedChildCount() {
            return dispatchItem.getDispatchChildCount();
        }

        public XL16UBackendMigrationSlice getSlice() {
            return dispatchItem.getSlice();
        }

        public boolean isDeclarationLowering() {
            return dispatchItem.isDeclarationLowering();
        }

        public boolean isStatementLowering() {
            return dispatchItem.isStatementLowering();
        }

        /**
         * These tests read the computed operation, not the item's flags, so they follow the
         * first-flag-wins order of toOperation.
         */
        public boolean isAtomOperation() {
            return operation == Operation.EMIT_ATOM;
        }

        public boolean isReturnOperation() {
            return operation == Operation.EMIT_RETURN;
        }

        public boolean isAssignmentOperation() {
            return operation == Operation.EMIT_ASSIGNMENT;
        }

        public boolean isIncrementOperation() {
            return operation == Operation.EMIT_INCREMENT;
        }

        public boolean isVariableDefOperation() {
            return operation == Operation.EMIT_VARIABLE_DEF;
        }
    }

    private final XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan dispatchPlan;
    /**
     * Holds every prepared unit in plan order. The fields below are subsets of this list, holding
     * the same unit objects, not copies.
     */
    private final List<PreparedBehaviorUnit> preparedUnits;
    private final List<PreparedBehaviorUnit> declarationUnits;
    private final List<PreparedBehaviorUnit> statementUnits;
    private final List<PreparedBehaviorUnit> atomUnits;
    private final List<PreparedBehaviorUnit> returnUnits;
    private final List<PreparedBehaviorUnit> assignmentUnits;
    private final List<PreparedBehaviorUnit> incrementUnits;
    private final List<PreparedBehaviorUnit> variableDefUnits;

    static XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork fromDispatchPlan(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan dispatchPlan) {
        return new XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork(dispatchPlan);
    }

    private XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan dispatchPlan) {
        // The plan is checked first, and prepareUnits must run before every selectPreparedUnits
        // call, because each selection filters the preparedUnits just built.
        this.dispatchPlan = XL16UContracts.requireNotNull(dispatchPlan, "dispatchPlan");
        this.preparedUnits = prepareUnits(dispatchPlan);
        this.declarationUnits = selectPreparedUnits(preparedUnits, dispatchPlan.getDeclarationItems());
        this.statementUnits = selectPreparedUnits(preparedUnits, dispatchPlan.getStatementItems());
        this.atomUnits = selectPreparedUnits(preparedUnits, dispatchPlan.getAtomItems());
        this.returnUnits = selectPreparedUnits(preparedUnits, dispatchPlan.getReturnItems());
        this.assignmentUnits = selectPreparedUnits(preparedUnits, dispatchPlan.getAssignmentItems());
        this.incrementUnits = selectPreparedUnits(preparedUnits, dispatchPlan.getIncrementItems());
        this.variableDefUnits = selectPreparedUnits(preparedUnits, dispatchPlan.getVariableDefItems());
    }

    private static List<PreparedBehaviorUnit> prepareUnits(
            XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan dispatchPlan) {
        // The list is sized to the plan's item count even when it stays empty. An unready plan
        // yields no units, so every subset below is empty too.
        ArrayList<PreparedBehaviorUnit> units = new ArrayList<>(dispatchPlan.getDispatchItemCount());
        // Nothing is prepared unless the plan is ready for dispatch.
        if (!dispatchPlan.readyForBehaviorCodeGenerationDispatch()) {
            return Collections.unmodifiableList(units);
        }
        for (XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan.DispatchItem item
                : dispatchPlan.getDispatchItems()) {
            units.add(PreparedBehaviorUnit.fromDispatchItem(item));
        }
        return Collections.unmodifiableList(units);
    }

    /**
     * Builds a hash set of the wanted items, so membership relies on DispatchItem's equals and
     * hashCode, then walks the units. Results follow the units' plan order, not the order of
     * dispatchItems. An item listed in dispatchItems but without a unit is skipped. Group
     * membership comes from the plan's lists, not from each unit's operation.
     */
    private static List<PreparedBehaviorUnit> selectPreparedUnits(
            List<PreparedBehaviorUnit> units,
            List<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan.DispatchItem> dispatchItems) {
        Set<XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan.DispatchItem> selected =
                new HashSet<>(dispatchItems);
        ArrayList<PreparedBehaviorUnit> selectedUnits = new ArrayList<>(dispatchItems.size());
        for (PreparedBehaviorUnit unit : units) {
            if (selected.contains(unit.getDispatchItem())) {
                selectedUnits.add(unit);
            }
        }
        return Collections.unmodifiableList(selectedUnits);
    }

    public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationDispatchPlan getDispatchPlan() {
        return dispatchPlan;
    }

    public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement
            getSelectedSemanticAstBytecodeCallSiteReplacement() {
        return dispatchPlan.getSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    public boolean hasSelectedSemanticAstBytecodeCallSiteReplacement() {
        return dispatchPlan.hasSelectedSemanticAstBytecodeCallSiteReplacement();
    }

    /**
     * True only when the plan holds a selected replacement and preparation as a whole is ready.
     */
    public boolean consumedSelectedSemanticAstBytecodeCallSiteReplacement() {
        return hasSelectedSemanticAstBytecodeCallSiteReplacement()
                && readyForBehaviorCodeGenerationPreparation();
    }

    public List<PreparedBehaviorUnit> getPreparedUnits() {
        return preparedUnits;
    }

    public List<PreparedBehaviorUnit> getDeclarationUnits() {
        return declarationUnits;
    }

    public List<PreparedBehaviorUnit> getStatementUnits() {
        return statementUnits;
    }

    public List<PreparedBehaviorUnit> getAtomUnits() {
        return atomUnits;
    }

    public List<PreparedBehaviorUnit> getReturnUnits() {
        return returnUnits;
    }

    public List<PreparedBehaviorUnit> getAssignmentUnits() {
        return assignmentUnits;
    }

    public List<PreparedBehaviorUnit> getIncrementUnits() {
        return incrementUnits;
    }

    public List<PreparedBehaviorUnit> getVariableDefUnits() {
        return variableDefUnits;
    }

    /**
     * Returns null when no unit was prepared, including whenever the plan was not ready.
     */
    public PreparedBehaviorUnit getFirstPreparedUnit() {
        return preparedUnits.isEmpty() ? null : preparedUnits.get(0);
    }

    public PreparedBehaviorUnit getFirstAtomUnit() {
        return atomUnits.isEmpty() ? null : atomUnits.get(0);
    }

    public PreparedBehaviorUnit getFirstReturnUnit() {
        return returnUnits.isEmpty() ? null : returnUnits.get(0);
    }

    public PreparedBehaviorUnit getFirstAssignmentUnit() {
        return assignmentUnits.isEmpty() ? null : assignmentUnits.get(0);
    }

    public PreparedBehaviorUnit getFirstIncrementUnit() {
        return incrementUnits.isEmpty() ? null : incrementUnits.get(0);
    }

    public PreparedBehaviorUnit getFirstVariableDefUnit() {
        return variableDefUnits.isEmpty() ? null : variableDefUnits.get(0);
    }

    public int getPreparedUnitCount() {
        return preparedUnits.size();
    }

    public int getDeclarationUnitCount() {
        return declarationUnits.size();
    }

    public int getStatementUnitCount() {
        return statementUnits.size();
    }

    public int getAtomUnitCount() {
        return atomUnits.size();
    }

    public int getReturnUnitCount() {
        return returnUnits.size();
    }

    public int getAssignmentUnitCount() {
        return assignmentUnits.size();
    }

    public int getIncrementUnitCount() {
        return incrementUnits.size();
    }

    public int getVariableDefUnitCount() {
        return variableDefUnits.size();
    }

    /**
     * Maps each operation to its subset count. UNSUPPORTED has no subset and gives 0, even when
     * units with that operation exist. The operation goes through requireNotNull before it is
     * compared.
     */
    public int getPreparedUnitCount(Operation operation) {
        operation = XL16UContracts.requireNotNull(operation, "operation");
        if (operation == Operation.EMIT_ATOM) {
            return getAtomUnitCount();
        }
        if (operation == Operation.EMIT_RETURN) {
            return getReturnUnitCount();
        }
        if (operation == Operation.EMIT_ASSIGNMENT) {
            return getAssignmentUnitCount();
        }
        if (operation == Operation.EMIT_INCREMENT) {
            return getIncrementUnitCount();
        }
        if (operation == Operation.EMIT_VARIABLE_DEF) {
            return getVariableDefUnitCount();
        }
        return 0;
    }

    /**
     * For UNSUPPORTED this is always false, since the count above is 0 for it.
     */
    public boolean hasPreparedUnits(Operation operation) {
        return getPreparedUnitCount(operation) > 0;
    }

    public boolean hasPreparedUnits() {
        return getPreparedUnitCount() > 0;
    }

    public boolean hasAtomUnits() {
        return getAtomUnitCount() > 0;
    }

    public boolean hasReturnUnits() {
        return getReturnUnitCount() > 0;
    }

    public boolean hasAssignmentUnits() {
        return getAssignmentUnitCount() > 0;
    }

    public boolean hasIncrementUnits() {
        return getIncrementUnitCount() > 0;
    }

    public boolean hasVariableDefUnits() {
        return getVariableDefUnitCount() > 0;
    }

    /**
     * With a ready plan of 4 items, 4 units are made and this is true. With an unready plan of 4
     * items, 0 differs from 4 and it is false. An unready plan with 0 items gives 0 == 0 and true
     * here, yet preparation still counts as not ready through the plan check below.
     */
    public boolean preparedAllDispatchItems() {
        return getPreparedUnitCount() == dispatchPlan.getDispatchItemCount();
    }

    /**
     * Both conditions are needed: the plan check covers the empty-plan case above, and the count
     * check covers a ready plan whose units fall short of its items.
     */
    public boolean readyForBehaviorCodeGenerationPreparation() {
        return dispatchPlan.readyForBehaviorCodeGenerationDispatch()
                && preparedAllDispatchItems();
    }

    /**
     * The fallback is required whenever the plan asks for it itself or preparation is not ready,
     * so an unready plan always leads to the fallback.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return dispatchPlan.requiresCompatibilitySourceFallback()
                || !readyForBehaviorCodeGenerationPreparation();
    }
}
