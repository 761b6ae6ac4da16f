/*
 * Queues a return to the GL activity on the media manager's action queue. The queue receives, in
 * request order, this action, an optional ActionTask wrapping a caller's operation with code 7,
 * and an EnableOverlayAction. When performed, the return action asks the session executor to
 * remove all fragments, passing itself as the listener.
 */
package panel;

import actions.ActionQueue;
import actions.BaseAction;
import actions.Operation;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.gesture.ActionTask;

public final class ReturnToGLActivityAction
extends BaseAction {
    /** The kind of the DestinationLoader whose work comes before this return (DestinationLoader.show). */
    public int loaderKind;

    public ReturnToGLActivityAction(ActionQueue actionQueue) {
        super(actionQueue);
    }

    /**
     * Reads SessionManager's mediaManager directly, so that manager must already exist.
     */
    public ReturnToGLActivityAction(int loaderKind) {
        this(SessionManager.instance.mediaManager.actionQueue);
        this.loaderKind = loaderKind;
    }

    /**
     * A null operation skips the middle request, leaving only the return and the overlay
     * re-enable.
     */
    public static void launchReturnToGl(Operation actionRequest) {
        ActionQueue actionQueue = SessionManager.instance.mediaManager.actionQueue;
        BaseAction baseAction = new ReturnToGLActivityAction(actionQueue);
        PearlUtils.toLogString("create return to gl activity action");
        baseAction.requestAction("ReturnToGLActivityAction");
        if (actionRequest != null) {
            new ActionTask(actionQueue, actionRequest, 7).requestAction("ReturnToGLActivityAction");
        }
        new EnableOverlayAction(actionQueue).requestAction("ReturnToGLActivityAction");
    }

    /**
     * Equivalent to launchReturnToGl with no follow-up operation.
     */
    public static void returnToGl() {
        PearlUtils.toLogString("Returning to GL");
        ReturnToGLActivityAction.launchReturnToGl(null);
    }

    @Override
    public final void perform() {
        PearlUtils.toLogString("perform return to gl activity");
        // Passing this action as the listener ties the fragment removal to it.
        SessionManager.instance.executor.removeAllFragmentsWithListener(this);
    }

    @Override
    public final String toString() {
        return ReturnToGLActivityAction.class.getName();
    }
}
