/*
 * Resolves a URL to a navigation destination and opens it once. A ResultCallback delivers the
 * server response to onSuccess, or an error to fail; both mark the request resolved and call
 * navigate. navigate acts only while pending is set, resolved is true and session settings are
 * inactive, so a caller that sets pending later must call navigate again. It then opens the
 * destination with the stored navigator, router and task, or runs the task when there is none, and
 * clears pending so it fires once.
 */
package app.dispatch4;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.navigation2.Navigator;
import app.net.ResultCallback;
import app.async.LinkRouter;
import app.sync.SyncTask;
import app.tree.NodeId;
import app.util2.ActionPolicy;

import java.util.HashMap;
import java.util.Map;

public final class DestinationResolver implements ResultCallback {

    public final String url;

    public Navigator navigator;
    /**
     * Stays null when the response gave no usable target; navigate then runs callback instead.
     */
    public NodeAction destination;
    public LinkRouter sessionKey;
    public SyncTask callback;

    public boolean resolved;
    public boolean pending;

    public DestinationResolver(final String url) {
        this.url = url;
    }

    public final void navigate() {
        if(pending && resolved && !SessionManager.instance.settings.active) {
            if (destination != null) {
                PearlUtils.toLogString("going to destination", destination);
                NodeAction dest = destination;
                Navigator nav = navigator;
                LinkRouter sk = sessionKey;
                SyncTask task = callback;
                dest.open(nav, sk, task);
            } else {
                callback.run();
            }
            pending = false;
        }
    }

    @Override
    public final void onSuccess(final Object objResp) {
        String resp = (String)objResp;
        PearlUtils.toLogString("resolved url", url, "got", resp);
        resolved = true;
        PearlUtils.toLogString("parseDestination", resp);

        NodeAction currentDestination = null;

        // The response is a query string grouped by key prefix: "N-f=12&N-p=3&N-pk=x" becomes
        // group N with entries f=12, p=3 and pk=x.
        if (resp != null) {
            final Map<String, Map<String, String>> responseData = new HashMap<String, Map<String, String>>();
            for (String line : resp.split("&")) {
                String lil[] = line.split("=");
                // only key=value pairs are kept
                if(lil.length == 2){
                    String param = lil[0];
                    String value = lil[1];
                    String paramL[] = param.split("-");

                    if (paramL.length == 2) {
                        if(responseData.get(paramL[0]) == null){
                            responseData.put(paramL[0],new HashMap<String,String>());
                        }
                        responseData.get(paramL[0]).put(paramL[1],value);
                    }
                }
            }
            // Any Error group, or a missing N group, leaves the destination null.
            if(responseData.get("Error") == null) {
                if (responseData.get("N") != null) {

                    Map<String, String> nData = responseData.get("N");

                    // mn=1 gives a type 3 action with no ids; mn or pw values that are not
                    // integers throw NumberFormatException.
                    if (nData.get("mn") != null && Integer.parseInt(nData.get("mn")) == 1) {
                        currentDestination = new NodeAction(null, null, null, 3,0);
                    } else {
                        NodeId hitCount = ActionPolicy.parseTreeId(nData.get("fa"));
                        NodeId nodeId = ActionPolicy.parseTreeId(nData.get("f"));
                        NodeId parentId = ActionPolicy.parseTreeId(nData.get("p"));
                        NodeId sourceTreeId = ActionPolicy.parseTreeId(nData.get("sp"));
                        final int type;
                        // Type 4 when an sp tree id is present, otherwise type 2.
                        if (sourceTreeId != null) {
                            type = 4;
                        } else {
                            type = 2;
                        }
                        final NodeAction DestinationNode = new NodeAction(hitCount, nodeId, parentId, type, 0);
                        if(nData.containsKey("pk"))
                        {
                            DestinationNode.accessKey = nData.get("pk");
                        }

                        // Warning codes map only when there is no sp id: 1 gives 2, 2 gives 5, 15
                        // gives 7, 22 gives 6, 24 gives 4, and anything else gives 1.
                        if (nData.get("pw") != null && sourceTreeId == null) {
                            int warningType = Integer.valueOf(nData.get("pw"));
                            int type1;
                            switch (warningType){
                                case 1: type1 = 2; break;
                                case 2: type1 = 5; break;
                                case 15: type1 = 7; break;
                                case 22: type1 = 6; break;
                                case 24: type1 = 4; break;
                                default: type1 = 1; break;
                            }

                            DestinationNode.errorDialogType = type1;
                        }

                        currentDestination = DestinationNode;
                    }

                    if (responseData.get("teamRequest") != null) {
                        Map<String, String> teamRequestData = responseData.get("teamRequest");
                        // Requires an N group, because currentDestination is built from it.
                        currentDestination.teamAuthorId = ActionPolicy.parseTreeId(teamRequestData.get("d"));
                    }
                }
            }
        }
        // A destination is kept only if it has a target or is type 3; otherwise it is cleared so
        // navigate runs the callback.
        if(currentDestination != null && (currentDestination.target != null || currentDestination.destinationType == 3)){
            destination = currentDestination;
        } else {
            destination = null;
        }
        navigate();
    }

    @Override
    public final void fail(final Exception e) {
        // Failure marks the URL resolved and navigates with the current destination field, which
        // this method leaves unchanged.
        PearlUtils.logTaggedReversed(url, "error resolving url");
        resolved = true;
        navigate();
    }

    @Override
    public final String toString() {
        return getClass().getName();
    }
}
