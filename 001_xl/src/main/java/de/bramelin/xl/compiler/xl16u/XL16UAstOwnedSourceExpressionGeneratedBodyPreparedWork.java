/*
 * Builds, from one generated-body route, two fixed lists of work items. Each helper-body item
 * joins the plan record, bytecode artifact, loaded artifact and invocation found at the same
 * position in the route. Each after-existing-stack-value item wraps only a plan record. The lists
 * are built once in the constructor, and every query method filters, counts or projects them by
 * Kind, by readiness or by field. Readiness is never stored: getGeneratedBodyPreparedWorkState
 * re-checks the route and every item on each call, in a fixed order. The blocker-reason, fallback
 * and first-blocker methods all derive their answers from that state.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionEmission.Kind;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionGeneratedBodyRoute.GeneratedBodyRouteBlockerKind;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionHelperBytecodeArtifacts.SourceExpressionHelperBytecodeArtifact;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionHelperInvocationResult.SourceExpressionHelperInvocation;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionLoadedHelperArtifacts.SourceExpressionLoadedHelperArtifact;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedSourceExpressionMethodBodyPlan.SourceExpressionMethodBodyPlanRecord;

/**
 * Prepared source-expression work for generated-helper method bodies and
 * after-existing-stack-value bytecode emission.
 *
 * <p>The prepared-work object is built from a generated-body route. It converts the
 * route's positional plan records, helper artifacts, loaded artifacts and invocations
 * into {@link GeneratedHelperBodyWork} and {@link AfterExistingStackValueBodyWork}
 * records.</p>
 *
 * <p>When the generated-body route requires a compatibility fallback, this prepared work
 * reports the same blocker and is not ready.</p>
 */
final class XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork
{
	/**
	 * The constants appear in the order getGeneratedBodyPreparedWorkState checks them, and only
	 * READY counts as ready. Every other constant except ROUTE_NOT_READY makes
	 * requiresCompatibilitySourceFallback return true.
	 */
	enum GeneratedBodyPreparedWorkState
	{
		READY,
		ROUTE_FALLBACK_REQUIRED,
		ROUTE_NOT_READY,
		ROUTE_COVERAGE_GAP,
		GENERATED_HELPER_WORK_NOT_READY,
		AFTER_EXISTING_STACK_VALUE_WORK_NOT_READY;
	}

	/**
	 * One helper-body unit: four route pieces that share one position. Kind, descriptor and source
	 * text come from the plan record alone, while arguments and invocation go through the
	 * invocation piece.
	 */
	public static final class GeneratedHelperBodyWork
	{
		/**
		 * Position shared by all four pieces in the route's sequences; it also equals this item's
		 * position in the prepared list.
		 */
		private final int index;
		private final SourceExpressionMethodBodyPlanRecord planRecord;
		private final SourceExpressionHelperBytecodeArtifact bytecodeArtifact;
		private final SourceExpressionLoadedHelperArtifact loadedArtifact;
		private final SourceExpressionHelperInvocation invocation;

		/**
		 * Private, so only createGeneratedHelperBodyWork builds these. Each of the four pieces
		 * goes through XL16UContracts.requireNotNull before it is stored.
		 */
		private GeneratedHelperBodyWork(int index,
			SourceExpressionMethodBodyPlanRecord planRecord,
			SourceExpressionHelperBytecodeArtifact bytecodeArtifact,
			SourceExpressionLoadedHelperArtifact loadedArtifact,
			SourceExpressionHelperInvocation invocation)
		{
			this.index = index;
			this.planRecord = XL16UContracts.requireNotNull(planRecord, "planRecord");
			this.bytecodeArtifact = XL16UContracts
				.requireNotNull(bytecodeArtifact, "bytecodeArtifact");
			this.loadedArtifact = XL16UContracts
				.requireNotNull(loadedArtifact, "loadedArtifact");
			this.invocation = XL16UContracts.requireNotNull(invocation, "invocation");
		}

		public int getIndex()
		{
			return index;
		}

		public SourceExpressionMethodBodyPlanRecord getPlanRecord()
		{
			return planRecord;
		}

		public SourceExpressionHelperBytecodeArtifact getBytecodeArtifact()
		{
			return bytecodeArtifact;
		}

		public SourceExpressionLoadedHelperArtifact getLoadedArtifact()
		{
			return loadedArtifact;
		}

		public SourceExpressionHelperInvocation getInvocation()
		{
			return invocation;
		}

		/**
		 * Read from the plan record only; the bytecode artifact and invocation play no part in the
		 * descriptor.
		 */
		public String getExecutionDescriptor()
		{
			return planRecord.getExecutionDescriptor();
		}

		public String getSourceExpressionText()
		{
			return planRecord.getSourceExpressionText();
		}

		public Kind getKind()
		{
			return planRecord.getKind();
		}

		/**
		 * Emits the prepared generated-helper method body into {@code methodVisitor}.
		 *
		 * @param methodVisitor target generated helper method visitor
		 * @return the value returned by the plan record's method-body emitter
		 */
		public int emitGeneratedHelperBodyTo(MethodVisitor methodVisitor)
		{
			return planRecord.emitGeneratedHelperMethodBodyTo(methodVisitor);
		}

		/**
		 * Argument checks go to the invocation piece, which matches the position of this body's
		 * plan record.
		 */
		public boolean acceptsArguments(Object... arguments)
		{
			return invocation.acceptsSourceExpressionArguments(arguments);
		}

		/**
		 * Any Throwable raised by the invoked helper propagates unchanged to the caller.
		 */
		public Object invoke(Object... arguments) throws Throwable
		{
			return invocation.invokeSourceExpressionHelper(arguments);
		}

		/**
		 * All four pieces must be ready; the && chain stops at the first piece that is not,
		 * starting with the plan record.
		 */
		public boolean readyForGeneratedHelperBodyWork()
		{
			return planRecord.readyForSourceExpressionMethodBodyPlan()
				&& bytecodeArtifact.readyForSourceExpressionHelperBytecodeArtifact()
				&& loadedArtifact.readyForSourceExpressionLoadedHelperArtifact()
				&& invocation.readyForSourceExpressionHelperInvocation();
		}

		/**
		 * True as soon as any one piece asks for fallback, so an item can be both not ready and
		 * fallback-requiring at the same time.
		 */
		public boolean requiresCompatibilitySourceFallback()
		{
			return planRecord.requiresCompatibilitySourceFallback()
				|| bytecodeArtifact.requiresCompatibilitySourceFallback()
				|| loadedArtifact.requiresCompatibilitySourceFallback()
				|| invocation.requiresCompatibilitySourceFallback();
		}
	}

	/**
	 * After-existing-stack-value unit: it holds only a plan record, with no artifact or
	 * invocation, so it can only be emitted, not invoked.
	 */
	public static final class AfterExistingStackValueBodyWork
	{
		private final int index;
		private final SourceExpressionMethodBodyPlanRecord planRecord;

		private AfterExistingStackValueBodyWork(int index,
			SourceExpressionMethodBodyPlanRecord planRecord)
		{
			// Index is this record's position both in the route's after-existing sequence and in
			// the prepared list.
			this.index = index;
			this.planRecord = XL16UContracts.requireNotNull(planRecord, "planRecord");
		}

		public int getIndex()
		{
			return index;
		}

		public SourceExpressionMethodBodyPlanRecord getPlanRecord()
		{
			return planRecord;
		}

		public String getExecutionDescriptor()
		{
			return planRecord.getExecutionDescriptor();
		}

		public String getSourceExpressionText()
		{
			return planRecord.getSourceExpressionText();
		}

		public Kind getKind()
		{
			return planRecord.getKind();
		}

		/**
		 * Emits the prepared after-existing-stack-value body into
		 * {@code methodVisitor}.
		 *
		 * @param methodVisitor target generated method visitor
		 * @return the value returned by the plan record's emitter
		 */
		public int emitAfterExistingStackValueTo(MethodVisitor methodVisitor)
		{
			return planRecord.emitAfterExistingStackValueTo(methodVisitor);
		}

		/**
		 * Readiness depends on the plan record alone, unlike the four-part check for helper work.
		 */
		public boolean readyForAfterExistingStackValueBodyWork()
		{
			return planRecord.readyForSourceExpressionMethodBodyPlan();
		}

		public boolean requiresCompatibilitySourceFallback()
		{
			return planRecord.requiresCompatibilitySourceFallback();
		}
	}

	/**
	 * Sole way to create an instance; the constructor is private.
	 */
	static XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork fromRoute(
		XL16UAstOwnedSourceExpressionGeneratedBodyRoute route)
	{
		return new XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork(route);
	}

	private final XL16UAstOwnedSourceExpressionGeneratedBodyRoute route;
	/**
	 * Both lists are wrapped unmodifiable and never reassigned, so every count and filter below
	 * sees the same items for the object's lifetime.
	 */
	private final List<GeneratedHelperBodyWork> generatedHelperBodyWork;
	private final List<AfterExistingStackValueBodyWork> afterExistingStackValueBodyWork;

	private XL16UAstOwnedSourceExpressionGeneratedBodyPreparedWork(
		XL16UAstOwnedSourceExpressionGeneratedBodyRoute route)
	{
		// The route is null-checked before the two builders run, because both read the route
		// directly.
		this.route = XL16UContracts.requireNotNull(route, "route");
		this.generatedHelperBodyWork = Collections
			.unmodifiableList(createGeneratedHelperBodyWork(route));
		this.afterExistingStackValueBodyWork = Collections
			.unmodifiableList(createAfterExistingStackValueBodyWork(route));
	}

	private static List<GeneratedHelperBodyWork> createGeneratedHelperBodyWork(
		XL16UAstOwnedSourceExpressionGeneratedBodyRoute route)
	{
		// The item count is the smallest of the four route counts, so a shortage in any one of
		// them shortens the list. For example, bodies 3, artifacts 3, loaded artifacts 2 and
		// invocations 3 give 2 items. coversGeneratedBodyRoute then compares 2 with 3 and fails,
		// which yields ROUTE_COVERAGE_GAP if the route itself is ready.
		int count = Math.min(route.getGeneratedHelperBodyCount(),
			Math.min(route.getHelperArtifactCount(),
				Math.min(route.getLoadedHelperArtifactCount(),
					route.getHelperInvocationCount())));
		ArrayList<GeneratedHelperBodyWork> work = new ArrayList<GeneratedHelperBodyWork>(
			count);
		for (int i = 0; i < count; i++)
		{
			// Position i is taken from each of the four sources, so the pieces are paired purely
			// by index, and the plan record comes from the ready-helper accessor.
			work.add(new GeneratedHelperBodyWork(i,
				route.getMethodBodyPlan().getReadyGeneratedHelperMethodBodyPlanRecord(i),
				route.getBytecodeArtifacts().getArtifact(i),
				route.getLoadedArtifacts().getLoadedArtifact(i),
				route.getInvocationResult().getInvocation(i)));
		}
		return work;
	}

	private static List<AfterExistingStackValueBodyWork> createAfterExistingStackValueBodyWork(
			XL16UAstOwnedSourceExpressionGeneratedBodyRoute route)
	{
		// The size is taken directly from the route's after-existing count, with no min as on the
		// helper side, so this list matches the count read here.
		ArrayList<AfterExistingStackValueBodyWork> work = new ArrayList<AfterExistingStackValueBodyWork>(
			route.getAfterExistingStackValueBodyCount());
		for (int i = 0; i < route.getAfterExistingStackValueBodyCount(); i++)
		{
			work.add(new AfterExistingStackValueBodyWork(i,
				route.getMethodBodyPlan().getReadyAfterExistingStackValuePlanRecord(
					i)));
		}
		return work;
	}

	public XL16UAstOwnedSourceExpressionGeneratedBodyRoute getRoute()
	{
		return route;
	}

	public List<GeneratedHelperBodyWork> getGeneratedHelperBodyWork()
	{
		return generatedHelperBodyWork;
	}

	/**
	 * Kind is matched by identity. A fresh unmodifiable list in original index order is returned
	 * on each call, and it is empty when nothing matches.
	 */
	public List<GeneratedHelperBodyWork> getGeneratedHelperBodyWork(Kind kind)
	{
		XL16UContracts.requireNotNull(kind, "kind");
		ArrayList<GeneratedHelperBodyWork> work = new ArrayList<GeneratedHelperBodyWork>();
		for (GeneratedHelperBodyWork item : generatedHelperBodyWork)
		{
			if (item.getKind() == kind)
			{
				work.add(item);
			}
		}
		return Collections.unmodifiableList(work);
	}

	/**
	 * Both conditions must hold; readiness is evaluated again for each item on every call.
	 */
	public List<GeneratedHelperBodyWork> getReadyGeneratedHelperBodyWork(Kind kind)
	{
		XL16UContracts.requireNotNull(kind, "kind");
		ArrayList<GeneratedHelperBodyWork> work = new ArrayList<GeneratedHelperBodyWork>();
		for (GeneratedHelperBodyWork item : generatedHelperBodyWork)
		{
			if (item.getKind() == kind && item.readyForGeneratedHelperBodyWork())
			{
				work.add(item);
			}
		}
		return Collections.unmodifiableList(work);
	}

	public List<AfterExistingStackValueBodyWork> getAfterExistingStackValueBodyWork()
	{
		return afterExistingStackValueBodyWork;
	}

	/**
	 * Same filtering as the helper overload, applied to the after-existing-stack-value list.
	 */
	public List<AfterExistingStackValueBodyWork> getAfterExistingStackValueBodyWork(
			Kind kind)
	{
		XL16UContracts.requireNotNull(kind, "kind");
		ArrayList<AfterExistingStackValueBodyWork> work = new ArrayList<AfterExistingStackValueBodyWork>();
		for (AfterExistingStackValueBodyWork item : afterExistingStackValueBodyWork)
		{
			if (item.getKind() == kind)
			{
				work.add(item);
			}
		}
		return Collections.unmodifiableList(work);
	}

	/**
	 * Keeps items of the given kind whose plan record is ready; the result is empty, never null,
	 * when none qualify.
	 */
	public List<AfterExistingStackValueBodyWork> getReadyAfterExistingStackValueBodyWork(
		Kind kind)
	{
		XL16UContracts.requireNotNull(kind, "kind");
		ArrayList<AfterExistingStackValueBodyWork> work = new ArrayList<AfterExistingStackValueBodyWork>();
		for (AfterExistingStackValueBodyWork item : afterExistingStackValueBodyWork)
		{
			if (item.getKind() == kind && item.readyForAfterExistingStackValueBodyWork())
			{
				work.add(item);
			}
		}
		return Collections.unmodifiableList(work);
	}

	/**
	 * One descriptor per item, in index order, so position k here matches
	 * generatedHelperBodyWork.get(k).
	 */
	public List<String> getGeneratedHelperBodyWorkDescriptors()
	{
		ArrayList<String> descriptors = new ArrayList<String>(
			generatedHelperBodyWork.size());
		for (GeneratedHelperBodyWork work : generatedHelperBodyWork)
		{
			descriptors.add(work.getExecutionDescriptor());
		}
		return Collections.unmodifiableList(descriptors);
	}

	public List<String> getAfterExistingStackValueBodyWorkDescriptors()
	{
		ArrayList<String> descriptors = new ArrayList<String>(
			afterExistingStackValueBodyWork.size());
		for (AfterExistingStackValueBodyWork work : afterExistingStackValueBodyWork)
		{
			descriptors.add(work.getExecutionDescriptor());
		}
		return Collections.unmodifiableList(descriptors);
	}

	/**
	 * Helper descriptors come first, then after-existing ones. For example, 2 helper items and 1
	 * after item give [h0, h1, a0]; the capacity uses the combined count.
	 */
	public List<String> getPreparedBodyWorkDescriptors()
	{
		ArrayList<String> descriptors = new ArrayList<String>(
			getPreparedBodyWorkCount());
		descriptors.addAll(getGeneratedHelperBodyWorkDescriptors());
		descriptors.addAll(getAfterExistingStackValueBodyWorkDescriptors());
		return Collections.unmodifiableList(descriptors);
	}

	public List<String> getGeneratedHelperBodyWorkSourceTexts()
	{
		ArrayList<String> sourceTexts = new ArrayList<String>(
			generatedHelperBodyWork.size());
		for (GeneratedHelperBodyWork work : generatedHelperBodyWork)
		{
			sourceTexts.add(work.getSourceExpressionText());
		}
		return Collections.unmodifiableList(sourceTexts);
	}

	public List<String> getAfterExistingStackValueBodyWorkSourceTexts()
	{
		ArrayList<String> sourceTexts = new ArrayList<String>(
			afterExistingStackValueBodyWork.size());
		for (AfterExistingStackValueBodyWork work : afterExistingStackValueBodyWork)
		{
			sourceTexts.add(work.getSourceExpressionText());
		}
		return Collections.unmodifiableList(sourceTexts);
	}

	/**
	 * Same helper-then-after ordering as the descriptor list, so the two combined lists line up
	 * position by position.
	 */
	public List<String> getPreparedBodyWorkSourceTexts()
	{
		ArrayList<String> sourceTexts = new ArrayList<String>(
			getPreparedBodyWorkCount());
		sourceTexts.addAll(getGeneratedHelperBodyWorkSourceTexts());
		sourceTexts.addAll(getAfterExistingStackValueBodyWorkSourceTexts());
		return Collections.unmodifiableList(sourceTexts);
	}

	public List<Kind> getGeneratedHelperBodyWorkKinds()
	{
		ArrayList<Kind> kinds = new ArrayList<Kind>(generatedHelperBodyWork.size());
		for (GeneratedHelperBodyWork work : generatedHelperBodyWork)
		{
			kinds.add(work.getKind());
		}
		return Collections.unmodifiableList(kinds);
	}

	public List<Kind> getAfterExistingStackValueBodyWorkKinds()
	{
		ArrayList<Kind> kinds = new ArrayList<Kind>(
			afterExistingStackValueBodyWork.size());
		for (AfterExistingStackValueBodyWork work : afterExistingStackValueBodyWork)
		{
			kinds.add(work.getKind());
		}
		return Collections.unmodifiableList(kinds);
	}

	/**
	 * Kinds are concatenated in the same helper-then-after order as the descriptors and source
	 * texts.
	 */
	public List<Kind> getPreparedBodyWorkKinds()
	{
		ArrayList<Kind> kinds = new ArrayList<Kind>(getPreparedBodyWorkCount());
		kinds.addAll(getGeneratedHelperBodyWorkKinds());
		kinds.addAll(getAfterExistingStackValueBodyWorkKinds());
		return Collections.unmodifiableList(kinds);
	}

	public GeneratedHelperBodyWork getFirstGeneratedHelperBodyWork()
	{
		// Returns null rather than throwing when no helper work was built.
		return generatedHelperBodyWork.isEmpty() ? null : generatedHelperBodyWork.get(0);
	}

	/**
	 * Returns the lowest-index item of that kind, or null when there is none.
	 */
	public GeneratedHelperBodyWork getFirstGeneratedHelperBodyWork(Kind kind)
	{
		XL16UContracts.requireNotNull(kind, "kind");
		for (GeneratedHelperBodyWork work : generatedHelperBodyWork)
		{
			if (work.getKind() == kind)
			{
				return work;
			}
		}
		return null;
	}

	public AfterExistingStackValueBodyWork getFirstAfterExistingStackValueBodyWork()
	{
		// Returns null when the route had no after-existing-stack-value bodies.
		return afterExistingStackValueBodyWork.isEmpty()
			? null
			: afterExistingStackValueBodyWork.get(0);
	}

	public AfterExistingStackValueBodyWork getFirstAfterExistingStackValueBodyWork(
		Kind kind)
	{
		XL16UContracts.requireNotNull(kind, "kind");
		for (AfterExistingStackValueBodyWork work : afterExistingStackValueBodyWork)
		{
			if (work.getKind() == kind)
			{
				return work;
			}
		}
		return null;
	}

	public int getGeneratedHelperBodyWorkCount()
	{
		return generatedHelperBodyWork.size();
	}

	public int getAfterExistingStackValueBodyWorkCount()
	{
		return afterExistingStackValueBodyWork.size();
	}

	/**
	 * Plain sum of the two list sizes; it ignores readiness and kind.
	 */
	public int getPreparedBodyWorkCount()
	{
		return getGeneratedHelperBodyWorkCount()
			+ getAfterExistingStackValueBodyWorkCount();
	}

	public int getGeneratedHelperBodyWorkCount(Kind kind)
	{
		XL16UContracts.requireNotNull(kind, "kind");
		int count = 0;
		for (GeneratedHelperBodyWork work : generatedHelperBodyWork)
		{
			if (work.getKind() == kind)
			{
				count++;
			}
		}
		return count;
	}

	public int getAfterExistingStackValueBodyWorkCount(Kind kind)
	{
		XL16UContracts.requireNotNull(kind, "kind");
		int count = 0;
		for (AfterExistingStackValueBodyWork work : afterExistingStackValueBodyWork)
		{
			if (work.getKind() == kind)
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Sums both lists filtered by kind. For example, 2 matching helper items and 1 matching after
	 * item give 3.
	 */
	public int getPreparedBodyWorkCount(Kind kind)
	{
		return getGeneratedHelperBodyWorkCount(kind)
			+ getAfterExistingStackValueBodyWorkCount(kind);
	}

	/**
	 * The count is recomputed on every call from each item's current readiness, with nothing
	 * cached.
	 */
	public int getReadyGeneratedHelperBodyWorkCount()
	{
		int count = 0;
		for (GeneratedHelperBodyWork work : generatedHelperBodyWork)
		{
			if (work.readyForGeneratedHelperBodyWork())
			{
				count++;
			}
		}
		return count;
	}

	public int getReadyAfterExistingStackValueBodyWorkCount()
	{
		int count = 0;
		for (AfterExistingStackValueBodyWork work : afterExistingStackValueBodyWork)
		{
			if (work.readyForAfterExistingStackValueBodyWork())
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Counts the ready items in both lists regardless of their kind.
	 */
	public int getReadyPreparedBodyWorkCount()
	{
		return getReadyGeneratedHelperBodyWorkCount()
			+ getReadyAfterExistingStackValueBodyWorkCount();
	}

	public int getReadyGeneratedHelperBodyWorkCount(Kind kind)
	{
		XL16UContracts.requireNotNull(kind, "kind");
		int count = 0;
		for (GeneratedHelperBodyWork work : generatedHelperBodyWork)
		{
			if (work.getKind() == kind && work.readyForGeneratedHelperBodyWork())
			{
				count++;
			}
		}
		return count;
	}

	public int getReadyAfterExistingStackValueBodyWorkCount(Kind kind)
	{
		XL16UContracts.requireNotNull(kind, "kind");
		int count = 0;
		for (AfterExistingStackValueBodyWork work : afterExistingStackValueBodyWork)
		{
			if (work.getKind() == kind && work.readyForAfterExistingStackValueBodyWork())
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Ready items of the given kind, summed across both lists.
	 */
	public int getReadyPreparedBodyWorkCount(Kind kind)
	{
		return getReadyGeneratedHelperBodyWorkCount(kind)
			+ getReadyAfterExistingStackValueBodyWorkCount(kind);
	}

	public boolean hasGeneratedHelperBodyWork()
	{
		return !generatedHelperBodyWork.isEmpty();
	}

	public boolean hasAfterExistingStackValueBodyWork()
	{
		return !afterExistingStackValueBodyWork.isEmpty();
	}

	public boolean hasPreparedBodyWork()
	{
		return hasGeneratedHelperBodyWork() || hasAfterExistingStackValueBodyWork();
	}

	/**
	 * True when either list holds at least one item of that kind; the kind is null-checked through
	 * the count methods.
	 */
	public boolean hasPreparedBodyWork(Kind kind)
	{
		return getPreparedBodyWorkCount(kind) > 0;
	}

	/**
	 * Compares the list sizes with the route's current counts. The helper side can fall short
	 * because of the min taken when the list was built.
	 */
	public boolean coversGeneratedBodyRoute()
	{
		return getGeneratedHelperBodyWorkCount() == route.getGeneratedHelperBodyCount()
			&& getAfterExistingStackValueBodyWorkCount()
				== route.getAfterExistingStackValueBodyCount();
	}

	/**
	 * True only when all five checks in getGeneratedBodyPreparedWorkState pass.
	 */
	public boolean readyForSourceExpressionGeneratedBodyPreparedWork()
	{
		return getGeneratedBodyPreparedWorkState()
			== GeneratedBodyPreparedWorkState.READY;
	}

	/**
	 * Returns true for an empty list, so a route with no helper bodies does not block readiness
	 * here.
	 */
	private boolean everyGeneratedHelperBodyWorkReady()
	{
		for (GeneratedHelperBodyWork work : generatedHelperBodyWork)
		{
			if (!work.readyForGeneratedHelperBodyWork())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Also true when the list is empty; it stops at the first item that is not ready.
	 */
	private boolean everyAfterExistingStackValueBodyWorkReady()
	{
		for (AfterExistingStackValueBodyWork work : afterExistingStackValueBodyWork)
		{
			if (!work.readyForAfterExistingStackValueBodyWork())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * True for four of the non-READY states. ROUTE_NOT_READY is left out, so a route that is
	 * merely not ready gives neither ready nor fallback. The state is recomputed for each
	 * comparison.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return getGeneratedBodyPreparedWorkState()
				== GeneratedBodyPreparedWorkState.ROUTE_FALLBACK_REQUIRED
			|| getGeneratedBodyPreparedWorkState()
				== GeneratedBodyPreparedWorkState.ROUTE_COVERAGE_GAP
			|| getGeneratedBodyPreparedWorkState()
				== GeneratedBodyPreparedWorkState.GENERATED_HELPER_WORK_NOT_READY
			|| getGeneratedBodyPreparedWorkState()
				== GeneratedBodyPreparedWorkState.AFTER_EXISTING_STACK_VALUE_WORK_NOT_READY;
	}

	/**
	 * Checks run in a fixed order. A route that needs fallback reports ROUTE_FALLBACK_REQUIRED
	 * even if it is also not ready, and item readiness is looked at only once coverage holds.
	 */
	public GeneratedBodyPreparedWorkState getGeneratedBodyPreparedWorkState()
	{
		if (route.requiresCompatibilitySourceFallback())
		{
			return GeneratedBodyPreparedWorkState.ROUTE_FALLBACK_REQUIRED;
		}
		if (!route.readyForSourceExpressionGeneratedBodyRoute())
		{
			return GeneratedBodyPreparedWorkState.ROUTE_NOT_READY;
		}
		if (!coversGeneratedBodyRoute())
		{
			return GeneratedBodyPreparedWorkState.ROUTE_COVERAGE_GAP;
		}
		if (!everyGeneratedHelperBodyWorkReady())
		{
			return GeneratedBodyPreparedWorkState.GENERATED_HELPER_WORK_NOT_READY;
		}
		if (!everyAfterExistingStackValueBodyWorkReady())
		{
			return GeneratedBodyPreparedWorkState.AFTER_EXISTING_STACK_VALUE_WORK_NOT_READY;
		}
		return GeneratedBodyPreparedWorkState.READY;
	}

	/**
	 * Returns null when ready. The fallback state passes the route's own blocker reason through,
	 * and each other state maps to a fixed message. The default branch is reached only by a
	 * constant this switch does not list.
	 */
	public String getGeneratedBodyPreparedWorkBlockerReason()
	{
		switch (getGeneratedBodyPreparedWorkState())
		{
			case READY:
				return null;
			case ROUTE_FALLBACK_REQUIRED:
				return route.getGeneratedBodyRouteBlockerReason();
			case ROUTE_NOT_READY:
				return "AST-owned source-expression generated-body route is not ready";
			case ROUTE_COVERAGE_GAP:
				return "AST-owned source-expression generated-body prepared work does not cover the route";
			case GENERATED_HELPER_WORK_NOT_READY:
				return "AST-owned source-expression generated-helper prepared work is not ready";
			case AFTER_EXISTING_STACK_VALUE_WORK_NOT_READY:
				return "AST-owned source-expression after-existing-stack-value prepared work is not ready";
			default:
				throw new AssertionError(getGeneratedBodyPreparedWorkState());
		}
	}

	/**
	 * Non-null only in the ROUTE_FALLBACK_REQUIRED state. The coverage-gap and item-readiness
	 * states return null here even though requiresCompatibilitySourceFallback is true for them.
	 */
	public GeneratedBodyRouteBlockerKind getFirstCompatibilityFallbackBlockerKind()
	{
		return getGeneratedBodyPreparedWorkState()
				== GeneratedBodyPreparedWorkState.ROUTE_FALLBACK_REQUIRED
			? route.getFirstCompatibilityFallbackBlockerKind()
			: null;
	}

	/**
	 * Follows the same rule as the blocker kind: the route's reason in the ROUTE_FALLBACK_REQUIRED
	 * state, null in every other state.
	 */
	public String getFirstCompatibilityFallbackBlockerReason()
	{
		return getGeneratedBodyPreparedWorkState()
				== GeneratedBodyPreparedWorkState.ROUTE_FALLBACK_REQUIRED
			? route.getFirstCompatibilityFallbackBlockerReason()
			: null;
	}
}
