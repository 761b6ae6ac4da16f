package app.notes;

import androidx.fragment.app.Fragment;

import app.core.SessionManager;
import app.result.RequestState;

/**
 * The list of the user's notifications. notificationSource is the team request manager its team
 * request notifications come from; opening one goes to the team the request is about.
 */
public class NotificationsFragment extends Fragment {
    public Object notificationSource = SessionManager.instance.pollingManager.pendingNotifications;

    public void openNotification(RequestState request) {
        SessionManager.instance.eventBus.navigateTo(request.targetId, null, null, null);
    }
}
