/*
 * Touch listener that dispatches by kind. Kind 0 hides the keyboard and marks tablet search as
 * focused, and kind 1 treats a touch as a back press on the signup/login error activity. Kind 2
 * schedules a popup resize when a press lands inside the popup and cancels it when the finger
 * lifts, and any other kind forwards the event to a GestureDetector. Only the gesture branch can
 * consume the event; every other branch returns false.
 */
package app.search.ui;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import app.tree.view2.PopupMenu;
import app.tree.view2.PopupResizeTask;
import app.net2.DrawableUtils;
import com.lansano.pearldroid.ui.externalservices.SignupLoginErrorActivity;
import com.lansano.pearldroid.ui.search.TabletSearch;

public final class TouchHandler implements View.OnTouchListener {
    public final Object target;
    public final int kind;

    public TouchHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
        case 0:
            TabletSearch search = (TabletSearch) target;
            DrawableUtils.hideKeyboard(search.activity);
            search.setFocused(true);
            break;
        case 1:
            ((SignupLoginErrorActivity) target).onBackPressed();
            break;
        case 2:
            PopupMenu menu = (PopupMenu) target;
            PopupResizeTask resizeTask = menu.resizeTask;
            Handler handler = menu.handler;
            PopupWindow window = menu.popup;
            int action = event.getAction();
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The resize is scheduled 250 ms after a press inside the popup's bounds. For a
            // 200x100 popup, a press at (150,50) schedules it and one at (250,50) does not.
            if ((action == MotionEvent.ACTION_DOWN) && (window != null)
                    && (window.isShowing()) && (x >= 0) && (x < window.getWidth())
                    && (y >= 0) && (y < window.getHeight())) {
                handler.postDelayed(resizeTask, 250L);
            } else if (action == MotionEvent.ACTION_UP) {
                handler.removeCallbacks(resizeTask);
            }
            break;
        default:
            GestureDetector detector = (GestureDetector) target;
            return detector.onTouchEvent(event);
        }
        return false;
    }
}
