/*
 * Drives the avatar upload screen, whose state lives in a separate controller of type T.
 * createView inflates the layout, caches its views and binds to AvatarUploadService when the
 * controller has live data; onDestroyView undoes that binding and removes the layout listener. The
 * screen switches between a normal layout, with its button bar and controls, and an in-page web
 * image editor. showEditor opens the editor and resetEditor closes it, and both keep the editing
 * and webLoaded flags and the requested orientation in step. popBackStack reads those flags to
 * choose between web history, an exit confirmation and ordinary back navigation, while subclasses
 * supply the dialog tag, layout id and bindController.
 */
package app.avatar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import actions.ActionList;
import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.customize.ClickHandler;
import app.customize.ViewHolder;
import app.database.PearlUtils;
import app.net2.DrawableUtils;
import app.pincode.ConfirmDialog;
import app.promo.Dispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import app.util2.AppUtils;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.service.upload.AvatarUploadService;
import controller.fragment.AnimationEndListener;
import controller.fragment.AutoControllerFragment;
import controller.fragment.ControlledFragment;
import controller.fragment.UriNavigator;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Every method here reads the inherited controller through the AvatarUploadFragmentBase fields
 * (source, target, bound, uploadRequest), so T must extend that base.
 */
public abstract class AbstractAvatarFragment<T extends AvatarUploadFragmentBase> extends AutoControllerFragment<T>
    implements UriNavigator {
    /**
     * Set in createView; showEditor and resetEditor use its root without a null check, so they may
     * only run after createView.
     */
    public ViewHolder viewHolder;
    public View controlsBar;
    public Button actionButton;
    public ProgressBar progressBar;
    /**
     * Visible only while editing; resetEditor hides it again and loads about:blank.
     */
    public WebView webView;
    public View webContainer;
    /**
     * onDestroyView removes it from the my_emptyview_bottombar tree observer only when both the
     * view and the listener exist, then clears it.
     */
    public LayoutSizeListener layoutListener;
    /**
     * True from showEditor until resetEditor; while it is set, popBackStack asks for confirmation
     * instead of leaving.
     */
    public boolean editing = false;
    /**
     * Cleared both on entering and on leaving the editor; popBackStack uses web history only when
     * it is true and the WebView can go back.
     */
    public boolean webLoaded = false;

    /**
     * Any node that is not a SpaceProvider gives false; for a SpaceProvider the answer depends
     * only on its tree's ownership flag and the owner account's membership.
     */
    public static boolean isImageEditable(TreeNode source) {
        if (!(source instanceof SpaceProvider)) {
            return false;
        }
        PearlTree tree = ((SpaceProvider)source).getTree();
        return !tree.isOwnedAndEditable() && tree.getOwnerAccount().isMember();
    }

    /**
     * The identity comparison is valid because UploadTarget is an enum (its ordinal is saved in
     * onSaveInstanceState).
     */
    public final boolean isCustomizingExistingImage() {
        return controller.target == UploadTarget.CUSTOMIZE_EXISTING_IMAGE;
    }

    public abstract String getDialogTag();

    public abstract int getLayoutResId();

    /**
     * resetEditor calls prepareContent and then this method, so a subclass that reaches
     * resetEditor must override both, or the default throws.
     */
    public void resetContent() {
        throw new UnsupportedOperationException("not implemented");
    }

    public void prepareContent(AvatarUploadFragmentBase controller) {
        throw new UnsupportedOperationException("not implemented");
    }

    // =====
    // LIFE CYCLE
    // =====

    @Override
    public final void onDestroyView() {
        // Restores free rotation, undoing the sensor lock that showEditor may have set.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        // With no source, id 0 is used, so the client lookup below searches under NodeId(0L).
        NodeId nodeId = new NodeId(0L);
        TreeNode source = controller.source;
        if (source != null) {
            nodeId = source.id;
        }
        // Unbinds from the upload service and drops the client registered for this node
        if (controller.bound) {
            // The flag is cleared before unbinding, so this block runs at most once per binding
            // made in createView.
            controller.bound = false;
            SessionManager.instance.application.unbindService(controller.connection);
            AvatarUploadService service = controller.uploadService;
            ImageUploadCallbackStub client = controller.callback;
            // The service keeps a list of callbacks per node id; after this client is removed, an
            // empty list also loses its key, e.g. a list holding only this client disappears from
            // the map.
            HashMap clients = service.clientsByNode;
            if (client != null) {
                PearlUtils.toLogString("unregisterClient", client);
                if (clients.containsKey(nodeId)) {
                    ((List) clients.get(nodeId)).remove(client);
                    if (((List) clients.get(nodeId)).size() == 0) {
                        clients.remove(nodeId);
                    }
                }
            }
        }
        // viewHolder is null if createView never ran, and the listener is removed only when it was
        // registered.
        if (viewHolder != null) {
            final ViewGroup container = (ViewGroup) viewHolder.root;
            final View view = container.findViewById(R.id.my_emptyview_bottombar);
            if (view != null && layoutListener != null) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                layoutListener = null;
            }
        }
        super.onDestroyView();
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's and button's space in the layout, so hiding them
     * does not shift the views around them.
     */
    public final void setControlsVisible(boolean visible) {
        if (visible) {
            controlsBar.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            controlsBar.setVisibility(View.INVISIBLE);
            actionButton.setVisibility(View.INVISIBLE);
        }
    }

    public final void showEditor() {
        editing = true;
        webLoaded = false;
        // Locks rotation to the sensor form of the current orientation, so the screen may flip 180
        // degrees but cannot switch between portrait and landscape while editing; if neither check
        // matches, the orientation is left alone.
        if (ViewUtils.isPortrait(T())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (ViewUtils.isLandscape(T())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        viewHolder.leftButton.setVisibility(View.GONE);
        viewHolder.centerButton.setVisibility(View.GONE);
        viewHolder.rightButton.setVisibility(View.GONE);
        DrawableUtils.hideKeyboard(getActivity());
        setControlsVisible(true);
        // The listener is set each time the editor opens; resetEditor changes the button text but
        // does not replace this listener.
        actionButton.setOnClickListener(new ClickHandler(this, 1));
        final ViewGroup container = (ViewGroup) viewHolder.root;

        // my_button_bar and my_controls are used without null checks, so the layout must contain
        // them; the two empty views are optional.
        View bottomBar = container.findViewById(R.id.my_button_bar);
        bottomBar.setVisibility(View.GONE);

        View emptyBottomView = container.findViewById(R.id.my_emptyview_bottombar);
        if (emptyBottomView != null) {
            emptyBottomView.setVisibility(View.GONE);
        }
        View emptyToolbarView = container.findViewById(R.id.myemptyview_toolbar);
        if (emptyToolbarView != null) {
            emptyToolbarView.setVisibility(View.GONE);
        }

        View controls = container.findViewById(R.id.my_controls);
        controls.setVisibility(View.GONE);
        // use JS
        WebSettings webSettings = webView.getSettings();
        // JavaScript and zoom are enabled for the editor page, and cookies are synced before
        // loadUrl below runs.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        AppUtils.syncCookies(webView.getContext());

        // The client is installed before loadUrl so it also sees the first page load.
        webView.setWebViewClient(new WebClientDelegate(this, 0));

        webView.setVisibility(View.VISIBLE);
        webContainer.setVisibility(View.VISIBLE);
        // The base URL is joined directly to "editimage", with no separator added, so the base is
        // expected to end with a slash.
        String baseUrl = SessionManager.instance.storageManager.getBaseUrl();
        String url;
        if (controller.target == UploadTarget.CUSTOMIZE_EXISTING_IMAGE) {
            UploadRequest uploadRequest = controller.uploadRequest;
            // Only a customize-existing-image request with a description uses the media form; a
            // missing request, a null description or any other target falls back to the pearlId
            // form.
            String mediaParam = uploadRequest == null ? null : uploadRequest.description; //encoded
            if (mediaParam == null) {
                url = new StringBuilder(baseUrl).append("editimage?pearlId=").append(controller.source.id).toString();
            } else {
                PearlUtils.toLogString("Editing exiting image. Original url: ", mediaParam);
                url = baseUrl + "editimage/media?encodedMediaParam=" + mediaParam;
            }
        } else {
            url = new StringBuilder(baseUrl).append("editimage?pearlId=").append(controller.source.id).toString();
        }
        webView.loadUrl(url);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The same five keys are written either way: from the live controller when it has data, or
        // copied from the original arguments, so a fragment restored without live data can be
        // saved again unchanged.
        BaseBundle args = controller.arguments;

        if (controller.hasLiveData) {
            TreeNode source = controller.source;
            if (source != null) {
                // With a null source, the live branch writes no id keys, only the two ordinals.
                PearlTree tree = source.model;
                outState.putInt("NODE_ID", (int) source.id.value);
                outState.putInt("TREE_ID", (int) tree.getTreeId().value);
                outState.putInt("ASSO_ID", (int) tree.getOwnerId().value);
            }
            // Enum ordinals are stored, so reordering DisplayMode or UploadTarget changes what a
            // saved state restores to.
            outState.putInt("CONTEXT", controller.mode.ordinal());
            outState.putInt("SAVE_CONTEXT", controller.target.ordinal());
        } else {
            outState.putInt("NODE_ID", args.getInt("NODE_ID"));
            outState.putInt("TREE_ID", args.getInt("TREE_ID"));
            outState.putInt("ASSO_ID", args.getInt("ASSO_ID"));
            outState.putInt("CONTEXT", args.getInt("CONTEXT"));
            outState.putInt("SAVE_CONTEXT", args.getInt("SAVE_CONTEXT"));
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Binds only when there is live data and no existing binding; BIND_AUTO_CREATE creates the
        // service if needed, and the application context matches the one onDestroyView unbinds
        // from.
        if (controller.hasLiveData && !controller.bound) {
            Context context = SessionManager.instance.application;
            context.bindService(new Intent(context, AvatarUploadService.class), controller.connection, Context.BIND_AUTO_CREATE);
        }

        // Always inflates fragment_avatar, not getLayoutResId(); the container parameter is then
        // reused to hold the inflated root.
        viewHolder = new ViewHolder(R.layout.fragment_avatar, inflater, container);
        container = (ViewGroup) viewHolder.root;

        viewHolder.imageView = container.findViewById(R.id.imageView);
        webContainer = container.findViewById(R.id.web_container);
        webView = container.findViewById(R.id.web_view);
        controlsBar = container.findViewById(R.id.layout_controls);
        actionButton = container.findViewById(R.id.action_button);
        progressBar = container.findViewById(R.id.progress_bar);

        viewHolder.leftButton.setVisibility(View.GONE);
        viewHolder.centerButton.setVisibility(View.GONE);
        viewHolder.rightButton.setVisibility(View.GONE);

        return container;
    }

    @Override
    public final void navigate(BaseFragmentActivity activity, Uri uri, boolean isResultOk) {
        PearlUtils.toLogString("result customize avatar ok with uri ", uri);
        if (isResultOk) {
            // The image is checked only when asked (a file handed over with its uri is not). If
            // the decoded options show no image data, an error dialog is shown and the step does
            // not change.
            BitmapFactory.Options options = android.support.v4.media.session.a_2.readImageBounds(activity, uri);
            Objects.requireNonNull(options);
            boolean isDataPresent = android.support.v4.media.session.a_2.hasImage(options);
            if (!isDataPresent) {
                ViewUtils.showDialog(getActivity().getSupportFragmentManager(), getDialogTag());
                return;
            }
        }
        // This point is reached when the check passes and also when isResultOk is false, so the
        // step advances in both cases.
        controller.imageUri = uri;
        controller.setStep(UploadStep.STEP_IMAGE_SELECTED);
    }

    @Override
    public void popBackStack() {
        // Back is handled in order: web history first, then an exit confirmation while editing,
        // and otherwise ordinary back navigation is allowed.
        if (webLoaded && webView.canGoBack()) {
            webView.goBack();
        } else if (editing) {
            ConfirmDialog dialog = ConfirmDialog.createFromResources(R.string.editimage_alert_exit_title,
                R.string.editimage_alert_exit_message, R.string.editimage_alert_exit_confirm,
                new Dispatcher(this, 4));
            dialog.show(getActivity().getSupportFragmentManager(), getDialogTag());
        } else {
            ControlledFragment.setBackNavigation(true);
        }
    }

    @Override
    public final void playAppearAnimation(View view, ActionList animParams) {
        // Both animation hooks retarget to the scroll_view child, so the content animates rather
        // than the whole root view.
        view = view.findViewById(R.id.scroll_view);
        super.playAppearAnimation(view, animParams);
    }

    @Override
    public final void playOpeningAnimation(View view) {
        view = view.findViewById(R.id.scroll_view);
        super.playOpeningAnimation(view);
    }

    @Override
    public final void performAnimation(ActionList actionList, AnimationEndListener listener) {
        // A null list is replaced with an empty one so the performed flag below can be read and
        // set.
        if (actionList == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
            actionList = ActionList.empty();
        }

        // Each ActionList animates once: it is marked performed before starting, and a later call
        // reports the end straight away with a null argument, although setAnimating(true) is still
        // called on that path.
        if (actionList.performed) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
            return;
        }

        setAnimating(true);
        actionList.performed = true;
        com.google.android.gms.internal.play_billing.C_2.U(getContext(), getView().findViewById(R.id.scroll_view), actionList,
            listener);
    }

    /**
     * Reverses showEditor. The subclass hooks rebuild the content, the native bars and controls
     * return, the WebView is hidden and blanked, rotation is unlocked and both flags are cleared.
     */
    public final void resetEditor() {
        prepareContent(controller);
        resetContent();
        progressBar.setVisibility(View.INVISIBLE);
        actionButton.setText(R.string.appual_action);
        actionButton.setVisibility(View.VISIBLE);

        final ViewGroup container = (ViewGroup) viewHolder.root;
        View bottomBar = container.findViewById(R.id.my_button_bar);
        bottomBar.setVisibility(View.VISIBLE);
        View emptyBottomView = container.findViewById(R.id.my_emptyview_bottombar);
        if (emptyBottomView != null) {
            emptyBottomView.setVisibility(View.VISIBLE);
        }
        View emptyToolbarView = container.findViewById(R.id.myemptyview_toolbar);
        if (emptyToolbarView != null) {
            emptyToolbarView.setVisibility(View.VISIBLE);
        }
        View controls = container.findViewById(R.id.my_controls);
        controls.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        webContainer.setVisibility(View.GONE);
        // Loading about:blank replaces the editor page, so it does not keep running while hidden.
        webView.loadUrl("about:blank");

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);

        editing = false;
        webLoaded = false;
    }

    @Override
    public final void bindControllerView(controller.fragment.FragmentController controller, View view) {
        setupLayout((AvatarUploadFragmentBase) controller, view);
    }

    /**
     * main_background is searched from the root view, so it can be found outside this fragment's
     * own hierarchy; after padding and margins are cleared, the controller goes to the subclass.
     */
    public final void setupLayout(AvatarUploadFragmentBase controller, View view) {
        // Removes the padding and margins around the content
        LinearLayout scrollView = (LinearLayout) view.getRootView().findViewById(R.id.main_background);
        if (scrollView != null) scrollView.setPadding(0, 0, 0, 0);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.scroll_view);
        if (linearLayout != null) {
            ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            }
            // setLayoutParams is called again so the changed margins take effect in a new layout
            // pass.
            linearLayout.setLayoutParams(layoutParams);
        }
        bindController(controller);
    }

    public abstract void bindController(AvatarUploadFragmentBase controller);
}
