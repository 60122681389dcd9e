package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Deterministic emission plan derived from an expression/callable backend batch.
 */
final class XL16UExpressionCallableEmissionPlan
{
	private final XL16UExpressionCallableBackendBatch batch;
	private final List<Item> items;
	private final List<Item> callItems;
	private final List<Item> castItems;
	private final List<Item> callableItems;

	static XL16UExpressionCallableEmissionPlan fromBatch
		(XL16UExpressionCallableBackendBatch batch)
	{
		return new XL16UExpressionCallableEmissionPlan (batch);
	}

	XL16UExpressionCallablePreparedBackendWork toPreparedBackendWork ()
	{
		return XL16UExpressionCallablePreparedBackendWork.fromEmissionPlan (this);
	}

	private XL16UExpressionCallableEmissionPlan
		(XL16UExpressionCallableBackendBatch batch)
	{
		// All three item lists are built once here, so the plan is a fixed snapshot of the batch
		// at construction.
		this.batch = XL16UContracts.requireNotNull (batch, "batch");
		// Call and cast items both come from the expression-site slice. Their indices each restart
		// at 0, so a call and a cast can share sliceIndex 0.
		callItems = createCallItems (batch.getExpressionSiteSlice ());
		castItems = createCastItems (batch.getExpressionSiteSlice ());
		callableItems = createCallableItems (batch.getCallableResolutionSlice ());
		// The combined list must be built last because it concatenates the three lists above in a
		// fixed order: calls, then casts, then callables. For example, 2 calls, 1 cast and 3
		// signatures give 6 items with slice indices 0,1,0,0,1,2.
		items = createItems (callItems, castItems, callableItems);
	}

	private static List<Item> createCallItems
		(XL16UExpressionCallableBackendBatch.Slice slice)
	{
		ArrayList<Item> items = new ArrayList<> (slice.getCallExpressionSites ().size ());
		int index = 0;
		for (XL16UCallExpressionSite site : slice.getCallExpressionSites ())
		{
			// Post-increment gives the first site index 0, matching the zero-based getSliceIndex
			// contract.
			items.add (Item.forCallSite (slice, index++, site));
		}
		// The list is wrapped as unmodifiable, so the getters can hand it out without callers
		// altering the plan.
		return Collections.unmodifiableList (items);
	}

	private static List<Item> createCastItems
		(XL16UExpressionCallableBackendBatch.Slice slice)
	{
		ArrayList<Item> items = new ArrayList<> (slice.getCastExpressionSites ().size ());
		int index = 0;
		for (XL16UCastExpressionSite site : slice.getCastExpressionSites ())
		{
			items.add (Item.forCastSite (slice, index++, site));
		}
		return Collections.unmodifiableList (items);
	}

	private static List<Item> createCallableItems
		(XL16UExpressionCallableBackendBatch.Slice slice)
	{
		ArrayList<Item> items = new ArrayList<> (slice.getCallableSignatures ().size ());
		int index = 0;
		for (XL16UCallableSignature signature : slice.getCallableSignatures ())
		{
			items.add (Item.forCallableSignature (slice, index++, signature));
		}
		return Collections.unmodifiableList (items);
	}

	private static List<Item> createItems
		(List<Item> callItems,
		 List<Item> castItems,
		 List<Item> callableItems)
	{
		// The capacity is the exact sum of the three lists, so addAll never resizes.
		ArrayList<Item> items = new ArrayList<> (
			callItems.size () + castItems.size () + callableItems.size ());
		items.addAll (callItems);
		items.addAll (castItems);
		items.addAll (callableItems);
		return Collections.unmodifiableList (items);
	}

	/** Returns the batch this plan was derived from. */
	public XL16UExpressionCallableBackendBatch getBatch ()
	{
		return batch;
	}

	/** Returns all deterministic emission items. */
	public List<Item> getItems ()
	{
		return items;
	}

	/** Returns call-expression emission items. */
	public List<Item> getCallItems ()
	{
		return callItems;
	}

	/** Returns cast-expression emission items. */
	public List<Item> getCastItems ()
	{
		return castItems;
	}

	/** Returns callable-signature emission items. */
	public List<Item> getCallableItems ()
	{
		return callableItems;
	}

	/** Returns the first deterministic emission item, or null if none exists. */
	public Item getFirstItem ()
	{
		// Returns null on an empty plan, not an exception, so callers must check.
		return items.isEmpty () ? null : items.get (0);
	}

	/** Returns the number of deterministic emission items. */
	public int getItemCount ()
	{
		return items.size ();
	}

	/** Returns whether this plan contains no emission items. */
	public boolean isEmpty ()
	{
		return items.isEmpty ();
	}

	/**
	 * One deterministic expression/callable emission item.
	 */
	public static final class Item
	{
		enum Kind
		{
			CALL_EXPRESSION_SITE,
			CAST_EXPRESSION_SITE,
			CALLABLE_SIGNATURE
		}

		private final XL16UExpressionCallableBackendBatch.Slice slice;
		private final int sliceIndex;
		private final Kind kind;
		private final XL16UCallExpressionSite callSite;
		private final XL16UCastExpressionSite castSite;
		private final XL16UCallableSignature callableSignature;

		private static Item forCallSite
			(XL16UExpressionCallableBackendBatch.Slice slice,
			 int sliceIndex,
			 XL16UCallExpressionSite callSite)
		{
			return new Item (slice, sliceIndex, Kind.CALL_EXPRESSION_SITE,
				callSite, null, null);
		}

		private static Item forCastSite
			(XL16UExpressionCallableBackendBatch.Slice slice,
			 int sliceIndex,
			 XL16UCastExpressionSite castSite)
		{
			return new Item (slice, sliceIndex, Kind.CAST_EXPRESSION_SITE,
				null, castSite, null);
		}

		private static Item forCallableSignature
			(XL16UExpressionCallableBackendBatch.Slice slice,
			 int sliceIndex,
			 XL16UCallableSignature callableSignature)
		{
			return new Item (slice, sliceIndex, Kind.CALLABLE_SIGNATURE,
				null, null, callableSignature);
		}

		/**
		 * Each factory sets exactly one of the three payloads and leaves the other two null. This
		 * constructor does not enforce that, so new factories must keep it.
		 */
		private Item (XL16UExpressionCallableBackendBatch.Slice slice,
			int sliceIndex,
			Kind kind,
			XL16UCallExpressionSite callSite,
			XL16UCastExpressionSite castSite,
			XL16UCallableSignature callableSignature)
		{
			this.slice = XL16UContracts.requireNotNull (slice, "slice");
			// Indices come from a counter starting at 0, so a negative value can only come from a
			// misuse of the constructor.
			this.sliceIndex = nonNegative (sliceIndex, "sliceIndex");
			this.kind = XL16UContracts.requireNotNull (kind, "kind");
			this.callSite = callSite;
			this.castSite = castSite;
			this.callableSignature = callableSignature;
		}

		private static int nonNegative (int value, String name)
		{
			if (value < 0)
			{
				throw new IllegalArgumentException (name + " must be non-negative");
			}
			return value;
		}

		/** Returns the batch slice that contains this item. */
		public XL16UExpressionCallableBackendBatch.Slice getSlice ()
		{
			return slice;
		}

		/** Returns the package-work slice that contains this item. */
		public XL16UBackendMigrationSlice getSliceKind ()
		{
			return slice.getSlice ();
		}

		/** Returns the item's zero-based position within its emission slice. */
		public int getSliceIndex ()
		{
			return sliceIndex;
		}

		/** Returns the kind of object emitted by this item. */
		public Kind getKind ()
		{
			return kind;
		}

		/** Returns the call site for a call-expression item. */
		public XL16UCallExpressionSite getCallSite ()
		{
			return callSite;
		}

		/** Returns the cast site for a cast-expression item. */
		public XL16UCastExpressionSite getCastSite ()
		{
			return castSite;
		}

		/** Returns the callable signature for a callable-signature item. */
		public XL16UCallableSignature getCallableSignature ()
		{
			return callableSignature;
		}

		/** Returns the original source range when this item recorded one. */
		public XL16UOffsetRange getSourceRange ()
		{
			// A call site is checked before a cast site. Callable-signature items carry no source
			// position and return null.
			if (callSite != null)
			{
				return callSite.getAbsoluteRange ();
			}
			if (castSite != null)
			{
				return castSite.getAbsoluteRange ();
			}
			return null;
		}

		/** Returns the original source text when this item recorded one. */
		public String getSourceText ()
		{
			// Callable-signature items have no source syntax, so they yield null, as for the
			// range.
			if (callSite != null)
			{
				return callSite.getSyntax ().getSourceText ();
			}
			if (castSite != null)
			{
				return castSite.getSyntax ().getSourceText ();
			}
			return null;
		}

		/** Returns true when this item is a call-expression site. */
		public boolean isCallSite ()
		{
			return kind == Kind.CALL_EXPRESSION_SITE;
		}

		/** Returns true when this item is a cast-expression site. */
		public boolean isCastSite ()
		{
			return kind == Kind.CAST_EXPRESSION_SITE;
		}

		/** Returns true when this item is a callable signature. */
		public boolean isCallableSignature ()
		{
			return kind == Kind.CALLABLE_SIGNATURE;
		}
	}
}
