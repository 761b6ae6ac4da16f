/*
 * Holds one gallery row's thumbnail and turns a click on the row into a ResourceDownloader run for
 * the adapter's listener and the clicked item.
 */
package app.ui.gallery;

import com.lansano.pearldroid.R;

import download.ResourceDownloader;

import app.grid.GridItem;

import app.promo.Dispatcher;

import recycler.RecyclerHolder;

import android.view.View;
import android.widget.ImageView;

public final class ItemViewHolder extends RecyclerHolder implements View.OnClickListener {
    public final ItemAdapter adapter;
    public final ImageView thumbnail;

    public ItemViewHolder(ItemAdapter itemAdapter,
            View itemView) {
        super(itemView);
        this.adapter = itemAdapter;
        this.thumbnail = (ImageView) itemView.findViewById(R.id.pt_prev_ctrl_thumb);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Dispatcher listener = this.adapter.listener;
        // The position comes from the owning recycler view, and is -1 when there is no owner;
        // either value goes to getItem unchecked.
        GridItem item = this.adapter.dataSet.getItem(this.ownerRecyclerView ==
                null ? -1 : this.ownerRecyclerView.E(this));
        // Acts as a null check, throwing before any download starts if no listener is set.
        listener.getClass();
        new ResourceDownloader(listener, item).execute(new Void[0]);
    }
}
