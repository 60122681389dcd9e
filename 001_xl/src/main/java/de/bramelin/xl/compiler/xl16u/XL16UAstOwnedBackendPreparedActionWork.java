package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Concrete AST/source-owned backend work item prepared from the action request plan.
 *
 * <p>The prepared action work carries the declarative request and stable identifiers.</p>
 */
final class XL16UAstOwnedBackendPreparedActionWork {

   private final XL16UAstOwnedBackendCommandActionRequestPlan requestPlan;
   private final List<PreparedAction> preparedActions;
   private final Map<XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind, List<PreparedAction>>
         preparedActionsByKind;
   private final List<PreparedAction> astOwnedPreparedActions;
   private final List<PreparedAction> compatibilityFallbackPreparedActions;

   /**
    * Creates prepared action work from an AST/source action request plan.
    *
    * @param requestPlan request plan derived from the AST/source action structure
    * @return prepared AST/source-owned action work
    */
   public static XL16UAstOwnedBackendPreparedActionWork fromRequestPlan(
         XL16UAstOwnedBackendCommandActionRequestPlan requestPlan) {
      return new XL16UAstOwnedBackendPreparedActionWork(requestPlan);
   }

   private XL16UAstOwnedBackendPreparedActionWork(
         XL16UAstOwnedBackendCommandActionRequestPlan requestPlan) {
      this.requestPlan = XL16UContracts.requireNotNull(requestPlan, "requestPlan");
      // This keeps request order. Every derived list below is built from this one, so its order
      // carries through.
      this.preparedActions = Collections.unmodifiableList(createPreparedActions(requestPlan));
      // Each per-kind list keeps the relative order of the full list.
      this.preparedActionsByKind = indexByKind(preparedActions);
      // The two filters query each request separately. An action may fall in both lists or in
      // neither, so their counts need not add up to the prepared action count.
      this.astOwnedPreparedActions = Collections.unmodifiableList(filterAstOwnedPreparedActions(preparedActions));
      this.compatibilityFallbackPreparedActions =
            Collections.unmodifiableList(filterCompatibilityFallbackPreparedActions(preparedActions));
   }

   /**
    * Returns the source action request plan used to create this prepared work.
    *
    * @return request plan
    */
   public XL16UAstOwnedBackendCommandActionRequestPlan getRequestPlan() {
      return requestPlan;
   }

   /**
    * Returns true if at least one concrete prepared action exists.
    *
    * @return true if the plan is not empty
    */
   public boolean hasPreparedActions() {
      return !preparedActions.isEmpty();
   }

   /**
    * Returns all prepared actions in command/action order.
    *
    * @return unmodifiable prepared action list
    */
   public List<PreparedAction> getPreparedActions() {
      return preparedActions;
   }

   /**
    * Returns the total number of concrete prepared actions.
    *
    * @return prepared action count
    */
   public int getPreparedActionCount() {
      return preparedActions.size();
   }

   /**
    * Returns the first concrete prepared action.
    *
    * @return first prepared action, or null
    */
   public PreparedAction getFirstPreparedAction() {
      return preparedActions.isEmpty() ? null : preparedActions.get(0);
   }

   /**
    * Returns prepared actions of one request kind.
    *
    * @param actionKind action request kind
    * @return unmodifiable prepared action list
    */
   public List<PreparedAction> getPreparedActions(
         XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind actionKind) {
      XL16UContracts.requireNotNull(actionKind, "actionKind");
      // Every kind is pre-filled in indexByKind, so this returns an unmodifiable, possibly empty
      // list and never null.
      return preparedActionsByKind.get(actionKind);
   }

   /**
    * Returns the number of prepared actions of one request kind.
    *
    * @param actionKind action request kind
    * @return prepared action count
    */
   public int getPreparedActionCount(
         XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind actionKind) {
      // This relies on getPreparedActions never returning null.
      return getPreparedActions(actionKind).size();
   }

   /**
    * Returns the first prepared action of a request kind.
    *
    * @param actionKind action request kind
    * @return first prepared action, or null
    */
   public PreparedAction getFirstPreparedAction(
         XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind actionKind) {
      List<PreparedAction> selected = getPreparedActions(actionKind);
      return selected.isEmpty() ? null : selected.get(0);
   }

   /**
    * Returns prepared actions that are ready for an AST/source-owned runtime application.
    *
    * @return unmodifiable AST-owned prepared action list
    */
   public List<PreparedAction> getAstOwnedPreparedActions() {
      return astOwnedPreparedActions;
   }

   /**
    * Returns the number of AST-owned prepared actions.
    *
    * @return AST-owned prepared action count
    */
   public int getAstOwnedPreparedActionCount() {
      return astOwnedPreparedActions.size();
   }

   /**
    * Returns the first AST-owned prepared action.
    *
    * @return first AST-owned prepared action, or null
    */
   public PreparedAction getFirstAstOwnedPreparedAction() {
      return astOwnedPreparedActions.isEmpty() ? null : astOwnedPreparedActions.get(0);
   }

   /**
    * Returns prepared actions that still require compatibility/source fallback ownership.
    *
    * @return unmodifiable fallback prepared action list
    */
   public List<PreparedAction> getCompatibilityFallbackPreparedActions() {
      return compatibilityFallbackPreparedActions;
   }

   /**
    * Returns the number of compatibility/source-fallback prepared actions.
    *
    * @return compatibility/source-fallback prepared action count
    */
   public int getCompatibilityFallbackPreparedActionCount() {
      return compatibilityFallbackPreparedActions.size();
   }

   /**
    * Returns the first prepared action that still uses compatibility/source-fallback ownership.
    *
    * @return first compatibility/source-fallback prepared action, or null
    */
   public PreparedAction getFirstCompatibilityFallbackPreparedAction() {
      return compatibilityFallbackPreparedActions.isEmpty() ? null :
            compatibilityFallbackPreparedActions.get(0);
   }

   /**
    * Returns the first compatibility/source-fallback owner route kind inherited from the request
    * plan.
    *
    * @return first fallback route kind id, or null
    */
   public String getFirstCompatibilityFallbackRouteKindId() {
      // This is read from the request plan, not from the first fallback prepared action.
      return requestPlan.getFirstCompatibilityFallbackRouteKindId();
   }

   /**
    * Returns the first compatibility/source-fallback route reason inherited from the request plan.
    *
    * @return first fallback route reason, or null
    */
   public String getFirstCompatibilityFallbackRouteReason() {
      return requestPlan.getFirstCompatibilityFallbackRouteReason();
   }

   private static List<PreparedAction> createPreparedActions(
         XL16UAstOwnedBackendCommandActionRequestPlan requestPlan) {
      // The index is the position across all requests regardless of kind, starting at 0.
      ArrayList<PreparedAction> actions = new ArrayList<PreparedAction>(requestPlan.getActionRequestCount());
      int index = 0;
      for (XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest request : requestPlan.getActionRequests()) {
         // The index is consumed after each action is created, so positions run 0, 1, 2, and so
         // on.
         actions.add(PreparedAction.fromRequest(request, index++));
      }
      return actions;
   }

   private static Map<XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind, List<PreparedAction>>
         indexByKind(List<PreparedAction> preparedActions) {
      EnumMap<XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind, List<PreparedAction>> indexed =
            new EnumMap<XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind, List<PreparedAction>>(
                  XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind.class);
      // Every kind gets an empty list first, so the add below and later lookups never meet a
      // missing key.
      for (XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind kind :
            XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind.values()) {
         indexed.put(kind, new ArrayList<PreparedAction>());
      }
      for (PreparedAction action : preparedActions) {
         indexed.get(action.getActionKind()).add(action);
      }
      // The lists are wrapped only after filling them, because adding to an unmodifiable view
      // would throw.
      for (XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind kind :
            XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind.values()) {
         indexed.put(kind, Collections.unmodifiableList(indexed.get(kind)));
      }
      // EnumMap iterates in enum declaration order.
      return Collections.unmodifiableMap(indexed);
   }

   private static List<PreparedAction> filterAstOwnedPreparedActions(List<PreparedAction> preparedActions) {
      ArrayList<PreparedAction> filtered = new ArrayList<PreparedAction>();
      for (PreparedAction action : preparedActions) {
         if (action.readyForAstOwnedExecution()) {
            filtered.add(action);
         }
      }
      return filtered;
   }

   private static List<PreparedAction> filterCompatibilityFallbackPreparedActions(List<PreparedAction> preparedActions) {
      ArrayList<PreparedAction> filtered = new ArrayList<PreparedAction>();
      for (PreparedAction action : preparedActions) {
         if (action.requiresCompatibilitySourceFallback()) {
            filtered.add(action);
         }
      }
      return filtered;
   }

   /**
    * Only the request plan and the prepared actions are compared. The index and the filtered lists
    * are derived from them.
    */
   @Override
   public boolean equals(Object object) {
      if (this == object) {
         return true;
      }
      if (!(object instanceof XL16UAstOwnedBackendPreparedActionWork)) {
         return false;
      }
      XL16UAstOwnedBackendPreparedActionWork other = (XL16UAstOwnedBackendPreparedActionWork) object;
      // requestPlan is never null after construction, but Objects.equals is still used.
      return Objects.equals(requestPlan, other.requestPlan) && preparedActions.equals(other.preparedActions);
   }

   @Override
   public int hashCode() {
      return Objects.hash(requestPlan, preparedActions);
   }

   /**
    * One concrete prepared backend action.
    */
   public static final class PreparedAction {
      private final XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest request;
      private final String preparedActionId;

      /**
       * This is private, so prepared actions are created only through the enclosing work's request
       * order.
       */
      private static PreparedAction fromRequest(
            XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest request,
            int index) {
         return new PreparedAction(request, index);
      }

      private PreparedAction(
            XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest request,
            int index) {
         this.request = XL16UContracts.requireNotNull(request, "request");
         // For example, a request id of r at position 2 gives r#prepared-action#2.
         this.preparedActionId = request.getRequestId() + "#prepared-action#" + index;
      }

      /**
       * Returns the declarative action request that produced this prepared action.
       *
       * @return action request
       */
      public XL16UAstOwnedBackendCommandActionRequestPlan.ActionRequest getRequest() {
         return request;
      }

      /**
       * Returns a stable prepared-action id.
       *
       * @return prepared action id
       */
      public String getPreparedActionId() {
         return preparedActionId;
      }

      /**
       * Returns the action kind.
       *
       * @return action kind
       */
      public XL16UAstOwnedBackendCommandActionRequestPlan.ActionKind getActionKind() {
         return request.getActionKind();
      }

      /**
       * Returns true if this prepared action is ready for AST/source-owned execution.
       *
       * @return true if AST/source-owned
       */
      public boolean readyForAstOwnedExecution() {
         return request.readyForAstOwnedExecution();
      }

      /**
       * Returns true if this prepared action still needs compatibility/source fallback ownership.
       *
       * @return true if compatibility fallback is required
       */
      public boolean requiresCompatibilitySourceFallback() {
         return request.requiresCompatibilitySourceFallback();
      }

      /**
       * Returns the compatibility/source-fallback blocker reason.
       *
       * @return blocker reason, or null
       */
      public String getBlockerReason() {
         return request.getBlockerReason();
      }

      /**
       * Returns the compatibility/source-fallback route kind inherited from the request.
       *
       * @return fallback route kind id, or null
       */
      public String getFirstCompatibilityFallbackRouteKindId() {
         return request.getFirstCompatibilityFallbackRouteKindId();
      }

      /**
       * Returns the compatibility/source-fallback route reason inherited from the request.
       *
       * @return fallback route reason, or null
       */
      public String getFirstCompatibilityFallbackRouteReason() {
         return request.getFirstCompatibilityFallbackRouteReason();
      }

      @Override
      public boolean equals(Object object) {
         if (this == object) {
            return true;
         }
         if (!(object instanceof PreparedAction)) {
            return false;
         }
         PreparedAction other = (PreparedAction) object;
         // The id includes the position, so the same request at two positions gives unequal
         // actions.
         return Objects.equals(request, other.request) &&
               Objects.equals(preparedActionId, other.preparedActionId);
      }

      @Override
      public int hashCode() {
         return Objects.hash(request, preparedActionId);
      }
   }

}
