/*
 * Builds two read-only lookups over the records of a writer publication result, one keyed by
 * commit kind and one keyed by action target, so consumers can fetch the records for one key
 * without scanning them. Both indexes and the blocker reason are computed once in the constructor
 * from the same publication result. Afterwards every query reads those frozen maps or delegates to
 * the publication result. `readyForBackendConsumption` needs no blocker reason and both indexes
 * holding exactly as many records as the publication reports.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class XL16UAstOwnedBackendWriterPublicationIndex {
    private final XL16UAstOwnedBackendWriterPublicationResult publicationResult;
    /**
     * Each list keeps the records in the order `getPublishedRecords` yields them. A key with no
     * records has no entry at all, rather than an empty list.
     */
    private final Map<XL16UAstOwnedBackendWriterCommitPlan.CommitKind,
            List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord>> recordsByCommitKind;
    private final Map<XL16UAstOwnedBackendExecutableActionTargetSchedule.Target,
            List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord>> recordsByTarget;
    /**
     * Fixed at construction; null means neither the publication's readiness check nor the
     * empty-records check found a problem.
     */
    private final String blockerReason;

    public static XL16UAstOwnedBackendWriterPublicationIndex fromPublicationResult(
            XL16UAstOwnedBackendWriterPublicationResult publicationResult) {
        return new XL16UAstOwnedBackendWriterPublicationIndex(publicationResult);
    }

    private XL16UAstOwnedBackendWriterPublicationIndex(
            XL16UAstOwnedBackendWriterPublicationResult publicationResult) {
        // The publication result is checked first, so the index builders and
        // `determineBlockerReason` below can dereference it without a null check.
        this.publicationResult = XL16UContracts.requireNotNull(publicationResult, "publicationResult");
        this.recordsByCommitKind = createCommitKindIndex(publicationResult);
        this.recordsByTarget = createTargetIndex(publicationResult);
        this.blockerReason = determineBlockerReason(publicationResult);
    }

    public XL16UAstOwnedBackendWriterPublicationResult getPublicationResult() {
        return publicationResult;
    }

    public int getPublishedRecordCount() {
        return publicationResult.getPublishedRecordCount();
    }

    public boolean hasPublishedRecords() {
        return publicationResult.hasPublishedRecords();
    }

    public XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord getFirstPublishedRecord() {
        return publicationResult.getFirstPublishedRecord();
    }

    /**
     * The key is null-checked before lookup. A key that no record uses returns an unmodifiable
     * empty list rather than null, so callers can iterate or take the size directly.
     */
    public List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord> getPublishedRecords(
            XL16UAstOwnedBackendWriterCommitPlan.CommitKind commitKind) {
        return getRecords(recordsByCommitKind, XL16UContracts.requireNotNull(commitKind, "commitKind"));
    }

    public List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord> getPublishedRecords(
            XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target) {
        return getRecords(recordsByTarget, XL16UContracts.requireNotNull(target, "target"));
    }

    public int getPublishedRecordCount(XL16UAstOwnedBackendWriterCommitPlan.CommitKind commitKind) {
        return getPublishedRecords(commitKind).size();
    }

    public int getPublishedRecordCount(XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target) {
        return getPublishedRecords(target).size();
    }

    /**
     * Returns null when no record has this key; otherwise it returns the earliest record in
     * publication order.
     */
    public XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord getFirstPublishedRecord(
            XL16UAstOwnedBackendWriterCommitPlan.CommitKind commitKind) {
        List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord> records =
                getPublishedRecords(commitKind);
        return records.isEmpty() ? null : records.get(0);
    }

    public XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord getFirstPublishedRecord(
            XL16UAstOwnedBackendExecutableActionTargetSchedule.Target target) {
        List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord> records =
                getPublishedRecords(target);
        return records.isEmpty() ? null : records.get(0);
    }

    /**
     * Compares the summed list sizes of each index with the count the publication result reports.
     * For example, 3 published records split 2 and 1 across commit kinds and 3 and 0 across
     * targets give true. A publication with no records always gives false.
     */
    public boolean indexedEveryPublishedRecord() {
        return publicationResult.hasPublishedRecords()
                && totalCommitKindRecordCount() == getPublishedRecordCount()
                && totalTargetRecordCount() == getPublishedRecordCount();
    }

    /**
     * Both conditions must hold, so a publication that is ready but has no records is still
     * refused, because its blocker reason is set.
     */
    public boolean readyForBackendConsumption() {
        return blockerReason == null && indexedEveryPublishedRecord();
    }

    public String getBlockerReason() {
        return blockerReason;
    }

    public String getFirstCompatibilityFallbackRouteKindId() {
        return publicationResult.getFirstCompatibilityFallbackRouteKindId();
    }

    public String getFirstCompatibilityFallbackRouteReason() {
        return publicationResult.getFirstCompatibilityFallbackRouteReason();
    }

    private int totalCommitKindRecordCount() {
        return totalRecordCount(recordsByCommitKind);
    }

    private int totalTargetRecordCount() {
        return totalRecordCount(recordsByTarget);
    }

    private static Map<XL16UAstOwnedBackendWriterCommitPlan.CommitKind,
            List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord>> createCommitKindIndex(
            XL16UAstOwnedBackendWriterPublicationResult publicationResult) {
        EnumMap<XL16UAstOwnedBackendWriterCommitPlan.CommitKind,
                List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord>> index =
                new EnumMap<XL16UAstOwnedBackendWriterCommitPlan.CommitKind,
                        List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord>>(
                        XL16UAstOwnedBackendWriterCommitPlan.CommitKind.class);
        // The key comes from the record itself. An `EnumMap` rejects a null key with
        // `NullPointerException`, so a record without a commit kind (or without a target, in the
        // next builder) makes construction fail.
        for (XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord record
                : publicationResult.getPublishedRecords()) {
            addRecord(index, record.getCommitKind(), record);
        }
        return freezeIndex(index);
    }

    private static Map<XL16UAstOwnedBackendExecutableActionTargetSchedule.Target,
            List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord>> createTargetIndex(
            XL16UAstOwnedBackendWriterPublicationResult publicationResult) {
        EnumMap<XL16UAstOwnedBackendExecutableActionTargetSchedule.Target,
                List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord>> index =
                new EnumMap<XL16UAstOwnedBackendExecutableActionTargetSchedule.Target,
                        List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord>>(
                        XL16UAstOwnedBackendExecutableActionTargetSchedule.Target.class);
        for (XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord record
                : publicationResult.getPublishedRecords()) {
            addRecord(index, record.getTarget(), record);
        }
        return freezeIndex(index);
    }

    private static <K> void addRecord(
            Map<K, List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord>> index,
            K key,
            XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord record) {
        // Creates the list for a key on first use, which is why absent keys never appear in the
        // finished index.
        List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord> records = index.get(key);
        if (records == null) {
            records = new ArrayList<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord>();
            index.put(key, records);
        }
        records.add(record);
    }

    private static <K> Map<K, List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord>> freezeIndex(
            Map<K, List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord>> index) {
        // Replaces each mutable list with an unmodifiable copy, then wraps the map. After this,
        // callers cannot change either the map or any list, and later changes to the builder lists
        // are not seen.
        for (Map.Entry<K, List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord>> entry
                : index.entrySet()) {
            entry.setValue(Collections.unmodifiableList(
                    new ArrayList<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord>(
                            entry.getValue())));
        }
        return Collections.unmodifiableMap(index);
    }

    private static <K> List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord> getRecords(
            Map<K, List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord>> index,
            K key) {
        List<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord> records = index.get(key);
        // Gives an empty list for absent keys, so callers never see null.
        return records == null ? Collections.<XL16UAstOwnedBackendWriterPublicationResult.PublishedWriterRecord>emptyList()
                : records;
    }

    /**
     * Adds up the sizes of all lists in one index; for an empty index the result is 0.
     */
    private static int totalRecordCount(Map<?, ? extends List<?>> index) {
        int count = 0;
        for (List<?> records : index.values()) {
            count += records.size();
        }
        return count;
    }

    private static String determineBlockerReason(
            XL16UAstOwnedBackendWriterPublicationResult publicationResult) {
        // Returns the publication's own blocker when it is not ready, or a fixed message if it
        // gives none. A ready publication with no records gets a separate message. Only a ready
        // publication with records leaves the reason null.
        if (!publicationResult.readyForBackendConsumption()) {
            String blocker = publicationResult.getBlockerReason();
            return blocker == null ? "AST-owned backend writer publication is not ready" : blocker;
        }
        return publicationResult.hasPublishedRecords()
                ? null
                : "AST-owned backend writer publication index has no records";
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof XL16UAstOwnedBackendWriterPublicationIndex)) {
            return false;
        }
        XL16UAstOwnedBackendWriterPublicationIndex other =
                (XL16UAstOwnedBackendWriterPublicationIndex) object;
        // The maps are compared by content, key by key and list by list. This agrees with
        // hashCode, which hashes the same four fields.
        return Objects.equals(publicationResult, other.publicationResult)
                && recordsByCommitKind.equals(other.recordsByCommitKind)
                && recordsByTarget.equals(other.recordsByTarget)
                && Objects.equals(blockerReason, other.blockerReason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(publicationResult, recordsByCommitKind, recordsByTarget, blockerReason);
    }
}
