/*
 * An operation that opens the activity view for a classe id, level, classe and user list, unless
 * the navigator's current parameters already show that selection. run reads the params of the
 * current navigation description and compares type, level and user ids. It then either returns
 * early or navigates to a new MY_ACTIVITY_NAVIGATION entry built from the stored fields.
 */
package app.mynetwork;

import app.core.SessionManager;

import app.navigation2.NavigationEntry;
import app.navigation2.NavigationType;
import app.navigation2.Navigator;

import paging.NavigationParams;

import actions.Operation;

import com.lansano.api.amf.user.ClasseAmf;
import com.lansano.api.amf.user.UserAmf;

import java.util.LinkedList;
import java.util.List;

public final class MyNetworkUsersUpdate implements Operation {

    public final int level;
    public final List users;
    public final int classeId;
    public final ClasseAmf classe;

    public MyNetworkUsersUpdate(int classeId, int level, ClasseAmf classe, List list) {
        this.classeId = classeId;
        this.level = level;
        this.classe = classe;
        this.users = list;
    }

    @Override
    public final void run() {
        Navigator navigator = SessionManager.instance.eventBus;
        NavigationParams navigationParams  = navigator.description.params;
          // The params' type field holds the classe id that this update is compared against.
          int classeId =navigationParams.type;
          int level = navigationParams.level;
        if ( (classeId == this.classeId) && (level ==  this.level )) {
            List aList =  (List) navigationParams.users;
            // This passes unless exactly one of the two lists is null, so a null/non-null mismatch
            // falls through to navigation.
            if ((aList != null || this.users == null) && (aList == null || this.users != null)) {
                if (aList == null && this.users == null) {
                    return;
                }
                // Lists of different sizes also navigate. With equal sizes, shown ids [5, 7] and
                // new users 7 and 5 leave every new id present, so run returns. New users 5 and 9
                // would navigate.
                if (aList != null && this.users != null && aList.size() == this.users.size()) {
                    List list = navigationParams.getUserIds();
                     LinkedList linkedList;
                    // Two empty lists of equal size count as unchanged, so the null here makes run
                    // return below.
                    if (this.users.isEmpty()) {
                        linkedList = null;
                    } else {
                        linkedList = new LinkedList();
                         for ( UserAmf user : (List<UserAmf>) this.users) {
                            linkedList.add(Long.valueOf(user.userId));
                        }
                    }
                    // same users already shown: nothing to navigate to
                    if (linkedList == null || list.containsAll(linkedList)) {
                        return;
                    }
                }
            }
        }
        NavigationEntry navigationEntry = new NavigationEntry(NavigationType.MY_ACTIVITY_NAVIGATION);
        navigationEntry.params = new NavigationParams(this.classeId, this.level, classe, users);
        navigator.navigate(navigationEntry);
    }
}
