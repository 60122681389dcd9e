/*
 * Splits migration work for the expression/callable backend package into two fixed slices. The
 * expression-sites slice carries call and cast sites, and the callable-resolution slice carries
 * callable signatures. Each slice is paired with the status found for it in the work's package
 * status, and construction throws if either status is missing. Required slices keep the fixed
 * order, expression sites first, which decides the next required slice. toEmissionPlan hands the
 * whole batch to the emission plan builder.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UExpressionCallableBackendBatch {
	/**
	 * Holds one slice's inputs. The lists belonging to the other slice kind are always empty, so a
	 * consumer can read all three lists without checking the kind.
	 */
	public final static class Slice {
		private final XL16UBackendMigrationSlice slice;
		private final XL16UBackendMigrationSliceStatus status;
		private final List<XL16UCallExpressionSite> callExpressionSites;
		private final List<XL16UCastExpressionSite> castExpressionSites;
		private final List<XL16UCallableSignature> callableSignatures;

		private static Slice forExpressionSites(XL16UExpressionCallableBackendMigrationWork work) {
			// The expression-sites slice takes the work's call and cast sites and an empty
			// signature list.
			return new Slice(work, XL16UBackendMigrationSlice.EXPRESSION_SITES,
				work.getCallExpressionSites(), work.getCastExpressionSites(),
				Collections.<XL16UCallableSignature>emptyList());
		}

		private static Slice forCallableResolution(
			XL16UExpressionCallableBackendMigrationWork work) {
			// The callable-resolution slice takes only the work's signatures, with empty site
			// lists.
			return new Slice(work, XL16UBackendMigrationSlice.CALLABLE_RESOLUTION,
				Collections.<XL16UCallExpressionSite>emptyList(),
				Collections.<XL16UCastExpressionSite>emptyList(), work.getCallableSignatures());
		}

		private Slice(XL16UExpressionCallableBackendMigrationWork work,
			XL16UBackendMigrationSlice slice,
			List<XL16UCallExpressionSite> callExpressionSites,
			List<XL16UCastExpressionSite> castExpressionSites,
			List<XL16UCallableSignature> callableSignatures) {
			this.slice = XL16UContracts.requireNotNull(slice, "slice");
			// The status lookup throws IllegalArgumentException when the package status has no
			// entry for this slice, which makes the whole batch construction fail.
			this.status = findStatus(work.getPackageStatus(), slice);
			this.callExpressionSites = XL16UContracts.snapshotList(callExpressionSites,
				"callExpressionSites");
			this.castExpressionSites = XL16UContracts.snapshotList(castExpressionSites,
				"castExpressionSites");
			this.callableSignatures = XL16UContracts.snapshotList(callableSignatures,
				"callableSignatures");
		}

		private static XL16UBackendMigrationSliceStatus findStatus(
			XL16UBackendMigrationPackageStatus packageStatus, XL16UBackendMigrationSlice slice) {
			for (XL16UBackendMigrationSliceStatus status : packageStatus.getSliceStatuses()) {
				// Compares enum values by identity, and the first matching status wins if several
				// share a slice.
				if (status.getSlice() == slice) {
					return status;
				}
			}
			throw new IllegalArgumentException("packageStatus does not include slice " + slice);
		}

		public XL16UBackendMigrationSlice getSlice() {
			return slice;
		}

		public XL16UBackendMigrationSliceStatus getStatus() {
			return status;
		}

		public List<XL16UCallExpressionSite> getCallExpressionSites() {
			return callExpressionSites;
		}

		public List<XL16UCastExpressionSite> getCastExpressionSites() {
			return castExpressionSites;
		}

		public List<XL16UCallableSignature> getCallableSignatures() {
			return callableSignatures;
		}

		public XL16UCallExpressionSite getFirstCallExpressionSite() {
			return callExpressionSites.isEmpty() ? null : callExpressionSites.get(0);
		}

		public XL16UCastExpressionSite getFirstCastExpressionSite() {
			return castExpressionSites.isEmpty() ? null : castExpressionSites.get(0);
		}

		public XL16UCallableSignature getFirstCallableSignature() {
			return callableSignatures.isEmpty() ? null : callableSignatures.get(0);
		}

		public int getWorkCount() {
			// Work count and required flag come from the status, not from the sizes of this
			// slice's lists.
			return status.getWorkCount();
		}

		public boolean isRequired() {
			return status.isRequired();
		}
	}

	static XL16UExpressionCallableBackendBatch of(
		XL16UExpressionCallableBackendMigrationWork work) {
		return new XL16UExpressionCallableBackendBatch(work);
	}

	XL16UExpressionCallableEmissionPlan toEmissionPlan() {
		return XL16UExpressionCallableEmissionPlan.fromBatch(this);
	}

	private final XL16UExpressionCallableBackendMigrationWork work;
	private final Slice expressionSiteSlice;
	private final Slice callableResolutionSlice;
	private final List<Slice> slices;
	private final List<Slice> requiredSlices;

	private XL16UExpressionCallableBackendBatch(XL16UExpressionCallableBackendMigrationWork work) {
		this.work = XL16UContracts.requireNotNull(work, "work");
		// Both slices are always created, even if one is not required.
		this.expressionSiteSlice = Slice.forExpressionSites(work);
		this.callableResolutionSlice = Slice.forCallableResolution(work);

		// The fixed order of this list is the order that required slices and the next-slice
		// getters follow.
		ArrayList<Slice> all = new ArrayList<Slice>(2);
		all.add(expressionSiteSlice);
		all.add(callableResolutionSlice);
		this.slices = Collections.unmodifiableList(all);
		// Keeps only slices whose status marks them required, preserving the order. If neither is
		// required, the list is empty.
		this.requiredSlices = createRequiredSlices(slices);
	}

	private static List<Slice> createRequiredSlices(List<Slice> slices) {
		ArrayList<Slice> required = new ArrayList<Slice>();
		for (Slice slice : slices) {
			if (slice.isRequired()) {
				required.add(slice);
			}
		}
		return Collections.unmodifiableList(required);
	}

	public XL16UBackendMigrationPackage getMigrationPackage() {
		return XL16UBackendMigrationPackage.EXPRESSION_CALLABLE_BACKEND;
	}

	public XL16UExpressionCallableBackendMigrationWork getWork() {
		return work;
	}

	public XL16UBackendMigrationPackageStatus getPackageStatus() {
		return work.getPackageStatus();
	}

	public Slice getExpressionSiteSlice() {
		return expressionSiteSlice;
	}

	public Slice getCallableResolutionSlice() {
		return callableResolutionSlice;
	}

	public List<Slice> getSlices() {
		return slices;
	}

	public List<Slice> getRequiredSlices() {
		return requiredSlices;
	}

	public Slice getNextRequiredSlice() {
		// With both slices required this is the expression-sites slice. With only callable
		// resolution required, it is that slice. With none required, it is null.
		return requiredSlices.isEmpty() ? null : requiredSlices.get(0);
	}

	public XL16UBackendMigrationSlice getNextRequiredSliceKind() {
		Slice next = getNextRequiredSlice();
		return next == null ? null : next.getSlice();
	}

	/**
	 * Any slice value other than the two handled here, including null, yields null.
	 */
	public Slice getSlice(XL16UBackendMigrationSlice slice) {
		if (slice == XL16UBackendMigrationSlice.EXPRESSION_SITES) {
			return expressionSiteSlice;
		}
		if (slice == XL16UBackendMigrationSlice.CALLABLE_RESOLUTION) {
			return callableResolutionSlice;
		}
		return null;
	}

	public int getTotalWorkCount() {
		// Comes from the work itself rather than summing the slices' work counts, so the two
		// totals are not tied together here.
		return work.getWorkCount();
	}

	public boolean hasRequiredSlices() {
		return !requiredSlices.isEmpty();
	}
}
