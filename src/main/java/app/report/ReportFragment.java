/*
 * Shows a report page in a WebView inside a panel fragment and keeps that WebView across view
 * recreation. E detaches the WebView from its parent, createView then moves it into the new layout
 * or builds and configures a fresh one, and D destroys it. The page calls back through a
 * ReportBridge registered as reportAndroid. Animations run on the container view, at most once per
 * ActionList.
 */
package app.report;

import com.lansano.pearldroid.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.C_2;

import actions.ActionList;
import app.avatar.WebClientDelegate;
import app.database.PearlUtils;
import app.loader.TaskDispatcher;
import app.profile.ClickHandler;
import app.settings2.PlainWebChromeClient;
import app.util2.AppUtils;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;

public class  ReportFragment  extends ControlledFragment<ReportPanelOpener> {

	public WebView webView;

	@Override
	public final void D() {
		WebView wv = webView;
		if(wv != null){
			// Nulling the field after destroy makes a later createView build a new WebView instead
			// of reusing a destroyed one.
			wv.destroy();
			webView = null;
		}
		super.D();
	}

	@Override
	public final void E() {
		WebView wv = webView;
		if(wv != null){
			// A View can have only one parent, so removing it here lets createView add the same
			// instance to its new container.
			ViewGroup wvParent = (ViewGroup) wv.getParent();
			if(wvParent != null)
				wvParent.removeView(webView);
		}
		super.E();
	}

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View layout = AppUtils.inflateLayout(inflater, container, R.layout.profile_fragment, this);

        AppUtils.setClickListeners(layout, new ClickHandler(this, 9));

        ViewGroup webViewContainer = layout.findViewById(R.id.vtag_webView);
        WebView wv = webView;
        if (wv != null){
            // Reuse the existing WebView by moving it into the new layout
            ViewGroup currentParent = (ViewGroup) wv.getParent();
            if (currentParent != null)
                currentParent.removeView(wv);
            webViewContainer.addView(webView);
        }else {
            // On first creation the WebView comes from the inflated layout; JavaScript is enabled
            // so the page can reach the bridge added below.
            webView = layout.findViewById(R.id.bridgeWebView);
            WebClientDelegate webViewClient = new WebClientDelegate(new TaskDispatcher(this, 18));
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(new PlainWebChromeClient());
            ReportBridge bridge = new ReportBridge();
            bridge.fragment = this;
            webView.addJavascriptInterface(bridge, "reportAndroid");
            // The page loads only on first creation; a reused WebView keeps its loaded page and
            // state.
            webView.loadUrl(controller.url);
        }

		TextView refreshTitle = layout.findViewById(R.id.titleView);
		refreshTitle.setText(R.string.report);
		refreshTitle.setVisibility(View.VISIBLE);
		View removeBtn = layout.findViewById(R.id.vtag_pro_btn_close);
		removeBtn.setOnClickListener(new ClickHandler(this, 9));

		return layout;
	}

	@Override
	public final void playAppearAnimation(View layout, ActionList animParams) {
		super.playAppearAnimation(layout.findViewById(R.id.container), animParams);
	}

	@Override
	public final void playOpeningAnimation(View layout) {
		super.playOpeningAnimation(layout.findViewById(R.id.container));
	}

	@Override
	public final void performAnimation(ActionList animParams, AnimationEndListener listener) {
		if (animParams == null) {
			PearlUtils.logSerializableTriple("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
			animParams = ActionList.empty();
		}

		// c marks an ActionList whose animation has already run, so a second call ends at once by
		// calling the listener with null.
		if (animParams.c) {
			setAnimating(true);
			PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
			listener.onAnimationEnd(null);
		} else {
			setAnimating(true);
			animParams.c = true;
            View v = I.findViewById(R.id.container);
            C_2.U(m(), v, animParams, listener);
		}
	}

}
