/*
 * Holds the state that DocumentPickerFragment reads on each refresh: flags set by its result
 * handling and by processing and creation callbacks, plus the picked resource, the result intent
 * and the node and parent to animate. onNavigate creates the fragment with the controller id and
 * gallery flag. onFragmentShown marks this controller initialized and refreshes the fragment.
 * createDocumentNode takes one of two creation paths depending on C_2.H().
 */
package app.document;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.collection2.DelayedRemoval;
import app.collection2.RemovalHost;
import app.database.PearlUtils;
import app.resource.PearlCreationCallback;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import app.util2.AppUtils;
import controller.fragment.FragmentController;
import controller.fragment.ControlledFragment;
import actions.ActionList;
import actions.EndListener;
import app.runnable.ActionRunnable;

import android.content.Intent;
import android.os.Bundle;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.google.android.gms.internal.play_billing.C_2;

public class PickerState extends FragmentController implements RemovalHost {
    public boolean errored;
    /**
     * Set through setRemoval and handed out by getRemover as an EndListener.
     */
    public DelayedRemoval controller;
    public final boolean gallery;
    public boolean multiSelect;
    public boolean failed;
    /**
     * Cleared by the fragment's startPendingStep; when set, DelayedAction kind 0 moves on to that
     * step after animating.
     */
    public boolean pendingStart;
    public boolean processing;

    public PearlAmf amf;
    public boolean amfReady;
    public boolean pearlReady;
    public PearlTree parentNode;
    public boolean processingFailed;
    public boolean creating;
    public ResourceInfo resourceInfo;
    public TreeNode nodeInfo;
    public Intent resultIntent;

    public PickerState(boolean initializeNow, boolean gallery) {
        this("AddDocumentFragment", initializeNow, gallery, ActionList.defaults());
    }

    public final void createDocumentNode(PearlTree parentTree, String name) {
        // Requires resourceInfo with a URI and a non-null parent tree; creating is set before
        // either path so refreshes stop starting new work.
        Assertions.checkNotNull(this.resourceInfo.uri);
        Assertions.checkNotNull(parentTree);
        this.creating = true;
        // The log calls the true branch online: it uploads with the parent's hit count and a
        // PearlCreationCallback of kind 2. The other branch starts a resource task with an
        // ActionRunnable of kind 7.
        if (C_2.H()) {
            PearlUtils.toLogString("createDocumentNode : online");
            AppUtils.uploadResource(name, this.resourceInfo, parentTree.getHitCount(), false, new PearlCreationCallback(this, parentTree, 2));
            return;
        }
        ViewUtils.startResourceTask(name, this.resourceInfo, new ActionRunnable(this, 7));
    }

    /** The picked file has been processed, or failed: the picker shows its next step. */
    public void notifyDone() {
        refreshFragment();
    }

    @Override
    public EndListener getRemover() {
        return this.controller;
    }

    @Override
    public void onNavigate(int controllerId, BaseFragmentActivity baseFragmentActivity) {
        Bundle bundle = new Bundle();
        bundle.putInt("CONTROLLER_ID", controllerId);
        bundle.putBoolean("isGallery", this.gallery);
        DocumentPickerFragment documentPickerFragment = new DocumentPickerFragment();
        documentPickerFragment.setArguments(bundle);
        C_2.c(documentPickerFragment, baseFragmentActivity, 16908290, "AddDocumentFragment");
    }

    @Override
    public void onFragmentShown(ControlledFragment controlledFragment) {
        markInitialized();
        DocumentPickerFragment documentPickerFragment = (DocumentPickerFragment) controlledFragment;
        if (documentPickerFragment.I != null) {
            documentPickerFragment.refreshControllerView(this);
        }
    }

    @Override
    public void setRemoval(DelayedRemoval delayedRemoval) {
        this.controller = delayedRemoval;
    }

    public PickerState(String tag, boolean initializeNow, boolean gallery, ActionList actionList) {
        super(tag, actionList);
        // The fragment's createController passes false, so this controller is marked initialized
        // only in onFragmentShown.
        if (initializeNow) {
            markInitialized();
        }
        this.gallery = gallery;
    }
}
