package app.player.core;

import timing.PlayerFormat;

/** A clock that the player sets itself: it holds a position and the playback format. */
public final class PlaybackClock {
    public PlayerFormat format = new PlayerFormat(1f, 1f);
    public long positionUs;

    public void setFormat(PlayerFormat format) {
        this.format = format;
    }

    public long getPositionUs() {
        return positionUs;
    }

    public void setPositionUs(long positionUs) {
        this.positionUs = positionUs;
    }
}
