/*
 * Shows the controller's URL in a WebView with JavaScript and zoom enabled. Page navigation goes
 * to a client delegate built around a dispatcher for this fragment, and a bridge object is
 * registered under the name saveAndroid. The screen has a fixed title and back handlers with code
 * 5. As in the other popups here, the animation overrides target the popup child view, and an
 * action list plays only once.
 */
package app.settings2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lansano.pearldroid.R;
import com.google.android.gms.internal.play_billing.C_2;

import actions.ActionList;
import app.avatar.WebClientDelegate;
import app.database.PearlUtils;
import app.dispatch4.ActionDispatcher;
import app.profile.ClickHandler;
import app.util2.AppUtils;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;

/** Shows the screen's page in a WebView. */
public class WebViewFragment extends ControlledFragment<WebViewScreen> {

    /**
     * Assigned in createView, so it is null before the view exists.
     */
    public WebView webView;

    @Override
    public final View createView(
            final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view inflated here is not used.
        inflater.inflate(R.layout.web_screen_layout, container, false);
        View contentView =
                AppUtils.inflateLayout(inflater, container, R.layout.web_screen_layout, this);
        // setClickListeners binds this handler to the content view's clickable views. The back
        // button gets its own handler with the same code further down.
        ClickHandler handler = new ClickHandler(this, 5);
        AppUtils.setClickListeners(contentView, handler);

        webView = contentView.findViewById(R.id.web_screen_web_view);

        WebClientDelegate webClientDelegate = new WebClientDelegate(new ActionDispatcher(this, 11));
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled for the page to call the bridge registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webView.setWebViewClient(webClientDelegate);
        webView.setWebChromeClient(new PlainWebChromeClient());
        // controller.url must be set before this view is built, because WebViewScreen does not
        // assign it itself.
        webView.loadUrl(controller.url);

        JsBridge bridge = new JsBridge();
        bridge.fragment = this;
        // The page reaches the bridge as a global named saveAndroid. Only methods annotated with
        // @JavascriptInterface, here performClick, are callable from it.
        webView.addJavascriptInterface(bridge, "saveAndroid");

        TextView titleView = contentView.findViewById(R.id.bar_title);
        titleView.setText(R.string.user_account_page_title);
        titleView.setVisibility(View.VISIBLE);

        contentView.findViewById(R.id.back_button).setOnClickListener(new ClickHandler(this, 5));

        return contentView;
    }

    /** The page changed or was submitted (anything but a save): the screen is refreshed. */
    public final void onBrowserEvent() {
        // Redraws the fragment's view after a page event.
        refreshView();
    }

    @Override
    public final void playAppearAnimation(View view, ActionList params) {
        super.playAppearAnimation(view.findViewById(R.id.popup), params);
    }

    @Override
    public final void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(R.id.popup));
    }

    @Override
    public final void performAnimation(ActionList params, AnimationEndListener listener) {
        // A null list is logged and replaced by an empty one, so its performed flag can be used.
        if (params == null) {
            PearlUtils.logSerializableTriple(
                    "null animParams for fragment ",
                    controller.tag,
                    ". Using a Void placeholder.");
            params = ActionList.empty();
        }

        // An already performed list finishes at once through the listener with a null argument.
        if (params.performed) {
            setAnimating(true);
            PearlUtils.logSerializable(
                    "Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
            return;
        }

        setAnimating(true);
        // Only perform the animations once
        params.performed = true;
        // The list is marked as performed just before it starts, so a repeat call ends
        // immediately.
        C_2.U(m(), I.findViewById(R.id.popup), params, listener);
    }
}
