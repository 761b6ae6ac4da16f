/*
 * Hosts the note editor: a web view with an editable page, a title field capped at 255 characters,
 * a formatting toolbar and a publish button, all wired to a NoteEditorController. createView
 * builds the views and must run before bindController. bindController connects the controller and
 * the web-view editor, restores state after recreation and sets toolbar visibility from the spirit
 * setting and the premium level. onStepChanged turns each controller step into UI state: spinner,
 * removal animation, retry alert or ready. Leaving goes through popBackStack, which asks the page
 * for its content and lets a JsCallbackDispatcher decide between a confirm dialog and closing.
 */
package app.note.edit;

import app.webeditor.EditorTask;

import app.navigation2.RecyclerChildHelper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansano.pearldroid.ui.pelnodor.buttons.TextToolSwitchButton;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;
import com.lansano.pearldroid.ui.note.PublishButton;
import com.google.android.gms.internal.play_billing.C_2;

import app.activity.BaseFragmentActivity;
import app.collection2.AnimatedFragment;
import app.content.ContentHost;
import app.core.SessionManager;
import app.customize.ClickHandler;
import app.database.PearlUtils;
import app.dispatch.Callback;
import app.message.MessageDuration;
import app.pincode.ConfirmDialog;
import app.pincode.MessageDialog;
import app.velnolix.ActionClickListener;
import app.state.UserSpaces;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import app.util2.ActionPolicy;
import app.calvezo.EditorController;
import app.calvezo.FocusListener;
import app.calvezo.JsBridge;
import app.calvezo.JsMethodCallback;
import app.calvezo.PlainEditorController;
import app.webeditor.EditorStep;
import app.webeditor.WebEditorBase;
import toolbar.SubContentButton;
import toolbar.ToolbarViews;
import toolbar.ImageInsertCommand;
import app.net2.DrawableUtils;

import pelnodor.ToolbarClickConsumer;

import controller.fragment.FragmentController;

public final class NoteEditorFragment extends AnimatedFragment<NoteEditorController> implements ContentHost {

    /**
     * Sticky: set once by isContentChanged and never cleared in this class, so later edits that
     * remove text still count as changed.
     */
    public boolean hasContent = false;
    /** Cleared when a confirm dialog of this editor is cancelled. */
    public boolean dialogShowing;
    public ToolbarViews views;
    public PlainEditorController editor;
    public WebViewCustom webView;
    /**
     * Non-null only when createView received a saved instance bundle; bindController uses it to
     * reset the page flags.
     */
    public Bundle savedState;

    @Override
    public final View createView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131427450, container, false);
        savedState = savedInstanceState;
        final Activity activity = getActivity();
        Activity host = getActivity();
        // The portrait lock is applied only when useScaledOffset is
        // false, and orientation is released to FULL_USER on success or when popped.
        if (!ViewUtils.useScaledOffset) {
            host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // The window shrinks when the keyboard opens, so the
        // editor stays above it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The web view is configured before PlainEditorController wraps it.
        webView = (WebViewCustom) rootView.findViewById(2131230800);
        webView.setupSettings();
        DrawableUtils.prepareWebView(webView);
        editor = new PlainEditorController(webView);
        this.views = new ToolbarViews(rootView, editor, this, this);
        // The publish button found by ToolbarViews is hidden, and its reference is then replaced
        // by the PublishButton from this layout, whose spinner becomes publishProgress; the editor
        // gets that same button.
        views.publishButton.setVisibility(View.GONE);

        PublishButton publishButton = (PublishButton) rootView.findViewById(2131231345);
        this.views.publishButton = publishButton;
        ProgressBar spinner = (ProgressBar) publishButton.findViewById(2131231180);
        this.views.publishProgress = spinner;
        editor.publishButton = views.publishButton;

        View contentArea = views.contentArea;
        ActionClickListener clickListener = new ActionClickListener(this, this);
        contentArea.setOnClickListener(clickListener);
        PublishButton publishBtn = views.publishButton;
        // The publish tap goes to a ClickHandler of kind 10 bound to this fragment.
        publishBtn.setOnClickListener(new ClickHandler(this, 10));

        TextView statusText = (TextView) rootView.findViewById(2131230827);
        statusText.setText(2131624008);

        editText = (EditText) rootView.findViewById(2131230801);
        C_2.setMaxLength(editText, 255);

        return rootView;
    }

    @Override
    public final FragmentController createController(Bundle bundle) {
        final NoteEditorController controller = new NoteEditorController("AddNoteFragment");
        // The page HTML is built when the controller is created, so a user or avatar change shows
        // up only in controllers made afterwards.
        controller.html = NoteEditorController.buildPageHtml();
        controller.initialize();
        return controller;
    }

    @Override
    public final void bindControllerView(FragmentController controller, View root) {
        bindController((NoteEditorController) controller);
    }

    public final void bindController(final NoteEditorController controller2) {
        this.controller = controller2;
        // The controller's bridge becomes this fragment's web-view editor.
        controller2.bridge = editor;
        controller2.onFragmentShown(this);
        // When restoring from saved state, the page-loaded and queue-drained flags are reset. An
        // EditorTask in mode 2 is then posted 200 ms later.
        if (savedState != null) {
            WebEditorBase captured = this.controller;
            captured.pageLoaded = false;
            captured.queueDrained = false;
            Handler handler = new Handler();
            final EditorTask editorTask = new EditorTask(captured, 2);
            handler.postDelayed(editorTask, 200L);
        }
        views.annotationButton.setState(false);
        editor.bindToolbar(views);

        UserSpaces user = SessionManager.instance.currentUser;
        // Premium means level 20 or more: level 20 gives 1, level 19 gives 0.
        int premium = user.getPremiumLevel().level >= 20 ? 1 : 0;
        boolean isSpiritEnabled = ActionPolicy.isSpiritEnabled();
        ToolbarViews views2 = views;
        View addLinkButton = views2.addLinkButton;
        TextToolSwitchButton textToolSwitchButton = views2.textToolSwitch;
        // The spirit button is shown only when the spirit feature is enabled.
        if (!isSpiritEnabled) {
            views2.spiritButton.setVisibility(View.GONE);
        }
        if (!ViewUtils.useScaledOffset) {
            // With spirit enabled, the text-tool switch toggles the tools through a
            // ToolbarClickConsumer of kind 1; without it, the switch is hidden and the tools stay
            // visible.
            if (isSpiritEnabled) {
                ToolbarClickConsumer consumer = new ToolbarClickConsumer(views2, 1);
                textToolSwitchButton.setOnClickConsumer(consumer);
            } else {
                textToolSwitchButton.setVisibility(View.GONE);
                views2.setToolsVisible(true);
            }
            // The bottom bar is hidden only when neither spirit nor premium applies.
            if (!isSpiritEnabled && premium == 0) {
                views2.bottomBar.setVisibility(View.GONE);
            }
        }
        // Non-premium users lose the sub-content button and, when useScaledOffset is false, get
        // the link button shown instead.
        if (premium == 0) {
            views2.addSubContentButton.setVisibility(View.GONE);
            if (!ViewUtils.useScaledOffset) {
                addLinkButton.setVisibility(View.VISIBLE);
            }
        }
        SubContentButton subContentButton = views.addSubContentButton;
        subContentButton.setNode(null);
        // Both insert buttons start with no node and route additions through an ImageInsertCommand
        // on this controller; the link button may be absent from the layout.
        subContentButton.setOnAddSubContentCallback(new ImageInsertCommand(controller2));
        final SubContentButton linkContent = views.addLinkButton;
        if (linkContent != null) {
            linkContent.setNode(null);
            linkContent.setOnAddSubContentCallback(new ImageInsertCommand(controller2));
        }
        editor.titleEditor = editText;
        FocusListener focusListener = new FocusListener(editor);
        // Focus changes on the title are reported to the editor through FocusListener.
        editText.setOnFocusChangeListener(focusListener);
        editor.bindToolbar(views);
        editor.spiritHost = this;

        // Ends in the ready layout: content and publish button visible, spinner hidden.
        views.contentArea.setVisibility(View.VISIBLE);
        views.publishButton.setVisibility(View.VISIBLE);
        views.publishProgress.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /** Ends the typing: the editor loses focus and the keyboard closes, so its input is committed. */
    public final void flushEditor() {
        webView.clearFocus();
        hideKeyboard();
    }

    /**
     * Once a title or more than 25 characters of content is present, the note stays marked as changed.
     */
    public final boolean isContentChanged(String htmlContent) {
        if (!hasContent) {
            boolean hasTitle = editText.getText() != null && editText.getText().length() > 0;
            // For example, with an empty title, 26 characters of HTML count as changed and 25 do
            // not; null content counts only through the title.
            boolean hasContentText = htmlContent != null && htmlContent.length() > 25;
            hasContent = hasTitle || hasContentText;
        }
        return hasContent;
    }

    @Override
    public final void setFullscreen(boolean fullscreen) {
        {
            views.container.fullscreen = fullscreen;
        }
    }

    @Override
    public final TreeNode getNode() {
        // No tree node is reported for this screen.
        return null;
    }

    @Override
    public final void refreshControllerView(FragmentController controller) {
        onStepChanged((NoteEditorController) controller);
    }

    public final void onStepChanged(NoteEditorController controller) {
        // While saving, the editor is hidden but keeps its space, and the spinner replaces the
        // publish button.
        if (controller.step == EditorStep.STEP_IN_PROGRESS) {
            PearlUtils.toLogString("creation in progress");
            views.contentArea.setVisibility(View.INVISIBLE);
            views.publishButton.setVisibility(View.GONE);
            views.publishProgress.setVisibility(View.VISIBLE);
            return;
        }
        Activity activity = getActivity();
        EditorStep step = controller.step;
        if (step == EditorStep.STEP_SUCCEEDED) {
            PearlUtils.toLogString("creation succeeded");
            // Releases the portrait lock before the removal
            // animation.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
            views.contentArea.setVisibility(View.INVISIBLE);
            views.publishProgress.setVisibility(View.INVISIBLE);
            views.publishButton.setVisibility(View.GONE);
            // A positive node id triggers a temporary feed message; 0 or less shows none.
            int nodeId = this.controller.nodeId;
            boolean shouldNotify = nodeId > 0;
            if (shouldNotify) {
                SessionManager.instance.feedManager.showMessage(activity, nodeId, MessageDuration.TEMPORARY, 0);
            }
            PearlTree pearl = this.controller.note;
            // The removal animation receives the new note and its parent node.
            startRemovalAnimation(this.controller.parent, pearl);
            return;
        }
        if (step == EditorStep.STEP_FAILED) {
            PearlUtils.toLogString("creation failed");
            // A failed save brings the editor back with the keyboard on the title and shows a
            // single-button alert whose callback is a Callback of kind 19.
            views.contentArea.setVisibility(View.VISIBLE);
            DrawableUtils.requestFocusWithKeyboard(editText);
            views.publishButton.setVisibility(View.VISIBLE);
            views.publishProgress.setVisibility(View.GONE);

            MessageDialog dialog = MessageDialog.newInstance(0, 2131624006, 2131624176, new Callback(this, 19));
            dialog.show(getActivity().getSupportFragmentManager(), "SingleButtonAlertFragment");
            return;
        }
        // Any other step is treated as ready; the portrait lock is reapplied under the same
        // condition as in createView.
        PearlUtils.toLogString("ready to use");
        Activity activity2 = getActivity();
        if (!ViewUtils.useScaledOffset) {
            activity2.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public final void setTouchInterceptor(JsMethodCallback callback) {
        views.container.setOnTouchEvent(callback);
    }

    @Override
    public final void setSpiritRunning(boolean running) {
        // While spirit runs, the container swallows clicks.
        views.container.eatClicks = running;
    }

    @Override
    public final void popFromStack() {
        // Orientation is released before popping so the next screen is not held in portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        super.popFromStack();
    }

    @Override
    public final void popBackStack() {
        JsCallbackDispatcher callback = new JsCallbackDispatcher(this, 0);
        // Nothing is popped here directly; leaving happens only once the evaluation returns, after
        // a_2.unquote via kind 7 and the change check via kind 0.
        editor.evaluate("editor.getPublishableContent()", new JsCallbackDispatcher(callback, 7));
    }

    @Override
    public final void J(Bundle bundle) {
        super.J(bundle);
        // After the base class, the controller writes its editor state into the same bundle.
        this.controller.saveEditorState(bundle);
    }

    @Override
    public final void showAddPearlDialog(View rootView, BaseFragmentActivity fragmentManager) {
        // Confirming is handled by a RecyclerChildHelper of kind 26 that holds this fragment and
        // the given view.
        RecyclerChildHelper callback = new RecyclerChildHelper(26, this, rootView, this, false);
        ConfirmDialog dialog = ConfirmDialog.createFromResources(2131624986, 2131624984, 2131624982, callback);
        dialog.show(fragmentManager.getSupportFragmentManager(), "DoubleButtonAlertFragment");
    }

    @Override
    public final String getTitle() {
        // The title is read live from the field, so it may be empty.
        return editText.getText().toString();
    }
}
