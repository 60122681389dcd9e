/*
 * Adapts the compiler to the three callbacks that the direct aggregate query artifact factory
 * needs: name resolution, expression compilation and replay of planned pattern operations. Every
 * name lookup goes through resolvePatternName, which accepts only plain Java identifiers and asks
 * the compiler's resolver for an expression, pattern, method or type. Expression snippets are
 * rewritten by the numeric range frontend, then compiled in parentheses. Replay dispatches each
 * planned operation by kind onto a PatternBuilder, resolving names in the builder's scope;
 * non-backward edges resolve in an instance scope centred on the last node. Unsupported or
 * unresolvable operations make replay return false instead of throwing.
 */
package de.bramelin.xl.compiler;

import antlr.RecognitionException;
import antlr.collections.AST;

import de.bramelin.grammar.ASTWithToken;
import de.bramelin.reflect.Method;
import de.bramelin.reflect.Type;
import de.bramelin.xl.compiler.pattern.PatternBuilder;
import de.bramelin.xl.compiler.pattern.PatternWrapper;
import de.bramelin.xl.compiler.scope.BlockScope;
import de.bramelin.xl.compiler.scope.InstanceScope;
import de.bramelin.xl.compiler.scope.Scope;
import de.bramelin.xl.compiler.xl16u.XL16UDirectQueryBuilderArtifactFactory;
import de.bramelin.xl.compiler.xl16u.XL16UDirectQueryBuilderPlan;
import de.bramelin.xl.compiler.xl16u.XL16UNumericRangeFrontend;
import de.bramelin.xl.compiler.xl16u.XL16UQueryCliqueExecutionPlan;
import de.bramelin.xl.compiler.xl16u.XL16UQueryCliqueIr;
import de.bramelin.xl.expr.Expression;
import de.bramelin.xl.expr.ExpressionFactory;
import de.bramelin.xl.query.EdgeDirection;

import java.io.IOException;

/**
 * Compiler-backed resolver for XL 1.6U direct aggregate query
 * expansion.
 */
public final class XL16UDirectQueryCompilerResolverAdapter
		implements XL16UDirectQueryBuilderArtifactFactory.NameResolver,
		XL16UDirectQueryBuilderArtifactFactory.PatternOperationReplayer,
		XL16UDirectQueryBuilderArtifactFactory.ExpressionCompiler
{
	private final Compiler compiler;

	public XL16UDirectQueryCompilerResolverAdapter (Compiler compiler)
	{
		// Rejected here, at construction, because every callback dereferences the compiler.
		if (compiler == null)
		{
			throw new IllegalArgumentException ("compiler must not be null");
		}
		this.compiler = compiler;
	}

	@Override
	public Type<?> resolveNodeType (String name)
	{
		// Looks the name up in the current compilation unit's scope and keeps it only if it
		// resolved to a type; anything else, including a non-identifier, yields null.
		Object resolved = resolvePatternName (name, compiler.currentCompilationUnitScope);
		return resolved instanceof Type<?> ? (Type<?>) resolved : null;
	}

	@Override
	public Expression resolveEdgeExpression (String name)
	{
		Object resolved = resolvePatternName (name, compiler.currentCompilationUnitScope);
		return resolved instanceof Expression ? (Expression) resolved : null;
	}

	@Override
	public Expression resolveEdgeExpressionSource (String source)
	{
		// Source-form edge expressions are not supported by this adapter, so it always answers
		// null.
		return null;
	}

	@Override
	public Expression compileExpressionSource (String source, BlockScope scope, AST position)
	{
		// Without a scope nothing is compiled and null is returned; a null source is treated as
		// the empty string before rewriting.
		if (scope == null)
		{
			return null;
		}
		String backendSource = source == null ? "" : source;
		try
		{
			backendSource = XL16UNumericRangeFrontend.rewriteExpressionSnippetForBackend
				(backendSource, "XL 1.6U direct aggregate projection");
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException ("Unable to normalize XL 1.6U direct query expression: " + source, e);
		}
		try
		{
			// The snippet is parenthesised so that it compiles as a single expression; both
			// failure kinds surface as IllegalArgumentException carrying the original, unrewritten
			// source.
			return compiler.compileXL16UExpressionSnippet ("(" + backendSource + ")", scope, position);
		}
		catch (RecognitionException e)
		{
			throw new IllegalArgumentException ("Unable to compile XL 1.6U direct query expression: " + source, e);
		}
	}

	@Override
	public boolean replayPatternOperation (XL16UDirectQueryBuilderPlan.Operation operation,
			PatternBuilder builder, AST position)
	{
		// Operation kinds not listed below, as well as null arguments, return false so the caller
		// can reject the plan.
		if (operation == null || builder == null)
		{
			return false;
		}
		switch (operation.getKind ())
		{
			case ADD_NODE:
				return replayNodeOperation (operation, builder, null, position);
			case ADD_BOUND_NODE:
				// For a bound node, the element's name becomes the label and its secondary text is
				// the name that gets resolved.
				return replayNodeOperation (operation, builder, labelAst (operation.getSourceElement ().getName ()), position);
			case ADD_STANDARD_OR_NAMED_EDGE:
				return replayEdgeOperation (operation, builder, null, position);
			case ADD_CLIQUE:
				return replaySimpleCliqueOperation (operation, builder, position);
			default:
				return false;
		}
	}

	private boolean replaySimpleCliqueOperation (XL16UDirectQueryBuilderPlan.Operation operation,
			PatternBuilder builder, AST position)
	{
		XL16UQueryCliqueIr clique = XL16UQueryCliqueIr.fromPatternElement (operation.getSourceElement ());
		XL16UQueryCliqueExecutionPlan cliquePlan = clique.toExecutionPlan ();
		// Shapes that cannot be executed are rejected before anything is added to the builder.
		if (!cliquePlan.isExecutableShape ())
		{
			return false;
		}
		for (String name : clique.getElementNames ())
		{
			// Nodes added before a name fails to resolve as a type stay in the builder; the method
			// only reports false.
			if (!replayIndependentNodeName (name, builder, labelAst (name), position))
			{
				return false;
			}
		}
		for (XL16UQueryCliqueExecutionPlan.PairConstraint constraint : cliquePlan.getPairConstraints ())
		{
			// Each pair constraint becomes an undirected standard edge between the two labelled
			// nodes, so every listed pair must be adjacent in a match.
			builder.addStandardEdgeBetween (labelAst (constraint.getLeftName ()),
				labelAst (constraint.getRightName ()), EdgeDirection.UNDIRECTED, 1, position);
		}
		return true;
	}

	private boolean replayIndependentNodeName (String name, PatternBuilder builder, AST label, AST position)
	{
		Object resolved = resolvePatternName (name, builder.getScope ());
		if (!(resolved instanceof Type))
		{
			return false;
		}
		builder.addIndependentType (label, (Type<?>) resolved, position);
		return true;
	}

	private boolean replayNodeOperation (XL16UDirectQueryBuilderPlan.Operation operation,
			PatternBuilder builder, AST label, AST position)
	{
		// Resolution results are tried as method, expression, pattern wrapper, then type, and the
		// first match decides how the node is added.
		String name = operation.getKind () == XL16UDirectQueryBuilderPlan.OperationKind.ADD_BOUND_NODE
			? operation.getSourceElement ().getSecondaryText ()
			: operation.getSourceElement ().getName ();
		AST id = nameAst (name);
		Object resolved = resolvePatternName (name, builder.getScope ());
		if (resolved instanceof Method)
		{
			compiler.addMethodPattern (builder, label, id, Expression.EXPR_0, position);
			return true;
		}
		if (resolved instanceof Expression)
		{
			compiler.addExpression (builder, (Expression) resolved, label, position);
			return true;
		}
		if (resolved instanceof PatternWrapper)
		{
			compiler.compilePattern (id, Expression.EXPR_0, position, builder, label);
			return true;
		}
		if (resolved instanceof Type)
		{
			builder.addType (label, (Type<?>) resolved, position);
			return true;
		}
		return false;
	}

	private boolean replayNodeName (String name, PatternBuilder builder, AST label, AST position)
	{
		Object resolved = resolvePatternName (name, builder.getScope ());
		if (resolved instanceof Method)
		{
			compiler.addMethodPattern (builder, label, nameAst (name), Expression.EXPR_0, position);
			return true;
		}
		if (resolved instanceof Expression)
		{
			compiler.addExpression (builder, (Expression) resolved, label, position);
			return true;
		}
		if (resolved instanceof PatternWrapper)
		{
			compiler.compilePattern (nameAst (name), Expression.EXPR_0, position, builder, label);
			return true;
		}
		if (resolved instanceof Type)
		{
			builder.addType (label, (Type<?>) resolved, position);
			return true;
		}
		return false;
	}

	private boolean replayEdgeOperation (XL16UDirectQueryBuilderPlan.Operation operation,
			PatternBuilder builder, AST label, AST position)
	{
		NamedEdge edge = namedEdgeOf (operation.getSourceElement ().getName ());
		if (edge == null)
		{
			return false;
		}
		de.bramelin.xl.compiler.scope.BlockScope scope = builder.getScope ();
		// Forward, undirected and two-way edges are resolved against an instance scope whose
		// implicit instance is the last node, so a bare member name binds to that node's type;
		// backward edges use the builder's scope unchanged.
		if (edge.direction != EdgeDirection.BACKWARD)
		{
			InstanceScope instanceScope = new InstanceScope (scope);
			instanceScope.setInstance (new LastNodeExpressionFactory (builder));
			scope = instanceScope;
		}
		AST id = nameAst (edge.name);
		Object resolved = resolvePatternName (edge.name, scope);
		if (resolved instanceof Method)
		{
			compiler.compileMethodEdgePattern (id, Expression.EXPR_0, position, builder, scope, label,
				edge.direction, edge.direction != EdgeDirection.BACKWARD
					&& compiler.resolver.getInitialScope () == scope);
			return true;
		}
		if (resolved instanceof Expression)
		{
			builder.addEdge (label, edge.direction, (Expression) resolved, position);
			return true;
		}
		if (resolved instanceof PatternWrapper)
		{
			compiler.compileEdgePattern (id, Expression.EXPR_0, position, builder, scope, label,
				edge.direction);
			return true;
		}
		if (resolved instanceof Type)
		{
			builder.addConstantEdge (label, edge.direction, (Type<?>) resolved, null, position);
			return true;
		}
		return false;
	}

	private Object resolvePatternName (String name, de.bramelin.xl.compiler.scope.Scope scope)
	{
		// Non-identifiers such as "a.b" or "" and a null scope return null without consulting the
		// resolver.
		if (!isIdentifier (name) || scope == null)
		{
			return null;
		}
		return compiler.resolver.resolveExpressionOrPatternOrMethodOrTypeName (nameAst (name), scope);
	}

	// 11 is the identifier token type
	private static AST labelAst (String name)
	{
		// A null name becomes an empty label, unlike nameAst, which passes the name through
		// unchanged.
		return new ASTWithToken (11, name == null ? "" : name);
	}

	private static AST nameAst (String name)
	{
		return new ASTWithToken (11, name);
	}

	private static NamedEdge namedEdgeOf (String op)
	{
		String text = op == null ? "" : op.trim ();
		// Recognised forms, in the order tested: "-child->" gives FORWARD child, "-child-"
		// UNDIRECTED, "<-child->" BOTH and "<-child-" BACKWARD. The length guards stop "->" from
		// yielding an inverted substring range, and a remaining empty or non-identifier name makes
		// namedEdge return null.
		if (text.startsWith ("-") && text.endsWith ("->") && text.length () > 2)
		{
			return namedEdge (EdgeDirection.FORWARD, text.substring (1, text.length () - 2));
		}
		if (text.startsWith ("-") && text.endsWith ("-") && text.length () > 2)
		{
			return namedEdge (EdgeDirection.UNDIRECTED, text.substring (1, text.length () - 1));
		}
		if (text.startsWith ("<-") && text.endsWith ("->") && text.length () > 3)
		{
			return namedEdge (EdgeDirection.BOTH, text.substring (2, text.length () - 2));
		}
		if (text.startsWith ("<-") && text.endsWith ("-") && text.length () > 2)
		{
			return namedEdge (EdgeDirection.BACKWARD, text.substring (2, text.length () - 1));
		}
		return null;
	}

	private static NamedEdge namedEdge (EdgeDirection direction, String name)
	{
		return isIdentifier (name) ? new NamedEdge (direction, name) : null;
	}

	private static boolean isIdentifier (String text)
	{
		// Follows Java identifier character rules, so "_x" and "$y" pass while "1a" and "a-b" do
		// not.
		if (text == null || text.length () == 0 || !Character.isJavaIdentifierStart (text.charAt (0)))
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

	private static final class NamedEdge
	{
		private final EdgeDirection direction;
		private final String name;

		private NamedEdge (EdgeDirection direction, String name)
		{
			this.direction = direction;
			this.name = name;
		}
	}

	/**
	 * Supplies the implicit instance for edge resolution: an argument expression typed as the
	 * builder's current last node.
	 */
	private static final class LastNodeExpressionFactory
			implements ExpressionFactory
	{
		private final PatternBuilder builder;

		private LastNodeExpressionFactory (PatternBuilder builder)
		{
			this.builder = builder;
		}

		@Override
		public Type<?> getType ()
		{
			// Read on each call rather than captured, so the type is whatever the builder's last
			// node is when resolution happens.
			return builder.getLastNodeType ();
		}

		@Override
		public Expression createExpression (de.bramelin.xl.compiler.scope.Scope scope, AST position)
		{
			// The scope and position are ignored; only the last node type shapes the argument.
			return PatternBuilder.createArgument (getType ());
		}
	}
}
