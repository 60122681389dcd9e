package de.bramelin.xl.compiler.xl16u;

/**
 * Provides accessors that forward source-expression backend handoff queries, such as
 * emission lists, counts, states and artifact data, to the retained backend handoff object.
 */
public final class XL16UBackendMigrationHandoff {

	/**
	 * The helper handle is looked up by kind through the handoff itself, not through the emission
	 * result. It declares Throwable because it passes the handle call straight on. Callers
	 * therefore need a broader catch than for the reflective helper invocation further down, which
	 * declares only ReflectiveOperationException.
	 */
	public Object invokeAstOwnedBackendFinalCodegenFirstSourceExpressionGeneratedMethodBodyIntegrationGeneratedHelperHandle(
			XL16UAstOwnedSourceExpressionEmission.Kind kind,
			Object... arguments) throws Throwable {
		// Each accessor asks for the retained handoff anew. Nothing in this class caches the
		// handoff or any value taken from it, so repeated calls report whatever the handoff holds
		// at the time of the call.
		return getRetainedSourceExpressionBackendHandoff()
				.invokeFirstGeneratedMethodBodyIntegrationGeneratedHelperHandle(kind, arguments);
	}

	public java.util.List<XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissions() {
		// The unfiltered list comes from the emission result, while the kind-filtered overloads
		// below ask the handoff directly. Changes to how emissions are stored have to keep both
		// paths consistent.
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult().getEmissions();
	}

	public java.util.List<XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissions(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		// Filtering by kind is left to the handoff; this class does no filtering of its own.
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissions(kind);
	}

	public java.util.List<XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyGeneratedHelperEmissions(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyGeneratedHelperEmissions(kind);
	}

	public java.util.List<XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyAfterExistingStackValueEmissions(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyAfterExistingStackValueEmissions(kind);
	}

	public XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmission(int index) {
		// The index is passed through unchecked, so range handling is whatever the emission result
		// does.
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult().getEmission(index);
	}

	public XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission
			getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyEmission() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult().getFirstEmission();
	}

	public XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission
			getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyEmission(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		// The first emission of a kind is read through the emission result, whereas the list and
		// count for a kind are read through the handoff.
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult()
				.getFirstEmission(kind);
	}

	public XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission
			getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyGeneratedHelperEmission(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult()
				.getFirstGeneratedHelperEmission(kind);
	}

	public XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteSourceExpressionMethodBodyEmission
			getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyAfterExistingStackValueEmission(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult()
				.getFirstAfterExistingStackValueEmission(kind);
	}

	/**
	 * Counts without a kind come from the emission result; the overloads taking a kind come from
	 * the handoff.
	 */
	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionCount() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult().getEmissionCount();
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionCount(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionCount(kind);
	}

	/**
	 * This helper count is the emission-side one; the artifact side reports a separate expected
	 * helper artifact count.
	 */
	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyGeneratedHelperEmissionCount() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult()
				.getGeneratedHelperEmissionCount();
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyGeneratedHelperEmissionCount(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyGeneratedHelperEmissionCount(kind);
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyAfterExistingStackValueEmissionCount() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionResult()
				.getAfterExistingStackValueEmissionCount();
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyAfterExistingStackValueEmissionCount(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyAfterExistingStackValueEmissionCount(kind);
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionIds() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionIds();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionExecutionIds() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionExecutionIds();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionExecutionDescriptors() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionExecutionDescriptors();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionSourceExpressionTexts() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionSourceExpressionTexts();
	}

	public java.util.List<XL16UAstOwnedSourceExpressionEmission.Kind>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionKinds() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyEmissionKinds();
	}

	/**
	 * Ready and blocked are separate queries on the result. This class does not derive one from
	 * the other, so a caller that needs both must ask both.
	 */
	public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionReady() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.readyForSourceExpressionConcreteMethodBodyEmission();
	}

	public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionBlocked() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.blocksSourceExpressionConcreteMethodBodyEmission();
	}

	public XL16USourceExpressionConcreteMethodBodyEmissionResult.ConcreteMethodBodyEmissionState
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionState() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.getConcreteMethodBodyEmissionState();
	}

	/**
	 * The reason is returned exactly as the result gives it; no default text is put in its place
	 * here.
	 */
	public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionBlockerReason() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.getConcreteMethodBodyEmissionBlockerReason();
	}

	/**
	 * The fallback route kind and reason are asked of the handoff, not of the emission result used
	 * for the state and blocker reason above.
	 */
	public XL16UAstOwnedSourceExpressionEmission.Kind
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionFirstCompatibilityFallbackRouteKind() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionFirstCompatibilityFallbackRouteKind();
	}

	public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionFirstCompatibilityFallbackRouteReason() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionFirstCompatibilityFallbackRouteReason();
	}

	/**
	 * The int from the result is passed back unchanged. This class makes no visits of its own on
	 * the method visitor, so everything written to it comes from the result.
	 */
	public int emitAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyEmissionTo(
			org.objectweb.asm.MethodVisitor methodVisitor) {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.emitFirstEmissionTo(methodVisitor);
	}

	/**
	 * Only the first emission of the given kind is written; later emissions of that kind are not
	 * touched.
	 */
	public int emitAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyEmissionTo(
			XL16UAstOwnedSourceExpressionEmission.Kind kind,
			org.objectweb.asm.MethodVisitor methodVisitor) {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.emitFirstEmissionTo(kind, methodVisitor);
	}

	/**
	 * All emissions are written to the same visitor in one call, in the order the result keeps
	 * them.
	 */
	public int emitAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionsTo(
			org.objectweb.asm.MethodVisitor methodVisitor) {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.emitAllEmissionsTo(methodVisitor);
	}

	public int emitAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyEmissionsTo(
			XL16UAstOwnedSourceExpressionEmission.Kind kind,
			org.objectweb.asm.MethodVisitor methodVisitor) {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.emitEmissionsTo(kind, methodVisitor);
	}

	/**
	 * This is the reflective variant; its checked failures surface as ReflectiveOperationException
	 * rather than a bare Throwable.
	 */
	public Object invokeAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyEmissionGeneratedHelper(
			Object... arguments) throws ReflectiveOperationException {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.invokeFirstGeneratedHelper(arguments);
	}

	public Object invokeAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyEmissionGeneratedHelperHandle(
			Object... arguments) throws Throwable {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyEmissionResult()
				.invokeFirstGeneratedHelperHandle(arguments);
	}

	public java.util.List<XL16USourceExpressionConcreteMethodBodyArtifactResult.ConcreteSourceExpressionMethodBodyArtifact>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifacts() {
		// The unfiltered artifact list comes from the artifact result; the kind-filtered overload
		// below asks the handoff.
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactResult().getArtifacts();
	}

	public java.util.List<XL16USourceExpressionConcreteMethodBodyArtifactResult.ConcreteSourceExpressionMethodBodyArtifact>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifacts(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifacts(kind);
	}

	public XL16USourceExpressionConcreteMethodBodyArtifactResult.ConcreteSourceExpressionMethodBodyArtifact
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifact(int index) {
		// The index goes to the artifact result unchecked, as with the emission accessor by index.
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactResult().getArtifact(index);
	}

	public XL16USourceExpressionConcreteMethodBodyArtifactResult.ConcreteSourceExpressionMethodBodyArtifact
			getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyArtifact() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactResult()
				.getFirstArtifact();
	}

	public XL16USourceExpressionConcreteMethodBodyArtifactResult.ConcreteSourceExpressionMethodBodyArtifact
			getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyArtifact(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactResult()
				.getFirstArtifact(kind);
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactCount() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactResult().getArtifactCount();
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactCount(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactCount(kind);
	}

	/**
	 * This is the expected number of generated-helper artifacts, read from the artifact result. It
	 * is not the generated-helper emission count reported on the emission side.
	 */
	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyExpectedGeneratedHelperArtifactCount() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactResult()
				.getExpectedGeneratedHelperArtifactCount();
	}

	/**
	 * Despite sharing its name with the emission-side count, this value is read from the artifact
	 * result.
	 */
	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactAfterExistingStackValueEmissionCount() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactResult()
				.getAfterExistingStackValueEmissionCount();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactIds() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactIds();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactExecutionIds() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactExecutionIds();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactMethodDescriptors() {
		// Artifacts expose method descriptors, while emissions expose execution descriptors; the
		// two lists come from different queries on the handoff.
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyArtifactMethodDescriptors();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactSourceExpressionTexts() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactSourceExpressionTexts();
	}

	public java.util.List<XL16UAstOwnedSourceExpressionEmission.Kind>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactKinds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactKinds();
	}

	public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactsReady() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactResult()
				.readyForSourceExpressionConcreteMethodBodyArtifacts();
	}

	/**
	 * Needing the compatibility source fallback is asked separately from readiness; neither is
	 * inferred from the other here.
	 */
	public boolean astOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactsRequireCompatibilitySourceFallback() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactResult()
				.requiresCompatibilitySourceFallbackForConcreteMethodBodyArtifacts();
	}

	public XL16USourceExpressionConcreteMethodBodyArtifactResult.ConcreteMethodBodyArtifactState
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactState() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactResult()
				.getConcreteMethodBodyArtifactState();
	}

	public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactBlockerReason() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactResult()
				.getConcreteMethodBodyArtifactBlockerReason();
	}

	public XL16UAstOwnedSourceExpressionEmission.Kind
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactFirstCompatibilityFallbackRouteKind() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactFirstCompatibilityFallbackRouteKind();
	}

	public String getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactFirstCompatibilityFallbackRouteReason() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactFirstCompatibilityFallbackRouteReason();
	}

	/**
	 * This looks up one artifact by index and emits only that artifact's method body. The returned
	 * artifact is used at once with no check in between, so the index has to name an existing
	 * artifact. The int comes back from the artifact unchanged.
	 */
	public int emitAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyArtifactTo(
			int index,
			org.objectweb.asm.MethodVisitor methodVisitor) {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyArtifactResult()
				.getArtifact(index)
				.emitMethodBodyTo(methodVisitor);
	}

	public java.util.List<XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult.LoadedConcreteSourceExpressionMethodBodyArtifact>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifacts() {
		// Loaded artifacts come from a third result, separate from both the emission and the
		// artifact results. The unfiltered list, the lookup by index and the first loaded artifact
		// go through that result, while lists and counts by kind go through the handoff.
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult()
				.getLoadedArtifacts();
	}

	public java.util.List<XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult.LoadedConcreteSourceExpressionMethodBodyArtifact>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifacts(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyLoadedArtifacts(kind);
	}

	public XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult.LoadedConcreteSourceExpressionMethodBodyArtifact
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifact(int index) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult()
				.getLoadedArtifact(index);
	}

	public XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult.LoadedConcreteSourceExpressionMethodBodyArtifact
			getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyLoadedArtifact() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult()
				.getFirstLoadedArtifact();
	}

	public XL16USourceExpressionConcreteMethodBodyLoadedArtifactResult.LoadedConcreteSourceExpressionMethodBodyArtifact
			getAstOwnedBackendFinalCodegenFirstSourceExpressionConcreteMethodBodyLoadedArtifact(
					XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		// The first loaded artifact of a kind is read through the loaded-artifact result, like its
		// unfiltered counterpart above.
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyLoadedArtifactResult()
				.getFirstLoadedArtifact(kind);
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactCount() {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactResult()
				.getLoadedArtifactCount();
	}

	public int getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactCount(
			XL16UAstOwnedSourceExpressionEmission.Kind kind) {
		return getRetainedSourceExpressionBackendHandoff().getConcreteMethodBodyLoadedArtifactCount(kind);
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactIds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyLoadedArtifactIds();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactExecutionIds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyLoadedArtifactExecutionIds();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactMethodDescriptors() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyLoadedArtifactMethodDescriptors();
	}

	public java.util.List<String>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactSourceExpressionTexts() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyLoadedArtifactSourceExpressionTexts();
	}

	public java.util.List<XL16UAstOwnedSourceExpressionEmission.Kind>
			getAstOwnedBackendFinalCodegenSourceExpressionConcreteMethodBodyLoadedArtifactKinds() {
		return getRetainedSourceExpressionBackendHandoff()
				.getConcreteMethodBodyLoadedArtifactKinds();
	}

}
