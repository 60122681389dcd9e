/*
 * Holds the five level handoffs and the tail result that belong together, each of them required at
 * construction, along with a stage list that is the same for every instance. The stage queries
 * read only this static list, so their answers do not depend on which handoffs an instance holds.
 * The deprecated-stage count comes from asking each listed stage whether it is a deprecated stage
 * stack.
 */
package de.bramelin.xl.compiler.xl16u;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class XL16UCommitAppStateTailHandoff
{
	/**
	 * Built once in the static block and wrapped as unmodifiable, so every instance can share the
	 * same five stages in this fixed order and no caller can change them.
	 */
	private static final List<XL16UCommitAppStateTailStage> STAGES;

	static
	{
		STAGES = Collections.unmodifiableList(Arrays.asList(
			XL16UCommitAppStateTailStage.STATE_STAGE,
			XL16UCommitAppStateTailStage.STATE_TAIL2,
			XL16UCommitAppStateTailStage.STATE_TAIL3,
			XL16UCommitAppStateTailStage.DEPRECATED_STAGE_STACK_LEVEL_4,
			XL16UCommitAppStateTailStage.DEPRECATED_STAGE_STACK_LEVEL_5));
	}

	private final XL16UCommitAppMutationApplicationStateApplicationStateHandoff level1Handoff;

	private final XL16UCommitAppMutationApplicationStateApplicationStateTail2Handoff level2Handoff;

	private final XL16UCommitAppMutationApplicationStateApplicationStateTail3Handoff level3Handoff;

	private final XL16UCommitAppMutationApplicationStateApplicationStateTail4Handoff level4Handoff;

	private final XL16UCommitAppMutationApplicationStateApplicationStateTail5Handoff level5Handoff;

	private final XL16UCommitAppStateTailResult tailResult;

	/**
	 * The only way to create an instance from outside, since the constructor is private; it passes
	 * its arguments through unchanged.
	 */
	static XL16UCommitAppStateTailHandoff of(
		XL16UCommitAppMutationApplicationStateApplicationStateHandoff level1Handoff,
		XL16UCommitAppMutationApplicationStateApplicationStateTail2Handoff level2Handoff,
		XL16UCommitAppMutationApplicationStateApplicationStateTail3Handoff level3Handoff,
		XL16UCommitAppMutationApplicationStateApplicationStateTail4Handoff level4Handoff,
		XL16UCommitAppMutationApplicationStateApplicationStateTail5Handoff level5Handoff,
		XL16UCommitAppStateTailResult tailResult)
	{
		return new XL16UCommitAppStateTailHandoff(
			level1Handoff,
			level2Handoff,
			level3Handoff,
			level4Handoff,
			level5Handoff,
			tailResult);
	}

	private XL16UCommitAppStateTailHandoff(
		XL16UCommitAppMutationApplicationStateApplicationStateHandoff level1Handoff,
		XL16UCommitAppMutationApplicationStateApplicationStateTail2Handoff level2Handoff,
		XL16UCommitAppMutationApplicationStateApplicationStateTail3Handoff level3Handoff,
		XL16UCommitAppMutationApplicationStateApplicationStateTail4Handoff level4Handoff,
		XL16UCommitAppMutationApplicationStateApplicationStateTail5Handoff level5Handoff,
		XL16UCommitAppStateTailResult tailResult)
	{
		// Every one of the six arguments goes through requireNotNull before it is stored, so the
		// fields are never left unset by the constructor.
		this.level1Handoff = XL16UContracts.requireNotNull(level1Handoff, "level1Handoff");
		this.level2Handoff = XL16UContracts.requireNotNull(level2Handoff, "level2Handoff");
		this.level3Handoff = XL16UContracts.requireNotNull(level3Handoff, "level3Handoff");
		this.level4Handoff = XL16UContracts.requireNotNull(level4Handoff, "level4Handoff");
		this.level5Handoff = XL16UContracts.requireNotNull(level5Handoff, "level5Handoff");
		this.tailResult = XL16UContracts.requireNotNull(tailResult, "tailResult");
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateHandoff getLevel1Handoff()
	{
		return level1Handoff;
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail2Handoff getLevel2Handoff()
	{
		return level2Handoff;
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail3Handoff getLevel3Handoff()
	{
		return level3Handoff;
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail4Handoff getLevel4Handoff()
	{
		return level4Handoff;
	}

	public XL16UCommitAppMutationApplicationStateApplicationStateTail5Handoff getLevel5Handoff()
	{
		return level5Handoff;
	}

	public XL16UCommitAppStateTailResult getTailResult()
	{
		return tailResult;
	}

	/**
	 * Returns the shared list itself, so every instance gives back the same object.
	 */
	public List<XL16UCommitAppStateTailStage> getStages()
	{
		return STAGES;
	}

	public int getStageCount()
	{
		return STAGES.size();
	}

	/**
	 * The stage list is fixed, so this count is the same for every instance; it depends only on
	 * what isDeprecatedStageStack reports for each of the five stages.
	 */
	public int getDeprecatedStageStackStageCount()
	{
		int count = 0;
		for (XL16UCommitAppStateTailStage stage : STAGES)
		{
			if (stage.isDeprecatedStageStack())
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Delegates to the counting scan, so it repeats the loop over all stages on every call.
	 */
	public boolean hasDeprecatedStageStackStages()
	{
		return getDeprecatedStageStackStageCount() > 0;
	}
}
