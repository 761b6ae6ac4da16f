package mediaextractor;

import android.util.SparseArray;

/**
 * The state of a transport stream extractor that its section readers update: the reader of each
 * pid, the number of program tables announced, and the mode (2 keeps the program association
 * reader after its first pass).
 */
public final class StreamExtractor {
    public final SparseArray readers = new SparseArray();
    public int pmtCount;
    public int mode;
}
