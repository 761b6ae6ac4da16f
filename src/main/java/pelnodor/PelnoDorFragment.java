/*
 * Drives the editing screen of one page. createController starts a tree load for the ids in the
 * arguments and returns the presenter, and bindControllerView joins the presenter, title field,
 * JavaScript bridge and toolbar. A successful publish clears the page's scrap, starts a tree
 * reload and leaves through exitEdition, while leaving with a changed title or a ready bridge asks
 * for confirmation first. The title and editor state go into the instance bundle, and a non-null
 * bundle in createView triggers the restore path in bindControllerView.
 */
package pelnodor;

import app.tree.loading.LoadTreeTask;

import app.metrics.proto.TreeLoadCallback;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import app.action.NodeAction;
import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.content.ContentHost;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.Callback;
import app.dispatch4.ActionDispatcher;
import app.editor.NodeInfoFragment;
import app.pincode.ConfirmDialog;
import app.pincode.MessageDialog;
import app.tasks.DispatchRunnable;
import app.tree.NodeId;
import app.tree.TreeNode;
import app.tree.loading.TreeLoadRequest;
import app.ui.ViewUtils;
import app.util2.ActionPolicy;
import app.util2.AppUtils;
import app.calvezo.FocusListener;
import app.calvezo.JsMethodCallback;
import app.calvezo.RichEditorController;
import app.webeditor.EditorStep;
import app.webeditor.EditorTask;
import app.net2.DrawableUtils;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.pelnodor.buttons.AnnotationEditButton;
import com.lansano.pearldroid.ui.pelnodor.buttons.TextToolSwitchButton;
import com.lansano.pearldroid.ui.pelnodor.text.PTEditTitle;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;
import controller.fragment.AutoControllerFragment;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;
import download.CacheUtils;
import toolbar.ImageInsertCommand;
import toolbar.SubContentButton;
import toolbar.ToolbarViews;

/**
 * Hosts the rich-text editor for one page. The title is edited natively in titleView and the body
 * in webView through jsBridge. The PelnoDorController presenter holds load and publish state, and
 * refreshControllerView turns that state into UI.
 */
public final class PelnoDorFragment extends AutoControllerFragment<PelnoDorController> implements ContentHost {

	public PTEditTitle titleView;
	public WebViewCustom webView;
	/**
	 * Built in createView and handed to the presenter and title field in bindControllerView, so
	 * createView must run first.
	 */
	public RichEditorController jsBridge;
	public ToolbarViews editorViews;
	public View progressView;
	/**
	 * The display title at bind time; popBackStack compares the current text against it, and a
	 * restore does not update it.
	 */
	public String originalTitle;
	public PelnoDorController presenter;
	/**
	 * Bundle passed to createView; non-null selects the restore path in bindControllerView.
	 */
	public Bundle savedState;

	@Override
	public final void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Saved under TITLE, the key bindControllerView reads back on restore.
		bundle.putString("TITLE", this.titleView.getText().toString());
		this.presenter.saveEditorState(bundle);
	}

	@Override
	public final void setTouchInterceptor(JsMethodCallback jsMethodCallback) {
		this.editorViews.container.setOnTouchEvent(jsMethodCallback);
	}

	@Override
	public final void setSpiritRunning(boolean running) {
		this.editorViews.container.eatClicks = running;
	}

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		final View view = inflater.inflate(R.layout.content_edition, container, false);
		this.savedState = bundle;
		final Activity activity = this.requireActivity();
		final Activity activity2 = this.requireActivity();
		if (!ViewUtils.useScaledOffset) {
			// popFromStack switches back to full user on the way out.
			activity2.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		// The window shrinks instead of the keyboard covering the toolbar. onRefreshView applies
		// it again.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		(this.webView = view.findViewById(R.id.webViewArticleEdit)).setupSettings();
		// The bridge is created inside this expression so ToolbarViews receives it, and the same
		// instance stays in jsBridge.
		this.editorViews = new ToolbarViews(view, this.jsBridge = new RichEditorController(this.webView, this), this, this);
		this.editorViews.publishButton.setVisibility(View.VISIBLE);
		this.titleView = view.findViewById(R.id.ED_titleEdit);
		this.progressView = view.findViewById(R.id.ED_progress);
		// With useScaledOffset the container gets a no-intercept touch consumer and the back
		// button, which may be absent from the inflated layout, gets a click listener; otherwise
		// only the content area gets one. The two ContactListController instances differ only by
		// kind.
		if (ViewUtils.useScaledOffset) {
			this.editorViews.container.setOnTouchNoInterceptEvent(new ToolbarClickConsumer(this, 0));
			final ImageButton viewById = view.findViewById(R.id.back_up_button);
			if (viewById != null) {
				viewById.setOnClickListener(new ContactListController(this, 0));
			}
		} else {
			this.editorViews.contentArea.setOnClickListener(new ContactListController(this, 1));
		}
		return view;
	}

	public final BaseFragmentActivity requireBaseActivity() {
		return this.requireActivity();
	}

	@Override
	public final TreeNode getNode() {
		return this.presenter.page;
	}

	@Override
	public final void setFullscreen(boolean b) {
		this.editorViews.container.fullscreen = b;
	}

	@Override
	public final void popBackStack() {
		// Ask for confirmation when the title or the content was changed
		if ((this.originalTitle != null && !this.originalTitle.equals(this.titleView.getText().toString())) || this.presenter.bridgeReady) {
			final BaseFragmentActivity activity = this.requireActivity();
			ConfirmDialog.createFromResources(R.string.EditNodePopupTitle, R.string.EditNodePopupMessage, R.string.EditNodePopupCancel, new ActionDispatcher(this, 3)).show(activity.getSupportFragmentManager(), "DoubleButtonAlertFragment");
			return;
		}
		// Reached only with no change detected; a null originalTitle never counts as a change,
		// leaving bridgeReady to decide.
		ControlledFragment.setBackNavigation(false);
	}

	@Override
	public final String getTitle() {
		return this.titleView.getText().toString();
	}

	@Override
	public final void popFromStack() {
		this.requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
		super.popFromStack();
	}

	@Override
	public final void onRefreshView(View view) {
		super.onRefreshView(view);
		// getActivity can be null once detached, so this checks rather than using requireActivity.
		final Activity activity = this.getActivity();
		if (activity != null)
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public final FragmentController createController(Bundle arguments) {
		final PelnoDorController avatarStep = new PelnoDorController("PelnoDorFragment");
		// Starts idle with no pending edits and mode 2, then switches to in progress just before
		// the load is started.
		avatarStep.loadState = EditorStep.STEP_IDLE;
		avatarStep.pendingEdits = 0;
		avatarStep.mode = 2;
		// getInt yields 0 for a missing key; the NodeId each id maps to is then asserted non-null.
		final NodeId of = NodeId.of(arguments.getInt("NODE_ID"));
		final NodeId of2 = NodeId.of(arguments.getInt("TREE_ID"));
		final NodeId of3 = NodeId.of(arguments.getInt("ASSO_ID"));
		Assertions.checkNotNull(of);
		Assertions.checkNotNull(of2);
		Assertions.checkNotNull(of3);
		final EditorSession editorSession = new EditorSession(avatarStep, 0);
		avatarStep.loadState = EditorStep.STEP_IN_PROGRESS;
		// The request takes the association id first and the tree id second; the callback gets the
		// presenter, node id, session, tree id and association id.
		new TreeLoadRequest(of3, of2, new TreeLoadCallback(avatarStep, of, editorSession, of2, of3), true).load();
		return avatarStep;
	}

	@Override
	public final void bindControllerView(FragmentController fragmentController, View view) {
		this.presenter = (PelnoDorController)fragmentController;
		// The bridge from createView is shared with the presenter before onFragmentShown runs.
		this.presenter.bridge = this.jsBridge;
		this.presenter.onFragmentShown(this);
		this.originalTitle = ViewUtils.getDisplayTitle(this.getResources(), this.presenter.page);
		if (this.savedState != null) {
			// Restore the editor after a configuration change
			final PelnoDorController presenter = this.presenter;
			// Restoring skips a new tree load: the two flags are cleared, an EditorTask of kind 2
			// is posted 200 ms later, and the load state is forced to succeeded before
			// onEditorLoaded, updateToolbarState and notifyStateChanged run.
			presenter.pageLoaded = false;
			presenter.queueDrained = false;
			new Handler().postDelayed(new EditorTask(presenter, 2), 200L);
			presenter.loadState = EditorStep.STEP_SUCCEEDED;
			presenter.onEditorLoaded();
			presenter.updateToolbarState();
			presenter.notifyStateChanged();
			// The saved title replaces the text but originalTitle keeps the display title, so a
			// restored edit still counts as changed in popBackStack.
			this.titleView.setText(this.savedState.getString("TITLE"));
		} else {
			this.titleView.setText(this.originalTitle);
		}
		// With useScaledOffset the sub-content and add-link views of a current NodeInfoFragment
		// are hidden.
		if (ViewUtils.useScaledOffset) {
			final ControlledFragment currentFragment = this.presenter.getCurrentFragment();
			if (currentFragment instanceof NodeInfoFragment) {
				final NodeInfoFragment nodeInfoFragment = (NodeInfoFragment)currentFragment;
				nodeInfoFragment.I.findViewById(R.id.view_sub_content_create).setVisibility(View.GONE);
				nodeInfoFragment.I.findViewById(R.id.view_add_link).setVisibility(View.GONE);
			}
		}
		this.titleView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// Mode 1 puts the cursor at the start of the title and opens the keyboard.
		if (this.controller.mode == 1) {
			this.titleView.setSelection(0);
			DrawableUtils.showKeyboard(this.titleView);
		}
		final RichEditorController jsBridge = this.jsBridge;
		jsBridge.titleEditor = this.titleView;
		// The bridge keeps the title field and follows its focus through a FocusListener.
		jsBridge.titleEditor.setOnFocusChangeListener(new FocusListener(jsBridge));
		final boolean subContentAllowed = this.presenter.subContentAllowed;
		final boolean actionEnabled = ActionPolicy.isActionEnabled(this.presenter.page, NodeAction.USE_SPIRIT);
		final View addLinkButton = this.editorViews.addLinkButton;
		final TextToolSwitchButton textToolSwitch = this.editorViews.textToolSwitch;
		// Without USE_SPIRIT the spirit button goes in both layouts; in the unscaled layout the
		// text tool switch also goes and the tools stay shown, and the bottom bar goes when sub
		// content is also disallowed.
		if (!actionEnabled) {
			this.editorViews.spiritButton.setVisibility(View.GONE);
		}
		if (!ViewUtils.useScaledOffset) {
			if (actionEnabled) {
				textToolSwitch.setOnClickConsumer(new ToolbarClickConsumer(this.editorViews, 1));
			} else {
				textToolSwitch.setVisibility(View.GONE);
				this.editorViews.setToolsVisible(true);
			}
			if (!actionEnabled && !subContentAllowed) {
				this.editorViews.bottomBar.setVisibility(View.GONE);
			}
		}
		// Without sub content the add-sub-content button is hidden and, in the unscaled layout,
		// the add-link button is shown in its place.
		if (!subContentAllowed) {
			this.editorViews.addSubContentButton.setVisibility(View.GONE);
			if (!ViewUtils.useScaledOffset) {
				addLinkButton.setVisibility(View.VISIBLE);
			}
		}
		final ToolbarViews editorViews = this.editorViews;
		final TreeNode page = this.presenter.page;
		final SubContentButton addSubContentButton = editorViews.addSubContentButton;
		// Both buttons get the page and an ImageInsertCommand on the presenter; the link button
		// may be null and is then skipped.
		addSubContentButton.setNode(page);
		addSubContentButton.setOnAddSubContentCallback(new ImageInsertCommand(this.presenter));
		final SubContentButton addLinkButton2 = editorViews.addLinkButton;
		if (addLinkButton2 != null) {
			addLinkButton2.setNode(page);
			addLinkButton2.setOnAddSubContentCallback(new ImageInsertCommand(this.presenter));
		}
		this.editorViews.publishButton.setOnClickListener(new EditorClickListener(0, this, this.presenter));
		this.editorViews.annotationButton.listeners.add(this);
		final AnnotationEditButton annotationButton = this.editorViews.annotationButton;
		final Boolean annotationDefault = Boolean.TRUE;
		// Read per user, with true as the default when unset.
		if ((Boolean) PreferenceStore.getValueForCurrentUser("ANNOTATION_MODE", annotationDefault)) {
			annotationButton.setState(true);
		} else {
			annotationButton.setState(false);
		}
		PearlUtils.toLogString("annotationModeChanged", annotationDefault);
		// For non-editable content the annotation button switches to alpha state 1 and reapplies
		// the image matching its current checked state.
		if (!this.presenter.page.isContentEditable()) {
			final AnnotationEditButton annotationButton2 = this.editorViews.annotationButton;
			annotationButton2.alphaState = 1;
			annotationButton2.refreshAlpha();
			annotationButton2.setImageResource(annotationButton2.checked ? annotationButton2.checkedImage : annotationButton2.uncheckedImage);
		}
		// The toolbar is bound to the bridge only after all buttons are set up.
		this.jsBridge.bindToolbar(this.editorViews);
		this.jsBridge.spiritHost = this;
	}

	@Override
	public final void refreshControllerView(FragmentController fragmentController) {
		final PelnoDorController avatarStep = (PelnoDorController)fragmentController;
		PearlUtils.toLogString("update");
		// Loading takes priority over publishing, and publishing over the settled states. The
		// publish button is made INVISIBLE, so it keeps its space.
		if (avatarStep.loadState == EditorStep.STEP_IN_PROGRESS) {
			PearlUtils.toLogString("isLoadingInProgress");
			this.editorViews.publishButton.setVisibility(View.INVISIBLE);
			this.progressView.setVisibility(View.VISIBLE);
			this.webView.setVisibility(View.VISIBLE);
		} else if (avatarStep.publishState == EditorStep.STEP_IN_PROGRESS) {
			PearlUtils.toLogString("isPublishInProgress");
			this.editorViews.publishButton.setVisibility(View.INVISIBLE);
			this.editorViews.publishProgress.setVisibility(View.VISIBLE);
		} else {
			this.progressView.setVisibility(View.GONE);
			this.webView.setVisibility(View.VISIBLE);
			this.editorViews.publishButton.setVisibility(View.VISIBLE);
			this.editorViews.publishProgress.setVisibility(View.GONE);
			// Publish outcomes are checked before load outcomes, so a failed publish shows its
			// dialog even after a good load, and each refresh that still finds STEP_FAILED shows
			// it again.
			if (avatarStep.publishState == EditorStep.STEP_FAILED) {
				PearlUtils.toLogString("isPublishFailure");
				final MessageDialog instance = MessageDialog.newInstance(0, R.string.PublishFail, R.string.Ok, new Callback(this, 4));
				instance.show(SessionManager.instance.currentActivity.getSupportFragmentManager(), "SingleButtonAlertFragment");
			} else if (avatarStep.publishState == EditorStep.STEP_SUCCEEDED) {
				PearlUtils.toLogString("isPublishSuccess");
				// The scrap is cleared and the tree reload started before exitEdition schedules
				// the close.
				CacheUtils.clearScrap(avatarStep.page);
				final BaseFragmentActivity activity = this.getActivity();
				new LoadTreeTask(activity).start(new Void[0]);
				this.exitEdition();
			} else if (avatarStep.loadState == EditorStep.STEP_FAILED) {
				PearlUtils.toLogString("isLoadingFailure");
				AppUtils.showDialog(this.r(), "NoConnectivityAlertFragment", null);
			} else if (avatarStep.loadState == EditorStep.STEP_SUCCEEDED) {
				PearlUtils.toLogString("isLoadingSuccess");
			} else {
				final Activity activity = this.requireActivity();
				if (!ViewUtils.useScaledOffset) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
			}
		}
	}

	public final void exitEdition() {
		// Removes the touch consumer set in createView, re-registers a current NodeInfoFragment,
		// and posts DispatchRunnable kind 5 after the delayNoteClose delay; new Handler() uses the
		// calling thread's Looper.
		this.editorViews.container.setOnTouchNoInterceptEvent(null);
		final ControlledFragment currentFragment = this.presenter.getCurrentFragment();
		if (currentFragment instanceof NodeInfoFragment) {
			((NodeInfoFragment)currentFragment).registerWithActivity();
		}
		new Handler().postDelayed(new DispatchRunnable(this, 5), this.getResources().getInteger(R.integer.delayNoteClose));
	}
}
