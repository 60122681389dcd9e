package de.bramelin.xl.compiler.xl16u;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bramelin.grammar.RecognitionException;
import de.bramelin.xl.compiler.CompilerOptions;
import de.bramelin.xl.compiler.diagnostics.XLDiagnostic;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The callable and unit passes of the front end, through processProgram.
 */
class XL16UCallablePassTest
{
	private static XL16UProgram process(String source) throws Exception
	{
		CompilerOptions options = new CompilerOptions();
		options.xlCompilerVersion = 1;
		return XL16UDedicatedParsePath.processProgram(source, "Model.rgg", options);
	}

	private static List<String> ruleIds(XL16UProgram program)
	{
		List<String> ids = new ArrayList<String>();
		for (RecognitionException e : program.getDiagnostics().toArray())
		{
			ids.add(((XLDiagnostic) e).getRuleId());
		}
		return ids;
	}

	@Test
	void lowersHeadersModulesAndSourceUnits() throws Exception
	{
		XL16UProgram program = process(
			"unit hand = 8 cm;\n"
			+ "module Bud(float<LENGTH> len<cm>) extends Sphere(0.1);\n"
			+ "float<LENGTH> twice(float<LENGTH> x) { return x + x; }\n"
			+ "float<TIME> twice(float<TIME> t) { return t + t; }\n"
			+ "void init() [ Axiom ==> Bud(2 hand); ]\n"
			+ "void run() { float<LENGTH> h = twice(3 cm); }\n");
		String lowered = program.getCompatibilitySource();
		assertTrue(ruleIds(program).isEmpty(), ruleIds(program).toString());
		assertFalse(lowered.contains("unit hand"), lowered);
		assertTrue(lowered.contains("module Bud(float len) extends Sphere(0.1);"), lowered);
		assertTrue(lowered.contains("float twice$xl16u$float$semantic$LENGTH(float x) {"), lowered);
		assertTrue(lowered.contains("float twice$xl16u$float$semantic$TIME$2(float t) {"), lowered);
		assertTrue(lowered.contains("Bud(0.16f)"), lowered);
		assertTrue(lowered.contains("= twice$xl16u$float$semantic$LENGTH(0.03f)"), lowered);
		assertEquals(3, program.getCallables().values().size());
	}

	@Test
	void reportsBrokenContracts() throws Exception
	{
		// The '[' after a module's instantiation rule is part of its statement, so the module's
		// unknown type is still found.
		List<String> ids = ruleIds(process(
			"module Seg(float<LENGHT> len) ==> F(len) [RU(30) F(len)];\n"
			+ "float<LENGTH> f(float<LENGTH> x<cm>[10, 0]) { return x; }\n"
			+ "float<LENGTH> g(float<LENGTH x) { return x; }\n"));
		assertEquals(List.of("XL16U-PHYSICAL-TYPE-UNKNOWN", "XL16U-RANGE-BOUND-ORDER",
			"XL16U-PARAMETER-PHYSICAL-SYNTAX"), ids);
		assertEquals(List.of("XL16U-SOURCE-UNIT-DECLARATION"), ruleIds(process("unit bad = 0 cm;\n")));
	}
}
