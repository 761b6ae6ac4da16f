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
 * Goes on with a team-up once it is confirmed (or at once when there is nothing to confirm): the
 * candidacy to the team of the root's tree opens, as TEAMUP_CANDIDATE does.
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
        new NodeActionHandler(NodeAction.TEAMUP_CANDIDATE, rootNode, (NodeAction) null).performAction(activity);
    }
}
