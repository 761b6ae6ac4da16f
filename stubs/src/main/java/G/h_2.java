// Stand-in for androidx.core.view.accessibility.AccessibilityNodeInfoCompat (obfuscated G.h_2):
// it wraps the framework's node info.
package G;

import android.view.accessibility.AccessibilityNodeInfo;

public final class h_2 {
	public final AccessibilityNodeInfo info;

	public h_2(AccessibilityNodeInfo info) {
		this.info = info;
	}
}
