/*
 * Flattens a handoff batch's metadata slice into emission items: one item per symbol metadata
 * entry and one per alias definition. Each item records its slice, its zero-based position within
 * its own list, and which payload it carries. The plan keeps symbol, alias and combined read-only
 * lists, with symbols ahead of aliases in the combined one, and hands itself to the prepared-work
 * step through toPreparedBackendWork.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UMetadataBackendEmissionPlan {
	private final XL16UMetadataBackendHandoffBatch batch;
	private final List<Item> items;
	private final List<Item> symbolItems;
	private final List<Item> aliasItems;

	static XL16UMetadataBackendEmissionPlan fromBatch(
			XL16UMetadataBackendHandoffBatch batch) {
		return new XL16UMetadataBackendEmissionPlan(batch);
	}

	private XL16UMetadataBackendEmissionPlan(
			XL16UMetadataBackendHandoffBatch batch) {
		this.batch = XL16UContracts.requireNotNull(batch, "batch");
		this.symbolItems = createSymbolItems(batch.getSymbolMetadataSlice());
		this.aliasItems = createAliasItems(batch.getSymbolMetadataSlice());
		this.items = createItems(symbolItems, aliasItems);
	}

	/**
	 * Indexes count from 0 within this list alone, so the first symbol item and the first alias
	 * item both have slice index 0.
	 */
	private static List<Item> createSymbolItems(
			XL16UMetadataBackendHandoffBatch.Slice slice) {
		ArrayList<Item> items = new ArrayList<Item>(slice.getSymbolMetadata().size());
		int index = 0;
		for (XL16USymbolMetadata symbol : slice.getSymbolMetadata()) {
			items.add(Item.forSymbolMetadata(slice, index++, symbol));
		}
		return Collections.unmodifiableList(items);
	}

	private static List<Item> createAliasItems(
			XL16UMetadataBackendHandoffBatch.Slice slice) {
		ArrayList<Item> items = new ArrayList<Item>(slice.getAliasDefinitions().size());
		int index = 0;
		for (XL16UAliasDefinition alias : slice.getAliasDefinitions()) {
			items.add(Item.forAliasDefinition(slice, index++, alias));
		}
		return Collections.unmodifiableList(items);
	}

	/**
	 * Symbols come first, so the first alias item sits at combined position symbolItems.size();
	 * with 2 symbols and 1 alias it is at 2.
	 */
	private static List<Item> createItems(List<Item> symbolItems,
			List<Item> aliasItems) {
		ArrayList<Item> items = new ArrayList<Item>(
				symbolItems.size() + aliasItems.size());
		items.addAll(symbolItems);
		items.addAll(aliasItems);
		return Collections.unmodifiableList(items);
	}

	XL16UMetadataBackendPreparedWork toPreparedBackendWork() {
		return XL16UMetadataBackendPreparedWork.fromEmissionPlan(this);
	}

	public XL16UMetadataBackendHandoffBatch getBatch() {
		return batch;
	}

	public List<Item> getItems() {
		return items;
	}

	public List<Item> getSymbolItems() {
		return symbolItems;
	}

	public List<Item> getAliasItems() {
		return aliasItems;
	}

	/**
	 * Null for an empty plan; otherwise the first symbol item if there is one, else the first
	 * alias item.
	 */
	public Item getFirstItem() {
		return items.isEmpty() ? null : items.get(0);
	}

	public int getItemCount() {
		return items.size();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * Each factory fills one payload matching the kind and leaves the other null; the constructor
	 * itself checks only slice, index and kind.
	 */
	public static final class Item {
		private final XL16UMetadataBackendHandoffBatch.Slice slice;
		private final int sliceIndex;
		private final Kind kind;
		private final XL16USymbolMetadata symbolMetadata;
		private final XL16UAliasDefinition aliasDefinition;

		enum Kind {
			SYMBOL_METADATA,
			ALIAS_DEFINITION
		}

		private static Item forSymbolMetadata(
				XL16UMetadataBackendHandoffBatch.Slice slice, int sliceIndex,
				XL16USymbolMetadata symbolMetadata) {
			return new Item(slice, sliceIndex, Kind.SYMBOL_METADATA,
					symbolMetadata, null);
		}

		private static Item forAliasDefinition(
				XL16UMetadataBackendHandoffBatch.Slice slice, int sliceIndex,
				XL16UAliasDefinition aliasDefinition) {
			return new Item(slice, sliceIndex, Kind.ALIAS_DEFINITION,
					null, aliasDefinition);
		}

		private Item(XL16UMetadataBackendHandoffBatch.Slice slice,
				int sliceIndex, Kind kind, XL16USymbolMetadata symbolMetadata,
				XL16UAliasDefinition aliasDefinition) {
			this.slice = XL16UContracts.requireNotNull(slice, "slice");
			this.sliceIndex = nonNegative(sliceIndex, "sliceIndex");
			this.kind = XL16UContracts.requireNotNull(kind, "kind");
			this.symbolMetadata = symbolMetadata;
			this.aliasDefinition = aliasDefinition;
		}

		/**
		 * Rejects negative indexes with an IllegalArgumentException naming the field; zero is
		 * allowed.
		 */
		private static int nonNegative(int value, String name) {
			if (value < 0) {
				throw new IllegalArgumentException(name + " must be non-negative");
			}
			return value;
		}

		public XL16UMetadataBackendHandoffBatch.Slice getSlice() {
			return slice;
		}

		/**
		 * Returns the migration slice kind held by the handoff slice, not the handoff slice
		 * itself.
		 */
		public XL16UBackendMigrationSlice getSliceKind() {
			return slice.getSlice();
		}

		public int getSliceIndex() {
			return sliceIndex;
		}

		public Kind getKind() {
			return kind;
		}

		public XL16USymbolMetadata getSymbolMetadata() {
			return symbolMetadata;
		}

		public XL16UAliasDefinition getAliasDefinition() {
			return aliasDefinition;
		}

		/**
		 * Uses the symbol name when symbol metadata is present and otherwise the alias name, which
		 * relies on the alias definition being set for items without symbol metadata.
		 */
		public String getName() {
			if (symbolMetadata != null) {
				return symbolMetadata.getSymbolName();
			}
			return aliasDefinition.getName();
		}

		public boolean isSymbolMetadata() {
			return kind == Kind.SYMBOL_METADATA;
		}

		public boolean isAliasDefinition() {
			return kind == Kind.ALIAS_DEFINITION;
		}
	}
}
