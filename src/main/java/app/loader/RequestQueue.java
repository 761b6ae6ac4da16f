/*
 * Sends keyed lookups about other users and decisions to the server, chosen by kind. Kind 0 asks
 * for the connection status of a NodeId, kind 1 for the visibility of another user's account, and
 * any other kind for decision info keyed by a byte array. Each load builds a ResponseCallback that
 * carries the key and a matching kind number, and that callback later completes or fails the
 * request for that key. The constructor creates the listener and cache maps inherited from
 * CachedRequest, so they exist before any load.
 */
package app.loader;


import scene.section.ControllerNode;

import amf.service.AmfBridge;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.tree.NodeId;
import app.state.UserSpaces;
import app.database.PearlUtils;

import com.google.android.gms.internal.play_billing.C_2;

import java.util.HashMap;

public final class RequestQueue extends CachedRequest {
    public final int kind;

    public RequestQueue(int i) {
        super();
        this.kind = i;
        this.listeners = new HashMap<>();
        this.cache = new HashMap<>();
    }

    @Override
    public final void load(Object obj) {
        // The kind handed to ResponseCallback is 0, 1 or 2 and decides how the reply is decoded.
        // Every kind other than 0 and 1 uses 2.
        switch (this.kind) {
            case 0:
                // Kind 0 shares loadConnectionStatus, which can also be called directly with a
                // NodeId.
                loadConnectionStatus((NodeId) obj);
                return;
            case 1: {
                NodeId nodeId = (NodeId) obj;
                PearlUtils.logObject("loadingValue for id", nodeId);
                UserSpaces userSpaces = SessionManager.instance.currentUser;
                AmfBridge amfBridge = CacheHolder.instance.userBridge;
                Object[] objArr = {userSpaces.key, nodeId};
                C_2.D("getVisibilityOfOtherUserAccount", new ResponseCallback(this, this, nodeId, 1), false).execute(objArr);
                return;
            }
            default: {
                Object[] objArr = new Object[1];
                // In this branch the key must be a byte array. Any other key object throws
                // ClassCastException here.
                byte[] bytes = (byte[]) obj;
                objArr[0] = bytes;
                AmfBridge decisionBridge = CacheHolder.instance.teamCache;
                ResponseCallback responseCallback = new ResponseCallback(this, this, bytes, 2);
                // getClass throws NullPointerException when teamCache is null, so no remote call
                // starts without that bridge.
                decisionBridge.getClass();
                C_2.D("getDecisionInfo", responseCallback, false).execute(objArr);
                return;
            }
        }
    }

    public void loadConnectionStatus(NodeId nodeId) {
        PearlUtils.logObject("loadingValue for id", nodeId);
        UserSpaces userSpaces = SessionManager.instance.currentUser;
        AmfBridge amfBridge = CacheHolder.instance.userBridge;
        Object[] objArr = {userSpaces.key, nodeId};
        C_2.D("getConnectionStatus", new ResponseCallback(this, this, nodeId, 0), false).execute(objArr);
    }

    // The browser-opening role of CachedRequest: a lookup queue has no node and nothing to abort.
    @Override
    public final ControllerNode getRequest() {
        return null;
    }

    @Override
    public final void onAbort() {
    }
}
