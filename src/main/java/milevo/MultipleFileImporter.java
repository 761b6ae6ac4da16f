/*
 * Imports every URI of an intent's clip data as pearls, one file at a time. checkPearlLimit may
 * first send a request when the target tree would reach 250 children. startMultipleImport asks the
 * server, through two C_2.D calls, for picture pearls and for document pearls, and fills fileNames
 * and sanitizedNames for the documents. importFrom(index, ...) handles a single URI: pictures go
 * to PictureProcessingTask, documents to CreateMultipleFilesTask, and callbacks resume with
 * importFrom(index + 1, ...). photoIndex is shared state that maps clip positions into the picture
 * and document lists. In share mode, reaching the end opens ShareDocumentActivity.
 */
package milevo;

import app.pearlview.PearlShowTask;

import app.graph.node.TaskHolder;

import app.dispatch.TreeManager;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.resource.PickedMediaType;
import app.core.SessionManager;
import app.core.CacheHolder;
import app.state.UserSpaces;
import app.database.PearlUtils;
import app.util2.AppUtils;
import util.files.PathUtils;
import app.data3.DataHelper;
import app.action.MultiCallback;
import app.message.MessageDuration;
import app.editor.TaggedCallback;
import image.ImageSourceType;
import app.runnable.ActionRunnable;
import app.assertions.Assertions;
import amf.service.AmfBridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.url.UrlAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.io.resource.ResourceInfos;
import com.lansano.pearldroid.ui.share.ShareDocumentActivity;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.ArrayList;
import java.util.List;

public final class MultipleFileImporter {

    public final Activity activity;
    public final Intent intent;
    public final boolean fromGallery;
    public final boolean shareMode;
    public final ResourceInfos resourceInfos;
    
    /**
     * In share mode this is both the request target and the tree loaded for each file. Outside
     * share mode, startMultipleImport uses the current page for its requests, while
     * CreateMultipleFilesTask still creates nodes here.
     */
    public PearlTree tree;
    public boolean started;
    /**
     * Server pearls for pictures, read in picture order through photoIndex. When the list is null
     * or empty, pictures proceed with a null amf.
     */
    public List pearlAmfs;
    /**
     * Pictures already handled by importFrom. Document positions subtract it to index documentAmfs
     * and sanitizedNames.
     */
    public int photoIndex;
    /**
     * Base names of the non-picture files in clip order; fileNames holds the full names in the
     * same order.
     */
    public ArrayList sanitizedNames;
    public ArrayList fileNames;
    public List documentAmfs;
    public boolean busy;
    /**
     * Set by the first start, so any later call does nothing.
     */
    public boolean done;
    
    public MultipleFileImporter(Activity activity, Intent intent, ResourceInfos resourceInfos, PearlTree tree, boolean shareMode, boolean fromGallery) {
        this.activity = activity;
        this.intent = intent;
        this.tree = tree;
        this.shareMode = shareMode;
        this.fromGallery = fromGallery;
        this.resourceInfos = resourceInfos;
    }

    /**
     * Outside share mode all fragments are cleared first. The chain then begins at the first URI
     * with no parent pearl.
     */
    public static void start(MultipleFileImporter importer) {
        if (!importer.done) {
            importer.done = true;
            NavigationDispatcher navigator = SessionManager.instance.executor;
            if (!importer.shareMode) {
                navigator.removeAllFragments();
            }

            importer.importFrom(0, null);
        }
    }

    public final void importFrom(int index, TreeNode parentPearl) {
        // The URI list is read again on every call. An index at or past its size ends the chain.
        List<Uri> uris = PearlUtils.getClipDataUris(intent);

        if (index < uris.size()) {
            Uri uri = uris.get(index);
            Assertions.checkNotNull(uri);

            // Persistent access is taken only when the import is neither shared nor from the
            // gallery. The mask keeps just the read and write grant bits of the intent, so an
            // intent that granted only read persists only read.
            if (!this.shareMode && !this.fromGallery) {
                int flags = intent.getFlags();
                flags &= Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                this.activity.getContentResolver().takePersistableUriPermission(uri, flags);
            }

            ResourceInfo info;
            // Prepared infos must follow the clip-data order; without them, one is built from the
            // URI.
            if (this.resourceInfos != null) {
                info = this.resourceInfos.get(index);
            } else {
                info = ResourceInfo.fromUri(this.activity, uri);
            }

            PickedMediaType type = PickedMediaType.fromUri(this.activity, uri);
            PearlAmf pearl = null;
            if (PickedMediaType.PICTURE.equals(type)) {
                PearlUtils.toLogString("photo selection success", uri);

                // photoIndex still counts earlier pictures here, so the k-th picture gets the k-th
                // server pearl.
                if (this.pearlAmfs != null && !this.pearlAmfs.isEmpty()) {
                    pearl = (PearlAmf) this.pearlAmfs.get(this.photoIndex);
                }

                this.photoIndex++;

                ImageSourceType sourceType = ImageSourceType.DOCUMENTS;
                if (this.fromGallery) {
                    sourceType = ImageSourceType.GALLERY;
                }

                if (this.shareMode) {
                    Uri fileUri = info.uri;
                    Assertions.checkNotNull(fileUri);
                    new PictureProcessingTask(this, this.activity,
                            sourceType, info, pearl, index).execute(new Uri[] { fileUri });
                } else {
                    Uri fileUri = info.uri;
                    Assertions.checkNotNull(fileUri);
                    new PictureProcessingTask(this, this.activity,
                            sourceType, info, pearl, index).execute(new Uri[] { fileUri });
                }
            } else {
                if (this.documentAmfs != null && !this.documentAmfs.isEmpty()) {
                    // Document position: for [doc, pic, doc], index 2 with photoIndex 1 reads
                    // documentAmfs[1].
                    pearl = (PearlAmf) this.documentAmfs.get(index - this.photoIndex);
                }

                PearlUtils.toLogString("document selection success", uri);

                // files larger than 2 GiB are skipped with a message
                long size = info.length;
                // The test is strict, so a file of exactly 2147483648 bytes is imported. A skipped
                // file moves straight to the next index with the same parent, so the chain
                // continues.
                if (size > 2147483648L) {
                    SessionManager session = SessionManager.instance;
                    session.feedManager.showMessage(session.currentActivity,
                            2131624354, MessageDuration.TEMPORARY, 0);
                    importFrom(index + 1, parentPearl);
                } else {
                    // Documents are tagged with clickCount 24, where PictureProcessingTask uses 16
                    // for images.
                    if (pearl != null) {
                        UrlAmf url = pearl.url;
                        url.clickCount = 24;
                        url.description = PathUtils.getExtension(info.name);
                    }

                    new CreateMultipleFilesTask(index, pearl, info, this, false).execute(new Void[0]);
                }
            }
        }
        else if (this.shareMode) {
            // parentPearl is the node from the last callback, or null when the list is empty.
            // Outside share mode, reaching the end does nothing.
            ShareDocumentActivity.shareDocument(this.activity, this.tree, parentPearl, true);
        }
    }

    /**
     * Each URI is classified by PickedMediaType.fromUri. A null list gives 0.
     */
    public final int countPictures() {
        List<Uri> uris = PearlUtils.getClipDataUris(intent);

        int cpt = 0;
        if (uris != null) {
            for (int i = 0; i < uris.size(); i++) {
                Uri uri = uris.get(i);
                if (PickedMediaType.PICTURE.equals(
                        PickedMediaType.fromUri(this.activity, uri))) {
                    cpt++;
                }
            }
        }

        return cpt;
    }

    /**
     * Only index 0 selects the added fragment. A PearlShowTask with this importer and index is
     * posted one second later on a Handler bound to the calling thread's looper.
     */
    public void showGraphicalPearl(int index, TreeNode node) {
        boolean selectFirst = (index == 0);
        PearlUtils.toLogString("showGraphicalPearl", node, "in tree", node.model);
        AppUtils.showAddedFragment(node.model, node, selectFirst);

        Handler handler = new Handler();
        handler.postDelayed(new PearlShowTask(this, index, node, 4), 1000);
    }

    /**
     * A null tree or the user's root skips the limit. Otherwise existing children plus new files
     * are compared with 250: 240 children with 10 files (250) sends the request, and with 9 files
     * (249) the import starts directly. The message differs when every file is a picture, and this
     * branch does not start the import itself.
     */
    public void checkPearlLimit() {
        List uris = PearlUtils.getClipDataUris(intent);
        int count = uris.size();
        int picCount = countPictures();

        PearlTree tree = this.tree;
        if (tree == null || tree.isCurrentUserRoot()) {
            startMultipleImport();
        }
        else {
            int childCount = tree.countChildren();
            if (childCount + count >= 250) {
                int msg = picCount == count ? 
                  2131624664 : 2131624663;
                String title = this.activity.getString(msg);
                AppUtils.sendNodeRequest(tree, title, "", 
                        new TaggedCallback(this, 3), null, tree.isShared());
            }
            else {
                startMultipleImport();
            }
        }
    }

    /**
     * Sets busy and started, then sends two requests. One asks for picCount picture pearls, with
     * its answer collected by a TaskHolder sized picCount. The other asks for one pearl per
     * non-picture file, with their names, and its answer goes through ActionRunnable tag 8.
     */
    public final void startMultipleImport() {
        List<Uri> uris = PearlUtils.getClipDataUris(intent);
        int count = uris.size();
        int picCount = countPictures();
        this.busy = true;
        this.started = true;

        {
            DataHelper helper = new DataHelper(this, 5);
            TaskHolder holder = new TaskHolder(picCount, helper);
            PearlTree tree = !this.shareMode ?
              SessionManager.instance.eventBus.getCurrentPage() : this.tree;
            NodeId treeRef = tree.getHitCount();
            
            AmfBridge bridge = CacheHolder.instance.feedCache;
            SessionManager session = SessionManager.instance;
            UserSpaces user = session.currentUser;
            UserAmf userAmf = AmfBridge.toUserAmf(user);
            // Premium status is only the default. A cached tree replaces it entirely: a shared
            // tree or a team tree allows creation even for a non-premium user, and a private tree
            // without a team denies it even for a premium one.
            boolean canCreatePeral = user.isPremium();
            
            TreeManager dispatcher = (TreeManager)
                    session.getNavigationManager().tertiary;
            PearlTree cachedTree = dispatcher.getCachedTree(treeRef);
            if (cachedTree != null) {
                canCreatePeral = cachedTree.isShared()
                        || cachedTree.getTeam() != null;
            }
            
            C_2.D("createMultipleImage", new MultiCallback(holder, 9),
                    false).execute(userAmf, canCreatePeral, picCount);
        }
        {
            // remaining is the number of non-picture files, and both name lists must have exactly
            // that size.
            int remaining = count - picCount;
            ArrayList<String> names = new ArrayList<String>();
            {
                List<Uri> clipUris = PearlUtils.getClipDataUris(intent);
                for (int i = 0; i < clipUris.size(); i++) {
                    Uri uri = clipUris.get(i);
                    if (!PickedMediaType.PICTURE.equals(PickedMediaType.fromUri(this.activity, uri))) {
                        // Names are collected in clip order, so entry k belongs to the k-th
                        // document.
                        names.add(android.support.v4.media.session.a_2.getFileName(this.activity, clipUris.get(i)));
                    }
                }
            }
            Assertions.check("Number of file names is not the number of files!", names.size() == remaining);
            this.fileNames = names;
            
            names = new ArrayList<String>();
            {
                List<Uri> clipUris = PearlUtils.getClipDataUris(intent);
                for (int i = 0; i < clipUris.size(); i++) {
                    Uri uri = clipUris.get(i);
                    if (!PickedMediaType.PICTURE.equals(PickedMediaType.fromUri(this.activity, uri))) {
                        // The second list keeps only the base name of the same file names.
                        names.add(PathUtils.getBaseName(android.support.v4.media.session.a_2.getFileName(
                          this.activity, clipUris.get(i))));
                    }
                }
            }
            Assertions.check("Number of file names is not the number of files!", names.size() == remaining);
            this.sanitizedNames = names;
            
            // treeRef here, and targetTreeRef below, come from the same tree, picked the same way
            // as for the picture request.
            PearlTree tree = !this.shareMode ? 
              SessionManager.instance.eventBus.getCurrentPage() : this.tree;
            NodeId treeRef = tree.getHitCount();
            ArrayList sanitizedNames = this.sanitizedNames;
            ArrayList fileNames = this.fileNames;
            ActionRunnable runnable = new ActionRunnable(this, 8);
            TaskHolder holder = new TaskHolder(7);
            holder.target = runnable;

            PearlTree targetTree = !this.shareMode ?
              SessionManager.instance.eventBus.getCurrentPage() : this.tree;
            NodeId targetTreeRef = targetTree.getHitCount();

            AmfBridge bridge = CacheHolder.instance.feedCache;
            SessionManager session = SessionManager.instance;
            UserSpaces user = session.currentUser;
            UserAmf userAmf = AmfBridge.toUserAmf(user);
            boolean canCreatePeral = user.isPremium();

            TreeManager dispatcher = (TreeManager)
                    session.getNavigationManager().tertiary;
            PearlTree cachedTree = dispatcher.getCachedTree(targetTreeRef);
            if (cachedTree != null) {
                canCreatePeral = cachedTree.isShared();
                canCreatePeral = canCreatePeral
                        || cachedTree.getTeam() != null;
            }
            
            C_2.D("createMultiplePearlFile", new MultiCallback(holder, 8),
                    false).execute(userAmf, treeRef, sanitizedNames, canCreatePeral, fileNames);
        }
    }
}
