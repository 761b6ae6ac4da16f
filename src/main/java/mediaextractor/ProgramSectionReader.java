package mediaextractor;

import android.util.SparseArray;
import android.util.SparseIntArray;

import bits.BitReader;

/**
 * The reader of one program map table: the extractor it registers streams with, its section
 * header buffer, the stream readers and track ids it has made, and its pid.
 */
public final class ProgramSectionReader {
    public StreamExtractor extractor;
    public BitReader sectionHeader;
    public SparseArray streamReaders;
    public SparseIntArray trackIds;
    public int pid;
}
