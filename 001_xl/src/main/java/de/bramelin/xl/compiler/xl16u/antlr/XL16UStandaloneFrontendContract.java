package de.bramelin.xl.compiler.xl16u.antlr;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Describes the layout and integration rules of the standalone XL 1.6U
 * ANTLR front end.
 */
public final class XL16UStandaloneFrontendContract {

	/** Package of the front-end facade. */
	public static final String FACADE_PACKAGE =
			"de.bramelin.xl.compiler.xl16u.antlr";

	/** Package reserved for generated ANTLR classes. */
	public static final String GENERATED_PACKAGE =
			"de.bramelin.xl.compiler.xl16u.antlr.generated";

	/** Standalone XL 1.6U grammar. */
	public static final String GRAMMAR_PATH =
			"XL-Compiler/src/main/antlr4/de/bramelin/xl/compiler/xl16u/antlr/generated/XL16U.g4";

	/** Output directory for generated sources in the compiler module. */
	public static final String GENERATED_SOURCE_DIRECTORY =
			"XL-Compiler/target/generated-sources/antlr4";

	/** Class name of the parser integration seam. */
	public static final String PARSER_INTEGRATION_SEAM =
			"de.bramelin.xl.compiler.xl16u.XL16UParserIntegrationSeam";

	/** Legacy grammar files. */
	private static final List<String> LEGACY_GRAMMAR_PATHS =
			Collections.unmodifiableList(Arrays.asList(
					"XL-Compiler/src/main/resources/de/bramelin/xl/parser/XL.g",
					"XL-Compiler/src/main/resources/de/bramelin/xl/compiler/Compiler.tree.g"));

	/**
	 * This class holds only static constants and queries and is never instantiated.
	 */
	private XL16UStandaloneFrontendContract() {
	}

	public static String getFacadePackage() {
		return FACADE_PACKAGE;
	}

	public static String getGeneratedPackage() {
		return GENERATED_PACKAGE;
	}

	public static String getGrammarPath() {
		return GRAMMAR_PATH;
	}

	public static String getGeneratedSourceDirectory() {
		return GENERATED_SOURCE_DIRECTORY;
	}

	public static String getParserIntegrationSeam() {
		return PARSER_INTEGRATION_SEAM;
	}

	public static List<String> getLegacyGrammarPaths() {
		// The same unmodifiable list is handed to every caller, so attempts to add or remove
		// entries throw UnsupportedOperationException.
		return LEGACY_GRAMMAR_PATHS;
	}

	/**
	 * Returns whether {@code path} identifies a legacy grammar. Backslashes in
	 * {@code path} are treated as forward slashes.
	 */
	public static boolean isLegacyGrammarPath(String path) {
		XL16UContracts.requireNotNull(path, "path");
		// Only exact matches count. The path must be one of the two repository-relative paths,
		// with backslashes being the only thing normalised. So
		// "XL-Compiler\src\main\resources\de\grogra\xl\parser\XL.g" matches, while an absolute
		// path or one starting with "./" does not.
		return LEGACY_GRAMMAR_PATHS.contains(path.replace('\\', '/'));
	}

	/** Generated ANTLR classes must stay behind the facade package. */
	public static boolean isGeneratedParserPackageAllowedToLeak(String packageName) {
		XL16UContracts.requireNotNull(packageName, "packageName");
		// The answer is false for every package name, even the facade package itself, so the
		// argument only goes through the null check.
		return false;
	}

	/**
	 * A failed XL 1.6U parse never falls back silently to the legacy parser.
	 */
	public static boolean shouldSilentlyFallbackToLegacyParser() {
		return false;
	}

	/** The experimental route is opt-in only. */
	public static boolean isExperimentalRouteOptInOnly() {
		return true;
	}

	public static String describeInitialAstPolicy() {
		return "Generated ANTLR parse trees are hidden behind the XL 1.6U facade "
				+ "and converted into XL 1.6U-owned parse/lowering records; generated "
				+ "classes must not become broad compiler API types.";
	}
}
