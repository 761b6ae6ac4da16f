package app.tree.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.util.SparseArray;

import app.dispatch3.MultiTypeWorker;
import app.loader.TaskDispatcher;
import app.tree.EmptyNode;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.SectionAmf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tree goes to the gateway as pearls numbered in nested-set order, new nodes with fresh local ids. */
@RunWith(RobolectricTestRunner.class)
public class TreeButtonModelTest {
    private static EmptyNode node(TreeNode... children) {
        TaskDispatcher section = new TaskDispatcher(11, false);
        section.target = new SectionAmf();
        EmptyNode node = new EmptyNode(section);
        for (TreeNode child : children) {
            node.children.add(child);
            child.parent = node;
        }
        return node;
    }

    @Test
    public void savedTreeIsNumberedInNestedSetOrderWithLocalIdsForNewNodes() {
        EmptyNode saved = node();
        saved.setModifiedAt(new NodeId(100));
        EmptyNode grandchild = node();
        grandchild.copiedFrom = new NodeId(-3);
        EmptyNode withId = node(grandchild);
        withId.id = new NodeId(-7);
        withId.copiedFrom = new NodeId(55);
        EmptyNode root = node(saved, withId);

        long last = MultiTypeWorker.lastId;
        ArrayList pearls = new ArrayList();
        SparseArray nodesByIndex = new SparseArray();
        List copies = new ArrayList();
        assertEquals(7, TreeButtonModel.saveNode(root, 0, pearls, nodesByIndex, false, new ArrayList(), copies));

        // Pre-order, each with its left and right.
        int[][] leftRight = {{0, 7}, {1, 2}, {3, 6}, {4, 5}};
        TreeNode[] order = {root, saved, withId, grandchild};
        for (int i = 0; i < order.length; i++) {
            PearlAmf pearl = (PearlAmf) pearls.get(i);
            assertEquals("left of " + i, leftRight[i][0], pearl.left);
            assertEquals("right of " + i, leftRight[i][1], pearl.right);
            assertSame(order[i], nodesByIndex.get(leftRight[i][0]));
        }
        // New nodes take the next local ids, negative for one that had an id; the saved node keeps its pearl id.
        assertEquals(new NodeId(last + 1), root.id);
        assertEquals(last + 1, ((PearlAmf) pearls.get(0)).localId);
        assertEquals(new NodeId(100), saved.id);
        assertEquals(100, ((PearlAmf) pearls.get(1)).id);
        assertEquals(new NodeId(-(last + 2)), withId.id);
        assertEquals(new NodeId(last + 3), grandchild.id);
        assertSame(root, ((HashMap) MultiTypeWorker.getInstance().first).get(new NodeId(last + 1)));
        // Only copies of a gateway-known node (positive id) are recorded.
        assertEquals(List.of(List.of((int) -(last + 2), 55)), copies);

        // skipIds: numbering only, the pearl ids as they are (here temporary ones), no local ids given.
        EmptyNode child = node();
        child.setModifiedAt(new NodeId(-6));
        EmptyNode fresh = node(child);
        fresh.setModifiedAt(new NodeId(-5));
        ArrayList again = new ArrayList();
        assertEquals(3, TreeButtonModel.saveNode(fresh, 0, again, new SparseArray(), true, null, null));
        assertNull(fresh.id);
        assertEquals(-6, ((PearlAmf) again.get(1)).id);
        assertEquals(last + 3, MultiTypeWorker.lastId);

        // A new sub-tree node that already has an id was saved twice.
        PositionedItem placed = new PositionedItem(new NodeId(5));
        placed.setContent(new PearlTree());
        placed.id = new NodeId(-9);
        assertThrows(Error.class, () -> TreeButtonModel.saveNode(placed, 0, new ArrayList(), new SparseArray(), false, null, null));
    }
}
