package app.animation4;

import app.graphics.Entity;

import app.tree.TreeNode;

import app.database.PearlUtils;

import app.assertions.Assertions;

import java.util.ArrayList;

public final class ItemList extends Entity {
	public final ArrayList<DeckItem> entries = new ArrayList<DeckItem>();
	/** The same list under the name the deck view reads. */
	public final ArrayList<DeckItem> items = entries;

	public final void addEntry(DeckItem entry) {
		PearlUtils.toLogString("addItem", entry);
		final TreeNode item = entry.item;
		Assertions.checkTrue(!containsItem(item));
		// Folders are added at the front and other items before the first non-folder, so the
		// newest comes first in each group. For example, adding B to [F1, A] gives [F1, B, A], and
		// adding folder F2 then gives [F2, F1, B, A].
		if (item.folder) {
			entries.add(0, entry);
		} else {
			int i = findInsertIndex();
			entries.add(i, entry);
		}
	}

	// The same two operations under the names other callers use.
	public final void add(DeckItem entry) {
		addEntry(entry);
	}

	public final void addItem(DeckItem entry) {
		addEntry(entry);
	}

	public final boolean contains(TreeNode item) {
		return containsItem(item);
	}

	public final boolean containsNode(TreeNode item) {
		return containsItem(item);
	}

	public final boolean containsItem(TreeNode item) {
		// This is a linear scan that compares items by equals.
		for (int i = 0, len = entries.size(); i < len; i++) {
			final DeckItem de = entries.get(i);
			if (de.item.equals(item)) return true;
		}
		return false;
	}

	// Folders come first; returns the index after the last leading folder
	public final int findInsertIndex() {
		for (int i = 0, len = entries.size(); i < len; i++) {
			final DeckItem de = entries.get(i);
			if (!de.item.folder) return i;
		}
		return entries.size();
	}
}
