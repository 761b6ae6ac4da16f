/*
 * Reacts to the sync mode radio group on the synchronization settings screen. The any-network and
 * Wi-Fi-only choices store the WIFI_ONLY preference, switch automatic sync on for the account and
 * content authority, and register a periodic sync. The off choice switches automatic sync off and
 * starts StopSyncTask and ClearCacheTask. Each branch then refreshes the fragment's summary line
 * through the static SynchronizationSettingsFragment.updateSummaryText.
 */
package app.settings2;

import com.lansano.pearldroid.R;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;

import app.activity.BaseFragmentActivity;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.util2.AppUtils;
import pelnodor.StopSyncTask;
import developeroptions.ClearCacheTask;

public final class SyncModeListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * The settings screen whose host activity, controller and view this handler uses; it is set
     * once in the constructor.
     */
    public final SynchronizationSettingsFragment fragment;

    public SyncModeListener(SynchronizationSettingsFragment synchronizationSettingsFragment) {
        this.fragment = synchronizationSettingsFragment;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        SynchronizationSettingsFragment synchronizationSettingsFragment = this.fragment;
        Context context = synchronizationSettingsFragment.getHostActivity();
        // radio1 is the any-network choice, so WIFI_ONLY is stored as false.
        if (i == R.id.radio1) {
            PreferenceStore.putValue(Boolean.FALSE, "WIFI_ONLY");
            Account account = AppUtils.getAccount(context, false);
            String string = context.getString(R.string.content_authority);
            ContentResolver.setSyncAutomatically(account, string, true);
            Object[] objArr = new Object[3];
            objArr[0] = "auto sync with period";
            // The period comes from the sync.period property and defaults to 1800. addPeriodicSync
            // takes seconds, so the default is every 30 minutes. Adding a periodic sync again with
            // the same account, authority and extras updates the existing period instead of adding
            // a second entry.
            long longValue = SessionManager.instance.httpClient.getLongProperty(1800L, "sync.period");
            ContentResolver.addPeriodicSync(account, string, new Bundle(), longValue);
            objArr[1] = Long.valueOf(longValue);
            objArr[2] = Boolean.TRUE;
            PearlUtils.toLogString(objArr);
            SynchronizationSettingsFragment.updateSummaryText(synchronizationSettingsFragment.I, true);
        } else if (i == R.id.radio3) {
            Object[] objArr2 = new Object[3];
            objArr2[0] = "auto sync with period";
            Boolean bool = Boolean.TRUE;
            PreferenceStore.putValue(bool, "WIFI_ONLY");
            Account account2 = AppUtils.getAccount(context, false);
            String string2 = context.getString(R.string.content_authority);
            ContentResolver.setSyncAutomatically(account2, string2, true);
            long longValue2 = SessionManager.instance.httpClient.getLongProperty(1800L, "sync.period");
            ContentResolver.addPeriodicSync(account2, string2, new Bundle(), longValue2);
            objArr2[1] = Long.valueOf(longValue2);
            objArr2[2] = bool;
            PearlUtils.toLogString(objArr2);
            SynchronizationSettingsFragment.updateSummaryText(synchronizationSettingsFragment.I, true);
        } else if (i == R.id.radio2) {
            ContentResolver.setSyncAutomatically(AppUtils.getAccount(context, false), context.getString(R.string.content_authority), false);
            PearlUtils.toLogString("auto sync with period", SessionManager.instance.httpClient.getLongProperty(1800L, "sync.period"), Boolean.FALSE);
            SynchronizationSettingsController synchronizationSettingsController = synchronizationSettingsFragment.controller;
            BaseFragmentActivity activity = synchronizationSettingsFragment.getHostActivity();
            synchronizationSettingsController.getClass();
            new StopSyncTask(activity).execute(new Void[0]);
            new ClearCacheTask(activity).execute(new Void[0]);
            SynchronizationSettingsFragment.updateSummaryText(synchronizationSettingsFragment.I, false);
        }
    }
}
