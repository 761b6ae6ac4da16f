/*
 * Serves several roles through one abstract class, with the meaning of value and owner set by type
 * and by the constructor used. The default-type constructor makes an executor role: value holds a
 * queue of waiting TaskEnvelopes and owner a running count, both read by TaskHandler after each
 * task ends, while execute submits a task through getExecutor. Type 1 is a lazily loaded value
 * with a list of waiting Listeners. Other methods serve navigation requests, which startProcessing
 * binds to a Navigator and NavigationEvent before finishNavigation or fail decides the outcome,
 * plus image requests for a NoteHolder and removal of a LoadRequest from its set.
 */
package app.background;

import app.load.LoadRequest;

import app.database.PearlUtils;
import app.core.SessionManager;
import app.tree.PearlTree;
import app.tree.NoteHolder;
import mediaextractor.TreeItemInfo;
import app.sprite.BitmapListener;
import app.sprite.LogoCallback;
import app.sprite.SpriteLoadRunnable;
import app.dispatch.DelayedTask;
import app.notification2.TaggedDispatcher;
import app.async.LinkRouter;
import app.assertions.Assertions;
import app.loader.Listener;
import app.graph.node.NodeState;
import app.graph.node.PageNode;
import image.loader.ImageCallback;
import app.navigation2.Navigator;
import app.navigation2.NavigationEvent;
import app.navigation2.NavigationFlags;
import app.navigation2.NavigationType;
import app.navigation2.RecyclerChildHelper;
import scene.section.FollowerSection;
import scene.section.FollowerSectionApi;
import scene.section.ControllerNode;
import app.runnable.ActionRunnable;
import app.util.BitUtils;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.fragment.app.Q_2;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseTask {
    public final int type;
    public Object value;
    public Object owner;

    public BaseTask(int i, Object obj, Object obj2) {
        this.type = i;
        this.value = obj;
        this.owner = obj2;
    }

    /**
     * Sets up fields by type: 3 leaves value and owner null, 1 puts an empty listener list in
     * owner, and every other type gets a queue of waiting TaskEnvelopes in value and a zero
     * counter in owner, which TaskHandler reads as executor.value and executor.owner.
     */
    public BaseTask(int i) {
        this.type = i;
        AtomicInteger atomicInteger;
        switch (i) {
        	// nothing
        	case 3:
        		break;
        	case 1: {
        		this.owner = new ArrayList();
        	} break;
            default: {
            	this.value = new ConcurrentLinkedQueue<TaskEnvelope>();
            	atomicInteger = new AtomicInteger();
            	this.owner = atomicInteger;
            } break;
        }
    }

    /**
     * Type 3 prints only the class name, without the identity hash that Object.toString appends.
     */
    @Override
    public String toString() {
    	switch (this.type) {
    		case 3:
    			return getClass().getName();
    		default:
    			return super.toString();
    	}

    }

    public void onCancelled() {
    }

    // Each role overrides the methods it is used through; the others are not used by it.

    public Executor getExecutor() {
        throw new UnsupportedOperationException();
    }

    public void onImageLoaded(BitmapListener bitmapListener, Bitmap bitmap, boolean initialized) {
        throw new UnsupportedOperationException();
    }

    public void onProcessed(LogoCallback logoCallback, Bitmap bitmap) {
        throw new UnsupportedOperationException();
    }

    /**
     * getExecutor is called before the state check, so a role that does not override it throws
     * UnsupportedOperationException even for a fresh task. A state other than 1 is mapped by
     * BitUtils.ordinal, and results 1 and 2 reject the call, so a task runs at most once.
     */
    public void execute(BackgroundTask backgroundTask, Object... objArr) {
        Executor executor = getExecutor();
        if (backgroundTask.state != 1) {
            switch (BitUtils.ordinal(backgroundTask.state)) {
                case 1:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case 2:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                default:
                    break;
            }
        }

        // State 2 and the arguments are stored before submission, so both are in place before the
        // worker can start.
        backgroundTask.state = 2;
        backgroundTask.callbacks.listener = objArr;

        executor.execute(backgroundTask.store);
    }

    /**
     * With a NoteHolder in owner, the request is queued on SessionManager.instance.uploadQueue and
     * the method returns at once; the LinkRouter carries this task, the listener and the flag to
     * the callback. Any other owner, including null, answers synchronously with a null bitmap.
     */
    public void requestImage(BitmapListener bitmapListener, boolean initialized) {
        Object element = this.owner;
        if (element instanceof NoteHolder) {
            NoteHolder noteHolder2 = (NoteHolder) element;
            LinkRouter linkRouter = new LinkRouter();
            linkRouter.state = this;
            linkRouter.host = bitmapListener;
            linkRouter.initialized = initialized;
            
            ActionRunnable delayedTask = new ActionRunnable(noteHolder2, linkRouter);
            URL url = noteHolder2.getUrl();
            // A NoteHolder without a URL queues nothing, so bitmapListener is never called for it.
            if (url != null) {
                SessionManager.instance.uploadQueue.load(url, new ImageCallback(delayedTask, url, 2));
            }
            return;
        } else {
        	onImageLoaded(bitmapListener, null, initialized);
        }
    }

    /**
     * value must be a PageNode. In the excited state the shared pendingItems list decides the
     * path: a SpriteLoadRunnable for the nodes at indexes 1 and 2, a DelayedTask for index 1
     * alone, or otherwise the same NoteHolder image load used in every other state.
     */
    public void process(LogoCallback logoCallback) {
        NoteHolder noteHolder;
        PageNode pageNode = (PageNode) this.value;
        Object element = this.owner;

        ActionRunnable actionRunnable;
        URL url;
        
        if (pageNode.state == NodeState.MULTIPLE_EXCITED_STATE) {
            SessionManager instance = SessionManager.instance;
            ArrayList pendingItems = instance.selectionEventHandler.pendingItems;
            // A leading follower section is removed from the shared list itself, so other users of
            // pendingItems see it gone. Example: [follower, B, C] becomes [B, C]; with only two
            // entries the three-node test fails and, if C has a sectionRef, a DelayedTask for C is
            // posted.
            if (!pendingItems.isEmpty() && FollowerSection.asFollowerSection((FollowerSectionApi) ((ControllerNode) pendingItems.get(0)).viewState.sectionRef) != null) {
                pendingItems.remove(0);
            }
            // Both posting branches use this activity, so it must be non-null whenever a page node
            // is found.
            Activity activity = instance.currentActivity;
            // Entry 0 never supplies a page node; the nodes come from indexes 1 and 2, each
            // needing a non-null sectionRef.
            if (pendingItems.size() <= 2 || ((ControllerNode) pendingItems.get(1)).viewState.sectionRef == null || ((ControllerNode) pendingItems.get(2)).viewState.sectionRef == null) {
                if (pendingItems.size() <= 1 || ((ControllerNode) pendingItems.get(1)).viewState.sectionRef == null) {
                    if (!(element instanceof NoteHolder)) {
                        onProcessed(logoCallback, null);
                        return;
                    }
                    noteHolder = (NoteHolder) element;
                    actionRunnable = new ActionRunnable(noteHolder, new TaggedDispatcher(this, logoCallback, 16, false));
                    url = noteHolder.getUrl();
                    if (url != null) {
                        instance.uploadQueue.load(url, new ImageCallback(actionRunnable, url, 2));
                    }
                    return;
                }
                PageNode pageNode3 = (PageNode) ((ControllerNode) pendingItems.get(1)).viewState.sectionRef;
                activity.runOnUiThread(new DelayedTask(this, pageNode3, logoCallback, 4));
                return;
            }
            PageNode pageNode2 = (PageNode) ((ControllerNode) pendingItems.get(1)).viewState.sectionRef;
            PageNode pageNode3 = (PageNode) ((ControllerNode) pendingItems.get(2)).viewState.sectionRef;
            activity.runOnUiThread(new SpriteLoadRunnable(this, pageNode2, pageNode3, logoCallback));
            return;
        } else if (!(element instanceof NoteHolder)) {
            onProcessed(logoCallback, null);
            return;
        } else {
            noteHolder = (NoteHolder) element;
            actionRunnable = new ActionRunnable(noteHolder, new TaggedDispatcher(this, logoCallback, 16, false));
            url = noteHolder.getUrl();
            if (url != null) {
                SessionManager.instance.uploadQueue.load(url, new ImageCallback(actionRunnable, url, 2));
            }
        }
    }

    /**
     * A value of null counts as not loaded, so a load that delivers null leads the next caller to
     * load again.
     */
    public boolean hasValue() {
        return this.value != null;
    }

    /**
     * Type 1 only, since owner must be the listener list. A loaded value answers at once;
     * otherwise the listener waits, and only the first waiter starts a load through runNext, so
     * later callers join the pending one. A null listener is still queued but skipped when results
     * arrive.
     */
    public void getValueAsync(Listener listener) {
        ArrayList linkedList = (ArrayList) this.owner;
        PearlUtils.toLogString("getValue");
        if (hasValue()) {
            if (listener != null) {
                listener.onSuccess(this.value);
            }
        } else if (linkedList.isEmpty()) {
            linkedList.add(listener);
            runNext();
        } else {
            linkedList.add(listener);
        }
    }


    /** Type 1: the listener gets the value, at once or when it has loaded. */
    public void addCallback(Listener listener) {
        getValueAsync(listener);
    }



    public void runNext() {
        throw new UnsupportedOperationException();
    }

    /**
     * Type 1 reports the exception to every waiting listener and empties the list, leaving value
     * null so the next getValueAsync starts a fresh load; every other type treats failure as a
     * refused navigation.
     */
    public void fail(Exception exception) {
    	switch (this.type) {
    		case 1:
		        PearlUtils.logString("onFailure");
		        ArrayList listeners = (ArrayList) this.owner;
		        int size = listeners.size();
		        int index = 0;
		        // The size is read once before the loop, so listeners added during a callback are
		        // not notified here but are still removed by clear().
		        while (index < size) {
		            Listener listener = (Listener) listeners.get(index);
		            index++;
		            if (listener != null) {
		                listener.onFailure(exception);
		            }
		        }
		        PearlUtils.toLogString("clearCallbacks");
		        listeners.clear();
		        break;
    		default:
    			onNavigationForbidden();
    			break;
    	}
    }

    /**
     * owner must be the Navigator set by startProcessing; the request and its event are handed to
     * onRequestFailed.
     */
    public void onNavigationForbidden() {
        PearlUtils.toLogString("onNavigationForbidden ", this);
        Assertions.checkNotNullWithMessage((Navigator) owner, "navigator is null");
        ((Navigator) owner).onRequestFailed(this, (NavigationEvent) this.value);
    }

    /**
     * Only the navigator's current pendingRequest may finish; a stale request returns at once and
     * leaves pendingRequest untouched. A null event, or one the flag checks refuse, goes to
     * onRequestFailed; otherwise the navigator adopts the event's state and description and
     * applies it. Either way pendingRequest is then cleared.
     */
    public void finishNavigation() {
        PearlUtils.toLogString("onEndProcessing ", this);
        Assertions.checkNotNullWithMessage((Navigator) owner, "navigator is null");
        Navigator navigator = (Navigator) owner;
        NavigationEvent navigationEvent = (NavigationEvent) this.value;
        if (navigator.pendingRequest != this) {
        	return;
        }
        boolean canNavigate;

        if (navigationEvent == null) {
            canNavigate = false;
        } else {
            RecyclerChildHelper helper = navigationEvent.locationState;
            NavigationFlags navigationFlags = navigator.history;
            // Without strict checks, a tree navigation whose location has not changed passes, and
            // anything else passes only as one of three load-more or add-pearl types.
            if (!navigationFlags.strictChecks) {
                if (!navigationEvent.navigation.isTree() || navigationEvent.hasLocationChanged()) {
                    // only these navigation types may go on in this state
                    NavigationType navigationType = navigationEvent.navigation.type;
                    canNavigate = navigationType == NavigationType.MY_ACTIVITY_LOAD_MORE_NAVIGATION
                            || navigationType == NavigationType.MY_INTERESTS_LOAD_MORE_NAVIGATION
                            || navigationType == NavigationType.MY_INTERESTS_ADD_ONE_PEARL_NAVIGATION;
                } else {
                    canNavigate = true;
                }
            } else {
                // With strict checks each rule starts from allowed and can only refuse: an
                // unavailable tree in locationState, a tree id differing from the one in
                // locationState, or an origin of kind 2, each unless its allow flag is set.
                canNavigate = true;
                if (navigationEvent.navigation.isTree() && !navigationFlags.allowInvalidTree) {
                    PearlTree tree = (PearlTree) helper.second;
                    if (tree != null && tree.isUnavailable()) {
                        canNavigate = false;
                    }
                }
                if (canNavigate && !navigationFlags.allowTreeChange && (PearlTree) helper.second != null) {
                    // the requested tree must be the one already shown
                    PearlTree tree2 = (PearlTree) navigationEvent.location.second;
                    // A null tree in event.location passes this test; only two non-null trees with
                    // different ids refuse.
                    if (tree2 != null && !tree2.getTreeId().equals(((PearlTree) helper.second).getTreeId())) {
                        canNavigate = false;
                    }
                }
                if (canNavigate && !navigationFlags.allowOriginChange && navigationEvent.navigation.origin.kind == 2) {
                    canNavigate = false;
                }
            }
        }
        if (canNavigate) {
            PearlUtils.toLogString("Can Navigate");
            // State and description are taken before applyNavigation runs, and navigating is reset
            // to false.
            navigator.state = navigationEvent.locationState;
            navigator.description = navigationEvent.navigation;
            navigator.navigating = false;
            TreeItemInfo itemInfo = navigator.description.searchInfo;
            navigator.applyNavigation(navigationEvent);
        } else {
            PearlUtils.toLogString("Notify Error");
            navigator.onRequestFailed(this, navigationEvent);
        }
        navigator.pendingRequest = null;
    }

    /**
     * Stores the value before notifying, so a listener that calls getValueAsync during onSuccess
     * is answered at once instead of being queued.
     */
    public void onValueLoaded(Object obj) {
        PearlUtils.toLogString("onValueLoaded", obj);
        this.value = obj;
        ArrayList listeners = (ArrayList) this.owner;
        int size = listeners.size();
        int index = 0;
        while (index < size) {
            Listener listener = (Listener) listeners.get(index);
            index++;
            if (listener != null) {
                listener.onSuccess(obj);
            }
        }
        PearlUtils.toLogString("clearCallbacks");
        listeners.clear();
    }

    /**
     * Must precede finishNavigation and onNavigationForbidden, which cast owner to Navigator and
     * value to NavigationEvent.
     */
    public void startProcessing(Navigator navigator, NavigationEvent navigationEvent) {
        this.value = navigationEvent;
        this.owner = navigator;
        PearlUtils.toLogString("start processing request ", this);
    }

	/**
	 * value must be the Q_2 and owner the LoadRequest. custom.b() runs only when this call removed
	 * the request and left the set empty, so a repeated call, which removes nothing, does not run
	 * it again.
	 */
	public void unregister() {
		Q_2 custom = (Q_2) this.value;
		LoadRequest loadRequest = (LoadRequest) this.owner;
		HashSet requests = custom.e;
		// the last request removed completes the loader
		if (requests.remove(loadRequest) && requests.isEmpty()) {
			custom.b();
		}
	}

}
