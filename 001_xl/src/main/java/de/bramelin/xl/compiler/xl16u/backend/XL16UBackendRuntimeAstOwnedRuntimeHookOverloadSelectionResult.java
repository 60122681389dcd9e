/*
 * Turns a runtime hook target resolution result into one overload selection per hook binding, by
 * collecting the resolution's target candidates that belong to each binding. A selection picks a
 * target only when its binding has exactly one candidate; with zero or several it stays pending.
 * The constructor builds all selections first and then derives fixed, unmodifiable views from
 * them: by hook kind, concrete versus pending, and pending within each kind. It also works out a
 * single blocked flag. Execution state and blocker queries are passed straight through to the
 * resolution result, and the finished object is handed on to build the typed selection result.
 */
package de.bramelin.xl.compiler.xl16u.backend;

import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult;
import de.bramelin.xl.compiler.xl16u.XL16ULoweringPlan;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadataRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult
{
	/**
	 * Source result that every selection is built from; the execution state, blocker and
	 * compact-commit queries below delegate to it rather than keeping their own copy.
	 */
	private final XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult
		runtimeHookTargetResolutionResult;
	/**
	 * Every selection, one per hook binding, in the order the binding result lists its bindings;
	 * all other lists are filtered from this one.
	 */
	private final List<AstOwnedRuntimeHookOverloadSelection> overloadSelections;
	/**
	 * Only selections whose kind is RANGE_CHECK; a selection of any kind other than the two
	 * filtered here appears in neither this list nor the physical-value list.
	 */
	private final List<AstOwnedRuntimeHookOverloadSelection> rangeCheckOverloadSelections;
	private final List<AstOwnedRuntimeHookOverloadSelection> physicalValueOverloadSelections;
	/**
	 * Selections with exactly one candidate; together with pendingOverloadSelections it splits
	 * overloadSelections with no overlap.
	 */
	private final List<AstOwnedRuntimeHookOverloadSelection> concreteOverloadSelections;
	private final List<AstOwnedRuntimeHookOverloadSelection> pendingOverloadSelections;
	private final List<AstOwnedRuntimeHookOverloadSelection> pendingRangeCheckOverloadSelections;
	private final List<AstOwnedRuntimeHookOverloadSelection> pendingPhysicalValueOverloadSelections;
	/**
	 * Computed once in the constructor, so it does not follow any later change in the resolution
	 * result.
	 */
	private final boolean runtimeHookOverloadSelectionBlocked;

	public static XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult
		fromRuntimeHookTargetResolutionResult (
			XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult runtimeHookTargetResolutionResult)
	{
		return new XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult (
			runtimeHookTargetResolutionResult);
	}

	private XL16UBackendRuntimeAstOwnedRuntimeHookOverloadSelectionResult (
		XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult runtimeHookTargetResolutionResult)
	{
		// Checked up front so a null argument fails here with its name, before
		// createOverloadSelections dereferences it.
		this.runtimeHookTargetResolutionResult = XL16UContracts.requireNotNull (
			runtimeHookTargetResolutionResult, "runtimeHookTargetResolutionResult");
		this.overloadSelections = Collections.unmodifiableList (createOverloadSelections (
			runtimeHookTargetResolutionResult));
		// Must come after overloadSelections is assigned, because every derived list reads
		// this.overloadSelections.
		this.rangeCheckOverloadSelections = Collections.unmodifiableList (
			filterByHookKind (
				this.overloadSelections,
				XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind.RANGE_CHECK));
		this.physicalValueOverloadSelections = Collections.unmodifiableList (
			filterByHookKind (
				this.overloadSelections,
				XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind
					.PHYSICAL_VALUE_NORMALIZATION));
		this.concreteOverloadSelections = Collections.unmodifiableList (
			filterConcreteSelections (this.overloadSelections));
		this.pendingOverloadSelections = Collections.unmodifiableList (
			filterPendingSelections (this.overloadSelections));
		// Filtering the range-check list, not the full list, yields selections that are both
		// range-check and pending; the same holds for the physical-value line below.
		this.pendingRangeCheckOverloadSelections = Collections.unmodifiableList (
			filterPendingSelections (this.rangeCheckOverloadSelections));
		this.pendingPhysicalValueOverloadSelections = Collections.unmodifiableList (
			filterPendingSelections (this.physicalValueOverloadSelections));
		// Blocked if the upstream resolution blocks, if the selection count differs from the
		// binding count, or if any selection is not ready. For example, three bindings where one
		// has no candidates give a not-ready selection, so the whole result is blocked.
		this.runtimeHookOverloadSelectionBlocked =
			runtimeHookTargetResolutionResult.blocksRuntimeHookTargetResolution ()
			|| !createdSelectionForEachBoundRuntimeHook ()
			|| !readyForRuntimeHookOverloadSelection (this.overloadSelections);
	}

	/**
	 * Adds exactly one selection per binding returned by getHookBindings, even when that binding
	 * has no candidates; such a selection is then neither ready nor concrete.
	 */
	private static List<AstOwnedRuntimeHookOverloadSelection> createOverloadSelections (
		XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult runtimeHookTargetResolutionResult)
	{
		ArrayList<AstOwnedRuntimeHookOverloadSelection> selections =
			new ArrayList<AstOwnedRuntimeHookOverloadSelection> ();

		for (XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult.AstOwnedRuntimeHookBinding binding :
			runtimeHookTargetResolutionResult.getRuntimeHookBindingResult ().getHookBindings ())
		{
			selections.add (AstOwnedRuntimeHookOverloadSelection.fromRuntimeHookBindingAndCandidates (
				runtimeHookTargetResolutionResult,
				binding,
				candidatesForBinding (runtimeHookTargetResolutionResult, binding)));
		}

		return selections;
	}

	/**
	 * Scans the whole candidate list once per binding, so the work grows with bindings times
	 * candidates; candidates keep their order from the resolution result.
	 */
	private static List<XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult
		.AstOwnedRuntimeHookTargetCandidate> candidatesForBinding (
			XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult runtimeHookTargetResolutionResult,
			XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult.AstOwnedRuntimeHookBinding binding)
	{
		ArrayList<XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult
			.AstOwnedRuntimeHookTargetCandidate> candidates =
				new ArrayList<XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult
					.AstOwnedRuntimeHookTargetCandidate> ();

		for (XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult.AstOwnedRuntimeHookTargetCandidate candidate :
			runtimeHookTargetResolutionResult.getTargetCandidates ())
		{
			// Reference comparison: a candidate matches only when it holds this exact binding
			// object, not merely an equal one.
			if (candidate.getRuntimeHookBinding () == binding)
			{
				candidates.add (candidate);
			}
		}

		return candidates;
	}

	/**
	 * Keeps the input order and compares kinds by identity, which is exact for enum constants.
	 */
	private static List<AstOwnedRuntimeHookOverloadSelection> filterByHookKind (
		List<AstOwnedRuntimeHookOverloadSelection> selections,
		XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind)
	{
		ArrayList<AstOwnedRuntimeHookOverloadSelection> filtered =
			new ArrayList<AstOwnedRuntimeHookOverloadSelection> ();

		for (AstOwnedRuntimeHookOverloadSelection selection : selections)
		{
			if (selection.getRuntimeHookKind () == runtimeHookKind)
			{
				filtered.add (selection);
			}
		}

		return filtered;
	}

	private static List<AstOwnedRuntimeHookOverloadSelection> filterConcreteSelections (
		List<AstOwnedRuntimeHookOverloadSelection> selections)
	{
		ArrayList<AstOwnedRuntimeHookOverloadSelection> filtered =
			new ArrayList<AstOwnedRuntimeHookOverloadSelection> ();

		for (AstOwnedRuntimeHookOverloadSelection selection : selections)
		{
			if (selection.hasConcreteTargetSelection ())
			{
				filtered.add (selection);
			}
		}

		return filtered;
	}

	/**
	 * Pending means requiresValueTypeMetadata, which is true when there is no single selected
	 * candidate, so a binding with zero or two candidates lands here.
	 */
	private static List<AstOwnedRuntimeHookOverloadSelection> filterPendingSelections (
		List<AstOwnedRuntimeHookOverloadSelection> selections)
	{
		ArrayList<AstOwnedRuntimeHookOverloadSelection> filtered =
			new ArrayList<AstOwnedRuntimeHookOverloadSelection> ();

		for (AstOwnedRuntimeHookOverloadSelection selection : selections)
		{
			if (selection.requiresValueTypeMetadata ())
			{
				filtered.add (selection);
			}
		}

		return filtered;
	}

	/**
	 * An empty list counts as ready; with no bindings at all, this check and the count check both
	 * pass.
	 */
	private static boolean readyForRuntimeHookOverloadSelection (
		List<AstOwnedRuntimeHookOverloadSelection> selections)
	{
		for (AstOwnedRuntimeHookOverloadSelection selection : selections)
		{
			if (!selection.readyForRuntimeHookOverloadSelection ())
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Compares sizes only, not which bindings the selections belong to.
	 */
	private boolean createdSelectionForEachBoundRuntimeHook ()
	{
		return this.overloadSelections.size () ==
			this.runtimeHookTargetResolutionResult.getRuntimeHookBindingResult ()
				.getHookBindingCount ();
	}

	public XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult
		getRuntimeHookTargetResolutionResult ()
	{
		return runtimeHookTargetResolutionResult;
	}

	public List<AstOwnedRuntimeHookOverloadSelection> getOverloadSelections ()
	{
		return overloadSelections;
	}

	public List<AstOwnedRuntimeHookOverloadSelection> getRangeCheckOverloadSelections ()
	{
		return rangeCheckOverloadSelections;
	}

	public List<AstOwnedRuntimeHookOverloadSelection> getPhysicalValueOverloadSelections ()
	{
		return physicalValueOverloadSelections;
	}

	public List<AstOwnedRuntimeHookOverloadSelection> getConcreteOverloadSelections ()
	{
		return concreteOverloadSelections;
	}

	public List<AstOwnedRuntimeHookOverloadSelection> getPendingOverloadSelections ()
	{
		return pendingOverloadSelections;
	}

	public List<AstOwnedRuntimeHookOverloadSelection>
		getPendingRangeCheckOverloadSelections ()
	{
		return pendingRangeCheckOverloadSelections;
	}

	public List<AstOwnedRuntimeHookOverloadSelection>
		getPendingPhysicalValueOverloadSelections ()
	{
		return pendingPhysicalValueOverloadSelections;
	}

	public int getOverloadSelectionCount ()
	{
		return overloadSelections.size ();
	}

	public boolean hasOverloadSelections ()
	{
		return !overloadSelections.isEmpty ();
	}

	public int getRangeCheckOverloadSelectionCount ()
	{
		return rangeCheckOverloadSelections.size ();
	}

	public boolean hasRangeCheckOverloadSelections ()
	{
		return !rangeCheckOverloadSelections.isEmpty ();
	}

	public int getPhysicalValueOverloadSelectionCount ()
	{
		return physicalValueOverloadSelections.size ();
	}

	public boolean hasPhysicalValueOverloadSelections ()
	{
		return !physicalValueOverloadSelections.isEmpty ();
	}

	public int getConcreteOverloadSelectionCount ()
	{
		return concreteOverloadSelections.size ();
	}

	public boolean hasConcreteOverloadSelections ()
	{
		return !concreteOverloadSelections.isEmpty ();
	}

	public int getPendingOverloadSelectionCount ()
	{
		return pendingOverloadSelections.size ();
	}

	public boolean hasPendingOverloadSelections ()
	{
		return !pendingOverloadSelections.isEmpty ();
	}

	public int getPendingRangeCheckOverloadSelectionCount ()
	{
		return pendingRangeCheckOverloadSelections.size ();
	}

	public boolean hasPendingRangeCheckOverloadSelections ()
	{
		return !pendingRangeCheckOverloadSelections.isEmpty ();
	}

	public int getPendingPhysicalValueOverloadSelectionCount ()
	{
		return pendingPhysicalValueOverloadSelections.size ();
	}

	public boolean hasPendingPhysicalValueOverloadSelections ()
	{
		return !pendingPhysicalValueOverloadSelections.isEmpty ();
	}

	/**
	 * Same test as createdSelectionForEachBoundRuntimeHook; it checks counts, not whether each
	 * selection is concrete.
	 */
	public boolean selectedAllResolvedRuntimeHooks ()
	{
		return createdSelectionForEachBoundRuntimeHook ();
	}

	/**
	 * Pure pass-through; overload selection adds no execution state of its own.
	 */
	public XL16UBackendExecutionPlan.ExecutionState getExecutionState ()
	{
		return runtimeHookTargetResolutionResult.getExecutionState ();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers ()
	{
		return runtimeHookTargetResolutionResult.getExecutionBlockers ();
	}

	public int getExecutionBlockerCount ()
	{
		return runtimeHookTargetResolutionResult.getExecutionBlockerCount ();
	}

	public boolean scheduledForAstOwnedBackendExecution ()
	{
		return runtimeHookTargetResolutionResult.scheduledForAstOwnedBackendExecution ();
	}

	public boolean waitingForBackendExecutionReadiness ()
	{
		return runtimeHookTargetResolutionResult.waitingForBackendExecutionReadiness ();
	}

	/**
	 * Inverse of blocksRuntimeHookOverloadSelection, both read the flag fixed in the constructor.
	 */
	public boolean readyForRuntimeHookOverloadSelection ()
	{
		return !runtimeHookOverloadSelectionBlocked;
	}

	public boolean blocksRuntimeHookOverloadSelection ()
	{
		return runtimeHookOverloadSelectionBlocked;
	}

	public boolean compactCommitAppStateTailClosed ()
	{
		return runtimeHookTargetResolutionResult.compactCommitAppStateTailClosed ();
	}

	/**
	 * These getFirst methods return null on an empty list instead of throwing, so callers must
	 * check for null.
	 */
	public AstOwnedRuntimeHookOverloadSelection getFirstOverloadSelection ()
	{
		return overloadSelections.isEmpty () ? null : overloadSelections.get (0);
	}

	public AstOwnedRuntimeHookOverloadSelection getFirstRangeCheckOverloadSelection ()
	{
		return rangeCheckOverloadSelections.isEmpty () ? null : rangeCheckOverloadSelections.get (0);
	}

	public AstOwnedRuntimeHookOverloadSelection getFirstPhysicalValueOverloadSelection ()
	{
		return physicalValueOverloadSelections.isEmpty () ? null
			: physicalValueOverloadSelections.get (0);
	}

	public AstOwnedRuntimeHookOverloadSelection getFirstConcreteOverloadSelection ()
	{
		return concreteOverloadSelections.isEmpty () ? null : concreteOverloadSelections.get (0);
	}

	public AstOwnedRuntimeHookOverloadSelection getFirstPendingOverloadSelection ()
	{
		return pendingOverloadSelections.isEmpty () ? null : pendingOverloadSelections.get (0);
	}

	public AstOwnedRuntimeHookOverloadSelection
		getFirstPendingRangeCheckOverloadSelection ()
	{
		return pendingRangeCheckOverloadSelections.isEmpty () ? null
			: pendingRangeCheckOverloadSelections.get (0);
	}

	public AstOwnedRuntimeHookOverloadSelection
		getFirstPendingPhysicalValueOverloadSelection ()
	{
		return pendingPhysicalValueOverloadSelections.isEmpty () ? null
			: pendingPhysicalValueOverloadSelections.get (0);
	}

	/**
	 * Convenience overload that passes a null lowering plan to the two-argument form.
	 */
	public XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult
		createAstOwnedRuntimeHookTypedSelectionResult (

			XL16USymbolMetadataRegistry symbolMetadata)
	{
		return createAstOwnedRuntimeHookTypedSelectionResult (symbolMetadata, null);
	}

	public XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult
		createAstOwnedRuntimeHookTypedSelectionResult (

			XL16USymbolMetadataRegistry symbolMetadata,
			XL16ULoweringPlan loweringPlan)
	{
		// Hands this whole result on, so the typed stage sees every list and the blocked flag
		// computed here.
		return XL16UBackendRuntimeAstOwnedRuntimeHookTypedSelectionResult
			.fromRuntimeHookOverloadSelectionResult (this, symbolMetadata, loweringPlan);
	}

	/**
	 * One hook binding together with the candidates found for it, the single chosen target if
	 * there is one, and a readiness flag.
	 */
	public static final class AstOwnedRuntimeHookOverloadSelection
	{
		private final XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult.AstOwnedRuntimeHookBinding runtimeHookBinding;
		private final XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind runtimeHookKind;
		private final List<XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult
			.AstOwnedRuntimeHookTargetCandidate> targetCandidates;
		/**
		 * Set only when there is exactly one candidate, otherwise null; hasConcreteTargetSelection
		 * and the descriptor both rely on this null check.
		 */
		private final XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult
			.AstOwnedRuntimeHookTargetCandidate selectedTargetCandidate;
		private final String overloadSelectionId;
		private final String overloadSelectionDescriptor;
		/**
		 * Fixed at construction from the resolution result, the binding and the candidate count.
		 */
		private final boolean ready;

		static AstOwnedRuntimeHookOverloadSelection fromRuntimeHookBindingAndCandidates (
			XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult runtimeHookTargetResolutionResult,
			XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult.AstOwnedRuntimeHookBinding runtimeHookBinding,
			List<XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult
				.AstOwnedRuntimeHookTargetCandidate> targetCandidates)
		{
			return new AstOwnedRuntimeHookOverloadSelection (
				runtimeHookTargetResolutionResult, runtimeHookBinding, targetCandidates);
		}

		private AstOwnedRuntimeHookOverloadSelection (
			XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult runtimeHookTargetResolutionResult,
			XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult.AstOwnedRuntimeHookBinding runtimeHookBinding,
			List<XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult
				.AstOwnedRuntimeHookTargetCandidate> targetCandidates)
		{
			// The resolution result is checked but not stored; it is used only for the readiness
			// test below.
			XL16UContracts.requireNotNull (runtimeHookTargetResolutionResult, "runtimeHookTargetResolutionResult");
			this.runtimeHookBinding = XL16UContracts.requireNotNull (runtimeHookBinding, "runtimeHookBinding");
			this.runtimeHookKind = runtimeHookBinding.getRuntimeHookKind ();
			// Copies the caller's list before wrapping it, so later changes to the list passed in
			// do not reach this selection.
			this.targetCandidates = Collections.unmodifiableList (
				new ArrayList<XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult
					.AstOwnedRuntimeHookTargetCandidate> (
						XL16UContracts.requireNotNull (targetCandidates, "targetCandidates")));
			// only an unambiguous single candidate counts as a concrete selection
			this.selectedTargetCandidate = this.targetCandidates.size () == 1
				? this.targetCandidates.get (0) : null;
			// For example, a binding id "h1" gives the id
			// "h1#ast-owned-runtime-hook-overload-selection".
			this.overloadSelectionId = runtimeHookBinding.getRuntimeHookBindingId ()
				+ "#ast-owned-runtime-hook-overload-selection";
			// Must run after targetCandidates and selectedTargetCandidate are set, because the
			// descriptor reads both.
			this.overloadSelectionDescriptor = createOverloadSelectionDescriptor ();
			// Readiness needs at least one candidate, not exactly one, so a binding with two
			// candidates is ready yet still pending.
			this.ready = runtimeHookTargetResolutionResult.readyForRuntimeHookTargetResolution ()
				&& runtimeHookBinding.readyForRuntimeHookBinding ()
				&& !this.targetCandidates.isEmpty ();
		}

		/**
		 * With one candidate whose target descriptor is "T" and binding descriptor "B" this gives
		 * "SELECT:T:B:candidates=1"; with three candidates it gives
		 * "SELECT_PENDING:B:candidates=3".
		 */
		private String createOverloadSelectionDescriptor ()
		{
			String prefix = hasConcreteTargetSelection ()
				? "SELECT:" + selectedTargetCandidate.getTargetDescriptor ()
				: "SELECT_PENDING";
			return prefix + ":" + runtimeHookBinding.getRuntimeHookBindingDescriptor ()
				+ ":candidates=" + targetCandidates.size ();
		}

		public XL16UBackendRuntimeAstOwnedRuntimeHookBindingResult.AstOwnedRuntimeHookBinding
			getRuntimeHookBinding ()
		{
			return runtimeHookBinding;
		}

		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind
			getRuntimeHookKind ()
		{
			return runtimeHookKind;
		}

		public List<XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult
			.AstOwnedRuntimeHookTargetCandidate> getTargetCandidates ()
		{
			return targetCandidates;
		}

		public int getTargetCandidateCount ()
		{
			return targetCandidates.size ();
		}

		public boolean hasTargetCandidates ()
		{
			return !targetCandidates.isEmpty ();
		}

		public XL16UBackendRuntimeAstOwnedRuntimeHookTargetResolutionResult
			.AstOwnedRuntimeHookTargetCandidate getSelectedTargetCandidate ()
		{
			return selectedTargetCandidate;
		}

		public boolean hasConcreteTargetSelection ()
		{
			return selectedTargetCandidate != null;
		}

		/**
		 * Exactly the negation of hasConcreteTargetSelection; the outer class uses it to fill
		 * every pending list.
		 */
		public boolean requiresValueTypeMetadata ()
		{
			return !hasConcreteTargetSelection ();
		}

		public String getOverloadSelectionId ()
		{
			return overloadSelectionId;
		}

		public String getOverloadSelectionDescriptor ()
		{
			return overloadSelectionDescriptor;
		}

		/**
		 * Asks the binding's own flag rather than comparing the stored runtimeHookKind, which is
		 * what the outer kind filters use.
		 */
		public boolean isRangeCheckOverloadSelection ()
		{
			return runtimeHookBinding.isRangeCheckHookBinding ();
		}

		public boolean isPhysicalValueOverloadSelection ()
		{
			return runtimeHookBinding.isPhysicalValueHookBinding ();
		}

		/**
		 * Returns the flag computed once in the constructor; the outer readiness check needs it to
		 * be true for every selection.
		 */
		public boolean readyForRuntimeHookOverloadSelection ()
		{
			return ready;
		}
	}
}
