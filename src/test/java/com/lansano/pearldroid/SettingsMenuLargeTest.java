package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.core.SessionManager;
import app.graph.VisualGraph;
import app.hbutton.HButtonType;
import app.newtree.AddPearltreeController;
import app.newtree.AddPearltreeFragment;
import app.panel.PanelState;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.velnolix.VelnoLixFragment;
import com.lansano.api.amf.note.PrivateMsgAmf;
import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.launch.LaunchActivity;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * On a large screen, the menu button tapped right after the start, before the first tree's header is drawn, opens the menu;
 * once closed, the header's ADD shows the add star, and a finger on its Add, New tree and the form's Create makes a tree; a
 * finger on a sub-tree, the star's Team up, its page's Team up and a row's Team up invites that user into the sub-tree's
 * team (the owner's Team up sent her a request to join her own tree before); a finger on the settings star's Delete account,
 * then on its page's button, deletes the account.
 */
@Config(qualifiers = "xlarge-land")
public class SettingsMenuLargeTest extends MainScreenTestBase {
    @Test
    public void theMenuOpensBeforeTheFirstHeaderIsDrawn() throws Exception {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        UserAmf cat = (UserAmf) AppHost.call("createAccount", "cat", "secret1", "cat@example.org", null, 1, null);
        GLActivity gl = AppHost.launch("ann");
        // The first tree is reached; the graph's queue still holds its build, which draws its header.
        AppHost.waitFor(() -> SessionManager.instance.eventBus.getCurrentPage() != null);
        VisualGraph graph = SessionManager.instance.mediaManager;
        assertTrue("no header drawn yet", graph.animator == null || graph.animator.sprite == null);
        AppHost.tapShown(gl, R.id.navigation_pearls_button);
        AppHost.waitFor(() -> gl.menuController.state == PanelState.OPENED && graph.animator != null && graph.animator.sprite != null);
        assertEquals(PanelState.OPENED, gl.menuController.state);
        assertNotNull("the tree's header is drawn", graph.animator.sprite.parent);
        assertEquals(List.of(), uncaught);

        // The menu closed, a finger on the header's ADD, the star's Add and New tree, then on the form's Create.
        AppHost.finger(gl.findViewById(R.id.navigation_pearls_button));
        AppHost.waitFor(() -> gl.menuController.state == PanelState.CLOSED);
        AppHost.bindNewTreeAvatarService();
        AppHost.pick(gl, AppHost.openAddStar(gl), R.string.add_item_7, new ArrayList<>());
        AddPearltreeFragment form = AppHost.fragment(gl, "AddPearltreeFragment");
        AddPearltreeController controller = form.controller;
        ((EditText) form.getView().findViewById(R.id.new_pearltree_edit_text)).setText("Garden");
        AppHost.finger(form.submitButton);
        AppHost.waitFor(() -> controller.model.succeeded || controller.model.failed);
        AppHost.synchronize();
        assertEquals(List.of("ann", "Garden"), AppHost.titlesOnGateway(SessionManager.instance.eventBus.getCurrentPage().getId()));

        // Garden opened, the header's ADD star's Team up (only a large screen's header shows ADD), its page's Team up: the
        // list of the people she wrote with, where the Team up of cat's row invites him into Garden's team on the gateway.
        PrivateMsgAmf message = new PrivateMsgAmf();
        message.messageType = cat.userId;
        message.text = "Hello cat";
        AppHost.call("sendPrivateMsg", null, message);
        PearlTree garden = PrivateTreeTest.open(gl, "Garden");
        AppHost.tapHeader(gl, HButtonType.ADD);
        AppHost.pick(gl, AppHost.star(gl), R.string.add_item_8, new ArrayList<>());
        AppHost.waitFor(() -> gl.findViewById(R.id.primary_button) != null);
        AppHost.finger(gl.findViewById(R.id.primary_button));
        ArrayList<View> named = new ArrayList<>();
        AppHost.waitFor(() -> {
            named.clear();
            if (gl.findViewById(R.id.connections_list) != null) {
                gl.findViewById(R.id.connections_list).findViewsWithText(named, "cat", View.FIND_VIEWS_WITH_TEXT);
            }
            return !named.isEmpty();
        });
        assertTrue("the list shows cat", !named.isEmpty());
        View row = named.get(0);
        while (row.getParent() != gl.findViewById(R.id.connections_list)) {
            row = (View) row.getParent();
        }
        AppHost.finger(row.findViewById(R.id.picks_action_button));
        AppHost.waitFor(() -> accounts(garden).contains("cat:2"));
        assertEquals(List.of("ann:0", "cat:2"), accounts(garden));
        assertEquals(List.of(), uncaught);
        NavigationDispatcher screens = SessionManager.instance.executor;
        while (screens.getCurrentFragmentController() != null) {
            AppHost.endAnimations(gl);
            gl.onBackPressed();
            AppHost.waitFor(() -> false);
        }

        // The menu's Application settings, its star's Delete account, the password and the page's button: the account is
        // gone from the gateway, and the app goes back to its start.
        AppHost.finger(gl.findViewById(R.id.navigation_pearls_button));
        AppHost.waitFor(() -> gl.menuController.state == PanelState.OPENED);
        AppHost.finger(gl.findViewById(R.id.settings_application_button));
        VelnoLixFragment settings = AppHost.fragment(gl, "VelnoLixFragment$ApplicationSettings");
        AppHost.waitFor(() -> settings.branchTable.getChildCount() > 0 && settings.getView().isShown());
        AppHost.endAnimations(gl);
        AppHost.pick(gl, settings, R.string.application_settings_settings_menu_item, new ArrayList<>());
        AppHost.waitFor(() -> gl.findViewById(R.id.password_field) != null);
        ((EditText) gl.findViewById(R.id.password_field)).setText("secret1");
        AppHost.finger(gl.findViewById(R.id.submit_button));
        assertEquals(LaunchActivity.class.getName(), AppHost.next(gl).getComponent().getClassName());
        assertEquals(false, AppHost.call("isUsernameTaken", "ann"));
    }

    /**
     * With the menu open beside the graph, the window growing shorter (as when the keyboard rises) leaves the graph where
     * a finger scrolled it: its width is unchanged.
     */
    @Test
    public void aShorterWindowKeepsTheGraphScrolledWhileTheMenuIsOpen() throws Exception {
        GLActivity gl = TreeHeaderTest.startOnAnnsTree();
        VisualGraph graph = SessionManager.instance.mediaManager;
        AppHost.finger(gl.findViewById(R.id.navigation_pearls_button));
        AppHost.waitFor(() -> gl.menuController.state == PanelState.OPENED);
        AppHost.settleGraph();
        View surface = gl.surfaceView;
        float x = surface.getWidth() - 100;
        float y = surface.getHeight() - 100;
        float before = graph.view.graphLayer.position.y;
        long now = SystemClock.uptimeMillis();
        AppHost.touch(surface, now, now, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 5; i++) {
            AppHost.touch(surface, now, now + 20 * i, MotionEvent.ACTION_MOVE, x, y - 20 * i);
        }
        AppHost.touch(surface, now, now + 120, MotionEvent.ACTION_UP, x, y - 100);
        AppHost.waitFor(() -> graph.view.graphLayer.position.y != before);
        AppHost.settleGraph();
        float scrolled = graph.view.graphLayer.position.y;
        assertTrue("scrolled: " + scrolled, scrolled != before);

        surface.layout(surface.getLeft(), surface.getTop(), surface.getRight(), surface.getBottom() - 100);
        AppHost.settleGraph();
        assertEquals(scrolled, graph.view.graphLayer.position.y, 0.0f);
    }

    /** The accounts of the tree's team as the gateway lists them (its members list's call): name and visibility (2: invited). */
    private static List<String> accounts(PearlTree tree) {
        List<String> accounts = new ArrayList<>();
        try {
            for (Object account : (List<?>) AppHost.call("getParentAssociations", tree.getAssociationId())) {
                accounts.add(((AssociationAmf) account).label + ":" + ((AssociationAmf) account).visibility);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return accounts;
    }
}
