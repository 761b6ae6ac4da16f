package app.dispatch3;

import androidx.lifecycle.v_2;

import amf.service.AmfBridge;
import app.account.AccountLoader;
import app.account.LoginView;
import app.activity.ActivityController;
import app.database.PearlUtils;
import app.editor.NodeInfoController;
import app.metrics.proto.TransportTask;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.loading.LoadListener;
import com.lansano.api.amf.user.UserAmf;
import com.android.billingclient.api.SkuDetails;
import download.Decoder;
import download.DownloadListener;
import loader.LoaderRegistry;
import network.FetchOptions;

import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * One class for several jobs; the kind says which one and what first, second and third hold.
 * Kind 3 receives the download of a queue's URL (the queue, the URL and its query).
 * Kind 20 builds a node-info controller from the loaded tree (the controller, the node id and its
 * fragment).
 * Kind 26 follows an automatic login for an activity controller (the controller, its account
 * loader and the callback).
 * Kind 30 is the registry of nodes that have only a local id yet (getInstance()).
 * Kind 31 finds the view models of a view-model store (the store and the factory).
 */
public final class MultiTypeWorker implements DownloadListener, LoadListener, LoginView {
    // The last local id handed out; each new local node takes the next one.
    public static long lastId;
    public static MultiTypeWorker registry;

    public final int kind;
    public Object first;
    public Object second;
    public Object third;
    // Kind 30: nodes by the token the server gave them.
    public Object ids;

    public MultiTypeWorker(int kind, Object first, Object second, Object third, boolean unused) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /** The view models of store, made by factory when missing. */
    public MultiTypeWorker(v_2 store, LoaderRegistry.Factory factory) {
        this.kind = 31;
        this.first = store;
        this.second = factory;
    }

    /**
     * The registry of local nodes: first holds them by local id, second the positions of their
     * pending server ids, third the requests waiting per page id.
     */
    public static synchronized MultiTypeWorker getInstance() {
        if (registry == null) {
            MultiTypeWorker created = new MultiTypeWorker(30, new HashMap(), new HashMap(), new HashMap(), false);
            created.ids = new HashMap();
            registry = created;
        }
        return registry;
    }

    /** The details of sku among those loaded, or null. */
    public static SkuDetails findSkuDetails(String sku, List details) {
        for (Object detail : details) {
            if (sku.equals(((SkuDetails) detail).b.optString("productId"))) {
                return (SkuDetails) detail;
            }
        }
        return null;
    }

    /** The view model of the given class, kept in the store under the class's name. */
    public Object getViewModel(Class modelClass) {
        HashMap<String, Object> models = ((v_2) first).a;
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + modelClass.getCanonicalName();
        Object model = models.get(key);
        if (!modelClass.isInstance(model)) {
            model = ((LoaderRegistry.Factory) second).create(modelClass);
            models.put(key, model);
        }
        return model;
    }

    /**
     * Kind 3: the bytes are decoded by the queue's decoder, kept in its memory cache when it caches,
     * and handed to every caller waiting for the URL.
     */
    @Override
    public void onSuccess(byte[] data) {
        TransportTask task = (TransportTask) first;
        URL url = (URL) second;
        String query = (String) third;
        Object decoded = ((Decoder) task.second).decode(data, query);
        if (decoded == null) {
            PearlUtils.logPair(url, "unable to decode resource for url");
            task.dispatchFailure(url, query);
            return;
        }
        FetchOptions options = (FetchOptions) task.fourth;
        if (options.allowCache) {
            options.network.put(FetchOptions.appendQuery(url, query), decoded);
        }
        task.dispatchResult(url, decoded, query);
    }

    @Override
    public void onFailed() {
        switch (kind) {
            case 20:
                PearlUtils.logPair(second, "error loading the tree of node");
                return;
            default:
                PearlUtils.logPair(second, "download failed for url");
                ((TransportTask) first).dispatchFailure((URL) second, (String) third);
                return;
        }
    }

    /** Kind 20: the controller is initialized from the node, which refreshes its fragment. */
    @Override
    public void onLoaded(PearlTree pearlTree) {
        TreeNode node = NodeInfoController.findNodeById(pearlTree, (NodeId) second);
        PearlUtils.toLogString("building controller from node: ", node);
        ((NodeInfoController) first).initialize(node);
    }

    // Kind 26: the controller hears of each step; a login loads the user's account.

    @Override
    public void showLoginScreen() {
        ((ActivityController) first).showLoginScreen();
    }

    @Override
    public void onLoginSucceeded(UserAmf user) {
        ((AccountLoader) second).loadAccount(AmfBridge.fromUserAmf(user, 0));
        ((ActivityController) first).onLoginSucceeded(user);
    }

    @Override
    public void onLoginFailed() {
        ((ActivityController) first).onLoginFailed();
    }
}
