package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.core.SessionManager;
import app.state.UserSpaces;
import com.lansano.api.amf.user.ContactAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Connections between users from the screens: find friends (the header's button) reads the
 * device's contacts, matches their addresses with the gateway's users and connects or invites
 * each from its row.
 */
public class ConnectionsTest extends MainScreenTestBase {

    /** The device's contacts, as the contacts provider answers the app's query of their addresses (no photos). */
    public static class DeviceContacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"contact_id", "data1", "display_name"});
            if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI)) {
                cursor.addRow(new Object[] {"1", "Bob@example.org", "Bob"});
                cursor.addRow(new Object[] {"2", "zed@example.org", "Zed"});
            }
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }


    /** The rows of the contacts list: name, subtitle, and [button] while its action button shows. */
    private static List<String> contactRows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.contacts_name_view)).getText() + " "
                    + ((TextView) row.findViewById(R.id.contacts_subtitle_view)).getText()
                    + (row.findViewById(R.id.contacts_action_button).getVisibility() == View.VISIBLE ? " [button]" : ""));
        }
        return rows;
    }

    @Test
    public void findFriendsMatchesAContactByAddressConnectsAndInvitesTheOthers() throws Exception {
        UserAmf bob = (UserAmf) AppHost.call("createAccount", "bob", "secret2", "bob@example.org", null, 1, null);
        UserSpaces alice = AppHost.signUpAndLoad("alice");
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        GLActivity gl = AppHost.mainScreen();

        // Her My Activity, empty, offers to find friends: its panel opens the invite screen, whose button reads the contacts.
        AppHost.tapShown(gl, R.id.xMyActivityButton);
        AppHost.page(tree -> SessionManager.instance.eventBus.description.isMyActivity());
        AppHost.tapEmptyPanel(gl);
        AppHost.waitFor(() -> gl.findViewById(R.id.primary_button) != null);
        gl.findViewById(R.id.primary_button).performClick();
        AppHost.waitFor(() -> gl.findViewById(R.id.contacts_list) != null && ((ListView) gl.findViewById(R.id.contacts_list)).getCount() == 2);
        ListView list = gl.findViewById(R.id.contacts_list);
        // Bob's address is a user's (in any case): he is shown by his login; Zed by his address only.
        assertEquals(Arrays.asList("Bob bob [button]", "Zed zed@example.org [button]"), contactRows(list));

        // Alice connects to Bob and invites Zed by mail, each from its row's button.
        assertEquals("Connect", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.contacts_action_button)).getText().toString());
        list.getAdapter().getView(0, null, list).findViewById(R.id.contacts_action_button).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.contacts_action_button).performClick();
        AppHost.waitFor(() -> contactRows(list).equals(Arrays.asList("Bob bob", "Zed zed@example.org")));
        assertEquals(Arrays.asList("Bob bob", "Zed zed@example.org"), contactRows(list));

        // Alice's status with Bob (as her app asks it) is the connection asked: pending; looked up again,
        // Zed's address is known as invited (pending).
        assertEquals(1.0, AppHost.call("getConnectionStatus", alice.key.id, bob.userId));
        ContactAmf zed = new ContactAmf();
        zed.contactId = 2;
        zed.firstName = "zed@example.org";
        List<?> known = (List<?>) AppHost.call("getPearltreesUserFromExternalContacts", null, Arrays.asList(zed));
        assertEquals(Arrays.asList(2), known.get(3));
        assertEquals(Arrays.asList(1), known.get(4));
    }
}
