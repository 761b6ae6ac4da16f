/*
 * Shows an in-app browser where the user types a url or search words and saves the page shown,
 * with its state kept in an AddPageState controller. createView builds the WebView, the
 * UrlBarController that turns typed text into a url or a search, and the CreationButtonState that
 * holds the save button. In status 2 it loads the controller's url at once and hides the input
 * form. refreshNavigation is the one place that reads the controller's creating, created and
 * failure flags and updates the history buttons, url text, error view and save button.
 * onViewDestroyed releases the WebView and cancels the loader's pending task.
 */
package app.browser;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.HashMap;

import app.runnable.ActionRunnable;
import app.activity.BaseFragmentActivity;
import app.avatar.WebClientDelegate;
import app.collection2.AnimatedFragment;
import app.contacts.EditorActionDispatcher;
import app.core.SessionManager;
import app.data3.DataHelper;
import app.database.PearlUtils;
import app.editor.TaggedCallback;
import app.graph.node.NodeCallback;
import callbacks.CallbackRunnable;
import app.handlers.UrlTextWatcher;
import app.net2.DrawableUtils;
import app.message.MessageDuration;
import app.pincode.MessageDialog;
import app.profile.FocusChangeHandler;
import app.settings2.PlainWebChromeClient;
import app.velnolix.ActionClickListener;
import app.tree.EditablePage;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import app.util.BitUtils;
import app.util2.AppUtils;
import com.lansano.pearldroid.R;
import controller.fragment.FragmentController;
import download.DownloadRequest;
import fragment.ClickHandler;

@SuppressLint("SetJavaScriptEnabled")
public final class AddPageBrowserFragment extends AnimatedFragment<AddPageState> {
    /**
     * Created in createView and destroyed in onViewDestroyed; the navigation listeners and
     * UrlBarController.submit reach the page through this field.
     */
    public WebView webView;
    public View contentView;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public View progressView;
    public UrlBarController urlBar;
    public CreationButtonState toolbar;
    /**
     * True when the keyboard should open on the next onResume; it is set outside status 2 and
     * cleared once the keyboard shows.
     */
    public boolean creationPending;
    public SupportedSites loader;
    /**
     * Static, so it outlives this fragment: refreshNavigation sets it to the page title once a
     * creation succeeds.
     */
    public static String sourceTitle;

    @Override
    public boolean shouldAnimate() {
        return !controller.creating;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_webpage_add_browser, container, false);

        DrawableUtils.setAdjustPan(getBaseActivity());

        webView = (WebView) view.findViewById(R.id.webpage_content);
        WebClientDelegate webViewClient = new WebClientDelegate(new ActionRunnable(this, 14));
        WebSettings webSettings = webView.getSettings();
        // JavaScript, zoom and mixed content settings are the same as those of
        // BaseBrowserActivity's WebView.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new PlainWebChromeClient());
        AppUtils.syncCookies(webView.getContext());

        contentView = view.findViewById(R.id.webpage_container);
        DataHelper loadCallback = new DataHelper(this, 11);
        SupportedSites supportedSites = new SupportedSites();
        supportedSites.webView = webView;
        supportedSites.loadCallback = loadCallback;
        loader = supportedSites;

        // Status 2 loads a given url instead of waiting for input, so the keyboard is wanted only
        // in the other statuses.
        creationPending = !(controller.status == 2);

        backButton = (ImageButton) view.findViewById(R.id.webpage_nav_back);
        // Action codes: 0 goes back, 2 forward, 3 reloads and 1 clears the url text.
        backButton.setOnClickListener(new NavigationClickListener(this, 0));
        forwardButton = (ImageButton) view.findViewById(R.id.webpage_nav_forward);
        forwardButton.setOnClickListener(new NavigationClickListener(this, 2));

        View reloadUrlButton = view.findViewById(R.id.webpage_nav_url_reload);
        reloadUrlButton.setOnClickListener(new NavigationClickListener(this, 3));

        // The stop button gets no listener here; UrlBarController only toggles its visibility.
        View stopLoadingButton = view.findViewById(R.id.webpage_nav_url_stop);

        View clearButton = view.findViewById(R.id.webpage_nav_url_clear);
        clearButton.setOnClickListener(new NavigationClickListener(this, 1));

        EditText urlInput = (EditText) view.findViewById(R.id.webpage_nav_url_input);
        editText = urlInput;

        TaggedCallback eventListener = new TaggedCallback(this, 9);
        UrlBarController urlBarController = new UrlBarController();
        // Starting as empty with no url flag means the first updateState that finds text sees a
        // change and refreshes the view.
        urlBarController.empty = true;
        urlBarController.urlOverrides = new HashMap<>();
        urlBarController.urlInput = urlInput;
        urlBarController.reloadButton = reloadUrlButton;
        urlBarController.clearButton = clearButton;
        urlBarController.stopButton = stopLoadingButton;
        urlBarController.host = eventListener;
        // Tapping the bar selects the whole url, so typing replaces it.
        urlInput.setSelectAllOnFocus(true);
        urlBarController.urlInput.setOnEditorActionListener(new EditorActionDispatcher(urlBarController, 12));
        urlBarController.urlInput.addTextChangedListener(new UrlTextWatcher(urlBarController, 4));
        urlBarController.urlInput.setOnFocusChangeListener(new FocusChangeHandler(urlBarController, 5));
        // Focus is taken at once; refreshNavigation leaves the text of a focused bar alone.
        urlBarController.urlInput.requestFocus();
        urlBar = urlBarController;

        Button actionButton = (Button) view.findViewById(R.id.webpage_nav_tree_select);
        View creationProgress = view.findViewById(R.id.webpage_creation_progress);

        AddPageState state = controller;
        String initialUrl = state.url;
        // titles maps a url to the text shown for it; that text is used instead when present.
        String mappedUrl = (String) state.titles.get(initialUrl);
        if (mappedUrl != null) {
            initialUrl = mappedUrl;
        }

        NodeCallback nodeCallback = new NodeCallback(this, 13);
        BaseFragmentActivity activity = getBaseActivity();

        CreationButtonState buttonState = new CreationButtonState();
        buttonState.url = sourceTitle;
        buttonState.creationCallback = nodeCallback;
        buttonState.urlBar = urlBar;
        buttonState.actionButton = actionButton;
        actionButton.setOnClickListener(new ClickHandler(buttonState, 4));
        buttonState.activity = activity;
        buttonState.progressView = creationProgress;
        buttonState.url = initialUrl;
        // A non-null currentUrl keeps refreshNavigation from choosing any label, which hides the
        // button.
        buttonState.currentUrl = initialUrl;
        // Size the button for its longest label
        String longestText = null;
        int longestLength = 0;
        // Every label type is tried and the longest kept, so the measured width fits each label
        // refreshNavigation may set and the button does not resize when its text changes.
        for (int i : BitUtils.values(3)) {
            String text = buttonState.getButtonLabel(i);
            if (text.length() > longestLength) {
                longestLength = text.length();
                longestText = text;
            }
        }
        actionButton.setText(longestText);
        // Spec 0 is MeasureSpec.UNSPECIFIED, so the measured width is the text's natural width; 20
        // pixels are added as margin.
        actionButton.measure(0, 0);
        actionButton.setWidth(actionButton.getMeasuredWidth() + 20);
        toolbar = buttonState;

        // Despite its name this is the webpage_error view: refreshNavigation shows it when idle or
        // after a failure and hides it while creating or once created.
        progressView = view.findViewById(R.id.webpage_error);
        progressView.setOnClickListener(new ActionClickListener(this, this));

        // With no url there is nothing to show yet; submit makes the WebView visible 500 ms after
        // the first load starts.
        if (controller.url == null) {
            webView.setVisibility(View.GONE);
        }

        // Status 2: hide the input components and load the controller's url at once.
        if (controller.status == 2) {
            view.findViewById(R.id.AddPearl_components).setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);

            if (!ViewUtils.useScaledOffset) {
                view.findViewById(R.id.AddPearl_components_wrapper).setVisibility(View.GONE);
            }

            state = controller;
            String title = state.url;
            String mapped = (String) state.titles.get(title);
            if (mapped != null) {
                title = mapped;
            }
            String url = controller.url;
            // Maps the displayed text back to the real url, so submit, which looks its target up
            // in urlOverrides, can load controller.url rather than the text.
            urlBar.urlOverrides.put(title, url);
            toolbar.urlBar.urlInput.setText(toolbar.url);
            // submit puts the resolved target in the bar and starts loading it.
            urlBar.submit();
            // Only in this status does createView set a download listener.
            webView.setDownloadListener(new BrowserDownloadListener(this, 1));
            controller.getClass();
        }

        return view;
    }

    @Override
    public void onViewDestroyed() {
        // The WebView is detached from its parent first, so it is no longer in the view tree when
        // destroyed.
        ViewGroup mainContainer = (ViewGroup) getView().findViewById(R.id.MainContainer_id);
        mainContainer.removeView(webView);
        webView.destroy();
        // A null input makes later refreshButtons calls return at once.
        urlBar.urlInput = null;
        SupportedSites loader = this.loader;
        // Cancels a pending delayed task so its runnable cannot fire against a destroyed view,
        // then drops both of its references.
        DownloadRequest delayedTask = loader.delayedTask;
        if (delayedTask != null) {
            Handler handler = (Handler) delayedTask.handler;
            if (handler != null) {
                handler.removeCallbacks((CallbackRunnable) delayedTask.runnable);
                delayedTask.handler = null;
                delayedTask.runnable = null;
            }
            loader.delayedTask = null;
        }
        // Drops the loader's callback into this fragment.
        loader.loadCallback = null;
    }

    @Override
    public FragmentController createController(Bundle args) {
        return null;
    }

    @Override
    public void bindControllerView(FragmentController rawController, View view) {
        AddPageState controller = (AddPageState) rawController;
    }

    @Override
    public void refreshControllerView(FragmentController rawController) {
        AddPageState controller = (AddPageState) rawController;
        refreshNavigation();
    }

    /**
     * Rebuilds the navigation and save controls from the controller's state; refreshControllerView
     * and AddPageState call it whenever that state may have changed.
     */
    public void refreshNavigation() {
        backButton.setEnabled(webView.canGoBack());
        forwardButton.setEnabled(webView.canGoForward());
        UrlBarController urlBar = this.urlBar;
        AddPageState pageState = controller;
        String pageUrl = pageState.url;
        String pageTitle = (String) pageState.titles.get(pageUrl);
        if (pageTitle != null) {
            pageUrl = pageTitle;
        }
        // A focused bar keeps its text, so the user's typing is not overwritten.
        if (!urlBar.urlInput.hasFocus()) {
            urlBar.urlInput.setText(pageUrl);
            urlBar.updateState();
        }
        String text = null;
        // The flags are checked in the order creating, created, failedServer, failedClient, and
        // only the first one set applies.
        if (controller.creating) {
            PearlUtils.toLogString("creation in progress");
            progressView.setVisibility(View.INVISIBLE);
            toolbar.creating = true;
        } else if (controller.created) {
            PearlUtils.toLogString("creation success");
            progressView.setVisibility(View.INVISIBLE);
            toolbar.creating = false;
            toolbar.created = true;
            AddPageState addPageState = controller;
            TreeNode pearl = addPageState.pearl;
            if (pearl instanceof EditablePage) {
                sourceTitle = ((EditablePage) pearl).model2.pageTitle;
            }
            int treeId = addPageState.treeId;
            // A message is shown only for a positive tree id.
            if (treeId > 0) {
                SessionManager.instance.feedManager.showMessage(
                        getBaseActivity(),
                        treeId,
                        MessageDuration.TEMPORARY,
                        0);
            }
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            AddPageState state = controller;
            startRemovalAnimation(state.pearl, state.pageData);
        } else if (controller.failedServer) {
            PearlUtils.toLogString("creation failed server");
            progressView.setVisibility(View.VISIBLE);
            toolbar.creating = false;
            MessageDialog.newInstance(R.string.save_failed_server_title, R.string.fastweb_errormessage, R.string.ok, null).show(getBaseActivity().getSupportFragmentManager(), "AddPageBrowserFragment");
            // The flag is cleared after the dialog, so one failure shows one dialog even if the
            // view refreshes again.
            controller.failedServer = false;
        } else if (controller.failedClient) {
            PearlUtils.toLogString("creation failed client");
            progressView.setVisibility(View.VISIBLE);
            toolbar.creating = false;
            MessageDialog.newInstance(0, R.string.save_failed_client, R.string.ok, null).show(getBaseActivity().getSupportFragmentManager(), "AddPageBrowserFragment");
            controller.failedClient = false;
        } else {
            progressView.setVisibility(View.VISIBLE);
            toolbar.creating = false;
        }
        // Recomputes the url state and which one of clear, stop and reload shows.
        this.urlBar.refreshButtons();
        CreationButtonState toolbar = this.toolbar;
        Button button = toolbar.actionButton;
        // A label is chosen only without a currentUrl: an empty bar with a url gives type 3, text
        // that looks like a url type 2, other text type 1, and an empty bar without a url no
        // label.
        if (toolbar.currentUrl == null) {
            UrlBarController urlBarController = toolbar.urlBar;
            boolean empty = urlBarController.empty;
            if (empty && toolbar.url != null) {
                text = toolbar.getButtonLabel(3);
            } else if (!empty) {
                if (urlBarController.looksLikeUrl) {
                    text = toolbar.getButtonLabel(2);
                } else {
                    text = toolbar.getButtonLabel(1);
                }
            }
        }
        toolbar.progressView.setVisibility(toolbar.creating ? View.VISIBLE : View.GONE);
        if (text == null) {
            // Without a label the button is removed from the layout.
            button.setVisibility(View.GONE);
            return;
        }
        if (!toolbar.creating && !toolbar.created) {
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            return;
        }
        // While creating or once created the button keeps its space but is hidden, so the row does
        // not shift.
        button.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The WebView's history goes into the same bundle that onViewStateRestored reads back.
        webView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // The keyboard opens on the first resume after creationPending is set, and not again until
        // it is set anew.
        if (creationPending) {
            creationPending = false;
            DrawableUtils.showKeyboard(editText);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView's processing together with the fragment.
        webView.onPause();
    }

    @Override
    public void onOpenAnimationEnd(View view) {
        // Set again after the open animation, so outside status 2 the next resume opens the
        // keyboard.
        creationPending = !(controller.status == 2);
        refreshView();
    }
}
