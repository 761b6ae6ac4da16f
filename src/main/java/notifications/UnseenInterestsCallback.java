/*
 * Receives the server's unseen-interests count as a Double and stores it as an int. When the count
 * is positive, it raises the account flags and notifies the display unless a refresh is already
 * pending; failures are only logged.
 */
package notifications;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.navigation.AccountStateMonitor;
import app.net.ResultCallback;

public final class UnseenInterestsCallback implements ResultCallback {

    public int unseenCount;

    @Override
    public void onSuccess(Object result) {
        Double count = (Double) result;
        // intValue truncates, so 2.7 becomes 2.
        unseenCount = count.intValue();
        AccountStateMonitor accountStateMonitor = SessionManager.instance.newAccountController;
        if (count > 0 && accountStateMonitor != null && !accountStateMonitor.pendingRefresh) {
            accountStateMonitor.pendingRefresh = true;
            AccountStateMonitor.updateAccountButtonFlags(1, false);
            AccountStateMonitor.notifyDisplayChanged();
        }
    }

    @Override
    public void fail(Exception e) {
        PearlUtils.toLogString("Fail to load unseen Interests : " + e);
    }
}
