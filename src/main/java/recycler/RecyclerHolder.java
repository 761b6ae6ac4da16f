package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The row holder that an adapter makes; it knows the recycler view that shows it. */
public abstract class RecyclerHolder extends ItemHolder {
    public RecyclerView ownerRecyclerView;

    public RecyclerHolder(View itemView) {
        super(itemView);
    }
}
