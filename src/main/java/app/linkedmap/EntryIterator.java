/*
 * Iterates LinkedEntry objects from a start entry to a final entry in either direction, and stays
 * usable while the owning map removes entries. next holds the entry to return next and last the
 * final one. Iteration ends after last is returned or once next is null. LinkedMap calls onRemoved
 * before unlinking, so the removed entry's links are still intact when this iterator steps past
 * it.
 */
package app.linkedmap;

import java.util.Iterator;

public final class EntryIterator extends ModificationListener implements Iterator {
    // 0 walks from head to tail, any other value walks from tail to head
    public final int direction;
    /**
     * The final entry to return, moved back when that entry is removed.
     */
    public LinkedEntry last;
    public LinkedEntry next;

    public EntryIterator(LinkedEntry next, LinkedEntry last, int direction) {
        this.direction = direction;
        this.last = last;
        this.next = next;
    }

    @Override
    public final void onRemoved(LinkedEntry entry) {
        boolean endOfIteration = false;
        // Removing the only remaining entry empties the range.
        if (this.last == entry && entry == this.next) {
            this.next = null;
            this.last = null;
        }
        // If the final entry is removed, the end moves one step back toward the start. For
        // example, going forward over A,B,C with last=C, removing C sets last to B.
        if (this.last == entry) {
            LinkedEntry linkedEntry;
            switch (this.direction) {
                case 0:
                    linkedEntry = this.last.prev;
                    break;
                default:
                    linkedEntry = this.last.next;
                    break;
            }
            this.last = linkedEntry;
        }
        if (this.next != entry) {
            return;
        }
        // The flag is set when iteration continues. A removed upcoming entry is skipped by
        // stepping past it, unless it was the end of the range, in which case iteration stops.
        if (this.next != this.last && this.last != null) {
            endOfIteration = true;
        }
        this.next = endOfIteration ? step(this.next) : null;
    }

    public final LinkedEntry step(LinkedEntry e) {
        switch (this.direction) {
            case 0:
                return e.next;
            default:
                return e.prev;
        }
    }

    @Override
    public final boolean hasNext() {
        return this.next != null;
    }

    @Override
    public final Object next() {
        LinkedEntry e = this.next;
        // Advances unless e was the final entry. With next=A and last=B going forward, the first
        // call returns A and moves to B, and the second returns B and sets next to null. Once
        // exhausted it returns null.
        boolean endOfIteration = e != this.last && this.last != null;
        this.next = endOfIteration ? step(e) : null;
        return e;
    }
}
