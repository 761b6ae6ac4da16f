package membermanagement;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.net.ResultCallback;

import com.lansano.pearldroid.ui.velnolix.membermanagement.MemberManagementDealer;

/**
 * Receives the answer to changeEnforcedAdminTeamRight. On success the member's entry takes its
 * new state (2 admin, 1 not admin) and the team screen is redrawn; either way the star closes.
 */
public final class MemberRightCallback implements ResultCallback {
    public final MemberManagementDealer dealer;
    public final boolean isAdmin;
    public final BaseFragmentActivity activity;

    public MemberRightCallback(MemberManagementDealer dealer, boolean isAdmin, BaseFragmentActivity activity) {
        this.dealer = dealer;
        this.isAdmin = isAdmin;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        dealer.adminSettings.state = isAdmin ? 2 : 1;
        dealer.teamController.refreshFragment();
        SessionManager.instance.executor.popBackFragment(false);
    }

    @Override
    public void fail(Exception e) {
        PearlUtils.toLogString("changeEnforcedAdminTeamRight failed", e);
        SessionManager.instance.executor.popBackFragment(false);
    }
}
