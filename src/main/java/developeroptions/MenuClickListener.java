/*
 * Hands one of three flows to the session executor through finishActivityWithController, along
 * with the BaseFragmentActivity returned by m(). Action 0 uses a NavigationController built with
 * (3, false) and action 1 an AvatarUploadController. Any other action uses an InviteFlowAction for
 * ContactsEntryPoint.SIGNUP. The first two controllers are marked initialized before they are
 * passed on.
 */
package developeroptions;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.invite.ContactsEntryPoint;
import app.invite.InviteFlowAction;
import signup.AvatarUploadController;
import signup.NavigationController;

import android.view.View;

public final class MenuClickListener implements View.OnClickListener {
    public final int action;
    public final DeveloperOptionsFragment host;
    /**
     * The SessionManager whose executor receives each flow.
     */
    public final SessionManager cache;

    public MenuClickListener(DeveloperOptionsFragment developerOptionsFragment, SessionManager sessionManager, int action) {
        this.action = action;
        this.host = developerOptionsFragment;
        this.cache = sessionManager;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                BaseFragmentActivity activity = this.host.m();
                NavigationController navigationController = new NavigationController(3, false);
                navigationController.markInitialized();
                this.cache.executor.finishActivityWithController(navigationController, activity);
                break;
            }
            case 1: {
                BaseFragmentActivity activity = this.host.m();
                AvatarUploadController avatarUploadController = new AvatarUploadController();
                avatarUploadController.markInitialized();
                this.cache.executor.finishActivityWithController(avatarUploadController, activity);
                break;
            }
            default:
                this.cache.executor.finishActivityWithController(new InviteFlowAction(ContactsEntryPoint.SIGNUP), this.host.m());
                break;
        }
    }
}
