/*
 * Command-line front end that reads leading "--" options into a preset CompilerOptions, runs
 * XL16UMigrationAnalyzer.analyzeFile on each remaining argument as a path, prints each report's
 * text to out, and turns the outcome into an exit code. Options must come before the file paths.
 */
package de.bramelin.xl.compiler.xl16u.migration;

import de.bramelin.xl.compiler.CompilerOptions;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Paths;

/**
 * Small command-line reporter for XL 1.6U migration analysis.
 */
public final class XL16UMigrationCliReporter
{
	/**
	 * Exit codes returned by run: 1 when any report has blockers, 2 for usage problems, 3 when a
	 * file fails to read or analyze.
	 */
	private static final int OK = 0;
	private static final int BLOCKERS = 1;
	private static final int USAGE_ERROR = 2;
	private static final int IO_ERROR = 3;

	private XL16UMigrationCliReporter ()
	{
	}

	/**
	 * CLI entry point.
	 * 
	 * @param args source file paths
	 */
	public static void main (String[] args)
	{
		int code = run(args, System.out, System.err);
		// Only non-zero codes call System.exit, so a clean run returns normally.
		if (code != OK)
		{
			System.exit(code);
		}
	}

	/**
	 * Runs the CLI with injectable output streams for tests and embedding.
	 * 
	 * @param args source file paths
	 * @param out stdout stream
	 * @param err stderr stream
	 * @return process-like exit code
	 */
	public static int run (String[] args, PrintStream out, PrintStream err)
	{
		XL16UContracts.requireNotNull(args, "args");
		XL16UContracts.requireNotNull(out, "out");
		XL16UContracts.requireNotNull(err, "err");
		// A help flag anywhere wins, even after a path: ["a.rgg", "-h"] prints usage and returns 0
		// without analyzing; empty args return 2.
		if (args.length == 0 || hasHelpFlag(args))
		{
			printUsage(out);
			return args.length == 0 ? USAGE_ERROR : OK;
		}
		CompilerOptions options = createDefaultOptions();
		int firstSource = parseOptions(args, options, err);
		if (firstSource < 0)
		{
			printUsage(err);
			return USAGE_ERROR;
		}
		// For example, ["--warnings=off"] yields firstSource 1, which equals the length, so no
		// files remain.
		if (firstSource >= args.length)
		{
			err.println("No source files were specified.");
			printUsage(err);
			return USAGE_ERROR;
		}
		boolean blockers = false;
		for (int i = firstSource; i < args.length; i++)
		{
			try
			{
				XL16UMigrationReport report = XL16UMigrationAnalyzer.analyzeFile(Paths.get(args[i]), options);
				out.print(report.renderText());
				// The flag only accumulates, so one blocked file makes the run return 1 while
				// later files are still analyzed.
				blockers |= report.hasBlockers();
			}
			catch (IOException e)
			{
				err.println("Cannot analyze " + args[i] + ": " + e.getMessage());
				// The first failure stops the loop, and reports already printed stay on out.
				return IO_ERROR;
			}
		}
		return blockers ? BLOCKERS : OK;
	}

	private static CompilerOptions createDefaultOptions ()
	{
		CompilerOptions options = new CompilerOptions();
		options.xlCompilerVersion = 1;
		options.xl16uWarningLevel = 1;
		options.xl16uStrictRuntimeRangeHandling = false;
		options.xl16uWarnForeignJavaBoundaryCalls = false;
		options.xl16uWarnPreferredUnitMismatch = true;
		options.xl16uShowNormalizedUnitDetails = false;
		options.xl16uShowFixHints = true;
		return options;
	}

	private static int parseOptions (String[] args, CompilerOptions options, PrintStream err)
	{
		int i = 0;
		// Scanning stops at the first argument without "--", so ["--warnings=verbose", "x.rgg"]
		// returns 1 with level 2, and any later "--" argument is treated as a path.
		while (i < args.length && args[i].startsWith("--"))
		{
			if (args[i].startsWith("--warnings="))
			{
				if (!setWarningLevel(options, args[i].substring("--warnings=".length())))
				{
					err.println("Unknown warning level: " + args[i]);
					return -1;
				}
				i++;
			}
			else
			{
				err.println("Unknown option: " + args[i]);
				return -1;
			}
		}
		return i;
	}

	/**
	 * Maps off, default and verbose to levels 0, 1 and 2; matching is exact and case-sensitive.
	 */
	private static boolean setWarningLevel (CompilerOptions options, String level)
	{
		if ("off".equals(level))
		{
			options.xl16uWarningLevel = 0;
			return true;
		}
		if ("default".equals(level))
		{
			options.xl16uWarningLevel = 1;
			return true;
		}
		if ("verbose".equals(level))
		{
			options.xl16uWarningLevel = 2;
			return true;
		}
		return false;
	}

	private static boolean hasHelpFlag (String[] args)
	{
		for (int i = 0; i < args.length; i++)
		{
			if ("--help".equals(args[i]) || "-h".equals(args[i]))
			{
				return true;
			}
		}
		return false;
	}

	private static void printUsage (PrintStream out)
	{
		out.println("Usage: XL16UMigrationCliReporter [--warnings=off|default|verbose] <source.rgg>...");
	}
}
