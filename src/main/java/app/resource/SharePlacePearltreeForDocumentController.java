/*
 * Holds the state of the screen that shares a document into a new tree: the inputs captured when
 * sharing starts, and flags that callbacks flip as creation proceeds. Each of the three
 * constructors covers one way the controller is made: from a share intent with resource info, from
 * document data, or restored from a Bundle. The two fresh-start constructors need a non-null
 * PearlTree and mark themselves initialized. The Bundle constructor restores only the saved keys
 * and leaves parent and pearltree null.
 */
package app.resource;

import android.content.Intent;
import android.os.Bundle;

import app.activity.ActivityController;
import app.database.PearlUtils;
import app.newtree.ItemType;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;

import com.lansano.pearldroid.io.resource.ResourceInfos;
import com.lansano.pearldroid.ui.share.SharePlacePearltreeForDocumentActivity;
import com.lansano.pearldroid.ui.share.data.ShareDocumentData;

public final class SharePlacePearltreeForDocumentController extends ActivityController {

    /**
     * Set by the document-data and Bundle constructors; null when the controller is built from an
     * intent.
     */
    public final ShareDocumentData documentData;

    public boolean closed;

    public TreeNode source;

    public boolean failed;

    public final Intent intent;

    public PositionedItem listener;

    public final String name;

    public final String edito;

    public final ItemType parent;

    public NodeId pendingRequest;

    public PearlTree pearltree;

    public final int pearltreeId;

    /**
     * Raised by SharePlaceCreateCallback when the request is sent, and lowered by
     * onCreationFailed.
     */
    public boolean creating;

    /** Whether the screen of this state was closed for good; a new controller is not. */
    public boolean destroyed;

    public final ResourceInfos resourceInfos;

    public SharePlacePearltreeForDocumentController(Intent intent, ResourceInfos resourceInfos, String name, String edito, ItemType itemType, PearlTree pearlTree) {
        this.documentData = null;
        this.intent = intent;
        this.resourceInfos = resourceInfos;
        this.name = name;
        this.edito = edito;
        this.parent = itemType;
        this.pearltree = pearlTree;
        // The id comes from the tree's hit count value, narrowed to an int.
        this.pearltreeId = (int) pearlTree.getHitCount().value;
        this.markInitialized();
    }

    @Override 
    public final Class getActivityClass() {
        return SharePlacePearltreeForDocumentActivity.class;
    }

    /**
     * Clears creating and sets failed before the refresh, so the redraw sees the final state.
     */
    public final void onCreationFailed() {
        PearlUtils.logSerializable("pearltree creation failure");
        this.creating = false;
        this.failed = true;
        this.refreshCurrentActivity();
    }

    /**
     * Restores from the keys SHARE_DATA, SHARE_INTENT, RESOURCE_INFOS, NAME, EDITO and
     * PEARLTREE_ID, and does not call markInitialized.
     */
    public SharePlacePearltreeForDocumentController(Bundle bundle) {
        this.documentData = (ShareDocumentData) bundle.getParcelable("SHARE_DATA");
        this.intent = (Intent) bundle.getParcelable("SHARE_INTENT");
        this.resourceInfos = (ResourceInfos) bundle.getParcelable("RESOURCE_INFOS");
        this.name = bundle.getString("NAME");
        this.edito = bundle.getString("EDITO");
        this.parent = null;
        this.pearltreeId = bundle.getInt("PEARLTREE_ID");
    }

    public SharePlacePearltreeForDocumentController(ShareDocumentData shareDocumentData, String name, String edito, ItemType itemType, PearlTree pearlTree) {
        this.documentData = shareDocumentData;
        this.intent = null;
        this.resourceInfos = null;
        this.name = name;
        this.edito = edito;
        this.parent = itemType;
        this.pearltree = pearlTree;
        this.pearltreeId = (int) pearlTree.getHitCount().value;
        this.markInitialized();
    }
}
