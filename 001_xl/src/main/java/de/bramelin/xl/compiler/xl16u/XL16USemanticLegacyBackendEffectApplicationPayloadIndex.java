/*
 * Presents a legacy backend effect application route as an index by forwarding every query to that
 * route. Lists, first elements, counts and category flags come from the route at call time, and
 * the index keeps no state other than the route reference. The readiness checks combine the
 * route's own readiness with a comparison of the index count against the route's routed count.
 * Fallback is reported when the route asks for it or when the index is not ready. Instances are
 * made only through fromRoute, which rejects a null route.
 */
package de.bramelin.xl.compiler.xl16u;

/**
 * Exposes the applications of an effect application route as an index.
 *
 * <p>The index does not destroy old registrations, remove source-owned records,
 * register resolved shell callables, alter metadata state, or change
 * {@code compileWithCompat(...)} or normal
 * {@code de.bramelin.xl.compiler.XLC} behavior.</p>
 */
public final class XL16USemanticLegacyBackendEffectApplicationPayloadIndex
{
    /**
     * The only state; all queries delegate to it, so answers change whenever the route's answers
     * change.
     */
    private final XL16USemanticLegacyBackendEffectApplicationRoute route;

    static XL16USemanticLegacyBackendEffectApplicationPayloadIndex
    fromRoute(XL16USemanticLegacyBackendEffectApplicationRoute route)
    {
        return new XL16USemanticLegacyBackendEffectApplicationPayloadIndex(route);
    }

    private XL16USemanticLegacyBackendEffectApplicationPayloadIndex(
        XL16USemanticLegacyBackendEffectApplicationRoute route)
    {
        // The null check runs at construction, so every later delegation can use route directly.
        this.route = XL16UContracts.requireNotNull(route, "route");
    }

    public XL16USemanticLegacyBackendEffectApplicationRoute getRoute()
    {
        return route;
    }

    /**
     * Returns the route's list itself, so its order and mutability are whatever the route
     * provides.
     */
    public java.util.List<XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect>
    getIndexedApplications()
    {
        return route.getRoutedApplications();
    }

    public java.util.List<XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect>
    getSourceOwnedApplications()
    {
        return route.getSourceOwnedApplications();
    }

    public java.util.List<XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect>
    getExpressionCallableApplications()
    {
        return route.getExpressionCallableApplications();
    }

    public java.util.List<XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect>
    getMetadataApplications()
    {
        return route.getMetadataApplications();
    }

    /**
     * Whatever the route returns for an empty list is passed through unchanged.
     */
    public XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect getFirstIndexedApplication()
    {
        return route.getFirstRoutedApplication();
    }

    public XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect getFirstSourceOwnedApplication()
    {
        return route.getFirstSourceOwnedApplication();
    }

    public XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect
    getFirstExpressionCallableApplication()
    {
        return route.getFirstExpressionCallableApplication();
    }

    public XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect getFirstMetadataApplication()
    {
        return route.getFirstMetadataApplication();
    }

    public int getIndexedApplicationCount()
    {
        return route.getRoutedApplicationCount();
    }

    public int getIndexedApplicationCount(
        XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
    {
        // A null operation is rejected here before the route sees it.
        return route.getRoutedApplicationCount(XL16UContracts.requireNotNull(operation, "operation"));
    }

    public int getSourceOwnedApplicationCount()
    {
        return route.getSourceOwnedApplicationCount();
    }

    public int getExpressionCallableApplicationCount()
    {
        return route.getExpressionCallableApplicationCount();
    }

    public int getMetadataApplicationCount()
    {
        return route.getMetadataApplicationCount();
    }

    /**
     * The presence checks are the route's own answers, not recomputed from the counts.
     */
    public boolean hasSourceOwnedApplications()
    {
        return route.hasSourceOwnedApplications();
    }

    public boolean hasExpressionCallableApplications()
    {
        return route.hasExpressionCallableApplications();
    }

    public boolean hasMetadataApplications()
    {
        return route.hasMetadataApplications();
    }

    /**
     * The index count is read from the route's routed count, so this compares two reads of the
     * same route value.
     */
    public boolean indexedAllRoutedApplications()
    {
        return getIndexedApplicationCount() == route.getRoutedApplicationCount();
    }

    public boolean indexedAllRoutedApplications(
        XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
    {
        return getIndexedApplicationCount(operation) == route.getRoutedApplicationCount(operation);
    }

    /**
     * Requires the route's own readiness and a complete index.
     */
    public boolean readyForSemanticLegacyBackendEffectApplicationIndex()
    {
        return route.readyForSemanticLegacyBackendEffectApplicationRoute()
            && indexedAllRoutedApplications();
    }

    /**
     * Per-operation form: the route's readiness for that operation together with the per-operation
     * count comparison.
     */
    public boolean readyForSemanticLegacyBackendEffectApplicationIndex(
        XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
    {
        return route.readyForSemanticLegacyBackendEffectApplicationRoute(operation)
            && indexedAllRoutedApplications(operation);
    }

    /**
     * True if the route already asks for fallback or the index is not ready.
     */
    public boolean requiresCompatibilitySourceFallback()
    {
        return route.requiresCompatibilitySourceFallback()
            || !readyForSemanticLegacyBackendEffectApplicationIndex();
    }
}
