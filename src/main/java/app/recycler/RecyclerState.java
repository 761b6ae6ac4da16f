package app.recycler;

/** What a list's layout knows of its adapter during a pass. */
public class RecyclerState {
    public int itemCount;

    public int getItemCount() {
        return itemCount;
    }
}
