package device;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

/**
 * What kind of device the app runs on: a phone or a large-screen tablet.
 */
public final class DeviceInfo {
	public static final int PHONE = 0;
	public static final int TABLET = 1;

	public static final int sdkVersion = Build.VERSION.SDK_INT;

	// True on a large or extra-large screen.
	public static final boolean largeScreen = isLarge(Resources.getSystem().getConfiguration());

	private DeviceInfo() {
	}

	private static boolean isLarge(Configuration config) {
		return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** The screen size class of the context's configuration. */
	public static int getType(Context context) {
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	/** The device id the gateway knows for a screen size class: PHONE or TABLET. */
	public static int toId(int type) {
		return type >= Configuration.SCREENLAYOUT_SIZE_LARGE ? TABLET : PHONE;
	}
}
