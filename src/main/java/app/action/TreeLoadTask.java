/*
 * Runs when a load ends (notifyEnd) and navigates to the node it was built for. Mode 0, set by the
 * two-argument constructor that does not keep the NodeActionHandler, handles two cases. For a
 * decision node, it navigates through the session event bus using ids from the node's network
 * item. For any other node with a modifiedAt id, it runs getTextbookTreeForPearlWithPreferredSpace
 * with that id and the textbook grade-level id, handing the result to the search navigation
 * TreeManager. Mode 1 chooses the navigation from the decision node's notification flag count: 26,
 * 6, or anything else, which falls back to ViewUtils.showNotificationItem.
 */
package app.action;

import app.dispatch.TreeManager;

import app.tree.DecisionNode;
import app.tree.NodeId;
import app.tree.ScrapNode;
import app.tree.TreeNode;

import app.navigation2.Navigator;

import app.core.CacheHolder;
import app.core.SessionManager;

import app.ui.ViewUtils;

import amf.service.AmfBridge;

import actions.EndListener;

import com.lansano.api.amf.note.MyNetworkItemAmf;
import com.lansano.api.amf.note.NotifAmf;
import com.lansano.api.amf.user.SpaceTextbookInfoAmf;
import com.google.android.gms.internal.play_billing.C_2;

public final class TreeLoadTask implements EndListener {

    public final int mode;

    public final TreeNode target;

    public TreeLoadTask(NodeActionHandler source, TreeNode target) {
        this.mode = 0;
        this.target = target;
    }

    public TreeLoadTask(TreeNode target) {
        this.mode = 1;
        this.target = target;
    }

    @Override
    public void notifyEnd() {
        switch (mode) {
            case 0: {
                SessionManager activity         = SessionManager.instance;
                TreeManager    postAPI          = activity.getSearchNavigationManager();
                // When no textbook info is found, textbook stays null and is passed as null to the
                // textbook call.
                SpaceTextbookInfoAmf textbookInfo = postAPI.findTextbookInfo();
                NodeId textbook = null;
                if (textbookInfo != null) {
                    textbook = new NodeId(textbookInfo.gradeLevel);
                }
                TreeNode      target  = this.target;
                NodeId bookmark = null;
                NodeId teamupOrInviteOnPick           = null;
                if (target.isDecisionNode()) {
                    DecisionNode decisionNode = target.asDecisionNode();
                    MyNetworkItemAmf  teamup   = null;
                    // The item and bookmark come from the decision view of the node when it has an
                    // item; otherwise the scrap view of the same target is tried.
                    if (decisionNode != null && decisionNode.item != null) {
                        teamup = decisionNode.item;
                        bookmark = decisionNode.bookmark;
                    } else if (target.asScrapNode() != null) {
                        ScrapNode scrapNode = target.asScrapNode();
                        if (scrapNode != null && scrapNode.item != null) {
                            teamup = scrapNode.item;
                            bookmark = scrapNode.bookmark;
                        }
                    }
                    // The second navigation id is built from the item's follower count. With no
                    // item found, neither id is set and no navigation happens.
                    if (teamup != null)
                        teamupOrInviteOnPick = new NodeId(teamup.followerCount);
                    if (teamup != null) {
                        Navigator evtBus = activity.eventBus;
                        evtBus.navigateToWithFlag(bookmark, teamupOrInviteOnPick, null, false);
                    }
                } else {
                    // Non-decision nodes use modifiedAt as the bookmark; when it is null nothing
                    // is requested.
                    bookmark = target.modifiedAt;
                    if (bookmark != null) {
                        AmfBridge apiTextbook = CacheHolder.instance.feedCache;
                        C_2.D("getTextbookTreeForPearlWithPreferredSpace", new MultiCallback(postAPI, 0), false).execute(bookmark, textbook);
                    }
                }
                break;
            }
            default:
                // Only notif is checked for null; item is dereferenced directly, so a DecisionNode
                // without an item throws NullPointerException here.
                if (target instanceof DecisionNode && ((DecisionNode) target).item.notif != null && ((DecisionNode) target).item.notif.flagCount == 26) {
                    Navigator evt = SessionManager.instance.eventBus;
                    NotifAmf notif = ((DecisionNode) target).item.notif;
                    // Flag count 26 navigates with the notification's unreadFlag and voteCount as
                    // the two ids.
                    evt.navigateToWithFlag(new NodeId(notif.unreadFlag), new NodeId(notif.voteCount), null, false);
                } else if (target instanceof DecisionNode && ((DecisionNode) target).item.notif != null && ((DecisionNode) target).item.notif.flagCount == 6) {
                    Navigator evt = SessionManager.instance.eventBus;
                    NotifAmf notif = ((DecisionNode) target).item.notif;
                    long     userId  = notif.user.userId;
                    // Flag count 6 passes the same user id for both navigation ids.
                    evt.navigateToWithFlag(new NodeId(userId), new NodeId(userId), null, false);
                } else
                    ViewUtils.showNotificationItem(target);
                break;
        }
    }
}
