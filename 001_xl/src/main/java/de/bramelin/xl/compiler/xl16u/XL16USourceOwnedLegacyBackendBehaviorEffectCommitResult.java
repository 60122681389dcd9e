/*
 * Turns each commit intent of an upstream commit-intent result into a committed backend effect and
 * exposes the effects in two ways: as one ordered list, and as sublists for atom, return,
 * assignment, increment and variable-definition effects. The constructor first wraps every intent
 * in order, then filters that list against each kind list the intent result supplies, so the
 * sublists share the same effect objects and keep commit order. Counts, emptiness checks and
 * first-element accessors all read these fixed lists. Readiness and fallback combine the upstream
 * flags with a check that the number of effects equals the reported intent count.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult {

	enum CommitMode {
		XL16U_OWNED_MUTATING_BACKEND_STAGE
	}

	private final XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult commitIntentResult;
	/**
	 * Holds one effect per intent, in the order getCommitIntents returned them; it is unmodifiable
	 * and is the only source the kind sublists filter from.
	 */
	private final List<CommittedBackendEffect> committedEffects;
	private final List<CommittedBackendEffect> atomEffects;
	private final List<CommittedBackendEffect> returnEffects;
	private final List<CommittedBackendEffect> assignmentEffects;
	private final List<CommittedBackendEffect> incrementEffects;
	private final List<CommittedBackendEffect> variableDefEffects;

	static XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult fromCommitIntentResult(XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult commitIntentResult) {
		return new XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult(commitIntentResult);
	}

	private XL16USourceOwnedLegacyBackendBehaviorEffectCommitResult(XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult commitIntentResult) {
		this.commitIntentResult = XL16UContracts.requireNotNull(commitIntentResult, "commitIntentResult");
		// Must run before the selectEffects calls below, because they filter this field; moving it
		// after them would pass null into selectEffects.
		this.committedEffects = commitEffects(commitIntentResult.getCommitIntents());
		this.atomEffects = selectEffects(committedEffects, commitIntentResult.getAtomIntents());
		this.returnEffects = selectEffects(committedEffects, commitIntentResult.getReturnIntents());
		this.assignmentEffects = selectEffects(committedEffects, commitIntentResult.getAssignmentIntents());
		this.incrementEffects = selectEffects(committedEffects, commitIntentResult.getIncrementIntents());
		this.variableDefEffects = selectEffects(committedEffects, commitIntentResult.getVariableDefIntents());
	}

	/**
	 * Maps intents one-to-one in iteration order, so an empty intent list yields an empty
	 * unmodifiable list, and an intent listed twice yields two separate effects.
	 */
	private static List<CommittedBackendEffect> commitEffects(List<XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult.BackendEffectCommitIntent> commitIntents) {
		ArrayList<CommittedBackendEffect> effects = new ArrayList<CommittedBackendEffect>(commitIntents.size());
		Iterator<XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult.BackendEffectCommitIntent> iterator = commitIntents.iterator();
		while (iterator.hasNext()) {
			XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult.BackendEffectCommitIntent intent = iterator.next();
			effects.add(CommittedBackendEffect.fromCommitIntent(intent));
		}
		return Collections.unmodifiableList(effects);
	}

	private static List<CommittedBackendEffect> selectEffects(List<CommittedBackendEffect> effects, List<? > selectedUpstream) {
		// Collects the upstream kind list into a hash set so each effect needs only one lookup;
		// membership rests on the upstream objects' equals and hashCode, and duplicates in the
		// upstream list collapse into one entry.
		Set<Object> selected = new HashSet<Object>();
		Iterator<? > iterator = selectedUpstream.iterator();
		while (iterator.hasNext()) {
			Object upstream = iterator.next();
			selected.add(upstream);
		}
		// Walks the committed list rather than the upstream list, so output follows commit order:
		// intents [A, B, C] with atom intents [C, A] give atom effects [A', C']. Kind entries that
		// were never committed match nothing and are dropped.
		ArrayList<CommittedBackendEffect> filtered = new ArrayList<CommittedBackendEffect>();
		Iterator<CommittedBackendEffect> effectIterator = effects.iterator();
		while (effectIterator.hasNext()) {
			CommittedBackendEffect effect = effectIterator.next();
			if (selected.contains(effect.getCommitIntent())) {
				filtered.add(effect);
			}
		}
		return Collections.unmodifiableList(filtered);
	}

	public XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult getCommitIntentResult() {
		return commitIntentResult;
	}

	public List<CommittedBackendEffect> getCommittedEffects() {
		return committedEffects;
	}

	public List<CommittedBackendEffect> getAtomEffects() {
		return atomEffects;
	}

	public List<CommittedBackendEffect> getReturnEffects() {
		return returnEffects;
	}

	public List<CommittedBackendEffect> getAssignmentEffects() {
		return assignmentEffects;
	}

	public List<CommittedBackendEffect> getIncrementEffects() {
		return incrementEffects;
	}

	public List<CommittedBackendEffect> getVariableDefEffects() {
		return variableDefEffects;
	}

	/**
	 * Returns null instead of throwing when nothing was committed; the first-assignment and
	 * first-atom variants below follow the same rule.
	 */
	public CommittedBackendEffect getFirstCommittedEffect() {
		return committedEffects.isEmpty() ? null : committedEffects.get(0);
	}

	public CommittedBackendEffect getFirstAssignmentEffect() {
		return assignmentEffects.isEmpty() ? null : assignmentEffects.get(0);
	}

	public CommittedBackendEffect getFirstAtomEffect() {
		return atomEffects.isEmpty() ? null : atomEffects.get(0);
	}

	public int getCommittedEffectCount() {
		return committedEffects.size();
	}

	public int getAtomEffectCount() {
		return atomEffects.size();
	}

	public int getReturnEffectCount() {
		return returnEffects.size();
	}

	public int getAssignmentEffectCount() {
		return assignmentEffects.size();
	}

	public int getIncrementEffectCount() {
		return incrementEffects.size();
	}

	public int getVariableDefEffectCount() {
		return variableDefEffects.size();
	}

	public boolean hasCommittedEffects() {
		return getCommittedEffectCount() > 0;
	}

	public boolean hasAtomEffects() {
		return getAtomEffectCount() > 0;
	}

	public boolean hasReturnEffects() {
		return getReturnEffectCount() > 0;
	}

	public boolean hasAssignmentEffects() {
		return getAssignmentEffectCount() > 0;
	}

	public boolean hasIncrementEffects() {
		return getIncrementEffectCount() > 0;
	}

	public boolean hasVariableDefEffects() {
		return getVariableDefEffectCount() > 0;
	}

	/**
	 * Compares the size of the wrapped list with the count the intent result reports; it is true
	 * only when the two agree, for example 4 effects against a reported count of 4.
	 */
	public boolean committedEveryCommitIntent() {
		return getCommittedEffectCount() == commitIntentResult.getCommitIntentCount();
	}

	public boolean readyForCommittedBackendEffects() {
		return commitIntentResult.readyForBackendEffectCommit() && committedEveryCommitIntent();
	}

	/**
	 * True when upstream already asks for the fallback or this stage is not ready, so either an
	 * upstream flag or a count mismatch sends callers to the compatibility source path.
	 */
	public boolean requiresCompatibilitySourceFallback() {
		return commitIntentResult.requiresCompatibilitySourceFallback() || ! readyForCommittedBackendEffects();
	}

	/**
	 * Wraps a single commit intent; every accessor except the id and the mode reads straight
	 * through to that intent at call time.
	 */
	public static final class CommittedBackendEffect {
		private final XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult.BackendEffectCommitIntent commitIntent;
		private final String committedEffectId;
		private final CommitMode commitMode;

		private static CommittedBackendEffect fromCommitIntent(XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult.BackendEffectCommitIntent commitIntent) {
			return new CommittedBackendEffect(commitIntent);
		}

		private CommittedBackendEffect(XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult.BackendEffectCommitIntent commitIntent) {
			this.commitIntent = XL16UContracts.requireNotNull(commitIntent, "commitIntent");
			this.commitMode = CommitMode.XL16U_OWNED_MUTATING_BACKEND_STAGE;
			// Derives the id by appending a fixed suffix, so intent id "w7" becomes
			// "w7#committed"; the integration stage appends its own suffix to this value.
			this.committedEffectId = commitIntent.getCommitIntentId() + "#committed";
		}

		public XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult.BackendEffectCommitIntent getCommitIntent() {
			return commitIntent;
		}

		public String getCommittedEffectId() {
			return committedEffectId;
		}

		public CommitMode getCommitMode() {
			return commitMode;
		}

		public String getTargetBackendNodeKind() {
			return commitIntent.getTargetBackendNodeKind();
		}

		public AST getCommittedAst() {
			return commitIntent.getCommitAst();
		}

		public int getCommittedTokenType() {
			return commitIntent.getCommitTokenType();
		}

		public String getCommittedText() {
			return commitIntent.getCommitText();
		}

		public AST getCommittedFirstChild() {
			return commitIntent.getCommitFirstChild();
		}

		public int getCommittedChildCount() {
			return commitIntent.getCommitChildCount();
		}

		public XL16USourceOwnedLegacyBackendBehaviorEffectCommitIntentResult.CommitIntentKind getCommitIntentKind() {
			return commitIntent.getCommitIntentKind();
		}

		public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation() {
			return commitIntent.getOperation();
		}

		public XL16UBackendMigrationSlice getSlice() {
			return commitIntent.getSlice();
		}

		/**
		 * Returns a constant true for every instance, without consulting any field.
		 */
		public boolean isMutatingStageBoundaryRecord() {
			return true;
		}
	}
}
