package settings;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import app.nodeview.TreeNodeItem;
import app.promo.Dispatcher;
import app.tree.PearlTree;
import app.tree.view2.TreeElementsController;

import java.util.ArrayList;

/**
 * The side menu's list of trees while a pearl is dragged over it: the row under the dragged
 * pearl's anchor is highlighted as the tree it would go to.
 */
public final class SettingsCollectionList {
    /** The list's rows: elements.get(i) is the item shown by the container's child i. */
    public final TreeElementsController rows;
    /** False once the drag has left the list; the highlight is then cleared. */
    public boolean active;
    public View highlighted;

    public SettingsCollectionList(TreeElementsController rows) {
        this.rows = rows;
    }

    /** The list's drag look and its rows' refresh are the promo Dispatcher's, over the same rows. */
    public void setDragging(boolean dragging) {
        new Dispatcher(rows, 0).setDragging(dragging);
    }

    public void updateAllTrees() {
        new Dispatcher(rows, 0).updateAllTrees();
    }

    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            highlightOverflownTree(null);
        }
    }

    /**
     * Highlights the row that holds anchor (window x, y) and returns its tree; a null anchor, or
     * one outside every row, clears the highlight and returns null.
     */
    public PearlTree highlightOverflownTree(int[] anchor) {
        ViewGroup container = (ViewGroup) rows.container;
        ArrayList items = (ArrayList) rows.elements;
        View hit = null;
        PearlTree tree = null;
        if (anchor != null) {
            Rect bounds = new Rect();
            for (int i = 0; i < container.getChildCount(); i++) {
                View row = container.getChildAt(i);
                if (row.getGlobalVisibleRect(bounds) && bounds.contains(anchor[0], anchor[1])) {
                    hit = row;
                    tree = ((TreeNodeItem) items.get(i)).node;
                    break;
                }
            }
        }
        if (hit != highlighted) {
            if (highlighted != null) {
                highlighted.setPressed(false);
            }
            if (hit != null) {
                hit.setPressed(true);
            }
            highlighted = hit;
        }
        return tree;
    }
}
