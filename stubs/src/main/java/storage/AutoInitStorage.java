// Stand-in for Firebase's DataCollectionConfigStorage (obfuscated into storage.AutoInitStorage):
// whether the app lets Firebase collect data automatically, as saved or as the manifest says.
package storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AutoInitStorage {
	public boolean enabled;

	public AutoInitStorage(Context context) {
		enabled = true;
		if (context.getSharedPreferences("com.google.firebase.common.prefs", Context.MODE_PRIVATE).contains("firebase_data_collection_default_enabled")) {
			enabled = context.getSharedPreferences("com.google.firebase.common.prefs", Context.MODE_PRIVATE)
					.getBoolean("firebase_data_collection_default_enabled", true);
			return;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.containsKey("firebase_data_collection_default_enabled")) {
				enabled = info.metaData.getBoolean("firebase_data_collection_default_enabled");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
}
