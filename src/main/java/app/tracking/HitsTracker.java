package app.tracking;

import editors.ResultCallback;

import app.assertions.DebugAssert;

import events.ActionEvent;

import app.tree.AbstractNoteNode;
import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;

import app.database.PearlUtils;

import app.navigation2.NavigationEvent;

import app.core.SessionManager;

import app.invite.BackgroundTask;

import app.tasks.DispatchRunnable;


import web.UrlParser;

import app.tracking2.BasePTTracking;

import android.os.Handler;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Collects hit counters in maps keyed by NodeId. They are sent to the server as one "track?"
 * request, either at once when the batch is full or after a delay of about 10 seconds.
 */
public final class HitsTracker extends BasePTTracking {
    /**
     * Tree hits : number of hits for each tree,
     * incremented every time a tree is navigated to or one of its pages is selected.
     * Owner hits and owner ids are kept beside them.
     * This data will be sent to the server.
     */
    public final HashMap treeHits = new HashMap();
    /**
     * Root id to owner id. Only the first owner id recorded for a root is kept, and it may be
     * null.
     */
    public final HashMap treeOwners = new HashMap();
    public final HashMap treeOwnerHits = new HashMap();

    /**
     * Unique tree hits : number of hits for each tree,
     *  incremented every time a tree is navigated to.
     * This data will be sent to the server.
     */
    public final HashMap uniqueTreeHits = new HashMap();


    /**
     * Visit tree hits : number of hits for each authored tree that is not a team tree,
     *  incremented every time the tree is navigated to.
     * This data will be sent to the server.
     */
    public final HashMap visitTreeHits = new HashMap();

    /**
     * Pages visits : number of visits for page nodes,
     *  counted when a page node is selected.
     */
    public final HashMap pageVisitHits = new HashMap();

    /** The page visits, as the textbook callbacks count them. */
    public final HashMap hits = pageVisitHits;

    /** The page now shown by the page viewer, and whether its visits are being counted. */
    public TreeNode current;
    public boolean running;

    /** use boolean to avoid instancing scheduler for nothing **/
    public boolean senderScheduled = false;

    public HitsTracker() {
        trackingName = "HitsTracker";
    }

    @Override
    public final boolean isTrackerAvailable() {
        return true;
    }


    @Override
    public final void onNavigation(NavigationEvent event) {
        PearlUtils.toLogString("trying to extract data from event", event);

        // Only navigation in tree mode is counted.
        if (event.navigation.isTree()) {
            PearlTree focusTree = (PearlTree) event.locationState.second;
            NodeId hitCount = focusTree.getHitCount();
            boolean isAuthor = focusTree.isAuthor();
            boolean isTeamTree = focusTree.isOwnedByActiveUser() && focusTree.getTeamId() != null;

            // Authored trees that are not team trees count as visits plus owner hits. All other
            // trees count as both tree hits and unique tree hits.
            if (isAuthor && !isTeamTree) {
                PearlUtils.toLogString("addVisitTreeHit", hitCount);
                countHit(visitTreeHits, hitCount);
                recordTreeOwner(hitCount, focusTree.getTeamId());
            } else {
                PearlUtils.toLogString("addTreeHit", hitCount);
                countHit(treeHits, hitCount);

                PearlUtils.toLogString("addUniqueTreeHit", hitCount);
                countHit(uniqueTreeHits, hitCount);
            }

            // Checked after each count. A full batch is sent right away; otherwise a single
            // delayed send is scheduled.
            if (isBatchFull()) {
                sendHits();
            } else {
                scheduleSend();
            }
        }
    }

    @Override
    public final void onNodeSelected(ActionEvent event) {
        PearlUtils.toLogString("trying to extract data from event", event);

        // Mode and focus tree are read from the tracker, not from the event.
        if (tracker.description.isTree()) {
            PearlTree focusTree = tracker.getCurrentPage();
            // The assert only reports the problem. The null check below keeps a missing focus tree
            // from throwing.
            DebugAssert.assertNotNullWithMessage(focusTree, "focusTree is null");
            if (focusTree != null) {
                boolean isAuthor = focusTree.isAuthor();
                boolean isTeamTree = focusTree.isOwnedByActiveUser() && focusTree.getTeamId() != null;
                TreeNode selectedNode = event.handler;

                PearlUtils.toLogString("node selected", selectedNode);

                if (selectedNode != null) {
                    // Only page nodes add tree hits. Unique hits are never counted here, only on
                    // navigation, and authored non-team trees get an owner hit but no visit hit.
                    if (selectedNode.asPageNode() != null) {
                        if (isAuthor && !isTeamTree) {
                            recordTreeOwner(focusTree.getHitCount(), focusTree.getTeamId());
                        } else {
                            NodeId hitCount = focusTree.getHitCount();
                            PearlUtils.toLogString("addTreeHit", hitCount);
                            countHit(treeHits, hitCount);
                        }

                        if (isBatchFull()) {
                            sendHits();
                        } else {
                            scheduleSend();
                        }
                    }

                    // Runs for every selected node, including summary nodes that are not pages.
                    trackNodeHits(selectedNode);
                }
            }
        }
    }

    public final void trackNodeHits(TreeNode selectedNode) {
        if (selectedNode != null) {
            EditablePage page = selectedNode.asPageNode();
            if (page != null) {
                // Preview and remote pages are counted by the callback once the browse cache
                // loads. Local pages are counted right away under a NodeId built from 0L.
                if (page.model2.isPreview || page.hasModifiedTime()) {
                    page.getBrowseCache().getValueAsync(new ResultCallback(2, this, page));
                } else {
                  NodeId nodeHitID = new NodeId(0L);
                  countHit(pageVisitHits, nodeHitID);
                }
            }

            // Checked independently of the page case. Only remote notes are tracked, through the
            // note cache callback.
            AbstractNoteNode noteNode = selectedNode.asSummaryNode();
            if (noteNode != null) {
                if (noteNode.hasModifiedTime()) {
                    noteNode.getNoteCache().getValueAsync(new ResultCallback(3, this, noteNode));
                }
            }
        }
    }

    public final void setCurrent(TreeNode node) {
        current = node;
    }

    public final boolean isRunning() {
        return running;
    }

    /** Starts counting the page viewer's visits with the current page. */
    public final void start() {
        running = true;
        countCurrentVisit();
    }

    /** The viewer moved to another page: its visit is counted. */
    public final void restart() {
        countCurrentVisit();
    }

    public final void countCurrentVisit() {
        trackNodeHits(current);
        if (isBatchFull()) {
            sendHits();
        } else {
            scheduleSend();
        }
    }

    public static void addHit(Map hitmap, NodeId nodeHitID) {
        countHit(hitmap, nodeHitID);
    }

    /**
     * method to update the hit count if the nodekey is already referenced
     */
    public static void countHit(Map hitmap, NodeId nodeHitID) {
        // Values are Integer counts. A new key starts at 1, so two calls for the same id leave 2.
        // Keys match through NodeId equals/hashCode.
        if (hitmap.containsKey(nodeHitID)) {
            int count = ((Integer) hitmap.get(nodeHitID)) + 1;
            hitmap.put(nodeHitID, count);
        } else {
            hitmap.put(nodeHitID, 1);
        }
    }

    /**
     * Counts an owner hit for the tree and remembers its owner id.
     *
     * @param rootHitID the root id of the tree
     * @param ownerKey owner id of the tree, if team
     */
    public final void recordTreeOwner(NodeId rootHitID, NodeId ownerKey) {
        PearlUtils.toLogString("addTreeOwnerHit", rootHitID);

        // The owner hit is counted on every call, but the owner id is stored only the first time.
        // A null owner stored first still makes containsKey true, so a later id never replaces it.
        countHit(treeOwnerHits, rootHitID);
        if (!treeOwners.containsKey(rootHitID)) {
            treeOwners.put(rootHitID, ownerKey);
        }
    }

    /**
     * Method sending all collected hits and clearing them
     */
    public final void sendHits() {
        String serverURL = SessionManager.instance.storageManager.getBaseUrl();
        // Result looks like "<server>track?sid=3&th=...&to=...&uth=...&vth=...&tpv=...". An empty
        // map still adds its name, e.g. "uth=".
        StringBuilder request = new StringBuilder().append(serverURL).append("track?");

        request.append("sid=3&");
        request.append(encodeHits("th", treeHits, null));
        request.append("&" + encodeHits("to", treeOwnerHits, treeOwners));
        request.append("&" + encodeHits("uth", uniqueTreeHits, null));
        request.append("&" + encodeHits("vth", visitTreeHits, null));
        request.append("&" + encodeHits("tpv", pageVisitHits, null));

        URL requestURL = UrlParser.parse(request.toString());

        // Clearing happens only after the URL string holds every map's content. Counts added from
        // here on go into the next batch.
        treeHits.clear();
        treeOwnerHits.clear();
        treeOwners.clear();
        uniqueTreeHits.clear();
        visitTreeHits.clear();
        pageVisitHits.clear();

        new BackgroundTask(this, trackingName, requestURL).execute();
    }

    /**
     * Analyse map and returns a string appropriately formated
     *
     * @param param : string that corresponsd to the type of hit.
     * @param hitMap : hashmap containing hits as interger and root NodeId of the treeNode sending
     * @param rootOwnerKey : hashmap containing the NodeId of tree owner, for Team only.
     * @return String : contain the encoded string sent to the server
     */
    public static String encodeHits(String param, Map hitMap, HashMap rootOwnerKey) {
        // Example: {100:2, 10:1} gives "th=1_100-2,1_10-1". With an owner map, each entry gets a
        // third field, and a missing or null owner becomes 0, e.g. "1_100-3-0". Entry order
        // follows HashMap iteration and is not fixed.
        StringBuilder encodedStringHits = new StringBuilder().append(param).append("=");
        StringBuilder tmpString = new StringBuilder();

        for (Iterator iterator = hitMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry hitEntry = (Map.Entry) iterator.next();

            // string is encoded like 1_100-2,1_10-1
            // where _ and - are "control symbols"

            // 1_
            tmpString.append("1").append("_");
            // key
            tmpString.append(hitEntry.getKey());
            tmpString.append("-");
            // hit value
            tmpString.append(hitEntry.getValue());
            // owner id
            if (rootOwnerKey != null) {
                tmpString.append("-");
                Object ownerId = (rootOwnerKey.get(hitEntry.getKey()) != null) ? rootOwnerKey.get(hitEntry.getKey()) : 0;
                tmpString.append(ownerId);
            }

            // A comma goes only between entries, never after the last one.
            if (iterator.hasNext()) {
                tmpString.append(",");
            }
        }
        encodedStringHits.append(tmpString.toString());

        return encodedStringHits.toString();
    }

    /**
     * Counts distinct keys across the maps, not hit totals. A first navigation to a non-authored
     * tree adds a key to both treeHits and uniqueTreeHits, so 25 such trees reach 50. treeOwners
     * is left out because it shares its keys with treeOwnerHits.
     */
    public final boolean isBatchFull() {
        int total = treeHits.size();
        total += uniqueTreeHits.size();
        total += visitTreeHits.size();
        total += treeOwnerHits.size();
        total += pageVisitHits.size();
        int BATCH_SIZE = 50;
        return total >= BATCH_SIZE;
    }

    /**
     * Synchronized together with the flag, so only one delayed runnable is posted no matter how
     * many hits arrive. new Handler() binds to the calling thread's Looper.
     */
    public final synchronized void scheduleSend() {
        int initialDelay = 1000 * 10; // 10 sec
        if (!senderScheduled) {
            senderScheduled = true;

            PearlUtils.toLogString("init sender timer");

            new Handler().postDelayed(new DispatchRunnable(this, 20), initialDelay);
        }
    }
}
