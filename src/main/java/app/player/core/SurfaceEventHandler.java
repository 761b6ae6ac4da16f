/*
 * Relays player events and surface lifecycle callbacks to the owning PlayerEngine. Renderer events
 * such as cues, decoder setup, format changes and size changes fan out to one of the owner's
 * listener sets, each iterated as a CopyOnWriteArraySet so listeners can register or leave during
 * delivery. Surface callbacks from a TextureView or a SurfaceHolder hand the new or vanished
 * surface to the owner through setSurface. onSurfaceUpdated and onVideoSizeChanged first update
 * the attached player views and then forward the event.
 */
package app.player.core;

import app.ui.PlayerViewListener;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import app.text.CueListener;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public final class SurfaceEventHandler implements CueListener, SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
    /**
     * Every callback reads its listener sets and current surface from this engine.
     */
    public final PlayerEngine owner;

    public SurfaceEventHandler(PlayerEngine b) {
        this.owner = b;
    }

    @Override
    public final void onCues(List list) {
        // Cue lists go to the owner's cue listeners unchanged.
        for (CueListener listener : (CopyOnWriteArraySet<CueListener>) this.owner.cueListeners) {
            listener.onCues(list);
        }
    }

    public final void onVideoEnabled() {
        // Video renderer events fan out to rendererListeners; the audio events below go to
        // videoEventListeners or outputListeners.
        for (SurfaceEventHandler audioPlayer : (CopyOnWriteArraySet<SurfaceEventHandler>) this.owner.rendererListeners) {
            audioPlayer.onVideoEnabled();
        }
    }

    public final void onVideoDisabled() {
        for (SurfaceEventHandler audioPlayer : (CopyOnWriteArraySet<SurfaceEventHandler>) this.owner.rendererListeners) {
            audioPlayer.onVideoDisabled();
        }
    }

    public final void onVideoDecoderInitialized() {
        for (SurfaceEventHandler audioPlayer : (CopyOnWriteArraySet<SurfaceEventHandler>) this.owner.rendererListeners) {
            audioPlayer.onVideoDecoderInitialized();
        }
    }

    public final void onVideoInputFormatChanged() {
        for (SurfaceEventHandler audioPlayer : (CopyOnWriteArraySet<SurfaceEventHandler>) this.owner.rendererListeners) {
            audioPlayer.onVideoInputFormatChanged();
        }
    }

    public final void onVideoFrameRendered() {
        for (SurfaceEventHandler audioPlayer : (CopyOnWriteArraySet<SurfaceEventHandler>) this.owner.rendererListeners) {
            audioPlayer.onVideoFrameRendered();
        }
    }

    public final void onRenderedFirstFrame() {
        for (SurfaceEventHandler audioPlayer : (CopyOnWriteArraySet<SurfaceEventHandler>) this.owner.rendererListeners) {
            audioPlayer.onRenderedFirstFrame();
        }
    }

    public final void onAudioEnabled() {
        for (SurfaceEventHandler audioPlayer : (CopyOnWriteArraySet<SurfaceEventHandler>) this.owner.videoEventListeners) {
            audioPlayer.onAudioEnabled();
        }
    }

    public final void onAudioDisabled() {
        for (SurfaceEventHandler audioPlayer : (CopyOnWriteArraySet<SurfaceEventHandler>) this.owner.outputListeners) {
            audioPlayer.onAudioDisabled();
        }
    }

    public final void onSurfaceUpdated(
            Surface surface) {
        PlayerEngine b = this.owner;
        // Compared by reference, so only an update for the surface the engine currently holds
        // touches the player views.
        if ((Surface) b.surface == surface) {
            // Hide the shutter view of every attached player view
            for (PlayerViewListener viewListener : (CopyOnWriteArraySet<PlayerViewListener>) b.viewListeners) {
                View view = viewListener.playerView.d;
                if (view != null) {
                    // The hidden view keeps its layout space.
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Listeners are told about every surface update, whether or not it matched the current
        // surface.
        for (SurfaceEventHandler audioPlayer : (CopyOnWriteArraySet<SurfaceEventHandler>) b.videoEventListeners) {
            audioPlayer.onSurfaceUpdated(surface);
        }
    }

    public final void onAudioDecoderInitialized() {
        for (SurfaceEventHandler audioPlayer : (CopyOnWriteArraySet<SurfaceEventHandler>) this.owner.videoEventListeners) {
            audioPlayer.onAudioDecoderInitialized();
        }
    }

    public final void onAudioInputFormatChanged() {
        for (SurfaceEventHandler audioPlayer : (CopyOnWriteArraySet<SurfaceEventHandler>) this.owner.videoEventListeners) {
            audioPlayer.onAudioInputFormatChanged();
        }
    }

    public final void onAudioSinkUnderrun() {
        for (SurfaceEventHandler audioPlayer : (CopyOnWriteArraySet<SurfaceEventHandler>) this.owner.videoEventListeners) {
            audioPlayer.onAudioSinkUnderrun();
        }
    }

    public final void onAudioSessionIdChanged() {
        for (SurfaceEventHandler audioPlayer : (CopyOnWriteArraySet<SurfaceEventHandler>) this.owner.videoEventListeners) {
            audioPlayer.onAudioSessionIdChanged();
        }
    }

    /**
     * For each attached player view, derives the aspect ratio, adjusts a TextureView for rotation,
     * and sets the ratio on the frame layout, then forwards the raw values to the listeners.
     */
    public final void onVideoSizeChanged(float pixelRatio, int width, int height, int rotation) {
        float aspectRatio;
        PlayerEngine b = this.owner;
        for (PlayerViewListener viewListener : (CopyOnWriteArraySet<PlayerViewListener>) b.viewListeners) {
            PlayerView playerView = viewListener.playerView;
            AspectRatioFrameLayout aspectRatioFrameLayout = playerView.c;
            View view = playerView.e;
            if (aspectRatioFrameLayout != null) {
                // A zero dimension would divide by zero or yield a zero ratio, so a square ratio
                // of 1 is used instead.
                if (height == 0 || width == 0) {
                    aspectRatio = 1.0f;
                } else {
                    // For example, width = 1920, height = 1080 and pixelRatio = 1 give about 1.78.
                    aspectRatio = (((float) width) * pixelRatio) / ((float) height);
                }

                // Rotation handling applies only when the view is a TextureView; other views get
                // just the aspect ratio.
                if (view instanceof TextureView) {
                    // A quarter turn swaps width and height
                    if (rotation == 90 || rotation == 270) {
                        // For example, 1920 by 1080 rotated by 90 gives about 0.56 instead of
                        // 1.78.
                        aspectRatio = 1.0f / aspectRatio;
                    }

                    // The layout listener is added only when a nonzero rotation was stored, so it
                    // is removed first, and at most one registration comes from this path.
                    if (playerView.s != 0) {
                        view.removeOnLayoutChangeListener(viewListener);
                    }

                    playerView.s = rotation;
                    if (rotation != 0) {
                        view.addOnLayoutChangeListener(viewListener);
                    }

                    PlayerView.a((TextureView) view, playerView.s);
                }

                aspectRatioFrameLayout.setAspectRatio(aspectRatio);
            }
        }

        // Listeners are notified after all player views are laid out.
        Iterator iterator = ((CopyOnWriteArraySet<SurfaceEventHandler>) b.videoEventListeners).iterator();

        while (iterator.hasNext()) {
            ((SurfaceEventHandler) iterator.next()).onVideoSizeChanged(pixelRatio, width, height, rotation);
        }

    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        PlayerEngine player = this.owner;
        // A new Surface wraps each texture that becomes available; true marks it as coming from a
        // TextureView.
        Surface surface = new Surface(surfaceTexture);
        player.setSurface(surface, true);
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        this.owner.setSurface(null, true);
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The holder's own surface is passed, with false marking the SurfaceHolder path.
        Surface surface = surfaceHolder.getSurface();
        owner.setSurface(surface, false);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the engine's surface when the holder's surface goes away keeps it from drawing
        // to a released surface.
        owner.setSurface(null, false);
    }
}
