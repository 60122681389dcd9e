/*
 * Compiles a user-defined compound pattern declaration in two passes through resolve. The first
 * call declares the module parameters as pattern variables, compiles the pattern body and rejects
 * nested user-defined compound patterns. It then records where each parameter lives in the
 * compiled pattern, stores the result in the class info and the compiler's custom pattern table,
 * and queues this same object for another pass. The second call, made from that queue, declares a
 * void method named additionalParameters whose parameters cover the pattern's own parameters plus
 * those of each nested custom pattern found in the table.
 */
package de.bramelin.xl.compiler;

import antlr.RecognitionException;
import antlr.collections.AST;

import de.bramelin.grammar.ASTWithToken;
import de.bramelin.reflect.Annotation;
import de.bramelin.reflect.ClassAdapter;
import de.bramelin.reflect.Reflection;
import de.bramelin.reflect.Type;
import de.bramelin.reflect.XField;
import de.bramelin.xl.compiler.pattern.PatternBuilder;
import de.bramelin.xl.compiler.pattern.PatternData;
import de.bramelin.xl.compiler.pattern.PatternWrapper;
import de.bramelin.xl.compiler.scope.Local;
import de.bramelin.xl.compiler.scope.MethodScope;
import de.bramelin.xl.compiler.scope.TypeScope;
import de.bramelin.xl.expr.Cast;
import de.bramelin.xl.expr.Expression;
import de.bramelin.xl.expr.GetPattern;
import de.bramelin.xl.expr.InvokeStatic;
import de.bramelin.xl.expr.ModelExpression;
import de.bramelin.xl.query.CompiletimeModel;
import de.bramelin.xl.query.Pattern;
import de.bramelin.xl.query.Query;
import de.bramelin.xl.query.UserDefinedCompoundPattern;
import de.bramelin.xl.util.ObjectList;

import java.util.List;

public class UnresolvedPattern implements Resolvable
{

	/**
	 * Selects the pass: true until the first resolve call begins, after which every later call
	 * takes the second branch.
	 */
	boolean patternDecl;
	
	de.bramelin.xl.compiler.scope.Package pkg;
	Compiler compiler;
	CompiletimeModel model;
	TypeScope scope;
	AST loc;
	CompilerBase.ClassInfo info;
	AST[] param_ast;
	Type[] param_type;
	
	public UnresolvedPattern(Compiler c, de.bramelin.xl.compiler.scope.Package p, CompiletimeModel m, TypeScope scope, AST l,
			CompilerBase.ClassInfo ci, AST[] param_ast, Type[] param_type)
	{
		patternDecl = true;
		this.pkg = p;
		this.compiler = c;
		this.model = m;
		this.scope = scope;
		this.loc = l;
		this.info = ci;
		this.param_ast = param_ast;
		this.param_type = param_type;
	}
	
	@Override
	public void resolve()
	{
		// Set on every call so that both passes compile relative to the declaration's package,
		// whenever each of them runs.
		compiler.currentPackage = this.pkg;
		if (patternDecl)
		{
			patternDecl = false;
			Expression qs = new InvokeStatic (Reflection.getDeclaredMethod
					((Type) ClassAdapter.wrap(Query.class), "currentGraph"))
				.add (new ModelExpression (model));
			qs = compiler.compileMethodInvocation
				(qs, "createQueryState", ArgumentTransformations.NO_IMPLICIT_ARGS, Expression.EXPR_0, 0,
					scope, loc);
			qs = new Cast (model.getQueryStateType ()).add (qs);
			PatternBuilder parent = new PatternBuilder (model
					, null,
					info.moduleConstructorScope, loc);
			// Parameter i takes its annotations from info.moduleFields[i], so that array must be
			// at least as long as param_type; a null entry leaves the local without copied
			// annotations.
			for (int i = 0; i < param_type.length; i++)
			{
				Local l = parent.declareVariable (param_ast[i],
					param_type[i]);
				if (info.moduleFields[i] != null)
				{
					List<Annotation> fieldAnnot = ((XField) info.moduleFields[i]).getDeclaredAnnotations();
					ObjectList<Annotation> list = new ObjectList<Annotation> ();
					for (Annotation an : fieldAnnot)
						list.add(an);
					l.setAnnotations (list);
				}
			}
			PatternBuilder pattern = null;
			try
			{
				pattern = compiler.compositePattern
					(loc, info.moduleConstructorScope, parent, model, true, true);
			}
			catch (RecognitionException e)
			{
				// After reporting, this pass stops with info.pattern unset and without queuing the
				// second pass, so additionalParameters is never declared for this pattern.
				compiler.problems.addSemanticError (e.getMessage (), loc);
				return;
			}
			ObjectList<PatternData> list = pattern.getPredicates();
			// Each predicate that wraps a subclass of UserDefinedCompoundPattern is reported, but
			// compilation carries on and the pattern is still registered.
			for (PatternData pat : list)
			{
				if (pat.getPattern() instanceof PatternWrapper &&
						Reflection.isSuperclassOrSame(UserDefinedCompoundPattern.class
								, ((PatternWrapper) pat.getPattern()).getPatternType()))
					compiler.problems.addSemanticError(Compiler.I18N.msg
						("compiler.custom-pattern-nesting"), loc);
			}
			GetPattern get = new GetPattern (pattern);
			// Maps each parameter local, in declaration order, to its index within the compiled
			// pattern, narrowed to short; for example, if the second parameter sits at index 5,
			// localPlaces[1] is 5.
			short localPlaces[] = new short[parent.getDeclaredVariables().length];
			int i = 0;
			for (Local l : parent.getDeclaredVariables ())
			{
				localPlaces[i] = (short) get.getIndexOfLocal (l);
				i++;
			}
			get.getPattern().setPlaceForLocalMap(localPlaces);
			
			info.pattern = get;
			compiler.customPatterns.put (scope.getDeclaredType(), get.getPattern());
			// the additionalParameters method is declared in a second
			// resolve pass that runs before compilation
			compiler.toResolveBeforeCompilation.add(this);
		}
		else
		{
			GetPattern get = info.pattern;
			int i = 0;
			MethodScope adds = scope.createMethodScope (10L);
			
			// 11 is the identifier token type, 4098L the parameter modifiers
			for ( ; i < get.getPattern().getDeclaredParameterCount(); i++)
				compiler.declareParameter (adds, new ASTWithToken (11, ".var" + i),
						4098L, get.getPattern().getParameterType (i));

			// Only predicates wrapping a type already present in customPatterns contribute
			// parameters; any other predicate adds none.
			for ( Pattern p : info.pattern.getPattern ().getPredicates() )
			{
				Pattern nested = null;
				if ( p instanceof PatternWrapper &&
					 (nested = compiler.customPatterns.get(((PatternWrapper)p).getPatternType())) != null )
				{
					for ( int j = 0; j < nested.getDeclaredParameterCount(); j++ )
					{
						// Names join j and the running i as text: with two own parameters, a
						// nested pattern's first two parameters become .var02 and .var13.
						compiler.declareParameter (adds,
								new ASTWithToken (11, ".var" + j + i),
								4098L, nested.getParameterType(j));
						i++;
					}
				}
			}
			adds.createAndDeclareMethod("additionalParameters", Type.VOID);
		}
	}
	
}
