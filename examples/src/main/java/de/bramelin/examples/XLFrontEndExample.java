/*
 * Drives the XL 1.6U pipeline on either the .rgg file named by the first argument, read as UTF-8,
 * or the built-in SAMPLE. It parses with compiler version 1, prints diagnostics, compatibility
 * source, aliases, callables, symbol metadata and a parse summary, then runs the wrong-compiler
 * preflight under a fresh CompilerOptions. If the parse reported errors, it stops there. Otherwise
 * it prepares the program and processes it into a compilation unit whose imports know only A. It
 * invokes the generated helpers, emits the same helpers as bytecode into a class it loads and
 * calls, materializes the ready aggregate invocations through HostCompiler, and finally reparses
 * the compatibility tree.
 */
package de.bramelin.examples;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import antlr.RecognitionException;
import antlr.collections.AST;

import de.bramelin.grammar.ASTWithToken;
import de.bramelin.reflect.ClassAdapter;
import de.bramelin.reflect.Field;
import de.bramelin.reflect.Type;
import de.bramelin.reflect.XField;
import de.bramelin.xl.compiler.CompilationUnit;
import de.bramelin.xl.compiler.Compiler;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.XL16UDirectAggregateCompilerInvocationEmitter;
import de.bramelin.xl.compiler.XL16UDirectQueryCompilerResolverAdapter;
import de.bramelin.xl.compiler.diagnostics.XLDiagnostic;
import de.bramelin.xl.compiler.pattern.PatternBuilder;
import de.bramelin.xl.compiler.scope.BlockScope;
import de.bramelin.xl.compiler.scope.ClassPath;
import de.bramelin.xl.compiler.scope.CompilationUnitScope;
import de.bramelin.xl.compiler.scope.MethodScope;
import de.bramelin.xl.compiler.scope.Scope;
import de.bramelin.xl.compiler.scope.TypeScope;
import de.bramelin.xl.compiler.xl16u.XL16UBackendMigrationHandoff;
import de.bramelin.xl.compiler.xl16u.XL16UDedicatedParsePath;
import de.bramelin.xl.compiler.xl16u.XL16UDirectAggregateInvocationPlan;
import de.bramelin.xl.compiler.xl16u.XL16UDirectQueryBuilderArtifactFactory;
import de.bramelin.xl.compiler.xl16u.XL16UForeignBoundaryRuntime;
import de.bramelin.xl.compiler.xl16u.XL16UPreparedProgram;
import de.bramelin.xl.compiler.xl16u.XL16UProcessedCompilationUnit;
import de.bramelin.xl.compiler.xl16u.XL16UProgram;
import de.bramelin.xl.compiler.xl16u.XL16UWrongCompilerPreflight;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.expr.Expression;
import de.bramelin.xl.parser.XLParser;
import de.bramelin.xl.query.CompiletimeModel;
import de.bramelin.xl.query.Query;

/**
 * Plays the older XL compiler for part 001: runs the XL 1.6U front end on a source (the .rgg file
 * given as argument, else a small sample), the preflight, the compilation-unit hand-off with its
 * loaded helper classes, the compiler-side hooks and the reparse route, and prints what comes back.
 */
public class XLFrontEndExample
{
	/**
	 * Holds one of each construct this run prints about: an alias with unit and range, the module
	 * A, a unit hand of 8 cm, quantities with units and ranges, an array, a callable grow, and a
	 * step that casts between units and uses count and sum queries over A.
	 */
	static final String SAMPLE = "alias float<LENGTH> StemLength<cm>[0,300];\n"
		+ "module A(int n);\n"
		+ "unit hand = 8 cm;\n"
		+ "float<LENGTH> x<cm>[0,10] = 5 cm;\n"
		+ "float<LENGTH>[] heights<cm>;\n"
		+ "float<LENGTH> grow(float<LENGTH> len) {\n"
		+ "\treturn len + 1 hand;\n"
		+ "}\n"
		+ "public void step() {\n"
		+ "\tx = grow(x);\n"
		+ "\tfloat<LENGTH> y<mm> = (float<LENGTH><mm>) x;\n"
		+ "\tStemLength s = (StemLength) x;\n"
		+ "\tint n = java.lang.reflect.Array.getLength(heights);\n"
		+ "\tint c = count((* A *));\n"
		+ "\tfloat total = sum((* a:A *).n);\n"
		+ "\tprintln(formatQuantity(y) + s + n + c + total);\n"
		+ "}\n";

	/** The compiled module A of the sample, as the host's class path holds it. */
	public static class A
	{
		/**
		 * The field name matches the module parameter n that the sample's sum((* a:A *).n) reads.
		 */
		public int n;
	}

	/** The host's graph model: nodes are Objects, a query run has a Query.QueryState. */
	static final CompiletimeModel MODEL = new CompiletimeModel ()
	{
		public Type<?> getNodeType ()
		{
			return Type.OBJECT;
		}

		public Type<?> getQueryStateType ()
		{
			return ClassAdapter.wrap (Query.QueryState.class);
		}
	};

	/** A field read, as the host compiler's expression tree holds it. */
	static class GetField extends Expression
	{
		GetField (XField field)
		{
			// Only the field's type is passed on; the instance expression is attached afterwards
			// by compileFieldExpression through add.
			super (field.getType ());
		}
	}

	/** The older compiler: the members it supplies to the XL 1.6U hooks. */
	static class HostCompiler extends Compiler
	{
		@Override
		@SuppressWarnings ("unchecked")
		public <C> C createXL16UDirectQueryBuilderArtifactContext (CompiletimeModel model, BlockScope scope, AST position)
		{
			// One resolver adapter around this compiler fills all three adapter slots of the
			// Context. The unchecked cast hands the Context back as whatever type C the caller
			// expects.
			XL16UDirectQueryCompilerResolverAdapter adapter = new XL16UDirectQueryCompilerResolverAdapter (this);
			return (C) new XL16UDirectQueryBuilderArtifactFactory.Context (model, scope, position, adapter, adapter, adapter);
		}

		/** Names only: the snippet, without its parentheses, resolved in scope. */
		@Override
		public Expression compileXL16UExpressionSnippet (String source, BlockScope scope, AST position)
			throws RecognitionException
		{
			// Strips parentheses and whitespace, so "( x )" becomes x, while "a + b" would become
			// the single name a+b instead of being parsed.
			String name = source.replaceAll ("[()\\s]", "");
			Object e = resolver.resolveExpressionOrPatternOrMethodOrTypeName (new ASTWithToken (XLParser.IDENT, name), scope);
			// Resolution can also give a pattern, method or type. Only an Expression is accepted;
			// a null result also fails the instanceof test and throws.
			if (!(e instanceof Expression))
			{
				throw new RecognitionException ("not an expression: " + source);
			}
			return (Expression) e;
		}

		/** Each child of pattern names a node type. */
		@Override
		public PatternBuilder compositePattern (AST pattern, BlockScope scope, PatternBuilder enclosing,
			CompiletimeModel model, boolean declaration, boolean userDefined)
		{
			PatternBuilder builder = new PatternBuilder (model, enclosing, scope, pattern);
			// Every direct child is resolved, cast to Type<?> and added without a label. A child
			// that resolves to anything but a Type makes the cast throw.
			for (AST n = pattern.getFirstChild (); n != null; n = n.getNextSibling ())
			{
				builder.addType (null, (Type<?>) resolver.resolveExpressionOrPatternOrMethodOrTypeName (n, scope), n);
			}
			return builder;
		}

		@Override
		public Expression compileFieldExpression (Field field, Expression instance, BlockScope scope, AST position)
		{
			// Builds a GetField of the field's type with instance as its operand; the cast means
			// only XField fields are accepted.
			return new GetField ((XField) field).add (instance);
		}
	}

	public static void main (String[] args) throws Throwable
	{
		// With a file argument, both the text and the systemId come from that path. Otherwise the
		// sample gets the name Sample.rgg.
		String source = (args.length > 0) ? new String (Files.readAllBytes (Paths.get (args[0])), "UTF-8") : SAMPLE;
		String systemId = (args.length > 0) ? args[0] : "Sample.rgg";
		CompilerOptions options = new CompilerOptions ();
		// Version 1 is used for the parse and for the compilation-unit step. The preflight in step
		// 2 uses a fresh CompilerOptions instead.
		options.xlCompilerVersion = 1;

		// 1. front end
		XL16UProgram program = XL16UDedicatedParsePath.processProgram (source, systemId, options);
		System.out.println ("== processProgram: " + program.getDiagnostics ().toArray ().length + " diagnostic(s)");
		for (Object d : program.getDiagnostics ().toArray ())
		{
			System.out.println ("  " + d);
		}
		System.out.println ("compatibility source:\n" + program.getCompatibilitySource ());
		for (XL16UAliasDefinition a : program.getAliasDefinitions ().values ())
		{
			// Aliases without a default range print a dash, and getDefaultRange is not called for
			// them.
			System.out.println ("alias " + a.getName () + ": " + a.getNumericType ().getKeyword () + "<"
				+ a.getUnderlyingType ().getSemanticTypeName () + "> unit " + a.getDefaultPreferredUnit ()
				+ " range " + (a.hasDefaultRange () ? a.getDefaultRange ().format () : "-"));
		}
		for (XL16UCallableSignature c : program.getCallables ().values ())
		{
			System.out.println ("callable " + c.getName () + " -> " + c.getGeneratedName () + ", "
				+ c.getParameters ().size () + " parameter(s)");
		}
		for (XL16USymbolMetadata m : program.getSymbolMetadata ().values ())
		{
			System.out.println ("symbol " + m.getSymbolName () + ": " + m.getSemanticTypeName () + " unit "
				+ m.getPreferredUnit () + " range " + (m.hasRange () ? m.getRange ().format () : "-"));
		}
		System.out.println ("parse summary: route " + program.getFrontendRouteId () + ", "
			+ program.getFrontendParseTokenCount () + " tokens, " + program.getFrontendParseDeclarationCount ()
			+ " declarations, " + program.getFrontendParseCallableCount () + " callables");

		// 2. preflight under the older compiler setting
		CompilerOptions older = new CompilerOptions ();
		System.out.println ("== preflight (xlCompilerVersion 0): "
			+ XL16UWrongCompilerPreflight.analyzeSource (source, older).renderSignals ());
		// A null result means no wrong-compiler diagnostic applies and is printed as no
		// diagnostic.
		XLDiagnostic wrongCompiler = XL16UWrongCompilerPreflight.createDiagnosticIfNeeded (source, older);
		System.out.println ("  " + ((wrongCompiler == null) ? "no diagnostic" : wrongCompiler.getRuleId () + ": " + wrongCompiler.getMessage ()));
		// Steps 3 to 5 need a program without errors, so the run ends here once containsErrors is
		// true; other diagnostics do not stop it.
		if (program.getDiagnostics ().containsErrors ())
		{
			return;
		}

		// 3. compilation-unit hand-off
		XL16UPreparedProgram prepared = XL16UDedicatedParsePath.prepareProgram (program);
		System.out.println ("== prepareProgram: legacy tree " + prepared.getLegacyTreeOrigin ());
		// The only import the unit knows: the name A maps to the nested class A, every other name
		// gives null, and the scope has no parent.
		Scope imports = new Scope (null)
		{
			public Object findName (String name)
			{
				return name.equals ("A") ? ClassAdapter.wrap (A.class) : null;
			}
		};
		// Processed with the same version-1 options as the parse, an empty class path and an empty
		// list as the last argument.
		XL16UProcessedCompilationUnit unit = XL16UDedicatedParsePath.processProgramUnitWithProductPath (
			program, new ClassPath (), imports, options, Collections.emptyList ());
		XL16UBackendMigrationHandoff handoff = unit.getBackendMigrationHandoff ();
		System.out.println ("route " + unit.getSelectedProductUnitRouteId () + ", backend path "
			+ unit.getBackendProductPath () + ", " + handoff.getAstOwnedBackendExecutableActionCount () + " backend actions");
		// This count bounds both helper loops, here and in step 4, so the descriptor, source text
		// and invoke lists are indexed from 0 to helpers - 1.
		int helpers = handoff.getAstOwnedSourceExpressionGeneratedBodyExecutionCount ();
		for (int i = 0; i < helpers; i++)
		{
			// argument builds one value per descriptor parameter; for example, the descriptor
			// (IF)F gives [5, 0.05].
			Object[] a = argument (handoff.getAstOwnedSourceExpressionGeneratedHelperBodyExecutionDescriptors ().get (i));
			System.out.println ("helper for " + handoff.getAstOwnedSourceExpressionGeneratedHelperBodyExecutionSourceTexts ().get (i)
				+ Arrays.toString (a) + " = " + handoff.invokeAstOwnedSourceExpressionGeneratedHelperBodyExecution (i, a));
		}
		// the direct route runs the array helper only when the whole final codegen is ready
		System.out.println ("foreign-boundary array inputs: " + handoff.getFinalAstOwnedCodegenReadyPhysicalArrayForeignBoundaryInputCount ()
			+ " ready of " + handoff.getFinalAstOwnedCodegenPhysicalArrayForeignBoundaryInputCount () + ", direct helper: "
			+ (handoff.finalAstOwnedCodegenFirstReadyForeignBoundaryRoutePayloadUsable ()
				? Arrays.toString ((float[]) handoff.invokeFinalAstOwnedCodegenFirstReadyForeignBoundaryArrayBackendHandoff (new float[] {0.1f, 0.2f}))
				: "not used on this route"));
		// A ragged array {{1}, {2, 3}} goes through toPlainFloatArray, and deepToString prints
		// whatever nesting comes back.
		System.out.println ("XL16UForeignBoundaryRuntime.toPlainFloatArray: "
			+ Arrays.deepToString (XL16UForeignBoundaryRuntime.toPlainFloatArray (new float[][] {{1}, {2, 3}})));

		// 4. the compiler's side
		HostCompiler compiler = new HostCompiler ();
		CompilationUnit cu = unit.getCompilationUnit ();
		CompilationUnitScope cuScope = cu.createCompilationUnitScope (compiler);
		// The compiler gets the unit's scope right after it is created, before callables are
		// looked up and aggregates are materialized with this compiler.
		compiler.currentCompilationUnitScope = cuScope;
		System.out.println ("== compilation unit scope: hand-off " + cuScope.getXL16UScopeHandoff ().getClass ().getSimpleName ());
		for (String name : program.getCallables ().names ())
		{
			System.out.println ("  callable " + name + " -> " + cu.getXL16UCallableSignature (name).getGeneratedName ());
		}
		// COMPUTE_FRAMES and COMPUTE_MAXS let ASM work out stack map frames and sizes, which is
		// why visitMaxs is later called with zeros.
		ClassWriter cw = new ClassWriter (ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
		// The class file targets Java 21, so the running JVM must be 21 or newer. The internal
		// name must match the binary name passed to defineClass below.
		cw.visit (Opcodes.V21, Opcodes.ACC_PUBLIC, "de/bramelin/examples/XLEmittedBodies", null, "java/lang/Object", null);
		for (int i = 0; i < helpers; i++)
		{
			// Each helper becomes a public static method body0, body1 and so on, with the helper's
			// own descriptor, so the loaded methods can be invoked with a null receiver.
			MethodVisitor mv = cw.visitMethod (Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "body" + i,
				handoff.getAstOwnedSourceExpressionGeneratedHelperBodyExecutionDescriptors ().get (i), null, null);
			mv.visitCode ();
			// The handoff writes the body into mv and returns the count printed below. visitCode
			// must come before it, and visitMaxs and visitEnd after it.
			int n = handoff.emitAstOwnedSourceExpressionGeneratedHelperBodyExecutionTo (i, mv);
			mv.visitMaxs (0, 0);
			mv.visitEnd ();
			System.out.println ("emitted body" + i + ": " + n + " instruction(s)");
		}
		cw.visitEnd ();
		byte[] code = cw.toByteArray ();
		// An anonymous child of this class's loader exposes the protected defineClass; through its
		// parent, the emitted code can link against the example's classes.
		Class<?> bodies = new ClassLoader (XLFrontEndExample.class.getClassLoader ())
		{
			Class<?> define ()
			{
				return defineClass ("de.bramelin.examples.XLEmittedBodies", code, 0, code.length);
			}
		}.define ();
		// getDeclaredMethods gives no order guarantee, so the loaded bodies may print in a
		// different order than they were emitted.
		for (Method m : bodies.getDeclaredMethods ())
		{
			Object[] a = argument (org.objectweb.asm.Type.getMethodDescriptor (m));
			System.out.println ("loaded " + m.getName () + Arrays.toString (a) + " = " + m.invoke (null, a));
		}

		// The aggregate invocations are materialized in a method scope made inside a type scope
		// for this example class, which sits under the unit's scope.
		TypeScope type = new TypeScope (cuScope, ClassAdapter.wrap (XLFrontEndExample.class));
		MethodScope method = type.createMethodScope (0);
		// The unit's plan is converted in two steps, to an emission-stage plan and then to an
		// invocation plan, before the ready invocations are materialized.
		XL16UDirectAggregateInvocationPlan plan = unit.getDirectAggregateEmitterPlan ().toEmissionStagePlan ().toInvocationPlan ();
		XL16UDirectAggregateCompilerInvocationEmitter.Result result =
			XL16UDirectAggregateCompilerInvocationEmitter.materializeReadyInvocations (compiler, plan, MODEL, method, null);
		// Each materialized invocation is turned into its result expression with the same
		// compiler, model and method scope; null fills the remaining arguments.
		for (XL16UDirectAggregateCompilerInvocationEmitter.MaterializedInvocation inv : result.getMaterializedInvocations ())
		{
			System.out.println ("aggregate " + inv.getBinding ().getAggregateName () + ": "
				+ XL16UDirectAggregateCompilerInvocationEmitter.createAggregateResultExpression (
					compiler, inv, null, MODEL, method, null).getExpression ());
		}

		// 5. reparse route
		AST tree = XL16UDedicatedParsePath.reparseCompatibilityTree (program);
		// The tree's children are the top-level statements, and each line prints the text of a
		// statement's first child.
		System.out.println ("== reparse: " + tree.getText () + " with " + tree.getNumberOfChildren () + " statements");
		for (AST s = tree.getFirstChild (); s != null; s = s.getNextSibling ())
		{
			// Every statement must have a first child here, or this line throws.
			System.out.println ("  " + s.getFirstChild ().getText () + " ...");
		}
	}

	/** 5 (0.05 for floating point) for each parameter of the method descriptor. */
	static Object[] argument (String descriptor)
	{
		// Only INT, LONG and FLOAT have their own cases; every other sort falls to default and
		// gets the Double 0.05. So (JD)V gives [5, 0.05], and descriptors are expected to use only
		// int, long, float and double parameters.
		org.objectweb.asm.Type[] types = org.objectweb.asm.Type.getArgumentTypes (descriptor);
		Object[] a = new Object[types.length];
		for (int i = 0; i < a.length; i++)
		{
			switch (types[i].getSort ())
			{
				case org.objectweb.asm.Type.INT:
					a[i] = 5;
					break;
				case org.objectweb.asm.Type.LONG:
					a[i] = 5L;
					break;
				case org.objectweb.asm.Type.FLOAT:
					a[i] = 0.05f;
					break;
				default:
					a[i] = 0.05;
			}
		}
		return a;
	}
}
