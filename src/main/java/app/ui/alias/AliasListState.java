/*
 * Keeps the alias list state that must survive when the fragment view is recreated: the fetched
 * data, the loading flags, the adapter flag and the saved list view state. AliasFetchCallback
 * writes these fields and AliasListFragment reads them on each refresh. onNavigate builds a new
 * fragment tagged with this controller's id and places it in the activity's content area.
 */
package app.ui.alias;

import android.os.Bundle;
import android.os.Parcelable;

import app.activity.BaseFragmentActivity;
import app.notification2.TaggedDispatcher;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.FragmentController;

/**
 * Controller state of the alias list: the loaded aliases, the loading flags and the saved list
 * view state.
 */
public final class AliasListState extends FragmentController {

    public AliasListState (String tag) {
        super(tag);
    }

    /**
     * primary holds the latest PaginatedListAmf page and secondary the accumulated list of alias
     * items.
     */
    public TaggedDispatcher aliasList;

    public boolean loading;
    /**
     * loading is true while a first-load request is pending; loaded becomes true after the first
     * successful load.
     */
    public boolean loaded;

    public boolean loadingMore;

    /**
     * True means the list view's current adapter may be reused and only notified.
     */
    public boolean adapterReady;

    public Parcelable listState;

    @Override
    public final void onNavigate(int controller, BaseFragmentActivity baseFragmentActivity) {
        // The controller id is passed in the bundle so the new fragment can find this state.
        Bundle bundle = c0_2.k(controller, "CONTROLLER_ID");
        AliasListFragment aliasListFragment = new AliasListFragment();
        aliasListFragment.setArguments(bundle);
        C_2.c(aliasListFragment, baseFragmentActivity,
                android.R.id.content, "AliasListFragment");
    }


}
