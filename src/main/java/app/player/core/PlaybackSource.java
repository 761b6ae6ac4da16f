package app.player.core;

/**
 * A source of media that may keep its own time. usesClock is set when, before it is prepared, the
 * player's clock stands in for it.
 */
public abstract class PlaybackSource {
    public boolean usesClock;

    public abstract boolean isEnded();

    public abstract boolean isPrepared();
}
