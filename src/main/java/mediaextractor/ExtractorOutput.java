package mediaextractor;

import media.extractor.SeekMap;

/**
 * Receives what an extractor finds in a stream: one TrackOutput per track id, and the stream's
 * seek map.
 */
public interface ExtractorOutput {
    TrackOutput track(int id);

    void seekMap(SeekMap seekMap);
}
