/*
 * Captures, for the COMPATIBILITY_REPARSE_RETIREMENT package only, the package status together
 * with the program source, compatibility source, optional legacy tree and tree origin taken from a
 * prepared program. The constructor rejects a status for any other package and reads the prepared
 * values once. The slice-scoped getters return data only for the COMPATIBILITY_REPARSE_RETIREMENT
 * slice and null or 0 for any other slice, and the next-required getters apply them to
 * getNextRequiredSlice. The origin predicates and toBackendGate supply the backend gate built on
 * this work.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

/**
 * Package-scoped handoff for compatibility-source reparse retirement.
 *
 * <p>Besides the package status and the source, this view exposes the
 * compatibility source, the optional legacy tree and the origin of that
 * tree.</p>
 */
final class XL16UCompatibilityReparseRetirementMigrationWork
	implements XL16UBackendMigrationPackageWork
{
	/**
	 * Always describes COMPATIBILITY_REPARSE_RETIREMENT, because the constructor enforces it.
	 */
	private final XL16UBackendMigrationPackageStatus packageStatus;
	private final String source;
	private final String compatibilitySource;
	/**
	 * Null when the prepared program has no legacy tree.
	 */
	private final AST legacyTree;
	private final XL16UPreparedProgram.LegacyTreeOrigin legacyTreeOrigin;

	static XL16UCompatibilityReparseRetirementMigrationWork of (
		XL16UBackendMigrationPackageStatus packageStatus,
		XL16UPreparedProgram prepared)
	{
		return new XL16UCompatibilityReparseRetirementMigrationWork (
			packageStatus,
			prepared);
	}

	private XL16UCompatibilityReparseRetirementMigrationWork (
		XL16UBackendMigrationPackageStatus packageStatus,
		XL16UPreparedProgram prepared)
	{
		this.packageStatus = XL16UContracts.requireNotNull (
			packageStatus,
			"packageStatus");
		// Compares the package by identity; any other package throws IllegalArgumentException
		// before the prepared program is read.
		if (packageStatus.getPackage ()
			!= XL16UBackendMigrationPackage.COMPATIBILITY_REPARSE_RETIREMENT)
		{
			throw new IllegalArgumentException (
				"packageStatus must describe compatibility reparse retirement");
		}

		// The prepared program is replaced by the value requirePreparedWithProgramSources returns,
		// and the reads below use that value.
		prepared = XL16UContracts.requirePreparedWithProgramSources (prepared);
		this.source = prepared.getProgram ().getSource ();
		this.compatibilitySource = prepared.getProgram ()
			.getCompatibilitySource ();
		// getLegacyTree is called only when hasLegacyTree reports a tree; otherwise the field
		// stays null.
		this.legacyTree = prepared.hasLegacyTree ()
			? prepared.getLegacyTree ()
			: null;
		// The origin is stored whether or not a tree is present.
		this.legacyTreeOrigin = prepared.getLegacyTreeOrigin ();
	}

	/**
	 * Without construction results, the gate reports all three AST construction blockers.
	 */
	XL16UCompatibilityReparseRetirementBackendGate toBackendGate ()
	{
		return XL16UCompatibilityReparseRetirementBackendGate.of (this);
	}

	XL16UCompatibilityReparseRetirementBackendGate toBackendGate (
		XL16USourceOwnedLoweringAstConstructionResult
			sourceOwnedAstConstructionResult,
		XL16UExpressionCallableAstConstructionResult
			expressionCallableAstConstructionResult,
		XL16UMetadataAstConstructionResult metadataAstConstructionResult)
	{
		return XL16UCompatibilityReparseRetirementBackendGate.of (
			this,
			sourceOwnedAstConstructionResult,
			expressionCallableAstConstructionResult,
			metadataAstConstructionResult);
	}

	@Override
	public XL16UBackendMigrationPackage getMigrationPackage ()
	{
		return packageStatus.getPackage ();
	}

	@Override
	public XL16UBackendMigrationPackageStatus getPackageStatus ()
	{
		return packageStatus;
	}

	public String getSource ()
	{
		return source;
	}

	public String getSourceForSlice (
		XL16UBackendMigrationSlice slice)
	{
		slice = XL16UContracts.requireNotNull (slice, "slice");
		// COMPATIBILITY_REPARSE_RETIREMENT returns the source and any other slice returns null; a
		// null slice goes to requireNotNull first. The compatibility-source and legacy-tree
		// variants below follow the same rule.
		return slice
			== XL16UBackendMigrationSlice.COMPATIBILITY_REPARSE_RETIREMENT
			? source
			: null;
	}

	public String getNextRequiredSource ()
	{
		XL16UBackendMigrationSlice slice = getNextRequiredSlice ();
		// Null when getNextRequiredSlice yields null; otherwise the slice filter decides, so a
		// next slice other than this package's also gives null.
		return slice == null ? null : getSourceForSlice (slice);
	}

	public String getCompatibilitySource ()
	{
		return compatibilitySource;
	}

	public String getCompatibilitySourceForSlice (
		XL16UBackendMigrationSlice slice)
	{
		slice = XL16UContracts.requireNotNull (slice, "slice");
		return slice
			== XL16UBackendMigrationSlice.COMPATIBILITY_REPARSE_RETIREMENT
			? compatibilitySource
			: null;
	}

	public String getNextRequiredCompatibilitySource ()
	{
		XL16UBackendMigrationSlice slice = getNextRequiredSlice ();
		return slice == null ? null : getCompatibilitySourceForSlice (slice);
	}

	public AST getLegacyTree ()
	{
		return legacyTree;
	}

	public AST getLegacyTreeForSlice (XL16UBackendMigrationSlice slice)
	{
		slice = XL16UContracts.requireNotNull (slice, "slice");
		return slice
			== XL16UBackendMigrationSlice.COMPATIBILITY_REPARSE_RETIREMENT
			? legacyTree
			: null;
	}

	public AST getNextRequiredLegacyTree ()
	{
		XL16UBackendMigrationSlice slice = getNextRequiredSlice ();
		return slice == null ? null : getLegacyTreeForSlice (slice);
	}

	public XL16UPreparedProgram.LegacyTreeOrigin getLegacyTreeOrigin ()
	{
		return legacyTreeOrigin;
	}

	@Override
	public int getWorkCount ()
	{
		return packageStatus.getWorkCount ();
	}

	@Override
	public int getWorkCountForSlice (XL16UBackendMigrationSlice slice)
	{
		slice = XL16UContracts.requireNotNull (slice, "slice");
		// Only this package's slice carries the package's work count; every other slice gives 0.
		return slice
			== XL16UBackendMigrationSlice.COMPATIBILITY_REPARSE_RETIREMENT
			? getWorkCount ()
			: 0;
	}

	@Override
	public boolean isRequired ()
	{
		return packageStatus.isRequired ();
	}

	/**
	 * Reports whether the legacy tree was obtained by reparsing the
	 * compatibility source.
	 */
	public boolean usesCompatibilitySourceReparse ()
	{
		// Each origin predicate compares the stored origin to a different constant; the gate's
		// requiresCompatibilitySourceReparseRetirement builds on this one.
		return legacyTreeOrigin == XL16UPreparedProgram.LegacyTreeOrigin.REPARSED_COMPATIBILITY_SOURCE;
	}

	/**
	 * Reports whether a provided legacy tree can be used without reparsing
	 * the compatibility source.
	 */
	public boolean canUsePreparedLegacyTreeWithoutReparse ()
	{
		return legacyTreeOrigin == XL16UPreparedProgram.LegacyTreeOrigin.PROVIDED_LEGACY_TREE;
	}

	public boolean usesDirectAstOwnedPreparation ()
	{
		return legacyTreeOrigin == XL16UPreparedProgram.LegacyTreeOrigin.DIRECT_AST_OWNED;
	}

}
