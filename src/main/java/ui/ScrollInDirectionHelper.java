package ui;

import android.view.accessibility.AccessibilityNodeInfo;

/** The platform's scroll-in-direction accessibility action (API 34 and later). */
public final class ScrollInDirectionHelper {
    public static AccessibilityNodeInfo.AccessibilityAction getAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION;
    }
}
