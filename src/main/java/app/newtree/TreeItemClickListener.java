/*
 * Forwards a click on a list row to the chooser with that row's ItemType. The adapter's item at
 * the clicked position must be a ListEntry, or the cast throws.
 */
package app.newtree;

import android.view.View;
import android.widget.AdapterView;

import app.picks.PicksAdapter;

public final class TreeItemClickListener implements AdapterView.OnItemClickListener {
	public final ItemChooser chooser;
	public final PicksAdapter adapter;

	public TreeItemClickListener(ItemChooser chooser, PicksAdapter adapter) {
		this.chooser = chooser;
		this.adapter = adapter;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ItemType type = ((ListEntry)adapter.getItem(position)).type;
		chooser.onItemChosen(type);
	}
}
