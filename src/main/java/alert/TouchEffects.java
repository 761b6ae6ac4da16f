package alert;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * The touch feedback and animations of the alert dialogs.
 */
public final class TouchEffects {
    /** Dims a button while it is pressed; the touch still goes on to its click listener. */
    public static final View.OnTouchListener pressListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.6F);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.setAlpha(1.0F);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private TouchEffects() {
    }

    public static Animation loadAnimation(Context context, int animResId) {
        return AnimationUtils.loadAnimation(context, animResId);
    }
}
