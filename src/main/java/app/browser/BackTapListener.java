/*
 * Gesture listener for SubContentBrowserActivity: a confirmed single tap calls onBackPressed when
 * the SubContentUrlSource controller has tapToGoBack set.
 */
package app.browser;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lansano.pearldroid.ui.add.web.page.SubContentBrowserActivity;

/*
    Goes back on a single tap when the controller allows it.
 */
public final class BackTapListener extends GestureDetector.SimpleOnGestureListener {
    public final SubContentBrowserActivity activity;

    public BackTapListener(SubContentBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (((SubContentUrlSource) activity.controller).tapToGoBack) {
            activity.onBackPressed();
        }
        // The tap counts as handled whether or not it went back.
        return true;
    }
}
