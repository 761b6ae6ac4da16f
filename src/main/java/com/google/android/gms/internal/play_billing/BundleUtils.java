package com.google.android.gms.internal.play_billing;

import android.os.Bundle;

/**
 * The name some screens use for c0_2's argument helper.
 */
public final class BundleUtils {

	/** As c0_2.k: arguments holding value under key. */
	public static Bundle withInt(int value, String key) {
		return c0_2.k(value, key);
	}
}
