/*
 * Builds graph-query patterns and query expressions by replaying a precomputed operation plan onto
 * a fresh PatternBuilder. Callers pass a request and a Context that carries the model, the
 * enclosing scope, a source position and three optional callbacks: name resolution, pattern replay
 * and expression compilation. Callbacks left out are replaced by no-op versions that return null
 * or false, so unresolved parts end in IllegalStateException with the offending text.
 * createPattern and createQuery both check the request's factory plan, build in a new child scope
 * and replay operations in plan order, then wrap the result in an Artifact. Edge operations are
 * parsed from the element's name text: fixed standard-edge tokens first, then named edges, then
 * parenthesised expression edges.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.grammar.ASTWithToken;
import de.bramelin.reflect.Type;
import de.bramelin.xl.compiler.pattern.CompositeData;
import de.bramelin.xl.compiler.pattern.PatternBuilder;
import de.bramelin.xl.compiler.scope.BlockScope;
import de.bramelin.xl.expr.Expression;
import de.bramelin.xl.expr.GetQuery;
import de.bramelin.xl.expr.Root;
import de.bramelin.xl.query.CompiletimeModel;
import de.bramelin.xl.query.CompoundPattern;
import de.bramelin.xl.query.EdgeDirection;

public final class XL16UDirectQueryBuilderArtifactFactory {

	/**
	 * Default resolver that answers null to every lookup; resolveNodeType and replayEdge turn that
	 * null into an IllegalStateException naming the unresolved text.
	 */
	private static final NameResolver NO_NAME_RESOLVER = new NameResolver() {
		@Override
		public Type<?> resolveNodeType (String name)
		{
			return null;
		}

		@Override
		public Expression resolveEdgeExpression (String name)
		{
			return null;
		}

		@Override
		public Expression resolveEdgeExpressionSource (String source)
		{
			return null;
		}
	};

	/**
	 * Default replayer that answers false, so node, edge and clique operations fall through to the
	 * built-in replay, and operations reaching the default case throw.
	 */
	private static final PatternOperationReplayer NO_PATTERN_REPLAYER = new PatternOperationReplayer() {
		@Override
		public boolean replayPatternOperation (
			XL16UDirectQueryBuilderPlan.Operation operation,
			PatternBuilder builder,
			AST position)
		{
			return false;
		}
	};

	/**
	 * Default compiler that returns null, which makes compileExpressionRequest throw;
	 * ADD_THIS_NODE and ADD_GUARD operations therefore need a real compiler in the Context.
	 */
	private static final ExpressionCompiler NO_EXPRESSION_COMPILER = new ExpressionCompiler() {
		@Override
		public Expression compileExpressionSource (
			String source,
			BlockScope scope,
			AST position)
		{
			return null;
		}
	};

	/**
	 * Lookups used during replay; a null result from any method means the name or source is not
	 * resolved, and replay of that element fails.
	 */
	public interface NameResolver
	{
		Type<?> resolveNodeType (String name);

		Expression resolveEdgeExpression (String name);

		Expression resolveEdgeExpressionSource (String source);
	}

	/**
	 * Hook tried before the built-in replay for node, bound node, edge, clique and unlisted
	 * operation kinds; returning true means it has already applied the operation to the builder
	 * and the built-in step is skipped.
	 */
	public interface PatternOperationReplayer
	{
		boolean replayPatternOperation (
			XL16UDirectQueryBuilderPlan.Operation operation,
			PatternBuilder builder,
			AST position);
	}

	/**
	 * Compiles guard and this-node source text; it receives the builder's scope and the context
	 * position, and a null result means compilation failed.
	 */
	public interface ExpressionCompiler
	{
		Expression compileExpressionSource (
			String source,
			BlockScope scope,
			AST position);
	}

	/**
	 * Immutable inputs for one replay; model and scope must be non-null, position may be null, and
	 * the shorter constructors delegate with the no-op defaults.
	 */
	public static final class Context
	{
		private final CompiletimeModel model;
		private final BlockScope scope;
		private final AST position;
		private final NameResolver nameResolver;
		private final PatternOperationReplayer patternReplayer;
		private final ExpressionCompiler expressionCompiler;

		public Context (CompiletimeModel model, BlockScope scope, AST position)
		{
			this (model, scope, position, NO_NAME_RESOLVER, NO_PATTERN_REPLAYER,
				NO_EXPRESSION_COMPILER);
		}

		public Context (
			CompiletimeModel model,
			BlockScope scope,
			AST position,
			NameResolver nameResolver)
		{
			this (model, scope, position, nameResolver, NO_PATTERN_REPLAYER,
				NO_EXPRESSION_COMPILER);
		}

		public Context (
			CompiletimeModel model,
			BlockScope scope,
			AST position,
			NameResolver nameResolver,
			PatternOperationReplayer patternReplayer)
		{
			this (model, scope, position, nameResolver, patternReplayer,
				NO_EXPRESSION_COMPILER);
		}

		public Context (
			CompiletimeModel model,
			BlockScope scope,
			AST position,
			NameResolver nameResolver,
			PatternOperationReplayer patternReplayer,
			ExpressionCompiler expressionCompiler)
		{
			this.model = XL16UContracts.requireNotNull (model, "model");
			this.scope = XL16UContracts.requireNotNull (scope, "scope");
			// Not checked; the same position is handed to every builder call and callback during
			// replay.
			this.position = position;
			// Nulls are swapped for the no-op defaults here, so the three callback getters never
			// return null and replay code calls them without checks.
			this.nameResolver = nameResolver == null ? NO_NAME_RESOLVER
				: nameResolver;
			this.patternReplayer = patternReplayer == null ? NO_PATTERN_REPLAYER
				: patternReplayer;
			this.expressionCompiler = expressionCompiler == null
				? NO_EXPRESSION_COMPILER : expressionCompiler;
		}

		public CompiletimeModel getModel ()
		{
			return model;
		}

		public BlockScope getScope ()
		{
			return scope;
		}

		public AST getPosition ()
		{
			return position;
		}

		public NameResolver getNameResolver ()
		{
			return nameResolver;
		}

		public PatternOperationReplayer getPatternReplayer ()
		{
			return patternReplayer;
		}

		public ExpressionCompiler getExpressionCompiler ()
		{
			return expressionCompiler;
		}
	}

	/**
	 * Result of a replay: the builder after all operations, its compound pattern, and, only when
	 * made by createQuery, the GetQuery wrapping the builder.
	 */
	public static final class Artifact
	{
		private final PatternBuilder builder;
		private final CompoundPattern pattern;
		private final GetQuery queryExpression;

		private Artifact (PatternBuilder builder, CompoundPattern pattern)
		{
			this (builder, pattern, null);
		}

		private Artifact (
			PatternBuilder builder,
			CompoundPattern pattern,
			GetQuery queryExpression)
		{
			this.builder = XL16UContracts.requireNotNull (builder, "builder");
			this.pattern = XL16UContracts.requireNotNull (pattern, "pattern");
			this.queryExpression = queryExpression;
		}

		public PatternBuilder getBuilder ()
		{
			return builder;
		}

		public CompoundPattern getPattern ()
		{
			return pattern;
		}

		public GetQuery getQueryExpression ()
		{
			return queryExpression;
		}

		public boolean hasQueryExpression ()
		{
			return queryExpression != null;
		}
	}

	private XL16UDirectQueryBuilderArtifactFactory ()
	{
	}

	/**
	 * Replays the plan and takes the pattern from the builder's composite data; the cast throws
	 * ClassCastException if that pattern is not a CompoundPattern.
	 */
	public static Artifact createPattern (
		XL16UDirectQueryBuilderArtifactRequest request,
		Context context)
	{
		XL16UContracts.requireNotNull (request, "request");
		XL16UContracts.requireNotNull (context, "context");

		XL16UDirectQueryBuilderArtifactFactoryPlan factoryPlan = request
			.toArtifactFactoryPlan ();
		// Rejecting here means a request that is not ready fails with the plan's blocker reason id
		// before any builder or scope is created.
		if (!factoryPlan.isReadyToCreateBuilder ())
		{
			throw new IllegalStateException
				("direct query builder artifact is not replay-ready: "
					+ factoryPlan.getBlockerReasonId ());
		}

		PatternBuilder builder = createPatternBuilder (context);
		replayOperations (request.getBuilderPlan (), builder, context);
		CompositeData composite = builder.createCompositePattern ();
		return new Artifact (builder, (CompoundPattern) composite.getPattern ());
	}

	/**
	 * Same checks and replay as createPattern, but the builder is wrapped in a GetQuery built with
	 * forProduction, and the artifact's pattern comes from that query instead of
	 * createCompositePattern.
	 */
	public static Artifact createQuery (
		XL16UDirectQueryBuilderArtifactRequest request,
		Context context,
		boolean forProduction)
	{
		XL16UContracts.requireNotNull (request, "request");
		XL16UContracts.requireNotNull (context, "context");

		XL16UDirectQueryBuilderArtifactFactoryPlan factoryPlan = request
			.toArtifactFactoryPlan ();
		if (!factoryPlan.isReadyToCreateBuilder ())
		{
			throw new IllegalStateException
				("direct query builder artifact is not replay-ready: "
					+ factoryPlan.getBlockerReasonId ());
		}

		PatternBuilder builder = createPatternBuilder (context);
		replayOperations (request.getBuilderPlan (), builder, context);
		GetQuery query = new GetQuery (builder, forProduction);
		return new Artifact (builder, query.getPattern (), query);
	}

	/**
	 * Each call gets its own child BlockScope of the context scope with the new-scope-for-queries
	 * flag set, so the caller's scope is not the one handed to the builder.
	 */
	private static PatternBuilder createPatternBuilder (Context context)
	{
		BlockScope queryScope = new BlockScope (context.getScope (), null);
		queryScope.setUseNewScopeForQueries (true);
		return new PatternBuilder (context.getModel (), null, queryScope,
			context.getPosition ());
	}

	private static void replayOperations (
		XL16UDirectQueryBuilderPlan builderPlan,
		PatternBuilder builder,
		Context context)
	{
		// Operations are applied strictly in plan order, and every one uses the context position,
		// so builder errors all point at the same AST.
		for (XL16UDirectQueryBuilderPlan.Operation operation
			: builderPlan.getOperations ())
		{
			AST position = context.getPosition ();
			switch (operation.getKind ())
			{
				// Has no builder effect here and is skipped.
				case SET_EXTENT_VISIBILITY:
					break;
				case ADD_ANY_NODE:
					builder.addAny (null, position);
					break;
				// The element name is the node type name, and the node gets no label.
				case ADD_NODE:
					if (tryReplayCompilerResolvedPattern
						(operation, builder, context))
					{
						break;
					}
					builder.addType (null, resolveNodeType (context,
							operation.getSourceElement ().getName ()),
						position);
					break;
				// The element name becomes the label and the secondary text is the type name; for
				// example name "x" with secondary text "Node" adds a node labelled x of the type
				// resolved for "Node".
				case ADD_BOUND_NODE:
					if (tryReplayCompilerResolvedPattern
						(operation, builder, context))
					{
						break;
					}
					builder.addType (labelAst
						(operation.getSourceElement ().getName ()),
						resolveNodeType (context, operation
							.getSourceElement ().getSecondaryText ()),
						position);
					break;
				case ADD_STANDARD_OR_NAMED_EDGE:
					if (tryReplayCompilerResolvedPattern
						(operation, builder, context))
					{
						break;
					}
					replayEdge (builder, operation, context);
					break;
				case ADD_CLIQUE:
					if (tryReplayCompilerResolvedPattern
						(operation, builder, context))
					{
						break;
					}
					replaySimpleClique (builder, operation, context);
					break;
				// Literals never go through the replayer; the value comes ready-made from the
				// operation's expression object plan.
				case ADD_LITERAL:
					builder.addExpression (null,
						literalExpressionObject (operation), position);
					break;
				case ADD_THIS_NODE:
					builder.addExpression (null,
						compileExpressionRequest (operation, context, builder),
						position);
					break;
				case ADD_GUARD:
					builder.addGuard (null,
						compileExpressionRequest (operation, context, builder),
						position);
					break;
				// Adds a Root expression over the model's node type and the builder's current
				// query state.
				case ADD_ROOT:
					builder.addExpression (null, new Root (builder.getModel ()
							.getNodeType (), builder.getQueryState ()),
						position);
					break;
				// Any other kind succeeds only if the replayer handles it.
				default:
					if (tryReplayCompilerResolvedPattern
						(operation, builder, context))
					{
						break;
					}
					throw new IllegalStateException
						("direct query operation is not replay-ready: "
							+ operation.getKind ());
			}
		}
	}

	/**
	 * Returns the plan's prebuilt expression only when the plan is ready and holds an object;
	 * otherwise throws with its blocker reason id.
	 */
	private static Expression literalExpressionObject (
		XL16UDirectQueryBuilderPlan.Operation operation)
	{
		XL16UDirectQueryExpressionObjectPlan objectPlan = operation
			.getExpressionRequest ().toExpressionObjectPlan ();
		if (objectPlan.isReady () && objectPlan.hasExpressionObject ())
		{
			return objectPlan.getExpressionObject ();
		}
		throw new IllegalStateException
			("direct query literal expression is not replay-ready: "
				+ objectPlan.getBlockerReasonId ());
	}

	/**
	 * Compiles against builder.getScope() rather than the context scope; throws when the request
	 * is null, has no source text, or the compiler returns null.
	 */
	private static Expression compileExpressionRequest (
		XL16UDirectQueryBuilderPlan.Operation operation,
		Context context,
		PatternBuilder builder)
	{
		XL16UDirectQueryExpressionRequest request = operation
			.getExpressionRequest ();
		if (request != null && request.hasExpressionSource ())
		{
			Expression expression = context.getExpressionCompiler ()
				.compileExpressionSource (request.getExpressionSource (),
					builder.getScope (), context.getPosition ());
			if (expression != null)
			{
				return expression;
			}
			throw new IllegalStateException
				("direct query expression could not be compiled: "
					+ request.getExpressionSource ());
		}
		throw new IllegalStateException
			("direct query expression request is missing source text.");
	}

	/**
	 * Adds every clique element as an independent labelled node first, then one undirected
	 * standard edge of type 1 for each pair constraint, so every edge's labels are added before it
	 * names them.
	 */
	private static void replaySimpleClique (
		PatternBuilder builder,
		XL16UDirectQueryBuilderPlan.Operation operation,
		Context context)
	{
		XL16UQueryCliqueIr clique = XL16UQueryCliqueIr.fromPatternElement
			(operation.getSourceElement ());
		XL16UQueryCliqueExecutionPlan cliquePlan = clique
			.toExecutionPlan ();
		// Shapes the execution plan cannot run are rejected before anything is added to the
		// builder.
		if (!cliquePlan.isExecutableShape ())
		{
			throw new IllegalStateException
				("direct query clique operation is not replay-ready: "
					+ clique.getSourceText ());
		}
		for (String name : clique.getElementNames ())
		{
			builder.addIndependentType (labelAst (name),
				resolveNodeType (context, name), context.getPosition ());
		}
		for (XL16UQueryCliqueExecutionPlan.PairConstraint constraint
			: cliquePlan.getPairConstraints ())
		{
			builder.addStandardEdgeBetween (labelAst (constraint.getLeftName ()),
				labelAst (constraint.getRightName ()),
				EdgeDirection.UNDIRECTED, 1, context.getPosition ());
		}
	}

	private static boolean tryReplayCompilerResolvedPattern (
		XL16UDirectQueryBuilderPlan.Operation operation,
		PatternBuilder builder,
		Context context)
	{
		return context.getPatternReplayer ().replayPatternOperation
			(operation, builder, context.getPosition ());
	}

	/**
	 * Wraps the resolver lookup so a null type becomes an IllegalStateException naming the type
	 * text.
	 */
	private static Type<?> resolveNodeType (Context context, String name)
	{
		Type<?> type = context.getNameResolver ().resolveNodeType (name);
		if (type == null)
		{
			throw new IllegalStateException
				("direct query node type is not resolved: " + name);
		}
		return type;
	}

	/**
	 * Builds a label node with fixed token type 11; a null name becomes an empty label text.
	 */
	private static AST labelAst (String name)
	{
		return new ASTWithToken (11, name == null ? "" : name);
	}

	/**
	 * Tries the three edge forms in turn. For example, "-->" is a standard forward edge of type 1,
	 * and "-parent->" is a named forward edge "parent". "-(a.b)->" fails as a named edge because
	 * "(a.b)" is not an identifier, so it becomes a forward expression edge with source "a.b".
	 */
	private static void replayEdge (
		PatternBuilder builder,
		XL16UDirectQueryBuilderPlan.Operation operation,
		Context context)
	{
		StandardEdge edge = standardEdgeOf (operation.getSourceElement ()
			.getName ());
		if (edge != null)
		{
			builder.addStandardEdge (null, edge.direction, edge.edgeType,
				context.getPosition ());
			return;
		}

		EdgeExpression edgeExpression = namedEdgeOf (operation.getSourceElement ().getName ());
		if (edgeExpression == null)
		{
			edgeExpression = expressionEdgeOf
				(operation.getSourceElement ().getName ());
		}
		if (edgeExpression == null)
		{
			throw new IllegalStateException
				("direct query edge operation is not replay-ready: "
					+ operation.getSourceElement ().getName ());
		}
		// The named or source form decides which resolver method is called; a null answer throws
		// with the designator text.
		Expression expression = edgeExpression
			.resolve (context.getNameResolver ());
		if (expression == null)
		{
			throw new IllegalStateException
				("direct query edge expression is not resolved: "
					+ edgeExpression.getDesignator ());
		}
		builder.addEdge (null, edgeExpression.getDirection (), expression,
			context.getPosition ());
	}

	/**
	 * Maps fixed arrow tokens to a direction and the builder's edge type argument: 1 for tokens
	 * drawn with '-', 2 for '+', 3 for '/'. Any other text, including null, gives null.
	 */
	private static StandardEdge standardEdgeOf (String op)
	{
		if ("->".equals (op) || "-->".equals (op))
		{
			return new StandardEdge (EdgeDirection.FORWARD, 1);
		}
		if ("<-".equals (op) || "<--".equals (op))
		{
			return new StandardEdge (EdgeDirection.BACKWARD, 1);
		}
		if ("--".equals (op))
		{
			return new StandardEdge (EdgeDirection.UNDIRECTED, 1);
		}
		if ("<->".equals (op) || "<-->".equals (op))
		{
			return new StandardEdge (EdgeDirection.BOTH, 1);
		}
		if ("+>".equals (op))
		{
			return new StandardEdge (EdgeDirection.FORWARD, 2);
		}
		if ("<+".equals (op))
		{
			return new StandardEdge (EdgeDirection.BACKWARD, 2);
		}
		if ("-+-".equals (op))
		{
			return new StandardEdge (EdgeDirection.UNDIRECTED, 2);
		}
		if ("<+>".equals (op))
		{
			return new StandardEdge (EdgeDirection.BOTH, 2);
		}
		if ("/>".equals (op))
		{
			return new StandardEdge (EdgeDirection.FORWARD, 3);
		}
		if ("</".equals (op))
		{
			return new StandardEdge (EdgeDirection.BACKWARD, 3);
		}
		if ("-/-".equals (op))
		{
			return new StandardEdge (EdgeDirection.UNDIRECTED, 3);
		}
		if ("</>".equals (op))
		{
			return new StandardEdge (EdgeDirection.BOTH, 3);
		}
		return null;
	}

	/**
	 * Extracts the text between the parentheses; for example "<-( f(x) )-" gives BACKWARD with
	 * designator "f(x)" once trimmed. A "<-(" prefix never matches the "-(" checks, so the first
	 * two and last two cases cannot overlap.
	 */
	private static EdgeExpression expressionEdgeOf (String op)
	{
		String text = op == null ? "" : op.trim ();
		if (text.startsWith ("-(") && text.endsWith (")->"))
		{
			return expressionEdge (EdgeDirection.FORWARD,
				text.substring (2, text.length () - 3));
		}
		if (text.startsWith ("-(") && text.endsWith (")-"))
		{
			return expressionEdge (EdgeDirection.UNDIRECTED,
				text.substring (2, text.length () - 2));
		}
		if (text.startsWith ("<-(") && text.endsWith (")->"))
		{
			return expressionEdge (EdgeDirection.BOTH,
				text.substring (3, text.length () - 3));
		}
		if (text.startsWith ("<-(") && text.endsWith (")-"))
		{
			return expressionEdge (EdgeDirection.BACKWARD,
				text.substring (3, text.length () - 2));
		}
		return null;
	}

	/**
	 * A designator that is blank after trimming gives null, so "-()->" ends up rejected by
	 * replayEdge.
	 */
	private static EdgeExpression expressionEdge (
		EdgeDirection direction,
		String designator)
	{
		String source = designator == null ? "" : designator.trim ();
		if (source.length () == 0)
		{
			return null;
		}
		return new SourceEdgeExpression (direction, source);
	}

	/**
	 * Checks the four arrow shapes in order and keeps a match only if the middle text is a Java
	 * identifier. "-child-" gives UNDIRECTED "child", "<-child->" gives BOTH and "<-child-" gives
	 * BACKWARD. "<->" fails the length test for BOTH, and "-(x)->" yields null, so the caller can
	 * try it as an expression edge.
	 */
	private static NamedEdge namedEdgeOf (String op)
	{
		String text = op == null ? "" : op.trim ();
		if (text.startsWith ("-") && text.endsWith ("->") && text.length () > 2)
		{
			return namedEdge (EdgeDirection.FORWARD,
				text.substring (1, text.length () - 2));
		}
		if (text.startsWith ("-") && text.endsWith ("-") && text.length () > 2)
		{
			return namedEdge (EdgeDirection.UNDIRECTED,
				text.substring (1, text.length () - 1));
		}
		if (text.startsWith ("<-") && text.endsWith ("->") && text.length () > 3)
		{
			return namedEdge (EdgeDirection.BOTH,
				text.substring (2, text.length () - 2));
		}
		if (text.startsWith ("<-") && text.endsWith ("-") && text.length () > 2)
		{
			return namedEdge (EdgeDirection.BACKWARD,
				text.substring (2, text.length () - 1));
		}
		return null;
	}

	private static NamedEdge namedEdge (EdgeDirection direction, String designator)
	{
		if (!isIdentifier (designator))
		{
			return null;
		}
		return new NamedEdge (direction, designator);
	}

	/**
	 * Uses the Character Java-identifier tests only, so null or empty text is rejected while Java
	 * keywords are accepted.
	 */
	private static boolean isIdentifier (String text)
	{
		if (text == null || text.length () == 0
			|| !Character.isJavaIdentifierStart (text.charAt (0)))
		{
			return false;
		}
		for (int i = 1; i < text.length (); i++)
		{
			if (!Character.isJavaIdentifierPart (text.charAt (i)))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Direction and edge-type argument for a standard edge token.
	 */
	private static final class StandardEdge
	{
		private final EdgeDirection direction;
		private final int edgeType;

		private StandardEdge (EdgeDirection direction, int edgeType)
		{
			this.direction = direction;
			this.edgeType = edgeType;
		}
	}

	/**
	 * Parsed edge whose expression is looked up later through the NameResolver; the designator is
	 * also used in the error message when that lookup fails.
	 */
	private interface EdgeExpression
	{
		EdgeDirection getDirection ();

		String getDesignator ();

		Expression resolve (NameResolver resolver);
	}

	/**
	 * Resolves the raw parenthesised source text through resolveEdgeExpressionSource.
	 */
	private static final class SourceEdgeExpression implements EdgeExpression
	{
		private final EdgeDirection direction;
		private final String source;

		private SourceEdgeExpression (EdgeDirection direction, String source)
		{
			this.direction = direction;
			this.source = source;
		}

		@Override
		public EdgeDirection getDirection ()
		{
			return direction;
		}

		@Override
		public String getDesignator ()
		{
			return source;
		}

		@Override
		public Expression resolve (NameResolver resolver)
		{
			return resolver.resolveEdgeExpressionSource (source);
		}
	}

	/**
	 * Resolves the identifier through resolveEdgeExpression.
	 */
	private static final class NamedEdge implements EdgeExpression
	{
		private final EdgeDirection direction;
		private final String designator;

		private NamedEdge (EdgeDirection direction, String designator)
		{
			this.direction = direction;
			this.designator = designator;
		}

		@Override
		public EdgeDirection getDirection ()
		{
			return direction;
		}

		@Override
		public String getDesignator ()
		{
			return designator;
		}

		@Override
		public Expression resolve (NameResolver resolver)
		{
			return resolver.resolveEdgeExpression (designator);
		}
	}
}
