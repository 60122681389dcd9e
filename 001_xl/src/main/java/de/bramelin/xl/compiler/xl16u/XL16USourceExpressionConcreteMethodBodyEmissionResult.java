/*
 * Wraps a generated method-body integration result and turns each of its integrations, in order,
 * into an indexed emission record. At construction it also builds two filtered views
 * (generated-helper and after-existing-stack-value), per-Kind indexes of all three lists, and
 * parallel lists of ids, execution ids, descriptors, source texts and kinds; none of these change
 * afterwards. Bytecode emission passes a MethodVisitor down to each integration and sums the ints
 * they return. Readiness, blocker reason and fallback route are recomputed on each call: the
 * integration result's own blocking is checked before per-emission readiness.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.MethodVisitor;

import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind;

/**
 * Carrier that concretizes generated source-expression helper integrations
 * into primary method-body emission records.
 */
final class XL16USourceExpressionConcreteMethodBodyEmissionResult {

	/**
	 * Three-way outcome that getConcreteMethodBodyEmissionState computes on each call; it is never
	 * stored.
	 */
	enum ConcreteMethodBodyEmissionState {

		/**
		 * The integration result is not blocking and every emission is ready. This is also the
		 * state when there are no emissions, since readyForEmissions returns true for an empty
		 * list.
		 */
		READY,

		/**
		 * The integration result reports blocking. It is checked first, so it wins even when the
		 * emissions themselves are ready.
		 */
		INTEGRATION_BLOCKED,

		/**
		 * The integration result is not blocking, but at least one emission reports that it is not
		 * ready.
		 */
		EMISSION_NOT_READY
	}

	/**
	 * Kept so that state, blocker reason, fallback route and helper invocation can query it live
	 * rather than from a snapshot.
	 */
	private final XL16USourceExpressionGeneratedMethodBodyIntegrationResult integrationResult;
	/**
	 * One entry per integration, in the integration result's order; entry i has emissionIndex i.
	 */
	private final List<ConcreteSourceExpressionMethodBodyEmission> emissions;
	private final List<ConcreteSourceExpressionMethodBodyEmission> generatedHelperEmissions;
	private final List<ConcreteSourceExpressionMethodBodyEmission> afterExistingStackValueEmissions;
	/**
	 * Each map holds a key for every Kind constant, with an empty list where no emission matches,
	 * so lookups by a non-null kind get a list rather than null.
	 */
	private final Map<Kind, List<ConcreteSourceExpressionMethodBodyEmission>> emissionsByKind;
	private final Map<Kind, List<ConcreteSourceExpressionMethodBodyEmission>> generatedHelperEmissionsByKind;
	private final Map<Kind, List<ConcreteSourceExpressionMethodBodyEmission>> afterExistingStackValueEmissionsByKind;
	/**
	 * These five lists run parallel to emissions: element i of each describes emissions.get(i).
	 */
	private final List<String> emissionIds;
	private final List<String> emissionExecutionIds;
	private final List<String> emissionExecutionDescriptors;
	private final List<String> emissionSourceExpressionTexts;
	private final List<Kind> emissionKinds;

	private final boolean blocked;

	static XL16USourceExpressionConcreteMethodBodyEmissionResult of(
		XL16USourceExpressionGeneratedMethodBodyIntegrationResult integrationResult)
	{
		return new XL16USourceExpressionConcreteMethodBodyEmissionResult(integrationResult);
	}

	private XL16USourceExpressionConcreteMethodBodyEmissionResult(
		XL16USourceExpressionGeneratedMethodBodyIntegrationResult integrationResult)
	{
		// The null check must run before createEmissions dereferences the argument.
		this.integrationResult = XL16UContracts.requireNotNull(
			integrationResult,
			"integrationResult");
		// This assignment must come first: the filter, index and collect calls below read the
		// emissions field, which would still be null before this line.
		this.emissions = Collections.unmodifiableList(createEmissions(integrationResult));
		this.generatedHelperEmissions = Collections.unmodifiableList(
			filterGeneratedHelperEmissions(emissions));
		this.afterExistingStackValueEmissions = Collections.unmodifiableList(
			filterAfterExistingStackValueEmissions(emissions));
		this.emissionsByKind = indexByKind(emissions);
		this.generatedHelperEmissionsByKind = indexByKind(generatedHelperEmissions);
		this.afterExistingStackValueEmissionsByKind =
			indexByKind(afterExistingStackValueEmissions);
		this.emissionIds = Collections.unmodifiableList(collectEmissionIds(emissions));
		this.emissionExecutionIds =
			Collections.unmodifiableList(collectExecutionIds(emissions));
		this.emissionExecutionDescriptors =
			Collections.unmodifiableList(collectExecutionDescriptors(emissions));
		this.emissionSourceExpressionTexts =
			Collections.unmodifiableList(collectSourceExpressionTexts(emissions));
		this.emissionKinds = Collections.unmodifiableList(collectKinds(emissions));
		this.blocked = integrationResult
			.blocksSourceExpressionGeneratedMethodBodyIntegration()
			|| !readyForEmissions(emissions);
	}

	private static List<ConcreteSourceExpressionMethodBodyEmission> createEmissions(
		XL16USourceExpressionGeneratedMethodBodyIntegrationResult integrationResult)
	{
		// The capacity taken from getIntegrationCount only presizes the list; the loop adds one
		// entry per element that getIntegrations returns.
		ArrayList<ConcreteSourceExpressionMethodBodyEmission> result =
			new ArrayList<ConcreteSourceExpressionMethodBodyEmission>(
				integrationResult.getIntegrationCount());
		for (XL16USourceExpressionGeneratedMethodBodyIntegrationResult.GeneratedMethodBodyIntegration integration
			: integrationResult.getIntegrations())
		{
			// result.size() is read before the add, so the first integration gets index 0, the
			// second 1, and so on, matching each emission's position in the list.
			result.add(new ConcreteSourceExpressionMethodBodyEmission(
				integration,
				result.size()));
		}
		return result;
	}

	/**
	 * Keeps the input order. The helper filter and the stack-value filter test separate predicates
	 * on the same list, so each view is built on its own.
	 */
	private static List<ConcreteSourceExpressionMethodBodyEmission> filterGeneratedHelperEmissions(
		List<ConcreteSourceExpressionMethodBodyEmission> emissions)
	{
		ArrayList<ConcreteSourceExpressionMethodBodyEmission> result =
			new ArrayList<ConcreteSourceExpressionMethodBodyEmission>();
		for (ConcreteSourceExpressionMethodBodyEmission emission : emissions) {
			if (emission.emitsGeneratedHelperBody()) {
				result.add(emission);
			}
		}
		return result;
	}

	private static List<ConcreteSourceExpressionMethodBodyEmission> filterAfterExistingStackValueEmissions(
		List<ConcreteSourceExpressionMethodBodyEmission> emissions)
	{
		ArrayList<ConcreteSourceExpressionMethodBodyEmission> result =
			new ArrayList<ConcreteSourceExpressionMethodBodyEmission>();
		for (ConcreteSourceExpressionMethodBodyEmission emission : emissions) {
			if (emission.emitsAfterExistingStackValueBody()) {
				result.add(emission);
			}
		}
		return result;
	}

	/**
	 * Returns false at the first emission that is not ready. For an empty list it returns true.
	 */
	private static boolean readyForEmissions(
		List<ConcreteSourceExpressionMethodBodyEmission> emissions)
	{
		for (ConcreteSourceExpressionMethodBodyEmission emission : emissions) {
			if (!emission.readyForSourceExpressionConcreteMethodBodyEmission()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Works in three passes: give every Kind an empty list, append emissions in input order, then
	 * wrap each list unmodifiable. For example, emissions e0, e1 and e2 of kinds X, Y and X give
	 * X:[e0, e2], Y:[e1], and an empty list for every other kind.
	 */
	private static Map<Kind, List<ConcreteSourceExpressionMethodBodyEmission>> indexByKind(
		List<ConcreteSourceExpressionMethodBodyEmission> emissions)
	{
		EnumMap<Kind, List<ConcreteSourceExpressionMethodBodyEmission>> indexed =
			new EnumMap<Kind, List<ConcreteSourceExpressionMethodBodyEmission>>(Kind.class);
		for (Kind kind : Kind.values()) {
			indexed.put(kind, new ArrayList<ConcreteSourceExpressionMethodBodyEmission>());
		}
		for (ConcreteSourceExpressionMethodBodyEmission emission : emissions) {
			// The pre-population above means get never returns null here, because getKind's value
			// is an EnumMap key.
			indexed.get(emission.getKind()).add(emission);
		}
		for (Kind kind : Kind.values()) {
			indexed.put(kind, Collections.unmodifiableList(indexed.get(kind)));
		}
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * The result keeps the order of emissions, as do the four other collect methods below.
	 */
	private static List<String> collectEmissionIds(
		List<ConcreteSourceExpressionMethodBodyEmission> emissions)
	{
		ArrayList<String> ids = new ArrayList<String>();
		for (ConcreteSourceExpressionMethodBodyEmission emission : emissions) {
			ids.add(emission.getEmissionId());
		}
		return ids;
	}

	private static List<String> collectExecutionIds(
		List<ConcreteSourceExpressionMethodBodyEmission> emissions)
	{
		ArrayList<String> ids = new ArrayList<String>();
		for (ConcreteSourceExpressionMethodBodyEmission emission : emissions) {
			ids.add(emission.getExecutionId());
		}
		return ids;
	}

	private static List<String> collectExecutionDescriptors(
		List<ConcreteSourceExpressionMethodBodyEmission> emissions)
	{
		ArrayList<String> descriptors = new ArrayList<String>();
		for (ConcreteSourceExpressionMethodBodyEmission emission : emissions) {
			descriptors.add(emission.getExecutionDescriptor());
		}
		return descriptors;
	}

	private static List<String> collectSourceExpressionTexts(
		List<ConcreteSourceExpressionMethodBodyEmission> emissions)
	{
		ArrayList<String> sourceTexts = new ArrayList<String>();
		for (ConcreteSourceExpressionMethodBodyEmission emission : emissions) {
			sourceTexts.add(emission.getSourceExpressionText());
		}
		return sourceTexts;
	}

	private static List<Kind> collectKinds(
		List<ConcreteSourceExpressionMethodBodyEmission> emissions)
	{
		ArrayList<Kind> kinds = new ArrayList<Kind>();
		for (ConcreteSourceExpressionMethodBodyEmission emission : emissions) {
			kinds.add(emission.getKind());
		}
		return kinds;
	}

	public XL16USourceExpressionGeneratedMethodBodyIntegrationResult getIntegrationResult() {
		return integrationResult;
	}

	public List<ConcreteSourceExpressionMethodBodyEmission> getEmissions() {
		return emissions;
	}

	public List<ConcreteSourceExpressionMethodBodyEmission>
	getGeneratedHelperEmissions() {
		return generatedHelperEmissions;
	}

	public List<ConcreteSourceExpressionMethodBodyEmission>
	getAfterExistingStackValueEmissions() {
		return afterExistingStackValueEmissions;
	}

	/**
	 * Reads the prebuilt index; an unknown combination yields an empty list, not null.
	 */
	public List<ConcreteSourceExpressionMethodBodyEmission> getEmissions(Kind kind) {
		return emissionsByKind.get(kind);
	}

	public List<ConcreteSourceExpressionMethodBodyEmission>
	getGeneratedHelperEmissions(Kind kind) {
		return generatedHelperEmissionsByKind.get(kind);
	}

	public List<ConcreteSourceExpressionMethodBodyEmission>
	getAfterExistingStackValueEmissions(Kind kind) {
		return afterExistingStackValueEmissionsByKind.get(kind);
	}

	public List<String> getEmissionIds() {
		return emissionIds;
	}

	public List<String> getEmissionExecutionIds() {
		return emissionExecutionIds;
	}

	public List<String> getEmissionExecutionDescriptors() {
		return emissionExecutionDescriptors;
	}

	public List<String> getEmissionSourceExpressionTexts() {
		return emissionSourceExpressionTexts;
	}

	public List<Kind> getEmissionKinds() {
		return emissionKinds;
	}

	public int getEmissionCount() {
		return emissions.size();
	}

	/**
	 * Counts through the per-kind index, so a kind with no emissions gives 0.
	 */
	public int getEmissionCount(Kind kind) {
		return getEmissions(kind).size();
	}

	public int getGeneratedHelperEmissionCount() {
		return generatedHelperEmissions.size();
	}

	public int getGeneratedHelperEmissionCount(Kind kind) {
		return getGeneratedHelperEmissions(kind).size();
	}

	public int getAfterExistingStackValueEmissionCount() {
		return afterExistingStackValueEmissions.size();
	}

	public int getAfterExistingStackValueEmissionCount(Kind kind) {
		return getAfterExistingStackValueEmissions(kind).size();
	}

	public boolean hasEmissions() {
		return !emissions.isEmpty();
	}

	/**
	 * An index outside 0 to getEmissionCount()-1 makes the list throw IndexOutOfBoundsException.
	 */
	public ConcreteSourceExpressionMethodBodyEmission getEmission(int index) {
		return emissions.get(index);
	}

	/**
	 * Returns null rather than throwing when there are no emissions.
	 */
	public ConcreteSourceExpressionMethodBodyEmission getFirstEmission() {
		return emissions.isEmpty() ? null : emissions.get(0);
	}

	/**
	 * Uses the per-kind list, so it returns the emission of that kind with the lowest index, or
	 * null.
	 */
	public ConcreteSourceExpressionMethodBodyEmission getFirstEmission(Kind kind) {
		List<ConcreteSourceExpressionMethodBodyEmission> matching = getEmissions(kind);
		return matching.isEmpty() ? null : matching.get(0);
	}

	public ConcreteSourceExpressionMethodBodyEmission getFirstGeneratedHelperEmission() {
		return generatedHelperEmissions.isEmpty()
			? null
			: generatedHelperEmissions.get(0);
	}

	public ConcreteSourceExpressionMethodBodyEmission getFirstGeneratedHelperEmission(
		Kind kind)
	{
		List<ConcreteSourceExpressionMethodBodyEmission> matching =
			getGeneratedHelperEmissions(kind);
		return matching.isEmpty() ? null : matching.get(0);
	}

	public ConcreteSourceExpressionMethodBodyEmission
	getFirstAfterExistingStackValueEmission() {
		return afterExistingStackValueEmissions.isEmpty()
			? null
			: afterExistingStackValueEmissions.get(0);
	}

	public ConcreteSourceExpressionMethodBodyEmission
	getFirstAfterExistingStackValueEmission(Kind kind) {
		List<ConcreteSourceExpressionMethodBodyEmission> matching =
			getAfterExistingStackValueEmissions(kind);
		return matching.isEmpty() ? null : matching.get(0);
	}

	/**
	 * Returns whatever the integration's emitMethodBodyTo reports for that one emission.
	 */
	public int emitEmissionTo(int index, MethodVisitor methodVisitor) {
		return emissions.get(index).emitMethodBodyTo(methodVisitor);
	}

	public int emitFirstEmissionTo(MethodVisitor methodVisitor) {
		ConcreteSourceExpressionMethodBodyEmission emission = getFirstEmission();
		// With no emissions the visitor is not touched and 0 is returned.
		return emission == null ? 0 : emission.emitMethodBodyTo(methodVisitor);
	}

	public int emitFirstEmissionTo(Kind kind, MethodVisitor methodVisitor) {
		ConcreteSourceExpressionMethodBodyEmission emission = getFirstEmission(kind);
		return emission == null ? 0 : emission.emitMethodBodyTo(methodVisitor);
	}

	/**
	 * Writes every emission to the same visitor in index order and sums their results. For
	 * example, two emissions reporting 2 and 3 give 5.
	 */
	public int emitAllEmissionsTo(MethodVisitor methodVisitor) {
		int emitted = 0;
		for (ConcreteSourceExpressionMethodBodyEmission emission : emissions) {
			emitted += emission.emitMethodBodyTo(methodVisitor);
		}
		return emitted;
	}

	/**
	 * Like emitAllEmissionsTo, but only for the chosen kind, still in index order; a kind with no
	 * emissions returns 0.
	 */
	public int emitEmissionsTo(Kind kind, MethodVisitor methodVisitor) {
		int emitted = 0;
		for (ConcreteSourceExpressionMethodBodyEmission emission : getEmissions(kind)) {
			emitted += emission.emitMethodBodyTo(methodVisitor);
		}
		return emitted;
	}

	/**
	 * Delegates to the integration result itself rather than to the first emission record.
	 */
	public Object invokeFirstGeneratedHelper(Object... arguments)
		throws ReflectiveOperationException
	{
		return integrationResult.invokeFirstGeneratedHelper(arguments);
	}

	public Object invokeFirstGeneratedHelperHandle(Object... arguments)
		throws Throwable
	{
		return integrationResult.invokeFirstGeneratedHelperHandle(arguments);
	}

	/**
	 * The opposite of blocksSourceExpressionConcreteMethodBodyEmission; both come from the same
	 * state computation.
	 */
	public boolean readyForSourceExpressionConcreteMethodBodyEmission() {
		return getConcreteMethodBodyEmissionState()
			== ConcreteMethodBodyEmissionState.READY;
	}

	public boolean blocksSourceExpressionConcreteMethodBodyEmission() {
		return getConcreteMethodBodyEmissionState()
			!= ConcreteMethodBodyEmissionState.READY;
	}

	/**
	 * Recomputed on each call from the integration result and all emissions, so the answer can
	 * change if the integration result does.
	 */
	public ConcreteMethodBodyEmissionState getConcreteMethodBodyEmissionState() {
		if (integrationResult.blocksSourceExpressionGeneratedMethodBodyIntegration()) {
			return ConcreteMethodBodyEmissionState.INTEGRATION_BLOCKED;
		}
		return readyForEmissions(emissions)
			? ConcreteMethodBodyEmissionState.READY
			: ConcreteMethodBodyEmissionState.EMISSION_NOT_READY;
	}

	/**
	 * Gives null only when READY. A blocked integration passes on its own reason, and unready
	 * emissions give a fixed message.
	 */
	public String getConcreteMethodBodyEmissionBlockerReason() {
		switch (getConcreteMethodBodyEmissionState()) {
		case READY:
			return null;
		case INTEGRATION_BLOCKED:
			return integrationResult.getGeneratedMethodBodyIntegrationBlockerReason();
		case EMISSION_NOT_READY:
			return "One or more concrete source-expression method-body emissions are not ready.";
		// Not reachable while the switch covers all three constants; it fails loudly if a constant
		// is added without a case.
		default:
			throw new AssertionError(getConcreteMethodBodyEmissionState());
		}
	}

	/**
	 * Passes on the integration result's fallback kind only in the INTEGRATION_BLOCKED state; in
	 * both other states it returns null.
	 */
	public Kind getFirstCompatibilityFallbackRouteKind() {
		return getConcreteMethodBodyEmissionState()
			== ConcreteMethodBodyEmissionState.INTEGRATION_BLOCKED
			? integrationResult.getFirstCompatibilityFallbackRouteKind()
			: null;
	}

	/**
	 * Follows the same state rule as getFirstCompatibilityFallbackRouteKind, so the kind and the
	 * reason are either both passed on or both null.
	 */
	public String getFirstCompatibilityFallbackRouteReason() {
		return getConcreteMethodBodyEmissionState()
			== ConcreteMethodBodyEmissionState.INTEGRATION_BLOCKED
			? integrationResult.getFirstCompatibilityFallbackRouteReason()
			: null;
	}

	/**
	 * Record for one integration together with its position. Apart from the index and id, every
	 * query and action delegates to the wrapped integration.
	 */
	public static final class ConcreteSourceExpressionMethodBodyEmission {

		private final XL16USourceExpressionGeneratedMethodBodyIntegrationResult.GeneratedMethodBodyIntegration
			integration;
		private final int emissionIndex;
		private final String emissionId;

		private ConcreteSourceExpressionMethodBodyEmission(
			XL16USourceExpressionGeneratedMethodBodyIntegrationResult.GeneratedMethodBodyIntegration integration,
			int emissionIndex)
		{
			this.integration = XL16UContracts.requireNotNull(
				integration,
				"integration");
			this.emissionIndex = emissionIndex;
			// The id combines the integration id, a fixed infix and the index. For example,
			// integration id "abc" at index 2 gives
			// "abc#source-expression-concrete-method-body-emission#2".
			this.emissionId = integration.getIntegrationId()
				+ "#source-expression-concrete-method-body-emission#"
				+ emissionIndex;
		}

		public XL16USourceExpressionGeneratedMethodBodyIntegrationResult
		.GeneratedMethodBodyIntegration getIntegration() {
			return integration;
		}

		public int getEmissionIndex() {
			return emissionIndex;
		}

		public String getEmissionId() {
			return emissionId;
		}

		public Kind getKind() {
			return integration.getKind();
		}

		public String getExecutionId() {
			return integration.getExecutionId();
		}

		public String getExecutionDescriptor() {
			return integration.getExecutionDescriptor();
		}

		public String getSourceExpressionText() {
			return integration.getSourceExpressionText();
		}

		public boolean emitsGeneratedHelperBody() {
			return integration.emitsGeneratedHelperBody();
		}

		public boolean emitsAfterExistingStackValueBody() {
			return integration.emitsAfterExistingStackValueBody();
		}

		public boolean hasGeneratedHelperInvocation() {
			return integration.hasGeneratedHelperInvocation();
		}

		/**
		 * Emits by delegating to the wrapped integration and returns its count unchanged; the
		 * outer emit methods add these values up.
		 */
		public int emitMethodBodyTo(MethodVisitor methodVisitor) {
			return integration.emitMethodBodyTo(methodVisitor);
		}

		public boolean acceptsArguments(Object... arguments) {
			return integration.acceptsArguments(arguments);
		}

		public Object invokeGeneratedHelper(Object... arguments)
			throws ReflectiveOperationException
		{
			return integration.invokeGeneratedHelper(arguments);
		}

		public Object invokeGeneratedHelperHandle(Object... arguments)
			throws Throwable
		{
			return integration.invokeGeneratedHelperHandle(arguments);
		}

		/**
		 * Readiness here is the integration's own integration readiness; readyForEmissions in the
		 * outer class combines it across all emissions.
		 */
		public boolean readyForSourceExpressionConcreteMethodBodyEmission() {
			return integration.readyForSourceExpressionGeneratedMethodBodyIntegration();
		}
	}
}
