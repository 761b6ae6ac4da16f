/*
 * Hosts the sync adapter that the system binds to. onCreate builds one BackgroundSyncAdapter, kept
 * in a static field shared by every instance of the service, and onBind returns that adapter's
 * binder. Before the adapter is built, loadCurrentUser reads the stored user record and registers
 * its id with the application.
 */
package com.lansano.pearldroid.syncadapter;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.application.PearlDroidApplication;

import account.BackgroundSyncAdapter;

import app.cache2.UserRecord;
import app.cache2.UserDao;
import app.database.PearlUtils;

/**
 * Service to handle Account sync. It instantiates the syncadapter and returns its
 * IBinder.
 * 
 */
public class SyncService extends Service {
	/**
	 * Guards the null check and creation in onCreate, so concurrent service instances build at
	 * most one adapter.
	 */
	public static final Object lock = new Object();
	public static BackgroundSyncAdapter syncAdapter = null;

	/**
	 * Registers the id of the stored user with the application.
	 */
	public static void loadCurrentUser(Context context) {
		PearlUtils.toLogString("getUserForReadOnly");
		UserDao userTable = UserDao.getInstance(context);
		UserRecord user = null;
		userTable.openReadable();
		try {
			// The read sits in try so that close2 runs even if findById throws.
			user = (UserRecord) userTable.findById(1L);
		} finally {
			userTable.close2();
		}
		// Registers null when there is no record with id 1 or it yields no user object. Otherwise
		// it registers the numeric userId as a string, so a userId of 42 becomes "42".
		PearlDroidApplication.registerUserId(
				user != null && user.toUserAmf() != null ? String.valueOf(user.toUserAmf().userId)
				: null);
	}

	@Override
	public IBinder onBind(Intent intent) {
		PearlUtils.toLogString("Service bound");
		// Relies on onCreate having set syncAdapter, since the system creates the service before
		// binding to it.
		return syncAdapter.getSyncAdapterBinder();
	}

	@Override
	public void onCreate() {
		PearlUtils.toLogString("Creating service");
		synchronized (lock) {
			if (syncAdapter == null) {
				Context context = getApplicationContext();

				// The user is registered before the adapter exists, so the first sync already sees
				// it.
				loadCurrentUser(context);

				boolean restartFlag = true;
				boolean allowParallelSyncs = false;
				BackgroundSyncAdapter adapter = new BackgroundSyncAdapter(context, restartFlag, allowParallelSyncs);

				BackgroundSyncAdapter.log(context,
						"init SyncAdapter.AutoInitialize", restartFlag,
						"ParallelSyncs", allowParallelSyncs, "Authority",
						context.getString(R.string.sync_authority));
				syncAdapter = adapter;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PearlUtils.toLogString("Service destroyed");
	}
}
