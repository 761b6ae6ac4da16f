/*
 * Opens the tablet search screen. onNavigate puts the controller id into the fragment arguments
 * under CONTROLLER_ID and shows a new TabletSearchFragment over the activity's content view,
 * tagged with the name TabletSearchFragment.
 */
package app.search.ui;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import com.google.android.gms.internal.play_billing.ScreenHelpers;
import com.google.android.gms.internal.play_billing.BundleUtils;
import controller.fragment.FragmentController;

public final class TabletSearchController extends FragmentController{

    public TabletSearchController( String title ) {
        super( title );
    }
    
    @Override
    public final void onNavigate( int controllerId, BaseFragmentActivity activity ) {
        Bundle args = BundleUtils.withInt(controllerId, "CONTROLLER_ID");
        TabletSearchFragment tabletSearchFragment = new TabletSearchFragment();
        tabletSearchFragment.setArguments(args);
        ScreenHelpers.showFragment(tabletSearchFragment, activity, android.R.id.content, "TabletSearchFragment");
    }
}
