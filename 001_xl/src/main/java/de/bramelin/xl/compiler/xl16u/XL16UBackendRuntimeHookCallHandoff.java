/*
 * Holds the nine results of a hook call pipeline as one immutable value, in stage order. The
 * stages are request, invocation plan, binding, target resolution, overload selection, typed
 * selection, call preparation, call execution and call materialization. The static of factory
 * forwards its arguments unchanged to a private constructor, which checks each one with
 * requireNotNull before storing it in a final field. The class computes nothing itself; the nine
 * getters just return what was stored.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult;
import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult;

final class XL16UBackendRuntimeHookCallHandoff
{

	/**
	 * The fields are declared in pipeline order from the request result to the call
	 * materialization result, and the constructor, factory and getters all keep that same order.
	 */
	private final XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult requestResult;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan invocationPlan;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult bindingResult;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult targetResolutionResult;
	/**
	 * The overload selection and typed selection results are kept as separate stages, so both the
	 * untyped and the typed selection can be read later.
	 */
	private final XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult overloadSelectionResult;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult typedSelectionResult;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult callPreparationResult;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult callExecutionResult;
	private final XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult callMaterializationResult;

	/**
	 * All nine fields are final and the class has no setters, so a handoff never changes after it
	 * is created.
	 */
	private XL16UBackendRuntimeHookCallHandoff (XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult requestResult,
									   XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan invocationPlan,
									   XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult bindingResult,
									   XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult targetResolutionResult,
									   XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult overloadSelectionResult,
									   XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult typedSelectionResult,
									   XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult callPreparationResult,
									   XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult callExecutionResult,
									   XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult callMaterializationResult)
	{
		// Each argument passes through requireNotNull labelled with its own parameter name, and
		// the returned value is stored, in the same order as the parameters.
		this.requestResult = XL16UContracts.requireNotNull (requestResult, "requestResult");
		this.invocationPlan = XL16UContracts.requireNotNull (invocationPlan, "invocationPlan");
		this.bindingResult = XL16UContracts.requireNotNull (bindingResult, "bindingResult");
		this.targetResolutionResult = XL16UContracts.requireNotNull (targetResolutionResult, "targetResolutionResult");
		this.overloadSelectionResult = XL16UContracts.requireNotNull (overloadSelectionResult, "overloadSelectionResult");
		this.typedSelectionResult = XL16UContracts.requireNotNull (typedSelectionResult, "typedSelectionResult");
		this.callPreparationResult = XL16UContracts.requireNotNull (callPreparationResult, "callPreparationResult");
		this.callExecutionResult = XL16UContracts.requireNotNull (callExecutionResult, "callExecutionResult");
		this.callMaterializationResult = XL16UContracts.requireNotNull (callMaterializationResult, "callMaterializationResult");
	}

	/**
	 * This factory is the only entry point visible outside the class. It passes all nine arguments
	 * straight to the constructor in the same order, so the constructor's checks always apply.
	 */
	static XL16UBackendRuntimeHookCallHandoff of (XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult requestResult,
												XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan invocationPlan,
												XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult bindingResult,
												XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult targetResolutionResult,
												XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult overloadSelectionResult,
												XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult typedSelectionResult,
												XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult callPreparationResult,
												XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult callExecutionResult,
												XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult callMaterializationResult)
	{
		return new XL16UBackendRuntimeHookCallHandoff (
			requestResult,
			invocationPlan,
			bindingResult,
			targetResolutionResult,
			overloadSelectionResult,
			typedSelectionResult,
			callPreparationResult,
			callExecutionResult,
			callMaterializationResult
		);
	}

	/**
	 * Returns the stored request result reference.
	 */
	public XL16UBackendRuntimeAstOwnedRuntimeHookRequestResult getRequestResult ()
	{
		return requestResult;
	}

	public XL16UBackendRuntimeAstOwnedRuntimeHookInvocationPlan getInvocationPlan ()
	{
		return invocationPlan;
	}

	public XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult getBindingResult ()
	{
		return bindingResult;
	}

	public XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult getTargetResolutionResult ()
	{
		return targetResolutionResult;
	}

	/**
	 * Returns the overload selection result; the typed selection that follows it is read
	 * separately through getTypedSelectionResult.
	 */
	public XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult getOverloadSelectionResult ()
	{
		return overloadSelectionResult;
	}

	public XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult getTypedSelectionResult ()
	{
		return typedSelectionResult;
	}

	public XL16UBackendRuntimeAstOwnedRuntimeHookCallPreparationResult getCallPreparationResult ()
	{
		return callPreparationResult;
	}

	/**
	 * Returns the call execution result; the materialization result built after it has its own
	 * getter below.
	 */
	public XL16UBackendRuntimeAstOwnedRuntimeHookCallExecutionResult getCallExecutionResult ()
	{
		return callExecutionResult;
	}

	/**
	 * Returns the last stage stored in this handoff.
	 */
	public XL16UBackendRuntimeAstOwnedRuntimeHookCallMaterializationResult getCallMaterializationResult ()
	{
		return callMaterializationResult;
	}

}
