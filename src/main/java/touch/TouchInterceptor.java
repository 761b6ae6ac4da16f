/*
 * Decides whether a container takes over a touch gesture. When touchable views are registered, a
 * touch inside any of them is passed on. A release outside all of them is intercepted and reported
 * to the callback, and other outside events are not intercepted. With no registered views, the
 * decision goes to the container's own layout class.
 */
package touch;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.core.SessionManager;
import app.database.PearlUtils;

import com.lansano.pearldroid.ui.nodeinfo.util.FrameLayoutCustom;
import com.lansano.pearldroid.ui.nodeinfo.util.LinearLayoutCustom;

import java.util.ArrayList;

public final class TouchInterceptor {
    public OutsideTouchListener callback;
    public final ViewGroup container;
    /**
     * Raw list of View objects. Null entries are skipped when bounds are tested.
     */
    public ArrayList touchableViews = new ArrayList();

    public TouchInterceptor(ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    public final boolean interceptTouchEvent(MotionEvent event) {
        if (this.touchableViews.size() > 0) {
            int action = event.getAction();
            PearlUtils.toLogString("onInterceptTouchEvent", action);
            // Fallback status bar height, used when it cannot be measured
            int statusBarHeight = 25;
            Rect rect = new Rect();
            Activity activity = SessionManager.instance.currentActivity;
            if (activity != null) {
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int top = rect.top;
                // A top of 0 is logged and the fallback of 25 is kept.
                if (top == 0) {
                    PearlUtils.logSerializable("Status bar height shouldn't be 0.");
                } else {
                    statusBarHeight = top;
                }
            }
            int size = this.touchableViews.size();
            for (int i = 0; i < size; ++i) {
                View view = (View)this.touchableViews.get(i);
                if (view == null) continue;
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                view.getLocationInWindow(new int[2]);
                int left = location[0];
                // Screen y minus the status bar height. A view at screen y 125 with a 25 px bar is
                // tested from y 100.
                int viewTop = location[1] - statusBarHeight;
                float x = event.getX();
                float y = event.getY();
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();
                // The comparisons are strict, so with left 10 and width 50 only x values strictly
                // between 10 and 60 count as inside. A touch exactly on an edge counts as outside.
                if (!(x > (float)left) || !(x < (float)(left + width)) || !(y > (float)viewTop) || !(y < (float)(viewTop + height))) continue;
                PearlUtils.toLogString("touch event in touchable views bounds");
                // Not intercepting lets the touch reach the view under the finger.
                return false;
            }
            // Down and move events outside the views are not intercepted. Only the release
            // triggers the callback.
            if (action == MotionEvent.ACTION_UP) {
                if (this.callback != null) {
                    PearlUtils.toLogString("touch event intercepted!");
                    this.callback.onOutsideTouch();
                } else {
                    PearlUtils.toLogString("callback is null");
                }
                // The release is consumed even when no callback is set.
                return true;
            }
        } else {
            // With no touchable views, the decision goes to the custom layout's inherited
            // interception. Any other container type falls through to false.
            if (container instanceof LinearLayoutCustom) {
                return ((LinearLayoutCustom)container).interceptTouchEventSuper(event);
            }
            if (container instanceof FrameLayoutCustom) return ((FrameLayoutCustom)container).interceptTouchEventSuper(event);
        }
        return false;
    }
}
