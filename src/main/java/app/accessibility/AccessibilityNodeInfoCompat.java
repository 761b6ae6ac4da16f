package app.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

import accessibility.AccessibilityActionCompat;

/** The node info of a view for accessibility services, around the platform's own. */
public final class AccessibilityNodeInfoCompat {
    public final AccessibilityNodeInfo info;

    public AccessibilityNodeInfoCompat(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public void addAction(AccessibilityActionCompat action) {
        info.addAction((AccessibilityNodeInfo.AccessibilityAction) action.platformAction);
    }
}
