/*
 * Shows a tree as a grid of its child nodes beneath a downloaded background image. populate
 * inflates the layout and starts the background download. It then rebuilds nodes, imageViews and
 * pendingLoads from the children of the tree's root, or of the leaf when no tree is given. Finally
 * it attaches a ContactsAdapter that reads nodes and imageViews; TreeInfoLoadTask later replaces
 * those views with thumbnails. loadNode loads the tree at once, or, while the controller's
 * detailEnabled is false, queues a TreeEntry in the controller's pending list for attachEntry to
 * run.
 */
package app.notification2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.activity.BaseFragmentActivity;
import app.background2.BackgroundDownloadCallback;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.database.table.BaseNodeInfoFragment;
import app.dispatch2.Dispatcher;
import app.editor.NodeInfoController;
import app.editor.NodeItem;
import app.editor.TaggedCallback;
import app.invite.ContactsAdapter;
import app.recording.ViewLayoutListener;
import app.resource.TreeLoadCallback;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import app.util2.ActionPolicy;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class TreeInfoScreen extends BaseNodeInfoFragment {
    public Integer currentIndex;
    public GridView gridView;
    public ContactsAdapter treeAdapter;
    public Integer selectedIndex;
    /**
     * Grid nodes in child order; the adapter uses this same list as its placeholder, and
     * TreeInfoLoadTask iterates it.
     */
    public final ArrayList nodes = new ArrayList();
    /**
     * Maps each grid node to the ImageView the adapter shows; it starts with blank views, which
     * fillCell replaces with thumbnails.
     */
    public final HashMap imageViews = new HashMap();
    /**
     * populate gives it the same keys as nodes, each mapped to null.
     */
    public final HashMap pendingLoads = new HashMap();
    /** The line under the title where a notification screen writes its text. */
    public TextView textView;

    /**
     * screen.m() must be non-null here. When tree is null, leaf must be non-null, because its
     * summary node supplies the tree whose name picks the background image.
     */
    public static void populate(TreeInfoScreen screen, TreeNode leaf, PearlTree tree) {
        HashMap pendingLoads = screen.pendingLoads;
        HashMap imageViews = screen.imageViews;
        ArrayList nodes = screen.nodes;
        PearlTree tree2 = tree != null ? tree : leaf.asSummaryNode().tree;
        TreeNode target;
        if (tree != null) {
            TreeNode rootNode = tree.getRootNode();
            target = rootNode;
        } else {
            target = leaf;
        }
        View rootView = (RelativeLayout) screen.m().getLayoutInflater().inflate(2131427630, screen.contentLayout, false);
        GridView gridView = (GridView) rootView.findViewById(2131231865);
        screen.gridView = gridView;
        View separator = rootView.findViewById(2131231867);
        screen.textView = (TextView) rootView.findViewById(2131231400);
        screen.onPearlBound(leaf);
        ImageView imageView = (ImageView) rootView.findViewById(2131231866);
        String name = ActionPolicy.getTreeName(tree2);
        BackgroundDownloadCallback downloadCallback = new BackgroundDownloadCallback(name, null, new Dispatcher(24, screen, imageView));
        // The image URL is built at scale 1 when useScaledOffset is set, otherwise at scale 2.
        int scale = ViewUtils.useScaledOffset ? 1 : 2;
        Object[] logargs = new Object[2];
        logargs[0] = "using background url";
        URL url = ActionPolicy.buildImageUrl(name, scale, false);
        logargs[1] = url;
        PearlUtils.toLogString(logargs);
        SessionManager.instance.downloadQueue.fetch(url, downloadCallback, true, null);
        // All three collections are cleared before being refilled, so calling populate again does
        // not duplicate entries and the collections keep the same keys.
        nodes.clear();
        imageViews.clear();
        pendingLoads.clear();
        ArrayList children = target.children;
        int size = children.size();
        int index = 0;
        while (index < size) {
            Object objChild = children.get(index);
            index++;
            TreeNode objNode = (TreeNode) objChild;
            // Linked nodes are left out of the grid.
            if (objNode.asLinkNode() == null) {
                nodes.add(objNode);
                imageViews.put(objNode, new ImageView(screen.m()));
                pendingLoads.put(objNode, null);
            }
        }
        ContactsAdapter adapter = new ContactsAdapter(screen.m(), 2131427743);
        // The adapter holds the same list and map objects, so later changes to imageViews show
        // after reloadPlaceholders.
        adapter.placeholder = nodes;
        adapter.source = imageViews;
        adapter.reloadPlaceholders();
        screen.treeAdapter = adapter;
        screen.gridView.setAdapter(adapter);
        screen.currentIndex = 0;
        screen.selectedIndex = 0;
        // Inserted at index 0, so the grid comes before any views the container already holds.
        screen.contentContainer.addView(rootView, 0);
        screen.contentView = rootView;
        BaseNodeInfoFragment.setTouchCallback(separator, new TaggedCallback(leaf, 7));
        screen.showContent(true);
    }

    public static PearlTree resolvePearl(TreeNode node) {
        // Only nodes that implement SpaceProvider have a tree here; any other node, including
        // null, gives null.
        PearlTree pearl = (node instanceof SpaceProvider ? ((SpaceProvider) node).getTree() : null);
        return pearl;
    }

    @Override
    public final void bindController(NodeInfoController controller, View view) {
        // The layout listener is registered before the base class binds the controller.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, 8));
        super.bindController(controller, view);
    }

    @Override
    public final void bindNode(View view, TreeNode node, NodeItem item, NodeInfoController controller) {
        BaseFragmentActivity activity = m();
        // The header is hidden and the logo shown only when useScaledOffset is set and the node
        // cannot be edited.
        if (ViewUtils.useScaledOffset) {
            if (!BaseNodeInfoFragment.canEdit(node)) {
                hideHeader(view);
                android.support.v4.media.session.a_2.showLogo(activity, (ViewGroup) view.findViewById(2131231389), item, controller);
                View title = view.findViewById(2131231400);
                title.setVisibility(View.GONE);
            }
        }
        super.bindNode(view, node, item, controller);
    }

    @Override
    public final int getLayoutId() {
        return 2131427514;
    }

    /**
     * Empty hook that populate calls with the leaf before starting the background download;
     * subclasses can override it.
     */
    public void onPearlBound(TreeNode node) {
    }

    public void hideHeader(View view) {
        View divider = view.findViewById(2131231395);
        divider.setVisibility(View.GONE);
    }

    @Override
    public final void loadNode(TreeNode node, boolean ignored) {
        // The boolean argument is not used.
        NodeInfoController controller = this.controller;
        // Until the controller is ready, the request is queued.
        if (!controller.detailEnabled) {
            TreeEntry entry = new TreeEntry(this, node);
            controller.pending.add((java.lang.Object) entry);
            return;
        }
        loadTree(node);
    }

    @Override
    public final void showError() {
    }

    /** Runs a load that was queued until the controller allowed detail. */
    public final void attachEntry(TreeNode node) {
        loadTree(node);
    }

    public final void loadTree(TreeNode pTree) {
        PearlUtils.toLogString("loading tree ", pTree);
        // The tree is loaded by the model's association and tree id, and TreeLoadCallback receives
        // this screen and the node.
        SessionManager.instance.getNavigationManager().load(pTree.getModel().getAssociation(), pTree.getModel().getTreeId(), new TreeLoadCallback(4, this, pTree), true);
    }
}
