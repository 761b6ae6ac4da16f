package app.player.core;

/**
 * The player that a PlayerView shows: it plays the prepared source and stops.
 */
public abstract class MediaPipeline extends PlayerEngine {
    public abstract void stop();
}
