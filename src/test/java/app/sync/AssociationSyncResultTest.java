/*
 * Tests which trees AssociationSyncResult.getLoadedTrees lists from its sync outputs, given the
 * default association's hierarchy and the owners held by its RecyclerChildHelper. Each test swaps
 * the TreeManager's primary association for a hand-built one, and the Before/After pair puts the
 * original back.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.core.SessionManager;
import app.dispatch.TreeManager;
import app.navigation2.RecyclerChildHelper;
import app.tree.AssociationUser;
import app.tree.HierarchyCache;
import app.tree.NodeId;
import com.lansano.api.amf.tree.OwnerAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.TreeHistoryAmf;
import com.lansano.api.amf.tree.sync.AssociationSyncOutputAmf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which of the trees a sync answer updated are loaded again: version 1 always, others by their association. */
@RunWith(RobolectricTestRunner.class)
public class AssociationSyncResultTest {
    /**
     * The test carries the version in the tree's color and the association in its ownerId;
     * histories sharing a historyId stand for the same entry.
     */
    private static TreeHistoryAmf history(int historyId, int treeId, int version, int associationId) {
        TreeAmf tree = new TreeAmf();
        tree.treeId = treeId;
        tree.color = version;
        tree.ownerId = associationId;
        TreeHistoryAmf history = new TreeHistoryAmf();
        history.historyId = historyId;
        history.historyTree = tree;
        return history;
    }

    private static AssociationSyncOutputAmf output(TreeHistoryAmf... histories) {
        AssociationSyncOutputAmf output = new AssociationSyncOutputAmf();
        output.updatedAssociations = new ArrayList<>(List.of(histories));
        return output;
    }

    private Object before;

    @Before
    public void keepTheDefaultAssociation() {
        // Saved before each test because defaultHierarchy overwrites this shared field, and later
        // tests expect the original.
        before = ((TreeManager) SessionManager.instance.getNavigationManager().tertiary).primary;
    }

    @After
    public void restoreTheDefaultAssociation() {
        ((TreeManager) SessionManager.instance.getNavigationManager().tertiary).primary = before;
    }

    private static AssociationUser association(int id) {
        AssociationUser association = new AssociationUser();
        association.id = new NodeId(id);
        return association;
    }

    /** The user's default association, whose hierarchy holds the given associations (or none). */
    private static void defaultHierarchy(int... associationIds) {
        // Always id 1; with no ids the hierarchy is left as constructed, which the second case
        // relies on to mean no hierarchy.
        AssociationUser world = association(1);
        if (associationIds.length > 0) {
            world.hierarchy = new HierarchyCache();
            for (int id : associationIds) {
                world.hierarchy.add(association(id));
            }
        }
        ((TreeManager) SessionManager.instance.getNavigationManager().tertiary).primary = world;
    }

    private static Set<NodeId> ids(List loaded) {
        // A set, so order and repeated ids do not matter; a null list counts as empty.
        return loaded == null ? Set.of() : new HashSet<NodeId>(loaded);
    }

    @Test
    public void updatedTreesAreListedByVersionAndAssociation() {
        // In the hierarchy: 100 (the helper has it with change type 1), 200 (not in the helper). Outside: 300, 400 (change type 0).
        defaultHierarchy(100, 200);
        // Owner 100 is in the hierarchy with change type 1; owner 400 is outside it with change
        // type 0.
        OwnerAmf typeOne = new OwnerAmf();
        typeOne.id = 100;
        typeOne.changeType = 1;
        OwnerAmf typeZero = new OwnerAmf();
        typeZero.id = 400;
        typeZero.changeType = 0;

        AssociationSyncResult result = new AssociationSyncResult();
        result.helper = new RecyclerChildHelper(0, null, new ArrayList<>(List.of(typeOne, typeZero)), null, false);
        // Traced: 10 and 11 share history 1 and are version 1, so the later 11 wins; 20 is version
        // 3 in 100, in both hierarchy and helper; 30 is in 200, in the hierarchy but not the
        // helper; 40 is in 300, in neither; 50 is in 400, outside with change type 0. Expected:
        // 11, 20 and 40 listed, 10, 30 and 50 not.
        result.outputs = List.of(
                output(history(1, 10, 1, 200), history(2, 20, 3, 100), history(3, 30, 3, 200)),
                output(history(4, 40, 3, 300), history(5, 50, 3, 400), history(1, 11, 1, 200)));
        List loaded = result.getLoadedTrees();
        // Tree 11 replaced tree 10 (same history id); 30 and 50 stay out.
        assertEquals(Set.of(new NodeId(11), new NodeId(20), new NodeId(40)), ids(loaded));
        // The second call returns the very same list, so the result is computed once and kept.
        assertSame("computed once", loaded, result.getLoadedTrees());

        // Without a default hierarchy only version 1 trees are listed.
        defaultHierarchy();
        // No helper is set here; version 1 tree 10 is listed while version 3 tree 40 is not.
        AssociationSyncResult noHierarchy = new AssociationSyncResult();
        noHierarchy.outputs = List.of(output(history(1, 10, 1, 200), history(4, 40, 3, 300)));
        assertEquals(Set.of(new NodeId(10)), ids(noHierarchy.getLoadedTrees()));
    }
}
