package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import amf.service.AmfBridge;
import app.action.NodeAction;
import app.core.SessionManager;
import app.pincode.ConfirmDialog;
import app.hbutton.HButtonType;
import app.menu2.ActionMenuItem;
import app.menu2.MenuCommand;
import app.menu2.MenuKey;
import app.newtree.TreeCallback;
import app.state.UserCache;
import app.textedit.TextEditState;
import app.tree.EmptyNode;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import app.util2.AppUtils;
import app.velnolix.VelnoLixFragment;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.TreeEditoAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.service.upload.AvatarUploadService;
import com.lansano.pearldroid.ui.gl.GLActivity;
import premium.PremiumLevel;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A user's own trees edited from the main screen as she reaches each job: the header's EDIT_ROOT on
 * her root tree, the header's EDIT on a sub-tree she opened, then a cell of the star it opens, found
 * by the action it runs; each result read in the app and on the gateway.
 */
public class EditTreeTest extends MainScreenTestBase {
    private GLActivity gl;
    private PearlTree root;

    @Before
    public void start() throws Exception {
        // erin's root tree holds two pages and the sub-trees Reading (with a page) and Music, made
        // through the app's calls; then the app starts anew on her stored session.
        UserAmf erin = AppHost.signUpWithTwoPagesAndASubTree("erin");
        PearlTree made = AppHost.newSession(erin);
        AppHost.addPage(SessionManager.instance.currentUser, ((PositionedItem) made.getRootNode().children.get(2)).getTree(),
                "http://example.org/third");
        PositionedItem[] music = new PositionedItem[1];
        AppUtils.createNewPearltree("Music", false, null, made, null, null, new TreeCallback() {
            public void onSuccess(PositionedItem item, PearlTree parent, int index, String title, String url) { music[0] = item; }
            public void onFailure() { }
        });
        AppHost.waitFor(() -> music[0] != null && gatewayTitles(made).size() == 5);
        assertEquals(Arrays.asList("erin", "http://example.org/first", "http://example.org/second", "Reading", "Music"), gatewayTitles(made));
        SessionManager.instance.setCurrentUser(null);
        UserCache.instance.entries.clear();
        gl = AppHost.launchToMainScreen();
        AppHost.waitFor(() -> SessionManager.instance.eventBus.getCurrentPage() != null
                && SessionManager.instance.eventBus.getCurrentPage().getRootNode().children.size() == 4);
        root = SessionManager.instance.eventBus.getCurrentPage();
        AppHost.waitFor(() -> item(3).getRenderer() != null);
        AppHost.settleGraph();
    }

    private TreeNode item(int index) {
        return root.getRootNode().children.get(index);
    }

    private static List<String> gatewayTitles(PearlTree tree) {
        try {
            return AppHost.titlesOnGateway(tree.getHitCount());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The tree's picture hash as the gateway holds it. */
    private static String gatewayThumbnail(PearlTree tree) {
        try {
            TreeAmf amf = (TreeAmf) ((List<?>) AppHost.call("getTreeAndPearls", null, tree.getHitCount())).get(1);
            return amf.thumbnail == null ? null : new String(amf.thumbnail, StandardCharsets.UTF_8);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String gatewayEdito(PearlTree tree) {
        try {
            return ((TreeEditoAmf) AppHost.call("getTreeEdito", tree.getHitCount())).editoText;
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The header's button of that type tapped where the surface shows it; the star it opens (not one left open below). */
    private VelnoLixFragment headerStar(HButtonType type) throws InterruptedException {
        Object shown = gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment");
        AppHost.tapHeader(gl, type);
        AppHost.waitFor(() -> gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") != shown);
        return AppHost.star(gl);
    }

    /**
     * The star's cell that runs action (a NodeAction, or the MenuCommand of a sub-menu), tapped by a
     * finger where drawn. A cell is found by what it runs, whatever its label reads.
     */
    static void pickCell(GLActivity gl, VelnoLixFragment star, Object action) {
        TableLayout table = star.branchTable;
        List<Object> offered = new ArrayList<>();
        int index = 0;
        for (int row = 0; row < table.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) table.getChildAt(row);
            for (int i = 0; i < cells.getChildCount() && index < star.branches.size(); i++, index++) {
                Object branch = star.branches.get(index);
                Object key = ((app.velnolix.TreeNode) branch).key;
                Object runs = branch instanceof ActionMenuItem ? ((ActionMenuItem) branch).action
                        : key instanceof MenuKey ? ((MenuKey) key).type : key;
                offered.add(runs);
                if (runs == action) {
                    View cell = cells.getChildAt(i);
                    assertTrue(action + " is offered", cell.hasOnClickListeners());
                    AppHost.finger(cell);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                    AppHost.endAnimations(gl);
                    return;
                }
            }
        }
        fail(action + " not in the star: " + offered);
    }

    /** A finger down and up on the bar where it draws that progress; the bar then shows it. */
    static void slide(SeekBar bar, int progress) throws InterruptedException {
        AppHost.waitFor(() -> bar.isShown() && bar.getWidth() > 0);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float x = at[0] + bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        float y = at[1] + bar.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        AppHost.touch(bar.getRootView(), now, now, android.view.MotionEvent.ACTION_DOWN, x, y);
        AppHost.touch(bar.getRootView(), now, now + 50, android.view.MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(progress, bar.getProgress());
    }

    /** Every screen over the main screen closed. */
    private void close() throws InterruptedException {
        // A screen that leaves by itself after the medium animation time (the rename's or editorial's OK) goes first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SessionManager.instance.executor.removeAllFragments();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null
                && gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") == null);
    }

    /** Types text into the open text screen and clicks its OK button. */
    private void submit(String text) throws InterruptedException {
        AppHost.waitFor(() -> gl.findViewById(R.id.textinput_bottom) != null);
        ((EditText) gl.findViewById(R.id.textinput_bottom)).setText(text);
        gl.findViewById(R.id.submit_button).performClick();
    }

    /**
     * The opened tree's EDIT star cell's text screen, OK by finger with the text, while the answer of the scheduler's sync,
     * made with the screen open (another device's page put in the tree), waits behind it: every value read through that
     * answer (the tree then holding the given number of items), the screen's closing and the next sync, once each.
     */
    private List<String> editWithAnswerHeld(PearlTree tree, NodeAction cell, String page, String text, Supplier<String> value,
            int items) throws InterruptedException {
        pickCell(gl, headerStar(HButtonType.EDIT), cell);
        AppHost.waitFor(() -> gl.findViewById(R.id.textinput_bottom) != null);
        AppHost.call("createPearl", AmfBridge.toUserAmf(SessionManager.instance.currentUser), page, tree.getHitCount().value, null);
        AppHost.waitFor(() -> !SyncManager.syncController.tracker.pendingTasks.isEmpty());
        ((EditText) gl.findViewById(R.id.textinput_bottom)).setText(text);
        AppHost.finger(gl.findViewById(R.id.submit_button));
        AppHost.waitFor(() -> text.equals(value.get()));
        List<String> seen = new ArrayList<>();
        AppHost.waitFor(() -> seen.add(value.get()) && gl.findViewById(R.id.textinput_bottom) == null);
        close();
        AppHost.waitFor(() -> seen.add(value.get()) && tree.getRootNode().children.size() == items);
        assertEquals("the held answer brought the page", items, tree.getRootNode().children.size());
        AppHost.synchronize();
        seen.add(value.get());
        return seen.stream().distinct().toList();
    }

    // One run of the app (one process): each job on the trees as the one before left them.
    @Test
    public void theEditStarsCellsEditRenameShareAndPlaceTrees() throws Exception {
        PositionedItem reading = (PositionedItem) item(2);
        PositionedItem music = (PositionedItem) item(3);

        // Credits: the root star's about names the account's owner.
        VelnoLixFragment star = headerStar(HButtonType.EDIT_ROOT);
        pickCell(gl, star, MenuCommand.ABOUT);
        pickCell(gl, star, NodeAction.ABOUT_NAME);
        AppHost.waitFor(() -> gl.findViewById(R.id.Node_Title) != null);
        assertEquals("erin", ((TextView) gl.findViewById(R.id.Node_Title)).getText().toString());
        close();

        // The root's tree image: a picture chosen from the gallery is uploaded and becomes the root
        // tree's, on the gateway and in the app.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AvatarUploadService.class),
                Robolectric.setupService(AvatarUploadService.class).onBind(null));
        pickCell(gl, headerStar(HButtonType.EDIT_ROOT), NodeAction.CUSTOMIZE_TREE_IMAGE);
        AppHost.waitFor(() -> gl.findViewById(android.R.id.button2) != null);
        AppHost.pickFromGallery(gl, "root.png");
        String[] thumbnail = new String[1];
        AppHost.waitFor(() -> (thumbnail[0] = gatewayThumbnail(root)) != null && root.label != null);
        assertEquals(1, gateway.avatars.size());
        assertEquals(gateway.avatars.keySet().iterator().next(), thumbnail[0]);
        assertNotNull("the app shows the root's new image", root.label);
        // Then no progress shows, and the Back key, its question's Leave by finger, closes the picture screen
        // (before: the progress bar stayed shown and Back did nothing; then the confirmation threw; then the
        // screen stayed, drawn, and a finger where its "Remove picture" lay removed the picture).
        assertFalse("no progress shown", gl.findViewById(R.id.progress_bar).isShown());
        View remove = gl.findViewById(android.R.id.button3);
        assertEquals(gl.getString(R.string.customize_image_text), ((TextView) remove).getText().toString());
        int[] at = new int[2];
        remove.getLocationInWindow(at);
        gl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        gl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.waitFor(() -> gl.getSupportFragmentManager().findFragmentByTag("CustomizeImageOrAvatarFragment") instanceof ConfirmDialog);
        ConfirmDialog question = (ConfirmDialog) gl.getSupportFragmentManager().findFragmentByTag("CustomizeImageOrAvatarFragment");
        AppHost.finger(((AlertDialog) question.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        AppHost.waitFor(() -> gl.getSupportFragmentManager().findFragmentByTag("CustomizeImageOrAvatarFragment") == null);
        assertNull("no picture screen in the fragment manager",
                gl.getSupportFragmentManager().findFragmentByTag("CustomizeImageOrAvatarFragment"));
        assertFalse("no picture screen in the window", remove.isAttachedToWindow());
        long now = android.os.SystemClock.uptimeMillis();
        float x = at[0] + remove.getWidth() / 2f, y = at[1] + remove.getHeight() / 2f;
        AppHost.touch(gl.getWindow().getDecorView(), now, now, android.view.MotionEvent.ACTION_DOWN, x, y);
        AppHost.touch(gl.getWindow().getDecorView(), now, now + 50, android.view.MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppHost.endCalls();
        assertEquals("the uploaded picture stays on the gateway", thumbnail[0], gatewayThumbnail(root));
        close();

        // A section: "Europe" typed on the root star's ADD_SECTION screen heads a new section of
        // the root tree on the gateway.
        pickCell(gl, headerStar(HButtonType.EDIT_ROOT), NodeAction.ADD_SECTION);
        submit("Europe");
        AppHost.waitFor(() -> gatewayTitles(root).contains("Europe"));
        assertEquals(Arrays.asList("erin", "http://example.org/first", "http://example.org/second", "Reading", "Music", "Europe"),
                gatewayTitles(root));
        assertEquals("Europe", AppHost.itemsOnGateway(root.getHitCount()).get(5).section.title);
        // Once the screens are closed, the sync's answer shows the section in the root tree.
        close();
        AppHost.waitFor(() -> root.getRootNode().children.size() == 5);
        assertTrue(item(4) instanceof EmptyNode);
        assertEquals("Europe", ((EmptyNode) item(4)).source.getSectionTitle());

        // Reading opened with a tap where the graph, laid out again with the section, shows it: its
        // header's EDIT star renames it (not to a blank title).
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.drawn(reading) != null);
        AppHost.settleGraph();
        AppHost.tapSurface(gl, AppHost.onScreen(reading));
        AppHost.waitFor(() -> SessionManager.instance.eventBus.getCurrentPage() == reading.getTree());
        pickCell(gl, headerStar(HButtonType.EDIT), NodeAction.CUSTOMIZE_TITLE);
        AppHost.waitFor(() -> gl.findViewById(R.id.textinput_bottom) != null);
        assertEquals("Reading", ((TextView) gl.findViewById(R.id.textinput_bottom)).getText().toString());
        submit("   ");
        TextEditState title = (TextEditState) SessionManager.instance.executor.controllersByTag.get("CustomizeTitle");
        AppHost.waitFor(() -> !title.submitted);
        assertEquals("Reading", reading.getTree().getDisplayName());
        assertEquals("Reading", gatewayTitles(root).get(3));
        assertNotNull(gl.findViewById(R.id.textinput_bottom));
        submit("Reading list");
        AppHost.waitFor(() -> "Reading list".equals(reading.getTree().getDisplayName()));
        assertEquals("Reading list", reading.getTree().getDisplayName());
        assertEquals("Reading list", gatewayTitles(root).get(3));
        close();
        // The rename form opened again holds the name given.
        pickCell(gl, headerStar(HButtonType.EDIT), NodeAction.CUSTOMIZE_TITLE);
        AppHost.waitFor(() -> gl.findViewById(R.id.textinput_bottom) != null);
        assertEquals("Reading list", ((TextView) gl.findViewById(R.id.textinput_bottom)).getText().toString());
        close();

        // Privacy is a premium feature: for erin, unpaid, MAKE_PRIVATE opens Go Premium, and the tree stays public.
        pickCell(gl, headerStar(HButtonType.EDIT), NodeAction.MAKE_PRIVATE);
        AppHost.waitFor(() -> "GoPremiumFragment".equals(TreeHeaderTest.currentScreen()));
        assertEquals("GoPremiumFragment", TreeHeaderTest.currentScreen());
        assertFalse(reading.getTree().isPrivate());
        close();
        assertFalse(reading.getTree().isPrivate());

        // The editorial: typed on the opened tree's star's CUSTOMIZE_EDITORIAL screen, it is the
        // tree's on the gateway and heads the tree on the main screen.
        pickCell(gl, headerStar(HButtonType.EDIT), NodeAction.CUSTOMIZE_EDITORIAL);
        submit("Notes on travel");
        AppHost.waitFor(() -> "Notes on travel".equals(gatewayEdito(reading.getTree())));
        close();
        AppHost.waitFor(() -> "Notes on travel".equals(SessionManager.instance.mediaManager.animator.editoView.rawText));

        // Share: the header's SHARE star shows the tree's link, its QR code, and hands the same
        // link to other apps through a chooser.
        pickCell(gl, headerStar(HButtonType.SHARE), NodeAction.SHARE_URL);
        AppHost.waitFor(() -> gl.findViewById(R.id.share_url_url) != null
                && ((TextView) gl.findViewById(R.id.share_url_url)).getText().toString().startsWith("http"));
        String link = ((TextView) gl.findViewById(R.id.share_url_url)).getText().toString();
        assertTrue(link, link.startsWith("http://127.0.0.1:" + gateway.port() + "/"));
        close();
        pickCell(gl, headerStar(HButtonType.SHARE), NodeAction.SHARE_URL_QR_CODE);
        AppHost.waitFor(() -> gl.findViewById(R.id.share_url_qr_code) != null
                && ((ImageView) gl.findViewById(R.id.share_url_qr_code)).getDrawable() != null);
        assertNotNull("QR code shown", ((ImageView) gl.findViewById(R.id.share_url_qr_code)).getDrawable());
        close();
        pickCell(gl, headerStar(HButtonType.SHARE), NodeAction.SHARE_IN_OTHER_APPS);
        Intent chooser = AppHost.next(gl);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        close();

        // Zoom is a premium feature: this test's own call makes erin premium.
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        // Zoom: the opened tree's star > Display > Zoom; its bar slid by a finger one step from the middle shows a column
        // more; Done, and the level is the tree's, in the app and in the tree the gateway sends.
        star = headerStar(HButtonType.EDIT);
        pickCell(gl, star, MenuCommand.CUSTOMIZE_DISPLAY);
        pickCell(gl, star, NodeAction.CUSTOMIZE_ZOOM);
        AppHost.waitFor(() -> gl.findViewById(R.id.zoom_grid_seek_bar) != null);
        GridView grid = gl.findViewById(R.id.picks_grid);
        AppHost.waitFor(() -> grid.getChildCount() > 0);
        assertEquals(3, grid.getNumColumns());
        SeekBar bar = gl.findViewById(R.id.zoom_grid_seek_bar);
        // Zoom 0, the middle of the levels 2..-2 the bar runs through, stands in the middle of the bar.
        assertEquals(bar.getMax(), 2 * bar.getProgress());
        slide(bar, 1);
        assertEquals(4, grid.getNumColumns());
        AppHost.finger(gl.findViewById(R.id.zoom_grid_button));
        AppHost.waitFor(() -> reading.getTree().customParameters != null);
        assertEquals(1, reading.getTree().customParameters.zoom);
        TreeAmf zoomed = (TreeAmf) ((List<?>) AppHost.call("getTreeAndPearls", null, reading.getTree().getHitCount())).get(1);
        assertEquals(1, zoomed.customParameters.zoom);
        close();

        // Duplicate: the opened tree's star > MOVE_DUPLICATE > DUPLICATE, Music picked: a copy of
        // Reading list, with its page, becomes a sub-tree of Music; Reading list stays where it is.
        star = headerStar(HButtonType.EDIT);
        pickCell(gl, star, MenuCommand.MOVE_DUPLICATE);
        pickCell(gl, star, NodeAction.DUPLICATE);
        AppHost.pickTree(gl, music.getTree());
        AppHost.waitFor(() -> gatewayTitles(music.getTree()).size() == 2);
        assertEquals(Arrays.asList("Music", "Reading list"), gatewayTitles(music.getTree()));
        TreeAmf copy = (TreeAmf) ((List<?>) AppHost.call("getTreeAndPearls", null, AppHost.itemsOnGateway(music.getTree().getHitCount()).get(1).parentTree.treeId)).get(1);
        assertEquals(2, copy.neighbours.size());
        assertEquals("Reading list", gatewayTitles(root).get(3));
        close();

        // Move: the opened tree's star > MOVE_DUPLICATE > MOVE, Music picked: Reading list leaves the
        // root for Music, in the app and, once synchronised, on the gateway.
        star = headerStar(HButtonType.EDIT);
        pickCell(gl, star, MenuCommand.MOVE_DUPLICATE);
        pickCell(gl, star, NodeAction.MOVE);
        AppHost.pickTree(gl, music.getTree());
        AppHost.waitFor(() -> reading.model == music.getTree());
        assertEquals(music.getTree(), reading.model);
        assertTrue(!root.getRootNode().children.contains(reading));
        AppHost.synchronize();
        AppHost.waitFor(() -> music.getTree().isChildrenLoaded());
        AppHost.synchronize();
        assertEquals(Arrays.asList("erin", "http://example.org/first", "http://example.org/second", "Music", "Europe"),
                gatewayTitles(root));
        assertTrue(gatewayTitles(music.getTree()).contains("Reading list"));

        // The shared link leads back to the tree: back on the root (back key), the link opened from another app
        // reaches the main screen, already up (single task), and opens Reading list, its header showing its buttons.
        gl.onBackPressed();
        AppHost.page(tree -> tree == root);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(GLActivity.class.getName(), found.activityInfo.name);
        gl.onNewIntent(view.setClassName(found.activityInfo.packageName, found.activityInfo.name));
        AppHost.page(tree -> tree == reading.getTree());
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.animator.hButtons.buttons.containsKey(HButtonType.EDIT.ordinal()));
        List<Object> shown = new ArrayList<>(SessionManager.instance.mediaManager.animator.hButtons.buttons.keySet());
        shown.sort(null);
        assertEquals(Arrays.asList(HButtonType.EDIT.ordinal(), HButtonType.SHARE.ordinal()), shown);

        // Renamed again, OK by finger, while the answer of the scheduler's sync, made with the form open (another device's
        // page in the tree), waits behind the form: that answer, built before the rename, and the next keep the new name.
        PearlTree tree = reading.getTree();
        int items = tree.getRootNode().children.size();
        assertEquals(List.of("Books"), editWithAnswerHeld(tree, NodeAction.CUSTOMIZE_TITLE, "http://example.org/tablet", "Books",
                tree::getDisplayName, items + 1));
        assertEquals("Books", gatewayTitles(tree).get(0));

        // The description likewise, over "Notes on travel": the answer made with the form open waits behind it, built
        // before the OK; through it and the next sync the app holds only the new description (the header and the form read
        // it), the gateway too.
        assertEquals(List.of("Notes on books"), editWithAnswerHeld(tree, NodeAction.CUSTOMIZE_EDITORIAL, "http://example.org/boots",
                "Notes on books", () -> ((TreeEditoAmf) tree.editoData.value).editoText, items + 2));
        assertEquals("Notes on books", gatewayEdito(tree));
        pickCell(gl, headerStar(HButtonType.EDIT), NodeAction.CUSTOMIZE_EDITORIAL);
        AppHost.waitFor(() -> gl.findViewById(R.id.textinput_bottom) != null);
        assertEquals("Notes on books", ((TextView) gl.findViewById(R.id.textinput_bottom)).getText().toString());
    }
}
