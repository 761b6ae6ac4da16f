/*
 * Controller for CollectionFullFragment: on navigation it builds the fragment's arguments from the
 * int tag and the key CONTROLLER_ID, then passes the fragment, activity and android.R.id.content
 * to C_2.c. The full flag decides which texts the fragment shows.
 */
package app.collection2;

import actions.ActionList;

import app.activity.BaseFragmentActivity;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.FragmentController;

public final class CollectionFullController extends FragmentController {

    @Override
    public final void onNavigate(final int tag, final BaseFragmentActivity activity) {
        // create fragment arguments in a bundle
        final Bundle args = c0_2.k(tag, "CONTROLLER_ID");
        // instantiate fragment with controller tag arguments
        final CollectionFullFragment fullFragment = new CollectionFullFragment();
        fullFragment.setArguments(args);
        C_2.c(fullFragment, activity, android.R.id.content, "CollectionFullFragment");
    }

    public CollectionFullController(final String tag, final ActionList animParams) {
        super(tag, animParams);
    }

    /**
     * Read in CollectionFullFragment.createView; true and false each pick one of two sets of
     * string resources.
     */
    public boolean full;
}
