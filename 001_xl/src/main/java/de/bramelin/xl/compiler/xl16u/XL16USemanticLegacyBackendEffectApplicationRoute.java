/*
 * Presents an effect application result as a route, passing its lists, first elements and counts
 * straight through without copying or filtering. On top of that it counts how many of the three
 * families are non-empty and offers a has-check for each family. Readiness needs the application
 * result to be ready and the routed count to match the result's count, either in total or for one
 * operation. Fallback is asked for when the application result wants it or route readiness fails,
 * so a fallback request from below always carries up.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.List;

public final class XL16USemanticLegacyBackendEffectApplicationRoute
{

	private final XL16USemanticLegacyBackendEffectApplicationResult applicationResult;

	static XL16USemanticLegacyBackendEffectApplicationRoute fromApplicationResult(
			XL16USemanticLegacyBackendEffectApplicationResult applicationResult)
	{
		return new XL16USemanticLegacyBackendEffectApplicationRoute(applicationResult);
	}

	private XL16USemanticLegacyBackendEffectApplicationRoute(
			XL16USemanticLegacyBackendEffectApplicationResult applicationResult)
	{
		this.applicationResult = XL16UContracts.requireNotNull(applicationResult, "applicationResult");
	}

	public XL16USemanticLegacyBackendEffectApplicationResult getApplicationResult()
	{
		return applicationResult;
	}

	public List<XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect>
	getRoutedApplications()
	{
		// Returns the application result's own unmodifiable list, so routed applications are
		// exactly the applied ones, in the same order.
		return applicationResult.getAppliedEffects();
	}

	public List<XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect>
	getSourceOwnedApplications()
	{
		return applicationResult.getSourceOwnedApplications();
	}

	public List<XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect>
	getExpressionCallableApplications()
	{
		return applicationResult.getExpressionCallableApplications();
	}

	public List<XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect> getMetadataApplications()
	{
		return applicationResult.getMetadataApplications();
	}

	public XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect getFirstRoutedApplication()
	{
		return applicationResult.getFirstAppliedEffect();
	}

	public XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect getFirstSourceOwnedApplication()
	{
		return applicationResult.getFirstSourceOwnedApplication();
	}

	public XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect
	getFirstExpressionCallableApplication()
	{
		return applicationResult.getFirstExpressionCallableApplication();
	}

	public XL16USemanticLegacyBackendEffectApplicationResult.AppliedEffect getFirstMetadataApplication()
	{
		return applicationResult.getFirstMetadataApplication();
	}

	public int getRoutedApplicationCount()
	{
		return applicationResult.getApplicationCount();
	}

	public int getRoutedApplicationCount(
			XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
	{
		// The operation is null-checked here before delegating, and getApplicationCount checks it
		// again.
		return applicationResult.getApplicationCount(
				XL16UContracts.requireNotNull(operation, "operation"));
	}

	public int getSourceOwnedApplicationCount()
	{
		return applicationResult.getSourceOwnedApplicationCount();
	}

	public int getExpressionCallableApplicationCount()
	{
		return applicationResult.getExpressionCallableApplicationCount();
	}

	public int getMetadataApplicationCount()
	{
		return applicationResult.getMetadataApplicationCount();
	}

	/**
	 * Counts the non-empty families, giving a value from 0 to 3; for example, 2 source-owned, 0
	 * expression-callable and 1 metadata application give 2.
	 */
	public int getRoutedFamilyCount()
	{
		int count = 0;
		if (getSourceOwnedApplicationCount() > 0)
		{
			++count;
		}
		if (getExpressionCallableApplicationCount() > 0)
		{
			++count;
		}
		if (getMetadataApplicationCount() > 0)
		{
			++count;
		}
		return count;
	}

	/**
	 * Each has-check is true exactly when the matching family count is above zero.
	 */
	public boolean hasSourceOwnedApplications()
	{
		return getSourceOwnedApplicationCount() > 0;
	}

	public boolean hasExpressionCallableApplications()
	{
		return getExpressionCallableApplicationCount() > 0;
	}

	public boolean hasMetadataApplications()
	{
		return getMetadataApplicationCount() > 0;
	}

	public boolean routedAllAppliedEffects()
	{
		// Both sides read applicationResult.getApplicationCount(), since getRoutedApplicationCount
		// delegates to it.
		return getRoutedApplicationCount() == applicationResult.getApplicationCount();
	}

	public boolean routedAllAppliedEffects(
			XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
	{
		return getRoutedApplicationCount(operation) == applicationResult.getApplicationCount(operation);
	}

	public boolean readyForSemanticLegacyBackendEffectApplicationRoute()
	{
		// && evaluates left to right, so the route coverage check runs only once the application
		// result reports readiness.
		return applicationResult.readyForSemanticLegacyBackendEffectApplication()
				&& routedAllAppliedEffects();
	}

	public boolean readyForSemanticLegacyBackendEffectApplicationRoute(
			XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
	{
		return applicationResult.readyForSemanticLegacyBackendEffectApplication(operation)
				&& routedAllAppliedEffects(operation);
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		// Either condition forces fallback: the application result's own request or any failure of
		// route readiness.
		return applicationResult.requiresCompatibilitySourceFallback()
				|| !readyForSemanticLegacyBackendEffectApplicationRoute();
	}
}
