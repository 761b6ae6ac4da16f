package app.toast;

import actions.ActionQueue;
import actions.ActionRequest;
import actions.BaseAction;
import app.tree.NavigationDispatcher;
import app.database.LogUtils;

/**
 * A posted task whose work depends on kind: 2 and 3 close a customize screen once its delay has
 * passed, 7 runs the crash report task it carries, 8 queues an action request and starts it when
 * the queue is idle.
 */
public final class ToastRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ToastRunnable(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
            case 3:
                ((NavigationDispatcher) third).popBackFragment(true);
                return;
            case 7:
                ((Runnable) third).run();
                return;
            default: {
                ActionQueue queue = (ActionQueue) first;
                ActionRequest request = new ActionRequest((BaseAction) second);
                request.tag = (String) third;
                LogUtils.logTagged(request.action, "addActionRequest: ");
                queue.queue.add(request);
                if (queue.currentAction == null) {
                    queue.processNext();
                }
                return;
            }
        }
    }
}
