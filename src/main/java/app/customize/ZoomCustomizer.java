/*
 * Holds the zoom level chosen on the zoom grid screen and persists it for the node's tree.
 * onNavigate opens a ZoomGridFragment. persistZoom compares zoomLevel with the tree's stored zoom
 * and, when they differ, sends the new level to feedCache with a TreeParamsCallback in mode 0,
 * which stores the returned parameters and reapplies the zoom to the layout.
 */
package app.customize;

import android.os.Bundle;

import actions.ActionList;
import amf.service.AmfBridge;
import app.activity.BaseFragmentActivity;
import app.callbacks.MultiCallback;
import app.core.CacheHolder;
import app.database.PearlUtils;
import app.tree.GridZoom;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import com.lansano.api.amf.tree.TreeCustomParametersAmf;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import controller.fragment.FragmentController;

public final class ZoomCustomizer extends FragmentController {
    public TreeNode node;
    /**
     * Set by ZoomSeekListener as the seek bar moves, in the range -2..2 for progress 0..4.
     */
    public int zoomLevel;

    public ZoomCustomizer(String tag, ActionList actionList) {
        super(tag, actionList);
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity baseFragmentActivity) {
        Bundle bundle = c0_2.k(controllerId, "CONTROLLER_ID");
        ZoomGridFragment zoomGridFragment = new ZoomGridFragment();
        zoomGridFragment.setArguments(bundle);
        C_2.c(zoomGridFragment, baseFragmentActivity, android.R.id.content, "CustomizeZoomFragment");
    }

    public final void persistZoom() {
        TreeNode treeNode = this.node;
        // The node must implement SpaceProvider, otherwise the cast throws ClassCastException.
        PearlTree tree = ((SpaceProvider) treeNode).getTree();
        int columnsAdjustment = GridZoom.baseColumns;
        TreeCustomParametersAmf parameters = tree.customParameters;
        // A tree without custom parameters counts as zoom 0, so a zoomLevel of 0 sends nothing
        // while 2 triggers a request.
        int currentZoom = parameters != null ? parameters.zoom : 0;
        int zoomLevel = this.zoomLevel;
        if (currentZoom != zoomLevel) {
            PearlUtils.toLogString("persisting new zoom", zoomLevel, "for tree", tree);
            AmfBridge feedCache = CacheHolder.instance.feedCache;
            NodeId hitCount = tree.getHitCount();
            int level = this.zoomLevel;
            TreeParamsCallback treeParamsCallback2 = new TreeParamsCallback(tree, 0);
            PearlUtils.toLogString("CACHE! setZoomLevel");
            // The callback is wrapped in a MultiCallback of kind 13 only when
            // isBusinessCacheWritable returns true.
            if (android.support.v4.media.session.a_2.isBusinessCacheWritable()) {
                feedCache.setZoomLevel(hitCount, level, new MultiCallback(treeParamsCallback2, 13));
            } else {
                feedCache.setZoomLevel(hitCount, level, treeParamsCallback2);
            }
        }
    }
}
