package app.extract;

/**
 * What an extractor writes into: one output track per id.
 */
public interface TrackExtractor {
    TrackSink track(int id);
}
