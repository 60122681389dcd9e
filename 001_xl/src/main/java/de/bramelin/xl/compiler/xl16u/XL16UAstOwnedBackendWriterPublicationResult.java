package de.bramelin.xl.compiler.xl16u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Published backend-writer records produced from an AST-owned commit result.
 */
final class XL16UAstOwnedBackendWriterPublicationResult
{
	/** Committed result that owns the published records. */
	private final XL16UAstOwnedBackendWriterCommitResult commitResult;

	/** Published records in committed-step order. */
	private final List<PublishedWriterRecord> publishedRecords;

	/** Reason this publication result is not ready, or null. */
	private final String blockerReason;

	/**
	 * Creates publication results from committed writer-record results.
	 *
	 * @param commitResult committed result
	 * @return publication result
	 */
	public static XL16UAstOwnedBackendWriterPublicationResult fromCommitResult(
		XL16UAstOwnedBackendWriterCommitResult commitResult)
	{
		return new XL16UAstOwnedBackendWriterPublicationResult(commitResult);
	}

	private XL16UAstOwnedBackendWriterPublicationResult(
		XL16UAstOwnedBackendWriterCommitResult commitResult)
	{
		this.commitResult = XL16UContracts.requireNotNull(commitResult, "commitResult");
		// The records must be built before the blocker is computed, because determineBlockerReason
		// checks the finished list. The list is wrapped read-only so callers cannot add or remove
		// records.
		this.publishedRecords = Collections.unmodifiableList(
			createPublishedRecords(commitResult));
		this.blockerReason = determineBlockerReason(commitResult, publishedRecords);
	}

	/**
	 * Returns the committed result.
	 *
	 * @return committed result
	 */
	public XL16UAstOwnedBackendWriterCommitResult getCommitResult()
	{
		return commitResult;
	}

	/**
	 * Returns published records in committed-step order.
	 *
	 * @return published records
	 */
	public List<PublishedWriterRecord> getPublishedRecords()
	{
		return publishedRecords;
	}

	/**
	 * Returns the number of published records.
	 *
	 * @return published record count
	 */
	public int getPublishedRecordCount()
	{
		return publishedRecords.size();
	}

	/**
	 * Returns whether records were published.
	 *
	 * @return true if records were published
	 */
	public boolean hasPublishedRecords()
	{
		return !publishedRecords.isEmpty();
	}

	/**
	 * Returns the first published record.
	 *
	 * @return first record or null
	 */
	public PublishedWriterRecord getFirstPublishedRecord()
	{
		return publishedRecords.isEmpty() ? null : publishedRecords.get(0);
	}

	/**
	 * Returns whether every committed step was published.
	 *
	 * @return true if every committed step was published
	 */
	public boolean publishedEveryCommittedStep()
	{
		// Returns false when the commit has no steps, even though 0 == 0, so an empty commit never
		// counts as fully published.
		return commitResult.hasCommittedSteps()
			&& getPublishedRecordCount() == commitResult.getCommittedStepCount();
	}

	/**
	 * Returns whether publication is ready for backend consumption.
	 *
	 * @return true if no blocker is present
	 */
	public boolean readyForBackendConsumption()
	{
		// All three conditions are required. A null blocker alone is not enough; the record list
		// must also be non-empty and match the committed step count.
		return blockerReason == null
			&& hasPublishedRecords()
			&& publishedEveryCommittedStep();
	}

	/**
	 * Returns the blocker reason.
	 *
	 * @return blocker reason or null
	 */
	public String getBlockerReason()
	{
		return blockerReason;
	}

	/**
	 * Returns the first compatibility fallback route kind identifier.
	 *
	 * @return route kind identifier or null
	 */
	public String getFirstCompatibilityFallbackRouteKindId()
	{
		return commitResult.getFirstCompatibilityFallbackRouteKindId();
	}

	/**
	 * Returns the first compatibility fallback route reason.
	 *
	 * @return route reason or null
	 */
	public String getFirstCompatibilityFallbackRouteReason()
	{
		return commitResult.getFirstCompatibilityFallbackRouteReason();
	}

	private static List<PublishedWriterRecord> createPublishedRecords(
		XL16UAstOwnedBackendWriterCommitResult commitResult)
	{
		// Sized to the committed step count. If the commit is not ready, the list stays empty, so
		// nothing is ever partly published.
		ArrayList<PublishedWriterRecord> published =
			new ArrayList<PublishedWriterRecord>(commitResult.getCommittedStepCount());
		if (!commitResult.readyForCommittedBackendExecution())
		{
			return published;
		}

		// Indexes start at 0 and follow committed-step order. Building the same commit twice
		// therefore gives the same record identifiers.
		int index = 0;
		for (XL16UAstOwnedBackendWriterCommitResult.CommittedWriterStep step
			: commitResult.getCommittedSteps())
		{
			published.add(PublishedWriterRecord.fromCommittedStep(step, index++));
		}
		return published;
	}

	private static String determineBlockerReason(
		XL16UAstOwnedBackendWriterCommitResult commitResult,
		List<PublishedWriterRecord> publishedRecords)
	{
		// A commit-level blocker takes priority over publication checks. The generic message is
		// used only when the commit is not ready but gives no reason.
		if (!commitResult.readyForCommittedBackendExecution())
		{
			String blocker = commitResult.getBlockerReason();
			return blocker != null
				? blocker
				: "AST-owned backend writer commit result is not ready";
		}
		// Reports a count mismatch between published records and committed steps.
		if (publishedRecords.size() != commitResult.getCommittedStepCount())
		{
			return "AST-owned backend writer publication did not publish every committed step";
		}
		// A ready commit with zero steps still blocks publication, with its own message.
		return publishedRecords.isEmpty()
			? "AST-owned backend writer publication has no records"
			: null;
	}

	@Override
	public boolean equals(Object object)
	{
		if (this == object)
		{
			return true;
		}
		if (!(object instanceof XL16UAstOwnedBackendWriterPublicationResult))
		{
			return false;
		}

		XL16UAstOwnedBackendWriterPublicationResult other =
			(XL16UAstOwnedBackendWriterPublicationResult) object;
		// Equality includes the owning commit result, so equal record lists from different commits
		// are not equal.
		return Objects.equals(commitResult, other.commitResult)
			&& publishedRecords.equals(other.publishedRecords)
			&& Objects.equals(blockerReason, other.blockerReason);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(commitResult, publishedRecords, blockerReason);
	}

	/**
	 * One published backend-writer record.
	 */
	public static final class PublishedWriterRecord
	{
		/** Committed step source. */
		private final XL16UAstOwnedBackendWriterCommitResult.CommittedWriterStep committedStep;

		/** Deterministic published-record identifier. */
		private final String publishedRecordId;

		private static PublishedWriterRecord fromCommittedStep(
			XL16UAstOwnedBackendWriterCommitResult.CommittedWriterStep committedStep,
			int index)
		{
			return new PublishedWriterRecord(committedStep, index);
		}

		private PublishedWriterRecord(
			XL16UAstOwnedBackendWriterCommitResult.CommittedWriterStep committedStep,
			int index)
		{
			this.committedStep = XL16UContracts.requireNotNull(committedStep, "committedStep");
			// The identifier is the step identifier, the fixed marker and the position. For
			// example, step "s" at position 2 gives "s#published-writer-record#2".
			this.publishedRecordId = committedStep.getCommittedStepId()
				+ "#published-writer-record#" + index;
		}

		/**
		 * Returns the committed step source.
		 *
		 * @return committed step
		 */
		public XL16UAstOwnedBackendWriterCommitResult.CommittedWriterStep getCommittedStep()
		{
			return committedStep;
		}

		/**
		 * Returns the commit kind.
		 *
		 * @return commit kind
		 */
		public XL16UAstOwnedBackendWriterCommitPlan.CommitKind getCommitKind()
		{
			return committedStep.getCommitKind();
		}

		/**
		 * Returns the target.
		 *
		 * @return target
		 */
		public XL16UAstOwnedBackendExecutableActionTargetSchedule.Target getTarget()
		{
			return committedStep.getTarget();
		}

		/**
		 * Returns the source identifier.
		 *
		 * @return source identifier
		 */
		public String getSourceId()
		{
			return committedStep.getSourceId();
		}

		/**
		 * Returns the source text.
		 *
		 * @return source text
		 */
		public String getSourceText()
		{
			return committedStep.getSourceText();
		}

		/**
		 * Returns the deterministic published-record identifier.
		 *
		 * @return published-record identifier
		 */
		public String getPublishedRecordId()
		{
			return publishedRecordId;
		}

		@Override
		public boolean equals(Object object)
		{
			if (this == object)
			{
				return true;
			}
			if (!(object instanceof PublishedWriterRecord))
			{
				return false;
			}

			PublishedWriterRecord other = (PublishedWriterRecord) object;
			// The identifier contains the position, so the same step at different positions gives
			// unequal records.
			return Objects.equals(committedStep, other.committedStep)
				&& Objects.equals(publishedRecordId, other.publishedRecordId);
		}

		@Override
		public int hashCode()
		{
			return Objects.hash(committedStep, publishedRecordId);
		}
	}
}
