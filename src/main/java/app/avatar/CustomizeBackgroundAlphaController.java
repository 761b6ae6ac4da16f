/*
 * Holds the state of the background-alpha screen for one tree node: the alpha chosen so far, as a
 * whole percentage, and an optional source bitmap for the preview. onNavigate shows a
 * CustomizeBackgroundAlphaFragment for this controller. persistAlpha writes the alpha to the feed
 * cache, but only when it differs from the value stored on the tree.
 */
package app.avatar;

import android.graphics.Bitmap;
import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import amf.service.AmfBridge;
import actions.ActionList;
import controller.fragment.FragmentController;
import app.callbacks.MultiCallback;
import com.google.android.gms.internal.play_billing.c0_2;
import app.database.PearlUtils;
import app.core.CacheHolder;
import app.customize.TreeParamsCallback;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import app.util2.ActionPolicy;

public final class CustomizeBackgroundAlphaController extends FragmentController {
    public TreeNode node;
    /**
     * Alpha as a whole percentage, so 30 stands for 0.3; the fragment treats -1 as not yet read
     * from the tree.
     */
    public int alpha;
    /**
     * While this is null, slider moves update alpha but not the preview image.
     */
    public Bitmap sourceBitmap;

    public CustomizeBackgroundAlphaController(String tag, ActionList actionList) {
        super(tag, actionList);
    }

    @Override
    public final void onNavigate(int i, BaseFragmentActivity baseFragmentActivity) {
        Bundle createBundle = c0_2.k(i, "CONTROLLER_ID");
        CustomizeBackgroundAlphaFragment customizeBackgroundAlphaFragment = new CustomizeBackgroundAlphaFragment();
        customizeBackgroundAlphaFragment.setArguments(createBundle);
        com.google.android.gms.internal.play_billing.C_2.c(customizeBackgroundAlphaFragment, baseFragmentActivity, android.R.id.content,
                "CustomizeBackgroundAlphaFragment");
    }

    public final void persistAlpha() {
        // node must be a SpaceProvider, or this cast throws ClassCastException.
        PearlTree tree = ((SpaceProvider) this.node).getTree();
        // The stored alpha is truncated to a percent. A stored 0.3 therefore compares as 30, and a
        // slider left at 30 sends nothing.
        int hashAlpha = (int) (ActionPolicy.getHashAlpha(tree) * 100.0f);
        int newAlpha = this.alpha;
        if (hashAlpha != newAlpha) {
            PearlUtils.toLogString("persisting new alpha", Integer.valueOf(newAlpha), "for tree", tree);
            AmfBridge amfBridge = CacheHolder.instance.feedCache;
            NodeId nodeId = tree.getNodeId();
            int alphaToSend = this.alpha;
            TreeParamsCallback treeParamsCallback = new TreeParamsCallback(tree, 1);
            PearlUtils.toLogString("CACHE! setBackgroundAlpha");
            // When the business cache is writable, the callback is wrapped in a MultiCallback with
            // code 12; otherwise TreeParamsCallback receives the result directly.
            if (android.support.v4.media.session.a_2.isBusinessCacheWritable()) {
                amfBridge.setBackgroundAlpha(nodeId, alphaToSend, new MultiCallback(treeParamsCallback, 12));
            } else {
                amfBridge.setBackgroundAlpha(nodeId, alphaToSend, treeParamsCallback);
            }
        }
    }
}
