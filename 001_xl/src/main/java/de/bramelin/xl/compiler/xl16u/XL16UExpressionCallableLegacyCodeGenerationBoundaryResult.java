/*
 * Wraps every code-generation attachment node of an attachment result in a BoundaryNode for the
 * legacy code generation path, and keeps the same wrappers split into expression-site and
 * callable-resolution views. The constructor builds the full list first and then derives both
 * views from it, so each view holds the very same BoundaryNode instances as the full list, in
 * full-list order. All lists are unmodifiable and fixed at construction. Readiness and fallback
 * queries compare counts against the attachment result and pass on its own fallback verdict.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Boundary result that wraps the attached expression/callable nodes for the
 * legacy code generation path.
 */
final class XL16UExpressionCallableLegacyCodeGenerationBoundaryResult
{
	/**
	 * Copies the attached node's AST, token type and text into final fields at construction, while
	 * slice and site kind are asked of the attached node on each call.
	 */
	public static final class BoundaryNode
	{
		private final XL16UExpressionCallableSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode attachedNode;
		private final String boundaryId;
		private final AST boundaryAst;
		private final int boundaryTokenType;
		private final String boundaryText;

		private static BoundaryNode fromAttachedNode(
			XL16UExpressionCallableSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode attachedNode)
		{
			return new BoundaryNode(attachedNode);
		}

		private BoundaryNode(
			XL16UExpressionCallableSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode attachedNode)
		{
			this.attachedNode = XL16UContracts.requireNotNull(attachedNode, "attachedNode"); //$NON-NLS-1$
			this.boundaryAst = attachedNode.getAttachedAst();
			this.boundaryTokenType = attachedNode.getAttachedTokenType();
			this.boundaryText = attachedNode.getAttachedText();
			// Appends a fixed suffix to the upstream id; an emission id "e1" becomes
			// "e1#expression-callable-integrated#codegen-attached#legacy-codegen-boundary" after
			// passing through the three wrapping layers.
			this.boundaryId = attachedNode.getAttachmentId() + "#legacy-codegen-boundary"; //$NON-NLS-1$
		}

		public XL16UExpressionCallableSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode getAttachedNode()
		{
			return this.attachedNode;
		}

		public String getBoundaryId()
		{
			return this.boundaryId;
		}

		public AST getBoundaryAst()
		{
			return this.boundaryAst;
		}

		public int getBoundaryTokenType()
		{
			return this.boundaryTokenType;
		}

		public String getBoundaryText()
		{
			return this.boundaryText;
		}

		/**
		 * Worked out from the stored AST each time it is called; nothing is cached.
		 */
		public AST getBoundaryFirstChild()
		{
			return XL16UAstShape.firstChild(this.boundaryAst);
		}

		public int getBoundaryChildCount()
		{
			return XL16UAstShape.childCount(this.boundaryAst);
		}

		public XL16UBackendMigrationSlice getSlice()
		{
			return this.attachedNode.getSlice();
		}

		public boolean isExpressionSite()
		{
			return this.attachedNode.isExpressionSite();
		}

		public boolean isCallableResolution()
		{
			return this.attachedNode.isCallableResolution();
		}
	}

	private final XL16UExpressionCallableSemanticCodeGenerationAttachmentResult attachmentResult;
	private final List<BoundaryNode> boundaryNodes;
	private final List<BoundaryNode> expressionSiteNodes;
	private final List<BoundaryNode> callableResolutionNodes;

	static XL16UExpressionCallableLegacyCodeGenerationBoundaryResult fromAttachmentResult(
		XL16UExpressionCallableSemanticCodeGenerationAttachmentResult attachmentResult)
	{
		return new XL16UExpressionCallableLegacyCodeGenerationBoundaryResult(attachmentResult);
	}

	private XL16UExpressionCallableLegacyCodeGenerationBoundaryResult(
		XL16UExpressionCallableSemanticCodeGenerationAttachmentResult attachmentResult)
	{
		this.attachmentResult = XL16UContracts.requireNotNull(attachmentResult, "attachmentResult"); //$NON-NLS-1$
		// Must run before the two selections below, which read this.boundaryNodes; swapping the
		// order would hand them a null list.
		this.boundaryNodes = createBoundaryNodes(attachmentResult.getAttachedNodes());
		this.expressionSiteNodes = selectBoundaryNodes(this.boundaryNodes,
			attachmentResult.getExpressionSiteNodes());
		this.callableResolutionNodes = selectBoundaryNodes(this.boundaryNodes,
			attachmentResult.getCallableResolutionNodes());
	}

	private static List<BoundaryNode> createBoundaryNodes(
		List<XL16UExpressionCallableSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode> attachedNodes)
	{
		ArrayList<BoundaryNode> nodes = new ArrayList<>(attachedNodes.size());
		for(
			XL16UExpressionCallableSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode attachedNode
				: attachedNodes)
		{
			nodes.add(BoundaryNode.fromAttachedNode(attachedNode));
		}
		return Collections.unmodifiableList(nodes);
	}

	/**
	 * Keeps the nodes whose wrapped attached node is in the given subset. AttachedGeneratedNode
	 * does not override equals or hashCode, so the HashSet matches by identity: only the exact
	 * instances handed out by the attachment result count. The result follows the order of nodes,
	 * not of the subset; e.g. nodes [A, B, C] with subset [C, A] gives [A, C]. An empty subset
	 * yields an empty list.
	 */
	private static List<BoundaryNode> selectBoundaryNodes(
		List<BoundaryNode> nodes,
		List<XL16UExpressionCallableSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode> attachedNodes)
	{
		Set<XL16UExpressionCallableSemanticCodeGenerationAttachmentResult.AttachedGeneratedNode> selected =
			new HashSet<>(attachedNodes);
		// Sized for the subset; the list still grows if several boundary nodes wrap the same
		// attached instance.
		ArrayList<BoundaryNode> selectedNodes = new ArrayList<>(attachedNodes.size());
		for(BoundaryNode node : nodes)
		{
			if(selected.contains(node.getAttachedNode()))
			{
				selectedNodes.add(node);
			}
		}
		return Collections.unmodifiableList(selectedNodes);
	}

	public XL16UExpressionCallableSemanticCodeGenerationAttachmentResult getAttachmentResult()
	{
		return this.attachmentResult;
	}

	public List<BoundaryNode> getBoundaryNodes()
	{
		return this.boundaryNodes;
	}

	public List<BoundaryNode> getExpressionSiteNodes()
	{
		return this.expressionSiteNodes;
	}

	public List<BoundaryNode> getCallableResolutionNodes()
	{
		return this.callableResolutionNodes;
	}

	/**
	 * Returns null, not an exception, when there are no boundary nodes.
	 */
	public BoundaryNode getFirstBoundaryNode()
	{
		return this.boundaryNodes.isEmpty() ? null : this.boundaryNodes.get(0);
	}

	public int getBoundaryNodeCount()
	{
		return this.boundaryNodes.size();
	}

	public int getExpressionSiteNodeCount()
	{
		return this.expressionSiteNodes.size();
	}

	public int getCallableResolutionNodeCount()
	{
		return this.callableResolutionNodes.size();
	}

	public boolean isEmpty()
	{
		return this.boundaryNodes.isEmpty();
	}

	public boolean hasBoundaryWork()
	{
		return !isEmpty();
	}

	public boolean hasExpressionSiteNodes()
	{
		return getExpressionSiteNodeCount() > 0;
	}

	public boolean hasCallableResolutionNodes()
	{
		return getCallableResolutionNodeCount() > 0;
	}

	/**
	 * Compares the boundary list length with the attachment result's full attached list; e.g. 2
	 * expression-site plus 1 callable-resolution attachment gives 3 on both sides.
	 */
	public boolean attachedAllExpressionCallableNodes()
	{
		return getBoundaryNodeCount() == this.attachmentResult.getAttachedNodeCount();
	}

	public boolean readyForLegacyCodeGenerationBoundary()
	{
		return attachedAllExpressionCallableNodes();
	}

	/**
	 * Fallback is needed if this layer is not ready or if the attachment result, which in turn
	 * consults the integration and emitter results, asks for it.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return !readyForLegacyCodeGenerationBoundary()
			|| this.attachmentResult.requiresCompatibilitySourceFallback();
	}

}
