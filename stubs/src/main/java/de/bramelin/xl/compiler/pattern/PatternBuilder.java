// Stand-in for the XL compiler's de.bramelin.xl.compiler.pattern.PatternBuilder: collects the predicates and parameters of a compound pattern.
package de.bramelin.xl.compiler.pattern;

import java.util.HashMap;

import antlr.collections.AST;

import de.bramelin.reflect.Method;
import de.bramelin.reflect.Type;
import de.bramelin.xl.compiler.scope.BlockScope;
import de.bramelin.xl.compiler.scope.Local;
import de.bramelin.xl.expr.Expression;
import de.bramelin.xl.query.CompiletimeModel;
import de.bramelin.xl.query.CompoundPattern;
import de.bramelin.xl.query.EdgeDirection;
import de.bramelin.xl.query.Pattern;
import de.bramelin.xl.util.ObjectList;

/**
 * Each node gets a pattern parameter, shared by nodes with the same label. An edge starts at the
 * last node and ends at the next dependent node; independent nodes join by labelled edges only.
 * The last node is the pattern's out parameter.
 */
public class PatternBuilder
{
	private final CompiletimeModel model;
	private final BlockScope scope;
	private final AST position;
	private final ObjectList<PatternData> predicates = new ObjectList<PatternData> ();
	private final ObjectList<Type<?>> parameterTypes = new ObjectList<Type<?>> ();
	private final HashMap<String, Integer> labels = new HashMap<String, Integer> ();
	private final ObjectList<Local> variables = new ObjectList<Local> ();
	private final ObjectList<Integer> variableParameters = new ObjectList<Integer> ();
	private int lastNode = -1;
	private PatternData openEdge;
	private Local queryState;

	/**
	 * enclosing: the builder whose declared variables and labelled nodes this pattern starts with
	 * as its first parameters, or null.
	 */
	public PatternBuilder (CompiletimeModel model, PatternBuilder enclosing, BlockScope scope, AST position)
	{
		this.model = model;
		this.scope = scope;
		this.position = position;
		if (enclosing != null)
		{
			parameterTypes.addAll (enclosing.parameterTypes);
			labels.putAll (enclosing.labels);
			variables.addAll (enclosing.variables);
			variableParameters.addAll (enclosing.variableParameters);
		}
	}

	public CompiletimeModel getModel ()
	{
		return model;
	}

	public BlockScope getScope ()
	{
		return scope;
	}

	public ObjectList<PatternData> getPredicates ()
	{
		return predicates;
	}

	/** The type of the last node added, null before the first. */
	public Type<?> getLastNodeType ()
	{
		return (lastNode < 0) ? null : parameterTypes.get (lastNode);
	}

	/** The value of the node a predicate is tested on. */
	public static Expression createArgument (Type<?> type)
	{
		return new Local (".argument", 0, type).createGet ();
	}

	/** The state of the running query, held by a local of the scope. */
	public Expression getQueryState ()
	{
		if (queryState == null)
		{
			queryState = scope.declareLocal (".queryState", 0, model.getQueryStateType (), position);
		}
		return queryState.createGet ();
	}

	public Local declareVariable (AST name, Type<?> type)
	{
		Local l = scope.declareLocal (name.getText (), 0, type, name);
		variables.add (l);
		variableParameters.add (parameter (name, type));
		return l;
	}

	public Local[] getDeclaredVariables ()
	{
		return variables.toArray (new Local[variables.size ()]);
	}

	/** The parameter of a declared variable, -1 for another local. */
	public int getParameterIndex (Local local)
	{
		int i = variables.indexOf (local);
		return (i < 0) ? -1 : variableParameters.get (i);
	}

	private int parameter (AST label, Type<?> type)
	{
		String name = (label == null) ? "" : label.getText ();
		Integer p = labels.get (name);
		if (p != null)
		{
			return p;
		}
		parameterTypes.add (type);
		if (name.length () > 0)
		{
			labels.put (name, parameterTypes.size () - 1);
		}
		return parameterTypes.size () - 1;
	}

	private int labelled (AST label)
	{
		Integer p = labels.get (label.getText ());
		if (p == null)
		{
			throw new IllegalArgumentException ("No node labelled " + label.getText ());
		}
		return p;
	}

	private void node (String kind, AST label, Object subject, Type<?> type, Expression[] args, Pattern pattern,
		boolean dependent)
	{
		int p = parameter (label, type);
		if (dependent && openEdge != null)
		{
			openEdge.parameters[1] = p;
			openEdge = null;
		}
		lastNode = p;
		predicates.add (new PatternData (kind, label, subject, null, 0, args, new int[] {p}, pattern));
	}

	private void edge (String kind, AST label, Object subject, EdgeDirection direction, int edgeType,
		Expression[] args, Pattern pattern)
	{
		openEdge = new PatternData (kind, label, subject, direction, edgeType, args, new int[] {lastNode, -1}, pattern);
		predicates.add (openEdge);
	}

	public void addAny (AST label, AST position)
	{
		node ("any", label, null, model.getNodeType (), null, null, true);
	}

	public void addType (AST label, Type<?> type, AST position)
	{
		node ("node", label, type, type, null, null, true);
	}

	public void addIndependentType (AST label, Type<?> type, AST position)
	{
		node ("node", label, type, type, null, null, false);
	}

	/** A node that e gives. */
	public void addExpression (AST label, Expression e, AST position)
	{
		node ("expression", label, e, e.getType (), null, null, true);
	}

	/** A condition on the last node. */
	public void addGuard (AST label, Expression condition, AST position)
	{
		predicates.add (new PatternData ("guard", label, condition, null, 0, null, new int[] {lastNode}, null));
	}

	/** An edge to the nodes that e gives. */
	public void addEdge (AST label, EdgeDirection direction, Expression e, AST position)
	{
		edge ("edge", label, e, direction, 0, null, null);
	}

	public void addStandardEdge (AST label, EdgeDirection direction, int edgeType, AST position)
	{
		edge ("standard-edge", label, null, direction, edgeType, null, null);
	}

	/** An edge whose bits are the constant of type; args: its arguments, maybe null. */
	public void addConstantEdge (AST label, EdgeDirection direction, Type<?> type, Expression[] args, AST position)
	{
		edge ("constant-edge", label, type, direction, 0, args, null);
	}

	public void addStandardEdgeBetween (AST from, AST to, EdgeDirection direction, int edgeType, AST position)
	{
		predicates.add (new PatternData ("standard-edge", null, null, direction, edgeType, null,
			new int[] {labelled (from), labelled (to)}, null));
	}

	/**
	 * A node that method gives (direction null), else an edge from the last node to what method
	 * gives; onNode: the last node is the method's first argument.
	 */
	public void addMethod (AST label, Method method, Expression[] args, EdgeDirection direction, boolean onNode,
		AST position)
	{
		if (onNode)
		{
			Expression[] a = new Expression[args.length + 1];
			a[0] = createArgument (getLastNodeType ());
			System.arraycopy (args, 0, a, 1, args.length);
			args = a;
		}
		if (direction == null)
		{
			node ("method", label, method, method.getReturnType (), args, null, true);
		}
		else
		{
			edge ("method", label, method, direction, 0, args, null);
		}
	}

	/** The pattern of wrapper as a node (direction null, the node is its first parameter) or as an edge. */
	public void addPattern (AST label, PatternWrapper wrapper, Expression[] args, EdgeDirection direction, AST position)
	{
		if (direction == null)
		{
			Type<?> type = (wrapper.getDeclaredParameterCount () > 0) ? wrapper.getParameterType (0) : model.getNodeType ();
			node ("pattern", label, wrapper, type, args, wrapper, true);
		}
		else
		{
			edge ("pattern", label, wrapper, direction, 0, args, wrapper);
		}
	}

	public CompositeData createCompositePattern ()
	{
		Pattern[] p = new Pattern[predicates.size ()];
		for (int i = 0; i < p.length; i++)
		{
			p[i] = predicates.get (i).getPattern ();
		}
		return new CompositeData (new CompoundPattern (p, parameterTypes.toArray (new Type<?>[parameterTypes.size ()]), lastNode));
	}
}
