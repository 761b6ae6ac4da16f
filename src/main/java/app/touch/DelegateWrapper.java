/*
 * Pairs a touch listener with an integer priority and forwards each touch callback to it,
 * returning false for every event when the listener is null.
 */
package app.touch;

import android.view.MotionEvent;

import app.input.touch.TouchEventListener;

public class DelegateWrapper implements TouchEventListener {
    public final TouchEventListener delegate;
    /**
     * Used by DelegateTask to order wrappers; wrappers with lower values are placed ahead of this
     * one.
     */
    public final int priority;

    public DelegateWrapper(TouchEventListener delegate, int priority) {
        this.delegate = delegate;
        this.priority = priority;
    }

    @Override
    public final boolean onTouchDown(MotionEvent event) {
        return delegate == null ? false : this.delegate.onTouchDown(event);
    }

    @Override
    public final boolean onTouchMove(MotionEvent event) {
        return this.delegate == null ? false : this.delegate.onTouchMove(event);
    }

    @Override
    public final boolean onTouchUp(MotionEvent event) {
        return this.delegate == null ? false : this.delegate.onTouchUp(event);
    }

    @Override
    public final boolean onTouchCancel(MotionEvent event) {
        return this.delegate == null ? false : this.delegate.onTouchCancel(event);
    }
}
