/*
 * Turns a family emission result into an unmodifiable list of instructions, one for each emission
 * in the order getEmissions yields them. Fixed switch tables give each instruction a kind, a
 * backend target and a runtime-hook flag, all derived from its operation. While an instruction is
 * built, its emitted text is scanned for a unit runtime helper call whose literal arguments give a
 * scale, an offset and a temperature-difference flag. Its symbol metadata is resolved from the
 * emission or from the registry shared by every instruction. The constructor builds all lookup
 * maps and filtered lists once, so later queries only read precomputed unmodifiable data.
 * Readiness and fallback checks combine these lists with the emission result's own status.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.types.DimensionVector;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadataRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Resolved, non-emitting model derived from materialized family-owned emissions.
 * Each emission becomes a typed instruction that is indexed by family,
 * capability, instruction kind and backend target.
 */
final class XL16UAstOwnedBackendCodegenIrResult {

	/**
	 * Each constant except UNSUPPORTED comes from exactly one family operation in
	 * mapInstructionKind. UNSUPPORTED catches every operation the switch does not list, and such
	 * instructions block readiness and force the compatibility fallback.
	 */
	static enum InstructionKind {

		DECLARE_VARIABLE,

		DECLARE_RANGE,

		DECLARE_PHYSICAL,

		APPLY_ALIAS_METADATA,

		APPLY_PREFERRED_UNIT_METADATA,

		RETURN_VALUE,

		ASSIGN_VALUE,

		INCREMENT_VALUE,

		EVALUATE_EXPRESSION,

		/**
		 * Counts as source-expression demand unless the call is a plain ordinary call.
		 */
		INVOKE_CALL,

		CAST_VALUE,

		REGISTER_CALLABLE_SIGNATURE,

		APPLY_SYMBOL_METADATA,

		UNSUPPORTED
	}

	/**
	 * Chosen from the instruction kind by mapBackendTarget. STATEMENT_BYTECODE and
	 * EXPRESSION_BYTECODE make emitsBytecode true, and METADATA_MODEL and CALLABLE_REGISTRY make
	 * isMetadataOnly true. DECLARATION_STATE and UNSUPPORTED fall in neither group.
	 */
	public static enum BackendTarget {

		DECLARATION_STATE,

		STATEMENT_BYTECODE,

		EXPRESSION_BYTECODE,

		CALLABLE_REGISTRY,

		METADATA_MODEL,

		UNSUPPORTED
	}

	/**
	 * Parsed view of a unit runtime helper call with four arguments: the value expression, a
	 * scale, an offset and a temperature-difference flag. Instances are built only by fromText, so
	 * every instance holds a known direction and literal numbers.
	 */
	public static final class PhysicalValueRuntimeHelperCall {

		/**
		 * fromText searches for this prefix anywhere in the text, so a helper call nested inside a
		 * larger expression is still found, but only the first occurrence is parsed.
		 */
		private static final String UNIT_RUNTIME_PREFIX = "XL16UUnitRuntime.";

		private final String methodName;
		private final XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection direction;
		/**
		 * Null when the method name ends in neither "Float" nor "Double". Unlike a missing
		 * direction, this does not stop parsing.
		 */
		private final XL16UNumericType numericType;
		/**
		 * Source text of the first argument, trimmed but not evaluated or parsed further.
		 */
		private final String valueExpression;
		private final double scaleToCanonical;
		private final double offsetToCanonical;
		private final boolean temperatureDifference;

		private PhysicalValueRuntimeHelperCall(
				String methodName,
				XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection direction,
				XL16UNumericType numericType,
				String valueExpression,
				double scaleToCanonical,
				double offsetToCanonical,
				boolean temperatureDifference) {
			this.methodName = methodName;
			this.direction = direction;
			this.numericType = numericType;
			this.valueExpression = valueExpression;
			this.scaleToCanonical = scaleToCanonical;
			this.offsetToCanonical = offsetToCanonical;
			this.temperatureDifference = temperatureDifference;
		}

		/**
		 * Returns null at the first check that fails, so null means "no usable helper call" and
		 * the instruction is still built without one. Example: for "y =
		 * XL16UUnitRuntime.toCanonicalDouble(x, 2.5, 1.0f, false)" the method is
		 * "toCanonicalDouble", the direction NORMALIZE_TO_CANONICAL, the type DOUBLE, the value
		 * "x", the scale 2.5, the offset 1.0 and the flag false.
		 */
		private static PhysicalValueRuntimeHelperCall fromText(String text) {
			if (text == null) {
				return null;
			}

			int prefix = text.indexOf(UNIT_RUNTIME_PREFIX);
			if (prefix < 0) {
				return null;
			}

			// The name runs from just after the prefix to the first '(' after it. A space before
			// the parenthesis therefore ends up in the name, and the suffix checks in
			// numericTypeForMethodName then miss it.
			int methodStart = prefix + UNIT_RUNTIME_PREFIX.length();
			int open = text.indexOf('(', methodStart);
			if (open < 0) {
				return null;
			}

			String methodName = text.substring(methodStart, open);
			XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection direction =
				directionForMethodName(methodName);
			XL16UNumericType numericType = numericTypeForMethodName(methodName);
			// Only the direction is required here. A name such as "toCanonicalInt" is accepted
			// with a null numeric type.
			if (direction == null) {
				return null;
			}

			// Parentheses are balanced from the opening one, so nested calls inside the value
			// argument do not end the argument list early. Unbalanced text yields -1 and no
			// helper.
			int close = matchingCloseParen(text, open);
			if (close < 0) {
				return null;
			}

			// Exactly four top-level arguments are required, and any text after the matching ')'
			// is ignored.
			List<String> arguments = topLevelArguments(text.substring(open + 1, close));
			if (arguments.size() != 4) {
				return null;
			}

			// Arguments two to four must be plain literals. An expression such as "k * 2" in the
			// scale slot makes parsing fail and drops the whole helper.
			Double scale = parseDoubleLiteral(arguments.get(1));
			Double offset = parseDoubleLiteral(arguments.get(2));
			Boolean temperatureDifference = parseBooleanLiteral(arguments.get(3));
			if (scale == null || offset == null || temperatureDifference == null) {
				return null;
			}

			return new PhysicalValueRuntimeHelperCall(
				methodName,
				direction,
				numericType,
				arguments.get(0).trim(),
				scale.doubleValue(),
				offset.doubleValue(),
				temperatureDifference.booleanValue());
		}

		/**
		 * Only the start of the name decides the direction, and "fromCanonical" is tested first. A
		 * null or other name yields null, which fromText treats as no helper.
		 */
		private static XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection
				directionForMethodName(String methodName) {
			if (methodName != null && methodName.startsWith("fromCanonical")) {
				return XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection.PROJECT_FROM_CANONICAL;
			}
			if (methodName != null && methodName.startsWith("toCanonical")) {
				return XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection.NORMALIZE_TO_CANONICAL;
			}
			return null;
		}

		private static XL16UNumericType numericTypeForMethodName(String methodName) {
			if (methodName != null && methodName.endsWith("Float")) {
				return XL16UNumericType.FLOAT;
			}
			if (methodName != null && methodName.endsWith("Double")) {
				return XL16UNumericType.DOUBLE;
			}
			return null;
		}

		/**
		 * Scanning starts at the '(' at index open, so depth is 1 at once. Example: "(a(b),c)"
		 * with open 0 goes to depth 1, then 2 at the inner '(', back to 1 at its ')', and reaches
		 * 0 at the last ')', so index 7 is returned.
		 */
		private static int matchingCloseParen(String text, int open) {
			int depth = 0;
			for (int i = open; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '(') {
					depth++;
				} else if (c == ')' && --depth == 0) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * Splits on commas at parenthesis depth zero and keeps surrounding spaces for callers to
		 * trim. For "x, g(1, 2), 0.5, true" it gives "x", " g(1, 2)", " 0.5" and " true". An empty
		 * string gives one empty part, and only parentheses change the depth.
		 */
		private static List<String> topLevelArguments(String arguments) {
			ArrayList<String> parts = new ArrayList<String>();
			int depth = 0;
			int start = 0;
			for (int i = 0; i < arguments.length(); i++) {
				char c = arguments.charAt(i);
				if (c == '(') {
					depth++;
				} else if (c == ')') {
					depth--;
				} else if (c == ',' && depth == 0) {
					parts.add(arguments.substring(start, i));
					start = i + 1;
				}
			}
			// The text after the last comma is always added, so the result size is the number of
			// depth-zero commas plus one.
			parts.add(arguments.substring(start));
			return parts;
		}

		/**
		 * Strips one trailing Java type suffix before Double.valueOf, so "2.5f", "2.5D" and "2.5"
		 * all give 2.5. Text that does not parse returns null instead of throwing.
		 */
		private static Double parseDoubleLiteral(String text) {
			if (text == null) {
				return null;
			}
			String normalized = text.trim();
			if (normalized.endsWith("d") || normalized.endsWith("D")
					|| normalized.endsWith("f") || normalized.endsWith("F")) {
				normalized = normalized.substring(0, normalized.length() - 1);
			}
			try {
				return Double.valueOf(normalized);
			} catch (NumberFormatException e) {
				return null;
			}
		}

		/**
		 * Accepts only the exact lowercase words after trimming. "TRUE" or "1" give null, which
		 * rejects the helper.
		 */
		private static Boolean parseBooleanLiteral(String text) {
			if (text == null) {
				return null;
			}
			String normalized = text.trim();
			if ("true".equals(normalized)) {
				return Boolean.TRUE;
			}
			if ("false".equals(normalized)) {
				return Boolean.FALSE;
			}
			return null;
		}

		public String getMethodName() {
			return methodName;
		}

		public XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection getDirection() {
			return direction;
		}

		public XL16UNumericType getNumericType() {
			return numericType;
		}

		public String getValueExpression() {
			return valueExpression;
		}

		public double getScaleToCanonical() {
			return scaleToCanonical;
		}

		public double getOffsetToCanonical() {
			return offsetToCanonical;
		}

		public boolean isTemperatureDifference() {
			return temperatureDifference;
		}
	}

	/**
	 * Wraps one family emission with its derived kind, target, id, helper call and resolved
	 * metadata, all set once in the constructor. The many accessors forward to the emission, the
	 * alias definition or the symbol metadata, and return null, NaN or false when the part they
	 * read is absent.
	 */
	@SuppressWarnings("deprecation")
	public static final class IrInstruction {

		private final XL16UAstOwnedBackendFamilyEmissionResult.FamilyEmission emission;
		private final InstructionKind instructionKind;
		private final BackendTarget backendTarget;
		/**
		 * Fixed per kind by mapMayRequireRuntimeHook; requiresRuntimeHookExecutableRoute narrows
		 * it further.
		 */
		private final boolean mayRequireRuntimeHook;
		private final String instructionId;
		private final AST ast;
		private final int tokenType;
		private final String text;
		/**
		 * Forced to normalization for DECLARE_PHYSICAL and otherwise taken from the parsed helper
		 * call. It is null when neither applies, which keeps the instruction out of every
		 * physical-value list.
		 */
		private final XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection
			physicalValueDirection;
		private final PhysicalValueRuntimeHelperCall physicalValueRuntimeHelperCall;
		private final XL16USymbolMetadata symbolMetadata;
		private final XL16UAliasDefinition aliasDefinition;
		private final XL16UCallExpressionSite callSite;
		private final XL16UCastExpressionSite castSite;

		private static IrInstruction fromEmission(
				XL16UAstOwnedBackendFamilyEmissionResult.FamilyEmission emission,
				XL16USymbolMetadataRegistry symbolMetadata) {
			return new IrInstruction(emission, symbolMetadata);
		}

		/**
		 * Order matters here. The kind must be mapped before the target, hook flag and id, and the
		 * helper call must be parsed from the text before the direction can be chosen.
		 */
		private IrInstruction(
				XL16UAstOwnedBackendFamilyEmissionResult.FamilyEmission emission,
				XL16USymbolMetadataRegistry symbolMetadataRegistry) {
			this.emission = XL16UContracts.requireNotNull(emission, "emission");
			this.instructionKind = mapInstructionKind(emission.getOperation());
			this.backendTarget = mapBackendTarget(instructionKind);
			this.mayRequireRuntimeHook = mapMayRequireRuntimeHook(instructionKind);
			// Example: emission id "e3" with kind INVOKE_CALL gives "e3#codegen-ir#invoke_call".
			// Locale.ROOT keeps the lower-casing independent of the default locale.
			this.instructionId = emission.getEmissionId() + "#codegen-ir#"
				+ instructionKind.name().toLowerCase(Locale.ROOT);
			this.ast = emission.getEmittedAst();
			this.tokenType = emission.getEmittedTokenType();
			this.text = emission.getEmittedText();
			this.physicalValueRuntimeHelperCall =
				PhysicalValueRuntimeHelperCall.fromText(text);
			this.physicalValueDirection =
				physicalValueDirectionForInstruction(instructionKind, physicalValueRuntimeHelperCall);
			this.symbolMetadata = resolveSymbolMetadata(
				emission,
				symbolMetadataRegistry,
				ast,
				text);
			this.aliasDefinition = emission.getAliasDefinition();
			this.callSite = emission.getCallSite();
			this.castSite = emission.getCastSite();
		}

		/**
		 * DECLARE_PHYSICAL takes precedence over any helper call in the text, so a declaration
		 * whose text holds a fromCanonical call is still a normalization.
		 */
		private static XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection
				physicalValueDirectionForInstruction(
					InstructionKind instructionKind,
					PhysicalValueRuntimeHelperCall helperCall) {
			if (instructionKind == InstructionKind.DECLARE_PHYSICAL) {
				return XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection.NORMALIZE_TO_CANONICAL;
			}
			if (helperCall == null) {
				return null;
			}
			return helperCall.getDirection();
		}

		/**
		 * Resolves in three steps: metadata carried by the emission, then the registry entry for
		 * the AST node, then the registry entry for the emitted text. The first non-null result
		 * wins. The outer constructor always passes a registry, so the null check only matters for
		 * other callers.
		 */
		private static XL16USymbolMetadata resolveSymbolMetadata(
				XL16UAstOwnedBackendFamilyEmissionResult.FamilyEmission emission,
				XL16USymbolMetadataRegistry symbolMetadata,
				AST ast,
				String text) {
			if (emission.hasSymbolMetadata()) {
				return emission.getSymbolMetadata();
			}
			if (symbolMetadata == null) {
				return null;
			}
			XL16USymbolMetadata metadata = symbolMetadata.get(ast);
			return metadata != null ? metadata : symbolMetadata.get(text);
		}

		public XL16UAstOwnedBackendFamilyEmissionResult.FamilyEmission getEmission() {
			return emission;
		}

		public InstructionKind getInstructionKind() {
			return instructionKind;
		}

		public BackendTarget getBackendTarget() {
			return backendTarget;
		}

		public String getInstructionId() {
			return instructionId;
		}

		public AST getAst() {
			return ast;
		}

		public int getTokenType() {
			return tokenType;
		}

		public String getText() {
			return text;
		}

		public XL16USymbolMetadata getSymbolMetadata() {
			return symbolMetadata;
		}

		public XL16UAliasDefinition getAliasDefinition() {
			return aliasDefinition;
		}

		public XL16UCallExpressionSite getCallSite() {
			return callSite;
		}

		public XL16UCastExpressionSite getCastSite() {
			return castSite;
		}

		public XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection
				getPhysicalValueDirection() {
			return physicalValueDirection;
		}

		public PhysicalValueRuntimeHelperCall getPhysicalValueRuntimeHelperCall() {
			return physicalValueRuntimeHelperCall;
		}

		public boolean hasPhysicalValueRuntimeHelperCall() {
			return physicalValueRuntimeHelperCall != null;
		}

		public String getPhysicalValueRuntimeHelperMethodName() {
			return hasPhysicalValueRuntimeHelperCall()
				? physicalValueRuntimeHelperCall.getMethodName()
				: null;
		}

		public XL16UNumericType getPhysicalValueRuntimeHelperNumericType() {
			return hasPhysicalValueRuntimeHelperCall()
				? physicalValueRuntimeHelperCall.getNumericType()
				: null;
		}

		/**
		 * Returns NaN without a helper call. NaN compares unequal to everything, so callers should
		 * test hasPhysicalValueRuntimeHelperCall rather than compare the value.
		 */
		public double getPhysicalValueRuntimeHelperScaleToCanonical() {
			return hasPhysicalValueRuntimeHelperCall()
				? physicalValueRuntimeHelperCall.getScaleToCanonical()
				: Double.NaN;
		}

		public double getPhysicalValueRuntimeHelperOffsetToCanonical() {
			return hasPhysicalValueRuntimeHelperCall()
				? physicalValueRuntimeHelperCall.getOffsetToCanonical()
				: Double.NaN;
		}

		/**
		 * False both when there is no helper and when its flag is false;
		 * hasPhysicalValueRuntimeHelperCall tells the two cases apart.
		 */
		public boolean isPhysicalValueRuntimeHelperTemperatureDifference() {
			return hasPhysicalValueRuntimeHelperCall()
				&& physicalValueRuntimeHelperCall.isTemperatureDifference();
		}

		public boolean hasPhysicalValueDirection() {
			return physicalValueDirection != null;
		}

		public boolean isPhysicalValueNormalizationInstruction() {
			return physicalValueDirection
				== XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection.NORMALIZE_TO_CANONICAL;
		}

		public boolean isPhysicalValueProjectionInstruction() {
			return physicalValueDirection
				== XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection.PROJECT_FROM_CANONICAL;
		}

		public boolean hasSymbolMetadata() {
			return symbolMetadata != null;
		}

		public boolean hasAliasDefinition() {
			return aliasDefinition != null;
		}

		public boolean hasCallSite() {
			return callSite != null;
		}

		public boolean hasCastSite() {
			return castSite != null;
		}

		public XL16UCastExpressionSyntax getCastSyntax() {
			return hasCastSite() ? castSite.getSyntax() : null;
		}

		/**
		 * True only for cast sites whose syntax kind is NOMINAL_ALIAS_CAST, and getCastAliasName
		 * reads the alias name only in that case.
		 */
		public boolean isNominalAliasCastInstruction() {
			return hasCastSite()
				&& castSite.getSyntax().getKind()
					== XL16UCastExpressionSyntax.Kind.NOMINAL_ALIAS_CAST;
		}

		/**
		 * Matches a call to an ordinary function with no symbol metadata and no physical
		 * direction. Such instructions are exempt from both executable routes, so they always land
		 * in the non-executable list even though INVOKE_CALL may require a runtime hook.
		 */
		public boolean isPlainOrdinaryCallInstruction() {
			return hasCallSite()
				&& callSite.getSyntax().getKind()
					== XL16UCallExpressionSyntax.Kind.ORDINARY_CALL
				&& !hasSymbolMetadata()
				&& !hasPhysicalValueDirection();
		}

		public String getCastAliasName() {
			return isNominalAliasCastInstruction()
				? castSite.getSyntax().getAliasName()
				: null;
		}

		/**
		 * The alias definition comes straight from the emission, separately from the resolved
		 * symbol metadata, so an instruction may have one without the other.
		 */
		public XL16UNumericType getAliasNumericType() {
			return hasAliasDefinition() ? aliasDefinition.getNumericType() : null;
		}

		public XL16UPhysicalType getAliasUnderlyingType() {
			return hasAliasDefinition() ? aliasDefinition.getUnderlyingType() : null;
		}

		public XL16UUnit getAliasDefaultPreferredUnit() {
			return hasAliasDefinition() ? aliasDefinition.getDefaultPreferredUnit() : null;
		}

		public boolean hasAliasDefaultPreferredUnit() {
			return hasAliasDefinition() && aliasDefinition.hasDefaultPreferredUnit();
		}

		public XL16URangeInterval getAliasDefaultRange() {
			return hasAliasDefinition() ? aliasDefinition.getDefaultRange() : null;
		}

		public boolean hasAliasDefaultRange() {
			return hasAliasDefinition() && aliasDefinition.hasDefaultRange();
		}

		/**
		 * These readers forward to the resolved symbol metadata and give null or false when none
		 * was found. An instruction without metadata therefore reports no physical type, unit,
		 * alias name or range.
		 */
		public XL16UNumericType getErasedNumericType() {
			return hasSymbolMetadata() ? symbolMetadata.getErasedNumericType() : null;
		}

		public XL16UPhysicalType getPhysicalType() {
			return hasSymbolMetadata() ? symbolMetadata.getPhysicalType() : null;
		}

		public boolean hasPhysicalType() {
			return hasSymbolMetadata() && symbolMetadata.hasPhysicalType();
		}

		public DimensionVector getCanonicalPhysicalType() {
			return hasSymbolMetadata() ? symbolMetadata.getCanonicalPhysicalType() : null;
		}

		public XL16UUnit getPreferredUnit() {
			return hasSymbolMetadata() ? symbolMetadata.getPreferredUnit() : null;
		}

		public boolean hasPreferredUnit() {
			return hasSymbolMetadata() && symbolMetadata.hasPreferredUnit();
		}

		public String getNominalAliasName() {
			return hasSymbolMetadata() ? symbolMetadata.getNominalAliasName() : null;
		}

		public boolean hasNominalAliasName() {
			return hasSymbolMetadata() && symbolMetadata.hasNominalAliasName();
		}

		public XL16URangeInterval getRange() {
			return hasSymbolMetadata() ? symbolMetadata.getRange() : null;
		}

		public boolean hasRange() {
			return hasSymbolMetadata() && symbolMetadata.hasRange();
		}

		public XL16UAstOwnedBackendConsumer.Family getFamily() {
			return emission.getFamily();
		}

		public XL16UAstOwnedBackendConsumer.Capability getCapability() {
			return emission.getCapability();
		}

		public XL16UAstOwnedBackendFamilyResult.Operation getOperation() {
			return emission.getOperation();
		}

		/**
		 * Both the mapped kind and the emission's own support flag must agree.
		 */
		public boolean isSupportedInstruction() {
			return instructionKind != InstructionKind.UNSUPPORTED
				&& emission.isSupportedEmission();
		}

		public boolean emitsBytecode() {
			return backendTarget == BackendTarget.STATEMENT_BYTECODE
				|| backendTarget == BackendTarget.EXPRESSION_BYTECODE;
		}

		public boolean isMetadataOnly() {
			return backendTarget == BackendTarget.METADATA_MODEL
				|| backendTarget == BackendTarget.CALLABLE_REGISTRY;
		}

		public boolean mayRequireRuntimeHook() {
			return mayRequireRuntimeHook;
		}

		/**
		 * Example: DECLARE_PHYSICAL has the hook flag and a normalization direction, so it returns
		 * true. A CAST_VALUE whose text holds a fromCanonical helper is a projection, so it
		 * returns false here and true in requiresSourceExpressionExecutableRoute.
		 */
		public boolean requiresRuntimeHookExecutableRoute() {
			if (isPlainOrdinaryCallInstruction()) {
				return false;
			}
			return mayRequireRuntimeHook() && !isPhysicalValueProjectionInstruction();
		}

		/**
		 * Independent of the hook route. An INVOKE_CALL that is neither a plain ordinary call nor
		 * a projection passes both checks, so it appears in both demand lists.
		 */
		public boolean requiresSourceExpressionExecutableRoute() {
			if (isPlainOrdinaryCallInstruction()) {
				return false;
			}
			return instructionKind == InstructionKind.INVOKE_CALL
				|| isNominalAliasCastInstruction()
				|| isPhysicalValueProjectionInstruction();
		}
	}

	private final XL16UAstOwnedBackendFamilyEmissionResult emissionResult;
	/**
	 * Never null after construction, because a freshly created registry replaces a null argument.
	 */
	private final XL16USymbolMetadataRegistry symbolMetadata;
	/**
	 * Holds the instructions in emission order. Every index and filtered list below is derived
	 * from it and keeps that order.
	 */
	private final List<IrInstruction> instructions;
	/**
	 * Each map holds an entry for every enum constant, even one with no instructions, so
	 * getInstructions and getInstructionCount never meet a missing key.
	 */
	private final Map<XL16UAstOwnedBackendConsumer.Family, List<IrInstruction>> instructionsByFamily;
	private final Map<XL16UAstOwnedBackendConsumer.Capability, List<IrInstruction>>
		instructionsByCapability;
	private final Map<InstructionKind, List<IrInstruction>> instructionsByKind;
	private final Map<BackendTarget, List<IrInstruction>> instructionsByTarget;
	private final List<IrInstruction> bytecodeInstructions;
	private final List<IrInstruction> metadataOnlyInstructions;
	private final List<IrInstruction> runtimeHookCandidateInstructions;
	private final List<IrInstruction> runtimeHookExecutableDemandInstructions;
	private final List<IrInstruction> sourceExpressionExecutableDemandInstructions;
	private final List<IrInstruction> nonExecutableInstructions;
	private final List<IrInstruction> physicalValueInstructions;
	private final List<IrInstruction> physicalValueNormalizationInstructions;
	private final List<IrInstruction> physicalValueProjectionInstructions;
	/**
	 * Same list object as the UNSUPPORTED entry of instructionsByKind.
	 */
	private final List<IrInstruction> unsupportedInstructions;

	/**
	 * Without a registry argument, lookups go to a freshly created registry that nothing in this
	 * class fills.
	 */
	static XL16UAstOwnedBackendCodegenIrResult fromEmissionResult(
			XL16UAstOwnedBackendFamilyEmissionResult emissionResult) {
		return new XL16UAstOwnedBackendCodegenIrResult(emissionResult, null);
	}

	static XL16UAstOwnedBackendCodegenIrResult fromEmissionResult(
			XL16UAstOwnedBackendFamilyEmissionResult emissionResult,
			XL16USymbolMetadataRegistry symbolMetadata) {
		return new XL16UAstOwnedBackendCodegenIrResult(emissionResult, symbolMetadata);
	}

	/**
	 * The instructions must exist before the indexes and filters are built. The unsupported list
	 * is read from the kind index, so indexByKind must run before the last assignment.
	 */
	private XL16UAstOwnedBackendCodegenIrResult(
			XL16UAstOwnedBackendFamilyEmissionResult emissionResult,
			XL16USymbolMetadataRegistry symbolMetadata) {
		this.emissionResult = XL16UContracts.requireNotNull(emissionResult, "emissionResult");
		this.symbolMetadata =
			symbolMetadata != null ? symbolMetadata : new XL16USymbolMetadataRegistry();
		this.instructions = Collections.unmodifiableList(
			createInstructions(emissionResult, this.symbolMetadata));
		this.instructionsByFamily = indexByFamily(instructions);
		this.instructionsByCapability = indexByCapability(instructions);
		this.instructionsByKind = indexByKind(instructions);
		this.instructionsByTarget = indexByTarget(instructions);
		this.bytecodeInstructions = Collections.unmodifiableList(
			filterBytecodeInstructions(instructions));
		this.metadataOnlyInstructions = Collections.unmodifiableList(
			filterMetadataOnlyInstructions(instructions));
		this.runtimeHookCandidateInstructions = Collections.unmodifiableList(
			filterRuntimeHookCandidateInstructions(instructions));
		this.runtimeHookExecutableDemandInstructions = Collections.unmodifiableList(
			filterRuntimeHookExecutableDemandInstructions(instructions));
		this.sourceExpressionExecutableDemandInstructions = Collections.unmodifiableList(
			filterSourceExpressionExecutableDemandInstructions(instructions));
		this.nonExecutableInstructions = Collections.unmodifiableList(
			filterNonExecutableInstructions(instructions));
		this.physicalValueInstructions = Collections.unmodifiableList(
			filterPhysicalValueInstructions(instructions));
		this.physicalValueNormalizationInstructions = Collections.unmodifiableList(
			filterPhysicalValueInstructions(
				instructions,
				XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection.NORMALIZE_TO_CANONICAL));
		this.physicalValueProjectionInstructions = Collections.unmodifiableList(
			filterPhysicalValueInstructions(
				instructions,
				XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection.PROJECT_FROM_CANONICAL));
		this.unsupportedInstructions = instructionsByKind.get(InstructionKind.UNSUPPORTED);
	}

	/**
	 * Creates one instruction for each emission from getEmissions, in that order. The capacity
	 * hint comes from getEmissionCount, and materializedEveryFamilyEmission later compares the two
	 * counts.
	 */
	private static List<IrInstruction> createInstructions(
			XL16UAstOwnedBackendFamilyEmissionResult emissionResult,
			XL16USymbolMetadataRegistry symbolMetadata) {
		ArrayList<IrInstruction> instructions =
			new ArrayList<IrInstruction>(emissionResult.getEmissionCount());
		for (XL16UAstOwnedBackendFamilyEmissionResult.FamilyEmission emission
				: emissionResult.getEmissions()) {
			instructions.add(IrInstruction.fromEmission(emission, symbolMetadata));
		}
		return instructions;
	}

	/**
	 * Works in three passes: seed an empty list for every family, append each instruction to its
	 * family's list, then replace each list with an unmodifiable view. The same pattern is used
	 * for capabilities, kinds and targets below.
	 */
	private static Map<XL16UAstOwnedBackendConsumer.Family, List<IrInstruction>>
			indexByFamily(List<IrInstruction> instructions) {
		EnumMap<XL16UAstOwnedBackendConsumer.Family, List<IrInstruction>> indexed =
			new EnumMap<XL16UAstOwnedBackendConsumer.Family, List<IrInstruction>>(
				XL16UAstOwnedBackendConsumer.Family.class);
		for (XL16UAstOwnedBackendConsumer.Family family
				: XL16UAstOwnedBackendConsumer.Family.values()) {
			indexed.put(family, new ArrayList<IrInstruction>());
		}
		for (IrInstruction instruction : instructions) {
			indexed.get(instruction.getFamily()).add(instruction);
		}
		for (XL16UAstOwnedBackendConsumer.Family family
				: XL16UAstOwnedBackendConsumer.Family.values()) {
			indexed.put(family, Collections.unmodifiableList(indexed.get(family)));
		}
		return Collections.unmodifiableMap(indexed);
	}

	private static Map<XL16UAstOwnedBackendConsumer.Capability, List<IrInstruction>>
			indexByCapability(List<IrInstruction> instructions) {
		EnumMap<XL16UAstOwnedBackendConsumer.Capability, List<IrInstruction>> indexed =
			new EnumMap<XL16UAstOwnedBackendConsumer.Capability, List<IrInstruction>>(
				XL16UAstOwnedBackendConsumer.Capability.class);
		for (XL16UAstOwnedBackendConsumer.Capability capability
				: XL16UAstOwnedBackendConsumer.Capability.values()) {
			indexed.put(capability, new ArrayList<IrInstruction>());
		}
		for (IrInstruction instruction : instructions) {
			indexed.get(instruction.getCapability()).add(instruction);
		}
		for (XL16UAstOwnedBackendConsumer.Capability capability
				: XL16UAstOwnedBackendConsumer.Capability.values()) {
			indexed.put(capability, Collections.unmodifiableList(indexed.get(capability)));
		}
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Besides kind lookups, this index also supplies unsupportedInstructions.
	 */
	private static Map<InstructionKind, List<IrInstruction>> indexByKind(
			List<IrInstruction> instructions) {
		EnumMap<InstructionKind, List<IrInstruction>> indexed =
			new EnumMap<InstructionKind, List<IrInstruction>>(InstructionKind.class);
		for (InstructionKind kind : InstructionKind.values()) {
			indexed.put(kind, new ArrayList<IrInstruction>());
		}
		for (IrInstruction instruction : instructions) {
			indexed.get(instruction.getInstructionKind()).add(instruction);
		}
		for (InstructionKind kind : InstructionKind.values()) {
			indexed.put(kind, Collections.unmodifiableList(indexed.get(kind)));
		}
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Each instruction has exactly one target, so these lists partition all instructions,
	 * including those with the UNSUPPORTED target.
	 */
	private static Map<BackendTarget, List<IrInstruction>> indexByTarget(
			List<IrInstruction> instructions) {
		EnumMap<BackendTarget, List<IrInstruction>> indexed =
			new EnumMap<BackendTarget, List<IrInstruction>>(BackendTarget.class);
		for (BackendTarget target : BackendTarget.values()) {
			indexed.put(target, new ArrayList<IrInstruction>());
		}
		for (IrInstruction instruction : instructions) {
			indexed.get(instruction.getBackendTarget()).add(instruction);
		}
		for (BackendTarget target : BackendTarget.values()) {
			indexed.put(target, Collections.unmodifiableList(indexed.get(target)));
		}
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * Keeps only statement and expression targets. DECLARATION_STATE counts as neither bytecode
	 * nor metadata.
	 */
	private static List<IrInstruction> filterBytecodeInstructions(
			List<IrInstruction> instructions) {
		ArrayList<IrInstruction> filtered = new ArrayList<IrInstruction>();
		for (IrInstruction instruction : instructions) {
			if (instruction.emitsBytecode()) {
				filtered.add(instruction);
			}
		}
		return filtered;
	}

	private static List<IrInstruction> filterMetadataOnlyInstructions(
			List<IrInstruction> instructions) {
		ArrayList<IrInstruction> filtered = new ArrayList<IrInstruction>();
		for (IrInstruction instruction : instructions) {
			if (instruction.isMetadataOnly()) {
				filtered.add(instruction);
			}
		}
		return filtered;
	}

	/**
	 * Taken straight from the per-kind flag, so this list contains every instruction of the
	 * runtime-hook demand list.
	 */
	private static List<IrInstruction> filterRuntimeHookCandidateInstructions(
			List<IrInstruction> instructions) {
		ArrayList<IrInstruction> filtered = new ArrayList<IrInstruction>();
		for (IrInstruction instruction : instructions) {
			if (instruction.mayRequireRuntimeHook()) {
				filtered.add(instruction);
			}
		}
		return filtered;
	}

	private static List<IrInstruction> filterRuntimeHookExecutableDemandInstructions(
			List<IrInstruction> instructions) {
		ArrayList<IrInstruction> filtered = new ArrayList<IrInstruction>();
		for (IrInstruction instruction : instructions) {
			if (instruction.requiresRuntimeHookExecutableRoute()) {
				filtered.add(instruction);
			}
		}
		return filtered;
	}

	private static List<IrInstruction> filterSourceExpressionExecutableDemandInstructions(
			List<IrInstruction> instructions) {
		ArrayList<IrInstruction> filtered = new ArrayList<IrInstruction>();
		for (IrInstruction instruction : instructions) {
			if (instruction.requiresSourceExpressionExecutableRoute()) {
				filtered.add(instruction);
			}
		}
		return filtered;
	}

	/**
	 * Complement of the union of the two demand lists: an instruction appears here only if it is
	 * in neither of them.
	 */
	private static List<IrInstruction> filterNonExecutableInstructions(
			List<IrInstruction> instructions) {
		ArrayList<IrInstruction> filtered = new ArrayList<IrInstruction>();
		for (IrInstruction instruction : instructions) {
			if (!instruction.requiresRuntimeHookExecutableRoute()
					&& !instruction.requiresSourceExpressionExecutableRoute()) {
				filtered.add(instruction);
			}
		}
		return filtered;
	}

	/**
	 * Any direction counts here. The overload below selects one direction by identity, and passing
	 * null there would select the instructions with no direction.
	 */
	private static List<IrInstruction> filterPhysicalValueInstructions(List<IrInstruction> instructions) {
		ArrayList<IrInstruction> filtered = new ArrayList<IrInstruction>();
		for (IrInstruction instruction : instructions) {
			if (instruction.hasPhysicalValueDirection()) {
				filtered.add(instruction);
			}
		}
		return filtered;
	}

	private static List<IrInstruction> filterPhysicalValueInstructions(
			List<IrInstruction> instructions,
			XL16UAstOwnedBackendRuntimeHookPlanResult.PhysicalValueDirection direction) {
		ArrayList<IrInstruction> filtered = new ArrayList<IrInstruction>();
		for (IrInstruction instruction : instructions) {
			if (instruction.getPhysicalValueDirection() == direction) {
				filtered.add(instruction);
			}
		}
		return filtered;
	}

	/**
	 * Renames the family operation to an instruction kind. EMIT_RETURN, EMIT_ASSIGNMENT,
	 * EMIT_INCREMENT, EMIT_EXPRESSION, EMIT_CALL and EMIT_CAST change name, the other listed
	 * operations keep theirs, and any unlisted operation becomes UNSUPPORTED.
	 */
	private static InstructionKind mapInstructionKind(
			XL16UAstOwnedBackendFamilyResult.Operation operation) {
		switch (operation) {
			case DECLARE_VARIABLE:
				return InstructionKind.DECLARE_VARIABLE;
			case DECLARE_RANGE:
				return InstructionKind.DECLARE_RANGE;
			case DECLARE_PHYSICAL:
				return InstructionKind.DECLARE_PHYSICAL;
			case APPLY_ALIAS_METADATA:
				return InstructionKind.APPLY_ALIAS_METADATA;
			case APPLY_PREFERRED_UNIT_METADATA:
				return InstructionKind.APPLY_PREFERRED_UNIT_METADATA;
			case EMIT_RETURN:
				return InstructionKind.RETURN_VALUE;
			case EMIT_ASSIGNMENT:
				return InstructionKind.ASSIGN_VALUE;
			case EMIT_INCREMENT:
				return InstructionKind.INCREMENT_VALUE;
			case EMIT_EXPRESSION:
				return InstructionKind.EVALUATE_EXPRESSION;
			case EMIT_CALL:
				return InstructionKind.INVOKE_CALL;
			case EMIT_CAST:
				return InstructionKind.CAST_VALUE;
			case REGISTER_CALLABLE_SIGNATURE:
				return InstructionKind.REGISTER_CALLABLE_SIGNATURE;
			case APPLY_SYMBOL_METADATA:
				return InstructionKind.APPLY_SYMBOL_METADATA;
			default:
				return InstructionKind.UNSUPPORTED;
		}
	}

	/**
	 * Declarations go to declaration state and the three metadata kinds to the metadata model.
	 * Return, assignment, increment and expression go to statement bytecode, calls and casts to
	 * expression bytecode, and signature registration to the callable registry.
	 */
	private static BackendTarget mapBackendTarget(InstructionKind kind) {
		switch (kind) {
			case DECLARE_VARIABLE:
			case DECLARE_RANGE:
			case DECLARE_PHYSICAL:
				return BackendTarget.DECLARATION_STATE;
			case APPLY_ALIAS_METADATA:
			case APPLY_PREFERRED_UNIT_METADATA:
			case APPLY_SYMBOL_METADATA:
				return BackendTarget.METADATA_MODEL;
			case RETURN_VALUE:
			case ASSIGN_VALUE:
			case INCREMENT_VALUE:
			case EVALUATE_EXPRESSION:
				return BackendTarget.STATEMENT_BYTECODE;
			case INVOKE_CALL:
			case CAST_VALUE:
				return BackendTarget.EXPRESSION_BYTECODE;
			case REGISTER_CALLABLE_SIGNATURE:
				return BackendTarget.CALLABLE_REGISTRY;
			default:
				return BackendTarget.UNSUPPORTED;
		}
	}

	/**
	 * Seven kinds may need a runtime hook. Plain variable declaration, expression evaluation,
	 * metadata, signature registration and unsupported kinds never do.
	 */
	private static boolean mapMayRequireRuntimeHook(InstructionKind kind) {
		switch (kind) {
			case DECLARE_RANGE:
			case DECLARE_PHYSICAL:
			case RETURN_VALUE:
			case ASSIGN_VALUE:
			case INCREMENT_VALUE:
			case INVOKE_CALL:
			case CAST_VALUE:
				return true;
			default:
				return false;
		}
	}

	public XL16UAstOwnedBackendFamilyEmissionResult getEmissionResult() {
		return emissionResult;
	}

	/**
	 * Returns the substituted registry when none was passed to the factory.
	 */
	public XL16USymbolMetadataRegistry getSymbolMetadataRegistry() {
		return symbolMetadata;
	}

	public List<IrInstruction> getInstructions() {
		return instructions;
	}

	/**
	 * Never null for a non-null family, because every constant was seeded. The returned list is
	 * unmodifiable.
	 */
	public List<IrInstruction> getInstructions(XL16UAstOwnedBackendConsumer.Family family) {
		return instructionsByFamily.get(family);
	}

	public List<IrInstruction> getInstructions(XL16UAstOwnedBackendConsumer.Capability capability) {
		return instructionsByCapability.get(capability);
	}

	public List<IrInstruction> getInstructions(InstructionKind kind) {
		return instructionsByKind.get(kind);
	}

	public List<IrInstruction> getInstructions(BackendTarget target) {
		return instructionsByTarget.get(target);
	}

	/**
	 * Null on an empty result; the overloads below likewise return null for an empty group.
	 */
	public IrInstruction getFirstInstruction() {
		return instructions.isEmpty() ? null : instructions.get(0);
	}

	public IrInstruction getFirstInstruction(InstructionKind kind) {
		List<IrInstruction> matching = getInstructions(kind);
		return matching.isEmpty() ? null : matching.get(0);
	}

	public IrInstruction getFirstInstruction(BackendTarget target) {
		List<IrInstruction> matching = getInstructions(target);
		return matching.isEmpty() ? null : matching.get(0);
	}

	public IrInstruction getFirstInstruction(XL16UAstOwnedBackendConsumer.Family family) {
		List<IrInstruction> matching = getInstructions(family);
		return matching.isEmpty() ? null : matching.get(0);
	}

	public IrInstruction getFirstInstruction(XL16UAstOwnedBackendConsumer.Capability capability) {
		List<IrInstruction> matching = getInstructions(capability);
		return matching.isEmpty() ? null : matching.get(0);
	}

	public int getInstructionCount() {
		return instructions.size();
	}

	public int getInstructionCount(XL16UAstOwnedBackendConsumer.Family family) {
		return getInstructions(family).size();
	}

	public int getInstructionCount(XL16UAstOwnedBackendConsumer.Capability capability) {
		return getInstructions(capability).size();
	}

	public int getInstructionCount(InstructionKind kind) {
		return getInstructions(kind).size();
	}

	public int getInstructionCount(BackendTarget target) {
		return getInstructions(target).size();
	}

	public List<IrInstruction> getUnsupportedInstructions() {
		return unsupportedInstructions;
	}

	public List<IrInstruction> getBytecodeInstructions() {
		return bytecodeInstructions;
	}

	public List<IrInstruction> getMetadataOnlyInstructions() {
		return metadataOnlyInstructions;
	}

	public List<IrInstruction> getRuntimeHookCandidateInstructions() {
		return runtimeHookCandidateInstructions;
	}

	public List<IrInstruction> getRuntimeHookExecutableDemandInstructions() {
		return runtimeHookExecutableDemandInstructions;
	}

	public List<IrInstruction> getSourceExpressionExecutableDemandInstructions() {
		return sourceExpressionExecutableDemandInstructions;
	}

	public List<IrInstruction> getNonExecutableInstructions() {
		return nonExecutableInstructions;
	}

	public List<IrInstruction> getPhysicalValueInstructions() {
		return physicalValueInstructions;
	}

	public List<IrInstruction> getPhysicalValueNormalizationInstructions() {
		return physicalValueNormalizationInstructions;
	}

	public List<IrInstruction> getPhysicalValueProjectionInstructions() {
		return physicalValueProjectionInstructions;
	}

	public int getUnsupportedInstructionCount() {
		return unsupportedInstructions.size();
	}

	public int getBytecodeInstructionCount() {
		return bytecodeInstructions.size();
	}

	public int getMetadataOnlyInstructionCount() {
		return metadataOnlyInstructions.size();
	}

	public int getRuntimeHookCandidateInstructionCount() {
		return runtimeHookCandidateInstructions.size();
	}

	public int getRuntimeHookExecutableDemandInstructionCount() {
		return runtimeHookExecutableDemandInstructions.size();
	}

	public int getSourceExpressionExecutableDemandInstructionCount() {
		return sourceExpressionExecutableDemandInstructions.size();
	}

	/**
	 * Sum of the two list sizes, so an instruction in both demand lists counts twice. This value
	 * plus getNonExecutableInstructionCount can therefore exceed getInstructionCount.
	 */
	public int getExecutableDemandInstructionCount() {
		return getRuntimeHookExecutableDemandInstructionCount()
			+ getSourceExpressionExecutableDemandInstructionCount();
	}

	public int getNonExecutableInstructionCount() {
		return nonExecutableInstructions.size();
	}

	public int getPhysicalValueInstructionCount() {
		return physicalValueInstructions.size();
	}

	public int getPhysicalValueNormalizationInstructionCount() {
		return physicalValueNormalizationInstructions.size();
	}

	public int getPhysicalValueProjectionInstructionCount() {
		return physicalValueProjectionInstructions.size();
	}

	public boolean hasUnsupportedInstructions() {
		return !unsupportedInstructions.isEmpty();
	}

	public boolean hasBytecodeInstructions() {
		return !bytecodeInstructions.isEmpty();
	}

	public boolean hasMetadataOnlyInstructions() {
		return !metadataOnlyInstructions.isEmpty();
	}

	public boolean hasRuntimeHookCandidateInstructions() {
		return !runtimeHookCandidateInstructions.isEmpty();
	}

	public boolean hasRuntimeHookExecutableDemandInstructions() {
		return !runtimeHookExecutableDemandInstructions.isEmpty();
	}

	public boolean hasSourceExpressionExecutableDemandInstructions() {
		return !sourceExpressionExecutableDemandInstructions.isEmpty();
	}

	public boolean hasExecutableDemandInstructions() {
		return hasRuntimeHookExecutableDemandInstructions()
			|| hasSourceExpressionExecutableDemandInstructions();
	}

	public boolean hasNonExecutableInstructions() {
		return !nonExecutableInstructions.isEmpty();
	}

	public boolean hasPhysicalValueInstructions() {
		return !physicalValueInstructions.isEmpty();
	}

	public boolean hasPhysicalValueNormalizationInstructions() {
		return !physicalValueNormalizationInstructions.isEmpty();
	}

	public boolean hasPhysicalValueProjectionInstructions() {
		return !physicalValueProjectionInstructions.isEmpty();
	}

	/**
	 * createInstructions adds one instruction for each emission it iterates, so this compares the
	 * emissions actually iterated with the count the emission result reports.
	 */
	public boolean materializedEveryFamilyEmission() {
		return getInstructionCount() == emissionResult.getEmissionCount();
	}

	/**
	 * Needs every emission materialized, the emission stage itself ready, and no instruction of
	 * kind UNSUPPORTED.
	 */
	public boolean readyForAstOwnedBackendCodegenIr() {
		return materializedEveryFamilyEmission()
			&& emissionResult.readyForAstOwnedBackendFamilyEmission()
			&& !hasUnsupportedInstructions();
	}

	/**
	 * Fallback is needed when the emission stage already asks for it or when any emission mapped
	 * to UNSUPPORTED. Unlike readiness, the instruction count plays no part.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return emissionResult.requiresCompatibilitySourceFallback()
			|| hasUnsupportedInstructions();
	}
}
