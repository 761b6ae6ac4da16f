package mediaextractor;

import app.io.ByteReader;

import media.track.TrackIdGenerator;

import timing.TimestampAdjuster;

/**
 * Reads the sections of one transport stream pid: set up once with the stream's clock, output and
 * track ids, then given each section's bytes.
 */
public interface SectionReader {
    void ignoreEvent(TimestampAdjuster timestampAdjuster, ExtractorOutput output, TrackIdGenerator idGenerator);

    void readPackets(ByteReader data);
}
