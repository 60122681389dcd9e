/*
 * Pairs every call site that needs a runtime hook with the first concrete method body emission,
 * and decides once whether the whole set can be used. The constructor does all the work: it
 * null-checks both inputs, builds an unmodifiable list of per-call-site replacements, then folds
 * the readiness of both inputs and of each replacement into one blocked flag. After that the
 * object is read-only. All replacements share the same emission, so each one emits the same method
 * body template and builds its artifact from it. The first-replacement helpers return 0 or null
 * when nothing was paired.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16UConcreteEmitterCallSiteReplacementResult
{
	/**
	 * Joins one call site to the shared emission; its id and readiness are fixed at construction.
	 */
	public static final class ConcreteEmitterCallSiteReplacement
	{
		private final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement callSiteReplacement;
		private final XL16UConcreteGeneratedMethodBodyEmitterResult.ConcreteGeneratedMethodBodyEmission emission;
		private final String replacementId;
		private final boolean ready;

		static ConcreteEmitterCallSiteReplacement of(
			XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement callSiteReplacement,
			XL16UConcreteGeneratedMethodBodyEmitterResult.ConcreteGeneratedMethodBodyEmission emission
		)
		{
			return new ConcreteEmitterCallSiteReplacement(callSiteReplacement, emission);
		}

		private ConcreteEmitterCallSiteReplacement(
			XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement callSiteReplacement,
			XL16UConcreteGeneratedMethodBodyEmitterResult.ConcreteGeneratedMethodBodyEmission emission
		)
		{
			this.callSiteReplacement = XL16UContracts.requireNotNull(
				callSiteReplacement,
				"callSiteReplacement"
			);
			this.emission = XL16UContracts.requireNotNull(
				emission,
				"emission"
			);

			// The id is the call-site id plus a fixed suffix, so a call site "cs1" gives
			// "cs1#concrete-emitter-call-site-replacement".
			replacementId = callSiteReplacement.getCallSiteReplacementId() + "#concrete-emitter-call-site-replacement";
			// All three conditions must hold. createReplacements only passes call sites that
			// require a runtime hook, so the middle term can only be false for objects built
			// directly through of.
			ready =
				callSiteReplacement.readyForAstOwnedCallSiteReplacement() &&
				callSiteReplacement.requiresRuntimeHook() &&
				emission.readyForConcreteGeneratedMethodBodyEmission();
		}

		public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement()
		{
			return callSiteReplacement;
		}

		public XL16UConcreteGeneratedMethodBodyEmitterResult.ConcreteGeneratedMethodBodyEmission getEmission()
		{
			return emission;
		}

		public String getReplacementId()
		{
			return replacementId;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind()
		{
			return callSiteReplacement.getRuntimeHookKind();
		}

		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate()
		{
			return emission.getMethodBodyTemplate();
		}

		/**
		 * Returns whatever int the shared emission's template returns from emitBodyTo.
		 */
		public int emitMethodBodyTo(MethodVisitor methodVisitor)
		{
			return emission.emitMethodBodyTo(methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createGeneratedMethodBodyArtifact(
			String artifactOwnerInternalName,
			String methodName
		)
		{
			return emission.createGeneratedMethodBodyArtifact(
				artifactOwnerInternalName,
				methodName
			);
		}

		public boolean readyForConcreteEmitterCallSiteReplacement()
		{
			return ready;
		}
	}

	private final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult;
	private final XL16UConcreteGeneratedMethodBodyEmitterResult concreteEmitterResult;
	private final List<ConcreteEmitterCallSiteReplacement> replacements;
	/**
	 * Computed once in the constructor and never updated.
	 */
	private final boolean replacementBlocked;

	static XL16UConcreteEmitterCallSiteReplacementResult of(
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult,
		XL16UConcreteGeneratedMethodBodyEmitterResult concreteEmitterResult
	)
	{
		return new XL16UConcreteEmitterCallSiteReplacementResult(
			callSiteReplacementResult,
			concreteEmitterResult
		);
	}

	private XL16UConcreteEmitterCallSiteReplacementResult(
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult,
		XL16UConcreteGeneratedMethodBodyEmitterResult concreteEmitterResult
	)
	{
		this.callSiteReplacementResult = XL16UContracts.requireNotNull(
			callSiteReplacementResult,
			"callSiteReplacementResult"
		);
		this.concreteEmitterResult = XL16UContracts.requireNotNull(
			concreteEmitterResult,
			"concreteEmitterResult"
		);
		// The list must be assigned before the blocked flag is computed.
		// replacedEveryRuntimeHookCallSite reads this.replacements through getReplacementCount,
		// and runtimeHookCallSiteCount reads the callSiteReplacementResult field, which is why
		// that field is also set first.
		this.replacements = Collections.unmodifiableList(
			createReplacements(
				callSiteReplacementResult,
				concreteEmitterResult
			)
		);
		// Blocked if either input blocks, if any replacement is not ready, or if the counts
		// differ. For example, 3 hook call sites and no emission give 0 replacements, and 0 ≠ 3
		// blocks. With no hook call sites, the list is empty and the counts match at 0, so only
		// the inputs can block.
		this.replacementBlocked =
			callSiteReplacementResult.blocksAstOwnedCallSiteReplacement() ||
			concreteEmitterResult.blocksConcreteGeneratedMethodBodyEmitter() ||
			!readyForReplacements(replacements) ||
			!replacedEveryRuntimeHookCallSite();
	}

	private static List<ConcreteEmitterCallSiteReplacement> createReplacements(
		XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult,
		XL16UConcreteGeneratedMethodBodyEmitterResult concreteEmitterResult
	)
	{
		ArrayList<ConcreteEmitterCallSiteReplacement> replacements =
			new ArrayList<ConcreteEmitterCallSiteReplacement>();
		XL16UConcreteGeneratedMethodBodyEmitterResult.ConcreteGeneratedMethodBodyEmission emission =
			concreteEmitterResult.getFirstEmission();

		// Without an emission no call site can be paired, so the list stays empty even when hook
		// call sites exist. The count check in the constructor then blocks.
		if (emission == null)
		{
			return replacements;
		}

		// Call sites that need no runtime hook are skipped; the rest keep the order of
		// getCallSiteReplacements.
		for (XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement callSite : callSiteReplacementResult.getCallSiteReplacements())
		{
			if (callSite.requiresRuntimeHook())
			{
				replacements.add(
					ConcreteEmitterCallSiteReplacement.of(
						callSite,
						emission
					)
				);
			}
		}

		return replacements;
	}

	/**
	 * Returns true for an empty list, so an empty list alone never blocks.
	 */
	private static boolean readyForReplacements(List<ConcreteEmitterCallSiteReplacement> replacements)
	{
		for (ConcreteEmitterCallSiteReplacement replacement : replacements)
		{
			if (!replacement.readyForConcreteEmitterCallSiteReplacement())
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Recounts from the source result on each call rather than caching.
	 */
	private int runtimeHookCallSiteCount()
	{
		int count = 0;

		for (XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement callSite : callSiteReplacementResult.getCallSiteReplacements())
		{
			if (callSite.requiresRuntimeHook())
			{
				count++;
			}
		}

		return count;
	}

	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult getCallSiteReplacementResult()
	{
		return callSiteReplacementResult;
	}

	public XL16UConcreteGeneratedMethodBodyEmitterResult getConcreteEmitterResult()
	{
		return concreteEmitterResult;
	}

	public List<ConcreteEmitterCallSiteReplacement> getReplacements()
	{
		return replacements;
	}

	public int getReplacementCount()
	{
		return replacements.size();
	}

	public boolean hasReplacements()
	{
		return !replacements.isEmpty();
	}

	public ConcreteEmitterCallSiteReplacement getFirstReplacement()
	{
		return replacements.isEmpty() ? null : replacements.get(0);
	}

	/**
	 * When an emission was present, createReplacements added one entry per hook call site. A
	 * mismatch therefore points to the emitter having had no emission while some call site needed
	 * a hook.
	 */
	public boolean replacedEveryRuntimeHookCallSite()
	{
		return getReplacementCount() == runtimeHookCallSiteCount();
	}

	/**
	 * Returns 0 without touching the visitor when there is no replacement.
	 */
	public int emitFirstReplacementMethodBodyTo(MethodVisitor methodVisitor)
	{
		ConcreteEmitterCallSiteReplacement replacement = getFirstReplacement();

		return replacement == null
			? 0
			: replacement.emitMethodBodyTo(methodVisitor);
	}

	/**
	 * Returns null when there is no replacement, so callers must check before using the artifact.
	 */
	public XL16URuntimeHookBytecodeArtifact createFirstReplacementMethodBodyArtifact(
		String artifactOwnerInternalName,
		String methodName
	)
	{
		ConcreteEmitterCallSiteReplacement replacement = getFirstReplacement();

		return replacement == null
			? null
			: replacement.createGeneratedMethodBodyArtifact(
				artifactOwnerInternalName,
				methodName
			);
	}

	/**
	 * Always the inverse of blocksConcreteEmitterCallSiteReplacement.
	 */
	public boolean readyForConcreteEmitterCallSiteReplacement()
	{
		return !replacementBlocked;
	}

	public boolean blocksConcreteEmitterCallSiteReplacement()
	{
		return replacementBlocked;
	}
}
