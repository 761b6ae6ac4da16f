/*
 * Decides which node actions the UI may offer for a tree node, and holds a set of unrelated static
 * helpers. isActionAvailable is the hub: it rejects disabled nodes and locked textbook pages,
 * switches on the NodeAction ordinal and delegates to small predicates such as canShare,
 * canEditPearl, getButtonState or canAcceptInvitation. Most of these read the node's tree through
 * SpaceProvider and the signed-in user from SessionManager.instance. Some read caches filled
 * elsewhere, such as the connection statuses in instance.firstPanel, so the answer for the same
 * node can change between calls. The other helpers cover a QR code encoder producing a BitMatrix,
 * a downscaling stack blur with a brightness offset, URL builders for logos and backgrounds,
 * candidacy dialogs and notification analytics logging.
 */
package app.util2;

import app.premium.PremiumBackgroundTask;

import app.metrics.proto.TransportTask;

import app.rights.RestrictionUtils;

import app.analytics.AnalyticsConnector;

import app.platform.AppRegistry;

import app.tree.TeamInfo;

import app.loader.EditorsLoader;

import app.background.BackgroundTask;

import app.loader.TextbookState;
import app.loader.RequestQueue;

import app.tree.SpaceProvider;
import app.tree.NodeId;
import app.tree.LogoSource;
import app.tree.SubscriptionNotification;
import app.tree.DecisionNode;
import app.tree.TreeNode;
import app.tree.PageModel;
import app.tree.PageNode;
import app.tree.EditablePage;
import app.tree.PearlTree;
import app.tree.AbstractNoteNode;
import app.tree.ItemType;
import app.tree.PositionedItem;
import app.tree.RootNode;
import app.tree.AssociationUser;
import app.tree.InboxTree;
import app.tree.SpaceTree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.fragment.app.G_2;

import com.lansano.api.amf.ajax.medals.MedalTextbookAmf;
import com.lansano.api.amf.ajax.medals.MedalsAmf;
import com.lansano.api.amf.mobile.DecisionInfoAmf;
import com.lansano.api.amf.note.MyNetworkItemAmf;
import com.lansano.api.amf.note.NotifAmf;
import com.lansano.pearldroid.application.PearlDroidApplication;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import app.util2.AppUtils;
import app.config.Features;
import app.core.SessionManager;
import app.core.CacheHolder;
import app.core.Density;
import app.core.ScreenSize;
import app.core.PreferenceStore;
import amf.service.AmfBridge;
import app.database.PearlUtils;
import app.action.NodeAction;
import app.result.ResultCode;
import app.result.RequestState;
import app.result.TeamRequestManager;
import app.team.CandidacyState;
import app.state.UserSpaces;
import app.state.RelationStatus;
import app.activity.BaseFragmentActivity;
import app.dorveto.PictureLogoTask;
import app.dorveto.LogoCallback;
import app.pincode.MessageDialog;
import pincode.ConfirmListener;
import app.callbacks.MultiCallback;
import dismiss.DismissHandler;
import app.promo.Dispatcher;
import app.click.ActionClickListener;
import app.cdn.CdnUrls;
import model.ContentType;
import actions.ActionList;
import app.assertions.Assertions;
import web.UrlParser;
import app.media.ImageFormats;
import image.loader.ImageCallback;
import nodeinfo.NodeInfo;
import support.CodegenUtils;
import common.ViewFields;
import common.ECBlock;
import barcode.writer.EncodeHintType;
import barcode.writer.WriterException;
import barcode.common.BitArray;
import barcode.common.BitMatrix;
import barcode.common.CharacterSetEci;
import barcode.common.StringUtils;
import app.ecc.reedsolomon.GenericGF;
import app.ecc.reedsolomon.GenericGFPoly;
import app.encoding.EncodingMode;
import barcode.format.ErrorCorrectionLevel;
import barcode.format.Version;
import barcode.format.ECBlocks;
import barcode.qrcode.ByteMatrix;
import barcode.qrcode.BlockPair;
import barcode.qrcode.Encoder;
import barcode.qrcode.MatrixUtil;
import barcode.qrcode.ResultNode;
import app.dispatch.TaskDispatcher2;
import app.dispatch3.MultiTypeWorker;
import app.eci.EciTable;
import common.KeyEventTracker;
import app.geometry.Rectangle;
import app.geometry.Size;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public abstract class ActionPolicy
{
    public static Context appContext;
    /**
     * Handle that removePreference edits; nothing here assigns it, so it has to be set before that
     * method is called.
     */
    public static SharedPreferences preferences;
    public static boolean isDebug;
    public static Method cachedMethod;

	/**
	 * The class is abstract, so any instance is a subclass; this base version offers no items, and
	 * getTitle below likewise offers no title.
	 */
	public List getItems()
	{
		return null;
	}

	public String getTitle()
	{
		return null;
	}

    /**
     * Keeps the number after the only underscore, or the whole id when there is none: "7_345" and
     * "345" both give NodeId 345. Null input, or an id that splits into three or more parts such
     * as "1_2_3", gives null. A part that is not a number makes Long.valueOf throw
     * NumberFormatException, and split drops trailing empty parts, so "345_" is read as "345".
     */
    public static NodeId parseTreeId(String id)
    {
        if(id==null)
            return null;
        String[] split = id.split("_");
        if(split.length==1)
        {
            return new NodeId(Long.valueOf(split[0]));
        }
        else if(split.length==2)
        {
            return new NodeId(Long.valueOf(split[1]));
        }
        return null;
    }

    /**
     * True only when isActionAvailable passes with no secondary action and AppUtils.getAccessLevel
     * returns exactly 1 for this node and action. Both values are computed before they are
     * combined, so the access lookup runs even when the action is already unavailable.
     */
    public static boolean isActionEnabled(TreeNode node, NodeAction action)
    {
        boolean result = false;
        boolean actionAllowed = isActionAvailable(action, node, null);
        boolean flagAvailable = AppUtils.getAccessLevel(node, action) == 1;
        result = actionAllowed && flagAvailable;
        return result;
    }

    /**
     * A null or disabled node is never owned. For a SpaceProvider the model must be authored, must
     * not be the current user's root, and the tree must fail the test chosen by isRootAllowed:
     * isOwnedAndEditable when true, isAssociationRoot when false. Any other node only needs an
     * authored model. Used by ordinals 41, 42, 49, 87 and 89 of isActionAvailable.
     */
    public static boolean isOwnedAndEditable(TreeNode node, boolean isRootAllowed)
    {
        if (node!=null && !node.disabled)
        {
            PearlTree model = node.model;
            if(node instanceof SpaceProvider)
            {
                PearlTree tree = ((SpaceProvider) node).getTree();
                boolean isAuthor = model.isAuthor();
                boolean isCurrentUserRoot = model.isCurrentUserRoot();
                final boolean isAssociationRootOrRootAllowed = isRootAllowed
                        ? tree.isOwnedAndEditable()
                        : tree.isAssociationRoot();
                if(!isAuthor || isCurrentUserRoot || isAssociationRootOrRootAllowed)
                {
                    return false;
                }
            }
            else if(!model.isAuthor())
            {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * True when the model is not the current user's root and the node is draggable; feeds ordinals
     * 13, 14, 15 and 87 of isActionAvailable.
     */
    public static boolean isEditableNode(TreeNode node)
    {
    	boolean result = !node.model.isCurrentUserRoot();
    	result = result && node.isDraggable();

    	return result;
    }

    /** Whether action may be offered for node, with no secondary action. */
    public static boolean isAllowed(TreeNode node, NodeAction action)
    {
        return isActionAvailable(action, node, null);
    }

    /**
     * secondaryAction is read only by ordinals 68 and 69, which also require that action and check
     * it with a null secondary action, so the recursion stops after one level. Every case ends one
     * of two ways: "break evaluation" keeps result as the case left it, false unless set; a plain
     * "break" leaves the switch so result becomes available, which stays true except where
     * ordinals 6 and 7 clear it.
     */
    public static boolean isActionAvailable(NodeAction action, TreeNode node, NodeAction secondaryAction)
    {
        SessionManager instance = SessionManager.instance;
        UserSpaces user = instance.currentUser;
        // The user's space visibility is read once up front for ordinals 58 to 61, before the
        // disabled test.
        boolean spaceVisible = user.isSpaceVisible();
        boolean disabled = node.disabled;
        boolean result = false;
        if(!disabled)
        {
            // A page whose browse cache holds a TextbookState for a locked textbook blocks every
            // action, before limited mode or the switch is looked at; the cached value is cast
            // directly, so it has to be a TextbookState.
            if(node.asPageNode() != null && node.asPageNode().getBrowseCache() != null)
            {
                Object value = node.asPageNode().getBrowseCache().value;
                if(value != null)
                {
                    TextbookState state = (TextbookState) value;
                    if(state.textbook != null && state.isLocked)
                    {
                        return false;
                    }
                }
            }
            // Labelled block: leaving it with "break evaluation" skips the result = available
            // assignment at the end of the else branch.
            evaluation:
            {
                // In limited mode only ordinals 29 and 87 can pass, and only for a page node whose
                // page kind is a system type; every other ordinal gives false.
                if(node.limitedMode)
                {
                    int ordinal = action.ordinal();
                    if(ordinal == 29 || ordinal == 87)
                    {
                        EditablePage pageNode = node.asPageNode();
                        if(pageNode != null)
                        {
                            result = PageModel.isSystemType(pageNode.pageModel.kind);
                        }
                    }
                }
                else
                {
                    // cases follow the NodeAction ordinals
                    int ordinal = action.ordinal();
                    RelationStatus accepted = RelationStatus.ACCEPTED;
                    PearlTree tree = null;
                    boolean available = true;
                    boolean flag;
                    switch (ordinal)
                    {
                        // Non-page nodes give false. Premium level 20 or more seeds result with
                        // true, then it must survive the tests for not the user's root, a kind
                        // that is not read-only, a page that is not deleted and an editable node.
                        // With premium level 10, result stays false whatever the page.
                        case 0:
                        {
                            if(node instanceof PageNode)
                            {
                                if(instance.currentUser.getPremiumLevel().level >= 20)
                                {
                                    result = true;
                                }
                                boolean notRoot = !node.model.isCurrentUserRoot() & result;
                                PageModel page = ((PageNode) node).page;
                                result = notRoot & !PageModel.isReadOnlyType(page.kind) & !page.isDeleted() & node.isEditable();
                            }
                            break evaluation;
                        }
                        // Applies only to a SpaceProvider whose model is authored and whose tree
                        // is owned and editable; result then becomes the inverse of
                        // hasEducationSpace. When the current user is null, result is still false
                        // before the XOR and ends true.
                        case 1:
                        {
                            boolean ownedAndEditable;
                            if(node instanceof SpaceProvider)
                            {
                                PearlTree spaceTree = ((SpaceProvider) node).getTree();
                                boolean isAuthor = node.model.isAuthor();
                                boolean editable = spaceTree.isOwnedAndEditable();
                                ownedAndEditable = isAuthor && editable;
                            }
                            else
                            {
                                ownedAndEditable = false;
                            }
                            if(ownedAndEditable)
                            {
                                UserSpaces currentUser = instance.currentUser;
                                if(currentUser != null)
                                {
                                    result = currentUser.hasEducationSpace();
                                }
                                result ^= true;
                            }
                            break evaluation;
                        }
                        // Available only on a SpaceProvider whose model is authored and whose tree
                        // is owned and editable; any other node gives false.
                        case 2:
                        case 3:
                            if(node instanceof SpaceProvider)
                            {
                                PearlTree spaceTree = ((SpaceProvider) node).getTree();
                                boolean isAuthor = node.model.isAuthor();
                                boolean editable = spaceTree.isOwnedAndEditable();
                                if(isAuthor && editable)
                                {
                                    break;
                                }
                            }
                            break evaluation;
                        case 4:
                            result = isOwnerNotDeleted(node);
                            break evaluation;
                        // Needs isVisibleForUser; a node with zero items is refused unless
                        // Features.limited is set, and under that flag an empty node can still
                        // pass.
                        case 5:
                            flag = isVisibleForUser(node);
                            if(AppUtils.getItemCount(node) == 0 && !Features.limited)
                            {
                                break evaluation;
                            }
                            result = flag;
                            break evaluation;
                        // available is cleared for an invisible node, an unauthored model, a
                        // decision node or Features.limited. A node with one or more items is
                        // refused outright, so only an empty node can reach result = available.
                        case 6:
                        {
                            boolean isAuthor = node.model.isAuthor();
                            if(!isVisibleForUser(node) || !isAuthor || node.isDecisionNode() || Features.limited)
                            {
                                available = false;
                            }
                            if(AppUtils.getItemCount(node) > 0)
                            {
                                break evaluation;
                            }
                            break;
                        }
                        // Counterpart of ordinal 6: available is cleared when the node is
                        // invisible, when it is authored and not a decision node, under
                        // Features.limited, or when bookmarked. A node with items is refused
                        // outright, as in ordinal 6.
                        case 7:
                        {
                            boolean isAuthor = node.model.isAuthor();
                            if(!isVisibleForUser(node) || isAuthor && !node.isDecisionNode() || Features.limited || node.isBookmarked())
                            {
                                available = false;
                            }
                            if(AppUtils.getItemCount(node) > 0)
                            {
                                break evaluation;
                            }
                            break;
                        }
                        case 8:
                            result = isVisibleForUser(node);
                            break evaluation;
                        case 9:
                        {
                            // Only a SpaceProvider whose tree is not removed, is owned and
                            // editable, and is not the current user's root can get past this
                            // point.
                            if(node instanceof SpaceProvider)
                            {
                                PearlTree model = node.model;
                                PearlTree spaceTree = ((SpaceProvider) node).getTree();
                                boolean removed = spaceTree.isRemoved();
                                boolean isCurrentUserRoot = model.isCurrentUserRoot();
                                boolean editable = spaceTree.isOwnedAndEditable();
                                if(!removed && editable && !isCurrentUserRoot)
                                {
                                    NodeId teamId = spaceTree.getOwnerAccount().getUser().key;
                                    RequestQueue statuses = instance.firstPanel;
                                    // An unknown connection status (keyed by the owner) is requested in the background, and
                                    // the action stays unavailable until a later call finds the
                                    // status cached.
                                    if(statuses.hasResult(teamId))
                                    {
                                        // The cache is read as a HashMap keyed by the owner's
                                        // NodeId; a cached null status equals neither ACCEPTED nor
                                        // PENDING, so it lets the action through.
                                        RelationStatus status = (RelationStatus) ((HashMap) statuses.cache).get(teamId);
                                        boolean isAccepted = accepted.equals(status);
                                        boolean isPending = RelationStatus.PENDING.equals(status);
                                        // Allowed only when the relation with the owner is
                                        // neither accepted nor pending, and not on a decision
                                        // node.
                                        if(!isAccepted && !isPending && !node.isDecisionNode())
                                        {
                                            break;
                                        }
                                    }
                                    else
                                    {
                                        statuses.loadConnectionStatus(teamId);
                                    }
                                }
                            }
                            break evaluation;
                        }
                        // These ordinals are available on every enabled node outside limited mode,
                        // subject only to the team-group check after the switch.
                        case 10:
                        case 11:
                        case 12:
                        case 44:
                            break;
                        // Requires isEditableNode and an image source that
                        // ImageSourceType.isRestricted does not flag.
                        case 13:
                            if(isEditableNode(node) && !ImageSourceType.isRestricted(node))
                            {
                                break;
                            }
                            break evaluation;
                        // Requires isEditableNode and an enabled PageNode showing the user's own
                        // page; the ternary gives false for non-page or disabled nodes.
                        case 14:
                        case 15:
                            if(isEditableNode(node) && (!(node instanceof PageNode) || node.disabled ? false : ((PageNode) node).isOwnPage()))
                            {
                                break;
                            }
                            break evaluation;
                        case 16:
                        {
                            // The tree comes from a RootNode's own tree or a PositionedItem's
                            // model; other nodes give false. flag needs an authored tree that is
                            // not the user's root and has either a background URL or an owner
                            // whose team has a name. On the current team tree result starts false
                            // and is only ANDed with flag unless the owner's restriction group is
                            // 3, so only group 3 can pass; elsewhere result is flag.
                            boolean isCurrentUserRoot = node.model.isCurrentUserRoot();
                            if(node instanceof RootNode)
                            {
                                tree = ((RootNode) node).tree;
                            }
                            else if(node instanceof PositionedItem)
                            {
                                tree = node.model;
                            }
                            if(tree != null)
                            {
                                boolean hasName = tree.getBackgroundUrl() == null
                                        && (tree.getOwnerAccount() == null || tree.getOwnerAccount().getTeam() == null || tree.getOwnerAccount().getTeam().name == null) ? false : true;
                                if(tree.isAuthor() && !isCurrentUserRoot && hasName)
                                {
                                    flag = true;
                                }
                                else
                                {
                                    flag = false;
                                }
                                if(tree.isCurrentTeamTree())
                                {
                                    if(RestrictionUtils.getRestrictionGroup(tree.getOwnerAccount()) == 3)
                                    {
                                        result = true;
                                        result &= flag;
                                    }
                                    else
                                    {
                                        result &= flag;
                                    }
                                }
                                else
                                {
                                    result = flag;
                                }
                            }
                            break evaluation;
                        }
                        // All six ordinals share canUndo's authorship test.
                        case 17:
                        case 23:
                        case 24:
                        case 25:
                        case 26:
                        case 27:
                            result = canUndo(node);
                            break evaluation;
                        case 18:
                            result = canEditContent(node);
                            break evaluation;
                        case 19:
                            result = canEditPage(node);
                            break evaluation;
                        case 21:
                        case 22:
                        {
                            // Blocked items are refused. A RootNode is judged on its own tree and
                            // a PositionedItem on the node's model: it must be authored and, when
                            // it is the current team tree, its owner's restriction group must be
                            // 3. The node's model must also not be the current user's root; other
                            // node types give false.
                            if(node.isBlockedItem())
                            {
                                break evaluation;
                            }
                            boolean isCurrentUserRoot = node.model.isCurrentUserRoot();
                            if(node instanceof RootNode)
                            {
                                PearlTree rootTree = ((RootNode) node).tree;
                                boolean isAuthor = rootTree.isAuthor();
                                if((rootTree.isCurrentTeamTree() ? isAuthor & RestrictionUtils.getRestrictionGroup(rootTree.getOwnerAccount()) == 3 : isAuthor) && !isCurrentUserRoot)
                                {
                                    break;
                                }
                                break evaluation;
                            }
                            if(node instanceof PositionedItem)
                            {
                                PearlTree model = node.model;
                                boolean isAuthor = model.isAuthor();
                                if((model.isCurrentTeamTree() ? isAuthor & RestrictionUtils.getRestrictionGroup(model.getOwnerAccount()) == 3 : isAuthor) && !isCurrentUserRoot)
                                {
                                    break;
                                }
                            }
                            break evaluation;
                        }
                        case 28:
                        {
                            // Only an enabled PageNode that is not a textbook, answered by
                            // isOwnPage; ordinal 29 below is the same test for textbook pages.
                            if(!(node instanceof PageNode) || node.disabled)
                            {
                                break evaluation;
                            }
                            PageNode pageNode = (PageNode) node;
                            if(pageNode.page.isTextbook())
                            {
                                break evaluation;
                            }
                            result = pageNode.isOwnPage();
                            break evaluation;
                        }
                        case 29:
                        {
                            if(!(node instanceof PageNode) || node.disabled)
                            {
                                break evaluation;
                            }
                            PageNode pageNode = (PageNode) node;
                            if(!pageNode.page.isTextbook())
                            {
                                break evaluation;
                            }
                            result = pageNode.isOwnPage();
                            break evaluation;
                        }
                        // A publishable node gets this action only while it has neither an
                        // acceptable invitation nor a pending decision.
                        case 30:
                            if(isPublishable(node))
                            {
                                refreshDecisionInfo(node);
                                if(!canAcceptInvitation(node) && !hasDecisionPending(node))
                                {
                                    break;
                                }
                            }
                            break evaluation;
                        case 31:
                        case 32:
                            // Same rule as ordinal 30, with isAcceptableInvite as the entry test
                            // instead of isPublishable.
                            if(isAcceptableInvite(node))
                            {
                                refreshDecisionInfo(node);
                                if(!canAcceptInvitation(node) && !hasDecisionPending(node))
                                {
                                    break;
                                }
                            }
                            break evaluation;
                        case 33:
                            refreshDecisionInfo(node);
                            // Available when any one of the four holds: an acceptable invitation,
                            // a pending decision, publishability or an acceptable invite.
                            if(!canAcceptInvitation(node) && !hasDecisionPending(node) && !isPublishable(node) && !isAcceptableInvite(node))
                            {
                                break evaluation;
                            }
                            break;
                        case 34:
                            result = canAcceptInvitation(node);
                            break evaluation;
                        case 35:
                            // result is never set in this case, so ordinal 35 always gives false.
                            refreshDecisionInfo(node);
                            break evaluation;
                        case 36:
                            result = hasDecisionPending(node);
                            break evaluation;
                        case 37:
                            result = isTreeAvailable(node);
                            break evaluation;
                        case 38:
                        {
                            boolean isDecision = node instanceof DecisionNode;
                            if(isDecision)
                            {
                                DecisionNode decisionNode = (DecisionNode) node;
                                PearlTree decisionTree = decisionNode.tree;
                                // Closed trees whose c0_2.typeCode rank value is 14 are allowed at once.
                                // Otherwise any one of the checks below is enough.
                                if(c0_2.typeCode(decisionNode.item.rank) == 14 && decisionTree.isClosed())
                                {
                                    break;
                                }
                            }
                            // Nodes that are not decision nodes skip the shortcut above and can
                            // still pass through isPublishable or isTreeAvailable.
                            refreshDecisionInfo(node);
                            if(!canAcceptInvitation(node) && !hasDecisionPending(node) && !isPublishable(node)
                                    && !(isDecision && c0_2.typeCode(((DecisionNode) node).item.rank) == 26)
                                    && !(isDecision && c0_2.typeCode(((DecisionNode) node).item.rank) == 6) && !isTreeAvailable(node))
                            {
                                break evaluation;
                            }
                            break;
                        }
                        case 39:
                        case 40:
                        {
                            // Pages and subscriptions owned by a team pass when the team exists
                            // and is visible or the user authored the item; with a non-team owner,
                            // result is the sender test. Other nodes that are neither root nor
                            // positioned are refused. Root and positioned nodes are read as
                            // SpaceProviders: for a team owner that is not a candidate result is
                            // still false when ANDed, so they give false; otherwise result is the
                            // sender test combined with a tree that is neither owned-and-editable
                            // nor the current team tree.
                            flag = isCurrentUserSender(node);
                            if(!(node instanceof RootNode) && !(node instanceof PositionedItem))
                            {
                                if(!(node instanceof PageNode) && !(node instanceof SubscriptionNotification))
                                {
                                    break evaluation;
                                }
                                AssociationUser owner = node.model.getOwnerAccount();
                                if(owner.isTeam())
                                {
                                    TeamInfo team = owner.getTeam();
                                    if(team != null && team.isVisible() || flag)
                                    {
                                        break;
                                    }
                                    break evaluation;
                                }
                                result = flag;
                                break evaluation;
                            }
                            PearlTree spaceTree = ((SpaceProvider) node).getTree();
                            AssociationUser owner = spaceTree.getOwnerAccount();
                            flag = (flag && !spaceTree.isOwnedAndEditable()) & !spaceTree.isCurrentTeamTree();
                            if(owner.isTeam() && !owner.isCandidate())
                            {
                                result &= flag;
                                break evaluation;
                            }
                            result = true;
                            result &= flag;
                            break evaluation;
                        }
                        case 41:
                            result = isOwnedAndEditable(node, true);
                            break evaluation;
                        case 42:
                            result = isOwnedAndEditable(node, false);
                            break evaluation;
                        case 43:
                            // Only a visible page outside an InboxTree; the answer is the page
                            // model's editable flag, and false when asPageNode gives null.
                            if(node.isPage() && !node.isHidden() && !(node.model instanceof InboxTree))
                            {
                                EditablePage pageNode = node.asPageNode();
                                if(pageNode != null)
                                {
                                    result = pageNode.pageModel.editable;
                                }
                            }
                            break evaluation;
                        case 45:
                            result = canSetPublic(node);
                            break evaluation;
                        case 46:
                            result = canSetPrivate(node);
                            break evaluation;
                        case 47:
                            // Blocked items and nodes that are not space providers are refused
                            // before the private-tree candidate test.
                            if(node.isBlockedItem() || !(node instanceof SpaceProvider))
                            {
                                break evaluation;
                            }
                            result = isPrivateTreeCandidate(node);
                            break evaluation;
                        case 48:
                            result = canDeleteNode(node);
                            break evaluation;
                        case 49:
                            result = isOwnedAndEditable(node, true);
                            break evaluation;
                        case 50:
                        case 51:
                            // Needs canLeaveTree and, for a SpaceProvider, a tree the user is not
                            // subscribed to; ordinal 54 below is the subscribed counterpart.
                            if(canLeaveTree(node) && (node instanceof SpaceProvider ? !((SpaceProvider) node).getTree().isSubscribed() : true))
                            {
                                break;
                            }
                            break evaluation;
                        case 52:
                        case 53:
                            // Available exactly when the node is hidden.
                            result = node.isHidden();
                            break evaluation;
                        case 54:
                            if(canLeaveTree(node) && (node instanceof SpaceProvider ? ((SpaceProvider) node).getTree().isSubscribed() : false))
                            {
                                break;
                            }
                            break evaluation;
                        case 55:
                        case 75:
                        case 76:
                        {
                            // Refuses blocked and non-space nodes; otherwise the tree's owner
                            // account must be a member, the tree must be owned by the active user,
                            // and the node must not be a decision node.
                            if(node.isBlockedItem() || !(node instanceof SpaceProvider))
                            {
                                break evaluation;
                            }
                            PearlTree spaceTree = ((SpaceProvider) node).getTree();
                            boolean ownedByActiveUser = spaceTree.isOwnedByActiveUser();
                            if(spaceTree.getOwnerAccount().isMember() && ownedByActiveUser && !node.isDecisionNode())
                            {
                                break;
                            }
                            break evaluation;
                        }
                        case 56:
                        {
                            // An editable decision node, one that is neither bookmarked nor
                            // read-only, passes at once. Otherwise the model must be an InboxTree
                            // or a SpaceTree whose space status is 2 or 5.
                            if(node.isDecisionNode() && !node.isBookmarked() && !node.readOnly)
                            {
                                break;
                            }
                            PearlTree model = node.model;
                            if(!(model instanceof InboxTree)
                                    && (!(model instanceof SpaceTree) || ((SpaceTree) model).spaceInfo.status != 2 && ((SpaceTree) model).spaceInfo.status != 5))
                            {
                                break evaluation;
                            }
                            break;
                        }
                        case 57:
                        {
                            // Only for a space provider the user neither owns nor authors, whose
                            // owner's status is already cached as ACCEPTED, and which is not a
                            // decision node. A cache miss gives false and, unlike ordinal 9, does
                            // not request the status.
                            if(!(node instanceof SpaceProvider))
                            {
                                break evaluation;
                            }
                            PearlTree spaceTree = ((SpaceProvider) node).getTree();
                            boolean isAuthor = spaceTree.isAuthor();
                            if(!spaceTree.isOwnedByActiveUser() && !isAuthor)
                            {
                                RequestQueue statuses = instance.firstPanel;
                                NodeId teamId = spaceTree.getOwnerAccount().getUser().key;
                                if(statuses.hasResult(teamId) && (RelationStatus) ((HashMap) statuses.cache).get(teamId) == accepted && !node.isDecisionNode())
                                {
                                    break;
                                }
                            }
                            break evaluation;
                        }
                        case 58:
                            // Needs canRequestShare, a space that is not visible and a node that
                            // is not hidden; ordinal 60 is the same request test with the space
                            // visible.
                            if(canRequestShare(node) && !spaceVisible && !node.isHidden())
                            {
                                break;
                            }
                            break evaluation;
                        case 59:
                            // Refused when the space is visible and the user is an admin, when the
                            // pearl cannot be edited, or when it can be shared directly; every
                            // other node is available.
                            if(spaceVisible && user.isAdmin() || !canEditPearl(node) || canShareDirectly(node))
                            {
                                break evaluation;
                            }
                            break;
                        case 60:
                            if(canRequestShare(node) && spaceVisible)
                            {
                                break;
                            }
                            break evaluation;
                        case 61:
                            // Needs canEditPearl while the user's space is visible.
                            if(canEditPearl(node) && spaceVisible)
                            {
                                break;
                            }
                            break evaluation;
                        case 62:
                        {
                            // Needs an editable node with a page. It passes when the page is
                            // editable and has a non-empty contributor list, or when the page is
                            // not deleted and its upload state is ItemType.USER_EDITED.
                            EditablePage pageNode = node.asPageNode();
                            if(!node.isEditable() || pageNode == null)
                            {
                                break evaluation;
                            }
                            PageModel page = pageNode.pageModel;
                            if(page.editable && page.hasContributors())
                            {
                                ArrayList contributors = page.contributors;
                                if(contributors != null && !contributors.isEmpty())
                                {
                                    break;
                                }
                            }
                            if(!page.isDeleted() && page.uploadState == ItemType.USER_EDITED)
                            {
                                break;
                            }
                            break evaluation;
                        }
                        case 63:
                        case 64:
                        case 66:
                            result = canShareDirectly(node);
                            break evaluation;
                        case 65:
                            // Needs isInvisibleCandidate on a node that is not hidden.
                            if(isInvisibleCandidate(node) && !node.isHidden())
                            {
                                break;
                            }
                            break evaluation;
                        case 67:
                            // Direct sharing must be possible while the node itself is not
                            // editable.
                            if(canShareDirectly(node) && !node.isEditable())
                            {
                                break;
                            }
                            break evaluation;
                        case 68:
                        {
                            // With a secondary action both the visible space and that action's
                            // availability are required; without one, the answer is the space
                            // visibility alone.
                            boolean visible = instance.currentUser.isSpaceVisible();
                            if(secondaryAction != null)
                            {
                                if(visible && isActionAvailable(secondaryAction, node, null))
                                {
                                    break;
                                }
                                break evaluation;
                            }
                            result = visible;
                            break evaluation;
                        }
                        case 69:
                        {
                            // Same shape as ordinal 68, keyed on the user not being an admin.
                            boolean expertMode = instance.currentUser.isAdmin();
                            if(secondaryAction != null)
                            {
                                if(!expertMode && isActionAvailable(secondaryAction, node, null))
                                {
                                    break;
                                }
                                break evaluation;
                            }
                            result = !expertMode;
                            break evaluation;
                        }
                        case 70:
                        case 72:
                            // Any getButtonState code other than NO_BUTTON makes these available,
                            // including TREE_CONTAINS_PRIVATE_TREE, TREE_CONTAINS_OTHER_SPACE and
                            // TARGET_TREE_CONTAINS_SUB_TEAM.
                            if(getButtonState(node) != ResultCode.NO_BUTTON)
                            {
                                break;
                            }
                            break evaluation;
                        case 71:
                        case 73:
                            result = canShowInviteAction(node);
                            break evaluation;
                        case 74:
                        {
                            // Reads the same owner and container flags as canShowInviteAction, but
                            // canInvite here requires a member owner and refuses readable
                            // subscriptions whose owner is not a candidate. The final test needs
                            // canInvite, a tree that is not private and a container whose owner is
                            // not a member. Since canInvite already implies a member owner, the
                            // middle clause reduces to a readable subscription, which canInvite
                            // only lets through when the owner is a candidate.
                            boolean ownerReadable;
                            boolean isSubscriptionReadable;
                            boolean containerReadable;
                            boolean isPrivate;
                            boolean canInvite;
                            if(node instanceof SpaceProvider)
                            {
                                PearlTree spaceTree = ((SpaceProvider) node).getTree();
                                boolean isCandidate = node.model.getOwnerAccount().getTeam() != null && node.model.getOwnerAccount().isCandidate();
                                ownerReadable = node.model.getOwnerAccount().isMember();
                                boolean isSubscription = node instanceof SubscriptionNotification;
                                isSubscriptionReadable = isSubscription && ownerReadable;
                                containerReadable = isSubscription && node.getContainerTree() != null && node.getContainerTree().getOwnerAccount() != null
                                        && node.getContainerTree().getOwnerAccount().isMember();
                                boolean readableSubscriptionNotCandidate = isSubscriptionReadable && !isCandidate;
                                boolean ownedNotCandidate = !spaceTree.isCurrentTeamTree() && spaceTree.isOwnedByActiveUser() && !isCandidate;
                                isPrivate = spaceTree.isPrivate();
                                if(!spaceTree.getOwnerAccount().isAssociation() || !spaceTree.isAssociationRoot())
                                {
                                    NodeId ownerId = spaceTree.getOwnerAccount().getOwnerId();
                                    // An owner id equal to the constant 80257 is refused; a null
                                    // owner id passes this part.
                                    canInvite = (ownerId == null || 80257L != ownerId.value) && spaceTree.getOwnerAccount().isActive() && !spaceTree.isInviteOnly()
                                            && !node.model.isCurrentUserRoot() && (!spaceTree.isHosted() || spaceTree.isSharedWithOthers())
                                            && !readableSubscriptionNotCandidate && !ownedNotCandidate && ownerReadable;
                                }
                                else
                                {
                                    canInvite = false;
                                }
                            }
                            else
                            {
                                canInvite = false;
                                ownerReadable = false;
                                containerReadable = false;
                                isSubscriptionReadable = false;
                                isPrivate = false;
                            }
                            if(canInvite && (isSubscriptionReadable || !ownerReadable) && !isPrivate && !containerReadable)
                            {
                                break;
                            }
                            break evaluation;
                        }
                        case 77:
                        {
                            // Refuses blocked and non-space nodes; needs a member owner, a tree
                            // owned by the active user, a node that is not a decision node, and
                            // either an association root or Features.limited. Ordinal 82 needs the
                            // opposite of that last part.
                            if(node.isBlockedItem() || !(node instanceof SpaceProvider))
                            {
                                break evaluation;
                            }
                            PearlTree spaceTree = ((SpaceProvider) node).getTree();
                            boolean ownedByActiveUser = spaceTree.isOwnedByActiveUser();
                            boolean readable = spaceTree.getOwnerAccount().isMember();
                            boolean associationRoot = spaceTree.isAssociationRoot();
                            boolean limited = Features.limited;
                            if(readable && ownedByActiveUser && !node.isDecisionNode() && (associationRoot || limited))
                            {
                                break;
                            }
                            break evaluation;
                        }
                        case 78:
                        {
                            // Only under Features.limited, for copyable space providers on the
                            // current team tree whose owner's restriction group is 3.
                            if(!Features.limited || !canCopy(node) || !(node instanceof SpaceProvider))
                            {
                                break evaluation;
                            }
                            PearlTree spaceTree = ((SpaceProvider) node).getTree();
                            if(spaceTree.isCurrentTeamTree() && RestrictionUtils.getRestrictionGroup(spaceTree.getOwnerAccount()) == 3)
                            {
                                break;
                            }
                            break evaluation;
                        }
                        case 79:
                            // Copyable space providers whose owner account is both suspended and
                            // deleted; ordinals 80, 81 and 85 take every other copyable space
                            // provider.
                            if(canCopy(node) && node instanceof SpaceProvider)
                            {
                                PearlTree spaceTree = ((SpaceProvider) node).getTree();
                                boolean suspended = spaceTree.getOwnerAccount().isSuspended();
                                boolean deleted = spaceTree.getOwnerAccount().isDeleted();
                                if(suspended && deleted)
                                {
                                    break;
                                }
                            }
                            break evaluation;
                        case 80:
                        case 81:
                        case 85:
                            if(canCopy(node) && node instanceof SpaceProvider)
                            {
                                PearlTree spaceTree = ((SpaceProvider) node).getTree();
                                boolean suspended = spaceTree.getOwnerAccount().isSuspended();
                                boolean deleted = spaceTree.getOwnerAccount().isDeleted();
                                if(!suspended || !deleted)
                                {
                                    break;
                                }
                            }
                            break evaluation;
                        case 82:
                        {
                            if(node.isBlockedItem() || !(node instanceof SpaceProvider))
                            {
                                break evaluation;
                            }
                            PearlTree spaceTree = ((SpaceProvider) node).getTree();
                            boolean ownedByActiveUser = spaceTree.isOwnedByActiveUser();
                            boolean readable = spaceTree.getOwnerAccount().isMember();
                            boolean associationRoot = spaceTree.isAssociationRoot();
                            boolean limited = Features.limited;
                            if(readable && ownedByActiveUser && !node.isDecisionNode() && !associationRoot && !limited)
                            {
                                break;
                            }
                            break evaluation;
                        }
                        case 83:
                            // Refused only for a private space provider that is not a decision
                            // node; every other node is available.
                            if(node instanceof SpaceProvider && ((SpaceProvider) node).getTree().isPrivate() && !node.isDecisionNode())
                            {
                                break evaluation;
                            }
                            break;
                        case 84:
                            // Only decision nodes that are pending.
                            if(node.isDecisionNode() && node.isPending())
                            {
                                break;
                            }
                            break evaluation;
                        case 86:
                            result = isTeamTree(node);
                            break evaluation;
                        case 87:
                            // Refuses disabled and blocked nodes; otherwise any one of the listed
                            // editing, ownership or team tests is enough.
                            if(node.disabled || node.isBlockedItem() || !isEditableNode(node) && !canEditPage(node) && !canUndo(node) && !canEditContent(node)
                                    && !isOwnerNotDeleted(node) && !isOwnedAndEditable(node, true) && !isOwnerNotDeleted(node) && !isTeamTree(node))
                            {
                                break evaluation;
                            }
                            break;
                        case 89:
                            // Available when the node can be deleted or passes either variant of
                            // isOwnedAndEditable.
                            if(!canDeleteNode(node) && !isOwnedAndEditable(node, true) && !isOwnedAndEditable(node, false))
                            {
                                break evaluation;
                            }
                            break;
                        case 90:
                        {
                            // Needs canShare, canSetPublic or canSetPrivate, and the model must be
                            // neither an InboxTree nor a SpaceTree.
                            if(!canShare(node) && !canSetPublic(node) && !canSetPrivate(node))
                            {
                                break evaluation;
                            }
                            PearlTree model = node.model;
                            if(!(model instanceof InboxTree) && !(model instanceof SpaceTree))
                            {
                                break;
                            }
                            break evaluation;
                        }
                        case 91:
                        {
                            // A page whose model is not editable is available at once; an editable
                            // one needs a loaded TextbookState marked as edited. asPageNode is
                            // dereferenced directly, so this ordinal expects a page node.
                            EditablePage pageNode = node.asPageNode();
                            if(!pageNode.pageModel.editable)
                            {
                                break;
                            }
                            EditorsLoader textbookState = pageNode.getBrowseCache();
                            if(textbookState.hasValue())
                            {
                                Object value = textbookState.value;
                                if(value != null && ((TextbookState) value).isEdited)
                                {
                                    break;
                                }
                            }
                            break evaluation;
                        }
                        // Ordinals with no case, 20, 88 and any above 91, give false.
                        default:
                            break evaluation;
                    }
                    result = available;
                }
            }
            // Actions that resolve to GROUP_MANAGE_TEAM or GROUP_TEAM_LEAVE are further limited to
            // team trees, whichever branch set result, limited mode included.
            if(NodeAction.resolveGroupAction(action) != NodeAction.GROUP_MANAGE_TEAM && NodeAction.resolveGroupAction(action) != NodeAction.GROUP_TEAM_LEAVE)
            {
                return result;
            }
            return isTeamTree(node) & result;
        }
        return false;
    }

    /**
     * Offers the invite action for an unblocked space provider that is not a decision node. The
     * tree must be owned by the active user, its owner account must be active, the tree must not
     * be invite-only, the model must not be the current user's root, the owner id must not be the
     * excluded constant, and the owner must not be an association at its association root. In
     * addition the owner must be a member without the node being a readable subscription, or the
     * container tree's owner must be a member.
     */
    public static boolean canShowInviteAction(TreeNode selected)
    {
        if(!selected.isBlockedItem())
        {
            boolean ownerReadable;
            boolean isSubscriptionReadable;
            boolean containerReadable;
            boolean showInviteAction;
            if(selected instanceof SpaceProvider)
            {
                PearlTree tree = ((SpaceProvider) selected).getTree();
                ownerReadable = selected.model.getOwnerAccount().isMember();
                boolean subscription = selected instanceof SubscriptionNotification;
                isSubscriptionReadable = subscription && ownerReadable;
                containerReadable = subscription && selected.getContainerTree() != null && selected.getContainerTree().getOwnerAccount() != null
                        && selected.getContainerTree().getOwnerAccount().isMember();
                if(!tree.getOwnerAccount().isAssociation() || !tree.isAssociationRoot())
                {
                    NodeId ownerId = tree.getOwnerAccount().getOwnerId();
                    showInviteAction = (ownerId == null || 80257L != ownerId.value)
                            && tree.getOwnerAccount().isActive()
                            && !tree.isInviteOnly()
                            && !selected.model.isCurrentUserRoot()
                            && tree.isOwnedByActiveUser();
                }
                else
                {
                    showInviteAction = false;
                }
            }
            else
            {
                showInviteAction = false;
                ownerReadable = false;
                containerReadable = false;
                isSubscriptionReadable = false;
            }
            if(showInviteAction && (!isSubscriptionReadable && ownerReadable || containerReadable) && !selected.isDecisionNode())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The first gate, held in notBookmarked, needs a model the user does not author that is
     * neither a SpaceTree with space status 2 nor an InboxTree, and a node that is not hidden, not
     * bookmarked and whose model has no private parent. A SpaceProvider also needs a tree that is
     * not both private and under a private parent, whose team, if any, is one of the user's
     * spaces, and which is not owned and editable.
     */
    public static boolean canLeaveTree(TreeNode selected)
    {
        boolean isAuthor = selected.model.isAuthor();
        PearlTree model = selected.model;
        boolean isSpaceTree = model instanceof SpaceTree;
        boolean defaultValue = false;
        boolean isSharedSpace = isSpaceTree && ((SpaceTree) model).spaceInfo.status == 2;
        boolean isInbox = model instanceof InboxTree;
        boolean notBookmarked;
        if(!isAuthor && !isSharedSpace && !isInbox && !selected.isHidden() && !selected.model.isParentPrivate() && !selected.isBookmarked())
        {
            notBookmarked = true;
        }
        else
        {
            notBookmarked = false;
        }
        if(selected instanceof SpaceProvider)
        {
            PearlTree tree = ((SpaceProvider) selected).getTree();
            boolean availableForUser = notBookmarked & (!tree.isPrivate() || !tree.isParentPrivate())
                    & (tree.getTeamId() == null || tree.getTeamId() != null && SessionManager.instance.currentUser.hasSpace(tree.getTeamId()) ? true : defaultValue);
            return !tree.isOwnedAndEditable() & availableForUser;
        }
        return notBookmarked;
    }

    /**
     * An unblocked space provider that passes isPrivateTreeCandidate gets this action while its
     * tree is not shared; canSetPrivate takes the shared case, so at most one of the two is true
     * for a tree.
     */
    public static boolean canSetPublic(TreeNode selected)
    {
        if(!selected.isBlockedItem() && selected instanceof SpaceProvider)
        {
            PearlTree tree = ((SpaceProvider) selected).getTree();
            // Read as NodeActionHandler's privacy cells (45, 46) toggle: on the tree's privacy level.
            if(isPrivateTreeCandidate(selected) && !tree.isShared())
            {
                return true;
            }
        }
        return false;
    }

    public static boolean canSetPrivate(TreeNode selected)
    {
        if(!selected.isBlockedItem() && selected instanceof SpaceProvider)
        {
            PearlTree tree = ((SpaceProvider) selected).getTree();
            if(isPrivateTreeCandidate(selected) && tree.isShared())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * RootNode and PositionedItem nodes are read as SpaceProviders and need an authored model
     * whose tree is not owned and editable. PageNode and SubscriptionNotification nodes only need
     * an authored model, and any other node gives false.
     */
    public static boolean canDeleteNode(TreeNode selected)
    {
        boolean isAuthor = selected.model.isAuthor();
        if(!(selected instanceof RootNode) && !(selected instanceof PositionedItem))
        {
            if(selected instanceof PageNode || selected instanceof SubscriptionNotification)
            {
                return isAuthor;
            }
        }
        else
        {
            PearlTree tree = ((SpaceProvider) selected).getTree();
            if(isAuthor && !tree.isOwnedAndEditable())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the tree as isOwnerNotDeleted does: a RootNode's own tree or a PositionedItem's model.
     * It must be authored and the node's model must not be the current user's root. On the current
     * team tree the owner's restriction group must also be 3, because the fallback ANDed in is
     * false.
     */
    public static boolean canUndo(TreeNode selected)
    {
        boolean isCurrentUserRoot = selected.model.isCurrentUserRoot();
        PearlTree tree;

        if(selected instanceof RootNode)
        {
            tree = ((RootNode) selected).tree;
        }
        else if(selected instanceof PositionedItem)
        {
            tree = selected.model;
        }
        else
        {
            tree = null;
        }
        boolean result = false;
        if(tree!=null)
        {
            boolean authorNotRoot;
            if(tree.isAuthor() && !isCurrentUserRoot)
            {
                authorNotRoot = true;
            }
            else
            {
                authorNotRoot = false;
            }
            if(tree.isCurrentTeamTree())
            {
                return authorNotRoot & (RestrictionUtils.getRestrictionGroup(tree.getOwnerAccount()) == 3 ? true : result);
            }
            return authorNotRoot;
        }
        return false;
    }

    /**
     * True for an unblocked single selection that is not available, whose container tree's team,
     * if any, is one of the user's spaces, whose model is private only when the node is a
     * subscription, whose model is not a SpaceTree, and which is not bookmarked. getContainerTree
     * is dereferenced directly, so the node needs a container tree.
     */
    public static boolean canEditPearl(TreeNode selected)
    {
        if(!selected.isBlockedItem())
        {
            boolean multipleSelection = selected.multipleSelection;
            boolean available = selected.isAvailable();
            boolean isPrivate = selected.model.isPrivate();
            boolean isSubscription = selected instanceof SubscriptionNotification;
            if((selected.getContainerTree().getTeamId() == null || SessionManager.instance.currentUser.hasSpace(selected.getContainerTree().getTeamId()))
                    && !multipleSelection && !available && (!isPrivate || isSubscription) && !(selected.model instanceof SpaceTree)
                    && !selected.isBookmarked())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows nothing until the medals result has a value and, for a page node, the browse cache has
     * one too. The panel carries the medal textbook's title and description; a primary action
     * wired to ActionClickListener is added only when the textbook's applicable flag is 1 and the
     * page's TextbookState is not locked. Nodes that are not pages count as unlocked.
     */
    public static void showAuthorMedalDialog(BaseFragmentActivity activity, TreeNode selected, final ActionList list)
    {
        if(!selected.getMedalsResult().hasValue() || selected.asPageNode() != null && !selected.asPageNode().getBrowseCache().hasValue())
        {
            return;
        }
        boolean readOnly = selected.asPageNode() != null ? ((TextbookState) selected.asPageNode().getBrowseCache().value).isLocked : false;
        final SessionManager instance = SessionManager.instance;
        MedalTextbookAmf textbook = ((MedalsAmf) selected.getMedalsResult().value).textbook;
        String medalTitle = textbook.title;
        String medalDescription = textbook.description;
        boolean exerciseAvailable = textbook.applicable == 1;
        NodeInfo info = new NodeInfo(medalTitle, medalDescription, 2131165519, "AuthorTextbookMedal", list);
        if(exerciseAvailable && !readOnly)
        {
            info.setPrimaryAction(activity.getString(2131625403), new ActionClickListener(selected, activity, instance));
        }
        c0_2.openInfoPanel(instance.executor, null, info, activity);
    }

    /**
     * Prefers the tree's background URL, then its owner's team name; null when the owner or its
     * team is missing.
     */
    public static String getTreeName(PearlTree tree)
    {
        String backgroundUrl = tree.getBackgroundUrl();
        if(backgroundUrl!=null)
        {
            return backgroundUrl;
        }
        AssociationUser owner = tree.getOwnerAccount();
        if(owner!=null)
        {
            TeamInfo team = owner.getTeam();
            if(team!=null)
            {
                return team.name;
            }
        }
        return null;
    }

    /**
     * Same dialog with an empty team name for the states whose message formats one.
     */
    public static void showStateDialog(CandidacyState state,BaseFragmentActivity activity){
        showStateDialogWithArg(state,activity,"");
    }

    /**
     * Maps a CandidacyState ordinal to an icon, a title and a message from resources and opens an
     * info panel through the session's executor, with a DismissHandler attached. Ordinals 18, 19
     * and 20 insert teamName into their message. Ordinals with no case, 0 to 5, 16 and anything
     * above 23, show no dialog. Both arguments are checked for null first.
     */
    public static void showStateDialogWithArg(CandidacyState state,BaseFragmentActivity activity, String teamName){
        Assertions.checkNotNull(state);
        Assertions.checkNotNull(activity);
        Resources resources = activity.getResources();
        NodeInfo info;
        // cases follow the CandidacyState ordinals
        switch (state.ordinal()){
            case 6:
                info = new NodeInfo(2131165515, resources.getString(2131624817),
                        resources.getString(2131624814), null);
                break;
            case 7:
                info = new NodeInfo(2131165515, resources.getString(2131624817),
                        resources.getString(2131625275), null);
                break;
            case 8:
                info = new NodeInfo(2131165515, resources.getString(2131624816),
                        resources.getString(2131625274), null);
                break;
            case 9:
                info = new NodeInfo(2131165515, resources.getString(2131624816),
                        resources.getString(2131625273), null);
                break;
            case 10:
                info = new NodeInfo(2131165461, resources.getString(2131624816),
                        resources.getString(2131625277), null);
                break;
            case 11:
                info = new NodeInfo(2131165461, resources.getString(2131624816),
                        resources.getString(2131625277), null);
                break;
            case 12:
                info = new NodeInfo(2131165498, resources.getString(2131624816),
                        resources.getString(2131625280), null);
                break;
            case 13:
                info = new NodeInfo(2131165498, resources.getString(2131624816),
                        resources.getString(2131625281), null);
                break;
            case 14:
                info = new NodeInfo(2131165513, resources.getString(2131624816),
                        resources.getString(2131625285), null);
                break;
            case 15:
                info = new NodeInfo(2131165513, resources.getString(2131624816),
                        resources.getString(2131625286), null);
                break;
            case 17:
                info = new NodeInfo(2131165498, resources.getString(2131624816),
                        resources.getString(2131625272), null);
                break;
            case 18:
                info = new NodeInfo(2131165510, resources.getString(2131624816),
                        resources.getString(2131625278, teamName), null);
                break;
            case 19:
                info = new NodeInfo(2131165517, resources.getString(2131624817),
                        resources.getString(2131625282, teamName), null);
                break;
            case 20:
                info = new NodeInfo(2131165514, resources.getString(2131625292),
                        resources.getString(2131625291, teamName), null);
                break;
            case 21:
                info = new NodeInfo(2131165514, resources.getString(2131625369),
                        resources.getString(2131625368), null);
                break;
            case 22:
                info = new NodeInfo(2131165514, resources.getString(2131625279),
                        "Not developed !", null);
                break;
            case 23:
                info = new NodeInfo(2131165513, resources.getString(2131624816),
                        resources.getString(2131624136), null);
                break;
            default:
                info = null;
                break;
        }
        if(info!=null){
            info.callbacks = new DismissHandler(12);
            c0_2.openInfoPanel(SessionManager.instance.executor, null, info, activity);
        }
    }

    /**
     * Encodes text as a QR code scaled into a BitMatrix at least width by height. In order it
     * reads the hints, builds header and data bits in compact or single-mode form, picks a
     * version, pads to capacity, splits into Reed-Solomon blocks with their error-correction
     * bytes, interleaves, chooses a mask and scales the module grid. Empty text and negative sizes
     * are rejected. hints must be non-null, since every hint lookup calls containsKey.
     */
    public static BitMatrix encodeQrCode(String contents, int width, int height, Hashtable hints) throws WriterException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + "x" + height);
        }
        EncodeHintType errorCorrectionHint = EncodeHintType.ERROR_CORRECTION;
        ErrorCorrectionLevel ecLevel;
        // The hint's string form must be an ErrorCorrectionLevel name, because Enum.valueOf throws
        // IllegalArgumentException otherwise; without the hint the level is L.
        if (hints.containsKey(errorCorrectionHint)) {
            ecLevel = ErrorCorrectionLevel.valueOf(hints.get(errorCorrectionHint).toString());
        } else {
            ecLevel = ErrorCorrectionLevel.L;
        }
        EncodeHintType marginHint = EncodeHintType.MARGIN;
        int margin;
        // Quiet-zone width in modules per side, 4 by default. It only changes the scale factor
        // below, because the grid is centered in the output anyway.
        if (hints.containsKey(marginHint)) {
            margin = Integer.parseInt(hints.get(marginHint).toString());
        } else {
            margin = 4;
        }
        Charset defaultCharset = Encoder.DEFAULT_CHARSET;
        EncodeHintType gs1Hint = EncodeHintType.GS1_FORMAT;
        boolean gs1Format;
        if (hints.containsKey(gs1Hint) && Boolean.parseBoolean(hints.get(gs1Hint).toString())) {
            gs1Format = true;
        } else {
            gs1Format = false;
        }
        EncodeHintType compactHint = EncodeHintType.QR_COMPACT;
        boolean compact = hints.containsKey(compactHint) && Boolean.parseBoolean(hints.get(compactHint).toString());
        EncodeHintType charsetHint = EncodeHintType.CHARACTER_SET;
        boolean hasCharsetHint = hints.containsKey(charsetHint);
        Charset charset;
        // An unsupported charset name falls back to the encoder's default instead of failing.
        if (hasCharsetHint) {
            try {
                charset = Charset.forName(hints.get(charsetHint).toString());
            } catch (UnsupportedCharsetException e) {
                charset = defaultCharset;
            }
        } else {
            charset = defaultCharset;
        }
        BitArray headerAndData;
        Version version;
        // Compact mode lets TaskDispatcher2 split the text into segments with their own modes and
        // charsets. The default charset is passed as null, so only a different requested charset
        // is given priority.
        if (compact) {
            Charset priorityCharset = charset.equals(defaultCharset) ? null : charset;
            MultiTypeWorker[] results = new MultiTypeWorker[3];
            TaskDispatcher2 encoder = new TaskDispatcher2(contents, priorityCharset, gs1Format, ecLevel);
            ErrorCorrectionLevel encoderLevel = (ErrorCorrectionLevel) encoder.primary;
            // One candidate is encoded for each of three versions from versionForSize. The one
            // with the fewest bits that Encoder.willFit accepts at the encoder's level wins, and
            // if none fits a WriterException is thrown.
            Version[] versions = {TaskDispatcher2.versionForSize(1), TaskDispatcher2.versionForSize(2), TaskDispatcher2.versionForSize(3)};
            results[0] = encoder.encodeBest(versions[0]);
            results[1] = encoder.encodeBest(versions[1]);
            results[2] = encoder.encodeBest(versions[2]);
            int smallestSize = Integer.MAX_VALUE;
            int smallestIndex = -1;
            for (int i = 0; i < 3; i++) {
                MultiTypeWorker candidate = results[i];
                int size = candidate.getSize((Version) candidate.version);
                if (Encoder.willFit(size, versions[i], encoderLevel) && size < smallestSize) {
                    smallestIndex = i;
                    smallestSize = size;
                }
            }
            if (smallestIndex < 0) {
                throw new WriterException("Data too big for any version");
            }
            MultiTypeWorker best = results[smallestIndex];
            headerAndData = new BitArray();
            ArrayList nodes = (ArrayList) best.list;
            int nodeCount = nodes.size();
            int index = 0;
            // Each segment writes its 4-bit mode, then a character count sized for the chosen
            // version when it has characters. Next comes the 8-bit ECI value of its charset, or
            // the bytes of its slice of the text, characterLength characters from fromPosition.
            while (index < nodeCount) {
                Object item = nodes.get(index);
                index++;
                ResultNode resultNode = (ResultNode) item;
                int encoderIndex = resultNode.charsetEncoderIndex;
                MultiTypeWorker nodeResults = resultNode.resultList;
                TaskDispatcher2 nodeEncoder = (TaskDispatcher2) nodeResults.encoder;
                EncodingMode mode = resultNode.mode;
                headerAndData.appendBits(mode.bits, 4);
                int characterLength = resultNode.characterLength;
                if (characterLength > 0) {
                    headerAndData.appendBits(resultNode.getCharacterCountIndicator(), mode.getCharacterCountBits((Version) nodeResults.version));
                }
                if (mode == EncodingMode.ECI) {
                    Charset eciCharset = ((EciTable) nodeEncoder.tertiary).encoders[encoderIndex].charset();
                    headerAndData.appendBits(CharacterSetEci.byName.get(eciCharset.name()).values[0], 8);
                } else if (characterLength > 0) {
                    String text = (String) nodeEncoder.secondary;
                    int from = resultNode.fromPosition;
                    Encoder.appendBytes(text.substring(from, characterLength + from), mode, headerAndData,
                            ((EciTable) nodeEncoder.tertiary).encoders[encoderIndex].charset());
                }
            }
            version = (Version) best.version;
        } else {
            Charset shiftJis = StringUtils.SHIFT_JIS_CHARSET;
            EncodingMode byteMode = EncodingMode.BYTE;
            EncodingMode mode;
            // KANJI is used only when Shift_JIS is available, is the chosen charset and every
            // character is double-byte kanji. Otherwise the scan picks one mode for the whole
            // text: digits alone give NUMERIC, digits mixed with table characters give
            // ALPHANUMERIC, and any other character gives BYTE. For example "12345" is NUMERIC,
            // "AB12" ALPHANUMERIC and "ab" BYTE, since characters at or above '`' are never looked
            // up in the table.
            if (shiftJis == null || !shiftJis.equals(charset) || !Encoder.isOnlyDoubleByteKanji(contents)) {
                boolean hasAlphanumeric = false;
                boolean hasNumeric = false;
                int position = 0;
                while (true) {
                    if (position < contents.length()) {
                        char c = contents.charAt(position);
                        if (c >= '0' && c <= '9') {
                            hasNumeric = true;
                            position++;
                            continue;
                        }
                        int[] table = Encoder.ALPHANUMERIC_TABLE;
                        if ((c < '`' ? table[c] : -1) != -1) {
                            hasAlphanumeric = true;
                            position++;
                            continue;
                        }
                    } else {
                        if (hasAlphanumeric) {
                            mode = EncodingMode.ALPHANUMERIC;
                            break;
                        }
                        if (hasNumeric) {
                            mode = EncodingMode.NUMERIC;
                            break;
                        }
                    }
                    mode = byteMode;
                    break;
                }
            } else {
                mode = EncodingMode.KANJI;
            }
            BitArray header = new BitArray();
            // An ECI header, mode indicator 7 plus an 8-bit value, is written only in BYTE mode,
            // only when the caller named a charset, and only when that charset has a known ECI
            // entry.
            if (mode == byteMode && hasCharsetHint) {
                CharacterSetEci eci = CharacterSetEci.byName.get(charset.name());
                if (eci != null) {
                    header.appendBits(7, 4);
                    header.appendBits(eci.values[0], 8);
                }
            }
            // GS1 data is flagged with indicator 5, FNC1 in first position, after any ECI header
            // and before the mode indicator.
            if (gs1Format) {
                header.appendBits(5, 4);
            }
            header.appendBits(mode.bits, 4);
            BitArray data = new BitArray();
            Encoder.appendBytes(contents, mode, data, charset);
            EncodeHintType versionHint = EncodeHintType.QR_VERSION;
            // With no version hint the version is found in two passes. Version 1's character-count
            // width gives a first total and the first version that fits it is found. That
            // version's own count width gives a corrected total, and the smallest version from 1
            // to 40 that fits this total is used. The second pass matters because count fields
            // widen at higher versions, for example from 8 to 16 bits in BYTE mode.
            if (!hints.containsKey(versionHint)) {
                Version provisional = Version.getVersionForNumber(1);
                int headerSize = header.size;
                int provisionalBits = mode.getCharacterCountBits(provisional) + headerSize + data.size;
                int number = 1;
                search: while (true) {
                    if (number > 40) {
                        throw new WriterException("Data too big");
                    }
                    Version candidate = Version.getVersionForNumber(number);
                    if (Encoder.willFit(provisionalBits, candidate, ecLevel)) {
                        int currentHeaderSize = header.size;
                        int totalBits = mode.getCharacterCountBits(candidate) + currentHeaderSize + data.size;
                        for (int n = 1; n <= 40; n++) {
                            version = Version.getVersionForNumber(n);
                            if (Encoder.willFit(totalBits, version, ecLevel)) {
                                break search;
                            }
                        }
                        throw new WriterException("Data too big");
                    }
                    number++;
                }
            } else {
                // A requested version is used as given and must hold the data, or a
                // WriterException is thrown.
                version = Version.getVersionForNumber(Integer.parseInt(hints.get(versionHint).toString()));
                int headerSize = header.size;
                if (!Encoder.willFit(mode.getCharacterCountBits(version) + headerSize + data.size, version, ecLevel)) {
                    throw new WriterException("Data too big for requested version");
                }
            }
            headerAndData = new BitArray();
            int headerSize = header.size;
            headerAndData.ensureCapacity(headerSize);
            for (int i = 0; i < headerSize; i++) {
                headerAndData.appendBit(header.get(i));
            }
            int numLetters;
            // BYTE mode counts encoded bytes and the other modes count characters, so "é" in UTF-8
            // counts as 2 in BYTE mode.
            if (mode == byteMode) {
                numLetters = data.getSizeInBytes();
            } else {
                numLetters = contents.length();
            }
            // The count must fit its field: with 8 bits the limit is 256, so 256 letters throws
            // with "256 is bigger than 255".
            int countBits = mode.getCharacterCountBits(version);
            int limit = 1 << countBits;
            if (numLetters >= limit) {
                throw new WriterException(numLetters + " is bigger than " + --limit);
            }
            headerAndData.appendBits(numLetters, countBits);
            int dataSize = data.size;
            headerAndData.ensureCapacity(headerAndData.size + dataSize);
            for (int i = 0; i < dataSize; i++) {
                headerAndData.appendBit(data.get(i));
            }
        }
        // Data capacity is the version's total codewords minus the EC codewords of every block at
        // this level. For example 134 total codewords in 4 blocks of 12 EC bytes leave 86 data
        // bytes, or 688 bits.
        ECBlocks ecBlocks = version.ecBlocksByLevel[ecLevel.ordinal()];
        int totalCodewords = version.totalCodewords;
        int ecCodewordsPerBlock = ecBlocks.ecCodewordsPerBlock;
        ECBlock[] blockGroups = ecBlocks.blocks;
        int blockCount = 0;
        for (ECBlock block : blockGroups) {
            blockCount += block.count;
        }
        int numDataBytes = totalCodewords - blockCount * ecCodewordsPerBlock;
        int capacityBits = numDataBytes * 8;
        if (headerAndData.size > capacityBits) {
            throw new WriterException("data bits cannot fit in the QR Code" + headerAndData.size + " > " + capacityBits);
        }
        // Terminator of up to four zero bits, fewer when capacity is closer, then zero bits up to
        // the next byte boundary.
        for (int i = 0; i < 4 && headerAndData.size < capacityBits; i++) {
            headerAndData.appendBit(false);
        }
        int remainder = headerAndData.size & 7;
        if (remainder > 0) {
            for (; remainder < 8; remainder++) {
                headerAndData.appendBit(false);
            }
        }
        // The remaining bytes are filled with the alternating QR pad bytes 236 and 17. With 19
        // data bytes and 100 bits written, the terminator gives 104 bits or 13 bytes, so six pad
        // bytes follow and the total is 152 bits, exactly the capacity.
        int paddingBytes = numDataBytes - headerAndData.getSizeInBytes();
        for (int i = 0; i < paddingBytes; i++) {
            headerAndData.appendBits((i & 1) == 0 ? 236 : 17, 8);
        }
        if (headerAndData.size != capacityBits) {
            throw new WriterException("Bits size does not equal capacity");
        }
        int numRsBlocks = 0;
        for (ECBlock block : blockGroups) {
            numRsBlocks += block.count;
        }
        if (headerAndData.getSizeInBytes() != numDataBytes) {
            throw new WriterException("Number of bits and data bytes does not match");
        }
        ArrayList blocks = new ArrayList<>(numRsBlocks);
        int blockId = 0;
        int dataBytesOffset = 0;
        int maxNumDataBytes = 0;
        int maxNumEcBytes = 0;
        // Each pass builds one Reed-Solomon block: group 1 blocks take the floor of data bytes per
        // block and group 2 blocks one more. With 134 total codewords, 4 blocks and 86 data bytes,
        // 134 % 4 puts 2 blocks in group 2. Group 1 blocks then hold 21 data and 12 EC bytes and
        // group 2 blocks 22 and 12, and 2 × 33 + 2 × 34 = 134 passes the total check.
        while (blockId < numRsBlocks) {
            int[] numDataBytesInBlock = new int[1];
            int[] numEcBytesInBlock = new int[1];
            if (blockId >= numRsBlocks) {
                throw new WriterException("Block ID too large");
            }
            int numRsBlocksInGroup2 = totalCodewords % numRsBlocks;
            int numRsBlocksInGroup1 = numRsBlocks - numRsBlocksInGroup2;
            int numTotalBytesInGroup1 = totalCodewords / numRsBlocks;
            int numDataBytesInGroup1 = numDataBytes / numRsBlocks;
            int numDataBytesInGroup2 = numDataBytesInGroup1 + 1;
            int numEcBytesInGroup1 = numTotalBytesInGroup1 - numDataBytesInGroup1;
            int numEcBytesInGroup2 = numTotalBytesInGroup1 + 1 - numDataBytesInGroup2;
            if (numEcBytesInGroup1 != numEcBytesInGroup2) {
                throw new WriterException("EC bytes mismatch");
            }
            if (numRsBlocks != numRsBlocksInGroup1 + numRsBlocksInGroup2) {
                throw new WriterException("RS blocks mismatch");
            }
            if (totalCodewords != (numDataBytesInGroup2 + numEcBytesInGroup2) * numRsBlocksInGroup2
                    + (numDataBytesInGroup1 + numEcBytesInGroup1) * numRsBlocksInGroup1) {
                throw new WriterException("Total bytes mismatch");
            }
            if (blockId < numRsBlocksInGroup1) {
                numDataBytesInBlock[0] = numDataBytesInGroup1;
                numEcBytesInBlock[0] = numEcBytesInGroup1;
            } else {
                numDataBytesInBlock[0] = numDataBytesInGroup2;
                numEcBytesInBlock[0] = numEcBytesInGroup2;
            }
            int blockDataSize = numDataBytesInBlock[0];
            byte[] dataBytes = new byte[blockDataSize];
            // Bytes are read most significant bit first from the running offset, so block n starts
            // right after the bytes taken by blocks 0 to n-1.
            int bitOffset = dataBytesOffset * 8;
            for (int i = 0; i < blockDataSize; i++) {
                int value = 0;
                for (int j = 0; j < 8; j++) {
                    if (headerAndData.get(bitOffset)) {
                        value = 1 << 7 - j | value;
                    }
                    bitOffset++;
                }
                dataBytes[i] = (byte) value;
            }
            int numEcBytes = numEcBytesInBlock[0];
            int totalBytes = blockDataSize + numEcBytes;
            int[] toEncode = new int[totalBytes];
            for (int i = 0; i < blockDataSize; i++) {
                toEncode[i] = dataBytes[i] & 0xff;
            }
            // Reed-Solomon error correction over the QR field
            GenericGF field = GenericGF.QR_CODE_FIELD;
            ArrayList generators = new ArrayList<>();
            // generators[d] is the degree-d generator, the product of (x + α^(i + generatorBase))
            // for i below d. It grows one factor at a time from the constant 1 until index
            // numEcBytes exists. The list is created inside the loop, so the generator is rebuilt
            // for every block.
            generators.add(new GenericGFPoly(field, new int[]{1}));
            if (numEcBytes == 0) {
                throw new IllegalArgumentException("No error correction bytes");
            }
            int dataLength = totalBytes - numEcBytes;
            if (dataLength <= 0) {
                throw new IllegalArgumentException("No data bytes provided");
            }
            if (numEcBytes >= generators.size()) {
                GenericGFPoly lastGenerator = (GenericGFPoly) generators.get(generators.size() - 1);
                for (int degree = generators.size(); degree <= numEcBytes; degree++) {
                    int[] factor = new int[2];
                    factor[0] = 1;
                    int exponent = degree - 1 + field.generatorBase;
                    factor[1] = field.expTable[exponent];
                    if (factor[0] == 0) {
                        int firstNonZero;
                        for (firstNonZero = 1; firstNonZero < 2 && factor[firstNonZero] == 0; firstNonZero++) {}
                        if (firstNonZero == 2) {
                            factor = new int[]{0};
                        } else {
                            int length = 2 - firstNonZero;
                            int[] trimmed = new int[length];
                            System.arraycopy(factor, firstNonZero, trimmed, 0, length);
                            factor = trimmed;
                        }
                    }
                    GenericGF lastField = lastGenerator.field;
                    if (!lastField.equals(field)) {
                        throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
                    }
                    // Polynomial product over GF(256): coefficients are stored highest degree
                    // first and combined with XOR, which is addition in this field.
                    if (!lastGenerator.isZero() && factor[0] != 0) {
                        int[] coefficients = lastGenerator.coefficients;
                        int length = coefficients.length;
                        int otherLength = factor.length;
                        int[] product = new int[length + otherLength - 1];
                        for (int i = 0; i < length; i++) {
                            int coefficient = coefficients[i];
                            for (int j = 0; j < otherLength; j++) {
                                product[i + j] ^= lastField.multiply(coefficient, factor[j]);
                            }
                        }
                        lastGenerator = new GenericGFPoly(lastField, product);
                    } else {
                        lastGenerator = lastField.zero;
                    }
                    generators.add(lastGenerator);
                }
            }
            GenericGFPoly generator = (GenericGFPoly) generators.get(numEcBytes);
            int[] infoCoefficients = new int[dataLength];
            System.arraycopy(toEncode, 0, infoCoefficients, 0, dataLength);
            if (dataLength == 0) {
                throw new IllegalArgumentException();
            }
            // Leading zero data bytes are stripped so the polynomial's degree is right; all-zero
            // data becomes the single coefficient 0.
            if (dataLength > 1 && infoCoefficients[0] == 0) {
                int firstNonZero;
                for (firstNonZero = 1; firstNonZero < dataLength && infoCoefficients[firstNonZero] == 0; firstNonZero++) {}
                if (firstNonZero == dataLength) {
                    infoCoefficients = new int[]{0};
                } else {
                    int length = dataLength - firstNonZero;
                    int[] trimmed = new int[length];
                    System.arraycopy(infoCoefficients, firstNonZero, trimmed, 0, length);
                    infoCoefficients = trimmed;
                }
            }
            if (numEcBytes < 0) {
                throw new IllegalArgumentException();
            }
            // Multiplies the data by x^numEcBytes: the coefficients are copied and numEcBytes zero
            // coefficients are appended.
            int infoLength = infoCoefficients.length;
            int[] shifted = new int[infoLength + numEcBytes];
            for (int i = 0; i < infoLength; i++) {
                shifted[i] = field.multiply(infoCoefficients[i], 1);
            }
            GenericGFPoly remainderPoly = new GenericGFPoly(field, shifted);
            GenericGF generatorField = generator.field;
            int[] generatorCoefficients = generator.coefficients;
            boolean sameField = field.equals(generatorField);
            GenericGFPoly zero = field.zero;
            if (!sameField) {
                throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
            }
            if (generator.isZero()) {
                throw new IllegalArgumentException("Divide by 0");
            }
            int generatorDegree = generator.getDegree();
            int leadingCoefficient = generatorCoefficients[generatorCoefficients.length - 1 - generatorDegree];
            if (leadingCoefficient == 0) {
                throw new ArithmeticException();
            }
            // Field inverse via α^(size-1) = 1, that is exp[size - 1 - log a]. Every factor of the
            // generator starts with 1, so the generator is monic and this inverse is 1.
            int inverseLeading = field.expTable[field.size - field.logTable[leadingCoefficient] - 1];
            GenericGFPoly quotient = zero;
            GenericGFPoly term;
            // Long division: each step scales the generator by the remainder's leading
            // coefficient, shifts it by the degree difference and XORs it in, lowering the
            // remainder's degree until it is below numEcBytes. The final remainder's coefficients
            // are the EC bytes.
            for (; remainderPoly.getDegree() >= generator.getDegree() && !remainderPoly.isZero(); remainderPoly = remainderPoly.addOrSubtract(term)) {
                int degreeDifference = remainderPoly.getDegree() - generator.getDegree();
                int remainderDegree = remainderPoly.getDegree();
                int[] remainderCoefficients = remainderPoly.coefficients;
                int scale = field.multiply(remainderCoefficients[remainderCoefficients.length - 1 - remainderDegree], inverseLeading);
                GenericGF termField = generator.field;
                if (degreeDifference < 0) {
                    throw new IllegalArgumentException();
                }
                if (scale == 0) {
                    term = termField.zero;
                } else {
                    int length = generatorCoefficients.length;
                    int[] product = new int[length + degreeDifference];
                    for (int i = 0; i < length; i++) {
                        product[i] = termField.multiply(generatorCoefficients[i], scale);
                    }
                    term = new GenericGFPoly(termField, product);
                }
                if (degreeDifference < 0) {
                    throw new IllegalArgumentException();
                }
                GenericGFPoly monomial;
                if (scale == 0) {
                    monomial = zero;
                } else {
                    degreeDifference++;
                    int[] monomialCoefficients = new int[degreeDifference];
                    monomialCoefficients[0] = scale;
                    monomial = new GenericGFPoly(field, monomialCoefficients);
                }
                quotient = quotient.addOrSubtract(monomial);
            }
            int[] ecCoefficients = (new GenericGFPoly[]{quotient, remainderPoly})[1].coefficients;
            // The remainder drops leading zero coefficients and can be shorter than numEcBytes, so
            // zeros are written first to right-align it. For example 10 EC bytes with an
            // 8-coefficient remainder get two leading zeros.
            int numZeroCoefficients = numEcBytes - ecCoefficients.length;
            for (int i = 0; i < numZeroCoefficients; i++) {
                toEncode[dataLength + i] = 0;
            }
            System.arraycopy(ecCoefficients, 0, toEncode, dataLength + numZeroCoefficients, ecCoefficients.length);
            byte[] ecBytes = new byte[numEcBytes];
            for (int i = 0; i < numEcBytes; i++) {
                ecBytes[i] = (byte) toEncode[blockDataSize + i];
            }
            blocks.add(new BlockPair(dataBytes, ecBytes));
            maxNumDataBytes = Math.max(maxNumDataBytes, blockDataSize);
            maxNumEcBytes = Math.max(maxNumEcBytes, numEcBytes);
            dataBytesOffset += numDataBytesInBlock[0];
            blockId++;
        }
        if (numDataBytes != dataBytesOffset) {
            throw new WriterException("Data bytes does not match offset");
        }
        // interleave data and error correction bytes
        BitArray finalBits = new BitArray();
        // Byte i of every block's data is written block by block before any byte i+1, and a block
        // with fewer bytes is skipped once it runs out. With blocks of 21, 21, 22 and 22 data
        // bytes, the last round takes byte 21 from the two longer blocks only. EC bytes follow in
        // the same column order.
        for (int i = 0; i < maxNumDataBytes; i++) {
            int pairCount = blocks.size();
            int index = 0;
            while (index < pairCount) {
                Object item = blocks.get(index);
                index++;
                byte[] dataBytes = ((BlockPair) item).dataBytes;
                if (i < dataBytes.length) {
                    finalBits.appendBits(dataBytes[i], 8);
                }
            }
        }
        for (int i = 0; i < maxNumEcBytes; i++) {
            int pairCount = blocks.size();
            int index = 0;
            while (index < pairCount) {
                Object item = blocks.get(index);
                index++;
                byte[] ecBytes = ((BlockPair) item).errorCorrectionBytes;
                if (i < ecBytes.length) {
                    finalBits.appendBits(ecBytes[i], 8);
                }
            }
        }
        if (totalCodewords != finalBits.getSizeInBytes()) {
            throw new WriterException("Interleaving error: " + totalCodewords + " and " + finalBits.getSizeInBytes() + " differ.");
        }
        // A version v grid has 4v + 17 modules per side: 21 at version 1, 177 at version 40.
        int dimension = version.versionNumber * 4 + 17;
        ByteMatrix matrix = new ByteMatrix(dimension, dimension);
        int matrixHeight = matrix.height;
        int matrixWidth = matrix.width;
        EncodeHintType maskHint = EncodeHintType.QR_MASK_PATTERN;
        int maskPattern;
        // A mask hint outside 0 to 7 is ignored and the mask is searched for instead.
        if (hints.containsKey(maskHint)) {
            maskPattern = Integer.parseInt(hints.get(maskHint).toString());
            if (!(maskPattern >= 0 && maskPattern < 8)) {
                maskPattern = -1;
            }
        } else {
            maskPattern = -1;
        }
        if (maskPattern == -1) {
            // choose the mask pattern with the lowest penalty
            maskPattern = -1;
            int minPenalty = Integer.MAX_VALUE;
            for (int pattern = 0; pattern < 8; pattern++) {
                MatrixUtil.buildMatrix(finalBits, ecLevel, version, pattern, matrix);
                // Every mask is built in full and scored with the four QR penalties: runs of one
                // color along rows and columns via MatrixUtil, 3 per 2×2 block of one color, 40
                // per finder-like pattern, and the dark-balance term. The comparison is strict, so
                // a tie keeps the earlier mask.
                int horizontalPenalty = MatrixUtil.applyMaskPenaltyRule1(matrix, true);
                int column = 0;
                int penalty = MatrixUtil.applyMaskPenaltyRule1(matrix, false) + horizontalPenalty;
                byte[][] array = matrix.array;
                int row = 0;
                int blockPenalty = 0;
                // Counts every 2×2 square of a single color, overlapping squares included; column
                // is reset to 0 after each row.
                while (row < matrixHeight - 1) {
                    byte[] rowBytes = array[row];
                    int next;
                    for (; column < matrixWidth - 1; column = next) {
                        byte value = rowBytes[column];
                        next = column + 1;
                        if (value == rowBytes[next]) {
                            byte[] nextRow = array[row + 1];
                            if (value == nextRow[column] && value == nextRow[next]) {
                                blockPenalty++;
                            }
                        }
                    }
                    row++;
                    column = 0;
                }
                int penaltyWithBlocks = blockPenalty * 3 + penalty;
                // Counts dark-light-dark-dark-dark-light-dark runs in rows and columns, scoring
                // one when the four modules before them, or failing that the four after them, are
                // light and inside the grid.
                int finderPatterns = 0;
                for (int y = 0; y < matrixHeight; y++) {
                    for (int x = 0; x < matrixWidth; x++) {
                        byte[] rowBytes = array[y];
                        int end = x + 6;
                        if (end < matrixWidth && (rowBytes[x] == 1 && rowBytes[x + 1] == 0 && rowBytes[x + 2] == 1 && rowBytes[x + 3] == 1
                                && rowBytes[x + 4] == 1 && rowBytes[x + 5] == 0 && rowBytes[end] == 1)) {
                            int from = x - 4;
                            boolean whiteBefore;
                            before: {
                                if (from >= 0 && rowBytes.length >= x) {
                                    while (true) {
                                        if (from >= x) {
                                            whiteBefore = true;
                                            break before;
                                        }
                                        if (rowBytes[from] == 1) {
                                            break;
                                        }
                                        from++;
                                    }
                                }
                                whiteBefore = false;
                            }
                            if (!whiteBefore) {
                                int afterFrom = x + 7;
                                int afterTo = x + 11;
                                boolean whiteAfter;
                                after: {
                                    if (afterFrom >= 0 && rowBytes.length >= afterTo) {
                                        while (true) {
                                            if (afterFrom >= afterTo) {
                                                whiteAfter = true;
                                                break after;
                                            }
                                            if (rowBytes[afterFrom] == 1) {
                                                break;
                                            }
                                            afterFrom++;
                                        }
                                    }
                                    whiteAfter = false;
                                }
                                if (whiteAfter) {
                                    finderPatterns++;
                                }
                            } else {
                                finderPatterns++;
                            }
                        }
                        int bottom = y + 6;
                        if (bottom < matrixHeight && array[y][x] == 1 && array[y + 1][x] == 0 && array[y + 2][x] == 1
                                && array[y + 3][x] == 1 && array[y + 4][x] == 1 && array[y + 5][x] == 0
                                && array[bottom][x] == 1) {
                            int from = y - 4;
                            boolean whiteAbove;
                            above: {
                                if (from >= 0 && array.length >= y) {
                                    while (true) {
                                        if (from >= y) {
                                            whiteAbove = true;
                                            break above;
                                        }
                                        if (array[from][x] == 1) {
                                            break;
                                        }
                                        from++;
                                    }
                                }
                                whiteAbove = false;
                            }
                            if (!whiteAbove) {
                                int belowFrom = y + 7;
                                int belowTo = y + 11;
                                boolean whiteBelow;
                                below: {
                                    if (belowFrom >= 0 && array.length >= belowTo) {
                                        while (true) {
                                            if (belowFrom >= belowTo) {
                                                whiteBelow = true;
                                                break below;
                                            }
                                            if (array[belowFrom][x] == 1) {
                                                break;
                                            }
                                            belowFrom++;
                                        }
                                    }
                                    whiteBelow = false;
                                }
                                if (!whiteBelow) {
                                    continue;
                                }
                            }
                            finderPatterns++;
                        }
                    }
                }
                int penaltyWithFinders = finderPatterns * 40 + penaltyWithBlocks;
                int darkCells = 0;
                for (int y = 0; y < matrixHeight; y++) {
                    byte[] rowBytes = array[y];
                    for (int x = 0; x < matrixWidth; x++) {
                        if (rowBytes[x] == 1) {
                            darkCells++;
                        }
                    }
                }
                int cellCount = matrixHeight * matrixWidth;
                // Balance penalty: 10 for every full 5% that dark modules stray from half the
                // grid. Example: 250 dark of 441 modules gives |500 − 441| × 10 / 441 = 1, then ×
                // 10 = 10.
                int totalPenalty = Math.abs(darkCells * 2 - cellCount) * 10 / cellCount * 10 + penaltyWithFinders;
                if (totalPenalty < minPenalty) {
                    minPenalty = totalPenalty;
                    maskPattern = pattern;
                }
            }
        }
        // Rebuilt with the final mask, either the hinted one or the search winner, because after a
        // search the grid still holds mask 7, the last one tried.
        MatrixUtil.buildMatrix(finalBits, ecLevel, version, maskPattern, matrix);
        int quietZone = margin * 2;
        int qrWidth = matrixWidth + quietZone;
        int qrHeight = quietZone + matrixHeight;
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);
        // Each module becomes a square of multiple pixels, the largest whole scale at which the
        // grid plus quiet zone fits both sizes, and the grid is centered. Version 1 with margin 4
        // gives 29 modules; a 200×200 request then gives multiple 6 and padding of (200 − 126) / 2
        // = 37. A width and height of 0 give an output of exactly 29×29 with multiple 1.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        int leftPadding = (outputWidth - matrixWidth * multiple) / 2;
        int outputY = (outputHeight - matrixHeight * multiple) / 2;
        BitMatrix output = new BitMatrix();
        if (outputWidth < 1 || outputHeight < 1) {
            throw new IllegalArgumentException("Both dimensions must be greater than 0");
        }
        output.width = outputWidth;
        output.height = outputHeight;
        outputWidth += 31;
        // Rows are packed 32 pixels per int with rowSize = ceil(width / 32); pixel x of row y is
        // bit x & 31 of bits[y × rowSize + x / 32]. A 200-pixel row takes 7 ints.
        output.bits = new int[(output.rowSize = outputWidth / 32) * outputHeight];
        int inputY = 0;
        while (inputY < matrixHeight) {
            int outputX = leftPadding;
            int inputX = 0;
            while (inputX < matrixWidth) {
                if (matrix.get(inputX, inputY) == 1) {
                    if (outputY < 0 || outputX < 0) {
                        throw new IllegalArgumentException("Left and top must be nonnegative");
                    }
                    if (multiple < 1 || multiple < 1) {
                        throw new IllegalArgumentException("Height and width must be at least 1");
                    }
                    int right = outputX + multiple;
                    int bottom = outputY + multiple;
                    if (bottom > output.height || right > output.width) {
                        throw new IllegalArgumentException("The region must fit inside the matrix");
                    }
                    for (int y = outputY; y < bottom; y++) {
                        int offset = output.rowSize * y;
                        for (int x = outputX; x < right; x++) {
                            output.bits[x / 32 + offset] |= 1 << (x & 0x1f);
                        }
                    }
                }
                inputX++;
                outputX += multiple;
            }
            inputY++;
            outputY += multiple;
        }
        return output;
    }

    /**
     * Only before Android P does anything; from P on it returns false. A KeyEventTracker is kept
     * in a view tag. An event already recorded in lastEvent, held weakly, is treated as seen and
     * gives false. For a new event, a key-up takes out and removes the view captured for its key
     * code. Any other event looks the view up without removing it. Finding a captured reference
     * returns true even when the view is gone or detached, and finding none returns false.
     */
    public static boolean dispatchUnhandledKeyEvent(View view, KeyEvent event)
    {
        Field field = ViewFields.reflectedField;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            ArrayList listeners = KeyEventTracker.listeners;
            KeyEventTracker tracker = (KeyEventTracker) view.getTag(2131231781);
            Reference reference = null;
            if (tracker == null)
            {
                tracker = new KeyEventTracker();
                tracker.pendingViews = null;
                tracker.capturedKeys = null;
                tracker.lastEvent = null;
                view.setTag(2131231781, tracker);
            }
            Reference lastEvent = tracker.lastEvent;
            if (lastEvent == null || lastEvent.get() != event)
            {
                tracker.lastEvent = new WeakReference<>(event);
                if (tracker.capturedKeys == null)
                {
                    tracker.capturedKeys = new SparseArray<>();
                }
                SparseArray capturedKeys = tracker.capturedKeys;
                // On key up the captured view is removed, so it is used once per press.
                if (event.getAction() == KeyEvent.ACTION_UP)
                {
                    int indexOfKey = capturedKeys.indexOfKey(event.getKeyCode());
                    if (indexOfKey >= 0)
                    {
                        reference = (WeakReference) capturedKeys.valueAt(indexOfKey);
                        capturedKeys.removeAt(indexOfKey);
                    }
                }
                if (reference == null)
                {
                    reference = (WeakReference) capturedKeys.get(event.getKeyCode());
                }
                if (reference != null)
                {
                    View target = (View) reference.get();
                    if (target != null && target.isAttachedToWindow())
                    {
                        ArrayList keyListeners = (ArrayList) target.getTag(2131231782);
                        if (keyListeners != null)
                        {
                            int last = keyListeners.size() - 1;
                            if (last >= 0)
                            {
                                keyListeners.get(last).getClass();
                                return true;
                            }
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes the first blocking state that matches, in order. A tree owned by the active user and
     * not an association root gives PT_IS_IN_TEAM. A tree containing a team gives a subteam state
     * chosen by owner membership, held in canCopy. A member-owned, non-private tree containing a
     * private tree gives PT_CONTAINS_PRIVATE_MYASSO. Otherwise PT_CONTAINS_PRIVATE is the starting
     * value.
     */
    public static CandidacyState getInviteState(TreeNode selected, PearlTree tree)
    {
        boolean canCopy = tree.getOwnerAccount().isMember();
        boolean isPublic = tree.isCurrentTeamTree();
        boolean isPrivate = tree.isPrivate();
        SessionManager instance = SessionManager.instance;
        NodeId currentSpaceId = instance.currentUser.currentSpaceId;
        CandidacyState candidateState;
        if(tree.isOwnedByActiveUser() && !tree.isAssociationRoot())
        {
            candidateState = CandidacyState.PT_IS_IN_TEAM;
        }
        else if(tree.containsTeam() && !tree.isAssociationRoot())
        {
            candidateState = (canCopy)? CandidacyState.PT_CONTAINS_SUBTEAM_MYASSO : CandidacyState.PT_CONTAINS_SUBTEAM;
        }
        else if(canCopy && tree.containsPrivateTree() && !isPrivate)
        {
            candidateState = CandidacyState.PT_CONTAINS_PRIVATE_MYASSO;
        }
        else
        {
            candidateState = CandidacyState.PT_CONTAINS_PRIVATE;
            // For a member owner this always passes; for any other owner it reduces to a tree that
            // is neither private nor contains a private tree.
            if((canCopy || !tree.containsPrivateTree() || isPrivate) && (canCopy || !tree.isPrivate()))
            {
                // An authored, collapsed and locked node gives NEED_TO_MOVE_OUT_OF_PRIVATE; a set
                // current space that differs from the tree's team id gives PT_NOT_IN_MY_SPACE.
                if(selected.model.isAuthor() && selected.isCollapsed() && selected.isLocked())
                {
                    candidateState = CandidacyState.NEED_TO_MOVE_OUT_OF_PRIVATE;
                }
                else if (currentSpaceId != null && !currentSpaceId.equals(tree.getTeamId()))
                {
                    candidateState = CandidacyState.PT_NOT_IN_MY_SPACE;
                }
                else
                {
                    // The request search runs only when the owner is not a member and the tree's
                    // parent note is the user's space tree. The first request of type 5 whose
                    // computed status is 2, whose pending owner is a team candidate and whose
                    // parent owner is not a member makes the state REFUSED; otherwise the state is
                    // left null.
                    List requestsFor = instance.pollingManager.pendingNotifications.store.getRequestsFor(tree.getTreeId());
                    UserSpaces user = instance.currentUser;
                    Boolean notInTeam = Boolean.FALSE;
                    Boolean hasTeam = user.getSpaceTree() != null && user.getSpaceTree().tree != null
                            ? Boolean.valueOf(tree.getTreeNodes().getParentNote() == user.getSpaceTree().tree) : notInTeam;
                    RequestState candidateRequest;
                    search:
                    {
                        if(requestsFor != null && !tree.getOwnerAccount().isMember() && hasTeam)
                        {
                            Iterator iterator = requestsFor.iterator();
                            while (iterator.hasNext())
                            {
                                candidateRequest = (RequestState) iterator.next();
                                if(candidateRequest.type == 5 && candidateRequest.computeStatus() == 2)
                                {
                                    AssociationUser pendingOwner = candidateRequest.pendingOwner;
                                    if(pendingOwner.getTeam() != null && pendingOwner.isCandidate() && !candidateRequest.parentOwner.isMember())
                                    {
                                        break search;
                                    }
                                }
                            }
                        }
                        candidateRequest = null;
                    }
                    if(candidateRequest != null)
                    {
                        candidateState = CandidacyState.REFUSED;
                    }
                    else
                    {
                        candidateState = null;
                    }
                }
            }
        }

        // No blocking state: member owners, held in canCopy, get an invite state and others a
        // candidacy state. Both are split by the current team tree, held in isPublic, and invite
        // states also by privacy. For example a member-owned private tree outside the current team
        // gives CAN_INVITE_PT_PRIVATE.
        if(candidateState==null)
        {
            if(canCopy)
            {
                if(isPublic)
                {
                    if(isPrivate)
                    {
                        return CandidacyState.CAN_INVITE_OTHERS_PRIVATE;
                    }
                    return CandidacyState.CAN_INVITE_OTHERS;
                }
                if(isPrivate)
                {
                    return CandidacyState.CAN_INVITE_PT_PRIVATE;
                }
                return CandidacyState.CAN_INVITE_PT;
            }
            if(isPublic)
            {
                return CandidacyState.CAN_CANDIDATE_OTHERS;
            }
            candidateState = CandidacyState.CAN_CANDIDATE_PT;
        }
        return candidateState;
    }

    /**
     * Uses the custom opacity percentage when custom parameters exist and it is not -1, so 45
     * gives 0.45; otherwise 0.3.
     */
    public static float getHashAlpha(PearlTree tree)
    {
        if(tree.customParameters != null)
        {
            PearlUtils.toLogString("using alpha from custom parameter");
            int opacity = tree.customParameters.opacity;
            if(opacity!=-1){
                return opacity/100.0f;
            }
        }
        PearlUtils.toLogString("using default alpha for hash");
        getTreeName(tree);
        return 0.3F;
    }

    /**
     * try-with-resources closes the stream on both paths. A missing or unreadable asset is logged
     * and gives null, and BitmapFactory also returns null for data it cannot decode.
     */
    public static Bitmap loadAssetBitmap(Context context, String filePath)
    {
        AssetManager am = context.getAssets();
        try (InputStream in = am.open(filePath))
        {
            return BitmapFactory.decodeStream(in);
        }
        catch (IOException ioe)
        {
            PearlUtils.toLogString("Error while loading asset : ", filePath, ", Stack :", ioe);
            return null;
        }
    }

    /**
     * Weighted sum of the 0–255 red, green and blue channels with 0.2126, 0.7152 and 0.0722, so
     * results run from 0 to 255; pure red 0x00FF0000 gives about 54.2. Any int with the top bit
     * set is negative and gives -1, which includes every color with alpha 128 or more, such as
     * 0xFFFFFFFF.
     */
    public static float getLuminance(int color)
    {
        if(color < 0)
        {
            return -1.0f;
        }
        float red = Color.red(color) * 0.2126f;
        float redGreen = Color.green(color) * 0.7152f + red;
        return Color.blue(color) * 0.0722f + redGreen;
    }


    /**
     * Starts a PictureLogoTask on three files: the source, then two targets in the app's external
     * images directory named from the source file's name with ".x1" and ".x4". callback goes to
     * the task and nothing here waits for it.
     */
    public static void createLogoFiles(File file, LogoCallback callback)
    {
        PearlUtils.toLogString("createLogoFiles");
        final PearlDroidApplication application = SessionManager.instance.application;
        BackgroundTask task = new PictureLogoTask(application,callback);
        File x1 = new File(AppUtils.getExternalDirFor(application, ContentType.IMAGES), c0_2.concat(file.getName(), ".x1"));
        File x4 = new File(AppUtils.getExternalDirFor(application, ContentType.IMAGES), c0_2.concat(file.getName(), ".x4"));
        PearlUtils.toLogString("created logo files",x1,x4);
        task.execute(new File[]{file, x1, x4});
    }

    /**
     * Compares serverVersion with the value stored under getPremiumBackgroundName's key and, when
     * they differ, queues a download of the matching layout; a null serverVersion does nothing.
     * The stored value is not changed here, and PremiumBackgroundTask receives size, orientation,
     * version and URL. The URL ends like
     * "android/asset?name=premiumBackground&layout=<label>.landscape&scale=<density>&v=<version>".
     */
    public static void updatePremiumBackground(String serverVersion, ScreenSize size, int orientation, Density screenDensity)
    {
        String currentVersion = (String) PreferenceStore.getValue("", getPremiumBackgroundName(size, orientation));
        if(serverVersion!=null && !serverVersion.equals(currentVersion))
        {
            PearlUtils.toLogString("updating version from", currentVersion, "to", serverVersion);
            final SessionManager instance = SessionManager.instance;
            final String absolutePath = CodegenUtils.builderOf(instance.storageManager.getBaseUrl(), "android/asset?name=premiumBackground&layout=")
                    .append(getPremiumBackgroundSuffix(size, orientation))
                    .append("&scale=").append(screenDensity.value).append("&v=").append(serverVersion).toString();
            URL absoluteURL = UrlParser.parse(absolutePath);
            TransportTask queue = instance.downloadQueue;
            PremiumBackgroundTask callBack = new PremiumBackgroundTask(size, orientation, serverVersion, absolutePath);
            queue.load(absoluteURL, new ImageCallback(callBack, absoluteURL, 0));
        }
    }

    /**
     * Size ordinal 0 uses one key for both orientations. Ordinals 1 and 2 split by
     * CodegenUtils.ordinalOf(orientation), 0 for landscape and 1 for portrait, and anything else
     * gives an empty key.
     */
    public static String getPremiumBackgroundName(ScreenSize size, int orientation)
    {
        int ordinal = size.ordinal();
        if(ordinal != 0)
        {
            if(ordinal == 1 || ordinal == 2)
            {
                int result = CodegenUtils.ordinalOf(orientation);
                if(result == 0)
                {
                    return "PREMIUM_BACKGROUND_LANDSCAPE";
                }
                if(result == 1)
                {
                    return "PREMIUM_BACKGROUND_PORTRAIT";
                }
            }
            return "";
        }
        return "PREMIUM_BACKGROUND";
    }

    /**
     * Size ordinal 0 uses the bare label. Ordinals 1 and 2 add ".landscape" for orientation 1 or
     * ".portrait" for orientation 2, and any other orientation throws a NullPointerException
     * through throw null. Other size ordinals give an empty suffix.
     */
    public static String getPremiumBackgroundSuffix(ScreenSize size, int orientation)
    {
        int ordinal = size.ordinal();
        String result = size.label;
        if(ordinal != 0)
        {
            if(ordinal != 1 && ordinal != 2)
            {
                return "";
            }
            String suffix;
            if(orientation != 1)
            {
                if(orientation != 2)
                {
                    throw null;
                }
                suffix = ".portrait";
            }
            else
            {
                suffix = ".landscape";
            }
            result = result.concat(suffix);
        }
        return result;
    }

    /**
     * Returns null for uploading documents and favicon logos. Otherwise it builds the base URL
     * plus "logo/logoForUgcFile?size=" and a suffix for size 1 to 4, adding "&ext=" only when
     * extension is non-null; size 3 with "png" ends in "?size=-pearlsquare&ext=png". Sizes outside
     * 1 to 4 throw a NullPointerException.
     */
    public static String getLogoUrl(ItemType type, LogoSource source, int size, String extension)
    {
        if(type != ItemType.UPLOADING_DOCUMENT && source != LogoSource.FAVICO_LOGO)
        {
            StringBuilder builder = new StringBuilder();
            builder.append(SessionManager.instance.storageManager.getBaseUrl() + "logo/logoForUgcFile");
            String sizeSuffix;
            if(size != 1)
            {
                if(size != 2)
                {
                    if(size != 3)
                    {
                        if(size != 4)
                        {
                            throw null;
                        }
                        sizeSuffix = "-b52square";
                    }
                    else
                    {
                        sizeSuffix = "-pearlsquare";
                    }
                }
                else
                {
                    sizeSuffix = "-pearlsquareld";
                }
            }
            else
            {
                sizeSuffix = "";
            }
            builder.append("?size=");
            builder.append(sizeSuffix);
            if(extension != null)
            {
                builder.append("&");
                builder.append("ext=");
                builder.append(extension);
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Source ordinal 1 maps to thumbshotUrl, 5 to mediaUrl, 6 to thumbLogoUrl, and every other
     * ordinal to logoUrl.
     */
    public static String getLogoHost(LogoSource source)
    {
        CdnUrls urls = SessionManager.instance.storageManager;
        int ordinal = source.ordinal();
        if(ordinal != 1)
        {
            if(ordinal != 5)
            {
                if(ordinal != 6)
                {
                    return urls.logoUrl;
                }
                return urls.thumbLogoUrl;
            }
            return urls.mediaUrl;
        }
        return urls.thumbshotUrl;
    }

    /**
     * Smears the highest set bit of value - 1 into every lower bit and adds 1: 5 gives 4, then 7,
     * then 8, and an exact power such as 8 stays 8. 0 gives -1, all ones, then 0, and as that is
     * not positive the input 0 comes back. Above 2^30 the sum overflows to a negative number and
     * the input is returned unchanged.
     */
    public static int nextPowerOfTwo(int value)
    {
        int bits = value - 1;
        bits |= bits >> 1;
        bits |= bits >> 2;
        bits |= bits >> 4;
        bits |= bits >> 8;
        int result = (bits | bits >> 16) + 1;
        if(result > 0)
        {
            return result;
        }
        return value;
    }

    /**
     * Piecewise-linear factor for progress 0 to 100: 0 at 0, rising to 0.55 at 50 and 0.65 at 100.
     * For example 75 gives (25 × 0.65 + 25 × 0.55) / 50 = 0.6.
     */
    public static float getSizeFactor(int progress) {
        float factor;
        if(progress<=50)
        {
            factor  = (progress)*0.55f + (50-progress)*0.f;
        }
        else
        {
            factor = (progress-50)*0.65f + (100-progress)*0.55f;
        }
        factor = factor/50.0f;
        return factor;
    }

    /**
     * With a hash, the path shards on its first two and next two characters, so "abcd12" becomes
     * "ab/cd/abcd12" plus the format's extension under backgroundUrl; a hash shorter than four
     * characters makes substring throw. With no hash, isUser picks one of two default backgrounds
     * under the static content URL.
     */
    public static URL buildImageUrl(String hash, int format, boolean isUser)
    {
        if(hash != null)
        {
            Assertions.checkNotNull(hash);
            String path = hash.substring(0, 2) + "/" + hash.substring(2, 4) + "/" + hash;
            return UrlParser.parse(CodegenUtils.builderOf(SessionManager.instance.storageManager.backgroundUrl, path).append(ImageFormats.extensionOf(format)).toString());
        }
        return UrlParser.parse(CodegenUtils.builderOf(((Properties) SessionManager.instance.storageManager.config.target).getProperty("static.content.url") + "images",
                isUser ? "/iosBackgrounds/defaultuser." : "/iosBackgrounds/default.").append(ImageFormats.extensionOf(format)).toString());
    }


    /**
     * Blurs and brightens bmp by level 0 to 100. Up to 50 the image shrinks to 1/8 and the radius
     * is 18, which is 2 after scaling. Above 50 both ease off: level 75 gives scale 0.5625 and
     * radius 9, scaled to 5, and level 100 gives scale 1 and radius 0, which skips the blur. The
     * result keeps the reduced size.
     */
    public static Bitmap blurBitmap(Bitmap bmp, int level)
    {
        float scale;
        int radius;
        if(level<=50)
        {
            scale = 0.125f;
            radius = 18;
        }
        else
        {
            int inverse = 100 - level;
            radius = inverse*18/50;
            scale = 1.0f - 0.875f*inverse/50.0f;
        }
        int w = Math.round(bmp.getWidth()*scale);
        int h = Math.round(bmp.getHeight()*scale);
        int scaledRadius = Math.round(radius*scale);
        Bitmap bitmap = Bitmap.createScaledBitmap(bmp,w,h, false);
        // A mutable copy is needed because setPixels writes the blurred pixels back into it.
        Bitmap copy = bitmap.copy(bitmap.getConfig(), true);

        // stack blur over the downscaled copy
        if (scaledRadius >= 1)
        {
            int width = copy.getWidth();
            int height = copy.getHeight();
            int wh = width * height;
            int[] pix = new int[wh];
            copy.getPixels(pix, 0, width, 0, 0, width, height);
            int wm = width - 1;
            int hm = height - 1;
            int doubleRadius = scaledRadius + scaledRadius;
            int div = doubleRadius + 1;
            int[] r = new int[wh];
            int[] g = new int[wh];
            int[] b = new int[wh];
            int[] alpha = new int[wh];
            int[] vmin = new int[Math.max(width, height)];
            // dv turns a weighted sum back into an average. The window weights r1 − |i| add up to
            // (r + 1)², so dv[s] = s / (r + 1)². At radius 2 the weights 1, 2, 3, 2, 1 sum to 9,
            // and the 9 × 256 = 2304 entries cover the largest sum, 255 × 9 = 2295.
            int divsum = doubleRadius + 2 >> 1;
            int divsumSquared = divsum * divsum;
            int dvLength = divsumSquared * 256;
            int[] dv = new int[dvLength];
            for (int i = 0; i < dvLength; i++)
            {
                dv[i] = i / divsumSquared;
            }
            int[][] stack = new int[div][4];
            int r1 = scaledRadius + 1;
            int yi = 0;
            int yw = 0;
            // Horizontal pass: the stack holds the window's pixels, and the running sums slide one
            // pixel per step by dropping the outgoing half and adding the incoming pixel, so each
            // output costs the same whatever the radius.
            for (int y = 0; y < height; y++)
            {
                int rsum = 0;
                int gsum = 0;
                int bsum = 0;
                int asum = 0;
                int routsum = 0;
                int goutsum = 0;
                int boutsum = 0;
                int aoutsum = 0;
                int rinsum = 0;
                int ginsum = 0;
                int binsum = 0;
                int ainsum = 0;
                for (int i = -scaledRadius; i <= scaledRadius; i++)
                {
                    // The index is clamped to the row, so positions left of column 0 repeat the
                    // first pixel.
                    int p = pix[Math.min(wm, Math.max(i, 0)) + yi];
                    int[] sir = stack[i + scaledRadius];
                    sir[0] = (p & 0xff0000) >> 16;
                    sir[1] = (p & 0xff00) >> 8;
                    sir[2] = p & 0xff;
                    sir[3] = p >> 24 & 0xff;
                    int rbs = r1 - Math.abs(i);
                    rsum += sir[0] * rbs;
                    gsum += sir[1] * rbs;
                    bsum += sir[2] * rbs;
                    asum += sir[3] * rbs;
                    if (i > 0)
                    {
                        rinsum += sir[0];
                        ginsum += sir[1];
                        binsum += sir[2];
                        ainsum += sir[3];
                    }
                    else
                    {
                        routsum += sir[0];
                        goutsum += sir[1];
                        boutsum += sir[2];
                        aoutsum += sir[3];
                    }
                }
                int stackpointer = scaledRadius;
                for (int x = 0; x < width; x++)
                {
                    r[yi] = dv[rsum];
                    g[yi] = dv[gsum];
                    b[yi] = dv[bsum];
                    alpha[yi] = dv[asum];

                    rsum -= routsum;
                    gsum -= goutsum;
                    bsum -= boutsum;
                    asum -= aoutsum;

                    int[] sir = stack[(stackpointer - scaledRadius + div) % div];

                    routsum -= sir[0];
                    goutsum -= sir[1];
                    boutsum -= sir[2];
                    aoutsum -= sir[3];

                    if (y == 0)
                    {
                        // vmin caches the clamped column of the incoming pixel; it is filled on
                        // the first row and reused for every later row.
                        vmin[x] = Math.min(x + scaledRadius + 1, wm);
                    }
                    int p = pix[yw + vmin[x]];

                    sir[0] = (p & 0xff0000) >> 16;
                    sir[1] = (p & 0xff00) >> 8;
                    sir[2] = p & 0xff;
                    sir[3] = p >> 24 & 0xff;

                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                    ainsum += sir[3];

                    rsum += rinsum;
                    gsum += ginsum;
                    bsum += binsum;
                    asum += ainsum;

                    stackpointer = (stackpointer + 1) % div;
                    sir = stack[stackpointer % div];

                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                    aoutsum += sir[3];

                    rinsum -= sir[0];
                    ginsum -= sir[1];
                    binsum -= sir[2];
                    ainsum -= sir[3];

                    yi++;
                }
                yw += width;
            }
            // Vertical pass over the per-channel results of the horizontal pass, writing packed
            // ARGB back into pix column by column.
            for (int x = 0; x < width; x++)
            {
                int yp = -scaledRadius * width;
                int rsum = 0;
                int gsum = 0;
                int bsum = 0;
                int asum = 0;
                int routsum = 0;
                int goutsum = 0;
                int boutsum = 0;
                int aoutsum = 0;
                int rinsum = 0;
                int ginsum = 0;
                int binsum = 0;
                int ainsum = 0;
                for (int i = -scaledRadius; i <= scaledRadius; i++)
                {
                    // yp starts radius rows above the column and is clamped at 0, so rows above
                    // the top repeat the first row; it advances only while i < hm.
                    int index = Math.max(0, yp) + x;
                    int[] sir = stack[i + scaledRadius];
                    sir[0] = r[index];
                    sir[1] = g[index];
                    sir[2] = b[index];
                    sir[3] = alpha[index];
                    int rbs = r1 - Math.abs(i);
                    rsum += r[index] * rbs;
                    gsum += g[index] * rbs;
                    bsum += b[index] * rbs;
                    asum += alpha[index] * rbs;
                    if (i > 0)
                    {
                        rinsum += sir[0];
                        ginsum += sir[1];
                        binsum += sir[2];
                        ainsum += sir[3];
                    }
                    else
                    {
                        routsum += sir[0];
                        goutsum += sir[1];
                        boutsum += sir[2];
                        aoutsum += sir[3];
                    }
                    if (i < hm)
                    {
                        yp += width;
                    }
                }
                int stackpointer = scaledRadius;
                int outIndex = x;
                for (int y = 0; y < height; y++)
                {
                    pix[outIndex] = dv[asum] << 24 | dv[rsum] << 16 | dv[gsum] << 8 | dv[bsum];

                    rsum -= routsum;
                    gsum -= goutsum;
                    bsum -= boutsum;
                    asum -= aoutsum;

                    int[] sir = stack[(stackpointer - scaledRadius + div) % div];

                    routsum -= sir[0];
                    goutsum -= sir[1];
                    boutsum -= sir[2];
                    aoutsum -= sir[3];

                    if (x == 0)
                    {
                        // Here vmin holds the row offset of the incoming pixel, clamped to the
                        // last row, filled for the first column and reused for the rest.
                        vmin[y] = Math.min(y + r1, hm) * width;
                    }
                    int p = x + vmin[y];

                    sir[0] = r[p];
                    sir[1] = g[p];
                    sir[2] = b[p];
                    sir[3] = alpha[p];

                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                    ainsum += sir[3];

                    rsum += rinsum;
                    gsum += ginsum;
                    bsum += binsum;
                    asum += ainsum;

                    stackpointer = (stackpointer + 1) % div;
                    sir = stack[stackpointer];

                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                    aoutsum += sir[3];

                    rinsum -= sir[0];
                    ginsum -= sir[1];
                    binsum -= sir[2];
                    ainsum -= sir[3];

                    outIndex += width;
                }
            }
            copy.setPixels(pix, 0, width, 0, 0, width, height);
            bitmap = copy;
        }
        // A fixed offset is added to red, green and blue, brightening the image: 30.6 for levels
        // up to 50, falling linearly to 0 at level 100, with 15.3 at level 75. Alpha is unchanged.
        float contrastVal = 30.599998f;
        if(level>50)
        {
            contrastVal  = (100-level)*30.599998f/50.0f;
        }
        ColorMatrix colorMatrix = new ColorMatrix(new float[]
                { 1, 0, 0, 0, contrastVal,
                  0, 1, 0, 0, contrastVal,
                  0, 0, 1, 0, contrastVal,
                  0, 0, 0, 1, 0
                });
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(bitmap2);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // Passed through scaleBitmapDown, which only redraws when a side is over 4096 pixels.
        return scaleBitmapDown(bitmap2,false);
    }

    /**
     * A page's node is compared with its page's author, a tree's node (its root, its item) with its
     * tree's; the current user's id must be non-null.
     */
    public static boolean isCurrentUserSender(TreeNode clickable)
    {
        if(clickable!=null)
        {
            EditablePage pageNode = clickable.asPageNode();
            if(pageNode!=null && pageNode.pageModel!=null)
            {
                return SessionManager.instance.currentUser.key.equals(pageNode.pageModel.author != null ? pageNode.pageModel.author.key : null);
            }
            return clickable instanceof SpaceProvider && ((SpaceProvider) clickable).getTree().isAuthor();
        }
        return false;
    }

    /**
     * Disabled or hidden nodes are never visible. A SpaceProvider is hidden when its tree is
     * private with zoom 0, is not a decision node and is not authored, when the tree's team is not
     * one of the user's spaces, or when it is a subscription whose private model has zoom 0 and is
     * not a decision node. Other nodes are visible.
     */
    public static boolean isVisibleForUser(TreeNode candidate)
    {
        if(!candidate.disabled && !candidate.isHidden())
        {
            if(candidate instanceof SpaceProvider)
            {
                PearlTree tree = ((SpaceProvider) candidate).getTree();
                boolean isPublic = tree.isPrivate() && tree.getZoom() == 0.0 && !candidate.isDecisionNode() && !tree.isAuthor();
                boolean isTeamTree = tree.getTeamId()!=null && !SessionManager.instance.currentUser.hasSpace(tree.getTeamId());
                boolean isSharedTree = candidate instanceof SubscriptionNotification && candidate.model.isPrivate() && candidate.model.getZoom() == 0.0 && !candidate.isDecisionNode();
                if(isPublic || isSharedTree || isTeamTree)
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Gives the same answer as canDeleteNode.
     */
    public static boolean canLeaveOrDelete(TreeNode node)
    {
        return canDeleteNode(node);
    }

    /**
     * Builds an analytics event from notification extras and logs it with eventContext as its
     * name. A null bundle is treated as empty, and each parameter is added only when its source
     * value is present and usable.
     */
    public static void logNotificationEvent(Bundle bundle, String eventContext) {
        try
        {
            // Returns at once when the app registry is not initialized, which getInstance signals
            // with IllegalStateException.
            AppRegistry.getInstance();
        }
        catch (IllegalStateException e)
        {
            return;
        }

        if (bundle == null) {
            bundle = new Bundle();
        }
        Bundle event = new Bundle();
        String notificationId = bundle.getString("google.c.a.c_id");
        if (notificationId != null) {
            event.putString("_nmid", notificationId);
        }
        String notificationName = bundle.getString("google.c.a.c_l");
        if (notificationName != null) {
            event.putString("_nmn", notificationName);
        }
        String messageLabel = bundle.getString("google.c.a.m_l");
        if (!TextUtils.isEmpty(messageLabel)) {
            event.putString("label", messageLabel);
        }
        String messageChannelId = bundle.getString("google.c.a.m_c");
        if (!TextUtils.isEmpty(messageChannelId)) {
            event.putString("message_channel", messageChannelId);
        }
        String topicLabel = bundle.getString("from");
        String udt = null;
        // Only a "from" value starting with "/topics/" is reported as the topic.
        if (topicLabel == null || !topicLabel.startsWith("/topics/")) {
            topicLabel = null;
        }
        if (topicLabel != null) {
            event.putString("_nt", topicLabel);
        }
        String sentTime = bundle.getString("google.c.a.ts");
        if (sentTime != null) {
            try {
                // Timestamps must parse as int; a value that does not parse is left out rather
                // than failing the event.
                event.putInt("_nmt", Integer.parseInt(sentTime));
            } catch (NumberFormatException e) {
                // malformed send time is skipped
            }
        }
        if (bundle.containsKey("google.c.a.udt")) {
            udt = bundle.getString("google.c.a.udt");
        }
        if (udt != null) {
            try {
                event.putInt("_ndt", Integer.parseInt(udt));
            } catch (NumberFormatException e) {
                // malformed value is skipped
            }
        }
        String messageDataString = Dispatcher.isNotification(bundle) ? "display" : "data";
        // The message-type parameter, "display" for notification messages and "data" otherwise, is
        // added only for the "_nr" and "_nf" contexts.
        if ("_nr".equals(eventContext) || "_nf".equals(eventContext)) {
            event.putString("_nmc", messageDataString);
        }
        if (Log.isLoggable("FirebaseMessaging", 3)) {
            event.toString();
        }

        // The event is logged under origin "fcm" only when an AnalyticsConnector component is
        // registered.
        AppRegistry instance = AppRegistry.getInstance();
        instance.ensureInitialized();
        AnalyticsConnector connector = (AnalyticsConnector) instance.components.get(AnalyticsConnector.class);
        if (connector != null) {
            connector.logEvent("fcm", eventContext, event);
        }
    }

    public static void findHintInParents(InputConnection connection, EditorInfo info, TextView view)
    {
        if (connection != null && info.hintText == null)
        {
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {}
        }
    }

    /**
     * apply() removes the key from memory at once and writes to disk in the background.
     */
    public static void removePreference(String key)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Resolves attRes against the context's theme, following references; null when the theme does
     * not define it.
     */
    public static TypedValue resolveThemeAttr(Context context, int attRes) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attRes, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    /**
     * Needs a node that is not hidden, passes canShare and fails isInvisibleCandidate.
     */
    public static boolean canShareDirectly(TreeNode node)
    {
        return !node.isHidden() && canShare(node) && !isInvisibleCandidate(node);
    }

    /**
     * Theme attribute value or an IllegalArgumentException naming the caller and the missing
     * attribute's resource name.
     */
    public static int getThemeAttrData(int attr, Context context, String errorMessageName) {
        TypedValue value = resolveThemeAttr(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme."
                            + " You can either set the attribute in your theme or update "
                            + "your theme to inherit from " + "Theme.MaterialComponents "
                            + "(or a descendant).", errorMessageName,
                    context.getResources().getResourceName(attr)));
        }
        return value.data;
    }

    /**
     * For an unblocked node whose model is not private or is authored, true when all four hold:
     * the user's space is visible; the pearl can be edited or sharing can be requested; canShare
     * passes; and, outside Features.limited, the invite action shows or getButtonState gives any
     * code except NO_BUTTON.
     */
    public static boolean isInvisibleCandidate(TreeNode candidate)
    {
        if(!candidate.isBlockedItem() && (!candidate.model.isPrivate() || candidate.model.isAuthor()))
        {
            boolean isSpaceVisible = SessionManager.instance.currentUser.isSpaceVisible();
            boolean typeSpecifiedOK = canEditPearl(candidate) || canRequestShare(candidate);
            boolean shareable = canShare(candidate);
            boolean inviteOK = !Features.limited && (canShowInviteAction(candidate) || getButtonState(candidate) != ResultCode.NO_BUTTON);
            if(isSpaceVisible && typeSpecifiedOK && shareable && inviteOK)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Caps both sides at 4096 pixels and keeps the aspect ratio. Empty bitmaps and bitmaps within
     * the cap, animated or not, come back unchanged. 8000×2000 has ratio 4 and becomes 4096×1024;
     * a square 5000×5000 takes the else branch and becomes 4096×4096.
     */
    public static Bitmap scaleBitmapDown(Bitmap source, boolean isAnimated)
    {
        int w = source.getWidth();
        int h = source.getHeight();
        Rectangle outputRect = new Rectangle(0.0f, 0.0f, w, h);

        if(w<=0||h<=0)
        {
            return source;
        }

        final int MAX_SCREEN_WXH = 4096;
        final boolean canDisplay  = w<=MAX_SCREEN_WXH&& h<=MAX_SCREEN_WXH;
        boolean canScale  = false;
        if(canDisplay)
        {
            if(isAnimated)
            {
                return source;
            }
            canScale = true;
        }
        else
        {
            float rapport = w*1.f/h;
            if(rapport>1)
            {
                Size size = outputRect.size;
                size.x = MAX_SCREEN_WXH;
                size.y = MAX_SCREEN_WXH/rapport;
            }
            else
            {
                Size size = outputRect.size;
                size.y = MAX_SCREEN_WXH;
                size.x = MAX_SCREEN_WXH*rapport;
            }
        }

        if(source.getWidth() != (int)outputRect.size.x || source.getHeight() != outputRect.size.y)
        {
            // The scaled copy is always ARGB_8888, whatever the source config, and is drawn with
            // anti-aliasing.
            Bitmap output = Bitmap.createBitmap(
            (int) outputRect.size.x, (int) outputRect.size.y, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            if (canDisplay&&canScale)
            {
                paint.setFilterBitmap(true);
                paint.setDither(true);
            }
            canvas.drawBitmap(source, new Rect(0,0,w,h), new Rect(0,0,(int)outputRect.size.x ,(int) outputRect.size.y), paint);
            return output;
        }
        return source;
    }

    /**
     * Space providers only: their invite state from getInviteState must be one of the two
     * candidacy states.
     */
    public static boolean isCandidate(TreeNode node)
    {
        if(node instanceof  SpaceProvider)
        {
            return isCandidateState(getInviteState(node, ((SpaceProvider) node).getTree()));
        }
        return false;
    }

    /**
     * Intents with the direct-boot receive action, null intents and missing extras give false;
     * otherwise the "google.c.a.e" extra must be the string "1".
     */
    public static boolean hasAnalyticsFlag(Intent intent)
    {
        if(intent != null && !"com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(intent.getAction()))
        {
            Bundle extras = intent.getExtras();
            if(extras == null)
            {
                return false;
            }
            return "1".equals(extras.getString("google.c.a.e"));
        }
        return false;
    }

    /**
     * True only for CAN_CANDIDATE_PT and CAN_CANDIDATE_OTHERS; state must be non-null.
     */
    public static boolean isCandidateState(CandidacyState state)
    {
        return state.equals(CandidacyState.CAN_CANDIDATE_PT) || state.equals(CandidacyState.CAN_CANDIDATE_OTHERS);
    }

    /**
     * Shows a MessageDialog built from fixed resource ids under tag, handing listener to the
     * dialog.
     */
    public static void showDialogFragment(G_2 fragmentManager, String tag, ConfirmListener listener)
    {
        MessageDialog.newInstance(0, 2131624526, 2131624795, listener).show(fragmentManager, tag);
    }

    /**
     * The tree is a RootNode's own tree or a PositionedItem's model; it must be authored and not
     * the current user's root. Other nodes give false.
     */
    public static boolean isOwnerNotDeleted(TreeNode candidate)
    {
        PearlTree model;
        if(candidate instanceof RootNode)
        {
            model = ((RootNode) candidate).tree;
        }
        else if(candidate instanceof PositionedItem)
        {
            model = candidate.model;
        }
        else
        {
            model = null;
        }
        if(model!=null)
        {
            boolean isCurrentUserRoot = model.isCurrentUserRoot();
            if(model.isAuthor() && !isCurrentUserRoot)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs only for users with an education space. One request is sent, named after what is
     * present: "checkForModerationPearl" when pearlId is set, even if treeId is too, then
     * "checkForModerationTree", then "checkForModerationMessage" with the selected messages. Each
     * gets tag, the id or list, and perimeterId converted by CodegenUtils.ordinalOf.
     */
    public static void checkForModeration(final G_2 fragmentManager, final String tag, final NodeId pearlId, NodeId treeId, List selectedMessages, int perimeterId)
    {
        if(!SessionManager.instance.currentUser.hasEducationSpace())
        {
            return;
        }
        final AmfBridge userCache = CacheHolder.instance.userCache;
        Integer bitPerimeterId = CodegenUtils.ordinalOf(perimeterId);
        final MultiCallback callback2 = new MultiCallback(fragmentManager, 22);
        if(pearlId!=null)
        {
            C_2.D("checkForModerationPearl", callback2, false).execute(tag, pearlId, bitPerimeterId);
            return;
        }
        if (treeId!=null)
        {
            C_2.D("checkForModerationTree", callback2, false).execute(tag, treeId, bitPerimeterId);
            return;
        }
        C_2.D("checkForModerationMessage", callback2, false).execute(tag, selectedMessages, bitPerimeterId);
    }

    /**
     * Decision nodes only: the item's rank type code must be 7, a best pending request must exist
     * for the tree, and the tree's team, if any, must be one of the user's spaces.
     */
    public static boolean isAcceptableInvite(TreeNode selected)
    {
        if(selected instanceof DecisionNode)
        {
            DecisionNode decisionNode = (DecisionNode) selected;
            PearlTree tree = ((SpaceProvider)selected).getTree();
            boolean reFlagCount = c0_2.typeCode(decisionNode.item.rank)==7;
            SessionManager instance = SessionManager.instance;
            boolean canCreate = instance.pollingManager.pendingNotifications.findBestRequest(tree)!=null;
            final NodeId teamNodeId = tree.getTeamId();
            if((teamNodeId==null || instance.currentUser.hasSpace(teamNodeId)) && canCreate && reFlagCount)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Scrambles an int by multiplying, rotating left 15 bits and multiplying again. Each *= with a
     * long constant is done in long arithmetic and narrowed back to int, keeping the low 32 bits.
     */
    public static int hashInt(int input) {
        input *= 0xcc9e2d51L;
        input = Integer.rotateLeft(input, 15);
        input *= 0x1b873593L;
        return input;
    }

    /**
     * Space providers whose tree has an active pending request. A decision node whose
     * notification's flag-count type code is not 9 is refused, and the tree's team, if any, must
     * be one of the user's spaces.
     */
    public static boolean isPublishable(TreeNode candidate)
    {
        if(candidate instanceof SpaceProvider)
        {
            PearlTree tree = ((SpaceProvider) candidate).getTree();
            final SessionManager instance = SessionManager.instance;
            boolean isPublishable = instance.pollingManager.pendingNotifications.findActiveRequest(tree)!=null;
            if(candidate instanceof DecisionNode)
            {
                MyNetworkItemAmf item = ((DecisionNode) candidate).item;
                if(item != null)
                {
                    NotifAmf notif = item.notif;
                    if (notif !=null && c0_2.typeCode(notif.flagCount) != 9)
                    {
                        isPublishable=false;
                    }
                }
            }
            final NodeId teamNodeId = tree.getTeamId();
            if(teamNodeId==null || instance.currentUser.hasSpace(teamNodeId))
            {
                return isPublishable;
            }
        }
        return false;
    }

    /**
     * A decision node passes when its tree's owner is deleted, its rank type code is 10, the tree
     * has queued requests and its team, if any, is one of the user's spaces. A PositionedItem
     * always passes, and other nodes give false.
     */
    public static boolean isTreeAvailable(TreeNode candidate)
    {
        if(candidate instanceof DecisionNode)
        {
            DecisionNode decisionNode = (DecisionNode) candidate;
            PearlTree tree =((SpaceProvider) candidate).getTree();
            if(tree.getOwnerAccount().isDeleted())
            {
                boolean isCandidateAvailable2 = c0_2.typeCode(decisionNode.item.rank) == 10;
                SessionManager instance = SessionManager.instance;
                ArrayList fetchedItems = instance.pollingManager.pendingNotifications.findQueuedRequests(tree);
                boolean canCreate = fetchedItems!=null && !fetchedItems.isEmpty();
                final NodeId teamNodeId = tree.getTeamId();
                if((teamNodeId==null || instance.currentUser.hasSpace(teamNodeId)) && canCreate && isCandidateAvailable2)
                {
                    return true;
                }
            }
        }
        else if(candidate instanceof PositionedItem)
        {
            ((SpaceProvider) candidate).getTree().getOwnerAccount().isDeleted();
            return true;
        }
        return false;
    }

    /**
     * Chooses the model by node type: a PositionedItem's model, an AbstractNoteNode's note or a
     * RootNode's tree; others give false. The model must be authored and not owned and editable,
     * and the node must be expanded and not a decision node. On the current team tree the owner's
     * restriction group must also be 2 or 3.
     */
    public static boolean canEditContent(TreeNode node)
    {
        boolean blocked = node.isBlockedItem();
        boolean defaultValue = false;
        if(!blocked)
        {
            PearlTree model;
            if(node instanceof PositionedItem)
            {
                model = node.model;
            }
            else if(node instanceof AbstractNoteNode)
            {
                model = ((AbstractNoteNode) node).note;
            }
            else if(node instanceof RootNode)
            {
                model = ((RootNode) node).tree;
            }
            else
            {
                model = null;
            }
            if(model != null)
            {
                boolean editable;
                if(model.isAuthor() && !node.isCollapsed() && !model.isOwnedAndEditable() && !node.isDecisionNode())
                {
                    editable = true;
                }
                else
                {
                    editable = false;
                }
                if(model.isCurrentTeamTree())
                {
                    int group = RestrictionUtils.getRestrictionGroup(model.getOwnerAccount());
                    editable &= group == 3 || group == 2 ? true : defaultValue;
                }
                return editable;
            }
        }
        return false;
    }

    /**
     * For an unblocked single selection: refused for a private tree the user did not author, for a
     * private parent, for a SpaceTree model, and for a subscription that is not a decision node.
     * It then needs the node to be available, its model private, or its container in a team
     * outside the user's spaces.
     */
    public static boolean canRequestShare(TreeNode node)
    {
        if(!node.isBlockedItem())
        {
            boolean parentPrivate = node.model.isParentPrivate();
            SpaceProvider provider;
            boolean privateNotAuthored;
            if(node instanceof SpaceProvider && (provider = (SpaceProvider) node).getTree().isPrivate() && !provider.getTree().isAuthor())
            {
                privateNotAuthored = true;
            }
            else
            {
                privateNotAuthored = false;
            }
            boolean multipleSelection = node.multipleSelection;
            boolean available = node.isAvailable();
            boolean isPrivate = node.model.isPrivate();
            boolean isSubscription = node instanceof SubscriptionNotification;
            boolean foreignTeam = node.getContainerTree().getTeamId() != null && !SessionManager.instance.currentUser.hasSpace(node.getContainerTree().getTeamId());
            if(!privateNotAuthored && !multipleSelection && (available || isPrivate || foreignTeam) && !parentPrivate
                    && (!isSubscription || node.isDecisionNode()) && !(node.model instanceof SpaceTree))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * For an unblocked single selection: refused for a private tree the user did not author, and
     * otherwise needs a model without a private parent that is not a SpaceTree, on a node that is
     * not bookmarked.
     */
    public static boolean canShare(TreeNode node)
    {
        if(!node.isBlockedItem())
        {
            boolean multipleSelection = node.multipleSelection;
            boolean parentPrivate = node.model.isParentPrivate();
            if(node instanceof SpaceProvider)
            {
                SpaceProvider provider = (SpaceProvider) node;
                if(provider.getTree().isPrivate() && !provider.getTree().isAuthor())
                {
                    return false;
                }
            }
            if(!multipleSelection && !parentPrivate && !(node.model instanceof SpaceTree) && !node.isBookmarked())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a PageNode whose page kind is not a system type, whose model is authored and is not the
     * current user's root; disabled, root and positioned nodes give false.
     */
    public static boolean canEditPage(TreeNode node)
    {
        if(node.disabled)
        {
            return false;
        }
        if(node instanceof RootNode)
        {
            return false;
        }
        if(node instanceof PositionedItem)
        {
            return false;
        }
        if(node instanceof PageNode)
        {
            if(PageModel.isSystemType(((PageNode) node).page.kind))
            {
                return false;
            }
            boolean isCurrentUserRoot = node.model.isCurrentUserRoot();
            boolean isAuthor = node.model.isAuthor();
            if(!isCurrentUserRoot && isAuthor)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Decision nodes only: the rank type code must be 14 and the tree must be open, not
     * subscribed, not authored and not owned-and-editable. Ordinal 38 covers code 14 on closed
     * trees.
     */
    public static boolean canAcceptInvitation(TreeNode node)
    {
        if(node instanceof DecisionNode)
        {
            DecisionNode decisionNode = (DecisionNode) node;
            PearlTree tree = decisionNode.tree;
            boolean isClosed = tree.isClosed();
            if(c0_2.typeCode(decisionNode.item.rank) == 14 && !isClosed && !tree.isSubscribed() && !tree.isAuthor() && !tree.isOwnedAndEditable())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Only root and positioned nodes, read as SpaceProviders. The tree must be authored and not
     * owned-and-editable, and the node's model must not be the user's root. It must also be either
     * not owned by the active user or an association root, and on the current team tree the
     * owner's restriction group must not be 2.
     */
    public static boolean isPrivateTreeCandidate(TreeNode node)
    {
        boolean isPositioned = node instanceof PositionedItem;
        boolean defaultValue = false;
        if(!isPositioned && !(node instanceof RootNode))
        {
            return false;
        }
        PearlTree model = node.model;
        PearlTree result = ((SpaceProvider) node).getTree();
        boolean isAuthor = result.isAuthor();
        boolean isCurrentUserRoot = model.isCurrentUserRoot();
        boolean isOwnedAndEditable = result.isOwnedAndEditable();
        return (isAuthor && !isOwnedAndEditable && !isCurrentUserRoot)
                & ((!result.isOwnedByActiveUser() || result.isAssociationRoot())
                && (!result.isCurrentTeamTree() || RestrictionUtils.getRestrictionGroup(result.getOwnerAccount()) != 2) ? true : defaultValue);
    }

    /**
     * Same test as isTeamTree: an unblocked space provider that is not a decision node, with a
     * member owner, on the current team tree.
     */
    public static boolean canCopy(TreeNode node)
    {
        if(!node.isBlockedItem() && node instanceof SpaceProvider)
        {
            PearlTree tree = ((SpaceProvider) node).getTree();
            boolean isCurrentTeamTree = tree.isCurrentTeamTree();
            if(tree.getOwnerAccount().isMember() && isCurrentTeamTree && !node.isDecisionNode())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Also gates every action in the manage-team and team-leave groups at the end of
     * isActionAvailable.
     */
    public static boolean isTeamTree(TreeNode node)
    {
        if(!node.isBlockedItem() && node instanceof SpaceProvider)
        {
           PearlTree result = ((SpaceProvider) node).getTree();
           boolean isCurrentTeamTree = result.isCurrentTeamTree();
           if(result.getOwnerAccount().isMember() && isCurrentTeamTree && !node.isDecisionNode())
           {
               return true;
           }
        }
        return false;
    }

    /**
     * Only for an unblocked space provider that is not a decision node, with a member owner, not
     * owned by the active user, not owned-and-editable, and either not hosted or shared with
     * others; otherwise NO_BUTTON. Checked in order: a team in or under the tree gives
     * TARGET_TREE_CONTAINS_SUB_TEAM, a public tree holding a private one gives
     * TREE_CONTAINS_PRIVATE_TREE, another of the user's spaces gives TREE_CONTAINS_OTHER_SPACE,
     * and the remaining case gives RESULT_CODE_OK.
     */
    public static ResultCode getButtonState(TreeNode treeNode)
    {
        if(!treeNode.isBlockedItem() && treeNode instanceof SpaceProvider)
        {
           PearlTree model = ((SpaceProvider) treeNode).getTree();
           if(model.getOwnerAccount().isMember()
                   && !model.isOwnedByActiveUser()
                   && !model.isOwnedAndEditable()
                   && !treeNode.isDecisionNode()
                   && (!model.isHosted() || model.isSharedWithOthers()))
           {
               if(!model.hasTeamInTree(false) && !model.containsTeam())
               {
                   if(!model.isPrivate() && model.containsPrivateTree())
                   {
                       return ResultCode.TREE_CONTAINS_PRIVATE_TREE;
                   }
                   if(C_2.containsOtherSpace(model, SessionManager.instance.currentUser))
                   {
                       return ResultCode.TREE_CONTAINS_OTHER_SPACE;
                   }
                   return ResultCode.RESULT_CODE_OK;
               }
               return ResultCode.TARGET_TREE_CONTAINS_SUB_TEAM;
           }
        }
        return ResultCode.NO_BUTTON;
    }

    /**
     * Decision nodes only: the rank type code must be 25, the tree must be open, and decision info
     * must be present with a positive decision.
     */
    public static boolean hasDecisionPending(TreeNode node)
    {
        if(node instanceof DecisionNode)
        {
            DecisionNode decisionNode = (DecisionNode) node;
            DecisionInfoAmf decisionInfo = decisionNode.decisionInfo;
            boolean isClosed = decisionNode.tree.isClosed();
            if(c0_2.typeCode(decisionNode.item.rank) == 25 && !isClosed && decisionInfo!=null && decisionInfo.decision > 0)
            {
                return true;
            }
        }
        return false;
    }

    public static void refreshDecisionInfo(TreeNode node)
    {
        if(node instanceof DecisionNode)
        {
            DecisionNode decisionNode = (DecisionNode) node;
            decisionNode.tree.isClosed();
            c0_2.typeCode(decisionNode.item.rank);
        }
    }

    /**
     * Asks for the USE_SPIRIT access level with no node; only level 1 enables it.
     */
    public static boolean isSpiritEnabled()
    {
        return AppUtils.getAccessLevel(null, NodeAction.USE_SPIRIT) == 1;
    }

}
