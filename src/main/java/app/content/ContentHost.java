package app.content;

import android.app.Activity;

import app.tree.TreeNode;

/**
 * A fragment that edits a node's title and content in the web editor; the editor's buttons reach
 * it through this.
 */
public interface ContentHost {
    TreeNode getNode();

    String getTitle();

    void setFullscreen(boolean fullscreen);

    Activity getActivity();
}
