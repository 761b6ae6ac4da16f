/*
 * Fragment that shows one archived web page in a WebView, with a title and a progress view.
 * createView inflates the layout and configures the WebView. Binding then sets the title and loads
 * the controller's URL. ArchiveWebViewClient toggles the progress view and sends clicked links out
 * of the WebView. J writes the URL and title into the given bundle under the keys the controller
 * reads back, and performAnimation plays each ActionList at most once.
 */
package app.archive;

import actions.ActionList;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.assertions.Assertions;
import app.customize.DelayedPoster;
import app.database.PearlUtils;
import app.util2.AppUtils;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.AnimationEndListener;
import controller.fragment.AutoControllerFragment;
import controller.fragment.FragmentClickListener;
import controller.fragment.FragmentController;

@SuppressLint("SetJavaScriptEnabled")
public final class ArchiveBrowserFragment extends AutoControllerFragment<ArchiveBrowserController> {


    /**
     * These bundle keys are shared by the arguments, J and
     * ArchiveBrowserController.onFragmentShown.
     */
    protected static final String URL_TO_DISPLAY_KEY = "URL";

    protected static final String URL_TITLE_TO_DISPLAY_KEY = "URL_TITLE";
    /**
     * the inflated layout holder.
     */
    public DelayedPoster binding;

    @Override
    public void J(Bundle savedState) {
        Assertions.checkNotNull(savedState);
		ArchiveBrowserController controller =  this.controller; 
		Bundle arguments = controller.arguments;
		Assertions.checkNotNull(savedState);
		// An initialized controller holds the parsed URL and the title. Before that, the raw
		// strings are copied from the arguments, so the values are kept even when no user was
		// present at show time.
		if (controller.initialized) {
			savedState.putString(URL_TO_DISPLAY_KEY, controller.pageUrl.toString());
			savedState.putString(URL_TITLE_TO_DISPLAY_KEY, controller.pageTitle);
		}else {
			savedState.putString(URL_TO_DISPLAY_KEY, arguments.getString(URL_TO_DISPLAY_KEY));
			savedState.putString(URL_TITLE_TO_DISPLAY_KEY, arguments.getString(URL_TITLE_TO_DISPLAY_KEY));
		}
        super.J(savedState);
    }

	@Override
	public void bindControllerView(FragmentController controller, View rootView) {
		bindArchive((ArchiveBrowserController)controller);
	}

	/**
	 * Requires this fragment's controller to have pageUrl set, which onFragmentShown does before
	 * calling this. The title and URL come from this fragment's controller, while the WebView
	 * client is built with the controller passed in. The placeholder is hidden and the web view
	 * container shown before loading.
	 */
	public void bindArchive(ArchiveBrowserController controller) {
        binding.actionView.setOnClickListener(new FragmentClickListener(this, 0));
        AppUtils.setClickListeners((ViewGroup) binding.rootView, new FragmentClickListener(this, 0));
		((ViewGroup) binding.rootView).findViewById(R.id.infoSearch_placeholder).setVisibility(View.GONE);
        ((ViewGroup) binding.rootView).findViewById(R.id.web_view_container).setVisibility(View.VISIBLE);
        WebView webView = (WebView) ((ViewGroup) binding.rootView).findViewById(R.id.web_view);
        View progress = ((ViewGroup) binding.rootView).findViewById(R.id.progress);
        AutoResizeTextView title = (AutoResizeTextView)binding.titleView;
        title.setText(this.controller.pageTitle);
        title.setVisibility(View.VISIBLE);
        configureWebView(webView, progress, controller);
        webView.loadUrl(this.controller.pageUrl.toString());	
	}

	@Override
	public void refreshControllerView(FragmentController controller) {
		ArchiveBrowserController Archivecontroller = (ArchiveBrowserController)controller;
		
	}
	
    /**
     * Enables JavaScript and zoom. The client ties the progress view to page loads and keeps
     * clicked links out of this WebView.
     */
    public static void configureWebView(WebView webView, View progressBar, ArchiveBrowserController controller) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new ArchiveWebViewClient(progressBar, controller));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup comtainer, Bundle savedState) {
        // The WebView gets its settings here already, before bindArchive configures it again and
        // loads the URL.
        this.binding = new DelayedPoster(R.layout.web_info_search, inflater, comtainer);
        WebView webView = (WebView) ((ViewGroup) this.binding.rootView).findViewById(R.id.web_view);
        View progressBar = ((ViewGroup) this.binding.rootView).findViewById(R.id.progress);
        ArchiveBrowserController controller = this.controller;
        configureWebView(webView, progressBar, controller);
        return (ViewGroup) this.binding.rootView;
    }

	@Override
	public void performAnimation(ActionList params,AnimationEndListener listener) {
		// A missing action list is replaced by an empty one, so the played check below always has
		// an object to read.
		if (params == null) {
			PearlUtils
					.logSerializableTriple("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
			params=ActionList.empty();
		}

		// A list that has already played ends at once through the listener with null. Otherwise it
		// is marked played before being handed to C_2.U, so passing the same list again skips the
		// animation.
		if (params.played) {
			this.setAnimating(true);
			PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
			listener.onAnimationEnd(null);
			return;
		}else {
			this.setAnimating(true);
			params.played=true;
			C_2.U(m(), I.findViewById(R.id.infoSearch_root), params, listener);	
		}
	}
	@Override
	public void playAppearAnimation(View cachedRootView,ActionList params) {
		// Animations target the infoSearch_root view inside the cached root, not the cached root
		// itself.
		View actualRoot = cachedRootView.findViewById(R.id.infoSearch_root);
		super.playAppearAnimation(actualRoot, params);

	}

	@Override
	public void playOpeningAnimation(View cachedRootView) {
		View actualRoot = cachedRootView.findViewById(R.id.infoSearch_root);
		super.playOpeningAnimation(actualRoot);
	}

	@Override
	public FragmentController createController(Bundle arguments) {
		// The bundle is stored so that onFragmentShown and J can read the URL and title keys from
		// it.
		ArchiveBrowserController controller = new ArchiveBrowserController("ArchiveBrowserFragment");
		controller.arguments = arguments;
		return controller;
	}
}
