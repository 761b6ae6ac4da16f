package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.SparseArray;
import android.widget.EditText;

import app.animation4.DeckItem;
import app.callbacks.DeckView;
import app.core.SessionManager;
import app.editor.NodeInfoController;
import app.notification2.TaggedDispatcher;
import app.panel.PanelState;
import app.tree.TreeNode;
import app.util.PasswordUtils;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.launch.LaunchActivity;
import com.lansano.pearldroid.ui.login.AutomaticLoginActivity;
import com.lansano.pearldroid.ui.login.LoginActivity;
import com.lansano.pearldroid.ui.welcome.SlideshowActivity;
import gateway.GatewayServer;

import app.geometry.Point2;
import app.net.CookieStore;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * ann docks her three pages; fred comes in in the same app, after her sign-out by finger from the bar's menu or by a site
 * link with his auth key opened on her main screen: his deck holds his dropzone's pages only (none), and his finger on his
 * page drawn nearest where her docked second page was drawn opens his page.
 * After a new start, ann's deck holds the pages her dropzone holds, and her finger on one where the deck draws it opens it.
 */
public class NextUserDeckTest extends MainScreenTestBase {
    @Test
    public void afterASignOutTheNextUserHasHisOwnDeck() throws Exception {
        fredAfterAnnsDock(false, gateway);
    }

    /** The link's way has its own class (NextUserByLinkTest): one main screen's start per class. */
    static void fredAfterAnnsDock(boolean byLink, GatewayServer gateway) throws Exception {
        UserAmf ann = (UserAmf) AppHost.call("createAccount", "ann", "secret1", "ann@example.org", null, 1, null);
        for (String u : new String[] {"annone", "anntwo", "annthree"}) {
            AppHost.call("createPearl", ann, "http://example.org/" + u, ann.userWorldId, null);
        }
        AppHost.call("createAccount", "fred", "secret1", "fred@example.org", null, 1, null);
        UserAmf fred = (UserAmf) AppHost.call("login", "fred", PasswordUtils.encode("secret1"));
        for (int i = 1; i <= 6; i++) {
            AppHost.call("createPearl", fred, "http://example.org/fred" + i, fred.userWorldId, null);
        }
        // The auth key of a site link (#/?auth=KEY): a session of fred's.
        String fredsKey = CookieStore.instance.getAuthToken();
        ActivityController<GLActivity> main = AppHost.startMainScreenOf("ann");
        GLActivity gl = main.get();
        List<TreeNode> pages = new ArrayList<>(SessionManager.instance.eventBus.getCurrentPage().getRootNode().children);
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.drawn(pages.get(2)) != null);
        DeckView deck = SessionManager.instance.mediaManager.view.deckView;
        for (TreeNode page : pages) {
            AppHost.settleGraph();
            AppHost.drag(gl.surfaceView, AppHost.onScreen(page), AppHost.onDeck());
            AppHost.waitFor(() -> !SessionManager.instance.eventBus.getCurrentPage().getRootNode().children.contains(page) && deck.showTrash);
        }
        AppHost.settleGraph();
        Point2 anntwo = AppHost.onScreen(pages.get(1));
        Intent toMain;
        if (byLink) {
            // Opened from another app: the package manager gives the link to her running main screen (singleTask).
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:" + gateway.port() + "/fred#/?auth=" + fredsKey))
                    .addCategory(Intent.CATEGORY_BROWSABLE);
            ActivityInfo to = gl.getPackageManager().resolveActivity(link, 0).activityInfo;
            main.newIntent(link.setClassName(to.packageName, to.name));
            AutomaticLoginActivity login = Robolectric.buildActivity(AutomaticLoginActivity.class, AppHost.next(gl)).setup().get();
            main.pause().stop().destroy();
            toMain = AppHost.next(login);
        } else {
            AppHost.finger(gl.findViewById(R.id.navigation_pearls_button));
            AppHost.waitFor(() -> gl.menuController.state == PanelState.OPENED);
            AppHost.endAnimations(gl);
            AppHost.finger(gl.findViewById(R.id.settings_logout_button));
            Intent launch = AppHost.next(gl);
            main.pause().stop().destroy();
            AppHost.endCalls();

            LaunchActivity start = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
            SlideshowActivity slideshow = Robolectric.buildActivity(SlideshowActivity.class, AppHost.next(start)).setup().get();
            AppHost.finger(slideshow.findViewById(R.id.slideshow_button));
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, AppHost.next(slideshow)).setup().get();
            ((EditText) login.findViewById(R.id.username)).setText("fred");
            ((EditText) login.findViewById(R.id.password)).setText("secret1");
            AppHost.finger(login.findViewById(R.id.login_button));
            toMain = AppHost.next(login);
        }
        GLActivity freds = Robolectric.buildActivity(GLActivity.class, toMain).setup().get();
        AppHost.page(tree -> tree != null && tree.getDisplayName().equals("fred"));
        List<TreeNode> his = SessionManager.instance.eventBus.getCurrentPage().getRootNode().children;
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.drawn(his.get(5)) != null);
        AppHost.settleGraph();
        TreeNode last = his.get(0);
        for (TreeNode n : his) {
            if (far(AppHost.onScreen(n), anntwo) < far(AppHost.onScreen(last), anntwo)) last = n;
        }
        assertTrue("fred's deck: his empty dropzone", SessionManager.instance.mediaManager.view.deckView.deck.itemList.entries.isEmpty()
                && AppHost.titles(SessionManager.instance.currentUser.getSpaceTree().tree).isEmpty());
        // His finger there, sent into the window.
        AppHost.fingerOnSurface(freds, AppHost.onScreen(last));
        AppHost.waitInRealTime(() -> SessionManager.instance.mediaManager.presenter.state == 1);
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() != null);
        assertEquals(last, ((NodeInfoController) SessionManager.instance.executor.getCurrentFragmentState().controller).node);
    }

    @Test
    public void afterANewStartTheDeckShowsTheDropzonesPages() throws Exception {
        UserAmf ann = (UserAmf) AppHost.call("createAccount", "ann", "secret1", "ann@example.org", null, 1, null);
        for (String u : new String[] {"annone", "anntwo", "annthree"}) {
            AppHost.call("createPearl", ann, "http://example.org/" + u, ann.worldId, null);
        }
        // A new start: no user, no graph (GatewayTestBase) and no main screen's controller left from the last test.
        ((SparseArray) ((TaggedDispatcher) SessionManager.instance.executor.taggedDispatcher).primary).clear();
        GLActivity gl = AppHost.mainScreenOf("ann");
        AppHost.settleGraph();
        List<TreeNode> dropzone = SessionManager.instance.currentUser.getSpaceTree().tree.getRootNode().children;
        List<TreeNode> docked = new ArrayList<>();
        for (DeckItem item : SessionManager.instance.mediaManager.view.deckView.deck.itemList.entries) docked.add(item.item);
        assertEquals(3, dropzone.size());
        assertEquals(new HashSet<>(dropzone), new HashSet<>(docked));
        // The deck drawn once, as a frame draws it; a finger into the window where it draws her second page opens it.
        SessionManager.instance.mediaManager.view.deckView.deck.draw((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] {GL10.class}, (gl10, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null));
        TreeNode page = docked.get(1);
        AppHost.fingerOnSurface(gl, AppHost.onScreen(page));
        AppHost.waitInRealTime(() -> TreeHeaderTest.currentScreen() != null);
        assertEquals(page, ((NodeInfoController) SessionManager.instance.executor.getCurrentFragmentState().controller).node);
    }

    static float far(Point2 a, Point2 b) {
        return Math.abs(a.x - b.x) + Math.abs(a.y - b.y);
    }
}
