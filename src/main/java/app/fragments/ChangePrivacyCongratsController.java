/*
 * Holds the state of the success screen shown after a privacy change and opens its fragment. The
 * fragment reads the node, the flag passed in as isPrivatizationFlow, the space, the flow type and
 * the privacy state from this controller, and the bundle carries only the controller id under
 * CONTROLLER_ID.
 */
package app.fragments;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.space.model.SpaceCacheEntry;
import app.tree.TreeNode;

import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.FragmentController;

public final class ChangePrivacyCongratsController extends FragmentController {
    public final TreeNode node;
    public final boolean isPrivate;
    public final SpaceCacheEntry space;
    /**
     * When this is 3, the fragment's back handling returns to the GL activity instead of popping
     * the fragment stack.
     */
    public final int flowType;
    public final int privacyState;

    public ChangePrivacyCongratsController(TreeNode node, boolean isPrivatizationFlow, SpaceCacheEntry space, int flowType, int privacyState) {
        super("ChangePrivacyCongratsFragment");
        this.node = node;
        isPrivate = isPrivatizationFlow;
        this.space = space;
        this.flowType = flowType;
        this.privacyState = privacyState;
    }

    @Override
    public final void popBack(boolean deep) {
        super.popBack(deep);
        // Leaving this screen also unregisters the controller tagged ChangePrivacyFragment, after
        // the base pop has run.
        SessionManager.instance.executor.unregisterControllerByTag("ChangePrivacyFragment");
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity activity) {
        PearlUtils.toLogString("display make private");
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("CONTROLLER_ID", controllerId);
        ChangePrivacyCongratsFragment fragment = new ChangePrivacyCongratsFragment();
        fragment.setArguments(bundle);

        C_2.c0(fragment, activity, android.R.id.content, "ChangePrivacyCongratsFragment");
    }
}
