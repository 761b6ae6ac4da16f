/*
 * Adapts an ItemList to a recycler. Each row inflates the preview item layout into an
 * ItemViewHolder. Binding a row starts an asynchronous download of the item's image URL, through a
 * TaskDispatcher aimed at that row's thumbnail. The listener field is not read here; the holder
 * reads it when its row is clicked. A missing item or a failed download setup is only logged.
 */
package app.ui.gallery;

import com.lansano.pearldroid.R;

import download.ResourceDownloader;

import app.grid.GridItem;
import app.grid.ItemList;

import app.loader.TaskDispatcher;

import app.database.PearlUtils;

import matrix.BitMatrix;

import app.promo.Dispatcher;

import recycler.RecyclerAdapter;
import recycler.RecyclerHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.net.URL;
import java.util.Arrays;

public final class ItemAdapter extends RecyclerAdapter {
    public ItemList dataSet;
    public Dispatcher listener;

    @Override
    public int getItemCount() {
        // With no data set attached the count is -1 rather than 0.
        if (this.dataSet == null) {
            return -1;
        }
        return this.dataSet.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        ItemAdapter itemAdapter = this;
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        GridItem item = itemAdapter.dataSet.getItem(position);
        if (item != null) {
            String imageUrl = item.imageUrl;
            ImageView imageView = itemViewHolder.thumbnail;
            // The thumbnail is set as the dispatcher's target before the download starts, so the
            // result goes to this row's view.
            TaskDispatcher taskDispatcher = new TaskDispatcher(13, false);
            taskDispatcher.target = imageView;
            BitMatrix bitMatrix = null;
            // An empty URL ends binding with no download and no log, and nothing here clears the
            // thumbnail.
            if (imageUrl.length() == 0) {
                return;
            }
            try {
                bitMatrix = new BitMatrix(2);
                new ResourceDownloader(bitMatrix, null, taskDispatcher).execute(new URL[]{new URL(imageUrl)});
                return;
            } catch (Exception e) {
                // A malformed URL or a failing constructor is logged as stack trace text, and the
                // row is left as it is.
                PearlUtils.toLogString(Arrays.toString(e.getStackTrace()));
                return;
            }
        }
        // This is reached only when getItem returned null; for example, position 7 logs "no item
        // at position 7".
        StringBuilder sb = new StringBuilder("no item at position ");
        sb.append(position);
        PearlUtils.logObject(sb.toString());
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new ItemViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pt_prev_ctrl_item, viewGroup, false));
    }
}
