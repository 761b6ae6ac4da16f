/*
 * Sets a view's layout height or width on every animation frame and requests a new layout each
 * time. SearchFadeAnimator uses it to collapse the search field and the hint.
 */
package app.search.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that grows a view's height or width from zero to a target size, or shrinks it back to zero
 */
public final class SizeAnimation extends Animation {

    public final View view;
    public final int targetDimension;
    public final boolean animateExpand;

    // 0 animates the height, any other type the width
    public final int type;

    public SizeAnimation(int targetDimension, int type, View view, boolean expand) {
        this.type = type;
        this.view = view;
        this.targetDimension = targetDimension;
        this.animateExpand = expand;
    }

    @Override
    public final boolean willChangeBounds() {
        switch(type){
        case 0:
            return true;
        default:
            return true;
        }
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        int value;
        switch (type) {
        case 0:
            if (animateExpand) {
                // The cast truncates, so an expanding view reaches exactly targetDimension only at
                // time 1.
                value = (int) (targetDimension * interpolatedTime);
            } else {
                // Shrinking maps time 0..1 onto target..0: with a target of 88 at time 0.25, the
                // size is (int)(88*0.75) = 66.
                value = (int) (targetDimension * (1f - interpolatedTime));
            }
            view.getLayoutParams().height = value;
            break;

        default:
            if (animateExpand) {
                value = (int) (targetDimension * interpolatedTime);
            } else {
                value = (int) (targetDimension * (1f - interpolatedTime));
            }
            view.getLayoutParams().width = value;
            break;
        }
        // Changed layout params only take effect after a layout pass is requested.
        view.requestLayout();
    }
}
