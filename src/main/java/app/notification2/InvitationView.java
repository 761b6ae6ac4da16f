/*
 * Shows an invitation line for decision nodes by formatting the notifying user's name into a
 * string resource and revealing the text view; other node types leave the text view untouched.
 */
package app.notification2;

import app.tree.DecisionNode;
import app.tree.TreeNode;

import android.view.View;

import com.lansano.api.amf.user.UserAmf;

public final class InvitationView extends TreeInfoScreen {
    @Override
    public final void onPearlBound(TreeNode treeNode) {
        if (treeNode instanceof DecisionNode) {
            UserAmf l = ((DecisionNode) treeNode).item.notif.user;
            String displayName = app.state.UserSpaces.withSubtitle(l.login, l.lastName);
            this.textView.setVisibility(View.VISIBLE);
            this.textView.setText(getString(2131624239, displayName));
        }
    }

    @Override
    public final void hideHeader(View view) {
        // Makes the child with this id visible inside the given view.
        view.findViewById(2131231395).setVisibility(View.VISIBLE);
    }
}
