package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import app.callbacks.DeckView;
import app.core.SessionManager;
import app.hbutton.HButtonType;
import app.state.UserCache;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import com.lansano.pearldroid.ui.gl.GLActivity;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * On a phone, with nothing ever docked: Reading opened by a touch and deleted by its EDIT star alone (Delete, Delete).
 * The trash then shows where the deck draws it; a touch there opens its star, whose Recover (by finger) puts Reading
 * back on the gateway, and, its screens closed by finger, in the app's root. The delete's sync ends with no fault from
 * the gateway. (Its own class: TrashTest's run leaves work on the main looper that a second launch in the same process
 * meets.)
 */
public class StarDeleteTrashTest extends MainScreenTestBase {
    @Test
    public void aTreeDeletedByItsEditStarAloneComesBackByTheTrashsRecover() throws Exception {
        AppHost.signUpWithTwoPagesAndASubTree("ugo");
        SessionManager.instance.setCurrentUser(null);
        UserCache.instance.entries.clear();
        GLActivity gl = AppHost.launchToMainScreen();
        PearlTree root = AppHost.page(tree -> tree != null && tree.getRootNode().children.size() == 3);
        PositionedItem reading = (PositionedItem) root.getRootNode().children.get(2);
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.drawn(reading) != null);
        AppHost.settleGraph();
        AppHost.tapSurface(gl, AppHost.onScreen(reading));
        AppHost.page(tree -> tree == reading.getTree());
        AppHost.tapHeader(gl, HButtonType.EDIT);
        AppHost.pick(gl, AppHost.star(gl), R.string.node_delete, new ArrayList<>());
        AppHost.pick(gl, AppHost.star(gl), R.string.node_delete, new ArrayList<>());
        AppHost.page(tree -> tree == root);
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> !root.getRootNode().children.contains(reading) && TrashTest.onGateway(root).size() == 3);
        }
        // The delete's sync ends whole, with no fault from the gateway (its layout threw half done, the next sync ended it).
        AppHost.endCalls();
        assertEquals(new ArrayList<>(), ShadowLog.getLogsForTag("AppUtils").stream()
                .filter(log -> log.throwable instanceof ServerStatusException).map(log -> log.msg + ": " + log.throwable).collect(Collectors.toList()));
        assertEquals(Arrays.asList("ugo", "http://example.org/first", "http://example.org/second"), TrashTest.onGateway(root));

        DeckView deck = SessionManager.instance.mediaManager.view.deckView;
        AppHost.pick(gl, TrashTest.tapTrash(gl, deck), R.string.trash_node_2, new ArrayList<>());
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> TrashTest.onGateway(root).contains("Reading"));
        }
        assertEquals(Arrays.asList("ugo", "http://example.org/first", "http://example.org/second", "Reading"), TrashTest.onGateway(root));
        AppHost.finger(gl.findViewById(R.id.player_close));
        AppHost.waitFor(() -> gl.findViewById(R.id.player_close) == null);
        AppHost.finger(gl.findViewById(R.id.actionbar_full_screen_button));
        List<String> back = Arrays.asList("http://example.org/first", "http://example.org/second", "Reading");
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> AppHost.titles(root).equals(back));
        }
        assertEquals(back, AppHost.titles(root));
    }
}
