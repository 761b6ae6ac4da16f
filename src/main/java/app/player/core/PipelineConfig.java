package app.player.core;

/**
 * The settings of a media pipeline; the recorder uses the defaults.
 */
public final class PipelineConfig {
    /** Whether a prepared source starts playing at once. */
    public boolean playWhenReady = false;
}
