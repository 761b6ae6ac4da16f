package entries;

/**
 * An entry of a keyed list: its key and value, and the entry added after it.
 */
public final class ListEntry {
	public Object key;
	public Object value;
	public ListEntry next;
}
