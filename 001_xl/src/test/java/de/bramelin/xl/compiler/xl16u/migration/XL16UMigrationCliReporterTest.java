package de.bramelin.xl.compiler.xl16u.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The migration report as its command line runs it, on the sample sources in the test resources.
 */
class XL16UMigrationCliReporterTest
{
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();

	private int run(String... args)
	{
		return XL16UMigrationCliReporter.run(args, new PrintStream(out, true, StandardCharsets.UTF_8),
			new PrintStream(err, true, StandardCharsets.UTF_8));
	}

	private static String sample(String name) throws Exception
	{
		return Paths.get(XL16UMigrationCliReporterTest.class.getResource("/" + name).toURI()).toString();
	}

	@Test
	void reportsCleanSamples() throws Exception
	{
		assertEquals(0, run("--warnings=verbose", sample("stem.rgg"), sample("plot.rgg")), out + "" + err);
		String report = out.toString(StandardCharsets.UTF_8);
		assertTrue(report.contains("summary: blockers=0, warnings=1, info=9, diagnostics=1, physicalSymbols=6, "
			+ "rangedSymbols=3, aliases=1, callables=3, foreignBoundaryCallSites=0, frontendRoute=ANTLR, "
			+ "frontendParsed=true"), report);
		assertTrue(report.contains("[WARNING] migration.bare-physical-literal"), report);
		assertTrue(report.contains("[INFO] migration.alias: XL 1.6U recognized 1 nominal alias definition."), report);
		assertTrue(report.contains("[INFO] migration.callable: XL 1.6U recognized 3 callable signatures."), report);
		assertTrue(report.contains("summary: blockers=0, warnings=0, info=4, diagnostics=0, physicalSymbols=2, "
			+ "rangedSymbols=1, aliases=0, callables=1"), report);
	}

	@Test
	void rejectsBadUsage()
	{
		assertEquals(2, run());
		assertEquals(2, run("--warnings=loud", "stem.rgg"));
		assertTrue(err.toString(StandardCharsets.UTF_8).contains("Unknown warning level: --warnings=loud"));
		assertEquals(2, run("--warnings=off"));
		assertTrue(err.toString(StandardCharsets.UTF_8).contains("No source files were specified."));
		out.reset();
		assertEquals(0, run("stem.rgg", "--help"));
		assertTrue(out.toString(StandardCharsets.UTF_8).startsWith("Usage: XL16UMigrationCliReporter"));
	}

	@Test
	void stopsAtUnreadableFile() throws Exception
	{
		assertEquals(3, run(sample("plot.rgg"), "missing.rgg", sample("stem.rgg")));
		assertTrue(err.toString(StandardCharsets.UTF_8).startsWith("Cannot analyze missing.rgg"));
		assertEquals(1, out.toString(StandardCharsets.UTF_8).split("XL 1.6U migration report").length - 1);
	}

	@Test
	void syntaxErrorIsBlocker() throws Exception
	{
		assertEquals(1, run(sample("broken.rgg"), sample("plot.rgg")));
		String report = out.toString(StandardCharsets.UTF_8);
		assertTrue(report.contains("- [BLOCKER] migration.syntax: XL 1.6U migration analysis could not parse the source"),
			report);
		assertTrue(report.contains("missing ')' at ';'"), report);
	}

	@Test
	void findsHeadersAfterReturnRangesRuleBlocksAndAnnotations(@TempDir Path dir) throws Exception
	{
		Path source = Files.writeString(dir.resolve("model.rgg"), "module A;\n"
			+ "double share(double v)[0,1] { return v; }\n"
			+ "public class Model {\n\tpublic void step() [ A ==> A; ]\n\t@Deprecated\n"
			+ "\tpublic float<LENGTH> grow(float<LENGTH> x)<cm> { return x; }\n"
			+ "\tvoid log(float v /* raw */) { }\n}\n");
		assertEquals(0, run(source.toString()), out + "" + err);
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("callables=2, "), out.toString());
	}
}
