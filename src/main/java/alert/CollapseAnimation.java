/*
 * Each animation frame, the window's own alpha is set from the animation's progress, so the whole
 * dialog window fades rather than any single view.
 */
package alert;

import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Fades the whole window of a dialog out while it is dismissed.
 */
public final class CollapseAnimation extends Animation {
    public final StatusAlertDialog dialog;

    public CollapseAnimation(StatusAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Progress 0.25 gives alpha 0.75; at the end, alpha reaches 0.
        params.alpha = 1.0F - interpolatedTime;
        // The changed params are set back on the window, so the new alpha takes effect.
        dialog.getWindow().setAttributes(params);
    }
}
