/*
 * Takes each integrated node of a backend integration result and wraps it as an
 * AttachedGeneratedNode for code generation, mirroring the integration result's layout: one list
 * per kind, a flat list with expression sites before callable resolutions, and a map keyed by
 * migration slice that shares those list instances. Every collection is unmodifiable and filled
 * once in the constructor. Each attached node copies the integrated node's AST, token type and
 * text and extends its id, while slice and site kind are asked of the integrated node on demand.
 * The legacy boundary result consumes this object and selects its views by the identity of these
 * attached nodes.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Attachment result that binds XL16U-integrated semantic AST nodes for
 * expressions and callable resolution sites to code generation, indexed by
 * migration slice.
 */
final class XL16UExpressionCallableSemanticCodeGenerationAttachmentResult
{
	/**
	 * Defines no equals or hashCode, so two attached nodes are equal only when they are the same
	 * instance; the boundary result's HashSet lookup therefore matches by identity.
	 */
	public static final class AttachedGeneratedNode
	{
		private final XL16UExpressionCallableSemanticBackendIntegrationResult.IntegratedSemanticAstNode integratedNode;
		private final String attachmentId;
		private final AST attachedAst;
		private final int attachedTokenType;
		private final String attachedText;

		private static AttachedGeneratedNode fromIntegratedNode(
			XL16UExpressionCallableSemanticBackendIntegrationResult.IntegratedSemanticAstNode integratedNode)
		{
			return new AttachedGeneratedNode(integratedNode);
		}

		private AttachedGeneratedNode(
			XL16UExpressionCallableSemanticBackendIntegrationResult.IntegratedSemanticAstNode integratedNode)
		{
			this.integratedNode = XL16UContracts.requireNotNull(integratedNode, "integratedNode"); //$NON-NLS-1$
			this.attachedAst = integratedNode.getIntegratedAst();
			this.attachedTokenType = integratedNode.getIntegratedTokenType();
			this.attachedText = integratedNode.getIntegratedText();
			// For an integration id "e1#expression-callable-integrated" the attachment id becomes
			// "e1#expression-callable-integrated#codegen-attached".
			this.attachmentId = integratedNode.getIntegrationId() + "#codegen-attached"; //$NON-NLS-1$
		}

		public XL16UExpressionCallableSemanticBackendIntegrationResult.IntegratedSemanticAstNode getIntegratedNode()
		{
			return this.integratedNode;
		}

		public String getAttachmentId()
		{
			return this.attachmentId;
		}

		public AST getAttachedAst()
		{
			return this.attachedAst;
		}

		public int getAttachedTokenType()
		{
			return this.attachedTokenType;
		}

		public String getAttachedText()
		{
			return this.attachedText;
		}

		/**
		 * Both shape queries are computed from the stored AST on each call; the boundary node
		 * offers the same pair on its copy of that AST.
		 */
		public AST getAttachedFirstChild()
		{
			return XL16UAstShape.firstChild(this.attachedAst);
		}

		public int getAttachedChildCount()
		{
			return XL16UAstShape.childCount(this.attachedAst);
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return this.integratedNode.getSlice();
		}

		public boolean isExpressionSite()
		{
			return this.integratedNode.isExpressionSite();
		}

		public boolean isCallableResolution()
		{
			// Forwards to the integrated node, which in turn asks the emitted node whether it is a
			// callable signature.
			return this.integratedNode.isCallableResolution();
		}
	}

	private final XL16UExpressionCallableSemanticBackendIntegrationResult integrationResult;
	private final List<AttachedGeneratedNode> attachedNodes;
	private final List<AttachedGeneratedNode> expressionSiteNodes;
	private final List<AttachedGeneratedNode> callableResolutionNodes;
	private final Map<XL16UBackendMigrationSlice, List<AttachedGeneratedNode>> attachedNodesBySlice;

	static XL16UExpressionCallableSemanticCodeGenerationAttachmentResult fromIntegrationResult(
		XL16UExpressionCallableSemanticBackendIntegrationResult integrationResult)
	{
		return new XL16UExpressionCallableSemanticCodeGenerationAttachmentResult(integrationResult);
	}

	private XL16UExpressionCallableSemanticCodeGenerationAttachmentResult(
		XL16UExpressionCallableSemanticBackendIntegrationResult integrationResult)
	{
		this.integrationResult = XL16UContracts.requireNotNull(integrationResult, "integrationResult"); //$NON-NLS-1$
		// The per-kind lists are filled first because concatenate and the slice map are built from
		// these fields; the integration result's own per-kind split is kept, not re-derived from
		// each node's flags.
		this.expressionSiteNodes = attachNodes(integrationResult.getExpressionSiteNodes());
		this.callableResolutionNodes = attachNodes(integrationResult.getCallableResolutionNodes());
		this.attachedNodes = concatenate(this.expressionSiteNodes, this.callableResolutionNodes);
		this.attachedNodesBySlice = createAttachedNodesBySlice(this.expressionSiteNodes, this.callableResolutionNodes);
	}

	private static List<AttachedGeneratedNode> attachNodes(
		List<XL16UExpressionCallableSemanticBackendIntegrationResult.IntegratedSemanticAstNode> integratedNodes)
	{
		ArrayList<AttachedGeneratedNode> nodes = new ArrayList<>(integratedNodes.size());
		for(
			XL16UExpressionCallableSemanticBackendIntegrationResult.IntegratedSemanticAstNode integratedNode
				: integratedNodes)
		{
			nodes.add(AttachedGeneratedNode.fromIntegratedNode(integratedNode));
		}
		return Collections.unmodifiableList(nodes);
	}

	private static List<AttachedGeneratedNode> concatenate(
		List<AttachedGeneratedNode> expressionSiteNodes,
		List<AttachedGeneratedNode> callableResolutionNodes)
	{
		ArrayList<AttachedGeneratedNode> nodes = new ArrayList<>(
			expressionSiteNodes.size() + callableResolutionNodes.size());
		nodes.addAll(expressionSiteNodes);
		nodes.addAll(callableResolutionNodes);
		return Collections.unmodifiableList(nodes);
	}

	/**
	 * Each of the two keys maps to the very same list returned by the matching getter, so callers
	 * see identical contents either way.
	 */
	private static Map<XL16UBackendMigrationSlice, List<AttachedGeneratedNode>> createAttachedNodesBySlice(
		List<AttachedGeneratedNode> expressionSiteNodes,
		List<AttachedGeneratedNode> callableResolutionNodes)
	{
		EnumMap<XL16UBackendMigrationSlice, List<AttachedGeneratedNode>> indexed =
			new EnumMap<>(XL16UBackendMigrationSlice.class);
		indexed.put(XL16UBackendMigrationSlice.EXPRESSION_SITES, expressionSiteNodes);
		indexed.put(XL16UBackendMigrationSlice.CALLABLE_RESOLUTION, callableResolutionNodes);
		return Collections.unmodifiableMap(indexed);
	}

	public XL16UExpressionCallableSemanticBackendIntegrationResult getIntegrationResult()
	{
		return this.integrationResult;
	}

	public List<AttachedGeneratedNode> getAttachedNodes()
	{
		return this.attachedNodes;
	}

	public List<AttachedGeneratedNode> getExpressionSiteNodes()
	{
		return this.expressionSiteNodes;
	}

	public List<AttachedGeneratedNode> getCallableResolutionNodes()
	{
		return this.callableResolutionNodes;
	}

	/**
	 * Null for any slice other than EXPRESSION_SITES and CALLABLE_RESOLUTION, and for null,
	 * because EnumMap.get returns null for keys it does not hold.
	 */
	public List<AttachedGeneratedNode> getAttachedNodes(XL16UBackendMigrationSlice slice)
	{
		return this.attachedNodesBySlice.get(slice);
	}

	/**
	 * Null when nothing was attached; otherwise the first expression site, or the first callable
	 * resolution when there are none.
	 */
	public AttachedGeneratedNode getFirstAttachedNode()
	{
		return this.attachedNodes.isEmpty() ? null : this.attachedNodes.get(0);
	}

	public int getAttachedNodeCount()
	{
		return this.attachedNodes.size();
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
		return this.attachedNodes.isEmpty();
	}

	/**
	 * Compares with the integration result's flat count; e.g. 2 expression sites and 1 callable
	 * resolution upstream give 3 there and 3 attached nodes here.
	 */
	public boolean attachedAllIntegratedExpressionCallableNodes()
	{
		return getAttachedNodeCount() == this.integrationResult.getIntegratedNodeCount();
	}

	/**
	 * Propagates fallback down the chain: true if the counts differ here or if the integration
	 * result, which itself checks the emitter result, requires it.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return !attachedAllIntegratedExpressionCallableNodes()
			|| this.integrationResult.requiresCompatibilitySourceFallback();
	}
}
