// Stand-in for Firebase Messaging's Metadata (obfuscated into gms.GmsMetadata): what is known of
// the Google Play services package that carries the messaging RPCs.
package gms;

import android.content.Context;
import android.content.pm.PackageManager;

public class GmsMetadata {
	public final Context context;
	/** The Play services version code, 0 until read. */
	public int gmsVersion;

	public GmsMetadata(Context context) {
		this.context = context;
	}

	/** 0 when no Google Play services package is installed to take the requests, 1 otherwise. */
	public synchronized int getServiceStatus() {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return 1;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
