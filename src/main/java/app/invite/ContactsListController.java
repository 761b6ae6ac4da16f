/*
 * Holds the state behind the contacts list screen: the contacts, the entry point, how many
 * contacts have a user account, and a bitmap cache that ContactPhotoLoader fills. The list
 * constructor counts the contacts and, outside team-up flows, sorts them before marking itself
 * initialized. The Bundle constructor only keeps the saved state, and onFragmentShown later reads
 * the entry point back from it.
 */
package app.invite;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.state.RelationStatus;
import app.tree.NodeId;

import support.ImageCache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.R;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;

import java.util.Collections;
import java.util.List;

public final class ContactsListController extends FragmentController {

	public List contacts;
    public NodeId session;
    public int invitableCount;
    public ContactsEntryPoint entryPoint;
    /**
     * Shared by every ContactPhotoLoader of this controller and keyed by contact id; a contact
     * without a photo is stored with the placeholder bitmap.
     */
    public final ImageCache imageCache = new ImageCache(512 * 1024);
    public Bundle savedState;

    public ContactsListController(List contacts, ContactsEntryPoint entryPoint) {
        super("ContactsListFragment");
        this.contacts = contacts;
        this.session = SessionManager.instance.currentUser.currentNode;
        this.entryPoint = entryPoint;

        contacts.size();
        invitableCount = 0;
        // Counts the contacts that hasUserAccount accepts; bindControllerView shows this number,
        // with a separate message when it is zero.
        for (ContactConnection c : (List<ContactConnection>) contacts) {
            if (hasUserAccount(c))
                invitableCount++;
        }

        if (!this.entryPoint.isTeamUp()) {
            // Kind 0 moves contacts with a user account ahead of those without; Collections.sort
            // is stable, so each group keeps its incoming order.
            Collections.sort(this.contacts, new ContactsSortComparator(0));
        }

        this.markInitialized();
    }

    public ContactsListController(Bundle savedInstanceState) {
        super("ContactsListFragment");
        this.savedState = savedInstanceState;

    }

    public static boolean hasUserAccount(ContactConnection connection) {
        UserAmf user = connection.user;
        // True exactly when user is non-null: a null user gives -1 > 0, which is false, and then
        // false again, while a user with id 0 still passes the second test.
        return ((user != null ? user.userId : -1) > 0) || user != null;
    }

    public static void applyPhoto(ImageView mImageView, Bitmap photo, Bitmap placeholderDrawble, long contactID) {
        Drawable drawable = mImageView != null ? mImageView.getDrawable() : null;
        ContactPlaceholderDrawable placeholder = drawable instanceof ContactPlaceholderDrawable ? (ContactPlaceholderDrawable) drawable : null;

        // Only updates the view when its current drawable is the placeholder tagged with this
        // contact id, so a null view, a view rebound to another contact, or a view already holding
        // a photo is left alone.
        if (placeholder != null && placeholder.contactId == contactID) {
            if (photo == null) {
                mImageView.setImageBitmap(placeholderDrawble);
                return;
            }
            mImageView.setImageBitmap(photo);
        }
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity activity) {
        Bundle args;
        ContactsListFragment fragment;
        // Every branch builds the fragment with the controller id under CONTROLLER_ID. Auth flows
        // attach it into the popup container; the rest use the activity content view, through
        // C_2.c0 for reader, settings and promo entries and C_2.c for the bottom bar and
        // my-network entries.
        switch (this.entryPoint) {
            case LOGIN:
            case SIGNUP:
                args = c0_2.k(controllerId, "CONTROLLER_ID");
                fragment = new ContactsListFragment();
                fragment.setArguments(args);
                C_2.c(fragment, activity, R.id.fragment_popup, "ContactsListFragment");
                return;

            case READER:
            case READER_TEAMUP:
            case READER_TEAMUP_PRIVATE:
            case SETTINGS_CONNECTIONS:
            case SETTINGS_FIND_MY_FRIENDS:
            case PROMO_DIALOG:
                args = c0_2.k(controllerId, "CONTROLLER_ID");
                fragment = new ContactsListFragment();
                fragment.setArguments(args);
                C_2.c0(fragment, activity, android.R.id.content, "ContactsListFragment");
                return;

            case BOTTOM_BAR_BUTTONS:
            case MY_NETWORK:
            case MY_NETWORK_TEAMUP:
            case MY_NETWORK_TEAMUP_PRIVATE:
                args = c0_2.k(controllerId, "CONTROLLER_ID");
                fragment = new ContactsListFragment();
                fragment.setArguments(args);
                C_2.c(fragment, activity, android.R.id.content, "ContactsListFragment");
                return;
            default:
                return;
        }
    }

    @Override
    public final void onFragmentShown(ControlledFragment fragment) {
        // Requires savedState from the Bundle constructor, with the entry point stored under
        // "LOCATION".
        this.entryPoint = (ContactsEntryPoint) this.savedState.getSerializable("LOCATION");
    }

    public final void setPhotoForContact(ContactConnection contact, RelationStatus status) {
        // The contact must be in the list by equals, or indexOf gives -1 and get throws; only the
        // stored entry's status is changed.
        int index = this.contacts.indexOf(contact);
        ContactConnection updateContact = (ContactConnection) this.contacts.get(index);
        updateContact.status = status;
    }

}
