/*
 * Builds an immutable record of how an AST-owned backend writer use plan was consumed, deriving
 * every field from the plan at construction. The constructor null-checks the plan, then turns each
 * backend use item into a UsedWriterRecord, but only when the plan reports itself ready. It then
 * derives a blocker reason from the plan and that record list. readyForBackendUse combines the
 * blocker reason, the record count and the planned item count, while the two fallback-route
 * getters simply forward to the plan.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Records how an AST-owned backend writer use plan was consumed: one used
 * record per planned backend use item, or a blocker reason if the plan was
 * not ready or not fully used.
 */
final class XL16UAstOwnedBackendWriterUseResult
{
    /**
     * Source plan; the record list and the blocker reason are both computed from it, so it is also
     * part of equality.
     */
    private final XL16UAstOwnedBackendWriterUsePlan usePlan;
    /**
     * Immutable view of the records in plan order; it is empty whenever the plan was not ready.
     */
    private final List<UsedWriterRecord> usedRecords;
    /**
     * Null only when the plan was ready, every planned item got a record, and at least one record
     * exists.
     */
    private final String blockerReason;

    public static XL16UAstOwnedBackendWriterUseResult fromUsePlan (XL16UAstOwnedBackendWriterUsePlan usePlan)
    {
        return new XL16UAstOwnedBackendWriterUseResult (usePlan);
    }

    private XL16UAstOwnedBackendWriterUseResult (XL16UAstOwnedBackendWriterUsePlan usePlan)
    {
        // The plan is checked before createUsedRecords and determineBlockerReason call methods on
        // it.
        this.usePlan = XL16UContracts.requireNotNull (usePlan, "usePlan");
        // The wrapped ArrayList is never exposed, so callers of getUsedRecords cannot add or
        // remove records after construction.
        this.usedRecords = Collections.unmodifiableList (createUsedRecords (usePlan));
        // Must run after usedRecords is assigned, because the blocker check compares the record
        // count with the plan's item count.
        this.blockerReason = determineBlockerReason (usePlan, usedRecords);
    }

    public XL16UAstOwnedBackendWriterUsePlan getUsePlan ()
    {
        return usePlan;
    }

    public List<UsedWriterRecord> getUsedRecords ()
    {
        return usedRecords;
    }

    public int getUsedRecordCount ()
    {
        return usedRecords.size ();
    }

    public boolean hasUsedRecords ()
    {
        return !usedRecords.isEmpty ();
    }

    /**
     * Returns null instead of throwing when the plan was not ready or had no items.
     */
    public UsedWriterRecord getFirstUsedRecord ()
    {
        return usedRecords.isEmpty () ? null : usedRecords.get (0);
    }

    /**
     * A plan with no items gives false even though 0 equals 0, so an empty result never counts as
     * complete.
     */
    public boolean usedEveryPlannedItem ()
    {
        return usePlan.hasBackendUseItems ()
            && getUsedRecordCount () == usePlan.getBackendUseItemCount ();
    }

    /**
     * Example: a ready plan with 3 items yields 3 records and a null blocker, so this is true; a
     * plan that is not ready yields 0 records and a blocker, so this is false.
     */
    public boolean readyForBackendUse ()
    {
        return blockerReason == null && hasUsedRecords () && usedEveryPlannedItem ();
    }

    public String getBlockerReason ()
    {
        return blockerReason;
    }

    public String getFirstCompatibilityFallbackRouteKindId ()
    {
        return usePlan.getFirstCompatibilityFallbackRouteKindId ();
    }

    public String getFirstCompatibilityFallbackRouteReason ()
    {
        return usePlan.getFirstCompatibilityFallbackRouteReason ();
    }

    private static List<UsedWriterRecord> createUsedRecords (XL16UAstOwnedBackendWriterUsePlan usePlan)
    {
        // Presized to the planned item count, which the loop below fills exactly when the plan is
        // ready.
        ArrayList<UsedWriterRecord> used = new ArrayList<UsedWriterRecord> (
            usePlan.getBackendUseItemCount ());

        // A plan that is not ready produces no records; determineBlockerReason then reports why.
        if (!usePlan.readyForBackendUse ())
        {
            return used;
        }

        // Indexes count from 0 in the plan's iteration order and become part of each record id.
        int index = 0;
        for (XL16UAstOwnedBackendWriterUsePlan.BackendUseItem item
            : usePlan.getBackendUseItems ())
        {
            used.add (UsedWriterRecord.fromBackendUseItem (item, index++));
        }
        return used;
    }

    private static String determineBlockerReason (
        XL16UAstOwnedBackendWriterUsePlan usePlan,
        List<UsedWriterRecord> usedRecords)
    {
        // The plan's own blocker is passed through; the generic message is used only when the plan
        // gives none.
        if (!usePlan.readyForBackendUse ())
        {
            String blocker = usePlan.getBlockerReason ();
            return blocker != null
                ? blocker
                : "AST-owned backend writer use plan is not ready";
        }
        // Reached only for a ready plan, when the iterated items and the reported item count
        // disagree.
        if (usedRecords.size () != usePlan.getBackendUseItemCount ())
        {
            return "AST-owned backend writer use result did not use every planned item";
        }
        // A ready plan with no items still ends up blocked, with the no-records reason.
        return usedRecords.isEmpty ()
            ? "AST-owned backend writer use result has no records"
            : null;
    }

    @Override
    public boolean equals (Object object)
    {
        if (this == object)
        {
            return true;
        }
        if (!(object instanceof XL16UAstOwnedBackendWriterUseResult))
        {
            return false;
        }

        XL16UAstOwnedBackendWriterUseResult other =
            (XL16UAstOwnedBackendWriterUseResult) object;
        return Objects.equals (usePlan, other.usePlan)
            && usedRecords.equals (other.usedRecords)
            && Objects.equals (blockerReason, other.blockerReason);
    }

    @Override
    public int hashCode ()
    {
        return Objects.hash (usePlan, usedRecords, blockerReason);
    }

    /** One used record mirrors one backend use item. */
    public static final class UsedWriterRecord
    {
        /**
         * The planned item this record mirrors; every accessor except getUsedRecordId forwards to
         * it.
         */
        private final XL16UAstOwnedBackendWriterUsePlan.BackendUseItem backendUseItem;
        /**
         * Built as item id plus "#used-writer-record#" plus index, e.g. item id "w" at index 2
         * gives "w#used-writer-record#2".
         */
        private final String usedRecordId;

        private static UsedWriterRecord fromBackendUseItem (
            XL16UAstOwnedBackendWriterUsePlan.BackendUseItem backendUseItem, int index)
        {
            return new UsedWriterRecord (backendUseItem, index);
        }

        private UsedWriterRecord (
            XL16UAstOwnedBackendWriterUsePlan.BackendUseItem backendUseItem, int index)
        {
            // The item is checked before its id is read on the next line.
            this.backendUseItem =
                XL16UContracts.requireNotNull (backendUseItem, "backendUseItem");
            this.usedRecordId =
                backendUseItem.getBackendUseItemId() + "#used-writer-record#" + index;
        }

        public XL16UAstOwnedBackendWriterUsePlan.BackendUseItem getBackendUseItem ()
        {
            return backendUseItem;
        }

        public XL16UAstOwnedBackendWriterCommitPlan.CommitKind getCommitKind ()
        {
            return backendUseItem.getCommitKind ();
        }

        public XL16UAstOwnedBackendExecutableActionTargetSchedule.Target getTarget ()
        {
            return backendUseItem.getTarget ();
        }

        public String getSourceId ()
        {
            return backendUseItem.getSourceId ();
        }

        public String getSourceText ()
        {
            return backendUseItem.getSourceText ();
        }

        public String getUsedRecordId ()
        {
            return usedRecordId;
        }

        @Override
        public boolean equals (Object object)
        {
            if (this == object)
            {
                return true;
            }
            if (!(object instanceof UsedWriterRecord))
            {
                return false;
            }

            UsedWriterRecord other = (UsedWriterRecord) object;
            return Objects.equals (backendUseItem, other.backendUseItem)
                && Objects.equals (usedRecordId, other.usedRecordId);
        }

        @Override
        public int hashCode ()
        {
            return Objects.hash (backendUseItem, usedRecordId);
        }
    }
}
