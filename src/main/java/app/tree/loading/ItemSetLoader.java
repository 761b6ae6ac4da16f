package app.tree.loading;

import app.background.SelectableTask;
import app.itemset.HasItemSet;

/**
 * Runs once the items of a set have been sent: the set of the holder is taken, on the file
 * executor, and emptied, so the same items are not sent again.
 */
public final class ItemSetLoader extends SelectableTask {
    public final HasItemSet holder;

    public ItemSetLoader(HasItemSet holder) {
        super("ItemSetLoader", 1);
        this.holder = holder;
    }

    @Override
    public final Object doInBackground(Object... params) {
        holder.getItemSet().clear();
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
    }
}
