package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Source-owned semantic-backend lowering emission plan.
 *
 * <p>The emission plan turns the migration batch into one emission item per
 * lowering-plan entry, keeping declaration items and statement items
 * separately as well as in one combined list.</p>
 */
final class XL16USourceOwnedLoweringEmissionPlan {

    /**
     * Creates an emission plan for the supplied backend batch.
     *
     * @param batch the source-owned lowering backend batch
     * @return the immutable emission plan
     * @throws NullPointerException if {@code batch} is {@code null}
     */
    public static XL16USourceOwnedLoweringEmissionPlan fromBatch(
            XL16USourceOwnedLoweringBackendBatch batch) {
        // The constructor does the null check, so a null batch fails here before any slice is
        // read.
        return new XL16USourceOwnedLoweringEmissionPlan(batch);
    }

    private final XL16USourceOwnedLoweringBackendBatch batch;
    private final List<Item> items;
    private final List<Item> declarationItems;
    private final List<Item> statementItems;

    private XL16USourceOwnedLoweringEmissionPlan(
            XL16USourceOwnedLoweringBackendBatch batch) {
        // This check must come before the two slice reads below, because both dereference batch.
        this.batch = XL16UContracts.requireNotNull(batch, "batch");
        // The per-slice lists are built first because the combined list is concatenated from them.
        // Each Item instance therefore appears once in its slice list and is shared with the
        // combined list.
        this.declarationItems = createItems(batch.getDeclarationSlice());
        this.statementItems = createItems(batch.getStatementSlice());
        this.items = createItems(this.declarationItems, this.statementItems);
    }

    /**
     * Builds one Item per slice entry, in entry order, and uses the entry's position as its slice
     * index. An empty slice gives an empty unmodifiable list.
     */
    private static List<Item> createItems(
            XL16USourceOwnedLoweringBackendBatch.Slice slice) {
        ArrayList<Item> list = new ArrayList<Item>();
        List<XL16ULoweringPlan.Entry> entries = slice.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            // The index restarts at 0 for each slice, so it is not the position in getItems(). For
            // example, 2 declaration entries and 3 statement entries give 5 items; the first
            // statement item is at combined position 2 but has slice index 0.
            list.add(Item.of(slice, entries.get(i), i));
        }
        return Collections.unmodifiableList(list);
    }

    private static List<Item> createItems(
            List<Item> declarationItems,
            List<Item> statementItems) {
        // Presized to the exact total so the two addAll calls never grow the backing array.
        ArrayList<Item> list = new ArrayList<Item>(
                declarationItems.size() + statementItems.size());
        // Declarations go first, which is the order getItems documents and getFirstItem reads.
        list.addAll(declarationItems);
        list.addAll(statementItems);
        return Collections.unmodifiableList(list);
    }

    /**
     * Returns the backend batch used to create this emission plan.
     *
     * @return the backend batch
     */
    public XL16USourceOwnedLoweringBackendBatch getBatch() {
        return batch;
    }

    /**
     * Returns all semantic-backend emission items, declaration items first,
     * followed by statement items.
     *
     * @return immutable list of emission items
     */
    public List<Item> getItems() {
        return items;
    }

    /**
     * Returns declaration emission items.
     *
     * @return immutable list of declaration emission items
     */
    public List<Item> getDeclarationItems() {
        return declarationItems;
    }

    /**
     * Returns statement emission items.
     *
     * @return immutable list of statement emission items
     */
    public List<Item> getStatementItems() {
        return statementItems;
    }

    /**
     * Returns the first emission item, or {@code null} when there are no items.
     *
     * @return the first item or {@code null}
     */
    public Item getFirstItem() {
        // Returns null rather than throwing when both slices have no entries.
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Returns the total number of emission items.
     *
     * @return the item count
     */
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns whether this plan contains no emission items.
     *
     * @return {@code true} when no source-owned lowering work is required
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }


    /**
     * Prepares source-owned semantic-backend work directly from this emission
     * plan.
     *
     * @return prepared source-owned lowering work
     */
    public XL16USourceOwnedLoweringPreparedBackendWork toPreparedBackendWork() {
        // Builds new prepared work on every call; nothing is cached here.
        return XL16USourceOwnedLoweringPreparedBackendWork.fromEmissionPlan(this);
    }


    /**
     * One source-owned semantic-backend emission item.
     *
     * <p>The item exposes the source and compatibility text and ranges of one
     * lowering-plan entry and, when available, its symbol metadata.</p>
     */
    public static final class Item {

        private static Item of(
                XL16USourceOwnedLoweringBackendBatch.Slice slice,
                XL16ULoweringPlan.Entry entry,
                int sliceIndex) {
            // Stores the migration slice constant of the batch slice, not the batch slice wrapper.
            // isDeclaration and isStatement compare against this constant.
            return new Item(slice.getSlice(), entry, sliceIndex);
        }

        private final XL16UBackendMigrationSlice slice;
        private final int sliceIndex;
        private final XL16ULoweringPlan.Entry entry;
        private final XL16ULoweringSegment segment;

        private Item(
                XL16UBackendMigrationSlice slice,
                XL16ULoweringPlan.Entry entry,
                int sliceIndex) {
            this.slice = XL16UContracts.requireNotNull(slice, "slice");
            this.entry = XL16UContracts.requireNotNull(entry, "entry");
            // Not range-checked here; the only caller passes a loop counter that is within the
            // entries list.
            this.sliceIndex = sliceIndex;
            // The segment is read once here, while the kind, range, text and metadata getters
            // delegate to the entry on every call.
            this.segment = entry.getSegment();
        }

        /**
         * Returns the backend migration slice that owns this item.
         *
         * @return the migration slice
         */
        public XL16UBackendMigrationSlice getSlice() {
            return slice;
        }

        /**
         * Returns the zero-based index within {@link #getSlice()}.
         *
         * @return the item index within its slice
         */
        public int getSliceIndex() {
            return sliceIndex;
        }

        /**
         * Returns the emitted lowering-plan entry.
         *
         * @return the lowering-plan entry
         */
        public XL16ULoweringPlan.Entry getEntry() {
            return entry;
        }

        /**
         * Returns the source-owned lowering segment.
         *
         * @return the lowering segment
         */
        public XL16ULoweringSegment getSegment() {
            return segment;
        }

        /**
         * Returns the semantic lowering kind.
         *
         * @return the segment kind
         */
        public XL16ULoweringSegment.Kind getKind() {
            return entry.getKind();
        }

        /**
         * Returns the Space XL source range represented by this item.
         *
         * @return the source range
         */
        public XL16UOffsetRange getSourceRange() {
            return entry.getSourceRange();
        }

        /**
         * Returns the compatibility-output range affected by this item.
         *
         * @return the compatibility range
         */
        public XL16UOffsetRange getCompatibilityRange() {
            return entry.getCompatibilityRange();
        }

        /**
         * Returns the exact Space XL source text represented by this item.
         *
         * @return the source text
         */
        public String getSourceText() {
            return entry.getSourceText();
        }

        /**
         * Returns the compatibility text that should be emitted for this item.
         *
         * @return the compatibility text
         */
        public String getCompatibilityText() {
            return entry.getCompatibilityText();
        }

        /**
         * Returns source-owned symbol metadata, if available.
         *
         * @return variable metadata or {@code null}
         */
        public XL16USymbolMetadata getSymbolMetadata() {
            return entry.getSymbolMetadata();
        }

        /**
         * Returns whether variable metadata is attached to this item.
         *
         * @return {@code true} when symbol metadata is available
         */
        public boolean hasSymbolMetadata() {
            return entry.hasSymbolMetadata();
        }

        /**
         * Returns whether this item emits a declaration-lowering replacement.
         *
         * @return {@code true} for a declaration emission item
         */
        public boolean isDeclaration() {
            // Identity comparison is enough for enum constants. An item of any other slice returns
            // false from both this method and isStatement.
            return slice == XL16UBackendMigrationSlice.DECLARATION_LOWERING;
        }

        /**
         * Returns whether this item emits a statement-lowering replacement.
         *
         * @return {@code true} for a statement emission item
         */
        public boolean isStatement() {
            return slice == XL16UBackendMigrationSlice.STATEMENT_LOWERING;
        }
    }
}
