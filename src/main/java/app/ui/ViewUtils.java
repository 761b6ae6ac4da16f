/*
 * Collects static helpers that the UI layer calls with explicit arguments or with state read from
 * SessionManager.instance (current activity, fragment executor, event bus, media manager). They
 * cover screen and orientation queries, text layout and baseline padding, node titles, opening
 * node panels and closing the search panel, routing a tapped notification node, checking JSON
 * properties and index arguments, blocking on Task results, and bitmap scaling. validateMove runs
 * a fixed chain of check methods and returns the first result that is not TreeMoveResult.OK, which
 * getMoveErrorMessage turns into a string resource. The Parcel writers depend on call order:
 * beginParcelField leaves a length placeholder, and endParcelField must run after the field body
 * to fill it in.
 */
package app.ui;

import app.scroll.ActionModeCallbackWrapper;

import app.dispatch4.NodeAction;

import app.database.table.UiActionRunnable;

import ui.TextViewCompat;

import app.customize.DelayedPoster;

import app.async.DirectExecutor;
import app.async.DoneListener;
import app.async.GuardedForwarder;
import app.async.LinkRouter;
import app.async.Schedulers;
import app.async.Task;

import app.tree.AssociationUser;
import app.tree.DecisionNode;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.NoteHolder;
import app.tree.PageModel;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.tree.ScrapNode;
import app.tree.SpaceNode;
import app.tree.TeamNode;
import app.tree.TreeNode;
import app.tree.view.TreeButtonModel;

import scene.section.ControllerNode;
import scene.section.FollowerSectionApi;
import scene.section.RootFolderNode;
import scene.section.ViewState;

import app.actions.DispatchTask;
import app.activity.BaseFragmentActivity;
import app.animation4.PearlDeck;
import app.collection2.CollectionFullController;
import app.connection.Preconditions;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TaskDispatcher2;
import app.filecache.TextLayoutConfig;
import app.gesture.DragState;
import app.gesture.TreeMoveResult;
import app.graph.node.PageNode;
import app.graphics.Camera;
import app.graphics.Entity;
import app.hbutton.HButtonLayout;
import app.dorveto.PearlListener;
import app.layout.ScreenSize;
import app.notification2.TreeInfoScreen;
import app.pincode.MessageDialog;
import app.promo.AsyncWorkTask;
import app.tasks.DispatchRunnable;
import app.util2.AppUtils;
import app.util2.ActionPolicy;
import app.version.Dispatcher;
import app.belravo.VisualGraphView;
import model.ContentType;
import panel.DisplayNodePanelAction;
import panel.ReturnToGLActivityAction;
import controller.fragment.ControlledFragment;
import pelnodor.PelnoDorCallback;
import capture.AddOption;
import notifications.NotificationsManager;
import amf.service.AmfBridge;
import actions.Action;
import actions.ActionList;
import app.callback.Callback;
import app.geometry.Point2;
import app.geometry.Point2D;
import app.geometry.Size;
import app.runnable.ActionRunnable;
import properties.JsonArrayProperty;
import properties.JsonBooleanProperty;
import properties.JsonNumberProperty;
import properties.JsonObjectProperty;
import properties.JsonProperty;
import properties.JsonStringProperty;
import app.json.util.JsonDates;
import app.net2.DrawableUtils;
import storage.StorageUtils;
import tracing.TracingSupport;

import androidx.fragment.app.G_2;

import com.lansano.api.amf.note.MyNetworkItemAmf;
import com.lansano.api.amf.note.NotifAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.ui.search.TabletSearch;
import com.lansano.pearldroid.ui.velnolix.add.AddDealer;
import com.lansano.pearldroid.ui.velnolix.add.AddModel;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import android.app.Activity;
import android.content.Context;
import device.DeviceInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.icu.text.DecimalFormatSymbols;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Trace;
import android.text.InputType;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses implement the three abstract callbacks, and postOnMainThread passes this instance to
 * a UiActionRunnable. Every other member is static, so callers use those without an instance.
 */
public abstract class ViewUtils {

    public abstract void onPositionChanged(int index);

    public abstract void onFontChanged(Typeface typeface);

    public abstract void onReset();

    public static long sLastCallTime;
    /** True on a large or extra-large screen. */
    public static final boolean isLargeScreen = DeviceInfo.largeScreen;
    public static int retryCount;
    /**
     * Read only by fillPanelConfig: when true, the panel size gets an extra horizontal margin
     * derived from the fixed X offset resource.
     */
    public static boolean useScaledOffset;
    public static boolean debugEnabled;
    public static float zoomScale = 1.0F;
    public static int maxRetries;
    public static int pendingCount;
    /**
     * sTraceTagApp and sIsTagEnabledMethod form a lazy cache for isTraceEnabled on releases before
     * API 29; a null method means the reflective lookup has not yet succeeded.
     */
    public static long sTraceTagApp;
    public static Method sIsTagEnabledMethod;
    public static boolean sInitialized;
    /** Set once the remote configuration has been asked for, so it is asked only once per process. */
    public static boolean tracingActive;

    /**
     * Upper-cases the configuration string resource and matches it exactly against ScreenSize
     * constant names, so letter case in the resource does not matter but spelling does. An
     * unmatched value is logged and mapped to ScreenSize.DEFAULT instead of propagating the
     * IllegalArgumentException.
     */
    public static ScreenSize getScreenSize(Context context) {
        String configMode = context.getResources().getString(R.string.app_config_mode);
        try {
            return ScreenSize.valueOf(configMode.toUpperCase());
        } catch (IllegalArgumentException unused) {
            PearlUtils.logTaggedReversed(configMode, "unknown configuration");
            return ScreenSize.DEFAULT;
        }
    }

    public static boolean hasActiveFragment() {
        return getActiveAddFragment() != null;
    }


    /**
     * Returns the current fragment state only when its A_2 value is one of six fixed names; any
     * other name, or no current fragment, gives null. hasActiveFragment and dismissSearchIfNeeded
     * depend on this list, so a new add screen must be added here to be dismissed with the others.
     */
    public static ControlledFragment getActiveAddFragment() {
        ControlledFragment controlledFragment = SessionManager.instance.executor.getCurrentFragmentState();
        if (controlledFragment == null) {
            return null;
        }
        String fragmentName = controlledFragment.A_2;
        if (fragmentName.equals("AddPearltreeFragment") || fragmentName.equals("AddPageBrowserFragment")) {
            return controlledFragment;
        }
        if (fragmentName.equals("AddDocumentFragment") || fragmentName.equals("TakePhotoFragment")) {
            return controlledFragment;
        }
        if (fragmentName.equals("AddNoteFragment") || fragmentName.equals("ShareContractHelperFragment")) {
            return controlledFragment;
        }
        return null;
    }

    /**
     * Unlike the static isLargeScreen field, this asks DeviceInfo for the device type on each call
     * and compares its id with DeviceInfo.TABLET.
     */
    public static boolean isLargeScreen(Context context) {
        return DeviceInfo.toId(DeviceInfo.getType(context)) == DeviceInfo.TABLET;
    }

    /**
     * isLandscape and isPortrait can both be false when the configuration reports another
     * orientation value, such as ORIENTATION_UNDEFINED.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * On API 28 and later, TextViewCompat supplies the metrics parameters. Older releases build
     * them from a copy of the view's paint, a text direction heuristic, the break strategy and the
     * hyphenation frequency, so the result reflects the view's settings at the time of the call.
     */
    public static TextLayoutConfig createTextLayoutParams(TextView textViewWrapper) {
        TextDirectionHeuristic textDirectionHeuristic;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new TextLayoutConfig(TextViewCompat.getTextMetricsParams(textViewWrapper));
        }
        // The copy keeps the returned config independent of later changes to the view's own paint
        // object.
        TextPaint textPaint = new TextPaint(textViewWrapper.getPaint());
        TextDirectionHeuristic textDirectionHeuristic2 = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        // Read only in the default branch of the direction switch below.
        boolean isRtl = textViewWrapper.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int breakStrategy = textViewWrapper.getBreakStrategy();
        int hyphenationFrequency = textViewWrapper.getHyphenationFrequency();
        // Password fields are always laid out left to right, whatever the view's text direction.
        if (textViewWrapper.getTransformationMethod() instanceof PasswordTransformationMethod) {
            textDirectionHeuristic2 = TextDirectionHeuristics.LTR;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && (textViewWrapper.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE) {
            byte directionality = Character.getDirectionality(TextViewCompat.getDigitStrings(DecimalFormatSymbols.getInstance(textViewWrapper.getTextLocale()))[0].codePointAt(0));
            if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                textDirectionHeuristic2 = TextDirectionHeuristics.RTL;
            } else {
                textDirectionHeuristic2 = TextDirectionHeuristics.LTR;
            }
        } else {
            // Each explicit View text direction maps to the matching heuristic. Any other value,
            // such as TEXT_DIRECTION_FIRST_STRONG or INHERIT, falls to the default branch, which
            // picks FIRSTSTRONG_RTL or FIRSTSTRONG_LTR from the layout direction read above.
            switch (textViewWrapper.getTextDirection()) {
                case View.TEXT_DIRECTION_ANY_RTL:
                    textDirectionHeuristic = TextDirectionHeuristics.ANYRTL_LTR;
                    break;
                case View.TEXT_DIRECTION_LTR:
                    textDirectionHeuristic = TextDirectionHeuristics.LTR;
                    break;
                case View.TEXT_DIRECTION_RTL:
                    textDirectionHeuristic = TextDirectionHeuristics.RTL;
                    break;
                case View.TEXT_DIRECTION_LOCALE:
                    textDirectionHeuristic = TextDirectionHeuristics.LOCALE;
                    break;
                case View.TEXT_DIRECTION_FIRST_STRONG_RTL:
                    textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    break;
                case View.TEXT_DIRECTION_FIRST_STRONG_LTR:
                    textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                    break;
                default:
                    if (isRtl) {
                        textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                        break;
                    } else {
                        textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                        break;
                    }
            }
            textDirectionHeuristic2 = textDirectionHeuristic;
        }
        return new TextLayoutConfig(textPaint, textDirectionHeuristic2, breakStrategy, hyphenationFrequency);
    }

    /**
     * True when adding one more child would pass 250, except in the current user's root tree,
     * which has no cap here. For example, 249 children gives 250 and is allowed, while 250
     * children gives 251 and is reported as full.
     */
    public static boolean isCapacityReached(PearlTree pearlTree) {
        if (pearlTree.countChildren() + 1 <= 250 || pearlTree.isCurrentUserRoot()) {
            return false;
        }
        return true;
    }

    /**
     * Scrap nodes return the item name directly, which assumes the node is a NoteHolder with
     * non-null item data. Decision and Scrap nodes with item data use formattedTitle, then
     * nickname, and strip bold tags, so "<b>Ann</b> shared" becomes "Ann shared"; if both are null
     * the result is null. Every other node, or one with no item data, uses getDisplayName.
     */
    public static String getItemTitle(TreeNode treeNode) {
        if (treeNode.isScrap()) {
            return ((NoteHolder) treeNode).getItemData().name;
        }
        if (treeNode instanceof DecisionNode || treeNode instanceof ScrapNode) {
            MyNetworkItemAmf itemData = ((NoteHolder) treeNode).getItemData();
            if (itemData != null) {
                String title = itemData.formattedTitle;
                if (title == null) {
                    title = itemData.nickname;
                }
                if (title != null) {
                    return title.replace("<b>", "").replace("</b>", "");
                }
                return null;
            }
        }
        return treeNode.getDisplayName();
    }

    /**
     * The team format wraps the title only when the node belongs to the current team tree, its
     * model is not shared, it is not a scrap, and it is not a Decision or Scrap node carrying item
     * data. A node that resolvePearl cannot map to a tree counts as outside any team tree.
     */
    public static String getDisplayTitle(Resources resources, TreeNode treeNode) {
        boolean inTeamTree;
        PearlTree pearlTree = TreeInfoScreen.resolvePearl(treeNode);
        if (pearlTree == null) {
            inTeamTree = false;
        } else {
            inTeamTree = pearlTree.isCurrentTeamTree();
        }
        String itemTitle = getItemTitle(treeNode);
        boolean isScrap = treeNode.isScrap();
        if (((treeNode instanceof DecisionNode) || (treeNode instanceof ScrapNode)) && ((NoteHolder) treeNode).getItemData() != null) {
            return itemTitle;
        }
        if (!inTeamTree || treeNode.getModel().isShared() || isScrap) {
            return itemTitle;
        }
        return resources.getString(R.string.team_representation_format, itemTitle);
    }

    public static void openPearlWindow(TreeNode treeNode) {
        // Opens with fixed arguments: Point2D(2, 5), value 1, no delay and a false flag, all
        // passed through to DisplayNodePanelAction unchanged.
        postPearlWindowOpening(treeNode, new Point2D(2, 5), 1, 0, false);
    }


    public static void postPearlWindowOpening(TreeNode treeNode, Point2D point2D, int i, int delayMillis, boolean z) {
        String str = "postPearlWindowOpeningInQueue";
        PearlUtils.toLogString(str);
        // The panel action is bound to the session media manager's action queue when it is built
        // here, not later when it runs.
        DisplayNodePanelAction displayNodePanelAction = new DisplayNodePanelAction(SessionManager.instance.mediaManager.actionQueue, point2D, i, treeNode, z);
        // The no-argument Handler binds to the calling thread's looper, so this must run on a
        // looper thread. delayMillis is the delay in milliseconds.
        new Handler().postDelayed(new DispatchRunnable(displayNodePanelAction, 25), delayMillis);
    }

    /**
     * Performs two independent steps and returns true if either acted. It first leaves any add
     * fragment through ReturnToGLActivityAction, then closes search when the search fragment is
     * current or the TabletSearch view reports a true state. Search is still checked after an add
     * fragment has been dismissed.
     */
    public static boolean dismissSearchIfNeeded() {
        boolean handled;
        if (hasActiveFragment()) {
            ReturnToGLActivityAction.returnToGl();
            handled = true;
        } else {
            handled = false;
        }
        SessionManager instance = SessionManager.instance;
        boolean searchFragmentShown = false;
        ControlledFragment controlledFragment = instance.executor.getCurrentFragmentState();
        if (controlledFragment != null && controlledFragment.A_2.equals("TabletSearchFragment")) {
            searchFragmentShown = true;
        }
        // With no search fragment current, the search view's state decides; a missing activity or
        // view leaves the earlier result unchanged.
        if (!searchFragmentShown) {
            Activity activity = instance.currentActivity;
            if (activity == null) {
                return handled;
            }
            TabletSearch tabletSearch = (TabletSearch) activity.findViewById(R.id.tabletSearch);
            if (tabletSearch == null || !tabletSearch.getState()) {
                return handled;
            }
        }
        removeSearchPanel(false);
        return true;
    }

    /**
     * Restores visibility of all horizontal buttons before any other check, so they come back even
     * when the activity or search view is missing and the method returns early. keepSearchText
     * true keeps the typed text but still removes focus and fragments when the search fragment is
     * current.
     */
    public static void removeSearchPanel(boolean keepSearchText) {
        SessionManager instance = SessionManager.instance;
        Activity activity = instance.currentActivity;
        NavigationDispatcher x = instance.executor;
        HButtonLayout hButtonLayout = instance.mediaManager.animator.hButtons;
        if (hButtonLayout != null) {
            hButtonLayout.setAllVisible(true);
        }
        if (activity == null) {
            PearlUtils.logSerializable("unable to remove search buttons panel because current activity is null");
            return;
        }
        TabletSearch tabletSearch = (TabletSearch) activity.findViewById(R.id.tabletSearch);
        if (tabletSearch == null) {
            PearlUtils.logSerializable("unable to remove search buttons panel because search edittext can't be found");
            return;
        }
        // This branch handles a search view whose state is false, and also any call with
        // keepSearchText true. It acts only when the search fragment is current; otherwise it just
        // logs.
        if (!tabletSearch.getState() || keepSearchText) {
            boolean searchFragmentShown = false;
            ControlledFragment controlledFragment = instance.executor.getCurrentFragmentState();
            if (controlledFragment != null && controlledFragment.A_2.equals("TabletSearchFragment")) {
                searchFragmentShown = true;
            }
            if (searchFragmentShown) {
                PearlUtils.toLogString("search buttons was already unchecked");
                if (!keepSearchText) {
                    tabletSearch.getEditableText().clear();
                }
                tabletSearch.setFocused(false);
                x.removeAllFragments();
                return;
            }
            PearlUtils.logSerializable("trying to remove search buttons but it isn't displayed");
            return;
        }
        // Reached only with a true search state and keepSearchText false, so the text is always
        // cleared here before focus and fragments are removed.
        if (!keepSearchText) {
            tabletSearch.getEditableText().clear();
            tabletSearch.setFocused(false);
            x.removeAllFragments();
        }
    }

    /**
     * The view must already have layout parameters, normally from being added to a parent, or the
     * field writes throw NullPointerException. setLayoutParams then asks for a new layout.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public static void setTextTopPadding(TextView textView, int distance) {
        android.support.v4.media.session.a_2.checkArgumentNonnegative(distance);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TextViewCompat.setFirstBaselineToTopHeight(textView, distance);
            return;
        }
        // Without the API 28 call, the first-baseline distance is emulated. The baseline lies
        // |ascent| (or |top| when font padding is included) below the top padding. ascent and top
        // are negative, so distance + fontTop is the padding needed. For example, 40 with ascent -30 gives a
        // top padding of 10.
        Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
        int fontTop = !textView.getIncludeFontPadding() ? fontMetricsInt.ascent : fontMetricsInt.top;
        // Padding is changed only when the requested distance exceeds the font metric; a smaller
        // distance leaves the current top padding in place rather than making it negative.
        if (distance > Math.abs(fontTop)) {
            textView.setPadding(textView.getPaddingLeft(), distance + fontTop, textView.getPaddingRight(), textView.getPaddingBottom());
        }
    }

    public static void setTextBottomPadding(TextView textView, int distance) {
        android.support.v4.media.session.a_2.checkArgumentNonnegative(distance);
        Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
        // descent and bottom are positive, so padding = distance - fontBottom. For example, 20 with descent 8
        // gives a bottom padding of 12. No padding is changed when the requested distance does not
        // exceed the metric.
        int fontBottom = !textView.getIncludeFontPadding() ? fontMetricsInt.descent : fontMetricsInt.bottom;
        if (distance > Math.abs(fontBottom)) {
            textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), distance - fontBottom);
        }
    }

    public static void startResourceTask(String str, ResourceInfo resourceInfo, PearlListener pearlListener) {
        // Starts the AsyncWorkTask with an empty parameter array; the path, resource info and
        // listener travel through its constructor.
        new AsyncWorkTask(str, resourceInfo, pearlListener).execute(new Void[0]);
    }

    public static void loadResourceFile(String str, ResourceInfo resourceInfo, boolean z, PearlListener pearlListener) {
        // Converts the resource URI to a file path and passes that File, together with a
        // TaskDispatcher2 carrying all four arguments, to ActionPolicy.createLogoFiles.
        ActionPolicy.createLogoFiles(new File(DrawableUtils.getFileUriPath(resourceInfo.uri)), new TaskDispatcher2(str, resourceInfo, z, pearlListener));
    }

    /**
     * Null or empty input returns an empty string, and text that already starts upper-case is
     * returned as is. Otherwise only the first UTF-16 char is upper-cased, so "pearl" becomes
     * "Pearl".
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        if (Character.isUpperCase(text.charAt(0))) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    public static void showDialog(G_2 fragmentManager, String tag) {
        // Builds a technical-error dialog with an OK button; the tag is the fragment tag the
        // dialog is shown under.
        MessageDialog newInstance = MessageDialog.newInstance(0, R.string.dialog_technical_error_title, R.string.ok, null);
        newInstance.show(fragmentManager, tag);
    }

    /**
     * Resolves three ids (topic, bookmark, anchor) and any item data from the node's kind, then
     * picks a route. Hidden nodes go through a LinkRouter with a NodeAction. A notification key
     * not yet seen goes through the remote registerPermissions call, whose callback carries the
     * ids. Everything else navigates directly through the event bus.
     */
    public static void showNotificationItem(TreeNode treeNode) {
        MyNetworkItemAmf itemData;
        NodeId anchor;
        NodeId topic;
        NodeId bookmark;
        // Decision nodes supply topic and bookmark from their own fields and never an anchor.
        if (treeNode instanceof DecisionNode) {
            DecisionNode decisionNode = (DecisionNode) treeNode;
            topic = decisionNode.topic;
            bookmark = decisionNode.bookmark;
            itemData = decisionNode.item;
            anchor = null;
        } else if (treeNode instanceof ScrapNode) {
            ScrapNode scrapNode = (ScrapNode) treeNode;
            anchor = scrapNode.anchor2;
            itemData = scrapNode.item;
            // A hidden scrap takes its ids from the item's notification: uid becomes the topic and
            // unreadFlag the bookmark. Each is null when the item or its notification is missing.
            if (treeNode.hidden) {
                NotifAmf notifAmf;
                if (itemData != null && (notifAmf = itemData.notif) != null) {
                    topic = new NodeId(notifAmf.uid);
                } else {
                    topic = null;
                }
                if (itemData != null) {
                    NotifAmf notifAmf2 = itemData.notif;
                    if (notifAmf2 != null) {
                        bookmark = new NodeId(notifAmf2.unreadFlag);
                    } else {
                        bookmark = null;
                    }
                } else {
                    bookmark = null;
                }
            } else {
                topic = scrapNode.topic;
                bookmark = scrapNode.bookmark;
            }
        } else {
            // For other nodes, the model type decides. A model that is neither a SpaceNode nor a
            // TeamNode uses the summary node's tree id and owner id, or nulls without one. Space
            // and team models use the group node's three topics, or fall back to modifiedAt with
            // the model's tree and owner ids.
            PearlTree model = treeNode.model;
            if (!(model instanceof SpaceNode) && !(model instanceof TeamNode)) {
                if (treeNode.asSummaryNode() != null) {
                    topic = treeNode.asSummaryNode().tree.getTreeId();
                    bookmark = treeNode.asSummaryNode().tree.getOwnerId();
                } else {
                    topic = null;
                    bookmark = null;
                }
                itemData = null;
                anchor = null;
            } else {
                if (treeNode.asGroupNode() != null) {
                    anchor = treeNode.asGroupNode().tertiaryTopic;
                    topic = treeNode.asGroupNode().primaryTopic;
                    bookmark = treeNode.asGroupNode().secondaryTopic;
                } else {
                    anchor = treeNode.modifiedAt;
                    topic = treeNode.getModel().getTreeId();
                    bookmark = treeNode.getModel().getOwnerId();
                }
                itemData = null;
            }
        }
        NotifAmf notif;
        String key;
        // The key stays non-null only when item data, its notification and the notification key
        // all exist, so Decision and Scrap nodes are the only ones that can take the registration
        // route.
        if (itemData == null || (notif = itemData.notif) == null || (key = notif.key) == null) {
            key = null;
        }
        SessionManager instance = SessionManager.instance;
        NotificationsManager notificationsManager = instance.pollingManager;
        // The hidden check runs before the key check, so a hidden node never registers its
        // notification key.
        if (treeNode.hidden) {
            NodeAction nodeAction = new NodeAction(bookmark, topic, anchor, 4, 0);
            LinkRouter linkRouter = new LinkRouter();
            linkRouter.state = new ActionRunnable(nodeAction, 15);
            linkRouter.host = instance.eventBus;
            linkRouter.initialized = false;
            linkRouter.goToDestination(null);
            return;
        }
        // A key already present in the polling manager's seenIds, or a null key, skips
        // registration and falls through to direct navigation.
        if (key != null) {
            HashSet seenIds = notificationsManager.seenIds;
            if (seenIds == null || !seenIds.contains(key)) {
                PearlUtils.toLogString("using notification key", key);
                Object[] args = new Object[1];
                ArrayList keys = new ArrayList();
                args[0] = keys;
                keys.add(key);
                // The DispatchTask is stored as the poster's pending runnable and posted after 10
                // ms, before the remote call is made.
                DelayedPoster delayedPoster = instance.poster;
                DispatchTask dispatchTask = new DispatchTask(delayedPoster, 26);
                delayedPoster.pendingRunnable = dispatchTask;
                delayedPoster.handler.postDelayed(dispatchTask, 10L);
                AmfBridge amfBridge = CacheHolder.instance.amfBridge;
                // This route returns without calling navigateToWithFlag; any navigation is left to
                // the PelnoDorCallback, which receives the key and the three ids.
                C_2.D("registerPermissions", new PelnoDorCallback(key, topic, bookmark, anchor), true).execute(args);
                return;
            }
        }
        instance.eventBus.navigateToWithFlag(bookmark, topic, anchor, false);
    }

    /** Removes empty nested objects; returns true when the given object ends up empty. */
    public static boolean removeEmptyJsonObjects(JSONObject jSONObject) {
        // Cleans depth first: each nested object is emptied before its own emptiness is judged, so
        // {"a":{"b":{}},"c":1} loses b, then a, and returns false. optJSONObject gives null for
        // arrays and other values, so those are never inspected or removed.
        Iterator keys = jSONObject.keys();
        while (keys.hasNext()) {
            JSONObject optJSONObject = jSONObject.optJSONObject((String) keys.next());
            if (optJSONObject != null && removeEmptyJsonObjects(optJSONObject)) {
                // Removing through the iterator avoids a concurrent-modification failure while the
                // keys are being walked.
                keys.remove();
            }
        }
        if (jSONObject.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * The null-key check wraps the whole chain, so it is applied first even though its throw
     * appears last. Key "baseType" must hold a string, any key starting "baseType." is rejected,
     * and "baseData" is rejected whatever its type. Each supported subtype returns its value, with
     * array values passed through JsonDates.formatDate, and a null value is rejected.
     */
    public static Object getPropertyValue(JsonProperty jsonProperty) throws JSONException {
        Object value;
        String key = jsonProperty.key;
        if (key != null) {
            if (key.equals("baseType") && !(jsonProperty instanceof JsonStringProperty)) {
                throw new IllegalArgumentException("baseType must be a string.");
            } else if (key.startsWith("baseType.")) {
                throw new IllegalArgumentException("baseType must be a string.");
            } else if (key.equals("baseData")) {
                throw new IllegalArgumentException("baseData must be an object.");
            } else if (jsonProperty instanceof JsonStringProperty) {
                value = ((JsonStringProperty) jsonProperty).value;
            } else if (jsonProperty instanceof JsonObjectProperty) {
                value = ((JsonObjectProperty) jsonProperty).value;
            } else if (jsonProperty instanceof JsonNumberProperty) {
                value = ((JsonNumberProperty) jsonProperty).value;
            } else if (jsonProperty instanceof JsonArrayProperty) {
                value = JsonDates.formatDate(((JsonArrayProperty) jsonProperty).value);
            } else if (!(jsonProperty instanceof JsonBooleanProperty)) {
                throw new IllegalArgumentException("Unsupported property type: ".concat(jsonProperty.getType()));
            } else {
                value = ((JsonBooleanProperty) jsonProperty).value;
            }
            if (value != null) {
                return value;
            }
            throw new IllegalArgumentException(c0_2.concat("Value of property with key '", key, "' cannot be null."));
        }
        throw new IllegalArgumentException("Property key cannot be null.");
    }

    public static int getScreenWidth(Activity activity) {
        // Logs a warning on every call before returning the default display width in pixels as
        // reported by the window manager.
        PearlUtils.logSerializable("getScreenWidth should not be used");
        WindowManager windowManager = activity.getWindowManager();
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * Multiplies the image width by the parent's uniform scale (1 with no parent), then by the
     * node's own scale, then by the dock layer's scale when the node is selected. For example,
     * width 100, parent 0.5 and own scale 2 give 100, and a selected node with dock scale 0.8
     * gives 80.
     */
    public static float getAnimationScale(PageNode pageNode) {
        float imageWidth = pageNode.getImageWidth();
        Entity parent = pageNode.parent;
        float U = (parent == null ? 1.0f : parent.getUniformScale()) * imageWidth;
        float U2 = pageNode.getUniformScale() * U;
        if (pageNode.selected) {
            return ((PearlDeck) SessionManager.instance.mediaManager.deckController.deck).dockLayer.getUniformScale() * U2;
        }
        return U2;
    }

    /**
     * A null node, a node with no renderer, or a RootNode uses the graph view's center projected
     * to the screen. Otherwise the renderer's position is taken as local to the section entity's
     * parent, converted to scene coordinates and then projected by Camera.main. The chosen source
     * is logged with the point.
     */
    public static Point2 getAnimationPosition(TreeNode treeNode) {
        Point2 point2;
        String str;
        ControllerNode renderer = treeNode != null ? treeNode.getRenderer() : null;
        if (renderer == null || (treeNode instanceof RootNode)) {
            String str2 = "using window center as animation position";
            VisualGraphView graphView = SessionManager.instance.mediaManager.graphView;
            point2 = Camera.main.sceneToScreen(graphView.getCenter());
            str = str2;
        } else {
            String str3 = "using real coordinates as animation position";
            ViewState viewState = renderer.viewState;
            Point point3 = viewState.position;
            Entity entity = ((FollowerSectionApi) viewState.sectionRef).asEntity().parent;
            point2 = Camera.main.sceneToScreen(entity.convertLocalToSceneCoordinates(point3.x, point3.y));
            str = str3;
        }
        PearlUtils.toLogString(str, point2);
        return point2;
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5, where truncation alone would give 4.
        return (int) (((float) dp) * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Builds the message only for an index already known to be out of range. A negative index gets
     * the "must not be negative" text; otherwise the index is assumed to be above size. A negative
     * size throws IllegalArgumentException instead of returning.
     */
    public static String formatIndexMessage(String desc, int index, int size) {
        if (index < 0) {
            return AppUtils.formatMessage("%s (%s) must not be negative", desc, Integer.valueOf(index));
        } else if (size >= 0) {
            return AppUtils.formatMessage("%s (%s) must not be greater than size (%s)", desc, Integer.valueOf(index), Integer.valueOf(size));
        } else {
            throw new IllegalArgumentException(c0_2.messageWithValue(size, "negative size: "));
        }
    }

    public void postOnMainThread(int i) {
        // Handler.post always queues the runnable on the main looper, so it runs later even when
        // called from the main thread, never inline.
        new Handler(Looper.getMainLooper()).post(new UiActionRunnable(this, i, 1));
    }

    public void finishCurrentActivity() {
        // Does nothing when the session has no current activity.
        BaseFragmentActivity activity = SessionManager.instance.currentActivity;
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Accepts index == size, the position after the last element, which checkElementIndex rejects.
     * With size 3, index 3 passes and index 4 throws.
     */
    public static void checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(formatIndexMessage("index", index, size));
        }
    }

    public static void requireNonNull(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * GONE also removes the bar from layout. A null view or a view with no generic progress bar
     * only logs, and showGenericProgressBar below follows the same rules.
     */
    public static void hideGenericProgressBar(View view) {
        if (view != null) {
            View findViewById = view.findViewById(R.id.generic_progress_bar);
            if (findViewById != null) {
                findViewById.setVisibility(View.GONE);
            } else {
                PearlUtils.logSerializablePair("There is no generic progressbar in this view :", view);
            }
        } else {
            PearlUtils.logSerializable("View supposed to conain a generic progressbar is null");
        }
    }

    public static void showGenericProgressBar(View view) {
        if (view != null) {
            View findViewById = view.findViewById(R.id.generic_progress_bar);
            if (findViewById != null) {
                findViewById.setVisibility(View.VISIBLE);
            } else {
                PearlUtils.logSerializablePair("There is no generic progressbar in this view :", view);
            }
        } else {
            PearlUtils.logSerializable("View supposed to conain a generic progressbar is null");
        }
    }

    /**
     * Rounds the ratio to the nearest whole number: 1000 to 300 gives 3.33 and so 3, and 1000 to
     * 400 gives 2.5, which Math.round takes up to 3. A source no larger than the target gives 1. A
     * target of 0 with a positive source divides to infinity and rounds to Integer.MAX_VALUE.
     */
    public static int calculateSampleSize(int sourceDim, int targetDim) {
        if (sourceDim > targetDim) {
            return Math.round(((float) sourceDim) / ((float) targetDim));
        }
        return 1;
    }

    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public static void dispatchLifecycleEvent(List list, androidx.lifecycle.i_2 owner, androidx.lifecycle.Lifecycle.Event event, androidx.lifecycle.h_2 state) {
        if (list != null) {
            int last = list.size() - 1;
            if (last >= 0) {
                ((androidx.lifecycle.a_2) list.get(last)).getClass();
                throw null;
            }
        }
    }

    /**
     * Rejects the main thread, then checks for a background thread and a non-null task. A
     * completed task returns at once. Otherwise the dispatcher is registered as success, failure
     * and done listener on the direct executor before notifyIfComplete runs, and the thread waits
     * on the CountDownLatch held in dispatcher.target before reading the outcome with
     * getTaskResult.
     */
    public static Object awaitTask(Task task) throws InterruptedException, ExecutionException {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Preconditions.checkBackgroundThread();
            Preconditions.checkNotNull(task, "Task must not be null");
            if (task.isComplete()) {
                return getTaskResult(task);
            }
            Dispatcher dispatcher = new Dispatcher(12);
            DirectExecutor directExecutor = Schedulers.directExecutor;
            task.addSuccessListener(directExecutor, dispatcher);
            task.addFailureListener(directExecutor, dispatcher);
            task.listenerQueue.enqueue(new GuardedForwarder((Executor) directExecutor, (DoneListener) dispatcher));
            task.notifyIfComplete();
            ((CountDownLatch) dispatcher.target).await();
            return getTaskResult(task);
        }
        throw new IllegalStateException("Must not be called on the main application thread");
    }

    /**
     * Same registration sequence as awaitTask. The latch wait is bounded, and a false return from
     * await, meaning the time ran out, becomes a TimeoutException rather than a result.
     */
    public static Object awaitTaskWithTimeout(Task task, long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Preconditions.checkBackgroundThread();
            Preconditions.checkNotNull(task, "Task must not be null");
            Preconditions.checkNotNull(timeUnit, "TimeUnit must not be null");
            if (task.isComplete()) {
                return getTaskResult(task);
            }
            Dispatcher dispatcher = new Dispatcher(12);
            DirectExecutor directExecutor = Schedulers.directExecutor;
            task.addSuccessListener(directExecutor, dispatcher);
            task.addFailureListener(directExecutor, dispatcher);
            task.listenerQueue.enqueue(new GuardedForwarder((Executor) directExecutor, (DoneListener) dispatcher));
            task.notifyIfComplete();
            if (((CountDownLatch) dispatcher.target).await(timeout, timeUnit)) {
                return getTaskResult(task);
            }
            throw new TimeoutException("Timed out waiting for Task");
        }
        throw new IllegalStateException("Must not be called on the main application thread");
    }

    /**
     * Requires 0 <= index < size, so index == size fails here. For index 3 with size 3 the message
     * says it must be less than size; a negative size throws IllegalArgumentException.
     */
    public static void checkElementIndex(int index, int size) {
        String negativeFormat = "%s (%s) must not be negative";
        if (index < 0 || index >= size) {
            if (index < 0) {
                throw new IndexOutOfBoundsException(AppUtils.formatMessage(negativeFormat, "index", Integer.valueOf(index)));
            } else if (size >= 0) {
                throw new IndexOutOfBoundsException(AppUtils.formatMessage("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size)));
            } else {
                throw new IllegalArgumentException(c0_2.messageWithValue(size, "negative size: "));
            }
        }
    }

    /**
     * Only applies when the node is not already a direct child of the target root; a node that is
     * a root is replaced by its model's referring node first. Moving into a different tree fails
     * when that tree's model is null or would exceed 250 children; for example, 250 children gives
     * 251 and yields TOO_MANY_NODES_IN_MAP.
     */
    public static TreeMoveResult checkNodeLimitInMap(RootNode rootNode, TreeNode treeNode) {
        if (rootNode != null && treeNode != null && treeNode.parent != rootNode) {
            TreeNode node = treeNode.asRootNode() != null ? treeNode.model.getReferringNode() : treeNode;
            PearlTree pearlTree2 = node.model;
            PearlTree pearlTree3 = rootNode.model;
            if (pearlTree2 != pearlTree3 && (pearlTree3 == null || pearlTree3.countChildren() + 1 > 250)) {
                return TreeMoveResult.TOO_MANY_NODES_IN_MAP;
            }
        }
        return TreeMoveResult.OK;
    }

    public static void beginTraceSection(String sectionName) {
        // android.os.Trace rejects section names over 127 characters, so longer names are cut to
        // their first 127 characters rather than failing.
        Trace.beginSection(sectionName.length() > 127 ? sectionName.substring(0, 127) : sectionName);
    }

    /**
     * Returns the new Task immediately. The callable runs on the given executor inside a Callback
     * that holds both the Task and the callable.
     */
    public static Task submitCallable(Executor executor, Callable callable) {
        Preconditions.checkNotNull(executor, "Executor must not be null");
        Task task = new Task();
        executor.execute(new Callback(9, task, callable));
        return task;
    }

    /**
     * Runs the checks in a fixed order and returns the first result that is not OK:
     * privacy-enforced owner, map node limit, team into team, private tree into a team, owned and
     * editable target, outside-team rules, space into public team, and finally hierarchy loops.
     * Most results are logged under a test label, so a new check must be placed in this order
     * deliberately.
     */
    public static TreeMoveResult validateMove(ControllerNode controllerNode, PearlTree pearlTree, DragState dragState) {
        TreeNode treeNode = (TreeNode) controllerNode.content;
        TreeMoveResult checkPearlTreeOutsidePrivacy = checkPearlTreeOutsidePrivacy(dragState, pearlTree);
        PearlUtils.toLogString("testDropOutsidePrivacyEnforcedTeam", checkPearlTreeOutsidePrivacy);
        TreeMoveResult treeMoveResult = TreeMoveResult.OK;
        if (checkPearlTreeOutsidePrivacy != treeMoveResult) {
            return checkPearlTreeOutsidePrivacy;
        }
        TreeMoveResult checkNodeLimitInMap = checkNodeLimitInMap(pearlTree.getRootNode(), treeNode);
        PearlUtils.toLogString("testLinkStructurallyAllowed", checkNodeLimitInMap);
        if (checkNodeLimitInMap != treeMoveResult) {
            return checkNodeLimitInMap;
        }
        TreeMoveResult checkTeamIntoTeam = checkTeamIntoTeam(dragState, pearlTree);
        PearlUtils.toLogString("testTeamIntoSubteam", checkTeamIntoTeam);
        if (checkTeamIntoTeam != treeMoveResult) {
            return checkTeamIntoTeam;
        }
        String str = "testPrivateTreeIntoPublicTeam";
        TreeMoveResult privateIntoPublic;
        // A drag containing a pearl root may not land in a team tree; a space team and other teams
        // give different results.
        if (dragState.hasPearlRoot && pearlTree.isTeam()) {
            if (pearlTree.isSpaceTeam()) {
                privateIntoPublic = TreeMoveResult.NO_PRIVATE_IN_SPACE_TEAM;
            } else {
                privateIntoPublic = TreeMoveResult.NO_PRIVATE_IN_PUBLIC_TEAM;
            }
        } else {
            privateIntoPublic = treeMoveResult;
        }
        PearlUtils.toLogString(str, privateIntoPublic);
        if (privateIntoPublic != treeMoveResult) {
            return privateIntoPublic;
        }
        String str2 = "testPublicTeamIntoPrivateTree";
        PearlUtils.toLogString(str2, treeMoveResult);
        TreeMoveResult expiredPremium;
        // Any target tree that is owned and editable yields PRIVATE_EXPIRED_PREMIUM at this step.
        if (pearlTree.isOwnedAndEditable()) {
            expiredPremium = TreeMoveResult.PRIVATE_EXPIRED_PREMIUM;
        } else {
            expiredPremium = treeMoveResult;
        }
        if (expiredPremium != treeMoveResult) {
            return expiredPremium;
        }
        TreeMoveResult checkOutsideTeamRules = checkOutsideTeamRules(dragState, treeNode, pearlTree);
        if (checkOutsideTeamRules != treeMoveResult) {
            return checkOutsideTeamRules;
        }
        TreeMoveResult checkSpaceIntoPublicTeam = checkSpaceIntoPublicTeam(dragState, pearlTree);
        if (checkSpaceIntoPublicTeam != treeMoveResult) {
            return checkSpaceIntoPublicTeam;
        }
        // Walks the target's ancestors from the root; if any ancestor's tree id is among the
        // dragged root trees, the drop would put a tree under itself and yields HIERARCHY_LOOP.
        List e = pearlTree.getHierarchy().getPathFromRoot();
        PearlUtils.toLogString("testHierarchyLoop with ancestors", e);
        for (PearlTree ancestor : (List<PearlTree>) e) {
            if (dragState.rootTrees.contains(ancestor.getTreeId())) {
                return TreeMoveResult.HIERARCHY_LOOP;
            }
        }
        return treeMoveResult;
    }

    /**
     * Checked only when the drag's root is locked and the root itself is not moving. It applies
     * when the target has no root node or its root refers to another tree than the drag's root
     * tree. Then an owner with privacy enforced and no right to move items outside blocks the drag
     * if any manipulated node is a RootFolderNode.
     */
    public static TreeMoveResult checkPearlTreeOutsidePrivacy(DragState dragState, PearlTree pearlTree) {
        if (dragState.isRootMoving || !dragState.isRootLocked) {
            return TreeMoveResult.OK;
        }
        PearlTree pearlTree2 = dragState.rootTree;
        TreeNode rootNode = pearlTree != null ? pearlTree.getRootNode() : null;
        AssociationUser associationUser = null;
        if (rootNode == null || (pearlTree2 != null && !pearlTree2.equals(rootNode.getReferencedModel()))) {
            if (pearlTree2 != null) {
                associationUser = pearlTree2.getOwnerAccount();
            }
            if (associationUser.isPrivacyEnforced()) {
                if (!associationUser.rights.canMoveOutside()) {
                    Iterator it = dragState.manipulatedNodes.iterator();
                    while (it.hasNext()) {
                        if (((ControllerNode) it.next()) instanceof RootFolderNode) {
                            return TreeMoveResult.NO_PEARLTREE_OUTSIDE_PRIVACY_ENFORCED_TEAM;
                        }
                    }
                }
            }
        }
        return TreeMoveResult.OK;
    }

    /**
     * Applies only with a locked drag root and a target whose root refers to a non-null model
     * other than the drag's root tree. An editable-in-place root whose owner lacks the
     * move-outside right blocks with NO_PEARL_OUTSIDE_TEAM unless the current user is the sender.
     * Otherwise an association status of 1 blocks, the message depending on isDragging, and any
     * other status is OK.
     */
    public static TreeMoveResult checkOutsideTeamRules(DragState dragState, TreeNode treeNode, PearlTree pearlTree) {
        boolean isCurrentUserSender = ActionPolicy.isCurrentUserSender(treeNode);
        if (dragState.isRootLocked) {
            if (!(pearlTree.getRootNode() == null || pearlTree.getRootNode().getReferencedModel() == null || pearlTree.getRootNode().getReferencedModel().equals(dragState.rootTree))) {
                if (!dragState.rootTree.isEditableInPlace() || isCurrentUserSender || treeNode.model.getOwnerAccount().rights.canMoveOutside()) {
                    if (TreeButtonModel.associationStatus(dragState.rootTree.getOwnerAccount()) != 1) {
                        return TreeMoveResult.OK;
                    }
                    if (dragState.isDragging) {
                        return TreeMoveResult.NO_PEARLTREE_OUTSIDE_TEAM;
                    }
                    return TreeMoveResult.NO_PEARL_OUTSIDE_TEAM;
                }
                return TreeMoveResult.NO_PEARL_OUTSIDE_TEAM;
            }
        }
        return TreeMoveResult.OK;
    }

    /**
     * Returns NO_SPACE_INTO_PUBLIC_TEAM only when the target is owned by the active user, at least
     * one pearl tree is being dragged, and the target is neither shared nor has a team id; every
     * other case is OK.
     */
    public static TreeMoveResult checkSpaceIntoPublicTeam(DragState dragState, PearlTree pearlTree) {
        HashSet hashSet = dragState.pearlTrees;
        if (!pearlTree.isOwnedByActiveUser() || hashSet == null || hashSet.size() <= 0 || pearlTree.isShared() || pearlTree.getTeamId() != null) {
            return TreeMoveResult.OK;
        }
        return TreeMoveResult.NO_SPACE_INTO_PUBLIC_TEAM;
    }

    /**
     * Only drags flagged with other roots are checked, and a target owned by the drag's common
     * root is always OK. A root-team owner gets its own result code.
     */
    public static TreeMoveResult checkTeamIntoTeam(DragState dragState, PearlTree pearlTree) {
        if (!dragState.hasOtherRoots || pearlTree.getOwnerId().equals(dragState.commonRoot)) {
            return TreeMoveResult.OK;
        }
        if (pearlTree.getOwnerAccount().isRootTeam()) {
            return TreeMoveResult.NO_TEAM_TO_THE_ROOT_TEAM;
        }
        return TreeMoveResult.NO_TEAM_IN_TEAM;
    }


    /**
     * Maps by enum ordinal, not by constant, so reordering or inserting TreeMoveResult constants
     * changes which string resource each result gets. Ordinals 0 and 1 and anything above 19
     * return -1.
     */
    public static int getMoveErrorMessage(TreeMoveResult treeMoveResult) {
        switch (treeMoveResult.ordinal()) {
            case 2:
                return 2131624105;
            case 3:
                return 2131624097;
            case 4:
                return 2131624099;
            case 5:
                return 2131624101;
            case 6:
                return 2131624102;
            case 7:
                return 2131624103;
            case 8:
                return 2131624104;
            case 9:
                return 2131624100;
            case 10:
                return 2131624089;
            case 11:
                return 2131624092;
            case 12:
                return 2131624091;
            case 13:
                return 2131624095;
            case 14:
                return 2131624098;
            case 15:
                return 2131624093;
            case 16:
                return 2131624096;
            case 17:
                return 2131624094;
            case 18:
                return 2131624090;
            case 19:
                return 2131624088;
            default:
                return -1;
        }
    }

    /**
     * Returns a new list filled by fillPanelConfig; fillPanelConfig clears the list first, so
     * refilling an existing list never duplicates entries.
     */
    public static ActionList createPanelConfig(TreeNode treeNode, Activity activity) {
        ActionList actionList = new ActionList();
        fillPanelConfig(actionList, treeNode, activity);
        return actionList;
    }

    public static void fillPanelConfig(ActionList actionList, TreeNode treeNode, Activity activity) {
        actionList.actions.clear();
        // The first action is the one whose position and size are computed below; the others only
        // carry labels and ratio values.
        Action action = new Action(2);
        actionList.add(action);
        Action action2 = new Action(4);
        action2.labelId = R.id.panel_button_label_delete;
        actionList.add(action2);
        Action action3 = new Action(5);
        action3.labelId = R.id.pie_menu_label_main;
        action3.startRatio = 0.3f;
        actionList.add(action3);
        Action action4 = new Action(5);
        action4.labelId = R.id.pie_menu_label_share;
        action4.startRatio = 0.6f;
        action4.endRatio = 0.4f;
        actionList.add(action4);
        action.position = getAnimationPosition(treeNode);
        float f2 = 0.0f;
        ControllerNode renderer;
        float animationScale;
        // A null node or a node with no renderer leaves the scale at 0, which makes both computed
        // sizes 0.
        if (treeNode != null && (renderer = treeNode.getRenderer()) != null) {
            animationScale = getAnimationScale(PageNode.asPageNode((FollowerSectionApi) renderer.viewState.sectionRef));
        } else {
            animationScale = 0.0f;
        }
        Resources resources = activity.getResources();
        float dimensionPixelOffset = (float) resources.getDimensionPixelOffset(R.dimen.open_panel_position_fixed_X);
        float dimensionPixelOffset2 = (float) resources.getDimensionPixelOffset(R.dimen.open_panel_position_fixed_Y);
        // The activity must contain the empty-space touch layer, otherwise getWidth throws
        // NullPointerException. Its current width and height are read, so values before layout are
        // 0.
        View findViewById = activity.findViewById(R.id.empty_space_touch_layer);
        float width = (float) findViewById.getWidth();
        float height = (float) findViewById.getHeight();
        if (useScaledOffset) {
            f2 = animationScale / ((width / dimensionPixelOffset) - 2.0f);
        }
        // Width is scale + 2 × offset and height is scale + 2 × (Y offset × scale / layer height).
        // For scale 100, a 1000 × 800 layer and X, Y offsets 50 and 40, the offset is 100 / (20 −
        // 2) ≈ 5.56 when useScaledOffset is set, giving about 111.1 by 110.
        action.size = new Size((2.0f * f2) + animationScale, ((dimensionPixelOffset2 * animationScale) / height) * 2.0f + animationScale);
    }

    public static int getViewCenterX(View view, int width) {
        // width is the view's width as supplied by the caller. Integer halving drops an odd pixel.
        int halfWidth = width / 2;
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        return iArr[0] + halfWidth;
    }

    /**
     * A non-empty title is trimmed, so an all-space title returns an empty string rather than the
     * fallback. Without a title, the localized label is used when an activity exists, else the
     * fixed text "untitled".
     */
    public static String getNodeName(PageModel pageModel) {
        String pageTitle = pageModel.pageTitle;
        if (pageTitle != null && !pageTitle.isEmpty()) {
            return pageModel.pageTitle.trim();
        }
        Context currentActivity = SessionManager.instance.currentActivity;
        if (currentActivity != null) {
            return currentActivity.getResources().getString(R.string.node_with_title_label);
        }
        return "untitled";
    }

    public static Task completedTask(Object result) {
        // The returned Task already holds the result, so isComplete is true and awaitTask returns
        // it without waiting.
        Task task = new Task();
        task.setResult(result);
        return task;
    }

    /**
     * Valid when 0 <= start <= end <= size. The message names the first bad bound: start out of
     * range, then end out of range, then end before start. For example, start 2, end 1 and size 5
     * report that end index 1 must not be less than start index 2.
     */
    public static void checkStartEndIndex(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            if (start < 0 || start > size) {
                throw new IndexOutOfBoundsException(formatIndexMessage("start index", start, size));
            } else if (end >= 0 && end <= size) {
                throw new IndexOutOfBoundsException(AppUtils.formatMessage("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start)));
            } else {
                throw new IndexOutOfBoundsException(formatIndexMessage("end index", end, size));
            }
        }
    }

    public static boolean isTraceEnabled() {
        // API 29 and later ask TracingSupport. Older releases call the hidden Trace.isTagEnabled
        // through reflection with the app trace tag and keep both in static fields after the first
        // successful lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return TracingSupport.isEnabled();
        }
        try {
            if (sIsTagEnabledMethod == null) {
                sTraceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                sIsTagEnabledMethod = Trace.class.getMethod("isTagEnabled", new Class[]{Long.TYPE});
            }
            return ((Boolean) sIsTagEnabledMethod.invoke(null, new Object[]{Long.valueOf(sTraceTagApp)})).booleanValue();
        } catch (Exception e) {
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
            return false;
        }
    }

    public static File getLogFile(Context context) {
        // Names the file log.log in the external directory that StorageUtils assigns to the LOG
        // content type.
        return new File(StorageUtils.getExternalDirFor(context, ContentType.LOG), "log.log");
    }

    /**
     * The current page's child count picks the screen: 255 or more opens the collection-full
     * screen with full set true, and fewer than 250 (or no current page) opens the add flow. 250
     * to 254 opens the collection-full screen with full false; 252 children, for instance, takes
     * that path. Both full screens get one delete-labelled action.
     */
    public static void openAddItemFragment(BaseFragmentActivity baseFragmentActivity, Point2 point2) {
        SessionManager instance = SessionManager.instance;
        PearlTree e = instance.eventBus.getCurrentPage();
        NavigationDispatcher executor = instance.executor;
        if (e != null && e.countChildren() >= 255) {
            CollectionFullController collectionFullController = new CollectionFullController("CollectionFullFragment", ActionList.empty());
            collectionFullController.full = true;
            ActionList actionList = collectionFullController.animParams;
            Action action = new Action(4);
            action.labelId = R.id.panel_button_label_delete;
            actionList.add(action);
            collectionFullController.setAnimParams(actionList);
            executor.pushFragmentController(baseFragmentActivity, collectionFullController);
        } else if (e == null || e.countChildren() < 250) {
            executor.showVelnoLix(baseFragmentActivity, new AddModel(AddOption.ADD), new AddDealer(), point2, false);
        } else {
            CollectionFullController collectionFullController2 = new CollectionFullController("CollectionFullFragment", ActionList.empty());
            collectionFullController2.full = false;
            ActionList actionList2 = collectionFullController2.animParams;
            Action action2 = new Action(4);
            action2.labelId = R.id.panel_button_label_delete;
            actionList2.add(action2);
            collectionFullController2.setAnimParams(actionList2);
            executor.pushFragmentController(baseFragmentActivity, collectionFullController2);
        }
    }

    public static ActionMode.Callback wrapActionModeCallback(ActionMode.Callback callback, TextView textView) {
        // Wraps only on API 26 and 27 (O and O_MR1). A null callback, or one already wrapped, is
        // returned unchanged, so repeated calls never nest wrappers.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1 || (callback instanceof ActionModeCallbackWrapper) || callback == null) {
            return callback;
        }
        return new ActionModeCallbackWrapper(callback, textView);
    }

    /**
     * The larger of the two ratios makes both sides reach at least i before flooring, so the image
     * covers an i × i square. For example, 200 × 100 with i = 50 gives ratio 0.5 and 100 × 50.
     */
    public static Bitmap scaleToFillBitmap(Bitmap bitmap, int i) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        PearlUtils.toLogString("source size", Integer.valueOf(width), Integer.valueOf(height));
        float max = Math.max(((float) i) / ((float) width), ((float) i) / ((float) height));
        PearlUtils.toLogString("scale ratio", Float.valueOf(max));
        int floor = (int) Math.floor((double) (((float) width) * max));
        int floor2 = (int) Math.floor((double) (((float) height) * max));
        PearlUtils.toLogString("target size", Integer.valueOf(floor), Integer.valueOf(floor2));
        return Bitmap.createScaledBitmap(bitmap, floor, floor2, false);
    }

    /**
     * Takes the smaller ratio capped at 1, so the image fits in i × i and is never enlarged: 200 ×
     * 100 with i = 50 gives 50 × 25, and 40 × 30 keeps its size. A very thin image can floor a
     * side to 0, which createScaledBitmap rejects with IllegalArgumentException.
     */
    public static Bitmap scaleDownBitmap(Bitmap bitmap, int i) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float min = Math.min(Math.min(((float) i) / ((float) width), ((float) i) / ((float) height)), 1.0f);
        PearlUtils.toLogString("scaling ratio", Float.valueOf(min));
        int floor = (int) Math.floor((double) (((float) width) * min));
        int floor2 = (int) Math.floor((double) (((float) height) * min));
        PearlUtils.toLogString("target size", Integer.valueOf(floor), Integer.valueOf(floor2));
        return Bitmap.createScaledBitmap(bitmap, floor, floor2, false);
    }

    public static Bitmap cropToSquare(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int min = Math.min(width, height);
        // Crops the centered square of the shorter side: a 300 × 200 bitmap gives 200 × 200
        // starting at x 50, y 0; an odd difference puts the extra pixel on the right or bottom.
        return Bitmap.createBitmap(bitmap, (width - min) / 2, (height - min) / 2, min, min);
    }

    /** Writes a field header with a placeholder length; returns the position where the field data starts. */
    public static int beginParcelField(Parcel parcel, int fieldId) {
        // OR-ing with -65536 sets the upper 16 bits to all ones, so fieldId must fit in the low 16
        // bits. The packed length that writeTwoInts places in that half is all ones here, and the
        // real length goes in the next int, written as 0 for now. For fieldId 3 the header int is
        // 0xFFFF0003.
        parcel.writeInt(fieldId | -65536);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void writeBundleField(Parcel parcel, int fieldId, Bundle bundle) {
        // A null bundle writes nothing, so the field is simply absent; the string and parcelable
        // writers below do the same.
        if (bundle == null) {
            return;
        }
        int beginParcelField = beginParcelField(parcel, fieldId);
        parcel.writeBundle(bundle);
        endParcelField(parcel, beginParcelField);
    }

    /** Goes back and fills in the length of the field started at the given position. */
    public static void endParcelField(Parcel parcel, int start) {
        int dataPosition = parcel.dataPosition();
        // start − 4 is the placeholder int written by beginParcelField. The stored length counts
        // only the body, so a body from position 108 to 140 writes 32 at 104, and the position is
        // then restored to the end.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(dataPosition - start);
        parcel.setDataPosition(dataPosition);
    }

    public static void writeStringField(Parcel parcel, int fieldId, String value) {
        if (value == null) {
            return;
        }
        int beginParcelField = beginParcelField(parcel, fieldId);
        parcel.writeString(value);
        endParcelField(parcel, beginParcelField);
    }

    public static void writeTwoInts(Parcel parcel, int i, int i2) {
        // Packs i into the low 16 bits and i2 into the high 16, so (3, 8) becomes 0x00080003. i
        // must lie in 0 to 65535, or its bits spill into i2's half.
        parcel.writeInt(i | (i2 << 16));
    }

    public static void writeParcelableField(Parcel parcel, int fieldId, Parcelable parcelable, int flags) {
        if (parcelable == null) {
            return;
        }
        int beginParcelField = beginParcelField(parcel, fieldId);
        parcelable.writeToParcel(parcel, flags);
        endParcelField(parcel, beginParcelField);
    }

    /**
     * Writes the element count, then for each element either 0 for null, or an int followed by the
     * element body. The int is first written as 1 and then overwritten with the body's byte
     * length, so an element writing 12 bytes leaves 12 followed by those bytes.
     */
    public static void writeParcelableArrayField(Parcel parcel, int fieldId, Parcelable[] parcelableArr, int flags) {
        if (parcelableArr == null) {
            return;
        }
        int beginParcelField = beginParcelField(parcel, fieldId);
        int length = parcelableArr.length;
        parcel.writeInt(length);
        for (int i3 = 0; i3 < length; i3++) {
            Parcelable parcelable = parcelableArr[i3];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                int dataPosition = parcel.dataPosition();
                parcel.writeInt(1);
                int dataPosition2 = parcel.dataPosition();
                parcelable.writeToParcel(parcel, flags);
                int dataPosition3 = parcel.dataPosition();
                parcel.setDataPosition(dataPosition);
                parcel.writeInt(dataPosition3 - dataPosition2);
                parcel.setDataPosition(dataPosition3);
            }
        }
        endParcelField(parcel, beginParcelField);
    }

    /**
     * Assumes a completed task: success returns the result, cancellation throws
     * CancellationException, and any other failure is wrapped in ExecutionException with the
     * task's exception as cause.
     */
    public static Object getTaskResult(Task task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        if (task.canceled) {
            throw new CancellationException("Task is already canceled");
        }
        throw new ExecutionException(task.getException());
    }
}
