/*
 * Fetches one of three lists or counts for the current user from the server, chosen by kind, and
 * refreshes the My Activity header when a network medal value changes. load passes the listener to
 * getValueAsync, inherited from BaseTask, and runNext starts the remote call for this kind. Every
 * call's reply comes back through a TaskResultCallback that holds this task, with a code of 6, 7
 * or 8. notifyMedalChanged is static and works only on the shared SessionManager state.
 */
package app.loader;

import amf.service.AmfBridge;
import app.edito.HeaderView;
import app.graph.VisualGraph;
import app.navigation2.Navigator;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.state.UserSpaces;
import app.database.PearlUtils;
import app.background.BaseTask;
import amf.service.AmfServiceClient;

import com.google.android.gms.internal.play_billing.C_2;

public final class NetworkMedalTask extends BaseTask {
    public Object value2;
    /**
     * Picks the remote call in runNext: 0 asks for the friends list with state, 1 for the picks
     * list size, and any other value for the user association list.
     */
    public final int kind;

    public NetworkMedalTask(int i) {
        super(1);
        this.kind = i;
    }

    /**
     * The drawn header reloads its network medals (with the counts loaded by now) only while the
     * navigator shows My Activity, whose header holds them, and a graph with a header exists.
     * Otherwise the change is only logged.
     */
    public static void notifyMedalChanged() {
        PearlUtils.logObject("value has changed for my network medal");
        // SessionManager.instance is read without a null check, so it must exist before a medal
        // change is reported.
        SessionManager sessionManager = SessionManager.instance;
        Navigator navigator = sessionManager.eventBus;
        if (navigator != null && navigator.description.isMyActivity()) {
            VisualGraph visualGraph = sessionManager.mediaManager;
            if (visualGraph != null) {
                HeaderView editoHeader = visualGraph.animator;
                if (editoHeader != null) {
                    editoHeader.loadNetworkModel(navigator.getCurrentPage());
                }
            }
        }
    }

    /** Loads the value (at once if it is there); listener, which may be null, gets it. */
    public final void load(Listener listener) {
        getValueAsync(listener);
    }

    @Override
    public final void runNext() {
        switch (this.kind) {
            case 0: {
                // The arguments are the current user's key, a null and an empty string, in this
                // order.
                Object[] objArr = {SessionManager.instance.currentUser.key, null, ""};
                AmfBridge amfBridge = CacheHolder.instance.userBridge;
                // Each branch gives its TaskResultCallback its own code (6 here, 7 and 8 below)
                // along with this task.
                C_2.D("getFriendsFullListWithState", new TaskResultCallback(this, this, 6), false).execute(objArr);
                return;
            }
            case 1: {
                Object[] objArr = new Object[2];
                UserSpaces userSpaces = SessionManager.instance.currentUser;
                AmfBridge amfBridge = CacheHolder.instance.userBridge;
                // This branch sends the user's space id, while the other two branches send the
                // user's key.
                objArr[0] = userSpaces.spaceId;
                AmfServiceClient remoteCall = C_2.D("getPicksFullListSize", new TaskResultCallback(this, this, 7), false);
                // The call object is built before this slot is filled, but execute only runs after
                // both arguments are set.
                objArr[1] = Boolean.TRUE;
                remoteCall.execute(objArr);
                return;
            }
            default: {
                Object[] objArr = new Object[1];
                UserSpaces userSpaces = SessionManager.instance.currentUser;
                AmfBridge amfBridge = CacheHolder.instance.userBridge;
                objArr[0] = userSpaces.key;
                C_2.D("getUserAssociationList", new TaskResultCallback(this, this, 8), false).execute(objArr);
                return;
            }
        }
    }
}
