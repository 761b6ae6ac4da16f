package holders;

import ui.ItemInfo;

import java.util.ArrayList;

/**
 * What the item animator knows of one item holder: flags (1 disappeared, 4 PRE, 8 POST) and the
 * item's info before and after the layout. Records are pooled; a released record must be reset.
 */
public final class HolderRecord {
    public static final Pool pool = new Pool(20);

    public int flags;
    public ItemInfo preInfo;
    public ItemInfo postInfo;

    public static HolderRecord obtain() {
        HolderRecord record = pool.acquire();
        return record != null ? record : new HolderRecord();
    }

    /** Keeps at most maxSize released records for reuse. */
    public static final class Pool {
        private final int maxSize;
        private final ArrayList<HolderRecord> records = new ArrayList<HolderRecord>();

        public Pool(int maxSize) {
            this.maxSize = maxSize;
        }

        public HolderRecord acquire() {
            int size = records.size();
            return size > 0 ? records.remove(size - 1) : null;
        }

        public void release(HolderRecord record) {
            if (records.size() < maxSize && !records.contains(record)) {
                records.add(record);
            }
        }
    }
}
