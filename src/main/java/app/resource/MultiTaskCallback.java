/*
 * Handles the results of several unrelated remote calls, and the constructor's kind picks which
 * one: both fail and onSuccess switch on that kind. Most kinds only log. Kind 2 finishes an
 * invitation link, kind 3 loads the user's spaces into the shared session and updates related
 * preferences and filters, and kind 6 copies key-value pairs into preferences. On success, any
 * kind not listed marks polling as muted. All the state it changes lives in
 * SessionManager.instance and PreferenceStore, not in the callback.
 */
package app.resource;

import app.space.model.SpaceMember;

import app.account.LastVisitedTreeManager;
import app.assertions.Assertions;
import app.background.BaseTask;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.loader.NetworkMedalTask;
import app.navigation.AccountStateMonitor;
import app.net.ResultCallback;
import app.state.UserSpaces;
import app.storage.TreeStore;
import app.tree.NodeId;
import app.util2.AppUtils;
import cache.TimedList;
import app.filter.TreeFilter;
import sync.SyncEvent;

import com.lansano.api.amf.user.UserAmf;
import com.lansano.api.amf.user.UserSpaceInfoAmf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class MultiTaskCallback implements ResultCallback {
    /**
     * Set at construction and never changed. The values are 0 for pearl creation, 1 for no action
     * at all, 2 for invitation linking, 3 for the space load, 4 and 5 for device registration, 6
     * for preference pairs, and any other value for mute.
     */
    public final int kind;

    public MultiTaskCallback(int kind) {
        this.kind = kind;
    }

    private final void ignoreFailure(Exception exc) {}

    @Override
    public final void fail(Exception exc) {
        // Kind 1 ignores the failure entirely. Kind 3 still signals a display change after a
        // failed load. Only the default branch logs the exception itself.
        switch (this.kind) {
            case 0:
                PearlUtils.toLogString("pearl creation failure");
                return;
            case 1:
                return;
            case 2:
                PearlUtils.toLogString("onFailure linkingInvitation");
                break;
            case 3:
                AccountStateMonitor.notifyDisplayChanged();
                return;
            case 4:
                PearlUtils.logSerializable("unable to unregister device");
                return;
            case 5:
                PearlUtils.logSerializable("unable to unregister device");
                return;
            case 6:
                PearlUtils.logSerializable("unable to get internal indirection");
                return;
            default:
                PearlUtils.logSerializablePair(exc, "mute failure");
                return;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.kind) {
            case 0:
                PearlUtils.toLogString("pearl creation success");
                return;
            case 1:
                return;
            case 2:
                PearlUtils.toLogString("onSuccess linkingInvitation : ", (List) result);
                AppUtils.logAndToastForDeveloper("InvitationManager", "Clearing invitationKey");
                PreferenceStore.remove("INVITATION_KEY");
                UserSpaces spaces = SessionManager.instance.currentUser;
                BaseTask baseTask = spaces.connectionsCounter;
                // An existing counter task only has its cached value cleared. A new
                // NetworkMedalTask(0) is created, stored on the user and run at once only when
                // there is no task yet.
                if (baseTask != null) {
                    baseTask.value = null;
                }
                if (baseTask == null) {
                    (spaces.connectionsCounter = new NetworkMedalTask(0)).execute(null);
                }
                return;
            case 3:
                // The result must be a list of at least four entries, in this order: the space id
                // as an Integer, the member list, a UserAmf and a UserSpaceInfoAmf. Any entry may
                // be null, but a shorter list throws IndexOutOfBoundsException.
                List list = (List) result;
                Integer num = (Integer) list.get(0);
                // A null id leaves currentSpaceId null instead of making a NodeId.
                NodeId nodeId = num != null ? new NodeId(num.intValue()) : null;
                ArrayList members = SpaceMember.listOf(list.get(1) != null ? (List) list.get(1) : null, nodeId);
                UserAmf userAmf = list.get(2) != null ? (UserAmf) list.get(2) : null;
                UserSpaceInfoAmf userSpaceInfoAmf = list.get(3) != null ? (UserSpaceInfoAmf) list.get(3) : null;
                SessionManager sessionManager = SessionManager.instance;
                UserSpaces userSpaces = sessionManager.currentUser;
                TreeManager treeManager = sessionManager.getSearchNavigationManager();
                userSpaces.currentSpaceId = nodeId;
                userSpaces.spaces = members;
                // members is the same ArrayList just stored in userSpaces.spaces, so this sort
                // orders the stored list in place. Its elements must be Comparable, or the sort
                // throws ClassCastException.
                if (members != null) {
                    Collections.sort(members);
                }
                userSpaces.spaceInfo = userSpaceInfoAmf;
                new TreeStore(sessionManager.application, 1).saveUser(userAmf);
                // The sync event and the two counter invalidations come after the new space data
                // is stored, so anything they trigger reads the updated state.
                sessionManager.eventBus.post(new SyncEvent());
                sessionManager.spiritCounter.invalidate();
                sessionManager.storageCounter.invalidate();
                // The textbooks the user has, as the space info lists them.
                ArrayList textbookInfos = (ArrayList) treeManager.textbookInfos;
                // Clearing first means a null space info leaves the list empty rather than stale.
                textbookInfos.clear();
                if (userSpaceInfoAmf != null) {
                    textbookInfos.addAll(userSpaceInfoAmf.recentItems);
                }
                LastVisitedTreeManager lastVisitedTreeManager = sessionManager.worldManager;
                boolean hasTextbooks = treeManager.findTextbookInfo() != null;
                int mode = lastVisitedTreeManager.myInterestsFilter.type;
                // The filter changes only when it disagrees with the textbook check. Type 1 with a
                // textbook found becomes type 4, type 4 with none found becomes type 1, and type 2
                // with none found stays as it is. save() runs only when a new filter was set.
                if (mode != 4 && hasTextbooks) {
                    lastVisitedTreeManager.myInterestsFilter = new TreeFilter(4);
                    lastVisitedTreeManager.save();
                } else if (mode == 4 && !hasTextbooks) {
                    lastVisitedTreeManager.myInterestsFilter = new TreeFilter(1);
                    lastVisitedTreeManager.save();
                }
                AccountStateMonitor.notifyDisplayChanged();
                PreferenceStore.putValueForCurrentUser("HAS_TEXTBOOKS", UserSpaces.hasTextbooks());
                PreferenceStore.putValueForCurrentUser("HAS_NEW_TEXTBOOKS", TreeManager.isSpaceAccessible(null, true));
                TreeManager recentTreeManager = sessionManager.getSearchNavigationManager();
                // Without space info, the recently visited state and list keep their previous
                // contents.
                if (userSpaceInfoAmf != null) {
                    recentTreeManager.recentlyVisitedState = userSpaceInfoAmf.recentlyVisitedState;
                    TimedList recentlyVisited = (TimedList) recentTreeManager.recentlyVisited;
                    ArrayList recentlyVisitedTrees = userSpaceInfoAmf.recentlyVisitedTrees;
                    // The timestamp is set to now, and the items already held are replaced by the
                    // trees.
                    recentlyVisited.timestamp = new Date().getTime();
                    recentlyVisited.items.clear();
                    recentlyVisited.items.addAll(recentlyVisitedTrees);
                }
                return;
            case 4:
                PearlUtils.toLogString("device registration successful");
                return;
            case 5:
                PearlUtils.toLogString("device registration successful");
                return;
            case 6:
                // Each entry must be a two-element list: a String key, then a non-null value.
                // putValue takes the value first and the key second.
                for (List entry : (List<List>) result) {
                    Assertions.checkTrue(entry.size() == 2);
                    String key = (String) entry.get(0);
                    Object next = entry.get(1);
                    Assertions.checkNotNull(key);
                    Assertions.checkNotNull(next);
                    PreferenceStore.putValue(next, key);
                }
                return;
            default:
                // The result is cast to Boolean only for the log. The muted flag becomes true
                // whatever that Boolean holds.
                PearlUtils.toLogString("mute success", (Boolean) result);
                SessionManager.instance.pollingManager.muted = true;
                return;
        }
    }

    /**
     * Always builds a kind-3 callback. The userSpaces argument is not stored, and onSuccess reads
     * the session's current user again.
     */
    public MultiTaskCallback(UserSpaces userSpaces) {
        this.kind = 3;
    }
}
