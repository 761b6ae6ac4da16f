/*
 * Loads editor information for an EditablePage, with kind choosing the call. Kind 0 executes
 * getEditorsForContent with the page's modifiedAt and hands the reply to onValueLoaded through
 * TaskResultCallback kind 2. Other kinds execute getTextbookAndForbiddenWithSpirit, and the reply
 * is routed through a TaskDispatcher. loadEditors and isEnabled read this.value as a list whose
 * first element holds editors and whose second holds a flag.
 */
package app.loader;

import amf.service.AmfBridge;
import app.background.BaseTask;
import app.callbacks.MultiCallback;
import app.core.CacheHolder;
import app.database.PearlUtils;
import app.tree.EditablePage;
import app.tree.TreeNode;

import com.lansano.api.amf.user.UserAmf;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.ArrayList;
import java.util.List;

public final class EditorsLoader extends BaseTask {
    public final EditablePage subject;

    public EditorsLoader(EditablePage editablePage, int i) {
        super(1);
        this.kind = i;
        this.subject = editablePage;
    }
    public final int kind;

    @Override
    public final void runNext() {
        TreeNode treeNode;
        AmfBridge amfBridge;
        switch (this.kind) {
            case 0:
                treeNode = this.subject;
                if (treeNode != null) {
                    Object[] objArr = new Object[]{treeNode.modifiedAt};
                    amfBridge = CacheHolder.instance.userCache;
                    TaskResultCallback resultCallback = new TaskResultCallback(this, this, 2);
                    C_2.D("getEditorsForContent", resultCallback, false).execute(objArr);
                    return;
                }
                PearlUtils.logObject("onLoadValue fail");
                return;
            default:
                treeNode = this.subject;
                // Needs the content id; without modifiedAt nothing is requested.
                if (treeNode.modifiedAt != null) {
                    PearlUtils.logSingle("loading info for " + treeNode.modifiedAt);
                    amfBridge = CacheHolder.instance.feedCache;
                    Object[] objArr2 = new Object[]{treeNode.modifiedAt};
                    TaskDispatcher taskDispatcher = new TaskDispatcher(this, 0);
                    C_2.D("getTextbookAndForbiddenWithSpirit", new MultiCallback(taskDispatcher, 11), false).execute(objArr2);
                    return;
                }
                return;
        }
    }

    /**
     * Converts the first element, a list of UserAmf, into users, stores them as the page model's
     * history and returns them. It returns null and leaves history untouched when value is null,
     * empty or starts with null. For value [[u1, u2], true] it returns two entries.
     */
    public ArrayList loadEditors() {
        List list = (List) this.value;
        if (list == null || list.isEmpty() || list.get(0) == null) {
            PearlUtils.logSingle("No editor for this pearl");
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (UserAmf fromUserAmf : (List<UserAmf>) list.get(0)) {
            arrayList.add(AmfBridge.fromUserAmf(fromUserAmf, 0));
        }
        this.subject.pageModel.history = arrayList;
        return arrayList;
    }

    /**
     * Reads element 1 as a Boolean; a missing or null element counts as false, so [[u1]] gives
     * false.
     */
    public boolean isEnabled() {
        List list = (List) this.value;
        if (list == null || list.size() <= 1 || list.get(1) == null) {
            return false;
        }
        return ((Boolean) list.get(1)).booleanValue();
    }

    /** Hands the loaded value to every waiting listener, as onValueLoaded does. */
    public final void deliver(Object value) {
        onValueLoaded(value);
    }
}
