/*
 * Holds the state of the background-customization screen for a tree node and starts its upload. It
 * is built in one of two ways. Built from a TreeNode, it is ready at once. Built from saved
 * arguments, onFragmentShown loads the tree by its NODE_ID, TREE_ID and ASSO_ID ints, and
 * TreeLoadCallback fills in the node later. setState records a numeric state and either refreshes
 * the shown fragment or, for one state, shows a sync notification. startUpload runs the upload on
 * a background thread once both upload flags are set.
 */
package app.avatar;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.q_2;

import app.activity.BaseFragmentActivity;
import actions.ActionList;
import app.assertions.Assertions;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;
import com.lansano.pearldroid.service.upload.BackgroundUploadService;
import com.google.android.gms.internal.play_billing.c0_2;
import app.database.PearlUtils;
import app.core.SessionManager;
import app.util2.AppUtils;
import app.util.BitUtils;
import app.tasks.DispatchRunnable;
import app.tree.NodeId;
import app.tree.TreeNode;

public final class CustomizeBackgroundController extends FragmentController {
    public Uri selectedUri;
    public Bitmap selectedBitmap;
    public BackgroundUploadService uploadService;
    public boolean pendingUpload;
    public boolean readyToUpload;
    /**
     * Numeric screen state; change it through setState so that the fragment is refreshed.
     */
    public int state = 1;
    /**
     * The callback and the connection are each built once per controller, with this controller and
     * code 1.
     */
    public final ImageUploadCallbackStub uploadCallback = new ImageUploadCallbackStub(this, 1);
    public final UploadServiceConnection serviceConnection = new UploadServiceConnection(this, 1);
    public TreeNode node;
    public Bundle arguments;

    public CustomizeBackgroundController(Bundle bundle) {
        super("CustomizeBackgroundFragment");
        this.arguments = bundle;
        ActionList defaults = ActionList.defaults();
        // A controller rebuilt from arguments plays its animation, and its node stays unknown
        // until the tree loads.
        defaults.animate = true;
        setAnimParams(defaults);
    }

    public CustomizeBackgroundController(TreeNode treeNode) {
        super("CustomizeBackgroundFragment", ActionList.defaults());
        // A controller given its node is marked initialized at once, so no tree load is needed.
        markInitialized();
        this.node = treeNode;
    }

    @Override
    public final void onNavigate(int i, BaseFragmentActivity baseFragmentActivity) {
        Bundle createBundle = c0_2.k(i, "CONTROLLER_ID");
        CustomizeBackgroundFragment customizeBackgroundFragment = new CustomizeBackgroundFragment();
        customizeBackgroundFragment.setArguments(createBundle);
        com.google.android.gms.internal.play_billing.C_2.c(customizeBackgroundFragment, baseFragmentActivity, android.R.id.content, "CustomizeBackgroundFragment");
    }

    @Override
    public final void onFragmentShown(ControlledFragment controlledFragment) {
        SessionManager instance = SessionManager.instance;
        // Without a current user nothing is loaded, and node stays unset.
        if (instance.currentUser == null) {
            PearlUtils.toLogString("initialize");
            return;
        }
        Object[] logArgs = new Object[2];
        logArgs[0] = "asking loading of tree ";
        BaseBundle bundle = this.arguments;
        // Bundle.getInt returns 0 for a missing key, so an absent id becomes NodeId.of(0) rather
        // than null.
        NodeId nodeId = NodeId.of(bundle.getInt("NODE_ID"));
        NodeId treeId = NodeId.of(bundle.getInt("TREE_ID"));
        logArgs[1] = treeId;
        NodeId assoId = NodeId.of(bundle.getInt("ASSO_ID"));
        Assertions.checkNotNull(nodeId);
        Assertions.checkNotNull(treeId);
        Assertions.checkNotNull(assoId);
        PearlUtils.toLogString(logArgs);
        // TreeLoadCallback kind 0 sets node and refreshes this controller's fragment when the tree
        // arrives.
        instance.getNavigationManager().loadTree(assoId, treeId, new TreeLoadCallback(this, nodeId, controlledFragment, 0), true);
    }

    public final void setState(int i) {
        this.state = i;
        q_2 findFragment = findFragment();
        // When a fragment is found and passes its w() check, it is refreshed and no notification
        // is shown.
        if (findFragment != null && findFragment.w()) {
            refreshFragment();
            return;
        }
        // Otherwise only a state whose BitUtils ordinal is 4 shows the sync notification; any
        // other state is just stored.
        if (BitUtils.ordinal(this.state) != 4) {
            return;
        }
        AppUtils.showSyncNotification();
    }

    public final void startUpload() {
        // Both flags must be set. The upload runs on a new thread named BackgroundUpload, and the
        // calling thread sets state 6 right after starting it.
        if (this.readyToUpload && this.pendingUpload) {
            new Thread(new DispatchRunnable(this, 12), "BackgroundUpload").start();
            setState(6);
        }
    }
}
