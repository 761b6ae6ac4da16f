/*
 * Fills the in-zone selector from the controller's zone space options, marking each item
 * highlighted and wrapping it in a selectable ListEntry. The adapter is a Callback built with this
 * page and the code 15.
 */
package app.selector;

import app.dispatch.Callback;

import app.newtree.ItemChooser;
import app.newtree.ListEntry;
import app.newtree.NodeItem;

import java.util.ArrayList;
import java.util.LinkedList;
import com.lansano.pearldroid.R;

public final class SpaceInZoneSelectorPage extends SelectorFragment<SpaceInZoneSelectorDialog> {

	public SpaceInZoneSelectorPage() {
		super("SpaceInZoneSelectorFragment", R.string.space_in_zone_selector_page_text);
	}


	@Override
	public final ArrayList createItems() {
		ArrayList data = new ArrayList();
		// This list is empty when the controller has no preferences cached for its selected zone.
		LinkedList<NodeItem> list = controller.source.buildZoneSpaceOptions();
		for (NodeItem item : list) {
			ListEntry t = new ListEntry(item.getTitle(), true, item, false);
			item.highlighted = true;
			data.add(t);
		}
		return data;
	}

	@Override
	public final ItemChooser createAdapter() {
		return new Callback(this, 15);
	}

}
