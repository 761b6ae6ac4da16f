/*
 * Walks a LinkedMap's live links one entry at a time from head, keeping the last returned entry as
 * its cursor. When it receives onRemoved for that entry, it moves the cursor back to the entry's
 * prev, so the next call continues with the entry that followed the removed one. For example, with
 * A,B,C and the cursor on B, removing B makes the next call return C.
 */
package app.linkedmap;

import java.util.Iterator;

public final class SnapshotIterator extends ModificationListener implements Iterator {
    public LinkedEntry current;
    public final LinkedMap map;
    public boolean cursorAtHeadOfList;

    public SnapshotIterator(LinkedMap map) {
        this.map = map;
        this.cursorAtHeadOfList = true;
    }

    @Override
    public final void onRemoved(LinkedEntry entry) {
        if (entry == this.current) {
            this.current = this.current.prev;
            // With no prev the iterator goes back to head mode, so the next call returns the new
            // head.
            this.cursorAtHeadOfList = this.current == null;
        }
    }

    @Override
    public final boolean hasNext() {
        if (this.cursorAtHeadOfList) {
            return this.map.head != null;
        }
        return (this.current == null || this.current.next == null) ? false : true;
    }

    @Override
    public final Object next() {
        if (this.cursorAtHeadOfList) {
            this.cursorAtHeadOfList = false;
            this.current = this.map.head;
        } else {
            this.current = this.current != null ? this.current.next : null;
        }
        return this.current;
    }
}
