package payload;

import app.io.ByteReader;
import media.track.TrackIdGenerator;
import mediaextractor.ExtractorOutput;
import timing.TimestampAdjuster;

/** Reads the payload of one kind of stream section: prepared once, then fed each section. */
public interface PayloadReader {
    void prepare(TimestampAdjuster adjuster, ExtractorOutput output, TrackIdGenerator idGenerator);

    void onSample(ByteReader data);
}
