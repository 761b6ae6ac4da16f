package picker;

import fragment.PickerHost;
import app.actions.ListRowAdapter;

import app.tree.PearlTree;

import app.assertions.Assertions;
import app.database.PearlUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.lansano.pearldroid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import fragment.TeamFilter;
import fragment.PickItemClickListener;

/**
 * Handles building lists of pearltrees to pick from.
 */
public final class PearltreeListBuilder {
	public View emptyView;
	public final LayoutInflater inflater;
	/**
	 * The list most recently shown through createListViewFor.
	 */
	public ArrayList currentItems;
	public PickItemClickListener itemClickListener;
	public PearlTree rootTree;
	public PearlTree excludedTree;
	/**
	 * Must be set before any list view is built, because createListViewFor reads it without a null
	 * check.
	 */
	public EnumSet hiddenOptions;
	public boolean showBackground;
	public boolean loaded;
	public final ViewFlipper flipper;
	public PearlTree selectedTree;
	/** The picker that the picked tree goes to. */
	public PickerHost host;
	/** Set when the highlighted tree was just made: the list then shows its end. */
	public boolean highlightNew;

	public PearltreeListBuilder(LayoutInflater inflater, ViewFlipper flipper) {
		this.inflater = inflater;
		this.flipper = flipper;
		// A tree row tapped hands its tree to the picker's host; the footers (createListViewFor) have
		// no item: the drop zone, last when shown, asks for the default tree, "New tree" for a tree
		// under the tapped list's parent (its first row).
		this.itemClickListener = (list, row, position, id) -> {
			Object item = list.getItemAtPosition(position);
			if (item instanceof PickPearltree) {
				host.onTreeSelected(((PickPearltree) item).tree);
			} else if (position == list.getCount() - 1 && !hiddenOptions.contains(TeamFilter.NO_DROPZONE)) {
				host.onDefaultTreeSelected();
			} else {
				host.onNewTreeRequested(((PickPearltree) list.getItemAtPosition(0)).tree);
			}
		};
	}

	/**
	 * The first entry is always the parent row. Each tree follows unless it is tree2Exclude, is
	 * edit-restricted or is filtered by hiddenOptions. trees must be non-null and hold only
	 * PearlTree instances.
	 */
	public static ArrayList buildTreeList(PickPearltree parent, List trees, PearlTree tree2Exclude,
			EnumSet hiddenOptions) {
		ArrayList res;

		res = new ArrayList();

		res.add(parent);

		Iterator iter = trees.iterator();
		while (iter.hasNext()) {
			PearlTree tree = (PearlTree) iter.next();
			// Compared by identity, so only that exact instance is left out.
			if (tree != tree2Exclude && !tree.isEditRestricted()) {
				if (TeamFilter.isExcluded(tree, hiddenOptions)) {
					PearlUtils.toLogString("tree filtered from list", tree);
				} else {
					// hasChildren is fixed here from the child trees present at build time.
					List childTree = tree.getTreeNodes() != null ? tree.getTreeNodes().getChildNotes(false) : Collections.EMPTY_LIST;
					res.add(new PickPearltree(tree, parent, false, !childTree.isEmpty()));
				}
			} else {
				PearlUtils.toLogString("excluded tree from list: ", tree2Exclude);
			}
		}
		PearlUtils.toLogString("got pearltrees ", res, " for parent ", parent, " while excluding ", tree2Exclude);
		return res;
	}

	/**
	 * Creates a list view corresponding to the root pearltrees of the user
	 */
	public final ListView createRootListView() {
		Assertions.checkNotNull(rootTree);
		PearlTree root = rootTree;
		PearlTree tree2Exclude = excludedTree;

		// A root without a children record yields a list holding only the root row.
		List pearltrees = Collections.EMPTY_LIST;
		if (root.getTreeNodes() != null) {
			pearltrees = root.getTreeNodes().getChildNotes(false);
		}

		ArrayList list = buildTreeList(new PickPearltree(root, null, true, !pearltrees.isEmpty()), pearltrees,
				tree2Exclude, hiddenOptions);

		ListView lv = createListViewFor(list);
		return lv;
	}

	/**
	 * Creates a list view for the given items and adds it to the flipper
	 */
	public final ListView createListViewFor(ArrayList list) {
		ViewGroup container = this.flipper;

		ListView lv = (ListView) (inflater.inflate(R.layout.pt_pick_list, container, false));
		final ListRowAdapter adapter = new ListRowAdapter(this, lv.getContext(), list);

		// Footers are added before setAdapter, because older Android versions reject addFooterView
		// once an adapter is set. The creation row comes before the drop zone.
		if (!hiddenOptions.contains(TeamFilter.NO_NEW_TREE)) {
			View newPT = inflater.inflate(R.layout.pt_pick_list_ptcreation, lv, false);
			lv.addFooterView(newPT);
		}

		if (!hiddenOptions.contains(TeamFilter.NO_DROPZONE)) {
			boolean showBackground = this.showBackground;
			View dropZone = inflater.inflate(R.layout.pt_pick_list_dropzone, lv, false);
			
			if(showBackground){
				dropZone.setBackgroundResource(R.drawable.pt_pic_drop);
			}
			lv.addFooterView(dropZone);
		}

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this.itemClickListener);

		// Each call adds another list to the flipper; none is removed here.
		container.addView(lv);

		currentItems = list;

		return lv;
	}

	/**
	 * Creates a list view corresponding to the pearltrees children
	 * 
	 * @param treeParent the pearltree whose children are listed
	 */
	public final ListView createChildListView(PickPearltree treeParent) {
		PearlTree tree2Exclude = excludedTree;
		EnumSet hiddenOptions = this.hiddenOptions;

		List children = treeParent.tree.getTreeNodes() != null ? treeParent.tree.getTreeNodes().getChildNotes(false) : Collections.EMPTY_LIST;

		// The first row repeats the parent itself, marked as root, keeping the parent and
		// hasChildren it already had.
		ArrayList list = buildTreeList(new PickPearltree(treeParent.tree, treeParent.parent, true, treeParent.hasChildren), children,
				tree2Exclude, hiddenOptions);

		ListView lv = createListViewFor(list);

		return lv;
	}
}
