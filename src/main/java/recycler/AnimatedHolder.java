package recycler;

import android.animation.ValueAnimator;

/** Something that fades in and out: its animator, and its state (1 showing, 2 shown, 3 hiding). */
public class AnimatedHolder {
    public final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
    public int animationState;
}
