package app.result;

import amf.service.AmfBridge;

import app.callbacks.MultiCallback;
import app.core.SessionManager;
import app.invite.ContactsSortComparator;
import app.state.UserSpaces;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.NavigationDispatcher;

import com.google.android.gms.internal.play_billing.C_2;

import events.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * This class is used to generate RequestState objects that result from server requests
 * and manage creation of collab requests.
 */
public final class TeamRequestManager extends EventBus {
    public final RequestStore store;
    public final AmfBridge analytics;

    public TeamRequestManager() {
        super(null);

        RequestStore requestStore = new RequestStore(null);
        // Both maps start empty, so getRequestsFor returns null until entries are added. The store
        // also points back to this manager.
        requestStore.requestsByOwner = new HashMap();
        requestStore.requestsByTree = new HashMap();
        requestStore.manager = this;
        this.store = requestStore;
        this.analytics = new AmfBridge();
    }

    /**
     * Creates and sends a request to join the team.
     *
     * @param targetId The tree id to which the request is associated.
     * @param callback The callback for the result.
     */
    public void createTeamRequest(NodeId targetId, RequestCallback callback) {
        // Each call builds its own task on the shared store and the given callback.
        NavigationDispatcher task = createTask(callback);

        analytics.getClass();
        C_2.D("createTeamRequest", new MultiCallback(task, 7), false).execute(targetId, 1, null);
    }

    /**
     * Fetches the team request with the given id; the callback gets its state.
     */
    public void load(NodeId requestId, RequestCallback callback) {
        NavigationDispatcher task = createTask(callback);

        analytics.getClass();
        C_2.D("getTeamRequestById", new MultiCallback(task, 7), false).execute(requestId);
    }

    /** The task that hands the gateway's answer about a request to the callback. */
    public NavigationDispatcher toCallback(RequestCallback callback) {
        return createTask(callback);
    }

    /**
     * Creates a RequestState task given a callback.
     */
    public NavigationDispatcher createTask(RequestCallback callback) {
        // The gateway's answer (MultiCallback kind 7) reads the callback back from primary.
        NavigationDispatcher task = new NavigationDispatcher(11);
        task.primary = callback;
        task.secondary = this.store;
        return task;
    }

    /**
     * Returns the active candidacy request of the given tree,
     * according to its status in the team.
     *
     * @param tree The tree.
     * @return An RequestState if the tree is an active candidacy. Null otherwise.
     */
    public RequestState findActiveRequest(PearlTree tree) {
        // A null tree yields null.
        if (tree != null) {
            List<RequestState> itemCandidacies = store.getRequestsFor(tree.getHitCount());

            // Candidacies are checked only when the tree's owner account is valid.
            if (itemCandidacies != null && tree.getOwnerAccount().isValid()) {
                // Finds a running candidacy on this tree.
                for (RequestState req : itemCandidacies) {
                    // The first type-2 request, in list order, whose resolved status is 2 wins.
                    if (req.type == 2 && req.computeStatus() == 2) {
                        return req;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Static method used to get the best candidacy for a tree and return it.
     * If there is an active candidacy retrieve it.
     * else if there is a pending candidacy retrieve the first one found.
     * else if there is a queued candidacy retrieve the first one found.
     * else return nothing
     *
     * @param tree the hosted tree
     */
    public static RequestState findBestRequest(PearlTree tree) {
        // tree must be non-null: it is dereferenced here without a check, unlike
        // findActiveRequest. Trees whose owner account is valid never get a candidacy.
        if (tree.getOwnerAccount().isValid()) {
            return null;
        }

        // Relies on SessionManager.instance and its team module being set.
        SessionManager session = SessionManager.instance;
        TeamRequestManager teamRequestManager = session.pollingManager.pendingNotifications;

        // We check active candidacy to show them if existing
        RequestState lastCandidacy = null;
        List<RequestState> itemCandidacies = teamRequestManager.store.getRequestsFor(tree.getHitCount());
        UserSpaces me = session.currentUser;
        if (itemCandidacies != null && !tree.getOwnerAccount().isValid()) {
            for (RequestState req : itemCandidacies) {
                // The user comparison uses reference identity, not equals. Only another user's
                // type-2 request with resolved status 1 or 4 and role other than 3 qualifies.
                if (req.sourceUserId != me && req.type == 2
                        && (req.computeStatus() == 1 || req.computeStatus() == 4) && req.role != 3) {
                    lastCandidacy = req;
                    break;
                }
            }
        }

        // Pending candidacies of the current user
        List<RequestState> pendingCandidacies = teamRequestManager.store.getRequestsFor(tree.getHitCount());
        UserSpaces currentUser = SessionManager.instance.currentUser;
        ArrayList<RequestState> list = new ArrayList<>();
        if (pendingCandidacies != null && pendingCandidacies.size() != 0) {
            for (RequestState req : pendingCandidacies) {
                if (req.authorId != null && req.authorId.equals(currentUser)) {
                    // In effect this keeps type 2 with resolved status 4.
                    if (req.type != 0 && req.type == 2 && req.computeStatus() != 0 && req.computeStatus() == 4) {
                        if (req.role != 0 && req.role != 3) {
                            list.add(req);
                        }
                    }
                }
            }
            Collections.sort(list, new ContactsSortComparator(4));
        }
        List<RequestState> requests_in_queue = teamRequestManager.findQueuedRequests(tree);

        // Priority: the other user's candidacy, then the current user's first sorted pending
        // request, then the first queued request; otherwise null.
        if (lastCandidacy == null && list.size() > 0)
            return list.get(0);

        if (lastCandidacy == null && requests_in_queue != null && requests_in_queue.size() > 0)
            return requests_in_queue.get(0);

        return lastCandidacy;
    }

    /**
     * Returns the current user's requests on the given tree whose status is 5.
     *
     * @param tree The tree.
     * @return The matching requests, or null if the tree is null.
     */
    public ArrayList<RequestState> findQueuedRequests(PearlTree tree) {
        // Returns null only for a null tree; otherwise a list, possibly empty.
        if (tree == null) {
            return null;
        }
        UserSpaces me = SessionManager.instance.currentUser;
        List<RequestState> itemCandidacies = store.getRequestsFor(tree.getHitCount());

        ArrayList<RequestState> listRequests = new ArrayList<>();
        if (itemCandidacies != null) {
            if (itemCandidacies.size() != 0) {
                for (RequestState req : itemCandidacies) {
                    if (req.authorId != null && req.authorId.equals(me) && req.computeStatus() != 0) {
                        // Keeps the current user's requests with resolved status 5 and role
                        // neither 0 nor 3.
                        if (req.computeStatus() == 5 && (req.role != 0 && req.role != 3)) {
                            listRequests.add(req);
                        }
                    }
                }
                Collections.sort(listRequests, new ContactsSortComparator(4));
            }
        }
        return listRequests;
    }
}
