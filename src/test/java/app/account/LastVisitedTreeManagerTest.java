/*
 * Round-trips LastVisitedTreeManager's state: a manager with every id and both filters set is
 * saved by running SaveStateTask synchronously, a new manager restores it, and each field is
 * compared. Then the saved date is moved back and a third restore checks that the ids return while
 * the filters keep their defaults. The signed-in user is swapped for one keyed 7 and put back
 * after each test.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.core.PreferenceStore;
import app.core.SessionManager;
import app.filter.TreeFilter;
import app.gesture.SelectionEventHandler;
import app.navigation2.Navigator;
import app.state.UserSpaces;
import app.tree.NodeId;
import com.lansano.api.amf.user.ClasseAmf;
import com.lansano.api.amf.user.UserAmf;
import paging.NavigationParams;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Where the user was (tree, filters, home) is saved by SaveStateTask and restored at the next start. */
@RunWith(RobolectricTestRunner.class)
public class LastVisitedTreeManagerTest {
    private UserSpaces before;

    @Before
    public void signedIn() {
        // The real current user is kept so that signedOut can put it back on the shared
        // SessionManager singleton.
        before = SessionManager.instance.currentUser;
        UserSpaces user = new UserSpaces();
        user.key = new NodeId(7);
        SessionManager.instance.currentUser = user;
    }

    @After
    public void signedOut() {
        SessionManager.instance.currentUser = before;
    }

    private static LastVisitedTreeManager manager() {
        // Each call builds a fresh manager with its own navigator, so every restore starts from
        // default fields.
        return new LastVisitedTreeManager(new Navigator(), new SelectionEventHandler(null));
    }

    @Test
    public void savedStateComesBackAtTheNextStart() {
        LastVisitedTreeManager saved = manager();
        saved.associationId = new NodeId(3);
        saved.treeId = new NodeId(5);
        saved.pearlId = new NodeId(9);
        saved.homeTreeId = new NodeId(11);
        saved.textbookWorldId = new NodeId(13);
        UserAmf friend = new UserAmf();
        friend.userId = 21;
        friend.login = "bob";
        ClasseAmf classe = new ClasseAmf();
        classe.classeId = 4;
        classe.name = "6e B";
        // Network filter of type 3 at level 2 with one class and one user, each of which must come
        // back field by field.
        saved.myNetworkFilter = new NavigationParams(3, 2, classe, List.of(friend));
        // The default interests filter (type 6), limited to a tree.
        saved.myInterestsFilter = new TreeFilter(6, new NodeId(42));
        // doInBackground is called directly, so the save is finished on this thread before restore
        // runs.
        new SaveStateTask(saved).doInBackground(new Void[0]);

        LastVisitedTreeManager restored = manager();
        restored.restore();
        assertEquals(new NodeId(3), restored.associationId);
        assertEquals(new NodeId(5), restored.treeId);
        assertEquals(new NodeId(9), restored.pearlId);
        assertEquals(new NodeId(11), restored.homeTreeId);
        assertNull("nothing saved, no id", restored.homeAssociationId);
        assertEquals(new NodeId(13), restored.textbookWorldId);
        assertEquals(6, restored.myInterestsFilter.type);
        assertEquals(new NodeId(42), restored.myInterestsFilter.treeId);
        assertEquals(3, restored.myNetworkFilter.type);
        assertEquals(2, restored.myNetworkFilter.level);
        assertEquals("6e B", ((ClasseAmf) restored.myNetworkFilter.classe).name);
        UserAmf user = (UserAmf) ((List) restored.myNetworkFilter.users).get(0);
        assertEquals(21, user.userId);
        assertEquals("bob", user.login);

        // Saved more than two hours ago: the ids come back, the filters stay at their defaults.
        PreferenceStore.store("WORLD_STATE_SAVE_DATE", System.currentTimeMillis() - 3 * 3600 * 1000L);
        // The date stored just above is 3 * 3600 * 1000 = 10,800,000 ms, three hours, before now.
        LastVisitedTreeManager stale = manager();
        stale.restore();
        assertEquals(new NodeId(5), stale.treeId);
        assertEquals(6, stale.myInterestsFilter.type);
        // The interests filter keeps type 6 but loses the saved tree 42, and the network filter
        // has no users.
        assertNull(stale.myInterestsFilter.treeId);
        assertNull(stale.myNetworkFilter.users);
    }
}
