/*
 * Gathers the twenty-six results of one semantic/legacy backend pass into a single value that
 * cannot be changed after construction. The public factory of passes its arguments unchanged to
 * the private constructor, which runs each one through XL16UBackendContracts.requireNotNull and
 * then stores it in a final field. Each parameter has its own distinct type, so a misordered
 * argument at a call site fails to compile instead of silently landing in the wrong field. Once
 * built, the object only holds references, and the consumer snapshot is the one stage read back
 * through an accessor here.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import de.bramelin.xl.compiler.xl16u.XL16USemanticCodeGenerationAttachmentBundle;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendActionAttachmentResult;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendActionExecutionResult;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendConsumptionAstConstructionResult;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendConsumptionBundle;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendConsumptionDispatchPlan;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendConsumptionEmissionResult;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendConsumptionExecutionResult;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendConsumptionMaterializationResult;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendConsumptionPayloadIndex;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendConsumptionPlan;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendConsumptionPreparedWork;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendConsumptionRoute;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendConsumptionSummary;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendEffectApplicationConsumerSnapshot;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendEffectApplicationDispatchPlan;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendEffectApplicationExecutionResult;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendEffectApplicationMaterializationResult;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendEffectApplicationPayloadIndex;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendEffectApplicationPreparedWork;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendEffectApplicationResult;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendEffectApplicationRetirementGateResult;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendEffectApplicationRoute;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendEffectApplicationSummary;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyBackendEffectResult;
import de.bramelin.xl.compiler.xl16u.XL16USemanticLegacyCodeGenerationBoundaryBundle;

/**
 * Aggregate of one semantic/legacy backend pass: the attachment, boundary and consumption bundles
 * across the source-owned, expression-callable and metadata families, then every stage of the
 * common consumption and effect-application chain, in derivation order. Every stage must be
 * non-null.
 */
public final class XL16USemanticLegacyBackendHandoff {

	/**
	 * The first three fields are the per-family bundles. They are checked and stored before any
	 * stage of the shared chain, so a null bundle is reported ahead of a null stage.
	 */
	private final XL16USemanticCodeGenerationAttachmentBundle attachmentBundle;
	private final XL16USemanticLegacyCodeGenerationBoundaryBundle boundaryBundle;
	private final XL16USemanticLegacyBackendConsumptionBundle consumptionBundle;
	/**
	 * The ten consumption stages run from plan to emission result. Each is kept as the reference
	 * passed in, so whatever state those stage objects carry is shared with the caller and is not
	 * captured at construction time.
	 */
	private final XL16USemanticLegacyBackendConsumptionPlan consumptionPlan;
	private final XL16USemanticLegacyBackendConsumptionSummary consumptionSummary;
	private final XL16USemanticLegacyBackendConsumptionRoute consumptionRoute;
	private final XL16USemanticLegacyBackendConsumptionPayloadIndex consumptionPayloadIndex;
	private final XL16USemanticLegacyBackendConsumptionDispatchPlan consumptionDispatchPlan;
	private final XL16USemanticLegacyBackendConsumptionPreparedWork consumptionPreparedWork;
	private final XL16USemanticLegacyBackendConsumptionExecutionResult consumptionExecutionResult;
	private final XL16USemanticLegacyBackendConsumptionMaterializationResult consumptionMaterializationResult;
	private final XL16USemanticLegacyBackendConsumptionAstConstructionResult consumptionAstConstructionResult;
	private final XL16USemanticLegacyBackendConsumptionEmissionResult consumptionEmissionResult;
	/**
	 * The two action results sit between the consumption emission result and the effect result.
	 * That position is the same in the field list, in the parameters of of and in the constructor.
	 */
	private final XL16USemanticLegacyBackendActionAttachmentResult actionAttachmentResult;
	private final XL16USemanticLegacyBackendActionExecutionResult actionExecutionResult;
	/**
	 * The single effect result comes right before the effect-application stages it leads into.
	 */
	private final XL16USemanticLegacyBackendEffectResult effectResult;
	/**
	 * The ten effect-application stages follow, ending with the retirement gate result and the
	 * consumer snapshot. Because the constructor rejects null, none of these fields is ever null
	 * after construction.
	 */
	private final XL16USemanticLegacyBackendEffectApplicationResult effectApplicationResult;
	private final XL16USemanticLegacyBackendEffectApplicationRoute effectApplicationRoute;
	private final XL16USemanticLegacyBackendEffectApplicationPayloadIndex effectApplicationPayloadIndex;
	private final XL16USemanticLegacyBackendEffectApplicationDispatchPlan effectApplicationDispatchPlan;
	private final XL16USemanticLegacyBackendEffectApplicationPreparedWork effectApplicationPreparedWork;
	private final XL16USemanticLegacyBackendEffectApplicationExecutionResult effectApplicationExecutionResult;
	private final XL16USemanticLegacyBackendEffectApplicationMaterializationResult effectApplicationMaterializationResult;
	private final XL16USemanticLegacyBackendEffectApplicationSummary effectApplicationSummary;
	private final XL16USemanticLegacyBackendEffectApplicationRetirementGateResult effectApplicationRetirementGateResult;
	private final XL16USemanticLegacyBackendEffectApplicationConsumerSnapshot effectApplicationConsumerSnapshot;

	/**
	 * This is the only way to create an instance from outside, because the constructor is private.
	 * Arguments are positional and follow the field order. A new stage has to be added in four
	 * matching places, kept in the same order: the field, this parameter list, the forwarded call
	 * below and the constructor. A null argument throws an IllegalArgumentException from the
	 * constructor, not a NullPointerException.
	 */
	public static XL16USemanticLegacyBackendHandoff of(
			final XL16USemanticCodeGenerationAttachmentBundle attachmentBundle,
			final XL16USemanticLegacyCodeGenerationBoundaryBundle boundaryBundle,
			final XL16USemanticLegacyBackendConsumptionBundle consumptionBundle,
			final XL16USemanticLegacyBackendConsumptionPlan consumptionPlan,
			final XL16USemanticLegacyBackendConsumptionSummary consumptionSummary,
			final XL16USemanticLegacyBackendConsumptionRoute consumptionRoute,
			final XL16USemanticLegacyBackendConsumptionPayloadIndex consumptionPayloadIndex,
			final XL16USemanticLegacyBackendConsumptionDispatchPlan consumptionDispatchPlan,
			final XL16USemanticLegacyBackendConsumptionPreparedWork consumptionPreparedWork,
			final XL16USemanticLegacyBackendConsumptionExecutionResult consumptionExecutionResult,
			final XL16USemanticLegacyBackendConsumptionMaterializationResult consumptionMaterializationResult,
			final XL16USemanticLegacyBackendConsumptionAstConstructionResult consumptionAstConstructionResult,
			final XL16USemanticLegacyBackendConsumptionEmissionResult consumptionEmissionResult,
			final XL16USemanticLegacyBackendActionAttachmentResult actionAttachmentResult,
			final XL16USemanticLegacyBackendActionExecutionResult actionExecutionResult,
			final XL16USemanticLegacyBackendEffectResult effectResult,
			final XL16USemanticLegacyBackendEffectApplicationResult effectApplicationResult,
			final XL16USemanticLegacyBackendEffectApplicationRoute effectApplicationRoute,
			final XL16USemanticLegacyBackendEffectApplicationPayloadIndex effectApplicationPayloadIndex,
			final XL16USemanticLegacyBackendEffectApplicationDispatchPlan effectApplicationDispatchPlan,
			final XL16USemanticLegacyBackendEffectApplicationPreparedWork effectApplicationPreparedWork,
			final XL16USemanticLegacyBackendEffectApplicationExecutionResult effectApplicationExecutionResult,
			final XL16USemanticLegacyBackendEffectApplicationMaterializationResult effectApplicationMaterializationResult,
			final XL16USemanticLegacyBackendEffectApplicationSummary effectApplicationSummary,
			final XL16USemanticLegacyBackendEffectApplicationRetirementGateResult effectApplicationRetirementGateResult,
			final XL16USemanticLegacyBackendEffectApplicationConsumerSnapshot effectApplicationConsumerSnapshot) {
		// Forwards every argument without inspecting it. All validation lives in the constructor,
		// so the factory has no null handling of its own to keep in step.
		return new XL16USemanticLegacyBackendHandoff(
				attachmentBundle,
				boundaryBundle,
				consumptionBundle,
				consumptionPlan,
				consumptionSummary,
				consumptionRoute,
				consumptionPayloadIndex,
				consumptionDispatchPlan,
				consumptionPreparedWork,
				consumptionExecutionResult,
				consumptionMaterializationResult,
				consumptionAstConstructionResult,
				consumptionEmissionResult,
				actionAttachmentResult,
				actionExecutionResult,
				effectResult,
				effectApplicationResult,
				effectApplicationRoute,
				effectApplicationPayloadIndex,
				effectApplicationDispatchPlan,
				effectApplicationPreparedWork,
				effectApplicationExecutionResult,
				effectApplicationMaterializationResult,
				effectApplicationSummary,
				effectApplicationRetirementGateResult,
				effectApplicationConsumerSnapshot);
	}

	/**
	 * Stores the references in parameter order after checking each one. The first null argument
	 * aborts construction, so no partly filled instance is ever returned.
	 */
	private XL16USemanticLegacyBackendHandoff(
			final XL16USemanticCodeGenerationAttachmentBundle attachmentBundle,
			final XL16USemanticLegacyCodeGenerationBoundaryBundle boundaryBundle,
			final XL16USemanticLegacyBackendConsumptionBundle consumptionBundle,
			final XL16USemanticLegacyBackendConsumptionPlan consumptionPlan,
			final XL16USemanticLegacyBackendConsumptionSummary consumptionSummary,
			final XL16USemanticLegacyBackendConsumptionRoute consumptionRoute,
			final XL16USemanticLegacyBackendConsumptionPayloadIndex consumptionPayloadIndex,
			final XL16USemanticLegacyBackendConsumptionDispatchPlan consumptionDispatchPlan,
			final XL16USemanticLegacyBackendConsumptionPreparedWork consumptionPreparedWork,
			final XL16USemanticLegacyBackendConsumptionExecutionResult consumptionExecutionResult,
			final XL16USemanticLegacyBackendConsumptionMaterializationResult consumptionMaterializationResult,
			final XL16USemanticLegacyBackendConsumptionAstConstructionResult consumptionAstConstructionResult,
			final XL16USemanticLegacyBackendConsumptionEmissionResult consumptionEmissionResult,
			final XL16USemanticLegacyBackendActionAttachmentResult actionAttachmentResult,
			final XL16USemanticLegacyBackendActionExecutionResult actionExecutionResult,
			final XL16USemanticLegacyBackendEffectResult effectResult,
			final XL16USemanticLegacyBackendEffectApplicationResult effectApplicationResult,
			final XL16USemanticLegacyBackendEffectApplicationRoute effectApplicationRoute,
			final XL16USemanticLegacyBackendEffectApplicationPayloadIndex effectApplicationPayloadIndex,
			final XL16USemanticLegacyBackendEffectApplicationDispatchPlan effectApplicationDispatchPlan,
			final XL16USemanticLegacyBackendEffectApplicationPreparedWork effectApplicationPreparedWork,
			final XL16USemanticLegacyBackendEffectApplicationExecutionResult effectApplicationExecutionResult,
			final XL16USemanticLegacyBackendEffectApplicationMaterializationResult effectApplicationMaterializationResult,
			final XL16USemanticLegacyBackendEffectApplicationSummary effectApplicationSummary,
			final XL16USemanticLegacyBackendEffectApplicationRetirementGateResult effectApplicationRetirementGateResult,
			final XL16USemanticLegacyBackendEffectApplicationConsumerSnapshot effectApplicationConsumerSnapshot) {
		// requireNotNull returns its argument, which lets the check and the assignment share one
		// line. On null the message is built from the string literal, here "attachmentBundle must
		// not be null".
		this.attachmentBundle = XL16UBackendContracts.requireNotNull(attachmentBundle, "attachmentBundle");
		this.boundaryBundle = XL16UBackendContracts.requireNotNull(boundaryBundle, "boundaryBundle");
		this.consumptionBundle = XL16UBackendContracts.requireNotNull(consumptionBundle, "consumptionBundle");
		// Checks run top to bottom and stop at the first failure. For example, if consumptionPlan
		// and effectResult are both null, the exception names only consumptionPlan, because its
		// check comes fourteen lines earlier.
		this.consumptionPlan = XL16UBackendContracts.requireNotNull(consumptionPlan, "consumptionPlan");
		this.consumptionSummary = XL16UBackendContracts.requireNotNull(consumptionSummary, "consumptionSummary");
		this.consumptionRoute = XL16UBackendContracts.requireNotNull(consumptionRoute, "consumptionRoute");
		// Each name string is written by hand next to its field. The string decides which argument
		// the message names, while the value passed decides which one is checked, so a copied line
		// needs both edited.
		this.consumptionPayloadIndex = XL16UBackendContracts.requireNotNull(consumptionPayloadIndex, "consumptionPayloadIndex");
		this.consumptionDispatchPlan = XL16UBackendContracts.requireNotNull(consumptionDispatchPlan, "consumptionDispatchPlan");
		this.consumptionPreparedWork = XL16UBackendContracts.requireNotNull(consumptionPreparedWork, "consumptionPreparedWork");
		this.consumptionExecutionResult = XL16UBackendContracts.requireNotNull(consumptionExecutionResult, "consumptionExecutionResult");
		this.consumptionMaterializationResult = XL16UBackendContracts.requireNotNull(consumptionMaterializationResult, "consumptionMaterializationResult");
		this.consumptionAstConstructionResult = XL16UBackendContracts.requireNotNull(consumptionAstConstructionResult, "consumptionAstConstructionResult");
		this.consumptionEmissionResult = XL16UBackendContracts.requireNotNull(consumptionEmissionResult, "consumptionEmissionResult");
		// The action results are checked in the same relative position they hold in the parameter
		// list, keeping the reported name consistent with argument order.
		this.actionAttachmentResult = XL16UBackendContracts.requireNotNull(actionAttachmentResult, "actionAttachmentResult");
		this.actionExecutionResult = XL16UBackendContracts.requireNotNull(actionExecutionResult, "actionExecutionResult");
		this.effectResult = XL16UBackendContracts.requireNotNull(effectResult, "effectResult");
		// From here on the effect-application stages are checked in their derivation order,
		// matching the factory's parameters one to one.
		this.effectApplicationResult = XL16UBackendContracts.requireNotNull(effectApplicationResult, "effectApplicationResult");
		this.effectApplicationRoute = XL16UBackendContracts.requireNotNull(effectApplicationRoute, "effectApplicationRoute");
		this.effectApplicationPayloadIndex = XL16UBackendContracts.requireNotNull(effectApplicationPayloadIndex, "effectApplicationPayloadIndex");
		this.effectApplicationDispatchPlan = XL16UBackendContracts.requireNotNull(effectApplicationDispatchPlan, "effectApplicationDispatchPlan");
		this.effectApplicationPreparedWork = XL16UBackendContracts.requireNotNull(effectApplicationPreparedWork, "effectApplicationPreparedWork");
		this.effectApplicationExecutionResult = XL16UBackendContracts.requireNotNull(effectApplicationExecutionResult, "effectApplicationExecutionResult");
		this.effectApplicationMaterializationResult = XL16UBackendContracts.requireNotNull(effectApplicationMaterializationResult, "effectApplicationMaterializationResult");
		this.effectApplicationSummary = XL16UBackendContracts.requireNotNull(effectApplicationSummary, "effectApplicationSummary");
		this.effectApplicationRetirementGateResult = XL16UBackendContracts.requireNotNull(effectApplicationRetirementGateResult, "effectApplicationRetirementGateResult");
		// Last check. Reaching the end of the constructor means all twenty-six references are
		// non-null, which the accessor below relies on.
		this.effectApplicationConsumerSnapshot = XL16UBackendContracts.requireNotNull(effectApplicationConsumerSnapshot, "effectApplicationConsumerSnapshot");
	}

	/**
	 * Returns the stored snapshot reference itself, not a copy made here. It is never null,
	 * because the constructor rejected a null snapshot before assigning it.
	 */
	public XL16USemanticLegacyBackendEffectApplicationConsumerSnapshot getEffectApplicationConsumerSnapshot() {
		return effectApplicationConsumerSnapshot;
	}
}
