package teamup;

import android.view.View;

import actions.ActionList;
import app.action.NodeAction;
import app.action.NodeActionHandler;
import app.activity.BaseFragmentActivity;
import app.tree.AssociationUser;
import app.tree.NavigationDispatcher;
import app.tree.RootNode;

/**
 * Goes on with a team-up once it is confirmed (or at once when there is nothing to confirm): on the
 * user's own tree (the add star's Team up) the invitation of people into its team opens, as
 * TEAMUP_INVITE_CREATE does, with the caller's actions; on another's (the header's place-team) the
 * candidacy to its team opens, as TEAMUP_CANDIDATE does.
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
        if (owner.isMyWorld()) {
            // Member action 1 creates the team; call mode 1 and selection kind 5 as in NodeActionHandler.
            NodeActionHandler.runAction(activity, 1, 1, rootNode, 5, animParams);
            return;
        }
        new NodeActionHandler(NodeAction.TEAMUP_CANDIDATE, rootNode, (NodeAction) null).performAction(activity);
    }
}
