package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableKind;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;

import java.util.Collections;
import java.util.List;

/**
 * Expression/callable migration work for the dedicated backend package.
 */
final class XL16UExpressionCallableBackendMigrationWork
	implements XL16UBackendMigrationPackageWork
{
	/**
	 * Invariant: packageStatus is never null and always describes EXPRESSION_CALLABLE_BACKEND, so
	 * getMigrationPackage() can return its package without a further check.
	 */
	private final XL16UBackendMigrationPackageStatus packageStatus;
	private final XL16UBackendExpressionSiteQueue expressionSites;
	private final XL16UBackendResolverQueue resolverQueue;

	static XL16UExpressionCallableBackendMigrationWork of
		(XL16UBackendMigrationPackageStatus packageStatus,
		 XL16UBackendExpressionSiteQueue expressionSites,
		 XL16UBackendResolverQueue resolverQueue)
	{
		return new XL16UExpressionCallableBackendMigrationWork
			(packageStatus, expressionSites, resolverQueue);
	}

	private XL16UExpressionCallableBackendMigrationWork
		(XL16UBackendMigrationPackageStatus packageStatus,
		 XL16UBackendExpressionSiteQueue expressionSites,
		 XL16UBackendResolverQueue resolverQueue)
	{
		// The null check runs before getPackage() is called, so a null status fails the contract
		// check instead of causing a NullPointerException in the package comparison.
		this.packageStatus = XL16UContracts.requireNotNull
			(packageStatus, "packageStatus");
		// A status for any other package is rejected here. This keeps getMigrationPackage() and
		// getWorkCount() consistent with the package this class handles.
		if (packageStatus.getPackage()
			!= XL16UBackendMigrationPackage.EXPRESSION_CALLABLE_BACKEND)
		{
			throw new IllegalArgumentException
				("packageStatus must describe expression/callable backend work");
		}
		this.expressionSites = XL16UContracts.requireNotNull
			(expressionSites, "expressionSites");
		this.resolverQueue = XL16UContracts.requireNotNull
			(resolverQueue, "resolverQueue");
	}

	/**
	 * The batch is built from this work object. It reads the queues on demand and does not take a
	 * snapshot here.
	 */
	XL16UExpressionCallableBackendBatch toBackendBatch ()
	{
		return XL16UExpressionCallableBackendBatch.of (this);
	}

	/** Returns which migration package owns this work. */
	@Override
	public XL16UBackendMigrationPackage getMigrationPackage ()
	{
		return packageStatus.getPackage ();
	}

	/** Returns the status object for this package work. */
	@Override
	public XL16UBackendMigrationPackageStatus getPackageStatus ()
	{
		return packageStatus;
	}

	/** Returns call expression sites queued for this package's work. */
	public List<XL16UCallExpressionSite> getCallExpressionSites ()
	{
		return expressionSites.getCallSites ();
	}

	/** Returns cast expression sites queued for this package's work. */
	public List<XL16UCastExpressionSite> getCastExpressionSites ()
	{
		return expressionSites.getCastSites ();
	}

	/** Returns call-expression sites for one explicit slice. */
	public List<XL16UCallExpressionSite> getCallExpressionSitesForSlice
		(XL16UBackendMigrationSlice slice)
	{
		slice = XL16UContracts.requireNotNull (slice, "slice");
		// Call sites belong only to the EXPRESSION_SITES slice. Any other slice, including
		// CALLABLE_RESOLUTION, yields an empty list rather than an error.
		return slice == XL16UBackendMigrationSlice.EXPRESSION_SITES
			? getCallExpressionSites ()
			: Collections.emptyList ();
	}

	/** Returns cast expression sites for one explicit slice. */
	public List<XL16UCastExpressionSite> getCastExpressionSitesForSlice
		(XL16UBackendMigrationSlice slice)
	{
		slice = XL16UContracts.requireNotNull (slice, "slice");
		// Cast sites follow the same slice rule as call sites: only EXPRESSION_SITES returns them.
		return slice == XL16UBackendMigrationSlice.EXPRESSION_SITES
			? getCastExpressionSites ()
			: Collections.emptyList ();
	}

	/** Returns call-expression sites selected by the package's next required slice. */
	public List<XL16UCallExpressionSite> getNextRequiredCallExpressionSites ()
	{
		XL16UBackendMigrationSlice nextSlice = getNextRequiredSlice ();
		// A null next slice means no slice is still required. Returning an empty list here avoids
		// passing null to the slice method, which would reject it.
		return nextSlice == null
			? Collections.emptyList ()
			: getCallExpressionSitesForSlice (nextSlice);
	}

	/** Returns cast-expression sites selected by the package's next required slice. */
	public List<XL16UCastExpressionSite> getNextRequiredCastExpressionSites ()
	{
		XL16UBackendMigrationSlice nextSlice = getNextRequiredSlice ();
		return nextSlice == null
			? Collections.emptyList ()
			: getCastExpressionSitesForSlice (nextSlice);
	}

	/** Returns ordinary source-call sites queued for this package's work. */
	public List<XL16UCallExpressionSite> getOrdinaryCallExpressionSites ()
	{
		return expressionSites.getOrdinaryCallSites ();
	}

	/** Returns aggregate call sites queued for this package's work. */
	public List<XL16UCallExpressionSite> getAggregateCallExpressionSites ()
	{
		return expressionSites.getAggregateCallSites ();
	}

	/** Returns intrinsic call sites queued for this package's work. */
	public List<XL16UCallExpressionSite> getIntrinsicCallExpressionSites ()
	{
		return expressionSites.getIntrinsicCallSites ();
	}

	/** Returns call-expression sites of one semantic source-call kind. */
	public List<XL16UCallExpressionSite> getCallExpressionSitesOfKind
		(XL16UCallExpressionSyntax.Kind kind)
	{
		// The kind is passed to the queue unchecked, so its behaviour on null is the queue's.
		return expressionSites.getCallSitesOfKind (kind);
	}

	/** Returns callable signatures queued for this package's work. */
	public List<XL16UCallableSignature> getCallableSignatures ()
	{
		return resolverQueue.getCallableSignatures ();
	}

	/** Returns callable signatures for one explicit slice. */
	public List<XL16UCallableSignature> getCallableSignaturesForSlice
		(XL16UBackendMigrationSlice slice)
	{
		slice = XL16UContracts.requireNotNull (slice, "slice");
		// Signatures belong only to CALLABLE_RESOLUTION. Expression-site slices get an empty list.
		return slice == XL16UBackendMigrationSlice.CALLABLE_RESOLUTION
			? getCallableSignatures ()
			: Collections.emptyList ();
	}

	/** Returns callable signatures selected by the package's next required slice. */
	public List<XL16UCallableSignature> getNextRequiredCallableSignatures ()
	{
		XL16UBackendMigrationSlice nextSlice = getNextRequiredSlice ();
		return nextSlice == null
			? Collections.emptyList ()
			: getCallableSignaturesForSlice (nextSlice);
	}

	/** Returns callable signatures that carry a source/physical name. */
	public List<XL16UCallableSignature> getPhysicalCallableSignatures ()
	{
		return resolverQueue.getPhysicalCallableSignatures ();
	}

	/** Returns callable signatures whose name must be generated later. */
	public List<XL16UCallableSignature> getGeneratedNameCallableSignatures ()
	{
		return resolverQueue.getGeneratedNameSignatures ();
	}

	/** Returns source functions queued for this package's work. */
	public List<XL16UCallableSignature> getFunctionSignatures ()
	{
		return resolverQueue.getFunctionSignatures ();
	}

	/** Returns source modules queued for this package's work. */
	public List<XL16UCallableSignature> getModuleSignatures ()
	{
		return resolverQueue.getModuleSignatures ();
	}

	/** Returns callable signatures of one semantic kind. */
	public List<XL16UCallableSignature> getCallableSignaturesOfKind
		(XL16UCallableKind kind)
	{
		return resolverQueue.getSignaturesOfKind (kind);
	}

	/** Returns the combined number of expression/callable work items. */
	@Override
	public int getWorkCount ()
	{
		// The work count comes from the status object and is not recomputed here from the two
		// queues.
		return packageStatus.getWorkCount ();
	}

	/** Returns the number of expression site handles. */
	public int getExpressionSiteCount ()
	{
		return expressionSites.getExpressionSiteCount ();
	}

	/** Returns the number of recorded call-expression sites. */
	public int getCallExpressionSiteCount ()
	{
		return expressionSites.getCallSiteCount ();
	}

	/** Returns the number of recorded cast-expression sites. */
	public int getCastExpressionSiteCount ()
	{
		return expressionSites.getCastSiteCount ();
	}

	/** Returns the number of callable signatures queued for this package. */
	public int getCallableSignatureCount ()
	{
		return resolverQueue.getCallableSignatureCount ();
	}

	/** Returns the number of work items selected for one explicit slice. */
	@Override
	public int getWorkCountForSlice (XL16UBackendMigrationSlice slice)
	{
		// The counts mirror the ForSlice list methods: each slice reports its own queue size and
		// every other slice reports 0. EXPRESSION_SITES uses the handle count, not the call count
		// plus the cast count.
		slice = XL16UContracts.requireNotNull (slice, "slice");
		if (slice == XL16UBackendMigrationSlice.EXPRESSION_SITES)
		{
			return getExpressionSiteCount ();
		}
		if (slice == XL16UBackendMigrationSlice.CALLABLE_RESOLUTION)
		{
			return getCallableSignatureCount ();
		}
		return 0;
	}

	/** Returns whether this package currently has work to do. */
	@Override
	public boolean isRequired ()
	{
		return packageStatus.isRequired ();
	}

	/** Returns whether expression site handles exist. */
	public boolean hasExpressionSites ()
	{
		return expressionSites.hasExpressionSites ();
	}

	/** Returns whether callable signatures exist. */
	public boolean hasCallableSignatures ()
	{
		return resolverQueue.hasCallableSignatures ();
	}
}
