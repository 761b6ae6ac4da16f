/*
 * Holds sync requests waiting to be applied to the graph view and hands them to a kind 0 SyncTask,
 * which drains pendingTasks and sets currentTask and lastTaskTime. postSyncRequest decides when
 * that task runs, deferring it while a controller is active or while the graph presenter is not in
 * state 1. finishTask clears the current request and can ask the owner to synchronize again.
 */
package app.sync;

import common.SerializableObject;
import app.core.SessionManager;
import debug.SyncLog;
import events.Event;
import events.Listener;
import app.graph.VisualGraph;
import app.gesture.InteractionManager;

import java.util.ArrayList;

public final class GraphicalSyncQueue implements Listener {

	public SyncRequest currentTask;
    public double lastTaskTime;
    
    public final ArrayList<SyncRequest> pendingTasks = new ArrayList<SyncRequest>();
	
	public final SyncScheduler owner;
	
	public GraphicalSyncQueue(SyncScheduler owner) {
		this.owner = owner;
	}

	/**
	 * Busy while any request waits or a started request is under 30,000 ms old; e.g. a current
	 * task started 40 s ago with an empty queue counts as idle.
	 */
	public final boolean hasPendingWork() {
        boolean hasWork = pendingTasks.size() > 0 || 
            (currentTask != null && (System.currentTimeMillis() - lastTaskTime < 30000.0));
        
        SyncLog.getInstance();
        SyncLog.getInstance();
        
        return hasWork;
    }
	
	public final void finishTask(SyncRequest request, boolean isLastUniversalSlatSynball) {
		SyncLog.getInstance();
        // Ignores finishes for any request other than the current one, and for a current one with
        // merged output unless isLastUniversalSlatSynball is set.
        if (currentTask != null && currentTask.equals(request) && (isLastUniversalSlatSynball || request.syncResult.mergedOutput == null)) {
            SyncLog.getInstance();
            currentTask = null;
            // currentTask is already null here, so only queued requests keep the owner from being
            // asked to synchronize again.
            if (!hasPendingWork() && owner.scheduled) {
            	owner.trySynchronize();
            }
            request.release();
        }
    }
	
	public final void postSyncRequest(boolean mustBePosted) {
        if (pendingTasks.size() > 0 ) {
        	// While a controller is active, wait for the reader to close before posting
            SessionManager sm = SessionManager.instance;
            if (mustBePosted || !sm.executor.hasActiveController()) {
            	// Dropping the reader-close subscription first keeps an earlier deferral from
            	// posting the queue a second time.
            	sm.selectionEventHandler.unsubscribe("READER_CLOSE_EVENT", this);
                VisualGraph belravo = sm.mediaManager;	
                if (belravo != null) {                 
                    InteractionManager presenter = belravo.presenter;
                    SyncTask task = new SyncTask(this, 0);
                    // Run now if the graph is ready, else queue until it is
                    if (presenter.state == 1) {
                    	task.run();
                    	return;
                    }
                    if (presenter.pendingTasks == null) {
                    	presenter.pendingTasks = new ArrayList<>();
                    }
                    presenter.pendingTasks.add(task);
                } else {
                    SerializableObject.logWarning("belravo is null, not posting graphical synchro request");
                    // With no graph to apply them to, the queued requests are discarded.
                    pendingTasks.clear();
                }
                
            } else {
            	sm.selectionEventHandler.subscribe("READER_CLOSE_EVENT", this);
            }
        }
    }
	
	@Override
	public final void onEvent(Event evt) {
		// The reader closing posts the queue unconditionally, since that close was what it waited
		// for.
		if (evt.getType() == "READER_CLOSE_EVENT") {
			postSyncRequest(true);
		}
	}
}
