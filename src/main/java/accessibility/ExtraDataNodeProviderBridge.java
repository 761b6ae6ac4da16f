/*
 * A NodeProviderBridge whose addExtraDataToAccessibilityNodeInfo adds nothing to the node. Its
 * only effect is the getClass call, which throws if bridge is null.
 */
package accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import app.loader.TaskDispatcher;

public final class ExtraDataNodeProviderBridge extends NodeProviderBridge {

    public ExtraDataNodeProviderBridge(TaskDispatcher bridge) {
        super(bridge);
    }

    @Override
    public final void addExtraDataToAccessibilityNodeInfo(int virtualViewId, AccessibilityNodeInfo info, String extraDataKey, Bundle arguments) {
        bridge.getClass();
    }
}
