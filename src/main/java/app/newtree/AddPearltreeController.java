/*
 * Holds the state behind the new-tree form: the BaseTreeAction model whose save the fragment
 * starts, the avatar picked for the tree, and the binding to the upload service. setStep records
 * the upload step and refreshes the shown fragment. startUpload runs only once the service is
 * bound and an upload is pending; otherwise it binds and waits for a later call. From
 * onFragmentShown it listens for navigation events until the first one, which rebuilds the
 * fragment's view and unsubscribes.
 */
package app.newtree;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import actions.ActionList;
import actions.EndListener;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.avatar.ImageUploadCallbackStub;
import app.avatar.UploadServiceConnection;
import app.avatar.UploadStep;
import app.collection2.DelayedRemoval;
import app.collection2.RemovalHost;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.Callback;
import app.tasks.DispatchRunnable;

import com.lansano.pearldroid.service.upload.NewTreeAvatarUploadService;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;

import events.Event;
import events.Listener;

public final class AddPearltreeController extends FragmentController implements Listener, RemovalHost, EndListener {
    /**
     * loadAvatar shows this in place of the page image; StepRunnable copies pendingBitmap here
     * when the upload succeeds.
     */
    public Bitmap avatarBitmap;
    public String avatarKey;
    public final boolean hideMakePrivate;
    /**
     * The fragment's navigate sets this for a readable image, and startUpload asserts it is
     * non-null.
     */
    public Uri imageUri;
    public final ImageUploadCallbackStub uploadCallback = new ImageUploadCallbackStub(this, 2);
    /**
     * getRemover returns this. setRemoval stores a DelayedRemoval here, setupView replaces it with
     * an ActionRunnable, and a SUPERPOSE or TRANSFORM_SECTION success clears it.
     */
    public EndListener controller;
    public final NewTreeStepListener listener;
    public final BaseTreeAction model;
    public final NewTreeAction origin;
    public Bitmap pendingBitmap;
    public final UploadServiceConnection serviceConnection = new UploadServiceConnection(this, 3);
    /**
     * bindUploadService and startUpload check this flag, and the fragment clears it together with
     * unbindService.
     */
    public boolean serviceBound;
    public UploadStep step = UploadStep.STEP_UNBOUND;
    public NewTreeAvatarUploadService uploadService;
    /**
     * The fragment sets this when an image is chosen, and startUpload clears it when the upload
     * begins.
     */
    public boolean uploadPending;

    /**
     * Unlike the Bundle constructor, this one marks the controller initialized at once, so
     * createView binds the upload service immediately.
     */
    public AddPearltreeController(BaseTreeAction baseTreeAction, NewTreeAction newTreeAction, boolean hideMakePrivate, NewTreeStepListener newTreeStepListener) {
        super("AddPearltreeFragment", ActionList.empty());
        markInitialized();
        this.listener = newTreeStepListener;
        this.hideMakePrivate = hideMakePrivate;
        this.origin = newTreeAction;
        this.model = baseTreeAction;
        baseTreeAction.callback = new Callback(this, 21);
    }

    /** The model's save started or ended (its finish): the form shows that state. */
    @Override
    public final void notifyEnd() {
        refreshFragment();
    }

    @Override
    public final EndListener getRemover() {
        return this.controller;
    }

    @Override
    public final void setRemoval(DelayedRemoval delayedRemoval) {
        this.controller = delayedRemoval;
    }

    @Override
    public final void onNavigate(int i, BaseFragmentActivity baseFragmentActivity) {
        // The fragment's arguments carry only the controller id i, under CONTROLLER_ID.
        Bundle createBundle = c0_2.k(i, "CONTROLLER_ID");
        AddPearltreeFragment addPearltreeFragment = new AddPearltreeFragment();
        addPearltreeFragment.setArguments(createBundle);
        C_2.c(addPearltreeFragment, baseFragmentActivity, android.R.id.content, "AddPearltreeFragment");
    }

    @Override
    public final void onFragmentShown(ControlledFragment controlledFragment) {
        PearlUtils.toLogString("initialize");
        markInitialized();
        // onEvent unsubscribes after its first call, so each showing handles one navigation event.
        SessionManager.instance.eventBus.subscribe("navigationEvent", this);
    }

    public final void bindUploadService() {
        if (!this.serviceBound) {
            PearlUtils.toLogString("doBindService() called");
            Context context = SessionManager.instance.application;
            // Calls made while already bound do nothing.
            context.bindService(new Intent(context, NewTreeAvatarUploadService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public final void setStep(UploadStep uploadStep) {
        this.step = uploadStep;
        // Without a fragment whose w() is true, only the step is stored, and a later onStepChanged
        // reads it.
        androidx.fragment.app.q_2 fragment = findFragment();
        if (fragment != null && fragment.w()) {
            refreshFragment();
        }
    }

    @Override
    public final void onEvent(Event event) {
        PearlUtils.toLogString("onEvent");
        // Only a shown AddPearltreeFragment is updated. Its view is rebuilt only if it
        // has been created.
        androidx.fragment.app.q_2 fragment = findFragment();
        if (fragment instanceof AddPearltreeFragment) {
            AddPearltreeFragment addPearltreeFragment = (AddPearltreeFragment) fragment;
            View view = addPearltreeFragment.I;
            if (view != null) {
                addPearltreeFragment.setupView(this, view);
                addPearltreeFragment.onStepChanged(this);
            }
        }
        SessionManager.instance.eventBus.unsubscribe("navigationEvent", this);
    }

    public final void startUpload() {
        // When no upload is pending or the service is not yet bound, this only binds.
        // uploadPending keeps its value, so a later call made once serviceBound is true starts the
        // upload.
        if (!this.uploadPending || !this.serviceBound) {
            bindUploadService();
            return;
        }
        // The flag is cleared first, so a repeated call goes to the bind branch instead of
        // starting a second upload thread.
        this.uploadPending = false;
        setStep(UploadStep.STEP_PROCESS_RUNNING);
        Context context = SessionManager.instance.application;
        context.startService(new Intent(context, NewTreeAvatarUploadService.class));
        Assertions.checkNotNull(this.imageUri);
        // The upload runs off the calling thread, in a thread named NewTreeAvatarUpload.
        new Thread(new DispatchRunnable(this, 24), "NewTreeAvatarUpload").start();
    }

    /**
     * Rebuilds the controller from the keys that AddPearltreeFragment.onSaveInstanceState writes.
     * It has no step listener, its model is a fresh TreeCreateAction, and only onFragmentShown
     * marks it initialized.
     */
    public AddPearltreeController(Bundle bundle) {
        super("AddPearltreeFragment", ActionList.empty());
        this.listener = null;
        this.hideMakePrivate = bundle.getBoolean("HIDE_MAKE_PRIVATE");
        this.origin = (NewTreeAction) bundle.getSerializable("ORIGIN");
        this.model = new TreeCreateAction();
        this.model.callback = new Callback(this, 21);
    }
}
