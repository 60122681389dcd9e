package de.bramelin.xl.compiler.xl16u;

/**
 * Registered and deprecated commit/app-state stage stack.
 *
 * <p>Levels 4 and 5 are flagged as deprecated stage-stack layers.</p>
 */
enum XL16UCommitAppStateTailStage {
	/**
	 * Levels are 1-based and follow declaration order, so each level currently equals ordinal() +
	 * 1.
	 */
	STATE_STAGE(1, false),
	STATE_TAIL2(2, false),
	STATE_TAIL3(3, false),
	/**
	 * The deprecated flag is set per constant, not derived from the level. A new level needs its
	 * flag chosen explicitly.
	 */
	DEPRECATED_STAGE_STACK_LEVEL_4(4, true),
	DEPRECATED_STAGE_STACK_LEVEL_5(5, true);

	private final int level;
	private final boolean deprecatedStageStack;

	private XL16UCommitAppStateTailStage(
		int level,
		boolean deprecatedStageStack)
	{
		this.level = level;
		this.deprecatedStageStack = deprecatedStageStack;
	}

	/**
	 * Returns the stage-stack depth.
	 *
	 * @return 1-based stage-stack depth
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * Indicates whether this is inside a deprecated stage layer.
	 *
	 * @return {@code true} for levels 4 and 5
	 */
	public boolean isDeprecatedStageStack() {
		return deprecatedStageStack;
	}
}
