package app.extractors;

/**
 * The default load-event callback of a media source: the recorder's preview has no listener for
 * load events, so there is nothing to tell and nothing to keep.
 */
public final class DefaultCallback {
}
