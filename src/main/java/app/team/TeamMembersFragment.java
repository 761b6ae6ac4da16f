package app.team;

import android.os.Bundle;

import app.actions.ActionCallback;
import app.avatar.TaskResultCallback;
import app.activity.BaseFragmentActivity;
import amf.service.AmfBridge;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import events.Event;
import events.Listener;
import app.sync.SyncRequest;
import app.tree.AssociationUser;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.view2.TreeElementsController;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import controller.fragment.FragmentController;

import java.util.ArrayList;
import java.util.Iterator;

public final class TeamMembersFragment extends FragmentController implements Listener {
    public final PearlTree tree;
    public final int type;
    public boolean membersLoaded;
    public boolean titleChanged;
    public SyncRequest synchro;
    public ArrayList memberEntries;
    public ArrayList members;
    /** The members still to be shown, without the tree's owner and the current user in mode 2. */
    public ArrayList pendingMembers;
    public boolean refreshing;
    /** True until the members have arrived. */
    public boolean loading = true;
    /** The team tree, and the list mode, as the member loaders read them. */
    public final PearlTree pearltree;
    public final int mode;
    /** The candidate picked in the list (mode 2). */
    public NodeId selectedMember;

    public TeamMembersFragment(PearlTree pearlTree, int mode) {
        super("TeamMembersFragment");
        this.tree = pearlTree;
        this.type = mode;
        this.pearltree = pearlTree;
        this.mode = mode;
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity baseFragmentActivity) {
        Bundle bundle = c0_2.k(controllerId, "CONTROLLER_ID");
        MemberListFragment fragment = new MemberListFragment();
        fragment.W(bundle);
        C_2.c0(fragment, baseFragmentActivity, android.R.id.content, "TeamMembersFragment");
    }

    /**
     * The entry is marked 2 and refreshing is set, with a refresh before the server call so the
     * change shows at once. The owner id and member id are sent.
     */
    public final void freezeMember(NodeId nodeId) {
        setMemberState(nodeId, 2);
        this.refreshing = true;
        refreshFragment();
        AmfBridge amfBridge = CacheHolder.instance.pollCache;
        Object[] objArr = {this.tree.getOwnerId(), nodeId};
        ActionCallback actionCallback = new ActionCallback(17, this, nodeId);
        C_2.D("freezeTeamMember", actionCallback, false).execute(objArr);
    }

    /** Loads the team's members again (its parent associations); the callback fills the lists. */
    public final void refreshMembers() {
        this.loading = true;
        Object[] args = {this.tree.getAssociationId()};
        C_2.D("getParentAssociations", new TaskResultCallback(this, this.tree), false).execute(args);
    }

    public final void selectMember(NodeId memberId) {
        this.selectedMember = memberId;
        refreshFragment();
    }

    public final void setMemberState(NodeId nodeId, int state) {
        // Every entry with that id is updated, and no match changes nothing. memberEntries must be
        // set.
        Iterator it = this.memberEntries.iterator();
        while (it.hasNext()) {
            CandidacyEntry candidacyEntry = (CandidacyEntry) it.next();
            if (nodeId.equals(candidacyEntry.user.id)) {
                candidacyEntry.state = state;
            }
        }
    }

    @Override
    public final void onEvent(Event event) {
        // State 3 is only logged; the handling below runs for any state.
        if (this.synchro.state == 3) {
            PearlUtils.toLogString("refreshHeader synchro Return_State");
        }
        // The handler unsubscribes first, so it runs once per subscription.
        this.synchro.unsubscribe("SynchroChangedState", this);
        SessionManager instance = SessionManager.instance;
        AssociationUser b = instance.currentUser.getWorldTree();
        PearlTree pearlTree = this.tree;
        // The current user's association is set on the tree and the title change announced before
        // refreshing.
        pearlTree.setAssociation(b);
        pearlTree.dispatchEvent("titleChanged");
        this.titleChanged = true;
        refreshFragment();
        GLActivity gLActivity = (GLActivity) instance.currentActivity;
        // With no current activity, only the fragment is refreshed. Otherwise the activity must be
        // a GLActivity.
        if (gLActivity == null) {
            return;
        }
        ((TreeElementsController) gLActivity.menuController.navigator.value).updateTree(pearlTree);
    }
}
