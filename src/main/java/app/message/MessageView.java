/*
 * Holds the current contextual message view, its container and its original top and right padding,
 * and hides the view with a shrink animation.
 */
package app.message;

import app.database.PearlUtils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lansano.pearldroid.R;

public final class MessageView {
    public View view;
    public ViewGroup container;
    public int topPadding;
    public int rightPadding;

    public final void hide() {
        // Acts only on a visible view, which is set to GONE before the shrink animation starts; a
        // missing or hidden view is only logged, so repeated calls change nothing.
        if ((this.view != null) && (this.view.getVisibility() == View.VISIBLE)) {
            this.view.clearAnimation();
            this.view.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(this.view.getContext(), R.anim.shrink);
            this.view.startAnimation(animation);

        } else {
            PearlUtils.toLogString("clear didn't work");
        }
    }
}
