/*
 * Loads one contact's photo off the main thread and stores it in the list controller's image
 * cache. doInBackground opens the contact's photo stream from the contacts provider and decodes it
 * into a Bitmap, or returns null when the contact has no photo. onPostExecute then caches the
 * result, or the placeholder when there was none, and hands it to
 * ContactsListController.applyPhoto, which only changes the ImageView if it still shows the
 * placeholder for this same contact.
 */
package app.invite;

import android.app.Activity;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;

import app.activity.BaseFragmentActivity;
import app.background.SelectableTask;

import java.io.IOException;
import java.io.InputStream;

public final class ContactPhotoLoader extends SelectableTask {

    public final ContactsListController controller;
    public final Bitmap placeholder;
    public final long contactId;
    public final ImageView imageView;
    public final Activity activity;


    public ContactPhotoLoader(ContactsListController controller, long contactID, Bitmap placeholder, ImageView imageView, BaseFragmentActivity activity) {
        super("ContactsListFragmentController", 2);
        this.controller = controller;
        this.contactId = contactID;
        this.placeholder = placeholder;
        this.imageView = imageView;
        this.activity = activity;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // The id to load comes from the first execute argument, which must be a Long array, not
        // from the contactId field.
        long contactId = ((Long[]) params)[0];
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        InputStream photoInputStream = ContactsContract.Contacts.openContactPhotoInputStream(activity.getContentResolver(), uri);

        if (photoInputStream == null) {
            return null;
        }

        Bitmap photo = null;

        // If close throws, the exception is dropped and whatever decodeStream already produced is
        // still returned.
        try {
            photo = BitmapFactory.decodeStream(photoInputStream);
            photoInputStream.close();
        } catch (IOException e) {
        }

        return photo;
    }

    @Override
    public final void onPostExecute(Object param) {
        Bitmap photo = (Bitmap) param;
        if (photo != null) {
            this.controller.imageCache.put(this.contactId, photo);
        } else {
            this.controller.imageCache.put(this.contactId, this.placeholder);
        }

        ContactsListController.applyPhoto(this.imageView, photo, this.placeholder, this.contactId);
    }
}
