package selection;

/**
 * A choice among values: current holds the entry now chosen, and the editor's confirm action
 * (EditorActionConsumer kind 1) applies its value.
 */
public class SelectionController {

    /** One entry of the choice. */
    public static final class Entry {
        public Object value;
    }

    public final Entry current = new Entry();
    /** The value last applied; null until apply is called. */
    public Object selected;

    public void apply(Object value) {
        selected = value;
    }
}
