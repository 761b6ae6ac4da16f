/*
 * Holds the recoverState that RecoverContentFragment renders, and opens that fragment when
 * navigated to. The constructor tags the controller RecoverFragment and marks it initialized.
 */
package app.recovery;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;

import app.database.PearlUtils;

import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.FragmentController;

import actions.ActionList;

public final class RecoverFragment extends FragmentController { // extends controller.fragment.FragmentController
    public int recoverState;

    public RecoverFragment(ActionList animParams, int recoverState) {
        super("RecoverFragment", animParams);
        this.setAnimParams(this.animParams);
        this.recoverState = recoverState;
        this.markInitialized();
    }

    /**
     * The id goes into the bundle under CONTROLLER_ID, and the fragment is placed on
     * android.R.id.content with the RecoverFragment tag.
     */
    @Override
    public final void onNavigate(int id, BaseFragmentActivity activity) {
        PearlUtils.toLogString("displayReplace EmptyDropzoneFragment");
        Bundle bundle = new Bundle();
        bundle.putInt("CONTROLLER_ID", id);
        RecoverContentFragment fragment = new RecoverContentFragment();
        fragment.W(bundle);
        C_2.c(fragment, activity, android.R.id.content, "RecoverFragment");
    }
}
