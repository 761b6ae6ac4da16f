package app.ui;

import android.view.TextureView;
import android.view.View;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Follows the layout of a player view's texture view and applies the view's rotation again each
 * time it is laid out.
 */
public final class PlayerViewListener implements View.OnLayoutChangeListener {
    public final PlayerView playerView;

    public PlayerViewListener(PlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        PlayerView.a((TextureView) view, playerView.s);
    }
}
