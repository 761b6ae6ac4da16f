/*
 * Adapts the platform AccessibilityNodeProvider to a TaskDispatcher. Lookups by virtual view id
 * and by focus type return the info of a holder the dispatcher supplies, or null when it supplies
 * none. Action requests are forwarded to the dispatcher unchanged.
 */
package accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import app.loader.TaskDispatcher;

import java.util.List;

public class NodeProviderBridge extends AccessibilityNodeProvider {
    public final TaskDispatcher bridge;

    public NodeProviderBridge(TaskDispatcher bridge) {
        this.bridge = bridge;
    }

    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        G.h_2 provider = bridge.getEmptyHolder(virtualViewId);
        if (provider == null) {
            return null;
        }
        return provider.info;
    }

    /**
     * Text search always returns null; the getClass call throws only when bridge is null.
     */
    @Override
    public final List findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        bridge.getClass();
        return null;
    }

    @Override
    public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
        // The dispatcher's boolean result is reported to the platform as whether the action was
        // handled.
        return bridge.handleActivityResult(virtualViewId, action, arguments);
    }

    @Override
    public final AccessibilityNodeInfo findFocus(int focusType) {
        // The focus type is passed to getEmptyHolderById as the lookup key.
        G.h_2 holder = bridge.getEmptyHolderById(focusType);
        if (holder == null) {
            return null;
        }
        return holder.info;
    }
}
