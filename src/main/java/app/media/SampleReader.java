package app.media;

import app.buffer.InputBuffer;
import app.format.FormatInfo;

/**
 * A source of media samples: readData fills the buffer (or the format) and returns what it read
 * (-4 for a buffer, -5 for a format, -3 for nothing); isReady tells whether a read would give
 * data.
 */
public interface SampleReader {
    int readData(FormatInfo formatInfo, InputBuffer buffer, boolean formatRequired);

    boolean isReady();
}
