/*
 * Handles the add-pearl click. It builds a navigation entry of type
 * MY_INTERESTS_ADD_ONE_PEARL_NAVIGATION, carrying a ListQuery made with 1 and false, and schedules
 * it on the shared NavigationScheduler.
 */
package app.navigation;

import app.scheduler.NavigationScheduler;

import app.activity.BaseFragmentActivity;
import app.navigation2.NavigationEntry;
import app.navigation2.NavigationType;
import app.query.ListQuery;

import com.google.android.gms.internal.play_billing.C_2;

public final class AddPearlClickAction extends C_2 {

    @Override
    public void V(BaseFragmentActivity activity2) {
        // The navigation scheduler is created on first use and reused by later clicks.
        if (NavigationScheduler.instance == null) {
            NavigationScheduler.instance = new NavigationScheduler(28);
        }
        final NavigationScheduler eventBus = NavigationScheduler.instance;
        NavigationEntry myInterestNav = new NavigationEntry(NavigationType.MY_INTERESTS_ADD_ONE_PEARL_NAVIGATION);
        ListQuery listQuery = new ListQuery(1, false);
        myInterestNav.listQuery = listQuery;
        // Every click schedules a new entry; nothing here checks whether an identical one is
        // already pending.
        eventBus.schedule(myInterestNav);
    }
}
