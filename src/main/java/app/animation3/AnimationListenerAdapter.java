/*
 * Gives animation listeners empty, final start and repeat callbacks, so subclasses only write
 * onAnimationEnd.
 */
package app.animation3;

import android.view.animation.Animation;

public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public final void onAnimationStart(final Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {

    }

}
