/*
 * Wraps a final method-body builder and turns each work item of its plan, in plan order, into an
 * integration record that can emit its body to an ASM MethodVisitor or invoke a generated helper.
 * The constructor derives everything else from that one ordered list and wraps each result as an
 * unmodifiable view: two filtered subsets, per-kind indexes for the full list and each subset, and
 * parallel lists of ids, execution ids, descriptors, source texts and kinds. Emission and
 * invocation calls pass the visitor or the arguments straight through to the chosen record's work
 * item. Readiness is recomputed on every query from the builder's blocked flag and then from each
 * work item's own readiness.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.MethodVisitor;

/**
 * Projection from XL 1.6U source-expression final method-body work into
 * method-body integration records.
 *
 * <p>This layer does not create a generated {@code .class} file by itself.</p>
 */
final class XL16USourceExpressionGeneratedMethodBodyIntegrationResult {
    /**
     * Outcome of getGeneratedMethodBodyIntegrationState. The builder check runs first, so
     * BUILDER_BLOCKED wins even when work items are also not ready. INTEGRATION_NOT_READY means
     * the builder is not blocked but at least one work item reports not ready. An empty
     * integration list with an unblocked builder counts as READY.
     */
    enum GeneratedMethodBodyIntegrationState {
        READY,
        BUILDER_BLOCKED,
        INTEGRATION_NOT_READY
    }

    private final XL16USourceExpressionFinalMethodBodyBuilder builder;
    /**
     * Holds every work item of the builder's plan in plan order, so the record at position i has
     * integrationIndex i.
     */
    private final List<GeneratedMethodBodyIntegration> integrations;
    /**
     * Each subset keeps the plan order of the full list. The two filters are applied
     * independently, so one record may appear in both subsets, in one, or in neither.
     */
    private final List<GeneratedMethodBodyIntegration> generatedHelperIntegrations;
    private final List<GeneratedMethodBodyIntegration> afterExistingStackValueIntegrations;

    /**
     * Each per-kind map has an entry for every Kind constant, with an empty list when nothing
     * matches, so a lookup with a non-null kind never returns null.
     */
    private final Map<XL16UAstOwnedSourceExpressionEmission.Kind, List<GeneratedMethodBodyIntegration>> integrationsByKind;
    private final Map<XL16UAstOwnedSourceExpressionEmission.Kind, List<GeneratedMethodBodyIntegration>> generatedHelperIntegrationsByKind;
    private final Map<XL16UAstOwnedSourceExpressionEmission.Kind, List<GeneratedMethodBodyIntegration>> afterExistingStackValueIntegrationsByKind;

    /**
     * These five lists run parallel to integrations: element i of each comes from
     * integrations.get(i), so all of them have the same size.
     */
    private final List<String> integrationIds;
    private final List<String> integrationExecutionIds;
    private final List<String> integrationExecutionDescriptors;
    private final List<String> integrationSourceExpressionTexts;
    private final List<XL16UAstOwnedSourceExpressionEmission.Kind> integrationKinds;
    private final boolean blocked;

    /**
     * The order of assignments matters: integrations must be built first, because the filters, the
     * indexes and the collectors all read this.integrations. The builder is checked with
     * XL16UContracts.requireNotNull before anything reads it.
     */
    private XL16USourceExpressionGeneratedMethodBodyIntegrationResult(
            XL16USourceExpressionFinalMethodBodyBuilder builder) {
        this.builder = XL16UContracts.requireNotNull(
                builder,
                "builder");
        this.integrations = Collections.unmodifiableList(
                createIntegrations(
                        builder));
        this.generatedHelperIntegrations = Collections.unmodifiableList(
                filterGeneratedHelperIntegrations(
                        this.integrations));
        this.afterExistingStackValueIntegrations = Collections.unmodifiableList(
                filterAfterExistingStackValueIntegrations(
                        this.integrations));
        this.integrationsByKind = indexByKind(
                this.integrations);
        this.generatedHelperIntegrationsByKind = indexByKind(
                this.generatedHelperIntegrations);
        this.afterExistingStackValueIntegrationsByKind = indexByKind(
                this.afterExistingStackValueIntegrations);
        this.integrationIds = Collections.unmodifiableList(
                collectIntegrationIds(
                        this.integrations));
        this.integrationExecutionIds = Collections.unmodifiableList(
                collectExecutionIds(
                        this.integrations));
        this.integrationExecutionDescriptors = Collections.unmodifiableList(
                collectExecutionDescriptors(
                        this.integrations));
        this.integrationSourceExpressionTexts = Collections.unmodifiableList(
                collectSourceExpressionTexts(
                        this.integrations));
        this.integrationKinds = Collections.unmodifiableList(
                collectKinds(
                        this.integrations));
        this.blocked = builder.blocksSourceExpressionFinalMethodBodyBuilder()
                || !readyForIntegrations(
                        this.integrations);
    }

    /**
     * The constructor is private, so this factory is the only way to create a result.
     */
    static XL16USourceExpressionGeneratedMethodBodyIntegrationResult of(
            XL16USourceExpressionFinalMethodBodyBuilder builder) {
        return new XL16USourceExpressionGeneratedMethodBodyIntegrationResult(
                builder);
    }

    /**
     * The builder's work count is only a capacity hint. The records themselves come from iterating
     * getPlan().getWork(). Because result.size() is read before each add, the indexes run 0, 1, 2
     * and so on; for example, the third work item gets index 2.
     */
    private static List<GeneratedMethodBodyIntegration> createIntegrations(
            XL16USourceExpressionFinalMethodBodyBuilder builder) {
        ArrayList<GeneratedMethodBodyIntegration> result =
                new ArrayList<GeneratedMethodBodyIntegration>(
                        builder.getMethodBodyWorkCount());
        for (XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork work
                : builder.getPlan().getWork()) {
            result.add(
                    new GeneratedMethodBodyIntegration(
                            builder,
                            work,
                            result.size()));
        }
        return result;
    }

    /**
     * Keeps the records whose work item reports that it emits a generated helper body, preserving
     * their relative order.
     */
    private static List<GeneratedMethodBodyIntegration> filterGeneratedHelperIntegrations(
            List<GeneratedMethodBodyIntegration> integrations) {
        ArrayList<GeneratedMethodBodyIntegration> result =
                new ArrayList<GeneratedMethodBodyIntegration>();
        for (GeneratedMethodBodyIntegration integration : integrations) {
            if (integration.emitsGeneratedHelperBody()) {
                result.add(integration);
            }
        }
        return result;
    }

    /**
     * Keeps the records whose work item emits a body placed after an existing stack value,
     * preserving their relative order.
     */
    private static List<GeneratedMethodBodyIntegration> filterAfterExistingStackValueIntegrations(
            List<GeneratedMethodBodyIntegration> integrations) {
        ArrayList<GeneratedMethodBodyIntegration> result =
                new ArrayList<GeneratedMethodBodyIntegration>();
        for (GeneratedMethodBodyIntegration integration : integrations) {
            if (integration.emitsAfterExistingStackValueBody()) {
                result.add(integration);
            }
        }
        return result;
    }

    /**
     * Works in three passes. The first seeds a fresh list for every Kind, the second appends each
     * record to the list for its kind in input order, and the third replaces each list with an
     * unmodifiable view. For example, records with kinds K1, K2, K1 give K1 the records at
     * positions 0 and 2, K2 the record at position 1, and every other kind an empty list.
     */
    private static Map<XL16UAstOwnedSourceExpressionEmission.Kind, List<GeneratedMethodBodyIntegration>> indexByKind(
            List<GeneratedMethodBodyIntegration> integrations) {
        EnumMap<XL16UAstOwnedSourceExpressionEmission.Kind, List<GeneratedMethodBodyIntegration>> indexed =
                new EnumMap<XL16UAstOwnedSourceExpressionEmission.Kind, List<GeneratedMethodBodyIntegration>>(
                        XL16UAstOwnedSourceExpressionEmission.Kind.class);

        for (XL16UAstOwnedSourceExpressionEmission.Kind kind
                : XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
            indexed.put(
                    kind,
                    new ArrayList<GeneratedMethodBodyIntegration>());
        }

        for (GeneratedMethodBodyIntegration integration : integrations) {
            indexed.get(integration.getKind()).add(
                    integration);
        }

        for (XL16UAstOwnedSourceExpressionEmission.Kind kind
                : XL16UAstOwnedSourceExpressionEmission.Kind.values()) {
            indexed.put(
                    kind,
                    Collections.unmodifiableList(
                            indexed.get(kind)));
        }

        return Collections.unmodifiableMap(
                indexed);
    }

    /**
     * Stops at the first record that is not ready. An empty list yields true.
     */
    private static boolean readyForIntegrations(
            List<GeneratedMethodBodyIntegration> integrations) {
        for (GeneratedMethodBodyIntegration integration : integrations) {
            if (!integration.readyForSourceExpressionGeneratedMethodBodyIntegration()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies each record's integration id in list order, for example
     * "planId#source-expression-generated-method-body-integration#0" first.
     */
    private static List<String> collectIntegrationIds(
            List<GeneratedMethodBodyIntegration> integrations) {
        ArrayList<String> ids = new ArrayList<String>();
        for (GeneratedMethodBodyIntegration integration : integrations) {
            ids.add(
                    integration.getIntegrationId());
        }
        return ids;
    }

    /**
     * Copies each work item's execution id in list order.
     */
    private static List<String> collectExecutionIds(
            List<GeneratedMethodBodyIntegration> integrations) {
        ArrayList<String> ids = new ArrayList<String>();
        for (GeneratedMethodBodyIntegration integration : integrations) {
            ids.add(
                    integration.getExecutionId());
        }
        return ids;
    }

    /**
     * Copies each work item's execution descriptor in list order.
     */
    private static List<String> collectExecutionDescriptors(
            List<GeneratedMethodBodyIntegration> integrations) {
        ArrayList<String> descriptors = new ArrayList<String>();
        for (GeneratedMethodBodyIntegration integration : integrations) {
            descriptors.add(
                    integration.getExecutionDescriptor());
        }
        return descriptors;
    }

    /**
     * Copies each work item's source-expression text in list order.
     */
    private static List<String> collectSourceExpressionTexts(
            List<GeneratedMethodBodyIntegration> integrations) {
        ArrayList<String> sourceTexts = new ArrayList<String>();
        for (GeneratedMethodBodyIntegration integration : integrations) {
            sourceTexts.add(
                    integration.getSourceExpressionText());
        }
        return sourceTexts;
    }

    /**
     * Copies each record's kind in list order, so duplicate kinds appear once per record.
     */
    private static List<XL16UAstOwnedSourceExpressionEmission.Kind> collectKinds(
            List<GeneratedMethodBodyIntegration> integrations) {
        ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind> kinds =
                new ArrayList<XL16UAstOwnedSourceExpressionEmission.Kind>();
        for (GeneratedMethodBodyIntegration integration : integrations) {
            kinds.add(
                    integration.getKind());
        }
        return kinds;
    }

    public XL16USourceExpressionFinalMethodBodyBuilder getBuilder() {
        return builder;
    }

    public List<GeneratedMethodBodyIntegration> getIntegrations() {
        return integrations;
    }

    public List<GeneratedMethodBodyIntegration> getGeneratedHelperIntegrations() {
        return generatedHelperIntegrations;
    }

    public List<GeneratedMethodBodyIntegration> getAfterExistingStackValueIntegrations() {
        return afterExistingStackValueIntegrations;
    }

    /**
     * Returns the unmodifiable per-kind list. EnumMap.get returns null for a null key, so a null
     * kind yields null here, and the count and first-of-kind helpers that build on this method
     * then throw NullPointerException.
     */
    public List<GeneratedMethodBodyIntegration> getIntegrations(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return integrationsByKind.get(kind);
    }

    public List<GeneratedMethodBodyIntegration> getGeneratedHelperIntegrations(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return generatedHelperIntegrationsByKind.get(kind);
    }

    public List<GeneratedMethodBodyIntegration> getAfterExistingStackValueIntegrations(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return afterExistingStackValueIntegrationsByKind.get(kind);
    }

    public List<String> getIntegrationIds() {
        return integrationIds;
    }

    public List<String> getIntegrationExecutionIds() {
        return integrationExecutionIds;
    }

    public List<String> getIntegrationExecutionDescriptors() {
        return integrationExecutionDescriptors;
    }

    public List<String> getIntegrationSourceExpressionTexts() {
        return integrationSourceExpressionTexts;
    }

    public List<XL16UAstOwnedSourceExpressionEmission.Kind> getIntegrationKinds() {
        return integrationKinds;
    }

    public int getIntegrationCount() {
        return integrations.size();
    }

    /**
     * Counts through the per-kind index. A kind that no record carries gives 0.
     */
    public int getIntegrationCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getIntegrations(kind).size();
    }

    public int getGeneratedHelperIntegrationCount() {
        return generatedHelperIntegrations.size();
    }

    public int getGeneratedHelperIntegrationCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getGeneratedHelperIntegrations(kind).size();
    }

    public int getAfterExistingStackValueIntegrationCount() {
        return afterExistingStackValueIntegrations.size();
    }

    public int getAfterExistingStackValueIntegrationCount(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        return getAfterExistingStackValueIntegrations(kind).size();
    }

    public boolean hasIntegrations() {
        return !integrations.isEmpty();
    }

    /**
     * Uses List.get, so an index outside 0 to getIntegrationCount() minus 1 throws
     * IndexOutOfBoundsException.
     */
    public GeneratedMethodBodyIntegration getIntegration(
            int index) {
        return integrations.get(index);
    }

    /**
     * Returns null rather than throwing when there are no integrations.
     */
    public GeneratedMethodBodyIntegration getFirstIntegration() {
        return integrations.isEmpty()
                ? null
                : integrations.get(0);
    }

    /**
     * First record of the given kind in plan order, or null when that kind has no records.
     */
    public GeneratedMethodBodyIntegration getFirstIntegration(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        List<GeneratedMethodBodyIntegration> matching =
                getIntegrations(kind);
        return matching.isEmpty()
                ? null
                : matching.get(0);
    }

    public GeneratedMethodBodyIntegration getFirstGeneratedHelperIntegration() {
        return generatedHelperIntegrations.isEmpty()
                ? null
                : generatedHelperIntegrations.get(0);
    }

    public GeneratedMethodBodyIntegration getFirstGeneratedHelperIntegration(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        List<GeneratedMethodBodyIntegration> matching =
                getGeneratedHelperIntegrations(kind);
        return matching.isEmpty()
                ? null
                : matching.get(0);
    }

    public GeneratedMethodBodyIntegration getFirstAfterExistingStackValueIntegration() {
        return afterExistingStackValueIntegrations.isEmpty()
                ? null
                : afterExistingStackValueIntegrations.get(0);
    }

    public GeneratedMethodBodyIntegration getFirstAfterExistingStackValueIntegration(
            XL16UAstOwnedSourceExpressionEmission.Kind kind) {
        List<GeneratedMethodBodyIntegration> matching =
                getAfterExistingStackValueIntegrations(kind);
        return matching.isEmpty()
                ? null
                : matching.get(0);
    }

    /**
     * Returns whatever int the chosen work item's emitBodyTo reports for the visitor.
     */
    public int emitIntegrationTo(
            int index,
            MethodVisitor methodVisitor) {
        return integrations.get(index).emitMethodBodyTo(methodVisitor);
    }

    /**
     * When there is no integration at all, the visitor is left untouched and 0 is returned.
     */
    public int emitFirstIntegrationTo(
            MethodVisitor methodVisitor) {
        GeneratedMethodBodyIntegration integration = getFirstIntegration();
        return integration == null
                ? 0
                : integration.emitMethodBodyTo(methodVisitor);
    }

    /**
     * Like the unfiltered variant, but restricted to the first record of the kind. A kind with no
     * records returns 0 without touching the visitor.
     */
    public int emitFirstIntegrationTo(
            XL16UAstOwnedSourceExpressionEmission.Kind kind,
            MethodVisitor methodVisitor) {
        GeneratedMethodBodyIntegration integration = getFirstIntegration(kind);
        return integration == null
                ? 0
                : integration.emitMethodBodyTo(methodVisitor);
    }

    /**
     * Writes every body to the same visitor in plan order and adds up the reported ints. For
     * example, results of 3 and 5 return 8, and an empty list returns 0.
     */
    public int emitAllIntegrationsTo(
            MethodVisitor methodVisitor) {
        int emitted = 0;
        for (GeneratedMethodBodyIntegration integration : integrations) {
            emitted += integration.emitMethodBodyTo(methodVisitor);
        }
        return emitted;
    }

    /**
     * Same summing loop over only the records of the given kind, still in plan order.
     */
    public int emitIntegrationsTo(
            XL16UAstOwnedSourceExpressionEmission.Kind kind,
            MethodVisitor methodVisitor) {
        int emitted = 0;
        for (GeneratedMethodBodyIntegration integration : getIntegrations(kind)) {
            emitted += integration.emitMethodBodyTo(methodVisitor);
        }
        return emitted;
    }

    /**
     * Uses the first record that emits a generated helper body. Unlike
     * getFirstGeneratedHelperIntegration, it throws IllegalStateException instead of returning
     * null when there is none. Any ReflectiveOperationException from the work item propagates
     * unchanged.
     */
    public Object invokeFirstGeneratedHelper(
            Object... arguments)
            throws ReflectiveOperationException {
        GeneratedMethodBodyIntegration integration =
                getFirstGeneratedHelperIntegration();
        if (integration == null) {
            throw new IllegalStateException(
                    "XL 1.6U source-expression generated method-body integration has no generated-helper work.");
        }
        return integration.invokeGeneratedHelper(arguments);
    }

    /**
     * The same lookup restricted to one kind. The exception message names that kind when no
     * matching helper record exists.
     */
    public Object invokeFirstGeneratedHelper(
            XL16UAstOwnedSourceExpressionEmission.Kind kind,
            Object... arguments)
            throws ReflectiveOperationException {
        GeneratedMethodBodyIntegration integration =
                getFirstGeneratedHelperIntegration(kind);
        if (integration == null) {
            throw new IllegalStateException(
                    "XL 1.6U source-expression generated method-body integration has no generated-helper work for "
                            + kind
                            + ".");
        }
        return integration.invokeGeneratedHelper(arguments);
    }

    /**
     * Same selection and missing-helper rule as invokeFirstGeneratedHelper, but delegates to the
     * work item's invokeHandle and lets any Throwable it raises propagate.
     */
    public Object invokeFirstGeneratedHelperHandle(
            Object... arguments)
            throws Throwable {
        GeneratedMethodBodyIntegration integration =
                getFirstGeneratedHelperIntegration();
        if (integration == null) {
            throw new IllegalStateException(
                    "XL 1.6U source-expression generated method-body integration has no generated-helper work.");
        }
        return integration.invokeGeneratedHelperHandle(arguments);
    }

    public Object invokeFirstGeneratedHelperHandle(
            XL16UAstOwnedSourceExpressionEmission.Kind kind,
            Object... arguments)
            throws Throwable {
        GeneratedMethodBodyIntegration integration =
                getFirstGeneratedHelperIntegration(kind);
        if (integration == null) {
            throw new IllegalStateException(
                    "XL 1.6U source-expression generated method-body integration has no generated-helper work for "
                            + kind
                            + ".");
        }
        return integration.invokeGeneratedHelperHandle(arguments);
    }

    /**
     * Re-evaluates the state on each call, so the answer follows the builder's and the work items'
     * current reports.
     */
    public boolean readyForSourceExpressionGeneratedMethodBodyIntegration() {
        return getGeneratedMethodBodyIntegrationState()
                == GeneratedMethodBodyIntegrationState.READY;
    }

    /**
     * Exact complement of the readiness check: BUILDER_BLOCKED and INTEGRATION_NOT_READY both
     * count as blocking.
     */
    public boolean blocksSourceExpressionGeneratedMethodBodyIntegration() {
        return getGeneratedMethodBodyIntegrationState()
                != GeneratedMethodBodyIntegrationState.READY;
    }

    /**
     * The builder's own block is checked before the per-record readiness scan, which decides which
     * blocker gets reported.
     */
    public GeneratedMethodBodyIntegrationState getGeneratedMethodBodyIntegrationState() {
        if (builder.blocksSourceExpressionFinalMethodBodyBuilder()) {
            return GeneratedMethodBodyIntegrationState.BUILDER_BLOCKED;
        }

        if (!readyForIntegrations(
                integrations)) {
            return GeneratedMethodBodyIntegrationState.INTEGRATION_NOT_READY;
        }

        return GeneratedMethodBodyIntegrationState.READY;
    }

    /**
     * Returns null only in the READY state. The default branch is reached only if a new state
     * constant is added without a matching case.
     */
    public String getGeneratedMethodBodyIntegrationBlockerReason() {
        switch (getGeneratedMethodBodyIntegrationState()) {
        case READY:
            return null;
        case BUILDER_BLOCKED:
            return builder.getSourceExpressionFinalMethodBodyBuilderBlockerReason();
        case INTEGRATION_NOT_READY:
            return "One or more source-expression generated method-body integrations are not ready.";
        default:
            throw new AssertionError(
                    getGeneratedMethodBodyIntegrationState());
        }
    }

    /**
     * Forwards the builder's fallback route kind only when the builder itself blocks. It returns
     * null both when the state is READY and when only the integrations are not ready.
     */
    public XL16UAstOwnedSourceExpressionEmission.Kind getFirstCompatibilityFallbackRouteKind() {
        return getGeneratedMethodBodyIntegrationState()
                == GeneratedMethodBodyIntegrationState.BUILDER_BLOCKED
                        ? builder.getFirstCompatibilityFallbackRouteKind()
                        : null;
    }

    /**
     * Follows the same rule as the fallback route kind: the reason is present only in the
     * BUILDER_BLOCKED state.
     */
    public String getFirstCompatibilityFallbackRouteReason() {
        return getGeneratedMethodBodyIntegrationState()
                == GeneratedMethodBodyIntegrationState.BUILDER_BLOCKED
                        ? builder.getFirstCompatibilityFallbackRouteReason()
                        : null;
    }

    /**
     * One record per plan work item. It keeps the owning builder, the work item and its position
     * in plan order, and forwards nearly every query, emission and invocation to the work item.
     */
    public static final class GeneratedMethodBodyIntegration {
        private final XL16USourceExpressionFinalMethodBodyBuilder builder;
        private final XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork work;
        private final int integrationIndex;
        private final String integrationId;

        private GeneratedMethodBodyIntegration(
                XL16USourceExpressionFinalMethodBodyBuilder builder,
                XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork work,
                int integrationIndex) {
            this.builder = XL16UContracts.requireNotNull(
                    builder,
                    "builder");
            this.work = XL16UContracts.requireNotNull(
                    work,
                    "work");
            this.integrationIndex = integrationIndex;
            // The id joins the work item's plan id, a fixed marker and the index. For example,
            // plan id "p" at index 2 gives
            // "p#source-expression-generated-method-body-integration#2", so the ids within one
            // plan differ by index.
            this.integrationId = work.getPlanId()
                    + "#source-expression-generated-method-body-integration#"
                    + integrationIndex;
        }

        public XL16USourceExpressionFinalMethodBodyBuilder getBuilder() {
            return builder;
        }

        public XL16USourceExpressionFinalMethodBodyPlan.FinalMethodBodyWork getWork() {
            return work;
        }

        public int getIntegrationIndex() {
            return integrationIndex;
        }

        public String getIntegrationId() {
            return integrationId;
        }

        public XL16UAstOwnedSourceExpressionEmission.Kind getKind() {
            return work.getKind();
        }

        public String getExecutionId() {
            return work.getExecutionId();
        }

        public String getExecutionDescriptor() {
            return work.getExecutionDescriptor();
        }

        public String getSourceExpressionText() {
            return work.getSourceExpressionText();
        }

        /**
         * This flag decides membership in the outer generated-helper subset and its per-kind
         * index.
         */
        public boolean emitsGeneratedHelperBody() {
            return work.emitsGeneratedHelperBody();
        }

        /**
         * This flag decides membership in the outer after-existing-stack-value subset and its
         * per-kind index.
         */
        public boolean emitsAfterExistingStackValueBody() {
            return work.emitsAfterExistingStackValueBody();
        }

        /**
         * Reports the work item's hasInvocation. The outer invoke methods select records by
         * emitsGeneratedHelperBody, not by this flag.
         */
        public boolean hasGeneratedHelperInvocation() {
            return work.hasInvocation();
        }

        public int emitMethodBodyTo(
                MethodVisitor methodVisitor) {
            return work.emitBodyTo(methodVisitor);
        }

        /**
         * Delegates to the work item. None of the invoke methods in this class consult it before
         * invoking.
         */
        public boolean acceptsArguments(
                Object... arguments) {
            return work.acceptsArguments(arguments);
        }

        public Object invokeGeneratedHelper(
                Object... arguments)
                throws ReflectiveOperationException {
            return work.invoke(arguments);
        }

        public Object invokeGeneratedHelperHandle(
                Object... arguments)
                throws Throwable {
            return work.invokeHandle(arguments);
        }

        /**
         * Outer readiness requires this to hold for every record, so a single work item that is
         * not ready makes the whole result INTEGRATION_NOT_READY.
         */
        public boolean readyForSourceExpressionGeneratedMethodBodyIntegration() {
            return work.readyForFinalMethodBodyWork();
        }
    }
}
