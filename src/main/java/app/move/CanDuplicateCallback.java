/*
 * Receives the answer to the duplicate-permission request that MoveController.onNavigate sends for
 * bookmarked nodes. On success it stores the answer in the controller's duplicateAllowed before
 * showing MoveFragment, because the fragment's title and result code read that flag. On failure it
 * only logs, so no fragment opens.
 */
package app.move;

import app.activity.BaseFragmentActivity;
import app.net.ResultCallback;
import app.database.PearlUtils;

public final class CanDuplicateCallback implements ResultCallback {

    public final int position;
    public final MoveController owner;
    public final BaseFragmentActivity target;

    @Override
    public final void onSuccess(Object result) {
        boolean duplicateAllowed = (boolean) result;
        owner.duplicateAllowed = duplicateAllowed;
        BaseFragmentActivity target = this.target;
        MoveController fragment = this.owner;
        int mode = fragment.moveMode;
        MoveFragment.show(position, mode, target);
    }

    @Override
    public final void fail(Exception error) {
        PearlUtils.logTagged(error.getMessage(), "error on canDuplicateTreeFromTextbookWorld");
    }

    public CanDuplicateCallback(MoveController fragment, int position, BaseFragmentActivity target) {
        this.owner = fragment;
        this.position = position;
        this.target = target;
    }
}
