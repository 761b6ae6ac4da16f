/*
 * Builds the one-line text for a notification row and shows it in the inherited text view. The
 * node's kind comes from c0_2.teamRequestType, and its ordinal picks between two groups. One group
 * names the notifying user and an item title. The other names the owner of the node's pearl tree
 * and picks a message by a second ordinal from c0_2.teamRequestRole. Any exception is logged, and
 * the view still shows whatever text was set, which is empty if nothing was.
 */
package app.notification2;

import app.crashlog.ErrorLog;

import app.tree.AssociationUser;
import app.tree.DecisionNode;
import app.tree.PearlTree;
import app.tree.SubscriptionNotification;
import app.tree.TreeNode;
import app.util.BitUtils;

import android.content.res.Resources;
import android.view.View;

import com.lansano.api.amf.note.MyNetworkItemAmf;
import com.lansano.api.amf.note.NotifAmf;
import com.lansano.api.amf.user.UserAmf;
import com.google.android.gms.internal.play_billing.c0_2;

public final class NotificationTextView extends TreeInfoScreen {
    @Override
    public final void onPearlBound(TreeNode treeNode) {
        String teamName;
        int i;
        int i2;
        Resources resources = getResources();
        int notificationType = c0_2.teamRequestType(treeNode);
        // Starts empty, so an unmatched ordinal, or a failure before any assignment, makes the
        // view show an empty string rather than text from an earlier binding.
        String text = "";
        try {
            // The outer switch keys on BitUtils.ordinal of the type, whereas the inner tests
            // compare the raw notificationType, so both must be kept in mind when adding a type.
            switch (BitUtils.ordinal(notificationType)) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 9:
                    // The cast assumes a DecisionNode; any other node type throws
                    // ClassCastException, which the catch below logs, leaving text empty.
                    DecisionNode decisionNode = (DecisionNode) treeNode;
                    NotifAmf notifAmf = decisionNode.item.notif;
                    UserAmf userAmf = notifAmf.user;
                    String displayName = app.state.UserSpaces.withSubtitle(userAmf.login, userAmf.lastName);
                    MyNetworkItemAmf myNetworkItemAmf = decisionNode.item;
                    String treeTitle = myNetworkItemAmf.k.i.d;
                    String str8 = myNetworkItemAmf.v;
                    // Picks the resource by raw type; any value not matched by these tests falls
                    // to the final else and its two-argument message.
                    if (notificationType == 3) {
                        text = resources.getString(2131624967, new Object[]{displayName, treeTitle});
                    } else if (notificationType == 4) {
                        text = resources.getString(2131624978, new Object[]{displayName, treeTitle});
                    } else if (notificationType == 6) {
                        // A null or empty str8 selects a different resource than a non-empty one;
                        // both are given displayName and str8 as format arguments.
                        if (str8 == null || str8.equals("")) {
                            i = 2131624969;
                        } else {
                            i = 2131624968;
                        }
                        text = resources.getString(i, new Object[]{displayName, str8});
                    } else if (notificationType == 7) {
                        // Same null-or-empty choice as above, with another pair of resources.
                        if (str8 == null || str8.equals("")) {
                            i2 = 2131624957;
                        } else {
                            i2 = 2131624956;
                        }
                        text = resources.getString(i2, new Object[]{displayName, str8});
                    } else if (notificationType == 10) {
                        text = resources.getString(2131624970, new Object[]{displayName, treeTitle});
                    } else if (notificationType == 2) {
                        // Only a flags value of exactly 72 selects the first resource; any other
                        // value, e.g. 73, takes the second.
                        if (notifAmf.flags == 72) {
                            text = resources.getString(2131624952, new Object[]{displayName, treeTitle});
                        } else {
                            text = resources.getString(2131624954, new Object[]{displayName, treeTitle});
                        }
                    } else {
                        text = resources.getString(2131624976, new Object[]{displayName, treeTitle});
                    }
                    break;
                case 7:
                case 8:
                    PearlTree pearlTree;
                    // A SubscriptionNotification carries its own pearlTree; every other node uses
                    // its model field.
                    if (!(treeNode instanceof SubscriptionNotification)) {
                        pearlTree = treeNode.model;
                    } else {
                        pearlTree = ((SubscriptionNotification) treeNode).pearlTree;
                    }
                    AssociationUser ownerAccount = pearlTree.getOwnerAccount();
                    app.state.UserSpaces userSpaces = ownerAccount.getUserSpaces();
                    // The message is built from ownerAccount before the check runs, whether or not
                    // userSpaces is null.
                    app.assertions.Assertions.checkNotNullWithMessage(userSpaces, "unable to get name of user for association " + ownerAccount);
                    // This cast comes after the pearl tree lookup, so a non-decision node still
                    // throws inside the try and is logged.
                    DecisionNode decisionNode2 = (DecisionNode) treeNode;
                    String pearlTreeTitle = decisionNode2.item.k.i.d;
                    String withSubtitle = app.state.UserSpaces.withSubtitle(userSpaces.name, userSpaces.nickname);
                    String displayName2 = pearlTree.getDisplayName();
                    // A missing team gives an empty string, so role ordinals 4 and 5 still receive
                    // a third format argument.
                    if (pearlTree.getTeam() != null) {
                        teamName = pearlTree.getTeam().getName();
                    } else {
                        teamName = "";
                    }
                    // Compares the raw type against 9. When it matches, the notifying user's name
                    // and the title are used, and the role switch is skipped.
                    if (notificationType == 9) {
                        Object[] objArr = new Object[2];
                        UserAmf userAmf2 = decisionNode2.item.notif.user;
                        objArr[0] = app.state.UserSpaces.withSubtitle(userAmf2.login, userAmf2.lastName);
                        objArr[1] = pearlTreeTitle;
                        text = resources.getString(2131624955, objArr);
                        break;
                    }
                    // The role ordinal chooses the message. Ordinals 0–7 pass the owner's
                    // formatted name and the title, and 4 and 5 also add the team name. Ordinal 8
                    // uses the name of the owner account's target, and 9 uses the pearl tree's
                    // display name. Any other ordinal leaves text empty.
                    switch (BitUtils.ordinal(c0_2.teamRequestRole(treeNode))) {
                        case 0:
                            text = resources.getString(2131624980, new Object[]{withSubtitle, pearlTreeTitle});
                            break;
                        case 1:
                            text = resources.getString(2131624964, new Object[]{withSubtitle, pearlTreeTitle});
                            break;
                        case 2:
                            text = resources.getString(2131624959, new Object[]{withSubtitle, pearlTreeTitle});
                            break;
                        case 3:
                            text = resources.getString(2131624961, new Object[]{withSubtitle, pearlTreeTitle});
                            break;
                        case 4:
                            text = resources.getString(2131624960, new Object[]{withSubtitle, pearlTreeTitle, teamName});
                            break;
                        case 5:
                            text = resources.getString(2131624962, new Object[]{withSubtitle, pearlTreeTitle, teamName});
                            break;
                        case 6:
                            text = resources.getString(2131624981, new Object[]{withSubtitle, pearlTreeTitle});
                            break;
                        case 7:
                            text = resources.getString(2131624965, new Object[]{withSubtitle, pearlTreeTitle});
                            break;
                        case 8:
                            text = resources.getString(2131624979, new Object[]{ownerAccount.target.getName(), pearlTreeTitle});
                            break;
                        case 9:
                            text = resources.getString(2131624963, new Object[]{displayName2, pearlTreeTitle});
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            // Exceptions from the casts, field reads or formatting are logged here and not
            // rethrown, so binding continues.
            ErrorLog.logObject(e);
        }
        // Runs on every path, so the text view becomes visible even when text is empty.
        this.textView.setVisibility(View.VISIBLE);
        this.textView.setText(text);
    }

    @Override
    public final void hideHeader(View view) {
        // Makes the child with this id visible inside the given view.
        view.findViewById(2131231395).setVisibility(View.VISIBLE);
    }
}
