/*
 * Turns a codegen IR result into backend work items, giving each instruction one to three items
 * that each carry a WorkKind. The constructor does all the work: it builds the items in the order
 * getInstructions yields them, then builds enum-keyed indexes and filtered lists from that one
 * list. Every list and map is wrapped unmodifiable and computed once, so the getters only read
 * prepared state. Readiness needs every instruction covered, the IR result itself to be ready, and
 * no UNSUPPORTED items.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendCodegenIrResult.BackendTarget;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendCodegenIrResult.InstructionKind;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendCodegenIrResult.IrInstruction;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendConsumer.Capability;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendConsumer.Family;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Read-only AST-owned backend work plan derived from the owned codegen instruction stream.
 */
final class XL16UAstOwnedBackendWorkPlanResult
{
	/**
	 * Backend work families derived from concrete owned IR routes.
	 */
	enum WorkKind
	{
		/**
		 * BYTECODE_EMISSION comes from emitsBytecode, and the two *_EXECUTABLE kinds come from the
		 * instruction's route flags. DECLARATION_STATE, METADATA_MODEL and CALLABLE_REGISTRY
		 * mirror the backend targets of the same name. UNSUPPORTED marks unsupported instructions
		 * and supported ones that match none of the other kinds.
		 */
		DECLARATION_STATE,
		BYTECODE_EMISSION,
		RUNTIME_HOOK_EXECUTABLE,
		SOURCE_EXPRESSION_EXECUTABLE,
		METADATA_MODEL,
		CALLABLE_REGISTRY,
		UNSUPPORTED
	}

	/**
	 * All derivation happens in the private constructor, so the returned plan is complete and
	 * never changes afterwards.
	 */
	static XL16UAstOwnedBackendWorkPlanResult fromCodegenIrResult(
		XL16UAstOwnedBackendCodegenIrResult codegenIrResult)
	{
		return new XL16UAstOwnedBackendWorkPlanResult(codegenIrResult);
	}

	/**
	 * Kept so that the readiness, coverage and fallback queries can consult the IR result's own
	 * state and instruction count.
	 */
	private final XL16UAstOwnedBackendCodegenIrResult codegenIrResult;
	/**
	 * Holds every item; one instruction may contribute several, so its size can exceed the
	 * instruction count.
	 */
	private final List<BackendWorkItem> workItems;
	/**
	 * Every WorkKind key is present, and kinds with no items map to an empty list, so lookups by a
	 * valid kind never yield null; the other four maps follow the same rule.
	 */
	private final Map<WorkKind, List<BackendWorkItem>> workItemsByKind;
	private final Map<BackendTarget, List<BackendWorkItem>> workItemsByTarget;
	private final Map<InstructionKind, List<BackendWorkItem>> workItemsByInstructionKind;
	private final Map<Family, List<BackendWorkItem>> workItemsByFamily;
	private final Map<Capability, List<BackendWorkItem>> workItemsByCapability;
	private final List<BackendWorkItem> supportedWorkItems;
	private final List<BackendWorkItem> executableWorkItems;
	private final List<BackendWorkItem> nonExecutableWorkItems;
	/**
	 * This is the UNSUPPORTED bucket of workItemsByKind itself, so it is already unmodifiable and
	 * shares its contents.
	 */
	private final List<BackendWorkItem> unsupportedWorkItems;

	/**
	 * The order of steps matters: workItems must be assigned first, because every index and filter
	 * call reads this.workItems, and unsupportedWorkItems reads workItemsByKind, so it must come
	 * after indexByKind.
	 */
	private XL16UAstOwnedBackendWorkPlanResult(
		XL16UAstOwnedBackendCodegenIrResult codegenIrResult)
	{
		this.codegenIrResult = XL16UContracts.requireNotNull(
			codegenIrResult,
			"codegenIrResult");
		this.workItems = Collections.unmodifiableList(
			createWorkItems(codegenIrResult));
		this.workItemsByKind = indexByKind(this.workItems);
		this.workItemsByTarget = indexByTarget(this.workItems);
		this.workItemsByInstructionKind = indexByInstructionKind(
			this.workItems);
		this.workItemsByFamily = indexByFamily(this.workItems);
		this.workItemsByCapability = indexByCapability(this.workItems);
		this.supportedWorkItems = Collections.unmodifiableList(
			filterSupportedWorkItems(this.workItems));
		this.executableWorkItems = Collections.unmodifiableList(
			filterExecutableWorkItems(this.workItems));
		this.nonExecutableWorkItems = Collections.unmodifiableList(
			filterNonExecutableWorkItems(this.workItems));
		this.unsupportedWorkItems = this.workItemsByKind.get(
			WorkKind.UNSUPPORTED);
	}

	/**
	 * Presizing to the instruction count gives a minimum, because each instruction yields at least
	 * one item; the list grows when instructions yield more.
	 */
	private static List<BackendWorkItem> createWorkItems(
		XL16UAstOwnedBackendCodegenIrResult codegenIrResult)
	{
		ArrayList<BackendWorkItem> items = new ArrayList<BackendWorkItem>(
			codegenIrResult.getInstructionCount());
		for (IrInstruction instruction : codegenIrResult.getInstructions())
		{
			addWorkItemsForInstruction(items, instruction);
		}
		return items;
	}

	/**
	 * A supported instruction can yield up to three items with distinct kinds. For example, one
	 * that needs the runtime hook route, does not emit bytecode and targets METADATA_MODEL yields
	 * a RUNTIME_HOOK_EXECUTABLE item followed by a METADATA_MODEL item.
	 */
	private static void addWorkItemsForInstruction(
		List<BackendWorkItem> items,
		IrInstruction instruction)
	{
		XL16UContracts.requireNotNull(items, "items");
		XL16UContracts.requireNotNull(
			instruction,
			"instruction");

		// An unsupported instruction yields exactly one UNSUPPORTED item, and none of the route or
		// target checks below run for it.
		if (!instruction.isSupportedInstruction())
		{
			items.add(BackendWorkItem.fromInstruction(
				instruction,
				WorkKind.UNSUPPORTED));
			return;
		}

		// The two route checks are independent, so an instruction needing both routes gets one
		// item for each.
		if (instruction.requiresRuntimeHookExecutableRoute())
		{
			items.add(BackendWorkItem.fromInstruction(
				instruction,
				WorkKind.RUNTIME_HOOK_EXECUTABLE));
		}

		if (instruction.requiresSourceExpressionExecutableRoute())
		{
			items.add(BackendWorkItem.fromInstruction(
				instruction,
				WorkKind.SOURCE_EXPRESSION_EXECUTABLE));
		}

		// This target-derived kind is added alongside any route items, not instead of them.
		WorkKind targetWorkKind = targetWorkKindFor(instruction);
		if (targetWorkKind != WorkKind.UNSUPPORTED)
		{
			items.add(BackendWorkItem.fromInstruction(
				instruction,
				targetWorkKind));
		}

		// Without this fallback, a supported instruction that matches no kind would yield no item
		// at all. It would then be missing from coverage, and it would not show up as unsupported
		// either.
		if (!instruction.requiresRuntimeHookExecutableRoute()
			&& !instruction.requiresSourceExpressionExecutableRoute()
			&& targetWorkKind == WorkKind.UNSUPPORTED)
		{
			items.add(BackendWorkItem.fromInstruction(
				instruction,
				WorkKind.UNSUPPORTED));
		}
	}

	/**
	 * Each index fills every key with an empty list, drops each item into its bucket, then wraps
	 * every bucket. An item lands in exactly one work-kind bucket.
	 */
	private static Map<WorkKind, List<BackendWorkItem>> indexByKind(
		List<BackendWorkItem> items)
	{
		EnumMap<WorkKind, List<BackendWorkItem>> indexed =
			new EnumMap<WorkKind, List<BackendWorkItem>>(WorkKind.class);
		for (WorkKind kind : WorkKind.values())
		{
			indexed.put(kind, new ArrayList<BackendWorkItem>());
		}
		for (BackendWorkItem item : items)
		{
			indexed.get(item.getWorkKind()).add(item);
		}
		for (WorkKind kind : WorkKind.values())
		{
			indexed.put(
				kind,
				Collections.unmodifiableList(indexed.get(kind)));
		}
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * All items of one instruction share its target, so an instruction with two items appears
	 * twice in the same target bucket; the same holds for the instruction-kind, family and
	 * capability indexes.
	 */
	private static Map<BackendTarget, List<BackendWorkItem>> indexByTarget(
		List<BackendWorkItem> items)
	{
		EnumMap<BackendTarget, List<BackendWorkItem>> indexed =
			new EnumMap<BackendTarget, List<BackendWorkItem>>(
				BackendTarget.class);
		for (BackendTarget target : BackendTarget.values())
		{
			indexed.put(target, new ArrayList<BackendWorkItem>());
		}
		for (BackendWorkItem item : items)
		{
			indexed.get(item.getBackendTarget()).add(item);
		}
		for (BackendTarget target : BackendTarget.values())
		{
			indexed.put(
				target,
				Collections.unmodifiableList(indexed.get(target)));
		}
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * The buckets follow the order of the work items, as in the other indexes.
	 */
	private static Map<InstructionKind, List<BackendWorkItem>>
		indexByInstructionKind(List<BackendWorkItem> items)
	{
		EnumMap<InstructionKind, List<BackendWorkItem>> indexed =
			new EnumMap<InstructionKind, List<BackendWorkItem>>(
				InstructionKind.class);
		for (InstructionKind kind : InstructionKind.values())
		{
			indexed.put(kind, new ArrayList<BackendWorkItem>());
		}
		for (BackendWorkItem item : items)
		{
			indexed.get(item.getInstructionKind()).add(item);
		}
		for (InstructionKind kind : InstructionKind.values())
		{
			indexed.put(
				kind,
				Collections.unmodifiableList(indexed.get(kind)));
		}
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * The same fill, bucket and wrap pattern is used, keyed by the instruction's family.
	 */
	private static Map<Family, List<BackendWorkItem>> indexByFamily(
		List<BackendWorkItem> items)
	{
		EnumMap<Family, List<BackendWorkItem>> indexed =
			new EnumMap<Family, List<BackendWorkItem>>(Family.class);
		for (Family family : Family.values())
		{
			indexed.put(family, new ArrayList<BackendWorkItem>());
		}
		for (BackendWorkItem item : items)
		{
			indexed.get(item.getFamily()).add(item);
		}
		for (Family family : Family.values())
		{
			indexed.put(
				family,
				Collections.unmodifiableList(indexed.get(family)));
		}
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * The same pattern is used, keyed by the instruction's capability.
	 */
	private static Map<Capability, List<BackendWorkItem>> indexByCapability(
		List<BackendWorkItem> items)
	{
		EnumMap<Capability, List<BackendWorkItem>> indexed =
			new EnumMap<Capability, List<BackendWorkItem>>(
				Capability.class);
		for (Capability capability : Capability.values())
		{
			indexed.put(
				capability,
				new ArrayList<BackendWorkItem>());
		}
		for (BackendWorkItem item : items)
		{
			indexed.get(item.getCapability()).add(item);
		}
		for (Capability capability : Capability.values())
		{
			indexed.put(
				capability,
				Collections.unmodifiableList(
					indexed.get(capability)));
		}
		return Collections.unmodifiableMap(indexed);
	}

	/**
	 * The test uses instruction-level flags, not the item's kind. For example, both the
	 * RUNTIME_HOOK_EXECUTABLE item and the METADATA_MODEL item of a hook-requiring instruction
	 * count as executable.
	 */
	private static List<BackendWorkItem> filterExecutableWorkItems(
		List<BackendWorkItem> items)
	{
		ArrayList<BackendWorkItem> filtered = new ArrayList<BackendWorkItem>();
		for (BackendWorkItem item : items)
		{
			if (item.requiresExecutableRoute())
			{
				filtered.add(item);
			}
		}
		return filtered;
	}

	/**
	 * An item counts only if its kind is not UNSUPPORTED and its instruction is supported.
	 */
	private static List<BackendWorkItem> filterSupportedWorkItems(
		List<BackendWorkItem> items)
	{
		ArrayList<BackendWorkItem> filtered = new ArrayList<BackendWorkItem>();
		for (BackendWorkItem item : items)
		{
			if (item.isSupportedWorkItem())
			{
				filtered.add(item);
			}
		}
		return filtered;
	}

	/**
	 * This is the exact complement of filterExecutableWorkItems, so the executable and
	 * non-executable counts always add up to getWorkItemCount().
	 */
	private static List<BackendWorkItem> filterNonExecutableWorkItems(
		List<BackendWorkItem> items)
	{
		ArrayList<BackendWorkItem> filtered = new ArrayList<BackendWorkItem>();
		for (BackendWorkItem item : items)
		{
			if (!item.requiresExecutableRoute())
			{
				filtered.add(item);
			}
		}
		return filtered;
	}

	/**
	 * Bytecode emission takes precedence over the target: an instruction that emits bytecode and
	 * targets DECLARATION_STATE maps to BYTECODE_EMISSION. Targets other than the three listed map
	 * to UNSUPPORTED.
	 */
	private static WorkKind targetWorkKindFor(IrInstruction instruction)
	{
		if (instruction.emitsBytecode())
		{
			return WorkKind.BYTECODE_EMISSION;
		}
		switch (instruction.getBackendTarget())
		{
			case DECLARATION_STATE:
				return WorkKind.DECLARATION_STATE;
			case METADATA_MODEL:
				return WorkKind.METADATA_MODEL;
			case CALLABLE_REGISTRY:
				return WorkKind.CALLABLE_REGISTRY;
			default:
				return WorkKind.UNSUPPORTED;
		}
	}

	public XL16UAstOwnedBackendCodegenIrResult getCodegenIrResult()
	{
		return codegenIrResult;
	}

	public List<BackendWorkItem> getWorkItems()
	{
		return workItems;
	}

	/**
	 * Returns the prepared unmodifiable bucket, which is empty rather than null for kinds that
	 * have no items.
	 */
	public List<BackendWorkItem> getWorkItems(WorkKind kind)
	{
		return workItemsByKind.get(kind);
	}

	public List<BackendWorkItem> getWorkItems(BackendTarget target)
	{
		return workItemsByTarget.get(target);
	}

	public List<BackendWorkItem> getWorkItems(InstructionKind kind)
	{
		return workItemsByInstructionKind.get(kind);
	}

	public List<BackendWorkItem> getWorkItems(Family family)
	{
		return workItemsByFamily.get(family);
	}

	public List<BackendWorkItem> getWorkItems(Capability capability)
	{
		return workItemsByCapability.get(capability);
	}

	/**
	 * Returns null when the plan is empty; otherwise it returns the item built first for the first
	 * instruction.
	 */
	public BackendWorkItem getFirstWorkItem()
	{
		return workItems.isEmpty() ? null : workItems.get(0);
	}

	/**
	 * Returns null when the bucket is empty. Otherwise it returns the earliest item of that kind
	 * in creation order, and the overloads below do the same for their keys.
	 */
	public BackendWorkItem getFirstWorkItem(WorkKind kind)
	{
		List<BackendWorkItem> items = getWorkItems(kind);
		return items.isEmpty() ? null : items.get(0);
	}

	public BackendWorkItem getFirstWorkItem(BackendTarget target)
	{
		List<BackendWorkItem> items = getWorkItems(target);
		return items.isEmpty() ? null : items.get(0);
	}

	public BackendWorkItem getFirstWorkItem(InstructionKind kind)
	{
		List<BackendWorkItem> items = getWorkItems(kind);
		return items.isEmpty() ? null : items.get(0);
	}

	public BackendWorkItem getFirstWorkItem(Family family)
	{
		List<BackendWorkItem> items = getWorkItems(family);
		return items.isEmpty() ? null : items.get(0);
	}

	public BackendWorkItem getFirstWorkItem(Capability capability)
	{
		List<BackendWorkItem> items = getWorkItems(capability);
		return items.isEmpty() ? null : items.get(0);
	}

	/**
	 * Counts items, not instructions, so the result can be larger than the IR instruction count.
	 */
	public int getWorkItemCount()
	{
		return workItems.size();
	}

	public int getWorkItemCount(WorkKind kind)
	{
		return getWorkItems(kind).size();
	}

	public int getWorkItemCount(BackendTarget target)
	{
		return getWorkItems(target).size();
	}

	public int getWorkItemCount(InstructionKind kind)
	{
		return getWorkItems(kind).size();
	}

	public int getWorkItemCount(Family family)
	{
		return getWorkItems(family).size();
	}

	public int getWorkItemCount(Capability capability)
	{
		return getWorkItems(capability).size();
	}

	public List<BackendWorkItem> getExecutableWorkItems()
	{
		return executableWorkItems;
	}

	public List<BackendWorkItem> getSupportedWorkItems()
	{
		return supportedWorkItems;
	}

	public List<BackendWorkItem> getRuntimeHookExecutableWorkItems()
	{
		return getWorkItems(WorkKind.RUNTIME_HOOK_EXECUTABLE);
	}

	public List<BackendWorkItem> getSourceExpressionExecutableWorkItems()
	{
		return getWorkItems(WorkKind.SOURCE_EXPRESSION_EXECUTABLE);
	}

	public List<BackendWorkItem> getBytecodeEmissionWorkItems()
	{
		return getWorkItems(WorkKind.BYTECODE_EMISSION);
	}

	public List<BackendWorkItem> getNonExecutableWorkItems()
	{
		return nonExecutableWorkItems;
	}

	public List<BackendWorkItem> getUnsupportedWorkItems()
	{
		return unsupportedWorkItems;
	}

	public int getExecutableWorkItemCount()
	{
		return executableWorkItems.size();
	}

	public int getSupportedWorkItemCount()
	{
		return supportedWorkItems.size();
	}

	/**
	 * Sums the two route buckets; an instruction needing both routes adds 2.
	 */
	public int getFinalCodegenExecutableDemandWorkItemCount()
	{
		return getRuntimeHookExecutableWorkItemCount()
			+ getSourceExpressionExecutableWorkItemCount();
	}

	public int getRuntimeHookExecutableWorkItemCount()
	{
		return getRuntimeHookExecutableWorkItems().size();
	}

	public int getSourceExpressionExecutableWorkItemCount()
	{
		return getSourceExpressionExecutableWorkItems().size();
	}

	public int getBytecodeEmissionWorkItemCount()
	{
		return getBytecodeEmissionWorkItems().size();
	}

	public int getNonExecutableWorkItemCount()
	{
		return nonExecutableWorkItems.size();
	}

	public int getUnsupportedWorkItemCount()
	{
		return unsupportedWorkItems.size();
	}

	/**
	 * Distinct instructions are collected into a set, which depends on IrInstruction equality. The
	 * result is true only when the number of distinct instructions behind the items equals the
	 * count the IR result reports.
	 */
	public boolean materializedEveryCodegenInstruction()
	{
		HashSet<IrInstruction> coveredInstructions =
			new HashSet<IrInstruction>();
		for (BackendWorkItem item : workItems)
		{
			coveredInstructions.add(item.getInstruction());
		}
		return coveredInstructions.size()
			== codegenIrResult.getInstructionCount();
	}

	/**
	 * All three conditions must hold: every instruction is covered, the IR result is ready, and no
	 * item is UNSUPPORTED.
	 */
	public boolean readyForAstOwnedBackendWorkPlan()
	{
		return materializedEveryCodegenInstruction()
			&& codegenIrResult.readyForAstOwnedBackendCodegenIr()
			&& !hasUnsupportedWorkItems();
	}

	public boolean hasExecutableWorkItems()
	{
		return !executableWorkItems.isEmpty();
	}

	public boolean hasSupportedWorkItems()
	{
		return !supportedWorkItems.isEmpty();
	}

	public boolean hasFinalCodegenExecutableDemandWorkItems()
	{
		return getFinalCodegenExecutableDemandWorkItemCount() > 0;
	}

	public boolean hasRuntimeHookExecutableWorkItems()
	{
		return !getRuntimeHookExecutableWorkItems().isEmpty();
	}

	public boolean hasSourceExpressionExecutableWorkItems()
	{
		return !getSourceExpressionExecutableWorkItems().isEmpty();
	}

	public boolean hasBytecodeEmissionWorkItems()
	{
		return !getBytecodeEmissionWorkItems().isEmpty();
	}

	public boolean hasUnsupportedWorkItems()
	{
		return !unsupportedWorkItems.isEmpty();
	}

	/**
	 * Each instruction adds at most one item per route, so each count here equals the number of
	 * instructions needing that route, and this is compared with the contract's demand counts.
	 */
	public boolean finalCodegenExecutableDemandMatches(
		XL16UAstOwnedBackendFinalCodegenContract finalCodegenContract)
	{
		XL16UContracts.requireNotNull(
			finalCodegenContract,
			"finalCodegenContract");
		return getRuntimeHookExecutableWorkItemCount()
				== finalCodegenContract.getRuntimeHookExecutableDemandInstructionCount()
			&& getSourceExpressionExecutableWorkItemCount()
				== finalCodegenContract.getSourceExpressionExecutableDemandInstructionCount();
	}

	/**
	 * Fallback is needed when either the IR result demands it or any instruction ended up as
	 * UNSUPPORTED work.
	 */
	public boolean requiresCompatibilitySourceFallback()
	{
		return codegenIrResult.requiresCompatibilitySourceFallback()
			|| hasUnsupportedWorkItems();
	}

	/**
	 * Read-only backend work item derived from one codegen IR instruction.
	 */
	public static final class BackendWorkItem
	{
		/**
		 * The item holds its instruction; the getters below read through to it rather than copying
		 * its values.
		 */
		private final IrInstruction instruction;
		private final WorkKind workKind;
		/**
		 * The id combines the instruction id, a fixed marker and the lowercased kind name.
		 * Locale.ROOT keeps the lowercasing the same whatever the default locale. Because one
		 * instruction never gets two items of the same kind, ids differ among the items of one
		 * instruction.
		 */
		private final String workId;

		private static BackendWorkItem fromInstruction(
			IrInstruction instruction,
			WorkKind workKind)
		{
			return new BackendWorkItem(instruction, workKind);
		}

		private BackendWorkItem(
			IrInstruction instruction,
			WorkKind workKind)
		{
			this.instruction = XL16UContracts.requireNotNull(
				instruction,
				"instruction");
			this.workKind = XL16UContracts.requireNotNull(
				workKind,
				"workKind");
			this.workId = instruction.getInstructionId()
				+ "#backend-work#" + workKind.name().toLowerCase(Locale.ROOT);
		}

		public IrInstruction getInstruction()
		{
			return instruction;
		}

		public WorkKind getWorkKind()
		{
			return workKind;
		}

		public String getWorkId()
		{
			return workId;
		}

		/**
		 * Each of these accessors reads the current value from the instruction on every call.
		 */
		public InstructionKind getInstructionKind()
		{
			return instruction.getInstructionKind();
		}

		public BackendTarget getBackendTarget()
		{
			return instruction.getBackendTarget();
		}

		public Family getFamily()
		{
			return instruction.getFamily();
		}

		public Capability getCapability()
		{
			return instruction.getCapability();
		}

		public AST getAst()
		{
			return instruction.getAst();
		}

		public String getText()
		{
			return instruction.getText();
		}

		public XL16USymbolMetadata getSymbolMetadata()
		{
			return instruction.getSymbolMetadata();
		}

		public XL16UAliasDefinition getAliasDefinition()
		{
			return instruction.getAliasDefinition();
		}

		public boolean hasSymbolMetadata()
		{
			return instruction.hasSymbolMetadata();
		}

		public boolean requiresRuntimeHookExecutableRoute()
		{
			return instruction.requiresRuntimeHookExecutableRoute();
		}

		public boolean requiresSourceExpressionExecutableRoute()
		{
			return instruction.requiresSourceExpressionExecutableRoute();
		}

		/**
		 * This depends only on the instruction, so every item of the same instruction gives the
		 * same answer regardless of its own kind.
		 */
		public boolean requiresExecutableRoute()
		{
			return instruction.emitsBytecode()
				|| requiresRuntimeHookExecutableRoute()
				|| requiresSourceExpressionExecutableRoute();
		}

		/**
		 * Both the item kind and the instruction are checked, so a fallback UNSUPPORTED item of a
		 * supported instruction still counts as unsupported.
		 */
		public boolean isSupportedWorkItem()
		{
			return workKind != WorkKind.UNSUPPORTED
				&& instruction.isSupportedInstruction();
		}
	}
}
