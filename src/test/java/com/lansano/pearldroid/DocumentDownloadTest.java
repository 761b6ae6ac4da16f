package com.lansano.pearldroid;

import static org.junit.Assert.assertArrayEquals;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

/**
 * A document uploaded from another device (its file on the gateway, not on this one): the window's
 * opener downloads it from the gateway for the device's viewer.
 */
public class DocumentDownloadTest extends MainScreenTestBase {
    @Test
    public void aDocumentFromElsewhereIsDownloadedForTheViewer() throws Exception {
        UserAmf rita = (UserAmf) AppHost.call("createAccount", "rita", "secret1", "rita@example.org", null, 1, null);
        List<?> made = (List<?>) AppHost.call("createMultiplePearlFile", null, rita.userWorldId, List.of("menu"), true, List.of("menu.pdf"));
        byte[] file = "%PDF-1.4 soup of the day".getBytes(StandardCharsets.ISO_8859_1);
        gateway.uploads.put(((PearlAmf) made.get(0)).height, file);
        GLActivity gl = AppHost.launchToMainScreen();
        AppHost.waitFor(() -> TreeHeaderTest.pages().size() == 1);
        assertArrayEquals("the viewer reads the file the gateway holds", file, DocumentPickerTest.openInViewer(gl, "menu.pdf"));
    }
}
