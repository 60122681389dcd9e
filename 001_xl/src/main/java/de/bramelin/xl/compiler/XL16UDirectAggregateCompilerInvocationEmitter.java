/*
 * Turns the ready invocations of a direct XL16U aggregate invocation plan into compiler expression
 * trees. Each invocation is first materialized: XL16UDirectQueryBuilderArtifactFactory builds its
 * query artifact from a context that the Compiler creates, and that artifact fixes the match type
 * and the name of the find...Matches method. The query half creates a query state from the model's
 * current graph, applies any extent-visibility operations, and calls the generator findMatches
 * method with the VM frame and that state. The aggregate half feeds each match, or a projection of
 * it, to an Operators update on a lazily allocated Aggregate local. It then marks the aggregate
 * finished, finalizes it and reads the result through a typed getter. Small immutable holder
 * classes carry the intermediate pieces so callers can reuse them separately.
 */
package de.bramelin.xl.compiler;

import antlr.RecognitionException;
import antlr.collections.AST;

import de.bramelin.reflect.ClassAdapter;
import de.bramelin.reflect.Field;
import de.bramelin.reflect.Method;
import de.bramelin.reflect.Reflection;
import de.bramelin.reflect.Type;
import de.bramelin.xl.compiler.scope.BlockScope;
import de.bramelin.xl.compiler.scope.Local;
import de.bramelin.xl.compiler.scope.MethodScope;
import de.bramelin.xl.compiler.xl16u.XL16UAggregateQueryExecutionPlan;
import de.bramelin.xl.compiler.xl16u.XL16UDirectAggregateInvocationPlan;
import de.bramelin.xl.compiler.xl16u.XL16UDirectQueryBuilderArtifactFactory;
import de.bramelin.xl.compiler.xl16u.XL16UDirectQueryBuilderPlan;
import de.bramelin.xl.compiler.xl16u.XL16UDirectQueryExpressionRequest;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAggregateKind;
import de.bramelin.xl.expr.Block;
import de.bramelin.xl.expr.Break;
import de.bramelin.xl.expr.Cast;
import de.bramelin.xl.expr.ClassConst;
import de.bramelin.xl.expr.Expression;
import de.bramelin.xl.expr.ExpressionList;
import de.bramelin.xl.expr.GetProperty;
import de.bramelin.xl.expr.GetQuery;
import de.bramelin.xl.expr.GetVMXFrame;
import de.bramelin.xl.expr.If;
import de.bramelin.xl.expr.Invoke;
import de.bramelin.xl.expr.InvokeStatic;
import de.bramelin.xl.expr.InvokeVirtual;
import de.bramelin.xl.expr.ModelExpression;
import de.bramelin.xl.expr.NotEquals;
import de.bramelin.xl.lang.Aggregate;
import de.bramelin.xl.lang.XL16UAggregateRuntime;
import de.bramelin.xl.query.CompiletimeModel;
import de.bramelin.xl.query.Query;
import de.bramelin.xl.util.Operators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Materializes ready XL16U direct aggregate invocations and emits their query, projection,
 * aggregate-consumer and aggregate-loop expressions.
 */
public final class XL16UDirectAggregateCompilerInvocationEmitter {

	/**
	 * A materialized direct aggregate invocation: its binding together with the query artifact
	 * created by {@link XL16UDirectQueryBuilderArtifactFactory}.
	 */
	public static final class MaterializedInvocation {
		private final XL16UAggregateQueryExecutionPlan.Binding binding;
		private final XL16UDirectQueryBuilderArtifactFactory.Artifact artifact;
		/**
		 * Type of the pattern's out parameter, or Type.VOID when the pattern has none; computed
		 * once from the artifact in the constructor.
		 */
		private final Type queryMatchType;
		/**
		 * Built as "find" plus the type suffix of queryMatchType plus "Matches".
		 * createQueryInvocationExpression looks this name up as a method declared on the query
		 * expression's type.
		 */
		private final String queryFindMatchesMethodName;

		private MaterializedInvocation(XL16UAggregateQueryExecutionPlan.Binding binding,
			XL16UDirectQueryBuilderArtifactFactory.Artifact artifact)
		{
			this.binding = Objects.requireNonNull(binding, "binding");
			this.artifact = Objects.requireNonNull(artifact, "artifact");
			// Must run before the method name is built, because that name is derived from the
			// match type.
			this.queryMatchType = determineQueryMatchType(artifact);
			this.queryFindMatchesMethodName = "find" + Reflection.getTypeSuffix(
				this.queryMatchType.getTypeId()) + "Matches";
		}

		public XL16UAggregateQueryExecutionPlan.Binding getBinding() {
			return binding;
		}

		public XL16UDirectQueryBuilderArtifactFactory.Artifact getArtifact() {
			return artifact;
		}

		public boolean hasQueryExpression() {
			return artifact.hasQueryExpression();
		}

		public Type getQueryMatchType() {
			return queryMatchType;
		}

		public String getQueryFindMatchesMethodName() {
			return queryFindMatchesMethodName;
		}

		/**
		 * Returns how the aggregate result of this materialized invocation is extracted.
		 */
		public ResultExtraction createResultExtraction(Type resultType) {
			// Builds a new descriptor on every call. resultTypeFor normalizes the given type, so
			// the stored result type can differ from resultType; for COUNT it is always long.
			return ResultExtraction.of(binding.getAggregateKind(), binding.getAggregateName(), resultType);
		}

		/**
		 * Private so that only the emitter reaches the GetQuery. It serves both as the receiver of
		 * the find...Matches call and as the recorded query expression.
		 */
		private GetQuery getQueryExpression() {
			return artifact.getQueryExpression();
		}
	}

	/**
	 * Description of how a direct XL16U aggregate invocation extracts its local aggregate
	 * result.  It captures the aggregate operator name used by {@link Operators}, the result
	 * getter selected from {@link Aggregate}, and the normalized result type.
	 */
	public static final class ResultExtraction {
		private final XL16UAggregateKind aggregateKind;
		/**
		 * A null name is stored as the empty string, so getRuntimeAggregateMethodName and the
		 * Operators name comparison never call equals on null.
		 */
		private final String aggregateMethodName;
		private final Type resultType;
		private final String aggregateResultGetterName;

		public static ResultExtraction of(XL16UAggregateKind aggregateKind, String aggregateMethodName,
				Type resultType)
		{
			return new ResultExtraction(aggregateKind, aggregateMethodName, resultType);
		}

		private ResultExtraction(XL16UAggregateKind aggregateKind, String aggregateMethodName,
				Type resultType)
		{
			this.aggregateKind = Objects.requireNonNull(aggregateKind, "aggregateKind");
			this.aggregateMethodName = aggregateMethodName == null ? "" : aggregateMethodName;
			this.resultType = resultTypeFor(aggregateKind, resultType);
			// Getter name is the JVM prefix of the normalized result type followed by "val".
			// createAggregateResultGetterExpression looks it up as a static method declared on
			// Aggregate.
			this.aggregateResultGetterName = Reflection.getJVMPrefix(this.resultType) + "val";
		}

		public XL16UAggregateKind getAggregateKind() {
			return aggregateKind;
		}

		public String getAggregateMethodName() {
			return aggregateMethodName;
		}

		/**
		 * Maps the aggregate kind to the Operators method name. EMPTY always becomes "empty"
		 * whatever name was given, and AVERAGE written as "avg" becomes "mean". Every other
		 * combination keeps the given name; for example AVERAGE written as "average" stays
		 * "average".
		 */
		public String getRuntimeAggregateMethodName() {
			if (aggregateKind == XL16UAggregateKind.EMPTY) {
				return "empty";
			}
			if (aggregateKind == XL16UAggregateKind.AVERAGE && "avg".equals(aggregateMethodName)) {
				return "mean";
			}
			return aggregateMethodName;
		}

		public Type getResultType() {
			return resultType;
		}

		public String getAggregateResultGetterName() {
			return aggregateResultGetterName;
		}
	}

	/**
	 * Result of materializing the ready invocations of a direct aggregate invocation plan.
	 */
	public static final class Result {
		private final XL16UDirectAggregateInvocationPlan invocationPlan;
		private final List<MaterializedInvocation> materializedInvocations;

		private Result(XL16UDirectAggregateInvocationPlan invocationPlan,
			List<MaterializedInvocation> materializedInvocations)
		{
			this.invocationPlan = Objects.requireNonNull(invocationPlan, "invocationPlan");
			// The list is copied before it is wrapped, so later changes to the caller's list do
			// not show through this result.
			this.materializedInvocations = Collections.unmodifiableList(
				new ArrayList<MaterializedInvocation>(Objects.requireNonNull(
					materializedInvocations, "materializedInvocations")));
		}

		public XL16UDirectAggregateInvocationPlan getInvocationPlan() {
			return invocationPlan;
		}

		public List<MaterializedInvocation> getMaterializedInvocations() {
			return materializedInvocations;
		}

		public int getMaterializedInvocationCount() {
			return materializedInvocations.size();
		}

		/**
		 * Compares the materialized count with the plan's ready count. materializeReadyInvocations
		 * adds exactly one entry per ready invocation, so a result built there matches whenever it
		 * was returned without an exception.
		 */
		public boolean materializedAllReadyInvocations() {
			return getMaterializedInvocationCount() == invocationPlan.getReadyInvocationCount();
		}
	}

	/**
	 * Query-construction/query-match half of a direct aggregate invocation:
	 * {@code Query.currentGraph(model).createQueryState(0)}, cast to the model query state,
	 * optional extent visibility setup, then
	 * {@code queryExpression.findMatches(frame, queryState)}.
	 */
	public static final class QueryInvocationExpression {
		private final MaterializedInvocation invocation;
		private final Expression queryExpression;
		/**
		 * The query state after the cast and after all extent-visibility calls have been applied;
		 * it is the third argument of the findMatches call.
		 */
		private final Expression queryStateExpression;
		/**
		 * The generator call, with the query as receiver followed by the VM frame and the query
		 * state.
		 */
		private final Invoke queryMatchesInvocation;

		private QueryInvocationExpression(MaterializedInvocation invocation, Expression queryExpression,
			Expression queryStateExpression, Invoke queryMatchesInvocation)
		{
			this.invocation = Objects.requireNonNull(invocation, "invocation");
			this.queryExpression = Objects.requireNonNull(queryExpression, "queryExpression");
			this.queryStateExpression = Objects.requireNonNull(queryStateExpression, "queryStateExpression");
			this.queryMatchesInvocation = Objects.requireNonNull(queryMatchesInvocation, "queryMatchesInvocation");
		}

		public MaterializedInvocation getInvocation() {
			return invocation;
		}

		public Expression getQueryExpression() {
			return queryExpression;
		}

		public Expression getQueryStateExpression() {
			return queryStateExpression;
		}

		public Invoke getQueryMatchesInvocation() {
			return queryMatchesInvocation;
		}
	}

	/**
	 * Expression for one materialized direct aggregate invocation: the aggregate loop with its
	 * ensure/update invocation, followed by the result getter selected from the
	 * {@link ResultExtraction} descriptor.
	 */
	public static final class AggregateResultExpression {
		private final MaterializedInvocation invocation;
		private final ResultExtraction resultExtraction;
		/**
		 * Holds the aggregate loop block followed by the result getter, and is typed as the
		 * getter, so the whole list evaluates to the aggregate result.
		 */
		private final ExpressionList expression;
		private final Expression queryMatchesInvocation;
		/**
		 * The per-match update call that sits inside the loop body; its method is also reused,
		 * with default arguments, for finalization.
		 */
		private final Expression aggregateConsumerInvocation;
		private final Expression aggregateResultGetterInvocation;

		private AggregateResultExpression(MaterializedInvocation invocation, ResultExtraction resultExtraction,
			ExpressionList expression, Expression queryMatchesInvocation,
			Expression aggregateConsumerInvocation, Expression aggregateResultGetterInvocation)
		{
			this.invocation = Objects.requireNonNull(invocation, "invocation");
			this.resultExtraction = Objects.requireNonNull(resultExtraction, "resultExtraction");
			this.expression = Objects.requireNonNull(expression, "expression");
			this.queryMatchesInvocation = Objects.requireNonNull(queryMatchesInvocation, "queryMatchesInvocation");
			this.aggregateConsumerInvocation = Objects.requireNonNull(
				aggregateConsumerInvocation, "aggregateConsumerInvocation");
			this.aggregateResultGetterInvocation = Objects.requireNonNull(
				aggregateResultGetterInvocation, "aggregateResultGetterInvocation");
		}

		public MaterializedInvocation getInvocation() {
			return invocation;
		}

		public ResultExtraction getResultExtraction() {
			return resultExtraction;
		}

		public ExpressionList getExpression() {
			return expression;
		}

		public Expression getQueryMatchesInvocation() {
			return queryMatchesInvocation;
		}

		public Expression getAggregateConsumerInvocation() {
			return aggregateConsumerInvocation;
		}

		public Expression getAggregateResultGetterInvocation() {
			return aggregateResultGetterInvocation;
		}
	}

	/**
	 * Only static members are used; instances are never created.
	 */
	private XL16UDirectAggregateCompilerInvocationEmitter() {
	}

	/**
	 * Creates one artifact context and shares it across every ready invocation, in plan order.
	 * createQuery receives false as its third argument each time. model, scope and position are
	 * not checked here; they go straight to the compiler when the context is created.
	 */
	public static Result materializeReadyInvocations(Compiler compiler,
		XL16UDirectAggregateInvocationPlan plan, CompiletimeModel model, BlockScope scope,
		AST position)
	{
		Objects.requireNonNull(compiler, "compiler");
		Objects.requireNonNull(plan, "plan");
		XL16UDirectQueryBuilderArtifactFactory.Context context = compiler
			.createXL16UDirectQueryBuilderArtifactContext(model, scope, position);
		ArrayList<MaterializedInvocation> materialized = new ArrayList<MaterializedInvocation>();
		for (XL16UDirectAggregateInvocationPlan.Invocation invocation : plan.getReadyInvocations()) {
			XL16UDirectQueryBuilderArtifactFactory.Artifact artifact = XL16UDirectQueryBuilderArtifactFactory
				.createQuery(invocation.getArtifactRequest(), context, false);
			materialized.add(new MaterializedInvocation(invocation.getBinding(), artifact));
		}
		return new Result(plan, materialized);
	}

	/**
	 * Single-invocation form that does not check readiness. It creates a fresh artifact context on
	 * each call, so looping over it builds one context per invocation instead of sharing one.
	 */
	public static MaterializedInvocation materializeInvocation(Compiler compiler,
		XL16UDirectAggregateInvocationPlan.Invocation invocation, CompiletimeModel model,
		BlockScope scope, AST position)
	{
		Objects.requireNonNull(compiler, "compiler");
		Objects.requireNonNull(invocation, "invocation");
		XL16UDirectQueryBuilderArtifactFactory.Context context = compiler
			.createXL16UDirectQueryBuilderArtifactContext(model, scope, position);
		XL16UDirectQueryBuilderArtifactFactory.Artifact artifact = XL16UDirectQueryBuilderArtifactFactory
			.createQuery(invocation.getArtifactRequest(), context, false);
		return new MaterializedInvocation(invocation.getBinding(), artifact);
	}

	/**
	 * Emits the query half of a direct aggregate invocation: model query-state creation,
	 * extent visibility configuration, and the generator {@code findMatches} invocation.
	 */
	public static QueryInvocationExpression createQueryInvocationExpression(Compiler compiler,
		MaterializedInvocation invocation, CompiletimeModel model, BlockScope scope,
		AST position)
	{
		Objects.requireNonNull(compiler, "compiler");
		Objects.requireNonNull(invocation, "invocation");
		Objects.requireNonNull(model, "model");
		Objects.requireNonNull(scope, "scope");

		// Both the receiver of the generator call and the query recorded in the returned holder.
		GetQuery getQuery = invocation.getQueryExpression();
		Expression queryState = createQueryStateExpression(compiler, invocation, model, scope, position);
		// The find...Matches method is resolved by the precomputed name on the static type of the
		// GetQuery expression.
		Invoke matches = new InvokeVirtual(Reflection.getDeclaredMethod(
			getQuery.getType(), invocation.getQueryFindMatchesMethodName()));
		// Marked as a generator and typed with the pattern's out-parameter type, so consumers of
		// its value see one match of that type.
		matches.setGenerator();
		matches.setType(invocation.getQueryMatchType());
		// Argument order is receiver query, then the VM frame, then the query state.
		matches.add(getQuery);
		matches.add(new GetVMXFrame());
		matches.add(queryState);
		return new QueryInvocationExpression(invocation, getQuery, queryState, matches);
	}

	/**
	 * Emits the complete aggregate expression for a materialized invocation, consuming the
	 * caller-supplied aggregate value expression.
	 */
	public static AggregateResultExpression createAggregateResultExpression(Compiler compiler,
		MaterializedInvocation invocation, Type resultType, CompiletimeModel model, BlockScope scope,
		AST position, Expression aggregateValueExpression)
	{
		// This overload requires a caller-supplied value. The caller's result type still wins over
		// the value's own type when the result descriptor is chosen.
		Objects.requireNonNull(aggregateValueExpression, "aggregateValueExpression");
		QueryInvocationExpression queryInvocation = createQueryInvocationExpression(
			compiler, invocation, model, scope, position);
		return createAggregateResultExpression(invocation, queryInvocation.getQueryMatchesInvocation(),
			scope, position, aggregateValueExpression, compiler, resultType);
	}

	/**
	 * Without a value expression, the value is the projection of each query match built by
	 * createProjectionExpression.
	 */
	public static AggregateResultExpression createAggregateResultExpression(Compiler compiler,
		MaterializedInvocation invocation, Type resultType, CompiletimeModel model, BlockScope scope,
		AST position)
	{
		QueryInvocationExpression queryInvocation = createQueryInvocationExpression(
			compiler, invocation, model, scope, position);
		return createAggregateResultExpression(invocation, queryInvocation.getQueryMatchesInvocation(),
			scope, position, null, compiler, resultType);
	}

	/**
	 * Passes no compiler, so the result type comes from the supplied descriptor. A
	 * WEIGHTED_AVERAGE binding reaches requireNonNull on the compiler and throws. A null value
	 * whose projection needs source compilation ends in an exception from
	 * createProjectionExpression.
	 */
	public static AggregateResultExpression createAggregateResultExpression(MaterializedInvocation invocation,
		ResultExtraction extraction, Expression queryMatchesInvocation, BlockScope scope,
		AST position, Expression aggregateValueExpression)
	{
		Objects.requireNonNull(extraction, "extraction");
		return createAggregateResultExpression(invocation, queryMatchesInvocation, scope, position,
			aggregateValueExpression, null, extraction.getResultType());
	}

	private static AggregateResultExpression createAggregateResultExpression(MaterializedInvocation invocation,
		Expression queryMatchesInvocation, BlockScope scope, AST position,
		Expression aggregateValueExpression, Compiler compiler, Type requestedResultType)
	{
		Objects.requireNonNull(invocation, "invocation");
		Objects.requireNonNull(queryMatchesInvocation, "queryMatchesInvocation");
		Objects.requireNonNull(scope, "scope");

		ExpressionList result = new ExpressionList();
		// Child scope whose statements go into the result list; locals declared while building the
		// expression live here until they are handed back to the outer scope.
		BlockScope aggregateScope = new BlockScope(scope, result);
		// The aggregate local gets no initializer. Every use that may come first goes through
		// createEnsuredAggregateExpression, which assigns ensureAllocated's return value back to
		// it.
		Local aggregate = aggregateScope.declareLocal("xl16u.aggr.", 16L,
			AGGREGATE_TYPE, position);
		// The projection is built in the child scope, so any __xl16uQueryMatch local it declares
		// is in place before the weight expression is compiled below.
		Expression valueExpression = aggregateValueExpression == null
			? createProjectionExpression(compiler, invocation, queryMatchesInvocation,
				aggregateScope, position)
			: aggregateValueExpression;
		// A requested type takes priority over the value's type; resultTypeFor then normalizes it.
		// For example, a WEIGHTED_AVERAGE request typed int is still stored as double.
		ResultExtraction extraction = invocation.createResultExtraction(
			requestedResultType != null ? requestedResultType : valueExpression.getType());
		Type aggregateStorageType = extraction.getResultType();
		Invoke aggregateConsumerInvocation;
		if (invocation.getBinding().getAggregateKind() == XL16UAggregateKind.WEIGHTED_AVERAGE) {
			aggregateConsumerInvocation = createWeightedAverageConsumerInvocation(
				compiler, invocation, extraction, createEnsuredAggregateExpression(
					aggregate, aggregateStorageType), valueExpression, aggregateScope, position);
		} else {
			aggregateConsumerInvocation = createAggregateConsumerInvocation(
				extraction, createEnsuredAggregateExpression(aggregate, aggregateStorageType),
				valueExpression);
		}
		// The finalizer calls the same method with the plain aggregate get. It runs after
		// setFinished has already stored an allocated aggregate, so no ensure step is needed
		// there.
		Invoke finalize = cloneInvocationWithDefaultArguments(
			aggregateConsumerInvocation, aggregate.createGet());
		Block aggregateLoop = createAggregateLoop(
			aggregate, aggregateStorageType, queryMatchesInvocation, aggregateConsumerInvocation,
			finalize, aggregateScope);
		// The loop must come before the getter, so the getter reads the aggregate only after the
		// loop has finished and finalized it.
		result.add(aggregateLoop);
		Expression getter = createAggregateResultGetterExpression(
			createEnsuredAggregateExpression(aggregate, aggregateStorageType), extraction);
		result.add(getter);
		result.setType(getter.getType());
		// Hands the locals declared in the child scope back to the outer scope at this position.
		aggregateScope.receiveLocals(scope, position);
		return new AggregateResultExpression(invocation, extraction, result, queryMatchesInvocation,
			aggregateConsumerInvocation, getter);
	}

	private static Expression createAggregateResultGetterExpression(Expression aggregateExpression,
		ResultExtraction extraction)
	{
		// Static getter on Aggregate, called with the ensured aggregate, so an aggregate that
		// never received a match is still allocated before it is read.
		Expression getter = new InvokeStatic(Reflection.getDeclaredMethod(
			AGGREGATE_TYPE, extraction.getAggregateResultGetterName())).add(aggregateExpression);
		// Only EMPTY is post-processed. Its getter result, for the INT storage type, is compared
		// with the constant 0 and the NotEquals result is returned instead; a getter value of 0
		// therefore yields false.
		if (extraction.getAggregateKind() != XL16UAggregateKind.EMPTY) {
			return getter;
		}
		return new NotEquals().compile(null, getter, Expression.createConst(Type.INT, Integer.valueOf(0)));
	}

	/**
	 * Creates the aggregate update invocation from the shared result descriptor, calling the
	 * matching overload in {@link Operators} directly.
	 */
	public static Invoke createAggregateConsumerInvocation(ResultExtraction extraction,
		Expression aggregateExpression, Expression aggregateValueExpression)
	{
		Objects.requireNonNull(extraction, "extraction");
		Objects.requireNonNull(aggregateExpression, "aggregateExpression");
		Objects.requireNonNull(aggregateValueExpression, "aggregateValueExpression");
		// The overload is chosen by runtime name and the value's exact type, and no conversion is
		// inserted. A value type with no exact (Aggregate, type) overload makes
		// findAggregateOperatorMethod throw.
		Method method = findAggregateOperatorMethod(
			extraction.getRuntimeAggregateMethodName(), aggregateValueExpression.getType());
		Invoke invocation = new InvokeStatic(method);
		invocation.add(aggregateExpression);
		invocation.add(aggregateValueExpression);
		return invocation;
	}

	/**
	 * Emits the weighted average update: the aggregate value and the separately compiled weight
	 * expression are converted to {@code double} and passed to the
	 * {@code (Aggregate, double, double)} overload in {@link Operators}.
	 */
	private static Invoke createWeightedAverageConsumerInvocation(Compiler compiler,
		MaterializedInvocation invocation, ResultExtraction extraction, Expression aggregateExpression,
		Expression valueExpression, BlockScope scope, AST position)
	{
		Objects.requireNonNull(compiler, "compiler");
		Objects.requireNonNull(invocation, "invocation");
		// The raw weight source must be non-empty before any rewriting; otherwise emission fails
		// with IllegalArgumentException.
		String weightSource = invocation.getBinding().getWeightedAverageWeightSource();
		if (weightSource == null || weightSource.length() == 0) {
			throw new IllegalArgumentException(
				"weighted_avg direct aggregate emission requires a weight expression.");
		}
		Expression weightExpression;
		try {
			// Same-query weights are rewritten to read the __xl16uQueryMatch local. When the value
			// came from createSourceProjectionExpression, its list assigns that local first, so
			// the value argument must stay ahead of the weight argument.
			weightSource = weightedAverageWeightExpressionSource(invocation, "__xl16uQueryMatch");
			// Compiled inside parentheses in the aggregate scope, where the query-match local has
			// already been declared.
			weightExpression = compiler.compileXL16UExpressionSnippet(
				"(" + weightSource + ")", scope, position);
		} catch (RecognitionException e) {
			throw new IllegalArgumentException(
				"Unable to compile weighted_avg weight expression: " + weightSource, e);
		}
		Method method = findWeightedAverageOperatorMethod(extraction.getRuntimeAggregateMethodName());
		Invoke aggregateConsumer = new InvokeStatic(method);
		aggregateConsumer.add(aggregateExpression);
		aggregateConsumer.add(asDoubleExpression(valueExpression));
		aggregateConsumer.add(asDoubleExpression(weightExpression));
		return aggregateConsumer;
	}

	/**
	 * Weights from another source are used as written. For same-query weights, the query text is
	 * cut off by length and replaced by the local name; for example, query "Q" and weight "Q.w"
	 * give "__xl16uQueryMatch[w]".
	 */
	private static String weightedAverageWeightExpressionSource(MaterializedInvocation invocation,
		String localName)
	{
		String weightSource = invocation.getBinding().getWeightedAverageWeightSource();
		if (!invocation.getBinding().isSameQueryWeightedAverageWeightSource()) {
			return weightSource;
		}
		// The cut is by length only, so the trimmed weight source must begin with the query text.
		String querySource = invocation.getBinding().getQueryDecision().getQuery().getSourceText();
		return localName + normalizeProjectedMemberAccess(
			weightSource.trim().substring(querySource.length()));
	}

	/**
	 * Expressions with type id 9 are passed through unchanged; every other expression is wrapped
	 * in a cast to Type.DOUBLE, as the three-argument overload requires.
	 */
	private static Expression asDoubleExpression(Expression expression) {
		if (expression.getType().getTypeId() == 9) {
			return expression;
		}
		return new Cast(Type.DOUBLE).add(expression);
	}

	/**
	 * Materializes the post-query value consumed by the aggregate.  Projection suffixes are
	 * resolved through direct property or field metadata where possible, otherwise they are
	 * compiled from source against a local holding the query match.
	 */
	public static Expression createProjectionExpression(Compiler compiler,
		MaterializedInvocation invocation,
		Expression queryMatchExpression, BlockScope scope, AST position)
	{
		Objects.requireNonNull(compiler, "compiler");
		Objects.requireNonNull(invocation, "invocation");
		Objects.requireNonNull(queryMatchExpression, "queryMatchExpression");
		Objects.requireNonNull(scope, "scope");
		String suffix = invocation.getBinding().getPostQueryProjectionSource();
		// For COUNT and EMPTY the match value itself is not aggregated. Type id 1 yields the
		// constant 1 after evaluating the match, type id 0 is cast to Object, and any other type
		// passes the match through.
		if (invocation.getBinding().getAggregateKind() == XL16UAggregateKind.COUNT
			|| invocation.getBinding().getAggregateKind() == XL16UAggregateKind.EMPTY)
		{
			if (queryMatchExpression.getType().getTypeId() == 1) {
				// The match expression is evaluated, then the aggregate consumes the constant 1.
				return new ExpressionList(Type.INT)
					.add(queryMatchExpression)
					.add(Expression.createConst(Type.INT, 1));
			} else if (queryMatchExpression.getType().getTypeId() == 0) {
				return new Cast(Type.OBJECT).add(queryMatchExpression);
			}
			return queryMatchExpression;
		}
		// Same type-id 1 rule for the other kinds, checked before any suffix, so a projection
		// suffix on such a match is ignored.
		if (queryMatchExpression.getType().getTypeId() == 1) {
			return new ExpressionList(Type.INT)
				.add(queryMatchExpression)
				.add(Expression.createConst(Type.INT, 1));
		}
		// Without a post-query suffix, the match itself is the aggregated value.
		if (suffix == null || suffix.length() == 0) {
			return queryMatchExpression;
		}
		if (invocation.getBinding().getAggregateKind() == XL16UAggregateKind.WEIGHTED_AVERAGE
			&& invocation.getBinding().isSameQueryWeightedAverageWeightSource()) {
			// Value and weight share the query source, so the value is compiled from source
			// against the query-match local.
			if (compiler == null) {
				throw new IllegalArgumentException(
					"Direct weighted aggregate projection requires compiler context: " + suffix);
			}
			return createSourceProjectionExpression(compiler, invocation, queryMatchExpression,
				scope, position);
		}
		// Simple ".name" or "[name]" suffixes are tried first as a direct property from the
		// scope's property model, then as a reflected field. Only when both fail is source
		// compilation used.
		String member = simpleProjectionMemberName(suffix);
		if (member != null) {
			de.bramelin.xl.property.CompiletimeModel.Property property = null;
			de.bramelin.xl.property.CompiletimeModel propertyModel = scope.getPropertyModel(
				queryMatchExpression.getType(), compiler, position);
			if (propertyModel != null) {
				property = propertyModel.getDirectProperty(
					queryMatchExpression.getType(), member);
			}
			if (property != null) {
				return new GetProperty(property).add(queryMatchExpression);
			}
			Field field = Reflection.findFieldInClasses(
				queryMatchExpression.getType(), member);
			if (field != null) {
				return compiler.compileFieldExpression(field, queryMatchExpression,
					scope, position);
			}
		}
		// Source compilation needs the compiler, so a null compiler with a non-simple suffix is
		// rejected here.
		if (compiler == null) {
			throw new IllegalArgumentException(
				"Direct aggregate projection requires compiler context: " + suffix);
		}
		return createSourceProjectionExpression(compiler, invocation, queryMatchExpression,
			scope, position);
	}

	private static Type determineQueryMatchType(
		XL16UDirectQueryBuilderArtifactFactory.Artifact artifact)
	{
		// A negative out-parameter index means the pattern yields no match value.
		int out = artifact.getPattern().getOutParameter();
		return out < 0 ? Type.VOID : artifact.getPattern().getParameterType(out);
	}

	/**
	 * Normalizes the aggregate storage type: count uses {@code long}, {@code empty} uses
	 * {@code int}, weighted_avg uses {@code double}, a boolean value is widened to {@code int},
	 * and a missing type becomes {@code Object}.
	 */
	private static Type resultTypeFor(XL16UAggregateKind aggregateKind, Type requestedType) {
		if (aggregateKind == XL16UAggregateKind.COUNT) {
			return Type.LONG;
		}
		if (aggregateKind == XL16UAggregateKind.EMPTY) {
			return Type.INT;
		}
		if (aggregateKind == XL16UAggregateKind.WEIGHTED_AVERAGE) {
			return Type.DOUBLE;
		}
		// Only reached for kinds other than COUNT, EMPTY and WEIGHTED_AVERAGE. Those three ignore
		// the requested type, even when it is null.
		if (requestedType == null) {
			return Type.OBJECT;
		}
		if (requestedType.getTypeId() == 2) {
			return Type.INT;
		}
		return requestedType;
	}


	private static Expression createQueryStateExpression(Compiler compiler,
		MaterializedInvocation invocation, CompiletimeModel model, BlockScope scope, AST position)
	{
		// Starts from the static Query.currentGraph applied to the model.
		Expression queryState = new InvokeStatic(Reflection.getDeclaredMethod(
			(Type) ClassAdapter.wrap(Query.class), "currentGraph"))
			.add(new ModelExpression(model));
		// createQueryState is compiled as an ordinary method call with EXPR_0 as its arguments, so
		// the compiler resolves the overload.
		queryState = compiler.compileMethodInvocation(queryState, "createQueryState",
			ArgumentTransformations.NO_IMPLICIT_ARGS, Expression.EXPR_0, 0, scope, position);
		// The cast to the model's query-state type lets setExtentVisibility resolve against that
		// type below.
		queryState = new de.bramelin.xl.expr.Cast(model.getQueryStateType()).add(queryState);
		// The plan is rebuilt from the query. Each SET_EXTENT_VISIBILITY operation wraps the
		// current state in plan order; all other operation kinds are skipped here.
		for (XL16UDirectQueryBuilderPlan.Operation operation
			: invocation.getBinding().getQueryDecision().getQuery().toDirectQueryBuilderPlan().getOperations())
		{
			if (operation.getKind() == XL16UDirectQueryBuilderPlan.OperationKind.SET_EXTENT_VISIBILITY) {
				queryState = applyExtentVisibility(compiler, queryState, operation.getExpressionRequest(),
					scope, position);
			}
		}
		return queryState;
	}

	private static Expression applyExtentVisibility(Compiler compiler, Expression queryState,
		XL16UDirectQueryExpressionRequest request, BlockScope scope, AST position)
	{
		// A missing request or missing source is rejected before compilation.
		if (request == null || !request.hasExpressionSource()) {
			throw new IllegalArgumentException("direct query extent visibility requires expression source.");
		}
		Expression extent;
		try {
			extent = compiler.compileXL16UExpressionSnippet("(" + request.getExpressionSource() + ")", scope, position);
		} catch (RecognitionException e) {
			throw new IllegalArgumentException(
				"Unable to compile direct query extent visibility expression: "
					+ request.getExpressionSource(), e);
		}
		// The compiled extent is always cast to int before it is passed on.
		extent = new de.bramelin.xl.expr.Cast(Type.INT).add(extent);
		// The returned call becomes the new query-state expression, so findMatches receives the
		// result of the last setExtentVisibility call.
		return compiler.compileMethodInvocation(queryState, "setExtentVisibility",
			ArgumentTransformations.NO_IMPLICIT_ARGS, new Expression[] {extent}, 0, scope, position);
	}

	/**
	 * Builds the aggregate loop: each iteration calls the aggregate update, the loop exits as
	 * soon as the aggregate is finished, then the aggregate is marked finished and finalized.
	 */
	private static Block createAggregateLoop(Local aggregate, Type aggregateStorageType,
		Expression queryMatchesInvocation, Expression aggregateConsumerInvocation,
		Invoke finalize, BlockScope aggregateScope)
	{
		MethodScope methodScope = aggregateScope.getMethodScope();
		// The break target is entered before the Break is created, so the Break's target id refers
		// to this block, and it is left on the body block. The enter and leave calls must stay
		// paired.
		methodScope.enterBreakTarget(null);
		Block outer = new Block();
		// The consumer comes first in the body, and the finished check follows it. When the value
		// was built from the match, the findMatches generator sits inside the consumer's value
		// argument.
		Block body = Block.createSequentialBlock();
		body.add(aggregateConsumerInvocation);
		// isFinished reads the plain local; the preceding consumer has already stored the ensured
		// aggregate.
		body.add(new If().add(new InvokeVirtual(Reflection.findMethodInClasses(
			AGGREGATE_TYPE, "isFinished")).add(aggregate.createGet()))
			.add(new Break(methodScope.getTargetId(null, false))));
		outer.add(body);
		// After the loop, setFinished runs on the ensured aggregate, which covers the case where
		// no match arrived, and then the finalizer runs.
		outer.add(new InvokeVirtual(Reflection.getDeclaredMethod(AGGREGATE_TYPE, "setFinished"))
			.add(createEnsuredAggregateExpression(aggregate, aggregateStorageType)));
		outer.add(finalize);
		methodScope.leave(body);
		return outer;
	}

	/**
	 * Reuses the consumer's original method as a finalizer call: static or virtual to match the
	 * method, the aggregate as the first argument, and a constant created from null for each
	 * further parameter. For (Aggregate, double, double), two such constants follow the aggregate.
	 */
	private static Invoke cloneInvocationWithDefaultArguments(Invoke invocation, Expression aggregateExpression) {
		Method method = invocation.getOriginalMethod();
		Invoke finalize = Reflection.isStatic(method)
			? new InvokeStatic(method) : new InvokeVirtual(method);
		finalize.add(aggregateExpression);
		for (int i = 1; i < method.getParameterCount(); i++) {
			finalize.add(Expression.createConst(method.getParameterType(i), null));
		}
		return finalize;
	}

	/**
	 * Produces the assignment aggregate = ensureAllocated(aggregate, storage class), so whichever
	 * use is evaluated first allocates the aggregate and later uses see the stored instance.
	 */
	private static Expression createEnsuredAggregateExpression(Local aggregate, Type aggregateStorageType) {
		Invoke ensure = new InvokeStatic(Reflection.getDeclaredMethod(
			AGGREGATE_RUNTIME_TYPE, "ensureAllocated"));
		ensure.add(aggregate.createGet());
		ensure.add(new ClassConst(aggregateStorageType));
		return aggregate.createSet().add(ensure);
	}

	/**
	 * Scans the declared methods of Operators from last to first and returns the first one whose
	 * name matches and whose parameters are exactly (Aggregate, valueType). No widening is
	 * applied: an int value needs an int overload. No match throws IllegalArgumentException.
	 */
	private static Method findAggregateOperatorMethod(String aggregateMethodName, Type valueType) {
		Type operators = (Type) ClassAdapter.wrap(Operators.class);
		for (int i = operators.getDeclaredMethodCount() - 1; i >= 0; i--) {
			Method method = operators.getDeclaredMethod(i);
			if (aggregateMethodName.equals(method.getSimpleName())
				&& method.getParameterCount() == 2
				&& Reflection.equal(AGGREGATE_TYPE, method.getParameterType(0))
				&& Reflection.equal(valueType, method.getParameterType(1)))
			{
				return method;
			}
		}
		throw new IllegalArgumentException("No aggregate operator overload for "
			+ aggregateMethodName + "(" + valueType + ")");
	}

	/**
	 * Same reverse scan, restricted to overloads with exactly (Aggregate, double, double)
	 * parameters.
	 */
	private static Method findWeightedAverageOperatorMethod(String aggregateMethodName) {
		Type operators = (Type) ClassAdapter.wrap(Operators.class);
		for (int i = operators.getDeclaredMethodCount() - 1; i >= 0; i--) {
			Method method = operators.getDeclaredMethod(i);
			if (aggregateMethodName.equals(method.getSimpleName())
				&& method.getParameterCount() == 3
				&& Reflection.equal(AGGREGATE_TYPE, method.getParameterType(0))
				&& Reflection.equal(Type.DOUBLE, method.getParameterType(1))
				&& Reflection.equal(Type.DOUBLE, method.getParameterType(2)))
			{
				return method;
			}
		}
		throw new IllegalArgumentException("No aggregate operator overload for "
			+ aggregateMethodName + "(Aggregate,double,double)");
	}
	/**
	 * Declares the __xl16uQueryMatch local in the given scope with the match's type. It then
	 * compiles the rewritten source that reads that local.
	 */
	private static Expression createSourceProjectionExpression(Compiler compiler, MaterializedInvocation invocation,
		Expression queryMatchExpression, BlockScope scope, AST position)
	{
		String localName = "__xl16uQueryMatch";
		Local queryMatch = scope.declareLocal(localName, 16L,
			queryMatchExpression.getType(), position);
		String expressionSource = projectionExpressionSource(invocation, localName);
		Expression compiled;
		try {
			compiled = compiler.compileXL16UExpressionSnippet("(" + expressionSource + ")",
				scope, position);
		} catch (RecognitionException e) {
			throw new IllegalArgumentException(
				"Unable to compile direct aggregate projection expression: " + expressionSource, e);
		}
		// The list assigns the match to the local before evaluating the compiled projection, and
		// it is typed as the projection.
		return new ExpressionList(compiled.getType())
			.add(queryMatch.createSet().add(queryMatchExpression)).add(compiled);
	}

	/**
	 * The first occurrence of the query text in the aggregate argument is replaced by the local
	 * name, and the rest is normalized. For example, "Q.x * 2" with query "Q" becomes
	 * "__xl16uQueryMatch[x] * 2". If the text is absent, the local name plus the normalized
	 * post-query suffix is used instead.
	 */
	private static String projectionExpressionSource(MaterializedInvocation invocation, String localName) {
		String aggregateArgument = invocation.getBinding().getAggregateArgumentSource();
		String querySource = invocation.getBinding().getQueryDecision().getQuery().getSourceText();
		int start = aggregateArgument.indexOf(querySource);
		if (start >= 0) {
			return aggregateArgument.substring(0, start) + localName
				+ normalizeProjectedMemberAccess(aggregateArgument.substring(start + querySource.length()));
		}
		return localName + normalizeProjectedMemberAccess(
			invocation.getBinding().getPostQueryProjectionSource());
	}

	/**
	 * Converts a projected member access {@code .id} into the form {@code [id]}, but leaves
	 * method calls ({@code .values()}) and all other suffixes untouched.
	 */
	private static String normalizeProjectedMemberAccess(String suffix) {
		// Trace for "  .id + 1": dot is 2, end stops at 5, and the next non-blank character is
		// '+', so the result is "  [id] + 1". For ".values()" the next character is '(', so the
		// input is returned unchanged.
		if (suffix == null) {
			return "";
		}
		int dot = firstNonWhitespaceIndex(suffix);
		if (dot < 0 || suffix.charAt(dot) != '.' || dot + 1 >= suffix.length()
			|| !Character.isJavaIdentifierStart(suffix.charAt(dot + 1))) {
			return suffix;
		}
		// The scan starts two past the dot, because the character right after the dot was already
		// checked as an identifier start.
		int end = dot + 2;
		while (end < suffix.length() && Character.isJavaIdentifierPart(suffix.charAt(end))) {
			end++;
		}
		int next = firstNonWhitespaceIndex(suffix.substring(end));
		if (next >= 0 && suffix.charAt(end + next) == '(') {
			return suffix;
		}
		return suffix.substring(0, dot)
			+ "[" + suffix.substring(dot + 1, end) + "]"
			+ suffix.substring(end);
	}

	/**
	 * Returns -1 for an empty or all-whitespace string, and callers treat that as having no member
	 * access.
	 */
	private static int firstNonWhitespaceIndex(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isWhitespace(text.charAt(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the member name of a plain {@code .name} or {@code [name]} suffix, or
	 * {@code null} for any other suffix, which is then compiled through
	 * {@link #createSourceProjectionExpression}.
	 */
	private static String simpleProjectionMemberName(String suffix) {
		String s = suffix.trim();
		if (s.startsWith(".")) {
			String name = s.substring(1).trim();
			return isJavaIdentifier(name) ? name : null;
		}
		if (s.startsWith("[") && s.endsWith("]")) {
			String name = s.substring(1, s.length() - 1).trim();
			return isJavaIdentifier(name) ? name : null;
		}
		return null;
	}

	/**
	 * The check uses only the Character start and part rules, so Java keywords also count as
	 * identifiers here.
	 */
	private static boolean isJavaIdentifier(String name) {
		if (name == null || name.length() == 0
			|| !Character.isJavaIdentifierStart(name.charAt(0)))
		{
			return false;
		}
		for (int i = 1; i < name.length(); i++) {
			if (!Character.isJavaIdentifierPart(name.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reflection wrapper for Aggregate. It serves the operator lookup, the isFinished and
	 * setFinished calls, and the result getters.
	 */
	private static final Type AGGREGATE_TYPE = (Type) ClassAdapter.wrap(Aggregate.class);

	/**
	 * Reflection wrapper for the runtime class that provides ensureAllocated.
	 */
	private static final Type AGGREGATE_RUNTIME_TYPE = (Type) ClassAdapter.wrap(XL16UAggregateRuntime.class);

}
