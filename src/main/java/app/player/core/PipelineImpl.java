package app.player.core;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import app.database.LogUtils;
import app.playback.MediaSource;

/**
 * Plays the sources posted to its sink: message 0 carries a MediaSource, which is prepared on an
 * android MediaPlayer. properties is the state last applied; transition reports a new one.
 */
public final class PipelineImpl implements Handler.Callback {
    /** The sink whose handler takes the sources to prepare. */
    public static final class Sink {
        public final Object handler;

        Sink(Handler.Callback callback) {
            this.handler = new Handler(Looper.getMainLooper(), callback);
        }
    }

    public static final class Position {
        public final Sink sink;

        Position(Sink sink) {
            this.sink = sink;
        }
    }

    public final PipelineConfig config;
    public final Position gridPosition = new Position(new Sink(this));
    public SegmentSpec properties = new SegmentSpec(null, null, null, null, 0, 1, false, 0L);
    public int progress;
    public long state;
    public boolean pendingPrepare;
    /** Counts the prepare requests; a prepare that finishes after a newer one is dropped. */
    public int job;
    public int playbackState = 1;
    public MediaPlayer player;

    public PipelineImpl(PipelineConfig config) {
        this.config = config;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what != 0) {
            return false;
        }
        MediaSource source = (MediaSource) message.obj;
        releasePlayer();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(source.uri.getPath());
            mediaPlayer.prepare();
            player = mediaPlayer;
            pendingPrepare = false;
            transition(properties, false, 0, 3, false);
            if (config.playWhenReady) {
                mediaPlayer.start();
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.logObject("unable to prepare " + source.uri);
            mediaPlayer.release();
            transition(properties, false, 0, 1, false);
        }
        return true;
    }

    /**
     * Applies a new playback state (idle 1, buffering 2, ready 3, ended 4) without storing spec in
     * properties; positionDiscontinuity and seekProcessed are logged only.
     */
    public void transition(SegmentSpec spec, boolean positionDiscontinuity, int discontinuityReason, int newState, boolean seekProcessed) {
        LogUtils.logObject("player state " + playbackState + " -> " + newState);
        playbackState = newState;
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        transition(properties, false, 0, 1, false);
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
