package app.edition;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch3.MultiTypeWorker;
import app.graph.VisualGraph;
import app.navigation2.RecyclerChildHelper;
import app.tree.NavigationDispatcher;


import message.UpdateMessage;

/**
 * Applies the changes a tree sync brought back (one AmfTreeBuilder per changed tree, in
 * message.changes) to the graph on screen, through an EditionProcessor. TreeSyncTask, on the main
 * thread, starts it right before it finishes its request, and finishing may send the scheduler's
 * next sync: the update is applied at once, so that sync sends the trees as the answer left them.
 */
public final class TreeUpdateTask implements Runnable {
    public final VisualGraph display;
    public final NavigationDispatcher navigation;
    public final MultiTypeWorker worker;
    public final UpdateMessage message;

    public TreeUpdateTask(VisualGraph display, NavigationDispatcher navigation, MultiTypeWorker worker, UpdateMessage message) {
        this.display = display;
        this.navigation = navigation;
        this.worker = worker;
        this.message = message;
    }

    public final void start() {
        run();
    }

    @Override
    public final void run() {
        VisualGraph graph = SessionManager.instance.mediaManager;
        // With no graph on screen there is nothing to update; the trees load fresh next time.
        if (graph == null || message.changes == null) {
            PearlUtils.toLogString("no graph to apply tree update to");
            return;
        }
        RecyclerChildHelper editionSet = new RecyclerChildHelper(0, null, message.changes, null, false);
        new EditionProcessor(graph, navigation, worker, editionSet).linkEditions();
    }
}
