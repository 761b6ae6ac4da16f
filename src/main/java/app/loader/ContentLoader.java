/*
 * Runs one of three loads chosen by kind, and source must have the type that kind expects. Kind 0
 * executes getMedalsForPearl for a TreeNode. Kind 1 executes getSharedTextbookTreesCurrentUser
 * with no arguments and does not read source. Any other kind starts an
 * ExternalServiceAuthenticator for the signed-in user. Replies reach MultiCallback or GaugeUpdater
 * objects built around this task, and deliver passes a value on to onValueLoaded.
 */
package app.loader;

import amf.service.AmfBridge;
import app.background.BaseTask;
import app.callbacks.MultiCallback;
import app.collection2.GaugeUpdater;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.data.AppUtils;
import app.database.PearlUtils;
import app.externalservices.ExternalServiceAuthenticator;
import app.state.UserSpaces;
import app.tree.DecisionNode;
import app.tree.NodeId;
import app.tree.ScrapNode;
import app.tree.SpaceProvider;
import app.tree.TreeNode;

import com.google.android.gms.internal.play_billing.C_2;

public final class ContentLoader extends BaseTask {
    public final int kind;
    public final Object source;

    public ContentLoader(Object obj, int i) {
        super(1);
        this.kind = i;
        this.source = obj;
    }

    @Override
    public final void runNext() {
        AmfBridge amfBridge;
        switch (this.kind) {
            case 0:
                TreeNode treeNode = (TreeNode) this.source;
                NodeId nodeId = treeNode.modifiedAt;
                // Medals are requested only when modifiedAt is set and its int value is zero or
                // more, or when the node is a DecisionNode or ScrapNode, which qualify with any
                // value; a plain node with value -1 is skipped.
                if (nodeId != null && ((int) nodeId.value >= 0 || (treeNode instanceof DecisionNode) || (treeNode instanceof ScrapNode))) {
                    PearlUtils.logSingle("getting author for non edited content");
                    amfBridge = CacheHolder.instance.feedCache;
                    NodeId nodeId2 = treeNode.modifiedAt;
                    // Scrap nodes are looked up by anchor2 rather than by modifiedAt.
                    NodeId pearlNodeId = treeNode instanceof ScrapNode ? ((ScrapNode) treeNode).anchor2 : nodeId2;
                    // DecisionNode is tested first, so such a node sends its topic even if it is
                    // also a SpaceProvider; all other nodes send 0.
                    long j = treeNode instanceof DecisionNode
                            ? NodeId.toLong(((DecisionNode) treeNode).topic)
                            : treeNode instanceof SpaceProvider ? NodeId.toLong(treeNode.model.getId()) : 0L;
                    Object[] objArr = new Object[3];
                    objArr[0] = pearlNodeId;
                    String language = AppUtils.getLanguageCode(AppUtils.getLocaleCode(SessionManager.instance.application));
                    objArr[1] = Long.valueOf(j);
                    objArr[2] = language;
                    C_2.D("getMedalsForPearl", new MultiCallback(this, 2), false).execute(objArr);
                    return;
                }
                return;
            case 1:
                PearlUtils.logSingle("getting info for textbook assos");
                amfBridge = CacheHolder.instance.feedCache;
                C_2.D("getSharedTextbookTreesCurrentUser", new MultiCallback(this, 25), false).execute(new Object[0]);
                return;
            default:
                UserSpaces userSpaces = SessionManager.instance.currentUser;
                // With no signed-in user the authenticator is not started, and source is cast only
                // after this check.
                if (userSpaces != null) {
                    AmfBridge amfBridge2 = CacheHolder.instance.feedCache;
                    GaugeUpdater gaugeUpdater = new GaugeUpdater(this, this);
                    ((ExternalServiceAuthenticator) this.source).start(amfBridge2, userSpaces.key, gaugeUpdater);
                    return;
                }
                return;
        }
    }

    /**
     * Same as passing kind 0 to the two-argument constructor.
     */
    public ContentLoader(TreeNode treeNode) {
        super(1);
        this.kind = 0;
        this.source = treeNode;
    }

    /** Hands the loaded value to every waiting listener, as onValueLoaded does. */
    public final void deliver(Object value) {
        onValueLoaded(value);
    }
}
