package app.text;

import java.util.List;

/**
 * Timed text: a sorted list of event times (ids), and the lines to show at a time.
 */
public interface TextRenderer {
    /** The index of the first event time at or after id, or -1 when there is none. */
    int indexOfId(long id);

    long getIdAt(int index);

    int size();

    List layoutTextLines(long id);
}
