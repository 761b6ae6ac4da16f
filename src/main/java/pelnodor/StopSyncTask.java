/*
 * Runs on SelectableTask's background path: doInBackground finds the app's account and cancels its
 * sync for the app's content authority, and onPostExecute does nothing afterwards.
 */
package pelnodor;

import android.accounts.Account;
import android.content.ContentResolver;

import app.activity.BaseFragmentActivity;
import app.background.SelectableTask;
import app.util2.AppUtils;

import com.lansano.pearldroid.R;

/** Cancels the account's running synchronization, in the background, when automatic sync is turned off. */
public final class StopSyncTask extends SelectableTask {
    public final BaseFragmentActivity host;

    public StopSyncTask(BaseFragmentActivity host) {
        super("SynchronizationSettingsFragment", 0);
        this.host = host;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        Account account = AppUtils.getAccount(host, false);
        // cancelSync stops only the sync for this account and authority pair, so the string
        // resource must name the authority that the sync runs under.
        ContentResolver.cancelSync(account, host.getString(R.string.content_authority));
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
    }
}
