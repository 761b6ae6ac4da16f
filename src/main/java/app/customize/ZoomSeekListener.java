/*
 * Seek-bar listener for the zoom grid. Each progress change sets the controller's zoomLevel, sets
 * the GridView's column count for that zoom, and changes the adapter by one item before notifying
 * it.
 */
package app.customize;

import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.SeekBar;

import app.assertions.Assertions;
import app.database.PearlUtils;
import app.picks.PicksAdapter;
import app.tree.GridZoom;
import controller.fragment.ControlledFragment;

public final class ZoomSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ZoomGridFragment zoomFragment;
    public final PicksAdapter adapter;
    public final GridView grid;

    public ZoomSeekListener(ZoomGridFragment zoomGridFragment, GridView gridView, PicksAdapter picksAdapter) {
        this.zoomFragment = zoomGridFragment;
        this.grid = gridView;
        this.adapter = picksAdapter;
    }

    /**
     * Runs for every progress change, including programmatic ones, since fromUser is not checked.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // maps progress 0..4 onto zoom levels 2..-2
        int weighted = (progress * -2) + ((4 - progress) * 2);
        // Example: progress 3 gives -6 + 2 = -4, and -4 / 4 = -1. The sum is 8 - 4 * progress,
        // always a multiple of 4, so the division is exact.
        int zoom = weighted / 4;
        ControlledFragment<?> controlledFragment = this.zoomFragment;
        ZoomCustomizer zoomCustomizer = (ZoomCustomizer) controlledFragment.controller;
        if (zoom != zoomCustomizer.zoomLevel) {
            PearlUtils.toLogString("setZoom", zoom);
            zoomCustomizer.zoomLevel = zoom;
        }
        ArrayAdapter pickAdapter = this.adapter;
        int columns = GridZoom.columnsFor(((ZoomCustomizer) controlledFragment.controller).zoomLevel);
        this.grid.setNumColumns(columns);
        Assertions.checkTrue(true);

        // With 40 items or fewer a placeholder Object is inserted at the front; above that the
        // first item is removed. Either way the count moves by one.
        if (pickAdapter.getCount() <= 40) {
            Object obj = new Object();
            pickAdapter.insert(obj, 0);
        } else {
            pickAdapter.remove(pickAdapter.getItem(0));
        }
        PearlUtils.toLogString("trying to notify data changed");
        pickAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
