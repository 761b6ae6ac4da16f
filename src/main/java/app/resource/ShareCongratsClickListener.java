/*
 * Handles clicks on the share-congratulations screen according to the action code given at
 * construction. Codes 0 and 1 just close the screen. Any other code builds an ActionRunnable from
 * three values: the current user's world tree id, the target tree (unless it is a dropzone) and
 * the target node, with the last two read from the screen's ShareCongratsController. It stores
 * that runnable in the session's LinkRouter state and then asks the navigation executor to reuse
 * or create the GL controller.
 */
package app.resource;

import android.view.View;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.async.LinkRouter;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.state.UserSpaces;
import app.tree.NodeId;
import com.lansano.pearldroid.ui.share.ShareCongratsActivity;
import app.runnable.ActionRunnable;

public final class ShareCongratsClickListener
        implements View.OnClickListener {

    /**
     * Chooses the click behaviour: 0 or 1 close the screen, and every other value navigates.
     */
    public final int action;
    public final ShareCongratsActivity activity;

    public ShareCongratsClickListener(ShareCongratsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                this.activity.finish();
                return;
            default:
                PearlUtils.toLogString(
                        "navigate toward tree where web page was added");
                SessionManager manager = SessionManager.instance;
                UserSpaces user = manager.currentUser;
                // The user is dereferenced on the next line, so it must be non-null here.
                Assertions.checkNotNull(user);
                NodeId tree = user.getWorldTree().id;
                BaseFragmentActivity activity = this.activity;
                // The cast assumes the screen was opened with a ShareCongratsController; any other
                // controller type throws ClassCastException.
                ShareCongratsController congrats = (ShareCongratsController) activity.controller;
                // For a dropzone target no pearl is passed, so navigation targets only the tree
                // and its parent.
                NodeId pearl = congrats.targetTreeIsDropzone ? null : congrats.targetTreeId;
                LinkRouter router = manager.dataStore;
                NodeId parent = congrats.targetNodeId;
                // The runnable is stored on the router before the GL controller is requested, so
                // it is already set when that request runs.
                router.state = new ActionRunnable(tree, pearl, parent, 2);
                manager.executor.reuseOrCreateGLController(activity, true);
                return;
        }
    }
}
