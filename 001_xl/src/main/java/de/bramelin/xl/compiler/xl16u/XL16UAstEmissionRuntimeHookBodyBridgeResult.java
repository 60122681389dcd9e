/*
 * Pairs every emission-execution record that requires a runtime hook with the first behavior
 * runtime-hook body integration, building an unmodifiable list of bridges in the constructor. The
 * blocked flag is also fixed at construction: it is set when either input reports blocking, when
 * any bridge is not ready, or when the bridge count differs from the number of hook-requiring
 * records. Every bridge shares the same integration object, so checking or invoking arguments
 * through any bridge reaches the same integration. Callers reach a hook through the first bridge,
 * which forwards arguments unchanged to that integration.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UAstEmissionRuntimeHookBodyBridgeResult
{
	private final XL16UBackendRuntimeAstOwnedEmissionExecutionResult emissionExecutionResult;
	private final XL16UBehaviorRuntimeHookBodyIntegrationResult behaviorRuntimeHookBodyIntegrationResult;
	private final List<AstEmissionRuntimeHookBodyBridge> bridges;
	/**
	 * Computed once in the constructor from both inputs and the bridges; both readiness getters
	 * only read this flag.
	 */
	private final boolean bridgeBlocked;

	static XL16UAstEmissionRuntimeHookBodyBridgeResult of(
		XL16UBackendRuntimeAstOwnedEmissionExecutionResult emissionExecutionResult,
		XL16UBehaviorRuntimeHookBodyIntegrationResult behaviorRuntimeHookBodyIntegrationResult)
	{
		return new XL16UAstEmissionRuntimeHookBodyBridgeResult(
			emissionExecutionResult,
			behaviorRuntimeHookBodyIntegrationResult);
	}

	private XL16UAstEmissionRuntimeHookBodyBridgeResult(
		XL16UBackendRuntimeAstOwnedEmissionExecutionResult emissionExecutionResult,
		XL16UBehaviorRuntimeHookBodyIntegrationResult behaviorRuntimeHookBodyIntegrationResult)
	{
		this.emissionExecutionResult = XL16UContracts.requireNotNull(
			emissionExecutionResult,
			"emissionExecutionResult");
		this.behaviorRuntimeHookBodyIntegrationResult = XL16UContracts.requireNotNull(
			behaviorRuntimeHookBodyIntegrationResult,
			"behaviorRuntimeHookBodyIntegrationResult");
		// The bridges field must be assigned before the blocked flag is computed, because
		// readyForBridges and bridgedEveryRuntimeHookEmissionExecution read it and would otherwise
		// see null.
		this.bridges = Collections.unmodifiableList(createBridges(
			emissionExecutionResult,
			behaviorRuntimeHookBodyIntegrationResult));
		// For example, with two hook-requiring records but no integration, no bridges exist, the
		// count check compares 0 with 2, and the result is blocked even if neither input blocks.
		this.bridgeBlocked = emissionExecutionResult.blocksAstOwnedEmissionExecution()
			|| behaviorRuntimeHookBodyIntegrationResult.blocksBehaviorRuntimeHookBodyIntegration()
			|| !readyForBridges(bridges)
			|| !bridgedEveryRuntimeHookEmissionExecution();
	}

	private static List<AstEmissionRuntimeHookBodyBridge> createBridges(
		XL16UBackendRuntimeAstOwnedEmissionExecutionResult emissionExecutionResult,
		XL16UBehaviorRuntimeHookBodyIntegrationResult behaviorRuntimeHookBodyIntegrationResult)
	{
		ArrayList<AstEmissionRuntimeHookBodyBridge> bridges = new ArrayList<AstEmissionRuntimeHookBodyBridge>();
		// Only the first integration is used, and it is shared by every bridge created below.
		XL16UBehaviorRuntimeHookBodyIntegrationResult.BehaviorRuntimeHookBodyIntegration integration =
			behaviorRuntimeHookBodyIntegrationResult.getFirstIntegration();
		// With no integration, an empty list is returned, so any record that requires a hook later
		// leaves the result blocked through the count mismatch.
		if (integration == null)
		{
			return bridges;
		}
		for (XL16UBackendRuntimeAstOwnedEmissionExecutionResult.AstOwnedEmissionExecutionRecord executionRecord
			: emissionExecutionResult.getExecutionRecords())
		{
			if (executionRecord.requiresRuntimeHook())
			{
				bridges.add(AstEmissionRuntimeHookBodyBridge.of(executionRecord, integration));
			}
		}
		return bridges;
	}

	/**
	 * True for an empty list, so having no bridges does not block by itself.
	 */
	private static boolean readyForBridges(List<AstEmissionRuntimeHookBodyBridge> bridges)
	{
		for (AstEmissionRuntimeHookBodyBridge bridge : bridges)
		{
			if (!bridge.readyForAstEmissionRuntimeHookBodyBridge())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Re-scans the records on each call with the same requiresRuntimeHook filter that
	 * createBridges uses, giving the count that bridges are checked against.
	 */
	private int runtimeHookEmissionExecutionCount()
	{
		int count = 0;
		for (XL16UBackendRuntimeAstOwnedEmissionExecutionResult.AstOwnedEmissionExecutionRecord executionRecord
			: emissionExecutionResult.getExecutionRecords())
		{
			if (executionRecord.requiresRuntimeHook())
			{
				count++;
			}
		}
		return count;
	}

	public XL16UBackendRuntimeAstOwnedEmissionExecutionResult getEmissionExecutionResult()
	{
		return emissionExecutionResult;
	}

	public XL16UBehaviorRuntimeHookBodyIntegrationResult getBehaviorRuntimeHookBodyIntegrationResult()
	{
		return behaviorRuntimeHookBodyIntegrationResult;
	}

	public List<AstEmissionRuntimeHookBodyBridge> getBridges()
	{
		return bridges;
	}

	public int getBridgeCount()
	{
		return bridges.size();
	}

	public boolean hasBridges()
	{
		return !bridges.isEmpty();
	}

	public AstEmissionRuntimeHookBodyBridge getFirstBridge()
	{
		return bridges.isEmpty() ? null : bridges.get(0);
	}

	/**
	 * Equal exactly when createBridges made one bridge per hook-requiring record, which fails only
	 * when there was no integration; with zero hook-requiring records this is true because both
	 * sides are 0.
	 */
	public boolean bridgedEveryRuntimeHookEmissionExecution()
	{
		return getBridgeCount() == runtimeHookEmissionExecutionCount();
	}

	/**
	 * Returns false when there are no bridges, without consulting the integration.
	 */
	public boolean acceptsFirstRuntimeHookArguments(Object... arguments)
	{
		AstEmissionRuntimeHookBodyBridge bridge = getFirstBridge();
		return bridge != null && bridge.acceptsRuntimeHookArguments(arguments);
	}

	/**
	 * Readiness is not checked here; only a missing first bridge stops the call, with
	 * IllegalStateException, and anything thrown by the integration propagates.
	 */
	public Object invokeFirstRuntimeHook(Object... arguments) throws Throwable
	{
		AstEmissionRuntimeHookBodyBridge bridge = getFirstBridge();
		if (bridge == null)
		{
			throw new IllegalStateException("No AST emission runtime-hook bridge is available");
		}
		return bridge.invokeRuntimeHook(arguments);
	}

	public boolean readyForAstEmissionRuntimeHookBodyBridge()
	{
		return !bridgeBlocked;
	}

	public boolean blocksAstEmissionRuntimeHookBodyBridge()
	{
		return bridgeBlocked;
	}

	/**
	 * Links one emission-execution record to the shared integration; the hook kind comes from the
	 * record, while the dispatcher, argument checks and invocation come from the integration.
	 */
	public static final class AstEmissionRuntimeHookBodyBridge
	{
		private final XL16UBackendRuntimeAstOwnedEmissionExecutionResult.AstOwnedEmissionExecutionRecord emissionExecutionRecord;
		private final XL16UBehaviorRuntimeHookBodyIntegrationResult.BehaviorRuntimeHookBodyIntegration behaviorBodyIntegration;
		private final String bridgeId;
		private final boolean ready;

		static AstEmissionRuntimeHookBodyBridge of(
			XL16UBackendRuntimeAstOwnedEmissionExecutionResult.AstOwnedEmissionExecutionRecord emissionExecutionRecord,
			XL16UBehaviorRuntimeHookBodyIntegrationResult.BehaviorRuntimeHookBodyIntegration behaviorBodyIntegration)
		{
			return new AstEmissionRuntimeHookBodyBridge(emissionExecutionRecord, behaviorBodyIntegration);
		}

		private AstEmissionRuntimeHookBodyBridge(
			XL16UBackendRuntimeAstOwnedEmissionExecutionResult.AstOwnedEmissionExecutionRecord emissionExecutionRecord,
			XL16UBehaviorRuntimeHookBodyIntegrationResult.BehaviorRuntimeHookBodyIntegration behaviorBodyIntegration)
		{
			this.emissionExecutionRecord = XL16UContracts.requireNotNull(
				emissionExecutionRecord,
				"emissionExecutionRecord");
			this.behaviorBodyIntegration = XL16UContracts.requireNotNull(
				behaviorBodyIntegration,
				"behaviorBodyIntegration");
			// For a record id "r1" this gives "r1#runtime-hook-body-bridge".
			this.bridgeId = emissionExecutionRecord.getExecutionRecordId() + "#runtime-hook-body-bridge";
			// All three conditions must hold; requiresRuntimeHook is true for bridges made by
			// createBridges, but of() accepts any record.
			this.ready = emissionExecutionRecord.readyForAstOwnedEmissionExecution()
				&& emissionExecutionRecord.requiresRuntimeHook()
				&& behaviorBodyIntegration.readyForBehaviorRuntimeHookBodyIntegration();
		}

		public XL16UBackendRuntimeAstOwnedEmissionExecutionResult.AstOwnedEmissionExecutionRecord getEmissionExecutionRecord()
		{
			return emissionExecutionRecord;
		}

		public XL16UBehaviorRuntimeHookBodyIntegrationResult.BehaviorRuntimeHookBodyIntegration getBehaviorBodyIntegration()
		{
			return behaviorBodyIntegration;
		}

		public String getBridgeId()
		{
			return bridgeId;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind()
		{
			return emissionExecutionRecord.getRuntimeHookKind();
		}

		public XL16URuntimeHookInvocationDispatcher getRuntimeHookDispatcher()
		{
			return behaviorBodyIntegration.getRuntimeHookDispatcher();
		}

		public boolean acceptsRuntimeHookArguments(Object... arguments)
		{
			return behaviorBodyIntegration.acceptsRuntimeHookArguments(arguments);
		}

		public Object invokeRuntimeHook(Object... arguments) throws Throwable
		{
			return behaviorBodyIntegration.invokeRuntimeHook(arguments);
		}

		public boolean readyForAstEmissionRuntimeHookBodyBridge()
		{
			return ready;
		}
	}
}
