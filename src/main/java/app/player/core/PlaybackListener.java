package app.player.core;

import timing.PlayerFormat;

/** Told when the playback format changes. */
public interface PlaybackListener {
    void onFormatChanged(PlayerFormat format);
}
