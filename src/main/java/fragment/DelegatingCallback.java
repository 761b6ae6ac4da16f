/*
 * Forwards a node click according to its type code. Code 0 casts the TreeElementsController's host
 * to TreeSelectionListener, which fails unless the host implements it, and every other code passes
 * the tree to a wrapped NodeClickListener.
 */
package fragment;

import app.tree.PearlTree;
import app.tree.view2.TreeElementsController;
import app.nodeview.NodeClickListener;

public final class DelegatingCallback extends NodeClickListener {
    public final int type;
    public final Object target;

    public DelegatingCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onNodeClick(PearlTree pearlTree) {
        switch (this.type) {
            case 0:
                ((TreeSelectionListener) ((TreeElementsController) this.target).host).onTreeSelected(pearlTree);
                return;
            default:
                ((NodeClickListener) this.target).onNodeClick(pearlTree);
                return;
        }
    }
}
