/*
 * Requests thumbnails in the background for the first limit nodes of a TreeInfoScreen's node list.
 * For each node it looks up the media section. If that section is a PageNode, it scales it to
 * cellSize and asks its render thread for an image. Each image arrives in fillCell, which puts a
 * sized ImageView into the screen's imageViews map and reloads the grid. onPostExecute reloads the
 * grid once more after the loop ends, whether or not any images have arrived yet.
 */
package app.notification2;

import android.graphics.Bitmap;
import android.widget.AbsListView;
import android.widget.ImageView;

import app.background.SelectableTask;
import app.core.SessionManager;
import app.graph.node.PageNode;
import app.invite.ContactsAdapter;
import scene.section.FollowerSectionApi;
import app.tree.TreeNode;

import java.util.ArrayList;

public final class TreeInfoLoadTask extends SelectableTask {

    public final int limit;

    public final int cellSize;

    public final int spacing;

    public final TreeInfoScreen screen;

    public TreeInfoLoadTask(TreeInfoScreen screen, int limit, int cellSize, int spacing) {
        super("TreeInfoFragment", 2);
        this.screen = screen;
        this.limit = limit;
        this.cellSize = cellSize;
        this.spacing = spacing;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        Object[] args = (Void[]) params;
        ArrayList nodes = this.screen.nodes;
        int count = nodes.size();
        int i = 0;
        // j counts nodes starting at 1, so a limit of 3 handles indexes 0 to 2, and a limit of 0
        // or less handles none.
        int j = 1;
        while (i < count) {
            Object obj = nodes.get(i);
            TreeNode nodeId = (TreeNode) obj;
            if (j > this.limit) {
                break;
            }
            SessionManager session = SessionManager.instance;
            FollowerSectionApi view = (FollowerSectionApi) session.mediaManager.lookup(nodeId).sectionRef;
            PageNode pageNode = PageNode.asPageNode(view);
            // Nodes whose section is not a PageNode get no request and keep the blank ImageView
            // that populate put in imageViews.
            if (pageNode != null) {
                float scaleFactor = (float) this.cellSize;
                // Uses cellSize as the scale on both axes and marks the size fixed before the
                // image is rendered.
                pageNode.setScale(scaleFactor, scaleFactor);
                pageNode.fixedSize = true;
                pageNode.renderThread.requestImage(bitmap -> fillCell(nodeId, bitmap), true);
            }
            j++;
            i++;
        }
        return null;
    }

    /**
     * Puts the node's image in a square cell of cellSize, without padding, and reloads the grid so
     * it shows the thumbnail; skipped once the screen has no context.
     */
    void fillCell(TreeNode node, Bitmap bitmap) {
        TreeInfoScreen screen = this.screen;
        if (screen.m() == null) {
            return;
        }
        ImageView view = new ImageView(screen.m());
        view.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
        view.setPadding(0, 0, 0, 0);
        view.setImageBitmap(bitmap);
        screen.imageViews.put(node, view);
        screen.treeAdapter.reloadPlaceholders();
        screen.treeAdapter.notifyDataSetChanged();
        screen.gridView.setAdapter(screen.treeAdapter);
    }

    @Override
    public final void onPostExecute(Object arg) {
        Void a = (Void) arg;
        TreeInfoScreen screen = this.screen;
        // Rebuilds the adapter's view of nodes and imageViews and rebinds it, so the grid reflects
        // every entry in the map at the end of the loop.
        screen.treeAdapter.reloadPlaceholders();
        ContactsAdapter adapter = screen.treeAdapter;
        adapter.notifyDataSetChanged();
        screen.gridView.setAdapter(adapter);
    }
}
