/*
 * Runs the new-tree form: title, description, privacy checkbox, visibility selector and avatar.
 * createView inflates and wires the views. setupView, run from bindControllerView and from the
 * controller's onEvent, fits privacy and visibility to the current page and the user's rights.
 * submit checks the title and starts the model's save; onStepChanged then drives the screen from
 * both the controller's upload step and the model's inProgress, succeeded and failed flags. A
 * picked image goes from onActivityResult through navigate and setStep into onStepChanged, which
 * loads it and starts the upload.
 */
package app.newtree;


import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.activity.BaseFragmentActivity;
import app.avatar.BitmapLoadTask;
import app.avatar.UploadStep;
import app.click.ActionClickListener;
import app.collection2.AnimatedFragment;
import app.contacts.EditorActionDispatcher;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.net2.DrawableUtils;
import app.invite.ClickActionListener;
import app.message.MessageDuration;
import app.navigation2.Navigator;
import app.pincode.DialogClickListener;
import app.pincode.MessageDialog;
import app.runnable.ActionRunnable;
import app.tree.AssociationUser;
import app.tree.PearlTree;
import app.ui.ViewUtils;
import app.ui.layout.LayoutListener;
import app.util2.ActionPolicy;

import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;
import controller.fragment.UriNavigator;

import developeroptions.CacheToggleListener;

import panel.ReturnToGLActivityAction;

import strings.StringBuilders;

public final class AddPearltreeFragment extends AnimatedFragment<AddPearltreeController> implements UriNavigator {
    public EditText descriptionInput;
    /**
     * Mirrors the checkbox state. Only setPrivacy writes it, and onPrivacyChanged compares against
     * it to skip repeated updates.
     */
    public boolean privacy;
    public CheckBox privacyCheckBox;
    public View privacyContainer;
    public ProgressDialog progressDialog;
    public View submitButton;
    public TextView visibilityText;
    public ImageView visibilityIcon;
    /**
     * This is null until applyVisibility first runs, and while it is null selectVisibility does
     * nothing.
     */
    public ItemType visibility;

    /**
     * The view must contain one of the two ids, and the first id is tried before the second.
     */
    public static void setSubmitVisibility(View view, int i) {
        View findViewById = view.findViewById(2131231345);
        if (findViewById == null) {
            findViewById = view.findViewById(2131230791);
        }
        findViewById.setVisibility(i);
    }

    /**
     * Requires a current page that the user authors; without one the app returns to the GL
     * activity and nothing is saved.
     */
    public static void submit(AddPearltreeFragment addPearltreeFragment) {
        PearlTree currentPage = SessionManager.instance.eventBus.getCurrentPage();
        if (currentPage == null || !currentPage.isAuthor()) {
            ReturnToGLActivityAction.returnToGl();
            return;
        }
        String title = addPearltreeFragment.editText.getText().toString().trim();
        // A title of only spaces trims to empty and gets the error dialog instead of a save.
        if (title.length() == 0) {
            MessageDialog.newInstance(0, 2131624027, 2131624176, null).show(addPearltreeFragment.getActivity().getSupportFragmentManager(), "AddPearltreeFragment");
        } else {
            addPearltreeFragment.hideKeyboard();
            AddPearltreeController addPearltreeController = addPearltreeFragment.controller;
            boolean isPrivate = addPearltreeFragment.privacy;
            ItemType itemType = addPearltreeFragment.visibility;
            String description = addPearltreeFragment.descriptionInput.getText().toString().trim();
            String avatarKey = addPearltreeFragment.controller.avatarKey;
            BaseTreeAction baseTreeAction = addPearltreeController.model;
            // inProgress is set before finish() and save(), so any refresh triggered along the way
            // already sees a running save.
            baseTreeAction.inProgress = true;
            baseTreeAction.finish();
            baseTreeAction.save(title, isPrivate, itemType, currentPage, description, avatarKey);
            addPearltreeFragment.showProgress();
            // Moderation checks the trimmed title and description joined by a space: "Trips" and
            // "Summer" give "Trips Summer".
            ActionPolicy.checkForModeration(addPearltreeFragment.getActivity().getSupportFragmentManager(), StringBuilders.newBuilder(title, " ").append(addPearltreeFragment.descriptionInput.getText().toString().trim()).toString(), null, currentPage.getHitCount(), null, 10);
        }
    }

    public final void onPrivacyChanged(boolean isPrivate) {
        PearlUtils.toLogString("onPrivacyChanged", Boolean.valueOf(isPrivate));
        // This equality check ends the round trip with selectVisibility: once privacy matches, the
        // nested call returns at once.
        if (isPrivate != this.privacy) {
            setPrivacy(isPrivate);
            ItemType itemType = ItemType.OWNED;
            // Going private always selects OWNED.
            if (isPrivate) {
                selectVisibility(itemType);
                return;
            }
            ItemType current = this.visibility;
            // Going public only changes a special visibility. A shared page gives OWNED, a page
            // with a team gives a NodeItem for that team, and any other page gives DEFAULT.
            if (current != null && current.isSpecial()) {
                PearlTree currentPage = SessionManager.instance.eventBus.getCurrentPage();
                if (!currentPage.isShared()) {
                    if (currentPage.hasTeam()) {
                        itemType = new NodeItem(currentPage.getTeam());
                    } else {
                        itemType = ItemType.DEFAULT;
                    }
                }
                selectVisibility(itemType);
            }
        }
    }

    public final void selectVisibility(ItemType itemType) {
        PearlUtils.toLogString("onVisibilitySelected", itemType);
        ItemType current = this.visibility;
        // Nothing happens before a visibility has been applied or when the same type is chosen
        // again. Otherwise privacy is set to whether the new type is special.
        if (current != null && !current.equals(itemType)) {
            applyVisibility(itemType);
            onPrivacyChanged(this.visibility.isSpecial());
        }
    }

    public final void loadAvatar(View view) {
        ImageView imageView = (ImageView) view.findViewById(2131230918);
        Bitmap bitmap = this.controller.avatarBitmap;
        // A picked avatar takes priority. Without one, the image URL is built from the page's
        // label, or from the owner account's token when the label is null.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        SessionManager instance = SessionManager.instance;
        PearlTree currentPage = instance.eventBus.getCurrentPage();
        // With no current page, the image view is left as it was.
        if (currentPage == null) {
            return;
        }
        String label = currentPage.getLabel();
        if (label == null) {
            label = currentPage.getOwnerAccount().user.token;
        }
        PearlUtils.loadImage(imageView, C_2.imageUrl(label, 2, false), instance.requestQueue);
    }

    @Override
    public final void onDestroy() {
        AddPearltreeController t = this.controller;
        // Unbinds only if bound. The flag is cleared first, and the service's uploadCallback is
        // set to null.
        if (t.serviceBound) {
            t.serviceBound = false;
            SessionManager.instance.application.unbindService(t.serviceConnection);
            t.uploadService.uploadCallback = null;
        }
        // The requested orientation goes back to SCREEN_ORIENTATION_FULL_USER when the form is
        // destroyed.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        super.onDestroy();
    }

    public final void setPrivacy(boolean isPrivate) {
        PearlUtils.toLogString("setPrivacy", Boolean.valueOf(isPrivate));
        this.privacy = isPrivate;
        this.privacyCheckBox.setChecked(isPrivate);
        // The privacy container is shown only while the tree is private.
        this.privacyContainer.setVisibility(isPrivate ? View.VISIBLE : View.GONE);
    }

    public final void applyVisibility(ItemType itemType) {
        String label;
        PearlUtils.toLogString("setVisibility", itemType);
        this.visibility = itemType;
        this.visibilityIcon.setImageResource(itemType.getIconRes());
        Resources resources = getResources();
        // Special types use one fixed label, types with an id use their own title, and the rest
        // use a second fixed label. The chosen label is then formatted into the sentence resource.
        if (itemType.isSpecial()) {
            label = resources.getString(2131624033);
        } else if (itemType.getId() != null) {
            label = itemType.getTitle();
        } else {
            label = resources.getString(2131624034);
        }
        this.visibilityText.setText(getResources().getString(2131624032, label));
    }

    @Override
    public final void refreshControllerView(FragmentController controller) {
        onStepChanged((AddPearltreeController) controller);
    }

    @Override
    public final void bindControllerView(FragmentController controller, View view) {
        setupView((AddPearltreeController) controller, view);
    }

    /** The save has started: the view switches to its progress state. */
    public final void showProgress() {
        onStepChanged(this.controller);
    }

    /** Before another screen opens over this one, the keyboard is closed. */
    public final void prepareAction() {
        hideKeyboard();
    }

    /** Without a picked bitmap the avatar falls back to the page label or the owner's avatar. */
    public final void prepareContent(AddPearltreeController addPearltreeController) {
        loadAvatar(this.I);
    }

    public final void onStepChanged(AddPearltreeController addPearltreeController) {
        View view = this.I;
        Object[] objArr = {"step : ", addPearltreeController.step};
        BaseTreeAction baseTreeAction = addPearltreeController.model;
        PearlUtils.toLogString(objArr);
        // Branches on the step's ordinal. Ordinal 2 loads the picked bitmap and starts the upload;
        // 4 and 5 reload the avatar and close a shown progress dialog along with the service
        // binding; 6 shows the progress dialog once. Other ordinals change nothing here.
        int ordinal = addPearltreeController.step.ordinal();
        if (ordinal == 2) {
            ImageView imageView = (ImageView) view.findViewById(2131230918);
            BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(this, addPearltreeController, imageView);
            bitmapLoadTask.start(new Void[0]);
            // uploadPending is set before startUpload, so the call uploads right away if the
            // service is bound, or keeps the request for a later call.
            this.controller.uploadPending = true;
            this.controller.startUpload();
        } else if (ordinal == 4 || ordinal == 5) {
            loadAvatar(view);
            if (this.progressDialog != null) {
                AddPearltreeController t = this.controller;
                // Same teardown as onDestroy: the flag is cleared before unbinding and the
                // service's callback is set to null.
                if (t.serviceBound) {
                    t.serviceBound = false;
                    SessionManager.instance.application.unbindService(t.serviceConnection);
                    t.uploadService.uploadCallback = null;
                }
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        } else if (ordinal == 6) {
            if (this.progressDialog == null) {
                BaseFragmentActivity activity = getActivity();
                this.progressDialog = new ProgressDialog(activity);
                // The dialog cannot be cancelled with back. Its negative button (-2,
                // DialogInterface.BUTTON_NEGATIVE) goes to DialogClickListener.
                this.progressDialog.setCancelable(false);
                this.progressDialog.setMessage(getString(2131625444));
                this.progressDialog.setButton(-2, getString(2131624360), new DialogClickListener(1, this));
                this.progressDialog.show();
            } else {
                PearlUtils.toLogString("progress dialog already displayed !");
            }
        }
        // The model flags are checked in the order inProgress, succeeded, failed, so a running
        // save wins. When none is set, the form returns to its editable state.
        if (baseTreeAction.inProgress) {
            // INVISIBLE keeps the submit button's space in the layout while the save
            // runs.
            this.submitButton.setVisibility(View.INVISIBLE);
            setSubmitVisibility(view, View.GONE);
            view.findViewById(2131230817).setVisibility(View.VISIBLE);
        } else if (baseTreeAction.succeeded) {
            this.submitButton.setVisibility(View.INVISIBLE);
            view.findViewById(2131230817).setVisibility(View.INVISIBLE);
            setSubmitVisibility(view, View.GONE);
            // A model index above 0 is passed to showMessage; 0 or below shows nothing.
            int i = this.controller.model.index;
            if (i > 0) {
                SessionManager.instance.feedManager.showMessage(getActivity(), i, MessageDuration.TEMPORARY, 0);
            }
            PearlUtils.runTrackable(this.controller.origin.treeType);
            // After a SUPERPOSE or TRANSFORM_SECTION success, the remover is cleared, the step
            // listener is told, and every fragment is removed instead of playing the removal
            // animation.
            if (NewTreeAction.SUPERPOSE.equals(this.controller.origin) || NewTreeAction.TRANSFORM_SECTION.equals(this.controller.origin)) {
                AddPearltreeController t3 = this.controller;
                t3.controller = null;
                t3.listener.onSuccess();
                SessionManager.instance.executor.removeAllFragments();
                DrawableUtils.hideKeyboard(getActivity());
                return;
            }
            BaseTreeAction baseTreeAction2 = this.controller.model;
            PearlTree pearlTree = baseTreeAction2.node;
            startRemovalAnimation(baseTreeAction2.tree, pearlTree);
        } else if (baseTreeAction.failed) {
            this.submitButton.setVisibility(View.VISIBLE);
            DrawableUtils.showKeyboard(this.editText);
            setSubmitVisibility(view, 0);
            view.findViewById(2131230817).setVisibility(View.GONE);
            MessageDialog.newInstance(0, 2131624025, 2131624176, null).show(getActivity().getSupportFragmentManager(), "AddPearltreeFragment");
            // failed is reset after the dialog, so the next onStepChanged falls to the editable
            // branch instead of showing the dialog again.
            baseTreeAction.failed = false;
        } else {
            this.submitButton.setVisibility(View.VISIBLE);
            setSubmitVisibility(view, 0);
            view.findViewById(2131230817).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        FragmentController t = this.controller;
        if (t != null) {
            BaseTreeAction baseTreeAction = ((AddPearltreeController) t).model;
            // The title takes focus with the keyboard only when no save is running, done or
            // failed.
            if (!baseTreeAction.inProgress && !baseTreeAction.succeeded && !baseTreeAction.failed) {
                DrawableUtils.requestFocusWithKeyboard(this.editText);
            }
        }
    }

    /**
     * createController passes this bundle to AddPearltreeController(Bundle), which reads these two
     * keys back.
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        AddPearltreeController addPearltreeController = this.controller;
        bundle.putBoolean("HIDE_MAKE_PRIVATE", addPearltreeController.hideMakePrivate);
        bundle.putSerializable("ORIGIN", addPearltreeController.origin);
    }

    @Override
    public final boolean shouldAnimate() {
        // The fragment does not animate while a save is running.
        return !this.controller.model.inProgress;
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(2131427452, viewGroup, false);
        AddPearltreeController addPearltreeController = this.controller;
        // A controller rebuilt from a Bundle is not initialized until onFragmentShown, so it is
        // bound later, in setupView.
        if (addPearltreeController.initialized) {
            addPearltreeController.bindUploadService();
        }
        DrawableUtils.hideKeyboard(getActivity());
        // The layout carries one of two submit ids. The view found and submitButton both get kind
        // 1, which submits.
        View findViewById = inflate.findViewById(2131231345);
        if (findViewById == null) {
            findViewById = inflate.findViewById(2131230791);
        }
        findViewById.setOnClickListener(new FragmentClickListener(this, 1));
        this.editText = (EditText) inflate.findViewById(2131230811);
        // Titles are capped at 255 characters and descriptions at 500.
        C_2.setMaxLength(this.editText, 255);
        this.editText.setOnEditorActionListener(new EditorActionDispatcher(this, 10));
        this.visibilityText = (TextView) inflate.findViewById(2131230816);
        this.visibilityIcon = (ImageView) inflate.findViewById(2131230815);
        this.privacyContainer = inflate.findViewById(2131230813);
        this.privacyCheckBox = (CheckBox) inflate.findViewById(2131231574);
        this.privacyCheckBox.setText(2131624028);
        this.privacyCheckBox.setOnCheckedChangeListener(new CacheToggleListener(this, 4));
        SessionManager instance = SessionManager.instance;
        Navigator navigator = instance.eventBus;
        // The checkbox starts checked for a shared current page; with no navigator or no page it
        // is left untouched.
        if (navigator != null) {
            PearlTree currentPage = navigator.getCurrentPage();
            if (currentPage != null) {
                this.privacyCheckBox.setChecked(currentPage.isShared());
            }
        }
        this.descriptionInput = (EditText) inflate.findViewById(2131230809);
        C_2.setMaxLength(this.descriptionInput, 500);
        this.submitButton = inflate.findViewById(2131230861);
        this.submitButton.setOnClickListener(new FragmentClickListener(this, 1));
        ((TextView) inflate.findViewById(2131230827)).setText(2131624031);
        if (instance.currentUser.hasSpaces()) {
            this.privacyCheckBox.setVisibility(View.GONE);
        }
        inflate.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(4, this, inflate));
        BaseTreeAction baseTreeAction = this.controller.model;
        String label = baseTreeAction.label;
        if (label != null) {
            this.editText.setText(label);
        }
        String hint = baseTreeAction.hint;
        if (hint != null) {
            this.descriptionInput.setText(hint);
        }
        return inflate;
    }

    @Override
    public final void navigate(BaseFragmentActivity baseFragmentActivity, Uri uri, boolean z) {
        PearlUtils.toLogString("result add pearltree ok with uri ", uri);
        // A URI is kept only if its image bounds read back as an image; otherwise a dialog is
        // shown and the step stays as it was.
        if (a_2.hasImage(a_2.readImageBounds(baseFragmentActivity, uri))) {
            AddPearltreeController addPearltreeController = this.controller;
            addPearltreeController.imageUri = uri;
            addPearltreeController.setStep(UploadStep.STEP_IMAGE_SELECTED);
            return;
        }
        ViewUtils.showDialog(getActivity().getSupportFragmentManager(), "AddPearltreeFragment");
    }

    @Override
    public final void popBackStack() {
        // On back, only FULL_COLLECTION leaves for the GL activity; other origins use
        // setBackNavigation(false).
        if (this.controller.origin == NewTreeAction.FULL_COLLECTION) {
            ReturnToGLActivityAction.returnToGl();
        } else {
            ControlledFragment.setBackNavigation(false);
        }
    }

    @Override
    public final FragmentController createController(Bundle bundle) {
        return new AddPearltreeController(bundle);
    }

    /**
     * requestCode is not checked. Any RESULT_OK is treated as a picked image URI, and a cancel
     * returns the step to STEP_IDLE.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any other code is only logged.
        if (resultCode == Activity.RESULT_OK) {
            navigate(getActivity(), intent.getData(), true);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            PearlUtils.toLogString("activity result: ", Integer.valueOf(resultCode), ". The user changed his mind.");
            this.controller.setStep(UploadStep.STEP_IDLE);
        } else {
            PearlUtils.logSerializablePair("activity result: ", Integer.valueOf(resultCode));
        }
    }

    public final void setupView(AddPearltreeController addPearltreeController, View view) {
        // The remover becomes an ActionRunnable, replacing any DelayedRemoval that setRemoval
        // stored.
        this.controller.controller = new ActionRunnable(addPearltreeController, 11);
        addPearltreeController.bindUploadService();
        View visibilityView = view.findViewById(2131230814);
        SessionManager instance = SessionManager.instance;
        // The visibility selector is shown and wired only for restricted accounts with a current
        // page. Their visibility is preselected from the current page.
        if (instance.currentUser.hasSpaces() && instance.eventBus.getCurrentPage() != null) {
            PearlTree pearlTree = instance.eventBus.getCurrentPage();
            boolean isShared = pearlTree.isShared();
            ItemType itemType = ItemType.OWNED;
            if (!isShared) {
                if (pearlTree.hasTeam()) {
                    itemType = new NodeItem(pearlTree.getTeam());
                } else {
                    itemType = ItemType.DEFAULT;
                }
            }
            applyVisibility(itemType);
            visibilityView.setOnClickListener(new ActionClickListener(this, instance, pearlTree));
        } else {
            visibilityView.setVisibility(View.GONE);
        }
        // Without privacy access the checkbox is relabeled, its checked-change listener is
        // removed, and its clicks go to a ClickActionListener.
        if (instance.currentUser.hasPrivacyAccess()) {
            PearlTree currentPage = instance.eventBus.getCurrentPage();
            if (currentPage != null) {
                AssociationUser ownerAccount = currentPage.getOwnerAccount();
                AddPearltreeController current;
                // The checkbox can be usable only when the owner account is not pending, or is
                // already loaded, and hideMakePrivate is false. Otherwise the tree is public and
                // the checkbox is disabled.
                if ((!ownerAccount.isPending() || ownerAccount.isLoaded()) && !(current = this.controller).hideMakePrivate) {
                    NewTreeAction newTreeAction = current.origin;
                    // For SUPERPOSE and TRANSFORM_SECTION, privacy follows the page. A shared page
                    // forces private and locks the box; an unshared page leaves the box enabled.
                    if (newTreeAction == NewTreeAction.SUPERPOSE || newTreeAction == NewTreeAction.TRANSFORM_SECTION) {
                        setPrivacy(currentPage.isShared());
                        view.findViewById(2131230812).setVisibility(View.VISIBLE);
                        this.privacyCheckBox.setEnabled(!currentPage.isShared());
                    } else {
                        view.findViewById(2131230812).setVisibility(View.VISIBLE);
                        // For other origins a shared page also forces a locked private tree. An
                        // unshared page starts public, and the box's enabled state is left as it
                        // was.
                        if (currentPage.isShared()) {
                            setPrivacy(true);
                            this.privacyCheckBox.setEnabled(false);
                        } else {
                            setPrivacy(false);
                        }
                    }
                } else {
                    setPrivacy(false);
                    view.findViewById(2131230812).setVisibility(View.VISIBLE);
                    this.privacyCheckBox.setEnabled(false);
                }
            } else {
                view.findViewById(2131230812).setVisibility(View.GONE);
                setPrivacy(false);
            }
        } else {
            CheckBox checkBox = this.privacyCheckBox;
            BaseFragmentActivity activity = getActivity();
            checkBox.setText(2131624029);
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setOnClickListener(new ClickActionListener(checkBox, activity, 12, false));
        }
        PearlTree currentPage2 = instance.eventBus.getCurrentPage();
        View relativeLayout = (RelativeLayout) view.findViewById(2131230807);
        // The avatar row is shown, and opens the image source picker through FragmentClickListener
        // kind 0, only when there is a current page.
        if (currentPage2 == null) {
            relativeLayout.setVisibility(View.GONE);
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
            relativeLayout.setOnClickListener(new FragmentClickListener(this, 0));
        }
        loadAvatar(view);
    }
}
