/*
 * Forwards each accessibility call to one platform View.AccessibilityDelegate, so a subclass that
 * overrides a method can call super to get the platform's default behaviour.
 */
package ui;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import accessibility.NodeInfoWrapper;

/** An accessibility delegate whose defaults are the platform's. */
public class AccessibilityDelegateBase {
    /** The platform's own behaviour, which subclasses build on. */
    public final View.AccessibilityDelegate delegate = new View.AccessibilityDelegate();

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        delegate.onInitializeAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityNodeInfo(View host, NodeInfoWrapper info) {
        // The wrapper is unwrapped to its platformNode, since the platform delegate only takes the
        // platform's own node info.
        delegate.onInitializeAccessibilityNodeInfo(host, info.platformNode);
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Returns the platform delegate's answer as to whether the action was handled.
        return delegate.performAccessibilityAction(host, action, args);
    }
}
