package app.content;

import android.app.Activity;

import app.calvezo.JsMethodCallback;
import app.tree.TreeNode;

/**
 * A fragment that edits a node's title and content in the web editor; the editor's buttons reach
 * it through this.
 */
public interface ContentHost {
    TreeNode getNode();

    String getTitle();

    void setFullscreen(boolean fullscreen);

    /** The editor's container hands each touch to interceptor (null removes it). */
    void setTouchInterceptor(JsMethodCallback interceptor);

    /** While Spirit runs, the editor's container keeps touches from its content. */
    void setSpiritRunning(boolean running);

    Activity getActivity();
}
