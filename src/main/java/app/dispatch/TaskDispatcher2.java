/*
 * Bundles several unrelated callbacks into one object: the int `kind` picks the behaviour, and
 * four untyped slots (`primary`, `secondary`, `tertiary`, `flag`) carry whatever state the chosen
 * constructor stored. The behaviours are a cheapest-path split of text into QR encoding segments
 * (encodeBest drives addCandidates, which feeds addCandidate), and image sizing in which
 * fitToContainer computes space, scaleToFit picks a ratio, and scaleAndCrop or resizeImage apply
 * it. There is also pearl drag-and-drop, where onDragStarted, onDragMoved, onDragEnded and
 * startDragAnimation share one drop tracker and the `flag` that marks a forbidden drop. The rest
 * are sprite-loading success and failure handlers switched on kind, and a Firebase Messaging
 * auto-init lookup. A method only works on an instance built by the constructor whose slot layout
 * it casts, so calling it on another kind throws ClassCastException or NullPointerException.
 */
package app.dispatch;

import app.drag.DragInput;

import upload.AvatarUploadTask;

import storage.AutoInitStorage;

import settings.SettingsCollectionList;
import app.tree.view2.TreeElementsController;

import scene.section.ControllerNode;

import runnables.DeferredAction;

import app.animation.ScaleTo;

import app.graph.node.NodeState;

import drag.DropTargetTracker;

import autoinit.AutoInitHandler;

import app.animation3.Action;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import com.google.firebase.messaging.FirebaseMessaging;

import app.actions.ActionCallback;
import actions.ActionList;
import app.activity.BaseFragmentActivity;
import app.animation2.NodeAnimator;
import bitmap.BitmapCallback;
import app.tasks.TaskRequest;
import callbacks.CallbackRunnable;
import app.eci.EciTable;
import app.util.BitUtils;
import app.tasks.CompletionListener;
import app.connection.AppServices;
import app.database.table.ImageTarget;
import app.database.table.PageContentFragment;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.pincode.DialogCallback;
import app.drag.DistantDragEditInteractor;
import drag.DragListener;
import drag.DropCompletion;
import app.pearl.layout.PearlDropTarget;
import app.dispatch3.MultiTypeWorker;
import events.EventBus;
import events.EventSource;
import app.geometry.Point2;
import app.gesture.DragState;
import app.gesture.InteractionManager;
import app.gesture.TreeMoveResult;
import app.graph.VisualGraph;
import app.graphics.Entity;
import helpers.AppHandle;
import app.ui.ViewUtils;
import app.invite.ClickActionListener;
import app.dorveto.LogoCallback;
import app.viewer.TapHandler;
import app.dorveto.PearlListener;
import app.message.MessageDuration;
import app.callbacks.MultiCallback;
import app.graph.node.PageNode;
import app.graph.node.PlaceholderBitmap;
import nodeinfo.NodeInfo;
import app.notification2.TaggedDispatcher;
import app.overlay.ExcitedPearlOverlay;
import app.util2.ActionPolicy;
import app.profile.ClickHandler;
import app.encoding.EncodingMode;
import barcode.format.ErrorCorrectionLevel;
import barcode.format.Version;
import barcode.qrcode.Encoder;
import image.loader.ColorQuantizer;
import image.loader.OctreeNode;
import result.ResultCallback;
import scene.section.ControllerNode;
import scene.section.FollowerSection;
import scene.section.FollowerSectionApi;
import segment.SegmentCost;
import signup.ImageLoadTask;
import signup.SignupView;
import app.sprite.BaseSpriteProvider;
import app.sprite.BitmapListener;
import app.sprite.ChildSpriteProvider;
import app.sprite.NodeSpriteProvider;
import app.sprite.SpriteUtils;
import sprite.ListSpriteBuilder;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.database.PearlUtils;
import barcode.writer.WriterException;

import java.io.File;
import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public final class TaskDispatcher2 implements DialogCallback, DragListener, TaskRequest, ResultCallback, LogoCallback, CompletionListener, TapHandler, DragInput {
    // selects which of the combined behaviours this instance carries out
    public final int kind;
    /**
     * Holds the drop tracker for kind 4, the sprite provider for the sprite kinds, the Firebase
     * Messaging instance for kind 0, the PearlListener for kind 14 and the highlighted tree for
     * kind 5.
     */
    public Object primary;
    /**
     * Means something different per kind: a forbidden drop (4), reload (sprites, 14), fitting to
     * height (16), GS1 input (2), opening directly (13), a browser launch already scheduled (15),
     * the auto-init value already read (0), or the finger being past the side window (5).
     */
    public boolean flag;
    public Object secondary;
    public Object tertiary;

    /**
     * Leaves every slot null and flag false, so the caller has to fill the public slots before
     * calling any method that reads them.
     */
    public TaskDispatcher2(int kind) {
        this.kind = kind;
    }

    /**
     * Records a candidate segment in the cheapest-path table, indexed as [end position][encoder
     * index][mode slot]; the end position is the start plus the edge's characterLength, so an edge
     * starting at 3 that covers 2 characters lands in edges[5]. Only one edge is kept per cell.
     */
    public static void addCandidate(SegmentCost[][][] edges, int position, SegmentCost edge) {
        SegmentCost[] slots = edges[position + edge.characterLength][edge.charsetEncoderIndex];
        EncodingMode mode = edge.mode;
        int ordinal = mode.ordinal();
        // Mode ordinals 1, 2, 4 and 6 map to slots 2, 1, 3 and 0, filling the four slots that
        // encodeBest sizes the table for; any other ordinal throws.
        int slot = 2;
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal != 4) {
                    if (ordinal != 6) {
                        throw new IllegalStateException("Illegal mode " + mode);
                    }
                    slot = 0;
                } else {
                    slot = 3;
                }
            } else {
                slot = 1;
            }
        }
        SegmentCost existing = slots[slot];
        // An equal-cost edge does not replace the stored one, so the first edge found for a cell
        // wins ties.
        if (existing != null && existing.cost <= edge.cost) {
            return;
        }
        slots[slot] = edge;
    }

    /**
     * Tells whether one character fits a mode. Ordinal 1 takes only '0' to '9', ordinal 2 takes
     * characters whose table entry is not -1, ordinal 4 takes every character, ordinal 6 defers to
     * the Kanji check, and any other ordinal returns false.
     */
    public static boolean canEncodeChar(EncodingMode mode, char c) {
        int ordinal = mode.ordinal();
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal != 4) {
                    if (ordinal != 6) {
                        return false;
                    }
                    return Encoder.isOnlyDoubleByteKanji(String.valueOf(c));
                }
            } else {
                int[] table = Encoder.ALPHANUMERIC_TABLE;
                // Characters from '`' (code 96) up are rejected without indexing, so the table
                // lookup only runs for codes below 96.
                if ((c < '`' ? table[c] : -1) == -1) {
                    return false;
                }
            }
        } else if (c < '0' || c > '9') {
            return false;
        }
        return true;
    }

    /**
     * The side menu's tree list, over the rows its menu controller shows. Returns null when no
     * activity is current or the menu has no rows yet; every caller checks for that.
     */
    public static SettingsCollectionList getCurrentSettingsList() {
        GLActivity activity = (GLActivity) SessionManager.instance.currentActivity;
        if (activity != null) {
            // Either a missing menu controller or a navigator with no value yields null; a value
            // of any type other than TreeElementsController throws ClassCastException on the cast.
            Object rows = activity.menuController != null ? activity.menuController.navigator.value : null;
            return rows != null ? new SettingsCollectionList((TreeElementsController) rows) : null;
        }
        // Reached only when the activity is null, so the object handed to the log call is null
        // here.
        PearlUtils.logTagged(activity, "fail getCurrentActivity @ TreeListInteractor.getSettingsCollectionList");
        return null;
    }

    /**
     * Maps BitUtils.ordinal(level) to a version: index 0 gives version 9, index 1 gives 26, and
     * every other index, including negatives, gives 40.
     */
    public static Version versionForSize(int level) {
        int index = BitUtils.ordinal(level);
        if (index != 0) {
            if (index != 1) {
                return Version.getVersionForNumber(40);
            }
            return Version.getVersionForNumber(26);
        }
        return Version.getVersionForNumber(9);
    }

    /**
     * Sizes the image view to the scaled bitmap, rounding each side up: a 101x50 bitmap at scale
     * 1.5 becomes 152x75. It then installs the bitmap in the target fragment, but only while the
     * fragment reports ready. Target kind 0 just places the image. Every other target kind also
     * stretches a too-narrow image across the container and paints the gap with a colour taken
     * from the bitmap's edge.
     */
    public static void resizeImage(ImageView imageView, float scale, Bitmap bitmap, ImageTarget imageTarget) {
        PearlUtils.toLogString("bitmap size before resize", bitmap.getWidth(), "x", bitmap.getHeight());
        float scaledWidth = bitmap.getWidth() * scale;
        float scaledHeight = bitmap.getHeight() * scale;
        PearlUtils.toLogString("resize to", scaledWidth, "x", scaledHeight);
        ViewUtils.setViewSize(imageView, (int) Math.ceil(scaledWidth), (int) Math.ceil(scaledHeight));
        switch (imageTarget.kind) {
            case 0: {
                PageContentFragment fragment = imageTarget.owner;
                ImageView targetView = imageTarget.imageView;
                if (fragment.isReady()) {
                    PearlUtils.toLogString("onImageResized");
                    targetView.setImageBitmap(bitmap);
                    // Removing and re-adding puts the image at index 0 of the container; if it
                    // still has a parent after the removal, it is left where it is and not added.
                    if (targetView.getParent() != null) {
                        fragment.contentContainer.removeView(targetView);
                    }
                    if (targetView.getParent() == null) {
                        fragment.contentContainer.addView(targetView, 0);
                    }
                    fragment.imageView = targetView;
                    fragment.setImageShown(true);
                    fragment.refreshLayout();
                }
                break;
            }
            default: {
                PageContentFragment fragment = imageTarget.owner;
                ImageView targetView = imageTarget.imageView;
                if (fragment.isReady()) {
                    PearlUtils.toLogString("onImageResized");
                    targetView.setImageBitmap(bitmap);
                    if (targetView.getParent() != null) {
                        fragment.contentContainer.removeView(targetView);
                    }
                    ViewParent parent = targetView.getParent();
                    if (parent == null) {
                        fragment.contentContainer.addView(targetView, 0);
                    }
                    fragment.imageView = targetView;
                    fragment.setImageShown(true);
                    // The colour step runs only when the view's laid-out width is below the
                    // container's width; the width is then set to match the parent (-1), so the
                    // colour fills the side margins.
                    if (targetView.getLayoutParams().width < fragment.contentContainer.getWidth()) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
                        // -1 is opaque white as an ARGB int, which stays the background when the
                        // bitmap is null.
                        int backgroundColor = -1;
                        layoutParams.width = -1;
                        targetView.setPadding(0, 15, 0, 15);
                        targetView.setLayoutParams(layoutParams);
                        if (bitmap != null) {
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();
                            // pixels of the border: top and bottom rows, then left and right columns without the corners
                            int borderCount = (bitmapHeight - 2) * 2 + bitmapWidth * 2;
                            // A 4x3 bitmap gives 4*2 + (3-2)*2 = 10 slots: two rows of 4 plus the
                            // single middle pixel of each side column.
                            int[] border = new int[borderCount];
                            int column;
                            for (column = 0; column < bitmapWidth; column++) {
                                border[column] = bitmap.getPixel(column, 0);
                            }
                            // The index continues from the last top-row slot, and each later loop
                            // increments it before writing, so the four runs fill the array
                            // without gaps.
                            int index = column - 1;
                            for (int bottomColumn = 0; bottomColumn < bitmapWidth; bottomColumn++) {
                                index++;
                                border[index] = bitmap.getPixel(bottomColumn, bitmapHeight - 1);
                            }
                            for (int row = 1; row < bitmapHeight - 1; row++) {
                                index++;
                                border[index] = bitmap.getPixel(0, row);
                            }
                            for (int row = 1; row < bitmapHeight - 1; row++) {
                                index++;
                                border[index] = bitmap.getPixel(bitmapWidth - 1, row);
                            }
                            ColorQuantizer quantizer = new ColorQuantizer();
                            quantizer.colorCount = 0;
                            quantizer.colorDepth = 256;
                            quantizer.maxColors = Math.max(512, 512);
                            // Six per-depth lists match the six levels, 0 to 5, that the insertion
                            // loop descends; after this setup the leaf cap is 512 colours.
                            quantizer.levels = new Vector[6];
                            for (int level = 0; level < 6; level++) {
                                quantizer.levels[level] = new Vector<>();
                            }
                            quantizer.root = new OctreeNode();
                            quantizer.colorDepth = 15;
                            quantizer.maxColors = Math.max(512, 30);
                            for (int pixelIndex = 0; pixelIndex < borderCount; pixelIndex++) {
                                int pixel = border[pixelIndex];
                                int red = pixel >> 16 & 0xff;
                                int green = pixel >> 8 & 0xff;
                                int blue = pixel & 0xff;
                                OctreeNode node = quantizer.root;
                                int depth = 0;
                                // Walks down the octree one bit per level: at depth d the bit mask
                                // is 128 >> d, and red, green and blue add 4, 2 and 1 to the child
                                // index. For (200, 100, 50) at depth 0 only red has bit 128 set,
                                // giving child 4. A new node is recorded in its depth's list, and
                                // a node created at depth 5 becomes a leaf holding the pixel's
                                // sums. An existing leaf met on the way, including one left by an
                                // earlier reduce, absorbs the pixel and ends the walk.
                                while (true) {
                                    if (depth > 5) {
                                        System.out.println("insertColor failed");
                                        break;
                                    }
                                    int mask = 128 >> depth;
                                    int childIndex = (red & mask) != 0 ? 4 : 0;
                                    if ((green & mask) != 0) {
                                        childIndex += 2;
                                    }
                                    if ((blue & mask) != 0) {
                                        childIndex++;
                                    }
                                    OctreeNode[] children = node.children;
                                    OctreeNode child = children[childIndex];
                                    if (child == null) {
                                        node.childCount++;
                                        child = new OctreeNode();
                                        children[childIndex] = child;
                                        node.isLeaf = false;
                                        quantizer.levels[depth].addElement(child);
                                        if (depth == 5) {
                                            child.isLeaf = true;
                                            child.pixelCount = 1;
                                            child.redSum = red;
                                            child.greenSum = green;
                                            child.blueSum = blue;
                                            quantizer.colorCount++;
                                            break;
                                        }
                                    } else if (child.isLeaf) {
                                        child.pixelCount++;
                                        child.redSum += red;
                                        child.greenSum += green;
                                        child.blueSum += blue;
                                        break;
                                    }
                                    node = child;
                                    depth++;
                                }
                                // colorCount rises only when a new depth-5 leaf is made, and the
                                // tree is reduced as soon as it passes the cap, with reduce given
                                // the cap.
                                int colorCount = quantizer.colorCount;
                                int maxColors = quantizer.maxColors;
                                if (colorCount > maxColors) {
                                    quantizer.reduce(maxColors);
                                }
                            }
                            // The palette has one entry per counted colour; the lookup below reads
                            // each node's paletteIndex, so it must run after fillPalette.
                            int paletteSize = quantizer.colorCount;
                            int[] palette = new int[paletteSize];
                            quantizer.fillPalette(quantizer.root, palette, 0);
                            // SparseIntArray.get returns 0 for an absent key, so the first hit of
                            // a colour stores 1.
                            SparseIntArray colorCounts = new SparseIntArray();
                            for (int pixelIndex = 0; pixelIndex < borderCount; pixelIndex++) {
                                int pixel = border[pixelIndex];
                                int red = pixel >> 16 & 0xff;
                                int green = pixel >> 8 & 0xff;
                                int blue = pixel & 0xff;
                                OctreeNode node = quantizer.root;
                                int depth = 0;
                                int paletteIndex;
                                // Repeats the insertion path to find the pixel's palette entry. It
                                // stops at a leaf and uses the leaf's index, or at a missing child
                                // and uses the current node's index.
                                while (true) {
                                    if (depth > 5) {
                                        System.out.println("getIndexForColor failed");
                                        paletteIndex = 0;
                                        break;
                                    }
                                    int mask = 128 >> depth;
                                    int childIndex = (red & mask) != 0 ? 4 : 0;
                                    if ((green & mask) != 0) {
                                        childIndex += 2;
                                    }
                                    if ((blue & mask) != 0) {
                                        childIndex++;
                                    }
                                    OctreeNode child = node.children[childIndex];
                                    if (child == null) {
                                        paletteIndex = node.paletteIndex;
                                        break;
                                    }
                                    if (child.isLeaf) {
                                        paletteIndex = child.paletteIndex;
                                        break;
                                    }
                                    depth++;
                                    node = child;
                                }
                                int color = palette[paletteIndex];
                                colorCounts.put(color, colorCounts.get(color) + 1);
                            }
                            // Keeps every palette colour tied for the highest border count: a
                            // strictly higher count clears the list, and an equal count appends.
                            // With counts 5, 7 and 7 the list ends with the two colours counted 7.
                            ArrayList dominantColors = new ArrayList();
                            int maxCount = -1;
                            for (int paletteIndex = 0; paletteIndex < paletteSize; paletteIndex++) {
                                int color = palette[paletteIndex];
                                int count = colorCounts.get(color);
                                if (count >= maxCount) {
                                    if (count > maxCount) {
                                        dominantColors.clear();
                                    }
                                    dominantColors.add(Integer.valueOf(color));
                                    maxCount = count;
                                }
                            }
                            // A single winner is used as is. With two, the first stays unless its
                            // luminance is lower than the second's. With three or more, the
                            // channels are averaged and truncated: pure red, green and blue
                            // average to (85, 85, 85).
                            if (dominantColors.size() == 1) {
                                backgroundColor = (Integer) dominantColors.get(0);
                            } else if (dominantColors.size() == 2) {
                                backgroundColor = (Integer) dominantColors.get(0);
                                int otherColor = (Integer) dominantColors.get(1);
                                if (!(ActionPolicy.getLuminance(backgroundColor) >= ActionPolicy.getLuminance(otherColor))) {
                                    backgroundColor = otherColor;
                                }
                            } else {
                                int size = dominantColors.size();
                                int[] colors = new int[size];
                                for (int colorIndex = 0; colorIndex < dominantColors.size(); colorIndex++) {
                                    colors[colorIndex] = (Integer) dominantColors.get(colorIndex);
                                }
                                float redTotal = 0.0F;
                                float greenTotal = 0.0F;
                                float blueTotal = 0.0F;
                                for (int colorIndex = 0; colorIndex < size; colorIndex++) {
                                    int color = colors[colorIndex];
                                    redTotal += (float) Color.red(color);
                                    greenTotal += (float) Color.green(color);
                                    blueTotal += (float) Color.blue(color);
                                }
                                float count = size;
                                backgroundColor = Color.rgb((int) (redTotal / count), (int) (greenTotal / count),
                                        (int) (blueTotal / count));
                            }
                        }
                        targetView.setBackgroundColor(backgroundColor);
                    }
                    fragment.refreshLayout();
                }
                break;
            }
        }
    }

    /**
     * Scales the dragged pearl's entity toward `scale`, pivoting on the current finger position,
     * and passes the runnable to the animator's completion through a CallbackRunnable of kind 7.
     * It reads the kind 4 layout: the dragged node in tertiary and the graph in secondary.
     */
    public void startDragAnimation(float scale, Runnable runnable) {
        Entity target = ((FollowerSectionApi) ((ControllerNode) tertiary).viewState.sectionRef).asEntity();
        VisualGraph visualGraph = (VisualGraph) secondary;
        Point2 fingerPosition = visualGraph.presenter.interactor.getPosition();
        PearlUtils.toLogString("fingerPosition", fingerPosition, "target", target);
        ScaleTo animation = new ScaleTo(0.1F, scale);
        animation.x = fingerPosition.x;
        animation.y = fingerPosition.y;
        Action track = new Action(0, animation.scale);
        track.tween = animation;
        NodeAnimator animator = new NodeAnimator(target, 0.1F, new CallbackRunnable(7, this, runnable));
        animator.addAction(track, target);
        // Scrolling is turned off before the animation starts, so a finger movement during the
        // drag does not also pan the graph.
        visualGraph.presenter.interactor.setScrollEnabled(false);
        animator.start();
    }

    /**
     * Cancel path of the confirmation dialog built with the general constructor: the interactor in
     * primary cancels its drag with true.
     */
    @Override
    public void onCancelled() {
        ((DistantDragEditInteractor) primary).cancelDrag(true);
    }

    /**
     * Load-failure handler shared by several kinds. Kinds 8 to 11 deliver the default pearl asset
     * to the listener in tertiary with true as the third argument, where onBitmapLoaded passes
     * false. Kind 12 builds a list sprite around a square placeholder and loads it on an
     * ImageLoadTask. Kind 13 opens an error info panel. Any other kind, including 14 through
     * onFailed, forwards to the PearlListener in primary.
     */
    @Override
    public void onFailure() {
        switch (kind) {
            case 8: {
                NodeSpriteProvider provider = (NodeSpriteProvider) primary;
                PearlUtils.logSerializablePair("unable to load exercise logo for node", (TreeNode) provider.node);
                provider.deliverBitmap(SpriteUtils.loadAsset("PearlAssets/pearl_default152.png"), (Bitmap) secondary, true, flag, (BitmapListener) tertiary);
                return;
            }
            case 9: {
                BaseSpriteProvider provider = (BaseSpriteProvider) primary;
                PearlUtils.logSerializablePair("unable to get logo for node", (TreeNode) provider.node);
                provider.deliverBitmap(SpriteUtils.loadAsset("PearlAssets/pearl_default152.png"), (Bitmap) secondary, true, flag, (BitmapListener) tertiary);
                return;
            }
            case 10: {
                NodeSpriteProvider provider = (NodeSpriteProvider) primary;
                PearlUtils.logSerializablePair("unable to load logo for node", (TreeNode) provider.node);
                provider.deliverBitmap(SpriteUtils.loadAsset("PearlAssets/pearl_default152.png"), (Bitmap) secondary, true, flag, (BitmapListener) tertiary);
                return;
            }
            case 11: {
                NodeSpriteProvider provider = (NodeSpriteProvider) primary;
                PearlUtils.logSerializablePair("unable to get logo for node", (TreeNode) provider.node);
                provider.deliverBitmap(SpriteUtils.loadAsset("PearlAssets/pearl_default152.png"), (Bitmap) secondary, true, flag, (BitmapListener) tertiary);
                return;
            }
            case 12: {
                ChildSpriteProvider provider = (ChildSpriteProvider) primary;
                PearlUtils.logSerializablePair("unable to load avatar for node", (TreeNode) provider.node);
                PlaceholderBitmap placeholder = SpriteUtils.loadAsset("PearlAssets/default_pearl_square.jpg");
                boolean reload = flag;
                Bitmap previousBitmap = (Bitmap) secondary;
                BitmapListener listener = (BitmapListener) tertiary;
                ListSpriteBuilder builder = new ListSpriteBuilder((PageNode) provider.pageNode, (TreeNode) provider.node, placeholder, reload, previousBitmap, provider.spriteState, provider.getFallbackBitmap());
                new ImageLoadTask(builder, listener, 3).execute(new Void[0]);
                return;
            }
            case 13: {
                NavigationDispatcher executor = SessionManager.instance.executor;
                BaseFragmentActivity activity = (BaseFragmentActivity) secondary;
                c0_2.openInfoPanel(executor, null, C_2.requestErrorInfo(activity), activity);
                return;
            }
            default:
                ((PearlListener) primary).onFailed();
                return;
        }
    }

    /**
     * Decides whether the drag point over a pearl is an allowed drop. Nodes that are not container
     * summaries return false and leave flag unchanged. A container target resets flag first, so
     * moving from a forbidden tree to an allowed one clears the earlier refusal. The move starts
     * as NOK and is checked only when the dragged node exists, the target is a root and its tree
     * is editable. Any result other than OK sets flag, which marks the drop as forbidden.
     */
    @Override
    public boolean onDragMoved(PearlDropTarget dropTarget) {
        ControllerNode draggedOver = dropTarget.nextPearl;
        TreeNode treeNode = (TreeNode) draggedOver.content;
        if (treeNode != null && treeNode.asSummaryNode() != null && treeNode.asSummaryNode().isContainer()) {
            flag = false;
            ControllerNode source = (ControllerNode) tertiary;
            DragState dragState = ((VisualGraph) secondary).presenter.dragState;
            TreeMoveResult moveResult = TreeMoveResult.NOK;
            if (source != null && draggedOver.asRoot() != null && treeNode.isEditable()) {
                TreeNode targetNode = (TreeNode) draggedOver.content;
                if ((TreeNode) source.content != null && targetNode != null && targetNode.asSummaryNode() != null) {
                    moveResult = ViewUtils.validateMove(source, targetNode.asSummaryNode().parentTree, dragState);
                    PearlUtils.toLogString("testDragIntoTreeAllowed", moveResult);
                }
            }
            if (moveResult != TreeMoveResult.OK) {
                Point2 point = dropTarget.point;
                // The refusal message is shown only while the larger coordinate of the drop point
                // is below the tracker's threshold: with a threshold of 100, a point at (40, 120)
                // still forbids the drop but shows nothing. A message id of -1 means no text, and
                // any earlier permanent message is then cleared.
                if (Math.max(point.x, point.y) < ((DropTargetTracker) primary).dragThreshold) {
                    int messageId = ViewUtils.getMoveErrorMessage(moveResult);
                    if (messageId == -1) {
                        SessionManager.instance.feedManager.clearPermanentMessage();
                    } else {
                        SessionManager session = SessionManager.instance;
                        BaseFragmentActivity activity = session.currentActivity;
                        session.feedManager.showMessage(activity, messageId, MessageDuration.PERMANENT, 0);
                    }
                }
                flag = true;
            }
            if (!flag) {
                SessionManager.instance.feedManager.clearPermanentMessage();
            }
            return !flag;
        }
        return false;
    }

    /**
     * Kind 6: hands this instance, with the node id, file and signup view in its slots, to an
     * AvatarUploadTask and launches it.
     */
    public void start() {
        new AvatarUploadTask(this).launch(new Void[0]);
    }

    /**
     * Ends a drag: shows the source's progress indicator again and returns the hovered target to
     * its normal state. A forbidden drop clears the flag and the refusal message and returns
     * without the scale-back animation. Otherwise the pearl animates back to scale 1 inside a
     * follower section, or to the tree layout's zoom scale elsewhere, and the completion runs
     * through startDragAnimation.
     */
    @Override
    public void onDragEnded(DropCompletion completion) {
        ControllerNode source = (ControllerNode) tertiary;
        PageNode pageNode = PageNode.asPageNode((FollowerSectionApi) source.viewState.sectionRef);
        if (pageNode != null) {
            Entity indicator = pageNode.progressIndicator;
            if (indicator != null) {
                indicator.visible = true;
            }
        }
        ControllerNode targetNode = ((DropTargetTracker) primary).targetNode;
        PearlUtils.toLogString("endDropWithCompletion, targetNode=", targetNode);
        if (targetNode != null) {
            PageNode.asPageNode((FollowerSectionApi) targetNode.viewState.sectionRef).setState(NodeState.NORMAL_STATE, false);
        }
        if (flag) {
            flag = false;
            SessionManager.instance.feedManager.clearPermanentMessage();
            return;
        }
        boolean inFollowerSection = source.viewState.sectionRef instanceof FollowerSection;
        float targetScale = 1.0F;
        if (inFollowerSection) {
            float marginX = FollowerSection.MARGIN_X;
            PearlUtils.toLogString("targetScale :", 1.0F);
        } else {
            targetScale = 1.0F * ((VisualGraph) secondary).treeLayout.zoomScale;
        }
        startDragAnimation(targetScale, completion);
    }

    /**
     * Confirm path of the dialog: with flag set, the interactor deletes the selection; otherwise
     * it reveals the node in secondary. Either way, the optional runnable in tertiary runs
     * afterwards.
     */
    @Override
    public void onConfirmed() {
        DistantDragEditInteractor interactor = (DistantDragEditInteractor) primary;
        if (flag) {
            interactor.deleteSelected(true, true);
        } else {
            ControllerNode node = (ControllerNode) secondary;
            interactor.treeEditor.revealNode(node, true, true);
        }
        Runnable callback = (Runnable) tertiary;
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Begins a drag. It hides the source's progress indicator, puts the current target into the
     * excited state and registers this instance with the graph's interactor as its input. It then
     * shrinks the pearl to 0.55, multiplied outside a follower section by the zoom, so a zoom of 2
     * gives 1.1.
     */
    @Override
    public void onDragStarted(DropCompletion completion) {
        VisualGraph visualGraph = (VisualGraph) secondary;
        ControllerNode source = (ControllerNode) tertiary;
        PageNode pageNode = PageNode.asPageNode((FollowerSectionApi) source.viewState.sectionRef);
        if (pageNode != null) {
            Entity indicator = pageNode.progressIndicator;
            if (indicator != null) {
                indicator.visible = false;
            }
        }
        ControllerNode targetNode = ((DropTargetTracker) primary).targetNode;
        if (targetNode != null) {
            PageNode.asPageNode((FollowerSectionApi) targetNode.viewState.sectionRef).setState(NodeState.EXCITED_STATE, false);
        }
        visualGraph.presenter.interactor.onInput(this);
        startDragAnimation(!(source.viewState.sectionRef instanceof FollowerSection) ? 0.55F * visualGraph.treeLayout.zoomScale : 0.55F, completion);
    }

    /**
     * Success counterpart of onFailure: kinds 8 to 11 wrap the loaded bitmap and deliver it with
     * false as the third argument. Every other kind takes the child-sprite path, which builds a
     * list sprite and loads it asynchronously.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        switch (kind) {
            case 8: {
                NodeSpriteProvider provider = (NodeSpriteProvider) primary;
                PearlUtils.logPair((TreeNode) provider.node, "exercise logo loaded for node");
                provider.deliverBitmap(new PlaceholderBitmap(bitmap, null), (Bitmap) secondary, false, flag, (BitmapListener) tertiary);
                return;
            }
            case 9: {
                BaseSpriteProvider provider = (BaseSpriteProvider) primary;
                PearlUtils.logPair((TreeNode) provider.node, "logo loaded for node");
                provider.deliverBitmap(new PlaceholderBitmap(bitmap, null), (Bitmap) secondary, false, flag, (BitmapListener) tertiary);
                return;
            }
            case 10: {
                NodeSpriteProvider provider = (NodeSpriteProvider) primary;
                PearlUtils.logPair((TreeNode) provider.node, "logo loaded for node");
                provider.deliverBitmap(new PlaceholderBitmap(bitmap, null), (Bitmap) secondary, false, flag, (BitmapListener) tertiary);
                return;
            }
            case 11: {
                NodeSpriteProvider provider = (NodeSpriteProvider) primary;
                PearlUtils.logPair((TreeNode) provider.node, "logo loaded for node");
                provider.deliverBitmap(new PlaceholderBitmap(bitmap, null), (Bitmap) secondary, false, flag, (BitmapListener) tertiary);
                return;
            }
            default: {
                ChildSpriteProvider provider = (ChildSpriteProvider) primary;
                PearlUtils.logPair((TreeNode) provider.node, "avatar loaded for node");
                PlaceholderBitmap loaded = new PlaceholderBitmap(bitmap, null);
                boolean reload = flag;
                Bitmap previousBitmap = (Bitmap) secondary;
                BitmapListener listener = (BitmapListener) tertiary;
                ListSpriteBuilder builder = new ListSpriteBuilder((PageNode) provider.pageNode, (TreeNode) provider.node, loaded, reload, previousBitmap, provider.spriteState, provider.getFallbackBitmap());
                new ImageLoadTask(builder, listener, 3).execute(new Void[0]);
                return;
            }
        }
    }

    /**
     * Kind 13: handles the result of a node request. On success with an id, openDirectly runs the
     * click action at once; otherwise an info panel opens with that same action as its primary
     * button and a ClickHandler of kind 10 as its secondary one. A failure or a null id falls back
     * to launchNavigation with the tree node and the origin list.
     */
    @Override
    public void onResult(NodeId nodeId, boolean success) {
        TreeNode treeNode = (TreeNode) tertiary;
        BaseFragmentActivity activity = (BaseFragmentActivity) secondary;
        if (success && nodeId != null) {
            if (flag) {
                new ClickActionListener(activity, nodeId, 5, false).onClick(null);
                return;
            }
            NavigationDispatcher executor = SessionManager.instance.executor;
            ActionList origin = (ActionList) primary;
            NodeInfo nodeInfo = new NodeInfo(activity.getString(2131624145), activity.getString(2131624144, treeNode.getDisplayName()), 2131165514,
                    "CandidateDecideDimitriFragment", origin);
            nodeInfo.setPrimaryAction(activity.getString(2131624140), new ClickActionListener(activity, nodeId, 5, false));
            String secondaryLabel = activity.getString(2131624141);
            ClickHandler clickHandler = new ClickHandler(10);
            nodeInfo.secondaryAction = new TaggedDispatcher(4, secondaryLabel, clickHandler);
            c0_2.openInfoPanel(executor, treeNode, nodeInfo, activity);
            return;
        }
        AppServices.launchNavigation(activity, treeNode, (ActionList) primary);
    }

    /** Kind 14: the logo files could not be written; the listener hears of the failure. */
    @Override
    public void onFailed() {
        onFailure();
    }

    /** Kind 14: the logo files of the resource are written, so its pearl is built now. */
    @Override
    public void onSuccess() {
        ViewUtils.startResourceTask((String) secondary, (ResourceInfo) tertiary, (PearlListener) primary);
    }

    @Override
    public void onTap() {
        // When the C_2 check passes, the url in tertiary is scheduled at most once: flag blocks
        // repeat taps, and the url is stored in primary for the deferred action of kind 11, posted
        // 500 ms later. When the check fails, only the connectivity banner is shown.
        if (C_2.H()) {
            String url = (String) tertiary;
            if (!flag) {
                PearlUtils.toLogString("Scheduling browser opening for url", url);
                flag = true;
                primary = url;
                DeferredAction action = new DeferredAction(this, 11);
                // new Handler() binds to the calling thread's Looper, so onTap has to run on a
                // thread that has one, such as the main thread.
                new Handler().postDelayed(action, 500L);
            }
            return;
        }
        SessionManager.instance.feedManager.connectivityBanner.show();
    }

    /**
     * Adds every segment that can start at `position` after `previous`. Byte mode gets one
     * character per usable encoder. Kanji gets one character, alphanumeric up to two and numeric
     * up to three, each with encoder index 0. For "1234" at 0, the numeric edge covers three
     * digits; for "12x" it covers two.
     */
    public void addCandidates(Version version, SegmentCost[][][] edges, int position, SegmentCost previous) {
        String text = (String) secondary;
        EciTable eciTable = (EciTable) tertiary;
        CharsetEncoder[] encoders = eciTable.encoders;
        int end = encoders.length;
        int start = eciTable.priorityEncoderIndex;
        // With a priority encoder that can encode the character, only that encoder is tried;
        // otherwise every encoder from index 0 up is tried.
        if (start >= 0) {
            char c = text.charAt(position);
            if (encoders[start].canEncode("" + c)) {
                end = start + 1;
            } else {
                start = 0;
            }
        } else {
            start = 0;
        }
        for (; start < end; start++) {
            char c = text.charAt(position);
            if (encoders[start].canEncode("" + c)) {
                EncodingMode byteMode = EncodingMode.BYTE;
                addCandidate(edges, position, new SegmentCost(this, byteMode, position, start, 1, previous, version));
            }
        }
        char current = text.charAt(position);
        EncodingMode kanjiMode = EncodingMode.KANJI;
        if (canEncodeChar(kanjiMode, current)) {
            addCandidate(edges, position, new SegmentCost(this, kanjiMode, position, 0, 1, previous, version));
        }
        int length = text.length();
        EncodingMode alphanumericMode = EncodingMode.ALPHANUMERIC;
        if (canEncodeChar(alphanumericMode, text.charAt(position))) {
            int next = position + 1;
            int count = next < length && canEncodeChar(alphanumericMode, text.charAt(next)) ? 2 : 1;
            addCandidate(edges, position, new SegmentCost(this, alphanumericMode, position, 0, count, previous, version));
        }
        EncodingMode numericMode = EncodingMode.NUMERIC;
        if (canEncodeChar(numericMode, text.charAt(position))) {
            int next = position + 1;
            int count;
            if (next < length && canEncodeChar(numericMode, text.charAt(next))) {
                int afterNext = position + 2;
                count = afterNext < length && canEncodeChar(numericMode, text.charAt(afterNext)) ? 3 : 2;
            } else {
                count = 1;
            }
            addCandidate(edges, position, new SegmentCost(this, numericMode, position, 0, count, previous, version));
        }
    }

    /**
     * Crops the bitmap to the kept size, centred horizontally, and vertically either from the top
     * (alignTop) or centred. For example, 800x600 cropped to 800x400 starts at (0, 100). Offsets
     * and sizes are truncated to int, and the result is resized into the ImageView in secondary.
     */
    public void scaleAndCrop(float scale, Bitmap bitmap, float keptWidth, float keptHeight, boolean alignTop, ImageTarget imageTarget) {
        PearlUtils.toLogString("kept width and height", keptWidth, keptHeight);
        float x = (bitmap.getWidth() - keptWidth) / 2.0F;
        float y;
        if (alignTop) {
            y = 0.0F;
        } else {
            y = (bitmap.getHeight() - keptHeight) / 2.0F;
        }
        PearlUtils.toLogString("x and y", x, y);
        Bitmap cropped = Bitmap.createBitmap(bitmap, (int) x, (int) y, (int) keptWidth, (int) keptHeight);
        resizeImage((ImageView) secondary, scale, cropped, imageTarget);
    }

    /**
     * Finds the cheapest segmentation of the text in secondary. The table has one row per position
     * 0 to length, a column per encoder and four mode slots. Position 0 is seeded from no previous
     * edge, and every stored edge ending before the text's end is extended from its end.
     * addCandidate stores each edge at its start plus its characterLength, so with positive
     * lengths every edge ending at a position is in place before that position is extended. The
     * cheapest edge ending at `length` wins, the first one found on ties, and it is returned
     * wrapped with the version.
     */
    public MultiTypeWorker encodeBest(Version version) throws WriterException {
        String text = (String) secondary;
        int length = text.length();
        EciTable eciTable = (EciTable) tertiary;
        CharsetEncoder[] encoders = eciTable.encoders;
        SegmentCost[][][] edges = (SegmentCost[][][]) Array.newInstance(SegmentCost.class, length + 1, encoders.length, 4);
        addCandidates(version, edges, 0, null);
        for (int position = 1; position <= length; position++) {
            for (int encoderIndex = 0; encoderIndex < encoders.length; encoderIndex++) {
                for (int modeIndex = 0; modeIndex < 4; modeIndex++) {
                    SegmentCost edge = edges[position][encoderIndex][modeIndex];
                    if (edge != null && position < length) {
                        addCandidates(version, edges, position, edge);
                    }
                }
            }
        }
        int bestEncoder = -1;
        int minimalCost = Integer.MAX_VALUE;
        int bestMode = -1;
        for (int encoderIndex = 0; encoderIndex < encoders.length; encoderIndex++) {
            for (int modeIndex = 0; modeIndex < 4; modeIndex++) {
                SegmentCost edge = edges[length][encoderIndex][modeIndex];
                if (edge != null) {
                    int cost = edge.cost;
                    if (cost < minimalCost) {
                        bestEncoder = encoderIndex;
                        bestMode = modeIndex;
                        minimalCost = cost;
                    }
                }
            }
        }
        // No edge reached the end of the text, so there is no chain to return and the method
        // throws.
        if (bestEncoder < 0) {
            throw new WriterException(c0_2.concat("Internal error: failed to encode \"", text, "\""));
        }
        return new MultiTypeWorker(this, version, edges[length][bestEncoder][bestMode]);
    }

    /**
     * Kind 0: the first call, under this instance's lock, reads the stored auto-init value into
     * tertiary and sets flag so the read is not repeated. If nothing is stored, it subscribes an
     * AutoInitHandler to the event source in secondary. While tertiary stays null, every call
     * falls back to the AutoInitStorage's enabled value, read under that storage's own lock.
     */
    public boolean isAutoInitEnabled() {
        synchronized (this) {
            if (!flag) {
                if ((tertiary = readAutoInitFlag()) == null) {
                    AutoInitHandler handler = new AutoInitHandler(3);
                    ((EventBus) (EventSource) secondary).subscribe(handler);
                }
                flag = true;
            }
            Boolean storedFlag = (Boolean) tertiary;
            boolean enabled;
            if (storedFlag != null) {
                enabled = storedFlag;
            } else {
                AppHandle app = ((FirebaseMessaging) primary).a;
                app.checkNotDeleted();
                AutoInitStorage storage = (AutoInitStorage) app.autoInitStorage.get();
                synchronized (storage) {
                    enabled = storage.enabled;
                }
            }
            return enabled;
        }
    }

    /**
     * Kind 16: the usable width is the scroll view's width minus the layout's left and right
     * padding, so 1080 with 40 on each side gives 1000. With useScaledOffset, the height also
     * loses the top padding, the title and the button row, and if either view is missing nothing
     * is sized. Without it, the height is left unbounded as Integer.MAX_VALUE.
     */
    public void fitToContainer(ScrollView scrollView, LinearLayout layout, Bitmap bitmap, ImageTarget imageTarget) {
        int width = scrollView.getWidth();
        int height = scrollView.getHeight();
        PearlUtils.toLogString("containerWidth", width);
        PearlUtils.toLogString("containerHeight", height);
        int paddingLeft = layout.getPaddingLeft();
        int sidePaddings = layout.getPaddingRight() + paddingLeft;
        PearlUtils.toLogString("containerSidePaddings", sidePaddings);
        if (ViewUtils.useScaledOffset) {
            View titleView = layout.findViewById(2131231433);
            View buttonsView = layout.findViewById(2131231394);
            if (titleView != null && buttonsView != null) {
                int paddingTop = layout.getPaddingTop();
                PearlUtils.toLogString("containerTopPadding", paddingTop);
                int titleHeight = titleView.getHeight();
                PearlUtils.toLogString("titleHeight", titleHeight);
                int buttonsHeight = buttonsView.getHeight();
                PearlUtils.toLogString("nodeInfoButtonsHeight", buttonsHeight);
                scaleToFit(width - sidePaddings, height - paddingTop - titleHeight - buttonsHeight, bitmap, flag, imageTarget);
                return;
            }
            return;
        }
        scaleToFit(width - sidePaddings, Integer.MAX_VALUE, bitmap, flag, imageTarget);
    }

    /**
     * Picks one scale from candidates and applies it. The candidates are a cap (the zoom times 1.6
     * or 2.5, chosen by the flag field, which fitToContainer also passes as fitHeight), the width
     * match, and with scaled offset and fitHeight also the height match and the height match
     * allowing 40% loss. The smallest is taken, or the second smallest when scaled offset and
     * fitHeight hold and the smallest is neither the cap nor the width match. For 1000x500 into
     * 1000x300 with a cap of 1.6, the sorted list is 0.6, 1.0, 1.0, 1.6. The pick is 1.0, the
     * width match, and the height is cropped to 300 rows from the top.
     */
    public void scaleToFit(int availableWidth, int availableHeight, Bitmap bitmap, boolean fitHeight, ImageTarget imageTarget) {
        ImageView imageView = (ImageView) secondary;
        PearlUtils.toLogString("availableWidth", availableWidth);
        PearlUtils.toLogString("availableHeight", availableHeight);
        boolean alignTop = fitHeight && ViewUtils.useScaledOffset;
        int heightLimit = !fitHeight ? Integer.MAX_VALUE : availableHeight;
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        boolean isLandscape = bitmapWidth >= bitmapHeight;
        PearlUtils.toLogString("bitmap size in px", bitmapWidth, "x", bitmapHeight);
        float targetWidth = availableWidth;
        float matchWidthRatio = targetWidth / bitmapWidth;
        PearlUtils.toLogString("matchWidthRatio", matchWidthRatio);
        float targetHeight = heightLimit;
        float matchHeightRatio = targetHeight / bitmapHeight;
        PearlUtils.toLogString("matchHeightRatio", matchHeightRatio);
        float maxScaleRatio = ViewUtils.zoomScale * (flag ? 1.6F : 2.5F);
        PearlUtils.toLogString("max scale ratio", maxScaleRatio);
        float maxImageWidth = targetWidth / 1.0F;
        PearlUtils.toLogString("maxImageWidthWithLostParts", maxImageWidth);
        float maxImageHeight = targetHeight / 0.6F;
        PearlUtils.toLogString("maxImageHeightWithLostParts", maxImageHeight);
        float scaleWidthToMaxRatio = maxImageWidth / bitmapWidth;
        PearlUtils.toLogString("scaleWithToMaxRatio", scaleWidthToMaxRatio);
        float scaleHeightToMaxRatio = maxImageHeight / bitmapHeight;
        PearlUtils.toLogString("scaleHeightToMaxRatio", scaleHeightToMaxRatio);
        ArrayList ratios = new ArrayList();
        ratios.add(Float.valueOf(maxScaleRatio));
        // maxImageWidth is the width divided by 1.0, so this ratio equals matchWidthRatio, and the
        // width-match branch below is the one taken when it is chosen.
        if (isLandscape && !fitHeight) {
            ratios.add(Float.valueOf(scaleWidthToMaxRatio));
        } else {
            ratios.add(Float.valueOf(matchWidthRatio));
            if (ViewUtils.useScaledOffset && fitHeight) {
                ratios.add(Float.valueOf(matchHeightRatio));
                ratios.add(Float.valueOf(scaleHeightToMaxRatio));
            }
        }
        Collections.sort(ratios);
        int resultIndex = ViewUtils.useScaledOffset && ((Float) ratios.get(0)).floatValue() != maxScaleRatio && fitHeight
                && ((Float) ratios.get(0)).floatValue() != matchWidthRatio ? 1 : 0;
        Float result = (Float) ratios.get(resultIndex);
        float ratio = result;
        PearlUtils.toLogString("resultRatio", result);
        // Ratios are told apart by exact float equality with each candidate, in this order. Under
        // the width match, a scaled height taller than the target is cropped to targetHeight /
        // ratio source rows. With the unbounded height, no crop happens.
        if (ratio == matchWidthRatio) {
            if (bitmapHeight * ratio > targetHeight) {
                scaleAndCrop(ratio, bitmap, bitmapWidth, targetHeight / ratio, alignTop, imageTarget);
                return;
            }
            resizeImage(imageView, ratio, bitmap, imageTarget);
            return;
        }
        if (ratio == matchHeightRatio) {
            if (bitmapWidth * ratio > targetWidth) {
                scaleAndCrop(ratio, bitmap, targetWidth / ratio, bitmapHeight, alignTop, imageTarget);
                return;
            }
            resizeImage(imageView, ratio, bitmap, imageTarget);
            return;
        }
        if (ratio == scaleWidthToMaxRatio) {
            scaleAndCrop(ratio, bitmap, bitmapWidth * 1.0F, bitmapHeight, alignTop, imageTarget);
            return;
        }
        // Keeps 60% of the height, the loss that scaleHeightToMaxRatio allowed for: a
        // 1000-pixel-high bitmap keeps 600 rows.
        if (ratio == scaleHeightToMaxRatio) {
            scaleAndCrop(ratio, bitmap, bitmapWidth, bitmapHeight * 0.6F, alignTop, imageTarget);
            return;
        }
        resizeImage(imageView, ratio, bitmap, imageTarget);
    }

    /**
     * Resets the side tree list first, then removes the overlay of the section in tertiary. It
     * restores the pearl's full opacity (255), detaches the overlay, removes its image view from
     * the parent, and posts the overlay to the selection event handler.
     */
    public void onDragCleanup() {
        PearlUtils.toLogString("onDragCleanup");
        resetTreeList();
        FollowerSectionApi section = (FollowerSectionApi) tertiary;
        if (section != null) {
            ExcitedPearlOverlay overlay = section.getOverlay();
            if (overlay != null) {
                PearlUtils.toLogString("remove");
                FollowerSectionApi node = overlay.node;
                node.setOpacity(255);
                node.setOverlay(null);
                View view = overlay.imageView;
                ((ViewGroup) view.getParent()).removeView(view);
                SessionManager.instance.selectionEventHandler.post("NEW_MULTIPLE_NODES_SELECTED_EVENT", overlay);
            }
        }
    }

    /**
     * Tracks whether the finger, converted into the section's scene coordinates, is left of x = 0
     * while the overlay is visible, and stores the answer in flag. While it is, the tree under the
     * overlay's anchor is highlighted and the returned tree kept in primary. Otherwise the
     * highlight is cleared and primary reset.
     */
    public void updateOverflownTree() {
        ExcitedPearlOverlay overlay = ((FollowerSectionApi) tertiary).getOverlay();
        boolean overSideWindow = false;
        if (overlay != null && overlay.isVisible()) {
            Point2 fingerPosition = ((InteractionManager) secondary).interactor.getPosition();
            if (((Entity) (FollowerSectionApi) tertiary).convertLocalToSceneCoordinates(fingerPosition).x < 0.0F) {
                overSideWindow = true;
            }
        }
        if (overSideWindow != flag) {
            PearlUtils.toLogString("pearlIsOverSideWindow", overSideWindow);
            flag = overSideWindow;
        }
        if (flag) {
            ExcitedPearlOverlay currentOverlay = ((FollowerSectionApi) tertiary).getOverlay();
            if (currentOverlay != null) {
                // getCurrentSettingsList builds a new wrapper on each call, so the null check and
                // the highlight use two separate wrappers over the same rows.
                if (getCurrentSettingsList() != null) {
                    primary = getCurrentSettingsList().highlightOverflownTree(currentOverlay.getAnchor());
                    return;
                }
                PearlUtils.logTagged((PearlTree) primary, "fail getSettingsCollectionList @ TreeListInteractor.updateOverflownTree");
            }
            return;
        }
        SettingsCollectionList settingsList = getCurrentSettingsList();
        if (settingsList != null) {
            settingsList.highlightOverflownTree(null);
            primary = null;
            return;
        }
        PearlUtils.logTagged((PearlTree) primary, "fail getSettingsCollectionList @ TreeListInteractor.clearOverflownTree");
    }

    /**
     * Reads the auto-init setting, with the value saved in private shared preferences taking
     * precedence over the manifest meta-data. 128 is PackageManager.GET_META_DATA, which is needed
     * for metaData to be filled. It returns null when neither source has the key or the package is
     * not found.
     */
    public Boolean readAutoInitFlag() {
        AppHandle app = ((FirebaseMessaging) primary).a;
        app.checkNotDeleted();
        Context context = app.applicationContext;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("auto_init")) {
            return sharedPreferences.getBoolean("auto_init", false);
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
                if (applicationInfo != null) {
                    BaseBundle metaData = applicationInfo.metaData;
                    if (metaData != null && metaData.containsKey("firebase_messaging_auto_init_enabled")) {
                        return applicationInfo.metaData.getBoolean("firebase_messaging_auto_init_enabled");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    /**
     * Deactivates the side tree list, then clears any highlighted tree and drops the reference to
     * it in primary. A missing list is logged instead.
     */
    public void resetTreeList() {
        PearlUtils.toLogString("resetTreeList");
        SettingsCollectionList settingsList = getCurrentSettingsList();
        if (settingsList != null) {
            settingsList.setActive(false);
            SettingsCollectionList currentList = getCurrentSettingsList();
            if (currentList != null) {
                currentList.highlightOverflownTree(null);
                primary = null;
                return;
            }
            PearlUtils.logTagged((PearlTree) primary, "fail getSettingsCollectionList @ TreeListInteractor.clearOverflownTree");
            return;
        }
        PearlUtils.logObject("fail getSettingsCollectionList @ TreeListInteractor.resetTreeList");
    }

    /**
     * Kind 6: clears the signup view's errors and saves the avatar hash through the feed cache
     * with an ActionCallback of kind 12. When flag is set, it also starts a soft login with the
     * same hash.
     */
    public void saveAvatarHash(NodeId nodeId, String hash) {
        PearlUtils.toLogString("start saving avatar hash");
        ((SignupView) primary).clearErrors();
        CacheHolder cacheHolder = CacheHolder.instance;
        cacheHolder.feedCache.saveAvatarHash(nodeId, hash, true, new ActionCallback(12, this, hash));
        if (flag) {
            cacheHolder.feedCache.softLogin(hash, new MultiCallback(hash, 20));
        }
    }

    /**
     * A drop goes into a tree only when the tracker has a target and onDragMoved has not marked
     * the drop as forbidden.
     */
    public boolean shouldDropIntoTree() {
        boolean dropIntoTree;
        if (((DropTargetTracker) primary).hasTarget() && !flag) {
            dropIntoTree = true;
        } else {
            dropIntoTree = false;
        }
        PearlUtils.toLogString("Drag end. Should drop into tree: ", dropIntoTree, ", is drop forbidden : ", flag);
        return dropIntoTree;
    }

    /**
     * Fills every slot directly; methods cast the slots to the types their kind expects, so a
     * wrong type surfaces only when the method runs.
     */
    public TaskDispatcher2(int kind, Object primary, Object secondary, Object tertiary, boolean flag) {
        this.kind = kind;
        this.primary = primary;
        this.flag = flag;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Sprite kinds 8 to 12: the previous bitmap, the reload flag and the listener are passed on
     * unchanged by onBitmapLoaded and onFailure.
     */
    public TaskDispatcher2(BaseSpriteProvider spriteProvider, Bitmap bitmap, boolean reload, BitmapListener bitmapListener, int kind) {
        this.kind = kind;
        this.primary = spriteProvider;
        this.secondary = bitmap;
        this.flag = reload;
        this.tertiary = bitmapListener;
    }

    /**
     * Kind 6, read by start and saveAvatarHash. Flag starts false, so saveAvatarHash does no soft
     * login unless the public flag is set later.
     */
    public TaskDispatcher2(NodeId nodeId, File file, SignupView signupView) {
        this.kind = 6;
        this.flag = false;
        this.secondary = nodeId;
        this.tertiary = file;
        this.primary = signupView;
    }

    /**
     * Kind 15, read by onTap. primary stays null until the first tap stores the url there.
     */
    public TaskDispatcher2(BaseFragmentActivity activity, String url) {
        this.kind = 15;
        this.secondary = activity;
        this.tertiary = url;
    }

    /**
     * Kind 14: onSuccess builds the resource's pearl from the path and resource info, and onFailed
     * reports to the listener through onFailure's default branch.
     */
    public TaskDispatcher2(String path, ResourceInfo resourceInfo, boolean reload, PearlListener pearlListener) {
        this.kind = 14;
        this.secondary = path;
        this.tertiary = resourceInfo;
        this.flag = reload;
        this.primary = pearlListener;
    }

    /**
     * Kind 4: the drop tracker is created with this instance, so the tracker and the drag
     * callbacks here share the same graph and dragged node.
     */
    public TaskDispatcher2(VisualGraph visualGraph, ControllerNode controllerNode) {
        this.kind = 4;
        this.secondary = visualGraph;
        this.tertiary = controllerNode;
        this.primary = new DropTargetTracker(visualGraph, controllerNode, this);
    }

    /**
     * Kind 5: only the interaction manager is set; updateOverflownTree and onDragCleanup also read
     * a section from tertiary, which has to be assigned before they run.
     */
    public TaskDispatcher2(InteractionManager interactionManager) {
        this.kind = 5;
        this.secondary = interactionManager;
    }

    /**
     * Kind 16: the layout sits in primary and the image view in secondary, matching what
     * fitToContainer and scaleToFit read.
     */
    public TaskDispatcher2(ImageView imageView, LinearLayout layout, ScrollView scrollView, boolean fitHeight) {
        this.kind = 16;
        this.secondary = imageView;
        this.tertiary = scrollView;
        this.primary = layout;
        this.flag = fitHeight;
    }

    /**
     * Kind 2: the ECI table is built from the text and charset, and its encoders become the table
     * columns that encodeBest and addCandidates use.
     */
    public TaskDispatcher2(String text, Charset charset, boolean isGs1, ErrorCorrectionLevel correctionLevel) {
        this.kind = 2;
        this.secondary = text;
        this.flag = isGs1;
        this.tertiary = new EciTable(text, charset);
        this.primary = correctionLevel;
    }

    /**
     * Kind 13, read by onResult; openDirectly decides between the immediate click action and the
     * info panel.
     */
    public TaskDispatcher2(boolean openDirectly, BaseFragmentActivity activity, TreeNode treeNode, ActionList origin) {
        this.kind = 13;
        this.flag = openDirectly;
        this.secondary = activity;
        this.tertiary = treeNode;
        this.primary = origin;
    }

    /**
     * Kind 0: tertiary caches the auto-init value and flag marks it read, both filled on the first
     * isAutoInitEnabled call.
     */
    public TaskDispatcher2(FirebaseMessaging firebaseMessaging, EventSource subscriber) {
        this.kind = 0;
        this.primary = firebaseMessaging;
        this.secondary = subscriber;
    }
}
