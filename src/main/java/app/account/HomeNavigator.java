/*
 * Picks where the home action lands and sends the navigation. navigateHome tries these in order:
 * do nothing while settings are active, go to a pending destination from the data store, open the
 * activity screen when built with myActivity, go to the last visited tree restored by
 * LastVisitedTreeManager, and finally go to the root of the user's world tree.
 */
package app.account;

import actions.HomeAction;

import app.async.LinkRouter;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch4.ActionHandler;
import app.navigation2.NavigationEntry;
import paging.NavigationParams;
import app.navigation2.NavigationType;
import app.navigation2.Navigator;
import app.tree.NodeId;
import dropzone.DestinationLoader;

import com.google.android.gms.internal.play_billing.c0_2;

public final class HomeNavigator implements HomeAction {
  
  public final boolean myActivity;
  
  public HomeNavigator(boolean myActivity) {
    this.myActivity = myActivity;
  }
  
  public static void goToTree() {
    PearlUtils.toLogString("going to tree using User");
    SessionManager session = SessionManager.instance;

    // The world tree id is passed as both association and tree, so navigation lands on its root; a
    // current user must already be set.
    NodeId rootId = session.currentUser.getWorldTree().id;
    session.eventBus.navigateToWithFlag(rootId, rootId, null, false);
  }
  
  @Override
  public final void navigateHome() {
    SessionManager session = SessionManager.instance;
    if (session.settings.active) {
      return;
    }
    
    LinkRouter appDataStore = session.dataStore;
    ActionHandler appState = (ActionHandler) appDataStore.state;
    if (appState != null) {
      PearlUtils.toLogString("going to tree using DestinationManager");
      appDataStore.goToDestination(new DestinationLoader(1));
    }
    else if (myActivity) {
        NavigationEntry myActivityEntry = new NavigationEntry(NavigationType.MY_ACTIVITY_NAVIGATION);
        myActivityEntry.params = new NavigationParams(1);
      session.eventBus.navigate(myActivityEntry);
    }
    else {
        LastVisitedTreeManager worldManager = session.worldManager;
      worldManager.restore();
      // Falls back to the world root when no association was saved, or when the tree id is missing
      // or not positive, for example a stored tree id of 0.
      if ((worldManager.associationId == null) || ((worldManager.treeId == null) || ((int)worldManager.treeId.value <= 0))) {
        goToTree();
      }
      else {
        PearlUtils.toLogString("going to pearl using LastVisitedTreeManager");
          Navigator eventBus = session.eventBus;
        // For each call, a new listener is subscribed to both the normal and the forbidden event
        // before navigating, so a refused navigation is still handled.
        NavigationListener navigationListener = new NavigationListener();
        eventBus.subscribe("navigationEvent", navigationListener);
        eventBus.subscribe("navigationForbiddenEvent", navigationListener);
        byte navigationFlags = 4;
          NavigationEntry navigationEntry = c0_2.treeNavigation(navigationFlags, worldManager.associationId, worldManager.treeId, worldManager.pearlId, false);
        eventBus.navigate(navigationEntry);
      }
    }
  }
}
