/*
 * Lists the stages of a behavior-backend route in declaration order, tagging each with the segment
 * it belongs to and whether it is a runtime stage. Constants are grouped by segment, and the
 * runtime flag is true exactly for those in the three RUNTIME_* segments. Of the 29 stages, all
 * except SELECTED_CALL_SITE_LINK count as route results.
 */
package de.bramelin.xl.compiler.xl16u;

enum XL16UBehaviorBackendRouteStage {
	SELECTED_CALL_SITE_LINK(Segment.SELECTION, false),
	CALL_SITE(Segment.BEHAVIOR_BACKEND, false),
	INVOCATION(Segment.BEHAVIOR_BACKEND, false),
	STAGE(Segment.BEHAVIOR_BACKEND, false),
	COMPLETION(Segment.BEHAVIOR_BACKEND, false),
	MUTATION(Segment.BEHAVIOR_BACKEND, false),
	NODE_OBJECT(Segment.AST_NODE_OBJECT, false),
	RETIREMENT(Segment.AST_NODE_OBJECT, false),
	PAYLOAD_DELIVERY(Segment.AST_NODE_OBJECT, false),
	STATE_MUTATION(Segment.STATE, false),
	STATE_COMMIT(Segment.STATE, false),
	COMMIT_APPLICATION(Segment.COMMIT, false),
	COMMIT_DELIVERY(Segment.COMMIT, false),
	COMMIT_INVOCATION(Segment.COMMIT, false),
	COMMIT_STAGE(Segment.COMMIT, false),
	COMMIT_MUTATION(Segment.COMMIT, false),
	COMMIT_RESULT(Segment.COMMIT, false),
	/**
	 * From here to the last constant every stage passes runtime true, and none before this point
	 * does, so isRuntime() and a RUNTIME_* segment always agree.
	 */
	COMMIT_APPLICATION_RUNTIME(Segment.RUNTIME_COMMIT, true),
	COMMIT_DELIVERY_RUNTIME(Segment.RUNTIME_COMMIT, true),
	COMMIT_INVOCATION_RUNTIME(Segment.RUNTIME_COMMIT, true),
	COMMIT_STAGE_RUNTIME(Segment.RUNTIME_COMMIT, true),
	COMMIT_MUTATION_RUNTIME(Segment.RUNTIME_COMMIT, true),
	COMMIT_STATE_RUNTIME(Segment.RUNTIME_STATE, true),
	COMMIT_STATE_APPLICATION_RUNTIME(Segment.RUNTIME_STATE_APPLICATION, true),
	COMMIT_STATE_APPLICATION_INVOCATION_RUNTIME(Segment.RUNTIME_STATE_APPLICATION, true),
	COMMIT_STATE_APPLICATION_STAGE_RUNTIME(Segment.RUNTIME_STATE_APPLICATION, true),
	COMMIT_STATE_APPLICATION_MUTATION_RUNTIME(Segment.RUNTIME_STATE_APPLICATION, true),
	COMMIT_STATE_APPLICATION_STATE_RUNTIME(Segment.RUNTIME_STATE_APPLICATION, true),
	COMMIT_STATE_APPLICATION_STATE_MUTATION_RUNTIME(Segment.RUNTIME_STATE_APPLICATION, true);

	/**
	 * Segments appear in the same order in which the constants above use them, starting with
	 * SELECTION and ending with RUNTIME_STATE_APPLICATION.
	 */
	enum Segment {
		SELECTION,
		BEHAVIOR_BACKEND,
		AST_NODE_OBJECT,
		STATE,
		COMMIT,
		RUNTIME_COMMIT,
		RUNTIME_STATE,
		RUNTIME_STATE_APPLICATION
	}

	private final Segment segment;
	private final boolean runtime;

	XL16UBehaviorBackendRouteStage(Segment segment, boolean runtime) {
		this.segment = segment;
		this.runtime = runtime;
	}

	public Segment getSegment() {
		return segment;
	}

	public boolean isRuntime() {
		return runtime;
	}

	/**
	 * SELECTED_CALL_SITE_LINK is the single SELECTION-segment stage, so this returns false for it
	 * and true for the other 28 constants.
	 */
	public boolean isRouteResult() {
		return this != SELECTED_CALL_SITE_LINK;
	}
}
