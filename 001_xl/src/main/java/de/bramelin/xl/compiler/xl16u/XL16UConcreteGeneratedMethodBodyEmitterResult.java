/*
 * Turns each AST emission runtime hook body bridge into an emission, resolving the bridge's method
 * body template once through its behavior body integration, runtime hook artifact and generated
 * method body. The result keeps these emissions in an unmodifiable list in bridge order. It sets
 * one blocked flag when the bridge result blocks or when any emission is not ready. Emitting a
 * body and building an artifact both delegate to the template. The first-emission helpers return 0
 * or null on an empty list, and the call-site replacement result pairs this first emission with
 * every hook call site.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UConcreteGeneratedMethodBodyEmitterResult
{
	/**
	 * Wraps one bridge. The id, the template and readiness are all fixed in the constructor.
	 */
	public static final class ConcreteGeneratedMethodBodyEmission
	{
		private final XL16UAstEmissionRuntimeHookBodyBridgeResult.AstEmissionRuntimeHookBodyBridge bridge;
		private final String emissionId;
		private final XL16URuntimeHookMethodBodyTemplate methodBodyTemplate;
		private final boolean ready;

		static ConcreteGeneratedMethodBodyEmission fromBridge(
			XL16UAstEmissionRuntimeHookBodyBridgeResult.AstEmissionRuntimeHookBodyBridge bridge
		)
		{
			return new ConcreteGeneratedMethodBodyEmission(bridge);
		}

		private ConcreteGeneratedMethodBodyEmission(
			XL16UAstEmissionRuntimeHookBodyBridgeResult.AstEmissionRuntimeHookBodyBridge bridge
		)
		{
			this.bridge = XL16UContracts.requireNotNull(
				bridge,
				"bridge"
			);
			// For example, a bridge id "b1" gives "b1#concrete-generated-method-body-emission".
			this.emissionId = bridge.getBridgeId() + "#concrete-generated-method-body-emission";
			// The template is resolved once here, so later emits and artifact creation reuse this
			// object without walking the getter chain again.
			this.methodBodyTemplate = bridge.getBehaviorBodyIntegration()
				.getRuntimeHookArtifact()
				.getGeneratedMethodBody()
				.getMethodBodyTemplate();
			// Ready only if the bridge itself is ready and the resolved template does not block.
			this.ready =
				bridge.readyForAstEmissionRuntimeHookBodyBridge() &&
				!methodBodyTemplate.blocksRuntimeHookMethodBodyTemplate();
		}

		public XL16UAstEmissionRuntimeHookBodyBridgeResult.AstEmissionRuntimeHookBodyBridge getBridge()
		{
			return bridge;
		}

		public String getEmissionId()
		{
			return emissionId;
		}

		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate()
		{
			return methodBodyTemplate;
		}

		public String getMethodDescriptor()
		{
			return methodBodyTemplate.getMethodDescriptor();
		}

		public int getLocalSlotCount()
		{
			return methodBodyTemplate.getLocalSlotCount();
		}

		/**
		 * Returns the int result of the template's emitBodyTo unchanged.
		 */
		public int emitMethodBodyTo(MethodVisitor methodVisitor)
		{
			return methodBodyTemplate.emitBodyTo(methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createGeneratedMethodBodyArtifact(
			String artifactOwnerInternalName,
			String methodName
		)
		{
			return methodBodyTemplate.createRuntimeHookBytecodeArtifact(
				artifactOwnerInternalName,
				methodName
			);
		}

		public boolean readyForConcreteGeneratedMethodBodyEmission()
		{
			return ready;
		}
	}

	private final XL16UAstEmissionRuntimeHookBodyBridgeResult astEmissionRuntimeHookBodyBridgeResult;
	private final List<ConcreteGeneratedMethodBodyEmission> emissions;
	/**
	 * Set once in the constructor from the bridge result and the per-emission readiness.
	 */
	private final boolean emitterBlocked;

	static XL16UConcreteGeneratedMethodBodyEmitterResult of(
		XL16UAstEmissionRuntimeHookBodyBridgeResult astEmissionRuntimeHookBodyBridgeResult
	)
	{
		return new XL16UConcreteGeneratedMethodBodyEmitterResult(astEmissionRuntimeHookBodyBridgeResult);
	}

	private XL16UConcreteGeneratedMethodBodyEmitterResult(
		XL16UAstEmissionRuntimeHookBodyBridgeResult astEmissionRuntimeHookBodyBridgeResult
	)
	{
		this.astEmissionRuntimeHookBodyBridgeResult = XL16UContracts.requireNotNull(
			astEmissionRuntimeHookBodyBridgeResult,
			"astEmissionRuntimeHookBodyBridgeResult"
		);
		// Must be assigned before emitterBlocked, which reads this list.
		this.emissions = Collections.unmodifiableList(createEmissions(astEmissionRuntimeHookBodyBridgeResult));
		// With no bridges, readyForEmissions is true, so the result is blocked only if the bridge
		// result itself blocks.
		this.emitterBlocked =
			astEmissionRuntimeHookBodyBridgeResult.blocksAstEmissionRuntimeHookBodyBridge() ||
			!readyForEmissions(emissions);
	}

	private static List<ConcreteGeneratedMethodBodyEmission> createEmissions(
		XL16UAstEmissionRuntimeHookBodyBridgeResult astEmissionRuntimeHookBodyBridgeResult
	)
	{
		// getBridgeCount only sizes the initial capacity; the loop over getBridges decides the
		// actual length.
		ArrayList<ConcreteGeneratedMethodBodyEmission> emissions =
			new ArrayList<ConcreteGeneratedMethodBodyEmission>(
				astEmissionRuntimeHookBodyBridgeResult.getBridgeCount()
			);

		for (XL16UAstEmissionRuntimeHookBodyBridgeResult.AstEmissionRuntimeHookBodyBridge bridge : astEmissionRuntimeHookBodyBridgeResult.getBridges())
		{
			emissions.add(ConcreteGeneratedMethodBodyEmission.fromBridge(bridge));
		}

		return emissions;
	}

	/**
	 * Stops at the first emission that is not ready. Returns true for an empty list.
	 */
	private static boolean readyForEmissions(List<ConcreteGeneratedMethodBodyEmission> emissions)
	{
		for (ConcreteGeneratedMethodBodyEmission emission : emissions)
		{
			if (!emission.readyForConcreteGeneratedMethodBodyEmission())
			{
				return false;
			}
		}

		return true;
	}

	public XL16UAstEmissionRuntimeHookBodyBridgeResult getAstEmissionRuntimeHookBodyBridgeResult()
	{
		return astEmissionRuntimeHookBodyBridgeResult;
	}

	public List<ConcreteGeneratedMethodBodyEmission> getEmissions()
	{
		return emissions;
	}

	public int getEmissionCount()
	{
		return emissions.size();
	}

	public boolean hasEmissions()
	{
		return !emissions.isEmpty();
	}

	public ConcreteGeneratedMethodBodyEmission getFirstEmission()
	{
		return emissions.isEmpty() ? null : emissions.get(0);
	}

	/**
	 * createEmissions adds exactly one emission per bridge, so this is true when getBridges yields
	 * as many bridges as getBridgeCount reports. It is not part of emitterBlocked.
	 */
	public boolean emittedEveryAstEmissionRuntimeHookBodyBridge()
	{
		return getEmissionCount() == astEmissionRuntimeHookBodyBridgeResult.getBridgeCount();
	}

	/**
	 * Returns 0 without touching the visitor when there are no emissions.
	 */
	public int emitFirstMethodBodyTo(MethodVisitor methodVisitor)
	{
		ConcreteGeneratedMethodBodyEmission emission = getFirstEmission();

		return emission == null
			? 0
			: emission.emitMethodBodyTo(methodVisitor);
	}

	/**
	 * Returns null when there are no emissions.
	 */
	public XL16URuntimeHookBytecodeArtifact createFirstGeneratedMethodBodyArtifact(
		String artifactOwnerInternalName,
		String methodName
	)
	{
		ConcreteGeneratedMethodBodyEmission emission = getFirstEmission();

		return emission == null
			? null
			: emission.createGeneratedMethodBodyArtifact(
				artifactOwnerInternalName,
				methodName
			);
	}

	public boolean readyForConcreteGeneratedMethodBodyEmitter()
	{
		return !emitterBlocked;
	}

	public boolean blocksConcreteGeneratedMethodBodyEmitter()
	{
		return emitterBlocked;
	}
}
