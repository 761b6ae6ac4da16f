/*
 * Turns touches on a view into single taps for a TapHandler. A touch counts as a tap when it moves
 * no more than TOUCH_SLOP on either axis, lasts at most 300 ms and comes at least one second after
 * the last accepted tap. The listener never consumes events, so the view's own touch handling
 * still runs.
 */
package app.database.table;

import android.view.MotionEvent;
import android.view.View;

import app.database.PearlUtils;
import app.ui.ViewUtils;
import app.viewer.TapHandler;

public final class TapTouchListener implements View.OnTouchListener {

    public float downX;
    public float downY;
    public boolean moved;
    public final TapHandler tapCallback;
    public long lastTapTime;
    /**
     * Computed once when the class loads and truncated to whole pixels; e.g. zoomScale 1.5 gives
     * 15.
     */
    public static final int TOUCH_SLOP = (int) (ViewUtils.zoomScale * 10.0F);

    public TapTouchListener(TapHandler tapCallback) {
        this.tapCallback = tapCallback;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                PearlUtils.toLogString("down");
                // Reset on every press, so a move in an earlier gesture cannot block this one.
                moved = false;
                downX = event.getX();
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float moveX = Math.abs(event.getX() - downX);
                float moveY = Math.abs(event.getY() - downY);
                // Each axis is checked separately; e.g. 8 and 8 with a slop of 10 is not a move,
                // even though the diagonal is about 11.3.
                if (moveX > TOUCH_SLOP || moveY > TOUCH_SLOP) {
                	PearlUtils.toLogString("move occurred", moveX, moveY, TOUCH_SLOP);
                    moved = true;
                }
                break;
                
            case MotionEvent.ACTION_UP:
                // taps within a second of the previous one are ignored
                boolean markedTapped = (System.currentTimeMillis() - lastTapTime < 1000);
                boolean tooLong = (event.getEventTime() - event.getDownTime()) > 300;
				if (!moved && !tooLong && !markedTapped) {
                	// Only accepted taps restart the one-second lockout, so rejected touches do
                	// not extend it.
                	lastTapTime = System.currentTimeMillis();
                    tapCallback.onTap();
                } else PearlUtils.toLogString("action up but not performing", moved, tooLong, markedTapped);
            }
		// Because DOWN returns false, MOVE and UP reach this listener only if the view itself
		// handles the DOWN event.
		return false;

    }
}
