package app.overlay.task;

import app.overlay.ExcitedPearlOverlay;

/** Scales an excited pearl's overlay image to the scale of its node (posted to the main thread). */
public final class OverlayTask implements Runnable {
    public final ExcitedPearlOverlay overlay;
    public final float scale;
    public final int kind;

    public OverlayTask(ExcitedPearlOverlay overlay, float scale, int kind) {
        this.overlay = overlay;
        this.scale = scale;
        this.kind = kind;
    }

    @Override
    public void run() {
        overlay.imageView.setScaleX(scale);
        overlay.imageView.setScaleY(scale);
    }
}
