/*
 * Carries the state that ShareUrlFragment displays: the tree to share, the layout variant and the
 * fetched URL. It builds and attaches a new fragment when navigated to.
 */
package app.resource;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import app.tree.TreeNode;
import controller.fragment.FragmentController;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import app.util.BitUtils;

public final class ShareUrlFragmentArgs extends FragmentController {

    /**
     * Chooses how onNavigate attaches the fragment, while variant chooses its layout.
     */
    public final int kind;

    /**
     * Null until the URL is fetched; ShareUrlFragment requests it while it is null.
     */
    public String prettyUrl;

    public final TreeNode pearltree;

    public final int variant;

    public ShareUrlFragmentArgs(int i, int i2, TreeNode treeNode) {
        super("ShareUrlFragment");
        this.pearltree = treeNode;
        this.kind = i;
        this.variant = i2;
    }

    @Override 
    public final void onNavigate(int i, BaseFragmentActivity baseFragmentActivity) {
        // The new fragment receives this controller's id under CONTROLLER_ID.
        Bundle bundle = c0_2.k(i, "CONTROLLER_ID");
        ShareUrlFragment shareUrlFragment = new ShareUrlFragment();
        shareUrlFragment.W(bundle);
        // Ordinals 0 and 1 attach the fragment to the content view through two different helpers.
        // Any other ordinal builds the fragment but never attaches it.
        int ordinal = BitUtils.ordinal(this.kind);
        if (ordinal == 0) {
            C_2.c0(shareUrlFragment, baseFragmentActivity, android.R.id.content, "ShareUrlFragment");
            return;
        }
        if (ordinal != 1) {
            return;
        }
        C_2.c(shareUrlFragment, baseFragmentActivity, android.R.id.content, "ShareUrlFragment");
    }

    /** The share url has arrived: the screen shows it. */
    public final void refresh() {
        refreshFragment();
    }
}
