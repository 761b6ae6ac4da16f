package teamup;

import android.view.View;

import actions.ActionList;
import app.action.NodeActionHandler;
import app.activity.BaseFragmentActivity;
import app.tree.AssociationUser;
import app.tree.NavigationDispatcher;
import app.tree.RootNode;

/**
 * Goes on with a team-up once it is confirmed (or at once when there is nothing to confirm): the
 * space picker opens for creating the team of the root's tree, as TEAMUP_INVITE_CREATE does.
 */
public final class TeamUpClickListener implements View.OnClickListener {
    public final RootNode rootNode;
    public final NavigationDispatcher dispatcher;
    public final BaseFragmentActivity activity;
    public final ActionList animParams;
    public final AssociationUser owner;

    public TeamUpClickListener(RootNode rootNode, NavigationDispatcher dispatcher, BaseFragmentActivity activity,
            ActionList animParams, AssociationUser owner) {
        this.rootNode = rootNode;
        this.dispatcher = dispatcher;
        this.activity = activity;
        this.animParams = animParams;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Member action 1 creates the team; call mode 1 and selection kind 5 as in NodeActionHandler.
        NodeActionHandler.runAction(activity, 1, 1, rootNode, 5, animParams);
    }
}
