package gesture;

import actions.ActionQueue;
import actions.BaseAction;

import app.dispatch.TaskDispatcher2;
import app.drag.CopyDragInteractor;

/**
 * Queued after a drop into the tree list: kind 3 clears the list's highlighted tree once the copy
 * animation has been queued before it.
 */
public final class InteractorTask extends BaseAction {
    public final CopyDragInteractor helper;
    public final int kind;

    public InteractorTask(CopyDragInteractor helper, ActionQueue queue, int kind) {
        super(queue);
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public void perform() {
        ((TaskDispatcher2) helper.host).resetTreeList();
        notifyEnd();
    }
}
