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
     * baseTask receives the result and task receives failures. Every caller shown passes the same
     * task for both.
     */
    public TaskResultCallback(BaseTask baseTask, BaseTask task, int i) {
        super(task, 0);
        this.kind = i;
        this.target = baseTask;
    }

    @Override
    public final void onSuccess(Object obj) {
        NetworkMedalTask forumSearchDialog;
        // kind decides how both obj and target are cast. A kind paired with the wrong task type or
        // result shape throws ClassCastException.
        switch (this.kind) {
            case 0:
                List list = (List) obj;
                PearlUtils.toLogString("onSuccess ", this);
                ((AssociationLoader) this.target).onValueLoaded(list);
                return;
            case 1:
                UserAmf userAmf = (UserAmf) obj;
                PearlUtils.toLogString("onSuccess", this);
                ((AuthorLoader) this.target).onValueLoaded(userAmf);
                return;
            case 2:
                List<UserAmf> editorList = (List) obj;
                PearlUtils.toLogString("onSuccess", editorList != null ? Integer.valueOf(editorList.size()) : null);
                ((EditorsLoader) this.target).onValueLoaded(editorList);
                return;
            // Parent associations. A null list stops at the assertion before any reordering.
            case 3:
                List list2 = (List) obj;
                AssociationLoader associationLoader = (AssociationLoader) this.target;
                Assertions.checkNotNullWithMessage(list2, "parent association list is null");
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                // Entries whose id equals the id of the loader's referenced association go first,
                // and every other entry goes second. Each group keeps the server order. With no
                // reference, or a reference without an association, the order is unchanged.
                for (AssociationAmf associationAmf : (List<AssociationAmf>) list2) {
                    AssociationUser association = AmfBridge.toAssociationInfo(associationAmf);
                    AssociationRef associationRef = associationLoader.association.association;
                    if (associationRef != null) {
                        AssociationUser associationUser = associationRef.association;
                        if (associationUser != null && association.id.equals(associationUser.id)) {
                            arrayList.add(association);
                            continue;
                        }
                    }
                    arrayList2.add(association);
                }
                // The referenced association comes first, followed by all others.
                ArrayList arrayList4 = new ArrayList(arrayList);
                arrayList4.addAll(arrayList2);
                associationLoader.onValueLoaded(arrayList4);
                return;
            case 4:
                TreeEditoAmf treeEditoAmf = (TreeEditoAmf) obj;
                PearlUtils.toLogString("onSuccess ", this);
                ((TreeLoadTask) this.target).onValueLoaded(treeEditoAmf);
                return;
            case 5:
                List list5 = (List) obj;
                PearlUtils.toLogString("onSuccess ", this);
                ((TreeLoadTask) this.target).onValueLoaded(list5);
                return;
            // The result list holds the friend list at index 0 and a PaginatedListAmf at index 1.
            // The count is the friends in the first list plus totalCount, so 3 friends and a
            // totalCount of 10 give 13.
            case 6:
                List list3 = (List) obj;
                forumSearchDialog = (NetworkMedalTask) this.target;
                PearlUtils.toLogString("onSuccess ", this);
                List list6 = (List) list3.get(0);
                ArrayList arrayList3 = new ArrayList();
                for (FriendAmf friendAmf : (List<FriendAmf>) list6) {
                    arrayList3.add(friendAmf.friend);
                }
                PearlUtils.toLogString("got users from server: ", list6);
                PaginatedListAmf paginatedListAmf = (PaginatedListAmf) list3.get(1);
                int size = arrayList3.size() + paginatedListAmf.totalCount;
                // value2 is stored before onValueLoaded and the medal notification run, so both
                // already see the new value.
                forumSearchDialog.value2 = Integer.valueOf(size);
                forumSearchDialog.onValueLoaded(Integer.valueOf(size));
                NetworkMedalTask.notifyMedalChanged();
                return;
            case 7:
                Double doubleValue = (Double) obj;
                PearlUtils.toLogString("onSuccess ", this);
                forumSearchDialog = (NetworkMedalTask) this.target;
                forumSearchDialog.value2 = doubleValue;
                forumSearchDialog.onValueLoaded(doubleValue);
                NetworkMedalTask.notifyMedalChanged();
                return;
            // Any kind above 7 lands here and expects a List.
            default:
                List list4 = (List) obj;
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
     * onSuccess is overridden here, so the inherited path that calls setResult never runs.
     */
    @Override
    public void setResult(Object obj) {
    }
}
