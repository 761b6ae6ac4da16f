/*
 * Maps developer-screen buttons to sync maintenance: clearing a local store through
 * ClearCacheTask, or asking the Android sync framework to run now. The stored activity is used to
 * start the tasks, look up the account, read the authority string and handle the back action.
 */
package developeroptions;

import android.accounts.Account;
import android.content.ContentResolver;
import android.os.Bundle;
import android.view.View;

import com.lansano.pearldroid.R;

import app.activity.BaseFragmentActivity;
import app.database.PearlUtils;
import app.util2.AppUtils;

public final class SyncActionListener implements View.OnClickListener {
    public final int action;
    public final BaseFragmentActivity host;

    public SyncActionListener(int action, BaseFragmentActivity baseFragmentActivity) {
        this.action = action;
        this.host = baseFragmentActivity;
    }

    /**
     * The fragment argument is not kept; only the action and the activity are stored.
     */
    public SyncActionListener(DeveloperOptionsFragment developerOptionsFragment, BaseFragmentActivity baseFragmentActivity, int action) {
        this.action = action;
        this.host = baseFragmentActivity;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 and 1 run ClearCacheTask with the matching mode. Action 2 requests a sync,
        // and any other value goes back.
        switch (this.action) {
            case 0:
                new ClearCacheTask(0, this.host).execute(new Void[0]);
                break;
            case 1:
                new ClearCacheTask(1, this.host).execute(new Void[0]);
                break;
            case 2:
                // The account comes from AppUtils.getAccount and the sync authority from the
                // R.string.authority resource.
                Account account = AppUtils.getAccount(this.host, false);
                String string = this.host.getString(R.string.authority);
                Bundle bundle = new Bundle();
                PearlUtils.toLogString("Perform sync NOW!");
                // "force" and "expedited" are the ContentResolver keys for a manual, expedited
                // sync, which asks the framework to run it ahead of scheduled syncs.
                bundle.putBoolean("force", true);
                bundle.putBoolean("expedited", true);
                ContentResolver.requestSync(account, string, bundle);
                break;
            default:
                this.host.onBackPressed();
                break;
        }
    }
}
