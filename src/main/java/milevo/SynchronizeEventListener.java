/*
 * One-shot listener for the sync controller's "synchronizeEvent". On the first event it
 * unsubscribes, optionally starts an image upload, and resumes the import at index + 1 with the
 * new node as parent.
 */
package milevo;

import app.sync.SyncController;
import app.tree.NodeId;
import app.tree.TreeNode;
import app.database.PearlUtils;

import events.Event;
import events.Listener;

import android.content.Context;

import com.lansano.pearldroid.io.resource.ResourceInfo;

public final class SynchronizeEventListener implements Listener {
    
    public final TreeNode node;
    public final NodeId treeRef;
    public final int index;
    public final boolean saveToDevice;
    public final ResourceInfo info;
    public final SyncController controller;
    public final Context context;
    public final MultipleFileImporter importer;
    
    public SynchronizeEventListener(SyncController controller, Context context, ResourceInfo info, TreeNode node, NodeId treeRef, int index, boolean saveToDevice, MultipleFileImporter importer) {
        this.controller = controller;
        this.context = context;
        this.info = info;
        this.node = node;
        this.treeRef = treeRef;
        this.index = index;
        this.saveToDevice = saveToDevice;
        this.importer = importer;
    }

    @Override
    public void onEvent(Event event) {
        // Unsubscribing first keeps later syncs from firing this listener again and resuming the
        // chain twice.
        this.controller.unsubscribe("synchronizeEvent", this);
        if (this.saveToDevice) {
            // treeRef.id carries amf.height from TreeLoadedListener and is narrowed to int.
            // saveToDevice is that listener's graphical flag.
            PearlUtils.startImageUpload(this.context, (int) this.treeRef.id, this.info);
        }
        this.importer.importFrom(this.index + 1, this.node);
    }
}
