package mediaextractor;

import app.io.ByteReader;

import com.google.android.exoplayer2.Format;

/**
 * Receives one track's format, then its sample bytes and, per sample, its time and size.
 */
public interface TrackOutput {
    void format(Format format);

    void sampleData(int length, ByteReader data);

    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
