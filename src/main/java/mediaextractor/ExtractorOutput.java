package mediaextractor;

/**
 * Receives what an extractor finds in a stream: one TrackOutput per track id.
 */
public interface ExtractorOutput {
    TrackOutput track(int id);
}
