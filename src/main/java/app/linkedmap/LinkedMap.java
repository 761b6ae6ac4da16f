/*
 * Doubly linked list of key-value entries, tracking head, tail and size, that supports lookup and
 * removal by key while iterators are live. Each iterator handed out is registered in a weak map of
 * listeners. remove tells every listener about the entry before unlinking it, so iterators can
 * step past it using its intact links. equals, hashCode and toString all walk the list through
 * iterator(), so each call also registers an iterator that stays until it is garbage collected.
 */
package app.linkedmap;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LinkedMap implements Iterable {
    public LinkedEntry head;
    /**
     * The listeners are the keys and the values are unused. Weak keys let abandoned iterators drop
     * out.
     */
    public final WeakHashMap listeners = new WeakHashMap();
    public int size = 0;
    public LinkedEntry tail;

    /**
     * Linear scan from head using each stored key's equals; an empty list or no match yields null.
     */
    public LinkedEntry find(Object key) {
        LinkedEntry entry = this.head;
        do {
            LinkedEntry e = entry;
            if (e == null) {
                return null;
            }
            if (e.key.equals(key)) {
                return e;
            }
            entry = e.next;
        } while (entry != null);
        return null;
    }

    public Object remove(Object key) {
        LinkedEntry entry = find(key);
        if (entry == null) {
            return null;
        }
        // Listeners run before the links change, so they still see entry.prev and entry.next.
        this.size--;
        if (!this.listeners.isEmpty()) {
            for (ModificationListener listener : (Set<ModificationListener>) this.listeners.keySet()) {
                listener.onRemoved(entry);
            }
        }
        // Patches the neighbor on each side, or head or tail when the entry sits at an end. For
        // example, removing B from A,B,C links A directly to C.
        LinkedEntry prev = entry.prev;
        if (prev != null) {
            prev.next = entry.next;
        } else {
            this.head = entry.next;
        }
        LinkedEntry completed = entry.next;
        if (completed != null) {
            completed.prev = prev;
        } else {
            this.tail = prev;
        }
        // Clearing the removed entry's own links fully detaches it.
        entry.next = null;
        entry.prev = null;
        return entry.value;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LinkedMap)) {
            return false;
        }
        LinkedMap other = (LinkedMap) o;
        // Different sizes decide at once. Otherwise entries are compared pairwise in list order,
        // so the same pairs in another order are unequal.
        if (this.size != other.size) {
            return false;
        }
        EntryIterator theseEntries = (EntryIterator) iterator();
        EntryIterator thoseEntries = (EntryIterator) other.iterator();
        while (theseEntries.hasNext() && thoseEntries.hasNext()) {
            Object thoseNextEntry = thoseEntries.next();
            Map.Entry theseNextEntry = (Map.Entry) theseEntries.next();
            boolean entriesOfMapAreEqual;
            if ((theseNextEntry == null && thoseNextEntry != null) || (theseNextEntry != null && !theseNextEntry.equals(thoseNextEntry))) {
                entriesOfMapAreEqual = false;
            } else {
                entriesOfMapAreEqual = true;
            }
            if (!entriesOfMapAreEqual) {
                return false;
            }
        }
        // Equal only when both iterators run out together.
        if (!theseEntries.hasNext() && !thoseEntries.hasNext()) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The sum of entry hashes wraps on int overflow and does not depend on entry order.
        int result = 0;
        EntryIterator thisEntries = (EntryIterator) iterator();
        while (thisEntries.hasNext()) {
            result += ((Map.Entry) thisEntries.next()).hashCode();
        }
        return result;
    }

    @Override
    public final Iterator iterator() {
        EntryIterator iterator = new EntryIterator(this.head, this.tail, 0);
        // iterators are tracked weakly so that removals can adjust them
        this.listeners.put(iterator, Boolean.FALSE);
        return iterator;
    }

    @Override
    public final String toString() {
        // Produces, for example, [a=1, b=2], or [] when the map is empty.
        StringBuilder buffer = new StringBuilder("[");
        EntryIterator entryIterator = (EntryIterator) iterator();
        while (entryIterator.hasNext()) {
            buffer.append(((Map.Entry) entryIterator.next()).toString());
            if (entryIterator.hasNext()) {
                buffer.append(", ");
            }
        }
        return buffer.append("]").toString();
    }
}
