package com.lansano.pearldroid;

import org.junit.Test;

/**
 * ann docks her three pages; a site link with fred's auth key, opened from another app, comes to her running main screen and
 * signs fred in without a sign-out: his deck holds his dropzone's pages only (none), and his finger on his page drawn
 * nearest where her docked second page was drawn opens his page (NextUserDeckTest's way).
 */
public class NextUserByLinkTest extends MainScreenTestBase {
    @Test
    public void afterASignInByLinkTheNextUserHasHisOwnDeck() throws Exception {
        NextUserDeckTest.fredAfterAnnsDock(true, gateway);
    }
}
