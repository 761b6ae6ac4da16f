/*
 * Routes the reply of a call to the loader that started it, casting both by kind. Kinds 0 and 3
 * serve AssociationLoader, 1 serves AuthorLoader, 2 serves EditorsLoader, 4 and 5 serve
 * TreeLoadTask, and 6, 7 and any higher value serve NetworkMedalTask. Most kinds pass the reply on
 * unchanged; kind 3 reorders associations and kind 6 counts users. For NetworkMedalTask the value
 * is stored in value2 before onValueLoaded, and the medal change notice follows.
 */
package app.loader;

import amf.service.AmfBridge;
import app.assertions.Assertions;
import app.background.BaseTask;
import app.database.PearlUtils;
import app.tree.AssociationRef;
import app.tree.AssociationUser;

import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.TreeEditoAmf;
import com.lansano.api.amf.user.FriendAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the result of a remote call to the task that made it; kind tells which task type it is
 * and how the result is read. Failures go straight to the task (mode 0).
 */
public final class TaskResultCallback extends ForwardingCallback {
    public final int kind;
    public final BaseTask target;

    /**
     * baseTask receives results and task receives failures; every caller shown passes the same
     * task for both.
     */
    public TaskResultCallback(BaseTask baseTask, BaseTask task, int kind) {
        super(task, 0);
        this.kind = kind;
        this.target = baseTask;
    }

    @Override
    public final void onSuccess(Object result) {
        NetworkMedalTask forumSearchDialog;
        // kind decides how both result and target are cast. A kind paired with the wrong task type or
        // result shape throws ClassCastException.
        switch (this.kind) {
            case 0:
                // Reply to AssociationLoader kind 0, passed on without change.
                List list = (List) result;
                PearlUtils.toLogString("onSuccess ", this);
                ((AssociationLoader) this.target).onValueLoaded(list);
                return;
            case 1:
                UserAmf userAmf = (UserAmf) result;
                PearlUtils.toLogString("onSuccess", this);
                ((AuthorLoader) this.target).onValueLoaded(userAmf);
                return;
            case 2:
                List<UserAmf> editorList = (List) result;
                // Only the size is logged, or null when the reply is null; the list itself goes on
                // unchanged.
                PearlUtils.toLogString("onSuccess", editorList != null ? Integer.valueOf(editorList.size()) : null);
                ((EditorsLoader) this.target).onValueLoaded(editorList);
                return;
            case 3:
                List associations = (List) result;
                AssociationLoader associationLoader = (AssociationLoader) this.target;
                Assertions.checkNotNullWithMessage(associations, "parent association list is null");
                ArrayList referenced = new ArrayList();
                ArrayList others = new ArrayList();
                for (AssociationAmf associationAmf : (List<AssociationAmf>) associations) {
                    AssociationUser association = AmfBridge.toAssociationInfo(associationAmf);
                    // Each parent is compared by id with the association that the loader's own
                    // association refers to; when that reference or its association is null, every
                    // parent goes to others. For a reference with id B and replies A, B, C, the
                    // result is B, A, C; several parents sharing id B all move ahead and keep
                    // their order.
                    AssociationRef associationRef = associationLoader.association.association;
                    if (associationRef != null) {
                        AssociationUser associationUser = associationRef.association;
                        if (associationUser != null && association.id.equals(associationUser.id)) {
                            referenced.add(association);
                            continue;
                        }
                    }
                    others.add(association);
                }
                // The referenced association comes first, followed by all others.
                ArrayList ordered = new ArrayList(referenced);
                ordered.addAll(others);
                associationLoader.onValueLoaded(ordered);
                return;
            case 4:
                TreeEditoAmf treeEditoAmf = (TreeEditoAmf) result;
                PearlUtils.toLogString("onSuccess ", this);
                ((TreeLoadTask) this.target).onValueLoaded(treeEditoAmf);
                return;
            case 5:
                List list5 = (List) result;
                PearlUtils.toLogString("onSuccess ", this);
                ((TreeLoadTask) this.target).onValueLoaded(list5);
                return;
            case 6:
                List parts = (List) result;
                forumSearchDialog = (NetworkMedalTask) this.target;
                PearlUtils.toLogString("onSuccess ", this);
                // Element 0 is the friend list and element 1 is a paginated list whose totalCount
                // is added to the number of friends, so 3 friends and a totalCount of 10 give 13.
                List friends = (List) parts.get(0);
                ArrayList users = new ArrayList();
                for (FriendAmf friendAmf : (List<FriendAmf>) friends) {
                    users.add(friendAmf.friend);
                }
                PearlUtils.toLogString("got users from server: ", friends);
                PaginatedListAmf paginatedListAmf = (PaginatedListAmf) parts.get(1);
                int size = users.size() + paginatedListAmf.totalCount;
                // value2 is set before listeners are called and the static medal notice comes
                // last, the same order as for kinds 7 and above.
                forumSearchDialog.value2 = Integer.valueOf(size);
                forumSearchDialog.onValueLoaded(Integer.valueOf(size));
                NetworkMedalTask.notifyMedalChanged();
                return;
            case 7:
                // Reply to NetworkMedalTask as a Double, stored and delivered as is.
                Double doubleValue = (Double) result;
                PearlUtils.toLogString("onSuccess ", this);
                forumSearchDialog = (NetworkMedalTask) this.target;
                forumSearchDialog.value2 = doubleValue;
                forumSearchDialog.onValueLoaded(doubleValue);
                NetworkMedalTask.notifyMedalChanged();
                return;
            default:
                // Any kind above 7 lands here and treats the reply as a list.
                List list4 = (List) result;
                PearlUtils.toLogString("onSuccess ", this);
                forumSearchDialog = (NetworkMedalTask) this.target;
                forumSearchDialog.value2 = list4;
                forumSearchDialog.onValueLoaded(list4);
                NetworkMedalTask.notifyMedalChanged();
                return;
        }
    }

    // Never reached: onSuccess is overridden and failures are passed to the task.
    @Override
    public void clearState() {
    }

    /**
     * Results reach the target through the onSuccess above, which does not call this.
     */
    @Override
    public void setResult(Object result) {
    }
}
