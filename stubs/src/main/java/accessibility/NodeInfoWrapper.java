// Stand-in for androidx.core.view.accessibility.AccessibilityNodeInfoCompat (androidx.core): wraps
// the platform node info that an accessibility delegate fills in.
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class NodeInfoWrapper {
	public final AccessibilityNodeInfo platformNode;

	public NodeInfoWrapper(AccessibilityNodeInfo platformNode) {
		this.platformNode = platformNode;
	}

	public void setClassName(CharSequence className) {
		platformNode.setClassName(className);
	}

	public void addAction(AccessibilityActionCompat action) {
		platformNode.addAction((AccessibilityNodeInfo.AccessibilityAction) action.platformAction);
	}
}
