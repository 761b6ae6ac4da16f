package app.player.core;

import app.dispatch4.ActionDispatcher;
import app.extractors.DefaultCallback;
import app.playback.MediaSource;

/**
 * The playback state of a pipeline: the source and its track, who loads it, the callback, and the
 * state number (1 idle, 2 buffering, 3 ready, 4 ended).
 */
public final class SegmentSpec {
    public final MediaSource source;
    public final Object track;
    public final ActionDispatcher actionDispatcher;
    public final DefaultCallback callback;
    public final int callbackId;
    public final int state;
    public final boolean loading;
    public final long segmentId;

    public SegmentSpec(MediaSource source, Object track, ActionDispatcher actionDispatcher, DefaultCallback callback,
            int callbackId, int state, boolean loading, long segmentId) {
        this.source = source;
        this.track = track;
        this.actionDispatcher = actionDispatcher;
        this.callback = callback;
        this.callbackId = callbackId;
        this.state = state;
        this.loading = loading;
        this.segmentId = segmentId;
    }
}
