package app.team;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import controller.fragment.FragmentController;
import model.Association;
import model.ObjectId;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import java.util.ArrayList;

/**
 * State of the member list of a team: the rows once loaded (null before), whether a load runs, the
 * screens it was opened from, and the member picked in it. mode 2 lists candidates.
 */
public final class MemberListController extends FragmentController {
    public final Association association;
    public final int mode;
    public ArrayList sources;
    public boolean standalone;
    public boolean loading;
    /** Hears the answer of the member request; a load is only marked running when it is set. */
    public Object requestListener;
    public ArrayList members;
    /** Set when a row changed; the fragment then redraws its list once. */
    public boolean dirty;
    public ObjectId selectedMember;

    public MemberListController(Association association, int mode) {
        super("MemberListFragment");
        this.association = association;
        this.mode = mode;
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity activity) {
        Bundle bundle = c0_2.k(controllerId, "CONTROLLER_ID");
        MemberListFragment fragment = new MemberListFragment();
        fragment.W(bundle);
        C_2.c0(fragment, activity, android.R.id.content, "MemberListFragment");
    }

    public final void selectMember(ObjectId memberId) {
        this.selectedMember = memberId;
        this.dirty = true;
        refreshFragment();
    }
}
