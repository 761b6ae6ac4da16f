/*
 * Runs one of two deferred actions chosen by type. Type 0 treats target as an AvatarController and
 * pops the back fragment; any other type treats target as an ImageClickBridge and applies flag to
 * its WebView's parent-interception setting. The target object must match the type, or the cast
 * fails.
 */
package app.avatar;

import app.core.SessionManager;
import app.velnolix.VelnoLixFragment;
import app.calvezo.ImageClickBridge;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;

public final class DeferredRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final boolean flag;

    public DeferredRunnable(Object target, boolean flag, int type) {
        this.type = type;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                FragmentController controller = (AvatarController) target;
                // When the controller has no fragment, the flag is left as it is, but the pop
                // still runs.
                boolean lastFragment = controller.findFragment() == null;
                // The back-navigation flag is cleared only when requested, the fragment is found,
                // and the previous one is a VelnoLixFragment.
                if (flag && !lastFragment && controller.findPreviousFragment() instanceof VelnoLixFragment) {
                    ControlledFragment.setBackNavigation(false);
                }
                SessionManager.instance.executor.popBackFragment(true);
                return;
            }
            default: {
                WebViewCustom webView = ((ImageClickBridge) target).webView;
                // The bridge's WebView may be null, in which case nothing happens.
                if (webView != null) {
                    webView.setShouldPreventParentInterception(flag);
                }
                return;
            }
        }
    }
}
