/*
 * A shared dispatcher that keeps touch handlers in prioritized lists. Its add and remove calls
 * hand the work to DelegateTask, so a change takes effect only when that task runs, not when the
 * call returns.
 */
package app.touch;

import app.concurrent.Mutex;
import app.gl.GLThread;

import java.util.ArrayList;

import app.input.touch.TouchEventListener;

public final class TouchDispatcher {


    public final Mutex lock;

    public boolean active;

    public final ArrayList targetedHandlers;

    public final ArrayList standardHandlers;

    public final ArrayList handlers;

    /**
     * New handlers are wrapped as enabled, with an empty subscriber list, and always go into
     * targetedHandlers; removal searches both the targeted and the standard lists.
     */
    public final void addHandler(TouchEventListener touchEventListener, int priority) {
        PrioritizedDelegate delegate = new PrioritizedDelegate(touchEventListener, priority);
        delegate.enabled = true;
        delegate.subscribers = new ArrayList();
        // list changes run as tasks on the GL thread
        GLThread.instance.post(new DelegateTask(targetedHandlers, delegate), true);

    }

    public final void removeHandler(TouchEventListener touchEventListener) {
        // A null listener is ignored, and nothing is posted.
        if (touchEventListener != null) {
            GLThread.instance.post(new DelegateTask(this, touchEventListener), true);

        }
    }

    public TouchDispatcher() {
        this.lock = new Mutex();
        this.active = true;
        this.targetedHandlers = new ArrayList();
        this.standardHandlers = new ArrayList();
        this.handlers = new ArrayList();
    }

    public static final TouchDispatcher INSTANCE = new TouchDispatcher();
}
