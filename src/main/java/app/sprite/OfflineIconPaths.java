package app.sprite;

import app.display.ScreenDensity;

public abstract class OfflineIconPaths {
	/** Asset path of the offline exclamation mark for the screen density */
	public static final String offlineExclamationPath;

	static {
		// Only buckets 1 to 3 are supported. Any other bucket throws during class initialization,
		// so the first access fails.
		int density = ScreenDensity.bucket;
		String suffix;
		if (density == 1) {
			suffix = "-hd.png";
		} else if (density == 2) {
			suffix = "@6D.png";
		} else if (density == 3) {
			suffix = "_X2-hd.png";
		} else {
			throw new NullPointerException();
		}
		offlineExclamationPath = "PearlAssets/offlineExclamationMark".concat(suffix);
	}
}
