/*
 * Static helpers that turn server AMF items (network entries, pearls, trees) and offline pearls
 * into tree nodes and page models, start upload services and Android intents, and read most shared
 * state from SessionManager.instance. Alongside sit view helpers for colors, tooltips, directional
 * focus geometry and RecyclerView scrollbar metrics, a file-cache read policy, and log wrappers
 * that all end in toLogString. The decode methods parse protocol buffer wire format: each takes a
 * start position, returns the position after what it read, and leaves values in the registers
 * argument (a for 32-bit, b for 64-bit, c for bytes or messages). Instance methods build Typefaces
 * through temporary font files, and subclasses supply the abstract creators.
 */
package app.database;

import app.theme.ThemeAttributes;

import app.recycler.RecyclerState;

import app.recycler.OrientationMetrics;

import app.offline.OfflineKinds;

import app.colors.ColorHelper;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import amf.service.AmfBridge;
import androidx.fragment.app.q_2;
import app.assertions.DebugAssert;
import app.cdn.CdnUrls;
import app.core.SessionManager;
import app.dispatch.TreeManager;
import app.enums.Ordinals;
import app.files.FileNames;
import app.fontres.FontFamilyEntry;
import app.fonts.FontVariant;
import app.functions.IndexedFunction;
import app.geometry.Point2;
import app.geometry.Point2D;
import app.geometry.Rectangle;
import app.metrics.proto.TransportTask;
import app.navigation2.RecyclerChildHelper;
import recycler.LayoutManagerHelper;
import app.state.UserSpaces;
import app.storage.DatabaseTask;
import app.storage.Identifiable;
import app.team.CandidacyState;
import app.tree.DecisionNode;
import app.tree.EditablePage;
import app.tree.PendingState;
import app.tree.ItemType;
import app.tree.NodeId;
import app.tree.OfflineNode;
import app.tree.OfflinePageModel;
import app.tree.PageModel;
import app.tree.PageNode;
import app.tree.AssociationUser;
import app.tree.PearlTree;
import app.tree.ScrapNode;
import app.tree.SpaceNode;
import app.tree.SubscriptionNotification;
import app.tree.TreeNode;
import app.tree.loading.PearlTreeLoader;
import app.tree.view2.TooltipHelper;
import app.ui.drawables.DrawableHelper;
import app.util2.AppUtils;
import app.web.UriUtils;
import web.UrlParser;
import controller.fragment.AutoControllerFragment;
import download.Fetcher;
import image.loader.ImageLoadListener;
import image.loader.ImageViewCallback;
import image.loader.UrlPlaceholderDrawable;
import mediaextractor.TreeItemInfo;
import panel.ReturnToGLActivityAction;

import com.lansano.api.amf.note.MyNetworkItemAmf;
import com.lansano.api.amf.note.NotifAmf;
import com.lansano.api.amf.note.NoveltyAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.url.UrlAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.io.db.offline.OfflinePearl;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.service.upload.DocumentUploadService;
import com.lansano.pearldroid.service.upload.ImageUploadService;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.F_2;
import com.google.android.gms.internal.play_billing.G_2;
import com.google.android.gms.internal.play_billing.K_2;
import com.google.android.gms.internal.play_billing.N_2;
import com.google.android.gms.internal.play_billing.c0_2;
import com.google.android.gms.internal.play_billing.l0_2;
import com.google.android.gms.internal.play_billing.o0_2;
import com.google.android.gms.internal.play_billing.s_2;
import com.google.android.gms.internal.play_billing.v_2;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The class is abstract only because of its font creators; the static helpers are called on the
 * class directly.
 */
public abstract class PearlUtils {

    public static Context appContext;
    public static Boolean cacheFlag;
    /**
     * deleteOldCacheFiles deletes nothing unless both this flag and cacheCleanupRequested are
     * true.
     */
    public static boolean cacheCleanupEnabled;
    public static boolean cacheCleanupRequested;

    public PearlUtils() {
        new ConcurrentHashMap<>();
    }

    public PearlUtils(int mode) {}

    /**
     * Picks the owner id for a network item. With a novelty, the owner of the pearl's parent tree
     * wins, otherwise the novelty tree's owner, so pearl must be non-null in that case. Without a
     * novelty, notif must be non-null, and the first non-zero value of userId, unreadFlag,
     * associationId and pearl.tree.ownerId is taken. If all of these are zero and the pearl has a
     * parent tree, that tree's owner is used. For example, userId 0, unreadFlag 0 and
     * associationId 42 give NodeId(42), and all zeros with no trees give NodeId(0).
     */
    public static NodeId getAssociationId(MyNetworkItemAmf freeItem) {
        int assocId = 0;
        if (freeItem.novelty != null) {
            if (freeItem.pearl.parentTree != null) {
                assocId = freeItem.pearl.parentTree.ownerId;
            } else {
                assocId = freeItem.novelty.tree.ownerId;
            }
        } else {
            int id = freeItem.notif.userId;
            if (id == 0) {
                id = freeItem.notif.unreadFlag;
            }
            if (id == 0) {
                id = freeItem.notif.associationId;
            }
            if (id == 0 && freeItem.pearl != null && freeItem.pearl.tree != null) {
                id = freeItem.pearl.tree.ownerId;
            }
            if (id == 0 && freeItem.pearl != null && freeItem.pearl.parentTree != null) {
                assocId = freeItem.pearl.parentTree.ownerId;
            } else {
                assocId = id;
            }
        }
        toLogString("got assoId", assocId, "for item", freeItem);
        return new NodeId(assocId);
    }

    /**
     * Only pearls whose top code is not 1 become subscription items. The tree is built from the
     * parent tree AMF against the TreeManager held in the navigation manager's tertiary slot, and
     * the item starts inactive but enabled.
     */
    public static SubscriptionNotification toPearlItem(PearlAmf noteItem) {
        if (noteItem.top == 1) {
            return null;
        }

        TreeManager treeManager = (TreeManager) SessionManager.instance.getNavigationManager().tertiary;

        PearlTree tree = AmfBridge.createTreeFromAmf(noteItem.parentTree, treeManager);
        SubscriptionNotification item = new SubscriptionNotification(tree);
        item.active = false;
        item.enabled = true;
        return item;
    }

    /**
     * True from a font scale of 1.3 upward: 1.3 counts as large and 1.15 does not.
     */
    public static boolean isLargeFontScale(Context context) {
        boolean res = context.getResources().getConfiguration().fontScale >= 1.3f;
        return res;
    }

    /**
     * Builds the node for one network entry from the pearl's top code. Code 1 gives a ScrapNode
     * with its page model, codes 5 and 2 give a DecisionNode over the parent tree, and anything
     * else, including a null pearl, gives null. Both paths change freeItem: count is read into
     * collapsed and then set to 1, so converting the same item a second time yields collapsed
     * false.
     */
    public static TreeNode toNetworkItem(MyNetworkItemAmf freeItem) {
        if (freeItem.pearl != null && freeItem.pearl.top == 1) {
            PageModel model = PearlTreeLoader.buildItem(freeItem.pearl);
            ScrapNode item = new ScrapNode(model, false);
            // Bold tags are stripped from the nickname, and a null nickname gives a null title;
            // for example "<b>Travel</b> list" becomes "Travel list".
            item.setTitle(freeItem.nickname == null ? null : freeItem.nickname.replace("<b>", "").replace("</b>", ""));
            item.collapsed = freeItem.count == 0;
            freeItem.count = 1;
            item.url = C_2.imageUrlOfBytes(5, true, freeItem.avatarBytes).toString();
            // userTree and treeToFollow are filled from followerCount and followingCount, and the
            // flag 69/70 branch below looks them up as a pair.
            item.userTree = new NodeId(freeItem.followerCount);
            item.treeToFollow = new NodeId(freeItem.followingCount);
            item.bookmark = getAssociationId(freeItem);
            item.setModifiedAt(new NodeId(freeItem.pearl.id));

            // For notif type code 23 the page model is refilled from the pearl's url. With no url
            // the note text is empty, the sound and private flags are true, and kind is 13.
            if (freeItem.notif != null && c0_2.typeCode(freeItem.notif.flagCount) == 23) {
                PageModel pageModel = item.pageModel;
                pageModel.setTitle(freeItem.nickname);
                UrlAmf amfUrl = freeItem.pearl.url;
                pageModel.noteText = (amfUrl == null) ? "" : amfUrl.address;
                pageModel.hasSound = amfUrl == null || amfUrl.flags != 0;
                pageModel.isPrivate = amfUrl == null || amfUrl.status != 0;
                pageModel.setKind((amfUrl == null) ? 13 : amfUrl.clickCount);
                // Space id 8 reuses the kind set just above as the upload state; any other space
                // id goes through ItemType.fromCode.
                if (freeItem.pearl.spaceId == 8) {
                    pageModel.uploadState = pageModel.kind;
                } else {
                    pageModel.uploadState = ItemType.fromCode(freeItem.pearl.spaceId);
                }
                UrlAmf pearlUrl = freeItem.pearl.url;
                byte[] stamp = pearlUrl == null ? null : pearlUrl.thumbnail;
                DebugAssert.assertNotNull(pageModel.uploadState);
                // The url thumbnail becomes rawImage only for kinds that PageModel.isImageKind
                // rejects.
                if (!PageModel.isImageKind(pageModel.kind)) {
                    pageModel.rawImage = stamp;
                }
                PearlAmf pearl = freeItem.pearl;
                // the url version only counts when the pearl has no custom picture
                int vers;
                if (pearl == null) {
                    vers = 0;
                } else {
                    vers = -1;
                    if (pearl.url != null && pearl.customThumbnail == null && pearl.thumbnail == null) {
                        vers = pearl.url.version;
                    }
                }
                // Version bookkeeping runs in two passes. A non-negative old previousVersion is
                // saved into lastVersion, the new value is stored, and the logo urls are rebuilt;
                // after that, lastVersion is overwritten by the url version whenever that is
                // non-negative. For example, previousVersion 2 with url version 5 and no
                // thumbnails gives lastVersion 2, then previousVersion 5, then lastVersion 5. With
                // a custom thumbnail, previousVersion becomes -1 while lastVersion still ends at
                // 5.
                int lastSeenVers = pageModel.previousVersion;
                if (lastSeenVers >= 0) {
                    pageModel.lastVersion = lastSeenVers;
                }
                pageModel.previousVersion = vers;
                pageModel.updateLogoUrls();
                int urlVers = (pearl != null && pearl.url != null) ? pearl.url.version : 0;
                if (urlVers >= 0) {
                    pageModel.lastVersion = urlVers;
                }
                // The custom logo hash prefers the pearl thumbnail and falls back to the url icon.
                // The logo urls are then rebuilt a second time so they reflect the hash as well as
                // the versions.
                byte[] customLogoHash = pearl.thumbnail;
                if (customLogoHash == null) {
                    UrlAmf urlData = pearl.url;
                    customLogoHash = urlData == null ? null : urlData.icon;
                }
                pageModel.customLogoHash = customLogoHash;
                pageModel.updateLogoUrls();
            }
            item.item = freeItem;
            // The item is hidden when it has a status text, or when the notif flags are 6 and its
            // parent tree's flags are 1. The value is assigned only after the cache clearing
            // below.
            boolean hidden = freeItem.statusText != null || (freeItem.notif != null && freeItem.notif.flags == 6 && freeItem.notif.parentTree != null && freeItem.notif.parentTree.flags == 1);
            // Notif flags 69 and 70 remove both logo url variants (the two buildLogoUrlWithDate
            // flag values) from the primary queue's cache. They also clear the data cache value of
            // the matching page node in the cached userTree.
            if (freeItem.notif != null && (freeItem.notif.flags == 69 || freeItem.notif.flags == 70)) {
                SessionManager sessionManager = SessionManager.instance;
                TransportTask queue = sessionManager.primaryQueue;
                String json = item.buildLogoUrlWithDate(false, null, false);
                URL url = UrlParser.parse(json);
                queue.deleteCache(url);
                json = item.buildLogoUrlWithDate(true, null, false);
                url = UrlParser.parse(json);
                queue.deleteCache(url);
                TreeManager treeManager = (TreeManager) sessionManager.getNavigationManager().tertiary;
                // Each lookup may give null (no tree manager, no cached tree, no node, or a node
                // that is not a page), and then the remaining steps are skipped.
                if (treeManager != null) {
                    PearlTree tree = treeManager.getCachedTree(item.userTree);
                    if (tree != null) {
                        TreeNode itemOnMap = tree.findNodeInTree(item.treeToFollow, null);
                        if (itemOnMap != null && itemOnMap.asPageNode() != null) {
                            itemOnMap.asPageNode().getDataCache().value = null;
                        }
                    }
                }
            }
            item.hidden = hidden;
            return item;
        } else if (freeItem.pearl != null && (freeItem.pearl.top == 5 || freeItem.pearl.top == 2)) {
            TreeManager treeManager = (TreeManager) SessionManager.instance.getNavigationManager().tertiary;

            PearlTree tree = AmfBridge.createTreeFromAmf(freeItem.pearl.parentTree, treeManager);
            DecisionNode item = new DecisionNode(tree);
            item.active = false;
            item.setModel(tree);
            item.setTitle(freeItem.nickname == null ? null : freeItem.nickname.replace("<b>", "").replace("</b>", ""));
            item.collapsed = freeItem.count == 0;
            freeItem.count = 1;
            item.url = C_2.imageUrlOfBytes(5, true, freeItem.avatarBytes).toString();
            item.userTree = new NodeId(freeItem.followerCount);
            item.item = freeItem;
            item.bookmark = getAssociationId(freeItem);
            item.enabled = true;
            return item;
        }
        return null;
    }

    /**
     * Converts one pearl of a tree. Top code 1 gives a PageNode whose topics are the pearl id, its
     * version and its tree's owner, so amf.tree must be non-null. Codes 2, 4, 5 and 6 give an
     * inactive SubscriptionNotification over the parent tree. Any other code fails the debug
     * assert and gives null.
     */
    public static TreeNode pearlAmfToNode(PearlAmf amf, PearlTree model) {
        TreeManager treeManager = (TreeManager) SessionManager.instance.getNavigationManager().tertiary;

        TreeNode node;
        switch (amf.top) {
            case 1:
                PageNode pageNode = PearlTreeLoader.createItem(amf);
                pageNode.setModel(model);
                pageNode.tertiaryTopic = new NodeId(amf.id);
                pageNode.primaryTopic = new NodeId(amf.version);
                pageNode.secondaryTopic = new NodeId(amf.tree.ownerId);
                node = pageNode;
                break;
            case 2:
            case 4:
            case 5:
            case 6:
                PearlTree tree = AmfBridge.createTreeFromAmf(amf.parentTree, treeManager);
                SubscriptionNotification item = new SubscriptionNotification(tree);
                item.active = false;
                item.setModel(model);
                node = item;
                break;
            default:
                DebugAssert.fail("To be implemented");
                node = null;
        }
        return node;
    }

    /**
     * Builds a standalone tree from a TreeAmf whose neighbours list must be non-null. Each pearl
     * is converted with pearlAmfToNode against this tree and inserted with index -1 in list order.
     * Only after that is the tree marked as having its children loaded.
     */
    public static PearlTree treeAmfToTree(TreeAmf treeAmf) {
        PearlTree tree = new PearlTree();
        // Owned, as the other lists built on the device are: the sync reads the shown page's owner.
        AssociationUser owner = new AssociationUser();
        owner.token = PearlTree.TEMP_TREE_ID;
        tree.setOwnership(owner);
        tree.defaultTreeId = PearlTree.TEMP_TREE_ID;
        for (PearlAmf pearlAmf : (List<PearlAmf>) treeAmf.neighbours) {
            TreeNode node = pearlAmfToNode(pearlAmf, tree);
            tree.getRootNode().insertChild(-1, node);
        }
        tree.childrenLoaded = true;
        return tree;
    }

    /**
     * Does the same conversion for a space node, but here a null neighbours list is allowed and
     * leaves the pearl count untouched. The node's name is then set to the label chosen below.
     */
    public static SpaceNode treeAmfToTreeItem(TreeAmf treeAmf, TreeItemInfo item) {
        SpaceNode spaceNode = new SpaceNode(item);

        if (treeAmf.neighbours != null) {
            for (PearlAmf pearlAmf : (List<PearlAmf>) treeAmf.neighbours) {
                TreeNode node = pearlAmfToNode(pearlAmf, spaceNode);
                spaceNode.getRootNode().insertChild(-1, node);
            }
            spaceNode.setPearlCount(treeAmf.neighbours.size());
        }
        spaceNode.childrenLoaded = true;

        String spaceLabel;
        SessionManager sessionManager = SessionManager.instance;
        Context appContext = sessionManager.application;
        TreeNode rootNode = spaceNode.rootNode;
        // An empty root, or showEmptyLabel, gives the empty label. Kind 5 chooses between two
        // strings by authentication, and info.title must be a String.
        if (rootNode != null && !rootNode.children.isEmpty()) {
            if (spaceNode.showEmptyLabel) {
                spaceLabel = appContext.getString(R.string.space_empty_label);
            } else {
                Resources res = appContext.getResources();
                TreeItemInfo info = spaceNode.community;
                // Logged-in users get space_label_item and everyone else gets space_tag_label.
                if (info.method == 5) {
                    if (sessionManager.currentUser.isLoggedIn()) {
                        spaceLabel = res.getString(R.string.space_label_item, (String) info.title);
                    } else {
                        spaceLabel = res.getString(R.string.space_tag_label, (String) info.title);
                    }
                } else {
                    spaceLabel = res.getString(R.string.space_label, (String) info.title);
                }
            }
        } else {
            spaceLabel = appContext.getString(R.string.space_empty_label);
        }
        spaceNode.name = spaceLabel;
        return spaceNode;
    }

    /**
     * Maps an offline pearl's kind, through OfflineKinds and its ordinal, to a page model with the
     * matching upload state. Ordinal 0 is a photo (kind 13), 1 a note (kind 12) and 2 a document
     * (kind 22); any other ordinal gives null. Each case builds a new OfflinePageModel tied to the
     * current user. model may be null, as offlinePearlToUpload passes it.
     */
    public static OfflineNode offlinePearlToNode(OfflinePearl pearl, PearlTree model) {
        int kindCode = pearl.kind;
        // The boolean private flag is turned into 1 or 0 for OfflineKinds.toPrivacy.
        int privateFlag = pearl.privateFlag ? 1 : 0;
        String title = pearl.title;
        ResourceInfo resourceInfo = pearl.resourceInfo;
        switch (Ordinals.ordinalOf(OfflineKinds.fromCode(kindCode))) {
            case 0: {
                PageModel pageModel = new OfflinePageModel();
                pageModel.setKind(13);
                pageModel.uploadState = ItemType.UPLOADING_PHOTO;
                // Photo and note keep the resource uri as the upload path. The document case below
                // instead uses a display name of the file as the page title, and sets no privacy.
                pageModel.uploadPath = UriUtils.toPath(resourceInfo.uri);
                pageModel.user = SessionManager.instance.currentUser;
                OfflineNode node = new OfflineNode(pageModel, true);
                node.setTitle(title);
                node.privacy = OfflineKinds.toPrivacy(privateFlag);
                node.setModel(model);
                return node;
            }
            case 1: {
                PageModel pageModel = new OfflinePageModel();
                pageModel.uploadState = ItemType.UPLOADING_NOTE;
                pageModel.setKind(12);
                pageModel.uploadPath = UriUtils.toPath(resourceInfo.uri);
                pageModel.user = SessionManager.instance.currentUser;
                OfflineNode node = new OfflineNode(pageModel, true);
                node.setTitle(title);
                node.privacy = OfflineKinds.toPrivacy(privateFlag);
                node.setModel(model);
                return node;
            }
            case 2: {
                PageModel pageModel = new OfflinePageModel();
                pageModel.setKind(22);
                pageModel.uploadState = ItemType.UPLOADING_DOCUMENT;
                pageModel.pageTitle = FileNames.toDisplayName(resourceInfo.fileName);
                pageModel.user = SessionManager.instance.currentUser;
                OfflineNode node = new OfflineNode(pageModel, true);
                node.setTitle(title);
                node.setModel(model);
                return node;
            }
            default:
                return null;
        }
    }

    /**
     * The page of an offline pearl on its way up, in no tree yet: pending is kept as its page's
     * pending state, so the asker sees what the gateway answers. Unknown kinds give null.
     */
    public static EditablePage offlinePearlToUpload(OfflinePearl pearl, PendingState pending) {
        OfflineNode node = offlinePearlToNode(pearl, null);
        if (node != null) {
            // The pending state is set on the node's model, not on the node itself.
            node.model.pendingState = pending;
        }
        return node;
    }

    /**
     * Scales src's own alpha by alpha, with rounding, then blends that color with base. For
     * example, src alpha 200 with alpha 0.5 gives alpha 100, and alpha 1 keeps src's alpha.
     */
    public static int blendColorWithAlpha(float alpha, int base, int src) {
        int baseAlpha = Color.alpha(src);
        int targetAlpha = Math.round(baseAlpha * alpha);
        int newColor = ColorHelper.withAlpha(src, targetAlpha);
        return ColorHelper.blend(newColor, base);
    }




    /**
     * Resolves a color state list attribute by first looking up its resource id through the
     * context, which applies the context's theme. It falls back to the TypedArray's own value when
     * the attribute holds no resource id or the lookup gives null.
     */
    public static ColorStateList resolveColorStateList(Context ctx, TypedArray array, int idx) {
        if (array.hasValue(idx)) {
            int resId = array.getResourceId(idx, 0);
            if (resId != 0) {
                Object lock = DrawableHelper.EMPTY;
                ColorStateList csl = ctx.getColorStateList(resId);
                if (csl != null) {
                    return csl;
                }
            }
        }
        return array.getColorStateList(idx);
    }

    /**
     * Above API 29 only the camera permission is requested; on 29 and below, external storage read
     * and write are added.
     */
    public static String[] getCameraPermissions() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.CAMERA};
        }
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    }

    /**
     * Kind 1 has no preview. Otherwise the url is the static content base plus "preview/square",
     * with the extension appended as given. For example, "pdf" yields
     * "<base>preview/square?ext=pdf", and a null extension leaves out the query.
     */
    public static String getPreviewUrl(int kind, String extension) {
        if (kind == 1) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(SessionManager.instance.storageManager.staticContentUrl() + "preview/");
        builder.append("square");
        if (extension != null) {
            builder.append("?ext=");
            builder.append(extension);
        }
        return builder.toString();
    }


    /**
     * Loads with no listener and no load animation.
     */
    public static void loadImage(ImageView imageView, URL imageUrl, Fetcher fetcher) {
        loadImageWithCallback(imageView, imageUrl, fetcher, null, false);
    }

    /**
     * The placeholder replaces the view's current drawable before the fetch starts, so the
     * previous image is not shown while loading. The callback holds the view only through a weak
     * reference, so a pending fetch does not keep the view reachable.
     */
    public static void loadImageWithCallback(ImageView imageView, URL imageUrl, Fetcher fetcher, ImageLoadListener listener, boolean loadAnimation) {
        imageView.setImageDrawable(new UrlPlaceholderDrawable(imageUrl));
        WeakReference<ImageView> ref = new WeakReference<ImageView>(imageView);
        fetcher.fetch(imageUrl, new ImageViewCallback(ref, imageUrl, loadAnimation, listener));
    }

    /**
     * The receiver goes both into the mailto uri and into EXTRA_EMAIL. The chooser is titled with
     * the subject and handed to activity.Z.
     */
    public static void sendEmail(q_2 activity, String receiver, String  subject) {
        Intent mailto = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", receiver, null));
        mailto.putExtra(Intent.EXTRA_EMAIL, new String[] {receiver});
        mailto.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.Z(Intent.createChooser(mailto, subject));
    }

    /**
     * Uses the same preference as resolveColorStateList, but the TypedArray comes from
     * helper.third and the fallback from helper.getColorStateListAttr.
     */
    public static ColorStateList resolveColorStateListFromAttrs(Context context,
                                                                RecyclerChildHelper helper, int index) {
        TypedArray a = (TypedArray) helper.third;
        if (a.hasValue(index)) {
            int resId = a.getResourceId(index, 0);
            if (resId != 0) {
                Object lock = DrawableHelper.EMPTY;
                ColorStateList value = context.getColorStateList(resId);
                if (value != null) {
                    return value;
                }
            }
        }
        return helper.getColorStateListAttr(index);
    }

    /**
     * Prefers DrawableHelper.getDrawable on the attribute's resource id. It falls back to the
     * TypedArray's drawable when there is no id or that lookup gives null.
     */
    public static Drawable resolveDrawable(Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            int resId = a.getResourceId(index, 0);
            if (resId != 0) {
                Drawable value = DrawableHelper.getDrawable(context, resId);
                if (value != null) {
                    return value;
                }
            }
        }
        return a.getDrawable(index);
    }

    /**
     * Tells whether dest lies in the given direction from source, for directional focus search.
     * For FOCUS_LEFT, dest's left edge must be left of source's left, and dest must also either
     * end left of source's right or lie wholly at or left of source's left. For example, with
     * source at x 100..200, dest at x 20..80 passes, while dest at x 120..180 fails because its
     * left is not left of 100. Any other direction throws.
     */
    public static boolean isCandidate(int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return (source.right > dest.right || source.left >= dest.right) && source.left > dest.left;
            case View.FOCUS_UP:
                return (source.bottom > dest.bottom || source.top >= dest.bottom) && source.top > dest.top;
            case View.FOCUS_RIGHT:
                return (source.left < dest.left || source.right <= dest.left) && source.right < dest.right;
            case View.FOCUS_DOWN:
                return (source.top < dest.top || source.bottom <= dest.top) && source.bottom < dest.bottom;
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Tells whether rect overlaps the band that source casts in the direction: vertical spans for
     * left and right, horizontal spans for up and down. Shared edges count, so a rect.bottom equal
     * to source.top still overlaps.
     */
    public static boolean beamsOverlap(int direction, Rect source, Rect rect) {
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                return rect.bottom >= source.top && rect.top <= source.bottom;
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return rect.right >= source.left && rect.left <= source.right;
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Tells whether rect1 beats rect2 by beam alone, which is never the case unless rect1 is in
     * source's beam and rect2 is not. rect1 then wins outright when rect2 is not wholly past
     * source in the direction, and also for any left or right search. For up or down, rect1 wins
     * only when its gap is under max(1, distance to rect2's far edge). For example, with UP and
     * source.top 100, rect1.bottom 80 (gap 20) against rect2.top 50 (far 50) gives true, while
     * rect1.bottom 40 (gap 60) gives false.
     */
    public static boolean beamBeats(int direction, Rect source, Rect rect1, Rect rect2) {
        boolean rect1InBeam = beamsOverlap(direction, source, rect1);
        if (beamsOverlap(direction, source, rect2) || !rect1InBeam) {
            return false;
        }
        // rect2 is not entirely beyond the source in the given direction
        switch (direction) {
            case View.FOCUS_LEFT:
                if (source.left < rect2.right) {
                    return true;
                }
                break;
            case View.FOCUS_UP:
                if (source.top < rect2.bottom) {
                    return true;
                }
                break;
            case View.FOCUS_RIGHT:
                if (source.right > rect2.left) {
                    return true;
                }
                break;
            case View.FOCUS_DOWN:
                if (source.bottom > rect2.top) {
                    return true;
                }
                break;
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        if (direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
            int distance = getDistanceInDirection(direction, source, rect1);
            int farEdgeDistance;
            switch (direction) {
                case View.FOCUS_LEFT:
                    farEdgeDistance = source.left - rect2.left;
                    break;
                case View.FOCUS_UP:
                    farEdgeDistance = source.top - rect2.top;
                    break;
                case View.FOCUS_RIGHT:
                    farEdgeDistance = rect2.right - source.right;
                    break;
                case View.FOCUS_DOWN:
                    farEdgeDistance = rect2.bottom - source.bottom;
                    break;
                default:
                    throw new IllegalArgumentException("direction must be one of "
                            + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
            }
            if (distance >= Math.max(1, farEdgeDistance)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gives the gap between focus and other along the direction, clamped to 0 when they overlap.
     * For example, FOCUS_RIGHT with focus.right 100 and other.left 130 gives 30, and other.left 90
     * gives 0.
     */
    public static int getDistanceInDirection(int direction, Rect focus, Rect other) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return Math.max(0, focus.left - other.right);
            case View.FOCUS_RIGHT:
                return Math.max(0, other.left - focus.right);
            case View.FOCUS_UP:
                return Math.max(0, focus.top - other.bottom);
            case View.FOCUS_DOWN:
                return Math.max(0, other.top - focus.bottom);
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * From API 26 the platform tooltip is used. Before that, any active tooltip anchored to this
     * view is cleared first. Empty or null text then hides a hovered tooltip on this view and
     * removes the long-click and hover listeners. Any other text constructs a new TooltipHelper
     * for the view, and no reference to it is kept here.
     */
    public static void setTooltip(View view, CharSequence tooltipText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setTooltipText(tooltipText);
        } else {
            TooltipHelper activeTooltip = TooltipHelper.active;
            if (activeTooltip != null && activeTooltip.mAnchorView == view) {
                TooltipHelper.setActive(null);
            }

            if (TextUtils.isEmpty(tooltipText)) {
                TooltipHelper hoverTooltip = TooltipHelper.hovered;
                if (hoverTooltip != null && hoverTooltip.mAnchorView == view) {
                    hoverTooltip.hide();
                }

                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                view.setOnHoverListener(null);
            } else {
                new TooltipHelper(view, tooltipText);
            }
        }
    }

    /**
     * Calls ReturnToGLActivityAction.returnToGl first, even when the world tree has no id and
     * nothing else happens. Otherwise it navigates to the root association, passed as both target
     * ids, in the home space with Point2D(3,3).
     */
    public static void scheduleAssociationSync(UserSpaces associations) {
        ReturnToGLActivityAction.returnToGl();
        NodeId rootAssoId = associations.getWorldTree().id;
        if (rootAssoId == null) {
            return;
        }
        SessionManager.instance.eventBus.navigateTo(rootAssoId, rootAssoId, associations.homeSpaceId, new Point2D(3,3));
    }

    /**
     * Edges are inclusive: for origin (10,10) and size (20,20), the point (30,30) is inside and
     * (31,30) is not.
     */
    public static boolean containsPoint(Rectangle rect, Point2 screenPoint) {
        return !(screenPoint.x < rect.origin.x || screenPoint.y < rect.origin.y) && !(screenPoint.x > rect.origin.x + rect.size.x || screenPoint.y > rect.origin.y + rect.size.y);
    }

    /**
     * Runs only when both flags are set. Only entries in the files directory whose names start
     * with "http" are passed to C_2.deleteQuietly.
     */
    public static void deleteOldCacheFiles() {
        if (cacheCleanupEnabled && cacheCleanupRequested) {
            toLogString("trigger old cache deletion");
            for (File file : SessionManager.instance.application.getFilesDir().listFiles()) {
                if (file.getName().startsWith("http")) {
                    C_2.deleteQuietly(file);
                }
            }
        }
    }

    /**
     * Touching edges count as overlap: r1 spanning x 0..10 and r2 starting at x 10 overlap when
     * their y ranges also meet.
     */
    public static boolean rectsOverlap(Rectangle r1, Rectangle r2) {
        return !(r1.origin.x > r2.origin.x + r2.size.x
                || r2.origin.x > r1.origin.x + r1.size.x
                || r1.origin.y > r2.origin.y + r2.size.y
                || r2.origin.y > r1.origin.y + r1.size.y);
    }

    /**
     * Asks for openable documents of any MIME type, and multiple adds the allow-multiple extra.
     * Request code 6 is what the result handler has to match.
     */
    public static void openDocumentPicker(AutoControllerFragment activity, boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        if (multiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        int requestCode = 6;
        activity.startActivityForResult(requestCode, intent);
    }

    /**
     * Computes the scrollbar thumb size, which is 0 with no children, no items or a missing end
     * child. Without smooth scrolling it is the count of laid-out positions, so positions 3 and 7
     * give 5. With smooth scrolling it is the pixel span from the start child's decorated start to
     * the end child's decorated end, capped at the total space.
     */
    public static int computeScrollExtent(RecyclerState state, OrientationMetrics orientation, View startChild,
                                          View endChild, LayoutManagerHelper layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
            if (!smoothScrollbarEnabled) {
                return Math.abs(LayoutManagerHelper.getPosition(startChild) - LayoutManagerHelper.getPosition(endChild)) + 1;
            }
            int extent = orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild);
            return Math.min(orientation.getTotalSpace(), extent);
        }
        return 0;
    }

    /**
     * Computes the scrollbar offset. itemsBefore counts the items ahead of the visible range: the
     * smaller position normally, or itemCount - maxPosition - 1 when the layout is reversed.
     * Smooth mode turns this into pixels with the average row size, then adds how far the start
     * child sits above the padded start. For example, positions 3..7 over 500 px give 100 px per
     * row; with 20 items, no reversal and the start child 40 px above the padded start, the offset
     * is 3*100 + 40 = 340. Reversed, itemsBefore is 20-7-1 = 12.
     */
    public static int computeScrollOffset(RecyclerState state, OrientationMetrics orientation, View startChild,
                                          View endChild, LayoutManagerHelper layoutManager, boolean smoothScrollbarEnabled,
                                          boolean reverseLayout) {
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
            int minPosition = Math.min(LayoutManagerHelper.getPosition(startChild), LayoutManagerHelper.getPosition(endChild));
            int maxPosition = Math.max(LayoutManagerHelper.getPosition(startChild), LayoutManagerHelper.getPosition(endChild));
            int itemsBefore;
            if (reverseLayout) {
                itemsBefore = Math.max(0, state.getItemCount() - maxPosition - 1);
            } else {
                itemsBefore = Math.max(0, minPosition);
            }
            if (!smoothScrollbarEnabled) {
                return itemsBefore;
            }
            int laidOutArea = Math.abs(orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild));
            int itemRange = Math.abs(LayoutManagerHelper.getPosition(startChild) - LayoutManagerHelper.getPosition(endChild)) + 1;
            float avgSizePerRow = (float) laidOutArea / itemRange;
            return Math.round(itemsBefore * avgSizePerRow
                    + (orientation.getStartAfterPadding() - orientation.getDecoratedStart(startChild)));
        }
        return 0;
    }

    /**
     * Computes the scrollbar range: the item count without smooth scrolling, otherwise the average
     * row size times the item count. For example, 500 px over 5 positions with 20 items gives
     * 2000.
     */
    public static int computeScrollRange(RecyclerState state, OrientationMetrics orientation, View startChild,
                                         View endChild, LayoutManagerHelper layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
            if (!smoothScrollbarEnabled) {
                return state.getItemCount();
            }
            int laidOutArea = orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild);
            int laidOutRange = Math.abs(LayoutManagerHelper.getPosition(startChild) - LayoutManagerHelper.getPosition(endChild)) + 1;
            return (int) ((float) laidOutArea / laidOutRange * state.getItemCount());
        }
        return 0;
    }

    /**
     * Registers the upload id with DocumentUploadService and then starts ImageUploadService. It
     * neither checks for an upload already running nor calls C_2.H().
     */
    public static void startImageUpload(Context context, int urlId, ResourceInfo resourceInfo) {
        Intent intent = new Intent(context, ImageUploadService.class);
        intent.setData(resourceInfo.uri);
        intent.putExtra("RESOURCE_INFO", resourceInfo);
        intent.putExtra("urlId", urlId);
        DocumentUploadService.registerUpload(new NodeId(urlId));
        context.startService(intent);
    }

    /**
     * Starts a document upload unless one is already registered for urlId or C_2.H() is false.
     * Registration happens before startService, so a second call made before the service runs is
     * already turned away.
     */
    public static void startDocumentUpload(Context context, int urlId, ResourceInfo resourceInfo, boolean askStatus,
                                           boolean makeLogo) {
        NodeId id = new NodeId(urlId);
        if (DocumentUploadService.uploads.containsKey(id)) {
            toLogString("upload already in progress for urlId", id);
            return;
        }
        if (!C_2.H()) {
            toLogString("no connectivity, not trying to upload");
            return;
        }
        toLogString("Starting a new Upload intent for urlId:", id, resourceInfo);
        Intent intent = new Intent(context, DocumentUploadService.class);
        intent.setData(resourceInfo.uri);
        intent.putExtra("urlId", urlId);
        intent.putExtra("ASK_STATUS", askStatus);
        intent.putExtra("RESOURCE_INFO", resourceInfo);
        intent.putExtra("MAKE_LOGO", makeLogo);
        DocumentUploadService.registerUpload(id);
        context.startService(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added. When no app handles the url, the ActivityNotFoundException
     * is passed to logObject instead of propagating.
     */
    public static void openUrlInBrowser(Activity activity, String url) {
        try {
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logObject(e);
        }
    }

    /**
     * Uppercases only the first character, using Locale.ENGLISH so a device locale such as Turkish
     * does not map "i" to a dotted capital. Null and empty text come back unchanged, and "pearl"
     * becomes "Pearl".
     */
    public static String capitalize(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.ENGLISH) + text.substring(1);
    }

    /**
     * The log wrappers below all pass their arguments to toLogString, and several, like this one,
     * move the string argument to the front whatever its position in the signature.
     */
    public static void logPair(Object a, String b) {
        toLogString(b, a);
    }

    public static void logQuad(String a, Object b, String c, Object d) {
        toLogString(a, b, c, d);
    }

    public static void logTriple(String a, Object b, Serializable c) {
        toLogString(a, b, c);
    }

    public static void logMultiArgs(String a, Object b, Object c, Object d) {
        toLogString(a, b, c, d);
    }

    public static void logSingle(String a) {
        toLogString(a);
    }

    public static void logTagged(Object a, String b) {
        toLogString(b, a);
    }

    public static void logTaggedReversed(Object a, String b) {
        toLogString(b, a);
    }


    /**
     * The array is rendered with Arrays.toString, so {"a","b"} appears as "[a, b]" after the
     * message.
     */
    public static void logWithData(String[] data, String message) {
        toLogString(message, java.util.Arrays.toString(data));
    }

    public static void logObject(Object a) {
        toLogString(a);
    }

    public static void logObject(String label, Object value) {
        toLogString(label, value);
    }

    /**
     * The varargs array is passed straight through, so each element is formatted on its own rather
     * than the array as one object.
     */
    public static void logSingle(Object... args) {
        toLogString(args);
    }

    public static void logTagged(String message) {
        toLogString(message);
    }

    public static void logWarning(String message, Object value) {
        toLogString(message, value);
    }

    public static void logError(String message) {
        toLogString(message);
    }

    public static void logError(String message, Object value) {
        toLogString(message, value);
    }

    public static void logWarning(String message, Object first, Object second) {
        toLogString(message, first, second);
    }







    /** A duration for the log, e.g. "250 ms". */
    public static String formatMillis(long millis) {
        return millis + " ms";
    }

    public static void logSerializableTriple(Object... args) {
        toLogString(args);
    }

    public static String makeLogTag(String name) {
        // log tags are limited to 23 characters before API 26
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // For example, the name "ImageFetcherService" gives a 28-character tag, which is cut
            // to 23 characters; on API 26 and later the full tag is kept.
            String tag = "TRuntime.".concat(name);
            return tag.length() > 23 ? tag.substring(0, 23) : tag;
        }
        return "TRuntime.".concat(name);
    }

    public static void logFormatted(String prefix, String format, Object value) {
        // Nothing further runs unless the tag built from prefix is loggable at DEBUG.
        if (!Log.isLoggable(makeLogTag(prefix), Log.DEBUG)) {
            return;
        }
        String.format(format, value);
    }

    public static void logString(String body) {
        toLogString(body);
    }

    public static void logWithPair(Object a, Object b, String c) {
        toLogString(c, a, b);
    }

    public static void logSerializable(Serializable a) {
        toLogString(a);
    }

    public static void logSerializablePair(Serializable a, Object b) {
        toLogString(a, b);
    }

    public static void logSerializableTriple(Serializable a, Object b, Serializable c) {
        toLogString(a, b, c);
    }

    /**
     * Joins the arguments with a space after each one, printing null as "null". For example, ("a",
     * null, 3) gives "a null 3 ", and no arguments give an empty string.
     */
    public static String toLogString(Object... args) {
        StringBuilder builder = new StringBuilder();
        for (Object o : args) {
            if (o == null) {
                builder.append("null");
            } else {
                builder.append(o.toString());
            }
            builder.append(" ");
        }
        return builder.toString();
    }

    /**
     * Decides whether a url may be read from the file cache. The file.cache.read.disabled property
     * turns cache reads off entirely. While the sync monitor reports editable, only urls
     * containing "url/scrap" are excluded. When C_2.H() is false and the call is not cache-only,
     * scrap, download, preview, media and thumbshot urls are refused. Every other url is allowed.
     */
    public static boolean shouldUseFileCache(URL url, boolean isCacheOnly) {
        SessionManager sessionManager = SessionManager.instance;
        if (sessionManager.httpClient.getBooleanProperty("file.cache.read.disabled")) {
            return false;
        }
        if (sessionManager.syncMonitor.isEditable()) {
            String urlString = url.toString();
            boolean result = !urlString.contains("url/scrap");
            toLogString("shouldUseFileCacheForUrl = ", result, "for url =", urlString);
            return result;
        } else if (!C_2.H() && !isCacheOnly) {
            String urlString = url.toString();
            CdnUrls cdnUrls = sessionManager.storageManager;
            if (urlString.contains("url/scrap")
                    || urlString.contains("url/cachableScrap")
                    || urlString.contains("file/download/")
                    || urlString.contains("preview/image/")
                    || urlString.startsWith(cdnUrls.thumbshotUrl)
                    || urlString.contains("preview/media/")
                    || urlString.startsWith(cdnUrls.mediaUrl)
                    || urlString.startsWith(cdnUrls.staticContentUrl() + "preview/")) {
                toLogString("connectivity is down and user is not premium, cache read is disabled for url", urlString);
                return false;
            }
        }
        return true;
    }

    /**
     * Buckets the VM's maximum heap: 70 MiB or more is tier 3, 30 MiB up to that is tier 2, and
     * anything below is tier 1. For example, a 64 MiB heap gives tier 2.
     */
    public static int getHeapTier() {
        long maxHeap = Runtime.getRuntime().maxMemory();
        int tier;
        if (maxHeap >= 70L * 1024 * 1024) {
            tier = 3;
        } else if (maxHeap >= 30L * 1024 * 1024) {
            tier = 2;
        } else {
            tier = 1;
        }
        return tier;
    }

    /**
     * Collects the uris of the intent's ClipData items in reverse order, so items A, B, C come
     * back as C, B, A, and an item without a uri adds null. When the intent carries no ClipData
     * the result is null, not an empty list.
     */
    public static ArrayList getClipDataUris(Intent data) {
        ArrayList<Uri> resultset = null;
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            resultset = new ArrayList<Uri>();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                Uri uri = item.getUri();
                resultset.add(uri);
            }
        }
        if (resultset != null) {
            Collections.reverse(resultset);
        }
        return resultset;
    }

    public static int resolveViewStyle(View view, int defStyleAttr) {
        return ThemeAttributes.getThemeAttrData(defStyleAttr, view.getContext(), view.getClass().getCanonicalName());
    }

    /**
     * Gives the distance between the centers of the two rects across the direction of travel:
     * vertical centers for left and right, horizontal centers for up and down. For example,
     * FOCUS_LEFT with parent top 0 and height 100 (center 50) against rect top 70 and height 20
     * (center 80) gives 30.
     */
    public static int getAlignmentDistance(int focusDirection, Rect parentRect, Rect rect) {
        switch (focusDirection) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                return Math.abs((parentRect.top + parentRect.height() / 2) -
                        (rect.top + rect.height() / 2));
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return Math.abs((parentRect.left + parentRect.width() / 2) -
                        (rect.left + rect.width() / 2));
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Each call builds its own DatabaseTask named "TrackableHelper" and executes it on a
     * single-element array.
     */
    public static void runTrackable(Identifiable synchronous) {
        new DatabaseTask("TrackableHelper", 0).execute(new Identifiable[]{synchronous});
    }

    // Reads a length-delimited field; the bytes are left in registers.c.
    public static int decodeBytes(byte[] data, int position, s_2 registers) throws N_2 {
        int pos = decodeVarint32(data, position, registers);
        int length = registers.a;
        // The length is checked against the whole array, not against a limit, and a negative
        // length or one past the end throws. A zero length stores v_2.e without reading; otherwise
        // v_2.h gets the offset and length. For example, the bytes 03 'a' 'b' 'c' at position 0
        // put three bytes in registers.c and return 4.
        if (length < 0) {
            throw N_2.b();
        }
        if (length > data.length - pos) {
            throw N_2.c();
        }
        if (length == 0) {
            registers.c = v_2.e;
            return pos;
        }
        registers.c = v_2.h(data, pos, length);
        return pos + length;
    }

    // Little-endian 32-bit value.
    public static int decodeFixed32(byte[] data, int position) {
        // Each byte is masked with 0xff before shifting, so a negative byte does not sign-extend
        // into higher bits; 01 02 00 00 gives 513. Four bytes must exist from position onward.
        return (data[position] & 0xff)
                | ((data[position + 1] & 0xff) << 8)
                | ((data[position + 2] & 0xff) << 16)
                | ((data[position + 3] & 0xff) << 24);
    }

    // Reads consecutive messages with the same tag into the list.
    public static int decodeMessageList(l0_2 schema, int tag, byte[] data, int position, int limit, K_2 list,
                                        s_2 registers) throws N_2 {
        F_2 message = schema.a();
        int pos = decodeMessageField(message, schema, data, position, limit, registers);
        schema.b(message);
        registers.c = message;
        list.add(message);
        // After each message the next tag is read, and when it differs, the position before that
        // tag is returned so the caller reads it again. Each message from schema.a() is filled,
        // passed to schema.b, stored in registers.c and added to the list.
        while (pos < limit) {
            int nextPos = decodeVarint32(data, pos, registers);
            if (tag != registers.a) {
                break;
            }
            F_2 next = schema.a();
            pos = decodeMessageField(next, schema, data, nextPos, limit, registers);
            schema.b(next);
            registers.c = next;
            list.add(next);
        }
        return pos;
    }

    // Stores a field of any wire type into the unknown field set.
    public static int decodeUnknownField(int tag, byte[] data, int position, int limit, o0_2 unknownFields,
                                         s_2 registers) throws N_2 {
        // Field number zero is rejected. The low three bits of the tag select the wire type: 0 is
        // a varint read into registers.b, 1 a fixed 64-bit value, 2 length-delimited bytes with
        // the same bounds checks as decodeBytes, 3 a group and 5 a fixed 32-bit value. Types 4, 6
        // and 7 throw. Each case returns the position just after the value.
        if (tag >>> 3 == 0) {
            throw new N_2("Protocol message contained an invalid tag (zero).");
        }
        switch (tag & 7) {
            case 0: {
                int pos = decodeVarint64(data, position, registers);
                unknownFields.c(tag, registers.b);
                return pos;
            }
            case 1:
                unknownFields.c(tag, decodeFixed64(data, position));
                return position + 8;
            case 2: {
                int pos = decodeVarint32(data, position, registers);
                int length = registers.a;
                if (length < 0) {
                    throw N_2.b();
                }
                if (length > data.length - pos) {
                    throw N_2.c();
                }
                if (length == 0) {
                    unknownFields.c(tag, v_2.e);
                } else {
                    unknownFields.c(tag, v_2.h(data, pos, length));
                }
                return pos + length;
            }
            case 3: {
                // The matching end-group tag keeps the field number and sets wire type 4, so tag
                // 27 (field 3, type 3) expects 28.
                int endGroupTag = tag & ~7 | 4;
                o0_2 child = o0_2.b();
                int lastTag = 0;
                int pos = position;
                // Each inner tag is read first. If it is not the end tag, that field is decoded
                // recursively into child and the loop resumes where that decode stops. Running
                // past limit or never meeting the end tag throws.
                for (; pos < limit; pos = decodeUnknownField(lastTag, data, pos, limit, child, registers)) {
                    pos = decodeVarint32(data, pos, registers);
                    lastTag = registers.a;
                    if (lastTag == endGroupTag) {
                        break;
                    }
                }
                if (pos > limit || lastTag != endGroupTag) {
                    throw new N_2("Failed to parse the message.");
                }
                unknownFields.c(tag, child);
                return pos;
            }
            case 5:
                unknownFields.c(tag, decodeFixed32(data, position));
                return position + 4;
            default:
                throw new N_2("Protocol message contained an invalid tag (zero).");
        }
    }

    // Reads a varint-encoded 32-bit value into registers.a.
    public static int decodeVarint32(byte[] data, int position, s_2 registers) {
        // One-byte fast path: a non-negative byte has no continuation bit and is the value itself,
        // so 0x08 gives 8.
        int pos = position + 1;
        byte value = data[position];
        if (value >= 0) {
            registers.a = value;
            return pos;
        }
        return decodeVarint32Tail(value, data, pos, registers);
    }

    // Continues a varint whose first byte had the continuation bit set.
    public static int decodeVarint32Tail(int firstByte, byte[] data, int position, s_2 registers) {
        // Each further byte adds seven bits until a byte without the continuation bit arrives. For
        // example, with 96 01 the first byte contributes 0x16 = 22 and the second 1 << 7, giving
        // 150, and the returned index points just past the 01.
        int result = firstByte & 0x7f;
        byte b = data[position];
        if (b >= 0) {
            registers.a = result | b << 7;
            return position + 1;
        }
        result |= (b & 0x7f) << 7;
        b = data[position + 1];
        if (b >= 0) {
            registers.a = result | b << 14;
            return position + 2;
        }
        result |= (b & 0x7f) << 14;
        b = data[position + 2];
        if (b >= 0) {
            registers.a = result | b << 21;
            return position + 3;
        }
        result |= (b & 0x7f) << 21;
        b = data[position + 3];
        if (b >= 0) {
            registers.a = result | b << 28;
            return position + 4;
        }
        // After the fifth byte the 32-bit result is complete. Bits shifted past bit 31 are lost,
        // which is what happens to a negative int written as a ten-byte varint.
        result |= (b & 0x7f) << 28;
        int pos = position + 4;
        // skip the remaining bytes of an over-long varint
        while (data[pos++] < 0) {
        }
        registers.a = result;
        return pos;
    }

    // Reads consecutive varint values with the same tag into the int list.
    public static int decodeVarint32List(int tag, byte[] data, int position, int limit, K_2 list, s_2 registers) {
        // Tags and values alternate. Each round reads a tag and stops if it differs, returning the
        // position before that tag; otherwise it reads the value and appends it with intList.f.
        G_2 intList = (G_2) list;
        int pos = decodeVarint32(data, position, registers);
        intList.f(registers.a);
        while (pos < limit) {
            int nextPos = decodeVarint32(data, pos, registers);
            if (tag != registers.a) {
                break;
            }
            pos = decodeVarint32(data, nextPos, registers);
            intList.f(registers.a);
        }
        return pos;
    }

    // Reads a varint-encoded 64-bit value into registers.b.
    public static int decodeVarint64(byte[] data, int position, s_2 registers) {
        // Uses the same layout as the 32-bit read but accumulates into a long, with the shift
        // growing by seven per byte. For example, AC 02 gives 0x2C | 2 << 7 = 300.
        long value = data[position];
        int pos = position + 1;
        if (value >= 0L) {
            registers.b = value;
            return pos;
        }
        pos = position + 2;
        byte b = data[position + 1];
        long result = value & 0x7fL | (long) (b & 0x7f) << 7;
        int shift = 7;
        while (b < 0) {
            b = data[pos];
            shift += 7;
            result |= (long) (b & 0x7f) << shift;
            pos++;
        }
        registers.b = result;
        return pos;
    }

    // Reads a length-prefixed message and merges it into the given message.
    public static int decodeMessageField(Object message, l0_2 schema, byte[] data, int position, int limit,
                                         s_2 registers) throws N_2 {
        // The length is a varint whose one-byte case is handled inline. It must fit before limit,
        // not merely inside the array. schema.f then fills the message from pos to end, and end is
        // returned.
        int pos = position + 1;
        int length = data[position];
        if (length < 0) {
            pos = decodeVarint32Tail(length, data, pos, registers);
            length = registers.a;
        }
        if (length < 0 || length > limit - pos) {
            throw N_2.c();
        }
        int end = pos + length;
        schema.f(message, data, pos, end, registers);
        registers.c = message;
        return end;
    }

    // Little-endian 64-bit value.
    public static long decodeFixed64(byte[] data, int position) {
        // Uses the same masking as decodeFixed32, widened to long; eight bytes must exist from
        // position onward.
        return data[position] & 0xffL
                | (data[position + 1] & 0xffL) << 8
                | (data[position + 2] & 0xffL) << 16
                | (data[position + 3] & 0xffL) << 24
                | (data[position + 4] & 0xffL) << 32
                | (data[position + 5] & 0xffL) << 40
                | (data[position + 6] & 0xffL) << 48
                | (data[position + 7] & 0xffL) << 56;
    }

    public void onReady() {
    }

    /**
     * Subclasses build the Typeface for a single font family entry.
     */
    public abstract Typeface createFromFamilyEntry(Context context,
                                                   FontFamilyEntry entry, Resources resources, int style);

    /**
     * Copies the stream into a temp file and loads the Typeface from it. The temp file is deleted
     * in every outcome, including a failed copy. A missing temp file, a failed copy or any
     * RuntimeException yields null.
     */
    public Typeface createFromStream(Context context, InputStream is) {
        final File tmpFile = AppUtils.createTempFontFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!AppUtils.copyStreamToFile(tmpFile, is)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            // Something went wrong. Fall to the finally block for cleanup.
            return null;
        } finally {
            // This file is just a temporary buffer.
            tmpFile.delete();
        }
    }

    /**
     * Subclasses build the Typeface from an array of font variants for the requested style.
     */
    public abstract Typeface createFromFontInfo(Context context,
                                                FontVariant[] fonts, int style);

    /**
     * Throws unconditionally here, so only an overriding subclass can answer this call.
     */
    public Typeface createFontWithFallback(int style, Context context,
                                           List entries) {
        throw new IllegalStateException(
                "createFromFontInfoWithFallback must only be called on API 29+");
    }

    /**
     * Takes the same temp-file route as createFromStream, with the raw resource copied in by id.
     */
    public Typeface createFromResource(Context context, Resources resources, int id,
                                       String path, int style) {
        File tmpFile = AppUtils.createTempFontFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!AppUtils.copyRawResource(tmpFile, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            // Something went wrong. Fall to the finally block for cleanup.
            return null;
        } finally {
            // This file is just a temporary buffer.
            tmpFile.delete();
        }
    }

    public void onCallbackResult(CandidacyState candidacyState) {
    }

    /**
     * Picks the variant closest to the requested style: bit 0 asks for weight 700 instead of 400,
     * and bit 1 asks for italic. The score is twice the weight difference plus 1 for an italic
     * mismatch, and the first lowest score wins ties. For example, style 3 over [400 upright, 700
     * italic] scores 801 and 0 and picks the second. An empty array gives null.
     */
    public FontVariant matchFontWeight(FontVariant[] fonts, int i) {
        new IndexedFunction(15);
        int targetWeight = (i&1)==0 ? 400 : 700;
        boolean italic = (i & 2) != 0;
        FontVariant closestFont = null;
        int closestScore = Integer.MAX_VALUE;
        for (FontVariant info : fonts) {
            int score = (2 * Math.abs(info.weight - targetWeight))
                    + (italic == info.italic ? 0 : 1);
            if (closestFont == null || closestScore > score) {
                closestFont = info;
                closestScore = score;
            }
        }
        return closestFont;
    }
}
