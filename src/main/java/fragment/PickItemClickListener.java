package fragment;

import android.widget.AdapterView;

/**
 * Told which row of a tree pick list was clicked.
 */
public interface PickItemClickListener extends AdapterView.OnItemClickListener {
}
