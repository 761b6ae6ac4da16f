package events;

import android.view.MotionEvent;

/**
 * Hears each touch event that an activity dispatches.
 */
public interface EventConsumer {
    void accept(MotionEvent event);
}
