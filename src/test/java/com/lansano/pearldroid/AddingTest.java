package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import app.core.SessionManager;
import app.net.CookieStore;
import app.hbutton.HButtonType;
import app.newtree.AddPearltreeController;
import app.newtree.AddPearltreeFragment;
import app.state.UserCache;
import app.tree.PearlTree;
import app.velnolix.VelnoLixFragment;
import com.lansano.pearldroid.service.upload.NewTreeAvatarUploadService;
import com.lansano.pearldroid.ui.gl.GLActivity;
import gateway.GatewayServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Adding from the main screen: the add star and what its items open, each result read back from
 * the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddingTest {
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        // The main screen ticks on every frame: frames run only when the test lets them.
        ShadowChoreographer.setPaused(true);
        gateway = AppHost.startGateway();
        CookieStore.instance.saveCookies(null);
        UserCache.instance.entries.clear();
        SessionManager.instance.mediaManager = null;
    }

    @After
    public void stopGateway() {
        SessionManager.instance.logout();
        gateway.stop();
        UserCache.instance.entries.clear();
    }

    /** A new user's session stored, then the launch, the automatic login and the main screen on the root tree. */
    private static GLActivity mainScreen(String name) throws Exception {
        GLActivity gl = AppHost.launch(name);
        AppHost.waitFor(() -> SessionManager.instance.eventBus.getCurrentPage() != null);
        assertNotNull("the main screen shows a tree", SessionManager.instance.eventBus.getCurrentPage());
        return gl;
    }

    /** The fragment shown under tag, once shown. */
    private static <T> T fragment(GLActivity gl, String tag) throws InterruptedException {
        AppHost.waitFor(() -> gl.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Object shown = gl.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is shown", shown);
        return (T) shown;
    }

    /** The add star opened from the tree header's add button (on the user's own tree), its branches laid out. */
    private static VelnoLixFragment openAddStar(GLActivity gl) throws InterruptedException {
        AppHost.tap(HButtonType.ADD);
        VelnoLixFragment star = fragment(gl, "VelnoLixFragment");
        AppHost.waitFor(() -> star.branchTable.getChildCount() > 0);
        AppHost.endAnimations(gl);
        return star;
    }

    /** The star's cell labelled label, clicked; the labels shown are added to labels. */
    private static void pick(GLActivity gl, VelnoLixFragment star, int label, List<String> labels) throws InterruptedException {
        View cell = branch(star, gl.getString(label), labels);
        assertNotNull(gl.getString(label) + " in " + labels, cell);
        cell.performClick();
        AppHost.waitFor(() -> true);
    }

    /** The labels of the star's cells, row by row, and the cell labelled label. */
    private static View branch(VelnoLixFragment star, String label, List<String> labels) {
        View found = null;
        TableLayout table = star.branchTable;
        for (int row = 0; row < table.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) table.getChildAt(row);
            for (int i = 0; i < cells.getChildCount(); i++) {
                View cell = cells.getChildAt(i);
                String text = ((TextView) cell.findViewById(R.id.star_displayer_branch_text)).getText().toString();
                if (cell.getVisibility() == View.VISIBLE) {
                    labels.add(text);
                }
                if (text.equals(label) && found == null) {
                    found = cell;
                }
            }
        }
        return found;
    }

    @Test
    public void theAddStarCreatesANewPearltree() throws Exception {
        GLActivity gl = mainScreen("nina");
        PearlTree root = SessionManager.instance.eventBus.getCurrentPage();
        VelnoLixFragment star = openAddStar(gl);
        List<String> labels = new ArrayList<>();
        pick(gl, star, R.string.add_node_2, labels);
        assertEquals("the star's first level", Arrays.asList("Team up", "Add"), labels);
        labels.clear();
        // The form binds its avatar upload service: the host gives the service's binder, as Android would.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NewTreeAvatarUploadService.class),
                Robolectric.buildService(NewTreeAvatarUploadService.class).create().get().onBind(null));
        pick(gl, star, R.string.add_item_7, labels);
        assertEquals("the add items", Arrays.asList("Note", "New pearltree", "Web page", "Photo, video, audio", "Document", "Share"), labels);

        AddPearltreeFragment form = fragment(gl, "AddPearltreeFragment");
        AddPearltreeController controller = (AddPearltreeController) form.controller;
        ((EditText) form.getView().findViewById(R.id.new_pearltree_edit_text)).setText("Recipes");
        form.descriptionInput.setText("What we cook");
        form.submitButton.performClick();
        AppHost.waitFor(() -> controller.model.succeeded || controller.model.failed);
        assertTrue("the new tree is saved", controller.model.succeeded);
        assertTrue("it is shown in the tree", root.getRootNode().children.contains(controller.model.tree));
        List<String> titles = AppHost.titlesOnGateway(root.getId());
        assertTrue("the gateway holds it: " + titles, titles.contains("Recipes"));
    }
}
