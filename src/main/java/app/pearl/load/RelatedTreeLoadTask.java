/*
 * Requests trees related to the entry's focus tree, sending the current user, the normalized
 * locale code, the tree's hit-count id, its isAuthor flag and 50. The reply goes to a
 * MultiCallback that wraps this task.
 */
package app.pearl.load;

import app.background.BaseTask;

import app.callbacks.MultiCallback;

import amf.service.AmfBridge;

import app.core.CacheHolder;
import app.core.SessionManager;

import app.data.AppUtils;

import app.tree.NodeId;
import app.tree.PearlTree;

import app.navigation2.NavigationEntry;
import app.navigation2.NavigationEvent;
import app.navigation2.Navigator;

import com.google.android.gms.internal.play_billing.C_2;

public final class RelatedTreeLoadTask extends BaseTask {

    public NavigationEntry loadParams;

    @Override public void startProcessing(Navigator owner, NavigationEvent value) {
        super.startProcessing(owner, value);
        AmfBridge feedCache = CacheHolder.instance.feedCache;
        SessionManager sm = SessionManager.instance;
        NodeId userId = sm.currentUser.key;
        int langCode = AppUtils.normalizeLocale(AppUtils.getLocaleCode(sm.application));
        PearlTree tree = loadParams.focusTree;
        // loadParams must be set before start. Without a focus tree, the navigator cancels its
        // pending request and no request is sent.
        if (tree == null) {
            ((Navigator) this.owner).cancelPendingRequest();
        } else {
            NodeId id = tree.getHitCount();
            boolean same = tree.isAuthor();
            C_2.D("getRelatedTree", new MultiCallback(this, 28), false).execute(userId, langCode, id, same, 50);
        }
    }

    public RelatedTreeLoadTask(int taskType) {
        // Unlike the sibling tasks, the task type comes from the caller and is passed straight to
        // BaseTask.
        super(taskType);
    }
}
