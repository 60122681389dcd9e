/*
 * Turns the items of a dispatch plan into prepared units, one per item, and sorts them into
 * source-owned, expression-callable and metadata lists. The constructor builds the full list first
 * and then filters it against each family's dispatch items, so the family lists keep the order of
 * the full list. If the dispatch plan is not ready for dispatch, no units are prepared and every
 * list is empty; the preparation readiness checks then fail and a compatibility-source fallback is
 * required. Each unit takes its Operation from the item's flags and reads the AST, token type,
 * text and slice from the item on each call.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class XL16USemanticLegacyBackendConsumptionPreparedWork {
  public enum Operation {
    CONSUME_SOURCE_OWNED,
    CONSUME_EXPRESSION_CALLABLE,
    CONSUME_METADATA
  }

  private final XL16USemanticLegacyBackendConsumptionDispatchPlan dispatchPlan;
  /**
   * Holds every unit; the three family lists are filtered from it by dispatch item, so a unit
   * lands in as many family lists as the plan lists its item in, possibly none.
   */
  private final List<PreparedUnit> preparedUnits;
  private final List<PreparedUnit> sourceOwnedUnits;
  private final List<PreparedUnit> expressionCallableUnits;
  private final List<PreparedUnit> metadataUnits;

  static XL16USemanticLegacyBackendConsumptionPreparedWork fromDispatchPlan(
      XL16USemanticLegacyBackendConsumptionDispatchPlan dispatchPlan) {
    return new XL16USemanticLegacyBackendConsumptionPreparedWork(dispatchPlan);
  }

  private XL16USemanticLegacyBackendConsumptionPreparedWork(
      XL16USemanticLegacyBackendConsumptionDispatchPlan dispatchPlan) {
    this.dispatchPlan = XL16UContracts.requireNotNull(dispatchPlan, "dispatchPlan");
    this.preparedUnits = prepareUnits(dispatchPlan);
    this.sourceOwnedUnits = selectByDispatchItems(
        preparedUnits,
        dispatchPlan.getSourceOwnedItems());
    this.expressionCallableUnits = selectByDispatchItems(
        preparedUnits,
        dispatchPlan.getExpressionCallableItems());
    this.metadataUnits = selectByDispatchItems(preparedUnits, dispatchPlan.getMetadataItems());
  }

  private static List<PreparedUnit> prepareUnits(
      XL16USemanticLegacyBackendConsumptionDispatchPlan dispatchPlan) {
    // The capacity is the dispatch item count, but a plan that is not ready for dispatch gets an
    // empty list even when items exist, e.g. 5 items and not ready give 0 units.
    ArrayList<PreparedUnit> units = new ArrayList<PreparedUnit>(dispatchPlan.getDispatchItemCount());
    if (!dispatchPlan.readyForSemanticLegacyBackendDispatch()) {
      return Collections.unmodifiableList(units);
    }
    for (XL16USemanticLegacyBackendConsumptionDispatchPlan.DispatchItem item
        : dispatchPlan.getDispatchItems()) {
      units.add(PreparedUnit.fromDispatchItem(item));
    }
    return Collections.unmodifiableList(units);
  }

  /**
   * Keeps the units whose dispatch item is in dispatchItems, in the order of units rather than of
   * dispatchItems; the HashSet makes each lookup use DispatchItem's equals and hashCode, and
   * repeats in dispatchItems collapse into one entry.
   */
  private static List<PreparedUnit> selectByDispatchItems(
      List<PreparedUnit> units,
      List<XL16USemanticLegacyBackendConsumptionDispatchPlan.DispatchItem> dispatchItems) {
    Set<XL16USemanticLegacyBackendConsumptionDispatchPlan.DispatchItem> selectedItems =
        new HashSet<XL16USemanticLegacyBackendConsumptionDispatchPlan.DispatchItem>(
            dispatchItems);
    ArrayList<PreparedUnit> selected = new ArrayList<PreparedUnit>();
    for (PreparedUnit unit : units) {
      if (selectedItems.contains(unit.getDispatchItem())) {
        selected.add(unit);
      }
    }
    return Collections.unmodifiableList(selected);
  }

  public XL16USemanticLegacyBackendConsumptionDispatchPlan getDispatchPlan() {
    return dispatchPlan;
  }

  public List<PreparedUnit> getPreparedUnits() {
    return preparedUnits;
  }

  public List<PreparedUnit> getSourceOwnedUnits() {
    return sourceOwnedUnits;
  }

  public List<PreparedUnit> getExpressionCallableUnits() {
    return expressionCallableUnits;
  }

  public List<PreparedUnit> getMetadataUnits() {
    return metadataUnits;
  }

  /**
   * The first-unit getters return null, not an exception, when the matching list is empty.
   */
  public PreparedUnit getFirstPreparedUnit() {
    return preparedUnits.isEmpty() ? null : preparedUnits.get(0);
  }

  public PreparedUnit getFirstSourceOwnedUnit() {
    return sourceOwnedUnits.isEmpty() ? null : sourceOwnedUnits.get(0);
  }

  public PreparedUnit getFirstExpressionCallableUnit() {
    return expressionCallableUnits.isEmpty() ? null : expressionCallableUnits.get(0);
  }

  public PreparedUnit getFirstMetadataUnit() {
    return metadataUnits.isEmpty() ? null : metadataUnits.get(0);
  }

  public int getPreparedUnitCount() {
    return preparedUnits.size();
  }

  /**
   * Counts by each unit's own Operation, which comes from the item's flags and not from the plan's
   * family lists behind getSourceOwnedUnits and its siblings.
   */
  public int getPreparedUnitCount(Operation operation) {
    Operation required = XL16UContracts.requireNotNull(operation, "operation");
    int count = 0;
    for (PreparedUnit unit : preparedUnits) {
      if (unit.getOperation() == required) {
        count++;
      }
    }
    return count;
  }

  public boolean hasPreparedUnits(Operation operation) {
    return getPreparedUnitCount(operation) > 0;
  }

  public boolean hasPreparedUnits() {
    return getPreparedUnitCount() > 0;
  }

  public int getSourceOwnedUnitCount() {
    return sourceOwnedUnits.size();
  }

  public int getExpressionCallableUnitCount() {
    return expressionCallableUnits.size();
  }

  public int getMetadataUnitCount() {
    return metadataUnits.size();
  }

  /**
   * A ready plan with n items yields n units and true; a plan that is not ready with n > 0 items
   * yields 0 units and false.
   */
  public boolean preparedAllDispatchItems() {
    return getPreparedUnitCount() == dispatchPlan.getDispatchItemCount();
  }

  public boolean preparedAllDispatchItems(Operation operation) {
    return getPreparedUnitCount(operation) == dispatchPlan.getDispatchItemCount(operation);
  }

  /**
   * Ready only when dispatch is ready and every item became a unit;
   * requiresCompatibilitySourceFallback turns any failure here into a fallback, even when the
   * dispatch plan does not ask for one itself.
   */
  public boolean readyForSemanticLegacyBackendPreparation() {
    return dispatchPlan.readyForSemanticLegacyBackendDispatch() && preparedAllDispatchItems();
  }

  public boolean readyForSemanticLegacyBackendPreparation(Operation operation) {
    return dispatchPlan.readyForSemanticLegacyBackendDispatch(operation)
        && preparedAllDispatchItems(operation);
  }

  public boolean requiresCompatibilitySourceFallback() {
    return dispatchPlan.requiresCompatibilitySourceFallback()
        || !readyForSemanticLegacyBackendPreparation();
  }

  public static final class PreparedUnit {
    private final XL16USemanticLegacyBackendConsumptionDispatchPlan.DispatchItem dispatchItem;
    private final Operation operation;
    private final String preparedUnitId;

    private static PreparedUnit fromDispatchItem(
        XL16USemanticLegacyBackendConsumptionDispatchPlan.DispatchItem dispatchItem) {
      return new PreparedUnit(dispatchItem);
    }

    private PreparedUnit(
        XL16USemanticLegacyBackendConsumptionDispatchPlan.DispatchItem dispatchItem) {
      this.dispatchItem = XL16UContracts.requireNotNull(dispatchItem, "dispatchItem");
      this.operation = toOperation(dispatchItem);
      this.preparedUnitId = dispatchItem.getDispatchId() + "#" + operation.name().toLowerCase(Locale.ROOT);
    }

    /**
     * Checks source-owned first and expression-callable second, so an item flagged as both becomes
     * CONSUME_SOURCE_OWNED and an item with neither flag becomes CONSUME_METADATA.
     */
    private static Operation toOperation(
        XL16USemanticLegacyBackendConsumptionDispatchPlan.DispatchItem dispatchItem) {
      if (dispatchItem.isSourceOwned()) {
        return Operation.CONSUME_SOURCE_OWNED;
      }
      if (dispatchItem.isExpressionCallable()) {
        return Operation.CONSUME_EXPRESSION_CALLABLE;
      }
      return Operation.CONSUME_METADATA;
    }

    public XL16USemanticLegacyBackendConsumptionDispatchPlan.DispatchItem getDispatchItem() {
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

    public XL16UBackendMigrationSlice getSlice() {
      return dispatchItem.getSlice();
    }

    public boolean isSourceOwnedOperation() {
      return operation == Operation.CONSUME_SOURCE_OWNED;
    }

    public boolean isExpressionCallableOperation() {
      return operation == Operation.CONSUME_EXPRESSION_CALLABLE;
    }

    public boolean isMetadataOperation() {
      return operation == Operation.CONSUME_METADATA;
    }
  }
}
