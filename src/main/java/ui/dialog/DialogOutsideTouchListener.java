package ui.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Used to propagate proxy outside touches to dialog if needed
 */
public final class DialogOutsideTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public final int touchSlop;

    public final int left;
    public final int top;

    public DialogOutsideTouchListener(Dialog dialog, Rect outsideRect) {
        this.dialog = dialog;
        this.left = outsideRect.left;
        this.top = outsideRect.top;
        // Window touch slop. It is used only to place the synthesized event below API 28.
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    /**
     * @return false if the touch is inside the dialog content, else the dialog's result for the forwarded event
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The content view's bounds are relative to its parent, so left and top of outsideRect
        // shift them into the event's coordinate space.
        View content = v.findViewById(android.R.id.content);
        RectF dialogRect = new RectF(left + content.getLeft(), top + content.getTop(),
                left + content.getLeft() + content.getWidth(), top + content.getTop() + content.getHeight());

        // Touches inside the dialog content are not consumed and pass through to the normal view
        // handling.
        if (dialogRect.contains(event.getX(), event.getY())) {
            return false;
        }

        MotionEvent fakeEvent = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            fakeEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }

        // Below API 28, deliver the touch as a down event outside the touch slop
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // This overrides the ACTION_OUTSIDE set above. Moving the event more than one slop
            // past the top-left corner places it outside the dialog window.
            fakeEvent.setAction(MotionEvent.ACTION_DOWN);
            fakeEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
        }
        v.performClick();
        return this.dialog.onTouchEvent(fakeEvent);
    }
}
