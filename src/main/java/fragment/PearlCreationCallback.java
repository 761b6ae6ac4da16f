/*
 * Stores the values for the creation call and passes them to AppUtils.createNewPearltree once
 * onTreeLoaded fires. The outcome goes to a TaggedCallback with code 4 that wraps this object.
 */
package fragment;

import app.editor.TaggedCallback;
import app.newtree.ItemType;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.loading.TreeCallback;
import app.util2.AppUtils;

/**
 * Waits for a tree to load and then creates the new pearltree under parentTree. A load error goes
 * to listener.onFailed and nothing is created.
 */
public final class PearlCreationCallback implements TreeCallback {
    public final String title;
    /**
     * Passed unchanged as the public flag of the creation call.
     */
    public final boolean isPublic;
    public final ItemType space;
    public final PearlTree parentTree;
    public final String description;
    public final PearlCreationListener listener;

    public PearlCreationCallback(PearlTree pearlTree, String title, String description, PearlCreationListener pearlCreationListener, ItemType itemType, boolean isPublic) {
        this.title = title;
        this.isPublic = isPublic;
        this.space = itemType;
        this.parentTree = pearlTree;
        this.description = description;
        this.listener = pearlCreationListener;
    }

    @Override
    public final void onTreeLoadError(Exception exc, NodeId nodeId) {
        this.listener.onFailed();
    }

    @Override
    public final void onTreeLoaded(PearlTree pearlTree) {
        // Creation uses the parentTree stored at construction, and the sixth argument of
        // createNewPearltree is null.
        TaggedCallback taggedCallback = new TaggedCallback(this, 4);
        AppUtils.createNewPearltree(this.title, this.isPublic, this.space, this.parentTree, this.description, null, taggedCallback);
    }
}
