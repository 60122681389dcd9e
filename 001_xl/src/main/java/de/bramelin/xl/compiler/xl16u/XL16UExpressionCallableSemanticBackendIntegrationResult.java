/*
 * Wraps the expression-site and callable-signature nodes of a semantic AST backend emitter result
 * as IntegratedSemanticAstNode objects and exposes them three ways: per kind, as one flat list,
 * and through a map keyed by migration slice. The flat list and the map reuse the per-kind lists
 * and their wrapper instances. All collections are unmodifiable and built once in the constructor.
 * Completeness is checked by comparing the flat count with the emitter's own expression/callable
 * count, and the fallback verdict combines that check with the emitter's.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Integration result that wraps the expression/callable nodes of a semantic
 * AST backend emitter result, indexed by migration slice.
 */
final class XL16UExpressionCallableSemanticBackendIntegrationResult
{
	/**
	 * The code-generation attachment result copies this node's AST, token type, text and id into
	 * its own AttachedGeneratedNode.
	 */
	public static final class IntegratedSemanticAstNode
	{
		private final XL16USemanticAstBackendEmitterResult.EmittedSemanticAstNode emittedNode;
		private final String integrationId;
		private final AST integratedAst;
		private final int integratedTokenType;
		private final String integratedText;

		private static IntegratedSemanticAstNode fromEmittedNode(
			XL16USemanticAstBackendEmitterResult.EmittedSemanticAstNode emittedNode)
		{
			return new IntegratedSemanticAstNode(emittedNode);
		}

		private IntegratedSemanticAstNode(
			XL16USemanticAstBackendEmitterResult.EmittedSemanticAstNode emittedNode)
		{
			this.emittedNode = XL16UContracts.requireNotNull(emittedNode, "emittedNode"); //$NON-NLS-1$
			this.integratedAst = emittedNode.getEmittedAst();
			this.integratedTokenType = emittedNode.getEmittedTokenType();
			this.integratedText = emittedNode.getEmittedText();
			// For an emission id "e1" this yields "e1#expression-callable-integrated", which the
			// attachment and boundary layers extend further.
			this.integrationId = emittedNode.getEmissionId() + "#expression-callable-integrated"; //$NON-NLS-1$
		}

		public XL16USemanticAstBackendEmitterResult.EmittedSemanticAstNode getEmittedNode()
		{
			return this.emittedNode;
		}

		public String getIntegrationId()
		{
			return this.integrationId;
		}

		public AST getIntegratedAst()
		{
			return this.integratedAst;
		}

		public int getIntegratedTokenType()
		{
			return this.integratedTokenType;
		}

		public String getIntegratedText()
		{
			return this.integratedText;
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return this.emittedNode.getSlice();
		}

		public boolean isExpressionSite()
		{
			return this.emittedNode.isExpressionSite();
		}

		/**
		 * Callable resolution here means the emitted node reports a callable signature; the
		 * emitter's callable-signature list feeds the callableResolutionNodes list below.
		 */
		public boolean isCallableResolution()
		{
			return this.emittedNode.isCallableSignature();
		}
	}

	private final XL16USemanticAstBackendEmitterResult emitterResult;
	private final List<IntegratedSemanticAstNode> integratedNodes;
	private final List<IntegratedSemanticAstNode> expressionSiteNodes;
	private final List<IntegratedSemanticAstNode> callableResolutionNodes;
	private final Map<XL16UBackendMigrationSlice, List<IntegratedSemanticAstNode>> integratedNodesBySlice;

	static XL16UExpressionCallableSemanticBackendIntegrationResult fromEmitterResult(
		XL16USemanticAstBackendEmitterResult emitterResult)
	{
		return new XL16UExpressionCallableSemanticBackendIntegrationResult(emitterResult);
	}

	private XL16UExpressionCallableSemanticBackendIntegrationResult(
		XL16USemanticAstBackendEmitterResult emitterResult)
	{
		this.emitterResult = XL16UContracts.requireNotNull(emitterResult, "emitterResult"); //$NON-NLS-1$
		// Expression sites are wrapped before callable signatures; concatenate and the slice map
		// read these two fields, so they must be set first.
		this.expressionSiteNodes = integrateNodes(emitterResult.getExpressionSiteNodes());
		this.callableResolutionNodes = integrateNodes(emitterResult.getCallableSignatureNodes());
		this.integratedNodes = concatenate(this.expressionSiteNodes, this.callableResolutionNodes);
		this.integratedNodesBySlice = createIntegratedNodesBySlice(
			this.expressionSiteNodes, this.callableResolutionNodes);
	}

	private static List<IntegratedSemanticAstNode> integrateNodes(
		List<XL16USemanticAstBackendEmitterResult.EmittedSemanticAstNode> emittedNodes)
	{
		ArrayList<IntegratedSemanticAstNode> nodes = new ArrayList<>(emittedNodes.size());
		for(XL16USemanticAstBackendEmitterResult.EmittedSemanticAstNode emittedNode : emittedNodes)
		{
			nodes.add(IntegratedSemanticAstNode.fromEmittedNode(emittedNode));
		}
		return Collections.unmodifiableList(nodes);
	}

	private static List<IntegratedSemanticAstNode> concatenate(
		List<IntegratedSemanticAstNode> expressionSiteNodes,
		List<IntegratedSemanticAstNode> callableResolutionNodes)
	{
		ArrayList<IntegratedSemanticAstNode> nodes = new ArrayList<>(
			expressionSiteNodes.size() + callableResolutionNodes.size());
		nodes.addAll(expressionSiteNodes);
		nodes.addAll(callableResolutionNodes);
		return Collections.unmodifiableList(nodes);
	}

	/**
	 * Only two keys are ever stored, and each maps to the same list instance as the matching
	 * field.
	 */
	private static Map<XL16UBackendMigrationSlice, List<IntegratedSemanticAstNode>> createIntegratedNodesBySlice(
		List<IntegratedSemanticAstNode> expressionSiteNodes,
		List<IntegratedSemanticAstNode> callableResolutionNodes)
	{
		EnumMap<XL16UBackendMigrationSlice, List<IntegratedSemanticAstNode>> indexed =
			new EnumMap<>(XL16UBackendMigrationSlice.class);
		indexed.put(XL16UBackendMigrationSlice.EXPRESSION_SITES, expressionSiteNodes);
		indexed.put(XL16UBackendMigrationSlice.CALLABLE_RESOLUTION, callableResolutionNodes);
		return Collections.unmodifiableMap(indexed);
	}

	public XL16USemanticAstBackendEmitterResult getEmitterResult()
	{
		return this.emitterResult;
	}

	public List<IntegratedSemanticAstNode> getIntegratedNodes()
	{
		return this.integratedNodes;
	}

	public List<IntegratedSemanticAstNode> getExpressionSiteNodes()
	{
		return this.expressionSiteNodes;
	}

	public List<IntegratedSemanticAstNode> getCallableResolutionNodes()
	{
		return this.callableResolutionNodes;
	}

	/**
	 * Returns null for any slice other than EXPRESSION_SITES and CALLABLE_RESOLUTION, and for a
	 * null slice, since EnumMap.get reports absent keys as null.
	 */
	public List<IntegratedSemanticAstNode> getIntegratedNodes(XL16UBackendMigrationSlice slice)
	{
		return this.integratedNodesBySlice.get(slice);
	}

	/**
	 * Null when empty; otherwise the first expression site, or the first callable node if there
	 * are no expression sites.
	 */
	public IntegratedSemanticAstNode getFirstIntegratedNode()
	{
		return this.integratedNodes.isEmpty() ? null : this.integratedNodes.get(0);
	}

	public int getIntegratedNodeCount()
	{
		return this.integratedNodes.size();
	}

	public int getExpressionSiteNodeCount()
	{
		return this.expressionSiteNodes.size();
	}

	public int getCallableResolutionNodeCount()
	{
		return this.callableResolutionNodes.size();
	}

	public boolean hasExpressionSiteNodes()
	{
		return getExpressionSiteNodeCount() > 0;
	}

	public boolean hasCallableResolutionNodes()
	{
		return getCallableResolutionNodeCount() > 0;
	}

	public boolean isEmpty()
	{
		return this.integratedNodes.isEmpty();
	}

	/**
	 * Example: 2 expression sites and 1 callable signature give 3 integrated nodes, which must
	 * equal the emitter's expression/callable count for this to hold.
	 */
	public boolean integratedAllExpressionCallableSemanticNodes()
	{
		return getIntegratedNodeCount() == this.emitterResult.getExpressionCallableNodeCount();
	}

	/**
	 * Fallback is required as soon as the counts differ or the emitter itself asks for it.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return !integratedAllExpressionCallableSemanticNodes()
			|| this.emitterResult.requiresCompatibilitySourceFallback();
	}
}
