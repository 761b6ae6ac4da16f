/*
 * Remembers, per user in PreferenceStore, where the user last was, the filters of the interests
 * and network views, and the home tree. The constructor subscribes to navigation events. onEvent
 * updates the fields from the current page, the selected item and the navigation's filters, and
 * saves through SaveStateTask when any of them changed. restore reads the same keys back once, and
 * uses the saved filters and home ids only when they were saved within the last two hours.
 */
package app.account;

import events.Event;
import events.Listener;

import app.core.PreferenceStore;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.filter.TreeFilter;
import app.gesture.SelectionEventHandler;
import app.navigation2.Navigator;
import app.navigation2.NavigationEntry;
import app.navigation2.NavigationEvent;
import paging.NavigationParams;
import app.navigation2.NavigationType;
import app.state.UserSpaces;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.util.BitUtils;

import com.lansano.api.amf.user.ClasseAmf;
import com.lansano.api.amf.user.UserAmf;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class LastVisitedTreeManager implements Listener {
    /**
     * Ids of the last visited association, tree and pearl; updateIds replaces all three together.
     */
    public NodeId associationId;
    
    public NodeId pearlId;
    
    public NodeId treeId;
    
    public NodeId lastId;
    
    /**
     * Set at the start of the first restore call, so later calls return at once, even when the
     * saved state turned out to be stale.
     */
    public boolean restored;
    
    public NavigationParams myNetworkFilter = new NavigationParams(1);
    
    public TreeFilter myInterestsFilter = new TreeFilter(6);
    
    /**
     * Last home association and tree; onEvent sets them only on pages where isAuthor returns true.
     */
    public NodeId homeAssociationId;
    
    public NodeId homeTreeId;
    
    public NodeId textbookAssociationId;
    
    public NodeId textbookWorldId;
    
    public final Navigator navigator;
    
    public final SelectionEventHandler store;
    
    public LastVisitedTreeManager(Navigator navigator, SelectionEventHandler store) {
        this.navigator = navigator;
        this.store = store;
        // Without this subscription onEvent never runs and nothing is saved.
        navigator.subscribe("navigationEvent", this);
    }
    
    public final void restore() {
        if (!restored) {
            restored = true;
            // The focused and textbook ids are read before the age check, so they are restored
            // even from old saved state; a missing key reads as 0.
            associationId = NodeId.fromLong((Long) PreferenceStore.getValueForCurrentUser("FOCUSED_ASSOCIATION", Long.valueOf(0)));
            treeId = NodeId.fromLong((Long) PreferenceStore.getValueForCurrentUser("FOCUSED_TREE", Long.valueOf(0)));
            pearlId = NodeId.fromLong((Long) PreferenceStore.getValueForCurrentUser("FOCUSED_PEARL", Long.valueOf(0)));
            textbookAssociationId = NodeId.fromLong((Long) PreferenceStore.getValueForCurrentUser("CURRENT_TEXTBOOK_ASSO_ID", Long.valueOf(0)));
            textbookWorldId = NodeId.fromLong((Long) PreferenceStore.getValueForCurrentUser("CURRENT_TEXTBOOK_WORLD_ID", Long.valueOf(0)));
            Date now = new Date();
            Calendar calendar = Calendar.getInstance();
            // A missing save date defaults to now. Calendar field 11 is HOUR_OF_DAY, so state
            // saved more than two hours ago is treated as stale, and the filters and home ids keep
            // their defaults. Example: saved at 10:00 and checked at 12:30; 12:00 is before 12:30,
            // so restore returns here.
            Date restoredDate = new Date(((Long) PreferenceStore.getValueForCurrentUser("WORLD_STATE_SAVE_DATE", new Date().getTime())).longValue());
            calendar.setTime(restoredDate);
            calendar.add(11, 2);
            if (calendar.getTime().before(now)) {
                return;
            }
            SessionManager session = SessionManager.instance;
            int defaultFilterType = 1;
            if (session.currentUser != null && UserSpaces.hasTextbooks()) {
                defaultFilterType = 4;
            }
            // The fallback set holds one type tag for the default filter type: 4 when the current
            // user has textbooks, 1 otherwise. It is used only when no set was saved.
            Set<String> tags = new HashSet<>();
            StringBuilder sb = new StringBuilder();
            sb.append("FILTER-TYPE-TAG_");
            sb.append(BitUtils.ordinal(defaultFilterType));
            tags.add(sb.toString());
            tags = (Set<String>) PreferenceStore.getValueForCurrentUser("LAST_MYINTERESTS_FILTER2", tags);
            NodeId txtId = null;
            defaultFilterType = session.currentUser != null && UserSpaces.hasTextbooks() ? 4 : 1;
            // Each tag has the form NAME_value, with the value taken after the first underscore; a
            // tag with no underscore, or with nothing after it, is skipped. The set has no order,
            // so when two tags share a name, whichever is iterated last wins.
            for (String tag : tags) {
                int idx = tag.indexOf("_");
                if ((idx != -1) && (idx < tag.length() - 1)) {
                    String value = tag.substring(tag.indexOf("_") + 1);
                    if (tag.startsWith("FILTER-TYPE-TAG")) {
                        int filterType = Integer.parseInt(value);
                        // The stored number is an index into BitUtils.values(11); an out-of-range
                        // index keeps the default type.
                        if ((filterType >= 0) && (filterType < BitUtils.values(11).length)) {
                            defaultFilterType = BitUtils.values(11)[filterType];
                        }
                    }
                    else if (tag.startsWith("FILTER-TREE-ID-TAG")) {
                        txtId = null;
                        try {
                            // A tree id that is not a valid long leaves the filter without a tree
                            // id.
                            txtId = new NodeId(Long.parseLong(value));
                        } catch (NumberFormatException ignore) { }
                    }
                }
            }
            myInterestsFilter = new TreeFilter(defaultFilterType, txtId);
            
            Set<String> networkNavigationParams = (Set<String>) PreferenceStore.getValueForCurrentUser("LAST_MYNETWORK_FILTER2", new NavigationParams(1).toTags());
            int defaultType = 1;
            int defaultDirType = 0;
            List<UserAmf> networkUsers = new LinkedList<>();
            ClasseAmf classe = null;
            for (String tag : networkNavigationParams) {
                int separatorIndex = tag.indexOf("_");
                if ((separatorIndex != -1) && (separatorIndex < tag.length() - 1)) {
                    String value = tag.substring(tag.indexOf("_") + 1);
                    if (tag.startsWith("FILTER-TYPE-TAG")) {
                        int filterType = Integer.parseInt(value);
                        if ((filterType >= 0) && (filterType < BitUtils.values(11).length)) {
                            defaultType = BitUtils.values(11)[filterType];
                        }
                    }
                    else if (tag.startsWith("DIRECTORY-TYPE-TAG")) {
                        int dirType = Integer.parseInt(value);
                        if ((dirType >= 0) && (dirType < BitUtils.values(8).length)) {
                            defaultDirType = BitUtils.values(8)[dirType];
                        }
                    }
                    else if (tag.startsWith("CLASSE-ID-TAG")) {
                        // Class id and class name tags can come in either order; whichever comes
                        // first creates the ClasseAmf and the other fills it in.
                        if (classe == null) {
                            classe = new ClasseAmf();
                        }
                        classe.classeId = Integer.parseInt(value);
                    }
                    else if (tag.startsWith("CLASSE-NAME-TAG")) {
                        if (classe == null) {
                            classe = new ClasseAmf();
                        }
                        classe.name = value;
                    }
                    else if (tag.startsWith("USER-ID-TAG")) {
                        UserAmf user = new UserAmf();
                        // The value may itself contain an underscore: USER-ID-TAG_42_abc gives
                        // user id 42 and login abc, while USER-ID-TAG_42 gives id 42 and no login.
                        separatorIndex = value.indexOf("_");
                        if (separatorIndex > -1) {
                            user.userId = Integer.parseInt(value.substring(0, separatorIndex));
                            String login = separatorIndex <= value.length() - 1 ? value.substring(separatorIndex + 1) : "";
                            user.login = login;
                        } else {
                            user.userId = Integer.parseInt(value);
                        }
                        networkUsers.add(user);
                    }
                }
            }
            // An empty user list is passed as null rather than as an empty list.
            myNetworkFilter = new NavigationParams(defaultType, defaultDirType, classe, networkUsers.isEmpty() ? null : networkUsers);

            homeAssociationId = NodeId.fromLong((Long) PreferenceStore.getValueForCurrentUser("FOCUSED_HOME_ASSOCIATION_KEY", Long.valueOf(0)));
            homeTreeId = NodeId.fromLong((Long) PreferenceStore.getValueForCurrentUser("FOCUSED_HOME_TREE_KEY", Long.valueOf(0)));
        }
    }
    
    public final void save() {
      new SaveStateTask(this).execute(new Void[0]);
    }

    
    /**
     * Returns true and replaces all three ids only when association and tree are both non-null and
     * at least one id differs; the pearl id is compared with null taken into account. Example:
     * with the same association and tree, a pearl going from 7 to null returns true, while a null
     * tree returns false and changes nothing.
     */
    public final boolean updateIds(NodeId newAssociationId, NodeId newTreeId, NodeId newPearlId) {
        final boolean changed;
        if (newAssociationId != null && newTreeId != null && (!newAssociationId.equals(associationId) || !newTreeId.equals(treeId) || (newPearlId == null && null != pearlId) || (newPearlId != null && !newPearlId.equals(pearlId)))) {
            associationId = newAssociationId;
            treeId = newTreeId;
            pearlId = newPearlId;
            changed = true;
        }
        else {
            changed = false;
        }
        return changed;
    }
    
    @Override
    public final void onEvent(Event event) {
        final boolean changed;
        if (event instanceof NavigationEvent) {
            PearlUtils.toLogString("RR: DEBUG storing last visited tree!");
            boolean objectChanged = false;
            final NavigationEvent navigationEvent = (NavigationEvent) event;
            
            final NodeId hitCount;
            final NodeId assoId;
            // The current page supplies the tree id (its getHitCount value) and the association id
            // (its owner), and the selected item's modifiedAt serves as the pearl id. With no page
            // both ids are null, so updateIds returns false; with no selection only the pearl id
            // is null.
            final PearlTree currentPage = navigator.getCurrentPage();
            if (currentPage != null) {
                hitCount = navigator.getCurrentPage().getHitCount();
                assoId = navigator.getCurrentPage().getOwnerId();
            }
            else {
                hitCount = null;
                assoId = null;
            }
            
            final NodeId modifiedAt;
            final TreeNode selectedItem = store.selectedItem;
            if (selectedItem == null) {
                modifiedAt = null;
            }
            else {
                modifiedAt = selectedItem.modifiedAt;
            }
            // Ids change only when the navigation moved to another location.
            if (navigationEvent.hasLocationChanged()) {
                changed = updateIds(assoId, hitCount, modifiedAt);
                if (navigator.getCurrentPage().isAuthor()) {
                    boolean homePageChanged;
                    // Home ids follow the page only on authored pages, and only when both ids are
                    // known and at least one differs.
                    if (assoId != null && hitCount != null && (!assoId.equals(homeAssociationId) || !hitCount.equals(homeTreeId))) {
                        homeAssociationId = assoId;
                        homeTreeId = hitCount;
                        homePageChanged = true;
                    }
                    else {
                        homePageChanged = false;
                    }
  
                    objectChanged = homePageChanged | changed;
                }
                else {
                    objectChanged = changed;
                }
            } 
            
            NavigationEntry navigation = navigationEvent.navigation;
            // A default network filter is not stored, so a visit with default parameters keeps the
            // last custom filter.
            if ((navigation.type == NavigationType.MY_ACTIVITY_NAVIGATION) && (!navigation.params.isDefault)) {
                myNetworkFilter = navigation.params;
                objectChanged = true;
            } 

            // Interests, popular, trending and textbook-tree navigations replace the interests
            // filter even when it is unchanged, which always triggers a save.
            if (navigation.type == NavigationType.MY_INTEREST_NAVIGATION || navigation.type == NavigationType.POPULAR_NAVIGATION
                    || navigation.type == NavigationType.TRENDING_NAVIGATION || navigation.isTextbooksTree()) {
                myInterestsFilter = navigation.filter;
                objectChanged = true;
            } 

            // SaveStateTask writes every field, not only the ones that changed.
            if (objectChanged) {
              save();
            }
        }
    }
}
