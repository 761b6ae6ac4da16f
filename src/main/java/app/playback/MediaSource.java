package app.playback;

import android.net.Uri;

import app.dispatch4.ActionDispatcher;
import app.extractors.DefaultCallback;

/**
 * A file to play: its uri, the dispatcher that loads it and the callback told of load events.
 */
public final class MediaSource {
    public final Uri uri;
    public final ActionDispatcher loader;
    public final DefaultCallback callback;

    public MediaSource(Uri uri, ActionDispatcher loader, DefaultCallback callback) {
        this.uri = uri;
        this.loader = loader;
        this.callback = callback;
    }
}
