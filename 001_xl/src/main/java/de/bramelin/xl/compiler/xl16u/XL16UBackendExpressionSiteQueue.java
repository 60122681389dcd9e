/*
 * Built once per program: fromProgram validates the program through requireProgramWithSources, and
 * the constructor then takes its call and cast lists and splits the call list into ordinary,
 * aggregate and intrinsic views. Every count and has-method reads these lists, which are fixed at
 * construction. getCallSitesOfKind and getCallSiteCountOfKind route a kind to the matching view.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Queue over a program's call and cast expression sites.
 *
 * The queue keeps snapshots of the call and cast sites and exposes the call sites
 * partitioned by call-expression kind.
 */
final class XL16UBackendExpressionSiteQueue {
    private final List<XL16UCallExpressionSite> callSites;
    private final List<XL16UCastExpressionSite> castSites;
    private final List<XL16UCallExpressionSite> ordinaryCallSites;
    private final List<XL16UCallExpressionSite> aggregateCallSites;
    private final List<XL16UCallExpressionSite> intrinsicCallSites;

    static XL16UBackendExpressionSiteQueue fromProgram(XL16UProgram program) {
        return new XL16UBackendExpressionSiteQueue(XL16UContracts.requireProgramWithSources(program));
    }

    private XL16UBackendExpressionSiteQueue(XL16UProgram program) {
        this.callSites = XL16UContracts.snapshotListOrEmpty(program.getCallExpressions(), "callExpressionSites");
        this.castSites = XL16UContracts.snapshotListOrEmpty(program.getCastExpressions(), "castExpressionSites");
        // Each kind view is a separate pass over the call list and keeps its order. A site whose
        // kind is none of these three appears in getCallSites but in no view.
        this.ordinaryCallSites = filteredCallsOfKind(callSites, XL16UCallExpressionSyntax.Kind.ORDINARY_CALL);
        this.aggregateCallSites = filteredCallsOfKind(callSites, XL16UCallExpressionSyntax.Kind.AGGREGATE_CALL);
        this.intrinsicCallSites = filteredCallsOfKind(callSites, XL16UCallExpressionSyntax.Kind.INTRINSIC_CALL);
    }

    List<XL16UCallExpressionSite> getCallSites() {
        return callSites;
    }

    List<XL16UCastExpressionSite> getCastSites() {
        return castSites;
    }

    List<XL16UCallExpressionSite> getOrdinaryCallSites() {
        return ordinaryCallSites;
    }

    List<XL16UCallExpressionSite> getAggregateCallSites() {
        return aggregateCallSites;
    }

    List<XL16UCallExpressionSite> getIntrinsicCallSites() {
        return intrinsicCallSites;
    }

    List<XL16UCallExpressionSite> getCallSitesOfKind(XL16UCallExpressionSyntax.Kind kind) {
        XL16UContracts.requireNotNull(kind, "kind");
        if (kind == XL16UCallExpressionSyntax.Kind.ORDINARY_CALL) {
            return ordinaryCallSites;
        }
        if (kind == XL16UCallExpressionSyntax.Kind.AGGREGATE_CALL) {
            return aggregateCallSites;
        }
        if (kind == XL16UCallExpressionSyntax.Kind.INTRINSIC_CALL) {
            return intrinsicCallSites;
        }
        // A kind outside the three views gets an empty list and therefore a count of 0 rather than
        // an error. A null kind is rejected above.
        return Collections.<XL16UCallExpressionSite>emptyList();
    }

    boolean hasExpressionSites() {
        return hasCallSites() || hasCastSites();
    }

    boolean hasCallSites() {
        return !callSites.isEmpty();
    }

    boolean hasCastSites() {
        return !castSites.isEmpty();
    }

    boolean hasOrdinaryCallSites() {
        return !ordinaryCallSites.isEmpty();
    }

    boolean hasAggregateCallSites() {
        return !aggregateCallSites.isEmpty();
    }

    boolean hasIntrinsicCallSites() {
        return !intrinsicCallSites.isEmpty();
    }

    int getExpressionSiteCount() {
        // For example, 3 call sites and 2 cast sites give 5.
        return getCallSiteCount() + getCastSiteCount();
    }

    int getCallSiteCount() {
        return callSites.size();
    }

    int getCastSiteCount() {
        return castSites.size();
    }

    int getOrdinaryCallSiteCount() {
        return ordinaryCallSites.size();
    }

    int getAggregateCallSiteCount() {
        return aggregateCallSites.size();
    }

    int getIntrinsicCallSiteCount() {
        return intrinsicCallSites.size();
    }

    int getCallSiteCountOfKind(XL16UCallExpressionSyntax.Kind kind) {
        return getCallSitesOfKind(kind).size();
    }

    /**
     * Keeps the input order and compares kinds by identity, which suits enum constants.
     * getSyntax() is dereferenced directly, so every site must carry syntax. The result is a fresh
     * unmodifiable list that callers cannot change and that does not follow later changes to
     * sites.
     */
    private static List<XL16UCallExpressionSite> filteredCallsOfKind(
            List<XL16UCallExpressionSite> sites,
            XL16UCallExpressionSyntax.Kind kind) {
        ArrayList<XL16UCallExpressionSite> filtered = new ArrayList<XL16UCallExpressionSite>();
        for (XL16UCallExpressionSite site : sites) {
            if (site.getSyntax().getKind() == kind) {
                filtered.add(site);
            }
        }
        return Collections.unmodifiableList(new ArrayList<XL16UCallExpressionSite>(filtered));
    }
}
