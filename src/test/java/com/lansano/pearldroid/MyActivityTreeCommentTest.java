package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.core.SessionManager;
import app.geometry.Point2;
import app.net.CookieStore;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.util.PasswordUtils;
import com.lansano.api.amf.note.NoteAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My Activity's entry for ben's comment on ann's tree itself, touched where drawn, opens her tree, whose medals the gateway answers, with no thread dying of it. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTreeCommentTest extends AnnAndBenTestBase {
    @Test
    public void aTreeCommentsEntryOpensTheTree() throws Exception {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        CookieStore.instance.saveCookies(null);
        AppHost.call("login", "ben", PasswordUtils.encode("secret1"));
        NoteAmf onTree = new NoteAmf();
        onTree.noteStatus = annAndBen[0].userWorldId;
        onTree.title = "Good tree";
        AppHost.call("addNote", annAndBen[1], onTree, null);

        GLActivity gl = AppHost.mainScreenOf("ann");
        AppHost.tapShown(gl, R.id.xMyActivityButton);
        PearlTree activity = AppHost.page(page -> SessionManager.instance.eventBus.description.isMyActivity() && !page.getRootNode().children.isEmpty());
        AppHost.settleGraph();
        int index = AppHost.titles(activity).indexOf("ben commented: Good tree");
        TreeNode row = activity.getRootNode().children.get(index);
        assertEquals(null, row.medals);
        // Touched by a finger whose press selects the row 300 ms on, her tree shown by then (a quick line): the app asks the
        // gateway for the medals of the tree's root pearl, which answers them.
        Point2 at = AppHost.onScreen(row);
        long now = SystemClock.uptimeMillis();
        AppHost.touch(gl.surfaceView, now, now, MotionEvent.ACTION_DOWN, at.x, at.y);
        AppHost.touch(gl.surfaceView, now, now + 50, MotionEvent.ACTION_UP, at.x, at.y);
        AppHost.waitWithClockHeld(() -> SessionManager.instance.eventBus.description.isTree());
        PearlTree tree = AppHost.page(page -> page != null && "ann".equals(page.getDisplayName()));
        assertEquals(List.of("http://example.org/ann"), AppHost.titles(tree));
        AppHost.waitFor(() -> row.medals != null && row.medals.hasValue());
        assertTrue("the gateway answers the row's medals call", row.medals != null && row.medals.hasValue());
        AppHost.settleGraph();
        assertEquals(null, TreeHeaderTest.currentScreen());
        assertEquals(List.of(), uncaught);
    }
}
