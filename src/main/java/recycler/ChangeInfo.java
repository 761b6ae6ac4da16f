package recycler;

/** A row whose content changed; its view fades back in. */
public final class ChangeInfo {
    public final ItemHolder holder;

    public ChangeInfo(ItemHolder holder) {
        this.holder = holder;
    }
}
