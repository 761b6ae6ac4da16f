package lists;

import android.view.View;
import android.widget.AdapterView;

import editors.ItemClickListener;

/**
 * A list row click that opens what the row stands for, as editors.ItemClickListener does for
 * the same mode (1: the world of the candidacy's user).
 */
public final class SimpleItemClickListener implements AdapterView.OnItemClickListener {
	public final ItemClickListener target;

	public SimpleItemClickListener(int mode) {
		target = new ItemClickListener(mode);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		target.onItemClick(parent, view, position, id);
	}
}
