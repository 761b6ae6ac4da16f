/*
 * Static helpers shared across the app, mixing several concerns. It reads and writes files and
 * streams, formats sizes, durations and messages, redraws parts of the tree graph, computes access
 * levels for node actions, creates pearls and pearltrees through the sync controller, and manages
 * sync accounts, cookies and notifications. Most methods read the process-wide state held by
 * SessionManager.instance (current user, visual graph, navigation manager, sync controller), and
 * several pick their layouts by ViewUtils.useScaledOffset. Some helpers call one another:
 * readAllBytes hands its chunks to joinChunks, and the storage getters share externalDir. The
 * class is abstract only for the five callback methods at its end.
 */
package app.util2;

import sync.Request;

import sync.NoteViewHolder;

import sync.ContactListController;

import components.Qualifier;

import components.Dependency;

import components.Component;

import teamup.TeamUpClickListener;

import pincode.ConfirmListener;

import app.tree.AssociationUser;

import app.metrics.proto.FragmentArguments;

import app.dispatch.Callback;
import app.dispatch.LimitedInputStream;
import app.dispatch.TaskDispatcher;
import app.dispatch.TreeManager;

import app.customize.TreeCacheTask;

import app.tree.NavigationDispatcher;
import app.graph.node.PlaceholderBitmap;
import app.sprite.SpriteUtils;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.tree.SpaceProvider;
import app.tree.TreeNode;

import scene.section.ControllerNode;
import scene.section.ViewState;

import app.graph.VisualGraph;

import app.hbutton.HButtonLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.api.amf.user.UserSpaceInfoAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import app.core.CacheHolder;
import app.core.SessionManager;

import app.database.PearlUtils;

import app.assertions.Assertions;

import app.ui.ViewUtils;

import app.state.UserSpaces;

import premium.PremiumLevel;

import app.background2.BackgroundManager;

import actions.ActionList;

import nodeinfo.NodeInfo;
import nodeinfo.NodeInfoController;

import app.result.ResultCode;

import app.resource.PearlCreationCallback;

import app.cache.sync.ServiceResultHandler;

import amf.service.AmfBridge;

import app.activity.BaseFragmentActivity;

import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;

import app.download.DownloadCallback;
import app.download.DownloadDialog;
import app.download.DownloadListener;

import download.NetworkDownloadTask;

import app.pincode.MessageDialog;

import app.net.CookieStore;

import app.version.LibraryVersion;

import app.action.NodeAction;

import app.player.core.VorbisHeaderException;

import app.io.ByteReader;

import app.net2.DrawableUtils;


import storage.StorageUtils;



import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;

import notification.NotificationBuilder;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import app.dispatch.NotificationChannels;
import app.storage.StorageFolder;
import model.ContentType;

import app.collection2.DelayedRemoval;
import app.diagnostics.ThrowableInfo;
import app.net.ResultCallback;
import com.lansano.api.amf.tree.PearlAmf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import image.loader.ImageLoadListener;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.newtree.ItemType;
import app.newtree.SyncEventListener;
import app.newtree.SyncStateListener;
import app.newtree.TreeCallback;
import app.sync.SyncController;
import app.sync.SyncRequest;
import app.tree.PositionedItem;
import app.tree.view.SyncManager;
import fragment.PearlCreationListener;

/**
 * Besides its static helpers, the class declares abstract callbacks (uncaught handling, request
 * permission, replace and merge decisions) that a subclass must implement. The static helpers can
 * be used without any instance.
 */
public abstract class AppUtils {
    public static Context appContext;
    /**
     * Set by startDownload to the download it last started, so other code can reach the running
     * task. Each new download replaces the previous reference.
     */
    public static NetworkDownloadTask downloadTask;
    public static String label;
    public static boolean useTabletLayout;

    /** The default pearl image, shown by a page node until its own sprite is drawn. */
    public static PlaceholderBitmap getPlaceholderBitmap() {
        return SpriteUtils.loadAsset("PearlAssets/pearl_default152.png");
    }

	/**
	 * Returns the file's text with its lines joined by the platform line separator, so any line
	 * ending in the file is normalised and the final line terminator is dropped. An empty file
	 * gives "", and a missing or unreadable file gives null because FileNotFoundException is an
	 * IOException.
	 */
	public static String readFile(java.io.File file) {
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            try {
                String lineSep = System.getProperty("line.separator");
                StringBuilder builder = new StringBuilder();
                // The first line is appended without a separator in front, so separators fall only
                // between lines. A file "a\nb\n" yields "a" + separator + "b".
                String line = br.readLine();
                if (line != null) {
                    builder.append(line);
                    while (true) {
                        String line2 = br.readLine();
                        if (line2 == null) {
                            break;
                        }
                        builder.append(lineSep);
                        builder.append(line2);
                    }
                }
                String builder2 = builder.toString();
                return builder2;
            } finally {
                // Closing in finally releases the reader even when readLine throws, and that
                // exception then reaches the outer catch.
                br.close();
            }
        } catch (IOException e) {
            file.getAbsolutePath();
            return null;
        }
    }

	/**
	 * Redraws the image of one node's page view, after logging the request. A null node, or a node
	 * without a renderer or view state, is skipped silently.
	 */
	public static void refreshAvatar(TreeNode node) {
        PearlUtils.toLogString("refresh avatar for node", node);
        // The node's image is its page view's: that one is drawn again.
        if (node != null && node.getRenderer() != null && node.getRenderer().viewState != null) {
            app.graph.node.PageNode page = app.graph.node.PageNode.asPageNode(node.getRenderer().viewState.sectionRef);
            if (page != null) {
                page.refreshImage();
            }
        }
    }

	/**
	 * Refreshes the on-screen chrome for the current state. The horizontal buttons are rebuilt
	 * from the selected node's tree when a node is selected, and are redrawn in every case. The
	 * activity's navigation bar is then updated. Nothing in the graph is touched when the graph or
	 * its animator is not set up yet.
	 */
	public static void refreshCurrentView() {
        PearlTree selectedTree;
        SessionManager sessionManager = SessionManager.instance;
        VisualGraph visualGraph = sessionManager.mediaManager;
        if (!(visualGraph == null || visualGraph.animator == null)) {
            if (visualGraph.getSelectedNode() != null) {
                visualGraph.getSelectedNode().getClass();
                TreeNode treeNodeCache = visualGraph.getSelectedNode();
                treeNodeCache.getClass();
                selectedTree = treeNodeCache.model;
            } else {
                selectedTree = null;
            }
            HButtonLayout buttonsHolder = visualGraph.animator.hButtons;
            // With no selection, the buttons keep their previous model and are only redrawn.
            if (selectedTree != null) {
                buttonsHolder.model.updateHButtons(selectedTree);
            }
            buttonsHolder.draw();
        }
        // The current activity is cast to GLActivity, so this method expects to be called while
        // that activity type is current.
        GLActivity gLActivity = (GLActivity) sessionManager.currentActivity;
        if (gLActivity != null && gLActivity.viewController != null) {
            gLActivity.viewController.updateNavigationBar();
        }
    }

	/**
	 * Collects the nodes to treat as selected when the user acts on viewState. The walk runs in
	 * depth-first pre-order over the primary view's owner node and all its descendants. A
	 * placeholder target is returned alone. Otherwise the target and the nodes that follow it are
	 * collected. For the order A, B, C (placeholder) with B as the target, the result is [B]. A
	 * target never found leaves the list empty.
	 */
	public static ArrayList getSelectedNodes(ViewState viewState) {
        ArrayList selectedNodes = new ArrayList();
        ArrayList descendants = new ArrayList();
        ViewState state = (ViewState) SessionManager.instance.mediaManager.nodes.primary;
        ControllerNode node = state.getOwnerNode();
        descendants.add(node);
        // collectChildren adds each child before its own children, which gives the pre-order that
        // the scan below relies on.
        collectChildren(node, descendants);
        ControllerNode node2 = viewState.getOwnerNode();
        Assertions.checkTrue(descendants.size() > 0);
        boolean matched = false;
        while (true) {
            if (descendants.size() <= 0) {
                break;
            }
            // Removing from the front of an ArrayList shifts the rest of the list, so the scan
            // costs time proportional to the square of the tree's size.
            ControllerNode currentNode = (ControllerNode) descendants.remove(0);
            boolean isSelectedNode = currentNode == node2;
            TreeNode content = (TreeNode) currentNode.content;
            if (isSelectedNode) {
                if (content.placeholder) {
                    selectedNodes.add(currentNode);
                    break;
                }
                // From here on every node is collected until a stop condition is met, including
                // the descendants of the target that follow it in pre-order.
                matched = true;
            }
            if (matched) {
                // Stop at the next node that is a placeholder or belongs to a section
                if (!isSelectedNode && (content.placeholder || content.asLinkNode() != null)) {
                    break;
                }
                selectedNodes.add(currentNode);
            }
        }
        // A frame (section) that yielded nothing is returned as its own single selection.
        if (selectedNodes.isEmpty() && node2.asFrame() != null) {
            PearlUtils.toLogString("adding section as only selected node", node2);
            selectedNodes.add(node2);
        }
        PearlUtils.toLogString("selected nodes", selectedNodes);
        return selectedNodes;
    }
	/**
	 * Copies the session cookies built by CookieStore into the WebView cookie store, so web pages
	 * share the app's login. When no header can be built, only a log entry is written.
	 */
	public static final void syncCookies(Context context) {
		CookieSyncManager csm = CookieSyncManager.createInstance(context);
		CookieManager cm = CookieManager.getInstance();
		String cookie = CookieStore.instance.buildCookieHeader();
		if (cookie != null && !cookie.isEmpty()) {
			// The cookie domain comes from the cookie.domain property of the HTTP client's target,
			// passed through c0_2.prefix with ".". The same host string serves as both the URL and
			// the Domain attribute.
			String host = c0_2.prefix(".", ((Properties) SessionManager.instance.httpClient.target).getProperty("cookie.domain"));
			PearlUtils.toLogString("cookie loaded", ", Domain", host, "Path=/");
			// The header is split on ";" and each piece is stored as a separate cookie carrying
			// the same Domain and Path. For "a=1; b=2" the second piece keeps its leading space, "
			// b=2".
			String[] c = cookie.split(";");
			for (int i = 0; i < c.length; ++i) {
				String keyValueDomain = c[i] + "; Domain=" + host + "; Path=/";
				cm.setCookie(host, keyValueDomain);
				PearlUtils.toLogString("setCookie");
			}
			// sync() pushes the RAM cookies to persistent storage. The log that follows only
			// records whether the store now returns any cookie for the host.
			csm.sync();
			PearlUtils.toLogString("cookie in Ram", cm.getCookie(host) != null);
		} else {
			PearlUtils.logSerializable("can't load a valid cookie");
		}
	}

	/**
	 * Shows the message dialog that tells the user the batch manager has no H buttons, using the
	 * batch manager error string as its title. dialogListener hears the confirmation, and tag
	 * names the fragment in the manager.
	 */
	public static void showDialog(FragmentManager fragmentManager, String tag, ConfirmListener dialogListener) {
        MessageDialog.newInstance(0, R.string.batch_manager_no_hbuttons_message, R.string.batch_manager_error, dialogListener).show(fragmentManager, tag);
    }

	// Reads the whole stream into chunks that grow as data keeps arriving.
	public static byte[] readAllBytes(LimitedInputStream in) throws IOException {
        // Chunks are kept in arrival order, so that joinChunks can copy them back in sequence.
        ArrayDeque deque = new ArrayDeque(20);
        // highestOneBit(0) is 0, so this evaluates to max(128, 0) = 128, which is under 8192. The
        // first chunk therefore holds 128 bytes.
        int bufferSize = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2));
        int totalBytesRead = 0;
        // 2147483639 is Integer.MAX_VALUE - 8, the cap on the total. Each chunk is trimmed so the
        // running total never passes it.
        while (totalBytesRead < 2147483639) {
            int remainingBytes = Math.min(bufferSize, 2147483639 - totalBytesRead);
            byte[] newBuffer = new byte[remainingBytes];
            deque.add(newBuffer);
            int bytesRead = 0;
            while (bytesRead < remainingBytes) {
                int readResult = in.read(newBuffer, bytesRead, remainingBytes - bytesRead);
                // End of stream returns what has been read so far. A stream that ends exactly on a
                // chunk boundary leaves one unfilled chunk at the tail, and joinChunks ignores it
                // because it copies only totalBytesRead bytes.
                if (readResult == -1) {
                    return joinChunks(deque, totalBytesRead);
                }
                bytesRead += readResult;
                totalBytesRead += readResult;
            }
            // Chunk sizes grow fourfold while under 4096 and then double: 128, 512, 2048, 8192,
            // 16384, and so on. A 1000-byte stream fills 128 and 512, then reads 360 into a
            // 2048-byte chunk before hitting the end. The long arithmetic and the clamps keep the
            // size from wrapping around.
            long newBufferSize = (long) bufferSize * (bufferSize < 4096 ? 4 : 2);
            if (newBufferSize > 2147483647L) {
                bufferSize = Integer.MAX_VALUE;
            } else if (newBufferSize < -2147483648L) {
                bufferSize = Integer.MIN_VALUE;
            } else {
                bufferSize = (int) newBufferSize;
            }
        }
        // Reaching the cap with one more byte still readable means the data cannot fit in a Java
        // array, which is reported as an OutOfMemoryError.
        if (in.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
        return joinChunks(deque, 2147483639);
    }

	/**
	 * Splits a hash into two directory levels by its first four characters: "abcdef12" gives
	 * "ab/cd/abcdef12". The hash must have at least four characters, or substring throws.
	 */
	public static String buildStoragePath(String hash) {
        return hash.substring(0, 2) + "/" + hash.substring(2, 4) + "/" + hash;
    }

	/**
	 * When quiet is true, a bad header returns false instead of throwing. Bytes are consumed up to the
	 * first mismatch, so the reader's position after a failure depends on where it failed.
	 */
	public static boolean checkVorbisHeader(int headerType, ByteReader byteReader, boolean quiet) throws VorbisHeaderException {
        // Seven bytes are needed: the header type byte plus the six characters named in the error
        // message below.
        if (byteReader.bytesLeft() < 7) {
            if (quiet) {
                return false;
            }
            throw new VorbisHeaderException("too short header: " + byteReader.bytesLeft());
        } else if (byteReader.readUnsignedByte() != headerType) {
            if (quiet) {
                return false;
            }
            throw new VorbisHeaderException("expected header type " + Integer.toHexString(headerType));
        } else if (byteReader.readUnsignedByte() != 118 || byteReader.readUnsignedByte() != 111 || byteReader.readUnsignedByte() != 114 || byteReader.readUnsignedByte() != 98 || byteReader.readUnsignedByte() != 105 || byteReader.readUnsignedByte() != 115) {
            if (quiet) {
                return false;
            }
            throw new VorbisHeaderException("expected characters 'vorbis'");
        } else {
            return true;
        }
    }

	/**
	 * Overwrites file with content, or writes nothing at all when content is null, empty or only
	 * whitespace. In that case an existing file keeps its previous contents.
	 */
	public static void writeFile(File file, String content) throws IOException {
        if (!TextUtils.isEmpty(content) && TextUtils.getTrimmedLength(content) > 0) {
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
            try {
                bufferedWriter.write(content);
            } finally {
                bufferedWriter.close();
            }
        }
    }

	// Replaces each %s with the next argument; arguments left over are appended in brackets.
	public static String formatMessage(String template, Object... args) {
        // Each argument is first turned into a string in place, so the caller's array is changed
        // when one is passed directly. A null becomes "null". A toString that throws is logged and
        // replaced by "<Class@hash threw ExceptionClass>" rather than failing the whole format.
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            String templateStr;
            if (arg == null) {
                templateStr = "null";
            } else {
                try {
                    templateStr = arg.toString();
                } catch (Exception err) {
                    String objectId = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings")
                            .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                            "Exception during lenientFormat for ".concat(objectId), err);
                    templateStr = "<" + objectId + " threw " + err.getClass().getName() + ">";
                }
            }
            args[i] = templateStr;
        }
        // The builder is sized to the template length plus 16 characters per argument as a
        // starting estimate.
        StringBuilder builder = new StringBuilder(template.length() + (args.length * 16));
        int templateStart = 0;
        int placeholderStart = 0;
        while (true) {
            if (placeholderStart >= args.length) {
                break;
            }
            // Only %s is a placeholder, and other % sequences are copied as written.
            // formatMessage("a %s b %s", 1) gives "a 1 b %s", because unmatched placeholders are
            // left in the text.
            int templateIndex = template.indexOf("%s", templateStart);
            if (templateIndex == -1) {
                break;
            }
            builder.append(template, templateStart, templateIndex);
            builder.append(args[placeholderStart]);
            placeholderStart++;
            templateStart = templateIndex + 2;
        }
        builder.append(template, templateStart, template.length());
        // Extra arguments are not lost. formatMessage("x %s", 1, 2, 3) gives "x 1 [2, 3]".
        if (placeholderStart < args.length) {
            builder.append(" [");
            builder.append(args[placeholderStart]);
            for (int i2 = placeholderStart + 1; i2 < args.length; i2++) {
                builder.append(", ");
                builder.append(args[i2]);
            }
            builder.append(']');
        }
        return builder.toString();
    }

	/**
	 * Reports the bitmap's pixel size as "WxH", e.g. "152x152".
	 */
	public static String describeBitmap(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

	/**
	 * Turns a byte count into a short label using binary units and integer division, and adds the
	 * next smaller unit in parentheses for large values.
	 */
	public static String formatSize(long size) {
        // Only sizes strictly over 1073741824 (1024^3) take this branch: 1610612736 bytes gives
        // "1Go(1536Mo)". Exactly 1073741824 falls to the next branch as "1024Mo(1048576Ko)".
        if (size > 1073741824L) {
            StringBuilder sb = new StringBuilder();
            sb.append(size / 1073741824L);
            sb.append("Go");
            String sizeGo = sb.toString();
            StringBuilder sb2 = new StringBuilder();
            sb2.append(size / 1048576L);
            sb2.append("Mo");
            String sizeMo = sb2.toString();
            StringBuilder sb3 = new StringBuilder();
            sb3.append(sizeGo);
            sb3.append("(");
            sb3.append(sizeMo);
            sb3.append(")");
            return sb3.toString();
        } else if (size > 1048576L) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append(size / 1048576L);
            sb4.append("Mo");
            String sizeMo2 = sb4.toString();
            StringBuilder sb5 = new StringBuilder();
            sb5.append(size / 1024L);
            sb5.append("Ko");
            String sizeKo = sb5.toString();
            StringBuilder sb6 = new StringBuilder();
            sb6.append(sizeMo2);
            sb6.append("(");
            sb6.append(sizeKo);
            sb6.append(")");
            return sb6.toString();
        } else {
            StringBuilder sb7 = new StringBuilder();
            sb7.append(size / 1024L);
            sb7.append("Ko");
            return sb7.toString();
        }
    }

	/**
	 * Rebuilds one array of totalLength bytes from the chunks that readAllBytes filled in order.
	 * The chunks are removed from the deque as they are copied.
	 */
	public static byte[] joinChunks(ArrayDeque deque, int totalLength) {
        if (deque.isEmpty()) {
            return new byte[0];
        }
        byte[] result = (byte[]) deque.remove();
        // When everything fitted in the first chunk, that chunk is returned as is, with no copy.
        if (result.length == totalLength) {
            return result;
        }
        int remaining = totalLength - result.length;
        // copyOf both copies the first chunk and extends it to the full length. Continuing the
        // 1000-byte example: 128 bytes come from the first chunk, the 512-byte chunk goes to
        // offset 128, and 360 bytes of the 2048-byte chunk go to offset 640.
        byte[] result2 = Arrays.copyOf(result, totalLength);
        while (true) {
            int remaining2 = remaining;
            if (remaining2 <= 0) {
                return result2;
            }
            byte[] chunk = (byte[]) deque.remove();
            // Only the needed part of the last chunk is copied, so unused tail space in the chunks
            // never reaches the result.
            int chunkSize = Math.min(remaining2, chunk.length);
            int destPos = totalLength - remaining2;
            System.arraycopy(chunk, 0, result2, destPos, chunkSize);
            remaining = remaining2 - chunkSize;
        }
    }

	/**
	 * Wires the drag handle, when present, and the menu button to one listener. This is done only
	 * in the scaled-offset layout, whose views are expected to contain a menu_button.
	 */
	public static void setClickListeners(View view, View.OnClickListener onClickListener) {
        if (ViewUtils.useScaledOffset) {
            View dragHandle = view.findViewById(R.id.drag_handle);
            if (dragHandle != null) {
                dragHandle.setOnClickListener(onClickListener);
            }
            view.findViewById(R.id.menu_button).setOnClickListener(onClickListener);
        }
    }

	/**
	 * Builds a component that provides LibraryVersion for the given library name and version, with
	 * no dependencies. Its instance comes from a Callback built around the LibraryVersion object.
	 */
	public static Component createStringComponent(String libraryName, String version) {
        LibraryVersion libraryVersion = new LibraryVersion(libraryName, version);
        HashSet hashSet = new HashSet();
        HashSet hashSet2 = new HashSet();
        HashSet hashSet3 = new HashSet();
        hashSet.add(Qualifier.of(LibraryVersion.class));
        Callback factory = new Callback(libraryVersion, 17);
        return new Component(null, new HashSet(hashSet), new HashSet(hashSet2), 0, 1, factory, hashSet3);
    }


    /**
     * Creates an image or file pearl on the server under nodeId through a named service call. The
     * result reaches serviceResultHandler through a PearlCreationCallback. The origin of
     * resourceInfo chooses the service, and any origin other than the first two ends in a
     * RuntimeException.
     */
    public static void uploadResource(String str, ResourceInfo resourceInfo, NodeId nodeId, boolean publish, ServiceResultHandler serviceResultHandler) {
        boolean isPublished;
        SessionManager sessionManager = SessionManager.instance;
        UserSpaces userSpaces = sessionManager.currentUser;
        UserAmf userAmf = AmfBridge.toUserAmf(userSpaces);
        boolean isPremium = userSpaces.isPremium();
        TreeManager treeManager = (TreeManager) sessionManager.getNavigationManager().tertiary;
        PearlTree treeCache = treeManager.getCachedTree(nodeId);
        // A cached tree is treated as published when it is shared or belongs to a team. When the
        // tree is not in the cache, the user's premium status decides instead.
        if (treeCache != null) {
            isPublished = treeCache.isShared() || treeCache.getTeamId() != null;
        } else {
            isPublished = isPremium;
        }
        AmfBridge feedCache = CacheHolder.instance.feedCache;
        switch (resourceInfo.origin.ordinal()) {
            case 0:
                // The image call receives the publish argument as its last value, while the file
                // call below receives the resource name there instead.
                C_2.D("createPearlImage", new PearlCreationCallback(resourceInfo, serviceResultHandler), false).execute(new Object[]{userAmf, nodeId, str, Boolean.valueOf(isPublished), Boolean.valueOf(publish)});
                break;
            case 1:
                C_2.D("createPearlFile", new PearlCreationCallback(resourceInfo, serviceResultHandler), false).execute(new Object[]{userAmf, nodeId, str, Boolean.valueOf(isPublished), resourceInfo.name});
                // A stored file changes the user's storage use, so the storage counter is
                // invalidated for its next read.
                sessionManager.storageCounter.invalidate();
                break;
            default:
                throw new RuntimeException("resourceInfo.type is " + resourceInfo.origin);
        }
    }

    /**
     * Returns a new file path in the pictures directory, named by a_2.uniqueFileName with the
     * ".jpg" extension, or null when StorageUtils gives no directory. Only the path is made here,
     * and no file is created on disk.
     */
    public static File createPictureFile() {
        File storageDir = StorageUtils.getPicturesDir();
        PearlUtils.toLogString("storageDirectory", storageDir);
        if (storageDir != null) {
            File pictureFile = new File(storageDir, android.support.v4.media.session.a_2.uniqueFileName(".jpg"));
            PearlUtils.toLogString("pictureFile", pictureFile);
            return pictureFile;
        }
        return null;
    }

	/**
	 * Works like createPictureFile with the ".mp4" extension. Videos are placed in the same
	 * pictures directory.
	 */
	public static File createVideoFile() {
        File storageDir = StorageUtils.getPicturesDir();
        PearlUtils.toLogString("storageDirectory", storageDir);
        if (storageDir != null) {
            File videoFile = new File(storageDir, android.support.v4.media.session.a_2.uniqueFileName(".mp4"));
            PearlUtils.toLogString("pictureFile", videoFile);
            return videoFile;
        }
        return null;
    }

	/**
	 * Deletes a file, or a directory together with all of its contents.
	 */
	public static void deleteRecursively(File file) {
        // listFiles returns null for a plain file or an unreadable directory, and then only the
        // entry itself is deleted.
        File[] subFiles = file.listFiles();
        if (subFiles != null) {
            for (File f : subFiles) {
                deleteRecursively(f);
            }
        }
        // Children are removed first because File.delete fails on a non-empty directory. Failed
        // deletes are ignored.
        file.delete();
    }

	/**
	 * Shows a progress dialog, then starts a background download of url into file. The listener is
	 * wrapped in a DownloadCallback. The dialog and the task are kept in static fields, so a new
	 * call replaces both references.
	 */
	public static void startDownload(BaseFragmentActivity activity, URL url, File file, DownloadListener listener) {
        PearlUtils.toLogString("Starting download from url", url);
        DownloadDialog.instance = new DownloadDialog();
        Bundle args = new Bundle();
        // The file length starts at 0 and the progress bar at 0, because the size is not known
        // before the download reports it.
        args.putLong("FILE_LENGTH", 0);
        DownloadDialog.instance.setArguments(args);
        DownloadDialog.instance.mView = LayoutInflater.from(activity).inflate(R.layout.ui3_dialog_download, null);
        DownloadDialog.instance.mProgressBar = (NumberProgressBar) DownloadDialog.instance.mView.findViewById(R.id.numberbar);
        DownloadDialog.instance.mProgressBar.setProgress(0);
        DownloadDialog downloadDialog = DownloadDialog.instance;
        downloadDialog.show(activity.getSupportFragmentManager(), "DownloadDialogFragment");
        // The dialog is attached before the download starts: the download's first status shows it in its activity.
        activity.getSupportFragmentManager().executePendingTransactions();
        NetworkDownloadTask downloadTask = new NetworkDownloadTask(new DownloadCallback(url, listener), file, url);
        downloadTask.execute(new Void[0]);
        AppUtils.downloadTask = downloadTask;
    }


	/**
	 * Builds a component providing LibraryVersion that requires a Context. Its factory is a
	 * TaskDispatcher carrying str and fragmentArguments.
	 */
	public static Component createContextComponent(String str, FragmentArguments fragmentArguments) {
        HashSet hashSet = new HashSet();
        HashSet hashSet2 = new HashSet();
        HashSet hashSet3 = new HashSet();
        hashSet.add(Qualifier.of(LibraryVersion.class));
        // The interface array is empty, so the loop below adds nothing and LibraryVersion stays
        // the only provided type.
        Class[] interfaces = new Class[0];
        for (Class iface : interfaces) {
            Assertions.checkNotNull(iface, "Null interface");
            hashSet.add(Qualifier.of(iface));
        }
        Dependency dependency = Dependency.required(Context.class);
        // A component may not list among its dependencies a type it provides itself. That case
        // throws instead of returning.
        if (!hashSet.contains(dependency.type)) {
            hashSet2.add(dependency);
            return new Component(null, new HashSet(hashSet), new HashSet(hashSet2), 0, 1, new TaskDispatcher(2, str, fragmentArguments), hashSet3);
        }
        throw new IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.");
    }

	/**
	 * Maps a node action, by its ordinal, to an access code. The code is 1 by default, and
	 * hasModifiableParent treats 1 as allowed. Codes 2 and 3 come from the premium level, and code
	 * 4 comes from whether the user has spaces. The node matters only for the shared-tree check,
	 * which applies when the node is a SpaceProvider.
	 */
	public static int getAccessLevel(TreeNode node, NodeAction action) {
        UserSpaces spaces = SessionManager.instance.currentUser;
        PremiumLevel level = spaces.getPremiumLevel();
        PearlTree tree = null;
        if (node instanceof SpaceProvider) {
            tree = ((SpaceProvider) node).getTree();
        }
        int result = 1;
        switch (action.ordinal()) {
            case 0:
            case 20:
            case 28:
                // The ordinals 0, 20 and 28 are allowed at premium level 20 or higher. A lower
                // level that is still active gets 3, and an inactive one gets 2.
                if (level.level >= 20) {
                    result = 1;
                } else if (level.isActive()) {
                    result = 3;
                } else {
                    result = 2;
                }
                return result;
            case 16:
            case 17:
            case 19:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                if (!level.isActive()) {
                    result = 2;
                }
                return result;
            // Ordinals 30 and 33 are restricted only on a shared tree for a user without an active
            // premium. A node without a tree is allowed.
            case 30:
            case 33:
                if (tree != null && tree.isShared() && !level.isActive()) {
                    result = 2;
                }
                return result;
            // Ordinals 45, 46 and 47 depend on spaces. 45 gives 4 when the user has spaces, and
            // otherwise 1 or 2 by premium. 46 gives 4 when the user has spaces. 47 gives 4 when
            // the user has none.
            case 45:
                if (spaces.hasSpaces()) {
                    result = 4;
                } else if (level.isActive()) {
                    result = 1;
                } else {
                    result = 2;
                }
                return result;
            case 46:
                if (spaces.hasSpaces()) {
                    result = 4;
                }
                return result;
            case 47:
                if (!spaces.hasSpaces()) {
                    result = 4;
                }
                return result;
            // Ordinal 91 first asks the user object to load its space info when that is missing.
            // It then gives 1 only when the quota is exactly 1. Space info that is still absent
            // counts as restricted (2).
            case 91:
                if (spaces.spaceInfo == null) {
                    PearlUtils.toLogString("Loading spaceInfo");
                    spaces.loadSpaceInfo();
                }
                UserSpaceInfoAmf spaceInfo = spaces.spaceInfo;
                if (spaceInfo == null || spaceInfo.quota != 1) {
                    result = 2;
                }
                return result;
            default:
                return 1;
        }
    }

	/**
	 * The status icon of a tree kind (app.tree.kind.TreeKinds), the same as the section medals
	 * show: kinds 1 to 5 have one, a public tree (6) and no tree (0) none.
	 */
	public static int getStatusIconRes(int treeKind) {
		// The default, 0, covers kind 0, kind 6 and any value outside 1 to 5, so callers should
		// read 0 as "no icon".
		switch (treeKind) {
			case 1: return 2131165736;
			case 2: return 2131165920;
			case 3: return 2131165921;
			case 4: return 2131165532;
			case 5: return 2131165535;
			default: return 0;
		}
	}

	/**
	 * Picks the page-colour icon for the UI style in use: the ui4 drawables with scaled offsets,
	 * the ui3 ones otherwise. right selects the drawable named "left" in both styles.
	 */
	public static int getIconResource(boolean right) {
        if (ViewUtils.useScaledOffset) {
            if (right) {
                return R.drawable.ui4_page_color_left_icon;
            }
            return R.drawable.ui4_page_color_right_icon;
        } else if (right) {
            return R.drawable.ui3_page_color_left_icon;
        } else {
            return R.drawable.ui3_page_color_icon;
        }
    }

	/**
	 * Appends every descendant of node in depth-first pre-order, each child before its own
	 * subtree. The node itself is not added, so callers add it first. Recursion depth grows with
	 * the depth of the tree.
	 */
	public static void collectChildren(ControllerNode node, ArrayList accumulator) {
        Iterator it = node.children.iterator();
        while (it.hasNext()) {
            ControllerNode child = (ControllerNode) it.next();
            accumulator.add(child);
            collectChildren(child, accumulator);
        }
    }

	/**
	 * True when the node has a page view that is not read-only and the user's MODIFY access level
	 * is 1. A node without a page view gives false, and the access check is then skipped.
	 */
	public static boolean hasModifiableParent(TreeNode node) {
        TreeNode asPage = node.asPageNode();
        return asPage != null && !asPage.readOnly && AppUtils.getAccessLevel(node, NodeAction.MODIFY) == 1;
    }

	/**
	 * Builds the info item that explains why an action is refused, with the global action name as
	 * its title. The result code chooses the text.
	 */
	public static NodeInfo buildActionItem(ActionList list, ResultCode code) {
        SessionManager sm = SessionManager.instance;
        Context context = sm.application;
        String actionName = context.getResources().getString(R.string.nodeinfo_global_action_name);

        String description;

		// Ordinals 4 and 5 use the modifier text, 14 the lister text and 19 the payer text. Every
		// other code puts its own message into the feedback template.
		switch (code.ordinal()) {
            case 4:
            case 5:
                description = context.getResources().getString(R.string.nodeinfo_no_rights_info_modifier);
                break;
            case 14:
                description = context.getResources().getString(R.string.nodeinfo_no_rights_info_lister);
                break;
            case 19:
                description = context.getResources().getString(R.string.nodeinfo_no_rights_info_payer);
                break;
            default:
				int descriptionID = code.messageResId;

                // A code with no message resource (id 0) puts an empty string into the template,
                // so getString is never called with id 0.
                String s = (descriptionID != 0) ? context.getResources().getString(descriptionID) : "";

                description = context.getResources().getString(R.string.nodeinfo_restriction_user_feedback,  s);
                break;
        }

        return new NodeInfo(actionName, description, R.drawable.ic_ui4_info, list);
    }

	/**
	 * Inflates the node-info frame around contentLayout without attaching it to parent. The
	 * scaled-offset style nests the content inside a colour-bar block and, when a fragment is
	 * given, wires its drag handle and menu button to that fragment.
	 */
	public static View inflateLayout(LayoutInflater inflater, ViewGroup parent, int contentLayout, ControlledFragment fragment) {
        if (ViewUtils.useScaledOffset) {
            View root = inflater.inflate(R.layout.ui4_nodeinfo_frame, parent, false);
            // inflate with a parent attaches the new view and returns that parent. So the
            // colour-bar layout goes into node_info_frame, node_info_content is then looked up in
            // the frame, and contentLayout is inflated into it.
            inflater.inflate(contentLayout, (LinearLayout) inflater.inflate(R.layout.ui4_nodeinfo_content_with_colorbar, (LinearLayout) root.findViewById(R.id.node_info_frame)).findViewById(R.id.node_info_content));
            if (fragment != null) {
                setClickListeners(root,  new FragmentClickListener(fragment, 1));
            }
            return root;
        }
        // The other style places contentLayout straight in node_info_frame and installs no click
        // listeners.
        View root2 = inflater.inflate(R.layout.ui4_nodeinfo_frame, parent, false);
        inflater.inflate(contentLayout, (LinearLayout) root2.findViewById(R.id.node_info_frame));
        return root2;
    }

	/**
	 * Returns the content view, unattached to parent. With scaled offsets it is wrapped in the
	 * colour-bar block, and otherwise contentLayout is inflated alone.
	 */
	public static View inflateContent(int contentLayout, LayoutInflater inflater, ViewGroup parent) {
        if (ViewUtils.useScaledOffset) {
            View root = inflater.inflate(R.layout.ui4_nodeinfo_content_with_colorbar, parent, false);
            inflater.inflate(contentLayout, (LinearLayout) root.findViewById(R.id.node_info_content));
            return root;
        }
        return inflater.inflate(contentLayout, parent, false);
    }

	// Alternates the characters of both strings, starting with the first one.
	public static String interleave(String str1, String str2) {
        // str1 must be the same length as str2 or exactly one longer. Other lengths throw.
        if (str1.length() - str2.length() < 0 || str1.length() - str2.length() > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder sb = new StringBuilder(str1.length() + str2.length());
        for (int i = 0; i < str1.length(); i++) {
            sb.append(str1.charAt(i));
            // Once str2 runs out, only the last character of str1 remains. interleave("ace", "bd")
            // gives "abcde".
            if (str2.length() > i) {
                sb.append(str2.charAt(i));
            }
        }
        return sb.toString();
    }

	/**
	 * Writes a duration compactly with hours, minutes and seconds, skipping zero units.
	 * Milliseconds are shown only when nothing else was written. 3723004 gives "1h2m3s", 3600500
	 * gives "1h" (the 500 ms are dropped), and 0 gives "0ms".
	 */
	public static String formatDuration(long millis) {
        StringBuilder builder = new StringBuilder();
        long hours = millis / 3600000;
        if (hours > 0) {
            builder.append(hours);
            builder.append("h");
        }
        long remainder = millis % 3600000;
        long minutes = remainder / 60000;
        if (minutes > 0) {
            builder.append(minutes);
            builder.append("m");
        }
        long remainder2 = remainder % 60000;
        long seconds = remainder2 / 1000;
        if (seconds > 0) {
            builder.append(seconds);
            builder.append("s");
        }
        long milliSeconds = remainder2 % 1000;
        // Only an empty builder shows milliseconds, which is why durations under one second print
        // as "Nms".
        if (builder.toString().length() == 0) {
            builder.append(milliSeconds);
            builder.append("ms");
        }
        return builder.toString();
    }
	/**
	 * Applies fresh tree data from the server: thumbnails, backgrounds, custom parameters, the
	 * owner's avatar token and association images. It then redraws the affected avatars and, when
	 * tree is the current page, its background. Every treeId in the list must resolve to a tree
	 * known to the owner's dispatcher, because the result is used without a null check.
	 */
	public static void updateTreeNodes(TreeNode node, PearlTree tree, List treeAmfs) {
        NavigationDispatcher navigationManager = tree.getOwnerAccount().dispatcher;
        Iterator it = treeAmfs.iterator();
        while (it.hasNext()) {
            TreeAmf treeAmf = (TreeAmf) it.next();
            PearlTree currentTree = navigationManager.getTreeByPearlId(new NodeId(treeAmf.treeId));
            // Thumbnail and preview are encoded by DrawableUtils before being stored. A missing
            // value clears the field to null rather than keeping the old one.
            String s1 = treeAmf.thumbnail != null ? DrawableUtils.encode(treeAmf.thumbnail) : null;
            String s2 = treeAmf.preview != null ? DrawableUtils.encode(treeAmf.preview) : null;
            currentTree.label = s1;
            currentTree.setBackgroundUrl(s2);
            currentTree.customParameters = treeAmf.customParameters;

            // For an owned, editable tree whose association has an owner, the account user's token
            // takes that owner's avatar, and a TreeCacheTask is started for the tree data.
            if (currentTree.isOwnedAndEditable() && treeAmf.association != null && treeAmf.association.owner != null) {
                UserSpaces owner = tree.getOwnerAccount().getUser();
                String token = treeAmf.association.owner.avatar != null ? DrawableUtils.encode(treeAmf.association.owner.avatar) : null;
                owner.token = token;

                new TreeCacheTask(treeAmf, 0).execute(new Void[0]);
            }

            // The root tree of an association also passes its images to the association, so views
            // of the association show the same images.
            if (currentTree.isAssociationRoot()) {
                currentTree.getOwnerAccount().association.thumbnail = s1;
                currentTree.getOwnerAccount().association.image = s2;
            }
        }
        // Under a root node every descendant may show one of the updated trees, so each
        // SpaceProvider whose tree's getHitCount() is in the list of ids is redrawn as well as the
        // root. Any other node redraws only itself.
        if (node instanceof RootNode) {
            refreshAvatar(node);
            ArrayList tempAssoList = new ArrayList();
            for (TreeAmf amf : (List<TreeAmf>) treeAmfs) {
                tempAssoList.add(new NodeId(amf.treeId));
            }
            Iterator it2 = node.getAllDescendants().iterator();
            while (it2.hasNext()) {
                TreeNode n = (TreeNode) it2.next();
                if (n instanceof SpaceProvider && tempAssoList.contains(((SpaceProvider) n).getTree().getHitCount())) {
                    refreshAvatar(n);
                }
            }
        } else {
            refreshAvatar(node);
        }
        BackgroundManager bgm = SessionManager.instance.historyManager;
        bgm.getClass();
        PearlUtils.toLogString("refreshBackgroundForTree");
        // The background is shown again only when the updated tree is the current page, so updates
        // to trees off screen leave the background alone.
        if (bgm.settings.getCurrentPage() == tree) {
            bgm.displayBackgroundForTree(bgm.settings.getCurrentPage());
        }
    }
	/**
	 * Starts the team-up flow for the root node's tree. An owner for whom isUpgrade() is true
	 * first sees an info screen whose button runs the team-up. Any other owner goes straight into
	 * the flow.
	 */
	public static void confirmTeamUp(BaseFragmentActivity activity, ActionList menu, RootNode rootNode) {
        NavigationDispatcher navigationManager = SessionManager.instance.executor;
        AssociationUser owner = rootNode.model.getOwnerAccount();
        boolean isUpgradeNode = owner.isUpgrade();
        // For an upgrade owner the listener is given the default action list, while the info
        // screen keeps the menu passed in.
        ActionList list = isUpgradeNode ? ActionList.defaults() : menu;
        TeamUpClickListener teamUpClick = new TeamUpClickListener(rootNode, navigationManager, activity, list, owner);
        if (isUpgradeNode) {
            NodeInfo info = new NodeInfo(activity.getString(R.string.teamup_node_title), activity.getString(R.string.teamup_node_note), R.drawable.ic_modale_gift, "TEAM_UP_WARNING", menu);
            info.setPrimaryAction(activity.getString(R.string.teamup_node_button), teamUpClick);
            navigationManager.pushFragmentController(activity, new NodeInfoController(rootNode, info));
            return;
        }
        // Clicking with a null view starts the flow directly, as if the button had been pressed.
        teamUpClick.onClick(null);
    }

	/**
	 * The node of a pearl that the server just created, added to its tree. delayMs holds the id
	 * of a message to show about it, 0 for none.
	 */
	public static DelayedRemoval createNodeFromAmf(PearlAmf amf, PearlTree tree) {
		// When the AMF cannot be turned into a node, no node is added and the result carries a
		// null node.
		TreeNode node = PearlUtils.pearlAmfToNode(amf, tree);
		if (node != null) {
			tree.addNode(node);
		}
		DelayedRemoval result = new DelayedRemoval();
		result.animSource = node;
		result.animParams = tree;
		result.delayMs = 0;
		return result;
	}

	/**
	 * Shows a node just added to tree: on the user's root it joins the deck, as does a node in no
	 * tree (an offline pearl, which the multi-file import shows with its null tree); in the tree on
	 * screen its view, unless the graph draws it already (a new tree, which TreeCreateAction links),
	 * is made and linked at the node's place, and the graph lays out again. With select, the node
	 * is selected next.
	 */
	public static void showAddedFragment(PearlTree tree, TreeNode node, boolean select) {
		// Returns at once when no graph exists yet. The selection step below is then skipped too.
		SessionManager session = SessionManager.instance;
		VisualGraph graph = session.mediaManager;
		if (graph == null) {
			return;
		}
		if (tree == null || tree.isCurrentUserRoot()) {
			graph.renderer.addItem(node);
			graph.renderer.refreshItems(true);
		} else if (tree == session.eventBus.getCurrentPage() && node.parent != null && graph.drawn(node) == null) {
			ViewState view = graph.createVNode(node);
			TreeNode parent = node.parent;
			int index = parent.children.indexOf(node);
			NavigationDispatcher navigator = graph.presenter.navigator;
			navigator.linkNodeAtIndex(parent.getRenderer().viewState, view, index);
			navigator.linkNodeToParent(view, false, index, true);
		}
		if (select && session.selectionEventHandler != null) {
			session.selectionEventHandler.scheduleSelection(node);
		}
	}

	/**
	 * Creates a pearltree under parent once parent is loaded; listener hears the new tree's item
	 * (see fragment.PearlCreationCallback).
	 */
	public static void sendNodeRequest(PearlTree parent, String title, String description, PearlCreationListener listener, ItemType type, boolean isPublic) {
		// The load may come from the cache or the server. PearlCreationCallback receives all
		// creation parameters and creates the tree once loadTree reports that parent is loaded.
		SessionManager.instance.getNavigationManager().loadTree(parent.getOwnerId(), parent.getTreeId(),
				new fragment.PearlCreationCallback(parent, title, description, listener, type, isPublic), true);
	}

	/**
	 * Creates the pearltree titled title in parent. The new tree, with a temporary id and parent's
	 * account, goes in as a sub-tree item at the end of parent's root, and both trees are sent by
	 * a sync, which gives the new tree its server id; the callback hears the result when that sync
	 * ends (description and avatarUrl are passed on to it). While another sync is running, the
	 * creation waits for its end. Its callers pass whether the tree is private (the form's privacy,
	 * a special visibility, a shared tree).
	 */
	public static void createNewPearltree(String title, boolean isPrivate, ItemType type, PearlTree parent, String description,
			String avatarUrl, TreeCallback callback) {
		// Only one sync request runs at a time. A creation that arrives while one runs is handed
		// to a SyncEventListener with all its arguments, to be made when that sync ends.
		SyncController sync = SyncManager.syncController;
		if (sync.currentRequest != null) {
			sync.subscribe("synchronizeEvent", new SyncEventListener(title, isPrivate, type, parent, description, avatarUrl, callback));
			return;
		}
		PearlTree tree = new PearlTree();
		// The current temporary id is taken and then decremented, so two trees created in the same
		// run never share a temporary id.
		NodeId id = new NodeId(PearlTree.nextTempId--);
		tree.setTreeId(id);
		tree.setTitle(title);
		// Its privacy level: 3 private, 1 not (as applyPrivacy and the superpose's save give it).
		tree.privacyLevel = isPrivate ? 3 : 1;
		tree.privateFlag = isPrivate;
		tree.setOwnership(parent.getOwnerAccount());
		tree.markOwnershipSet();
		if (type != null && type.getNode() != null) {
			tree.setTeam(type.getNode());
		}
		// The tree starts with its children marked as loaded, so no load is requested for a tree
		// that exists only on the device.
		tree.childrenLoaded = true;
		PositionedItem item = new PositionedItem(id);
		item.setContent(tree);
		RootNode root = parent.getRootNodeOrCreate();
		// The -1 index puts the new item after every existing child of parent's root.
		parent.attachNode(root, item, -1);
		// Both trees are scheduled before synchronize() runs, so one request carries the new tree
		// and its place in parent.
		SyncManager.scheduleSync(tree);
		SyncManager.scheduleSync(parent);
		sync.synchronize();
		SyncRequest request = sync.currentRequest;
		if (request == null) {
			// The sync was put off (a tree to send is not loaded yet).
			callback.onFailure();
			return;
		}
		// Once the sync has given the tree its server id (state 3), the tree is kept and registered under it by its account's
		// loader, as that loader keeps a sub-tree it loads (PearlTreeLoader.resolveItem), its source node being its item in parent: its
		// opening and the syncs' answers then take this tree. A private one's privacy goes to the gateway as
		// MAKE_PRIVATE's does, among the moved trees of a sync sent at once, ahead of this sync's own answer (applied
		// to the tree once the form has closed), which knows no privacy for it yet.
		request.subscribe("SynchroChangedState", new events.Listener() {
			@Override
			public void onEvent(events.Event event) {
				if (request.state == 3) {
					// The listener removes itself on the first state-3 event, so caching,
					// registration and the privacy change happen once per created tree.
					request.unsubscribe("SynchroChangedState", this);
					tree.setOwner(true);
					((TreeManager) SessionManager.instance.getNavigationManager().tertiary).cacheTree(tree);
					SessionManager.instance.getNavigationManager().getOrCreateLoader(tree.getOwnerId(), null, true).treeHierarchy.registerTree(tree);
					if (isPrivate) {
						tree.applyPrivacy(true, false, true);
						// A second sync is started only when none is running. Otherwise the
						// pending privacy change goes out with a later sync.
						if (sync.currentRequest == null) {
							sync.synchronize();
						}
					}
				}
			}
		});
		// The int the callback hears is the message shown on success (AddPearltreeFragment): none here.
		request.subscribe("SynchroChangedState", new SyncStateListener(request, item, parent, 0,
				description == null ? "" : description, avatarUrl, callback));
	}

	/** The number of pearls in the node's tree, 0 for a node without one. */
	public static int getItemCount(TreeNode node) {
		// Counts through the tree of the node's page. Nodes without a tree give 0 instead of
		// failing.
		PearlTree tree = node.getPearlTree();
		return tree != null ? tree.countChildren() : 0;
	}

	/** Sends the tree to each user id of the list, in one private message each. */
	public static void sendPrivateMsgs(TreeNode tree, List userIds, ResultCallback callback) {
		// The sender is the current user. Each id in userIds must be an Integer, because each one
		// is cast when its message is built.
		UserAmf me = AmfBridge.toUserAmf(SessionManager.instance.currentUser);
		List amfs = new LinkedList();
		for (Object userId : userIds) {
			// The tree's id is cast to int to fill the message's id field.
			amfs.add(AmfBridge.createPrivateMsgAmf(me, (Integer) userId, tree.title, (int) tree.id.id));
		}
		// All messages go to the server in one call named sendPrivateMsgs, and callback hears its
		// result once.
		C_2.D("sendPrivateMsgs", callback, false).execute(amfs);
	}

	/** The throwable as crash reports carry it: class, message, frames, causes and suppressed. */
	public static ThrowableInfo toThrowableInfo(Throwable throwable) {
		// The identity-based set is passed to ThrowableInfo empty, so that throwables are compared
		// by reference rather than by equals.
		return new ThrowableInfo(throwable, Collections.newSetFromMap(new IdentityHashMap<>()));
	}

	/** Whether shared (external) storage is mounted and writable. */
	public static boolean isExternalStorageMounted() {
		// Other states, such as read-only or removed storage, count as not mounted.
		return "mounted".equals(Environment.getExternalStorageState());
	}

	/** The app's folder of one kind of content on shared storage, created when missing. */
	public static File getExternalDirFor(Context context, ContentType type) {
		return externalDir(context, type.name().toLowerCase(Locale.US));
	}

	/**
	 * The app's folder for a storage folder kind, named after the enum constant in lower case and
	 * created when missing. The constant CACHE, for example, gives a folder named "cache".
	 */
	public static File getStorageDir(Context context, StorageFolder folder) {
		return externalDir(context, folder.name().toLowerCase(Locale.US));
	}

	/** The cached copy of a downloaded resource, named by its key. */
	public static File createExternalResourceFile(Context context, String key) {
		// The file is only named here, not created. Its folder is created by externalDir.
		return new File(externalDir(context, "resources"), key);
	}

	/** The crash reporter's stored file of one error (its id plus the extension), or null when absent. */
	public static File findErrorFile(java.util.UUID id, String extension) {
		// Error files live under the app's internal files directory in an "error" folder, named by
		// the UUID plus the extension.
		File file = new File(new File(SessionManager.instance.application.getFilesDir(), "error"), id + extension);
		return file.exists() ? file : null;
	}

	/**
	 * Returns the named folder under the app's external files directory. When external storage is
	 * not available, it falls back to the internal files directory.
	 */
	private static File externalDir(Context context, String name) {
		File root = context.getExternalFilesDir(null);
		File dir = new File(root != null ? root : context.getFilesDir(), name);
		// mkdirs returns false for an existing folder. That result is not checked, so callers get
		// the File whether or not the folder exists.
		dir.mkdirs();
		return dir;
	}

	/** Empties the file cache: the resources and every content folder. */
	public static void cleanFileDirectories(Context context) {
		// externalDir creates each folder only for it to be deleted with its contents, so after
		// cleaning the folders are absent until the next call to a getter makes them again.
		deleteRecursively(externalDir(context, "resources"));
		for (ContentType type : ContentType.values()) {
			deleteRecursively(getExternalDirFor(context, type));
		}
	}

	/** A new empty file in the cache folder, or null when it can't be created. */
	public static File createTempImageFile(Context context, String extension) {
		// An extension without a dot gets one, so "jpg" becomes ".jpg". A null extension lets
		// createTempFile use its own ".tmp" suffix.
		if (extension != null && !extension.startsWith(".")) {
			extension = "." + extension;
		}
		File dir = context.getExternalCacheDir();
		try {
			// The external cache directory is preferred, and the internal cache directory is used
			// when it is not available. createTempFile makes the file on disk with a unique name.
			return File.createTempFile("tmp", extension, dir != null ? dir : context.getCacheDir());
		} catch (IOException e) {
			PearlUtils.toLogString("unable to create temp file", e);
			return null;
		}
	}


	/**
	 * A new empty ".ttf" file in the internal cache, or null when it cannot be created.
	 */
	public static File createTempFontFile(Context context) {
		try {
			return File.createTempFile("font", ".ttf", context.getCacheDir());
		} catch (IOException e) {
			return null;
		}
	}

	/** Writes the stream into the file; false when it fails. The stream is left open. */
	public static boolean copyStreamToFile(File file, InputStream in) {
		// Opening with append set to false truncates an existing file. try-with-resources closes
		// the output even when a read or write fails.
		try (FileOutputStream out = new FileOutputStream(file, false)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			PearlUtils.toLogString("error copying stream to file", e);
			return false;
		}
	}

	/**
	 * Copies the raw resource id into file and returns false when the resource is missing or the
	 * copy fails. Unlike copyStreamToFile, the stream it opens is closed here.
	 */
	public static boolean copyRawResource(File file, Resources resources, int id) {
		try (InputStream in = resources.openRawResource(id)) {
			return copyStreamToFile(file, in);
		} catch (IOException | Resources.NotFoundException e) {
			return false;
		}
	}

	/** The sync accounts of this app on the device. */
	public static Account[] getAccounts(Context context) {
		// Only accounts of the type named by the app's account_type string are returned. The array
		// is empty when none exist.
		return AccountManager.get(context).getAccountsByType(context.getString(R.string.account_type));
	}

	/**
	 * The sync account of the signed-in user, else the first one; null when there is none
	 * (logged unless quiet).
	 */
	public static Account getAccount(Context context, boolean quiet) {
		Account[] accounts = getAccounts(context);
		UserSpaces user = SessionManager.instance != null ? SessionManager.instance.currentUser : null;
		for (Account account : accounts) {
			// An account matches when its name equals the current user's name. When no session or
			// user exists, the loop finds no match.
			if (user != null && account.name.equals(user.name)) {
				return account;
			}
		}
		// With no match, the first account is chosen, in the order AccountManager returns them.
		if (accounts.length > 0) {
			return accounts[0];
		}
		if (!quiet) {
			PearlUtils.toLogString("no sync account");
		}
		return null;
	}

	/** Adds the user's sync account and turns its periodic sync on. */
	public static void createAndConfigureAccount(Context context, AccountManager accountManager, String name) {
		// The account type and the sync authority come from string resources, so they must match
		// what the app's sync adapter declares.
		Account account = new Account(name, context.getString(R.string.account_type));
		// The account is added with no password or extras, and the return value of
		// addAccountExplicitly is ignored. The sync settings below are applied either way.
		accountManager.addAccountExplicitly(account, null, null);
		String authority = context.getString(R.string.sync_authority);
		ContentResolver.setIsSyncable(account, authority, 1);
		ContentResolver.setSyncAutomatically(account, authority, true);
		// The sync period is read from the sync.period property, with 1800 as the default, and
		// passed to addPeriodicSync, which takes seconds.
		long period = SessionManager.instance.httpClient.getLongProperty(1800L, "sync.period");
		ContentResolver.addPeriodicSync(account, authority, new Bundle(), period);
		PearlUtils.toLogString("created sync account", name);
	}

	/** A message meant for developers: it is only logged. */
	public static void showToast(String tag, String message) {
		// Despite the name, no toast appears: the message only goes to the debug log under tag.
		Log.d(tag, message);
	}

	/**
	 * Logs the message at info level and then, through showToast, again at debug level.
	 */
	public static void logAndToastForDeveloper(String tag, String message) {
		Log.i(tag, message);
		showToast(tag, message);
	}

	/**
	 * Both log and logVerbose hand their arguments to PearlUtils.toLogString unchanged, so they
	 * behave the same.
	 */
	public static void log(Object... args) {
		PearlUtils.toLogString(args);
	}

	public static void logVerbose(Object... args) {
		PearlUtils.toLogString(args);
	}

	/**
	 * Writes to the error log under the tag "AppUtils", with method appended right after message
	 * and e attached.
	 */
	public static void logError(String method, Exception e, String message) {
		Log.e("AppUtils", message + method, e);
	}

	/** Tells the user, in the notification bar, that an upload failed. */
	public static void showSyncNotification() {
		Context context = SessionManager.instance.application;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel is registered on every call, since creating a channel that already exists
		// has no effect. The notification is then posted to "pearltrees_channel_01".
		manager.createNotificationChannel(NotificationChannels.createPearltreesChannel(context.getString(R.string.app_name)));
		Notification notification = new Notification.Builder(context, "pearltrees_channel_01")
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.upload_error))
				.setAutoCancel(true)
				.build();
		// The fixed id 2 means each new upload error replaces the previous notice. Auto-cancel
		// removes it once touched.
		manager.notify(2, notification);
	}

	/** A notification of the app's channel, with its title and text, that opens intent when touched. */
	public static NotificationBuilder buildNotification(Context context, PendingIntent intent, String title, String text, String ticker) {
		// The channel is registered first, as in showSyncNotification, so the builder's channel id
		// exists before anything is posted. The caller still has to show the result, for example
		// with showNotification.
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(NotificationChannels.createPearltreesChannel(context.getString(R.string.app_name)));
		NotificationBuilder notification = new NotificationBuilder(context, "pearltrees_channel_01");
		notification.builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(ticker)
				.setContentIntent(intent)
				.setAutoCancel(true);
		return notification;
	}

	/** Shows the notification under the given id, replacing the one shown under it. */
	public static void showNotification(Context context, int id, Notification notification) {
		// A notification posted under an id already in use replaces the one shown there.
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, notification);
	}

	/**
	 * A null value writes no key at all. A JSONStringer needs a key before each value inside an
	 * object.
	 */
	public static void putJsonIfNotNull(JSONStringer stringer, String key, Object value) throws JSONException {
		if (value != null) {
			stringer.key(key).value(value);
		}
	}

	/**
	 * A null list leaves the key out, while an empty list writes "key":[].
	 */
	public static void putJsonStringList(JSONStringer stringer, String key, List list) throws JSONException {
		if (list != null) {
			stringer.key(key).array();
			for (Object item : list) {
				stringer.value(item);
			}
			stringer.endArray();
		}
	}

	/** The strings of an array member, or null when there is none. */
	public static ArrayList optStringList(JSONObject json, String key) throws JSONException {
		// optJSONArray gives null both for a missing key and for a value that is not an array, and
		// either case returns null here.
		JSONArray array = json.optJSONArray(key);
		if (array == null) {
			return null;
		}
		ArrayList list = new ArrayList(array.length());
		for (int i = 0; i < array.length(); i++) {
			// getString converts numbers and booleans to their text and throws JSONException for
			// an element it cannot turn into a string.
			list.add(array.getString(i));
		}
		return list;
	}

	/** A blank square bitmap that stands for images not loaded yet. */
	public static Bitmap createPlaceholderBitmap(int size) {
		// A new ARGB_8888 bitmap of size by size pixels. A size of 0 or less makes createBitmap
		// throw.
		return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
	}





	/**
	 * The remaining abstract members have no shared code. Each concrete subclass decides how these
	 * controller and note callbacks behave.
	 */
	public abstract void handleUncaught(ContactListController contactListController, Thread thread);
	/**
	 * A row of a tree or association list is bound with the space (team) it belongs to for user: the
	 * rows show their title only, so the space's state is only logged.
	 */
	public static void handleSyncState(Context context, UserSpaces user, app.space.model.SpaceCacheEntry space) {
		// Only the space's id, name and whether it is editable are logged. context and user are
		// not used.
		PearlUtils.toLogString("row space", space.getId(), space.getName(), space.isEditable());
	}

	/**
	 * Shows the tree's background in imageView at alpha, loaded at scale 1 with scaled offsets and
	 * 2 otherwise; listener, when given, hears how the load ends.
	 */
	public static void loadBackgroundImage(ImageView imageView, PearlTree tree, float alpha, ImageLoadListener listener) {
		// The URL is built from the tree's name, at scale 1 with scaled offsets and 2 otherwise.
		// The load runs on the session's download queue.
		URL url = ActionPolicy.buildImageUrl(ActionPolicy.getTreeName(tree), ViewUtils.useScaledOffset ? 1 : 2, false);
		PearlUtils.toLogString("using background url", url);
		PearlUtils.loadImageWithCallback(imageView, url, SessionManager.instance.downloadQueue, listener, false);
		// The alpha is set right after the load is requested, so it applies to the image once it
		// arrives.
		imageView.setAlpha(alpha);
	}

	/**
	 * Decides for the note holder whether request is allowed. The three abstract methods after it
	 * decide replacement and merging of controllers for the same holder.
	 */
	public abstract boolean isAllowed(NoteViewHolder noteViewHolder, Request request);
	public abstract boolean shouldReplace(NoteViewHolder noteViewHolder, Object obj, Object obj2);
	public abstract boolean shouldMerge(NoteViewHolder noteViewHolder, ContactListController contactListController, ContactListController contactListController2);
	public abstract void onReplaced(ContactListController contactListController, ContactListController contactListController2);
}
