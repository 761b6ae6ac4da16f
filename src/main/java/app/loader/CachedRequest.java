package app.loader;

import app.runnable.DelayedAction;

import android.os.Handler;

import app.activity.BaseFragmentActivity;
import app.database.PearlUtils;
import app.panel.Cancellable;
import app.tree.EditablePage;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import scene.section.ControllerNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * cache and listeners take their type from use. request, hasResult, complete and notifyFailure
 * treat them as two HashMaps: stored results by key, and waiting listeners by key. notifyProgress
 * treats listeners as a ControllerNode list and cache as the node to skip.
 */
public abstract class CachedRequest implements Cancellable {
    public Object cache;
    public Object listeners;
    public boolean pending;

    public CachedRequest(BaseFragmentActivity baseFragmentActivity, EditablePage editablePage) {
        this.cache = baseFragmentActivity;
        this.listeners = editablePage;
    }

    /**
     * Uses the node's own space or model first, then falls back one level to its parent. The
     * parent must be non-null when the node has neither.
     */
    public static boolean canEdit(ControllerNode controllerNode) {
        TreeNode treeNode = (TreeNode) controllerNode.content;
        if (treeNode instanceof SpaceProvider) {
            return ((SpaceProvider) treeNode).getSpace().isEditable();
        }
        if (treeNode.getModel() != null) {
            return treeNode.getModel().canEdit();
        }
        treeNode = treeNode.parent;
        if (treeNode instanceof SpaceProvider) {
            return ((SpaceProvider) treeNode).getSpace().isEditable();
        }
        if (treeNode.getModel() == null || !treeNode.getModel().canEdit()) {
            return false;
        }
        return true;
    }

    /**
     * A stored non-null result answers the caller at once. Otherwise the listener is queued under
     * its key. pending is a single flag for all keys, so a request for another key made while one
     * is loading is only queued. Its load starts once the loading key completes or fails.
     */
    public void request(Object key, KeyedListener keyedListener) {
        HashMap listenerMap = (HashMap) this.listeners;
        if (hasResult(key)) {
            keyedListener.onResult(key, ((HashMap) this.cache).get(key));
        } else if (this.pending) {
            List list = (List) listenerMap.get(key);
            if (list == null) {
                list = new ArrayList();
                list.add(keyedListener);
                listenerMap.put(key, list);
                return;
            }
            list.add(keyedListener);
        } else {
            List arrayList;
            List list2 = (List) listenerMap.get(key);
            if (list2 == null) {
                arrayList = new ArrayList();
                arrayList.add(keyedListener);
                listenerMap.put(key, arrayList);
            } else {
                list2.add(keyedListener);
            }
            this.pending = true;
            load(key);
        }
    }

    /**
     * A stored null counts as missing, so the next request loads again.
     */
    public boolean hasResult(Object key) {
        HashMap cacheMap = (HashMap) this.cache;
        return cacheMap.containsKey(key) && cacheMap.get(key) != null;
    }

    @Override
    public void cancel() {
        // pending also guards this path, so repeated calls before the first one posts only one
        // delayed action. new Handler() binds to the calling thread's Looper.
        if (!this.pending) {
            PearlUtils.toLogString("Scheduling browser opening for url ", null);
            this.pending = true;
            new Handler().postDelayed(new DelayedAction(this, 10), 500L);
        }
    }

    public abstract ControllerNode getRequest();

    public abstract void load(Object key);

    /**
     * The listeners are copied and the list cleared before the callbacks, so a listener that
     * requests again is queued afresh. Like complete, this clears pending, then starts the load of
     * a key still waiting.
     */
    public void notifyFailure(Object key, Exception exception) {
        this.pending = false;
        List list = (List) ((HashMap) this.listeners).get(key);
        if (list != null) {
            List copy = new ArrayList(list);
            list.clear();
            Iterator it = copy.iterator();
            while (it.hasNext()) {
                ((KeyedListener) it.next()).onError(exception);
            }
        }
        loadNext();
    }

    public abstract void onAbort();

    /**
     * The result is cached before the listeners run, so a listener that requests the same key is
     * answered from the cache.
     */
    public void complete(Serializable result, Object key) {
        ((HashMap) this.cache).put(key, result);
        this.pending = false;
        List list = (List) ((HashMap) this.listeners).get(key);
        if (list != null) {
            List copy = new ArrayList(list);
            list.clear();
            Iterator it = copy.iterator();
            while (it.hasNext()) {
                ((KeyedListener) it.next()).onResult(key, result);
            }
        }
        loadNext();
    }

    /**
     * Unless a listener has started a load again, the first key whose listeners still wait is
     * loaded, as request loads one.
     */
    private void loadNext() {
        if (this.pending) {
            return;
        }
        for (Object key : ((HashMap) this.listeners).keySet()) {
            if (!((List) ((HashMap) this.listeners).get(key)).isEmpty()) {
                this.pending = true;
                load(key);
                return;
            }
        }
    }

    /**
     * Every node except the one held in cache takes the value as its opacity (0 to 255).
     */
    public void notifyProgress(int i) {
        for (ControllerNode controllerNode : (ArrayList<ControllerNode>) this.listeners) {
            if (controllerNode != ((ControllerNode) this.cache)) {
                controllerNode.viewState.sectionRef.setOpacity(i);
            }
        }
    }

    public CachedRequest() {
    }
}
