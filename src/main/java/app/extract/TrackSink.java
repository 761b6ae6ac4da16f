package app.extract;

import app.track.OutputTrack;

import com.google.android.exoplayer2.Format;

/**
 * One output track of a TrackExtractor; it is told its format before samples come.
 */
public interface TrackSink extends OutputTrack {
    void format(Format format);
}
