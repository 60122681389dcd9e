/*
 * Wraps each effect of an effect result in an AppliedEffect and sorts those wrappers into three
 * family lists. All four lists are built once in the constructor and held as unmodifiable lists.
 * Construction first maps every effect to one application in input order, then picks the
 * source-owned, expression-callable and metadata subsets by matching each application's effect
 * against the effect result's own family lists. Counts, first-element getters and readiness checks
 * all read these prebuilt lists. Readiness needs the effect result to be ready and the application
 * count to equal its effect count; fallback is asked for when the effect result wants it or
 * readiness fails.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class XL16USemanticLegacyBackendEffectApplicationResult
{

	private final XL16USemanticLegacyBackendEffectResult effectResult;
	private final List<AppliedEffect> appliedEffects;
	private final List<AppliedEffect> sourceOwnedApplications;
	private final List<AppliedEffect> expressionCallableApplications;
	private final List<AppliedEffect> metadataApplications;

	static XL16USemanticLegacyBackendEffectApplicationResult fromEffectResult(XL16USemanticLegacyBackendEffectResult effectResult)
	{
		return new XL16USemanticLegacyBackendEffectApplicationResult(effectResult);
	}

	private XL16USemanticLegacyBackendEffectApplicationResult(XL16USemanticLegacyBackendEffectResult effectResult)
	{
		this.effectResult = XL16UContracts.requireNotNull(effectResult, "effectResult");
		// appliedEffects must exist before the three selectByEffects calls below, since each
		// family subset is drawn from it.
		this.appliedEffects = applyEffects(effectResult.getEffects());
		this.sourceOwnedApplications = selectByEffects(appliedEffects, effectResult.getSourceOwnedEffects());
		this.expressionCallableApplications = selectByEffects(
				appliedEffects,
				effectResult.getExpressionCallableEffects());
		this.metadataApplications = selectByEffects(appliedEffects, effectResult.getMetadataEffects());
	}

	private static List<AppliedEffect> applyEffects(
			List<XL16USemanticLegacyBackendEffectResult.Effect> effects)
	{
		// Builds one application per effect, in input order, so an empty effect list yields an
		// empty unmodifiable list.
		ArrayList<AppliedEffect> applications = new ArrayList<AppliedEffect>(effects.size());
		for (XL16USemanticLegacyBackendEffectResult.Effect effect : effects)
		{
			applications.add(AppliedEffect.fromEffect(effect));
		}
		return Collections.unmodifiableList(applications);
	}

	private static List<AppliedEffect> selectByEffects(
			List<AppliedEffect> applications,
			List<XL16USemanticLegacyBackendEffectResult.Effect> effects)
	{
		// Membership goes through a HashSet, so it relies on the effects' equals and hashCode. The
		// result keeps the order of the applications, not of the subset list: applications for A,
		// B, C with subset [C, A] give [A, C]. Duplicate entries in the subset collapse in the
		// set, but an effect applied twice is selected twice.
		Set<XL16USemanticLegacyBackendEffectResult.Effect> selectedEffects =
				new HashSet<XL16USemanticLegacyBackendEffectResult.Effect>(effects);
		ArrayList<AppliedEffect> selected = new ArrayList<AppliedEffect>();
		for (AppliedEffect application : applications)
		{
			if (selectedEffects.contains(application.getEffect()))
			{
				selected.add(application);
			}
		}
		return Collections.unmodifiableList(selected);
	}

	public XL16USemanticLegacyBackendEffectResult getEffectResult()
	{
		return effectResult;
	}

	public List<AppliedEffect> getAppliedEffects()
	{
		return appliedEffects;
	}

	public List<AppliedEffect> getSourceOwnedApplications()
	{
		return sourceOwnedApplications;
	}

	public List<AppliedEffect> getExpressionCallableApplications()
	{
		return expressionCallableApplications;
	}

	public List<AppliedEffect> getMetadataApplications()
	{
		return metadataApplications;
	}

	public AppliedEffect getFirstAppliedEffect()
	{
		// Returns null rather than throwing when there are no applications; the other
		// first-element getters follow the same rule.
		return appliedEffects.isEmpty() ? null : appliedEffects.get(0);
	}

	public AppliedEffect getFirstSourceOwnedApplication()
	{
		return sourceOwnedApplications.isEmpty() ? null : sourceOwnedApplications.get(0);
	}

	public AppliedEffect getFirstExpressionCallableApplication()
	{
		return expressionCallableApplications.isEmpty() ? null : expressionCallableApplications.get(0);
	}

	public AppliedEffect getFirstMetadataApplication()
	{
		return metadataApplications.isEmpty() ? null : metadataApplications.get(0);
	}

	public int getApplicationCount()
	{
		return appliedEffects.size();
	}

	/**
	 * Counts applications whose operation is the same reference as the requested one, after
	 * requireNotNull checks the argument.
	 */
	public int getApplicationCount(XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
	{
		XL16USemanticLegacyBackendConsumptionPreparedWork.Operation required =
				XL16UContracts.requireNotNull(operation, "operation");
		int count = 0;
		for (AppliedEffect application : appliedEffects)
		{
			if (application.getOperation() == required)
			{
				++count;
			}
		}
		return count;
	}

	public int getSourceOwnedApplicationCount()
	{
		return sourceOwnedApplications.size();
	}

	public int getExpressionCallableApplicationCount()
	{
		return expressionCallableApplications.size();
	}

	public int getMetadataApplicationCount()
	{
		return metadataApplications.size();
	}

	public boolean appliedEveryEffect()
	{
		// Compares the number of wrappers built with the count the effect result reports; for
		// example, 3 applications against an effect count of 3 gives true.
		return getApplicationCount() == effectResult.getEffectCount();
	}

	public boolean appliedEveryEffect(XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
	{
		return getApplicationCount(operation) == effectResult.getEffectCount(operation);
	}

	public boolean readyForSemanticLegacyBackendEffectApplication()
	{
		// Both the upstream effect readiness and the full application count must hold. && skips
		// the count check when the effect result is not ready.
		return effectResult.readyForSemanticLegacyBackendEffects()
				&& appliedEveryEffect();
	}

	public boolean readyForSemanticLegacyBackendEffectApplication(
			XL16USemanticLegacyBackendConsumptionPreparedWork.Operation operation)
	{
		return effectResult.readyForSemanticLegacyBackendEffects(operation)
				&& appliedEveryEffect(operation);
	}

	public boolean requiresCompatibilitySourceFallback()
	{
		// True when the effect result already needs the fallback or when this stage is not ready,
		// so any failed readiness check forces fallback.
		return effectResult.requiresCompatibilitySourceFallback()
				|| !readyForSemanticLegacyBackendEffectApplication();
	}

	/**
	 * Pairs one effect with a derived application id; every other accessor reads straight through
	 * to the wrapped effect.
	 */
	public static final class AppliedEffect
	{

		private final XL16USemanticLegacyBackendEffectResult.Effect effect;
		private final String applicationId;

		private static AppliedEffect fromEffect(XL16USemanticLegacyBackendEffectResult.Effect effect)
		{
			return new AppliedEffect(effect);
		}

		private AppliedEffect(XL16USemanticLegacyBackendEffectResult.Effect effect)
		{
			this.effect = XL16UContracts.requireNotNull(effect, "effect");
			// The id is the effect id plus a fixed suffix; for example, an effect id e1 gives
			// e1#semantic-legacy-backend-effect-applied.
			this.applicationId = effect.getEffectId() + "#semantic-legacy-backend-effect-applied";
		}

		public XL16USemanticLegacyBackendEffectResult.Effect getEffect()
		{
			return effect;
		}

		public String getApplicationId()
		{
			return applicationId;
		}

		public AST getAppliedAst()
		{
			return effect.getEffectAst();
		}

		public int getAppliedTokenType()
		{
			return effect.getEffectTokenType();
		}

		public String getAppliedText()
		{
			return effect.getEffectText();
		}

		public XL16USemanticLegacyBackendConsumptionPreparedWork.Operation getOperation()
		{
			return effect.getOperation();
		}

		/**
		 * The family flags come from the wrapped effect itself, not from membership in the outer
		 * result's family lists.
		 */
		public boolean isSourceOwnedApplication()
		{
			return effect.isSourceOwnedEffect();
		}

		public boolean isExpressionCallableApplication()
		{
			return effect.isExpressionCallableEffect();
		}

		public boolean isMetadataApplication()
		{
			return effect.isMetadataEffect();
		}
	}
}
