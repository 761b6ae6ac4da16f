/*
 * Shows a pearl tree and its sub-trees as an expandable, indented list of CollectionItem rows that
 * each carry a depth. populate flattens the tree into a root row at depth -1 followed by its
 * sub-trees at depth 0. toggleItem and refreshItem insert or remove rows directly after a parent,
 * and every change resets the view's height to fit all rows. A row's descendants are exactly the
 * run of following rows with greater depth, which removeChildren relies on.
 */
package com.lansano.pearldroid.ui.treelist;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.model.PearlTreeItem;
import com.lansano.pearldroid.util.device.DeviceUtils;
import com.lansano.pearldroid.util.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CollectionListView extends ListView {

	private CollectionListAdapter adapter;

	public CollectionListView(Context context) {
		super(context);
	}

	public CollectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CollectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void populate(PearlTreeItem trees, Activity activity) {
		List<PearlTreeItem> items = trees.getSubTrees().toList(false);
		List<CollectionItem> treeItems = wrapItems(items, 0);
		CollectionItem root = new CollectionItem(trees, -1);
		// The root starts expanded because its sub-trees are already in the list.
		root.expanded = true;
		treeItems.add(0, root);

		adapter = new CollectionListAdapter(activity, treeItems, this);
		setAdapter(adapter);
		setOnItemClickListener(new CollectionItemClickListener(this));
		updateHeight();
	}

	public void toggleItem(CollectionItem item, int position) {
		Logger.debug("toggle", item);
		if (item.expanded) {
			item.expanded = false;
			removeChildren(item, position);
		} else {
			item.expanded = true;
			addChildren(item, position);
		}
	}

	/**
	 * Every row whose tree has a matching id is refreshed, not only the first. An expanded row has
	 * its children removed and rebuilt; a collapsed row only needs a redraw.
	 */
	public void refreshItem(PearlTreeItem item) {
		for (int i = 0; i < adapter.getCount(); i++) {
			CollectionItem treeItem = adapter.getItem(i);
			if (item.getId().equals(treeItem.tree.getId())) {
				Logger.debug("found corresponding tree", item);
				if (treeItem.expanded) { //otherwise only need to update the arrow
					Logger.debug("update children");
					removeChildren(treeItem, i);
					addChildren(treeItem, i);
				}
				else{
					Logger.debug("update arrow visibility");
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private static List<CollectionItem> wrapItems(List<PearlTreeItem> treeList, int depth) {
		List<CollectionItem> result = new ArrayList<CollectionItem>();
		for (PearlTreeItem pearlTree : treeList) {
			result.add(new CollectionItem(pearlTree, depth));
		}
		return result;
	}

	private void updateHeight() {
		// Height is rows × (item height + 1 dp): for example, 5 rows of 48 px with 1 dp = 2 px
		// gives 250 px, tall enough for every row.
		getLayoutParams().height = (int) (getAdapter().getCount() * getItemSize());
	}

	private float getItemSize() {
		float pad = DeviceUtils.dpToPx(getContext(), 1);
		float height = getContext().getResources().getDimension(R.dimen.collection_list_item_height);
		return height + pad;
	}

	private void addChildren(CollectionItem item, int position) {
		List<CollectionItem> childItems = wrapItems(item.getChildren(), item.depth + 1);
		Logger.info("add children", String.valueOf(childItems), "to item", item, "at position", position);
		// Each child is inserted at position + 1, so the list is reversed first to keep the order.
		// For children A, B, C the inserts are C, then B, then A, leaving A, B, C just below the
		// parent.
		Collections.reverse(childItems);
		for (CollectionItem childItem : childItems) {
			adapter.insert(childItem, position + 1);
		}
		updateHeight();
	}

	private void removeChildren(CollectionItem parent, int position) {
		// removing an item shifts the next one to the same position
		int i = position + 1;
		while (i < adapter.getCount()) {
			CollectionItem obj = adapter.getItem(i);
			// The parent's whole expanded subtree goes, grandchildren included. With the parent at
			// depth 0 in position 2, and rows of depth 1, 2 and 0 after it, two rows are removed
			// and the loop stops at the depth-0 row.
			boolean isAChild = obj.depth > parent.depth;
			if (! isAChild) {
				break;
			}
			Logger.debug("removing child", obj);
			adapter.remove(obj);
		}
		updateHeight();
	}
}
