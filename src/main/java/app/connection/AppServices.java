/*
 * Gathers several service roles in one class. It opens a tree for navigation, sizes the on-disk
 * cache from external storage statistics, raises entity z-indexes for download state, and decodes
 * bitmaps with optional blurring. It also supplies a TreeStore as the item set and wraps registrar
 * components. loadTree chooses between three paths: running a NodeCommand on a matching alias node
 * in the cached parent tree, loading that parent tree first, or pushing a CandidacyPickNavigator
 * fragment. The reader methods report no data and keep no state of their own. The static state is
 * a lazily created shared instance plus the counter that loadTree checks.
 */
package app.connection;

import app.team.NodeCommand;

import app.components.ComponentEntry;

import app.callback.CallbackSectionView;

import app.buffer.InputBuffer;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.assertions.DebugAssert;
import app.util.BitUtils;
import app.core.SessionManager;
import app.data3.DataHelper;
import app.dispatch.TreeManager;
import app.database.PearlUtils;
import app.format.FormatInfo;
import app.graph.node.PageNode;
import app.graphics.Entity;
import app.itemset.ItemSet;
import app.itemset.ItemSetProvider;
import app.loader.TaskDispatcher;
import app.media.SampleReader;
import app.place.PlaceProvider;
import app.resource.ResourceHandler;
import app.selection.LongTriple;
import app.storage.TreeStore;
import app.team.ActionHandler;
import app.team.CandidacyPickNavigator;
import app.team.CandidateActionRunner;
import app.team.StateListener;
import app.tree.AbstractNoteNode;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import app.util2.AppUtils;
import app.util2.ActionPolicy;
import actions.Action;
import actions.ActionList;
import controller.fragment.FragmentController;
import download.Decoder;
import scene.section.FollowerSectionApi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StatFs;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.application.PearlDroidApplication;
import com.google.firebase.components.ComponentRegistrar;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class AppServices implements SampleReader, PlaceProvider, ResourceHandler, Decoder, ItemSetProvider {

    public static AppServices sCreator;
    /**
     * Created on the first getInstance call; launchNavigation does not use it and builds a
     * separate instance.
     */
    public static AppServices sInstance;
    /**
     * Counts attempts to load the parent tree while its children are not loaded; loadTree resets
     * it to zero once they are, and asserts it equals one on each load attempt.
     */
    public static int sLoadCount;

    /**
     * Uses a DataHelper built from the activity with argument 3 as the state listener, then runs
     * loadTree on a fresh instance.
     */
    public static void launchNavigation(final BaseFragmentActivity fragment, final TreeNode arrayNext, final ActionList animationParams) {
        DataHelper helper = new DataHelper(fragment, 3);
        AppServices appServices = new AppServices();
        appServices.loadTree(fragment, helper, arrayNext, animationParams);
    }

    /**
     * Returns, in bytes, free space minus a reserve, a cache size and a cleanup limit; all three
     * are zero when external storage is not mounted or the external files directory is null.
     */
    public static LongTriple getCacheConfig(final Context context) {
        long defaultSize = 0L;
        if (AppUtils.isExternalStorageMounted()) {

            File extDir = context.getExternalFilesDir(null);
            DebugAssert.assertNotNullWithMessage(extDir, "external files dir is null");
            if (extDir != null) {

                String rawRevision = extDir.getPath();
                StatFs fs = new StatFs(rawRevision);
                // Total and free bytes are block size times block count, taken as longs so large
                // volumes do not overflow int.
                long totalSize = fs.getBlockSizeLong() * fs.getBlockCountLong();
                long freeSpace = fs.getBlockSizeLong() * fs.getAvailableBlocksLong();
                // limits are 100 MB and 20 MB
                long usableSpace = Math.max(freeSpace - Math.min((long) (0.1f * totalSize), 104857600L), 0L);
                // For 1 GiB, 5% is about 53.7 MB, under the cap, so the cache gets about 53.7 MB
                // while the cleanup limit below is capped at 20971520.
                long cacheSizeBytes = Math.min((long) (0.05f * totalSize), 104857600L);
                long cleanupLimitBytes = Math.min((long) (0.05f * totalSize), 20971520L);
                return new LongTriple(usableSpace, cacheSizeBytes, cleanupLimitBytes);
            }
        }
        return new LongTriple(defaultSize, defaultSize, defaultSize);
    }

    /**
     * Creates the shared instance lazily on first call and returns the same object afterwards.
     */
    public static AppServices getInstance() {
        if (sInstance == null) {
            sInstance = new AppServices();
        }
        return sInstance;
    }

    /**
     * Assumes line is an Entity; a nonzero code moves it within its parent to the z-index
     * BitUtils.bit gives for that code, and a zero code leaves its position unchanged.
     */
    public static void notifyDownloadState(final FollowerSectionApi line, final int immediateCallback) {
        if (line != null) {
            Entity pairBubble = ((Entity) line).parent;
            if (pairBubble != null && immediateCallback != 0) {
                pairBubble.setChildZIndex(line.asEntity(), BitUtils.bit(immediateCallback));
            }
        }
        // Separately, when line is a PageNode with a progress indicator, code 11 puts the
        // indicator at bit(12) within its parent and any other code, including zero, at bit(9).
        PageNode target = PageNode.asPageNode(line);
        if (target != null) {

            Entity versionNumber = target.progressIndicator;
            if (versionNumber != null) {

                if (immediateCallback == 11) {
                    Entity swapBase = versionNumber.parent;
                    if (swapBase != null) {

                        swapBase.setChildZIndex(versionNumber, BitUtils.bit(12));
                    }
                } else {

                    Entity atom = versionNumber.parent;
                    if (atom != null) {

                        atom.setChildZIndex(versionNumber, BitUtils.bit(9));
                    }
                }
            }
        }
    }

    @Override
    public ItemSet getItemSet() {
        // Builds a new TreeStore on each call from the application held by the session manager, so
        // callers do not share one store.
        SessionManager sessionManager = SessionManager.instance;
        PearlDroidApplication application = sessionManager.application;
        TreeStore store = new TreeStore(application, 0);
        return store;
    }

    @Override
    public int readData(FormatInfo formatInfo, InputBuffer buffer, boolean position) {
        // Sets the buffer flags to 4 and returns -4 on every call, never filling the buffer.
        buffer.flags = 4;
        return -4;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public Object decode(final byte[] source, final String uri) {
        // RGB_565 with dithering decodes at two bytes per pixel instead of four.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        Bitmap bitmap = BitmapFactory.decodeByteArray(source, 0, source.length, options);
        // A failed decode is logged and toasted, and null is returned to the caller.
        if (bitmap == null) {
            PearlUtils.logSerializable("unable to create bitmap from byte array");
            PearlUtils.logSerializable("unable to create bitmap from byte array");
            AppUtils.showToast("DebugToast", "unable to create bitmap from byte array");
            return bitmap;
        }
        // A non-null uri must parse as an integer percentage (Integer.parseInt throws otherwise);
        // it sets the blur strength.
        if (uri != null) {
            float blur = Integer.parseInt(uri) / 100f;
            int radius = 0;
            // Radius rises linearly from 0 to 50 up to 0.55, for example "30" gives 0.3 * 50 /
            // 0.55 = 27; above that it runs from 50 at 0.55 to 100 at 0.65, for example "60" gives
            // (2.5 + 5) / 0.1 = 75, and keeps growing beyond.
            if (blur > 0f) {
                if (blur <= 0.55f) {
                    radius = (int) ((blur - 0f) * 50f / 0.55f);
                } else {
                    radius = (int) (((0.65f - blur) * 50f + (blur - 0.55f) * 100f) / 0.099999964f);
                }
            }
            // The blur call still runs when the radius is 0, which happens for zero or negative
            // values.
            bitmap = ActionPolicy.blurBitmap(bitmap, radius);
        }
        return bitmap;
    }

    @Override
    public void onReset() {

    }

    @Override
    public int getSeekOffset(long arg0) {
        return 0;
    }

    /**
     * load tree
     */
    public void loadTree(final BaseFragmentActivity activity, final StateListener listener, final TreeNode arrayNext, final ActionList animationParams) {

        Assertions.checkNotNull(arrayNext);
        SessionManager manager = SessionManager.instance;
        NavigationDispatcher action = manager.executor;

        final PearlTree selectedTree = ((SpaceProvider) arrayNext).getTree();
        PearlTree currentTree = ((TreeManager) manager.getNavigationManager().tertiary).getCachedTree(selectedTree.getHitCount());

        final PearlTree parentTree;
        if(currentTree != null) {
            parentTree = currentTree.treeNodes.getParentNote();
        } else {
            parentTree = null;
        }

        // The alias path needs a cached tree that the user does not own, whose parent is neither
        // invite-only nor single, and whose parent origin is available.
        final boolean isReceived = currentTree != null && parentTree != null && !currentTree.isOwner() && !parentTree.isInviteOnly() && !parentTree.isSingle();

        final boolean isSingle = parentTree != null &&parentTree.getOrigin().isAvailable();
        if(isReceived && isSingle) {
            // The parent must also be unshared and in the same team as the selected tree;
            // otherwise the picker fallback below runs.
            if(parentTree != null && !parentTree.isShared() && Objects.equals(parentTree.getTeamId(), selectedTree.getTeamId())) {
                if(parentTree.isChildrenLoaded()) {
                    // The children are present, so the load counter starts over for the next
                    // navigation.
                    sLoadCount = 0;
                    final NodeId divider = selectedTree.getHitCount();

                    // find the alias pointing at the selected tree
                    AbstractNoteNode solution = null;
                    // Linear scan over every descendant; the first summary node whose note hit
                    // count equals the selected tree's wins, and a null hit count never matches.
                    final ArrayList<TreeNode> iterable = parentTree.getRootNode().getAllDescendants();
                    final Iterator<TreeNode> iterator = iterable.iterator();
                    while(iterator.hasNext()) {
                        final TreeNode child = iterator.next();
                        AbstractNoteNode direction = child.asSummaryNode();
                        if(divider != null && direction != null && divider.equals(direction.note.getHitCount())) {
                            solution = direction;
                            break;
                        }
                    }

                    if(solution != null) {
                        // Runs the matching alias in mode 1, reporting to the caller's listener
                        // through an ActionHandler.
                        final NodeCommand command = new NodeCommand();
                        final ActionHandler shell = new ActionHandler(listener, 1);
                        command.node = solution;
                        command.extra = null;
                        command.mode = 1;
                        command.handler = shell;
                        command.execute();
                    } else {

                        action.getClass();

                        FragmentController controller = new CandidacyPickNavigator(arrayNext);
                        boolean gone = false;
                        // Any action of type 2 or 3 in the caller's list causes a type 4 action
                        // with the create-folder icon to be appended, modifying that list in
                        // place.
                        for(final Action action2: (Iterable<Action>) animationParams.items) {
                            final int index = action2.type;
                            if(index == 2 || index == 3) {
                                gone = true;
                            }
                        }

                        if(gone) {
                            final Action action3 = new Action(4);
                            action3.iconRes = R.drawable.notesp_ico_folderscreatenew;
                            animationParams.add(action3);
                        }

                        controller.setAnimParams(animationParams);
                        // Pushes the picker on the navigation executor with the possibly extended
                        // animation parameters.
                        action.pushFragmentController(activity, controller);
                    }
                } else {

                    // The counter is reset once the children are loaded, so the assertion expects
                    // this load path only once per navigation.
                    Assertions.checkTrue(++sLoadCount == 1);

                    PearlUtils.logSerializable("Tree containing alias wasn't loaded. Loading it...");
                    AppUtils.showToast("DebugToast", "Tree containing alias wasn't loaded. Loading it...");

                    final NodeCommand command = new NodeCommand();
                    // Loads the parent's origin tree; the CandidateActionRunner receives the same
                    // activity, listener, node and parameters for use once the load completes.
                    final NodeId request = parentTree.getOrigin().originId;
                    final NodeId from = parentTree.getHitCount();
                    final CandidateActionRunner originalDestination = new CandidateActionRunner(this, activity, listener, arrayNext, animationParams);
                    manager.getNavigationManager().loadTree(request, from, new CallbackSectionView(3, command, originalDestination), true);
                }
            } else {

                action.getClass();
                // Same picker fallback as above, taken when the parent is shared or belongs to
                // another team.
                FragmentController controller = new CandidacyPickNavigator(arrayNext);
                boolean gone = false;
                for(final Action action2: (Iterable<Action>) animationParams.items) {
                    final int index = action2.type;
                    if(index == 2 || index == 3) {
                        gone = true;
                    }
                }

                if(gone) {
                    final Action action3 = new Action(4);
                    action3.iconRes = R.drawable.notesp_ico_folderscreatenew;
                    animationParams.add(action3);
                }

                controller.setAnimParams(animationParams);
                action.pushFragmentController(activity, controller);
            }
        } else {

            action.getClass();
            // Same picker fallback, taken when the alias conditions fail, including when no cached
            // tree or parent exists.
            FragmentController controller = new CandidacyPickNavigator(arrayNext);
            boolean gone = false;
            for(final Action action2: (Iterable<Action>) animationParams.items) {
                final int index = action2.type;
                if(index == 2 || index == 3) {
                    gone = true;
                }
            }

            if(gone) {
                final Action action3 = new Action(4);
                action3.iconRes = R.drawable.notesp_ico_folderscreatenew;
                animationParams.add(action3);
            }

            controller.setAnimParams(animationParams);
            action.pushFragmentController(activity, controller);
        }
    }

    /**
     * Returns a new list in the registrar's order; each named entry is rebuilt with a
     * TaskDispatcher wrapping the original entry, and unnamed entries are passed through
     * unchanged.
     */
    public List getComponents(ComponentRegistrar componentRegistrar) {
        final List components = componentRegistrar.getComponents();
        final List<ComponentEntry> newComponents = new ArrayList<>();
        for (ComponentEntry component : (List<ComponentEntry>) components) {
            final String name = component.name;
            if (name != null) {
                final TaskDispatcher taskDispatcher = new TaskDispatcher(3, name, component);
                component = new ComponentEntry(name, component.interfaces, component.dependencies, component.instantiation, component.type, taskDispatcher, component.events);
            }
            newComponents.add(component);
        }
        return newComponents;
    }
}
