/*
 * Writes every field of a LastVisitedTreeManager into PreferenceStore in the background, under the
 * keys that LastVisitedTreeManager.restore reads back. Filters are stored as tag sets, and the
 * save time is stored as well; restore's two-hour check compares against it.
 */
package app.account;

import app.background.BackgroundTask;
import app.background.BaseTask;
import app.background.NetworkExecutor;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.filter.TreeFilter;
import paging.NavigationParams;
import app.state.UserSpaces;
import app.tree.NodeId;
import app.util.BitUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class SaveStateTask extends BackgroundTask {
    public final LastVisitedTreeManager manager;

    public SaveStateTask(LastVisitedTreeManager manager) {
        super("LastVisitedTreeManager");
        this.manager = manager;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        params = (Void[]) params;
        PreferenceStore.store("FOCUSED_ASSOCIATION", NodeId.toLong(manager.associationId));
        PreferenceStore.store("FOCUSED_TREE", NodeId.toLong(manager.treeId));
        PreferenceStore.store("FOCUSED_PEARL", NodeId.toLong(manager.pearlId));
        TreeFilter myInterestsFilter = manager.myInterestsFilter;
        Set<String> tags;
        // The interests filter becomes FILTER-TYPE-TAG_ plus the BitUtils ordinal of its type, and
        // FILTER-TREE-ID-TAG_ plus the tree id when it has one; restore parses that id with
        // Long.parseLong.
        if (myInterestsFilter != null) {
            tags = new HashSet<>();
            StringBuilder sb = new StringBuilder();
            sb.append("FILTER-TYPE-TAG_");
            sb.append(BitUtils.ordinal(myInterestsFilter.type));
            tags.add(sb.toString());
            if (myInterestsFilter.treeId != null) {
                sb = new StringBuilder();
                sb.append("FILTER-TREE-ID-TAG_");
                sb.append(myInterestsFilter.treeId);
                tags.add(sb.toString());
            }
        } else {
            // A null filter is saved as the same default restore would use: type 4 for a current
            // user with textbooks, otherwise 1.
            int filterType = (SessionManager.instance.currentUser == null || !UserSpaces.hasTextbooks()) ? 1 : 4;
            tags = new HashSet<>();
            StringBuilder sb2 = new StringBuilder();
            sb2.append("FILTER-TYPE-TAG_");
            sb2.append(BitUtils.ordinal(filterType));
            tags.add(sb2.toString());
        }
        PreferenceStore.store("LAST_MYINTERESTS_FILTER2", tags);
        NavigationParams myNetworkFilter = manager.myNetworkFilter;
        if (myNetworkFilter == null) {
            // A null network filter is stored as the tags of the default NavigationParams(1).
            myNetworkFilter = new NavigationParams(1);
        }
        PreferenceStore.store("LAST_MYNETWORK_FILTER2", myNetworkFilter.toTags());
        // Stamped on every save, so each save restarts the two-hour window that restore checks.
        PreferenceStore.store("WORLD_STATE_SAVE_DATE", new Date().getTime());
        PreferenceStore.store("FOCUSED_HOME_ASSOCIATION_KEY", NodeId.toLong(manager.homeAssociationId));
        PreferenceStore.store("FOCUSED_HOME_TREE_KEY", NodeId.toLong(manager.homeTreeId));
        PreferenceStore.store("CURRENT_TEXTBOOK_ASSO_ID", NodeId.toLong(manager.textbookAssociationId));
        PreferenceStore.store("CURRENT_TEXTBOOK_WORLD_ID", NodeId.toLong(manager.textbookWorldId));
        return null;
    }

    @Override
    public final void onPostExecute(Object param) {
        Void result = (Void) param;
    }

    @Override
    public final BaseTask getExecutor() {
        // Tasks of this type run on NetworkExecutor.INSTANCE.
        return NetworkExecutor.INSTANCE;
    }
}
