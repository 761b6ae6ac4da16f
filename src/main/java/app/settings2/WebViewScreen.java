/*
 * Controller for the web page fragment. On navigation, it creates a WebViewFragment whose
 * arguments carry the controller id under "CONTROLLER_ID", then passes it with the content
 * container id and a debug tag to the helper. url must be assigned before that fragment builds its
 * view.
 */
package app.settings2;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import app.activity.BaseFragmentActivity;
import actions.ActionList;
import controller.fragment.FragmentController;

/**
 * Screen showing a web page in a WebView.
 */
public final class WebViewScreen extends FragmentController {

    /**
     * Loaded by WebViewFragment.createView. It is null unless the caller sets it.
     */
    public String url;

    public WebViewScreen(String analyticsLabel, ActionList params) {
        super(analyticsLabel, params);
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity activity) {
        Bundle bundle = c0_2.k(controllerId, "CONTROLLER_ID");
        WebViewFragment controlledFragment = new WebViewFragment();
        controlledFragment.setArguments(bundle);

        String TAG = "ManageNotificationFragment"; // tag debug entry for fragment
        C_2.c(controlledFragment, activity, android.R.id.content, TAG);
    }
}
