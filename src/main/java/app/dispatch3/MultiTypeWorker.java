package app.dispatch3;

import androidx.lifecycle.v_2;

import amf.service.AmfBridge;
import app.account.AccountLoader;
import app.account.LoginView;
import app.activity.BaseFragmentActivity;
import app.callbacks.MultiCallback;
import app.files.DownloadCallback;
import app.graph.node.PageNode;
import app.graph.node.PlaceholderBitmap;
import app.sprite.ChildSpriteProvider;
import app.sprite.LogoCallback;
import app.sprite.NodeSpriteProvider;
import app.sprite.SpriteUtils;
import app.tasks.Task;
import app.tasks.TaskRequest;
import app.tree.EditablePage;
import app.tree.NoteHolder;
import app.viewer.TapHandler;
import android.graphics.Bitmap;
import com.google.android.gms.internal.play_billing.C_2;
import app.core.SessionManager;
import app.dorveto.PictureLogoTask;
import app.sprite.BitmapListener;
import signup.ImageLoadTask;
import sprite.ListSpriteBuilder;
import java.io.File;
import app.activity.ActivityController;
import app.database.PearlUtils;
import app.editor.NodeInfoController;
import app.graph.VisualGraph;
import app.edito.HeaderView;
import app.dispatch.TreeManager;
import app.tree.view.TreeButtonModel;
import app.metrics.proto.TransportTask;
import app.tree.NavigationDispatcher;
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

import app.dispatch.TaskDispatcher2;
import app.encoding.EncodingMode;
import barcode.format.ErrorCorrectionLevel;
import barcode.format.Version;
import barcode.qrcode.Encoder;
import barcode.qrcode.ResultNode;
import segment.SegmentCost;
import scene.section.ViewState;

import actions.ActionQueue;
import actions.BaseAction;
import app.edition.EditionTask;
import app.graph.GraphAnimation;
import app.navigation2.NavigationEntry;
import app.navigation2.NavigationEvent;
import events.Event;
import events.Listener;

import java.net.URL;
import java.util.ArrayList;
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
 * Kind 2 is a compact QR encoding: its encoder, its version and its list of segments.
 * Kind 10 shares the image downloaded for a share (the share callback, the file and the URL).
 * Kinds 17 and 18 hand a node sprite provider's masked logo (exercise logo for 17) to its
 * callback, kind 19 a child sprite provider's masked avatar (the provider, the previous bitmap
 * and the LogoCallback).
 * Kind 22 draws the picture of an available note holder for a sprite (the holder, the sprite and
 * the listener that passes it to the request).
 * Kind 23 opens the file of a page of the node info screen (the activity, its controller and the
 * page): the controller shows the progress and the fragment opens the file once it is ready.
 */
public final class MultiTypeWorker implements DownloadListener, LoadListener, LoginView, TaskRequest, Task,
        TapHandler, DownloadCallback, app.download.DownloadListener, Listener {
    // The last local id handed out; each new local node takes the next one.
    public static long lastId;
    public static MultiTypeWorker registry;
    // Kind 0: the one billing connection, made on the first purchase screen; cleared when its
    // setup fails so the next screen connects again.
    public static MultiTypeWorker sharedInstance;

    public final int kind;
    public Object first;
    public Object second;
    public Object third;
    // Kind 30: nodes by the token the server gave them.
    public Object ids;
    // Kind 2: the encoder that made the encoding, its version and its segments (ResultNode).
    public Object encoder;
    public Object version;
    public Object list;
    // Kind 1: the graph shown (second) and its navigator (first).
    public Object display;
    public Object navigation;
    // Kind 0: the billing client (also in second) and the listeners of its answers.
    public Object billingClient;
    public Object purchasesListener;
    public Object responseListener;

    public MultiTypeWorker(int kind, boolean unused) {
        this.kind = kind;
    }

    /** Kind 24: the recorder's work queue, which its preview player only keeps. */
    public MultiTypeWorker(int kind) {
        this.kind = kind;
    }

    public MultiTypeWorker(NoteHolder holder, PageNode sprite, TaskRequest request, int kind) {
        this.kind = kind;
        this.first = holder;
        this.second = sprite;
        // PictureLogoTask hands the note's picture to third.
        this.third = (BitmapListener) request::onBitmapLoaded;
    }

    public MultiTypeWorker(BaseFragmentActivity activity, NodeInfoController controller, EditablePage page, int kind) {
        this.kind = kind;
        this.first = activity;
        this.second = controller;
        this.third = page;
    }

    public MultiTypeWorker(int kind, Object first, Object second, Object third, boolean unused) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Kind 2: the segments of the cheapest path that ends at last, in text order. A new segment
     * starts where the mode or the charset changes, a charset change is preceded by an ECI
     * segment, and a GS1 encoding starts with FNC1 (after a leading ECI). The version is then
     * moved within its size class (1-9, 10-26, 27-40) to the smallest one that holds the bits.
     */
    public MultiTypeWorker(TaskDispatcher2 encoder, Version version, SegmentCost last) {
        this.kind = 2;
        this.encoder = encoder;
        ArrayList<ResultNode> nodes = new ArrayList<>();
        this.list = nodes;
        int length = 0;
        boolean containsEci = false;
        for (SegmentCost current = last; current != null; current = current.previous) {
            length += current.characterLength;
            SegmentCost previous = current.previous;
            boolean needsEci = current.mode == EncodingMode.BYTE && previous == null && current.charsetEncoderIndex != 0
                    || previous != null && current.charsetEncoderIndex != previous.charsetEncoderIndex;
            if (needsEci) {
                containsEci = true;
            }
            if (previous == null || previous.mode != current.mode || needsEci) {
                nodes.add(0, new ResultNode(this, encoder, current.mode, current.start, current.charsetEncoderIndex, length));
                length = 0;
            }
            if (needsEci) {
                nodes.add(0, new ResultNode(this, encoder, EncodingMode.ECI, current.start, current.charsetEncoderIndex, 0));
            }
        }
        // flag is the encoder's GS1 choice.
        if (encoder.flag) {
            if (nodes.get(0).mode != EncodingMode.ECI && containsEci) {
                nodes.add(0, new ResultNode(this, encoder, EncodingMode.ECI, 0, 0, 0));
            }
            int at = nodes.get(0).mode != EncodingMode.ECI ? 0 : 1;
            nodes.add(at, new ResultNode(this, encoder, EncodingMode.FNC1_FIRST_POSITION, 0, 0, 0));
        }
        int number = version.versionNumber;
        int lower = number <= 9 ? 1 : number <= 26 ? 10 : 27;
        int upper = number <= 9 ? 9 : number <= 26 ? 26 : 40;
        int size = getSize(version);
        ErrorCorrectionLevel level = (ErrorCorrectionLevel) encoder.primary;
        while (number < upper && !Encoder.willFit(size, Version.getVersionForNumber(number), level)) {
            number++;
        }
        while (number > lower && Encoder.willFit(size, Version.getVersionForNumber(number - 1), level)) {
            number--;
        }
        this.version = Version.getVersionForNumber(number);
    }

    /**
     * Kind 2: the bits of all segments at the given version; each has a 4-bit mode indicator and
     * a count field, except an ECI segment, which is the indicator and an 8-bit designator.
     */
    public int getSize(Version version) {
        int size = 0;
        for (Object item : (ArrayList) list) {
            ResultNode node = (ResultNode) item;
            int count = node.characterLength;
            int bits = 4 + node.mode.getCharacterCountBits(version);
            switch (node.mode) {
                case KANJI:
                    bits += 13 * count;
                    break;
                case ALPHANUMERIC:
                    bits += count / 2 * 11 + (count % 2 == 1 ? 6 : 0);
                    break;
                case NUMERIC:
                    bits += count / 3 * 10 + (count % 3 == 1 ? 4 : count % 3 == 2 ? 7 : 0);
                    break;
                case BYTE:
                    bits += 8 * node.getCharacterCountIndicator();
                    break;
                case ECI:
                    bits = 4 + 8;
                    break;
                default:
                    break;
            }
            size += bits;
        }
        return size;
    }

    /** The view models of store, made by factory when missing. */
    public MultiTypeWorker(v_2 store, LoaderRegistry.Factory factory) {
        this.kind = 31;
        this.first = store;
        this.second = factory;
    }

    /**
     * Kind 1: the graph's navigation worker, holding the navigator and the graph (a kind 1
     * GraphAnimation reads the graph from second).
     */
    public MultiTypeWorker(NavigationDispatcher navigator, VisualGraph graph) {
        this.kind = 1;
        this.first = navigation = navigator;
        this.second = display = graph;
    }

    /**
     * Kind 1: a navigation the navigator accepted (GLActivity subscribes the graph's worker). On a
     * new tree the nodes shown fade out (a kind 1 GraphAnimation) and leave the graph; then the
     * tree's items are built and faded in (EditionTask mode 0), in turn on the graph's queue.
     */
    @Override
    public void onEvent(Event event) {
        NavigationEvent navigation = (NavigationEvent) event;
        PearlTree tree = (PearlTree) navigation.locationState.second;
        VisualGraph graph = (VisualGraph) second;
        if (tree == null) {
            return;
        }
        ActionQueue queue = graph.animations;
        if (navigation.hasLocationChanged()) {
            // The header (title, edito, medals, buttons) is the graph's from its first drawing on,
            // drawn anew for each tree (below); the layout places the items below it.
            if (graph.animator != null) {
                graph.animator.removeHeader();
            }
            NavigationEntry page = navigation.navigation;
            // The nodes shown are leaving: as in the fade, they take no press from now on (the
            // fade may wait behind other work; a press taken meanwhile would lose its lift when
            // the removal below drops the node's touch handler).
            for (Object shown : (List) graph.nodes.secondary) {
                if (!((ViewState) shown).owner.isSelected()) {
                    ((ViewState) shown).getOwnerNode().expanded = true;
                }
            }
            new GraphAnimation(1, this, navigation, queue).requestAction("GraphicalNavigationController");
            new BaseAction(queue) {
                @Override
                public void perform() {
                    // Selected nodes stay, as they stayed out of the fade.
                    for (Object shown : (List) graph.nodes.secondary) {
                        if (!((ViewState) shown).owner.isSelected()) {
                            graph.removeVNode((ViewState) shown);
                        }
                    }
                    // The new tree's views (unseen until the build below lays them out and fades
                    // them in) take the graph, its root the graph's root view, before the header
                    // is drawn for it: what refreshes the header's buttons reads the root view's tree.
                    graph.treeLayout.applyTreeZoom(tree);
                    // The empty-page panel follows the new page: an empty tree of one's own offers
                    // the add star, an empty My Activity its invite; the last page's panel leaves.
                    graph.emptyDisplayer.removeFromBelraVo();
                    graph.emptyDisplayer.page = tree;
                    graph.emptyDisplayer.hasContent = page.isMyActivity();
                    graph.emptyDisplayer.dirty = true;
                    buildItems(tree);
                    // A tree has a header, and so have My Interests and its Popular and Trending
                    // (their filter star) and My Activity (its network's medals); the last adds,
                    // a search's and the related page are lists of items. The header an earlier page's
                    // build drew (a navigation come before it had run) leaves first, or addHeader keeps it.
                    if (graph.animator != null) {
                        graph.animator.removeHeader();
                    }
                    if (!(page.isMyLastAdds() || page.isSearch() || page.isRelated())) {
                        // Made where it is first drawn: what finds the graph's header (the menu's
                        // slide, a relayout) takes it for a drawn one.
                        if (graph.animator == null) {
                            graph.animator = new HeaderView(graph, new TreeManager(), new TreeButtonModel(3), new TreeButtonModel(2), true);
                        }
                        graph.animator.updateModel(tree);
                        if (page.isMyActivity()) {
                            graph.animator.loadNetworkModel(tree);
                        }
                        graph.animator.addHeader();
                    }
                    notifyEnd();
                }
            }.requestAction("GraphicalNavigationController");
            EditionTask build = new EditionTask(queue, 0);
            build.graph = graph;
            build.ref1 = tree;
            build.ref2 = this;
            build.requestAction("GraphicalNavigationController");
        }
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

    /**
     * Kind 0: connects a billing client for the application in first. The client does not reach
     * a billing service, so the setup fails: the shared manager is dropped, so that the next
     * screen connects again, and onFailure runs.
     */
    public void startConnection(Runnable onSuccess, Runnable onFailure) {
        a0.b_2 client = new a0.b_2();
        client.e = (android.content.Context) first;
        second = billingClient = client;
        if (client.a()) {
            onSuccess.run();
            return;
        }
        PearlUtils.logPair(client.d().c, "billing setup failed");
        synchronized (MultiTypeWorker.class) {
            if (sharedInstance == this) {
                sharedInstance = null;
            }
        }
        onFailure.run();
    }


    /** Kind 0: a failed query is logged; the user stays without purchases. */
    public void onQueryPurchasesResponse(a0.c result, List purchases) {
        if (result.b != 0) {
            PearlUtils.logPair(result.c, "purchases query failed");
            return;
        }
        PearlUtils.toLogString("owned purchases", purchases.size());
    }

    /**
     * Kind 1: gives a view to the tree's root and to each node of the tree that has none yet, under
     * its parent's view at the node's index, and returns the new views of the nodes in tree order.
     */
    public ArrayList buildItems(PearlTree tree) {
        ArrayList built = new ArrayList();
        VisualGraph graph = (VisualGraph) second;
        // The tree's root gets the graph's root view (nodes.primary), under which the layout
        // places the items.
        if (graph.drawn(tree.getRootNode()) == null) {
            graph.nodes.primary = graph.createVNode(tree.getRootNode());
        }
        buildChildren(graph, tree.getRootNode(), built);
        return built;
    }

    private static void buildChildren(VisualGraph graph, TreeNode parent, ArrayList built) {
        ViewState parentView = graph.drawn(parent);
        ArrayList children = parent.children;
        for (int i = 0; i < children.size(); i++) {
            TreeNode child = (TreeNode) children.get(i);
            if (graph.drawn(child) == null) {
                ViewState view = graph.createVNode(child);
                if (parentView != null) {
                    graph.addChildAtIndex(parentView, view, i);
                }
                built.add(view);
            }
            buildChildren(graph, child, built);
        }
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
            case 10:
                PearlUtils.logPair(third, "unable to download the image to share");
                return;
            case 23:
                ((NodeInfoController) second).loadCallbacks.initialized = false;
                ((NodeInfoController) second).notifyLoaded();
                PearlUtils.logPair(third, "unable to get the file of page");
                return;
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

    /** Kind 10: the downloaded image is shared. */
    @Override
    public void onSuccess() {
        ((MultiCallback) first).shareFile((File) second);
    }

    // Kinds 17, 18 and 19: the loaded logo, or on failure the default asset, is masked for the
    // callback.

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (kind == 19) {
            ChildSpriteProvider provider = (ChildSpriteProvider) first;
            PearlUtils.logPair((TreeNode) provider.node, "avatar loaded for node");
            deliverAvatar(provider, new PlaceholderBitmap(bitmap, null));
            return;
        }
        NodeSpriteProvider provider = (NodeSpriteProvider) first;
        PearlUtils.logPair((TreeNode) provider.node, kind == 17 ? "exercise logo loaded for node" : "logo loaded for node");
        provider.deliverMaskedBitmap(new PlaceholderBitmap(bitmap, null), (Bitmap) second, false, (LogoCallback) third);
    }

    @Override
    public void onFailure() {
        if (kind == 19) {
            ChildSpriteProvider provider = (ChildSpriteProvider) first;
            PearlUtils.logPair((TreeNode) provider.node, "unable to load avatar for node");
            deliverAvatar(provider, SpriteUtils.loadAsset("PearlAssets/default_pearl_square.jpg"));
            return;
        }
        NodeSpriteProvider provider = (NodeSpriteProvider) first;
        PearlUtils.logPair((TreeNode) provider.node, kind == 17 ? "unable to load exercise logo for node" : "unable to load logo for node");
        provider.deliverMaskedBitmap(SpriteUtils.loadAsset("PearlAssets/pearl_default152.png"), (Bitmap) second, true, (LogoCallback) third);
    }

    /** Kind 19: the avatar is drawn as a list sprite over the previous bitmap. */
    public void deliverAvatar(ChildSpriteProvider provider, PlaceholderBitmap avatar) {
        ListSpriteBuilder builder = new ListSpriteBuilder((PageNode) provider.pageNode, (TreeNode) provider.node, avatar, false,
                (Bitmap) second, provider.spriteState, provider.getFallbackBitmap());
        new ImageLoadTask(builder, third, 2).execute(new Void[0]);
    }

    /** Kind 22: the note's picture is drawn in the background (its text, or a white square). */
    @Override
    public void start() {
        new PictureLogoTask(this).execute(new Void[0]);
    }

    /** Kind 23: the page's file is made ready (a cached copy, an upload's copy or a download). */
    @Override
    public void onTap() {
        C_2.prepareDocumentFile((BaseFragmentActivity) first, (EditablePage) third, null, null, this);
    }

    /** Kind 23: a download started; the screen shows its progress. */
    @Override
    public void onFinished() {
        ((NodeInfoController) second).loadCallbacks.initialized = true;
        ((NodeInfoController) second).notifyLoaded();
    }

    @Override
    public void onStarted() {
        PearlUtils.logPair(third, "using the local copy of the file of page");
    }

    @Override
    public void onCanceled() {
        PearlUtils.logPair(third, "file of page copied");
    }

    /** Kind 23: the fragment opens the file in a viewer, or offers to find one for its type. */
    @Override
    public void onFileReady(File file, String mimeType) {
        NodeInfoController controller = (NodeInfoController) second;
        controller.loadCallbacks.initialized = false;
        controller.loadCallbacks.host = file;
        controller.loadCallbacks.state = ((EditablePage) third).model2.extension;
        controller.notifyLoaded();
    }

    /**
     * Kind 4, the upload work scheduler (the context, its event store and the scheduler config): a
     * job of the transport's job service uploads the context's events after the config's backoff
     * for its priority and attempt. Unless forced, a job already pending for the context at this
     * attempt or a later one is kept.
     */
    public void scheduleUpload(app.metrics.proto.TransportContext transportContext, int attempt, boolean force) {
        android.content.Context context = (android.content.Context) first;
        android.app.job.JobScheduler jobs = (android.app.job.JobScheduler) context.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
        int jobId = transportContext.hashCode();
        if (!force) {
            for (android.app.job.JobInfo job : jobs.getAllPendingJobs()) {
                if (job.getId() == jobId && job.getExtras().getInt("attemptNumber") >= attempt) {
                    return;
                }
            }
        }
        long delay = ((app.scheduler.SchedulerConfig) third).computeBackoff(transportContext.priority, System.currentTimeMillis(), attempt);
        android.os.PersistableBundle extras = new android.os.PersistableBundle();
        extras.putInt("attemptNumber", attempt);
        extras.putString("backendName", transportContext.backendName);
        extras.putInt("priority", transportContext.priority.ordinal());
        jobs.schedule(new android.app.job.JobInfo.Builder(jobId, new android.content.ComponentName(context,
                com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService.class))
                .setMinimumLatency(delay).setExtras(extras).build());
    }
}
