// Stand-in for the XL compiler de.bramelin.xl.compiler.Compiler: its state and the invocation and pattern helpers the XL16U code calls; the host compiler supplies the parts that compile XL source.
package de.bramelin.xl.compiler;

import java.util.HashMap;
import java.util.ResourceBundle;

import antlr.RecognitionException;
import antlr.collections.AST;

import de.bramelin.grammar.RecognitionExceptionList;
import de.bramelin.reflect.Field;
import de.bramelin.reflect.Method;
import de.bramelin.reflect.Reflection;
import de.bramelin.reflect.Type;
import de.bramelin.xl.compiler.pattern.PatternBuilder;
import de.bramelin.xl.compiler.pattern.PatternWrapper;
import de.bramelin.xl.compiler.scope.BlockScope;
import de.bramelin.xl.compiler.scope.CompilationUnitScope;
import de.bramelin.xl.compiler.scope.Local;
import de.bramelin.xl.compiler.scope.MethodScope;
import de.bramelin.xl.compiler.scope.Package;
import de.bramelin.xl.compiler.scope.Scope;
import de.bramelin.xl.expr.Expression;
import de.bramelin.xl.expr.Invoke;
import de.bramelin.xl.expr.InvokeStatic;
import de.bramelin.xl.expr.InvokeVirtual;
import de.bramelin.xl.query.CompiletimeModel;
import de.bramelin.xl.query.CompoundPattern;
import de.bramelin.xl.query.EdgeDirection;
import de.bramelin.xl.util.ObjectList;

public abstract class Compiler extends CompilerBase
{
	/** The compiler's messages. */
	public static final class I18N
	{
		private static final ResourceBundle MESSAGES = ResourceBundle.getBundle ("de.bramelin.xl.compiler.messages");

		private I18N ()
		{
		}

		/** The message for key, the key itself if there is none. */
		public static String msg (String key)
		{
			return MESSAGES.containsKey (key) ? MESSAGES.getString (key) : key;
		}
	}

	/** Looks names up from a scope outwards. */
	public class Resolver
	{
		private Scope initialScope;

		/** The scope where the last lookup started. */
		public Scope getInitialScope ()
		{
			return initialScope;
		}

		/**
		 * What name stands for in scope or an enclosing one: an Expression, a Method, a
		 * PatternWrapper (for a type that declares a pattern) or a Type; null for nothing.
		 */
		public Object resolveExpressionOrPatternOrMethodOrTypeName (AST name, Scope scope)
		{
			initialScope = scope;
			for (Scope s = scope; s != null; s = s.getEnclosingScope ())
			{
				Object r = s.findName (name.getText ());
				if (r != null)
				{
					CompoundPattern p = (r instanceof Type) ? customPatterns.get (r) : null;
					return (p != null) ? new PatternWrapper ((Type<?>) r, p) : r;
				}
			}
			return null;
		}
	}

	public final RecognitionExceptionList problems = new RecognitionExceptionList ();
	public final Resolver resolver = new Resolver ();
	/** The patterns declared by types, by type. */
	public final HashMap<Type<?>, CompoundPattern> customPatterns = new HashMap<Type<?>, CompoundPattern> ();
	/** Declarations the compiler resolves after the current pass, before it compiles code. */
	public final ObjectList<Resolvable> toResolveBeforeCompilation = new ObjectList<Resolvable> ();
	public Package currentPackage;
	public CompilationUnitScope currentCompilationUnitScope;

	/** The source position e was compiled from, or null. */
	public static AST getAST (Expression e)
	{
		return e.getAST ();
	}

	/** Context for the XL16U direct query builder (an XL16UDirectQueryBuilderArtifactFactory.Context). */
	public abstract <C> C createXL16UDirectQueryBuilderArtifactContext (CompiletimeModel model, BlockScope scope, AST position);

	/** Compiles an XL expression given as source text in scope. */
	public abstract Expression compileXL16UExpressionSnippet (String source, BlockScope scope, AST position)
		throws RecognitionException;

	/** Compiles the pattern at pattern into a builder below enclosing. */
	public abstract PatternBuilder compositePattern (AST pattern, BlockScope scope, PatternBuilder enclosing,
		CompiletimeModel model, boolean declaration, boolean userDefined) throws RecognitionException;

	/** Reads field of the object that instance gives (or the static field). */
	public abstract Expression compileFieldExpression (Field field, Expression instance, BlockScope scope, AST position);

	/** The property model of type, null if its properties are not modelled; the host may have one. */
	public de.bramelin.xl.property.CompiletimeModel getPropertyModel (Type<?> type)
	{
		return null;
	}

	/**
	 * Invokes the public method name of target's type that takes the arguments that implicitArgs
	 * makes of args. flags: the compiler's invocation flags, none of which the stand-in knows.
	 */
	public Expression compileMethodInvocation (Expression target, String name, ArgumentTransformations implicitArgs,
		Expression[] args, int flags, Scope scope, AST position)
	{
		Expression[] a = implicitArgs.transform (target, args);
		for (java.lang.reflect.Method m : target.getType ().getImplementationClass ().getMethods ())
		{
			if (m.getName ().equals (name) && accepts (m.getParameterTypes (), a))
			{
				Method method = new Method (m);
				Invoke invoke = Reflection.isStatic (method) ? new InvokeStatic (method) : new InvokeVirtual (method);
				if (!Reflection.isStatic (method))
				{
					invoke.add (target);
				}
				for (Expression e : a)
				{
					invoke.add (e);
				}
				invoke.setAST (position);
				return invoke;
			}
		}
		throw new IllegalArgumentException ("No method " + name + " for " + a.length + " arguments in " + target.getType ());
	}

	private static boolean accepts (Class<?>[] parameters, Expression[] args)
	{
		if (parameters.length != args.length)
		{
			return false;
		}
		for (int i = 0; i < args.length; i++)
		{
			// a null (of type Void) fits any reference parameter
			Class<?> c = args[i].getType ().getImplementationClass ();
			boolean fits = parameters[i].isPrimitive () ? (parameters[i] == c)
				: !c.isPrimitive () && (c == Void.class || parameters[i].isAssignableFrom (c));
			if (!fits)
			{
				return false;
			}
		}
		return true;
	}

	public Local declareParameter (MethodScope scope, AST name, long modifiers, Type<?> type)
	{
		return scope.declareParameter (name.getText (), modifiers, type);
	}

	/** Adds a node that e gives. */
	public void addExpression (PatternBuilder builder, Expression e, AST label, AST position)
	{
		builder.addExpression (label, e, position);
	}

	/** Adds a node that the method named name gives. */
	public void addMethodPattern (PatternBuilder builder, AST label, AST name, Expression[] args, AST position)
	{
		builder.addMethod (label, (Method) resolve (name, builder.getScope ()), args, null, false, position);
	}

	/** Adds the pattern declared by the type named name as a node. */
	public void compilePattern (AST name, Expression[] args, AST position, PatternBuilder builder, AST label)
	{
		builder.addPattern (label, (PatternWrapper) resolve (name, builder.getScope ()), args, null, position);
	}

	/** Adds the pattern declared by the type named name (in scope) as an edge. */
	public void compileEdgePattern (AST name, Expression[] args, AST position, PatternBuilder builder, Scope scope,
		AST label, EdgeDirection direction)
	{
		builder.addPattern (label, (PatternWrapper) resolve (name, scope), args, direction, position);
	}

	/**
	 * Adds the method named name (in scope) as an edge; onNode: the method is a member of the
	 * edge's source node, which it is invoked on.
	 */
	public void compileMethodEdgePattern (AST name, Expression[] args, AST position, PatternBuilder builder, Scope scope,
		AST label, EdgeDirection direction, boolean onNode)
	{
		builder.addMethod (label, (Method) resolve (name, scope), args, direction, onNode, position);
	}

	private Object resolve (AST name, Scope scope)
	{
		Object r = resolver.resolveExpressionOrPatternOrMethodOrTypeName (name, scope);
		if (r == null)
		{
			throw new IllegalArgumentException ("Cannot resolve " + name.getText ());
		}
		return r;
	}
}
