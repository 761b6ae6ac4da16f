package recycler;

import android.view.ViewGroup;

/** Gives a recycler view its rows: how many, a new holder for a row, and the binding of one. */
public abstract class RecyclerAdapter {
    public abstract int getItemCount();

    public abstract RecyclerHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(RecyclerHolder holder, int position);
}
