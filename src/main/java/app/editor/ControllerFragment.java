/*
 * Base for fragments that draw a view for a NodeInfoController kept in a shared registry. C builds
 * the view through the subclass's createView, then looks up the controller by the CONTROLLER_ID
 * int in a SparseArray held as the primary of the executor's TaggedDispatcher. It calls
 * bindController only when that controller is found and initialized. The other overridden hooks
 * log their name and set G, and getNode returns null unless a subclass overrides it.
 */
package app.editor;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.notification2.TaggedDispatcher;
import app.tree.TreeNode;
import controller.BaseController;

public abstract class ControllerFragment extends Fragment {
    /**
     * A null lookup in C leaves this unchanged, so a value set earlier is still the one bound.
     */
    public NodeInfoController controller;

    @Override
    public final void z(Activity activity) {
        this.G = true;
        PearlUtils.toLogString(this, "onAttach");
    }

    @Override
    public final void B(Bundle bundle) {
        PearlUtils.toLogString(this, "onCreate");
        super.B(bundle);
    }

    @Override
    public final View C(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View createView = createView(layoutInflater, viewGroup, bundle);
        int i = this.i.getInt("CONTROLLER_ID");
        // An id with no entry gives null, while an entry of another controller type fails the cast
        // to NodeInfoController.
        BaseController lookup = (BaseController) ((SparseArray) ((TaggedDispatcher) SessionManager.instance.executor.handler).primary).get(i);
        if (lookup != null) {
            this.controller = (NodeInfoController) lookup;
        }
        // Without an initialized controller the view is still returned, just not bound.
        if (this.controller == null || !this.controller.initialized) {
            PearlUtils.toLogString("controller is null, not initializing fragment ", this);
        } else {
            PearlUtils.toLogString("initializing fragment ", this);
            bindController(this.controller, createView);
        }
        return createView;
    }

    @Override
    public final void D() {
        PearlUtils.toLogString(this, "onDestroy");
        this.G = true;
    }

    @Override
    public final void F() {
        PearlUtils.toLogString(this, "onDetach");
        this.G = true;
    }

    @Override
    public void I() {
        PearlUtils.toLogString(this, "onResume");
        this.G = true;
    }

    @Override
    public final void K() {
        PearlUtils.toLogString(this, "onStart");
        this.G = true;
    }

    @Override
    public final void L() {
        PearlUtils.toLogString(this, "onStop");
        this.G = true;
    }

    public TreeNode getNode() {
        return null;
    }

    public abstract void bindController(NodeInfoController nodeInfoController, View view);

    public abstract View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle);

    @Override
    public final String toString() {
        return getClass().getName();
    }
}
