/*
 * Controller for the placing step. It holds the title, description, item type and tree from the
 * new-tree form, plus loading and result state that PlacePearltreeFragmentView reads on each
 * refresh. onNavigate shows that view in the parent option's container under the tag
 * PlacePearltreeFragment.
 */
package fragment;

import android.os.Bundle;
import android.support.v4.media.session.a_2;

import app.activity.BaseFragmentActivity;
import app.newtree.ItemType;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import controller.fragment.FragmentController;

public final class PlacePearltreeFragment extends FragmentController {
    /**
     * While this is true, the view shows a progress dialog and does nothing else.
     */
    public boolean isLoading;
    /**
     * When this is true and loading is false, the view passes result.tree to the parent's
     * onTreeCreated, so result must be set by then.
     */
    public boolean isReady;
    public PositionedItem result;
    public final a_2 parent;
    public final String title;
    public final String description;
    public final ItemType space;
    public final PearlTree parentTree;

    public PlacePearltreeFragment(a_2 parent, String title, String description, ItemType itemType, PearlTree pearlTree) {
        super("PlacePearltreeFragment");
        this.parent = parent;
        this.title = title;
        this.description = description;
        this.space = itemType;
        this.parentTree = pearlTree;
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity baseFragmentActivity) {
        Bundle bundle = c0_2.k(controllerId, "CONTROLLER_ID");
        PlacePearltreeFragmentView fragmentView = new PlacePearltreeFragmentView();
        fragmentView.W(bundle);
        C_2.c(fragmentView, baseFragmentActivity, this.parent.containerId(), "PlacePearltreeFragment");
    }
}
