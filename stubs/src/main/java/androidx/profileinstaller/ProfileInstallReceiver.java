// Stand-in for androidx.profileinstaller.ProfileInstallReceiver: there are no ART profiles to
// install here, so each request is answered with result code 0.
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileInstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		setResultCode(0);
	}
}
