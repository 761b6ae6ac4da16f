// Stand-in for ExoPlayer's TrackOutput (renamed by the build): the output a track extractor writes
// one track into. TrackSink adds what the caption readers call on it.
package app.track;

public interface OutputTrack {
}
