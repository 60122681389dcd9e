/*
 * Static argument checks shared by this package. Each check returns its input, so callers can
 * assign the result in place. The program checks build on one another in a fixed order: options,
 * then the program (optionally with sources), then the legacy tree, and last checkDiagnostics,
 * which may throw RecognitionException. When several arguments are bad, the error therefore names
 * the first one checked. Null arguments fail with IllegalArgumentException naming the argument.
 * List snapshots copy their input, reject null entries and return an unmodifiable copy.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.grammar.RecognitionException;
import de.bramelin.xl.compiler.CompilerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UContracts
{
	/**
	 * No instances; every member is static.
	 */
	private XL16UContracts()
	{
	}

	/**
	 * Returns the same reference it was given. A null value with name "program" throws "program
	 * must not be null".
	 */
	static <T> T requireNotNull(T value, String name)
	{
		if (!isPresent(value))
		{
			throw new IllegalArgumentException(name + " must not be null");
		}

		return value;
	}

	/**
	 * Copies before scanning, so later changes to the caller's list cannot slip a null past the
	 * check. A null list fails under the given name, and a list such as [a, null] throws "<name>
	 * must not contain null entries".
	 */
	static <T> List<T> snapshotList(List<T> values, String name)
	{
		List<T> snapshot = new ArrayList<T>(requireNotNull(values, name));

		for (T value : snapshot)
		{
			if (!isPresent(value))
			{
				throw new IllegalArgumentException(name + " must not contain null entries");
			}
		}

		return immutableList(snapshot);
	}

	/**
	 * A null list gives an empty immutable list instead of an error. A non-null list still gets
	 * the full null-entry check.
	 */
	static <T> List<T> snapshotListOrEmpty(List<T> values, String name)
	{
		if (!isPresent(values))
		{
			return Collections.emptyList();
		}

		return snapshotList(values, name);
	}

	static String requireSource(String source)
	{
		return requireNotNull(source, "source");
	}

	static String requireSystemId(String systemId)
	{
		return requireNotNull(systemId, "systemId");
	}

	static CompilerOptions requireOptions(CompilerOptions options)
	{
		return requireNotNull(options, "options");
	}

	static XL16UProgram requireProgram(XL16UProgram program)
	{
		return requireNotNull(program, "program");
	}

	/**
	 * Returns what the program's requireSources returns, not necessarily the reference that was
	 * passed in.
	 */
	static XL16UProgram requireProgramWithSources(XL16UProgram program)
	{
		return requireProgram(program).requireSources();
	}

	/**
	 * The null check runs before checkDiagnostics, so a missing program fails with
	 * IllegalArgumentException rather than RecognitionException.
	 */
	static XL16UProgram requireProgramChecked(XL16UProgram program)
		throws RecognitionException
	{
		program = requireProgram(program);
		program.checkDiagnostics();
		return program;
	}

	static XL16UProgram requireProgramWithSourcesChecked(XL16UProgram program)
		throws RecognitionException
	{
		program = requireProgramWithSources(program);
		program.checkDiagnostics();
		return program;
	}

	/**
	 * Options are checked before the program, so when both are null the error names options.
	 */
	static XL16UProgram requireProgramWithOptionsChecked(XL16UProgram program, CompilerOptions options)
		throws RecognitionException
	{
		requireOptionsOnly(options);
		return requireProgramChecked(program);
	}

	static XL16UProgram requireProgramWithOptionsAndSourcesChecked(
		XL16UProgram program,
		CompilerOptions options
	) throws RecognitionException
	{
		requireOptionsOnly(options);
		return requireProgramWithSourcesChecked(program);
	}

	/**
	 * The legacy tree is checked before diagnostics run, so a missing tree is reported without
	 * running checkDiagnostics.
	 */
	static XL16UProgram requireProgramCheckedAndLegacyTree(XL16UProgram program, AST legacyTree)
		throws RecognitionException
	{
		program = requireProgram(program);
		requireLegacyTree(legacyTree);
		program.checkDiagnostics();

		return program;
	}

	static XL16UProgram requireProgramWithSourcesCheckedAndLegacyTree(XL16UProgram program, AST legacyTree)
		throws RecognitionException
	{
		program = requireProgramWithSources(program);
		requireLegacyTree(legacyTree);
		program.checkDiagnostics();

		return program;
	}

	static XL16UProgram requireProgramWithOptionsCheckedAndLegacyTree(
		XL16UProgram program,
		AST legacyTree,
		CompilerOptions options
	) throws RecognitionException
	{
		requireOptionsOnly(options);
		return requireProgramCheckedAndLegacyTree(program, legacyTree);
	}

	static XL16UProgram requireProgramWithOptionsAndSourcesCheckedAndLegacyTree(
		XL16UProgram program,
		AST legacyTree,
		CompilerOptions options
	) throws RecognitionException
	{
		requireOptionsOnly(options);
		return requireProgramWithSourcesCheckedAndLegacyTree(program, legacyTree);
	}

	static XL16UPreparedProgram requirePrepared(XL16UPreparedProgram prepared)
	{
		return requireNotNull(prepared, "prepared");
	}

	/**
	 * Checks the program's sources but returns the prepared program, discarding the result of
	 * requireSources.
	 */
	static XL16UPreparedProgram requirePreparedWithProgramSources(XL16UPreparedProgram prepared)
	{
		prepared = requirePrepared(prepared);
		requireProgramWithSources(prepared.getProgram());
		return prepared;
	}

	static XL16UPreparedProgram requirePreparedChecked(XL16UPreparedProgram prepared)
		throws RecognitionException
	{
		prepared = requirePrepared(prepared);
		requireProgramChecked(prepared.getProgram());
		return prepared;
	}

	static XL16UPreparedProgram requirePreparedWithProgramSourcesChecked(XL16UPreparedProgram prepared)
		throws RecognitionException
	{
		prepared = requirePreparedWithProgramSources(prepared);
		requireProgramWithSourcesChecked(prepared.getProgram());
		return prepared;
	}

	/**
	 * A prepared program without a legacy tree gets the same message as a null tree. A present
	 * tree is still passed through requireLegacyTree.
	 */
	static XL16UPreparedProgram requirePreparedWithLegacyTree(XL16UPreparedProgram prepared)
	{
		prepared = requirePrepared(prepared);

		if (!prepared.hasLegacyTree())
		{
			throw new IllegalArgumentException("legacyTree must not be null");
		}

		requireLegacyTree(prepared.getLegacyTree());
		return prepared;
	}

	/**
	 * Checks in order: prepared, options, legacy tree, program sources, then diagnostics. The
	 * first failing step decides the error.
	 */
	static XL16UPreparedProgram requirePreparedWithOptionsAndProgramSourcesChecked(
		XL16UPreparedProgram prepared,
		CompilerOptions options
	) throws RecognitionException
	{
		prepared = requirePrepared(prepared);
		requireOptionsOnly(options);
		requirePreparedWithLegacyTree(prepared);
		requireProgramWithSourcesChecked(prepared.getProgram());
		return prepared;
	}

	static AST requireLegacyTree(AST legacyTree)
	{
		return requireNotNull(legacyTree, "legacyTree");
	}

	/**
	 * Private alias for requireOptions, used by the combined checks.
	 */
	private static CompilerOptions requireOptionsOnly(CompilerOptions options)
	{
		return requireOptions(options);
	}

	/**
	 * Copies again so the returned list does not share the caller's backing list.
	 */
	private static <T> List<T> immutableList(List<T> values)
	{
		return Collections.unmodifiableList(new ArrayList<T>(values));
	}

	/**
	 * The single null test that every check in this class relies on.
	 */
	private static boolean isPresent(Object value)
	{
		return value != null;
	}
}
