/*
 * Controls the comment list of one tree node. It works out which node id to ask for, sends the
 * paginated request, and keeps the loaded comments and loading flags that CommentsLoadCallback
 * updates. The callback fills comments and then calls updateCommentCount, which pushes the new
 * total back to the node. onNavigate opens a NotesFragment for this controller, and
 * applyDisplayFlags adjusts the action list that goes with it.
 */
package app.actions;

import app.activity.BaseFragmentActivity;
import app.background.BackgroundTask;
import app.core.CacheHolder;
import app.data.AppUtils;
import app.net.ResultCallback;
import app.notification2.TaggedDispatcher;
import app.tree.AbstractNoteNode;
import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.NoteHolder;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import amf.service.AmfBridge;
import actions.Action;
import actions.ActionList;
import controller.fragment.FragmentController;
import app.util.BitUtils;

import android.os.Bundle;

import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import java.util.HashSet;
import java.util.Iterator;

public final class CommentsFragment extends FragmentController {
    /**
     * Loaded comments together with their pagination data. It is created by the first successful
     * load and extended by later pages, and stays null until then.
     */
    public TaggedDispatcher comments;
    /**
     * loading covers the first load and loadingMore covers a later page. initialized2 turns true
     * once the first load succeeds.
     */
    public boolean loading;
    public boolean loadingMore;
    public boolean initialized2;
    public final int pageType;
    public final int displayMode;
    public final TreeNode node;

    public CommentsFragment(int displayMode, int pageType, TreeNode node) {
        super("CommentsFragment");
        AppUtils.assertNotZero(displayMode);
        this.pageType = pageType;
        this.displayMode = displayMode;
        this.node = node;
    }

    /**
     * Chooses the id that comments are requested for. A note node is replaced by its note's root
     * node. For page type 2 outside an association root, the first tree on the path from the root
     * that is an association root and whose getHitCount equals the owner id supplies its root node
     * instead. With no such tree, the starting node's id is kept.
     */
    public static NodeId resolveTarget(int pageType, TreeNode node) {
        TreeNode item3 = node instanceof AbstractNoteNode ?
                ((AbstractNoteNode) node).note.getRootNode() :
                node;
        if (pageType == 2 && !item3.model.isAssociationRoot()) {
            NodeId ownerId = item3.model.getOwnerId();
            Iterator trees = item3.model.getTreeNodes().getPathFromRoot().iterator();
            PearlTree tree;
            do {
                if (!trees.hasNext()) {
                    return item3.modifiedAt;
                }
                tree = (PearlTree) trees.next();
            } while (!tree.isAssociationRoot() || !ownerId.equals(tree.getHitCount()));
            item3 = tree.getRootNode();
        }
        return item3.modifiedAt;
    }

    /**
     * A display mode ordinal of 0 opens the NotesFragment through C_2.c0, and ordinals 1 to 3 open
     * it through C_2.c. Any other ordinal opens nothing. Both paths build the arguments from
     * requestCode and the CONTROLLER_ID key.
     */
    @Override
    public final void onNavigate(int requestCode, BaseFragmentActivity fragmentActivity) {
        int ordinal = BitUtils.ordinal(displayMode);
        if (ordinal != 0) {
            if (ordinal != 1 && ordinal != 2 && ordinal != 3) {
                return;
            }
            Bundle args = c0_2.k(requestCode, "CONTROLLER_ID");
            NotesFragment notesFrag = new NotesFragment();
            notesFrag.setArguments(args);
            C_2.c(notesFrag, fragmentActivity, android.R.id.content, "CommentsFragment");
            return;
        }
        Bundle args = c0_2.k(requestCode, "CONTROLLER_ID");
        NotesFragment notesFrag = new NotesFragment();
        notesFrag.setArguments(args);
        C_2.c0(notesFrag, fragmentActivity, android.R.id.content, "CommentsFragment");
    }

    /**
     * Picks the service from the page type ordinal. Ordinal 0 asks for the pearl's notes, or for
     * the full feed notes with the pearl id when the node is an editable page without loaded data.
     * Ordinal 1 asks for the team discussion. Any other ordinal sends nothing, so target is never
     * called.
     */
    public final void fetchComments(ResultCallback target, PaginatedListAmf nextPage) {
        BackgroundTask task = null;
        NodeId nodeTarget = CommentsFragment.resolveTarget(pageType, node);
        AmfBridge fetcher = CacheHolder.instance.contentCache;
        int ordinal = BitUtils.ordinal(pageType);
        if (ordinal != 0) {
            if (ordinal == 1) {
                task = C_2.D("getPaginatedTeamDiscussion", target, false);
                task.execute(nodeTarget, null, nextPage, Boolean.TRUE);
            }
        } else if (!(node instanceof EditablePage) || node.hasLoadedData()) {
            task = C_2.D("getPaginatedPearlNotes", target, false);
            task.execute(nodeTarget, null, nextPage, Boolean.TRUE);
        } else {
            task = C_2.D("getPaginatedFullFeedNotes", target, false);
            task.execute(nodeTarget, ((EditablePage) node).model2.pearlId, null, nextPage, Boolean.TRUE);
        }
    }

    /**
     * Stores the server's total on the node only when it changed: a stored 3 and a total of 5
     * store 5 and fire COMMENT_COUNT_HAS_CHANGED on the tree, while an equal count returns before
     * any event. Page type 2 is left untouched, and comments must already be loaded.
     */
    public final void updateCommentCount() {
        if (pageType == 2) return;
        int totalCount = comments.getTotalCount();
        if (!(node instanceof EditablePage) || node.hasLoadedData()) {
            if (node.getLastVisible() != totalCount) {
                node.setScrollOffset(totalCount);
            } else {
                return;
            }
        } else {
            if (((EditablePage) node).scrollState != totalCount) {
                ((EditablePage) node).scrollState = totalCount;
            } else {
                return;
            }
        }
        // note holders do not notify their tree
        if (node instanceof SpaceProvider && !(node instanceof NoteHolder)) {
            ((SpaceProvider) node).getTree().dispatchEvent("COMMENT_COUNT_HAS_CHANGED");
        }
    }

    /**
     * Adds one action of kind 4, with its icon, when any action in the list has kind 2, then
     * applies the list and returns this for chaining. The items must be a HashSet or the cast
     * fails.
     */
    public final FragmentController applyDisplayFlags(ActionList actionList) {
        Iterator actionIt = ((HashSet<Action>) actionList.items).iterator();
        boolean isMuted = false;

        while (actionIt.hasNext()) {
            Action action = (Action) actionIt.next();
            isMuted |= action.kind == 2;
        }

        if (isMuted) {
            Action newAction = new Action(4);
            newAction.iconRes = 2131231185;
            actionList.add(newAction);
        }
        setAnimParams(actionList);
        return this;
    }
}
