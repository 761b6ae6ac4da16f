/*
 * Builds accounts and a team through AppHost calls, then drives fred's main screen from Reading's
 * header ADD through the document picker, answering it with two cached PDF files. It checks four
 * results: both files end up as offline pearls in the database and on the deck, Reading's titles
 * on the gateway are unchanged, the page stays on Reading, and no thread threw. offlineDrawn does
 * the deck check.
 */
package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import app.animation4.DeckItem;
import app.animation4.ItemList;
import app.core.SessionManager;
import app.data.OfflinePearlDao;
import app.hbutton.HButtonType;
import app.state.UserCache;
import app.tree.OfflineNode;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.util.PasswordUtils;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * On a large screen, fred, no member of the team of ann's Reading, picks two documents into it from its header's ADD:
 * the gateway refuses them, and the app keeps them as offline pearls, drawn on its deck, with no thread failing.
 */
@Config(qualifiers = "xlarge-land")
public class RefusedDocumentsLargeTest extends MainScreenTestBase {
    @Test
    public void twoDocumentsRefusedInAnotherTeamsTreeAreKeptOffline() throws Exception {
        // Synchronized because the handler can be called from whichever thread fails.
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        // A process-wide default handler, so an exception on a background thread is recorded here
        // instead of being lost.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        AppHost.signUpWithTwoPagesAndASubTree("ann");
        // Reading is taken as the third child of ann's root, after the two pages that sign-up
        // creates.
        PearlTree reading = ((PositionedItem) SessionManager.instance.currentUser.getUserWorld().tree.getRootNode().children.get(2)).getTree();
        long readingId = reading.getId().value;
        // Drops ann's session and cached users so that the next account starts fresh.
        SessionManager.instance.setCurrentUser(null);
        UserCache.instance.entries.clear();
        UserAmf dan = (UserAmf) AppHost.call("createAccount", "dan", "secret1", "dan@example.org", null, 1, null);
        // Dan asks to join Reading's team, and ann, logged back in, confirms it by dan's userId;
        // fred, created after, is never in the team.
        AppHost.call("createTeamRequest", (int) readingId, 1, null);
        AppHost.call("login", "ann", PasswordUtils.encode("secret1"));
        AppHost.call("confirmTeamRequest", dan.userId);
        AppHost.call("createAccount", "fred", "secret1", "fred@example.org", null, 1, null);
        // The titles before the add, compared at the end to show the refusal left Reading as it
        // was.
        List<String> held = AppHost.titlesOnGateway(reading.getId());

        GLActivity gl = AppHost.mainScreenOf("fred");
        AnotherUsersRootTest.openLink(gl, readingId);
        AppHost.tapHeader(gl, HButtonType.ADD);
        AppHost.pick(gl, AppHost.star(gl), R.string.add_item_3, new ArrayList<>());
        AppHost.fragment(gl, "AddDocumentFragment");
        Application app = RuntimeEnvironment.getApplication();
        ClipData clip = null;
        for (String name : List.of("fred-a.pdf", "fred-b.pdf")) {
            File pdf = new File(app.getCacheDir(), name);
            Files.write(pdf.toPath(), ("%PDF-1.4 " + name).getBytes(StandardCharsets.ISO_8859_1));
            // ClipData is built around its first item, so only later files go through addItem.
            if (clip == null) {
                clip = ClipData.newRawUri(null, Uri.fromFile(pdf));
            } else {
                clip.addItem(new ClipData.Item(Uri.fromFile(pdf)));
            }
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Checks that the picker allows several documents before handing it the two.
        AppHost.answer(gl, Intent.ACTION_OPEN_DOCUMENT, picker -> assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)), picked);

        // Refused: both are offline pearls, kept in the database and drawn on the deck; Reading is as it was.
        ItemList deck = (ItemList) SessionManager.instance.mediaManager.renderer.itemList;
        // Waits until both are drawn, then lets the graph settle and checks again so a late redraw
        // can't change the count.
        AppHost.waitFor(() -> offlineDrawn(deck).size() == 2);
        AppHost.settleGraph();
        assertEquals(2, offlineDrawn(deck).size());
        OfflinePearlDao kept = OfflinePearlDao.getInstance(app);
        kept.openReadable();
        try {
            assertEquals("kept offline", 2, kept.findAll().size());
        } finally {
            kept.close2();
        }
        assertEquals(held, AppHost.titlesOnGateway(reading.getId()));
        assertEquals(reading.getId(), SessionManager.instance.eventBus.getCurrentPage().getId());
        assertFalse(gl.isFinishing());
        assertEquals("no thread failed", List.of(), uncaught);
    }

    /** The deck's offline pearls that it draws. */
    private static List<OfflineNode> offlineDrawn(ItemList deck) {
        List<OfflineNode> drawn = new ArrayList<>();
        for (DeckItem entry : deck.entries) {
            // An entry with no controllerNode is on the deck but not drawn, so it isn't counted.
            if (entry.item instanceof OfflineNode && entry.controllerNode != null) {
                assertNotNull(entry.controllerNode.viewState);
                drawn.add((OfflineNode) entry.item);
            }
        }
        return drawn;
    }
}
